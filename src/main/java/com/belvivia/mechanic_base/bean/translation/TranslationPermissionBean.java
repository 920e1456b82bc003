/*
 * Single boolean flag, false by default, telling whether translation is permitted.
 */
package com.belvivia.mechanic_base.bean.translation;

public class TranslationPermissionBean {
    public boolean translationPermissions;//是否拥有翻译权限
}
