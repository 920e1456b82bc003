/*
 * Shows an ordered list of labels in a RecyclerView, each row numbered from 1 by its position. The
 * list is filled from the constructor or from either reset method; those two methods behave
 * identically. Both replace the contents only when the new list is non-empty and refresh in every
 * case. The getter and setter expose and swap the internal list itself.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOrderBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkProcessOrderAdapter extends RecyclerView.Adapter<WorkProcessOrderAdapter.ServiceTabsHolder> {
    private Context mContext;
    private List<WorkProcessOrderBean> mList = new ArrayList<>();

    public WorkProcessOrderAdapter(Context context, List<WorkProcessOrderBean> list) {
        this.mContext = context;
        // A null or empty list leaves the adapter empty.
        if (!X3StringUtils.isListEmpty(list)) {
            mList.clear();
            mList.addAll(list);
        }
    }

    public void resetData(List<WorkProcessOrderBean> list) {
        // A null or empty list keeps the old rows, but the refresh below still runs.
        if (!X3StringUtils.isListEmpty(list)) {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Same behaviour as resetData: the old rows stay when the list is null or empty.
     */
    public void reset(List<WorkProcessOrderBean> list) {
        if (!X3StringUtils.isListEmpty(list)) {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceTabsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is inflated with the parent's context, not the stored mContext.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_item_work_process_order, parent, false);
        return new ServiceTabsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceTabsHolder ServiceTabsHolder, int i) {
        WorkProcessOrderBean bean = mList.get(i);
        ServiceTabsHolder.tv_label.setText(bean.getLabel());
        // The number comes from the adapter position, so position 0 shows "1" and it shifts
        // whenever the order changes.
        ServiceTabsHolder.tv_index.setText("" + (i + 1));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the live internal list, so changes made by the caller alter what the adapter shows.
     */
    public List<WorkProcessOrderBean> getmList() {
        return mList;
    }

    public void setmList(List<WorkProcessOrderBean> mList) {
        // The reference is swapped without a notify call, so the caller must trigger a refresh for
        // the new rows to appear.
        this.mList = mList;
    }

    class ServiceTabsHolder extends RecyclerView.ViewHolder {
        TextView tv_label;
        TextView tv_index;

        public ServiceTabsHolder(@NonNull View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            tv_index = itemView.findViewById(R.id.tv_index);
        }
    }
}
