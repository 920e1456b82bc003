package com.belvivia.mechanic_base.bean.main;

/**
 * An empty class with no fields or methods, so an instance carries only its type.
 */
public class X3NewCourseStatusBean {
}
