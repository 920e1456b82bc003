package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import java.util.ArrayList;

/**
 * 设备震动辅助类（中文注释）
 *
 * 功能：
 * 1. 提供单次震动、按指定时间序列震动（波形）、按脉冲频率震动（Hz -> 周期震动）三种常用方法；
 * 2. 兼容不同 Android 版本的实现（Android O（API26）及以上使用 VibrationEffect；以下使用旧 API），其中 Android S (API 31+) 上可以使用 VibratorManager；
 * 3. 所有方法都安全地处理 Vibrator 为 null 的情况。
 */
public class VibratorHelper {

    /**
     * 获取系统 Vibrator，兼容不同 Android 版本（API 31+ 使用 VibratorManager）
     *
     * @param context 上下文
     * @return 可能为 null 的 Vibrator
     */
    public static Vibrator getVibrator(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12 (API 31) 及以上，推荐使用 VibratorManager
            VibratorManager vibratorManager = 
                    context.getSystemService(VibratorManager.class);
            return vibratorManager.getDefaultVibrator();
        } else {
            // 旧版本继续用 Vibrator
            return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    /**
     * 发起一次震动（单次）
     *
     * @param context    上下文
     * @param durationMs 震动时长（毫秒）
     * @param amplitude  振幅（1~255），仅在 Android O+ 生效
     */
    public static void vibrateOneShot(Context context, long durationMs, int amplitude) {
        Vibrator vibrator = getVibrator(context);
        // Devices without a vibrator return silently. No effect is built.
        if (vibrator == null || !vibrator.hasVibrator()) return;

        // Android O+ 使用 VibrationEffect
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 明确：amplitude <= 0 -> DEFAULT_AMPLITUDE（系统默认），否则直接使用传入值
            int amplitudeToUse = (amplitude <= 0) ? VibrationEffect.DEFAULT_AMPLITUDE : amplitude;
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(durationMs, amplitudeToUse);
            vibrator.vibrate(vibrationEffect);
        } else {
            // 旧接口不支持 amplitude
            vibrator.vibrate(durationMs);
        }
    }

    /**
     * Passing -1 selects the system default amplitude on Android O and above.
     */
    public static void vibrateOneShot(Context context, long durationMs) {
        vibrateOneShot(context, durationMs, -1);
    }

    /**
     * 使用波形数组触发震动（timings & amplitudes）
     *
     * @param context        上下文
     * @param timings        时间数组（ms），如：{0, 100, 200, 100}
     * @param amplitudes     与 timings 对应的振幅数组（需要与 timings 长度一致）
     *                       当 repeat >= 0 表示从 amplitudes[repeat] 每次循环
     * @param repeat         重复索引（-1 表示不重复）
     */
    public static void vibrateWaveform(Context context, long[] timings, int[] amplitudes, int repeat) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator == null || !vibrator.hasVibrator()) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // timings and amplitudes must have the same length, and repeat must be -1 or a valid
            // index, or createWaveform throws IllegalArgumentException.
            VibrationEffect effect = VibrationEffect.createWaveform(timings, amplitudes, repeat);
            vibrator.vibrate(effect);
        } else {
            // 旧版本只支持 timings + repeat（不支持振幅）
            vibrator.vibrate(timings, repeat);
        }
    }

    /**
     * 以指定脉冲频率震动（频率 Hz，每秒若干次脉冲），并持续 durationMs 毫秒。
     * 实现逻辑：将 Hz 转为周期(ms)，按占空比把每个周期分为「开」和「关」两段，
     * 循环生成时间轴并调用 waveform 接口以实现持续性的开/关震动模式。
     *
     * 参数解释：
     * @param frequencyHz   频率（Hz），例如 2.0 表示每秒 2 次震动（每次震动约为周期内的开段）
     * @param durationMs    总持续时间（毫秒）
     * @param dutyPercent   占空百分比（0~100），表示 on 时间占周期的百分比。例如 50 表示 on 占 50%
     * @param amplitude     振幅（1~255）。amplitude <= 0 时表示使用系统默认（Android O+）
     */
    public static void vibratePulseHz(Context context, double frequencyHz, long durationMs, int dutyPercent, int amplitude) {
        Vibrator vibrator = getVibrator(context);
        if (vibrator == null || !vibrator.hasVibrator()) return;

        if (frequencyHz <= 0) {
            // 如果频率不合法，退化为单次震动
            vibrateOneShot(context, durationMs, amplitude);
            return;
        }

        // 计算周期（毫秒）并把数值做圆整
        double periodMs = 1000.0 / frequencyHz;
        // Example: 2.0 Hz gives 500 ms, and 300 Hz gives 3.33, which rounds to 3 ms. Above 500 Hz
        // the period rounds to 1 or 0 and is raised to 2.
        long periodLong = Math.max(2, Math.round(periodMs)); // 至少为 2 ms（on 和 off 各至少 1ms）

        // 计算每周期的开/关时间，各至少 1ms
        long onTimeMs = Math.max(1, Math.round(periodLong * (dutyPercent / 100.0)));
        // When dutyPercent is 100 or more, onTimeMs reaches or passes the period and off is forced
        // to 1 ms, so each cycle runs one period plus 1 ms. A dutyPercent of 0 still gives 1 ms
        // on.
        long offTimeMs = Math.max(1, periodLong - onTimeMs);

        // 我们用动态大小的列表收集段，然后转为数组给 waveform 使用
        java.util.ArrayList<Long> timingsList = new java.util.ArrayList<>();
        java.util.ArrayList<Integer> ampsList = new java.util.ArrayList<>();

        long elapsed = 0L;
        boolean firstBlock = true;

        // 每个周期先 on 再 off，剩余时间不足时截短本段
        while (elapsed < durationMs) {
            // The last cycle is cut to fit. With 600 ms at 2 Hz and 50 %, the timings are {0, 250,
            // 250, 100} and the trailing off segment is dropped because it would be 0.
            long desiredOn = Math.min(onTimeMs, durationMs - elapsed);
            long desiredOff = Math.min(offTimeMs, Math.max(0, durationMs - elapsed - desiredOn));

            // 波形首段为 off 段，这里加一个 0 时长的空段，使震动立即开始
            if (firstBlock) {
                timingsList.add(0L);
                ampsList.add(0);
                firstBlock = false;
            }

            // 添加 on 段（如果不为 0）
            if (desiredOn > 0) {
                timingsList.add(desiredOn);
                // 振幅：如果 amplitude <= 0 使用 DEFAULT（API 26+ 生效），否则使用给定值
                int amp = (amplitude <= 0) ? -1 : amplitude;
                ampsList.add(amp);
                elapsed += desiredOn;
            }

            // 添加 off 段（如果不为 0 且未超过总时长）
            if (desiredOff > 0 && elapsed < durationMs) {
                timingsList.add(desiredOff);
                ampsList.add(0);
                elapsed += desiredOff;
            }
        }

        // 把 ArrayList 转成 long[] 和 int[]
        long[] timings = new long[timingsList.size()];
        int[] amps = new int[ampsList.size()];
        for (int i = 0; i < timings.length; i++) {
            timings[i] = timingsList.get(i);
            amps[i] = ampsList.get(i);
        }

        // 最后 repeat = -1 表示不循环（我们已经生成包括整个 duration 的一次性波形）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect effect = VibrationEffect.createWaveform(timings, amps, -1);
            vibrator.vibrate(effect);
        } else {
            // 旧版本只能用 timings （振幅忽略）
            vibrator.vibrate(timings, -1);
        }


    }

}
