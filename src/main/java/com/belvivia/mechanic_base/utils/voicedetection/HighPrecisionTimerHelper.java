/*
 * Runs a millisecond countdown on one shared daemon scheduler thread and delivers listener
 * callbacks through a Handler on a chosen Looper, the main one by default. start resets state and
 * records a nanosecond start time and duration. scheduleTicks then runs a fixed-rate task that
 * recomputes the time left from System.nanoTime on each tick and posts onTick; in the last stretch
 * it sleeps the exact remainder, then posts onTick(0) and onFinish. pause stores the time left and
 * cancels the task, and resume reschedules with that remainder as the new duration. A generation
 * counter is bumped on every cancellation and checked under the instance lock, so a task from an
 * earlier run cannot finish a newer one.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 毫秒级高精度倒计时助手（使用 scheduleAtFixedRate + TimeUnit.NANOSECONDS.sleep 以提高短时段精度）
 *
 * 说明：
 * - 对较长的间隔使用 scheduleAtFixedRate，以避免短间隔导致的过度 JVM/线程切换开销（tick 间隔默认 50ms）。
 * - 最后剩余时长 <= tickInterval 时，使用 TimeUnit.NANOSECONDS.sleep() 精确休眠并最后触发 onFinish。
 * - pause/resume 使用纳秒时间戳记录，以减小暂停/恢复误差。
 */
public class HighPrecisionTimerHelper {

    /**
     * 回调接口：在主线程或指定回调线程上被调用
     */
    public interface Listener {
        /**
         * 每次 tick 回调，毫秒为单位
         */
        default void onTick(long millisLeft) {}

        /**
         * 倒计时正常结束时调用
         */
        default void onFinish() {}

        /**
         * 倒计时被取消时调用
         */
        default void onCancel() {}

        /**
         * 倒计时恢复时调用
         */
        default void onResume() {}

        /**
         * 倒计时暂停时调用
         */
        default void onPause() {}
    }

    // 使用单个共享调度线程（静态单例，生命周期随进程）
    private static final ScheduledThreadPoolExecutor EXECUTOR = new ScheduledThreadPoolExecutor(
            1,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "HighPrecisionTimer");
                    t.setDaemon(true); // daemon 线程，进程退出不阻塞 JVM
                    t.setPriority(Thread.NORM_PRIORITY + 1);
                    return t;
                }
            }
    );

    static {
        // With this policy a cancelled future leaves the work queue at once instead of waiting
        // there until its next scheduled time; every pause, restart and cancel cancels one.
        EXECUTOR.setRemoveOnCancelPolicy(true);
    }

    private final long tickIntervalMs;         // tick 间隔（毫秒）
    private final Handler callbackHandler;     // 回调执行所在的 Handler（默认主线程）
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicBoolean paused = new AtomicBoolean(false);

    private Listener listener;
    private ScheduledFuture<?> future;
    /**
     * Incremented by cancelFutureOnly and captured by each scheduled task; a task whose captured
     * value no longer matches belongs to a cancelled run and must not post anything.
     */
    private long generation; // guarded by this
    private volatile long startNano;    // 开始或恢复的纳秒时间戳
    private volatile long durationNano; // 总时长（纳秒）
    private volatile long remainingNano;// 暂停时保存的剩余时长（纳秒）

    /**
     * 构造：可指定 tick 间隔和回调线程
     */
    public HighPrecisionTimerHelper(long tickIntervalMs, Looper callbackLooper) {
        // The interval is clamped to at least 1 ms because scheduleAtFixedRate rejects a period of
        // zero or less; for example, 0 or -5 becomes 1.
        this.tickIntervalMs = Math.max(1, tickIntervalMs);
        this.callbackHandler = new Handler(callbackLooper != null ? callbackLooper : Looper.getMainLooper());
    }

    /**
     * 默认构造：tick = 50ms，回调到主线程
     */
    public HighPrecisionTimerHelper() {
        this(50, Looper.getMainLooper());
    }

    /**
     * 设置回调监听器
     */
    public void setListener(Listener l) {
        this.listener = l;
    }

    /**
     * 启动或重启倒计时
     * @param durationMillis 总毫秒时长，<=0 则立即完成
     */
    public synchronized void start(long durationMillis) {
        // A zero or negative duration stops any running countdown without onCancel and then posts
        // only onFinish, with no onTick.
        if (durationMillis <= 0) {
            cancelInternal(false);
            postFinish();
            return;
        }

        cancelInternal(false); // 停掉可能存在的倒计时

        paused.set(false);
        running.set(true);

        // Storing a start timestamp plus a duration, rather than a decreasing counter, lets every
        // tick derive the time left from the clock, so late ticks do not add drift.
        this.durationNano = TimeUnit.MILLISECONDS.toNanos(durationMillis);
        this.startNano = System.nanoTime();
        this.remainingNano = durationNano; // 初始化剩余时间，以便暂停时正确保存

        scheduleTicks(); // 提交任务
    }

    /**
     * 暂停倒计时
     */
    public synchronized void pause() {
        if (!running.get() || paused.get()) return; // 未运行或已经暂停
        long now = System.nanoTime();
        // For example, a 3000 ms countdown paused after 1200 ms stores 1800 ms; the clamp keeps
        // the value at zero if the end has already passed.
        long elapsed = now - startNano;
        long left = Math.max(0, durationNano - elapsed);
        this.remainingNano = left;
        paused.set(true);
        // Cancelling also bumps the generation, so a task that has already passed its state checks
        // cannot finish the paused run.
        cancelFutureOnly(); // 停掉 scheduled 任务，不清空 listener
        post(l -> l.onPause());
    }

    /**
     * 恢复倒计时
     */
    public synchronized void resume() {
        if (!running.get() || !paused.get()) return; // 未运行或未暂停
        paused.set(false);

        // Rebasing hides the pause gap: with 1800 ms stored, the countdown ends 1800 ms after
        // resume, however long the pause lasted.
        this.durationNano = this.remainingNano; // 以暂停时的剩余时长作为新的总时长
        this.startNano = System.nanoTime();     // 从当前时间开始
        scheduleTicks();                        // 重新调度任务
        post(l -> l.onResume());
    }

    /**
     * 取消倒计时
     */
    public synchronized void cancel() {
        // A timer that is not running posts nothing, so onCancel fires at most once per run.
        if (!running.get()) return;
        cancelInternal(true);
    }

    /**
     * 当前是否在运行（未暂停）
     */
    public boolean isRunning() { return running.get() && !paused.get(); }

    /**
     * 当前是否暂停
     */
    public boolean isPaused() { return paused.get(); }

    /**
     * 获取剩余时间（毫秒）
     */
    public long getRemainingMillis() {
        if (!running.get()) return 0;
        // While paused, the stored remainder is frozen; otherwise it is recomputed from the clock.
        // toMillis truncates, so 1,999,999 ns reads as 1 ms.
        if (paused.get()) return TimeUnit.NANOSECONDS.toMillis(Math.max(0, remainingNano));
        long now = System.nanoTime();
        long left = Math.max(0, startNano + durationNano - now);
        return TimeUnit.NANOSECONDS.toMillis(left);
    }

    // -----------------------
    // 内部实现：调度 ticks
    // -----------------------
    private void scheduleTicks() {
        final long intervalNs = TimeUnit.MILLISECONDS.toNanos(tickIntervalMs);
        // Read under the lock held by start or resume, the only callers. The initial delay of zero
        // makes the first onTick arrive at once, usually one below the full duration because of
        // truncation; for example, start(3000) first reports 2999.
        final long gen = generation;

        // 使用 scheduleAtFixedRate 以减少短间隔大量任务开销；初始延迟为0
        future = EXECUTOR.scheduleAtFixedRate(() -> {
            // 每次 tick 都检查运行/暂停状态，并用纳秒计算精确剩余时间
            if (!running.get()) return;
            if (paused.get()) return;

            long now = System.nanoTime();
            long end = startNano + durationNano;
            long left = Math.max(0, end - now);

            // 结束判定
            if (left == 0) {
                // 取消后续任务并触发完成回调
                synchronized (HighPrecisionTimerHelper.this) {
                    // Another start, pause or cancel has bumped the generation since this task was
                    // scheduled, so the task exits without touching state or posting.
                    if (gen != generation) return;
                    cancelFutureOnly();
                    running.set(false);
                    paused.set(false);
                    // onTick(0) is posted before onFinish on the same Handler, so listeners see
                    // the zero tick first.
                    post(l -> l.onTick(0));
                    postFinish();
                }
                return;
            }

            // 将 left 转为 ms 并回调 onTick
            long leftMs = TimeUnit.NANOSECONDS.toMillis(left);
            post(l -> l.onTick(leftMs));

            // 如果 left 小于等于 tickInterval，使用纳秒级 sleep 精确睡眠剩余时间，再触发 onFinish 并取消 futures
            if (left <= intervalNs) {
                // When the end falls before the next tick, the task sleeps exactly the remainder
                // instead of a full period. For example, with 50 ms ticks and 30 ms left, it posts
                // onTick(30), sleeps 30 ms and finishes, rather than finishing 20 ms late. The
                // sleep holds no lock, so pause, cancel or start can interrupt it through
                // cancel(true).
                try {
                    // TimeUnit.NANOSECONDS.sleep 能精确睡眠剩余的纳秒数
                    TimeUnit.NANOSECONDS.sleep(left);
                } catch (InterruptedException ignored) {
                    // Interrupted by pause, cancel or restart: the generation check returns.
                }
                // 再次取消后续任务，防止重复回调
                synchronized (HighPrecisionTimerHelper.this) {
                    if (gen != generation) return;
                    cancelFutureOnly();
                    running.set(false);
                    paused.set(false);
                    post(l -> l.onTick(0));
                    postFinish();
                }
            }
        }, 0, tickIntervalMs, TimeUnit.MILLISECONDS);
    }

    // -----------------------
    // 内部实现：取消逻辑
    // -----------------------
    private void cancelInternal(boolean callCancelCallback) {
        cancelFutureOnly();

        // getAndSet makes onCancel go out only when this call actually stopped a running
        // countdown.
        boolean wasRunning = running.getAndSet(false);
        paused.set(false);

        if (callCancelCallback && wasRunning) {
            post(l -> l.onCancel());
        }
    }

    private void cancelFutureOnly() {
        // The counter is bumped even when no future exists, so any task still executing from
        // before is invalidated.
        generation++;
        ScheduledFuture<?> f = future;
        if (f != null) {
            // Passing true interrupts the scheduler thread if this task is sleeping in its final
            // stretch.
            f.cancel(true);
            future = null;
        }
    }

    private void postFinish() {
        post(l -> l.onFinish());
    }

    private void post(CallbackAction action) {
        // The listener is read once, at post time; a null listener drops the callback, and a later
        // setListener does not redirect callbacks already posted.
        Listener l = listener;
        if (l == null) return;
        callbackHandler.post(() -> action.run(l));
    }

    private interface CallbackAction {
        void run(Listener l);
    }
}
