/*
 * A report type with a display name, a value, and a list of appended reports, each of which holds
 * only a public name.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

public class VivioSelectReportTypeBean {
    private String typeName;
    private String typeValue;
    /**
     * Never initialised here, so it stays null until it is set; check it before iterating.
     */
    private List<AppendReportBean> appendReportList;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public List<AppendReportBean> getAppendReportList() {
        return appendReportList;
    }

    public void setAppendReportList(List<AppendReportBean> appendReportList) {
        this.appendReportList = appendReportList;
    }

    /**
     * Has no getter, so name is read directly as a field.
     */
    public static class AppendReportBean {
        public String name;
    }
}
