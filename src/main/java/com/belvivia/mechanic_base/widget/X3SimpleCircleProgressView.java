/*
 * Custom View that draws a ring track and, on top of it, either a progress arc sized by
 * progress/max or a fixed 90 degree arc that spins. init takes defaults and XML attributes and
 * builds both paints once. onSizeChanged fits the drawing rect inside the view. onDraw reads the
 * shared progress, max, indeterminate and rotationAngle fields. While indeterminate, a
 * ValueAnimator writes rotationAngle and invalidates on each frame. setIndeterminate(true) or
 * onAttachedToWindow starts it, and setIndeterminate(false) or onDetachedFromWindow stops it.
 */
package com.belvivia.mechanic_base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.belvivia.mechanic_base.R;

public class X3SimpleCircleProgressView extends View {

    // 默认参数常量 - 设计提示：将默认值集中管理提高可维护性
    private static final int DEFAULT_STROKE_WIDTH_DP = 2;
    private static final int DEFAULT_MAX = 100;
    private static final int DEFAULT_PROGRESS = 0;

    /**
     * Length in degrees of the arc drawn in indeterminate mode, a quarter of the ring.
     */
    private static final int DEFAULT_INDETERMINATE_SWEEP = 90;

    // 绘制相关
    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF rectF;

    // 属性
    private float strokeWidth; // 圆环宽度
    private int backgroundColor; // 背景圆环颜色
    // 不确定进度动画
    private ValueAnimator rotationAnimator; // 旋转动画

    private int progress = DEFAULT_PROGRESS;
    /**
     * setMax keeps this at least 1, but a value read from XML is taken as given, which is why
     * onDraw also checks max > 0.
     */
    private int max = DEFAULT_MAX;
    private int progressColor;
    private boolean indeterminate = false; // 不确定进度标志 - 功能入口开关：控制加载状态显示

    /**
     * Runs from 0 to 360 degrees. The animator writes it each frame, and stopping resets it to 0,
     * so the next spin starts from the top.
     */
    private float rotationAngle = 0f; // 旋转角度


    public X3SimpleCircleProgressView(Context context) {
        this(context, null);
    }

    public X3SimpleCircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3SimpleCircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * 初始化自定义属性和画笔
     */
    private void init(Context context, AttributeSet attrs) {
        // 初始化默认值 - 设计提示：集中处理默认值，便于调试和修改
        final float density = getResources().getDisplayMetrics().density;
        // 2 dp converted to pixels, so a density 3 screen gives 6 px. An scp_strokeWidth attribute
        // in XML overrides it.
        strokeWidth = DEFAULT_STROKE_WIDTH_DP * density;
        progress = DEFAULT_PROGRESS;
        max = DEFAULT_MAX;

        backgroundColor = Color.parseColor("#E6E6EB");
        progressColor = Color.parseColor("#313340");

        // 处理自定义属性
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.X3SimpleCircleProgressView);

            // 解析属性 - 边界处理：使用getDimension确保dp单位正确转换为px
            strokeWidth = typedArray.getDimension(
                    R.styleable.X3SimpleCircleProgressView_scp_strokeWidth, strokeWidth);
            progress = typedArray.getInt(
                    R.styleable.X3SimpleCircleProgressView_scp_progress, progress);
            max = typedArray.getInt(
                    R.styleable.X3SimpleCircleProgressView_scp_max, max);

            backgroundColor = typedArray.getColor(
                    R.styleable.X3SimpleCircleProgressView_scp_backgroundColor, backgroundColor);
            progressColor = typedArray.getColor(
                    R.styleable.X3SimpleCircleProgressView_scp_progressColor, progressColor);


            // 回收TypedArray - 及时释放资源
            typedArray.recycle();
        }

        // The paints are built after the attributes are read, so they take the final colors and
        // stroke width. No setter changes strokeWidth afterwards.
        initPaints();
        rectF = new RectF();
    }

    /**
     * 初始化画笔 - 性能优化：重用Paint对象，避免在onDraw中重复创建
     */
    private void initPaints() {
        // 背景圆环画笔
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(backgroundColor);

        // 进度圆环画笔
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(progressColor);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 计算圆环绘制区域 - 边界处理：考虑stroke宽度，避免圆环被裁剪
        float padding = strokeWidth / 2;
        // A stroke is centered on its path, so half of it is inset on each side to keep the ring
        // inside the view. For example, a 100x100 px view with a 4 px stroke gets a rect from 2 to
        // 98 on both axes.
        rectF.set(
                padding,
                padding,
                w - padding,
                h - padding
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until onSizeChanged has given the rect a size.
        if (rectF.isEmpty()) return;
        // 绘制背景圆环
        canvas.drawArc(rectF, 0, 360, false, backgroundPaint);
        // 绘制进度圆环 - 功能实现：根据progress和max计算进度角度
        if (indeterminate) {
            // 不确定进度模式：显示一段旋转的进度圆环
            float startAngle = -90 + rotationAngle; // 从旋转角度开始
            // -90 puts the start at the top. As rotationAngle runs from 0 to 360, the arc travels
            // clockwise once every 1200 ms.
            canvas.drawArc(rectF, startAngle, DEFAULT_INDETERMINATE_SWEEP, false, progressPaint);


        } else if (progress > 0 && max > 0) {
            // 计算进度对应的角度 - 边界处理：避免除零错误
            float sweepAngle = 360f * progress / max;
            // Example: progress 25 with max 100 sweeps 90 degrees clockwise from the top. Progress
            // 0 leaves only the background ring.
            canvas.drawArc(rectF, -90, sweepAngle, false, progressPaint);
        }
    }


    // 生命周期管理 - 性能优化建议：在View不可见时停止动画
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the spin when the view is attached again, since onDetachedFromWindow cancels and
        // discards the animator.
        if (indeterminate) {
            startRotationAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // View从窗口分离时停止动画，避免内存泄漏
        stopRotationAnimation();
    }

    // ==================== 公开方法 ====================

    /**
     * 设置进度值（带边界检查）
     */
    public void setProgress(int progress) {
        // 边界处理：确保进度值在合理范围内
        this.progress = Math.max(0, Math.min(max, progress));
        // The clamp uses the current max, so with max 100, -5 becomes 0 and 150 becomes 100.
        invalidate(); // 触发重绘
    }

    /**
     * 获取当前进度
     */
    public int getProgress() {
        return progress;
    }

    /**
     * 设置最大值（带边界检查）
     * 边界处理：确保max至少为1，避免除零错误
     */
    public void setMax(int max) {
        this.max = Math.max(1, max);
        invalidate(); // 进度基于max计算，需要重绘
    }

    /**
     * 设置进度颜色
     */
    public void setProgressColor(int color) {
        this.progressColor = color;
        // Both the field and the paint must change, because the paint was built once in init and
        // onDraw reads only the paint.
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置背景圆环颜色
     */
    public void setBackgroundCircleColor(int color) {
        this.backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    /**
     * 设置不确定进度模式
     * 功能入口开关：控制View的显示模式
     */
    public void setIndeterminate(boolean indeterminate) {
        // Returning early on an unchanged value skips a needless start or stop and a redraw.
        if (this.indeterminate == indeterminate) return;
        this.indeterminate = indeterminate;

        if (indeterminate) {
            startRotationAnimation();
        } else {
            stopRotationAnimation();
        }
        // The redraw is needed on both branches, so that turning the mode off replaces the
        // spinning arc with the determinate arc right away.
        invalidate();
    }

    /**
     * 获取当前是否为不确定进度模式
     */
    public boolean isIndeterminate() {
        return indeterminate;
    }

    // ==================== 动画相关方法 - 使用属性动画 ====================

    /**
     * 启动旋转动画
     */
    private void startRotationAnimation() {
        // A new animator is built only when none exists or the old one is not running. Calling
        // this while the ring is already spinning leaves the current animation in place.
        if (rotationAnimator == null || !rotationAnimator.isRunning()) {
            rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
            rotationAnimator.setDuration(1200); // 动画时长
            rotationAnimator.setInterpolator(new LinearInterpolator()); // 线性插值器，匀速旋转
            rotationAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限重复

            rotationAnimator.addUpdateListener(animation -> {
                // Runs once per animation frame. The value rises linearly from 0 to 360 and starts
                // over on each repeat.
                rotationAngle = (float) animation.getAnimatedValue();
                invalidate(); // 每帧更新都触发重绘
            });
            rotationAnimator.start();
        }
    }

    /**
     * 停止旋转动画
     * 资源管理：及时释放动画资源
     */
    private void stopRotationAnimation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            // The animator is dropped after cancel, so the next start builds a fresh one with its
            // own update listener.
            rotationAnimator = null;
        }
        rotationAngle = 0f;
    }


}
