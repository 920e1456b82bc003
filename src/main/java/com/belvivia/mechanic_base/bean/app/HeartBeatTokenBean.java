/*
 * An empty class with no fields, constructors or methods.
 */
package com.belvivia.mechanic_base.bean.app;

public class HeartBeatTokenBean {
}
