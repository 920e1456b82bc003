// Stand-in for RoundCorners (com.kproduce.roundcorners): RoundImageView, a AppCompatImageView drawn with rounded corners and a stroke.
package com.kproduce.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class RoundImageView extends AppCompatImageView implements RoundStroke {
    private final RoundHelper helper;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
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

    public void setRadius(int radius) {
        helper.setRadius(radius);
    }

    public void setStrokeWidth(int width) {
        helper.setStrokeWidth(width);
    }
}
