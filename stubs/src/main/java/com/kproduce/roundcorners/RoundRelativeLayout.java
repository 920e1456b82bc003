// Stand-in for RoundCorners (com.kproduce.roundcorners): RoundRelativeLayout, a RelativeLayout drawn with rounded corners and a stroke.
package com.kproduce.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout implements RoundStroke {
    private final RoundHelper helper;

    public RoundRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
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
