/*
 * Carries a single receive-base id as a public long field, zero until assigned.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class UsedCarReceiveBaseBean {

    public long receiveBaseId;
}
