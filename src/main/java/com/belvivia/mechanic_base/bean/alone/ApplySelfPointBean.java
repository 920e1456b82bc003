/*
 * Request data for a custom check point: its work base id, name and description.
 */
package com.belvivia.mechanic_base.bean.alone;

/**
 * 申请自定义点
 *
 */
public class ApplySelfPointBean {

    public long  workBaseId;//workBaseId

    public String description;//自定义点名称

    public String unNormalValue;//自定义点描述
}
