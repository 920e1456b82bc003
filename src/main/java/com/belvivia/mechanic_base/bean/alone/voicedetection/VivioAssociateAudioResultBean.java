/*
 * Only resourceId is private; it and uploadId have getters, while workBaseId and type are public
 * fields only.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class VivioAssociateAudioResultBean {
    public long workBaseId;
    public String uploadId;
    private String resourceId;
    public String type;

    public String getUploadId() {
        return uploadId;
    }

    public String getResourceId() {
        return resourceId;
    }
}
