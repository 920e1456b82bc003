/*
 * Selectable option pairing a display label and unique value with an arbitrary extra parameter
 * object and a selected flag.
 */
package com.belvivia.mechanic_base.bean.common;

public class CommonKVParamBean {
    /**
     * 展示用的标签文字
     */
    public String label;

    /**
     * 唯一标识
     */
    public String value;

    public Object kwParam;

    /**
     * 是否选中
     */
    public boolean selected;
}
