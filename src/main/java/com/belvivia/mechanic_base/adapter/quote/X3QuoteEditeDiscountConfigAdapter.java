/*
 * Edits a list of discount percentages, one `EditText` per row. Each bean stores a fraction: the
 * field shows it ×100 and writes typed input back ÷100. The delete icon removes its row and
 * reports the new count to `OnOpConfigListener`. `setData` copies the given beans into the
 * adapter's own list, and `addData` appends one.
 */
package com.belvivia.mechanic_base.adapter.quote;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.quote.QuoteConfigPercentBean;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter2;

import java.util.ArrayList;
import java.util.List;

public class X3QuoteEditeDiscountConfigAdapter extends RecyclerView.Adapter<X3QuoteEditeDiscountConfigAdapter.DiscountHolder> {

    private Context mContext;
    private List<QuoteConfigPercentBean> mList;

    public X3QuoteEditeDiscountConfigAdapter(Context contex) {
        this.mContext = contex;
        this.mList = new ArrayList<>();
    }

    /**
     * A null or empty list leaves the adapter empty.
     */
    public void setData(List<QuoteConfigPercentBean> list) {
        mList.clear();
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(QuoteConfigPercentBean bean) {
        mList.add(bean);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DiscountHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DiscountHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_set_discount, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DiscountHolder holder, int position) {
        QuoteConfigPercentBean percentBean = mList.get(position);
        // 先移除之前的监听器
        if (holder.et_percent.getTag() instanceof TextWatcher) {
            holder.et_percent.removeTextChangedListener((TextWatcher) holder.et_percent.getTag());
        }

        // A missing bean or a value of 0 or less shows an empty field. Otherwise 0.15, for
        // example, is shown as the formatted value of 15.
        if (percentBean == null || percentBean.percent <= 0D) {
            holder.et_percent.setText("");
        } else {
            holder.et_percent.setText(X3StringUtils.formatDoubleSmart(percentBean.percent * 100D));
        }
        //新输入框，限制两位小数点并且最大只能输入100不能为负数
        FlexibleNumberInputFilter2.apply(holder.et_percent, 2, false, false, 100D, null);
        // 创建新的监听器
        TextWatcher textWatcher= new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String s) {
                try {
                    if (X3StringUtils.isDouble2(s)) {
                        // For example, typing "12.5" stores 0.125. Any input that fails
                        // `isDouble2` stores 0. The remove-then-insert puts the same bean back at
                        // the bind-time position, so the list order is unchanged.
                        percentBean.percent = Double.parseDouble(s) / 100D;
                        mList.remove(position);
                        mList.add(position, percentBean);
                    } else {
                        percentBean.percent = 0D;
                        mList.remove(position);
                        mList.add(position, percentBean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // 添加监听器并保存引用（用于下次移除）
        holder.et_percent.addTextChangedListener(textWatcher);
        holder.et_percent.setTag(textWatcher);

        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time. `notifyDataSetChanged` rebinds every
                // row, which recaptures the shifted positions before the next tap.
                mList.remove(position);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onOpConfigListener(mList.size());
                }
            }
        });
        holder.tv_off.setText("%");
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    class DiscountHolder extends RecyclerView.ViewHolder {
        EditText et_percent;
        ImageView iv_del;
        TextView tv_off;

        public DiscountHolder(@NonNull View itemView) {
            super(itemView);
            et_percent = itemView.findViewById(R.id.et_percent);
            iv_del = itemView.findViewById(R.id.iv_del);
            tv_off = itemView.findViewById(R.id.tv_off);
        }
    }

    public boolean ifServiceListItemAddStaff;

    public interface OnOpConfigListener {
        void onOpConfigListener(int size);
    }

    /**
     * Receives the list size after a delete, for example 0 once the last row is removed.
     */
    public OnOpConfigListener listener;

    public List<QuoteConfigPercentBean> getmList() {
        return mList;
    }

    /**
     * Replaces the list object; later `setData` and `addData` calls then clear and fill this new
     * list in place. No notify is sent.
     */
    public void setmList(List<QuoteConfigPercentBean> mList) {
        this.mList = mList;
    }

    public void setOnOpConfigListener(OnOpConfigListener listener) {
        this.listener = listener;
    }
}
