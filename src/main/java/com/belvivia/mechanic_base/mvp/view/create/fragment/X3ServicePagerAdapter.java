/*
 * ViewPager2 adapter that creates one X3ServiceSelectDetectionFragment per SelectWorkBean and
 * passes each page isDetection, isShowCommonUsed and fromType. isDetection is a public field read
 * only when a page is created, so it must be set before pages are built. changeServicePager swaps
 * the data and asks the pager to rebuild.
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

public class X3ServicePagerAdapter extends FragmentStateAdapter {

    private List<SelectWorkBean> mList = new ArrayList<>();
    public boolean isDetection;
    private String fromType;
    private boolean isShowCommonUsed;

    /**
     * This constructor leaves fromType null and isShowCommonUsed false.
     */
    public X3ServicePagerAdapter(@NonNull FragmentManager fm, Lifecycle behavior) {
        super(fm, behavior);
    }

    public X3ServicePagerAdapter(@NonNull FragmentManager fm, Lifecycle behavior, boolean isShowCommonUsed, String fromType) {
        super(fm, behavior);
        this.fromType = fromType;
        this.isShowCommonUsed = isShowCommonUsed;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return X3ServiceSelectDetectionFragment.newInstance(mList.get(position), isDetection, isShowCommonUsed, fromType);
    }

    /**
     * Keeps the caller's list itself, not a copy; a null or empty list gives zero pages.
     */
    public void changeServicePager(List<SelectWorkBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
    }
}
