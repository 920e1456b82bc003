/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.belvivia.mechanic_base.bean.live;

public class LiveRecordVideoBean {
}
