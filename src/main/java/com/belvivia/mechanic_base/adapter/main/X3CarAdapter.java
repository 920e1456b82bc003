/*
 * Lists a user's cars with brand and style and a check mark, keeping exactly one row selected
 * through a Boolean list kept parallel to the car list by index. Selection changes either from
 * outside, by car number through changeSelect, or by tapping a row, which also reports that car's
 * number to IOnClick. Each change rewrites the flags and redraws all rows.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.ground.UserCarInfoBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3CarAdapter extends RecyclerView.Adapter<X3CarAdapter.CarHolder> {

    private Context mContext;
    private List<UserCarInfoBean> carInfoBeans;
    IOnClick iOnClick;
    private final Drawable check, no_check;
    /**
     * Each flag belongs to the car at the same index. changeData rebuilds the flags so both lists
     * have the same size, and binding relies on that.
     */
    private List<Boolean> selets = new ArrayList<>();
    private String selectStr = "";

    public X3CarAdapter(Context context) {
        this.mContext = context;
        carInfoBeans = new ArrayList<>();
        // 选中状态
        check = ContextCompat.getDrawable(mContext, R.drawable.x3_checked);
        no_check = ContextCompat.getDrawable(mContext, R.drawable.x3_checked_false);
    }

    /**
     * Flags are replaced in place by removing and re-adding at the same index. Every car whose
     * number equals car is marked, so duplicate numbers give more than one check. An empty car
     * leaves the flags alone and does not redraw.
     */
    public void changeSelect(String car) {
        this.selectStr = car;
        if (!X3StringUtils.isEmpty(car)) {
            for (int i = 0; i < carInfoBeans.size(); i++) {
                if (car.equals(carInfoBeans.get(i).getNum())) {
                    selets.remove(i);
                    selets.add(i, true);
                } else {
                    selets.remove(i);
                    selets.add(i, false);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds one unchecked flag per new item. Existing flags are discarded.
     */
    public void changeData(List<UserCarInfoBean> data) {
        // Keeps the caller's list itself rather than a copy.
        this.carInfoBeans = data;
        selets.clear();
        for (int i = 0; i < data.size(); i++) {
            selets.add(false);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_select_car_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarHolder holder, int position) {
        // Empty fields show as "-". Example: an empty brand and the style "X" give the text "--X".
        String num = carInfoBeans.get(position).getNum();
        if (X3StringUtils.isEmpty(num)) {
            num = "-";
        }
        holder.tv_car_num.setText(num);
        String carBrandName = carInfoBeans.get(position).getCarBrandName();
        if (X3StringUtils.isEmpty(carBrandName)) carBrandName = "-";
        String styleName = carInfoBeans.get(position).getStyleName();
        if (X3StringUtils.isEmpty(styleName)) styleName = "-";
        String carInfo = carBrandName + "-" + styleName;
        holder.tv_car_style.setText(carInfo);

        carInfoBeans.get(position).getBrandId();
        // Both check drawables are created once in the constructor and set as the background of
        // every row.
        if (selets.get(position)) {
            holder.iv_check.setBackground(check);
        } else {
            holder.iv_check.setBackground(no_check);
        }
        // A tap sets only this row's flag, redraws everything, then reports the car's raw number,
        // which may be empty even though the row shows "-".
        holder.itemView.setOnClickListener(view -> {
            for (int i = 0; i < selets.size(); i++) {
                selets.remove(i);
                if (i == position) {
                    selets.add(i, true);
                } else {
                    selets.add(i, false);
                }
            }
            notifyDataSetChanged();
            if (iOnClick != null) {
                iOnClick.iOnClickCar(carInfoBeans.get(position).getNum());
            }
        });
    }

    public void setiOnClick(IOnClick iOnClick) {
        this.iOnClick = iOnClick;
    }

    @Override
    public int getItemCount() {
        return carInfoBeans.size();
    }

    class CarHolder extends RecyclerView.ViewHolder {

        TextView tv_car_num, tv_car_style, tv_car;
        ImageView iv_check;

        public CarHolder(@NonNull View itemView) {
            super(itemView);
            tv_car_num = itemView.findViewById(R.id.tv_car_num);
            tv_car_style = itemView.findViewById(R.id.tv_car_style);
            iv_check = itemView.findViewById(R.id.iv_check);
            tv_car = itemView.findViewById(R.id.tv_car);
        }
    }

    /**
     * Receives the tapped car's number.
     */
    public interface IOnClick {
        void iOnClickCar(String car);
    }

}
