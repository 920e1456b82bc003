/*
 * Shows car brand names as selectable chips with one highlighted at a time, and reports taps to a
 * listener. bList is a parallel list of flags indexed like mList. changeSelect and changeReset
 * rebuild it in full, and a tap rewrites it so only the tapped position is true before redrawing
 * and calling back.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.MapCarBrandBean;

import java.util.ArrayList;
import java.util.List;

public class X3SelectBrandAdapter extends RecyclerView.Adapter<X3SelectBrandAdapter.SelectBrandHolder> {
    private Context mContext;
    private List<MapCarBrandBean> mList;
    IOnClickSelect iOnClickSelect;
    /**
     * One flag per brand row. It must be rebuilt whenever mList changes, or binding reads a wrong
     * or missing index.
     */
    private List<Boolean> bList;

    public void setiOnClickSelect(IOnClickSelect iOnClickSelect) {
        this.iOnClickSelect = iOnClickSelect;
    }

    public X3SelectBrandAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
        bList = new ArrayList<>();
    }

    /**
     * Highlights every brand whose name equals select, or none if nothing matches. select must not
     * be null, since equals is called on it.
     */
    public void changeSelect(String select, List<MapCarBrandBean> mList) {
        this.mList = mList;
        bList.clear();
        for (int i = 0; i < mList.size(); i++) {
            bList.add(i, select.equals(mList.get(i).getName()));
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every highlight but keeps the current brand list.
     */
    public void changeReset() {
        bList.clear();
        for (int i = 0; i < mList.size(); i++) {
            bList.add(i, false);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectBrandHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectBrandHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_select_brand_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectBrandHolder holder, int position) {
        holder.tv_brand.setText(mList.get(position).getName() + "");
        // Selected chips get blue text and the selected background. Others get grey text and the
        // plain background.
        holder.tv_brand.setTextColor(bList.get(position) ? Color.parseColor("#0077ff") : Color.parseColor("#666666"));
        holder.tv_brand.setBackground(bList.get(position) ? mContext.getDrawable(R.drawable.x3_shape_idea_select_item) : mContext.getDrawable(R.drawable.x3_shape_idea_unselect_item));
        // Each flag is replaced in place by whether its index is the tapped one. Tapping position
        // 1 of three gives false, true, false. The listener is called after the redraw request.
        holder.itemView.setOnClickListener(v -> {
            for (int i = 0; i < bList.size(); i++) {
                bList.remove(i);
                bList.add(i, i == position);
            }
            notifyDataSetChanged();
            if (iOnClickSelect != null) {
                iOnClickSelect.iOnClickSelectBrand(mList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnClickSelect {
        public void iOnClickSelectBrand(MapCarBrandBean brandBean);
    }

    class SelectBrandHolder extends RecyclerView.ViewHolder {
        TextView tv_brand;

        public SelectBrandHolder(@NonNull View itemView) {
            super(itemView);
            tv_brand = itemView.findViewById(R.id.tv_brand);
        }
    }
}
