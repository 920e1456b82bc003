/*
 * Displays each tag option's optionDescription as a clickable rounded text row. Once a listener is
 * set through setiOnClickItem, a tap hands that description to it.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.camera.TagDetectionBean;
import com.kproduce.roundcorners.RoundTextView;

import java.util.List;

public class X3TagDetectionItemAdapter extends RecyclerView.Adapter<X3TagDetectionItemAdapter.TagDetectionItemHolder> {

    private List<TagDetectionBean.TagOptionBean> mList;
    private Context mContext;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to it show once the
     * caller notifies the adapter.
     */
    public X3TagDetectionItemAdapter(List<TagDetectionBean.TagOptionBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public TagDetectionItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to parent, because RecyclerView attaches the row itself while
        // parent still supplies the layout params.
        return new TagDetectionItemHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_tag_detection_item_view,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagDetectionItemHolder holder, int position) {
        holder.rv_title.setText(mList.get(position).optionDescription);
        // The click reads mList when tapped, using the position captured at bind time, and is
        // dropped while no listener is set.
        holder.rv_title.setOnClickListener(v -> {
            if (iOnClickItem != null) {
                iOnClickItem.iOnClickItem(mList.get(position).optionDescription);
            }
        });
    }
    IOnClickItem iOnClickItem;
    public X3TagDetectionItemAdapter setiOnClickItem(IOnClickItem iOnClickItem) {
        this.iOnClickItem = iOnClickItem;
        return this;
    }

    @Override
    public int getItemCount() {
        // mList must be non-null, since its size is read directly here.
        return mList.size();
    }

    public interface IOnClickItem {
        /**
         * Receives the optionDescription of the tapped option, not a question text.
         */
        void iOnClickItem(String questionDescription);
    }
    class TagDetectionItemHolder extends RecyclerView.ViewHolder {
        RoundTextView rv_title;
        public TagDetectionItemHolder(@NonNull View itemView) {
            super(itemView);
            rv_title = itemView.findViewById(R.id.rv_title);
        }
    }
}
