package com.belvivia.mechanic_base.utils;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessInfoBean;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera callback that adds each photo or video to the owner's lists, reports it through
 * iOnGetPictureOrVideo and counts it against allNum.
 */
class X3AloneLayoutUtils$8 extends CameraListener {
    final X3AloneLayoutUtils this$0;
    final boolean isWork;
    final X3AloneLayoutUtils.IOnGetPictureOrVideo iOnGetPictureOrVideo;

    public X3AloneLayoutUtils$8(X3AloneLayoutUtils this$0, boolean isWork, X3AloneLayoutUtils.IOnGetPictureOrVideo iOnGetPictureOrVideo) {
        this.this$0 = this$0;
        this.isWork = isWork;
        this.iOnGetPictureOrVideo = iOnGetPictureOrVideo;
    }

    @Override
    public void onPictureTaken(@NonNull PictureResult result) {
        super.onPictureTaken(result);
        this$0.getPIc = System.currentTimeMillis();
        System.currentTimeMillis();
        long use = this$0.getPIc - this$0.startClick;
        // Once photos plus videos reach allNum, further captures are dropped without being saved.
        if (this$0.videoList.size() + this$0.imgList.size() >= this$0.allNum) {
            return;
        }
        // The current milliseconds in the name give each capture its own file in the photo storage
        // folder.
        File file = new File(X3FileUtils.getStoragePath(this$0.mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg");
        // The folder and an empty file are created before toFile. A failed create is only logged,
        // and saving still goes ahead.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        result.toFile(file, savedFile -> {
            List<String> imageList = new ArrayList<>();
            // The watermark switch is stored per mobile number and is on when it was never set.
            String mobile = (String) SpHelper.getData("mobile", "");
            boolean isWaterMaker = (boolean) SpHelper.getData(mobile + X3Constent.WATER_MARK_ENABLE, true);
            this$0.toFile = System.currentTimeMillis();
            System.currentTimeMillis();
            long use2 = this$0.toFile - this$0.getPIc;
            //判断哪些页面不展示水印
            if (!isWaterMaker || this$0.isFirstDetectionDamageAICameraType() ||
                    (this$0.isFirstDetectionAiRichCamera() && X3AloneUtilsHelper.isAiFirstRichIdentifyEnable()) ||
                    this$0.isQualityInspectionCamera() || this$0.isAiFaultDiagnosisType() || this$0.isCarInteriorType()
                    || this$0.isFirstDetectionAiRichCamera()
                    || this$0.isFirstDetectionDamageSinglePicCameraType()
                    || this$0.isFirstBaseInfoType() || this$0.isFirstTools()) {
                // Path without a watermark: the saved file itself is reported and listed straight
                // away, on this thread.
                imageList.add(savedFile.getPath());
                // Photos and videos are both reported with type 161L.
                CameraBean cameraBean = new CameraBean(161L, imageList);
                cameraBean.isWork = isWork;
                cameraBean.voiceDetectionPicPositionInParent = this$0.voiceDetectionPicPositionInParent;
                if (null != iOnGetPictureOrVideo) {
                    // -1 means unset. Only ids set on the owner are copied, and picQuestionBaseId
                    // fills both picQuestionBaseId and questionBaseId.
                    if (this$0.requestCode != -1) {
                        cameraBean.requestCode = this$0.requestCode;
                    }
                    if (this$0.picCheckSystemId != -1) {
                        cameraBean.picCheckSystemId = this$0.picCheckSystemId;
                    }
                    if (this$0.picCheckItemId != -1) {
                        cameraBean.picCheckItemId = this$0.picCheckItemId;
                    }
                    if (this$0.picQuestionDetectionTempletItemId != -1) {
                        cameraBean.picQuestionDetectionTempletItemId = this$0.picQuestionDetectionTempletItemId;
                    }
                    if (this$0.picQuestionBaseId != -1) {
                        cameraBean.picQuestionBaseId = this$0.picQuestionBaseId;
                        cameraBean.questionBaseId = this$0.picQuestionBaseId;
                    }
                    this$0.cameraBeanAiStatus(cameraBean);
                    iOnGetPictureOrVideo.iOnGetSuccess(cameraBean);
                }
                // imgList grows only after the listener has been called.
                this$0.imgList.add(savedFile.getPath());
                long use3 = System.currentTimeMillis() - this$0.toFile;
                //判断是否是AI首次识别类型
                if (this$0.isFirstDetectionAiRichCamera() && X3AloneUtilsHelper.isAiFirstRichIdentifyEnable()) {
                    //是AI首次识别类型
                    if (this$0.isFirstDetectionAiRichCamera()) {
                        // The extra argument 1 is used for the AI first identify type when its
                        // rate switch is open, and for car interior. Every other case uses the
                        // two-argument form.
                        if (AiRateHelper.getInstance().isOpen("AI_PhotoTake_Pre_Valuables")) {
                            this$0.showPicVideo(savedFile.getPath(), isWork, 1);
                        } else {
                            this$0.showPicVideo(savedFile.getPath(), isWork);
                        }
                    } else {
                        this$0.showPicVideo(savedFile.getPath(), isWork, 1);
                    }
                } else if (this$0.isCarInteriorType()) { //判断是否是车内AI取景
                    this$0.showPicVideo(savedFile.getPath(), isWork, 1);
                } else {
                    this$0.showPicVideo(savedFile.getPath(), isWork);
                }
                System.currentTimeMillis();
            } else {
                // Watermark path: a second file name is made for the merged image. It goes into
                // imgList before the merge has written it, while the preview shows the original
                // file.
                String path = X3FileUtils.getStoragePath(this$0.mContext, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg";
                this$0.imgList.add(path);
                // Display errors are only logged, so the merge below still runs.
                try {
                    this$0.startShowRlv = System.currentTimeMillis();
                    System.currentTimeMillis();
                    long show = this$0.startShowRlv - this$0.toFile;
                    this$0.showPicVideo(file.getAbsolutePath(), isWork);
                    this$0.rlvDone = System.currentTimeMillis();
                    System.currentTimeMillis();
                    long rlv = this$0.rlvDone - this$0.startShowRlv;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The watermark info is read on the calling thread before the work is queued.
                ProcessInfoBean bean = WaterInfoHelper.getInstance().getBean();
                // Watermark merging runs in the background; the result is delivered on the main thread
                WorkPoolHelper.getInstance().runWork(() -> {
                    X3BitmapUtils.merge(savedFile, X3BitmapUtils.createWaterMarkBitmap(bean, this$0.isAiAssistCamera()), path);
                    // The listener receives the watermarked path only after the merge finishes,
                    // followed by checkCount(true).
                    this$0.mHandler.post(() -> {
                        imageList.add(path);
                        CameraBean cameraBean = new CameraBean(161L, imageList);
                        cameraBean.isWork = isWork;
                        cameraBean.voiceDetectionPicPositionInParent = this$0.voiceDetectionPicPositionInParent;
                        if (null != iOnGetPictureOrVideo) {
                            if (this$0.requestCode != -1) {
                                cameraBean.requestCode = this$0.requestCode;
                            }
                            if (this$0.picCheckSystemId != -1) {
                                cameraBean.picCheckSystemId = this$0.picCheckSystemId;
                            }
                            if (this$0.picCheckItemId != -1) {
                                cameraBean.picCheckItemId = this$0.picCheckItemId;
                            }
                            if (this$0.picQuestionDetectionTempletItemId != -1) {
                                cameraBean.picQuestionDetectionTempletItemId = this$0.picQuestionDetectionTempletItemId;
                            }
                            if (this$0.picQuestionBaseId != -1) {
                                cameraBean.picQuestionBaseId = this$0.picQuestionBaseId;
                                cameraBean.questionBaseId = this$0.picQuestionBaseId;
                            }
                            this$0.cameraBeanAiStatus(cameraBean);
                            iOnGetPictureOrVideo.iOnGetSuccess(cameraBean);
                        }
                        this$0.checkCount(true);
                    });
                });
            }
            // Runs for both branches right after saving. In the watermark branch it comes before
            // the merge's checkCount(true).
            this$0.checkCount(false);
        });
    }

    @Override
    public void onVideoTaken(@NonNull VideoResult result) {
        super.onVideoTaken(result);
        // Same allNum limit as for photos.
        if (this$0.videoList.size() + this$0.imgList.size() >= this$0.allNum) {
            return;
        }
        if (this$0.v_bg != null) {
            this$0.alphaXY = X3AnimationUtils.alphaXY(this$0.v_bg, 200);
            this$0.alphaXY.start();
        }
        // The recorded file is used as it is, with no watermark.
        String filePath = result.getFile().getPath();
        this$0.videoList.add(filePath);
        this$0.showPicVideo(filePath, isWork);
        List<String> list = new ArrayList<>();
        list.add(filePath);
        CameraBean cameraBean = new CameraBean(161L, list);
        cameraBean.isWork = isWork;
        cameraBean.voiceDetectionPicPositionInParent = this$0.voiceDetectionPicPositionInParent;
        if (null != iOnGetPictureOrVideo) {
            if (this$0.requestCode != -1) {
                cameraBean.requestCode = this$0.requestCode;
            }
            if (this$0.picCheckSystemId != -1) {
                cameraBean.picCheckSystemId = this$0.picCheckSystemId;
            }
            if (this$0.picCheckItemId != -1) {
                cameraBean.picCheckItemId = this$0.picCheckItemId;
            }
            if (this$0.picQuestionDetectionTempletItemId != -1) {
                cameraBean.picQuestionDetectionTempletItemId = this$0.picQuestionDetectionTempletItemId;
            }
            if (this$0.picQuestionBaseId != -1) {
                cameraBean.picQuestionBaseId = this$0.picQuestionBaseId;
                cameraBean.questionBaseId = this$0.picQuestionBaseId;
            }
            iOnGetPictureOrVideo.iOnGetSuccess(cameraBean);
        }
        // The video state is reset before the limit check. Reaching allNum scales the camera view
        // closed and closes the camera.
        this$0.resetVideo();
        if (this$0.videoList.size() + this$0.imgList.size() >= this$0.allNum) {//到达选够数量
            this$0.closeAnim = X3AnimationUtils.scaleCloseXY(this$0.cameraView);
            if (null != this$0.closeAnim) {
                this$0.closeAnim.start();
            }
            this$0.closeCamera();
        }
    }
}
