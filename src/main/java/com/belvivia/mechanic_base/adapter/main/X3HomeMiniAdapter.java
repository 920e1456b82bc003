/*
 * Shows the home screen's bottom list of work entries, or a single empty-state row when the list
 * is empty or null. changeTop swaps the list and sets mEmptyType, which getItemViewType returns
 * for every position, so the rows are either all data rows or the one empty row. changeQuickName
 * stores a PlanListBean whose serviceBaseName labels the quick-create button on both kinds of row.
 * The create, quick and more buttons report through the IOnClickHomeWork listener, while a row tap
 * builds a Bundle and navigates through X3RouterCenter.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.main.BottomShowBean;
import com.belvivia.mechanic_base.bean.plan.PlanListBean;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc  : 技师端 首页底部列表
 */
public class X3HomeMiniAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<BottomShowBean> mList;
    private IOnClickHomeWork iOnClickHomeWork;
    private SparseArray<Handler> handlerArray;
    private SparseArray<Runnable> runArray;
    //检索列表是否为空
    private int mEmptyType;
    /**
     * A value of 0 picks the not_have_today_order empty text; any other value picks
     * not_have_order.
     */
    private int workIndex;

    /**
     * Null until changeQuickName is called; while it is null or its serviceBaseName is empty, the
     * quick button falls back to the x3_quick_alone text.
     */
    private PlanListBean listBean;

    public X3HomeMiniAdapter(Context mContext,int workIndex) {
        this.mContext = mContext;
        this.workIndex = workIndex;
        this.mList = new ArrayList<>();
        this.handlerArray = new SparseArray<>();
        this.runArray = new SparseArray<>();
        // Starts in empty mode, matching the single placeholder row that getItemCount reports
        // before changeTop is called.
        mEmptyType = 1;
    }

    public void changeQuickName(PlanListBean listBean){
        this.listBean = listBean;
        notifyDataSetChanged();
    }

    public void changeTop(List<BottomShowBean> mList) {
        this.mList = mList;
        // 1 selects the empty-state row and 0 selects data rows; a null list counts as empty.
        mEmptyType = X3StringUtils.isListEmpty(mList) ? 1 : 0;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType 1 inflates the empty layout; 0 and any other value inflate the data row.
        switch (viewType) {
            case 1:
                return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_home_item, parent, false));
            case 0:
            default:
                return new HomeMiniHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_home_mini_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerView.LayoutParams vpLayout = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Every row gets a 12dp top margin, and only the last data row gets a 20dp bottom margin.
        // For example, with 3 items position 2 gets 20dp while positions 0 and 1 get 0. With an
        // empty list size()-1 is -1, so the empty row gets no bottom margin.
        if (mList != null && position == mList.size() - 1) {
            vpLayout.topMargin = X3ScreenUtils.dipToPx(12, mContext);
            vpLayout.bottomMargin = X3ScreenUtils.dipToPx(20, mContext);
        } else {
            vpLayout.topMargin = X3ScreenUtils.dipToPx(12, mContext);
            vpLayout.bottomMargin = 0;
        }
        // Setting the params back makes the view lay out again with the margins changed above.
        holder.itemView.setLayoutParams(vpLayout);

        // Branches on the adapter-wide mEmptyType; the empty branch also serves as the default.
        switch (getItemViewType(position)) {
            case 1:
            default:
                EmptyHolder emptyHolder = (EmptyHolder) holder;
                emptyHolder.tv_create_car_order.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_pick_work));
                emptyHolder.tv_empty.setText(workIndex == 0 ? mContext.getString(R.string.not_have_today_order) : mContext.getString(R.string.not_have_order));
                // The create button is always shown in the empty state. The quick button becomes
                // INVISIBLE, keeping its space, when no quick name is set.
                emptyHolder.rl_create.setVisibility(View.VISIBLE);

                if (listBean != null && !X3StringUtils.isEmpty(listBean.serviceBaseName)){
                    emptyHolder.tv_quick.setText(listBean.serviceBaseName+"");
                    emptyHolder.rl_quick.setVisibility(View.VISIBLE);
                }else {
                    emptyHolder.tv_quick.setText(mContext.getString(R.string.x3_quick_alone));
                    emptyHolder.rl_quick.setVisibility(View.INVISIBLE);
                }

                break;
            case 0:
                HomeMiniHolder miniHolder = (HomeMiniHolder) holder;
                // The create and quick buttons appear only under the last row, so the whole list
                // has one pair.
                miniHolder.rl_create.setVisibility(position == mList.size()-1?View.VISIBLE:View.GONE);
                miniHolder.rl_quick.setVisibility(position == mList.size()-1?View.VISIBLE:View.GONE);
                // Rows with isNoArrangeWork hide the right arrow but keep its space.
                miniHolder.iv_right.setVisibility(mList.get(position).isNoArrangeWork ? View.INVISIBLE : View.VISIBLE);
                if (listBean != null && !X3StringUtils.isEmpty(listBean.serviceBaseName)){
                    miniHolder.tv_quick.setText(listBean.serviceBaseName+"");
                }else {
                    miniHolder.tv_quick.setText(mContext.getString(R.string.x3_quick_alone));
                }
                X3GlideNewUtils.loadNormalImage(mContext, X3StringUtils.getImageUrl(mList.get(position).getCarBrandImgUrl()), miniHolder.iv_icon, R.mipmap.x3_car_icon_no);
                // Brand and style fall back to empty strings and the car number is wrapped in
                // parentheses. For example, brand A, style B and number 12 give "A B(12)". If both
                // brand and style are empty, only the raw car number is shown.
                String carBrand = X3StringUtils.isEmpty(mList.get(position).getCarBrandName()) ? "" : mList.get(position).getCarBrandName();
                String carStyle =X3StringUtils.isEmpty(mList.get(position).getCarStyleName()) ? "" : mList.get(position).getCarStyleName();
                String carNum = X3StringUtils.isEmpty(mList.get(position).getCarNum()) ?"":"("+mList.get(position).getCarNum()+")";

                boolean empty = X3StringUtils.isEmpty(carBrand) && X3StringUtils.isEmpty(carStyle);
                miniHolder.tv_car_brand.setText(empty ? mList.get(position).getCarNum() : carBrand + " " + carStyle + carNum);
                String serviceName;
                List<String> serviceNameList = mList.get(position).getServiceBaseNameList();
                // Joins the service names with ", ", so [Oil, Tyre] gives "Oil, Tyre"; an empty or
                // null list gives an empty string.
                if (!X3StringUtils.isListEmpty(serviceNameList)){
                     serviceName = "";
                    for (int i = 0; i < serviceNameList.size() ; i++) {
                        if (i==0){
                            serviceName = serviceNameList.get(i);
                        }else {
                            serviceName = serviceName + ", "+ serviceNameList.get(i);
                        }

                    }
                }else {
                    serviceName = "";
                }
                miniHolder.tv_service_name.setText(serviceName);
                //0 未开始  1 服务中

                if (mList.get(position).isNoArrangeWork) {
                    // isNoArrangeWork takes precedence over status: it shows the left icon and a
                    // grey no-arrange label.
                    miniHolder.iv_left_icon.setVisibility(View.VISIBLE);
                    miniHolder.tv_time.setText(mContext.getString(R.string.x3_mini_no_arrange));
                    miniHolder.tv_time.setTextColor(Color.parseColor("#B1B3BD"));
                } else {
                    miniHolder.iv_left_icon.setVisibility(View.GONE);
                    // Status 0 is the only value treated as not started. Every other status takes
                    // the blue in-service branch, whose label depends on isIfDetection.
                    if (mList.get(position).getStatus()==0) {  //未开始
                        miniHolder.tv_time.setTextColor(Color.parseColor("#A5A5A5"));
                        miniHolder.tv_time.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_start));
                    } else {  //服务中
                        miniHolder.tv_time.setTextColor(Color.parseColor("#0077FF"));
                        if (mList.get(position).isIfDetection()){
                            miniHolder.tv_time.setText(X3StringUtils.getInstance().getResourcesString(R.string.nav_aloning));

                        }else {
                            miniHolder.tv_time.setText(X3StringUtils.getInstance().getResourcesString(R.string.nav_working));

                        }
                    }
                }
                ((HomeMiniHolder) holder).iv_more.setOnClickListener(v -> {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks; the more button view is passed along with the item.
                    if (iOnClickHomeWork != null) {
                        iOnClickHomeWork.iOnClickShowDetail(mList.get(position), miniHolder.iv_more);
                    }
                });
                // Row taps route by isIfDetection: detection rows open one path with id and
                // receiveBaseId, and other rows open another path that also carries carId. The
                // position is captured at bind time, so the tap reads whatever item sits at that
                // index when tapped.
                holder.itemView.setOnClickListener(view -> {
                    if (mList.get(position).isIfDetection()){
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", mList.get(position).getId());
                        bundle.putLong("receiveBaseId", mList.get(position).getReceiveBaseId());
                        X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);

                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", mList.get(position).getId());
                        bundle.putLong("carId", mList.get(position).getCarId());
                        bundle.putLong("receiveBaseId", mList.get(position).getReceiveBaseId());
                        X3RouterCenter.startNavigate("/mechanic/alone/MainNewSiveTainActivity",bundle);
                    }

                });
                break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The same type is returned for every position, so empty and data rows never mix.
        return mEmptyType;
    }

    @Override
    public int getItemCount() {
        // An empty or null list still reports one item, so the empty-state row is shown.
        return X3StringUtils.isListEmpty(mList) ? 1 : mList.size();
    }

    /**
     * Holds one data row's views. Its create and quick listeners are wired once in the constructor
     * and check the adapter's listener on each click.
     */
    class HomeMiniHolder extends RecyclerView.ViewHolder {
        private Handler mHandler;
        ImageView iv_icon;
        TextView tv_car_brand;
        ImageView iv_more;
        TextView tv_service_name;
        TextView tv_time;
        RelativeLayout rl_create;
        RelativeLayout rl_quick;
        TextView tv_quick;
        ImageView iv_right;
        ImageView iv_left_icon;

        private Runnable runnable;

        public HomeMiniHolder(@NonNull View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_car_brand = itemView.findViewById(R.id.tv_car_brand);
            iv_more = itemView.findViewById(R.id.iv_more);
            tv_service_name = itemView.findViewById(R.id.tv_service_name);
            tv_time = itemView.findViewById(R.id.tv_time);
            rl_create = itemView.findViewById(R.id.rl_create);
            rl_quick = itemView.findViewById(R.id.rl_quick);
            tv_quick = itemView.findViewById(R.id.tv_quick);
            iv_right = itemView.findViewById(R.id.iv_right);
            iv_left_icon = itemView.findViewById(R.id.iv_left_icon);
            rl_create.setOnClickListener(v->{
                if (iOnClickHomeWork!=null){
                    iOnClickHomeWork.iCreateService();
                }
            });
            rl_quick.setOnClickListener(v->{
                if (iOnClickHomeWork!=null){
                    iOnClickHomeWork.iCreateQuick();
                }
            });

        }

    }

    /**
     * Holds the single empty-state row's views; its create and quick buttons call the same
     * listener methods as the data row's buttons.
     */
    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_empty;
        RelativeLayout rl_create;
        RelativeLayout rl_quick;
        TextView tv_quick;
        TextView tv_create_car_order;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty = itemView.findViewById(R.id.tv_empty);

            rl_create = itemView.findViewById(R.id.rl_create);
            rl_quick = itemView.findViewById(R.id.rl_quick);
            tv_quick = itemView.findViewById(R.id.tv_quick);
            tv_create_car_order = itemView.findViewById(R.id.tv_create_car_order);
            rl_create.setOnClickListener(v->{
                if (iOnClickHomeWork!=null){
                    iOnClickHomeWork.iCreateService();
                }
            });
            rl_quick.setOnClickListener(v->{
                if (iOnClickHomeWork!=null){
                    iOnClickHomeWork.iCreateQuick();
                }
            });
        }
    }

    /**
     * Callbacks that the host supplies through setiOnClickHomeWork; every call site here skips the
     * call while no listener is set.
     */
    public interface IOnClickHomeWork {
        void iOnClickShowDetail(BottomShowBean bean, View view);

        void iOnClickRefresh();

        void iCreateService();

        void iCreateQuick();
    }


    /**
     * Returns the adapter so the setter can be chained after construction.
     */
    public X3HomeMiniAdapter setiOnClickHomeWork(IOnClickHomeWork iOnClickHomeWork) {
        this.iOnClickHomeWork = iOnClickHomeWork;
        return this;
    }
}
