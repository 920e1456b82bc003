/*
 * Carries a new template name for the given work base id.
 */
package com.belvivia.mechanic_base.bean.ai;

public class X3UpdateDetectionNameBean {

    public String questionDetectionTempletName;

    public long workBaseId;

}
