/*
 * Uploads voice and other files to the voice bucket, triggers server-side answer generation, and
 * polls for its result. Two upLoadFiles overloads build the same multipart request and differ only
 * in the type of request code and in which listener hears the result: the int version notifies
 * listener, the String version notifies onOnlyLocalVoiceUpLoadListener, and both report failure as
 * a null AwsFileBean. voiceGenerateDetectionAnswerStreamPC starts generation and signals
 * completion whatever the outcome, while getVoiceGenerateDetectionAnswerStreamRestMove fetches the
 * result and reports only successes. startPolling repeats that fetch on a daemon scheduler thread
 * at a fixed delay until stopPolling cancels it and shuts the scheduler down. Because start and
 * stop are synchronized on the shared singleton and start always stops first, at most one polling
 * schedule exists at a time.
 */
package com.belvivia.mechanic_base.utils.upload;

import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3AnswerStreamRestBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UpLoadVoiceHelper {

    /**
     * Tag for the polling log messages below.
     */
    private static final String TAG = "UpLoadVoiceHelper";

    private static class SingleInstance {
        /**
         * Created only on the first getInstance call, when the holder class is initialised.
         */
        private static final UpLoadVoiceHelper mInstance = new UpLoadVoiceHelper();
    }

    public static UpLoadVoiceHelper getInstance() {
        return SingleInstance.mInstance;
    }

    public interface OnVoiceUpLoadListener {
        /**
         * awsFileBean is null when the upload failed, which is how callers tell failure from
         * success.
         */
        void onVoiceUpLoadListener(AwsFileBean awsFileBean, String originPath, int requestCode);
    }

    /**
     * Receives results only from the int request-code overload of upLoadFiles.
     */
    public UpLoadVoiceHelper.OnVoiceUpLoadListener listener;

    public interface OnOnlyLocalVoiceUpLoadListener {
        /**
         * Counterpart for the String request-code overload; a null bean again means failure.
         */
        void onVoiceUpLoadListener(AwsFileBean awsFileBean, String originPath, String requestCode);
        /**
         * Fired when the generation request ends, whether it succeeded, failed or had no network.
         */
        void onVoiceGenerateDetectionAnswerStreamPCDone();
        /**
         * Fired only for successful poll responses; failed fetches never reach it.
         */
        void onVoiceGenerateDetectionAnswerStreamRestMove(X3AnswerStreamRestBean x3AnswerStreamRestBean);
    }

    /**
     * Shared by the String upload, the generation call and every poll. While it is null, all of
     * their results are dropped.
     */
    public OnOnlyLocalVoiceUpLoadListener onOnlyLocalVoiceUpLoadListener;

    /**
     * 上传文件
     *
     */
    public synchronized void upLoadFiles(String originPath, int requestCode) {
        final File imgFile = new File(originPath);
        RequestBody requestBody;
        String lowerPath = imgFile.getPath().toLowerCase();
        if (lowerPath.endsWith(".mp4") || lowerPath.endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
        } else if (lowerPath.endsWith(".pdf")) {
            requestBody = RequestBody.create(MediaType.parse("application/pdf"), imgFile);
        } else if (lowerPath.endsWith(".aac")) {
            requestBody = RequestBody.create(MediaType.parse("audio/aac"), imgFile);
        } else if (lowerPath.endsWith(".m4a")) {
            requestBody = RequestBody.create(MediaType.parse("audio/mp4"), imgFile);
        } else if (lowerPath.endsWith(".mp3")) {
            requestBody = RequestBody.create(MediaType.parse("audio/mpeg"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        }

        String filename = null;
        try {
            // Percent-encodes the name as UTF-8, so "note 1.aac" goes out as "note+1.aac".
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> params = new HashMap<>();
            params.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "resource"));
            // Same fields as the picture uploads, except that the bucket is SERVICE_VOICE.
            params.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_VOICE"));
            NetWorkHttp.getApi().uploadFileAws(params, fileBody, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // With no listener set, a successful upload is silently ignored.
                            if (listener != null){
                                listener.onVoiceUpLoadListener(awsFileBean, originPath, requestCode);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            if (listener != null){
                                // No network and server errors both report through the same method
                                // with a null bean.
                                listener.onVoiceUpLoadListener(null, originPath, requestCode);
                            }
                        }

                        @Override
                        protected void showError(String error) {
                            if (listener != null){
                                listener.onVoiceUpLoadListener(null, originPath, requestCode);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this branch is not expected; if it ran, no
            // request and no callback would follow.
            e.printStackTrace();
        }
    }

    /**
     * 上传文件结束后回调的监听
     *
     * @param listener
     */
    public void setOnVoiceUpLoadListener(UpLoadVoiceHelper.OnVoiceUpLoadListener listener) {
        // Replaces the listener for the int overload; the String overload's listener is set
        // separately.
        this.listener = listener;
    }


    /**
     * 上传文件
     *
     */
    public synchronized void upLoadFiles(String originPath, String requestCode) {
        // Uses the same case-insensitive MIME choice as the int overload; only the request code
        // type and the listener receiving the result differ.
        final File imgFile = new File(originPath);
        RequestBody requestBody;
        String lowerPath = imgFile.getPath().toLowerCase();
        if (lowerPath.endsWith(".mp4") || lowerPath.endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
        } else if (lowerPath.endsWith(".pdf")) {
            requestBody = RequestBody.create(MediaType.parse("application/pdf"), imgFile);
        } else if (lowerPath.endsWith(".aac")) {
            requestBody = RequestBody.create(MediaType.parse("audio/aac"), imgFile);
        } else if (lowerPath.endsWith(".m4a")) {
            requestBody = RequestBody.create(MediaType.parse("audio/mp4"), imgFile);
        } else if (lowerPath.endsWith(".mp3")) {
            requestBody = RequestBody.create(MediaType.parse("audio/mpeg"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        }

        String filename = null;
        try {
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> params = new HashMap<>();
            params.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "resource"));
            params.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_VOICE"));
            NetWorkHttp.getApi().uploadFileAws(params, fileBody, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            if (onOnlyLocalVoiceUpLoadListener != null){
                                // requestCode comes back exactly as the caller passed it, so
                                // string identifiers can be used to match replies.
                                onOnlyLocalVoiceUpLoadListener.onVoiceUpLoadListener(awsFileBean, originPath, requestCode);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            if (onOnlyLocalVoiceUpLoadListener != null){
                                // Failure is reported as a null bean, the same as in the int
                                // overload.
                                onOnlyLocalVoiceUpLoadListener.onVoiceUpLoadListener(null, originPath, requestCode);
                            }
                        }

                        @Override
                        protected void showError(String error) {
                            if (onOnlyLocalVoiceUpLoadListener != null){
                                onOnlyLocalVoiceUpLoadListener.onVoiceUpLoadListener(null, originPath, requestCode);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends dto to start generation. On success, server error or no network alike, it calls only
     * the done callback and does not pass on the response bean, so the listener cannot tell these
     * outcomes apart.
     */
    public void voiceGenerateDetectionAnswerStreamPC(VoiceUpLoadRetryBean dto){
        NetWorkHttp.getApi().voiceGenerateDetectionAnswerStreamPC(dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<VivioAssociateAudioResultBean>(HttpStatusHelper.getHttpUrlCode("voiceDetection/voiceGenerateDetectionAnswerStreamPC")) {
                    @Override
                    protected void onDone(VivioAssociateAudioResultBean headerBean) {
                        if (onOnlyLocalVoiceUpLoadListener != null){
                            onOnlyLocalVoiceUpLoadListener.onVoiceGenerateDetectionAnswerStreamPCDone();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        if (onOnlyLocalVoiceUpLoadListener != null){
                            onOnlyLocalVoiceUpLoadListener.onVoiceGenerateDetectionAnswerStreamPCDone();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (onOnlyLocalVoiceUpLoadListener != null){
                            onOnlyLocalVoiceUpLoadListener.onVoiceGenerateDetectionAnswerStreamPCDone();
                        }
                    }
                });
    }

    /**
     * Also receives the poll results, so it should be set before startPolling if those results
     * matter.
     */
    public void setOnOnlyLocalVoiceUpLoadListener(OnOnlyLocalVoiceUpLoadListener onOnlyLocalVoiceUpLoadListener) {
        this.onOnlyLocalVoiceUpLoadListener = onOnlyLocalVoiceUpLoadListener;
    }

    /**
     * One fetch of the generated answer. showError does nothing and the no-network path only runs
     * the base handling, so a failed fetch stays silent and the next poll tick simply asks again.
     */
    public void getVoiceGenerateDetectionAnswerStreamRestMove(long workBaseId, String uploadId){
        NetWorkHttp.getApi().getVoiceGenerateDetectionAnswerStreamRestMove(workBaseId, uploadId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3AnswerStreamRestBean>(HttpStatusHelper.getHttpUrlCode("voiceDetection/getVoiceGenerateDetectionAnswerStreamRestMove")) {
                    @Override
                    protected void onDone(X3AnswerStreamRestBean answerStreamRestBean) {
                        if (onOnlyLocalVoiceUpLoadListener != null){
                            onOnlyLocalVoiceUpLoadListener.onVoiceGenerateDetectionAnswerStreamRestMove(answerStreamRestBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    /**
     * 默认的轮询间隔（秒）
     */
    public static final int DEFAULT_INTERVAL_SECONDS = 10;
    
    /**
     * 轮询调度器
     */
    private ScheduledExecutorService pollingScheduler;
    
    /**
     * 轮询任务引用
     */
    private ScheduledFuture<?> pollingFuture;
    
    /**
     * 当前轮询的参数
     */
    private long currentWorkBaseId;
    /**
     * Each poll tick reads these fields rather than captured copies, and stopPolling resets them
     * to 0 and null.
     */
    private String currentUploadId;
    
    /**
     * 开始轮询方法
     * 每隔 intervalSeconds 秒调用一次 getVoiceGenerateDetectionAnswerStreamRestMove 方法
     * 
     * @param workBaseId 作业基础ID
     * @param uploadId 上传ID
     * @param intervalSeconds 轮询间隔时间（秒）
     */
    public synchronized void startPolling(long workBaseId, String uploadId, long intervalSeconds) {
        // 如果已经在轮询中，先停止旧的轮询
        stopPolling();
        
        // 保存参数
        this.currentWorkBaseId = workBaseId;
        // These are assigned after stopPolling because stopPolling clears them to 0 and null;
        // assigning them first would make the new polling run with cleared values.
        this.currentUploadId = uploadId;

        
        // 创建新的调度器
        pollingScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
            // Daemon, so a leftover polling thread does not keep the process alive; the fixed name
            // identifies it among threads.
            Thread thread = new Thread(r, "voice-upload-polling");
            thread.setDaemon(true);
            return thread;
        });
        
        // 记录开始轮询日志
        X3LogUtils.e(TAG, String.format("🔄 开始轮询: workBaseId=%d, uploadId=%s, 间隔=%d秒", 
                workBaseId, uploadId, intervalSeconds));
        
        // 启动定时任务，每 intervalSeconds 秒执行一次
        pollingFuture = pollingScheduler.scheduleWithFixedDelay(
            () -> {
                // With intervalSeconds 10 and a start at t=0, the first tick runs at about t=10
                // and each later tick 10 seconds after the previous one ends. The catch matters
                // because an exception escaping the task would stop all later runs under
                // scheduleWithFixedDelay.
                try {
                    // 记录每次轮询执行日志
                    X3LogUtils.e(TAG, String.format("⏱️ 执行轮询: workBaseId=%d, uploadId=%s", 
                            currentWorkBaseId, currentUploadId));
                    
                    // 执行轮询调用
                    getVoiceGenerateDetectionAnswerStreamRestMove(currentWorkBaseId, currentUploadId);
                } catch (Exception e) {
                    // 记录轮询异常
                    X3LogUtils.e(TAG, "❌ 轮询执行异常: " + e.getMessage());
                    // The failure is only logged, and the schedule keeps running.
                    e.printStackTrace();
                }
            },
            intervalSeconds, // 初始延迟，第一次执行也延迟一个间隔
            intervalSeconds, // 后续执行间隔
            TimeUnit.SECONDS  // 时间单位：秒
        );
    }
    
    /**
     * 停止轮询方法
     */
    public synchronized void stopPolling() {
        // 取消定时任务
        if (pollingFuture != null && !pollingFuture.isCancelled()) {
            // false lets a tick that is already running finish instead of interrupting it.
            pollingFuture.cancel(false);
            // 记录停止轮询日志
            X3LogUtils.e(TAG, String.format("🛑 停止轮询: workBaseId=%d, uploadId=%s", 
                    currentWorkBaseId, currentUploadId));
        }
        // Cleared even if the future was already cancelled, so isPolling reads false from here on.
        pollingFuture = null;
        
        // 关闭调度器，释放线程池资源
        if (pollingScheduler != null && !pollingScheduler.isShutdown()) {
            // 使用 shutdown() 优雅关闭，等待当前任务完成
            pollingScheduler.shutdown();
            
            // 等待最多2秒，确保线程池资源释放
            try {
                // This can block the caller for up to 2 seconds while a running tick finishes, and
                // this object's lock stays held throughout.
                if (!pollingScheduler.awaitTermination(2, TimeUnit.SECONDS)) {
                    // 如果超时未关闭，强制关闭线程池
                    pollingScheduler.shutdownNow();
                }
            } catch (InterruptedException e) {
                // 如果被中断，强制关闭并恢复中断状态
                pollingScheduler.shutdownNow();
                // Sets the interrupt flag again, because catching InterruptedException cleared it
                // and callers up the stack could no longer see it.
                Thread.currentThread().interrupt();
            }
        }
        // A scheduler that has been shut down cannot accept tasks, so the next startPolling
        // creates a fresh one.
        pollingScheduler = null;
        
        // 清空参数
        currentWorkBaseId = 0;
        // Any later log line or late tick sees 0 and null here.
        currentUploadId = null;
    }
    
    /**
     * 检查是否正在轮询
     * 
     * @return true-正在轮询，false-未轮询
     */
    public synchronized boolean isPolling() {
        // True from startPolling until stopPolling, whether or not any poll has succeeded.
        return pollingFuture != null && !pollingFuture.isCancelled();
    }
}
