/*
 * Supplies one page per entry in the arrangement list, each page holding a vertical staff list
 * driven by a fresh StaffSelectAdapter. The constructor derives a preselected staff id from the
 * work's staff base list. Each bind runs onDone to mark an H5 rescheduled staff member, add a
 * not-specified entry on the first page, and hand the list to the child adapter in a selection
 * mode chosen from the constructor flags. Selection events from the child adapter on every page
 * are forwarded to the one listener set through setiOnSelectStaff.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.create.ArrangeWorkStaffBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.StaffListBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务安排Vp2
 */
public class ServiceArrangeVP2Adapter extends RecyclerView.Adapter<ServiceArrangeVP2Adapter.Vp2Holder> {
    public Context mContext;
    List<StaffListBean> workStaffVoList;
    /**
     * Staff id to preselect. It is seeded by selectedStaffId() in the constructor, can be replaced
     * through setSelectedStaffId, and may be overwritten inside onDone.
     */
    private long selectedStaffId;


    /**
     * One entry per page; each entry's workStaffVoList is what the page shows, and onDone may edit
     * it in place.
     */
    List<ArrangeWorkStaffBean> mList;
    public boolean isNoSelectedStaff;//是否-不指定
    public boolean ifServiceListItemAddStaff;//添加服务 不指定 的时候传的参数

    private boolean isNoArrangeSelectStaff; //列表item 是否进行妆容这种取消安排再进入的
    private boolean isSelectedWorkStaff;//是否项目小项作业未安排,且有默认美容师

    public boolean isNoArrangeSelectStaffFromServiceDetail;//是否从服务单详情进来且不指定美容师

    public boolean isWorkSelectedStaff;//作业是否指定美容师
    public boolean isH5ChangeStaffSelected; //是否H5改期过来的
    /**
     * A non-zero id makes onDone set isSelectedStaff on every bean with this id on each bound
     * page.
     */
    private long h5ChangeStaffSelectedId; //H5改期美容id
    private boolean isAssignStaff;//是否指定美容师
    private ServiceInfoBean.WorkBaseBean workBaseBean;

    public ServiceArrangeVP2Adapter(Context mContext, List<ArrangeWorkStaffBean> mList,
                                    ServiceInfoBean.WorkBaseBean workBaseBean, boolean isAssignStaff, long h5ChangeStaffSelectedId, boolean isH5ChangeStaffSelected,
                                    boolean isWorkSelectedStaff, boolean isNoArrangeSelectStaffFromServiceDetail, boolean isSelectedWorkStaff,
                                    boolean isNoArrangeSelectStaff, boolean ifServiceListItemAddStaff) {
        this.mContext = mContext;
        this.mList = mList;
        this.workBaseBean = workBaseBean;
        // Runs after workBaseBean is assigned because it reads that field; the return value is
        // dropped since the method stores the id itself.
        selectedStaffId();
        this.isAssignStaff = isAssignStaff;
        this.h5ChangeStaffSelectedId = h5ChangeStaffSelectedId;
        this.isH5ChangeStaffSelected = isH5ChangeStaffSelected;
        this.isWorkSelectedStaff = isWorkSelectedStaff;
        this.isNoArrangeSelectStaffFromServiceDetail = isNoArrangeSelectStaffFromServiceDetail;
        this.isSelectedWorkStaff = isSelectedWorkStaff;
        this.isNoArrangeSelectStaff = isNoArrangeSelectStaff;
        this.ifServiceListItemAddStaff = ifServiceListItemAddStaff;
    }

    @NonNull
    @Override
    public Vp2Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.fragment_arrange_staff_list, parent, false);
        return new Vp2Holder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull Vp2Holder holder, int position) {
        // A new child adapter is built on every bind, so only state held in the beans and in
        // selectedStaffId survives rebinding.
        StaffSelectAdapter staffAdapter = new StaffSelectAdapter(mContext);
        holder.rlv_item.setLayoutManager(new LinearLayoutManager(mContext));
        holder.rlv_item.setAdapter(staffAdapter);
        staffAdapter.ifServiceListItemAddStaff = ifServiceListItemAddStaff;
        // Only the first page shows the no tag and is flagged as the all tab; onDone also adds the
        // not-specified entry only for position 0.
        staffAdapter.isShowNoTag = position == 0;
        staffAdapter.isAllTab = position == 0;
        // Both callbacks read the outer listener at event time, so a listener set after binding
        // still receives events.
        staffAdapter.setiOnSelectStaff(new StaffSelectAdapter.IOnSelectStaff() {
            @Override
            public void iOnSelectStaff(StaffListBean staffListBean) {
                if (iOnSelectStaff != null) {
                    iOnSelectStaff.iOnSelectStaff(staffListBean);
                }
            }

            @Override
            public void iOnManuSelectStaff(StaffListBean staffListBean) {
                if (iOnSelectStaff != null) {
                    iOnSelectStaff.iOnManuSelectStaff(staffListBean);
                }
            }
        });

        onDone(staffAdapter, mList.get(position).workStaffVoList, position);

    }

    /**
     * With more than one staff base entry the second id is taken, otherwise the first: ids [5, 8]
     * give 8, [5] gives 5. A null work or empty list returns 0 and leaves the field unchanged.
     */
    private long selectedStaffId() {
        if (workBaseBean == null || X3StringUtils.isListEmpty(workBaseBean.staffBaseList)) {
            return 0;
        }
        List<ServiceInfoBean.StaffBaseBean> staffBaseList = workBaseBean.staffBaseList;
        if (staffBaseList.size() > 1) {
            selectedStaffId = staffBaseList.get(1).id;
        } else {
            selectedStaffId = staffBaseList.get(0).id;
        }
        return selectedStaffId;
    }

    @Override
    public int getItemCount() {
        // A null list yields no pages.
        return mList == null ? 0 : mList.size();
    }


    public class Vp2Holder extends RecyclerView.ViewHolder {
        RecyclerView rlv_item;

        public Vp2Holder(@NonNull View itemView) {
            super(itemView);
            rlv_item = itemView.findViewById(R.id.rlv_item);
        }
    }

    protected void onDone(StaffSelectAdapter staffAdapter, List<StaffListBean> staffListBeans, int pos) {
        // A null or empty list is replaced by a new list that is not written back to mList; a
        // non-empty list is the page's own list and is changed in place.
        if (X3StringUtils.isListEmpty(staffListBeans)) {
            staffListBeans = new ArrayList<>();
        }
        if (staffAdapter == null) {
            return;
        }
        //h5跳转过来的改期 该美容师在列表里显示为选择上
        if (h5ChangeStaffSelectedId != 0) {
            for (StaffListBean bean : staffListBeans) {
                if (bean.id == h5ChangeStaffSelectedId)
                    bean.isSelectedStaff = true;
            }
        }

        if (pos == 0) {
            StaffListBean st = null;
            if (!X3StringUtils.isListEmpty(staffListBeans)) {
                st = staffListBeans.get(0);
            }
            // Comparing the first name with the not-specified string keeps a rebind of page 0 from
            // inserting a second placeholder into the shared list; an empty list always gets one.
            if (st == null || !st.name.equals(mContext.getString(R.string.x3_no_select_staff))) {
                //添加一个不指定美容师条目
                StaffListBean slb = new StaffListBean();
                slb.isNoSelected = true;
                slb.isSelectedStaff = false;
                slb.name = mContext.getString(R.string.x3_no_select_staff);
                slb.isNoSelectedIcon = R.mipmap.x3_no_arrange_bgm;
                staffListBeans.add(0, slb);
            }
        }
        if (isAssignStaff) {
            // Any of these flags selects the child adapter call that also takes true and the page
            // index; otherwise the two-argument form is used.
            if (isNoArrangeSelectStaff || isSelectedWorkStaff || isNoArrangeSelectStaffFromServiceDetail || isWorkSelectedStaff || isH5ChangeStaffSelected) {
                //查找已选中的美容师并在列表中选中
                boolean hasSelectedStaff = false;
                for (int i = 0; i < staffListBeans.size(); i++) {
                    if (staffListBeans.get(i).id == selectedStaffId) {
                        hasSelectedStaff = true;
                        // When the matched id is 0, the field moves to the id at index 1, so later
                        // binds and getSelectedStaffId see it; with fewer than two items the index
                        // error is caught and the field stays 0. The child adapter gets 0 either
                        // way.
                        if (selectedStaffId == 0) {
                            try {
                                selectedStaffId = staffListBeans.get(1).id;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            staffAdapter.changeStaff(staffListBeans, 0, true, pos);
                        } else {
                            staffAdapter.changeStaff(staffListBeans, selectedStaffId, true, pos);
                        }
                        break;
                    }
                }
                if (!hasSelectedStaff) {
                    // With no match, a positive id is sent as -1 (id 8 missing from the page gives
                    // -1), while 0 stays 0.
                    staffAdapter.changeStaff(staffListBeans, selectedStaffId > 0 ? -1 : 0, true, pos);
                }
            } else {
                if (selectedStaffId == 0) {
                    staffAdapter.changeStaff(staffListBeans, 0);
                } else {
                    staffAdapter.changeStaff(staffListBeans, selectedStaffId);
                }
            }

        } else {
            // Without staff assignment the list is handed over with no preselection argument.
            staffAdapter.changeStaff(staffListBeans);
        }


    }

    public interface IOnSelectStaff {
        /**
         * 选中美容师
         *
         * @param staffListBeans
         */
        void iOnSelectStaff(StaffListBean staffListBeans);

        /**
         * 手动操作美容师选中或取消条目
         *
         * @param staffListBean
         */
        void iOnManuSelectStaff(StaffListBean staffListBean);
    }

    /**
     * Null until set; the forwarding callbacks then drop events.
     */
    IOnSelectStaff iOnSelectStaff;

    public void setiOnSelectStaff(IOnSelectStaff iOnSelectStaff) {
        this.iOnSelectStaff = iOnSelectStaff;
    }


    public long getSelectedStaffId() {
        return selectedStaffId;
    }

    public void setSelectedStaffId(long selectedStaffId) {
        // Only pages bound later use it, since nothing here calls notify.
        this.selectedStaffId = selectedStaffId;
    }


    public boolean isIfServiceListItemAddStaff() {
        return ifServiceListItemAddStaff;
    }

    public void setIfServiceListItemAddStaff(boolean ifServiceListItemAddStaff) {
        // Copied into each child adapter at bind time, so only pages bound afterwards see the new
        // value.
        this.ifServiceListItemAddStaff = ifServiceListItemAddStaff;
    }
}
