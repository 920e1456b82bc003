package com.belvivia.mechanic_base.utils;

import java.io.Serializable;

/**
 * One picture or video found in the device storage, as listed by
 * X3PictureVideoUtils.getStorgeData (which currently lists none).
 */
public class X3PictureAndVideoBean implements Serializable {
}
