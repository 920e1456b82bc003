package com.belvivia.mechanic_base.bean.main;

/**
 * An empty class with no fields or methods; an instance carries only its type.
 */
public class NewTaskBean {
}
