/*
 * Draws a circular progress ring: a thin light circle underneath, and over it an arc with rounded
 * ends that starts at 12 o'clock and sweeps clockwise in proportion to progress out of 100,
 * colored by a sweep gradient. The constructor gives both paints the same 2dp stroke.
 * onSizeChanged fits a square into the padded area, insets it by half a stroke and rebuilds the
 * gradient around its center. onDraw uses that rectangle and the clamped progress, and setProgress
 * clamps and redraws, so a float animator can drive it.
 */
package com.belvivia.mechanic_base.widget.ai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * des: AI 生成步骤的环形进度：灰色底环上从 12 点钟顺时针画渐变色进度弧，progress 取 0~100（float，可用属性动画驱动）
 */
public class X3AiCircleProgressView extends View {
    /**
     * Full scale for progress; the sweep angle is 360 * progress / MAX, so 25 gives a 90 degree
     * arc.
     */
    private static final float MAX = 100f;
    /**
     * With null positions the stops are spread evenly around the circle; the first and last are
     * the same color, so the sweep has no visible jump where 360 wraps to 0.
     */
    private static final int[] COLORS = new int[]{Color.parseColor("#00B3FF"), Color.parseColor("#3F50FF"),
            Color.parseColor("#B83FFF"), Color.parseColor("#00B3FF")};

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Square bounds of the ring, recomputed on each size change and shared by both arcs and the
     * gradient center.
     */
    private final RectF mRect = new RectF();
    private float progress;

    public X3AiCircleProgressView(Context context) {
        this(context, null);
    }

    public X3AiCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2dp converted to pixels; onSizeChanged reads the width back from the progress paint for
        // its inset.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(stroke);
        mBgPaint.setColor(Color.parseColor("#E6E7EB"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        // Round caps make the arc ends semicircles that reach half a stroke past the arc's angles.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setProgress(float progress) {
        // Clamps into 0..100, so -5 becomes 0 and 130 becomes 100; invalidate schedules onDraw
        // with the new value.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = mProgressPaint.getStrokeWidth() / 2;
        // Largest square that fits inside the padding; for example, 200x120 with 10px padding all
        // round gives 100.
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        // Centers the square in the leftover space: in that example left = 10 + (180 - 100) / 2 =
        // 50 and top = 10.
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2;
        // Insets by half the stroke, because a stroke is centered on its path and would otherwise
        // spill outside the square.
        mRect.set(left + half, top + half, left + size - half, top + size - half);
        // The gradient starts at 12 o'clock like the arc.
        SweepGradient gradient = new SweepGradient(mRect.centerX(), mRect.centerY(), COLORS, null);
        Matrix matrix = new Matrix();
        // SweepGradient begins at 3 o'clock; rotating -90 degrees about the ring's center lines it
        // up with the arc's -90 start angle.
        matrix.setRotate(-90, mRect.centerX(), mRect.centerY());
        gradient.setLocalMatrix(matrix);
        mProgressPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The full 360 degree background is drawn first so the progress arc covers it.
        canvas.drawArc(mRect, 0, 360, false, mBgPaint);
        if (progress > 0) {
            // At 100 the sweep is a full 360 degrees, closing the ring.
            canvas.drawArc(mRect, -90, 360 * progress / MAX, false, mProgressPaint);
        }
    }
}
