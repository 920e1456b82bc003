/*
 * Names a detection point to remove within a given stream.
 */
package com.belvivia.mechanic_base.bean.ai;

public class X3RemoveDetectionPointBean {


    /**
     * 检测点名称
     */
    public String  questionBaseName;


    /**
     * 流id
     */
    public String streamId;
}
