/*
 * Lists service plans, each with a name, a selected or normal icon and a divider, and toggles
 * selection when a row is tapped. The adapter works on the caller's list directly: a tap replaces
 * the entry at that index with a new ServiceBaseShortBean carrying the flipped flag, redraws every
 * row, and hands the whole list, selected and unselected alike, to IOnClickChoice.
 */
package com.belvivia.mechanic_base.adapter.processnew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 施工方案选择
 */
public class ConstructionProcessPlanAdapter extends RecyclerView.Adapter<ConstructionProcessPlanAdapter.ConstructionProcessPlanViewHolder> {

    /**
     * This is the caller's list, not a copy, so taps change it in place and the caller sees the
     * new selection states.
     */
    private List<ProcessNewBean.ServiceBaseShortBean> mList;// 数据集合
    private Context mContext;

    public ConstructionProcessPlanAdapter(List<ProcessNewBean.ServiceBaseShortBean> list, Context context) {
        mList = list;
        mContext = context;
        // Collects the entries already marked selected from the passed list.
        List<ProcessNewBean.ServiceBaseShortBean> shortBeanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).selected) {
                shortBeanList.add(list.get(i));
            }
        }
        if (iOnClickChoice != null)
            iOnClickChoice.iOnClickChoiceContent(shortBeanList);
    }

    @NonNull
    @Override
    public ConstructionProcessPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ConstructionProcessPlanViewHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_choice_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ConstructionProcessPlanViewHolder holder, final int position) {
        holder.tv_content.setText(mList.get(position).serviceBaseName);
        if (mList.get(position).selected)
            holder.iv_selected_icon.setImageResource(R.mipmap.x3_work_plan_selected_icon);
        else
            holder.iv_selected_icon.setImageResource(R.mipmap.x3_work_plan_normal_icon);

        // The click uses the position captured at bind; notifyDataSetChanged below rebinds every
        // row, so captured positions stay current after each tap.
        holder.itemView.setOnClickListener(view -> {
            ProcessNewBean.ServiceBaseShortBean shortBean = mList.get(position);
            // Remove then add at the same index keeps the order; with A selected and B not,
            // tapping A leaves A unselected at index 0. The new bean carries only name, number and
            // the flipped flag.
            mList.remove(position);
            ProcessNewBean.ServiceBaseShortBean newShortBean = new ProcessNewBean.ServiceBaseShortBean(shortBean.serviceBaseName, shortBean.serviceBaseSn, !shortBean.selected);
            mList.add(position, newShortBean);
            notifyDataSetChanged();
            // The listener gets the full list, so the receiver must filter on selected itself.
            if (iOnClickChoice != null)
                iOnClickChoice.iOnClickChoiceContent(mList);
        });

        // The last row hides its divider with INVISIBLE, keeping its space.
        if (position == mList.size() - 1) {
            holder.v_divider.setVisibility(View.INVISIBLE);
        } else {
            holder.v_divider.setVisibility(View.VISIBLE);
        }
    }

    IOnClickChoice iOnClickChoice;

    public void setiOnClickChoice(IOnClickChoice iOnClickChoice) {
        this.iOnClickChoice = iOnClickChoice;
    }

    public interface IOnClickChoice {
        void iOnClickChoiceContent(List<ProcessNewBean.ServiceBaseShortBean> mList);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ConstructionProcessPlanViewHolder extends RecyclerView.ViewHolder {

        TextView tv_content;
        ImageView iv_selected_icon;
        View v_divider;

        public ConstructionProcessPlanViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_selected_icon = itemView.findViewById(R.id.iv_selected_icon);
            v_divider = itemView.findViewById(R.id.v_divider);
        }
    }
}
