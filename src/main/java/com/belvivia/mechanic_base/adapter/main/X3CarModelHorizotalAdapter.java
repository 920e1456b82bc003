/*
 * Shows the selected car brand and model entries as removable rows. Tapping a row's image removes
 * that row from the displayed list and removes the matching entries from selectSingleList. Both
 * lists come from setDataList and are held by reference, so these removals change the caller's own
 * lists. After the removals the delete listener is told. While binding, a brand name wrapped in em
 * markup is cut down to its inner text and written back into the bean.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.CarModelSelectBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class X3CarModelHorizotalAdapter extends RecyclerView.Adapter<X3CarModelHorizotalAdapter.CarModelHorizotalHolder> {
    private Context mContext;
    /**
     * mList holds the rows shown. selectSingleList is the caller's selection list, which delete
     * taps change in place.
     */
    private List<CarModelSelectBean> mList,selectSingleList;
    /**
     * A deleted row whose brand equals brandValue and whose model is "ALL" clears the entire
     * selection list.
     */
    private String brandValue,brandName;

    /**
     * Shows nothing until setDataList supplies data.
     */
    public X3CarModelHorizotalAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }


    /**
     * Swaps in the caller's lists and redraws all rows.
     */
    public void setDataList(List<CarModelSelectBean> mList,List<CarModelSelectBean> selectSingleList,String brandName, String brandValue) {
        this.mList = mList;
        this.selectSingleList = selectSingleList;
        this.brandName = brandName;
        this.brandValue = brandValue;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarModelHorizotalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarModelHorizotalHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_crm_filter_car_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarModelHorizotalHolder holder, int position) {


        // Keeps only the text between the first ">" and the first "</", so "<em>abc</em>" becomes
        // "abc". Because the cleaned text is stored back into the bean, later binds skip this
        // step.
        if (mList.get(position).brandName.contains("<em>")){
            String tmp = mList.get(position).brandName;
            tmp = tmp.substring(tmp.indexOf(">") + 1, tmp.indexOf("</"));
            mList.get(position).brandName = tmp;
        }
        holder.tv_name.setText(mList.get(position).brandName + " " + mList.get(position).modelName);
        holder.iv_img.setOnClickListener(v -> {


            if (mList.get(position).brandValue.equals(brandValue) && mList.get(position).modelValue.equals("ALL")) {
                selectSingleList.clear();
            } else {
                // Otherwise removes every selection with the same brand and model. Entries that
                // are null or have an empty modelValue are skipped. Removing through the iterator
                // allows deletion while iterating.
                Iterator<CarModelSelectBean> iterator = selectSingleList.iterator();
                while (iterator.hasNext()) {
                    CarModelSelectBean next = iterator.next();
                    if (next != null && !X3StringUtils.isEmpty(next.modelValue)) {
                        if (next.brandValue.equals(mList.get(position).brandValue)) {
                            if (next.modelValue.equals(mList.get(position).modelValue)) {
                                iterator.remove();
                            }
                        }
                    }

                }
            }
            // Rows after the removed one are rebound so their click handlers pick up their new
            // positions, since each handler uses the position from its bind.
            mList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mList.size() - position);

            // Fires only after both lists have been updated.
            if (carModleHorDeleteListener != null) {
                carModleHorDeleteListener.deleteHorModel();
            }

        });
    }

    public void setiOnDeleteHor(CarModleHorDeleteListener carModleHorDeleteListener) {
        this.carModleHorDeleteListener = carModleHorDeleteListener;
    }

    /**
     * Stays null until setiOnDeleteHor is called, and deletions then notify no one.
     */
    CarModleHorDeleteListener carModleHorDeleteListener;

    public interface CarModleHorDeleteListener {
        void deleteHorModel();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class CarModelHorizotalHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView iv_img;

        public CarModelHorizotalHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }
}
