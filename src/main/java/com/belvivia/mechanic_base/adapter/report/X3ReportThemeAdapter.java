/*
 * Displays report themes as image tiles with a label and marks the selected one with a blue stroke
 * around its rounded image. Selection comes from each bean's select flag. Taps only forward the
 * bean to the OnThemeListener, and the adapter never changes select itself. To move the highlight,
 * the caller must update the flags and call setData again.
 */
package com.belvivia.mechanic_base.adapter.report;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.kproduce.roundcorners.RoundImageView;

import java.util.List;

public class X3ReportThemeAdapter extends RecyclerView.Adapter<X3ReportThemeAdapter.ThemeHolder> {
    private Context mContext;
    private List<X3ReportTheme> mList;
    OnThemeListener listener;

    public X3ReportThemeAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList=mList;
    }

    /**
     * Holds the caller's list and rebinds every row. Call it again after changing any select flag,
     * or the stroke colours stay as they were.
     */
    public void setData(List<X3ReportTheme> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThemeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ThemeHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_report_theme_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeHolder holder, int position) {
        X3ReportTheme bean= mList.get(position);
        holder.tv_name.setText(bean.label);
        // Loads the theme's resourceUrl into the rounded image through X3GlideNewUtils.
        X3GlideNewUtils.loadNormalNoCropImage(mContext,bean.resourceUrl,holder.iv_theme,0);


        // The lambda captures the bean of this bind. Rebinding a recycled view replaces the click
        // listener, so a tap always reports the item currently shown.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.OnThemeListener(bean);
            }
        });


        // Both branches set a stroke colour, so a recycled view never keeps the previous item's
        // highlight. #00000000 has zero alpha, which makes the stroke invisible.
        holder.iv_theme.setStrokeColor(bean.select? Color.parseColor("#0077FF"): Color.parseColor("#00000000"));
    }


    public void setListener(OnThemeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so nothing is bound before setData.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Single callback that receives the tapped theme bean.
     */
    public interface  OnThemeListener{
        void OnThemeListener(X3ReportTheme mbean);
    }


    class ThemeHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        RoundImageView iv_theme;


        public ThemeHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            iv_theme = itemView.findViewById(R.id.iv_theme);
        }
    }
}
