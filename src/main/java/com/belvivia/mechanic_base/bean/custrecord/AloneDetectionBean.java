/*
 * Holds one detection record in public mutable fields: service and store names, id, completion
 * time, tatalPercent and staff names.
 */
package com.belvivia.mechanic_base.bean.custrecord;

import java.util.List;

/**
 * 独立检测集合
 */
public class AloneDetectionBean {

    public  String serviceBaseName;
    public  long id;
    public  String completeTime;
    public String storeBaseName;
    public  double tatalPercent;
    public  List<String> staffBaseNameList;

}
