/*
 * Public-field record with a label, value, sort letters, a selection count string and a select
 * flag. A nested static class holds brand and style display strings.
 */
package com.belvivia.mechanic_base.bean.main;

public class CarPoolBean {
    public boolean isSelect ;
    public KwParamBean kwParam ;
    public String label ;
    public String value;
    public String sortLetters;
    public String selectNum;

    public static class KwParamBean {
        public String carBrandImgUrl ;
        public String carBrandName ;
        public String carStyleName ;
    }
}
