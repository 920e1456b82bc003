/*
 * Supplies a ViewPager2 with a fixed set of prebuilt fragments. The constructor copies the given
 * list, and those same instances are returned by position. An empty list leaves zero pages, since
 * nothing is copied.
 */
package com.belvivia.mechanic_base.adapter.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

public class X3ServiceVpContentAdapter extends FragmentStateAdapter {


    private List<Fragment> contentList = new ArrayList<>();

    public X3ServiceVpContentAdapter(@NonNull FragmentManager fragmentManager, Lifecycle lifecycle, List<Fragment> mList) {
        super(fragmentManager, lifecycle);

        if (!X3StringUtils.isListEmpty(mList)) {
            contentList.clear();
            contentList.addAll(mList);
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance rather than building a new fragment, so each position always
        // maps to the one fragment passed in.
        return contentList.get(position);
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }
}
