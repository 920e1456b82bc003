/*
 * Result of saving a work record: notification type, work id and service category name.
 */
package com.belvivia.mechanic_base.bean.create;

public class SaveWorkSuccessBean {
    public String notifyType;
    public long workBaseId;
    public String serviceCategoryName;
}
