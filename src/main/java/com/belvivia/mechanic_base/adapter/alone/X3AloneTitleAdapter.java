/*
 * Shows a row of category titles with one entry highlighted; a tap moves the highlight and reports
 * the tapped name. sList holds one Boolean per entry in mList. changeTitleList and
 * changeTitleSelectList rebuild it to match mList's size, and the click handler rewrites it in
 * place.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 标题头
 */

public class X3AloneTitleAdapter extends RecyclerView.Adapter<X3AloneTitleAdapter.AloneTitleHolder> {

    private Context mContext;
    private List<ServiceHeaderBean.ShopCategoryEntityBean> mList;
    private List<Boolean> sList;
    IOnShowTilte iOnShowTilte;

    public X3AloneTitleAdapter(Context context){
        mContext = context;
        mList = new ArrayList<>();
        sList = new ArrayList<>();
    }

    /**
     * A list that isListEmpty reports empty is replaced with a new empty one; after a change the
     * first title is selected, so three titles give true, false, false.
     */
    public void changeTitleList(List<ServiceHeaderBean.ShopCategoryEntityBean> list){
        if(X3StringUtils.isListEmpty(list)){
            list = new ArrayList<>();
        }
        this.mList = list;
        sList.clear();
        for (int i = 0; i < list.size() ; i++) {
            sList.add(i == 0);
        }
        notifyDataSetChanged();
    }

    /**
     * With three titles and pos 1 the flags become false, true, false; a pos outside the list
     * selects nothing.
     */
    public void changeTitleSelectList(int pos){
        sList.clear();
        for (int i = 0; i < mList.size() ; i++) {
            sList.add(i == pos);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AloneTitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AloneTitleHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_title_item_bg,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AloneTitleHolder holder, int position) {
        // Appending an empty string shows a null name as the text null instead of failing.
        holder.tv_title.setText(mList.get(position).getName() + "");
        if (sList.get(position)) {
            holder.tv_title.setBackground(ContextCompat.getDrawable(mContext,R.drawable.x3_title_select_bg));
            holder.tv_title.setTextColor(ContextCompat.getColor(mContext,R.color.bg_313340));
        }else {
            holder.tv_title.setBackground(null);
            holder.tv_title.setTextColor(ContextCompat.getColor(mContext,R.color.bg_707380));
        }
        holder.itemView.setOnClickListener(view -> {

            // Each index is removed and reinserted at the same place, which needs sList to be at
            // least as long as mList, as the change methods keep it.
            for (int i = 0; i < mList.size(); i++) {
                sList.remove(i);
                sList.add(i,i == position);
            }

            // The listener gets the tapped name before the rows are redrawn.
            if(iOnShowTilte != null)
                iOnShowTilte.iOnShowTitleItem(mList.get(position).getName());
            notifyDataSetChanged();
        });

    }

    public void setiOnShowTilte(IOnShowTilte iOnShowTilte) {
        this.iOnShowTilte = iOnShowTilte;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class AloneTitleHolder extends RecyclerView.ViewHolder {

        TextView tv_title;

        public AloneTitleHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface IOnShowTilte{
        void iOnShowTitleItem(String title);
    }

}
