/*
 * Groups car, store, brand and report details with a list of process entries used for a video
 * export.
 */
package com.belvivia.mechanic_base.bean.processsive;

import java.util.List;

/**
 * 视频导出
 */
public class ProcessExportVideoResBean {

    public String brandUrl;
    public String storeBaseMobile;
    public String storeBaseName;
    public String carStyleName;
    public String completeTime;
    public String storeBaseAddress;
    public String carBrandName;
    public String reportUrl;
    public String carNum;

    public List<ProcessNewBean> dataList;

}
