/*
 * Shows parts and oil category search results, colours the matched text in each one, and passes
 * each tap to a listener with the record and its position. setData fills the adapter's own list
 * and rebinds every row.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3PartsOilSearchAdapter extends RecyclerView.Adapter<X3PartsOilSearchAdapter.CarPartsOilHolder> {
    private Context mContext;
    private List<CarPartsOilCategoryBean> mList;
    OnClickPartsOilListener listener;

    public X3PartsOilSearchAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    /**
     * Copies into the adapter's own list; null or empty input clears it.
     */
    public void setData(List<CarPartsOilCategoryBean> mList) {
        this.mList.clear();
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarPartsOilHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarPartsOilHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_search_parts_oil, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarPartsOilHolder holder, int position) {
        CarPartsOilCategoryBean bean = mList.get(position);
        // When productCategoryName is empty, the row shows nothing. Otherwise the text comes from
        // name, whose <em> tags become blue font tags before HTML parsing; for example, "brake
        // <em>oil</em>" shows "oil" in #0077FF.
        if (X3StringUtils.isEmpty(bean.productCategoryName)) {
            holder.tv_name.setText("");
        } else {
            String content = bean.name.replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>", "</font>");
            // API 24 and up takes the legacy mode flag explicitly; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tv_name.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tv_name.setText(Html.fromHtml(content));
            }
        }

        // The tap reports the position the row was bound at, not the adapter's current position
        // for it.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickPartsOilListener(bean, position);
            }
        });
    }

    public void setOnClickPartsOilListener(OnClickPartsOilListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class CarPartsOilHolder extends RecyclerView.ViewHolder {
        TextView tv_name;

        public CarPartsOilHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnClickPartsOilListener {
        void onClickPartsOilListener(CarPartsOilCategoryBean bean, int index);
    }

}
