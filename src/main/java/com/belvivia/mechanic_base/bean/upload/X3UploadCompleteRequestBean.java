/*
 * Request fields: upload id, original file name and MIME type.
 */
package com.belvivia.mechanic_base.bean.upload;

public class X3UploadCompleteRequestBean {
    public String uploadId;
    public String originalFileName;
    public String mimeType;//类型
}
