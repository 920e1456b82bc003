/*
 * Lists tab beans, each with a label and an on/off switch, and hides the divider under the last
 * row. Tapping a switch flips that bean's status in place and counts how many beans are on. The
 * change reaches OnOrderListener only when a listener is set and at least one bean stays on.
 * Otherwise the bean is forced back on and a tip toast is shown. setData and orderData copy a
 * non-empty list into the adapter's own list, and setmList swaps in the caller's list itself.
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

public class HomeTabOpNavigationAdapter extends RecyclerView.Adapter<HomeTabOpNavigationAdapter.ServiceTabsHolder> {
    private Context mContext;
    /**
     * Filled by copying in the constructor, setData and orderData, while setmList replaces the
     * reference.
     */
    private List<ServiceTabsOrderBean> mList = new ArrayList<>();
    public OnOrderListener listener;

    public HomeTabOpNavigationAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null or empty list leaves the initial empty list.
     */
    public HomeTabOpNavigationAdapter(Context context, List<ServiceTabsOrderBean> list) {
        mContext = context;
        if (!X3StringUtils.isListEmpty(list)) {
            mList.clear();
            mList.addAll(list);
        }
    }

    /**
     * An empty incoming list keeps the current rows but still refreshes the view.
     */
    public void setData(List<ServiceTabsOrderBean> list) {
        if (!X3StringUtils.isListEmpty(list)) {
            mList.clear();
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Has no notify call, so the view shows the new contents only after the caller notifies the
     * adapter.
     */
    public void orderData(List<ServiceTabsOrderBean> list) {
        if (!X3StringUtils.isListEmpty(list)) {
            mList.clear();
            mList.addAll(list);
        }
    }

    @NonNull
    @Override
    public ServiceTabsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_item_home_nav, parent, false);
        return new ServiceTabsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceTabsHolder holder, int position) {
        ServiceTabsOrderBean bean = mList.get(position);
        holder.tv_label.setText(bean.getTableName());
        holder.iv_switch.setImageResource(bean.isStatus() ? R.mipmap.x3_navigation_on : R.mipmap.x3_navigation_off);
        // The divider is set on every bind because recycled holders may come from the last row.
        if (position == mList.size() - 1) {
            holder.v_bottom_divider.setVisibility(View.GONE);
        } else {
            holder.v_bottom_divider.setVisibility(View.VISIBLE);
        }
        holder.iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean tmpStatus = bean.isStatus();
                bean.setStatus(!tmpStatus);//修改状态
                holder.iv_switch.setImageResource(bean.isStatus() ? R.mipmap.x3_navigation_on : R.mipmap.x3_navigation_off);
                //打开的数量
                int count = 0;
                // Example: with three tabs and only this one on, turning it off gives count 0, so
                // the tab is restored to on and the tip is shown.
                if (!X3StringUtils.isListEmpty(mList)) {
                    for (ServiceTabsOrderBean b :
                            mList) {
                        if (b.isStatus()) {
                            count++;
                        }
                    }
                }
                //至少一个开启
                if (listener != null && count >= 1) {//触发了事件
                    listener.onStatusClickListener(bean);
                } else {
                    bean.setStatus(true);//恢复
                    holder.iv_switch.setImageResource(R.mipmap.x3_navigation_on);
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_service_tabs_order_tips));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ServiceTabsHolder extends RecyclerView.ViewHolder {
        TextView tv_label;
        ImageView iv_switch;
        View v_bottom_divider;

        public ServiceTabsHolder(@NonNull View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            iv_switch = itemView.findViewById(R.id.iv_switch);
            v_bottom_divider = itemView.findViewById(R.id.v_bottom_divider);
        }
    }

    public interface OnOrderListener {
        void onStatusClickListener(ServiceTabsOrderBean bean);
    }

    public List<ServiceTabsOrderBean> getmList() {
        return mList;
    }

    public void setmList(List<ServiceTabsOrderBean> mList) {
        this.mList = mList;
    }

    public void setListener(OnOrderListener listener) {
        this.listener = listener;
    }
}
