package com.belvivia.mechanic_base.utils;

import android.view.View;
import android.view.ViewGroup;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.widget.X3AloneCameraInstructionDialog;
import com.otaliastudios.cameraview.controls.Mode;

import java.util.ArrayList;

/**
 * Opens the camera instruction dialog on click. The dialog's button, not this click, decides
 * whether the camera is opened.
 */
class X3AloneLayoutUtils$3 implements View.OnClickListener {
    final X3AloneLayoutUtils this$0;
    final int allNum;
    final String imageUrl;
    final ArrayList exampleResourceList;
    final long questionTemId;
    final boolean isWork;
    final int photoCount;
    final boolean fromMobile;

    public X3AloneLayoutUtils$3(X3AloneLayoutUtils this$0, int allNum, String imageUrl, ArrayList exampleResourceList, long questionTemId, boolean isWork, int photoCount, boolean fromMobile) {
        this.this$0 = this$0;
        this.allNum = allNum;
        this.imageUrl = imageUrl;
        this.exampleResourceList = exampleResourceList;
        this.questionTemId = questionTemId;
        this.isWork = isWork;
        this.photoCount = photoCount;
        this.fromMobile = fromMobile;
    }

    @Override
    public void onClick(View v) {
        X3AloneCameraInstructionDialog instructionDialog = new X3AloneCameraInstructionDialog(X3MyApp.getInstance().getTopActivity());
        instructionDialog.setiBtnClick(() -> {
            // A button press during video recording is ignored, so the recording is not
            // interrupted.
            if (this$0.cv_view.isTakingVideo()) {
                return;
            }
            // The camera view is taken out of its current parent before jumping. This step is
            // skipped when the view has no parent.
            ViewGroup decorView = (ViewGroup) this$0.cameraView.getParent();
            if (decorView != null) {
                decorView.removeView(this$0.cameraView);
            }
            // Remaining slots are allNum minus the photos and videos already taken. For example,
            // allNum 9 with 5 photos and 2 videos leaves 2, which becomes the limit passed to the
            // camera.
            int leftNum = allNum - this$0.imgList.size() - this$0.videoList.size();//剩余数量
            // At zero or below, the user only sees the limit message with allNum filled in, and
            // the camera is not opened.
            if (leftNum <= 0) {
                X3ToastUtils.showMessage(String.format(this$0.mContext.getString(R.string.x3_upload_mast_nine), allNum));
                return;
            }
            this$0.notifyUploadPic();
            Mode mode = this$0.cv_view.getMode();
            this$0.jumpToCamera(leftNum, imageUrl, exampleResourceList, mode, questionTemId, isWork, photoCount, fromMobile);
        });
        instructionDialog.show();
    }
}
