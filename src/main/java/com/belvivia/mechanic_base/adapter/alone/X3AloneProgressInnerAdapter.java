/*
 * Renders one group's questions as numbered cells, colors each by whether it has been answered,
 * and reports taps with the question and its position. The numbers come from the position, not
 * from the question data, so they start at 1 for each list given to the adapter.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneProgressBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class X3AloneProgressInnerAdapter extends RecyclerView.Adapter<X3AloneProgressInnerAdapter.AloneProgressInnerhHolder> {
    private Context mContext;
    private List<AloneProgressBean.QuestionListBean> mList;

    public X3AloneProgressInnerAdapter(Context mContext,List<AloneProgressBean.QuestionListBean> mList){
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<AloneProgressBean.QuestionListBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
    public List<AloneProgressBean.QuestionListBean> getmList() {
        return mList;
    }

    public void setmList(List<AloneProgressBean.QuestionListBean> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public AloneProgressInnerhHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AloneProgressInnerhHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_alone_progress_inner,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AloneProgressInnerhHolder holder, int position) {
        AloneProgressBean.QuestionListBean bean = mList.get(position);
        // Cell labels are 1-based: position 0 shows X3StringUtils.formatInteger(1).
        holder.tv_index.setText("" + X3StringUtils.formatInteger(position + 1));
        // Answered questions get the green background with white text, and other questions get the
        // grey one with dark text. Both branches set both values, so a recycled cell never keeps
        // the other state.
        if (bean.answerOrNot) {
            holder.tv_index.setBackgroundResource(R.drawable.x3_common_green_10_bg);
            holder.tv_index.setTextColor(Color.parseColor("#FFFFFF"));
        }else{
            holder.tv_index.setBackgroundResource(R.drawable.x3_common_grey_10_bg);
            holder.tv_index.setTextColor(Color.parseColor("#313340"));
        }
        // The lambda captures the position at bind time. setData triggers a full rebind that
        // refreshes it, whereas setmList does not rebind.
        holder.itemView.setOnClickListener(v -> {
            if(listener!=null){
                listener.OnItemClickListener(bean,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cells.
        return mList ==null ? 0:mList.size();
    }

    class AloneProgressInnerhHolder extends RecyclerView.ViewHolder{
        TextView tv_index;
        public AloneProgressInnerhHolder(@NonNull View itemView) {
            super(itemView);
            tv_index =itemView.findViewById(R.id.tv_index);
        }
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener{
        void OnItemClickListener(AloneProgressBean.QuestionListBean bean,int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

}
