/*
 * Describes one language entry with its codes, names, icon, hot flag, sort key and a selection
 * flag, all public and mutable.
 */
package com.belvivia.mechanic_base.bean.set;

public class X3LanguageBean {
    public boolean isSelect;
    public String englishName;
    public Object icon;
    public int id;
    public boolean isHot;
    public String languageCode;
    public String languageLocalName;
    public String languageName;
    public int sort;

    /**
     * The output is labelled LanguageBean and leaves out isSelect, so two entries differing only
     * in selection print identically.
     */
    @Override
    public String toString() {
        return "LanguageBean{" +
                "englishName='" + englishName + '\'' +
                ", icon=" + icon +
                ", id=" + id +
                ", isHot=" + isHot +
                ", languageCode='" + languageCode + '\'' +
                ", languageLocalName='" + languageLocalName + '\'' +
                ", languageName='" + languageName + '\'' +
                ", sort=" + sort +
                '}';
    }
}
