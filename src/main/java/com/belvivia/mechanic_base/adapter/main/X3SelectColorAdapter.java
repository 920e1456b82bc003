/*
 * Shows colour swatches as rounded shapes filled from each item's backup RGB code, with a stroke
 * view marking the single selected swatch. changeColor replaces the list and resets every
 * selection flag to false. A tap marks only that position, calls the OnItemClick listener if one
 * is set, then redraws all swatches.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.HomeNewColorBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3SelectColorAdapter extends RecyclerView.Adapter<X3SelectColorAdapter.MyViewHolder> {
    private Context context;
    private List<HomeNewColorBean> mList;
    private OnItemClick mOnItemClick;
    /**
     * Selection flags parallel to mList and rebuilt by changeColor.
     */
    private List<Boolean> selectList;

    public X3SelectColorAdapter(Context context) {
        this.context = context;
        this.mList = new ArrayList<>();
        this.selectList = new ArrayList<>();
    }

    public void changeColor(List<HomeNewColorBean> mList) {
        this.mList = mList;
        selectList.clear();
        for (int i = 0; i < mList.size(); i++) {
            selectList.add(false);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.x3_adapter_select_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (selectList.get(position))
            holder.v_stoke.setVisibility(View.VISIBLE);
        else
            holder.v_stoke.setVisibility(View.INVISIBLE);
        GradientDrawable drawable = new GradientDrawable();
        // A 46dp radius, converted to pixels for this context, rounds the swatch.
        drawable.setCornerRadius(X3ScreenUtils.dipToPx(46,context));

        String rgbCode = mList.get(position).getKwParam().getRgbCodeBak();
        // An empty code leaves the drawable without a fill colour. A non-empty code must be in a
        // form Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException.
        if (!X3StringUtils.isEmpty(rgbCode))
            drawable.setColor(Color.parseColor(rgbCode));
        holder.v_bg.setBackground(drawable);
        holder.itemView.setOnClickListener(view -> {
            // Overwrites each flag with whether it is the tapped position, so exactly one swatch
            // stays selected. The listener fires before the redraw.
            for (int i = 0; i < selectList.size(); i++) {
                selectList.remove(i);
                selectList.add(i, i == position);
            }
            if (mOnItemClick != null)
                mOnItemClick.onClicks(mList.get(position));
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private View v_stoke;
        private View v_bg;

        public MyViewHolder(View itemView) {
            super(itemView);
            v_stoke = itemView.findViewById(R.id.v_stoke);
            v_bg = itemView.findViewById(R.id.v_bg);
        }
    }

    public interface OnItemClick {
        void onClicks(HomeNewColorBean colorBean);
    }

    public void setmOnItemClick(OnItemClick mOnItemClick) {
        this.mOnItemClick = mOnItemClick;
    }
}
