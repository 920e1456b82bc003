/*
 * Holds a staff member's profile and dashboard counters as public mutable fields that callers read
 * and write directly, with no accessors or checks. The class is Serializable and every field is a
 * String, long, double or boolean, so default Java serialization covers the whole object. Numeric
 * fields start at 0, booleans at false and strings at null until assigned.
 */
package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;

public class StaffBean implements Serializable {
    public String brandName;

    public String storeBaseName;

    public String staffBaseStarName;

    public String staffBaseName;
    public long workRecordUnAmount;
    public long taskAmount;
    public String brandLogoImgUrl;


    public String portrait;
    public String timIdentifier;
    public long toDoRemindAmount;
    public long soundUnSynAmount;
    public long soundAmount;
    public long toDoAmount;
    public long maintencenPlanAmount;

    public String postBaseName;
    public String hiredate;
    public String mobile;
    public String email;
    public double totalIncome;
    public long appointmentClueAmount;
    public String feedbackUrl;
    public boolean isOpenAi;
    public boolean defectIdentificationEnabled;

    /**
     * Builds a JSON-like summary of 16 of the 23 fields, leaving out brandName, staffBaseStarName,
     * hiredate, email, feedbackUrl, isOpenAi and defectIdentificationEnabled. Keys are
     * double-quoted but string values are wrapped in single quotes, so a null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "{" +
                "\"appointmentClueAmount\":" + appointmentClueAmount +
                ", \"postBaseName\":'" + postBaseName + '\'' +
                ", \"totalIncome\":" + totalIncome +
                ", \"storeBaseName\":'" + storeBaseName + '\'' +
                ", \"staffBaseName\":'" + staffBaseName + '\'' +
                ", \"workRecordUnAmount\":" + workRecordUnAmount +
                ", \"taskAmount\":" + taskAmount +
                ", \"portrait\":'" + portrait + '\'' +
                ", \"timIdentifier\":'" + timIdentifier + '\'' +
                ", \"toDoRemindAmount\":" + toDoRemindAmount +
                ", \"soundUnSynAmount\":" + soundUnSynAmount +
                ", \"soundAmount\":" + soundAmount +
                ", \"toDoAmount\":" + toDoAmount +
                ", \"mobile\":'" + mobile + '\'' +
                ", \"brandLogoImgUrl\":'" + brandLogoImgUrl + '\'' +
                ", \"maintencenPlanAmount\":" + maintencenPlanAmount +
                '}';
    }
}
