/*
 * Plain holder of three public long ids, each zero until assigned, with no logic.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class UsedCarResourceVo {

    public long resourceId;

    public long usedCarId;

    public long questionToSystemId;
}
