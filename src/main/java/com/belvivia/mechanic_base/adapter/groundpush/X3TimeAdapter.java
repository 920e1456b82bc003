/*
 * Shows a list of time slots as "low — high" labels and lets the user pick one bookable slot,
 * reporting the picked label to a listener. A Boolean flag list runs alongside the slot list, one
 * flag per slot. setChangeGroup must run before binding so that both lists have the same length.
 * onBindViewHolder reads both lists by position and redraws each row from its flag. Slots that
 * cannot be booked get a greyed style and show a toast instead of changing the selection.
 */
package com.belvivia.mechanic_base.adapter.groundpush;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.ground.GetDateTimeBean;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class X3TimeAdapter extends RecyclerView.Adapter<X3TimeAdapter.GroupOrTimeHolder> {

    private Context mContext;
    IOnClickGroup iOnClickGroup;
    /**
     * Selection flags, one per slot at the same index; after any click at most one is true.
     */
    private List<Boolean> groupList;
    private List<GetDateTimeBean> searchNumBean;

    public interface IOnClickGroup {
        void iOnClickSelectGroup(String searchKey);
    }

    public X3TimeAdapter(Context mContext) {
        this.mContext = mContext;
        groupList = new ArrayList<>();
        searchNumBean = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself and resets every flag to false, so 3 slots give [false,
     * false, false] and nothing starts selected.
     */
    public void setChangeGroup(List<GetDateTimeBean> bean) {
        searchNumBean = bean;
        groupList.clear();
        for (int i = 0; i < searchNumBean.size(); i++) {
            groupList.add(false);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupOrTimeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupOrTimeHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_time_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupOrTimeHolder holder, int position) {
        final int finalPos = position;
        // The same label string is what the listener receives on click.
        String name = searchNumBean.get(finalPos).getTimeLowRange() + " — " + searchNumBean.get(finalPos).getTimeHignRange();
        holder.tv_title.setText(name);
        if (searchNumBean.get(finalPos).isCanAppoint()) {
            // Only bookable slots read their flag; a selected one gets the highlight style, any
            // other the plain style.
            if (groupList.get(finalPos)) {
                holder.tv_title.setTextColor(Color.parseColor("#0077FF"));
                holder.tv_title.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_group_or_time_bg));
            } else {
                holder.tv_title.setTextColor(Color.parseColor("#333333"));
                holder.tv_title.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_shape_idea_unselect_item));
            }
            // Sets the tapped index to true and every other index to false, e.g. flags [true,
            // false, false] with a tap at index 2 become [false, false, true].
            holder.itemView.setOnClickListener(v -> {
                for (int i = 0; i < groupList.size(); i++) {
                    if (i == finalPos) {
                        if (!groupList.get(finalPos)) {
                            // remove(int) removes by index rather than by value, and add at the
                            // same index puts the new flag back there, so the list size and loop
                            // bound stay unchanged.
                            groupList.remove(finalPos);
                            groupList.add(finalPos, true);
                        }
                    } else {
                        if (groupList.get(i)) {
                            groupList.remove(i);
                            groupList.add(i, false);
                        }
                    }
                }
                // Rebinds every row so the old and new selections both repaint; tapping the
                // already selected slot leaves the flags as they are but still reports it.
                notifyDataSetChanged();
                if (iOnClickGroup != null) {
                    iOnClickGroup.iOnClickSelectGroup(name + "");
                }
            });
        } else {
            holder.tv_title.setTextColor(Color.parseColor("#999999"));
            holder.tv_title.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_search_bg));
            // Non-bookable slots change no flags and never call the listener.
            holder.itemView.setOnClickListener(v -> X3ToastUtils.showMessage(mContext.getString(R.string.x3_time_no_appiont)));
        }
    }

    public void setiOnClickGroup(IOnClickGroup iOnClickGroup) {
        this.iOnClickGroup = iOnClickGroup;
    }

    @Override
    public int getItemCount() {
        return searchNumBean.size();
    }

    class GroupOrTimeHolder extends RecyclerView.ViewHolder {
        TextView tv_title;

        public GroupOrTimeHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
