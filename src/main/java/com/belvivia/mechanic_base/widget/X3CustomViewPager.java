/*
 * Can turn off swiping between pages. While disabled, the pager neither intercepts nor consumes
 * touches, so they stay with its children, and pages change only through code.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * des: 可关闭手势滑动的 ViewPager。setScanScroll(false) 后只能通过 setCurrentItem 切换页面
 */
public class X3CustomViewPager extends ViewPager {
    private boolean isCanScroll = true;

    public X3CustomViewPager(Context context) {
        super(context);
    }

    public X3CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled, the ViewPager's own handling is not called at all, so it never starts a
        // drag.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
