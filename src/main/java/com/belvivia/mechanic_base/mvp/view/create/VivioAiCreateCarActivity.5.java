package com.belvivia.mechanic_base.mvp.view.create;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.VivioAiCreateCarFuelTypeAdapter;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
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

public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    private EditText et_car_vin;
    private EditText et_car_owner_family_name;
    private TextView tv_to_shop;
    private TextView tv_insure;
    private TextView tv_fuel_tips;
    ImageView v_pic;
    private EditText et_car_owner_name;
    private EditText et_car_remark;
    private TextView tv_take_old_ok;
    private TextView tv_take_old_no;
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
    /**
     * 0 means the car has no id yet. It is passed as-is to the picture and colour lookup.
     */
    private long carId = 0;
    private String mCarNum;
    /**
     * Starts as NO_TYPE until a car, the adapter or recognition supplies a fuel type.
     */
    private int currentFuelType = X3Constent.FullType.NO_TYPE;

    private CarCreateConfigBean mCreateCarFormItemConfigBean;


    private VivioAiCreateCarFuelTypeAdapter fuelTypeAdapter;
    private String toShopType;
    private String toShopTypeLabel;
    private long reserveStaffId;


    private String reserveStaffName;
    private long insuranceBrandId;
    private String insuranceDate;
    private String insuranceBrandName;
    private Boolean isBindingMobile;
    private String bindOwnerPhoneNum;
    private String bindAreaCode;


    private void initBindOwnerInfo(String bindOwnerPhoneNum, String bindAreaCode) {
        // Empty arguments keep the previously bound number and area code. Only the number is
        // written to the field, and an unset number shows as "".
        this.bindOwnerPhoneNum = X3StringUtils.isEmpty(bindOwnerPhoneNum) ? this.bindOwnerPhoneNum : bindOwnerPhoneNum;
        this.bindAreaCode = X3StringUtils.isEmpty(bindAreaCode) ? this.bindAreaCode : bindAreaCode;
        et_car_owner_phone.setText(X3StringUtils.getNoNUllStr(this.bindOwnerPhoneNum));
        checkStrEmpty();
    }

    private void initExtInfo(HomeMainCarBean carBean) {
        // A fuel type of zero or below from the car never overwrites the current choice. If the
        // resulting value is still 0, it is mapped to NO_TYPE, so later code sees one "unset"
        // marker instead of two.
        currentFuelType = carBean.getFuelType() <= 0 ? currentFuelType : carBean.getFuelType();
        if (currentFuelType == 0) {
            currentFuelType = X3Constent.FullType.NO_TYPE;
        }
        // With no receive entity, nothing below runs. Store type, staff, insurance, the three
        // toggles, remark and the order fields all keep their earlier values, and resetFuelType is
        // not called.
        CarSelectBean.ReceiveBaseMoreEntity moreEntity = carBean.getReceiveBaseMoreEntity();
        if (moreEntity != null) {
            // Each field follows the same merge rule: the incoming value wins only when it is
            // non-empty, above zero or non-null. Otherwise the value already on screen is kept.
            // Reloading a partial entity therefore never clears data the user entered.
            toShopType = X3StringUtils.isEmpty(moreEntity.toStoreType) ? toShopType : moreEntity.toStoreType;
            reserveStaffId = moreEntity.subscribeId <= 0 ? reserveStaffId : moreEntity.subscribeId;
            reserveStaffName = X3StringUtils.isEmpty(moreEntity.subscribeName) ?
                    reserveStaffName : moreEntity.subscribeName;
            insuranceBrandId = moreEntity.insuranceBrandId <= 0 ? insuranceBrandId : moreEntity.insuranceBrandId;
            insuranceBrandName = X3StringUtils.isEmpty(moreEntity.insuranceBrandName) ?
                    insuranceBrandName : moreEntity.insuranceBrandName;
            // The date falls back to the existing one and is then normalised to "" rather than
            // null. This lets the expiry line below test with isEmpty alone.
            String expiration_date = X3StringUtils.isEmpty(moreEntity.insuranceDate) ?
                    insuranceDate : moreEntity.insuranceDate;
            insuranceDate = X3StringUtils.isEmpty(expiration_date) ? "" : expiration_date;
            takeOldParts = moreEntity.takeOld == null ? takeOldParts : moreEntity.takeOld;
            isCharge = moreEntity.recharge == null ? isCharge : moreEntity.recharge;
            isWashCar = moreEntity.carWash == null ? isWashCar : moreEntity.carWash;
            resetFuelType(carBean.getFuelType());
            // isBindingMobile is a Boolean that may be null. The null check avoids an unboxing
            // exception and treats null as not bound.
            if (isBindingMobile != null && isBindingMobile) {
                et_car_owner_phone.setText(X3StringUtils.getNoNUllStr(bindOwnerPhoneNum));
                // The required-field star is shown only when a config says the mobile is required.
                // With no config, it is hidden.
                if (mCreateCarFormItemConfigBean != null) {
                    tv_bind_owner_phone_start.setVisibility(mCreateCarFormItemConfigBean.isMobileRequired() ? View.VISIBLE : View.GONE);
                } else {
                    tv_bind_owner_phone_start.setVisibility(View.GONE);
                }
            }
            if (!X3StringUtils.isEmpty(toShopType)) {
                // Both branches show the same reserve text. The staff name is filled in only when
                // one exists.
                if ("APPOINT".equals(toShopType)) {
                    if (X3StringUtils.isEmpty(reserveStaffName)) {
                        tv_to_shop.setText(this.getString(R.string.x3_create_reserve_shop));
                    } else {
                        tv_to_shop.setText(this.getString(R.string.x3_create_reserve_shop));
                        tv_appointer.setText(reserveStaffName);
                        tv_appointer.setTextColor(Color.parseColor("#313340"));
                    }
                } else {
                    tv_to_shop.setText(this.getString(R.string.x3_create_nature_shop));
                }
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);
            }
            // The insurance block is painted only for an id above zero. A name alone, without an
            // id, is not shown.
            if (this.insuranceBrandId > 0) {
                tv_insure.setText(this.insuranceBrandName);
                tv_insure.setTextColor(Color.parseColor("#313340"));
                tv_insure_label.setVisibility(View.VISIBLE);
                // The date is formatted only when present, so the formatter never receives an
                // empty string.
                this.tv_insure_expiry.setText(X3StringUtils.isEmpty(insuranceDate) ? "" : X3DateUtils.longTimeFormat2(insuranceDate));
                this.tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
            }
            // These status setters receive nullable Booleans. takeOldPartsStatus leaves both
            // buttons unchanged for null.
            this.takeOldPartsStatus(this.takeOldParts);
            this.chargeStatus(isCharge);
            this.washCarStatus(this.isWashCar);
            if (!X3StringUtils.isEmpty(moreEntity.otherRequirements)) {
                et_car_remark.setText(X3StringUtils.getNoNUllStr(moreEntity.otherRequirements));
            }
            if (!X3StringUtils.isEmpty(moreEntity.billingType)) {
                tv_billingType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_billingType.setText(moreEntity.billingType);
            }
            if (!X3StringUtils.isEmpty(moreEntity.repairType)) {
                // The list is cleared before refilling, so stored repair types replace earlier
                // selections instead of adding to them. String.split reads daXingSplite as a
                // regular expression, so a separator containing regex metacharacters must be
                // escaped.
                selectedRepairTypeValues.clear();
                selectedRepairTypeValues.addAll(Arrays.asList(moreEntity.repairType.split(daXingSplite)));
                tv_repairType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_repairType.setText(moreEntity.repairType);
            }
            if (!X3StringUtils.isEmpty(moreEntity.ticketType)) {
                tv_ticketType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_ticketType.setText(moreEntity.ticketType);
            }
            if (!X3StringUtils.isEmpty(moreEntity.insurancePayment)) {
                tv_insurance_payment.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_insurance_payment.setText(moreEntity.insurancePayment);
            }
            if (!X3StringUtils.isEmpty(moreEntity.washCar)) {
                tv_dx_wash_car.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_dx_wash_car.setText(moreEntity.washCar);
            }
            if (!X3StringUtils.isEmpty(moreEntity.waitingCar)) {
                tv_waiting_car.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_waiting_car.setText(moreEntity.waitingCar);
            }
            if (!X3StringUtils.isEmpty(moreEntity.orderNumber)) {
                et_order_number.setTextColor(ContextCompat.getColor(this, R.color.c333));
                et_order_number.setText(moreEntity.orderNumber);
            }
        }
    }

    /**
     * Applies recognised fields to the form. Each entry is matched by its field key, ignoring
     * case. Null entries and unknown keys are skipped. checkStrEmpty runs after every entry and
     * once more at the end, so it also runs when the list is empty.
     */
    private void setVoiceInfo2UI(X3AiCreateInfoRecognitionBean data) {
        List receiveFieldInfoList;
        if (!X3StringUtils.isListEmpty((receiveFieldInfoList = data.getReceiveFieldInfoList()))) {
            for (X3AiCreateInfoRecognitionBean.ReceiveFieldInfoListBean receiveFieldInfoListBean : (List<X3AiCreateInfoRecognitionBean.ReceiveFieldInfoListBean>) receiveFieldInfoList) {
                if (receiveFieldInfoListBean == null) {
                    continue;
                }
                if ("field_car_num".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    // For the zh-CN locale the plate text is kept as recognised. Other locales
                    // strip punctuation first.
                    if (LanguageUtiles.isZhRCN()) {
                        et_car_num.setText(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue()));
                    } else {
                        et_car_num.setText(X3StringUtils.getRemovePunctuation(receiveFieldInfoListBean.getFieldValue()));
                    }
                } else if ("field_car_vin".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    et_car_vin.setText(X3StringUtils.getRemovePunctuation(receiveFieldInfoListBean.getFieldValue()));
                } else if ("field_car_brand_name".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    // Brand and style share this pattern. The type name is reset to "-" and the
                    // name is always overwritten. The id changes only when the value parses as a
                    // long; a non-numeric value keeps the previous id next to the new name.
                    carTypeName = "-";
                    carBrandName = receiveFieldInfoListBean.getFieldValueName();
                    if (X3StringUtils.isLong(receiveFieldInfoListBean.getFieldValue())) {
                        carBrandId = Long.parseLong(receiveFieldInfoListBean.getFieldValue());
                    }

                    // The picture is reset to the placeholder before a new fetch. Both brand and
                    // style pass carStyleId, not carBrandId, to the lookup.
                    setBrandName(new CarBrandBean());
                    showCarPicSelect(1);
                    v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                    getCarPicAndColor(carId, carStyleId, false, mCarNum, true, false);
                } else if ("field_car_style".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    carTypeName = "-";
                    carStyleName = receiveFieldInfoListBean.getFieldValueName();
                    if (X3StringUtils.isLong(receiveFieldInfoListBean.getFieldValue())) {
                        carStyleId = Long.parseLong(receiveFieldInfoListBean.getFieldValue());
                    }

                    setBrandName(new CarBrandBean());
                    showCarPicSelect(1);
                    v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                    getCarPicAndColor(carId, carStyleId, false, mCarNum, true, false);
                } else if ("field_energy".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (X3StringUtils.isInteger(receiveFieldInfoListBean.getFieldValue())) {
                        currentFuelType = Integer.parseInt(receiveFieldInfoListBean.getFieldValue());
                        // currentFuelType is updated even when the adapter is null, but the
                        // selection, the hybrid mileage handling and the tip are then left as they
                        // were.
                        if (fuelTypeAdapter != null) {
                            fuelTypeAdapter.setSelectFuel(currentFuelType);
                            handleHybOilMiles(currentFuelType);
                            tv_fuel_tips.setVisibility(View.GONE);
                        }
                    }
                } else if ("field_release_date".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        handleCarProductionDate(X3DateUtils.getFulFormatDateString(receiveFieldInfoListBean.getFieldValue()));
                    }
                } else if ("field_road_haul".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        // The recognised mileage is saved with the current perMiles. The
                        // per-period value is recalculated afterwards, once the new mileage is in
                        // place.
                        this.onSaveChangeMiles(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue()), perMiles, false);
                        handleCalPerMiles();
                    }
                } else if ("field_car_owner_name".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        et_car_owner_name.setText(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue()));
                    }
                } else if ("field_car_owner_last_name".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        et_car_owner_family_name.setText(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue()));
                    }
                    checkStrEmpty();
                } else if ("field_car_owner_mobile".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        CarSelectBean.BindOwnerInfo bindOwnerInfo = new CarSelectBean.BindOwnerInfo();
                        // Only the number comes from recognition. The area code is always the
                        // logged-in user's, and the owner is marked as bound.
                        bindOwnerInfo.areaCode = UserInfoHelper.getInstance().getLoginAreaCode();
                        bindOwnerInfo.isBindingMobile = true;
                        bindOwnerInfo.phoneNum = X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue());
                        setBindOwnerInfo(bindOwnerInfo);
                    }
                } else if ("field_arrival_method".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        toShopType = receiveFieldInfoListBean.getFieldValue();
                        toShopTypeLabel = receiveFieldInfoListBean.getFieldValueName();
                        // Both branches show the recognised label. An unset label shows as "".
                        if ("APPOINT".equalsIgnoreCase(toShopType)) {
                            tv_to_shop.setText(X3StringUtils.getNoNUllStr(toShopTypeLabel));
                        } else {
                            tv_to_shop.setText(X3StringUtils.getNoNUllStr(toShopTypeLabel));
                        }

                        tv_to_shop.setTextColor(Color.parseColor("#313340"));
                        tv_to_shop_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_arrival_person".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        // Only a numeric value replaces the staff id, but the displayed name is
                        // replaced either way. A non-numeric id therefore leaves the old id paired
                        // with the new name.
                        if (X3StringUtils.isLong(receiveFieldInfoListBean.getFieldValue())) {
                            reserveStaffId = Long.parseLong(receiveFieldInfoListBean.getFieldValue());
                        }

                        reserveStaffName = X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValueName());
                        tv_appointer.setText(reserveStaffName);
                        tv_appointer.setTextColor(Color.parseColor("#313340"));
                        tv_appointer_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_insurance".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        // Same rule as the staff field: the brand id changes only for a numeric
                        // value, while the name and label are always updated.
                        if (X3StringUtils.isLong(receiveFieldInfoListBean.getFieldValue())) {
                            insuranceBrandId = Long.parseLong(receiveFieldInfoListBean.getFieldValue());
                        }

                        insuranceBrandName = X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValueName());
                        tv_insure.setText(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValueName()));
                        tv_insure.setTextColor(Color.parseColor("#313340"));
                        tv_insure_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_insurance_date".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        // The raw recognised string is stored. Only the displayed text goes
                        // through nationDate.
                        insuranceDate = X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue());
                        tv_insure_expiry.setText(nationDate(insuranceDate));
                        tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                        tv_insure_expiry_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_old_parts".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue())) {
                        takeOldPartsStatus(X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue()));
                    }
                } else if ("field_car_washing".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue())) {
                        washCarStatus(X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue()));
                    }
                } else if ("field_charging".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue())) {
                        chargeStatus(X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue()));
                    }
                } else if ("field_demand".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())
                        && !X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                    et_car_remark.setText(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue()));
                }

                this.checkStrEmpty();
            }
        }
        this.checkStrEmpty();
    }

    /**
     * Holds the repair types currently chosen. They are filled from the stored text split by
     * daXingSplite.
     */
    private List<String> selectedRepairTypeValues = new ArrayList<>();
    private String daXingSplite;

    /**
     * Paints the take-old-parts pair so that exactly one button is highlighted: true gives green
     * on "ok", false gives red on "no", and the other uses the grey background. Null leaves both
     * buttons as they are.
     */
    private void takeOldPartsStatus(Boolean takeOldPartsStatus) {
        if (takeOldPartsStatus != null) {
            tv_take_old_ok.setBackgroundResource(takeOldPartsStatus ? R.drawable.x3_create_car_ok_op_selected_bg :
                    R.drawable.x3_create_grey_bg);
            tv_take_old_no.setBackgroundResource(!takeOldPartsStatus ? R.drawable.x3_create_car_no_op_selected_bg :
                    R.drawable.x3_create_grey_bg);
            tv_take_old_ok.setTextColor(takeOldPartsStatus ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
            tv_take_old_no.setTextColor(!takeOldPartsStatus ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
        }
    }

    /**
     * These three are tri-state: null means no choice yet. They are only overwritten by non-null
     * values from a loaded entity.
     */
    private Boolean takeOldParts;
    private Boolean isCharge;
    private Boolean isWashCar;

}
