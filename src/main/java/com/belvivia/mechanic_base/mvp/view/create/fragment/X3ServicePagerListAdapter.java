/*
 * ViewPager2 adapter that creates one X3ServiceListItemFragment per shop category. Each page gets
 * its position as fragmentIndex, so the page at index 0 is the one that handles custom-service
 * insert events. isDetection is public and read only when a page is created.
 */
package com.belvivia.mechanic_base.mvp.view.create.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3ServicePagerListAdapter extends FragmentStateAdapter {

    private List<SelectWorkBean.ShopCategoryEntityBean> mList = new ArrayList<>();
    public boolean isDetection;
    private String fromType;

    public X3ServicePagerListAdapter(@NonNull FragmentManager fm, Lifecycle behavior, String fromType) {
        super(fm, behavior);
        this.fromType = fromType;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Passing position here is what lets the first page alone accept insert events.
        return X3ServiceListItemFragment.newInstance(mList.get(position), isDetection, fromType, position);
    }

    /**
     * Keeps the caller's list itself; a null or empty list gives zero pages.
     */
    public void changeServicePager(List<SelectWorkBean.ShopCategoryEntityBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
    }
}
