/*
 * Shows a numbered list of frequent problems, each with a description, a warning label shown only
 * when isMileageMatched is set, and a divider. The list comes in once through the constructor and
 * is kept by reference, so later edits to it appear only after the caller triggers a refresh.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class X3HighFrequencyAdapter extends RecyclerView.Adapter<X3HighFrequencyAdapter.HighHolder> {
    private Context mContext;
    private List<X3HighFrequencyBean> mList;


    public X3HighFrequencyAdapter(Context context, List<X3HighFrequencyBean> mList) {
        mContext = context;
        this.mList = mList;
    }

    @NonNull
    @Override
    public HighHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HighHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_high_frequency_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HighHolder holder, int position) {
        X3HighFrequencyBean highFrequencyBean = mList.get(position);
        // GONE removes the divider under the last row entirely, along with its space.
        if (position == mList.size() - 1) {
            holder.v_divider.setVisibility(View.GONE);
        } else {
            holder.v_divider.setVisibility(View.VISIBLE);
        }
        // Numbering starts at 1, so position 0 shows "1. " before the problem text. The problem
        // and the description both pass through getNoNUllStr before being shown.
        holder.tv_name.setText((position + 1) + ". " + X3StringUtils.getNoNUllStr(highFrequencyBean.problem));
        holder.tv_des.setText(X3StringUtils.getNoNUllStr(highFrequencyBean.description));
        //里程匹配时显示警告标签
        holder.ll_warning.setVisibility(highFrequencyBean.isMileageMatched ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be built before data arrives.
        return mList == null ? 0 : mList.size();
    }

    class HighHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_des;
        LinearLayout ll_warning;
        View v_divider;

        public HighHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            ll_warning = itemView.findViewById(R.id.ll_warning);
            tv_des = itemView.findViewById(R.id.tv_des);
            v_divider = itemView.findViewById(R.id.v_divider);
        }
    }
}
