/*
 * Estimates download speed by sampling the device's received-kilobyte counter and dividing the
 * change by the time since the previous sample. The last counter and timestamp are static, so
 * getNetSpeed and getNetSpeeds share one sampling history.
 */
package com.belvivia.mechanic_base.utils;

import android.net.TrafficStats;

public class X3NetSpeed {

    private static final String TAG = X3NetSpeed.class.getSimpleName();

    private static long lastTotalRxBytes = 0;
    private static long lastTimeStamp = 0;

    public String getNetSpeed(int uid) {
        long nowTotalRxBytes = getTotalRxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();
        // Bytes are in KB, so this is KB per second: 2048 KB over 1000 ms gives 2048.
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        String mb = LanguageUtiles.isRtl()? "ميغابايت/ثانية":" MB/s";
        // Above 1024 KB/s the value is shown in whole MB/s, so 1500 becomes 1.
        if (speed > 1024) {
            speed = speed / 1024;
            return speed + mb;
        } else {
            return speed + (LanguageUtiles.isRtl()? "كيلوبايت/ثانية":" KB/s");
        }
    }

    public static long getTotalRxBytes(int uid) {
        // Returns the device-wide received total in KB, or 0 when the counter for this uid reports
        // UNSUPPORTED.
        return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes() / 1024);
    }

    public static String getNetSpeeds(int uid) {
        long nowTotalRxBytes = getTotalRxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();
        long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        String mb = LanguageUtiles.isRtl()? "ميغابايت/ثانية":" MB/s";
        if (speed > 1024) {
            speed = speed / 1024;
            return speed + mb;
        } else {
            return speed + mb;
        }
    }
}
