/*
 * Lists the repair solutions attached to a work problem and lets the user delete one. Tapping a
 * row's delete icon sends a server delete for that solution's id. Only when the request reaches
 * onDone does the adapter remove the bean, tell the registered listener if the list is now empty,
 * refresh, and post a RepairServerDelEventBean on the default EventBus. The list is the caller's
 * own reference, so removals are visible to the caller too. OnClickDeleteSolutionListener serves
 * both as the internal success callback and as the outside list-emptied hook.
 */
package com.belvivia.mechanic_base.adapter.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.work.RepairServerDelEventBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3SolutionAdapter extends RecyclerView.Adapter<X3SolutionAdapter.SolutionHolder> {

    private Context mContext;
    private List<WorkErrorsBean.RepairServerBean> mList = new ArrayList<>();

    public X3SolutionAdapter(Context mContext, List<WorkErrorsBean.RepairServerBean> mList){
        this.mContext = mContext;
        this.mList = mList;
    }


    @NonNull
    @Override
    public SolutionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SolutionHolder(LayoutInflater.from(mContext).
                inflate(R.layout.x3_item_solution,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull SolutionHolder holder, int position) {
        WorkErrorsBean.RepairServerBean repairServerBean = mList.get(position);
        holder.tv_solution_label.setText(X3StringUtils.getNoNUllStr(repairServerBean.name));
        holder.iv_del.setOnClickListener(v -> {
            // This anonymous callback is separate from the adapter's listener field; it runs only
            // from delSolution's onDone.
            delSolution(repairServerBean.id, new OnClickDeleteSolutionListener() {
                @Override
                public void OnClickDeleteSolutionListener() {
                    try {
                        // Removes the bound bean itself, so a shifted position cannot hit another
                        // row. Any exception is caught and printed, and the steps below still run.
                        mList.remove(repairServerBean);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The outside listener fires only once the last solution is gone, e.g. after
                    // deleting the sole item of a one-item list.
                    if(listener != null && X3StringUtils.isListEmpty(mList)){
                        listener.OnClickDeleteSolutionListener();
                    }
                    notifyDataSetChanged();

                    // Subscribers receive the removed bean together with its workErrorId.
                    RepairServerDelEventBean delEventBean = new RepairServerDelEventBean();
                    delEventBean.repairServerBean = repairServerBean;
                    delEventBean.workErrorId = repairServerBean.workErrorId;
                    EventBus.getDefault().post(delEventBean);
                }
            });
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return mList == null ? 0 : mList .size();
    }

    class SolutionHolder extends RecyclerView.ViewHolder{

        TextView tv_solution_label;
        ImageView iv_del;

        public SolutionHolder(@NonNull View itemView) {
            super(itemView);
            iv_del = itemView.findViewById(R.id.iv_del);
            tv_solution_label = itemView.findViewById(R.id.tv_solution_label);
        }
    }

    /**
     * Set from outside and called only when a deletion leaves the list empty.
     */
    public OnClickDeleteSolutionListener listener;

    public interface OnClickDeleteSolutionListener{

        void OnClickDeleteSolutionListener();
    }

    public void setOnClickDeleteSolutionListener(OnClickDeleteSolutionListener l){
        this.listener = l;
    }

    /**
     * 移除问题处理方案
     * @param id
     */
    public void delSolution(long id, OnClickDeleteSolutionListener l){
        // Requests the deletion through the API, applying RxSchedulersHelper.defaultComposeRequest
        // before subscribing, with the HttpCallBack built from the code HttpStatusHelper gives for
        // this endpoint path. Only onDone invokes l and showError does nothing, so a failed
        // request leaves the row in place.
        NetWorkHttp.getApi().deleteWorkProblemServerById(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/deleteWorkProblemServerById")) {

                    @Override
                    protected void onDone(Object processSnBeans) {

                        if(l != null){
                            l.OnClickDeleteSolutionListener();
                        }
                    }

                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }
}
