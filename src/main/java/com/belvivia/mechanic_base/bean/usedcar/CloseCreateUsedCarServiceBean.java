/*
 * Has no fields, so an instance carries nothing beyond its type.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class CloseCreateUsedCarServiceBean {
}
