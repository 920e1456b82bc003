/*
 * Renders selectable text chips for a list of strings, with one flag per chip in sList, and styles
 * a flagged chip in blue. Loading a list through changeSexAdapter selects its first entry and
 * reports it. changeSelectSex moves the selection to a matching value without reporting it.
 * Tapping a chip selects it and reports it to the listener. After each bind, the chip is resized
 * to share the screen width minus 35dp with 10dp gaps, always 35dp tall.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class X3AiCarSexAdapter extends RecyclerView.Adapter<X3AiCarSexAdapter.CarSexHolder> {
    private List<String> mList;
    private Context mContext;
    IOnClickSex iOnClickSex;
    /**
     * One selection flag per entry of mList, read by position during binding.
     */
    private List<Boolean> sList;

    public X3AiCarSexAdapter(Context context) {
        mList = new ArrayList<>();
        mContext = context;
        sList = new ArrayList<>();
    }

    /**
     * The list must be non-empty since list.get(0) is read; the first entry is selected and
     * reported before the redraw.
     */
    public void changeSexAdapter(List<String> list) {
        mList = list;
        sList.clear();
        for (int i = 0; i < list.size(); i++) {
            sList.add(i, i == 0);
        }
        if (iOnClickSex != null) {
            iOnClickSex.iOnClickSelectSex(list.get(0));
        }
        notifyDataSetChanged();
    }

    /**
     * Unknown values are ignored; a match moves the selection but does not call the listener.
     */
    public void changeSelectSex(String sex) {
        int currentIndex = mList.indexOf(sex);
        if (currentIndex == -1) {
            return;
        }
        sList.clear();
        for (int i = 0; i < mList.size(); i++) {
            sList.add(i, i == currentIndex);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CarSexHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CarSexHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_ai_car_sex_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarSexHolder holder, int position) {
        // The selected chip uses x3_car_sex_text_bg with blue text; the others use
        // x3_alone_point_bg with grey text.
        if (sList.get(position)) {
            holder.tv_sex.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_car_sex_text_bg));
            holder.tv_sex.setTextColor(Color.parseColor("#0077ff"));
        } else {
            holder.tv_sex.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_alone_point_bg));
            holder.tv_sex.setTextColor(Color.parseColor("#707380"));
        }
        holder.tv_sex.setText(mList.get(position) + "");
        // Runs after layout via post and reads the item count at that moment. Example: if 10dp is
        // 20px, 35dp is 70px and the screen is 720px, width is 650; with five chips maxSize is 4,
        // the gaps take 60 and each chip gets 590 / 4 = 147px after integer division.
        holder.tv_sex.post(() -> {
            int size = getItemCount();
            int maxSize = Math.min(size, 4);
            int spaceInt = X3ScreenUtils.dipToPx(10, X3MyApp.getInstance().getApp());
            int width = X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()) - X3ScreenUtils.dipToPx(35, X3MyApp.getInstance().getApp());

            RelativeLayout.LayoutParams layoutParams;
            // A single chip spans the full width; with more chips each gets a slot of the shared
            // width, at the same 35dp height.
            if (size == 1) {
                layoutParams = new RelativeLayout.LayoutParams(width,
                        X3ScreenUtils.dipToPx(35, X3MyApp.getInstance().getApp()));
            } else {
                int temp = spaceInt * (maxSize - 1);
                int itemWidth = (width - temp) / maxSize;
                layoutParams = new RelativeLayout.LayoutParams(itemWidth,
                        X3ScreenUtils.dipToPx(35, X3MyApp.getInstance().getApp()));
                // Every chip but the last gets a 10dp end gap, matching the (maxSize - 1) gaps
                // taken off the width.
                if (position != (size - 1)) {
                    layoutParams.setMarginEnd(spaceInt);
                }
            }
            holder.tv_sex.setLayoutParams(layoutParams);
        });
        holder.itemView.setOnClickListener(v -> {
            // Overwrites each flag in place so only the tapped chip is selected; the redraw comes
            // before the listener is told.
            for (int i = 0; i < sList.size(); i++) {
                sList.remove(i);
                sList.add(i, i == position);
            }
            notifyDataSetChanged();
            if (iOnClickSex != null) {
                iOnClickSex.iOnClickSelectSex(mList.get(position));
            }
        });
    }

    public void setiOnClickSex(IOnClickSex iOnClickSex) {
        this.iOnClickSex = iOnClickSex;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for four or more items and 1 otherwise; the same layout is inflated for both.
        if (mList.size() >= 4) {
            return 0;
        }
        return 1;
    }

    class CarSexHolder extends RecyclerView.ViewHolder {
        TextView tv_sex;

        public CarSexHolder(@NonNull View itemView) {
            super(itemView);
            tv_sex = itemView.findViewById(R.id.tv_sex);
        }
    }

    public interface IOnClickSex {
        void iOnClickSelectSex(String sex);
    }
}
