/*
 * Shows a list of photo paths as rounded thumbnails, giving the first and last positions wider
 * outer margins than the inner gaps. Callers fill it with setPhotoList and read a copy back with
 * getPhotoList. Photo and delete taps are only reported to the registered listener. The list
 * changes only when the caller then calls removeItemAt, which also rebinds the neighbours whose
 * margins depend on being first or last.
 */
package com.belvivia.mechanic_base.adapter.voicedetection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片预览适配器
 * 支持删除功能
 */
public class X3VivioPhotoPreviewAdapter extends RecyclerView.Adapter<X3VivioPhotoPreviewAdapter.PhotoHolder> {
    private Context context;
    /**
     * Only this adapter mutates the list; callers get copies, so they cannot change rows without
     * the matching notify calls.
     */
    private List<String> photoList; // 照片路径列表
    private OnPhotoItemListener itemListener; // 照片项监听器

    /**
         * 构造函数
         * @param context 上下文
         */
        public X3VivioPhotoPreviewAdapter(Context context) {
            this.context = context;
            this.photoList = new ArrayList<>();
        }

        /**
         * 设置照片列表
         * @param photoList 照片路径列表
         */
        public void setPhotoList(List<String> photoList) {
            this.photoList.clear();
            if (photoList != null) {
                this.photoList.addAll(photoList);
            }
            notifyDataSetChanged();
        }

        /**
         * 获取照片列表
         * @return 照片路径列表
         */
        public List<String> getPhotoList() {
            // Returns a new list, so editing the result does not affect the adapter or its
            // displayed rows.
            return new ArrayList<>(photoList);
        }

        /**
         * 删除指定位置的照片
         * @param position 位置索引
         * @return 是否删除成功
         */
        public boolean removeItemAt(int position) {
            // An out-of-range index returns false and leaves both the list and the notifications
            // untouched.
            if (position >= 0 && position < photoList.size()) {
                int itemCount = photoList.size();
                photoList.remove(position);
                // notifyItemRemoved only animates the removal and does not rebind the remaining
                // rows, so margins that depend on first/last position would stay stale without the
                // range updates below. For example, removing position 2 of 3 leaves size 2; since
                // 2 >= 2, item 1 is rebound and gets the 16dp end margin.
                notifyItemRemoved(position);
                
                // 只有当列表不为空时才更新边距
                if (photoList.size() > 0) {
                    // 更新因删除导致边距变化的项
                    if (position == 0) {
                        // 删除的是第一项，需要更新剩余的所有项
                        notifyItemRangeChanged(0, photoList.size());
                    } else if (position >= photoList.size()) {
                        // 删除的是最后一项，需要更新新的最后一项
                        notifyItemChanged(photoList.size() - 1);
                    } else {
                        // 删除的是中间项，需要更新从删除位置开始的所有项
                        notifyItemRangeChanged(position, photoList.size() - position);
                    }
                }
                return true;
            }
            return false;
        }

        /**
         * 获取照片数量
         * @return 照片数量
         */
        public int getPhotoCount() {
            return photoList.size();
        }

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.x3_vivio_photo_preview_item, parent, false);
            return new PhotoHolder(view);
        }

    @Override
    public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
        // Ignores a position outside the current list instead of throwing.
        if (position < 0 || position >= photoList.size()) {
            return;
        }
        
        String photoPath = photoList.get(position);
        
        // 设置左右边距
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // With 3 photos, position 0 gets 16dp start and 4dp end, position 1 gets 4dp on both
        // sides, and position 2 gets 4dp start and 16dp end; a single photo gets 16dp on both
        // sides.
        int startMargin = position == 0 ? X3ScreenUtils.dipToPx(16, context) : X3ScreenUtils.dipToPx(4, context);
        int endMargin = position == photoList.size() - 1 ? X3ScreenUtils.dipToPx(16, context) : X3ScreenUtils.dipToPx(4, context);
        layoutParams.setMarginStart(startMargin);
        layoutParams.setMarginEnd(endMargin);
        // Margins are set on every bind because a recycled view still carries the margins of the
        // position it showed before.
        holder.itemView.setLayoutParams(layoutParams);
        
        // 使用圆角图片加载工具类加载照片
        X3GlideNewUtils.loadRoundCornerImage(context, photoPath, holder.ivPhoto, X3ScreenUtils.dipToPx(8, context), 0);
        
        // 设置照片点击事件
        holder.ivPhoto.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onPhotoClick(photoPath, position);
            }
        });
        
        // 设置删除按钮点击事件
        holder.ivDelete.setOnClickListener(v -> {
            if (itemListener != null) {
                itemListener.onDeleteClick(photoPath, position);
            }
        });
    }

        @Override
        public int getItemCount() {
            return photoList.size();
        }

        /**
         * 设置照片项监听器
         * @param itemListener 照片项监听器
         */
        public void setOnPhotoItemListener(OnPhotoItemListener itemListener) {
            // May be null, in which case both kinds of tap are ignored.
            this.itemListener = itemListener;
        }

        /**
         * 照片项视图持有者
         */
        static class PhotoHolder extends RecyclerView.ViewHolder {
            ImageView ivPhoto; // 照片图标
            ImageView ivDelete; // 删除按钮

            /**
             * 构造函数
             * @param itemView 项视图
             */
            public PhotoHolder(@NonNull View itemView) {
                super(itemView);
                ivPhoto = itemView.findViewById(R.id.iv_photo);
                ivDelete = itemView.findViewById(R.id.iv_delete);
            }
        }

        /**
         * 照片项监听器接口
         */
        public interface OnPhotoItemListener {
            /**
             * 当点击照片时调用
             * @param photoPath 照片路径
             * @param position 位置索引
             */
            void onPhotoClick(String photoPath, int position);
            
            /**
             * 当点击删除按钮时调用
             * @param photoPath 照片路径
             * @param position 位置索引
             */
            void onDeleteClick(String photoPath, int position);
        }
}
