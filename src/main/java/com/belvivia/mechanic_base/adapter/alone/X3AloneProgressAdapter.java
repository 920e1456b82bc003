/*
 * Lists question groups in a RecyclerView, each row showing the group's name and a nested
 * six-column grid of its questions driven by X3AloneProgressInnerAdapter. A tap in a nested grid
 * is forwarded, together with the group it came from, to the listener set by
 * setOnSystemItemClickListener. setData replaces the list and rebinds; setmList only swaps the
 * reference without notifying.
 */
package com.belvivia.mechanic_base.adapter.alone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneProgressBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

public class X3AloneProgressAdapter extends RecyclerView.Adapter<X3AloneProgressAdapter.AloneProgresshHolder> {
    private Context mContext;
    private List<AloneProgressBean> mList;
    public X3AloneProgressAdapter(Context mContext, List<AloneProgressBean> mList){
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<AloneProgressBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }
    public List<AloneProgressBean> getmList() {
        return mList;
    }

    public void setmList(List<AloneProgressBean> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public AloneProgresshHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AloneProgresshHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_item_alone_progress,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AloneProgresshHolder holder, int position) {
        AloneProgressBean bean = mList.get(position);
        holder.tv_title.setText(X3StringUtils.getNoNUllStr(bean.name));
        // A new layout manager and inner adapter are created on every bind, so a recycled row
        // shows the questions of its current group rather than a previous one.
        holder.slv_point.setLayoutManager(new GridLayoutManager(mContext,6));
        X3AloneProgressInnerAdapter innerAdapter = new X3AloneProgressInnerAdapter(mContext,bean.questionList);
        holder.slv_point.setAdapter(innerAdapter);
        // The outer listener field is read when the tap happens, so a listener registered after
        // binding is still called. With no listener set, the tap is ignored.
        innerAdapter.setOnItemClickListener(new X3AloneProgressInnerAdapter.OnItemClickListener() {
            @Override
            public void OnItemClickListener(AloneProgressBean.QuestionListBean innerBean, int pos) {
                if(listener!=null){
                    listener.onItemClickListener(bean,innerBean,pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList ==null ? 0:mList.size();
    }

    class AloneProgresshHolder extends RecyclerView.ViewHolder{
        TextView tv_title;
        RecyclerView slv_point;

        public AloneProgresshHolder(@NonNull View itemView) {
            super(itemView);
            tv_title =itemView.findViewById(R.id.tv_title);
            slv_point =itemView.findViewById(R.id.slv_point);

        }
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener{
        void onItemClickListener(AloneProgressBean bean,AloneProgressBean.QuestionListBean innerBean,int position);
    }

    public void setOnSystemItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

}
