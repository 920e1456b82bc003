/*
 * Uploads a recorded video file to a server in 3 MB parts through three requests: initUpload
 * obtains an upload id, upLoadParams copies one part into a temp file and posts it with its index,
 * id and MD5, and the success handler of each part either sends the next part or calls
 * completeUpload. Progress state lives in fields of one shared instance, so upLoadFile has to run
 * before upLoadParams or retryUpLoad can reuse the path, id and counts. The last finished part
 * index is saved in SpHelper under a key built from workBaseId and the upload id. A JSON
 * VideoInfoBean saved at start is rewritten with status 1 by setUploadFail, which also posts an
 * event and sends a broadcast.
 */
package com.belvivia.mechanic_base.utils.work;

import android.content.Intent;
import android.util.Log;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.live.VideoInfoBean;
import com.belvivia.mechanic_base.bean.upload.X3InitUploadBean;
import com.belvivia.mechanic_base.bean.upload.X3RetryUploadBean;
import com.belvivia.mechanic_base.bean.upload.X3UploadCompleteBean;
import com.belvivia.mechanic_base.bean.upload.X3UploadCompleteRequestBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.service.UploadVideoService;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3FileRequestBody;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3NetUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class X3UpLoadFileUtilsHelper {

    /**
     * Log tag shared by the init and part-upload steps; setUploadFail logs under a different tag.
     */
    private static final String TAG_LIVE_VIDEO = "live_video";

    /**
     * Set by upLoadFile; name and length feed the progress callback and the complete request.
     */
    private File upLoadFile;        // 上传的文件
    private String upLoadFileName;  // 文件名
    private long upFileLength;      // 文件大小

    /**
     * 单例模式实现
     */
    private X3UpLoadFileUtilsHelper() {
    }

    /**
     * Holder idiom: the JVM creates the instance once, on the first getInstance call, so all
     * callers share the upload fields below.
     */
    private static class SingleInstance {
        private static final X3UpLoadFileUtilsHelper instance = new X3UpLoadFileUtilsHelper();
    }

    public static X3UpLoadFileUtilsHelper getInstance() {
        return X3UpLoadFileUtilsHelper.SingleInstance.instance;
    }

    /**
     * Callbacks for the screen that started the upload; onUpLoadInitListener fires only after
     * completeUpload returns resource info.
     */
    public interface OnFileUpLoadListener {
        //上传完成回调
        void onUpLoadInitListener(long resourceId, String videoUrl, String fileName, X3UploadCompleteBean uploadCompleteBean);

        //上传进度监听
        void onUpLoadProgressListener(long currentLength, long contentLength, boolean isFirst, String upLoadFileName);
    }

    /**
     * Single listener; a new setOnFileUpLoadListener call replaces it, and while null all
     * callbacks are skipped.
     */
    private OnFileUpLoadListener listener;

    //根据块的位置读取不同的文件数据
    private byte[] getBlock(long offset, File file, int blockSize) {
        //小于blockSize 重新定义一个byte[]读取 (最后一次读取分片的大小)。
        byte[] result = new byte[blockSize];
        try {
            // Reads up to blockSize bytes starting at offset. For a 7 MB file and part 3, the
            // offset is 6 MB and only 1 MB remains, so the read is shorter and the bytes are
            // copied into a right-sized array. A read at or past the end returns -1 and gives
            // null, as does any exception.
            try (RandomAccessFile accessFile = new RandomAccessFile(file, "r")) {
                accessFile.seek(offset);
                int readSize = accessFile.read(result);
                if (readSize == -1) {
                    return null;
                } else if (readSize == blockSize) {
                    return result;
                } else {
                    byte[] tmpByte = new byte[readSize];
                    System.arraycopy(result, 0, tmpByte, 0, readSize);
                    return tmpByte;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化上传，获取上传需要的uploadId
     */
    public void initUpload(String filePath) {
        android.util.Log.d(TAG_LIVE_VIDEO, "initUpload: start, filePath=" + filePath);
        // Asks the server for an upload id; every part and the final complete request carry this
        // id.
        NetWorkHttp.getApi().initUpload()
                .compose(RxSchedulersHelper.<X3InitUploadBean>defaultComposeRequest())
                .subscribe(new HttpCallBack<X3InitUploadBean>("3355") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(X3InitUploadBean initUploadBean) {
                        android.util.Log.d(TAG_LIVE_VIDEO, "initUpload: onDone, uploadId=" + initUploadBean.uploadId);
                        // Stored so the part callbacks and retryUpLoad can send later parts under
                        // the same id.
                        upLoadId = initUploadBean.uploadId;
                        // Part numbers start at 1; when no index was saved under this workBaseId
                        // and upload id, the default 1 starts at the first part.
                        currentPartIndex = (int) SpHelper.getData("upBlockIndex" + workBaseId + "" + upLoadId, 1);
                        android.util.Log.d(TAG_LIVE_VIDEO, "initUpload: currentPartIndex=" + currentPartIndex + ", partTotalCount=" + partTotalCount);
                        //初始化上传成功，上传文件
                        upLoadParams(filePath, currentPartIndex, initUploadBean.uploadId);
                    }

                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        super.onCancelNet(disposable);
                        android.util.Log.d(TAG_LIVE_VIDEO, "initUpload: onCancelNet");
                    }

                    @Override
                    protected void showError(String message) {
                        android.util.Log.e(TAG_LIVE_VIDEO, "initUpload: showError=" + message);
                        // Clears the global uploading flag before the failure record and broadcast
                        // are written.
                        X3CameraConstant.LIVE_UP_LOADING_VIDEO = false;
                        setUploadFail();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        android.util.Log.e(TAG_LIVE_VIDEO, "initUpload: NoNetCallBack - no network");
                    }
                });
    }

    //当前的块数
    private int currentPartIndex;
    //总共块数
    private long partTotalCount;

    private String upLoadId;
    //文件路径
    private String upLoadFilePath;

    private long workBaseId;

    //每块大小3M
    private int partSize = 3 * 1024 * 1024;

    /**
     * Entry point: derives file size and part count, requests an upload id, then stores a status 0
     * record that setUploadFail later reads back.
     */
    public void upLoadFile(String filePath, long workBaseId) {
        android.util.Log.d(TAG_LIVE_VIDEO, "upLoadFile: start, filePath=" + filePath + ", workBaseId=" + workBaseId);
        this.upLoadFilePath = filePath;
        this.workBaseId = workBaseId;
        upLoadFile = new File(filePath);
        upFileLength = upLoadFile.length();
        upLoadFileName = upLoadFile.getName();
        // Ceiling division: a 7340032-byte file gives 2 whole 3145728-byte parts plus a
        // 1048576-byte remainder, so 3 parts; an empty file gives 0.
        partTotalCount = upFileLength / partSize + (upFileLength % partSize > 0 ? 1 : 0);
        android.util.Log.d(TAG_LIVE_VIDEO, "upLoadFile: fileLength=" + upFileLength + " bytes (" + (upFileLength / 1024 / 1024) + "MB), partSize=" + (partSize / 1024 / 1024) + "MB, partTotalCount=" + partTotalCount);
        // The request runs through RxJava, so its callbacks can run after the record below is
        // saved.
        initUpload(filePath);
        //保存录制信息到本地
        VideoInfoBean videoInfoBean = new VideoInfoBean(0, upFileLength, filePath, workBaseId, 0, 0, upLoadFileName);
        SpHelper.saveData("videoInfoBean", new Gson().toJson(videoInfoBean));
    }

    /**
     * Reset to true for each part, so the first progress callback of each part reports isFirst
     * true and later ones false.
     */
    boolean isFirstUpload = true;

    //当前分片的临时文件
    private File upLoadTmpFile;

    /**
     * Clearing the reference after deleting makes repeat calls from the success and error paths do
     * nothing.
     */
    private void deleteTmpFile() {
        if (upLoadTmpFile != null) {
            upLoadTmpFile.delete();
            upLoadTmpFile = null;
        }
    }

    //每块文件上传
    private void upLoadParams(String filePath, final int partIndex, String uploadId) {
        android.util.Log.d(TAG_LIVE_VIDEO, "upLoadParams: start, partIndex=" + partIndex + "/" + partTotalCount + ", uploadId=" + uploadId);

        //先截取每块的文件
        File file = new File(filePath);
        // The cast to long keeps the offset from overflowing int: part 3 starts at 2 * 3145728 =
        // 6291456, and parts past about 683 would pass 2^31.
        byte[] upStream = getBlock((partIndex - 1) * (long) partSize, file, partSize);
        // Returns without touching the uploading flag or the failure record, so the chain simply
        // stops here.
        if (upStream == null) {
            android.util.Log.e(TAG_LIVE_VIDEO, "upLoadParams: getBlock returned null");
            return;
        }
        android.util.Log.d(TAG_LIVE_VIDEO, "upLoadParams: block size=" + upStream.length + " bytes");

        File tmpFile = null;
        // Temp name is the upload storage directory plus the current time in milliseconds.
        String tmpPath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(),
                X3FileUtils.ALONE_LIVE_RECORD_VIDEO_UP_LOAD)
                + System.currentTimeMillis();
        tmpFile = new File(tmpPath);
        // Kept in a field so the upload callbacks, which do not receive the file, can delete it.
        upLoadTmpFile = tmpFile;
        try (OutputStream fos = new FileOutputStream(tmpFile)) {
            fos.write(upStream);
            fos.flush();
            android.util.Log.d(TAG_LIVE_VIDEO, "upLoadParams: tmp file created, size=" + tmpFile.length());
        } catch (Exception e) {
            android.util.Log.e(TAG_LIVE_VIDEO, "upLoadParams: write tmp file error", e);
            e.printStackTrace();
            deleteTmpFile();
            X3CameraConstant.LIVE_UP_LOADING_VIDEO = false;
            setUploadFail();
            return;
        }

        isFirstUpload = true;

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("video/*"), tmpFile);
        // Wraps the part body to report bytes written; currentLength counts within this part,
        // while upFileLength is the whole file.
        X3FileRequestBody fileRequestBody = new X3FileRequestBody(requestFile, new X3FileRequestBody.LoadingListener() {
            @Override
            public void onProgress(long currentLength, long contentLength) {
                android.util.Log.d(TAG_LIVE_VIDEO, "upLoadParams onProgress: currentLength=" + currentLength + ", contentLength=" + contentLength + ", partIndex=" + partIndex);
                if (listener != null) {
                    listener.onUpLoadProgressListener(currentLength, upFileLength, isFirstUpload, upLoadFileName);
                    isFirstUpload = false;
                }
            }
        });
        try {
            // The form filename is the original file's name, not the temp file's.
            String filename = URLEncoder.encode(file.getName(), "UTF-8");
            //创建MultipartBody.Part  file 参数名data 上传的文件名filename
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("data", filename, fileRequestBody);

            //其他字段参数
            Map<String, RequestBody> map = new HashMap<>();
            //分片序号
            Map<String, String> pMap = new HashMap<>();
            pMap.put("partIndex", partIndex + "");
            //uploadId
            pMap.put("uploadId", uploadId);
            //md5
            pMap.put("md5", X3MD5Utils.getFileMD5(upStream));
            // Any exception here, including from encoding, is only printed, leaving no failure
            // status.
            upLoadFile(map, fileBody, pMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts one part; on success it drives the next step of the chain, on error it marks the
     * upload failed.
     */
    public void upLoadFile(Map<String, RequestBody> map, MultipartBody.Part fileBody, Map<String, String> pMap) {
        NetWorkHttp.getApi().uploadPart(map, fileBody, pMap)
                .compose(RxSchedulersHelper.<Object>defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3356") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object awsFileBean) {
                        // The temp copy is deleted as soon as the server accepts the part.
                        deleteTmpFile();
                        // 无网络时不继续上传
                        if (X3NetUtils.getNetWorkType(X3MyApp.getInstance().getApp()) == 0) {
                            return;
                        }
                        // With 3 parts: after part 1, index 1 is saved and part 2 starts; after
                        // part 3 the index equals 3, so completeUpload runs and the saved index
                        // goes back to 1.
                        if (currentPartIndex < partTotalCount) {
                            SpHelper.saveData("upBlockIndex" + workBaseId + "" + upLoadId, currentPartIndex);
                            currentPartIndex++;
                            upLoadParams(upLoadFilePath, currentPartIndex, upLoadId);
                        } else {
                            completeUpload(upLoadId);
                            SpHelper.saveData("upBlockIndex" + workBaseId + "" + upLoadId, 1);
                        }
                    }

                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        super.onCancelNet(disposable);
                    }

                    @Override
                    protected void showError(String message) {
                        // Unlike the no-network case, this marks the whole upload failed and
                        // clears the uploading flag.
                        deleteTmpFile();
                        X3CameraConstant.LIVE_UP_LOADING_VIDEO = false;
                        setUploadFail();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // Only the temp file is removed; the flag and failure record stay
                        // unchanged.
                        super.NoNetCallBack();
                        deleteTmpFile();
                    }
                });

    }


    //失败之后 重新上传
    public void retryUpLoad(X3RetryUploadBean retryUploadBean) {
        // Within the same process the fields are still set, so the current part is resent under
        // the existing upload id; otherwise the upload restarts from the bean's path and
        // workBaseId and requests a new id.
        if (!X3StringUtils.isEmpty(upLoadId) &&
                !X3StringUtils.isEmpty(upLoadFilePath)) {
            upLoadParams(upLoadFilePath, currentPartIndex, upLoadId);
        } else {
            upLoadFile(retryUploadBean.path, retryUploadBean.workBaseId);
        }
    }

    //完成上传
    public void completeUpload(String uploadId) {
        // Tells the server all parts are sent; the original file name and "video" type go with it.
        X3UploadCompleteRequestBean upBean = new X3UploadCompleteRequestBean();
        upBean.uploadId = uploadId;
        upBean.mimeType = "video";
        upBean.originalFileName = upLoadFileName;
        NetWorkHttp.getApi().completeUpload(upBean)
                .compose(RxSchedulersHelper.<X3UploadCompleteBean>defaultComposeRequest())
                .subscribe(new HttpCallBack<X3UploadCompleteBean>("3357") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(X3UploadCompleteBean uploadCompleteBean) {
                        // Without resource info nothing is reported and the uploading flag keeps
                        // its value.
                        if (uploadCompleteBean != null
                                && uploadCompleteBean.resourceInfo != null) {
                            if (X3UpLoadFileUtilsHelper.this.listener != null) {
                                X3UpLoadFileUtilsHelper.this.listener.onUpLoadInitListener(
                                        uploadCompleteBean.resourceInfo.resourceId,
                                        uploadCompleteBean.resourceInfo.url,
                                        upLoadFileName,
                                        uploadCompleteBean);
                            }
                        }
                    }

                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        super.onCancelNet(disposable);
                        // A cancelled complete request clears the flag but writes no failure
                        // record.
                        X3CameraConstant.LIVE_UP_LOADING_VIDEO = false;
                    }

                    @Override
                    protected void showError(String message) {
                        X3CameraConstant.LIVE_UP_LOADING_VIDEO = false;
                        setUploadFail();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        X3CameraConstant.LIVE_UP_LOADING_VIDEO = false;
                        setUploadFail();
                    }
                });
    }

    /**
     * Needed before upLoadFile if the caller wants progress and completion callbacks.
     */
    public void setOnFileUpLoadListener(OnFileUpLoadListener listener) {
        this.listener = listener;
    }

    /**
     * 更新失败状态
     */
    public void setUploadFail() {
        // Reads the record upLoadFile saved under "videoInfoBean"; status 1 marks the failure.
        String data = (String) SpHelper.getData("videoInfoBean", "");
        Gson gson = new Gson();
        VideoInfoBean videoInfoBean = gson.fromJson(data, VideoInfoBean.class);
        videoInfoBean.status = 1L;
        SpHelper.saveData("videoInfoBean", new Gson().toJson(videoInfoBean));
        // Posts a plain string event for subscribers listening for this value.
        EventBus.getDefault().post("iscancelshowred");
        //通知界面更新状态
        Intent intent = new Intent();
        intent.putExtra("complete", false);
        intent.putExtra("VideoInfoBean", videoInfoBean);
        // Uses the service class name as the action, so receivers registered for it get
        // complete=false and the updated bean.
        intent.setAction(UploadVideoService.class.getName());
        X3MyApp.getInstance().getApp().sendBroadcast(intent);
        android.util.Log.e("up_load_service", "fail  send broadcast 1111======");
    }
}
