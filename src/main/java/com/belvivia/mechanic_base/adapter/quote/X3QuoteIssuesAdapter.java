/*
 * Fills a `ListView`-style list with quote issues, each a coloured title line and a delete icon.
 * The title uses the same numbering and status colours as `X3QuoteCarIssueAdapter`. The delete
 * icon only passes the bean and its position to `OnItemClickListener`; removing the row is left to
 * the caller, for example through `setDatas`. Both the constructor and `setDatas` copy the given
 * beans into the adapter's own list.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.quote.X3QuoteCarIssueBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3QuoteIssuesAdapter extends BaseAdapter {

    private Context mContext;
    private List<X3QuoteCarIssueBean> mList = new ArrayList<>();

    /**
     * A null or empty list leaves the adapter empty.
     */
    public X3QuoteIssuesAdapter(Context context, List<X3QuoteCarIssueBean> list) {
        this.mContext = context;
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            this.mList.addAll(list);
        }
    }

    public void setDatas(List<X3QuoteCarIssueBean> list) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            this.mList.addAll(list);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList.size();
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
        X3QuoteCarIssueBean issueBean = mList.get(position);
        // Inflates a new row on every call and ignores `convertView`.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_item_sub_quote_issue, parent, false);
        TextView tv_title = view.findViewById(R.id.tv_title);
        ImageView iv_del = view.findViewById(R.id.iv_del);
        // For example, position 2 with description "Tyres" gives "3.Tyres: " followed by the
        // option and the status text in full-width brackets.
        String titleName = "" + (position + 1) + "." + issueBean.questionBaseDescription + ": ";
        String answer = issueBean.optionDescription + "（" + issueBean.questionBaseStatusDesc + "）";
        SpannableString numSpan = new SpannableString(titleName + answer);
        numSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 0, titleName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        numSpan.setSpan(new ForegroundColorSpan(statusColor(issueBean.questionBaseStatus)), titleName.length(), titleName.length() + answer.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_title.setText(numSpan);
        // The click reports the position captured when this row was built. The adapter's own list
        // is left unchanged.
        iv_del.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClickListener(issueBean, position);
            }
        });
        return view;
    }

    /**
     * MAJOR and DANGEROUS share one colour. PASS, any other value and null all get the same
     * default colour.
     */
    private int statusColor(String status) {
        if ("MINOR".equals(status)) {
            return Color.parseColor("#F3850F");
        } else if ("MAJOR".equals(status)) {
            return Color.parseColor("#F64458");
        } else if ("DANGEROUS".equals(status)) {
            return Color.parseColor("#F64458");
        } else if ("PASS".equals(status)) {
            return Color.parseColor("#18BE6B");
        }
        return Color.parseColor("#18BE6B");
    }


    public interface OnItemClickListener {
        void onItemClickListener(X3QuoteCarIssueBean bean, int pos);
    }

    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<X3QuoteCarIssueBean> getmList() {
        return mList;
    }

    /**
     * Swaps the list object without notifying. Later `setDatas` calls clear and refill this new
     * list in place.
     */
    public void setmList(List<X3QuoteCarIssueBean> mList) {
        this.mList = mList;
    }
}
