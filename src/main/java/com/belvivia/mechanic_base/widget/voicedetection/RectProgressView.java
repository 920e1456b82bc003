/*
 * Draws a rounded-rectangle outline as a track and, on top of it, a stroke covering a fraction of
 * the outline's length, starting near a chosen corner and wrapping past the path's end. A size
 * change rebuilds the outline path and its PathMeasure. Each draw picks the start distance by
 * sampling the path and cuts out a segment of progress × perimeter. A ValueAnimator drives
 * progress from 0 to 1 over durationMs, repeating if loop is set. Window visibility, focus and
 * aggregated visibility pause the animator, or resume one that was already started, and a
 * non-looping run notifies the completion listener once per run.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;

/**
 * 矩形描边进度视图（支持圆角、自选起点）
 */
public class RectProgressView extends View {

    /**
     * Corner near which the progress stroke begins; the XML value 1, 2 or 3 selects TOP_RIGHT,
     * BOTTOM_RIGHT or BOTTOM_LEFT, and any other value selects TOP_LEFT.
     */
    public enum StartPosition {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_RIGHT,
        BOTTOM_LEFT
    }

    private static final int DEFAULT_BG_COLOR = 0xFFBDBDBD;
    private static final int DEFAULT_PROGRESS_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_DURATION = 3000;
    private static final float DEFAULT_STROKE_DP = 6f;
    private static final float DEFAULT_CORNER_DP = 24f;

    private Paint bgPaint;
    private Paint progressPaint;

    private float strokeWidth;
    private float cornerRadius; // px
    private int bgColor;
    private int progressColor;
    private long durationMs;
    private boolean loop;

    /**
     * Fraction of the perimeter that is drawn; the setters clamp it through clamp01, and the
     * animator only produces values in 0..1.
     */
    private float progress = 0f; // 0..1

    private ValueAnimator animator;
    private long savedPlayTimeMs = 0L;

    /**
     * Outline rectangle, inset by the padding plus half the stroke so the whole stroke stays
     * inside the padded area.
     */
    private final RectF drawRect = new RectF();


    /**
     * roundPath holds the full outline for the current size; drawPath is reused each frame to hold
     * the visible progress segment.
     */
    private final Path roundPath = new Path();
    private final Path drawPath = new Path();
    /**
     * Stays null until the first buildPath call with a positive area, and onDraw draws nothing
     * while it is null.
     */
    private PathMeasure pathMeasure;
    private float pathLength;

    private StartPosition startPosition = StartPosition.TOP_LEFT;

    /**
     * Keeps onAnimationComplete from firing twice in one run; it is cleared whenever a run starts,
     * stops or restarts.
     */
    private boolean hasNotifiedComplete = false;
    @Nullable
    private OnAnimationCompleteListener onAnimationCompleteListener;
    public interface OnAnimationCompleteListener {
        void onAnimationComplete();
    }

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
        initPaints();
    }

    /**
     * Defaults are a 6dp stroke, 24dp corners, a grey track, a white progress stroke, 3000 ms and
     * no loop; XML attributes override each of them.
     */
    private void initAttrs(Context context, @Nullable AttributeSet attrs) {

        strokeWidth = dpToPx(DEFAULT_STROKE_DP);
        cornerRadius = dpToPx(DEFAULT_CORNER_DP);
        bgColor = DEFAULT_BG_COLOR;
        progressColor = DEFAULT_PROGRESS_COLOR;
        durationMs = DEFAULT_DURATION;
        loop = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.X3RectProgressView);
            try {
                strokeWidth = a.getDimension(R.styleable.X3RectProgressView_RPVStrokeWidth, strokeWidth);
                cornerRadius = a.getDimension(R.styleable.X3RectProgressView_RPVCornerRadius, cornerRadius);
                bgColor = a.getColor(R.styleable.X3RectProgressView_RPVBackgroundColor, bgColor);
                progressColor = a.getColor(R.styleable.X3RectProgressView_RPVProgressColor, progressColor);
                durationMs = a.getInt(R.styleable.X3RectProgressView_RPVDuration, (int) durationMs);
                loop = a.getBoolean(R.styleable.X3RectProgressView_RPVLoop, loop);

                int pos = a.getInt(R.styleable.X3RectProgressView_RPVStartPosition, 0);
                switch (pos) {
                    case 1: startPosition = StartPosition.TOP_RIGHT; break;
                    case 2: startPosition = StartPosition.BOTTOM_RIGHT; break;
                    case 3: startPosition = StartPosition.BOTTOM_LEFT; break;
                    default: startPosition = StartPosition.TOP_LEFT; break;
                }
            } finally {
                // Done in finally so the TypedArray is recycled even when reading an attribute
                // throws.
                a.recycle();
            }
        }
    }

    private void initPaints() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);

        // Round caps give both ends of the progress segment rounded tips.
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(strokeWidth);
        bgPaint.setColor(bgColor);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);

        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildPath(w, h);
    }


    private void buildPath(int w, int h) {
        roundPath.reset();
        drawPath.reset();

        // The stroke is centred on the path, so half of it would fall outside an un-inset
        // rectangle; for example, a 100×60 view with no padding and a 6px stroke gives the rect
        // (3,3,97,57).
        final float half = strokeWidth / 2f;
        drawRect.set(getPaddingLeft() + half,
                getPaddingTop() + half,
                w - getPaddingRight() - half,
                h - getPaddingBottom() - half);

        // When padding and stroke leave no area, a zero pathLength makes onDraw skip drawing.
        if (drawRect.width() <= 0 || drawRect.height() <= 0) {
            pathLength = 0f;
            return;
        }

        // The radius is capped at half the shorter side so opposite corners cannot overlap; for
        // example, a 94×54 rect with a 48px radius gets r = 27.
        float maxR = Math.min(drawRect.width(), drawRect.height()) / 2f;
        float r = Math.min(cornerRadius, maxR);


        float[] radii = new float[] { r, r, r, r, r, r, r, r };


        // Clockwise direction means the progress stroke grows clockwise around the rectangle.
        roundPath.addRoundRect(drawRect, radii, Path.Direction.CW);

        // forceClosed is false because addRoundRect already produces a closed contour; the
        // measured length is the full perimeter.
        pathMeasure = new PathMeasure(roundPath, false);
        pathLength = pathMeasure.getLength();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pathMeasure == null || pathLength <= 0f) return;

        // 背景圆角矩形
        canvas.drawPath(roundPath, bgPaint);

        // For example, progress 0.25 on a 400px perimeter gives a 100px segment.
        float segmentLen = progress * pathLength;

        // 计算近似起点（基于采样）
        float targetX, targetY;
        // Uses the same capped radius as buildPath, so the target is the point where a top or
        // bottom straight edge meets the corner arc.
        float r = Math.min(cornerRadius, Math.min(drawRect.width(), drawRect.height()) / 2f);
        switch (startPosition) {
            case TOP_RIGHT:
                targetX = drawRect.right - r;
                targetY = drawRect.top;
                break;
            case BOTTOM_RIGHT:
                targetX = drawRect.right - r;
                targetY = drawRect.bottom;
                break;
            case BOTTOM_LEFT:
                targetX = drawRect.left + r;
                targetY = drawRect.bottom;
                break;
            case TOP_LEFT:
            default:
                targetX = drawRect.left + r;
                targetY = drawRect.top;
                break;
        }

        // Checks 401 evenly spaced distances and keeps the one closest to the target point, which
        // gives a step of pathLength/400 (1px on a 400px perimeter); this search runs on every
        // frame.
        final int SAMPLE = 400;
        float bestD = 0f;
        float bestSq = Float.MAX_VALUE;
        float[] pos = new float[2];
        for (int i = 0; i <= SAMPLE; i++) {
            float d = (i / (float) SAMPLE) * pathLength;
            if (!pathMeasure.getPosTan(d, pos, null)) continue;
            float dx = pos[0] - targetX;
            float dy = pos[1] - targetY;
            float sq = dx * dx + dy * dy;
            if (sq < bestSq) {
                bestSq = sq;
                bestD = d;
            }
        }
        // If getPosTan failed for every sample, the segment starts at distance 0.
        float startDistance = (bestSq == Float.MAX_VALUE) ? 0f : bestD;


        drawPath.reset();
        // A segment that runs past the end of the path is split in two: with a 400px path, a start
        // of 350 and a 100px segment, it draws 350..400 and then 0..50.
        if (startDistance + segmentLen <= pathLength) {
            pathMeasure.getSegment(startDistance, startDistance + segmentLen, drawPath, true);
        } else {
            pathMeasure.getSegment(startDistance, pathLength, drawPath, true);
            float remain = (startDistance + segmentLen) - pathLength;
            // startWithMoveTo true makes this a separate contour in drawPath, not a line joined to
            // the previous piece.
            pathMeasure.getSegment(0f, remain, drawPath, true);
        }

        canvas.drawPath(drawPath, progressPaint);
    }



    /**
     * Discards any existing animator and its listeners, resets progress and flags, then builds and
     * starts a fresh 0→1 run; on end, a non-looping run forces progress to 1 before notifying.
     */
    private void initAnimatorAndStart() {
        if (animator != null) {
            try {
                animator.cancel();
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
            } catch (Throwable ignored) {}
            animator = null;
        }

        hasNotifiedComplete = false;
        progress = 0f;
        savedPlayTimeMs = 0L;

        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.setInterpolator(new LinearInterpolator());
        // The loop flag is read here once; setLoop later updates the repeat count on an existing
        // animator.
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                hasNotifiedComplete = false;
                invalidate();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 非 loop 时，到达 1.0 表示完成
                if (!loop) {
                    progress = 1f;
                    notifyCompleteIfNeeded();
                    invalidate();
                }
            }
        });
        animator.start();
    }


    /**
     * Creates an animator only when none exists and does not start it; callers set its values and
     * start it. Unlike initAnimatorAndStart, its end listener notifies without forcing progress to
     * 1.
     */
    private void ensureAnimator() {
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                hasNotifiedComplete = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!loop) {
                    notifyCompleteIfNeeded();
                }
            }
        });
    }


    /**
     * Reuses or creates the animator and always restarts from 0 over the full durationMs;
     * setFloatValues is needed because a pre-KitKat resume may have left the values at (progress,
     * 1) and a shorter duration.
     */
    public void startAnimation() {
        ensureAnimator();
        hasNotifiedComplete = false;
        progress = 0f;
        animator.setDuration(durationMs);
        animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
        animator.setFloatValues(0f, 1f);
        animator.start();
    }

    /**
     * Listeners are removed before cancel so stopping never triggers completion; progress 0 clears
     * the stroke on the next draw.
     */
    public void stopAnimation() {
        if (animator != null) {
            try { animator.removeAllListeners(); animator.removeAllUpdateListeners(); animator.cancel(); } catch (Throwable ignored) {}
        }
        animator = null;
        progress = 0f;
        hasNotifiedComplete = false;
        invalidate();
    }

    /**
     * On KitKat and later the native pause keeps the play position. Older versions turn the play
     * time into progress and cancel: 1200 ms of 3000 gives 0.4.
     */
    public void pauseAnimation() {
        if (animator == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animator.isStarted() && !animator.isPaused()) {
                animator.pause();
            }
        } else {
            try {
                savedPlayTimeMs = Math.max(0L, Math.min(animator.getCurrentPlayTime(), durationMs));
                float frac = savedPlayTimeMs / (float) durationMs;
                progress = clamp01(frac);
                animator.cancel();
            } catch (Throwable ignored) {}
        }
        invalidate();
    }

    /**
     * On KitKat and later, a missing animator is rebuilt to run from the current progress to 1, a
     * paused one is resumed, and a finished non-looping run is restarted; in any other state the
     * view is only redrawn.
     */
    public void resumeAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animator == null) {
                ensureAnimator();
                animator.setFloatValues(progress, 1f);
                animator.start();
                invalidate();
                return;
            }

            if (animator.isStarted() && animator.isPaused()) {
                animator.resume();
                invalidate();
                return;
            }

            // A started non-looping run that has reached its end is replaced by a fresh run from
            // 0.
            if (!loop && animator.isStarted() && (animator.getAnimatedFraction() >= 1f || animator.getCurrentPlayTime() >= animator.getDuration())) {
                initAnimatorAndStart();
                return;
            }

            invalidate();
        } else {
            if (progress >= 1f && !loop) {
                initAnimatorAndStart();
                return;
            }
            ensureAnimator();
            float clamped = clamp01(progress);
            // Only the unplayed share of the time is used: progress 0.4 with 3000 ms gives 1800 ms
            // from 0.4 to 1.
            long remain = (long) ((1f - clamped) * durationMs);
            // No time remains: a looping view starts a new run, while a non-looping one is left as
            // it is.
            if (remain <= 0L) {
                if (loop) initAnimatorAndStart();
                return;
            }
            try { animator.cancel(); } catch (Throwable ignored) {}
            // This shortened duration stays on the animator until startAnimation or
            // initAnimatorAndStart sets durationMs again.
            animator.setDuration(remain);
            animator.setFloatValues(clamped, 1f);
            animator.start();
            invalidate();
        }
    }

    /**
     * Starts fresh when there is no animator or the animator has not been started, resumes a
     * paused one, and restarts a finished non-looping run; before KitKat it defers to
     * resumeAnimation unless progress is already full.
     */
    private void safeResumeOrRestart() {
        if (animator == null) {
            initAnimatorAndStart();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animator.isStarted()) {
                if (animator.isPaused()) {
                    animator.resume();
                    invalidate();
                    return;
                }
                if (!loop && (animator.getAnimatedFraction() >= 1f || animator.getCurrentPlayTime() >= animator.getDuration()) ) {
                    initAnimatorAndStart();
                    return;
                }
                invalidate();
                return;
            } else {
                initAnimatorAndStart();
                return;
            }
        } else {
            if (progress >= 1f && !loop) {
                initAnimatorAndStart();
                return;
            }
            resumeAnimation();
        }
    }

    private void safePause() {
        pauseAnimation();
    }



    /**
     * The value is clamped to 0..1, and any animator is cancelled and dropped, its listeners
     * removed first so the cancel does not report completion. The next start builds a new run
     * from 0.
     */
    public void setProgress(float p) {
        progress = clamp01(p);
        if (animator != null) {
            try { animator.removeAllListeners(); animator.removeAllUpdateListeners(); animator.cancel(); } catch (Throwable ignored) {}
            animator = null;
        }
        invalidate();
    }

    private static float clamp01(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    /**
     * Looping views never notify; the flag is set only when a listener is present, so a listener
     * hears about a run at most once.
     */
    private void notifyCompleteIfNeeded() {
        if (loop) return;
        if (hasNotifiedComplete) return;
        if (onAnimationCompleteListener != null) {
            hasNotifiedComplete = true;
            onAnimationCompleteListener.onAnimationComplete();
        }
    }

    public void setOnAnimationCompleteListener(@Nullable OnAnimationCompleteListener l) {
        this.onAnimationCompleteListener = l;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator is dropped here. The visibility and focus hooks only resume an existing
        // started animator, so after reattaching, startAnimation must be called again.
        // Listeners are removed before cancel, so detaching never triggers the completion callback.
        try {
            if (animator != null) {
                animator.removeAllUpdateListeners();
                animator.removeAllListeners();
                animator.cancel();
            }
        } catch (Throwable ignored) {}
        animator = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible resumes only an animator that was already started, so a view that was
        // never started stays idle; hiding always pauses.
        if (visibility == View.VISIBLE) {

            if (animator != null && animator.isStarted()) {
                resumeAnimation();
            }
        } else {
            safePause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {

            if (animator != null && animator.isStarted()) {
                resumeAnimation();
            }
        } else {
            safePause();
        }
    }

    /**
     * This callback exists only from API 24 on, hence the version check; it can fire together with
     * the other visibility and focus hooks, and the checks in pause and resume tolerate the
     * repeated calls.
     */
    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isVisible) {
                if (animator != null && animator.isStarted()) {
                    resumeAnimation();
                }
            } else {
                safePause();
            }
        }
    }



    public void setCornerRadiusDp(float dp) {
        setCornerRadius(dpToPx(dp));
    }

    /**
     * Rebuilds from the current size; before layout the size is 0, so nothing is drawn until
     * onSizeChanged builds the path again.
     */
    public void setCornerRadius(float px) {
        cornerRadius = px;
        buildPath(getWidth(), getHeight());
        invalidate();
    }

    public void setStrokeWidthDp(float dp) {
        setStrokeWidth(dpToPx(dp));
    }

    /**
     * The path must be rebuilt because the inset of the outline depends on half the stroke width.
     */
    public void setStrokeWidth(float px) {
        strokeWidth = px;
        if (bgPaint != null) bgPaint.setStrokeWidth(px);
        if (progressPaint != null) progressPaint.setStrokeWidth(px);
        buildPath(getWidth(), getHeight());
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        if (progressPaint != null) progressPaint.setColor(color);
        invalidate();
    }

    public void setBackgroundLineColor(int color) {
        bgColor = color;
        if (bgPaint != null) bgPaint.setColor(color);
        invalidate();
    }

    public void setDurationMs(long ms) {
        // Negative values are clamped to 0, and the new duration applies to an existing animator
        // at once.
        durationMs = Math.max(0L, ms);
        if (animator != null) {
            animator.setDuration(durationMs);
        }
    }

    /**
     * notifyCompleteIfNeeded reads the flag when the run ends, so turning loop on mid-run also
     * suppresses the completion callback.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        if (animator != null) {
            animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
            animator.setRepeatMode(ValueAnimator.RESTART);
        }
    }

    public void setStartPosition(StartPosition pos) {
        // A null position falls back to TOP_LEFT; only a redraw is needed because onDraw
        // recomputes the start point each frame.
        this.startPosition = (pos == null) ? StartPosition.TOP_LEFT : pos;
        invalidate();
    }

    public float getProgress() { return progress; }

    public long getDurationMs() { return durationMs; }

    public boolean isLoop() { return loop; }

    public float getCornerRadius() { return cornerRadius; }

    public float getStrokeWidth() { return strokeWidth; }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
