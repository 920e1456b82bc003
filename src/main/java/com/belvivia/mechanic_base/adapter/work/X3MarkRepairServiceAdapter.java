/*
 * Lists repair services, each with a select toggle and, when the record allows it, a second
 * checkbox row whose state is stored in isSaveWorkBase. Binding reads the record's flags to pick
 * the icons, whether the sub-row shows, and the padding. Taps flip the flags on the record itself
 * and redraw the icons in place without notifying the adapter. The owner reads the results back
 * through getmList, which returns the list it passed in, and hears about each select toggle
 * through the listener.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3MarkRepairServiceAdapter extends RecyclerView.Adapter<X3MarkRepairServiceAdapter.SolutionHolder> {
    private Context mContext;
    /**
     * Holds the caller's list by reference, not as a copy, so flag changes made by taps show up in
     * it.
     */
    private List<WorkErrorsBean.RepairServerBean> mList = new ArrayList<>();
    /**
     * Optional; it is set through setOnClickDeleteSolutionListener and called after each select
     * toggle.
     */
    public OnClickRepairServiceListener listener;

    public X3MarkRepairServiceAdapter(Context mContext, List<WorkErrorsBean.RepairServerBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Swaps in the given list reference and rebinds every row; null is allowed and gives zero
     * rows.
     */
    public void changeData(List<WorkErrorsBean.RepairServerBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SolutionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SolutionHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_mark_errors, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SolutionHolder holder, int position) {
        WorkErrorsBean.RepairServerBean repairServerBean = mList.get(position);
        holder.tv_service_name.setText(X3StringUtils.getNoNUllStr(repairServerBean.name));
        // Rows with the save option restore the padding captured from the layout when the holder
        // was created. Rows without it hide the sub-row and use 16dp top and bottom with no side
        // padding, so a recycled holder always gets one of these two sets.
        if (repairServerBean.isHaveSaveWorkBase) {
            holder.ll_create_work_service.setVisibility(View.VISIBLE);
            holder.ll_repair_service_root.setPadding(holder.rootPaddingLeft, holder.rootPaddingTop, holder.rootPaddingRight, holder.rootPaddingBottom);
        } else {
            holder.ll_create_work_service.setVisibility(View.GONE);
            holder.ll_repair_service_root.setPadding(0,X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()),0,X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()));
        }
        holder.iv_mark_repair_select.setImageResource(repairServerBean.isSelect ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_quote_product_normal_icon);
        holder.iv_create_work_service.setImageResource(repairServerBean.isSaveWorkBase ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_no_selected_check_mark);
        // Toggling select also sets the save flag to match when the option exists, so selecting
        // checks it and deselecting clears it. The icons are redrawn directly, and the listener
        // gets the new select state.
        holder.iv_mark_repair_select.setOnClickListener(v -> {
            repairServerBean.isSelect = !repairServerBean.isSelect;
            if (repairServerBean.isHaveSaveWorkBase) {
                repairServerBean.isSaveWorkBase = repairServerBean.isSelect;
            }
            holder.iv_mark_repair_select.setImageResource(repairServerBean.isSelect ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_quote_product_normal_icon);
            holder.iv_create_work_service.setImageResource(repairServerBean.isSaveWorkBase ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_no_selected_check_mark);
            if (listener != null) {
                listener.onClickRepairServiceListener(repairServerBean.isSelect);
            }
        });

        holder.ll_create_work_service.setOnClickListener(v -> {
            // The save checkbox toggles only while the service is selected; taps on an unselected
            // row are ignored.
            if (!repairServerBean.isSelect) return;
            repairServerBean.isSaveWorkBase = !repairServerBean.isSaveWorkBase;
            holder.iv_create_work_service.setImageResource(repairServerBean.isSaveWorkBase ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_no_selected_check_mark);
        });
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * The padding values are read once from the inflated layout, before any bind overrides them.
     */
    class SolutionHolder extends RecyclerView.ViewHolder {
        TextView tv_service_name;
        ImageView iv_mark_repair_select;
        ImageView iv_create_work_service;
        TextView tv_create_work_service;
        LinearLayout ll_create_work_service;
        LinearLayout ll_repair_service_root;
        int rootPaddingLeft, rootPaddingTop, rootPaddingRight, rootPaddingBottom;
        public SolutionHolder(@NonNull View itemView) {
            super(itemView);
            tv_service_name = itemView.findViewById(R.id.tv_service_name);
            iv_create_work_service = itemView.findViewById(R.id.iv_create_work_service);
            tv_create_work_service = itemView.findViewById(R.id.tv_create_work_service);
            iv_mark_repair_select = itemView.findViewById(R.id.iv_mark_repair_select);
            ll_create_work_service = itemView.findViewById(R.id.ll_create_work_service);
            ll_repair_service_root = itemView.findViewById(R.id.ll_repair_service_root);
            rootPaddingLeft = ll_repair_service_root.getPaddingLeft();
            rootPaddingTop = ll_repair_service_root.getPaddingTop();
            rootPaddingRight = ll_repair_service_root.getPaddingRight();
            rootPaddingBottom = ll_repair_service_root.getPaddingBottom();
        }
    }

    public interface OnClickRepairServiceListener {
        void onClickRepairServiceListener(boolean isSelect);
    }

    public void setOnClickDeleteSolutionListener(OnClickRepairServiceListener listener) {
        this.listener = listener;
    }

    public List<WorkErrorsBean.RepairServerBean> getmList() {
        return mList;
    }

    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards to show the new
     * list.
     */
    public void setmList(List<WorkErrorsBean.RepairServerBean> mList) {
        this.mList = mList;
    }
}
