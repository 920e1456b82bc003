package com.belvivia.mechanic_base.bean.processsive;

/**
 * An empty class with no fields or methods, so an instance carries only its type.
 */
public class ProcessSBean {
}
