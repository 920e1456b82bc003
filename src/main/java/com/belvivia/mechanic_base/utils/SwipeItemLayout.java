/*
 * Lets the content child be dragged left with a ViewDragHelper to uncover the menu children behind
 * it. The helper only moves the captured content view, so onViewPositionChanged stores the shift
 * in offset and calls layoutMenu to move the menu children along after the content's right edge.
 * onLayout places the content from offset, so a new layout pass keeps the row open or closed.
 * Touch events go through the helper, and computeScroll runs the settle animation that a release,
 * open() or close() starts.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row with a swipe menu: the first child is the row's content, the other children are the
 * menu buttons, laid out side by side to the right of it. Dragging the content to the left
 * uncovers the menu; on release it snaps fully open when dragged past half the menu width (or
 * flung left), otherwise closed.
 */
public class SwipeItemLayout extends ViewGroup {

    private final ViewDragHelper dragHelper;
    /**
     * Sum of the measured widths of the visible menu children, recomputed on every measure; it is
     * 0 before the first measure, so open() then slides to 0.
     */
    private int menuWidth;
    /** How far the content is moved left, 0..menuWidth. */
    private int offset;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the content child is captured, and only when at least one menu child
                // exists, so a row with one child cannot be dragged.
                return getChildCount() > 1 && child == getChildAt(0);
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps the content between fully open and closed, e.g. menuWidth 200: left -250
                // gives -200, left 30 gives 0, so no drag to the right.
                return Math.max(-menuWidth, Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // ViewDragHelper counts touch slop only for a child with a positive range, so a
                // row without menu width does not start a drag.
                return menuWidth;
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                // Content's left is -offset; without layoutMenu the menu children would stay where
                // they were while the content slides.
                offset = -left;
                layoutMenu();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // A leftward fling opens and a rightward one closes; with no velocity the half
                // rule applies, e.g. menuWidth 200: offset 120 opens, offset 100 closes.
                boolean open = xvel < 0 || (xvel == 0 && offset > menuWidth / 2);
                dragHelper.settleCapturedViewAt(open ? -menuWidth : 0, releasedChild.getTop());
                // Starts the settle animation; computeScroll advances it on each frame.
                ViewCompat.postInvalidateOnAnimation(SwipeItemLayout.this);
            }
        });
    }

    public boolean isOpen() {
        // Also true while the row is partly open during a drag or an animation.
        return offset > 0;
    }

    public void open() {
        smoothTo(-menuWidth);
    }

    public void close() {
        smoothTo(0);
    }

    private void smoothTo(int left) {
        // smoothSlideViewTo returns true when there is distance to cover, and computeScroll then
        // carries the slide on.
        if (getChildCount() > 1 && dragHelper.smoothSlideViewTo(getChildAt(0), left, getChildAt(0).getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i == 0) {
                // The content gets exactly the row's width; its height becomes the row's height
                // unless the height spec is EXACTLY.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                // This first pass only learns each menu child's width, at most the row's width.
                measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);
                menuWidth += child.getMeasuredWidth();
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // Menu buttons take the row's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Second pass keeps each menu child's width but forces the row's height.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        // If the menu shrank, the offset is cut back, e.g. offset 200 with a new menuWidth 150
        // gives 150.
        offset = Math.min(offset, menuWidth);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) {
            return;
        }
        View content = getChildAt(0);
        // Laying out from offset keeps an open row open when its parent lays it out again.
        content.layout(-offset, 0, -offset + content.getMeasuredWidth(), content.getMeasuredHeight());
        layoutMenu();
    }

    private void layoutMenu() {
        if (getChildCount() == 0) {
            return;
        }
        // Menu children start at the content's right edge; GONE ones take no space, as in
        // onMeasure.
        int left = getChildAt(0).getRight();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper takes over the gesture once a horizontal drag of the content passes the touch
        // slop.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Once a drag is under way, the parent is told not to intercept, so its own scrolling
        // cannot cancel the swipe.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each call advances the settle by one step; invalidating again requests the next frame
        // until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
