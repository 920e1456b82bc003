/*
 * Carries the stored result of one check point as public fields with no behaviour; numeric ids are
 * primitive longs, so an unset id reads as 0.
 */
package com.belvivia.mechanic_base.bean.alone;

/**
 * 保存点的结果
 *
 */
public class AlonePointResultBean {

    public boolean openOrNot;
    /**
     * Typed as Object, so readers must check its runtime type before casting.
     */
    public Object normalValue;
    public Object checkUserId;
    public String mgtCreate;
    public long distributorId;
    public long brandId;
    public String checkTime;
    public String description;
    public long storeBaseId;
    public String unNormalValue;
    public long userId;
    public String checkStatus;
    public String checkStatusDesc;
    public String mgtModified;
    public String type;
    public long id;
    public String workBaseId;

    public String checkRemark;// 门店家族异常信息
}
