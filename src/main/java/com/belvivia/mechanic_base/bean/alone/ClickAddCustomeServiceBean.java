/*
 * Pairs a category name, empty rather than null by default, with an AddCustomeServiceResultBean
 * reference.
 */
package com.belvivia.mechanic_base.bean.alone;

public class ClickAddCustomeServiceBean {

    public String serviceCategoryName = "";

    public AddCustomeServiceResultBean addBean;

}
