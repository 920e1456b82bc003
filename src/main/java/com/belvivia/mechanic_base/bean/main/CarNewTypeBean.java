/*
 * Public-field record with a long id and five string attributes, without accessors.
 */
package com.belvivia.mechanic_base.bean.main;

public class CarNewTypeBean {
    public long id;
    public String type ;
    public String modelYear ;
    public String capacity ;
    public String engineCode ;
    public String power ;
}
