package com.belvivia.mechanic_base.bean.alone;

/**
 * 零配件状态修改数据
 *
 */
public class AlonePartsStatusUpdateBean {
}
