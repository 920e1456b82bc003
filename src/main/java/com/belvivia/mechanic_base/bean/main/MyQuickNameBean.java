/*
 * Wraps one service name string.
 */
package com.belvivia.mechanic_base.bean.main;

public class MyQuickNameBean {
    /**"serviceBaseName": "顺丰快递手机维修"*/
    public String serviceBaseName;
}
