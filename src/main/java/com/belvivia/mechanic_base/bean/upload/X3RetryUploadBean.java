/*
 * Pairs a long work base id with a path string.
 */
package com.belvivia.mechanic_base.bean.upload;

public class X3RetryUploadBean {
    public long workBaseId;
    public String path;
}
