/*
 * Public-field record of four long ids that default to 0 and five strings that default to null,
 * with no behavior.
 */
package com.belvivia.mechanic_base.bean.alone;

public class UnCompleteBean {
    public long questionDetectionTempletSystemId;
    public long questionDetectionTempletItemId;

    public long id;
    public String description;
    public String toItemDesc;
    public String mgtCreate;
    public long questionToSystemId;
    public String toSystemDesc;
    public String sn;

}
