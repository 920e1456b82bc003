/*
 * Binds a list of question entries to rows that each show a description, its options and a
 * bracketed severity notice, beside an icon that mirrors the entry's selected flag. Tapping the
 * text, the icon or either of the two extra views in a row flips that flag on the bean itself and
 * swaps only that row's icon, without redrawing the list. It then hands the bean to the registered
 * listener. The adapter keeps its own list but holds the caller's bean objects, so selection state
 * stays on those shared beans.
 */
package com.belvivia.mechanic_base.adapter.first;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.first.FirstReasonBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FirstReasonInnerItemAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Refilled in place by the constructor and setDatas rather than replaced, so it holds the
     * caller's beans but not the caller's list object.
     */
    private List<FirstReasonBean.QuestionBaseListBean> mList = new ArrayList<>();

    public FirstReasonInnerItemAdapter(Context context, List<FirstReasonBean.QuestionBaseListBean> list) {
        this.mContext = context;
        this.mList.clear();
        // When isListEmpty reports the list empty, nothing is added and the adapter shows no rows.
        if (!X3StringUtils.isListEmpty(list)) {
            this.mList.addAll(list);
        }
    }

    /**
     * Replaces all rows with the given beans and asks the host list to redraw.
     */
    public void setDatas(List<FirstReasonBean.QuestionBaseListBean> list) {
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so the listeners below belong only to this item's views.
        FirstReasonBean.QuestionBaseListBean item = mList.get(position);
        View layoutView = LayoutInflater.from(mContext).inflate(R.layout.x3_item_first_reason_inner, parent, false);

        TextView tv_reason = layoutView.findViewById(R.id.tv_reason);
        ImageView iv_selected = layoutView.findViewById(R.id.iv_selected);
        View v_b = layoutView.findViewById(R.id.v_b);
        View v_top = layoutView.findViewById(R.id.v_top);
        // Any status other than the three below leaves the suffix empty. For example, status
        // "MAJOR" with description "Brake" and options "Worn" renders as Brake - Worn followed by
        // the major notice in full-width brackets.
        String show = "";
        if ("MINOR".equals(item.questionBaseStatus)) {
            show = "（" + mContext.getString(R.string.x3_minor_notice) + "）";
        } else if ("MAJOR".equals(item.questionBaseStatus)) {
            show = "（" + mContext.getString(R.string.x3_major_notice) + "）";
        } else if ("DANGEROUS".equals(item.questionBaseStatus)) {
            show = "（" + mContext.getString(R.string.x3_error_notice) + "）";
        }

        tv_reason.setText(item.description + " - " + item.options + show);

        // Reading the flag here lets a redraw after setDatas show selections already made on the
        // beans.
        if (item.selected) {
            iv_selected.setImageResource(R.mipmap.x3_quote_product_selected_icon);
        } else {
            iv_selected.setImageResource(R.mipmap.x3_quote_product_normal_icon);
        }

        // All four views share one toggle, so the whole row acts as a single tap target.
        tv_reason.setOnClickListener(v -> onClickQue(item, iv_selected));
        iv_selected.setOnClickListener(v -> onClickQue(item, iv_selected));
        v_b.setOnClickListener(v -> onClickQue(item, iv_selected));
        v_top.setOnClickListener(v -> onClickQue(item, iv_selected));
        return layoutView;
    }

    /**
     * Flips the flag first, then updates the icon, then notifies, so the listener already sees the
     * new selected value.
     */
    private void onClickQue(FirstReasonBean.QuestionBaseListBean item, ImageView iv_selected) {
        item.selected = !item.selected;
        if (item.selected) {
            iv_selected.setImageResource(R.mipmap.x3_quote_product_selected_icon);
        } else {
            iv_selected.setImageResource(R.mipmap.x3_quote_product_normal_icon);
        }
        if (listener != null) {
            listener.onItemClickListener(item);
        }
    }

    /**
     * May stay null; taps still toggle selection but nobody is told.
     */
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClickListener(FirstReasonBean.QuestionBaseListBean questionBaseListBean);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
