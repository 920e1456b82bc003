/*
 * Holds the linked work base id, stored as a string here.
 */
package com.belvivia.mechanic_base.bean.ai;

public class X3CreateDetectionResultBean {


    /**
     * 问题关联park检测单Id
     */
    public String workBaseId;
}
