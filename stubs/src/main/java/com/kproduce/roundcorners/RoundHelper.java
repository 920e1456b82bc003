// Stand-in for RoundCorners (com.kproduce.roundcorners): shared corner clipping and stroke of the Round* views.
package com.kproduce.roundcorners;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvivia.mechanic_base.R;

final class RoundHelper {
    private final View view;
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float strokeWidth;
    private int strokeColor = Color.WHITE;

    RoundHelper(View view, Context context, AttributeSet attrs) {
        this.view = view;
        view.setWillNotDraw(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCorners);
        float all = a.getDimension(R.styleable.RoundCorners_rRadius, 0);
        float left = a.getDimension(R.styleable.RoundCorners_rLeftRadius, all);
        float right = a.getDimension(R.styleable.RoundCorners_rRightRadius, all);
        float top = a.getDimension(R.styleable.RoundCorners_rTopRadius, -1);
        float bottom = a.getDimension(R.styleable.RoundCorners_rBottomRadius, -1);
        float tl = a.getDimension(R.styleable.RoundCorners_rTopLeftRadius, top >= 0 ? top : left);
        float tr = a.getDimension(R.styleable.RoundCorners_rTopRightRadius, top >= 0 ? top : right);
        float bl = a.getDimension(R.styleable.RoundCorners_rBottomLeftRadius, bottom >= 0 ? bottom : left);
        float br = a.getDimension(R.styleable.RoundCorners_rBottomRightRadius, bottom >= 0 ? bottom : right);
        strokeWidth = a.getDimension(R.styleable.RoundCorners_rStrokeWidth, 0);
        strokeColor = a.getColor(R.styleable.RoundCorners_rStrokeColor, Color.WHITE);
        a.recycle();
        setRadii(tl, tr, br, bl);
    }

    private void setRadii(float tl, float tr, float br, float bl) {
        radii[0] = radii[1] = tl;
        radii[2] = radii[3] = tr;
        radii[4] = radii[5] = br;
        radii[6] = radii[7] = bl;
    }

    void setRadius(int radius) {
        setRadii(radius, radius, radius, radius);
        view.invalidate();
    }

    void setStrokeWidth(int width) {
        strokeWidth = width;
        view.invalidate();
    }

    void setStrokeColor(int color) {
        strokeColor = color;
        view.invalidate();
    }

    interface Content {
        void draw(Canvas canvas);
    }

    /** Draws the view's own content clipped to the rounded shape, then the stroke. */
    void draw(Canvas canvas, Content content) {
        int count = before(canvas);
        content.draw(canvas);
        after(canvas, count);
    }

    /** Clips the canvas to the rounded shape; returns the save count for after(). */
    private int before(Canvas canvas) {
        int count = canvas.save();
        rect.set(0, 0, view.getWidth(), view.getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);
        return count;
    }

    private void after(Canvas canvas, int count) {
        canvas.restoreToCount(count);
        if (strokeWidth > 0) {
            float half = strokeWidth / 2f;
            rect.set(half, half, view.getWidth() - half, view.getHeight() - half);
            float[] inner = new float[8];
            for (int i = 0; i < 8; i++) {
                inner[i] = Math.max(0, radii[i] - half);
            }
            path.reset();
            path.addRoundRect(rect, inner, Path.Direction.CW);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
            canvas.drawPath(path, strokePaint);
        }
    }
}
