/*
 * Shows car brand names as a single-choice list. bList holds one selected flag per brand, at the
 * same index as in mList. changeSelect and changeReset rebuild it, and onBindViewHolder colours
 * each row from it. A tap rewrites it so only the tapped row is set, then reports that brand to
 * the IOnClickSelect listener.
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

public class X3ShowBrandAdapter extends RecyclerView.Adapter<X3ShowBrandAdapter.SelectBrandHolder> {


    private Context mContext;
    private List<MapCarBrandBean> mList;
    /**
     * Must stay the same length as mList, since onBindViewHolder reads both by the same position.
     */
    private List<Boolean> bList;

    IOnClickSelect iOnClickSelect;


    public X3ShowBrandAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        bList = new ArrayList<>();
    }


    /**
     * selectStr must not be null, because equals is called on it. Every brand whose name matches
     * is marked, e.g. Audi over [BMW, Audi] gives [false, true]. With no match, all rows stay
     * unselected.
     */
    public void changeSelect(String selectStr, List<MapCarBrandBean> brandList) {
        this.mList = brandList;
        bList.clear();
        for (int i = 0; i < brandList.size(); i++) {
            bList.add(i, selectStr.equals(brandList.get(i).getName()));
        }
        notifyDataSetChanged();
    }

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

        // A selected row gets the blue text and the selected background; the others get grey text
        // and the unselected background.
        holder.tv_brand.setTextColor(bList.get(position) ? Color.parseColor("#0077ff") : Color.parseColor("#666666"));
        holder.tv_brand.setBackground(bList.get(position) ? mContext.getDrawable(R.drawable.x3_shape_idea_select_item) : mContext.getDrawable(R.drawable.x3_shape_idea_unselect_item));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each flag is removed and re-added at the same index as i == position. The length
                // stays the same and only the tapped row ends up true.
                for (int i = 0; i < bList.size(); i++) {
                    bList.remove(i);
                    bList.add(i, i == position);
                }
                notifyDataSetChanged();
                if (iOnClickSelect != null) {
                    iOnClickSelect.iOnClickSelectBrand(mList.get(position));
                }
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
        void iOnClickSelectBrand(MapCarBrandBean selectStr);
    }

    class SelectBrandHolder extends RecyclerView.ViewHolder {
        TextView tv_brand;

        public SelectBrandHolder(@NonNull View itemView) {
            super(itemView);
            tv_brand = itemView.findViewById(R.id.tv_brand);
        }
    }
}
