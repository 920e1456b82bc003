/*
 * Wraps a public list of ServiceTabsOrderBean entries; mList stays null until assigned.
 */
package com.belvivia.mechanic_base.bean.create;

import java.util.List;

public class ServiceRefreshTabsOrderBean {
    public List<ServiceTabsOrderBean> mList;
}
