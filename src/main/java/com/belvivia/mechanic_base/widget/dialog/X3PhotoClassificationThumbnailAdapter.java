/*
 * Binds a list of photo upload-status beans to thumbnail rows, keeping one selected index that
 * draws a border, and a mask plus check icon on beans whose id is above zero. Callers load data
 * with setPhotoList, then move the selection with setSelectedPosition or by tapping rows.
 * removePhoto shifts the selection and reports the new one to the listener. Selection and
 * association changes are sent as payload notifications, which the three-argument onBindViewHolder
 * handles by updating only the state views; a full bind also loads the image and sets the click
 * handler.
 */
package com.belvivia.mechanic_base.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片分类缩略图适配器
 * 功能：展示缩略图列表，支持选中状态管理，处理缩略图点击事件
 */
public class X3PhotoClassificationThumbnailAdapter extends RecyclerView.Adapter<X3PhotoClassificationThumbnailAdapter.ThumbnailViewHolder> {
    // 数据列表
    private final List<X3ClassifyPicUpLoadStatusBean> photoList;
    
    // 当前选中位置
    private int selectedPosition = 0;
    
    // 点击监听器
    private OnThumbnailClickListener clickListener;
    
    // 上下文
    private final Context context;

    public X3PhotoClassificationThumbnailAdapter(Context context) {
        this.context = context;
        this.photoList = new ArrayList<>();
    }

    /**
     * 设置照片数据列表
     */
    public void setPhotoList(List<X3ClassifyPicUpLoadStatusBean> photoList) {
        // The caller's elements are added to the adapter's own list, so the caller can later
        // change its list without touching the adapter. A null or empty argument leaves the
        // adapter empty.
        this.photoList.clear();
        if (photoList != null && !photoList.isEmpty()) {
            this.photoList.addAll(photoList);
        }
        // 选中位置越界时重置
        if (selectedPosition >= this.photoList.size()) {
            // An in-range selection survives a reload. A stale one becomes 0, or -1 when empty:
            // selected 4 with a new list of 3 gives 0. A selection of -1 stays -1 after a
            // non-empty reload, so nothing is selected until setSelectedPosition or a tap.
            selectedPosition = this.photoList.isEmpty() ? -1 : 0;
        }
        notifyDataSetChanged();
    }

    /**
     * 获取照片数据列表
     */
    public List<X3ClassifyPicUpLoadStatusBean> getPhotoList() {
        // Returns a copy, so changes to the returned list do not reach the adapter.
        return new ArrayList<>(photoList);
    }

    /**
     * 获取选中位置的照片实体对象
     */
    public X3ClassifyPicUpLoadStatusBean getSelectedPhotoBean() {
        // The range check turns -1 or a stale index into a null result.
        if (selectedPosition >= 0 && selectedPosition < photoList.size()) {
            return photoList.get(selectedPosition);
        }
        return null;
    }
    
    /**
     * 获取选中位置的照片
     */
    public X3ClassifyPicUpLoadStatusBean getSelectedPhoto() {
        // Gives the same result as getSelectedPhotoBean, null when no valid row is selected.
        X3ClassifyPicUpLoadStatusBean selectedPhoto = getSelectedPhotoBean();
        return selectedPhoto != null ? selectedPhoto : null;
    }
    
    /**
     * 获取选中位置索引
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }
    
    /**
     * 设置选中位置
     */
    public void setSelectedPosition(int position) {
        // Out-of-range requests are ignored, so -1 can never be set through this method.
        if (position < 0 || position >= photoList.size()) {
            return;
        }
        
        int oldPosition = selectedPosition;
        selectedPosition = position;
        
        // 只更新选中状态发生变化的项
        if (oldPosition != position) {
            // The old index may be -1, so only a valid old row is repainted. The "selection"
            // payload routes both repaints to the partial bind.
            if (oldPosition >= 0 && oldPosition < photoList.size()) {
                notifyItemChanged(oldPosition, "selection");
            }
            notifyItemChanged(position, "selection");
        }
    }

    /**
     * 删除指定位置的照片
     */
    public void removePhoto(int position) {
        if (position < 0 || position >= photoList.size()) {
            return;
        }
        
        // Rows after the removed one shift down by one, so the range change rebinds them with
        // their new positions and border state. Removing index 1 of 5 leaves 4 rows and rebinds
        // range (1, 3).
        photoList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, photoList.size() - position);
        
        // 更新选中位置
        if (photoList.isEmpty()) {
            // An emptied list has no selection.
            selectedPosition = -1;
        } else if (position <= selectedPosition) {
            // 如果删除的是当前选中或之前的项，需要调整选中位置
            selectedPosition = Math.max(0, selectedPosition - 1);
            // Traces: selected 3, remove 1 gives 2, the same photo; selected 2, remove 2 gives 1,
            // the photo before it; selected 0, remove 0 stays 0, now the next photo. Only a new
            // selection before the removed index needs its own repaint, because later rows were
            // already covered by the range change.
            if (selectedPosition < position) {
                notifyItemChanged(selectedPosition, "selection");
            }
            // The listener hears of the new selection only when the removal was at or before it,
            // not when the list empties or a later row goes.
            if (clickListener != null) {
                clickListener.onThumbnailClick(getSelectedPhoto(), selectedPosition);
            }
        }
    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the RecyclerView's layout
        // params; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.x3_item_photo_classification_thumbnail, parent, false);
        return new ThumbnailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {
        if (position < 0 || position >= photoList.size()) {
            return;
        }

        final X3ClassifyPicUpLoadStatusBean photoBean = photoList.get(position);
        String photoPath = "";
        // The path prefers downloadUrl, then originPath, and stays empty when both are empty or
        // the bean is null; the image loader then shows the small placeholder.
        if (photoBean != null) {
            // 优先使用下载地址，如果没有则使用原始路径
            if (!X3StringUtils.isEmpty(photoBean.downloadUrl)) {
                photoPath = photoBean.downloadUrl;
            } else if (!X3StringUtils.isEmpty(photoBean.originPath)) {
                photoPath = photoBean.originPath;
            }
        }

        // 更新选中状态
        boolean isSelected = position == selectedPosition;
        
        // 判断是否已关联（id > 0表示已关联）
        boolean isAssociated = photoBean != null && photoBean.id > 0;

        // 加载图片
        X3GlideNewUtils.loadNormalImage(context, X3StringUtils.getImageUrl(photoPath),
            holder.ivThumbnail, R.mipmap.x3_holder_small_img);

        // 设置选中边框显示
        int borderVisibility = isSelected ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        // The border uses INVISIBLE so it keeps its space, while the association views use GONE.
        // Visibility is set only when it differs.
        if (holder.vSelectedBorder.getVisibility() != borderVisibility) {
            holder.vSelectedBorder.setVisibility(borderVisibility);
        }
        
        // 设置已关联状态显示
        int associatedVisibility = isAssociated ? android.view.View.VISIBLE : android.view.View.GONE;
        if (holder.vAssociatedMask.getVisibility() != associatedVisibility) {
            holder.vAssociatedMask.setVisibility(associatedVisibility);
        }
        if (holder.ivAssociatedCheck.getVisibility() != associatedVisibility) {
            holder.ivAssociatedCheck.setVisibility(associatedVisibility);
        }

        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because the row may have moved since it was
            // bound; NO_POSITION, which a row pending removal can report, is ignored.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) {
                return;
            }
            
            // 如果点击的是当前选中项，再次触发回调
            if (currentPosition == selectedPosition) {
                // Tapping the already-selected row fires the callback again without any repaint.
                if (clickListener != null) {
                    clickListener.onThumbnailClick(photoBean, currentPosition);
                }
            } else {
                // 更新选中位置
                setSelectedPosition(currentPosition);
                // 通知点击事件
                if (clickListener != null) {
                    // setSelectedPosition has already updated the index, so the listener sees the
                    // new value from getSelectedPosition.
                    clickListener.onThumbnailClick(photoBean, currentPosition);
                }
            }
        });
    }
    
    /**
     * 使用Payload进行局部更新
     */
    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload this is a full bind. Any payload, whether "selection" or "association",
        // takes the partial path. That path never reloads the image or replaces the click handler;
        // the handler from the last full bind stays and reads the position at click time.
        if (payloads.isEmpty()) {
            // 完整更新
            onBindViewHolder(holder, position);
        } else {
            // 局部更新 - 只更新选中状态和关联状态
            if (position < 0 || position >= photoList.size()) {
                return;
            }
            
            final X3ClassifyPicUpLoadStatusBean photoBean = photoList.get(position);
            boolean isSelected = position == selectedPosition;
            boolean isAssociated = photoBean != null && photoBean.id > 0;
            
            // 只更新状态相关的UI
            int borderVisibility = isSelected ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
            if (holder.vSelectedBorder.getVisibility() != borderVisibility) {
                holder.vSelectedBorder.setVisibility(borderVisibility);
            }
            
            // 更新已关联状态
            int associatedVisibility = isAssociated ? android.view.View.VISIBLE : android.view.View.GONE;
            if (holder.vAssociatedMask.getVisibility() != associatedVisibility) {
                holder.vAssociatedMask.setVisibility(associatedVisibility);
            }
            if (holder.ivAssociatedCheck.getVisibility() != associatedVisibility) {
                holder.ivAssociatedCheck.setVisibility(associatedVisibility);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the internal list, which setPhotoList and removePhoto change.
        return photoList.size();
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnThumbnailClickListener(OnThumbnailClickListener listener) {
        // May be null; every call site checks before use.
        this.clickListener = listener;
    }
    
    /**
     * 通知指定位置的关联状态已更改
     * @param position 数据位置
     */
    public void notifyAssociatedStateChanged(int position) {
        if (position >= 0 && position < photoList.size()) {
            // Both the full and the partial bind read the bean's id, so the caller must change the
            // id before calling this.
            notifyItemChanged(position, "association");
        }
    }

    /**
     * 缩略图ViewHolder
     */
    static class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        ImageView ivThumbnail;
        View vSelectedBorder;  // 选中状态边框
        View vAssociatedMask;  // 已关联遮罩
        ImageView ivAssociatedCheck;  // 已关联对勾图标

        ThumbnailViewHolder(@NonNull View itemView) {
            super(itemView);
            // The four child views are looked up once per holder and reused on every bind.
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            vSelectedBorder = itemView.findViewById(R.id.v_selected_border);
            vAssociatedMask = itemView.findViewById(R.id.v_associated_mask);
            ivAssociatedCheck = itemView.findViewById(R.id.iv_associated_check);
        }
    }

    /**
     * 缩略图点击事件监听器
     */
    public interface OnThumbnailClickListener {
        /**
         * 缩略图被点击
         * @param photoBean 照片实体对象
         * @param position 点击位置索引
         */
        void onThumbnailClick(X3ClassifyPicUpLoadStatusBean photoBean, int position);
    }
}
