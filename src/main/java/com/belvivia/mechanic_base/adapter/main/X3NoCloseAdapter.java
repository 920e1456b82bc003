/*
 * Lists cars with open receive orders and keeps a checkbox-style selection of them, keyed by car
 * number. mList holds the rows and sList holds the selected car numbers. The constructor selects
 * every car, updateSelectedStatus selects all or none, and updateData trims the selection to cars
 * still present. Tapping a row's selector toggles its car number and then posts a
 * NoCloseSelectedStatusBean on the default EventBus, so a listener can keep a select-all control
 * in step. Tapping the car picture or info opens the receive order for that row.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.main.NoCloseSelectedStatusBean;
import com.belvivia.mechanic_base.bean.main.ReceiveNoCloseBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3NoCloseAdapter extends RecyclerView.Adapter<X3NoCloseAdapter.CarHolder> {
    private Context mContext;
    /**
     * Selected car numbers. Membership is tested with String equality, so rows sharing a car
     * number select together.
     */
    private List<ReceiveNoCloseBean> mList;
    private List<String> sList;

    /**
     * true fills sList with every current car number, and false empties it. Both redraw all rows,
     * and neither posts the select-all event.
     */
    public void updateSelectedStatus(boolean isSelectedAll) {
        if (isSelectedAll) {
            sList.clear();
            if (!X3StringUtils.isListEmpty(mList)) {
                for (ReceiveNoCloseBean bean : mList) {
                    sList.add(bean.getCarNum());
                }
            }
        } else {
            sList.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Car numbers that are no longer in the new list are dropped from sList, so they no longer
     * count in the size check made on click.
     */
    public void updateData(List<ReceiveNoCloseBean> mList) {
        this.mList = mList;
        if (sList != null) {
            List<String> carNums = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(mList)) {
                for (ReceiveNoCloseBean bean : mList) {
                    if (bean != null) {
                        carNums.add(bean.getCarNum());
                    }
                }
            }
            sList.retainAll(carNums);
        }
        notifyDataSetChanged();
    }

    public List<String> getsList() {
        return sList;
    }
    public List<ReceiveNoCloseBean> getMList(){
        return mList;
    }
    public void setsList(List<String> sList) {
        this.sList = sList;
    }

    /**
     * Every car starts selected. With three rows, sList begins with three car numbers, which
     * matches the all-selected state the click handler reports.
     */
    public X3NoCloseAdapter(Context mContext, List<ReceiveNoCloseBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.sList = new ArrayList<>();

        if (!X3StringUtils.isListEmpty(mList)) {
            for (ReceiveNoCloseBean noClose : mList) {
                sList.add(noClose.getCarNum());
            }
        }
    }

    @NonNull
    @Override
    public CarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_no_close, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarHolder holder, int position) {

        ReceiveNoCloseBean bean = mList.get(position);

        // A null entry still counts as a row but gets no data or listeners bound.
        if (bean == null) return;

        X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(bean.getCarBrandLogo()), holder.iv_car, R.mipmap.x3_car_icon_no);
        holder.tv_name.setText(bean.getCarNum());
        // The receive time is parsed with the first pattern and reformatted with one of the two
        // output patterns, whichever X3DateUtils.SecondWithDay picks.
        holder.tv_time.setText(X3StringUtils.formatString(mContext.getString(R.string.x3_no_close_receive_time) + "  " +
                nationDate(bean.getMgtCreate(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm","MMM dd,yyyy HH:mm")));

        if (sList.contains(bean.getCarNum())) {
            holder.iv_select.setImageResource(R.mipmap.x3_edit_light_select);
        } else {
            holder.iv_select.setImageResource(R.mipmap.x3_edit_light_default);
        }
        // The listener captures this bind's bean and position. notifyItemChanged(position) redraws
        // just this row to flip its select icon.
        holder.ll_select.setOnClickListener(v -> {
            if (sList.contains(bean.getCarNum())) {
                sList.remove(bean.getCarNum());
            } else {
                sList.add(bean.getCarNum());
            }
            if (sList != null && mList != null) {
                NoCloseSelectedStatusBean statusBean = new NoCloseSelectedStatusBean();
                // Compares counts only. With three rows all selected, deselecting one leaves 2 of
                // 3, so false is posted, and reselecting it posts true again.
                statusBean.isSelectedAll = sList.size() == mList.size();
                EventBus.getDefault().post(statusBean);
            }
            notifyItemChanged(position);
        });
        holder.ll_car_info.setOnClickListener(v ->{
            X3RouterCenter.startReceiveOrder(bean.getId(),bean.getCarId(),false,false);
        });
        holder.iv_car.setOnClickListener(v ->{
            X3RouterCenter.startReceiveOrder(bean.getId(),bean.getCarId(),false,false);
        });

    }

    @Override
    public int getItemCount() {
        // Unlike the other members, this tolerates a null list and reports zero rows.
        return mList == null ? 0 : mList.size();
    }

    class CarHolder extends RecyclerView.ViewHolder {
        private ImageView iv_car;
        private LinearLayout ll_car_info;
        private ImageView iv_select;
        private LinearLayout ll_select;
        private TextView tv_name;
        private TextView tv_time;
        private View v_divier;

        public CarHolder(@NonNull View itemView) {
            super(itemView);
            iv_car = itemView.findViewById(R.id.iv_car);
            ll_car_info = itemView.findViewById(R.id.ll_car_info);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_select = itemView.findViewById(R.id.iv_select);
            v_divier = itemView.findViewById(R.id.v_divier);
            tv_time = itemView.findViewById(R.id.tv_time);
            ll_select = itemView.findViewById(R.id.ll_select);
        }
    }


    private String nationDate(String dateStr, String inputFormat,String targetCnFormat,String targetUkFormat) {
        return X3DateUtils.SecondWithDay(dateStr, inputFormat,targetCnFormat,targetUkFormat);
    }

}
