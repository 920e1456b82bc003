/*
 * Holds one car's detail record as public mutable fields with no logic of its own: vehicle
 * identity, owner, mileage, insurance and reminder counts, plus nested holder types for the staff
 * list and a name/flag pair.
 */
package com.belvivia.mechanic_base.bean.car;

import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;

import java.util.List;

public class CarDetailInfoBean {

    /**
     * Declared as Object rather than a concrete type, as are mobile and several staff fields, so
     * readers must check the runtime type before casting.
     */
    public Object areaCode;
    public int arriveTimes;
    public int carAge;
    public long carBrandId;
    public String carBrandName;
    public long carId;
    public int carMonth;
    public String carNum;
    public long carOwnerUserId;
    public long carStyleId;
    public String carStyleName;
    public long colorId;
    public int currentMiles;
    public String firstName;
    public String imgUrl;
    public Object mobile;
    public String productionDate;
    public String salutation;
    public List<StaffBaseListBean> staffBaseList;
    /**
     * Reuses the picture template type nested in HomeMainCarBean instead of declaring one here.
     */
    public HomeMainCarBean.CarPicTempletEntityBean carPicTempletEntity;
    public String portraitResourceId;
    public String lastName;
    public String insuranceDate;
    public String carOwnerName;
    public String gender;
    public String vin;
    public String carBrandUrl;
    public long carPicTempletId;
    public String updatePartsDate;
    public boolean needUpdateCarStyle;
    public boolean hasWorkingDetection;
    public String insuranceBrandName;// 保司名
    public long insuranceBrandId;// 保司id
    public boolean customSet;
    public int threeMonthMiles;
    public boolean carTempletShow;
    public double perMiles;
    public int fuelType;
    public int questionAmount; // 风险过期
    public int maintenancePlanAmount; // 到期提醒
    public int thisMonthMaintenancePlanAmount; // 到期提醒本月

    /**
     * Element type of staffBaseList, one instance per staff entry.
     */
    public static class StaffBaseListBean {

        public Object disable;
        public long id;
        public Object identifier;
        public String imgUrl;
        public Object imgUrlId;
        public String name;
        public Object postName;
    }

    /**
     * Pairs a name string with an isVin flag.
     */
    public static class CarInfoBean {
        public String name;
        public boolean isVin;
    }
}
