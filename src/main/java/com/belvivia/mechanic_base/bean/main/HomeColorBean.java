package com.belvivia.mechanic_base.bean.main;

/**
 * Holds a label, a value and a URL string, each read through a getter and null if never set.
 */
public class HomeColorBean {
    private String label;
    private String value;
    private String url;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
