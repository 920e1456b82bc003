/*
 * Pager adapter that creates one X3TranslateFragment per tab in mList, handing each one the same
 * UpdateTranslateBean and server accept-language string. Because getItemPosition returns
 * POSITION_NONE, every existing page is dropped and rebuilt on notifyDataSetChanged rather than
 * kept. A null tab list gives zero pages.
 */
package com.belvivia.mechanic_base.adapter.translate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belvivia.mechanic_base.bean.translation.TranslateTabBean;
import com.belvivia.mechanic_base.bean.translation.UpdateTranslateBean;
import com.belvivia.mechanic_base.mvp.view.translate.X3TranslateFragment;

import java.util.List;

public class TranslateFragmentItemAdapter extends FragmentStatePagerAdapter {
    private List<TranslateTabBean> mList;
    private UpdateTranslateBean translateBean;
    private String serverAcceptLanguage;
    /**
     * Keeps the given list object, so changing it and then calling notifyDataSetChanged changes
     * the pages.
     */
    public TranslateFragmentItemAdapter(@NonNull FragmentManager fm, List<TranslateTabBean> mList, UpdateTranslateBean translateBean,String serverAcceptLanguage) {
        super(fm);
        this.mList = mList;
        this.translateBean = translateBean;
        this.serverAcceptLanguage = serverAcceptLanguage;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment each time the pager asks for the page at this position.
        return X3TranslateFragment.newInstance(mList.get(position),translateBean,serverAcceptLanguage);
    }
}
