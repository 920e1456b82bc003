/*
 * Holds one quality record for a service: a completion time, finished and total amounts, a pass
 * flag, base ids, a report URL, one nested service description and a list of staff entries. It is
 * a plain mutable holder with no logic of its own. Each field is read and written only through its
 * getter and setter pair, and the two nested static classes are plain holders referenced from the
 * outer fields. Nothing is validated or derived, so any consistency between finishAmont and
 * totalAmount is left to whatever code fills the object.
 */
package com.belvivia.mechanic_base.bean.create;

import java.util.List;

public class ServiceQualityBean {
    private String completeTime;
    private int finishAmont;
    private long id;
    /**
     * Boxed rather than primitive, so it stays null until set, while the int and long fields
     * default to zero; callers that unbox it must handle null.
     */
    private Boolean passStatus;
    private long receiveBaseId;
    private long workBaseId;
    private String reportUrl;
    private ServiceBaseBean serviceBase;
    private List<Staff> staffBaseList;

    /**
     * Stored separately from finishAmont, and no setter compares the two, so a finished amount
     * above the total is kept exactly as given.
     */
    private int totalAmount;

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public int getFinishAmont() {
        return finishAmont;
    }

    public void setFinishAmont(int finishAmont) {
        this.finishAmont = finishAmont;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Boolean getPassStatus() {
        return passStatus;
    }

    public void setPassStatus(Boolean passStatus) {
        this.passStatus = passStatus;
    }

    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    /**
     * An overload taking an int: the value widens to long and lands in the same field as the long
     * setter, so passing 5 to either gives the same stored 5. An int argument selects this
     * overload and a long argument selects the other.
     */
    public void setReceiveBaseId(int receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public ServiceBaseBean getServiceBase() {
        return serviceBase;
    }

    public void setServiceBase(ServiceBaseBean serviceBase) {
        this.serviceBase = serviceBase;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list show up in this
     * object; it is null until a list is set.
     */
    public List<Staff> getStaffBaseList() {
        return staffBaseList;
    }

    public void setStaffBaseList(List<Staff> staffBaseList) {
        this.staffBaseList = staffBaseList;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Holder for the service description. Three of its fields are typed Object, so they accept any
     * value, and callers must check or cast the type before using them.
     */
    public static class ServiceBaseBean {
        private Object externalServiceId;
        private Object jobType;
        private String name;
        private String sn;
        private Object url;

        public Object getExternalServiceId() {
            return externalServiceId;
        }

        public void setExternalServiceId(Object externalServiceId) {
            this.externalServiceId = externalServiceId;
        }

        public Object getJobType() {
            return jobType;
        }

        public void setJobType(Object jobType) {
            this.jobType = jobType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public Object getUrl() {
            return url;
        }

        public void setUrl(Object url) {
            this.url = url;
        }
    }

    /**
     * Holder for one entry of staffBaseList. Only staffBaseId and staffBaseName are typed; the
     * other four fields are Object and carry whatever was assigned.
     */
    public static class Staff {
        private Object containtMe;
        private Object portrait;
        private Object postBaseName;
        private Object resourceId;
        /**
         * A primitive long, so an entry never given an id reads as 0 rather than null.
         */
        private long staffBaseId;
        private String staffBaseName;

        public Object getContaintMe() {
            return containtMe;
        }

        public void setContaintMe(Object containtMe) {
            this.containtMe = containtMe;
        }

        public Object getPortrait() {
            return portrait;
        }

        public void setPortrait(Object portrait) {
            this.portrait = portrait;
        }

        public Object getPostBaseName() {
            return postBaseName;
        }

        public void setPostBaseName(Object postBaseName) {
            this.postBaseName = postBaseName;
        }

        public Object getResourceId() {
            return resourceId;
        }

        public void setResourceId(Object resourceId) {
            this.resourceId = resourceId;
        }

        public long getStaffBaseId() {
            return staffBaseId;
        }

        public void setStaffBaseId(long staffBaseId) {
            this.staffBaseId = staffBaseId;
        }

        public String getStaffBaseName() {
            return staffBaseName;
        }

        public void setStaffBaseName(String staffBaseName) {
            this.staffBaseName = staffBaseName;
        }
    }
}
