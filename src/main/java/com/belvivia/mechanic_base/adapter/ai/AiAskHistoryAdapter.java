/*
 * Backs a RecyclerView of past question strings. changeSearch swaps in the whole list and redraws
 * every row, and each row puts one string in tv_tag. Tapping a row passes that string to the
 * registered ItemClickListener; with no listener set, taps do nothing.
 */
package com.belvivia.mechanic_base.adapter.ai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * AI 提问页的历史问题标签。点击一条把它的文字交给 ItemClickListener
 */
public class AiAskHistoryAdapter extends RecyclerView.Adapter<AiAskHistoryAdapter.AskHistoryHolder> {
    private Context context;
    private List<String> mList;
    private ItemClickListener itemClickListener;

    /**
     * Starts empty, so nothing shows until changeSearch supplies a list.
     */
    public AiAskHistoryAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<>();
    }

    @Override
    public AskHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AskHistoryHolder(LayoutInflater.from(context).inflate(R.layout.x3_ai_ask_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AskHistoryHolder holder, int position) {
        holder.tv_context.setText(mList.get(position));
        // The lambda keeps the position from bind time but reads mList when tapped, so it uses
        // whichever list is current at that moment.
        holder.itemView.setOnClickListener(v -> {
            if (null != itemClickListener) {
                itemClickListener.itemClick(mList.get(position));
            }
        });
    }

    /**
     * The given list becomes the backing list itself rather than a copy.
     */
    public void changeSearch(List<String> mList) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never meet null.
        // notifyDataSetChanged redraws all rows because no diff is computed.
        this.mList = mList == null ? new ArrayList<>() : mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AskHistoryHolder extends RecyclerView.ViewHolder {
        private TextView tv_context;

        public AskHistoryHolder(View itemView) {
            super(itemView);
            tv_context = itemView.findViewById(R.id.tv_tag);
        }
    }

    public interface ItemClickListener {
        void itemClick(String tvStr);
    }

    /**
     * The listener is read at tap time, so it can be set or replaced after rows are bound.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
