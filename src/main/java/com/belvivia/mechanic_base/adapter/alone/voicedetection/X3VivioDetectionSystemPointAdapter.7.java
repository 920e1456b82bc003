package com.belvivia.mechanic_base.adapter.alone.voicedetection;
import android.content.Context;
import android.os.Handler;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.RecyclerView;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioSystemAnswerBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 点位名称状态监听器
     */
    public interface OnPointNameStatusListener {
        /**
         * 当点位名称状态改变时回调
         *
         * @param allComplete true=所有点位名称都已填写，false=存在空点位名称
         */
        void onPointNameStatusChanged(boolean allComplete);
    }

    public List<AloneNewBean.ItemQuestionListBean> dataList;
    Context mContext;
    private OnPointNameStatusListener onPointNameStatusListener;

    /**
     * Holds edited point names by questionBaseId. They override the bean's description when
     * counting empty names.
     */
    private final LongSparseArray<String> pointNameCache;
    private final Set<Long> emptyNamePointIds;
    private boolean lastIsAllComplete;
    /**
     * Holds unsaved answers by questionBaseId. A non-null draft wins over the cached or bean
     * answer.
     */
    private final LongSparseArray<String> answerDrafts;

    private final Set<Long> emptyAnswerPointIds;
    private boolean lastIsAllAnswerComplete;

    private final LongSparseArray<X3VivioSystemAnswerBean> systemAnswerCountCache;
    private final Handler systemAnswerCountHandler;
    private final Set<Long> pendingSaveSystemIds;

    long workBaseId;
    final VoiceDetectionCacheManager cacheManager;
    private boolean showHintRow;
    private int hintRowPosition;
    private boolean showAddPointButton;
    private int addPointButtonPosition;

    private AsyncLayoutInflater asyncLayoutInflater;
    private final java.util.concurrent.ConcurrentLinkedQueue<RecyclerView.ViewHolder> preCreatedPointHolders = new java.util.concurrent.ConcurrentLinkedQueue<>();
    private final java.util.concurrent.ConcurrentLinkedQueue<RecyclerView.ViewHolder> preCreatedSystemHolders = new java.util.concurrent.ConcurrentLinkedQueue<>();

    private final java.util.concurrent.atomic.AtomicBoolean isCreatingPointHolder = new java.util.concurrent.atomic.AtomicBoolean(false);
    private final java.util.concurrent.atomic.AtomicBoolean isCreatingSystemHolder = new java.util.concurrent.atomic.AtomicBoolean(false);
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The inflater is created once per attach. It is set back to null on detach and rebuilt on
        // the next attach.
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
        super.onDetachedFromRecyclerView(recyclerView);
        preCreatedPointHolders.clear();
        preCreatedSystemHolders.clear();
        // Resetting the flags lets a later attach start pre-creation again, even if an inflate was
        // still in flight.
        isCreatingPointHolder.set(false);
        isCreatingSystemHolder.set(false);
        asyncLayoutInflater = null;
        systemAnswerCountHandler.removeCallbacksAndMessages(null);
        // Pending counts are written out before the cache is cleared, and the queued callbacks are
        // removed first so no scheduled save runs after detach.
        flushPendingSystemAnswerCounts();
        systemAnswerCountCache.clear();
        // This set is guarded by its own monitor.
        synchronized (pendingSaveSystemIds) {
            pendingSaveSystemIds.clear();
        }
        X3LogUtils.e("⏱️AsyncInflate",
                "🧹 Adapter detached，已清理预创建缓存");
    }
    /**
     * Replaces the contents of the existing list rather than its reference, so holders of
     * getDataList keep seeing the live data.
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
        // Only the empty-id sets are rebuilt. The name cache and the answer drafts survive a
        // reload, so unsaved edits still take precedence over bean values.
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
                // Answers are resolved in this order: in-memory draft, then the persisted cache,
                // then the bean's answer. A null from the cache falls through, but an empty string
                // does not.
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
        // A full reload sets the completion flag directly and always notifies, even when the state
        // is unchanged.
        lastIsAllComplete = emptyNamePointIds.isEmpty();
        if (onPointNameStatusListener != null) {
            onPointNameStatusListener.onPointNameStatusChanged(lastIsAllComplete);
            X3LogUtils.e("PointNameStatus",
                "初始化统计: allComplete=" + lastIsAllComplete + ", emptyCount=" + emptyNamePointIds.size() + ", totalCount=" + dataList.size());
        }
        lastIsAllAnswerComplete = emptyAnswerPointIds.isEmpty();
        checkAndNotifyAnswerStatus(true);
        initCurrentSystemAnswerCount();
        // Row positions must be recomputed before notifying, since item counts depend on them.
        updateDynamicRowPositions();
        notifyDataSetChanged();
    }
    /**
     * Returns false only for empty input. Returns true when nothing is new, and also after a
     * successful insert.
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
                // System title rows have no questionBaseId, so they are keyed as systemId *
                // 10000000 + itemId, with the cast to long done before the multiply so it cannot
                // overflow int. For example, system 12 and item 345 give 120000345.
                existingIds.add((long) item.questionDetectionTempletSystemId * 10000000L + item.questionToItemId);
            }
        }
        X3LogUtils.e("Adapter_Incremental", "现有数据量: " + dataList.size() + ", 现有ID数: " + existingIds.size());
        List<AloneNewBean.ItemQuestionListBean> trulyNewItems = new ArrayList<>();
        for (AloneNewBean.ItemQuestionListBean item : newList) {
            long uniqueId;
            if ("POINT".equals(item.voiceDataType) && item.voiceRecognitionPoint != null) {
                uniqueId = item.voiceRecognitionPoint.questionBaseId;
            } else if ("SYSTEM_TITLE_PIC".equals(item.voiceDataType)) {
                // This must use the same key formula as the existing-id scan above, or every
                // system title row would look new and be appended again.
                uniqueId = (long) item.questionDetectionTempletSystemId * 10000000L + item.questionToItemId;
            } else {
                // Rows of any other type are never appended by an incremental update.
                continue;
            }
            if (!existingIds.contains(uniqueId)) {
                trulyNewItems.add(item);
                X3LogUtils.e("Adapter_Incremental", "发现新增数据: id=" + uniqueId + ", type=" + item.voiceDataType);
            }
        }
        if (trulyNewItems.isEmpty()) {
            X3LogUtils.e("Adapter_Incremental", "没有新增数据，保持当前状态");
            return true;
        }
        X3LogUtils.e("Adapter_Incremental", "检测到新增数据: " + trulyNewItems.size() + " 条");
        int oldDataLength = dataList.size();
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
        checkAndNotifyPointNameStatus();
        checkAndNotifyAnswerStatus(true);
        saveSystemAnswerCountImmediately();
        if (showAddPointButton) {
            int oldAddButtonPosition = addPointButtonPosition;
            addPointButtonPosition = dataList.size();
            // The hint row moves with the appended rows only if it was at or after the old button
            // position.
            if (showHintRow && hintRowPosition >= oldAddButtonPosition) {
                hintRowPosition += trulyNewItems.size();
            }
            X3LogUtils.e("Adapter_Incremental", "添加按钮位置更新: " + oldAddButtonPosition + " -> " + addPointButtonPosition);
        }
        // The data rows are announced first. The add button is then moved separately, because its
        // data position shifted by the number of inserted rows.
        notifyItemRangeInserted(oldDataLength, trulyNewItems.size());
        if (showAddPointButton) {
            // Adapter positions count the hint row when it sits before the button. For example,
            // with 5 old rows and the hint at index 2, the button was at adapter position 6. After
            // 3 rows are added it is at 8 + 1 = 9.
            int oldButtonAdapterPosition = oldDataLength;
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
    public List<AloneNewBean.ItemQuestionListBean> getDataList() {
        return dataList;
    }

    /**
     * Returns a new list with each fold's hidden children placed directly after their header. The
     * beans themselves are shared with dataList.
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
     * Searches inside collapsed folds too, so the bean can be found even when it has no row on
     * screen.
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
     * Walks the list in display order. For a point inside a collapsed fold, it returns the fold's
     * index so the caller can expand it first. Top-level hits carry -1 instead.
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

    public static class UnansweredPointResult {
        public final boolean allAnswered;
        public final long questionBaseId;
        public final boolean isFolded;
        public final int foldDataIndex;

        /**
         * This constructor serves only the shared ALL_ANSWERED instance. Its questionBaseId of 0
         * has no meaning, so allAnswered must be checked first.
         */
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

        static final UnansweredPointResult ALL_ANSWERED = new UnansweredPointResult();
    }
    /**
     * Does nothing for an out-of-range index, a non-fold row, an already expanded fold or a fold
     * without children.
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
        // Clearing the children makes a second expand a no-op and keeps getFullDataList from
        // listing them twice.
        foldItem.foldedChildItems = null;
        updateDynamicRowPositions();
        notifyDataSetChanged();
    }
    /**
     * Maps a data index to an adapter position by adding one for each extra row before it. For
     * example, with the hint at index 3, index 5 becomes position 6. Only top-level rows are
     * searched, so a point still inside a collapsed fold returns -1.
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
}
