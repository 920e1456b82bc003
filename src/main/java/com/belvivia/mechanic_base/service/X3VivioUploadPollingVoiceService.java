/*
 * Runs voice-file jobs in the background and reports each job's progress through local broadcasts
 * on ACTION_VOICE_RESULT. Each job is keyed by a work base id and an upload id. The static helpers
 * send start intents, and onStartCommand dispatches them by action. An upload posts the file as
 * multipart, then calls the generate endpoint, then registers a polling task that queries the
 * result on a shared scheduled pool until the server reports ifFinish. Two concurrent maps,
 * pollingTasks and uploadTasks, hold the live jobs; when both become empty, a debounced runnable
 * on the main thread stops the service after five seconds.
 */
package com.belvivia.mechanic_base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3AnswerStreamRestBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.X3VoiceFileStatusHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Vivio 语音文件上传和轮询检测结果的独立 Service
 * <p>
 * 功能：
 * 1. 上传语音文件到远程服务器
 * 2. 调用生成检测声音答案流 PC 端接口
 * 3. 轮询检测结果是否完成
 * 4. 将上传结果和轮询结果通过广播发送给外面
 * <p>
 * 支持多个 workBaseId 同时进行上传和轮询
 */
public class X3VivioUploadPollingVoiceService extends Service {

    private static final String TAG = "VivioVoicePolling";

    // ===================== 广播相关常量 =====================
    /** 广播 Action */
    public static final String ACTION_VOICE_RESULT = "VIVIO_VOICE_UPLOAD_POLLING_RESULT";
    
    /** 广播 Extra Keys */
    public static final String KEY_BROADCAST_TYPE = "KEY_BROADCAST_TYPE";       // 广播类型：BROADCAST_TYPE_*
    /**
     * These two keys are read from incoming request extras and written again into every outgoing
     * broadcast, so a receiver can match each broadcast to the job that produced it.
     */
    public static final String KEY_WORK_BASE_ID = "KEY_WORK_BASE_ID";           // 工单ID（用于区分不同工单）
    public static final String KEY_UPLOAD_ID = "KEY_UPLOAD_ID";                 // 上传ID（用于区分每次上传）
    public static final String KEY_SUCCESS = "KEY_SUCCESS";                     // 是否成功
    public static final String KEY_ERROR_MSG = "KEY_ERROR_MSG";                 // 错误信息
    /**
     * Holds a VoiceResultBinder, which is set only on UPLOAD_DONE and POLLING_FINISHED broadcasts.
     */
    public static final String KEY_RESULT_BINDER = "KEY_RESULT_BINDER";         // 结果数据Binder
    public static final String KEY_AWS_FILE_BEAN = "KEY_AWS_FILE_BEAN";         // AWS文件信息（通过Binder传递）

    /** 广播类型 */
    public static final int BROADCAST_TYPE_UPLOAD_DONE = 1;                     // 文件上传完成
    /**
     * Sent after the generate call whatever its outcome, including on error or no network, and
     * always with KEY_SUCCESS true.
     */
    public static final int BROADCAST_TYPE_GENERATE_DONE = 2;                   // 生成检测声音答案流完成（首次调用）
    /**
     * Sent once per job, on the first poll whose result reports ifFinish true; polling for that
     * key is stopped before this broadcast is posted.
     */
    public static final int BROADCAST_TYPE_POLLING_FINISHED = 3;                // 分析完成（轮询到结果）
    /**
     * Sent on every poll that returns either a null result or one with ifFinish false, so it
     * repeats once per interval while the analysis runs.
     */
    public static final int BROADCAST_TYPE_POLLING_IN_PROGRESS = 4;             // 分析中（轮询检测到ifFinish=false）
    /**
     * Raised only during the upload stage: a missing file, an upload error, no network, or an
     * exception. Polling failures produce no broadcast at all.
     */
    public static final int BROADCAST_TYPE_TASK_FAILED = 5;                     // 任务失败

    // ===================== 请求相关常量 =====================
    /** Action 定义 */
    public static final String ACTION_START_UPLOAD = "ACTION_START_UPLOAD";     // 开始上传文件
    /**
     * Starts polling without an upload step, through the same path the upload flow takes after its
     * generate call.
     */
    public static final String ACTION_START_POLLING = "ACTION_START_POLLING";   // 开始轮询检测结果
    public static final String ACTION_STOP_POLLING = "ACTION_STOP_POLLING";     // 停止轮询
    public static final String ACTION_STOP_ALL_POLLING = "ACTION_STOP_ALL_POLLING"; // 停止所有轮询

    /** 接口参数 Keys */
    public static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";             // 文件路径
    public static final String EXTRA_RESOURCE_ID = "EXTRA_RESOURCE_ID";         // 资源ID
    public static final String EXTRA_INTERVAL_SECONDS = "EXTRA_INTERVAL_SECONDS"; // 轮询间隔（秒）
    /**
     * Defaults to true when absent; the value is copied into the generate request and is used
     * nowhere else.
     */
    public static final String EXTRA_IF_FINISH = "EXTRA_IF_FINISH";             // 是否最后一个区间

    /** 默认轮询间隔：10秒 */
    public static final int DEFAULT_INTERVAL_SECONDS = 10;

    // ===================== 成员变量 =====================
    /** 轮询定时器管理：Key = workBaseId + "_" + uploadId */
    private final ConcurrentHashMap<String, PollingTask> pollingTasks = new ConcurrentHashMap<>();

    /** 上传任务管理 */
    private final ConcurrentHashMap<String, UploadTask> uploadTasks = new ConcurrentHashMap<>();

    /** 主线程 Handler */
    private Handler mainHandler;

    /** 轮询专用线程池 */
    private ScheduledExecutorService pollingExecutor;

    /** 自动停止 Service 的延迟时间 */
    private static final long AUTO_STOP_DELAY_MS = 5000;

    /** 自动停止 Runnable */
    private Runnable autoStopRunnable;

    /** 是否启用自动停止功能（默认启用） */
    private static boolean sAutoStopEnabled = true;

    @Override
    public void onCreate() {
        super.onCreate();
        // Main-looper handler, used to post broadcasts from polling callbacks and to run the
        // delayed auto-stop; onDestroy sets it to null.
        mainHandler = new Handler(Looper.getMainLooper());
        // 创建轮询专用线程池，4 个核心线程
        pollingExecutor = Executors.newScheduledThreadPool(4, r -> {
            Thread t = new Thread(r, "voice-polling-thread");
            t.setDaemon(true);
            return t;
        });
        X3LogUtils.e(TAG, "Service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after its process is killed and pass a
        // null intent, which this check ignores. A recreated instance starts with empty maps, so
        // jobs held before are not resumed.
        if (intent != null) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            // Any action other than the four listed here is ignored silently.
            if (ACTION_START_UPLOAD.equals(action)) {
                handleStartUpload(bundle);
            } else if (ACTION_START_POLLING.equals(action)) {
                handleStartPolling(bundle);
            } else if (ACTION_STOP_POLLING.equals(action)) {
                handleStopPolling(bundle);
            } else if (ACTION_STOP_ALL_POLLING.equals(action)) {
                handleStopAllPolling();
            }
        }
        return START_STICKY;
    }

    /**
     * 处理开始上传文件请求
     */
    private void handleStartUpload(Bundle bundle) {
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleStartUpload: bundle is null");
            return;
        }

        // Missing extras fall back to 0 for both ids and to true for ifFinish.
        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
        String uploadId = bundle.getString(KEY_UPLOAD_ID);
        String filePath = bundle.getString(EXTRA_FILE_PATH);
        long resourceId = bundle.getLong(EXTRA_RESOURCE_ID, 0);
        boolean ifFinish = bundle.getBoolean(EXTRA_IF_FINISH, true);

        // A workBaseId of 0 or below, or an empty uploadId or filePath, drops the request with
        // only a log line and no broadcast, so a caller waiting on this job hears nothing.
        if (workBaseId <= 0 || X3StringUtils.isEmpty(uploadId) || X3StringUtils.isEmpty(filePath)) {
            X3LogUtils.e(TAG, "handleStartUpload: 参数无效, workBaseId=" + workBaseId
                    + ", uploadId=" + uploadId + ", filePath=" + filePath);
            return;
        }

        String taskKey = generateTaskKey(workBaseId, uploadId);
        X3LogUtils.e(TAG, "handleStartUpload: 启动上传任务, taskKey=" + taskKey + ", filePath=" + filePath);

        // 取消自动停止
        cancelAutoStop();

        // 创建上传任务
        UploadTask uploadTask = new UploadTask();
        // The task is registered before the upload starts, so checkAndStopServiceIfNoTask does not
        // treat the service as idle while the request is in flight. A second request with the same
        // key replaces the map entry.
        uploadTask.workBaseId = workBaseId;
        uploadTask.uploadId = uploadId;
        uploadTask.filePath = filePath;
        uploadTask.resourceId = resourceId;
        uploadTask.ifFinish = ifFinish;
        uploadTasks.put(taskKey, uploadTask);

        // 执行上传
        uploadVoiceFile(uploadTask);
    }

    /**
     * 处理开始轮询请求
     */
    private void handleStartPolling(Bundle bundle) {
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleStartPolling: bundle is null");
            return;
        }

        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
        String uploadId = bundle.getString(KEY_UPLOAD_ID);
        // The interval defaults to DEFAULT_INTERVAL_SECONDS and is passed straight to
        // scheduleWithFixedDelay, which throws IllegalArgumentException for zero or negative
        // delays, so callers must pass a positive value.
        int intervalSeconds = bundle.getInt(EXTRA_INTERVAL_SECONDS, DEFAULT_INTERVAL_SECONDS);

        if (workBaseId <= 0 || X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "handleStartPolling: 参数无效, workBaseId=" + workBaseId + ", uploadId=" + uploadId);
            return;
        }

        // Replaces any poll already running for the same key, exactly as when polling is started
        // by the upload flow.
        startPollingInternal(workBaseId, uploadId, intervalSeconds);
    }

    /**
     * 处理停止轮询请求
     */
    private void handleStopPolling(Bundle bundle) {
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleStopPolling: bundle is null");
            return;
        }

        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
        String uploadId = bundle.getString(KEY_UPLOAD_ID);

        if (workBaseId <= 0 || X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "handleStopPolling: 参数无效");
            return;
        }

        // Stopping a key that has no task only logs, but it still runs the idle check and may
        // schedule the auto-stop.
        stopPollingInternal(workBaseId, uploadId);
    }

    /**
     * 处理停止所有轮询请求
     */
    private void handleStopAllPolling() {
        X3LogUtils.e(TAG, "handleStopAllPolling: 停止所有轮询任务, 当前任务数=" + pollingTasks.size());

        // Iterating a ConcurrentHashMap key set does not throw if entries change meanwhile. Each
        // task is cancelled, then the whole map is cleared; unlike stopPollingInternal, this path
        // runs no idle check.
        for (String taskKey : pollingTasks.keySet()) {
            PollingTask task = pollingTasks.get(taskKey);
            if (task != null) {
                cancelPollingTask(task);
            }
        }
        pollingTasks.clear();
        X3LogUtils.e(TAG, "handleStopAllPolling: 所有轮询任务已停止");
    }

    // ===================== 上传相关 =====================

    /**
     * 上传语音文件到远程服务器
     */
    private void uploadVoiceFile(final UploadTask task) {
        // A missing file ends the job at once with a TASK_FAILED broadcast, then removal with the
        // idle check.
        File file = new File(task.filePath);
        if (!file.exists()) {
            X3LogUtils.e(TAG, "uploadVoiceFile: 文件不存在, path=" + task.filePath);
            sendTaskFailedBroadcast(task.workBaseId, task.uploadId, "文件不存在");
            removeUploadTask(task);
            return;
        }

        MediaType mediaType;
        String fileName = file.getPath().toLowerCase();
        if (fileName.endsWith(".aac")) {
            mediaType = MediaType.parse("audio/aac");
        } else if (fileName.endsWith(".m4a")) {
            mediaType = MediaType.parse("audio/mp4");
        } else if (fileName.endsWith(".mp3")) {
            mediaType = MediaType.parse("audio/mpeg");
        } else {
            mediaType = MediaType.parse("audio/*");
        }

        try {
            RequestBody requestFile = RequestBody.create(mediaType, file);
            // The file name is URL-encoded as UTF-8 before going into the form-data part; for
            // example, "my clip.aac" becomes "my+clip.aac".
            String urlEncodedFileName = URLEncoder.encode(file.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFile", urlEncodedFileName, requestFile);

            // Two fixed text fields go alongside the file as extra multipart parts.
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "resource"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_VOICE"));

            X3LogUtils.e(TAG, "uploadVoiceFile: 开始上传, workBaseId=" + task.workBaseId + ", uploadId=" + task.uploadId);

            // The third argument is an empty map. The outcome arrives only through the
            // HttpCallBack overrides below, and each ends the upload stage either by moving on or
            // by failing.
            NetWorkHttp.getApi().uploadFileAws(map, body, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            X3LogUtils.e(TAG, "uploadVoiceFile: 上传成功, workBaseId=" + task.workBaseId
                                    + ", uploadId=" + task.uploadId + ", resourceId=" + (awsFileBean != null ? awsFileBean.id : 0));
                            // A null response leaves resourceId at the request extra, 0 by
                            // default, and that value is what the generate call receives. The
                            // upload task stays in uploadTasks until the generate call answers, so
                            // the service is not seen as idle between the two requests.
                            task.awsFileBean = awsFileBean;
                            if (awsFileBean != null) {
                                task.resourceId = awsFileBean.id;
                            }
                            // 发送上传完成广播
                            sendUploadDoneBroadcast(task.workBaseId, task.uploadId, awsFileBean);
                            // 继续调用语音生成接口
                            callVoiceGenerateApi(task);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            // Each failure branch sends TASK_FAILED and removes the task with the
                            // idle check, so the job ends without ever polling.
                            super.NoNetCallBack();
                            X3LogUtils.e(TAG, "uploadVoiceFile: 上传失败(无网络), workBaseId=" + task.workBaseId);
                            sendTaskFailedBroadcast(task.workBaseId, task.uploadId, "网络不可用");
                            removeUploadTask(task);
                        }

                        @Override
                        protected void showError(String error) {
                            X3LogUtils.e(TAG, "uploadVoiceFile: 上传失败, workBaseId=" + task.workBaseId + ", error=" + error);
                            sendTaskFailedBroadcast(task.workBaseId, task.uploadId, error);
                            removeUploadTask(task);
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown while building or subscribing the request are handled the same way
            // as an upload failure; the error text is the exception message and may be null.
            X3LogUtils.e(TAG, "uploadVoiceFile: 异常, " + e.getMessage());
            sendTaskFailedBroadcast(task.workBaseId, task.uploadId, e.getMessage());
            removeUploadTask(task);
        }
    }

    /**
     * 调用生成检测声音答案流 PC 端接口
     */
    private void callVoiceGenerateApi(final UploadTask task) {
        // The request is built from the task, so resourceId here is the uploaded file's id
        // whenever the upload returned a body.
        VoiceUpLoadRetryBean dto = new VoiceUpLoadRetryBean();
        dto.workBaseId = task.workBaseId;
        dto.resourceId = task.resourceId;
        dto.uploadId = task.uploadId;
        dto.ifFinish = task.ifFinish;

        X3LogUtils.e(TAG, "callVoiceGenerateApi: workBaseId=" + task.workBaseId
                + ", resourceId=" + task.resourceId + ", uploadId=" + task.uploadId);

        // All three callbacks below share one sequence: broadcast GENERATE_DONE, drop the upload
        // task without the idle check, then stop if the job was cancelled, or otherwise begin
        // polling at the default interval. Polling therefore starts even when this call failed.
        NetWorkHttp.getApi().voiceGenerateDetectionAnswerStreamPC(dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<VivioAssociateAudioResultBean>(
                        HttpStatusHelper.getHttpUrlCode("voiceDetection/voiceGenerateDetectionAnswerStreamPC")) {
                    @Override
                    protected void onDone(VivioAssociateAudioResultBean result) {
                        X3LogUtils.e(TAG, "callVoiceGenerateApi: 调用成功, workBaseId=" + task.workBaseId);
                        // 发送生成声音答案流完成广播（先发送，准备开始轮询）
                        sendGenerateDoneBroadcast(task.workBaseId, task.uploadId);
                        // Skipping the idle check here avoids scheduling a stop in the gap before
                        // the polling task is added; on the cancelled path the check runs
                        // explicitly instead.
                        removeUploadTask(task, false); // 先移除上传任务，但不检查自动停止
                        // 任务已被取消时不启动轮询
                        if (X3VoiceFileStatusHelper.isVoiceCancelAnalyzed(task.workBaseId, task.uploadId)) {
                            X3LogUtils.e(TAG, "callVoiceGenerateApi: 任务已被取消，不启动轮询, uploadId=" + task.uploadId);
                            checkAndStopServiceIfNoTask();
                            return;
                        }
                        // 自动开始轮询
                        startPollingInternal(task.workBaseId, task.uploadId, DEFAULT_INTERVAL_SECONDS);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        X3LogUtils.e(TAG, "callVoiceGenerateApi: 调用失败, workBaseId=" + task.workBaseId + ", error=" + error);
                        // 仍然发送完成广播
                        sendGenerateDoneBroadcast(task.workBaseId, task.uploadId);
                        removeUploadTask(task, false); // 先移除上传任务，但不检查自动停止
                        // 任务已被取消时不启动轮询
                        if (X3VoiceFileStatusHelper.isVoiceCancelAnalyzed(task.workBaseId, task.uploadId)) {
                            X3LogUtils.e(TAG, "callVoiceGenerateApi: 任务已被取消，不启动轮询, uploadId=" + task.uploadId);
                            checkAndStopServiceIfNoTask();
                            return;
                        }
                        // 即使调用失败，也尝试开始轮询
                        startPollingInternal(task.workBaseId, task.uploadId, DEFAULT_INTERVAL_SECONDS);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // The base no-network handling runs first; the remaining steps match
                        // onDone and showError above.
                        super.NoNetCallBack();
                        X3LogUtils.e(TAG, "callVoiceGenerateApi: 调用失败(无网络)");
                        // 仍然发送完成广播
                        sendGenerateDoneBroadcast(task.workBaseId, task.uploadId);
                        removeUploadTask(task, false); // 先移除上传任务，但不检查自动停止
                        // 任务已被取消时不启动轮询
                        if (X3VoiceFileStatusHelper.isVoiceCancelAnalyzed(task.workBaseId, task.uploadId)) {
                            X3LogUtils.e(TAG, "callVoiceGenerateApi: 任务已被取消，不启动轮询, uploadId=" + task.uploadId);
                            checkAndStopServiceIfNoTask();
                            return;
                        }
                        // 即使无网络，也尝试开始轮询，等网络恢复后继续
                        startPollingInternal(task.workBaseId, task.uploadId, DEFAULT_INTERVAL_SECONDS);
                    }
                });
    }

    // ===================== 轮询相关 =====================

    /**
     * 内部方法：开始轮询检测结果
     */
    private void startPollingInternal(long workBaseId, String uploadId, int intervalSeconds) {
        // For example, workBaseId 123 and uploadId "a1" give the key "123_a1".
        String taskKey = generateTaskKey(workBaseId, uploadId);

        // 取消自动停止（有新任务进来）
        cancelAutoStop();

        // 检查是否已存在相同任务，如果存在则先停止
        PollingTask existingTask = pollingTasks.get(taskKey);
        // An existing task for the key is cancelled and the new task overwrites its map entry, so
        // at most one polling task is active per key.
        if (existingTask != null) {
            X3LogUtils.e(TAG, "startPollingInternal: 已存在相同任务，先停止, taskKey=" + taskKey);
            cancelPollingTask(existingTask);
        }

        PollingTask task = new PollingTask();
        task.workBaseId = workBaseId;
        task.uploadId = uploadId;
        task.intervalSeconds = intervalSeconds;
        // isRunning is set before the task is scheduled, so its first run sees it true.
        task.isRunning = true;

        // The task goes into the map before scheduling, so stopPollingInternal can find and cancel
        // it by key.
        pollingTasks.put(taskKey, task);
        X3LogUtils.e(TAG, "startPollingInternal: 启动轮询, taskKey=" + taskKey + ", interval=" + intervalSeconds
                + "s, 当前任务数=" + pollingTasks.size());

        // 等待一个间隔后开始第一次轮询，之后按间隔执行
        schedulePollingTask(task);
    }

    /**
     * 调度轮询任务
     */
    private void schedulePollingTask(final PollingTask task) {
        // Once the executor is gone, the task stays registered without a future and no request is
        // made. Otherwise, with the default 10 seconds, the first run comes 10 seconds after
        // scheduling and each later run 10 seconds after the previous run returns. A run returns
        // when subscribe returns, so whether the delay also covers the response depends on the
        // compose helper.
        if (pollingExecutor == null || pollingExecutor.isShutdown()) {
            X3LogUtils.e(TAG, "schedulePollingTask: executor 已关闭");
            return;
        }

        // 使用 scheduleWithFixedDelay 确保每次执行完成后等待指定间隔再执行下一次
        task.future = pollingExecutor.scheduleWithFixedDelay(() -> executePollingRequest(task),
                task.intervalSeconds, task.intervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * 执行轮询请求
     */
    private void executePollingRequest(final PollingTask task) {
        // The flag is checked again in onDone because a request sent before cancellation can still
        // answer afterwards; without that check a stopped job could broadcast again.
        if (!task.isRunning) {
            X3LogUtils.e(TAG, "executePollingRequest: 任务已停止, workBaseId=" + task.workBaseId);
            return;
        }

        X3LogUtils.e(TAG, "executePollingRequest: 执行轮询, workBaseId=" + task.workBaseId + ", uploadId=" + task.uploadId);

        NetWorkHttp.getApi().getVoiceGenerateDetectionAnswerStreamRestMove(task.workBaseId, task.uploadId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3AnswerStreamRestBean>(
                        HttpStatusHelper.getHttpUrlCode("voiceDetection/getVoiceGenerateDetectionAnswerStreamRestMove")) {
                    @Override
                    protected void onDone(X3AnswerStreamRestBean result) {
                        if (!task.isRunning) {
                            return;
                        }

                        // A null result counts as still in progress. On finish, the key is stopped
                        // first, which removes it from the map and runs the idle check; the
                        // broadcast is then posted to the main thread.
                        if (result != null && result.ifFinish) {
                            // 分析完成，停止轮询
                            X3LogUtils.e(TAG, "executePollingRequest: 分析完成, workBaseId=" + task.workBaseId
                                    + ", uploadId=" + task.uploadId);
                            stopPollingInternal(task.workBaseId, task.uploadId);
                            // 发送分析完成广播
                            mainHandler.post(() -> sendPollingFinishedBroadcast(task.workBaseId, task.uploadId, result));
                        } else {
                            // 分析中，继续轮询
                            X3LogUtils.e(TAG, "executePollingRequest: 分析中, workBaseId=" + task.workBaseId);
                            mainHandler.post(() -> sendPollingInProgressBroadcast(task.workBaseId, task.uploadId));
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        // Errors and no-network only log; the fixed-delay schedule keeps running,
                        // so the same query is retried at the next interval until a finished
                        // result or a stop request.
                        X3LogUtils.e(TAG, "executePollingRequest: 请求失败, error=" + error);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        X3LogUtils.e(TAG, "executePollingRequest: 无网络");
                    }
                });
    }

    /**
     * 内部方法：停止轮询
     */
    private void stopPollingInternal(long workBaseId, String uploadId) {
        String taskKey = generateTaskKey(workBaseId, uploadId);
        // remove returns null for an unknown key, for example one already stopped by a finished
        // result.
        PollingTask task = pollingTasks.remove(taskKey);

        if (task != null) {
            // cancelPollingTask only clears the flag and cancels the future; removing the entry
            // from the map is done here by remove.
            cancelPollingTask(task);
            X3LogUtils.e(TAG, "stopPollingInternal: 已停止轮询, taskKey=" + taskKey + ", 剩余任务数=" + pollingTasks.size());
        } else {
            X3LogUtils.e(TAG, "stopPollingInternal: 未找到任务, taskKey=" + taskKey);
        }

        // 检查是否需要自动停止 Service
        checkAndStopServiceIfNoTask();
    }

    /**
     * 取消轮询任务
     */
    private void cancelPollingTask(PollingTask task) {
        // Clearing isRunning first makes any run or response already under way return early,
        // because cancel(false) does not interrupt a run that is executing.
        task.isRunning = false;
        if (task.future != null && !task.future.isCancelled()) {
            task.future.cancel(false);
        }
    }

    // ===================== 广播相关 =====================

    /**
     * 发送上传完成广播
     */
    private void sendUploadDoneBroadcast(long workBaseId, String uploadId, AwsFileBean awsFileBean) {
        // A fresh binder is created for every broadcast, so two broadcasts never share one carrier
        // object.
        Intent intent = createBaseBroadcastIntent(BROADCAST_TYPE_UPLOAD_DONE, workBaseId, uploadId);
        
        // 使用 Binder 传递复杂对象 AwsFileBean
        VoiceResultBinder binder = new VoiceResultBinder();
        binder.setAwsFileBean(awsFileBean);
        // Intent.getExtras returns a copy, so the edited bundle must be written back with
        // putExtras; it is never null here because createBaseBroadcastIntent always sets extras.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBinder(KEY_RESULT_BINDER, binder);
            bundle.putBoolean(KEY_SUCCESS, true);
            intent.putExtras(bundle);
        }
        
        // LocalBroadcastManager delivers only within this process, so receivers get the Binder as
        // the same object, without parceling.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        X3LogUtils.e(TAG, "sendUploadDoneBroadcast: workBaseId=" + workBaseId + ", uploadId=" + uploadId);
    }

    /**
     * 发送生成声音答案流完成广播
     */
    private void sendGenerateDoneBroadcast(long workBaseId, String uploadId) {
        Intent intent = createBaseBroadcastIntent(BROADCAST_TYPE_GENERATE_DONE, workBaseId, uploadId);
        
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBoolean(KEY_SUCCESS, true);
            intent.putExtras(bundle);
        }
        
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        X3LogUtils.e(TAG, "sendGenerateDoneBroadcast: workBaseId=" + workBaseId + ", uploadId=" + uploadId);
    }

    /**
     * 发送分析完成广播
     */
    private void sendPollingFinishedBroadcast(long workBaseId, String uploadId, X3AnswerStreamRestBean result) {
        Intent intent = createBaseBroadcastIntent(BROADCAST_TYPE_POLLING_FINISHED, workBaseId, uploadId);
        
        // 使用 Binder 传递复杂对象 X3AnswerStreamRestBean
        VoiceResultBinder binder = new VoiceResultBinder();
        // result is non-null here because the only caller passes a result whose ifFinish was true;
        // the work base id is written into that object before it is handed out.
        result.workBaseId = workBaseId;
        binder.setAnswerStreamRestBean(result);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBinder(KEY_RESULT_BINDER, binder);
            bundle.putBoolean(KEY_SUCCESS, true);
            intent.putExtras(bundle);
        }
        
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        X3LogUtils.e(TAG, "sendPollingFinishedBroadcast: workBaseId=" + workBaseId + ", uploadId=" + uploadId);
    }

    /**
     * 发送分析中广播
     */
    private void sendPollingInProgressBroadcast(long workBaseId, String uploadId) {
        Intent intent = createBaseBroadcastIntent(BROADCAST_TYPE_POLLING_IN_PROGRESS, workBaseId, uploadId);
        
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBoolean(KEY_SUCCESS, true);
            intent.putExtras(bundle);
        }
        
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 发送任务失败广播
     */
    private void sendTaskFailedBroadcast(long workBaseId, String uploadId, String errorMsg) {
        // TASK_FAILED is the only type that carries KEY_SUCCESS false together with an error
        // message.
        Intent intent = createBaseBroadcastIntent(BROADCAST_TYPE_TASK_FAILED, workBaseId, uploadId);
        
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBoolean(KEY_SUCCESS, false);
            bundle.putString(KEY_ERROR_MSG, errorMsg);
            intent.putExtras(bundle);
        }
        
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        X3LogUtils.e(TAG, "sendTaskFailedBroadcast: workBaseId=" + workBaseId
                + ", uploadId=" + uploadId + ", error=" + errorMsg);
    }

    /**
     * 创建基础广播 Intent
     *
     * @param broadcastType 广播类型
     * @param workBaseId    工单ID
     * @param uploadId      上传ID
     * @return 填充好基础参数的广播 Intent
     */
    private Intent createBaseBroadcastIntent(int broadcastType, long workBaseId, String uploadId) {
        // Every broadcast shares this one action, so receivers tell them apart by
        // KEY_BROADCAST_TYPE and the two ids.
        Intent intent = new Intent(ACTION_VOICE_RESULT);
        
        // 创建 Bundle，用于存储广播参数
        Bundle bundle = new Bundle();
        
        // 填充广播相关参数
        bundle.putInt(KEY_BROADCAST_TYPE, broadcastType);
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        
        // 将 Bundle 设置到 Intent
        intent.putExtras(bundle);
        
        return intent;
    }

    // ===================== 工具方法 =====================

    /**
     * 生成任务 Key
     */
    private String generateTaskKey(long workBaseId, String uploadId) {
        // Both maps use this key, so an upload and its later poll share one key.
        return workBaseId + "_" + uploadId;
    }

    /**
     * 移除上传任务
     */
    private void removeUploadTask(UploadTask task, boolean checkAutoStop) {
        String taskKey = generateTaskKey(task.workBaseId, task.uploadId);
        // Removal is by key, so it removes whatever entry currently holds this key.
        uploadTasks.remove(taskKey);
        X3LogUtils.e(TAG, "removeUploadTask: taskKey=" + taskKey + ", 剩余上传任务数=" + uploadTasks.size());
        
        // 检查是否需要自动停止 Service
        if (checkAutoStop) {
            checkAndStopServiceIfNoTask();
        }
    }

    /**
     * 移除上传任务（默认会检查自动停止）
     */
    private void removeUploadTask(UploadTask task) {
        removeUploadTask(task, true);
    }

    /**
     * 检查是否有轮询任务，如果没有则自动停止 Service
     * 增加延迟防抖，避免频繁销毁
     */
    private void checkAndStopServiceIfNoTask() {
        // 如果功能已禁用，不执行自动停止
        if (!sAutoStopEnabled) {
            X3LogUtils.e(TAG, "checkAndStopServiceIfNoTask: 自动停止已禁用，跳过检查");
            return;
        }

        // Both maps must be empty, so an upload still in flight keeps the service alive just as an
        // active poll does.
        if (pollingTasks.isEmpty() && uploadTasks.isEmpty()) {
            X3LogUtils.e(TAG, "checkAndStopServiceIfNoTask: 没有任务，" + AUTO_STOP_DELAY_MS + "ms 后自动停止 Service");
            // 延迟停止，避免频繁销毁和重建
            scheduleAutoStop();
        } else {
            // 有任务时取消自动停止
            cancelAutoStop();
        }
    }

    /**
     * 调度自动停止
     */
    private void scheduleAutoStop() {
        // 取消之前的停止任务
        cancelAutoStop();

        // The runnable checks both maps again when it fires, so work added during the five-second
        // delay keeps the service alive.
        autoStopRunnable = new Runnable() {
            @Override
            public void run() {
                if (pollingTasks.isEmpty() && uploadTasks.isEmpty()) {
                    X3LogUtils.e(TAG, "scheduleAutoStop: 确认没有任务，停止 Service");
                    // stopSelf without a start id stops the service at once, and onDestroy then
                    // cancels whatever remains.
                    stopSelf();
                } else {
                    X3LogUtils.e(TAG, "scheduleAutoStop: 有新任务进来，取消自动停止");
                }
            }
        };

        // After onDestroy the handler is null and nothing is posted.
        if (mainHandler != null) {
            mainHandler.postDelayed(autoStopRunnable, AUTO_STOP_DELAY_MS);
        }
    }

    /**
     * 取消自动停止
     */
    private void cancelAutoStop() {
        // Only the last posted runnable is tracked; scheduleAutoStop calls this first, so at most
        // one stop is pending at a time.
        if (autoStopRunnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(autoStopRunnable);
            autoStopRunnable = null;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding yields no interface, so the service is driven only by start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        X3LogUtils.e(TAG, "Service onDestroy - 开始清理资源");
        // Polls are cancelled before the executor shuts down, so pending runs see isRunning false
        // and return early.
        X3LogUtils.e(TAG, "Service onDestroy - 当前轮询任务数=" + pollingTasks.size() + ", 上传任务数=" + uploadTasks.size());
        
        // 取消自动停止
        cancelAutoStop();
        
        // 停止所有轮询任务
        handleStopAllPolling();
        
        // 清理上传任务
        uploadTasks.clear();
        
        // 关闭轮询线程池
        if (pollingExecutor != null && !pollingExecutor.isShutdown()) {
            try {
                // shutdown lets running tasks finish; after two seconds shutdownNow interrupts the
                // rest. An interrupt during the wait also forces shutdownNow and restores the
                // thread's interrupt flag.
                pollingExecutor.shutdown();
                if (!pollingExecutor.awaitTermination(2, TimeUnit.SECONDS)) {
                    pollingExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                pollingExecutor.shutdownNow();
                Thread.currentThread().interrupt();
            }
            pollingExecutor = null;
        }
        
        // 清理主线程 Handler
        if (mainHandler != null) {
            // Passing null removes every pending message and callback, including queued broadcasts
            // and the auto-stop runnable.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        
        X3LogUtils.e(TAG, "Service onDestroy - 资源清理完成");
    }

    // ===================== 静态便捷方法 =====================

    /**
     * 启动上传任务（便捷方法）
     * 
     * @param context   上下文
     * @param workBaseId 工单ID
     * @param filePath  语音文件路径
     * @param uploadId  上传ID
     * @param resourceId 资源ID（如果已有）
     */
    public static void startUploadTask(Context context, long workBaseId, String filePath, 
                                        String uploadId, long resourceId) {
        // Delegates with ifFinish set to true.
        startUploadTask(context, workBaseId, filePath, uploadId, resourceId, true);
    }

    /**
     * 启动上传任务（便捷方法，支持 ifFinish 参数）
     * 
     * @param context   上下文
     * @param workBaseId 工单ID
     * @param filePath  语音文件路径
     * @param uploadId  上传ID
     * @param resourceId 资源ID（如果已有）
     * @param ifFinish  是否最后一个区间
     */
    public static void startUploadTask(Context context, long workBaseId, String filePath,
                                        String uploadId, long resourceId, boolean ifFinish) {
        Intent intent = new Intent(context, X3VivioUploadPollingVoiceService.class);
        intent.setAction(ACTION_START_UPLOAD);
        
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        bundle.putString(EXTRA_FILE_PATH, filePath);
        bundle.putLong(EXTRA_RESOURCE_ID, resourceId);
        bundle.putBoolean(EXTRA_IF_FINISH, ifFinish);
        intent.putExtras(bundle);
        
        // startService creates the service if needed and hands the intent to onStartCommand.
        context.startService(intent);
        X3LogUtils.e(TAG, "startUploadTask: workBaseId=" + workBaseId + ", uploadId=" + uploadId);
    }

    /**
     * 启动轮询任务（便捷方法）
     * 
     * @param context   上下文
     * @param workBaseId 工单ID
     * @param uploadId  上传ID
     * @param intervalSeconds 轮询间隔（秒）
     */
    public static void startPollingTask(Context context, long workBaseId, String uploadId, int intervalSeconds) {
        Intent intent = new Intent(context, X3VivioUploadPollingVoiceService.class);
        intent.setAction(ACTION_START_POLLING);
        
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        // The interval must be positive, because it becomes the fixed delay of the schedule.
        bundle.putInt(EXTRA_INTERVAL_SECONDS, intervalSeconds);
        intent.putExtras(bundle);
        
        context.startService(intent);
        X3LogUtils.e(TAG, "startPollingTask: workBaseId=" + workBaseId + ", uploadId=" + uploadId);
    }

    /**
     * 停止轮询任务（便捷方法）
     * 
     * @param context   上下文
     * @param workBaseId 工单ID
     * @param uploadId  上传ID
     */
    public static void stopPollingTask(Context context, long workBaseId, String uploadId) {
        Intent intent = new Intent(context, X3VivioUploadPollingVoiceService.class);
        intent.setAction(ACTION_STOP_POLLING);
        
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        intent.putExtras(bundle);
        
        // Stop requests also go through startService, so they create the service if it is not
        // running; an unknown key then only logs and schedules the auto-stop.
        context.startService(intent);
        X3LogUtils.e(TAG, "stopPollingTask: workBaseId=" + workBaseId + ", uploadId=" + uploadId);
    }

    /**
     * 停止所有轮询任务（便捷方法）
     * 
     * @param context 上下文
     */
    public static void stopAllPolling(Context context) {
        Intent intent = new Intent(context, X3VivioUploadPollingVoiceService.class);
        intent.setAction(ACTION_STOP_ALL_POLLING);
        context.startService(intent);
        X3LogUtils.e(TAG, "stopAllPolling");
    }

    /**
     * 停止 Service（谨慎使用，会中断所有轮询）
     * 
     * @param context 上下文
     */
    public static void stopService(Context context) {
        if (context == null) {
            X3LogUtils.e(TAG, "stopService: context is null");
            return;
        }
        try {
            Intent intent = new Intent(context, X3VivioUploadPollingVoiceService.class);
            // stopService returns true when a running instance was asked to stop; onDestroy then
            // cancels every job without sending any broadcast.
            boolean stopped = context.stopService(intent);
            X3LogUtils.e(TAG, "stopService: 调用 context.stopService(), result=" + stopped);
        } catch (Exception e) {
            X3LogUtils.e(TAG, "stopService: 异常 - " + e.getMessage());
        }
    }

    /**
     * 设置是否启用自动停止功能
     * 
     * @param enabled true=启用（默认），false=禁用
     */
    public static void setAutoStopEnabled(boolean enabled) {
        // The field is static, so the setting applies to every instance in the process; disabling
        // it does not remove a stop that is already scheduled.
        sAutoStopEnabled = enabled;
        X3LogUtils.e(TAG, "setAutoStopEnabled: " + enabled);
    }

    /**
     * 获取自动停止功能是否启用
     */
    public static boolean isAutoStopEnabled() {
        return sAutoStopEnabled;
    }

    /**
     * 是否还有轮询或上传任务
     */
    public boolean hasRunningTasks() {
        // These read the live maps; since onBind returns null, binding gives no way to reach the
        // instance.
        return !pollingTasks.isEmpty() || !uploadTasks.isEmpty();
    }

    /**
     * 获取当前轮询任务数
     */
    public int getPollingTaskCount() {
        return pollingTasks.size();
    }

    /**
     * 获取当前上传任务数
     */
    public int getUploadTaskCount() {
        return uploadTasks.size();
    }

    // ===================== 内部类 =====================

    /**
     * 轮询任务信息
     */
    private static class PollingTask {
        long workBaseId;
        String uploadId;
        int intervalSeconds;
        /**
         * volatile because it is written by cancel calls and read on polling threads and in
         * response callbacks.
         */
        volatile boolean isRunning;
        /**
         * Set after scheduling, and left null when the executor was unavailable.
         */
        ScheduledFuture<?> future;
    }

    /**
     * 上传任务信息
     */
    private static class UploadTask {
        long workBaseId;
        String uploadId;
        String filePath;
        /**
         * Starts as the request extra and is replaced by the uploaded file's id when the upload
         * answers with a body.
         */
        long resourceId;
        boolean ifFinish;
        AwsFileBean awsFileBean;
    }

    /**
     * 语音结果 Binder（用于在广播中传递 AwsFileBean 和 X3AnswerStreamRestBean）
     * <p>
     * 使用 Binder 传递复杂对象，由于运行在同一进程中，不会进行序列化
     * 注意：同一次任务中发送多条广播时，需要为每条广播创建新的 Binder，否则会互相覆盖
     */
    public static class VoiceResultBinder extends Binder {
        /**
         * Each field is filled by one broadcast type, awsFileBean for UPLOAD_DONE and
         * answerStreamRestBean for POLLING_FINISHED, and the other stays null.
         */
        private AwsFileBean awsFileBean;
        private X3AnswerStreamRestBean answerStreamRestBean;

        public AwsFileBean getAwsFileBean() {
            return awsFileBean;
        }

        public void setAwsFileBean(AwsFileBean awsFileBean) {
            this.awsFileBean = awsFileBean;
        }

        public X3AnswerStreamRestBean getAnswerStreamRestBean() {
            return answerStreamRestBean;
        }

        public void setAnswerStreamRestBean(X3AnswerStreamRestBean answerStreamRestBean) {
            this.answerStreamRestBean = answerStreamRestBean;
        }
    }

}
