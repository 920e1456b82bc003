package com.belvivia.mechanic_base.mvp.view.create;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3AiCreateCarFuelTypeAdapter;
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.create.X3AiCreateInfoRecognitionBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    private EditText et_car_vin;
    private EditText et_car_owner_family_name;
    private TextView tv_to_shop;
    private TextView tv_insure;
    private TextView tv_fuel_tips;
    ImageView v_pic;
    private EditText et_car_owner_name;
    private EditText et_car_remark;
    private TextView tv_insure_label;
    private TextView tv_to_shop_label;
    private EditText et_car_num;
    private TextView tv_bind_owner_phone_start;
    private EditText et_car_owner_phone;
    private TextView tv_appointer_label;
    private TextView tv_appointer;
    private TextView tv_insure_expiry_label;
    private TextView tv_insure_expiry;
    TextView tv_billingType;
    TextView tv_repairType;
    /**
     * These values are the repair types split by daXingSplite. tv_repairType shows the unsplit
     * string.
     */
    private List<String> selectedRepairTypeValues = new ArrayList<>();
    TextView tv_ticketType;
    TextView tv_insurance_payment;
    TextView tv_dx_wash_car;
    TextView tv_waiting_car;
    EditText et_order_number;

    private long carBrandId;
    private long carStyleId;
    private String carBrandName;
    private String carStyleName;
    private String carTypeName;
    private String perMiles;
    private long carId = 0;
    private String mCarNum;
    /**
     * The fuel type starts unselected until car data or recognition supplies one.
     */
    private int currentFuelType = X3Constent.FullType.NO_TYPE;
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    private String daXingSplite;
    private X3AiCreateCarFuelTypeAdapter fuelTypeAdapter;
    private String toShopType;
    private String toShopTypeLabel;
    private long reserveStaffId;
    private String reserveStaffName;
    private long insuranceBrandId;
    private String insuranceDate;
    private String insuranceBrandName;
    /**
     * null means the value has not been set by either the car data or recognition.
     */
    private Boolean takeOldParts;
    private Boolean isCharge;
    private Boolean isWashCar;
    private Boolean isBindingMobile;
    private String bindOwnerPhoneNum;
    private String bindAreaCode;

    /**
     * Recognized fields are matched by fieldSn, ignoring case. Null entries and unknown keys are
     * skipped. checkStrEmpty runs after every entry and once more at the end, so an empty list
     * still re-checks the form.
     */
    private void setVoiceInfo2UI(X3AiCreateInfoRecognitionBean data) {
        if (!X3StringUtils.isListEmpty(data.getReceiveFieldInfoList())) {
            for (X3AiCreateInfoRecognitionBean.ReceiveFieldInfoListBean infoBean : data.getReceiveFieldInfoList()) {
                if (infoBean == null) {
                    continue;
                }
                // field_car_num 车牌
                if ("field_car_num".equalsIgnoreCase(infoBean.getFieldSn())) {
                    // In the zh-CN locale the plate is kept as recognized. Elsewhere punctuation
                    // is stripped.
                    if (LanguageUtiles.isZhRCN()) {
                        et_car_num.setText(X3StringUtils.getNoNUllStr(infoBean.getFieldValue()));
                    } else {
                        et_car_num.setText(X3StringUtils.getRemovePunctuation(infoBean.getFieldValue()));
                    }
                }
                //field_car_vin 车架号
                //field_car_brand_name 品牌id
                //field_car_style 车型id
                //field_energy 能源类型
                //field_release_date 购车日期
                //field_road_haul 行驶里程
                //field_car_owner_name 车主
                //field_car_owner_last_name 车主姓
                //field_car_owner_mobile 车主电话
                //field_arrival_method 到店方式
                //field_arrival_person 预约人id
                //field_insurance 保险
                //field_insurance_date 保险日期
                //field_demand 需求
                //field_old_parts 是否送回旧件
                //field_car_washing 是否洗车
                //field_charging 是否充电
                if ("field_car_vin".equalsIgnoreCase(infoBean.getFieldSn())) {
                    et_car_vin.setText(X3StringUtils.getRemovePunctuation(infoBean.getFieldValue()));
                } else if ("field_car_brand_name".equalsIgnoreCase(infoBean.getFieldSn())) {
                    // The brand id changes only when the value parses as a long. Otherwise the
                    // previous id stays while the name is replaced. The type name is reset to "-",
                    // and the picture is reset to the placeholder before new data is requested.
                    carTypeName = "-";
                    carBrandName = infoBean.getFieldValueName();
                    if (X3StringUtils.isLong(infoBean.getFieldValue())) {
                        carBrandId = Long.parseLong(infoBean.getFieldValue());
                    }
                    setBrandName(new CarBrandBean());
                    showCarPicSelect(1);
                    //清除图片和颜色
                    v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                    // The picture and color lookup uses whatever carStyleId holds at this moment.
                    // When the brand arrives before the style in the same list, this call runs
                    // with the older style id and the style branch then requests again.
                    getCarPicAndColor(carId, carStyleId, false, mCarNum, true, false);
                } else if ("field_car_style".equalsIgnoreCase(infoBean.getFieldSn())) {
                    carTypeName = "-";
                    carStyleName = infoBean.getFieldValueName();
                    if (X3StringUtils.isLong(infoBean.getFieldValue())) {
                        carStyleId = Long.parseLong(infoBean.getFieldValue());
                    }
                    setBrandName(new CarBrandBean());
                    showCarPicSelect(1);
                    //清除图片和颜色
                    v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                    getCarPicAndColor(carId, carStyleId, false, mCarNum, true, false);
                } else if ("field_energy".equalsIgnoreCase(infoBean.getFieldSn())) {
                    // currentFuelType is updated even when the adapter is not yet created. The
                    // selection and tip are refreshed only when it exists.
                    if (X3StringUtils.isInteger(infoBean.getFieldValue())) {
                        currentFuelType = Integer.parseInt(infoBean.getFieldValue());
                        if (fuelTypeAdapter != null) {
                            fuelTypeAdapter.setSelectFuel(currentFuelType);
                            handleHybOilMiles(currentFuelType);
                            tv_fuel_tips.setVisibility(View.GONE);
                        }
                    }
                } else if ("field_release_date".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        handleCarProductionDate(X3DateUtils.getFulFormatDateString(infoBean.getFieldValue()));
                    }
                } else if ("field_road_haul".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        // Mileage is saved with the current perMiles, and handleCalPerMiles then
                        // recomputes it from the new reading.
                        onSaveChangeMiles(X3StringUtils.getNoNUllStr(infoBean.getFieldValue()), perMiles, false);
                        handleCalPerMiles();
                    }
                } else if ("field_car_owner_name".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        et_car_owner_name.setText(X3StringUtils.getNoNUllStr(infoBean.getFieldValue()));
                    }
                } else if ("field_car_owner_last_name".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        et_car_owner_family_name.setText(X3StringUtils.getNoNUllStr(infoBean.getFieldValue()));
                    }
                    checkStrEmpty();
                } else if ("field_car_owner_mobile".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        CarSelectBean.BindOwnerInfo bindOwnerInfo = new CarSelectBean.BindOwnerInfo();
                        // The area code is taken from the logged-in user, not from the recognized
                        // value.
                        bindOwnerInfo.areaCode = UserInfoHelper.getInstance().getLoginAreaCode();
                        bindOwnerInfo.isBindingMobile = true;
                        bindOwnerInfo.phoneNum = X3StringUtils.getNoNUllStr(infoBean.getFieldValue());
                        setBindOwnerInfo(bindOwnerInfo);
                    }
                } else if ("field_arrival_method".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        toShopType = infoBean.getFieldValue();
                        toShopTypeLabel = infoBean.getFieldValueName();
                        if (!"APPOINT".equalsIgnoreCase(toShopType)) {
                            tv_to_shop.setText(X3StringUtils.getNoNUllStr(toShopTypeLabel));
                        } else {
                            tv_to_shop.setText(X3StringUtils.getNoNUllStr(toShopTypeLabel));
                        }
                        tv_to_shop.setTextColor(Color.parseColor("#313340"));
                        tv_to_shop_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_arrival_person".equalsIgnoreCase(infoBean.getFieldSn())) {
                    // The staff name is applied even when the id is not numeric, in which case the
                    // previous id stays.
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        if (X3StringUtils.isLong(infoBean.getFieldValue())) {
                            reserveStaffId = Long.parseLong(infoBean.getFieldValue());
                        }
                        reserveStaffName = X3StringUtils.getNoNUllStr(infoBean.getFieldValueName());
                        tv_appointer.setText(reserveStaffName);
                        tv_appointer.setTextColor(Color.parseColor("#313340"));
                        tv_appointer_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_insurance".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        if (X3StringUtils.isLong(infoBean.getFieldValue())) {
                            insuranceBrandId = Long.parseLong(infoBean.getFieldValue());
                        }
                        insuranceBrandName = X3StringUtils.getNoNUllStr(infoBean.getFieldValueName());
                        tv_insure.setText(X3StringUtils.getNoNUllStr(infoBean.getFieldValueName()));
                        tv_insure.setTextColor(Color.parseColor("#313340"));
                        tv_insure_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_insurance_date".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        insuranceDate = X3StringUtils.getNoNUllStr(infoBean.getFieldValue());
                        tv_insure_expiry.setText(nationDate(insuranceDate));
                        tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                        tv_insure_expiry_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_old_parts".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (X3StringUtils.isBoolean(infoBean.getFieldValue())) {
                        takeOldPartsStatus(X3StringUtils.isBoolean(infoBean.getFieldValue()));
                    }
                } else if ("field_car_washing".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (X3StringUtils.isBoolean(infoBean.getFieldValue())) {
                        washCarStatus(X3StringUtils.isBoolean(infoBean.getFieldValue()));
                    }
                } else if ("field_charging".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (X3StringUtils.isBoolean(infoBean.getFieldValue())) {
                        chargeStatus(X3StringUtils.isBoolean(infoBean.getFieldValue()));
                    }
                } else if ("field_demand".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        et_car_remark.setText(X3StringUtils.getNoNUllStr(infoBean.getFieldValue()));
                    }
                }
                checkStrEmpty();
            }
        }
        checkStrEmpty();
    }

    //初始化绑定车主信息
    private void initBindOwnerInfo(String bindOwnerPhoneNum, String bindAreaCode) {
        // An empty argument keeps the stored value. The phone field shows the stored number, or ""
        // when none is stored.
        this.bindOwnerPhoneNum = X3StringUtils.isEmpty(bindOwnerPhoneNum) ? this.bindOwnerPhoneNum : bindOwnerPhoneNum;
        this.bindAreaCode = X3StringUtils.isEmpty(bindAreaCode) ? this.bindAreaCode : bindAreaCode;
        et_car_owner_phone.setText(X3StringUtils.getNoNUllStr(this.bindOwnerPhoneNum));
        checkStrEmpty();
    }

    //初始化其他手动填写信息
    private void initExtInfo(HomeMainCarBean currentCar) {
        // A fuel type of zero or less on the car keeps the current selection. A remaining 0
        // becomes NO_TYPE. For example, a car with fuel type -1 and a current value of 0 ends with
        // NO_TYPE.
        currentFuelType = currentCar.getFuelType() <= 0 ? currentFuelType : currentCar.getFuelType();
        if (currentFuelType == 0) {
            currentFuelType = X3Constent.FullType.NO_TYPE;
        }

        // Every field below is merged the same way: a value from receiveBaseMoreEntity wins only
        // when it is non-empty, positive or non-null. Otherwise the value already held stays. When
        // the entity is null, the whole block is skipped, including resetFuelType and the bound
        // phone display.
        CarSelectBean.ReceiveBaseMoreEntity receiveBaseMoreEntity = currentCar.getReceiveBaseMoreEntity();
        if (null != receiveBaseMoreEntity) {
            toShopType = X3StringUtils.isEmpty(receiveBaseMoreEntity.toStoreType) ? toShopType : receiveBaseMoreEntity.toStoreType;
            reserveStaffId = receiveBaseMoreEntity.subscribeId <= 0 ? reserveStaffId : receiveBaseMoreEntity.subscribeId;
            reserveStaffName = X3StringUtils.isEmpty(receiveBaseMoreEntity.subscribeName) ? reserveStaffName :
                    receiveBaseMoreEntity.subscribeName;
            insuranceBrandId = receiveBaseMoreEntity.insuranceBrandId <= 0 ? insuranceBrandId : receiveBaseMoreEntity.insuranceBrandId;
            insuranceBrandName = X3StringUtils.isEmpty(receiveBaseMoreEntity.insuranceBrandName) ? insuranceBrandName :
                    receiveBaseMoreEntity.insuranceBrandName;
            String lastInsuranceDate = X3StringUtils.isEmpty(receiveBaseMoreEntity.insuranceDate) ? insuranceDate :
                    receiveBaseMoreEntity.insuranceDate;
            // After this line insuranceDate is never null; with no date from either source it
            // becomes "".
            insuranceDate = X3StringUtils.isEmpty(lastInsuranceDate) ? "" : lastInsuranceDate;
            // These Boolean flags may stay null when neither source sets them, and the status
            // methods receive null in that case.
            takeOldParts = receiveBaseMoreEntity.takeOld == null ? takeOldParts : receiveBaseMoreEntity.takeOld;
            isCharge = receiveBaseMoreEntity.recharge == null ? isCharge : receiveBaseMoreEntity.recharge;
            isWashCar = receiveBaseMoreEntity.carWash == null ? isWashCar : receiveBaseMoreEntity.carWash;
            resetFuelType(currentCar.getFuelType());
            //绑定车主手机号
            if (isBindingMobile != null && isBindingMobile) {
                et_car_owner_phone.setText(X3StringUtils.getNoNUllStr(bindOwnerPhoneNum));
                if (mCreateCarFormItemConfigBean != null) {
                    // The required mark follows the form config. Without a config it stays hidden.
                    tv_bind_owner_phone_start.setVisibility(mCreateCarFormItemConfigBean.isMobileRequired() ? View.VISIBLE : View.GONE);
                } else {
                    tv_bind_owner_phone_start.setVisibility(View.GONE);
                }
            }
            if (!X3StringUtils.isEmpty(toShopType)) {
                if ("APPOINT".equals(toShopType)) {
                    if (X3StringUtils.isEmpty(reserveStaffName)) {
                        tv_to_shop.setText(getString(R.string.x3_create_reserve_shop));
                    } else {
                        tv_to_shop.setText(getString(R.string.x3_create_reserve_shop));
                        tv_appointer.setText(reserveStaffName);
                        tv_appointer.setTextColor(Color.parseColor("#313340"));
                    }
                } else {
                    tv_to_shop.setText(getString(R.string.x3_create_nature_shop));
                }
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);
            }
            // Insurance is shown only for a positive brand id. The expiry text is "" when no date
            // is stored.
            if (insuranceBrandId > 0) {
                tv_insure.setText(insuranceBrandName);
                tv_insure.setTextColor(Color.parseColor("#313340"));
                tv_insure_label.setVisibility(View.VISIBLE);
                tv_insure_expiry.setText(X3StringUtils.isEmpty(insuranceDate) ? "" : X3DateUtils.longTimeFormat2(insuranceDate));
                tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
            }
            takeOldPartsStatus(takeOldParts);
            chargeStatus(isCharge);
            washCarStatus(isWashCar);
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.otherRequirements)) {
                et_car_remark.setText(X3StringUtils.getNoNUllStr(receiveBaseMoreEntity.otherRequirements));
            }
            // Each optional text below replaces the placeholder and darkens its color only when a
            // value is present. Otherwise the view keeps its current text.
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.billingType)){
                tv_billingType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_billingType.setText(receiveBaseMoreEntity.billingType);
            }
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.repairType)){
                selectedRepairTypeValues.clear();
                // String.split takes a regular expression, so daXingSplite is read as a pattern,
                // and trailing empty pieces are dropped. For example, "A,B," split on "," gives
                // ["A", "B"]. The list is cleared first so that a repeated call replaces the
                // earlier selection instead of appending to it.
                String[] split = receiveBaseMoreEntity.repairType.split(daXingSplite);
                selectedRepairTypeValues.addAll(Arrays.asList(split));
                tv_repairType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_repairType.setText(receiveBaseMoreEntity.repairType);
            }

            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.ticketType)){
                tv_ticketType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_ticketType.setText(receiveBaseMoreEntity.ticketType);
            }
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.insurancePayment)){
                tv_insurance_payment.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_insurance_payment.setText(receiveBaseMoreEntity.insurancePayment);
            }
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.washCar)){
                tv_dx_wash_car.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_dx_wash_car.setText(receiveBaseMoreEntity.washCar);
            }
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.waitingCar)){
                tv_waiting_car.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_waiting_car.setText(receiveBaseMoreEntity.waitingCar);
            }
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.orderNumber)){
                et_order_number.setTextColor(ContextCompat.getColor(this, R.color.c333));
                et_order_number.setText(receiveBaseMoreEntity.orderNumber);
            }
        }
    }

}
