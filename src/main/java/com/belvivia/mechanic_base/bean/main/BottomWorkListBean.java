/*
 * Carries two lists of work entries, unarranged and in progress, as public fields with no
 * accessors. Each WorkingListDTO is an Android Parcelable. writeToParcel writes all its fields in
 * one fixed order, and both the Parcel constructor used by CREATOR and readFromParcel read them
 * back in that same order. A Parcel stores no field names, so these three sequences must stay
 * aligned. Adding, removing or reordering a field in one of them without the others shifts every
 * later value and can misread types.
 */
package com.belvivia.mechanic_base.bean.main;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BottomWorkListBean {

    /**
     * Both lists are public and start null. Only the nested entries implement Parcelable; this
     * holder itself does not.
     */
    public List<WorkingListDTO> unArrangeList;
    public List<WorkingListDTO> workingList;

    public static class WorkingListDTO implements Parcelable{
        public long brandId;
        public long carBrandId;
        public String carBrandImgUrl;
        public String carBrandName;
        public long carId;
        public String carNum;
        public long carSeriesId;
        public String carSeriesName;
        public long carStyleId;
        public String carStyleName;
        public long carTypeId;
        public String carTypeName;
        public String completeReasonDetail;
        public String completeTime;
        public long id;
        public boolean ifDetection;
        public boolean isQuickCheck;
        public String mgtModified;
        public String nowTime;
        public boolean overTimeOrNot;
        public long questionDetectionTempletId;
        public long receiveBaseId;
        public boolean reportStatus;
        public long saleStaffId;
        public String serviceBaseNameItem;
        public List<String> serviceBaseNameList;
        public String serviceCategoryName;
        /**
         * Kept as a raw long; this class fixes no unit for it.
         */
        public long serviceVariantDeliveryDuration;
        public long staffBaseId;
        public String startTime;
        /**
         * A plain long with no range check, so any value round-trips through the parcel unchanged.
         */
        public long status;
        public long storeBaseId;
        public boolean timeOut;//是否超时
        public long version;
        public String workBaseKey;
        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.brandId);
            dest.writeLong(this.carBrandId);
            dest.writeString(this.carBrandImgUrl);
            dest.writeString(this.carBrandName);
            dest.writeLong(this.carId);
            dest.writeString(this.carNum);
            dest.writeLong(this.carSeriesId);
            dest.writeString(this.carSeriesName);
            dest.writeLong(this.carStyleId);
            dest.writeString(this.carStyleName);
            dest.writeLong(this.carTypeId);
            dest.writeString(this.carTypeName);
            dest.writeString(this.completeReasonDetail);
            dest.writeString(this.completeTime);
            dest.writeLong(this.id);
            // Each flag is written as one byte, 1 for true and 0 for false. The readers treat any
            // non-zero byte as true.
            dest.writeByte(this.ifDetection ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isQuickCheck ? (byte) 1 : (byte) 0);
            dest.writeString(this.mgtModified);
            dest.writeString(this.nowTime);
            dest.writeByte(this.overTimeOrNot ? (byte) 1 : (byte) 0);
            dest.writeLong(this.questionDetectionTempletId);
            dest.writeLong(this.receiveBaseId);
            dest.writeByte(this.reportStatus ? (byte) 1 : (byte) 0);
            dest.writeLong(this.saleStaffId);
            dest.writeString(this.serviceBaseNameItem);
            // The list is written with its length first, so createStringArrayList on the read side
            // rebuilds it as a new ArrayList.
            dest.writeStringList(this.serviceBaseNameList);
            dest.writeString(this.serviceCategoryName);
            dest.writeLong(this.serviceVariantDeliveryDuration);
            dest.writeLong(this.staffBaseId);
            dest.writeString(this.startTime);
            dest.writeLong(this.status);
            dest.writeLong(this.storeBaseId);
            dest.writeByte(this.timeOut ? (byte) 1 : (byte) 0);
            dest.writeLong(this.version);
            dest.writeString(this.workBaseKey);
        }

        /**
         * Refills an existing instance from a Parcel positioned at the start of this entry's data.
         * It mirrors the Parcel constructor step for step, so any change to one must be made to
         * the other.
         */
        public void readFromParcel(Parcel source) {
            this.brandId = source.readLong();
            this.carBrandId = source.readLong();
            this.carBrandImgUrl = source.readString();
            this.carBrandName = source.readString();
            this.carId = source.readLong();
            this.carNum = source.readString();
            this.carSeriesId = source.readLong();
            this.carSeriesName = source.readString();
            this.carStyleId = source.readLong();
            this.carStyleName = source.readString();
            this.carTypeId = source.readLong();
            this.carTypeName = source.readString();
            this.completeReasonDetail = source.readString();
            this.completeTime = source.readString();
            this.id = source.readLong();
            this.ifDetection = source.readByte() != 0;
            this.isQuickCheck = source.readByte() != 0;
            this.mgtModified = source.readString();
            this.nowTime = source.readString();
            this.overTimeOrNot = source.readByte() != 0;
            this.questionDetectionTempletId = source.readLong();
            this.receiveBaseId = source.readLong();
            this.reportStatus = source.readByte() != 0;
            this.saleStaffId = source.readLong();
            this.serviceBaseNameItem = source.readString();
            this.serviceBaseNameList = source.createStringArrayList();
            this.serviceCategoryName = source.readString();
            this.serviceVariantDeliveryDuration = source.readLong();
            this.staffBaseId = source.readLong();
            this.startTime = source.readString();
            this.status = source.readLong();
            this.storeBaseId = source.readLong();
            this.timeOut = source.readByte() != 0;
            this.version = source.readLong();
            this.workBaseKey = source.readString();
        }

        /**
         * Lets entries be built empty and filled by plain field assignment, alongside the Parcel
         * constructor.
         */
        public WorkingListDTO() {
        }

        /**
         * Reads fields in exactly the writeToParcel order. Because it is protected, code outside
         * the package and subclasses reaches it through CREATOR.
         */
        protected WorkingListDTO(Parcel in) {
            this.brandId = in.readLong();
            this.carBrandId = in.readLong();
            this.carBrandImgUrl = in.readString();
            this.carBrandName = in.readString();
            this.carId = in.readLong();
            this.carNum = in.readString();
            this.carSeriesId = in.readLong();
            this.carSeriesName = in.readString();
            this.carStyleId = in.readLong();
            this.carStyleName = in.readString();
            this.carTypeId = in.readLong();
            this.carTypeName = in.readString();
            this.completeReasonDetail = in.readString();
            this.completeTime = in.readString();
            this.id = in.readLong();
            this.ifDetection = in.readByte() != 0;
            this.isQuickCheck = in.readByte() != 0;
            this.mgtModified = in.readString();
            this.nowTime = in.readString();
            this.overTimeOrNot = in.readByte() != 0;
            this.questionDetectionTempletId = in.readLong();
            this.receiveBaseId = in.readLong();
            this.reportStatus = in.readByte() != 0;
            this.saleStaffId = in.readLong();
            this.serviceBaseNameItem = in.readString();
            this.serviceBaseNameList = in.createStringArrayList();
            this.serviceCategoryName = in.readString();
            this.serviceVariantDeliveryDuration = in.readLong();
            this.staffBaseId = in.readLong();
            this.startTime = in.readString();
            this.status = in.readLong();
            this.storeBaseId = in.readLong();
            this.timeOut = in.readByte() != 0;
            this.version = in.readLong();
            this.workBaseKey = in.readString();
        }

        /**
         * Android looks up this public static CREATOR field by name to rebuild entries, for
         * example when a WorkingListDTO or a list of them is read back from a Bundle or an Intent.
         */
        public static final Parcelable.Creator<WorkingListDTO> CREATOR = new Parcelable.Creator<WorkingListDTO>() {
            @Override
            public WorkingListDTO createFromParcel(Parcel source) {
                return new WorkingListDTO(source);
            }

            @Override
            public WorkingListDTO[] newArray(int size) {
                return new WorkingListDTO[size];
            }
        };
    }
}
