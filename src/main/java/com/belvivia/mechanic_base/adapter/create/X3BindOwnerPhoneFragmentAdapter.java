/*
 * Feeds a ViewPager2 with a fixed set of fragments that were built beforehand. The constructor
 * copies the given fragments into the adapter's own list, and createFragment hands back the one at
 * the requested position.
 */
package com.belvivia.mechanic_base.adapter.create;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3BindOwnerPhoneFragmentAdapter extends FragmentStateAdapter {

    private List<Fragment> contentList = new ArrayList<>();

    public X3BindOwnerPhoneFragmentAdapter(@NonNull FragmentManager fragmentManager, Lifecycle lifecycle, List<Fragment> list) {
        super(fragmentManager, lifecycle);
        // When X3StringUtils.isListEmpty reports the list empty, nothing is copied and
        // getItemCount returns zero.
        if (!X3StringUtils.isListEmpty(list)) {
            contentList.clear();
            contentList.addAll(list);
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position must be below getItemCount. Each call for a given position returns the same
        // fragment object.
        return contentList.get(position);
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }
}
