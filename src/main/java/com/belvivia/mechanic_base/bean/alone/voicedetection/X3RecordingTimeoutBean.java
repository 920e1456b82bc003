/*
 * Collects the identifiers, file name and path, two durations in milliseconds and a mode flag, and
 * prints all of them through toString.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * 录音超时事件Bean
 * Recording timeout event bean
 */
public class X3RecordingTimeoutBean {

    /**
     * 录音ID
     */
    public String uploadId;

    /**
     * 工单ID
     */
    public long workBaseId;

    /**
     * 当前录音文件名
     */
    public String fileName;

    /**
     * 当前录音文件路径
     */
    public String filePath;

    /**
     * 总录音时长（毫秒）
     */
    public long totalDurationMs;

    /**
     * 最大允许时长（毫秒）
     */
    public long maxDurationMs;

    /**
     * 是否为本地模式
     */
    public boolean isLocalOnlyMode;

    /**
     * Leaves every field at its default: null strings, zero IDs and durations, and a false flag.
     */
    public X3RecordingTimeoutBean() {
    }

    @Override
    public String toString() {
        // Quotes the string fields and leaves the numbers and the flag bare, so an unset file name
        // prints as fileName='null'.
        return "X3RecordingTimeoutBean{" +
                "uploadId='" + uploadId + '\'' +
                ", workBaseId=" + workBaseId +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", totalDurationMs=" + totalDurationMs +
                ", maxDurationMs=" + maxDurationMs +
                ", isLocalOnlyMode=" + isLocalOnlyMode +
                '}';
    }
}
