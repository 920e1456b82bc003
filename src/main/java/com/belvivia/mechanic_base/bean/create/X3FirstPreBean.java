/*
 * Pairs a string with an int; the int stays 0 when unset.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3FirstPreBean {
    public String pre;
    public int index;//指定位置写入
}
