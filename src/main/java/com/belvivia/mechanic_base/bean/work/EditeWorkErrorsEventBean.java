/*
 * Carries a single WorkErrorsBean reference; the field is null until set.
 */
package com.belvivia.mechanic_base.bean.work;

public class EditeWorkErrorsEventBean {

    public WorkErrorsBean mWorkErrorsBean;
}
