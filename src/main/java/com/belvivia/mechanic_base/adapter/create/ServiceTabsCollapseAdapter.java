/*
 * Lists collapsible service tabs, each with a name and a selection icon, and marks the row whose
 * value equals tabCollapseType. A tap, when a listener is set, makes that row the selection,
 * redraws all rows and then passes the bean to the listener. Rows are copied in by the
 * constructor, resetData or reset. Each of these ignores a null or empty list and keeps the old
 * rows.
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
import com.belvivia.mechanic_base.bean.create.ServiceTabsCollapseBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceTabsCollapseAdapter extends RecyclerView.Adapter<ServiceTabsCollapseAdapter.ServiceTabsHolder> {

    private List<ServiceTabsCollapseBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Value of the selected tab. Null or empty means no row is marked.
     */
    private String tabCollapseType;
    public ServiceTabsCollapseAdapter.OnCollapseListener listener;


    public ServiceTabsCollapseAdapter(Context mContext, List<ServiceTabsCollapseBean> mlist, String tabCollapseType) {
        this.mContext = mContext;
        this.tabCollapseType = tabCollapseType;
        if (!X3StringUtils.isListEmpty(mlist)) {
            mList.clear();
            mList.addAll(mlist);
        }
    }

    /**
     * Does not notify, so the caller must refresh the view afterwards.
     */
    public void resetData(List<ServiceTabsCollapseBean> mlist) {
        if (!X3StringUtils.isListEmpty(mlist)) {
            mList.clear();
            mList.addAll(mlist);
        }
    }

    /**
     * Notifies even when the new list is empty and the old rows are kept.
     */
    public void reset(List<ServiceTabsCollapseBean> mlist) {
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
                inflate(R.layout.x3_item_service_collapse, parent, false);
        return new ServiceTabsCollapseAdapter.ServiceTabsHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceTabsHolder holder, int position) {
        ServiceTabsCollapseBean bean = mList.get(position);
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(bean.name));
        // The emptiness check comes first, so equals is never called on a null selection.
        if (X3StringUtils.isEmpty(tabCollapseType) || !(tabCollapseType.equals(bean.value))) {
            holder.img_select.setImageResource(R.mipmap.x3_nav_normal);
        } else {
            holder.img_select.setImageResource(R.mipmap.x3_nav_selected);
        }
        // Without a listener the tap does nothing, not even change the selection.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                tabCollapseType = bean.value;
                notifyDataSetChanged();
                listener.onCollapseClickListener(bean);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ServiceTabsHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView img_select;

        public ServiceTabsHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            img_select = itemView.findViewById(R.id.img_select);
        }
    }

    public interface OnCollapseListener {
        void onCollapseClickListener(ServiceTabsCollapseBean serviceTabsCollapseBean);
    }

    public List<ServiceTabsCollapseBean> getmList() {
        return mList;
    }

    /**
     * Replaces the list reference outright instead of copying, and does not redraw.
     */
    public void setmList(List<ServiceTabsCollapseBean> mList) {
        this.mList = mList;
    }

    public void setListener(ServiceTabsCollapseAdapter.OnCollapseListener listener) {
        this.listener = listener;
    }
}
