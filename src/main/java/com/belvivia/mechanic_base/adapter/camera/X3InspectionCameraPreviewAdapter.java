/*
 * Shows captured inspection photos and videos as thumbnails in a strip, where at most one item is
 * selected and each can be deleted. Grey placeholder slots pad the list up to photoCount. A
 * placeholder is the literal path "must_need_holder_png", matched case-insensitively; its row
 * shows no delete button and ignores taps. Paths in mList and flags in sList are index-aligned,
 * and changeCameraList and resetCameraPreview reset every flag to false. On delete, the listener
 * removes the path while this adapter drops the flag; delMovie also removes a flag and refills the
 * gap with a placeholder when the list falls below photoCount.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.otaliastudios.cameraview.controls.Mode;

import java.util.ArrayList;
import java.util.List;

public class X3InspectionCameraPreviewAdapter extends RecyclerView.Adapter<X3InspectionCameraPreviewAdapter.PreviewHolder> {
    private Context mContext;
    private List<String> mList;
    private List<Boolean> sList;
    /**
     * Defaults to true: delete buttons and selection borders are shown until
     * changeIsDelete(false).
     */
    private boolean isDelete = true;
    private Mode mode;
    /**
     * Stays 0 unless the three-argument changeCameraList sets it; the two-argument overload keeps
     * the previous value.
     */
    private int photoCount;

    public X3InspectionCameraPreviewAdapter(Context mContext) {
        this.mContext = mContext;
        mode = Mode.PICTURE;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    public void changeCameraList(List<String> mList, Mode mode){
        this.mList = mList;
        this.mode = mode;
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyDataSetChanged();
    }

    public void changeCameraList(List<String> mList, Mode mode, int photoCount){
        this.mList = mList;
        this.mode = mode;
        this.photoCount = photoCount;
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyDataSetChanged();
    }

    public void changeIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }

    public void resetCameraPreview() {
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * 移除指定位置的预览项，数量不足时补占位图
     * @param oldPosition
     */
    public void delMovie(int oldPosition) {
        // Returns for an empty flag list or an out-of-range index. The path count is compared as
        // it stands, so padding happens only once the list is below photoCount. For example, with
        // photoCount 4 and three paths left, deleting index 1 inserts a placeholder at 1, back to
        // four rows, and resets that flag to false. Otherwise only the flag is removed.
        if (X3StringUtils.isListEmpty(sList)) return;
        if (oldPosition < 0 || oldPosition >= sList.size()) return;
        if (mList.size() < photoCount) {
            if (mList.size() == 0) {
                mList.add("must_need_holder_png");
            }else {
                mList.add(oldPosition, "must_need_holder_png");
            }
            sList.remove(oldPosition);
            if (sList.size() == 0) {
                sList.add(false);
            }else {
                sList.add(oldPosition, false);
            }
        }else {
            sList.remove(oldPosition);
            notifyItemRemoved(oldPosition);
        }
        // Rebinds from oldPosition to the end so later rows pick up their shifted index in their
        // click listeners.
        notifyItemRangeChanged(oldPosition, mList.size()-oldPosition);
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_inpsection_preview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, final int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first row gets a 16dp start margin and the last row a 16dp end margin; a single row
        // takes only the start margin. The other margins are zeroed for recycled views.
        if (position == 0) {
            layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
            layoutParams.setMarginEnd(0);
        } else if (position == mList.size()-1) {
            layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16, mContext));
            layoutParams.setMarginStart(0);
        }else {
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
        }
        holder.itemView.setLayoutParams(layoutParams);
        holder.iv_play.setVisibility(X3StringUtils.isVideo(mList.get(position))?View.VISIBLE:View.GONE);

        // The selection border shows only while deleting is enabled; otherwise both the border and
        // the button stay hidden.
        if (isDelete){
            holder.iv_border.setVisibility(position < sList.size() && sList.get(position) ? View.VISIBLE : View.INVISIBLE);
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setOnClickListener(view -> {
                // The delete listener runs first, then the flag at the same index is removed so
                // the border does not move to the next photo.
                if (iOnCameraPreview != null && position < mList.size()) {
                    iOnCameraPreview.iOnCameraDelete(mList.get(position));
                }
                // Removing the path is left to the iOnCameraDelete handler. The flag goes here, so
                // the selection border does not pass to the next photo.
                if (position >= 0 && position < sList.size()) {
                    sList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, mList.size()-position);
                }
            });
        }else {
            holder.iv_border.setVisibility(View.INVISIBLE);
            holder.iv_delete.setVisibility(View.INVISIBLE);
        }
        // Placeholder rows override the delete visibility set above. The scale type is set on both
        // branches because views are recycled.
        if ("must_need_holder_png".equalsIgnoreCase(mList.get(position))) {
            holder.iv_delete.setVisibility(View.INVISIBLE);
            holder.iv_image.setImageResource(R.mipmap.x3_pic_grey_holder);
            holder.iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
        }else {
            holder.iv_delete.setVisibility(isDelete ? View.VISIBLE : View.INVISIBLE);
            holder.iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            X3GlideNewUtils.loadRoundCornerImage(mContext, mList.get(position), holder.iv_image, X3ScreenUtils.dipToPx(8, mContext), Color.BLACK);
        }
        holder.itemView.setOnClickListener(view -> {
            if ("must_need_holder_png".equalsIgnoreCase(mList.get(position))) {
                return;
            }
            // Flips the tapped flag and clears all others. From [false, true, false], tapping 1
            // gives all false, and tapping 2 gives [false, false, true]. The listener receives the
            // new state.
            for (int i = 0; i < sList.size(); i++) {
                if (i == position) {
                    if (sList.get(i)) {
                        sList.remove(i);
                        sList.add(i, false);
                    }else {
                        sList.remove(i);
                        sList.add(i, true);
                    }
                }else {
                    sList.remove(i);
                    sList.add(i, false);
                }

            }
            if (iOnCameraPreview != null)
                if (position < mList.size() && position < sList.size()) {
                    iOnCameraPreview.iOnCameraPreview(mList.get(position), position, sList.get(position));
                }
            notifyDataSetChanged();
        });
    }

    IOnCameraPreview iOnCameraPreview;

    public void setiOnCameraPreview(IOnCameraPreview iOnCameraPreview) {
        this.iOnCameraPreview = iOnCameraPreview;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the list the adapter holds, not a copy.
     */
    public List<String> getmList() {
        return mList;
    }

    /**
     * iOnCameraPreview reports a row tap with its new selected state; iOnCameraDelete gives the
     * tapped row's path.
     */
    public interface IOnCameraPreview{
        void iOnCameraPreview(String path, int position, boolean isSelected);
        void iOnCameraDelete(String anObject);
    }

    class PreviewHolder extends RecyclerView.ViewHolder{

        ImageView iv_border;
        ImageView iv_image;
        ImageView iv_play;
        ImageView iv_delete;

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            iv_border = itemView.findViewById(R.id.iv_border);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
