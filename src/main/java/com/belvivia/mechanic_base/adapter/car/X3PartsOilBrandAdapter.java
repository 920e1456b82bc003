/*
 * Lists oil brands with a check icon and lets at most one be selected. The selection is held as a
 * single string key in sList rather than as a flag on the beans. A row counts as selected when its
 * key, the brand's carPartsBrandSn concatenated with itself, is in sList. Tapping an unselected
 * row makes it the only selection and reports the brand. Tapping the selected row clears the
 * selection and reports null, so the listener has to accept null.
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
import com.belvivia.mechanic_base.bean.car.PartsOilBrandBean;

import java.util.ArrayList;
import java.util.List;

public class X3PartsOilBrandAdapter extends RecyclerView.Adapter<X3PartsOilBrandAdapter.BrandHolder> {

    private Context mContext;

    public X3PartsOilBrandAdapter(Context context) {
        mContext = context;
    }
    public X3PartsOilBrandAdapter(Context context, List<PartsOilBrandBean> list) {
        mContext = context;
        mList = list;
    }
    private List<PartsOilBrandBean> mList;

    private List<String> sList = new ArrayList<>();

    /**
     * Replaces any selection with the given string as it is. A row shows as selected only if this
     * string equals its doubled-sn key.
     */
    public void setSelectData(String name) {
        sList.clear();
        sList.add(name);
        notifyDataSetChanged();
    }

    /**
     * Clears the selection and refreshes without calling the listener.
     */
    public void clearSelectedData() {
        sList.clear();
        notifyDataSetChanged();
    }

    public List<PartsOilBrandBean> getmList() {
        return mList;
    }

    /**
     * Only swaps the reference and calls no notify method, so rows change only after a later
     * refresh.
     */
    public void setmList(List<PartsOilBrandBean> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public BrandHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_parts_oil_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BrandHolder holder, int position) {
        PartsOilBrandBean brandBean = mList.get(position);

        holder.tv_name.setText(brandBean.carPartsBrandName);


        // Key example: a carPartsBrandSn of 12 gives "1212".
        if(sList.contains(brandBean.carPartsBrandSn+""+brandBean.carPartsBrandSn)) {
            holder.iv_selected.setImageResource(R.mipmap.x3_work_set_selected_icon);
        } else {
            holder.iv_selected.setImageResource(R.mipmap.x3_work_set_normal_icon);

        }

        // The click toggles, using the same key test to choose between selecting this brand and
        // clearing everything.
        holder.itemView.setOnClickListener(v -> {
            if(!sList.contains(brandBean.carPartsBrandSn+""+brandBean.carPartsBrandSn)) {
                sList.clear();
                sList.add(brandBean.carPartsBrandSn+""+brandBean.carPartsBrandSn);
                notifyDataSetChanged();
                if(listener!=null) {
                    listener.onBrandClickListener(brandBean);
                }
            } else {
                sList.clear();
                notifyDataSetChanged();
                if(listener!=null) {
                    listener.onBrandClickListener(null);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class BrandHolder extends RecyclerView.ViewHolder{
        TextView tv_name;
        ImageView iv_selected;
        View v_top,v_b;
        public BrandHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_selected = itemView.findViewById(R.id.iv_selected);
            v_top = itemView.findViewById(R.id.v_top);
            v_b = itemView.findViewById(R.id.v_b);
        }
    }

    public interface OnBrandItemClickListener{
        public void onBrandClickListener(PartsOilBrandBean brand);
    }

    private OnBrandItemClickListener listener;

    public void setOnBrandItemClickListener(OnBrandItemClickListener listener) {
        this.listener = listener;
    }
}
