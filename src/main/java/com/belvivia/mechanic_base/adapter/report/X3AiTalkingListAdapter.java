/*
 * Shows a numbered list of message entries in a RecyclerView, each row giving a 1-based index, the
 * entry's content title and its sales-script text. The caller supplies the list through
 * changeData, which redraws, or setList, which does not. delPoint removes one entry by index and
 * redraws every row so the numbering stays continuous. Each row reads the ContentBean of its
 * MessagesBean, and both texts go through X3StringUtils.getNoNUllStr before display.
 */
package com.belvivia.mechanic_base.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class X3AiTalkingListAdapter extends RecyclerView.Adapter<X3AiTalkingListAdapter.DetectionPointHolder> {
    private Context mContext;
    private List<X3TalkingStreamBean.MessagesBean> mList;
    private OnClickDeletePointListener listener;
    private boolean hadGenDone = false;//是否有生成

    public X3AiTalkingListAdapter(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later edits to that list show
     * up on the next bind; notifyDataSetChanged rebinds every row.
     */
    public void changeData(List<X3TalkingStreamBean.MessagesBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * A full refresh renumbers the rows after the removed one: deleting index 1 of three rows
     * makes the old third row show "2". A null list or an out-of-range index throws inside the
     * try, and the catch only prints it, so nothing changes.
     */
    public void delPoint(int index) {
        try {
            mList.remove(index);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public DetectionPointHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetectionPointHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_ai_talking, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetectionPointHolder holder, int position) {
        X3TalkingStreamBean.MessagesBean messagesBean = mList.get(position);
        // getContent's result is dereferenced directly below, so every message must carry a
        // non-null content bean.
        X3TalkingStreamBean.ContentBean content = messagesBean.getContent();

        // Evaluates left to right as (position + 1) + "", so position 0 shows "1". The String also
        // makes setText take a CharSequence instead of treating the int as a resource id.
        holder.tv_index.setText(position + 1 + "");
        holder.tv_title_name.setText(X3StringUtils.getNoNUllStr(content.getTitle()));
        holder.tv_des.setText(X3StringUtils.getNoNUllStr(content.getSalesScripts()));

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the three TextViews of one inflated row so binding skips repeated findViewById
     * lookups.
     */
    class DetectionPointHolder extends RecyclerView.ViewHolder {
        TextView tv_index, tv_title_name, tv_des;

        public DetectionPointHolder(@NonNull View itemView) {
            super(itemView);

            this.tv_index = itemView.findViewById(R.id.tv_index);
            this.tv_title_name = itemView.findViewById(R.id.tv_title_name);
            this.tv_des = itemView.findViewById(R.id.tv_des);

        }
    }


    public interface OnClickDeletePointListener {
        void onClickDeletePointListener(X3AiDetectionResultBean.ContentBean contentBean, int position, boolean status);
    }

    public void setOnClickDeletePointListener(OnClickDeletePointListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the held list object itself, so edits made through it change what later binds show.
     */
    public List<X3TalkingStreamBean.MessagesBean> getmList() {
        return mList;
    }

    /**
     * Unlike changeData, this swaps the list without notifying, so rows already on screen stay as
     * they were until some notify call runs.
     */
    public void setList(List<X3TalkingStreamBean.MessagesBean> mList) {
        this.mList = mList;
    }

    public boolean isHadGenDone() {
        return hadGenDone;
    }

    public void setHadGenDone(boolean hadGenDone) {
        this.hadGenDone = hadGenDone;
    }
}
