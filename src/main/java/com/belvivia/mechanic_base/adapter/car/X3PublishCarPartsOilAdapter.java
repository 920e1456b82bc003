/*
 * Shows the parts or oil categories chosen on a publish screen. Each row has an optional parts
 * name, a category name with highlighted matches, and a delete icon. setData copies the given
 * items into the adapter's own list, so the caller's list object is not shared with the rows. Row
 * taps are forwarded only when the adapter was built with type "work", while delete taps are
 * forwarded in any mode.
 */
package com.belvivia.mechanic_base.adapter.car;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3PublishCarPartsOilAdapter extends RecyclerView.Adapter<X3PublishCarPartsOilAdapter.CarPartsOilHolder> {


    private Context mContext;

    public X3PublishCarPartsOilAdapter(Context context,String type) {
        mContext = context;
        opType = type;
        mList = new ArrayList<>();
    }

    private List<CarPartsOilCategoryBean> mList;

    private String opType;
    /**
     * A null or empty list clears all rows.
     */
    public void setData(List<CarPartsOilCategoryBean> list){
        mList.clear();
        if(!X3StringUtils.isListEmpty(list)){
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarPartsOilHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarPartsOilHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_publish_parts_oil,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarPartsOilHolder holder, int position) {
        CarPartsOilCategoryBean bean = mList.get(position);

        // An empty parts name hides the view, so both branches set visibility explicitly and a
        // recycled row never keeps the previous row's state.
        if(X3StringUtils.isEmpty(bean.name)) {
            holder.tv_parts_name.setVisibility(View.GONE);
        } else {
            holder.tv_parts_name.setVisibility(View.VISIBLE);
            holder.tv_parts_name.setText(bean.name);
        }
        if(X3StringUtils.isEmpty(bean.productCategoryName)) {
            holder.tv_name.setText("");
        } else {


            String content = bean.productCategoryName;

            // The category name may carry <em> markers, which become blue font tags, so
            // "<em>oil</em> filter" renders "oil" in #0077FF. API 24 and later use the legacy mode
            // flag, and older versions use the single-argument fromHtml.
            content = content.replaceAll("<em>","<font color='#0077FF'>").
                    replaceAll("</em>","</font>");

               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.tv_name.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.tv_name.setText(Html.fromHtml(content));
                }




        }

        holder.itemView.setOnClickListener(v -> {
            // opType is compared ignoring case, so "WORK" also enables row taps.
            if(listener!=null && "work".equalsIgnoreCase(opType)) {
                listener.onClickPartsOilListener(bean,position);
            }
        });

        // Delete is forwarded whatever opType is. The adapter does not remove the item itself, so
        // the data only changes if the listener updates it, for example through setData.
        holder.iv_del.setOnClickListener(v -> {
                if(listener!=null) {
                    listener.onClickDelPartsOilListener(bean,position);
                }
        });

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Both callbacks receive the bean and the adapter position it had when the row was bound.
     */
    public interface OnClickPartsOilListener {
        public void onClickPartsOilListener(CarPartsOilCategoryBean carPartsOilCategoryBean,int pos);
        public void onClickDelPartsOilListener(CarPartsOilCategoryBean carPartsOilCategoryBean,int pos);
    }

    OnClickPartsOilListener listener;

    public void setOnClickPartsOilListener(OnClickPartsOilListener listener) {
        this.listener = listener;
    }

    class CarPartsOilHolder extends RecyclerView.ViewHolder{

        TextView tv_name,tv_parts_name;
        ImageView iv_del;
        public CarPartsOilHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_parts_name = itemView.findViewById(R.id.tv_parts_name);
            iv_del = itemView.findViewById(R.id.iv_del);
        }
    }


}
