/*
 * Carries a live work-status update with a preview image resource id and liveInfoAES.
 */
package com.belvivia.mechanic_base.bean.live;

public class UpdateLiveStatusBean {

    public long cameraPreviewImgResourceId;
    public String workStatus;
    public String liveInfoAES;

}
