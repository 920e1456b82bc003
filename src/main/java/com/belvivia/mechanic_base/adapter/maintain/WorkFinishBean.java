/*
 * Declares an empty public class, with no fields, constructors or methods.
 */
package com.belvivia.mechanic_base.adapter.maintain;

public class WorkFinishBean {}
