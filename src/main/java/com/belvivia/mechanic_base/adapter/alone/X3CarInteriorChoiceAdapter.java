/*
 * Lists option chips that toggle on tap, each showing its label and a background picked by the
 * bean's selected flag. The adapter keeps the caller's list, not a copy, so the flags it flips are
 * what the caller later reads; the listener only signals that something changed and passes
 * nothing.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBeanParcelable;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3CarInteriorChoiceAdapter extends RecyclerView.Adapter<X3CarInteriorChoiceAdapter.ChoiceHolder> {

    private Context mContext;
    private List<CommonKVParamBeanParcelable> choiceList = new ArrayList<>();

    private OnChoiceClickListener listener;

    public X3CarInteriorChoiceAdapter(Context mContext, List<CommonKVParamBeanParcelable> list) {
        this.mContext = mContext;
        // Stores the reference as given; a null list is allowed and counts as zero items.
        choiceList = list;
    }

    @NonNull
    @Override
    public ChoiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChoiceHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_car_interior_op, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceHolder holder, @SuppressLint("RecyclerView") int position) {
        CommonKVParamBeanParcelable choiceBean = choiceList.get(position);
        holder.tv_choice.setText(X3StringUtils.getNoNUllStr(choiceBean.label));
        holder.tv_choice.setBackgroundResource(choiceBean.selected ? R.drawable.x3_common_f64444_10_bg : R.drawable.x3_common_f7f7fa_r10_bg);
        holder.itemView.setOnClickListener(v -> {
            // Flips only this bean, so any number of chips can be selected at once; the whole list
            // is rebound before the listener runs, so the listener sees the new flag.
            choiceBean.selected = !choiceBean.selected;
            notifyDataSetChanged();
            if (listener != null) listener.onChoiceClickListener();
        });
    }

    @Override
    public int getItemCount() {
        return choiceList == null ? 0 : choiceList.size();
    }

    class ChoiceHolder extends RecyclerView.ViewHolder {
        TextView tv_choice;

        public ChoiceHolder(@NonNull View itemView) {
            super(itemView);
            tv_choice = itemView.findViewById(R.id.tv_choice);
        }
    }

    public interface OnChoiceClickListener{
        void onChoiceClickListener();
    }

    public void setOnChoiceClickListener(OnChoiceClickListener listener){
        this.listener = listener;
    }
}
