/*
 * Serves a fixed list of fragments to a ViewPager by position, and takes the page count from the
 * same list.
 */
package com.belvivia.mechanic_base.adapter.camera;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The camera screen's pages (album, video, photo), one fragment each, kept in memory.
 */
public class X3CustomPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mList;

    public X3CustomPagerAdapter(@NonNull FragmentManager fm, List<Fragment> mList) {
        super(fm);
        this.mList = mList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so getItem is never asked for a page.
        return mList == null ? 0 : mList.size();
    }
}
