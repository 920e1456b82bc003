/*
 * Uploads a signature picture. uploadImageAws checks the file and the hosting screen, compresses
 * the image with Luban, and hands the compressed file to uploadNewFile. uploadNewFile adds capture
 * time, device name and pixel size as metadata and posts everything as a multipart upload. The
 * view receives the stored file id through upLoadSuccess, or a failure through upLoadFail.
 * saveDetectionFirstInfo is a separate request that saves a list of detection items for a receive
 * id.
 */
package com.belvivia.mechanic_base.mvp.presenter.create;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3AloneSignContract;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceSignActivity;
import com.belvivia.mechanic_base.utils.X3FileUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class X3AloneSignPresenter extends X3BasePresenter<X3AloneSignContract.View> implements X3AloneSignContract.Presenter {
    /**
     * Each precondition here ends the call silently. The file must exist, the view must have a
     * context, and that context must be an X3ServiceSignActivity that is not finishing; any other
     * context type makes the cast throw ClassCastException. Paths ending in .mp4 or .mov are
     * skipped, so a video passed in is neither uploaded nor reported.
     */
    @Override
    public void uploadImageAws(File imgFile) {
        if (!imgFile.exists()) {
            return;
        }
        if (mView.getContext() == null) {
            return;
        }
        X3ServiceSignActivity context = (X3ServiceSignActivity) mView.getContext();
        if (context.isFinishing()) {
            return;
        }
        if (!imgFile.getPath().endsWith(".mp4") && !imgFile.getPath().endsWith(".mov")) {
            try {
                // ignoreBy(100) sets Luban's size threshold below which files are left
                // uncompressed. The output goes to the app's mechanic photo storage directory.
                Luban.with(mView.getContext()).load(imgFile.getPath()).ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(mView.getContext(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path -> !TextUtils.isEmpty(imgFile.getPath())
                                && !imgFile.getPath().toLowerCase().endsWith(".gif"))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                // The original file's modified time is sent, because the
                                // compressed copy is newly written and its own time would be the
                                // compression time.
                                uploadNewFile(file, X3FileUtils.getFileLastModifiedTime(imgFile));
                            }

                            // Compression errors are reported to the view through upLoadFail.
                            @Override
                            public void onError(Throwable e) {
                                if (mView != null) {
                                    mView.upLoadFail();
                                }
                            }
                        }).launch();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the metadata map first, since uploadFileAws sends it together with the file. Every
     * value is a string, including width and height.
     */
    private void uploadNewFile(File imgFile, String fileTime) {
        Map<String, Object> imagemap = new HashMap<>();
        imagemap.put("createTime", fileTime);
        imagemap.put("platform", Build.BRAND + " " + Build.MODEL);
        RequestBody requestFile;
        if (!imgFile.getPath().endsWith(".mp4") && !imgFile.getPath().endsWith(".mov")) {
            requestFile = RequestBody.create(MediaType.parse("image/*"), imgFile);
            // 获取图片真实宽高
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
            if (bitmap != null) {
                imagemap.put("width", bitmap.getWidth() + "");
                imagemap.put("height", bitmap.getHeight() + "");
                bitmap.recycle();
            } else {
                // Fallback for files the full decode could not read: a bounds-only decode reads
                // just the header. If that also fails, BitmapFactory leaves outWidth and outHeight
                // at -1, so "-1" is sent for both.
                try {
                    BitmapFactory.Options newOpts = new BitmapFactory.Options();
                    newOpts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgFile.getPath(), newOpts);
                    newOpts.inSampleSize = 1;
                    newOpts.inJustDecodeBounds = false;
                    int imageWidth = newOpts.outWidth;
                    int imageHeight = newOpts.outHeight;
                    imagemap.put("width", imageWidth + "");
                    imagemap.put("height", imageHeight + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            requestFile = RequestBody.create(MediaType.parse("video/*"), imgFile);
            // Video branch. extractMetadata returns null for a missing key, and width + "" then
            // sends the text "null".
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(imgFile.getPath());
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 获取高度
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            imagemap.put("width", width + "");
            imagemap.put("height", height + "");
        }
        try {
            String realName = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part filePart = MultipartBody.Part.createFormData("multipartFile", realName, requestFile);
            Map<String, RequestBody> filepartMap = new HashMap<String, RequestBody>();
            RequestBody descriptionRequest = RequestBody.create(MediaType.parse("multipart/form-data"), "签名图片");
            filepartMap.put("description", descriptionRequest);
            RequestBody ossBucketName = RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC");
            filepartMap.put("ossBucketName", ossBucketName);
            NetWorkHttp.getApi().uploadFileAws(filepartMap, filePart, imagemap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // A null body ends the upload with no callback to the view, so neither
                            // upLoadSuccess nor upLoadFail fires.
                            if (awsFileBean != null) {
                                mView.upLoadSuccess(awsFileBean.id);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.upLoadFail();
                        }

                        @Override
                        protected void showError(String errorStr) {
                            mView.upLoadFail();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the detection items for receiveId. The response body is ignored, and failure reports
     * an empty message through upUpdateFail.
     */
    @Override
    public void saveDetectionFirstInfo(List<DetectionNewBean> mList, long receiveId) {
        NetWorkHttp.getApi().saveDetectionFirstInfo(mList, receiveId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3241") {

                    @Override
                    protected void onDone(Object o) {
                        mView.upUpdateSuccess();
                    }

                    @Override
                    protected void showError(String errorStr) {
                        mView.upUpdateFail("");
                    }

                });
    }
}
