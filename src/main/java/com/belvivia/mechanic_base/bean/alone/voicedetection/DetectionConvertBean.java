/*
 * Declares an empty serializable type with no fields or behavior of its own.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.io.Serializable;

public class DetectionConvertBean implements Serializable {

}
