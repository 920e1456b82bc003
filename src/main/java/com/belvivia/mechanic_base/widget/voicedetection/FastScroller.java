/*
 * Vertical scrubber whose handle travels a track of length trackH, the container height minus the
 * handle height. Progress is the handle's y divided by trackH. Touches on the handle or the edge
 * hit area go through onEdgeTouch, which uses touch slop to tell a tap from a vertical drag and
 * reports scrub start, position and end, or a click, to the Callbacks. Outside code pushes content
 * progress in through the setProgress variants. trackH is only computed after layout via
 * onSizeChanged, and until then those calls just store the clamped progress for later.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewOutlineProvider;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;

public class FastScroller extends FrameLayout {

    public interface Callbacks {
        void onScrubStart();
        void onScrubTo(float progress);
        void onScrubEnd();
        void onHandleClick();
    }

    private View handle;
    private View edgeHitArea;
    private int trackH;
    private Callbacks cb;
    /**
     * Also writable from outside through setDragging, which changes how the next UP is treated.
     */
    private boolean dragging = false;
    private boolean moved = false;
    private float progress = 0f; // 0~1
    private int touchSlop;

    public FastScroller(Context c) {
        this(c, null);
    }
    public FastScroller(Context c, @Nullable AttributeSet a) {
        this(c, a, 0);
    }
    public FastScroller(Context c, @Nullable AttributeSet a, int d) {
        super(c, a, d);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.x3_view_fast_scroller, this);
        setClickable(false);
        handle = findViewById(R.id.fs_handle);
        edgeHitArea = findViewById(R.id.fs_edge_hit);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        handle.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Clips the handle to a rounded rectangle with 12 dp corners.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), dp(12));
            }
        });
        handle.setClipToOutline(true);

        // 边缘触摸区域和把手都使用相同的触摸处理逻辑
        edgeHitArea.setOnTouchListener((v, e) -> onEdgeTouch(e));
        handle.setOnTouchListener((v, e) -> onEdgeTouch(e));
        setAlpha(0f);
        setVisibility(View.INVISIBLE);
    }

    public void setCallbacks(Callbacks c) { this.cb = c; }

    private float downY, downX, handleDownY;

    private boolean onEdgeTouch(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates stay fixed while the handle itself moves, unlike
                // coordinates local to the touched view.
                downY = e.getRawY();
                downX = e.getRawX();
                handleDownY = handle.getY();
                moved = false;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getRawY() - downY;
                float dx = Math.abs(e.getRawX() - downX);
                float h  = Math.abs(dy);
                // A drag starts only when vertical travel exceeds the slop and the horizontal
                // travel, e.g. slop 24, dy 30 and dx 10 starts one, while dx 40 does not.
                if (!dragging && h > touchSlop && h > dx) {
                    dragging = true;
                    if (cb != null) cb.onScrubStart();
                    // 小动效
                    handle.animate().scaleX(1.08f).scaleY(1.08f).setDuration(100).start();
                }
                if (dragging) {
                    moved = true;
                    // Example: trackH 1000 and a result of 250 give progress 0.25; clamping keeps
                    // the handle on the track.
                    float ny = clamp(handleDownY + dy, 0, trackH);
                    // Cancels any running handle animation, including a y animation from
                    // setProgressAnimated, so it cannot pull the handle away from the finger.
                    handle.animate().cancel();
                    handle.setY(ny);
                    progress = trackH <= 0 ? 0f : ny / trackH;
                    if (cb != null) cb.onScrubTo(progress);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    dragging = false;
                    if (cb != null) cb.onScrubEnd();
                    handle.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                } else {
                    // 纯点击：未拖动时回调点击
                    if (!moved && cb != null) cb.onHandleClick();
                }
                return true;
            }
        }
        return false;
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the measurement until after layout, so handle.getHeight() is current when
        // trackH is computed and the stored progress is reapplied.
        post(() -> {
            trackH = Math.max(0, getHeight() - handle.getHeight());
            setProgressImmediate(progress);
        });
    }

    /** 内容滚动时同步把手位置 */
    public void setProgressFromContentScroll(float p) {
        progress = clamp(p, 0f, 1f);
        // Before layout the value is only stored; onSizeChanged applies it later.
        if (trackH <= 0) return;
        handle.animate().cancel();
        handle.setY(progress * trackH);
    }

    /** 外部设置进度（带时长） */
    public void setProgressAnimated(float p, long durMs) {
        progress = clamp(p, 0f, 1f);
        if (trackH <= 0) return;
        handle.animate().cancel();
        handle.animate().y(progress * trackH)
                .setDuration(durMs)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /**
     * Defaults to an 80 ms glide.
     */
    public void setProgress(float p) { setProgressAnimated(p, 80); }

    /** 立即落位 */
    public void setProgressImmediate(float p) {
        progress = clamp(p, 0f, 1f);
        if (trackH <= 0) return;
        handle.animate().cancel();
        handle.setY(progress * trackH);
    }

    public void setDragging(boolean d) { this.dragging = d; }

    public void fadeIn() {
        if (getVisibility() != VISIBLE) setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(180).start();
    }
    public void fadeOut() {
        // INVISIBLE, not GONE, keeps the scroller's layout space and trackH unchanged while
        // hidden.
        animate().alpha(0f).setDuration(180).withEndAction(() -> setVisibility(INVISIBLE)).start();
    }

    private static float clamp(float v, float min, float max) { return Math.max(min, Math.min(max, v)); }
    /**
     * Converts dp to pixels using the display metrics.
     */
    private float dp(int v) { return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics()); }
}
