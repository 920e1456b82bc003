package com.belvivia.mechanic_base.bean.processsive;

/**
 * sku确认标识
 */
public class ProcessShowMustBean {

    /**
     * 如果有配件被选中，就显示所有这个字段都是true
     */
    public boolean isShow;
}
