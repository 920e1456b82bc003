/*
 * Shows a horizontal strip of captured image paths. Entries equal to "must_need_holder_png" (any
 * case) are drawn as a fixed holder image instead of a photo. A parallel list, sList, holds one
 * selection flag per entry, and changeCameraList and resetCameraPreview rebuild it to all false at
 * mList's length. Tapping a real photo flips its flag, clears the others and reports the path,
 * position and new flag to IOnCameraPreview. Each real photo gets an endless spinning status
 * circle, and its animator is kept in animatorMap under the position as text so that a later bind
 * of that position cancels it first.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.otaliastudios.cameraview.controls.Mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X3TryeCameraPreviewAdapter extends RecyclerView.Adapter<X3TryeCameraPreviewAdapter.PreviewHolder> {

    private List<String> mList;
    private List<Boolean> sList;
    private boolean isDelete = true;
    private Context mContext;
    private Mode mode;
    /**
     * Keys are positions as strings, e.g. "3", and a new bind at the same position overwrites the
     * entry.
     */
    private Map<String, ObjectAnimator> animatorMap = new HashMap<>();
    public X3TryeCameraPreviewAdapter(Context mContext) {
        this.mContext = mContext;
        mode = Mode.PICTURE;
        mList = new ArrayList();
        sList = new ArrayList();
    }

    /**
     * Takes the caller's list by reference and leaves photoCount unchanged. If only this version
     * is used, photoCount stays 0 and delMovie never inserts a placeholder.
     */
    public void changeCameraList(List<String> mList, Mode mode) {
        this.mList = mList;
        this.mode = mode;
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyDataSetChanged();
    }
    private int photoCount;
    /**
     * photoCount is the slot count that delMovie compares mList's size against.
     */
    public void changeCameraList(List<String> mList, Mode mode,int photoCount) {
        this.mList = mList;
        this.mode = mode;
        this.photoCount =photoCount;
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyDataSetChanged();
    }

    public void changeIsDelete(boolean is) {
        isDelete = is;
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
     * 删除特定的item
     */
    public void delMovie(int position) {
        // Positions outside sList are ignored, so an empty list or a stale index does nothing.
        if (X3StringUtils.isListEmpty(sList)) return;
        if (position < 0 || position >= sList.size()) return;
        // With fewer entries than photoCount, a placeholder goes into mList at position (or is
        // appended when mList is empty), and the flag there is replaced by false. For example,
        // photoCount 4 with three entries at position 1 gives four entries with the holder at
        // index 1.
        if (mList.size() < photoCount) {
            if (mList.size() == 0) {
                mList.add("must_need_holder_png");
            } else {
                mList.add(position, "must_need_holder_png");
            }
            sList.remove(position);
            if (sList.size() == 0) {
                sList.add(false);
            } else {
                sList.add(position, false);
            }
        } else {
            // Otherwise only the flag is dropped and the row is announced as removed.
            sList.remove(position);
            notifyItemRemoved(position);
        }
        // Rebinds from position to the end so that click lambdas and edge margins pick up the new
        // positions; with four entries and position 1, that is rows 1 to 3.
        notifyItemRangeChanged(position, mList.size() - position);
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_tyre_preview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, int position) {

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Margins are set on every bind because recycled rows keep their old params. The first row
        // gets a 16dp start margin and the last a 16dp end margin; with a single row only the
        // first branch runs, so that row has no end margin.
        if (position == 0) {
            layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
            layoutParams.setMarginEnd(0);
        } else if (position == mList.size() - 1) {
            layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16, mContext));
            layoutParams.setMarginStart(0);
        } else {
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
        }
        holder.itemView.setLayoutParams(layoutParams);
        // The border and delete icons are hidden on each bind so that recycled rows don't keep an
        // earlier state.
        holder.iv_border.setVisibility(View.INVISIBLE);
        holder.iv_delete.setVisibility(View.INVISIBLE);
        if ("must_need_holder_png".equalsIgnoreCase(mList.get(position))) { // 占位图
            holder.iv_delete.setVisibility(View.INVISIBLE);
            holder.iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.iv_image.setImageResource(R.mipmap.x3_tyre_holder);
            holder.fl_status_parent.setVisibility(View.GONE);
            // Stops any animator recorded for this position, since a holder row shows no status
            // spinner.
            cancleAnimator(position + "");
        } else { // 图片
            holder.iv_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            X3GlideNewUtils.loadRoundCornerImage(mContext, mList.get(position), holder.iv_image, X3ScreenUtils.dipToPx(8, mContext), 0xFF000000);
            // Cancelling before creating keeps one running animator per position key.
            cancleAnimator(position + "");
            // Makes one full turn every 500 ms at constant speed, repeated until cancelled.
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(holder.iv_status_circle, "rotation", 0f, 360f);
            rotationAnimator.setDuration(500);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.start();
            animatorMap.put(position + "", rotationAnimator);
            holder.fl_status_parent.setVisibility(View.VISIBLE);
        }
        // 点击事件
        holder.itemView.setOnClickListener(view -> {
            if ("must_need_holder_png".equalsIgnoreCase(mList.get(position))) { // 占位图
                return;
            }
            // Removing and reinserting at the same index keeps sList's length. For example, flags
            // [false, true, false] with a tap on 0 become [true, false, false], and tapping 0
            // again gives all false.
            for (int i = 0; i < sList.size(); i++) {
                if (i == position) {
                    if (sList.get(i)) {
                        sList.remove(i);
                        sList.add(i, false);
                    } else {
                        sList.remove(i);
                        sList.add(i, true);
                    }
                } else {
                    sList.remove(i);
                    sList.add(i, false);
                }
            }
            if (iOnCameraPreview != null) {
                // Guards against the lists having shrunk since this row was bound, because
                // position is the value captured at that time.
                if (position < mList.size() && position < sList.size())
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

    public interface IOnCameraPreview {
        void iOnCameraPreview(String url, int position, boolean isShow);

        void iOnCameraDelete(String url);
    }

    class PreviewHolder extends RecyclerView.ViewHolder {

        ImageView iv_image, iv_delete, iv_border, iv_status_circle;
        FrameLayout fl_status_parent;

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            iv_border = itemView.findViewById(R.id.iv_border);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            iv_status_circle = itemView.findViewById(R.id.iv_status_circle);
            fl_status_parent = itemView.findViewById(R.id.fl_status_parent);
        }
    }

    /**
     * Callers pass the position as text, not a url, and nothing happens when no animator is stored
     * under that key.
     */
    private void cancleAnimator(String url) {
        if (animatorMap.containsKey(url)) {
            ObjectAnimator rotationAnimator = animatorMap.get(url);
            rotationAnimator.cancel();
        }
    }

    /**
     * Returns the list field itself, so edits by the caller change what the adapter shows.
     */
    public List<String> getmList() {
        return mList;
    }
}
