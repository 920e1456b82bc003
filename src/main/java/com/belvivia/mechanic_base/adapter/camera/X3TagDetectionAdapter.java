/*
 * Lists questions, each with a numbered title and a nested, wrapping list of option chips. Every
 * bind creates a fresh X3TagDetectionItemAdapter for the row's options and wires its click
 * callback to forward the option content through this adapter's IOnClickItem. changeTagData stores
 * the given list by reference and redraws every row.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.camera.TagDetectionBean;

import java.util.ArrayList;
import java.util.List;

public class X3TagDetectionAdapter extends RecyclerView.Adapter<X3TagDetectionAdapter.TagDetectionHolder> {
    private Context mContext;
    private List<TagDetectionBean> mList;

    public X3TagDetectionAdapter(Context mContext) {
        this.mContext = mContext;
        mList = new ArrayList<>();
    }

    public void changeTagData(List<TagDetectionBean> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TagDetectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagDetectionHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_tag_detection_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagDetectionHolder holder, final int position) {
        // Pads numbers below 10 with a leading zero: position 0 gives "01.", and position 9 gives
        // "10." because the int is used once the value reaches 10.
        holder.tv_title.setText((position + 1 < 10 ? "0" + (position + 1) : (position + 1)) + "." +  mList.get(position).questionBaseDescription);
        List<TagDetectionBean.TagOptionBean> optionsList = mList.get(position).optionsDeductScoreVOList;
        // A new inner adapter is built on each bind, so the option listener is re-attached every
        // time a row is shown.
        X3TagDetectionItemAdapter adapter = new X3TagDetectionItemAdapter(optionsList, mContext);
        holder.rlv_item.setAdapter(adapter);
        adapter.setiOnClickItem(content -> {
            if (iOnClickItem != null) {
                iOnClickItem.iOnClickItem(content);
            }
        });
    }

    IOnClickItem iOnClickItem;

    /**
     * Returns the adapter so the call can be chained.
     */
    public X3TagDetectionAdapter setiOnClickItem(IOnClickItem iOnClickItem) {
        this.iOnClickItem = iOnClickItem;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnClickItem{
        void iOnClickItem(String content);
    }

    class TagDetectionHolder extends RecyclerView.ViewHolder{
        TextView tv_title;
        RecyclerView rlv_item;

        public TagDetectionHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            rlv_item = itemView.findViewById(R.id.rlv_item);
            // The chip layout manager is created once per holder and reused across binds; it lays
            // out options left to right and wraps them onto new lines, starting at the start edge.
            ChipsLayoutManager mUserLayoutManager = ChipsLayoutManager.newBuilder(mContext)
                    .setChildGravity(Gravity.START)
                    .setScrollingEnabled(true)
                    .setOrientation(ChipsLayoutManager.HORIZONTAL)
                    .build();
            rlv_item.setLayoutManager(mUserLayoutManager);
        }
    }
}
