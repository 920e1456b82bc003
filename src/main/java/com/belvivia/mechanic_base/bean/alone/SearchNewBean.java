/*
 * Serializable record with only public fields: string names, long ids and mileage counts, a double
 * perMiles, a touched flag and a list of Integer ids.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.io.Serializable;
import java.util.List;

public class SearchNewBean implements Serializable {

    public String sn;
    public String name;
    public String serviceCategoryName;
    public String serviceCategoryNameDesc;
    /**
     * Holds Integer ids, while the field with the same name in ServiceHeaderBean's leaf entries
     * holds Strings.
     */
    public List<Integer> touchQuestionBaseIdList;

    public String serviceShopCategoryName;
    public String serviceUserCategoryName;
    public String pictureResourceUrl;
    public long recommendSafeMiles;
    public long restSafeMiles;//剩余里程
    public long currentMiles;
    public double perMiles;
    /**
     * Typed Object, so callers must check the runtime type before using the value.
     */
    public Object nextReplaceCycleKm;
    public long workBaseId;
    public long questionBaseId;

    public long shopCategoryId;

    public boolean touched;

    public long pictureResourceId;

}
