/*
 * Lets the user drag the layout's first child straight down with a ViewDragHelper, then settles it
 * either below the bottom or back at the top padding. onInterceptTouchEvent keeps upward, mostly
 * sideways and scrollable-content gestures away from the helper, and onTouchEvent feeds every
 * event to it. DragCallback clamps the child's position, reports each move as a fraction of the
 * layout height, and chooses where to settle on release; computeScroll drives that settle frame by
 * frame. Once the helper is idle, onViewDragStateChanged reports the end position. It uses
 * isReturningAfterSwipe, set on release, to tell a finished swipe's return from an ordinary snap
 * back.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * des: 下滑关闭布局。内容（第一个子 View）可以向下拖动，位置变化通过 OnSwipeBackListener 回调；
 * 松手时拖过 swipeBackFactor（高度的一半）或快速下滑算一次完成的滑动：
 * isBackToEnd 为 true 时内容滑出到底后回调 onViewSwipeFinished(view, true)；
 * 为 false 时回调 onViewSwipeFinished(view, false)，内容弹回原位后再回调 onViewBack。
 * 拖得不够时只弹回原位。内容里可以向上滚动的子 View 优先自己滚动。
 */
public class X3SwipeBackLayout extends FrameLayout {

    /**
     * swipeBackFraction is the child's offset from the top padding divided by the layout height;
     * swipeBackFactor is the threshold for a finished drag.
     */
    public interface OnSwipeBackListener {
        void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor);

        void onViewSwipeFinished(View mView, boolean isEnd);

        void onViewBack();
    }

    /**
     * Part of the height past which a released drag counts as a finished swipe.
     */
    private final float swipeBackFactor = 0.5f;
    private final ViewDragHelper mDragHelper;
    /**
     * Release speed in pixels per second above which a downward fling finishes the swipe whatever
     * the distance: 2000 dp/s, so 6000 at density 3.
     */
    private final float mFlingVelocity;
    /**
     * The only child the helper may capture: the first child added, whether by inflation or by
     * addView.
     */
    private View mDragView;
    private boolean isBackToEnd = true;
    /**
     * Set when a finished swipe is springing back, so onViewBack fires once it is home.
     */
    private boolean isReturningAfterSwipe;
    /**
     * Down position; each later move is judged against it, not against the previous event.
     */
    private float mDownX, mDownY;
    private OnSwipeBackListener mSwipeBackListener;

    public X3SwipeBackLayout(@NonNull Context context) {
        this(context, null);
    }

    public X3SwipeBackLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mFlingVelocity = 2000 * getResources().getDisplayMetrics().density;
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    public void setIsBackToEnd(boolean isBackToEnd) {
        this.isBackToEnd = isBackToEnd;
    }

    public void setSwipeBackListener(OnSwipeBackListener swipeBackListener) {
        this.mSwipeBackListener = swipeBackListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mDragView = getChildAt(0);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (mDragView == null) {
            mDragView = child;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // An upward drag, or a drag over content that can still scroll up, is left to the
                // content.
                float dy = ev.getY() - mDownY;
                // Hands the gesture back when it moves up or not at all, moves further sideways
                // than down, or starts over something that can still scroll up. Cancelling clears
                // the helper's partly tracked gesture.
                if (dy <= 0 || Math.abs(ev.getX() - mDownX) > dy || canChildScrollUp(this, mDownX, mDownY)) {
                    mDragHelper.cancel();
                    return false;
                }
                break;
            default:
                break;
        }
        // The helper returns true once it has started dragging the captured child.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Always consumes the event, so the helper receives the rest of the gesture once it is in
        // charge.
        return true;
    }

    /**
     * Whether a view under the point, at any depth, can still scroll up.
     */
    private boolean canChildScrollUp(ViewGroup group, float x, float y) {
        // Children are walked from last to first, the ones drawn on top, and only visible children
        // under the point are checked, recursing with coordinates converted into each child's
        // space.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            // Converts the point into the child's space: adds the group's scroll, then subtracts
            // the child's position and translation.
            float localX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float localY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (localX < 0 || localY < 0 || localX >= child.getWidth() || localY >= child.getHeight()) {
                continue;
            }
            if (child.canScrollVertically(-1)) {
                return true;
            }
            if (child instanceof ViewGroup && canChildScrollUp((ViewGroup) child, localX, localY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Advances the settle started in onViewReleased one frame at a time, until the helper
        // reports it done.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return child == mDragView;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps the child's top between the top padding and the layout height, so it cannot go
            // up but can slide fully out at the bottom.
            return Math.max(getPaddingTop(), Math.min(top, getHeight()));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeping the current left ignores any horizontal movement.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A non-zero vertical range lets the helper capture the child for vertical drags.
            return getHeight();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // The height is floored at 1 so a zero height before layout cannot divide by zero.
            // With no padding and a height of 1000, a top of 250 gives 0.25.
            float fraction = (float) (top - getPaddingTop()) / Math.max(1, getHeight());
            if (mSwipeBackListener != null) {
                mSwipeBackListener.onViewPositionChanged(changedView, fraction, swipeBackFactor);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            float fraction = (float) (releasedChild.getTop() - getPaddingTop()) / Math.max(1, getHeight());
            // A drag is finished past half the height or on a fast downward fling. With a height
            // of 1000, a top of 520 gives 0.52 and finishes even at rest.
            boolean finished = fraction >= swipeBackFactor || yvel > mFlingVelocity;
            if (finished && isBackToEnd) {
                // Slides out to the bottom. The callback with true comes later, once the helper is
                // idle there.
                mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), getHeight());
            } else {
                if (finished) {
                    // Marks this return so that onViewBack is reported when the child is home; an
                    // unfinished release snaps back without any callback.
                    isReturningAfterSwipe = true;
                    if (mSwipeBackListener != null) {
                        mSwipeBackListener.onViewSwipeFinished(releasedChild, false);
                    }
                }
                mDragHelper.settleCapturedViewAt(releasedChild.getLeft(), getPaddingTop());
            }
            // Starts redraws, so computeScroll runs the settle.
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE || mDragView == null) {
                return;
            }
            // Only the idle state is handled. At or past the height, the child has slid out. At
            // the top padding after a finished swipe, the return is reported once and the flag is
            // cleared.
            if (mDragView.getTop() >= getHeight()) {
                if (mSwipeBackListener != null) {
                    mSwipeBackListener.onViewSwipeFinished(mDragView, true);
                }
            } else if (mDragView.getTop() == getPaddingTop() && isReturningAfterSwipe) {
                isReturningAfterSwipe = false;
                if (mSwipeBackListener != null) {
                    mSwipeBackListener.onViewBack();
                }
            }
        }
    }
}
