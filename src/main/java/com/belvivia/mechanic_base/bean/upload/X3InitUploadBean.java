/*
 * Single public field carrying an upload id string.
 */
package com.belvivia.mechanic_base.bean.upload;

public class X3InitUploadBean {
    public String uploadId;
}
