/*
 * Shows a RecyclerView of ongoing work items built from BottomWorkListBean.WorkingListDTO. The
 * button's look depends on the item's status and its overtime flag. changeBottomList replaces the
 * data and redraws every row, and onBindViewHolder fills each row. A tap on the row always opens
 * the receive order by receiveBaseId. A tap on the button goes one of three ways: for detection
 * items, an optional AI voice-check lookup that runs asynchronously and then picks a screen; a
 * plain detection screen; or, for all other items, X3WorkProcessActivity started through an
 * explicit Intent.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.util.TypedValue;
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
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.main.BottomWorkListBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.mvp.view.processnew.X3WorkProcessActivity;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;

import java.util.ArrayList;
import java.util.List;

public class X3HomeBottomWorkAdapter extends RecyclerView.Adapter<X3HomeBottomWorkAdapter.HomeBottomHolder> {
    /**
     * The adapter's own list, refilled in place by changeBottomList and read by getItemCount and
     * onBindViewHolder.
     */
    private List<BottomWorkListBean.WorkingListDTO> mList = new ArrayList<>();
    IOnClickRefresh iOnClickRefresh;
    /**
     * handlerArray and runArray are paired by index position when cancelAllTimers removes
     * callbacks.
     */
    private SparseArray<Handler> handlerArray;
    private SparseArray<Runnable> runArray;

    private Context mContext;

    public X3HomeBottomWorkAdapter(Context context) {
        mContext = context;
        handlerArray = new SparseArray<>();
        runArray = new SparseArray<>();
    }

    /**
     * Null or empty input leaves the list empty. notifyDataSetChanged redraws every row.
     */
    public void changeBottomList( List<BottomWorkListBean.WorkingListDTO> workingListDTOList) {
        mList.clear();
        if (!X3StringUtils.isListEmpty((workingListDTOList))){
            mList.addAll(workingListDTOList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public HomeBottomHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_home_bottom_view, parent, false);
        return new HomeBottomHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeBottomHolder holder, int position) {
        X3GlideNewUtils.loadNormalImage(mContext,X3StringUtils.getImageUrl(mList.get(position).carBrandImgUrl),holder.iv_brand,R.mipmap.x3_car_icon_no);
        List<String> carlist = mList.get(position).serviceBaseNameList;
        // Russian text gets a smaller 10dip button font.
        if (LanguageUtiles.isRU()) {
            holder.btn_show.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        }
        // Joins the service names with commas, e.g. ["Oil","Brake"] gives "Oil,Brake". An empty
        // list clears the text.
        if (!X3StringUtils.isListEmpty(carlist)) {
            String carString = "";
            for (int i = 0; i < carlist.size(); i++) {
                if (i == 0) {
                    carString = carlist.get(i);
                } else {
                    carString = carString + "," + carlist.get(i);
                }
            }
            holder.tv_car_num.setText(carString);
        } else {
            holder.tv_car_num.setText("");
        }
        // Unlike a partial label, brand and style are shown only when both are present. Plate
        // "A123", brand "VW" and style "Golf" give "A123(VWGolf)", but with either one missing the
        // label is just "A123".
        if(X3StringUtils.isEmpty(mList.get(position).carBrandName)||X3StringUtils.isEmpty(mList.get(position).carStyleName)){
            holder.tv_time.setText(mList.get(position).carNum);
        }else {
            holder.tv_time.setText(mList.get(position).carNum +"("+mList.get(position).carBrandName+mList.get(position).carStyleName+")");
        }
        long status=mList.get(position).status;
        String completeTime=mList.get(position).completeTime;
        String nowTime=mList.get(position).startTime;
        // Status 0 shows a grey look button. Status 1 shows a continue-work button, with a red
        // text colour and the status_two background when overTimeOrNot is set, and blue with
        // status_three otherwise.
        if (status==0){
            holder.btn_show.setTextColor(Color.parseColor("#B1B3BD"));
            holder.btn_show.setBackground(ContextCompat.getDrawable(mContext,R.drawable.x3_bottom_status_one));
            holder.btn_show.setText(mContext.getString(R.string.x3_look));
        }else if (status==1){
            boolean overTimeOrNot=mList.get(position).overTimeOrNot;
            if (overTimeOrNot){
                holder.btn_show.setBackground(ContextCompat.getDrawable(mContext,R.drawable.x3_bottom_status_two));
                holder.btn_show.setTextColor(Color.parseColor("#F64444"));
                holder.btn_show.setText(mContext.getString(R.string.x3_continue_work));
            }else {
                holder.btn_show.setBackground(ContextCompat.getDrawable(mContext,R.drawable.x3_bottom_status_three));
                holder.btn_show.setTextColor(Color.parseColor("#0077FF"));
                holder.btn_show.setText(mContext.getString(R.string.x3_continue_work));
            }
        }
        // A tap on the row opens the receive order for the item's receiveBaseId. The other three
        // arguments are fixed at 0, false and false.
        holder.itemView.setOnClickListener(view -> {
            X3RouterCenter.startReceiveOrder(mList.get(position).receiveBaseId,0,false,false);
        });
        holder.btn_show.setOnClickListener(view -> {
            // Detection items never reach the work-process Intent below, because each of their
            // branches ends at the return after the if/else.
            if (mList.get(position).ifDetection) {
                // The voice-check path runs only when the AI switch for the
                // "AI_Entry_HealthCheck_AudioCheck" key is on. Otherwise the item goes straight to
                // the /newtain detection screen.
                if (AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_HealthCheck_AudioCheck") ) {
                    // The current top activity must be an X3BaseActivity, or this cast throws. It
                    // shows the loading indicator while the lookup runs.
                    X3BaseActivity act = (X3BaseActivity) X3MyApp.getInstance().getTopActivity();
                    act.showLoading("");
                    VoiceDetectionHelper checkHasPoint = new VoiceDetectionHelper();
                    // The DTO is captured before the asynchronous call, so the callback uses this
                    // item's id and receiveBaseId, not whatever a later mList.get returns.
                    BottomWorkListBean.WorkingListDTO item = mList.get(position);
                    checkHasPoint.checkHasPoint(mList.get(position).id, new VoiceDetectionHelper.OnCheckHasPointListener() {
                        @Override
                        public void onCheckHasPointListener(boolean isFreeTemplate, int freePointCount, long receiveBaseId, long carId, WorkBaseHeaderBean baseHeader) {
                            // Hides the loading indicator on the same activity before choosing a
                            // screen. A receiveBaseId of 0 from the lookup falls back to the
                            // standard detection screen.
                            act.hideLoading();
                            if (receiveBaseId == 0) {
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", item.id);
                                bundle.putLong("receiveBaseId", item.receiveBaseId);
                                X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
                                return;
                            }
                            // A free template opens the voice detection item list with the
                            // receiveBaseId that the lookup returned and a car-detail path built
                            // from its carId.
                            if (isFreeTemplate) {
                                X3RouterCenter.startVoiceDetectionItemList(item.id, receiveBaseId, "crm/vehicle/vehicle-detail.html?carId=" + carId);
                                return;
                            }
                            // Any other result opens the standard detection screen with the item's
                            // own receiveBaseId, not the one from the lookup.
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", item.id);
                            bundle.putLong("receiveBaseId", item.receiveBaseId);
                            X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
                        }
                    });
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", mList.get(position).id);
                    bundle.putLong("receiveBaseId", mList.get(position).receiveBaseId);
                    X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
                }
                return;
            }
            // Non-detection items open X3WorkProcessActivity with index 0, plus the item's id sent
            // as workBaseId, carId, carNum and receiveBaseId. The Intent is built with the
            // application context but started from the top activity.
            Intent intent=new Intent(X3MyApp.getInstance().getApp(), X3WorkProcessActivity.class);
            intent.putExtra("index",0);
            intent.putExtra("workBaseId",mList.get(position).id);
            intent.putExtra("carId",mList.get(position).carId);
            intent.putExtra("carNum",mList.get(position).carNum);
            intent.putExtra("receiveBaseId",mList.get(position).receiveBaseId);
            X3MyApp.getInstance().getTopActivity().startActivity(intent);
            // Runs the activity_enter animation for the new screen, with no exit animation for the
            // old one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
                X3MyApp.getInstance().getTopActivity().overridePendingTransition(R.anim.activity_enter, 0);

        });
    }
    /**
     * Walks handlerArray by index and removes the runnable at the same index in runArray from its
     * handler. A pair is skipped if either side is null.
     */
    public void cancelAllTimers() {
        if (handlerArray != null) {
            int size = handlerArray.size();
            for (int i = 0; i < size; i++) {
                Handler handler = handlerArray.get(handlerArray.keyAt(i));
                Runnable run = runArray.get(runArray.keyAt(i));
                if (handler != null && run != null) {
                    handler.removeCallbacks(run);
                }
            }
        }
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's logo, two text views and button, which are looked up once per inflated
     * view.
     */
    class HomeBottomHolder extends RecyclerView.ViewHolder {
        ImageView iv_brand;
        TextView tv_car_num;
        TextView tv_time;
        Button btn_show;
        private Handler mHandler;
        private Runnable runnable;

        public HomeBottomHolder(@NonNull View itemView) {
            super(itemView);
            iv_brand = itemView.findViewById(R.id.iv_brand);
            tv_car_num = itemView.findViewById(R.id.tv_car_num);
            tv_time = itemView.findViewById(R.id.tv_time);
            btn_show=itemView.findViewById(R.id.btn_show);

        }
    }
    public interface IOnClickRefresh {
        void iOnClickRefresh();
    }

    /**
     * Stores the refresh callback that the host supplies.
     */
    public void setiOnClickRefresh(IOnClickRefresh iOnClickRefresh) {
        this.iOnClickRefresh = iOnClickRefresh;
    }
}
