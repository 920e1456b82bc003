/*
 * Carries a list of sn strings; the list is null until assigned.
 */
package com.belvivia.mechanic_base.bean.car;

import java.util.List;

/**
 * @Description: 单独刷新零件信息
 */
public class CarPartsOilRefreshInAloneBean {
    public List<String> snList;
}
