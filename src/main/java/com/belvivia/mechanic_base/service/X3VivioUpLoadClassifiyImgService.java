/*
 * Runs as a started Android service that takes its work as command Intents: it compresses photos
 * with Luban and uploads them one at a time or as a single multipart batch, asks the server to
 * classify uploaded resources, and polls for the classification results. Static helper methods
 * build the command Intents, and onStartCommand dispatches on the action; an Intent with no known
 * action but a path list falls through to per-picture upload. Every outcome goes out as a local
 * broadcast under the one action ACTION_UPLOAD_PIC_RESULT, tagged with a broadcast type and
 * carrying a Binder subclass that holds the result objects. A finished batch-classification
 * request, successful or not, ends by sending the service a start-polling command. Polling then
 * repeats on the main looper until the server reports everything finished, a stop command arrives
 * or the service is destroyed, using four fields shared by all these paths.
 */
package com.belvivia.mechanic_base.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3BatchClassificationImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 功能：Vivio分类图片上传、批量分类及分类结果轮询服务
 * 功能描述：该服务压缩并上传图片、触发批量分类，并通过轮询方式获取图片分类结果，结果以本地广播发送给订阅者
 * - 支持多个宿主同时订阅广播
 */
public class X3VivioUpLoadClassifiyImgService extends Service {
    private static final String TAG = "VivioUpLoadClassifiy";

    // 广播常量（本地广播）
    public static final String ACTION_UPLOAD_PIC_RESULT = "VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT";
    /**
     * Bundle keys used both in command Intents sent to the service and in the result broadcasts it
     * sends back; receivers read workBaseId, receiveBaseId and requestCode from these keys to
     * match a result to the request that caused it.
     */
    public static final String KEY_SAVE_FILE_PATH = "VIVIO_SAVE_FILE_PATH";
    public static final String KEY_WORK_BASE_ID = "VIVIO_WORK_BASE_ID";
    public static final String KEY_REQUEST_CODE = "VIVIO_REQUEST_CODE";
    public static final String KEY_ORIGIN_PATH = "VIVIO_ORIGIN_PATH";
    public static final String KEY_RECEIVE_BASE_ID = "KEY_RECEIVE_BASE_ID";
    public static final String KEY_UPLOAD_SUCCESS = "VIVIO_UPLOAD_SUCCESS";
    /**
     * Key under which the per-picture upload broadcast stores a VivioUploadPicBinder; each other
     * result type uses its own binder key declared below.
     */
    public static final String KEY_UPLOAD_BINDER = "vivio_upload_binder";

    // 广播类型常量 - 用于区分不同的广播类型
    public static final String KEY_BROADCAST_TYPE = "VIVIO_BROADCAST_TYPE";
    /**
     * All four result broadcasts share ACTION_UPLOAD_PIC_RESULT, so a receiver tells them apart
     * only by the int under KEY_BROADCAST_TYPE: 0 per-picture upload, 1 polling result, 2 batch
     * classification, 3 batch upload (BROADCAST_TYPE_BATCH_UPLOAD, declared further down).
     */
    public static final int BROADCAST_TYPE_UPLOAD = 0;        // 文件上传结果
    public static final int BROADCAST_TYPE_POLLING_RESULT = 1; // 轮询结果
    public static final int BROADCAST_TYPE_BATCH_CLASSIFICATION = 2; // 批量分类触发结果

    // 批量分类结果广播常量
    public static final String KEY_BATCH_CLASSIFICATION_BINDER = "vivio_batch_classification_binder";
    public static final String KEY_BATCH_CLASSIFICATION_SUCCESS = "VIVIO_BATCH_CLASSIFICATION_SUCCESS";
    public static final String KEY_BATCH_CLASSIFICATION_ERROR = "VIVIO_BATCH_CLASSIFICATION_ERROR";

    // 轮询结果广播常量
    public static final String KEY_POLLING_RESULT_BINDER = "vivio_polling_result_binder";
    public static final String KEY_POLLING_ALL_FINISHED = "VIVIO_POLLING_ALL_FINISHED";

    // ACTION 常量及命令参数
    public static final String ACTION_START_POLLING = "VIVIO_START_POLLING";
    public static final String ACTION_STOP_POLLING = "VIVIO_STOP_POLLING";
    public static final String ACTION_BATCH_CLASSIFICATION = "VIVIO_BATCH_CLASSIFICATION";
    public static final String ACTION_BATCH_UPLOAD_PICTURES = "VIVIO_BATCH_UPLOAD_PICTURES";
    /**
     * Carries a long[] in both the start-polling and the batch-classification commands;
     * handleBatchClassification takes its resource ids from this key.
     */
    public static final String KEY_POLLING_RESOURCE_ID_LIST = "VIVIO_POLLING_RESOURCE_ID_LIST";
    public static final String KEY_POLLING_FILE_KEY_LIST = "VIVIO_POLLING_FILE_KEY_LIST";
    public static final String KEY_IS_GENERATE_DETECTION_ANSWER = "VIVIO_IS_GENERATE_DETECTION_ANSWER";
    /**
     * ArrayList<String> of local image paths carried by the batch-upload command and read by
     * handleBatchUploadPictures.
     */
    public static final String KEY_PIC_LOCAL_PATH_LIST = "VIVIO_PIC_LOCAL_PATH_LIST"; // 图片本地路径列表

    // 批量上传图片广播常量
    public static final int BROADCAST_TYPE_BATCH_UPLOAD = 3; // 批量上传图片结果
    public static final String KEY_BATCH_UPLOAD_BINDER = "vivio_batch_upload_binder";
    public static final String KEY_BATCH_UPLOAD_SUCCESS = "VIVIO_BATCH_UPLOAD_SUCCESS";
    public static final String KEY_BATCH_UPLOAD_ERROR = "VIVIO_BATCH_UPLOAD_ERROR";

    // 轮询控制
    private static final long POLLING_INTERVAL_MS = 6000; // 6秒
    /**
     * Bound to the main looper in onCreate, so every polling run and every reschedule executes on
     * the main thread; onDestroy clears its queue and nulls it.
     */
    private Handler pollingHandler;
    /**
     * Recreated on every startPolling, so its identity marks the current polling chain; response
     * callbacks compare the copy they captured with this field to recognise answers that belong to
     * an older chain.
     */
    private Runnable pollingRunnable;
    /**
     * Volatile so a stop made on one thread is seen by a polling run or a response callback on
     * another; set true only in startPolling and false only in stopPollingInternal.
     */
    private volatile boolean isPolling = false; // 标记是否正在轮询
    /**
     * Request body sent on every polling round; nulled on stop, which also makes
     * executePollingRequest return at once.
     */
    private X3PollingClassificationImgParamsBean currentPollingParams;

    @Override
    public void onCreate() {
        // onCreate runs before the first onStartCommand, so the handler exists before any command
        // can post to it.
        super.onCreate();
        X3LogUtils.e(TAG, "Service onCreate");
        // 初始化 Handler
        pollingHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each known action returns START_STICKY right after its handler, so only an Intent whose
     * action is missing or unknown reaches the per-picture upload branch at the end.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts a sticky service after its process was
        // killed; nothing is dispatched then.
        if (intent != null) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();

            // 处理启动轮询命令
            if (ACTION_START_POLLING.equals(action)) {
                handleStartPolling(bundle);
                return START_STICKY;
            }

            // 处理停止轮询命令
            if (ACTION_STOP_POLLING.equals(action)) {
                // A stop can arrive while nothing is polling; stopPollingInternal then only resets
                // state that is already cleared.
                stopPolling();
                return START_STICKY;
            }

            // 处理批量分类命令
            if (ACTION_BATCH_CLASSIFICATION.equals(action)) {
                handleBatchClassification(bundle);
                return START_STICKY;
            }

            // 处理批量上传图片命令
            if (ACTION_BATCH_UPLOAD_PICTURES.equals(action)) {
                handleBatchUploadPictures(bundle);
                return START_STICKY;
            }

            // 处理逐张文件上传逻辑
            if (bundle != null) {
                // Per-picture path: reads the target folder and ids, then starts one independent
                // compress-and-upload for each non-empty path, so a list of three paths yields
                // three separate BROADCAST_TYPE_UPLOAD broadcasts, one per picture.
                String saveFilePath = bundle.getString(KEY_SAVE_FILE_PATH);
                // Missing ids default to 0 and are passed on unchanged; this path does not reject
                // them.
                long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
                long receiveBaseId = bundle.getLong(KEY_RECEIVE_BASE_ID, 0);
                long requestCode = bundle.getLong(KEY_REQUEST_CODE, 0);
                // The path list is read from a literal key that is not among the constants above,
                // so callers must put the list under exactly this string.
                ArrayList<String> mPics = bundle.getStringArrayList("SERVICE_UP_LOAD_PIC_PATH_LIST");
                X3LogUtils.e(TAG, "onStartCommand: 收到上传请求, 图片数量=" + (mPics != null ? mPics.size() : 0)
                        + ", workBaseId=" + workBaseId
                        + ", requestCode=" + requestCode);
                if (!X3StringUtils.isListEmpty(mPics)) {
                    for (String s : mPics) {
                        if (!X3StringUtils.isEmpty(s)) {
                            savePicture(this, s, saveFilePath, workBaseId, receiveBaseId, requestCode);
                        }
                    }
                }
            }
        }
        // This plain upload path returns the default value from Service rather than START_STICKY.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 处理批量分类命令
     */
    private void handleBatchClassification(Bundle bundle) {
        // Validates the command, converts the long[] of resource ids to the List<Long> the request
        // bean needs and hands off to batchClassificationByResourceId. Each rejection still goes
        // through sendBatchClassificationResult with success false, which broadcasts the failure
        // and also sends a start-polling command that handleStartPolling drops when workBaseId is
        // not positive.
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleBatchClassification: bundle is null");
            // With no bundle the ids are unknown, so the failure broadcast carries workBaseId 0
            // and receivers cannot tie it to a particular work base.
            sendBatchClassificationResult(0, 0, false, "bundle is null", null);
            return;
        }

        // 获取参数
        boolean isGenerateDetectionAnswer = bundle.getBoolean(KEY_IS_GENERATE_DETECTION_ANSWER, false);
        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
        long receiveBaseId = bundle.getLong(KEY_RECEIVE_BASE_ID, 0);
        long[] resourceIdList = bundle.getLongArray(KEY_POLLING_RESOURCE_ID_LIST); // 复用现有key存储resourceIdList

        // 参数校验
        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "handleBatchClassification: invalid workBaseId=" + workBaseId);
            sendBatchClassificationResult(workBaseId, receiveBaseId, false, "invalid workBaseId", null);
            return;
        }

        if (resourceIdList == null || resourceIdList.length == 0) {
            X3LogUtils.e(TAG, "handleBatchClassification: resourceIdList is empty");
            sendBatchClassificationResult(workBaseId, receiveBaseId, false, "resourceIdList is empty", null);
            return;
        }

        // 构建请求对象
        X3BatchClassificationImgBean batchClassificationVo = new X3BatchClassificationImgBean();
        // The list is filled element by element because the Bundle carries only a primitive
        // long[]; e.g. {11, 12} becomes the list [11, 12] in the same order.
        batchClassificationVo.isGenerateDetectionAnswer = isGenerateDetectionAnswer;
        batchClassificationVo.workBaseId = workBaseId;
        batchClassificationVo.resourceIdList = new ArrayList<>();
        for (long resourceId : resourceIdList) {
            batchClassificationVo.resourceIdList.add(resourceId);
        }

        X3LogUtils.e(TAG, "handleBatchClassification: 开始批量分类, workBaseId=" + workBaseId
                + ", isGenerateDetectionAnswer=" + isGenerateDetectionAnswer
                + ", resourceIdList.size=" + batchClassificationVo.resourceIdList.size());

        // 调用批量分类方法
        batchClassificationByResourceId(batchClassificationVo, receiveBaseId);
    }

    /**
     * 处理启动轮询命令
     */
    private void handleStartPolling(Bundle bundle) {
        // Turns a start-polling command into request params and calls startPolling; only
        // workBaseId and receiveBaseId reach the params, and a missing or non-positive workBaseId
        // ends the command silently, with no broadcast.
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleStartPolling: bundle is null");
            return;
        }

        // 获取轮询参数（文件 key 列表与资源 ID 列表读取后不参与轮询参数）
        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
        long receiveBaseId = bundle.getLong(KEY_RECEIVE_BASE_ID, 0);
        bundle.getStringArrayList(KEY_POLLING_FILE_KEY_LIST);
        bundle.getLongArray(KEY_POLLING_RESOURCE_ID_LIST);

        // 参数校验
        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "handleStartPolling: invalid workBaseId=" + workBaseId);
            return;
        }

        // 构建请求对象
        X3PollingClassificationImgParamsBean params = new X3PollingClassificationImgParamsBean();
        // Only these two ids are set on the params object that is sent unchanged with every
        // polling request of this chain.
        params.workBaseId = workBaseId;
        params.receiveBaseId = receiveBaseId;

        // 启动轮询
        startPolling(params);
    }

    /**
     * 启动轮询
     */
    public void startPolling(X3PollingClassificationImgParamsBean params) {
        // Starts a fresh polling chain for the given params, replacing any chain already running;
        // the first request is posted at once and each later one is scheduled from the response
        // callbacks. Within this class it is reached through handleStartPolling, on the main
        // thread.
        if (params == null) {
            X3LogUtils.e(TAG, "startPolling: params is null");
            return;
        }

        // 如果已经在轮询，先停止
        if (isPolling) {
            X3LogUtils.e(TAG, "startPolling: 已有轮询任务，先停止");
            // Must happen before pollingRunnable is reassigned below, because removeCallbacks
            // matches by runnable identity; the old instance would otherwise stay queued and,
            // seeing isPolling true again, fire an extra request with the new params.
            stopPollingInternal();
        }

        // Params are stored before the flag is raised, so the posted runnable finds both ready
        // when it runs.
        this.currentPollingParams = params;
        this.isPolling = true;

        X3LogUtils.e(TAG, "startPolling: 启动轮询, workBaseId=" + params.workBaseId
                + ", resourceIdList=" + (params.resourceIdList != null ? params.resourceIdList.size() : 0)
                + ", fileKeyList=" + (params.fileKeyList != null ? params.fileKeyList.size() : 0));

        // 创建轮询任务
        pollingRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked again at run time because a stop can land between posting the runnable
                // and running it.
                if (!isPolling) {
                    X3LogUtils.e(TAG, "轮询已停止，不再执行");
                    return;
                }
                executePollingRequest();
            }
        };

        // 立即执行第一次轮询
        pollingHandler.post(pollingRunnable);
    }

    /**
     * 执行轮询请求
     */
    private void executePollingRequest() {
        // Sends one polling request with the current params and, from the answer, either
        // broadcasts and stops, broadcasts and reschedules, or just reschedules. Returns early
        // when a stop has already cleared the flag or the params.
        if (!isPolling || currentPollingParams == null) {
            X3LogUtils.e(TAG, "executePollingRequest: 轮询已停止或参数为空");
            return;
        }

        // 执行请求
        X3LogUtils.e(TAG, "executePollingRequest: 执行轮询请求, workBaseId=" + currentPollingParams.workBaseId);
        X3LogUtils.e("Classifi_tag", "executePollingRequest: 执行轮询请求, workBaseId=" + currentPollingParams.workBaseId);
        // Snapshot of the chain token at send time; if startPolling installs a new runnable before
        // this answer returns, the callbacks below see a mismatch and leave the new chain alone.
        final Runnable requestRunnable = pollingRunnable;
        // The answer comes back through the three HttpCallBack hooks overridden below, and each of
        // them decides alone whether the chain continues.
        NetWorkHttp.getApi()
                .getDetectionImgClassificationFailedResult(currentPollingParams)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3ClassificationImgResultBean>
                        (HttpStatusHelper.getHttpUrlCode("mechanic/getDetectionImgClassificationResult")) {
                    @Override
                    protected void onDone(X3ClassificationImgResultBean datas) {
                        // A request sent before stopPolling or a restart can still answer
                        // afterwards. Without this check such a late answer would broadcast a
                        // stale result and reschedule a chain that was meant to be dead.
                        if (!isPolling || requestRunnable != pollingRunnable) {
                            X3LogUtils.e(TAG, "轮询已停止，忽略结果");
                            return;
                        }

                        // A null body is handled like an unfinished round: nothing is broadcast
                        // and another request follows after the interval.
                        if (datas != null) {
                            X3LogUtils.e(TAG, "轮询结果: allFinished=" + datas.isAllFinished()
                                    + ", workBaseId=" + datas.getWorkBaseId());

                            // 发送轮询结果本地广播
                            sendPollingResultBroadcast(datas);

                            // 如果全部完成，停止轮询
                            if (datas.isAllFinished()) {
                                // The broadcast sent just above already carries allFinished true,
                                // so receivers learn of completion before the chain is ended here
                                // and nothing more is scheduled.
                                X3LogUtils.e(TAG, "轮询完成: allFinished=true，停止轮询");
                                X3LogUtils.e("Classifi_tag", "8888-停止轮询");
                                stopPollingInternal();
                            } else {
                                // 继续轮询
                                scheduleNextPolling();
                            }
                        } else {
                            X3LogUtils.e(TAG, "轮询结果为空，继续下一次轮询");
                            scheduleNextPolling();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        X3LogUtils.e(TAG, "轮询请求失败(无网络)，继续下一次轮询");
                        // Without this identity check an answer to a superseded chain would post
                        // the new chain's runnable a second time, doubling its request rate;
                        // scheduleNextPolling also refuses once polling has stopped.
                        if (requestRunnable == pollingRunnable) {
                            scheduleNextPolling();
                        }
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        X3LogUtils.e(TAG, "轮询请求失败: " + errorMsg);
                        // Server or request errors follow the same rule as a missing network:
                        // retry after the interval, but only when this request belongs to the
                        // current chain.
                        if (requestRunnable == pollingRunnable) {
                            scheduleNextPolling();
                        }
                    }
                });
    }

    /**
     * 安排下一次轮询
     */
    private void scheduleNextPolling() {
        // Queues the current runnable after POLLING_INTERVAL_MS. It is called only once an answer
        // or failure has arrived, so rounds are spaced by 6000 ms plus the request time; e.g. a
        // request taking 1.5 s means the next one starts about 7.5 s after the previous one
        // started.
        if (!isPolling) {
            X3LogUtils.e(TAG, "scheduleNextPolling: 轮询已停止");
            return;
        }
        // Both are null-checked because onDestroy nulls them; a late callback after destruction
        // then schedules nothing.
        if (pollingHandler != null && pollingRunnable != null) {
            pollingHandler.postDelayed(pollingRunnable, POLLING_INTERVAL_MS);
            X3LogUtils.e(TAG, "scheduleNextPolling: " + POLLING_INTERVAL_MS + "ms 后执行下一次轮询");
        }
    }

    /**
     * 停止轮询（外部调用）
     */
    public void stopPolling() {
        // Entry point for the stop-polling command; it has the same effect as the internal stop.
        X3LogUtils.e(TAG, "stopPolling: 外部调用停止轮询");
        stopPollingInternal();
    }

    /**
     * 内部停止轮询
     */
    private void stopPollingInternal() {
        // The flag is cleared first, so a runnable already running or a response already in flight
        // sees the stop, and then any queued run is removed. The runnable field is kept, so the
        // identity checks in the callbacks still match; the isPolling checks are what turn those
        // late answers away.
        isPolling = false;
        if (pollingHandler != null && pollingRunnable != null) {
            pollingHandler.removeCallbacks(pollingRunnable);
        }
        // Nulling the params makes any executePollingRequest that still gets through return early.
        currentPollingParams = null;
        X3LogUtils.e(TAG, "stopPollingInternal: 轮询已停止");
    }

    /**
     * 发送轮询结果广播（本地广播）
     */
    private void sendPollingResultBroadcast(X3ClassificationImgResultBean result) {
        // The result bean travels inside a PollingResultBinder placed in the Bundle's binder slot,
        // while workBaseId and the finished flag are also copied as plain extras so receivers can
        // filter without unwrapping the binder.
        Intent intent = new Intent();
        intent.setAction(ACTION_UPLOAD_PIC_RESULT);

        // 创建 Binder
        PollingResultBinder binder = new PollingResultBinder();
        binder.setResult(result);

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BROADCAST_TYPE, BROADCAST_TYPE_POLLING_RESULT);
        bundle.putBinder(KEY_POLLING_RESULT_BINDER, binder);
        bundle.putLong(KEY_WORK_BASE_ID, result.getWorkBaseId());
        bundle.putBoolean(KEY_POLLING_ALL_FINISHED, result.isAllFinished());

        intent.putExtras(bundle);
        // 使用 LocalBroadcastManager 发送局部广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        X3LogUtils.e(TAG, "sendPollingResultBroadcast: 发送轮询结果广播, workBaseId=" + result.getWorkBaseId()
                + ", allFinished=" + result.isAllFinished());
    }

    // ==================== 对外接口方法 ====================

    /**
     * 启动轮询服务的静态方法（供外部调用）
     */
    public static void startPollingClassificationResult(android.content.Context context,
                                                        long workBaseId,
                                                        long receiveBaseId,
                                                        List<Long> resourceIdList,
                                                        List<String> fileKeyList) {
        // Builds a start-polling command and delivers it through startService, so polling begins
        // later in onStartCommand on the main thread, not inside this call. Each list is converted
        // to a Bundle type only when it is non-empty; a null or empty list just leaves its key
        // absent. workBaseId is validated by handleStartPolling, not here.
        Intent intent = new Intent(context, X3VivioUpLoadClassifiyImgService.class);
        intent.setAction(ACTION_START_POLLING);

        Bundle bundle = new Bundle();
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putLong(KEY_RECEIVE_BASE_ID, receiveBaseId);

        if (fileKeyList != null && !fileKeyList.isEmpty()) {
            bundle.putStringArrayList(KEY_POLLING_FILE_KEY_LIST, new ArrayList<>(fileKeyList));
        }
        if (resourceIdList != null && !resourceIdList.isEmpty()) {
            long[] resourceIdArray = new long[resourceIdList.size()];
            for (int i = 0; i < resourceIdList.size(); i++) {
                // Unboxing here throws NullPointerException for a null element, whereas
                // startBatchClassification sends a null id as 0.
                resourceIdArray[i] = resourceIdList.get(i);
            }
            bundle.putLongArray(KEY_POLLING_RESOURCE_ID_LIST, resourceIdArray);
        }

        intent.putExtras(bundle);
        context.startService(intent);
        X3LogUtils.e(TAG, "startPollingClassificationResult: 启动轮询服务, workBaseId=" + workBaseId);
    }

    /**
     * 停止轮询的静态方法（供外部调用）
     */
    public static void stopPollingClassificationResult(android.content.Context context) {
        // Sent as a command rather than by calling stopPolling, so it reaches the running service
        // instance; if the service is not running, startService creates it just to receive the
        // stop.
        Intent intent = new Intent(context, X3VivioUpLoadClassifiyImgService.class);
        intent.setAction(ACTION_STOP_POLLING);
        context.startService(intent);
        X3LogUtils.e(TAG, "stopPollingClassificationResult: 发送停止轮询命令");
    }

    /**
     * 批量分类的静态方法（供外部调用）
     */
    public static boolean startBatchClassification(android.content.Context context,
                                                   boolean isGenerateDetectionAnswer,
                                                   long workBaseId,
                                                   long receiveBaseId,
                                                   List<Long> resourceIdList) {
        // Checks its arguments up front and returns false without sending anything when one is
        // invalid; true only means the command was handed to startService, not that classification
        // succeeded. The outcome arrives later as a BROADCAST_TYPE_BATCH_CLASSIFICATION broadcast,
        // followed by polling.
        if (context == null) {
            X3LogUtils.e(TAG, "startBatchClassification: context is null");
            return false;
        }

        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "startBatchClassification: invalid workBaseId=" + workBaseId);
            return false;
        }

        if (resourceIdList == null || resourceIdList.isEmpty()) {
            X3LogUtils.e(TAG, "startBatchClassification: resourceIdList is null or empty");
            return false;
        }

        Intent intent = new Intent(context, X3VivioUpLoadClassifiyImgService.class);
        intent.setAction(ACTION_BATCH_CLASSIFICATION);

        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_GENERATE_DETECTION_ANSWER, isGenerateDetectionAnswer);
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putLong(KEY_RECEIVE_BASE_ID, receiveBaseId);

        // 将resourceIdList转换为数组传递
        long[] resourceIdArray = new long[resourceIdList.size()];
        for (int i = 0; i < resourceIdList.size(); i++) {
            Long id = resourceIdList.get(i);
            // A null id is sent as 0 so positions stay intact; e.g. [5, null, 7] becomes {5, 0,
            // 7}.
            resourceIdArray[i] = id != null ? id : 0;
        }
        bundle.putLongArray(KEY_POLLING_RESOURCE_ID_LIST, resourceIdArray);

        intent.putExtras(bundle);
        context.startService(intent);
        X3LogUtils.e(TAG, "startBatchClassification: 启动批量分类服务, workBaseId=" + workBaseId
                + ", isGenerateDetectionAnswer=" + isGenerateDetectionAnswer
                + ", resourceIdList.size=" + resourceIdList.size());
        return true;
    }

    // ==================== 静态方法：启动批量上传图片服务 ====================

    /**
     * 启动批量上传图片服务（对外开放的静态方法）
     * 使用示例：
     * X3VivioUpLoadClassifiyImgService.startBatchUploadPictures(context, picLocalPathList, workBaseId)
     *
     * @param context          上下文
     * @param picLocalPathList 图片本地路径列表
     * @param workBaseId       工作基础ID
     * @return 是否启动成功
     */
    public static boolean startBatchUploadPictures(android.content.Context context,
                                                   List<String> picLocalPathList,
                                                   long workBaseId) {
        // Same contract as startBatchClassification: false for a null context, a non-positive
        // workBaseId or an empty list; true only means the command was sent, and the result
        // arrives as a BROADCAST_TYPE_BATCH_UPLOAD broadcast. The list is copied into an ArrayList
        // because that is the type the Bundle stores for string lists.
        if (context == null) {
            X3LogUtils.e(TAG, "startBatchUploadPictures: context is null");
            return false;
        }

        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "startBatchUploadPictures: invalid workBaseId=" + workBaseId);
            return false;
        }

        if (picLocalPathList == null || picLocalPathList.isEmpty()) {
            X3LogUtils.e(TAG, "startBatchUploadPictures: picLocalPathList is null or empty");
            return false;
        }

        Intent intent = new Intent(context, X3VivioUpLoadClassifiyImgService.class);
        intent.setAction(ACTION_BATCH_UPLOAD_PICTURES);

        Bundle bundle = new Bundle();
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putStringArrayList(KEY_PIC_LOCAL_PATH_LIST, new ArrayList<>(picLocalPathList));

        intent.putExtras(bundle);
        context.startService(intent);
        X3LogUtils.e(TAG, "startBatchUploadPictures: 启动批量上传服务, workBaseId=" + workBaseId
                + ", picCount=" + picLocalPathList.size());
        return true;
    }

    /**
     * 停止服务的静态方法（供外部调用）
     * 注意：不需要调用 stopPollingClassificationResult，stopService 会自动停止轮询
     */
    public static void stopService(android.content.Context context) {
        // Stopping the service runs onDestroy, which ends polling and drops queued runs, so
        // responses still in flight are then turned away by the isPolling and identity checks. The
        // boolean from Context.stopService, true when a running service was asked to stop, is only
        // logged, and any exception is caught and logged, so callers never see one.
        if (context == null) {
            X3LogUtils.e(TAG, "stopService: context is null");
            return;
        }
        try {
            Intent intent = new Intent(context, X3VivioUpLoadClassifiyImgService.class);
            boolean result = context.stopService(intent);
            X3LogUtils.e(TAG, "stopService: 调用 context.stopService(), result=" + result);
        } catch (Exception e) {
            X3LogUtils.e(TAG, "stopService: 异常 - " + e.getMessage());
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; clients reach the service only through start commands and
        // receive results by local broadcast.
        return null;
    }

    // ==================== 处理批量上传图片命令 ====================

    /**
     * 处理批量上传图片命令
     */
    private void handleBatchUploadPictures(Bundle bundle) {
        // Validates the command, sending a failed batch-upload broadcast for each rejection, then
        // hands the paths to batchCompressAndUploadPictures.
        if (bundle == null) {
            X3LogUtils.e(TAG, "handleBatchUploadPictures: bundle is null");
            sendBatchUploadResult(0, null, null, false, "bundle is null");
            return;
        }

        long workBaseId = bundle.getLong(KEY_WORK_BASE_ID, 0);
        ArrayList<String> picLocalPathList = bundle.getStringArrayList(KEY_PIC_LOCAL_PATH_LIST);

        // 参数校验
        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "handleBatchUploadPictures: invalid workBaseId=" + workBaseId);
            // The path list, which may be null here, is echoed back so the receiver can tell which
            // pictures the failure refers to.
            sendBatchUploadResult(workBaseId, null, picLocalPathList, false, "invalid workBaseId");
            return;
        }

        if (picLocalPathList == null || picLocalPathList.isEmpty()) {
            X3LogUtils.e(TAG, "handleBatchUploadPictures: picLocalPathList is null or empty");
            sendBatchUploadResult(workBaseId, null, null, false, "picLocalPathList is empty");
            return;
        }

        X3LogUtils.e(TAG, "handleBatchUploadPictures: 开始处理批量上传, workBaseId=" + workBaseId
                + ", picCount=" + picLocalPathList.size());

        // 调用批量压缩并上传方法
        batchCompressAndUploadPictures(this, picLocalPathList, workBaseId);
    }

    /**
     * 批量压缩并上传图片（同步等待所有图片压缩完成后再上传）
     *
     * @param context          上下文
     * @param picLocalPathList 图片本地路径列表
     * @param workBaseId       工作基础ID
     */
    public synchronized void batchCompressAndUploadPictures(Context context,
                                                            List<String> picLocalPathList,
                                                            long workBaseId) {
        // Filters the paths down to files that exist and are non-empty, compresses them with Luban
        // in one batch and counts success and error callbacks under a local lock; the callback
        // that brings the count to the number of valid files either uploads every file compressed
        // so far in one request or, if none succeeded, sends a failure. Synchronized on the
        // service, which covers only this setup, since compression and upload finish
        // asynchronously.
        if (context == null || picLocalPathList == null || picLocalPathList.isEmpty()) {
            X3LogUtils.e(TAG, "batchCompressAndUploadPictures: 参数校验失败");
            sendBatchUploadResult(workBaseId, null, picLocalPathList, false, "参数校验失败");
            return;
        }

        // 过滤有效文件
        List<String> validPaths = new ArrayList<>();
        // Empty paths are dropped silently while missing or zero-length files are logged; neither
        // kind counts toward totalCount.
        for (String path : picLocalPathList) {
            if (!X3StringUtils.isEmpty(path)) {
                File imgFile = new File(path);
                if (imgFile.exists() && imgFile.length() > 0) {
                    validPaths.add(path);
                } else {
                    X3LogUtils.e(TAG, "batchCompressAndUploadPictures: 文件不存在或为空 - " + path);
                }
            }
        }

        if (validPaths.isEmpty()) {
            X3LogUtils.e(TAG, "batchCompressAndUploadPictures: 没有有效的文件");
            sendBatchUploadResult(workBaseId, null, picLocalPathList, false, "没有有效的文件");
            return;
        }
        X3LogUtils.e(TAG, "batchCompressAndUploadPictures: 有效文件数=" + validPaths.size() + ", 开始批量压缩");

        // 压缩完成后的文件列表
        final List<File> compressedFiles = new ArrayList<>();
        // Copy of the valid paths only, not of the caller's full list; it is returned in every
        // later result broadcast of this batch.
        final List<String> originalPaths = new ArrayList<>(validPaths);
        // A one-element array so the anonymous callbacks can increment it; successes and failures
        // add to the same count.
        final int[] completedCount = {0}; // 已完成数量（成功+失败）
        // The finishing condition: e.g. with 3 valid files, 2 successes and 1 error bring the
        // count to 3 and the upload starts with the 2 compressed files.
        final int totalCount = validPaths.size(); // 总数量
        // Guards compressedFiles and completedCount together, so the list and the count always
        // change as a pair and the final check sees both in step.
        final Object lock = new Object(); // 同步锁

        // 使用Luban的批量压缩功能
        Luban.with(context)
                .load(validPaths)  // 使用批量加载
                .ignoreBy(X3Constent.UPLOAD_PIC_IGNORESIZE)
                .setTargetDir(X3FileUtils.getStoragePath(context, "vivio_batch_compress"))
                .filter(path -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                .setCompressListener(new OnCompressListener() {
                    // Compressed copies go to a vivio_batch_compress storage folder; empty paths
                    // and paths ending in .gif, in any letter case, are excluded from compression
                    // by the filter, and ignoreBy sets the Luban size threshold from
                    // X3Constent.UPLOAD_PIC_IGNORESIZE.
                    @Override
                    public void onStart() {
                        X3LogUtils.e(TAG, "批量压缩开始");
                    }

                    @Override
                    public void onSuccess(File file) {
                        synchronized (lock) {
                            compressedFiles.add(file);
                            completedCount[0]++;
                            X3LogUtils.e(TAG, "批量压缩单张成功: " + file.getPath()
                                    + ", 进度=" + completedCount[0] + "/" + totalCount);

                            // 检查是否全部完成
                            if (completedCount[0] >= totalCount) {
                                // The upload is started while the lock is held, so no other
                                // callback can change compressedFiles while the list is handed
                                // over.
                                X3LogUtils.e(TAG, "批量压缩全部完成, 开始上传, 文件数=" + compressedFiles.size());
                                // 所有图片压缩完成，开始上传
                                uploadMultiplePicturesToServer(compressedFiles, originalPaths, workBaseId);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        synchronized (lock) {
                            completedCount[0]++;
                            X3LogUtils.e(TAG, "批量压缩单张失败: " + e.getMessage()
                                    + ", 进度=" + completedCount[0] + "/" + totalCount);

                            // 检查是否全部完成
                            if (completedCount[0] >= totalCount) {
                                // When every file failed no request is made and a single failed
                                // broadcast reports it; otherwise the upload goes ahead with the
                                // survivors, e.g. 1 compressed file out of 3 still uploads that
                                // one file.
                                if (compressedFiles.isEmpty()) {
                                    // 所有图片都压缩失败
                                    X3LogUtils.e(TAG, "批量压缩全部失败");
                                    sendBatchUploadResult(workBaseId, null, originalPaths, false, "图片压缩失败");
                                } else {
                                    // 部分图片压缩成功，仍然上传
                                    X3LogUtils.e(TAG, "批量压缩部分完成, 开始上传, 成功数=" + compressedFiles.size());
                                    uploadMultiplePicturesToServer(compressedFiles, originalPaths, workBaseId);
                                }
                            }
                        }
                    }
                }).launch();
    }

    /**
     * 上传多张图片到服务器（使用 multipartUploads 接口）
     *
     * @param compressedFiles 压缩后的文件列表
     * @param originalPaths   原始图片路径列表
     * @param workBaseId      工作基础ID
     */
    private void uploadMultiplePicturesToServer(List<File> compressedFiles,
                                                List<String> originalPaths,
                                                long workBaseId) {
        // Builds one multipart part per compressed file, all under the form name "files", plus the
        // fields isGenerateDetectionAnswer, workBaseId and a generated fileKey, and posts them to
        // multipartUploads. Each outcome path, including an exception while building the request,
        // ends in one batch-upload broadcast carrying the original paths.
        if (compressedFiles == null || compressedFiles.isEmpty()) {
            X3LogUtils.e(TAG, "uploadMultiplePicturesToServer: 没有需要上传的文件");
            sendBatchUploadResult(workBaseId, null, originalPaths, false, "没有需要上传的文件");
            return;
        }

        try {
            // 创建 MultipartBody.Part 列表
            List<MultipartBody.Part> fileParts = new ArrayList<>();

            for (File file : compressedFiles) {
                RequestBody requestFile;
                if (file.getPath().endsWith(".mp4") || file.getPath().endsWith(".mov")) {
                    requestFile = RequestBody.create(MediaType.parse("video/*"), file);
                } else {
                    requestFile = RequestBody.create(MediaType.parse("image/*"), file);
                }

                // The name is URL-encoded as UTF-8, e.g. "my photo.jpg" becomes "my+photo.jpg";
                // this call declares UnsupportedEncodingException, one of the exceptions the
                // surrounding try catches.
                String filename = URLEncoder.encode(file.getName(), "UTF-8");
                // 使用 "files" 作为 key 上传多个文件
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("files", filename, requestFile);
                fileParts.add(filePart);
            }

            // 创建请求参数
            Map<String, Object> params = new HashMap<>();
            // Both values go as strings, so the server receives "false" and the decimal text of
            // workBaseId.
            params.put("isGenerateDetectionAnswer", "false");
            params.put("workBaseId", String.valueOf(workBaseId));

            // 生成 fileKey（用于标识本次批量上传）
            String fileKey = System.currentTimeMillis() + "-" + X3StringUtils.generateFiveDigitRandomNumber();
            params.put("fileKey", fileKey);

            X3LogUtils.e(TAG, "uploadMultiplePicturesToServer: 开始上传, workBaseId=" + workBaseId
                    + ", fileCount=" + fileParts.size()
                    + ", fileKey=" + fileKey);

            // 调用 multipartUploads 接口
            NetWorkHttp.getApi()
                    .multipartUploads(fileParts, params)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>
                            (HttpStatusHelper.getHttpUrlCode("oss/multipartUploads")) {
                        @Override
                        protected void onDone(AwsFileBean datas) {
                            X3LogUtils.e(TAG, "批量上传成功: workBaseId=" + workBaseId
                                    + ", downloadUrl=" + (datas != null ? datas.downloadUrl : "null"));

                            if (datas != null) {
                                // The returned bean is stamped with workBaseId so a receiver
                                // holding only the binder can still match it to its batch.
                                datas.workBaseId = workBaseId;
                            }

                            sendBatchUploadResult(workBaseId, datas, originalPaths, true, null);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            X3LogUtils.e(TAG, "批量上传失败(无网络): workBaseId=" + workBaseId);
                            sendBatchUploadResult(workBaseId, null, originalPaths, false, "网络不可用");
                        }

                        @Override
                        protected void showError(String errMsg) {
                            X3LogUtils.e(TAG, "批量上传失败(错误): workBaseId=" + workBaseId + ", error=" + errMsg);
                            sendBatchUploadResult(workBaseId, null, originalPaths, false, errMsg);
                        }
                    });

        } catch (Exception e) {
            X3LogUtils.e(TAG, "uploadMultiplePicturesToServer exception: " + e.getMessage());
            e.printStackTrace();
            // Any failure while building the parts or the request is reported through the same
            // failure broadcast, with the exception message as the error text.
            sendBatchUploadResult(workBaseId, null, originalPaths, false, e.getMessage());
        }
    }

    /**
     * 发送批量上传结果广播
     *
     * @param workBaseId    工作基础ID
     * @param awsFileBean   上传成功后的文件信息
     * @param originalPaths 原始图片路径列表
     * @param isSuccess     是否成功
     * @param errorMsg      错误信息
     */
    private void sendBatchUploadResult(long workBaseId, AwsFileBean awsFileBean,
                                       List<String> originalPaths, boolean isSuccess, String errorMsg) {
        // Packs the outcome into a BatchUploadResultBinder and mirrors workBaseId, the success
        // flag and any error text as plain extras. The binder keeps references to the given bean
        // and path list rather than copies, so receivers work with the same objects.
        Intent intent = new Intent();
        intent.setAction(ACTION_UPLOAD_PIC_RESULT);

        // 创建 Binder
        BatchUploadResultBinder binder = new BatchUploadResultBinder();
        binder.setWorkBaseId(workBaseId);
        binder.setAwsFileBean(awsFileBean);
        binder.setOriginalPaths(originalPaths);
        binder.setSuccess(isSuccess);
        binder.setErrorMsg(errorMsg);

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BROADCAST_TYPE, BROADCAST_TYPE_BATCH_UPLOAD);
        bundle.putBinder(KEY_BATCH_UPLOAD_BINDER, binder);
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putBoolean(KEY_BATCH_UPLOAD_SUCCESS, isSuccess);
        // The error key is present only when a message was supplied, so success broadcasts never
        // carry it.
        if (errorMsg != null) {
            bundle.putString(KEY_BATCH_UPLOAD_ERROR, errorMsg);
        }

        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        X3LogUtils.e(TAG, "sendBatchUploadResult: 发送批量上传结果广播, workBaseId=" + workBaseId
                + ", success=" + isSuccess
                + ", picCount=" + (originalPaths != null ? originalPaths.size() : 0)
                + (errorMsg != null ? ", error=" + errorMsg : ""));
    }

    /**
     * 批量上传结果 Binder 类
     */
    public static class BatchUploadResultBinder extends Binder {
        /**
         * Plain holder read by broadcast receivers; it is handed over in-process by reference
         * through the Bundle's binder slot.
         */
        private long workBaseId;
        private AwsFileBean awsFileBean;
        private List<String> originalPaths;
        private boolean success;
        private String errorMsg;

        public long getWorkBaseId() {
            return workBaseId;
        }

        public void setWorkBaseId(long workBaseId) {
            this.workBaseId = workBaseId;
        }

        public AwsFileBean getAwsFileBean() {
            return awsFileBean;
        }

        public void setAwsFileBean(AwsFileBean awsFileBean) {
            this.awsFileBean = awsFileBean;
        }

        public List<String> getOriginalPaths() {
            return originalPaths;
        }

        public void setOriginalPaths(List<String> originalPaths) {
            this.originalPaths = originalPaths;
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
    }

    /**
     * Compresses one picture with Luban into the storage folder named by saveFilePath, then calls
     * upLoadFiles with the compressed file and the original file's last-modified time. A missing
     * source file, a compression error or an exception here each end in a failed per-picture
     * broadcast for originPath, while upload success and failure are reported from upLoadFiles.
     * Synchronized covers only starting the compression, since the listener runs later.
     */
    public synchronized void savePicture(Context mContext, String originPath, String saveFilePath,
                                         long workBaseId, long receiveBaseId, long requestCode) {
        try {
            File imgFile = new File(originPath);

            if (!imgFile.exists()) {
                X3LogUtils.e(TAG, "savePicture: 文件不存在 - " + originPath);
                sendUploadResult(originPath, null, workBaseId, receiveBaseId, requestCode, false);
                return;
            }

            Luban.with(mContext)
                    .load(imgFile.getPath())
                    .ignoreBy(X3Constent.UPLOAD_PIC_IGNORESIZE)
                    .setTargetDir(X3FileUtils.getStoragePath(mContext, saveFilePath))
                    .filter(path -> !(TextUtils.isEmpty(imgFile.getPath()) || imgFile.getPath().toLowerCase().endsWith(".gif")))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            X3LogUtils.e(TAG, "图片压缩开始: " + originPath);
                        }

                        @Override
                        public void onSuccess(File file) {
                            X3LogUtils.e(TAG, "图片压缩成功: " + file.getPath());
                            // The timestamp is taken from the original file, because the
                            // compressed copy was just written and its own modification time would
                            // be the compression time.
                            upLoadFiles(file, X3FileUtils.getFileLastModifiedTime(imgFile), originPath, workBaseId, receiveBaseId, requestCode);
                        }

                        @Override
                        public void onError(Throwable e) {
                            X3LogUtils.e(TAG, "图片压缩失败: " + originPath + ", error=" + e.getMessage());
                            sendUploadResult(originPath, null, workBaseId, receiveBaseId, requestCode, false);
                        }
                    }).launch();
        } catch (Exception e) {
            X3LogUtils.e(TAG, "savePicture exception: " + e.getMessage());
            e.printStackTrace();
            sendUploadResult(originPath, null, workBaseId, receiveBaseId, requestCode, false);
        }
    }

    /**
     * Collects form fields (createTime, device brand and model, width, height, both ids and the
     * resource type) and uploads the single file to uploadFileAws as a "multipartFile" part.
     * Dimensions come from video metadata for .mp4 or .mov files and from a bitmap decode
     * otherwise. Every outcome sends one per-picture broadcast keyed by the original path.
     */
    private synchronized void upLoadFiles(File imgFile, String fileTime, String originFilePath,
                                          long workBaseId, long receiveBaseId, long requestCode) {
        Map<String, Object> imageMap = new HashMap<>();
        imageMap.put("createTime", fileTime);
        // Brand and model are joined with a single space to name the device in the platform field.
        imageMap.put("platform", Build.BRAND + " " + Build.MODEL);

        RequestBody requestFile;
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestFile = RequestBody.create(MediaType.parse("video/*"), imgFile);
            // The retriever is released in finally so its resources are freed even when reading
            // the metadata throws; a failure here only leaves width and height unset.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(imgFile.getPath());
                String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                imageMap.put("width", width + "");
                imageMap.put("height", height + "");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            requestFile = RequestBody.create(MediaType.parse("image/*"), imgFile);
            // A full decode gives the pixel size directly, and the bitmap is recycled right
            // afterwards so the decoded pixels are not kept while the upload runs.
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
            if (bitmap != null) {
                imageMap.put("width", bitmap.getWidth() + "");
                imageMap.put("height", bitmap.getHeight() + "");
                bitmap.recycle();
            } else {
                // Fallback when the full decode returns null: a bounds-only decode fills outWidth
                // and outHeight without allocating pixels, and both stay at -1 when the file
                // cannot be decoded at all.
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imgFile.getPath(), options);
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = false;
                    int w = options.outWidth;
                    int h = options.outHeight;
                    imageMap.put("width", w + "");
                    imageMap.put("height", h + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            String filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestFile);
            Map<String, RequestBody> map = new HashMap<>();

            // These two values travel as separate form parts in the RequestBody map, while
            // imageMap is passed as the third argument of uploadFileAws.
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "vivio_pic"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));

            // The ids are added as Long values, unlike width and height, which are put in as
            // strings.
            imageMap.put("workBaseId", workBaseId);
            imageMap.put("receiveBaseId", receiveBaseId);
            imageMap.put("resourceType", "CLASSIFICATION");

            X3LogUtils.e(TAG, "开始上传图片: " + originFilePath + ", workBaseId=" + workBaseId + ", requestCode=" + requestCode);

            NetWorkHttp.getApi()
                    .uploadFileAws(map, fileBody, imageMap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>
                            (HttpStatusHelper.getHttpUrlCode("oss/multipartUpload")) {
                        @Override
                        protected void onDone(AwsFileBean datas) {
                            X3LogUtils.e(TAG, "图片上传成功: " + originFilePath + ", downloadUrl=" + (datas != null ? datas.downloadUrl : "null"));

                            // Stamping the ids into the returned bean lets a receiver that reads
                            // only the binder match the result to its request.
                            if (datas != null) {
                                datas.workBaseId = workBaseId;
                                datas.requestCode = requestCode;
                            }

                            sendUploadResult(originFilePath, datas, workBaseId, receiveBaseId, requestCode, true);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            X3LogUtils.e(TAG, "图片上传失败(无网络): " + originFilePath);
                            // On failure a fresh bean is built with the ids so the broadcast still
                            // identifies the request; sendUploadResult writes the same ids into it
                            // again.
                            AwsFileBean failBean = new AwsFileBean();
                            failBean.workBaseId = workBaseId;
                            failBean.requestCode = requestCode;
                            sendUploadResult(originFilePath, failBean, workBaseId, receiveBaseId, requestCode, false);
                        }

                        @Override
                        protected void showError(String errMsg) {
                            X3LogUtils.e(TAG, "图片上传失败(错误): " + originFilePath + ", error=" + errMsg);
                            AwsFileBean failBean = new AwsFileBean();
                            failBean.workBaseId = workBaseId;
                            failBean.requestCode = requestCode;
                            sendUploadResult(originFilePath, failBean, workBaseId, receiveBaseId, requestCode, false);
                        }
                    });
        } catch (Exception e) {
            X3LogUtils.e(TAG, "upLoadFiles exception: " + e.getMessage());
            e.printStackTrace();
            // Covers the filename encoding and any other exception raised while building the
            // request.
            sendUploadResult(originFilePath, null, workBaseId, receiveBaseId, requestCode, false);
        }
    }

    /**
     * 按资源 ID 触发批量分类，完成后发送批量分类结果广播
     */
    public void batchClassificationByResourceId(X3BatchClassificationImgBean bean, long receiveBaseId) {
        // Posts the bean to the batch-classification endpoint and reports through
        // sendBatchClassificationResult, which also launches polling for the same work base
        // whatever the outcome. The response body is ignored, only success or failure counts, and
        // the resource ids are forwarded so a success can mark them through VoiceDetectionHelper.
        if (bean == null) {
            X3LogUtils.e(TAG, "batchClassificationByResourceId: bean is null");
            // Without a bean there is no workBaseId, so 0 is reported, and the polling command
            // this sends is dropped by handleStartPolling.
            sendBatchClassificationResult(0, receiveBaseId, false, "bean is null", null);
            return;
        }

        long workBaseId = bean.workBaseId;
        X3LogUtils.e(TAG, "batchClassificationByResourceId: 开始批量分类请求");
        X3LogUtils.e("Classifi_tag", "999999 service 里 -开始绑定资源触发绑定");
        NetWorkHttp.getApi()
                .batchClassificationByResourceId(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/batchClassificationByResourceId")) {
                    @Override
                    protected void onDone(Object object) {
                        X3LogUtils.e(TAG, "batchClassificationByResourceId: 请求成功, workBaseId=" + workBaseId);
                        // 发送成功广播
                        sendBatchClassificationResult(workBaseId, receiveBaseId, true, null, bean.resourceIdList);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        X3LogUtils.e(TAG, "batchClassificationByResourceId: 无网络, workBaseId=" + workBaseId);
                        sendBatchClassificationResult(workBaseId, receiveBaseId, false, "no network", bean.resourceIdList);
                    }

                    @Override
                    protected void showError(String errMsg) {
                        X3LogUtils.e(TAG, "batchClassificationByResourceId: 请求失败, error=" + errMsg + ", workBaseId=" + workBaseId);
                        sendBatchClassificationResult(workBaseId, receiveBaseId, false, errMsg, bean.resourceIdList);
                    }
                });
    }

    /**
     * 发送批量分类结果广播，并自动启动分类结果轮询
     */
    private void sendBatchClassificationResult(long workBaseId, long receiveBaseId,
                                               boolean isSuccess, String errorMsg, List<Long> resIdList) {
        // On success the resource ids are marked first, then the start-polling command is sent and
        // finally the broadcast goes out. The polling command goes through startService, so
        // polling starts asynchronously, not inside this call. Only workBaseId, the flag and the
        // message reach the binder and extras; receiveBaseId and the id list are used for polling
        // but not broadcast.
        Intent intent = new Intent();
        intent.setAction(ACTION_UPLOAD_PIC_RESULT);

        // 创建 Binder
        BatchClassificationResultBinder binder = new BatchClassificationResultBinder();
        binder.setWorkBaseId(workBaseId);
        binder.setSuccess(isSuccess);
        binder.setErrorMsg(errorMsg);

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BROADCAST_TYPE, BROADCAST_TYPE_BATCH_CLASSIFICATION);
        bundle.putBinder(KEY_BATCH_CLASSIFICATION_BINDER, binder);
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putBoolean(KEY_BATCH_CLASSIFICATION_SUCCESS, isSuccess);
        if (errorMsg != null) {
            bundle.putString(KEY_BATCH_CLASSIFICATION_ERROR, errorMsg);
        }

        intent.putExtras(bundle);

        if (isSuccess) {
            // Marking happens only on success and uses the ids forwarded from the request bean.
            VoiceDetectionHelper.batchUpdateHasTriggerBinding(workBaseId, resIdList, true);
        }
        X3LogUtils.e("Classifi_tag", "serviceli 自动启动 开启轮询");
        // Runs on every outcome, failures included; a null resIdList from an early rejection is
        // accepted because startPollingClassificationResult skips null lists.
        startPollingClassificationResult(this, workBaseId, receiveBaseId, resIdList, null);
        // 使用 LocalBroadcastManager 发送局部广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        X3LogUtils.e(TAG, "sendBatchClassificationResult: 发送批量分类结果广播, workBaseId=" + workBaseId
                + ", success=" + isSuccess
                + (errorMsg != null ? ", error=" + errorMsg : ""));
    }

    /**
     * 批量分类结果 Binder 类
     */
    public static class BatchClassificationResultBinder extends Binder {
        /**
         * Holder for the batch-classification outcome, read by receivers through the binder key.
         */
        private long workBaseId;
        private boolean success;
        private String errorMsg;

        public long getWorkBaseId() {
            return workBaseId;
        }

        public void setWorkBaseId(long workBaseId) {
            this.workBaseId = workBaseId;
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
    }

    /**
     * 发送上传结果广播（本地广播）
     */
    private synchronized void sendUploadResult(String originPath, AwsFileBean bean,
                                               long workBaseId, long receiveBaseId,
                                               long requestCode, boolean isSuccess) {
        // A null bean is replaced with an empty one and the ids are written into it, so receivers
        // always get a non-null AwsFileBean from the binder, with workBaseId and requestCode set;
        // the original path, all three ids and the flag are mirrored as plain extras.
        Intent intent = new Intent();
        intent.setAction(ACTION_UPLOAD_PIC_RESULT);

        if (bean == null) {
            bean = new AwsFileBean();
        }
        bean.workBaseId = workBaseId;
        bean.requestCode = requestCode;

        // 创建 Binder
        VivioUploadPicBinder binder = new VivioUploadPicBinder();
        binder.setAwsFileBean(bean);
        binder.setOriginPath(originPath);
        binder.setSuccess(isSuccess);

        Bundle bundle = new Bundle();
        bundle.putInt(KEY_BROADCAST_TYPE, BROADCAST_TYPE_UPLOAD);
        bundle.putBinder(KEY_UPLOAD_BINDER, binder);
        bundle.putString(KEY_ORIGIN_PATH, originPath);
        bundle.putLong(KEY_WORK_BASE_ID, workBaseId);
        bundle.putLong(KEY_RECEIVE_BASE_ID, receiveBaseId);
        bundle.putLong(KEY_REQUEST_CODE, requestCode);
        bundle.putBoolean(KEY_UPLOAD_SUCCESS, isSuccess);

        intent.putExtras(bundle);
        // 使用 LocalBroadcastManager 发送局部广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        X3LogUtils.e(TAG, "发送上传结果广播: path=" + originPath + ", success=" + isSuccess
                + ", workBaseId=" + workBaseId
                + ", receiveBaseId=" + receiveBaseId
                + ", requestCode=" + requestCode);
    }

    /**
     * 上传结果 Binder 类
     */
    public static class VivioUploadPicBinder extends Binder {
        /**
         * Holder for one per-picture result; the bean it carries always has its ids set by
         * sendUploadResult.
         */
        private AwsFileBean awsFileBean;
        private String originPath;
        private boolean isSuccess;

        public AwsFileBean getAwsFileBean() {
            return awsFileBean;
        }

        public void setAwsFileBean(AwsFileBean awsFileBean) {
            this.awsFileBean = awsFileBean;
        }

        public String getOriginPath() {
            return originPath;
        }

        public void setOriginPath(String originPath) {
            this.originPath = originPath;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }
    }

    /**
     * 轮询结果 Binder 类
     */
    public static class PollingResultBinder extends Binder {
        /**
         * Holds the polling result bean by reference for receivers of
         * BROADCAST_TYPE_POLLING_RESULT.
         */
        private X3ClassificationImgResultBean result;

        public X3ClassificationImgResultBean getResult() {
            return result;
        }

        public void setResult(X3ClassificationImgResultBean result) {
            this.result = result;
        }
    }

    /**
     * Stops the chain, then removes every pending message on the handler (a null token matches
     * them all) and nulls the handler and the runnable; late responses then fail the isPolling or
     * identity checks and schedule nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止轮询并清理资源
        stopPollingInternal();
        if (pollingHandler != null) {
            pollingHandler.removeCallbacksAndMessages(null);
            pollingHandler = null;
        }
        pollingRunnable = null;
        X3LogUtils.e(TAG, "Service onDestroy");
    }

    /**
     * 检查是否正在轮询
     */
    public boolean isPollingActive() {
        // Reads the volatile flag, so the answer reflects the latest start or stop from any
        // thread; it stays true from startPolling until a stop command, an allFinished result or
        // onDestroy.
        return isPolling;
    }
}
