/*
 * Holds the basic record of a used car in public fields and lets it travel between Android
 * components as a Parcelable. writeToParcel writes every field in one fixed sequence, and both the
 * protected Parcel constructor (reached through CREATOR) and readFromParcel read them back in that
 * same sequence, so all three must change together. The parcel order differs from the declaration
 * order: it starts with assignedTime and ends with configurationList. Nullable boxed fields go
 * through writeValue/readValue, booleans travel as single bytes, and the nested configuration list
 * is handled by CarConfigItemBean.CREATOR.
 */
package com.belvivia.mechanic_base.bean.usedcar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 车辆基本信息
 *
 */
public class UsedCarInfoBean implements Parcelable {
    /**点火钥匙数量**/
    public int keyNum;
    /**能源类型**/
    public String energyType;
    /**能源类型描述**/
    public String energyTypeDesc;
    /**生产日期**/
    public String productionDate;
    /**首次上户日期**/
    public String registrationDate;
    /**发动机类型**/
    public String engineType;
    /**排放标准**/
    public String emissionStandard;
    /**排放标准描述**/
    public String emissionStandardDesc;
    /**检查到期日期**/
    public String inspectionExpirationDate;
    /**保险到期日期**/
    public String insuranceExpirationDate;
    /**购车日期**/
    public String buyCarDate;
    /**门店ID**/
    public long storeBaseId;
    /**表面颜色名称**/
    public String bodyColor;
    /**品牌ID**/
    public long brandId;
    /**表面颜色**/
    public String bodyColorDesc;
    /**车辆ID**/
    public long carId;
    /**汽车品牌ID**/
    public long carBrandId;
    /**汽车型号ID**/
    public long carTypeId;
    /**汽车款式ID**/
    public long carStyleId;
    /**车辆状态**/
    public String status;
    /**车辆状态描述**/
    public String statusDesc;
    /**汽车品牌**/
    public String carBrandName;
    /**汽车品牌图标链接**/
    public String carBrandUrl;
    /**汽车型号**/
    public String carTypeName;
    /**汽车款式**/
    public String carStyleName;
    /**车牌号**/
    public String carNum;
    /**公里数**/
    public int dashboardMileage;
    /**首次上户时间**/
    public String firstRegistrationTime;
    /**上架状态**/
    public String toStatus;
    /**唯一id**/
    public Long id;
    /**车辆信息是否一致**/
    public boolean identical;
    /**分配时间**/
    public int assignedTime;
    /**标签价格**/
    public Double tagPrice;
    /**修改费用**/
    public Double modificationCost;
    /**推荐语**/
    public String recommendations;
    /**车辆配置列表**/
    public List<CarConfigItemBean> configurationList;
    /**车辆编号**/
    public String sn;
    /**门店名称**/
    public String storeBaseName;
    /**车辆VIN码**/
    public String vin;
    /**变速类型**/
    public String transmissionType;
    /**成色**/
    public String fineness;
    /**成色描述**/
    public String finenessDesc;
    /**用车性质**/
    public String useNature;
    /**用车性质描述**/
    public String useNatureDesc;
    /**车辆级别**/
    public String level;
    /**车级描述**/
    public String levelDesc;
    /**发动机型号**/
    public String engineCode;
    /**座位数**/
    public int seatNum;
    /**制造年份**/
    public String producedYear;
    public String mgtCreate;
    /**新车价格**/
    public Double newCarPrice;
    /**封面图路径**/
    public String coverUrl;
    /**热度数量**/
    public int heatDegree;
    //是否展示报价单
    public boolean hasPriceList;

    /**
     * Returns 0 because no field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit is
     * never set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel stores no field names or tags, so a value is known only by its position. If a write
     * is added, removed or moved here without the same change in both readers, each later read
     * picks up another field's bytes. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.assignedTime);
        dest.writeString(this.bodyColor);
        dest.writeString(this.bodyColorDesc);
        dest.writeLong(this.brandId);
        dest.writeLong(this.carBrandId);
        dest.writeString(this.buyCarDate);
        dest.writeString(this.carBrandName);
        dest.writeString(this.carBrandUrl);
        dest.writeLong(this.carId);
        dest.writeLong(this.carStyleId);
        dest.writeString(this.carStyleName);
        dest.writeLong(this.carTypeId);
        dest.writeString(this.carTypeName);
        dest.writeInt(this.dashboardMileage);
        dest.writeString(this.engineType);
        dest.writeString(this.energyType);
        dest.writeString(this.energyTypeDesc);
        dest.writeString(this.firstRegistrationTime);
        // id is a boxed Long. writeValue stores a type marker before the value, so a null id is
        // written as a null marker and read back as null, which writeLong could not express.
        dest.writeValue(this.id);
        // Booleans are written as one byte, 1 or 0, and the readers treat any nonzero byte as
        // true.
        dest.writeByte(this.identical ? (byte) 1 : (byte) 0);
        dest.writeString(this.inspectionExpirationDate);
        dest.writeString(this.insuranceExpirationDate);
        dest.writeInt(this.keyNum);
        // modificationCost, tagPrice and newCarPrice use the same writeValue path as id, so a
        // missing price comes back as null rather than 0.0.
        dest.writeValue(this.modificationCost);
        dest.writeString(this.productionDate);
        dest.writeString(this.sn);
        dest.writeString(this.status);
        dest.writeString(this.statusDesc);
        dest.writeLong(this.storeBaseId);
        dest.writeString(this.storeBaseName);
        dest.writeValue(this.tagPrice);
        dest.writeString(this.vin);
        dest.writeString(this.carNum);
        dest.writeString(this.toStatus);
        dest.writeString(this.transmissionType);
        dest.writeString(this.emissionStandard);
        dest.writeString(this.emissionStandardDesc);
        dest.writeString(this.fineness);
        dest.writeString(this.finenessDesc);
        dest.writeString(this.useNature);
        dest.writeString(this.useNatureDesc);
        dest.writeString(this.level);
        dest.writeString(this.levelDesc);
        dest.writeString(this.mgtCreate);
        dest.writeString(this.registrationDate);
        dest.writeValue(this.newCarPrice);
        dest.writeString(this.producedYear);
        dest.writeString(this.coverUrl);
        dest.writeString(this.recommendations);
        dest.writeString(this.engineCode);
        dest.writeInt(this.seatNum);
        dest.writeInt(this.heatDegree);
        dest.writeByte(this.hasPriceList ? (byte) 1 : (byte) 0);
        // writeTypedList writes the element count and then each CarConfigItemBean through its own
        // writeToParcel. A null list is written as count -1. It is the final write, matching the
        // final createTypedArrayList in both readers.
        dest.writeTypedList(this.configurationList);
    }

    /**
     * Refills an existing instance from a parcel, in the same sequence as the Parcel constructor.
     * Every field is overwritten, including the configuration list, so nothing from the previous
     * state survives.
     */
    public void readFromParcel(Parcel source) {
        this.assignedTime = source.readInt();
        this.bodyColor = source.readString();
        this.bodyColorDesc = source.readString();
        this.brandId = source.readLong();
        this.carBrandId = source.readLong();
        this.buyCarDate = source.readString();
        this.carBrandName = source.readString();
        this.carBrandUrl = source.readString();
        this.carId = source.readLong();
        this.carStyleId = source.readLong();
        this.carStyleName = source.readString();
        this.carTypeId = source.readLong();
        this.carTypeName = source.readString();
        this.dashboardMileage = source.readInt();
        this.engineType = source.readString();
        this.energyType = source.readString();
        this.energyTypeDesc = source.readString();
        this.firstRegistrationTime = source.readString();
        // readValue with Long's class loader returns the boxed value or null. If the read order
        // drifts so that this slot holds another type, the cast throws ClassCastException.
        this.id = (Long) source.readValue(Long.class.getClassLoader());
        this.identical = source.readByte() != 0;
        this.inspectionExpirationDate = source.readString();
        this.insuranceExpirationDate = source.readString();
        this.keyNum = source.readInt();
        this.modificationCost = (Double) source.readValue(Double.class.getClassLoader());
        this.productionDate = source.readString();
        this.sn = source.readString();
        this.status = source.readString();
        this.statusDesc = source.readString();
        this.storeBaseId = source.readLong();
        this.storeBaseName = source.readString();
        this.tagPrice = (Double) source.readValue(Double.class.getClassLoader());
        this.vin = source.readString();
        this.carNum = source.readString();
        this.toStatus = source.readString();
        this.transmissionType = source.readString();
        this.emissionStandard = source.readString();
        this.emissionStandardDesc = source.readString();
        this.fineness = source.readString();
        this.finenessDesc = source.readString();
        this.useNature = source.readString();
        this.useNatureDesc = source.readString();
        this.level = source.readString();
        this.levelDesc = source.readString();
        this.mgtCreate = source.readString();
        this.registrationDate = source.readString();
        this.newCarPrice = (Double) source.readValue(Double.class.getClassLoader());
        this.producedYear = source.readString();
        this.coverUrl = source.readString();
        this.recommendations = source.readString();
        this.engineCode = source.readString();
        this.seatNum = source.readInt();
        this.heatDegree = source.readInt();
        this.hasPriceList = source.readByte() != 0;
        // createTypedArrayList returns null when count -1 was written, otherwise a new ArrayList
        // whose elements are built by CarConfigItemBean.CREATOR.
        this.configurationList = source.createTypedArrayList(CarConfigItemBean.CREATOR);
    }

    /**
     * Leaves numeric fields at 0, booleans false and references null until they are assigned.
     */
    public UsedCarInfoBean() {
    }

    /**
     * Called from CREATOR.createFromParcel. It reads in exactly the sequence writeToParcel writes,
     * duplicating readFromParcel line for line.
     */
    protected UsedCarInfoBean(Parcel in) {
        this.assignedTime = in.readInt();
        this.bodyColor = in.readString();
        this.bodyColorDesc = in.readString();
        this.brandId = in.readLong();
        this.carBrandId = in.readLong();
        this.buyCarDate = in.readString();
        this.carBrandName = in.readString();
        this.carBrandUrl = in.readString();
        this.carId = in.readLong();
        this.carStyleId = in.readLong();
        this.carStyleName = in.readString();
        this.carTypeId = in.readLong();
        this.carTypeName = in.readString();
        this.dashboardMileage = in.readInt();
        this.engineType = in.readString();
        this.energyType = in.readString();
        this.energyTypeDesc = in.readString();
        this.firstRegistrationTime = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.identical = in.readByte() != 0;
        this.inspectionExpirationDate = in.readString();
        this.insuranceExpirationDate = in.readString();
        this.keyNum = in.readInt();
        this.modificationCost = (Double) in.readValue(Double.class.getClassLoader());
        this.productionDate = in.readString();
        this.sn = in.readString();
        this.status = in.readString();
        this.statusDesc = in.readString();
        this.storeBaseId = in.readLong();
        this.storeBaseName = in.readString();
        this.tagPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.vin = in.readString();
        this.carNum = in.readString();
        this.toStatus = in.readString();
        this.transmissionType = in.readString();
        this.emissionStandard = in.readString();
        this.emissionStandardDesc = in.readString();
        this.fineness = in.readString();
        this.finenessDesc = in.readString();
        this.useNature = in.readString();
        this.useNatureDesc = in.readString();
        this.level = in.readString();
        this.levelDesc = in.readString();
        this.mgtCreate = in.readString();
        this.registrationDate = in.readString();
        this.newCarPrice = (Double) in.readValue(Double.class.getClassLoader());
        this.producedYear = in.readString();
        this.coverUrl = in.readString();
        this.recommendations = in.readString();
        this.engineCode = in.readString();
        this.seatNum = in.readInt();
        this.heatDegree = in.readInt();
        this.hasPriceList = in.readByte() != 0;
        this.configurationList = in.createTypedArrayList(CarConfigItemBean.CREATOR);
    }

    /**
     * Android looks up this static field by the name CREATOR when unparcelling, so it must keep
     * that name and stay public static final.
     */
    public static final Parcelable.Creator<UsedCarInfoBean> CREATOR = new Parcelable.Creator<UsedCarInfoBean>() {
        @Override
        public UsedCarInfoBean createFromParcel(Parcel source) {
            return new UsedCarInfoBean(source);
        }

        // Returns an array of the requested size filled with nulls, for typed-array unparcelling.
        @Override
        public UsedCarInfoBean[] newArray(int size) {
            return new UsedCarInfoBean[size];
        }
    };
}
