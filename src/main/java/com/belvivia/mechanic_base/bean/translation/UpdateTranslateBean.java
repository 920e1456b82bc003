/*
 * Serializable, cloneable holder for one translation value update.
 */
package com.belvivia.mechanic_base.bean.translation;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class UpdateTranslateBean implements Serializable, Cloneable {
    public long id;
    public String language;
    public String stringsValueI18n;
    public int type;//类型
    public boolean isSyncGlossary;

    /**
     * Shallow field copy via Object.clone; Cloneable is implemented, so the declared exception
     * never occurs.
     */
    @NonNull
    @Override
    public UpdateTranslateBean clone() throws CloneNotSupportedException {
        return (UpdateTranslateBean) super.clone();
    }
}
