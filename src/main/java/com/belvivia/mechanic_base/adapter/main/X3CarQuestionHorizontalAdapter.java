/*
 * Shows the selected car-question filters as a horizontal row of chips, each with its name pair
 * and a delete icon. setDataList hands in both the list to display and the caller's own selection
 * list, and the adapter changes those same list objects when a chip is deleted. A delete first
 * prunes matching entries from the selection list, then removes the chip's row, then calls the
 * registered CarModleHorDeleteListener.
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
import com.belvivia.mechanic_base.bean.main.CarQuestionSelectBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class X3CarQuestionHorizontalAdapter extends RecyclerView.Adapter<X3CarQuestionHorizontalAdapter.CarQuestionHorizontalHolder> {

    private Context mContext;
    private List<CarQuestionSelectBean> mList;
    private String itemCode;
    private String itemName;
    CarModleHorDeleteListener carModleHorDeleteListener;
    private List<CarQuestionSelectBean> selectSingleList;

    public X3CarQuestionHorizontalAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    /**
     * The given lists are kept by reference rather than copied, so removals made on delete are
     * visible to the caller. itemCode names the group whose "ALL" chip clears the whole selection.
     */
    public void setDataList(List<CarQuestionSelectBean> mList, List<CarQuestionSelectBean> selectSingleList,
                            String itemName, String itemCode) {
        this.mList = mList;
        this.itemCode = itemCode;
        this.itemName = itemName;
        this.selectSingleList = selectSingleList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarQuestionHorizontalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarQuestionHorizontalHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_crm_filter_car_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarQuestionHorizontalHolder holder, int position) {
        holder.tv_name.setText(mList.get(position).itemName + " " + mList.get(position).itemNames);
        holder.iv_img.setOnClickListener(v -> {

            // A chip with the adapter's group itemCode and itemCodes "ALL" stands for the whole
            // group, so deleting it empties the selection instead of removing one match.
            if (mList.get(position).itemCode.equals(itemCode) && mList.get(position).itemCodes.equals("ALL")) {
                selectSingleList.clear();
            }else {

                // An explicit Iterator lets matches be removed during the walk without a
                // ConcurrentModificationException. Every entry with the same itemName and
                // itemCodes is removed, not just the first.
                Iterator<CarQuestionSelectBean> iterator = selectSingleList.iterator();
                while (iterator.hasNext()) {
                    CarQuestionSelectBean next = iterator.next();
                    // Null entries and entries without itemCodes are kept and never compared.
                    if (next == null || X3StringUtils.isEmpty(next.itemCodes)) {
                        continue;
                    }
                    if (next.itemName.equals(mList.get(position).itemName) && next.itemCodes.equals(mList.get(position).itemCodes)) {
                        iterator.remove();
                    }
                }
            }

            mList.remove(position);
            notifyItemRemoved(position);
            // Rebinds the rows after the removed one so their click handlers capture the shifted
            // positions. For example, removing position 1 of 4 leaves 3 rows and refreshes
            // positions 1 and 2.
            notifyItemRangeChanged(position, mList.size() - position);
            // The listener runs only after both lists are updated, so it sees the final state.
            if (carModleHorDeleteListener != null) {
                carModleHorDeleteListener.deleteHorModel();
            }
        });
    }

    public void setiOnDeleteHor(CarModleHorDeleteListener carModleHorDeleteListener) {
        this.carModleHorDeleteListener = carModleHorDeleteListener;
    }

    public interface CarModleHorDeleteListener {
        void deleteHorModel();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class CarQuestionHorizontalHolder extends RecyclerView.ViewHolder {

        private TextView tv_name;
        private ImageView iv_img;

        public CarQuestionHorizontalHolder(@NonNull View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            iv_img = itemView.findViewById(R.id.iv_img);

        }
    }
}
