/*
 * Lists auto-dispatch service options as a single-choice list. The selection is stored in each
 * bean's selected flag inside the list passed to the constructor, and getmList returns that same
 * list, so the caller reads the choice from the beans. Tapping a row clears the flag on every
 * bean, sets it on the tapped one, and redraws all rows. A selected row shows the selected icon,
 * background and blue text.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundRelativeLayout;

import java.util.List;

/**
 * Describe:自动派单 适配器
 */

public class X3GWAutoOrderAdapter extends RecyclerView.Adapter<X3GWAutoOrderAdapter.X3AddServiceWorkHolder> {

    private Context mContext;
    private List<ServiceInfoBean.AutoOrderServiceBean> mList;

    public X3GWAutoOrderAdapter(Context context, List<ServiceInfoBean.AutoOrderServiceBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public X3AddServiceWorkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new X3AddServiceWorkHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_gw_auto_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull X3GWAutoOrderAdapter.X3AddServiceWorkHolder holder, int position) {
        ServiceInfoBean.AutoOrderServiceBean autoOrderServiceBean = mList.get(position);
        // The row's look comes only from the bean's flag, so recycled views are always restyled to
        // match their bean.
        if (autoOrderServiceBean.selected) {
            holder.iv_add.setImageResource(R.mipmap.x3_alone_fast_select);
            changeRoundText(holder.rl_content, holder.tv_name, true);
        } else {
            holder.iv_add.setImageResource(R.mipmap.x3_alone_fast_normal);
            changeRoundText(holder.rl_content, holder.tv_name, false);
        }
        holder.tv_name.setText(X3StringUtils.getNoNUllStr(autoOrderServiceBean.serviceBaseName));
        // Clearing every flag before setting one keeps at most one bean selected. The full refresh
        // is needed because the previously selected row could be at any position.
        holder.itemView.setOnClickListener(view -> {
            for (ServiceInfoBean.AutoOrderServiceBean serviceBean:mList){
                serviceBean.selected=false;
            }
            autoOrderServiceBean.selected=true;
            notifyDataSetChanged();
        });
    }

    /**
     * Switches the rounded container's background and the name's text color between the selected
     * and normal styles.
     */
    private void changeRoundText(RoundRelativeLayout rrl, TextView tv, boolean isSelect) {
        rrl.setBackgroundResource(isSelect ? R.drawable.x3_work_fast_select : R.drawable.x3_work_fast_normal);
        tv.setTextColor(isSelect ? ContextCompat.getColor(mContext, R.color.bg_0077FF) : ContextCompat.getColor(mContext, R.color.c333));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    class X3AddServiceWorkHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_add;
        View v_padding;
        RoundRelativeLayout rl_content;

        public X3AddServiceWorkHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_add = itemView.findViewById(R.id.iv_add);
            v_padding = itemView.findViewById(R.id.v_padding);
            rl_content = itemView.findViewById(R.id.rl_content);
        }
    }

    /**
     * Returns the live list that the click handler changes, so the caller sees the current
     * selection.
     */
    public List<ServiceInfoBean.AutoOrderServiceBean> getmList() {
        return mList;
    }
}
