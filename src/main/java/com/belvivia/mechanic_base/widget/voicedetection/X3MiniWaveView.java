/*
 * Draws a centred row of rounded vertical bars whose heights pulse while an animator runs. The bar
 * count follows the view width. For each bar, initBarArrays keeps a fixed phase, a random phase
 * jitter, a random amplitude factor and a random second phase in parallel arrays. On every
 * animator frame, updateBarHeights mixes three sine waves per bar into a height ratio from 0.15 to
 * 1, and onDraw scales that ratio by 80% of the view height. isRunning records whether the caller
 * asked for animation, separately from whether the animator is currently running.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import java.util.Random;

/**
 * X3MiniWaveView - 迷你波形动画视图
 * <p>
 * 在音频波形UI中显示的迷你波形动画，简洁的柱状图形式
 * <p>
 * 特点：
 * - 支持动态调整柱形数量，自动适配View宽度
 * - 波形起伏更有特色，使用多个正弦波叠加
 * - 每个柱的动画相位独立，避免柱形之间过度同步
 * - 柱形绘制时支持圆角矩形
 */
public class X3MiniWaveView extends View {

    private static final String TAG = "X3MiniWaveView";

    // ---------- 尺寸相关常量 ----------

    /**
     * 柱形之间的间隙（dp）
     */
    private static final float BAR_GAP_DP = 3f;

    /**
     * 单个柱形宽度（dp）
     */
    private static final float BAR_WIDTH_DP = 3f;

    /**
     * 柱形圆角半径（dp）
     */
    private static final float BAR_CORNER_DP = 2f;

    /**
     * 最小高度占比（0~1）
     */
    private static final float MIN_HEIGHT_RATIO = 0.15f;

    /**
     * 最大高度占比（0~1）
     */
    private static final float MAX_HEIGHT_RATIO = 1.0f;

    // ---------- 动画相关常量 ----------

    /**
     * 单个动画周期时长（毫秒）
     */
    private static final long ANIMATION_DURATION = 800L;

    /**
     * 默认柱形数量
     */
    private static final int DEFAULT_BAR_COUNT = 5;

    // ---------- 画笔与尺寸 ----------

    private Paint barPaint;

    /**
     * 柱形之间的间隙（px）
     */
    private float barGapPx;

    /**
     * 单个柱形宽度（px）
     */
    private float barWidthPx;

    /**
     * 柱形圆角半径（px）
     */
    private float barCornerPx;

    /**
     * 当前柱形数量（可动态调整）
     */
    private int barCount = DEFAULT_BAR_COUNT;

    /**
     * 当前柱形的高度占比（0~1），长度与 barCount 对应
     */
    private float[] barHeights;

    /**
     * 每个柱形的基础相位偏移，使波形错落更自然
     */
    private float[] phaseOffsets;

    /**
     * 每个柱形的随机相位偏移，增加波形变化
     */
    private float[] randomPhaseOffsets;

    /**
     * 每个柱形的振幅系数，让不同柱形有不同的起伏幅度
     */
    private float[] amplitudeFactors;

    /**
     * 每个柱形的二次频率偏移，用于叠加产生更复杂的波形
     */
    private float[] secondaryPhaseOffsets;

    /**
     * 每个柱形的绘制矩形，用于避免在onDraw中创建对象
     */
    private RectF barRect;

    // ---------- 动画控制 ----------

    private ValueAnimator waveAnimator;

    /**
     * 动画进度（0~1），对应一完整周期
     */
    private float animationProgress = 0f;

    /**
     * Set by start() and stop(); onAttachedToWindow uses it to decide whether to restart the
     * animator.
     */
    private boolean isRunning = false;

    /**
     * Default colour; setBarColor replaces it on the paint.
     */
    private int barColor = 0xFFF75656;

    // ---------- 随机数生成器 ----------

    private final Random random = new Random();

    // ================= 构造相关 =================
    public X3MiniWaveView(Context context) {
        super(context);
        // All constructors run the same init and read no XML attributes.
        init(context);
    }

    public X3MiniWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public X3MiniWaveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The dp constants become pixels once: at density 2 the gap and width are 6 px and the
        // corner radius 4 px.
        float density = context.getResources().getDisplayMetrics().density;
        barGapPx = BAR_GAP_DP * density;
        barWidthPx = BAR_WIDTH_DP * density;
        barCornerPx = BAR_CORNER_DP * density;

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.FILL);

        barRect = new RectF();

        // 初始化数组（默认数量）
        initBarArrays(DEFAULT_BAR_COUNT);

        // The animator is created here but not started; start() must be called for the bars to
        // move.
        setupAnimator();
    }

    /**
     * 初始化或重新初始化所有数组
     *
     * @param count 柱形数量
     */
    private void initBarArrays(int count) {
        // Replaces every array and draws fresh random values, so a resize that changes the count
        // also reshuffles the wave pattern.
        barCount = count;
        barHeights = new float[barCount];
        phaseOffsets = new float[barCount];
        // Jitter is drawn from −0.15 to 0.15 of a cycle, smaller than the 0.2 spacing between base
        // phases when there are 5 bars; amplitude factors fall between 0.5 and 1.0.
        randomPhaseOffsets = new float[barCount];
        amplitudeFactors = new float[barCount];
        secondaryPhaseOffsets = new float[barCount];

        // 初始化各种偏移和因子
        for (int i = 0; i < barCount; i++) {
            // 基础相位：均匀分布，使波形有明显的起伏层次
            phaseOffsets[i] = (float) i / barCount;

            // 随机相位：每个柱形有一点随机偏移，让波形更自然
            randomPhaseOffsets[i] = (random.nextFloat() - 0.5f) * 0.3f;

            // 振幅系数：不同柱形有不同的起伏幅度，在0.5~1.0之间
            amplitudeFactors[i] = 0.5f + random.nextFloat() * 0.5f;

            // 二次频率偏移：用于叠加另一个频率的波，让波形更复杂
            secondaryPhaseOffsets[i] = random.nextFloat();

            // 初始高度
            barHeights[i] = MIN_HEIGHT_RATIO;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 当View大小改变时，根据宽度动态调整柱形数量
        if (w > 0) {
            // The bars fit when n·width + (n−1)·gap ≤ w, i.e. n ≤ (w + gap)/(width + gap); at
            // density 2 and w = 100 px this is 106 / 12 = 8.8, truncated to 8 bars.
            int newBarCount = (int) ((w + barGapPx) / (barWidthPx + barGapPx));
            // 确保至少1个柱形，最多限制一个合理值
            newBarCount = Math.max(1, Math.min(newBarCount, 50));
            // The arrays are rebuilt only when the count changes, so a resize that keeps the same
            // count keeps the current random factors.
            if (newBarCount != barCount) {
                initBarArrays(newBarCount);
            }
        }
    }

    /**
     * 配置动画：不断更新动画进度，供 onDraw 使用
     */
    private void setupAnimator() {
        // One cycle every 800 ms; the listener recomputes the heights before invalidate, so onDraw
        // only reads barHeights.
        waveAnimator = ValueAnimator.ofFloat(0f, 1f);
        waveAnimator.setDuration(ANIMATION_DURATION);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setRepeatMode(ValueAnimator.RESTART);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(animation -> {
            animationProgress = (float) animation.getAnimatedValue();
            updateBarHeights();
            invalidate();
        });
    }

    /**
     * 计算每个柱形的当前高度（0~1）
     * 使用多个正弦波叠加，产生更有特色的波形
     */
    private void updateBarHeights() {
        if (barHeights == null || phaseOffsets == null) {
            return;
        }

        // 为每个柱形计算高度
        for (int i = 0; i < barCount; i++) {
            // 基础波形：使用主频率
            float basePhase = animationProgress + phaseOffsets[i] + randomPhaseOffsets[i];
            // Main wave: one cycle per animation period, shifted per bar so that peaks travel
            // along the row.
            float baseWave = (float) Math.sin(basePhase * 2f * (float) Math.PI);

            // 叠加次频率波：频率为主频率的2.3倍，产生更复杂的波形起伏
            float secondaryPhase = animationProgress * 2.3f + secondaryPhaseOffsets[i];
            // Faster wave at 2.3 times the main frequency, with amplitude 0.3 and a random phase
            // per bar.
            float secondaryWave = (float) Math.sin(secondaryPhase * 2f * (float) Math.PI) * 0.3f;

            // 叠加另一个频率波：进一步增加波形复杂度
            float tertiaryPhase = animationProgress * 0.7f + phaseOffsets[i] * 0.5f;
            // Slower wave at 0.7 times the main frequency, with amplitude 0.2, phased by half the
            // bar's base phase.
            float tertiaryWave = (float) Math.sin(tertiaryPhase * 2f * (float) Math.PI) * 0.2f;

            // 合并三个波形，并应用振幅系数
            float combinedWave = (baseWave + secondaryWave + tertiaryWave) * amplitudeFactors[i];

            // 限制在[-1, 1]范围内，然后映射到[MIN_HEIGHT_RATIO, MAX_HEIGHT_RATIO]
            combinedWave = Math.max(-1f, Math.min(1f, combinedWave));
            // Before the amplitude factor the sum can reach ±1.5, hence the clamp above. Example:
            // combinedWave 0 gives normalized 0.5 and a height of 0.15 + 0.5 × 0.85 = 0.575.
            float normalized = (combinedWave + 1f) / 2f; // 映射到[0, 1]
            barHeights[i] = MIN_HEIGHT_RATIO + normalized * (MAX_HEIGHT_RATIO - MIN_HEIGHT_RATIO);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn before layout gives the view a size.
        if (w <= 0 || h <= 0 || barHeights == null || barCount <= 0) {
            return;
        }

        // 计算整体需要的宽度
        float totalWidth = barCount * barWidthPx + (barCount - 1) * barGapPx;
        // Centres the row: 8 bars of 6 px with 6 px gaps give totalWidth 90, so in a 100 px view
        // drawing starts at x = 5.
        float startX = (w - totalWidth) / 2f;
        float centerY = h / 2f;

        // 最大高度（占View高度的80%）
        float maxBarHeight = h * 0.8f;

        // 绘制每个柱形
        for (int i = 0; i < barCount; i++) {
            // The ratio is applied to 80% of the view height: in a 40 px view a bar ranges from
            // 0.15 × 32 = 4.8 px to 32 px, centred vertically.
            float barHeight = maxBarHeight * barHeights[i];
            float barLeft = startX + i * (barWidthPx + barGapPx);
            float barTop = centerY - barHeight / 2f;
            float barRight = barLeft + barWidthPx;
            float barBottom = centerY + barHeight / 2f;

            barRect.set(barLeft, barTop, barRight, barBottom);
            // barRect is reused for every bar, so onDraw allocates no objects.
            canvas.drawRoundRect(barRect, barCornerPx, barCornerPx, barPaint);
        }
    }

    /**
     * 开始动画
     */
    public void start() {
        if (isRunning) {
            return;
        }
        // isRunning is set even when a detach has nulled the animator, so the next attach starts
        // it.
        isRunning = true;
        if (waveAnimator != null && !waveAnimator.isRunning()) {
            waveAnimator.start();
        }
    }

    /**
     * 停止动画
     */
    public void stop() {
        if (!isRunning) {
            return;
        }
        isRunning = false;
        // Cancelling stops the updates; the heights are then reset so the bars rest at the
        // minimum.
        if (waveAnimator != null && waveAnimator.isRunning()) {
            waveAnimator.cancel();
        }
        // 重置所有柱形高度到最小值
        if (barHeights != null) {
            for (int i = 0; i < barCount; i++) {
                barHeights[i] = MIN_HEIGHT_RATIO;
            }
        }
        invalidate();
    }

    /**
     * 设置柱形颜色
     */
    public void setBarColor(int color) {
        this.barColor = color;
        if (barPaint != null) {
            barPaint.setColor(color);
            invalidate();
        }
    }

    /**
     * 获取动画状态
     */
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    protected void onDetachedFromWindow() {
        // stop() clears isRunning, so after a detach start() must be called again for the bars to
        // move; the animator is dropped together with its listener.
        super.onDetachedFromWindow();
        // 防止泄漏
        stop();
        if (waveAnimator != null) {
            waveAnimator.removeAllUpdateListeners();
            waveAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 如果之前标记要动画，则重新开启
        if (waveAnimator == null) {
            // Rebuilds the animator that a detach released.
            setupAnimator();
        }
        if (isRunning && waveAnimator != null && !waveAnimator.isRunning()) {
            waveAnimator.start();
        }
    }
}
