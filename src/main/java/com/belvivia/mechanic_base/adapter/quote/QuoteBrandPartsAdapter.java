/*
 * Shows one row per brand group from a list of QuotePartsListBean, with the brand name on top and
 * that group's parts in a nested SimpleListView. Each bind builds a fresh
 * QuoteBrandPartsInnerNewAdapter over a copy of the group's partsInfoList. Its two click callbacks
 * are relayed to the single OnPartsClickListener set on this adapter, so callers only need to
 * listen here.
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
import com.belvivia.mechanic_base.bean.quote.PartSubItemBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuotePartsListBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.SimpleListView;

import java.util.ArrayList;
import java.util.List;

public class QuoteBrandPartsAdapter extends RecyclerView.Adapter<QuoteBrandPartsAdapter.QuoteHolder> {
    private Context mContext;
    private List<QuotePartsListBean> mList;
    private int lastIndex = 0;
    private int selfIndex = -1;
    private List<String> snList;
    public boolean ifServiceListItemAddStaff;
    public boolean isNoArrange;
    private List<Boolean> sList;

    public QuoteBrandPartsAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null or empty list is ignored: the previous data stays on screen and no refresh is
     * requested, so this method cannot clear the list.
     */
    public void setData(List<QuotePartsListBean> list) {
        if (!X3StringUtils.isListEmpty(list)) {
            mList = list;
            notifyDataSetChanged();
        }

    }

    @NonNull
    @Override
    public QuoteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuoteHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_quote_brand_parts, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull QuoteHolder holder, int position) {
        QuotePartsListBean bean = mList.get(position);

        holder.tv_brand_name.setText(bean.brandName);
        // A recycled holder may still carry the previous group's inner adapter, so an empty group
        // is given an empty adapter rather than just returning.
        if (X3StringUtils.isListEmpty(bean.partsInfoList)) {
            holder.slv_brand_parts.setAdapter(new QuoteBrandPartsInnerNewAdapter(mContext, new ArrayList<QuotationInfo.PartsWorkInfo>()));
            return;
        }
        // The inner adapter gets its own list copy, but the part objects inside it are the same
        // ones held by the bean.
        List<QuotationInfo.PartsWorkInfo> workPartList = new ArrayList<>();
        workPartList.addAll(bean.partsInfoList);
        QuoteBrandPartsInnerNewAdapter subAdapter = new QuoteBrandPartsInnerNewAdapter(mContext, workPartList);
        subAdapter.setListener(new QuoteBrandPartsInnerNewAdapter.OnPartsClickListener() {
            @Override
            public void onClickPartsListener(QuotationInfo.PartsWorkInfo bean) {
                // The outer listener is read at click time, so a listener set after binding still
                // receives clicks; with none set, clicks are dropped.
                if (listener != null) {
                    listener.onClickPartsListener(bean);
                }
            }
			@Override
            public void onClickPartSearchListener(QuotationInfo.PartsWorkInfo bean, PartSubItemBean partSubItemBean) {
                if (listener != null) {
                    listener.onClickPartSearchListener(bean, partSubItemBean);
                }
            }
        });
        holder.slv_brand_parts.setAdapter(subAdapter);
    }
    OnPartsClickListener listener;


    public void setListener(OnPartsClickListener listener) {
        this.listener = listener;
    }

    public interface OnPartsClickListener {
        void onClickPartsListener(QuotationInfo.PartsWorkInfo bean);
        
        void onClickPartSearchListener(QuotationInfo.PartsWorkInfo bean, PartSubItemBean subItemBean);
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setData has received a non-empty list.
        return mList == null ? 0 : mList.size();
    }

    class QuoteHolder extends RecyclerView.ViewHolder {//x3_item_quote_brand_parts.xml
        TextView tv_brand_name;
        SimpleListView slv_brand_parts;

        public QuoteHolder(@NonNull View itemView) {
            super(itemView);
            tv_brand_name = itemView.findViewById(R.id.tv_brand_name);
            slv_brand_parts = itemView.findViewById(R.id.slv_brand_parts);
        }
    }

    /**
     * Only stores and returns the list passed to setsList; nothing else in this adapter reads it.
     */
    public List<Boolean> getsList() {
        return sList;
    }

    public void setsList(List<Boolean> sList) {
        this.sList = sList;
    }

}
