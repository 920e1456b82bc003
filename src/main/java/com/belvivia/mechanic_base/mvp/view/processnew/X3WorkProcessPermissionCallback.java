/*
 * Handles the result of the permission request made before taking photos for a work-process step.
 * When all permissions are granted, it checks two stored switches. If either is on, it shows the
 * activity's photo-source dialog, with a listener that reads this callback's step fields.
 * Otherwise it clears the shared camera list and starts the camera straight away. Any refusal
 * opens the permission settings page.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.work.WorkProcessPlanHelper;
import com.belvivia.mechanic_base.widget.X3SelectPhotoDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * 步骤权限回调
 */
class X3WorkProcessPermissionCallback implements OnPermissionCallback {

    final X3WorkProcessActivity activity;
    final int imageNum;
    final List imgList;
    final int index;
    final int imageIndex;
    final boolean isWork;

    public X3WorkProcessPermissionCallback(X3WorkProcessActivity activity, int imageNum, List imgList, int index, int imageIndex, boolean isWork) {
        this.activity = activity;
        this.imageNum = imageNum;
        this.imgList = imgList;
        this.index = index;
        this.imageIndex = imageIndex;
        this.isWork = isWork;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {   //全部授予了
            // Both switches are stored per user, keyed by the activity's mobile value plus a
            // suffix, and read as false when unset.
            boolean aloneSwitch = (boolean) SpHelper.getData(activity.mobile + "TAKE_PIC_FROM_ALONE_REPORT", false);
            boolean reportSwitch = (boolean) SpHelper.getData(activity.mobile + "TAKE_PIC_FROM_WORK_REPORT", false);
            if (aloneSwitch || reportSwitch) {
                if (X3Utils.isFastClick()) {
                    // The dialog is created once and kept on the activity. A new listener is
                    // attached on every show, so it carries this step's context.
                    if (activity.photoDialog == null) {
                        activity.photoDialog = new X3SelectPhotoDialog(activity);
                    }
                    activity.photoDialog.show();
                    activity.photoDialog.setWorkProcessVisiable();
                    activity.photoDialog.setIonSelectOnclick(new X3WorkProcessSelectPhotoListener(this));
                }
            } else {
                WorkProcessPlanHelper.cameraBeanList.clear();
                // The camera may add at most 9 - imageNum items; with 4 images present it allows
                // 5. Results come back through onGetPictureOrVideo.
                activity.mHandler.postDelayed(() -> activity.layoutUtils.startCamera(activity, activity.fl_root, 0L, activity.providerWorkBaseId(), 9 - imageNum, "", true, bean -> activity.onGetPictureOrVideo(bean), 30010), 10);
            }
        } else {    //没有获取完全的权限，提示一下
            // A partial grant is treated like a denial: onDenied receives the missing permissions
            // and opens the settings page for them.
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        //提示一下
        XXPermissions.startPermissionActivity(activity, permissions);
    }
}
