/*
 * Lists VAT lines, one per taxable-amount entry. Each line is labelled as parts or labour VAT with
 * its rate shown as a percentage. The amount is formatted by QuoteHelper, with UserInfoHelper's
 * money unit placed before or after it according to isMoneyUnitFront.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.quote.QuoteAllDiscountDesBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * VAT 详情 List Item
 */
public class QuotePartLabourVatItemAdapter extends BaseAdapter {
    private List<QuoteAllDiscountDesBean.TaxableAmountListBean> mList = new ArrayList<>();
    private Context mContext;
    private final String money_code;

    /**
     * Starts with an empty list, so the adapter shows nothing until setData is called.
     */
    public QuotePartLabourVatItemAdapter(Context context) {
        mContext = context;
        money_code = (String) SpHelper.getData("MoneyCode", "£");
    }

    /**
     * Keeps the given list by reference, and a null list gives zero rows.
     */
    public void setData(List<QuoteAllDiscountDesBean.TaxableAmountListBean> list) {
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
        final QuoteAllDiscountDesBean.TaxableAmountListBean bean = mList.get(position);
        // A new row view is inflated on every call; convertView is not reused.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.x3_quote_part_labour_vat_item, parent, false);
        if (bean == null) {
            return convertView;
        }
        TextView tv_label = convertView.findViewById(R.id.tv_label);
        TextView tv_value = convertView.findViewById(R.id.tv_value);
        if (QuoteHelper.isMoneyUnitFront()) {
            tv_value.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(bean.vatPrice + ""));
        } else {
            tv_value.setText(QuoteHelper.getQuotePriceValue(bean.vatPrice + "") + UserInfoHelper.getInstance().getMoneyUnit());
        }
        // vatRate is a fraction that is multiplied by 100 before formatting, so 0.25 becomes 25.0
        // and is passed through addComma3 with a "%" appended. A type other than "parts" or "work"
        // leaves the label at its layout default.
        if ("parts".equals(bean.type)) {
            tv_label.setText("· " + X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_part_vat_label) + " @" + X3StringUtils.addComma3(bean.vatRate * 100 + "") + "%");
        } else if ("work".equals(bean.type)) {
            tv_label.setText("· " + X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_labour_vat_label) + " @" + X3StringUtils.addComma3(bean.vatRate * 100 + "") + "%");
        }
        return convertView;
    }
}
