/*
 * Shows a list of QuotationProduct rows, each labelled with its productCategoryName, and passes
 * the tapped row's bean to an optional OnProductClickListener. The adapter works on the list
 * object given to its constructor. setData clears and refills that same object in place, so the
 * caller's list changes too, and then redraws every row.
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
import com.belvivia.mechanic_base.bean.quote.QuotationProduct;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class QuoteProductAdapter extends RecyclerView.Adapter<QuoteProductAdapter.QuoteHolder> {

    /**
     * This is held by reference, not copied, and setData calls clear on it, so the list passed in
     * must be non-null and mutable.
     */
    private List<QuotationProduct> mList;
    private Context mContext;
    OnProductClickListener listener;

    public QuoteProductAdapter(Context context, List<QuotationProduct> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Clearing comes before the empty check, so passing an empty list leaves zero rows instead of
     * keeping the old ones.
     */
    public void setData(List<QuotationProduct> list) {
        mList.clear();

        if (!X3StringUtils.isListEmpty(list))
            mList.addAll(list);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuoteHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_quote_product_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuoteHolder holder, int position) {
        QuotationProduct bean = mList.get(position);
        holder.tv_name.setText(bean.productCategoryName);

        // The listener is read when the tap happens, not at bind time, so calling setListener
        // after rows are drawn still takes effect. Each bind replaces the lambda, so a recycled
        // holder reports its current bean.
        holder.itemView.setOnClickListener(v -> {
            if (null != listener) listener.onClickProductListener(bean);
        });
    }

    public void setListener(OnProductClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // If isListEmpty reports the list empty, zero rows are shown.
        return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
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

    public interface OnProductClickListener {
        void onClickProductListener(QuotationProduct bean);
    }
}
