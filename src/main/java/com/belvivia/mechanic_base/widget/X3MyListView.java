/*
 * A ListView that reports the height of all its items rather than scrolling, by measuring the
 * height against the largest encodable AT_MOST size.
 */
package com.belvivia.mechanic_base.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class X3MyListView extends ListView {
    public X3MyListView(Context context) {
        super(context);
    }

    public X3MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X3MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * TargetApi only silences lint; this platform constructor exists from Lollipop, so calling it
     * on older releases fails.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public X3MyListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded, so the measured height is the full content
        // height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
