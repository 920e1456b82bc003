/*
 * Lists stores as cards, each showing a brand name passed through replaceBlank, a comma-joined
 * list of car numbers and a selected or unselected style. changeStore installs the data and marks
 * the rows whose brand id matches. A tap moves the selection to the tapped row, redraws, then
 * reports that row's brand id to the listener set through setiOnClickStore. bList runs parallel to
 * mList and onBindViewHolder reads it by position, so it has to be rebuilt whenever mList changes.
 */
package com.belvivia.mechanic_base.adapter.login;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.login.SelectStoreBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3SelectStoreAdapter extends RecyclerView.Adapter<X3SelectStoreAdapter.SelectStoreHolder> {
    private Context mContext;
    private List<SelectStoreBean> mList;
    /**
     * Selection flags kept in the same order as mList; index i is true when row i is drawn as
     * selected.
     */
    private List<Boolean> bList;
    private int default_brand_id;
    IOnClickStore iOnClickStore;

    public X3SelectStoreAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        bList = new ArrayList<>();
    }

    /**
     * Stores the caller's list by reference and rebuilds bList in step with it; several rows end
     * up selected if they share brand_id, and none if no id matches.
     */
    public void changeStore(List<SelectStoreBean> mList, int brand_id) {
        this.mList = mList;
        bList.clear();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getBrandId() == brand_id) {
                bList.add(true);
            } else {
                bList.add(false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectStoreHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectStoreHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_select_store_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectStoreHolder holder, int position) {
        // Selected rows get the selected background, dark text and a visible tv_set; the others
        // hide tv_set with INVISIBLE, which keeps its space so the card does not shift.
        if (bList.get(position)) {
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_store_select));
            holder.tv_set.setTextColor(Color.parseColor("#333333"));
            holder.tv_set.setVisibility(View.VISIBLE);
            holder.iv_icon.setImageResource(R.mipmap.x3_car_select);
        } else {
            holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_store_no_select));
            holder.tv_set.setTextColor(Color.parseColor("#999999"));
            holder.tv_set.setVisibility(View.INVISIBLE);
            holder.iv_icon.setImageResource(R.mipmap.x3_car_no_select);
        }

        String brandName = X3StringUtils.replaceBlank(mList.get(position).getBrandName());
        holder.tv_brand.setText(brandName);

        List<String> carNumList = mList.get(position).getCarNumList();
        // A row without car numbers hides that line with GONE, which also removes its space.
        if (X3StringUtils.isListEmpty(carNumList)) {
            holder.tv_car_num.setVisibility(View.GONE);
        } else {
            holder.tv_car_num.setVisibility(View.VISIBLE);
            String carNum = "";
            // Joins the numbers with a comma and a space, e.g. ["A1", "B2", "C3"] becomes "A1, B2,
            // C3".
            for (int i = 0; i < carNumList.size(); i++) {
                if (i == 0) {
                    carNum = carNumList.get(i);
                } else {
                    carNum = carNum + ", " + carNumList.get(i);
                }
            }
            holder.tv_car_num.setText(carNum);
        }
        holder.itemView.setOnClickListener(v -> {
            // Rewrites every flag in place so only the tapped position is true; with three rows
            // and a tap on position 1 the flags become false, true, false.
            for (int i = 0; i < bList.size(); i++) {
                bList.remove(i);
                bList.add(i, i == position);
            }
            // The redraw is requested before the callback, so the new selection is already applied
            // when the listener runs.
            notifyDataSetChanged();
            if (iOnClickStore != null) {
                iOnClickStore.iOnClickStoreSelect(mList.get(position).getBrandId());
            }
        });
    }

    public void setiOnClickStore(IOnClickStore iOnClickStore) {
        this.iOnClickStore = iOnClickStore;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnClickStore {
        void iOnClickStoreSelect(long brand_id);
    }

    class SelectStoreHolder extends RecyclerView.ViewHolder {
        TextView tv_brand;
        TextView tv_car_num;
        TextView tv_set;
        ImageView iv_icon;

        public SelectStoreHolder(@NonNull View itemView) {
            super(itemView);
            tv_brand = itemView.findViewById(R.id.tv_brand);
            tv_car_num = itemView.findViewById(R.id.tv_car_num);
            tv_set = itemView.findViewById(R.id.tv_set);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
