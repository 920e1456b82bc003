/*
 * Compresses an image, or passes a video through, and uploads it as a file part with no metadata
 * fields to the file-upload endpoint, reporting the outcome through one shared listener. The
 * savePicture overloads all lead to the six-argument version. It sends .mp4 and .mov files
 * straight to upLoadFiles and sends other files through Luban, whose success callback uploads the
 * compressed copy. Each callback echoes the original path, requestCode and CameraBean. The sn
 * value is held on the singleton for callers to set and read.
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

public class UpLoadCarInteriorPicHelper {
    /**
     * Created on the first getInstance call; class initialization makes that creation thread-safe.
     */
    private static class SingleInstance {
        private static final UpLoadCarInteriorPicHelper mInstance = new UpLoadCarInteriorPicHelper();
    }

    public static UpLoadCarInteriorPicHelper getInstance() {
        return SingleInstance.mInstance;
    }

    /**
     * The CameraBean is echoed so callers can match results; it is null when the shorter overloads
     * are used.
     */
    public interface OnPicUpLoadListener {
        void onPicUpLoadSucListener(AwsFileBean bean, String originPath, int requestCode, CameraBean cameraBean);

        void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean);
    }

    /**
     * Held on the singleton and shared by every caller; the last setSn call wins.
     */
    private String sn;
    /**
     * One shared listener; uploads in flight report to whichever listener is set when they finish.
     */
    public OnPicUpLoadListener listener;

    public synchronized void savePicture(final Context mContext, final String originPath, final int requestCode, String saveFilePath) {
        savePicture(mContext, originPath, requestCode, saveFilePath, X3Constent.UPLOAD_PIC_IGNORESIZE);
    }

    public synchronized void savePicture(final Context mContext,
                                         final String originPath,
                                         final int requestCode, String saveFilePath, int ignoreSize) {
        // No CameraBean is given, so callbacks receive null for it.
        savePicture(mContext, originPath, requestCode, saveFilePath, ignoreSize, null);
    }

    public synchronized void savePicture(final Context mContext,
                                         final String originPath,
                                         final int requestCode, String saveFilePath, int ignoreSize, CameraBean cameraBean) {
        // The lock covers only the dispatch; compression and upload finish asynchronously.
        // Exceptions caught here are printed without a listener callback.
        try {
            File imgFile = new File(originPath);
            // The test is case-sensitive, so a path ending in ".MOV" takes the Luban branch.
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
                upLoadFiles(originPath, imgFile.getPath(), requestCode, cameraBean);
            } else {
                // Luban leaves files below ignoreSize kilobytes as they are and writes output
                // under the storage directory for saveFilePath. The filter keeps GIFs and empty
                // paths out of compression.
                Luban.with(mContext)
                        .load(imgFile.getPath())
                        .ignoreBy(ignoreSize)
                        .setTargetDir(X3FileUtils.getStoragePath(mContext, saveFilePath))
                        .filter(path -> !TextUtils.isEmpty(imgFile.getPath()) && !(imgFile.getPath().toLowerCase().endsWith(".gif")))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                upLoadFiles(originPath, file.getPath(), requestCode, cameraBean);
                            }

                            @Override
                            public void onError(Throwable e) {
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
        // Nothing is ever put in this map, so the request carries only the file part and the two
        // text parts.
        final Map<String, Object> imageMap = new HashMap<>();
        RequestBody requestBody;
        // The content type is chosen from the extension of the file actually sent, compressed or
        // not.
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        }
        String filename = null;
        try {
            // URL encoding for the part header, e.g. "a b.jpg" becomes "a+b.jpg".
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);

            Map<String, RequestBody> map = new HashMap<>();
            // The description labels the upload; the bucket name is a fixed text part.
            RequestBody descriptionBody = RequestBody.create(MediaType.parse("multipart/form-data"), "初检图片");
            RequestBody ossBucketNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC");
            map.put("description", descriptionBody);
            map.put("ossBucketName", ossBucketNameBody);

            NetWorkHttp.getApi().uploadFileAws(map, fileBody, imageMap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // A null AwsFileBean is passed to the success callback as is.
                            if (listener != null) {
                                listener.onPicUpLoadSucListener(awsFileBean, originPath, requestCode, cameraBean);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            // The base handling runs first, then the failure is reported.
                            super.NoNetCallBack();
                            if (listener != null) {
                                listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
                            }
                        }

                        @Override
                        protected void showError(String error) {
                            // The error text is dropped; only the path, requestCode and cameraBean
                            // reach the listener.
                            if (listener != null) {
                                listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setOnPicUpLoadListener(OnPicUpLoadListener listener) {
        this.listener = listener;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Overwrites the value for every caller of the singleton.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }
}
