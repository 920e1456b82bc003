/*
 * Wraps one audio entry from VivioMainAudioBean, which is fixed at construction and handed back
 * unchanged by the only getter.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import com.belvivia.mechanic_base.bean.main.VivioMainAudioBean;

/**
 * 重试上传语音
 */
public class VivioRetryUploadAudioBean {

    /**
     * Final, so the reference never changes after construction.
     */
    private final VivioMainAudioBean.AudioBean audioBean;

    public VivioRetryUploadAudioBean(VivioMainAudioBean.AudioBean audioBean) {
        this.audioBean = audioBean;
    }

    public VivioMainAudioBean.AudioBean getAudioBean() {
        return audioBean;
    }
}
