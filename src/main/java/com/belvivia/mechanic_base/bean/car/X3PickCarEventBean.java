/*
 * Carries a receiveBaseId and an isFromHome flag that defaults to false.
 */
package com.belvivia.mechanic_base.bean.car;

public class X3PickCarEventBean {
    public long receiveBaseId;

    public boolean isFromHome;

}
