/*
 * Lays out one column for each inner list of detection statistics, and each column holds its own
 * vertical RecyclerView filled by an X3DetectionAloneItemAdapter. The type given at construction
 * and the column position together decide what that nested adapter shows.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.DetailByCarBrandAndQuestionBean;

import java.util.List;

public class X3DetectionAloneAdapter extends RecyclerView.Adapter<X3DetectionAloneAdapter.DetectionAloneHolder> {

    private List<List<DetailByCarBrandAndQuestionBean.BrandAmountVoBean>> mList;
    private Context mContext;
    private int type;
    private int showType;

    public X3DetectionAloneAdapter(List<List<DetailByCarBrandAndQuestionBean.BrandAmountVoBean>> mList, Context mContext, int type) {
        this.mList = mList;
        this.mContext = mContext;
        this.type = type;
    }

    public void changeShowType(int showType) {
        this.showType = showType;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DetectionAloneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new DetectionAloneHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_detection_alone_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetectionAloneHolder holder, int position) {
        // A new layout manager and adapter are created on every bind, so a recycled column never
        // keeps the previous column's data.
        holder.rlv_item.setLayoutManager(new LinearLayoutManager(mContext));
        X3DetectionAloneItemAdapter adapter = null;
        // For type 0 the column position is also the nested showType: column 0 shows brand
        // percentages and later columns show brand counts. Any other type builds nested type 1
        // with showType 0 for the first column (question items as percentages) and 1 for the rest
        // (question base names with counts).
        if (type == 0) {
            adapter = new X3DetectionAloneItemAdapter(mList.get(position), mContext, type, position);
        } else {
            if (position == 0) {
                adapter = new X3DetectionAloneItemAdapter(mList.get(position), mContext, 1, 0);
            }else {
                adapter = new X3DetectionAloneItemAdapter(mList.get(position), mContext, 1, 1);
            }
        }

        holder.rlv_item.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class DetectionAloneHolder extends RecyclerView.ViewHolder {

        RecyclerView rlv_item;

        public DetectionAloneHolder(@NonNull View itemView) {
            super(itemView);
            rlv_item = itemView.findViewById(R.id.rlv_item);
        }
    }
}
