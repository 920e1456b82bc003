/*
 * Declares no fields or methods, so an instance carries nothing but its class type.
 */
package com.belvivia.mechanic_base.bean.alone;

public class SimpleModelRefreshHomeListBean {
}
