/*
 * Binds a list of service work items to RecyclerView rows and forwards row taps to a host
 * callback. changeServiceList swaps in the caller's list together with two mode flags and redraws
 * every row. onBindViewHolder then builds each row: a title from a JSON array of names, a status
 * label and colour picked from workBaseId, staffBaseList and status, and an owner-confirmation
 * strip shown only when isDetection is set and the item is finished. The holder's listeners and
 * the bind-time iv_op listener read the same shared list and flags, and route taps to
 * IOnClickOrder methods chosen by the item's state. Until setiOnClickOrder is called, every tap is
 * ignored.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * desc：新开单-服务项目
 */
public class ServiceInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Refers to the caller's list itself rather than a copy, because changeServiceList only
     * assigns the reference; later binds and click handlers read whatever that list holds at the
     * time.
     */
    private List<ServiceInfoBean.WorkBaseBean> mList;
    private Context mContext;
    /**
     * Stays null until setiOnClickOrder is called; every use checks for null first, so taps do
     * nothing before then.
     */
    IOnClickOrder iOnClickOrder;
    private int mEmptyType; //emptyView
    /**
     * isDetection switches the staff label, enables the owner-confirmation strip for finished
     * items and is passed through to callbacks; isClosed hides the iv_op button on finished items.
     */
    private boolean isDetection = false, isClosed = false; // 判断是质检还是开单

    /**
     * Starts with an empty list so getItemCount is 0 until changeServiceList supplies data.
     */
    public ServiceInfoAdapter(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
        mEmptyType = X3StringUtils.isListEmpty(mList) ? 1 : 0;
    }


    /**
     * Replaces the list and both flags together and redraws all rows, since the flags change
     * labels and buttons on every row.
     */
    public void changeServiceList(List<ServiceInfoBean.WorkBaseBean> mList, boolean isDetection, boolean isClosed) {
        this.mList = mList;
        this.isDetection = isDetection;
        this.isClosed = isClosed;
        mEmptyType = X3StringUtils.isListEmpty(mList) ? 1 : 0;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one row layout exists, so viewType is not used.
        return new ServiceInfoHolder(LayoutInflater.from(mContext).
                inflate(R.layout.x3_service_info_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The owner-strip click listener further down captures this bean directly instead of
        // looking it up again at click time.
        ServiceInfoBean.WorkBaseBean mWorkBaseBean = mList.get(position);
        ServiceInfoHolder mHolder = (ServiceInfoHolder) holder;

        // The first row gets no top gap and every later row an 18dp gap converted to pixels; both
        // branches set the height because holders are reused across positions.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHolder.v_top_margin_divider.getLayoutParams();
        if (position == 0) {
            layoutParams.height = 0;
        } else {
            layoutParams.height = X3ScreenUtils.dip2px(18, mContext);
        }
        mHolder.v_top_margin_divider.setLayoutParams(layoutParams);

        // The separator line is hidden only on the last row, e.g. with 3 items only position 2
        // hides it.
        mHolder.v_line.setVisibility(position == mList.size() - 1 ? View.GONE : View.VISIBLE);

        // This listener captures the bind-time position rather than reading the adapter position
        // at click time, and it is replaced on every bind.
        mHolder.iv_op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iOnClickOrder != null) {
                    iOnClickOrder.iOnClickReAlone(mHolder.iv_op, mList.get(position).workBaseId, position, isDetection, mList.get(position));
                }
            }
        });

        // 名称
        String serviceBaseNameItem = mList.get(position).serviceBaseNameItem;
        if (!X3StringUtils.isEmpty(serviceBaseNameItem)) {
            // serviceBaseNameItem holds a JSON array of strings; e.g. ["Oil change","Wash"]
            // becomes the title "Oil change, Wash", and an empty array gives an empty title.
            List<String> serviceList = new Gson().fromJson(serviceBaseNameItem,
                    new TypeToken<List<String>>() {
                    }.getType());

            String serviceName = "";
            if (!X3StringUtils.isListEmpty(serviceList)) {
                for (int i = 0; i < serviceList.size(); i++) {
                    if (i == 0) {
                        serviceName = serviceList.get(i);
                    } else {
                        serviceName = serviceName + ", " + serviceList.get(i);
                    }
                }
            }
            mHolder.tv_title.setText(serviceName);
        } else {
            mHolder.tv_title.setText("");
        }

        // Hidden by default on every bind so a recycled holder never keeps the button; only the
        // finished-and-not-closed case below turns it back on.
        mHolder.iv_op.setVisibility(View.GONE);

        long workBaseId = mList.get(position).workBaseId;
        // The status text is chosen in priority order: workBaseId 0 means not arranged, then an
        // empty staff list means unassigned, and only after both checks is the numeric status
        // used.
        if (workBaseId == 0) {
            mHolder.tv_status.setText(mContext.getString(R.string.not_arrange_work));
            mHolder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.bg_F64444));
        } else {
            // 检查staffBaseList是否为空
            if (X3StringUtils.isListEmpty(mList.get(position).staffBaseList)) { // 未派单
                mHolder.tv_status.setText(mContext.getString(R.string.x3_no_select_staff_tips));
                mHolder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.bg_F64444));
            } else {
                //0	待开工	1	进行中	2	已完工	3	已取消
                long status = mList.get(position).status;
                // The long status is narrowed to int; 0, 1 and 2 have their own labels, and any
                // other value, including 3, is shown as cancelled.
                switch ((int) status) {
                    case 0:
                        mHolder.tv_status.setText(mContext.getString(R.string.x3_no_start));
                        mHolder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.bg_B1B3BD));
                        break;
                    case 1:
                        mHolder.tv_status.setText(mContext.getString(R.string.x3_ongoing));
                        mHolder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.bg_0077FF));
                        break;
                    case 2:
                        mHolder.tv_status.setText(mContext.getString(R.string.x3_finish));
                        mHolder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.c18));
                        if (!isClosed) {
                            mHolder.iv_op.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.iv_op.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        mHolder.tv_status.setText(mContext.getString(R.string.x3_already_cancel));
                        mHolder.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.bg_B1B3BD));
                        break;
                }
            }
        }

        List<ServiceInfoBean.StaffBaseBean> staffList = mList.get(position).staffBaseList;
        if (!X3StringUtils.isListEmpty(staffList)) {
            mHolder.ll_staff_num.setVisibility(View.VISIBLE);
            // Each pass overwrites the same two views, so the row ends up with the last staff
            // member's name and a label picked by isDetection.
            for (int i = 0; i < staffList.size(); i++) {
                mHolder.tv_staff_name.setText(staffList.get(i).name + "");
                if (isDetection) {
                    mHolder.tv_staff.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_new_course_all_alone_staff) + ": ");
                } else {
                    mHolder.tv_staff.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_work_staff_label) + ": ");
                }
            }
        } else {
            // With no staff, the label becomes an add-person prompt and the name is cleared.
            mHolder.tv_staff.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_alone_add_person));
            mHolder.tv_staff_name.setText("");
        }

        // 质检且已完工时显示车主确认情况
        if (isDetection && mWorkBaseBean.status == 2) {
            mHolder.v_owner_divider.setVisibility(View.VISIBLE);
            mHolder.iv_owner_icon.setVisibility(View.VISIBLE);
            mHolder.tv_owner_status.setVisibility(View.VISIBLE);
            mHolder.ll_owner_status.setVisibility(View.VISIBLE);
            // ownerWatch decides the icon, text colour and arrow; the arrow shows only when
            // ownerWatch is true, which is also the only case where the click below navigates.
            if (mWorkBaseBean.ownerWatch) {
                mHolder.iv_owner_icon.setImageResource(R.mipmap.x3_owner_view);
                mHolder.tv_owner_status.setTextColor(Color.parseColor("#707380"));
                mHolder.tv_owner_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_owner_view));
                mHolder.iv_owner_arrow.setVisibility(View.VISIBLE);
            } else {
                mHolder.iv_owner_icon.setImageResource(R.mipmap.x3_owner_no_view);
                mHolder.tv_owner_status.setTextColor(Color.parseColor("#B1B3BD"));
                mHolder.tv_owner_status.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_owner_no));
                mHolder.iv_owner_arrow.setVisibility(View.GONE);
            }
            // 进入车主查看页面
            mHolder.ll_owner_status.setOnClickListener(v -> {

                // Taps do nothing while ownerWatch is false; otherwise the web page path carries
                // this item's workBaseId, e.g. id 42 gives reportCheck/index.html?id=42.
                if (!mWorkBaseBean.ownerWatch) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("path", "reportCheck/index.html?id=" + mWorkBaseBean.workBaseId);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            });
        } else {
            // All five owner views are hidden outside inspection mode or for unfinished items, so
            // recycled holders do not keep them.
            mHolder.v_owner_divider.setVisibility(View.GONE);
            mHolder.iv_owner_icon.setVisibility(View.GONE);
            mHolder.tv_owner_status.setVisibility(View.GONE);
            mHolder.iv_owner_arrow.setVisibility(View.GONE);
            mHolder.ll_owner_status.setVisibility(View.GONE);
        }
    }

    /**
     * Returns this so the setter can be chained right after construction.
     */
    public ServiceInfoAdapter setiOnClickOrder(IOnClickOrder iOnClickOrder) {
        this.iOnClickOrder = iOnClickOrder;
        return this;
    }

    @Override
    public int getItemCount() {
        return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
    }

    /**
     * Non-static inner class so its listeners can read the adapter's current list, flags and
     * callback at click time.
     */
    class ServiceInfoHolder extends RecyclerView.ViewHolder {

        TextView tv_title;
        LinearLayout ll_staff_num;
        TextView tv_staff;
        TextView tv_status;
        ImageView iv_op;
        View v_line;
        TextView tv_staff_name;
        View v_owner_divider;      // 车主确认分割线
        ImageView iv_owner_icon;   // 车主确认图标
        TextView tv_owner_status;  // 车主确认状态
        LinearLayout ll_owner_status;
        ImageView iv_owner_arrow;  // 车主确认箭头
        View v_top_margin_divider; // 间隙分割线

        public ServiceInfoHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            ll_staff_num = itemView.findViewById(R.id.ll_staff_num);
            tv_staff = itemView.findViewById(R.id.tv_staff);
            tv_status = itemView.findViewById(R.id.tv_status);
            iv_op = itemView.findViewById(R.id.iv_op);
            v_line = itemView.findViewById(R.id.v_line);
            tv_staff = itemView.findViewById(R.id.tv_staff);
            tv_staff_name = itemView.findViewById(R.id.tv_staff_name);
            v_owner_divider = itemView.findViewById(R.id.v_owner_divider);
            iv_owner_arrow = itemView.findViewById(R.id.iv_owner_arrow);
            iv_owner_icon = itemView.findViewById(R.id.iv_owner_icon);
            tv_owner_status = itemView.findViewById(R.id.tv_owner_status);
            ll_owner_status = itemView.findViewById(R.id.ll_owner_status);
            v_top_margin_divider = itemView.findViewById(R.id.v_top_margin_divider);

            // Row taps are routed in order: cancelled items (status 3) are ignored even when
            // workBaseId is 0, unarranged items (workBaseId 0) go to iOnSaveWork, finished items
            // go to iOnJumpToReport and all others go to iOnClickOrder.
            itemView.setOnClickListener(view -> {
                try {
                    // getAbsoluteAdapterPosition returns NO_POSITION (-1) when the holder is not
                    // bound to a position; mList.get then throws, and the catch below prints it so
                    // the tap does nothing.
                    ServiceInfoBean.WorkBaseBean workBaseBean = mList.get(getAbsoluteAdapterPosition());
                    // 已取消不能点击
                    if (workBaseBean.status == 3) {
                        return;
                    }

                    // 没有派单人的跳转开单
                    if (workBaseBean.workBaseId == 0) {
                        if (null != iOnClickOrder) {
                            iOnClickOrder.iOnSaveWork(workBaseBean);
                        }
                        return;
                    }

                    if (workBaseBean.status == 2) { // 已完工进入报告查看页面
                        if (null != iOnClickOrder) {
                            iOnClickOrder.iOnJumpToReport(mList.get(getAbsoluteAdapterPosition()), isDetection);
                        }
                    } else {
                        if (iOnClickOrder != null)
                            iOnClickOrder.iOnClickOrder(workBaseBean.workBaseId, isDetection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            // Staff assignment opens only for status 0 or 1; finished, cancelled or any other
            // status ignores the tap.
            ll_staff_num.setOnClickListener(v -> {
                // 进入派单
                ServiceInfoBean.WorkBaseBean workBaseBean = mList.get(getAbsoluteAdapterPosition());
                if ((workBaseBean.status == 0 || workBaseBean.status == 1)) {
                    if (iOnClickOrder != null)
                        iOnClickOrder.iOnAssignStaff(workBaseBean);
                }
            });
        }
    }

    /**
     * Implemented by the host screen; each method is one tap outcome chosen by the listeners
     * above.
     */
    public interface IOnClickOrder {
        /**
         * Called for a row tap on an arranged item that is neither finished nor cancelled.
         */
        void iOnClickOrder(long workBaseId, boolean isDetection);

        void iOnSaveWork(ServiceInfoBean.WorkBaseBean workBaseBean);

        void iOnAssignStaff(ServiceInfoBean.WorkBaseBean workBaseBean);

        void iOnJumpToReport(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection);

        /**
         * Called from the iv_op button, which is visible only on finished items when isClosed is
         * false; view is that button.
         */
        void iOnClickReAlone(View view, long workId, int position, boolean isDetection, ServiceInfoBean.WorkBaseBean workBaseBean);
    }
}
