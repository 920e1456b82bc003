/*
 * Two public lists of HomeBodyItemBean.ListBean items; both stay null until assigned.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class VivioSearchArriveLeftCarBean {

   public List<HomeBodyItemBean.ListBean> allFinishList;

   public List<HomeBodyItemBean.ListBean> inShopList;
}
