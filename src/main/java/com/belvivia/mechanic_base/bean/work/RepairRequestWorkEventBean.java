/*
 * Declares no members, so only the type itself distinguishes it.
 */
package com.belvivia.mechanic_base.bean.work;

public class RepairRequestWorkEventBean {
}
