/*
 * Supplies ViewPager2 pages, one X3ServiceListFragment per ReceiveStatusBean. It gives each new
 * list a fresh range of item ids, so changeFragment makes the pager drop every old page fragment
 * and create new ones.
 */
package com.belvivia.mechanic_base.adapter.main;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belvivia.mechanic_base.bean.main.ReceiveStatusBean;
import com.belvivia.mechanic_base.mvp.view.create.fragment.X3ServiceListFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceListAdapter extends FragmentStateAdapter {
    private List<ReceiveStatusBean> mList = new ArrayList<>();
    /**
     * Base of the current id range; changeFragment adds 2^32 each time, so one list's ids never
     * overlap the next while positions stay below 2^32.
     */
    private long mBaseId = 0;

    public ServiceListAdapter(@NonNull FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return X3ServiceListFragment.newInstance(mList.get(position), position);
    }

    public void changeFragment(List<ReceiveStatusBean> list) {
        mList = list;
        // Example: the first call sets mBaseId to 4294967296, so the ids become 4294967296,
        // 4294967297 and so on; containsItem then rejects every older id and the old fragments are
        // recreated.
        mBaseId += 1L << Integer.SIZE;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return mBaseId + position;
    }

    @Override
    public boolean containsItem(long itemId) {
        // Must agree with getItemId: an id counts as current only inside [mBaseId, mBaseId +
        // size).
        return itemId >= mBaseId && itemId < mBaseId + mList.size();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
