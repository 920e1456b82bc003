/*
 * Pairs a local path with a remote HTTP path for one picture.
 */
package com.belvivia.mechanic_base.bean.quote;

public class X3QuoteSelectPicBean {

    public String locPath;
    public String httpPath;
}
