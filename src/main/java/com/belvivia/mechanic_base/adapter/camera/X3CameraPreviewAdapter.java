/*
 * Shows a horizontal strip of captured photo or video paths, each with a thumbnail, a play badge
 * for .mp4 paths, an optional delete button and a selection border. mList holds the paths and
 * sList holds one selection flag per entry; changeCameraList, resetCameraPreview and the delete
 * paths keep the two lists the same length. Entries equal to "must_need_holder_png" are
 * placeholders: they are drawn with a grey holder image, show no delete button and ignore taps.
 * When a delete leaves mList shorter than photoCount, a placeholder goes back into the deleted
 * slot so the strip keeps its length.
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

public class X3CameraPreviewAdapter extends RecyclerView.Adapter<X3CameraPreviewAdapter.PreviewHolder> {

    private List<String> mList;
    private List<Boolean> sList;

    private Context mContext;
    IOnCameraPreview iOnCameraPreview;
    private boolean isDelete=true;
    private Mode mode;
    /**
     * Stays 0 unless the three-argument changeCameraList sets it; with 0, mList.size() <
     * photoCount is never true, so deletes never insert placeholders.
     */
    private int photoCount ;//记录当前最大能选择的图片数

    public X3CameraPreviewAdapter(Context mContext) {
        this.mContext = mContext;
        mode = Mode.PICTURE;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * Adopts the caller's list object itself, clears every selection and leaves photoCount as it
     * was.
     */
    public void changeCameraList(List<String> mList,Mode mode ) {
        this.mList = mList;
        this.mode = mode;
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyDataSetChanged();
    }

    public void changeCameraList(List<String> mList, Mode mode, int photoCount) {
        this.mList = mList;
        this.mode = mode;
        this.photoCount=photoCount;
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

    public void resetCameraPreview () {
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Only sList is trimmed here, and mList is only ever added to. If mList is shorter than
     * photoCount, a placeholder goes in at position and that flag is reset rather than dropped, so
     * both lists stay equal in length. For example, photoCount 3, mList [a,b], three flags and
     * position 1 give mList [a,holder,b] with three flags. Otherwise the flag is dropped and the
     * row removal is animated.
     */
    public void delMovie(int position){
        if (!X3StringUtils.isListEmpty(sList)) {
            if (position>=0&&position<sList.size()) {
                if (mList.size()<photoCount) {
                    if (mList.size()==0) {
                        mList.add("must_need_holder_png");
                    } else {
                        mList.add(position, "must_need_holder_png");
                    }
                    sList.remove(position);
                    if (sList.size()==0) {
                        sList.add(false);
                    } else {
                        sList.add(position, false);
                    }
                } else {
                    sList.remove(position);
                    notifyItemRemoved(position);
                }

                // Rebinds every row from position to the end, so their click lambdas capture their
                // new positions.
                notifyItemRangeChanged(position, mList.size()-position);
            }
        }
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PreviewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_preview_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, final int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first row gets a 16dp start margin and the last row a 16dp end margin. A one-row
        // list matches position 0 first, so it gets only the start margin.
        if (position == 0) {
            layoutParams.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
            layoutParams.setMarginEnd(0);
        } else if (position == mList.size()-1) {
            layoutParams.setMarginEnd(X3ScreenUtils.dipToPx(16, mContext));
            layoutParams.setMarginStart(0);
        } else {
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
        }
        holder.itemView.setLayoutParams(layoutParams);
        holder.iv_play.setVisibility(mList.get(position).endsWith(".mp4") ? View.VISIBLE : View.GONE);
        if (isDelete) {
            holder.iv_delete.setVisibility(View.VISIBLE);
            // The border shows only in PICTURE mode on the selected entry; sList.get(position)
            // needs sList to be at least as long as mList.
            holder.iv_border.setVisibility(mode==Mode.PICTURE&&sList.get(position) ? View.VISIBLE : View.INVISIBLE);
            holder.iv_delete.setOnClickListener(view -> {
                // The listener runs before the size checks below, and getmList exposes the list,
                // so any change the listener makes to mList decides whether a placeholder is
                // inserted or the row is removed.
                if (iOnCameraPreview != null&&position<mList.size()) {
                    iOnCameraPreview.iOnCameraDelete(mList.get(position));
                }

                if (mode == Mode.VIDEO) {
                    return;
                }

                // Same placeholder-or-remove logic as delMovie, using the position captured when
                // this row was bound.
                if (position >= 0 && position < sList.size()) {
                    if (mList.size()<photoCount) {
                        if (mList.size()==0) {
                            mList.add("must_need_holder_png");
                        } else {
                            mList.add(position, "must_need_holder_png");
                        }
                        sList.remove(position);
                        if (sList.size()==0) {
                            sList.add(false);
                        } else {
                            sList.add(position, false);
                        }
                    } else {
                        sList.remove(position);
                        notifyItemRemoved(position);
                    }

                    notifyItemRangeChanged(position, mList.size()-position);
                }
            });
        } else {
            holder.iv_border.setVisibility(View.INVISIBLE);
            holder.iv_delete.setVisibility(View.INVISIBLE);
        }
        // Runs after the isDelete branch, so this delete-button visibility is the one that stands:
        // hidden on placeholders, otherwise shown only while deleting is enabled.
        if ("must_need_holder_png".equalsIgnoreCase(mList.get(position))) {
            holder.iv_delete.setVisibility(View.INVISIBLE);
            X3GlideNewUtils.loadRoundCornerImage(mContext, R.mipmap.x3_pic_grey_holder,
                    holder.iv_image, X3ScreenUtils.dipToPx(8, mContext), R.mipmap.x3_car_img_bg);
        } else {
            holder.iv_delete.setVisibility(isDelete ? View.VISIBLE : View.INVISIBLE);
            X3GlideNewUtils.loadRoundCornerImage(mContext, mList.get(position),
                    holder.iv_image, X3ScreenUtils.dipToPx(8, mContext), Color.BLACK);
        }


        // A tap toggles the tapped entry and clears every other flag, so at most one entry is
        // selected; video mode and placeholders ignore taps.
        holder.itemView.setOnClickListener(view -> {
            if (mode == Mode.VIDEO) {
                return;
            }

            if ("must_need_holder_png".equalsIgnoreCase(mList.get(position))) {
                return;
            }

            // Rewrites each flag by removing and re-adding at the same index, so the list length
            // and indexes never change during the loop.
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

            // Reports the path with its new flag; notifyDataSetChanged then redraws every border.
            if (iOnCameraPreview != null) {
                if (position<mList.size()&&position<sList.size()) {
                    iOnCameraPreview.iOnCameraPreview(mList.get(position), sList.get(position));
                }
            }
            notifyDataSetChanged();
        });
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

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            iv_border = itemView.findViewById(R.id.iv_border);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_play = itemView.findViewById(R.id.iv_play);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }

    public List<String> getmList() {
        return mList;
    }
}
