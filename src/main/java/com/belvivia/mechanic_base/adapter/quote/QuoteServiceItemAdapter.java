/*
 * Shows service rows with a selected or normal icon and lets a tap toggle each bean's isSelected
 * flag. A tap also keeps selectList, the string ids of the selected beans, in step with those
 * flags. After each toggle it redraws every row and hands the listener the whole selectList, the
 * same list object each time. setData replaces the rows only for a non-empty list and rebuilds
 * selectList from the incoming flags.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.quote.QuotationServiceInfoBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QuoteServiceItemAdapter extends RecyclerView.Adapter<QuoteServiceItemAdapter.QuoteHolder> {

    private List<QuotationServiceInfoBean> mList;
    /**
     * Holds ids as strings, e.g. id 7 is stored as "7", each at most once. setData rebuilds it
     * from the new list.
     */
    private List<String> selectList = new ArrayList<>();
    private Context mContext;
    OnServiceClickListener listener;

    public QuoteServiceItemAdapter(Context context, List<QuotationServiceInfoBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * An empty list is ignored entirely, so the old rows and selection stay. Example: beans id 3
     * (selected) and id 5 (not selected) leave selectList as ["3"].
     */
    public void setData(List<QuotationServiceInfoBean> list) {
        if (!X3StringUtils.isListEmpty(list)) {
            mList.clear();
            mList.addAll(list);
            selectList.clear();
            for (QuotationServiceInfoBean b : mList) {
                // The contains check keeps an id from being added twice when two beans share it.
                if (b.isSelected && !selectList.contains(b.id + "")) selectList.add(b.id + "");
            }
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuoteHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_quote_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuoteHolder holder, int position) {
        QuotationServiceInfoBean bean = mList.get(position);
        holder.tv_name.setText(bean.name);
        holder.iv_icon.setImageResource(bean.isSelected ? R.mipmap.x3_quote_product_selected_icon : R.mipmap.x3_quote_product_normal_icon);

        holder.itemView.setOnClickListener(v -> {
            // The flag is changed on the bean itself, so the selection lives in the list items and
            // survives rebinding. The icon in this row is drawn from that flag.
            bean.isSelected = !bean.isSelected;
            if (bean.isSelected) {
                if (!selectList.contains(bean.id + "")) selectList.add(bean.id + "");
            } else {
                // remove(Object) matches by String equality. Example: tapping id 7 twice first
                // adds "7" and then removes it.
                if (selectList.contains(bean.id + "")) selectList.remove(bean.id + "");
            }
            // A full redraw is what refreshes the tapped row's icon.
            notifyDataSetChanged();
            // The listener receives the live selectList, not a copy, so later taps change a list
            // it may still hold.
            if (null != listener) listener.onClickServiceListener(selectList);
        });
    }

    public void setListener(OnServiceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // mList must be non-null, because there is no null guard here.
        return mList.size();
    }

    class QuoteHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        View v_divider;
        ImageView iv_icon;

        public QuoteHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            v_divider = itemView.findViewById(R.id.v_divider);
            iv_icon = itemView.findViewById(R.id.iv_icon);
        }
    }

    public interface OnServiceClickListener {
        void onClickServiceListener(List<String> result);
    }
}
