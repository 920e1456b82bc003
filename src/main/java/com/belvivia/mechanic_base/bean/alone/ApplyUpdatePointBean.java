/*
 * Request data to change one point result, keyed by its id, with a type and a normal value.
 */
package com.belvivia.mechanic_base.bean.alone;

/**
 * 修改结果的
 *
 */
public class ApplyUpdatePointBean {

    public long id;

    //异常值
    public String  type;

    public String normalValue;
}
