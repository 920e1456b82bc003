/*
 * Reports a verification outcome as a success flag and an error text.
 */
package com.belvivia.mechanic_base.bean.login;

public class    VivioVerifyCodeResultBean {

    public boolean success;
    public String errorInfo;
}
