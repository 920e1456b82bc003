/*
 * Shows fuel-type options as chips whose look follows each bean's selected flag: the selected one
 * has a dark outline, dark text and the medium font. Selection is set either from code by value
 * through setSelectFuel or by a tap. Both clear every flag in the list first and then mark one
 * bean, so a tap leaves exactly one selection and setSelectFuel leaves one or none. The list
 * passed to the constructor is changed in place and never copied.
 */
package com.belvivia.mechanic_base.adapter.car;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class VivioAiCreateCarFuelTypeAdapter extends RecyclerView.Adapter<VivioAiCreateCarFuelTypeAdapter.FuelHolder> {

    private List<CarCreateConfigBean.FuelTypeListBean> mList;
    private Context mContext;

    public VivioAiCreateCarFuelTypeAdapter(Context mContext, List<CarCreateConfigBean.FuelTypeListBean> mList){
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * If several beans share the value, the last match wins because sIndex is overwritten. With no
     * match, every flag ends cleared. A null or empty list returns with no refresh.
     */
    public void setSelectFuel(int fuel){
        if(!X3StringUtils.isListEmpty(mList)){
            int sIndex = -1;
            for (int i = 0; i < mList.size(); i++) {
                CarCreateConfigBean.FuelTypeListBean fuelBean = mList.get(i);
                if(fuel == fuelBean.getValue()){
                    sIndex = i;
                }
                fuelBean.setSelected(false);
            }

            if(sIndex != -1){
                CarCreateConfigBean.FuelTypeListBean fuelBean = mList.get(sIndex);
                fuelBean.setSelected(true);
                // Removing and re-adding the same bean at the same index keeps both the list order
                // and the object.
                mList.remove(sIndex);
                mList.add(sIndex, fuelBean);
            }

            notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public FuelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FuelHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_vivio_fuel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FuelHolder holder, int position) {
        CarCreateConfigBean.FuelTypeListBean fuelTypeBean = mList.get(position);
        holder.tv_fuel.setText(X3StringUtils.getNoNUllStr(fuelTypeBean.getLabel()));
        holder.tv_fuel.setBackgroundResource(fuelTypeBean.isSelected() ? R.drawable.x3_common_313340_stroke_r25_bg : R.drawable.x3_common_e6e6eb_stroke_r25_bg);
        holder.tv_fuel.setTextColor(fuelTypeBean.isSelected() ? Color.parseColor("#313340") : Color.parseColor("#B1B3BD"));
        // Text, colour, background and typeface are all set on every bind, so a recycled chip
        // never keeps the look of its earlier option.
        holder.tv_fuel.setTypeface(fuelTypeBean.isSelected() ? ResourcesCompat.getFont(mContext, R.font.hos_medium) : Typeface.DEFAULT);

        // The tap changes the selection only when a listener is set. The whole list is redrawn
        // because the previously selected position is not tracked.
        holder.itemView.setOnClickListener(c->{
            if(selectedListener != null){
                for (CarCreateConfigBean.FuelTypeListBean ft : mList) {
                    ft.setSelected(false);
                }
                fuelTypeBean.setSelected(true);
                notifyDataSetChanged();
                selectedListener.OnFuelTypeSelectedListener(fuelTypeBean);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list from the constructor counts as zero items.
        return mList == null ? 0 : mList.size();
    }

    class FuelHolder extends  RecyclerView.ViewHolder{

        TextView tv_fuel;

        public FuelHolder(@NonNull View itemView) {
            super(itemView);
            tv_fuel = itemView.findViewById(R.id.tv_fuel);

        }
    }

    public interface OnFuelTypeSelectedListener{
        void OnFuelTypeSelectedListener(CarCreateConfigBean.FuelTypeListBean fuelBean);
    }

    OnFuelTypeSelectedListener selectedListener;

    public void setOnFuelTypeSelectedListener(OnFuelTypeSelectedListener selectedListener){
        this.selectedListener = selectedListener;
    }
}
