package com.belvivia.mechanic_base.bean.processsive;

import java.io.Serializable;

/**
 * Serializable resource record with a long id, a string resource id, a URL, a cover URL and an int
 * upload status. Most fields are public and mutable; coverResourceUrl is private and has only a
 * getter.
 */
public class CommonResourceInfoBean implements Serializable {
    /**
     * Java serialization checks this value when reading an instance back; changing it makes
     * previously serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    public long id;
    public String resourceId;
    public String url;
    private String coverResourceUrl;
    public int uploadStatus;

    public long getId() {
        return id;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getUrl() {
        return url;
    }

    public String getCoverResourceUrl() {
        return coverResourceUrl;
    }
}
