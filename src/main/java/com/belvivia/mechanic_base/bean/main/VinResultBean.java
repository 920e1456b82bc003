/*
 * Serializable VIN lookup result held in public fields without accessors. carBrandId is a boxed
 * Long that can be null, while the other ids are primitive longs defaulting to 0.
 */
package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;

public class VinResultBean implements Serializable {

    public Long carBrandId;
    public String carBrandName;
    public long carSeriesId;
    public String carSeriesName;
    public long carStyleId;
    public long carTypeId;
    public String carTypeName;
    public String carStyleName;
    public String lastName;
    public String firstName;
    public Object score;
    public Object carBrandResourceId;
    public String producedYear;
    public String month;
    public Object carBrandImgUrl;
    public Object brandId;
    public int fuelType;
}
