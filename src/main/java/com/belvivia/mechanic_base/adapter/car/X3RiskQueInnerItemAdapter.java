/*
 * Fills a list of risk questions, each row showing a description, a percent and a horizontal bar
 * scaled against the first question's percent. Rows are built from the adapter's own copy of the
 * data. The constructor and setDatas fill that copy from a caller list, and a null or empty list
 * leaves it empty.
 */
package com.belvivia.mechanic_base.adapter.car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.CarRiskBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.car.X3HorBar;

import java.util.ArrayList;
import java.util.List;

public class X3RiskQueInnerItemAdapter extends BaseAdapter {

    private List<CarRiskBean.QuestionInfoListBean> mList = new ArrayList<>();

    public X3RiskQueInnerItemAdapter(Context context, List<CarRiskBean.QuestionInfoListBean> projectScoreList) {
        mContext = context;
        mList.clear();
        if(!X3StringUtils.isListEmpty(projectScoreList)) {
            mList.addAll(projectScoreList);
        }
    }

    /**
     * Unlike the constructor, this also refreshes the list view after copying.
     */
    public void setDatas(List<CarRiskBean.QuestionInfoListBean> projectScoreList) {
        mList.clear();
        if(!X3StringUtils.isListEmpty(projectScoreList)) {
            mList.addAll(projectScoreList);
        }
        notifyDataSetChanged();
    }

    private Context mContext;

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

    /**
     * Reference value for bar lengths, taken from row 0 each time a row is bound. It falls
     * back to 100 when that value is zero or less, which also prevents division by zero.
     */
    private double indicatorValue = 100f;

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         // The list view asks only for positions below getCount, so mList.get(0) exists whenever
         // this runs.
         CarRiskBean.QuestionInfoListBean bean = mList.get(position);

        indicatorValue = mList.get(0).unNormalPercent;
        if(indicatorValue <= 0) {
            indicatorValue = 100f;
        }
        // A new row view is inflated on every call, and convertView is not reused.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_car_risk_inner_item,parent,false);
        TextView tv_label =view.findViewById(R.id.tv_label);
        TextView tv_percent = view.findViewById(R.id.tv_percent);
        X3HorBar hb_pro = view.findViewById(R.id.hb_pro);

        // Bar width is 100dp times this row's share of the reference. With row 0 at 50 and this
        // row at 25, the bar is 50dp wide, and row 0 gets the full 100dp whenever its value is
        // positive.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)hb_pro.getLayoutParams();
        layoutParams.width = (int)(X3ScreenUtils.dip2px(100, mContext)*
                (bean.unNormalPercent/indicatorValue));
        tv_label.setText("·"+bean.description);
        tv_percent.setText(bean.unNormalPercent+"%");
        // Values of 20 or more draw both bar and text in #FF9A2E. Lower values use the second pair
        // of colours.
        if(bean.unNormalPercent >= 20) {
            hb_pro.setColor("#FF9A2E");
            tv_percent.setTextColor(Color.parseColor("#FF9A2E"));
        } else {
            hb_pro.setColor("#8091FF");
            tv_percent.setTextColor(Color.parseColor("#313340"));
        }
        hb_pro.setProgress(bean.unNormalPercent, indicatorValue);
        return view;
    }
}
