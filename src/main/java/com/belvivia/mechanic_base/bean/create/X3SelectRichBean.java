/*
 * Bundles a detection item from DetectionNewBean with an sn string and an int type.
 */
package com.belvivia.mechanic_base.bean.create;

import com.belvivia.mechanic_base.bean.main.DetectionNewBean;

public class X3SelectRichBean {
    public DetectionNewBean.QuestionToItemDetectionBean detectionBean;

    public String questionSystemSn;
    public int type;


}
