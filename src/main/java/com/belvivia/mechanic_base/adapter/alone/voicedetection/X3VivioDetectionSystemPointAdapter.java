/*
 * Drives a RecyclerView for a voice-detection checklist. Its rows are folding group headers,
 * system rows carrying a nine-grid photo strip, and point rows where the user types an answer,
 * picks a status and writes or dictates a comment. An optional "recognising" hint row and an "add
 * point" button can follow the data. Every data row lives in dataList, and adapter positions map
 * onto it by skipping those two synthetic rows. Answer and comment text is read through three
 * layers: in-memory drafts, then VoiceDetectionCacheManager, then the bean. Edits flow back
 * through TextWatchers into the cache, the empty-field sets, debounced answer counts and
 * VoiceDetectionHelper writes. AI comment generation and AI service recommendation start on focus
 * loss or status change, and report back through listeners and partial-bind payloads.
 */
package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.content.Context;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.EditText;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioSystemAnswerBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.widget.voicedetection.X3NineGridView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioEditePointNameDialog;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import android.text.Editable;
import android.text.TextWatcher;
import androidx.core.content.ContextCompat;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentReqBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioDetectionSingleBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceLocalAnswerBean;
import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import android.view.LayoutInflater;
import android.app.Activity;
import android.view.ViewStub;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.slideswip.X3DoubleSwipeMenuLayout;
import com.belvivia.mechanic_base.widget.voicedetection.X3UnderlineInput;
import com.lihang.ShadowLayout;
import java.util.ArrayDeque;
import com.belvivia.mechanic_base.utils.VibratorHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceAnswerStatusPop;
import com.lxj.xpopup.XPopup;
import java.util.Date;
import java.util.HashMap;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import android.animation.ValueAnimator;
import android.graphics.Color;
import com.belvivia.mechanic_base.widget.voicedetection.FlashTextView;
import com.belvivia.mechanic_base.widget.voicedetection.MarqueeBorderLayout;

/**
 * Owns dataList and all per-point side state, keyed by questionBaseId. changeDataList reads
 * workBaseId and currentToSystemId4SaveAnswerCount for its answer lookups and its first count
 * write, so both should be set before data is loaded. A system id of zero or less makes the count
 * and modify-mark helpers return without writing.
 */
public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // ── 常量 ────────────────────────────────────────────────────────────────────
    public static final int POINT_DATA = 0;
    /**
     * These public values mirror the private VIEW_TYPE_* values that getItemViewType returns: 0
     * for a point row, 1 for a system picture row and 4 for a fold header.
     */
    public static final int SYSTEM_DATA = 1;
    public static final int SYSTEM_TITLE_FLOD = 4;

    /** 全局快速滚动标记：true=正在快速滑动 */
    private static volatile boolean isScrolling = false;

    /**
     * Created lazily in onAttachedToRecyclerView, onCreateViewHolder or the pre-create methods,
     * and reset to null on detach. While it is null, pre-creation clears its in-flight flag and
     * gives up.
     */
    private AsyncLayoutInflater asyncLayoutInflater;
    /**
     * Static, so every nine-grid in every adapter instance shares this one loader. Each load call
     * reads the static isScrolling flag, which is why scrolling state is also kept static.
     */
    private static X3NineGridView.ImageLoader sOptimizedImageLoader;

    // ── 答案清空后延迟删除服务的防抖时间
    private static final long ANSWER_CLEAR_DELETE_DEBOUNCE_MS = 500L;
    // ── 系统答案统计防抖窗口
    private static final long SYSTEM_ANSWER_COUNT_DEBOUNCE_MS = 200L;
    // ── 记录当前焦点答案对应的状态
    private final LongSparseArray<String> focusPointStatus = new LongSparseArray<>();
    /**
     * Main-looper handler that runs the 500 ms tasks deleting recommended services after an answer
     * is cleared. Tasks are looked up in pendingClearDeleteTasks so that a later edit of the same
     * point can cancel them.
     */
    private final Handler answerClearDebounceHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps questionBaseId to the delayed clear-delete Runnable still waiting on
     * answerClearDebounceHandler. A task removes its own entry when it runs, and
     * cancelPendingClearDeleteTask removes it when cancelled.
     */
    private final LongSparseArray<Runnable> pendingClearDeleteTasks = new LongSparseArray<>();
    // ── 系统答案统计专用 Handler：频繁的变更合并为一次批量写入
    private final Handler systemAnswerCountHandler = new Handler(Looper.getMainLooper());
    /**
     * Set of system ids whose counts await the debounced write. updateSystemAnswerCount adds to it
     * and flushPendingSystemAnswerCounts drains it. Every access synchronizes on the set itself.
     */
    private final Set<Long> pendingSaveSystemIds = new HashSet<>();
    /** 系统答案统计缓存：systemId → 统计结果 */
    private final LongSparseArray<X3VivioSystemAnswerBean> systemAnswerCountCache = new LongSparseArray<>();

    // ── 预创建的 ViewHolder 池 ──────────────────────────────────────────────────
    // 预创建 holder 池大小：每类最多保留 2 个预热实例
    private static final int MAX_PRE_CREATED_HOLDERS = 2;
    /**
     * Warm holders inflated off the main layout pass. onCreateViewHolder polls these queues first
     * and refills them after each take, and the size check in preCreate keeps each queue at two or
     * fewer.
     */
    private final ConcurrentLinkedQueue<RecyclerView.ViewHolder> preCreatedPointHolders = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<RecyclerView.ViewHolder> preCreatedSystemHolders = new ConcurrentLinkedQueue<>();
    /**
     * Guards against starting a second async inflate of the same layout while one is in flight. It
     * is set by compareAndSet and cleared in the inflate callback's finally block.
     */
    private final AtomicBoolean isCreatingPointHolder = new AtomicBoolean(false);
    private final AtomicBoolean isCreatingSystemHolder = new AtomicBoolean(false);
    /**
     * 当前正在语音识别的 PointViewHolder。
     */
    private WeakReference<PointViewHolder> currentVoiceVH = new WeakReference<>(null);
    /** 每个 POINT item 的 AI 评论旋转动画状态 */
    private final LongSparseArray<Boolean> aiGenSpinningMap = new LongSparseArray<>();
    /** 当前显示提示动效的 VoiceIdentifyHolder 弱引用 */
    private WeakReference<VoiceIdentifyHolder> activeHintHolder = new WeakReference<>(null);

    // ── 语音识别提示行与添加按钮的 viewType ────────────────────────────────
    final int VOICE_IDENTIFYING = 2;
    /**
     * Both values equal the private VIEW_TYPE_RECOGNITION_LOADING and VIEW_TYPE_ADD_POINT_BUTTON,
     * the two row kinds that have no dataList entry.
     */
    final int ADD_POINT_BUTTON = 3;

    /**
     * Weak references added by each DetectionTitleViewHolder constructor. reloadVisibleImages and
     * setScrollingState prune dead references before walking the list.
     */
    private final List<WeakReference<X3NineGridView>> nineGridViews = new ArrayList<>();
    /**
     * Per-point AI comment helpers, held weakly and keyed by questionBaseId.
     * getOrCreateCommentHelper makes a new helper when the entry is missing or collected, and the
     * result callback removes the entry.
     */
    private final LongSparseArray<WeakReference<AIGenCommentHelper>> aiGenHelperMap = new LongSparseArray<>();

    /** 当前是否显示语音识别提示视图 */
    private boolean showHintRow = false;
    /** 提示视图的位置 */
    private int hintRowPosition = 0;

    /** 当前是否显示“添加知识点”按钮 */
    private boolean showAddPointButton = false;
    /** “添加知识点”按钮的位置 */
    private int addPointButtonPosition = 0;

    // ── AI 评论状态常量 ─────────────────────────────────────────────────────────────
    /** 无答案数据，不显示AI按钮 */
    public static final int AI_COMMENT_STATUS_NO_DATA = -1;
    /** 初始状态，正常显示AI按钮，可以点击 */
    public static final int AI_COMMENT_STATUS_INITIAL = 0;
    /** 流式输出中，显示旋转动画并禁用点击 */
    public static final int AI_COMMENT_STATUS_GENERATING = 1;
    /** 已生成AI评论，显示完成状态 */
    public static final int AI_COMMENT_STATUS_COMPLETED = 2;

    private static final long AI_ROTATION_DURATION = 800L;

    // ── 核心数据 ────────────────────────────────────────────────────────────────
    long workBaseId;
    /**
     * The system id that answer counts and modification marks are written under. It is read each
     * time rather than taken from the row, so every count in the adapter belongs to this one
     * system.
     */
    private long currentToSystemId4SaveAnswerCount;
    /**
     * First layer of every answer lookup. The answer TextWatcher writes the raw text on each
     * keystroke, and an entry here wins over the cache and the bean even when it is an empty
     * string.
     */
    private final LongSparseArray<String> answerDrafts = new LongSparseArray<>();
    /**
     * First layer of every comment lookup. It is filled by the comment watchers and by AI results,
     * and emptied per point when the status turns PASS or the point is removed.
     */
    final LongSparseArray<String> commentDrafts = new LongSparseArray<>();
    /**
     * Point names edited through the dialog. Wherever a name is shown, checked or submitted, an
     * entry here replaces point.description.
     */
    private final LongSparseArray<String> pointNameCache = new LongSparseArray<>();
    /**
     * Holds the visible data rows only. When a fold header collapses, its children are moved into
     * that header's foldedChildItems and taken out of this list.
     */
    public List<AloneNewBean.ItemQuestionListBean> dataList = new ArrayList<>();
    private final List<RowModel> rows = new ArrayList<>();

    // ── 缓存管理器 ─────────────────────
    final VoiceDetectionCacheManager cacheManager = VoiceDetectionCacheManager.getInstance();
    /** 记录点名称为空的点ID集合（用于快速判断是否所有点都有名称） */
    private final Set<Long> emptyNamePointIds = new HashSet<>();
    /** 上次回调的完整状态，用于避免重复回调相同状态 */
    private boolean lastIsAllComplete = false;
    /** 记录答案内容为空的点ID集合 */
    private final Set<Long> emptyAnswerPointIds = new HashSet<>();
    /** 上次答案状态的完整状态 */
    private boolean lastIsAllAnswerComplete = false;

    // ── 焦点追踪 ───────────────────────────────────
    /** 记录每个 POINT item（按 questionBaseId）之前的答案内容 */
    private final LongSparseArray<String> previousAnswerContent = new LongSparseArray<>();
    /** 记录获取焦点时的答案内容 */
    private final LongSparseArray<String> focusAnswerContent = new LongSparseArray<>();
    /** 当前焦点 item 的位置 */
    private int focusedAdapterPos = -1;
    /** 语音播报 item 的位置 */
    private int txVoiceTTsAdapterPos = -1;
    /**
     * Set by handleVoiceRecognize and cleared by stopVoiceRecoginze, stopVoiceEngine and
     * interruptVoiceRecogniz. While it is true, the voice button waits 400 ms before starting a
     * new session.
     */
    private boolean isVoiceRecognizIng;// 是否录音中

    // ── 语音处理 Handler ─────────────
    private Handler voiceHandler = new Handler();
    /**
     * Used for dialogs, popups and permission requests. The photo-delete dialog casts it to
     * Activity, so the adapter must be built with an Activity context.
     */
    Context mContext;

    /**
     * Opens the rename dialog for the point at dataList index position. When the user confirms,
     * the new name is cached, copied onto the nearest SYSTEM_TITLE_PIC row above the point,
     * persisted, and pushed to the status listeners and the row.
     */
    private void showEditPointNameDialog(int position, final long questionBaseId, String currentName) {
        // Returns without a dialog when there is no context or the index falls outside dataList.
        if (mContext == null) return;
        if (position < 0 || position >= dataList.size()) return;

        final AloneNewBean.ItemQuestionListBean detectionBean = dataList.get(position);
        if (detectionBean == null) return;

        X3VivioEditePointNameDialog dialog = new X3VivioEditePointNameDialog(mContext);
        // Uses the same 300-character cap as uli_point_name sets in bindPoint, so the dialog and
        // the row accept the same length.
        dialog.setMaxLength(300);
        dialog.setOriginalName(currentName);
        // The callback captures position and questionBaseId from when the dialog opened. If rows
        // shift while it is open, the index can point at a different row.
        dialog.setOnPointNameEditedListener(editedName -> {
            // 更新缓存
            pointNameCache.put(questionBaseId, editedName);

            // 更新系统数据
            // 1. 找到对应的系统数据
            for (int i = position - 1; i >= 0; i--) {
                // Walks upward from the point to its owning system row, which is the nearest
                // SYSTEM_TITLE_PIC before it, sets its toItemDesc and stops there. A point with no
                // such row above it leaves every system row untouched.
                AloneNewBean.ItemQuestionListBean bean = dataList.get(i);
                if ("SYSTEM_TITLE_PIC".equals(bean.voiceDataType)) {
                    bean.toItemDesc = editedName;
                    notifyItemChanged(i);
                    break;
                }
            }
            // 2. 更新缓存数据
            String simpleTag = "loc_an_info_tag";
            X3LogUtils.e(simpleTag, "savePointName调用: " +
                    "detectionBean.systemId=" + detectionBean.questionDetectionTempletSystemId +
                    ", detectionBean.itemId=" + detectionBean.questionToItemId +
                    ", voiceRecognitionPoint.systemId=" + detectionBean.voiceRecognitionPoint.questionDetectionTempletSystemId +
                    ", voiceRecognitionPoint.itemId=" + detectionBean.voiceRecognitionPoint.questionToItemId +
                    ", questionBaseId=" + questionBaseId +
                    ", ID是否一致=" + (detectionBean.questionDetectionTempletSystemId == detectionBean.voiceRecognitionPoint.questionDetectionTempletSystemId &&
                    detectionBean.questionToItemId == detectionBean.voiceRecognitionPoint.questionToItemId));

            // Persists the name under the row-level system and item ids of detectionBean, not the
            // ids on voiceRecognitionPoint. The log line above records whether the two pairs
            // agree.
            VoiceDetectionHelper.saveVoiceLocalAnswerPointName(
                    workBaseId,
                    detectionBean.questionDetectionTempletSystemId,
                    detectionBean.questionToItemId,
                    questionBaseId,
                    editedName
            );
            // 标记当前系统数据已修改
            SpHelper.saveData(workBaseId + "" + detectionBean.questionDetectionTempletSystemId + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
            // 编辑知识点名称也是有效操作，标记系统已修改
            markSystemModified();
            // 3. 更新emptyNamePointIds状态并立即回调
            if (editedName == null || editedName.isEmpty()) {
                // Keeps emptyNamePointIds in step with the new name: an empty name adds the id and
                // any other name removes it. The status check below depends on this set being
                // current.
                emptyNamePointIds.add(questionBaseId);
            } else {
                emptyNamePointIds.remove(questionBaseId);
            }
            // 立即回调状态变化
            checkAndNotifyPointNameStatus();
            // 4. 通知POINT刷新
            notifyItemChanged(position, new Payloads.PointNameChanged(questionBaseId, editedName));
            // 5. 回调通知知识点名称已修改
            if (onPointNameEditedListener != null) {
                // The external listener hears the rename after the row has been told to redraw its
                // name through the PointNameChanged payload.
                onPointNameEditedListener.onPointNameEdited(questionBaseId, editedName);
            }
            // Resubmits the point with the new description. updatePointInfoWithLatestData returns
            // early when the point has no answer, so renaming an unanswered point sends nothing
            // from here.
            updatePointInfoWithLatestData(questionBaseId);
        });

        // Makes the dialog resize for the keyboard, closable with Back, and opens the keyboard on
        // its input field as it appears.
        dialog.setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod((EditText) dialog.findViewById(R.id.et_input), true)
                .setAdjustInputMode(R.id.et_input, 655360)
                .showPopupWindow();
    }

    /**
     * 检查并通知知识点名称状态（如果状态发生变化）
     */
    private void checkAndNotifyPointNameStatus() {
        // Edge-triggered: it compares with lastIsAllComplete and calls the listener only on a
        // change. changeDataList resets that baseline, so after a reload only a real flip is
        // reported.
        boolean isAllComplete = emptyNamePointIds.isEmpty();

        // 只有状态发生变化时才回调
        if (isAllComplete != lastIsAllComplete) {
            lastIsAllComplete = isAllComplete;
            if (onPointNameStatusListener != null) {
                onPointNameStatusListener.onPointNameStatusChanged(isAllComplete);
            }

            X3LogUtils.e("PointNameStatus", "状态变化: allComplete=" + isAllComplete + ", emptyCount=" + emptyNamePointIds.size());
        }
    }

    /**
     * 检查并通知答案状态
     */
    private void checkAndNotifyAnswerStatus() {
        // Convenience overload that never forces, though the listener is still called on every
        // pass.
        checkAndNotifyAnswerStatus(false);
    }

    /**
     * 检查并通知答案状态
     *
     * @param forceNotify 是否强制更新状态（即使状态未变化）
     */
    private void checkAndNotifyAnswerStatus(boolean forceNotify) {
        // Calls the listener every time, even when nothing changed. forceNotify only affects
        // whether lastIsAllAnswerComplete is rewritten.
        if (onAnswerStatusListener != null) {
            boolean allComplete = emptyAnswerPointIds.isEmpty();

            // 统计所有的知识点数量
            int totalPointCount = dataList.stream()
                    .filter(bean -> "POINT".equals(bean.voiceDataType) && bean.voiceRecognitionPoint != null)
                    .mapToInt(bean -> 1)
                    .sum();

            // 每次都回调
            onAnswerStatusListener.onAnswerStatusChanged(allComplete, emptyAnswerPointIds.size(), totalPointCount);

            // 状态变化时更新缓存
            if (allComplete != lastIsAllAnswerComplete || forceNotify) {
                // The stored baseline is written here but no method shown uses it to suppress the
                // callback.
                lastIsAllAnswerComplete = allComplete;
            }
        }
    }

    /**
     * 统计当前页面所有知识点的答案数量
     *
     * @return 包含答案数量、轻微数量、严重数量的统计结果
     */
    private X3VivioSystemAnswerBean calculateCurrentSystemAnswerCount() {
        // Builds a fresh snapshot for the current system from the visible POINT rows. Each answer
        // is looked up as draft, then cache, then bean. Status MINOR adds to minCount; MAJOR,
        // DANGEROUS or any other non-empty value besides PASS adds to majCount; PASS or an empty
        // status adds to neither. For example, PASS, MINOR, blank, MAJOR and "X" give minCount 1
        // and majCount 2.
        X3VivioSystemAnswerBean bean = new X3VivioSystemAnswerBean();
        bean.answerCount = 0;
        bean.minCount = 0;
        bean.majCount = 0;

        // 使用当前正在操作的系统ID
        long systemId = currentToSystemId4SaveAnswerCount;
        int totalPointCount = 0;
        StringBuilder debugLog = new StringBuilder();

        for (AloneNewBean.ItemQuestionListBean item : dataList) {
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                totalPointCount++;
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = item.voiceRecognitionPoint;
                long pointId = point.questionBaseId;

                // 统计答案数量：优先从草稿获取，其次从缓存管理器，最后从 item
                String answerContent = answerDrafts.get(pointId);
                String answerSource = "draft";
                if (answerContent == null) {
                    // The cache lookup uses currentToSystemId4SaveAnswerCount rather than the
                    // point's own system id. bindPoint stores under the point's id, so the two
                    // only meet when they are equal.
                    answerContent = cacheManager.getAnswer(workBaseId, systemId, point.questionToItemId, pointId);
                    answerSource = "cache";
                    if (answerContent == null) {
                        // Final fallback is the bean's answer, with null mapped to an empty
                        // string, so answerContent is never null by the time it is checked.
                        answerContent = X3StringUtils.getNoNUllStr(point.answer);
                        answerSource = "bean";
                    }
                }
                // Any non-empty text counts as answered, whichever layer it came from.
                boolean hasAnswer = !X3StringUtils.isEmpty(answerContent);
                if (hasAnswer) {
                    bean.answerCount++;
                }

                // 统计轻微/严重数量
                String status = X3StringUtils.getNoNUllStr(point.questionBaseStatus);
                // Labels each point in the debug trace only; the counts are changed by the
                // increments beside each branch.
                String category = "PASS";
                if ("MINOR".equals(status)) {
                    bean.minCount++;
                    category = "MINOR";
                } else if ("MAJOR".equals(status) || "DANGEROUS".equals(status) || (!X3StringUtils.isEmpty(status) && !"PASS".equals(status))) {
                    bean.majCount++;
                    category = "MAJ(" + status + ")";
                }

                // 记录每个点的统计信息
                debugLog.append("\n  [").append(totalPointCount).append("] pointId=").append(pointId)
                        .append(", status=").append(status).append("->").append(category)
                        .append(", hasAnswer=").append(hasAnswer).append("(").append(answerSource).append(")");
            }
        }

        X3LogUtils.e("SystemAnswerCount", "calculateCurrentSystemAnswerCount: " +
                "totalPoints=" + totalPointCount +
                ", result{answerCount=" + bean.answerCount + ", minCount=" + bean.minCount + ", majCount=" + bean.majCount + "}" +
                debugLog.toString());
        return bean;
    }

    /**
     * 实时统计当前系统所有答案数量，并防抖保存
     */
    private void updateSystemAnswerCount() {
        // Recomputes the current system's counts now, caches the snapshot, and schedules one write
        // 200 ms after the last call. Each call drops the previously scheduled flush, so
        // keystrokes at 0, 100 and 250 ms produce a single write at about 450 ms.
        long systemId = currentToSystemId4SaveAnswerCount;
        // A system id of zero or less means no system is selected, so no count is computed or
        // queued.
        if (systemId <= 0) {
            X3LogUtils.e("SystemAnswerCount", "updateSystemAnswerCount skipped: systemId=" + systemId + " (currentToSystemId4SaveAnswerCount not set)");
            return;
        }
        try {
            X3VivioSystemAnswerBean countBean = calculateCurrentSystemAnswerCount();
            // The flush reads this cache when it runs, so the write always carries the most recent
            // snapshot for each id, not the one taken when the id was queued.
            systemAnswerCountCache.put(systemId, countBean);

            X3LogUtils.e("SystemAnswerCount", "updateSystemAnswerCount: systemId=" + systemId + ", workBaseId=" + workBaseId + ", answerCount=" + countBean.answerCount + ", minCount=" + countBean.minCount + ", majCount=" + countBean.majCount);

            // 防抖保存：SYSTEM_ANSWER_COUNT_DEBOUNCE_MS 窗口内的连续变更合并为一次批量写入
            synchronized (pendingSaveSystemIds) {
                // Queues the id under the set's own lock, the same lock the flush takes before
                // draining.
                pendingSaveSystemIds.add(systemId);
            }
            // Clears every pending message on this handler, leaving only the flush about to be
            // posted.
            systemAnswerCountHandler.removeCallbacksAndMessages(null);
            // The flush runs on the main looper SYSTEM_ANSWER_COUNT_DEBOUNCE_MS after the most
            // recent change.
            systemAnswerCountHandler.postDelayed(this::flushPendingSystemAnswerCounts, SYSTEM_ANSWER_COUNT_DEBOUNCE_MS);
        } catch (Exception e) {
            X3LogUtils.e("SystemAnswerCount", "updateSystemAnswerCount error: " + e.getMessage());
        }
    }

    /**
     * 批量保存待写入的系统答案统计
     */
    private void flushPendingSystemAnswerCounts() {
        // Writes each queued system's cached snapshot. A failure for one id is logged and the
        // remaining ids are still written.
        Set<Long> idsToSave;
        synchronized (pendingSaveSystemIds) {
            if (pendingSaveSystemIds.isEmpty()) return;
            // Copies and clears under the lock, then writes outside it, so adding ids never waits
            // on storage.
            idsToSave = new HashSet<>(pendingSaveSystemIds);
            pendingSaveSystemIds.clear();
        }
        for (Long id : idsToSave) {
            try {
                // The cache may have been cleared between queueing and flushing, as on detach;
                // such ids are skipped.
                X3VivioSystemAnswerBean countBean = systemAnswerCountCache.get(id);
                if (countBean != null) {
                    VoiceDetectionHelper.setSystemAnswerCount(workBaseId, id, countBean);
                }
            } catch (Exception e) {
                X3LogUtils.e("SystemAnswerCount", "flushPendingSystemAnswerCounts error for systemId=" + id + ": " + e.getMessage());
            }
        }
    }

    /**
     * 统计并保存当前 systemId 的答案数量
     */
    private void initCurrentSystemAnswerCount() {
        // Synchronous counterpart used by changeDataList. It computes the snapshot, caches it and
        // writes it at once, with no debounce.
        long systemId = currentToSystemId4SaveAnswerCount;
        if (systemId <= 0) return;
        try {
            X3VivioSystemAnswerBean countBean = calculateCurrentSystemAnswerCount();
            systemAnswerCountCache.put(systemId, countBean);
            VoiceDetectionHelper.setSystemAnswerCount(workBaseId, systemId, countBean);
        } catch (Exception e) {
            X3LogUtils.e("SystemAnswerCount", "initCurrentSystemAnswerCount error for systemId=" + systemId + ": " + e.getMessage());
        }
    }

    /**
     * 立即保存当前系统的答案统计（不防抖）
     */
    private void saveSystemAnswerCountImmediately() {
        // Same as initCurrentSystemAnswerCount but used after incremental adds and removals. It
        // does not cancel a pending debounced flush; because that flush re-reads the cache, it
        // would simply rewrite this newer snapshot.
        long systemId = currentToSystemId4SaveAnswerCount;
        if (systemId <= 0) return;
        try {
            X3VivioSystemAnswerBean countBean = calculateCurrentSystemAnswerCount();
            systemAnswerCountCache.put(systemId, countBean);
            VoiceDetectionHelper.setSystemAnswerCount(workBaseId, systemId, countBean);
        } catch (Exception e) {
            X3LogUtils.e("SystemAnswerCount", "saveSystemAnswerCountImmediately error: " + e.getMessage());
        }
    }

    /**
     * 标记当前系统数据已修改
     */
    final void markSystemModified() {
        // Both ids must be positive or nothing is written. Before setWorkBaseId and
        // setCurrentToSystemId4SaveAnswerCount are called, edits leave no modification mark.
        long systemId = currentToSystemId4SaveAnswerCount;
        if (workBaseId <= 0 || systemId <= 0) {
            X3LogUtils.e("SystemModify", "markSystemModified skipped: workBaseId=" + workBaseId + ", systemId=" + systemId);
            return;
        }
        try {
            VoiceDetectionHelper.setSystemHasModify(workBaseId, systemId, true);
            X3LogUtils.e("SystemModify", "markSystemModified: workBaseId=" + workBaseId + ", systemId=" + systemId);
        } catch (Exception e) {
            X3LogUtils.e("SystemModify", "markSystemModified error: " + e.getMessage());
        }
    }

    // ── Listener ──────────────
    private OnInputFocusListener onInputFocusListener;            // 回调键盘位置
    private OnPointNameEditedListener onPointNameEditedListener;  // 知识点名称编辑回调
    private OnPointNameStatusListener onPointNameStatusListener;  // 知识点名称状态回调
    private OnAnswerStatusListener onAnswerStatusListener;        // 答案状态回调
    private OnUserAddPointDeleteListener onUserAddPointDeleteListener;  // 用户添加知识点删除回调
    private OnDefaultPointOpListener onDefaultPointOpListener;        // 默认知识点操作回调
    private OnSwipeDeleteListener onSwipeDeleteListener;          // 左滑删除知识点回调
    private OnAddPointClickListener onAddPointClickListener;      // 添加知识点按钮点击回调
    /**
     * Public, so callers may assign it directly as well as through setOnNineGridViewClickListener.
     */
    public OnNineGridViewClickListener onNineGridViewClickListener;  // 九宫格操作回调
    private OnRecommendServiceListener recommendListener;         // 推荐服务回调

    /**
     * One entry of the separate rows list used only by newPhoto, deletePhoto and setRows. No bind
     * path in this adapter reads it.
     */
    public static final class RowModel {
        final long stableId;
        final List<AloneImageAndRecordBean> images = new ArrayList<>();

        public RowModel(long stableId) {
            this.stableId = stableId;
        }
    }

    /**
     * 九宫格事件监听（添加/查看大图/删除/重试图片）
     */
    public interface OnNineGridViewClickListener {
        /**
         * 查看图片大图
         *
         * @param parPosition  外层 RecyclerView 的 item 位置
         * @param position     图片在该知识点答案图片列表中的序号
         */
        void onImageClickShowBigImgListener(List<AloneImageAndRecordBean> images, int position, int parPosition,
                long questionBaseId, long detectionSystemId, long answerReportId, long itemId, long questionToItemId,
                long questionBaseId2);

        /**
         * 添加图片
         *
         * @param parPosition  外层 RecyclerView 的 item 位置
         * @param detectionSystemId
         * @param itemId
         * @param questionToItemId
         * @param questionBaseId
         */
        void onAddCameraClickListener(int parPosition, int position, long detectionSystemId, long itemId, long questionToItemId, long questionBaseId);

        /**
         * 删除某张图片
         *
         * @param parpostion   外层 item 位置
         * @param detectionSystemId
         * @param answerReportId
         * @param itemId
         * @param questionToItemId
         * @param questionBaseId
         */
        void onDelDetectionPicClickListener(int parpostion, long detectionSystemId, long answerReportId, long itemId, long questionToItemId, long questionBaseId, long imgId);

        /**
         * 重试上传某张图片
         *
         * @param parpostion   外层 item 位置
         * @param detectionSystemId
         * @param answerReportId
         * @param itemId
         * @param questionToItemId
         * @param questionBaseId
         */
        void onRetryDetectionPicClickListener(int parpostion, long detectionSystemId, long answerReportId, long itemId, long questionToItemId, long questionBaseId, String localPath);
    }

    // ── Listener 接口定义 ────────────────────────────────────────────────────────────────────────

    /** 知识点名称状态监听 */
    public interface OnPointNameStatusListener {
        /**
         * hasAllNames is true when no POINT row from the last load or later additions is missing a
         * name.
         */
        void onPointNameStatusChanged(boolean hasAllNames);
    }

    /** 答案状态监听 */
    public interface OnAnswerStatusListener {
        /**
         * noAnswerCount is the size of emptyAnswerPointIds; totalCount is the number of POINT rows
         * visible in dataList.
         */
        void onAnswerStatusChanged(boolean hasAllAnswers, int noAnswerCount, int totalCount);
    }

    /** 用户新建知识点删除回调 */
    public interface OnUserAddPointDeleteListener {
        /**
         * position is the dataList index that bindPoint captured for the row.
         */
        void onUserAddPointDeleteClick(int position, long questionBaseId);
    }

    /**
     * 默认知识点操作回调
     */
    public interface OnDefaultPointOpListener {
        /**
         * originalName is the cached edited name if there is one, otherwise the bean description,
         * taken at bind time.
         */
        void onDefaultPointOpClick(View anchorView, long questionBaseId, String originalName);
    }

    /** 左滑删除知识点回调 */
    public interface OnSwipeDeleteListener {
        /**
         * position is the holder's binding adapter position at the moment the swipe fully opened.
         */
        void onSwipeDeleteTriggered(int position, long questionBaseId, String pointName);
    }

    /** 添加知识点按钮点击回调 */
    public interface OnAddPointClickListener {
        /**
         * Raised from the add-point button row after a fast-click check.
         */
        void onAddPointClick();
    }

    // ── 推荐服务 Listener ────────────────────────────────────────────────────────
    public interface OnRecommendServiceListener {
        /**
         * parPosition is the binding adapter position of the point row. recommendService is the
         * first entry of the point's deduction list, and recommendServices is the whole list.
         */
        void onAddRecServicesListener(int parPosition, long questionBaseId,
                                      AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean recommendService,
                                      String itemDesc,
                                      List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> recommendServices);

        /**
         * bean is the service bound to the tapped child view.
         */
        void onEditRecServicesListener(int parPosition, long questionBaseId, AloneServiceListBean bean);

        /**
         * bean is the service bound to the child whose delete icon was tapped.
         */
        void onDeleteRecServicesListener(int parPosition, long questionBaseId, AloneServiceListBean bean);

        /**
         * 请求AI推荐服务
         */
        void onRequestAiRecommendService(long systemId, long questionBaseId, long questionToItemId,
                                         String answer, String addType, boolean isSystem, boolean isAll);

        /**
         * 答案被清空时删除该知识点所有推荐服务
         *
         * @param position     外层 item 位置
         * @param questionBaseId 知识点 ID
         */
        void onAnswerClearedDeleteAllRecommendServices(int position, long questionBaseId);

        /**
         * 状态变为合格时，删除该知识点全部推荐服务
         * @param detectionSystemId 系统模板 ID
         * @param itemId            项目 ID
         */
        void onStatusChangedToPassDeleteRecommendServices(int position, long detectionSystemId, long itemId);
    }

    // ── 里程信息 ─────────────────────
    private double currentMiles;
    /**
     * Mileage unit read once in the constructor and appended to the remaining-distance text of
     * each recommended service.
     */
    private String km;

    /**
     * Log tag for the focus-loss AI recommendation path.
     */
    private static final String TAG = "AiRecommend";
    /**
     * Log tag for the AI comment spinner state.
     */
    private static final String TAG_AI_GEN_HELPER = "ai_gen_helper";

    /**
     * The hint row and the add button have no dataList entry; getItemViewType recognises them by
     * position before looking at data.
     */
    private static final int VIEW_TYPE_POINT_DATA = 0;//检测项
    private static final int VIEW_TYPE_SYSTEM_TITLE = 1;//系统项
    private static final int VIEW_TYPE_RECOGNITION_LOADING = 2;//识别中item
    private static final int VIEW_TYPE_ADD_POINT_BUTTON = 3;//添加检测点按钮 item

    private static final int VIEW_TYPE_SYSTEM_TITLE_PIC_FLOD = 4;//流程项

    /**
     * 知识点名称编辑回调接口
     */
    public interface OnPointNameEditedListener {
        /**
         * newName may be empty; the adapter still forwards it and records the point as unnamed.
         */
        void onPointNameEdited(long pointId, String newName);
    }

    /**
     * 输入框获取焦点回调
     */
    public interface OnInputFocusListener {
        /**
         * view is the focused answer or comment EditText and position is the dataList index
         * captured at bind.
         */
        void onInputFocus(int position, View view);
    }



    /**
     * Holder for a SYSTEM_TITLE_FOLD header. It shows the title, a fold arrow and whether every
     * point under the header is answered.
     */
    public class SystemTitleFlodHolder extends RecyclerView.ViewHolder {
        TextView tv_system_title;
        ImageView iv_title_right_arrow;
        ImageView iv_system_answer_status_icon;
        TextView tv_system_answer_status;
        public SystemTitleFlodHolder(@NonNull View itemView) {
            super(itemView);
            tv_system_title = itemView.findViewById(R.id.tv_system_title);
            iv_title_right_arrow = itemView.findViewById(R.id.iv_title_right_arrow);
            // 【需求】在折叠行显示 "答案未填全/已填全"
            iv_system_answer_status_icon = itemView.findViewById(R.id.iv_system_answer_status_icon);
            // These two views are updated either by a full bind or by the
            // SystemAnswerStatusChanged payload.
            tv_system_answer_status = itemView.findViewById(R.id.tv_system_answer_status);

        }
    }

    /**
     * Stable ids are turned on, so getItemId must stay unique: data rows use voiceRowStableId,
     * while the hint row and the button use Long.MIN_VALUE and Long.MIN_VALUE + 1.
     */
    public X3VivioDetectionSystemPointAdapter(Context mContext) {
        this.mContext = mContext;
        // Read once, so a unit change after construction is not picked up by this adapter.
        km = UserInfoHelper.getInstance().getMileageUnit();
        // Enable stable IDs
        setHasStableIds(true);

    }

    /**
     * 预创建POINT ViewHolder
     */
    private void preCreatePointHolder(ViewGroup parent) {
        // Starts at most one background inflate of the point layout and returns early once two
        // holders are cached. The flag is claimed with compareAndSet and released in the
        // callback's finally block, or at once if no inflater can be built.
        if (preCreatedPointHolders.size() >= 2) return;
        if (isCreatingPointHolder.compareAndSet(false, true)) {
            // An inflater needs a context, so with no mContext this call only releases the flag.
            if (asyncLayoutInflater == null && mContext != null) {
                asyncLayoutInflater = new AsyncLayoutInflater(mContext);
            }
            if (asyncLayoutInflater == null) {
                isCreatingPointHolder.set(false);
                return;
            }
            // The callback runs on the main thread, so the new holder may be offered straight into
            // the queue polled by onCreateViewHolder.
            asyncLayoutInflater.inflate(R.layout.x3_item_vivio_voice_point, parent, (view, r, p) -> {
                try {
                    PointViewHolder holder = new PointViewHolder(view);
                    preCreatedPointHolders.offer(holder);
                    X3LogUtils.e("⏱️AsyncInflate", "✅ 异步创建POINT ViewHolder完成，缓存数=" + preCreatedPointHolders.size());
                } catch (Exception e) {
                    X3LogUtils.e("⏱️AsyncInflate", "❌ 异步创建POINT ViewHolder失败: " + e.getMessage());
                } finally {
                    isCreatingPointHolder.set(false);
                }
            });
        }
    }

    /**
     * 预创建SYSTEM ViewHolder
     */
    private void preCreateSystemHolder(ViewGroup parent) {
        // Same scheme as preCreatePointHolder for the system picture layout, with its own queue
        // and flag.
        if (preCreatedSystemHolders.size() >= 2) return;
        if (isCreatingSystemHolder.compareAndSet(false, true)) {
            if (asyncLayoutInflater == null && mContext != null) {
                asyncLayoutInflater = new AsyncLayoutInflater(mContext);
            }
            if (asyncLayoutInflater == null) {
                isCreatingSystemHolder.set(false);
                return;
            }
            asyncLayoutInflater.inflate(R.layout.x3_item_vivio_voice_system_pic, parent, (view, r, p) -> {
                try {
                    DetectionTitleViewHolder holder = new DetectionTitleViewHolder(view);
                    preCreatedSystemHolders.offer(holder);
                    X3LogUtils.e("⏱️AsyncInflate", "✅ 异步创建SYSTEM ViewHolder完成，缓存数=" + preCreatedSystemHolders.size());
                } catch (Exception e) {
                    X3LogUtils.e("⏱️AsyncInflate", "❌ 异步创建SYSTEM ViewHolder失败: " + e.getMessage());
                } finally {
                    isCreatingSystemHolder.set(false);
                }
            });
        }
    }

    /**
     * 更新提示行和添加按钮的位置为列表末尾
     * 每次列表变化后都需要调用
     */
    private void updateDynamicRowPositions() {
        // Puts the synthetic rows after the data. With five data rows and both shown, the hint
        // goes to 5 and the button to 6; with only one shown, it goes to 5. The show flags are not
        // changed, so call this after every change to dataList size.
        int dataCount = dataList == null ? 0 : dataList.size();

        if (showAddPointButton) {
            addPointButtonPosition = dataCount;
        }
        if (showHintRow) {
            if (showAddPointButton) {
                hintRowPosition = dataCount;
                addPointButtonPosition = dataCount + 1;
            } else {
                hintRowPosition = dataCount;
            }
        }
    }

    /**
     * 折叠/展开处理
     */
    private void systemFoldTitle(SystemTitleFlodHolder flodHolder, int pos) {
        // pos is a dataList index. The bean itself, not its position, is captured by the click
        // listeners below.
        AloneNewBean.ItemQuestionListBean itemQuestionListBean = dataList.get(pos);
        flodHolder.tv_system_title.setText(X3StringUtils.getNoNUllStr(itemQuestionListBean.toItemDesc));

        // A collapsed header gets a 15 dp bottom margin; an expanded one gets none.
        int marginBottom = 0;
        if (itemQuestionListBean.isSystemFold) {
            int dp15 = X3ScreenUtils.dipToPx(15, X3MyApp.getInstance().getApp());
            marginBottom = dp15;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) flodHolder.itemView.getLayoutParams();
        // Layout params are reset only when the margin actually changes, so an unchanged bind
        // triggers no relayout.
        if (params != null && params.bottomMargin != marginBottom) {
            params.bottomMargin = marginBottom;
            flodHolder.itemView.setLayoutParams(params);
        }

        // Right arrow when collapsed, down arrow when expanded.
        if (itemQuestionListBean.isSystemFold) {
            flodHolder.iv_title_right_arrow.setImageResource(R.mipmap.x3_right_arrow_black);
        } else {
            flodHolder.iv_title_right_arrow.setImageResource(R.mipmap.x3_down_arrow_black);
        }

        // 【需求】在折叠行显示 "答案未填全/已填全"
        bindSystemFoldAnswerStatus(flodHolder, pos);

        // Both the arrow and the title toggle the fold. They pass the bean so the handler can find
        // its current index even after rows above it moved.
        flodHolder.iv_title_right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemFoldTitleStatus(flodHolder, itemQuestionListBean);
            }
        });
        flodHolder.tv_system_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemFoldTitleStatus(flodHolder, itemQuestionListBean);
            }
        });
    }

    /**
     * 绑定系统折叠行的答案完成状态显示
     * @param flodHolder 折叠标题ViewHolder
     * @param pos 当前系统项位置
     */
    private void bindSystemFoldAnswerStatus(SystemTitleFlodHolder flodHolder, int pos) {
        // Shows a check mark when every point under this header has an answer, and a grey circle
        // otherwise. A header with no points counts as not finished.
        boolean allAnswered = areAllChildPointsAnswered(pos);

        if (allAnswered) {
            // 所有子节点答案已填全 - 显示对勾
            flodHolder.iv_system_answer_status_icon.setImageResource(R.mipmap.x3_grey_check_mark);
            flodHolder.tv_system_answer_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_already_finish));
        } else {
            // 存在未填全的答案 - 显示灰色圆圈
            flodHolder.iv_system_answer_status_icon.setImageResource(R.mipmap.x3_normal_cicrle_grey);
            flodHolder.tv_system_answer_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_finish_work));
        }
    }

    private void systemFoldTitleStatus(SystemTitleFlodHolder flodHolder, AloneNewBean.ItemQuestionListBean itemQuestionListBean) {
        // Looks up where the header is now, since folds above it may have moved it since binding.
        int currentPos = dataList.indexOf(itemQuestionListBean);
        if (currentPos == -1) {
            X3LogUtils.e("Adapter_Fold", "折叠标题未在 dataList 中找到，跳过操作");
            return;
        }

        // isSystemFold is the state before the click: true means this click expands the header.
        boolean willExpand = itemQuestionListBean.isSystemFold;

        itemQuestionListBean.isSystemFold = !itemQuestionListBean.isSystemFold;

        // Collapse path: moves the header's children out of dataList into foldedChildItems.
        if (!willExpand) {
            flodHolder.iv_title_right_arrow.setImageResource(R.mipmap.x3_right_arrow_black);

            // 计算要折叠的范围
            int[] foldRange = getFoldChildRange(currentPos);
            int startPos = foldRange[0];
            int endPos = foldRange[1];
            int foldCount = endPos - startPos;

            // With no children the header still flips to collapsed and shows the right arrow, but
            // no rows move.
            if (foldCount > 0) {
                // 保存被折叠的子项到 foldedChildItems
                itemQuestionListBean.foldedChildItems = new ArrayList<>(
                    dataList.subList(startPos, endPos)
                );

                // 移除子项
                dataList.subList(startPos, endPos).clear();

                // 折叠后更新动态行位置到新的列表末尾
                updateDynamicRowPositions();

                // A full refresh is used because every row after the header shifts.
                notifyDataSetChanged();
                X3LogUtils.e("Adapter_Fold", "折叠: 移除子项 " + foldCount + " 条, dataList.size=" + dataList.size());
            }
        } else {
            // 展开 - 必须有子项才执行
            flodHolder.iv_title_right_arrow.setImageResource(R.mipmap.x3_down_arrow_black);

            // 检查是否有被折叠的子项
            if (itemQuestionListBean.foldedChildItems == null || itemQuestionListBean.foldedChildItems.isEmpty()) {
                // Expanding a header with nothing stored only flips the flag and the arrow.
                return;
            }

            // 恢复被折叠的子项
            int insertPos = currentPos + 1;
            int count = itemQuestionListBean.foldedChildItems.size();

            // foldedChildItems is cleared right after, so a header never holds its children in
            // both places.
            dataList.addAll(insertPos, itemQuestionListBean.foldedChildItems);

            // 清空临时保存的子项
            itemQuestionListBean.foldedChildItems = null;

            // 展开后更新动态行位置到新的列表末尾
            updateDynamicRowPositions();

            notifyDataSetChanged();
            X3LogUtils.e("Adapter_Fold", "展开: 恢复子项 " + count + " 条, dataList.size=" + dataList.size());
        }
    }

    /**
     * 返回折叠标题之后子项的范围 [start, end)，到下一个折叠标题或列表末尾为止
     */
    private int[] getFoldChildRange(int currentPos) {
        // Returns [start, end) from just after the header up to, but not including, the next
        // SYSTEM_TITLE_FOLD. System picture rows and points are both included. A header at 10 in a
        // 14-row list gives [11, 14); a header at the end gives an empty range.
        int startPos = currentPos + 1;
        int endPos = startPos;
        for (int i = startPos; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            if ("SYSTEM_TITLE_FOLD".equals(item.voiceDataType)) {
                endPos = i;
                break;
            }
            endPos = i + 1;
        }
        return new int[]{startPos, endPos};
    }

    /**
     * Adapter base class so the answer and comment watchers override only the callbacks they use.
     */
    public abstract class SimpleTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

        public void onTextChanged(CharSequence sequence, int start, int before, int count) {}

        public void afterTextChanged(Editable editable) {}
    }

    /**
     * Binds one point row. position is the dataList index, and every listener set here captures it
     * together with questionBaseId. Bind order matters: old watchers are removed before text is
     * set, and the is-setting tag guards each programmatic setText.
     */
    private void bindPoint(PointViewHolder holder, int position) {
        AloneNewBean.ItemQuestionListBean detectionBean = dataList.get(position);
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = detectionBean.voiceRecognitionPoint;

        X3LogUtils.e("loc_an_info_tag", "bindPoint: questionBaseId=" + point.questionBaseId +
                ", detectionBean.systemId=" + detectionBean.questionDetectionTempletSystemId +
                ", detectionBean.itemId=" + detectionBean.questionToItemId +
                ", voiceRecognitionPoint.systemId=" + point.questionDetectionTempletSystemId +
                ", voiceRecognitionPoint.itemId=" + point.questionToItemId +
                ", ID是否一致=" + (detectionBean.questionDetectionTempletSystemId == point.questionDetectionTempletSystemId &&
                detectionBean.questionToItemId == point.questionToItemId));

        final long questionBaseId = point.questionBaseId;
        // Points the user added show a self-input label and a delete icon. Template points instead
        // show the default-point menu, which hands the current name to the listener.
        if (point.userAdd) {
            holder.tv_point_label_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_check_point) + "(" + X3StringUtils.getInstance().getResourcesString(R.string.x3_self_input) + ")：");
            if (holder.iv_del_user_add_point.getVisibility() != View.VISIBLE) {
                holder.iv_del_user_add_point.setVisibility(View.VISIBLE);
            }
            // The delete listener reports the bind-time index; the caller decides how to remove
            // the point.
            holder.iv_del_user_add_point.setOnClickListener(v -> {
                if (onUserAddPointDeleteListener != null) {
                    onUserAddPointDeleteListener.onUserAddPointDeleteClick(position, questionBaseId);
                }

            });

            if (holder.ll_op_default_point.getVisibility() != View.GONE) {
                holder.ll_op_default_point.setVisibility(View.GONE);
            }
            holder.ll_op_default_point.setOnClickListener(null);
        } else {
            holder.tv_point_label_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_check_point) + "：");
            if (holder.iv_del_user_add_point.getVisibility() != View.GONE) {
                holder.iv_del_user_add_point.setVisibility(View.GONE);
            }
            holder.iv_del_user_add_point.setOnClickListener(null);

            if (holder.ll_op_default_point.getVisibility() != View.VISIBLE) {
                holder.ll_op_default_point.setVisibility(View.VISIBLE);
            }
            // The menu gets the edited name if one is cached, otherwise the bean description.
            String defaultDescription = pointNameCache.get(questionBaseId);
            if (defaultDescription == null) {
                defaultDescription = X3StringUtils.getNoNUllStr(point.description);
            }
            final String defaultDescriptionFinal = defaultDescription;
            holder.ll_op_default_point.setOnClickListener(v -> {
                if (onDefaultPointOpListener != null) {
                    onDefaultPointOpListener.onDefaultPointOpClick(v, questionBaseId, defaultDescriptionFinal);
                }
            });
        }


        // The name shown in the row follows the same cache-over-description rule.
        String pointDescription = pointNameCache.get(questionBaseId);
        if (pointDescription == null) {
            pointDescription = X3StringUtils.getNoNUllStr(point.description);
        }
        X3LogUtils.e("adapter_point_onbind", "检测点 名称 = " + pointDescription);
        // setText is called on every bind; the styling calls that follow are reapplied so a
        // recycled holder matches this point.
        holder.uli_point_name.setText(pointDescription);
        holder.uli_point_name.setTextSizeSp(15f);
        holder.uli_point_name.setUnderlineHeightDp(2);
        holder.uli_point_name.setUnderlineColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333));


        holder.uli_point_name.setLineFollowsTextWidth(true);
        holder.uli_point_name.setFontResource(R.font.roboto_medium);
        holder.uli_point_name.setUnderlineHorizontalPaddingDp(0);
        holder.uli_point_name.setMinUnderlineWidthDp(20);
        holder.uli_point_name.setMaxLength(300);
        holder.uli_point_name.setMaxLinesByEnter(10);
        // The name is read-only inline; it is changed only through the dialog opened by the click
        // listener below.
        holder.uli_point_name.setEditable(false);

        // Looks the current name up again at click time, so a rename made since the bind is shown
        // in the dialog.
        holder.uli_point_name.setOnCustomClickListener(v -> {
            String currentName = pointNameCache.get(questionBaseId);
            if (currentName == null) {
                currentName = X3StringUtils.getNoNUllStr(point.description);
            }
            showEditPointNameDialog(position, questionBaseId, currentName);
        });

        // The status label text is set here; its visibility and colour are decided by
        // updateAnswerStatusUI.
        holder.tv_point_status.setText(X3AloneUtilsHelper.getStatusDesContent(point.questionBaseStatus));

        // Reads the answer through draft, then cache, then bean. When the cache has nothing, the
        // bean answer is written into the cache so the next lookup finds it there.
        String answerText = answerDrafts.get(point.questionBaseId);
        if (answerText == null) {
            answerText = cacheManager.getAnswer(workBaseId, point.questionDetectionTempletSystemId,
                    point.questionToItemId, point.questionBaseId);
            if (answerText == null) {
                answerText = X3StringUtils.getNoNUllStr(point.answer);
                cacheManager.updateAnswer(workBaseId, point.questionDetectionTempletSystemId,
                        point.questionToItemId, point.questionBaseId, answerText);
            }
        }

//保存系统ID和选项ID，供 TextWatcher 使用
        final long finalSystemId = point.questionDetectionTempletSystemId;
        // Captured for the watcher so the cache key stays the point's own system and item ids even
        // if the holder is later rebound.
        final long finalItemId = point.questionToItemId;

        // The baseline is seeded only on the first bind of each id, so
        // handleAnswerClearDeleteRecommendServices compares against the last typed answer rather
        // than the bean value.
        if (previousAnswerContent.get(questionBaseId) == null) {
            initPreviousAnswerContent(questionBaseId, answerText);
        }

        // Built fresh for each bind because it captures this point's ids and this holder. The
        // watcher left by the previous bind is removed before this one is attached.
        SimpleTextWatcher answerWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // While the x3_voice_is_setting_text tag is TRUE the text is being set by code, so
                // the draft is left alone.
                Boolean isSetting = (Boolean) holder.edt_point_answer.getTag(R.id.x3_voice_is_setting_text);
                if (Boolean.TRUE.equals(isSetting)) return;
                String currentText = charSequence == null ? "" : charSequence.toString();
                // A draft is stored even when the text is empty, so an empty draft hides any older
                // cached answer.
                answerDrafts.put(questionBaseId, currentText);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // On every user edit this runs, in order: a cache write, a status colour refresh,
                // an empty-set update and listener call, a debounced count, a modified mark, and
                // the clear-delete check.
                super.afterTextChanged(editable);
                Boolean isSetting = (Boolean) holder.edt_point_answer.getTag(R.id.x3_voice_is_setting_text);
                if (Boolean.TRUE.equals(isSetting)) return;
                String newAnswer = editable.toString();
                // Saves under the captured ids, so the stored answer stays with this point.
                cacheManager.saveAnswer(workBaseId, finalSystemId, finalItemId,
                        questionBaseId, newAnswer, false);

                //实时更新 UI 状态
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentPoint = getPointByQuestionBaseId(questionBaseId);
                // Reads the point again by id because its status may have changed since the bind.
                if (currentPoint != null) {
                    updateAnswerStatusUI(holder, currentPoint, newAnswer);
                }
                // Keeps emptyAnswerPointIds in step: any empty text adds the id and any non-empty
                // text removes it.
                if (X3StringUtils.isEmpty(newAnswer)) {
                    emptyAnswerPointIds.add(questionBaseId);
                } else {
                    emptyAnswerPointIds.remove(questionBaseId);
                }
                // Runs after the set is updated so the listener sees the new missing count.
                checkAndNotifyAnswerStatus();

                updateSystemAnswerCount();
                markSystemModified();
                // Passes the new answer so the method can spot a change from something to nothing.
                handleAnswerClearDeleteRecommendServices(position, questionBaseId, newAnswer);
            }


        };

        // Recycled holders still carry the watcher from their previous point. Without this
        // removal, typing would write under two questionBaseIds at once.
        if (holder.edt_point_answer.getTag(R.id.x3_voice_answer_text_watcher) instanceof TextWatcher) {
            TextWatcher oldWatcher = (TextWatcher) holder.edt_point_answer.getTag(R.id.x3_voice_answer_text_watcher);
            holder.edt_point_answer.removeTextChangedListener(oldWatcher);
            holder.edt_point_answer.setTag(R.id.x3_voice_answer_text_watcher, null);
        }
        // Clears the user-focus mark so a focus loss that was not preceded by a real focus gain
        // since this bind is ignored.
        holder.edt_point_answer.setTag(R.id.x3_voice_has_user_focus, null);
        holder.edt_point_answer.addTextChangedListener(answerWatcher);
        // Stores the watcher in a tag so the next bind and onViewRecycled can find and remove it.
        holder.edt_point_answer.setTag(R.id.x3_voice_answer_text_watcher, answerWatcher);

        //设置文本：只有内容实际不同时才调用setText
        String currentText = X3StringUtils.getNoNUllStr(holder.edt_point_answer.getText().toString());
        // Calls setText only when the text differs, which keeps the cursor and avoids firing the
        // watcher for nothing. The tag flag covers the change when it is needed.
        if (!currentText.equals(X3StringUtils.getNoNUllStr(answerText))) {
            holder.edt_point_answer.setTag(R.id.x3_voice_is_setting_text, Boolean.TRUE);
            holder.edt_point_answer.setText(answerText);
            holder.edt_point_answer.setTag(R.id.x3_voice_is_setting_text, Boolean.FALSE);
        }
        // Colours the row from the text actually in the field after the setText above.
        updateAnswerStatusUI(holder, point, holder.edt_point_answer.getText().toString());

        // Focus gain takes a snapshot of the text and status; focus loss compares against it to
        // decide whether to recommend services and resubmit.
        holder.edt_point_answer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                if (focus) {
                    String content = holder.edt_point_answer.getText().toString();
                    // The snapshot taken here is what handleAnswerFocusLostForAiRecommend compares
                    // the current text with.
                    focusAnswerContent.put(questionBaseId, content);
                    AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean currentPoint = getPointByQuestionBaseId(questionBaseId);
                    if (currentPoint != null) {
                        String currentStatus = X3StringUtils.getNoNUllStr(currentPoint.questionBaseStatus);
                        // The status snapshot lets a status change alone trigger the
                        // recommendation on focus loss.
                        focusPointStatus.put(questionBaseId, currentStatus);
                    }

                    // Marks that this field really gained focus since the bind; focus loss without
                    // this mark is ignored.
                    holder.edt_point_answer.setTag(R.id.x3_voice_has_user_focus, Boolean.TRUE);
                    X3LogUtils.e("AiRecommend_Focus", "获得焦点: questionBaseId=" + questionBaseId + ", position=" + position + ", content=[" + content + "]");
                    // Shared with the comment field, this records the last focused row for the
                    // host.
                    focusedAdapterPos = position;
                    if (onInputFocusListener != null) {
                        onInputFocusListener.onInputFocus(position, v);
                    }
                } else {
                    Boolean hasUserFocus = (Boolean) holder.edt_point_answer.getTag(R.id.x3_voice_has_user_focus);
                    X3LogUtils.e("AiRecommend_Focus", "失去焦点: questionBaseId=" + questionBaseId + ", position=" + position + ", hasUserFocus=" + hasUserFocus + ", hasFocusRecord=" + (focusAnswerContent.indexOfKey(questionBaseId) >= 0));
                    // A focus loss without a matching gain, as when a recycled view drops focus,
                    // does nothing.
                    if (!Boolean.TRUE.equals(hasUserFocus)) {
                        X3LogUtils.e("AiRecommend_Focus", "跳过失去焦点处理: 从未获得用户焦点, questionBaseId=" + questionBaseId);
                        return;
                    }
                    // Missing snapshot means the change was already handled, because the recommend
                    // handler removes the snapshot when it acts.
                    if (focusAnswerContent.indexOfKey(questionBaseId) < 0) {
                        X3LogUtils.e("AiRecommend_Focus", "跳过失去焦点处理: focusAnswerContent 无记录, questionBaseId=" + questionBaseId);
                        return;
                    }
                    // Clears the mark first so a repeated focus loss is not handled twice.
                    holder.edt_point_answer.setTag(R.id.x3_voice_has_user_focus, null);
                    String focusText = X3StringUtils.getNoNUllStr(focusAnswerContent.get(questionBaseId));
                    String currentText = X3StringUtils.getNoNUllStr(holder.edt_point_answer.getText().toString());

                    // Decides on AI service recommendation first, and may remove the focus
                    // snapshot; the text comparison below uses values read beforehand.
                    handleAnswerFocusLostForAiRecommend(position, questionBaseId, finalSystemId, finalItemId, point, holder);

                    //内容变化后更新整个检测点信息
                    if (!focusText.equals(currentText)) {
                        // Resubmits the point and refreshes the fold header's finished state only
                        // when the text changed while focused.
                        updatePointInfoWithLatestData(questionBaseId);
                        refreshParentFoldAnswerStatus(questionBaseId);
                    }
                }
            }
        });


        //确保推荐服务View已inflate
        holder.ensureRecommendServiceInflated();
        //推荐服务
        {
            // A point still waiting for recommendations shows the spinner panel; otherwise the
            // current list is reconciled into child views.
            if (point.isLoadingRecommendService) {
                holder.showRecommendServiceLoading();
            } else {
                holder.hideRecommendServiceLoading();
                // bindRecommendService reuses child views by service id, so rebinding the same
                // list moves or updates children instead of rebuilding them.
                holder.bindRecommendService(point.processRecommendedServicesOnly4VivioList);
            }
        }


        //确保评语View已inflate
        holder.ensureCommentSectionInflated();
        //评语+AI生成
        {

            // Fetched after ensureCommentSectionInflated, which can replace the field with the one
            // from the inflated stub.
            EditText ed_item_comment = holder.ed_item_comment;

            // The generating overlay is shown only when a comment is loading and evaluationStatus
            // is false; in every other case it is hidden with the delete and AI buttons hidden
            // too.
            if (point.evaluationStatus || !point.isLoadingComment) {
                holder.hideCommentGenerating(true);
            } else {
                //显示动画
                holder.showCommentGenerating();

            }

            // Display text is draft, then cache, then bean evaluation. The watcher below captures
            // it as the baseline for detecting a manual edit.
            String commentNew = getCommentDisplayText(point);

            // Comment watcher. It stores drafts on each change, and after user edits it saves to
            // the cache, marks the system modified and moves the AI comment state and buttons.
            SimpleTextWatcher wozzz_wtcher = new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    Boolean isSetting = (Boolean) ed_item_comment.getTag(R.id.x3_voice_is_setting_text);
                    if (Boolean.TRUE.equals(isSetting)) return;
                    String currentText = charSequence == null ? "" : charSequence.toString();
                    // Drafts are stored for programmatic and user text alike once the guard
                    // passes, and take priority in the next lookup.
                    commentDrafts.put(point.questionBaseId, currentText);

                }


                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);

                    // Layout follows every change, including programmatic ones, so the buttons
                    // match the text.
                    String curCommentContent = s.toString();

                    //根据内容实时更新评语layout
                    holder.updateCommentLayout(curCommentContent);


                    // The remaining work runs only for user edits, not for text set by code.
                    Boolean isSetting = (Boolean) ed_item_comment.getTag(R.id.x3_voice_is_setting_text);
                    if (!Boolean.TRUE.equals(isSetting)) {
                        X3LogUtils.e("ai_gen_comment", "输入框编辑完成");
                        //用户编辑，写入缓存
                        cacheManager.saveComment(workBaseId, point.questionDetectionTempletSystemId,
                                point.questionToItemId, point.questionBaseId, curCommentContent, false);
                        markSystemModified();

                        // Any edit that differs, ignoring case, from the non-empty text bound at
                        // this bind sets the system's detail-modify flag.
                        if (!X3StringUtils.isEmpty(commentNew)) {
                            if (!commentNew.equalsIgnoreCase(curCommentContent)) {
                                //评语被手动编辑，这里缓存一个状态
                                SpHelper.saveData(X3VivioDetectionSystemPointAdapter.this.workBaseId + "" + point.questionDetectionTempletSystemId + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            }
                        }

                        // Emptying the comment resets the AI state to NO_DATA, forgets the last AI
                        // text and hides all three AI controls.
                        if (X3StringUtils.isEmpty(curCommentContent)) {
                            if (point.aiCommentGenerateStatus != AI_COMMENT_STATUS_NO_DATA) {
                                point.aiCommentGenerateStatus = AI_COMMENT_STATUS_NO_DATA;
                                point.lastAiGeneratedComment = null;
                                if (holder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                    holder.tv_ai_change_comment.setVisibility(View.GONE);
                                }
                                if (holder.ll_ai_start_gen_comment.getVisibility() != View.GONE) {
                                    holder.ll_ai_start_gen_comment.setVisibility(View.GONE);
                                }
                                if (holder.tv_ai_cancel_gen_comment.getVisibility() != View.GONE) {
                                    holder.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Typing into an empty comment moves NO_DATA to INITIAL. The generate
                            // button appears only when both the per-user AI switch and
                            // AiRateHelper.isShow allow it.
                            if (point.aiCommentGenerateStatus == AI_COMMENT_STATUS_NO_DATA) {
                                point.aiCommentGenerateStatus = AI_COMMENT_STATUS_INITIAL;

                                Boolean has_open_ai = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", Boolean.FALSE);
                                if (has_open_ai && AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                                    if (holder.ll_ai_start_gen_comment.getVisibility() != View.VISIBLE) {
                                        holder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else if (point.aiCommentGenerateStatus == AI_COMMENT_STATUS_COMPLETED && !curCommentContent.equals(point.lastAiGeneratedComment)) {
                                // Editing a completed AI comment into something else drops back to
                                // INITIAL and swaps the change button for the generate button.
                                point.aiCommentGenerateStatus = AI_COMMENT_STATUS_INITIAL;
                                point.lastAiGeneratedComment = null;
                                if (holder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                    holder.tv_ai_change_comment.setVisibility(View.GONE);
                                }
                                Boolean has_open_ai = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", Boolean.FALSE);
                                if (has_open_ai && AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                                    if (holder.ll_ai_start_gen_comment.getVisibility() != View.VISIBLE) {
                                        holder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        }


                        // Maintains the per-point AI_COMMENT_KEY flag. It is emptied when the
                        // comment is emptied. COMMENT_MANAL_EDITE marks a manual edit, which stops
                        // triggerAiGenCommentOnAnswerChange from regenerating automatically.
                        if (X3StringUtils.isEmpty(curCommentContent)) {
                            SpHelper.saveData("AI_COMMENT_KEY" + X3VivioDetectionSystemPointAdapter.this.workBaseId + "" + point.questionBaseId + "", "");

                        } else {
                            final Boolean is_AI_COMMENT = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", Boolean.FALSE);
                            if (is_AI_COMMENT) {
                                // The has_ai_gen_comment view tag is set by
                                // restoreAiCommentButtonState for completed comments. The first
                                // edit after that only consumes the tag and hides the button,
                                // without marking a manual edit.
                                if ("has_ai_gen_comment".equals(holder.ll_ai_start_gen_comment.getTag())) {
                                    //已经生成了评语，将标记重置为空
                                    holder.ll_ai_start_gen_comment.setTag("");
                                    if (holder.ll_ai_start_gen_comment.getVisibility() != View.GONE) {
                                        holder.ll_ai_start_gen_comment.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Later edits with the AI switch on are treated as manual.
                                    SpHelper.saveData("AI_COMMENT_KEY" + X3VivioDetectionSystemPointAdapter.this.workBaseId + "" + point.questionBaseId + "", "COMMENT_MANAL_EDITE");
                                    if (holder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                        holder.tv_ai_change_comment.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // With the AI switch off every non-empty edit is treated as
                                // manual.
                                SpHelper.saveData("AI_COMMENT_KEY" + X3VivioDetectionSystemPointAdapter.this.workBaseId + "" + point.questionBaseId + "", "COMMENT_MANAL_EDITE");

                            }
                        }
                    }
                }
            };

            // Same watcher hand-off as the answer field: remove the recycled watcher, attach the
            // new one, and remember it in a tag.
            if (ed_item_comment.getTag(R.id.x3_voice_tag_text_watcher) instanceof TextWatcher) {
                TextWatcher oldWatcher = (TextWatcher) ed_item_comment.getTag(R.id.x3_voice_tag_text_watcher);
                ed_item_comment.removeTextChangedListener(oldWatcher);
                ed_item_comment.setTag(R.id.x3_voice_tag_text_watcher, null);
            }
            ed_item_comment.addTextChangedListener(wozzz_wtcher);
            ed_item_comment.setTag(R.id.x3_voice_tag_text_watcher, wozzz_wtcher);

            //设置文本
            String commentText = X3StringUtils.getNoNUllStr(commentNew);
            // Compares the trimmed field text with the untrimmed display text. A comment ending in
            // a space therefore differs and is set again.
            if (!X3StringUtils.getNoNUllStr(ed_item_comment.getText().toString().trim()).equals(commentText)) {
                //设置内容
                X3LogUtils.e("ai_gen_helper", point.questionBaseId + " 内容不一样，开始设置内容，displayText = " + commentNew);
                ed_item_comment.setTag(R.id.x3_voice_is_setting_text, Boolean.TRUE);
                // Guarded by the is-setting tag so the watcher's user-edit branch does not treat
                // this as a manual change.
                ed_item_comment.setText(commentNew);
                ed_item_comment.setTag(R.id.x3_voice_is_setting_text, Boolean.FALSE);

            } else {
                X3LogUtils.e("ai_gen_helper", point.questionBaseId + " 内容一样 ，displayText = " + commentNew);
            }

            //更新评语layout
            holder.updateCommentLayout(commentText);

            // Comment focus works like answer focus but only resubmits the point when the text
            // changed; it never triggers recommendation.
            ed_item_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        ed_item_comment.setTag(R.id.x3_voice_has_user_focus, Boolean.TRUE);
                        // The text at focus time is stored on the view itself rather than in an
                        // adapter map.
                        ed_item_comment.setTag(R.id.x3_voice_comment_focus_content, X3StringUtils.getNoNUllStr(ed_item_comment.getText().toString()));
                        focusedAdapterPos = position;
                        if (onInputFocusListener != null) {
                            onInputFocusListener.onInputFocus(position, view);
                        }
                    } else {
                        Boolean hasUserFocus = (Boolean) ed_item_comment.getTag(R.id.x3_voice_has_user_focus);
                        if (Boolean.TRUE.equals(hasUserFocus)) {
                            ed_item_comment.setTag(R.id.x3_voice_has_user_focus, null);
                            String focusText = X3StringUtils.getNoNUllStr((String) ed_item_comment.getTag(R.id.x3_voice_comment_focus_content));
                            String currentText = X3StringUtils.getNoNUllStr(ed_item_comment.getText().toString());
                            // Only a real change resubmits the point.
                            if (!focusText.equals(currentText)) {
                                updatePointInfoWithLatestData(questionBaseId);
                            }
                        }
                    }
                }

            });

            // Drops focus carried over from the previous point so the keyboard does not stay
            // attached to a recycled field.
            if (ed_item_comment.hasFocus()) {
                ed_item_comment.clearFocus();
            }

            // Delete clears the comment, stops the voice UI, clears the cached comment and resets
            // the AI state, then rebinds the whole list.
            holder.ll_voice_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    X3Utils.hideKeyBoard(view);
                    // This setText is not guarded, so the watcher runs and stores an empty draft
                    // and an empty cache entry before clearComment removes the cache entry.
                    ed_item_comment.setText("");
                    holder.ll_rec_progress_area.setVisibility(View.GONE);
                    stopVoiceRecoginze(false, holder.ll_voice_recognize_progress, holder.rl_voice_rec_del, holder.awv_voice_wave, holder.ttv_voice_rec_big, ed_item_comment);
                    point.evaluationStatus = false;

                    cacheManager.clearComment(workBaseId, point.questionDetectionTempletSystemId, point.questionToItemId, questionBaseId);
                    point.aiCommentGenerateStatus = AI_COMMENT_STATUS_NO_DATA;
                    point.lastAiGeneratedComment = null;
                    notifyDataSetChanged();
                }
            });

            // Records the row for interruptVoiceRecogniz, then starts after 400 ms if a session is
            // already running and at once otherwise.
            holder.rrl_voice.setOnClickListener(view -> {
                txVoiceTTsAdapterPos = holder.getBindingAdapterPosition();
                preStopVoiceEngine();
                holder.rrl_voice.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A closed real-time recognizer switch cancels the start.
                        if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                            return;
                        }

                        if (ed_item_comment.getVisibility() != View.VISIBLE) {
                            ed_item_comment.setVisibility(View.VISIBLE);
                        }

                        X3LogUtils.e("ai_voice_", "开始语音识别111");
                        // The permission step lays out the comment area, starts the timer and the
                        // wave, and marks recognition as running.
                        itemRequestPermission(holder, holder.ll_comment_root, ed_item_comment, holder.rrl_voice, holder.iv_voice_stop, holder.ll_voice_recognize_progress, holder.rl_voice_rec_del, holder.awv_voice_wave, holder.ttv_voice_rec_big, questionBaseId);
                    }
                }, isVoiceRecognizIng ? 400L : 0L);

            });

            // Stopping makes the comment field visible and saves its trimmed text as the comment.
            holder.iv_voice_stop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ed_item_comment.getVisibility() != View.VISIBLE) {
                        ed_item_comment.setVisibility(View.VISIBLE);
                    }
                    // true tells stopVoiceRecoginze the stop was manual; the progress, wave and
                    // timer views are reset on the posted runnable.
                    stopVoiceRecoginze(true, holder.ll_voice_recognize_progress, holder.rl_voice_rec_del, holder.awv_voice_wave, holder.ttv_voice_rec_big, ed_item_comment);

                    String curCommentContentNew = ed_item_comment.getText().toString().trim();
                    // The trimmed text is saved, so surrounding whitespace from dictation is not
                    // kept.
                    cacheManager.saveComment(workBaseId, point.questionDetectionTempletSystemId, point.questionToItemId, point.questionBaseId, curCommentContentNew, false);
                    markSystemModified();
                }
            });

            holder.ll_ai_start_gen_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeated taps within the fast-click window are dropped, so a single request
                    // is started per tap.
                    if (X3Utils.isFastClickView(holder.ll_ai_start_gen_comment)) {
                        return;
                    }

                    // genComment checks both AI switches before setting the generating state.
                    genComment(holder, questionBaseId, point, ed_item_comment);
                }
            });


            holder.tv_ai_change_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (X3Utils.isFastClickView(holder.tv_ai_change_comment)) {
                        return;
                    }

                    // The change button starts the same request; the current text is sent unless
                    // the auto-comment tag is set.
                    genComment(holder, questionBaseId, point, ed_item_comment);
                }
            });

            holder.tv_ai_cancel_gen_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancelling returns to NO_DATA when the field is empty and to INITIAL when it
                    // has text, so the right button comes back.
                    if (X3StringUtils.isEmpty(ed_item_comment.getText().toString())) {
                        point.aiCommentGenerateStatus = AI_COMMENT_STATUS_NO_DATA;
                    } else {
                        point.aiCommentGenerateStatus = AI_COMMENT_STATUS_INITIAL;
                    }
                    point.lastAiGeneratedComment = null;

                    if (ed_item_comment.getVisibility() != View.VISIBLE) {
                        ed_item_comment.setVisibility(View.VISIBLE);
                    }
                    holder.hideCommentGenerating();
                    if (holder.tv_ai_cancel_gen_comment.getVisibility() != View.GONE) {
                        holder.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                    }
                    // The helper may already be gone because it is held weakly; in that case only
                    // the UI is reset.
                    AIGenCommentHelper tempChat = getAiCommentHelper(questionBaseId);

                    if (tempChat != null) {
                        // The helper's request is cancelled so a late result is not applied.
                        tempChat.cancleAiGenComment();
                    }
                    //停止动画
                    setAISpinning(questionBaseId, false);
                    // The spinner stops through a payload when the point is visible in dataList; a
                    // point missing from dataList gives -1 and no notify.
                    int adapterPos = getAdapterPositionForQuestionBaseId(questionBaseId);
                    if (adapterPos != -1) {
                        notifyItemChanged(adapterPos, new Payloads.AiSpinStateChanged(questionBaseId));
                    }

                }
            });


            {
                // Applies the helper's generating animation to the four labels on every bind, so
                // recycled holders keep it.
                AIGenCommentHelper.getInstance().setAiGenIngAnimation(holder.tv_ai_gen_label);
                AIGenCommentHelper.getInstance().setAiGenIngAnimation(holder.tv_identify_ing);
                AIGenCommentHelper.getInstance().setAiGenIngAnimation(holder.tv_rec_service_identify_ing);
                AIGenCommentHelper.getInstance().setAiGenIngAnimation(holder.tv_ai_change_comment);
            }

            // Restores the spinner from aiGenSpinningMap, so a row scrolled back into view keeps
            // showing an in-flight request.
            if (isAISpinning(questionBaseId)) {
                startSpin(holder.iv_status_circle);
            } else {
                stopSpin(holder.iv_status_circle);
            }

            // A non-empty comment still marked NO_DATA, such as a saved comment loaded from the
            // bean, is corrected to INITIAL before the buttons are restored.
            if (!X3StringUtils.isEmpty(commentText) && point.aiCommentGenerateStatus == AI_COMMENT_STATUS_NO_DATA) {
                point.aiCommentGenerateStatus = AI_COMMENT_STATUS_INITIAL;
                X3LogUtils.e("AiStatusDebug", "bindPoint 修正状态: qid=" + questionBaseId + " -1→0");
            }
            // Button visibility follows the status, but only when the per-user AI switch is on.
            holder.restoreAiCommentButtonState(point);


        }


    }

    // 根据 questionBaseId 实时查找数据源中最新的检测点数据
    private AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean getPointByQuestionBaseId(long questionBaseId) {
        // Finds the point by id among visible rows and also inside collapsed headers'
        // foldedChildItems, so callers still find folded points.
        if (dataList == null || dataList.isEmpty()) return null;
        for (AloneNewBean.ItemQuestionListBean item : dataList) {
            if (item.voiceRecognitionPoint != null && item.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                return item.voiceRecognitionPoint;
            }
            if ("SYSTEM_TITLE_FOLD".equals(item.voiceDataType) && item.foldedChildItems != null) {
                for (AloneNewBean.ItemQuestionListBean child : item.foldedChildItems) {
                    if (child.voiceRecognitionPoint != null && child.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                        return child.voiceRecognitionPoint;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取指定检测点的最新答案文字
     * 与 getCommentDisplayText 同一分层获取原则
     */
    private String getLatestAnswerForPoint(long questionBaseId, long systemId, long itemId) {
        // Same three-layer order as comments: draft, then cache under the given ids, then the bean
        // found by id. It returns "" when the id is nowhere.
        String draft = answerDrafts.get(questionBaseId);
        if (draft != null) return draft;
        String cached = cacheManager.getAnswer(workBaseId, systemId, itemId, questionBaseId);
        if (cached != null) return cached;
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = getPointByQuestionBaseId(questionBaseId);
        if (point != null) return X3StringUtils.getNoNUllStr(point.answer);
        return "";
    }

    /**
     * 用最新数据更新检测点并提交
     */
    final void updatePointInfoWithLatestData(long questionBaseId) {
        // Copies the latest answer, name and comment onto the point bean and submits it. Points
        // with an empty answer are skipped, so clearing an answer is not sent this way.
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point =
                getPointByQuestionBaseId(questionBaseId);
        if (point == null) {
            X3LogUtils.e("Adapter_UpdatePoint", "检测点未找到, questionBaseId=" + questionBaseId);
            return;
        }
        // 获取最新的原始答案
        String answer = getLatestAnswerForPoint(questionBaseId,
                point.questionDetectionTempletSystemId, point.questionToItemId);
        // Returns before any field is changed, so the bean keeps its previous answer.
        if (X3StringUtils.isEmpty(answer)) return;
        // 更新所有答案字段
        point.options = answer;
        // The same text goes into all three answer fields.
        point.inputText = answer;
        point.realUserAnswer = answer;
        // 优先使用缓存的 description
        String cachedName = pointNameCache.get(questionBaseId);
        if (cachedName != null) {
            // A cached rename replaces the description before submission.
            point.description = cachedName;
        }
        // 重新计算评价文本
        point.evaluation = getCommentDisplayText(point);
        // 提交
        X3VivioDetectionSingleBean singleBean = new X3VivioDetectionSingleBean();
        // Ids are sent as strings, built by appending to an empty string.
        singleBean.id = questionBaseId + "";
        singleBean.workBaseId = workBaseId + "";
        singleBean.question = point;
        // Submits the whole point bean, including the recomputed evaluation.
        VoiceDetectionHelper.updatePointInfo(singleBean);
        X3LogUtils.e("Adapter_UpdatePoint", "提交检测点更新: questionBaseId=" + questionBaseId
                + ", answer长度=" + answer.length());
    }

    /**
     * Empty answers get the neutral background with no status label. Otherwise the colour follows
     * the status: PASS green, MINOR yellow, MAJOR, DANGEROUS or any other value red.
     */
    private void updateAnswerStatusUI(PointViewHolder holder, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean aloneProvidedInfoBean, String answerString) {
        if(X3StringUtils.isEmpty(answerString)){
             holder.rl_point_answer.setBackgroundResource(R.drawable.x3_common_f5f5f7_10_bg);
             holder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.c333));

            if(holder.tv_point_status.getVisibility() != View.GONE){
                holder.tv_point_status.setVisibility(View.GONE);
            }
        } else {
            if (holder.tv_point_status.getVisibility() != View.VISIBLE) {
                holder.tv_point_status.setVisibility(View.VISIBLE);
            }
            if("PASS".equals(aloneProvidedInfoBean.questionBaseStatus)){
                holder.rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_normal_bg_r10);
                holder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_greed_common));
                holder.tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_greed_common));
            }else if("MINOR".equals(aloneProvidedInfoBean.questionBaseStatus)){
                holder.rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_minor_bg_r10);
                holder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_yellow_common));
                holder.tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_yellow_common));
            }else if("MAJOR".equals(aloneProvidedInfoBean.questionBaseStatus)
            || "DANGEROUS".equals(aloneProvidedInfoBean.questionBaseStatus)){
                holder.rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg_r10);
                holder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_red_common));
                holder.tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_red_common));
            }else {
                holder.rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg_r10);
                holder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_red_common));
                holder.tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(),R.color.bg_red_common));
            }
        }
    }

    /**
     * The hint row only starts its animations; startAllAnims also registers the holder as the
     * active one so hideRecognitionLoadingRow can stop it.
     */
    private void handleVoiceIdentifying(X3VivioDetectionSystemPointAdapter.VoiceIdentifyHolder voiceIdentifyHolder, int position) {
        voiceIdentifyHolder.startAllAnims();
    }

    /**
     * The listener is reset on every bind; it ignores fast repeat taps.
     */
    private void handleAddPointButton(AddPointButtonHolder addPointButtonHolder, int position) {
        addPointButtonHolder.tv_add_point.setOnClickListener(v -> {
            if (X3Utils.isFastClickView(v)) {
                return;
            }
            if (onAddPointClickListener != null) {
                onAddPointClickListener.onAddPointClick();
            }
        });
    }

    /**
     * 获取检测点评价的展示文案（三层优先级： 1. 评论草稿 2. 缓存的评论 3. 数据源原始值）
     */
    private String getCommentDisplayText(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point) {
        // A non-null draft wins, then the cache, then the bean evaluation. A non-empty bean value
        // is written into the cache, so later lookups find it there.
        if (point == null) {
            return "";
        }
        // 1. 点评草稿（内存）
        String draft = commentDrafts.get(point.questionBaseId);
        if (draft != null) {
            return draft;
        }
        // 2. 缓存的评论
        String cachedComment = cacheManager.getComment(
                workBaseId,
                point.questionDetectionTempletSystemId,
                point.questionToItemId,
                point.questionBaseId);
        // The cache may hold an empty string, which still wins over the bean.
        if (cachedComment != null) {
            return cachedComment;
        }
        // 3. 数据源原始值，非空时写入缓存
        String rawComment = X3StringUtils.getNoNUllStr(point.evaluation);
        // An empty evaluation is not cached, so later lookups keep reaching the bean.
        if (!X3StringUtils.isEmpty(rawComment)) {
             cacheManager.updateComment(
                    workBaseId,
                    point.questionDetectionTempletSystemId,
                    point.questionToItemId,
                    point.questionBaseId,
                    rawComment);
        }
        // Never null: getNoNUllStr maps a null evaluation to "".
        return rawComment;
    }

    /**
     * 生成AI评论
     */
    private void genComment(PointViewHolder holder,
                            long requestQuestionBaseId,
                            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean model,
                            EditText editText) {
        // Starts one AI comment request for a point. It first stops dictation, then requires both
        // AI switches, then marks the point generating, builds the request, shows the right
        // loading UI and registers a result callback keyed by the point id.
        X3LogUtils.e("aiCommentTag", "genComment进入: qid=" + requestQuestionBaseId);
        // 确保编辑框可见
        if (editText.getVisibility() != View.VISIBLE) {
            // The field is made visible before anything else so a later early return does not
            // leave it hidden.
            editText.setVisibility(View.VISIBLE);
        }

        // 检测点评结束语音识别
        stopVoiceRecoginze(true,
                holder.ll_voice_recognize_progress,
                holder.rl_voice_rec_del,
                holder.awv_voice_wave,
                holder.ttv_voice_rec_big,
                editText);

        // AI开关未开启，提前退出
        if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment")) {
            // With the rate switch closed, no state has been changed yet beyond stopping
            // dictation.
            X3LogUtils.e("aiCommentTag", "genComment提前退出: AiRateHelper未开启, qid=" + requestQuestionBaseId);
            return;
        }
        // AI_AUTO_COMMENT is set by triggerAiGenCommentOnAnswerChange just before it clicks the
        // button; a manual click leaves another value.
        String commentType = (String) holder.ll_ai_start_gen_comment.getTag(R.id.x3_choice_answer);

        // 是否可以一键生成评论
         boolean aiGenCommentEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", Boolean.FALSE);
        // With the per-user switch off, nothing is sent and no spinner was started.
        if (!aiGenCommentEnable) {
            X3LogUtils.e("aiCommentTag", "genComment提前退出: aiGenCommentEnable=false, qid=" + requestQuestionBaseId);
            return;
        }
        // Status 1 is set and spinning starts only once both switches above are on, so an early
        // return leaves no spinner running. 2 is only set when a result arrives.
        model.aiCommentGenerateStatus = AI_COMMENT_STATUS_GENERATING;
        setAISpinning(requestQuestionBaseId, true);
        startSpin(holder.iv_status_circle);

        AiGenCommentReqBean aiGenCommentReqBean = new AiGenCommentReqBean();
        // The request carries the current name and the readable status label.
        aiGenCommentReqBean.setQuestionBaseName(model.description);
        aiGenCommentReqBean.setQuestionBaseStatus(X3AloneUtilsHelper.getStatusDesContent(model.questionBaseStatus));
        //直接设置评论
        if(!"AI_AUTO_COMMENT".equals(commentType)){
            // A manual request sends the current comment so the model can revise it; an automatic
            // one leaves it out.
            aiGenCommentReqBean.setComment(editText.getText().toString().trim());
        }
        //清空评论标记
        holder.ll_ai_start_gen_comment.setTag(R.id.x3_choice_answer, "");

        //兜底值：若无本地答案，传空字符串，不传null
        X3VoiceLocalAnswerBean voiceLocalAnswerBean = VoiceDetectionHelper.getVoiceLocalAnswer(workBaseId, model.questionDetectionTempletSystemId, model.questionToItemId, model.questionBaseId);
        // The local answer, or "" when none was saved, becomes the request's options.
        aiGenCommentReqBean.setOptions(voiceLocalAnswerBean == null ? "" : voiceLocalAnswerBean.answer);

        String currentCommentText = editText.getText().toString().trim();
        X3LogUtils.e("AiCommentUI", "genComment: questionBaseId=" + requestQuestionBaseId
                + ", currentCommentText=[" + currentCommentText + "]"
                + ", isEmpty=" + X3StringUtils.isEmpty(currentCommentText)
                + ", commentType=" + commentType);
        // An empty comment gets the full overlay that hides the field; a non-empty one keeps the
        // field and shows cancel.
        if (X3StringUtils.isEmpty(currentCommentText)) {
            X3LogUtils.e("AiCommentUI", "genComment: 调用 showCommentGenerating()（评论为空）");
            holder.showCommentGenerating();
        } else {
            X3LogUtils.e("AiCommentUI", "genComment: 调用 showAiGeneratingLoading()（评论有内容）");
            holder.showAiGeneratingLoading();
        }
        //生成文本
        AIGenCommentHelper aiGenHelper = getOrCreateCommentHelper(requestQuestionBaseId);
        // The id is set again on every call because a reused helper keeps the id it had.
        aiGenHelper.setPointQuestionBaseId(requestQuestionBaseId);
        // Replaces any earlier listener on this helper, so the last request for a point owns the
        // callback.
        aiGenHelper.setAiGenCommentListener(new AIGenCommentHelper.GenerateAICommentListener() {
            @Override
            public void onGenerateAICommentListener(AiGenCommentResultBean aiGenCommentResultBean) {
                // Reads the id back from the helper, which holds the point this request was
                // started for.
                long callbackQuestionBaseId = aiGenHelper.getPointQuestionBaseId();
                X3LogUtils.e("aiCommentTag", "回调触发: qid=" + callbackQuestionBaseId
                        + ", resultBean=" + (aiGenCommentResultBean == null ? "null" : "非null")
                        + ", status=" + model.questionBaseStatus);
               //根据类型修改状态
               if ("PASS".equals(model.questionBaseStatus)) {
                   X3LogUtils.e("aiCommentTag", "回调提前退出: 状态已变为PASS, qid=" + callbackQuestionBaseId);
                   X3LogUtils.e("AiCommentUI", "AI评论返回忽略: questionBaseId=" + callbackQuestionBaseId + "（状态已变为PASS，请求已取消）");
                   // The result is dropped when the point turned PASS while generating; the
                   // spinner flag clears and the helper entry is removed, but no payload is sent.
                   setAISpinning(callbackQuestionBaseId, false);
                   aiGenHelperMap.remove(callbackQuestionBaseId);
                   return;
               } else {
                   // A null AI comment is treated as "".
                   String content = aiGenCommentResultBean.getAiComment() == null ? "" : aiGenCommentResultBean.getAiComment();
                   // Writing a draft makes the AI text win over older cached text on the next
                   // bind.
                   commentDrafts.put(model.questionBaseId, content);
                   model.aiCommentGenerateStatus = AI_COMMENT_STATUS_COMPLETED;
                   model.lastAiGeneratedComment = content; // 记录 AI 刚生成的内容
                   cacheManager.saveComment(workBaseId, model.questionDetectionTempletSystemId,
                           model.questionToItemId, model.questionBaseId, content, false);
                   markSystemModified();
                   // Resubmits the point so the new comment is sent right away.
                   updatePointInfoWithLatestData(callbackQuestionBaseId);

                   int pos = getAdapterPositionForQuestionBaseId(callbackQuestionBaseId);
                   X3LogUtils.e("aiCommentTag", "回调findPos: qid=" + callbackQuestionBaseId + ", pos=" + pos);
                   // An off-screen point only has its spinner flag cleared; the text reaches it
                   // through the draft on its next bind.
                   if (pos == RecyclerView.NO_POSITION) {
                       setAISpinning(callbackQuestionBaseId, false);
                       X3LogUtils.e("aiCommentTag", "回调提前退出: pos=NO_POSITION, qid=" + callbackQuestionBaseId);
                       X3LogUtils.e("ai_gen_helper", "" + requestQuestionBaseId + "在屏幕外");
                       return;
                   } else {
                       X3LogUtils.e("ai_gen_helper", "" + requestQuestionBaseId + " 333生成的内容 = " + aiGenCommentResultBean.getAiComment());
                       //修改旋转状态
                       setAISpinning(callbackQuestionBaseId, false);
                       X3LogUtils.e("aiCommentTag", "回调dispatch: notifyItemChanged pos=" + pos + ", AiSpinStateChanged+AiGenContentChanged");
                       // 先通知旋转状态变化
                       notifyItemChanged(pos, new Payloads.AiSpinStateChanged(callbackQuestionBaseId));
                       // 再通知内容变化
                       if (pos != RecyclerView.NO_POSITION) {
                           // AiGenContentChanged fills the field, binds a fresh watcher and shows
                           // the change button.
                           notifyItemChanged(pos, new Payloads.AiGenContentChanged(callbackQuestionBaseId));
                       }
                   }
                   //记录该检测点的AI评论生成标记
                   if (aiGenCommentEnable) {
                       // Marks this point's comment as AI-generated, so
                       // triggerAiGenCommentOnAnswerChange may regenerate it later.
                       SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + model.questionBaseId + "", "AI_GEN_COMMENT");
                   }
                   // The helper entry is released once the result is applied.
                   aiGenHelperMap.remove(callbackQuestionBaseId);
               }
            }
        });
        X3LogUtils.e("aiCommentTag", "genComment: generateAIComment调用, qid=" + requestQuestionBaseId);
        // The request is sent after the listener is set, so a fast result still finds it.
        aiGenHelper.generateAIComment(aiGenCommentReqBean);
        // The spinner flag is set again after the request starts.
        setAISpinning(requestQuestionBaseId, true);

        if (aiGenCommentEnable) {
            String currentTag = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + model.questionBaseId + "", "");
            // AI_GEN_COMMENT_ING means the request came from triggerAiGenCommentOnAnswerChange;
            // then cancel shows the plain cancel label and the start button becomes invisible
            // while keeping its space.
            if ("AI_GEN_COMMENT_ING".equals(currentTag)) {
                holder.tv_ai_cancel_gen_comment.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_cancel_info));
                if(holder.ll_ai_start_gen_comment.getVisibility() != View.INVISIBLE){
                    holder.ll_ai_start_gen_comment.setVisibility(View.INVISIBLE);
                }
            } else {
                // Other requests show the AI cancel label and keep the start button visible.
                holder.tv_ai_cancel_gen_comment.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_ai_gen_cancle_comment_label));
                if(holder.ll_ai_start_gen_comment.getVisibility() != View.VISIBLE){
                    holder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                    X3LogUtils.e("ui_debug", "33333333");
                }
            }
            if(holder.tv_ai_cancel_gen_comment.getVisibility() != View.VISIBLE){
                holder.tv_ai_cancel_gen_comment.setVisibility(View.VISIBLE);
            }
        }
        // The change button is always hidden while a request is running.
        if(holder.tv_ai_change_comment.getVisibility() != View.GONE){
            holder.tv_ai_change_comment.setVisibility(View.GONE);
        }
        int pos = getAdapterPositionForQuestionBaseId(requestQuestionBaseId);
        // Spinner state goes through a payload so only the status circle is touched.
        if (pos != RecyclerView.NO_POSITION) {
            notifyItemChanged(pos, new Payloads.AiSpinStateChanged(requestQuestionBaseId));
        }

    }

    /**
     * Holder for the button row appended after the data when setShowAddPointButton(true) is in
     * effect.
     */
    public class AddPointButtonHolder extends RecyclerView.ViewHolder {

        TextView tv_add_point;

        public AddPointButtonHolder(@NonNull View itemView) {
            super(itemView);
            tv_add_point = itemView.findViewById(R.id.tv_add_point);
        }
    }

    /**
     * 重新加载所有可见区域的九宫格图片
     */
    private void reloadVisibleImages() {
        // 在主线程执行刷新
        new Handler(Looper.getMainLooper()).post(() -> {
            // 清理已回收的引用
            nineGridViews.removeIf(ref -> ref.get() == null);

            // Counts only grids that are currently shown; hidden ones keep their images until
            // their next bind.
            int count = 0;
            for (WeakReference<X3NineGridView> ref : nineGridViews) {
                X3NineGridView gridView = ref.get();
                if (gridView != null && gridView.isShown()) {
                    // Runs on the main looper after scrolling stops, when the static isScrolling
                    // flag is false, so images load normally.
                    gridView.reloadCurrentImages();
                    count++;
                }
            }
            X3LogUtils.e("ScrollState", "重新加载了 " + count + " 个九宫格的图片");
        });
    }

    /**
     * 获取单例的优化图片加载器，所有 X3NineGridView 共享同一个实例
     */
    private static X3NineGridView.ImageLoader getOptimizedImageLoader() {
        // Lazily made on first use and then shared by every nine-grid.
        if (sOptimizedImageLoader == null) {
            sOptimizedImageLoader = new X3NineGridView.ImageLoader() {
                @Override
                public void load(ImageView imageView, String url, String appendGlideImageKey) {
                    // Passes the current static isScrolling flag on each call, so a grid loading
                    // during a fling takes the scrolling path.
                    X3GlideNewUtils.loadNineGridImage(imageView, url, appendGlideImageKey, isScrolling, R.mipmap.x3_holder_small_img);
                }

                @Override
                public void clear(ImageView imageView) {
                    X3GlideNewUtils.clearImage(imageView);
                }
            };
        }
        return sOptimizedImageLoader;
    }

    /**
     * 从 bean 的 voiceDetectionPicList 中移除指定 id 的照片
     */
    private void removePhotoFromBean(AloneNewBean.ItemQuestionListBean insid, long id) {
        for (int i = 0; i < insid.voiceDetectionPicList.size(); i++) {
            if (insid.voiceDetectionPicList.get(i).locResourceNineGridId == id) {
                insid.voiceDetectionPicList.remove(i);
                break;
            }
        }
    }

    /**
     * 统一应用停止语音后的progress/wave/timer UI状态
     */
    private void applyVoiceStopUI(PointViewHolder point, boolean removeHandler) {
        // Shortcut that passes the holder's own voice views to stopVoiceRecoginze.
        stopVoiceRecoginze(removeHandler, point.ll_voice_recognize_progress, point.rl_voice_rec_del,
                point.awv_voice_wave, point.ttv_voice_rec_big, point.ed_item_comment);
    }

    /**
     * 快速标识停止语音引擎
     */
    private void stopVoiceEngine() {
        // Only clears the flag; the views are reset separately by stopVoiceRecoginze.
        isVoiceRecognizIng = false;
    }

    private void preStopVoiceEngine() {

    }

    private void stopVoiceRecoginze(boolean isShowCommentText, LinearLayout ll_voice_recognize_progress, RelativeLayout rl_voice_rec_del, AudioVoiceWaveView awv_voice_wave, X3TimerTextView ttv_voice_rec_big, EditText ed_item_comment) {
        // The flag clears at once, before the posted UI work, so a quick tap on the voice button
        // does not wait the extra 400 ms.
        isVoiceRecognizIng = false;
        // The view changes run on voiceHandler, after anything already queued there.
        voiceHandler.post(() -> {
            if (ll_voice_recognize_progress.getVisibility() != View.GONE) {
                ll_voice_recognize_progress.setVisibility(View.GONE);
            }

            if (rl_voice_rec_del.getVisibility() != View.VISIBLE) {
                rl_voice_rec_del.setVisibility(View.VISIBLE);
            }
            // Removes everything still queued on voiceHandler, including the wave start posted 100
            // ms after a session began, so a quick stop cannot restart the wave.
            voiceHandler.removeCallbacksAndMessages(null);

            awv_voice_wave.resetWave();
            ttv_voice_rec_big.reset();
            // The timer is reset and then stopped, so it shows zero when recording resumes.
            ttv_voice_rec_big.stop();
            if (ed_item_comment.getVisibility() != View.VISIBLE) {
                ed_item_comment.setVisibility(View.VISIBLE);
            }
        });
    }

    private void handleVoiceRecognize(LinearLayout ll_voice_recognize_progress, RelativeLayout rl_voice_rec_del, AudioVoiceWaveView awv_voice_wave, EditText ed_item_comment, X3TimerTextView ttv_voice_rec_big, long questionBaseId) {
        // Sets the flag that the voice button and interruptVoiceRecogniz both check.
        isVoiceRecognizIng = true;

        XXPermissions.with(mContext)
                // 申请单个权限
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            return;
                        }

                        voiceHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ed_item_comment.getVisibility() != View.VISIBLE) {
                                    ed_item_comment.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        //显示已有评论信息
                        voiceHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ed_item_comment.getVisibility() != View.VISIBLE) {
                                    ed_item_comment.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // On denial the field is made visible again and the app's permission page
                        // is opened.
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    /**
     * Requests recording and media permissions. On full grant it lays out the comment area, hides
     * the delete area, shows the progress bar, starts the timer and the wave, and marks
     * recognition running. A partial grant only makes the field visible again.
     */
    private void itemRequestPermission(PointViewHolder holder, LinearLayout vg, EditText ed_item_comment, View iv_voice_rec, View itemView, LinearLayout ll_voice_recognize_progress, RelativeLayout rl_voice_rec_del, AudioVoiceWaveView awv_voice_wave, X3TimerTextView ttv_voice_rec_big, long questionBaseId) {
        //先申请权限，再显示语音输入界面并启动波浪线
        String[] permissions = new String[]{"android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO"};

        XXPermissions.with(mContext)
                .permission("android.permission.RECORD_AUDIO")
                .permission(permissions)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when some permission was not granted; nothing is started
                        // then.
                        if (!all) {
                            voiceHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ed_item_comment.getVisibility() != View.VISIBLE) {
                                        ed_item_comment.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            return;
                        }

                        // An empty comment hides the field but keeps its space, and pins the
                        // comment root to the top.
                        if (X3StringUtils.isEmpty(ed_item_comment.getText().toString())) {
                            if (ed_item_comment.getVisibility() != View.INVISIBLE) {
                                ed_item_comment.setVisibility(View.INVISIBLE);
                            }

                            RelativeLayout.LayoutParams paramsvg = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            paramsvg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            vg.setLayoutParams(paramsvg);
                        } else {
                            // With text and the per-user AI switch off, the field goes to the top
                            // and the root below it.
                            if (!(Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false)) {
                                RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                ed_item_comment.setLayoutParams(relativeLayout);
                                // The rule placing the root below the field is applied one frame
                                // later, after the field has taken its new layout.
                                ed_item_comment.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RelativeLayout.LayoutParams paramsvg = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        paramsvg.addRule(RelativeLayout.BELOW, ed_item_comment.getId());
                                        paramsvg.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                                        vg.setLayoutParams(paramsvg);
                                    }
                                });
                            }
                        }

                        // The delete area and the progress bar swap places while recording.
                        if (rl_voice_rec_del.getVisibility() != View.GONE) {
                            rl_voice_rec_del.setVisibility(View.GONE);
                        }

                        if (ll_voice_recognize_progress.getVisibility() != View.VISIBLE) {
                            ll_voice_recognize_progress.setVisibility(View.VISIBLE);
                        }
                        // Remembers this holder so interruptVoiceRecogniz can reset it directly.
                        currentVoiceVH = new WeakReference<>(holder);

                        // The wave starts 100 ms after the progress bar appears. Because this
                        // runnable sits on voiceHandler, a stop within that window removes it.
                        voiceHandler.postDelayed(() -> {
                            if (awv_voice_wave != null) {
                                X3LogUtils.e("ai_voice_", "开始启动波浪线");
                                awv_voice_wave.startAutoScroll();
                            }
                        }, 100);
                        // The timer starts right away, before the wave.
                        ttv_voice_rec_big.start();

                        // Sets isVoiceRecognizIng to true.
                        handleVoiceRecognize(ll_voice_recognize_progress, rl_voice_rec_del, awv_voice_wave, ed_item_comment, ttv_voice_rec_big, questionBaseId);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        //显示已有评论信息
                        voiceHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ed_item_comment.getVisibility() != View.VISIBLE) {
                                    ed_item_comment.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        // A denial makes the field visible again and opens the permission settings
                        // page.
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    /**
     * 判断当前节点是否需要请求推荐服务
     *
     * @param point 当前节点数据
     * @return 如果满足条件返回 true
     */
    private boolean shouldRequestRecommendService(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point) {
        if (point == null) {
            return false;
        }

        // 已经提交的不请求
        if (point.serverStatus) {
            return false;
        }

        // 判断是否已有推荐结果
        if (point.processRecommendedServicesOnly4VivioList != null
                && !point.processRecommendedServicesOnly4VivioList.isEmpty()) {
            return false;
        }

        // 状态为 PASS 时不请求
        if ("PASS".equals(point.questionBaseStatus)) {
            return false;
        }
        return true;
    }

    /**
     * 判断指定检测点是否正在进行AI生成评论
     *
     * @param questionBaseId 检测点唯一id
     * @return true表示正在生成中
     */
    private boolean isAISpinning(long questionBaseId) {
        // A point with no entry counts as not spinning.
        Boolean value = aiGenSpinningMap.get(questionBaseId);
        boolean spinning = value != null && value;
        X3LogUtils.e(TAG_AI_GEN_HELPER, questionBaseId + " 判断是否在加载中 处理评论的动画UI状态 " + spinning);
        return spinning;
    }

    /**
     * 设置指定检测点的AI生成中状态
     *
     * @param questionBaseId 检测点唯一id
     * @param spinning       true表示开始生成，false表示停止
     */
    private void setAISpinning(long questionBaseId, boolean spinning) {
        X3LogUtils.e(TAG_AI_GEN_HELPER, questionBaseId + " 设置动画状态");
        // Entries are kept as false rather than removed, so the map holds every point that ever
        // spun.
        aiGenSpinningMap.put(questionBaseId, spinning);
    }

    /**
     * 开始旋转动画（基于 ObjectAnimator）
     */
    private void startSpin(ImageView icon) {
        // Reuses the animator stored on the view and does nothing if it is already running.
        // Otherwise it resets the rotation to zero and starts again, so repeated calls never stack
        // animators.
        Object tag = icon.getTag(R.id.x3_tag_voice_comment_ai_animator);
        if (tag instanceof ObjectAnimator) {
            ObjectAnimator current = (ObjectAnimator) tag;
            if (current.isRunning()) return;
        }
        ObjectAnimator animator;
        if (tag instanceof ObjectAnimator) {
            animator = (ObjectAnimator) tag;
        } else {
            animator = ObjectAnimator.ofFloat(icon, View.ROTATION, 0f, 360f);
            // One full turn every 800 ms, repeated forever, at a constant speed.
            animator.setDuration(800);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            icon.setTag(R.id.x3_tag_voice_comment_ai_animator, animator);
        }
        // 重置旋转角度
        icon.setRotation(0f);
        animator.start();
        // 标记当前处于动画中
        icon.setTag(R.id.x3_tag_voice_comment_ai_animating, true);
    }

    /**
     * 停止旋转动画
     */
    private void stopSpin(ImageView icon) {
        // Cancels the stored animator but keeps it in the tag for reuse, clears any view animation
        // and resets the rotation to zero.
        Object tag = icon.getTag(R.id.x3_tag_voice_comment_ai_animator);
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }
        icon.animate().cancel();
        icon.clearAnimation();
        icon.setRotation(0f);
        // 标记动画已停止
        icon.setTag(R.id.x3_tag_voice_comment_ai_animating, false);
    }

    /**
     * 为指定问题获取或创建 AIGenCommentHelper，以 questionBaseId 为键
     */
    private AIGenCommentHelper getOrCreateCommentHelper(long questionBaseId) {
        // Returns the live helper for this point or makes a new one. Because the map holds it
        // weakly, a collected helper is replaced on the next call.
        WeakReference<AIGenCommentHelper> helperRef = aiGenHelperMap.get(questionBaseId);
        AIGenCommentHelper helper = helperRef != null ? helperRef.get() : null;
        if (helper == null) {
            helper = new AIGenCommentHelper();
            helper.setPointQuestionBaseId(questionBaseId);
            aiGenHelperMap.put(questionBaseId, new WeakReference<>(helper));
        }
        return helper;
    }

    /**
     * 获取指定问题的 AIGenCommentHelper（可能为 null）
     */
    private AIGenCommentHelper getAiCommentHelper(long questionBaseId) {
        // Returns null when there is no entry or the helper was collected; callers must check.
        WeakReference<AIGenCommentHelper> ref = aiGenHelperMap.get(questionBaseId);
        return ref != null ? ref.get() : null;
    }

    /**
     * 在 dataList 中查找指定 questionBaseId 的 POINT 类型数据项的位置
     *
     * @param questionBaseId 点位唯一ID
     * @return 在 dataList 中的位置，找不到返回 -1
     */
    private int findPointAnswerInfoAdapterPosByQuestionId(long questionBaseId) {
        // Returns the dataList index of the first POINT row whose row-level questionBaseId
        // matches, or -1. Folded children are not searched.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).questionBaseId == questionBaseId && "POINT".equals(dataList.get(i).voiceDataType)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the point's visible index, then walks upward to the nearest SYSTEM_TITLE_FOLD. It
     * returns -1 when the point is not visible or no header is above it.
     */
    private int findParentFoldDataIndex(long questionBaseId) {
        int pointDataIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).questionBaseId == questionBaseId
                    && "POINT".equals(dataList.get(i).voiceDataType)) {
                pointDataIndex = i;
                break;
            }
        }
        if (pointDataIndex == -1) {
            return -1;
        }
        // 向前搜索最近的 SYSTEM_TITLE_FOLD
        for (int i = pointDataIndex - 1; i >= 0; i--) {
            if ("SYSTEM_TITLE_FOLD".equals(dataList.get(i).voiceDataType)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the header's children from foldedChildItems when it is collapsed and from the live
     * range otherwise. It returns false at the first unanswered point and also when there is no
     * point at all; three points with one blank give false.
     */
    private boolean areAllChildPointsAnswered(int syntaxLocFold) {
        AloneNewBean.ItemQuestionListBean fold = dataList.get(syntaxLocFold);
        List<AloneNewBean.ItemQuestionListBean> children;
        if (Boolean.TRUE.equals(fold.isSystemFold) && fold.foldedChildItems != null) {
            children = fold.foldedChildItems;
        } else {
            int[] range = getFoldChildRange(syntaxLocFold);
            children = dataList.subList(range[0], range[1]);
        }
        boolean hasPoint = false;
        for (AloneNewBean.ItemQuestionListBean item : children) {
            if (!"POINT".equals(item.voiceDataType)) continue;
            if (item.voiceRecognitionPoint == null) continue;
            hasPoint = true;
            String answer = getLatestAnswerForPoint(item.questionBaseId,
                    item.voiceRecognitionPoint.questionDetectionTempletSystemId,
                    item.voiceRecognitionPoint.questionToItemId);
            if (X3StringUtils.isEmpty(answer)) return false;
        }
        // hasPoint makes a header with no points count as not finished.
        return hasPoint;
    }

    /**
     * Recomputes one header's finished state after a point's answer changed, and sends it as a
     * payload so only the icon and label are updated.
     */
    private void refreshParentFoldAnswerStatus(long questionBaseId) {
        int foldIdx = findParentFoldDataIndex(questionBaseId);
        if (foldIdx < 0) return;
        boolean allAnswered = areAllChildPointsAnswered(foldIdx);
        int listPos = foldIdx;
        // A hint row at or before the header pushes it one adapter position down.
        if (showHintRow && foldIdx >= hintRowPosition) listPos++;
        notifyItemChanged(listPos, new Payloads.SystemAnswerStatusChanged(allAnswered));
    }

    /**
     * 回答点失去焦点时，判断是否需要触发AI推荐服务
     * 规则：内容或状态有变化且满足触发条件 → 展示 loading UI + 回调Activity请求推荐服务
     *
     * @param adapterPos        当前适配器位置
     * @param questionBaseId    检测点唯一id
     * @param questionDetectionTempletSystemId   系统id
     * @param questionDetectionTempletQuestionId    检测项id
     * @param point             当前节点数据
     * @param pointHolder       当前ViewHolder
     */
    private void handleAnswerFocusLostForAiRecommend(int adapterPos, long questionBaseId, long questionDetectionTempletSystemId,
                                                     long questionDetectionTempletQuestionId,
                                                     AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point,
                                                     PointViewHolder pointHolder) {
        // Runs on answer focus loss. It compares the text and status with the snapshot taken on
        // focus gain. On a change it drops the snapshot, and if the point qualifies it shows the
        // loading panel, asks the host for recommendations and tries an automatic AI comment.
        X3LogUtils.e(TAG, "handleAnswerFocusLostForAiRecommend 开始: questionBaseId=" + questionBaseId);
        if (pointHolder == null) {
            X3LogUtils.e(TAG, "pointHolder 为空，退出");
            return;
        }

        // Either snapshot may be null, as when focus was gained before any status was recorded;
        // both are read through getNoNUllStr below.
        String focusAnswerContentStr = focusAnswerContent.get(questionBaseId);
        String focusPointStatusStr = focusPointStatus.get(questionBaseId);
        String answerText = pointHolder.edt_point_answer.getText().toString();

        // 获取最新的问题数据
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean latestPoint =
                getPointByQuestionBaseId(questionBaseId);
        if (latestPoint == null) {
            X3LogUtils.e(TAG, "找不到检测点数据，退出: questionBaseId=" + questionBaseId);
            return;
        }
        String currentPointStatus = X3StringUtils.getNoNUllStr(latestPoint.questionBaseStatus);

        X3LogUtils.e(TAG, "焦点时内容: [" + focusAnswerContentStr + "], 当前内容: [" + answerText + "]");
        X3LogUtils.e(TAG, "焦点时状态: [" + focusPointStatusStr + "], 当前状态: [" + currentPointStatus + "]");

        // 检测内容和状态是否变化
        boolean contentChanged = !X3StringUtils.getNoNUllStr(focusAnswerContentStr).equals(X3StringUtils.getNoNUllStr(answerText));
        // A status change made from the popup while focused is enough to trigger, even with the
        // same text.
        boolean statusChanged = !X3StringUtils.getNoNUllStr(focusPointStatusStr).equals(currentPointStatus);

        // 如果内容和状态都没有变化，不触发
        if (!contentChanged && !statusChanged) {
            // With nothing changed the snapshot is kept, so the next focus gain replaces it.
            X3LogUtils.e(TAG, "内容和状态都没有变化，不触发 AI 推荐");
            return;
        }
        
        X3LogUtils.e(TAG, "检测到变化: contentChanged=" + contentChanged + ", statusChanged=" + statusChanged);

        // 清除焦点数据
        focusAnswerContent.remove(questionBaseId);
        // The snapshot is removed before the eligibility check, so even an ineligible change is
        // handled only once.
        focusPointStatus.remove(questionBaseId);

        X3LogUtils.e(TAG, "检测点状态: questionBaseStatus=" + latestPoint.questionBaseStatus
                + ", serverStatus=" + latestPoint.serverStatus
                + ", isLoadingRecommendService=" + latestPoint.isLoadingRecommendService
                + ", hasRecommendService=" + (latestPoint.processRecommendedServicesOnly4VivioList != null
                && !latestPoint.processRecommendedServicesOnly4VivioList.isEmpty()));

        // 判断当前节点是否满足触发条件
        if (!shouldTriggerAiRecommendOnFocusLost(latestPoint, answerText)) {
            // Empty answers, PASS status and a point already loading all stop here.
            X3LogUtils.e(TAG, "不满足触发条件，不触发 AI 推荐");
            return;
        }
        // 先显示 loading UI
        latestPoint.isLoadingRecommendService = true;
        // The loading flag is set before the callback, so a second trigger is refused while the
        // host works.
        pointHolder.showRecommendServiceLoading();
        X3LogUtils.e(TAG, "显示 loading UI 完成，准备回调 Activity");
        // 回调 Activity 发起推荐服务请求
        if (recommendListener != null) {
            X3LogUtils.e(TAG, "调用 recommendListener.onRequestAiRecommendService");
            recommendListener.onRequestAiRecommendService(questionDetectionTempletSystemId, questionDetectionTempletQuestionId,
                    questionBaseId, answerText, latestPoint.description, latestPoint.serverStatus,
                    latestPoint.evaluationStatus);
        } else {
            X3LogUtils.e(TAG, "recommendListener 为空，无法回调");
        }
        // Runs after the recommendation request; it checks its own flags and switches before
        // clicking the generate button.
        triggerAiGenCommentOnAnswerChange(questionBaseId, pointHolder);
        X3LogUtils.e(TAG, "焦点失去触发AI推荐完成: questionBaseId=" + questionBaseId
                + ", answer=" + answerText + ", status=" + latestPoint.questionBaseStatus);
    }

    /**
     * 触发 AI 推荐（答案状态变化时自动调用）
     * @param position 当前在 dataList 中的位置
     * @param detectionBean 当前检测点数据
     * @param cycleReExaminationNum 答案内容
     * @param pointHolder 对应的 ViewHolder；无 holder 传 null
     */
    private void triggerAiRecommendOnStatusChange(int position,
                                                  AloneNewBean.ItemQuestionListBean detectionBean,
                                                  String cycleReExaminationNum,
                                                  PointViewHolder pointHolder) {
        // Runs when the status popup picks a non-PASS status. It needs a non-empty answer and no
        // load in progress, then shows loading, asks the host for recommendations and tries an
        // automatic AI comment.
        if (detectionBean == null) {
            X3LogUtils.e("AiRecommend", "triggerAiRecommendOnStatusChange: detectionBean 为空");
            return;
        }

        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = detectionBean.voiceRecognitionPoint;
        if (point == null) {
            X3LogUtils.e("AiRecommend", "triggerAiRecommendOnStatusChange: detectionBean 为空");
            return;
        }

        long questionBaseId = point.questionBaseId;

        X3LogUtils.e("AiRecommend", "状态变化触发AI推荐: questionBaseId=" + questionBaseId + ", status=" + point.questionBaseStatus + ", answer=" + cycleReExaminationNum);

        // 检查答案是否为空
        if (X3StringUtils.isEmpty(cycleReExaminationNum)) {
            // Nothing starts for an empty answer, and the loading flag stays as it was.
            X3LogUtils.e("AiRecommend", "状态变化触发: 答案为空，不触发");
            return;
        }

        // 防重复触发：如果已经在加载中，不再触发
        if (point.isLoadingRecommendService) {
            // A load already running blocks a second one.
            X3LogUtils.e("AiRecommend", "状态变化触发: 正在加载推荐服务，不触发");
            return;
        }

        // 立即显示loading UI
        point.isLoadingRecommendService = true;
        // The holder may be null when called without a visible row; the flag alone records the
        // loading state.
        if (pointHolder != null) {
            pointHolder.showRecommendServiceLoading();
        }

        X3LogUtils.e("AiRecommend", "状态变化触发: 显示 loading UI 完成，准备回调 Activity");

        // 调用AI推荐方法
        if (recommendListener != null) {
            recommendListener.onRequestAiRecommendService(detectionBean.questionDetectionTempletSystemId, detectionBean.questionToItemId, questionBaseId, cycleReExaminationNum, point.description, point.serverStatus, point.evaluationStatus);
        } else {
            X3LogUtils.e("AiRecommend", "状态变化触发: recommendListener 为空，无法回调");
            // Without a listener the flag is reset so a later trigger is not blocked by a request
            // that was never sent.
            point.isLoadingRecommendService = false;
        }

        // 同时触发AI评论生成
        triggerAiGenCommentOnAnswerChange(questionBaseId, pointHolder);
    }

    /**
     * 处理状态变为 PASS 的情况：回调 Activity 处理推荐服务和评论，清理本地数据
     */
    private void handleStatusChangedToPass(int position,
                                           AloneNewBean.ItemQuestionListBean detectionBean,
                                           PointViewHolder pointHolder) {
        // Runs when a point turns PASS. It clears local recommendations and the comment, and
        // resets the AI state and buttons. The host is told only when something was loading or
        // present.
        if (detectionBean == null) {
            X3LogUtils.e("AiRecommend", "handleStatusChangedToPass: detectionBean 为空");
            return;
        }

        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = detectionBean.voiceRecognitionPoint;
        if (point == null) {
            X3LogUtils.e("AiRecommend", "handleStatusChangedToPass: detectionBean 为空");
            return;
        }

        long questionBaseId = point.questionBaseId;
        long questionToItemId = detectionBean.questionToItemId;

        X3LogUtils.e("AiRecommend", "状态变为PASS，处理推荐服务和评论: questionBaseId=" + questionBaseId + ", questionToItemId=" + questionToItemId + ", isLoadingRecommendService=" + point.isLoadingRecommendService + ", hasRecommendService=" + (point.processRecommendedServicesOnly4VivioList != null && !point.processRecommendedServicesOnly4VivioList.isEmpty()) + ", isLoadingComment=" + point.isLoadingComment + ", hasComment=" + !X3StringUtils.isEmpty(point.evaluation));

        // 1. 清理推荐服务的本地数据（即使不在 loading 状态，如果本地有值就清理）
        boolean wasLoading = point.isLoadingRecommendService;
        // Loading and the existence of services are captured before clearing, because they decide
        // the callback.
        point.isLoadingRecommendService = false;
        boolean hasService = point.processRecommendedServicesOnly4VivioList != null && !point.processRecommendedServicesOnly4VivioList.isEmpty();
        if (point.processRecommendedServicesOnly4VivioList != null) {
            // The list is cleared in place, so every holder bound to it sees it empty.
            point.processRecommendedServicesOnly4VivioList.clear();
        }

        if (pointHolder != null) {
            // Rebinding with the emptied list shows the empty add state.
            pointHolder.hideRecommendServiceLoading();
            pointHolder.bindRecommendService(point.processRecommendedServicesOnly4VivioList);
        }

        // 2. 清理评论的本地数据（即使不在 loading 状态，如果本地有值就清理）
        boolean wasCommentLoading = point.isLoadingComment;
        // The comment loading flag and evaluation are cleared the same way.
        point.isLoadingComment = false;
        boolean hasCommentData = !X3StringUtils.isEmpty(point.evaluation);
        // 取消评论生成，清空评论数据
        point.evaluation = "";
        // NO_DATA hides every AI comment button on the next restore.
        point.aiCommentGenerateStatus = AI_COMMENT_STATUS_NO_DATA;
        point.lastAiGeneratedComment = null;

        if (pointHolder != null) {
            pointHolder.hideCommentGenerating();
            // 清空评论输入框和相关UI
            if (pointHolder.ed_item_comment != null) {
                // The clear is guarded so the comment watcher neither stores a draft nor marks a
                // manual edit.
                pointHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, true);
                pointHolder.ed_item_comment.setText("");
                pointHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, false);
                pointHolder.updateCommentLayout("");
            }
            if (pointHolder.tv_ai_change_comment != null && pointHolder.tv_ai_change_comment.getVisibility() != View.GONE) {
                pointHolder.tv_ai_change_comment.setVisibility(View.GONE);
            }
            if (pointHolder.ll_ai_start_gen_comment != null && pointHolder.ll_ai_start_gen_comment.getVisibility() != View.GONE) {
                pointHolder.ll_ai_start_gen_comment.setVisibility(View.GONE);
            }
            if (pointHolder.tv_ai_cancel_gen_comment != null && pointHolder.tv_ai_cancel_gen_comment.getVisibility() != View.GONE) {
                pointHolder.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
            }
        }

        // 3. 清理本地评论缓存
        commentDrafts.remove(questionBaseId);

        X3LogUtils.e("AiRecommend", "状态变为PASS，本地数据已清理: wasServiceLoading=" + wasLoading + ", hadServices=" + hasService + ", wasCommentLoading=" + wasCommentLoading + ", hadComment=" + hasCommentData);

        // 4. 判断是否需要回调 Activity（只有之前在 loading 或有数据时才回调）
        boolean needCallback = wasLoading || hasService || wasCommentLoading || hasCommentData;
        // Example: not loading, no services and an empty evaluation means the host has nothing to
        // delete and is not called.
        if (!needCallback) {
            X3LogUtils.e("AiRecommend", "状态变为PASS，无需回调（既不在loading也没有数据）");
            return;
        }

        // 5. 回调 Activity 删除推荐服务和评论
        if (recommendListener != null) {
            X3LogUtils.e("AiRecommend", "状态变为PASS，回调 Activity 删除推荐服务和评论: questionBaseId=" + questionBaseId);
            recommendListener.onStatusChangedToPassDeleteRecommendServices(position, questionBaseId, questionToItemId);
        } else {
            X3LogUtils.e("AiRecommend", "状态变为PASS，recommendListener 为空，无法回调");
        }
    }

    /**
     * 判断答案是否应该触发AI推荐
     * @param point 检测点数据
     * @param answer 答案内容
     * @return 是否应该触发
     */
    private boolean shouldTriggerAiRecommendOnFocusLost(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point, String answer) {
        // Three conditions, checked in order: a non-empty answer, a status other than PASS, and no
        // load in progress. A null point is refused first.
        if (point == null) {
            X3LogUtils.e("AiRecommend", "shouldTrigger: point 为空");
            return false;
        }

        // 条件1：答案不是空的
        if (X3StringUtils.isEmpty(answer)) {
            X3LogUtils.e("AiRecommend", "shouldTrigger: 答案为空，不触发");
            return false;
        }

        // 条件2：答案状态不是 PASS（正常）
        String status = point.questionBaseStatus;
        if ("PASS".equals(status)) {
            X3LogUtils.e("AiRecommend", "shouldTrigger: 答案状态为 PASS（正常），不触发");
            return false;
        }

        // 条件3：没有正在加载推荐服务
        if (point.isLoadingRecommendService) {
            X3LogUtils.e("AiRecommend", "shouldTrigger: 正在加载推荐服务，不触发");
            return false;
        }

        X3LogUtils.e("AiRecommend", "shouldTrigger: 满足所有条件，触发 AI 推荐");
        return true;
    }


    /**
     * 触发AI评论生成
     * @param questionBaseId 检测点ID
     * @param pointHolder 对应的 ViewHolder
     */
    private void triggerAiGenCommentOnAnswerChange(long questionBaseId, PointViewHolder pointHolder) {
        // Starts AI comment generation for a point by clicking its generate button, unless the
        // comment was edited by hand or the AI switch is closed. Needs a holder whose comment
        // section is inflated.
        if (pointHolder == null) {
            X3LogUtils.e("AiComment", "triggerAiGenComment: pointHolder 为空");
            return;
        }

        if (pointHolder.ll_ai_start_gen_comment == null) {
            X3LogUtils.e("AiComment", "triggerAiGenComment: ll_ai_start_gen_comment 为空");
            return;
        }

        // 检查当前检测点评论状态
        String commentKey = "AI_COMMENT_KEY" + workBaseId + "" + questionBaseId + "";
        // Reads the per-point flag kept in SpHelper by the comment watchers.
        String aiGenComment = (String) SpHelper.getData(commentKey, "");
        X3LogUtils.e("AiComment", "triggerAiGenComment: questionBaseId=" + questionBaseId + ", aiGenComment=" + aiGenComment);

        // 如果评论已经被手动编辑（不是初始状态也不是生成中状态），则不自动重新生成
        if (!X3StringUtils.isEmpty(aiGenComment) && !"AI_GEN_COMMENT".equals(aiGenComment) && !"AI_GEN_COMMENT_ING".equals(aiGenComment)) {
            // Any other non-empty flag, such as COMMENT_MANAL_EDITE, counts as a manual edit and
            // blocks regeneration.
            X3LogUtils.e("AiComment", "triggerAiGenComment: 评论已被手动编辑（" + aiGenComment + "），不自动重新生成");
            return;
        }

        // 检查 AI 评论分级功能是否开启
        if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment", false)) {
            // The two-argument check is used here, unlike the one-argument check inside
            // genComment.
            X3LogUtils.e("AiComment", "triggerAiGenComment: AI 评论分级开关未开启");
            return;
        }

        // 设置AUTO标记，触发AI评论生成
        pointHolder.ll_ai_start_gen_comment.setTag(R.id.x3_choice_answer, "AI_AUTO_COMMENT");
        // The generating flag is stored before the click so genComment shows the plain cancel
        // label.
        SpHelper.saveData(commentKey, "AI_GEN_COMMENT_ING");
        X3LogUtils.e("aiCommentTag", "triggerAiGen: performClick开始, qid=" + questionBaseId);
        // performClick runs the listener at once: the fast-click check, then genComment, which
        // reads the auto-comment tag set above. A click dropped as too fast leaves the tag and
        // flag set.
        pointHolder.ll_ai_start_gen_comment.performClick();
        X3LogUtils.e("aiCommentTag", "triggerAiGen: performClick结束, qid=" + questionBaseId);
        X3LogUtils.e("AiComment", "triggerAiGenComment: 触发评论重新生成 questionBaseId=" + questionBaseId);
    }

    /**
     * 处理答案清空检测（防抖500ms）
     * 规则：
     * 1. 答案从有值变为空值时，500ms 后检查是否需要删除推荐服务
     * 2. 如果没有推荐服务，取消删除
     * 3. 如果有推荐服务，执行删除
     * @param position adapter中的position
     * @param questionBaseId 检测点ID
     * @param currentAnswer 当前答案内容
     */
    private void handleAnswerClearDeleteRecommendServices(int position, long questionBaseId, String currentAnswer) {
        // 获取上次的答案内容
        String previousAnswer = previousAnswerContent.get(questionBaseId);
        // Records the new answer before comparing, so each call sees the answer from the previous
        // call. The baseline was seeded at first bind.
        previousAnswerContent.put(questionBaseId, currentAnswer);

        // Only a change from non-empty to empty schedules a task; every other change cancels any
        // pending one.
        boolean wasEmpty = X3StringUtils.isEmpty(previousAnswer);
        boolean isEmpty = X3StringUtils.isEmpty(currentAnswer);

        // 检测是否从有值变为空值
        if (!wasEmpty && isEmpty) {
            // 获取检测点数据
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = getPointByQuestionBaseId(questionBaseId);
            // A point that cannot be found has nothing to delete, so any pending task is
            // cancelled.
            if (point == null) {
                cancelPendingClearDeleteTask(questionBaseId);
                return;
            }

            // 检查是否有推荐服务
            boolean hasRecommendService = !X3StringUtils.isListEmpty(point.processRecommendedServicesOnly4VivioList);

            // 如果没有推荐服务，取消删除任务
            if (!hasRecommendService) {
                // A point without services needs no delete, so the task is cancelled rather than
                // left to run.
                cancelPendingClearDeleteTask(questionBaseId);
                return;
            }

            // 取消之前的延迟删除任务（如果有）
            cancelPendingClearDeleteTask(questionBaseId);

            // 创建新的延迟删除任务
            Runnable clearDeleteTask = () -> {
                // 清理 pending 映射
                pendingClearDeleteTasks.remove(questionBaseId);

                // 防抖期间检查用户是否重新输入了新内容
                // 检查草稿和缓存答案
                String latestDraft = answerDrafts.get(questionBaseId);
                if (latestDraft == null) {
                    // 使用默认值0获取缓存答案
                    String dbAnswer = cacheManager.getAnswer(workBaseId, 0L, 0L, questionBaseId);
                    if (!X3StringUtils.isEmpty(dbAnswer)) {
                        X3LogUtils.e("AnswerClearDelete", "防抖期间用户输入了新内容，取消删除: questionBaseId=" + questionBaseId);
                        return;
                    }
                } else if (!X3StringUtils.isEmpty(latestDraft)) {
                    X3LogUtils.e("AnswerClearDelete", "防抖期间用户输入了新内容，取消删除: questionBaseId=" + questionBaseId);
                    return;
                }

                // 重新获取检测点数据
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean latestPoint = getPointByQuestionBaseId(questionBaseId);

                // 再次检查推荐服务是否还存在
                if (latestPoint == null || X3StringUtils.isListEmpty(latestPoint.processRecommendedServicesOnly4VivioList)) {
                    // The task re-checks the services at run time because the host may have
                    // removed them in the meantime.
                    X3LogUtils.e("AnswerClearDelete", "防抖期间推荐服务已被删除，取消删除: questionBaseId=" + questionBaseId);
                    return;
                }

                if (recommendListener != null) {
                    X3LogUtils.e("AnswerClearDelete", "触发删除所有推荐服务: questionBaseId=" + questionBaseId + ", serviceCount=" + latestPoint.processRecommendedServicesOnly4VivioList.size());
                    // position is the dataList index captured when the row was bound.
                    recommendListener.onAnswerClearedDeleteAllRecommendServices(position, questionBaseId);
                }
            };

            // 保存任务并延迟执行
            pendingClearDeleteTasks.put(questionBaseId, clearDeleteTask);
            // The delay equals ANSWER_CLEAR_DELETE_DEBOUNCE_MS, written as a literal: typing again
            // within 500 ms cancels through the else branch above.
            answerClearDebounceHandler.postDelayed(clearDeleteTask, 500);

            X3LogUtils.e("AnswerClearDelete", "答案清空，安排删除任务（防抖500ms）: questionBaseId=" + questionBaseId);
        } else {
            // 答案没有变为空值，取消可能存在的删除任务
            cancelPendingClearDeleteTask(questionBaseId);
        }
    }

    /**
     * 取消待执行的清空删除任务
     */
    private void cancelPendingClearDeleteTask(long questionBaseId) {
        // Cancels the queued Runnable and forgets it; an id with no task is ignored.
        Runnable pendingTask = pendingClearDeleteTasks.get(questionBaseId);
        if (pendingTask != null) {
            answerClearDebounceHandler.removeCallbacks(pendingTask);
            pendingClearDeleteTasks.remove(questionBaseId);
        }
    }


    /**
     * The listener receives each focus gain on an answer or comment field, with the dataList index
     * captured at bind.
     */
    public void setOnInputFocusListener(OnInputFocusListener listener) {
        this.onInputFocusListener = listener;
    }

    /**
     * 根据 questionBaseId 获取检测点名称并显示编辑弹框
     * @param questionBaseId 检测点ID
     * @return 是否成功显示弹框（找到检测点并显示弹框）
     */
    public boolean showEditPointNameDialogByQuestionBaseId(long questionBaseId) {
        // Searches visible POINT rows only; a point inside a collapsed header returns false until
        // the header is expanded.
        if (dataList == null || dataList.isEmpty()) {
            return false;
        }

        // 遍历 dataList，找到对应的检测点
        int pointPosition = -1;
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = null;

        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                if (item.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                    pointPosition = i;
                    point = item.voiceRecognitionPoint;
                    break;
                }
            }
        }

        if (pointPosition == -1 || point == null) {
            X3LogUtils.e("EditPointName", "未找到检测点: questionBaseId=" + questionBaseId);
            return false;
        }

        // 获取当前名称
        String currentName = pointNameCache.get(questionBaseId);
        if (currentName == null) {
            currentName = X3StringUtils.getNoNUllStr(point.description);
        }

        // 显示编辑弹框
        showEditPointNameDialog(pointPosition, questionBaseId, currentName);
        return true;
    }

    public void setOnPointNameEditedListener(OnPointNameEditedListener listener) {
        this.onPointNameEditedListener = listener;
    }

    public void setOnPointNameStatusListener(OnPointNameStatusListener listener) {
        this.onPointNameStatusListener = listener;
    }

    public void setOnAnswerStatusListener(OnAnswerStatusListener listener) {
        this.onAnswerStatusListener = listener;
    }

    public void setOnUserAddPointDeleteListener(OnUserAddPointDeleteListener listener) {
        this.onUserAddPointDeleteListener = listener;
    }

    public void setOnDefaultPointOpListener(OnDefaultPointOpListener listener) {
        this.onDefaultPointOpListener = listener;
    }

    public void setOnSwipeDeleteListener(OnSwipeDeleteListener listener) {
        this.onSwipeDeleteListener = listener;
    }
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Prepares the inflater and starts warming one holder of each main type, so the first
        // screen can take holders from the queues.
        super.onAttachedToRecyclerView(recyclerView);
        if (asyncLayoutInflater == null && mContext != null) {
            asyncLayoutInflater = new AsyncLayoutInflater(mContext);
        }
        preCreatePointHolder(recyclerView);
        preCreateSystemHolder(recyclerView);
        X3LogUtils.e("⏱️AsyncInflate",
                "🚀 Adapter attached，开始预创建ViewHolder");
    }
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Drops warm holders and the inflater, then writes any counts still pending at once
        // instead of waiting for the debounce, so they are not lost.
        super.onDetachedFromRecyclerView(recyclerView);
        preCreatedPointHolders.clear();
        preCreatedSystemHolders.clear();
        isCreatingPointHolder.set(false);
        isCreatingSystemHolder.set(false);
        asyncLayoutInflater = null;
        systemAnswerCountHandler.removeCallbacksAndMessages(null);
        // The queued flush was removed on the line above, so it is run by hand here, before the
        // cache it reads is cleared.
        flushPendingSystemAnswerCounts();
        systemAnswerCountCache.clear();
        synchronized (pendingSaveSystemIds) {
            pendingSaveSystemIds.clear();
        }
        X3LogUtils.e("⏱️AsyncInflate",
                "🧹 Adapter detached，已清理预创建缓存");
    }
    /**
     * Replaces the contents of the existing list, so callers holding the reference from
     * getDataList see the new rows. It rebuilds the empty-name and empty-answer sets, reports both
     * states, writes the first count and refreshes everything.
     */
    public void changeDataList(List<AloneNewBean.ItemQuestionListBean> newList) {
        if (dataList != null) {
            dataList.clear();
        } else {
            dataList = new ArrayList<>();
        }
        if (!X3StringUtils.isListEmpty(newList)) {
            dataList.addAll(newList);
        }
        // Both sets are rebuilt from scratch using the same cache-first rules the binds use.
        emptyNamePointIds.clear();
        emptyAnswerPointIds.clear();
        for (AloneNewBean.ItemQuestionListBean item : dataList) {
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                long questionBaseId = item.voiceRecognitionPoint.questionBaseId;
                String pointName = pointNameCache.get(questionBaseId);
                if (pointName == null) {
                    pointName = item.voiceRecognitionPoint.description;
                }
                if (pointName == null || pointName.isEmpty()) {
                    emptyNamePointIds.add(questionBaseId);
                }
                String answer = answerDrafts.get(questionBaseId);
                if (answer == null) {
                    answer = cacheManager.getAnswer(workBaseId,
                        item.voiceRecognitionPoint.questionDetectionTempletSystemId,
                        item.voiceRecognitionPoint.questionToItemId,
                        questionBaseId);
                    if (answer == null) {
                        answer = X3StringUtils.getNoNUllStr(item.voiceRecognitionPoint.answer);
                    }
                }
                if (X3StringUtils.isEmpty(answer)) {
                    emptyAnswerPointIds.add(questionBaseId);
                }
            }
        }
        // The name listener is called unconditionally here, to set the baseline that later change
        // checks compare with.
        lastIsAllComplete = emptyNamePointIds.isEmpty();
        if (onPointNameStatusListener != null) {
            onPointNameStatusListener.onPointNameStatusChanged(lastIsAllComplete);
            X3LogUtils.e("PointNameStatus",
                "初始化统计: allComplete=" + lastIsAllComplete + ", emptyCount=" + emptyNamePointIds.size() + ", totalCount=" + dataList.size());
        }
        lastIsAllAnswerComplete = emptyAnswerPointIds.isEmpty();
        // A forced call so the host gets the counts for the new data.
        checkAndNotifyAnswerStatus(true);
        // Writes the new system's counts without waiting for the debounce.
        initCurrentSystemAnswerCount();
        // Positions the synthetic rows after the new data before refreshing.
        updateDynamicRowPositions();
        notifyDataSetChanged();
    }
    /**
     * Appends only rows whose key is not already present. POINT rows are keyed by questionBaseId
     * and SYSTEM_TITLE_PIC rows by systemId × 10000000 + itemId, so system 12 and item 345 give
     * 120000345. Other row types are skipped. It returns false only for empty input.
     */
    public boolean addNewPointsIncremental(List<AloneNewBean.ItemQuestionListBean> newList) {
        if (X3StringUtils.isListEmpty(newList)) {
            X3LogUtils.e("Adapter_Incremental", "新数据为空，不执行增量更新");
            return false;
        }
        Set<Long> existingIds = new HashSet<>();
        for (AloneNewBean.ItemQuestionListBean item : dataList) {
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                existingIds.add(item.voiceRecognitionPoint.questionBaseId);
            } else if ("SYSTEM_TITLE_PIC".equals(item.voiceDataType)) {
                // Existing keys come from visible rows only; a point hidden in a collapsed header
                // is not in the set.
                existingIds.add(item.questionDetectionTempletSystemId * 10000000L + item.questionToItemId);
            }
        }
        X3LogUtils.e("Adapter_Incremental", "现有数据量: " + dataList.size() + ", 现有ID数: " + existingIds.size());
        List<AloneNewBean.ItemQuestionListBean> trulyNewItems = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean item : newList) {
            long uniqueId;
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                uniqueId = item.voiceRecognitionPoint.questionBaseId;
            } else if ("SYSTEM_TITLE_PIC".equals(item.voiceDataType)) {
                uniqueId = item.questionDetectionTempletSystemId * 10000000L + item.questionToItemId;
            } else {
                // Rows of any other type, fold headers included, are never added this way.
                continue;
            }
            if (!existingIds.contains(uniqueId)) {
                trulyNewItems.add(item);
                X3LogUtils.e("Adapter_Incremental", "发现新增数据: id=" + uniqueId + ", type=" + item.voiceDataType);
            }
        }
        if (trulyNewItems.isEmpty()) {
            X3LogUtils.e("Adapter_Incremental", "没有新增数据，保持当前状态");
            // true with no inserts means the input was valid but already present.
            return true;
        }
        X3LogUtils.e("Adapter_Incremental", "检测到新增数据: " + trulyNewItems.size() + " 条");
        int oldDataLength = dataList.size();
        // New rows go to the end of dataList in input order, not under their owning system.
        dataList.addAll(trulyNewItems);
        for (AloneNewBean.ItemQuestionListBean item : trulyNewItems) {
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                long questionBaseId = item.voiceRecognitionPoint.questionBaseId;
                String pointName = pointNameCache.get(questionBaseId);
                if (pointName == null) {
                    pointName = item.voiceRecognitionPoint.description;
                }
                if (pointName == null || pointName.isEmpty()) {
                    emptyNamePointIds.add(questionBaseId);
                }
                String answer = answerDrafts.get(questionBaseId);
                if (answer == null) {
                    answer = cacheManager.getAnswer(workBaseId,
                        item.voiceRecognitionPoint.questionDetectionTempletSystemId,
                        item.voiceRecognitionPoint.questionToItemId,
                        questionBaseId);
                    if (answer == null) {
                        answer = X3StringUtils.getNoNUllStr(item.voiceRecognitionPoint.answer);
                    }
                }
                if (X3StringUtils.isEmpty(answer)) {
                    emptyAnswerPointIds.add(questionBaseId);
                }
            }
        }
        // Edge-triggered name check, then a forced answer check and an immediate count write.
        checkAndNotifyPointNameStatus();
        checkAndNotifyAnswerStatus(true);
        saveSystemAnswerCountImmediately();
        // The button is moved to just after the data. A hint that was at or after the old button
        // position is shifted by the number of new rows.
        if (showAddPointButton) {
            int oldAddButtonPosition = addPointButtonPosition;
            addPointButtonPosition = dataList.size();
            if (showHintRow && hintRowPosition >= oldAddButtonPosition) {
                hintRowPosition += trulyNewItems.size();
            }
            X3LogUtils.e("Adapter_Incremental", "添加按钮位置更新: " + oldAddButtonPosition + " -> " + addPointButtonPosition);
        }
        // The insert range starts at the old data length; both synthetic rows sat after the data
        // before the insert.
        notifyItemRangeInserted(oldDataLength, trulyNewItems.size());
        if (showAddPointButton) {
            int oldButtonAdapterPosition = oldDataLength;
            // Old and new button positions in adapter terms: for example, with ten old rows, three
            // new, no hint and the button shown, it moves from 10 to 13.
            if (showHintRow && hintRowPosition < oldDataLength) {
                oldButtonAdapterPosition++;
            }
            int newButtonAdapterPosition = dataList.size();
            if (showHintRow) {
                newButtonAdapterPosition++;
            }
            notifyItemMoved(oldButtonAdapterPosition, newButtonAdapterPosition);
            X3LogUtils.e("Adapter_Incremental", "通知按钮移动: adapter位置 " + oldButtonAdapterPosition + " -> " + newButtonAdapterPosition);
        }
        X3LogUtils.e("Adapter_Incremental", "✅ 增量更新完成: 插入位置=" + oldDataLength + ", 插入数量=" + trulyNewItems.size() + ", 新总数=" + dataList.size() + ", 最终总行数=" + getItemCount());
        return true;
    }
    /**
     * Returns the live list, not a copy; changes made to it by callers are seen by the adapter.
     */
    public List<AloneNewBean.ItemQuestionListBean> getDataList() {
        return dataList;
    }

    /**
     * Flattens folded groups: each header is followed by its stored children, so the result lists
     * every row whether visible or folded.
     */
    public List<AloneNewBean.ItemQuestionListBean> getFullDataList() {
        List<AloneNewBean.ItemQuestionListBean> fullList = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean item : dataList) {
            fullList.add(item);
            if ("SYSTEM_TITLE_FOLD".equals(item.voiceDataType) && item.foldedChildItems != null && !item.foldedChildItems.isEmpty()) {
                fullList.addAll(item.foldedChildItems);
            }
        }
        return fullList;
    }
    /**
     * Searches visible POINT rows and the points inside collapsed headers; it returns the row bean
     * rather than the inner point.
     */
    public AloneNewBean.ItemQuestionListBean findPointBeanByQuestionBaseId(long questionBaseId) {
        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                if (item.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                    return item;
                }
            } else if ("SYSTEM_TITLE_FOLD".equals(item.voiceDataType) && item.foldedChildItems != null) {
                for (AloneNewBean.ItemQuestionListBean foldedItem : item.foldedChildItems) {
                    if ("POINT".equals(foldedItem.voiceDataType) && foldedItem.voiceRecognitionPoint != null) {
                        if (foldedItem.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                            return foldedItem;
                        }
                    }
                }
            }
        }
        return null;
    }
    /**
     * Walks visible points and folded children in list order and reports the first empty answer. A
     * folded one carries its header's dataList index so the caller can expand it with
     * expandFoldAtIndex.
     */
    public UnansweredPointResult findFirstUnansweredPointInfo() {
        if (dataList == null || dataList.isEmpty()) {
            return UnansweredPointResult.ALL_ANSWERED;
        }
        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                String latestAnswer = getLatestAnswerForPoint(
                        item.voiceRecognitionPoint.questionBaseId,
                        item.voiceRecognitionPoint.questionDetectionTempletSystemId,
                        item.voiceRecognitionPoint.questionToItemId
                );
                if (X3StringUtils.isEmpty(latestAnswer)) {
                    return new UnansweredPointResult(item.voiceRecognitionPoint.questionBaseId, false, -1);
                }
            }
            if ("SYSTEM_TITLE_FOLD".equals(item.voiceDataType) && item.foldedChildItems != null && !item.foldedChildItems.isEmpty()) {
                for (AloneNewBean.ItemQuestionListBean foldedItem : item.foldedChildItems) {
                    if ("POINT".equals(foldedItem.voiceDataType) && foldedItem.voiceRecognitionPoint != null) {
                        String latestAnswer = getLatestAnswerForPoint(
                                foldedItem.voiceRecognitionPoint.questionBaseId,
                                foldedItem.voiceRecognitionPoint.questionDetectionTempletSystemId,
                                foldedItem.voiceRecognitionPoint.questionToItemId
                        );
                        if (X3StringUtils.isEmpty(latestAnswer)) {
                            return new UnansweredPointResult(foldedItem.voiceRecognitionPoint.questionBaseId, true, i);
                        }
                    }
                }
            }
        }
        return UnansweredPointResult.ALL_ANSWERED;
    }

    /**
     * Result of findFirstUnansweredPointInfo. foldDataIndex is -1 unless the point sits inside a
     * collapsed header.
     */
    public static class UnansweredPointResult {
        public final boolean allAnswered;
        public final long questionBaseId;
        public final boolean isFolded;
        public final int foldDataIndex;

        private UnansweredPointResult() {
            this.allAnswered = true;
            this.questionBaseId = 0;
            this.isFolded = false;
            this.foldDataIndex = -1;
        }

        private UnansweredPointResult(long questionBaseId, boolean isFolded, int foldDataIndex) {
            this.allAnswered = false;
            this.questionBaseId = questionBaseId;
            this.isFolded = isFolded;
            this.foldDataIndex = foldDataIndex;
        }

        /**
         * Shared instance for the all-answered case, with id 0, not folded and index -1.
         */
        static final UnansweredPointResult ALL_ANSWERED = new UnansweredPointResult();
    }
    /**
     * Expands a collapsed header by dataList index. It does nothing for other row types, for
     * headers already expanded, and for headers with no stored children.
     */
    public void expandFoldAtIndex(int foldDataIndex) {
        if (foldDataIndex < 0 || foldDataIndex >= dataList.size()) {
            return;
        }
        AloneNewBean.ItemQuestionListBean foldItem = dataList.get(foldDataIndex);
        if (!"SYSTEM_TITLE_FOLD".equals(foldItem.voiceDataType) || !foldItem.isSystemFold || foldItem.foldedChildItems == null || foldItem.foldedChildItems.isEmpty()) {
            return;
        }
        foldItem.isSystemFold = false;
        dataList.addAll(foldDataIndex + 1, foldItem.foldedChildItems);
        foldItem.foldedChildItems = null;
        // Rows after the header shift, so the synthetic rows move and the whole list refreshes;
        // the header's arrow follows on rebind.
        updateDynamicRowPositions();
        notifyDataSetChanged();
    }
    /**
     * Maps a visible point to its adapter position, adding one for each synthetic row at or before
     * its data index. With the hint at 4, a point at data index 6 is at adapter position 7. It
     * returns -1 when not visible.
     */
    public int getAdapterPositionForQuestionBaseId(long questionBaseId) {
        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                if (item.voiceRecognitionPoint.questionBaseId == questionBaseId) {
                    int adapterPosition = i;
                    if (showHintRow && i >= hintRowPosition) {
                        adapterPosition++;
                    }
                    if (showAddPointButton && i >= addPointButtonPosition) {
                        adapterPosition++;
                    }
                    return adapterPosition;
                }
            }
        }
        return -1;
    }

    /**
     * Maps an adapter position to its dataList index: while the hint row is shown, positions after
     * it are one ahead of dataList. NO_POSITION stays -1.
     */
    private int dataIndex(int position) {
        // Only the hint row is considered: with the hint at 3, position 5 gives 4 and position 3,
        // the hint itself, stays 3.
        return showHintRow && position > hintRowPosition ? position - 1 : position;
    }

    /**
     * 删除检测点结果（合并删除优化）
     */
    public static class RemovePointResult {
        /**
         * The success flag plus what was removed along with the point, so the caller can clean up
         * the matching system and fold data.
         */
        public boolean success;
        public boolean systemAlsoRemoved;
        public boolean foldAlsoRemoved;
        public long removedSystemId;
        public long removedItemId;

        public RemovePointResult(boolean success) {
            this.success = success;
            this.systemAlsoRemoved = false;
            this.foldAlsoRemoved = false;
            this.removedSystemId = 0;
            this.removedItemId = 0;
        }

    }

    /**
     * 删除检测点数据（合并删除优化）
     *
     * @param questionBaseId 检测点的questionBaseId
     * @return 删除结果，包含是否有系统被删除及相关ID
     */
    public RemovePointResult removePointByQuestionBaseId(long questionBaseId) {
        // Removes one visible point. If it was the only point under its system row, that row goes
        // too; if that also left the fold header with no points, visible or folded, the header
        // goes as well. Per-point caches are cleared and counts saved.
        RemovePointResult result = new RemovePointResult(false);

        if (dataList == null || dataList.isEmpty()) {
            return result;
        }

        // 1. 找到要删除的POINT项索引
        int pointIndex = -1;
        AloneNewBean.ItemQuestionListBean pointItem = null;

        for (int i = 0; i < dataList.size(); i++) {
            AloneNewBean.ItemQuestionListBean item = dataList.get(i);
            if ("POINT".equals(item.voiceDataType)) {
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point =
                        item.voiceRecognitionPoint;
                if (point != null && point.questionBaseId == questionBaseId) {
                    pointIndex = i;
                    pointItem = item;
                    break;
                }
            }
        }

        if (pointIndex == -1 || pointItem == null) {
            return result;
        }

        // 获取要删除的点所属的系统ID和系统itemId
        long systemId = pointItem.questionDetectionTempletSystemId;
        long systemItemId = pointItem.questionToItemId;

        // 2. 检查这个点所属的系统是否只有1个点（先找到系统，再统计同系统的点）
        // 找到这个点前面的SYSTEM
        int systemIndex = -1;
        // The owning system row is the nearest SYSTEM_TITLE_PIC above the point.
        for (int i = pointIndex - 1; i >= 0; i--) {
            if ("SYSTEM_TITLE_PIC".equals(dataList.get(i).voiceDataType)) {
                systemIndex = i;
                break;
            }
        }

        // 在这个SYSTEM下面统计POINT数量
        int systemPointCount = 0;
        // Counts POINT rows from the system row down to the next system row.
        if (systemIndex >= 0) {
            for (int i = systemIndex + 1; i < dataList.size(); i++) {
                AloneNewBean.ItemQuestionListBean item = dataList.get(i);
                if ("SYSTEM_TITLE_PIC".equals(item.voiceDataType)) {
                    break;
                }
                if ("POINT".equals(item.voiceDataType)) {
                    systemPointCount++;
                }
            }
        }

        // 3. 如果这个系统下面只有1个点，需要删除系统（合并删除优化）
        boolean shouldRemoveSystem = (systemPointCount <= 1 && systemIndex >= 0);

        // 4. 检查SYSTEM_TITLE_FOLD的处理逻辑
        boolean shouldRemoveFold = false;
        int foldIndex = -1;
        AloneNewBean.ItemQuestionListBean foldItem = null;

        // 找到systemIndex前面的SYSTEM_TITLE_FOLD
        if (systemIndex >= 0) {
            for (int i = systemIndex - 1; i >= 0; i--) {
                AloneNewBean.ItemQuestionListBean item = dataList.get(i);
                if ("SYSTEM_TITLE_FOLD".equals(item.voiceDataType)) {
                    foldIndex = i;
                    foldItem = item;
                    break;
                }
            }
        }

        // The fold is only considered when the system row is being removed.
        if (foldIndex >= 0 && shouldRemoveSystem) {
            // 当删除的是系统下的点时，检查fold下是否还有其他检测点
            boolean foldHasOtherPoints = false;

            // 检查fold下面是否还有其他检测点（除了要删除的这个点）
            for (int i = foldIndex + 1; i < dataList.size(); i++) {
                AloneNewBean.ItemQuestionListBean nextItem = dataList.get(i);
                if ("SYSTEM_TITLE_FOLD".equals(nextItem.voiceDataType)) {
                    break;
                }
                // Any other visible point between the header and the next header keeps the header.
                if ("POINT".equals(nextItem.voiceDataType) && i != pointIndex) {
                    // 找到了其他的检测点
                    foldHasOtherPoints = true;
                    break;
                }
            }

            // 列表中没有时，再检查已折叠的子项
            if (!foldHasOtherPoints && foldItem.foldedChildItems != null) {
                // Folded children hold points too; any of them keeps the header.
                for (Object child : foldItem.foldedChildItems) {
                    if ("POINT".equals(((AloneNewBean.ItemQuestionListBean) child).voiceDataType)) {
                        foldHasOtherPoints = true;
                        break;
                    }
                }
            }

            // 如果fold下面没有其他检测点了，也需要删除fold
            if (!foldHasOtherPoints) {
                shouldRemoveFold = true;
            }
        }

        // 5. 清理相关缓存和状态
        // 清理答案为空的缓存
        emptyAnswerPointIds.remove(questionBaseId);

        // 清理名称为空的缓存
        emptyNamePointIds.remove(questionBaseId);

        // 清理点名称缓存
        pointNameCache.remove(questionBaseId);

        // 清理评论草稿缓存
        commentDrafts.remove(questionBaseId);

        // 6. 从dataList中移除数据（合并删除优化）
        if (shouldRemoveSystem) {
            // 如果只有1个点，删除system和point（合并删除）
            result.systemAlsoRemoved = true;
            // Removals run from the highest index down — point, then system row, then header — so
            // each smaller index is still correct when it is used.
            result.removedSystemId = systemId;
            result.removedItemId = systemItemId;

            // 删除POINT item
            dataList.remove(pointIndex);

            // 删除SYSTEM item
            dataList.remove(systemIndex);

            if (shouldRemoveFold) {
                result.foldAlsoRemoved = true;

                // 如果fold需要删除，清空其折叠的子项
                if (foldItem.foldedChildItems != null) {
                    foldItem.foldedChildItems = null;
                }
                // foldIndex is below systemIndex, so it is still valid after the two removals
                // above.
                dataList.remove(foldIndex);
            }

        } else {
            // 如果系统下还有其他点，只删除这个point
            dataList.remove(pointIndex);
        }

        // 7. 更新动态行位置
        updateDynamicRowPositions();

        // 8. 删除完成后刷新列表
        notifyDataSetChanged();
        //检查答案状态
        checkAndNotifyAnswerStatus(true);

        // 保存系统答案数量
        saveSystemAnswerCountImmediately();

        // ✅ 重置保存状态，允许下次保存
        markSystemModified();
        // success is set only after the list, counts and modification mark are updated.
        result.success = true;

        return result;
    }

    /**
     * 清除指定检测点的缓存
     */
    public void removePointNameCache(long questionBaseId) {
        pointNameCache.remove(questionBaseId);
    }

    @Override
    public long getItemId(int position) {
        // 处理识别提示行
        if (showHintRow && position == hintRowPosition) {
            // Fixed ids for the synthetic rows keep them from clashing with data ids and keep them
            // stable as they move.
            return Long.MIN_VALUE; // 特殊ID
        }

        // 处理透明添加按钮
        if (showAddPointButton && position == addPointButtonPosition) {
            return Long.MIN_VALUE + 1; // 特殊ID
        }

        // 计算真实数据索引
        int realPos = position;
        if (showHintRow && position > hintRowPosition) {
            realPos--;
        }
        if (showAddPointButton && position > addPointButtonPosition) {
            realPos--;
        }

        // Out-of-range positions report NO_ID instead of throwing.
        if (realPos < 0 || realPos >= dataList.size()) {
            return RecyclerView.NO_ID;
        }

        // Data rows use their stored voiceRowStableId, which keeps holders tied to the same row
        // through folds and inserts.
        return dataList.get(realPos).voiceRowStableId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Point and system picture holders come from the warm queues when available, and each take
        // starts another warm inflate. Other types are inflated in place, and the fallback branch
        // builds the hint row.
        long startTime = System.currentTimeMillis();

        if (asyncLayoutInflater == null && mContext != null) {
            asyncLayoutInflater = new AsyncLayoutInflater(mContext);
        }

        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_POINT_DATA) {
            // ✅ 优化：优先从缓存获取
            holder = preCreatedPointHolders.poll();
            // A warm holder skips the inflate and is returned at once.
            if (holder != null) {
                long cost = System.currentTimeMillis() - startTime;
                X3LogUtils.e("⏱️Perf_Create", "✅ POINT 从缓存获取: " + cost + "ms");
                // 取出后补充缓存
                preCreatePointHolder(parent);
                // The queue was refilled on the line before, so the next point row may be warm
                // too.
                return holder;
            }

            // ✅ 备用：现场创建
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x3_item_vivio_voice_point, parent, false);
            holder = new PointViewHolder(view);
            // 顺便补充缓存
            preCreatePointHolder(parent);
        } else if (viewType == VIEW_TYPE_SYSTEM_TITLE) {
            // ✅ 优化：优先从缓存获取
            holder = preCreatedSystemHolders.poll();
            if (holder != null) {
                long cost = System.currentTimeMillis() - startTime;
                X3LogUtils.e("⏱️Perf_Create", "✅ SYSTEM 从缓存获取: " + cost + "ms");
                // 取出后补充缓存
                preCreateSystemHolder(parent);
                return holder;
            }

            // ✅ 备用：现场创建
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x3_item_vivio_voice_system_pic, parent, false);
            holder = new DetectionTitleViewHolder(view);
            // 顺便补充缓存
            preCreateSystemHolder(parent);
        } else if (viewType == VIEW_TYPE_SYSTEM_TITLE_PIC_FLOD) {
            // Fold headers, the add button and the hint row are not pre-created.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x3_item_vivio_system_flod, parent, false);
            holder = new SystemTitleFlodHolder(view);
        } else if (viewType == VIEW_TYPE_ADD_POINT_BUTTON) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x3_item_add_point_button, parent, false);
            holder = new AddPointButtonHolder(view);
        } else {

            // Every view type not handled above gets the hint row layout.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x3_item_voice_identfying, parent, false);
            holder = new VoiceIdentifyHolder(view);
        }

        long createTime = System.currentTimeMillis() - startTime;
        String viewTypeName = viewType == VIEW_TYPE_POINT_DATA ? "POINT" : (viewType == VIEW_TYPE_SYSTEM_TITLE ? "SYSTEM" :
                (viewType == VIEW_TYPE_ADD_POINT_BUTTON ? "ADD_BUTTON" : "HINT"));
        // Creations slower than 20 ms are logged as slow.
        if (createTime > 20) {
            X3LogUtils.e("⏱️Perf_Create", "🚨 慢创建! " + viewTypeName + " 耗时=" + createTime + "ms");
        } else {
            X3LogUtils.e("⏱️Perf_Create", viewTypeName + " 创建: " + createTime + "ms");
        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // 处理识别提示行
        if (showHintRow && position == hintRowPosition) {
            // The synthetic rows are checked first so their positions never index into dataList.
            return VIEW_TYPE_RECOGNITION_LOADING;
        }

        // 处理透明添加按钮
        if (showAddPointButton && position == addPointButtonPosition) {
            return VIEW_TYPE_ADD_POINT_BUTTON;
        }

        // 计算真实数据索引
        int realPos = position;
        if (showHintRow && position > hintRowPosition) {
            realPos--;
        }
        if (showAddPointButton && position > addPointButtonPosition) {
            realPos--;
        }

        // 安全检查
        if (realPos < 0 || realPos >= dataList.size()) {
            X3LogUtils.e("Adapter_ViewType", "位置越界: position=" + position + ", " +
                    "realPos=" + realPos + ", dataSize=" + dataList.size());
            // An out-of-range position falls back to the point type rather than throwing.
            return VIEW_TYPE_POINT_DATA;
        }

        AloneNewBean.ItemQuestionListBean item = dataList.get(realPos);
        if ("POINT".equals(item.voiceDataType)) {
            return VIEW_TYPE_POINT_DATA;
        } else if ("SYSTEM_TITLE_PIC".equals(item.voiceDataType)) {
            return VIEW_TYPE_SYSTEM_TITLE;
        } else if ("SYSTEM_TITLE_FOLD".equals(item.voiceDataType)) {
            return VIEW_TYPE_SYSTEM_TITLE_PIC_FLOD;
        }else {
            // Any unknown voiceDataType renders as a hint row.
            return VIEW_TYPE_RECOGNITION_LOADING;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Full bind. Synthetic rows return early; data rows have the hint and button positions
        // taken off to get their dataList index.
        long startTime = System.currentTimeMillis();
        X3LogUtils.e("ngd_notify","没有payload");

        // 1) 识别中项
        if (holder instanceof VoiceIdentifyHolder) {
            // The hint row holds no data, so it only starts its animations.
            handleVoiceIdentifying((VoiceIdentifyHolder) holder, position);
            X3LogUtils.e("adapter_point_onbind","识别中item，直接返回");
            return;
        }

        // 2) 添加检测点按钮
        if (holder instanceof AddPointButtonHolder) {
            handleAddPointButton((AddPointButtonHolder) holder, position);
            X3LogUtils.e("adapter_point_onbind","添加按钮item，直接返回");
            return;
        }

        // 计算真实数据索引
        int realPos = position;
        // Unlike dataIndex, this also steps back past the add button, which only matters when the
        // button sits before data.
        if (showHintRow && position > hintRowPosition) {
            realPos--;
        }
        if (showAddPointButton && position > addPointButtonPosition) {
            realPos--;
        }

        // 3) 真正的数据项绑定
        if (holder instanceof DetectionTitleViewHolder) {
            // ✅ 性能监控：SYSTEM bind
            long bindStart = System.currentTimeMillis();

            AloneNewBean.ItemQuestionListBean bean = dataList.get(realPos);
            DetectionTitleViewHolder dv = (DetectionTitleViewHolder) holder;
            X3LogUtils.e("adapter_point_onbind","检测项名称和图片布局 realPos = "+realPos);

            // bind updates the images only when the row or its image list changed, to avoid
            // flicker.
            dv.bind(bean);
            dv.setParentPosition(realPos);
            dv.setNineGridIds(bean.questionDetectionTempletSystemId,
                    bean.questionToItemId,
                    bean.questionDetectionTempletId,
                    bean.questionBaseId);
            dv.setRequiredMinCount(bean.photoAmount);

            long bindTime = System.currentTimeMillis() - bindStart;
            int picCount = bean.voiceDetectionPicList != null ? bean.voiceDetectionPicList.size() : 0;
            if (bindTime > 10) {
                X3LogUtils.e("⏱️Perf_Bind", "🚨 慢绑定! SYSTEM Pos=" + realPos + " 耗时=" + bindTime + "ms, 图片数=" + picCount);
            } else {
                X3LogUtils.e("⏱️Perf_Bind", "🖼️ SYSTEM Pos=" + realPos + " bind=" + bindTime + "ms, 图=" + picCount);
            }
        } else if (holder instanceof PointViewHolder) {
            // ✅ 性能监控：POINT bind
            long bindStart = System.currentTimeMillis();

            PointViewHolder pv = (PointViewHolder) holder;
            X3LogUtils.e("adapter_point_onbind","检测点 realPos = "+realPos);
            // bindPoint is given the dataList index, which its listeners capture.
            bindPoint(pv, realPos);

            long bindTime = System.currentTimeMillis() - bindStart;
            X3LogUtils.e("⏱️Perf_Bind", "📋 POINT_DATA Pos=" + realPos + " bind耗时: " + bindTime + "ms");
        }else if (holder instanceof SystemTitleFlodHolder) {
            //流程 折叠头部
            systemFoldTitle((SystemTitleFlodHolder) holder, realPos);
        }
        long totalTime = System.currentTimeMillis() - startTime;
        // Any bind slower than 50 ms in total is logged.
        if (totalTime > 50) {
            X3LogUtils.e("⏱️Perf_Bind", "⚠️ 总bind耗时超过50ms: " + totalTime + "ms, Pos=" + position);
        }
    }

    /**
     * 设置添加检测点按钮点击监听器
     */
    public void setOnAddPointClickListener(OnAddPointClickListener listener) {
        this.onAddPointClickListener = listener;
    }

    /**
     * 在列表最后追加显示“正在识别中”的占位行
     * 幂等：已经显示则忽略；由 hideRecognitionLoadingRow() 移除
     */
    public void showRecognitionLoadingAtEnd() {
        // Idempotent: returns if the hint is already shown. It is placed at the current end, after
        // the button when the button is shown.
        if (showHintRow) return;
        // getItemCount is taken before showHintRow is set, so it is the index just past the
        // current rows.
        hintRowPosition = getItemCount();   // 始终放在最后
        showHintRow = true;
        notifyItemInserted(hintRowPosition);
    }

    /**
     * 移除“正在识别中”的占位行
     * 幂等：未显示则忽略
     */
    public void hideRecognitionLoadingRow() {
        // Idempotent: returns if no hint is shown. It stops the animations on the current hint
        // holder before removing the row.
        if (!showHintRow) return;

        // The hint holder is held weakly; if it was collected there is nothing to stop.
        VoiceIdentifyHolder holder = activeHintHolder.get();
        if (holder != null) {
            holder.stopAllAnims();
            if (holder.mbl_circle != null) holder.mbl_circle.stop();
        }
        activeHintHolder = new WeakReference<>(null);

        int removePos = hintRowPosition;
        showHintRow = false;
        // Removes the row at the position it was shown at; hintRowPosition keeps its old value but
        // is ignored while showHintRow is false.
        notifyItemRemoved(removePos);
    }

    /**
     * 在指定检测点后面显示 识别得出了 多少点的语音提示
     *
     * @param questionBaseId 检测点的questionBaseId
     */
    public void showHintAfterQuestion(long questionBaseId) {
        // Places the hint just after a visible point's dataList index. Unlike
        // showRecognitionLoadingAtEnd it does not check showHintRow first, and a point that is not
        // found shows nothing.
        int pos = findPointAnswerInfoAdapterPosByQuestionId(questionBaseId);
        if (pos == -1) {
            //寻找不到 不展示
            return;
        }
        showHintRow = true;
        int addPosition = pos + 1;//再此处展示此 识别得出了 多少点的语音提示
        hintRowPosition = addPosition;
        notifyItemInserted(addPosition);
    }

    /**
     * 设置是否显示透明添加按钮
     *
     * @param show 是否显示
     */
    public void setShowAddPointButton(boolean show) {
        // A call with the current state does nothing.
        if (showAddPointButton == show)
            return; // 状态未变化，直接返回

        if (show) {
            // 在列表最后添加按钮
            addPointButtonPosition = getItemCount();
            // The button goes to the current end, after the hint if the hint is shown.
            showAddPointButton = true;
            X3LogUtils.e("Adapter_AddButton", "显示添加按钮: position=" + addPointButtonPosition + ", " +
                    "totalCount=" + getItemCount());
            notifyItemInserted(addPointButtonPosition);
        } else {
            // 隐藏添加按钮
            if (showAddPointButton) {
                // The old position is captured before the flag clears so the removal notify is
                // correct.
                int oldPosition = addPointButtonPosition;
                showAddPointButton = false;
                X3LogUtils.e("Adapter_AddButton", "隐藏添加按钮: position=" + oldPosition);
                notifyItemRemoved(oldPosition);
            }
        }
    }

    /**
     * 隐藏添加按钮
     */
    public void hideAddPointButton() {
        // Same as setShowAddPointButton(false).
        setShowAddPointButton(false);
    }

    /**
     * 检查添加按钮是否正在显示
     */
    public boolean isAddPointButtonShowing() {
        // Reports only the flag, not whether the row is laid out.
        return showAddPointButton;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Point holders log the payload class names to trace the AI comment flow.
        boolean isPointHolder = holder instanceof PointViewHolder;
        if (isPointHolder) {
            // 打印收到的payload类型
            StringBuilder payloadTypes = new StringBuilder();
            for (Object p : payloads) {
                payloadTypes.append(p.getClass().getSimpleName()).append(",");
            }
            X3LogUtils.e("aiCommentTag", "onBindViewHolder payloads: pos=" + position
                    + ", count=" + payloads.size()
                    + ", types=[" + payloadTypes + "]");
        }

        // 分组标题展示全部作答状态
        if (holder instanceof SystemTitleFlodHolder) {
            // Fold headers react only to SystemAnswerStatusChanged and update just the icon and
            // label.
            for (Object payload : payloads) {
                if (payload instanceof Payloads.SystemAnswerStatusChanged) {
                    if (((Payloads.SystemAnswerStatusChanged) payload).allAnswered) {
                        ((SystemTitleFlodHolder) holder).iv_system_answer_status_icon.setImageResource(R.mipmap.x3_grey_check_mark);
                        ((SystemTitleFlodHolder) holder).tv_system_answer_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_already_finish));
                    } else {
                        ((SystemTitleFlodHolder) holder).iv_system_answer_status_icon.setImageResource(R.mipmap.x3_normal_cicrle_grey);
                        ((SystemTitleFlodHolder) holder).tv_system_answer_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_finish_work));
                    }
                }
            }
        }
        // Every payload is handed to the system row holder, which ignores types it does not know.
        if (holder instanceof DetectionTitleViewHolder) {// 交给检测标题自行处理payload
            for (Object p : payloads) {
                X3LogUtils.e("ngd_notify", "有payload");
                ((DetectionTitleViewHolder) holder).applyPayload(p);
            }
        }

        if (isPointHolder) {
            // 处理建议服务payload
            for (Object p : payloads) {
                // RecommendChanged and CommentChanged each return as soon as they are handled, so
                // any other payloads in the same batch are skipped.
                if (p instanceof Payloads.RecommendChanged) {
                    PointViewHolder pointViewHolder = (PointViewHolder) holder;
                    // 计算真实位置（跳过提示行）
                    int realPos = position;
                    // Only the hint row is skipped when mapping to dataList, as dataIndex does.
                    if (showHintRow && position > hintRowPosition) {
                        realPos = position - 1;
                    }
                    if (realPos < 0 || realPos >= dataList.size()) {
                        X3LogUtils.e("RecSvcDebug", "RecommendChanged: realPos越界! pos=" + position + ", realPos=" + realPos + ", dataSize=" + dataList.size());
                        return;
                    }

                    // The loading flag decides between the spinner and the rebuilt service list.
                    AloneNewBean.ItemQuestionListBean item = dataList.get(realPos);
                    if (item != null && item.voiceRecognitionPoint != null) {
                        List processedList = item.voiceRecognitionPoint.processRecommendedServicesOnly4VivioList;
                        // 根据当前点位的 loading 状态决定显示还是隐藏
                        if (item.voiceRecognitionPoint.isLoadingRecommendService) {
                            pointViewHolder.showRecommendServiceLoading();
                        } else {
                            pointViewHolder.hideRecommendServiceLoading();
                            pointViewHolder.bindRecommendService(processedList);
                        }
                    }
                    X3LogUtils.e("aiCommentTag", "RecommendChanged处理完毕, return退出, payloads.size=" + payloads.size() + ", 其他payload将被跳过!");
                    return;
                }

                // 处理评论更新payload（局部刷新单个点位的评论内容）
                if (p instanceof Payloads.CommentChanged) {
                    // Redraws only the comment: it hides the generating UI and sets the display
                    // text if it differs.
                    PointViewHolder pointViewHolder = (PointViewHolder) holder;
                    // 计算真实位置（跳过提示行）
                    int realPos = position;
                    if (showHintRow && position > hintRowPosition) {
                        realPos = position - 1;
                    }
                    if (realPos < 0 || realPos >= dataList.size()) {
                        return;
                    }

                    AloneNewBean.ItemQuestionListBean item = dataList.get(realPos);
                    if (item != null && item.voiceRecognitionPoint != null) {
                        // 关闭 Loading
                        pointViewHolder.hideCommentGenerating();

                        // Uses the same draft, cache, bean order as the full bind.
                        String displayComment = getCommentDisplayText(item.voiceRecognitionPoint);

                        // 只在评论真正发生变化时才更新
                        if (pointViewHolder.ed_item_comment != null) {
                            String currentText = X3StringUtils.getNoNUllStr(pointViewHolder.ed_item_comment.getText().toString().trim());
                            String newText = X3StringUtils.getNoNUllStr(displayComment);
                            // Trimmed field text is compared with the display text; the set is
                            // guarded so the watcher ignores it.
                            if (!currentText.equals(newText)) {
                                // 标记正在设置文本，防止 TextWatcher 处理
                                pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, true);
                                pointViewHolder.ed_item_comment.setText(displayComment);
                                pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, false);

                                // 更新评论布局
                                pointViewHolder.updateCommentLayout(displayComment);
                            }
                        }
                    }
                    // Later payloads in this batch are skipped.
                    return;
                }
            }
        }

        if (isPointHolder) {
            for (Object payload : payloads) {
                // An interrupted session resets the holder's voice UI and forgets the holder if it
                // was the current one.
                if (payload instanceof Payloads.VoiceRecognizeInterrupted) {
                    Payloads.VoiceRecognizeInterrupted voice = (Payloads.VoiceRecognizeInterrupted) payload;
                    applyVoiceStopUI((PointViewHolder) holder, voice.manualStop);
                    // Cleared only if it still points at this holder.
                    if (currentVoiceVH != null && currentVoiceVH.get() == holder) {
                        currentVoiceVH = new WeakReference<>(null);
                    }
                    continue;
                }
                // Redraws the name only; the other views are left as they are.
                if (payload instanceof Payloads.PointNameChanged) {
                    PointViewHolder pointViewHolder = (PointViewHolder) holder;
                    Payloads.PointNameChanged pointNameChanged = (Payloads.PointNameChanged) payload;
                    pointViewHolder.uli_point_name.setText(pointNameChanged.newName);
                }
            }
        }

        if (isPointHolder) {
            PointViewHolder pointViewHolder = (PointViewHolder) holder;
            // Maps the position to data through dataIndex; the spin state is read by the row-level
            // questionBaseId.
            AloneNewBean.ItemQuestionListBean item = dataList.get(dataIndex(position));
            long questionBaseIdNow = item.questionBaseId;
            for (Object payload : payloads) {
                // Starts or stops the status circle from aiGenSpinningMap.
                if (payload instanceof Payloads.AiSpinStateChanged) {
                    X3LogUtils.e("ai_gen_helper", questionBaseIdNow + " 判断当前评论的loading是展示还是隐藏 ");
                    if (isAISpinning(questionBaseIdNow)) {
                        startSpin(pointViewHolder.iv_status_circle);
                    } else {
                        stopSpin(pointViewHolder.iv_status_circle);
                    }
                }
            }
        }

        // ==================== AI生成评论payload处理 ====================
        if (isPointHolder) {
            PointViewHolder pointViewHolder = (PointViewHolder) holder;
            AloneNewBean.ItemQuestionListBean item = dataList.get(dataIndex(position));
            long questionBaseIdNow = item.questionBaseId;
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = item.voiceRecognitionPoint;

            for (Object payload : payloads) {
                // Applies a finished AI comment. It ends early for PASS points; otherwise it
                // resets the generating flag, reads the text, re-enables the buttons, calls the
                // helper, sets the text, binds a fresh watcher and shows the change button.
                if (payload instanceof Payloads.AiGenContentChanged) {
                    X3LogUtils.e("aiCommentTag", "AiGenContentChanged处理开始: qid="
                            + questionBaseIdNow + ", pos=" + position);

                    // 点位状态已为PASS时，直接关闭生成中的loading
                    if ("PASS".equals(point.questionBaseStatus)) {
                        // A point turned PASS gets its overlay closed without applying the text.
                        X3LogUtils.e("AiCommentUI", "AiGenContentChanged: 忽略（状态已变为PASS）questionBaseId=" + questionBaseIdNow);
                        pointViewHolder.isCommentGeneratingActive = false;
                        pointViewHolder.hideCommentGenerating();
                        return;
                    }

                    // ========== 步骤1: 重置状态标识 ==========
                    // 评论生成完毕，清除正在生成状态标识，允许下次生成
                    pointViewHolder.isCommentGeneratingActive = false;
                    // Cleared first, so a showCommentGenerating runnable still waiting in the
                    // queue skips its hide step.
                    X3LogUtils.e("AiCommentUI", "AiGenContentChanged: 重置 isCommentGeneratingActive=false");

                    // ========== 步骤2: 获取最新的评论内容 ==========
                    // 依次从草稿、缓存、point.evaluation 获取评论内容
                    String newComment = commentDrafts.get(point.questionBaseId);
                    // Text comes from the draft written by the result callback, then the cache,
                    // then the bean evaluation.
                    if (newComment == null) {
                        newComment = cacheManager.getComment(workBaseId,
                                point.questionDetectionTempletSystemId,
                                point.questionToItemId,
                                point.questionBaseId);
                        if (newComment == null) {
                            newComment = X3StringUtils.getNoNUllStr(point.evaluation);
                            cacheManager.updateComment(workBaseId,
                                    point.questionDetectionTempletSystemId,
                                    point.questionToItemId,
                                    point.questionBaseId,
                                    newComment);
                        }
                    }

                    // ========== 步骤3: 恢复 UI 交互能力 ==========
                    // 启用删除按钮
                    pointViewHolder.ll_voice_del.setAlpha(1.0f);
                    // Delete and voice are fully restored: opaque, clickable and enabled.
                    pointViewHolder.ll_voice_del.setClickable(true);
                    pointViewHolder.ll_voice_del.setEnabled(true);

                    // 3.1: 启用语音按钮
                    pointViewHolder.rrl_voice.setAlpha(1.0f);
                    pointViewHolder.rrl_voice.setClickable(true);
                    pointViewHolder.rrl_voice.setEnabled(true);

                    // ========== 步骤4: 调用 helper 函数恢复 AI 评论相关 UI 元素 ==========
                    AiGenCommentResultBean resultBean = new AiGenCommentResultBean();
                    resultBean.setAiComment(newComment);
                    // The helper receives the text and the AI views to finish the generating
                    // state.
                    AIGenCommentHelper.getInstance().handleAiGenIngComment(
                            resultBean,
                            pointViewHolder.ll_ai_start_gen_comment,
                            pointViewHolder.cl_ai_gen_loading,
                            pointViewHolder.tv_ai_change_comment,
                            pointViewHolder.ed_item_comment,
                            pointViewHolder.tv_ai_cancel_gen_comment);
                    X3LogUtils.e("AiCommentUI", "AiGenContentChanged: handleAiGenIngComment 执行完成");

                    // ========== 步骤5: 使用 post 异步执行后续 UI 操作 ==========
                    final String finalNewComment = newComment;

                    // 使用post异步执行 rrl_voice 和 ll_voice_del 的显示，确保在下一帧改变
                    pointViewHolder.itemView.post(() -> {
                        // Visibility is restored on the next frame, after the helper's changes
                        // above.
                        X3LogUtils.e("AiCommentUI", "AiGenContentChanged: post 回调开始执行，恢复 UI 元素");

                        // 5.1: 恢复输入框显示
                        if (pointViewHolder.ed_item_comment != null && pointViewHolder.ed_item_comment.getVisibility() != View.VISIBLE) {
                            pointViewHolder.ed_item_comment.setVisibility(View.VISIBLE);
                            X3LogUtils.e("AiCommentUI", "AiGenContentChanged: ed_item_comment 设为 VISIBLE");
                        }

                        // 5.2: 恢复语音按钮显示
                        if (pointViewHolder.rrl_voice != null && pointViewHolder.rrl_voice.getVisibility() != View.VISIBLE) {
                            pointViewHolder.rrl_voice.setVisibility(View.VISIBLE);
                            X3LogUtils.e("AiCommentUI", "AiGenContentChanged: rrl_voice 设为 VISIBLE");
                        }

                        // 5.3: 恢复删除按钮显示
                        if (!X3StringUtils.isEmpty(finalNewComment) && pointViewHolder.ll_voice_del != null && pointViewHolder.ll_voice_del.getVisibility() != View.VISIBLE) {
                            // The delete area returns only when there is comment text.
                            pointViewHolder.ll_voice_del.setVisibility(View.VISIBLE);
                            X3LogUtils.e("AiCommentUI", "AiGenContentChanged: ll_voice_del 设为 VISIBLE");
                        }

                        X3LogUtils.e("AiCommentUI", "AiGenContentChanged: post 回调完成，UI 恢复完成");
                    });

                    // ========== 步骤6: 清除旧的 TextWatcher，防止重复绑定 ==========
                    TextWatcher oldWatcher = (TextWatcher) pointViewHolder.ed_item_comment.getTag(R.id.x3_voice_tag_text_watcher);
                    // The watcher from the full bind is removed so two watchers do not both handle
                    // user edits.
                    if (oldWatcher != null) {
                        pointViewHolder.ed_item_comment.removeTextChangedListener(oldWatcher);
                        pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_tag_text_watcher, null);
                    }

                    // ========== 步骤7: 设置评论内容到输入框 ==========
                    // 获取输入框的原始内容（去除首尾空白）
                    String originalContent = X3StringUtils.getNoNUllStr(pointViewHolder.ed_item_comment.getText().toString().trim());
                    // 比较原始内容与新评论（避免不必要的 setText）
                    if (!originalContent.equals(newComment)) {
                        // 标记正在程序设置文本，防止 TextWatcher 触发保存逻辑
                        pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, true);
                        // 设置新文本到输入框
                        pointViewHolder.ed_item_comment.setText(newComment);
                        // 将光标移到末尾
                        pointViewHolder.ed_item_comment.setSelection(pointViewHolder.ed_item_comment.length());
                        // 清除标记
                        pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_is_setting_text, false);
                    }

                    // ========== 步骤8: 绑定新的 TextWatcher（监听用户编辑） ==========
                    final String finalNewCommentForWatcher = newComment;
                    // A variant of the bind-time watcher. It also rearranges the comment layout
                    // for empty and non-empty text, and uses this result's text as the baseline
                    // for detecting a manual edit.
                    SimpleTextWatcher watcher = new SimpleTextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            Boolean isSettingText = (Boolean) pointViewHolder.ed_item_comment.getTag(R.id.x3_voice_is_setting_text);
                            // Programmatic text is ignored, just as in the bind-time watcher.
                            if (Boolean.TRUE.equals(isSettingText)) {
                                return;
                            }
                            // 缓存用户输入的草稿
                            commentDrafts.put(point.questionBaseId, s == null ? "" : s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            super.afterTextChanged(s);
                            Boolean isSettingText = (Boolean) pointViewHolder.ed_item_comment.getTag(R.id.x3_voice_is_setting_text);
                            if (Boolean.TRUE.equals(isSettingText)) {
                                return;
                            }

                            // Every user edit from here saves to the cache and marks the system
                            // modified.
                            String currentText = s.toString();
                            X3LogUtils.e("ai_gen_comment", "输入框编辑完成");
                            cacheManager.saveComment(workBaseId,
                                    point.questionDetectionTempletSystemId,
                                    point.questionToItemId,
                                    point.questionBaseId,
                                    currentText, false);
                            // 标记系统已修改
                            markSystemModified();
                            // 原评论不为空且被修改时，记录手动修改
                            if (!X3StringUtils.isEmpty(finalNewCommentForWatcher) && (!finalNewCommentForWatcher.equalsIgnoreCase(currentText))) {
                                // Differing from the AI text, ignoring case, sets the system's
                                // detail-modify flag.
                                SpHelper.saveData(workBaseId + "" + point.questionDetectionTempletSystemId + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true);
                            }

                            // AI生成评论开关
                            boolean hasAi = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
                            // 当评论为空时，隐藏删除按钮
                            if (X3StringUtils.isEmpty(currentText)) {
                                // An empty comment hides delete, clears the AI flag and, when AI
                                // or real-time recognition is on, centres the field with an 80 dp
                                // end margin and hides every AI button.
                                if (pointViewHolder.ll_voice_del.getVisibility() != View.GONE) {
                                    pointViewHolder.ll_voice_del.setVisibility(View.GONE);
                                }
                                //清空ai的标识
                                SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + point.questionBaseId + "", "");

                                // Layout changes happen only when either AI feature is on.
                                if (hasAi || AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                                    // 评论为空时，评论布局靠右并垂直居中
                                    RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    commentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                                    commentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                                    pointViewHolder.ll_comment_root.setLayoutParams(commentLayoutParams);

                                    RelativeLayout.LayoutParams etLayoutParams = new RelativeLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    etLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                                    // The 80 dp end margin leaves room for the icons on the right.
                                    etLayoutParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                                    pointViewHolder.ed_item_comment.setLayoutParams(etLayoutParams);

                                    // 隐藏所有下方按钮
                                    if (pointViewHolder.ll_ai_start_gen_comment.getVisibility() != View.GONE) {
                                        pointViewHolder.ll_ai_start_gen_comment.setVisibility(View.GONE);
                                    }
                                    if (pointViewHolder.tv_ai_cancel_gen_comment.getVisibility() != View.GONE) {
                                        pointViewHolder.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                                    }
                                    if (pointViewHolder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                        pointViewHolder.tv_ai_change_comment.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // 当评论不为空时，显示删除按钮
                                if (pointViewHolder.ll_voice_del.getVisibility() != View.VISIBLE) {
                                    pointViewHolder.ll_voice_del.setVisibility(View.VISIBLE);
                                }
                                // With the per-user AI switch off, a non-empty comment either gets
                                // the stacked layout when real-time recognition is open, or is
                                // marked as a manual edit.
                                if (!hasAi) {
                                    if (AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                                        RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        commentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                        pointViewHolder.ed_item_comment.setLayoutParams(commentLayoutParams);
                                        pointViewHolder.ed_item_comment.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 评论不为空时，评论布局位于输入框下方
                                                RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                commentLayoutParams.addRule(RelativeLayout.BELOW, pointViewHolder.ed_item_comment.getId());
                                                commentLayoutParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                                                pointViewHolder.ll_comment_root.setLayoutParams(commentLayoutParams);
                                            }
                                        });
                                        // When recognition is open the comment is not marked as
                                        // manually edited.
                                        return;
                                    }
                                    // With both features off, every non-empty edit is recorded as
                                    // manual.
                                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + point.questionBaseId + "", "COMMENT_MANAL_EDITE");
                                    return;
                                }

                                // With AI on, the field goes to the top and the root below it; the
                                // rule is applied a frame later.
                                RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                commentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                pointViewHolder.ed_item_comment.setLayoutParams(commentLayoutParams);
                                pointViewHolder.ed_item_comment.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 评论不为空时，评论布局位于输入框下方
                                        RelativeLayout.LayoutParams commentLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        commentLayoutParams.addRule(RelativeLayout.BELOW, pointViewHolder.ed_item_comment.getId());
                                        commentLayoutParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                                        pointViewHolder.ll_comment_root.setLayoutParams(commentLayoutParams);
                                    }
                                });

                                // The first edit after an AI result only consumes the tag; later
                                // edits mark a manual edit and bring back the generate button when
                                // rate settings show it.
                                if ("has_ai_gen_comment".equals(pointViewHolder.ll_ai_start_gen_comment.getTag())) {
                                    pointViewHolder.ll_ai_start_gen_comment.setTag("");
                                    if (pointViewHolder.ll_ai_start_gen_comment.getVisibility() != View.GONE) {
                                        pointViewHolder.ll_ai_start_gen_comment.setVisibility(View.GONE);
                                    }
                                } else {
                                    // 标记为人工编辑
                                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + point.questionBaseId + "", "COMMENT_MANAL_EDITE");

                                    if (pointViewHolder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                        pointViewHolder.tv_ai_change_comment.setVisibility(View.GONE);
                                    }
                                    //回退人工评论的时候，要展示该按钮
                                    if (AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment") && pointViewHolder.ll_ai_start_gen_comment.getVisibility() != View.VISIBLE) {
                                        // Showing the button again lets the user regenerate after
                                        // editing the AI text by hand.
                                        pointViewHolder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                                        X3LogUtils.e("ui_debug", "444444444");
                                    }
                                }
                            }
                        }
                    };
                    // 将 TextWatcher 绑定到输入框
                    pointViewHolder.ed_item_comment.addTextChangedListener(watcher);
                    // 记录已绑定的 TextWatcher（用于防重复绑定）
                    pointViewHolder.ed_item_comment.setTag(R.id.x3_voice_tag_text_watcher, watcher);

                    // ========== 步骤9: 收起 loading，展示 AI 评论按钮 ==========
                    if (pointViewHolder.cl_ai_gen_loading.getVisibility() != View.GONE) {
                        // The final state is loading hidden, with both the generate and change
                        // buttons shown.
                        pointViewHolder.cl_ai_gen_loading.setVisibility(View.GONE);
                    }
                    if (pointViewHolder.ll_ai_start_gen_comment.getVisibility() != View.VISIBLE) {
                        pointViewHolder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                        X3LogUtils.e("ui_debug", "55555555");
                    }
                    // The change button marks that an AI comment exists.
                    if (pointViewHolder.tv_ai_change_comment.getVisibility() != View.VISIBLE) {
                        pointViewHolder.tv_ai_change_comment.setVisibility(View.VISIBLE);
                    }
                    //关闭动效
                    stopSpin(pointViewHolder.iv_status_circle);
                }
            }
        }
    }

    /**
     * ViewHolder 回收时解除监听并停止动画
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Removes the watchers and focus listener the binds attached, so a recycled holder keeps
        // no callbacks tied to its old point, and stops its spinner.
        if (holder instanceof PointViewHolder) {
            PointViewHolder pointHolder = (PointViewHolder) holder;
            // 移除备注输入框上挂载的 TextWatcher
            EditText edItemComment = pointHolder.ed_item_comment;
            // The tag cast assumes only TextWatchers are stored under this key, as the bind and
            // payload paths do.
            TextWatcher commentWatcher = (TextWatcher) edItemComment.getTag(R.id.x3_voice_tag_text_watcher);
            if (commentWatcher != null) {
                edItemComment.removeTextChangedListener(commentWatcher);
                edItemComment.setTag(R.id.x3_voice_tag_text_watcher, null);
            }
            // The comment focus listener is dropped; the answer field keeps its listener until the
            // next bind replaces it.
            edItemComment.setOnFocusChangeListener(null);
            // 移除答案输入框上挂载的 TextWatcher
            EditText edtPointAnswer = pointHolder.edt_point_answer;
            TextWatcher answerWatcher = (TextWatcher) edtPointAnswer.getTag(R.id.x3_voice_answer_text_watcher);
            if (answerWatcher != null) {
                edtPointAnswer.removeTextChangedListener(answerWatcher);
                edtPointAnswer.setTag(R.id.x3_voice_answer_text_watcher, null);
            }
            // stopSpin keeps the animator in its tag for reuse and only cancels it.
            stopSpin(pointHolder.iv_status_circle);
        }
        // Hint holders stop their animations when recycled.
        if (holder instanceof VoiceIdentifyHolder) {
            ((VoiceIdentifyHolder) holder).stopAllAnims();
        }
        // Clearing the list reference forces the next bind to set the grid's images again.
        if (holder instanceof DetectionTitleViewHolder) {
            ((DetectionTitleViewHolder) holder).lastImageList = null;
        }
        super.onViewRecycled(holder);
    }

    /**
     * 数据条数 + 提示行 + 添加点位按钮
     */
    @Override
    public int getItemCount() {
        // Data rows plus one for each synthetic row shown: ten rows with both the hint and the
        // button give twelve.
        int count;
        if (dataList == null) {
            count = 0;
        } else {
            count = dataList.size();
        }
        if (showHintRow) {
            count++;
        }
        if (showAddPointButton) {
            return count + 1;
        }
        return count;
    }

    // ==================== 九宫格图片状态 ====================

    /**
     * 添加一张本地新拍的图片（未上传）
     */
    public void addNewLocalPhoto(int position, String path, long locResourceNineGridId) {
        // position is a dataList index, and it is also used as the adapter position for the
        // notify. A new image starts with upload status 0.
        AloneNewBean.ItemQuestionListBean bean = dataList.get(position);
        AloneImageAndRecordBean image = new AloneImageAndRecordBean();
        image.setPath(path);
        // Across these methods, status 0 marks new or in-flight images, 1 uploaded ones and 2
        // failed ones.
        image.uploadStatus = 0;
        image.locResourceNineGridId = locResourceNineGridId;
        if (bean.voiceDetectionPicList == null) {
            bean.voiceDetectionPicList = new ArrayList<>();
        }
        bean.voiceDetectionPicList.add(image);
        X3LogUtils.e("ngv_up", "add locResId = " + image.locResourceNineGridId);
        // The grid adds the image from the payload, so the strip appears without a full rebind.
        notifyItemChanged(position, new Payloads.NewPhoto(locResourceNineGridId, path, position));
    }

    /**
     * Only notifies; the payload handler sets the image's status to 0 in the data.
     */
    public void resUpLoadIngStatus(int position, long locResourceNineGridId) {
        notifyItemChanged(position, new Payloads.Uploading(locResourceNineGridId, 0, position));
    }

    /**
     * 上传成功：按本地资源ID找到图片，标记为已上传并写入服务端ID
     */
    public void resUpLoadSucStatus(int position, long locResourceNineGridId, String path, long resourceId) {
        // Marks the image uploaded and records its server id, found by its local id; unknown or
        // non-positive ids leave the list unchanged but still notify.
        X3LogUtils.e("ngv_up", "upsuc locResId = " + locResourceNineGridId);
        List<AloneImageAndRecordBean> picList = dataList.get(position).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(picList)) {
            int index = -1;
            for (int k = 0; k < picList.size(); k++) {
                AloneImageAndRecordBean image = picList.get(k);
                // Only positive local ids match, so an image without a local id is never updated
                // here.
                if (locResourceNineGridId > 0L && locResourceNineGridId == image.locResourceNineGridId) {
                    index = k;
                    break;
                }
            }
            if (index > -1) {
                AloneImageAndRecordBean image = picList.get(index);
                image.setUploadStatus(1);
                image.locResourceNineGridId = locResourceNineGridId;
                image.setId(resourceId);
                // Removing and re-inserting at the same index keeps the order.
                picList.remove(index);
                picList.add(index, image);
            }
        }
        notifyItemChanged(position, new Payloads.UploadDone(locResourceNineGridId, path, resourceId, position));
    }

    /**
     * 上传失败：按本地资源ID找到图片，标记为失败
     */
    public void resUpLoadFailStatus(int position, long locResourceNineGridId) {
        // Marks the image with local id > 0 as failed with status 2, then notifies.
        List<AloneImageAndRecordBean> picList = dataList.get(position).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(picList)) {
            int index = -1;
            for (int k = 0; k < picList.size(); k++) {
                AloneImageAndRecordBean image = picList.get(k);
                if (locResourceNineGridId > 0L && locResourceNineGridId == image.locResourceNineGridId) {
                    index = k;
                    break;
                }
            }
            if (index > -1) {
                AloneImageAndRecordBean image = picList.get(index);
                image.setUploadStatus(2);
                picList.remove(index);
                picList.add(index, image);
            }
        }
        notifyItemChanged(position, new Payloads.UploadFailed(locResourceNineGridId, position));
    }

    /**
     * 删除中：按本地资源ID或服务端ID找到图片
     */
    public void resDeletingStatus(int position, long locResourceNineGridId, long imageId) {
        // Matches by local id or server id; && binds tighter than ||, so either positive id that
        // matches is enough. The image is set back to status 0 while the delete runs.
        List<AloneImageAndRecordBean> picList = dataList.get(position).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(picList)) {
            int index = -1;
            for (int k = 0; k < picList.size(); k++) {
                AloneImageAndRecordBean image = picList.get(k);
                if (locResourceNineGridId > 0L && locResourceNineGridId == image.locResourceNineGridId
                        || imageId > 0L && imageId == image.getId()) {
                    index = k;
                    break;
                }
            }
            if (index > -1) {
                AloneImageAndRecordBean image = picList.get(index);
                image.setUploadStatus(0);
                picList.remove(index);
                picList.add(index, image);
            }
        }
        notifyItemChanged(position, new Payloads.Deleting(locResourceNineGridId, imageId, position));
    }

    /**
     * 删除完成：从列表中移除对应图片
     */
    public void resDeleteDoneStatus(int position, long locResourceNineGridId, long imageId) {
        // Removes the first image matching either id, then tells the grid to drop it.
        List<AloneImageAndRecordBean> picList = dataList.get(position).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(picList)) {
            int index = -1;
            for (int k = 0; k < picList.size(); k++) {
                AloneImageAndRecordBean image = picList.get(k);
                if (locResourceNineGridId > 0L && locResourceNineGridId == image.locResourceNineGridId
                        || imageId > 0L && imageId == image.getId()) {
                    index = k;
                    break;
                }
            }
            if (index > -1) {
                picList.remove(index);
            }
        }
        notifyItemChanged(position, new Payloads.DeleteDone(locResourceNineGridId, imageId, position));
    }

    /**
     * 删除失败：恢复为已上传状态
     */
    public void resDeleteFailStatus(int position, long locResourceNineGridId, long imageId) {
        // Restores the image to uploaded status 1 when the server delete fails.
        List<AloneImageAndRecordBean> picList = dataList.get(position).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(picList)) {
            int index = -1;
            for (int k = 0; k < picList.size(); k++) {
                AloneImageAndRecordBean image = picList.get(k);
                if (locResourceNineGridId > 0L && locResourceNineGridId == image.locResourceNineGridId
                        || imageId > 0L && imageId == image.getId()) {
                    index = k;
                    break;
                }
            }
            if (index > -1) {
                AloneImageAndRecordBean image = picList.get(index);
                image.setUploadStatus(1);
                picList.remove(index);
                picList.add(index, image);
            }
        }
        notifyItemChanged(position, new Payloads.DeleteFail(locResourceNineGridId, imageId, position));
    }

    public void newPhoto(int position, String path, AloneImageAndRecordBean bean) {
        rows.get(position).images.add(bean);
    }

    public void deletePhoto(int position, AloneImageAndRecordBean bean) {
        rows.get(position).images.remove(bean);
        notifyItemChanged(position);
    }

    public void setRows(List<RowModel> list) {
        rows.clear();
        rows.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置全局滚动状态
     * <p>
     * 该方法用于控制图片加载策略：
     * - 滚动时（isScrolling=true）：只从缓存加载图片
     * - 停止滚动时（isScrolling=false）：正常加载图片
     * - 从滚动变为停止时：自动重新加载所有可见图片
     *
     * @param scrolling true表示正在快速滚动，false表示停止滚动
     */
    public void setGlobalScrollingState(boolean scrolling) {
        // 记录旧状态，用于判断是否从滚动变为停止
        boolean wasScrolling = isScrolling;
        // 更新全局滚动状态标记
        isScrolling = scrolling;
        // 输出日志，便于调试滚动状态变化
        X3LogUtils.e("ScrollState", "全局滚动状态: " + (scrolling ? "滚动中（只加载缓存）" : "已停止（完整加载）"));
        // 从滚动变为停止时，重新加载可见图片，确保所有图片都能正常显示
        if (wasScrolling && !scrolling) {
            // Going from scrolling to stopped reloads the visible grids, which missed their loads
            // during the fling.
            reloadVisibleImages();
        }
    }

    /**
     * 设置单个九宫格滚动状态
     * <p>
     * 该方法会遍历所有已注册的九宫格视图，更新它们的滚动状态，并清理已回收的弱引用。
     *
     * @param scrolling true表示正在快速滚动
     */
    public void setScrollingState(boolean scrolling) {
        // 清理已被GC回收的弱引用
        nineGridViews.removeIf(ref -> ref.get() == null);

        // 遍历所有仍存活的九宫格视图，更新它们的滚动状态
        for (WeakReference<X3NineGridView> ref : nineGridViews) {
            // Walks only live references after pruning.
            X3NineGridView gridView = ref.get();
            if (gridView != null) {
                gridView.setScrolling(scrolling);
            }
        }
    }

    public void setOnNineGridViewClickListener(OnNineGridViewClickListener onNineGridViewClickListener) {
        this.onNineGridViewClickListener = onNineGridViewClickListener;
    }

    public void setOnRecommendServiceListener(OnRecommendServiceListener recommendListener) {
        this.recommendListener = recommendListener;
    }

    // ==================== 推荐服务本地刷新 ====================

    public void recommendAddLocal(int position, long questionId) {
        // position must fit both dataList and the row count. The payload path re-reads the point's
        // loading state and services.
        if (position >= 0 && position < dataList.size() && position < getItemCount()) {
            notifyItemChanged(position, new Payloads.RecommendChanged(questionId, position));
        }
    }

    public void recommendEditLocal(int position,
                                   AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean bean) {
        // A full rebind of the row; the bean argument is not read.
        if (position >= 0 && position < dataList.size()) {
            notifyItemChanged(position);
        }
    }

    public void recommendDeleteLocal(int position, long questionId) {
        // Same payload as an add, so the list is reconciled against the point's current services.
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position, new Payloads.RecommendChanged(questionId, position));
        }
    }

    /**
     * 获取工单ID
     */
    public long getWorkBaseId() {
        return workBaseId;
    }

    /**
     * 设置工单ID
     * 当切换工单时，清除旧工单的缓存
     *
     * @param workBaseId 工单ID
     */
    public void setWorkBaseId(long workBaseId) {
        // 如果工单ID发生变化，清除旧工单的缓存
        if (this.workBaseId != 0 && this.workBaseId != workBaseId) {
            // Switching from one non-zero id to another drops the old id's cached answers and
            // comments; the first set, from 0, keeps the cache.
            cacheManager.clearCache(this.workBaseId);
            X3LogUtils.e("answer_cache", "切换工单，清除旧缓存: oldWorkBaseId=" + this.workBaseId + ", newWorkBaseId=" + workBaseId);
        }
        // Later cache keys and count writes use the new id.
        this.workBaseId = workBaseId;
    }

    /**
     * 立即刷新答案缓存
     */
    public void flushAnswerCache() {
        // Forwards to the cache manager's flush.
        cacheManager.flush();
    }

    /**
     * 清除所有答案缓存
     */
    public void clearAllAnswerCache() {
        // Clears the cache for every work order, not just the current one.
        cacheManager.clearAll();
    }

    /**
     * 打断正在进行的语音识别
     */
    public void interruptVoiceRecogniz() {
        // Does nothing unless a session is running. With a holder, its views are reset on
        // voiceHandler; without one, the last voice row is reset through a payload.
        X3LogUtils.e("interruptVoiceRecogniz_tag", "开始调用打断-");
        if (isVoiceRecognizIng) {
            X3LogUtils.e("interruptVoiceRecogniz_tag", "打断-");
            stopVoiceEngine();
            // The holder is weak, so a recycled and collected holder falls back to the payload
            // path.
            PointViewHolder vh = currentVoiceVH != null ? currentVoiceVH.get() : null;
            if (vh != null) {
                // Posting keeps the view reset in order behind anything already on voiceHandler.
                voiceHandler.post(() -> {
                    stopVoiceRecoginze(true, vh.ll_voice_recognize_progress, vh.rl_voice_rec_del,
                            vh.awv_voice_wave, vh.ttv_voice_rec_big, vh.ed_item_comment);
                    currentVoiceVH = new WeakReference<>(null);
                });
            } else {
                // 未持有 ViewHolder 时，通过 payload 通知对应位置刷新
                if (txVoiceTTsAdapterPos != -1) {
                    // txVoiceTTsAdapterPos is the binding adapter position recorded when the voice
                    // button was tapped.
                    notifyItemChanged(txVoiceTTsAdapterPos, new Payloads.VoiceRecognizeInterrupted(true));
                }
            }
            // The flag is cleared here too, after stopVoiceEngine already cleared it.
            isVoiceRecognizIng = false;
        }
    }

    public double getCurrentMiles() {
        return currentMiles;
    }

    public void setCurrentMiles(double currentMiles) {
        this.currentMiles = currentMiles;
    }

    /**
     * 记录问题的原有答案内容
     */
    public void initPreviousAnswerContent(long questionId, String content) {
        // Overwrites the baseline that handleAnswerClearDeleteRecommendServices compares with.
        previousAnswerContent.put(questionId, content);
    }

    /**
     * 取消所有尚未执行的答案清空删除任务
     */
    public void clearAllPendingClearDeleteTasks() {
        // Cancels every queued clear-delete task, then forgets them all.
        for (int k = 0; k < pendingClearDeleteTasks.size(); k++) {
            Runnable task = pendingClearDeleteTasks.valueAt(k);
            if (task != null) {
                answerClearDebounceHandler.removeCallbacks(task);
            }
        }
        pendingClearDeleteTasks.clear();
    }

    public long getCurrentToSystemId4SaveAnswerCount() {
        return currentToSystemId4SaveAnswerCount;
    }

    /**
     * Should be set before data is loaded; the count and modify helpers read it on every call.
     */
    public void setCurrentToSystemId4SaveAnswerCount(long currentToSystemId4SaveAnswerCount) {
        this.currentToSystemId4SaveAnswerCount = currentToSystemId4SaveAnswerCount;
    }


    /**
     * Holder for a system picture row: a title plus a nine-grid, with a take-picture button shown
     * when the grid has no images. Grid callbacks forward adds, views, deletes and retries to the
     * nine-grid listener.
     */
    public class DetectionTitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detection_item;
        X3NineGridView ngv_pic;
        ShadowLayout sl_take_picture;

        /**
         * The list last given to the grid; bind compares against it to skip unchanged image sets.
         */
        private List<AloneImageAndRecordBean> lastImageList = null;
        /**
         * Stable id of the row last bound; a different id forces the images to be set again.
         */
        private String lastItemId = null;

        public DetectionTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_detection_item = itemView.findViewById(R.id.tv_detection_item);
            ngv_pic = itemView.findViewById(R.id.ngv_pic);
            sl_take_picture = itemView.findViewById(R.id.sl_take_picture);

            ngv_pic.setSpacingPx(X3ScreenUtils.dipToPx(8, X3MyApp.getInstance().getApp()));
            ngv_pic.setFailIconDrawableRes(R.mipmap.x3_icon_delete);
            ngv_pic.setAddButtonDrawableRes(R.mipmap.x3_camera);
            ngv_pic.setRequiredPlaceholderDrawableRes(R.mipmap.x3_pic_limit_holder);
            ngv_pic.setDeleteButtonDrawableRes(R.mipmap.x3_icon_delete);
            ngv_pic.setFailIconDrawableRes(R.mipmap.x3_uplod_failed);
            ngv_pic.setUploadingDrawableRes(R.mipmap.x3_uploading_icon);
            ngv_pic.setVideoPlayDrawableRes(R.mipmap.x3_video_play1);
            ngv_pic.setAlphaTransitionEnabled(false);
            ngv_pic.setIncludeOuterSpacing(false);
            ngv_pic.setMultiPlaceholder(true);
            ngv_pic.setAlwaysShowAddButtonWhenNotFull(true);
            // Every grid shares the static loader.
            ngv_pic.setImageLoader(X3VivioDetectionSystemPointAdapter.getOptimizedImageLoader());
            // Registered for scroll-state and reload passes; only weakly held.
            nineGridViews.add(new WeakReference<>(ngv_pic));
            ngv_pic.setCallbacks(new X3NineGridView.Callbacks() {
                @Override
                public void onAddClick(int realPos , int positionInParent, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId) {
                    // Read at click time; a holder with no position ignores the click.
                    int position = getBindingAdapterPosition();
                    if (onNineGridViewClickListener != null && position != RecyclerView.NO_POSITION) {
                        AloneNewBean.ItemQuestionListBean question = dataList.get(dataIndex(position));
                        onNineGridViewClickListener.onAddCameraClickListener(ngv_pic.getRealImageCount(), positionInParent, checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId);
                    }
                }

                @Override
                public void onImageClick(AloneImageAndRecordBean bean,int realPos, int positionInParent, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId) {
                    // Nothing happens when the grid has no real images.
                    List<AloneImageAndRecordBean> realImageList = ngv_pic.getRealImages();
                    if (X3StringUtils.isListEmpty(realImageList)) {
                        return;
                    }

                    if (onNineGridViewClickListener != null) {
                        // Passes the image's local id and server id as the last two arguments.
                        onNineGridViewClickListener.onImageClickShowBigImgListener(realImageList, realPos, positionInParent, checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId,bean.locResourceNineGridId ,bean.getId());
                    }
                }

                @Override
                public void onDeleteClick(AloneImageAndRecordBean item, int realPos, int positionInParent, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId) {
                    // A holder with no position ignores the delete.
                    int position = getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Cast to Activity, so mContext must be one.
                    X3CommonOpDialog delDetectionResDialog = new X3CommonOpDialog((Activity) mContext);
                    delDetectionResDialog.show();
                    delDetectionResDialog.init(X3StringUtils.getInstance().getResourcesString(R.string.x3_del_detection_res));
                    delDetectionResDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                        @Override
                        public void onClickOk() {
                            if (onNineGridViewClickListener != null){
                                // An uploaded image with a server id enters the deleting state and
                                // waits for the host to report done or failed.
                                if (item.getId() > 0L){
                                    resDeletingStatus(positionInParent , item.locResourceNineGridId, item.getId());
                                    onNineGridViewClickListener.onDelDetectionPicClickListener(positionInParent , checkSystemId,checkItemId,questionDetectionTempletItemId,questionBaseId,item.locResourceNineGridId, item.getId());
                                }else{
                                    // A local-only image leaves the grid at once; the host is
                                    // still told.
                                    ngv_pic.delPic(item.locResourceNineGridId, item.getId());
                                    onNineGridViewClickListener.onDelDetectionPicClickListener(positionInParent , checkSystemId,checkItemId,questionDetectionTempletItemId,questionBaseId,item.locResourceNineGridId, item.getId());
                                    // The last image gone hides the grid and brings back the
                                    // take-picture button.
                                    if (ngv_pic.getRealImageCount() == 0){
                                        if (ngv_pic.getVisibility() != View.GONE){ngv_pic.setVisibility(View.GONE);}
                                        if (sl_take_picture.getVisibility() != View.VISIBLE){sl_take_picture.setVisibility(View.VISIBLE);}
                                    }
                                }

                            }
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
                }

                @Override
                public void onRetryClick(AloneImageAndRecordBean bean, int realPos, int positionInParent, long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId) {
                    // A retry puts the image back into the uploading state before the host
                    // re-uploads it.
                    resUpLoadIngStatus(positionInParent,bean.getLocResourceNineGridId());
                    if (onNineGridViewClickListener != null) {
                        onNineGridViewClickListener.onRetryDetectionPicClickListener(positionInParent, checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId,bean.locResourceNineGridId, bean.getPath());
                    }
                }

                @Override
                public void onPlayClick(AloneImageAndRecordBean bean, int realPos) {
                }
            });

            // The empty-state button passes the binding adapter position and the ids the grid
            // holds.
            sl_take_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getBindingAdapterPosition();
                    if (onNineGridViewClickListener != null && position != RecyclerView.NO_POSITION) {
                        AloneNewBean.ItemQuestionListBean question = dataList.get(dataIndex(position));
                        onNineGridViewClickListener.onAddCameraClickListener(ngv_pic.getRealImageCount(), position, ngv_pic.getCheckSystemId(),ngv_pic.getCheckItemId(),ngv_pic.getQuestionDetectionTempletItemId(),ngv_pic.getQuestionBaseId());
                    }
                }
            });
        }

        /**
         * Equal when both lists hold the same images in the same order, compared by local id,
         * server id and upload status; the same reference counts as equal.
         */
        private boolean isImageListSame(
            List<AloneImageAndRecordBean> a,
            List<AloneImageAndRecordBean> b
        ) {
            // Same reference short-circuits to true.
            if (a == b) return true;
            if (a == null || b == null) return false;
            if (a.size() != b.size()) return false;

            for (int i = 0; i < a.size(); i++) {
                AloneImageAndRecordBean x = a.get(i);
                AloneImageAndRecordBean y = b.get(i);

                // Paths are not compared; only ids and status matter.
                if (x.getLocResourceNineGridId() != y.getLocResourceNineGridId()) {
                    return false;
                }
                if (x.getId() != y.getId()) {
                    return false;
                }
                if (x.uploadStatus != y.uploadStatus) {
                    return false;
                }
            }
            return true;
        }

        public void setParentPosition(int position) {
            ngv_pic.setParentPosition(position);
        }

        public void setNineGridIds(long checkSystemId, long checkItemId, long questionDetectionTempletItemId, long questionBaseId) {
            ngv_pic.setDetectionIds(checkSystemId, checkItemId, questionDetectionTempletItemId, questionBaseId);
        }

        public void setRequiredMinCount(int count) {
            ngv_pic.setRequiredMin(0);
        }

        /**
         * Sets the title, then updates the images only if the row changed or the image list
         * differs from the last one set, then toggles grid or camera by whether the list is empty.
         */
        public void bind(AloneNewBean.ItemQuestionListBean question) {
            tv_detection_item.setText(X3StringUtils.getNoNUllStr(question.toItemDesc));
            X3LogUtils.e("adapter_point_onbind", "检测项名称  realPos = " + tv_detection_item.getText().toString().trim());
            boolean itemChanged = false;
            // Compares by the row's stable id to detect a holder rebound to another row.
            String currentId = String.valueOf(question.voiceRowStableId);

            // The first bind after construction has no last id, so only the list compare decides.
            if (lastItemId != null && !lastItemId.equals(currentId)) {
                itemChanged = true;
            }
            lastItemId = currentId;

            // 图片没变 → 不刷新九宫格
            if (!itemChanged && isImageListSame(lastImageList, question.voiceDetectionPicList)) {
                // 图片、item 都没变 → 不重新设置图片，避免闪列表
            } else {
                // Keeps the list reference, not a copy. A later bind with the same list object
                // compares equal at the reference check even if its contents changed in place;
                // those changes reach the grid through applyPayload.
                lastImageList = question.voiceDetectionPicList;
                ngv_pic.setImages(question.voiceDetectionPicList);
            }

            // A non-empty list shows the grid; an empty or null one shows the take-picture button.
            if (((question.voiceDetectionPicList != null) ? question.voiceDetectionPicList.size() : 0) > 0) {
                if (ngv_pic.getVisibility() != View.VISIBLE) ngv_pic.setVisibility(View.VISIBLE);
                if (sl_take_picture.getVisibility() != View.GONE) sl_take_picture.setVisibility(View.GONE);
            } else {
                if (ngv_pic.getVisibility() != View.GONE) ngv_pic.setVisibility(View.GONE);
                if (sl_take_picture.getVisibility() != View.VISIBLE) sl_take_picture.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Applies one image payload to the grid in place, without resetting its images.
         */
        public void applyPayload(Object payload) {
            if (payload instanceof Payloads.Uploading) {
                Payloads.Uploading up = (Payloads.Uploading) payload;

                // positionInParent is treated as a dataList index here.
                List<AloneImageAndRecordBean> picList =
                    dataList.get(up.positionInParent).voiceDetectionPicList;

                if (!X3StringUtils.isListEmpty(picList)) {
                    int targetIndex = -1;
                    for (int i = 0; i < picList.size(); i++) {
                        AloneImageAndRecordBean bean = picList.get(i);
                        if (up.id > 0 && up.id == bean.locResourceNineGridId) {
                            targetIndex = i;
                            break;
                        }
                    }

                    if (targetIndex > -1) {
                        // 先修改状态，再移除并放回原位置
                        AloneImageAndRecordBean oldItem = picList.get(targetIndex);
                        // The image's status is set to 0 in the data before the grid is updated.
                        oldItem.setUploadStatus(0); // 修改引用
                        picList.remove(targetIndex);   // 移除
                        picList.add(targetIndex, oldItem); // 重新添加
                    }
                }
                ngv_pic.updateItemState(up.id, 0, null);
                return;

            }else if (payload instanceof Payloads.UploadDone) {
                Payloads.UploadDone done = (Payloads.UploadDone) payload;
                X3LogUtils.e("ngv_up","ui locResId = " + done.localResId);
                // Pushes the new server id, status 1 and remote path to the grid's item.
                ngv_pic.updateItemUpLoadDoneState(done.localResId, done.resId, 1, done.remoteUrl);
            } else if (payload instanceof Payloads.UploadFailed) {
                Payloads.UploadFailed f = (Payloads.UploadFailed) payload;
                ngv_pic.updateItemState(f.id, 2, null);
            } else if (payload instanceof Payloads.Deleting) {
                Payloads.Deleting d = (Payloads.Deleting) payload;
                ngv_pic.updateItemState(d.localResId, d.resId, 0);
            } else if (payload instanceof Payloads.DeleteDone) {
                Payloads.DeleteDone d = (Payloads.DeleteDone) payload;
                // After the grid drops the image, an empty grid swaps back to the camera button.
                ngv_pic.delPic(d.localResId, d.resId);
                if (ngv_pic.getRealImageCount() == 0){
                    if (ngv_pic.getVisibility() != View.GONE){ngv_pic.setVisibility(View.GONE);}
                    if (sl_take_picture.getVisibility() != View.VISIBLE){sl_take_picture.setVisibility(View.VISIBLE);}
                }
            } else if (payload instanceof Payloads.DeleteFail) {
                Payloads.DeleteFail f = (Payloads.DeleteFail) payload;
                ngv_pic.updateItemState(f.localResId, f.resId, 1);
            } else if (payload instanceof Payloads.NewPhoto){
                Payloads.NewPhoto photo = (Payloads.NewPhoto) payload;
                // Builds a grid item from the payload's path and local id and appends it.
                AloneImageAndRecordBean imageBean = new AloneImageAndRecordBean(photo.localPath , photo.id);
                ngv_pic.addLocalImage(imageBean);
                if (ngv_pic.getVisibility() != View.VISIBLE){ngv_pic.setVisibility(View.VISIBLE);}
                if (sl_take_picture.getVisibility() != View.GONE){sl_take_picture.setVisibility(View.GONE);}
            }
        }
    }

    /**
     * Holder for a point row: name, status picker, answer field, a swipe menu (left sets PASS,
     * right deletes), a lazily inflated recommended-service list and a lazily inflated comment
     * section with voice and AI controls.
     */
    public class PointViewHolder extends RecyclerView.ViewHolder {
        TextView tv_point_label_title;
        TextView tv_point_status;
        X3UnderlineInput uli_point_name;
        RelativeLayout rl_point_answer;
        EditText edt_point_answer;
        EditText ed_item_comment;
        LinearLayout ll_answer_status;
        LinearLayout ll_add_and_loading;
        X3DoubleSwipeMenuLayout sml_point;
        ViewStub vs_recommend_service;
        ViewStub vs_comment_section;
        View inflatedRecommendView;
        View inflatedCommentView;
        /**
         * These flags stop each ViewStub from being inflated twice.
         */
        boolean recommendInflated = false;
        boolean commentInflated = false;
        TextView tv_check_add;
        TextView tv_default_add;
        LinearLayout ll_check_add;
        RelativeLayout rl_add;
        RelativeLayout rl_ai_rec_service_gen_loading_root;
        ImageView iv_rec_service_status_circle;
        TextView tv_rec_service_identify_ing;
        LinearLayout ll_voice_del;
        LinearLayout ll_comment_root;
        LinearLayout ll_ai_start_gen_comment;
        TextView tv_ai_cancel_gen_comment;
        TextView tv_ai_change_comment;
        RelativeLayout rrl_voice;
        X3TimerTextView ttv_voice_rec_big;
        ImageView iv_voice_stop;
        LinearLayout ll_voice_recognize_progress;
        LinearLayout ll_rec_progress_area;
        RelativeLayout rl_voice_rec_del;
        AudioVoiceWaveView awv_voice_wave;
        LinearLayout cl_ai_gen_loading;
        ImageView iv_status_circle;
        TextView tv_ai_gen_label;
        TextView tv_identify_ing;
        ImageView iv_del_user_add_point;
        LinearLayout ll_op_default_point;
        /**
         * True between showCommentGenerating and the next hide; the posted hide step in
         * showCommentGenerating checks it.
         */
        private volatile boolean isCommentGeneratingActive = false;
        /**
         * Service child views removed by bindRecommendService are kept here and reused by
         * obtainChildView.
         */
        private final ArrayDeque<View> recPool = new ArrayDeque<>();
        private final LayoutInflater inflater;
        /**
         * Child view holder for one recommended service; stored as the child's plain tag.
         */
        public class ChildVH {
            final View root;
            final TextView tv_add_service;
            final TextView tv_miles;
            final View v_divider;
            final ImageView iv_img;
            final ImageView iv_del;
            final RelativeLayout rl_container;
            final LinearLayout ll_service_show_content;

            public ChildVH(View root) {
                this.root = root;
                rl_container = root.findViewById(R.id.rl_container);
                iv_img = root.findViewById(R.id.iv_img);
                ll_service_show_content = root.findViewById(R.id.ll_service_show_content);
                tv_add_service = root.findViewById(R.id.tv_add_service);
                tv_miles = root.findViewById(R.id.tv_miles);
                iv_del = root.findViewById(R.id.iv_del);
                v_divider = root.findViewById(R.id.v_divider);
            }
        }

        /**
         * Finds the static views, wires the swipe menu and the status popup, and picks up the
         * comment views present before the stub is inflated; ensureCommentSectionInflated may
         * later replace them.
         */
        public PointViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_op_default_point = itemView.findViewById(R.id.ll_op_default_point);
            iv_del_user_add_point = itemView.findViewById(R.id.iv_del_user_add_point);
            ll_answer_status = itemView.findViewById(R.id.ll_answer_status);
            tv_point_status = itemView.findViewById(R.id.tv_point_status);
            edt_point_answer = itemView.findViewById(R.id.edt_point_answer);
            uli_point_name = itemView.findViewById(R.id.uli_point_name);
            tv_point_label_title = itemView.findViewById(R.id.tv_point_label_title);
            rl_point_answer = itemView.findViewById(R.id.rl_point_answer);
            sml_point = itemView.findViewById(R.id.sml_point);
            vs_recommend_service = itemView.findViewById(R.id.vs_recommend_service);
            vs_comment_section = itemView.findViewById(R.id.vs_comment_section);
            this.inflater = LayoutInflater.from(itemView.getContext());


            // 设置左右菜单视图ID
            sml_point.setLeftMenuViewId(R.id.ll_menu_left_container);
            // Both menu sides are enabled; the fully-expanded callbacks below run the actions.
            sml_point.setRightMenuViewId(R.id.ll_menu_right_container);
            // 启用双侧滑动
            sml_point.setBothSidesEnabled(true);

            // 设置越过回弹阈值监听
            sml_point.setOnAutoExpandThresholdListener(new X3DoubleSwipeMenuLayout.OnAutoExpandThresholdListener() {
                // A short vibration when a swipe crosses the auto-expand threshold.
                @Override
                public void onThresholdEnter(X3DoubleSwipeMenuLayout layout, int threshold, int direction) {
                    // 震动反馈
                    VibratorHelper.vibrateOneShot(X3MyApp.getInstance().getApp(), 80);
                }

                @Override
                public void onThresholdExit(X3DoubleSwipeMenuLayout layout, int threshold, int direction) {
                }
            });

            // 设置完全展开监听
            sml_point.setOnFullyExpandedListener(new X3DoubleSwipeMenuLayout.OnFullyExpandedListener() {
                // A full left swipe sets PASS.
                @Override
                public void onLeftFullyExpanded(X3DoubleSwipeMenuLayout layout) {
                    // 左侧滑完全展开，执行Pass状态设置
                    handleSwipePassStatus(layout);
                }

                // A full right swipe asks the host to delete.
                @Override
                public void onRightFullyExpanded(X3DoubleSwipeMenuLayout layout) {
                    // 右侧滑完全展开，执行删除操作
                    handleSwipeDelete(layout);
                }
            });
            // The status popup saves the chosen status, recolours the row, updates counts, then
            // handles a change to or from PASS.
            ll_answer_status.setOnClickListener(v -> {
                X3VoiceAnswerStatusPop x3AnswerStatusDialog = new X3VoiceAnswerStatusPop(mContext);
                x3AnswerStatusDialog.setOnOPItemClickListener(option -> {
                    String oldStatus = null;
                    AloneNewBean.ItemQuestionListBean item = null;
                    try {
                        // Any failure while reading or saving is caught, so the UI still updates
                        // with the chosen option.
                        item = dataList.get(dataIndex(getBindingAdapterPosition()));
                        oldStatus = item.voiceRecognitionPoint.questionBaseStatus;
                        VoiceDetectionHelper.saveVoiceLocalAnswerStatus(workBaseId, item.questionDetectionTempletSystemId, item.questionToItemId, item.questionBaseId, option);
                        // The bean is updated after persisting, so the rules below see the new
                        // status.
                        item.voiceRecognitionPoint.questionBaseStatus = option;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Colours the row for PASS, MINOR, MAJOR or DANGEROUS; other values keep the
                    // previous colours.
                    tv_point_status.setText(X3AloneUtilsHelper.getStatusDesContent(option));
                    if ("PASS".equals(option)) {
                        rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_normal_bg_r10);
                        edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));
                        tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));
                    } else if ("MINOR".equals(option)) {
                        rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_minor_bg_r10);
                        edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_yellow_common));
                        tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_yellow_common));
                    } else if ("MAJOR".equals(option) || "DANGEROUS".equals(option)) {
                        rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg_r10);
                        edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_red_common));
                        tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_red_common));
                    }

                    // ✨ 更新计数
                    updateSystemAnswerCount();
                    // Counts are debounced; the modification mark is written at once.
                    markSystemModified();

                    // ✨ 检测状态变化并触发相关操作
                    if (item != null) {
                        // Moving to PASS from a non-empty non-PASS status clears services and
                        // comment; any non-PASS choice asks for recommendations.
                        boolean wasNotPass = !X3StringUtils.isEmpty(oldStatus) && !"PASS".equals(oldStatus);
                        boolean isNowPass = "PASS".equals(option);

                        if (wasNotPass && isNowPass) {
                            // 从非Pass改为Pass
                            handleStatusChangedToPass(getBindingAdapterPosition(), item, PointViewHolder.this);
                        } else if (!isNowPass) {
                            // 改为非Pass状态：触发AI推荐
                            triggerAiRecommendOnStatusChange(getBindingAdapterPosition(), item, edt_point_answer.getText().toString(), PointViewHolder.this);
                        }

                        // ✨ 使用最新数据更新点位信息
                        updatePointInfoWithLatestData(item.questionBaseId);
                    }
                });
                new XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true)
                        .atView(ll_answer_status)
                        .isViewMode(true)
                        .hasShadowBg(false)
                        .asCustom(x3AnswerStatusDialog)
                        .show();
            });
            // Comment views may be absent until ensureCommentSectionInflated runs; the null checks
            // in the show and hide methods allow for that.
            ed_item_comment = itemView.findViewById(R.id.ed_item_comment);
            rrl_voice = itemView.findViewById(R.id.rrl_voice);
            ll_voice_del = itemView.findViewById(R.id.ll_voice_del);
            ll_comment_root = itemView.findViewById(R.id.ll_comment_root);
            ll_ai_start_gen_comment = itemView.findViewById(R.id.ll_ai_start_gen_comment);
            tv_ai_cancel_gen_comment = itemView.findViewById(R.id.tv_ai_cancel_gen_comment);
            tv_ai_change_comment = itemView.findViewById(R.id.tv_ai_change_comment);
            cl_ai_gen_loading = itemView.findViewById(R.id.cl_ai_gen_loading);
        }

        /**
         * 处理左侧滑完全展开 - 执行Pass状态设置
         */
        private void handleSwipePassStatus(X3DoubleSwipeMenuLayout menuLayout) {
            // Sets PASS from a full left swipe, applies the same updates as choosing PASS in the
            // popup, and closes the menu 150 ms later in every outcome.
            final int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                menuLayout.smoothClose();
                return;
            }

            // The position is mapped through dataIndex before the bounds check.
            if (dataList == null || dataIndex(position) >= dataList.size()) {
                menuLayout.smoothClose();
                return;
            }

            try {
                AloneNewBean.ItemQuestionListBean item = dataList.get(dataIndex(position));
                if (item == null || item.voiceRecognitionPoint == null) {
                    menuLayout.smoothClose();
                    return;
                }

                // The old status decides whether the move to PASS needs cleanup.
                String oldStatus = item.voiceRecognitionPoint.questionBaseStatus;

                // 执行Pass状态设置
                VoiceDetectionHelper.saveVoiceLocalAnswerStatus(workBaseId,
                        item.questionDetectionTempletSystemId, item.questionToItemId,
                        item.questionBaseId, "PASS");
                // Persisted first, then set on the bean.
                item.voiceRecognitionPoint.questionBaseStatus = "PASS";

                // 更新UI显示
                tv_point_status.setText(X3AloneUtilsHelper.getStatusDesContent("PASS"));
                rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_normal_bg_r10);
                edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));
                tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));

                // 触发计数更新
                updateSystemAnswerCount();
                markSystemModified();

                // 震动反馈
                VibratorHelper.vibrateOneShot(X3MyApp.getInstance().getApp(), 50);

                // 原状态非Pass时，处理状态变为Pass
                if (!X3StringUtils.isEmpty(oldStatus) && !"PASS".equals(oldStatus)) {
                    // Cleanup runs only if the old status was not blank and not PASS.
                    handleStatusChangedToPass(position, item, PointViewHolder.this);
                }

                // ✨ 使用最新数据更新点位信息
                updatePointInfoWithLatestData(item.questionBaseId);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 延迟关闭滑动菜单
                menuLayout.postDelayed(() -> {
                    // The delayed close runs even after an exception, and its own failures are
                    // ignored.
                    try {
                        menuLayout.smoothClose();
                    } catch (Exception ignored) {
                    }
                }, 150);
            }
        }

        /**
         * 处理右侧滑完全展开 - 执行删除操作
         */
        private void handleSwipeDelete(X3DoubleSwipeMenuLayout menuLayout) {
            // Reports a full right swipe to the host with the point's current name; the host does
            // the removal. The menu closes after 150 ms.
            final int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                menuLayout.smoothClose();
                return;
            }

            if (dataList == null || dataIndex(position) >= dataList.size()) {
                menuLayout.smoothClose();
                return;
            }

            try {
                AloneNewBean.ItemQuestionListBean item = dataList.get(dataIndex(position));
                if (item == null || item.voiceRecognitionPoint == null) {
                    menuLayout.smoothClose();
                    return;
                }

                // Uses the row-level id, which the host receives.
                long questionBaseId = item.questionBaseId;

                // 获取点位名称（优先使用缓存）
                String pointName = pointNameCache.get(questionBaseId);
                if (pointName == null) {
                    pointName = X3StringUtils.getNoNUllStr(item.voiceRecognitionPoint.description);
                }

                // 震动反馈
                VibratorHelper.vibrateOneShot(X3MyApp.getInstance().getApp(), 80);

                // 触发删除监听器
                if (onSwipeDeleteListener != null) {
                    // The listener gets the binding adapter position, not a dataList index.
                    onSwipeDeleteListener.onSwipeDeleteTriggered(position, questionBaseId, pointName);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 延迟关闭滑动菜单
                menuLayout.postDelayed(() -> {
                    try {
                        menuLayout.smoothClose();
                    } catch (Exception ignored) {
                    }
                }, 150);
            }
        }

        /**
         * ✨ 启动评论生成动画（开始旋转）
         * - 从0度到360度旋转一整圈
         * - 重复播放，表示正在加载
         */
        private void startCommentGeneratingAnimation() {
            // Spins the status circle at one turn per 500 ms. An animator already stored on the
            // view means it is running, so no second one starts.
            if (iv_status_circle == null) {
                return;
            }
            Object tag = iv_status_circle.getTag(R.id.x3_rec_service_animator_tag);
            if (tag instanceof ObjectAnimator) {
                return;
            }
            // This animator uses a different tag from startSpin, so the two spins are tracked
            // separately on the same view.
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_status_circle, "rotation", 0f, 360f);
            animator.setDuration(500);  // 完整转一圈
            animator.setRepeatCount(ObjectAnimator.INFINITE);  // 无限重复
            animator.setInterpolator(new LinearInterpolator());  // 线性插值器，转速均匀
            animator.start();
            iv_status_circle.setTag(R.id.x3_rec_service_animator_tag, animator);
        }

        /**
         * ✨ 停止评论生成动画（停止旋转）
         * - 立即停止旋转
         */
        private void stopCommentGeneratingAnimation() {
            // Cancels and forgets the animator stored by startCommentGeneratingAnimation.
            if (iv_status_circle == null) {
                return;
            }
            Object tag = iv_status_circle.getTag(R.id.x3_rec_service_animator_tag);
            if (tag instanceof ObjectAnimator) {
                ObjectAnimator animator = (ObjectAnimator) tag;
                animator.cancel();
                animator.removeAllListeners();
                iv_status_circle.setTag(R.id.x3_rec_service_animator_tag, null);
            }
        }

        /**
         * 检查列表中是否包含指定ID的服务
         */
        private boolean containsId(List<AloneServiceListBean> list, long id) {
            // Null beans and beans with a null id never match.
            for (AloneServiceListBean bean : list) {
                if (bean != null && bean.getId() != null && bean.getId() == id) {
                    return true;
                }
            }
            return false;
        }

        // 安全获取 View 上的 item id
        private long safeTagId(View v) {
            // Views with no Long id tag give -1.
            Object o = v.getTag(R.id.x3_rec_service_tag_item_id);
            return (o instanceof Long) ? (long) o : -1L;
        }

        /**
         * A pooled view is reused when available; otherwise a new one is inflated with its ChildVH
         * attached.
         */
        private View obtainChildView() {
            View v = recPool.poll();
            if (v != null) return v;
            v = inflater.inflate(R.layout.x3_item_voice_rec_service, ll_check_add, false);
            // The ChildVH goes in the plain tag and the service id in the keyed tag, so both can
            // be read from the view.
            v.setTag(new ChildVH(v));
            return v;
        }

        /**
         * Fills a child from a service bean: id tag, divider, name and a reminder text, then sets
         * its edit and delete clicks.
         */
        private void bindChild(View v, AloneServiceListBean bean, boolean isLast) {
            v.setTag(R.id.x3_rec_service_tag_item_id, bean.getId());
            ChildVH h = (ChildVH) v.getTag();
            h.v_divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            h.tv_add_service.setText(bean.getTouchServiceBaseName());

            // 剩余里程或剩余月份提示
            String reductionType = bean.getReductionType();
            if (!X3StringUtils.isEmpty(reductionType)) {
                if (reductionType.equals("MILE")) {
                    // Remaining distance is the recommended mileage minus the current mileage,
                    // truncated to a long: 15000 − 12000.7 gives 2999. Zero or less shows the red
                    // now-due text.
                    long resetMiles = (long) (bean.getRecommendSafeMiles() - currentMiles);
                    if (resetMiles <= 0) {
                        h.tv_miles.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work));
                        h.tv_miles.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_F64444));
                    } else {
                        h.tv_miles.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.km_after_notice), resetMiles + km));
                    }
                } else {
                    final String warningDate = bean.getWarningDate();
                    try {
                        Date currentDate = new Date(System.currentTimeMillis());
                        // 将传入日期转为 Date
                        Date warningDateTemp = X3DateUtils.stringToDate(warningDate, "yyyy-MM-dd HH:mm:ss");
                        // 计算月份差
                        int monthDiff = X3DateUtils.getDifferMonth(currentDate, warningDateTemp);
                        // Zero months shows the red now-due text; one month and several months use
                        // different strings.
                        if (monthDiff == 0) {
                            h.tv_miles.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work));
                            h.tv_miles.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_F64444));
                        } else if (monthDiff == 1) {
                            h.tv_miles.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.how_many_month), monthDiff));
                        } else {
                            h.tv_miles.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.how_many_months), monthDiff));
                        }
                    } catch (Exception e) {
                        // A date that fails to parse leaves the previous text.
                        e.printStackTrace();
                    }
                }
            }


            // 交互
            v.setOnClickListener(_v -> {
                // Positions are read at click time, because the holder may have moved since the
                // bind.
                int pos = getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (recommendListener != null) {
                    // Maps the adapter position through dataIndex before reading the row.
                    AloneNewBean.ItemQuestionListBean o = dataList.get(dataIndex(pos));
                    if (o != null)
                        recommendListener.onEditRecServicesListener(pos, o.questionBaseId, bean);
                }
            });
            // The delete icon reports the service that was bound to this child.
            h.iv_del.setOnClickListener(_v -> {
                int pos = getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (recommendListener != null) {
                    AloneNewBean.ItemQuestionListBean o = dataList.get(dataIndex(pos));
                    if (o != null)
                        recommendListener.onDeleteRecServicesListener(pos, o.questionBaseId, bean);
                }
            });
        }

        // 透明度渐显入场动效
        private void animateAppear(View v) {
            // New children fade in over 150 ms.
            v.setAlpha(0f);
            v.animate().alpha(1f).setDuration(150).start();
        }

        // 一个简单的 DP 转 PX 方法 (避免硬编码)
        private int dp(int value) {
            return X3ScreenUtils.dipToPx(value, X3MyApp.getInstance().getApp());
        }

        /**
         * Rewrites only what changed: the divider always, and the name and reminder text only when
         * they differ, to avoid relayout.
         */
        private void updateChildIfChanged(View item, AloneServiceListBean bean, boolean isLast) {

            ChildVH vh = (ChildVH) item.getTag();

            // 分割线展示/隐藏（幂等）
            vh.v_divider.setVisibility(isLast ? View.GONE : View.VISIBLE);

            // 1) 服务名（仅在变化时写）
            final String oldT = X3StringUtils.getNoNUllStr(vh.tv_add_service.getText().toString());
            // The new name is compared against the null-safe current text.
            final String newT = bean.getTouchServiceBaseName();
            if (!oldT.equals(newT))
                vh.tv_add_service.setText(newT);

            // 2) 里程（仅在变化时写）
            String oldM = X3StringUtils.getNoNUllStr(vh.tv_miles.getText().toString());
            // Reminder text is rebuilt by the same rules as bindChild; an empty type gives "".
            String target = "";
            final String type = bean.getReductionType();
            if (!X3StringUtils.isEmpty(type)) {
                if (type.equals("MILE")) {
                    long recommendMiles = (long) (bean.getRecommendSafeMiles() - currentMiles);
                    if (recommendMiles <= 0) {
                        target = X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work);
                    } else {
                        final String mainRecommendMile = X3StringUtils.getInstance().getResourcesString(R.string.km_after_notice);
                        target = String.format(mainRecommendMile, recommendMiles + km);
                    }
                } else {
                    final String warningDate = bean.getWarningDate();
                    try {
                        final int differMonth = X3DateUtils.getDifferMonth(new Date(System.currentTimeMillis()),
                                X3DateUtils.stringToDate(warningDate, "yyyy-MM-dd HH:mm:ss"));
                        if (differMonth == 0) {
                            target = X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work);
                        } else if (differMonth == 1) {
                            final String mainRecommendMonth = X3StringUtils.getInstance().getResourcesString(R.string.how_many_month);
                            target = String.format(mainRecommendMonth, differMonth);
                        } else {
                            final String mainRecommendMonth = X3StringUtils.getInstance().getResourcesString(R.string.how_many_months);
                            target = String.format(mainRecommendMonth, differMonth);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Written only when changed.
            if (!oldM.equals(target))
                vh.tv_miles.setText(target);
        }

        /**
         * Inflates the recommended-service stub once and finds its views. If the inflate fails, it
         * looks for an already inflated block through a child id and uses that child's parent
         * instead.
         */
        public void ensureRecommendServiceInflated(){
            if (!recommendInflated && vs_recommend_service != null){
                long startTime = System.currentTimeMillis();
                try {
                    // A stub inflates once; a second attempt throws, which the catch handles.
                    inflatedRecommendView = vs_recommend_service.inflate();
                    recommendInflated = true;

                    tv_check_add = inflatedRecommendView.findViewById(R.id.tv_check_add);
                    tv_default_add = inflatedRecommendView.findViewById(R.id.tv_default_add);
                    ll_check_add = inflatedRecommendView.findViewById(R.id.ll_check_add);
                    rl_add = inflatedRecommendView.findViewById(R.id.rl_add);
                    ll_add_and_loading = inflatedRecommendView.findViewById(R.id.ll_add_and_loading);
                    rl_ai_rec_service_gen_loading_root = inflatedRecommendView.findViewById(R.id.rl_ai_rec_service_gen_loading_root);
                    iv_rec_service_status_circle = inflatedRecommendView.findViewById(R.id.iv_rec_service_status_circle);
                    tv_rec_service_identify_ing = inflatedRecommendView.findViewById(R.id.tv_rec_service_identify_ing);

                    setupRecommendServiceClickListeners();
                    long endTime = System.currentTimeMillis();
                    X3LogUtils.e("⏱️ViewStub", "inflate推荐服务: " + (endTime - startTime) + "ms");
                } catch (Exception e) {
                    // 如果视图已经被注入过，直接从 itemView 中查找
                    if (itemView instanceof ViewGroup) {
                        // The parent of the title row is taken as the inflated block.
                        inflatedRecommendView = ((ViewGroup) itemView).findViewById(R.id.rl_rec_top_title);
                        if (inflatedRecommendView != null) {
                            inflatedRecommendView = (View) inflatedRecommendView.getParent();
                            recommendInflated = true;

                            tv_check_add = inflatedRecommendView.findViewById(R.id.tv_check_add);
                            tv_default_add = inflatedRecommendView.findViewById(R.id.tv_default_add);
                            ll_check_add = inflatedRecommendView.findViewById(R.id.ll_check_add);
                            rl_add = inflatedRecommendView.findViewById(R.id.rl_add);
                            ll_add_and_loading = inflatedRecommendView.findViewById(R.id.ll_add_and_loading);
                            rl_ai_rec_service_gen_loading_root = inflatedRecommendView.findViewById(R.id.rl_ai_rec_service_gen_loading_root);
                            iv_rec_service_status_circle = inflatedRecommendView.findViewById(R.id.iv_rec_service_status_circle);
                            tv_rec_service_identify_ing = inflatedRecommendView.findViewById(R.id.tv_rec_service_identify_ing);

                            setupRecommendServiceClickListeners();
                        }
                    }
                }
            }
        }


        /**
         * Inflates the comment stub once and rebinds every comment view field to the inflated
         * copies, with the same fallback through the comment root's parent.
         */
        public  void ensureCommentSectionInflated(){

            if (!commentInflated && vs_comment_section != null) {
                long startTime = System.currentTimeMillis();
                try {
                    // Fields set in the constructor are replaced here by the inflated views.
                    inflatedCommentView = vs_comment_section.inflate();
                    commentInflated = true;

                    tv_identify_ing = inflatedCommentView.findViewById(R.id.tv_identify_ing);
                    tv_ai_gen_label = inflatedCommentView.findViewById(R.id.tv_ai_gen_label);
                    iv_status_circle = inflatedCommentView.findViewById(R.id.iv_status_circle);
                    cl_ai_gen_loading = inflatedCommentView.findViewById(R.id.cl_ai_gen_loading);
                    awv_voice_wave = inflatedCommentView.findViewById(R.id.awv_voice_wave);
                    rl_voice_rec_del = inflatedCommentView.findViewById(R.id.rl_voice_rec_del);
                    ll_voice_recognize_progress = inflatedCommentView.findViewById(R.id.ll_voice_recognize_progress);
                    ll_rec_progress_area = inflatedCommentView.findViewById(R.id.ll_rec_progress_area);
                    iv_voice_stop = inflatedCommentView.findViewById(R.id.iv_voice_stop);
                    ttv_voice_rec_big = inflatedCommentView.findViewById(R.id.ttv_voice_rec_big);
                    rrl_voice = inflatedCommentView.findViewById(R.id.rrl_voice);
                    tv_ai_change_comment = inflatedCommentView.findViewById(R.id.tv_ai_change_comment);
                    tv_ai_cancel_gen_comment = inflatedCommentView.findViewById(R.id.tv_ai_cancel_gen_comment);
                    ll_ai_start_gen_comment = inflatedCommentView.findViewById(R.id.ll_ai_start_gen_comment);
                    ll_voice_del = inflatedCommentView.findViewById(R.id.ll_voice_del);
                    ll_comment_root = inflatedCommentView.findViewById(R.id.ll_comment_root);
                    ed_item_comment = inflatedCommentView.findViewById(R.id.ed_item_comment);
                    long endTime = System.currentTimeMillis();
                    X3LogUtils.e("⏱️ViewStub", "inflate评论区: " + (endTime - startTime) + "ms");
                } catch (Exception e) {
                    // 如果视图已经被注入过，直接从 itemView 中查找
                    if (itemView instanceof ViewGroup) {
                        // The fallback finds the block through the comment root's parent.
                        inflatedCommentView = ((ViewGroup) itemView).findViewById(R.id.ll_comment_root);
                        if (inflatedCommentView != null) {
                            inflatedCommentView = (View) inflatedCommentView.getParent();
                            commentInflated = true;

                            tv_identify_ing = inflatedCommentView.findViewById(R.id.tv_identify_ing);
                            tv_ai_gen_label = inflatedCommentView.findViewById(R.id.tv_ai_gen_label);
                            iv_status_circle = inflatedCommentView.findViewById(R.id.iv_status_circle);
                            cl_ai_gen_loading = inflatedCommentView.findViewById(R.id.cl_ai_gen_loading);
                            awv_voice_wave = inflatedCommentView.findViewById(R.id.awv_voice_wave);
                            rl_voice_rec_del = inflatedCommentView.findViewById(R.id.rl_voice_rec_del);
                            ll_voice_recognize_progress = inflatedCommentView.findViewById(R.id.ll_voice_recognize_progress);
                            ll_rec_progress_area = inflatedCommentView.findViewById(R.id.ll_rec_progress_area);
                            iv_voice_stop = inflatedCommentView.findViewById(R.id.iv_voice_stop);
                            ttv_voice_rec_big = inflatedCommentView.findViewById(R.id.ttv_voice_rec_big);
                            rrl_voice = inflatedCommentView.findViewById(R.id.rrl_voice);
                            tv_ai_change_comment = inflatedCommentView.findViewById(R.id.tv_ai_change_comment);
                            tv_ai_cancel_gen_comment = inflatedCommentView.findViewById(R.id.tv_ai_cancel_gen_comment);
                            ll_ai_start_gen_comment = inflatedCommentView.findViewById(R.id.ll_ai_start_gen_comment);
                            ll_voice_del = inflatedCommentView.findViewById(R.id.ll_voice_del);
                            ll_comment_root = inflatedCommentView.findViewById(R.id.ll_comment_root);
                            ed_item_comment = inflatedCommentView.findViewById(R.id.ed_item_comment);
                        }
                    }
                }
            }
        }


        /**
         * Wires the "check add" text to ask the host to add a service, and makes the add container
         * forward to it.
         */
        public void setupRecommendServiceClickListeners() {
            if (tv_check_add != null && rl_add != null) {
                    tv_check_add.setOnClickListener(v -> {
                        int pos = getBindingAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION || dataIndex(pos) >= dataList.size()) return;
                        AloneNewBean.ItemQuestionListBean itemQuestionListBean = dataList.get(dataIndex(pos));
                        if (itemQuestionListBean == null)
                            return;

                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean = dataList.get(dataIndex(pos)).voiceRecognitionPoint;
                        if (questionListBean == null)
                            return;
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean carMilesDeduction = questionListBean.questionCarMilesDeductionEntityList.get(0);
                        if (recommendListener != null) {
                            recommendListener.onAddRecServicesListener(
                                    pos,
                                    itemQuestionListBean.questionBaseId,
                                    carMilesDeduction,
                                        questionListBean.description,
                                    questionListBean.questionCarMilesDeductionEntityList
                            );
                        }
                    });

                // 这里让 rl_add 也能触发整体点击
                ((View) rl_add).setOnClickListener(v -> {
                    // The container click simply clicks the text.
                    if (tv_check_add != null) tv_check_add.performClick();
                });
            }
        }


        /**
         * Reconciles the service children with the list by id: children whose ids are gone go to
         * the pool, new ids get a child, and existing children are moved to their index and
         * updated. A null or empty list shows the add state.
         */
        public void bindRecommendService(List<AloneServiceListBean> list) {
            if ((list != null && !list.isEmpty())) {
                // 状态切换（只在必要时改动）
                if (tv_check_add.getVisibility() != View.VISIBLE) tv_check_add.setVisibility(View.VISIBLE);
                // ✅ 添加按钮自动隐藏
                if (rl_add.getVisibility() != View.GONE) rl_add.setVisibility(View.GONE);
                if (ll_add_and_loading.getVisibility() != View.GONE) ll_add_and_loading.setVisibility(View.GONE);
                if (ll_check_add.getVisibility() != View.VISIBLE) ll_check_add.setVisibility(View.VISIBLE);

                // ① 按 id 建立已有子 View 的索引
                final HashMap<Long, View> service_name_hash = new HashMap<>();
                // Indexes the current children by service id before any removal.
                for (int i = 0; i < ll_check_add.getChildCount(); i++) {
                    View child = ll_check_add.getChildAt(i);
                    Object tag = child.getTag(R.id.x3_rec_service_tag_item_id);
                    if (tag instanceof Long) {
                        service_name_hash.put((Long) tag, child);
                    }
                }

                // ② 先剔除，但这里把“用过的 View”放入对象池 recPool，而不是直接丢弃
                for (int i = ll_check_add.getChildCount() - 1; i >= 0; i--) {
                    // Walks backward so removing a child does not shift the children still to be
                    // checked.
                    View child = ll_check_add.getChildAt(i);
                    if (!containsId(list, safeTagId(child))) {
                        ll_check_add.removeViewAt(i);
                        // Removed children are pooled for reuse rather than dropped.
                        recPool.offer(child);
                    }
                }

                // ③ 再增量：不存在的新建/复用，已存在的按需调整顺序并更新
                for (int i = 0; i < list.size(); i++) {
                    AloneServiceListBean bean = list.get(i);
                    // The index from step one still holds removed children, but only ids in the
                    // list are looked up, and those were not removed.
                    View child = service_name_hash.get(bean.getId());

                    if (child == null) {
                        // A new id takes a pooled or fresh view and is inserted at its list index.
                        child = obtainChildView();
                        boolean isLast = (i == list.size() - 1);
                        bindChild(child, bean, isLast);
                        // 添加新的 View
                        ll_check_add.addView(child, i);
                        // 渐显入场
                        animateAppear(child);
                    } else {
                        // 如果已存在，但顺序没对上，则移动到正确位置
                        int currentIndex = ll_check_add.indexOfChild(child);
                        if (currentIndex != i) {
                            // A child out of order is moved to its list index.
                            ll_check_add.removeViewAt(currentIndex);
                            ll_check_add.addView(child, i);
                        }
                        boolean isLast = (i == list.size() - 1);
                        updateChildIfChanged(child, bean, isLast);
                    }
                }
            } else {
                // 空数据，改变外层共通状态
                if (tv_check_add.getVisibility() != View.GONE) tv_check_add.setVisibility(View.GONE);
                // An empty list shows the add controls and hides the list.
                if (rl_add.getVisibility() != View.VISIBLE) rl_add.setVisibility(View.VISIBLE);
                if (ll_add_and_loading.getVisibility() != View.VISIBLE) ll_add_and_loading.setVisibility(View.VISIBLE);
                if (ll_check_add.getVisibility() != View.GONE) {
                    ll_check_add.setVisibility(View.GONE);
                }
            }
        }

        // =========================================================================================
        // AI 推荐服务生成时的视图切换
        // =========================================================================================

        /**
         * 显示推荐 AI服务加载中面板
         */
        public void showRecommendServiceLoading() {

            // ✅ 添加按钮自动隐藏
            if (tv_check_add != null && tv_check_add.getVisibility() != View.GONE) tv_check_add.setVisibility(View.GONE);
            // Hides the list and add controls, shows the loading panel, and starts a 500 ms spin
            // on the status circle.
            if (rl_add != null && rl_add.getVisibility() != View.GONE) rl_add.setVisibility(View.GONE);
            if (ll_check_add != null && ll_check_add.getVisibility() != View.GONE) ll_check_add.setVisibility(View.GONE);
            if (ll_add_and_loading != null && ll_add_and_loading.getVisibility() != View.VISIBLE) ll_add_and_loading.setVisibility(View.VISIBLE);

            if (rl_ai_rec_service_gen_loading_root != null) {
                // The panel is made visible without checking its current state.
                rl_ai_rec_service_gen_loading_root.setVisibility(View.VISIBLE);

                if (iv_rec_service_status_circle != null) {
                    // A spinner started by an earlier call stops before its tag is overwritten.
                    if (iv_rec_service_status_circle.getTag(R.id.x3_rec_service_animator_tag) instanceof ObjectAnimator) {
                        ((ObjectAnimator) iv_rec_service_status_circle.getTag(R.id.x3_rec_service_animator_tag)).cancel();
                    }
                    // 加载旋转动画并绑定
                    ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(
                            iv_rec_service_status_circle, "rotation", 0f, 360f);
                    // One turn per 500 ms, repeated until hideRecommendServiceLoading cancels it.
                    rotateAnimator.setDuration(500);
                    rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    rotateAnimator.setInterpolator(new LinearInterpolator());
                    rotateAnimator.start();

                    // 保存动画引用，隐藏时取消
                    iv_rec_service_status_circle.setTag(R.id.x3_rec_service_animator_tag, rotateAnimator);
                }
            }
        }

        /**
         * 隐藏该推荐 AI服务加载中面板回归
         */
        public void hideRecommendServiceLoading() {
            // Hides the panel, cancels the spin and clears its tag.
            if (rl_ai_rec_service_gen_loading_root != null && rl_ai_rec_service_gen_loading_root.getVisibility() != View.GONE) {
                rl_ai_rec_service_gen_loading_root.setVisibility(View.GONE);
            }

            // 停止动画并清除标签引用
            if (iv_rec_service_status_circle != null) {
                Object runnableTag = iv_rec_service_status_circle.getTag(R.id.x3_rec_service_animator_tag);
                if (runnableTag instanceof ObjectAnimator) {
                    ObjectAnimator animator = (ObjectAnimator) runnableTag;
                    animator.cancel();                       // 中断动画循环
                    animator.removeAllListeners();           // 移除所有监听
                    iv_rec_service_status_circle.setTag(R.id.x3_rec_service_animator_tag, null); // 清空引用
                }
            }
        }

        /**
         * 显示 AI 评论生成中的状态：隐藏评论相关 UI 元素（评论输入框、语音区域、AI 按钮等），显示生成中浮窗
         */
        public void showCommentGenerating() {
            // Sets the generating flag, then on the next frame shows the overlay and hides the
            // field, voice, delete and AI buttons, unless the flag was cleared meanwhile. The spin
            // starts at once.
            X3LogUtils.e("AiCommentUI", "showCommentGenerating: 开始执行，隐藏所有评论相关元素");

            // 设置状态为生成中
            isCommentGeneratingActive = true;

            // 通过 View.post() 将 UI 操作加入队列
            itemView.post(() -> {
                // 再次检查状态，防止在 post 等待期间状态被重置
                if (!isCommentGeneratingActive) {
                    // A hide or showAiGeneratingLoading call that runs before this frame cancels
                    // the hide step.
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: post 回调被跳过（isCommentGeneratingActive=false）");
                    return;
                }

                X3LogUtils.e("AiCommentUI", "showCommentGenerating: post 回调开始执行");

                // 显示生成中浮窗
                if (cl_ai_gen_loading != null && cl_ai_gen_loading.getVisibility() != VISIBLE) {
                    cl_ai_gen_loading.setVisibility(VISIBLE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: cl_ai_gen_loading 设为 VISIBLE");
                }
                // 隐藏评论编辑框
                if (ed_item_comment != null && ed_item_comment.getVisibility() != GONE) {
                    ed_item_comment.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: ed_item_comment 设为 GONE");
                }
                // 隐藏语音标记区域
                if (ll_voice_del != null && ll_voice_del.getVisibility() != GONE) {
                    ll_voice_del.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: ll_voice_del 设为 GONE");
                }
                // 隐藏评论输入框容器
                if (rrl_voice != null && rrl_voice.getVisibility() != GONE) {
                    rrl_voice.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: rrl_voice 设为 GONE");
                }
                // 隐藏 AI 按钮容器
                if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                    ll_ai_start_gen_comment.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: ll_ai_start_gen_comment 设为 GONE");
                }
                // 隐藏取消按钮
                if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != GONE) {
                    tv_ai_cancel_gen_comment.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: tv_ai_cancel_gen_comment 设为 GONE");
                }
                // 隐藏修改按钮
                if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != GONE) {
                    tv_ai_change_comment.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: tv_ai_change_comment 设为 GONE");
                }
                X3LogUtils.e("AiCommentUI", "showCommentGenerating: post 回调执行完成");
            });

            // 启动动画
            startCommentGeneratingAnimation();

            X3LogUtils.e("AiCommentUI", "showCommentGenerating: 方法执行完成（UI 操作已加入队列）");
        }

        /**
         * 显示生成中状态：保留评论编辑框和语音区域，隐藏 AI 生成按钮、显示取消按钮，并显示"AI生成中"浮窗
         */
        public void showAiGeneratingLoading() {
            // A lighter loading state: it keeps the field, delete and voice visible, swaps the
            // generate button for cancel, and shows the overlay. The flag is cleared so a pending
            // showCommentGenerating step does nothing.
            X3LogUtils.e("AiCommentUI", "showAiGeneratingLoading: 开始执行，保留评论相关元素");

            // 设置状态为未生成（即评论相关元素为可见状态）
            isCommentGeneratingActive = false;

            // 显示生成中浮窗
            if (cl_ai_gen_loading != null && cl_ai_gen_loading.getVisibility() != VISIBLE) {
                cl_ai_gen_loading.setVisibility(VISIBLE);
            }

            // 保留评论编辑框
            if (ed_item_comment != null && ed_item_comment.getVisibility() != VISIBLE) {
                ed_item_comment.setVisibility(VISIBLE);
            }
            // 保留语音标记区域
            if (ll_voice_del != null && ll_voice_del.getVisibility() != VISIBLE) {
                ll_voice_del.setVisibility(VISIBLE);
            }
            // 保留评论输入框容器
            if (rrl_voice != null && rrl_voice.getVisibility() != VISIBLE) {
                rrl_voice.setVisibility(VISIBLE);
            }

            // 隐藏 AI 生成按钮，显示取消按钮
            if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                // Cancel takes the generate button's place.
                ll_ai_start_gen_comment.setVisibility(GONE);
            }
            if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != VISIBLE) {
                tv_ai_cancel_gen_comment.setVisibility(VISIBLE);
            }

            // 启动动画
            startCommentGeneratingAnimation();

            X3LogUtils.e("AiCommentUI", "showAiGeneratingLoading: 执行完成");
        }

        /**
         * 隐藏 AI 评论生成中的状态：显示评论相关元素，隐藏生成中浮窗
         */
        public void hideCommentGenerating() {
            // The default variant shows the delete area and the AI button again.
            hideCommentGenerating(false);
        }

        /**
         * 隐藏 AI 评论生成中的状态：显示评论相关元素，隐藏生成中浮窗
         *
         * @param forceShowServiceContainer 为 true 时隐藏语音标记区域和 AI 按钮容器
         */
        public void hideCommentGenerating(boolean forceShowServiceContainer) {
            // 重置状态为未生成
            isCommentGeneratingActive = false;
            // Clearing the flag also cancels any pending showCommentGenerating step.
            X3LogUtils.e("AiCommentUI", "hideCommentGenerating: 重置 isCommentGeneratingActive=false");

            // 隐藏生成中浮窗
            if (cl_ai_gen_loading != null && cl_ai_gen_loading.getVisibility() != GONE) {
                cl_ai_gen_loading.setVisibility(GONE);
            }
            stopCommentGeneratingAnimation();

            // 显示评论编辑框
            if (ed_item_comment != null && ed_item_comment.getVisibility() != VISIBLE) {
                ed_item_comment.setVisibility(VISIBLE);
            }
            // 语音标记区域
            if (forceShowServiceContainer) {
                // Despite the parameter name, true hides the delete area and the AI button; false
                // shows them.
                if (ll_voice_del != null && ll_voice_del.getVisibility() != GONE) {
                    ll_voice_del.setVisibility(GONE);
                }
            } else {
                if (ll_voice_del != null && ll_voice_del.getVisibility() != VISIBLE) {
                    ll_voice_del.setVisibility(VISIBLE);
                }
            }
            // 显示评论输入框容器
            if (rrl_voice != null && rrl_voice.getVisibility() != VISIBLE) {
                rrl_voice.setVisibility(VISIBLE);
            }
            // AI 按钮容器（仅在 AI 评论开启时处理）
            if ((boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false)) {
                // The AI button is touched only when the per-user AI switch is on.
                if (ll_ai_start_gen_comment != null) {
                    if (forceShowServiceContainer) {
                        if (ll_ai_start_gen_comment.getVisibility() != GONE) {
                            ll_ai_start_gen_comment.setVisibility(GONE);
                        }
                    } else {
                        if (ll_ai_start_gen_comment.getVisibility() != VISIBLE) {
                            ll_ai_start_gen_comment.setVisibility(VISIBLE);
                            X3LogUtils.e("ui_debug", "666666666");
                        }
                    }
                }
            }
        }

        /**
         * 根据评论内容调整相关按钮的显示以及 ed_item_comment、ll_comment_root 的布局参数
         */
        public void updateCommentLayout(String comment) {
            // An empty comment hides delete and every AI button and, if AI or recognition is on,
            // centres the field with room for the icons. Non-empty text shows delete and, with
            // either feature on, stacks the field above the comment root.
            boolean aiGenCommentEnabled = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            if (X3StringUtils.isEmpty(comment)) {
                if (ll_voice_del != null && ll_voice_del.getVisibility() != GONE) {
                    ll_voice_del.setVisibility(GONE);
                }
                // 无评论内容时隐藏 AI 相关按钮
                if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                    ll_ai_start_gen_comment.setVisibility(GONE);
                }
                if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != GONE) {
                    tv_ai_cancel_gen_comment.setVisibility(GONE);
                }
                if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != GONE) {
                    tv_ai_change_comment.setVisibility(GONE);
                }
                // 宽度自适应 - 设置 ll_comment_root 为 wrap_content，并让它在父布局中垂直居中
                if (aiGenCommentEnabled || AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                    // The root wraps its content at the end edge, centred vertically.
                    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                    rootParams.addRule(RelativeLayout.ALIGN_PARENT_END);  // 在父布局的最右边
                    rootParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);  // 垂直居中
                    if (ll_comment_root != null) {
                        ll_comment_root.setLayoutParams(rootParams);
                    }
                    RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    // 使用新的布局参数（不含 BELOW 规则），让 ed_item_comment 垂直居中
                    editParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    // 设置右侧边距，给图标留出空间
                    editParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                    // The field drops any BELOW rule and leaves 80 dp at the end.
                    if (ed_item_comment != null) {
                        ed_item_comment.setLayoutParams(editParams);
                    }
                }
            } else {
                if (ll_voice_del != null && ll_voice_del.getVisibility() != VISIBLE) {
                    ll_voice_del.setVisibility(VISIBLE);
                }
                // 有评论内容时显示 AI 重新生成按钮（仅在 AI 开启时）
                if (aiGenCommentEnabled || AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                    // With text, the field goes to the top edge.
                    RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    editParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);  // 在父布局的最上边
                    if (ed_item_comment != null) {
                        ed_item_comment.setLayoutParams(editParams);
                    }
                    if (ll_comment_root != null) {
                        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                        // The root sits 5 dp below the field.
                        rootParams.addRule(RelativeLayout.BELOW, ed_item_comment.getId());
                        rootParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                        ll_comment_root.setLayoutParams(rootParams);
                    }
                    // The generate button appears only with the per-user switch and rate settings
                    // both on.
                    if (aiGenCommentEnabled && AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                        if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != VISIBLE) {
                            ll_ai_start_gen_comment.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        }

        /**
         * 显示检测点评语，缓存无则从系统默认取
         */
        public void showPointComment(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean shouldCheckPoint) {
            // Shows the cached comment, or the bean evaluation, which is then written into the
            // cache. The set is guarded so the watcher ignores it.
            String comment = cacheManager.getComment(workBaseId
                    , shouldCheckPoint.questionDetectionTempletSystemId
                    , shouldCheckPoint.questionToItemId
                    , shouldCheckPoint.questionBaseId);
            if (comment == null) {
                comment = X3StringUtils.getNoNUllStr(shouldCheckPoint.evaluation);
                cacheManager.updateComment(workBaseId
                        , shouldCheckPoint.questionDetectionTempletSystemId
                        , shouldCheckPoint.questionToItemId
                        , shouldCheckPoint.questionBaseId
                        , comment);
            }
            ed_item_comment.setTag(R.id.x3_voice_is_setting_text, true);
            ed_item_comment.setText(comment);
            ed_item_comment.setTag(R.id.x3_voice_is_setting_text, false);
        }

        /**
         * 根据 aiCommentGenerateStatus 动态更新 AI 评论按钮的显示和状态
         */
        public void restoreAiCommentButtonState(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean shouldCheckPoint) {
            // 检查 AI 评论功能是否开启
            boolean aiCommentEnabled = (boolean) SpHelper.getData(
                    UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            // With the per-user switch off, the buttons are left as they are.
            if (!aiCommentEnabled) {
                return;
            }

            // 根据 aiCommentGenerateStatus 更新按钮显示
            switch (shouldCheckPoint.aiCommentGenerateStatus) {
                // The four states map to buttons: NO_DATA none, INITIAL generate, GENERATING
                // cancel, COMPLETED change.
                case AI_COMMENT_STATUS_NO_DATA:  // 不显示 AI 评论按钮
                    if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                        ll_ai_start_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != GONE) {
                        tv_ai_cancel_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != GONE) {
                        tv_ai_change_comment.setVisibility(GONE);
                    }
                    break;
                case AI_COMMENT_STATUS_INITIAL:  // 显示 AI 生成按钮
                    if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != VISIBLE) {
                        ll_ai_start_gen_comment.setVisibility(VISIBLE);
                    }
                    if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != GONE) {
                        tv_ai_cancel_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != GONE) {
                        tv_ai_change_comment.setVisibility(GONE);
                    }
                    if (ll_ai_start_gen_comment != null) {
                        // An empty tag means the next edit is treated as manual.
                        ll_ai_start_gen_comment.setTag("");
                    }
                    break;
                case AI_COMMENT_STATUS_GENERATING:  // 显示 AI 取消按钮
                    if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                        ll_ai_start_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != VISIBLE) {
                        tv_ai_cancel_gen_comment.setVisibility(VISIBLE);
                    }
                    if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != GONE) {
                        tv_ai_change_comment.setVisibility(GONE);
                    }
                    break;
                case AI_COMMENT_STATUS_COMPLETED:  // 显示 AI 修改按钮
                    if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                        ll_ai_start_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != GONE) {
                        tv_ai_cancel_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != VISIBLE) {
                        tv_ai_change_comment.setVisibility(VISIBLE);
                    }
                    if (ll_ai_start_gen_comment != null) {
                        // This tag lets the first edit after an AI result pass without being
                        // marked as a manual edit.
                        ll_ai_start_gen_comment.setTag("has_ai_gen_comment");
                    }
                    break;
            }
        }
    }

    /**
     * Holder for the hint row: a pulsing circle, a breathing mask and a marquee border.
     */
    public class VoiceIdentifyHolder extends RecyclerView.ViewHolder {

                        ImageView iv_voice_rec_blue_circle;

                        FlashTextView tv_voice_rec_blue;

                        ImageView iv_voice_blurry_mask;

                        MarqueeBorderLayout mbl_circle;

        /**
         * Kept so stopAllAnims can cancel the breathing animation.
         */
        private ValueAnimator alphaAnimator;

        public VoiceIdentifyHolder(@NonNull View itemView) {
            super(itemView);
            iv_voice_rec_blue_circle = itemView.findViewById(R.id.iv_voice_rec_blue_circle);
            tv_voice_rec_blue = itemView.findViewById(R.id.tv_voice_rec_blue);
            iv_voice_blurry_mask = itemView.findViewById(R.id.iv_voice_blurry_mask);
            mbl_circle = itemView.findViewById(R.id.mbl_circle);
            mbl_circle.setLineColor(Color.parseColor("#2F7BFF"));
            mbl_circle.setDurationMs(1500);
            mbl_circle.setSegmentLengthRatio(0.20f);
            mbl_circle.setGlowAlpha(90);
            mbl_circle.setInterpolatorType(0);

        }

        /**
         * Starts the circle and the breathing mask, and registers itself as the active hint so
         * hideRecognitionLoadingRow can stop it.
         */
        public void startAllAnims() {

            VoiceDetectionHelper.getInstance().startAnim(iv_voice_rec_blue_circle);


            // The mask fades between 0.1 and 0.99 alpha on a 1200 ms cycle.
            alphaAnimator = VoiceDetectionHelper.startAlphaBreathing(
                    iv_voice_blurry_mask,
                    0.1f, 0.99f,
                    1200
            );

            activeHintHolder = new WeakReference<>(this);
        }

        /**
         * Stops the circle and the mask and resets the mask to full alpha; the marquee border is
         * stopped separately by hideRecognitionLoadingRow.
         */
        public void stopAllAnims() {
            VoiceDetectionHelper.getInstance().stopAnim();

            iv_voice_rec_blue_circle.animate().cancel();
            iv_voice_rec_blue_circle.clearAnimation();

            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
            iv_voice_blurry_mask.animate().cancel();
            iv_voice_blurry_mask.clearAnimation();
            // Full alpha is restored so a recycled holder does not stay faded.
            iv_voice_blurry_mask.setAlpha(1f);
        }
    }

    /**
     * Payload types for partial binds: image state changes for system rows, and recommendation,
     * comment, voice, spin, name and fold-status changes for point and header rows.
     */
    public static final class Payloads {

        public static final class NewPhoto {
            final long id;
            final String localPath;
            final int positionInParent;

            public NewPhoto(long id, String localPath, int positionInParent) {
                this.id = id;
                this.localPath = localPath;
                this.positionInParent = positionInParent;
            }
        }

        public static final class Uploading {
            final long id;
            /**
             * Always 0 where it is created; the handler does not read it.
             */
            final int progress;
            final int positionInParent;

            public Uploading(long id, int progress, int positionInParent) {
                this.id = id;
                this.progress = progress;
                this.positionInParent = positionInParent;
            }
        }

        public static final class UploadDone {
            final long localResId;
            final long resId;
            final String remoteUrl;

            final int positionInParent;

            /**
             * The constructor takes the remote path before the server id, unlike the field order;
             * resUpLoadSucStatus passes the local path in that slot.
             */
            public UploadDone(long localResId, String remoteUrl, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.remoteUrl = remoteUrl;
                this.positionInParent = positionInParent;
            }
        }

        public static final class Deleting {
            final long localResId;
            final long resId;
            final int positionInParent;

            public Deleting(long localResId, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.positionInParent = positionInParent;
            }
        }

        public static final class DeleteDone {
            final long localResId;
            final long resId;
            final int positionInParent;

            public DeleteDone(long localResId, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.positionInParent = positionInParent;
            }
        }

        public static final class DeleteFail {
            final long localResId;
            final long resId;
            final int positionInParent;

            public DeleteFail(long localResId, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.positionInParent = positionInParent;
            }
        }

        public static final class UploadFailed {
            final long id;
            final int positionInParent;

            public UploadFailed(long id, int positionInParent) {
                this.id = id;
                this.positionInParent = positionInParent;
            }
        }

        /**
         * Handled by re-reading the point; positionInParent is only carried along.
         */
        public static final class RecommendChanged {
            public final long questionBaseId;
            public final int positionInParent;

            public RecommendChanged(long questionBaseId, int positionInParent) {
                this.questionBaseId = questionBaseId;
                this.positionInParent = positionInParent;
            }

            public RecommendChanged(long questionBaseId) {
                this.questionBaseId = questionBaseId;
                this.positionInParent = -1;
            }
        }

        public static final class CommentChanged {
            public final long questionBaseId;
            public final int positionInParent;

            public CommentChanged(long questionBaseId, int positionInParent) {
                this.questionBaseId = questionBaseId;
                this.positionInParent = positionInParent;
            }

            public CommentChanged(long questionBaseId) {
                this.questionBaseId = questionBaseId;
                this.positionInParent = -1;
            }
        }

        /**
         * manualStop is passed to applyVoiceStopUI as the first argument of stopVoiceRecoginze.
         */
        public static final class VoiceRecognizeInterrupted {
            final boolean manualStop;

            public VoiceRecognizeInterrupted(boolean manualStop) {
                this.manualStop = manualStop;
            }
        }

        /**
         * The handler reads the spin state by the bound row's id, not by the id stored here.
         */
        public static final class AiSpinStateChanged {
            final long questionBaseId;

            public AiSpinStateChanged(long questionBaseId) {
                this.questionBaseId = questionBaseId;
            }
        }

        /**
         * Triggers the full apply step for a finished AI comment.
         */
        public static final class AiGenContentChanged {
            final long questionBaseId;

            public AiGenContentChanged(long questionBaseId) {
                this.questionBaseId = questionBaseId;
            }
        }

        /**
         * newName is written straight into the name view.
         */
        public static final class PointNameChanged {
            final long questionBaseId;
            final String newName;

            public PointNameChanged(long questionBaseId, String newName) {
                this.questionBaseId = questionBaseId;
                this.newName = newName;
            }
        }

        /**
         * Carries the recomputed finished state for one fold header.
         */
        public static final class SystemAnswerStatusChanged {
            final boolean allAnswered;

            public SystemAnswerStatusChanged(boolean allAnswered) {
                this.allAnswered = allAnswered;
            }
        }
    }
}
