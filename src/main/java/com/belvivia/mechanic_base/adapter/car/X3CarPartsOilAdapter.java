/*
 * Shows a list of parts or oil entries, each row with an optional update date, a parts name and a
 * category name. setData copies the caller's entries into the adapter's own list and redraws every
 * row. onBindViewHolder then fills one recycled holder for each position. Both name fields have
 * their <em> tags rewritten as colored font tags and are rendered as HTML, so marked words show in
 * color. A tap on a row passes its bean and position to the listener set through
 * setOnClickPartsOilListener, if one is set.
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
import com.belvivia.mechanic_base.bean.alone.AloneAddPointBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3CarPartsOilAdapter extends RecyclerView.Adapter<X3CarPartsOilAdapter.CarPartsOilHolder> {

    private Context mContext;
    private List<CarPartsOilBean> mList;
    private List<AloneAddPointBean.ListBean> sList;
    /**
     * Stays null until setOnClickPartsOilListener is called, and taps are ignored while it is
     * null.
     */
    OnClickPartsOilListener listener;

    public X3CarPartsOilAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    public void setData(List<CarPartsOilBean> list) {
        // Clearing first means an input that isListEmpty reports as empty leaves no old rows
        // behind. The entries are copied into mList, so later changes to the caller's list are not
        // picked up.
        mList.clear();
        if(!X3StringUtils.isListEmpty(list)){
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarPartsOilHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CarPartsOilHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_car_parts_oil, viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarPartsOilHolder holder, int i) {
        CarPartsOilBean bean = mList.get(i);

        if(!X3StringUtils.isEmpty(bean.updatePartsDate)) {
            holder.tv_parts_time.setVisibility(View.VISIBLE);
            holder.tv_parts_time.setText(mContext.getString(R.string.x3_car_parts_pre) + bean.updatePartsDate);
        }else{
            // Holders are reused, so the date view must be hidden explicitly, or a date from an
            // earlier row would stay on screen.
            holder.tv_parts_time.setVisibility(View.GONE);
        }

        if(!X3StringUtils.isEmpty(bean.carPartsName)) {
            holder.tv_parts_name.setVisibility(View.VISIBLE);
            // For example, "Oil <em>filter</em>" becomes "Oil <font
            // color='#0077FF'>filter</font>", so only the marked word is colored.
            String carPartsName = bean.carPartsName.replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>","</font>");
            // The fromHtml overload that takes flags exists from API 24, and older releases fall
            // back to the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tv_parts_name.setText(Html.fromHtml(carPartsName,Html.FROM_HTML_MODE_LEGACY));
            }else {
                holder.tv_parts_name.setText(Html.fromHtml(carPartsName));
            }
        }else{
            holder.tv_parts_name.setVisibility(View.GONE);
        }

        if(X3StringUtils.isEmpty(bean.productCategoryName)){
            // Setting empty text instead of hiding the view keeps its space and clears text left
            // over from a recycled holder.
            holder.tv_name.setText("");
        }else{
            String productCategoryName = bean.productCategoryName.replaceAll("<em>", "<font color='#0077FF'>").replaceAll("</em>","</font>");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tv_name.setText(Html.fromHtml(productCategoryName,Html.FROM_HTML_MODE_LEGACY));
            }else {
                holder.tv_name.setText(Html.fromHtml(productCategoryName));
            }
        }
        holder.itemView.setOnClickListener(view -> {
            // The listener is read at tap time, so one set after binding still receives taps.
            if(listener != null){
                listener.onClickPartsOilListener(bean,i);
            }
        });
    }

    public void setOnClickPartsOilListener(OnClickPartsOilListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    class CarPartsOilHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_parts_name;
        TextView tv_parts_time;
        public CarPartsOilHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_parts_name = itemView.findViewById(R.id.tv_parts_name);
            tv_parts_time = itemView.findViewById(R.id.tv_parts_time);
        }
    }

    public interface OnClickPartsOilListener{
        void onClickPartsOilListener(CarPartsOilBean bean, int position);
    }
}
