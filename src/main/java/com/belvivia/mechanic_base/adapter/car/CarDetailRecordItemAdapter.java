/*
 * Lists a car's detail records in one row layout, with the wording picked by the recordType fixed
 * at construction and matched against CarDetailHelper constants. onBindViewHolder joins each
 * bean's service names and staff names into comma-separated text, styles the last row apart, and
 * formats mgtCreate through nationDate. A tap on a row passes its bean to the
 * OnRecordClickListener when one is set.
 */
package com.belvivia.mechanic_base.adapter.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.CarDetailInfoRecordBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.car.CarDetailHelper;

import java.util.ArrayList;
import java.util.List;

public class CarDetailRecordItemAdapter extends RecyclerView.Adapter<CarDetailRecordItemAdapter.ServiceInfoHolder> {

    private Context mContext;
    private List<CarDetailInfoRecordBean> mList;
    private String recordType;

    public CarDetailRecordItemAdapter(Context mContext, String recordType) {
        this.mContext = mContext;
        this.recordType = recordType;
        mList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list reference. A null list is allowed because getItemCount then reports
     * zero.
     */
    public void changeServiceList(List<CarDetailInfoRecordBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServiceInfoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceInfoHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_detail_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceInfoHolder holder, int position) {

        CarDetailInfoRecordBean bean = mList.get(position);
        // The last row hides its divider, with INVISIBLE still keeping its space, and takes the
        // other background. Both are set on every bind because holders are recycled.
        holder.v_line.setVisibility(position == mList.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.ll_parent.setBackgroundResource(position == mList.size() - 1 ? R.drawable.x3_record_r_item_bg : R.drawable.x3_record_item_bg);

        // Joins names with commas, so ["Oil","Tyre"] gives "Oil,Tyre". While the result is still
        // empty, each name replaces it, so ["","Oil"] gives "Oil". A leading comma can then come
        // only from a first non-empty name that itself starts with one, and it is stripped once.
        String itemNames = "";
        if (!X3StringUtils.isListEmpty(bean.serviceBaseNameList)) {
            for (String str : bean.serviceBaseNameList) {
                if (X3StringUtils.isEmpty(itemNames)) {
                    itemNames = str;
                } else {
                    itemNames = itemNames + "," + str;
                }
            }

            if (itemNames.startsWith(",")) {
                try {
                    itemNames = itemNames.substring(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // For the to_store type, this text is overwritten below with the arrival-time line.
        holder.tv_item_name.setText(X3StringUtils.isEmpty(itemNames) ? "" : itemNames);

        // Builds the staff names the same way, from each StaffBaseListBean's name.
        String staffs = "";
        if (!X3StringUtils.isListEmpty(bean.staffBaseList)) {
            for (CarDetailInfoRecordBean.StaffBaseListBean sb : bean.staffBaseList) {
                if (X3StringUtils.isEmpty(staffs)) {
                    staffs = sb.name;
                } else {
                    staffs = staffs + "," + sb.name;
                }
            }

            if (staffs.startsWith(",")) {
                try {
                    staffs = staffs.substring(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // For to_store, the date goes on the item line and the staff on the second line. For
        // detection and construction, both staff and date go into one template on the second line.
        // Any other type leaves tv_staff_date untouched by this bind.
        if (CarDetailHelper.to_store.equals(recordType)) {
            //进店时间
            holder.tv_item_name.setText(String.format(mContext.getString(R.string.x3_to_store), nationDate(bean.mgtCreate)));
            holder.tv_staff_date.setText(String.format(mContext.getString(R.string.x3_to_store_staff), staffs));
        } else if (CarDetailHelper.detection.equals(recordType)) {
            //检测时间
            holder.tv_staff_date.setText(String.format(mContext.getString(R.string.x3_car_detail_detection), staffs, nationDate(bean.mgtCreate)));
        } else if (CarDetailHelper.construction.equals(recordType)) {
            //施工时间
            holder.tv_staff_date.setText(String.format(mContext.getString(R.string.x3_car_detail_work), staffs, nationDate(bean.mgtCreate)));
        }

        // The listener field is read when the tap happens, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener(c->{
            if(listener != null) {
                listener.onRecordClickListener(bean);
            }
        });

    }

    OnRecordClickListener listener;

    public void setOnRecordClickListener(OnRecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
    }

    class ServiceInfoHolder extends RecyclerView.ViewHolder {
        View v_line;
        TextView tv_item_name, tv_staff_date;
        LinearLayout ll_parent;

        public ServiceInfoHolder(@NonNull View itemView) {
            super(itemView);
            v_line = itemView.findViewById(R.id.v_line);
            tv_item_name = itemView.findViewById(R.id.tv_item_name);
            tv_staff_date = itemView.findViewById(R.id.tv_staff_date);
            ll_parent = itemView.findViewById(R.id.ll_parent);
        }
    }

    /**
     * Assumes mgtCreate comes in the "yyyy-MM-dd HH:mm:ss" pattern.
     */
    private String nationDate(String date) {
        return nationDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * The result is whatever X3DateUtils.SecondWithDay returns for these input and output
     * patterns.
     */
    private String nationDate(String date, String initFormat) {
        return X3DateUtils.SecondWithDay(date, initFormat, "yyyy-MM-dd", "MMM dd,yyyy");
    }

    public interface OnRecordClickListener{
        void onRecordClickListener(CarDetailInfoRecordBean infoRecordBean);
    }
}
