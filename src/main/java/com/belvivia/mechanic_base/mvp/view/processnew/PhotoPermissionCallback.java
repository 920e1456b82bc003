/*
 * Handles the result of a runtime permission request made before the user adds pictures. Only when
 * every requested permission is granted and X3Utils.isFastClick() returns true does it show the
 * owning activity's photo-source dialog. It then wires the dialog's three choices back to the
 * owner: a report image picker, the camera, or a construction image list. The image list, counts
 * and indices stored at construction are passed unchanged to whichever choice runs.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3BottomAloneImageDialog;
import com.belvivia.mechanic_base.widget.X3SelectPhotoDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

class PhotoPermissionCallback implements OnPermissionCallback {

    /**
     * Captured once per permission request; the dialog listeners below read these values when the
     * user picks, not when the callback is built.
     */
    final List imgList;
    final int imageNum, index, imageIndex;
    final boolean isWork;
    final X3NewProcessShowNewActivity owner;

    public PhotoPermissionCallback(X3NewProcessShowNewActivity owner, List imgList, int imageNum, int index, int imageIndex, boolean isWork) {
        this.owner = owner;
        this.imgList = imgList;
        this.imageNum = imageNum;
        this.index = index;
        this.imageIndex = imageIndex;
        this.isWork = isWork;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            if (X3Utils.isFastClick()) {
                // The dialog is created once and kept on the owner, so later grants reuse the same
                // instance.
                if (owner.photoDialog == null) {
                    owner.photoDialog = new X3SelectPhotoDialog(owner);
                }
                owner.photoDialog.show();
                owner.photoDialog.setCurrentIndex(owner.titleIndex);
                owner.photoDialog.setIonSelectOnclick(new X3SelectPhotoDialog.IonSelectOnclickListener() {
                    @Override
                    public void iOnselectFromReport() {
                        // The owner is registered as the image-click listener only when this
                        // dialog is first created.
                        if (owner.aloneImageDialog == null) {
                            owner.aloneImageDialog = new X3BottomAloneImageDialog(owner);
                            owner.aloneImageDialog.setiOnClickAloneImage(owner);
                        }
                        owner.aloneImageDialog.show();
                        owner.aloneImageDialog.setImgList(imgList);
                        owner.aloneImageDialog.showCarWork(owner.carId, imageNum, index, imageIndex, isWork);
                    }

                    @Override
                    public void iOnselectFromphotoOrCamera() {
                        // The limit passed is nine minus imageNum, so imageNum 3 yields 6. The
                        // picked media comes back through owner.onGetPictureOrVideo.
                        owner.layoutUtils.startCamera(owner, owner.rl_header, 0L,
                                owner.providerId(), ((9 - imageNum)), "", isWork,
                                (CameraBean bean) -> owner.onGetPictureOrVideo(bean));
                    }

                    @Override
                    public void iOnselectFromConstruction() {
                        owner.showImageList(owner.providerId(), false, imageNum, "", index, imageIndex, imgList, isWork);
                    }
                });
            }
        } else {
            // A partial grant is left to onDenied, which opens the permission settings screen
            // for the missing permissions.
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // Runs whether or not the user chose never to be asked again, and opens settings for just
        // the denied permissions.
        XXPermissions.startPermissionActivity(owner, permissions);
    }
}
