package com.belvivia.mechanic_base.bean.main;

/**
 * 填写未完成 原因 返回数据 刷新UI
 */
public class NoCloseFillReasonRefreshUIBean {

    /**
     * Carries no data; the type itself is the signal.
     */
    public NoCloseFillReasonRefreshUIBean() {
    }
}
