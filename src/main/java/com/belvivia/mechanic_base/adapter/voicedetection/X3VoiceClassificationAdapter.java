/*
 * Adapter over repair-cost beans that inflates one picture-classification item layout per entry.
 * setData clears the backing list, copies in any non-empty input, and redraws every row.
 * getItemCount reports the current list size.
 */
package com.belvivia.mechanic_base.adapter.voicedetection;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3VoiceClassificationAdapter extends RecyclerView.Adapter<X3VoiceClassificationAdapter.RepairCostHolder> {

    private List<DetectionRepairCostBean.RepairCostBean> mList = new ArrayList();
    private Activity mContext;

    public X3VoiceClassificationAdapter(Activity context) {
        this.mContext = context;
    }

    /**
     * A null or empty input leaves the list empty, since the old rows are cleared before the
     * check.
     */
    public void setData(List<DetectionRepairCostBean.RepairCostBean> list) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RepairCostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent but without attaching it, so RecyclerView adds the view itself
        // while the parent's layout params still apply.
        return new RepairCostHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_voice_pic_classifi, parent, false));
    }

    @Override
    public void onBindViewHolder( @NonNull RepairCostHolder holder, int position) {

    }


    @Override
    public int getItemCount() {
        // The null check never triggers here, because the list is created at construction and only
        // cleared or refilled afterward.
        return mList == null ? 0 : mList.size();
    }

    class RepairCostHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public RepairCostHolder( @NonNull View itemView) {
            super(itemView);
        }
    }
}
