/*
 * Renders a numbered list of questions, each holding a flow layout of option tags coloured by
 * their status. Every bind builds a fresh X3TagAdapter over that question's
 * optionsDeductScoreVOList and replaces the flow layout's click listener. A tap then reports the
 * question text, the tag index and the tapped option bean to the IOnClickItem set through
 * setiOnClickItem. The constructor copies the entries into its own list, so later additions or
 * removals in the caller's list are not seen.
 */
package com.belvivia.mechanic_base.adapter.camera;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.camera.TagDetectionBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;
import com.kproduce.roundcorners.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class X3TagDetectionNewAdapter extends RecyclerView.Adapter<X3TagDetectionNewAdapter.TagDetectionHolder> {

    private List<TagDetectionBean> mList = new ArrayList<>();
    private Context mContext;

    public X3TagDetectionNewAdapter(Context mContext, List<TagDetectionBean> mList) {
        this.mContext = mContext;
        // Only non-empty input is copied; otherwise the adapter starts with no rows.
        if (!X3StringUtils.isListEmpty(mList)) {
            this.mList.addAll(mList);
        }
    }

    @NonNull
    @Override
    public TagDetectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagDetectionHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_detection_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TagDetectionHolder holder, int position) {
        // Numbers rows from 1 and pads numbers below 10 with a leading zero: position 0 shows
        // "01.", position 9 shows "10.".
        holder.tv_title.setText((position + 1 < 10 ? "0" + (position + 1) : (position + 1)) + "." + mList.get(position).questionBaseDescription);
        List<TagDetectionBean.TagOptionBean> optionsList = mList.get(position).optionsDeductScoreVOList;


        addInputTagUI(optionsList, holder,mList.get(position).questionBaseDescription);

    }

    /**
     * The same list backs both the tag views and the click lookup, so a tag index maps straight to
     * its option bean.
     */
    private void addInputTagUI(List<TagDetectionBean.TagOptionBean> tagDetectionBeanList, TagDetectionHolder holder,String questionBaseDescription) {
        X3TagAdapter adapter = new X3TagAdapter<TagDetectionBean.TagOptionBean>(tagDetectionBeanList) {

            @Override
            public View getView(X3FlowLayout parent, int position, TagDetectionBean.TagOptionBean bean) {
                // Inflated against the flow layout without attaching, because the flow layout adds
                // the returned view itself.
                RoundLinearLayout tagRoot = (RoundLinearLayout) LayoutInflater.from(mContext).inflate(R.layout.x3_item_detection_pic_tag, holder.tfl_tags, false);
                // The background colour comes from statusColor for the option's status.
                tagRoot.setBackgroundColor(X3AloneUtilsHelper.getInstance().statusColor(bean.status));
                TextView tv = tagRoot.findViewById(R.id.tv_tag);
                tv.setText(X3StringUtils.getNoNUllStr(bean.optionDescription));
                return tagRoot;
            }

        };
        //add Item selected listener
        holder.tfl_tags.setAdapter(adapter);
        holder.tfl_tags.setOnTagClickListener((view, position, parent) -> {
            if (iOnClickItem != null) {
                // questionBaseDescription is captured on each bind, so it names the row this tag
                // adapter was built for.
                iOnClickItem.iOnClickItem(questionBaseDescription, position,tagDetectionBeanList.get(position));
            }
            return false;
        });
    }

    /**
     * Null until setiOnClickItem is called, and taps are ignored until then.
     */
    IOnClickItem iOnClickItem;

    public X3TagDetectionNewAdapter setiOnClickItem(IOnClickItem iOnClickItem) {
        this.iOnClickItem = iOnClickItem;
        return this;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public interface IOnClickItem {
        void iOnClickItem(String questionDescription, int position,TagDetectionBean.TagOptionBean bean);
    }

    class TagDetectionHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        X3TagFlowLayout tfl_tags;

        public TagDetectionHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tfl_tags = itemView.findViewById(R.id.tfl_tags);
        }
    }
}
