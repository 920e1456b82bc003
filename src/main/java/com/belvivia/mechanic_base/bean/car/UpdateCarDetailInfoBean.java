/*
 * Collects the editable fields of a car record, keyed by carId. The ids are longs that default to
 * zero, while mileage and dates are kept as strings.
 */
package com.belvivia.mechanic_base.bean.car;

/**
 * 修改车辆信息实体
 */

public class UpdateCarDetailInfoBean {
    public String vin;
    public String carNum;

    public long carId;
    public long carStyleId;
    public long carBrandId;
    public String productionDate;

    /**
     * 车龄 年
     */
    public Object carAgeYear;
    /**
     * 车龄 月
     */
    public Object carAgeMonth;
    /**
     * 颜色
     */
    public long colorId;
    /**
     * 车辆照片
     */
    public long carPicTempletId;
    public boolean customSet;

    public long insuranceBrandId;
    /**
     * Both mileage values are strings, so any number parsing happens outside this class.
     */
    public String currentMiles;
    public String perMiles;
    /**
     * An int code; no mapping of its values is defined here.
     */
    public int fuelType;
    public String insuranceBrandName;
    public String insuranceDate;


}
