/*
 * Shows a list of parts categories, each row with a part name or, when there is none, a select
 * prompt, plus a category name. setData copies the given entries into the adapter's own list and
 * redraws all rows. The category name has its <em> tags rewritten as colored font tags and is
 * rendered as HTML. A tap sends the row's bean and position to the listener registered with
 * setOnClickPartsOilCategoryListener.
 */
package com.belvivia.mechanic_base.adapter.car;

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

public class X3CarPartsOilCategoryAdapter extends RecyclerView.Adapter<X3CarPartsOilCategoryAdapter.CarPartsOilHolder> {

    private Context mContext;
    private List<CarPartsOilCategoryBean> mList;
    /**
     * Null until it is registered, and taps are ignored while it is null.
     */
    OnClickPartsOilCategoryListener listener;

    public X3CarPartsOilCategoryAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public void setData(List<CarPartsOilCategoryBean> list) {
        // Clears before copying, so an input that isListEmpty reports as empty leaves no stale
        // rows.
        mList.clear();
        if(!X3StringUtils.isListEmpty(list)){
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarPartsOilHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CarPartsOilHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_car_parts_oil_category, viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarPartsOilHolder holder, int i) {
        CarPartsOilCategoryBean bean = mList.get(i);

        // Exactly one of the name view and the select view is visible: a non-empty name shows the
        // name and hides the select view, and otherwise the reverse.
        if(!X3StringUtils.isEmpty(bean.name)) {
            holder.tv_parts_name.setVisibility(View.VISIBLE);
            holder.tv_parts_name.setText(bean.name);
            holder.tv_select_name.setVisibility(View.GONE);
        }else{
            holder.tv_parts_name.setVisibility(View.GONE);
            holder.tv_select_name.setVisibility(View.VISIBLE);
        }

        if(X3StringUtils.isEmpty(bean.productCategoryName)){
            // Empty text clears whatever a recycled holder showed for an earlier row.
            holder.tv_name.setText("");
        }else{
            // "Engine <em>oil</em>" becomes "Engine <font color='#0077FF'>oil</font>" before HTML
            // parsing, so the marked word is colored.
            String productCategoryName = bean.productCategoryName.replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>","</font>");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tv_name.setText(Html.fromHtml(productCategoryName,Html.FROM_HTML_MODE_LEGACY));
            }else {
                holder.tv_name.setText(Html.fromHtml(productCategoryName));
            }
        }
        holder.itemView.setOnClickListener(view -> {
            if(listener != null){
                listener.onClickPartsOilCategoryListener(bean,i);
            }
        });
    }

    public void setOnClickPartsOilCategoryListener(OnClickPartsOilCategoryListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    /**
     * Looks up the three text views once for each inflated row, so binding does not search the
     * view tree again.
     */
    class CarPartsOilHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_parts_name;
        TextView tv_select_name;
        public CarPartsOilHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_parts_name = itemView.findViewById(R.id.tv_parts_name);
            tv_select_name = itemView.findViewById(R.id.tv_select_name);
        }
    }

    public interface OnClickPartsOilCategoryListener{
        void onClickPartsOilCategoryListener(CarPartsOilCategoryBean bean, int position);
    }
}
