/*
 * Binds PlanListBean maintenance plans into x3_maintain_plan_item rows showing the name, the raw
 * warningDate followed by a month-count or due-now tip, and the next cycle mileage with the unit
 * stored under "MileageUnit". setDataList swaps in the list and redraws every row.
 * onBindViewHolder fills the views and calls placeHolderViewVisiable, which hides the top spacer
 * on the first row and the divider on the last. Taps pass the bean to IOnLongClickMainTainPlan,
 * and isPickCarKey hides each row's arrow; getWarningTip here builds text only and never changes
 * colors or the mileage.
 */
package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.plan.PlanListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class X3MaintainPlanAdapter extends RecyclerView.Adapter<X3MaintainPlanAdapter.MainTainHolder> {


    /**
     * Null until setDataList is called; getItemCount then reports zero.
     */
    private List<PlanListBean> mList;

    private Context mContext;

    private boolean isPickCarKey;

    private IOnLongClickMainTainPlan iOnLongClickMainTainPlane;

    public X3MaintainPlanAdapter(Context mContext, boolean isPickCarKey, IOnLongClickMainTainPlan planLongClick) {
        this.mContext = mContext;
        this.isPickCarKey = isPickCarKey;
        this.iOnLongClickMainTainPlane = planLongClick;
    }

    /**
     * Stores the reference and redraws every row; mList must be non-null because its size is
     * logged.
     */
    public void setDataList(List<PlanListBean> mList) {
        this.mList = mList;
        Log.e("all_plan", "setDataList mList = "+mList.size());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MainTainHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainTainHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_maintain_plan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainTainHolder holder, int position) {
        Log.e("all_plan", "onBindViewHolder = " + position);
        placeHolderViewVisiable(holder, position);

        PlanListBean bean = mList.get(position);
        holder.tv_plan_name.setText(bean.serviceBaseName);
        // getWarningTip returns "" for a null or unparseable date, so the row then shows only the
        // date text and a space.
        holder.tv_time.setText(String.valueOf(bean.warningDate) + " " + getWarningTip(bean.warningDate));


        // nextReplaceCycleKm is printed through String.valueOf without the int cast the all-plan
        // row applies.
        holder.tv_mileage.setText(String.valueOf(bean.nextReplaceCycleKm) + SpHelper.getData("MileageUnit", "km"));

        if (isPickCarKey) {
            holder.iv_arrow.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_arrow.setVisibility(View.VISIBLE);
        }

        // Each bind installs a new listener that captures this position's bean, replacing the one
        // left from the row's previous use.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iOnLongClickMainTainPlane != null) {
                    iOnLongClickMainTainPlane.iOnClickMainTainPlan(bean);
                }
            }
        });
    }

    /**
     * Returns "" for a null or unparseable date, "(N months)" from how_many_months when the due
     * year and month are after the current ones, and the x3_now_to_work text in parentheses
     * otherwise; a due date in an earlier year gives the due-now tip.
     */
    private String getWarningTip(String date) {
        String tip = "";
        //当前系统时间
        Date currentDate = new Date(System.currentTimeMillis());

        //预约时间
        Date preDate = null;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            // The yyyy-MM pattern keeps only year and month; a ParseException is printed and
            // leaves preDate null.
            preDate = date == null ? null : simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (preDate == null) {
            return tip;
        }

        //系统和预约时间对应的两个日历
        Calendar currentCalender = Calendar.getInstance();
        Calendar anchorCalender = Calendar.getInstance();

        currentCalender.setTime(currentDate);
        anchorCalender.setTime(preDate);


        int count = X3TimeUtils.getMonthDiff(currentDate, preDate);

        // Future only if the due year is later, or the year is equal and the month is later; the
        // current month counts as due now.
        if (currentCalender.get(Calendar.YEAR) <= anchorCalender.get(Calendar.YEAR) &&
                (currentCalender.get(Calendar.YEAR) != anchorCalender.get(Calendar.YEAR) ||
                        currentCalender.get(Calendar.MONTH) < anchorCalender.get(Calendar.MONTH))) {

            tip = "(" + String.format(mContext.getString(R.string.how_many_months), count) + ")";

        } else {
            tip = "(" + mContext.getString(R.string.x3_now_to_work) + ")";
        }
        return tip;
    }

    /**
     * Runs on every bind so recycled holders reset both views: position 0 hides top_space and the
     * last position hides bottom_div, and a single row hides both.
     */
    private void placeHolderViewVisiable(MainTainHolder holder, int pos) {

        if (pos == 0) {
            holder.top_space.setVisibility(View.GONE);
        } else {
            holder.top_space.setVisibility(View.VISIBLE);
        }

        // The last position is taken from the current item count, which is why setDataList redraws
        // every row when the list length changes.
        if (pos == getItemCount() - 1) {
            holder.bottom_div.setVisibility(View.GONE);
        } else {
            holder.bottom_div.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Caches the x3_maintain_plan_item views, including the spacer and the divider that are
     * toggled by position.
     */
    class MainTainHolder extends RecyclerView.ViewHolder {

        private Space top_space;

        private TextView tv_plan_name, tv_time, tv_mileage;

        private View bottom_div;

        private ImageView iv_arrow;

        private Space bottom_space;

        public MainTainHolder(@NonNull View itemView) {
            super(itemView);
            top_space = itemView.findViewById(R.id.top_space);
            tv_plan_name = itemView.findViewById(R.id.tv_plan_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_mileage = itemView.findViewById(R.id.tv_mileage);
            bottom_space = itemView.findViewById(R.id.bottom_space);
            bottom_div = itemView.findViewById(R.id.bottom_div);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    public interface IOnLongClickMainTainPlan {
        void iOnClickMainTainPlan(PlanListBean planBean);
    }

}
