/*
 * Renders each parts entry as a row showing its unit price, a struck-through original price when
 * discounted, a stack of field/value lines and a quantity stepper. Quantity changes from the plus
 * and minus icons or from typing are written into the row's bean. opPartsList then merges that
 * bean into the parts list of QuoteHelper's shared tmpCurrentOpBean, recomputes the parts total
 * and the overall price, and posts an EventBus event. The registered OnPartsClickListener receives
 * row taps and search-icon taps.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.quote.PartSubItemBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAddPartsWorkBean;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.quote.PartsLabourHelper;
import com.belvivia.mechanic_base.utils.quote.PartsLayoutHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 品牌配件
 */
public class QuoteBrandPartsInnerNewAdapter extends BaseAdapter {

    /**
     * Holds its own ArrayList filled once in the constructor, so later adds or removes on the
     * caller's list do not change what this adapter shows.
     */
    private List<QuotationInfo.PartsWorkInfo> workPartList = new ArrayList<>();
    private Context mContext;

    /**
     * An empty input list leaves the adapter with zero rows.
     */
    public QuoteBrandPartsInnerNewAdapter(Context context, List<QuotationInfo.PartsWorkInfo> projectScoreList) {
        mContext = context;
        workPartList.clear();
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
        // Rows are not exposed through getItem; getView reads workPartList directly by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * When the listener is null, row and search taps do nothing.
     */
    OnPartsClickListener listener;
    List<String> snList;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final QuotationInfo.PartsWorkInfo bean = workPartList.get(position);
        final List<PartSubItemBean> subList = bean.getColumnList();
        // A new row view is inflated on every call and convertView is not reused, so the watcher
        // and click listeners attached below never pile up on a recycled EditText.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.x3_item_quote_parts_content, parent, false);
        if (bean == null) {
            return convertView;
        }
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_price = convertView.findViewById(R.id.tv_price);
        ImageView iv_reduce = convertView.findViewById(R.id.iv_reduce);
        ImageView iv_plus = convertView.findViewById(R.id.iv_plus);
        EditText ed_count = convertView.findViewById(R.id.ed_count);
        TextView tv_origin_price = convertView.findViewById(R.id.tv_origin_price);

        tv_name.setVisibility(View.GONE);
        // The original price is shown only for a discounted entry whose original cost differs from
        // its unit cost. For example, 20 against 15 shows a struck-through 20, while 15 against 15
        // hides it.
        if (bean.isDiscountStatus()) {
            tv_origin_price.setVisibility(View.VISIBLE);
            X3StringUtils.setPreUnit(tv_origin_price, X3StringUtils.addComma2(bean.getOriginalUnitCost() + "") + "", 10, 12);
            if (bean.getOriginalUnitCost() != bean.getUnitCost()) {
                // Strike-through is ORed into the existing paint flags so other flags on the view
                // are kept.
                tv_origin_price.setPaintFlags(tv_origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tv_origin_price.setVisibility(View.GONE);
            }
        } else {
            tv_origin_price.setVisibility(View.GONE);
        }
        convertView.findViewById(R.id.v_divider);
        View v_divider_b = convertView.findViewById(R.id.v_divider_b);
        View rll_info = convertView.findViewById(R.id.rll_info);

        LinearLayout ll_sub_content = convertView.findViewById(R.id.ll_sub_content);
        ll_sub_content.removeAllViews();
        // Only the last row hides its bottom divider; with 3 rows, that is position 2.
        v_divider_b.setVisibility(position == workPartList.size() - 1 ? View.GONE : View.VISIBLE);

        if (!X3StringUtils.isListEmpty(subList)) {
            for (int i = 0; i < subList.size(); i++) {
                final PartSubItemBean subItemBean = subList.get(i);
                View subView = PartsLayoutHelper.getInstance().getPartsListSubItemView();
                final TextView tv_label = subView.findViewById(R.id.tv_label);
                TextView tv_value = subView.findViewById(R.id.tv_value);
                ImageView iv_search = subView.findViewById(R.id.iv_search);

                tv_label.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldName() + ": "));
                // 第一项突出显示，且不显示标签
                if (i == 0) {
                    tv_label.setTextColor(Color.parseColor("#313340"));
                    tv_value.setTextColor(Color.parseColor("#313340"));
                    tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv_label.setVisibility(View.GONE);
                }
                if (!X3StringUtils.isEmpty(subItemBean.getFieldLedValue())) {
                    // A highlighted value takes priority over the plain value. Its <em> markers
                    // become blue font tags, so "ab<em>cd</em>" renders with "cd" in blue.
                    String ledValue = subItemBean.getFieldLedValue().replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>", "</font>");
                    // The fromHtml overload with a flags argument exists only from API 24 (N);
                    // older devices use the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv_value.setText(Html.fromHtml(ledValue, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        tv_value.setText(Html.fromHtml(ledValue));
                    }
                } else {
                    if (X3StringUtils.isEmpty(subItemBean.getFieldValue())) {
                        // A missing plain value shows PartsLabourHelper's placeholder instead of
                        // an empty field.
                        tv_value.setText(PartsLabourHelper.kvDefaultHolder);
                    } else {
                        tv_value.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldValue()));
                    }
                }
                iv_search.setVisibility(subItemBean.isQuickSearch() ? View.VISIBLE : View.GONE);
                // The search tap reports both the parent entry and the specific sub-item that was
                // tapped.
                iv_search.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClickPartSearchListener(bean, subItemBean);
                        }
                    }
                });
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = X3ScreenUtils.dipToPx(5, mContext);
                ll_sub_content.addView(subView, lp);
            }
        }

        // A quantity of zero or less hides the minus icon and the count field with INVISIBLE
        // rather than GONE, so they keep their space and the plus icon does not shift.
        if (bean.getPartsAmount() > 0) {
            iv_reduce.setVisibility(View.VISIBLE);
            ed_count.setVisibility(View.VISIBLE);
            ed_count.setText(X3StringUtils.addComma(bean.getPartsAmount() + ""));
        } else {
            iv_reduce.setVisibility(View.INVISIBLE);
            ed_count.setVisibility(View.INVISIBLE);
        }

        // Attached after the initial setText, so filling the field above does not write back into
        // the bean or call opPartsList. Typed text that cannot be parsed counts as 0, and the
        // value is clamped to the range 0 to 1000. Typing 1500 stores 1000, shows a toast and
        // rewrites the field.
        ed_count.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                double count = 0;
                try {
                    count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString()));
                } catch (Exception e) {
                }
                if (count < 0) {
                    count = 0;
                } else if (count > 1000) {
                    count = 1000;
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_quote_max_range));
                    ed_count.setText(X3StringUtils.addComma2("1000.00"));
                }
                bean.setPartsAmount(count);
                opPartsList(false, bean);
            }
        });
        // Adds one to whatever the field currently holds, so an empty or hidden field becomes 1.
        // This path has no upper clamp.
        iv_plus.setOnClickListener(view -> {
            iv_reduce.setVisibility(View.VISIBLE);
            ed_count.setVisibility(View.VISIBLE);
            double count = 0;
            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            count = count + 1;
            bean.setPartsAmount(count);
            // This setText also fires the text watcher above, which parses the field again and
            // updates the bean.
            ed_count.setText(X3StringUtils.addComma(bean.getPartsAmount() + ""));
            opPartsList(false, bean);
        });
        // Subtracts one and floors the result at zero. Reaching zero hides the stepper again, and
        // opPartsList then drops the entry from the shared list.
        iv_reduce.setOnClickListener(view -> {
            double count = 0;
            try {
                count = Double.parseDouble(X3StringUtils.compStr(ed_count.getText().toString()));
            } catch (Exception e) {
            }
            count = count - 1;
            if (count < 0) {
                count = 0;
            }
            bean.setPartsAmount(count);
            if (count <= 0) {
                iv_reduce.setVisibility(View.INVISIBLE);
                ed_count.setVisibility(View.INVISIBLE);
            }
            ed_count.setText(X3StringUtils.addComma(bean.getPartsAmount() + ""));
            opPartsList(true, bean);
        });
        X3StringUtils.setPreUnit(tv_price, X3StringUtils.addComma2(bean.getUnitCost() + "") + "", 12, 14);
        // Row taps are forwarded only when a listener is set, and rapid repeat taps are dropped by
        // X3Utils.isFastClickView.
        rll_info.setOnClickListener(view -> {
            if (listener != null) {
                if (X3Utils.isFastClickView(rll_info)) {
                    return;
                }
                listener.onClickPartsListener(bean);
            }
        });
        return convertView;
    }

    public void setListener(OnPartsClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps QuoteHelper's shared tmpCurrentOpBean in step with the edited bean. Entries are
     * matched by uniqueId, and because the loop does not break, the last match wins. A matched
     * entry is removed and, if its quantity is still above zero, put back at the same index with a
     * fresh totalPrice, which keeps the list order. A quantity of zero removes it. An unmatched
     * entry is appended only when its quantity is positive.
     */
    private void opPartsList(boolean isPlus, QuotationInfo.PartsWorkInfo bean) {
        QuotationInfo.ReceivePriceDetailVoListBean tmpCurrentOpBean = QuoteHelper.getInstance().tmpCurrentOpBean;
        List<QuotationInfo.PartsWorkInfo> partsList = tmpCurrentOpBean.quotationPartsInfoVOList;
        if (!X3StringUtils.isListEmpty(partsList)) { //先遍历是否存在，若存在需要替换删除旧的数据，若不存在数量大于0则为新添加配件，否则什么都不需要做
            int tmpIndex = -1;
            for (int i = 0; i < partsList.size(); i++) {
                QuotationInfo.PartsWorkInfo in = partsList.get(i);
                if (in.getUniqueId() == bean.getUniqueId()) {
                    tmpIndex = i;
                }
            }
            if (tmpIndex != -1) {
                tmpCurrentOpBean.quotationPartsInfoVOList.remove(tmpIndex);
                if (bean.getPartsAmount() > 0) {
                    bean.setTotalPrice(bean.getUnitCost() * bean.getPartsAmount());
                    //重新添加
                    tmpCurrentOpBean.quotationPartsInfoVOList.add(tmpIndex, bean);
                }
            } else {
                if (bean.getPartsAmount() > 0) {
                    bean.setTotalPrice(bean.getUnitCost() * bean.getPartsAmount());
                    //添加
                    tmpCurrentOpBean.quotationPartsInfoVOList.add(bean);
                }
            }
        } else {
            // With no existing list, a new one is created only when there is a positive quantity
            // to add.
            if (bean.getPartsAmount() > 0) {
                bean.setTotalPrice(bean.getUnitCost() * bean.getPartsAmount());
                tmpCurrentOpBean.quotationPartsInfoVOList = new ArrayList<>();
                tmpCurrentOpBean.quotationPartsInfoVOList.add(bean);
            }
        }
        //更新报价配件总金额
        double partsPriceTotal = 0;
        // Example: unit cost 12.5 × quantity 2 gives totalPrice 25. With another entry at 10,
        // accessoriesPrice is 35. With manHoursPrice 40, price becomes 75.
        if (!X3StringUtils.isListEmpty(tmpCurrentOpBean.quotationPartsInfoVOList)) {
            for (QuotationInfo.PartsWorkInfo partsWorkInfo : tmpCurrentOpBean.quotationPartsInfoVOList) {
                partsPriceTotal += partsWorkInfo.totalPrice;
            }
        }
        tmpCurrentOpBean.accessoriesPrice = partsPriceTotal;
        tmpCurrentOpBean.price = tmpCurrentOpBean.accessoriesPrice + tmpCurrentOpBean.manHoursPrice;
        QuoteAddPartsWorkBean apw = new QuoteAddPartsWorkBean();
        apw.type = PartsLabourHelper.Guess_You_Like_Tab;
        // Posts a QuoteAddPartsWorkBean typed Guess_You_Like_Tab so EventBus subscribers can
        // refresh their totals.
        EventBus.getDefault().post(apw);
    }

    public interface OnPartsClickListener {
        void onClickPartsListener(QuotationInfo.PartsWorkInfo workInfo);

        void onClickPartSearchListener(QuotationInfo.PartsWorkInfo workInfo, PartSubItemBean kvBean);
    }
}
