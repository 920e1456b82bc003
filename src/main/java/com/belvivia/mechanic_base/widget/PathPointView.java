/*
 * Records a finger-drawn signature as one accumulated Path. Touch-down starts a subpath with a
 * tiny dot, each move adds a quadratic segment ending halfway between the previous and current
 * points, and touch-up finishes at the lift point. reset clears both the path and the modify flag,
 * and the listener runs after each finished stroke.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * des: 手写签名控件。手指轨迹画成平滑的线；modify 表示已经写过，reset 清空
 */
public class PathPointView extends View {

    /**
     * True once anything has been drawn since the last reset.
     */
    public boolean modify;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    /**
     * The previous touch point, which becomes the control point of the next quadratic segment.
     */
    private float mLastX, mLastY;
    private OnToucheDraw onToucheDraw;

    public interface OnToucheDraw {
        void onToucheDraw();
    }

    public PathPointView(Context context) {
        this(context, null);
    }

    public PathPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // Converts 3dp to pixels with this view's display metrics.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
    }

    public void setOnToucheDraw(OnToucheDraw onToucheDraw) {
        this.onToucheDraw = onToucheDraw;
    }

    /**
     * Clears the signature.
     */
    public void reset() {
        mPath.reset();
        modify = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking the gesture mid-stroke. ACTION_UP releases
                // it again.
                getParent().requestDisallowInterceptTouchEvent(true);
                mPath.moveTo(x, y);
                // A tap leaves a dot.
                mPath.lineTo(x + 0.1f, y + 0.1f);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Quadratic segments through the midpoints keep the stroke smooth.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Bridges the gap from the last midpoint to the real lift point.
                mPath.lineTo(x, y);
                getParent().requestDisallowInterceptTouchEvent(false);
                modify = true;
                if (onToucheDraw != null) {
                    onToucheDraw.onToucheDraw();
                }
                break;
            default:
                // Other actions, such as ACTION_CANCEL, add nothing to the path and skip the
                // redraw.
                return super.onTouchEvent(event);
        }
        invalidate();
        // Returning true on ACTION_DOWN is what makes this view receive the later MOVE and UP
        // events.
        return true;
    }
}
