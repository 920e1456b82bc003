/*
 * Shows a staff ranking: rank label, circular avatar, name, a work count, and a country line.
 * changeAdapter replaces the list, and addAdapter appends a further page to it. changeCurrentIndex
 * stores a tab index that decides whether the country line appears, and redraws every row.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.DetectionRankBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class X3RankAdapter extends RecyclerView.Adapter<X3RankAdapter.RankHolder> {
    private Context mContext;
    private List<DetectionRankBean.VoListBean.ListBean> mList;
    /**
     * Index 0 hides the country text on every row. Any other value shows it.
     */
    private int index;

    public void changeCurrentIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }


    public X3RankAdapter(Context mContext) {
        this.mContext = mContext;
        this.mList = new ArrayList<>();
    }

    /**
     * Stores the given list object itself, so later addAdapter calls append into that same
     * caller-owned list.
     */
    public void changeAdapter(List<DetectionRankBean.VoListBean.ListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place and redraws all rows. A null argument makes addAll
     * throw.
     */
    public void addAdapter(List<DetectionRankBean.VoListBean.ListBean> mList) {
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_rank_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankHolder holder, int position) {
        // For example, rank 3 shows as "NO.3".
        holder.tv_grade.setText("NO." + mList.get(position).rank);
        X3GlideNewUtils.loadCircleImage(mContext, X3StringUtils.getImageUrl(mList.get(position).staffBaseImgUrl), holder.iv_staff, R.mipmap.x3_car_owner_header);
        holder.tv_name.setText(mList.get(position).staffBaseName + "");
        long workBaseAmount = mList.get(position).workBaseAmount;
        // Counts of 0 and 1 use the singular string resource, so 1 reads with the one-staff
        // wording while 2 uses the plural one.
        if (workBaseAmount <= 1){
            holder.tv_num.setText(String.format(mContext.getString(R.string.alone_num_staff_one),mList.get(position).workBaseAmount));
        }else {
            holder.tv_num.setText(String.format(mContext.getString(R.string.alone_num_staff), mList.get(position).workBaseAmount));
        }
        // A missing or empty country becomes an empty string, so the view never shows the text
        // "null".
        String country = X3StringUtils.isEmpty(mList.get(position).country)?"":mList.get(position).country;
        holder.tv_country.setVisibility(index == 0?View.GONE:View.VISIBLE);
        holder.tv_country.setText(country + "");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RankHolder extends RecyclerView.ViewHolder {

        TextView tv_grade, tv_name, tv_num,tv_country;
        ImageView iv_staff;

        public RankHolder(@NonNull View itemView) {
            super(itemView);
            tv_grade = itemView.findViewById(R.id.tv_grade);
            iv_staff = itemView.findViewById(R.id.iv_staff);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_num = itemView.findViewById(R.id.tv_num);
            tv_country = itemView.findViewById(R.id.tv_country);
        }
    }
}
