/*
 * Describes one resource to show, with a type and local and remote paths.
 */
package com.belvivia.mechanic_base.bean.quote;

public class X3QuoteResourceShowBean {
    public interface Type {
        String PIC = "pic";
        String PDF = "pdf";
    }

    /**
     * Meant to hold Type.PIC or Type.PDF, but any string is accepted.
     */
    public String type;
    public String locPath;
    public String httpPath;
    public String fileName;
}
