/*
 * Lays out the first child as the row content and every later visible child in a strip to its
 * right, then reveals that strip by changing this view's horizontal scroll offset. onMeasure sets
 * mMenuWidth, the strip width that bounds every scroll; when it is zero, or swipe is off, both
 * touch handlers fall back to ViewGroup defaults. A gesture starts in onInterceptTouchEvent, which
 * takes it over once it turns clearly horizontal. onTouchEvent then drags the offset and, on
 * release, hands a target to smoothScrollTo, whose OverScroller is advanced frame by frame in
 * computeScroll.
 */
package com.belvivia.mechanic_base.widget.slideswip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * des: 左滑菜单布局。第一个子 View 是内容，其余子 View 依次排在内容右侧作为菜单；
 * 向左滑动露出菜单，松手时超过菜单一半宽度就展开，否则收起
 */
public class X3SwipeMenuLayout extends ViewGroup {

    /**
     * Drives the 250 ms settle animation; while it runs, computeScroll copies its current x into
     * scrollTo.
     */
    private final OverScroller mScroller;
    /**
     * Minimum horizontal travel in pixels before a drag counts as a swipe rather than a tap.
     */
    private final int mTouchSlop;
    private boolean swipeEnable = true;
    /**
     * Sum of the measured widths of the visible menu children, recomputed on every measure; it is
     * the largest scroll offset allowed.
     */
    private int mMenuWidth;
    /**
     * mDownX and mDownY hold the down position for the slop test; mLastX is the x of the previous
     * event, so each move scrolls by its own delta.
     */
    private float mDownX, mDownY, mLastX;

    public X3SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public X3SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Turns the swipe on or off; turning it off also closes an open menu.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        if (!swipeEnable && getScrollX() != 0) {
            // Jumps straight to closed, with no animation.
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Only index 0 is measured as content; if it is GONE, width and height stay 0 and the
            // menus are measured 0 tall.
            if (i == 0) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            }
        }
        // Menus take the content's height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // A positive fixed width in the layout params is used exactly; match_parent,
            // wrap_content or 0 let the menu pick its own width.
            int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            mMenuWidth += child.getMeasuredWidth();
        }
        // Height ignores heightMeasureSpec and is always the content height plus padding.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child starts where the previous one ended, so the menus begin at paddingLeft
            // plus the content width, outside the visible area until the view is scrolled.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable || mMenuWidth == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                // A new finger down stops a settle in progress, so the row stays where the user
                // caught it.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Example with slop 8: dx -20 and dy 5 pass, and the gesture becomes a swipe; dx
                // -20 and dy 30 stay with the children, so vertical scrolling still works.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    // Keeps an ancestor such as a scrolling list from taking the gesture back
                    // while the row is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content while the menu is open only closes the menu.
                if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                    smoothScrollTo(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable || mMenuWidth == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // Claiming the down lets this view receive the rest of a gesture that no child
                // consumed.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left increases scrollX: with scrollX 0, mLastX 100 and x 60
                // the result is 40, which is then clamped to 0..mMenuWidth.
                int scrollX = (int) (getScrollX() + mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(mMenuWidth, scrollX)), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release past half the menu opens it fully; otherwise it closes. With
                // mMenuWidth 200, scrollX 120 opens to 200 and scrollX 90 closes to 0.
                smoothScrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0);
                // Lets ancestors intercept again for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothScrollTo(int x) {
        // Animates from the current offset by the signed distance to x; invalidate starts the
        // computeScroll frames.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation ends, which stops the chain of
        // invalidate calls.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // measureChildWithMargins casts child params to MarginLayoutParams, so these overrides
        // make every child carry them.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // A child added without params fills the width and wraps its height.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
