/*
 * Renders one group's service entries, each with an image, name, a mileage text, a time text and a
 * delete icon. Each bind derives afterDay, the days left before the recommended mileage, from the
 * entry's mileage figures, then fills the two text views differently for time-based and
 * mileage-based reminders. Delete and row taps are forwarded through IOnClickSecondSer with
 * questionBaseId, the group id that setData stores next to the list. The parent adapter listens to
 * those callbacks and may later call delItem here.
 */
package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class X3AloneServiceSecondAdapter extends RecyclerView.Adapter<X3AloneServiceSecondAdapter.AloneServiceHolder>{
    private List<AloneServiceNewBean.DetectionTouchServiceEntityListBean> mList;
    private Context mContext;
    private final String km;
    /**
     * Overwritten on every bind before it is read, so it carries no state from one row to the
     * next.
     */
    private int afterDay;
    IOnClickSecondSer iOnClickSecondSer;
    private long questionBaseId;

    public X3AloneServiceSecondAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        this.km = (String) SpHelper.getData("MileageUnit", "km");
    }

    /**
     * The id is stored so both click callbacks can report which group the tapped entry belongs to.
     */
    public void setData(List<AloneServiceNewBean.DetectionTouchServiceEntityListBean> list, long id){
        this.mList = list;
        this.questionBaseId=id;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row from the removed index to the old end, so the captured positions in the
     * click lambdas stay current and the new last row hides its divider.
     */
    public void delItem(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mList.size() + 1 - position);
    }
    @NonNull
    @Override
    public AloneServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       return new AloneServiceHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_service_system_item_second, parent, false));
    }

    class AloneServiceHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_mile;
        ImageView iv_delete;
        TextView tv_time;
        View v_bottom_divider;

        public AloneServiceHolder(@NonNull View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_mile = itemView.findViewById(R.id.tv_mile);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            tv_time = itemView.findViewById(R.id.tv_time);
            v_bottom_divider = itemView.findViewById(R.id.v_bottom_divider);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AloneServiceHolder holder, int position) {
        holder.tv_name.setText(mList.get(position).touchServiceBaseName);
        X3GlideNewUtils.loadRoundOriginCornerImage(mContext,X3StringUtils.getImageUrl(mList.get(position).serviceBaseImgUrl),holder.iv_img,
                X3ScreenUtils.dipToPx(6,mContext),R.mipmap.x3_solution_icon);

        // Only the last row hides its bottom divider, so this depends on rows being rebound after
        // a removal.
        if(position==mList.size()-1){
            holder.v_bottom_divider.setVisibility(View.INVISIBLE);
        }else {
            holder.v_bottom_divider.setVisibility(View.VISIBLE);
        }

        int recommendSafeMiles = X3StringUtils.getInt(mList.get(position).recommendSafeMiles);

        if (mList.get(position).perMiles == 0 || mList.get(position).perMiles == 0) {
            afterDay = 0;
        } else {
            // Days left come from remaining miles divided by miles per day, for example (10000 −
            // 7000) / 50 = 60. A zero perMiles short-circuits to 0 instead.
            afterDay = X3StringUtils.getInt ((recommendSafeMiles - mList.get(position).currentMiles) / mList.get(position).perMiles);
        }

        String remildType = mList.get(position).reductionType;
        // A mileage reminder that is already due (0 or fewer days left) shows the red "now" text
        // and hides the mileage view. A TIME reminder always goes to the else branch, whatever
        // afterDay is.
        if (afterDay <= 0 && !"TIME".equals(remildType)) {
            holder.tv_time.setTextColor(Color.parseColor("#F64458"));
            holder.tv_time.setText(mContext.getString(R.string.x3_now_to_work));
            holder.tv_mile.setVisibility(View.GONE);
        } else {
            holder.tv_mile.setVisibility(View.VISIBLE);
            holder.tv_time.setTextColor(Color.parseColor("#707380"));

            // For TIME reminders, tv_mile holds the projected mileage and tv_time holds the
            // warning date, unless the date is within the current month.
            if ("TIME".equals(remildType)) {
                String warningDate = mList.get(position).warningDate;
                String showAloneTime = X3DateUtils.getShowAloneTime(warningDate);
                // Projects the mileage at the due point, for example 50 × 60 + 7000 = 10000, which
                // then overwrites the recommended value read above.
                recommendSafeMiles  = X3StringUtils.getInt(mList.get(position).perMiles * afterDay + mList.get(position).currentMiles);
                holder.tv_mile.setText(String.format(mContext.getString(R.string.expect_mile), recommendSafeMiles + km));
                int differMonth = 0;
                try {
                    // warningDate must match "yyyy-MM-dd HH:mm:ss"; a parse failure is rethrown
                    // unchecked and ends the bind.
                    differMonth = X3DateUtils.getDifferMonth(new Date(System.currentTimeMillis()), X3DateUtils.stringToDate(warningDate, "yyyy-MM-dd HH:mm:ss"));
                } catch (ParseException e) {

                    throw new RuntimeException(e);
                }
                // A month difference of 0 counts as due now and gives the same red text as an
                // overdue mileage reminder.
                if (differMonth == 0) {
                    holder.tv_time.setTextColor(Color.parseColor("#F64458"));
                    holder.tv_time.setText(mContext.getString(R.string.x3_now_to_work));
                    holder.tv_mile.setVisibility(View.GONE);
                } else {
                    holder.tv_time.setText(showAloneTime);
                    holder.tv_time.setTextColor(Color.parseColor("#707380"));
                    holder.tv_mile.setVisibility(View.VISIBLE);
                }
            } else {
                // For mileage reminders the roles swap: tv_time gets the recommended mileage with
                // its unit, and tv_mile gets the date text built from afterDay.
                String addDaysMonth = X3DateUtils.getAddDaysMonth(afterDay);
                holder.tv_time.setText(String.format(mContext.getString(R.string.expect_mile), recommendSafeMiles + km));
                holder.tv_mile.setText(addDaysMonth);
            }

        }

        // Both lambdas capture the bind-time position and look the entry up in mList only when
        // tapped.
        holder.iv_delete.setOnClickListener(v -> {
            if(iOnClickSecondSer!=null){
                iOnClickSecondSer.iOnClickSecondSerDel(mList.get(position),questionBaseId,position);
            }
        });

        holder.itemView.setOnClickListener(v -> {
            if(iOnClickSecondSer!=null){
                iOnClickSecondSer.iOnClickItem(mList.get(position),questionBaseId);
            }
        });

    }
    public void setiOnClickModify(IOnClickSecondSer iOnClickSecondSer) {
        this.iOnClickSecondSer = iOnClickSecondSer;
    }
    public interface IOnClickSecondSer {
        void iOnClickSecondSerDel(AloneServiceNewBean.DetectionTouchServiceEntityListBean entityListBean, long questionBaseId, int positionSec);
        void iOnClickItem(AloneServiceNewBean.DetectionTouchServiceEntityListBean entityListBean, long questionBaseId);
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }


}
