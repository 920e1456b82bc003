/*
 * Backs a RecyclerView list of service items for a car, where each item is either selected or not
 * according to its seleced flag, and shows a single placeholder row when changeServiceItem is
 * given an empty list. The list comes from changeServiceItem and is kept by reference. The change,
 * delete and refresh methods edit it in place and then redraw either one position or the whole
 * set. Binding a selected row works out a days-left figure from nextReplaceCycleKm, currentMiles
 * and perMiles, then shows either a due-now notice or the mileage and date texts. Taps go to the
 * IOnClickService listener, or open a service detail web page through X3RouterCenter using carId.
 */
package com.belvivia.mechanic_base.adapter.alone;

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
import com.belvivia.mechanic_base.bean.alone.NewServiceHeaderBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3NewSearchServiceItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Rows to show. It starts empty, so getItemCount returns 0 until changeServiceItem runs; after
     * that it is the caller's own list object, shared with getmList and with any outside edits.
     */
    private List<NewServiceHeaderBean.AlreadyInPlanListBean> mList;

    public X3NewSearchServiceItemAdapter(Context mContext) {
        mList = new ArrayList<>();
        this.mContext = mContext;
    }

    /**
     * Car id put into the detail page path; it stays 0 until changeCarId is called.
     */
    private long carId;

    public void changeCarId(long carId) {
        this.carId = carId;
    }


    /**
     * Takes the given list without copying it and re-reads the mileage unit suffix from SpHelper,
     * defaulting to "km". A null or empty list switches to EMPTY_VIEW, so one placeholder row is
     * shown instead of none.
     */
    public void changeServiceItem(List<NewServiceHeaderBean.AlreadyInPlanListBean> mList) {
        this.mList = mList;
        km = (String) SpHelper.getData("MileageUnit", "km");
        if (X3StringUtils.isListEmpty(mList))
            mEmptyType = EMPTY_VIEW;
        else
            mEmptyType = 0;
        notifyDataSetChanged();
    }

    /**
     * Puts modifyBean in place of the bean at position and redraws only that row. A null bean is
     * ignored, and position must be a valid index.
     */
    public void changeDeleteMiles(NewServiceHeaderBean.AlreadyInPlanListBean modifyBean, int position) {
        if (modifyBean == null) return;
        mList.remove(position);
        mList.add(position, modifyBean);
        notifyItemChanged(position);
    }

    /**
     * Finds the first row whose serviceBaseSn equals the argument's, marks it selected and copies
     * in warningDate, reductionType and nextReplaceCycleKm, keeping its other fields. The
     * argument's serviceBaseSn must be non-null because equals is called on it, and with no match
     * nothing is redrawn.
     */
    public void changeMilesService(NewServiceHeaderBean.AlreadyInPlanListBean serviceListBean) {
        int refreshIndex = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (serviceListBean.serviceBaseSn.equals(mList.get(i).serviceBaseSn)) {
                NewServiceHeaderBean.AlreadyInPlanListBean serviceBaseEntityBean = mList.get(i);
                mList.remove(i);
                serviceBaseEntityBean.seleced = true;
                serviceBaseEntityBean.warningDate = serviceListBean.warningDate;
                serviceBaseEntityBean.reductionType = serviceListBean.reductionType;
                serviceBaseEntityBean.nextReplaceCycleKm = serviceListBean.nextReplaceCycleKm;
                mList.add(i, serviceBaseEntityBean);
                refreshIndex = i;
                break;
            }
        }
        if (refreshIndex != -1) notifyItemChanged(refreshIndex);
    }

    /**
     * View type and item count of the placeholder row; mEmptyType is either 0 or this value and
     * drives both getItemCount and getItemViewType.
     */
    private final int EMPTY_VIEW = 1;
    //默认无数据
    private int mEmptyType = 0;

    /**
     * 删除或者重新填写服务体检后的服务项操作
     *
     * @param isDelete     是否切换选中状态，否则只回调
     * @param isBackNotify 切换后是否回调
     */
    public void deleteService(int position, boolean isDelete, boolean isBackNotify) {
        NewServiceHeaderBean.AlreadyInPlanListBean headerBean = mList.get(position);
        // With isDelete false the row is left as it is and the listener only gets its current
        // selected flag; tapping the add icon of an unselected row reaches this path.
        if (!isDelete) {
            if (iOnClickService != null) {
                iOnClickService.iOnCuteService(mList.get(position).seleced, mList.get(position), position);
            }
            return;
        }
        mList.remove(position);
        headerBean.seleced = !headerBean.seleced;
        mList.add(position, headerBean);
        if (isBackNotify) {
            if (iOnClickService != null) {
                // The flag sent is the state before the toggle, so a row that was selected and is
                // now deselected reports true.
                iOnClickService.iOnCuteService(!mList.get(position).seleced, mList.get(position), position);
            }
        }
        notifyItemChanged(position);
    }

    /**
     * Returns the live list, not a copy, so edits through it change the adapter's rows without any
     * notify call.
     */
    public List<NewServiceHeaderBean.AlreadyInPlanListBean> getmList() {
        return mList;
    }

    /**
     * Flips the selected flag of the row at position without calling the listener, the same effect
     * as deleteService with isDelete true and isBackNotify false.
     */
    public void deleteAllService(int position) {
        NewServiceHeaderBean.AlreadyInPlanListBean headerBean = mList.get(position);
        mList.remove(position);
        headerBean.seleced = !headerBean.seleced;
        mList.add(position, headerBean);
        notifyItemChanged(position);
    }

    /**
     * Stamps the same currentMiles and perMiles on every row so each days-left figure is
     * recomputed on rebind, and flips the selected flag only at position before a full refresh.
     */
    public void refreshAddService(int position, double currentMiles, double perMiles) {
        for (int i = 0; i < mList.size(); i++) {
            NewServiceHeaderBean.AlreadyInPlanListBean serviceBean = mList.get(i);
            mList.remove(i);
            serviceBean.perMiles = perMiles;
            serviceBean.currentMiles = currentMiles;
            if (i == position) {
                serviceBean.seleced = !serviceBean.seleced;
            }
            mList.add(i, serviceBean);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Same mileage update as refreshAddService, without changing any selection.
     */
    public void refreshMiles(double currentMiles, double perMiles) {
        for (int i = 0; i < mList.size(); i++) {
            NewServiceHeaderBean.AlreadyInPlanListBean serviceBean = mList.get(i);
            mList.remove(i);
            serviceBean.perMiles = perMiles;
            serviceBean.currentMiles = currentMiles;
            mList.add(i, serviceBean);
        }
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only returns 0 or EMPTY_VIEW; any other value falls back to the item
        // layout.
        switch (viewType) {
            case 0:
                return new AloneServiceItemHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_service_item_select, parent, false));
            case EMPTY_VIEW:
                return new EmptyHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_empty_record_item, parent, false));
            default:
                return new AloneServiceItemHolder(LayoutInflater.from(mContext).inflate(R.layout.x3_alone_service_item_select, parent, false));
        }
    }

    /**
     * Unit suffix added after mileage figures, set from SpHelper in changeServiceItem.
     */
    private String km;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            AloneServiceItemHolder itemHolder = (AloneServiceItemHolder) holder;
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // The last row gets a 40dp bottom margin. Other rows are reset to 0 because a recycled
            // holder may still carry the margin from when it was last.
            if (position == mList.size() - 1) {
                layoutParams.bottomMargin = X3ScreenUtils.dipToPx(40, mContext);
            } else {
                layoutParams.bottomMargin = 0;
            }
            holder.itemView.setLayoutParams(layoutParams);
            X3GlideNewUtils.loadRoundOriginCornerImage(mContext, X3StringUtils.getImageUrl(mList.get(position).pictureResourceUrl), itemHolder.iv_icon, X3ScreenUtils.dipToPx(8, mContext), R.mipmap.x3_car_img_bg);
            itemHolder.tv_title.setText(mList.get(position).serviceBaseName + "");
            // Both text lines show only for selected rows; the due-now branch below hides the
            // notice line again.
            itemHolder.tv_content.setVisibility(mList.get(position).seleced ? View.VISIBLE : View.GONE);
            itemHolder.tv_content_notice.setVisibility(mList.get(position).seleced ? View.VISIBLE : View.GONE);
            if (mList.get(position).seleced) {
                itemHolder.iv_cute.setImageResource(R.mipmap.x3_service_cute_icon);
                int nextReplaceCycleKm = X3StringUtils.getInt(mList.get(position).nextReplaceCycleKm);
                // afterDay is the distance left divided by the daily mileage. For example,
                // nextReplaceCycleKm 15000, currentMiles 12000 and perMiles 50 give 3000 / 50 =
                // 60. A perMiles of 0 gives 0, which avoids the division and shows the row as due
                // now.
                if (mList.get(position).perMiles == 0 || mList.get(position).perMiles == 0)
                    afterDay = 0;
                else
                    afterDay = X3StringUtils.getInt((nextReplaceCycleKm - mList.get(position).currentMiles) / mList.get(position).perMiles);
                // Zero or negative days left shows only the x3_now_to_work text with its own
                // colour and background.
                if (afterDay <= 0) {
                    itemHolder.tv_content_notice.setVisibility(View.GONE);
                    itemHolder.tv_content.setTextColor(Color.parseColor("#F64458"));
                    itemHolder.tv_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_service_notice_mile_or_time_asap_shape));
                    itemHolder.tv_content.setText(mContext.getString(R.string.x3_now_to_work));
                } else {
                    itemHolder.tv_content.setTextColor(Color.parseColor("#FFC602"));
                    itemHolder.tv_content.setBackground(ContextCompat.getDrawable(mContext, R.drawable.x3_service_notice_mile_or_time_shape));
                    String remildType = mList.get(position).reductionType;
                    // For TIME reminders the main text is the warning date, and the notice shows a
                    // mileage rebuilt from the days left: with the numbers above, 50 * 60 + 12000
                    // = 15000 plus the unit. Any other type, including null, shows the stored
                    // target mileage and puts the date afterDay days ahead in the notice line.
                    if ("TIME".equals(remildType)) {
                        String warningDate = mList.get(position).warningDate;
                        String showAloneTime = X3DateUtils.getShowAloneTime(warningDate);
                        nextReplaceCycleKm = X3StringUtils.getInt(mList.get(position).perMiles * afterDay + mList.get(position).currentMiles);
                        itemHolder.tv_content_notice.setText(String.format(mContext.getString(R.string.x3_add_service_touch_content), nextReplaceCycleKm + km));
                        itemHolder.tv_content.setText(showAloneTime);
                    } else {
                        String addDaysMonth = X3DateUtils.getAddDaysMonth(afterDay);
                        itemHolder.tv_content.setText(String.format(mContext.getString(R.string.x3_add_service_touch_content), nextReplaceCycleKm + km));
                        itemHolder.tv_content_notice.setText(addDaysMonth);
                    }
                }
                // Tapping a selected row asks the listener to change its reminder, sending "MILE"
                // when the row has no reductionType.
                holder.itemView.setOnClickListener(view -> {
                    if (iOnClickService != null) {
                        NewServiceHeaderBean.AlreadyInPlanListBean entityBean = mList.get(position);
                        if (X3StringUtils.isEmpty(entityBean.reductionType)) {
                            iOnClickService.iOnShowChangeService(entityBean.serviceBaseSn, "MILE", entityBean.currentMiles, entityBean.perMiles);
                        } else {
                            iOnClickService.iOnShowChangeService(entityBean.serviceBaseSn, entityBean.reductionType, entityBean.currentMiles, entityBean.perMiles);
                        }
                    }
                });
            } else {
                itemHolder.iv_cute.setImageResource(R.mipmap.x3_service_add_icon);
                // Cleared so that a recycled holder that last showed a selected row does not keep
                // its click handler.
                holder.itemView.setOnClickListener(null);
            }
            // For a selected row the icon asks the listener to show the delete prompt; for an
            // unselected one it reports the row through deleteService without toggling it. The
            // selected flag is read when tapped.
            itemHolder.iv_cute.setOnClickListener(view -> {
                boolean isCute = mList.get(position).seleced;
                if (isCute) {
                    if (iOnClickService != null) iOnClickService.iOnShowDelete(position, mList.get(position).serviceBaseSn);
                } else {
                    deleteService(position, false, true);
                }
            });
            // The title and the icon both open the same detail web page, passing the row's
            // serviceBaseSn and carId in the path.
            itemHolder.tv_title.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("path", "serve/serve-detail.html?sn=" + mList.get(position).serviceBaseSn + "&carId=" + carId);
                bundle.putString("title", "服务详情介绍页");
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            });
            itemHolder.iv_icon.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("path", "serve/serve-detail.html?sn=" + mList.get(position).serviceBaseSn + "&carId=" + carId);
                bundle.putString("title", "服务详情介绍页");
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            });
        } else {
            EmptyHolder emptyHolder = (EmptyHolder) holder;
            // The cast assumes tv_empty sits inside a RelativeLayout in x3_empty_record_item; the
            // 50dp top margin moves the placeholder text down.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyHolder.tv_empty.getLayoutParams();
            layoutParams.topMargin = X3ScreenUtils.dipToPx(50, mContext);
            emptyHolder.tv_empty.setLayoutParams(layoutParams);
        }
    }

    /**
     * Working value for the row being bound, overwritten on every bind of a selected row.
     */
    private int afterDay;

    /**
     * Callbacks to the host: iOnShowDelete for a selected item's delete prompt, iOnCuteService
     * with a selected flag from deleteService, and iOnShowChangeService to edit a selected item's
     * reminder.
     */
    public interface IOnClickService {
        void iOnShowDelete(int position, String serviceSn);

        void iOnCuteService(boolean isCute, NewServiceHeaderBean.AlreadyInPlanListBean entityBean, int position);

        void iOnShowChangeService(String serviceBaseSn, String reductionType, double currentMiles, double perMiles);
    }

    IOnClickService iOnClickService;

    public void setiOnClickService(IOnClickService iOnClickService) {
        this.iOnClickService = iOnClickService;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields mEmptyType rows: 1 after changeServiceItem with no data, and
        // 0 before any data is set.
        if (X3StringUtils.isListEmpty(mList)) return mEmptyType;
        return mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All positions share one type, so the placeholder type applies exactly while mEmptyType
        // is EMPTY_VIEW.
        if (mEmptyType == EMPTY_VIEW) {
            return EMPTY_VIEW;
        } else {
            return 0;
        }
    }

    class AloneServiceItemHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_content, tv_content_notice;
        ImageView iv_icon, iv_cute;

        public AloneServiceItemHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_content = itemView.findViewById(R.id.tv_content);
            iv_cute = itemView.findViewById(R.id.iv_cute);
            tv_content_notice = itemView.findViewById(R.id.tv_content_notice);
        }
    }

    class EmptyHolder extends RecyclerView.ViewHolder {
        TextView tv_empty;

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
            tv_empty = itemView.findViewById(R.id.tv_empty);
        }
    }
}
