/*
 * Wraps one public type string, given at construction.
 */
package com.belvivia.mechanic_base.bean.first;

public class TyreParamsTypeBean {

    /**
     * 用于判断拍照页面进入类别
     */
    public String type;

    public TyreParamsTypeBean(String type) {
        this.type = type;
    }
}
