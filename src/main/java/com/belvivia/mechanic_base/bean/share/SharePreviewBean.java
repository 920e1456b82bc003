/*
 * Holds a share URL, SMS preview text, mobile and contains-link flag.
 */
package com.belvivia.mechanic_base.bean.share;

public class SharePreviewBean {
    public String url;
    public String smsPreview;
    public String mobile;
    public boolean smsPreviewContainsLink;
}
