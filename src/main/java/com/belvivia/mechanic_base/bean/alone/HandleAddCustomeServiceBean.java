/*
 * Has the same fields and defaults as ClickAddCustomeServiceBean; only the class type differs.
 */
package com.belvivia.mechanic_base.bean.alone;

public class HandleAddCustomeServiceBean {

    public String serviceCategoryName = "";

    public AddCustomeServiceResultBean addBean;

}
