/*
 * Lists discount entries as single lines of the form "reason: amount", with a delete icon on each.
 * Taps on the icon are passed to OnInnerDiscountItemClickListener along with the entry and its
 * position. setData swaps in a new list and refreshes the rows. The currency symbol comes from the
 * stored "MoneyCode" value, falling back to "£".
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠 子 Item
 */
public class QuoteDiscountItemAdapter extends BaseAdapter {
    /**
     * Keeps the caller's list by reference rather than copying it, and a null list gives zero
     * rows.
     */
    private List<QuotationInfo.PreferentialBean> mList = new ArrayList<>();
    private Context mContext;
    private final String money_code;
    OnInnerDiscountItemClickListener listener;

    public QuoteDiscountItemAdapter(Context context, List<QuotationInfo.PreferentialBean> list) {
        mContext = context;
        // The currency symbol is read once at construction, so a later change to the stored value
        // applies only to new adapters.
        money_code = (String) SpHelper.getData("MoneyCode", "£");
        mList = list;
    }

    public void setData(List<QuotationInfo.PreferentialBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final QuotationInfo.PreferentialBean bean = mList.get(position);
        // A new row view is inflated on every call, so each delete listener binds to exactly one
        // entry.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.x3_quote_discount_item, parent, false);
        if (bean == null) {
            return convertView;
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        ImageView iv_del = convertView.findViewById(R.id.iv_del);
        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickDelDiscountListener(bean, position);
                }
            }
        });
        // In right-to-left layouts the raw preferential value follows the symbol and the minus
        // sign goes at the end. Left-to-right layouts format the amount through getQuotePriceValue
        // and put the symbol before or after it depending on isMoneyUnitFront, for example
        // "Loyalty:  -£" followed by the formatted amount.
        if (LanguageUtiles.isRtl()) {
            tv_name.setText(bean.reason + ":  " + money_code + bean.preferential + "-");
        } else {
            if (QuoteHelper.isMoneyUnitFront()) {
                tv_name.setText(bean.reason + ":  -" + money_code + QuoteHelper.getQuotePriceValue(bean.preferential));
            } else {
                tv_name.setText(bean.reason + ":  -" + QuoteHelper.getQuotePriceValue(bean.preferential) + money_code);
            }
        }
        return convertView;
    }

    public void setListener(OnInnerDiscountItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnInnerDiscountItemClickListener {
        void onClickDelDiscountListener(QuotationInfo.PreferentialBean entity, int position);
    }
}
