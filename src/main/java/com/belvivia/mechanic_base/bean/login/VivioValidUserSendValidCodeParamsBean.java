package com.belvivia.mechanic_base.bean.login;

/**
 * An empty class with no fields or methods, so an instance carries only its type.
 */
public class VivioValidUserSendValidCodeParamsBean {
}
