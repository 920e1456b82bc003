/*
 * The single isEdite flag stays false unless a sender sets it.
 */
package com.belvivia.mechanic_base.bean.work;

/**
 * 创建新故障后的EventBus对象 此对象可能也会用来刷新编辑故障数据
 */
public class RefreshNewRecordErrorEventBean {

    public boolean isEdite;
}
