/*
 * Shows a list of question groups, each row holding a group description and a nested list of its
 * service entries driven by an X3AloneServiceSecondAdapter, or one full-screen empty row when
 * there are no groups. Taps in the nested list come up through that child's callback and go out
 * through IOnClickModify, with this row's position and the child adapter added. The caller can
 * then pass them back to delItem to remove a single entry or, for a group's last entry, the whole
 * row. mList and mEmptyType are set together by setData and delItem and must agree for
 * getItemViewType and getItemCount to hold.
 */
package com.belvivia.mechanic_base.adapter.maintain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceNewBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.List;

public class X3AloneServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Holds the caller's list by reference, so delItem's removals also change the list the caller
     * passed to setData.
     */
    private List<AloneServiceNewBean> mList;
    private Context mContext;
    private final String km;
    private int afterDay;
    private final int EMPTY_VIEW = 1;
    /**
     * Set to EMPTY_VIEW whenever the list is empty; then getItemViewType reports EMPTY_VIEW for
     * every position and getItemCount returns 1, giving one placeholder row.
     */
    private int mEmptyType=0;
    IOnClickModify iOnClickModify;


    public X3AloneServiceAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<>();
        this.km = (String) SpHelper.getData("MileageUnit", "km");
    }

    /**
     * Picks the empty mode before notifyDataSetChanged, because the refresh immediately asks for
     * counts and view types that depend on mEmptyType.
     */
    public void setData(List<AloneServiceNewBean> list){
        this.mList = list;

        if(!X3StringUtils.isListEmpty(list)){
            mEmptyType = 0;
        }else {
            mEmptyType = EMPTY_VIEW;
        }
        notifyDataSetChanged();
    }

    /**
     * position indexes the group row and positionSec the entry inside it; the whole group is
     * dropped only when this entry is its only one, otherwise the child adapter removes the single
     * entry and the group stays.
     */
    public void delItem(int position, int positionSec , X3AloneServiceSecondAdapter aloneServiceSecondAdapter){

        if(!X3StringUtils.isListEmpty(mList.get(position).detectionTouchServiceEntityList)
                && mList.get(position).detectionTouchServiceEntityList.size()==1){

            mList.remove(position);
            notifyItemRemoved(position);
            if (X3StringUtils.isListEmpty(mList)) {
                mEmptyType = EMPTY_VIEW;
            } else {
                mEmptyType = 0;
            }
            // Rebinds the rows from position to the old end, because each bound row captured its
            // position in its nested callback and those values shift down by one. For example,
            // with 5 groups and position 2 removed, size becomes 4 and the count is 3.
            notifyItemRangeChanged(position, mList.size() + 1 - position);
        }else {
            if (aloneServiceSecondAdapter != null) {
                aloneServiceSecondAdapter.delItem(positionSec);
            }
        }
    }
    public List<AloneServiceNewBean> getmList() {
        return mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == EMPTY_VIEW){
            View emptyView = LayoutInflater.from(mContext).inflate(R.layout.x3_empty_record_item_text, parent, false);

            return new EmptyHolder(emptyView);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.x3_alone_service_system_item, parent, false);
            return new AloneServiceHolder(view);
        }
    }

    class AloneServiceHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        RecyclerView recyclerview;

        public AloneServiceHolder(@NonNull View itemView) {
            super(itemView);
            recyclerview = itemView.findViewById(R.id.recyclerview);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            AloneServiceHolder serviceHolder = (AloneServiceHolder) holder;
            serviceHolder.tv_name.setText(mList.get(position).questionBaseDescription);
            // A fresh layout manager and child adapter are created on every bind, so a recycled
            // holder never keeps the previous group's entries or callbacks.
            serviceHolder.recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
            X3AloneServiceSecondAdapter aloneServiceSecondAdapter = new X3AloneServiceSecondAdapter(mContext);
            serviceHolder.recyclerview.setAdapter(aloneServiceSecondAdapter);

            aloneServiceSecondAdapter.setData(mList.get(position).detectionTouchServiceEntityList,mList.get(position).questionBaseId);

            aloneServiceSecondAdapter.setiOnClickModify(new X3AloneServiceSecondAdapter.IOnClickSecondSer() {
                @Override
                public void iOnClickSecondSerDel(AloneServiceNewBean.DetectionTouchServiceEntityListBean bean, long id, int positionSec) {
                    if(iOnClickModify!=null){
                        // Adds this row's position and the child adapter to the child's event,
                        // which is what delItem needs to remove either the entry or the whole
                        // group.
                        iOnClickModify.iOnClickModifyDel(bean,id,position,positionSec,aloneServiceSecondAdapter);
                    }
                }

                @Override
                public void iOnClickItem(AloneServiceNewBean.DetectionTouchServiceEntityListBean bean, long id) {
                    if(iOnClickModify!=null){
                        // The group name view serves as the throttle key, so rapid taps on any
                        // entry in this group are dropped.
                        if (X3Utils.isFastClickView(serviceHolder.tv_name)) {
                            return;
                        }
                        iOnClickModify.iOnClickModify(bean,id);
                    }
                }
            });


        } else {
            // Stretches the placeholder to the screen size so the empty message fills the list
            // area.
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.width = X3ScreenUtils.getScreenWidth(mContext);
            layoutParams.height = X3ScreenUtils.getScreenHeight(mContext);
            holder.itemView.setLayoutParams(layoutParams);

            EmptyHolder emptyHolder = (EmptyHolder) holder;

            emptyHolder.tv_empty.setText(mContext.getString(R.string.no_have_recommend));
        }

    }

    @Override
    public int getItemViewType(int position) {
        if(mEmptyType == EMPTY_VIEW){
            return EMPTY_VIEW;
        }else {
            return 0;
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_empty;


        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty = itemView.findViewById(R.id.tv_empty);

        }
    }
    public void setiOnClickModify(IOnClickModify iOnClickModify) {
        this.iOnClickModify = iOnClickModify;
    }

    public interface IOnClickModify{
        void iOnClickModifyDel(AloneServiceNewBean.DetectionTouchServiceEntityListBean bean, long id,int position,int positionSec, X3AloneServiceSecondAdapter aloneServiceSecondAdapter);
        void iOnClickModify(AloneServiceNewBean.DetectionTouchServiceEntityListBean bean, long id);
    }
    @Override
    public int getItemCount() {
        // Returns mEmptyType rather than 0 for an empty list, so an empty list gives exactly one
        // placeholder row.
        return X3StringUtils.isListEmpty(mList) ? mEmptyType : mList.size();
    }
}
