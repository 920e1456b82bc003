/*
 * Compresses an image, or passes a video through, and uploads it with capture metadata to the
 * file-upload endpoint tagged "recordError", reporting back through one shared listener. The three
 * savePicture overloads all lead to the six-argument version. It sends videos straight to
 * upLoadFiles and sends images through Luban, whose success callback uploads the compressed copy.
 * upLoadFiles builds form fields for creation time, device, saved location and pixel size, then
 * subscribes to the request. Each callback carries the original path, the requestCode and the
 * caller's CameraBean back unchanged. Because the helper is a singleton, all callers share its
 * listener field.
 */
package com.belvivia.mechanic_base.utils.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;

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

/**
 * @description 压缩上传服务
 * @package com.belvivia.mechanic_base.utils.upload
 */
public class RecordErrorsUpLoadPicHelper {
    /**
     * Created on the first getInstance call; class initialization makes that creation thread-safe.
     */
    private static class SingleInstance {
        private static final RecordErrorsUpLoadPicHelper mInstance = new RecordErrorsUpLoadPicHelper();
    }

    public static RecordErrorsUpLoadPicHelper getInstance() {
        return SingleInstance.mInstance;
    }

    /**
     * cameraBean is passed through as is, so callers can reattach their own context to each
     * result; it is null when the shorter overloads are used.
     */
    public interface OnPicUpLoadListener {
        void onPicUpLoadSucListener(AwsFileBean bean, String originPath, int requestCode, CameraBean cameraBean);

        void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean);
    }

    /**
     * One shared listener; uploads in flight report to whichever listener is set when they finish.
     */
    public OnPicUpLoadListener listener;

    public synchronized void savePicture(final Context mContext, final String originPath, final int requestCode, String saveFilePath) {
        // Default compression threshold taken from X3Constent.UPLOAD_PIC_IGNORESIZE.
        savePicture(mContext, originPath, requestCode, saveFilePath, X3Constent.UPLOAD_PIC_IGNORESIZE);
    }

    public synchronized void savePicture(final Context mContext,
                                         final String originPath,
                                         final int requestCode, String saveFilePath, int ignoreSize) {
        // No CameraBean is given, so callbacks receive null for it.
        savePicture(mContext, originPath, requestCode, saveFilePath, ignoreSize, null);
    }

    /**
     * Videos skip compression. Other files are compressed and then uploaded asynchronously from
     * Luban's callback. Exceptions thrown here are printed and reported to the listener as a failure.
     */
    public synchronized void savePicture(final Context mContext,
                                         final String originPath,
                                         final int requestCode, String saveFilePath, int ignoreSize, CameraBean cameraBean) {
        try {
            File imgFile = new File(originPath);
            // Lowercasing makes the test case-insensitive, e.g. "CLIP.MOV" counts as video and
            // skips compression.
            if (imgFile.getPath().toLowerCase().endsWith(".mp4") || imgFile.getPath().toLowerCase().endsWith(".mov")) {
                // For a video, the original path is also the file that gets uploaded.
                upLoadFiles(originPath, X3FileUtils.getFileLastModifiedTime(imgFile), imgFile.getPath(), requestCode, cameraBean);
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
                                // createTime is read from the original imgFile because the
                                // compressed copy has only just been written.
                                upLoadFiles(originPath, X3FileUtils.getFileLastModifiedTime(imgFile), file.getPath(), requestCode, cameraBean);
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
            if (listener != null) {
                listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
            }
        }
    }

    /**
     * originPath is only echoed to the listener; compressPath is the file that is read and sent.
     * Exceptions other than the encoding one propagate to the caller, so on the video path they
     * reach savePicture's catch and are reported as failures.
     */
    private synchronized void upLoadFiles(String originPath, String fileTime, String compressPath, int requestCode, CameraBean cameraBean) {
        File imgFile = new File(compressPath);
        final Map<String, Object> imageMap = new HashMap<>();
        imageMap.put("createTime", fileTime);
        imageMap.put("platform", Build.BRAND + " " + Build.MODEL);
        // Location saved in preferences; the address field is added only when this value is
        // non-empty.
        String loc = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        if (!X3StringUtils.isEmpty(loc)) {
            imageMap.put("address", loc);
        }
        RequestBody requestBody;
        if (imgFile.getPath().toLowerCase().endsWith(".mp4") || imgFile.getPath().toLowerCase().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
            // setDataSource throws on an unreadable file. extractMetadata returns null for a
            // missing key, which becomes the string "null" below.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(imgFile.getPath());
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            try {
                // A release error is only printed, so the dimensions already read are still sent.
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageMap.put("width", width + "");
            imageMap.put("height", height + "");
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
            // Only the size is needed, so the bitmap is recycled at once.
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
            if (bitmap != null) {
                imageMap.put("width", bitmap.getWidth() + "");
                imageMap.put("height", bitmap.getHeight() + "");
                bitmap.recycle();
            } else {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A header-only decode; if it fails, outWidth and outHeight are -1 and are
                    // sent as "-1".
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgFile.getPath(), options);
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = false;
                    int width = options.outWidth;
                    int height = options.outHeight;
                    imageMap.put("width", width + "");
                    imageMap.put("height", height + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String filename = null;
        try {
            // URL encoding for the part header, e.g. "a b.jpg" becomes "a+b.jpg".
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);

            Map<String, RequestBody> map = new HashMap<>();
            // The description marks these uploads as "recordError"; the bucket name is a fixed
            // text part.
            RequestBody descriptionBody = RequestBody.create(MediaType.parse("multipart/form-data"), "recordError");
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
}
