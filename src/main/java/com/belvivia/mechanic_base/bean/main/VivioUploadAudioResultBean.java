/*
 * Records the result of an audio upload: resource ids and URLs for the complete audio and its
 * noise-reduced copy, plus an upload id and a numeric id. The fields are public yet also have
 * getters and setters, so a value can be written either way with the same effect. No accessor
 * validates or derives anything.
 */
package com.belvivia.mechanic_base.bean.main;

public class VivioUploadAudioResultBean {
    /**
     * noiseReductionAudioResourceId and reductionResourceId are separate fields with no link kept
     * between them, so each must be set on its own.
     */
    public String noiseReductionAudioResourceId;

    public String resourceId;
    public String noiseReductionAudioUrl;
    public String completeAudioUrl;
    public String completeAudioResourceId;
    public String reductionResourceId;
    public String uploadId;
    /**
     * Primitive long, so it reads 0 until set, unlike the String ids, which read null.
     */
    public long id;

    public void setNoiseReductionAudioResourceId(String noiseReductionAudioResourceId) {
        this.noiseReductionAudioResourceId = noiseReductionAudioResourceId;
    }

    public String getNoiseReductionAudioResourceId() {
        return noiseReductionAudioResourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceId() {
        return resourceId;
    }


    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }


    public void setNoiseReductionAudioUrl(String noiseReductionAudioUrl) {
        this.noiseReductionAudioUrl = noiseReductionAudioUrl;
    }

    public String getNoiseReductionAudioUrl() {
        return noiseReductionAudioUrl;
    }

    public void setCompleteAudioUrl(String completeAudioUrl) {
        this.completeAudioUrl = completeAudioUrl;
    }

    public String getCompleteAudioUrl() {
        return completeAudioUrl;
    }

    public void setCompleteAudioResourceId(String completeAudioResourceId) {
        this.completeAudioResourceId = completeAudioResourceId;
    }

    public String getCompleteAudioResourceId() {
        return completeAudioResourceId;
    }

    public void setReductionResourceId(String reductionResourceId) {
        this.reductionResourceId = reductionResourceId;
    }

    public String getReductionResourceId() {
        return reductionResourceId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
