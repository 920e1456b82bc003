/*
 * Shows a list of reasons as rows of labels and hands the tapped row's PlanDelBean to a listener.
 * setData clears and refills the list given at construction in place, so the adapter and its
 * creator share one list.
 */
package com.belvivia.mechanic_base.adapter.plan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.plan.PlanDelBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PlanDelReasonItemAdapter extends RecyclerView.Adapter<PlanDelReasonItemAdapter.QuoteHolder> {
    private Context mContext;
    private List<PlanDelBean> mList;
    private List<String> selectList = new ArrayList<>();
    OnReasonClickListener listener;


    /**
     * The list is kept by reference, not copied. It must be mutable for setData to work, and it
     * must not be null, because getItemCount reads its size without a check.
     */
    public PlanDelReasonItemAdapter(Context context,
                                    List<PlanDelBean> list) {
        mContext = context;
        mList = list;

    }

    /**
     * When X3StringUtils.isListEmpty reports the new list empty, the current rows stay as they are
     * instead of being cleared.
     */
    public void setData(List<PlanDelBean> list) {
        if (!X3StringUtils.isListEmpty(list)) {
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuoteHolder(LayoutInflater.from(mContext).
                inflate(R.layout.x3_plan_del_reason_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuoteHolder holder, int position) {
        PlanDelBean bean = mList.get(position);
        holder.tv_name.setText(bean.label);

        // The bean captured here is the one bound at this position. The listener field is read
        // only when the row is tapped, so a listener set after binding still receives the click.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onReasonClickListener(bean);
            }
        });
    }

    public void setListener(OnReasonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class QuoteHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        View v_divider;
        ImageView iv_icon;

        public QuoteHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            v_divider = itemView.findViewById(R.id.v_divider);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Receives the PlanDelBean of the tapped row exactly as it is held in the adapter's list.
     */
    public interface OnReasonClickListener {
        void onReasonClickListener(PlanDelBean bean);
    }
}
