/*
 * Record id, car id and recommendation text for one entry.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class EnterRecommendationBean {

    public long id;
    public long carId;// 车辆id
    public String recommendations;

}
