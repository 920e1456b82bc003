/*
 * Serves as a notification payload for switches into or out of local mode. It holds the new mode,
 * a reason text and code, a running switch count, upload and work ids, a creation timestamp and a
 * stats summary. Reason codes are the string constants in the nested ReasonCode class. The
 * timestamp is set once, when the object is created, not when it is sent.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * 局域模式状态变化通知
 * 字段：isLocalMode / reason / reasonCode / switchCount / uploadId / workBaseId / timestamp
 */
public class X3LocalModeChangedBean {
    /**
     * offLineType and sourceType are not covered by the class comment's field list and are not
     * printed by toString.
     */
    public String offLineType;
    public String sourceType;

    @Override
    public String toString() {
        // Prints the fields named in the class comment; switchStatsSummary, offLineType and
        // sourceType are left out. workBaseId is quoted because it is a String here.
        return "X3LocalModeChangedBean{" +
                "isLocalMode=" + isLocalMode +
                ", reason='" + reason + '\'' +
                ", reasonCode='" + reasonCode + '\'' +
                ", switchCount=" + switchCount +
                ", uploadId='" + uploadId + '\'' +
                ", workBaseId='" + workBaseId + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }

    /** 是否为局域模式 */
    public boolean isLocalMode;

    /** 切换原因文案 */
    public String reason;

    /**
     * 原因代码，取值见 {@link ReasonCode}
     */
    public String reasonCode;

    /** 累计切换次数 */
    public int switchCount;

    /** 上传 ID */
    public String uploadId;

    /** 工单 ID */
    public String workBaseId;

    /** 触发时间戳（ms）*/
    public long timestamp = System.currentTimeMillis();

    // ------ 切换统计摘要 ------
    /** 格式化后的统计摘要 */
    public String switchStatsSummary;

    // ------ reasonCode 常量 ------
    public static final class ReasonCode {
        /** 网络等待超过 30 秒 */
        public static final String NETWORK_OFFLINE_30S = "network_offline_30s";
        /** WebSocket 连接失败 */
        public static final String WS_CONNECT_FAILED = "ws_connect_failed";
        /** WebSocket 连接超时 */
        public static final String WS_CONNECT_TIMEOUT = "ws_connect_timeout";
        /** WebSocket 连接死亡（服务器无响应） */
        public static final String WS_DEAD = "ws_dead";
        /** 主队列积压 */
        public static final String BACKLOG_MAIN_QUEUE = "backlog_main_queue";
        /** 重试队列积压 */
        public static final String BACKLOG_RETRY_QUEUE = "backlog_retry_queue";
        /** 连续发送失败 */
        public static final String CONSECUTIVE_SEND_FAIL = "consecutive_send_fail";
        /** 满足所有退出条件 */
        public static final String EXIT_CONDITIONS_MET = "exit_conditions_met";
    }
}
