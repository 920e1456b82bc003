/*
 * Holds a QuestionToItemDetectionBean reference and a systemSn string, with the same fields as
 * EditeDamageNotifyBean.
 */
package com.belvivia.mechanic_base.bean.alone;

import com.belvivia.mechanic_base.bean.main.DetectionNewBean;

public class EditeBaseInfoNotifyBean {
    public DetectionNewBean.QuestionToItemDetectionBean detectionBea;

    public String systemSn;
}
