package com.belvivia.mechanic_base.adapter.alone.voicedetection;
import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<AloneNewBean.ItemQuestionListBean> dataList ;
    Context mContext;

    // 评论草稿缓存
    final LongSparseArray<String> commentDrafts;
    // 检测点名称缓存
    private final LongSparseArray<String> pointNameCache;
    // 名称为空的检测点
    private final Set<Long> emptyNamePointIds;
    // 答案为空的检测点
    private final Set<Long> emptyAnswerPointIds;

    /**
     * 删除检测点结果（合并删除优化）
     */
    public static class RemovePointResult {
        public boolean success;
        public boolean systemAlsoRemoved;
        public boolean foldAlsoRemoved;
        public long removedSystemId;
        public long removedItemId;

        /**
         * A zero ID in the result means no system was removed. removedSystemId and removedItemId
         * are set only when systemAlsoRemoved is true.
         */
        public RemovePointResult(boolean success) {
            this.success = success;
            this.systemAlsoRemoved = false;
            this.foldAlsoRemoved = false;
            this.removedSystemId = 0;
            this.removedItemId = 0;
        }

    }

    private static final int VIEW_TYPE_POINT_DATA = 0;//检测项
    private static final int VIEW_TYPE_SYSTEM_TITLE = 1;//系统项
    private static final int VIEW_TYPE_RECOGNITION_LOADING = 2;//识别中item
    private static final int VIEW_TYPE_ADD_POINT_BUTTON = 3;//添加检测点按钮 item

    private static final int VIEW_TYPE_SYSTEM_TITLE_PIC_FLOD = 4;//流程项

    //流程System title
    public class SystemTitleFlodHolder extends RecyclerView.ViewHolder{
        TextView tv_system_title;
        ImageView iv_title_right_arrow;
        ImageView iv_system_answer_status_icon;
        TextView tv_system_answer_status;
        public SystemTitleFlodHolder(@NonNull View itemView) {
            super(itemView);
            tv_system_title = itemView.findViewById(R.id.tv_system_title);
            iv_title_right_arrow = itemView.findViewById(R.id.iv_title_right_arrow);
            iv_system_answer_status_icon = itemView.findViewById(R.id.iv_system_answer_status_icon);
            tv_system_answer_status = itemView.findViewById(R.id.tv_system_answer_status);
        }
    }

    private AsyncLayoutInflater asyncLayoutInflater;

    private final ConcurrentLinkedQueue<RecyclerView.ViewHolder> preCreatedPointHolders =
            new ConcurrentLinkedQueue<>();
    private final ConcurrentLinkedQueue<RecyclerView.ViewHolder> preCreatedSystemHolders =
            new ConcurrentLinkedQueue<>();

    // ✅ 透明添加按钮位置管理
    private boolean showAddPointButton;  // 是否显示添加按钮
    private int addPointButtonPosition;     // 添加按钮的位置

    // ✅ 显示动态识别已答题多少个点 的布局 的位置
    private int hintRowPosition;     // 提示行的位置
    private boolean showHintRow;

    /**
     * 添加检测点点击监听器
     */
    public interface OnAddPointClickListener {
        void onAddPointClick();
    }

    private OnAddPointClickListener onAddPointClickListener;

    /**
     * 删除检测点数据（合并删除优化）
     *
     * @param questionBaseId 检测点的questionBaseId
     * @return 删除结果，包含是否有系统被删除及相关ID
     */
    public RemovePointResult removePointByQuestionBaseId(long questionBaseId) {
        // Starts as failure. It stays false, with the list unchanged, when dataList is null or
        // empty or no POINT has this questionBaseId. Only the first matching POINT is removed.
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
        // The reported system IDs come from the point's own fields, not from the SYSTEM_TITLE_PIC
        // row.
        long systemItemId = pointItem.questionToItemId;

        // 2. 检查这个点所属的系统是否只有1个点（先找到系统，再统计同系统的点）
        // 找到这个点前面的SYSTEM
        int systemIndex = -1;
        // Walks upward from the point to the nearest SYSTEM_TITLE_PIC. If there is none,
        // systemIndex stays -1, and only the point itself can be removed.
        for (int i = pointIndex - 1; i >= 0; i--) {
            if ("SYSTEM_TITLE_PIC".equals(dataList.get(i).voiceDataType)) {
                systemIndex = i;
                break;
            }
        }

        // 在这个SYSTEM下面统计POINT数量
        int systemPointCount = 0;
        if (systemIndex >= 0) {
            // The count runs up to the next SYSTEM_TITLE_PIC and includes the point being deleted.
            // A count of 1 therefore means this point is the system's only one.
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

        // The fold is only considered when the system goes too. A fold is never removed while the
        // point's system remains.
        if (foldIndex >= 0 && shouldRemoveSystem) {
            // 当删除的是系统下的点时，检查fold下是否还有其他检测点
            boolean foldHasOtherPoints = false;

            // 检查fold下面是否还有其他检测点（除了要删除的这个点）
            for (int i = foldIndex + 1; i < dataList.size(); i++) {
                AloneNewBean.ItemQuestionListBean nextItem = dataList.get(i);
                if ("SYSTEM_TITLE_FOLD".equals(nextItem.voiceDataType)) {
                    break;
                }
                // The point being deleted is still in the list at this stage, so it is skipped by
                // index. The scan stops at the next fold header.
                if ("POINT".equals(nextItem.voiceDataType) && i != pointIndex) {
                    // 找到了其他的检测点
                    foldHasOtherPoints = true;
                    break;
                }
            }

            // 列表中没有时，再检查已折叠的子项
            if (!foldHasOtherPoints && foldItem.foldedChildItems != null) {
                // Points hidden inside the collapsed fold also keep it alive. Every entry is cast
                // to ItemQuestionListBean, so any other element type throws ClassCastException.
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
            // Rows are removed from the highest index down: the point, then its system, then the
            // fold. This works because pointIndex > systemIndex > foldIndex. Removing the system
            // first would shift the point up one slot, and remove(pointIndex) would then hit the
            // wrong row.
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
                // The fold sits above both removed rows, so the two earlier removals have not
                // shifted foldIndex.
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
        // Success is set only after the list, caches and dependent state have all been updated.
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
            // The two synthetic rows get fixed IDs that differ from each other and from NO_ID
            // (-1), so stable IDs do not mix them with data rows.
            return Long.MIN_VALUE; // 特殊ID
        }

        // 处理透明添加按钮
        if (showAddPointButton && position == addPointButtonPosition) {
            return Long.MIN_VALUE + 1; // 特殊ID
        }

        // 计算真实数据索引
        int realPos = position;
        // Maps an adapter position to a dataList index by subtracting one for each synthetic row
        // before it. For example, with the hint at 3 and the add button at 10, position 11 gives
        // realPos 9. The same mapping is repeated in getItemViewType and onBindViewHolder and must
        // stay identical in all three.
        if (showHintRow && position > hintRowPosition) {
            realPos--;
        }
        if (showAddPointButton && position > addPointButtonPosition) {
            realPos--;
        }

        // An index that falls outside the list reports NO_ID instead of throwing.
        if (realPos < 0 || realPos >= dataList.size()) {
            return RecyclerView.NO_ID;
        }

        return dataList.get(realPos).voiceRowStableId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        long startTime = System.currentTimeMillis();

        if (asyncLayoutInflater == null && mContext != null) {
            asyncLayoutInflater = new AsyncLayoutInflater(mContext);
        }

        RecyclerView.ViewHolder holder = null;

        if (viewType == VIEW_TYPE_POINT_DATA) {
            // ✅ 优化：优先从缓存获取
            holder = preCreatedPointHolders.poll();
            // Each holder taken from the queue is followed by a new pre-created one. This lets the
            // next POINT row also be served from the cache.
            if (holder != null) {
                long cost = System.currentTimeMillis() - startTime;
                X3LogUtils.e("⏱️Perf_Create", "✅ POINT 从缓存获取: " + cost + "ms");
                // 取出后补充缓存
                preCreatePointHolder(parent);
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
            // Fold and add-button rows have no pre-created cache and are always inflated here.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x3_item_vivio_system_flod, parent, false);
            holder = new SystemTitleFlodHolder(view);
        } else if (viewType == VIEW_TYPE_ADD_POINT_BUTTON) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x3_item_add_point_button, parent, false);
            holder = new AddPointButtonHolder(view);
        } else {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x3_item_add_point_button, parent, false);
            holder = new AddPointButtonHolder(view);
        }

        long createTime = System.currentTimeMillis() - startTime;
        String viewTypeName = viewType == VIEW_TYPE_POINT_DATA ? "POINT" : (viewType == VIEW_TYPE_SYSTEM_TITLE ? "SYSTEM" :
                (viewType == VIEW_TYPE_ADD_POINT_BUTTON ? "ADD_BUTTON" : "HINT"));
        // Creation above 20 ms is logged as slow. Everything else is logged normally.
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
            // An out-of-range index is logged and falls back to the POINT type rather than
            // throwing.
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
            // Any voiceDataType other than the three known ones is shown as the
            // recognition-loading row.
            return VIEW_TYPE_RECOGNITION_LOADING;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        long startTime = System.currentTimeMillis();
        X3LogUtils.e("ngd_notify","没有payload");

        // 1) 识别中项
        if (holder instanceof VoiceIdentifyHolder) {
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

            dv.bind(bean);
            dv.setParentPosition(realPos);
            dv.setNineGridIds(bean.questionDetectionTempletSystemId,
                    bean.questionToItemId,
                    bean.questionDetectionTempletId,
                    bean.questionBaseId);
            dv.setRequiredMinCount(bean.photoAmount);

            long bindTime = System.currentTimeMillis() - bindStart;
            int picCount = bean.voiceDetectionPicList != null ? bean.voiceDetectionPicList.size() : 0;
            // SYSTEM binds over 10 ms are flagged, together with the picture count, since pictures
            // drive the bind cost.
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
            bindPoint(pv, realPos);

            long bindTime = System.currentTimeMillis() - bindStart;
            X3LogUtils.e("⏱️Perf_Bind", "📋 POINT_DATA Pos=" + realPos + " bind耗时: " + bindTime + "ms");
        }else if (holder instanceof SystemTitleFlodHolder) {
            //流程 折叠头部
            systemFoldTitle((SystemTitleFlodHolder) holder, realPos);
        }
        long totalTime = System.currentTimeMillis() - startTime;
        // The whole bind is flagged separately once it exceeds 50 ms.
        if (totalTime > 50) {
            X3LogUtils.e("⏱️Perf_Bind", "⚠️ 总bind耗时超过50ms: " + totalTime + "ms, Pos=" + position);
        }
    }

    /**
     * 添加检测点按钮ViewHolder
     */
    public class AddPointButtonHolder extends RecyclerView.ViewHolder {
        TextView tv_add_point;

        public AddPointButtonHolder(@NonNull View itemView) {
            super(itemView);
            tv_add_point = itemView.findViewById(R.id.tv_add_point);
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
        // Calling again while the row is shown does nothing, so no duplicate insert is notified.
        if (showHintRow) return;
        // Read before showHintRow is set, so the position is the slot right after the current last
        // row.
        hintRowPosition = getItemCount();   // 始终放在最后
        showHintRow = true;
        notifyItemInserted(hintRowPosition);
    }

    private WeakReference<VoiceIdentifyHolder> activeHintHolder = new WeakReference<>(null);

    /**
     * 移除“正在识别中”的占位行
     * 幂等：未显示则忽略
     */
    public void hideRecognitionLoadingRow() {
        if (!showHintRow) return;

        VoiceIdentifyHolder holder = activeHintHolder.get();
        if (holder != null) {
            // Animations are stopped before the weak reference is dropped. Afterwards the holder
            // can no longer be reached to stop them.
            holder.stopAllAnims();
            if (holder.mbl_circle != null) holder.mbl_circle.stop();
        }
        activeHintHolder = new WeakReference<>(null);

        // The position is captured before the flag is cleared, since the removal notice must name
        // the row's old position.
        int removePos = hintRowPosition;
        showHintRow = false;
        notifyItemRemoved(removePos);
    }

    /**
     * 在指定检测点后面显示 识别得出了 多少点的语音提示
     *
     * @param questionBaseId 检测点的questionBaseId
     */
    public void showHintAfterQuestion(long questionBaseId) {
        int pos = findPointAnswerInfoAdapterPosByQuestionId(questionBaseId);
        // If no answer row exists for this question, no hint row is inserted and no state changes.
        if (pos == -1) {
            //寻找不到 不展示
            return;
        }
        showHintRow = true;
        // The hint is placed directly after the question's answer row.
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
        // An unchanged state returns early, so no insert or remove is notified twice.
        if (showAddPointButton == show)
            return; // 状态未变化，直接返回

        if (show) {
            // 在列表最后添加按钮
            addPointButtonPosition = getItemCount();
            showAddPointButton = true;
            X3LogUtils.e("Adapter_AddButton", "显示添加按钮: position=" + addPointButtonPosition + ", " +
                    "totalCount=" + getItemCount());
            notifyItemInserted(addPointButtonPosition);
        } else {
            // 隐藏添加按钮
            if (showAddPointButton) {
                // The old position is kept for notifyItemRemoved before the flag is cleared.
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
        // Goes through setShowAddPointButton, so hiding an already hidden button is a no-op.
        setShowAddPointButton(false);
    }

    /**
     * 检查添加按钮是否正在显示
     */
    public boolean isAddPointButtonShowing() {
        return showAddPointButton;
    }
}
