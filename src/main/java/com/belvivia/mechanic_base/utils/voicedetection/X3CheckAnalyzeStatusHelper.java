/*
 * Checks whether a work order's voice recognition and AI image detection are still running by
 * calling two list APIs at once and merging their answers. checkAnalyzeStatus resets shared state,
 * arms a 15-second timeout and fires both requests. Each response bumps a counter, and the second
 * response, or the timeout, builds an AnalyzeStatusResult and hands it to the caller on the main
 * thread. Polling repeats that single check on a main-thread Handler delay until both APIs succeed
 * with nothing in progress. The one shared instance holds a single request slot and a single
 * polling slot, so a new call replaces whatever was running in that slot.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import android.os.Handler;
import android.os.Looper;

import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 检查分析状态Helper（单例模式）
 *
 * 同时请求两个接口，两个都返回后统一回调：
 * 1. 语音识别列表接口（oss/listAudioInfoByWorkBaseId）
 * 2. AI图片检测列表接口（oss/listClassifyInfoByWorkBaseId）
 *
 * 功能1：单次分析状态检查
 * 使用示例：
 * <pre>
 * X3CheckAnalyzeStatusHelper.getInstance().checkAnalyzeStatus(workBaseId, new X3CheckAnalyzeStatusHelper.OnAnalyzeStatusCallback() {
 *     @Override
 *     public void onResult(AnalyzeStatusResult result) {
 *         if (result.hasTaskInProgress()) {
 *             // 还有任务在进行中
 *             startPolling(workBaseId);
 *         } else {
 *             // 所有任务已完成
 *             navigateToResult();
 *         }
 *     }
 *
 *     @Override
 *     public void onError(String msg) {
 *         // 处理错误
 *     }
 * });
 * </pre>
 *
 * 功能2：轮询自动检查任务完成状态
 * 使用示例：
 * <pre>
 * X3CheckAnalyzeStatusHelper.getInstance().startPolling(workBaseId, new X3CheckAnalyzeStatusHelper.OnPollingStatusCallback() {
 *     @Override
 *     public void onPollingResult(X3CheckAnalyzeStatusHelper.AnalyzeStatusResult result) {
 *         // 每次轮询结果回调
 *         updateProgress(result);
 *     }
 *
 *     @Override
 *     public void onAllTaskCompleted(X3CheckAnalyzeStatusHelper.AnalyzeStatusResult result) {
 *         // 所有任务完成，自动停止轮询
 *         navigateToResult();
 *     }
 *
 *     @Override
 *     public void onPollingStopped() {
 *         // 轮询已停止
 *     }
 *
 *     @Override
 *     public void onPollingError(String msg) {
 *         // 轮询过程中出错，但会继续下一次轮询
 *     }
 * });
 * </pre>
 */
public class X3CheckAnalyzeStatusHelper {
    private static final String TAG = "X3CheckAnalyzeStatusHelper";

    // 请求超时：15秒
    private static final long REQUEST_TIMEOUT_MS = 15000L;

    // 轮询间隔：3秒
    public static final long POLLING_INTERVAL_3S = 3000;
    // 轮询间隔：5秒
    public static final long POLLING_INTERVAL_5S = 5000;

    /**
     * Holder class: the JVM creates the instance lazily on the first getInstance() call, and class
     * initialization guarantees that creation happens only once.
     */
    private static class SingleInstance {
        private static final X3CheckAnalyzeStatusHelper mInstance = new X3CheckAnalyzeStatusHelper();
    }

    public static X3CheckAnalyzeStatusHelper getInstance() {
        return SingleInstance.mInstance;
    }

    /**
     * 分析状态结果回调接口
     */
    public interface OnAnalyzeStatusCallback {
        /**
         * 接口请求完成回调
         *
         * @param result 分析状态结果
         */
        void onResult(AnalyzeStatusResult result);

        /**
         * 接口请求失败回调
         *
         * @param msg 错误信息
         */
        void onError(String msg);
    }

    /**
     * 轮询状态回调接口
     */
    public interface OnPollingStatusCallback {
        /**
         * 每次轮询结果回调
         *
         * @param result 分析状态结果
         */
        void onPollingResult(AnalyzeStatusResult result);

        /**
         * 所有任务已完成回调
         *
         * @param result 最终的分析状态结果
         */
        void onAllTaskCompleted(AnalyzeStatusResult result);

        /**
         * 轮询已停止回调
         */
        void onPollingStopped();

        /**
         * 轮询过程中的错误回调（不会停止轮询，会继续下一次）
         *
         * @param msg 错误信息
         */
        void onPollingError(String msg);
    }

    /**
     * 分析状态结果
     */
    public static class AnalyzeStatusResult {
        // 工单ID
        private long workBaseId;
        // 语音列表中，是否有语音正在解析中
        private boolean hasAudioParsing;
        // AI检测列表中，是否有检测状态不是完成状态
        private boolean hasClassifyIncomplete;
        // 语音列表总数
        private int totalAudioCount;
        // 正在解析的语音数量
        private int parsingAudioCount;
        // AI检测列表总数
        private int totalClassifyCount;
        // 未完成的AI检测数量
        private int incompleteClassifyCount;
        // 语音接口是否请求成功
        private boolean audioApiSuccess;
        // AI检测接口是否请求成功
        private boolean classifyApiSuccess;
        // 语音列表数据
        private List<X3VivioAudioRecInfoBean> audioList;
        // AI检测列表数据
        private List<X3VivioImgClassifyInfoBean> classifyList;

        /**
         * 是否有任务在进行中
         *
         * @return true表示有语音正在解析或有AI检测未完成
         */
        public boolean hasTaskInProgress() {
            // Reads only the two flags set by analyzeStatus, not whether each API succeeded; a
            // failed API leaves its flag false, so if the audio call failed and every classify
            // item is complete this still returns false.
            return hasAudioParsing || hasClassifyIncomplete;
        }

        /**
         * 是否所有任务都已完成
         * 注意：hasTaskInProgress() 表示有进行中的任务，isAllTaskCompleted() 表示所有任务已完成
         *
         * @return true表示所有任务已完成
         */
        public boolean isAllTaskCompleted() {
            return !hasTaskInProgress();
        }

        public long getWorkBaseId() {
            return workBaseId;
        }

        public void setWorkBaseId(long workBaseId) {
            this.workBaseId = workBaseId;
        }

        public int getTotalAudioCount() {
            return totalAudioCount;
        }

        public void setTotalAudioCount(int totalAudioCount) {
            this.totalAudioCount = totalAudioCount;
        }

        public int getParsingAudioCount() {
            return parsingAudioCount;
        }

        public void setParsingAudioCount(int parsingAudioCount) {
            this.parsingAudioCount = parsingAudioCount;
        }

        public boolean isHasAudioParsing() {
            return hasAudioParsing;
        }

        public void setHasAudioParsing(boolean hasAudioParsing) {
            this.hasAudioParsing = hasAudioParsing;
        }

        public boolean isAudioApiSuccess() {
            return audioApiSuccess;
        }

        public void setAudioApiSuccess(boolean audioApiSuccess) {
            this.audioApiSuccess = audioApiSuccess;
        }

        public List<X3VivioAudioRecInfoBean> getAudioList() {
            return audioList;
        }

        public void setAudioList(List<X3VivioAudioRecInfoBean> audioList) {
            this.audioList = audioList;
        }

        public int getTotalClassifyCount() {
            return totalClassifyCount;
        }

        public void setTotalClassifyCount(int totalClassifyCount) {
            this.totalClassifyCount = totalClassifyCount;
        }

        public int getIncompleteClassifyCount() {
            return incompleteClassifyCount;
        }

        public void setIncompleteClassifyCount(int incompleteClassifyCount) {
            this.incompleteClassifyCount = incompleteClassifyCount;
        }

        public boolean isHasClassifyIncomplete() {
            return hasClassifyIncomplete;
        }

        public void setHasClassifyIncomplete(boolean hasClassifyIncomplete) {
            this.hasClassifyIncomplete = hasClassifyIncomplete;
        }

        public boolean isClassifyApiSuccess() {
            return classifyApiSuccess;
        }

        public void setClassifyApiSuccess(boolean classifyApiSuccess) {
            this.classifyApiSuccess = classifyApiSuccess;
        }

        public List<X3VivioImgClassifyInfoBean> getClassifyList() {
            return classifyList;
        }

        public void setClassifyList(List<X3VivioImgClassifyInfoBean> classifyList) {
            this.classifyList = classifyList;
        }

        @Override
        public String toString() {
            // Used for the log line in analyzeStatus; the two lists are left out so the log stays
            // short.
            return "AnalyzeStatusResult{" +
                    "workBaseId=" + workBaseId +
                    ", hasTaskInProgress=" + hasTaskInProgress() +
                    ", totalAudioCount=" + totalAudioCount +
                    ", parsingAudioCount=" + parsingAudioCount +
                    ", hasAudioParsing=" + hasAudioParsing +
                    ", audioApiSuccess=" + audioApiSuccess +
                    ", totalClassifyCount=" + totalClassifyCount +
                    ", incompleteClassifyCount=" + incompleteClassifyCount +
                    ", hasClassifyIncomplete=" + hasClassifyIncomplete +
                    ", classifyApiSuccess=" + classifyApiSuccess +
                    '}';
        }
    }

    /**
     * 是否正在请求中
     */
    private final AtomicBoolean isRequesting = new AtomicBoolean(false);

    /**
     * 请求完成的接口计数
     */
    private final AtomicInteger apiReturnCount = new AtomicInteger(0);

    /**
     * 当前请求的工单ID（单次检查）
     */
    private volatile long currentWorkBaseId = 0;

    /**
     * 语音列表数据
     */
    private volatile List<X3VivioAudioRecInfoBean> audioList;

    /**
     * AI检测列表数据
     */
    private volatile List<X3VivioImgClassifyInfoBean> classifyList;

    /**
     * 语音接口是否请求成功
     */
    private volatile boolean audioApiSuccess = false;

    /**
     * AI检测接口是否请求成功
     */
    private volatile boolean classifyApiSuccess = false;

    /**
     * 当前请求的回调（单次检查）
     */
    private volatile OnAnalyzeStatusCallback currentCallback;

    /**
     * 请求处理管理器
     */
    private CompositeDisposable compositeDisposable;

    /**
     * 主线程Handler
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 超时Runnable
     */
    private Runnable timeoutRunnable;

    // ==================== 轮询功能相关变量 ====================

    /**
     * 是否正在轮询中
     */
    private volatile boolean isPolling = false;

    /**
     * 轮询间隔（毫秒）
     */
    private volatile long pollingInterval = POLLING_INTERVAL_3S;

    /**
     * 当前轮询的工单ID（轮询专用）
     */
    private volatile long pollingWorkBaseId = 0;

    /**
     * 轮询回调
     */
    private volatile OnPollingStatusCallback pollingCallback;

    /**
     * 轮询Runnable
     */
    private Runnable pollingRunnable;

    // ==================== 公共方法 ====================

    /**
     * 检查分析状态（同时请求两个接口）
     *
     * @param workBaseId 工单ID
     * @param callback   结果回调
     */
    public void checkAnalyzeStatus(long workBaseId, OnAnalyzeStatusCallback callback) {
        // A null callback only logs; no request starts and any request already running is left
        // alone.
        if (callback == null) {
            X3LogUtils.e(TAG, "checkAnalyzeStatus: callback is null");
            return;
        }

        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "checkAnalyzeStatus: invalid workBaseId=" + workBaseId);
            // An invalid id is reported through onError and does not cancel a request already in
            // flight.
            callbackOnMainThread(() -> callback.onError("无效的工单ID"));
            return;
        }

        // 如果正在请求中，先取消旧请求
        if (isRequesting.get()) {
            X3LogUtils.e(TAG, "checkAnalyzeStatus: 取消旧请求，重新发起新请求");
            // Disposes the old requests and timeout but keeps the old callback, which is then
            // overwritten below, so the earlier caller receives neither onResult nor onError.
            cancelInternal(false);
        }

        X3LogUtils.e(TAG, "checkAnalyzeStatus: 开始请求, workBaseId=" + workBaseId);

        // 初始化状态
        resetState();
        // Set before the requests start, because handleAllApisReturned and handleTimeout drop any
        // response that arrives while this flag is false.
        isRequesting.set(true);
        this.currentWorkBaseId = workBaseId;
        this.currentCallback = callback;
        // Created before the requests so each onCancelNet override has a container to register its
        // Disposable with.
        this.compositeDisposable = new CompositeDisposable();

        // 启动超时计时器
        setupTimeout();

        // 同时发起两个请求
        requestAudioList(workBaseId);
        // Both requests run concurrently; the order they answer in does not matter, since only the
        // shared counter decides when to finish.
        requestClassifyList(workBaseId);
    }

    /**
     * 取消当前检测请求
     */
    public void cancel() {
        // Clears the callback and all state, so the caller of the cancelled check gets no callback
        // at all.
        cancelInternal(true);
    }

    /**
     * 是否正在检测中
     *
     * @return true-正在检测中
     */
    public boolean isRequesting() {
        // True from the start of a check until a result or error is delivered, the timeout ends
        // it, or cancel runs.
        return isRequesting.get();
    }

    // ==================== 轮询功能公共方法 ====================

    /**
     * 开始轮询检查任务完成状态
     *
     * @param workBaseId 工单ID
     * @param interval   轮询间隔（毫秒），建议使用 POLLING_INTERVAL_3S 或 POLLING_INTERVAL_5S
     * @param callback   轮询回调
     */
    public void startPolling(long workBaseId, long interval, OnPollingStatusCallback callback) {
        if (callback == null) {
            X3LogUtils.e(TAG, "startPolling: callback is null");
            return;
        }

        if (workBaseId <= 0) {
            X3LogUtils.e(TAG, "startPolling: invalid workBaseId=" + workBaseId);
            callbackOnMainThread(() -> callback.onPollingError("无效的工单ID"));
            return;
        }

        // 如果已经在轮询中，先停止旧轮询
        if (isPolling) {
            X3LogUtils.e(TAG, "startPolling: 停止旧轮询，重新开始");
            // Passing false means the replaced polling callback is not told onPollingStopped.
            stopPollingInternal(false);
        }

        X3LogUtils.e(TAG, "startPolling: 开始轮询, workBaseId=" + workBaseId + ", interval=" + interval + "ms");

        // 初始化轮询状态
        isPolling = true;
        this.pollingWorkBaseId = workBaseId;
        // Clamps the interval to at least 1000 ms: 500 becomes 1000, while 3000 or 5000 stay
        // unchanged.
        this.pollingInterval = Math.max(interval, 1000); // 最小间隔1秒
        // The callback is stored before the first check so handlePollingResult can find it; that
        // first check runs at once instead of waiting one interval.
        this.pollingCallback = callback;

        // 立即执行第一次检查
        executePollingCheck();
    }

    /**
     * 开始轮询检查任务完成状态（使用默认3秒间隔）
     *
     * @param workBaseId 工单ID
     * @param callback   轮询回调
     */
    public void startPolling(long workBaseId, OnPollingStatusCallback callback) {
        // Delegates with the 3000 ms interval.
        startPolling(workBaseId, POLLING_INTERVAL_3S, callback);
    }

    /**
     * 停止轮询
     */
    public void stopPolling() {
        // Unlike a restart through startPolling, this notifies onPollingStopped.
        stopPollingInternal(true);
    }

    /**
     * 是否正在轮询中
     *
     * @return true-正在轮询
     */
    public boolean isPolling() {
        // Becomes false on stopPolling and also on automatic completion, when every task has
        // finished.
        return isPolling;
    }

    // ==================== 轮询功能私有方法 ====================

    /**
     * 执行轮询检查
     */
    private void executePollingCheck() {
        // Guards a check that was posted just before polling stopped.
        if (!isPolling) {
            X3LogUtils.e(TAG, "executePollingCheck: 轮询已停止，跳过");
            return;
        }

        X3LogUtils.e(TAG, "executePollingCheck: 执行轮询检查, workBaseId=" + pollingWorkBaseId);

        // 调用checkAnalyzeStatus检查状态
        checkAnalyzeStatus(pollingWorkBaseId, new OnAnalyzeStatusCallback() {
            @Override
            public void onResult(AnalyzeStatusResult result) {
                // Each round goes through the single-check path, so it replaces any single check
                // already in flight and gets its own 15-second timeout; results and errors return
                // through these two handlers.
                handlePollingResult(result);
            }

            @Override
            public void onError(String msg) {
                handlePollingError(msg);
            }
        });
    }

    /**
     * 处理轮询结果
     */
    private void handlePollingResult(AnalyzeStatusResult result) {
        // stopPolling does not cancel a round that is in flight, so its late result is dropped
        // here.
        if (!isPolling) {
            X3LogUtils.e(TAG, "handlePollingResult: 轮询已停止，忽略结果");
            return;
        }

        OnPollingStatusCallback callback = pollingCallback;
        if (callback == null) {
            X3LogUtils.e(TAG, "handlePollingResult: callback is null");
            // Stops polling silently (no onPollingStopped), since there is no callback to notify.
            stopPollingInternal(false);
            return;
        }

        // 回调轮询结果
        callbackOnMainThread(() -> callback.onPollingResult(result));

        // 检查是否所有任务已完成
        if (result != null && result.isAudioApiSuccess() && result.isClassifyApiSuccess()
                && !result.hasTaskInProgress()) {
            // Polling ends only when both APIs succeeded and nothing is in progress. For example,
            // if the audio call failed while two classify items are complete, hasTaskInProgress()
            // is false but polling continues.
            X3LogUtils.e(TAG, "handlePollingResult: 所有任务已完成，自动停止轮询");

            // 停止轮询
            isPolling = false;
            // Only isPolling is cleared, not pollingCallback or pollingWorkBaseId, so no
            // onPollingStopped fires here; a later stopPolling still finds the callback and sends
            // onPollingStopped.
            cancelPollingRunnable();

            // 回调所有任务完成
            callbackOnMainThread(() -> callback.onAllTaskCompleted(result));
        } else {
            // 任务未完成，安排下一次轮询
            scheduleNextPolling();
        }
    }

    /**
     * 处理轮询错误
     */
    private void handlePollingError(String msg) {
        // Drops errors from a round that finished after polling stopped.
        if (!isPolling) {
            X3LogUtils.e(TAG, "handlePollingError: 轮询已停止，忽略错误");
            return;
        }

        X3LogUtils.e(TAG, "handlePollingError: 轮询请求失败, error=" + msg + "，继续下一次轮询");

        // An error never counts toward completion; repeated failures keep polling on the same
        // interval until stopPolling is called.
        OnPollingStatusCallback callback = pollingCallback;
        if (callback != null) {
            callbackOnMainThread(() -> callback.onPollingError(msg));
        }

        // 错误时也继续下一次轮询
        scheduleNextPolling();
    }

    /**
     * 安排下一次轮询
     */
    private void scheduleNextPolling() {
        // Prevents a result handled after a stop from rearming the timer.
        if (!isPolling) {
            return;
        }

        // 清除之前的轮询任务
        cancelPollingRunnable();

        // 创建新的轮询任务
        pollingRunnable = () -> {
            // Checks again when the runnable runs, because stop can happen between posting and
            // running.
            if (isPolling) {
                executePollingCheck();
            }
        };

        // 使用Handler延迟执行
        mainHandler.postDelayed(pollingRunnable, pollingInterval);

        X3LogUtils.e(TAG, "scheduleNextPolling: 下一次轮询将在 " + pollingInterval + "ms 后执行");
    }

    /**
     * 取消轮询任务
     */
    private void cancelPollingRunnable() {
        // Keeps at most one pending polling runnable, so rescheduling never stacks timers.
        if (pollingRunnable != null) {
            mainHandler.removeCallbacks(pollingRunnable);
            pollingRunnable = null;
        }
    }

    /**
     * 内部停止轮询
     *
     * @param notifyCallback 是否通知回调
     */
    private void stopPollingInternal(boolean notifyCallback) {
        // Returns only when both are unset; after automatic completion isPolling is false but the
        // callback remains, so this method still runs and notifies.
        if (!isPolling && pollingCallback == null) {
            X3LogUtils.e(TAG, "stopPollingInternal: 没有轮询在进行中");
            return;
        }

        X3LogUtils.e(TAG, "stopPollingInternal: 停止轮询, notifyCallback=" + notifyCallback);

        // Captured before the field is nulled so it can still be notified below.
        OnPollingStatusCallback callback = pollingCallback;

        // 重置轮询状态
        isPolling = false;
        pollingWorkBaseId = 0;
        pollingCallback = null;

        // 取消轮询任务
        cancelPollingRunnable();

        // 通知回调
        if (notifyCallback && callback != null) {
            // The single-check request of the current round is not disposed here; its late result
            // is dropped by the isPolling guard in handlePollingResult.
            callbackOnMainThread(callback::onPollingStopped);
        }
    }

    // ==================== 私有方法（单次检查） ====================

    /**
     * 重置状态
     */
    private void resetState() {
        // The counter goes back to zero so the next pair of responses is counted fresh, and the
        // lists and flags from the previous check cannot leak into the new result.
        apiReturnCount.set(0);
        audioList = null;
        classifyList = null;
        audioApiSuccess = false;
        classifyApiSuccess = false;
    }

    /**
     * 设置超时（15秒）
     */
    private void setupTimeout() {
        // Removes any earlier timer so only one timeout is pending per check.
        cancelTimeout();
        timeoutRunnable = () -> {
            X3LogUtils.e(TAG, "checkAnalyzeStatus: 请求超时");
            handleTimeout();
        };
        // Runs on the main thread after 15000 ms unless cancelTimeout removes it first.
        mainHandler.postDelayed(timeoutRunnable, REQUEST_TIMEOUT_MS);
    }

    /**
     * 取消超时
     */
    private void cancelTimeout() {
        if (timeoutRunnable != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    /**
     * 处理超时
     */
    private void handleTimeout() {
        // Does nothing if the check already finished or was cancelled before the timer fired.
        if (!isRequesting.get()) {
            return;
        }

        // 取消所有请求
        disposeRequests();

        // 请求已完成的接口数据仍然返回
        // 如果两个接口都没有返回任何数据，则回调错误
        if (!audioApiSuccess && !classifyApiSuccess) {
            // The callback is captured before resetAll clears currentCallback.
            OnAnalyzeStatusCallback callback = currentCallback;
            resetAll();
            if (callback != null) {
                callbackOnMainThread(() -> callback.onError("请求超时"));
            }
        } else {
            // 有部分接口返回了数据，使用已有数据进行分析
            X3LogUtils.e(TAG, "handleTimeout: 部分接口已返回，使用已有数据");
            // The API that did not answer still has its success flag false and a null list, so its
            // counts in the result are all zero.
            handleAllApisReturned();
        }
    }

    /**
     * 请求语音识别列表
     */
    private void requestAudioList(long workBaseId) {
        // onDone stores the list and marks success, while NoNetCallBack and showError mark
        // failure; all three bump the counter, so one failed API never blocks the combined result.
        NetWorkHttp.getApi().listAudioInfoByWorkBaseId(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3VivioAudioRecInfoBean>>(
                        HttpStatusHelper.getHttpUrlCode("oss/listAudioInfoByWorkBaseId")) {
                    @Override
                    protected void onDone(List<X3VivioAudioRecInfoBean> audioRecInfoBeans) {
                        audioList = audioRecInfoBeans;
                        audioApiSuccess = true;
                        checkAllApisReturned();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        audioList = null;
                        audioApiSuccess = false;
                        checkAllApisReturned();
                    }

                    @Override
                    protected void showError(String error) {
                        audioList = null;
                        audioApiSuccess = false;
                        checkAllApisReturned();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                        // The container may already have been disposed and nulled by a cancel or a
                        // finished check, so in that case the Disposable is not added.
                        if (compositeDisposable != null) {
                            compositeDisposable.add(d);
                        }
                    }
                });
    }

    /**
     * 请求AI检测列表
     */
    private void requestClassifyList(long workBaseId) {
        NetWorkHttp.getApi().listClassifyInfoByWorkBaseId(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3VivioImgClassifyInfoBean>>(
                        HttpStatusHelper.getHttpUrlCode("oss/listClassifyInfoByWorkBaseId")) {
                    @Override
                    protected void onDone(List<X3VivioImgClassifyInfoBean> classifyInfoBeans) {
                        // A null list is logged as size 0.
                        X3LogUtils.e(TAG, "requestClassifyList: 成功, size=" + (classifyInfoBeans != null ? classifyInfoBeans.size() : 0));
                        classifyList = classifyInfoBeans;
                        classifyApiSuccess = true;
                        checkAllApisReturned();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        classifyList = null;
                        classifyApiSuccess = false;
                        checkAllApisReturned();
                    }

                    @Override
                    protected void showError(String error) {
                        classifyList = null;
                        classifyApiSuccess = false;
                        checkAllApisReturned();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onCancelNet(Disposable d) {
                        super.onCancelNet(d);
                        if (compositeDisposable != null) {
                            compositeDisposable.add(d);
                        }
                    }
                });
    }

    /**
     * 检查是否所有接口都已返回
     */
    private synchronized void checkAllApisReturned() {
        // The synchronized, atomic count makes the second response, whichever API it comes from,
        // the one that triggers the combined result.
        int count = apiReturnCount.incrementAndGet();
        X3LogUtils.e(TAG, "checkAllApisReturned: count=" + count);

        // 两个接口都返回了（不论成功或失败）
        if (count >= 2) {
            // Runs on whichever thread delivered the second response, so the final callback goes
            // through callbackOnMainThread.
            handleAllApisReturned();
        }
    }

    /**
     * 处理所有接口都已返回的情况
     */
    private void handleAllApisReturned() {
        // Drops a result once a cancel, timeout or earlier completion has already ended this
        // check.
        if (!isRequesting.get()) {
            X3LogUtils.e(TAG, "handleAllApisReturned: 请求已取消，忽略");
            return;
        }

        // Without this the 15-second timer would fire later against a check that is already
        // finished.
        cancelTimeout();

        // 如果两个接口都没有返回任何数据，则回调错误
        if (!audioApiSuccess && !classifyApiSuccess) {
            OnAnalyzeStatusCallback callback = currentCallback;
            resetAll();
            if (callback != null) {
                // Both APIs failed, so no partial result is built and the caller gets only an
                // error.
                callbackOnMainThread(() -> callback.onError("获取数据失败"));
            }
            return;
        }

        // 分析数据
        AnalyzeStatusResult result = analyzeStatus(audioList, classifyList);
        // Copied from the shared fields before resetAll zeroes them.
        result.setWorkBaseId(currentWorkBaseId);
        result.setAudioApiSuccess(audioApiSuccess);
        result.setClassifyApiSuccess(classifyApiSuccess);

        // 回调
        OnAnalyzeStatusCallback callback = currentCallback;
        // State is reset before the callback, so a callback that starts a new check, even inline
        // on the main thread, sees isRequesting false and empty state.
        resetAll();
        if (callback != null) {
            // Effectively-final copy for capture by the lambda.
            AnalyzeStatusResult finalResult = result;
            callbackOnMainThread(() -> callback.onResult(finalResult));
        }
    }

    /**
     * 分析语音列表和AI检测列表状态
     *
     * @param audioList    语音列表
     * @param classifyList AI检测列表
     * @return 分析结果
     */
    private AnalyzeStatusResult analyzeStatus(List<X3VivioAudioRecInfoBean> audioList,
                                              List<X3VivioImgClassifyInfoBean> classifyList) {
        AnalyzeStatusResult result = new AnalyzeStatusResult();

        // 分析语音列表
        int totalAudio = 0;
        int parsingAudio = 0;
        // A null or empty list leaves both counts at 0, which reads as nothing in progress.
        if (!X3StringUtils.isListEmpty(audioList)) {
            totalAudio = audioList.size();
            for (X3VivioAudioRecInfoBean audio : audioList) {
                // Null entries count toward the total but never as parsing. For example, three
                // entries where one is null and one has parsingStatus true give total 3, parsing
                // 1, and hasAudioParsing true.
                if (audio != null && audio.parsingStatus) {
                    parsingAudio++;
                }
            }
        }
        result.setTotalAudioCount(totalAudio);
        result.setParsingAudioCount(parsingAudio);
        result.setHasAudioParsing(parsingAudio > 0);

        // 分析AI检测列表
        int totalClassify = 0;
        int incompleteClassify = 0;
        if (!X3StringUtils.isListEmpty(classifyList)) {
            totalClassify = classifyList.size();
            for (X3VivioImgClassifyInfoBean classify : classifyList) {
                // An item counts as incomplete when isCompleteStatus() returns false; null entries
                // count only toward the total.
                if (classify != null && !classify.isCompleteStatus()) {
                    incompleteClassify++;
                }
            }
        }
        result.setTotalClassifyCount(totalClassify);
        result.setIncompleteClassifyCount(incompleteClassify);
        result.setHasClassifyIncomplete(incompleteClassify > 0);

        // The lists are stored by reference, not copied.
        result.setAudioList(audioList);
        result.setClassifyList(classifyList);

        X3LogUtils.e(TAG, "analyzeStatus: " + result.toString());

        return result;
    }

    /**
     * 取消请求
     *
     * @param clearCallback 是否清除回调
     */
    private void cancelInternal(boolean clearCallback) {
        // No check is running, so there is nothing to cancel.
        if (!isRequesting.get()) {
            return;
        }

        X3LogUtils.e(TAG, "cancelInternal: 取消请求");

        cancelTimeout();
        disposeRequests();

        // With false, the flag, callback and counters are kept, because checkAnalyzeStatus
        // overwrites them right after this call.
        if (clearCallback) {
            resetAll();
        }
    }

    /**
     * 取消接口请求
     */
    private void disposeRequests() {
        // Disposes every subscription registered through onCancelNet; the field is nulled so later
        // onCancelNet calls skip registering.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    /**
     * 重置所有状态
     */
    private void resetAll() {
        // Clearing this flag first makes any response still arriving for this check be ignored by
        // handleAllApisReturned and handleTimeout.
        isRequesting.set(false);
        currentWorkBaseId = 0;
        currentCallback = null;
        resetState();
        disposeRequests();
    }

    /**
     * 在主线程回调
     */
    private void callbackOnMainThread(Runnable runnable) {
        // When already on the main thread the callback runs inline, before this method returns;
        // otherwise it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
