/*
 * Holds one test-drive staff member's profile. Other classes can read or set only the public
 * fields, such as id, name, mobile, portrait and post ids; the rest are private. clone() returns a
 * shallow field-by-field copy, so the copy and the original share any referenced objects.
 */
package com.belvivia.mechanic_base.bean.alone;

import androidx.annotation.NonNull;

/**
 * 试驾人员信息
 */
public class AloneTestStaffBean implements Cloneable {

    /**
     * These private fields are visible only inside this class; the Object-typed ones can hold a
     * value of any runtime type and default to null.
     */
    private String birthDate;
    private String entryDatetime;
    private Object areaCode;
    private Object systemAreaCode;
    private Object registrationCode;
    public String mobile;
    private Object systemMobile;
    private Object registerTime;
    private Object registerUrl;
    private Object followupCarOwnerAmount;
    private Object followupCarAmount;
    private Object followupStatus;
    private Object beLikePercent;
    private Object experienceServiceAmount;
    private Object beLikeExperienceServiceAmount;
    private Object avgSatisfactionScore;
    /**
     * Boxed Boolean and Integer fields default to null rather than false or 0, so unboxing an
     * unset one throws.
     */
    private Boolean userUpload;
    private Object operator;
    public long operatorId;
    private Boolean status;
    private Object statusDesc;
    private Object lastActiveDate;
    private Object remaindValidDays;
    private Object oneDayDate;
    private Object validityDate;
    private Object hasPostFollowupStaff;
    /**
     * Primitive long ids default to 0 when never assigned, so an id of 0 can't be told apart from
     * a missing one.
     */
    public long id;
    private String firstName;
    private String lastName;
    private String gender;
    private String genderDesc;
    private Object registerOrNot;
    private Object registerOrNotDesc;
    private Object profileInfo;
    private Object profileInfoClass;
    private Object selected;
    public long postBaseId;
    private String postBaseName;
    public String portrait;
    public String name;
    private String incumbency;
    private String incumbencyDesc;
    private Object incumbencyNe;
    private String mgtModified;
    private Object mgtCreateLte;
    private Integer version;
    private Object enumLabel;
    private Object roleEnum;
    private Integer progress;
    private Object salaryTemplateName;
    private Object salaryTemplateId;
    private Object systemUserId;
    public long portraitId;
    public long portraitResourceId;
    private Object brandName;
    private Object distributorName;
    private String storeBaseName;
    private long brandId;
    private Object distributorId;
    private long storeBaseId;
    private Object storeBaseIdGt;
    private Object dateStrDashboardLineList;
    private Object minutesDashboardLineList;
    private Object sumServiceCharge;
    private Object sumWorkHour;
    private Object storeCondition;
    private Object storeBaseIdList;

    /**
     * super.clone() succeeds because the class implements Cloneable; the copy keeps the same
     * Object and String references as the original, not copies of them.
     */
    @NonNull
    @Override
    public AloneTestStaffBean clone() throws CloneNotSupportedException {
        return (AloneTestStaffBean)super.clone();
    }
}
