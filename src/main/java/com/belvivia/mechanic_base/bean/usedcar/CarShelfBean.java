/*
 * One flag telling whether a retry was started.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class CarShelfBean {
    public boolean isRetry;//是否发起重试
}
