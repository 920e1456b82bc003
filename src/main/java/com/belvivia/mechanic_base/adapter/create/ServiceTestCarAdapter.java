/*
 * Shows a list of test-drive records as cards in a RecyclerView, one row per ServiceTestCarBean.
 * changeServiceList copies new records into the adapter's own list and redraws. onBindViewHolder
 * then turns each record into labelled text, using the mileage unit read from SpHelper once in the
 * constructor. Spacing and the bottom divider depend on the row's position, so each row knows
 * whether it is first or last.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceTestCarBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceTestCarAdapter extends RecyclerView.Adapter<ServiceTestCarAdapter.ServiceQualityHolder> {

    private Context mContext;
    /**
     * The adapter owns this list and changeServiceList fills it by copying, whereas setmList
     * replaces it with the caller's list.
     */
    private List<ServiceTestCarBean> mList = new ArrayList<>();

    private final String moneyUnit;
    private final String km;

    public ServiceTestCarAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();

        moneyUnit = (String) SpHelper.getData("MoneyCode", "£");

        // The mileage unit is read from preferences once, with "km" as the fallback, and goes into
        // both mileage lines on every bind.
        km = (String) SpHelper.getData("MileageUnit", "km");

    }

    /**
     * Clears and refills the owned list only when the helper reports the input as non-empty. An
     * empty input keeps the current rows, though notifyDataSetChanged still redraws them all.
     */
    public void changeServiceList(List<ServiceTestCarBean> serviceTestCarList) {
        if (!X3StringUtils.isListEmpty(serviceTestCarList)) {
            mList.clear();
            mList.addAll(serviceTestCarList);
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ServiceQualityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceQualityHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_service_test_car_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceQualityHolder holder, int position) {
        ServiceTestCarBean testCarBean = mList.get(position);

        // The layout params are changed in place and set back, because a recycled holder may still
        // carry the margin of a row at another position.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ll_top_title.getLayoutParams();
        if (position == 0) {
            layoutParams.topMargin = 0;
        } else {
            // The first card sits flush at the top, and every later card gets an 18dp gap
            // converted to pixels for this screen.
            layoutParams.topMargin = X3ScreenUtils.dipToPx(18, mContext);
        }
        holder.ll_top_title.setLayoutParams(layoutParams);
        // INVISIBLE rather than GONE hides the last card's divider but keeps its height, so the
        // last row lays out like the others.
        holder.v_bottom_divider.setVisibility(position == mList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Titles are numbered from one: position 0 shows the title string followed by 1, and
        // position 4 by 5.
        holder.tv_name.setText(mContext.getString(R.string.x3_service_test_name) + (position + 1));
        holder.tv_status.setText(testCarBean.isResult() ? mContext.getString(R.string.x3_service_test_pass) : mContext.getString(R.string.x3_service_test_no_pass));
        // Pass and fail each get a fixed colour parsed from a hex string, matching the pass or
        // no-pass text chosen on the line above.
        holder.tv_status.setTextColor(testCarBean.isResult() ? Color.parseColor("#18BE6B") : Color.parseColor("#F64444"));
        // Each label is joined to its value by a space and a full-width colon: the staff label,
        // then " ：", then the principal.
        holder.tv_staff.setText(mContext.getString(R.string.x3_service_test_staff) + " \uff1a" + testCarBean.getPrincipal());
        holder.tv_start_time.setText(mContext.getString(R.string.x3_service_test_start_time) + " \uff1a" + testCarBean.getStartTime());
        holder.tv_end_time.setText(mContext.getString(R.string.x3_service_test_end_time) + " \uff1a" + testCarBean.getEndTime());
        // The unit appears twice, after the label and after the number, so with "km" a start
        // mileage of 1200 reads as label/km ：1200 km.
        holder.tv_start_mile.setText(mContext.getString(R.string.x3_service_test_start_mile) + "/" + km + " \uff1a" + testCarBean.getStartMiles() + " " + km);
        holder.tv_end_mile.setText(mContext.getString(R.string.x3_service_test_end_mile) + "/" + km + " \uff1a" + testCarBean.getEndMiles() + " " + km);
        // Both branches set visibility because a recycled holder may still show or hide the remark
        // from an earlier record.
        if (X3StringUtils.isEmpty(testCarBean.getComment())) {
            holder.tv_remark.setVisibility(View.GONE);
        } else {
            holder.tv_remark.setText(mContext.getString(R.string.x3_service_test_remark) + " \uff1a" + testCarBean.getComment());
            holder.tv_remark.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the callback and returns this, so the call can be chained after the constructor.
     */
    public ServiceTestCarAdapter setiOnClickOrder(IOnClickOrder iOnClickOrder) {
        this.iOnClickOrder = iOnClickOrder;
        return this;
    }

    IOnClickOrder iOnClickOrder;

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnClickOrder {
        void iOnClickOrder(long orderId, boolean isAdd);

        void iOnSaveWork(ServiceInfoBean.WorkBaseBean addItem);

        void iOnAssignStaff(ServiceInfoBean.WorkBaseBean workBaseBean);

        void iOnJumpToReport(ServiceInfoBean.WorkBaseBean workBaseBean, boolean hasItem);

        void iOnClickReAlone(View view, long workBaseId, int position, boolean isParent);
    }

    /**
     * Looks up each child view once when the row is inflated, so binding only sets text, colours
     * and visibility.
     */
    class ServiceQualityHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_status;
        TextView tv_start_time;
        TextView tv_staff;
        TextView tv_end_time;
        TextView tv_start_mile;
        TextView tv_end_mile;
        TextView tv_remark;
        View v_bottom_divider;
        LinearLayout ll_top_title;

        public ServiceQualityHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_start_time = itemView.findViewById(R.id.tv_start_time);
            tv_staff = itemView.findViewById(R.id.tv_staff);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            tv_start_mile = itemView.findViewById(R.id.tv_start_mile);
            tv_end_mile = itemView.findViewById(R.id.tv_end_mile);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            v_bottom_divider = itemView.findViewById(R.id.v_bottom_divider);
            ll_top_title = itemView.findViewById(R.id.ll_top_title);
        }
    }


    /**
     * Returns the live list, not a copy, so changes to it need a notify call before the screen
     * shows them.
     */
    public List<ServiceTestCarBean> getmList() {
        return mList;
    }

    /**
     * Swaps in the caller's list by reference without notifying, so a notify call must follow for
     * the rows to refresh. Later changeServiceList calls then clear and fill this same list.
     */
    public void setmList(List<ServiceTestCarBean> mList) {
        this.mList = mList;
    }
}
