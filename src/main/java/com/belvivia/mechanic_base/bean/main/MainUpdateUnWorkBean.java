/*
 * Carries no data; receivers act on its type alone.
 */
package com.belvivia.mechanic_base.bean.main;

/**
 * 更新完成作业 事件总线
 */
public class MainUpdateUnWorkBean {
    public MainUpdateUnWorkBean(){}
}
