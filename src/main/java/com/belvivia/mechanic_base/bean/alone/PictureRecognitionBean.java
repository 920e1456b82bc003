/*
 * Holds a single public long id and has no methods.
 */
package com.belvivia.mechanic_base.bean.alone;

public class PictureRecognitionBean {
    public long id;
}
