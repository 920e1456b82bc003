/*
 * Serializable public-field record for one translation assistant entry: a string code, its source
 * text, target language, event details, update metadata and a suggested translation.
 */
package com.belvivia.mechanic_base.bean.translation;

import java.io.Serializable;

public class TranslateAssistantBean implements Serializable {

    public long id;
    public String stringsCode;//字段
    public String i18nValue;//待翻译文字
    public long updateUserId;
    public String version;
    public String eventName;//事件名
    public String languageCode;//需要翻译的语言
    public String languageName;//需要翻译的语言
    public String eventContent;//事件内容
    public String eventType;//事件类型
    public long i18nId;
    /**
     * Both time fields are plain strings, and no date parsing happens here.
     */
    public String mgtCreate;//创建时间
    public String mgtModified;
    public String updateUserName;//上传版本用户
    public String language;
    public String from;//来源
    public String translateValue;//推荐翻译
}
