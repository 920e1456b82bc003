/*
 * Same single showIndex field as CarChangeInfoRefreshCarListBean.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class RefreshCarListBean {
    public int showIndex;
}
