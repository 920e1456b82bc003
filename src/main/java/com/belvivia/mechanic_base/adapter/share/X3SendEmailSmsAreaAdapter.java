/*
 * Lists phone area codes with their country names for a picker, and passes the tapped
 * SendAreaCodeBean to the registered IOnClickArea. The list starts empty so the adapter can be
 * shown before data arrives. changeData then swaps in the caller's list and redraws. getItemCount
 * calls size() with no null check, so a list passed to changeData must not be null.
 */
package com.belvivia.mechanic_base.adapter.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.share.SendAreaCodeBean;

import java.util.ArrayList;
import java.util.List;

public class X3SendEmailSmsAreaAdapter extends RecyclerView.Adapter<X3SendEmailSmsAreaAdapter.AreaHolder> {
    private Context mContext;
    private List<SendAreaCodeBean> mList;

    IOnClickArea iOnClickArea;

    public X3SendEmailSmsAreaAdapter(Context mContext) {
        this.mContext = mContext;
        // An empty list lets getItemCount return 0 before changeData is called.
        mList = new ArrayList<>();
    }

    /**
     * Stores the caller's list directly and rebinds all rows. A null argument would make the next
     * getItemCount throw a NullPointerException.
     */
    public void changeData(List<SendAreaCodeBean> list) {
        mList = list;
        notifyDataSetChanged();

    }


    @NonNull
    @Override
    public AreaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AreaHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_send_eamil_sms_area_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AreaHolder holder, int position) {
        SendAreaCodeBean sendAreaCodeBean = mList.get(position);
        holder.tv_area.setText(sendAreaCodeBean.areaCode);
        holder.tv_country.setText(sendAreaCodeBean.countryName);
        // The callback field is read when the tap happens, not at bind time, so a callback
        // registered after rows were bound still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (iOnClickArea != null) {
                iOnClickArea.iOnClickAreaSelect(sendAreaCodeBean);
            }
        });
    }

    public void setiOnClickArea(IOnClickArea iOnClickArea) {
        this.iOnClickArea = iOnClickArea;
    }

    @Override
    public int getItemCount() {
        // The list is used without a null check, which relies on the constructor and changeData
        // keeping it non-null.
        return mList.size();
    }

    /**
     * Receives the bean of the tapped row, carrying both its area code and country name.
     */
    public interface IOnClickArea {
        void iOnClickAreaSelect(SendAreaCodeBean sendAreaCodeBean);
    }

    class AreaHolder extends RecyclerView.ViewHolder {
        TextView tv_area;
        TextView tv_country;
        ImageView iv_icon;

        public AreaHolder(@NonNull View itemView) {
            super(itemView);

            tv_area = itemView.findViewById(R.id.tv_area);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_country = itemView.findViewById(R.id.tv_country);


        }
    }
}
