/*
 * Public fields holding four long ids and three strings; the long ids default to 0 when never set.
 */
package com.belvivia.mechanic_base.bean.alone;

public class AloneAddPointNotifyRefreshBean {

    public long questionDetectionTempletSystemId;
    public String toSystem;
    public String id;
    public long questionBaseId;
    public long questionDetectionTempletItemId;
    public String toItem;
    public long questionToItemId;

}
