/*
 * Declares an empty type without any fields or methods.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class VivioHomeUpdateThreeDayArriveCarBean {
}
