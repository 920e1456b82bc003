package com.belvivia.mechanic_base.bean.work;

/**
 * 删除了工单所有流程
 */
public class DeleteAllWorkServiceEventBean {
}
