/*
 * Holds mini program share settings: original id, type, several thumbnail URLs and an enabled flag
 * that starts as true.
 */
package com.belvivia.mechanic_base.bean.share;

public class MiniProgramBean {
    public String miniProgramOriginalId;
    public String miniProgramThumbDefaultUrl;
    public String miniProgramThumbWorkUrl;
    public String miniProgramThumbInspectionUrl;
    public String miniProgramThumbBatteryUrl;
    public String miniProgramThumbCertificateUrl;
    public String miniProgramType;
    public boolean miniProgramEnabled = true;
}
