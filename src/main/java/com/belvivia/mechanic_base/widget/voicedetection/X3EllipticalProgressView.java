/*
 * Draws a horizontal capsule outline as a track, with a gradient-stroked segment on top that can
 * travel around the outline. onSizeChanged insets the bounds by half the stroke. It then builds
 * one closed clockwise path from two straight edges and two true half circles and measures its
 * length. onDraw uses that length to cut out the segment with PathMeasure, starting at
 * currentProgress and covering sweepRatio of the perimeter. A repeating ValueAnimator drives
 * currentProgress from 0 to 1, and the attach, detach, visibility and setLoading hooks start or
 * stop it according to the isLoading and autoRotate flags.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;

/**
 * 水平胶囊形进度条（真正解决变形）：
 * 1. 当宽得多（宽高比较大）时，两侧端点处的圆角不会被拉伸成椭圆；
 * 2. 胶囊路径通过“中间矩形 + 两侧半圆”拼成，两端圆弧使用真实的 Circle arc，保证等高 → 不变形；
 * 3. 进度使用 PathMeasure 只取路径的一段弧，实现真·胶囊形进度；
 * 4. 渐变颜色跟随进度位置动态计算。
 * <p>
 * 支持自动循环转动效果
 * 支持动态调整进度条厚度、轨道和渐变色
 */
public class X3EllipticalProgressView extends View {

    // ======================== 默认样式 ========================
    private static final float DEFAULT_STROKE_WIDTH = 8f;
    /**
     * Colours are ARGB ints; the default end colour has zero alpha, so by default the segment
     * fades to fully transparent at one end.
     */
    private static final int DEFAULT_TRACK_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_PROGRESS_START_COLOR = 0xFF313340;
    private static final int DEFAULT_PROGRESS_END_COLOR = 0x00FFFFFF;
    /**
     * 0.25 means the segment covers a quarter of the perimeter; the XML attribute stores it in
     * degrees, so the fallback there is 0.25 × 360 = 90.
     */
    private static final float DEFAULT_SWEEP_RATIO = 0.25f;
    private static final int DEFAULT_ROTATION_DURATION = 1000;

    // ======================== 可配置属性 ========================
    private float strokeWidth;          // 画笔宽度（也是路径高度）
    private int trackColor;             // 轨道颜色
    private int progressStartColor;     // 进度条起始颜色
    private int progressEndColor;       // 进度条结束颜色
    /**
     * Derived as degrees / 360 in init and setSweepAngle, e.g. 90° gives 0.25; only setSweepRatio
     * clamps its argument to 0–1.
     */
    private float sweepRatio;           // 进度长度占周长的比例 (0-1)
    private boolean autoRotate;         // 是否自动旋转
    private int rotationDuration;       // 旋转一周的时间 (ms)

    // ======================== 组件显示控制 ========================
    private boolean showTrack = true;   // 是否显示轨道
    private boolean showProgress = true; // 是否显示进度条
    /**
     * When true, init forces both show flags and autoRotate on; setLoading(false) clears both show
     * flags.
     */
    private boolean isLoading = false;  // 是否处于加载状态（自动控制 showTrack 和 showProgress）

    // ======================== 绘制相关 ========================
    private Paint trackPaint;      // 轨道画笔
    private Paint progressPaint;   // 进度画笔

    private RectF capsuleRect;     // 胶囊的外包矩形
    private Path capsulePath;      // 完整胶囊路径（顺时针）

    /**
     * Assigned only in createCapsulePath, so it stays null until the first size change; onDraw
     * checks pathLength before drawProgressArc reads it.
     */
    private PathMeasure pathMeasure; // 用于测量胶囊路径长度并裁剪段
    /**
     * Zero until a size is known; onDraw draws nothing while it is not positive.
     */
    private float pathLength;        // 胶囊路径总长度

    /**
     * Reused across frames and reset before each extraction, so no path is allocated per draw.
     */
    private Path progressPath;     // 当前进度弧段（从路径中截取）

    // ======================== 旋转动画相关 ========================
    private ValueAnimator rotationAnimator;  // 旋转动画
    /**
     * Written only by the rotation animator; it is the fraction of pathLength at which the segment
     * starts, so 0.5 starts halfway round the path from its origin at the left end of the top
     * edge.
     */
    private float currentProgress = 0f;      // 当前进度起始位置 (0-1)，用于旋转效果

    // ======================== 构造函数 ========================

    public X3EllipticalProgressView(Context context) {
        this(context, null);
    }

    public X3EllipticalProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3EllipticalProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors reach this one, so init runs once per instance.
        init(context, attrs);
    }

    // ======================== 初始化 ========================

    private void init(Context context, @Nullable AttributeSet attrs) {
        // 1. 读取 XML 属性
        if (attrs != null) {
            // Attributes missing from the XML fall back to the same defaults as the no-attrs
            // branch below.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.X3EllipticalProgressView);
            strokeWidth = ta.getDimension(R.styleable.X3EllipticalProgressView_ep_strokeWidth, DEFAULT_STROKE_WIDTH);
            trackColor = ta.getColor(R.styleable.X3EllipticalProgressView_ep_trackColor, DEFAULT_TRACK_COLOR);
            progressStartColor = ta.getColor(R.styleable.X3EllipticalProgressView_ep_progressStartColor, DEFAULT_PROGRESS_START_COLOR);
            progressEndColor = ta.getColor(R.styleable.X3EllipticalProgressView_ep_progressEndColor, DEFAULT_PROGRESS_END_COLOR);

            // The XML value is in degrees: 90 gives sweepRatio 0.25; a value above 360 gives a
            // ratio above 1.
            float sweepAngle = ta.getFloat(R.styleable.X3EllipticalProgressView_ep_sweepAngle, DEFAULT_SWEEP_RATIO * 360f);
            sweepRatio = sweepAngle / 360f;

            autoRotate = ta.getBoolean(R.styleable.X3EllipticalProgressView_ep_autoRotate, false);
            rotationDuration = ta.getInt(R.styleable.X3EllipticalProgressView_ep_rotationDuration, DEFAULT_ROTATION_DURATION);

            // 读取组件显示控制
            showTrack = ta.getBoolean(R.styleable.X3EllipticalProgressView_ep_showTrack, true);
            showProgress = ta.getBoolean(R.styleable.X3EllipticalProgressView_ep_showProgress, true);
            isLoading = ta.getBoolean(R.styleable.X3EllipticalProgressView_ep_isLoading, false);

            // Recycled here; step 2 obtains a fresh TypedArray for its hasValue checks.
            ta.recycle();
        } else {
            // 默认值
            strokeWidth = DEFAULT_STROKE_WIDTH;
            trackColor = DEFAULT_TRACK_COLOR;
            progressStartColor = DEFAULT_PROGRESS_START_COLOR;
            progressEndColor = DEFAULT_PROGRESS_END_COLOR;
            sweepRatio = DEFAULT_SWEEP_RATIO;
            autoRotate = false;
            rotationDuration = DEFAULT_ROTATION_DURATION;
            showTrack = true;
            showProgress = true;
            isLoading = false;
        }

        // 2. 如果 isLoading 为 true，强制设置 showTrack 和 showProgress 为 true，并启用旋转（无论是否在 XML 中明确设置）
        if (isLoading) {
            // Loading overrides whatever the XML said for the show flags and autoRotate, so
            // onAttachedToWindow will start the rotation.
            showTrack = true;
            showProgress = true;
            autoRotate = true;
        } else if (attrs != null) {
            // 如果 isLoading 为 false，检查 showTrack 和 showProgress 是否在 XML 中被明确设置
            // 如果没有明确设置，则设置为 false（表示要隐藏）
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.X3EllipticalProgressView);
            // hasValue separates an explicit attribute from a default: with ep_isLoading="false"
            // written and ep_showTrack absent, the track is hidden even though getBoolean returned
            // true above; with ep_isLoading absent, both stay visible.
            boolean hasShowTrack = ta.hasValue(R.styleable.X3EllipticalProgressView_ep_showTrack);
            boolean hasShowProgress = ta.hasValue(R.styleable.X3EllipticalProgressView_ep_showProgress);
            boolean hasIsLoading = ta.hasValue(R.styleable.X3EllipticalProgressView_ep_isLoading);
            ta.recycle();

            // 如果设置了 isLoading 但值为 false，且 showTrack/showProgress 未被明确设置，则设置为 false
            if (hasIsLoading && !isLoading) {
                if (!hasShowTrack) {
                    showTrack = false;
                }
                if (!hasShowProgress) {
                    showProgress = false;
                }
            }
        }

        // 3. 初始化轨道画笔：空心胶囊描边
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Track and progress paints share strokeWidth; setStrokeWidth updates both together.
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeCap(Paint.Cap.ROUND); // 圆头，端头更圆润，但不会让弧线变成椭圆

        // 4. 初始化进度画笔：进度弧段描边
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND); // 弧段两端圆头

        // 5. 初始化路径对象
        capsulePath = new Path();
        // Created empty; capsulePath is filled only once onSizeChanged knows the view size.
        progressPath = new Path();
        capsuleRect = new RectF();
    }

    // ======================== onSizeChanged：构造胶囊路径 ========================

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 1. 为了防止线宽溢出，给矩形向内缩一半线宽
        float padding = strokeWidth / 2f;
        // Insetting by half the stroke keeps the stroke inside the view: with strokeWidth 8 and a
        // 200×40 view the rect is (4,4)–(196,36), a 192×32 capsule.
        capsuleRect.set(
                padding,
                padding,
                w - padding,
                h - padding
        );

        // 2. 构造胶囊路径
        createCapsulePath();
    }

    /**
     * 构造“水平胶囊”路径（顺时针，从左上弧开始到右侧再到左下）
     * <p>
     * 结构：
     * 1. 中间矩形：上边、右边、下边
     * 2. 右侧半圆：中心在矩形中线右侧，半径为 h/2（窄高比）
     * 3. 底边：从右半自然过渡到左端起点
     * 4. 左侧半圆：中心在矩形中线左侧，半径为 h/2（窄高比）
     * 5. 顶边回到左上端点，path.close() 自动闭合
     */
    private void createCapsulePath() {
        // Reset so that a rebuild after a resize or stroke change replaces the old outline instead
        // of appending to it.
        capsulePath.reset();

        float w = capsuleRect.width();
        // In the 192×32 example ry is 16, each straight edge is 192 − 32 = 160 long and the two
        // half circles add 2π·16 ≈ 100.5, so pathLength ≈ 420.5.
        float h = capsuleRect.height();

        // 胶囊左右的半圆半径：等于高度的一半 → 窄高比
        float ry = h / 2f;

        // 外包矩形边界
        float left = capsuleRect.left;
        float top = capsuleRect.top;
        float right = capsuleRect.right;
        // The path starts at the left end of the top edge, so distance 0 along it, and hence
        // currentProgress 0, lies there and grows clockwise.
        float bottom = capsuleRect.bottom;

        // 1. 从左半圆左上角的“起点”开始（这里放在矩形上边略偏左）
        capsulePath.moveTo(left + ry, top);

        // 2. 上边直线，一直到中线右侧半圆左上角
        capsulePath.lineTo(right - ry, top);

        // 3. 右侧半圆：用真实的 Circle Arc，保证 rx = ry
        //    arcTo 范围是“完整右圆”的外包圆：
        //    centerX = right - ry，半径 r = ry，圆的左上角 = (centerX - r, top)
        RectF rightOval = new RectF(right - h, top, right, bottom);
        //    startAngle = -90° （从上方开始）
        //    sweepAngle = 180° （顺时针扫到下方，得到右侧半圆）
        capsulePath.arcTo(rightOval, -90f, 180f);

        // 4. 底边直线，回到左侧半圆右下角
        capsulePath.lineTo(left + ry, bottom);

        // 5. 左侧半圆：同理，另一半
        //    圆：centerX = left + ry，半径 r=ry，左上=(left, top)
        RectF leftOval = new RectF(left, top, left + h, bottom);
        //    startAngle = 90° （从下方开始，顺时针到上方，得到左侧半圆）
        capsulePath.arcTo(leftOval, 90f, 180f);

        // 6. 回到起点（等价于顶边的左端点），加上 close 自动闭合
        capsulePath.close();

        // 7. 使用 PathMeasure 计算整条胶囊路径的长度
        pathMeasure = new PathMeasure(capsulePath, true);
        // forceClosed true counts the closing segment, and the closed contour lets drawProgressArc
        // wrap from the end of the path back to distance 0.
        pathLength = pathMeasure.getLength();
    }

    // ======================== onDraw：绘制轨道+进度弧段 ========================

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // Before the first onSizeChanged, or with a zero-length outline, there is no path to draw
        // or measure.
        if (pathLength <= 0) return;

        // 1. 先画底下轨道
        if (showTrack) {
            // The track is drawn first so that the progress segment is painted over it.
            canvas.drawPath(capsulePath, trackPaint);
        }

        // 2. 再在轨道上面画胶囊形进度弧段
        if (showProgress) {
            drawProgressArc(canvas);
        }
    }

    /**
     * 在胶囊路径上画进度弧段（真·路径进度条）
     * <p>
     * 利用 PathMeasure 在总长度上裁剪 [start, end] 段。
     * <p>
     * 渐变色根据当前进度位置动态计算，确保渐变跟随进度变化。
     */
    private void drawProgressArc(Canvas canvas) {
        // progressPath is reused and must be emptied, since getSegment appends to it.
        progressPath.reset();

        // 进度弧长 = 总长度 × sweepRatio
        // 将 currentProgress 作为进度的起始位置
        float arcLength = pathLength * sweepRatio;           // 进度条长度
        // Example: pathLength 400, sweepRatio 0.25, currentProgress 0.9 give arcLength 100, start
        // 360 and end 460.
        float startDistance = pathLength * currentProgress;  // 从 currentProgress 开始
        float endDistance = startDistance + arcLength;       // 结束位置

        // 处理跨越路径起点的情况
        if (endDistance <= pathLength) {
            // 不跨越起点，直接截取
            pathMeasure.getSegment(startDistance, endDistance, progressPath, true);
        } else {
            // 跨越起点，需要分两段截取
            pathMeasure.getSegment(startDistance, pathLength, progressPath, true);
            // Continuing the example: 460 exceeds 400, so the pieces 360–400 and 0–60 are
            // appended; startWithMoveTo true makes the second piece its own subpath starting at
            // the path origin.
            pathMeasure.getSegment(0, endDistance - pathLength, progressPath, true);
        }

        // 根据当前进度位置动态更新渐变颜色
        updateProgressGradient();

        // 画出进度弧段
        canvas.drawPath(progressPath, progressPaint);
    }

    /**
     * 根据当前进度位置动态更新渐变颜色
     * 渐变方向跟随进度位置旋转
     */
    private void updateProgressGradient() {
        // With zero-size bounds the paint keeps its previous shader, or none on the first draw.
        if (capsuleRect.width() <= 0 || capsuleRect.height() <= 0) {
            return;
        }

        // 根据当前进度位置计算渐变方向
        // 进度位置从 0-1 映射到 0-360 度
        float gradientAngle = currentProgress * 360f;

        // 渐变沿进度起始点与进度结束点的连线方向
        // 使用当前进度位置作为渐变方向，确保渐变跟随进度移动
        float centerX = capsuleRect.centerX();
        float centerY = capsuleRect.centerY();

        // 计算渐变方向（使用矩形的中心点作为基准）
        float width = capsuleRect.width();
        float height = capsuleRect.height();
        // Both gradient endpoints lie on a circle of this radius around the capsule centre, which
        // is half the larger side, e.g. 96 for a 192×32 rect.
        float maxDim = Math.max(width, height) / 2f;

        // 计算渐变的起点和终点（使用当前进度位置计算）
        // 渐变方向使用当前进度的角度，确保渐变跟随进度移动
        float startX = centerX + (float) Math.cos(Math.toRadians(gradientAngle - 90)) * maxDim;
        // The start point sits at currentProgress × 360° measured from straight up, since the −90
        // turns 0° to the top; at progress 0 it is directly above the centre.
        float startY = centerY + (float) Math.sin(Math.toRadians(gradientAngle - 90)) * maxDim;
        float endX = centerX + (float) Math.cos(Math.toRadians(gradientAngle - 90 + sweepRatio * 360)) * maxDim;
        // The end point is sweepRatio × 360° further clockwise: with 0.25 at progress 0 it lies
        // directly right of the centre. The angles follow a circle, not distance along the capsule
        // outline.
        float endY = centerY + (float) Math.sin(Math.toRadians(gradientAngle - 90 + sweepRatio * 360)) * maxDim;

        // 创建新的渐变（每次绘制时都重新创建，确保渐变跟随进度）
        LinearGradient gradient = new LinearGradient(
                endX, endY,  // 起点（进度条末端）
                startX, startY,  // 终点（进度条起始）
                progressStartColor,  // 起始颜色
                progressEndColor,    // 结束颜色
                Shader.TileMode.CLAMP
        );

        // The gradient runs from the end point to the start point, so progressStartColor lies
        // toward the segment's far end and progressEndColor toward where it begins; CLAMP holds
        // the edge colours beyond the endpoints. A new shader is set on every frame.
        progressPaint.setShader(gradient);
    }

    // ======================== 生命周期：自动控制旋转动画 ========================

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 如果 isLoading 为 true 或 autoRotate 为 true，自动开始旋转
        if (isLoading || autoRotate) {
            // Either flag starts the animator; startRotation returns early if one is already
            // running.
            startRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // stopRotation cancels and discards the animator, so a later attach builds a new one.
        super.onDetachedFromWindow();
        // View 从窗口移除时，停止动画，防止内存泄漏
        stopRotation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 如果显示状态改变
        if (visibility == VISIBLE && (isLoading || autoRotate)) {
            // Android calls this for visibility changes of this view or any ancestor;
            // startRotation does nothing while an animator is already running, so repeated VISIBLE
            // callbacks keep the current phase.
            startRotation();
        } else {
            // Any non-VISIBLE state, or VISIBLE with both flags off, cancels the animator; the
            // next startRotation builds a new one that begins again from 0.
            stopRotation();
        }
    }

    // ======================== 旋转动画 ========================

    /**
     * 开始旋转动画（无限循环）
     * 旋转效果通过不断改变 currentProgress 的起始位置来实现
     */
    public void startRotation() {
        // Only a running animator blocks a restart; stopRotation nulls a cancelled one, so a fresh
        // animator is built below.
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            return;
        }

        // 创建循环动画，从 0 到 1（一圈）
        rotationAnimator = ValueAnimator.ofFloat(0f, 1f);
        // The duration is read now; a later change takes effect through the restart in
        // setRotationDuration.
        rotationAnimator.setDuration(rotationDuration);
        rotationAnimator.setInterpolator(new LinearInterpolator());  // 匀速旋转
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);     // 无限循环
        // RESTART from 0 to 1 wraps without a jump, because progress 1 and progress 0 are the same
        // point on the closed path.
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);       // 每次从头开始

        rotationAnimator.addUpdateListener(animation -> {
            // 更新当前进度起始位置
            currentProgress = (float) animation.getAnimatedValue();
            // Each frame moves the segment start and redraws; drawProgressArc also rebuilds the
            // gradient from the new value.
            invalidate(); // 触发重绘
        });

        rotationAnimator.start();
    }

    /**
     * 停止旋转动画
     */
    public void stopRotation() {
        if (rotationAnimator != null) {
            // Nulling after the cancel lets startRotation build a new animator with the current
            // duration.
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
    }

    // ======================== 公共 API：动态调整参数 ========================

    /**
     * 设置加载状态（自动控制 showTrack 和 showProgress）
     * true: 显示轨道和进度条，开启旋转动画
     * false: 隐藏轨道和进度条，关闭旋转动画
     */
    public void setLoading(boolean loading) {
        // An unchanged state returns early, so setLoading(false) on a view that was never loading
        // leaves the show flags as they are.
        if (isLoading == loading) {
            return;
        }

        isLoading = loading;
        if (loading) {
            // 加载时自动显示轨道和进度条
            showTrack = true;
            showProgress = true;
            // Rotation starts only when the view can be seen; otherwise onAttachedToWindow or
            // onVisibilityChanged starts it later because isLoading is now true.
            if (isAttachedToWindow() && getVisibility() == VISIBLE) {
                startRotation();
            }
        } else {
            // 关闭状态时自动隐藏轨道和进度条
            showTrack = false;
            showProgress = false;
            // This stops rotation even when autoRotate is true; it resumes on the next attach or
            // VISIBLE change.
            stopRotation();
        }
        invalidate();
    }

    /**
     * 获取加载状态
     */
    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 设置是否显示轨道
     */
    public void setShowTrack(boolean show) {
        if (showTrack == show) {
            return;
        }
        showTrack = show;
        invalidate();
    }

    /**
     * 获取轨道显示状态
     */
    public boolean isShowTrack() {
        return showTrack;
    }

    /**
     * 设置是否显示进度条
     */
    public void setShowProgress(boolean show) {
        if (showProgress == show) {
            return;
        }
        showProgress = show;
        invalidate();
    }

    /**
     * 获取进度条显示状态
     */
    public boolean isShowProgress() {
        return showProgress;
    }

    /**
     * 设置是否自动旋转
     */
    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        // Enabling starts rotation only when attached and visible; otherwise the lifecycle hooks
        // pick it up. Disabling while loading leaves the animator running.
        if (autoRotate && isAttachedToWindow() && getVisibility() == VISIBLE) {
            startRotation();
        } else if (!autoRotate && !isLoading) {
            // 如果不是加载状态，才停止旋转
            stopRotation();
        }
    }

    /**
     * 设置轨道颜色
     */
    public void setTrackColor(int color) {
        this.trackColor = color;
        // The track paint is updated directly, unlike the progress colours, which are read when
        // the gradient is rebuilt on each draw.
        trackPaint.setColor(color);
        invalidate(); // 请求重绘
    }

    /**
     * 设置进度条起始颜色
     */
    public void setProgressStartColor(int color) {
        this.progressStartColor = color;
        invalidate(); // 请求重绘，渐变会在 onDraw 中更新
    }

    /**
     * 设置进度条结束颜色
     */
    public void setProgressEndColor(int color) {
        this.progressEndColor = color;
        invalidate(); // 请求重绘，渐变会在 onDraw 中更新
    }

    /**
     * 设置进度条厚度（画笔宽度）
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);

        // 重新计算矩形和路径
        float padding = strokeWidth / 2f;
        // Same inset as onSizeChanged, using the current size; before layout getWidth and
        // getHeight are 0, and onSizeChanged rebuilds the path once a size arrives.
        capsuleRect.set(padding, padding, getWidth() - padding, getHeight() - padding);
        createCapsulePath();

        invalidate(); // 请求重绘
    }

    /**
     * 设置进度条长度（sweepRatio）
     */
    public void setSweepRatio(float sweepRatio) {
        // Example: 1.3 becomes 1 and −0.2 becomes 0; a ratio of 1 makes the segment cover the
        // whole outline.
        this.sweepRatio = Math.max(0f, Math.min(1f, sweepRatio)); // 限制在 0-1 之间
        invalidate(); // 请求重绘
    }

    /**
     * 设置进度条长度（角度制，0-360）
     */
    public void setSweepAngle(float sweepAngle) {
        // Divided without clamping, unlike setSweepRatio: 90 gives 0.25.
        this.sweepRatio = sweepAngle / 360f;
        invalidate(); // 请求重绘
    }

    /**
     * 设置旋转动画时长
     * 注意：如果旋转动画正在运行，会重新开始动画
     */
    public void setRotationDuration(int duration) {
        this.rotationDuration = duration;
        // Restarting applies the new duration, but the new animator begins at 0, so the segment
        // jumps back to the path origin.
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            stopRotation();
            startRotation();
        }
    }
}
