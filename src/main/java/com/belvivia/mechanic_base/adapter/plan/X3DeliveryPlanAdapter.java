/*
 * Lists maintenance plans with their name, expected mileage and the month they fall due, and
 * passes a tapped plan to the listener given at construction. getWarningTip compares the plan's
 * year-month warning date with the current month. A due or unreadable date leaves only the time
 * text that getWarningTip sets. A later date gets the formatted month plus a bracketed month
 * count. getWarningTip also sets the time text colour, so binding relies on it writing into the
 * holder.
 */
package com.belvivia.mechanic_base.adapter.plan;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class X3DeliveryPlanAdapter extends RecyclerView.Adapter<X3DeliveryPlanAdapter.MainTainHolder> {
    private Context mContext;
    private List<PlanDeliveryBean> mList;
    public OnClickMaintainancePlanListener listener;
    /**
     * When true, each row's arrow is made invisible, which keeps its space in the layout.
     */
    private boolean isPickCarKey;

    public X3DeliveryPlanAdapter(Context context, OnClickMaintainancePlanListener listener,
                                 List<PlanDeliveryBean> list) {
        mContext = context;
        this.listener = listener;
        mList = list;
    }

    /**
     * The list is kept by reference. A null list fails at the size call in the log line, before
     * any refresh happens.
     */
    public void setDataList(List<PlanDeliveryBean> mAllList) {
        this.mList = mAllList;
        Log.e("all_plan", "setDataList mList = " + mAllList.size());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MainTainHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainTainHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.x3_all_plan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainTainHolder holder, int position) {
        Log.e("all_plan", "onBindViewHolder = " + position);

        PlanDeliveryBean bean = mList.get(position);
        holder.tv_plan_name.setText(bean.serviceBaseName);
        // With nextReplaceCycleKm 5000 and no stored MileageUnit, the argument is ":  5000km",
        // which is inserted into the expect_mile format.
        holder.tv_mileage.setText(String.format(mContext.getString(R.string.expect_mile), ":  " + bean.nextReplaceCycleKm + SpHelper.getData("MileageUnit", "km")));

        // "no" means the plan is due now or its date could not be read. getWarningTip has then
        // already set the time text, so the month text is added only for later dates.
        String warningTip = getWarningTip(bean.warningDate, holder);
        if (!"no".equalsIgnoreCase(warningTip)) {
            String warningMonth = X3DateUtils.SecondWithDay(bean.warningDate, "yyyy-MM", "yyyy年MM月", "MMM , yyyy");
            holder.tv_time.setText(warningMonth + " " + getWarningTip(bean.warningDate, holder));
        }

        // Both branches set the arrow on every bind, because holders are reused.
        if (isPickCarKey) {
            holder.iv_arrow.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_arrow.setVisibility(View.VISIBLE);
        }


        // The bean captured here is the one bound at this position. The listener is read only when
        // the row is tapped.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.OnClickMaintainancePlanListener(bean);
            }
        });

    }

    /**
     * Returns "no" when due or when the date cannot be read, or the month count in brackets, and
     * sets the tv_time color either way.
     */
    private String getWarningTip(String date, MainTainHolder holder) {
        String tip = "";
        Date today = new Date(System.currentTimeMillis());
        Date warning = null;
        try {
            // SimpleDateFormat.parse reads from the start of the string. A value with extra day or
            // time parts after the year and month therefore still parses.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            // A ParseException is only printed and warning stays null; that case is handled below.
            warning = date == null ? null : simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (warning == null) {
            holder.tv_time.setText("");
            holder.tv_time.setTextColor(Color.parseColor("#707380"));
            return "no";
        }

        Calendar localCalender = Calendar.getInstance();
        Calendar serverCalender = Calendar.getInstance();
        localCalender.setTime(today);
        serverCalender.setTime(warning);

        // The count is used only in the not-due branch.
        int count = X3TimeUtils.getMonthDiff(today, warning);
        // The plan is due when the warning year is earlier, or when it is the same year and its
        // month is not later than the current one. A warning in the current month is due; one in a
        // later month is not.
        if (localCalender.get(Calendar.YEAR) > serverCalender.get(Calendar.YEAR) ||
                (localCalender.get(Calendar.YEAR) == serverCalender.get(Calendar.YEAR) &&
                        localCalender.get(Calendar.MONTH) >= serverCalender.get(Calendar.MONTH))) {
            tip = "(" + mContext.getString(R.string.x3_now_to_work) + ")";
            holder.tv_time.setText(mContext.getString(R.string.x3_now_to_work));
            // The mileage text is cleared for due plans, so only the due text remains in the row.
            holder.tv_mileage.setText("");
            holder.tv_time.setTextColor(Color.parseColor("#F64444"));
            // "no" tells onBindViewHolder not to add month text, which keeps the time text set
            // here.
            tip = "no";
        } else {
            holder.tv_time.setTextColor(Color.parseColor("#707380"));
            tip = "(" + String.format(mContext.getString(R.string.how_many_months), count) + ")";
        }
        return tip;
    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    class MainTainHolder extends RecyclerView.ViewHolder {
        TextView tv_plan_name, tv_time, tv_mileage;
        ImageView iv_arrow;
        View bottom_space;

        public MainTainHolder(@NonNull View itemView) {
            super(itemView);
            tv_plan_name = itemView.findViewById(R.id.tv_plan_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_mileage = itemView.findViewById(R.id.tv_mileage);
            bottom_space = itemView.findViewById(R.id.bottom_space);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    public interface OnClickMaintainancePlanListener {
        void OnClickMaintainancePlanListener(PlanDeliveryBean bean);
    }
}
