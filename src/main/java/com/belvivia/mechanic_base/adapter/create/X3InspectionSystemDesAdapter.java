/*
 * A RecyclerView adapter that lists inspection systems. Each row shows the system's name above a
 * SimpleListView. That list's adapter is a new X3InspectionItemDesAdapter built from the system's
 * item list. Nothing shows until setData is called, because getItemCount treats a null list as
 * empty.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.InspectionPointDesBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.SimpleListView;

import java.util.List;

public class X3InspectionSystemDesAdapter extends RecyclerView.Adapter<X3InspectionSystemDesAdapter.X3AddServiceWorkHolder> {

    private Context mContext;
    private List<InspectionPointDesBean.QuestionDetectionTempletSystemListBean> mList;

    public X3InspectionSystemDesAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<InspectionPointDesBean.QuestionDetectionTempletSystemListBean> list) {
        // Stores the caller's list reference without copying it. Later changes to that list appear
        // on the next bind.
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public X3AddServiceWorkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new X3AddServiceWorkHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_inspection_system_des_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull X3AddServiceWorkHolder holder, int position) {
        InspectionPointDesBean.QuestionDetectionTempletSystemListBean systemBean = mList.get(position);

        holder.tv_sys_name.setText(X3StringUtils.getNoNUllStr(systemBean.getName()));
        // An empty name hides the title. The same check passes hasSystemName as false to the item
        // adapter, so those items drop the icon and the indent.
        holder.tv_sys_name.setVisibility(X3StringUtils.isEmpty(systemBean.getName()) ? View.GONE : View.VISIBLE);
        // A fresh item adapter is built on every bind, so a recycled holder never keeps the
        // previous system's items.
        X3InspectionItemDesAdapter itemDesAdapter = new X3InspectionItemDesAdapter(mContext, systemBean.getQuestionDetectionTempletItemList(), !X3StringUtils.isEmpty(systemBean.getName()));
        holder.slv_inspection_item.setAdapter(itemDesAdapter);

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class X3AddServiceWorkHolder extends RecyclerView.ViewHolder {

        TextView tv_sys_name;
        SimpleListView slv_inspection_item;

        public X3AddServiceWorkHolder(@NonNull View itemView) {
            super(itemView);
            tv_sys_name = itemView.findViewById(R.id.tv_sys_name);
            slv_inspection_item = itemView.findViewById(R.id.slv_inspection_item);
        }
    }

}
