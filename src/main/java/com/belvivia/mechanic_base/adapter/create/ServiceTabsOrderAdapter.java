/*
 * Lists service tabs with an on/off switch and keeps at least one tab on. A tap flips the bean's
 * status in place and then counts the tabs that are on. If a listener is set and at least one tab
 * is on, the bean is passed on. Otherwise the status is forced back on and a tip is shown. Rows
 * are copied in by the constructor, resetData or reset, which ignore null or empty input.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceTabsOrderAdapter extends RecyclerView.Adapter<ServiceTabsOrderAdapter.ServiceTabsHolder> {

    private List<ServiceTabsOrderBean> mList = new ArrayList<>();
    private Context mContext;

    public ServiceTabsOrderAdapter.OnOrderListener listener;

    public ServiceTabsOrderAdapter(Context mContext, List<ServiceTabsOrderBean> mlist) {
        this.mContext = mContext;
        if (!X3StringUtils.isListEmpty(mlist)) {
            mList.clear();
            mList.addAll(mlist);
        }
    }

    /**
     * Does not notify, so the caller must refresh the view afterwards.
     */
    public void resetData(List<ServiceTabsOrderBean> mlist) {
        if (!X3StringUtils.isListEmpty(mlist)) {
            mList.clear();
            mList.addAll(mlist);
        }
    }


    /**
     * Notifies even when the new list is empty and the old rows are kept.
     */
    public void reset(List<ServiceTabsOrderBean> mlist) {
        if (!X3StringUtils.isListEmpty(mlist)) {
            mList.clear();
            mList.addAll(mlist);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceTabsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.x3_item_service_tabs_order, parent, false);
        return new ServiceTabsOrderAdapter.ServiceTabsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceTabsHolder holder, int position) {
        ServiceTabsOrderBean bean = mList.get(position);
        holder.tv_label.setText(bean.tableName);
        holder.iv_switch.setImageResource(bean.isStatus() ? R.mipmap.x3_navigation_on : R.mipmap.x3_navigation_off);
        holder.iv_switch.setOnClickListener(v -> {
            // The bean is changed in place, so the count below already reflects this tap.
            boolean tmpStatus = bean.isStatus();
            bean.setStatus(!tmpStatus);
            int count = 0;
            if (!X3StringUtils.isListEmpty(mList)) {
                for (ServiceTabsOrderBean b : mList) {
                    if (b.status)
                        count++;
                }
            }
            // Example: three tabs with only this one on. Turning it off gives a count of 0, so it
            // is switched back on and the tip appears. With no listener set, this else branch also
            // runs, leaving the bean on.
            if (listener != null && count >= 1) {
                listener.onStatusClickListener(bean);
            } else {
                bean.status = true;
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_service_tabs_order_tips));
            }
            // The icon is redrawn directly because the status may have been reverted above, and no
            // notify is issued.
            holder.iv_switch.setImageResource(bean.isStatus() ? R.mipmap.x3_navigation_on : R.mipmap.x3_navigation_off);
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ServiceTabsHolder extends RecyclerView.ViewHolder {
        TextView tv_label;
        ImageView iv_switch;

        public ServiceTabsHolder(@NonNull View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            iv_switch = itemView.findViewById(R.id.iv_switch);
        }
    }

    public interface OnOrderListener {
        void onStatusClickListener(ServiceTabsOrderBean serviceTabsOrderBean);
    }

    public List<ServiceTabsOrderBean> getmList() {
        return mList;
    }

    /**
     * Replaces the list reference outright instead of copying, and does not redraw.
     */
    public void setmList(List<ServiceTabsOrderBean> mList) {
        this.mList = mList;
    }

    public void setListener(ServiceTabsOrderAdapter.OnOrderListener listener) {
        this.listener = listener;
    }
}
