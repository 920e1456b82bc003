/*
 * Contains no fields or methods, so instances store no values.
 */
package com.belvivia.mechanic_base.bean.processsive;

public class VivioSaveWorkEvaluationResultBean {
}
