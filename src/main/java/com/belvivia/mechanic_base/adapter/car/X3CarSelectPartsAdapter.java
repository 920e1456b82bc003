/*
 * Shows a single-choice list of parts, each with a selected or normal check icon. The selection is
 * kept in sList as one key, the part's name followed by its parts number, and it starts from the
 * locUUID given to the constructor. Tapping an unselected row makes it the only selection, and
 * tapping the selected row clears it. Each change redraws the whole list and reports the bean to
 * the listener, with isClear telling which of the two happened.
 */
package com.belvivia.mechanic_base.adapter.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择配件适配器
 */
public class X3CarSelectPartsAdapter extends RecyclerView.Adapter<X3CarSelectPartsAdapter.BrandHolder> {

    private Context mContext;
    private List<CarPartsOilCategoryBean> mList;
    /**
     * Holds at most one key, since each tap clears it before adding. For example, name "Filter"
     * with partsNo "A1" gives the key "FilterA1".
     */
    private List<String> sList = new ArrayList<>();
    private String locUUID;
    private OnPartsItemClickListener listener;

    public X3CarSelectPartsAdapter(Context context, List<CarPartsOilCategoryBean> list, String locUUID) {
        mContext = context;
        mList = list;
        this.locUUID = locUUID;
        // The preset key only matches a row whose name plus parts number equals it exactly.
        sList.add(locUUID);
    }

    public void setData(List<CarPartsOilCategoryBean> list){
        // Keeps the caller's list instead of copying it, and a null list shows no rows.
        mList = list;
        notifyDataSetChanged();
    }

    public void clearSelectedData(){
        // Clears the selection without notifying the listener.
        sList.clear();
        notifyDataSetChanged();
    }

    public List<CarPartsOilCategoryBean> getmList() {
        return mList;
    }

    public void setmList(List<CarPartsOilCategoryBean> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public BrandHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new BrandHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_select_parts, viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull BrandHolder holder, int i) {
        CarPartsOilCategoryBean brandBean = mList.get(i);

        holder.tv_name.setText(brandBean.name);
        if(sList.contains(brandBean.name + brandBean.partsNo)){
            // Binding a selected row also writes its key into the bean's locUUID.
            brandBean.locUUID = brandBean.name + brandBean.partsNo;
            holder.iv_selected.setImageResource(R.mipmap.x3_work_set_selected_icon);
        }else{
            holder.iv_selected.setImageResource(R.mipmap.x3_work_set_normal_icon);
        }

        holder.itemView.setOnClickListener(view -> {
            // Both branches call notifyDataSetChanged, so the icon of the previously selected row
            // is redrawn too.
            if(!sList.contains(brandBean.name + brandBean.partsNo)) {
                sList.clear();
                sList.add(brandBean.name + brandBean.partsNo);
                notifyDataSetChanged();

                if (listener != null) {
                    // The bean's locUUID and isClear are updated only when a listener is set, but
                    // the selection changes either way.
                    brandBean.locUUID = brandBean.name + brandBean.partsNo;
                    brandBean.isClear = false;
                    listener.onPartsItemClickListener(brandBean);
                }
            }else{
                sList.clear();
                notifyDataSetChanged();
                if (listener != null) {
                    brandBean.locUUID = brandBean.name + brandBean.partsNo;
                    brandBean.isClear = true;
                    listener.onPartsItemClickListener(brandBean);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class BrandHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        ImageView iv_selected;
        View v_top;
        View v_b;
        public BrandHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            v_top = itemView.findViewById(R.id.v_top);
            v_b = itemView.findViewById(R.id.v_b);
        }
    }


    public void setOnPartsItemClickListener(OnPartsItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnPartsItemClickListener{
        void onPartsItemClickListener(CarPartsOilCategoryBean bean);
    }
}
