/*
 * Holds two public lists of CarBrandBean, commonList and list, with no accessors.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class CarBrandAndCommonBean {
    public List<CarBrandBean> commonList;
    public List<CarBrandBean> list;

}
