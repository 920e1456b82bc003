/*
 * Serializable listing data: id, tag price, level, two reports and their flags.
 */
package com.belvivia.mechanic_base.bean.usedcar;

import java.io.Serializable;

public class PutAwayBean implements Serializable {
    public long id;
    public double tagPrice;
    public String reconditioningLevel;
    /**
     * These flags are not linked in code to the report fields.
     */
    public boolean hasWorkReport;
    public boolean hasDetectionReport;

    public CarReportBean checkReport;//检测报告
    public CarReportBean workReport;//作业报告

}
