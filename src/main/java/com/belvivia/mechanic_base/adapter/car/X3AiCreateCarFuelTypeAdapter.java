/*
 * Shows fuel-type options as chips, with the selected one drawn with the e6e6eb outline and blue
 * text and the others on the f5f5f7 background. Selection comes either from setSelectFuel by value
 * or from a tap. Both clear every flag in the constructor's list, which is changed in place, and
 * then mark one bean, so a tap leaves exactly one selection and setSelectFuel leaves one or none.
 * The listener receives the tapped bean after the list has been redrawn.
 */
package com.belvivia.mechanic_base.adapter.car;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class X3AiCreateCarFuelTypeAdapter extends RecyclerView.Adapter<X3AiCreateCarFuelTypeAdapter.FuelHolder> {

    private List<CarCreateConfigBean.FuelTypeListBean> mList;
    private Context mContext;

    public X3AiCreateCarFuelTypeAdapter(Context mContext, List<CarCreateConfigBean.FuelTypeListBean> mList){
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * When several beans share the value, the last match is selected. With no match, all flags are
     * cleared. A null or empty list returns without a refresh.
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
                // Removing and re-adding at sIndex keeps the order and puts back the same bean
                // object.
                mList.remove(sIndex);
                mList.add(sIndex, fuelBean);
            }

            notifyDataSetChanged();
        }
    }


    @NonNull
    @Override
    public FuelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FuelHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_ai_fuel, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FuelHolder holder, int position) {
        CarCreateConfigBean.FuelTypeListBean fuelTypeBean = mList.get(position);
        holder.tv_fuel.setText(X3StringUtils.getNoNUllStr(fuelTypeBean.getLabel()));
        // Background and text colour are set on every bind so recycled chips match their bean. The
        // typeface is left as the layout sets it.
        holder.tv_fuel.setBackgroundResource(fuelTypeBean.isSelected() ? R.drawable.x3_common_e6e6eb_stroke_r8_bg : R.drawable.x3_common_f5f5f7_8_bg);
        holder.tv_fuel.setTextColor(fuelTypeBean.isSelected() ? Color.parseColor("#0077FF") : Color.parseColor("#B1B3BD"));
        // Without a listener the tap does nothing. Otherwise every flag is cleared and this bean
        // is marked before the full refresh, since the old selection's position is not kept.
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
        // A null list counts as zero items.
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
