/*
 * Shows one row per amount string, formatted with a currency unit read from preferences under
 * "MoneyCode" (default "£"). It tracks a single selected row in a parallel list of flags.
 * changeSelect loads the amounts and clears every flag; a tap marks only the tapped row and
 * reports its amount to the listener.
 */
package com.belvivia.mechanic_base.adapter.groundpush;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class X3SelectGiftBalanceAdapter extends RecyclerView.Adapter<X3SelectGiftBalanceAdapter.SelectBrandHolder> {
    private Context mContext;
    private List<String> mList;
    /**
     * Parallel to mList by index, with true only at the selected row; changeSelect sizes it to
     * match, so binding relies on both lists having the same length.
     */
    private List<Boolean> bList;
    IOnClickSelect iOnClickSelect;
    private String moneyUnit;
    public X3SelectGiftBalanceAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
        bList = new ArrayList<>();
        moneyUnit = (String) SpHelper.getData("MoneyCode", "£");
    }
    public void changeSelect(List<String> list){
        this.mList = list;
        bList.clear();
        // Re-reads the unit so a currency saved since construction shows with the new data.
        this.moneyUnit = (String) SpHelper.getData("MoneyCode", "£");
        for(int i = 0; i < list.size(); i++){
            bList.add(i, false);
        }
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public SelectBrandHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectBrandHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.x3_gift_balance_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectBrandHolder holder, int position) {
        String selectMoney = mList.get(position);
        // The string resource takes the amount first and the unit second as its format arguments.
        holder.select_money_tv.setText(String.format(mContext.getString(R.string.x3_gift_money_custom_right_tv), selectMoney, moneyUnit));

        holder.select_money_tv.setTextColor(bList.get(position) ? Color.parseColor("#0077ff") : Color.parseColor("#666666"));

        holder.select_money_tv.setBackground(bList.get(position) ? mContext.getDrawable(R.drawable.x3_shape_idea_select_item) : mContext.getDrawable(R.drawable.x3_shape_idea_unselect_item));

        holder.itemView.setOnClickListener(view -> {
            // Rewrites each flag in place so only the index equal to this row's bound position is
            // true; e.g. with three rows, a tap on row 1 gives false, true, false.
            for(int i = 0; i < bList.size(); i++){
                bList.remove(i);
                bList.add(i, i == position);
            }
            notifyDataSetChanged();
            if(iOnClickSelect != null){
                // After the loop the tapped flag is always true, so the listener receives true
                // together with the amount.
                iOnClickSelect.iOnClickSelectBrand(selectMoney, bList.get(position));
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

    class SelectBrandHolder extends RecyclerView.ViewHolder {
        TextView select_money_tv;
        public SelectBrandHolder(@NonNull View itemView) {
            super(itemView);
            select_money_tv = itemView.findViewById(R.id.select_money_tv);
        }
    }

    public interface IOnClickSelect {
        void iOnClickSelectBrand(String selectMoney, boolean isSelect);
    }

}
