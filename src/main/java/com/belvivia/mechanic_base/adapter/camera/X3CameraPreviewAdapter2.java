/*
 * Shows a strip of AlonePicVideoBean entries with thumbnails, an .mp4 play badge and a per-item
 * status indicator driven by aiIndentifyStatus. sList holds one selection flag per entry and is
 * reset to all false whenever the list is replaced or reset. A tap toggles one entry and clears
 * the rest. Rotation animators live in animatorMap, keyed by position, so a rebind of the same
 * position can cancel the earlier animator before starting another.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AlonePicVideoBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.otaliastudios.cameraview.controls.Mode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X3CameraPreviewAdapter2 extends RecyclerView.Adapter<X3CameraPreviewAdapter2.PreviewHolder> {

    private List<AlonePicVideoBean> mList;
    private List<Boolean> sList;

    private Context mContext;
    IOnCameraPreview iOnCameraPreview;
    private boolean isDelete=true;
    /**
     * Keyed by position + "" rather than by bean, so an animator belongs to a row index, not to an
     * item.
     */
    private Map<String,ObjectAnimator> animatorMap=new HashMap<>();

    public X3CameraPreviewAdapter2(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    public void changeCameraList(List<AlonePicVideoBean> mList) {
        this.mList = mList;
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Adopts the new list and resets all flags, but tells RecyclerView only that one row was
     * inserted at pos, so the new list should differ from the old one by that one entry.
     */
    public void changeCameraList(List<AlonePicVideoBean> mList, int pos ) {
        this.mList = mList;
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyItemInserted(pos);
    }

    public void changeIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
        notifyDataSetChanged();
    }


    public void resetCameraPreview () {
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the flag at position, which must be a valid sList index. mList is not changed
     * here, and the item count reported afterwards comes from mList.size(). The range change
     * rebinds later rows so their click lambdas capture their new positions.
     */
    public void delMovie(int position){
            sList.remove(position);

            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mList.size()-position);

    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PreviewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_preview_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, final int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        holder.itemView.setLayoutParams(layoutParams);
        holder.iv_play.setVisibility(mList.get(position).path.endsWith(".mp4") ? View.VISIBLE : View.GONE);
        // With deleting off, the border and delete icon are hidden; with it on, neither is touched
        // here, so they keep their layout or earlier state.
        if (!isDelete) {
            holder.iv_border.setVisibility(View.INVISIBLE);
            holder.iv_delete.setVisibility(View.INVISIBLE);
        }

        // Status 2 stops this position's animator, hides the status frame and shows the corner
        // badge.
        if (mList.get(position).aiIndentifyStatus == 2) {
            cancleAnimator(position + "");
            holder.fl_status_parent.setVisibility(View.GONE);
            holder.iv_ai_corner.setVisibility(View.VISIBLE);
        } else if (mList.get(position).aiIndentifyStatus == 1) {
            cancleAnimator(position + "");
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(holder.iv_status_circle,
                    "rotation", 0f, 360.0f);
            rotationAnimator.setDuration(500);
            rotationAnimator.setRepeatCount(-1);
            rotationAnimator.start();
            animatorMap.put(position + "", rotationAnimator);
            holder.fl_status_parent.setVisibility(View.VISIBLE);
            holder.iv_ai_corner.setVisibility(View.GONE);
        } else if (mList.get(position).aiIndentifyStatus == 3) {
            cancleAnimator(position + "");
            holder.fl_status_parent.setVisibility(View.GONE);
            holder.iv_ai_corner.setVisibility(View.GONE);
        } else {
            holder.fl_status_parent.setVisibility(View.GONE);
            holder.iv_ai_corner.setVisibility(View.GONE);
        }

        // This placeholder check is an exact, case-sensitive match.
        if ("must_need_holder_png".equals(mList.get(position).path)) {
            X3GlideNewUtils.loadRoundCornerImage(mContext, R.mipmap.x3_pic_grey_holder,
                    holder.iv_image, X3ScreenUtils.dipToPx(8, mContext), R.mipmap.x3_car_img_bg);
        } else {
            X3GlideNewUtils.loadRoundCornerImage(mContext, mList.get(position).path,
                    holder.iv_image, X3ScreenUtils.dipToPx(8, mContext), Color.BLACK);
        }


        holder.itemView.setOnClickListener(view -> {
            // Mode is read from each bean, so video entries ignore taps even in a mixed list.
            if (mList.get(position).mode == Mode.VIDEO) {
                return;
            }


            // Same remove-then-add rewrite as the first preview adapter, keeping indexes stable
            // and at most one flag true.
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
                if (position<mList.size()&&position<sList.size()) {
                    iOnCameraPreview.iOnCameraPreview(mList.get(position).path, sList.get(position));
                }
            }
            notifyDataSetChanged();
        });
    }

    /**
     * Cancels the animator but leaves it in the map; a later put under the same key replaces it.
     */
    private void cancleAnimator(String key) {
        if (animatorMap.containsKey(key)) {
            ObjectAnimator rotationAnimator = animatorMap.get(key);
            rotationAnimator.cancel();
        }
    }

    public void setiOnCameraPreview(IOnCameraPreview iOnCameraPreview) {
        this.iOnCameraPreview = iOnCameraPreview;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnCameraPreview {
        void iOnCameraPreview(String path,boolean isSelected);
        void iOnCameraDelete(String path);
    }

    class PreviewHolder extends RecyclerView.ViewHolder {
        ImageView iv_border, iv_image, iv_play, iv_delete;
        FrameLayout fl_status_parent;
        ImageView iv_status_circle, iv_ai_corner;


        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            iv_border = itemView.findViewById(R.id.iv_border);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            fl_status_parent = itemView.findViewById(R.id.fl_status_parent);
            iv_status_circle = itemView.findViewById(R.id.iv_status_circle);
            iv_ai_corner = itemView.findViewById(R.id.iv_ai_corner);
        }
    }

    public List<AlonePicVideoBean> getmList() {
        return mList;
    }

    /**
     * Swaps the list without notifying or resizing sList; the flags match the new list only after
     * a change or reset call.
     */
    public void setmList(List<AlonePicVideoBean> mList) {
        this.mList = mList;
    }
}
