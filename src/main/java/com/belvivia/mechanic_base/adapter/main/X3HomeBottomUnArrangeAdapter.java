/*
 * Shows a RecyclerView of work items, one row per BottomWorkListBean.WorkingListDTO, each with a
 * brand logo, the joined service names, the plate with brand and style, and a detail button whose
 * look never changes. Callers push data through changeBottomList, which replaces the whole list
 * and redraws every row. onCreateViewHolder inflates x3_home_bottom_view, and onBindViewHolder
 * fills it from mList. A tap on the button or on the row opens one of two routed screens, chosen
 * by the item's ifDetection flag, and passes the item's id and receiveBaseId in a Bundle.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.graphics.Color;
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
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.main.BottomWorkListBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AloneCarDetailHelper;

import java.util.ArrayList;
import java.util.List;

public class X3HomeBottomUnArrangeAdapter extends RecyclerView.Adapter<X3HomeBottomUnArrangeAdapter.HomeBottomHolder> {
    /**
     * The adapter's own list, which getItemCount and onBindViewHolder read. It is only refilled in
     * place by changeBottomList, so the caller's list is never held.
     */
    private List<BottomWorkListBean.WorkingListDTO> mList = new ArrayList<>();
    IOnClickRefresh iOnClickRefresh;
    /**
     * handlerArray and runArray are read as a pair in cancelAllTimers: the i-th handler is matched
     * with the i-th runnable by index, not by key.
     */
    private SparseArray<Handler> handlerArray;
    private SparseArray<Runnable> runArray;

    private Context mContext;

    public X3HomeBottomUnArrangeAdapter(Context context) {
        mContext = context;
        handlerArray = new SparseArray<>();
        runArray = new SparseArray<>();
    }

    /**
     * Clears first, then copies entries only when the input is non-empty, so a null or empty
     * argument leaves an empty list. notifyDataSetChanged then redraws all rows, because the old
     * positions no longer apply.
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
        // Loads the brand logo from the URL built by X3StringUtils.getImageUrl, with
        // x3_car_icon_no as the fallback image.
        X3GlideNewUtils.loadNormalImage(mContext,X3StringUtils.getImageUrl(mList.get(position).carBrandImgUrl),holder.iv_brand,R.mipmap.x3_car_icon_no);
        List<String> carlist = mList.get(position).serviceBaseNameList;
        // Joins the service names with commas and no spaces, e.g. ["Oil","Tyre"] gives "Oil,Tyre".
        // An empty list clears the text, so a reused row does not keep the previous item's names.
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
        // Adds brand and style, each only when present, with no separator. Plate "A123", brand
        // "VW" and no style give "A123(VW)", and with neither field the label is just "A123".
        String carInfoString="";
        if(!X3StringUtils.isEmpty(mList.get(position).carBrandName)){
            carInfoString+=mList.get(position).carBrandName;
        }
        if(!X3StringUtils.isEmpty(mList.get(position).carStyleName)){
            carInfoString+=mList.get(position).carStyleName;
        }
        if (X3StringUtils.isEmpty(carInfoString)){
            holder.tv_time.setText( mList.get(position).carNum);
        }else {
            holder.tv_time.setText( mList.get(position).carNum+"("+carInfoString+")");
        }
        // Russian text gets a smaller 10dip button font.
        if (LanguageUtiles.isRU()) {
           holder.btn_show.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        }
        // The button text, colour and background are the same for every row in this adapter,
        // whatever the item's status.
        holder.btn_show.setText(mContext.getString(R.string.x3_check_info));
        holder.btn_show.setTextColor(Color.parseColor("#0077FF"));
        holder.btn_show.setBackground(ContextCompat.getDrawable(mContext,R.drawable.x3_bottom_status_detail));

        // Detection items open the /newtain screen, and all other items open the /mechanic screen.
        // Both routes get id and receiveBaseId.
        holder.btn_show.setOnClickListener(view -> {
            if (mList.get(position).ifDetection) {
                Bundle bundle = new Bundle();
                // The car-detail page path is stored in the AloneCarDetailHelper singleton before
                // navigation, so the detection screen can read it from there.
                AloneCarDetailHelper.getInstance().setCarDetailUrl("crm/vehicle/vehicle-detail.html?carId=" + mList.get(position).carId);
                bundle.putLong("id", mList.get(position).id);
                bundle.putLong("receiveBaseId", mList.get(position).receiveBaseId);
                X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("id", mList.get(position).id);
            bundle.putLong("receiveBaseId", mList.get(position).receiveBaseId);
            X3RouterCenter.startNavigate("/mechanic/alone/MainNewSiveTainActivity", bundle);
        });
        // A tap on the row does the same routing as the button.
        holder.itemView.setOnClickListener(view -> {
            if (mList.get(position).ifDetection) {
                Bundle bundle = new Bundle();
                AloneCarDetailHelper.getInstance().setCarDetailUrl("crm/vehicle/vehicle-detail.html?carId=" + mList.get(position).carId);
                bundle.putLong("id", mList.get(position).id);
                bundle.putLong("receiveBaseId", mList.get(position).receiveBaseId);
                X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
                return;
            }
            Bundle bundle=new Bundle();
            bundle.putLong("id", mList.get(position).id);
            bundle.putLong("receiveBaseId", mList.get(position).receiveBaseId);
            X3RouterCenter.startNavigate("/mechanic/alone/MainNewSiveTainActivity",bundle);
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
