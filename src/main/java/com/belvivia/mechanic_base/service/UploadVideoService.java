/*
 * Uploads a recorded video file in the background and reports its progress to the rest of the app.
 * onStartCommand registers a cancel receiver, starts the upload through the
 * X3UpLoadFileUtilsHelper singleton and installs a listener. Progress callbacks add bytes to
 * hasUpFileLength, send throttled broadcasts within the package, and store a VideoInfoBean as JSON
 * under "videoInfoBean". When the helper reports the upload initialised, getLiveInfoByUploadVideo
 * asks the backend to generate the live record, then broadcasts completion, deletes the local
 * record folders and stops the service. Other code shares the static flags in X3CameraConstant,
 * and each stopping path clears LIVE_UP_SERVICE_RUNNING.
 */
package com.belvivia.mechanic_base.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.common.GenerateLiveBean;
import com.belvivia.mechanic_base.bean.live.VideoInfoBean;
import com.belvivia.mechanic_base.bean.upload.X3UploadCompleteBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3NetUtils;
import com.belvivia.mechanic_base.utils.work.X3UpLoadFileUtilsHelper;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class UploadVideoService extends Service {

    private static final String TAG_LIVE_VIDEO = "live_video";
    public static Disposable disposable;
    /**
     * The cancel receiver clears this; while it is false, progress callbacks return before they
     * touch counters, broadcasts or storage.
     */
    public boolean isGoon = true;
    public Disposable disVideo;
    /**
     * Running total of uploaded bytes across the progress callbacks of one start, clamped to
     * allSize and reset to 0 by each onStartCommand that has a path.
     */
    private long hasUpFileLength;
    /**
     * The last contentLength the helper reported; the completion bean also uses it for both of its
     * lengths.
     */
    private long allSize;
    private long workBaseId;
    private Context context;
    private String path;
    /**
     * Lets "isshowred" be posted only once per service instance, because onCreate sets it and
     * onStartCommand does not reset it.
     */
    private boolean isInfo;
    private Myreceiver receiver;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isInfo = true;
        context = this;
        // Marks the service as running for other code that reads
        // X3CameraConstant.LIVE_UP_SERVICE_RUNNING.
        X3CameraConstant.LIVE_UP_SERVICE_RUNNING = true;
    }

    /**
     * currentLength from the previous progress callback, so that each callback adds only the
     * change since the last one.
     */
    private long upLoadingLen = 0;
    private int lastBroadcastProgress = -1;  // 记录上次广播的进度
    private long lastBroadcastTime = 0;      // 记录上次广播的时间
    /**
     * Milliseconds after which a progress broadcast goes out even when the whole percentage has
     * not changed.
     */
    private static final long MIN_BROADCAST_INTERVAL = 100L;

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.d(TAG_LIVE_VIDEO, "UploadVideoService onStartCommand: start");
        
        // onStartCommand can run several times on one instance, so the receiver from an earlier
        // start is unregistered before a new one is made and only one listens.
        if (receiver != null) {
            try {
                getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Receiver not registered, ignore
            }
        }
        // Listens for the "UploadVideoServiceBroadcast" action as a cancel request;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        receiver = new Myreceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UploadVideoServiceBroadcast");
        
        // 使用ContextCompat.registerReceiver统一处理不同Android版本，设置为不导出
        ContextCompat.registerReceiver(
                getApplicationContext(),
                receiver,
                filter,
                Context.RECEIVER_NOT_EXPORTED
        );
        isGoon = true;
        // The intent is null when the system restarts a sticky service, and with no path nothing
        // is uploaded; the receiver stays registered in either case.
        if (intent != null && intent.getStringExtra("path") != null) {
            final long carId = intent.getLongExtra("carId", 0L);
            workBaseId = intent.getLongExtra("workBaseId", 0L);
            path = intent.getStringExtra("path");
            // Resets the running total for the new file; upLoadingLen is reset later, by the first
            // callback flagged isFirst.
            hasUpFileLength = 0;
            Log.d(TAG_LIVE_VIDEO, "UploadVideoService: path=" + path + ", workBaseId=" + workBaseId + ", carId=" + carId);
            
            X3UpLoadFileUtilsHelper.getInstance().upLoadFile(path, workBaseId);
            // Replaces any earlier listener on the singleton and captures carId and workBaseId
            // from this start; onDestroy removes it.
            X3UpLoadFileUtilsHelper.getInstance().setOnFileUpLoadListener(new X3UpLoadFileUtilsHelper.OnFileUpLoadListener() {
                @Override
                public void onUpLoadInitListener(long id, String url, String upLoadFileName, X3UploadCompleteBean completeBean) {
                    Log.d(TAG_LIVE_VIDEO, "UploadVideoService onUpLoadInitListener: id=" + id + ", url=" + url);
                    // Passes the helper's resource id, url and complete bean to the backend call;
                    // the service stops itself only after that call succeeds.
                    getLiveInfoByUploadVideo(carId, true, id, workBaseId, url, upLoadFileName, completeBean);
                }

                @Override
                public void onUpLoadProgressListener(long currentLength, long contentLength, boolean isFirst, String upLoadFileName) {
                    Log.d(TAG_LIVE_VIDEO, "UploadVideoService onUpLoadProgressListener: currentLength=" + currentLength + ", contentLength=" + contentLength + ", isFirst=" + isFirst);


                    if (!isGoon) {
                        Log.d(TAG_LIVE_VIDEO, "UploadVideoService: isGoon=false, skip");
                        return;
                    }

                    allSize = contentLength;//总长度
                    // Callbacks flagged isFirst count currentLength again from zero, so the
                    // baseline is reset. Example: with contentLength 1000, an isFirst call at 200
                    // gives a total of 200, and a call at 500 adds 300 to reach 500. A later
                    // isFirst call at 100 adds 100, so the total is 600, which is 60 percent.
                    if (isFirst) {
                        upLoadingLen = 0;
                    }
                    hasUpFileLength += (currentLength - upLoadingLen);
                    upLoadingLen = currentLength;

                    // Clamping keeps the percentage at or below 100 when the summed changes pass
                    // the reported length.
                    if (hasUpFileLength > allSize) {
                        hasUpFileLength = allSize;
                    }
                    Log.d(TAG_LIVE_VIDEO, "UploadVideoService: hasUpFileLength=" + hasUpFileLength + ", allSize=" + allSize);

                    // The resource and status fields are 0 here; only the completion path fills in
                    // the resource id.
                    VideoInfoBean videoInfoBean = new VideoInfoBean(hasUpFileLength, contentLength, path, workBaseId, 0, 0, upLoadFileName);

                    // 计算当前进度百分比（用于节流判断）
                    int currentProgress = allSize > 0 ? (int) (hasUpFileLength * 100 / allSize) : 0;
                    // A broadcast goes out when the whole percent changes, when 100 ms have
                    // passed, when nothing has been sent yet (-1), or when the total reaches
                    // allSize. Because the percent is an integer, 999 of 1000 bytes still counts
                    // as 99.
                    long currentTime = System.currentTimeMillis();
                    
                    // 节流策略：
                    // 1. 进度百分比变化时发送
                    // 2. 距离上次广播超过100ms时发送
                    // 3. 首次广播时发送
                    // 4. 上传完成时发送
                    boolean shouldBroadcast = currentProgress != lastBroadcastProgress
                                            || (currentTime - lastBroadcastTime) >= MIN_BROADCAST_INTERVAL
                                            || lastBroadcastProgress == -1
                                            || hasUpFileLength >= allSize;
                    
                    // The broadcast is limited to this package and uses the service class name as
                    // its action; the completion broadcast uses the same action with "complete"
                    // set to true.
                    if (shouldBroadcast) {
                        lastBroadcastProgress = currentProgress;
                        lastBroadcastTime = currentTime;
                        
                        Intent intent = new Intent();
                        intent.putExtra("complete", false);
                        intent.putExtra("VideoInfoBean", videoInfoBean);
                        intent.setAction(UploadVideoService.class.getName());
                        intent.setPackage(getPackageName());
                        Log.d(TAG_LIVE_VIDEO, "UploadVideoService: sending broadcast, progress=" + currentProgress + "%, action=" + UploadVideoService.class.getName());
                        sendBroadcast(intent);
                    } else {
                        Log.d(TAG_LIVE_VIDEO, "UploadVideoService: skip broadcast, progress=" + currentProgress + "% unchanged");
                    }
                    // The bean is stored on every callback, even when the broadcast is skipped, so
                    // the stored progress stays current.
                    SpHelper.saveData("videoInfoBean", new Gson().toJson(videoInfoBean));
                    if (videoInfoBean.contentLength == videoInfoBean.currentLength) {
                        SpHelper.saveData("videoInfoBean", new Gson().toJson(videoInfoBean));
                    } else {
                        // When the network type is 0, the stored bean gets status 1 and
                        // "iscancelshowred" is posted instead of "isshowred".
                        if (X3NetUtils.getNetWorkType(context) == 0) {
                            videoInfoBean.status = 1;
                            EventBus.getDefault().post("iscancelshowred");
                            SpHelper.saveData("videoInfoBean", new Gson().toJson(videoInfoBean));
                        } else {
                            if (isInfo) {
                                EventBus.getDefault().post("isshowred");
                                SpHelper.saveData("workBaseId" + workBaseId, workBaseId);
                                isInfo = false;
                            }
                        }
                    }

                }
            });
        } else {
            Log.e(TAG_LIVE_VIDEO, "UploadVideoService: intent is null or path is null");
        }
        // The base Service implementation chooses the restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * completeBean and its resourceInfo must not be null, because onDone reads the cover URL from
     * them.
     */
    public void getLiveInfoByUploadVideo(long carId, boolean isCarOwnerRequired, long resourceId, final long workBaseId, final String url, final String upLoadFileName, X3UploadCompleteBean completeBean) {

        NetWorkHttp.getApi().generateLiveInfoByUploadVideo(carId, isCarOwnerRequired, resourceId, workBaseId)
                .compose(RxSchedulersHelper.<GenerateLiveBean>defaultComposeRequest())
                .subscribe(new HttpCallBack<GenerateLiveBean>("3189") {

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(GenerateLiveBean generateLiveBean) {
                        System.out.println("上传成功了  ");

                        // On success the loading flag is cleared and both local record folders are
                        // removed before completion is reported.
                        X3CameraConstant.LIVE_UP_LOADING_VIDEO = false;
                        X3FileUtils.deleteDir(X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.ALONE_LIVE_RECORD_VIDEO_MERGE));
                        X3FileUtils.deleteDir(X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.ALONE_LIVE_RECORD_VIDEO_UP_LOAD));

                        // Both lengths are allSize, the resource id comes from the backend and the
                        // cover URL from the helper; the path field holds the uploaded url, not
                        // the local file path.
                        VideoInfoBean videoInfoBean = new VideoInfoBean(allSize, allSize, url, workBaseId, generateLiveBean.uploadVideoResourceId, 0, upLoadFileName, completeBean.resourceInfo.coverResourceUrl);
                        Intent intent = new Intent();
                        intent.putExtra("VideoInfoBean", videoInfoBean);
                        intent.putExtra("complete", true);
                        intent.setAction(UploadVideoService.class.getName());
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        
                        // The stored bean is replaced by the finished one, the work id is kept and
                        // the per-id "live_rec_video" flag is cleared.
                        SpHelper.saveData("videoInfoBean", "");
                        SpHelper.saveData("videoInfoBean", new Gson().toJson(videoInfoBean));
                        SpHelper.saveData("workBaseId" + workBaseId, workBaseId);
                        SpHelper.saveData("live_rec_video"+workBaseId, false);
                        EventBus.getDefault().post("iscancelshowred");

                        // Unregisters before stopSelf; onDestroy then tries again and catches the
                        // IllegalArgumentException this raises.
                        if (receiver != null) {
                            try {
                                getApplicationContext().unregisterReceiver(receiver);
                            } catch (IllegalArgumentException e) {
                                // Receiver not registered, ignore
                            }
                        }
                        X3CameraConstant.LIVE_UP_SERVICE_RUNNING = false;
                        stopSelf();
                    }

                    // Keeps the request's disposable so the cancel receiver can dispose it; the
                    // flags are cleared but the service keeps running.
                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        super.onCancelNet(disposable);
                        disVideo = disposable;

                        X3CameraConstant.LIVE_UP_LOADING_VIDEO = false;
                        SpHelper.saveData("live_rec_video"+workBaseId, false);
                    }

                    // With no network the helper is told the upload failed, and the service is not
                    // stopped here.
                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        X3CameraConstant.LIVE_UP_LOADING_VIDEO = false;
                        SpHelper.saveData("live_rec_video"+workBaseId, false);
                        X3UpLoadFileUtilsHelper.getInstance().setUploadFail();

                    }

                    // On an error the stored bean is cleared, the per-id work key is set to 0 and
                    // the helper's upload is marked failed, without stopping the service.
                    @Override
                    protected void showError(String errMsg) {
                        SpHelper.saveData("videoInfoBean", "");
                        SpHelper.saveData("workBaseId" + workBaseId, 0);
                        SpHelper.saveData("live_rec_video"+workBaseId, false);

                        X3CameraConstant.LIVE_UP_LOADING_VIDEO = false;

                        EventBus.getDefault().post("iscancelshowred");

                        X3UpLoadFileUtilsHelper.getInstance().setUploadFail();
                    }
                });


    }

    /**
     * Cancels the work: it disposes each non-null disposable, turns off progress handling, sets
     * the per-id work key to 0 and stops the service; if neither disposable is set, the broadcast
     * does nothing.
     */
    private class Myreceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            // disposable is static, so all instances share it; if both it and disVideo are set,
            // both blocks run and the second unregister call is caught.
            if (disposable != null) {
                disposable.dispose();
                EventBus.getDefault().post("iscancelshowred");
                System.out.println("删除了");
                isGoon = false;
                SpHelper.saveData("workBaseId" + workBaseId, 0);

                if (receiver != null) {
                    try {
                        getApplicationContext().unregisterReceiver(receiver);
                    } catch (IllegalArgumentException e) {
                        // Receiver not registered, ignore
                    }
                }
                X3CameraConstant.LIVE_UP_SERVICE_RUNNING = false;
                stopSelf();
            }

            if (disVideo != null) {
                disVideo.dispose();
                EventBus.getDefault().post("iscancelshowred");
                System.out.println("删除了");
                SpHelper.saveData("workBaseId" + workBaseId, 0);
                isGoon = false;
                if (receiver != null) {
                    try {
                        getApplicationContext().unregisterReceiver(receiver);
                    } catch (IllegalArgumentException e) {
                        // Receiver not registered, ignore
                    }
                }
                X3CameraConstant.LIVE_UP_SERVICE_RUNNING = false;
                stopSelf();
            }

        }
    }

    /**
     * Clearing the listener keeps the singleton helper from calling back into this destroyed
     * service.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            try {
                getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // Receiver not registered, ignore
            }
            receiver = null;
        }
        X3UpLoadFileUtilsHelper.getInstance().setOnFileUpLoadListener(null);
        X3CameraConstant.LIVE_UP_SERVICE_RUNNING = false;
    }
}
