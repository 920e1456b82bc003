/*
 * Renders each parts or labour entry of a quotation as one list row. A row shows the name, the
 * unit price with the currency unit placed before or after the amount, a quantity or task time,
 * and an optional remark and discount line. The constructor copies the given entries into the
 * adapter's own list once, so adding or removing items in the caller's list afterward does not
 * change the rows. Each getView call inflates a fresh row and attaches tap handlers. These
 * handlers pass the entry and its position to the single listener given through setListener. The
 * listener is read when a tap happens, so it can be set after the adapter is built.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.quote.PartSubItemBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;

import java.util.ArrayList;
import java.util.List;

public class QuoteTimeFitAdapter extends BaseAdapter {

    /**
     * Filled only in the constructor; getCount and getView both read from this list.
     */
    private List<QuotationInfo.PartsWorkInfo> workPartList = new ArrayList<>();
    private Context mContext;
    OnInnerPartsItemClickListener listener;

    private final String money_code;

    public QuoteTimeFitAdapter(Context mContext, List<QuotationInfo.PartsWorkInfo> projectScoreList) {
        this.mContext = mContext;
        workPartList.clear();
        money_code = (String) SpHelper.getData("MoneyCode", "\u00a3");
        // A null or empty list leaves the adapter with zero rows.
        if (!X3StringUtils.isListEmpty(projectScoreList)) {
            workPartList.addAll(projectScoreList);
        }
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
        // The position serves as the id, so an id names a slot in the list rather than a
        // particular entry.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuotationInfo.PartsWorkInfo bean = workPartList.get(position);
        // convertView is never reused: every call starts from the layout defaults, which is why
        // each visibility below is set in both branches.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_quote_time_fit_item, parent, false);
        // A null entry gets the unbound layout with no handlers attached.
        if (null == bean) {
            return view;
        }
        TextView tv_name = view.findViewById(R.id.tv_name);
        TextView tv_price = view.findViewById(R.id.tv_price);
        TextView tv_mark = view.findViewById(R.id.tv_mark);
        ImageView iv_del = view.findViewById(R.id.iv_del);
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        ImageView iv_discount = view.findViewById(R.id.iv_discount);
        LinearLayout ll_root = view.findViewById(R.id.ll_root);
        TextView tv_count = view.findViewById(R.id.tv_count);
        TextView tv_discount_info = view.findViewById(R.id.tv_discount_info);
        View v_discount_info_divider = view.findViewById(R.id.v_discount_info_divider);
        iv_discount.setVisibility(bean.discountStatus ? View.VISIBLE : View.GONE);
        iv_discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated quick taps on the discount icon are dropped here.
                if (X3Utils.isFastClickView(iv_discount)) {
                    return;
                }
                // Until setListener is called, taps do nothing.
                if (null != listener) {
                    listener.onClickDiscountListener(bean, position);
                }
            }
        });

        ll_root.setOnClickListener(v -> {
            if (X3Utils.isFastClickView(ll_root)) {
                return;
            }
            if (null != listener) {
                listener.onClickPartsListener(bean, position);
            }
        });
        iv_del.setOnClickListener(v -> {
            if (null != listener) {
                listener.onClickDelPartsListener(bean, position);
            }
        });

        // The discount line appears only when discounts are on and the rate is positive. For
        // DISCOUNT_PERCENT, the rate is a fraction shown times 100, so 0.15 becomes "15%". For any
        // other type, the rate is an amount formatted as a price.
        if (bean.discountStatus && bean.discountRate > 0) {
            //修改配件、工时折扣显示
            tv_discount_info.setVisibility(View.VISIBLE);
            v_discount_info_divider.setVisibility(View.VISIBLE);
            if ("DISCOUNT_PERCENT".equals(bean.discountType)) {
                tv_discount_info.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_discount_reduce) + ": " + X3StringUtils.formatDoubleSmart(bean.discountRate * 100) + "%");
            } else {
                // The currency unit goes before or after the amount depending on
                // QuoteHelper.isMoneyUnitFront. The same rule is used for the unit price below.
                if (QuoteHelper.isMoneyUnitFront()) {
                    tv_discount_info.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_discount_reduce) + ": " + UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(bean.discountRate));
                } else {
                    tv_discount_info.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_discount_reduce) + ": " + QuoteHelper.getQuotePriceValue(bean.discountRate) + UserInfoHelper.getInstance().getMoneyUnit());
                }
            }
        } else {
            tv_discount_info.setVisibility(View.GONE);
            v_discount_info_divider.setVisibility(View.GONE);
        }
        if (QuoteHelper.isMoneyUnitFront()) {
            tv_price.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_quote_unit_price) + ": " + UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(bean.unitCost));
        } else {
            tv_price.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_quote_unit_price) + ": " + QuoteHelper.getQuotePriceValue(bean.unitCost) + UserInfoHelper.getInstance().getMoneyUnit());
        }

        if (X3StringUtils.isEmpty(bean.remark)) {
            tv_mark.setVisibility(View.GONE);
        } else {
            tv_mark.setVisibility(View.VISIBLE);
            tv_mark.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_service_test_remark) + ": " + bean.remark);
        }
        // An empty workType marks a parts row, which counts partsAmount and uses the parts icon.
        // Any other value marks a labour row, which shows "work label: workType" and counts
        // taskTime.
        if (X3StringUtils.isEmpty(bean.workType)) {
            tv_count.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_quote_count_label) + ": " + QuoteHelper.changeDecSeparator(bean.partsAmount + ""));
            iv_icon.setImageResource(R.mipmap.x3_quote_parts);
            // For parts, the first column's field value is preferred over bean.name when columns
            // exist.
            if (!X3StringUtils.isListEmpty(bean.getColumnList())) {
                // If reading the first column throws, the error is only printed, and tv_name keeps
                // its layout text.
                try {
                    tv_name.setText((bean.getColumnList().get(0)).getFieldValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                tv_name.setText(bean.name);
            }
        } else {
            iv_icon.setImageResource(R.mipmap.x3_quote_labor);
            tv_name.setText(mContext.getString(R.string.x3_quote_work_label) + ":   " + bean.workType);
            tv_count.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_quote_count_label) + ": " + QuoteHelper.changeDecSeparator(bean.taskTime + ""));
        }
        return view;
    }

    public void setListener(OnInnerPartsItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the tapped entry and its index in the adapter's list.
     */
    public interface OnInnerPartsItemClickListener {
        // 修改配件信息
        void onClickPartsListener(QuotationInfo.PartsWorkInfo bean, int i);

        //删除配件信息
        void onClickDelPartsListener(QuotationInfo.PartsWorkInfo bean, int i);

        //设置配件折扣信息
        void onClickDiscountListener(QuotationInfo.PartsWorkInfo bean, int i);
    }
}
