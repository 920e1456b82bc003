/*
 * Wraps a numeric status and an untyped error value with a nested record holding two URL strings
 * and a token.
 */
package com.belvivia.mechanic_base.bean.open;

public class OpenTokenBean {

    public long status;
    public DataBean data;
    public Object errorInfo;

    public static class DataBean {

        public String h5LocalUrl;
        public String localToken;
        public String localUrl;
    }
}
