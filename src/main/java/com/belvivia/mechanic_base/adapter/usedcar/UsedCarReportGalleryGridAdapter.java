/*
 * Shows gallery thumbnails three per row, in a normal mode or an edit mode chosen in
 * setGallyerList. In normal mode a tap or long press is passed to OnGalleryGridItemClickListener.
 * In edit mode a tap toggles the item's selection, stored in the bean's isSelected and counted in
 * selectCount, with at most 10 items selected at once. Edit-mode taps change nothing until the
 * listener is set, since the toggle runs only when it is non-null. A mask view marks selected and
 * long-pressed items.
 */
package com.belvivia.mechanic_base.adapter.usedcar;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.usedcar.GalleryPicBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.haibin.calendarview.ScreenUtils;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

public class UsedCarReportGalleryGridAdapter extends RecyclerView.Adapter<UsedCarReportGalleryGridAdapter.GalleryGridHolder> {
    private ArrayList<GalleryPicBean> mGalleryList = new ArrayList<>();
    private Context mContext;
    /**
     * Set only through setGallyerList; decides whether the selection icon shows and whether a tap
     * selects or opens.
     */
    private boolean isEdited = false;
    public OnGalleryGridItemClickListener onGridItemClickListener;
    /**
     * Number of beans selected since the last setGallyerList, kept in step by the edit-mode click
     * handler and capped at 10.
     */
    private int selectCount;

    public UsedCarReportGalleryGridAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public GalleryGridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GalleryGridHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_used_car_gallery_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final GalleryGridHolder holder, final int position) {
        final GalleryPicBean bean = mGalleryList.get(position);
        X3GlideNewUtils.loadNormalImage2(mContext, X3StringUtils.getImageUrl(bean.url), holder.iv_item, R.drawable.x3_gallery_grey_bg);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.iv_item.getLayoutParams();


        // three items per row
        int w = ScreenUtils.getScreenWidth(mContext);
        // On a 1080 px wide screen itemW is 360.
        int itemW = (int) ((w - ScreenUtils.dipToPx(0, mContext)) / 3.0);
        Log.e("itemW_", "itemW = " + itemW);

        // The height is a fixed fraction of the width: 360 gives 240.99, truncated to 240. The
        // same params object goes to the image and the mask, so the mask covers the image exactly.
        lp.height = (int) (itemW * 0.6694214876033058);
        lp.width = itemW;
        holder.iv_item.setLayoutParams(lp);
        holder.v_mask.setLayoutParams(lp);

        if (bean.mimeType.contains("video/*")) {
            holder.iv_play.setVisibility(View.VISIBLE);
        } else {
            holder.iv_play.setVisibility(View.GONE);
        }

        if (isEdited) {
            holder.iv_op.setVisibility(View.VISIBLE);
            holder.iv_op.setImageResource(bean.isSelected ? R.mipmap.x3_used_car_gallery_selected_icon : R.mipmap.x3_used_car_gallery_normal_icon);
        } else {
            holder.iv_op.setVisibility(View.GONE);
        }

        // The mask shows for a long-pressed bean in either mode, and for a selected bean only in
        // edit mode.
        if (bean.isLongPres || (isEdited && bean.isSelected)) {
            holder.v_mask.setVisibility(View.VISIBLE);
        } else {
            holder.v_mask.setVisibility(View.GONE);
        }
        Log.d("isLongPres", "isLongPres =  " + bean.isLongPres);
        holder.iv_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdited) {
                    boolean selected = bean.isSelected;
                    if (onGridItemClickListener != null) {
                        // The toggle and the count change happen only inside this null check, so
                        // without a listener an edit-mode tap does nothing.
                        bean.isSelected = selected = !selected;
                        if (selected) {
                            selectCount++;
                        } else {
                            selectCount--;
                        }
                        // With 10 already selected, an 11th tap brings selectCount to 11; it is
                        // undone back to 10, the toast shows the limit and the listener is not
                        // called.
                        if (selectCount > 10) {
                            // undo the selection that went over the limit
                            bean.isSelected = false;
                            selectCount--;
                            X3ToastUtils.showMessage(String.format(mContext.getString(R.string.used_car_select_mast_nine), 10));
                            return;
                        }
                        // Updates the row's views directly instead of rebinding it.
                        holder.iv_item.setTag(selected);
                        holder.v_mask.setVisibility(selected ? View.VISIBLE : View.GONE);
                        holder.iv_op.setImageResource(selected ? R.mipmap.x3_used_car_gallery_selected_icon : R.mipmap.x3_used_car_gallery_normal_icon);
                        // position is the one captured at bind time, so the listener gets the bean
                        // at that index of the current list.
                        onGridItemClickListener.onEditedGridItemClick(mGalleryList.get(position), mGalleryList, position, selected);
                    }
                } else {
                    if (onGridItemClickListener != null) {
                        onGridItemClickListener.onGridItemClick(mGalleryList.get(position), mGalleryList, position);
                    }
                }
            }
        });

        holder.iv_item.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false in edit mode leaves the long press unconsumed.
                if (isEdited) {
                    return false;
                }
                // Only the view's mask changes here and bean.isLongPres is not set, so a later
                // rebind shows the mask only if isLongPres was set elsewhere.
                holder.v_mask.setVisibility(View.VISIBLE);
                if (onGridItemClickListener != null) {
                    onGridItemClickListener.onGridItemOnLongClick(null, holder.iv_item, mGalleryList.get(position), mGalleryList, position);
                }
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

    }


    @Override
    public int getItemCount() {
        return mGalleryList.size();
    }

    public static class GalleryGridHolder extends RecyclerView.ViewHolder {
        ImageView iv_item;
        ImageView iv_play;
        ImageView iv_op;
        View v_mask;

        public GalleryGridHolder(@NonNull View itemView) {
            super(itemView);
            iv_item = itemView.findViewById(R.id.iv_item);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_op = itemView.findViewById(R.id.iv_op);
            v_mask = itemView.findViewById(R.id.v_mask);
            // The tag starts as false, and the edit-mode tap later sets it to the item's selected
            // state.
            iv_item.setTag(false);
        }
    }

    public interface OnGalleryGridItemClickListener {
        void onGridItemClick(GalleryPicBean concentBean, ArrayList<GalleryPicBean> dataList, int position);

        void onEditedGridItemClick(GalleryPicBean concentBean, ArrayList<GalleryPicBean> dataList, int position, boolean isSelected);

        /**
         * This adapter always passes null for operatorBuilder.
         */
        void onGridItemOnLongClick(XPopup.Builder operatorBuilder, View view, GalleryPicBean concentBean, ArrayList<GalleryPicBean> dataList, int position);
    }

    public void setGallyerList(List<GalleryPicBean> galleryList) {
        // Leaves the grid in normal mode.
        this.setGallyerList(galleryList, false);
    }

    public void setGallyerList(List<GalleryPicBean> galleryList, boolean isEdited) {
        // A null or empty list is ignored, and the current items, mode and count all stay as they
        // were.
        if (!X3StringUtils.isListEmpty(galleryList)) {
            selectCount = 0;
            this.isEdited = isEdited;
            this.mGalleryList.clear();
            this.mGalleryList.addAll(galleryList);
            // selectCount restarts at 0, so no bean may stay selected from an earlier edit.
            for (GalleryPicBean b : mGalleryList) {
                b.isSelected = false;
            }
            notifyDataSetChanged();
        }
    }

    public void setOnGalleryGridItemClickListener(OnGalleryGridItemClickListener onGalleryGridItemClickListener) {
        this.onGridItemClickListener = onGalleryGridItemClickListener;
    }
}
