/*
 * Serializable holder pairing an int type with a list of assistant entries.
 */
package com.belvivia.mechanic_base.bean.translation;

import java.io.Serializable;
import java.util.List;

/**
 * 翻译助手自带翻译
 */
public class TranslateInfoBean implements Serializable {
    public int type;
    public List<TranslateAssistantBean> assistantData;
}
