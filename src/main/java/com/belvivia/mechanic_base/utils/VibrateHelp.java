/*
 * Starts one-shot or patterned vibrations through the system Vibrator service and keeps the last
 * Vibrator obtained, so that stop() can cancel it.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateHelp {

  /**
   * Set by each vibrate call and null until the first one, so calling stop() before any vibration
   * does nothing.
   */
  private static   Vibrator vibrator ;

    /**
     * 参数是震动时间(ms)
     */
    public static void vSimple(Context context, int millisecond) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(millisecond);
    }




    /**
     * 第一个参数，是一个数组，偶数位置的值代表不震动的时间(ms)，奇数位置的值代表震动的时间(ms)
     * 第二个参数，是重复的起始索引，-1是不重复
     */
    public static void vComplicated (Context context, long[] pattern , int repeate){
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeate);
    }

    public static void stop() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }



}
