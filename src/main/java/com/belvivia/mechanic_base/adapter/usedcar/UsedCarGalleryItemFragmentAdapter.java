/*
 * Supplies one X3UsedCarItemFragment per gallery title to a ViewPager2, passing each fragment the
 * title bean and the used-car id. Item ids are mBaseId plus position. changeFragment moves mBaseId
 * to a new block of ids on each data change, so the pager treats every old page as removed and
 * creates fresh fragments.
 */
package com.belvivia.mechanic_base.adapter.usedcar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belvivia.mechanic_base.bean.usedcar.GalleryTitleBean;
import com.belvivia.mechanic_base.mvp.view.usedcar.fragment.X3UsedCarItemFragment;

import java.util.ArrayList;
import java.util.List;

public class UsedCarGalleryItemFragmentAdapter extends FragmentStateAdapter {
    private List<GalleryTitleBean> mList;
    private long usedCarId;
    private long galleryTypeId;
    private long mBaseId = 0;

    public UsedCarGalleryItemFragmentAdapter(@NonNull FragmentManager fragmentManager, Lifecycle lifecycle, long usedCarId) {
        super(fragmentManager, lifecycle);
        this.usedCarId = usedCarId;
        this.mList = new ArrayList<>();
    }

    /**
     * Copies the titles into the adapter's own list.
     */
    public void changeFragment(List<GalleryTitleBean> mList) {
        this.mList.clear();
        this.mList.addAll(mList);
        // Adds 2^32 each time: after the first change position 2 has id 4294967298, after the
        // second 8589934594, so old and new ids never overlap while positions stay below 2^32.
        mBaseId += 1L << Integer.SIZE;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return mBaseId + position;
    }

    @Override
    public boolean containsItem(long itemId) {
        // An id counts as present only inside the current block; with mBaseId 4294967296 and three
        // titles that is 4294967296 to 4294967298.
        return itemId >= mBaseId && itemId < mBaseId + mList.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return X3UsedCarItemFragment.newInstance(mList.get(position), usedCarId);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
