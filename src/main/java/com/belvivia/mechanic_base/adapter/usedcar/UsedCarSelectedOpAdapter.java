/*
 * Shows a single-choice list of operation options, with a tick image for the chosen one. sList
 * holds one selected flag for each entry in mList, and lastIndex marks the position that is
 * currently ticked. A tap clears the flag at lastIndex, sets the tapped one, redraws both rows and
 * passes the tapped bean to the listener. The changeStaff overloads load a new list and seed the
 * flags from each bean's selected field.
 */
package com.belvivia.mechanic_base.adapter.usedcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;

import java.util.ArrayList;
import java.util.List;

public class UsedCarSelectedOpAdapter extends RecyclerView.Adapter<UsedCarSelectedOpAdapter.SelectHolder> {
    private Context mContext;
    private List<CarOpInfoBean.OpBean> mList;
    private List<Boolean> sList;
    /**
     * The position whose flag is cleared on the next tap; it starts at 0 before any data is
     * loaded.
     */
    private int lastIndex = 0;
    private int selfIndex = -1;

    public UsedCarSelectedOpAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference. If several beans arrive selected, the last one becomes
     * lastIndex: flags false, true, true give lastIndex 2. If none is selected, lastIndex stays 0.
     */
    public void changeStaff(List<CarOpInfoBean.OpBean> mList) {
        this.mList = mList;
        sList.clear();
        lastIndex = 0;
        for (int i = 0; i < mList.size(); i++) {
            sList.add(i, mList.get(i).selected);
            if (mList.get(i).selected) {
                selfIndex = i;
                lastIndex = i;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike the one-argument overload, this leaves lastIndex at whatever it held before, so the
     * next tap clears that earlier position.
     */
    public void changeStaff(List<CarOpInfoBean.OpBean> mList, long staffBaseId) {
        this.mList = mList;
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(mList.get(i).selected);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_used_car_select_op_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {
        holder.iv_selected.setImageResource(sList.get(position) ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
        holder.tv_name.setText(mList.get(position).label);
        // Only the last row hides its bottom divider; INVISIBLE keeps the space the divider takes
        // up.
        if (position == mList.size() - 1) {
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }
    }

    IOnSelectOP listener;

    public UsedCarSelectedOpAdapter setOnSelectOP(IOnSelectOP listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class SelectHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_selected;
        View v_bottom;

        public SelectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            v_bottom = itemView.findViewById(R.id.v_bottom);
            // Each flag is replaced by remove then add at the same index, so the list keeps its
            // size and order. The old flag is cleared before the new one is set, so tapping the
            // already ticked row leaves it ticked. With lastIndex 0 and a tap on row 2, flag 0
            // becomes false and flag 2 becomes true, rows 0 and 2 are redrawn, and lastIndex
            // becomes 2.
            itemView.setOnClickListener(v -> {
                int absoluteAdapterPosition = getAbsoluteAdapterPosition();
                sList.remove(lastIndex);
                sList.add(lastIndex, false);
                sList.remove(absoluteAdapterPosition);
                sList.add(absoluteAdapterPosition, true);
                notifyItemChanged(lastIndex);
                notifyItemChanged(absoluteAdapterPosition);
                lastIndex = absoluteAdapterPosition;
                if (listener != null) {
                    listener.iOnSelectOP(mList.get(absoluteAdapterPosition));
                }
            });
        }
    }

    public interface IOnSelectOP {
        void iOnSelectOP(CarOpInfoBean.OpBean bean);
    }
}
