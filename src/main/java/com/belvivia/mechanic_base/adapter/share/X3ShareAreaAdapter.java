/*
 * Lists phone area codes for selection, showing only the code in each row, and reports the tapped
 * SendAreaCodeBean to the registered IOnClickArea. The list starts empty, then changeData swaps in
 * the caller's list and redraws every row. getItemCount relies on the list never being null.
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

public class X3ShareAreaAdapter extends RecyclerView.Adapter<X3ShareAreaAdapter.AreaHolder> {
    private Context mContext;
    private List<SendAreaCodeBean> mList;

    IOnClickArea iOnClickArea;

    public X3ShareAreaAdapter(Context mContext) {
        this.mContext = mContext;
        // Starting with an empty list keeps getItemCount at 0 until real data is supplied.
        mList = new ArrayList<>();
    }

    /**
     * Keeps a reference to the caller's list, not a copy, and notifies a full data change. Passing
     * null would make the next count call throw.
     */
    public void changeData(List<SendAreaCodeBean> list) {
        mList = list;
        notifyDataSetChanged();

    }


    @NonNull
    @Override
    public AreaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AreaHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_share_area_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AreaHolder holder, int position) {
        // Each click lambda captures the bean of this bind, so recycled rows report their current
        // code.
        SendAreaCodeBean sendAreaCodeBean = mList.get(position);
        holder.tv_area.setText(sendAreaCodeBean.areaCode);
        holder.itemView.setOnClickListener(v -> {
            // The callback is checked at click time, so taps before setiOnClickArea are ignored
            // without error.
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
        // Counts rows directly from the list, which must stay non-null.
        return mList.size();
    }

    /**
     * Callback receiving the tapped area bean.
     */
    public interface IOnClickArea {
        void iOnClickAreaSelect(SendAreaCodeBean sendAreaCodeBean);
    }

    class AreaHolder extends RecyclerView.ViewHolder {
        TextView tv_area;
        ImageView iv_icon;

        public AreaHolder(@NonNull View itemView) {
            super(itemView);

            tv_area = itemView.findViewById(R.id.tv_area);
            iv_icon = itemView.findViewById(R.id.iv_icon);


        }
    }
}
