/*
 * Drives the quality-inspection screen: it loads inspection details for a service sn and work-base
 * id, saves edited details back, and uploads voice comments and inspection photos or videos.
 * Photos enter through uploadImageAws, which checks the file and the hosting activity, compresses
 * non-video files with Luban and passes the result to uploadNewFile. uploadNewFile measures the
 * media, attaches the work-base id read from the view, and reports each outcome through
 * getUpdatePictureSuccess. Every request is composed with the shared scheduler transformer and
 * mView.bindToLife(), so mView has to be attached whenever a method is called.
 */
package com.belvivia.mechanic_base.mvp.presenter.qa;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.qa.X3QaDetailBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.qa.X3QAContract;
import com.belvivia.mechanic_base.mvp.view.qa.X3QualityActivity;
import com.belvivia.mechanic_base.utils.X3FileUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class X3QAPresenter extends X3BasePresenter<X3QAContract.View> implements X3QAContract.Presenter {
    public X3QAPresenter() {
    }

    @Override
    public void getQualityTestingByWorkBaseIdAndServiceBaseSn(String serviceBaseSn, long workBaseId) {
        NetWorkHttp.getApi().
                getQualityTestingByWorkBaseIdAndServiceBaseSn(serviceBaseSn, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<X3QaDetailBean>("3284") {
                    @Override
                    protected void showError(String error) {
                        mView.getQualityTestingByWorkBaseIdAndServiceBaseSnFail(error);
                    }

                    @Override
                    protected void onDone(X3QaDetailBean body) {
                        mView.getQualityTestingByWorkBaseIdAndServiceBaseSnSuc(body);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    @Override
    public void uploadWavAws(File wavFile, String id) {
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("audio/*"), wavFile);
            String filename = URLEncoder.encode(wavFile.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            Map<String, Object> hashMap = new HashMap<>();

            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "技师评论"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, body, hashMap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.getAwsSoundIdSuccess(false, null, id);
                        }

                        @Override
                        protected void showError(String error) {
                            mView.getAwsSoundIdSuccess(false, null, id);
                        }

                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            mView.getAwsSoundIdSuccess(true, awsFileBean, id);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }
                    });
        } catch (Exception e) {
            // If encoding the name or building the request throws, the exception is only printed
            // and the view gets no callback.
            e.printStackTrace();
        }
    }

    @Override
    public void uploadImageAws(File imgFile, long titleIndex, String uniqueId) {
        if (imgFile.exists() && imgFile.length() >= 1000) {
            if (mView.getContext() == null) {
                return;
            }
            Context context = mView.getContext();
            X3QualityActivity activity = (X3QualityActivity) context;
            if(activity.isFinishing()){
                return;
            }
            // The suffix test is case-sensitive, so "clip.mp4" goes straight to upload while
            // "CLIP.MP4" goes down the image path below.
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
                // The original path is passed twice: once as the file to send and once as the path
                // reported back to the view.
                uploadNewFile(imgFile, X3FileUtils.getFileLastModifiedTime(imgFile), titleIndex, imgFile.getPath(), uniqueId);
            } else {
                try {
                    // ignoreBy(100) and the GIF filter send files under 100 KB, GIFs and empty
                    // paths back uncompressed through onSuccess. A compression error is reported
                    // to the view with the same failure bean as a failed upload.
                    Luban.with(mView.getContext()).load(imgFile.getPath()).ignoreBy(100).setTargetDir(X3FileUtils.getStoragePath(mView.getContext(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH)).filter(path
                            -> !(TextUtils.isEmpty(imgFile.getPath()) || imgFile.getPath().toLowerCase().endsWith(".gif"))).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(File file) {

                            // The compressed file is sent, but createTime and the reported path
                            // both come from the original imgFile, so the view gets back the same
                            // path it started with.
                            uploadNewFile(file, X3FileUtils.getFileLastModifiedTime(imgFile), titleIndex, imgFile.getPath(), uniqueId);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (mView != null) {
                                // Sends the same bean that uploadNewFile uses on failure: the
                                // original path, an empty url, id 0 and 2 as the last argument.
                                mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(imgFile.getPath(), "", 0L, 2), titleIndex, true, uniqueId);
                            }
                        }
                    }).launch();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void updateQualityTesting(X3QaDetailBean params) {
        NetWorkHttp.getApi().
                updateQualityTesting(params)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3285") {
                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected void onDone(Object body) {
                        mView.updateQualityTestingSuc(body);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * imgFile may be a compressed copy, while time is the original file's last-modified time and
     * path is the original file's path. width, height, createTime, platform and workBaseId travel
     * in imageMap next to the multipart body.
     */
    private void uploadNewFile(File imgFile, String time, long titleIndex, String path, String id) {
        Map<String, Object> imageMap = new HashMap<>();
        RequestBody requestBody;
        imageMap.put("createTime", time);
        imageMap.put("platform", (Build.BRAND + " " + Build.MODEL));
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
            // Width and height come back from the container metadata as strings and are sent as
            // text.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(imgFile.getPath());// 本地视频的路径
            String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 获取视频的高度
            String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 获取视频的宽度
            try {
                retr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageMap.put("width", String.valueOf(width + ""));
            imageMap.put("height", String.valueOf(height + ""));
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
            // Decoding the whole bitmap gives exact dimensions. The bitmap is recycled at once,
            // because only its size is needed.
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
            if (bitmap != null) {
                imageMap.put("width", String.valueOf(bitmap.getWidth() + ""));
                imageMap.put("height", String.valueOf(bitmap.getHeight() + ""));
                bitmap.recycle();
            } else {
                try {
                    // This fallback runs when the full decode returns null. A bounds-only decode
                    // reads the header size without pixel memory. For an unreadable file both
                    // values stay at -1 and are sent as "-1".
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgFile.getPath(), options);
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = false;
                    int w = options.outWidth;
                    int h = options.outHeight;
                    imageMap.put("width", String.valueOf(w + ""));
                    imageMap.put("height", String.valueOf(h + ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            // The name is URL-encoded as UTF-8, so "qa photo.jpg" is sent as "qa+photo.jpg".
            String filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "质检图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            // workBaseId is read from the view when the upload is built, not passed in by the
            // caller.
            imageMap.put("workBaseId", mView.providerWorkBaseId());
            NetWorkHttp.getApi().uploadFileAws(map, body, imageMap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        // A server error and a missing network build the same failure bean for the
                        // original path, so the view receives both the same way.
                        @Override
                        protected void showError(String error) {
                            mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(path, "", 0L, 2), titleIndex, true, id);
                        }

                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // A successful response with a null body makes no view call. Otherwise
                            // the bean pairs the original path with the returned download url and
                            // file id, with 0 as its last argument.
                            if (awsFileBean != null) {
                                AloneImageAndRecordBean bean = new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, 0);
                                mView.getUpdatePictureSuccess(bean, titleIndex, true, id);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.getUpdatePictureSuccess(new AloneImageAndRecordBean(path, "", 0L, 2), titleIndex, true, id);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
