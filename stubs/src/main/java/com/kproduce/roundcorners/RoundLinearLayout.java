// Stand-in for RoundCorners (com.kproduce.roundcorners): RoundLinearLayout, a LinearLayout drawn with rounded corners and a stroke.
package com.kproduce.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {
    private final RoundHelper helper;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RoundHelper(this, context, attrs);
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        int count = helper.before(canvas);
        super.draw(canvas);
        helper.after(canvas, count);
    }

    public void setRadius(int radius) {
        helper.setRadius(radius);
    }

    public void setStrokeWidth(int width) {
        helper.setStrokeWidth(width);
    }

    public void setStrokeColor(int color) {
        helper.setStrokeColor(color);
    }
}
