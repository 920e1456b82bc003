/*
 * Serializable holder with the same fields as UpdateTranslateBean, but not cloneable.
 */
package com.belvivia.mechanic_base.bean.translation;

import java.io.Serializable;

public class UseTranslateBean implements Serializable {
    public long id;
    public String language;
    public String stringsValueI18n;
    public int type;//类型
    public boolean isSyncGlossary;
}
