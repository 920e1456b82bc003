// Stand-in for RoundCorners (com.kproduce.roundcorners): RoundTextView, a AppCompatTextView drawn with rounded corners and a stroke.
package com.kproduce.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class RoundTextView extends AppCompatTextView implements RoundStroke {
    private final RoundHelper helper;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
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
