/*
 * Backs a RecyclerView showing at most two voice recordings, optionally followed by a "view all"
 * footer row, and tracks uploads, selection and a temporary highlight for those rows. Whole-list
 * changes build a new list, diff it against mList with AudioDiffCallback and then swap contents,
 * while upload progress and result calls change the matching bean in place and notify its
 * position. Each row's look follows its upload status: 1 shows a progress ring and speed, 0 and 2
 * show time, duration, photo count and a checkbox. Selection state lives in fields read during
 * binding, so the methods that change it notify the affected rows.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.VivioMainAudioBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3SimpleCircleProgressView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * 语音列表适配器
 */
public class X3VivioAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 最长录音时长（秒）- 99分59秒
     */
    private static final int MAX_DURATION_SECONDS = 5999;
    /**
     * 列表最大显示数量 - 主页面最多显示2条记录
     */
    private static final int MAX_DISPLAY_COUNT = 2;
    /**
     * 视图类型：普通项
     */
    private static final int VIEW_TYPE_ITEM = 0;
    /**
     * 视图类型：底部"查看全部"
     */
    private static final int VIEW_TYPE_FOOTER = 1;
    /**
     * Used only to obtain the LayoutInflater when row and footer views are created.
     */
    private final Context mContext;
    /**
     * Rows currently shown, owned by the adapter; every method that changes it either caps it at
     * MAX_DISPLAY_COUNT or only removes entries. The footer is not stored here; it is the extra
     * position at index mList.size().
     */
    private final List<VivioMainAudioBean.AudioBean> mList = new ArrayList<>();
    /**
     * 是否显示底部"查看全部"按钮
     */
    private boolean showFooter = false;
    /**
     * 总数量（用于显示"查看全部(300)"）
     */
    private int totalAmount = 0;
    /**
     * 多选模式选中的ID集合
     */
    private final Set<Long> selectedIds = new HashSet<>();
    /**
     * 是否处于多选模式
     */
    private boolean isMultiSelectMode = false;
    /**
     * 临时选中的项ID（非多选模式下临时显示CheckBox选中状态）
     */
    private long tempSelectedId = -1;
    /**
     * Single receiver for row, checkbox and footer clicks; every click handler checks it for null,
     * so clicks before setOnItemClickListener are dropped.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Starts with an empty list, no footer, no selection and no temporary highlight (-1).
     */
    public X3VivioAudioAdapter(Context context) {
        mContext = context;
    }

    /**
     * 设置数据列表（限制最多2条）- 使用 DiffUtil 高效刷新
     */
    public void setData(List<VivioMainAudioBean.AudioBean> list) {
        // 限制列表最多显示2条
        List<VivioMainAudioBean.AudioBean> newList = limitList(list);
        
        // calculateDiff must run before mList is cleared, because AudioDiffCallback reads mList
        // itself as the old list rather than a copy; detectMoves is false, so a reordered row is
        // reported as a removal plus an insertion.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AudioDiffCallback(mList, newList), false);
        mList.clear();
        mList.addAll(newList);
        // Dispatching after the swap means RecyclerView sees the new contents when it rebinds the
        // changed positions.
        diffResult.dispatchUpdatesTo(this);
    }
    
    /**
     * 限制列表最多显示2条
     * @param list 原始列表
     * @return 限制后的列表（最多2条）
     */
    private List<VivioMainAudioBean.AudioBean> limitList(List<VivioMainAudioBean.AudioBean> list) {
        // Always returns a fresh list, leaving the caller's list untouched; null gives an empty
        // list, and for five entries only indexes 0 and 1 are copied.
        List<VivioMainAudioBean.AudioBean> result = new ArrayList<>();
        if (list != null) {
            int count = Math.min(list.size(), MAX_DISPLAY_COUNT);
            for (int i = 0; i < count; i++) {
                result.add(list.get(i));
            }
        }
        return result;
    }
    
    /**
     * 在列表头部插入一个上传中的条目
     * @param uploadingItem 上传中的语音条目
     */
    public void insertUploadingItem(VivioMainAudioBean.AudioBean uploadingItem) {
        // A null item leaves both the list and the screen unchanged.
        if (uploadingItem == null) {
            return;
        }
        
        // The uploading entry goes first, then at most MAX_DISPLAY_COUNT - 1 existing rows follow:
        // with [A, B] shown, inserting U yields [U, A] and B drops off the screen.
        List<VivioMainAudioBean.AudioBean> newList = new ArrayList<>();
        newList.add(uploadingItem);
        // 取剩余1条现有数据
        int existingCount = Math.min(mList.size(), MAX_DISPLAY_COUNT - 1);
        for (int i = 0; i < existingCount; i++) {
            newList.add(mList.get(i));
        }
        
        // Same order as in setData: diff against the still-intact mList before replacing its
        // contents.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AudioDiffCallback(mList, newList), false);
        mList.clear();
        mList.addAll(newList);
        diffResult.dispatchUpdatesTo(this);
    }
    
    /**
     * 更新上传进度
     * @param uploadId 上传ID
     * @param progress 进度（0-100）
     * @param speed 上传速度（字节/秒）
     */
    public void updateUploadProgress(String uploadId, int progress, long speed) {
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        
        // Only the first row whose uploadId matches and that still reports uploading is updated;
        // other rows sharing the id are ignored.
        for (int i = 0; i < mList.size(); i++) {
            VivioMainAudioBean.AudioBean item = mList.get(i);
            if (uploadId.equals(item.getUploadId()) && item.isUploading()) {
                // The bean is changed in place, so no diff is needed; the payload-aware
                // onBindViewHolder is not overridden, so the library falls back to the
                // two-argument version and the whole row is rebound with the new progress and
                // speed.
                item.setUploadProgress(progress);
                item.setUploadSpeed(speed);
                notifyItemChanged(i, "progress"); // 使用局部刷新
                return;
            }
        }
    }
    
    /**
     * 标记上传成功
     * @param uploadId 上传ID
     */
    public void markUploadSuccess(String uploadId) {
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        
        for (int i = 0; i < mList.size(); i++) {
            VivioMainAudioBean.AudioBean item = mList.get(i);
            if (uploadId.equals(item.getUploadId()) && item.isUploading()) {
                // Status 0 makes bindAudioViewHolder take the normal branch, which hides the
                // progress ring and shows time, duration and photo count again.
                item.setUploadStatus(0);
                notifyItemChanged(i, "status");
                return;
            }
        }
    }
    
    /**
     * 标记上传失败
     * @param uploadId 上传ID
     */
    public void markUploadFailed(String uploadId) {
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        
        for (int i = 0; i < mList.size(); i++) {
            VivioMainAudioBean.AudioBean item = mList.get(i);
            if (uploadId.equals(item.getUploadId()) && item.isUploading()) {
                // Status 2 keeps the row visible with its normal data and gives it a tappable
                // checkbox container.
                item.setUploadStatus(2);
                notifyItemChanged(i, "status");
                return;
            }
        }
    }
    
    /**
     * 移除指定uploadId的条目
     * @param uploadId 上传ID
     */
    public void removeItemByUploadId(String uploadId) {
        if (X3StringUtils.isEmpty(uploadId)) {
            return;
        }
        
        // Every row with this uploadId is dropped, not just the first; rows whose uploadId is null
        // stay, because equals against null is false.
        List<VivioMainAudioBean.AudioBean> newList = new ArrayList<>();
        for (VivioMainAudioBean.AudioBean item : mList) {
            if (!uploadId.equals(item.getUploadId())) {
                newList.add(item);
            }
        }
        
        // When nothing matched the sizes are equal, and no diff or notification is done.
        if (newList.size() != mList.size()) {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AudioDiffCallback(mList, newList), false);
            mList.clear();
            mList.addAll(newList);
            diffResult.dispatchUpdatesTo(this);
        }
    }
    
    /**
     * 获取指定uploadId的条目
     * @param uploadId 上传ID
     * @return 语音项，未找到返回null
     */
    public VivioMainAudioBean.AudioBean findItemByUploadId(String uploadId) {
        if (X3StringUtils.isEmpty(uploadId)) {
            return null;
        }
        
        // Returns the live bean from mList, so changes made through it appear only after a
        // matching notify call.
        for (VivioMainAudioBean.AudioBean item : mList) {
            if (uploadId.equals(item.getUploadId())) {
                return item;
            }
        }
        return null;
    }
    
    /**
     * 根据ID移除条目
     * @param id 语音ID
     * @return true 表示成功移除，false 表示未找到
     */
    public boolean removeItemById(long id) {
        // Uses a direct notifyItemRemoved instead of a diff; the id is also dropped from
        // selectedIds, while tempSelectedId is left as it is.
        for (int i = 0; i < mList.size(); i++) {
            VivioMainAudioBean.AudioBean item = mList.get(i);
            if (item.getId() == id) {
                mList.remove(i);
                selectedIds.remove(id);
                notifyItemRemoved(i);
                return true;
            }
        }
        return false;
    }
    
    /**
     * 设置临时选中项，使用局部刷新
     * @param id 要设置为临时选中的语音ID
     */
    public void setTempSelected(long id) {
        // Only the old and new rows are rebound, at most two notifyItemChanged calls; -1 means no
        // row, so setTempSelected(-1) just clears the old highlight, and an id not in mList is
        // still stored and shows once such a row is bound.
        if (tempSelectedId != id) {
            long oldTempId = tempSelectedId;
            tempSelectedId = id;
            
            // 1. 刷新原临时选中项（如果有）
            if (oldTempId != -1) {
                int oldPosition = findPositionById(oldTempId);
                if (oldPosition != -1) {
                    notifyItemChanged(oldPosition);
                }
            }
            
            // 2. 刷新新临时选中项（如果有）
            if (id != -1) {
                int newPosition = findPositionById(id);
                if (newPosition != -1) {
                    notifyItemChanged(newPosition);
                }
            }
        }
    }
    
    /**
     * 清除临时选中状态，使用局部刷新
     */
    public void clearTempSelected() {
        // Does nothing when no highlight is set; otherwise the id is reset before notifying so the
        // rebound row reads -1 and unchecks its box.
        if (tempSelectedId != -1) {
            long oldTempId = tempSelectedId;
            tempSelectedId = -1;
            
            // 刷新原临时选中项对应位置
            int position = findPositionById(oldTempId);
            if (position != -1) {
                notifyItemChanged(position);
            }
        }
    }
    
    /**
     * 根据ID查找在列表中的位置
     * @param id 语音ID
     * @return 位置索引，未找到返回-1
     */
    private int findPositionById(long id) {
        // A linear scan suffices because mList holds at most two rows; the first match wins.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * 设置总数量（用于底部"查看全部"显示）
     */
    public void setTotalAmount(int totalAmount) {
        // Only stores the count; the footer text changes after notifyFooterChanged or another
        // rebind of the footer row.
        this.totalAmount = totalAmount;
    }
    
    /**
     * 仅刷新 FooterViewHolder 中的 tvViewAll 标题（使用 notifyItemChanged）
     */
    public void notifyFooterChanged() {
        if (showFooter) {
            // The footer always sits right after the last audio row, so its position equals
            // mList.size(), e.g. 2 when two rows are shown.
            int footerPosition = mList.size();
            notifyItemChanged(footerPosition);
        }
    }
    
    /**
     * 设置是否显示底部"查看全部"按钮
     */
    public void setShowFooter(boolean show) {
        if (showFooter != show) {
            showFooter = show;
            // A full refresh is used because adding or removing the footer changes getItemCount by
            // one.
            notifyDataSetChanged();
        }
    }
    
    /**
     * 设置是否处于多选模式
     */
    public void setMultiSelectMode(boolean multiSelectMode) {
        if (isMultiSelectMode != multiSelectMode) {
            isMultiSelectMode = multiSelectMode;
            if (!multiSelectMode) {
                // 退出多选模式时清空选择
                selectedIds.clear();
            }
            // Every row's checkbox may change, since the temporary highlight is shown only outside
            // multi-select mode, so the whole list is rebound.
            notifyDataSetChanged();
        }
    }
    
    /**
     * 切换选中状态
     */
    public void toggleSelection(long id) {
        // Adds the id if absent and removes it if present; the id is not checked against mList,
        // and every row is rebound afterwards.
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }
        notifyDataSetChanged();
    }
    
    /**
     * 获取选中的ID集合
     */
    public Set<Long> getSelectedIds() {
        // Returns a copy, so callers can modify or keep it without affecting the adapter's
        // selection.
        return new HashSet<>(selectedIds);
    }
    
    /**
     * 清空选择
     */
    public void clearSelection() {
        // Only the checked ids are dropped; tempSelectedId and the multi-select flag stay
        // unchanged.
        selectedIds.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 确定每个位置的视图类型
     */
    @Override
    public int getItemViewType(int position) {
        // Footer type applies only to the single position one past the last audio row; with
        // showFooter false every position is an audio row.
        if (showFooter && position == mList.size()) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both layouts are inflated with attachToRoot false, since RecyclerView attaches the views
        // itself.
        if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_vivio_audio_footer, parent, false);
            return new FooterViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_vivio_audio, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class rather than position, so the footer bind needs no index.
        if (holder instanceof AudioViewHolder) {
            bindAudioViewHolder((AudioViewHolder) holder, position);
        } else if (holder instanceof FooterViewHolder) {
            bindFooterViewHolder((FooterViewHolder) holder);
        }
    }

    /**
     * 绑定音频项视图
     */
    private void bindAudioViewHolder(@NonNull AudioViewHolder holder, int position) {
        // Guards against a position outside mList, such as the footer index, so mList.get cannot
        // throw here.
        if (position < 0 || position >= mList.size()) {
            return;
        }
        
        VivioMainAudioBean.AudioBean item = mList.get(position);
        // Status 1 is uploading, 2 is failed, and any other value, such as 0 set by
        // markUploadSuccess, takes the normal branch.
        int uploadStatus = item.getUploadStatus();
        
        // 更新右侧区域可见性
        updateRightAreaVisibility(holder, uploadStatus);
        
        // 根据上传状态绑定数据（1 上传中，2 上传失败）
        if (uploadStatus == 1) {
            bindUploadingState(holder, item);
        } else if (uploadStatus == 2) {
            bindFailedState(holder, item);
        } else {
            bindNormalState(holder, item);
        }
        
        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // A fresh listener is set on every bind because holders are recycled; it captures the
            // bean bound now.
            if (onItemClickListener != null) {
                // The position is read at click time, so shifted rows report their current index.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemClickListener.onItemClick(item, currentPosition);
            }
        });
        
        // CheckBox 容器点击事件
        if (holder.flCheckboxContainer != null) {
            // 仅非上传状态的项可以点击选择
            if (uploadStatus == 0 
                || uploadStatus == 2) {
                // Only rows in status 0 or 2 get a checkbox handler; the notify calls that change
                // a row's status rebind it, so this choice is made again.
                holder.flCheckboxContainer.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        int currentPosition = holder.getAdapterPosition();
                        if (currentPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        onItemClickListener.onCheckboxClick(v, item, currentPosition);
                    }
                });
            } else {
                // Clearing is required because a recycled holder may still carry the handler from
                // a row that had a visible checkbox.
                holder.flCheckboxContainer.setOnClickListener(null);
            }
        }
    }
    
    /**
     * 更新右侧区域可见性
     */
    private void updateRightAreaVisibility(@NonNull AudioViewHolder holder, int uploadStatus) {
        // CheckBox容器：仅非上传状态显示
        int checkboxVisibility = (uploadStatus == 0 
            || uploadStatus == 2) 
            ? View.VISIBLE : View.GONE;
        // Visibility is written only when it differs, skipping redundant updates; cbSelect is used
        // without a null check here and in bindNormalState.
        if (holder.flCheckboxContainer != null && holder.flCheckboxContainer.getVisibility() != checkboxVisibility) {
            holder.flCheckboxContainer.setVisibility(checkboxVisibility);
        }
        if (holder.cbSelect.getVisibility() != checkboxVisibility) {
            holder.cbSelect.setVisibility(checkboxVisibility);
        }
        // 上传进度容器：仅上传中显示
        int progressVisibility = (uploadStatus == 1) 
            ? View.VISIBLE : View.GONE;
        // The progress container is visible only for status 1, the reverse of the checkbox rule,
        // so no row shows both.
        if (holder.flUploadProgress != null && holder.flUploadProgress.getVisibility() != progressVisibility) {
            holder.flUploadProgress.setVisibility(progressVisibility);
        }
        // 失败图标
        if (holder.ivUploadFailed != null && holder.ivUploadFailed.getVisibility() != View.GONE) {
            // The failed icon is hidden for every status, including 2.
            holder.ivUploadFailed.setVisibility(View.GONE);
        }
    }
    
    /**
     * 绑定正常状态数据
     */
    private void bindNormalState(@NonNull AudioViewHolder holder, VivioMainAudioBean.AudioBean item) {
        // 设置时间
        String formattedTime = formatDateTime(item.getMgtCreate());
        holder.tvAudioTime.setText(formattedTime);
        
        // 设置时长和照片数量
        String duration = formatDuration(item.getAudioLength());
        int photoCount = item.getResourceInfoList() != null ? item.getResourceInfoList().size() : 0;
        // The format string receives the mm:ss duration first and the photo count second; a null
        // resource list counts as zero photos.
        String infoText = String.format(X3StringUtils.getInstance().getResourcesString(R.string.vivio_audio_info_format), duration, photoCount);
        holder.tvAudioInfo.setText(infoText);
        
        // 多选模式
        boolean isSelected = selectedIds.contains(item.getId());
        // 非多选模式下，临时选中项也显示为选中状态
        boolean isTempSelected = !isMultiSelectMode && (tempSelectedId == item.getId());
        // The box is checked when the id is in selectedIds, or, outside multi-select mode, when it
        // equals tempSelectedId; in multi-select mode the temporary highlight is ignored.
        holder.cbSelect.setChecked(isSelected || isTempSelected);
    }
    
    /**
     * 绑定上传中状态数据
     */
    private void bindUploadingState(@NonNull AudioViewHolder holder, VivioMainAudioBean.AudioBean item) {
        // 时间区域显示上传中文案
        holder.tvAudioTime.setText(X3StringUtils.getInstance().getResourcesString(R.string.vivio_audio_uploading));
        // 信息显示上传速度
        String speedText = formatUploadSpeed(item.getUploadSpeed());
        // While uploading, the speed text takes the place of the duration and photo count.
        holder.tvAudioInfo.setText(speedText);
        // 设置圆形进度
        if (holder.cpvUploadProgress != null) {
            // The ring is set to determinate on each bind, so a recycled ring shows the stored
            // 0-100 value.
            holder.cpvUploadProgress.setIndeterminate(false);
            holder.cpvUploadProgress.setProgress(item.getUploadProgress());
        }
    }
    
    /**
     * 绑定上传失败状态数据
     */
    private void bindFailedState(@NonNull AudioViewHolder holder, VivioMainAudioBean.AudioBean item) {
        // 失败状态时正常显示原有数据（时间、时长、照片数量）
        bindNormalState(holder, item);
    }
    
    /**
     * 格式化上传速度
     * @param speed 上传速度（字节/秒）
     * @return 格式化后的速度字符串，如 "3.30 MB/s" 或 "338.15 KB/s"
     */
    private String formatUploadSpeed(long speed) {
        // Zero or negative speeds show a fixed zero string instead of being formatted.
        if (speed <= 0) {
            return "0 KB/s";
        }
        // Bytes are divided by 1024 once for KB and again for MB, with Locale.US so the decimal
        // point is always a dot: 2048 gives "2.00 KB/s", 1048576 gives kb = 1024 and so "1.00
        // MB/s".
        double kb = speed / 1024.0;
        if (kb >= 1024) {
            double mb = kb / 1024.0;
            return String.format(Locale.US, "%.2f MB/s", mb);
        } else {
            return String.format(Locale.US, "%.2f KB/s", kb);
        }
    }
    
    /**
     * 绑定底部"查看全部"视图
     */
    private void bindFooterViewHolder(@NonNull FooterViewHolder holder) {
        // totalAmount is read at bind time, so it must be set before the footer is bound or
        // refreshed.
        String viewAllText = String.format(
                X3StringUtils.getInstance().getResourcesString(R.string.vivio_view_all_audio_format), 
                totalAmount);
        holder.tvViewAll.setText(viewAllText);
        // The listener is replaced on each footer bind and forwards to onViewAllClick.
        holder.tvViewAll.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onViewAllClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra position is counted for the footer when showFooter is true, matching
        // getItemViewType.
        return mList.size() + (showFooter ? 1 : 0);
    }

    /**
     * 格式化日期时间
     * 支持根据国家显示不同格式
     */
    private String formatDateTime(String dateTimeStr) {
        // Source strings are expected in yyyy-MM-dd HH:mm:ss; both target patterns are passed on,
        // and the choice between them is made in X3DateUtils.
        return nationDate(dateTimeStr, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }
    
    /**
     * 适配不同国家的日期展示格式
     * @param dateStr 需要适配的日期string
     * @param initFormat 初始格式（原始数据格式）
     * @param cnFormat 目标格式（中国/默认格式）
     * @param ukFormat 目标格式（英国格式）
     * @return 适配后的数据
     */
    private String nationDate(String dateStr, String initFormat, String cnFormat, String ukFormat) {
        return X3DateUtils.SecondWithDay(dateStr, initFormat, cnFormat, ukFormat);
    }

    /**
     * 格式化时长为 mm:ss
     * 时长限制在 0 到 99分59秒 之间
     */
    private String formatDuration(int durationSeconds) {
        // 下限保护，小于0视为0
        if (durationSeconds < 0) {
            durationSeconds = 0;
        }
        // 上限保护，>5999 视为5999
        if (durationSeconds > MAX_DURATION_SECONDS) {
            durationSeconds = MAX_DURATION_SECONDS;
        }
        // Clamping to 0..5999 keeps minutes at two digits: 125 gives "02:05", 7200 becomes 5999
        // and gives "99:59", and -3 gives "00:00".
        int minutes = durationSeconds / 60;
        int seconds = durationSeconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 音频项 ViewHolder
     */
    static class AudioViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAudioIcon;
        TextView tvAudioTime;
        TextView tvAudioInfo;
        View flCheckboxContainer;
        CheckBox cbSelect;
        // 上传进度相关视图
        FrameLayout flUploadProgress;
        X3SimpleCircleProgressView cpvUploadProgress;
        ImageView ivUploadArrow;
        ImageView ivUploadFailed;

        AudioViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder; several are null-checked where used, so a row
            // layout lacking the upload views still binds.
            ivAudioIcon = itemView.findViewById(R.id.iv_audio_icon);
            tvAudioTime = itemView.findViewById(R.id.tv_audio_time);
            tvAudioInfo = itemView.findViewById(R.id.tv_audio_info);
            flCheckboxContainer = itemView.findViewById(R.id.fl_checkbox_container);
            cbSelect = itemView.findViewById(R.id.cb_audio_select);
            // 上传进度相关视图
            flUploadProgress = itemView.findViewById(R.id.fl_upload_progress);
            cpvUploadProgress = itemView.findViewById(R.id.cpv_upload_progress);
            ivUploadArrow = itemView.findViewById(R.id.iv_upload_arrow);
            ivUploadFailed = itemView.findViewById(R.id.iv_upload_failed);
        }
    }

    /**
     * 底部"查看全部"ViewHolder
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tvViewAll;

        FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvViewAll = itemView.findViewById(R.id.tv_view_all_audio);
        }
    }

    /**
     * DiffUtil 回调类 - 用于高效刷新列表
     */
    private static class AudioDiffCallback extends DiffUtil.Callback {
        /**
         * The old list is the adapter's live mList, not a copy, which is why every caller diffs
         * before clearing it.
         */
        private final List<VivioMainAudioBean.AudioBean> oldList;
        private final List<VivioMainAudioBean.AudioBean> newList;

        AudioDiffCallback(List<VivioMainAudioBean.AudioBean> oldList,
                          List<VivioMainAudioBean.AudioBean> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Identity is decided by uploadId when both rows have one, otherwise by id when both
            // ids are non-zero; e.g. a row with uploadId "u1" and id 0 against one with no
            // uploadId and id 42 returns false, so DiffUtil reports a removal and an insertion.
            VivioMainAudioBean.AudioBean oldItem = oldList.get(oldItemPosition);
            VivioMainAudioBean.AudioBean newItem = newList.get(newItemPosition);
            // 优先使用 uploadId 比较（上传中的条目）
            String oldUploadId = oldItem.getUploadId();
            String newUploadId = newItem.getUploadId();
            if (!X3StringUtils.isEmpty(oldUploadId) && !X3StringUtils.isEmpty(newUploadId)) {
                return oldUploadId.equals(newUploadId);
            }
            // 否则使用 id 比较
            if (oldItem.getId() != 0 && newItem.getId() != 0) {
                return oldItem.getId() == newItem.getId();
            }
            // Rows with neither usable key never match, even when both positions hold the same
            // bean.
            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            VivioMainAudioBean.AudioBean oldItem = oldList.get(oldItemPosition);
            VivioMainAudioBean.AudioBean newItem = newList.get(newItemPosition);
            // 比较上传状态
            if (oldItem.getUploadStatus() != newItem.getUploadStatus()) {
                return false;
            }
            // 比较上传进度
            if (oldItem.getUploadProgress() != newItem.getUploadProgress()) {
                return false;
            }
            // 比较其他关键字段
            if (!Objects.equals(oldItem.getMgtCreate(), newItem.getMgtCreate())) {
                return false;
            }
            if (oldItem.getAudioLength() != newItem.getAudioLength()) {
                return false;
            }
            // 比较照片数量
            int oldPhotoCount = oldItem.getResourceInfoList() != null ? oldItem.getResourceInfoList().size() : 0;
            int newPhotoCount = newItem.getResourceInfoList() != null ? newItem.getResourceInfoList().size() : 0;
            return oldPhotoCount == newPhotoCount;
        }
    }

    /**
     * Row and checkbox clicks pass the bean bound to that row and its adapter position read at
     * click time.
     */
    public interface OnItemClickListener {
        void onItemClick(VivioMainAudioBean.AudioBean audio, int position);

        void onViewAllClick();

        /**
         * CheckBox 点击事件
         * @param view CheckBox 的父容器
         * @param audio 点击的音频数据
         * @param position 点击的位置
         */
        default void onCheckboxClick(View view, VivioMainAudioBean.AudioBean audio, int position) {
            // 默认实现，子类可选择性覆盖
        }
    }
}
