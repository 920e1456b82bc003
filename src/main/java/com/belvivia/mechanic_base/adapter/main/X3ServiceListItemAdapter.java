/*
 * Feeds a RecyclerView of service orders for one status: a loading row until data arrives, a
 * single empty-state row when the list is empty, and one card per order otherwise. The field
 * mEmptyType picks the state. It starts at 2, and changeAdapter or changeAddAdapter set it to 1 or
 * 0. getItemViewType returns it for every position, so all rows share one type at a time.
 * onCreateViewHolder maps that type to a holder, onBindViewHolder fills it, and tapping a card
 * sends its id to the listener set through setiOnClickHomeWork.
 */
package com.belvivia.mechanic_base.adapter.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.main.HomeBodyItemBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LoadingHolder;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3MarqueeText;

import java.util.ArrayList;
import java.util.List;

public class X3ServiceListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<HomeBodyItemBean.ListBean> mList;
    /**
     * Holds the row type for the whole list: 2 means loading, 1 means empty and 0 means order
     * cards. getItemViewType hands this same value to every row.
     */
    private int mEmptyType;
    /**
     * Status label passed in at construction and inserted into the empty-state message by
     * String.format.
     */
    private String statusName;

    IOnClickHomeWork iOnClickHomeWork;


    public X3ServiceListItemAdapter(Context mContext, String statusName) {
        this.mContext = mContext;
        this.statusName = statusName;
        mList = new ArrayList<>();
        // Starts in the loading state; with the empty list getItemCount returns 1, so exactly one
        // loading row shows before any data call.
        mEmptyType = 2;
    }


    public void changeAdapter(List<HomeBodyItemBean.ListBean> mList) {
        // Keeps the caller's list object itself, so later changeAddAdapter calls append into that
        // same list.
        this.mList = mList;
        mEmptyType = X3StringUtils.isListEmpty(this.mList) ? 1 : 0;
        notifyDataSetChanged();
    }

    public void changeAddAdapter(List<HomeBodyItemBean.ListBean> mList) {
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        // Appends the new page after the existing rows, then recomputes the state, so an empty
        // first page followed by data switches from the empty row to cards.
        this.mList.addAll(mList);
        mEmptyType = X3StringUtils.isListEmpty(this.mList) ? 1 : 0;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is always the current mEmptyType, because getItemViewType ignores position.
        switch (viewType) {
            case 1:
                return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_home_item, parent, false));
            case 2:
                return new X3LoadingHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_home_loading_item, parent, false));
            default:
                return new HomeNewVpHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_service_list_item, parent, false));
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        int viewType = getItemViewType(position);
        // Type 2 (loading) has no case here, so the loading layout stays as inflated with nothing
        // bound.
        switch (viewType) {
            case 1:
                EmptyHolder emptyHolder = (EmptyHolder) holder;
                emptyHolder.tv_empty.setText(String.format(mContext.getString(R.string.x3_no_status_order), statusName));
                // Both panels of the empty layout are hidden, leaving only the message.
                emptyHolder.rl_create.setVisibility(View.GONE);
                emptyHolder.rl_quick.setVisibility(View.GONE);
                break;
            case 0:
                HomeNewVpHolder vpHolder = (HomeNewVpHolder) holder;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) vpHolder.itemView.getLayoutParams();
                // Holders are recycled, so both margins are set on every bind. The last card gets
                // 12dp top and 20dp bottom, and every other card gets 12dp top and 0 bottom. This
                // clears a 20dp margin left on a holder that was last before.
                if (position == mList.size() - 1) {
                    layoutParams.topMargin = X3ScreenUtils.dipToPx(12, mContext);
                    layoutParams.bottomMargin = X3ScreenUtils.dipToPx(20, mContext);
                } else {
                    layoutParams.topMargin = X3ScreenUtils.dipToPx(12, mContext);
                    layoutParams.bottomMargin = 0;
                }
                holder.itemView.setLayoutParams(layoutParams);
                String receiveBaseKey = mList.get(position).receiveBaseKey;
                // Shows only the last four characters of the key, e.g. AB123456 gives #3456; an
                // empty key or one shorter than four gives just #.
                vpHolder.tv_order_id.setText("#" + (X3StringUtils.isEmpty(receiveBaseKey) || receiveBaseKey.length()<4 ? "" : receiveBaseKey.substring(receiveBaseKey.length() - 4)));
                List<String> serviceNameList = mList.get(position).serviceNameList;
                if (!X3StringUtils.isListEmpty(serviceNameList)) {
                    // One service shows as #name. With more, the format string gets the first name
                    // with # and the total count, e.g. #Wash and 3 for three services. An empty
                    // list shows the no-service text.
                    if (serviceNameList.size() == 1) {
                        vpHolder.tv_service_name.setText("#" + serviceNameList.get(0));
                    } else {
                        vpHolder.tv_service_name.setText(String.format(mContext.getString(R.string.service_name_more), "#" + serviceNameList.get(0), serviceNameList.size()));
                    }
                } else {
                    vpHolder.tv_service_name.setText(mContext.getString(R.string.x3_no_create_service));
                }

                X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(mList.get(position).carBrandResourceUrl), vpHolder.iv_car, R.mipmap.x3_car_icon_no);
                // A missing brand shows a dash and a missing style an empty string; the line reads
                // brand, then a space, then style.
                String brandName = X3StringUtils.isEmpty(mList.get(position).carBrandName) ? "－" : mList.get(position).carBrandName;
                String carStyleName = X3StringUtils.isEmpty(mList.get(position).carStyleName) ? "" : mList.get(position).carStyleName;
                vpHolder.tv_car.setText(brandName + " " + carStyleName);
                vpHolder.tv_car_num.setText(mList.get(position).carNum + "");

                String mgtCreate = mList.get(position).mgtCreate;

                // Shows the localized arrival label followed by the relative form of mgtCreate
                // produced by X3DateUtils.
                vpHolder.tv_time.setText(mContext.getString(R.string.x3_arrive_store_time) + ": " + X3DateUtils.HomeRelativeTime(mgtCreate, mContext));
                // The listener looks the item up by the position captured at bind time. It sends
                // that item's id only when a listener has been set.
                vpHolder.itemView.setOnClickListener(v -> {
                    if (iOnClickHomeWork != null) {
                        iOnClickHomeWork.iOnClickWorkGetCar(mList.get(position).id);
                    }
                });
                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        return mEmptyType;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, so the loading or empty-state holder has a place to
        // appear.
        return X3StringUtils.isListEmpty(mList) ? 1 : mList.size();
    }


    /**
     * Views of the empty-state layout; binding touches only tv_empty, rl_create and rl_quick.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_empty;
        RelativeLayout rl_create;
        RelativeLayout rl_quick;
        TextView tv_quick;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty = itemView.findViewById(R.id.tv_empty);
            rl_create = itemView.findViewById(R.id.rl_create);
            rl_quick = itemView.findViewById(R.id.rl_quick);
            tv_quick = itemView.findViewById(R.id.tv_quick);
        }
    }

    public void setiOnClickHomeWork(IOnClickHomeWork iOnClickHomeWork) {
        this.iOnClickHomeWork = iOnClickHomeWork;
    }


    /**
     * Receives the id of the order card the user tapped.
     */
    public interface IOnClickHomeWork {
        void iOnClickWorkGetCar(long id);
    }

    /**
     * Views of one order card, filled by the type 0 branch of onBindViewHolder.
     */
    class HomeNewVpHolder extends RecyclerView.ViewHolder {
        X3MarqueeText tv_order_id;
        TextView tv_service_name;
        RelativeLayout rl_car;
        TextView tv_car_num;
        ImageView iv_car;
        TextView tv_car;
        TextView v_stoke;
        TextView tv_time;

        public HomeNewVpHolder(@NonNull View itemView) {
            super(itemView);
            tv_order_id = itemView.findViewById(R.id.tv_order_id);
            tv_service_name = itemView.findViewById(R.id.tv_service_name);
            rl_car = itemView.findViewById(R.id.rl_car);
            tv_car_num = itemView.findViewById(R.id.tv_car_num);
            iv_car = itemView.findViewById(R.id.iv_car);
            tv_car = itemView.findViewById(R.id.tv_car);
            v_stoke = itemView.findViewById(R.id.v_stoke);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }

}
