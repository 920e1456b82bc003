/*
 * Carries a target Locale plus a flag for saving it immediately.
 */
package com.belvivia.mechanic_base.bean.common;

import java.util.Locale;

/**
 * 国际化本地定位切换信息
 */
public class LocaleBean {
    public Locale locale;
    /**
     * 是否需要马上保存，还是跟随业务流程保存
     */
    public boolean isSave;
}
