/*
 * Shows a row of selectable text chips for a list of strings; sList flags which chip is drawn as
 * selected. changeSexAdapter loads data, selects the first entry and reports it to the listener.
 * changeSelectSex moves the selection to a given value without reporting it. A tap moves the
 * selection to the tapped chip and reports it. Each bind also posts a size calculation that
 * spreads the chips across the screen width minus 35dp, as if at most four share that width.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class VivioAiCarSexAdapter extends RecyclerView.Adapter<VivioAiCarSexAdapter.CarSexHolder> {
    private List<String> mList;
    private Context mContext;
    IOnClickSex iOnClickSex;
    /**
     * Selection flags kept in the same order as mList; onBindViewHolder reads them by position.
     */
    private List<Boolean> sList;

    public VivioAiCarSexAdapter(Context context) {
        mList = new ArrayList<>();
        mContext = context;
        sList = new ArrayList<>();
    }

    /**
     * Needs a non-empty list because list.get(0) is read; the listener is called with the first
     * entry before the redraw is requested.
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
     * A value not in the list leaves the current selection untouched; unlike a tap, this path
     * never calls the listener.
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
        return new CarSexHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_vivio_car_sex_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CarSexHolder holder, int position) {
        // A selected chip gets the dark outline, dark text and the hos_medium font; the others get
        // a light outline, grey text and the default typeface.
        if (sList.get(position)) {
            holder.tv_sex.setBackgroundResource(R.drawable.x3_common_313340_stroke_r25_bg);
            holder.tv_sex.setTextColor(Color.parseColor("#313340"));
            holder.tv_sex.setTypeface(ResourcesCompat.getFont(mContext, R.font.hos_medium));
        } else {
            holder.tv_sex.setBackgroundResource(R.drawable.x3_common_e6e6eb_stroke_r25_bg);
            holder.tv_sex.setTextColor(Color.parseColor("#B1B3BD"));
            holder.tv_sex.setTypeface(Typeface.DEFAULT);
        }
        holder.tv_sex.setText(mList.get(position) + "");
        // Posted, so it runs after the current layout pass and reads getItemCount at that time.
        // Example: if 10dp is 30px, 35dp is 105px and the screen is 1080px, width is 975, and
        // three chips each get (975 - 60) / 3 = 305px.
        holder.tv_sex.post(() -> {
            int size = getItemCount();
            int maxSize = Math.min(size, 4);
            int spaceInt = X3ScreenUtils.dipToPx(10, X3MyApp.getInstance().getApp());
            int width = X3ScreenUtils.getScreenWidth(X3MyApp.getInstance().getApp()) - X3ScreenUtils.dipToPx(35, X3MyApp.getInstance().getApp());

            RelativeLayout.LayoutParams layoutParams;
            // A single chip takes the whole width at a fixed 35dp height; otherwise the height
            // wraps the content.
            if (size == 1) {
                layoutParams = new RelativeLayout.LayoutParams(width,
                        X3ScreenUtils.dipToPx(35, X3MyApp.getInstance().getApp()));
            } else {
                int temp = spaceInt * (maxSize - 1);
                int itemWidth = (width - temp) / maxSize;
                layoutParams = new RelativeLayout.LayoutParams(itemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The last chip gets no end margin, so for up to four chips the widths and gaps
                // fill the width apart from integer rounding.
                if (position != (size - 1)) {
                    layoutParams.setMarginEnd(spaceInt);
                }
            }
            holder.tv_sex.setLayoutParams(layoutParams);
        });
        holder.itemView.setOnClickListener(v -> {
            // Rewrites each flag in place so only the tapped position is true, then redraws before
            // notifying the listener.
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
        // Lists of four or more get type 0 and shorter ones type 1; onCreateViewHolder ignores the
        // type and inflates the same layout.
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
