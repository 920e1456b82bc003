/*
 * Declares no fields or methods, so only its type carries meaning.
 */
package com.belvivia.mechanic_base.bean.work;

public class H5RepairEventBean {
}
