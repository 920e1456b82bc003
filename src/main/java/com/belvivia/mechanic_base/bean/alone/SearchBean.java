/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.belvivia.mechanic_base.bean.alone;

public class SearchBean {
}
