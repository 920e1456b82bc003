/*
 * Shows a timeline of service-status entries in a RecyclerView, with the first row styled dark and
 * the others grey. The owner supplies entries through changeStatusList or changeExpandStatusList,
 * which swap in the list and set whether all rows or only the first three are counted.
 * changeExpand can change that later. onBindViewHolder fills each row's texts and dates. For
 * phases that have a button, it shows an icon and a label and sends a tap to the web page for that
 * phase. carId and storeBaseId are set from outside and read only when the maintenance-plan button
 * is tapped.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.DashDividerView;
import com.kproduce.roundcorners.RoundRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ServiceStatusAdapter extends RecyclerView.Adapter<ServiceStatusAdapter.ServiceStatusHolder> {

    private Context mContext;
    /**
     * The list is held by reference, because changeStatusList and changeExpandStatusList store the
     * caller's list itself. Changes the caller later makes to it appear here after the next
     * redraw.
     */
    private List<MapReceiveStatusBean.ReceiveGraphEntityBean> mList = new ArrayList<>();
    /**
     * When false, getItemCount caps the rows at three. When true, every entry is counted.
     */
    private boolean isExpand = false;
    /**
     * Used only to build the maintenance-plan page path. Both stay 0 until setCarId and
     * setStoreBaseId are called.
     */
    private long carId,storeBaseId;

    public ServiceStatusAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
    }

    /**
     * Replaces the list and collapses back to at most three rows before redrawing everything.
     */
    public void changeStatusList(List<MapReceiveStatusBean.ReceiveGraphEntityBean> srl) {
        mList = srl;
        isExpand = false;
        notifyDataSetChanged();
    }

    /**
     * Same as changeStatusList, but shows every entry at once.
     */
    public void changeExpandStatusList(List<MapReceiveStatusBean.ReceiveGraphEntityBean> srl) {
        mList = srl;
        isExpand = true;
        notifyDataSetChanged();
    }

    /**
     * Switches between the first three rows and the whole list without touching the data.
     */
    public void changeExpand(boolean isExpand) {
        this.isExpand = isExpand;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceStatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceStatusHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_service_status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceStatusHolder holder, int position) {
        MapReceiveStatusBean.ReceiveGraphEntityBean bean = mList.get(position);
        //第一个始终是黑色的
        if (position == 0) {
            holder.v_inner.setBackground(mContext.getDrawable(R.drawable.x3_inner_one_bg));
            holder.v_out.setBackground(mContext.getDrawable(R.drawable.x3_out_black_bg));
            holder.tv_top_des.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
            holder.tv_top_time.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
            holder.tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
            holder.tv_des.setTextColor(ContextCompat.getColor(mContext, R.color.c333));
        } else {
            holder.v_inner.setBackground(null);
            holder.v_out.setBackground(mContext.getDrawable(R.drawable.x3_out_grey_bg));
            holder.tv_top_des.setTextColor(ContextCompat.getColor(mContext, R.color.cb1b3bd));
            holder.tv_top_time.setTextColor(ContextCompat.getColor(mContext, R.color.cb1b3bd));
            holder.tv_date.setTextColor(ContextCompat.getColor(mContext, R.color.cb1b3bd));
            holder.tv_des.setTextColor(ContextCompat.getColor(mContext, R.color.cb1b3bd));
        }
        //状态描述
        holder.tv_top_des.setText(X3StringUtils.isEmpty(bean.receiveBasePhasePositionDesc) ? "" : bean.receiveBasePhasePositionDesc);
        //底部描述
        holder.tv_des.setText(X3StringUtils.isEmpty(bean.descriptionAPP) ? "" : bean.descriptionAPP);
        //时间
        holder.tv_top_time.setText(nationDate(bean.mgtCreate, "yyyy-MM-dd HH:mm:ss", "HH:mm", "HH:mm"));
        //日期
        holder.tv_date.setText(nationDate(bean.mgtCreate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MMM dd,yyyy"));
        //是否有按钮
        holder.rrl_op.setVisibility(View.VISIBLE);
        // Only seven phase cases get a button, and WORK_FINISHED splits on hasDetection into a
        // work report or a detection report. Any other phase, or isHaveButton being false, hides
        // the button.
        if (bean.isHaveButton) {
            if ("WORK_FINISHED".equals(bean.receiveBasePhasePosition) && !bean.hasDetection) {
                holder.iv_icon.setImageResource(R.mipmap.x3_check_work_report);
                holder.tv_op_label.setText(mContext.getString(R.string.x3_car_check_work_report));
                setLp(true, holder, position);
            } else if ("WORK_FINISHED".equals(bean.receiveBasePhasePosition) && bean.hasDetection) {
                holder.iv_icon.setImageResource(R.mipmap.x3_check_detection_report);
                holder.tv_op_label.setText(mContext.getString(R.string.x3_car_check_detection_report));
                setLp(true, holder, position);
            } else if ("RECEIVE_CREATE_MAINTENANCE".equals(bean.receiveBasePhasePosition)) {
                holder.iv_icon.setImageResource(R.mipmap.x3_check_plan);
                holder.tv_op_label.setText(mContext.getString(R.string.x3_car_check_plan));
                setLp(true, holder, position);
            } else if ("RECEIVE_CREATE_QUOTATION".equals(bean.receiveBasePhasePosition)) {
                holder.iv_icon.setImageResource(R.mipmap.x3_check_price);
                holder.tv_op_label.setText(mContext.getString(R.string.x3_car_check_price));
                setLp(true, holder, position);
            } else if ("RECEIVE_UPDATE_INSPECTION".equals(bean.receiveBasePhasePosition)) {
                holder.iv_icon.setImageResource(R.mipmap.x3_check_first);
                holder.tv_op_label.setText(mContext.getString(R.string.x3_car_check_first));
                setLp(true, holder, position);
            } else if ("RECEIVE_WORK_LIVE".equals(bean.receiveBasePhasePosition)) {
                holder.iv_icon.setImageResource(R.mipmap.x3_check_report_live);
                holder.tv_op_label.setText(mContext.getString(R.string.x3_car_check_live));
                setLp(true, holder, position);
            } else if ("RECEIVE_FINISH_QUALITY_TESTING".equals(bean.receiveBasePhasePosition)) {
                holder.iv_icon.setImageResource(R.mipmap.x3_check_qa);
                holder.tv_op_label.setText(mContext.getString(R.string.x3_car_check_qa));
                setLp(true, holder, position);
            } else {
                holder.rrl_op.setVisibility(View.GONE);
                setLp(false, holder, position);
            }
        } else {
            holder.rrl_op.setVisibility(View.GONE);
            setLp(false, holder, position);
        }

        //查看
        holder.rrl_op.setOnClickListener(v -> {
            if ("WORK_FINISHED".equals(bean.receiveBasePhasePosition) && !bean.hasDetection) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark", true);
                bundle.putString("title", "查看施工报告页");
                bundle.putString("path", "construction/detail/detail.html?id=" + mList.get(position).workBaseId);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            } else if ("WORK_FINISHED".equals(bean.receiveBasePhasePosition) && bean.hasDetection) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark", true);
                bundle.putString("title", "查看检测报告页");
                bundle.putString("path", "report/report-index.html?workBaseId=" + mList.get(position).workBaseId + "&carNum=" + mList.get(position).carNum);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            } else if ("RECEIVE_CREATE_MAINTENANCE".equals(bean.receiveBasePhasePosition)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark", true);
                bundle.putString("title", "保养计划");
                // carId and storeBaseId come from the adapter fields rather than from the bean, so
                // they must be set before this tap.
                bundle.putString("path", "maintenancePlan/plan.html?carId=" + carId + "&storeBaseId=" + storeBaseId);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            } else if ("RECEIVE_CREATE_QUOTATION".equals(bean.receiveBasePhasePosition)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "查看报价单");
                bundle.putBoolean("isDark", true);
                // The current time is appended as a timestamp parameter, so each open builds a
                // different URL.
                bundle.putString("webUrl", X3Constent.getPushQuoteUrl() + mList.get(position).reportId + "&timestamp=" + System.currentTimeMillis());
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            } else if ("RECEIVE_UPDATE_INSPECTION".equals(bean.receiveBasePhasePosition)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark", true);
                bundle.putString("title", "初检报告");
                bundle.putString("path", "inspection/detail/index.html?id=" + mList.get(position).receiveBaseId);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            }
            // This chain is separate from the one above, but its phase values differ from those,
            // so at most one page opens per tap.
            if ("RECEIVE_WORK_LIVE".equals(bean.receiveBasePhasePosition)) {
                // isOffline chooses between playback of the live room and the live stream. Both
                // use reportId as the liveRoomId.
                if (bean.isOffline) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDark", true);
                    bundle.putString("title", "回看直播");
                    bundle.putString("path", "/im/im.html?liveRoomId=" + bean.reportId + "&source=playback&only=only");
                    X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDark", true);
                    bundle.putString("title", "看直播");
                    bundle.putString("path", "/im/im.html?liveRoomId=" + bean.reportId + "&only=only");
                    X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                }
            } else if ("RECEIVE_FINISH_QUALITY_TESTING".equals(bean.receiveBasePhasePosition)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "质检");
                bundle.putBoolean("isDark", true);
                bundle.putString("webUrl", X3Constent.getQAUrl() + mList.get(position).receiveBaseId + "&timestamp=" + System.currentTimeMillis());
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Collapsed with 5 entries, it returns 3, and with 2 entries it returns 2. Expanded with 5
        // entries, it returns 5.
        return isExpand ? mList.size() : mList.size() >= 3 ? 3 : mList.size();
    }

    /**
     * Colours the dashed connector dark for row 0 and grey for every other row, matching the row
     * styling. Only position decides the colour.
     */
    private void setLp(boolean isTall, ServiceStatusHolder holder, int position) {
        holder.ddv_dash.setBgColor(position == 0 ? ContextCompat.getColor(mContext, R.color.c333) : ContextCompat.getColor(mContext, R.color.cb1b3bd));
    }

    /**
     * Looks up each row view once, when the holder is created, so binding only sets values.
     */
    class ServiceStatusHolder extends RecyclerView.ViewHolder {
        View v_inner, v_out;
        TextView tv_top_des, tv_top_time;
        DashDividerView ddv_dash;
        TextView tv_date, tv_des;
        RoundRelativeLayout rrl_op;
        ImageView iv_icon;
        TextView tv_op_label;
        LinearLayout rl_parent;

        public ServiceStatusHolder(@NonNull View itemView) {
            super(itemView);
            v_inner = itemView.findViewById(R.id.v_inner);
            v_out = itemView.findViewById(R.id.v_out);
            tv_top_des = itemView.findViewById(R.id.tv_top_des);
            tv_top_time = itemView.findViewById(R.id.tv_top_time);
            ddv_dash = itemView.findViewById(R.id.ddv_dash);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_des = itemView.findViewById(R.id.tv_des);
            rrl_op = itemView.findViewById(R.id.rrl_op);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_op_label = itemView.findViewById(R.id.tv_op_label);
            rl_parent = itemView.findViewById(R.id.rl_parent);
        }
    }


    //将 年-月-日 时：分：秒 格式的日期字符串转成本地化的日期
    private String nationDate(String date) {
        // Shortcut that uses the full date-time input pattern and the default output patterns.
        return nationDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    private String nationDate(String date, String initFormat) {
        return nationDate(date, initFormat, "yyyy-MM-dd", "MMM dd,yyyy");
    }

    private String nationDate(String date, String initFormat, String cnFormat, String ukFormat) {
        // Hands the input pattern and both output patterns to X3DateUtils.SecondWithDay, whose
        // result is the text shown.
        return X3DateUtils.SecondWithDay(date, initFormat,  cnFormat, ukFormat);
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    public long getStoreBaseId() {
        return storeBaseId;
    }

    public void setStoreBaseId(long storeBaseId) {
        this.storeBaseId = storeBaseId;
    }
}
