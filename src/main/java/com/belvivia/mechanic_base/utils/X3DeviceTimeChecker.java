/*
 * Looks for signs that the device clock could make SSL certificate checks fail, and logs them.
 * Validity is only a year-range test, 2020 through 2035 inclusive. The status string combines the
 * local date, the automatic time setting and that test. It is logged only when an SSL error
 * message contains "Trust anchor".
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.Calendar;

/**
 * 设备时间检测工具类
 * 检测设备系统时间是否异常，可能导致SSL证书验证失败
 */
public class X3DeviceTimeChecker {
    
    private static final String TAG = "X3DeviceTimeChecker";
    private static final int MIN_VALID_YEAR = 2020; // 最小有效年份
    private static final int MAX_VALID_YEAR = 2035; // 最大有效年份
    private static final int TIME_OFFSET_THRESHOLD_HOURS = 24; // 时间偏差阈值（小时）
    
    /**
     * 检查设备时间是否正常
     * @return true 表示设备时间正常，false 表示时间异常
     */
    public static boolean isDeviceTimeValid() {
        // Calendar.getInstance() uses the default time zone, so the year is taken from local time.
        Calendar calendar = Calendar.getInstance();
        
        int currentYear = calendar.get(Calendar.YEAR);
        
        // 检查年份是否在合理范围内
        if (currentYear < MIN_VALID_YEAR || currentYear > MAX_VALID_YEAR) {
            X3LogUtils.e(TAG, "设备时间异常，当前年份: " + currentYear);
            return false;
        }
        
        return true;
    }
    
    /**
     * 检查系统是否启用了自动时间同步
     * @return true 表示启用了自动时间同步
     */
    public static boolean isAutoTimeEnabled(Context context) {
        try {
            int autoTime = Settings.Global.getInt(context.getContentResolver(), 
                    Settings.Global.AUTO_TIME, 0);
            // Only the value 1 counts as enabled. The default 0 applies when the setting is
            // absent.
            return autoTime == 1;
        } catch (Exception e) {
            X3LogUtils.e(TAG, "检查自动时间设置失败: " + e.getMessage());
            // In getDeviceTimeStatus, a failed read therefore shows as sync on.
            return true; // 默认认为开启了
        }
    }
    
    /**
     * 获取设备时间信息的字符串描述
     * @return 时间信息描述
     */
    public static String getDeviceTimeStatus(Context context) {
        StringBuilder status = new StringBuilder();
        
        // 设备时间信息
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH从0开始
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Month and day are not zero padded, so March 5 appears as "-3-5".
        status.append("当前设备时间: ").append(year).append("-").append(month).append("-").append(day);
        
        // 自动同步状态
        boolean autoTimeEnabled = isAutoTimeEnabled(context);
        status.append(", 自动同步: ").append(autoTimeEnabled ? "开启" : "关闭");
        
        // 时间有效性
        boolean valid = isDeviceTimeValid();
        status.append(", 时间有效: ").append(valid ? "是" : "否");
        
        return status.toString();
    }
    
    /**
     * 检查是否可能发生与时间相关的 SSL 错误
     * @return true 表示设备时间异常，可能导致 SSL 错误
     */
    public static boolean mayHaveSSLTimeProblem(Context context) {
        // 如果设备时间明显异常，可能发生 SSL 时间相关错误
        return !isDeviceTimeValid();
    }
    
    /**
     * 记录与设备时间相关的 SSL 错误
     * @param context Context
     * @param errorMessage 错误信息
     */
    public static void logSSLTimeIssue(Context context, String errorMessage) {
        // The match is case sensitive. A null message or any other text logs nothing.
        if (errorMessage != null && errorMessage.contains("Trust anchor")) {
            // 记录与设备时间相关的 SSL 证书验证失败
            X3LogUtils.e(TAG, "SSL 证书验证失败，可能与设备时间有关");
            X3LogUtils.e(TAG, getDeviceTimeStatus(context));
        }
    }
}
