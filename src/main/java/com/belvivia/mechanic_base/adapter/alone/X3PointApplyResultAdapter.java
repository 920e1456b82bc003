/*
 * Shows the results of point applications, one row per AlonePointResultBean, with a description, a
 * status badge, a remark line and a creation time. setData copies the given beans into the
 * adapter's own list, so later changes to the caller's list show only after the next setData. The
 * badge colour and text follow checkStatus, matched ignoring case. The time is formatted through
 * the nationDate overloads by X3DateUtils.SecondWithDay.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AlonePointResultBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class X3PointApplyResultAdapter extends RecyclerView.Adapter<X3PointApplyResultAdapter.CarPartsOilHolder> {

    private Context mContext;
    private List<AlonePointResultBean> mList;

    public X3PointApplyResultAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * Null or empty input clears the list and refreshes to zero rows.
     */
    public void setData(List<AlonePointResultBean> mList) {
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public X3PointApplyResultAdapter.CarPartsOilHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
        return new X3PointApplyResultAdapter.CarPartsOilHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_point_apply_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull X3PointApplyResultAdapter.CarPartsOilHolder holder, int position) {
        AlonePointResultBean bean = mList.get(position);
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(bean.description));
        // The remark line is hidden only for CHECKING. REFUSED and PASS fill it with their own
        // label followed by checkRemark, which is first passed through getNoNUllStr.
        holder.tv_reuslt_des.setVisibility("CHECKING".equalsIgnoreCase(bean.checkStatus) ? View.GONE : View.VISIBLE);
        if ("CHECKING".equalsIgnoreCase(bean.checkStatus)) {
            holder.rtv_status.setStrokeColor(Color.parseColor("#0077FF"));
            holder.rtv_status.setTextColor(Color.parseColor("#0077FF"));
            holder.rtv_status.setText(mContext.getString(R.string.x3_add_point_apply_check));
        } else if ("REFUSED".equalsIgnoreCase(bean.checkStatus)) {
            holder.rtv_status.setStrokeColor(Color.parseColor("#F64444"));
            holder.rtv_status.setTextColor(Color.parseColor("#F64444"));
            holder.rtv_status.setText(mContext.getString(R.string.x3_add_point_apply_refuse));
            holder.tv_reuslt_des.setText(mContext.getString(R.string.x3_service_test_remark) + "：" + X3StringUtils.getNoNUllStr(bean.checkRemark));
        } else if ("PASS".equalsIgnoreCase(bean.checkStatus)) {
            holder.rtv_status.setStrokeColor(Color.parseColor("#13BE85"));
            holder.rtv_status.setTextColor(Color.parseColor("#13BE85"));
            holder.rtv_status.setText(mContext.getString(R.string.x3_car_info_test_car_pass));
            holder.tv_reuslt_des.setText(mContext.getString(R.string.x3_add_point_apply_reseaon) + "：" + X3StringUtils.getNoNUllStr(bean.checkRemark));
        }
        // mgtCreate is parsed with the default input pattern yyyy-MM-dd HH:mm:ss set by the
        // one-argument nationDate.
        holder.tv_time.setText(mContext.getString(R.string.x3_add_point_apply_time) + nationDate(bean.mgtCreate));
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class CarPartsOilHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_time, tv_reuslt_des;
        RoundTextView rtv_status;

        public CarPartsOilHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            rtv_status = itemView.findViewById(R.id.rtv_status);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_reuslt_des = itemView.findViewById(R.id.tv_reuslt_des);
        }

    }

    /**
     * Applies the default input pattern of the server time string.
     */
    private String nationDate(String date) {
        return nationDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Adds the two output patterns: a year-month-day pattern with Chinese unit markers, and an
     * hour-first pattern with an abbreviated month name.
     */
    private String nationDate(String date, String initFormat) {
        return nationDate(date, initFormat, "yyyy年MM月dd日 HH:mm", "HH:mm MMM dd,yyyy");
    }

    /**
     * Which output pattern is used is decided inside X3DateUtils.SecondWithDay; this overload only
     * forwards the arguments.
     */
    private String nationDate(String date, String initFormat, String cnFormat, String ukFormat) {
        return X3DateUtils.SecondWithDay(date, initFormat, cnFormat, ukFormat);
    }
}
