/*
 * Empty class with no fields, so its instances hold no data.
 */
package com.belvivia.mechanic_base.bean.processsive;

public class VivioUpdateWorkEvaluationResultBean {

}
