/*
 * Holds a long id, a work-base id and two serial strings.
 */
package com.belvivia.mechanic_base.bean.work;

public class SaveAiProcessBean {

    public long id;
    public String serviceBaseSn;
    public long workBaseId;
    public String technicsTempletSn;
}
