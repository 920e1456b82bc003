/*
 * Supplies a ViewPager with one fragment per sample resource. A resource whose type is "VIDEO"
 * gets the video fragment, and every other resource, including one with no resource info, gets the
 * image fragment. Each fragment receives the whole bean.
 */
package com.belvivia.mechanic_base.adapter.camera;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvivia.mechanic_base.bean.resource.ResourceBean;
import com.belvivia.mechanic_base.mvp.sample.X3SampleImgFragment;
import com.belvivia.mechanic_base.mvp.sample.X3SampleVideoFragment;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;

public class X3CameraSampleAdapter3 extends FragmentStatePagerAdapter {

    ArrayList<ResourceBean> exampleResourceList;

    public X3CameraSampleAdapter3(@NonNull FragmentManager fm, ArrayList<ResourceBean> exampleResourceList) {
        super(fm);
        this.exampleResourceList = exampleResourceList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The empty default sends beans with no resource info to the image fragment.
        String type = "";
        if (!X3StringUtils.isListEmpty(exampleResourceList)) {
            ResourceBean resourceBean = exampleResourceList.get(position);
            if (resourceBean.getResourceInfo() != null) {
                type = resourceBean.getResourceInfo().getResourceType();
            }
        }

        if ("VIDEO".equals(type)) {
            // The same bean object is passed to the fragment factory, not just its URL.
            return X3SampleVideoFragment.newInstance(exampleResourceList.get(position));
        }
        return X3SampleImgFragment.newInstance(exampleResourceList.get(position));
    }

    @Override
    public int getCount() {
        return exampleResourceList == null ? 0 : exampleResourceList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager drop and recreate every page on each
        // notifyDataSetChanged, so list edits always show up.
        return POSITION_NONE;
    }
}
