/*
 * Models one area option as a label/value pair plus a nested parameter object of expression and
 * URL strings. All fields are private with pass-through accessors, so nothing is validated or
 * defaulted, and unset values read as null.
 */
package com.belvivia.mechanic_base.bean.login;

public class AreaBean {

    /**
     * Stays null until setKwParam is called, and getKwParam returns it unchanged, so callers check
     * it before reading its URLs.
     */
    private KwParamBean kwParam;
    private String label;
    private String value;

    public KwParamBean getKwParam() {
        return kwParam;
    }

    public void setKwParam(KwParamBean kwParam) {
        this.kwParam = kwParam;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Nested holder for per-area settings, a regular expression string and five URL strings; being
     * static, it can be created without an AreaBean instance.
     */
    public static class KwParamBean {

        /**
         * Stored as a raw string; nothing here compiles or checks it, so a caller using it as a
         * pattern must handle any syntax error itself.
         */
        private String regularExp;
        private String resourceUrl;
        private String localUrl;
        private String h5LocalUrl;
        private String translateUrl;
        private String routerUrl;

        public String getTranslateUrl() {
            return translateUrl;
        }

        public void setTranslateUrl(String translateUrl) {
            this.translateUrl = translateUrl;
        }

        public String getRouterUrl() {
            return routerUrl;
        }

        public void setRouterUrl(String routerUrl) {
            this.routerUrl = routerUrl;
        }

        public String getH5LocalUrl() {
            return h5LocalUrl;
        }

        public void setH5LocalUrl(String h5LocalUrl) {
            this.h5LocalUrl = h5LocalUrl;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public String getRegularExp() {
            return regularExp;
        }

        public void setRegularExp(String regularExp) {
            this.regularExp = regularExp;
        }
    }
}
