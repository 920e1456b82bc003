/*
 * Serializable gallery title: id, name, code, and count as a string.
 */
package com.belvivia.mechanic_base.bean.usedcar;

import java.io.Serializable;

public class GalleryTitleBean implements Serializable {

    public long questionToSystemId;
    public String name;
    public String code;
    public String count;
}
