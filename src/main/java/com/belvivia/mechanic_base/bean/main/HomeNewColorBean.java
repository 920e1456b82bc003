package com.belvivia.mechanic_base.bean.main;

/**
 * Wraps a nested kwParam holding one rgbCodeBak string; getKwParam can return null, so a chained
 * read needs a check first.
 */
public class HomeNewColorBean {
    private KwParamBean kwParam;

    public KwParamBean getKwParam() {
        return kwParam;
    }

    public static class KwParamBean {
        private String rgbCodeBak;

        public String getRgbCodeBak() {
            return rgbCodeBak;
        }
    }
}
