/*
 * Draws a horizontal strip of group title tabs and highlights the one at selectIndex with dark
 * bold text and a visible underline divider. Titles are copied into the adapter's own list by
 * ChangeAloneTitle. Taps only report the title and its position to IOnTopTabItemClick; the
 * highlight moves only when setSelectIndex is called, which redraws every tab.
 */
package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneDxGroupTitleBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class X3AloneTitleTabAdapter extends RecyclerView.Adapter<X3AloneTitleTabAdapter.AloneHolder> {
    private List<AloneDxGroupTitleBean> aloneTitleBeans= new ArrayList<>();
    private Context mContext;

    /**
     * Not reset by ChangeAloneTitle, so after the titles are replaced the highlight stays at the
     * same index, or matches no tab if the new list is shorter.
     */
    private int selectIndex = 0;

    public X3AloneTitleTabAdapter(Context mContext){
        this.mContext=mContext;
    }
    /**
     * Clears and refills its own list instead of keeping the caller's, so later changes to the
     * argument have no effect. A null or empty argument leaves the strip empty.
     */
    public void ChangeAloneTitle( List<AloneDxGroupTitleBean> aloneTitleBeans){
        this.aloneTitleBeans.clear();

        if(!X3StringUtils.isListEmpty(aloneTitleBeans)){
            this.aloneTitleBeans.addAll(aloneTitleBeans);
        }
        notifyDataSetChanged();
    }
    class AloneHolder extends RecyclerView.ViewHolder {
        private RoundTextView rtv_tab_item;
        private View v_divider;
        public AloneHolder(View itemView) {
            super(itemView);
            rtv_tab_item = itemView.findViewById(R.id.rtv_tab_item);
            v_divider = itemView.findViewById(R.id.v_divider);
        }
    }

    @Override
    public AloneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_alone_dx_top_tab_item, parent, false);
        return new AloneHolder(view);
    }

    @Override
    public void onBindViewHolder(AloneHolder holder, int position) {
        final AloneDxGroupTitleBean titleBean = aloneTitleBeans.get(position);
        // Every bind sets all three styles in both branches, because recycled holders may still
        // carry the other state.
        if(position==selectIndex){
            holder.rtv_tab_item.setTextColor(Color.parseColor("#313340"));
            holder.rtv_tab_item.setTypeface(Typeface.DEFAULT_BOLD);
            holder.v_divider.setVisibility(View.VISIBLE);
        }else {
            holder.rtv_tab_item.setTextColor(Color.parseColor("#707380"));
            holder.rtv_tab_item.setTypeface(Typeface.DEFAULT);
            holder.v_divider.setVisibility(View.INVISIBLE);
        }

        holder.rtv_tab_item.setText(titleBean.itemGroupName);
        // The click does not change selectIndex itself, so the listener has to call setSelectIndex
        // for the highlight to follow.
        holder.itemView.setOnClickListener(view -> {

            if (iOnClickItem != null) {
                iOnClickItem.iOnTopTabItemClickListener(titleBean,position);
            }

        });
    }


    private IOnTopTabItemClick iOnClickItem;
    public void setIOnClickItem(IOnTopTabItemClick iOnClickItem) {
        this.iOnClickItem = iOnClickItem;
    }
    public interface IOnTopTabItemClick {
        void iOnTopTabItemClickListener(AloneDxGroupTitleBean titleBean, int position);
    }
    @Override
    public int getItemCount() {
        return aloneTitleBeans.size();
    }


    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Refreshes the whole strip, because both the previously selected tab and the new one must
     * restyle.
     */
    public void setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
            notifyDataSetChanged();
    }
}
