/*
 * Shows selectable service items with name and price, and keeps a single selection through sList,
 * a Boolean list parallel to mList. changeServiceItem resets every flag to false and passes null
 * to the listener to signal that nothing is selected. A tap sets only the tapped index true,
 * reports that item and redraws all rows.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.MainSelectServiceBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3MainSelectServiceAdapter extends RecyclerView.Adapter<X3MainSelectServiceAdapter.MainSelectServiceHolder> {

    private Context mContext;
    private List<MainSelectServiceBean> mList;
    /**
     * Index i holds whether mList item i is selected; its size must match mList, which
     * changeServiceItem ensures.
     */
    private List<Boolean> sList;
    private String moneyCode;
    IOnSelectService iOnSelectService;

    public X3MainSelectServiceAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
        this.sList = new ArrayList<>();
    }

    public void changeServiceItem(List<MainSelectServiceBean> mList) {
        this.mList = mList;
        //初始化选中状态
        sList.clear();
        // The list passed in must be non-null, because its size is read here.
        for (int i = 0; i < mList.size(); i++) {
            sList.add(false);
        }
        if (iOnSelectService != null) {
            // Null tells the listener that the previous selection no longer applies.
            iOnSelectService.iOnSelectServiceItem(null);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MainSelectServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainSelectServiceHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_main_select_service_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainSelectServiceHolder holder, int position) {
        // Read on each bind, so a change to the stored currency symbol shows on the next redraw;
        // "£" is used when none is stored.
        moneyCode = (String) SpHelper.getData("MoneyCode", "£");
        if (sList.get(position)) {
            holder.tv_charge.setTextColor(Color.parseColor("#0077ff"));
            holder.tv_name.setTextColor(Color.parseColor("#0077ff"));
            holder.ll_item.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_main_select_item_shape));
        }else {
            holder.tv_charge.setTextColor(Color.parseColor("#333333"));
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
            holder.ll_item.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_add_new_service_item));
        }
        holder.tv_name.setText(mList.get(position).name);
        // The price text is the symbol followed by formatDouble's output for charge.
        holder.tv_charge.setText(moneyCode +X3StringUtils.formatDouble(mList.get(position).charge));

        holder.ll_item.setOnClickListener(v -> {
            // Replacing each slot in place keeps the size and leaves only the tapped index true;
            // tapping index 1 of 3 gives [false, true, false].
            for (int i = 0; i < sList.size(); i++) {
                sList.remove(i);
                sList.add(i, i == position);
            }
            if (iOnSelectService != null) {
                iOnSelectService.iOnSelectServiceItem(mList.get(position));
            }
            // Every row is redrawn because the previously selected row, wherever it is, must lose
            // its highlight.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnSelectService {
        void iOnSelectServiceItem(MainSelectServiceBean mainSelectServiceBean);
    }

    public void setiOnSelectService(IOnSelectService iOnSelectService) {
        this.iOnSelectService = iOnSelectService;
    }

    class MainSelectServiceHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item;
        TextView tv_name;
        TextView tv_charge;

        public MainSelectServiceHolder(@NonNull View itemView) {
            super(itemView);
            ll_item = itemView.findViewById(R.id.ll_item);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_charge = itemView.findViewById(R.id.tv_charge);
        }
    }

}
