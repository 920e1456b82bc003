package com.belvivia.mechanic_base.bean.login;

/**
 * Holds an area code and four URL strings (local, H5 local, translate and router), each exposed
 * through a getter only. A field that is never set stays null, so callers must check a URL before
 * use.
 */
public class VivioAreaCodeBean {
    private String areaCode;
    private String localUrl;
    private String h5LocalUrl;
    private String translateUrl;
    private String routerUrl;

    public String getAreaCode() {
        return areaCode;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getH5LocalUrl() {
        return h5LocalUrl;
    }

    public String getTranslateUrl() {
        return translateUrl;
    }

    public String getRouterUrl() {
        return routerUrl;
    }
}
