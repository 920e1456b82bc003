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

public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // ── 常量 ────────────────────────────────────────────────────────────────────
    public static final int POINT_DATA = 0;
    public static final int SYSTEM_DATA = 1;
    public static final int SYSTEM_TITLE_FLOD = 4;

    /** 全局快速滚动标记：true=正在快速滑动 */
    private static volatile boolean isScrolling = false;

    private AsyncLayoutInflater asyncLayoutInflater;
    /**
     * Static, so one loader serves all adapter instances.
     */
    private static X3NineGridView.ImageLoader sOptimizedImageLoader;

    // ── 答案清空后延迟删除服务的防抖时间
    private static final long ANSWER_CLEAR_DELETE_DEBOUNCE_MS = 500L;
    // ── 系统答案统计防抖窗口
    private static final long SYSTEM_ANSWER_COUNT_DEBOUNCE_MS = 200L;
    // ── 记录当前焦点答案对应的状态
    private final LongSparseArray<String> focusPointStatus;
    private final Handler answerClearDebounceHandler;
    private final LongSparseArray<Runnable> pendingClearDeleteTasks;
    // ── 系统答案统计专用 Handler：频繁的变更合并为一次批量写入
    private final Handler systemAnswerCountHandler;
    private final Set<Long> pendingSaveSystemIds;
    /** 系统答案统计缓存：systemId → 统计结果 */
    private final LongSparseArray<X3VivioSystemAnswerBean> systemAnswerCountCache;

    // ── 预创建的 ViewHolder 池 ──────────────────────────────────────────────────
    // 预创建 holder 池大小：每类最多保留 2 个预热实例
    private static final int MAX_PRE_CREATED_HOLDERS = 2;
    /**
     * Lock-free queues, so holders can be added and taken without extra locking.
     */
    private final ConcurrentLinkedQueue<RecyclerView.ViewHolder> preCreatedPointHolders = new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<RecyclerView.ViewHolder> preCreatedSystemHolders = new ConcurrentLinkedQueue<>();
    /**
     * Compare-and-set flags that let a new pre-creation start only while none of that type is in
     * progress.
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
    final int VOICE_IDENTIFYING;
    /**
     * Final with no initializer, so every constructor must assign both view types.
     */
    final int ADD_POINT_BUTTON;

    /**
     * Weak references, so entries can be cleared once their views are collected.
     */
    private final List<WeakReference<X3NineGridView>> nineGridViews;
    /**
     * Keyed by questionBaseId. Values may be cleared, so get() can return null.
     */
    private final LongSparseArray<WeakReference<AIGenCommentHelper>> aiGenHelperMap;

    /** 当前是否显示语音识别提示视图 */
    private boolean showHintRow;
    /** 提示视图的位置 */
    private int hintRowPosition;

    /** 当前是否显示“添加知识点”按钮 */
    private boolean showAddPointButton;
    /** “添加知识点”按钮的位置 */
    private int addPointButtonPosition;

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
    private long currentToSystemId4SaveAnswerCount;
    private final LongSparseArray<String> answerDrafts;
    final LongSparseArray<String> commentDrafts;
    private final LongSparseArray<String> pointNameCache;
    public List<AloneNewBean.ItemQuestionListBean> dataList;
    private final List<RowModel> rows;

    // ── 缓存管理器 ─────────────────────
    final VoiceDetectionCacheManager cacheManager;
    /** 记录点名称为空的点ID集合（用于快速判断是否所有点都有名称） */
    private final Set<Long> emptyNamePointIds;
    /** 上次回调的完整状态，用于避免重复回调相同状态 */
    private boolean lastIsAllComplete;
    /** 记录答案内容为空的点ID集合 */
    private final Set<Long> emptyAnswerPointIds;
    /** 上次答案状态的完整状态 */
    private boolean lastIsAllAnswerComplete;

    // ── 焦点追踪 ───────────────────────────────────
    /** 记录每个 POINT item（按 questionBaseId）之前的答案内容 */
    private final LongSparseArray<String> previousAnswerContent;
    /** 记录获取焦点时的答案内容 */
    private final LongSparseArray<String> focusAnswerContent;
    /** 当前焦点 item 的位置 */
    private int focusedAdapterPos;
    /** 语音播报 item 的位置 */
    private int txVoiceTTsAdapterPos;
    private boolean isVoiceRecognizIng;// 是否录音中

    // ── 语音处理 Handler ─────────────
    private Handler voiceHandler;
    Context mContext;

    private void showEditPointNameDialog(int position, final long questionBaseId, String currentName) {
        if (mContext == null) return;
        // Position is checked against dataList here. The listener uses the same captured position
        // later.
        if (position < 0 || position >= dataList.size()) return;

        final AloneNewBean.ItemQuestionListBean detectionBean = dataList.get(position);
        if (detectionBean == null) return;

        X3VivioEditePointNameDialog dialog = new X3VivioEditePointNameDialog(mContext);
        // Edited names are capped at 300 characters.
        dialog.setMaxLength(300);
        dialog.setOriginalName(currentName);
        dialog.setOnPointNameEditedListener(editedName -> {
            // 更新缓存
            pointNameCache.put(questionBaseId, editedName);

            // 更新系统数据
            // 1. 找到对应的系统数据
            for (int i = position - 1; i >= 0; i--) {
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
                onPointNameEditedListener.onPointNameEdited(questionBaseId, editedName);
            }
            updatePointInfoWithLatestData(questionBaseId);
        });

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
        // An empty set means every point has a name, so a list with no points also counts as
        // complete.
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
        checkAndNotifyAnswerStatus(false);
    }

    /**
     * 检查并通知答案状态
     *
     * @param forceNotify 是否强制更新状态（即使状态未变化）
     */
    private void checkAndNotifyAnswerStatus(boolean forceNotify) {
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
                // Assigns whenever the value differs or forceNotify is set. An equal value needs
                // no assignment.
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
                // The same rows as the answer status count: POINT rows that carry a point.
                totalPointCount++;
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point = item.voiceRecognitionPoint;
                long pointId = point.questionBaseId;

                // 统计答案数量：优先从草稿获取，其次从缓存管理器，最后从 item
                String answerContent = answerDrafts.get(pointId);
                String answerSource = "draft";
                if (answerContent == null) {
                    // The cache is queried with currentToSystemId4SaveAnswerCount, not the item's
                    // own questionDetectionTempletSystemId, so the count is only right while every
                    // POINT row belongs to that system.
                    answerContent = cacheManager.getAnswer(workBaseId, systemId, point.questionToItemId, pointId);
                    answerSource = "cache";
                    if (answerContent == null) {
                        answerContent = X3StringUtils.getNoNUllStr(point.answer);
                        answerSource = "bean";
                    }
                }
                boolean hasAnswer = !X3StringUtils.isEmpty(answerContent);
                if (hasAnswer) {
                    bean.answerCount++;
                }

                // 统计轻微/严重数量
                String status = X3StringUtils.getNoNUllStr(point.questionBaseStatus);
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
        long systemId = currentToSystemId4SaveAnswerCount;
        // Zero or negative means no current system is set. Nothing is counted or queued.
        if (systemId <= 0) {
            X3LogUtils.e("SystemAnswerCount", "updateSystemAnswerCount skipped: systemId=" + systemId + " (currentToSystemId4SaveAnswerCount not set)");
            return;
        }
        try {
            X3VivioSystemAnswerBean countBean = calculateCurrentSystemAnswerCount();
            systemAnswerCountCache.put(systemId, countBean);

            X3LogUtils.e("SystemAnswerCount", "updateSystemAnswerCount: systemId=" + systemId + ", workBaseId=" + workBaseId + ", answerCount=" + countBean.answerCount + ", minCount=" + countBean.minCount + ", majCount=" + countBean.majCount);

            // 防抖保存：SYSTEM_ANSWER_COUNT_DEBOUNCE_MS 窗口内的连续变更合并为一次批量写入
            synchronized (pendingSaveSystemIds) {
                // Ids pile up in a set, so a system switch inside the debounce window still gets
                // its count flushed. Duplicates collapse to one write.
                pendingSaveSystemIds.add(systemId);
            }
            // This drops every pending callback on the handler, not just the last flush. Nothing
            // else may be posted here, or it would be silently cancelled. A burst of edits
            // therefore writes once, 200 ms after the last one.
            systemAnswerCountHandler.removeCallbacksAndMessages(null);
            systemAnswerCountHandler.postDelayed(this::flushPendingSystemAnswerCounts, SYSTEM_ANSWER_COUNT_DEBOUNCE_MS);
        } catch (Exception e) {
            X3LogUtils.e("SystemAnswerCount", "updateSystemAnswerCount error: " + e.getMessage());
        }
    }

    /**
     * 批量保存待写入的系统答案统计
     */
    private void flushPendingSystemAnswerCounts() {
        Set<Long> idsToSave;
        synchronized (pendingSaveSystemIds) {
            if (pendingSaveSystemIds.isEmpty()) return;
            // Copy and clear under the lock, then write outside it, so storage calls never hold
            // the lock and ids added meanwhile go into the next flush.
            idsToSave = new HashSet<>(pendingSaveSystemIds);
            pendingSaveSystemIds.clear();
        }
        for (Long id : idsToSave) {
            // Each id has its own try, so one failing write does not stop the rest.
            try {
                // The bean is read from the cache at flush time, so the newest count for each id
                // is written, not the one from when it was queued.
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
        long systemId = currentToSystemId4SaveAnswerCount;
        if (systemId <= 0) return;
        try {
            X3VivioSystemAnswerBean countBean = calculateCurrentSystemAnswerCount();
            systemAnswerCountCache.put(systemId, countBean);
            // Writes synchronously without touching pendingSaveSystemIds. A debounced flush
            // already queued still runs later and rewrites the cached bean.
            VoiceDetectionHelper.setSystemAnswerCount(workBaseId, systemId, countBean);
        } catch (Exception e) {
            X3LogUtils.e("SystemAnswerCount", "initCurrentSystemAnswerCount error for systemId=" + systemId + ": " + e.getMessage());
        }
    }

    /**
     * 立即保存当前系统的答案统计（不防抖）
     */
    private void saveSystemAnswerCountImmediately() {
        long systemId = currentToSystemId4SaveAnswerCount;
        if (systemId <= 0) return;
        try {
            X3VivioSystemAnswerBean countBean = calculateCurrentSystemAnswerCount();
            systemAnswerCountCache.put(systemId, countBean);
            // Same as the initial count: no debounce, and any queued flush is left in place.
            VoiceDetectionHelper.setSystemAnswerCount(workBaseId, systemId, countBean);
        } catch (Exception e) {
            X3LogUtils.e("SystemAnswerCount", "saveSystemAnswerCountImmediately error: " + e.getMessage());
        }
    }

    /**
     * 标记当前系统数据已修改
     */
    final void markSystemModified() {
        long systemId = currentToSystemId4SaveAnswerCount;
        // Both ids must be positive, otherwise nothing is stored.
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
    public OnNineGridViewClickListener onNineGridViewClickListener;  // 九宫格操作回调
    private OnRecommendServiceListener recommendListener;         // 推荐服务回调

    public static final class RowModel {
        /**
         * Fixed at construction. The images list starts empty and is filled in place.
         */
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
         * Called only when the all-named state flips. The first call happens on the first check
         * that finds every name set.
         */
        void onPointNameStatusChanged(boolean hasAllNames);
    }

    /** 答案状态监听 */
    public interface OnAnswerStatusListener {
        /**
         * Called on every answer check. noAnswerCount is the size of emptyAnswerPointIds and
         * totalCount the number of POINT rows with a point.
         */
        void onAnswerStatusChanged(boolean hasAllAnswers, int noAnswerCount, int totalCount);
    }

    /** 用户新建知识点删除回调 */
    public interface OnUserAddPointDeleteListener {
        void onUserAddPointDeleteClick(int position, long questionBaseId);
    }

    /**
     * 默认知识点操作回调
     */
    public interface OnDefaultPointOpListener {
        void onDefaultPointOpClick(View anchorView, long questionBaseId, String originalName);
    }

    /** 左滑删除知识点回调 */
    public interface OnSwipeDeleteListener {
        void onSwipeDeleteTriggered(int position, long questionBaseId, String pointName);
    }

    /** 添加知识点按钮点击回调 */
    public interface OnAddPointClickListener {
        void onAddPointClick();
    }

    // ── 推荐服务 Listener ────────────────────────────────────────────────────────
    public interface OnRecommendServiceListener {
        void onAddRecServicesListener(int parPosition, long questionBaseId,
                                      AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean recommendService,
                                      String itemDesc,
                                      List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> recommendServices);

        void onEditRecServicesListener(int parPosition, long questionBaseId, AloneServiceListBean bean);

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
    private String km;

    /**
     * 知识点名称编辑回调接口
     */
    public interface OnPointNameEditedListener {
        void onPointNameEdited(long pointId, String newName);
    }

    /**
     * 输入框获取焦点回调
     */
    public interface OnInputFocusListener {
        void onInputFocus(int position, View view);
    }

}
