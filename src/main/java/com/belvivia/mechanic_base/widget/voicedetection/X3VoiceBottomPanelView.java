/*
 * Hosts one child as a bottom panel that the user can drag downward and that either springs back
 * or asks its host to close it. onLayout pins the panel to the bottom and derives expandedTop and
 * dragRange, which the ViewDragHelper callback uses to clamp movement and to turn the panel's
 * position into a 0 to 1 offset. Touch events pass through onInterceptTouchEvent, which decides
 * per gesture whether the panel or a scrollable descendant under the finger gets the drag, and
 * then onTouchEvent feeds the helper. The callback reports drag start, progress, a
 * once-per-gesture threshold and dismissal to a PanelCallback, while computeScroll advances settle
 * animations.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.utils.X3LogUtils;

/**
 * 功能：提供可滑动关闭的底部区域容器控件，仅承载单个子 View 并在面板区域内处理拖拽逻辑。
 * <p>
 * 设计思路：
 * 1. 使用 {@link ViewDragHelper} 驱动子 View 的垂直位移，支持收起与回弹动画。
 * 2. 提供对外回调，便于宿主在拖拽、达到阈值或请求关闭时同步状态。
 * 3. 对外暴露阈值配置，便于不同场景复用控件并定制触发标准。
 */
public class X3VoiceBottomPanelView extends FrameLayout {

    private static final String TAG = "X3VoiceBottomPanelView";
    private static final boolean ENABLE_LOG = false;
    /**
     * Fraction of dragRange the panel must travel before the threshold callback fires and before a
     * release counts as a dismiss.
     */
    private static final float DEFAULT_DISMISS_THRESHOLD = 0.25f;
    /**
     * Share of the panel height that becomes the drag range when swipe dismissal is off.
     */
    private static final float DEFAULT_MAX_DRAG_RATIO = 0.2f;

    private final ViewDragHelper dragHelper;
    private View panelView;
    private int dragHandleHeight;
    /**
     * Top of the panel when fully shown, recomputed on each layout; it is the smallest top the
     * drag clamp allows.
     */
    private int expandedTop;
    /**
     * Pixels the panel may travel down from expandedTop; also the divisor that turns position into
     * offset.
     */
    private int dragRange;
    private boolean isInDragRegion = false;
    /**
     * Y of the last ACTION_DOWN and set only then, so a MOVE delta measured against it is the
     * total travel of the gesture.
     */
    private float lastTouchY;
    private boolean isScrollableChildTouched = false;
    private View touchedScrollableChild = null;

    private boolean allowSwipeDismiss = true;
    private boolean dragEnabled = true;
    private PanelCallback panelCallback;
    private boolean thresholdTriggered = false; // 防止重复回调
    private float dismissThreshold = DEFAULT_DISMISS_THRESHOLD;
    private float maxDragRatio = DEFAULT_MAX_DRAG_RATIO;
    private View dragHandleView;

    public X3VoiceBottomPanelView(@NonNull Context context) {
        this(context, null);
    }

    public X3VoiceBottomPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instance field initializers, dragCallback among them, run right after super() returns, so
     * the callback passed to ViewDragHelper.create is already assigned.
     */
    public X3VoiceBottomPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        X3LogUtils.e(TAG, "🎯 构造函数: X3VoiceBottomPanelView 初始化");
        dragHelper = ViewDragHelper.create(this, dragCallback);
        dragHandleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64f, context.getResources().getDisplayMetrics());
        setClipToPadding(false);
        setClipChildren(false);
        X3LogUtils.e(TAG, "✅ 构造函数完成: dragHandleHeight=" + dragHandleHeight + "px");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        X3LogUtils.e(TAG, "🎯 onFinishInflate: 子 View 数量=" + getChildCount());
        // panelView is assigned only here, and onFinishInflate runs after XML inflation, so a view
        // built in code keeps panelView null and the null checks elsewhere fall back to
        // FrameLayout handling.
        if (getChildCount() != 1) {
            throw new IllegalStateException("X3VoiceBottomPanelView 只允许拥有一个子 View 作为内容区域");
        }
        panelView = getChildAt(0);
        X3LogUtils.e(TAG, "✅ onFinishInflate: panelView=" + panelView.getClass().getSimpleName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (panelView != null) {
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 拖拽过程中不要重置子View的位置
        final boolean isDragging = dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE;
        // Captured before super.onLayout, which places children by FrameLayout rules and would
        // move a panel that is mid-drag or settling.
        final int savedTop = panelView != null ? panelView.getTop() : 0;

        super.onLayout(changed, left, top, right, bottom);
        if (panelView == null) {
            return;
        }

        int parentHeight = bottom - top;
        int panelHeight = panelView.getMeasuredHeight();
        // Example: a 1000 px container with a 600 px panel gives expandedTop 400; a panel taller
        // than the container is clamped to top 0.
        expandedTop = Math.max(parentHeight - panelHeight, 0);

        if (allowSwipeDismiss) {
            // 允许滑动关闭时，拖拽范围为整个高度
            dragRange = panelHeight;
        } else {
            // Example: a 600 px panel with ratio 0.2 gives 120 px, which beats the 72 px that 24
            // dp makes on a 3x screen, so the panel can only reach top 520.
            int maxOffset = Math.max((int) (panelHeight * maxDragRatio), dpToPx(24));
            // 不允许关闭时，拖拽范围按比例计算，且至少为 24dp
            dragRange = maxOffset;
        }

        // Keeping savedTop while the helper is not idle lets a relayout during a drag or settle
        // leave the panel where the gesture put it.
        int layoutTop = isDragging ? savedTop : expandedTop;
        int panelLeft = getPaddingLeft();
        int panelRight = panelLeft + panelView.getMeasuredWidth();
        // Horizontal placement ignores gravity and uses only the left padding; the height is the
        // measured height.
        panelView.layout(panelLeft, layoutTop, panelRight, layoutTop + panelHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled || panelView == null) {
            return super.onInterceptTouchEvent(ev);
        }

        final int action = ev.getActionMasked();
        final float y = ev.getY();

        // Each gesture starts fresh: the region, the scrollable target and the threshold flag are
        // all recomputed on down.
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = y;
            isInDragRegion = isTouchWithinDragRegion(ev);
            // 每次ACTION_DOWN时重置标志，允许重新开始拖拽
            thresholdTriggered = false;

            // 1. 检查触摸点下方是否有可滚动的View
            touchedScrollableChild = findScrollableChildUnder(ev.getX(), ev.getY());
            isScrollableChildTouched = touchedScrollableChild != null;

            // 2. 忽略ViewDragHelper的结果，但调用它以重置其状态
            dragHelper.shouldInterceptTouchEvent(ev);

        }

        // Outside the panel the helper is cancelled on down so it keeps no pointer state, and
        // events get normal FrameLayout interception.
        if (!isInDragRegion) {
            if (action == MotionEvent.ACTION_DOWN) {
                dragHelper.cancel();
            }
            return super.onInterceptTouchEvent(ev);
        }

        // 处理可滚动View的拖拽冲突
        if (isScrollableChildTouched && touchedScrollableChild != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Since lastTouchY is the down position, dy is net travel: a finger that moved
                // down and then back above its start counts as an upward pull.
                float dy = y - lastTouchY;
                // 下拉 (dy > 0)
                boolean isDraggingDown = dy > 0;
                boolean canChildScrollUp = canViewScrollUp(touchedScrollableChild);

                // 条件：下拉 && 子View不能再向上滚动 (即已滚动到顶部)
                if (isDraggingDown && !canChildScrollUp) {
                    // 允许我们的容器接管拖拽以关闭窗口
                    // 如果ViewDragHelper也决定拦截，则我们也拦截
                    return dragHelper.shouldInterceptTouchEvent(ev);
                }

                // 条件：上拉 OR 下拉时子View未到顶部
                // 必须让子View滚动，所以我们不拦截
                return false;
            }

            // Other actions over a scrollable child, such as UP or CANCEL, match neither branch
            // and reach the helper at the end.
            if (action == MotionEvent.ACTION_DOWN) {
                // 按下时不立即拦截，让子View先收到事件以准备其内部滚动
                return false;
            }
        }

        // 如果没有触摸到可滚动的View，则使用默认拦截逻辑
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * 1. 根据触摸坐标在整个 panelView 树中查找触摸点下的第一个可滚动的 View。
     *
     * @param x 相对于容器的 x 坐标
     * @param y 相对于容器的 y 坐标
     * @return 可滚动的 View (如 ScrollView, RecyclerView)，如果没有则返回 null。
     */
    private View findScrollableChildUnder(float x, float y) {
        if (panelView == null) {
            return null;
        }
        // Coordinates are truncated to int; the search starts at the panel, so points outside it
        // never match.
        return findScrollableViewAt(panelView, (int) x, (int) y);
    }

    /**
     * 2. 递归查找指定视图层级下可滚动的 View。
     *
     * @param view 当前正在检查的 View
     * @param x    相对于容器的 x 坐标
     * @param y    相对于容器的 y 坐标
     * @return 找到的第一个可滚动的 View，否则为 null。
     */
    private View findScrollableViewAt(View view, int x, int y) {
        if (!isViewContainsPoint(view, x, y)) {
            return null;
        }

        // The view itself is tested before its children, so a scrollable container wins over any
        // scrollable nested inside it.
        if (view instanceof ScrollView || view instanceof NestedScrollView || view instanceof RecyclerView) {
            return view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            // Children are walked from the highest index down, the ones drawn last and so on top,
            // so the scroller visible under the finger is found first.
            for (int i = parent.getChildCount() - 1; i >= 0; i--) {
                View child = parent.getChildAt(i);
                // 从最上层的子View开始查找
                View result = findScrollableViewAt(child, x, y);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * 3. 检查指定坐标点是否在某个 View 的可视区域内。
     */
    private boolean isViewContainsPoint(View view, int x, int y) {
        // A view that is not VISIBLE fails here, and through the early return in
        // findScrollableViewAt its whole subtree is skipped.
        if (view.getVisibility() != VISIBLE) {
            return false;
        }

        // 1. 获取子 View 在屏幕上的绝对位置
        int[] location = new int[2];
        // Both positions are on screen, so their difference is the view's offset inside this
        // container, the same space as the event's x and y.
        view.getLocationOnScreen(location);
        // 2. 获取当前容器 (this) 在屏幕上的绝对位置
        int[] parentLocation = new int[2];
        this.getLocationOnScreen(parentLocation);

        // 3. 将子 View 的绝对坐标转换为相对坐标
        //    （子View位置 - 容器位置 = 子View在容器内的位置）
        int viewX = location[0] - parentLocation[0];
        int viewY = location[1] - parentLocation[1];

        // 4. 使用相对坐标计算边界
        int rectLeft = viewX;
        int rectTop = viewY;
        // All four edges are inclusive, so a point on the right or bottom border still counts as
        // inside.
        int rectRight = rectLeft + view.getWidth();
        int rectBottom = rectTop + view.getHeight();

        // 5. 判断传入的坐标 (x, y) 是否在矩形内 (x, y 相对于容器)
        return x >= rectLeft && x <= rectRight && y >= rectTop && y <= rectBottom;
    }

    /**
     * 4. 检查一个 View 的内容是否可以继续向上滚动。
     */
    private boolean canViewScrollUp(View view) {
        if (view == null) {
            return false;
        }
        // -1 表示检查向上方向 (对应下拉手势)
        return view.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled || panelView == null) {
            return super.onTouchEvent(event);
        }

        // 确保拖拽状态正确初始化
        if (!isInDragRegion && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The region is re-evaluated only on a down that arrives while the flag is false;
            // later events of the gesture reuse it.
            isInDragRegion = isTouchWithinDragRegion(event);
        }

        if (!isInDragRegion) {
            return false;
        }

        // 让 ViewDragHelper 处理触摸事件
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this view, which the helper needs
        // in order to track the pointer.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling moves the panel one frame toward its target and returns true while more
        // frames are needed, so each frame schedules the next.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            if (!dragEnabled) {
                return false;
            }
            // Only the panel is draggable, and only when the down landed in its region;
            // onDragStart fires on each successful capture.
            boolean capture = child == panelView && isInDragRegion;
            if (capture && panelCallback != null) {
                panelCallback.onDragStart();
            }
            return capture;
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A non-zero range lets the helper count vertical motion as a drag when checking touch
            // slop.
            return dragRange;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            int minTop = expandedTop;
            // 限制在展开位置与最大下拉位置之间
            int maxTop = expandedTop + dragRange;
            // Example: expandedTop 400 and dragRange 600 keep top within 400 to 1000; a finger
            // pushing upward stops the panel at 400.
            return Math.min(Math.max(top, minTop), maxTop);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            // The clamp keeps top at or above expandedTop, so offset starts at 0; top 550 with
            // range 600 gives 0.25.
            float offset = dragRange == 0 ? 0f : (float) (top - expandedTop) / dragRange;
            X3LogUtils.e(TAG, "onViewPositionChanged: top=" + top + ", offset=" + offset + ", thresholdTriggered=" + thresholdTriggered);
            if (panelCallback != null) {
                panelCallback.onDragProgress(Math.max(0f, Math.min(1f, offset)));
            }
            // Fires once per gesture: the flag stays true until a spring-back release or the next
            // down, and with threshold 0 the first position change already qualifies.
            if (!thresholdTriggered && offset >= dismissThreshold) {
                thresholdTriggered = true;
                X3LogUtils.e(TAG, "🎯 onViewPositionChanged: 达到阈值！offset=" + offset + " >= dismissThreshold=" + dismissThreshold);
                if (panelCallback != null) {
                    panelCallback.onDragThresholdReached();
                }
            }

        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            int currentTop = releasedChild.getTop();
            float offset = dragRange == 0 ? 0f : (float) (currentTop - expandedTop) / dragRange;
            // ViewDragHelper reports velocity in pixels per second, so any downward release faster
            // than 1000 px/s counts, however short the travel.
            boolean isFlingDown = yvel > 1000; // 判断是否是快速向下拖动
            // Example: range 600 and release at top 520 from 400 give offset 0.2, below 0.25, so
            // it dismisses only as a fling; with allowSwipeDismiss false nothing dismisses.
            boolean shouldDismiss = allowSwipeDismiss && (offset >= dismissThreshold || isFlingDown);
            X3LogUtils.e(TAG, "🎯 onViewReleased: currentTop=" + currentTop + ", offset=" + offset + ", yvel=" + yvel
                    + ", isFlingDown=" + isFlingDown
                    + ", allowSwipeDismiss=" + allowSwipeDismiss + ", dismissThreshold=" + dismissThreshold + " -> shouldDismiss=" + shouldDismiss);
            // On dismissal the panel stays where it was released and the drag flags are kept until
            // the next down; with no callback set, the panel springs back instead.
            if (shouldDismiss && panelCallback != null) {
                panelCallback.onDismissRequested();
                return;
            }

            // settleCapturedViewAt starts the animation that computeScroll drives frame by frame.
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), expandedTop);
            ViewCompat.postInvalidateOnAnimation(X3VoiceBottomPanelView.this);
            X3LogUtils.e(TAG, "✅ onViewReleased: 未达到关闭条件，自动回弹到展开状态");

            // 重置拖拽状态，允许下一次拖拽
            isInDragRegion = false;
            thresholdTriggered = false;
        }
    };

    /**
     * The region spans the panel's full height from its current top, edges inclusive, so it
     * follows the panel while dragged; x is not checked.
     */
    private boolean isTouchWithinDragRegion(MotionEvent ev) {
        if (panelView == null) {
            return false;
        }
        float y = ev.getY();
        int panelTop = panelView.getTop();
        // 先检查 y 不小于 panelTop（防止点下方被拦截）
        if (y < panelTop) return false;

        // 使用panelView的完整高度作为拖拽区域，而不是dragHandleHeight
        int touchHeight = panelView.getMeasuredHeight();
        boolean result = y - panelTop <= touchHeight;

        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            X3LogUtils.e(TAG, "👇 TouchRegionCheck: y=" + y + ", panelTop=" + panelTop
                + ", diff=" + (y - panelTop) + ", touchHeight=" + touchHeight + " -> result=" + result);
        }

        return result;
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // ====================== 对外 API ======================

    public void setPanelCallback(@Nullable PanelCallback callback) {
        this.panelCallback = callback;
        X3LogUtils.e(TAG, "✅ setPanelCallback: " + (callback != null ? "已设置" : "null"));
    }

    public void setAllowSwipeDismiss(boolean allow) {
        // dragRange depends on this flag and is recomputed only in onLayout, so a change triggers
        // relayout and an unchanged value skips it.
        if (allowSwipeDismiss != allow) {
            allowSwipeDismiss = allow;
            X3LogUtils.e(TAG, "✅ setAllowSwipeDismiss: " + allow);
            requestLayout();
        }
    }

    public void setDragEnabled(boolean enabled) {
        // Checked on every touch event and capture attempt, so turning it off mid-gesture stops
        // feeding events to the helper.
        dragEnabled = enabled;
        X3LogUtils.e(TAG, "✅ setDragEnabled: " + enabled);
    }

    public void setDismissThreshold(float threshold) {
        // 范围限制在 [0.0, 1.0]，0 表示随时可以拖动关闭
        dismissThreshold = Math.min(1f, Math.max(0f, threshold));
        X3LogUtils.e(TAG, "✅ setDismissThreshold: " + dismissThreshold);
    }

    public void setMaxDragRatio(float ratio) {
        // 范围限制在 [0.05, 1.0]
        maxDragRatio = Math.min(1f, Math.max(0.05f, ratio));
        requestLayout(); // 自动应用，无需手动
        X3LogUtils.e(TAG, "✅ setMaxDragRatio: " + maxDragRatio + " (requestLayout)");
    }

    public void setDragHandleView(@Nullable View handleView) {
        dragHandleView = handleView;
        X3LogUtils.e(TAG, "✅ setDragHandleView: " + (handleView != null ? handleView.getClass().getSimpleName() : "null"));
    }

    /**
     * 强制将面板复位到展开位置
     */
    public void forceSnapToExpanded() {
        if (panelView == null) {
            return;
        }

        // 重置拖拽相关状态
        isInDragRegion = false;

        // 优先使用平滑动画，而不是瞬间拉回
        if (dragHelper.smoothSlideViewTo(panelView, panelView.getLeft(), expandedTop)) {
            // smoothSlideViewTo returned true, so a settle is pending and computeScroll drives it.
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // 如果平滑动画无效，则使用直接移动
            int deltaY = expandedTop - panelView.getTop();
            // Otherwise the panel is shifted by the gap between expandedTop and its top; top 520
            // with expandedTop 400 gives -120.
            panelView.offsetTopAndBottom(deltaY);
            invalidate();
        }
    }

    /**
     * Calls arrive in order: onDragStart on capture, onDragProgress with a 0 to 1 value on each
     * move, onDragThresholdReached once per gesture, then onDismissRequested on a qualifying
     * release.
     */
    public interface PanelCallback {
        void onDragStart();

        void onDragProgress(float progress);

        void onDragThresholdReached();

        void onDismissRequested();
    }
}
