/*
 * Pairs a search keyword with a list of SelectWorkBean service entries.
 */
package com.belvivia.mechanic_base.bean.create;

import java.util.List;

public class SelectWorkSearchBean {
    public List<SelectWorkBean.ServiceBaseEntityBean> serviceBaseEntityList;
    public String keyword;
}
