/*
 * An empty class with no fields, constructors or methods declared.
 */
package com.belvivia.mechanic_base.bean.car;

public class X3DXCustomerNoticeBean {
}
