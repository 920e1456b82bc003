/*
 * Edits a list of repair cost items. Each row shows a numbered name, a currency unit and two price
 * fields, one for a minimum and one for a maximum. Text typed into a price field is parsed and
 * written straight into that row's bean, and the listener then gets the whole list. A close icon
 * asks for confirmation in a dialog, then removes the item and reports the new count, the removed
 * bean and the list. setData copies the caller's items, so deletions change only the adapter's
 * list, while price edits change the shared beans.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.app.Activity;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostBean;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter2;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

import java.util.ArrayList;
import java.util.List;

public class RepairCostAdapter extends RecyclerView.Adapter<RepairCostAdapter.RepairCostHolder> {
    private List<DetectionRepairCostBean.RepairCostBean> mList;
    private Activity mContext;

    public OnDelCostListener listener;

    public RepairCostAdapter(Activity context) {
        mList = new ArrayList<>();
        mContext = context;
    }

    public void setData(List<DetectionRepairCostBean.RepairCostBean> list) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RepairCostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RepairCostHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_cost_inner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RepairCostHolder holder, int position) {

        // The bottom spacer is 20 dp on the last row and 24 dp on the others. Both branches set a
        // height because a recycled holder may come from the other kind of row.
        LinearLayout.LayoutParams slp = (LinearLayout.LayoutParams) holder.v_bottom_divider.getLayoutParams();
        if (position == getItemCount() - 1) {
            slp.height = X3ScreenUtils.dip2px(20, mContext);
        } else {
            slp.height = X3ScreenUtils.dip2px(24, mContext);
        }
        holder.v_bottom_divider.setLayoutParams(slp);

        DetectionRepairCostBean.RepairCostBean repairCostBean = mList.get(position);

        // Rows are numbered from 1, so position 0 shows "1." followed by whatever getNoNUllStr
        // returns for the service name.
        holder.tv_name.setText((position + 1) + "." + X3StringUtils.getNoNUllStr(repairCostBean.getServiceBaseName()));

        holder.tv_money_unit_min.setText(UserInfoHelper.getInstance().getMoneyUnit());
        holder.tv_money_unit_max.setText(UserInfoHelper.getInstance().getMoneyUnit());

        // Holders are recycled. Without removing the watcher kept in the tag, the old one would
        // keep writing the text set below into the bean of the row this holder showed before.
        if (holder.et_price_min.getTag() instanceof TextWatcher) {
            holder.et_price_min.removeTextChangedListener((TextWatcher) holder.et_price_min.getTag());
        }
        if (holder.et_price_max.getTag() instanceof TextWatcher) {
            holder.et_price_max.removeTextChangedListener((TextWatcher) holder.et_price_max.getTag());
        }
        // No watcher from this binding is attached yet, so filling the fields here neither writes
        // back to the bean nor calls onEditeCostListener.
        holder.et_price_min.setText(X3StringUtils.formatDoubleSmart(repairCostBean.getMinPrice()));
        holder.et_price_max.setText(X3StringUtils.formatDoubleSmart(repairCostBean.getMaxPrice()));

        // The lambda captures position and repairCostBean at bind time. onClickOk removes the item
        // at that index, then hands the listener the size after removal and the captured bean.
        holder.iv_close.setOnClickListener(v -> {
            X3CommonOpDialog x3CommonOpDialog = new X3CommonOpDialog(mContext);
            x3CommonOpDialog.show();
            x3CommonOpDialog.init(X3StringUtils.getInstance().getResourcesString(R.string.x3_del_cost));
            x3CommonOpDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {
                    mList.remove(position);

                    if (listener != null) {
                        listener.onDelCostListener(mList.size(), repairCostBean, mList);
                    }
                    // A full refresh is used because one removal renumbers every later row and may
                    // change which row is last, and with it the spacer height.
                    notifyDataSetChanged();
                }

                @Override
                public void onClickCancel() {

                }
            });
        });

        // Reapplied on every bind with 2 and the value 99999999 as a double among its arguments,
        // so one field gets apply called on it each time its holder is rebound.
        FlexibleNumberInputFilter2.apply(holder.et_price_min, 2, false, false, Double.parseDouble("99999999"), null);
        FlexibleNumberInputFilter2.apply(holder.et_price_max, 2, false, false, Double.parseDouble("99999999"), null);

        TextWatcher minWatcher = new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String text) {
                try {
                    if (!X3StringUtils.isEmpty(text)) {
                        if (X3StringUtils.isDouble2(text)) {
                            repairCostBean.setMinPrice(Double.parseDouble(text));
                        } else {
                            repairCostBean.setMinPrice(0);
                        }
                    } else {
                        repairCostBean.setMinPrice(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Called after every change, even one that stored 0, and given the whole list
                // rather than the edited row.
                if (listener != null) {
                    listener.onEditeCostListener(mList);
                }

            }
        };
        holder.et_price_min.addTextChangedListener(minWatcher);
        // The watcher is kept in the tag so the next bind of this holder can find it and remove it
        // before setting new text.
        holder.et_price_min.setTag(minWatcher);


        TextWatcher maxWatcher = new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String text) {
                try {
                    if (!X3StringUtils.isEmpty(text)) {
                        if (X3StringUtils.isDouble2(text)) {
                            repairCostBean.setMaxPrice(Double.parseDouble(text));
                        } else {
                            repairCostBean.setMaxPrice(0);
                        }
                    } else {
                        repairCostBean.setMaxPrice(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (listener != null) {
                    listener.onEditeCostListener(mList);
                }

            }
        };
        holder.et_price_max.addTextChangedListener(maxWatcher);
        holder.et_price_max.setTag(maxWatcher);


    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class RepairCostHolder extends RecyclerView.ViewHolder {

        TextView tv_name, tv_money_unit_min, tv_money_unit_max;
        EditText et_price_min, et_price_max;
        View v_bottom_divider;
        ImageView iv_close;

        public RepairCostHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_money_unit_min = itemView.findViewById(R.id.tv_money_unit_min);
            et_price_min = itemView.findViewById(R.id.et_price_min);
            tv_money_unit_max = itemView.findViewById(R.id.tv_money_unit_max);
            et_price_max = itemView.findViewById(R.id.et_price_max);
            v_bottom_divider = itemView.findViewById(R.id.v_bottom_divider);
            iv_close = itemView.findViewById(R.id.iv_close);
        }
    }

    /**
     * onDelCostListener fires after a confirmed deletion with the remaining count, the removed
     * bean and the adapter's live list. onEditeCostListener fires after each change to either
     * price field.
     */
    public interface OnDelCostListener {
        void onDelCostListener(int count, DetectionRepairCostBean.RepairCostBean costBean, List<DetectionRepairCostBean.RepairCostBean> costBeanList);

        void onEditeCostListener(List<DetectionRepairCostBean.RepairCostBean> costBeanList);
    }

    public void setOnDelCostListener(OnDelCostListener blocListener) {
        listener = blocListener;
    }
}
