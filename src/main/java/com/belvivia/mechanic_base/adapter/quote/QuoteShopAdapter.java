/*
 * Shows one row per QuotePartsBean with its brand name, a price with a currency symbol, and a
 * nested SimpleListView of its parts and work lines built by QuoteShopPartsInnerAdapter. Taps and
 * deletes in the nested list are relayed to this adapter's listener, which is read at the moment
 * of each event. The currency symbol is read once from SpHelper when the adapter is built. setData
 * copies rows into a list the adapter owns.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuotePartsBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.belvivia.mechanic_base.widget.SimpleListView;

import java.util.ArrayList;
import java.util.List;

public class QuoteShopAdapter extends RecyclerView.Adapter<QuoteShopAdapter.QuoteHolder> {

    private List<QuotePartsBean> mList;
    private Context mContext;
    OnPartsClickListener listener;
    public boolean ifServiceListItemAddStaff;
    /**
     * This is fixed at construction, so a currency change saved later only shows in a newly built
     * adapter.
     */
    private final String money_code;

    public QuoteShopAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
        // The stored value is cast to String. The default is used when SpHelper has nothing saved
        // under the key.
        money_code = (String) SpHelper.getData("MoneyCode", "\u00a3");
    }

    /**
     * An empty list is ignored and the old rows stay. Otherwise the rows are copied into the
     * adapter's own list, so the caller's list is left untouched.
     */
    public void setData(List<QuotePartsBean> list) {
        if (!X3StringUtils.isListEmpty(list)) {
            mList.clear();

            mList.addAll(list);

            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuoteHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_quote_shop_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuoteHolder holder, int position) {
        QuotePartsBean bean = mList.get(position);
        // Only row 0 gets the count suffix. Example: brand "X" with 3 parts shows "X*3" at row 0
        // but plain "X" at any other row. A missing parts list shows "X*0".
        if (position == 0) {
            holder.tv_brand_name.setText(bean.brandName + "*" + (X3StringUtils.isListEmpty(bean.partsInfoList) ? 0 : bean.partsInfoList.size()));
        } else {
            holder.tv_brand_name.setText(bean.brandName);
        }

        // The symbol goes before or after the formatted price depending on isMoneyUnitFront. With
        // symbol S and value V, the text is either SV or VS.
        if (QuoteHelper.isMoneyUnitFront()) {
            holder.tv_price.setText(money_code + QuoteHelper.getQuotePriceValue(bean.price));
        } else {
            holder.tv_price.setText(QuoteHelper.getQuotePriceValue(bean.price) + money_code);
        }

        holder.slv_brand_parts.setVisibility(X3StringUtils.isListEmpty(bean.partsInfoList) ? View.GONE : View.VISIBLE);
        // The early return skips building a nested adapter, so a recycled holder keeps its
        // previous nested adapter, which is then hidden.
        if (X3StringUtils.isListEmpty(bean.partsInfoList)) return;

        // The parts are copied here, and the inner adapter copies them again. Changes to
        // bean.partsInfoList after binding only show once the row is bound again.
        List<QuotationInfo.PartsWorkInfo> workPartList = new ArrayList<>(bean.partsInfoList);

        // A new inner adapter is created on every bind. It is wired to this adapter's listener
        // through an anonymous relay.
        QuoteShopPartsInnerAdapter adapter = new QuoteShopPartsInnerAdapter(mContext, workPartList);
        adapter.setListener(new QuoteShopPartsInnerAdapter.OnPartsClickListener() {
            @Override
            public void onClickPartsListener(QuotationInfo.PartsWorkInfo bean, int position) {
                // The position passed on is the index inside the nested list, not this adapter's
                // row. The outer row is not passed at all.
                if (null != listener) listener.onClickPartsListener(bean, position);
            }

            @Override
            public void onClickDelListener(QuotationInfo.PartsWorkInfo bean, int index, boolean isParts) {
                if (null != listener) listener.onClickDelListener(bean, index, isParts);
            }
        });
        holder.slv_brand_parts.setAdapter(adapter);
    }

    public void setListener(OnPartsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class QuoteHolder extends RecyclerView.ViewHolder {
        TextView tv_brand_name;
        TextView tv_price;
        SimpleListView slv_brand_parts;

        public QuoteHolder(@NonNull View itemView) {
            super(itemView);
            tv_brand_name = itemView.findViewById(R.id.tv_name);
            slv_brand_parts = itemView.findViewById(R.id.slv_brand_parts);
            tv_price = itemView.findViewById(R.id.tv_price);
        }
    }

    public interface OnPartsClickListener {
        void onClickPartsListener(QuotationInfo.PartsWorkInfo bean, int position);

        void onClickDelListener(QuotationInfo.PartsWorkInfo bean, int index, boolean isParts);
    }
}
