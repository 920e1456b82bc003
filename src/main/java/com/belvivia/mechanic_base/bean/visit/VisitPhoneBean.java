/*
 * Empty class with no fields or methods; instances carry only their type.
 */
package com.belvivia.mechanic_base.bean.visit;

public class VisitPhoneBean {
}
