/*
 * Shows one row per service quote: the comma-joined service names, paid or unpaid status, creation
 * time, the real payment amount with the currency symbol placed before or after it, and the
 * owner's signature image when there is one. A tap on a paid row opens the quote page in a web
 * view through the router. A tap on an unpaid row, or on the row's op icon, goes to the registered
 * IOnClickListener. The currency symbol is read once in the constructor from SpHelper under
 * "MoneyCode", falling back to "£".
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.create.ServiceQuoteBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;

import java.util.ArrayList;
import java.util.List;

public class ServiceQuoteAdapter extends RecyclerView.Adapter<ServiceQuoteAdapter.ServiceQuoteHolder> {
    private Context mContext;
    private List<ServiceQuoteBean> mList = new ArrayList<>();
    IOnClickListener listener;
    long receiveBaseId;
    /**
     * Fixed for the adapter's lifetime; a change to the stored code appears only in adapters built
     * afterwards.
     */
    private final String moneyUnit;

    public ServiceQuoteAdapter(Context mContext, long receiveBaseId) {
        this.mContext = mContext;
        this.receiveBaseId = receiveBaseId;
        mList = new ArrayList<>();
        moneyUnit = (String) SpHelper.getData("MoneyCode", "£");
    }

    /**
     * Replaces the rows only when the new list is non-empty per X3StringUtils.isListEmpty; an
     * empty input keeps the current rows but still triggers a full redraw.
     */
    public void changeServiceList(List<ServiceQuoteBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.clear();
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceQuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceQuoteHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_service_quote_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceQuoteHolder holder, int position) {
        ServiceQuoteBean bean = mList.get(position);

        StringBuilder sb = new StringBuilder();
        if (!X3StringUtils.isListEmpty(bean.getServiceBaseNameList())) {
            for (String st : bean.getServiceBaseNameList()) {
                sb.append(st).append(",");
            }
        }

        holder.iv_op.setVisibility(View.VISIBLE);


        String label = sb.toString();
        // The join leaves a trailing comma, e.g. "Oil,Brake,", and dropping the last character
        // gives "Oil,Brake"; the length check keeps an empty list from being cut and leaves an
        // empty label.
        if (label.length() > 0) {
            label = label.substring(0, label.length() - 1);
        }
        holder.tv_label.setText(label);
        if (bean.isPayStatus()) {
            holder.tv_status.setText(mContext.getString(R.string.x3_service_quote_pay));
        } else {
            holder.tv_status.setText(mContext.getString(R.string.x3_service_quote_no_pay));
        }
        // Status text and money text share one color choice driven by isPayStatus, so both change
        // together when a quote is paid.
        holder.tv_status.setTextColor(bean.isPayStatus() ? Color.parseColor("#18BE6B") : Color.parseColor("#F64444"));
        holder.tv_time.setText(mContext.getString(R.string.x3_service_create_time) + ": " + bean.getMgtCreate());
        // The money text is a label chosen by pay status, then ": ", then the price from
        // QuoteHelper.getQuotePriceValue with the unit on the side QuoteHelper chooses; with unit
        // "£" and a formatted price of 12.00 the front layout ends in "£12.00" and the other in
        // "12.00£".
        if (QuoteHelper.isMoneyUnitFront()) {

            holder.tv_money.setText((bean.isPayStatus() ? X3StringUtils.getInstance().getResourcesString(R.string.x3_step_top_4_pre) : X3StringUtils.getInstance().getResourcesString(R.string.x3_service_left)) + ": " + moneyUnit + QuoteHelper.getQuotePriceValue(bean.getRealPaymentPrice()));
        } else {
            holder.tv_money.setText((bean.isPayStatus() ? X3StringUtils.getInstance().getResourcesString(R.string.x3_step_top_4_pre) : X3StringUtils.getInstance().getResourcesString(R.string.x3_service_left)) + ": " + QuoteHelper.getQuotePriceValue(bean.getRealPaymentPrice()) + moneyUnit);
        }

        holder.tv_money.setTextColor(bean.isPayStatus() ? Color.parseColor("#18BE6B") : Color.parseColor("#F64444"));
        // Hands the icon view itself to the listener along with the bean; with no listener set,
        // the tap does nothing.
        holder.iv_op.setOnClickListener((v -> {
            if (null != listener) {
                listener.onClickQuoteOpListener(holder.iv_op, bean);
            }
        }));
        holder.itemView.setOnClickListener(v -> {
            // Paid quotes open the quote web page directly and never reach the listener; only
            // unpaid quotes go to onClickQuoteItemListener.
            if (bean.isPayStatus()) {
                //查看报价单
                Bundle bundle = new Bundle();
                bundle.putString("title", "查看报价单");
                bundle.putBoolean("isDark", true);
                // Builds the address from the push-quote base, then the quote id, then the current
                // time in milliseconds, so each tap produces a distinct URL.
                bundle.putString("webUrl", X3Constent.getPushQuoteUrl() + bean.getId() + "&timestamp=" + System.currentTimeMillis());
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            } else {
                if (null != listener) {
                    listener.onClickQuoteItemListener(bean);
                }
            }
        });

        // Shown only when signUrl is non-empty; hiding it in the other branch stops a recycled row
        // from showing another quote's signature.
        if (!X3StringUtils.isEmpty(mList.get(position).signUrl)) {
            holder.iv_owner_sign.setVisibility(View.VISIBLE);
            X3GlideNewUtils.loadNormalImage2(mContext, X3StringUtils.getImageUrl(mList.get(position).signUrl), holder.iv_owner_sign, 0);
        } else {
            holder.iv_owner_sign.setVisibility(View.GONE);
        }

    }


    public void setListener(IOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ServiceQuoteHolder extends RecyclerView.ViewHolder {
        TextView tv_label;
        TextView tv_money;
        TextView tv_status;
        TextView tv_time;
        ImageView iv_op;
        ImageView iv_owner_sign;


        public ServiceQuoteHolder(@NonNull View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            iv_op = itemView.findViewById(R.id.iv_op);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_money = itemView.findViewById(R.id.tv_money);
            iv_owner_sign = itemView.findViewById(R.id.iv_owner_sign);
        }
    }

    /**
     * One callback receives the op icon view with its quote, and the other receives taps on unpaid
     * rows.
     */
    public interface IOnClickListener {
        void onClickQuoteOpListener(View view, ServiceQuoteBean orderQtMap);

        void onClickQuoteItemListener(ServiceQuoteBean bean);

    }

    public List<ServiceQuoteBean> getmList() {
        return mList;
    }

    /**
     * Stores the caller's list reference as is, so later changeServiceList calls clear and refill
     * that same list.
     */
    public void setmList(List<ServiceQuoteBean> mList) {
        this.mList = mList;
    }
}
