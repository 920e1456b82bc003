/*
 * Serializable named entry with an ID and a picture count.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.io.Serializable;

public class X3PointSortImgBean implements Serializable {
    public String name;
    public long id;
    /**
     * Transient: serialization skips it, so it comes back as false after deserialization.
     */
    public transient boolean isSelected;
    public int picCount;
}
