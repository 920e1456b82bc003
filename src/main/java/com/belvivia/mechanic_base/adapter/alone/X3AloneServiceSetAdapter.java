/*
 * Lists service categories as a single-choice row: changeServiceSet swaps in the data and selects
 * only the first entry. onBindViewHolder colors each label and shows or hides its underline view
 * from the parallel selects list. A tap moves the selection to that row and reports it to the
 * registered IOnClick. getSelectAloneService then reads the shop category entries of whichever
 * entry is selected, so mList and selects must stay the same length, which changeServiceSet
 * ensures.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;

import java.util.ArrayList;
import java.util.List;

public class X3AloneServiceSetAdapter extends RecyclerView.Adapter<X3AloneServiceSetAdapter.AloneServiceSetHolder> {

    private List<ServiceHeaderBean> mList;
    private Context mContext;
    /**
     * Parallel to mList, with true at the selected index; e.g. three categories with the second
     * tapped gives [false, true, false].
     */
    private List<Boolean> selects;
    private float percent;

    public X3AloneServiceSetAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
        selects = new ArrayList<>();
    }

    /**
     * Redraws every row only when the value really changes, so repeated calls with the same float
     * cost nothing; the comparison is exact float equality.
     */
    public void changePercent(float p) {
        if (percent == p) {
            return;
        }
        percent = p;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference and rebuilds the flags so only index 0 is selected,
     * e.g. three entries give [true, false, false]; an empty list leaves no selection and a null
     * list throws at size().
     */
    public void changeServiceSet(List<ServiceHeaderBean> list) {
        mList = list;
        selects = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            selects.add(i == 0);
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the first true flag and falls back to index 0 when none is set; with an empty mList
     * the get(0) call throws IndexOutOfBoundsException.
     */
    public List<ServiceHeaderBean.ShopCategoryEntityBean> getSelectAloneService() {
        int index = 0;
        for (int i = 0; i < selects.size(); i++) {
            if (selects.get(i)) {
                index = i;
                break;
            }
        }
        return mList.get(index).getShopCategoryEntityList();
    }

    @NonNull
    @Override
    public AloneServiceSetHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AloneServiceSetHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_service_set_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AloneServiceSetHolder holder, int position) {
        // The selected row gets the darker text color and a visible underline view; unselected
        // rows use GONE so the view takes no space.
        if (selects.get(position)) {
            holder.tv_select.setTextColor(ContextCompat.getColor(mContext, R.color.bg_313340));
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.tv_select.setTextColor(ContextCompat.getColor(mContext, R.color.bg_707380));
            holder.view.setVisibility(View.GONE);
        }
        // Concatenating with "" turns a non-string or null value into display text, so null shows
        // as "null".
        holder.tv_select.setText(mList.get(position).getServiceCategoryValue() + "");

        // Single selection: only the clicked item stays selected
        holder.itemView.setOnClickListener(v -> {
            // Removing and re-adding at the same index rewrites each flag in place without
            // changing the list size; position is the one captured at bind time, which stays valid
            // because every click rebinds all rows.
            for (int i = 0; i < mList.size(); i++) {
                selects.remove(i);
                selects.add(i, i == position);
            }
            // The listener runs before the redraw, so it already sees the new selection through
            // getSelectAloneService.
            if (iOnClick != null) {
                iOnClick.iOnClickItem(position);
            }
            // A full redraw is needed because the previously selected row must lose its color and
            // underline too.
            notifyDataSetChanged();
        });
    }

    /**
     * Sets the unselected icon for a known category name; any other name leaves the current icon
     * unchanged.
     */
    private void resetImageIcon(AloneServiceSetHolder holder, String serviceCategoryName) {
        switch (serviceCategoryName) {
            case "MAINTAIN":
                holder.iv_icon.setImageResource(R.mipmap.x3_main_tain_no_select);
                break;
            case "REPAIR":
                holder.iv_icon.setImageResource(R.mipmap.x3_repair_no_select);
                break;
            case "DETECTION":
                holder.iv_icon.setImageResource(R.mipmap.x3_detection_no_select);
                break;
            case "METAL_SPRAY":
                holder.iv_icon.setImageResource(R.mipmap.x3_metal_no_select);
                break;
            case "COSMETIC":
                holder.iv_icon.setImageResource(R.mipmap.x3_cosmetic_no_select);
                break;
            case "NONSTANDARD":
                holder.iv_icon.setImageResource(R.mipmap.x3_nonstandard_no_select);
                break;
            case "REPLACE":
                holder.iv_icon.setImageResource(R.mipmap.x3_replace_no_select);
                break;
        }
    }

    /**
     * Same mapping as resetImageIcon but with the selected-state icons.
     */
    private void selectImageIcon(AloneServiceSetHolder holder, String serviceCategoryName) {
        switch (serviceCategoryName) {
            case "MAINTAIN":
                holder.iv_icon.setImageResource(R.mipmap.x3_main_tain_select);
                break;
            case "REPAIR":
                holder.iv_icon.setImageResource(R.mipmap.x3_repair_select);
                break;
            case "DETECTION":
                holder.iv_icon.setImageResource(R.mipmap.x3_detection_select);
                break;
            case "METAL_SPRAY":
                holder.iv_icon.setImageResource(R.mipmap.x3_metal_select);
                break;
            case "COSMETIC":
                holder.iv_icon.setImageResource(R.mipmap.x3_cosmetic_select);
                break;
            case "NONSTANDARD":
                holder.iv_icon.setImageResource(R.mipmap.x3_nonstandard_select);
                break;
            case "REPLACE":
                holder.iv_icon.setImageResource(R.mipmap.x3_replace_select);
                break;
        }
    }

    /**
     * Stays null until setiOnClick is called; taps then only move the selection.
     */
    IOnClick iOnClick;

    public void setiOnClick(IOnClick iOnClick) {
        this.iOnClick = iOnClick;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class AloneServiceSetHolder extends RecyclerView.ViewHolder {
        TextView tv_select;
        ImageView iv_icon;
        RelativeLayout rl_item;
        View view;

        public AloneServiceSetHolder(@NonNull View itemView) {
            super(itemView);
            tv_select = itemView.findViewById(R.id.tv_select);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            rl_item = itemView.findViewById(R.id.rl_item);
            view = itemView.findViewById(R.id.view);
        }
    }

    public interface IOnClick {
        void iOnClickItem(int index);
    }
}
