/*
 * Draws a soft glow around a rounded rectangle. The constructor sets up a single stroke paint with
 * an OUTER blur mask, which paints only outside the stroked shape. draw() strokes a round rect
 * inset from the bounds so that the glow stays inside the drawable's area.
 */
package com.belvivia.mechanic_base.utils.shape;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class OuterGlowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float strokeHalf;
    private final int color;
    private final float[] radii;
    private final float blurRadiusPx;

    public OuterGlowDrawable(int color, float[] cornerRadii, float blurRadiusPx) {
        setFilterBitmap(true);
        this.color = color;
        this.radii = (cornerRadii != null) ? cornerRadii.clone() : null;
        // BlurMaskFilter rejects a radius of zero or less, so the blur is floored at 0.1 px even
        // when 0 is passed.
        this.blurRadiusPx = Math.max(blurRadiusPx, 0.1f);
        this.strokeHalf = Math.max(blurRadiusPx, 1f); // 让光晕向外扩

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeHalf * 2f);
        paint.setColor(color);
        MaskFilter mf = new BlurMaskFilter(this.blurRadiusPx, BlurMaskFilter.Blur.OUTER);
        paint.setMaskFilter(mf);
    }

    @Override public void draw(Canvas c) {
        // The stroke is 2 × strokeHalf wide and centred on the inset rect, so its outer edge lies
        // on the bounds. For example, a 6 px blur gives a 12 px stroke centred 6 px inside.
        rect.set(getBounds());
        // 由于是 OUTER 模糊，向内收缩一点，模糊就向外扩
        rect.inset(strokeHalf, strokeHalf);

        float r = 0f;
        if (radii != null && radii.length >= 8) {
            // Only the largest corner radius is used, for all four corners. For example, {12,12,
            // 12,12, 0,0, 0,0} draws every corner at 12.
            r = Math.max(Math.max(radii[0], radii[2]), Math.max(radii[4], radii[6]));
        }
        c.drawRoundRect(rect, r, r, paint);
    }
    @Override public void setAlpha(int alpha) { paint.setAlpha(alpha); invalidateSelf(); }
    @Override public void setColorFilter(ColorFilter cf) { paint.setColorFilter(cf); invalidateSelf(); }
    @Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
