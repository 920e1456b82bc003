/*
 * Shows a multi-select list of CancelWorkBean services, with a check icon on each row. The
 * constructor copies the given beans into cancelWorkBeans and builds a matching bList of false
 * flags, one per bean. A tap flips that row's flag, rebuilds mList from the selected beans in list
 * order, redraws all rows, and reports mList and whether every bean is selected to the IOnClick
 * listener set through setiOnClick.
 */
package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3TainBottomCancelAdapter extends RecyclerView.Adapter<X3TainBottomCancelAdapter.ServiceHolder> {


    private Context mContext;

    /**
     * mList holds the current selection and is the same object on every tap, so the list given to
     * the listener is cleared and refilled on the next tap; cancelWorkBeans is this adapter's own
     * copy of the constructor input.
     */
    private List<CancelWorkBean> mList, cancelWorkBeans = new ArrayList<>();

    /**
     * Selection flag for each index of cancelWorkBeans; built with the same size and kept at that
     * size.
     */
    private List<Boolean> bList;

    IOnClick iOnClick;

    public X3TainBottomCancelAdapter(Context mContext, List<CancelWorkBean> serviceBaseListBeans) {
        this.mContext = mContext;
        // A list that X3StringUtils.isListEmpty reports as empty leaves the copy empty, and the
        // adapter then shows no rows.
        if (!X3StringUtils.isListEmpty(serviceBaseListBeans)) {
            cancelWorkBeans.clear();
            cancelWorkBeans.addAll(serviceBaseListBeans);
        }
        this.bList = new ArrayList<>();
        this.mList = new ArrayList<>();
        for (int i = 0; i < cancelWorkBeans.size(); i++) {
            bList.add(i, false);
        }
    }

    @NonNull
    @Override
    public ServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_cancel_work_item, parent, false);
        return new ServiceHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull ServiceHolder holder, int position) {
        holder.tv_service.setText(cancelWorkBeans.get(position).getServiceBaseName() + "");
        if (bList.get(position)) {//选中了
            holder.iv_select.setImageResource(R.mipmap.x3_bottom_select);
        } else {
            holder.iv_select.setImageResource(R.mipmap.x3_bottom_select_normal);
        }
        // The last row hides its divider but keeps its space, since it uses INVISIBLE.
        if (position == cancelWorkBeans.size() - 1) {
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            // Rebuilt on each tap from all the flags, not only the tapped one.
            mList.clear();
            for (int i = 0; i < bList.size(); i++) {
                // The flag is replaced by removing it and inserting at the same index, which keeps
                // bList aligned with cancelWorkBeans; flags [false, true] and a tap on row 0 give
                // [true, true] and both beans selected.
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
            // Redraws every row rather than only the tapped one, so all check icons are read from
            // bList again.
            notifyDataSetChanged();
            if (iOnClick != null) {
                // isAllSelect compares counts, so it is true exactly when every flag is set.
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

        ImageView iv_select;
        View v_bottom;

        public ServiceHolder(View itemView) {
            super(itemView);
            tv_service = itemView.findViewById(R.id.tv_service);
            iv_select = itemView.findViewById(R.id.iv_select);
            v_bottom = itemView.findViewById(R.id.v_bottom);

        }
    }


}
