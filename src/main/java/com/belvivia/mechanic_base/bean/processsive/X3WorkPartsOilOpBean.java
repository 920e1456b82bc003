/*
 * Carries one parts or oil operation: an add flag, a procedure template serial and name, a service
 * serial and a category bean.
 */
package com.belvivia.mechanic_base.bean.processsive;

import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;

public class X3WorkPartsOilOpBean {
    //是否是添加
    public boolean isAdd;

    public String procedureTempletSn;
    public String procedureName;
    public String serviceBaseSn;
    public CarPartsOilCategoryBean partsOilBean;

}
