/*
 * Shows elapsed time as hh:mm:ss by re-posting a Runnable on the view's own message queue. Elapsed
 * time is always computed as SystemClock.elapsedRealtime() minus baseMs, so the count keeps moving
 * even when ticks are delayed. start and stop rebuild baseMs from the text currently on screen, so
 * the displayed string is the saved position between runs. The preset and elapsed-time setters
 * write both the text and baseMs, and the tick loop runs only while running is true and the view
 * is attached.
 */
package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * 计时器 TextView 组件
 * <p>
 * 通过 View 的 post/postDelayed 周期性刷新显示，格式为 hh:mm:ss，最大 99:59:59。
 * </p>
 */
public class X3TimerTextView extends AppCompatTextView {

    /**
     * 起始时刻（毫秒），用于计算上一次基准时间
     */
    private long baseMs = 0;

    /**
     * 计时器运行状态标记
     */
    private boolean running = false;

    /**
     * 周期任务，按秒更新显示
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // A tick that is already queued still fires once after running turns false, so
            // returning here ends the loop without posting again.
            if (!running) return;

            // 计算自 baseMs 以来的毫秒差
            long diff = SystemClock.elapsedRealtime() - baseMs;

            // 转换为 时、分、秒 显示（限制最大 99:59:59）
            int totalSec = (int) (diff / 1000L);
            int hour = totalSec / 3600;
            int minute = (totalSec % 3600) / 60;
            int second = totalSec % 60;

            // After 100 hours the display freezes at 99:59:59 and running is cleared; the post
            // below still queues one more tick, which exits at the running check.
            if (hour >= 100) {
                hour = 99;
                minute = 59;
                second = 59;
                running = false; // 达到最大时间停止
            }

            setText(format(hour, minute, second));

            // 下次执行时间，确保恰好是下一秒
            long next = 1000L - (diff % 1000L);
            postDelayed(this, next);
        }
    };

    public X3TimerTextView(Context context) {
        super(context);
        init();
    }

    public X3TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public X3TimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化：默认显示 00:00:00
     */
    private void init() {
        setText("00:00:00");
    }

    /* ----------------- 对外方法 ----------------- */

    /**
     * 启动计时器（继续从当前显示时间开始）
     */
    public void start() {
        if (running) return;
        running = true;
        // 保留当前已显示的时间继续计时
        baseMs = SystemClock.elapsedRealtime() - getCurrentShownMillis();
        // Removing before posting keeps at most one ticker queued.
        removeCallbacks(ticker);
        post(ticker);
    }

    private long presetMs = 0;

    /**
     * 设置初始时间
     */
    public void setInitial(int hour, int minute, int second) {
        if (hour < 0) hour = 0;
        if (hour > 99) hour = 99;
        if (minute < 0) minute = 0;
        if (minute > 59) minute = 59;
        if (second < 0) second = 0;
        if (second > 59) second = 59;

        // 换算为毫秒并记录
        presetMs = ((hour * 3600L + minute * 60L + second) * 1000L);

        // Setting a preset stops any running count; start (or startFrom) must be called to count
        // on from it.
        running = false;
        removeCallbacks(ticker);
        setText(format(hour, minute, second));
        baseMs = SystemClock.elapsedRealtime() - presetMs;
    }

    /**
     * 设置初始时间（分钟、秒）
     */
    public void setInitial(int minute, int second) {
        setInitial(0, minute, second);
    }

    /**
     * 从指定时间开始计时
     */
    public void startFrom(int hour, int minute, int second) {
        setInitial(hour, minute, second);
        start();
    }

    /**
     * 从指定时间开始（分钟、秒）
     */
    public void startFrom(int minute, int second) {
        startFrom(0, minute, second);
    }

    /**
     * 停止计时器
     */
    public void stop() {
        if (!running) return;
        running = false;
        removeCallbacks(ticker);
        // Freezes the position by rebuilding baseMs from the last shown whole second, so a later
        // start continues from exactly the text now on screen.
        baseMs = SystemClock.elapsedRealtime() - getCurrentShownMillis();
    }

    /**
     * 暂停计时器
     */
    public void pause() {
        stop();
    }

    /**
     * 恢复计时器
     */
    public void resume() {
        start();
    }

    /**
     * 重置计时器，清零时间
     */
    public void reset() {
        running = false;
        removeCallbacks(ticker);
        presetMs = 0;
        baseMs = SystemClock.elapsedRealtime();
        setText("00:00:00");
    }

    /**
     * 设置当前已耗时（毫秒），用于恢复
     */
    public void setElapsedTime(long timestamp) {
        // Leaves running unchanged: if the timer is on, the next tick counts from this value; if
        // it is off, the next start reads it back from the text. format caps each field
        // separately, so 360000000 ms (100 h) shows as 99:00:00.
        if (timestamp < 0) timestamp = 0;

        presetMs = timestamp;
        baseMs = SystemClock.elapsedRealtime() - timestamp;

        // 更新显示
        int totalSec = (int) (timestamp / 1000L);
        int hour = totalSec / 3600;
        int minute = (totalSec % 3600) / 60;
        int second = totalSec % 60;

        setText(format(hour, minute, second));
    }

    /* ----------------- 内部计算 ----------------- */

    /**
     * 根据当前显示的文本反推出已耗时（毫秒）
     */
    private long getCurrentShownMillis() {
        CharSequence cs = getText();
        if (cs == null) return 0;

        String s = cs.toString();
        String[] arr = s.split(":");
        // A text with no colon, or with non-numeric parts (caught below), yields 0. A text with
        // two parts is read as mm:ss.
        if (arr.length < 2) return 0;

        try {
            if (arr.length == 3) {
                int hour = Integer.parseInt(arr[0]);
                int minute = Integer.parseInt(arr[1]);
                int second = Integer.parseInt(arr[2]);
                return (hour * 3600L + minute * 60L + second) * 1000L;
            } else {
                // 兼容 mm:ss 格式
                int minute = Integer.parseInt(arr[0]);
                int second = Integer.parseInt(arr[1]);
                return (minute * 60L + second) * 1000L;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 格式化时间 hh:mm:ss
     */
    private String format(int hour, int minute, int second) {
        if (hour > 99) hour = 99;
        if (minute > 59) minute = 59;
        if (second > 59) second = 59;
        return String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the tick loop after reattachment. baseMs was not touched, so time spent
        // detached is counted.
        if (running) {
            removeCallbacks(ticker);
            post(ticker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops posting while detached but leaves running set, which is what lets
        // onAttachedToWindow resume the loop.
        removeCallbacks(ticker);
    }
}
