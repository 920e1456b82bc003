/*
 * Plain public-field holder for a completed work order: car, store and brand details, completion
 * time, report link, flags and service names.
 */
package com.belvivia.mechanic_base.bean.processsive;

import java.util.List;

/**
 * 工单完工人员的bean
 */
public class ProcessCompleteWorkBean {

    public boolean hasExceptionIssuses;
    public String carNum;
    public long carId;
    public String storeBaseName;
    public String brandUrl;
    public String carBrandName;
    public String storeBaseAddress;
    public String storeBaseMobile;
    public String carStyleName;
    public long workBaseId;
    public String hintInfo;
    public String completeTime;
    public String reportUrl;
    public boolean myself;
    public boolean ifDetection;
    /**
     * Declared as Object, so any kind of value may be stored here; readers must check its type
     * before using it.
     */
    public Object carOwnerUserId;
    public String brandLocUrl;
    public boolean isOld;
    public List<String> serviceBaseNameList;
}
