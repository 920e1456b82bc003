/*
 * Lists translation strings in a RecyclerView; each row shows a status icon, the source text and
 * its translation. setData replaces the entries and setMoreData appends a further page. Tapping a
 * row hands the adapter's whole list and the row position to OnClickItemListener.
 */
package com.belvivia.mechanic_base.adapter.translate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.translation.TranslateBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TranslateListAdapter extends RecyclerView.Adapter<TranslateListAdapter.TranslateHolder> {
    private Context mContext;
    private List<TranslateBean> mList = new ArrayList<>();

    public TranslateListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the entries into the adapter's own list; a null or empty data leaves the list empty.
     */
    public void setData(List<TranslateBean> data) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(data)) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a further page; null or empty input only refreshes the list.
     */
    public void setMoreData(List<TranslateBean> data) {
        if (!X3StringUtils.isListEmpty(data)) {
            mList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TranslateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TranslateHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_translate_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TranslateHolder holder, int position) {
        // Set on every bind so a recycled row always shows the translation block.
        holder.ll_translate.setVisibility(View.VISIBLE);
        TranslateBean bean = mList.get(position);
        // The update state takes priority: a bean with both isUpdate and isTranslate true shows
        // the update icon, and the no-translation icon shows only when both are false.
        if (bean.isUpdate) {
            holder.iv_icon.setImageResource(R.mipmap.x3_translate_update);
        } else {
            if (bean.isTranslate) {
                holder.iv_icon.setImageResource(R.mipmap.x3_has_translate);
            } else {
                holder.iv_icon.setImageResource(R.mipmap.x3_no_translate);
            }
        }
        holder.tv_translate.setText(X3StringUtils.getNoNUllStr(bean.stringsValue));//原文
        holder.tv_loc_translate.setText(X3StringUtils.getNoNUllStr(bean.stringsValueI18n));//译文

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // Passes the adapter's own list rather than a copy, so changes the listener makes
                // to it affect the rows shown.
                listener.onClickItemListener(mList, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public List<TranslateBean> getmList() {
        return mList;
    }

    /**
     * Replaces the backing list with the given object without notifying; a later setData will
     * clear that same object.
     */
    public void setmList(List<TranslateBean> mList) {
        this.mList = mList;
    }

    class TranslateHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_translate;
        ImageView iv_icon;
        TextView tv_translate;
        TextView tv_loc_translate;

        public TranslateHolder(@NonNull View itemView) {
            super(itemView);
            ll_translate = itemView.findViewById(R.id.ll_translate);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_translate = itemView.findViewById(R.id.tv_translate);
            tv_loc_translate = itemView.findViewById(R.id.tv_loc_translate);
        }
    }

    //分页加载
    OnLoadMoreListener loadMoreListener;
    /**
     * Receives row taps; while it is null, taps do nothing.
     */
    OnClickItemListener listener;

    public void setListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreListener();
    }

    public interface OnClickItemListener {
        /**
         * Gets the full backing list and the index of the tapped row.
         */
        void onClickItemListener(List<TranslateBean> mList, int postion);
    }

    private boolean hasMoreData = false;

    public void setHasMoreData(boolean MORE) {
        hasMoreData = MORE;
    }
}
