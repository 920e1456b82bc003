/*
 * Holds a category name that starts empty rather than null, together with the result of adding a
 * custom service.
 */
package com.belvivia.mechanic_base.bean.quote;

import com.belvivia.mechanic_base.bean.alone.AddCustomeServiceResultBean;

public class QuoteInsertCustomServiceBean {
    public String serviceCategoryName = "";
    public AddCustomeServiceResultBean addBean;
}
