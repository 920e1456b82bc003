/*
 * Produces a Drawable that tiles one line of text over its bounds in staggered rows, rotated -30°
 * about the centre. Watermark is a lazily created singleton with no state of its own. Each
 * getDrawable call builds a new WatermarkDrawable holding the text and a Paint. draw lays the grid
 * over a square as wide as the bounds' diagonal.
 */
package com.belvivia.mechanic_base.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;

/**
 * des: 文字水印：把一段文字斜着（-30°）平铺满整个区域，用作背景
 */
public class Watermark {
    private static final float ROTATION = -30f;
    /**
     * volatile lets the double-checked locking below publish a fully built instance.
     */
    private static volatile Watermark instance;

    public static Watermark getInstance() {
        if (instance == null) {
            synchronized (Watermark.class) {
                if (instance == null) {
                    instance = new Watermark();
                }
            }
        }
        return instance;
    }

    /**
     * @param text     the watermark text; nothing is drawn when it is empty
     * @param color    text colour
     * @param textSize text size in sp
     */
    public Drawable getDrawable(String text, int color, int textSize) {
        return new WatermarkDrawable(text, color, textSize);
    }

    private static class WatermarkDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String mText;

        WatermarkDrawable(String text, int color, int textSize) {
            mText = text;
            mPaint.setColor(color);
            // Converts sp to pixels with Resources.getSystem() metrics, so no Context is needed.
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                    Resources.getSystem().getDisplayMetrics()));
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            // Null text is treated like empty.
            if (mText == null || mText.isEmpty()) {
                return;
            }
            Rect bounds = getBounds();
            int width = bounds.width();
            int height = bounds.height();
            float textWidth = mPaint.measureText(mText);
            // For example, textSize 30px and text width 120px give stepX 210 (three text sizes of
            // gap) and stepY 150.
            float stepX = textWidth + mPaint.getTextSize() * 3;
            float stepY = mPaint.getTextSize() * 5;
            // The rotated grid is drawn over the diagonal so the corners are covered too.
            int diagonal = (int) Math.sqrt(width * width + height * height);
            canvas.save();
            // Shifts the origin to the bounds' corner so the loops work in local coordinates.
            canvas.translate(bounds.left, bounds.top);
            canvas.rotate(ROTATION, width / 2f, height / 2f);
            int row = 0;
            // For example, 300×400 bounds give diagonal 500, so rows run from y=-50 to 450 and
            // columns from x=-100 to 400.
            for (float y = (height - diagonal) / 2f; y < (height + diagonal) / 2f; y += stepY) {
                // Every other row is shifted by half a step.
                float offset = (row++ % 2) * stepX / 2;
                // Odd rows start half a step further left. For example, stepX 210 shifts them by
                // 105.
                for (float x = (width - diagonal) / 2f - offset; x < (width + diagonal) / 2f; x += stepX) {
                    canvas.drawText(mText, x, y, mPaint);
                }
            }
            // Undoes the translate and rotate so later drawing on this canvas is unaffected.
            canvas.restore();
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and the colour filter go on the shared Paint, so they apply to every tile.
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because most of the area stays uncovered between tiles.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
