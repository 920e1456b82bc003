/*
 * Carries one int showIndex, which stays zero unless set.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class CarChangeInfoRefreshCarListBean {
    public int showIndex;
}
