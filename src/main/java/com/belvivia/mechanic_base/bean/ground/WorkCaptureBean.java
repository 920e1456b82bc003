/*
 * Holds display fields for one completed work record; serviceBaseNameList is null, not empty,
 * until it is assigned.
 */
package com.belvivia.mechanic_base.bean.ground;

import java.util.List;

public class WorkCaptureBean {
    public String storeBaseName;
    public List<String> serviceBaseNameList;
    public String completeTime;
    public String carBrandImgUrl;
    public String brandImgUrl;
    public String carBrandName;
    public String carStyleName;
    public String carNum;
    public String workStepUrl;
}
