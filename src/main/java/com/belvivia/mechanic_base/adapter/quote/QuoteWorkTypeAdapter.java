/*
 * Lists the labour types of a quote in a RecyclerView. Each row shows the name, the unit price, an
 * optional price with VAT, and a plus/minus stepper with an editable hour count. setData and
 * setCustomData replace the rows, and setMoreData appends to them. Hour changes from plus, minus
 * or leaving the field are written straight into the bean and then pass through opPartsList. That
 * method hands the bean to QuoteHelper.opPartsWorkList, calls OnLabourOpListener, and posts a
 * QuoteAddPartsWorkBean on EventBus. Row taps go to OnServiceItemClickListener and are split by
 * isCustomLabour. The minus button clears a saved custom-work entry whose key joins the login
 * mobile, workBaseId, serviceBaseSn and QuoteHelper.Add_Work_Key.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.graphics.Color;
import android.text.TextWatcher;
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
import com.belvivia.mechanic_base.bean.quote.QuoteAddPartsWorkBean;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkTypeBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuoteWorkTypeAdapter extends RecyclerView.Adapter<QuoteWorkTypeAdapter.QuoteHolder> {

    private Context mContext;
    /**
     * The beans shown. Edits to taskTime mutate these objects directly.
     */
    private List<QuoteWorkTypeBean> mList;
    private List<Boolean> sList;
    private int lastIndex = 0;
    private int selfIndex = -1;

    QuoteWorkTypeBean tmpBean;
    /**
     * The currency code from the stored "MoneyCode" preference, defaulting to the pound sign. It
     * is put before or after the row price.
     */
    public String money;
    /**
     * Together with serviceBaseSn, this forms part of the key used to clear the saved custom-work
     * entry.
     */
    private long workBaseId;
    private String serviceBaseSn;

    public boolean ifServiceListItemAddStaff;
    public boolean isNoArrange;


    public QuoteWorkTypeAdapter(Context mContext, long workBaseId, String serviceBaseSn) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
        money = (String) SpHelper.getData("MoneyCode", "\u00a3");
        this.workBaseId = workBaseId;
        this.serviceBaseSn = serviceBaseSn;
    }

    /**
     * Replaces the rows with a copy of the given list. A null or empty list clears them. Either
     * way the view is refreshed.
     */
    public void setData(List<QuoteWorkTypeBean> mList) {
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(new ArrayList<>(mList));
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the rows. A null or empty list changes nothing and triggers no refresh.
     */
    public void setMoreData(List<QuoteWorkTypeBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
            notifyDataSetChanged();
        }
    }

    /**
     * Behaves the same as setData.
     */
    public void setCustomData(List<QuoteWorkTypeBean> mList) {
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(new ArrayList<>(mList));
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new QuoteHolder(
                LayoutInflater.from(mContext).inflate(R.layout.x3_quote_work_type_item, parent, false)
        );
    }


    @Override
    public void onBindViewHolder(@NonNull QuoteHolder holder, int position) {
        QuoteWorkTypeBean bean = mList.get(position);

        // Holders are recycled, so the watcher from an earlier bind is kept in the tag and removed
        // first. Otherwise the watchers would pile up on one EditText.
        if (holder.ed_count.getTag() instanceof TextWatcher) {
            holder.ed_count.removeTextChangedListener(((TextWatcher) holder.ed_count.getTag()));
        }
        // Rows that already have hours get a grey background; rows at zero get a white one.
        if (bean.taskTime > 0) {
            holder.rll_work.setBackgroundColor(Color.parseColor("#E6E6EB"));
        } else {
            holder.rll_work.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // Only the standard row is shown; the custom-work panel stays hidden in every bind.
        holder.rll_work.setVisibility(View.VISIBLE);
        holder.rrl_custom_work.setVisibility(View.GONE);

        if (isCustomLabour(bean)) {
            holder.tv_name.setText(bean.workType + "(" + X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_self_input) + ")");
        } else {
            holder.tv_name.setText(X3StringUtils.getNoNUllStr(bean.workType));
        }
        if (QuoteHelper.isMoneyUnitFront()) {
            holder.tv_price.setText(
                    money + QuoteHelper.getQuotePriceValue(bean.unitCost)
            );
        } else {
            holder.tv_price.setText(
                    QuoteHelper.getQuotePriceValue(bean.unitCost) + money
            );
        }
        // The input filters are applied again on each bind of the recycled EditText.
        FlexibleNumberInputFilter.apply(holder.ed_count, 2, false, false, null);
        QuoteHelper.addValueFilter(holder.ed_count);
        // At zero hours, the minus button and the count stay in place but become invisible, so the
        // plus button does not shift.
        if (bean.taskTime > 0) {
            holder.iv_reduce.setVisibility(View.VISIBLE);
            holder.ed_count.setVisibility(View.VISIBLE);
            holder.ed_count.setText(X3StringUtils.addComma(bean.taskTime + ""));
        } else {
            holder.iv_reduce.setVisibility(View.INVISIBLE);
            holder.ed_count.setVisibility(View.INVISIBLE);
        }
        //加工时
        holder.iv_plus.setOnClickListener(v -> {
            holder.iv_reduce.setVisibility(View.VISIBLE);
            holder.ed_count.setVisibility(View.VISIBLE);
            double count = 0;
            try {
                // The text is first reset from bean.taskTime and then parsed back, so the step
                // starts from the stored value rather than unsaved typing. For example, 1.5
                // becomes 2.5. If parsing fails, count stays 0 and the result is 1.
                holder.ed_count.setText(bean.taskTime + "");
                count = Double.parseDouble(X3StringUtils.compStr(holder.ed_count.getText().toString()));
            } catch (Exception e) {
                //ignore
            }
            count++;
            bean.taskTime = count;
            holder.ed_count.setText(X3StringUtils.addComma2(bean.taskTime + ""));
            opPartsList(bean);
        });
        //减工时
        holder.iv_reduce.setOnClickListener(v -> {
            // Any saved custom-work entry under this key is cleared before the count is lowered.
            QuoteHelper.getInstance().saveCustomWork(UserInfoHelper.getInstance().getLoginMobile() + workBaseId + serviceBaseSn + QuoteHelper.Add_Work_Key,
                    "");
            double count = 0;
            try {
                // Unlike plus, minus parses the current text, so a typed but unsaved value is the
                // starting point.
                count = Double.parseDouble(X3StringUtils.compStr(holder.ed_count.getText().toString()));
            } catch (Exception e) {
                //ignore
            }
            count--;
            // The count is clamped at zero. For example, 0.5 minus 1 gives -0.5, which becomes 0
            // and hides the stepper.
            count = count < 0 ? 0 : count;
            bean.taskTime = count;
            if (count <= 0) {
                holder.iv_reduce.setVisibility(View.INVISIBLE);
                holder.ed_count.setVisibility(View.INVISIBLE);
            }
            holder.ed_count.setText(X3StringUtils.addComma2(bean.taskTime + ""));
            opPartsList(bean);
        });
        // Only the text is corrected here. When a value is over 100, it is replaced by "100.00"
        // and a toast is shown. Setting that text runs the watcher again with 100, which is not
        // over 100, so it stops. The bean is updated only on focus loss.
        X3EdittextWatcher watcher = new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                double count = 0;
                try {
                    count = Double.parseDouble(X3StringUtils.compStr(content));
                } catch (Exception e) {
                    //ignore
                }
                if (count < 0) {
                    count = 0;
                } else if (count > 100) {
                    count = 100;
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_quote_max_range));
                    holder.ed_count.setText(X3StringUtils.addComma2("100.00"));
                }
            }
        };
        holder.ed_count.addTextChangedListener(watcher);
        holder.ed_count.setTag(watcher);
        // On leaving the field, the text is parsed, clamped to 0..100, stored in taskTime and
        // passed on. For example, 150 is stored as 100. A parse failure stores 0.
        holder.ed_count.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                double count = 0;
                try {
                    count = Double.parseDouble(X3StringUtils.compStr(holder.ed_count.getText().toString()));
                } catch (Exception e) {
                    //ignore
                }
                if (count < 0) {
                    count = 0;
                } else if (count > 100) {
                    count = 100;
                    X3ToastUtils.showMessage(mContext.getString(R.string.x3_quote_max_range));
                }
                X3LogUtils.e("quote_work_part","!hasFocus = "+X3StringUtils.getNoNUllStr(bean.workType));
                bean.taskTime = count;
                opPartsList(bean);
            }else{
                X3LogUtils.e("quote_work_part","hasFocus = "+X3StringUtils.getNoNUllStr(bean.workType));
            }
        });
        // A tap on the row opens the custom or standard editor, chosen by isCustomLabour. With no
        // listener set, the tap is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (null != listener) {
                if (isCustomLabour(bean)) {
                    listener.onClickEditeCustomWork(bean);
                } else {
                    listener.onClickEditeStanderWork(bean);
                }
            }
        });
        // Both helpers use the same VAT condition, so the extra price line and the layout change
        // always appear together.
        setAfterVatPrice(holder, bean);
        setPlusReduceLayout(holder, bean);
    }

    /**
     * An entry counts as custom labour when its category equals QuoteHelper.Custom_Work_Type or
     * its id is 0.
     */
    private boolean isCustomLabour(QuoteWorkTypeBean bean) {
        if (QuoteHelper.Custom_Work_Type.equals(bean.workCatogray)) {
            return true;
        }
        if (bean.id == 0) {
            return true;
        }
        return false;
    }

    private void setAfterVatPrice(QuoteHolder holder, QuoteWorkTypeBean labourBean) {
        // The VAT line is shown only when VAT is on and both the cost and the rate are positive.
        // The price is unitCost × (1 + vatRate), so 40 at 0.2 shows 48.
        if (labourBean.vatStatus && labourBean.unitCost > 0 && labourBean.vatRate > 0) {
            holder.tv_after_vat_price.setVisibility(View.VISIBLE);
            String vatPrice = "";
            String tmp = "";
            if (QuoteHelper.isMoneyUnitFront()) {
                tmp = String.format(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_price_vat_label), UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(labourBean.unitCost * (1 + labourBean.vatRate)), QuoteHelper.changeDecSeparator(X3StringUtils.getDoubleEnlarge(labourBean.vatRate) + "%"));
            } else {
                tmp = String.format(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_price_vat_label), QuoteHelper.getQuotePriceValue(labourBean.unitCost * (1 + labourBean.vatRate)) + UserInfoHelper.getInstance().getMoneyUnit(), QuoteHelper.changeDecSeparator(X3StringUtils.getDoubleEnlarge(labourBean.vatRate) + "%"));
            }
            // The formatted text is wrapped in full-width brackets.
            vatPrice = "（" + tmp + "）";
            holder.tv_after_vat_price.setVisibility(View.VISIBLE);
            holder.tv_after_vat_price.setText(vatPrice);
        } else {
            holder.tv_after_vat_price.setVisibility(View.GONE);
        }
    }

    private void setPlusReduceLayout(QuoteHolder holder, QuoteWorkTypeBean bean) {

        // With the VAT line present, the stepper sits below the price block at the end with an 8dp
        // top margin, and the price block is pinned top-start. Without it, both are centered
        // vertically. New params are built on each bind, so a recycled row never keeps rules from
        // its previous layout.
        if (bean.vatStatus && bean.unitCost > 0 && bean.vatRate > 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.ll_price_vat);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.setMargins(0, X3ScreenUtils.dipToPx(8, X3MyApp.getInstance().getApp()), 0, 0);
            holder.ll_op_root.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams priceVatParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            priceVatParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            priceVatParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            holder.ll_price_vat.setLayoutParams(priceVatParams);

        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.setMargins(0, 0, 0, 0);
            holder.ll_op_root.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams priceVatParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            priceVatParams.addRule(RelativeLayout.CENTER_VERTICAL);
            priceVatParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            holder.ll_price_vat.setLayoutParams(priceVatParams);

        }
    }

    private void initStatus(QuoteWorkTypeBean opBean) {

        for (QuoteWorkTypeBean typeBean : mList) {
            if (QuoteHelper.Custom_Work_Type.equals(typeBean.workCatogray)) {
                typeBean.isCustomSelected = false;
            } else {
                if (opBean != null && opBean.id != typeBean.id) {
                    typeBean.taskTime = 0;
                }
            }
        }
        QuoteHelper.getInstance().saveCustomWork(UserInfoHelper.getInstance().getLoginMobile() + workBaseId + serviceBaseSn + QuoteHelper.Add_Work_Key,
                "");
        notifyDataSetChanged();
    }

    //设置点击事件
    public void setListener(OnServiceItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * When null, row taps do nothing.
     */
    OnServiceItemClickListener listener;
    public OnLabourOpListener onLabourOpListener;

    /**
     * Called after every hour change that passes through opPartsList.
     */
    public interface OnLabourOpListener {
        void onLabourPlusReduceListener();

    }

    public void setOnLabourOpListener(OnLabourOpListener onLabourOpListener) {
        this.onLabourOpListener = onLabourOpListener;
    }

    public interface OnServiceItemClickListener {
        void onClickEditeCustomWork(QuoteWorkTypeBean bean);

        void onClickEditeStanderWork(QuoteWorkTypeBean bean);
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's view lookups so that binding does not search the layout again.
     */
    class QuoteHolder extends RecyclerView.ViewHolder {


        TextView tv_name, tv_price, tv_after_vat_price;
        ImageView iv_reduce, iv_plus;
        EditText ed_count;
        RoundLinearLayout rll_work;
        RoundRelativeLayout rrl_custom_work;
        TextView tv_custom_content;
        ImageView iv_custom_op;
        LinearLayout ll_op_root, ll_price_vat;

        public QuoteHolder(@NonNull View itemView) {
            super(itemView);

            iv_reduce = itemView.findViewById(R.id.iv_reduce);
            ed_count = itemView.findViewById(R.id.ed_count);
            iv_plus = itemView.findViewById(R.id.iv_plus);
            rll_work = itemView.findViewById(R.id.rll_work);
            rrl_custom_work = itemView.findViewById(R.id.rrl_custom_work);
            tv_custom_content = itemView.findViewById(R.id.tv_custom_content);
            iv_custom_op = itemView.findViewById(R.id.iv_custom_op);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_after_vat_price = itemView.findViewById(R.id.tv_after_vat_price);
            ll_op_root = itemView.findViewById(R.id.ll_op_root);
            ll_price_vat = itemView.findViewById(R.id.ll_price_vat);
        }
    }

    /**
     * QuoteHelper receives the bean first. After that, the local listener is called and then a new
     * event is posted, so both notices follow the helper call.
     */
    public void opPartsList(QuoteWorkTypeBean bean) {
        QuoteHelper.opPartsWorkList(bean);
        if (onLabourOpListener != null) {
            onLabourOpListener.onLabourPlusReduceListener();
        }
        QuoteAddPartsWorkBean apw = new QuoteAddPartsWorkBean();
        EventBus.getDefault().post(apw);
    }


    /**
     * Returns the live list, so a caller's changes show up only at the next refresh.
     */
    public List<QuoteWorkTypeBean> getmList() {
        return mList;
    }

    /**
     * Swaps the list reference without triggering a refresh.
     */
    public void setmList(List<QuoteWorkTypeBean> mList) {
        this.mList = mList;
    }
}
