/*
 * A GridView that measures every row, so it reports its full content height instead of scrolling
 * within a fixed height.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class X3MyGridView extends GridView {
    public X3MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X3MyGridView(Context context) {
        super(context);
    }

    public X3MyGridView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量, 展开全部内容
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a measure spec's size bits, so
        // AT_MOST with it places no practical limit on the height.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
