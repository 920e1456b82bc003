/*
 * Fills a list of inspection questions: each row shows the question name and its answer values as
 * tags in an X3TagFlowLayout, and a tap on a tag sends that tag's text to OnItemClickListener.
 */
package com.belvivia.mechanic_base.adapter.ai;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * AI预问诊问题及其标签的内层适配器
 */
public class X3AiPreAloneInnerItemAdapter extends BaseAdapter {
    /**
     * The adapter's own list: the constructor and setDatas copy entries into it, so the caller's
     * list is never held; null or empty input leaves it empty.
     */
    private List<X3IssueRecordBean.InspectInfoBean> mList = new ArrayList<>();
    private Context mContext;

    public X3AiPreAloneInnerItemAdapter(Context mContext, List<X3IssueRecordBean.InspectInfoBean> mList) {
        this.mContext = mContext;
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
        }
    }

    /**
     * 改变数据适配器
     *
     * @param mList 数据集合
     */
    public void setDatas(List<X3IssueRecordBean.InspectInfoBean> mList) {
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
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
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        X3IssueRecordBean.InspectInfoBean infoBean = mList.get(position);
        // A new row is inflated on every call, without reusing convertView, so each row starts
        // from the layout's defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_ai_pre_alone_inner, parent, false);
        TextView tv_name = view.findViewById(R.id.tv_name);
        X3TagFlowLayout tfl_tag = view.findViewById(R.id.tfl_tag_in);
        tv_name.setText(infoBean.getQuestionName());
        // One tag adapter per row, over this question's value list; each tag inflates its own view
        // into tfl_tag and shows the value text.
        X3TagAdapter preTagAdapter = new X3TagAdapter<String>(infoBean.getQuestionValueList()) {
            @Override
            public View getView(X3FlowLayout parent, int position, String questionValue) {
                View mView = LayoutInflater.from(X3AiPreAloneInnerItemAdapter.this.mContext).inflate(R.layout.x3_ai_issue_tag_inner, tfl_tag, false);
                TextView tv_pre_tag_content = mView.findViewById(R.id.tv_pre_tag_content);
                tv_pre_tag_content.setText(questionValue);
                return mView;
            }
        };

        tfl_tag.setAdapter(preTagAdapter);
        tfl_tag.setOnTagClickListener((view1, position1, parent1) -> {
            if (listener != null) {
                // position1 indexes the same questionValueList the tags were built from, so the
                // text sent is the tapped tag's value; with no listener nothing is sent.
                listener.onItemClickListener(infoBean.getQuestionValueList().get(position1));
            }
            return false;
        });
        return view;
    }


    /**
     * 业务item点击事件
     */
    public OnItemClickListener listener;

    /**
     * 业务项的item点击接口
     */
    public interface OnItemClickListener {
        /**
         * item点击事件
         *
         * @param value 当前点击的标签内容
         */
        void onItemClickListener(String value);
    }

    /**
     * 业务item点击事件
     *
     * @param listener 监听事件
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Null is allowed, since the tag click checks for it.
        this.listener = listener;
    }

}
