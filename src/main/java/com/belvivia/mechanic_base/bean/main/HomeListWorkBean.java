/*
 * Holds four lists that share one record type; each record carries ids, names, time strings and a
 * nested list of staff entries. All three classes only store and return values through plain
 * getters and setters: nothing is computed, validated, parsed or copied. Unset reference fields
 * read as null, unset long fields as 0 and the boolean as false. Several fields are typed Object,
 * so a reader must check the runtime type before casting.
 */
package com.belvivia.mechanic_base.bean.main;

import java.util.List;

/**
 * The outer holder keeps only four list references; it has no constructor logic, so a freshly
 * built instance returns null from every getter until its setters run.
 */
public class HomeListWorkBean {

    /**
     * All four fields use ResultWorkBaseCompleteBean as their element type, so code written to
     * read one element works unchanged on any of the four lists.
     */
    private List<ResultWorkBaseCompleteBean> resultWorkBaseComplete;
    private List<ResultWorkBaseCompleteBean> resultWorkBase;
    /**
     * No field here links the lists to one another; the same record may appear in several lists
     * only if the code that fills them puts it there.
     */
    private List<ResultWorkBaseCompleteBean> resultAppointmentClue;
    private List<ResultWorkBaseCompleteBean> resultAppointmentClueArrive;

    /**
     * Returns the stored reference itself, so adding or removing items on the result changes this
     * holder's list too.
     */
    public List<ResultWorkBaseCompleteBean> getResultWorkBaseComplete() {
        return resultWorkBaseComplete;
    }

    /**
     * Stores the given list without copying it: later changes to the caller's list show through
     * the getter, and passing null simply clears the field.
     */
    public void setResultWorkBaseComplete(List<ResultWorkBaseCompleteBean> resultWorkBaseComplete) {
        this.resultWorkBaseComplete = resultWorkBaseComplete;
    }

    public List<ResultWorkBaseCompleteBean> getResultWorkBase() {
        return resultWorkBase;
    }

    public void setResultWorkBase(List<ResultWorkBaseCompleteBean> resultWorkBase) {
        this.resultWorkBase = resultWorkBase;
    }

    public List<ResultWorkBaseCompleteBean> getResultAppointmentClue() {
        return resultAppointmentClue;
    }

    public void setResultAppointmentClue(List<ResultWorkBaseCompleteBean> resultAppointmentClue) {
        this.resultAppointmentClue = resultAppointmentClue;
    }

    public List<ResultWorkBaseCompleteBean> getResultAppointmentClueArrive() {
        return resultAppointmentClueArrive;
    }

    public void setResultAppointmentClueArrive(List<ResultWorkBaseCompleteBean> resultAppointmentClueArrive) {
        this.resultAppointmentClueArrive = resultAppointmentClueArrive;
    }

    /**
     * Static nested class, so it can be created and filled without any HomeListWorkBean instance;
     * every field is independent and no setter checks or touches another field.
     */
    public static class ResultWorkBaseCompleteBean {

        private String serviceCategoryName;
        /**
         * Being a primitive long, an id that was never set reads as 0, which cannot be told apart
         * from a real value of 0.
         */
        private long appointmentClueId;
        /**
         * Times are held as raw strings with no parsing here, so any ordering or range check done
         * on them compares text, not instants.
         */
        private String appointmentDatetimeEnd;
        private String appointmentDatetimeStart;
        private String appointmentStatus;
        /**
         * Declared as Object, this and the other Object fields can hold any value, including null;
         * a getter caller must test the type with instanceof before casting.
         */
        private Object arrived;
        private Object canceled;
        private long carBrandId;
        private String carBrandName;
        private long carId;
        /**
         * Holds an Object, while the nested staff class keeps its portrait as a String, so the two
         * portrait values cannot be read the same way.
         */
        private Object carImgUrl;
        private String carNum;
        private String carOwnerName;
        private long carOwnerUserId;
        private long carStyleId;
        private String carStyleName;
        /**
         * Kept as a string like the appointment times; an unset value is null, not an empty
         * string.
         */
        private String completeTime;
        private Object imgUrl;
        private String itemType;
        private Object mobile;
        private Object operatorId;
        private Object operatorName;
        private Object operatorType;
        private Object portrait;
        private long receiveBaseId;
        private String serviceBaseNameItem;
        /**
         * This Object field sits beside the String staffBaseIdItem, and the nested staff entries
         * keep staffBaseId as a long; the three are separate fields and nothing keeps them in
         * step.
         */
        private Object staffBaseId;
        private String staffBaseIdItem;
        private String startTime;
        private long stationBaseId;
        private String stationBaseName;
        private Object systemUserId;
        /**
         * A free-form string; no check limits which values it may take.
         */
        private String type;
        private long workBaseId;
        /**
         * Held as a long, so a record whose status was never set reports 0.
         */
        private long workBaseStatus;
        /**
         * Each record owns its own list reference for staff entries; null when never set, and the
         * getter below hands back that same reference.
         */
        private List<StaffBaseVOListBean> staffBaseVOList;

        public String getServiceCategoryName() {
            return serviceCategoryName;
        }

        public void setServiceCategoryName(String serviceCategoryName) {
            this.serviceCategoryName = serviceCategoryName;
        }

        public long getAppointmentClueId() {
            return appointmentClueId;
        }

        public void setAppointmentClueId(long appointmentClueId) {
            this.appointmentClueId = appointmentClueId;
        }

        public String getAppointmentDatetimeEnd() {
            return appointmentDatetimeEnd;
        }

        public void setAppointmentDatetimeEnd(String appointmentDatetimeEnd) {
            this.appointmentDatetimeEnd = appointmentDatetimeEnd;
        }

        public String getAppointmentDatetimeStart() {
            return appointmentDatetimeStart;
        }

        public void setAppointmentDatetimeStart(String appointmentDatetimeStart) {
            this.appointmentDatetimeStart = appointmentDatetimeStart;
        }

        public String getAppointmentStatus() {
            return appointmentStatus;
        }

        public void setAppointmentStatus(String appointmentStatus) {
            this.appointmentStatus = appointmentStatus;
        }

        public Object getArrived() {
            return arrived;
        }

        public void setArrived(Object arrived) {
            this.arrived = arrived;
        }

        public Object getCanceled() {
            return canceled;
        }

        public void setCanceled(Object canceled) {
            this.canceled = canceled;
        }

        public long getCarBrandId() {
            return carBrandId;
        }

        public void setCarBrandId(long carBrandId) {
            this.carBrandId = carBrandId;
        }

        public String getCarBrandName() {
            return carBrandName;
        }

        public void setCarBrandName(String carBrandName) {
            this.carBrandName = carBrandName;
        }

        public long getCarId() {
            return carId;
        }

        public void setCarId(long carId) {
            this.carId = carId;
        }

        public Object getCarImgUrl() {
            return carImgUrl;
        }

        public void setCarImgUrl(Object carImgUrl) {
            this.carImgUrl = carImgUrl;
        }

        public String getCarNum() {
            return carNum;
        }

        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }

        public String getCarOwnerName() {
            return carOwnerName;
        }

        public void setCarOwnerName(String carOwnerName) {
            this.carOwnerName = carOwnerName;
        }

        public long getCarOwnerUserId() {
            return carOwnerUserId;
        }

        public void setCarOwnerUserId(long carOwnerUserId) {
            this.carOwnerUserId = carOwnerUserId;
        }

        public long getCarStyleId() {
            return carStyleId;
        }

        public void setCarStyleId(long carStyleId) {
            this.carStyleId = carStyleId;
        }

        public String getCarStyleName() {
            return carStyleName;
        }

        public void setCarStyleName(String carStyleName) {
            this.carStyleName = carStyleName;
        }

        public String getCompleteTime() {
            return completeTime;
        }

        public void setCompleteTime(String completeTime) {
            this.completeTime = completeTime;
        }

        public Object getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(Object imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getItemType() {
            return itemType;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public Object getMobile() {
            return mobile;
        }

        public void setMobile(Object mobile) {
            this.mobile = mobile;
        }

        public Object getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(Object operatorId) {
            this.operatorId = operatorId;
        }

        public Object getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(Object operatorName) {
            this.operatorName = operatorName;
        }

        public Object getOperatorType() {
            return operatorType;
        }

        public void setOperatorType(Object operatorType) {
            this.operatorType = operatorType;
        }

        public Object getPortrait() {
            return portrait;
        }

        public void setPortrait(Object portrait) {
            this.portrait = portrait;
        }

        public long getReceiveBaseId() {
            return receiveBaseId;
        }

        public void setReceiveBaseId(long receiveBaseId) {
            this.receiveBaseId = receiveBaseId;
        }

        public String getServiceBaseNameItem() {
            return serviceBaseNameItem;
        }

        public void setServiceBaseNameItem(String serviceBaseNameItem) {
            this.serviceBaseNameItem = serviceBaseNameItem;
        }

        public Object getStaffBaseId() {
            return staffBaseId;
        }

        public void setStaffBaseId(Object staffBaseId) {
            this.staffBaseId = staffBaseId;
        }

        public String getStaffBaseIdItem() {
            return staffBaseIdItem;
        }

        public void setStaffBaseIdItem(String staffBaseIdItem) {
            this.staffBaseIdItem = staffBaseIdItem;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public long getStationBaseId() {
            return stationBaseId;
        }

        public void setStationBaseId(long stationBaseId) {
            this.stationBaseId = stationBaseId;
        }

        public String getStationBaseName() {
            return stationBaseName;
        }

        public void setStationBaseName(String stationBaseName) {
            this.stationBaseName = stationBaseName;
        }

        public Object getSystemUserId() {
            return systemUserId;
        }

        public void setSystemUserId(Object systemUserId) {
            this.systemUserId = systemUserId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getWorkBaseId() {
            return workBaseId;
        }

        public void setWorkBaseId(long workBaseId) {
            this.workBaseId = workBaseId;
        }

        public long getWorkBaseStatus() {
            return workBaseStatus;
        }

        public void setWorkBaseStatus(long workBaseStatus) {
            this.workBaseStatus = workBaseStatus;
        }

        /**
         * Returns the live list, so callers that change it change this record's staff entries as
         * well.
         */
        public List<StaffBaseVOListBean> getStaffBaseVOList() {
            return staffBaseVOList;
        }

        /**
         * Keeps the list passed in as is; no check rejects null or duplicate staff entries.
         */
        public void setStaffBaseVOList(List<StaffBaseVOListBean> staffBaseVOList) {
            this.staffBaseVOList = staffBaseVOList;
        }

        /**
         * Static nested class, so staff entries can be built on their own and then put into a
         * record's list.
         */
        public static class StaffBaseVOListBean {

            /**
             * A primitive boolean, so it reads false unless a setter or a mapper that fills this
             * field sets it to true.
             */
            private boolean containtMe;
            /**
             * Unlike the Object-typed portrait in the enclosing record, this one is a String and
             * needs no cast.
             */
            private String portrait;
            /**
             * Primitive long: an entry built without this value set reports id 0.
             */
            private long staffBaseId;
            private String staffBaseName;

            /**
             * The getter uses the is prefix that JavaBeans naming applies to boolean properties,
             * so tools following that convention see a property named containtMe.
             */
            public boolean isContaintMe() {
                return containtMe;
            }

            /**
             * Stores the flag as given; nothing here derives it from other fields.
             */
            public void setContaintMe(boolean containtMe) {
                this.containtMe = containtMe;
            }

            public String getPortrait() {
                return portrait;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public long getStaffBaseId() {
                return staffBaseId;
            }

            public void setStaffBaseId(long staffBaseId) {
                this.staffBaseId = staffBaseId;
            }

            /**
             * May return null when no name has been set, since nothing supplies a default.
             */
            public String getStaffBaseName() {
                return staffBaseName;
            }

            public void setStaffBaseName(String staffBaseName) {
                this.staffBaseName = staffBaseName;
            }
        }
    }
}
