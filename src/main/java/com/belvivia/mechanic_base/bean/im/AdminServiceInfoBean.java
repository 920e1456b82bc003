/*
 * Holds one car's maintenance-service record as plain public fields with no logic: the service
 * item, mileage figures, owner and brand details, the reminder notification, and the staff and
 * operator ids. Callers read and write the fields directly. Any field never assigned keeps its
 * Java default of 0, false or null. The mileage values are doubles, so fractional distances are
 * kept.
 */
package com.belvivia.mechanic_base.bean.im;

public class AdminServiceInfoBean {
    /**
     * Record identifier; as a primitive long it reads 0 rather than null when absent.
     */
    public long id;
    /**
     * 门店保养项目类型名称
     */
    public String serviceBaseName;
    /**
     * 门店保养项目
     */
    public String serviceBaseSn;
    /**
     * 车辆保养时间（年月日形式）
     */
    public String replaceTime;
    /**
     * 当前里程数（公里/英里）
     */
    public double currentMiles;
    /**
     * 每公里/英里的使用损耗（公里/英里）
     */
    public double perMiles;
    /**
     * 真实的下次建议保养公里数（公里/英里）
     */
    public double nextReplaceCycleKm;
    /**
     * 是否处理：true-处理过，false-未处理
     */
    public boolean processed;
    /**
     * 减配类型
     */
    public String reductionType;
    /**
     * 车辆id
     */
    public long carId;
    /**
     * 车牌号
     */
    public String carNum;
    /**
     * 品牌图像url
     */
    public String imgUrl;
    /**
     * 车所有者姓名
     */
    public String carOwnerName;
    /**
     * 车型
     */
    public String carStyleName;
    /**
     * 车品牌
     */
    public String carBrandName;
    /**
     * 品牌id
     */
    public long brandId;
    /**
     * 车所有者用户id
     */
    public long carOwnerUserId;
    /**
     * 提醒车主通知ID
     */
    public long notificationId;
    /**
     * 通知日期
     */
    public String warningDate;
    /**
     * 门店员工基础名称
     */
    public String staffBaseName;
    /**
     * 门店员工基本ID
     */
    public long staffBaseId;
    /**
     * 操作人ID
     */
    public long operatorId;

    public boolean status;
    public String mgtCreate;
}
