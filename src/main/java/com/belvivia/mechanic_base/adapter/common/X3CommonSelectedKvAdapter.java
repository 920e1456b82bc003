/*
 * Shows a single-choice list of key-value entries with a check icon on each row, and tells the
 * listener which entry was tapped. sList mirrors each entry's selected flag and lastIndex points
 * at the checked row, so a tap only has to clear one row and check another.
 */
package com.belvivia.mechanic_base.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;

import java.util.ArrayList;
import java.util.List;

public class X3CommonSelectedKvAdapter extends RecyclerView.Adapter<X3CommonSelectedKvAdapter.SelectHolder> {
    private Context mContext;
    private List<CommonKVParamBean> mList;
    /**
     * Check state of each row, parallel to mList and rebuilt by changeDatas.
     */
    private List<Boolean> sList;
    /**
     * The row currently checked; 0 when the data has no selected entry.
     */
    private int lastIndex = 0;
    private int selfIndex = -1;
    IOnSelectOP listener;

    public X3CommonSelectedKvAdapter(Context context) {
        this.mContext = context;
        this.mList = new ArrayList<>();
        this.sList = new ArrayList<>();
    }

    /**
     * Copies each entry's selected flag into sList and points lastIndex at the last selected
     * entry, or at 0 if none is selected.
     */
    public void changeDatas(List<CommonKVParamBean> mList) {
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

    public void changeStaff(List<CommonKVParamBean> mList, long defaultId) {
        changeDatas(mList);
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_used_car_select_op_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {
        // The icon follows sList, not the bean's selected field, which this adapter never writes.
        holder.iv_selected.setImageResource(sList.get(position) ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);

        holder.tv_name.setText(mList.get(position).label);
        // The bottom divider is hidden on the last row only.
        if (position == mList.size() - 1) {
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }
    }

    public X3CommonSelectedKvAdapter setOnSelectOP(IOnSelectOP listener) {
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
            // Unchecks the previously checked row, checks the tapped one and redraws both. For
            // example, with lastIndex 2, tapping row 5 sets sList[2] to false and sList[5] to
            // true, then lastIndex becomes 5. Tapping the checked row again hits one index in both
            // steps, so it stays checked.
            itemView.setOnClickListener(v -> {
                int index = getAbsoluteAdapterPosition();
                sList.remove(lastIndex);
                sList.add(lastIndex, false);
                sList.remove(index);
                sList.add(index, true);
                notifyItemChanged(lastIndex);
                notifyItemChanged(index);
                lastIndex = index;
                if (listener != null) {
                    listener.iOnSelectOP(mList.get(index));
                }
            });
        }
    }

    public interface IOnSelectOP {
        void iOnSelectOP(CommonKVParamBean staff);
    }
}
