/*
 * Carries the same four long ids and three strings as AloneAddPointNotifyRefreshBean, with no
 * conversion between the two.
 */
package com.belvivia.mechanic_base.bean.alone;

public class AloneAddPointOutBean {

    public long questionDetectionTempletSystemId;
    public String toSystem;
    public String id;
    public long questionBaseId;

    public String toItem;

    public long questionDetectionTempletItemId;


    public long questionToItemId;



}
