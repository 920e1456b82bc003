/*
 * Shows car brand labels as a multiple-choice list whose selection lives in each CarBrandBean's
 * select flag rather than in the adapter. A tap toggles that bean, recounts the selected beans,
 * passes the whole list and the count to IOnClickSelect, then redraws. changeReset clears every
 * flag, while changeSelect swaps in a new list and keeps whatever flags its beans already carry.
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
import com.belvivia.mechanic_base.bean.main.CarBrandBean;

import java.util.ArrayList;
import java.util.List;

public class X3ShowCarmileAdapter extends RecyclerView.Adapter<X3ShowCarmileAdapter.SelectBrandHolder> {


    private Context mContext;
    private List<CarBrandBean> mList;
    /**
     * Used only as a counter: it gets one entry per selected bean, and only its size is read.
     */
    private List<Integer> selectedList = new ArrayList<>();

    IOnClickSelect iOnClickSelect;


    public X3ShowCarmileAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }


    public void changeSelect(List<CarBrandBean> brandList) {
        // Keeps the caller's list, so toggling a row also changes the caller's beans.
        this.mList = brandList;
        selectedList.clear();
        notifyDataSetChanged();
    }

    public void changeReset() {
        selectedList.clear();
        // Flags are cleared on the beans themselves, since onBindViewHolder reads isSelect from
        // them.
        for (CarBrandBean carBrandBean:mList) {
            carBrandBean.setSelect(false);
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
        holder.tv_brand.setText(mList.get(position).getLabel() + "");

        if (mList.get(position).isSelect()) {
            holder.tv_brand.setTextColor(Color.parseColor("#0077ff"));
            holder.tv_brand.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_select_item));
        } else {
            holder.tv_brand.setTextColor(Color.parseColor("#666666"));
            holder.tv_brand.setBackground(mContext.getDrawable(R.drawable.x3_shape_idea_unselect_item));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling leaves the other rows untouched, so several brands can be selected at
                // once.
                boolean select = mList.get(position).isSelect();
                if (select) {
                    mList.get(position).setSelect(false);
                } else {
                    mList.get(position).setSelect(true);
                }

                // Rebuilt from scratch on each tap. With three beans of which two are now
                // selected, it holds two entries and the callback gets 2.
                selectedList.clear();
                for (CarBrandBean carBrandBean:mList){
                    if (carBrandBean.isSelect()){
                        selectedList.add(1);
                    }
                }

                if (iOnClickSelect != null) {
                    iOnClickSelect.iOnClickSelectBrand(mList,selectedList.size());
                }

                // The whole list is redrawn after the callback, repainting the toggled row.
                notifyDataSetChanged();
            }
        });
    }

    public void setiOnClickSelect(IOnClickSelect iOnClickSelect) {
        this.iOnClickSelect = iOnClickSelect;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public interface IOnClickSelect {
        /**
         * Receives the full bean list with each select flag set, plus the number of selected
         * beans.
         */
        void iOnClickSelectBrand(List<CarBrandBean> selectStr,int select);
    }

    class SelectBrandHolder extends RecyclerView.ViewHolder {
        TextView tv_brand;

        public SelectBrandHolder(@NonNull View itemView) {
            super(itemView);
            tv_brand = itemView.findViewById(R.id.tv_brand);
        }
    }
}
