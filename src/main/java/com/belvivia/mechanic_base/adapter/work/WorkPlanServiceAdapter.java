/*
 * Shows a single-choice list of service items, each row with the service name and a selected or
 * unselected icon. The constructor first marks every bean in the passed list as unselected and
 * then keeps its own copy of that list. Tapping a row clears the flag on all items and sets it on
 * the tapped bean. It then passes a one-element list to the optional listener and redraws every
 * row, so the old and new selection icons both update.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.processsive.WorkServiceItemInfoBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkPlanServiceAdapter extends RecyclerView.Adapter<WorkPlanServiceAdapter.QuoteHolder> {
    private Context mContext;
    private List<WorkServiceItemInfoBean> mList = new ArrayList<>();
    private List<WorkServiceItemInfoBean> selectList = new ArrayList<>();

    public WorkPlanServiceAdapter(Context context, List<WorkServiceItemInfoBean> list) {
        this.mContext = context;
        if (!X3StringUtils.isListEmpty(list)) {
            for (WorkServiceItemInfoBean tb : list) {
                // This writes to the caller's own bean objects, so every item starts unselected
                // even if an earlier screen left a flag set.
                tb.isSelected = false;
            }
            mList.clear();
            // The new list holds the same bean references, so selection flags stay visible to
            // whoever supplied the list.
            mList = new ArrayList<>(list);
        }
    }

    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuoteHolder(
                LayoutInflater.from(mContext).inflate(R.layout.x3_quote_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WorkPlanServiceAdapter.QuoteHolder holder, int position) {
        WorkServiceItemInfoBean bean = mList.get(position);
        holder.tv_name.setText(bean.serviceName);
        // The icon comes only from the bean's isSelected flag, so rebinding after a data refresh
        // always shows the current selection.
        holder.iv_icon.setImageResource(bean.isSelected ? R.mipmap.x3_work_set_selected_icon : R.mipmap.x3_work_set_normal_icon);

        holder.itemView.setOnClickListener((v) -> {
            for (WorkServiceItemInfoBean tb : mList) {
                tb.isSelected = false;
            }
            bean.isSelected = true;
            // selectList is reused across clicks and holds at most one bean, the last one tapped.
            selectList.clear();
            selectList.add(bean);
            int index = mList.indexOf(bean);
            mList.remove(index);
            mList.add(index, bean);
            if (listener != null) {
                // The listener receives the same list instance each time, and its content is
                // replaced on the next tap.
                listener.onClickServiceListener(selectList);
            }
            // A full refresh is needed because the row that lost its selection also has to swap
            // its icon.
            notifyDataSetChanged();
        });
    }

    /**
     * When no listener is set, taps still change the selection but nobody is notified.
     */
    OnServiceClickListener listener;

    public void setListener(OnServiceClickListener listener) {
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

    public interface OnServiceClickListener {
        void onClickServiceListener(List<WorkServiceItemInfoBean> selectList);
    }
}
