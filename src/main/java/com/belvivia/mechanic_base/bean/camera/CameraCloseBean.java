package com.belvivia.mechanic_base.bean.camera;

/**
 * EventBus event asking the camera screens to close.
 */
public class CameraCloseBean {
    public long type;

    public CameraCloseBean(long type) {
        this.type = type;
    }
}
