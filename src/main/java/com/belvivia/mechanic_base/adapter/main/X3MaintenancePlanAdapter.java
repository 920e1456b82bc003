/*
 * Supplies a RecyclerView with one row per string in its list, inflating the question-item layout
 * for each row. The list starts empty and is swapped wholesale by setDataList, which also redraws
 * every row.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.ArrayList;
import java.util.List;

public class X3MaintenancePlanAdapter extends RecyclerView.Adapter<X3MaintenancePlanAdapter.MaintenancePlanHolder> {
    private Context mContext;
    private List<String> mList;

    IOnSelectStyle iOnSelectStyle;

    public void setiOnSelectStyle(IOnSelectStyle iOnSelectStyle) {
        this.iOnSelectStyle = iOnSelectStyle;
    }

    public X3MaintenancePlanAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object rather than a copy, so the row count follows that list.
     * Passing null makes getItemCount throw.
     */
    public void setDataList(List<String> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MaintenancePlanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row its layout params but leaves
        // attaching to RecyclerView.
        return new MaintenancePlanHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_question_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MaintenancePlanHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnSelectStyle {

    }
    class MaintenancePlanHolder extends RecyclerView.ViewHolder {

        public MaintenancePlanHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
