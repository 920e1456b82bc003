/*
 * Wraps resource info: URL, cover URL, id.
 */
package com.belvivia.mechanic_base.bean.upload;

public class X3UploadCompleteBean {
    public CompleteResourceInfo resourceInfo;

    /**
     * Inner, not static, so it needs an enclosing instance.
     */
    public class CompleteResourceInfo {
        public String url;
        public String coverResourceUrl;
        public long resourceId;
    }
}
