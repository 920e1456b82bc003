/*
 * Handles the three choices of the photo-source dialog for a work-process step, using the step
 * context stored in the permission callback. Each choice first clears the shared camera bean list.
 * It then opens the single-image report dialog, starts the camera, or shows the activity's
 * construction image list.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import com.belvivia.mechanic_base.utils.work.WorkProcessPlanHelper;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3SelectPhotoDialog;

/**
 * 步骤-选择拍照弹层
 */
class X3WorkProcessSelectPhotoListener implements X3SelectPhotoDialog.IonSelectOnclickListener {
    final X3WorkProcessPermissionCallback callback;

    public X3WorkProcessSelectPhotoListener(X3WorkProcessPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void iOnselectFromReport() {
        WorkProcessPlanHelper.cameraBeanList.clear();
        if (callback.activity.aloneImageDialog == null) {
            callback.activity.aloneImageDialog = new X3BottomAloneImageDialog(callback.activity);
            // The click listener is set only when the dialog is first created, because the same
            // instance is kept on the activity and reused.
            callback.activity.aloneImageDialog.setiOnClickAloneImage(callback.activity);
        }
        callback.activity.aloneImageDialog.show();
        // The image list and step details are set again after show() on every call, so a reused
        // dialog reflects the current step.
        callback.activity.aloneImageDialog.setImgList(callback.imgList);
        callback.activity.aloneImageDialog.showCarWork(callback.activity.carId, callback.imageNum, callback.index, callback.imageIndex, callback.isWork);
    }

    @Override
    public void iOnselectFromphotoOrCamera() {
        WorkProcessPlanHelper.cameraBeanList.clear();
        // Same camera launch as the callback's direct path, limited to 9 - imageNum new items.
        callback.activity.layoutUtils.startCamera(callback.activity, callback.activity.fl_root, 0L, callback.activity.providerWorkBaseId(), 9 - callback.imageNum, "", true, bean -> callback.activity.onGetPictureOrVideo(bean), 30010);
    }

    @Override
    public void iOnselectFromConstruction() {
        WorkProcessPlanHelper.cameraBeanList.clear();
        callback.activity.showImageList(callback.activity.providerWorkBaseId(), false, callback.imageNum, "", callback.index, callback.imageIndex, callback.imgList, callback.isWork);
    }
}
