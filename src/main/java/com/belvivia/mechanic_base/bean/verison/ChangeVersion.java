/*
 * Serializable record of one app version: ids, platform and version text, localized descriptions,
 * two download links and three lists of version strings.
 */
package com.belvivia.mechanic_base.bean.verison;

import java.io.Serializable;
import java.util.List;

/**
 * 迭代版本信息实体类
 */
public class ChangeVersion implements Serializable {

    public long id;
    public String platform;
    public String versionSuffix;
    public String appVersion;
    public String description;
    public String descriptionInChina;
    public String descriptionInGermany;
    public String downloadUrl;
    public String downloadUrlQiniu;
    public List<String> compatibleVersionSet;
    // 强提醒版本
    public List<String> strongReminderVersionSet;
    /**
     * Like the other lists, this stays null until assigned, so check it before iterating.
     */
    public List<String> weakReminderVersionSet;
}
