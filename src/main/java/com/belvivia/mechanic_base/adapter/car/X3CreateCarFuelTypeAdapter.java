/*
 * Shows fuel-type options as equal-width buttons and keeps at most one of them marked selected
 * through the selected flag on the shared beans. The selection is set either from outside through
 * setSelectFuel or by tapping a row. Both paths clear every bean's flag, mark one, and call
 * notifyDataSetChanged so all rows rebind their background and text colour. A tap is handled only
 * once a listener is registered, and the listener then receives the tapped bean.
 */
package com.belvivia.mechanic_base.adapter.car;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class X3CreateCarFuelTypeAdapter extends RecyclerView.Adapter<X3CreateCarFuelTypeAdapter.FuelHolder> {

    private Context mContext;

    public X3CreateCarFuelTypeAdapter(Context context, List<CarCreateConfigBean.FuelTypeListBean> list) {
        mContext = context;
        mList = list;
    }
    private List<CarCreateConfigBean.FuelTypeListBean> mList;

    /**
     * Selects the bean whose value equals fuel and clears all others. When several match, the last
     * one wins because the loop keeps overwriting sIndex, and when none match every option ends up
     * unselected. A null or empty list returns without refreshing.
     */
    public void setSelectFuel(int fuel){
        if(!X3StringUtils.isListEmpty(mList)){
            int sIndex = -1;
            for(int i=0;i<mList.size();i++){
                CarCreateConfigBean.FuelTypeListBean fuelBean = mList.get(i);
                if(fuel == fuelBean.getValue()){
                    sIndex = i;
                }
                fuelBean.setSelected(false);
            }
            if(sIndex != -1){
                CarCreateConfigBean.FuelTypeListBean fuelBean = mList.get(sIndex);
                fuelBean.setSelected(true);
                // Removing and reinserting the same bean at the same index leaves the list order
                // unchanged.
                mList.remove(sIndex);
                mList.add(sIndex,fuelBean);
            }
            notifyDataSetChanged();
        }
    }
    @NonNull
    @Override
    public FuelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FuelHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_car_create_fuel_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull FuelHolder holder, int position) {
        CarCreateConfigBean.FuelTypeListBean fuelTypeBean = mList.get(position);
        holder.tv_fuel.setText(X3StringUtils.getNoNUllStr(fuelTypeBean.getLabel()));
        holder.tv_fuel.setBackgroundResource(fuelTypeBean.isSelected() ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_car_btn_normal_bg);
        holder.tv_fuel.setTextColor(fuelTypeBean.isSelected() ? Color.parseColor("#0077FF") : Color.parseColor("#707380"));
        // Button width comes from the screen width. With at most two items it is split in two
        // after 56dp of margins, otherwise in three after 68dp. On a 1080px screen at density 3
        // that gives (1080-168)/2 = 456px or (1080-204)/3 = 292px.
        int sw = X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp());
        if(getItemCount() <= 2){
            sw = (sw - X3ScreenUtils.dipToPx(56, X3MyApp.getInstance().getApp())) /2;
        }else {
            sw = (sw - X3ScreenUtils.dipToPx(68, X3MyApp.getInstance().getApp())) /3;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.tv_fuel.getLayoutParams();
        layoutParams.width = sw;
        holder.tv_fuel.setLayoutParams(layoutParams);
        // Without a listener the tap changes nothing, not even the highlight. With one, the whole
        // list is rebound before the callback fires.
        holder.itemView.setOnClickListener(v  -> {
            if(selectedListener != null){
                for(CarCreateConfigBean.FuelTypeListBean ft : mList){
                    ft.setSelected(false);
                }
                fuelTypeBean.setSelected(true);
                notifyDataSetChanged();
                selectedListener.OnFuelTypeSelectedListener(fuelTypeBean);
            }
        });

        // For Russian, API 26 and later let the label shrink between 8 and 14 dp in 1dp steps to
        // fit the fixed width. Older versions use a fixed 10dp instead.
        if (LanguageUtiles.isRU()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.tv_fuel.setAutoSizeTextTypeUniformWithConfiguration(8,14,1,TypedValue.COMPLEX_UNIT_DIP);
            }else {
                holder.tv_fuel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
            }
        }
        
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class FuelHolder extends RecyclerView.ViewHolder{

        TextView tv_fuel;

        public FuelHolder(@NonNull View itemView) {
            super(itemView);
            tv_fuel = itemView.findViewById(R.id.tv_fuel);
        }
    }


    public interface OnFuelTypeSelectedListener {
        void OnFuelTypeSelectedListener(CarCreateConfigBean.FuelTypeListBean bean);
    }

    OnFuelTypeSelectedListener selectedListener;

    public void setOnFuelTypeSelectedListener(OnFuelTypeSelectedListener listener){
        selectedListener = listener;
    }
}
