/*
 * Declares an empty class with no fields or methods.
 */
package com.belvivia.mechanic_base.bean.set;

public class X3LanguageWord {
}
