/*
 * Carries a car record and its service lists across Android process or component boundaries as a
 * Parcelable. writeToParcel flattens the outer fields, then the nested ServiceInfoBean through
 * writeParcelable, then the flag as one byte. ServiceInfoBean writes three strings followed by
 * three typed lists of ServiceConvertBean.UnCompleteListBean. Instances are rebuilt either through
 * CREATOR, which calls the protected Parcel constructor, or through readFromParcel on an existing
 * object. Both read paths consume fields in exactly the write order, so any field added, removed
 * or reordered must be changed in all three places or later reads will pick up the wrong bytes.
 */
package com.belvivia.mechanic_base.bean.main;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvivia.mechanic_base.bean.create.ServiceConvertBean;

import java.util.List;

public class ReceiveNoCloseBean implements Parcelable {

    private String carBrandLogo;
    private String carNum;
    private long id;
    private long carId;
    private String mgtCreate;
    /**
     * May be null; writeParcelable records a null marker for it and readParcelable then returns
     * null, so callers must null-check after unparcelling.
     */
    private ServiceInfoBean serviceInfo;
    /**
     * Travels through the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean unCompleteStatus;

    public String getCarBrandLogo() {
        return carBrandLogo;
    }

    public void setCarBrandLogo(String carBrandLogo) {
        this.carBrandLogo = carBrandLogo;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMgtCreate() {
        return mgtCreate;
    }

    public void setMgtCreate(String mgtCreate) {
        this.mgtCreate = mgtCreate;
    }

    public ServiceInfoBean getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(ServiceInfoBean serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public boolean isUnCompleteStatus() {
        return unCompleteStatus;
    }

    public void setUnCompleteStatus(boolean unCompleteStatus) {
        this.unCompleteStatus = unCompleteStatus;
    }

    public long getCarId() {
        return carId;
    }

    public void setCarId(long carId) {
        this.carId = carId;
    }

    /**
     * Returns 0 because none of the written fields are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write sequence is the parcel layout: three strings and two longs interleaved, then
        // the nested bean, then the flag byte.
        dest.writeString(this.carBrandLogo);
        dest.writeString(this.carNum);
        dest.writeLong(this.id);
        dest.writeLong(this.carId);
        dest.writeString(this.mgtCreate);
        // The same flags are passed down so the nested bean is written under the caller's
        // parcelling mode.
        dest.writeParcelable(this.serviceInfo, flags);
        dest.writeByte(this.unCompleteStatus ? (byte) 1 : (byte) 0);
    }

    /**
     * Overwrites every field of this existing instance; the parcel must be positioned at data
     * produced by writeToParcel, in the same order.
     */
    public void readFromParcel(Parcel source) {
        this.carBrandLogo = source.readString();
        this.carNum = source.readString();
        this.id = source.readLong();
        this.carId = source.readLong();
        this.mgtCreate = source.readString();
        // The nested class's loader is used to find ServiceInfoBean.CREATOR for the embedded
        // object.
        this.serviceInfo = source.readParcelable(ServiceInfoBean.class.getClassLoader());
        this.unCompleteStatus = source.readByte() != 0;
    }

    public ReceiveNoCloseBean() {
    }

    /**
     * Used only by CREATOR; repeats readFromParcel's order field for field.
     */
    protected ReceiveNoCloseBean(Parcel in) {
        this.carBrandLogo = in.readString();
        this.carNum = in.readString();
        this.id = in.readLong();
        this.carId = in.readLong();
        this.mgtCreate = in.readString();
        this.serviceInfo = in.readParcelable(ServiceInfoBean.class.getClassLoader());
        this.unCompleteStatus = in.readByte() != 0;
    }

    /**
     * The framework looks up this public static field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<ReceiveNoCloseBean> CREATOR = new Parcelable.Creator<ReceiveNoCloseBean>() {
        @Override
        public ReceiveNoCloseBean createFromParcel(Parcel source) {
            return new ReceiveNoCloseBean(source);
        }

        @Override
        public ReceiveNoCloseBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcel array reads expect.
            return new ReceiveNoCloseBean[size];
        }
    };

    /**
     * Nested service summary; like the outer bean, it must keep its write and read orders
     * identical.
     */
    public static class ServiceInfoBean implements Parcelable {
        private String carBrandName;
        private String carNum;
        private String carStyleName;
        /**
         * All three lists share one element type and are parcelled through that element's CREATOR.
         */
        private List<ServiceConvertBean.UnCompleteListBean> completeList;
        private List<ServiceConvertBean.UnCompleteListBean> unCompleteList;
        private List<ServiceConvertBean.UnCompleteListBean> expirePlanList;

        public String getCarBrandName() {
            return carBrandName;
        }

        public void setCarBrandName(String carBrandName) {
            this.carBrandName = carBrandName;
        }

        public String getCarNum() {
            return carNum;
        }

        public void setCarNum(String carNum) {
            this.carNum = carNum;
        }

        public String getCarStyleName() {
            return carStyleName;
        }

        public void setCarStyleName(String carStyleName) {
            this.carStyleName = carStyleName;
        }

        public List<ServiceConvertBean.UnCompleteListBean> getCompleteList() {
            return completeList;
        }

        public void setCompleteList(List<ServiceConvertBean.UnCompleteListBean> completeList) {
            this.completeList = completeList;
        }

        public List<ServiceConvertBean.UnCompleteListBean> getUnCompleteList() {
            return unCompleteList;
        }

        public void setUnCompleteList(List<ServiceConvertBean.UnCompleteListBean> unCompleteList) {
            this.unCompleteList = unCompleteList;
        }

        public List<ServiceConvertBean.UnCompleteListBean> getExpirePlanList() {
            return expirePlanList;
        }

        public void setExpirePlanList(List<ServiceConvertBean.UnCompleteListBean> expirePlanList) {
            this.expirePlanList = expirePlanList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.carBrandName);
            dest.writeString(this.carNum);
            dest.writeString(this.carStyleName);
            // writeTypedList writes -1 for a null list, so null lists come back as null, and empty
            // lists come back empty.
            dest.writeTypedList(this.completeList);
            dest.writeTypedList(this.unCompleteList);
            dest.writeTypedList(this.expirePlanList);
        }

        public void readFromParcel(Parcel source) {
            this.carBrandName = source.readString();
            this.carNum = source.readString();
            this.carStyleName = source.readString();
            // Each list is read back as a new ArrayList built by the element CREATOR, not the
            // instance that was written.
            this.completeList = source.createTypedArrayList(ServiceConvertBean.UnCompleteListBean.CREATOR);
            this.unCompleteList = source.createTypedArrayList(ServiceConvertBean.UnCompleteListBean.CREATOR);
            this.expirePlanList = source.createTypedArrayList(ServiceConvertBean.UnCompleteListBean.CREATOR);
        }

        public ServiceInfoBean() {
        }

        /**
         * Called by CREATOR; reads the same six fields in the same order as writeToParcel.
         */
        protected ServiceInfoBean(Parcel in) {
            this.carBrandName = in.readString();
            this.carNum = in.readString();
            this.carStyleName = in.readString();
            this.completeList = in.createTypedArrayList(ServiceConvertBean.UnCompleteListBean.CREATOR);
            this.unCompleteList = in.createTypedArrayList(ServiceConvertBean.UnCompleteListBean.CREATOR);
            this.expirePlanList = in.createTypedArrayList(ServiceConvertBean.UnCompleteListBean.CREATOR);
        }

        public static final Parcelable.Creator<ServiceInfoBean> CREATOR = new Parcelable.Creator<ServiceInfoBean>() {
            @Override
            public ServiceInfoBean createFromParcel(Parcel source) {
                return new ServiceInfoBean(source);
            }

            @Override
            public ServiceInfoBean[] newArray(int size) {
                return new ServiceInfoBean[size];
            }
        };
    }
}
