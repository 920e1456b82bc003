/*
 * Compresses a photo, or passes a video through unchanged, and uploads it with capture metadata to
 * the AI assist multipart endpoint, then reports the result through one shared listener.
 * savePicture chooses the path: .mp4 and .mov files go straight to upLoadFiles, and other files go
 * through Luban, whose success callback calls upLoadFiles with the compressed file. upLoadFiles
 * builds form fields for creation time, device, saved location, pixel size and the three template
 * ids, then subscribes to the request. Each success or failure reaches the listener tagged with
 * the original path and requestCode. The helper is a process-wide singleton, so all callers share
 * the listener field.
 */
package com.belvivia.mechanic_base.utils.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistResultBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * @description AI助手 图片压缩上传服务
 * @package com.belvivia.mechanic_base.utils.upload
 */
public class AiAssistUpLoadPicHelper {
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class SingleInstance {
        private static final AiAssistUpLoadPicHelper mInstance = new AiAssistUpLoadPicHelper();
    }

    public static AiAssistUpLoadPicHelper getInstance() {
        return SingleInstance.mInstance;
    }

    /**
     * Callbacks carry the original path and requestCode back unchanged, so a caller with several
     * uploads in flight can match each result to its source; the compressed file's path is never
     * reported.
     */
    public interface OnPicUpLoadListener {
        void onPicUpLoadSucListener(X3AiAssistResultBean mAices, String originFilePath, int requestCode);

        void onPicUpLoadFailListener(String filePath, int requestCode);
    }


    /**
     * Only one listener is held, and callbacks read this field when an upload finishes, so setting
     * a new listener redirects uploads that are already in flight.
     */
    public OnPicUpLoadListener listener;

    public Map<String, Integer> upLoadingIdentifingMap = new HashMap<>();
    public Map<String, Boolean> aiAssistPointIdentifingMap = new HashMap<>();

    public synchronized void savePicture(final Context mContext, final String originPath, final int requestCode, String saveFilePath, long workBaseId, long templetSystemId, long picQuestionDetectionTempletItemId) {
        // Uses X3Constent.UPLOAD_PIC_IGNORESIZE as the compression threshold.
        savePicture(mContext, originPath, requestCode, saveFilePath, X3Constent.UPLOAD_PIC_IGNORESIZE, workBaseId, templetSystemId, picQuestionDetectionTempletItemId);
    }

    public synchronized void savePicture(final Context mContext,
                                         final String originPath,
                                         final int requestCode, String saveFilePath, int ignoreSize, long workBaseId, long templetSystemId, long picQuestionDetectionTempletItemId) {
        // The lock covers only the dispatch; compression and the network call finish
        // asynchronously, so several uploads can run at once. Exceptions caught here are printed
        // and the listener is not called.
        try {
            File imgFile = new File(originPath);
            // The extension test is case-sensitive, so a path ending in ".MP4" takes the Luban
            // branch below.
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
                upLoadFiles(imgFile, X3FileUtils.getFileLastModifiedTime(imgFile), originPath, workBaseId, templetSystemId, picQuestionDetectionTempletItemId, requestCode);
            } else {
                // Luban leaves files below ignoreSize kilobytes as they are and writes output
                // under the storage directory for saveFilePath. The filter keeps GIFs and empty
                // paths out of compression, and the listener then starts the upload or reports the
                // failure.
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
                                // The timestamp is read from the original imgFile, not from the
                                // newly written compressed file, so createTime reflects the
                                // capture file.
                                upLoadFiles(file, X3FileUtils.getFileLastModifiedTime(imgFile), originPath, workBaseId, templetSystemId, picQuestionDetectionTempletItemId, requestCode);
                            }

                            @Override
                            public void onError(Throwable e) {
                                if (listener != null) {
                                    listener.onPicUpLoadFailListener(originPath, requestCode);
                                }
                            }
                        }).launch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void upLoadFiles(File imgFile, String fileTime, String originFilePath, long workBaseId, long templetSystemId, long picQuestionDetectionTempletItemId, int requestCode) {
        // Holds the extra form fields sent with the file part; its values mix strings and longs.
        final Map<String, Object> imageMap = new HashMap<>();
        imageMap.put("createTime", fileTime);
        imageMap.put("platform", Build.BRAND + " " + Build.MODEL);
        // Location saved in preferences under the check-car key; the address field is sent only
        // when this value is non-empty.
        String loc = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        if (!X3StringUtils.isEmpty(loc)) {
            imageMap.put("address", loc);
        }
        RequestBody requestBody;
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
            // Video size comes from container metadata. extractMetadata returns null for a missing
            // key, and the concatenation below turns that into the string "null".
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(imgFile.getPath());
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            try {
                // A release error is only printed, so the upload still goes ahead with the
                // dimensions already read.
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageMap.put("width", width + "");
            imageMap.put("height", height + "");
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
            // A full decode is tried first; the bitmap is recycled straight away because only its
            // dimensions are needed.
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
            if (bitmap != null) {
                imageMap.put("width", bitmap.getWidth() + "");
                imageMap.put("height", bitmap.getHeight() + "");
                bitmap.recycle();
            } else {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode reads the header without allocating pixels. If it also
                    // fails, outWidth and outHeight are -1 and are sent as "-1".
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
        try {
            // The name is URL-encoded for the part header, e.g. "a b.jpg" becomes "a+b.jpg".
            final String filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            // description and ossBucketName travel as separate text parts; the description tags
            // the upload with the AI assist source.
            RequestBody descriptionBody = RequestBody.create(MediaType.parse("multipart/form-data"), "androidAiAssist");
            RequestBody ossBucketNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC");
            map.put("description", descriptionBody);
            map.put("ossBucketName", ossBucketNameBody);

            // The ids are sent under exactly these keys, so callers must pass them in
            // savePicture's parameter order.
            imageMap.put("workBaseId", workBaseId);
            imageMap.put("questionDetectionTempletQuestionId", templetSystemId);
            imageMap.put("questionDetectionTempletSystemId", picQuestionDetectionTempletItemId);
            NetWorkHttp.getApi().multipartUploadAi(map, fileBody, imageMap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<X3AiAssistResultBean>(HttpStatusHelper.getHttpUrlCode("oss/multipartUploadAi")) {
                        @Override
                        protected void onDone(X3AiAssistResultBean aiAssistResultBean) {
                            // A null result bean produces no callback at all, neither success nor
                            // failure.
                            if (aiAssistResultBean != null) {
                                if(listener!=null) {
                                    listener.onPicUpLoadSucListener(aiAssistResultBean, originFilePath, requestCode);
                                }
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            // The base handling runs first, then this path is reported as failed.
                            super.NoNetCallBack();
                            if(listener!=null) {
                                listener.onPicUpLoadFailListener(originFilePath, requestCode);
                            }
                        }

                        @Override
                        protected void showError(String error) {
                            // The error text is dropped; the listener learns only which path and
                            // requestCode failed.
                            if(listener!=null) {
                                listener.onPicUpLoadFailListener(originFilePath, requestCode);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the single shared listener for every later callback.
     */
    public void setOnPicUpLoadListener(OnPicUpLoadListener listener) {
        this.listener = listener;
    }
}
