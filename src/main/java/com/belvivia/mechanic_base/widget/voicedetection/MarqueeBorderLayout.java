/*
 * Draws a bright segment that travels endlessly around a rounded-rectangle border, on top of the
 * layout's children. rebuildPath turns the view size, padding, stroke width and corner radius into
 * a closed path and its length. An infinite ValueAnimator maps its 0..1 fraction onto progress
 * along that length and invalidates the view. onDrawForeground then cuts a sub-path starting at
 * progress, shades it with a five-stop gradient that is transparent at both ends and peaks in the
 * middle, and strokes it. Window attach, visibility and focus callbacks start, pause, resume or
 * cancel the animator, and setters update the shared fields and recompute only the derived state
 * they affect.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.belvivia.mechanic_base.R;

/**
 *  纺锤状跑马灯边框
 */
public class MarqueeBorderLayout extends FrameLayout {
    // ===== XML 可配置属性 =====
    private int lineColor = Color.parseColor("#2F7BFF");
    /**
     * Defaults are converted from dp with the system display density at construction, so they
     * exist before any XML attributes are read.
     */
    private float strokeWidthPx = dp(2);
    private float cornerRadiusPx = dp(12);
    /**
     * Raised to at least 200 ms by updateAnimatorTiming.
     */
    private long durationMs = 2000;             // 动画时长（ms）；开启 speed 后以 speed 为准
    private float speedPxPerSec = 0f;           // 动画速度（px/秒），>0 时覆盖 durationMs
    /**
     * A positive pixel length wins over segmentLengthRatio in onDrawForeground; zero means the
     * ratio is used.
     */
    private float segmentLengthPx = 0f;
    private float segmentLengthRatio = 0.10f;   // 默认 10% 周长
    private boolean clockwise = true;
    private float glowWidthPx = dp(2);
    private int glowAlpha = 80;
    /**
     * Any value other than 1, 2 or 3 falls back to linear in resolveInterpolator.
     */
    private int interpolatorType = 0;           // 0 linear,1 accelerate,2 decelerate,3 symmetric
    // 纺锤参数
    private float midWidthRatio = 1.25f;
    private float peakIntensity = 1.0f;
    /**
     * Fraction of the gradient length spent fading in at each end; it is clamped to 0.01..0.49
     * when the gradient is built.
     */
    private float edgeFade = 0.25f;

    // ===== 内部对象 =====
    private final Path borderPath = new Path();
    /**
     * Holds the measured borderPath, and both segment extraction and position lookups in
     * onDrawForeground read from it, so it is re-set whenever borderPath is rebuilt.
     */
    private final PathMeasure measure = new PathMeasure();
    /**
     * Reused every frame so drawing does not allocate a new path.
     */
    private final Path segmentPath = new Path();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private LinearGradient bellGradient;
    private final Matrix bellMatrix = new Matrix();

    /**
     * Stays zero until the first size change, and also when the padded area is too small for a
     * rectangle; drawing is skipped in that state.
     */
    private float pathLength = 0f;     // 周长
    /**
     * Written by the animator listener; for example, fraction 0.25 on a 400 px perimeter gives 100
     * px.
     */
    private float progress = 0f;       // 0..pathLength
    private ValueAnimator animator;

    public MarqueeBorderLayout(Context context) {
        this(context, null);
    }

    public MarqueeBorderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeBorderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips its own drawing by default; clearing that flag lets onDrawForeground
        // run even without a background.
        setWillNotDraw(false);
        initPaints();
        setLayerType(LAYER_TYPE_HARDWARE, null); // GPU 合成/阴影
        // Without attributes the field defaults stay in effect.
        if (attrs != null) loadAttrs(context, attrs);
    }

    private void initPaints() {
        paint.setStyle(Paint.Style.STROKE);
        // BUTT caps end the stroke exactly at the segment ends, so the transparent gradient ends
        // are not extended by caps.
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    private void loadAttrs(Context ctx, AttributeSet attrs) {
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.MarqueeBorderLayout);
        lineColor = a.getColor(R.styleable.MarqueeBorderLayout_mb_color, lineColor);
        strokeWidthPx = a.getDimension(R.styleable.MarqueeBorderLayout_mb_strokeWidth, strokeWidthPx);
        cornerRadiusPx = a.getDimension(R.styleable.MarqueeBorderLayout_mb_cornerRadius, cornerRadiusPx);
        durationMs = a.getInteger(R.styleable.MarqueeBorderLayout_mb_duration, (int) durationMs);
        glowWidthPx = a.getDimension(R.styleable.MarqueeBorderLayout_mb_glowWidth, glowWidthPx);
        glowAlpha = a.getInteger(R.styleable.MarqueeBorderLayout_mb_glowAlpha, glowAlpha);
        // Direction 0 means clockwise; any other value runs the segment counter-clockwise.
        clockwise = a.getInt(R.styleable.MarqueeBorderLayout_mb_direction, 0) == 0;
        interpolatorType = a.getInt(R.styleable.MarqueeBorderLayout_mb_interpolator, 0);
        // These defaults repeat the field initialisers rather than reading the current field
        // values.
        midWidthRatio = a.getFloat(R.styleable.MarqueeBorderLayout_mb_midWidthRatio, 1.25f);
        peakIntensity = a.getFloat(R.styleable.MarqueeBorderLayout_mb_peakIntensity, 1.0f);
        edgeFade = a.getFloat(R.styleable.MarqueeBorderLayout_mb_edgeFade, 0.25f);
        // speed & segmentLength(px) 支持
        speedPxPerSec = a.getDimension(R.styleable.MarqueeBorderLayout_mb_speed, 0f);
        // segmentLength 可能是 dimension 或 float，按类型分别读取
        TypedValue tv = new TypedValue();
        // getValue returns false when the attribute is absent, leaving both segment fields at
        // their defaults.
        if (a.getValue(R.styleable.MarqueeBorderLayout_mb_segmentLength, tv)) {
            if (tv.type == TypedValue.TYPE_DIMENSION) {
                // Pixel form such as 40dp; the ratio keeps its default but is ignored while this
                // is positive.
                segmentLengthPx = a.getDimension(R.styleable.MarqueeBorderLayout_mb_segmentLength, 0f);
            } else if (tv.type == TypedValue.TYPE_FLOAT) {
                // ratio in [0..1]  -> store as ratio (在 onDrawForeground 中计算段长)
                segmentLengthRatio = a.getFloat(R.styleable.MarqueeBorderLayout_mb_segmentLength, segmentLengthRatio);
            }
        }
        // The TypedArray is recycled only after the last read from it.
        a.recycle();
        // The gradient depends on lineColor, peakIntensity and edgeFade, which were just read.
        invalidateGradient();
    }

    // ===== 生命周期控制 =====
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first layout pathLength is still zero, so the duration comes from durationMs;
        // onSizeChanged retimes it later.
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling rather than pausing leaves no running animator invalidating a detached view.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Uses start rather than resume, so an animator cancelled on detach is started again as
        // well as a paused one being resumed.
        if (visibility == VISIBLE) start();
        else pause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Losing focus pauses the marquee even while the window stays visible.
        if (hasWindowFocus) resume();
        else pause();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isVisible) resume();
            else pause();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Path, length, timing and gradient are recomputed together because the first three depend
        // on size.
        rebuildPath();
    }

    // ===== 路径构建 =====
    private void rebuildPath() {
        // 生成圆角矩形路径，并根据 strokeWidth + padding 内缩，保证线不被裁切
        borderPath.reset();

        // 当前描边宽度（绘制时使用 strokeWidthPx * midWidthRatio）
        float maxOuterStrokeWidth = strokeWidthPx * Math.max(1f, midWidthRatio);
        // 把阴影范围也算进去
        float maxTotalOutlineWidth = maxOuterStrokeWidth + glowWidthPx * 2;

        // 关键：根据最大描边宽度的一半向内缩，保证描边不被 clip
        float halfMaxOuterStrokeWidth = maxOuterStrokeWidth / 2f;

        // 边界要同时减去 padding 和最大描边宽度的一半
        float left = 0  + getPaddingLeft()  + halfMaxOuterStrokeWidth;
        float top = 0 + getPaddingTop() + halfMaxOuterStrokeWidth;
        // For a 300x100 view without padding, stroke 6 px and ratio 1.25, the half width is 3.75,
        // giving a rectangle from 3.75 to 296.25 by 3.75 to 96.25.
        float right = getWidth() - getPaddingRight() - halfMaxOuterStrokeWidth;
        float bottom = getHeight() - getPaddingBottom() - halfMaxOuterStrokeWidth;

        // Limiting the radius to half the shorter side lets both arcs of a side fit; in the
        // example above that limit is 46.25.
        float radius = cornerRadiusPx;
        // 保证不会越界，尤其放大时
        float maxR = Math.min((right - left), (bottom - top)) / 2f;
        // 如果传入的 cornerRadiusPx 太大，裁剪到合法范围（但外观可能和原来不同）
        if (radius > maxR) radius = maxR;

        // Path（描边路径）圆角 = radius 减去描边宽度的一半（不小于 0）
        float pathCornerRadius = Math.max(0f, radius - halfMaxOuterStrokeWidth);

        // A zero or negative area leaves borderPath empty, so pathLength becomes 0 and nothing is
        // drawn.
        if (right > left && bottom > top) {
            RectF rect = new RectF(left, top, right, bottom);
            borderPath.addRoundRect(rect, pathCornerRadius, pathCornerRadius, Path.Direction.CW);
        }

        // Not forcing closure is enough here because addRoundRect already adds a closed contour.
        measure.setPath(borderPath, false);
        pathLength = measure.getLength();

        // 如果 speed 设置优先，调整动画时长以匹配速度 (px/sec)
        updateAnimatorTiming();

        invalidateGradient();
    }

    private void updateAnimatorTiming() {
        long newDuration;
        if (speedPxPerSec > 0f && pathLength > 0f) {
            // Example: a 780 px perimeter at 390 px/s gives 2000 ms; any result under 50 ms is
            // raised to 50.
            newDuration = (long) Math.max(50, (pathLength / speedPxPerSec) * 1000f);
        } else {
            newDuration = Math.max(200, durationMs);
        }
        // 确保 animator 存在，并更新 duration 和插值器
        ensureAnimator();
        // Applied to the same animator instance that start, resume and pause control.
        animator.setDuration(newDuration);
        animator.setInterpolator(resolveInterpolator());
    }

    // ===== 插值器（可选动画节奏） =====
    private TimeInterpolator resolveInterpolator() {
        switch (interpolatorType) {
            case 1: return new AccelerateInterpolator();
            case 2: return new DecelerateInterpolator();
            // Cubic ease-in-out: t = 0.25 gives 0.0625, t = 0.5 gives 0.5 from both branches, and
            // t = 0.75 gives 1 - 0.125 / 2 = 0.9375.
            case 3: // 对称入/出
                return (t) -> {
                    return t < 0.5f
                            ? 4f * t * t * t
                            : 1f - (float)Math.pow(-2f * t + 2f, 3) / 2f;
                };
            default: return new LinearInterpolator();
        }
    }

    // ===== 渐变（纺锤）构建 =====
    private void invalidateGradient() {
        // 关键停靠点：两端透明，中间最亮，形成“纺锤”/“印章”感
        // 结构：[0] -> transparent(0)
        // [edge] -> mid
        // [center] -> peak
        // [1-edge] -> mid
        // [1] -> transparent(0)
        float fade = Math.max(0.01f, Math.min(0.49f, edgeFade));
        // With edgeFade 0.25 the stops are 0, 0.25, 0.5, 0.75 and 1.
        float[] stops = new float[]{
                0f, fade, 0.5f, 1f - fade, 1f
        };

        // Drops the alpha of lineColor so each stop can supply its own.
        int base = lineColor & 0x00FFFFFF; // 颜色 RGB
        int aPeak = (int) (255 * Math.max(0f, Math.min(1f, peakIntensity)));
        // With peakIntensity 1.0, aPeak is 255 and aMid is 153.
        int aMid  = (int) (aPeak * 0.6f);  // 中左/中右一点透明
        int aEdge = 0;

        int c0 = base | (aEdge << 24);
        int c1 = base | (aMid  << 24);
        int c2 = base | (aPeak << 24);
        int c3 = base | (aMid  << 24);
        int c4 = base | (aEdge << 24);

        int[] colors = new int[]{c0, c1, c2, c3, c4};
        // The gradient runs along the unit x axis from (0,0) to (1,0) and is stretched onto each
        // segment by a local matrix; CLAMP repeats the transparent end colours beyond that span.
        bellGradient = new LinearGradient(
                0, 0, 1, 0, colors, stops, Shader.TileMode.CLAMP
        );
    }

    // ===== 绘制 =====
    @Override
    public void onDrawForeground(Canvas canvas) {
        super.onDrawForeground(canvas);

        if (pathLength <= 0f) return;

        // 计算段长（segmentLengthPx 优先）
        float segLen = (segmentLengthPx > 0f) ? segmentLengthPx : (pathLength * segmentLengthRatio);

        // 计算段起点（考虑方向）
        float start = clockwise ? progress : (pathLength - progress);
        if (start < 0f) start += pathLength;
        float end   = start + segLen;

        // 取子路径（支持缠绕）
        segmentPath.reset();
        // Wrapping example: perimeter 800, start 780 and length 80 give end 860, so 780..800 and
        // 0..60 are appended to the same path.
        if (end <= pathLength) {
            measure.getSegment(start, end, segmentPath, true);
        } else {
            measure.getSegment(start, pathLength, segmentPath, true);
            measure.getSegment(0, end - pathLength, segmentPath, true);
        }

        // 渐变沿线走向
        float[] p1 = new float[2], p2 = new float[2];
        // The modulo maps a wrapped end back onto the path, so the gradient spans the straight
        // line between the two segment ends.
        measure.getPosTan(start % pathLength, p1, null);
        measure.getPosTan(end   % pathLength, p2, null);

        if (bellGradient == null) invalidateGradient();
        // Shader 坐标是 0..1，这里用“局部转换到 p1->p2 方向”近似表达
        float[] src = new float[]{0f, 0f, 1f, 0f};
        float[] dst = new float[]{p1[0], p1[1], p2[0], p2[1]};
        // Two point pairs fix a translation, rotation and uniform scale mapping the unit gradient
        // onto the chord p1 to p2, so around a corner the fade follows that chord rather than the
        // arc.
        bellMatrix.setPolyToPoly(src, 0, dst, 0, 2);
        bellGradient.setLocalMatrix(bellMatrix);

        // 外发光（阴影）+ 描边 一次画
        if (glowWidthPx > 0 && glowAlpha > 0) {
            int glowColor = (lineColor & 0x00FFFFFF) | (glowAlpha << 24);
            // The glow reuses the line's RGB with glowAlpha as alpha and is blurred by glowWidthPx
            // with no offset.
            paint.setShadowLayer(glowWidthPx, 0, 0, glowColor);
        } else {
            paint.clearShadowLayer();
        }

        paint.setShader(bellGradient);
        // 简化版本：统一粗线 + 渐变透明
        float drawingStrokeWidth = strokeWidthPx * Math.max(1f, midWidthRatio);
        paint.setStrokeWidth(drawingStrokeWidth);

        canvas.drawPath(segmentPath, paint);
    }

    // ===== 动画控制 =====
    private void ensureAnimator() {
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, 1f);
        // RESTART sends the fraction back to 0 each cycle; 0 and pathLength are the same point on
        // the closed path, so the segment does not jump.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(a -> {
            // pathLength is read on every frame, so a size change takes effect without restarting
            // the animator.
            progress = a.getAnimatedFraction() * pathLength;
            invalidate();
        });

    }

    private void start() {
        ensureAnimator();
        updateAnimatorTiming();
        if (getVisibility() == VISIBLE) {
            // Only a started and paused animator is resumed, so a running one is left as it is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && animator.isStarted() && animator.isPaused()) {
                animator.resume();
                invalidate();
            } else {
                // The isStarted guard avoids restarting a running animation from fraction 0.
                if (!animator.isStarted()) animator.start();
                invalidate();
            }
        }

    }

    private void pause() {
        // Pausing keeps the current fraction for a later resume.
        if (animator != null) animator.pause();
    }

    public void stop() {
        // After cancel, start or resume begins the animation again.
        if (animator != null) animator.cancel();
    }

    private void resume() {
        ensureAnimator();
        updateAnimatorTiming();
        // Timing is updated even while hidden, so a later start uses the current settings.
        if (getVisibility() != VISIBLE) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animator.isStarted() && animator.isPaused()) animator.resume();
            else if (!animator.isStarted()) animator.start();
        } else {
            if (!animator.isStarted()) animator.start();
        }
        invalidate();
    }

    // ===== 动态参数 Setter（可在代码里调整）=====
    public void setLineColor(int color) {
        lineColor = color;
        invalidateGradient();
        invalidate();
    }
    public void setStrokeWidthPx(float w) {
        strokeWidthPx = w;
        rebuildPath();
        invalidate();
    }
    public void setCornerRadiusPx(float r) {
        cornerRadiusPx = r;
        rebuildPath();
        invalidate();
    }
    public void setDurationMs(long ms) {
        // Same 200 ms floor that updateAnimatorTiming applies.
        durationMs = Math.max(200, ms);
        updateAnimatorTiming();
    }
    public void setSpeedPxPerSec(float pxps) {
        // Zero or a negative value switches timing back to durationMs.
        speedPxPerSec = Math.max(0f, pxps);
        updateAnimatorTiming();
    }
    public void setSegmentLengthPx(float len) {
        segmentLengthPx = len;
        // 优先使用像素段长，不会自动更新 ratio（但绘制时会优先用 px）
        invalidate();
    }
    public void setSegmentLengthRatio(float ratio) {
        // Clamped to 2% to 100% of the perimeter.
        segmentLengthRatio = Math.max(0.02f, Math.min(1f, ratio));
        // keep px unchanged
        invalidate();
    }
    public void setClockwise(boolean cw) {
        // Takes effect on the next frame using the current progress.
        clockwise = cw;
        invalidate();
    }
    public void setGlowWidthPx(float w) {
        glowWidthPx = w;
        invalidate();
    }
    public void setGlowAlpha(int alpha) {
        glowAlpha = Math.max(0, Math.min(255, alpha));
        invalidate();
    }
    public void setInterpolatorType(int type) {
        // The new type is turned into an interpolator by resolveInterpolator and set on the
        // animator.
        interpolatorType = type;
        updateAnimatorTiming();
    }
    public void setMidWidthRatio(float r) {
        // The ratio sets both the drawn stroke width and the path inset, so the path is rebuilt.
        midWidthRatio = r;
        rebuildPath();
        invalidate();
    }
    public void setPeakIntensity(float v) {
        // Clamped to 0..1 when the gradient is built.
        peakIntensity = v;
        invalidateGradient();
        invalidate();
    }
    public void setEdgeFade(float v) {
        edgeFade = v;
        invalidateGradient();
        invalidate();
    }

    // ===== 工具 =====
    private static float dp(float v) {
        // Uses the system display density rather than this view's own context resources.
        return v * Resources.getSystem().getDisplayMetrics().density;
    }
}
