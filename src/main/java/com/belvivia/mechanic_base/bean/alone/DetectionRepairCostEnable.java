/*
 * Carries one public boolean, isShow, which is false until set.
 */
package com.belvivia.mechanic_base.bean.alone;

public class DetectionRepairCostEnable {

    public boolean isShow;


}
