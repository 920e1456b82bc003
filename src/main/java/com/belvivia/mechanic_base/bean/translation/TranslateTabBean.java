/*
 * Serializable pair of a tab title and its int index.
 */
package com.belvivia.mechanic_base.bean.translation;

import java.io.Serializable;

public class TranslateTabBean implements Serializable {

    public String title;
    public int index;
}
