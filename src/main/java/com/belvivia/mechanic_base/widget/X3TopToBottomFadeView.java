/*
 * Paints a vertical two-color gradient across the view's width. The colors, the height of the
 * painted band and the direction come from XML attributes, or from setFadeOrientation for the
 * direction. The gradient stops at 0, 0.86 and 1, so the start color blends into the end color
 * over the first 86% of the band and the end color holds for the rest. Orientation 0 runs from the
 * top down, and any other value reverses the direction within the same band at the top of the
 * view.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.belvivia.mechanic_base.R;

/**
 * 从上到下渐隐渐显背景
 */
public class X3TopToBottomFadeView extends View {
    private Paint paint = new Paint();
    /**
     * As ARGB, the default start 0xffffff has zero alpha, so it is transparent white. The default
     * end 0xffffffff is opaque white.
     */
    private int fadeStartColor = 0xffffff;
    private int fadeEndColor = 0xffffffff;
    /**
     * -1 means no fixed band height, so onDraw uses the full view height instead.
     */
    private int fadeHeight = -1;
    private int fadeOrientation = 0;    // 0 : 从上往下,   1 : 从下往上

    public X3TopToBottomFadeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.X3TopToBottomFadeView);

        fadeStartColor = a.getColor(R.styleable.X3TopToBottomFadeView_x3fadeStartColor, fadeStartColor);
        fadeEndColor = a.getColor(R.styleable.X3TopToBottomFadeView_x3fadeEndColor, fadeEndColor);
        fadeHeight = a.getDimensionPixelSize(R.styleable.X3TopToBottomFadeView_x3fadeHeight, fadeHeight);
        fadeOrientation = a.getInt(R.styleable.X3TopToBottomFadeView_x3fadeOrientation, 0);

        a.recycle();
    }

    /**
     * Only 0 selects top-down. Any other value reverses the gradient, and invalidate makes the
     * change show on the next draw.
     */
    public void setFadeOrientation(int fadeOrientation) {
        this.fadeOrientation = fadeOrientation;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, with no x3fadeHeight and a 200 px tall view, the band is 200 px. A view
        // that has not been laid out yet has height 0 and draws nothing.
        int fadeHeight = (this.fadeHeight > 0 ? this.fadeHeight : getHeight());
        if (fadeHeight <= 0) {
            return;
        }

        // For a 100 px band, the colors blend from y=0 to about y=86 and stay at the end color
        // down to y=100.
        float[] position = {0, 0.86f, 1.0f};
        int[] mColors = {fadeStartColor, fadeEndColor, fadeEndColor};

        if (fadeOrientation == 0) {
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, fadeHeight, mColors, position, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            canvas.drawRect(0, 0, getWidth(), fadeHeight, paint);

        } else {
            // The gradient runs from y=fadeHeight up to 0, so the start color sits at the band's
            // bottom. The rectangle is still the band at the top of the view.
            LinearGradient linearGradient = new LinearGradient(0, fadeHeight, 0, 0, mColors, position, Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);
            canvas.drawRect(0, 0, getWidth(), fadeHeight, paint);
        }
    }
}
