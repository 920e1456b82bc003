/*
 * Runs the work-procedure screen: it loads procedure info into the view, saves edited procedure
 * info, and uploads voice notes and step photos or videos. Photos and videos enter through
 * uploadWavAws. It sends .mp4 and .mov files on as they are and first compresses other files with
 * Luban into the app's photo storage folder. Both paths meet in upLoadZipedFiles, which measures
 * width and height, builds the multipart request and reports back through getAwsSoundIdSuccess.
 * Every request is composed with the shared scheduler transformer and mView.bindToLife(), and each
 * result comes back on mView, so mView must be attached before any call.
 */
package com.belvivia.mechanic_base.mvp.presenter.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.process.NewProcessNewContract;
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

public class NewProcessNewPrestener extends X3BasePresenter<NewProcessNewContract.View> implements NewProcessNewContract.Presenter {


    @Override
    public void getWorkProceudreInfoByWorkBaseIdAndTechnicSn(String[] serviceBaseSnList, String technicTempletSn, long id) {
        NetWorkHttp.getApi()
                .getWorkProceudreInfoByWorkBaseIdAndTechnicSn(serviceBaseSnList, technicTempletSn, id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ProcessNewBean>("3170") {

                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected void onDone(ProcessNewBean processSnBeans) {
                        mView.setNewRecAdapter(processSnBeans);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * Entry point for one photo or video of a procedure step. The indices, title, image name, path
     * and isWork are not used here; they are carried through to the view callback so the view can
     * tell which slot the result belongs to. launch() starts compression, and the result arrives
     * later through the listener.
     */
    @Override
    public void uploadWavAws(File wavFile, int titleIndex, String title, int imageIndex, String imageName, long workBaseId, String path, boolean isWork) {
        // The suffixes .mp4 and .mov, in any case, count as video, and those skip compression.
        // Anything else goes down the image path.
        if (wavFile.getPath().toLowerCase().endsWith(".mp4") || wavFile.getPath().toLowerCase().endsWith(".mov")) {
            // A video is sent as the original file, and that file's last-modified time becomes
            // createTime.
            upLoadZipedFiles(wavFile, titleIndex, title, imageIndex, imageName, workBaseId, path, isWork, X3FileUtils.getFileLastModifiedTime(wavFile));
        } else {
            try {
                // ignoreBy(100) leaves files under 100 KB uncompressed. The filter tests the
                // original wavFile path rather than its own argument, so a GIF or an empty path
                // comes back uncompressed through onSuccess. Compressed copies are written to the
                // mechanic photo storage folder.
                Luban.with(X3MyApp.getInstance().getApp()).load(wavFile.getPath()).ignoreBy(100).setTargetDir(X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH)).filter(path1
                        -> !(TextUtils.isEmpty(wavFile.getPath()) || wavFile.getPath().toLowerCase().endsWith(".gif"))).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.e("up_load_", "luban path =" + file.getPath());
                        // The compressed copy is uploaded, but createTime still comes from the
                        // original wavFile, because the copy is a newly written file whose own
                        // modified time is the moment of compression.
                        upLoadZipedFiles(file, titleIndex, title, imageIndex, imageName, workBaseId, path, isWork, X3FileUtils.getFileLastModifiedTime(wavFile));
                    }

                    // A compression error ends the flow here: nothing is uploaded and
                    // the view is told of the failure.
                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.getAwsSoundIdSuccess(null, 0, "", 0, null, path, isWork);
                        }
                    }
                }).launch();
            } catch (Exception e) {
                // If building the Luban request throws, the exception is only printed and the view
                // gets no callback.
                e.printStackTrace();
            }
        }
    }

    /**
     * Upload step shared by both media kinds. imageMap carries createTime, platform, width, height
     * and workBaseId next to the multipart body. The time argument is the original file's
     * last-modified time, passed in by the caller.
     */
    private void upLoadZipedFiles(File wavFile, int titleIndex, String title, int imageIndex, String imageName, long workBaseId, String path, boolean isWork, String time) {
        Map<String, Object> imageMap = new HashMap<>();
        RequestBody requestBody;
        imageMap.put("createTime", time);
        // Brand and model joined by a space, for example "google Pixel 7".
        imageMap.put("platform", (Build.BRAND + " " + android.os.Build.MODEL));
        if (wavFile.getPath().toLowerCase().endsWith(".mp4") || wavFile.getPath().toLowerCase().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), wavFile);
            String height = null;
            String width = null;
            // Video dimensions are read as strings from the container metadata. If setDataSource
            // or extraction throws, width and height stay null and the concatenation below turns
            // them into the text "null". The finally block frees the retriever on both paths.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(wavFile.getPath());// 本地视频的路径
                height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 获取视频的高度
                width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 获取视频的宽度
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            imageMap.put("width", String.valueOf(width + ""));
            imageMap.put("height", String.valueOf(height + ""));
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), wavFile);
            // A full decode gives the exact size. The bitmap is recycled right after reading it,
            // since only its dimensions are needed.
            Bitmap bitmap = BitmapFactory.decodeFile(wavFile.getPath());
            Log.e("up_load_", "BitmapFactory.decodeFile(wavFile.getPath()) =" + wavFile.getPath());
            if (bitmap != null) {
                imageMap.put("width", String.valueOf(bitmap.getWidth() + ""));
                imageMap.put("height", String.valueOf(bitmap.getHeight() + ""));
                bitmap.recycle();
            } else {
                try {
                    // This fallback runs when the full decode returns null. A bounds-only decode
                    // reads the header size without allocating pixels. For a file BitmapFactory
                    // cannot read at all, outWidth and outHeight stay at -1, and those values are
                    // sent.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(wavFile.getPath(), options);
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
            // The file name is URL-encoded as UTF-8 before it goes into the part header, so "step
            // 1.jpg" becomes "step+1.jpg".
            String filename = URLEncoder.encode(wavFile.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "施工报告"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            // workBaseId is added as a long, so it goes in as a number while the size fields are
            // strings.
            imageMap.put("workBaseId", workBaseId);
            NetWorkHttp.getApi().uploadFileAwsForonstruction(map, body, imageMap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3104") {

                        // A server error and a missing network both report a null bean with zero
                        // indices and an empty title. Only path and isWork are kept, so the view
                        // can still find the item by its path.
                        @Override
                        protected void showError(String error) {
                            mView.getAwsSoundIdSuccess(null, 0, "", 0, null, path, isWork);
                        }

                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // On success, every carried value goes back together with the returned
                            // file bean.
                            mView.getAwsSoundIdSuccess(awsFileBean, titleIndex, title, imageIndex, imageName, path, isWork);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.getAwsSoundIdSuccess(null, 0, "", 0, null, path, isWork);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadVoiceAws(File wavFile) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("audio/*"), wavFile);
        try {
            String filename = URLEncoder.encode(wavFile.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            Map<String, Object> hashMap = new HashMap<>();

            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "ANDROID_施工报告技师评论"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, body, hashMap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.getVoiceAws(false, null);
                        }

                        @Override
                        protected void showError(String error) {
                            mView.getVoiceAws(false, null);
                        }

                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            mView.getVoiceAws(true, awsFileBean);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveWorkProceudreInfo(ProcessNewBean processNewBean) {
        // Sends the whole edited bean. On success the view is told with no payload; a failed
        // request makes no view call.
        NetWorkHttp.getApi()
                .saveWorkProceudreInfo(processNewBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3177") {

                    @Override
                    protected void showError(String error) {
                    }

                    @Override
                    protected void onDone(Object processSnBeans) {
                        mView.saveWorkProceudreInfo();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

}
