/*
 * Shows tyre options of type CarOpInfoBean.OpBean as a single-choice list. Each row shows a brand
 * image loaded from the option's url, its label and a selection icon. Either changeData overload
 * copies each option's selected flag into sList, which is kept parallel to mList, and sets
 * lastIndex to the last selected option. A click clears the flag at lastIndex, sets the flag of
 * the tapped row, redraws both rows and reports the option to the IOnSelectOP listener.
 */
package com.belvivia.mechanic_base.adapter.create;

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
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;

import java.util.ArrayList;
import java.util.List;

public class X3SelectedTyreOpAdapter extends RecyclerView.Adapter<X3SelectedTyreOpAdapter.SelectHolder> {

    private Context mContext;
    private List<CarOpInfoBean.OpBean> mList;
    /**
     * Entry i is the drawn selection state of option i. Clicks read and write it by index, so it
     * must have as many entries as mList.
     */
    private List<Boolean> sList;
    /**
     * This row loses its check on the next click. When no option is preselected it stays at 0, and
     * clearing that false flag changes nothing.
     */
    private int lastIndex = 0;
    private int selfIndex = -1;
    IOnSelectOP listener;

    public X3SelectedTyreOpAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    public void changeData(List<CarOpInfoBean.OpBean> mList) {
        this.mList = mList;
        sList.clear();
        lastIndex = 0;
        // With several preselected options, all are drawn checked, and lastIndex keeps the highest
        // index. For example, flags [true, true, false] give lastIndex 1, so a later click leaves
        // row 0 checked.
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
     * Produces the same sList and lastIndex as changeData(List) but leaves selfIndex as it was.
     * The staffBaseId argument does not affect the result.
     */
    public void changeData(List<CarOpInfoBean.OpBean> mList, long staffBaseId) {
        this.mList = mList;
        sList.clear();
        lastIndex = 0;
        for (int i = 0; i < mList.size(); i++) {
            sList.add(i, mList.get(i).selected);
            if (mList.get(i).selected) {
                lastIndex = i;
            }
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_first_tyre_op_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, final int position) {
        holder.iv_selected.setImageResource(sList.get(position) ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
        // The brand image is loaded on every bind, so a reused row gets the current option's url.
        X3GlideNewUtils.loadNormalImage(mContext, mList.get(position).url, holder.iv_brand_icon, R.mipmap.x3_car_img_bg);
        holder.tv_name.setText(mList.get(position).label);

        // Hiding the last divider with INVISIBLE keeps that row the same height as the others.
        if (position == mList.size() - 1) {
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }

    }

    public X3SelectedTyreOpAdapter setOnSelectOP(IOnSelectOP listener) {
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
        ImageView iv_brand_icon;
        View v_bottom;

        public SelectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            v_bottom = itemView.findViewById(R.id.v_bottom);
            iv_brand_icon = itemView.findViewById(R.id.iv_brand_icon);
            itemView.setOnClickListener(view -> {
                int position = getAbsoluteAdapterPosition();
                // Remove followed by add at the same index swaps one flag and keeps the indices
                // aligned. For example, with lastIndex 1 and a tap on row 0, flag 1 becomes false,
                // flag 0 becomes true, and rows 1 and 0 are redrawn.
                sList.remove(lastIndex);
                sList.add(lastIndex, false);
                sList.remove(position);
                sList.add(position, true);
                notifyItemChanged(lastIndex);
                notifyItemChanged(position);
                // Recording the tapped row here makes it the one cleared by the following click.
                lastIndex = position;
                // The selection is updated even when no listener has been set.
                if (listener != null) {
                    listener.iOnSelectOP(mList.get(position));
                }
            });
        }
    }

    public interface IOnSelectOP {
        void iOnSelectOP(CarOpInfoBean.OpBean item);
    }
}
