/*
 * A BaseAdapter that draws each PartsWorkInfo either as a work line or as a parts line, depending
 * on workType. A non-empty workType gives a work label plus the type, priced as unit cost × task
 * time. Otherwise the line shows the first column value or the name, an optional remark, and unit
 * cost × parts amount. Info-area taps reach the listener only for parts lines. Delete taps reach
 * it for both kinds, with isParts true for parts lines. Both kinds of tap are filtered through
 * X3Utils.isFastClickView.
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
import com.belvivia.mechanic_base.bean.quote.PartSubItemBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;

import java.util.ArrayList;
import java.util.List;

public class QuoteShopPartsInnerAdapter extends BaseAdapter {

    /**
     * The constructor copies the given list into this one, so later changes to the caller's list
     * are not seen. A null or empty list gives zero rows.
     */
    private List<QuotationInfo.PartsWorkInfo> workPartList = new ArrayList<>();
    private Context mContext;
    OnPartsClickListener listener;

    public QuoteShopPartsInnerAdapter(Context context, List<QuotationInfo.PartsWorkInfo> projectScoreList) {
        this.mContext = context;

        workPartList.clear();
        if (!X3StringUtils.isListEmpty(projectScoreList)) workPartList.addAll(projectScoreList);
    }

    @Override
    public int getCount() {
        return workPartList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuotationInfo.PartsWorkInfo bean = workPartList.get(position);
        // A fresh view is inflated on every call instead of reusing convertView. As a result, no
        // visibility or listener state from an earlier row carries over.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.x3_quote_shop_parts_inner_item, parent, false);

        // A null entry gets the bare inflated layout, with no text and no click handlers.
        if (null == bean) return itemView;

        TextView tv_name = itemView.findViewById(R.id.tv_name);
        TextView tv_price = itemView.findViewById(R.id.tv_price);
        TextView tv_mark = itemView.findViewById(R.id.tv_mark);
        TextView tv_origin_price = itemView.findViewById(R.id.tv_origin_price);
        View v_divider = itemView.findViewById(R.id.v_divider);
        View v_bottom = itemView.findViewById(R.id.v_bottom);
        ImageView iv_del = itemView.findViewById(R.id.iv_del);
        View rll_info = itemView.findViewById(R.id.rll_info);

        // INVISIBLE keeps the first row's divider space while hiding it, whereas later rows show
        // the divider.
        v_divider.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        tv_origin_price.setVisibility(View.GONE);

        // A non-empty workType is what marks a work line. The remark view is left as inflated for
        // work lines.
        if (!X3StringUtils.isEmpty(bean.workType)) {
            tv_name.setText(mContext.getString(R.string.x3_quote_work_label) + "： " + bean.workType);

            // The price text is the formatted unitCost, then "×", then taskTime. setPreUnit
            // receives the string and the two size values as given.
            X3StringUtils.setPreUnit(tv_price, QuoteHelper.getQuotePriceValue(bean.unitCost + "") + "×" + bean.taskTime, 12, 16);
        } else {
            if (X3StringUtils.isEmpty(bean.remark)) {
                tv_mark.setVisibility(View.GONE);
            } else {
                tv_mark.setVisibility(View.VISIBLE);
                tv_mark.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_service_test_remark) + ": " + bean.remark);
            }

            // The first column's field value takes precedence over name when the column list is
            // non-empty.
            if (!X3StringUtils.isListEmpty(bean.getColumnList())) {
                tv_name.setText(X3StringUtils.getNoNUllStr((bean.getColumnList().get(0)).getFieldValue()));
            } else {
                tv_name.setText(bean.name);
            }
            X3StringUtils.setPreUnit(tv_price, QuoteHelper.getQuotePriceValue(bean.unitCost + "") + "×" + bean.partsAmount, 12, 16);
        }

        // Only the last row hides v_bottom. For example, with 3 entries, positions 0 and 1 show it
        // and position 2 hides it.
        if (position == workPartList.size() - 1) {
            v_bottom.setVisibility(View.GONE);
        } else {
            v_bottom.setVisibility(View.VISIBLE);
        }

        rll_info.setOnClickListener(v -> {
            // All three conditions must hold. Because workType must be empty, work lines never
            // report info taps.
            if (null != listener && !X3Utils.isFastClickView(rll_info) && X3StringUtils.isEmpty(bean.workType)) {
                listener.onClickPartsListener(bean, position);
            }
        });

        iv_del.setOnClickListener(v -> {
            if (null != listener && !X3Utils.isFastClickView(iv_del)) {
                // isParts is true exactly when workType is empty, matching the parts/work split
                // used for display. The index is the position in this nested list.
                listener.onClickDelListener(bean, position, X3StringUtils.isEmpty(bean.workType));
            }
        });
        return itemView;
    }

    public void setListener(OnPartsClickListener listener) {
        this.listener = listener;
    }

    public interface OnPartsClickListener {
        void onClickPartsListener(QuotationInfo.PartsWorkInfo bean, int position);

        void onClickDelListener(QuotationInfo.PartsWorkInfo bean, int index, boolean isParts);
    }
}
