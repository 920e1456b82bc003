/*
 * Shows X3OpItemBean options as a multi-select list in which sList, the list of selected values,
 * is the whole selection state. Each row draws a selected or default icon depending on whether the
 * item's value is in sList, and shows the item's label. Tapping a row adds or removes that value
 * and redraws only that row. The caller can pass sList in and read it back through getsList.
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

import java.util.List;

public class X3SelectedMultiOpItemAdapter extends RecyclerView.Adapter<X3SelectedMultiOpItemAdapter.SelectHolder> {

    private Context mContext;
    private List<X3OpItemBean> mList;
    /**
     * Holds the values of selected items, matched against X3OpItemBean.value. Clicks change this
     * list in place, so a caller holding the same list object sees every toggle.
     */
    private List<String> sList;

    public X3SelectedMultiOpItemAdapter(Context mContext, List<X3OpItemBean> mList,List<String> sList) {
        this.mContext = mContext;
        this.mList = mList;
        this.sList = sList;
    }
    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_multi_op, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, final int position) {
        final X3OpItemBean bean = mList.get(position);
        // The lookup uses equals, so rows whose beans share a value are selected or cleared
        // together.
        if (sList.contains(bean.value)) {
            holder.iv_selected.setImageResource(R.mipmap.x3_edit_light_select);
        } else {
            holder.iv_selected.setImageResource(R.mipmap.x3_edit_light_default);
        }
        holder.tv_name.setText(mList.get(position).label);
        // The last row hides its divider with INVISIBLE rather than GONE, so the row keeps the
        // same height as the others.
        if (position == mList.size() - 1) {
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }

        // The click toggles the value. For example, with sList [a], tapping the row with value b
        // gives [a, b], and tapping it again gives [a]; notifyItemChanged then rebinds the row so
        // its icon follows.
        holder.itemView.setOnClickListener((v) -> {
            if (sList.contains(bean.value)) {
                sList.remove(bean.value);
            } else {
                sList.add(bean.value);
            }
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing here.
        return mList == null ? 0 : mList.size();
    }

    class SelectHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_selected;
        View v_bottom;
        ImageView iv_photo;

        public SelectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_select);
            v_bottom = itemView.findViewById(R.id.v_bottom);
            iv_photo = itemView.findViewById(R.id.iv_photo);
        }
    }

    public List<X3OpItemBean> getmList() {
        return mList;
    }

    public void setmList(List<X3OpItemBean> mList) {
        this.mList = mList;
    }

    public List<String> getsList() {
        return sList;
    }

    /**
     * Replacing the list does not redraw any rows by itself.
     */
    public void setsList(List<String> sList) {
        this.sList = sList;
    }
}
