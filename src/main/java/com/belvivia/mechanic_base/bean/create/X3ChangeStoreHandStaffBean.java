/*
 * Plain data holder of two long ids and one boolean, all public and mutable.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3ChangeStoreHandStaffBean {
    public long storeBaseId;
    public long deliverToStaffId;
    public boolean deliverFollowUpFlag;

}
