/*
 * Shows X3AiRecordBean groups in a RecyclerView with two row kinds. A bean whose type is
 * "TOP_TIPS" gets the tips layout with nothing bound; any other bean gets a record row. A record
 * row shows its label, a nested list of question strings and, when present, a nested list of
 * pre-inspection entries. Taps from both nested adapters go through onAsk to one
 * onItemClickListener, and setData replaces the content and redraws all rows.
 */
package com.belvivia.mechanic_base.adapter.ai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.ai.X3AiRecordBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.SimpleListView;

import java.util.ArrayList;
import java.util.List;

/**
 * AI 问诊页的检测记录列表：顶部提示，之后每组一个标题加上可点击的问题。
 * 点击的问题文字经 onItemClickListener 交给输入框
 */
public class AiRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these values, and onCreateViewHolder picks the layout by them.
     */
    private static final int TYPE_TOP_TIPS = 0;
    private static final int TYPE_RECORD = 1;

    private Context mContext;
    private List<X3AiRecordBean> mList = new ArrayList<>();
    private onItemClickListener listener;

    public AiRecordAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the groups, so later changes to the caller's list show only after the next setData.
     */
    public void setData(List<X3AiRecordBean> list) {
        mList.clear();
        // Only a non-empty list is copied; otherwise the adapter is left with no rows.
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The constant is compared on the left, so a bean with a null type becomes a record row.
        return "TOP_TIPS".equals(mList.get(position).type) ? TYPE_TOP_TIPS : TYPE_RECORD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOP_TIPS) {
            return new TopTipsHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_ai_record_top_tips_item, parent, false));
        }
        return new RecordHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_ai_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Tips rows have nothing to bind, so only a RecordHolder goes further.
        if (!(viewHolder instanceof RecordHolder)) {
            return;
        }
        RecordHolder holder = (RecordHolder) viewHolder;
        X3AiRecordBean bean = mList.get(position);
        holder.tv_label.setText(X3StringUtils.getNoNUllStr(bean.label));

        // Fault questions, the initial issue, history entries and tips are plain question rows.
        List<String> asks = new ArrayList<>();
        // The three lists are joined in the order questionfList, historyList, askTipsList. For
        // example, 2 fault questions, 1 history entry and 3 tips give 6 rows in that order. A new
        // list is built on each bind, so the bean's own lists are left unchanged.
        if (!X3StringUtils.isListEmpty(bean.questionfList)) {
            asks.addAll(bean.questionfList);
        }
        if (!X3StringUtils.isListEmpty(bean.historyList)) {
            asks.addAll(bean.historyList);
        }
        if (!X3StringUtils.isListEmpty(bean.askTipsList)) {
            asks.addAll(bean.askTipsList);
        }
        // A fresh inner adapter is made on each bind because the holder is reused for other beans.
        X3AiRecordInnerItemAdapter askAdapter = new X3AiRecordInnerItemAdapter(mContext, asks);
        askAdapter.setOnItemClickListener(this::onAsk);
        holder.slv_ask.setAdapter(askAdapter);
        // The nested list is hidden when all three source lists are empty.
        holder.slv_ask.setVisibility(asks.isEmpty() ? View.GONE : View.VISIBLE);

        // The pre-inspection answers are shown as a question with its answer tags.
        if (X3StringUtils.isListEmpty(bean.inspectionInfoList)) {
            // Visibility is set in both branches because a recycled holder may still show the
            // previous bean's pre-inspection list.
            holder.slv_pre.setVisibility(View.GONE);
        } else {
            X3AiPreAloneInnerItemAdapter preAdapter = new X3AiPreAloneInnerItemAdapter(mContext, bean.inspectionInfoList);
            preAdapter.setOnItemClickListener(this::onAsk);
            holder.slv_pre.setAdapter(preAdapter);
            holder.slv_pre.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The listener is read at tap time, so one set after binding still receives taps.
     */
    private void onAsk(String ask) {
        if (listener != null) {
            listener.onItemClickListener(ask);
        }
    }

    @Override
    public int getItemCount() {
        // The tips row is counted because it is a bean in mList itself.
        return mList.size();
    }

    static class TopTipsHolder extends RecyclerView.ViewHolder {
        TopTipsHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class RecordHolder extends RecyclerView.ViewHolder {
        TextView tv_label;
        SimpleListView slv_ask;
        SimpleListView slv_pre;

        RecordHolder(@NonNull View itemView) {
            super(itemView);
            tv_label = itemView.findViewById(R.id.tv_label);
            slv_ask = itemView.findViewById(R.id.slv_ask);
            slv_pre = itemView.findViewById(R.id.slv_pre);
        }
    }

    public interface onItemClickListener {
        void onItemClickListener(String ask);
    }
}
