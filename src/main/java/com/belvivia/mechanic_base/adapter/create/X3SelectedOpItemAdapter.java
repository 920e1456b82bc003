/*
 * Shows X3OpItemBean options as a single-choice list whose row state lives in sList, a list of
 * flags parallel to mList. changeData copies each item's selected flag into sList and remembers
 * the last selected index, and onBindViewHolder picks the icon from the flag. A click clears the
 * flag at lastIndex, sets it at the clicked row, redraws both rows and passes the chosen item to
 * the IOnSelectOP listener. sList must have one entry per item, which changeData ensures.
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
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;

import java.util.ArrayList;
import java.util.List;

public class X3SelectedOpItemAdapter extends RecyclerView.Adapter<X3SelectedOpItemAdapter.SelectHolder> {

    private Context mContext;
    private List<X3OpItemBean> mList;
    /**
     * Entry i tells whether item i is drawn as selected.
     */
    private List<Boolean> sList;
    /**
     * The flag at this index is cleared on the next click. It stays 0 when no item arrives
     * selected, and clearing a flag that is already false changes nothing.
     */
    private int lastIndex = 0;
    private int selfIndex = -1;
    IOnSelectOP listener;

    public X3SelectedOpItemAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    public void changeData(List<X3OpItemBean> mList) {
        this.mList = mList;
        sList.clear();
        lastIndex = 0;
        // If several items arrive selected, all of them are drawn checked, and lastIndex ends at
        // the last one. For example, flags [true, false, true] leave lastIndex at 2, so a click on
        // row 1 clears only row 2.
        for (int i = 0; i < mList.size(); i++) {
            sList.add(i, mList.get(i).selected);
            if (mList.get(i).selected) {
                selfIndex = i;
                lastIndex = i;
            }
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_bottom_select_op_item, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, final int position) {
        holder.iv_selected.setImageResource(sList.get(position) ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
        holder.tv_name.setText(mList.get(position).label);
        if (position == mList.size() - 1) {
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the adapter so the call can be chained after the constructor.
     */
    public X3SelectedOpItemAdapter setOnSelectOP(IOnSelectOP listener) {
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
            itemView.setOnClickListener(view -> {
                int position = getAbsoluteAdapterPosition();
                // Removing and then adding at the same index replaces the flag in place and keeps
                // sList aligned with mList. For example, with lastIndex 2 and a click on row 4,
                // flag 2 becomes false, flag 4 becomes true, rows 2 and 4 are redrawn and
                // lastIndex becomes 4.
                sList.remove(lastIndex);
                sList.add(lastIndex, false);
                sList.remove(position);
                sList.add(position, true);
                notifyItemChanged(lastIndex);
                notifyItemChanged(position);
                lastIndex = position;
                // The selection changes even when no listener is set.
                if (listener != null) {
                    listener.iOnSelectOP(mList.get(position));
                }
            });
        }
    }

    public interface IOnSelectOP {
        void iOnSelectOP(X3OpItemBean item);
    }
}
