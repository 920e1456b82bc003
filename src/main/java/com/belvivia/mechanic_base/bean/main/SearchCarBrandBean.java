/*
 * One brand group: name, image url, a list of CarBrandBean entries and a selection flag that
 * starts false.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

public class SearchCarBrandBean {

    /**
     * carBrandName : A
     * carBrandUrl : xx.jpg
     * list : []
     */

    public String carBrandName;
    public String carBrandUrl;
    public List<CarBrandBean> list;
    public boolean isSelected;

}
