/*
 * An empty class with no fields, constructors or methods.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3StoresBean {
}
