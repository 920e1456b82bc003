/*
 * Keeps a MagicIndicator in step with a pager. For a ViewPager the library helper does the
 * binding. For a ViewPager2 a page-change callback passes each scroll, selection and state event
 * on to the indicator unchanged.
 */
package com.belvivia.mechanic_base.utils;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

/**
 * Keeps a MagicIndicator in step with a pager: page scrolling, selection and scroll state are
 * passed on to the indicator.
 */
public class X3ViewPagerBind {

    public static void bind(MagicIndicator magicIndicator, ViewPager viewPager) {
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    public static void bindViewpager2(MagicIndicator magicIndicator, ViewPager2 viewPager2) {
        // Each call registers another callback and none is removed here, so binding the same pair
        // twice forwards every event twice.
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
