/*
 * Draws a scrolling strip of vertical bars from a 0..100 level and colours each bar by a
 * voice/silence decision. Once started, Choreographer calls doFrame every frame. Elapsed time
 * advances scrollPx at pxPerSecond, and each whole step of scroll calls appendSample. appendSample
 * reads the latest level, normalises it against an adaptive min/max window, smooths it with an
 * envelope, and runs it through hysteresis. It then writes one height fraction and one state into
 * a ring buffer, which onDraw renders oldest-first, right-aligned and shifted left by the leftover
 * scroll. The buffers need a measured width, so start waits for layout when the width is still
 * zero.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

import com.belvivia.mechanic_base.R;

import java.util.Random;

public class X3VoiceRecognitionProgressView extends View implements Choreographer.FrameCallback {

    /**
     * The constructor always overwrites this 240 with 80 dp converted to px, for example 240 px/s
     * at density 3.
     */
    private float pxPerSecond = 240f;   // 固定恒定速度（px/s），setSpeedDpPerSecond 里按 dp→px 设置
    private float stepPx;               // 每根竖线步长 = barW + barGap
    /**
     * After doFrame this stays in [0, stepPx). onDraw shifts the canvas left by it, so bars glide
     * between samples instead of jumping one step at a time.
     */
    private float scrollPx = 0f;

    // ------------ 柱形外观（可调） ------------
    private float barWidthPx = 2f;
    private float barGapPx   = 2.5f;
    private float minBarHFrac = 0.12f;  // 最小高度比例
    private int   T_on  = 30;           // 进入“语音”阈值（0..100）
    private int   T_off = 18;           // 退出“语音”阈值（<T_on，避免抖动）
    private int   onFramesNeeded  = 2;  // 连续n帧达到阈值才判定开始
    private int   offFramesNeeded = 3;  // 连续n帧未达阈值才判定结束
    private float emaAlpha = 0.35f;     // EMA 平滑系数（0..1）
    private int   colorActive = 0xFFE74B4B;
    private int   colorSilent = 0xFFBDBDBD;

    // 自适应范围追踪：使用滑动窗口来跟踪真实的最小和最大音量
    private static final int ADAPTIVE_WINDOW_SIZE = 45;  // 音量历史窗口大小（样本数）
    /**
     * Holds the last 45 raw levels as a ring, allocated on the first adaptive sample. recentIndex
     * is the next slot to write and recentFilled counts valid slots, up to 45.
     */
    private float[] recentValues;  // 存储最近的音量值
    private int recentIndex = 0;
    private int recentFilled = 0;
    /**
     * These track the level range that normalisation maps onto 0..100. They start at 10..80 and
     * reset() restores those values.
     */
    private float adaptiveMin = 10f;  // 动态最小值（初始设为较高值）
    private float adaptiveMax = 80f;  // 动态最大值
    private boolean enableAdaptive = true;  // 启用自适应范围

    // 包络后的音量值（用于平滑显示）
    private float envelopeValue = 0f;
    private static final float ATTACK_COEF = 0.8f;   // 上升系数
    private static final float RELEASE_COEF = 0.3f;  // 快速衰减系数

    // ------------ 画笔 ------------
    private Paint pActive, pSilent;

    // ------------ 竖线队列（环形缓冲） ------------
    private float[]  heights;  // 高度 [0..1]
    private byte[]   states;   // 状态 0/1
    /**
     * Computed as floor(width / stepPx) + 20 with a minimum of 16, so the ring holds at least one
     * screen of bars.
     */
    private int capacity;      // 至少覆盖一屏 + 缓冲
    /**
     * writeIndex is the slot for the next bar. filled counts stored bars up to capacity, after
     * which the oldest bars are overwritten.
     */
    private int writeIndex = 0;
    private int filled     = 0;

    // ------------ 实时音量（0..100） ------------
    private volatile int latestDb = 0;
    /**
     * Holds the final 0..100 value of the last bar: 10 while silent, 15..95 while voice is on.
     */
    private float lastEma = 0f;

    // ------------ 状态机 ------------
    private boolean running = false;
    /**
     * Set when start() has to wait for layout; stop() clears it so the deferred start is
     * cancelled.
     */
    private boolean startPending = false;
    private boolean voiceOn = false;
    private int onCount=0, offCount=0;

    // ------------ 帧调度 ------------
    private long lastFrameNanos = 0L;
    private float emitAccumulator = 0f;

    // ================= 构造 =================
    public X3VoiceRecognitionProgressView(Context context) { this(context, null); }
    public X3VoiceRecognitionProgressView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public X3VoiceRecognitionProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Needed so onDraw is called for this View subclass.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_HARDWARE, null);

        // 应用可选属性
        if (attrs != null) {
            // Attributes are read before initPaints so the paints pick up the styled colours.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.X3VoiceRecognitionProgressView);
            colorActive = ta.getColor(R.styleable.X3VoiceRecognitionProgressView_vr_colorActive, colorActive);
            colorSilent = ta.getColor(R.styleable.X3VoiceRecognitionProgressView_vr_colorSilent, colorSilent);
            ta.recycle();
        }

        initPaints();
        // 默认以 80dp/s 的速度已设置为恒定 px/s
        float d = getResources().getDisplayMetrics().density;
        pxPerSecond = 80f * d;
    }

    private void initPaints() {
        pActive = new Paint(Paint.ANTI_ALIAS_FLAG);
        pActive.setColor(colorActive);
        pActive.setStyle(Paint.Style.FILL);
        pActive.setDither(true);

        pSilent = new Paint(Paint.ANTI_ALIAS_FLAG);
        pSilent.setColor(colorSilent);
        pSilent.setStyle(Paint.Style.FILL);
        pSilent.setDither(true);
    }

    // ================= 参数接口 =================
    /** 外部实时更新音量（0..100） */
    public void setLevel(int db0to100) {
        if (db0to100 < 0) db0to100 = 0;
        if (db0to100 > 100) db0to100 = 100;
        latestDb = db0to100;
    }

    /** 设置恒定速度（dp/s），用恒定竖线宽度呈现。 */
    public X3VoiceRecognitionProgressView setSpeedDpPerSecond(float dpPerSecond) {
        float d = getResources().getDisplayMetrics().density;
        // Negative speeds become 0, which stops both the scrolling and the sampling, since bars
        // are only appended as scroll accumulates.
        pxPerSecond = Math.max(0, dpPerSecond) * d;
        return this;
    }

    /** 进入/退出“语音”阈值与帧窗口（0..100）。 */
    public X3VoiceRecognitionProgressView setHysteresis(int Ton, int Toff, int onN, int offN) {
        // Values are stored unchecked; the state machine expects Toff below Ton and counts of at
        // least 1.
        T_on = Ton; T_off = Toff; onFramesNeeded = onN; offFramesNeeded = offN; return this;
    }

    /** 设置颜色：激活（语音中）/静音。 */
    public X3VoiceRecognitionProgressView setColors(int active, int silent) {
        colorActive = active; colorSilent = silent;
        // The paints are updated in place so bars drawn later use the new colours.
        if (pActive != null) pActive.setColor(active);
        if (pSilent != null) pSilent.setColor(silent);
        return this;
    }

    /** 设置竖线宽度、间距、最小高度比例。 */
    public X3VoiceRecognitionProgressView setGeometry(float barW, float gap, float minFrac) {
        barWidthPx = Math.max(1f, barW);
        barGapPx   = Math.max(0.5f, gap);
        minBarHFrac = Math.max(0.01f, Math.min(0.5f, minFrac));
        // Existing ring buffers are only reallocated when a new capacity results from
        // onSizeChanged, or when ensureInitialized runs with the buffers unset.
        stepPx = Math.max(2f, barWidthPx + barGapPx);
        requestLayout();
        return this;
    }

    /** 设置 EMA 平滑系数（0..1）。 */
    public X3VoiceRecognitionProgressView setEmaAlpha(float alpha) {
        emaAlpha = Math.max(0f, Math.min(1f, alpha)); return this;
    }

    /** 使用 dp 单位设置竖线宽度/间距（等效方法）。 */
    public X3VoiceRecognitionProgressView setGeometryDp(float barWdp, float gapDp, float minFrac) {
        float d = getResources().getDisplayMetrics().density;
        return setGeometry(barWdp * d, gapDp * d, minFrac);
    }

    // ================= 生命周期 =================
    public void start() {
        // Calling start twice is harmless; the guard prevents a second frame callback from being
        // posted.
        if (running) return;

        // 确保初始化已完成
        ensureInitialized();

        // 如果还没有容量（尺寸还没准备好），添加一个 layout 监听器
        if (heights == null) {
            startPending = true;
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                         int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself first, so it fires only on the next layout.
                    removeOnLayoutChangeListener(this);
                    ensureInitialized();
                    // startPending is checked here so a stop() made before layout prevents the
                    // animation from starting.
                    if (heights != null && startPending) {
                        startPending = false;
                        running = true;
                        lastFrameNanos = 0L;
                        Choreographer.getInstance().postFrameCallback(X3VoiceRecognitionProgressView.this);
                    }
                }
            });
            return;
        }

        running = true;
        lastFrameNanos = 0L;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void stop() {
        // Cleared even when not running, to cancel a start that is still waiting for layout.
        startPending = false;
        if (!running) return;
        running = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    /** 清空队列与状态。 */
    public void reset() {
        writeIndex = 0; filled = 0;
        lastEma = 0f; scrollPx = 0f; voiceOn = false; offCount = 0; onCount = 0;

        // Zeroing the arrays keeps their capacity; filled = 0 already hides the old bars from
        // onDraw.
        if (heights != null) for (int i=0;i<heights.length;i++) heights[i] = 0f;
        if (states  != null) for (int i=0;i<states.length;i++)  states[i] = 0;

        // 重置自适应范围
        recentIndex = 0;
        recentFilled = 0;
        adaptiveMin = 10f;
        adaptiveMax = 80f;
        if (recentValues != null) {
            for (int i = 0; i < recentValues.length; i++) recentValues[i] = 0f;
        }

        // 重置包络值
        envelopeValue = 0f;

        invalidate();
    }

    /** 是否启用自适应范围（默认启用）。 */
    public X3VoiceRecognitionProgressView setAdaptiveEnabled(boolean enabled) {
        enableAdaptive = enabled;
        return this;
    }

    // ================= 尺寸/容量 =================
    private void ensureInitialized() {
        if (heights != null && states != null && capacity > 0) return;
        final int w = getWidth();
        if (w <= 0) return; // 还未测量
        stepPx = barWidthPx + barGapPx;
        stepPx = Math.max(2f, stepPx);
        // Example: width 1080 and step 2 + 2.5 = 4.5 give floor(240) + 20 = 260 slots.
        int cap = (int)Math.floor(w / stepPx) + 20; // 额外缓冲
        cap = Math.max(16, cap);
        capacity = cap;
        heights = new float[capacity];
        states  = new byte[capacity];
        reset();
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        stepPx = barWidthPx + barGapPx;
        stepPx = Math.max(2f, stepPx);
        int cap = (int)Math.floor(w / stepPx) + 20;
        cap = Math.max(16, cap);
        // Reallocating also calls reset(), which clears the history; an unchanged capacity keeps
        // the bars.
        if (cap != capacity) {
            capacity = cap;
            heights = new float[capacity];
            states  = new byte[capacity];
            reset();
        }
    }

    // ================= 动画 =================
    @Override public void doFrame(long frameTimeNanos) {
        if (!running) return;
        ensureInitialized();
        if (heights == null) {
            // 还没准备好尺寸，继续等下一帧
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }
        // On the first frame after start, dt is 0, so time spent stopped does not turn into a
        // burst of samples.
        if (lastFrameNanos == 0L) lastFrameNanos = frameTimeNanos;

        long dtNs = frameTimeNanos - lastFrameNanos;
        lastFrameNanos = frameTimeNanos;

        float dt = dtNs / 1_000_000_000f;
        // Example: at 240 px/s and a 16.7 ms frame, scroll grows by about 4 px. With a 4.5 px
        // step, a bar is appended on most frames.
        scrollPx += pxPerSecond * dt;

        // A loop rather than an if, so a long frame gap emits every bar it covered and scrollPx
        // ends up below one step.
        while (scrollPx >= stepPx) {
            scrollPx -= stepPx;
            appendSample();
        }

        invalidate();
        // Choreographer callbacks fire once, so the callback is re-posted each frame until stop()
        // clears running.
        Choreographer.getInstance().postFrameCallback(this);
    }

    private final java.util.Random viewRandom = new java.util.Random();

    // 追加一根竖线样本
    private void appendSample() {
        if (heights == null || states == null || capacity <= 0) return;
        float normalizedValue;
        float cur = latestDb;

        if (enableAdaptive) {
            // 初始化滑动窗口数组
            if (recentValues == null) {
                recentValues = new float[ADAPTIVE_WINDOW_SIZE];
            }

            // 将当前音量值加入滑动窗口
            recentValues[recentIndex] = cur;
            recentIndex = (recentIndex + 1) % ADAPTIVE_WINDOW_SIZE;
            if (recentFilled < ADAPTIVE_WINDOW_SIZE) {
                recentFilled++;
            }

            // 计算窗口中的最小和最大值
            float windowMin = cur;
            float windowMax = cur;
            // Only filled slots are scanned, so the zeroed slots of a fresh window do not pull the
            // minimum down.
            for (int i = 0; i < recentFilled; i++) {
                float v = recentValues[i];
                if (v < windowMin) windowMin = v;
                if (v > windowMax) windowMax = v;
            }

            // 平滑更新动态范围（使用指数移动平均）
            float adaptRate = 0.2f;  // 收缩率/扩张率
            // Levels outside the range pull it outward by 20% per bar, while the range drifts
            // toward the window by only 0.5% otherwise. Example: min 10 and window minimum 4 give
            // 8.8.
            if (windowMin < adaptiveMin) {
                adaptiveMin = adaptiveMin * (1f - adaptRate) + windowMin * adaptRate;
            } else {
                adaptiveMin = adaptiveMin * 0.995f + windowMin * (1f - 0.995f);
            }

            if (windowMax > adaptiveMax) {
                adaptiveMax = adaptiveMax * (1f - adaptRate) + windowMax * adaptRate;
            } else {
                adaptiveMax = adaptiveMax * 0.995f + windowMax * (1f - 0.995f);
            }

            // 确保最小范围（避免除零和抖动）
            float minRange = 15f;  // 最小范围
            float range = adaptiveMax - adaptiveMin;
            // Keeps the range at least 15 wide around its centre, floored at 0. Example: 40..48
            // has centre 44 and becomes 36.5..51.5.
            if (range < minRange) {
                float center = (adaptiveMax + adaptiveMin) / 2f;
                adaptiveMin = Math.max(0f, center - minRange / 2f);
                adaptiveMax = adaptiveMin + minRange;
                range = minRange;
            }

            // 静音阈值
            int silenceThreshold = 2;

            // 静音检测
            if (cur <= silenceThreshold) {
                normalizedValue = 0f;
            } else {
                // 按自适应范围归一化
                normalizedValue = ((cur - adaptiveMin) / range) * 100f;
                normalizedValue = Math.max(0f, Math.min(100f, normalizedValue));
            }
        } else {
            // 不使用自适应，直接使用原始音量
            normalizedValue = Math.max(0f, Math.min(100f, cur));
        }

        // 包络处理：快速上升、快速下降
        if (normalizedValue > envelopeValue) {
            // 上升时使用快速系数
            envelopeValue = envelopeValue * 0.15f + normalizedValue * 0.85f;
        } else {
            // 下降时也使用较快的系数，让峰值更明显
            envelopeValue = envelopeValue * RELEASE_COEF + normalizedValue * (1f - RELEASE_COEF);
        }

        float high = T_on;   // 高音量阈值（需要持续高才算）
        float low = T_off;   // 低音量阈值（低于此算静音）
        // Hysteresis between T_on and T_off (30 and 18 by default). Turning voice on needs
        // onFramesNeeded (default 2) consecutive samples at or above T_on, and turning it off needs
        // offFramesNeeded (default 3) at or below T_off. Any sample in between resets both counts.
        // Counts are per bar, not per frame.
        if (envelopeValue >= high) {
            onCount++;
            offCount = 0;
            if (!voiceOn && onCount >= onFramesNeeded) { // 连续n帧高音量才开始
                voiceOn = true;
            }
        } else if (envelopeValue <= low) {
            offCount++;
            onCount = 0;
            if (voiceOn && offCount >= offFramesNeeded) { // 连续n帧低音量才结束
                voiceOn = false;
            }
        } else {
            // 中间区域保持当前状态，重置计数
            offCount = 0;
            onCount = 0;
        }
        float finalValue;
        // While silent the envelope is pinned to 10, so the next rise starts from 1.5 plus 0.85
        // times the value. It therefore takes a normalised value of about 33.5 to reach the
        // default threshold of 30.
        if (!voiceOn) {
            // 静音时显示最小高度
            finalValue = 10f;
            envelopeValue = 10f;
        } else {
            // envelopeValue 表示当前音量趋势，用它作为基础，加上随机抖动
            float base = envelopeValue * 0.3f;        // 基础高度
            float jitterRange = 85f;               // 抖动范围
            float jitter = (float) (viewRandom.nextDouble() * jitterRange);
            finalValue = base + jitter + 10f;  // 加上最小值
            // 限制最大不超过 95，最小不低于 15
            finalValue = Math.max(15f, Math.min(95f, finalValue));
        }

        lastEma = finalValue;

        // 高度映射
        float minFrac = Math.max(0.08f, minBarHFrac);
        float maxFrac = 0.95f;
        float t = Math.max(0f, Math.min(1f, lastEma / 100f));
        float frac = minFrac + t * (maxFrac - minFrac);


        heights[writeIndex] = frac;
        states[writeIndex]  = (byte)(voiceOn ? 1 : 0);
        // Wraps to 0 at capacity, so the newest bar always sits just before writeIndex.
        writeIndex++; if (writeIndex >= capacity) writeIndex = 0; if (filled < capacity) filled++;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first bar has been appended.
        if (capacity <= 0 || filled == 0) return;
        final float w = getWidth();
        final float h = getHeight();
        final float cy = h * 0.5f;

        // 把历史向左滚动
        canvas.save();
        canvas.translate(-scrollPx, 0f);

        // 从最旧的那根开始按时间顺序逐根渲染
        int count = filled;
        // Index of the oldest bar. Example: capacity 260, filled 260 and writeIndex 5 give start
        // 5.
        int start = (writeIndex - count + capacity) % capacity;

        for (int i = 0; i < count; i++) {
            int idx = (start + i + capacity) % capacity;
            float frac = heights[idx];
            boolean active = (states[idx] == 1);
            // The newest bar (i = count − 1) sits at w − stepPx and older bars lie one step
            // further left each.
            float x = w + stepPx * (i - count);

            // 剔除视口外（左侧）
            if (x < -stepPx) continue;
            if (x > w + stepPx + scrollPx) break;

            // Bars are at least 2 px tall and centred vertically on cy.
            float barH = Math.max(2f, frac * h);
            float top = cy - barH * 0.5f;
            float bot = cy + barH * 0.5f;
            float left = x - barWidthPx * 0.5f;
            float right = left + barWidthPx;

            Paint p = active ? pActive : pSilent;
            // The corner radius is 40% of the smaller of bar width and height, so short bars still
            // round cleanly.
            float radius = Math.min(barWidthPx, barH) * 0.4f;
            canvas.drawRoundRect(left, top, right, bot, radius, radius, p);
        }
        canvas.restore();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending frame callback, so a detached view is no longer redrawn every frame.
        stop();
    }
}
