/*
 * Carries two public values, a long id and a string sn, with no logic of its own.
 */
package com.belvivia.mechanic_base.bean.qa;

/**
 * @description 请求质检列表数据参数
 */

public class X3ReqQABean {
    public long workBaseId;
    public String sn;

}
