/*
 * Shows people, given as X3OpItemBean, as a single-choice list. Each row shows a round avatar
 * loaded from imgUrl, a name and a selection icon. changeStaff copies each item's selected flag
 * into sList, which runs parallel to mList, and sets lastIndex to the last selected item. A click
 * moves the single true flag from lastIndex to the tapped row, redraws both rows and hands the
 * chosen person to the IOnSelectOP listener.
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
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;

import java.util.ArrayList;
import java.util.List;

public class X3SelectedReservePeopleAdapter extends RecyclerView.Adapter<X3SelectedReservePeopleAdapter.SelectHolder> {

    private Context mContext;
    private List<X3OpItemBean> mList;
    /**
     * Entry i is true when person i is drawn as selected, so the list must be the same size as
     * mList.
     */
    private List<Boolean> sList;
    /**
     * Marks the row to clear on the next click. It starts at 0 when nobody is preselected, and
     * clearing an already false flag has no visible effect.
     */
    private int lastIndex = 0;
    private int selfIndex = -1;
    IOnSelectOP listener;

    public X3SelectedReservePeopleAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    public void changeStaff(List<X3OpItemBean> mList) {
        this.mList = mList;
        sList.clear();
        lastIndex = 0;
        // If more than one person arrives selected, all of them show checked, and only the last
        // one, as recorded in lastIndex, is cleared by the next tap.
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
     * Gives the same sList and lastIndex as changeStaff(List). The staffBaseId argument has no
     * effect on which row is selected.
     */
    public void changeStaff(List<X3OpItemBean> mList, long staffBaseId) {
        changeStaff(mList);
    }


    @NonNull
    @Override
    public X3SelectedReservePeopleAdapter.SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new X3SelectedReservePeopleAdapter.SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_bottom_select_reserve_people_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull X3SelectedReservePeopleAdapter.SelectHolder holder, final int position) {
        holder.iv_selected.setImageResource(sList.get(position) ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
        holder.tv_name.setText(mList.get(position).label);

        // The avatar is requested on every bind, so a recycled row is given the current person's
        // imgUrl instead of showing the previous one's picture.
        X3GlideNewUtils.loadCircleImage(mContext, mList.get(position).imgUrl, holder.riv_icon, R.mipmap.x3_car_owner_header);
        // The last row's divider is made INVISIBLE, not GONE, so every row keeps the same height.
        if (position == mList.size() - 1) {
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }

    }

    public X3SelectedReservePeopleAdapter setOnSelectOP(IOnSelectOP listener) {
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
        ImageView riv_icon;
        View v_bottom;

        public SelectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            v_bottom = itemView.findViewById(R.id.v_bottom);
            itemView.setOnClickListener(view -> {
                int position = getAbsoluteAdapterPosition();
                // Each remove and add pair replaces one flag in place. For example, if lastIndex
                // is 0 and row 3 is tapped, flag 0 becomes false, flag 3 becomes true, rows 0 and
                // 3 are redrawn and lastIndex becomes 3.
                sList.remove(lastIndex);
                sList.add(lastIndex, false);
                sList.remove(position);
                sList.add(position, true);
                notifyItemChanged(lastIndex);
                notifyItemChanged(position);
                lastIndex = position;
                // The listener is optional, and the selection changes whether or not one is set.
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
