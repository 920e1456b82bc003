/*
 * Holds one log record as four strings: the account, the upload time, the X3 device sn and the log
 * text.
 */
package com.belvivia.mechanic_base.bean.app;

public class AppRecordInfoBean {
    // 账号
    public String account;
    // 上传时间
    public String uploadTime;
    // x3的sn
    public String deviceSn;
    // 日志信息
    public String logInfo;
}
