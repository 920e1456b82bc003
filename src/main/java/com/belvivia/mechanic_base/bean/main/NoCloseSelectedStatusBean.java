/*
 * Single flag message; isSelectedAll reads false unless set.
 */
package com.belvivia.mechanic_base.bean.main;

/**
 * 首页是否选中所有服务
 */
public class NoCloseSelectedStatusBean {
    public boolean isSelectedAll;
}
