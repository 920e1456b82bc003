/*
 * Carries a single token string as a public field.
 */
package com.belvivia.mechanic_base.bean.login;

public class VivioBindPhoneEmailBean {

    public String token;
}
