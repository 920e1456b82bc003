/*
 * Shows a single-choice list of labelled options with a check image on each row and a divider
 * under every row except the last. Selection is held in sList, a Boolean list that runs in step
 * with mList. changeData seeds these flags from each bean's selected field. A click clears the
 * flag at lastIndex, sets the clicked row's flag, rebinds both rows and passes the clicked bean to
 * the listener. The beans' own selected fields are not changed by clicks.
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
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;

import java.util.ArrayList;
import java.util.List;

public class X3GestureOpItemAdapter extends RecyclerView.Adapter<X3GestureOpItemAdapter.SelectHolder> {

    private Context mContext;
    private List<CommonKVParamBean> mList;

    /**
     * Index of the row whose flag the next click will clear. It starts at 0, so if nothing was
     * preselected the first click clears row 0, which is already false.
     */
    private int lastIndex = 0;

    private int selfIndex = -1;

    private List<Boolean> sList;

    public X3GestureOpItemAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * The list is kept by reference. If several beans are preselected, lastIndex ends on the last
     * of them: with flags [true,false,true] it becomes 2, so the next click clears only index 2.
     */
    public void changeData(List<CommonKVParamBean> list){
        mList = list;
        sList.clear();
        lastIndex = 0;


        for (int i = 0; i < list.size(); i++){
            // The list was just cleared, so add(i, …) appends and keeps each flag at the same
            // index as its bean.
            sList.add(i,list.get(i).selected);
            if (list.get(i).selected){
                selfIndex = i;
                lastIndex = i;
            }
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_bottom_select_op_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull SelectHolder holder, int position) {
        holder.iv_selected.setImageResource(sList.get(position) ? R.mipmap.x3_staff_selected : R.mipmap.x3_staff_normal);
        holder.tv_name.setText(mList.get(position).label);
        // Only the final row hides its divider.
        if (position == mList.size() - 1){
            holder.v_bottom.setVisibility(View.INVISIBLE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public X3GestureOpItemAdapter setOnSelectOP(IOnSelectOP listener){
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class SelectHolder extends RecyclerView.ViewHolder{
        TextView tv_name;
        ImageView iv_selected;
        View v_bottom;
        public SelectHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            v_bottom = itemView.findViewById(R.id.v_bottom);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAbsoluteAdapterPosition();
                    // Removing and then adding at the same index replaces that one flag. The old
                    // flag is cleared before the new one is set, so clicking the row that is
                    // already selected leaves it true.
                    sList.remove(lastIndex);
                    sList.add(lastIndex,false);

                    sList.remove(pos);
                    sList.add(pos,true);


                    notifyItemChanged(lastIndex);
                    notifyItemChanged(pos);

                    // The clicked row becomes the one the next click clears.
                    lastIndex = pos;

                    if (listener != null){
                        listener.iOnSelectOP(mList.get(pos));
                    }
                }
            });
        }
    }

    IOnSelectOP listener;
    public interface IOnSelectOP{
        void iOnSelectOP(CommonKVParamBean bean);
    }

}
