package com.belvivia.mechanic_base.bean.app;

/**
 * @Description: X3语音模式
 */
public class X3NavigationModeBean {
}
