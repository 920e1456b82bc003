/*
 * Caps the height of a ScrollView. When maxHeight is positive, onMeasure rewrites the parent's
 * height spec to AT_MOST the smaller of the offered size and maxHeight, so short content shrinks
 * to fit and taller content stops at the cap and scrolls.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * des: 限制最大高度的 ScrollView：内容不超过最大高度时随内容收缩，超过时停在最大高度并可滚动
 */
public class MaxHeightScrollView extends ScrollView {
    /**
     * 0 means no limit.
     */
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * requestLayout makes the new cap take effect on the next measure pass.
     */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // Under UNSPECIFIED the offered size carries no limit, so only maxHeight counts. For
            // example, EXACTLY 800 with maxHeight 500 becomes AT_MOST 500.
            int limit = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
