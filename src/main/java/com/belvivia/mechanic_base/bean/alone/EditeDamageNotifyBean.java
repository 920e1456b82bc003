/*
 * Holds a QuestionToItemDetectionBean reference and a systemSn string; only the class type
 * distinguishes it from EditeBaseInfoNotifyBean.
 */
package com.belvivia.mechanic_base.bean.alone;

import com.belvivia.mechanic_base.bean.main.DetectionNewBean;

public class EditeDamageNotifyBean {
    public DetectionNewBean.QuestionToItemDetectionBean detectionBea;

    public String systemSn;
}
