/*
 * Shows a list of quotable parts as RecyclerView rows, each with a unit price, an optional
 * VAT-inclusive price, attribute sub-rows and a quantity stepper with an editable count. A
 * quantity change from the plus or minus button, from typing or from the count field losing focus
 * is capped at 1000 and written to the row's bean. opPartsList then merges that bean into the
 * parts list of the operation held in QuoteHelper's shared tmpCurrentOpBean and recomputes that
 * operation's totals. After each merge it posts EventBus events. The plus, minus and focus-loss
 * paths also call the OnPartsClickListener.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.quote.PartSubItemBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAddPartsWorkBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAllChangeBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.quote.PartsLabourHelper;
import com.belvivia.mechanic_base.utils.quote.PartsLayoutHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.kproduce.roundcorners.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds QuotationInfo.PartsWorkInfo rows; every row uses the single layout x3_quote_parts_item, so
 * no view-type switching is needed.
 */
public class QuotePartsAdapter extends RecyclerView.Adapter<QuotePartsAdapter.QuoteHolder> {
    private Context mContext;
    /**
     * Rows currently displayed; positions in onBindViewHolder and getItemCount index this list.
     */
    private List<QuotationInfo.PartsWorkInfo> mList;
    private List<Boolean> sList;
    /**
     * Copied into QuoteAddPartsWorkBean.type on every quantity change, so subscribers can tell
     * which screen posted the event.
     */
    public String fromType;
    public boolean ifServiceListItemAddStaff;

    /**
     * When true, opPartsList posts only QuoteAddPartsWorkBean and skips the QuoteAllChangeBean
     * event.
     */
    public boolean isAll;

    /**
     * Starts with empty lists, so getItemCount returns 0 until one of the data setters is called.
     */
    public QuotePartsAdapter(Context context, String fromType) {
        this.mContext = context;
        this.fromType = fromType;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * Replaces the rows with the results of clone() on each item rather than with the caller's
     * instances. A null or empty argument clears the list. A clone failure is rethrown unchecked.
     */
    public void searchUpdateData(List<QuotationInfo.PartsWorkInfo> mList) {
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            for (QuotationInfo.PartsWorkInfo in:mList) {
                try {
                    // The rows keep these objects, and the stepper later edits them and inserts
                    // them into tmpCurrentOpBean.
                    this.mList.add(in.clone());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Replaces the rows with the caller's own instances. Null or empty input clears the list, and
     * notifyDataSetChanged runs in both cases.
     */
    public void updateData(List<QuotationInfo.PartsWorkInfo> mList) {
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
        }

        notifyDataSetChanged();
    }

    /**
     * Unlike updateData, null or empty input is ignored: the old rows stay and no refresh is
     * issued.
     */
    public void setData(List<QuotationInfo.PartsWorkInfo> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.clear();
            this.mList.addAll(mList);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page of rows after the existing ones. Null or empty input changes nothing and
     * triggers no refresh.
     */
    public void setMoreData(List<QuotationInfo.PartsWorkInfo> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public QuotePartsAdapter.QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so RecyclerView can add the view itself.
        return new QuotePartsAdapter.QuoteHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_quote_parts_item, parent, false));
    }

    /**
     * May stay null; every callback site checks for null before calling it.
     */
    QuotePartsAdapter.OnPartsClickListener listener;

    public void setListener(QuotePartsAdapter.OnPartsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull QuotePartsAdapter.QuoteHolder holder, int position) {
        holder.tv_name.setVisibility(View.GONE);
        // Each bind rebuilds all state and listeners for this holder, because a recycled holder
        // still carries the previous row's views, tag and listeners.
        QuotationInfo.PartsWorkInfo bean = mList.get(position);
        List<PartSubItemBean> subList = bean.getColumnList();

        // The watcher from the previous bind captured the old bean. It must be removed before
        // setText below, or the bound text would be written into that old bean and merged into the
        // operation.
        if (holder.ed_count.getTag() instanceof TextWatcher) {
            X3LogUtils.e("search_tag_2", "清除监控器 = " + bean.name + " count = " + bean.getPartsAmount());
            holder.ed_count.removeTextChangedListener((TextWatcher) holder.ed_count.getTag());
        }

        X3LogUtils.e("search_tag_2", "textwater ed_count = " + bean.name + " count = " + bean.getPartsAmount());
        // A positive amount shows the minus button and count on a grey background. Zero or less
        // hides them (INVISIBLE keeps their space) on white.
        if (bean.getPartsAmount() > 0) {
            holder.iv_reduce.setVisibility(View.VISIBLE);
            holder.ed_count.setVisibility(View.VISIBLE);
            holder.ed_count.setText(X3StringUtils.addComma2("" + bean.getPartsAmount()));
            holder.rll_info.setBackgroundColor(Color.parseColor("#E6E6EB"));
        } else {
            holder.iv_reduce.setVisibility(View.INVISIBLE);
            holder.ed_count.setVisibility(View.INVISIBLE);
            holder.ed_count.setText("0");
            // 背景色
            holder.rll_info.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // 添加
        holder.iv_plus.setOnClickListener(null);
        // Reads the current text instead of the bean, so a value the user just typed counts as the
        // starting point.
        holder.iv_plus.setOnClickListener(v -> {
            holder.iv_reduce.setVisibility(View.VISIBLE);
            holder.ed_count.setVisibility(View.VISIBLE);
            double count = 0;
            try {
                // Text that fails to parse leaves count at 0, so plus then yields 1.
                count = Double.parseDouble(X3StringUtils.compStr(holder.ed_count.getText().toString()));
            } catch (Exception e) {
            }
            count = count + 1;
            // Example: 999.5 becomes 1000.5, which is above 1000, so it is clamped to 1000 and the
            // range toast is shown.
            if (count > 1000) {
                count = 1000;
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_quote_max_range));
            }
            // The bean must hold the new amount before opPartsList runs, because the merge and the
            // total price read getPartsAmount.
            bean.setPartsAmount(count);
            Log.e("add_plus", "++++++++++++++");
            // Stores the time of this press in the shared QuoteHelper instance.
            QuoteHelper.getInstance().mills = System.currentTimeMillis();
            // 背景色
            holder.rll_info.setBackgroundColor(Color.parseColor("#E6E6EB"));
            holder.ed_count.setText(X3StringUtils.addComma2("" + bean.getPartsAmount()));
            X3LogUtils.e("search_tag", "bean 111= " + bean.name);
            // Merges the bean into tmpCurrentOpBean before the listener runs, so the listener sees
            // updated totals.
            opPartsList(bean);
            if (null != listener) {
                listener.onPartChangeListener();
            }
        });

        // 减少
        holder.iv_reduce.setOnClickListener(null);
        // Mirrors the plus handler but steps down. Example: 0.5 becomes -0.5, which is floored to
        // 0, so the controls are hidden and the row turns white.
        holder.iv_reduce.setOnClickListener(v -> {
            double count = 0;
            try {
                count = Double.parseDouble(X3StringUtils.compStr(holder.ed_count.getText().toString()));
            } catch (Exception e) {
            }
            // The amount is floored at 0. At 0 the controls become INVISIBLE, as in bind.
            count = count - 1;
            if (count < 0) {
                count = 0;
            }
            // An amount of 0 makes opPartsList drop this part from the operation instead of
            // keeping it with zero quantity.
            bean.setPartsAmount(count);
            if (count <= 0) {
                holder.iv_reduce.setVisibility(View.INVISIBLE);
                holder.ed_count.setVisibility(View.INVISIBLE);
                holder.rll_info.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            QuoteHelper.getInstance().mills = System.currentTimeMillis();
            Log.e("add_plus", "---------------");
            holder.ed_count.setText(X3StringUtils.addComma2("" + bean.getPartsAmount()));
            X3LogUtils.e("search_tag", "bean 2222= " + bean.name);
            opPartsList(bean);
            if (null != listener) {
                listener.onPartChangeListener();
            }
        });

        // searchTag 数量搜索监听
        X3EdittextWatcher watcher = new X3EdittextWatcher() {
            // Runs for edits made while this watcher is attached, including setText calls from the
            // plus and minus handlers. Unparsable text sets the amount to 0.
            @Override
            protected void textInputAfter(String content) {
                double count = 0;
                try {
                    count = Double.parseDouble(X3StringUtils.compStr(content));
                    X3LogUtils.e("search_tag_2", "重新设置 textwater ed_count = " + bean.name + " count = " + bean.getPartsAmount());
                } catch (Exception e) {
                }
                // Only the upper bound is enforced while typing; the lower bound is left to the
                // focus-loss handler.
                if (count > 1000) {
                    count = 1000;
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_quote_max_range));
                    // Rewrites the field to the capped value so what is displayed matches the
                    // bean.
                    holder.ed_count.setText(X3StringUtils.addComma2("1000.00"));
                }
                // Unlike the buttons and the focus-loss path, typing merges the part but does not
                // call the listener.
                bean.setPartsAmount(count);
                X3LogUtils.e("search_tag_2", "重新设置 = " + bean.name + " " + count);
                X3LogUtils.e("search_tag", "bean 333 = " + bean.name);
                opPartsList(bean);
            }
        };
        // The watcher is also kept in the tag so the next bind of this holder can find and detach
        // it.
        holder.ed_count.addTextChangedListener(watcher);
        holder.ed_count.setTag(watcher);
        // Re-applies the amount when editing ends, floored at 0 and capped at 1000, and then
        // notifies the listener.
        holder.ed_count.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                double count = 0;
                try {
                    count = Double.parseDouble(X3StringUtils.compStr(holder.ed_count.getText().toString()));
                } catch (Exception e) {
                }
                // A negative count becomes 0 on a white background; any other value gets the grey
                // background.
                if (count < 0) {
                    count = 0;
                    // 背景色
                    holder.rll_info.setBackgroundColor(Color.parseColor("#FFFFFF"));
                } else {
                    // 背景色
                    holder.rll_info.setBackgroundColor(Color.parseColor("#E6E6EB"));
                }
                // Applied after the background choice, so a capped value keeps the grey
                // background.
                if (count > 1000) {
                    count = 1000;
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_quote_max_range));
                }
                bean.setPartsAmount(count);
                X3LogUtils.e("search_tag", "bean 4444 = " + bean.name);
                opPartsList(bean);
                if (null != listener) {
                    listener.onPartChangeListener();
                }
            }
        });

        // Both helpers test the same VAT condition, so the layout arrangement always matches
        // whether the VAT line is shown.
        setAfterVatPrice(holder, bean);
        setPlusReduceLayout(holder, bean);

        // Sub-rows are added fresh on every bind; without clearing, a recycled holder would pile
        // up the previous row's sub-rows.
        holder.ll_sub_content.removeAllViews();

        // With no column list, neither sub-rows nor the remark row are shown.
        if (!X3StringUtils.isListEmpty(subList)) {
            for (int i = 0; i < subList.size(); i++) {
                PartSubItemBean subItemBean = subList.get(i);
                View v = PartsLayoutHelper.getInstance().getPartsListSubItemView();

                TextView tv_label = v.findViewById(R.id.tv_label);
                TextView tv_value = v.findViewById(R.id.tv_value);
                ImageView iv_search = v.findViewById(R.id.iv_search);

                // The first column is styled as the row's title: dark 15sp text, with its label
                // hidden.
                if (i == 0) {
                    // 第一个
                    tv_label.setTextColor(Color.parseColor("#313340"));
                    tv_value.setTextColor(Color.parseColor("#313340"));
                    tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv_value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    tv_label.setVisibility(View.GONE);
                    // In right-to-left layouts the title's width cap is lifted.
                    if (LanguageUtiles.isRtl()) {
                        tv_value.setMaxWidth(Integer.MAX_VALUE);
                    }
                }

                // The label is built as the field name followed by ": ".
                tv_label.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldName() + ": "));

                // Pull-down and radio fields show their description text. Other fields show
                // fieldLedValue. Either one falls back to the raw fieldValue, then to the shared
                // placeholder.
                if (PartsLayoutHelper.PartViewType.PULL_DOWN_TYPE.equals(subItemBean.getFieldType())
                    || PartsLayoutHelper.PartViewType.RADIO_TYPE.equals(subItemBean.getFieldType())) {
                    if (!X3StringUtils.isEmpty(subItemBean.getFieldValueDesc())) {
                        // Turns em tags into blue font tags so matched text stands out once
                        // rendered as HTML.
                        String content = subItemBean.getFieldValueDesc().replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>", "</font>");
                        // The flag-taking fromHtml overload exists from API 24 (N) on; older
                        // devices use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tv_value.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            tv_value.setText(Html.fromHtml(content));
                        }
                    } else {
                        // With no description and no raw value, the placeholder from
                        // PartsLabourHelper is shown instead of an empty value.
                        if (X3StringUtils.isEmpty(subItemBean.getFieldValue())) {
                            tv_value.setText(PartsLabourHelper.kvDefaultHolder);
                        } else {
                            tv_value.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldValue()));
                        }
                    }
                } else {
                    // Same rendering as above, but taken from fieldLedValue.
                    if (!X3StringUtils.isEmpty(subItemBean.getFieldLedValue())) {
                        String content = subItemBean.getFieldLedValue().replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>", "</font>");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tv_value.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            tv_value.setText(Html.fromHtml(content));
                        }
                    } else {
                        if (X3StringUtils.isEmpty(subItemBean.getFieldValue())) {
                            tv_value.setText(PartsLabourHelper.kvDefaultHolder);
                        } else {
                            tv_value.setText(X3StringUtils.getNoNUllStr(subItemBean.getFieldValue()));
                        }
                    }
                }

                // The search icon appears only for quick-search columns. Its click passes both the
                // row bean and this column to the listener.
                iv_search.setVisibility(subItemBean.isQuickSearch() ? View.VISIBLE : View.GONE);
                iv_search.setOnClickListener(v1 -> {
                    if (null != listener) {
                        listener.onClickPartSearchListener(bean, subItemBean);
                    }
                });

                // Each sub-row gets a fresh full-width layout with a 5dp top gap.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = X3ScreenUtils.dipToPx(5, mContext);
                holder.ll_sub_content.addView(v, lp);
            }

            // The remark row is appended after the columns. It has no search icon and uses a
            // localized label from the app resources.
            if(!X3StringUtils.isEmpty(bean.remark)){
                View v = PartsLayoutHelper.getInstance().getPartsListSubItemView();

                TextView tv_label = v.findViewById(R.id.tv_label);
                TextView tv_value = v.findViewById(R.id.tv_value);
                ImageView iv_search = v.findViewById(R.id.iv_search);
                iv_search.setVisibility(View.GONE);

                tv_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_service_test_remark) + ": ");

                tv_value.setText(X3StringUtils.getNoNUllStr(bean.remark));

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = X3ScreenUtils.dipToPx(5, mContext);
                holder.ll_sub_content.addView(v, lp);
            }
        }

        // The currency symbol is placed before or after the formatted unit price, following
        // QuoteHelper.isMoneyUnitFront.
        if (QuoteHelper.isMoneyUnitFront()) {
            holder.tv_price.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(bean.getUnitCost()));
        } else {
            holder.tv_price.setText(QuoteHelper.getQuotePriceValue(bean.getUnitCost()) + UserInfoHelper.getInstance().getMoneyUnit());
        }

        // Opens the part only if the click passes X3Utils' fast-click check on this view.
        holder.rll_info.setOnClickListener(v -> {
            if (X3Utils.isFastClickView(holder.rll_info)) {
                return;
            }
            if (null != listener) {
                listener.onClickPartsListener(bean);
            }
        });
    }

    // desc 设置税后价格的显示
    private void setAfterVatPrice(QuotePartsAdapter.QuoteHolder holder, QuotationInfo.PartsWorkInfo bean) {
        // The VAT-inclusive price is shown only when VAT applies, the rate is positive and the
        // unit cost is positive; otherwise the line is hidden.
        if (bean.vatStatus) {
            // vatRate is used as a fraction. Example: unit cost 100 with vatRate 0.2 gives 100 ×
            // 1.2 = 120 as the price formatted into the label.
            if (bean.vatRate > 0 && bean.getUnitCost() > 0) {
                String vatPrice = "";
                String tmp = "";
                if (QuoteHelper.isMoneyUnitFront()) {
                    // The resource string is a format string that takes the priced amount with its
                    // currency and the rate, where the rate is enlarged by getDoubleEnlarge, given
                    // a percent sign and converted by changeDecSeparator.
                    tmp = String.format(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_price_vat_label), UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(bean.getUnitCost() * (1 + bean.vatRate)), QuoteHelper.changeDecSeparator(X3StringUtils.getDoubleEnlarge(bean.vatRate) + "%"));
                } else {
                    tmp = String.format(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_price_vat_label), QuoteHelper.getQuotePriceValue(bean.getUnitCost() * (1 + bean.vatRate)) + UserInfoHelper.getInstance().getMoneyUnit(), QuoteHelper.changeDecSeparator(X3StringUtils.getDoubleEnlarge(bean.vatRate) + "%"));
                }
                // The label is wrapped in full-width parentheses before display.
                vatPrice = "（" + tmp + "）";
                holder.tv_after_vat_price.setVisibility(View.VISIBLE);
                holder.tv_after_vat_price.setText(vatPrice);
            } else {
                holder.tv_after_vat_price.setVisibility(View.GONE);
            }
        } else {
            holder.tv_after_vat_price.setVisibility(View.GONE);
        }
    }

    /**
     * Layout params are replaced on every bind, so a recycled row never keeps rules meant for the
     * other VAT state.
     */
    private void setPlusReduceLayout(QuotePartsAdapter.QuoteHolder holder, QuotationInfo.PartsWorkInfo bean) {
        // With the VAT line present, the price block sits at the top and the stepper drops below
        // it with an 8dp gap, aligned to the end.
        if (bean.vatStatus && bean.vatRate > 0 && bean.getUnitCost() > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_price_vat);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.setMargins(0, X3ScreenUtils.dipToPx(8, X3MyApp.getInstance().getApp()), 0, 0);
            holder.ll_reduce_plus_op.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams priceVatParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            priceVatParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            priceVatParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            holder.ll_price_vat.setLayoutParams(priceVatParams);
        } else {
            // Without VAT, the price block and the stepper share one vertically centred row with
            // no extra margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.setMargins(0, 0, 0, 0);
            holder.ll_reduce_plus_op.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams priceVatParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            priceVatParams.addRule(RelativeLayout.CENTER_VERTICAL);
            priceVatParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            holder.ll_price_vat.setLayoutParams(priceVatParams);
        }
    }

    /**
     * Syncs one bean into tmpCurrentOpBean.quotationPartsInfoVOList, where only parts with a
     * positive amount are kept. It then recomputes the operation's parts and total price and
     * broadcasts the change. It relies on tmpCurrentOpBean being set before any stepper is used.
     */
    private void opPartsList(QuotationInfo.PartsWorkInfo bean) {
        QuotationInfo.ReceivePriceDetailVoListBean tmpCurrentOpBean = QuoteHelper.getInstance().tmpCurrentOpBean;
        // Entries are matched by uniqueId, so the same part added from different list instances
        // still maps to a single entry.
        List<QuotationInfo.PartsWorkInfo> partsList = tmpCurrentOpBean.quotationPartsInfoVOList;
        if (!X3StringUtils.isListEmpty(partsList)) {
            // The loop does not break, so if several entries share the id, the last one found is
            // the one replaced.
            int tmpIndex = -1;
            for (int i = 0; i < partsList.size(); i++) {
                QuotationInfo.PartsWorkInfo in = partsList.get(i);
                if (in.getUniqueId() == bean.getUniqueId()) {
                    tmpIndex = i;
                }
            }
            // A found entry is removed and, if the amount is still positive, reinserted at the
            // same index, which keeps the operation's order stable. An amount of 0 or less removes
            // the part.
            if (tmpIndex != -1) {
                tmpCurrentOpBean.quotationPartsInfoVOList.remove(tmpIndex);
                // totalPrice is refreshed only for a kept part. Example: unit cost 25 × amount 3
                // gives 75.
                if (bean.getPartsAmount() > 0) {
                    bean.setTotalPrice(bean.getUnitCost() * bean.getPartsAmount());
                    tmpCurrentOpBean.quotationPartsInfoVOList.add(tmpIndex, bean);
                }
            } else {
                if (bean.getPartsAmount() > 0) {
                    bean.setTotalPrice(bean.getUnitCost() * bean.getPartsAmount());
                    tmpCurrentOpBean.quotationPartsInfoVOList.add(bean);
                }
            }
        } else {
            // A null or empty list is replaced with a new list only when there is a positive
            // amount to add.
            if (bean.getPartsAmount() > 0) {
                bean.setTotalPrice(bean.getUnitCost() * bean.getPartsAmount());
                tmpCurrentOpBean.quotationPartsInfoVOList = new ArrayList<>();
                tmpCurrentOpBean.quotationPartsInfoVOList.add(bean);
            }
        }

        // Sums the stored totalPrice of every kept entry. Example: 75 plus another part's 40 gives
        // an accessoriesPrice of 115; with manHoursPrice 50 the operation price becomes 165.
        double partsPriceTotal = 0;
        if (!X3StringUtils.isListEmpty(tmpCurrentOpBean.quotationPartsInfoVOList)) {
            for (QuotationInfo.PartsWorkInfo partsWorkInfo : tmpCurrentOpBean.quotationPartsInfoVOList) {
                partsPriceTotal = partsPriceTotal + partsWorkInfo.totalPrice;
            }
        }
        tmpCurrentOpBean.accessoriesPrice = partsPriceTotal;

        // 更新操作价格
        tmpCurrentOpBean.price = tmpCurrentOpBean.accessoriesPrice + tmpCurrentOpBean.manHoursPrice;
        // Subscribers learn from these events that the quote changed.
        QuoteAddPartsWorkBean apw = new QuoteAddPartsWorkBean();
        apw.type = fromType;
        EventBus.getDefault().post(apw);

        // The second event is skipped when isAll is set.
        if (!isAll) {
            QuoteAllChangeBean changeBean = new QuoteAllChangeBean();
            EventBus.getDefault().post(changeBean);
        }
    }

    /**
     * 选中维修项目
     */
    public interface OnPartsClickListener {
        // 打开配件item
        void onClickPartsListener(QuotationInfo.PartsWorkInfo partsInfo);

        // 打开子配件item
        void onClickPartSearchListener(QuotationInfo.PartsWorkInfo partsInfo, PartSubItemBean subItem);

        // 配件改变
        void onPartChangeListener();
    }

    /**
     * Counts only the rows in mList; the sub-rows inside a row are not separate items.
     */
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 维修项目item
     */
    class QuoteHolder extends RecyclerView.ViewHolder {
        // 名称
        TextView tv_name;
        // 价格
        TextView tv_price;
        RoundLinearLayout rll_info;
        ImageView iv_reduce;
        /**
         * Its tag holds the TextWatcher attached during the latest bind.
         */
        EditText ed_count;
        ImageView iv_plus;
        // 内容项目
        LinearLayout ll_sub_content;
        // 含税价格
        TextView tv_after_vat_price;
        LinearLayout ll_price_vat;
        LinearLayout ll_reduce_plus_op;

        /**
         * Looks up all child views once, so binds do not repeat findViewById for the fixed parts
         * of the row.
         */
        public QuoteHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            iv_reduce = itemView.findViewById(R.id.iv_reduce);
            ed_count = itemView.findViewById(R.id.ed_count);
            iv_plus = itemView.findViewById(R.id.iv_plus);
            rll_info = itemView.findViewById(R.id.rll_info);
            ll_sub_content = itemView.findViewById(R.id.ll_sub_content);
            tv_after_vat_price = itemView.findViewById(R.id.tv_after_vat_price);
            ll_price_vat = itemView.findViewById(R.id.ll_price_vat);
            ll_reduce_plus_op = itemView.findViewById(R.id.ll_reduce_plus_op);
        }
    }
}
