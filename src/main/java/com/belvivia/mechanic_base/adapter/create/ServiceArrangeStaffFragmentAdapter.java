/*
 * Builds one pager page per ArrangeWorkStaffBean, each an X3ArrangeStaffListFragment made from
 * that bean's workStaffVoList plus a shared WorkBaseBean and set of flags. changeFragment stores
 * all values and calls notifyDataSetChanged. Because getItemPosition returns POSITION_NONE,
 * getItem then rebuilds each page with the new values.
 */
package com.belvivia.mechanic_base.adapter.create;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvivia.mechanic_base.bean.create.ArrangeWorkStaffBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.mvp.view.create.fragment.X3ArrangeStaffListFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceArrangeStaffFragmentAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty so getCount is 0 before changeFragment runs; changeFragment stores the caller's
     * list by reference, and it must not be null because getCount calls size on it.
     */
    private List<ArrangeWorkStaffBean> mList = new ArrayList<>();
    private ServiceInfoBean.WorkBaseBean workBaseBean;
    private boolean isAssignStaff;
    /**
     * This id and the booleans below are never read by the adapter itself; they are only passed
     * through to every page.
     */
    private long h5ChangeStaffSelectedId;
    private boolean isH5ChangeStaffSelected;
    private boolean isWorkSelectedStaff;
    private boolean isNoArrangeSelectStaffFromServiceDetail;
    private boolean isSelectedWorkStaff ;
    private boolean isNoArrangeSelectStaff ;
    private boolean ifServiceListItemAddStaff ;

    public ServiceArrangeStaffFragmentAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    /**
     * The arguments arrive in the same order that getItem hands them to newInstance.
     */
    public void changeFragment(List<ArrangeWorkStaffBean> mList, ServiceInfoBean.WorkBaseBean workBaseBean, boolean isAssignStaff, long h5ChangeStaffSelectedId,
                               boolean isH5ChangeStaffSelected, boolean isWorkSelectedStaff, boolean isNoArrangeSelectStaffFromServiceDetail, boolean isSelectedWorkStaff,
                               boolean isNoArrangeSelectStaff, boolean ifServiceListItemAddStaff) {
        this.mList = mList;
        this.workBaseBean = workBaseBean;
        this.isAssignStaff = isAssignStaff;
        this.h5ChangeStaffSelectedId = h5ChangeStaffSelectedId;
        this.isH5ChangeStaffSelected = isH5ChangeStaffSelected;
        this.isWorkSelectedStaff = isWorkSelectedStaff;
        this.isNoArrangeSelectStaffFromServiceDetail = isNoArrangeSelectStaffFromServiceDetail;
        this.isSelectedWorkStaff = isSelectedWorkStaff;
        this.isNoArrangeSelectStaff = isNoArrangeSelectStaff;
        this.ifServiceListItemAddStaff = ifServiceListItemAddStaff;
        notifyDataSetChanged();
    }

    // Forces all pages to be recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Every page receives the same WorkBaseBean and flags; only the staff list differs by
        // position.
        return X3ArrangeStaffListFragment.newInstance(mList.get(position).workStaffVoList, workBaseBean, isAssignStaff, h5ChangeStaffSelectedId,
                isH5ChangeStaffSelected, isWorkSelectedStaff, isNoArrangeSelectStaffFromServiceDetail, isSelectedWorkStaff,isNoArrangeSelectStaff,ifServiceListItemAddStaff);
    }
}
