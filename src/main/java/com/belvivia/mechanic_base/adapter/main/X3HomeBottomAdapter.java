/*
 * Binds home-screen service entries, showing a brand image, the service names joined by commas, a
 * car number and a status button. Rows with status 0, and rows with status 1 that are not yet
 * overtime, each start a one-second polling timer on a Handler. When the date helper returns
 * "refresh", the timer updates the bean (status 0 becomes 1, or overtime becomes true), rebinds
 * the row and fires IOnClickRefresh. Each timer's handler is recorded in handlerArray so that
 * cancelAllTimers can stop them, and changeBottomList calls it before swapping lists. The button
 * opens one of two routes depending on isIfDetection, passing id and receiveBaseId.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.main.BottomShowBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3HomeBottomAdapter extends RecyclerView.Adapter<X3HomeBottomAdapter.HomeBottomHolder> {

    private Context mContext;
    private List<BottomShowBean> mList = new ArrayList<>();

    /**
     * Keyed by each Handler's hashCode. Every bind that starts a timer adds its handler here, and
     * cancelAllTimers walks these entries.
     */
    private SparseArray<Handler> handlerArray;
    /**
     * Filled alongside handlerArray, but cancelAllTimers reads only handlerArray.
     */
    private SparseArray<Runnable> runArray;

    public X3HomeBottomAdapter(Context mContext) {
        this.mContext = mContext;
        handlerArray = new SparseArray<>();
        runArray = new SparseArray<>();
    }

    /**
     * Kept by reference. The timers replace entries of this list in place, so the old list's
     * timers are cancelled and the rebinding starts those of the new list.
     */
    public void changeBottomList(List<BottomShowBean> list){
        cancelAllTimers();
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeBottomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeBottomHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_home_bottom_view,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeBottomHolder holder, int position) {

        X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(mList.get(position).getCarBrandImgUrl()),holder.iv_brand, R.mipmap.x3_car_icon_no);

        // Names are joined with a comma and no space, so ["Wash","Oil"] shows "Wash,Oil". When
        // isListEmpty reports the list empty, the text is cleared so a recycled row does not keep
        // the old names.
        List<String> serviceBaseNameList = mList.get(position).getServiceBaseNameList();
        String serviceName = "";
        if (!X3StringUtils.isListEmpty(serviceBaseNameList)){
            for (int i = 0; i < serviceBaseNameList.size(); i++){
                if (i == 0){
                    serviceName = serviceBaseNameList.get(i);
                } else {
                    serviceName += ("," + serviceBaseNameList.get(i));
                }
            }
            holder.tv_car_num.setText(serviceName);
        } else {
            holder.tv_car_num.setText("");
        }

        // tv_time receives the car number.
        holder.tv_time.setText(mList.get(position).getCarNum());
        long status = mList.get(position).getStatus();

        String completeTime = mList.get(position).getCompleteTime();
        String nowTime = mList.get(position).getStartTime();

        // Status 0 shows a grey button and polls against the start time.
        if (status == 0){
            holder.btn_show.setTextColor(Color.parseColor("#B1B3BD"));
            holder.btn_show.setBackground(ContextCompat.getDrawable(mContext,R.drawable.x3_bottom_status_one));
            holder.btn_show.setText(mContext.getString(R.string.x3_look));
            // Cancels the runnable from this holder's previous bind, so a recycled holder never
            // has two timers updating the same row.
            if (holder.mHandler!=null){
                holder.mHandler.removeCallbacks(holder.runnable);
            }
            holder.mHandler = new Handler();
            holder.runnable = new Runnable() {
                @Override
                public void run() {
                    // Any result other than "refresh" only leads to the next one-second repost; it
                    // is not shown.
                    String homeTimeCute =  X3DateUtils.getHomeTimeIn(nowTime, mContext);
                    if("refresh".equals(homeTimeCute)){
                        // The same bean object is removed and re-added at its index with status 1.
                        // The rebind then takes the status 1 branch and starts the completion
                        // countdown.
                        BottomShowBean bottomShowBean = mList.get(position);
                        bottomShowBean.setStatus(1);
                        mList.remove(position);
                        mList.add(position,bottomShowBean);
                        notifyItemChanged(position);
                        // The timer stops here because this tick does not repost itself.
                        holder.mHandler.removeCallbacks(this);
                        if (iOnClickRefresh!=null){
                            iOnClickRefresh.iOnClickRefresh();
                        }
                    }else {
                        // The timer reposts only while the captured position is still inside the
                        // current list.
                        if (position < mList.size()) {
                            holder.mHandler.postDelayed(this, 1000);
                        }
                    }
                }
            };
            // post runs the first tick at once, not after a one-second delay.
            holder.mHandler.post(holder.runnable);
            
            //计时器加入集合
            handlerArray.put(holder.mHandler.hashCode(), holder.mHandler);
            runArray.put(holder.runnable.hashCode(), holder.runnable);
        }else if (status == 1){
            // An overtime row gets the red style and no timer. A row that is not overtime gets the
            // blue style and polls against the completion time. A status other than 0 or 1 keeps
            // whatever button style the row had from its last bind.
            boolean overTimeOrNot = mList.get(position).isOverTimeOrNot();
            if (overTimeOrNot){
                holder.btn_show.setBackground(ContextCompat.getDrawable(mContext,R.drawable.x3_bottom_status_two));
                holder.btn_show.setTextColor(Color.parseColor("#F64444"));
                holder.btn_show.setText(mContext.getString(R.string.x3_continue_work));
            }else {
                holder.btn_show.setBackground(ContextCompat.getDrawable(mContext,R.drawable.x3_bottom_status_three));
                holder.btn_show.setTextColor(Color.parseColor("#0077FF"));
                holder.btn_show.setText(mContext.getString(R.string.x3_continue_work));
                if (holder.mHandler!=null){
                    holder.mHandler.removeCallbacks(holder.runnable);
                }
                holder.mHandler = new Handler();
                holder.runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (position < mList.size()){
                            String homeTimeCute =  X3DateUtils.getHomeTimeLeft(completeTime, mContext);
                            if("refresh".equals(homeTimeCute)){
                                BottomShowBean bottomShowBean = mList.get(position);
                                // Setting the overtime flag makes the rebind take the red branch,
                                // which starts no timer, so this countdown runs only once.
                                bottomShowBean.setOverTimeOrNot(true);
                                mList.remove(position);
                                mList.add(position,bottomShowBean);
                                notifyItemChanged(position);
                                holder.mHandler.removeCallbacks(this);
                                if (iOnClickRefresh!=null){
                                    iOnClickRefresh.iOnClickRefresh();
                                }
                            }else {
                                if (position < mList.size()) {
                                    holder.mHandler.postDelayed(this, 1000);
                                }
                            }

                        }
                    }
                };
                holder.mHandler.post(holder.runnable);

                //计时器加入集合
                handlerArray.put(holder.mHandler.hashCode(), holder.mHandler);
                runArray.put(holder.runnable.hashCode(), holder.runnable);
            }
        }

        holder.btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detection entries open the new-maintain screen and the others open the service
                // screen; both routes get the same two ids.
                if (mList.get(position).isIfDetection()){
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", mList.get(position).getId());
                    bundle.putLong("receiveBaseId", mList.get(position).getReceiveBaseId());
                    X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity",bundle);
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", mList.get(position).getId());
                    bundle.putLong("receiveBaseId", mList.get(position).getReceiveBaseId());
                    X3RouterCenter.startNavigate("/mechanic/alone/MainNewSiveTainActivity",bundle);
                }
            }
        });
    }

    /**
     * 取消所有倒计时
     */
    public void cancelAllTimers() {
        // Guards against the array not yet being set.
        if (handlerArray == null) {
            return;
        }
        int length = handlerArray.size();
        for (int i = 0; i < length; i++) {
            Handler handler = handlerArray.valueAt(i);
            if (handler != null) {
                // the two arrays are keyed by unrelated hash codes, so indexes do not pair up;
                // each handler only ever runs its own timer, so clear it entirely
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class HomeBottomHolder extends RecyclerView.ViewHolder{
        ImageView iv_brand;
        TextView tv_car_num;
        TextView tv_time;
        Button btn_show;
        /**
         * Keeps the timer from the holder's latest bind so the next bind can cancel it before
         * starting a new one.
         */
        private Handler mHandler;
        private Runnable runnable;

        public HomeBottomHolder(@NonNull View itemView) {
            super(itemView);
            iv_brand = itemView.findViewById(R.id.iv_brand);
            tv_car_num = itemView.findViewById(R.id.tv_car_num);
            tv_time = itemView.findViewById(R.id.tv_time);
            btn_show = itemView.findViewById(R.id.btn_show);
        }
    }

    /**
     * Optional. It is called after a row's timer reaches "refresh" and changes that row's state.
     */
    IOnClickRefresh iOnClickRefresh;
    public void setiOnClickRefresh(IOnClickRefresh listener){
        this.iOnClickRefresh = listener;
    }

    public interface IOnClickRefresh{
        void iOnClickRefresh();
    }
}
