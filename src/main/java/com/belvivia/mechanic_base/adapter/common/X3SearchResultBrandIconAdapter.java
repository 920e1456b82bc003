/*
 * Shows a row of car brand logos that acts as a single-choice selector. changeData copies the
 * given brands. Each bind draws the rounded border blue for the selected index and grey for the
 * rest. A tap reports the brand to the listener, stores its position as selected and redraws every
 * item so the old highlight is cleared.
 */
package com.belvivia.mechanic_base.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.main.SearchCarBrandBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class X3SearchResultBrandIconAdapter extends RecyclerView.Adapter<X3SearchResultBrandIconAdapter.BrandIconHolder> {
    private List<SearchCarBrandBean> mList = new ArrayList<>();
    private Context mContext;
    public X3SearchResultBrandIconAdapter(Context context) {
        mContext = context;
    }


    public void changeData(List<SearchCarBrandBean> list) {
        mList.clear();
        // A null or empty list leaves the adapter empty.
        if (!X3StringUtils.isListEmpty(list)) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BrandIconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BrandIconHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_search_brand_icon_item, parent, false));
    }

    /**
     * Index of the highlighted logo. -1 means none, so no border turns blue until the first tap.
     * The selection is held by position, and changeData leaves it unchanged.
     */
    private int selectedIndex = -1;
    @Override
    public void onBindViewHolder(@NonNull BrandIconHolder holder, int position) {
        SearchCarBrandBean searchCarBrandBean = mList.get(position);
        if(selectedIndex == position ){
            holder.rll_root.setStrokeColor(ContextCompat.getColor(mContext,R.color.bg_blue_common));
        }else{
            holder.rll_root.setStrokeColor(ContextCompat.getColor(mContext,R.color.bg_F0F0F5));
        }
        // Loads through the application context rather than mContext, with the no-car icon as
        // placeholder.
        X3GlideNewUtils.loadNormalImage(X3MyApp.getInstance().getApp(), X3StringUtils.getImageUrl(searchCarBrandBean.carBrandUrl), holder.iv_icon, R.mipmap.x3_car_icon_no);
        holder.itemView.setOnClickListener(v -> {
            // Selection only changes when a listener is set; without one a tap does nothing.
            if (onBrandIconClickListener != null) {
                onBrandIconClickListener.onBrandIconClickListener(searchCarBrandBean);
                selectedIndex = position;
                // A full refresh is used because both the new and the previously selected item
                // need their border redrawn.
                notifyDataSetChanged();
            }
        });

    }

    OnBrandIconClickListener onBrandIconClickListener;

    public void setOnBrandIconClickListener(OnBrandIconClickListener onBrandIconClickListener) {
        this.onBrandIconClickListener = onBrandIconClickListener;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds the logo view and the rounded container whose stroke color marks selection.
     */
    class BrandIconHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        RoundLinearLayout rll_root;
        public BrandIconHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            rll_root = itemView.findViewById(R.id.rll_root);
        }
    }


    public interface OnBrandIconClickListener {
        void onBrandIconClickListener(SearchCarBrandBean item);
    }
}
