/*
 * Shows a list of HomeColorBean labels as date rows and hands the tapped row's bean to
 * IOnClickSelect. The host supplies rows through changeData and may set the listener at any time,
 * because the click handler reads the field only when a row is tapped.
 */
package com.belvivia.mechanic_base.adapter.record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.HomeColorBean;

import java.util.ArrayList;
import java.util.List;

public class X3DateAdapter extends RecyclerView.Adapter<X3DateAdapter.DateHolder> {
    private List<HomeColorBean> mList;
    private Context mContext;

    IOnClickSelect iOnClickSelect;

    public X3DateAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference and redraws every row; until this is called, the
     * constructor's empty list keeps getItemCount at 0.
     */
    public void changeData(List<HomeColorBean> dataList) {
        mList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DateHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_date_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DateHolder holder, int position) {
        holder.tv_date.setText(mList.get(position).getLabel());
        // With no listener set, taps are ignored; the bean passed is the one at the position this
        // row was bound with.
        holder.itemView.setOnClickListener((View.OnClickListener) v -> {
            if (iOnClickSelect != null) {
                iOnClickSelect.iOnClickSelectDate(mList.get(position));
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

    class DateHolder extends RecyclerView.ViewHolder {
        TextView tv_date;

        public DateHolder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

    public interface IOnClickSelect {
        void iOnClickSelectDate(HomeColorBean bean);
    }
}
