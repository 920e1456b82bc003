/*
 * Shows one risk summary card for a single CarRiskBean: a title with the car count, a description
 * with the mileage range and car count, and a nested list of the bean's questions. The mileage
 * unit is read once from SpHelper when the adapter is built, with "km" as the default. A later
 * change to that setting is therefore not shown by this instance.
 */
package com.belvivia.mechanic_base.adapter.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.CarRiskBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.widget.SimpleListView;

/**
 * 车辆风险适配器
 */
public class X3CarRiskAdapter extends RecyclerView.Adapter<X3CarRiskAdapter.RiskHolder>{

    private Context mContext;
    private CarRiskBean carRiskBean;

    /**
     * Suffix added to mileArea in the description. For example, mileArea 5000 with the default
     * unit gives "5000km".
     */
    private final String km;


    public X3CarRiskAdapter(Context context, CarRiskBean bean) {
        this.mContext = context;
        this.carRiskBean = bean;
        km = (String)SpHelper.getData("MileageUnit", "km");
    }

    @NonNull
    @Override
    public RiskHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new RiskHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_risk_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RiskHolder riskHolder, int i) {
        // A new inner adapter is built from questionInfoList on each bind, so rebinding shows the
        // bean's current question list.
        X3RiskQueInnerItemAdapter moreAdapter = new X3RiskQueInnerItemAdapter(mContext, carRiskBean.questionInfoList);
        riskHolder.slv_question.setAdapter(moreAdapter);

        riskHolder.tv_des.setText(String.format(mContext.getString(R.string.x3_car_risk_des),(carRiskBean.mileArea + "" + km),(carRiskBean.carAmount + "")));
        riskHolder.tv_title.setText(String.format(mContext.getString(R.string.x3_car_risk_count_title),(carRiskBean.carAmount + "")));
    }

    @Override
    public int getItemCount() {
        // The whole bean is shown as one card, so there is always exactly one row.
        return 1;
    }

    class RiskHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_des;
        SimpleListView slv_question;

        public RiskHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_des = itemView.findViewById(R.id.tv_des);
            slv_question = itemView.findViewById(R.id.slv_question);
        }
    }
}
