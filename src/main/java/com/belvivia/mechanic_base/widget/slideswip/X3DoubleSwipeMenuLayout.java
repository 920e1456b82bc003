/*
 * A row that scrolls its own content horizontally to reveal menus parked past each edge: the left
 * menu sits at negative x and the right beyond the width, so a negative scrollX shows the left
 * menu and a positive one the right. Horizontal drags past the touch slop are intercepted and
 * scroll the row directly, and crossing half the width is reported. On release a target is chosen:
 * full width, the menu's width, or closed. An OverScroller animates there through computeScroll,
 * and pendingFullyExpand makes the fully-expanded callback fire once when a full-width scroll
 * ends. While a menu is dragged past its own width, onScrollChanged re-measures it to fill the
 * revealed part.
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
 * des: 双侧滑动菜单布局。左右菜单由 setLeftMenuViewId / setRightMenuViewId 指定，其余子 View 是内容。
 * 向右滑露出左菜单，向左滑露出右菜单（左菜单需 setBothSidesEnabled(true)）。
 * 滑动超过一半宽度即越过自动展开阈值：松手后整行展开并回调 OnFullyExpandedListener；
 * 否则超过菜单一半宽度停在菜单处，再少则收起。
 */
public class X3DoubleSwipeMenuLayout extends ViewGroup {

    /**
     * Part of the width a swipe must cover to expand the row fully.
     */
    private static final float AUTO_EXPAND_RATIO = 0.5f;

    public interface OnAutoExpandThresholdListener {
        /**
         * @param threshold      the threshold in px
         * @param currentScrollX the scroll when it was crossed: negative for the left menu, positive
         *                       for the right one
         */
        void onThresholdEnter(X3DoubleSwipeMenuLayout layout, int threshold, int currentScrollX);

        void onThresholdExit(X3DoubleSwipeMenuLayout layout, int threshold, int currentScrollX);
    }

    public interface OnFullyExpandedListener {
        void onLeftFullyExpanded(X3DoubleSwipeMenuLayout layout);

        void onRightFullyExpanded(X3DoubleSwipeMenuLayout layout);
    }

    /**
     * Drives the 250 ms settle animations; computeScroll applies its position each frame.
     */
    private final OverScroller mScroller;
    private final int mTouchSlop;
    /**
     * Matched against child ids in findViews; a child matching neither becomes the content if no
     * content has been found yet.
     */
    private int leftMenuViewId, rightMenuViewId;
    /**
     * Off by default, so the left menu is ignored until this is enabled.
     */
    private boolean bothSidesEnabled;
    private View mContentView, mLeftMenu, mRightMenu;
    /**
     * The menus' own widths, before any stretching.
     */
    private int mLeftNaturalWidth, mRightNaturalWidth;
    private float mDownX, mDownY, mLastX;
    /**
     * Side of the threshold last reported, so enter and exit fire only when it changes.
     */
    private boolean isOverThreshold;
    /**
     * -1 left, 1 right: the side whose full expansion is reported when the running scroll ends.
     */
    private int pendingFullyExpand;
    private OnAutoExpandThresholdListener onAutoExpandThresholdListener;
    private OnFullyExpandedListener onFullyExpandedListener;

    public X3DoubleSwipeMenuLayout(Context context) {
        this(context, null);
    }

    public X3DoubleSwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3DoubleSwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLeftMenuViewId(int leftMenuViewId) {
        this.leftMenuViewId = leftMenuViewId;
        requestLayout();
    }

    public void setRightMenuViewId(int rightMenuViewId) {
        this.rightMenuViewId = rightMenuViewId;
        requestLayout();
    }

    public void setBothSidesEnabled(boolean bothSidesEnabled) {
        this.bothSidesEnabled = bothSidesEnabled;
    }

    public void setOnAutoExpandThresholdListener(OnAutoExpandThresholdListener listener) {
        this.onAutoExpandThresholdListener = listener;
    }

    public void setOnFullyExpandedListener(OnFullyExpandedListener listener) {
        this.onFullyExpandedListener = listener;
    }

    /**
     * Scrolls the row back to its content.
     */
    public void smoothClose() {
        // Clears the pending side so that closing never reports a full expansion.
        pendingFullyExpand = 0;
        isOverThreshold = false;
        smoothScrollTo(0);
    }

    private void findViews() {
        mLeftMenu = null;
        mRightMenu = null;
        mContentView = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int id = child.getId();
            if (id != View.NO_ID && id == leftMenuViewId) {
                mLeftMenu = child;
            } else if (id != View.NO_ID && id == rightMenuViewId) {
                mRightMenu = child;
            } else if (mContentView == null) {
                mContentView = child;
            }
        }
    }

    private boolean leftEnabled() {
        return bothSidesEnabled && mLeftMenu != null && mLeftMenu.getVisibility() != GONE;
    }

    private boolean rightEnabled() {
        return mRightMenu != null && mRightMenu.getVisibility() != GONE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are matched again on every measure, so new ids and added children take effect
        // on the next layout pass, which the id setters request.
        findViews();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (mContentView != null) {
            measureChildWithMargins(mContentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            height = mContentView.getMeasuredHeight();
            // Without an exact width spec the row takes the content's measured width.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = mContentView.getMeasuredWidth();
            }
        }
        // The first pass measures the menus at their own width to record their natural widths.
        measureMenu(mLeftMenu, height, 0);
        measureMenu(mRightMenu, height, 0);
        mLeftNaturalWidth = menuWidth(mLeftMenu);
        mRightNaturalWidth = menuWidth(mRightMenu);
        // When the row is already scrolled past a menu's natural width, that menu is re-measured
        // to the revealed width so a relayout keeps it stretched; for example, with natural 120
        // and scrollX -300 the left menu is measured 300 wide.
        if (-getScrollX() > mLeftNaturalWidth) {
            measureMenu(mLeftMenu, height, -getScrollX());
        }
        if (getScrollX() > mRightNaturalWidth) {
            measureMenu(mRightMenu, height, getScrollX());
        }
        // Height is the content's height plus vertical padding; the menus are forced to the
        // content's height.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Measures a menu at the content's height, and at least at the given width, so that a menu
     * stretches to fill the row while it is swiped past its own width.
     */
    private void measureMenu(View menu, int height, int minWidth) {
        if (menu == null || menu.getVisibility() == GONE) {
            return;
        }
        LayoutParams lp = menu.getLayoutParams();
        int widthSpec;
        // A stretch width wins, then a fixed XML width; otherwise the menu sizes itself with no
        // limit.
        if (minWidth > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY);
        } else if (lp.width > 0) {
            widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
        } else {
            widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        menu.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int width = getWidth();
        if (mContentView != null) {
            // Content fills the row from x 0; scrolling, not moving children, reveals the menus.
            mContentView.layout(0, top, width, top + mContentView.getMeasuredHeight());
        }
        layoutMenus();
    }

    /**
     * The left menu ends where the content starts, the right menu starts where it ends.
     */
    private void layoutMenus() {
        int top = getPaddingTop();
        int width = getWidth();
        if (mLeftMenu != null && mLeftMenu.getVisibility() != GONE) {
            // The left menu spans from minus its width to 0, so it shows only while scrollX is
            // negative.
            mLeftMenu.layout(-mLeftMenu.getMeasuredWidth(), top, 0, top + mLeftMenu.getMeasuredHeight());
        }
        if (mRightMenu != null && mRightMenu.getVisibility() != GONE) {
            mRightMenu.layout(width, top, width + mRightMenu.getMeasuredWidth(), top + mRightMenu.getMeasuredHeight());
        }
    }

    private int menuWidth(View menu) {
        return menu == null || menu.getVisibility() == GONE ? 0 : menu.getMeasuredWidth();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int height = mContentView == null ? 0 : mContentView.getMeasuredHeight();
        // Past its own width the revealed menu is stretched over the revealed part.
        if (mLeftMenu != null && mLeftMenu.getVisibility() != GONE) {
            // Follows the scroll: at scrollX -200 with natural width 120 the menu stretches to
            // 200, and back at -80 it returns to 120. Measuring and layout run again only when the
            // width actually changes.
            int target = Math.max(-l, mLeftNaturalWidth);
            if (target != mLeftMenu.getMeasuredWidth()) {
                measureMenu(mLeftMenu, height, target);
                layoutMenus();
            }
        }
        if (mRightMenu != null && mRightMenu.getVisibility() != GONE) {
            int target = Math.max(l, mRightNaturalWidth);
            if (target != mRightMenu.getMeasuredWidth()) {
                measureMenu(mRightMenu, height, target);
                layoutMenus();
            }
        }
    }

    private int threshold() {
        // Half the row's width; for example, a 1080 px row gives 540.
        return (int) (getWidth() * AUTO_EXPAND_RATIO);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no usable menu the row behaves as a plain ViewGroup.
        if (!leftEnabled() && !rightEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                if (!mScroller.isFinished()) {
                    // A new touch stops a running settle and drops its pending report, so an
                    // interrupted scroll fires no full-expansion callback.
                    mScroller.abortAnimation();
                    pendingFullyExpand = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Takes the gesture once horizontal travel passes the slop and exceeds vertical
                // travel, then asks parents not to intercept, so an enclosing list does not scroll
                // vertically mid-swipe.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // mLastX restarts at the intercept point so the slop distance is not applied
                    // as a jump.
                    mLastX = ev.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap on the content while a menu is open only closes it.
                if (getScrollX() != 0 && Math.abs(ev.getX() - mDownX) <= mTouchSlop && isOnContent(ev.getX())) {
                    smoothClose();
                    // Returning true here sends the child a cancel instead of the up, so the tap
                    // does not click it.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isOnContent(float x) {
        int scrollX = getScrollX();
        // x is in view coordinates; adding scrollX converts it to the content's coordinates, where
        // the content spans 0..width.
        return x + scrollX >= 0 && x + scrollX <= getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!leftEnabled() && !rightEnabled()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down, so the row claims the gesture itself in
                // order to receive later moves.
                mDownX = mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left (x decreasing) raises scrollX, which reveals the right
                // menu.
                int scrollX = (int) (getScrollX() + mLastX - ev.getX());
                // Clamped to one row width either way, and to 0 on a side with no usable menu.
                int min = leftEnabled() ? -getWidth() : 0;
                int max = rightEnabled() ? getWidth() : 0;
                scrollTo(Math.max(min, Math.min(max, scrollX)), 0);
                mLastX = ev.getX();
                checkThreshold();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands interception back to parents for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                release();
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void checkThreshold() {
        int scrollX = getScrollX();
        // The absolute value makes either side count.
        boolean over = Math.abs(scrollX) >= threshold();
        if (over != isOverThreshold) {
            isOverThreshold = over;
            if (onAutoExpandThresholdListener != null) {
                if (over) {
                    onAutoExpandThresholdListener.onThresholdEnter(this, threshold(), scrollX);
                } else {
                    onAutoExpandThresholdListener.onThresholdExit(this, threshold(), scrollX);
                }
            }
        }
    }

    private void release() {
        int scrollX = getScrollX();
        int width = getWidth();
        // Reset without an exit callback.
        isOverThreshold = false;
        // Past half the width on an enabled side: scroll to the full width and mark that side for
        // onFullyExpanded.
        if (scrollX >= threshold() && rightEnabled()) {
            pendingFullyExpand = 1;
            smoothScrollTo(width);
        } else if (scrollX <= -threshold() && leftEnabled()) {
            pendingFullyExpand = -1;
            smoothScrollTo(-width);
        } else if (scrollX > 0) {
            int menu = mRightNaturalWidth;
            smoothScrollTo(scrollX > menu / 2 ? menu : 0);
        } else if (scrollX < 0) {
            int menu = mLeftNaturalWidth;
            smoothScrollTo(-scrollX > menu / 2 ? -menu : 0);
        }
    }

    private void smoothScrollTo(int x) {
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        invalidate();
        // Already at the target, so the report is made now instead of after the 250 ms run; this
        // clears the pending side, so the scroller's own finish reports nothing.
        if (getScrollX() == x) {
            notifyFullyExpanded();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame scrolls, which runs onScrollChanged and stretches the menus to match.
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
            // The frame that ends the scroll delivers any pending report.
            if (mScroller.isFinished()) {
                notifyFullyExpanded();
            }
        }
    }

    private void notifyFullyExpanded() {
        int side = pendingFullyExpand;
        // Cleared before calling out, so each full expansion is reported only once.
        pendingFullyExpand = 0;
        if (side == 0 || onFullyExpandedListener == null) {
            return;
        }
        if (side < 0) {
            onFullyExpandedListener.onLeftFullyExpanded(this);
        } else {
            onFullyExpandedListener.onRightFullyExpanded(this);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children with no params default to full width and content height.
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
