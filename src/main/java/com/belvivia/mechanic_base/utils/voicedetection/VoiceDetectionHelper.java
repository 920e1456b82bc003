/*
 * Supports voice-driven detection for a work order: a looping frame animation and an alpha
 * "breathing" animator for an ImageView, a dB-to-percent converter, and Rx network requests whose
 * outcomes go to caller-supplied listeners. Most of the code is static state kept in SpHelper as
 * JSON or primitives, keyed by the work order id plus further ids: per-question local answers, a
 * per-order list of classified-picture upload records, per-upload parsing flags, per-system answer
 * counters and per-system modify flags. Each picture-record method reads the whole stored list,
 * changes it in memory and writes it back while holding the order's monitor from classifyPicLocks.
 * As a result, calls for one order run one at a time, while calls for different orders do not
 * block each other. updatePointInfo records each point's in-flight save in sPointInfoDisposableMap
 * so that a newer save for the same point cancels the older one.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3DetectionOrderVoiceParsingBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioDetectionSingleBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioDetectionSingleSaveResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioSystemAnswerBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceLocalAnswerBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.alone.FrameAnimation;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds a few instance members (the frame animation and the retry listener) reached through
 * getInstance. Everything else is static and works without the instance.
 */
public class VoiceDetectionHelper {

    /**
     * Prefix of the per-question local answer keys; the work order id is appended to it directly,
     * with no separator.
     */
    public static final String VOICE_DETECTION_ANSWER = "VOICE_DETECTION_ANSWER";
    public static final String VOICE_DETECTION_POINT = "VOICE_DETECTION_POINT";
    /**
     * Prefix of the per-order picture-record key, which is built as this prefix, an underscore and
     * the work order id.
     */
    public static final String VOICE_CLASS_PIC = "VOICE_CLASS_PIC";

    /**
     * String tags offered to callers; nothing in this class reads them.
     */
    public interface VoiceStatusType {
        String SOURCE_DETECTION_SYSTEM = "SOURCE_DETECTION_SYSTEM";
        String SOURCE_DETECTION_SYSTEM_BOTTOM_NO_SYSTEM = "SOURCE_DETECTION_SYSTEM_BOTTOM_NO_SYSTEM";
        String SOURCE_VOICE_CREATE = "SOURCE_VOICE_CREATE";

        String DETECTION_ORDER_LIST_RESUME = "DETECTION_ORDER_LIST_RESUME";
    }

    public interface VoiceKeyType {
        String DETECTION_ORDER_LIST_RESUME_IS_VOICE_PARSING = "DETECTION_ORDER_LIST_RESUME_IS_VOICE_PARSING";
    }


    /**
     * Called by voiceGenerateDetectionAnswerStreamPC once its request ends, whether it succeeded,
     * failed or found no network.
     */
    public interface OnVoiceRetryListener {
        void onVoiceRetryListener();
    }

    /**
     * Receives the audio record list from checkWorkParsing, or null when the request failed or
     * there was no network.
     */
    public interface OnCheckWorkParsingListener {
        void onCheckWorkParsingListener(List<X3VivioAudioRecInfoBean> audioRecInfoList);
    }

    /**
     * checkHasPoint fills these arguments from the header on success, and passes false, 0, 0, 0
     * and null on failure or a null header.
     */
    public interface OnCheckHasPointListener {
        void onCheckHasPointListener(boolean hasPoint, int pointAmount, long receiveBaseId, long carId, WorkBaseHeaderBean headerBean);
    }

    public interface OnWorkBaseHeardInfoListener {
        void onWorkBaseHeardInfo(WorkBaseHeaderBean headerBean);
    }

    /**
     * Receives the body of the getReceiveBase response; getReceiveBaseInfo calls it on success
     * only.
     */
    public interface OnReceiveBaseInfoListener {
        void onReceiveBaseInfoListener(HomeMainCarBean mainCarBean);
    }

    /**
     * Maps the key "workBaseId_id" to the Disposable of that point's save request still in flight.
     * updatePointInfo uses it to cancel the older save for the same point; the request's own
     * callbacks remove the entry when it ends.
     */
    private static final ConcurrentHashMap<String, Disposable> sPointInfoDisposableMap = new ConcurrentHashMap<>();

    /**
     * Holder class: the JVM builds mInstance only when getInstance first touches this class, so
     * the singleton is created once and lazily.
     */
    private static class SingleInstance {
        private static final VoiceDetectionHelper mInstance = new VoiceDetectionHelper();
    }

    /**
     * Returns the single shared helper. Instance state such as the retry listener is therefore
     * shared by every caller.
     */
    public static VoiceDetectionHelper getInstance() {
        return VoiceDetectionHelper.SingleInstance.mInstance;
    }

    /**
     * Builds an id from the current time in milliseconds, an underscore and the result of
     * X3Ids.gen7(). Callers pass this id to setInParsing as upLoadId.
     */
    public static String getUpLoadId() {
        String uploadId = System.currentTimeMillis() + "";
        uploadId = uploadId + "_" + X3Ids.gen7();
        return uploadId;
    }

    /**
     * Drawable ids that FrameAnimation plays in array order for the recording-loading effect.
     */
    private int[] mLoadingIds = {R.mipmap.voice_detection_rec_loading_0, R.mipmap.voice_detection_rec_loading_01,
            R.mipmap.voice_detection_rec_loading_02, R.mipmap.voice_detection_rec_loading_03, R.mipmap.voice_detection_rec_loading_04,
            R.mipmap.voice_detection_rec_loading_05, R.mipmap.voice_detection_rec_loading_06, R.mipmap.voice_detection_rec_loading_07,
            R.mipmap.voice_detection_rec_loading_08, R.mipmap.voice_detection_rec_loading_09, R.mipmap.voice_detection_rec_loading_10,
            R.mipmap.voice_detection_rec_loading_11, R.mipmap.voice_detection_rec_loading_12, R.mipmap.voice_detection_rec_loading_13,
            R.mipmap.voice_detection_rec_loading_14, R.mipmap.voice_detection_rec_loading_15, R.mipmap.voice_detection_rec_loading_16,
            R.mipmap.voice_detection_rec_loading_17, R.mipmap.voice_detection_rec_loading_18, R.mipmap.voice_detection_rec_loading_19,
            R.mipmap.voice_detection_rec_loading_20, R.mipmap.voice_detection_rec_loading_21, R.mipmap.voice_detection_rec_loading_22,
            R.mipmap.voice_detection_rec_loading_23, R.mipmap.voice_detection_rec_loading_24, R.mipmap.voice_detection_rec_loading_25,
            R.mipmap.voice_detection_rec_loading_26, R.mipmap.voice_detection_rec_loading_27, R.mipmap.voice_detection_rec_loading_28,
            R.mipmap.voice_detection_rec_loading_29, R.mipmap.voice_detection_rec_loading_30, R.mipmap.voice_detection_rec_loading_31,
            R.mipmap.voice_detection_rec_loading_32, R.mipmap.voice_detection_rec_loading_33, R.mipmap.voice_detection_rec_loading_34,
            R.mipmap.voice_detection_rec_loading_35, R.mipmap.voice_detection_rec_loading_36, R.mipmap.voice_detection_rec_loading_37,
            R.mipmap.voice_detection_rec_loading_38, R.mipmap.voice_detection_rec_loading_39, R.mipmap.voice_detection_rec_loading_40,
            R.mipmap.voice_detection_rec_loading_41, R.mipmap.voice_detection_rec_loading_42, R.mipmap.voice_detection_rec_loading_43,
            R.mipmap.voice_detection_rec_loading_45, R.mipmap.voice_detection_rec_loading_46, R.mipmap.voice_detection_rec_loading_47,
            R.mipmap.voice_detection_rec_loading_48, R.mipmap.voice_detection_rec_loading_49, R.mipmap.voice_detection_rec_loading_50,
            R.mipmap.voice_detection_rec_loading_51, R.mipmap.voice_detection_rec_loading_52, R.mipmap.voice_detection_rec_loading_53,
            R.mipmap.voice_detection_rec_loading_54, R.mipmap.voice_detection_rec_loading_55, R.mipmap.voice_detection_rec_loading_56,
            R.mipmap.voice_detection_rec_loading_57, R.mipmap.voice_detection_rec_loading_58, R.mipmap.voice_detection_rec_loading_59,
            R.mipmap.voice_detection_rec_loading_60, R.mipmap.voice_detection_rec_loading_61,};

    /**
     * Current frame animation; null when none is running. startAnim and stopAnim swap it under the
     * instance monitor.
     */
    FrameAnimation mFrameAnimation;

    /**
     * A null view returns at once and does not stop an animation already running on another view.
     */
    public synchronized void startAnim(ImageView iv) {
        if (iv == null) {
            return;
        }
        // Releases any previous animation before replacing the field, so at most one
        // FrameAnimation is held at a time.
        stopAnim();
        // Passes the frame ids together with the arguments 20 and true. FrameAnimation's own code
        // decides what those two arguments mean.
        mFrameAnimation = new FrameAnimation(iv, mLoadingIds, 20, true);
        // The listener only writes log lines; a caller that must react to start or end has to use
        // FrameAnimation directly.
        mFrameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
            @Override
            public void onAnimationStart() {
                Log.i("", "start" );
            }

            @Override
            public void onAnimationEnd() {
                Log.i("", "end" );
            }

            @Override
            public void onAnimationRepeat() {
                Log.i("", "repeat" );
            }

            @Override
            public void onAnimationPause() {
            }
        });
    }

    /**
     * Releases the animation and clears the field. A second call, or a call before any start, does
     * nothing.
     */
    public synchronized void stopAnim() {
        if (mFrameAnimation != null) {
            mFrameAnimation.release();
            mFrameAnimation = null;
        }
    }

    /**
     * 在 target 上创建一个透明度循环动画（呼吸）
     * @param target 目标控件
     * @param minAlpha 最小透明度 [0..1]
     * @param maxAlpha 最大透明度 [0..1]
     * @param durationMs 一个方向（min->max 或 max->min）的时长（毫秒）
     * @param initialDelayMs 动画首次开始前的延迟
     * @param interpolator 插值器（可传 null 使用线性）
     * @return ValueAnimator 实例，便于后续控制
     */
    public static ValueAnimator startAlphaBreathing(ImageView target,
                                                    float minAlpha,
                                                    float maxAlpha,
                                                    long durationMs,
                                                    long initialDelayMs,
                                                    Interpolator interpolator) {
        // Clamp alpha范围
        minAlpha = clamp(minAlpha, 0f, 1f);
        // Both bounds are clamped into [0,1] before they are compared. For example, min 1.3 and
        // max 0.7 become 1.0 and 0.7, and the check below then throws.
        maxAlpha = clamp(maxAlpha, 0f, 1f);
        // Equal bounds are accepted. The animator then keeps writing the same alpha.
        if (maxAlpha < minAlpha) {
            throw new IllegalArgumentException("maxAlpha 必须 >= minAlpha");
        }

        // Only the six-argument overload can receive null here. The short overload always passes a
        // new LinearInterpolator.
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }

        // 初始化透明度为 minAlpha（避免第一次闪烁）
        target.setAlpha(minAlpha);

        // ValueAnimator 从 minAlpha -> maxAlpha，使用 REVERSE 模式循环回退
        ValueAnimator animator = ValueAnimator.ofFloat(minAlpha, maxAlpha);
        // durationMs covers one direction only. With REVERSE and INFINITE, a full dim-bright-dim
        // cycle takes twice this time; for example, 800 ms gives a 1600 ms breath.
        animator.setDuration(durationMs);
        // The start delay applies only before the first run, not between repeats. The view already
        // shows minAlpha during the delay, because setAlpha ran above.
        animator.setStartDelay(initialDelayMs);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // The animator never ends by itself. The caller must keep the returned instance and pass
        // it to stopAlphaBreathing, or it keeps updating the view.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(interpolator);
        // Each frame writes the animated float straight into the view's alpha; nothing else about
        // the view changes.
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            target.setAlpha(value);
        });

        // ValueAnimator.start needs a thread that has a Looper, so call this from the UI thread.
        animator.start();
        return animator;
    }

    /**
     * 简化调用：默认 startDelay = 0 且 interpolator = LinearInterpolator
     */
    public static ValueAnimator startAlphaBreathing(ImageView target,
                                                    float minAlpha,
                                                    float maxAlpha,
                                                    long durationMs) {
        // Shortcut with no start delay and linear timing, for callers that need only the bounds
        // and duration.
        return startAlphaBreathing(target, minAlpha, maxAlpha, durationMs, 0L, new LinearInterpolator());
    }

    /**
     * 停止透明度动画并清除控件上的动画，不修改当前 alpha
     * @param target 目标控件
     * @param animator 由 startAlphaBreathing 返回的 animator
     */
    public static void stopAlphaBreathing(ImageView target, ValueAnimator animator) {
        // cancel leaves the view at whatever alpha the last frame set. Callers that want a fixed
        // final alpha must set it afterwards.
        if (animator != null) {
            animator.cancel();
        }
        // clearAnimation removes only view Animation objects started on the view; the
        // ValueAnimator was already stopped by cancel above.
        if (target != null) {
            target.clearAnimation();
        }
    }

    /**
     * Bounds v to [min,max]. For example, clamp(1.4, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives 0.
     */
    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    /**
     * 将 dB 音量（期望范围常在 -60 ~ 0 dB）转换为 0~100 的整数百分比。
     * 规则：
     *  - dB >= 0 -> 100
     *  - dB < -60 -> 0（视为静音）
     *  - 否则线性映射到 [0,100]
     */
    public int convertDbTo_0_100(double db) {
        // Linear scale from -60 dB to 0 dB. For example, -30 dB gives (30/60)*100 = 50 and -45 dB
        // gives 25.
        final double maxDb = 0.0;
        final double minDb = -60.0;

        // clamp
        if (db > maxDb) db = maxDb;
        // Loud input is capped at 0 dB, which maps to 100. Anything below -60 dB returns 0 at
        // once; exactly -60 goes through the formula and also yields 0.
        if (db < minDb) return 0; // 极度静音视为 0

        // 线性映射 [-60..0] -> [0..100]
        double percentage = (db - minDb) / (maxDb - minDb) * 100.0;
        // The int cast truncates toward zero, so -0.5 dB gives 99.17 and then 99. A NaN input
        // passes both checks and casts to 0.
        return (int) percentage;
    }

    /**
     * Fetches the work order header and reports whether it uses a free template, its check point
     * count, receive-base id, car id and the header itself. The result arrives through the
     * listener on the callback's thread, not as a return value.
     */
    public void checkHasPoint(long workBaseId, OnCheckHasPointListener mOnCheckHasPointListener) {
        NetWorkHttp.getApi().getWorkBaseHeader(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<WorkBaseHeaderBean>("3019") {
                    @Override
                    protected void onDone(WorkBaseHeaderBean headerBean) {
                        // A null header is mapped field by field to false, 0, 0L and 0L, so the
                        // listener gets the same values as on failure, plus the null header.
                        if (mOnCheckHasPointListener != null) {
                            mOnCheckHasPointListener.onCheckHasPointListener(headerBean == null ? false : headerBean.freeTemplate
                                    , headerBean == null ? 0 : headerBean.freeTemplateCheckPointAmount,
                                    headerBean == null ? 0L : headerBean.getReceiveBaseId(),
                                    headerBean == null ? 0L : headerBean.getCarId(), headerBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        // Errors and no-network both report hasPoint false with zero ids. Callers
                        // that need to tell a failure apart must check the null header.
                        if (mOnCheckHasPointListener != null) {
                            mOnCheckHasPointListener.onCheckHasPointListener(false, 0, 0, 0, null);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        // The base no-network handling runs first; the listener is told
                        // afterwards.
                        if (mOnCheckHasPointListener != null) {
                            mOnCheckHasPointListener.onCheckHasPointListener(false, 0, 0, 0, null);
                        }
                    }
                });
    }

    /**
     * Shared by every caller of the singleton. It is read when a retry response arrives, not when
     * the request is sent, so a listener set in between receives the callback.
     */
    private OnVoiceRetryListener onVoiceRetryListener;

    /**
     * 重新请求音频
     */
    public void voiceGenerateDetectionAnswerStreamPC(VoiceUpLoadRetryBean dto) {
        // Sends the retry DTO to the answer-stream endpoint. The response body is not used; only
        // the fact that the request finished is reported.
        NetWorkHttp.getApi().voiceGenerateDetectionAnswerStreamPC(dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<VivioAssociateAudioResultBean>(HttpStatusHelper.getHttpUrlCode("voiceDetection/voiceGenerateDetectionAnswerStreamPC")) {

                    @Override
                    protected void onDone(VivioAssociateAudioResultBean headerBean) {
                        // Success, error and no-network all call the same callback with no
                        // argument, so the listener learns only that the attempt ended.
                        if (onVoiceRetryListener != null) {
                            onVoiceRetryListener.onVoiceRetryListener();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        if (onVoiceRetryListener != null) {
                            onVoiceRetryListener.onVoiceRetryListener();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (onVoiceRetryListener != null) {
                            onVoiceRetryListener.onVoiceRetryListener();
                        }
                    }
                });
    }

    /**
     * Replaces the one shared retry listener. Pass null to stop callbacks.
     */
    public void setOnVoiceRetryListener(OnVoiceRetryListener onVoiceRetryListener) {
        this.onVoiceRetryListener = onVoiceRetryListener;
    }

    /**
     * 检测是否解析中
     */
    public void checkWorkParsing(long workBaseId, OnCheckWorkParsingListener onCheckWorkParsingListener) {
        // Lists the audio records of the work order. The listener decides from them whether
        // parsing is still running; this method does not inspect them.
        NetWorkHttp.getApi().listAudioInfoByWorkBaseId(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3VivioAudioRecInfoBean>>(HttpStatusHelper.getHttpUrlCode("oss/listAudioInfoByWorkBaseId")) {

                    @Override
                    protected void onDone(List<X3VivioAudioRecInfoBean> result) {
                        // The server list is passed on as received.
                        if (onCheckWorkParsingListener != null) {
                            onCheckWorkParsingListener.onCheckWorkParsingListener(result);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (onCheckWorkParsingListener != null) {
                            // null, rather than an empty list, marks a failed or offline check, so
                            // listeners must handle null.
                            onCheckWorkParsingListener.onCheckWorkParsingListener(null);
                        }
                    }

                    @Override
                    protected void showError(String error) {
                        if (onCheckWorkParsingListener != null) {
                            onCheckWorkParsingListener.onCheckWorkParsingListener(null);
                        }
                    }
                });
    }


    /**
     * 保存本地选中的状态
     */
    public static void saveVoiceLocalAnswer(long workBaseId,
                                            long checkSystemId,
                                            long checkItemId,
                                            long workCheckItemQuestionBaseId,
                                            String answer,
                                            String status) {
        // Key example: workBaseId 12, system 3, item 4, question 5 give
        // "VOICE_DETECTION_ANSWER12_3_4_5". Every local-answer method builds the key the same way,
        // so they all share one record.
        String key = VoiceDetectionHelper.VOICE_DETECTION_ANSWER + workBaseId + "_" + checkSystemId + "_" + checkItemId + "_" + workCheckItemQuestionBaseId;
        // Read-modify-write: the stored record is loaded first so that fields this method does not
        // set, such as pointName, survive the save.
        String json = (String) SpHelper.getData(key,  "");
        X3VoiceLocalAnswerBean answerBean = null;
        // No stored text means a fresh bean is created, so the first save for a question creates
        // the record.
        if (!X3StringUtils.isEmpty(json)) {
            answerBean = JSON.parseObject(json, X3VoiceLocalAnswerBean.class);
        } else {
            answerBean = new X3VoiceLocalAnswerBean();
        }

        // Sets answer and status only. Other fields keep their loaded values, or the defaults of a
        // new bean.
        if (answerBean != null) {
            answerBean.answer = answer;
            answerBean.status = status;
        }

        // The whole bean is written back under the same key, replacing the previous JSON.
        String saveJson = JSON.toJSONString(answerBean);
        SpHelper.saveData(key, saveJson);
    }


    /**
     * 保存本地选中的状态 完整版
     */
    public static void saveVoiceLocalAnswerComplete(long workBaseId,
                                                    long checkSystemId,
                                                    long checkItemId,
                                                    long workCheckItemQuestionBaseId,
                                                    String answer,
                                                    String status,
                                                    String pointName) {
        // Same key and merge flow as saveVoiceLocalAnswer, but pointName is also overwritten in
        // the same write.
        String key = VoiceDetectionHelper.VOICE_DETECTION_ANSWER + workBaseId + "_" + checkSystemId + "_" + checkItemId + "_" + workCheckItemQuestionBaseId;
        String json = (String) SpHelper.getData(key,  "");
        // Logs the key and all three new values before reading, which helps match later reads
        // against this save.
        X3LogUtils.e("loc_an_info_tag", "saveComplete: key=" + key + ", answer=" + answer + ", status=" + status + ", pointName=" + pointName);

        X3VoiceLocalAnswerBean answerBean = null;
        if (!X3StringUtils.isEmpty(json)) {
            answerBean = JSON.parseObject(json, X3VoiceLocalAnswerBean.class);
        } else {
            answerBean = new X3VoiceLocalAnswerBean();
        }

        if (answerBean != null) {
            answerBean.answer = answer;
            answerBean.status = status;
            answerBean.pointName = pointName;
        }

        String saveJson = JSON.toJSONString(answerBean);
        SpHelper.saveData(key, saveJson);
    }


    /**
     * 保存本地结果
     */
    public static void saveVoiceLocalAnswerContent(long workBaseId,
                                                   long checkSystemId,
                                                   long checkItemId,
                                                   long workCheckItemQuestionBaseId,
                                                   String answer) {
        // Updates only the answer. Status and pointName keep their stored values.
        String key = VoiceDetectionHelper.VOICE_DETECTION_ANSWER + workBaseId + "_" + checkSystemId + "_" + checkItemId + "_" + workCheckItemQuestionBaseId;
        X3LogUtils.e("loc_an_info_tag", "saveContent: key=" + key + ", answer=" + answer);
        String json = (String) SpHelper.getData(key,  "");

        X3VoiceLocalAnswerBean answerBean = null;
        if (!X3StringUtils.isEmpty(json)) {
            answerBean = JSON.parseObject(json, X3VoiceLocalAnswerBean.class);
        } else {
            answerBean = new X3VoiceLocalAnswerBean();
        }

        if (answerBean != null) {
            answerBean.answer = answer;
        }

        String saveJson = JSON.toJSONString(answerBean);
        SpHelper.saveData(key, saveJson);
    }

    /**
     * 保存本地状态
     */
    public static void saveVoiceLocalAnswerStatus(long workBaseId,
                                                   long checkSystemId,
                                                   long checkItemId,
                                                   long workCheckItemQuestionBaseId,
                                                   String status) {
        // Updates only the status. The write below rebuilds the same key string inline instead of
        // reusing key.
        String key = VoiceDetectionHelper.VOICE_DETECTION_ANSWER + workBaseId + "_" + checkSystemId + "_" + checkItemId + "_" + workCheckItemQuestionBaseId;
        X3LogUtils.e("loc_an_info_tag", "saveStatus: key=" + key + ", status=" + status);

        String json = (String) SpHelper.getData(key,  "");

        X3VoiceLocalAnswerBean answerBean = null;
        if (!X3StringUtils.isEmpty(json)) {
            answerBean = JSON.parseObject(json, X3VoiceLocalAnswerBean.class);
        } else {
            answerBean = new X3VoiceLocalAnswerBean();
        }

        if (answerBean != null) {
            answerBean.status = status;
        }

        String saveJson = JSON.toJSONString(answerBean);
        // The rebuilt key string is identical to key, so the record is written back to the slot it
        // was read from.
        SpHelper.saveData(VoiceDetectionHelper.VOICE_DETECTION_ANSWER + workBaseId + "_" + checkSystemId + "_" + checkItemId + "_" + workCheckItemQuestionBaseId, saveJson);
    }


    /**
     * 获取本地选中的状态
     */
    public static X3VoiceLocalAnswerBean getVoiceLocalAnswer(long workBaseId,
                                                             long checkSystemId,
                                                             long checkItemId,
                                                             long workCheckItemQuestionBaseId) {
        // Reads the record that the save methods merge into.
        String key = VoiceDetectionHelper.VOICE_DETECTION_ANSWER + workBaseId + "_" + checkSystemId + "_" + checkItemId + "_" + workCheckItemQuestionBaseId;
        String json = (String) SpHelper.getData(key,  "");
        if (!X3StringUtils.isEmpty(json)) {
            X3VoiceLocalAnswerBean answerBean = JSON.parseObject(json, X3VoiceLocalAnswerBean.class);
            return answerBean;
        }
        // Returns null when nothing is stored for this question, not an empty bean; callers must
        // check for null.
        return null;
    }

    /**
     * 保存本地检测点名称
     */
    public static void saveVoiceLocalAnswerPointName(long workBaseId,
                                            long checkSystemId,
                                            long checkItemId,
                                            long workCheckItemQuestionBaseId,
                                            String pointName) {
        // Updates only pointName, keeping the stored answer and status.
        String key = VoiceDetectionHelper.VOICE_DETECTION_ANSWER + workBaseId + "_" + checkSystemId + "_" + checkItemId + "_" + workCheckItemQuestionBaseId;
        X3LogUtils.e("loc_an_info_tag", "savePointName: key=" + key + ", pointName=" + pointName);

        String json = (String) SpHelper.getData(key,  "");
        X3VoiceLocalAnswerBean answerBean = null;
        if (!X3StringUtils.isEmpty(json)) {
            answerBean = JSON.parseObject(json, X3VoiceLocalAnswerBean.class);
        } else {
            answerBean = new X3VoiceLocalAnswerBean();
        }

        if (answerBean != null) {
            answerBean.pointName = pointName;
        }

        String saveJson = JSON.toJSONString(answerBean);
        SpHelper.saveData(key, saveJson);
    }

    /**
     * 删除本地选中的状态
     */
    public static void removeVoiceLocalAnswer(long workBaseId,
                                              long checkSystemId,
                                              long checkItemId,
                                              long workCheckItemQuestionBaseId) {
        // Deletes the whole record, so answer, status and pointName all disappear together.
        String key = VoiceDetectionHelper.VOICE_DETECTION_ANSWER + workBaseId + "_" + checkSystemId + "_" + checkItemId + "_" + workCheckItemQuestionBaseId;
        SpHelper.removeKV(key);
    }


    // 每个 workBaseId 一把锁，避免串行化所有回调
    private static final ConcurrentHashMap<Long, Object> classifyPicLocks = new ConcurrentHashMap<>();

    /**
     * computeIfAbsent is atomic on ConcurrentHashMap, so concurrent callers for the same order
     * receive the same monitor object. Different orders get different monitors and do not wait on
     * each other.
     */
    private static Object getClassifyPicLock(long workBaseId) {
        return classifyPicLocks.computeIfAbsent(workBaseId, k -> new Object());
    }


    /**
     * 保存或更新智能分类图片列表
     * 原记录存在时更新，不存在则新增
     * @param list 要保存或更新的图片列表
     */
    public static void saveOrUpdateClassifyPicList(long workBaseId, List<X3ClassifyPicUpLoadStatusBean> list) {
        // A null or empty input returns before the lock is taken, so nothing is read or written.
        if (list == null || list.isEmpty()) {
            return;
        }

        // The load, merge and save below all happen under the order's monitor, so two batches for
        // the same order cannot overwrite each other's additions.
        synchronized (getClassifyPicLock(workBaseId)) {
            String key = VoiceDetectionHelper.VOICE_CLASS_PIC + "_" + workBaseId;
            // Loads a fresh copy of the stored list; on a parse failure it is empty, and saving it
            // would replace the unreadable data.
            List<X3ClassifyPicUpLoadStatusBean> localList = getAllClassifyPicListUpLoadInternal(workBaseId);

            boolean hasChanged = false;

            for (X3ClassifyPicUpLoadStatusBean newBean : list) {
                // Records are identified by originPath here; entries without one cannot be
                // matched, so they are skipped.
                if (newBean == null || X3StringUtils.isEmpty(newBean.originPath)) {
                    continue;
                }

                // Lookup runs against localList, which already includes earlier entries from this
                // batch. A second input with the same originPath is therefore compared to the
                // first one and may replace it.
                int existingIndex = findPicIndexByOriginPath(localList, newBean.originPath);
                if (existingIndex >= 0) {
                    // 已存在，检查是否需要更新（数据无变化则跳过）
                    X3ClassifyPicUpLoadStatusBean existingBean = localList.get(existingIndex);
                    // isDifferentFrom decides whether to update. An equal record leaves hasChanged
                    // unchanged and causes no write.
                    if (newBean.isDifferentFrom(existingBean)) {
                        // 用新数据覆盖现有记录
                        localList.set(existingIndex, newBean);
                        hasChanged = true;
                        X3LogUtils.e("VoiceDetectionHelper", "saveOrUpdateClassifyPicList: 更新图片记录 - " + newBean.originPath);
                    }
                } else {
                    // 不存在，新增
                    localList.add(newBean);
                    hasChanged = true;
                    X3LogUtils.e("VoiceDetectionHelper", "saveOrUpdateClassifyPicList: 新增图片记录 - " + newBean.originPath);
                }
            }

            // 只有数据有变化时才保存
            if (hasChanged) {
                // Whole-list write, done once per batch and only if something was added or
                // replaced.
                String saveJson = JSON.toJSONString(localList);
                SpHelper.saveData(key, saveJson);
                X3LogUtils.e("VoiceDetectionHelper", "saveOrUpdateClassifyPicList: 保存完成, 总数=" + localList.size());
            }
        }
    }

    /**
     * 保存或更新单个智能分类图片信息
     * 使用synchronized保证线程安全
     * 原记录存在时更新，不存在则新增
     * @param bean 要更新的图片信息
     */
    public static void saveOrUpdateClassifyPic(long workBaseId, X3ClassifyPicUpLoadStatusBean bean) {
        // Without an originPath the record cannot be matched, so the method logs and returns
        // without taking the lock.
        if (bean == null || X3StringUtils.isEmpty(bean.originPath)) {
            X3LogUtils.e("VoiceDetectionHelper", "saveOrUpdateClassifyPic: bean 为空或 originPath 为空");
            return;
        }

        // 使用synchronized保证线程安全
        synchronized (getClassifyPicLock(workBaseId)) {
            // Single-record version of the batch upsert. It writes at once, rather than collecting
            // changes for one final save.
            String key = VoiceDetectionHelper.VOICE_CLASS_PIC + "_" + workBaseId;
            List<X3ClassifyPicUpLoadStatusBean> localList = getAllClassifyPicListUpLoadInternal(workBaseId);

            // Finds the first record with the same originPath; the replacement takes that record's
            // position in the list.
            int existingIndex = findPicIndexByOriginPath(localList, bean.originPath);
            if (existingIndex >= 0) {
                // 已存在，检查是否需要更新（数据无变化则跳过）
                X3ClassifyPicUpLoadStatusBean existingBean = localList.get(existingIndex);
                // An unchanged record is logged and not written, which avoids needless rewrites of
                // the whole list.
                if (bean.isDifferentFrom(existingBean)) {
                    // 用新数据覆盖现有记录
                    localList.set(existingIndex, bean);

                    String saveJson = JSON.toJSONString(localList);
                    SpHelper.saveData(key, saveJson);
                    X3LogUtils.e("VoiceDetectionHelper", "saveOrUpdateClassifyPic: 更新图片记录 - " + bean.originPath);
                } else {
                    X3LogUtils.e("VoiceDetectionHelper", "saveOrUpdateClassifyPic: 数据无变化，跳过保存 - " + bean.originPath);
                }
            } else {
                // 不存在，新增
                localList.add(bean);

                // A new record is appended at the end, so insertion order is kept in storage.
                String saveJson = JSON.toJSONString(localList);
                SpHelper.saveData(key, saveJson);
                X3LogUtils.e("VoiceDetectionHelper", "saveOrUpdateClassifyPic: 新增图片记录 - " + bean.originPath);
            }
        }
    }

    /**
     * 仅更新本地已存在的智能分类图片信息
     * 使用synchronized保证线程安全
     * 只在原记录存在时更新，不存在则直接返回不处理
     * @param workBaseId 工作基础ID
     * @param bean 要更新的图片信息
     * @return true-更新成功，false-本地不存在该记录或无需更新
     */
    public static boolean updateClassifyPicIfExists(long workBaseId, X3ClassifyPicUpLoadStatusBean bean) {
        // Unlike saveOrUpdateClassifyPic, this never adds. It returns true only when a record with
        // this originPath exists and differs from bean.
        if (bean == null || X3StringUtils.isEmpty(bean.originPath)) {
            X3LogUtils.e("VoiceDetectionHelper", "updateClassifyPicIfExists: bean 为空或 originPath 为空");
            return false;
        }

        // 使用synchronized保证线程安全
        synchronized (getClassifyPicLock(workBaseId)) {
            // Reads and writes happen under the same per-order monitor as every other
            // picture-record change.
            String key = VoiceDetectionHelper.VOICE_CLASS_PIC + "_" + workBaseId;
            List<X3ClassifyPicUpLoadStatusBean> localList = getAllClassifyPicListUpLoadInternal(workBaseId);

            int existingIndex = findPicIndexByOriginPath(localList, bean.originPath);
            // The match is by originPath. A record known only by resourceId must be updated with
            // updateClassifyImgResult instead.
            if (existingIndex >= 0) {
                // 已存在，检查是否需要更新（数据无变化则跳过）
                X3ClassifyPicUpLoadStatusBean existingBean = localList.get(existingIndex);
                // Equal data returns false as well as a missing record, so false does not tell the
                // caller which case happened.
                if (bean.isDifferentFrom(existingBean)) {
                    // 用新数据覆盖现有记录
                    localList.set(existingIndex, bean);

                    String saveJson = JSON.toJSONString(localList);
                    SpHelper.saveData(key, saveJson);
                    X3LogUtils.e("VoiceDetectionHelper", "updateClassifyPicIfExists: 更新图片记录成功 - " + bean.originPath);
                    return true;
                } else {
                    X3LogUtils.e("VoiceDetectionHelper", "updateClassifyPicIfExists: 数据无变化，跳过保存 - " + bean.originPath);
                    return false;
                }
            } else {
                // 不存在，直接返回不处理
                X3LogUtils.e("VoiceDetectionHelper", "updateClassifyPicIfExists: 本地不存在该记录，跳过更新 - " + bean.originPath);
                // A missing record is left missing; no write takes place.
                return false;
            }
        }
    }

    /**
     * 更新智能分类图片结果
     * 根据resourceId在本地列表中查找对应记录并合并分类结果
     * 支持批量更新，返回是否有数据变化
     * @param workBaseId 工作基础ID
     * @param list 分类结果列表（包含resourceId和分类结果）
     * @return true-有数据变化并已保存，false-无变化或列表为空
     */
    public static boolean updateClassifyImgResult(long workBaseId, List<X3ClassifyPicUpLoadStatusBean> list) {
        // Applies server classification results to the stored upload records, matching them by
        // resourceId rather than originPath.
        if (list == null || list.isEmpty()) {
            X3LogUtils.e("VoiceDetectionHelper", "updateClassifyImgResult: 更新列表为空");
            return false;
        }

        // 使用synchronized保证线程安全
        synchronized (getClassifyPicLock(workBaseId)) {
            // An empty store returns false early, because no result could match.
            String key = VoiceDetectionHelper.VOICE_CLASS_PIC + "_" + workBaseId;
            List<X3ClassifyPicUpLoadStatusBean> localList = getAllClassifyPicListUpLoadInternal(workBaseId);
            // This also covers stored JSON that failed to parse, since the internal reader then
            // returns an empty list.
            if (localList.isEmpty()) {
                X3LogUtils.e("VoiceDetectionHelper", "updateClassifyImgResult: 本地列表为空，无法更新");
                return false;
            }

            boolean hasChanged = false;
            int updatedCount = 0;
            int skippedCount = 0;
            int notFoundCount = 0;

            for (X3ClassifyPicUpLoadStatusBean bean : list) {
                // A null result, or one with resourceId 0 or less, cannot match a stored record
                // and is counted as skipped.
                if (bean == null || bean.resourceId <= 0) {
                    skippedCount++;
                    continue;
                }

                // 根据resourceId查找本地记录
                int existingIndex = findPicIndexByResourceId(localList, bean.resourceId);
                // Example: results for resourceIds 7 and 9, where only 7 is stored, give updated 1
                // and not found 1, and the method returns true.
                if (existingIndex >= 0) {
                    X3ClassifyPicUpLoadStatusBean existingBean = localList.get(existingIndex);
                    // The merge keeps the local upload fields and takes only the classification
                    // fields from the result, so a partial server bean cannot erase the path or
                    // url.
                    X3ClassifyPicUpLoadStatusBean mergedBean = mergeClassifyResult(existingBean, bean);
                    localList.set(existingIndex, mergedBean);
                    // Any match counts as a change, even when the merged values equal the stored
                    // ones, so a matched batch always causes a write.
                    hasChanged = true;
                    updatedCount++;
                } else {
                    notFoundCount++;
                }
            }

            // 只有数据有变化时才保存
            if (hasChanged) {
                String saveJson = JSON.toJSONString(localList);
                SpHelper.saveData(key, saveJson);
            }

            // The counts cover every input entry: updated plus skipped plus not found equals
            // list.size().
            X3LogUtils.e("VoiceDetectionHelper", "updateClassifyImgResult: 批量更新完成 - 总数=" + list.size()
                    + ", 更新=" + updatedCount + ", 跳过=" + skippedCount + ", 未找到=" + notFoundCount);
            return hasChanged;
        }
    }

    /**
     * 根据 resourceId 在列表中查找图片索引
     * @param list 图片列表
     * @param resourceId 资源ID
     * @return 索引，-1表示未找到
     */
    private static int findPicIndexByResourceId(List<X3ClassifyPicUpLoadStatusBean> list, long resourceId) {
        // Linear scan that returns the first match. A resourceId of 0 or less is rejected so that
        // records without one never match each other.
        if (list == null || resourceId <= 0) {
            return -1;
        }
        // Entries that are null are stepped over, not treated as a match.
        for (int i = 0; i < list.size(); i++) {
            X3ClassifyPicUpLoadStatusBean bean = list.get(i);
            if (bean != null && bean.resourceId == resourceId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据 resourceId 更新单张图片的 hasTriggerBinding 属性
     *
     * @param workBaseId 工作基础ID
     * @param resourceId 资源ID
     * @param hasTriggerBinding 是否已触发绑定
     * @return true-更新成功，false-更新失败或本地不存在该记录
     */
    public static boolean updateHasTriggerBindingByResourceId(long workBaseId, long resourceId, boolean hasTriggerBinding) {
        // Ids of 0 or less are rejected before the lock is taken, and the method returns false.
        if (workBaseId <= 0) {
            X3LogUtils.e("VoiceDetectionHelper", "updateHasTriggerBindingByResourceId: workBaseId 无效=" + workBaseId);
            return false;
        }
        if (resourceId <= 0) {
            X3LogUtils.e("VoiceDetectionHelper", "updateHasTriggerBindingByResourceId: resourceId 无效=" + resourceId);
            return false;
        }

        // 使用synchronized保证线程安全
        synchronized (getClassifyPicLock(workBaseId)) {
            String key = VoiceDetectionHelper.VOICE_CLASS_PIC + "_" + workBaseId;
            List<X3ClassifyPicUpLoadStatusBean> localList = getAllClassifyPicListUpLoadInternal(workBaseId);
            // Nothing is stored for this order, so no record can change.
            if (localList.isEmpty()) {
                X3LogUtils.e("VoiceDetectionHelper", "updateHasTriggerBindingByResourceId: 本地列表为空, workBaseId=" + workBaseId);
                return false;
            }

            // 根据resourceId查找本地记录
            int existingIndex = findPicIndexByResourceId(localList, resourceId);
            // Only the first record with this resourceId is touched; any later duplicates keep
            // their old value.
            if (existingIndex >= 0) {
                X3ClassifyPicUpLoadStatusBean existingBean = localList.get(existingIndex);
                // 检查是否需要更新（值无变化则跳过）
                if (existingBean.hasTriggerBinding == hasTriggerBinding) {
                    X3LogUtils.e("VoiceDetectionHelper", "updateHasTriggerBindingByResourceId: 值无变化，跳过更新 - resourceId=" + resourceId + ", hasTriggerBinding=" + hasTriggerBinding);
                    return false;
                }

                // 更新 hasTriggerBinding 属性
                existingBean.hasTriggerBinding = hasTriggerBinding;
                // The bean from the list was already changed in place; the set leaves the same
                // object at the same index.
                localList.set(existingIndex, existingBean);

                // 保存更新后的列表
                String saveJson = JSON.toJSONString(localList);
                // Every picture record of the order is rewritten, not just the changed one.
                SpHelper.saveData(key, saveJson);

                X3LogUtils.e("VoiceDetectionHelper", "updateHasTriggerBindingByResourceId: 更新成功 - workBaseId=" + workBaseId + ", resourceId=" + resourceId + ", hasTriggerBinding=" + hasTriggerBinding);
                return true;
            } else {
                X3LogUtils.e("VoiceDetectionHelper", "updateHasTriggerBindingByResourceId: 未找到记录 - workBaseId=" + workBaseId + ", resourceId=" + resourceId);
                return false;
            }
        }
    }

    /**
     * 批量更新多个图片的 hasTriggerBinding 属性
     *
     * @param workBaseId 工作基础ID
     * @param resourceIdList 资源ID列表
     * @param hasTriggerBinding 是否已触发绑定
     * @return 成功更新的数量
     */
    public static int batchUpdateHasTriggerBinding(long workBaseId, List<Long> resourceIdList, boolean hasTriggerBinding) {
        // Batch form of the single update, sharing one load and one save; the return value counts
        // only records whose flag actually flipped.
        if (workBaseId <= 0) {
            X3LogUtils.e("VoiceDetectionHelper", "batchUpdateHasTriggerBinding: workBaseId 无效=" + workBaseId);
            return 0;
        }
        if (resourceIdList == null || resourceIdList.isEmpty()) {
            X3LogUtils.e("VoiceDetectionHelper", "batchUpdateHasTriggerBinding: resourceIdList 为空");
            return 0;
        }

        // 使用synchronized保证线程安全
        synchronized (getClassifyPicLock(workBaseId)) {
            String key = VoiceDetectionHelper.VOICE_CLASS_PIC + "_" + workBaseId;
            List<X3ClassifyPicUpLoadStatusBean> localList = getAllClassifyPicListUpLoadInternal(workBaseId);
            if (localList.isEmpty()) {
                X3LogUtils.e("VoiceDetectionHelper", "batchUpdateHasTriggerBinding: 本地列表为空, workBaseId=" + workBaseId);
                return 0;
            }

            boolean hasChanged = false;
            int updatedCount = 0;
            int skippedCount = 0;
            int notFoundCount = 0;

            // Example: ids [5, 5, 8] where 5 is stored with the opposite flag and 8 is missing
            // give updated 1, skipped 1 (the second 5 now matches) and not found 1, and the method
            // returns 1.
            for (Long resourceId : resourceIdList) {
                // A null id or one of 0 or less counts as skipped. The null check also avoids
                // unboxing null in the comparison.
                if (resourceId == null || resourceId <= 0) {
                    skippedCount++;
                    continue;
                }

                // 根据resourceId查找本地记录
                int existingIndex = findPicIndexByResourceId(localList, resourceId);
                // The Long id is unboxed to call the long-based lookup.
                if (existingIndex >= 0) {
                    X3ClassifyPicUpLoadStatusBean existingBean = localList.get(existingIndex);
                    // 检查是否需要更新（值无变化则跳过）
                    if (existingBean.hasTriggerBinding != hasTriggerBinding) {
                        // 更新 hasTriggerBinding 属性
                        existingBean.hasTriggerBinding = hasTriggerBinding;
                        // The bean was changed in place, so the set keeps the same object at the
                        // same index.
                        localList.set(existingIndex, existingBean);
                        X3LogUtils.e("Classifi_tag", "更新已经绑定过的状态 resourceId = " + resourceId);
                        hasChanged = true;
                        updatedCount++;
                    } else {
                        // Records whose flag already has the wanted value are counted as skipped,
                        // together with invalid ids.
                        skippedCount++;
                    }
                } else {
                    // Ids with no stored record are counted but cause no change.
                    notFoundCount++;
                }
            }

            // 只有数据有变化时才保存
            if (hasChanged) {
                String saveJson = JSON.toJSONString(localList);
                SpHelper.saveData(key, saveJson);
            }

            X3LogUtils.e("Classifi_tag", "batchUpdateHasTriggerBinding: 批量更新完成 - workBaseId=" + workBaseId + ", hasTriggerBinding=" + hasTriggerBinding
                    + ", 总数=" + resourceIdList.size() + ", 更新=" + updatedCount + ", 跳过=" + skippedCount + ", 未找到=" + notFoundCount);
            // Returns the flips only; callers that need the skipped or missing counts must read
            // the log.
            return updatedCount;
        }
    }

    /**
     * 根据 resourceId 获取图片的 hasTriggerBinding 属性
     *
     * @param workBaseId 工作基础ID
     * @param resourceId 资源ID
     * @return true-已触发绑定，false-未触发绑定或本地不存在该记录
     */
    public static boolean getHasTriggerBindingByResourceId(long workBaseId, long resourceId) {
        // Invalid ids read as false, the same as a record that is unbound or absent.
        if (workBaseId <= 0 || resourceId <= 0) {
            return false;
        }

        // The read takes the lock too, so it never sees a half-finished write by another method
        // for this order.
        synchronized (getClassifyPicLock(workBaseId)) {
            List<X3ClassifyPicUpLoadStatusBean> localList = getAllClassifyPicListUpLoadInternal(workBaseId);
            int existingIndex = findPicIndexByResourceId(localList, resourceId);
            if (existingIndex >= 0) {
                return localList.get(existingIndex).hasTriggerBinding;
            }
            return false;
        }
    }

    /**
     * 获取本地保存的未绑定的智能分类图片列表
     * 只筛选 isUpLoadSuc=true、resourceId>0 且 hasTriggerBinding=false 的图片
     * @return 未绑定的图片列表
     */
    public static List<X3ClassifyPicUpLoadStatusBean> getClassifyPicListNotTriggerBinding(long workBaseId) {
        // Collects the records that are ready to bind: uploaded, holding a server resourceId and
        // not yet bound.
        List<X3ClassifyPicUpLoadStatusBean> resultList = new ArrayList<>();
        synchronized (getClassifyPicLock(workBaseId)) {
            List<X3ClassifyPicUpLoadStatusBean> allList = getAllClassifyPicListUpLoadInternal(workBaseId);
            for (X3ClassifyPicUpLoadStatusBean bean : allList) {
                // All three conditions must hold. An uploaded record without a resourceId is left
                // out even when hasTriggerBinding is false.
                if (bean != null && bean.isUpLoadSuc && bean.resourceId > 0 && !bean.hasTriggerBinding) {
                    resultList.add(bean);
                }
            }
        }
        // The log runs after the lock is released; only resultList, which is local, is read here.
        X3LogUtils.e("VoiceDetectionHelper", "getClassifyPicListNotTriggerBinding: 未触发绑定数量=" + resultList.size());
        return resultList;
    }

    /**
     * 合并分类结果（只更新分类相关字段，不覆盖上传时设置的字段）
     * @param localBean 本地记录（上传时创建的完整记录）
     * @param resultBean 分类结果（包含resourceId和分类状态）
     * @return 合并后的记录
     */
    private static X3ClassifyPicUpLoadStatusBean mergeClassifyResult(X3ClassifyPicUpLoadStatusBean localBean, X3ClassifyPicUpLoadStatusBean resultBean) {
        // Builds a new bean rather than editing localBean. Fields not copied below stay at the
        // defaults of a new instance.
        X3ClassifyPicUpLoadStatusBean mergedBean = new X3ClassifyPicUpLoadStatusBean();

        // 保留本地原有的完整数据
        mergedBean.originPath = localBean.originPath;
        // Upload-side fields come from the local record, so the server result cannot change the
        // path, url, ids, time or upload state.
        mergedBean.downloadUrl = localBean.downloadUrl;
        mergedBean.workBaseId = localBean.workBaseId;
        mergedBean.resourceId = localBean.resourceId;
        mergedBean.uploadTime = localBean.uploadTime;
        mergedBean.isUpLoadSuc = localBean.isUpLoadSuc;
        mergedBean.upLoadingStatus = localBean.upLoadingStatus;

        // 保留本地的绑定状态和检测状态
        mergedBean.hasTriggerBinding = localBean.hasTriggerBinding;
        // The local binding and detection flags are kept, so a classification update never undoes
        // a binding recorded by updateHasTriggerBindingByResourceId.
        mergedBean.setIfDetection(localBean.isIfDetection());

        // 只更新分类相关字段
        mergedBean.itemId = resultBean.itemId;
        // itemId, id and both classification flags come from the server result and replace the
        // local values, including with null or false.
        mergedBean.id = resultBean.id;
        mergedBean.hasClassificationResult = resultBean.hasClassificationResult;
        mergedBean.classificationStatus = resultBean.classificationStatus;

        // The caller puts this bean back at the index of localBean.
        return mergedBean;
    }

    /**
     * 获取智能分类图片列表（上传失败的）
     * @return 上传失败的图片列表
     */
    public static List<X3ClassifyPicUpLoadStatusBean> getClassifyPicListUpLoadFail(long workBaseId) {
        // Returns every record whose upload did not succeed; these are the candidates for another
        // upload attempt.
        List<X3ClassifyPicUpLoadStatusBean> resultList = new ArrayList<>();
        synchronized (getClassifyPicLock(workBaseId)) {
            List<X3ClassifyPicUpLoadStatusBean> allList = getAllClassifyPicListUpLoadInternal(workBaseId);
            for (X3ClassifyPicUpLoadStatusBean bean : allList) {
                // Only isUpLoadSuc is tested, so a record still uploading also lands here when
                // that flag is false.
                if (bean != null && !bean.isUpLoadSuc) {
                    resultList.add(bean);
                }
            }
        }
        X3LogUtils.e("VoiceDetectionHelper", "getClassifyPicListUpLoadFail: 失败数量=" + resultList.size());
        return resultList;
    }

    /**
     * 获取智能分类图片列表（上传成功的）
     * @return 上传成功的图片列表
     */
    public static List<X3ClassifyPicUpLoadStatusBean> getClassifyPicListUpLoadSuc(long workBaseId) {
        List<X3ClassifyPicUpLoadStatusBean> resultList = new ArrayList<>();
        synchronized (getClassifyPicLock(workBaseId)) {
            List<X3ClassifyPicUpLoadStatusBean> allList = getAllClassifyPicListUpLoadInternal(workBaseId);
            for (X3ClassifyPicUpLoadStatusBean bean : allList) {
                // Selects successfully uploaded records, whether or not they have a resourceId or
                // a classification result.
                if (bean != null && bean.isUpLoadSuc ) {
                    resultList.add(bean);
                }
            }
        }
        X3LogUtils.e("VoiceDetectionHelper", "getClassifyPicListUpLoadSuc: 成功数量=" + resultList.size());
        return resultList;
    }

    /**
     * 获取智能分类图片列表（分类失败的）
     * 即已有分类结果但 classificationStatus 为 false 的图片
     * @return 分类失败的图片列表
     */
    public static List<X3ClassifyPicUpLoadStatusBean> getClassifyPicListClassificationFail(long workBaseId) {
        List<X3ClassifyPicUpLoadStatusBean> resultList = new ArrayList<>();
        synchronized (getClassifyPicLock(workBaseId)) {
            List<X3ClassifyPicUpLoadStatusBean> allList = getAllClassifyPicListUpLoadInternal(workBaseId);
            for (X3ClassifyPicUpLoadStatusBean bean : allList) {
                // Records without a classification result are left out even though
                // classificationStatus is false, so pending items are not counted as failed.
                if (bean != null && bean.hasClassificationResult && !bean.classificationStatus) {
                    resultList.add(bean);
                }
            }
        }
        X3LogUtils.e("VoiceDetectionHelper", "getClassifyPicListClassificationFail: 分类失败数量=" + resultList.size());
        return resultList;
    }

    /**
     * 合并两个分类图片列表，根据 resourceId 去重
     * 当两个列表中存在相同 resourceId 时，list2 中的记录会被忽略
     * @param list1 列表1
     * @param list2 列表2
     * @return 合并后的列表（不包含重复的 resourceId）
     */
    public static List<X3ClassifyPicUpLoadStatusBean> mergeClassifyPicListByResourceId(List<X3ClassifyPicUpLoadStatusBean> list1,
                                                                                     List<X3ClassifyPicUpLoadStatusBean> list2) {
        // Builds a union keyed by resourceId in which list1 wins: for example, list1 [A(1), B(2)]
        // and list2 [C(2), D(3)] give [A, B, D].
        List<X3ClassifyPicUpLoadStatusBean> resultList = new ArrayList<>();

        // 先添加 list1 中的所有记录
        if (list1 != null) {
            for (X3ClassifyPicUpLoadStatusBean bean : list1) {
                // Entries with resourceId 0 or less are dropped from both lists. Duplicates within
                // list1 are all kept, because only list2 entries are checked.
                if (bean != null && bean.resourceId > 0) {
                    resultList.add(bean);
                }
            }
        }

        // 再添加 list2 中不重复的记录（根据 resourceId 判断）
        if (list2 != null) {
            // Each list2 entry is checked against the growing result, which also removes
            // duplicates inside list2. The cost is list size times result size.
            for (X3ClassifyPicUpLoadStatusBean bean : list2) {
                if (bean != null && bean.resourceId > 0) {
                    // 检查是否已存在相同 resourceId 的记录
                    int existsIndex = findPicIndexByResourceId(resultList, bean.resourceId);
                    // A matching resourceId keeps the earlier entry and drops this one; no fields
                    // are merged.
                    if (existsIndex < 0) {
                        // 不存在，添加到结果列表
                        resultList.add(bean);
                    }
                    // 如果已存在，忽略此记录（不覆盖）
                }
            }
        }

        // Logs the input sizes and the merged size; entries without a resourceId explain most gaps
        // between them.
        X3LogUtils.e("VoiceDetectionHelper", "mergeClassifyPicListByResourceId: list1="
                + (list1 != null ? list1.size() : 0) + ", list2=" + (list2 != null ? list2.size() : 0)
                + ", merged=" + resultList.size());
        return resultList;
    }

    /**
     * 获取智能分类图片列表（全部）
     * @return 所有图片列表
     */
    public static List<X3ClassifyPicUpLoadStatusBean> getAllClassifyPicListUpLoad(long workBaseId) {
        // Returns a list freshly parsed from storage. Changing it does not change the stored data
        // until a save method writes a list.
        synchronized (getClassifyPicLock(workBaseId)) {
            return getAllClassifyPicListUpLoadInternal(workBaseId);
        }
    }

    /**
     * 获取智能分类图片列表（内部方法，不加锁）
     * 供需要先加锁再读取的场景使用
     * @return 所有图片列表
     */
    private static List<X3ClassifyPicUpLoadStatusBean> getAllClassifyPicListUpLoadInternal(long workBaseId) {
        // Starts from an empty list so that callers get a mutable list even when nothing is stored
        // or parsing fails.
        List<X3ClassifyPicUpLoadStatusBean> list = new ArrayList<>();
        String key = VoiceDetectionHelper.VOICE_CLASS_PIC + "_" + workBaseId;
        // SpHelper returns the stored JSON array, or the empty-string default when the order has
        // no records.
        String json = (String) SpHelper.getData(key,  "");
        if (!X3StringUtils.isEmpty(json)) {
            try {
                // Parses the whole array into beans. Callers must already hold the order's monitor
                // if they plan to write the list back.
                List<X3ClassifyPicUpLoadStatusBean> parsedList = JSON.parseArray(json, X3ClassifyPicUpLoadStatusBean.class);
                if (parsedList != null) {
                    list.addAll(parsedList);
                }
            } catch (Exception e) {
                // A parse failure is logged and an empty list is returned. The next save for the
                // order will replace the unreadable JSON.
                X3LogUtils.e("VoiceDetectionHelper", "getAllClassifyPicListUpLoadInternal: JSON 解析异常 - " + e.getMessage());
            }
        }
        // Never null: either the parsed records or an empty list.
        return list;
    }

    /**
     * 根据 originPath 查找图片在列表中的索引
     * @param list 图片列表
     * @param originPath 图片原始路径
     * @return 索引，-1表示未找到
     */
    private static int findPicIndexByOriginPath(List<X3ClassifyPicUpLoadStatusBean> list, String originPath) {
        // Null or empty paths never match, which keeps records without a path from pairing up.
        if (list == null || X3StringUtils.isEmpty(originPath)) {
            return -1;
        }
        // Returns the first record with an equal originPath, compared by String.equals.
        for (int i = 0; i < list.size(); i++) {
            X3ClassifyPicUpLoadStatusBean bean = list.get(i);
            if (bean != null && originPath.equals(bean.originPath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据 originPath 移除图片
     * @param workBaseId 工作基础ID
     * @param originPath 图片原始路径
     */
    public static void removeClassifyPicByOriginPath(long workBaseId, String originPath) {
        // An empty path returns before the lock is taken, so nothing is read or written.
        if (X3StringUtils.isEmpty(originPath)) {
            return;
        }

        // Only the first matching record is removed. A missing path leaves storage untouched and
        // writes nothing.
        synchronized (getClassifyPicLock(workBaseId)) {
            String key = VoiceDetectionHelper.VOICE_CLASS_PIC + "_" + workBaseId;
            List<X3ClassifyPicUpLoadStatusBean> localList = getAllClassifyPicListUpLoadInternal(workBaseId);
            int index = findPicIndexByOriginPath(localList, originPath);
            // Removal shifts later records down one place; the remaining order is kept in the
            // stored list.
            if (index >= 0) {
                localList.remove(index);
                String saveJson = JSON.toJSONString(localList);
                SpHelper.saveData(key, saveJson);
                X3LogUtils.e("VoiceDetectionHelper", "removeClassifyPicByOriginPath: 移除图片记录 - " + originPath);
            }
        }
    }

    /**
     * 清空智能分类图片列表
     * 清空后同步删除本地锁
     */
    public static void clearAllClassifyPicList(long workBaseId) {
        // The stored key is deleted while the lock is held, so a writer inside the lock finishes
        // first.
        synchronized (getClassifyPicLock(workBaseId)) {
            String key = VoiceDetectionHelper.VOICE_CLASS_PIC + "_" + workBaseId;
            // Removes the whole list for the order. Later reads return an empty list until a save
            // adds records again.
            SpHelper.removeKV(key);
            X3LogUtils.e("VoiceDetectionHelper", "clearAllClassifyPicList: 清空工单图片记录 - workBaseId=" + workBaseId);
        }
        // 清理锁，避免内存泄漏
        classifyPicLocks.remove(workBaseId);
    }


    /* 工单语音解析状态 start */

    /**
     * 检查工单的语音解析状态
     *
     * @return true-正在解析中，false-解析完成或无数据
     */
    public static boolean isInParsing(long workBaseId) {
        // Per-order list of upload parsing flags, stored under "VIVIO_IS_IN_PARSE_ING" followed
        // directly by the order id.
        String json = (String) SpHelper.getData("VIVIO_IS_IN_PARSE_ING" + workBaseId, "");
        if (X3StringUtils.isEmpty(json)) {
            return false;
        }
        // Each element pairs one upLoadId with its own parsing flag, so several uploads can be
        // tracked at once.
        List<X3DetectionOrderVoiceParsingBean> list = JSON.parseArray(json, X3DetectionOrderVoiceParsingBean.class);
        if (list == null || list.isEmpty()) {
            return false;
        }
        // Any single upload still parsing makes the whole order count as parsing. For example,
        // flags [false, true] return true.
        for (X3DetectionOrderVoiceParsingBean bean : list) {
            if (bean != null && bean.isParsing) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置某个upLoadId（上传id）的工单语音解析状态
     * @param workBaseId 工单id
     * @param upLoadId 上传id
     * @param isParsing 是否正在解析中 true-正在解析中，false-解析完成
     */
    public static void setInParsing(long workBaseId, String upLoadId, boolean isParsing) {
        // Upsert by upLoadId: reads the order's list, flips the matching entry or appends a new
        // one, then writes everything back.
        String json = (String) SpHelper.getData("VIVIO_IS_IN_PARSE_ING" + workBaseId, "");
        List<X3DetectionOrderVoiceParsingBean> list;
        if (!X3StringUtils.isEmpty(json)) {
            list = JSON.parseArray(json, X3DetectionOrderVoiceParsingBean.class);
            // A parse that yields null starts an empty list, so the new flag is saved and the
            // unreadable value is replaced.
            if (list == null) {
                list = new ArrayList<>();
            }
        } else {
            list = new ArrayList<>();
        }

        boolean found = false;
        // Matching uses TextUtils.equals, which accepts null. A null upLoadId matches an entry
        // whose upLoadId is also null.
        for (X3DetectionOrderVoiceParsingBean bean : list) {
            if (bean != null && TextUtils.equals(bean.upLoadId, upLoadId)) {
                bean.isParsing = isParsing;
                found = true;
                break;
            }
        }
        // An unknown upLoadId is appended; entries are never removed here, and finished uploads
        // stay in the list with isParsing false.
        if (!found) {
            X3DetectionOrderVoiceParsingBean newBean = new X3DetectionOrderVoiceParsingBean();
            newBean.upLoadId = upLoadId;
            newBean.isParsing = isParsing;
            list.add(newBean);
        }

        // The whole list is serialized and stored again. These calls do not take a lock, unlike
        // the picture-record methods.
        String updatedJson = JSON.toJSONString(list);
        SpHelper.saveData("VIVIO_IS_IN_PARSE_ING" + workBaseId, updatedJson);
    }

    /**
     * 保存工单服务解析状态
     *
     * @param workBaseId 工单ID
     * @param isParsing       是否正在解析中 true-正在解析中，false-解析完成
     */
    public static void setWorkOrderServiceInParsing(long workBaseId, boolean isParsing) {
        // A single boolean per order under its own key, separate from the per-upload list read by
        // isInParsing.
        SpHelper.saveData("VIVIO_SERVICE_PARSE_ING" + workBaseId, isParsing);
    }

    /**
     * 检查工单服务是否正在解析
     *
     * @param workBaseId 工单ID
     * @return true-正在解析中，false-解析完成或无数据
     */
    public static boolean isWorkOrderServiceInParsing(long workBaseId) {
        // The stored value is cast to Boolean; with no stored value the default false is returned.
        boolean parsing = (Boolean) SpHelper.getData("VIVIO_SERVICE_PARSE_ING" + workBaseId, false);
        return parsing;
    }

    /* 工单语音解析状态 end */


    /**
     * 工单id，体系id，计数器
     */
    public static void setSystemAnswerCount(long workBaseId, long systemId, X3VivioSystemAnswerBean answerBean) {
        // Stores the whole counter bean as JSON under "VIVIO_ANSWER_COUNT_" plus the order id, an
        // underscore and the system id, replacing any earlier value.
        String json = JSON.toJSONString(answerBean);
        SpHelper.saveData("VIVIO_ANSWER_COUNT_" +
                workBaseId + "_" + systemId, json);
        // answerBean.toString() is called for the log, so answerBean must not be null.
        X3LogUtils.e("SystemAnswerCount", "save key=" + "VIVIO_ANSWER_COUNT_" + workBaseId + "_" + systemId
                + " answerBean = " + answerBean.toString());
    }

    public static X3VivioSystemAnswerBean getSystemAnswerCount(long workBaseId, long systemId) {
        String json = (String) SpHelper.getData("VIVIO_ANSWER_COUNT_" + workBaseId + "_" + systemId, "");
        X3LogUtils.e("SystemAnswerCount", "get key=" + "VIVIO_ANSWER_COUNT_" + workBaseId + "_" + systemId
                + " json = " + json);
        // Stored JSON is parsed back into a bean; the result reflects the last
        // setSystemAnswerCount for this order and system.
        if (!X3StringUtils.isEmpty(json)) {
            X3VivioSystemAnswerBean answerBean = JSON.parseObject(json, X3VivioSystemAnswerBean.class);
            return answerBean;
        }
        // With nothing stored, a new bean with default counts is returned instead of null.
        X3VivioSystemAnswerBean answerBean = new X3VivioSystemAnswerBean();
        return answerBean;
    }


    // 工单章节页面中体系是否被修改过，true为修改过，false为没有修改过

    public static void setSystemHasModify(long workBaseId, long systemId, boolean modifyStatus) {
        // One boolean per order and system, under "VIVIO_SYSTEM_HAS_MODIFY_" plus the order id, an
        // underscore and the system id.
        SpHelper.saveData("VIVIO_SYSTEM_HAS_MODIFY_" + workBaseId + "_" + systemId, modifyStatus);
        X3LogUtils.e("modify_status", "save key=" + "VIVIO_SYSTEM_HAS_MODIFY_" + workBaseId + "_" + systemId
                + " modifyStatus = " + modifyStatus);
    }

    public static boolean getSystemHasModify(long workBaseId, long systemId) {
        // Unset flags read as false, the same as a system stored as not modified.
        boolean modfy = (Boolean) SpHelper.getData("VIVIO_SYSTEM_HAS_MODIFY_" + workBaseId + "_" + systemId, false);
        X3LogUtils.e("modify_status", "get key=" + "VIVIO_SYSTEM_HAS_MODIFY_" + workBaseId + "_" + systemId
                + " modifyStatus = " + modfy);
        return modfy;
    }

    /**
     * 清除指定 workBaseId 下的所有体系修改状态
     *
     * @param workBaseId 工单 ID
     */
    public static void clearSystemHasModifyByWorkBaseId(long workBaseId) {
        // The trailing underscore keeps orders apart: the prefix for order 1 is
        // "VIVIO_SYSTEM_HAS_MODIFY_1_", which does not match keys of order 12 such as
        // "VIVIO_SYSTEM_HAS_MODIFY_12_3".
        String keyPrefix = "VIVIO_SYSTEM_HAS_MODIFY_" + workBaseId + "_";
        // Deletes every system's modify flag for this order in one call, so all later reads return
        // false.
        SpHelper.removeByKeyPrefix(keyPrefix);
        X3LogUtils.e("modify_status", "clearSystemHasModifyByWorkBaseId: workBaseId = " + workBaseId);
    }


    public void getWorkBaseHeardInfo(long workBaseId, OnWorkBaseHeardInfoListener onWorkBaseHeardInfoListener) {
        // Requests the same header endpoint as checkHasPoint, but hands the raw header to the
        // listener given here.
        NetWorkHttp.getApi().getWorkBaseHeader(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<WorkBaseHeaderBean>("3019") {
                    @Override
                    protected void onDone(WorkBaseHeaderBean headerBean) {
                        // A success with a null body is passed on as null.
                        if (onWorkBaseHeardInfoListener != null) {
                            onWorkBaseHeardInfoListener.onWorkBaseHeardInfo(headerBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // Errors do nothing, so the listener is not called when the request fails.
                    @Override
                    protected void showError(String error) {

                    }
                });
    }


    public OnWorkBaseHeardInfoListener onWorkBaseHeardInfoListener;

    public void setOnWorkBaseHeardInfoListener(OnWorkBaseHeardInfoListener onWorkBaseHeardInfoListener) {
        this.onWorkBaseHeardInfoListener = onWorkBaseHeardInfoListener;
    }

    public void getReceiveBaseInfo(long receiveBaseId, OnReceiveBaseInfoListener onReceiveBaseInfoListener) {
        // Loads the receive-base record by its id; the body reaches the listener given as the
        // argument.
        NetWorkHttp.getApi().getReceiveBase(receiveBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<HomeMainCarBean>("3054") {

                    @Override
                    protected void onDone(HomeMainCarBean mainCarBean) {
                        if (onReceiveBaseInfoListener != null) {
                            onReceiveBaseInfoListener.onReceiveBaseInfoListener(mainCarBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // As in getWorkBaseHeardInfo, errors reach no callback.
                    @Override
                    protected void showError(String error) {

                    }
                });
    }


    /**
     * 更新点数据，同一检测点的上一次未完成请求会被取消
     */
    public static void updatePointInfo(X3VivioDetectionSingleBean bean) {
        // The key pairs the order id with the point's id, so saves for different points run side
        // by side. bean must not be null.
        String disposableKey = bean.workBaseId + "_" + bean.id;
        // The previous save for the same point is removed and disposed before the new one starts,
        // so at most one save per point is tracked here.
        Disposable previousDisposable = sPointInfoDisposableMap.remove(disposableKey);
        if (previousDisposable != null && !previousDisposable.isDisposed()) {
            previousDisposable.dispose();
        }
        // The new save request is built and subscribed only after the older one was cancelled.
        NetWorkHttp.getApi().saveWorkQuestionBase(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3VivioDetectionSingleSaveResultBean>(HttpStatusHelper.getHttpUrlCode("detectionOrder/saveWorkQuestionBase")) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The base class gets the Disposable first; the map entry is added
                        // afterwards.
                        super.onSubscribe(d);
                        // The entry appears only on subscription, so a call that arrives before
                        // this line finds nothing to cancel.
                        sPointInfoDisposableMap.put(disposableKey, d);
                    }

                    @Override
                    protected void onDone(X3VivioDetectionSingleSaveResultBean result) {
                        // Success removes the entry, keyed by point, so it is not cancelled later.
                        sPointInfoDisposableMap.remove(disposableKey);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        // Errors also clear the entry, so a later call finds nothing to cancel for
                        // this point.
                        sPointInfoDisposableMap.remove(disposableKey);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        // The base no-network handling runs first, then the point's entry is
                        // cleared as on error.
                        sPointInfoDisposableMap.remove(disposableKey);
                    }
                });
    }

}
