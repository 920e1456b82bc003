/*
 * An empty class that declares no fields or methods, so an instance holds no state beyond its
 * type.
 */
package com.belvivia.mechanic_base.bean.crm;

public class CrmMoreBean {
}
