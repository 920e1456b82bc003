/*
 * Lazily loaded ViewPager fragment that lists staff in a vertical RecyclerView through
 * StaffSelectAdapter. newInstance packs the staff list and a set of mode flags into the arguments
 * Bundle, and getBundle reads them back under the same keys. initializationViews finds the
 * RecyclerView and initView gives it a layout manager. Only in lazyInit is the adapter created,
 * given the ifServiceListItemAddStaff flag, and filled with the staff list, so it needs both the
 * view lookup and the arguments already read.
 */
package com.belvivia.mechanic_base.mvp.view.create.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.StaffSelectAdapter;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.StaffListBean;
import com.belvivia.mechanic_base.bean.main.HomeBodyItemBean;
import com.belvivia.mechanic_base.bean.main.ReceiveStatusBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceListContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceListPresenter;

import java.util.ArrayList;
import java.util.List;

public class X3ArrangeStaffListFragment extends X3BaseViewPagerLazyFragment<X3ServiceListPresenter> implements X3ServiceListContract.View{

    /**
     * Created in lazyInit; null until the page is first loaded.
     */
    private StaffSelectAdapter staffAdapter;

    public boolean isNoSelectedStaff;//工单列表页选择未指派
    public boolean ifServiceListItemAddStaff;//服务项指派员工弹窗
    RecyclerView rlv_item;
    private boolean isNoArrangeSelectStaff;//选择未指派


    private boolean isSelectedWorkStaff;//RQC选择施工员
    public boolean isNoArrangeSelectStaffFromServiceDetail;//工单详情页选择未指派员工
    /**
     * Restored from the arguments as a Serializable.
     */
    private ServiceInfoBean.WorkBaseBean workBaseBean;//展示员工信息源
    public boolean isWorkSelectedStaff;//工单详情列表页选择施工员
    public boolean isH5ChangeStaffSelected;//H5换人选择施工员
    private long h5ChangeStaffSelectedId;//记录理论上的staffId
    /**
     * Comes from the arguments and is handed to the adapter in lazyInit.
     */
    List<StaffListBean> workStaffVoList;
    private boolean isAssignStaff;//直接指派员工

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_arrange_staff_list;
    }

    /**
     * Every parameter is stored under a key equal to its name. getBundle reads the same literal
     * keys, so renaming a key means changing both places.
     */
    public static X3ArrangeStaffListFragment newInstance(List<StaffListBean> workStaffVoList,
                                                         ServiceInfoBean.WorkBaseBean workBaseBean, boolean isAssignStaff, long h5ChangeStaffSelectedId, boolean isH5ChangeStaffSelected,
                                                         boolean isWorkSelectedStaff, boolean isNoArrangeSelectStaffFromServiceDetail, boolean isSelectedWorkStaff,
                                                         boolean isNoArrangeSelectStaff, boolean ifServiceListItemAddStaff){
        X3ArrangeStaffListFragment fragment = new X3ArrangeStaffListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("workBaseBean", workBaseBean);
        bundle.putBoolean("isAssignStaff",isAssignStaff);
        bundle.putLong("h5ChangeStaffSelectedId",h5ChangeStaffSelectedId);
        bundle.putBoolean("isH5ChangeStaffSelected",isH5ChangeStaffSelected);
        bundle.putBoolean("isWorkSelectedStaff",isWorkSelectedStaff);
        bundle.putBoolean("isNoArrangeSelectStaffFromServiceDetail",isNoArrangeSelectStaffFromServiceDetail);
        bundle.putBoolean("isSelectedWorkStaff",isSelectedWorkStaff);
        bundle.putBoolean("isNoArrangeSelectStaff",isNoArrangeSelectStaff);
        bundle.putBoolean("ifServiceListItemAddStaff",ifServiceListItemAddStaff);
        // Copies into an ArrayList because putParcelableArrayList requires one; a null
        // workStaffVoList throws a NullPointerException here.
        bundle.putParcelableArrayList("workStaffVoList", new ArrayList<>(workStaffVoList));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initializationViews(View mRootView) {
        // The base class's own setup runs before rlv_item is looked up.
        super.initializationViews(mRootView);
        rlv_item = mRootView.findViewById(R.id.rlv_item);
    }

    @Override
    protected void initView(View view) {
        // A default LinearLayoutManager gives a vertical, single-column list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rlv_item.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void getBundle(Bundle bundle) {
        // Keys must match newInstance. A missing boolean reads as false, a missing long as 0, and
        // a missing list as null.
        workBaseBean = (ServiceInfoBean.WorkBaseBean) bundle.getSerializable("workBaseBean");
        isAssignStaff = bundle.getBoolean("isAssignStaff");
        h5ChangeStaffSelectedId = bundle.getLong("h5ChangeStaffSelectedId");
        isH5ChangeStaffSelected = bundle.getBoolean("isH5ChangeStaffSelected");
        isWorkSelectedStaff = bundle.getBoolean("isWorkSelectedStaff");
        isNoArrangeSelectStaffFromServiceDetail = bundle.getBoolean("isNoArrangeSelectStaffFromServiceDetail");
        isSelectedWorkStaff = bundle.getBoolean("isSelectedWorkStaff");
        isNoArrangeSelectStaff = bundle.getBoolean("isNoArrangeSelectStaff");
        ifServiceListItemAddStaff = bundle.getBoolean("ifServiceListItemAddStaff");
        workStaffVoList = bundle.getParcelableArrayList("workStaffVoList");
    }

    @Override
    protected void lazyInit() {
        // The adapter is attached first, and the flag is assigned before changeStaff hands over
        // the list.
        staffAdapter = new StaffSelectAdapter(getContext());
        rlv_item.setAdapter(staffAdapter);
        staffAdapter.ifServiceListItemAddStaff = ifServiceListItemAddStaff;
        staffAdapter.changeStaff(workStaffVoList);
    }

    @Override
    protected X3ServiceListPresenter createPresenter() {
        // Supplies the presenter whose view contract this fragment implements.
        return new X3ServiceListPresenter();
    }

    @Override
    protected void everyInit() {

    }

    /**
     * Required by X3ServiceListContract.View; this screen takes no action on receive status
     * results.
     */
    @Override
    public void getReceiveStatusSuccess(List<ReceiveStatusBean> mList, int serviceIndex) {

    }

    /**
     * Also required by the contract and left empty, as this fragment does not show receive detail
     * lists.
     */
    @Override
    public void getReceiveDetailListSuccess(List<HomeBodyItemBean.ListBean> mList) {

    }
}
