/*
 * Runs three kinds of background jobs for voice results: a one-shot generate request that chains
 * into polling, repeated polling of an analysis status until the server reports it finished, and a
 * multipart re-upload of an audio file. Callers only send Intents through the static helpers and
 * hear back through LocalBroadcastManager broadcasts on ACTION_VOICE_RESULT. onStartCommand routes
 * each action to a handler that registers a task in one of three maps keyed by receiveBaseId plus
 * an upload id. Adding a task cancels any pending auto-stop, and finishing or stopping one usually
 * ends in checkAndStopServiceIfNoTask, which posts a delayed stopSelf once every map is empty.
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
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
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
 * @功能: vivio关联音频轮询Service
 * 
 * 功能说明:
 * 1. 管理生成(generate)、轮询(polling)与 VOICE_RETRY 文件上传任务
 * 2. 支持多个并发的生成(generate)和轮询(polling)任务
 * 3. 通过 startService 启动，没有任务时延迟自动停止
 * 4. 通过广播将结果传递给 Activity
 */
public class VivioAssociatedAudioPollingService extends Service {

    private static final String TAG = "VivioAssociatedAudioPolling";

    // ==================== 广播相关常量 ====================
    
    /** 广播结果 Action */
    public static final String ACTION_VOICE_RESULT = "VIVIO_ASSOCIATED_AUDIO_POLLING_RESULT";
    
    /** 广播结果 Key */
    public static final String KEY_BROADCAST_TYPE = "KEY_BROADCAST_TYPE";
    /**
     * Every result broadcast stores the receiveBaseId under this key, and upload broadcasts repeat
     * it under KEY_RECEIVE_BASE_ID. On ACTION_START_POLLING it carries the workBaseId, and on
     * ACTION_STOP_POLLING the handler reads it as the receiveBaseId.
     */
    public static final String KEY_WORK_BASE_ID = "KEY_WORK_BASE_ID";
    /** receiveBaseId */
    public static final String KEY_RECEIVE_BASE_ID = "KEY_RECEIVE_BASE_ID";
    /**
     * Carries the upload id in generate, polling and task-failed broadcasts and in start/stop
     * polling requests; upload broadcasts use KEY_OLD_UPLOAD_ID and KEY_NEW_UPLOAD_ID instead.
     */
    public static final String KEY_UPLOAD_ID = "KEY_UPLOAD_ID";
    /**
     * True for the generate-done, polling-finished, polling-in-progress and upload-success types,
     * and false for task-failed and upload-failed.
     */
    public static final String KEY_SUCCESS = "KEY_SUCCESS";
    /**
     * Present only on the two failure broadcast types.
     */
    public static final String KEY_ERROR_MSG = "KEY_ERROR_MSG";
    /**
     * Holds a GenerateResultBinder on BROADCAST_TYPE_GENERATE_DONE and a VoiceResultBinder on
     * BROADCAST_TYPE_POLLING_FINISHED; no other type sets it.
     */
    public static final String KEY_RESULT_BINDER = "KEY_RESULT_BINDER";

    // ==================== 广播类型常量 ====================
    
    /** 获取分析结果（生成完成）结果 */
    public static final int BROADCAST_TYPE_GENERATE_DONE = 1;
    /** 轮询到分析完成 */
    public static final int BROADCAST_TYPE_POLLING_FINISHED = 2;
    /** 轮询到分析未完成 */
    public static final int BROADCAST_TYPE_POLLING_IN_PROGRESS = 3;
    /** 任务失败 */
    public static final int BROADCAST_TYPE_TASK_FAILED = 4;
    /** VOICE_RETRY 文件上传成功 */
    public static final int BROADCAST_TYPE_UPLOAD_SUCCESS = 5;
    /** VOICE_RETRY 文件上传失败 */
    public static final int BROADCAST_TYPE_UPLOAD_FAILED = 6;

    // ==================== Intent Action 常量 ====================
    
    /** 启动生成任务（生成 + 轮询）*/
    public static final String ACTION_START_GENERATE = "ACTION_START_GENERATE";
    /** 启动轮询任务（仅轮询分析结果）*/
    public static final String ACTION_START_POLLING = "ACTION_START_POLLING";
    /** 停止轮询任务 */
    public static final String ACTION_STOP_POLLING = "ACTION_STOP_POLLING";
    /** 停止所有轮询任务 */
    public static final String ACTION_STOP_ALL_POLLING = "ACTION_STOP_ALL_POLLING";
    /** 启动 VOICE_RETRY 文件上传任务 */
    public static final String ACTION_START_UPLOAD = "ACTION_START_UPLOAD";
    /** 停止 VOICE_RETRY 文件上传任务 */
    public static final String ACTION_STOP_UPLOAD = "ACTION_STOP_UPLOAD";

    // ==================== Extra 参数 Key ====================
    
    public static final String EXTRA_VOICE_DTO = "EXTRA_VOICE_DTO";
    /**
     * Seconds used both as the first polling delay and as the gap between polls; it defaults to
     * DEFAULT_INTERVAL_SECONDS when absent and must be positive, since scheduleWithFixedDelay
     * rejects a delay of zero or less with IllegalArgumentException.
     */
    public static final String EXTRA_INTERVAL_SECONDS = "EXTRA_INTERVAL_SECONDS";
    /**
     * Read only by the upload start handler; it is checked for emptiness twice, once in
     * startUploadTask and again in handleStartUpload.
     */
    public static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";
    /**
     * Part of the upload task key, so a stop request must pass the same value, null included, that
     * the start request used.
     */
    public static final String EXTRA_OLD_UPLOAD_ID = "EXTRA_OLD_UPLOAD_ID";
    
    // Broadcast extras for upload
    public static final String KEY_NEW_UPLOAD_ID = "KEY_NEW_UPLOAD_ID";
    /**
     * Sent in both upload broadcasts so the receiver can match the result to the id it asked to
     * replace.
     */
    public static final String KEY_OLD_UPLOAD_ID = "KEY_OLD_UPLOAD_ID";
    /**
     * Only on upload success; it is 0 when the upload response bean is null.
     */
    public static final String KEY_RESOURCE_ID = "KEY_RESOURCE_ID";
    /**
     * Only on upload success; it is an empty string when the upload response bean is null.
     */
    public static final String KEY_DOWNLOAD_URL = "KEY_DOWNLOAD_URL";

    // ==================== Source 标识符（用于区分调用来源）====================
    
    /** 调用来源标识 key */
    public static final String KEY_SOURCE = "KEY_SOURCE";
    /** extras 中的 source key */
    public static final String EXTRA_SOURCE = "EXTRA_SOURCE";
    /** X3WorkProcessActivity 来源 */
    public static final String SOURCE_WORK_PROCESS = "X3WorkProcessActivity";
    /** X3ServiceInfoActivity 来源 */
    public static final String SOURCE_SERVICE_INFO = "X3ServiceInfoActivity";
    /** 默认来源 */
    public static final String SOURCE_DEFAULT = "DEFAULT";

    // ==================== 配置常量 ====================
    
    /** 默认轮询间隔（秒）*/
    public static final int DEFAULT_INTERVAL_SECONDS = 6;

    // ==================== 内部数据结构 ====================
    
    /**
     * 生成任务数据结构
     */
    private static class GenerateTask {
        /**
         * Sent unchanged as the generate request body; its receiveBaseId and uploadId form the
         * task key.
         */
        VoiceUpLoadRetryBean dto;
        /**
         * Not used by the generate request itself; it is handed to the polling task once
         * generation succeeds.
         */
        int intervalSeconds;
        /**
         * Echoed in the generate-done, task-failed and polling-finished broadcasts so receivers
         * can tell their own requests apart.
         */
        String source = SOURCE_DEFAULT;
    }
    
    /**
     * 轮询任务数据结构
     * 存储轮询任务所需的所有信息
     */
    private static class PollingTask {
        /**
         * Sent with every status request; for polls chained from a generate call it comes from the
         * generate response.
         */
        long workBaseId;
        /**
         * Together with uploadId it forms the map key, and it is the id written into every
         * broadcast this task produces.
         */
        long receiveBaseId;
        String uploadId;
        int intervalSeconds;
        /**
         * Volatile because cancelPollingTask may clear it on one thread while executor threads and
         * response callbacks read it; a false value makes a queued run or a late response do
         * nothing.
         */
        volatile boolean isRunning;
        /**
         * Set only after the task is already in the map and only if the executor is alive, so it
         * can be null; cancelPollingTask allows for that.
         */
        ScheduledFuture<?> future;
        /**
         * Copied into the polling-finished broadcast; progress broadcasts do not use it.
         */
        String source = SOURCE_DEFAULT;
    }

    /**
     * VOICE_RETRY 上传任务数据结构
     */
    private static class UploadTask {
        /**
         * Together with oldUploadId it forms the key that removeUploadTask recomputes.
         */
        long receiveBaseId;
        String filePath;
        String oldUploadId;
        /**
         * Generated before the request starts, not sent with the upload, and reported only in the
         * success broadcast.
         */
        String newUploadId;
        /**
         * Set when the task is replaced, stopped or the service is destroyed. The request still
         * runs to completion, but its callbacks then send no broadcast.
         */
        volatile boolean isCancelled;
    }

    // ==================== 成员变量 ====================
    
    /** 生成任务缓存，Key: "receiveBaseId_uploadId" */
    private final ConcurrentHashMap<String, GenerateTask> generateTasks = new ConcurrentHashMap<>();
    
    /** 轮询任务缓存，Key: "receiveBaseId_uploadId" */
    private final ConcurrentHashMap<String, PollingTask> pollingTasks = new ConcurrentHashMap<>();

    /** 上传任务缓存，Key: "upload_receiveBaseId_oldUploadId" */
    private final ConcurrentHashMap<String, UploadTask> uploadTasks = new ConcurrentHashMap<>();

    /** 线程池，用于轮询请求 */
    private ScheduledExecutorService pollingExecutor;

    /** 主线程 Handler，用于发送广播 */
    private Handler mainHandler;

    /** 自动停止 Service 的延迟（毫秒） */
    private static final long AUTO_STOP_DELAY_MS = 5000;

    /** 自动停止的 Runnable */
    private Runnable autoStopRunnable;

    /** 是否启用自动停止（false 时 Service 一直运行） */
    private static boolean sAutoStopEnabled = true;

    // ==================== Service 生命周期方法 ====================
    
    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper, so polling broadcasts and every auto-stop runnable run on the
        // main thread whichever thread posts them.
        mainHandler = new Handler(Looper.getMainLooper());
        // 使用 4 个线程的线程池处理轮询任务，支持多个任务并发
        pollingExecutor = Executors.newScheduledThreadPool(4, r -> {
            Thread thread = new Thread(r, "vivio-associated-audio-polling-thread");
            // All pool threads are daemons and share one name, so log output cannot tell the
            // threads apart.
            thread.setDaemon(true);
            return thread;
        });
        X3LogUtils.e(TAG, "Service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null Intent and no handler runs; tasks of the killed
        // instance are gone, because the three maps belong to each instance.
        if (intent != null) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            // Actions are matched exactly; an unknown or missing action falls through and changes
            // nothing, and START_STICKY is returned in every case.
            if (ACTION_START_GENERATE.equals(action)) {
                handleStartGenerate(bundle);
            } else if (ACTION_START_POLLING.equals(action)) {
                handleStartPolling(bundle);
            } else if (ACTION_STOP_POLLING.equals(action)) {
                handleStopPolling(bundle);
            } else if (ACTION_STOP_ALL_POLLING.equals(action)) {
                handleStopAllPolling();
            } else if (ACTION_START_UPLOAD.equals(action)) {
                handleStartUpload(bundle);
            } else if (ACTION_STOP_UPLOAD.equals(action)) {
                handleStopUpload(bundle);
            }
        }
        // START_STICKY: 服务被系统杀死后会自动重启
        return START_STICKY;
    }

    // ==================== Intent 处理方法 ====================
    
    /**
     * 处理启动生成任务
     * 先执行生成请求，成功后启动轮询
     */
    private void handleStartGenerate(Bundle bundle) {
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleStartGenerate: bundle is null");
            return;
        }
        
        // 从 IBinder 中获取 DTO
        IBinder dtoBinder = bundle.getBinder(EXTRA_VOICE_DTO);
        VoiceUpLoadRetryBean dto = null;
        // startGenerateTask puts a VoiceDtoBinder into the Bundle. Within one process the same
        // Binder object comes back, and that lets the bean travel without being parceled.
        if (dtoBinder instanceof VoiceDtoBinder) {
            dto = ((VoiceDtoBinder) dtoBinder).getDto();
        }
        int intervalSeconds = bundle.getInt(EXTRA_INTERVAL_SECONDS, DEFAULT_INTERVAL_SECONDS);
        String source = bundle.getString(EXTRA_SOURCE, SOURCE_DEFAULT);

        // For example, dto.receiveBaseId 42 and dto.uploadId "u1" give "42_u1". This is the same
        // scheme as polling keys, but the chained poll uses the response's uploadId.
        String taskKey = generateTaskKey(dto.receiveBaseId, dto.uploadId);
        X3LogUtils.e(TAG, "handleStartGenerate: 启动生成任务, taskKey=" + taskKey + ", source=" + source);

        // 取消自动停止计时器（有新任务）
        cancelAutoStop();

        // 检查是否已存在相同任务
        GenerateTask existingTask = generateTasks.get(taskKey);
        // A repeat request for the same key stops any polling stored under that key. The old
        // generate entry is then overwritten by the put below, and removeGenerateTask removes only
        // that exact instance, so the older request's callback cannot evict the newer entry.
        if (existingTask != null) {
            X3LogUtils.e(TAG, "handleStartGenerate: 已存在相同任务，先停止, taskKey=" + taskKey);
            stopPollingInternal(existingTask.dto.receiveBaseId, existingTask.dto.uploadId);
        }

        // 创建新的生成任务
        GenerateTask task = new GenerateTask();
        task.dto = dto;
        task.intervalSeconds = intervalSeconds;
        task.source = source;
        // Registering before the request is sent keeps checkAndStopServiceIfNoTask from seeing
        // empty maps while generation is in flight.
        generateTasks.put(taskKey, task);

        // 执行生成请求
        callVoiceGenerateApi(task);
    }

    /**
     * 处理启动轮询任务（不经过生成步骤）
     */
    private void handleStartPolling(Bundle bundle) {
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleStartPolling: bundle is null");
            return;
        }
        
        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0L);
        // When KEY_RECEIVE_BASE_ID is absent, the workBaseId doubles as the receiveBaseId.
        // startPollingTask sends only KEY_WORK_BASE_ID, so workBaseId 42 with uploadId "u1" polls
        // with both ids 42 under key "42_u1".
        long receiveBaseId = bundle.getLong(KEY_RECEIVE_BASE_ID, workBaseId);
        String uploadId = bundle.getString(KEY_UPLOAD_ID);
        int intervalSeconds = bundle.getInt(EXTRA_INTERVAL_SECONDS, DEFAULT_INTERVAL_SECONDS);

        // Invalid input is only logged: no broadcast is sent, and the auto-stop state is neither
        // cancelled nor rescheduled.
        if (receiveBaseId <= 0 || X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "handleStartPolling: 参数无效, receiveBaseId=" + receiveBaseId +
                    ", uploadId=" + uploadId);
            return;
        }

        // Polls started this way always carry SOURCE_DEFAULT in their broadcasts.
        startPollingInternal(workBaseId, receiveBaseId, uploadId, intervalSeconds);
    }

    /**
     * 处理停止轮询任务
     */
    private void handleStopPolling(Bundle bundle) {
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleStopPolling: bundle is null");
            return;
        }

        // The id travels under KEY_WORK_BASE_ID, the key stopPollingTask writes, and is used as
        // the receiveBaseId in the task key. A stop therefore matches only a task whose
        // receiveBaseId equals that value.
        long receiveBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0L);
        String uploadId = bundle.getString(KEY_UPLOAD_ID);

        if (receiveBaseId <= 0 || X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "handleStopPolling: 参数无效");
            return;
        }

        // The auto-stop check inside runs whether or not a matching task was found.
        stopPollingInternal(receiveBaseId, uploadId);
    }

    /**
     * 处理停止所有轮询任务
     */
    private void handleStopAllPolling() {
        X3LogUtils.e(TAG, "handleStopAllPolling: 停止所有轮询任务, 当前任务数=" + pollingTasks.size());
        // Each task is cancelled before the map is cleared, so its scheduled runs stop and any
        // response still in flight is ignored through isRunning.
        for (Map.Entry<String, PollingTask> entry : pollingTasks.entrySet()) {
            PollingTask task = entry.getValue();
            if (task != null) {
                cancelPollingTask(task);
            }
        }
        // This path does not run checkAndStopServiceIfNoTask itself, so no auto-stop is scheduled
        // here.
        pollingTasks.clear();
        X3LogUtils.e(TAG, "handleStopAllPolling: 所有轮询任务已停止");
    }

    // ==================== VOICE_RETRY 上传相关 ====================

    /**
     * 处理启动 VOICE_RETRY 文件上传任务
     */
    private void handleStartUpload(Bundle bundle) {
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleStartUpload: bundle is null");
            return;
        }

        long receiveBaseId = bundle.getLong(KEY_RECEIVE_BASE_ID, 0L);
        String filePath = bundle.getString(EXTRA_FILE_PATH);
        String oldUploadId = bundle.getString(EXTRA_OLD_UPLOAD_ID);

        // An empty path fails at once, before any task exists, so neither the map nor the
        // auto-stop timer changes.
        if (X3StringUtils.isEmpty(filePath)) {
            X3LogUtils.e(TAG, "handleStartUpload: 参数无效, filePath=" + filePath);
            sendUploadFailedBroadcast(receiveBaseId, oldUploadId, "文件路径为空");
            return;
        }

        // For example, receiveBaseId 42 and oldUploadId "old1" give "upload_42_old1". A null
        // oldUploadId gives "upload_42_null".
        String taskKey = generateUploadTaskKey(receiveBaseId, oldUploadId);
        X3LogUtils.e(TAG, "handleStartUpload: 启动上传任务, taskKey=" + taskKey + ", filePath=" + filePath);

        // 取消自动停止计时器
        cancelAutoStop();

        // 检查是否已存在相同任务
        UploadTask existingTask = uploadTasks.get(taskKey);
        // The older task is only flagged. Its request keeps running and its callbacks send
        // nothing, and its later removeUploadTask leaves the new entry, because removal matches
        // the instance.
        if (existingTask != null) {
            X3LogUtils.e(TAG, "handleStartUpload: 已存在相同任务，先取消, taskKey=" + taskKey);
            existingTask.isCancelled = true;
        }

        // 创建新任务
        UploadTask task = new UploadTask();
        task.receiveBaseId = receiveBaseId;
        task.filePath = filePath;
        task.oldUploadId = oldUploadId;
        // A fresh id is made for every start, including restarts of the same key.
        task.newUploadId = VoiceDetectionHelper.getUpLoadId();
        task.isCancelled = false;
        uploadTasks.put(taskKey, task);

        // 执行上传
        uploadVoiceFile(task);
    }

    /**
     * 处理停止 VOICE_RETRY 文件上传任务
     */
    private void handleStopUpload(Bundle bundle) {
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleStopUpload: bundle is null");
            return;
        }

        long receiveBaseId = bundle.getLong(KEY_RECEIVE_BASE_ID, 0L);
        String oldUploadId = bundle.getString(EXTRA_OLD_UPLOAD_ID);
        String taskKey = generateUploadTaskKey(receiveBaseId, oldUploadId);

        // The task is removed first and then flagged, so its callbacks skip broadcasting, and
        // their own removeUploadTask call finds nothing to remove.
        UploadTask task = uploadTasks.remove(taskKey);
        if (task != null) {
            task.isCancelled = true;
            X3LogUtils.e(TAG, "handleStopUpload: 已取消上传任务, taskKey=" + taskKey);
        } else {
            X3LogUtils.e(TAG, "handleStopUpload: 未找到上传任务, taskKey=" + taskKey);
        }

        // 检查是否需要停止 Service
        checkAndStopServiceIfNoTask();
    }

    /**
     * 使用 Retrofit 直接上传语音文件
     */
    private void uploadVoiceFile(UploadTask task) {
        File file = new File(task.filePath);
        
        // A missing or zero-length file fails synchronously: a failure broadcast, removal of the
        // task and an auto-stop check, with no network call.
        if (!file.exists()) {
            X3LogUtils.e(TAG, "uploadVoiceFile: 文件不存在, path=" + task.filePath);
            sendUploadFailedBroadcast(task.receiveBaseId, task.oldUploadId, "文件不存在");
            removeUploadTask(task);
            return;
        }

        if (file.length() == 0) {
            X3LogUtils.e(TAG, "uploadVoiceFile: 文件内容为空, path=" + task.filePath);
            sendUploadFailedBroadcast(task.receiveBaseId, task.oldUploadId, "文件内容为空");
            removeUploadTask(task);
            return;
        }

        String filePath = file.getPath().toLowerCase();

        // 根据文件后缀设置 MIME 类型
        MediaType mediaType;
        if (filePath.endsWith(".aac")) {
            mediaType = MediaType.parse("audio/aac");
        } else if (filePath.endsWith(".m4a")) {
            mediaType = MediaType.parse("audio/mp4");
        } else if (filePath.endsWith(".mp3")) {
            mediaType = MediaType.parse("audio/mpeg");
        } else if (filePath.endsWith(".wav")) {
            mediaType = MediaType.parse("audio/wav");
        } else {
            mediaType = MediaType.parse("audio/*");
        }

        try {
            RequestBody requestBody = RequestBody.create(mediaType, file);
            // The file name is URL-encoded as UTF-8 before it goes into the form part, so a space
            // becomes "+" and non-ASCII characters become %XX escapes.
            String filename = URLEncoder.encode(file.getName(), "UTF-8");
            // The file travels in a form field named "multipartFile", next to the two fixed text
            // parts built below.
            MultipartBody.Part multipartFile = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);

            Map<String, RequestBody> fileKeyMap = new HashMap<>();
            fileKeyMap.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "voice_retry_upload"));
            fileKeyMap.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_VOICE"));

            // 使用 Retrofit uploadFileAws
            X3LogUtils.e(TAG, "uploadVoiceFile: 开始上传, receiveBaseId=" + task.receiveBaseId + 
                    ", oldUploadId=" + task.oldUploadId + ", newUploadId=" + task.newUploadId);
            
            NetWorkHttp.getApi().uploadFileAws(fileKeyMap, multipartFile, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>(HttpStatusHelper.getHttpUrlCode("oss/multipartUpload")) {
                        @Override
                        protected void onDone(AwsFileBean bean) {
                            // It returns before removeUploadTask, unlike the failure callbacks.
                            // Every path that cancels has already removed, replaced or cleared
                            // this entry itself.
                            if (task.isCancelled) {
                                X3LogUtils.e(TAG, "uploadVoiceFile: 任务已取消，忽略回调");
                                return;
                            }
                            
                            X3LogUtils.e(TAG, "uploadVoiceFile: 上传成功, receiveBaseId=" + 
                                    task.receiveBaseId + ", resourceId=" + (bean != null ? bean.id : 0L));
                            
                            // 发送上传成功广播
                            sendUploadSuccessBroadcast(task.receiveBaseId, task.oldUploadId, task.newUploadId,
                                    bean != null ? bean.id : 0L, bean != null ? bean.downloadUrl : "");
                            
                            // 移除任务
                            removeUploadTask(task);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            if (!task.isCancelled) {
                                X3LogUtils.e(TAG, "uploadVoiceFile: 上传失败(无网络), receiveBaseId=" + task.receiveBaseId);
                                sendUploadFailedBroadcast(task.receiveBaseId, task.oldUploadId, "网络不可用");
                            }
                            // Removal runs even for a cancelled task; this does no harm, because
                            // remove(key, task) leaves a newer entry under the same key alone.
                            removeUploadTask(task);
                        }

                        @Override
                        protected void showError(String msg) {
                            if (!task.isCancelled) {
                                X3LogUtils.e(TAG, "uploadVoiceFile: 上传失败, receiveBaseId=" + 
                                        task.receiveBaseId + ", error=" + msg);
                                sendUploadFailedBroadcast(task.receiveBaseId, task.oldUploadId, msg);
                            }
                            // Same handling as the no-network path: a broadcast only if not
                            // cancelled, then removal and an auto-stop check.
                            removeUploadTask(task);
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // Any encoding failure is reported like the other failures, and the task is removed so
            // it cannot keep the service alive.
            X3LogUtils.e(TAG, "uploadVoiceFile: 文件名编码异常, " + e.getMessage());
            sendUploadFailedBroadcast(task.receiveBaseId, task.oldUploadId, "文件名编码失败: " + e.getMessage());
            removeUploadTask(task);
        }
    }

    /**
     * 生成上传任务缓存 key
     */
    private String generateUploadTaskKey(long receiveBaseId, String oldUploadId) {
        // The "upload_" prefix and the oldUploadId form a key scheme separate from the polling and
        // generate keys.
        return "upload_" + receiveBaseId + "_" + oldUploadId;
    }

    /**
     * 移除上传任务并检查是否需要停止 Service
     */
    private void removeUploadTask(UploadTask task) {
        // The one-argument form always runs the auto-stop check after removal.
        removeUploadTask(task, true);
    }

    /**
     * 移除上传任务
     * @param checkAutoStop 是否在移除后检查自动停止
     */
    private void removeUploadTask(UploadTask task, boolean checkAutoStop) {
        String taskKey = generateUploadTaskKey(task.receiveBaseId, task.oldUploadId);
        // The two-argument remove deletes the entry only if the map still holds this very task, so
        // a task that was replaced cannot remove its successor.
        uploadTasks.remove(taskKey, task);
        X3LogUtils.e(TAG, "removeUploadTask: taskKey=" + taskKey + ", 剩余上传任务数=" + uploadTasks.size());
        
        if (checkAutoStop) {
            checkAndStopServiceIfNoTask();
        }
    }

    /**
     * 发送上传成功广播
     */
    private void sendUploadSuccessBroadcast(long receiveBaseId, String oldUploadId, String newUploadId,
                                            long resourceId, String downloadUrl) {
        // It builds its own Intent rather than using createBaseBroadcastIntent, so upload
        // broadcasts carry neither KEY_SOURCE nor KEY_UPLOAD_ID.
        Intent intent = new Intent(ACTION_VOICE_RESULT);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BROADCAST_TYPE, BROADCAST_TYPE_UPLOAD_SUCCESS);
        bundle.putLong(KEY_WORK_BASE_ID, receiveBaseId);
        bundle.putLong(KEY_RECEIVE_BASE_ID, receiveBaseId); // 返回 receiveBaseId 以标识 task
        bundle.putString(KEY_OLD_UPLOAD_ID, oldUploadId);
        bundle.putString(KEY_NEW_UPLOAD_ID, newUploadId);
        bundle.putLong(KEY_RESOURCE_ID, resourceId);
        bundle.putString(KEY_DOWNLOAD_URL, downloadUrl);
        bundle.putBoolean(KEY_SUCCESS, true);
        intent.putExtras(bundle);
        // LocalBroadcastManager delivers only to receivers registered in this process, and it
        // dispatches to them on the main thread.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        X3LogUtils.e(TAG, "sendUploadSuccessBroadcast: receiveBaseId=" + receiveBaseId +
                ", oldUploadId=" + oldUploadId + ", newUploadId=" + newUploadId + ", resourceId=" + resourceId);
    }

    /**
     * 发送上传失败广播
     */
    private void sendUploadFailedBroadcast(long receiveBaseId, String oldUploadId, String errorMsg) {
        // Same shape as the success broadcast but without the new id, resource id or URL, and with
        // KEY_ERROR_MSG added.
        Intent intent = new Intent(ACTION_VOICE_RESULT);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BROADCAST_TYPE, BROADCAST_TYPE_UPLOAD_FAILED);
        bundle.putLong(KEY_WORK_BASE_ID, receiveBaseId);
        bundle.putLong(KEY_RECEIVE_BASE_ID, receiveBaseId); // 返回 receiveBaseId 以标识 task
        bundle.putString(KEY_OLD_UPLOAD_ID, oldUploadId);
        bundle.putBoolean(KEY_SUCCESS, false);
        bundle.putString(KEY_ERROR_MSG, errorMsg);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        X3LogUtils.e(TAG, "sendUploadFailedBroadcast: receiveBaseId=" + receiveBaseId +
                ", oldUploadId=" + oldUploadId + ", error=" + errorMsg);
    }

    // ==================== 生成与轮询核心逻辑 ====================
    
    /**
     * 执行生成 API 调用
     */
    private void callVoiceGenerateApi(GenerateTask task) {
        // These values are captured before the request so the callbacks use them even if the task
        // object is later replaced in the map.
        long receiveBaseId = task.dto.receiveBaseId;
        int intervalSeconds = task.intervalSeconds;
        String source = task.source;
        
        X3LogUtils.e(TAG, "callVoiceGenerateApi: receiveBaseId=" + receiveBaseId +
                ", resourceId=" + task.dto.resourceId +
                ", uploadId=, source=" + source);

        // The dto object itself is the request body; nothing here copies or changes it.
        NetWorkHttp.getApi()
                .voiceGenerateDetectionAnswerStreamPC(task.dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<VivioAssociateAudioResultBean>(HttpStatusHelper.getHttpUrlCode("voiceDetection/voiceGenerateDetectionAnswerStreamPC")) {
                    @Override
                    protected void onDone(VivioAssociateAudioResultBean bean) {
                        X3LogUtils.e(TAG, "callVoiceGenerateApi: 调用成功, receiveBaseId=" + receiveBaseId);
                        
                        // 发送调用成功广播（包含 source 标识）
                        if (bean != null) {
                            // The broadcast uses the response's uploadId, not dto.uploadId, and
                            // the chained poll below is keyed the same way.
                            sendGenerateDoneBroadcast(receiveBaseId, bean.uploadId, bean, source);
                        } else {
                            X3LogUtils.e(TAG, "callVoiceGenerateApi: result 为 null，无法发送广播");
                        }

                        // 从 map 移除该生成任务（仅在不会开始轮询时检查自动停止）
                        removeGenerateTask(task, bean == null);

                        // 启动轮询
                        if (bean != null) {
                            // Auto-stop is checked above only when bean is null; otherwise the
                            // maps could be empty for a moment between removing the generate entry
                            // and registering the poll. For example, receiveBaseId 42 with
                            // response uploadId "u2" starts polling under "42_u2".
                            startPollingInternal(bean.workBaseId, receiveBaseId, bean.uploadId, intervalSeconds, source);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        X3LogUtils.e(TAG, "callVoiceGenerateApi: 调用失败, receiveBaseId=" + 
                                receiveBaseId + ", error=" + msg);
                        // Failure broadcasts from generation carry an empty uploadId, so receivers
                        // can match them only by receiveBaseId and source.
                        sendTaskFailedBroadcast(receiveBaseId, "", msg, source);
                        // 移除任务（检查自动停止）
                        removeGenerateTask(task, true);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        X3LogUtils.e(TAG, "callVoiceGenerateApi: 调用失败(无网络)");
                        // The super call runs before this service's own failure handling, which
                        // mirrors showError.
                        sendTaskFailedBroadcast(receiveBaseId, "", "网络不可用", source);
                        // 移除任务（检查自动停止）
                        removeGenerateTask(task, true);
                    }
                });
    }

    /**
     * 启动内部轮询任务
     */
    private void startPollingInternal(long workBaseId, long receiveBaseId, String uploadId,
                                       int intervalSeconds, String source) {
        String taskKey = generateTaskKey(receiveBaseId, uploadId);
        
        // 取消自动停止计时器（有新任务）
        cancelAutoStop();
        
        // 检查是否已存在相同的轮询任务
        PollingTask existingTask = pollingTasks.get(taskKey);
        // The old task is cancelled here; the put below overwrites its map entry, so it is never
        // removed separately.
        if (existingTask != null) {
            X3LogUtils.e(TAG, "startPollingInternal: 已存在相同任务，先停止, taskKey=" + taskKey);
            cancelPollingTask(existingTask);
        }

        // 创建新的轮询任务
        PollingTask task = new PollingTask();
        task.workBaseId = workBaseId;
        task.receiveBaseId = receiveBaseId;
        task.uploadId = uploadId;
        task.intervalSeconds = intervalSeconds;
        // The flag is set before scheduling, so the first run finds the task active.
        task.isRunning = true;
        task.source = source;

        // The task is registered before it is scheduled, so the size logged next includes it.
        pollingTasks.put(taskKey, task);
        X3LogUtils.e(TAG, "startPollingInternal: 启动轮询, taskKey=" + taskKey +
                ", interval=" + intervalSeconds + "s, source=" + source + ", 当前任务数=" + pollingTasks.size());

        // 执行调度轮询
        schedulePollingTask(task);
    }

    /**
     * 启动内部轮询任务（使用默认来源）
     */
    private void startPollingInternal(long workBaseId, long receiveBaseId, String uploadId,
                                       int intervalSeconds) {
        // Used by handleStartPolling, so polls started directly carry SOURCE_DEFAULT.
        startPollingInternal(workBaseId, receiveBaseId, uploadId, intervalSeconds, SOURCE_DEFAULT);
    }

    /**
     * 调度轮询任务执行
     */
    private void schedulePollingTask(PollingTask task) {
        // After onDestroy the executor is null, so a late start request schedules nothing.
        if (pollingExecutor == null || pollingExecutor.isShutdown()) {
            X3LogUtils.e(TAG, "schedulePollingTask: executor 已关闭");
            return;
        }

        // 固定延迟调度，避免请求堆积
        // 注意：pollingExecutor 是 4 线程的线程池，支持多个任务并发轮询
        task.future = pollingExecutor.scheduleWithFixedDelay(
                () -> executePollingRequest(task),
                task.intervalSeconds,  // 首次延迟
                task.intervalSeconds,  // 后续间隔
                TimeUnit.SECONDS
        );
    }

    /**
     * 执行轮询请求
     */
    private void executePollingRequest(PollingTask task) {
        // cancel(false) does not stop a run that has already begun, so the flag catches a run that
        // started just before cancellation.
        if (!task.isRunning) {
            X3LogUtils.e(TAG, "executePollingRequest: 任务已停止, receiveBaseId=" + task.receiveBaseId);
            return;
        }

        String source = task.source;
        X3LogUtils.e(TAG, "executePollingRequest: 执行轮询, receiveBaseId=" + task.receiveBaseId +
                ", uploadId=" + task.uploadId + ", source=" + source);

        // The status request carries all three ids: workBaseId, uploadId and receiveBaseId.
        NetWorkHttp.getApi()
                .getVoiceGenerateDetectionAnswerStreamRestMove2(task.workBaseId, task.uploadId, task.receiveBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3AnswerStreamRestBean>(HttpStatusHelper.getHttpUrlCode("voiceDetection/getVoiceGenerateDetectionAnswerStreamRestMove")) {
                    @Override
                    protected void onDone(X3AnswerStreamRestBean bean) {
                        // 如果任务已停止，不处理结果
                        if (!task.isRunning) {
                            // A response may arrive after the task was stopped or replaced;
                            // returning here drops it.
                            return;
                        }
                        
                        // A null bean counts as not finished. On finish, the task is stopped
                        // before the broadcast is posted, so a later tick or response finds
                        // isRunning false and cannot send the result twice. The isRunning check
                        // above also ensures the key being removed still holds this task, because
                        // a replaced task is cancelled first.
                        if (bean != null && bean.ifFinish) {
                            // 分析完成
                            X3LogUtils.e(TAG, "executePollingRequest: 分析完成, receiveBaseId=" + 
                                    task.receiveBaseId + ", uploadId=" + task.uploadId + ", source=" + source);
                            
                            // 1. 停止轮询任务（先停止，避免重复回调）
                            stopPollingInternal(task.receiveBaseId, task.uploadId);
                            
                            // 2. 切换到主线程发送广播（异步，不阻塞）
                            mainHandler.post(() -> sendPollingFinishedBroadcast(task.receiveBaseId, task.uploadId, bean, source));
                        } else {
                            // 分析未完成
                            X3LogUtils.e(TAG, "executePollingRequest: 分析中, receiveBaseId=" + task.receiveBaseId);
                            // 发送进度广播（异步）
                            mainHandler.post(() -> sendPollingInProgressBroadcast(task.receiveBaseId, task.uploadId));
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        // 轮询请求失败，继续下一次轮询（不停止任务）
                        X3LogUtils.e(TAG, "executePollingRequest: 请求失败, error=" + msg);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // As with showError, the task stays scheduled and the next run retries
                        // after the usual interval.
                        super.NoNetCallBack();
                        X3LogUtils.e(TAG, "executePollingRequest: 无网络");
                    }
                });
    }

    /**
     * 停止内部轮询任务
     */
    private void stopPollingInternal(long receiveBaseId, String uploadId) {
        String taskKey = generateTaskKey(receiveBaseId, uploadId);
        // The task is removed by key alone, whichever instance holds it; callers reach here only
        // for the task they mean to stop.
        PollingTask task = pollingTasks.remove(taskKey);

        if (task != null) {
            // Cancellation follows removal, so the auto-stop check below already sees the map
            // without this task.
            cancelPollingTask(task);
            X3LogUtils.e(TAG, "stopPollingInternal: 已停止轮询, taskKey=" + taskKey + 
                    ", 剩余任务数=" + pollingTasks.size());
        } else {
            X3LogUtils.e(TAG, "stopPollingInternal: 未找到任务, taskKey=" + taskKey);
        }
        
        // 检查是否需要停止 Service
        checkAndStopServiceIfNoTask();
    }

    /**
     * 取消轮询任务
     */
    private void cancelPollingTask(PollingTask task) {
        // The flag is cleared first so that an in-flight run or response reacts even if the future
        // has not been assigned yet.
        task.isRunning = false;
        if (task.future != null && !task.future.isCancelled()) {
            // Passing false lets a run in progress finish instead of interrupting its thread.
            task.future.cancel(false);
        }
    }

    // ==================== 广播发送方法 ====================
    
    /**
     * 发送生成完成广播
     * @param source 调用来源标识，用于区分不同 Activity
     */
    private void sendGenerateDoneBroadcast(long receiveBaseId, String uploadId, VivioAssociateAudioResultBean bean, String source) {
        Intent intent = createBaseBroadcastIntent(BROADCAST_TYPE_GENERATE_DONE, receiveBaseId, uploadId, source);
        
        // 先设置其他字段
        Bundle bundle = intent.getExtras();
        // Intent.getExtras returns a copy, so the edits are written back with putExtras. The
        // bundle is never null here, because createBaseBroadcastIntent always sets extras.
        if (bundle != null) {
            bundle.putBoolean(KEY_SUCCESS, true);
            // 使用 IBinder 返回对象
            if (bean != null) {
                // The Binder holds the bean by reference; a receiver in the same process reads it
                // back with getAssociateAudioResultBean.
                GenerateResultBinder binder = new GenerateResultBinder();
                binder.setAssociateAudioResultBean(bean);
                bundle.putBinder(KEY_RESULT_BINDER, binder);
            }
            intent.putExtras(bundle);
        }
        
        // It is called straight from the generate callback, unlike the polling broadcasts, which
        // are posted through mainHandler.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        X3LogUtils.e(TAG, "sendGenerateDoneBroadcast: receiveBaseId=" + receiveBaseId +
                ", uploadId=" + uploadId + ", workBaseId=" + (bean != null ? bean.workBaseId : 0L) +
                ", type=" + (bean != null ? bean.type : "null") + ", source=" + source);
    }

    /**
     * 发送轮询完成（分析完成）广播
     * @param source 调用来源标识，用于区分不同 Activity
     */
    private void sendPollingFinishedBroadcast(long receiveBaseId, String uploadId, X3AnswerStreamRestBean bean, String source) {
        Intent intent = createBaseBroadcastIntent(BROADCAST_TYPE_POLLING_FINISHED, receiveBaseId, uploadId, source);
        
        // 使用 IBinder 返回对象
        VoiceResultBinder binder = new VoiceResultBinder();
        // The bean is passed by reference inside the Binder instead of being parceled into the
        // Bundle.
        binder.setAnswerStreamRestBean(bean);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBinder(KEY_RESULT_BINDER, binder);
            bundle.putBoolean(KEY_SUCCESS, true);
            intent.putExtras(bundle);
        }
        
        // Sent from the main thread, because executePollingRequest posts this call through
        // mainHandler.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        X3LogUtils.e(TAG, "sendPollingFinishedBroadcast: receiveBaseId=" + receiveBaseId +
                ", uploadId=" + uploadId + ", source=" + source);
    }

    /**
     * 发送轮询进度广播（分析未完成）
     * <p>
     *     进度广播不携带 X3AnswerStreamRestBean
     * </p>
     */
    private void sendPollingInProgressBroadcast(long receiveBaseId, String uploadId) {
        // Progress broadcasts always carry SOURCE_DEFAULT, whatever the task's source, and no
        // result binder.
        Intent intent = createBaseBroadcastIntent(BROADCAST_TYPE_POLLING_IN_PROGRESS, receiveBaseId, uploadId, SOURCE_DEFAULT);
        
        // 不设置结果对象
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBoolean(KEY_SUCCESS, true);
            intent.putExtras(bundle);
        }
        
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 发送任务失败广播
     * @param source 调用来源标识，用于区分不同 Activity
     */
    private void sendTaskFailedBroadcast(long receiveBaseId, String uploadId, String errorMsg, String source) {
        // Used only by the generate failure paths; polling failures send nothing.
        Intent intent = createBaseBroadcastIntent(BROADCAST_TYPE_TASK_FAILED, receiveBaseId, uploadId, source);
        
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBoolean(KEY_SUCCESS, false);
            bundle.putString(KEY_ERROR_MSG, errorMsg);
            intent.putExtras(bundle);
        }
        
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        X3LogUtils.e(TAG, "sendTaskFailedBroadcast: receiveBaseId=" + receiveBaseId +
                ", uploadId=" + uploadId + ", error=" + errorMsg + ", source=" + source);
    }

    /**
     * 创建基础广播 Intent
     * @param broadcastType 广播类型
     * @param receiveBaseId 任务 ID
     * @param uploadId 上传 ID
     * @param source 调用来源标识
     */
    private Intent createBaseBroadcastIntent(int broadcastType, long receiveBaseId, String uploadId, String source) {
        Intent intent = new Intent(ACTION_VOICE_RESULT);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BROADCAST_TYPE, broadcastType);
        // The receiveBaseId is written under KEY_WORK_BASE_ID; these broadcasts carry no separate
        // workBaseId.
        bundle.putLong(KEY_WORK_BASE_ID, receiveBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        // A null source becomes SOURCE_DEFAULT, so receivers always find a non-null source.
        bundle.putString(KEY_SOURCE, source != null ? source : SOURCE_DEFAULT);
        intent.putExtras(bundle);
        return intent;
    }

    // ==================== 辅助方法 ====================
    
    /**
     * 生成任务唯一标识 key
     */
    private String generateTaskKey(long receiveBaseId, String uploadId) {
        // For example, 42 and "u1" give "42_u1", and a null uploadId gives "42_null"; the same
        // scheme serves generate and polling keys.
        return receiveBaseId + "_" + uploadId;
    }

    /**
     * 移除生成任务并检查是否需要停止 Service
     * @param checkAutoStop 是否在移除后检查自动停止
     */
    private void removeGenerateTask(GenerateTask task, boolean checkAutoStop) {
        // The key is recomputed from the dto, so it matches the key the task was stored under, and
        // remove(key, task) spares a newer task under that key.
        String taskKey = generateTaskKey(task.dto.receiveBaseId, task.dto.uploadId);
        generateTasks.remove(taskKey, task);
        X3LogUtils.e(TAG, "removeGenerateTask: taskKey=" + taskKey +
                ", 剩余生成任务数=" + generateTasks.size());
        
        if (checkAutoStop) {
            checkAndStopServiceIfNoTask();
        }
    }

    /**
     * 检查是否有任务，如果没有任务则延迟停止 Service
     * 注意：这里使用延迟停止，给新任务启动留出时间
     */
    private void checkAndStopServiceIfNoTask() {
        // 检查是否启用了自动停止
        if (!sAutoStopEnabled) {
            // While auto-stop is disabled, this returns without cancelling a stop already posted;
            // that pending runnable checks only the maps before it calls stopSelf.
            X3LogUtils.e(TAG, "checkAndStopServiceIfNoTask: 自动停止已禁用，跳过检查");
            return;
        }
        
        // The service counts as idle only when all three maps are empty.
        if (pollingTasks.isEmpty() && generateTasks.isEmpty() && uploadTasks.isEmpty()) {
            X3LogUtils.e(TAG, "checkAndStopServiceIfNoTask: 没有任务，" +
                    AUTO_STOP_DELAY_MS + "ms 后自动停止 Service");
            scheduleAutoStop();
        } else {
            // 有任务时取消自动停止
            cancelAutoStop();
        }
    }

    /**
     * 调度自动停止 Service
     */
    private void scheduleAutoStop() {
        // 取消之前的计时器
        cancelAutoStop();
        
        // 创建新的延迟停止任务
        autoStopRunnable = new Runnable() {
            // The maps are read again when the timer fires, so stopSelf runs only if all three are
            // still empty 5000 ms after scheduling.
            @Override
            public void run() {
                // 再次检查是否仍然没有任务
                if (pollingTasks.isEmpty() && generateTasks.isEmpty() && uploadTasks.isEmpty()) {
                    X3LogUtils.e(TAG, "scheduleAutoStop: 确认没有任务，停止 Service");
                    // stopSelf ends the started service, which leads to onDestroy and its cleanup.
                    stopSelf();
                } else {
                    X3LogUtils.e(TAG, "scheduleAutoStop: 有新任务进来，取消自动停止");
                }
            }
        };
        
        // mainHandler is null only after onDestroy; in that case nothing is posted.
        if (mainHandler != null) {
            mainHandler.postDelayed(autoStopRunnable, AUTO_STOP_DELAY_MS);
        }
    }

    /**
     * 取消自动停止
     */
    private void cancelAutoStop() {
        // Clearing the field after removal means a later scheduleAutoStop always starts a new 5000
        // ms window.
        if (autoStopRunnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(autoStopRunnable);
            autoStopRunnable = null;
        }
    }

    @Nullable
    public IBinder onBind(Intent intent) {
        // The service works only through startService; binding returns no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        X3LogUtils.e(TAG, "Service onDestroy - 开始清理资源");
        X3LogUtils.e(TAG, "Service onDestroy - 当前轮询任务数=" + pollingTasks.size() +
                ", 生成任务数=" + generateTasks.size() + ", 上传任务数=" + uploadTasks.size());

        // Auto-stop is cancelled first, then polling is stopped so that late responses see
        // isRunning false, before the executor and the handler are torn down.
        cancelAutoStop();
        handleStopAllPolling();
        generateTasks.clear();

        // 标记所有上传任务为已取消，忽略后续回调
        for (Map.Entry<String, UploadTask> entry : uploadTasks.entrySet()) {
            UploadTask task = entry.getValue();
            if (task != null) {
                // The flag makes late upload callbacks skip their broadcast, because the map clear
                // below already discards the entries.
                task.isCancelled = true;
            }
        }
        uploadTasks.clear();

        if (pollingExecutor != null && !pollingExecutor.isShutdown()) {
            try {
                pollingExecutor.shutdown();
                // shutdown lets a run in progress finish. onDestroy waits up to 2 s on its own
                // thread, and shutdownNow then interrupts whatever is left.
                if (!pollingExecutor.awaitTermination(2L, TimeUnit.SECONDS)) {
                    pollingExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                pollingExecutor.shutdownNow();
                // The interrupt status is restored, so code further up the calling thread can
                // still see the interruption.
                Thread.currentThread().interrupt();
            }
            // Nulling the executor makes schedulePollingTask refuse any later scheduling.
            pollingExecutor = null;
        }

        if (mainHandler != null) {
            // Passing null removes every pending post, including queued polling broadcasts and any
            // auto-stop runnable.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        X3LogUtils.e(TAG, "Service onDestroy - 资源清理完成");
    }

    // ==================== Binder 传输数据类 ====================
    // 使用 IBinder 在同一进程内传递对象，而不是序列化后放入 Bundle
    
    /**
     * 用于传递 VoiceUpLoadRetryBean 的 Binder（启动生成任务时使用）
     */
    public static class VoiceDtoBinder extends Binder {
        /**
         * The field holds the caller's bean as set, so the service works on that same object.
         */
        private VoiceUpLoadRetryBean dto;

        public VoiceUpLoadRetryBean getDto() {
            return dto;
        }

        public void setDto(VoiceUpLoadRetryBean dto) {
            this.dto = dto;
        }
    }
    
    /**
     * 用于传递 X3AnswerStreamRestBean 的 Binder
     */
    public static class VoiceResultBinder extends Binder {
        /**
         * Set once per finished poll and read by the broadcast receiver.
         */
        private X3AnswerStreamRestBean answerStreamRestBean;

        public X3AnswerStreamRestBean getAnswerStreamRestBean() {
            return answerStreamRestBean;
        }

        public void setAnswerStreamRestBean(X3AnswerStreamRestBean answerStreamRestBean) {
            this.answerStreamRestBean = answerStreamRestBean;
        }
    }
    
    /**
     * 用于传递 GenerateResult (VivioAssociateAudioResultBean) 的 Binder
     */
    public static class GenerateResultBinder extends Binder {
        /**
         * Set once per successful generate call and read by the broadcast receiver.
         */
        private VivioAssociateAudioResultBean associateAudioResultBean;

        public VivioAssociateAudioResultBean getAssociateAudioResultBean() {
            return associateAudioResultBean;
        }

        public void setAssociateAudioResultBean(VivioAssociateAudioResultBean associateAudioResultBean) {
            this.associateAudioResultBean = associateAudioResultBean;
        }
    }

    // ==================== 公共静态方法（供 Activity 调用）====================
    
    /**
     * 启动生成任务
     *
     * @param context 上下文
     * @param dto 生成请求数据
     * @param intervalSeconds 轮询间隔
     * @param source 调用来源标识（用于区分不同 Activity）
     */
    public static void startGenerateTask(Context context, VoiceUpLoadRetryBean dto,
                                          int intervalSeconds, String source) {
        // A null context or dto returns without sending anything, so no task or broadcast results.
        if (context == null || dto == null) {
            X3LogUtils.e(TAG, "startGenerateTask: context 或 dto 为 null");
            return;
        }
        
        Intent intent = new Intent(context, VivioAssociatedAudioPollingService.class);
        intent.setAction(ACTION_START_GENERATE);
        Bundle bundle = new Bundle();
        // 使用 IBinder 传递 VoiceUpLoadRetryBean
        VoiceDtoBinder dtoBinder = new VoiceDtoBinder();
        dtoBinder.setDto(dto);
        // The dto travels inside a Binder, which the service recognizes with an instanceof check.
        bundle.putBinder(EXTRA_VOICE_DTO, dtoBinder);
        bundle.putInt(EXTRA_INTERVAL_SECONDS, intervalSeconds);
        // A null source is replaced here too, so the service always receives one.
        bundle.putString(EXTRA_SOURCE, source != null ? source : SOURCE_DEFAULT);
        intent.putExtras(bundle);
        context.startService(intent);
        
        X3LogUtils.e(TAG, "startGenerateTask: receiveBaseId=" + dto.receiveBaseId +
                ", uploadId=" + dto.uploadId + ", source=" + source);
    }

    /**
     * 启动生成任务（使用默认来源）
     */
    public static void startGenerateTask(Context context, VoiceUpLoadRetryBean dto, int intervalSeconds) {
        // Shorthand that keeps the given interval and uses SOURCE_DEFAULT.
        startGenerateTask(context, dto, intervalSeconds, SOURCE_DEFAULT);
    }

    /**
     * 启动生成任务（使用默认间隔和默认来源）
     */
    public static void startGenerateTask(Context context, VoiceUpLoadRetryBean dto) {
        // Uses the 6-second default interval and SOURCE_DEFAULT.
        startGenerateTask(context, dto, DEFAULT_INTERVAL_SECONDS, SOURCE_DEFAULT);
    }
    
    /**
     * 启动生成任务（使用默认间隔和指定来源）
     */
    public static void startGenerateTask(Context context, VoiceUpLoadRetryBean dto, String source) {
        // Uses the 6-second default interval with the given source.
        startGenerateTask(context, dto, DEFAULT_INTERVAL_SECONDS, source);
    }

    /**
     * 启动轮询任务（用于 VOICE_RETRY）
     */
    public static void startPollingTask(Context context, long workBaseId, String uploadId,
                                         int intervalSeconds) {
        Intent intent = new Intent(context, VivioAssociatedAudioPollingService.class);
        intent.setAction(ACTION_START_POLLING);
        Bundle bundle = new Bundle();
        // Only KEY_WORK_BASE_ID is written, so handleStartPolling uses the same value as the
        // receiveBaseId.
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        bundle.putInt(EXTRA_INTERVAL_SECONDS, intervalSeconds);
        intent.putExtras(bundle);
        context.startService(intent);
        
        X3LogUtils.e(TAG, "startPollingTask: receiveBaseId=" + workBaseId +
                ", uploadId=" + uploadId);
    }

    /**
     * 停止轮询任务
     */
    public static void stopPollingTask(Context context, long workBaseId, String uploadId) {
        // If the service is not running, this Intent creates it; the handler then finds no task,
        // and its auto-stop check posts a stop 5000 ms later.
        Intent intent = new Intent(context, VivioAssociatedAudioPollingService.class);
        intent.setAction(ACTION_STOP_POLLING);
        Bundle bundle = new Bundle();
        // The handler reads this value as the receiveBaseId, so the caller must pass the id the
        // task is keyed by.
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        intent.putExtras(bundle);
        context.startService(intent);
        
        X3LogUtils.e(TAG, "stopPollingTask: receiveBaseId=" + workBaseId + ", uploadId=" + uploadId);
    }

    /**
     * 停止所有轮询任务
     */
    public static void stopAllPolling(Context context) {
        // Delivered through startService like the other commands; the handler itself schedules no
        // auto-stop.
        Intent intent = new Intent(context, VivioAssociatedAudioPollingService.class);
        intent.setAction(ACTION_STOP_ALL_POLLING);
        context.startService(intent);
        
        X3LogUtils.e(TAG, "stopAllPolling");
    }

    /**
     * 停止整个 Service
     *
     * @param context 上下文
     */
    public static void stopService(Context context) {
        if (context == null) {
            X3LogUtils.e(TAG, "stopService: context is null");
            return;
        }
        
        try {
            Intent intent = new Intent(context, VivioAssociatedAudioPollingService.class);
            // The result is false when no instance was running; when one is running, stopService
            // leads to onDestroy, which cancels every task.
            boolean result = context.stopService(intent);
            X3LogUtils.e(TAG, "stopService: 调用 context.stopService(), result=" + result);
        } catch (Exception e) {
            // Any exception from stopService is only logged, so the caller gets no signal of
            // failure.
            X3LogUtils.e(TAG, "stopService: 异常 - " + e.getMessage());
        }
    }

    /**
     * 启动 VOICE_RETRY 文件上传任务
     *
     * @param context 上下文
     * @param receiveBaseId 任务ID
     * @param filePath 文件路径
     * @param oldUploadId 旧的上传 ID
     */
    public static void startUploadTask(Context context, long receiveBaseId, String filePath, String oldUploadId) {
        if (context == null) {
            X3LogUtils.e(TAG, "startUploadTask: context is null");
            return;
        }
        // An empty path returns here without a broadcast, while the same case inside the service
        // sends an upload-failed broadcast.
        if (X3StringUtils.isEmpty(filePath)) {
            X3LogUtils.e(TAG, "startUploadTask: filePath is empty");
            return;
        }

        Intent intent = new Intent(context, VivioAssociatedAudioPollingService.class);
        intent.setAction(ACTION_START_UPLOAD);
        Bundle bundle = new Bundle();
        // receiveBaseId and oldUploadId together form the upload task key, e.g. "upload_42_old1".
        bundle.putLong(KEY_RECEIVE_BASE_ID, receiveBaseId);
        bundle.putString(EXTRA_FILE_PATH, filePath);
        bundle.putString(EXTRA_OLD_UPLOAD_ID, oldUploadId);
        intent.putExtras(bundle);
        context.startService(intent);

        X3LogUtils.e(TAG, "startUploadTask: receiveBaseId=" + receiveBaseId +
                ", filePath=" + filePath + ", oldUploadId=" + oldUploadId);
    }

    /**
     * 停止 VOICE_RETRY 文件上传任务
     *
     * @param context 上下文
     * @param receiveBaseId 任务ID
     * @param oldUploadId 旧的上传 ID
     */
    public static void stopUploadTask(Context context, long receiveBaseId, String oldUploadId) {
        if (context == null) {
            X3LogUtils.e(TAG, "stopUploadTask: context is null");
            return;
        }

        // The receiveBaseId and oldUploadId must equal those given to startUploadTask, or the key
        // will not match and nothing is cancelled.
        Intent intent = new Intent(context, VivioAssociatedAudioPollingService.class);
        intent.setAction(ACTION_STOP_UPLOAD);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_RECEIVE_BASE_ID, receiveBaseId);
        bundle.putString(EXTRA_OLD_UPLOAD_ID, oldUploadId);
        intent.putExtras(bundle);
        context.startService(intent);

        X3LogUtils.e(TAG, "stopUploadTask: receiveBaseId=" + receiveBaseId + ", oldUploadId=" + oldUploadId);
    }

    /**
     * 设置是否启用自动停止
     * <p>
     *     当设置为 false 时，Service 将始终保持运行状态
     * </p>
     * @param enabled true 启用自动停止，false 禁用
     */
    public static void setAutoStopEnabled(boolean enabled) {
        // A static flag shared by every instance in the process; it is read at the next
        // checkAndStopServiceIfNoTask call and reset only when the process restarts.
        sAutoStopEnabled = enabled;
        X3LogUtils.e(TAG, "setAutoStopEnabled: " + enabled);
    }

    /**
     * 获取是否启用了自动停止
     */
    public static boolean isAutoStopEnabled() {
        // Reports the process-wide flag, not the state of any scheduled stop.
        return sAutoStopEnabled;
    }
}
