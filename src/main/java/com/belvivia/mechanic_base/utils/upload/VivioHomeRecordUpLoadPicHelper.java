/*
 * Uploads a picture or video taken for a record and reports the outcome to one shared listener.
 * savePicture sends .mp4 and .mov files straight to upLoadFiles, while other files are first
 * compressed with Luban and passed on from its success callback. upLoadFiles gathers metadata
 * (upload id, original modification time, device, stored location, width and height) and posts the
 * file as multipart form data to the uploadPictureForAudio endpoint. Every result calls back with
 * the original path, requestCode and cameraBean, so the caller can match it to the file it
 * submitted.
 */
package com.belvivia.mechanic_base.utils.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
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

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class VivioHomeRecordUpLoadPicHelper {

    /**
     * Holder class: the instance is built once, when getInstance first touches this class, through
     * JVM class initialization.
     */
    private static class SingleInstance {
        private static final VivioHomeRecordUpLoadPicHelper mInstance = new VivioHomeRecordUpLoadPicHelper();
    }

    public static VivioHomeRecordUpLoadPicHelper getInstance() {
        return VivioHomeRecordUpLoadPicHelper.SingleInstance.mInstance;
    }

    /**
     * 压缩图片 视频直接上传
     */
    public synchronized void savePicture(Context mContext, String uploadId, final String originPath, final int requestCode, String saveFilePath, int ignoreSize, final CameraBean cameraBean) {
        // synchronized covers only this setup; compression and upload results arrive later through
        // callbacks, so several files can be in flight at once.
        try {
            final File imgFile = new File(originPath);
            // The check is case-sensitive: "clip.mp4" goes straight to upload, while "clip.MP4"
            // takes the compression branch.
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
                //视频 直接上传
                String modifyTime = X3FileUtils.getFileLastModifiedTime(imgFile);
                // Videos are uploaded uncompressed, so the original path is both the file sent and
                // the path reported.
                upLoadFiles(uploadId, originPath, modifyTime, imgFile.getPath(), requestCode, cameraBean);
            } else {
                //图片压缩
                Luban.with(mContext)
                        .load(imgFile.getPath())
                        .ignoreBy(ignoreSize)
                        .setTargetDir(X3FileUtils.getStoragePath(mContext, saveFilePath))
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // The predicate inspects the original file rather than the path
                                // Luban passes in; GIFs and empty paths are excluded from
                                // compression.
                                return !(TextUtils.isEmpty(imgFile.getPath()) || imgFile.getPath().toLowerCase().endsWith(".gif"));
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                // createTime comes from the original file, not the freshly written
                                // compressed copy, so the server gets the picture's own
                                // modification time.
                                String modifyTime = X3FileUtils.getFileLastModifiedTime(imgFile);
                                upLoadFiles(uploadId, originPath, modifyTime, file.getPath(), requestCode, cameraBean);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A compression failure is reported like an upload failure, and
                                // nothing is sent.
                                if (listener != null) {
                                    listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
                                }
                            }
                        }).launch();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception anywhere in this setup ends in the same failure callback.
            if (listener != null) {
                listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
            }
        }

    }

    /**
     * compressPath is the file actually sent; originPath only travels through to the listener.
     */
    private synchronized void upLoadFiles(final String uploadId, final String originPath, final String fileTime, String compressPath, final int requestCode, final CameraBean cameraBean) {
        final File imgFile = new File(compressPath);
        RequestBody requestBody;
        Map<String, Object> imageMap = new HashMap<>();
        imageMap.put("uploadId", uploadId);
        imageMap.put("createTime", fileTime);
        imageMap.put("platform", Build.BRAND + " " + Build.MODEL);
        // The location comes from shared preferences under a key from X3AloneUtilsHelper; an empty
        // value leaves address out of the request.
        String loc = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        if (!X3StringUtils.isEmpty(loc)) {
            imageMap.put("address", loc);
        }
        // Media type and dimension source follow the extension of the file actually sent, using
        // the same case-sensitive test as savePicture.
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            // extractMetadata returns null for an absent key, and the + "" below then turns it
            // into the text "null".
            retr.setDataSource(imgFile.getPath());
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 取得视频的高度
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 取得视频的宽度
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageMap.put("width", width + "");// 取得视频的宽度

            imageMap.put("height", height + "");// 取得视频的高度
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
            // The full bitmap is decoded only to read its size, then recycled at once to release
            // the pixel memory.
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
            if (bitmap != null) {
                imageMap.put("width", bitmap.getWidth() + "");
                imageMap.put("height", bitmap.getHeight() + "");
                bitmap.recycle();
            } else {
                // When full decoding returns null, a bounds-only decode fills outWidth and
                // outHeight without allocating pixels; Android sets them to -1 if the header
                // cannot be read.
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgFile.getPath(), options);
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = false;
                    int bitmapWidth = options.outWidth;
                    int bitmapHeight = options.outHeight;
                    imageMap.put("width", bitmapWidth + "");
                    imageMap.put("height", bitmapHeight + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        String filename = null;
        try {
            // URL-encoding the name keeps non-ASCII characters intact in the multipart header; for
            // example, a space becomes "+".
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            // Two fixed text parts accompany the file: a description and the target bucket name.
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "android_voice_pic"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadPictureForAudio(map, body, imageMap)
                    .compose(RxSchedulersHelper.<AwsFileBean>defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>(HttpStatusHelper.getHttpUrlCode("oss/uploadPictureForAudio")) {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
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
                            // The base class handles the no-network case first, and then the
                            // listener is told that the upload failed.
                            super.NoNetCallBack();
                            if (listener != null) {
                                listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
                            }
                        }

                        @Override
                        protected void showError(String s) {
                            if (listener != null) {
                                listener.onPicUpLoadFailListener(originPath, requestCode, cameraBean);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * One listener is shared by the singleton, so setting a new one redirects the results of
     * uploads already in progress.
     */
    public OnPicUpLoadListener listener;

    public void setOnPicUpLoadListener(OnPicUpLoadListener listener) {
        this.listener = listener;
    }

    public interface OnPicUpLoadListener {
        void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int requestCode, CameraBean cameraBean);

        void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean);
    }

}
