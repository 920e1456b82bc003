package com.belvivia.mechanic_base.bean.alone;

/**
 * Fields are public and assigned directly; forceCreate stays false until set.
 */
public class AddCustomeServiceBean {

    /**
     * serviceCategoryName : 空调清洗
     * serviceBaseName : 清洗
     * forceCreate : false
     */

    public String serviceCategoryName;
    public String serviceBaseName;
    public boolean forceCreate;
}
