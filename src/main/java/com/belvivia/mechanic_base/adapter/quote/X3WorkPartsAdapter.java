/*
 * Feeds a ViewPager2 with fragment instances the caller builds ahead of time. Item ids are the
 * fragments' hash codes, and containsItem checks them against the current list. When
 * changeServicePager swaps in a new list, the pager can keep fragments still present and drop
 * those that are gone.
 */
package com.belvivia.mechanic_base.adapter.quote;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3WorkPartsAdapter extends FragmentStateAdapter {
    private List<Fragment> mList = new ArrayList<>();

    public boolean isDetection;//是否正在进行智能检测

    public X3WorkPartsAdapter(@NonNull FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance instead of building one, so each fragment object must appear
        // in only one pager.
        return mList.get(position);
    }

    @Override
    public int getItemCount() {
        return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the fragment's hashCode, so two instances with equal hash codes would
        // share an id.
        return mList.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // A null or empty list holds no ids, so each stored fragment is treated as removed.
        if (X3StringUtils.isListEmpty(mList)) {
            return false;
        }
        for (Fragment fragment : mList) {
            if (fragment.hashCode() == itemId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the list with the caller's object and redraws every page; the pager then checks its
     * old ids against this list through containsItem.
     */
    public void changeServicePager(List<Fragment> list) {
        mList = list;
        this.notifyDataSetChanged();
    }

}
