/*
 * Lists gift-credit records showing operator name, amount with currency unit, period text and an
 * image loaded by Glide, or a single placeholder row when there are none. The mode is chosen by
 * mEmptyType: changeData sets it from whether the new list has items. getItemCount,
 * getItemViewType and onCreateViewHolder all read it to decide between one placeholder row and one
 * row per record.
 */
package com.belvivia.mechanic_base.adapter.groundpush;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.GiftBalanceBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class X3SelectGiftRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<GiftBalanceBean.CreditPresentVoListBean> mList;
    /**
     * View type of the placeholder row; record rows use the default type 0 from
     * super.getItemViewType.
     */
    private final int EMPTY_VIEW = 1;
    /**
     * Doubles as a count: when it equals EMPTY_VIEW (1), getItemCount returns it, so exactly one
     * placeholder row shows; 0 means rows come from mList.
     */
    private int mEmptyType = 0;
    private String moneyUnit;
    public X3SelectGiftRecordAdapter(Context context) {
        this.mContext = context;
        moneyUnit = (String) SpHelper.getData("MoneyCode", "£");
        mList = new ArrayList<>();
        // Starts in empty mode, so the placeholder shows until changeData supplies records.
        mEmptyType = EMPTY_VIEW;
    }
    public void changeData(List<GiftBalanceBean.CreditPresentVoListBean> littleAssistantBean){
        this.mList = littleAssistantBean;
        moneyUnit = (String) SpHelper.getData("MoneyCode", "£");
        // A null or empty list switches to empty mode; e.g. an empty list gives mEmptyType 1 and a
        // count of 1, while three records give mode 0 and a count of 3.
        if (mList != null && mList.size() > 0) {
            mEmptyType = 0;
        } else {
            mEmptyType = EMPTY_VIEW;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            return new EmptyHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.x3_empty_post_son_item, parent, false));
        }else{
            return new AssistantHolder(LayoutInflater.from(mContext)
                    .inflate(R.layout.x3_adapter_gift_record, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 0 means a record row, so the holder here is an AssistantHolder, matching what
        // onCreateViewHolder builds for that type.
        if(getItemViewType(position) == 0){
            AssistantHolder assistantHolder = (AssistantHolder) holder;
            GiftBalanceBean.CreditPresentVoListBean homeGetIMBean = mList.get(position);
            assistantHolder.visit_name_tv.setText(homeGetIMBean.getOperatorName());
            // presentMoney is turned into a string and passed with the unit to the format
            // resource.
            assistantHolder.visit_car_tv.setText(String.format(mContext.getString(R.string.x3_top_up_money), homeGetIMBean.getPresentMoney()+"", moneyUnit));
            assistantHolder.visit_date_tv.setText(homeGetIMBean.getPeriodDesc());
            // The stored path goes through X3StringUtils.getImageUrl before Glide loads it into
            // the rounded image view.
            Glide.with(mContext).load(X3StringUtils.getImageUrl(homeGetIMBean.getImgUrl())).into(assistantHolder.iv_icon_imgs);
        }else{
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            emptyHolder.tv_empty.setText(mContext.getString(R.string.x3_gift_no_record_jl)+"");
            // Clears any click listener the placeholder row may have.
            emptyHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // mList is checked again here, so a null list never reaches size() and the count falls
        // back to mEmptyType.
        return mList != null && mList.size() > 0 ? mList.size() : mEmptyType;
    }
    @Override
    public int getItemViewType(int position) {
        if (mEmptyType == EMPTY_VIEW){
            return EMPTY_VIEW;
        }else{
            return super.getItemViewType(position);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_empty;
        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_empty = itemView.findViewById(R.id.tv_empty);
        }
    }

    class AssistantHolder extends RecyclerView.ViewHolder {
        private TextView visit_date_tv, visit_name_tv, visit_car_tv;
        private RoundImageView iv_icon_imgs;
        public AssistantHolder(@NonNull View itemView) {
            super(itemView);
            visit_date_tv = itemView.findViewById(R.id.visit_date_tv);
            iv_icon_imgs = itemView.findViewById(R.id.iv_icon_imgs);
            visit_name_tv = itemView.findViewById(R.id.visit_name_tv);
            visit_car_tv = itemView.findViewById(R.id.visit_car_tv);
        }
    }

}
