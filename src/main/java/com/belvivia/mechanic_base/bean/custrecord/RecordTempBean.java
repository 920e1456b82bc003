/*
 * An empty class with no fields or methods, so an instance carries nothing but its type.
 */
package com.belvivia.mechanic_base.bean.custrecord;

public class RecordTempBean {
}
