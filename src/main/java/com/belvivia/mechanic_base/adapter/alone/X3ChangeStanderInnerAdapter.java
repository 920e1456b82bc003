/*
 * Fills the answer-option rows nested under one question, showing each option's letter, its text
 * and a status icon with a label. The adapter copies the given options into its own list, both
 * when built and in setDatas, and getView inflates a new row from the layout on every call, so
 * nothing carries over between rows.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3ChangeStanderInnerAdapter extends BaseAdapter {

    private Context mContext;
    private List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean>
            mList;

    public X3ChangeStanderInnerAdapter(Context mContext,
                                       List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list) {
        // Entries are copied in, so later changes to the caller's list are not seen here.
        mList = new ArrayList<>();
        this.mContext = mContext;
        mList.clear();
        if (!X3StringUtils.isListEmpty(list))
            mList.addAll(list);
    }

    /**
     * Replaces the options and redraws; an empty input clears all rows.
     */
    public void setDatas(List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> list) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(list))
            mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so no option can be fetched back through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean = mList.get(position);
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.x3_item_change_stander_inner, parent, false);
        ImageView iv_status = itemView.findViewById(R.id.iv_status);
        TextView tv_opIndex = itemView.findViewById(R.id.tv_opIndex);
        TextView tv_content = itemView.findViewById(R.id.tv_content);
        TextView tv_status = itemView.findViewById(R.id.tv_status);
        View v_bottom = itemView.findViewById(R.id.v_bottom);
        // The divider is hidden only under the last row: with three options, rows 0 and 1 show it
        // and row 2 does not.
        if (position == mList.size() - 1)
            v_bottom.setVisibility(View.GONE);
        else
            v_bottom.setVisibility(View.VISIBLE);
        // optionSingle is followed by a period, so an option A reads as A.
        tv_opIndex.setText(bean.optionSingle + ".");
        tv_content.setText(bean.optionDescription);
        tv_content.setText(bean.optionDescription);
        String status = bean.status;
        // A null status becomes an empty string, since a switch on a null String throws
        // NullPointerException; the empty value then falls to the default case.
        if (X3StringUtils.isEmpty(status)) {
            status = "";
        }
        // Status strings are matched exactly and case-sensitively; MAJOR and DANGEROUS share the
        // icon and text color and differ only in the label.
        switch (status) {
            case "PASS":                           //合格
                iv_status.setImageResource(R.mipmap.x3_alone_item_pass);
                tv_status.setText(mContext.getString(R.string.x3_normal_notice));
                tv_status.setTextColor(Color.parseColor("#18BE6B"));
                break;
            case "MINOR":                    //异常
                iv_status.setImageResource(R.mipmap.x3_alone_item_warning);
                tv_status.setText(mContext.getString(R.string.x3_minor_notice));
                tv_status.setTextColor(Color.parseColor("#F3850F"));
                break;
            case "MAJOR":                    //故障
                iv_status.setImageResource(R.mipmap.x3_alone_item_danger);
                tv_status.setText(mContext.getString(R.string.x3_major_notice));
                tv_status.setTextColor(Color.parseColor("#F64458"));
                break;
            case "DANGEROUS":                    //危险
                iv_status.setImageResource(R.mipmap.x3_alone_item_danger);
                tv_status.setText(mContext.getString(R.string.x3_error_notice));
                tv_status.setTextColor(Color.parseColor("#F64458"));
                break;
            // Any other status sets only the icon; the status text keeps what the newly inflated
            // layout gives it.
            default:                                                    //未检测
                iv_status.setImageResource(R.mipmap.x3_alone_item_no);
                break;
        }
        return itemView;
    }
}
