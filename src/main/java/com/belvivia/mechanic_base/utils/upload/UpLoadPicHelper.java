/*
 * Compresses a picture and uploads it, or uploads a video or PDF as it is, then reports the
 * outcome to one shared listener. savePicture routes by path suffix: .mp4, .mov and .pdf go
 * straight to upLoadFiles, and anything else first passes through Luban compression into a
 * directory under app storage, whose success callback hands the compressed path on to upLoadFiles.
 * upLoadFiles builds a multipart request from the file and two fixed text fields, sends it through
 * NetWorkHttp, and turns the response callbacks into success or failure calls on listener. The
 * caller's original path, request code and CameraBean are carried unchanged through every step, so
 * a result can be matched to its request. Results go to whatever listener is set when they arrive,
 * since one instance serves all callers.
 */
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

public class UpLoadPicHelper {

    /**
     * Holder class: the JVM initialises it, and so creates the single instance, only on the first
     * getInstance call.
     */
    private static class SingleInstance {
        private static final UpLoadPicHelper mInstance = new UpLoadPicHelper();
    }

    public static UpLoadPicHelper getInstance() {
        return SingleInstance.mInstance;
    }

    /**
     * Both callbacks return the caller's original path, request code and CameraBean rather than
     * the path of the compressed file that was actually sent, so results can be matched to
     * requests.
     */
    public interface OnPicUpLoadListener {
        void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int requestCode, CameraBean cameraBean);
        void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean);
    }

    /**
     * One listener for every caller of the shared instance. It is read only when a callback fires,
     * so replacing it while an upload is running redirects that upload's result; while it is null,
     * results are dropped.
     */
    public OnPicUpLoadListener listener;

    /**
     * Uses X3Constent.UPLOAD_PIC_IGNORESIZE as the compression threshold and no CameraBean.
     */
    public synchronized void savePicture(Context mContext, String originPath, int requestCode, String saveFilePath) {
        savePicture(mContext, originPath, requestCode, saveFilePath, X3Constent.UPLOAD_PIC_IGNORESIZE);
    }

    public synchronized void savePicture(Context mContext, String originPath, int requestCode, String saveFilePath, int ignoreSize) {
        // With a null CameraBean, both listener callbacks get null back in that argument.
        savePicture(mContext, originPath, requestCode, saveFilePath, ignoreSize, null);
    }
    /**
     * 保存图像
     *
     */
    public synchronized void savePicture(Context mContext, String originPath, int requestCode, String saveFilePath, int ignoreSize, CameraBean cameraBean) {
        // Exceptions thrown while setting up, such as the one new File throws for a null
        // originPath, are only printed, and the listener hears nothing.
        try {
            final File imgFile = new File(originPath);
            // The suffix match is case-sensitive, so a path ending in ".MP4" does not match here
            // and goes to the compressor instead.
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov") || imgFile.getPath().endsWith(".pdf")) {
                upLoadFiles(originPath, imgFile.getPath(), requestCode, cameraBean);
            } else {
                // launch() starts compression in the background and returns at once, so the lock
                // is released before the result arrives. Luban leaves files under ignoreSize
                // kilobytes as they are, and the filter returns false for an empty path or a .gif
                // in any letter case, which passes that file through uncompressed.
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
                                // The compressed file is what gets uploaded, but originPath, not
                                // file's path, is what the listener receives.
                                upLoadFiles(originPath, file.getPath(), requestCode, cameraBean);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A compression failure is reported the same way as an upload
                                // failure, and nothing is uploaded.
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
        } else if (imgFile.getPath().endsWith(".pdf")) {
            requestBody = RequestBody.create(MediaType.parse("application/pdf"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        }

        String filename = null;
        try {
            // Percent-encodes the name as UTF-8, turning spaces into '+', so "front left.jpg" is
            // sent as "front+left.jpg".
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> params = new HashMap<>();
            // Two fixed text parts travel beside the file: a description and the storage bucket
            // name SERVICE_PIC.
            params.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "resource"));
            params.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            // The third argument is an empty map. compose applies the shared Rx setup before the
            // subscription starts the request.
            NetWorkHttp.getApi().uploadFileAws(params, fileBody, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // On success the server's AwsFileBean is passed on together with the
                            // unchanged request data.
                            if (listener != null){
                                listener.onPicUpLoadSucListener(awsFileBean, originPath, requestCode, cameraBean);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            // Runs the base class's no-network handling first, then reports a
                            // failure.
                            super.NoNetCallBack();
                            if (listener != null){
                                listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
                            }
                        }

                        @Override
                        protected void showError(String error) {
                            // The error text is not passed on; the listener learns only that the
                            // upload failed.
                            if (listener != null){
                                listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, no request would be sent and the listener would not be told.
            e.printStackTrace();
        }
    }

    /**
     * 得到结果后 上传图片成功后回调的监听
     *
     * @param listener
     */
    public void setOnPicUpLoadListener(OnPicUpLoadListener listener) {
        // Replaces any earlier listener for all pending and future results of the shared instance.
        this.listener = listener;
    }

}
