/*
 * Shows image-classification tasks as rows, each with a title that depends on whether the task is
 * complete and a subtitle built from the photo count and the mgtCreate value. setData replaces the
 * whole backing list and triggers a full redraw. onCreateViewHolder inflates a row, and
 * onBindViewHolder fills it from the bean at that position. Because rows are copied into the
 * adapter's own list, later changes to the caller's list show up only after another setData call.
 */
package com.belvivia.mechanic_base.adapter.voicedetection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3VivioImgClassifyTaskAdapter extends RecyclerView.Adapter<X3VivioImgClassifyTaskAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The adapter owns this list and never replaces it; it is only cleared and refilled, so
     * getItemCount always reflects the current contents.
     */
    private final List<X3VivioImgClassifyInfoBean> mDataList = new ArrayList<>();

    public X3VivioImgClassifyTaskAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clearing first means a null or empty input gives an empty list, not the old rows; no
     * per-item diff is computed, so every row is redrawn.
     */
    public void setData(List<X3VivioImgClassifyInfoBean> beans) {
        mDataList.clear();
        if (!X3StringUtils.isListEmpty(beans)) {
            mDataList.addAll(beans);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_vivio_img_classify_task, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        X3VivioImgClassifyInfoBean bean = mDataList.get(position);
        // Null entries are skipped without touching the row's views.
        if (bean == null) {
            return;
        }
        // The title tells a finished classification from one still running, as on the task list.
        holder.tvTitle.setText(bean.isCompleteStatus()
                ? X3StringUtils.getInstance().getResourcesString(R.string.x3_photo_classified_title)
                : X3StringUtils.getInstance().getResourcesString(R.string.x3_img_class_ing) + "...");
        // The subtitle is built in order as count, unit string, the " · " separator, then
        // mgtCreate; for example, a total of 12 gives "12" + unit + " · " + the mgtCreate text.
        String info = "";
        info += bean.getTotalAmount();
        info += X3StringUtils.getInstance().getResourcesString(R.string.x3_vivio_photo_count_unit);
        info += " · ";
        info += bean.getMgtCreate();
        holder.tvSubtitle.setText(info);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvSubtitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubtitle = itemView.findViewById(R.id.tv_subtitle);
        }
    }
}
