/*
 * Declares a class with no fields or methods of its own.
 */
package com.belvivia.mechanic_base.bean.report;

public class X3ChangeReportThemeBean {
}
