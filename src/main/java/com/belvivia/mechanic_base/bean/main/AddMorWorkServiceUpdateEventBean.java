/*
 * Declares an empty class with no fields or methods, so its instances carry no data.
 */
package com.belvivia.mechanic_base.bean.main;

public class AddMorWorkServiceUpdateEventBean {
}
