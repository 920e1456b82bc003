/*
 * Reports a registration check through a legal flag, a registionOver flag and a message.
 */
package com.belvivia.mechanic_base.bean.login;

public class RegisterErrorBean {

    public boolean legal;
    public boolean registionOver;
    public String message;
}
