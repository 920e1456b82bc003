/*
 * Binds a list of PlanListBean maintenance plans into RecyclerView rows showing the plan name, the
 * expected mileage with the unit stored under "MileageUnit" (default "km"), and a due month with a
 * month-count or due-now tip. setDataList replaces the list and redraws every row.
 * onBindViewHolder fills each row and hands the time text and its color to getWarningTip, which
 * also blanks the mileage for plans already due. A row tap that isPickCarKey does not affect is
 * throttled by X3Utils.isFastClickView and then passes the bean to the IOnLongClickMainTainPlan
 * callback; isPickCarKey only hides the arrow.
 */
package com.belvivia.mechanic_base.adapter.maintain;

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
import com.belvivia.mechanic_base.bean.plan.PlanListBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class X3MaintainAllPlanAdapter extends RecyclerView.Adapter<X3MaintainAllPlanAdapter.MainTainHolder> {


    /**
     * Plans shown, one per row; null until setDataList is called, and getItemCount reports zero in
     * that case.
     */
    private List<PlanListBean> mList;

    private Context mContext;

    /**
     * When true, each row's arrow is made INVISIBLE, so it keeps its space, instead of VISIBLE.
     */
    private boolean isPickCarKey;

    /**
     * Receives the tapped plan; may be null, and then taps do nothing.
     */
    private IOnLongClickMainTainPlan iOnLongClickMainTainPlane;

    public X3MaintainAllPlanAdapter(Context mContext, boolean isPickCarKey, IOnLongClickMainTainPlan planLongClick) {
        this.mContext = mContext;
        this.isPickCarKey = isPickCarKey;
        this.iOnLongClickMainTainPlane = planLongClick;
    }

    /**
     * Keeps the caller's list reference and redraws all rows; the argument must be non-null
     * because the log line reads its size.
     */
    public void setDataList(List<PlanListBean> mList) {
        this.mList = mList;
        Log.e("all_plan", "setDataList mList = "+mList.size());
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MainTainHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainTainHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_all_plan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MainTainHolder holder, int position) {
        Log.e("all_plan", "onBindViewHolder = " + position);
        placeHolderViewVisiable(holder, position);

        PlanListBean bean = mList.get(position);
        holder.tv_plan_name.setText(bean.serviceBaseName);
        // The expect_mile format gets one argument made of a colon prefix, the cycle km truncated
        // to int, and the stored unit; for example 5000.7 with "km" becomes ":  5000km".
        holder.tv_mileage.setText(String.format(mContext.getString(R.string.expect_mile), ":  " + (int) bean.nextReplaceCycleKm + SpHelper.getData("MileageUnit", "km")));

        //显示时间
        String warningTip=getWarningTip(bean.warningDate,holder);
        // getWarningTip returns "no" for due plans and unparseable dates after it has already
        // written tv_time, so no month is prepended then.
        if (!"no".equalsIgnoreCase(warningTip)) {
            // Formats the yyyy-MM warningDate into a month label, passing
            // X3DateUtils.SecondWithDay two display patterns.
            String warningMonth = X3DateUtils.SecondWithDay(bean.warningDate, "yyyy-MM", "yyyy年MM月", "MMM , yyyy");
            // getWarningTip runs a second time here; for a future month it only sets the grey
            // color again and returns the same "(N months)" tip, which is appended after the month
            // label.
            holder.tv_time.setText(warningMonth + " " + getWarningTip(bean.warningDate, holder));
        }


        if (isPickCarKey) {
            holder.iv_arrow.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_arrow.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(v -> {
            // A tap that comes too soon after the previous one, as judged by
            // X3Utils.isFastClickView on the name view, is dropped.
            if (X3Utils.isFastClickView(holder.tv_plan_name)) return;
            if (iOnLongClickMainTainPlane != null) {
                iOnLongClickMainTainPlane.iOnClickMainTainPlan(bean);
            }
        });
    }

    /**
     * Future months return "(N months)" in grey. The current or past months return "no", paint
     * tv_time red with the due text and blank the mileage. An unparseable date returns "no" with
     * tv_time cleared. The color is set on every path so recycled rows never keep the old one.
     */
    private String getWarningTip(String date, MainTainHolder holder) {
        String tip = "";
        //当前系统时间
        Date currentDate = new Date(System.currentTimeMillis());

        //预约时间
        Date preDate = null;
        try {
            // Only year and month are parsed, so the result is the first of that month; text that
            // cannot be parsed throws ParseException, which is printed and leaves preDate null.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            preDate = date == null ? null : simpleDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (preDate == null) {
            holder.tv_time.setText("");
            holder.tv_time.setTextColor(Color.parseColor("#707380"));
            return "no";
        }

        //系统和预约时间对应的两个日历
        Calendar currentCalender = Calendar.getInstance();
        Calendar anchorCalender = Calendar.getInstance();

        currentCalender.setTime(currentDate);
        anchorCalender.setTime(preDate);


        // Month difference between now and the due date from X3TimeUtils.getMonthDiff; only the
        // future branch uses it.
        int count = X3TimeUtils.getMonthDiff(currentDate, preDate);

        // True only when the due year is later, or the year is the same and the due month is
        // later; for example, now March and due May of the same year is future, while due March of
        // the same year or any month of an earlier year is due now.
        if (currentCalender.get(Calendar.YEAR) <= anchorCalender.get(Calendar.YEAR) &&
                (currentCalender.get(Calendar.YEAR) != anchorCalender.get(Calendar.YEAR) ||
                        currentCalender.get(Calendar.MONTH) < anchorCalender.get(Calendar.MONTH))) {

            tip = "(" + String.format(mContext.getString(R.string.how_many_months), count) + ")";
            holder.tv_time.setTextColor(Color.parseColor("#707380"));

        } else {
            tip = "(" + mContext.getString(R.string.x3_now_to_work) + ")";
            holder.tv_time.setText(mContext.getString(R.string.x3_now_to_work));
            holder.tv_mileage.setText("");
            holder.tv_time.setTextColor(Color.parseColor("#F64444"));
            // The due tip built above is replaced by "no", which tells onBindViewHolder to keep
            // the due text already written to tv_time.
            tip = "no";
        }
        return tip;
    }

    private void placeHolderViewVisiable(MainTainHolder holder, int pos) {
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Caches the views of an x3_all_plan_item row, looked up once per inflated row.
     */
    class MainTainHolder extends RecyclerView.ViewHolder {


        private TextView tv_plan_name, tv_time, tv_mileage;

        private View bottom_space;

        private ImageView iv_arrow;

        public MainTainHolder(@NonNull View itemView) {
            super(itemView);
            tv_plan_name = itemView.findViewById(R.id.tv_plan_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_mileage = itemView.findViewById(R.id.tv_mileage);
            bottom_space = itemView.findViewById(R.id.bottom_space);
            iv_arrow = itemView.findViewById(R.id.iv_arrow);
        }
    }

    /**
     * Row-tap callback; it is invoked from a normal click listener, not a long click.
     */
    public interface IOnLongClickMainTainPlan {
        void iOnClickMainTainPlan(PlanListBean planBean);
    }

}
