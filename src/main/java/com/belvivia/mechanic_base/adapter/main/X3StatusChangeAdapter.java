/*
 * Shows receive statuses as a single-choice list, with an icon marking the chosen row. sList keeps
 * one flag per status, at the same index as in mList. changeData replaces the list and clears
 * every flag, so nothing is chosen until a tap. A tap sets only the tapped flag, redraws, and
 * sends the position and status id to IOnClickUnit.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.ReceiveStatusBean;

import java.util.ArrayList;
import java.util.List;

public class X3StatusChangeAdapter extends RecyclerView.Adapter<X3StatusChangeAdapter.MileChangeHolder> {

    private List<ReceiveStatusBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Parallel to mList: onBindViewHolder indexes both by position, and changeData refills it with
     * one false per status so both stay the same length.
     */
    private List<Boolean> sList;

    IOnClickUnit iOnClickUnit;


    public X3StatusChangeAdapter(Context mContext) {
        this.mContext = mContext;
        sList = new ArrayList<>();
    }

    public void changeData(List<ReceiveStatusBean> mList) {
        this.mList = mList;
        sList.clear();
        // Starts with no status chosen, e.g. three statuses give [false, false, false].
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public MileChangeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MileChangeHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_status_change_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MileChangeHolder holder, int position) {
        // Selected rows show the select icon; all others show the default icon.
        if (sList.get(position)) {
            holder.iv_select.setImageResource(R.mipmap.x3_unit_select);
        } else {
            holder.iv_select.setImageResource(R.mipmap.x3_unit_default);
        }

        holder.tv_title.setText(mList.get(position).statusName+"");


        holder.itemView.setOnClickListener(view -> {
            // Removing and re-adding at index i keeps the size and writes i == position. After
            // tapping row 1 of three, the flags are [false, true, false].
            for (int i = 0; i < sList.size(); i++) {
                sList.remove(i);
                sList.add(i, i == position);
            }
            notifyDataSetChanged();
            if (iOnClickUnit != null) {
                iOnClickUnit.iOnClickChangeUnit(position,mList.get(position).id);
            }
        });

    }



    public void setiOnClickUnit(IOnClickUnit iOnClickUnit) {
        this.iOnClickUnit = iOnClickUnit;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public interface IOnClickUnit {
        /**
         * Gets the tapped row's position and the id of its status.
         */
        void iOnClickChangeUnit(int position,long id);
    }


    class MileChangeHolder extends RecyclerView.ViewHolder {

        ImageView iv_select;
        TextView tv_title;
        View v_status;

        public MileChangeHolder(@NonNull View itemView) {
            super(itemView);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_title = itemView.findViewById(R.id.tv_title);
            v_status = itemView.findViewById(R.id.v_status);
        }
    }
}
