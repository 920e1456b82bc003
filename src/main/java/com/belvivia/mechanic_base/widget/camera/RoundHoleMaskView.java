/*
 * Fills the whole view with white and then erases a rounded rectangle the size of the view, so
 * only the four corner areas outside the rounding remain painted over whatever lies beneath. The
 * path is rebuilt when the size changes and when setCornerRadius receives a different value; with
 * radius 0 the hole covers the whole view.
 */
package com.belvivia.mechanic_base.widget.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundHoleMaskView extends View {

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path  roundRect  = new Path();
    private final RectF rect       = new RectF();
    private float       radius;

    public RoundHoleMaskView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        // An own layer makes the CLEAR paint erase pixels of this view rather than of the window
        // behind it.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        maskPaint.setColor(Color.WHITE);
        maskPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setCornerRadius(float r) {
        // Same radius means no rebuild or redraw. Before the first onSizeChanged the rect is
        // empty, so the hole is empty too.
        if (radius != r) {
            radius = r;
            rebuildPath();
            invalidate();
        }
    }

    private void rebuildPath() {
        roundRect.reset();
        roundRect.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rect.set(0, 0, w, h);
        rebuildPath();
    }

    @Override protected void onDraw(Canvas canvas) {
        canvas.drawRect(rect, maskPaint);           // 白底
        canvas.drawPath(roundRect, clearPaint);      // 透明圆角洞
    }
}
