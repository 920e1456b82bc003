/*
 * Holds a login credential, and portType starts as "Android" on every new instance.
 */
package com.belvivia.mechanic_base.bean.login;

public class VivioGoogleLoginParamsBean {
    public String credential;
    public String portType = "Android";

}
