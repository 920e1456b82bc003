/*
 * Draws a ring progress indicator: a full background circle plus an arc covering progress /
 * maxProgress of 360 degrees, painted in one color or with a sweep gradient squeezed into the
 * drawn arc. init reads XML attributes over built-in defaults and then builds the paints. Size
 * changes recompute the inset oval and rebuild the gradient shader, which is cached per progress
 * and max. A repeating ValueAnimator writes currentRotation, and onDraw adds it to startAngle so
 * the whole arc spins; attach and detach start and cancel it when autoRotate is set.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.belvivia.mechanic_base.R;

public class X3CircularProgressView extends View {
    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF rectF;
    /**
     * Extra angle in degrees, 0 to 360, added to startAngle on every draw; written by the rotation
     * animator and reset to 0 by stopRotation.
     */
    private float currentRotation = 0f;

    // 核心属性
    private int progress = 0;
    private int maxProgress = 100;
    private float strokeWidth;
    private float startAngle;
    private boolean autoRotate = false;
    private int rotationDuration;
    private int backgroundColor;

    private int progressColor;
    private boolean useGradient = false;
    /**
     * Colors of the sweep gradient, at least two when set; read only while useGradient is true.
     */
    private int[] gradientColors;
    /**
     * Optional stops from 0 to 1, one per color; null lets SweepGradient spread the colors evenly
     * around the whole circle.
     */
    private float[] gradientPositions;

    /**
     * Read only inside parseGradient, where it flips the parsed colors and stops so the gradient
     * runs the other way.
     */
    private boolean reverseGradient = false;

    private ValueAnimator rotationAnimator;

    // 缓存优化
    private int cachedProgress = -1;
    /**
     * Together with cachedProgress, records the values the current shader was built for; -1 marks
     * that no shader matches yet and forces a rebuild.
     */
    private int cachedMaxProgress = -1;

    // 默认值
    private static final int DEFAULT_MAX = 100;
    /**
     * Progress shown when neither XML nor a setter supplies one, so an unconfigured view shows 71
     * of 100.
     */
    private static final int DEFAULT_PROGRESS = 71;
    private static final int DEFAULT_STROKE_WIDTH_DP = 4;
    /**
     * Canvas angles start at 3 o'clock and grow clockwise, so -90 puts the arc start at 12
     * o'clock.
     */
    private static final float DEFAULT_START_ANGLE = -90f;
    /**
     * Milliseconds per full 360-degree turn of the rotation animator.
     */
    private static final int DEFAULT_ROTATION_DURATION = 2000;

    public X3CircularProgressView(Context context) {
        this(context, null);
    }

    public X3CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X3CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Converts the default stroke from dp to pixels; at density 2 a 4dp stroke becomes 8px.
        final float density = getResources().getDisplayMetrics().density;
        strokeWidth = DEFAULT_STROKE_WIDTH_DP * density;
        progress = DEFAULT_PROGRESS;
        maxProgress = DEFAULT_MAX;
        startAngle = DEFAULT_START_ANGLE;
        rotationDuration = DEFAULT_ROTATION_DURATION;
        backgroundColor = Color.parseColor("#E6E6E6");
        progressColor = Color.parseColor("#313340");

        if (attrs != null) {
            // Each read below passes the current default as fallback, so attributes missing from
            // XML keep the values set above.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.X3CircularProgressView);

            strokeWidth = ta.getDimension(R.styleable.X3CircularProgressView_cp_strokeWidth, strokeWidth);
            progress = ta.getInt(R.styleable.X3CircularProgressView_cp_progress, progress);
            maxProgress = ta.getInt(R.styleable.X3CircularProgressView_cp_max, maxProgress);
            startAngle = ta.getFloat(R.styleable.X3CircularProgressView_cp_startAngle, startAngle);
            backgroundColor = ta.getColor(R.styleable.X3CircularProgressView_cp_backgroundColor, backgroundColor);
            progressColor = ta.getColor(R.styleable.X3CircularProgressView_cp_progressColor, progressColor);
            reverseGradient = ta.getBoolean(R.styleable.X3CircularProgressView_cp_reverseGradient, false);
            autoRotate = ta.getBoolean(R.styleable.X3CircularProgressView_cp_autoRotate, false);
            rotationDuration = ta.getInt(R.styleable.X3CircularProgressView_cp_rotationDuration, rotationDuration);

            String gradientColorsStr = ta.getString(R.styleable.X3CircularProgressView_cp_gradientColors);
            final String gradientPositionsStr = ta.getString(R.styleable.X3CircularProgressView_cp_gradientPositions);

            if (gradientColorsStr != null && !gradientColorsStr.isEmpty()) {
                // Runs before initPaints, so progressPaint is still null here; parseGradient
                // checks for that before touching it.
                parseGradient(gradientColorsStr, gradientPositionsStr);
            }

            ta.recycle();
        }

        initPaints();
        setLayerType(LAYER_TYPE_HARDWARE, null);

        if (autoRotate) {
            // Posted so the animation starts after construction; onAttachedToWindow may also call
            // startRotation, and the isRunning check there keeps a single animator either way.
            post(this::startRotation);
        }
    }

    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setDither(true);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Butt caps suit gradient mode; setProgressColor and setGradientColors switch the cap when
        // the mode changes.
        progressPaint.setStrokeCap(Paint.Cap.BUTT);
        progressPaint.setColor(progressColor);
        progressPaint.setDither(true);
        progressPaint.setFilterBitmap(true);

        rectF = new RectF();
    }

    /**
     * Parses a comma-separated color list for Color.parseColor and an optional matching list of
     * float stops. Fewer than two colors returns without enabling the gradient. A stop list whose
     * count differs from the color count is ignored, leaving gradientPositions unchanged. A bad
     * color or number throws, is caught, and leaves gradient mode off.
     */
    private void parseGradient(String colorsStr, String positionsStr) {
        try {
            final String[] colorArray = colorsStr.split(",");
            if (colorArray.length < 2) return;
            gradientColors = new int[colorArray.length];
            for (int i = 0; i < colorArray.length; i++) {
                gradientColors[i] = Color.parseColor(colorArray[i].trim());
            }

            if (positionsStr != null && !positionsStr.isEmpty()) {
                final String[] posArray = positionsStr.split(",");
                if (posArray.length == colorArray.length) {
                    gradientPositions = new float[posArray.length];
                    for (int i = 0; i < posArray.length; i++) {
                        gradientPositions[i] = Float.parseFloat(posArray[i].trim());
                    }
                }
            } else {
                gradientPositions = null;
            }

            if (reverseGradient) {
                reverseGradientArrays();
            }

            useGradient = true;
            if (progressPaint != null) {
                progressPaint.setStrokeCap(Paint.Cap.BUTT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            useGradient = false;
        }
    }

    /**
     * Reverses the colors in place and mirrors each stop as 1 minus its partner from the other
     * end; stops 0, 0.3, 1 become 0, 0.7, 1.
     */
    private void reverseGradientArrays() {
        if (gradientColors == null || gradientColors.length < 2) return;
        final int len = gradientColors.length;
        for (int i = 0; i < len / 2; i++) {
            final int temp = gradientColors[i];
            gradientColors[i] = gradientColors[len - 1 - i];
            gradientColors[len - 1 - i] = temp;
        }
        if (gradientPositions != null && gradientPositions.length == len) {
            final float[] newPositions = new float[len];
            for (int i = 0; i < len; i++) {
                // Reading from the end keeps the new stops ascending, as SweepGradient expects.
                newPositions[i] = 1f - gradientPositions[len - 1 - i];
            }
            gradientPositions = newPositions;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRectF();
        // A new size moves the gradient center, so the cache is cleared to force a new shader even
        // though progress is unchanged.
        cachedProgress = -1;
        cachedMaxProgress = -1;
        updateGradientShader();
    }

    private void updateRectF() {
        final int width = getWidth();
        final int height = getHeight();
        // Insetting by half the stroke keeps the stroke inside the view; an 8px stroke on a
        // 100x100 view gives an oval from 4 to 96.
        final float padding = strokeWidth / 2f;
        rectF.set(padding, padding, width - padding, height - padding);
    }

    private void updateGradientShader() {
        if (!useGradient || gradientColors == null) return;
        // Skips rebuilding when the shader already matches the current progress and max.
        if (cachedProgress == progress && cachedMaxProgress == maxProgress && progressPaint.getShader() != null) return;

        final int width = getWidth();
        final int height = getHeight();
        // Before layout the size is 0; returning without updating the cache leaves the rebuild to
        // onSizeChanged.
        if (width <= 0 || height <= 0) return;
        final float centerX = width / 2f;
        final float centerY = height / 2f;
        float[] mappedPositions = null;
        // 将渐变位置按进度比例压缩到已绘制的弧段内
        if (gradientPositions != null && maxProgress > 0) {
            // Stops 0, 0.5, 1 at 71 of 100 become 0, 0.355, 0.71, so the last color lands at the
            // arc's end instead of after a full turn. With null stops the colors span the whole
            // circle regardless of progress.
            final float progressRatio = (float) progress / maxProgress;
            mappedPositions = new float[gradientPositions.length];
            for (int i = 0; i < gradientPositions.length; i++) {
                mappedPositions[i] = gradientPositions[i] * progressRatio;
            }
        }
        // The sweep starts at angle 0 (3 o'clock) in the canvas's local coordinates; onDraw
        // rotates the canvas to line it up with the arc.
        final SweepGradient gradient = new SweepGradient(centerX, centerY, gradientColors, mappedPositions);

        progressPaint.setShader(gradient);
        cachedProgress = progress;
        cachedMaxProgress = maxProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rectF stays empty until onSizeChanged sets it, so nothing is drawn before layout.
        if (rectF.isEmpty()) return;
        canvas.drawArc(rectF, 0, 360f, false, backgroundPaint);
        if (progress > 0 && maxProgress > 0) {
            // 71 of 100 gives 255.6 degrees; float math keeps fractions.
            final float sweepAngle = 360f * progress / maxProgress;
            if (useGradient) {
                // 旋转画布，使扫描渐变的起点与弧线起点对齐
                canvas.save();
                // Rotating the canvas turns the shader together with the arc, so drawing from 0
                // keeps the first gradient color at the arc start as it spins. Passing the angle
                // to drawArc would move the arc but not the gradient.
                canvas.rotate(startAngle + currentRotation, rectF.centerX(), rectF.centerY());
                canvas.drawArc(rectF, 0, sweepAngle, false, progressPaint);
                canvas.restore();
            } else {
                // A solid color has no start point to align, so the angle goes straight to
                // drawArc.
                canvas.drawArc(rectF, startAngle + currentRotation, sweepAngle, false, progressPaint);
            }
        }
    }

    public void startRotation() {
        // Keeps a single animator when called again, for example from both the posted start and
        // onAttachedToWindow.
        if (rotationAnimator != null && rotationAnimator.isRunning()) return;
        rotationAnimator = ValueAnimator.ofFloat(0, 360);
        rotationAnimator.setDuration(rotationDuration);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addUpdateListener(animation -> {
            // Linear 0 to 360 over rotationDuration, repeating forever; each new value triggers a
            // redraw.
            currentRotation = (float) animation.getAnimatedValue();
            invalidate();
        });
        rotationAnimator.start();
    }

    public void stopRotation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        // Puts the arc back at startAngle after stopping.
        currentRotation = 0f;
        invalidate();
    }

    public void pauseRotation() {
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.pause();
        }
    }

    public void resumeRotation() {
        if (rotationAnimator != null && rotationAnimator.isPaused()) {
            rotationAnimator.resume();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoRotate) {
            startRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (rotationAnimator != null) {
            // After cancel the animator is no longer running, so startRotation on reattach builds
            // a new one.
            rotationAnimator.cancel();
        }
    }

    public void setProgress(int progress) {
        // Clamps into 0..maxProgress, so 150 with max 100 becomes 100 and -5 becomes 0. An
        // unchanged value skips the shader rebuild and redraw.
        final int newProgress = Math.max(0, Math.min(maxProgress, progress));
        if (this.progress != newProgress) {
            this.progress = newProgress;
            // The gradient stops depend on the progress ratio, so the shader is rebuilt.
            updateGradientShader();
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setMaxProgress(int max) {
        // Values of 0 or below become 1, keeping the later divisions by maxProgress nonzero.
        final int newMax = Math.max(1, max);
        if (maxProgress != newMax) {
            maxProgress = newMax;
            updateGradientShader();
            invalidate();
        }
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        // Switches to solid mode: the shader is dropped and round caps are used.
        this.useGradient = false;
        progressPaint.setShader(null);
        progressPaint.setColor(color);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        invalidate();
    }

    public void setGradientColors(int[] colors, float[] positions) {
        // Fewer than two colors turns gradient mode off, so onDraw takes the solid-color branch.
        if (colors == null || colors.length < 2) {
            useGradient = false;
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
            return;
        }
        // Stored as given, without reversal; SweepGradient requires non-null positions to have the
        // same length as colors.
        this.gradientColors = colors;
        this.gradientPositions = positions;
        this.useGradient = true;
        progressPaint.setStrokeCap(Paint.Cap.BUTT);
        // Clears the cache so the new colors are used even when progress and max are unchanged.
        cachedProgress = -1;
        cachedMaxProgress = -1;
        updateGradientShader();
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        backgroundPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        // The oval inset depends on stroke width, so it is recomputed.
        updateRectF();
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setStartAngle(float angle) {
        startAngle = angle;
        invalidate();
    }

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        if (autoRotate) {
            startRotation();
        } else {
            stopRotation();
        }
    }

    public boolean isRotating() {
        return rotationAnimator != null && rotationAnimator.isRunning();
    }

    public void setRotationDuration(int duration) {
        // Minimum 100ms. A running animator is restarted so a new one is built with the new
        // duration; the restart resets the angle to 0.
        this.rotationDuration = Math.max(100, duration);
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            stopRotation();
            startRotation();
        }
    }

    public void setReverseGradient(boolean reverse) {
        this.reverseGradient = reverse;
    }

    public boolean isReverseGradient() {
        return reverseGradient;
    }
}
