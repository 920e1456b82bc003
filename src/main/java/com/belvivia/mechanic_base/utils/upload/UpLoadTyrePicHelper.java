package com.belvivia.mechanic_base.utils.upload;

import android.content.Context;
import android.text.TextUtils;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class UpLoadTyrePicHelper {

    /**
     * The holder class is initialised, and the instance created, only on the first getInstance
     * call.
     */
    private static class SingleInstance {
        private static final UpLoadTyrePicHelper mInstance = new UpLoadTyrePicHelper();
    }

    public static UpLoadTyrePicHelper getInstance() {
        return UpLoadTyrePicHelper.SingleInstance.mInstance;
    }

    public interface OnPicUpLoadListener {
        void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int requestCode, CameraBean cameraBean);
        void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean);
    }

    /**
     * Shared by every caller of this singleton; null drops all results.
     */
    public OnPicUpLoadListener listener;

    public synchronized void savePicture(Context mContext, String originPath, int requestCode, String saveFilePath) {
        // Falls back to X3Constent.UPLOAD_PIC_IGNORESIZE and a null CameraBean.
        savePicture(mContext, originPath, requestCode, saveFilePath, X3Constent.UPLOAD_PIC_IGNORESIZE);
    }

    public synchronized void savePicture(Context mContext, String originPath, int requestCode, String saveFilePath, int ignoreSize) {
        savePicture(mContext, originPath, requestCode, saveFilePath, ignoreSize, null);
    }

    public synchronized void savePicture(Context mContext, String originPath, int requestCode, String saveFilePath, int ignoreSize, CameraBean cameraBean) {
        try {
            final File imgFile = new File(originPath);
            // This is a case-sensitive match on two video suffixes only; every other path, ".MOV"
            // included, goes through compression.
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
                upLoadFiles(originPath, imgFile.getPath(), requestCode, cameraBean);
            } else {
                // Compression runs in the background after launch(). Files below ignoreSize
                // kilobytes are kept as they are, and the filter passes an empty path or a .gif in
                // any case through uncompressed.
                Luban.with(mContext)
                        .load(imgFile.getPath())
                        .ignoreBy(ignoreSize)
                        .setTargetDir(X3FileUtils.getStoragePath(mContext, saveFilePath))
                        .filter(path -> !(TextUtils.isEmpty(imgFile.getPath()) || imgFile.getPath().toLowerCase().endsWith(".gif")))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {

                                // Sends the compressed copy but reports with originPath, so the
                                // caller never sees the compressed file's path.
                                upLoadFiles(originPath, file.getPath(), requestCode, cameraBean);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed compression ends the request here with a failure
                                // callback and no upload.
                                if (listener != null) {
                                    listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
                                }
                            }
                        }).launch();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void upLoadFiles(String originPath, String compressPath, int requestCode, CameraBean cameraBean) {
        File imgFile = new File(compressPath);

        RequestBody requestBody;
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        }
        String filename = null;
        try {
            // Non-ASCII characters in the name are percent-encoded, and spaces become '+'.
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");

            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> params = new HashMap<>();
            // Fixed description text for this helper; the bucket field below matches the general
            // picture helper.
            params.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "初检图片"));
            params.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(params, fileBody, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            if (listener != null){
                                // Success passes the server's AwsFileBean along with the caller's
                                // original data.
                                listener.onPicUpLoadSucListener(awsFileBean, originPath, requestCode, cameraBean);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            // Keeps the base class's no-network behaviour, then reports failure.
                            super.NoNetCallBack();
                            if (listener != null){
                                listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
                            }
                        }

                        @Override
                        protected void showError(String error) {
                            if (listener != null){
                                // Server or request errors become a plain failure callback; the
                                // error message is dropped.
                                listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // With UTF-8 this branch should not run; if it did, nothing would be sent and no
            // callback would fire.
            e.printStackTrace();
        }
    }

    /**
     * 得到结果后 上传图片成功后回掉的监听
     *
     * @param listener
     */
    public void setOnPicUpLoadListener(OnPicUpLoadListener listener) {
        // Overwrites the single listener of this singleton for uploads already running and those
        // still to come.
        this.listener = listener;
    }

}
