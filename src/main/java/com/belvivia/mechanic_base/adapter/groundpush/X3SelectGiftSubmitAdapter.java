/*
 * Lists gift-credit records for choosing which to use. Each row shows the operator name followed
 * by the formatted amount and currency unit, with the period text below. changeData swaps in the
 * list and re-reads the unit from preferences under "MoneyCode" (default "£") before a full
 * redraw. Every row uses the same layout and holder.
 */
package com.belvivia.mechanic_base.adapter.groundpush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.GiftBalanceBean;
import com.belvivia.mechanic_base.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

//选择礼物--使用
public class X3SelectGiftSubmitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<GiftBalanceBean.CreditPresentVoListBean> mList;
    private final int EMPTY_VIEW = 1;
    private int mEmptyType = 0;
    private String moneyUnit;
    public X3SelectGiftSubmitAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
        moneyUnit = (String) SpHelper.getData("MoneyCode", "£");
    }
    public void changeData(List<GiftBalanceBean.CreditPresentVoListBean> list, int selectMoneys){
        // Stores the list reference as given; getItemCount calls size() on it directly, so callers
        // pass an empty list rather than null when there is nothing to show.
        this.mList = list;
        moneyUnit = (String) SpHelper.getData("MoneyCode", "£");
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted, so any type reported by getItemViewType yields the same
        // record holder.
        return new AssistantHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.x3_adapter_gift_submit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AssistantHolder assistantHolder = (AssistantHolder) holder;
        GiftBalanceBean.CreditPresentVoListBean homeGetIMBean = mList.get(position);
        // Name and amount share one line, separated by a space; the amount is passed as a string
        // with the unit to the format resource.
        assistantHolder.visit_name_tv.setText(homeGetIMBean.getOperatorName() + " " + String.format(mContext.getString(R.string.x3_top_up_money), homeGetIMBean.getPresentMoney()+"", moneyUnit));
        assistantHolder.visit_date_tv.setText(homeGetIMBean.getPeriodDesc());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from mList, with no placeholder row when it is empty.
        return mList.size();
    }
    @Override
    public int getItemViewType(int position) {
        if (mEmptyType == EMPTY_VIEW){
            return EMPTY_VIEW;
        }else{
            return super.getItemViewType(position);
        }
    }

    class AssistantHolder extends RecyclerView.ViewHolder {
        private TextView visit_date_tv, visit_name_tv;
        public AssistantHolder(@NonNull View itemView) {
            super(itemView);
            visit_date_tv = itemView.findViewById(R.id.visit_date_tv);
            visit_name_tv = itemView.findViewById(R.id.visit_name_tv);
        }
    }
}
