/*
 * An id paired with an event type string; the static fields give seven type names to compare it
 * against.
 */
package com.belvivia.mechanic_base.bean.main;

public class MyTaskEventBean {
    /**
     * Compare eventType with these using equals, since strings that arrive from elsewhere need not
     * be the same instance.
     */
    public static String ClickWorkEvent = "clickWorkEvent";
    public static String ClickTaskEvent = "clickTaskEvent";
    public static String ClickLiveEvent = "clickLiveEvent";
    public static String ClickQuickEvent = "clickQuickEvent";
    public static String ClickUsedCarEvent = "clickUsedCarEvent";
    public static String ClickPickCarEvent = "clickPickCarEvent";
    public static String ClickCloseEvent = "clickCloseEvent";

    public long id;
    public String eventType;

}
