/*
 * Shows captured media paths as rounded thumbnails in a strip, each with a delete button and a
 * selection border driven by the parallel flag list sList. changeCameraList(list) replaces the
 * paths and selects the first item; the two-argument overload swaps the list and refreshes one row
 * without touching the flags. Tapping a row makes it the only selected flag and reports the
 * previous and new index through IOnCameraPreview. Tapping delete reports the path and drops that
 * row's flag; removing the path from the list is left to the listener. changeNoDelete hides every
 * delete button, and nothing here turns them back on.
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

import java.util.ArrayList;
import java.util.List;

public class X3CropPreviewAdapter extends RecyclerView.Adapter<X3CropPreviewAdapter.PreviewHolder> {
    private Context mContext;
    private List<String> mList;
    /**
     * One flag per path, in path order; after changeCameraList or a row tap, exactly one flag is
     * true when the list is non-empty.
     */
    private List<Boolean> sList;
    private boolean isDelete;
    /**
     * Index selected before the latest row tap; it is passed to the listener as the previous
     * position.
     */
    private int lastIndex = 0;
    public X3CropPreviewAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * The list is kept by reference, not copied. The flags are rebuilt so only index 0 is
     * selected: three paths give [true, false, false], and an empty list gives no flags.
     */
    public void changeCameraList(List<String> mList){
        this.mList = mList;
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(i == 0);
        }
        notifyDataSetChanged();
    }

    public void changeNoDelete(){
        isDelete = true;
        notifyDataSetChanged();
    }

    /**
     * Flags are left as they are, so their count can differ from the path count; onBindViewHolder
     * checks the index before reading a flag.
     */
    public void changeCameraList(List<String> mList, int position){
        this.mList = mList;
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public PreviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_camera_preview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PreviewHolder holder, final int position) {
        // Skips binding when the position is past the end of the current path list.
        if (position >= mList.size()) return;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The first row gets a 16dp start margin and the last row a 16dp end margin. With a single
        // item only the start margin applies, because the position-0 branch wins. Recycled views
        // need the explicit zero resets.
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
        // The play icon appears only for paths ending in ".mp4", and the match is case-sensitive.
        if (mList.get(position).endsWith(".mp4")) {
            holder.iv_play.setVisibility(View.VISIBLE);
        } else {
            holder.iv_play.setVisibility(View.GONE);
        }
        // When there are fewer flags than paths, the border keeps whatever state the recycled view
        // had.
        if (position < sList.size())
        holder.iv_border.setVisibility(sList.get(position) ? View.VISIBLE : View.INVISIBLE);
        X3GlideNewUtils.loadRoundCornerImage(mContext, mList.get(position), holder.iv_image, X3ScreenUtils.dipToPx(8, mContext), Color.BLACK);
        holder.iv_delete.setVisibility(isDelete?View.GONE:View.VISIBLE);
        holder.iv_delete.setOnClickListener(view -> {
            if (iOnCameraPreview != null)
            iOnCameraPreview.iOnCameraDelete(mList.get(position));
            // Deleting the selected row moves the selection to index 0 of the remaining flags. The
            // listener then receives mList.get(0) as the list stands after iOnCameraDelete has
            // run.
            if (sList.get(position)) {
                sList.remove(position);
                if (!X3StringUtils.isListEmpty(sList)){
                    sList.remove(0);
                    sList.add(0, true);
                    lastIndex = 0;
                    notifyItemChanged(0);
                    if (iOnCameraPreview != null)
                    iOnCameraPreview.iOnCameraPreview(mList.get(0), sList.get(0), 0, 0);
                }
            }else {
                sList.remove(position);
            }
            // Rebinding the rows from the removed position to the end refreshes their click
            // listeners, which capture position.
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mList.size()-position);
        });
        holder.itemView.setOnClickListener(view -> {
            // Each flag is rewritten to be true only at the tapped index; tapping row 2 of 4 gives
            // [false, false, true, false]. lastIndex is reported before it is overwritten.
            for (int i = 0; i < sList.size(); i++) {
                sList.remove(i);
                sList.add(i, i == position);
            }
            if (iOnCameraPreview != null)
            iOnCameraPreview.iOnCameraPreview(mList.get(position), sList.get(position), lastIndex, position);
            lastIndex = position;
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
     * Receives row taps, with the old and new index, and delete taps, with the row's path.
     */
    public interface IOnCameraPreview{
        void iOnCameraPreview(String path, boolean isSelected, int lastIndex, int position);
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
