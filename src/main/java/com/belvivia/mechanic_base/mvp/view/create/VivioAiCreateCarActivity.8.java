package com.belvivia.mechanic_base.mvp.view.create;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.VivioAiCreateCarFuelTypeAdapter;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;

public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    private EditText et_hyb_oil_miles;
    private EditText et_car_vin;
    private TextView tv_manufacture_date;
    private EditText et_miles;
    private TextView tv_ai_voice_create;
    private EditText et_car_owner_family_name;
    private TextView tv_insure;
    private RelativeLayout ll_car_brand;
    private EditText et_car_brand;
    private TextView tv_fuel_tips;
    private TextView tv_car_pic;
    ImageView v_pic;
    private LottieAnimationView lv_car;
    private EditText et_car_num;
    private EditText et_car_owner_phone;
    private TextView tv_insure_expiry;
    private long carStyleId;
    private String carBrandName;
    private String carStyleName;
    private String carModelTime;
    private String carCurrentMile;
    private long carId = 0L;
    private String mCarNum;
    private String moderYear;
    private int selectMoth;
    private boolean carTempletShow;
    /**
     * Starts unselected, which keeps the form incomplete until a fuel type is picked.
     */
    private int currentFuelType = X3Constent.FullType.NO_TYPE;
    private VivioAiCreateCarFuelTypeAdapter fuelTypeAdapter;
    /**
     * Mirrors the last result of checkStrEmpty.
     */
    private boolean enableDoCreateCar;

    /**
     * Returns true only when every required part of the create form is filled. As side effects it
     * recolors both create buttons and stores the result in enableDoCreateCar. With showTip set,
     * it also marks missing fields in red.
     */
    private boolean checkStrEmpty(boolean showTip) {
        boolean b1 = false;

        // The picture counts as done when the photo or the animation is visible, or when the
        // caption shows the cut-span notice. This compares against the localized resource text, so
        // changing that string changes the check. With a config, its template flag decides whether
        // a picture is needed; without one, the carTempletShow field decides.
        if (mCreateCarFormItemConfigBean != null) {
            if (mCreateCarFormItemConfigBean.isCarTempletShow()) {
                if (v_pic.getVisibility() == View.VISIBLE ||
                        lv_car.getVisibility() == View.VISIBLE ||
                        (tv_car_pic.getVisibility() == View.VISIBLE && getString(R.string.x3_car_cut_span_notice).equals(tv_car_pic.getText().toString()))) {
                    b1 = true;
                }
            } else {
                b1 = true;
            }
        } else {
            if (!carTempletShow) {
                b1 = true;
            } else {
                if (v_pic.getVisibility() == View.VISIBLE ||
                        lv_car.getVisibility() == View.VISIBLE ||
                        (tv_car_pic.getVisibility() == View.VISIBLE && getString(R.string.x3_car_cut_span_notice).equals(tv_car_pic.getText().toString()))) {
                    b1 = true;
                }
            }
        }

        // The plate number is always required, whatever the config says.
        boolean isCarNumEnable = !X3StringUtils.isEmpty(et_car_num.getText().toString().trim());
        // Optional fields start as true, so they never block creation unless the config marks them
        // required.
        boolean isOwnerFirstNameEnable = true;
        boolean isBindOwnerPhoneEnable = true;
        boolean isVinEnable = true;
        // Any fuel type above NO_TYPE counts as chosen.
        boolean isFuelTypeEnable = currentFuelType > X3Constent.FullType.NO_TYPE;
        boolean isShopServiceEnable = true;
        boolean isHybOilMilesEnable = true;
        boolean isbillingTypeEnable = true;
        boolean isticketTypeEnable = true;
        boolean isinswurWhaceEnable = true;
        boolean isinswurPayMentEnable = true;
        boolean iswashcarEnable = true;
        boolean iswaitingcarEnable = true;
        boolean isordercarEnable = true;

        // With no config loaded, only brand, style, picture, fuel type, manufacture date, mileage
        // and plate number are checked. Every other flag stays true.
        if (mCreateCarFormItemConfigBean != null) {
            if (mCreateCarFormItemConfigBean.isFirstNameRequired()) {
                isOwnerFirstNameEnable = !X3StringUtils.isEmpty(et_car_owner_family_name.getText().toString());
            }
            if (mCreateCarFormItemConfigBean.isMobileRequired()) {
                isBindOwnerPhoneEnable = !X3StringUtils.isEmpty(et_car_owner_phone.getText().toString().trim());
            }
            if (mCreateCarFormItemConfigBean.isVinRequired()) {
                isVinEnable = !X3StringUtils.isEmpty(et_car_vin.getText().toString());
            }
            if (mCreateCarFormItemConfigBean.isShopServiceRequired()) {
                if (isServiceMaintenance || isServiceRepair) {
                    isShopServiceEnable = true;
                } else {
                    isShopServiceEnable = false;
                }
            }
            if (mCreateCarFormItemConfigBean.isOilMileRequired()) {
                // Oil mileage is only demanded for hybrid fuel. A null hybOilMiles means no value
                // was entered.
                if (X3Constent.FullType.HB_TYPE == currentFuelType) {
                    if (hybOilMiles == null) {
                        isHybOilMilesEnable = false;
                    } else {
                        isHybOilMilesEnable = true;
                    }
                }
            }
            if (mCreateCarFormItemConfigBean.isBillingTypeRequired()) {
                String billingType = tv_billingType.getText().toString().trim();
                // A text field still showing the "select" placeholder resource counts as
                // unselected, the same as empty text.
                if (X3StringUtils.isEmpty(billingType) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(billingType)) {
                    isbillingTypeEnable = false;
                } else {
                    isbillingTypeEnable = true;
                }
            }
            // the repair type is read but does not take part in the enable check
            if (mCreateCarFormItemConfigBean.isRepairTypeRequired()) {
                String repairType = tv_repairType.getText().toString().trim();
                if (!X3StringUtils.isEmpty(repairType)) {
                    X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(repairType);
                }
            }
            if (mCreateCarFormItemConfigBean.isRepairTypeRequired()) {
                String tickettype = tv_ticketType.getText().toString().trim();
                if (X3StringUtils.isEmpty(tickettype) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(tickettype)) {
                    isticketTypeEnable = false;
                } else {
                    isticketTypeEnable = true;
                }
            }
            //旧保险公司
            if (mCreateCarFormItemConfigBean.isInsuranceCompanyShow() || mCreateCarFormItemConfigBean.isOldInsuranceCompanyRequired()) {
                String tv_insuretg = tv_insure.getText().toString().trim();
                String tv_insure_expirytg = tv_insure_expiry.getText().toString().trim();
                if (X3StringUtils.isEmpty(tv_insuretg) || X3StringUtils.isEmpty(tv_insure_expirytg) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(tv_insuretg) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(tv_insure_expirytg)) {
                    isinswurWhaceEnable = false;
                } else {
                    isinswurWhaceEnable = true;
                }
            }
            if (mCreateCarFormItemConfigBean.isInsurancePaymentRequired()) {
                String tv_insurance_paymenttg = tv_insurance_payment.getText().toString().trim();
                if (X3StringUtils.isEmpty(tv_insurance_paymenttg) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(tv_insurance_paymenttg)) {
                    isinswurPayMentEnable = false;
                } else {
                    isinswurPayMentEnable = true;
                }
            }
            //洗车
            if (mCreateCarFormItemConfigBean.isWashCarRequired()) {
                String tv_dx_wash_cartg = tv_dx_wash_car.getText().toString().trim();
                if (X3StringUtils.isEmpty(tv_dx_wash_cartg) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(tv_dx_wash_cartg)) {
                    iswashcarEnable = false;
                } else {
                    iswashcarEnable = true;
                }
            }
            //等待
            if (mCreateCarFormItemConfigBean.isWaitingCarRequired()) {
                String waitingcarStr = tv_waiting_car.getText().toString().trim();
                if (X3StringUtils.isEmpty(waitingcarStr) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(waitingcarStr)) {
                    iswaitingcarEnable = false;
                } else {
                    iswaitingcarEnable = true;
                }
            }
            if (mCreateCarFormItemConfigBean.isWaitingCarRequired()) {
                if (X3StringUtils.isEmpty(et_order_number.getText().toString().trim())) {
                    isordercarEnable = false;
                } else {
                    isordercarEnable = true;
                }
            }
        }
        // Mileage is checked on the result of keepOnlyDigits2, not on the raw input text.
        boolean isEnable = !X3StringUtils.isEmpty(carBrandName)
                && !X3StringUtils.isEmpty(carStyleName)
                && b1 //图片
                && isFuelTypeEnable
                && !X3StringUtils.isEmpty(carModelTime)
                && !X3StringUtils.isEmpty(X3StringUtils.keepOnlyDigits2(et_miles.getText().toString().trim()))
                && isOwnerFirstNameEnable
                && isBindOwnerPhoneEnable
                && isVinEnable
                && isCarNumEnable
                && isShopServiceEnable
                && isHybOilMilesEnable
                && isbillingTypeEnable
                && isticketTypeEnable
                && isinswurWhaceEnable
                && isinswurPayMentEnable
                && iswashcarEnable
                && iswaitingcarEnable
                && isordercarEnable;

        X3LogUtils.e("checkStrEmpty_", "b1 = " + b1);
        X3LogUtils.e("checkStrEmpty_", "carBrandName = " + carBrandName);
        X3LogUtils.e("checkStrEmpty_", "carStyleName = " + carStyleName);
        X3LogUtils.e("checkStrEmpty_", "carModelTime = " + carModelTime);
        X3LogUtils.e("checkStrEmpty_", "carCurrentMile = " + carCurrentMile);
        X3LogUtils.e("checkStrEmpty_", "et_car_name = " + et_car_owner_family_name.getText().toString());

        X3LogUtils.e("checkStrEmpty_", "isCarNumEnable = " + isCarNumEnable);
        X3LogUtils.e("checkStrEmpty_", "isOwnerFirstNameEnable = " + isOwnerFirstNameEnable);
        X3LogUtils.e("checkStrEmpty_", "isBindOwnerPhoneEnable = " + isBindOwnerPhoneEnable);
        X3LogUtils.e("checkStrEmpty_", "isHybOilMilesEnable = " + isHybOilMilesEnable);
        X3LogUtils.e("checkStrEmpty_", "isShopServiceEnable = " + isShopServiceEnable);
        X3LogUtils.e("checkStrEmpty_", "isbillingTypeEnable = " + isbillingTypeEnable);
        // Both create buttons share one enabled state. enableDoCreateCar keeps the result for
        // later use outside this method.
        tv_ai_voice_create.setBackgroundResource(isEnable ? R.drawable.x3_common_0077ff_r22_bg : R.drawable.x3_common_d7d7db_22_bg);
        tv_normal_create.setBackgroundResource(isEnable ? R.drawable.x3_alone_dialog_affirm2 : R.drawable.x3_ok_btn_disable_bg);
        enableDoCreateCar = isEnable;
        // Hints are only turned red here. Nothing in this method turns them back to their normal
        // color.
        if (showTip) {
            if (mCreateCarFormItemConfigBean != null) {
                if (!b1) {
                    mCreateCarFormItemConfigBean.isCarTempletShow();
                }
            }
            if (!isCarNumEnable) {
                et_car_num.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));// 车牌号为必填
            }
            if (!isVinEnable) {
                et_car_vin.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));// vin 必填
            }
            if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
                et_car_brand.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            // The fuel tip stays visible until resetFuelType hides it.
            if (currentFuelType == X3Constent.FullType.NO_TYPE) {
                tv_fuel_tips.setVisibility(View.VISIBLE);
                tv_fuel_tips.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (X3StringUtils.isEmpty(carModelTime)) {
                tv_manufacture_date.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (X3StringUtils.isEmpty(X3StringUtils.keepOnlyDigits2(et_miles.getText().toString().trim()))) {
                et_miles.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (!isOwnerFirstNameEnable) {
                et_car_owner_family_name.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (!isBindOwnerPhoneEnable) {
                et_car_owner_phone.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (!isHybOilMilesEnable) {
                et_hyb_oil_miles.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
        }
        return isEnable;
    }

    private void showRequiredFields() {
    }

    private String nationDate(String milTime) {
        // Parses milTime as "yyyy-MM-dd" and returns it in the "MMM dd,yyyy" style.
        String timeStr = X3DateUtils.SecondWithDay(milTime, "yyyy-MM-dd", "yyyy-MM-dd", "MMM dd,yyyy");
        return timeStr;
    }

    private Integer hybOilMiles;

    /**
     * When shop service is required, at least one of these must be true.
     */
    private boolean isServiceMaintenance;
    private boolean isServiceRepair;


    /**
     * Opens the next missing step. The brand picker comes first, through a simulated click. The
     * picture step follows, and only when no picture view of any kind is visible.
     */
    private void switchJumpDialog() {
        if (X3StringUtils.isEmpty(et_car_brand.getText().toString())) {
            ll_car_brand.performClick();
        } else if (v_pic.getVisibility() == View.GONE && lv_car.getVisibility() == View.GONE && tv_car_pic.getVisibility() == View.GONE) {
            onClickCarPic(true);
        }
    }

    TextView tv_normal_create;

    private void carTime(int year) {
        // The month is zero-padded, so 3 becomes "03". Day and time are always fixed to the first
        // of the month at midnight, and moderYear mirrors the same string.
        carModelTime = year + "-" + (selectMoth < 10 ? "0" + selectMoth : selectMoth) + "-01 00:00:00";
        moderYear = carModelTime;
    }

    /**
     * A positive type becomes the selection. A zero or negative type keeps the current choice,
     * falling back to NO_TYPE if nothing valid was chosen. The adapter, the hybrid mileage row and
     * the tip are only updated once the adapter exists.
     */
    private void resetFuelType(int type) {
        if (type > 0) {
            currentFuelType = type;
        } else {
            if (currentFuelType <= 0) currentFuelType = X3Constent.FullType.NO_TYPE;
        }
        if (fuelTypeAdapter != null) {
            fuelTypeAdapter.setSelectFuel(currentFuelType);
            handleHybOilMiles(currentFuelType);
            tv_fuel_tips.setVisibility(View.GONE);
        }
    }

    /**
     * When templates are off, there is no picture to fetch, so only the loading state is cleared.
     * Otherwise the dialog is prepared before the request starts.
     */
    private void onDriLicCarPic() {
        if (!carTempletShow) {
            hideLoading();
            return;
        }
        initDialog();
        getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
    }

    TextView tv_billingType;
    TextView tv_repairType;
    TextView tv_ticketType;
    TextView tv_insurance_payment;
    TextView tv_dx_wash_car, tv_waiting_car;

    EditText et_order_number;


    /**
     * When null, checkStrEmpty uses the fallback rules driven by carTempletShow and the
     * always-required fields.
     */
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
}
