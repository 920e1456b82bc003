/*
 * Lists reason groups as rows, each with a numbered title and a nested list of that group's
 * questions shown by FirstReasonInnerItemAdapter. Every bind builds a fresh inner adapter for the
 * group's questionBaseList. That adapter's clicks are forwarded to this adapter's single
 * OnQuestionItemClickListener, so callers register once here rather than per group.
 */
package com.belvivia.mechanic_base.adapter.first;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.first.FirstReasonBean;
import com.belvivia.mechanic_base.widget.SimpleListView;

import java.util.List;

public class FistReasonAdapter extends RecyclerView.Adapter<FistReasonAdapter.SearchHolder> {

    private Context mContext;
    private List<FirstReasonBean> mList;
    private OnQuestionItemClickListener listener;

    public FistReasonAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list by reference, so changes made to it later appear after the next
     * refresh.
     */
    public void setData(List<FirstReasonBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<FirstReasonBean> getmList() {
        return mList;
    }

    /**
     * Unlike setData, this does not call notifyDataSetChanged, so shown rows stay as they were
     * until something else refreshes the list.
     */
    public void setmList(List<FirstReasonBean> list) {
        this.mList = list;
    }

    @NonNull
    @Override
    public SearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SearchHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_first_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHolder holder, int position) {
        int realPosition = position;
        FirstReasonBean reasonBean = mList.get(realPosition);
        // Numbering starts at 1, so position 0 with issuesName "Engine" shows "1.Engine".
        holder.tv_title.setText((realPosition + 1) + "." + reasonBean.issuesName);
        FirstReasonInnerItemAdapter adapter = new FirstReasonInnerItemAdapter(mContext, reasonBean.questionBaseList);
        // The outer listener is read at click time, so one set after binding still receives
        // clicks.
        adapter.setOnItemClickListener(questionBaseListBean -> {
            if (listener != null) {
                listener.onQuestionItemClickListener(questionBaseListBean);
            }
        });
        // Replaces whatever inner adapter a reused holder carried from an earlier group.
        holder.slv_reason.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        // A null list, whether never set or passed to setData, shows no rows.
        return mList == null ? 0 : mList.size();
    }

    class SearchHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        SimpleListView slv_reason;

        public SearchHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            slv_reason = itemView.findViewById(R.id.slv_reason);
        }
    }

    public interface OnQuestionItemClickListener {
        void onQuestionItemClickListener(FirstReasonBean.QuestionBaseListBean part);
    }

    public void setOnQuestionItemClickListener(OnQuestionItemClickListener listener) {
        this.listener = listener;
    }
}
