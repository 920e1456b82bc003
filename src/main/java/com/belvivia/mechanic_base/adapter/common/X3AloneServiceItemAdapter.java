/*
 * Shows the service items of one category, each row marked as touched or untouched. The list ends
 * with a row that offers to add a custom service, or shows a single empty-state row when
 * changeServiceItem flagged the list as empty. Callers feed data in through changeServiceItem,
 * changeMilesService, addSelfService, refreshMiles and the toggle methods, each of which edits
 * mList in place and notifies the RecyclerView. getItemCount appends a placeholder bean with isAdd
 * set whenever the last entry is not already one, so mList carries that placeholder at its end and
 * onBindViewHolder draws the last position as the add row. User actions on a row go back to the
 * owner through IOnClickService, which is set with setiOnClickService.
 */
package com.belvivia.mechanic_base.adapter.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.alone.ServiceHeaderBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.mvp.view.alone.X3WorkDetailOpPopup;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.lxj.xpopup.XPopup;
import com.view.text.TextViewExKt;
import com.view.text.config.TagConfig;
import com.view.text.config.Type;

import java.util.ArrayList;
import java.util.List;

public class X3AloneServiceItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> mList = new ArrayList<>();
    /**
     * View type of the empty-state row. It matches case 1 in onCreateViewHolder, while ordinary
     * rows use type 0 from the default getItemViewType.
     */
    private final int EMPTY_VIEW = 1;
    /**
     * Either 0 or EMPTY_VIEW. When mList is empty, getItemCount returns this value directly, so 1
     * gives one empty-state row and 0 gives no rows.
     */
    private int mEmptyType = 0;
    IOnClickService iOnClickService;
    private int afterDay;
    /**
     * Appended to the service detail page path when a title is tapped or the popup's detail item
     * is chosen.
     */
    private long carId;
    private String mileageUnit;
    /**
     * Passed to addCustomeService from the add row; it stays null when the one-argument
     * constructor is used.
     */
    private String serviceCategoryName;

    public X3AloneServiceItemAdapter(Context context) {
        this.mContext = context;
    }

    public X3AloneServiceItemAdapter(Context context, String serviceCategoryName) {
        this.mContext = context;
        this.serviceCategoryName = serviceCategoryName;
    }


    public void setiOnClickService(IOnClickService iOnClickService) {
        this.iOnClickService = iOnClickService;
    }

    public void changeCarId(long carId) {
        this.carId = carId;
    }

    /**
     * Keeps the given list reference itself, so later edits here, including the appended add
     * placeholder, land in the caller's list. It reloads the mileage unit from preferences with
     * "km" as the default, and a null or empty list sets the flag that shows one empty-state row.
     */
    public void changeServiceItem(List<ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean> mServiceList) {
        this.mList = mServiceList;
        mileageUnit=(String) SpHelper.getData("MileageUnit","km");
        if (X3StringUtils.isListEmpty(mServiceList)) {
            mEmptyType = EMPTY_VIEW;
        } else {
            mEmptyType = 0;
        }
        notifyDataSetChanged();
    }


    /**
     * Finds the first entry whose sn equals the record's touch service sn, marks it touched, and
     * copies onto it the warning date, reduction type and recommended safe miles. It then redraws
     * just that row; with no match, nothing is redrawn. The remove and re-add at the same index
     * keeps the list order unchanged.
     */
    public void changeMilesService(AloneServiceListBean serBean) {
        int refactor = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (serBean.getTouchServiceSn().equals(mList.get(i).getSn())) {
                ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean headerBean = mList.get(i);
                mList.remove(i);
                headerBean.setTouched(true);
                headerBean.setWarningDate(serBean.getWarningDate());
                headerBean.setRemildType(serBean.getReductionType());
                headerBean.setRecommendSafeMiles(serBean.getRecommendSafeMiles());
                mList.add(i, headerBean);
                refactor = i;
                break;
            }
        }
        if (refactor == -1) return;
        notifyItemChanged(refactor);
    }


    /**
     * Inserts a service at the top only if no entry already has the same sn; a duplicate sn is
     * ignored. Clearing mEmptyType first lets an adapter that was showing the empty row switch
     * back to normal rows.
     */
    public void addSelfService(ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean headerBean) {
        int existIndex = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (headerBean.getSn().equals(mList.get(i).getSn())) {
                existIndex = i;
                break;
            }
        }
        if (existIndex == -1) {
            mEmptyType = 0;
            mList.add(0, headerBean);
            notifyDataSetChanged();
            // With isChange false the entry is not altered; this only reports the new entry at
            // position 0 to the listener, with its current touched state.
            deleteService(0, false,true);
        }
    }


    /**
     * Has two modes. With isChange false the entry is left as is and the listener receives its
     * current touched flag. With isChange true the touched flag is flipped in place; if isCenter
     * is set, the listener receives the flag as it was before the flip, and then the row is
     * redrawn. For example, a touched entry with isChange true ends up untouched and the listener
     * is told true. pos must be a valid index into mList.
     */
    public void deleteService(int pos, boolean isChange,boolean isCenter) {
        ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean headerBean = mList.get(pos);
        if (!isChange) {
            if (iOnClickService != null) {
                iOnClickService.iOnCuteService(mList.get(pos).isTouched(), mList.get(pos), pos);
            }
        } else {
            mList.remove(pos);
            headerBean.setTouched(!headerBean.isTouched());
            mList.add(pos, headerBean);
            if (isCenter) {
                if (iOnClickService != null) iOnClickService.iOnCuteService(!mList.get(pos).isTouched(), mList.get(pos), pos);
            }
            notifyItemChanged(pos);
        }
    }

    /**
     * Flips the touched flag of one entry and redraws its row without calling the listener, unlike
     * deleteService with isChange true.
     */
    public void deleteAllService(int pos) {
        ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean headerBean = mList.get(pos);
        mList.remove(pos);
        headerBean.setTouched(!headerBean.isTouched());
        mList.add(pos, headerBean);
        notifyItemChanged(pos);
    }

    /**
     * Writes the same current-miles and per-miles values onto every entry, the add placeholder
     * included, then redraws the whole list.
     */
    public void refreshMiles(double currentMiles, double perMiles) {
        for (int i = 0; i < mList.size(); i++) {
            ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean entityBean = mList.get(i);
            mList.remove(i);
            entityBean.setPerMiles(perMiles);
            entityBean.setCurrentMiles(currentMiles);
            mList.add(i, entityBean);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gets the empty-state layout; type 0 and any other value get the service row
        // layout.
        switch (viewType) {
            case 0:
                return new AloneServiceItemHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_service_item, parent, false));
            case 1:
                return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_record_item, parent, false));
            default:
                return new AloneServiceItemHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_service_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 0 covers both service rows and the trailing add row. The add row is recognised only
        // by being the last position, which getItemCount keeps as the placeholder.
        if (getItemViewType(position) == 0) {
            AloneServiceItemHolder itemHolder = (AloneServiceItemHolder) holder;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The add row gets a 40dp bottom margin and hides the service content. Every other row
            // resets the margin to 0, because holders are recycled between the two kinds.
            if (position == mList.size() - 1) {
                layoutParams.bottomMargin = X3ScreenUtils.dipToPx(40, mContext);
                itemHolder.rrl_content.setVisibility(View.GONE);
                itemHolder.rtv_add.setVisibility(View.VISIBLE);
                itemHolder.rtv_add.setText(X3StringUtils.getInstance().getResourcesString(mContext,R.string.x3_add_self_service_des));
                itemHolder.rtv_add.setOnClickListener(v -> {
                    if (iOnClickService != null) {
                        iOnClickService.addCustomeService(serviceCategoryName);
                    }
                });
            } else {
                layoutParams.bottomMargin = 0;
                itemHolder.rrl_content.setVisibility(View.VISIBLE);
                itemHolder.rtv_add.setVisibility(View.GONE);

                itemHolder.tv_title.setText(mList.get(position).getName()+"");
                // A non-empty hqSn adds a text tag after the title. Its position is the trimmed
                // title length, so the tag sits at the end of the text.
                if (!X3StringUtils.isEmpty(mList.get(position).hqSn)){
                    TagConfig config = new TagConfig(Type.TEXT);
                    config.setText(mContext.getString(R.string.x3_add_self_base_label));
                    config.setLeftPadding(X3ScreenUtils.dip2px(5,mContext));
                    config.setRightPadding(X3ScreenUtils.dip2px(5,mContext));
                    config.setTopPadding(X3ScreenUtils.dip2px(1,mContext));
                    config.setBottomPadding(X3ScreenUtils.dip2px(1,mContext));
                    config.setStrokeWidth(X3ScreenUtils.dip2px(0.5F,mContext));
                    config.setStrokeColor(Color.parseColor("#FF9A2E"));
                    config.setTextColor(Color.parseColor("#FF9A2E"));
                    config.setMarginBottom(X3ScreenUtils.dip2px(1,mContext));
                    config.setMarginLeft(X3ScreenUtils.dip2px(5,mContext));
                    config.setPosition(itemHolder.tv_title.getText().toString().trim().length());
                    config.setBackgroundColor(Color.parseColor("#00ffffff"));
                    config.setTextSize(X3ScreenUtils.dip2px(10,mContext));
                    TextViewExKt.addTag(itemHolder.tv_title, config);
                }
                // Touched rows get the cancel background and the cute icon; untouched rows get
                // white and the add icon.
                itemHolder.rrl_content.setBackgroundColor(mList.get(position).isTouched() ? ContextCompat.getColor(mContext, R.color.bg_cancle_common) : ContextCompat.getColor(mContext, R.color.white));
                if (mList.get(position).isTouched()) {
                    itemHolder.iv_cute.setImageResource(R.mipmap.x3_service_cute_icon);
                    int nextReplaceCycleKm = X3StringUtils.getInt(mList.get(position).getRecommendSafeMiles());
                    // A per-miles value of 0 is caught here so the division below never divides by
                    // zero. Otherwise afterDay is (recommended safe miles minus current miles)
                    // divided by per-miles, passed through X3StringUtils.getInt; for example (5000
                    // - 3000) / 50 gives 40.
                    if (mList.get(position).getPerMiles()==0){
                        afterDay = 0;
                    }else {
                        afterDay = X3StringUtils.getInt((nextReplaceCycleKm - mList.get(position).getCurrentMiles()) / mList.get(position).getPerMiles());
                    }
                    // Only touched rows react to a tap on the whole row, sending the entry's sn,
                    // reminder type, current miles and per-miles to iOnShowChangeService.
                    holder.itemView.setOnClickListener(v -> {
                        if (iOnClickService != null) {
                            ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean entityBean = mList.get(position);
                            iOnClickService.iOnShowChangeService(entityBean.getSn(), entityBean.getRemildType(), entityBean.getCurrentMiles(), entityBean.getPerMiles());
                        }
                    });
                } else {
                    itemHolder.iv_cute.setImageResource(R.mipmap.x3_service_add_icon);
                    // Clearing the listener matters because a recycled holder may still carry the
                    // touched-row listener from an earlier bind.
                    holder.itemView.setOnClickListener(null);
                }
                // On a touched row, the icon asks the owner to confirm removal through
                // iOnShowDelete. On an untouched row it calls deleteService without changing the
                // entry, so the listener receives touched false.
                itemHolder.iv_cute.setOnClickListener(v -> {
                    boolean isChange = mList.get(position).isTouched();
                    if (isChange) {
                        if (iOnClickService != null) {
                            iOnClickService.iOnShowDelete(position, mList.get(position).getSn());
                        }
                    } else {
                        deleteService(position, false,true);
                    }

                });
                itemHolder.tv_title.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    // Opens the service detail web page for this sn and the current carId through
                    // the router.
                    bundle.putString("path", "serve/serve-detail.html?sn=" + mList.get(position).getSn() + "&carId=" + carId);
                    bundle.putString("title", "服务详情介绍页");
                    X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                });
                // A long press shows a popup anchored to the row and shifted 20dp up, with a
                // detail entry in it. It tints the row background while the popup is open and
                // consumes the event by returning true.
                itemHolder.rl_root.setOnLongClickListener(v -> {
                    X3WorkDetailOpPopup popup = new X3WorkDetailOpPopup(mContext);
                    popup.setOnOPItemClickListener(new X3WorkDetailOpPopup.OnOPItemClickListener() {
                        @Override
                        public void onPopItemClick() {
                            Bundle bundle = new Bundle();
                            bundle.putString("path", "serve/serve-detail.html?sn=" + mList.get(position).getSn() + "&carId=" + carId);
                            bundle.putString("title", "服务详情介绍页");
                            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                        }

                        @Override
                        public void onPopItemClickDismiss() {
                            // On dismiss the background is reset to match the touched state.
                            itemHolder.rrl_content.setBackgroundColor(mList.get(position).isTouched() ? ContextCompat.getColor(mContext, R.color.bg_cancle_common) : ContextCompat.getColor(mContext, R.color.white));
                        }
                    });
                    new XPopup.Builder(mContext)
                            .isDestroyOnDismiss(true)
                            .atView(itemHolder.rl_root)
                            .isViewMode(true)
                            .isCenterHorizontal(true)
                            .offsetY(-X3ScreenUtils.dipToPx(20, mContext))
                            .hasShadowBg(false)
                            .asCustom(popup)
                            .show();
                    itemHolder.rrl_content.setBackgroundColor(Color.parseColor("#E8E8EB"));
                    return true;
                });
            }
            // Applies the margin chosen above for either the add row or a service row.
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            // The empty-state text is pushed 50dp down from the top of its layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyHolder.tv_empty.getLayoutParams();
            layoutParams.topMargin = X3ScreenUtils.dipToPx(50, mContext);
            emptyHolder.tv_empty.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // For an empty list the count is mEmptyType. Otherwise, if the last entry is not the add
        // placeholder, one is appended here, so the first count after new data grows mList by one;
        // later calls find the placeholder and add nothing.
        if (X3StringUtils.isListEmpty(mList)) {
            return mEmptyType;
        } else {
            ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean serviceBaseEntityBean = mList.get(mList.size() - 1);
            if (serviceBaseEntityBean.isAdd) {
                return mList.size();
            } else {
                ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean headerBean = new ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean();
                headerBean.isAdd = true;
                mList.add(headerBean);
                return mList.size();
            }
        }
    }


    class AloneServiceItemHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        ImageView iv_cute;
        RelativeLayout rl_root;
        RelativeLayout rrl_content;
        TextView rtv_add;

        public AloneServiceItemHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_cute = itemView.findViewById(R.id.iv_cute);
            rl_root = itemView.findViewById(R.id.rl_root);
            rrl_content = itemView.findViewById(R.id.rrl_content);
            rtv_add = itemView.findViewById(R.id.rtv_add);

        }
    }

    public class EmptyHolder extends RecyclerView.ViewHolder {

        public TextView tv_empty;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);

            this.tv_empty = itemView.findViewById(R.id.tv_empty);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // When the empty flag is set, every position reports EMPTY_VIEW; otherwise the default
        // type 0 is used.
        if (mEmptyType == 1) {
            return EMPTY_VIEW;
        }
        return super.getItemViewType(position);
    }

    /**
     * Callbacks to the owner: toggling a service, confirming removal of a touched one, opening the
     * change view for a touched one, and adding a custom service to the category.
     */
    public interface IOnClickService {
        void iOnCuteService(boolean isChangeSelf,ServiceHeaderBean.ShopCategoryEntityBean.ServiceBaseEntityBean serviceBaseEntityBean, int pos);

        void iOnShowDelete(int pos, String sn);

        void iOnShowChangeService(String sn, String remildType, double currentMiles, double safeMiles);

        void addCustomeService(String serviceName);
    }

}
