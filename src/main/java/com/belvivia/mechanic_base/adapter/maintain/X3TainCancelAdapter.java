/*
 * Runs the same multi-select flow as X3TainBottomCancelAdapter: a bList flag per bean, a tap that
 * flips one flag and rebuilds mList in list order, and a report to IOnClick with an all-selected
 * flag. Selected rows get the x3_store_select background with #0077FF text, and the others get
 * x3_store_no_select with #333333 text. This adapter keeps the caller's list by reference instead
 * of copying it, and a null list fails in the constructor.
 */
package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;

import java.util.ArrayList;
import java.util.List;

public class X3TainCancelAdapter extends RecyclerView.Adapter<X3TainCancelAdapter.ServiceHolder> {


    private Context mContext;

    private List<CancelWorkBean> mList, cancelWorkBeans;

    private List<Boolean> bList;

    IOnClick iOnClick;

    public X3TainCancelAdapter(Context mContext, List<CancelWorkBean> serviceBaseListBeans) {
        this.mContext = mContext;
        // bList is sized once here, so the caller must not add items to or remove items from this
        // list afterward.
        this.cancelWorkBeans = serviceBaseListBeans;
        this.bList = new ArrayList<>();
        this.mList = new ArrayList<>();
        for (int i = 0; i < cancelWorkBeans.size(); i++) {
            bList.add(i, false);
        }
    }

    @NonNull
    @Override
    public ServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_cancel_service_item, parent, false);
        return new ServiceHolder(view);
    }

    /**
     * Context.getDrawable(int) needs API 21, which is why the method is annotated RequiresApi
     * LOLLIPOP.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull ServiceHolder holder, int position) {
        holder.tv_service.setText(cancelWorkBeans.get(position).getServiceBaseName() + "");
        if (bList.get(position)) {//选中了
            holder.itemView.setBackground(mContext.getDrawable(R.drawable.x3_store_select));
            holder.tv_service.setTextColor(Color.parseColor("#0077FF"));
        } else {
            holder.itemView.setBackground(mContext.getDrawable(R.drawable.x3_store_no_select));
            holder.tv_service.setTextColor(Color.parseColor("#333333"));
        }

        holder.itemView.setOnClickListener(v -> {
            mList.clear();
            // Every flag is read again on each tap and only the tapped index flips; with three
            // rows where row 2 is selected, a tap on row 0 gives mList with beans 0 and 2, in that
            // order.
            for (int i = 0; i < bList.size(); i++) {
                if (i == position) {
                    if (bList.get(i)) {//选中了
                        bList.remove(i);
                        bList.add(i, false);
                    } else {
                        bList.remove(i);
                        bList.add(i, true);
                    }
                }
                if (bList.get(i)) {
                    mList.add(cancelWorkBeans.get(i));
                }
            }
            // Redraws all rows so each one's background and text color follow bList.
            notifyDataSetChanged();
            if (iOnClick != null) {
                // The listener receives the shared mList, which the next tap clears and refills.
                iOnClick.iCancelOnClickListener(mList, mList.size() == cancelWorkBeans.size());
            }

        });

    }

    @Override
    public int getItemCount() {
        return cancelWorkBeans.size();
    }

    public void setiOnClick(IOnClick iOnClick) {
        this.iOnClick = iOnClick;
    }

    public interface IOnClick {
        void iCancelOnClickListener(List<CancelWorkBean> bList, boolean isAllSelect);
    }

    class ServiceHolder extends RecyclerView.ViewHolder {
        TextView tv_service;

        public ServiceHolder(View itemView) {
            super(itemView);
            tv_service = itemView.findViewById(R.id.tv_service);
        }
    }


}
