/*
 * Shows a row of text options with one highlighted and keeps a Boolean in sList for each entry of
 * mList. changeSexAdapter resets the selection to the first option, changeSelectSex selects by
 * text, and a tap selects the tapped row. A reset and a tap report the chosen text through
 * IOnClickSex.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.ArrayList;
import java.util.List;

public class X3CarSexAdapter extends RecyclerView.Adapter<X3CarSexAdapter.CarSexHolder> {

    private Context mContext;
    private List<String> mList = new ArrayList<>();
    private List<Boolean> sList;
    IOnClickSex iOnClickSex;

    public X3CarSexAdapter(Context mContext) {
        this.mContext = mContext;
        sList = new ArrayList<>();
    }

    /**
     * Replaces the options and selects index 0. When a listener is set the list must be non-empty,
     * because the first option is reported at once, before the redraw.
     */
    public void changeSexAdapter(List<String> mList) {
        this.mList = mList;
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(i, i == 0);
        }

        if (iOnClickSex != null) {
            iOnClickSex.iOnClickSelectSex(mList.get(0));
        }
        notifyDataSetChanged();
    }

    /**
     * Selects the first option whose text equals select. An unknown value leaves the current
     * selection as it is, and unlike a tap this fires no callback.
     */
    public void changeSelectSex(String select) {
        int index = mList.indexOf(select);
        if (index == -1) {
            return;
        }
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(i, i == index);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarSexHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType returns 0 for every row once there are four or more options. The whole
        // list therefore switches to the alternate layout at once rather than row by row.
        if (viewType == 0) {
            return new CarSexHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_sex_layout2, parent, false));
        }
        return new CarSexHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_sex_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarSexHolder holder, int position) {
        // The selected option gets the highlight background and blue text; every other option gets
        // the plain background and grey text.
        if (sList.get(position) == true) {
            holder.tv_sex.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_car_sex_text_bg));
            holder.tv_sex.setTextColor(Color.parseColor("#0077ff"));
        } else {
            holder.tv_sex.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_point_bg));
            holder.tv_sex.setTextColor(Color.parseColor("#707380"));
        }

        holder.tv_sex.setText(mList.get(position) + "");

        holder.itemView.setOnClickListener(v -> {
            // Each flag is replaced in place, so sList keeps its size and afterwards only the
            // tapped position is true. For example, tapping position 2 of three options gives
            // false, false, true.
            for (int i = 0; i < sList.size(); i++) {
                sList.remove(i);
                sList.add(i, i == position);
            }

            notifyDataSetChanged();

            if (iOnClickSex != null) {
                iOnClickSex.iOnClickSelectSex(mList.get(position));
            }

        });

    }

    public void setiOnClickSex(IOnClickSex iOnClickSex) {
        this.iOnClickSex = iOnClickSex;
    }

    public interface IOnClickSex {
        void iOnClickSelectSex(String sex);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mList.size() >= 4) {
            return 0;
        }
        return 1;
    }

    class CarSexHolder extends RecyclerView.ViewHolder {

        TextView tv_sex;

        public CarSexHolder(@NonNull View itemView) {
            super(itemView);

            tv_sex = itemView.findViewById(R.id.tv_sex);

        }
    }
}
