package com.belvivia.mechanic_base.bean.alone;

/**
 * EventBus event: close the web view activity.
 */
public class CloseWebviewAcivityBean {
}
