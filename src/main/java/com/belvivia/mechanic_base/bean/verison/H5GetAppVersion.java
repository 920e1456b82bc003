/*
 * Pairs a version name string with an int version code, no logic.
 */
package com.belvivia.mechanic_base.bean.verison;

public class H5GetAppVersion {

    public String versionName;

    public int versionCode;
}
