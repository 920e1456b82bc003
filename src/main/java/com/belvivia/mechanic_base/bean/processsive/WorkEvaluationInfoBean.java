/*
 * Holds one public text field, evaluation, with no logic or checks.
 */
package com.belvivia.mechanic_base.bean.processsive;

public class WorkEvaluationInfoBean {


    /**
     * 内容
    */
    public String evaluation;

}
