/*
 * Serializable payload for a used car record and an operation on it: status fields, staff ids,
 * gallery flag, base ids, price, and a nested form with the full vehicle detail. FormDTO holds
 * identity, brand, style and type ids and names, dates as strings, mileage, prices, coded values
 * with matching Desc fields, configuration and base-info lists, and assigned staff. The other
 * nested classes are row types for those lists. Several values exist both at the top level and in
 * form, such as carNum, status, id, workBaseId, receiveBaseId, system, recommendations, tagPrice
 * and isResetCheck. These are separate fields, and nothing here keeps them in sync.
 */
package com.belvivia.mechanic_base.bean.usedcar;

import java.io.Serializable;
import java.util.List;

public class UseCarH5Bean implements Serializable {
    public String recommendations;
    public String status;
    /**
     * receiveBaseId is a String here but a long in FormDTO; tagPrice is likewise a String here but
     * a double in FormDTO.
     */
    public String receiveBaseId;
    public String fromStatus;
    public String carNum;//车牌
    public List<Staff> staffList;
    public long id;
    public FormDTO form;
    public boolean hasGallery;//是否有图集
    public String operateType;
    public String system;
    public long workBaseId;
    public String tagPrice;
    public boolean isResetCheck;

    /**
     * Holds only an id, unlike ChangeStaff, which also carries name, post, portrait and resource
     * data.
     */
    public static class Staff {
        public long id;
    }

    public static class FormDTO {

        public int assignedTime;
        public String mgtCreate;
        /**
         * newCarPrice and modificationCost are boxed Double, so an unset value stays null, while
         * tagPrice below is a primitive double that reads 0.0 when unset.
         */
        public Double newCarPrice;    //新车参考成交价
        public Double modificationCost;     //加装改装费用
        /**
         * Coded values come in pairs of a code field and a matching Desc field, as with
         * emissionStandard, bodyColor, energyType, level, status, useNature and fineness; the two
         * must be set together.
         */
        public String emissionStandard; //排放标准
        public String emissionStandardDesc;     //排放标准
        public boolean hasPriceList;
        public boolean identical;

        public String serviceBaseSn;//服务店sn
        public String inspectionExpirationDate;//年检到期日
        public String coverResourceUrl;
        public String createTime;
        public int height;
        public int width;
        public String mimeType;
        public String platform;
        public long resourceId;     //资源id
        public String resourceType;     //资源类型
        public String url;
        public int index;     //序号
        public String bodyColor;
        public String bodyColorDesc;     //车身颜色
        public String buyCarDate;     //购车日期
        public long carBrandId;
        public String carBrandName;
        public String carBrandUrl;
        public long carId;
        public long brandId;     //品牌Id
        public long carStyleId;     //CarStyleId
        public String carStyleName;
        public long carTypeId;     //CarTypeId
        public String carTypeName;
        public String configuration;     //标准配置
        public String coverUrl;     //封面地址
        /**
         * dashboardMileage, seatNum and keyNum are int, so an unset value reads 0 and cannot be
         * told apart from a real zero.
         */
        public int dashboardMileage;     //仪表盘里程
        public String energyType;     //能源类型
        public String energyTypeDesc;     //能源类型
        public String engineType;     //发动机
        public String engineCode;
        public String firstRegistrationTime;     //初次登记日期
        public int heatDegree;     //车型热度
        public long id;
        public String level;     //车况等级
        public String levelDesc;     //车况等级
        public String producedYear;     //出厂年份
        public String productionDate;     //出厂日期
        public String recommendations;     //推荐语
        public String registrationDate;     //登记日期
        public int seatNum;     //座位数
        public String sn;     //CarSn	车辆唯一识别码
        public String status;     //车辆状态
        public String system;
        public String receiveVariantGroupNo;
        public String statusDesc;     //车辆状态
        public boolean isDetection;
        public boolean isResetCheck;
        public long storeBaseId;
        public String storeBaseName;
        public double tagPrice;     //标签价
        public String transmissionType;     //变速箱
        public String useNature;     //使用性质
        public String useNatureDesc;     //使用性质
        public String vin;     //车架号/底盘号
        public long workBaseId;     //车间Id
        public long receiveBaseId;
        public List<ConfigurationListDTO> configurationList;
        public List<CarBaseInfoListDTO> carBaseInfoList;
        public List<ChangeStaff> staffBaseList;
        public int keyNum;//钥匙数量
        public String fineness;//精细化等级
        public String finenessDesc;//精细化等级
        public String toStatus;//转换至哪的状态
        public List<String> serviceBaseSnList;
        public String insuranceExpirationDate;//保险到期日
        public String carNum;//车牌
        public String startTime;
    }


    public static class ConfigurationListDTO {
        //车辆配置列表
        public String code;
        public String daytimeUrl;
        public String name;
        public String nightUrl;
        public boolean selected;
    }

    public static class CarBaseInfoListDTO {
        //基本信息
        public String code;
        public String name;
        public String value;
    }

    /**
     * One staff row for the form's staffBaseList; containtMe is a separate flag that is not
     * derived from the other fields here.
     */
    public static class ChangeStaff {
        public long staffBaseId;
        public String staffBaseName;
        public String postBaseName;
        public String portrait;
        public long resourceId;
        public boolean containtMe;//是否包括了自己
    }
}
