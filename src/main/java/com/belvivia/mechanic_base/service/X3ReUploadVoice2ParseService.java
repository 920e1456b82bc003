/*
 * Uploads a local audio file, passes the returned resource id to a generation endpoint, and polls
 * an analysis endpoint until it reports completion, reporting each stage through local broadcasts.
 * The public static helpers build Intents whose private action string picks a handler in
 * onStartCommand. Each handler checks the Bundle, registers a task object in one of three
 * concurrent maps keyed by workBaseId and uploadId, and increments a shared active-task counter.
 * Uploads start on a three-thread pool, polling runs on a four-thread scheduled pool, and
 * HttpCallBack subclasses receive the network results. Every finishing path removes its task,
 * decrements the counter and re-checks whether everything is idle, which schedules a delayed
 * stopSelf unless a static flag has turned auto-stop off.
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

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 重新上传音频并解析服务（多任务支持）
 * 
 * <h3>服务类型</h3>
 * 普通服务（Started + Multiple）
 * 
 * <h3>核心功能</h3>
 * <ol>
 *   <li><b>音频文件上传</b>：上传本地音频文件到AWS，获取 resourceId</li>
 *   <li><b>调用生成接口</b>：使用 resourceId 调用 {@code voiceGenerateDetectionAnswerStreamPC} 接口</li>
 *   <li><b>轮询分析结果</b>：轮询 {@code getVoiceGenerateDetectionAnswerStreamRestMove} 接口，直到 ifFinish = true</li>
 * </ol>
 * 
 * <h3>多任务支持</h3>
 * <ul>
 *   <li>支持同时执行多个上传任务、生成任务、轮询任务</li>
 *   <li>每个任务通过 workBaseId + uploadId 唯一标识</li>
 *   <li>通过 Broadcast 广播结果，携带任务标识用于区分</li>
 * </ul>
 * 
 * <h3>使用示例</h3>
 * <pre>{@code
 * // 启动上传任务（上传成功后自动调用生成接口）
 * X3ReUploadVoice2ParseService.startUploadWithGenerateTask(context, workBaseId, filePath, uploadId, oldUpLoadId);
 * 
 * // 启动上传任务（仅上传，不自动调用生成接口）
 * X3ReUploadVoice2ParseService.startUploadTask(context, workBaseId, filePath, uploadId, oldUpLoadId);
 * 
 * // 手动调用生成接口
 * X3ReUploadVoice2ParseService.callGenerateApi(context, workBaseId, uploadId, oldUpLoadId, resourceId);
 * 
 * // 启动轮询任务
 * X3ReUploadVoice2ParseService.startPollingTask(context, workBaseId, uploadId);
 * 
 * // 取消轮询任务
 * X3ReUploadVoice2ParseService.cancelPollingTask(context, workBaseId, uploadId);
 * }</pre>
 * 
 * <h3>广播事件</h3>
 * <table border="1">
 *   <tr><th>Action</th><th>类型</th><th>说明</th></tr>
 *   <tr><td>{@link #ACTION_TASK_RESULT} / {@link #ACTION_UPLOAD_RESULT}</td><td>BROADCAST_TYPE_UPLOAD_SUCCESS</td><td>文件上传成功</td></tr>
 *   <tr><td>{@link #ACTION_TASK_RESULT} / {@link #ACTION_UPLOAD_RESULT}</td><td>BROADCAST_TYPE_UPLOAD_FAILED</td><td>文件上传失败</td></tr>
 *   <tr><td>{@link #ACTION_TASK_RESULT} / {@link #ACTION_UPLOAD_RESULT}</td><td>BROADCAST_TYPE_UPLOAD_CANCELLED</td><td>上传任务被取消</td></tr>
 *   <tr><td>{@link #ACTION_TASK_RESULT}</td><td>BROADCAST_TYPE_GENERATE_SUCCESS</td><td>生成接口调用成功</td></tr>
 *   <tr><td>{@link #ACTION_TASK_RESULT}</td><td>BROADCAST_TYPE_GENERATE_FAILED</td><td>生成接口调用失败</td></tr>
 *   <tr><td>{@link #ACTION_TASK_RESULT}</td><td>BROADCAST_TYPE_POLLING_FINISHED</td><td>分析完成</td></tr>
 *   <tr><td>{@link #ACTION_TASK_RESULT}</td><td>BROADCAST_TYPE_POLLING_IN_PROGRESS</td><td>分析中（ifFinish=false）</td></tr>
 *   <tr><td>{@link #ACTION_TASK_RESULT}</td><td>BROADCAST_TYPE_POLLING_CANCELLED</td><td>轮询被取消</td></tr>
 *   <tr><td>{@link #ACTION_TASK_RESULT}</td><td>BROADCAST_TYPE_POLLING_FAILED</td><td>轮询失败</td></tr>
 * </table>
 * 
 * <h3>广播接收示例</h3>
 * <pre>{@code
 * BroadcastReceiver receiver = new BroadcastReceiver() {
 *     @Override
 *     public void onReceive(Context context, Intent intent) {
 *         String action = intent.getAction();
 *         
 *         if (X3ReUploadVoice2ParseService.ACTION_UPLOAD_RESULT.equals(action)) {
 *             Bundle bundle = intent.getExtras();
 *             int broadcastType = bundle.getInt(X3ReUploadVoice2ParseService.KEY_BROADCAST_TYPE);
 *             
 *             if (broadcastType == X3ReUploadVoice2ParseService.BROADCAST_TYPE_UPLOAD_SUCCESS) {
 *                 // 通过 VoiceUploadResultBinder 获取完整参数
 *                 IBinder binder = bundle.getBinder(X3ReUploadVoice2ParseService.KEY_RESULT_BINDER);
 *                 if (binder instanceof VoiceUploadResultBinder) {
 *                     VoiceUploadResultBinder resultBinder = (VoiceUploadResultBinder) binder;
 *                     long workBaseId = resultBinder.getWorkBaseId();
 *                     String uploadId = resultBinder.getUploadId();
 *                     String filePath = resultBinder.getFilePath();
 *                     String oldUpLoadId = resultBinder.getOldUpLoadId();
 *                     AwsFileBean awsFileBean = resultBinder.getAwsFileBean();
 *                     
 *                     // 上传成功，准备轮询
 *                 }
 *             }
 *         } else if (X3ReUploadVoice2ParseService.ACTION_TASK_RESULT.equals(action)) {
 *             Bundle bundle = intent.getExtras();
 *             int broadcastType = bundle.getInt(X3ReUploadVoice2ParseService.KEY_BROADCAST_TYPE);
 *             boolean success = bundle.getBoolean(X3ReUploadVoice2ParseService.KEY_SUCCESS);
 *             
 *             // 根据不同类型结果，通过 TaskResultBinder 获取详细信息
 *             if (broadcastType == X3ReUploadVoice2ParseService.BROADCAST_TYPE_POLLING_FINISHED) {
 *                 IBinder binder = bundle.getBinder(X3ReUploadVoice2ParseService.KEY_RESULT_BINDER);
 *                 if (binder instanceof TaskResultBinder) {
 *                     TaskResultBinder resultBinder = (TaskResultBinder) binder;
 *                     X3AnswerStreamRestBean result = resultBinder.getAnswerStreamRestBean();
 *                 }
 *             }
 *         }
 *     }
 * };
 * 
 * // 注册广播接收器
 * LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
 * localBroadcastManager.registerReceiver(receiver, new IntentFilter(
 *     X3ReUploadVoice2ParseService.ACTION_UPLOAD_RESULT));
 * localBroadcastManager.registerReceiver(receiver, new IntentFilter(
 *     X3ReUploadVoice2ParseService.ACTION_TASK_RESULT));
 * }</pre>
 * 
 * <h3>任务标识</h3>
 * <p>所有任务通过 workBaseId + uploadId 唯一标识：</p>
 * <ul>
 *   <li>{@code workBaseId}: 工单基础ID</li>
 *   <li>{@code uploadId}: 上传任务唯一标识</li>
 * </ul>
 * 
 * @see VoiceUpLoadRetryBean
 * @see X3AnswerStreamRestBean
 */
public class X3ReUploadVoice2ParseService extends Service {

    /**
     * One tag shared by every log line in the service, including the static helpers that run in
     * the caller's process before the service exists.
     */
    private static final String TAG = "ReUploadVoice2Parse";

    // Broadcast Actions
    /** 上传结果广播 Action（兼容旧的广播） */
    public static final String ACTION_UPLOAD_RESULT = "RE_UPLOAD_VOICE_2_PARSE_RESULT";
    /** 任务结果广播 Action（上传结果、生成接口调用结果、轮询结果） */
    public static final String ACTION_TASK_RESULT = "RE_UPLOAD_VOICE_2_PARSE_TASK_RESULT";

    // Broadcast Extra Keys
    /** 广播类型 Key */
    public static final String KEY_BROADCAST_TYPE = "KEY_BROADCAST_TYPE";
    /** 工单基础ID Key */
    public static final String KEY_WORK_BASE_ID = "KEY_WORK_BASE_ID";
    /** 上传任务唯一标识 Key */
    public static final String KEY_UPLOAD_ID = "KEY_UPLOAD_ID";
    /** 旧上传标识 Key */
    public static final String KEY_OLD_UPLOAD_ID = "KEY_OLD_UPLOAD_ID";
    /** 文件路径 Key */
    public static final String KEY_FILE_PATH = "KEY_FILE_PATH";
    /** 是否成功 Key */
    public static final String KEY_SUCCESS = "KEY_SUCCESS";
    /** 错误信息 Key */
    public static final String KEY_ERROR_MSG = "KEY_ERROR_MSG";
    /** 结果 Binder Key */
    public static final String KEY_RESULT_BINDER = "KEY_RESULT_BINDER";

    // 上传结果广播类型
    /** 上传成功 */
    public static final int BROADCAST_TYPE_UPLOAD_SUCCESS = 1;
    /** 上传失败 */
    public static final int BROADCAST_TYPE_UPLOAD_FAILED = 2;
    /** 上传任务被取消 */
    public static final int BROADCAST_TYPE_UPLOAD_CANCELLED = 3;

    // Broadcast Types for ACTION_TASK_RESULT（生成接口和轮询）
    /** 分析完成 */
    public static final int BROADCAST_TYPE_POLLING_FINISHED = 10;
    /** 分析中（ifFinish=false） */
    public static final int BROADCAST_TYPE_POLLING_IN_PROGRESS = 11;
    /** 轮询被取消 */
    public static final int BROADCAST_TYPE_POLLING_CANCELLED = 12;
    /** 轮询失败 */
    public static final int BROADCAST_TYPE_POLLING_FAILED = 13;
    /** 生成接口调用成功 */
    public static final int BROADCAST_TYPE_GENERATE_SUCCESS = 20;
    /** 生成接口调用失败 */
    public static final int BROADCAST_TYPE_GENERATE_FAILED = 21;

    // 任务类型
    private static final String ACTION_START_UPLOAD = "ACTION_START_UPLOAD";
    /**
     * These action strings are private, so the static helpers at the bottom of the class are the
     * only in-class senders, and onStartCommand compares the incoming action against them with
     * equals; an action matching none of them is ignored.
     */
    private static final String ACTION_CANCEL_UPLOAD = "ACTION_CANCEL_UPLOAD";
    private static final String ACTION_START_POLLING = "ACTION_START_POLLING";
    private static final String ACTION_CANCEL_POLLING = "ACTION_CANCEL_POLLING";
    private static final String ACTION_CANCEL_ALL_POLLING = "ACTION_CANCEL_ALL_POLLING";
    private static final String ACTION_START_UPLOAD_WITH_GENERATE = "ACTION_START_UPLOAD_WITH_GENERATE";
    private static final String ACTION_CALL_GENERATE = "ACTION_CALL_GENERATE";
    /**
     * Incoming Intents carry the file path under this private key, while outgoing broadcasts use
     * the public KEY_FILE_PATH, so the two keys are never interchangeable when reading a Bundle.
     */
    private static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";
    private static final String EXTRA_INTERVAL_SECONDS = "EXTRA_INTERVAL_SECONDS";
    private static final String EXTRA_RESOURCE_ID = "EXTRA_RESOURCE_ID";
    /**
     * The handlers read this flag with a default of true, so an Intent built without it behaves as
     * if ifFinish were true; it is stored on the task and sent only as part of the generate
     * request body.
     */
    private static final String EXTRA_IF_FINISH = "EXTRA_IF_FINISH";

    // 并发控制（多任务支持）
    private static final int MAX_CONCURRENT_UPLOADS = 3;
    /**
     * Together with MAX_CONCURRENT_UPLOADS these size the two pools built in onCreate; they bound
     * threads, not tasks, so a fifth polling task is still registered and its runs wait in the
     * scheduler's queue for a free thread.
     */
    private static final int MAX_CONCURRENT_POLLING = 4;
    /** 默认轮询间隔：10秒 */
    public static final int DEFAULT_POLLING_INTERVAL_SECONDS = 10;
    /** Service 自动停止延迟（5000ms） */
    private static final long AUTO_STOP_DELAY_MS = 5000;

    // 轮询最大重试次数
    private static final int MAX_POLLING_RETRY_COUNT = 30;

    // 多任务支持
    private final ConcurrentHashMap<String, UploadTask> uploadTasks = new ConcurrentHashMap<>();
    /**
     * Each map holds at most one task per key in the form workBaseId_uploadId, so an upload task
     * and a generate task for the same pair can sit in different maps at the same moment;
     * auto-stop requires all three maps to be empty.
     */
    private final ConcurrentHashMap<String, GenerateTask> generateTasks = new ConcurrentHashMap<>();
    /**
     * Unlike the other two maps, a second start for an existing key here replaces the old polling
     * task instead of being refused.
     */
    private final ConcurrentHashMap<String, PollingTask> pollingTasks = new ConcurrentHashMap<>();

    /**
     * Runs the delayed auto-stop and the broadcasts posted from worker or callback threads on the
     * main looper; it is cleared to null in onDestroy after all pending callbacks are removed.
     */
    private Handler mainHandler;
    /**
     * Both executors are created in onCreate and shut down and nulled in onDestroy, which is why
     * the submit and schedule paths check for null and isShutdown before use.
     */
    private ExecutorService uploadExecutor;
    private ScheduledExecutorService pollingExecutor;
    /**
     * Counts registered tasks of every kind: each registration adds one and the removal helpers or
     * cancelPollingTaskInternal subtract one. The idle check needs it to be at most zero as well
     * as all three maps empty, and onDestroy resets it to zero.
     */
    private final AtomicInteger activeTaskCount = new AtomicInteger(0);
    // Service 自动停止相关
    private Runnable autoStopRunnable;
    /**
     * Static and volatile, so the value is shared by every instance in the process, outlives a
     * stop and restart of the service, and may be written from any thread through
     * setAutoStopEnabled.
     */
    private static volatile boolean sAutoStopEnabled = true;

    // ==================== 任务数据类 ====================

    /**
     * 上传任务（多任务支持）
     */
    private static class UploadTask {
        /** 工单基础ID */
        long workBaseId;
        /** 上传任务唯一标识 */
        String uploadId;
        /** 旧上传标识 */
        String oldUpLoadId;
        /** 本地文件路径 */
        String filePath;
        /** 资源ID（上传成功后获取） */
        long resourceId;
        /** 传给生成接口的 ifFinish 参数 */
        boolean ifFinish;
        /** 是否自动调用生成接口 */
        boolean autoCallGenerate;
        /** 任务取消标志 */
        volatile boolean isCancelled;
        /** AWS 上传结果 */
        AwsFileBean awsFileBean;
    }

    /**
     * 生成接口调用任务（多任务支持）
     */
    private static class GenerateTask {
        /** 工单基础ID */
        long workBaseId;
        /** 上传任务唯一标识 */
        String uploadId;
        /** 旧上传标识 */
        String oldUpLoadId;
        /** 云端资源地址 */
        String resourceUrl;
        /** AWS 资源ID */
        long resourceId;
        /** 传给生成接口的 ifFinish 参数 */
        boolean ifFinish;
        /** 任务取消标志 */
        volatile boolean isCancelled;
    }

    /**
     * 轮询任务（多任务支持）
     */
    private static class PollingTask {
        /** 工单基础ID */
        long workBaseId;
        /** 上传任务唯一标识 */
        String uploadId;
        /** 轮询间隔（秒） */
        int intervalSeconds;
        /** 任务运行标志 */
        volatile boolean isRunning;
        /** 重试次数 */
        volatile int retryCount;
        /** ScheduledFuture 引用，用于取消任务 */
        ScheduledFuture<?> future;
    }

    // ==================== Binder ====================

    /**
     * 任务结果 Binder
     * <p>
     * 通过 Broadcast 的 Extras 传递，用于携带完整的操作结果信息。
     * </p>
     */
    public static class TaskResultBinder extends Binder {
        /** 工单基础ID */
        private long workBaseId;
        /** 上传任务唯一标识 */
        private String uploadId;
        /** 旧上传标识 */
        private String oldUpLoadId;
        /** 本地文件路径 */
        private String filePath;
        /** AWS 资源ID（对应 AwsFileBean.id） */
        private long resourceId;
        /** 云端资源地址 */
        private String resourceUrl;
        /** AWS 上传结果 */
        private AwsFileBean awsFileBean;
        /** 分析结果 */
        private X3AnswerStreamRestBean answerStreamRestBean;
        /** 是否成功 */
        private boolean success;
        /** 错误信息 */
        private String errorMsg;

        /**
         * Carries the full result of one stage as a Binder in the broadcast Bundle;
         * LocalBroadcastManager dispatches inside the app's process, so a receiver can take it
         * back with getBinder and cast it, as the class example shows. Only the fields relevant to
         * the stage are filled and the rest keep their defaults.
         */
        public TaskResultBinder() {
            super();
        }

        public long getWorkBaseId() {
            return workBaseId;
        }

        public void setWorkBaseId(long workBaseId) {
            this.workBaseId = workBaseId;
        }

        public String getUploadId() {
            return uploadId;
        }

        public void setUploadId(String uploadId) {
            this.uploadId = uploadId;
        }

        public String getOldUpLoadId() {
            return oldUpLoadId;
        }

        public void setOldUpLoadId(String oldUpLoadId) {
            this.oldUpLoadId = oldUpLoadId;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Set only by the generate success and failure broadcasts; upload broadcasts leave it at 0
         * and carry the id inside awsFileBean instead, so a receiver must read the field that
         * matches the broadcast type.
         */
        public long getResourceId() {
            return resourceId;
        }

        public void setResourceId(long resourceId) {
            this.resourceId = resourceId;
        }

        public AwsFileBean getAwsFileBean() {
            return awsFileBean;
        }

        public void setAwsFileBean(AwsFileBean awsFileBean) {
            this.awsFileBean = awsFileBean;
        }

        /**
         * Filled only by the polling-finished broadcast, where it is the response whose ifFinish
         * was true; every other broadcast leaves it null.
         */
        public X3AnswerStreamRestBean getAnswerStreamRestBean() {
            return answerStreamRestBean;
        }

        public void setAnswerStreamRestBean(X3AnswerStreamRestBean answerStreamRestBean) {
            this.answerStreamRestBean = answerStreamRestBean;
        }

        /**
         * Set only on generate success. When the generate step was chained from an upload it holds
         * the upload's downloadUrl; when it was started through callGenerateApi no url is ever
         * recorded, so it is null.
         */
        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        /**
         * Mirrors the KEY_SUCCESS boolean put next to the binder in the same Bundle, so either
         * source gives the same answer for a given broadcast.
         */
        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        /**
         * Holds whatever message the failure path supplied, such as an exception's getMessage or
         * the error text from the callback, so it can be null even on a failed result.
         */
        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            // The awsResourceId part falls back to 0 when no upload bean is attached and ifFinish
            // to false when no analysis bean is attached, so an upload-failed result prints
            // awsResourceId=0 and ifFinish=false.
            return "TaskResultBinder{" +
                    "workBaseId=" + workBaseId +
                    ", uploadId='" + uploadId + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", resourceId=" + resourceId +
                    ", success=" + success +
                    ", awsResourceId=" + (awsFileBean != null ? awsFileBean.id : 0) +
                    ", ifFinish=" + (answerStreamRestBean != null ? answerStreamRestBean.ifFinish : false) +
                    ", errorMsg='" + errorMsg + '\'' +
                    '}';
        }
    }

    /**
     * 音频文件上传结果 Binder
     * <p>
     * 单独用于文件上传结果的 Binder。
     * </p>
     */
    public static class VoiceUploadResultBinder extends Binder {
        /** 工单基础ID */
        private long workBaseId;
        /** 上传任务唯一标识 */
        private String uploadId;
        /** 旧上传标识 */
        private String oldUpLoadId;
        /** 本地文件路径 */
        private String filePath;
        /** AWS 上传结果 */
        private AwsFileBean awsFileBean;
        /** 是否成功 */
        private boolean success;
        /** 错误信息 */
        private String errorMsg;

        /**
         * Built only by sendLegacyUploadBroadcast, and only when an upload bean or an error
         * message exists; a cancelled upload, or a success whose bean is null, produces a legacy
         * broadcast with no binder at all.
         */
        public VoiceUploadResultBinder() {
            super();
        }

        public long getWorkBaseId() {
            return workBaseId;
        }

        public void setWorkBaseId(long workBaseId) {
            this.workBaseId = workBaseId;
        }

        public String getUploadId() {
            return uploadId;
        }

        public void setUploadId(String uploadId) {
            this.uploadId = uploadId;
        }

        public String getOldUpLoadId() {
            return oldUpLoadId;
        }

        public void setOldUpLoadId(String oldUpLoadId) {
            this.oldUpLoadId = oldUpLoadId;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        /**
         * Non-null only for an upload success that returned a bean; failure results built here
         * never carry one.
         */
        public AwsFileBean getAwsFileBean() {
            return awsFileBean;
        }

        public void setAwsFileBean(AwsFileBean awsFileBean) {
            this.awsFileBean = awsFileBean;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            // The printed resourceId is read from awsFileBean.id and shows 0 when no bean is
            // attached, because this binder has no resourceId field of its own.
            return "VoiceUploadResultBinder{" +
                    "workBaseId=" + workBaseId +
                    ", uploadId='" + uploadId + '\'' +
                    ", filePath='" + filePath + '\'' +
                    ", success=" + success +
                    ", resourceId=" + (awsFileBean != null ? awsFileBean.id : 0) +
                    ", errorMsg='" + errorMsg + '\'' +
                    '}';
        }
    }

    // ==================== Service 生命周期 ====================

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper, so posted broadcasts and the auto-stop runnable run on the UI
        // thread no matter which thread posts them.
        mainHandler = new Handler(Looper.getMainLooper());
        
        // 创建上传线程池
        uploadExecutor = Executors.newFixedThreadPool(MAX_CONCURRENT_UPLOADS, r -> {
            // Every upload thread gets the same name and is marked daemon; the pool keeps three
            // threads, and extra uploads wait in its queue.
            Thread thread = new Thread(r, "voice-upload-thread");
            thread.setDaemon(true);
            return thread;
        });
        
        // 创建轮询线程池
        pollingExecutor = Executors.newScheduledThreadPool(MAX_CONCURRENT_POLLING, r -> {
            // Scheduled polling runs share these four threads; a run that is still busy delays the
            // next runs that need a thread, since scheduled work waits for a free one.
            Thread thread = new Thread(r, "voice-polling-thread");
            thread.setDaemon(true);
            return thread;
        });
        
        X3LogUtils.e(TAG, "Service onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system can recreate the service after its process is killed and
        // deliver a null Intent, which is ignored here; tasks from before such a restart are not
        // restored because the maps live only in memory.
        if (intent != null) {
            String action = intent.getAction();
            // Extras can be absent, notably for the cancel-all action, which is sent with none, so
            // only the handlers that need a Bundle check it for null.
            Bundle bundle = intent.getExtras();
            
            // Each action is routed to one handler; all handlers run on the main thread, as
            // onStartCommand does, so the upload handler hands its work to the pool while the
            // generate handler subscribes directly.
            if (ACTION_START_UPLOAD.equals(action)) {
                handleStartUpload(bundle, false);
            } else if (ACTION_START_UPLOAD_WITH_GENERATE.equals(action)) {
                handleStartUpload(bundle, true);
            } else if (ACTION_CANCEL_UPLOAD.equals(action)) {
                handleCancelUpload(bundle);
            } else if (ACTION_CALL_GENERATE.equals(action)) {
                handleCallGenerate(bundle);
            } else if (ACTION_START_POLLING.equals(action)) {
                handleStartPolling(bundle);
            } else if (ACTION_CANCEL_POLLING.equals(action)) {
                handleCancelPolling(bundle);
            } else if (ACTION_CANCEL_ALL_POLLING.equals(action)) {
                handleCancelAllPolling();
            }
        }
        // START_STICKY asks the system to restart the service after a kill, combined with the
        // null-Intent branch above.
        return START_STICKY;
    }

    // ==================== 任务处理 ====================

    /**
     * 处理启动上传任务
     * 
     * @param bundle 任务参数
     * @param autoCallGenerate 上传成功后是否自动调用生成接口
     */
    private void handleStartUpload(Bundle bundle, boolean autoCallGenerate) {
        // A missing Bundle is only logged; no broadcast is sent, because without workBaseId and
        // uploadId there is nothing a receiver could match.
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleStartUpload: bundle is null");
            return;
        }

        // A missing workBaseId reads as 0 and fails the positive check below; the invalid-id and
        // empty-uploadId exits only log, while the empty-path exit also sends an upload-failed
        // broadcast.
        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
        String uploadId = bundle.getString(KEY_UPLOAD_ID);
        String oldUpLoadId = bundle.getString(KEY_OLD_UPLOAD_ID);
        String filePath = bundle.getString(EXTRA_FILE_PATH);
        // Defaults to true when the extra is absent; the static helpers always put it, with
        // startUploadTask passing true.
        boolean ifFinish = bundle.getBoolean(EXTRA_IF_FINISH, true);

        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "handleStartUpload: workBaseId 无效, workBaseId=" + workBaseId);
            return;
        }
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "handleStartUpload: uploadId 为空");
            return;
        }
        if (X3StringUtils.isEmpty(filePath)) {
            X3LogUtils.e(TAG, "handleStartUpload: filePath 为空");
            // The failure broadcast uses the received ids so the receiver can match it to its
            // request, even though no task was registered for it.
            sendUploadFailedBroadcast(workBaseId, uploadId, oldUpLoadId, filePath, "文件路径为空");
            return;
        }

        // 检查是否已存在相同任务
        String taskKey = generateTaskKey(workBaseId, uploadId);
        // A second start for a key already in the map, for example workBaseId 42 with uploadId "a"
        // giving "42_a", is dropped with only a log line and no broadcast, until the first task is
        // removed.
        if (uploadTasks.containsKey(taskKey)) {
            X3LogUtils.e(TAG, "handleStartUpload: 任务已存在, taskKey=" + taskKey);
            return;
        }

        X3LogUtils.e(TAG, "handleStartUpload: 启动上传任务, taskKey=" + taskKey + ", oldUpLoadId=" + oldUpLoadId + ", filePath=" + filePath + ", autoCallGenerate=" + autoCallGenerate);

        // 取消可能存在的 Service 自动停止计划
        cancelAutoStop();

        // 创建上传任务
        UploadTask task = new UploadTask();
        task.workBaseId = workBaseId;
        task.uploadId = uploadId;
        task.oldUpLoadId = oldUpLoadId;
        task.filePath = filePath;
        task.isCancelled = false;
        task.autoCallGenerate = autoCallGenerate;
        task.ifFinish = ifFinish;

        // The task is registered before submission so a cancel that arrives while the job is still
        // queued finds it, and the counter increment here is the one that removeUploadTask later
        // undoes.
        uploadTasks.put(taskKey, task);
        activeTaskCount.incrementAndGet();

        // 提交上传任务
        if (uploadExecutor != null && !uploadExecutor.isShutdown()) {
            // uploadVoiceFile runs on a pool thread, which is why its early failures post their
            // broadcasts through mainHandler.
            uploadExecutor.execute(() -> uploadVoiceFile(task));
        } else {
            // After onDestroy has shut the pool down there is nowhere to run the upload, so the
            // just-registered task is reported as failed and removed again, which also undoes the
            // counter increment.
            X3LogUtils.e(TAG, "handleStartUpload: uploadExecutor 已关闭");
            sendUploadFailedBroadcast(workBaseId, uploadId, oldUpLoadId, filePath, "服务已关闭");
            removeUploadTask(task);
        }
    }

    /**
     * 处理调用生成接口任务
     */
    private void handleCallGenerate(Bundle bundle) {
        // Starts the generate step on its own with a resource id from an earlier upload, for
        // callers that used startUploadTask and chose when to continue.
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleCallGenerate: bundle is null");
            return;
        }

        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
        String uploadId = bundle.getString(KEY_UPLOAD_ID);
        String oldUpLoadId = bundle.getString(KEY_OLD_UPLOAD_ID);
        // A missing id reads as 0; any id of 0 or below is reported through a generate-failed
        // broadcast, while a bad workBaseId or uploadId is only logged.
        long resourceId = bundle.getLong(EXTRA_RESOURCE_ID, 0);
        boolean ifFinish = bundle.getBoolean(EXTRA_IF_FINISH, true);

        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "handleCallGenerate: workBaseId 无效, workBaseId=" + workBaseId);
            return;
        }
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "handleCallGenerate: uploadId 为空");
            return;
        }
        if (resourceId <= 0) {
            X3LogUtils.e(TAG, "handleCallGenerate: resourceId 无效, resourceId=" + resourceId);
            sendGenerateFailedBroadcast(workBaseId, uploadId, oldUpLoadId, resourceId, "resourceId 无效");
            return;
        }

        // 检查是否已存在相同任务
        String taskKey = generateTaskKey(workBaseId, uploadId);
        // Unlike the auto-chained path after an upload, which overwrites the entry, this path
        // refuses a second generate for a key already present and sends no broadcast.
        if (generateTasks.containsKey(taskKey)) {
            X3LogUtils.e(TAG, "handleCallGenerate: 任务已存在, taskKey=" + taskKey);
            return;
        }

        X3LogUtils.e(TAG, "handleCallGenerate: 启动生成接口任务, taskKey=" + taskKey + ", oldUpLoadId=" + oldUpLoadId + ", resourceId=" + resourceId);

        // 取消可能存在的 Service 自动停止计划
        cancelAutoStop();

        // 创建生成任务
        GenerateTask task = new GenerateTask();
        task.workBaseId = workBaseId;
        task.uploadId = uploadId;
        task.oldUpLoadId = oldUpLoadId;
        task.resourceId = resourceId;
        task.ifFinish = ifFinish;
        task.isCancelled = false;

        // Registration and the counter increment come before the request, so the idle check run by
        // removeGenerateTask on completion sees this task as finished only after its own removal.
        generateTasks.put(taskKey, task);
        activeTaskCount.incrementAndGet();

        // 直接调用生成接口
        callVoiceGenerateApi(task);
    }

    /**
     * 处理取消上传任务
     */
    private void handleCancelUpload(Bundle bundle) {
        // Cancel needs the same workBaseId and uploadId that started the upload; an invalid pair
        // is only logged.
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleCancelUpload: bundle is null");
            return;
        }

        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
        String uploadId = bundle.getString(KEY_UPLOAD_ID);

        if (workBaseId <= 0 || X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "handleCancelUpload: 参数无效");
            return;
        }

        String taskKey = generateTaskKey(workBaseId, uploadId);
        UploadTask task = uploadTasks.get(taskKey);
        
        // Only a flag is set; a request already sent is not aborted. Its later callback sees
        // isCancelled and calls removeUploadTask, which does nothing then because this method has
        // already taken the task out of the map, so the counter is decremented once.
        if (task != null) {
            task.isCancelled = true;
            X3LogUtils.e(TAG, "handleCancelUpload: 任务已标记取消, taskKey=" + taskKey);
            // The cancelled broadcast goes out at once, before the in-flight request finishes, and
            // it carries no result binder.
            sendUploadCancelledBroadcast(task.workBaseId, task.uploadId, task.oldUpLoadId, task.filePath);
            removeUploadTask(task);
        } else {
            X3LogUtils.e(TAG, "handleCancelUpload: 未找到任务, taskKey=" + taskKey);
        }
    }

    /**
     * 处理启动轮询任务（多任务支持）
     */
    private void handleStartPolling(Bundle bundle) {
        // Starting polling is a separate call from uploading and generating; nothing in this class
        // starts it automatically after a generate success.
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleStartPolling: bundle is null");
            return;
        }

        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
        String uploadId = bundle.getString(KEY_UPLOAD_ID);
        // The interval defaults to 10 seconds when the extra is absent, and any value below 1,
        // such as 0 or -5, is replaced by that default.
        int intervalSeconds = bundle.getInt(EXTRA_INTERVAL_SECONDS, DEFAULT_POLLING_INTERVAL_SECONDS);

        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "handleStartPolling: workBaseId 无效, workBaseId=" + workBaseId);
            return;
        }
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "handleStartPolling: uploadId 为空");
            return;
        }
        if (intervalSeconds < 1) {
            intervalSeconds = DEFAULT_POLLING_INTERVAL_SECONDS;
        }

        String taskKey = generateTaskKey(workBaseId, uploadId);

        // 取消可能存在的 Service 自动停止计划
        cancelAutoStop();

        // 检查是否已存在相同任务，如果存在则先取消
        PollingTask existingTask = pollingTasks.get(taskKey);
        // A repeated start for the same key cancels the old task without a cancelled broadcast and
        // then registers a new one with a fresh retry count. The cancel may schedule an auto-stop,
        // but that runnable re-checks the maps when it fires and finds the new task.
        if (existingTask != null) {
            X3LogUtils.e(TAG, "handleStartPolling: 已存在相同任务，先取消旧任务, taskKey=" + taskKey);
            cancelPollingTaskInternal(existingTask, false);
        }

        // 创建轮询任务
        PollingTask task = new PollingTask();
        task.workBaseId = workBaseId;
        task.uploadId = uploadId;
        task.intervalSeconds = intervalSeconds;
        task.isRunning = true;
        task.retryCount = 0;
        
        // Registration before scheduling matters because the first run is scheduled with no delay
        // and may finish, and call cancelPollingTaskInternal, on a pool thread at once.
        pollingTasks.put(taskKey, task);
        activeTaskCount.incrementAndGet();

        X3LogUtils.e(TAG, "handleStartPolling: 启动轮询任务, taskKey=" + taskKey + ", interval=" + intervalSeconds + "s, 当前任务数=" + pollingTasks.size());
        // The logged task count is the size of the polling map only, not the shared
        // activeTaskCount.
        schedulePollingTask(task);
    }

    /**
     * 处理取消轮询任务（多任务支持）
     */
    private void handleCancelPolling(Bundle bundle) {
        // The matching task is cancelled with a cancelled broadcast; an unknown key is only
        // logged.
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleCancelPolling: bundle is null");
            return;
        }

        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
        String uploadId = bundle.getString(KEY_UPLOAD_ID);

        if (workBaseId <= 0 || X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "handleCancelPolling: 参数无效");
            return;
        }

        String taskKey = generateTaskKey(workBaseId, uploadId);
        PollingTask task = pollingTasks.get(taskKey);
        
        if (task != null) {
            X3LogUtils.e(TAG, "handleCancelPolling: 取消轮询任务, taskKey=" + taskKey);
            cancelPollingTaskInternal(task, true);
        } else {
            X3LogUtils.e(TAG, "handleCancelPolling: 未找到任务, taskKey=" + taskKey);
        }
    }

    /**
     * 处理取消所有轮询任务
     */
    private void handleCancelAllPolling() {
        // Cancels every polling task with a cancelled broadcast for each; upload and generate
        // tasks are left running.
        X3LogUtils.e(TAG, "handleCancelAllPolling: 开始取消所有轮询任务, 当前任务数=" + pollingTasks.size());
        
        // cancelPollingTaskInternal removes entries while this loop walks the values;
        // ConcurrentHashMap iterators are weakly consistent and do not throw
        // ConcurrentModificationException for that.
        for (PollingTask task : pollingTasks.values()) {
            cancelPollingTaskInternal(task, true);
        }
        
        X3LogUtils.e(TAG, "handleCancelAllPolling: 所有轮询任务已取消");
    }

    /**
     * 内部方法：取消轮询任务
     */
    private void cancelPollingTaskInternal(PollingTask task, boolean sendBroadcast) {
        // Shared by explicit cancel, replacement, completion, retry exhaustion and scheduling
        // failure, so the broadcast is optional: callers that send their own finished or failed
        // broadcast pass false.
        if (task == null) {
            return;
        }
        
        String taskKey = generateTaskKey(task.workBaseId, task.uploadId);
        // Cleared first so a response already in flight, or a run already queued, returns early in
        // executePollingRequest or its callbacks instead of broadcasting.
        task.isRunning = false;
        
        if (task.future != null && !task.future.isCancelled()) {
            // cancel(false) stops future runs but does not interrupt a run in progress; the
            // reference is dropped so a second cancel skips this block.
            task.future.cancel(false);
            task.future = null;
        }
        
        pollingTasks.remove(taskKey);
        int remainingTasks = activeTaskCount.decrementAndGet();
        X3LogUtils.e(TAG, "cancelPollingTaskInternal: taskKey=" + taskKey + ", 剩余任务数=" + remainingTasks + ", sendBroadcast=" + sendBroadcast);
        
        // The cancelled broadcast is posted rather than sent inline because this method can be
        // called from polling and callback threads.
        if (sendBroadcast) {
            mainHandler.post(() -> sendPollingCancelledBroadcast(task.workBaseId, task.uploadId));
        }
        
        // Service 自动停止：任务全部完成后自动停止
        checkAndStopServiceIfNoTask();
    }

    // ==================== 核心业务逻辑 ====================

    /**
     * 上传音频文件
     * <ol>
     *   <li>创建 MultipartBody.Part</li>
     *   <li>调用 {@code uploadFileAws} 上传文件到 AWS</li>
     *   <li>上传成功后，根据配置决定是否自动调用生成接口</li>
     * </ol>
     */
    private void uploadVoiceFile(UploadTask task) {
        // Runs on an upload pool thread. A cancel that arrived while the job was queued is caught
        // here, and the removal is then a no-op because handleCancelUpload already removed the
        // task.
        if (task.isCancelled) {
            X3LogUtils.e(TAG, "uploadVoiceFile: 任务已取消, uploadId=" + task.uploadId);
            removeUploadTask(task);
            return;
        }

        File file = new File(task.filePath);
        // A missing file or, below, a zero-length file ends the task with a posted failure
        // broadcast before any network request is built.
        if (!file.exists()) {
            X3LogUtils.e(TAG, "uploadVoiceFile: 文件不存在, path=" + task.filePath);
            mainHandler.post(() -> sendUploadFailedBroadcast(
                    task.workBaseId, task.uploadId, task.oldUpLoadId, task.filePath, "文件不存在"));
            removeUploadTask(task);
            return;
        }

        if (file.length() == 0) {
            X3LogUtils.e(TAG, "uploadVoiceFile: 文件为空, path=" + task.filePath);
            mainHandler.post(() -> sendUploadFailedBroadcast(
                    task.workBaseId, task.uploadId, task.oldUpLoadId, task.filePath, "文件内容为空"));
            removeUploadTask(task);
            return;
        }

        // The content type comes only from the file extension, not from the file's bytes.
        MediaType mediaType = getMediaType(file.getPath());
        
        try {
            // The file itself is wrapped, so its bytes are read when OkHttp writes the request
            // body rather than loaded here.
            RequestBody requestBody = RequestBody.create(mediaType, file);
            // The file name is URL-encoded as UTF-8 before it goes into the multipart header, so
            // "my file.aac" is sent as "my+file.aac"; the UnsupportedEncodingException this can
            // throw falls into the catch below.
            String filename = URLEncoder.encode(file.getName(), "UTF-8");
            // The file part is sent under the form field name "multipartFile".
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            
            // Two text parts go with the file: description set to "resource" and ossBucketName set
            // to "SERVICE_VOICE".
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(
                    MediaType.parse("multipart/form-data"), "resource"));
            map.put("ossBucketName", RequestBody.create(
                    MediaType.parse("multipart/form-data"), "SERVICE_VOICE"));
            
            X3LogUtils.e(TAG, "uploadVoiceFile: 开始上传, workBaseId=" + task.workBaseId + 
                    ", uploadId=" + task.uploadId + ", fileSize=" + file.length());
            
            // The third argument is a new empty map; the response is delivered as an AwsFileBean
            // to the callback below, and the thread it arrives on depends on the shared compose
            // transformer.
            NetWorkHttp.getApi().uploadFileAws(map, fileBody, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // A cancel during the request is checked first; then no success
                            // broadcast is sent and the generate step is not chained.
                            if (task.isCancelled) {
                                X3LogUtils.e(TAG, "uploadVoiceFile: 上传完成但任务已取消, uploadId=" + task.uploadId);
                                removeUploadTask(task);
                                return;
                            }
                            
                            X3LogUtils.e(TAG, "uploadVoiceFile: 上传成功, workBaseId=" + task.workBaseId + 
                                    ", uploadId=" + task.uploadId + ", resourceId=" + (awsFileBean != null ? awsFileBean.id : 0));
                            
                            // The bean is stored even when null, but the resource id is copied
                            // only from a non-null bean, so it stays 0 otherwise.
                            task.awsFileBean = awsFileBean;
                            if (awsFileBean != null) {
                                task.resourceId = awsFileBean.id;
                            }
                            
                            // 发送上传成功广播
                            sendUploadSuccessBroadcast(task.workBaseId, task.uploadId,
                                    task.oldUpLoadId, task.filePath, awsFileBean);
                            
                            // 如果配置了自动调用生成接口
                            if (task.autoCallGenerate && awsFileBean != null && awsFileBean.id > 0) {
                                // Chaining needs autoCallGenerate plus a bean with an id above 0;
                                // otherwise the else branch just removes the upload, and the
                                // caller must start the generate step through callGenerateApi with
                                // the id from the success broadcast.
                                X3LogUtils.e(TAG, "uploadVoiceFile: 上传成功，自动调用生成接口");
                                // 移除上传任务，但不触发 checkAndStopServiceIfNoTask
                                removeUploadTaskWithoutCheck(task);
                                
                                // 创建生成任务
                                GenerateTask generateTask = new GenerateTask();
                                // The upload is removed without the idle check, and the generate
                                // task is registered and counted before anything can run that
                                // check, so the maps and counter never look idle during the
                                // hand-off and no auto-stop is scheduled between the two stages.
                                generateTask.workBaseId = task.workBaseId;
                                generateTask.uploadId = task.uploadId;
                                generateTask.oldUpLoadId = task.oldUpLoadId;
                                generateTask.resourceId = awsFileBean.id;
                                // The download url is recorded only on this path, which is why the
                                // generate success broadcast has a resource url only when the
                                // generate step followed an upload here.
                                generateTask.resourceUrl = awsFileBean.downloadUrl;
                                generateTask.ifFinish = task.ifFinish;
                                generateTask.isCancelled = false;
                                
                                // Unlike handleCallGenerate, this put does not check for an
                                // existing generate entry with the same key and replaces it.
                                String taskKey = generateTaskKey(task.workBaseId, task.uploadId);
                                generateTasks.put(taskKey, generateTask);
                                activeTaskCount.incrementAndGet();
                                
                                // 直接调用生成接口
                                callVoiceGenerateApi(generateTask);
                            } else {
                                // Covers both a plain upload and an auto-generate upload whose
                                // bean was null or had an id of 0 or below; the success broadcast
                                // above has already gone out in either case.
                                removeUploadTask(task);
                            }
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            if (task.isCancelled) {
                                removeUploadTask(task);
                                return;
                            }
                            X3LogUtils.e(TAG, "uploadVoiceFile: 上传失败(无网络), workBaseId=" + task.workBaseId);
                            sendUploadFailedBroadcast(task.workBaseId, task.uploadId,
                                    task.oldUpLoadId, task.filePath, "网络不可用");
                            removeUploadTask(task);
                        }

                        @Override
                        protected void showError(String error) {
                            if (task.isCancelled) {
                                removeUploadTask(task);
                                return;
                            }
                            X3LogUtils.e(TAG, "uploadVoiceFile: 上传失败, workBaseId=" + task.workBaseId + ", error=" + error);
                            sendUploadFailedBroadcast(task.workBaseId, task.uploadId,
                                    task.oldUpLoadId, task.filePath, error);
                            removeUploadTask(task);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }
                    });
                    
        } catch (Exception e) {
            // Any exception while building or subscribing lands here; the message can be null, and
            // the failure broadcast is posted because this code runs on a pool thread.
            X3LogUtils.e(TAG, "uploadVoiceFile: 异常, " + e.getMessage());
            mainHandler.post(() -> sendUploadFailedBroadcast(
                    task.workBaseId, task.uploadId, task.oldUpLoadId, task.filePath, e.getMessage()));
            removeUploadTask(task);
        }
    }

    /**
     * 根据文件路径获取 MediaType
     */
    private MediaType getMediaType(String filePath) {
        // Matching is on the lower-cased path, so "REC.M4A" maps to audio/mp4 like "rec.m4a"; note
        // m4a is sent as audio/mp4 rather than an audio/m4a type.
        String path = filePath.toLowerCase();
        if (path.endsWith(".aac")) {
            return MediaType.parse("audio/aac");
        } else if (path.endsWith(".m4a")) {
            return MediaType.parse("audio/mp4");
        } else if (path.endsWith(".mp3")) {
            return MediaType.parse("audio/mpeg");
        } else if (path.endsWith(".wav")) {
            return MediaType.parse("audio/wav");
        } else if (path.endsWith(".ogg")) {
            return MediaType.parse("audio/ogg");
        } else if (path.endsWith(".flac")) {
            return MediaType.parse("audio/flac");
        } else if (path.endsWith(".amr")) {
            return MediaType.parse("audio/amr");
        }
        return MediaType.parse("audio/*");
    }

    /**
     * 调用语音生成检测接口（多任务支持）
     */
    private void callVoiceGenerateApi(GenerateTask task) {
        // Called on the main thread from handleCallGenerate, or from the upload's success callback
        // when chained; the task must already be in generateTasks because every exit path calls
        // removeGenerateTask.
        if (task == null) {
            X3LogUtils.e(TAG, "callVoiceGenerateApi: task is null");
            return;
        }

        // A task flagged by onDestroy before the request starts is dropped here.
        if (task.isCancelled) {
            X3LogUtils.e(TAG, "callVoiceGenerateApi: 任务已取消, uploadId=" + task.uploadId);
            removeGenerateTask(task);
            return;
        }

        // Only workBaseId, resourceId, uploadId and ifFinish are sent; oldUpLoadId and the
        // resource url stay local and only return to receivers in the broadcasts.
        VoiceUpLoadRetryBean dto = new VoiceUpLoadRetryBean();
        dto.workBaseId = task.workBaseId;
        dto.resourceId = task.resourceId;
        dto.uploadId = task.uploadId;
        dto.ifFinish = task.ifFinish;

        X3LogUtils.e(TAG, "callVoiceGenerateApi: 开始调用, workBaseId=" + task.workBaseId + 
                ", resourceId=" + task.resourceId + ", uploadId=" + task.uploadId +
                ", ifFinish=" + task.ifFinish);

        // The callback's request code is looked up from the endpoint path; the returned
        // VivioAssociateAudioResultBean content is not inspected, only its arrival.
        NetWorkHttp.getApi().voiceGenerateDetectionAnswerStreamPC(dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<VivioAssociateAudioResultBean>(
                         HttpStatusHelper.getHttpUrlCode("voiceDetection/voiceGenerateDetectionAnswerStreamPC")) {
                    @Override
                    protected void onDone(VivioAssociateAudioResultBean result) {
                        // On success the result is not forwarded; receivers get the ids and the
                        // url, and must start polling themselves to obtain the analysis.
                        if (task.isCancelled) {
                            X3LogUtils.e(TAG, "callVoiceGenerateApi: 调用完成但任务已取消, uploadId=" + task.uploadId);
                            removeGenerateTask(task);
                            return;
                        }
                        
                        X3LogUtils.e(TAG, "callVoiceGenerateApi: 调用成功, workBaseId=" + task.workBaseId + 
                                ", uploadId=" + task.uploadId);
                        
                        // 发送生成接口调用成功广播
                        sendGenerateSuccessBroadcast(task.workBaseId, task.uploadId,
                                task.oldUpLoadId, task.resourceId, task.resourceUrl);
                        
                        removeGenerateTask(task);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        // Error and no-network outcomes both end the task with a generate-failed
                        // broadcast carrying the resource id, so the caller can retry with
                        // callGenerateApi and the same id.
                        if (task.isCancelled) {
                            removeGenerateTask(task);
                            return;
                        }
                        X3LogUtils.e(TAG, "callVoiceGenerateApi: 调用失败, workBaseId=" + task.workBaseId + ", error=" + error);
                        sendGenerateFailedBroadcast(task.workBaseId, task.uploadId,
                                task.oldUpLoadId, task.resourceId, error);
                        removeGenerateTask(task);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (task.isCancelled) {
                            removeGenerateTask(task);
                            return;
                        }
                        X3LogUtils.e(TAG, "callVoiceGenerateApi: 调用失败(无网络), workBaseId=" + task.workBaseId);
                        sendGenerateFailedBroadcast(task.workBaseId, task.uploadId,
                                task.oldUpLoadId, task.resourceId, "网络不可用");
                        removeGenerateTask(task);
                    }
                });
    }

    /**
     * 调度轮询任务（多任务支持）
     */
    private void schedulePollingTask(PollingTask task) {
        // If the scheduled pool is gone the task is removed and a failure broadcast is sent
        // inline. Otherwise scheduleWithFixedDelay runs the first request immediately and then
        // waits intervalSeconds after each run returns before the next, so with 10 seconds the
        // runs start at about 0 s, then about 10 s after the first run ended, and so on.
        if (pollingExecutor == null || pollingExecutor.isShutdown()) {
            X3LogUtils.e(TAG, "schedulePollingTask: pollingExecutor 已关闭");
            cancelPollingTaskInternal(task, false);
            sendPollingFailedBroadcast(task.workBaseId, task.uploadId, "轮询服务已关闭");
            return;
        }

        // 以固定延迟周期调度轮询请求
        task.future = pollingExecutor.scheduleWithFixedDelay(
                () -> executePollingRequest(task),
                0,  // 初始延迟（立即执行第一次）
                task.intervalSeconds,
                TimeUnit.SECONDS
        );
    }

    /**
     * 执行轮询请求（多任务支持）
     */
    private void executePollingRequest(PollingTask task) {
        // Runs on a polling pool thread; a run that was already queued when the task was cancelled
        // or finished exits here without a request.
        if (!task.isRunning) {
            X3LogUtils.e(TAG, "executePollingRequest: 任务已停止, workBaseId=" + task.workBaseId);
            return;
        }

        X3LogUtils.e(TAG, "executePollingRequest: 执行轮询, workBaseId=" + task.workBaseId + 
                ", uploadId=" + task.uploadId + ", retryCount=" + task.retryCount);

        // The poll is keyed by the same workBaseId and uploadId that were used for the generate
        // call, so a different uploadId polls a different analysis.
        NetWorkHttp.getApi().getVoiceGenerateDetectionAnswerStreamRestMove(task.workBaseId, task.uploadId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3AnswerStreamRestBean>(
                        HttpStatusHelper.getHttpUrlCode("voiceDetection/getVoiceGenerateDetectionAnswerStreamRestMove")) {
                    @Override
                    protected void onDone(X3AnswerStreamRestBean bean) {
                        // A response that arrives after cancel or completion is ignored, so at
                        // most one finished or failed broadcast is sent per task even when several
                        // requests overlap.
                        if (!task.isRunning) {
                            return;
                        }

                        // 重置重试次数
                        task.retryCount = 0;

                        // Any successful response resets the retry count, so the limit counts only
                        // consecutive failures. A null bean or ifFinish false counts as still in
                        // progress and sends an in-progress broadcast on every such poll.
                        if (bean != null && bean.ifFinish) {
                            // 分析完成
                            X3LogUtils.e(TAG, "executePollingRequest: 分析完成, workBaseId=" + task.workBaseId + 
                                    ", uploadId=" + task.uploadId);
                            // The task is removed first without a cancelled broadcast, then the
                            // finished broadcast with the response bean is posted to the main
                            // looper.
                            cancelPollingTaskInternal(task, false);
                            // 发送 Broadcast 回调
                            mainHandler.post(() -> sendPollingFinishedBroadcast(
                                    task.workBaseId, task.uploadId, bean));
                        } else {
                            // 继续轮询
                            X3LogUtils.e(TAG, "executePollingRequest: 分析中, workBaseId=" + task.workBaseId);
                            // 发送中间状态回调
                            mainHandler.post(() -> sendPollingInProgressBroadcast(
                                    task.workBaseId, task.uploadId));
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        if (!task.isRunning) {
                            return;
                        }

                        // Errors and no-network outcomes share this counter; with the default 10 s
                        // interval, 30 consecutive failures take roughly 300 s of polling, and
                        // only the 30th, reaching count 30, stops the task.
                        task.retryCount++;
                        X3LogUtils.e(TAG, "executePollingRequest: 请求失败, error=" + error + 
                                ", retryCount=" + task.retryCount);

                        // 检查是否超过最大重试次数
                        if (task.retryCount >= MAX_POLLING_RETRY_COUNT) {
                            // Giving up removes the task silently and then posts one
                            // polling-failed broadcast with the last error text.
                            X3LogUtils.e(TAG, "executePollingRequest: 超过最大重试次数，停止轮询");
                            cancelPollingTaskInternal(task, false);
                            mainHandler.post(() -> sendPollingFailedBroadcast(
                                    task.workBaseId, task.uploadId, error));
                        }
                        // 否则继续轮询，等待下次请求
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // Same rule as showError, with a fixed network-unavailable message in the
                        // final failure broadcast.
                        super.NoNetCallBack();
                        if (!task.isRunning) {
                            return;
                        }

                        task.retryCount++;
                        X3LogUtils.e(TAG, "executePollingRequest: 无网络, retryCount=" + task.retryCount);

                        // 检查是否超过最大重试次数
                        if (task.retryCount >= MAX_POLLING_RETRY_COUNT) {
                            X3LogUtils.e(TAG, "executePollingRequest: 无网络且超过最大重试次数，停止轮询");
                            cancelPollingTaskInternal(task, false);
                            mainHandler.post(() -> sendPollingFailedBroadcast(
                                    task.workBaseId, task.uploadId, "网络不可用"));
                        }
                        // 否则继续轮询，等待下次请求
                    }
                });
    }

    // ==================== Broadcast 发送 ====================

    /**
     * 发送上传成功广播（使用 Binder 传递完整结果数据）
     */
    private void sendUploadSuccessBroadcast(long workBaseId, String uploadId,
            String oldUpLoadId, String filePath, AwsFileBean awsFileBean) {
        // 发送基础类型广播
        Intent intent = createBaseBroadcastIntent(ACTION_TASK_RESULT, BROADCAST_TYPE_UPLOAD_SUCCESS,
                workBaseId, uploadId);
        
        // 使用 TaskResultBinder 传递完整结果数据
        TaskResultBinder binder = new TaskResultBinder();
        // Each upload outcome is sent twice: once on ACTION_TASK_RESULT with a TaskResultBinder
        // and once on the legacy ACTION_UPLOAD_RESULT, so a receiver registered for both actions
        // sees two events per upload.
        binder.setWorkBaseId(workBaseId);
        binder.setUploadId(uploadId);
        binder.setOldUpLoadId(oldUpLoadId);
        binder.setFilePath(filePath);
        binder.setAwsFileBean(awsFileBean);
        binder.setSuccess(true);
        
        // The extras are edited and written back with putExtras, which merges the keys into the
        // Intent whether getExtras returned its own Bundle or a copy; the null check never fails
        // since createBaseBroadcastIntent always puts extras.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBinder(KEY_RESULT_BINDER, binder);
            bundle.putBoolean(KEY_SUCCESS, true);
            bundle.putString(KEY_OLD_UPLOAD_ID, oldUpLoadId);
            bundle.putString(KEY_FILE_PATH, filePath);
            intent.putExtras(bundle);
        }
        // LocalBroadcastManager queues the Intent and delivers it to receivers on the main thread,
        // so this returns before any receiver runs even when called from a callback thread.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        
        // 兼容旧的广播 Action
        sendLegacyUploadBroadcast(BROADCAST_TYPE_UPLOAD_SUCCESS, workBaseId, uploadId,
                oldUpLoadId, filePath, awsFileBean, true, null);
        
        X3LogUtils.e(TAG, "sendUploadSuccessBroadcast: workBaseId=" + workBaseId + 
                ", uploadId=" + uploadId + ", oldUpLoadId=" + oldUpLoadId + ", filePath=" + filePath);
    }

    /**
     * 发送上传失败广播（使用 Binder 传递完整结果数据）
     */
    private void sendUploadFailedBroadcast(long workBaseId, String uploadId,
            String oldUpLoadId, String filePath, String errorMsg) {
        // 发送基础类型广播
        Intent intent = createBaseBroadcastIntent(ACTION_TASK_RESULT, BROADCAST_TYPE_UPLOAD_FAILED,
                workBaseId, uploadId);
        
        // 使用 TaskResultBinder 传递完整结果数据
        TaskResultBinder binder = new TaskResultBinder();
        // A failed upload's binder never carries an upload bean, and the same error text appears
        // both in the binder and under KEY_ERROR_MSG.
        binder.setWorkBaseId(workBaseId);
        binder.setUploadId(uploadId);
        binder.setOldUpLoadId(oldUpLoadId);
        binder.setFilePath(filePath);
        binder.setSuccess(false);
        binder.setErrorMsg(errorMsg);
        
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBinder(KEY_RESULT_BINDER, binder);
            bundle.putBoolean(KEY_SUCCESS, false);
            bundle.putString(KEY_OLD_UPLOAD_ID, oldUpLoadId);
            bundle.putString(KEY_ERROR_MSG, errorMsg);
            bundle.putString(KEY_FILE_PATH, filePath);
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        
        // 兼容旧的广播 Action
        sendLegacyUploadBroadcast(BROADCAST_TYPE_UPLOAD_FAILED, workBaseId, uploadId,
                oldUpLoadId, filePath, null, false, errorMsg);
        
        X3LogUtils.e(TAG, "sendUploadFailedBroadcast: workBaseId=" + workBaseId + 
                ", uploadId=" + uploadId + ", oldUpLoadId=" + oldUpLoadId + ", error=" + errorMsg);
    }

    /**
     * 发送上传取消广播
     */
    private void sendUploadCancelledBroadcast(long workBaseId, String uploadId, 
            String oldUpLoadId, String filePath) {
        // 发送基础类型广播
        Intent intent = createBaseBroadcastIntent(ACTION_TASK_RESULT, BROADCAST_TYPE_UPLOAD_CANCELLED,
                workBaseId, uploadId);
        
        // The cancelled broadcast carries no binder on either action, because the legacy call
        // below passes a null bean and null message; receivers must read the ids and path from the
        // Bundle keys.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBoolean(KEY_SUCCESS, false);
            bundle.putString(KEY_OLD_UPLOAD_ID, oldUpLoadId);
            bundle.putString(KEY_FILE_PATH, filePath);
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        
        // 兼容旧的广播 Action
        sendLegacyUploadBroadcast(BROADCAST_TYPE_UPLOAD_CANCELLED, workBaseId, uploadId,
                oldUpLoadId, filePath, null, false, null);
        
        X3LogUtils.e(TAG, "sendUploadCancelledBroadcast: workBaseId=" + workBaseId + 
                ", uploadId=" + uploadId + ", oldUpLoadId=" + oldUpLoadId);
    }

    /**
     * 兼容旧的广播发送（ACTION_UPLOAD_RESULT）
     */
    private void sendLegacyUploadBroadcast(int broadcastType, long workBaseId, String uploadId,
            String oldUpLoadId, String filePath, AwsFileBean awsFileBean, 
            boolean success, String errorMsg) {
        // Builds the same core keys as createBaseBroadcastIntent plus the old id, path and success
        // flag, so legacy receivers can work from Bundle values alone.
        Intent intent = new Intent(ACTION_UPLOAD_RESULT);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BROADCAST_TYPE, broadcastType);
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        bundle.putString(KEY_OLD_UPLOAD_ID, oldUpLoadId);
        bundle.putString(KEY_FILE_PATH, filePath);
        bundle.putBoolean(KEY_SUCCESS, success);
        
        if (errorMsg != null) {
            bundle.putString(KEY_ERROR_MSG, errorMsg);
        }
        
        // A binder is attached only when there is a bean or a message: a success with a null bean
        // sends type UPLOAD_SUCCESS without a binder, which is why the class example checks
        // instanceof before casting.
        if (awsFileBean != null || errorMsg != null) {
            VoiceUploadResultBinder binder = new VoiceUploadResultBinder();
            binder.setWorkBaseId(workBaseId);
            binder.setUploadId(uploadId);
            binder.setOldUpLoadId(oldUpLoadId);
            binder.setFilePath(filePath);
            binder.setAwsFileBean(awsFileBean);
            binder.setSuccess(success);
            binder.setErrorMsg(errorMsg);
            bundle.putBinder(KEY_RESULT_BINDER, binder);
        }
        
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 发送生成接口调用成功广播（使用 Binder 传递完整结果数据）
     */
    private void sendGenerateSuccessBroadcast(long workBaseId, String uploadId,
            String oldUpLoadId, long resourceId, String resourceUrl) {
        // 发送基础类型广播
        Intent intent = createBaseBroadcastIntent(ACTION_TASK_RESULT, BROADCAST_TYPE_GENERATE_SUCCESS,
                workBaseId, uploadId);
        
        // 使用 TaskResultBinder 传递完整结果数据
        TaskResultBinder binder = new TaskResultBinder();
        // Generate results are sent only on ACTION_TASK_RESULT; there is no legacy counterpart for
        // them.
        binder.setWorkBaseId(workBaseId);
        binder.setUploadId(uploadId);
        binder.setOldUpLoadId(oldUpLoadId);
        binder.setResourceUrl(resourceUrl);
        binder.setResourceId(resourceId);
        binder.setSuccess(true);
        
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBinder(KEY_RESULT_BINDER, binder);
            bundle.putBoolean(KEY_SUCCESS, true);
            bundle.putString(KEY_OLD_UPLOAD_ID, oldUpLoadId);
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        
        X3LogUtils.e(TAG, "sendGenerateSuccessBroadcast: workBaseId=" + workBaseId + 
                ", uploadId=" + uploadId + ", oldUpLoadId=" + oldUpLoadId + ", resourceId=" + resourceId);
    }

    /**
     * 发送生成接口调用失败广播
     */
    private void sendGenerateFailedBroadcast(long workBaseId, String uploadId,
            String oldUpLoadId, long resourceId, String errorMsg) {
        // 发送基础类型广播
        Intent intent = createBaseBroadcastIntent(ACTION_TASK_RESULT, BROADCAST_TYPE_GENERATE_FAILED,
                workBaseId, uploadId);
        
        // 使用 TaskResultBinder 传递完整结果数据
        TaskResultBinder binder = new TaskResultBinder();
        // The failing resource id is included so a receiver can call callGenerateApi again with
        // it; it is 0 or below when the id itself was rejected in handleCallGenerate.
        binder.setWorkBaseId(workBaseId);
        binder.setUploadId(uploadId);
        binder.setOldUpLoadId(oldUpLoadId);
        binder.setResourceId(resourceId);
        binder.setSuccess(false);
        binder.setErrorMsg(errorMsg);
        
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBinder(KEY_RESULT_BINDER, binder);
            bundle.putBoolean(KEY_SUCCESS, false);
            bundle.putString(KEY_OLD_UPLOAD_ID, oldUpLoadId);
            bundle.putString(KEY_ERROR_MSG, errorMsg);
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        
        X3LogUtils.e(TAG, "sendGenerateFailedBroadcast: workBaseId=" + workBaseId + 
                ", uploadId=" + uploadId + ", oldUpLoadId=" + oldUpLoadId + ", error=" + errorMsg);
    }

    /**
     * 发送轮询完成广播（使用 Binder 传递完整结果数据）
     */
    private void sendPollingFinishedBroadcast(long workBaseId, String uploadId, X3AnswerStreamRestBean bean) {
        // 发送基础类型广播
        Intent intent = createBaseBroadcastIntent(ACTION_TASK_RESULT, BROADCAST_TYPE_POLLING_FINISHED,
                workBaseId, uploadId);
        
        // 使用 TaskResultBinder 传递完整结果数据
        TaskResultBinder binder = new TaskResultBinder();
        // The binder carries the completed analysis bean, whose ifFinish is true on this path
        // since the finished broadcast is sent only then.
        binder.setWorkBaseId(workBaseId);
        binder.setUploadId(uploadId);
        binder.setAnswerStreamRestBean(bean);
        binder.setSuccess(true);
        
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
     * 发送轮询进行中广播
     */
    private void sendPollingInProgressBroadcast(long workBaseId, String uploadId) {
        // 发送基础类型广播
        Intent intent = createBaseBroadcastIntent(ACTION_TASK_RESULT, BROADCAST_TYPE_POLLING_IN_PROGRESS,
                workBaseId, uploadId);
        
        // Sent on every poll that is not yet finished, about once per interval per task, with no
        // binder and no log line.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBoolean(KEY_SUCCESS, true);
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 发送轮询取消广播
     */
    private void sendPollingCancelledBroadcast(long workBaseId, String uploadId) {
        // 发送基础类型广播
        Intent intent = createBaseBroadcastIntent(ACTION_TASK_RESULT, BROADCAST_TYPE_POLLING_CANCELLED,
                workBaseId, uploadId);
        
        // Only explicit cancels and cancel-all send this; replacement by a new start, completion
        // and retry exhaustion do not.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBoolean(KEY_SUCCESS, false);
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        
        X3LogUtils.e(TAG, "sendPollingCancelledBroadcast: workBaseId=" + workBaseId + ", uploadId=" + uploadId);
    }

    /**
     * 发送轮询失败广播
     */
    private void sendPollingFailedBroadcast(long workBaseId, String uploadId, String errorMsg) {
        // 发送基础类型广播
        Intent intent = createBaseBroadcastIntent(ACTION_TASK_RESULT, BROADCAST_TYPE_POLLING_FAILED,
                workBaseId, uploadId);
        
        // 使用 TaskResultBinder 传递完整结果数据
        TaskResultBinder binder = new TaskResultBinder();
        // Posted from polling callbacks, but sent inline from schedulePollingTask when the pool is
        // already shut down.
        binder.setWorkBaseId(workBaseId);
        binder.setUploadId(uploadId);
        binder.setSuccess(false);
        binder.setErrorMsg(errorMsg);
        
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            bundle.putBinder(KEY_RESULT_BINDER, binder);
            bundle.putBoolean(KEY_SUCCESS, false);
            bundle.putString(KEY_ERROR_MSG, errorMsg);
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        
        X3LogUtils.e(TAG, "sendPollingFailedBroadcast: workBaseId=" + workBaseId + 
                ", uploadId=" + uploadId + ", error=" + errorMsg);
    }

    /**
     * 创建基础广播 Intent
     */
    private Intent createBaseBroadcastIntent(String action, int broadcastType, long workBaseId, String uploadId) {
        // Every ACTION_TASK_RESULT broadcast starts from these three keys, so receivers can always
        // match workBaseId and uploadId before looking at the type-specific extras.
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BROADCAST_TYPE, broadcastType);
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        intent.putExtras(bundle);
        return intent;
    }

    // ==================== 任务管理辅助方法 ====================

    /**
     * 生成任务唯一标识
     */
    private String generateTaskKey(long workBaseId, String uploadId) {
        // workBaseId prints as digits only, so the first underscore always splits the two parts
        // and distinct pairs give distinct keys, for example 42 with "a_b" gives "42_a_b".
        return workBaseId + "_" + uploadId;
    }

    /**
     * 移除上传任务
     */
    private void removeUploadTask(UploadTask task) {
        // Only the call that removes this task from the map decrements the count, so it pairs
        // with exactly one increment made when the task was registered.
        String taskKey = generateTaskKey(task.workBaseId, task.uploadId);
        // remove(key, value) succeeds only while the key still maps to this exact object, so a
        // late callback for a task that was cancelled, or cleared by onDestroy, neither removes
        // another entry nor changes the counter.
        if (!uploadTasks.remove(taskKey, task)) {
            return;
        }
        int remaining = activeTaskCount.decrementAndGet();
        X3LogUtils.e(TAG, "removeUploadTask: taskKey=" + taskKey + ", 剩余任务数=" + remaining);
        // Called after every real removal, so the last finishing upload schedules the delayed stop
        // when nothing else is registered.
        checkAndStopServiceIfNoTask();
    }

    /**
     * 移除上传任务（不触发 checkAndStopServiceIfNoTask）
     */
    private void removeUploadTaskWithoutCheck(UploadTask task) {
        // Used only for the hand-off from upload to generate, where the generate task is
        // registered right after and performs the idle check when it ends.
        String taskKey = generateTaskKey(task.workBaseId, task.uploadId);
        uploadTasks.remove(taskKey);
        int remaining = activeTaskCount.decrementAndGet();
        X3LogUtils.e(TAG, "removeUploadTaskWithoutCheck: taskKey=" + taskKey + ", 剩余任务数=" + remaining);
    }

    /**
     * 移除生成任务
     */
    private void removeGenerateTask(GenerateTask task) {
        // Every exit of callVoiceGenerateApi ends here exactly once, and then the idle check runs.
        String taskKey = generateTaskKey(task.workBaseId, task.uploadId);
        generateTasks.remove(taskKey);
        int remaining = activeTaskCount.decrementAndGet();
        X3LogUtils.e(TAG, "removeGenerateTask: taskKey=" + taskKey + ", 剩余任务数=" + remaining);
        checkAndStopServiceIfNoTask();
    }

    /**
     * 检查是否所有任务已完成，如果是则延迟后停止 Service（多任务支持）
     */
    private void checkAndStopServiceIfNoTask() {
        // 检查全局开关
        if (!sAutoStopEnabled) {
            // With auto-stop turned off, no stop is scheduled and any pending one is left as it
            // is; the service then runs until stopService or the system ends it.
            X3LogUtils.e(TAG, "checkAndStopServiceIfNoTask: 自动停止已禁用");
            return;
        }
        
        // Idle means all three maps empty and the counter at zero or below; any remaining task
        // instead cancels a pending stop.
        if (uploadTasks.isEmpty() && pollingTasks.isEmpty() && generateTasks.isEmpty() && activeTaskCount.get() <= 0) {
            X3LogUtils.e(TAG, "checkAndStopServiceIfNoTask: 没有任务，" + AUTO_STOP_DELAY_MS + "ms 后自动停止 Service");
            scheduleAutoStop();
        } else {
            // 有新任务，取消自动停止计划
            cancelAutoStop();
        }
    }

    /**
     * 计划自动停止 Service
     */
    private void scheduleAutoStop() {
        // Cancelling first keeps at most one pending stop, and a task that finishes later restarts
        // the 5000 ms delay from that moment.
        cancelAutoStop();
        // When the runnable fires it checks the maps and counter again, so a task registered
        // during the delay by a path that did not cancel the stop still keeps the service alive;
        // stopSelf then leads to onDestroy.
        autoStopRunnable = () -> {
            // 再次检查是否有任务，确保安全停止
            if (uploadTasks.isEmpty() && pollingTasks.isEmpty() && generateTasks.isEmpty() && activeTaskCount.get() <= 0) {
                X3LogUtils.e(TAG, "scheduleAutoStop: 确认没有任务，停止 Service");
                stopSelf();
            } else {
                X3LogUtils.e(TAG, "scheduleAutoStop: 有新任务，取消自动停止");
            }
        };
        // After onDestroy the handler is null and nothing is scheduled.
        if (mainHandler != null) {
            mainHandler.postDelayed(autoStopRunnable, AUTO_STOP_DELAY_MS);
        }
    }

    /**
     * 取消自动停止计划
     */
    private void cancelAutoStop() {
        // The handlers call this before registering a new task, so a stop planned by an earlier
        // task does not end the service while the new one is running.
        if (autoStopRunnable != null && mainHandler != null) {
            mainHandler.removeCallbacks(autoStopRunnable);
            autoStopRunnable = null;
        }
    }

    /**
     * The service is only started, never bound; the Binder subclasses above carry results in
     * broadcasts and are not returned here.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Shutting down drops all work without sending any cancelled broadcasts, so receivers must
        // not wait for a final event after stopService.
        super.onDestroy();
        X3LogUtils.e(TAG, "Service onDestroy - 开始清理资源，当前上传任务数=" + uploadTasks.size() + 
                ", 轮询任务数=" + pollingTasks.size() + ", 生成任务数=" + generateTasks.size());
        
        // 取消自动停止计划
        cancelAutoStop();
        
        // 取消所有上传任务
        for (UploadTask task : uploadTasks.values()) {
            // Flags are set before the maps are cleared so upload and generate callbacks still in
            // flight see the cancel and return without broadcasting.
            task.isCancelled = true;
        }
        uploadTasks.clear();
        
        // 取消所有生成任务
        for (GenerateTask task : generateTasks.values()) {
            task.isCancelled = true;
        }
        generateTasks.clear();
        
        // 取消所有轮询任务
        for (PollingTask task : pollingTasks.values()) {
            // Polling tasks are stopped directly here rather than through
            // cancelPollingTaskInternal, which would decrement the counter and run the idle check
            // while the service is going away.
            task.isRunning = false;
            if (task.future != null && !task.future.isCancelled()) {
                task.future.cancel(false);
            }
        }
        pollingTasks.clear();
        
        activeTaskCount.set(0);
        
        // 关闭上传线程池
        if (uploadExecutor != null && !uploadExecutor.isShutdown()) {
            try {
                uploadExecutor.shutdown();
                // Waits up to 2 seconds, on the main thread, for queued upload jobs to end, then
                // interrupts whatever is left.
                if (!uploadExecutor.awaitTermination(2, TimeUnit.SECONDS)) {
                    uploadExecutor.shutdownNow();
                }
            } catch (InterruptedException e) {
                uploadExecutor.shutdownNow();
                // Restores the interrupt flag that catching InterruptedException cleared, so code
                // further up the main thread can still see it.
                Thread.currentThread().interrupt();
            }
            uploadExecutor = null;
        }
        
        // 关闭轮询线程池
        if (pollingExecutor != null && !pollingExecutor.isShutdown()) {
            try {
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
        
        // 移除所有 Handler 回调，防止内存泄漏
        if (mainHandler != null) {
            // Removing every callback also drops broadcasts that were posted but not yet run and
            // the pending auto-stop.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        
        X3LogUtils.e(TAG, "Service onDestroy - 资源清理完成");
    }

    // ==================== 静态调用方法 ====================

    /**
     * 启动上传任务（不自动调用生成接口）
     * <p>
     * 上传成功后会通过 Broadcast 广播结果，
     * 需要手动调用 {@link #callGenerateApi(Context, long, String, String, long)} 来触发生成接口。
     * </p>
     * 
     * @param context   Context 上下文
     * @param workBaseId 工单基础ID
     * @param filePath   本地文件路径
     * @param uploadId   上传任务唯一标识
     * @param oldUpLoadId 旧上传标识
     */
    public static void startUploadTask(Context context, long workBaseId, String filePath, 
            String uploadId, String oldUpLoadId) {
        // Plain upload: ifFinish is passed as true but is only used if the caller later runs the
        // generate step through this service, which reads its own flag from callGenerateApi.
        startUploadTaskInternal(context, workBaseId, filePath, uploadId, oldUpLoadId, true, false);
    }

    /**
     * 启动上传任务并自动调用生成接口
     * <p>
     * 上传成功后会自动调用 {@code voiceGenerateDetectionAnswerStreamPC} 接口，
     * 状态变化会通过 Broadcast 广播（ACTION_TASK_RESULT）。
     * </p>
     * 
     * @param context   Context 上下文
     * @param workBaseId 工单基础ID
     * @param filePath   本地文件路径
     * @param uploadId   上传任务唯一标识
     * @param oldUpLoadId 旧上传标识
     */
    public static void startUploadWithGenerateTask(Context context, long workBaseId, String filePath, 
            String uploadId, String oldUpLoadId) {
        // Same as the six-argument overload with ifFinish set to true.
        startUploadWithGenerateTask(context, workBaseId, filePath, uploadId, oldUpLoadId, true);
    }

    /**
     * 启动上传任务并自动调用生成接口（带 ifFinish 参数）
     * <p>
     * 上传成功后会自动调用 {@code voiceGenerateDetectionAnswerStreamPC} 接口，
     * 状态变化会通过 Broadcast 广播（ACTION_TASK_RESULT）。
     * </p>
     * 
     * @param context    Context 上下文
     * @param workBaseId 工单基础ID
     * @param filePath   本地文件路径
     * @param uploadId   上传任务唯一标识
     * @param oldUpLoadId 旧上传标识
     * @param ifFinish   传给生成接口的 ifFinish 参数
     */
    public static void startUploadWithGenerateTask(Context context, long workBaseId, String filePath, 
            String uploadId, String oldUpLoadId, boolean ifFinish) {
        // After a successful upload the service chains the generate call itself, so the caller
        // only needs to start polling once the generate success broadcast arrives.
        startUploadTaskInternal(context, workBaseId, filePath, uploadId, oldUpLoadId, ifFinish, true);
    }

    /**
     * 启动上传任务内部实现
     */
    private static void startUploadTaskInternal(Context context, long workBaseId, String filePath, 
            String uploadId, String oldUpLoadId, boolean ifFinish, boolean autoCallGenerate) {
        // These checks run in the caller before any Intent is sent; a rejected call only logs and
        // produces no broadcast, so the caller gets no event at all.
        if (context == null) {
            X3LogUtils.e(TAG, "startUploadTask: context is null");
            return;
        }
        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "startUploadTask: workBaseId 无效");
            return;
        }
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "startUploadTask: uploadId 为空");
            return;
        }
        if (X3StringUtils.isEmpty(filePath)) {
            X3LogUtils.e(TAG, "startUploadTask: filePath 为空");
            return;
        }
        
        Intent intent = new Intent(context, X3ReUploadVoice2ParseService.class);
        intent.setAction(autoCallGenerate ? ACTION_START_UPLOAD_WITH_GENERATE : ACTION_START_UPLOAD);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        bundle.putString(KEY_OLD_UPLOAD_ID, oldUpLoadId);
        bundle.putString(EXTRA_FILE_PATH, filePath);
        bundle.putBoolean(EXTRA_IF_FINISH, ifFinish);
        intent.putExtras(bundle);
        // Each call causes one onStartCommand; the first one also creates the service, which then
        // stays up until the auto-stop or an explicit stop.
        context.startService(intent);
        
        X3LogUtils.e(TAG, "startUploadTask: workBaseId=" + workBaseId + ", uploadId=" + uploadId + 
                ", oldUpLoadId=" + oldUpLoadId + ", filePath=" + filePath + 
                ", autoCallGenerate=" + autoCallGenerate);
    }

    /**
     * 手动调用语音生成检测接口（多任务支持）
     * <p>
     * 使用已上传成功的 resourceId 调用生成接口。
     * 适用于上传成功后，需要手动触发生成接口的场景。
     * </p>
     * 
     * @param context    Context 上下文
     * @param workBaseId 工单基础ID
     * @param uploadId   上传任务唯一标识
     * @param oldUpLoadId 旧上传标识
     * @param resourceId AWS 资源ID（上传成功后获取的 AwsFileBean.id）
     */
    public static void callGenerateApi(Context context, long workBaseId, String uploadId,
            String oldUpLoadId, long resourceId) {
        // Same as the six-argument overload with ifFinish set to true.
        callGenerateApi(context, workBaseId, uploadId, oldUpLoadId, resourceId, true);
    }

    /**
     * 手动调用语音生成检测接口（带 ifFinish 参数，多任务支持）
     * <p>
     * 使用已上传成功的 resourceId 调用生成接口。
     * 适用于上传成功后，需要手动触发生成接口的场景。
     * </p>
     * 
     * @param context    Context 上下文
     * @param workBaseId 工单基础ID
     * @param uploadId   上传任务唯一标识
     * @param oldUpLoadId 旧上传标识
     * @param resourceId AWS 资源ID（上传成功后获取的 AwsFileBean.id）
     * @param ifFinish   传给生成接口的 ifFinish 参数
     */
    public static void callGenerateApi(Context context, long workBaseId, String uploadId,
            String oldUpLoadId, long resourceId, boolean ifFinish) {
        if (context == null) {
            X3LogUtils.e(TAG, "callGenerateApi: context is null");
            return;
        }
        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "callGenerateApi: workBaseId 无效");
            return;
        }
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "callGenerateApi: uploadId 为空");
            return;
        }
        // Rejecting ids of 0 or below here means the service's own invalid-resource failure
        // broadcast is not reached through this helper.
        if (resourceId <= 0) {
            X3LogUtils.e(TAG, "callGenerateApi: resourceId 无效");
            return;
        }
        
        Intent intent = new Intent(context, X3ReUploadVoice2ParseService.class);
        intent.setAction(ACTION_CALL_GENERATE);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        bundle.putString(KEY_OLD_UPLOAD_ID, oldUpLoadId);
        bundle.putLong(EXTRA_RESOURCE_ID, resourceId);
        bundle.putBoolean(EXTRA_IF_FINISH, ifFinish);
        intent.putExtras(bundle);
        context.startService(intent);
        
        X3LogUtils.e(TAG, "callGenerateApi: workBaseId=" + workBaseId + ", uploadId=" + uploadId +
                ", oldUpLoadId=" + oldUpLoadId + ", resourceId=" + resourceId + ", ifFinish=" + ifFinish);
    }

    /**
     * 取消上传任务
     * 
     * @param context    Context 上下文
     * @param workBaseId 工单基础ID
     * @param uploadId   上传任务唯一标识
     */
    public static void cancelUploadTask(Context context, long workBaseId, String uploadId) {
        // Unlike the start helpers, the ids are not checked here; the service rejects a bad pair
        // with only a log line.
        if (context == null) {
            X3LogUtils.e(TAG, "cancelUploadTask: context is null");
            return;
        }
        
        Intent intent = new Intent(context, X3ReUploadVoice2ParseService.class);
        intent.setAction(ACTION_CANCEL_UPLOAD);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        intent.putExtras(bundle);
        context.startService(intent);
        
        X3LogUtils.e(TAG, "cancelUploadTask: workBaseId=" + workBaseId + ", uploadId=" + uploadId);
    }

    /**
     * 启动轮询任务（多任务支持）
     * <p>
     * 使用默认轮询间隔 {@link #DEFAULT_POLLING_INTERVAL_SECONDS}（10秒）
     * </p>
     * 
     * @param context    Context 上下文
     * @param workBaseId 工单基础ID
     * @param uploadId   上传任务唯一标识
     */
    public static void startPollingTask(Context context, long workBaseId, String uploadId) {
        // Uses the 10-second default interval.
        startPollingTask(context, workBaseId, uploadId, DEFAULT_POLLING_INTERVAL_SECONDS);
    }

    /**
     * 启动轮询任务（多任务支持）
     * <p>
     * 轮询接口：{@code getVoiceGenerateDetectionAnswerStreamRestMove}，
     * 直到返回的 {@code ifFinish = true} 时停止轮询并广播结果。
     * 支持同时执行多个轮询任务，通过 workBaseId + uploadId 唯一标识。
     * </p>
     * 
     * @param context         Context 上下文
     * @param workBaseId      工单基础ID
     * @param uploadId        上传任务唯一标识
     * @param intervalSeconds 轮询间隔（秒），小于1时使用默认间隔
     */
    public static void startPollingTask(Context context, long workBaseId, String uploadId, int intervalSeconds) {
        // The interval is passed on as given; the service replaces values below 1 with the
        // default, while a pair already being polled is restarted with the new interval.
        if (context == null) {
            X3LogUtils.e(TAG, "startPollingTask: context is null");
            return;
        }
        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "startPollingTask: workBaseId 无效");
            return;
        }
        if (X3StringUtils.isEmpty(uploadId)) {
            X3LogUtils.e(TAG, "startPollingTask: uploadId 为空");
            return;
        }
        
        Intent intent = new Intent(context, X3ReUploadVoice2ParseService.class);
        intent.setAction(ACTION_START_POLLING);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        bundle.putInt(EXTRA_INTERVAL_SECONDS, intervalSeconds);
        intent.putExtras(bundle);
        context.startService(intent);
        
        X3LogUtils.e(TAG, "startPollingTask: workBaseId=" + workBaseId + ", uploadId=" + uploadId + 
                ", interval=" + intervalSeconds + "s");
    }

    /**
     * 取消指定的轮询任务（多任务支持）
     * 
     * @param context    Context 上下文
     * @param workBaseId 工单基础ID
     * @param uploadId   上传任务唯一标识
     */
    public static void cancelPollingTask(Context context, long workBaseId, String uploadId) {
        // The ids are not checked here; the service needs the same pair that started the polling.
        if (context == null) {
            X3LogUtils.e(TAG, "cancelPollingTask: context is null");
            return;
        }
        
        Intent intent = new Intent(context, X3ReUploadVoice2ParseService.class);
        intent.setAction(ACTION_CANCEL_POLLING);
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putString(KEY_UPLOAD_ID, uploadId);
        intent.putExtras(bundle);
        context.startService(intent);
        
        X3LogUtils.e(TAG, "cancelPollingTask: workBaseId=" + workBaseId + ", uploadId=" + uploadId);
    }

    /**
     * 取消所有轮询任务（多任务支持）
     * 
     * @param context Context 上下文
     */
    public static void cancelAllPollingTasks(Context context) {
        // Sent with no extras, since the service cancels every polling task it holds.
        if (context == null) {
            X3LogUtils.e(TAG, "cancelAllPollingTasks: context is null");
            return;
        }
        
        Intent intent = new Intent(context, X3ReUploadVoice2ParseService.class);
        intent.setAction(ACTION_CANCEL_ALL_POLLING);
        context.startService(intent);
        
        X3LogUtils.e(TAG, "cancelAllPollingTasks");
    }

    /**
     * 手动停止服务
     * <p>
     * 用于立即停止 Service，释放所有资源。
     * 通常不需要手动调用，Service 会在所有任务完成后自动停止。
     * </p>
     * 
     * @param context Context 上下文
     */
    public static void stopService(Context context) {
        // Context.stopService returns true only if the service was running; onDestroy then drops
        // all tasks without any cancelled broadcasts.
        if (context == null) {
            X3LogUtils.e(TAG, "stopService: context is null");
            return;
        }
        
        try {
            Intent intent = new Intent(context, X3ReUploadVoice2ParseService.class);
            boolean result = context.stopService(intent);
            X3LogUtils.e(TAG, "stopService: result=" + result);
        } catch (Exception e) {
            X3LogUtils.e(TAG, "stopService: 异常 - " + e.getMessage());
        }
    }

    /**
     * 设置 Service 是否自动停止（全局开关）
     * <p>
     * 设置为 false 后，Service 不会自动停止，需要手动调用 {@link #stopService(Context)} 停止。
     * 默认为 true，Service 会在所有任务完成后自动停止。
     * </p>
     * 
     * @param enabled 是否启用自动停止
     */
    public static void setAutoStopEnabled(boolean enabled) {
        // The flag is static, so it applies to every later idle check in the process, including
        // those of a service instance created after this call.
        sAutoStopEnabled = enabled;
        X3LogUtils.e(TAG, "setAutoStopEnabled: " + enabled);
    }

    /**
     * 获取自动停止是否启用
     * 
     * @return true 表示自动停止已启用
     */
    public static boolean isAutoStopEnabled() {
        // Reads the static flag shared by all instances of the service.
        return sAutoStopEnabled;
    }
}
