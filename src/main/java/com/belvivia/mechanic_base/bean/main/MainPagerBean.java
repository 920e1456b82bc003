/*
 * Carries the work list for one station on the main screen: a station id plus a list of work
 * entries, each describing one job on a car with its owner, service, station, store, timing and
 * staff. The outer class and both nested classes implement Serializable, so a whole pager object
 * can be serialized in one piece as long as every value put in its Object-typed fields is
 * serializable too. State is private and reached through plain getters and setters that store and
 * return references as given, with no copying, checks or derived values. Nested entries are static
 * classes, so they can be built without an outer instance.
 */
package com.belvivia.mechanic_base.bean.main;

import java.io.Serializable;
import java.util.List;

/**
 * 主界面 作业 顶部
 */

public class MainPagerBean implements Serializable {

    /**
     * workBaseEntityList : [{"carBrandId":1,"carBrandName":"大众","carId":4,"carNum":"豫AB3324","carOwnerFirstName":"哈","carOwnerGender":"M","carOwnerName":null,"carSeriesId":1,"carSeriesName":"大众-大众","carStyleId":6,"carStyleName":null,"carTypeId":null,"carTypeName":null,"completeDate":null,"completeTime":"2018-09-07 15:16:25","deliveryStatus":false,"fromStaffBaseName":"","id":511,"receiveBaseId":538,"serviceBaseNameItem":null,"serviceBasePicture":null,"serviceVariantDeliveryDuration":null,"staffBaseId":20,"startTime":"2018-09-07 15:16:25","stationBaseId":64,"stationBaseName":"洗车","stationBaseType":"W","status":"1","statusSet":null,"storeBaseId":3,"storeBaseName":null,"timeOut":false,"workBaseKey":"202d17cab3d7a2f544e1ff423fda2f1e","workStaffEntityList":null}]
     * stationBaseId : 1
     */

    private long stationBaseId;
    /**
     * May be null until set; the getter hands back this same list, so changes made through it are
     * seen by every holder of this object.
     */
    private List<WorkBaseEntityListBean> workBaseEntityList;


    /**
     * Station id of the pager as a whole; each entry also keeps its own stationBaseId, and the
     * sample values (1 here, 64 in the entry) show the two need not match.
     */
    public long getStationBaseId() {
        return stationBaseId;
    }
    public void setStationBaseId(long stationBaseId) {
        this.stationBaseId = stationBaseId;
    }

    public List<WorkBaseEntityListBean> getWorkBaseEntityList() {
        return workBaseEntityList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits by the caller change this object
     * too.
     */
    public void setWorkBaseEntityList(List<WorkBaseEntityListBean> workBaseEntityList) {
        this.workBaseEntityList = workBaseEntityList;
    }

    /**
     * One job record. Its id and count fields are primitive long, so a field left unset reads as 0
     * rather than null, and readers cannot tell an unset value from a real 0.
     */
    public static class WorkBaseEntityListBean implements Serializable {
        /**
         * carBrandId : 1
         * carBrandName : 大众
         * carId : 4
         * carNum : 豫AB3324
         * carOwnerFirstName : 哈
         * carOwnerGender : M
         * carOwnerName : null
         * carSeriesId : 1
         * carSeriesName : 大众-大众
         * carStyleId : 6
         * carStyleName : null
         * carTypeId : null
         * carTypeName : null
         * completeDate : null
         * completeTime : 2018-09-07 15:16:25
         * deliveryStatus : false
         * fromStaffBaseName :
         * id : 511
         * receiveBaseId : 538
         * serviceBaseNameItem : null
         * serviceBasePicture : null
         * serviceVariantDeliveryDuration : null
         * staffBaseId : 20
         * startTime : 2018-09-07 15:16:25
         * stationBaseId : 64
         * stationBaseName : 洗车
         * stationBaseType : W
         * status : 1
         * statusSet : null
         * storeBaseId : 3
         * storeBaseName : null
         * timeOut : false
         * workBaseKey : 202d17cab3d7a2f544e1ff423fda2f1e
         * workStaffEntityList : null
         */

        private long carBrandId;
        private String carBrandName;
        private long carId;
        private String carNum;
        private String carOwnerFirstName;
        /**
         * Single-letter code in the sample ('M'); no mapping to display text is done here.
         */
        private String carOwnerGender;
        /**
         * Typed Object, like completeDate, statusSet, storeBaseName and workStaffEntityList: the
         * field holds whatever was assigned, so readers must check its runtime type before
         * casting, and the value must be serializable for this entry to serialize.
         */
        private Object carOwnerName;
        private long carSeriesId;
        private String carSeriesName;
        private long carStyleId;
        private String carStyleName;
        private long carTypeId;
        private String carTypeName;
        private Object completeDate;
        /**
         * Start and complete times are plain strings; the sample uses a 'yyyy-MM-dd HH:mm:ss'
         * layout, so comparing them needs parsing or relies on that fixed-width layout sorting in
         * time order.
         */
        private String completeTime;
        private boolean deliveryStatus;
        private String fromStaffBaseName;
        private long id;
        private long receiveBaseId;
        private String serviceBaseNameItem;
        private String serviceBasePicture;
        private long serviceVariantDeliveryDuration;
        private long staffBaseId;
        private String startTime;
        private long stationBaseId;
        private String stationBaseName;
        /**
         * Letter code in the sample ('W'), kept as a string with no checking.
         */
        private String stationBaseType;
        /**
         * Kept as a long, so callers compare it with numeric codes.
         */
        private long status;
        private Object statusSet;
        private long storeBaseId;
        private Object storeBaseName;
        private boolean timeOut;
        private String workBaseKey;
        private Object workStaffEntityList;
        /**
         * Service names and service numbers are separate lists; nothing in this class keeps their
         * lengths or orders in step.
         */
        private List<String> serviceBaseNameList;
        private List<String> serviceBaseSnList;
        //增加员工头像列表
        private List<StaffBaseEntityListBean> staffBaseEntityList;
        /**
         * Portrait paths may also appear in staffBaseEntityList entries; this class never derives
         * one list from the other, so setting one leaves the other as it was.
         */
        private List<String> staffPortraitList;

        //服务类目
        private String serviceCategoryName;

        /**
         * This setter sits apart from getReceiveBaseId further down; both work on the same field,
         * which is distinct from id and carId.
         */
        public void setReceiveBaseId(long receiveBaseId) {
            this.receiveBaseId = receiveBaseId;
        }

        public String getServiceCategoryName() {
            return serviceCategoryName;
        }

        public void setServiceCategoryName(String serviceCategoryName) {
            this.serviceCategoryName = serviceCategoryName;
        }

        /**
         * Brand, series and style each come as an id plus a name; the accessors treat them
         * independently, so a name can be null while its id is set, as carStyleName is in the
         * sample.
         */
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

        public String getCarNum() {
            return carNum;
        }

        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }

        public String getCarOwnerFirstName() {
            return carOwnerFirstName;
        }

        public void setCarOwnerFirstName(String carOwnerFirstName) {
            this.carOwnerFirstName = carOwnerFirstName;
        }

        public String getCarOwnerGender() {
            return carOwnerGender;
        }

        public void setCarOwnerGender(String carOwnerGender) {
            this.carOwnerGender = carOwnerGender;
        }

        /**
         * The sample holds null here while carOwnerFirstName is filled, so display code cannot
         * rely on the full name being present.
         */
        public Object getCarOwnerName() {
            return carOwnerName;
        }

        public void setCarOwnerName(Object carOwnerName) {
            this.carOwnerName = carOwnerName;
        }

        public long getCarSeriesId() {
            return carSeriesId;
        }

        public void setCarSeriesId(long carSeriesId) {
            this.carSeriesId = carSeriesId;
        }

        public String getCarSeriesName() {
            return carSeriesName;
        }

        public void setCarSeriesName(String carSeriesName) {
            this.carSeriesName = carSeriesName;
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

        public long getCarTypeId() {
            return carTypeId;
        }

        public void setCarTypeId(long carTypeId) {
            this.carTypeId = carTypeId;
        }

        public String getCarTypeName() {
            return carTypeName;
        }

        public void setCarTypeName(String carTypeName) {
            this.carTypeName = carTypeName;
        }

        /**
         * completeDate is an Object while completeTime is a String; the sample has completeTime
         * filled and completeDate null.
         */
        public Object getCompleteDate() {
            return completeDate;
        }

        public void setCompleteDate(Object completeDate) {
            this.completeDate = completeDate;
        }

        public String getCompleteTime() {
            return completeTime;
        }

        public void setCompleteTime(String completeTime) {
            this.completeTime = completeTime;
        }

        /**
         * Boolean getters use the 'is' prefix, as isTimeOut does, which bean-style tools match to
         * the deliveryStatus property.
         */
        public boolean isDeliveryStatus() {
            return deliveryStatus;
        }

        public void setDeliveryStatus(boolean deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }

        public String getFromStaffBaseName() {
            return fromStaffBaseName;
        }

        public void setFromStaffBaseName(String fromStaffBaseName) {
            this.fromStaffBaseName = fromStaffBaseName;
        }

        /**
         * Id of this work record, separate from receiveBaseId and carId, which hold other ids
         * (511, 538 and 4 in the sample).
         */
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getReceiveBaseId() {
            return receiveBaseId;
        }

        public String getServiceBaseNameItem() {
            return serviceBaseNameItem;
        }

        public void setServiceBaseNameItem(String serviceBaseNameItem) {
            this.serviceBaseNameItem = serviceBaseNameItem;
        }

        public String getServiceBasePicture() {
            return serviceBasePicture;
        }

        public void setServiceBasePicture(String serviceBasePicture) {
            this.serviceBasePicture = serviceBasePicture;
        }

        /**
         * No unit is fixed by this class; an unset value reads as 0.
         */
        public long getServiceVariantDeliveryDuration() {
            return serviceVariantDeliveryDuration;
        }

        public void setServiceVariantDeliveryDuration(long serviceVariantDeliveryDuration) {
            this.serviceVariantDeliveryDuration = serviceVariantDeliveryDuration;
        }

        public long getStaffBaseId() {
            return staffBaseId;
        }

        public void setStaffBaseId(long staffBaseId) {
            this.staffBaseId = staffBaseId;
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

        public String getStationBaseType() {
            return stationBaseType;
        }

        public void setStationBaseType(String stationBaseType) {
            this.stationBaseType = stationBaseType;
        }

        public long getStatus() {
            return status;
        }

        public void setStatus(long status) {
            this.status = status;
        }

        public Object getStatusSet() {
            return statusSet;
        }

        public void setStatusSet(Object statusSet) {
            this.statusSet = statusSet;
        }

        public long getStoreBaseId() {
            return storeBaseId;
        }

        public void setStoreBaseId(long storeBaseId) {
            this.storeBaseId = storeBaseId;
        }

        public Object getStoreBaseName() {
            return storeBaseName;
        }

        public void setStoreBaseName(Object storeBaseName) {
            this.storeBaseName = storeBaseName;
        }

        public boolean isTimeOut() {
            return timeOut;
        }

        public void setTimeOut(boolean timeOut) {
            this.timeOut = timeOut;
        }

        /**
         * Kept as an opaque string; nothing here checks its length or format.
         */
        public String getWorkBaseKey() {
            return workBaseKey;
        }

        public void setWorkBaseKey(String workBaseKey) {
            this.workBaseKey = workBaseKey;
        }

        /**
         * Separate from staffBaseEntityList, which holds typed staff entries; this class does not
         * link the two.
         */
        public Object getWorkStaffEntityList() {
            return workStaffEntityList;
        }

        public void setWorkStaffEntityList(Object workStaffEntityList) {
            this.workStaffEntityList = workStaffEntityList;
        }

        /**
         * Returns the stored list or null; callers iterating it must handle null.
         */
        public List<String> getServiceBaseNameList() {
            return serviceBaseNameList;
        }

        public void setServiceBaseNameList(List<String> serviceBaseNameList) {
            this.serviceBaseNameList = serviceBaseNameList;
        }

        public List<String> getServiceBaseSnList() {
            return serviceBaseSnList;
        }
        public void setServiceBaseSnList(List<String> serviceBaseSnList) {
            this.serviceBaseSnList = serviceBaseSnList;
        }

        //使用高拍仪 是否属于自己
        private boolean belongMe;

        /**
         * Reads false until set.
         */
        public boolean isBelongMe() {
            return belongMe;
        }

        public void setBelongMe(boolean belongMe) {
            this.belongMe = belongMe;
        }

        /**
         * Returns the stored list itself; may be null.
         */
        public List<StaffBaseEntityListBean> getStaffBaseEntityList() {
            return staffBaseEntityList;
        }

        public void setStaffBaseEntityList(List<StaffBaseEntityListBean> staffBaseEntityList) {
            this.staffBaseEntityList = staffBaseEntityList;
        }

        public List<String> getStaffPortraitList() {
            return staffPortraitList;
        }

        public void setStaffPortraitList(List<String> staffPortraitList) {
            this.staffPortraitList = staffPortraitList;
        }

        /**
         * Static nested, so entries can be created without an enclosing work record; the
         * two-argument constructor fills both fields at once.
         */
        public static class StaffBaseEntityListBean implements Serializable{
            public StaffBaseEntityListBean(String name, String portrait) {
                this.name = name;
                this.portrait = portrait;
            }
            /**
             * Leaves name and portrait null; fill them with the setters afterwards.
             */
            public StaffBaseEntityListBean() {
            }

            /**
             * name : 微信测试9
             * portrait : xla/0/X_Mechanic/157518657196.jpg
             */

            private String name;
            /**
             * The sample value is a relative file path rather than a full address.
             */
            private String portrait;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getPortrait() {
                return portrait;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }
        }
    }
}
