/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class X3VivioDetectionActivity2CloseBean {
}
