/*
 * Holds an id together with a share type and share target.
 */
package com.belvivia.mechanic_base.bean.share;

public class ShareStatisticsBean {
    public long id;
    public String shareType;
    public String shareTarget;
}
