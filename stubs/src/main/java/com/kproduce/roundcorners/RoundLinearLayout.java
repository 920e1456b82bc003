// Stand-in for RoundCorners (com.kproduce.roundcorners): RoundLinearLayout, a LinearLayout drawn with rounded corners and a stroke.
package com.kproduce.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout implements RoundStroke {
    private final RoundHelper helper;

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new RoundHelper(this, context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        helper.draw(canvas, super::draw);
    }

    @Override
    public RoundHelper roundHelper() {
        return helper;
    }
}
