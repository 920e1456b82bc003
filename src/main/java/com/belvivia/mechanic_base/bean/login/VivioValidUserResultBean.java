/*
 * Holds one flag, isNewUser, which reads false when unset.
 */
package com.belvivia.mechanic_base.bean.login;

public class VivioValidUserResultBean {

    public boolean isNewUser;
}
