package com.belvivia.mechanic_base.mvp.view.create;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3AiCreateCarFuelTypeAdapter;
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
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

/**
 * Screen for creating a car. checkStrEmpty decides whether the create buttons are enabled, and the
 * listeners it implements feed the fields that check reads.
 */
public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener,
        View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    TextView tv_normal_create;
    private EditText et_car_num;
    private EditText et_car_vin;
    private EditText et_miles;
    private TextView tv_manufacture_date;
    private EditText et_hyb_oil_miles;
    private TextView tv_ai_voice_create;

    private LinearLayout ll_car_brand;
    private TextView et_car_brand;

    private TextView tv_fuel_tips;
    private TextView tv_car_pic;

    ImageView v_pic;
    private LottieAnimationView lv_car;

    private EditText et_car_owner_family_name;
    private EditText et_car_owner_phone;
    private TextView tv_insure;
    private TextView tv_insure_expiry;
    TextView tv_billingType;
    TextView tv_repairType;
    TextView tv_ticketType;
    TextView tv_insurance_payment;
    TextView tv_dx_wash_car;
    TextView tv_waiting_car;
    EditText et_order_number;

    private boolean isServiceMaintenance;
    private boolean isServiceRepair;
    private Integer hybOilMiles;
    private long carStyleId;//车型id
    private String carBrandName;//汽车品牌
    private String carStyleName;//车型
    private String carModelTime;
    private String carCurrentMile;
    private long carId = 0;//车id-0表示未创建
    private String mCarNum;
    private String moderYear;

    private int selectMoth;

    private boolean carTempletShow;


    /**
     * NO_TYPE means no fuel chosen yet. checkStrEmpty treats only values above it as a valid
     * choice.
     */
    private int currentFuelType = X3Constent.FullType.NO_TYPE;


    private CarCreateConfigBean mCreateCarFormItemConfigBean;


    private X3AiCreateCarFuelTypeAdapter fuelTypeAdapter;
    /**
     * Written only by checkStrEmpty, so it reflects the form as it stood at the last check.
     */
    private boolean enableDoCreateCar;



    /**
     * Returns true only when every field the current config marks as required is filled. It also
     * tints both create buttons to match. With showHint, the hints of missing fields turn red, and
     * nothing here turns them back.
     */
    private boolean checkStrEmpty(boolean showHint) {
        boolean isOwnerFirstNameEnable = true;
        boolean isOwnerPhoneEnable = true;
        boolean isCarVinEnable = true;
        boolean isFuelTypeEnable = currentFuelType > X3Constent.FullType.NO_TYPE;
        boolean isShopServiceEnable = true;
        boolean isHybOilMilesEnable = true;
        boolean isOldInsuranceCompanyEnable = true;
        boolean isbillingTypeEnable = true;
        boolean isRepairTypeEnable = true;
        boolean isTicketTypeEnable = true;
        boolean isInsuracePaymen = true;
        boolean isNewCarWashCar = true;
        boolean isNewCarWashWaitingCar = true;
        boolean cstmOrderNumber = true;

        // whether the car picture is present, or not needed at all
        boolean isExsit;
        // When the server config is loaded, its template flag takes precedence over the local
        // carTempletShow field.
        if (mCreateCarFormItemConfigBean != null) {
            // The picture counts as present if either image view is visible. The text view counts
            // only while it shows the cut-span notice, not any other text.
            isExsit = !mCreateCarFormItemConfigBean.isCarTempletShow() || v_pic.getVisibility() == View.VISIBLE ||
                    lv_car.getVisibility() == View.VISIBLE
                    ||((tv_car_pic.getVisibility() == View.VISIBLE && getString(R.string.x3_car_cut_span_notice).equals(tv_car_pic.getText().toString())));
        }else{
            isExsit = !carTempletShow || v_pic.getVisibility() == View.VISIBLE ||
                    lv_car.getVisibility() == View.VISIBLE || (tv_car_pic.getVisibility() == View.VISIBLE && getString(R.string.x3_car_cut_span_notice).equals(tv_car_pic.getText().toString()));
        }

        // The plate is trimmed, so a plate of only spaces counts as empty.
        boolean isCarNumEnable = !X3StringUtils.isEmpty(et_car_num.getText().toString().trim());
        //车主姓名
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isFirstNameRequired()) {
            // Without a config bean, this and the other configurable checks stay true, so only the
            // core car fields are enforced.
            isOwnerFirstNameEnable = !X3StringUtils.isEmpty(et_car_owner_family_name.getText().toString());
        }
        //车主手机号
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isMobileRequired()) {
            isOwnerPhoneEnable = !X3StringUtils.isEmpty(et_car_owner_phone.getText().toString().trim());
        }
        //车架号
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isVinRequired()) {
            isCarVinEnable = !X3StringUtils.isEmpty(et_car_vin.getText().toString());
        }

        //店内配置
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isShopServiceRequired()) {
            // Either maintenance or repair is enough.
            isShopServiceEnable = isServiceMaintenance
                    || isServiceRepair;
        }
        //混合动力
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isOilMileRequired()
                && X3Constent.FullType.HB_TYPE == currentFuelType) {
            // Oil mileage is required only for hybrid fuel. A null value means it was never
            // entered.
            isHybOilMilesEnable = hybOilMiles != null;
        }

        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isBillingTypeRequired()) {
            String billingType = tv_billingType.getText().toString().trim();
            // The "please select" placeholder text counts the same as an empty field.
            if (X3StringUtils.isEmpty(billingType)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(billingType)) {
                isbillingTypeEnable = false;
            } else {
                isbillingTypeEnable = true;
            }
        }
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isRepairTypeRequired()) {
            String repairType = tv_repairType.getText().toString().trim();
            if (X3StringUtils.isEmpty(repairType)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(repairType)) {
                isRepairTypeEnable = false;
            } else {
                isRepairTypeEnable = true;
            }
        }
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isRepairTypeRequired()) {
            String ticketType = tv_ticketType.getText().toString().trim();
            if (X3StringUtils.isEmpty(ticketType)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(ticketType)) {
                isTicketTypeEnable = false;
            } else {
                isTicketTypeEnable = true;
            }
        }
        //原保险公司
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isInsuranceCompanyShow()
                || mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isOldInsuranceCompanyRequired()) {
            String oldInsuranceCompanyType = tv_insure.getText().toString().trim();
            String oldInsuranceCompanyDate = tv_insure_expiry.getText().toString().trim();
            if (X3StringUtils.isEmpty(oldInsuranceCompanyType) || X3StringUtils.isEmpty(oldInsuranceCompanyDate)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(oldInsuranceCompanyType)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(oldInsuranceCompanyDate)) {
                isOldInsuranceCompanyEnable = false;
            } else {
                isOldInsuranceCompanyEnable = true;
            }
        }

        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isInsurancePaymentRequired()) {
            String insuancre = tv_insurance_payment.getText().toString().trim();
            if (X3StringUtils.isEmpty(insuancre)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(insuancre)) {
                isInsuracePaymen = false;
            } else {
                isInsuracePaymen = true;
            }
        }


        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isWashCarRequired()) {
            String washcar = tv_dx_wash_car.getText().toString().trim();
            if (X3StringUtils.isEmpty(washcar)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(washcar)) {
                isNewCarWashCar = false;
            } else {
                isNewCarWashCar = true;
            }
        }
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isWaitingCarRequired()) {
            String waiting = tv_waiting_car.getText().toString().trim();
            if (X3StringUtils.isEmpty(waiting)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(waiting)) {
                isNewCarWashWaitingCar = false;
            } else {
                isNewCarWashWaitingCar = true;
            }
        }
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isWaitingCarRequired()) {
            String order = et_order_number.getText().toString().trim();
            if (X3StringUtils.isEmpty(order)) {
                cstmOrderNumber = false;
            } else {
                cstmOrderNumber = true;
            }
        }


        // Mileage counts as filled only if keepOnlyDigits2 leaves some text. The carCurrentMile
        // field is logged below but takes no part in this result.
        boolean b1 = !X3StringUtils.isEmpty(carBrandName) && !X3StringUtils.isEmpty(carStyleName) && isExsit && isFuelTypeEnable
                && !X3StringUtils.isEmpty(carModelTime)
                && !X3StringUtils.isEmpty(X3StringUtils.keepOnlyDigits2(et_miles.getText().toString().trim()))
                && isOwnerFirstNameEnable && isOwnerPhoneEnable && isCarVinEnable && isCarNumEnable && isShopServiceEnable
                && isHybOilMilesEnable && isbillingTypeEnable && isRepairTypeEnable && isTicketTypeEnable && isOldInsuranceCompanyEnable && isInsuracePaymen&&isNewCarWashCar&&isNewCarWashWaitingCar&&cstmOrderNumber;

        X3LogUtils.e("checkStrEmpty_", "b1 = " + isExsit);
        X3LogUtils.e("checkStrEmpty_", "carBrandName = " + carBrandName);
        X3LogUtils.e("checkStrEmpty_", "carStyleName = " + carStyleName);
        X3LogUtils.e("checkStrEmpty_", "carModelTime = " + carModelTime);
        X3LogUtils.e("checkStrEmpty_", "carCurrentMile = " + carCurrentMile);
        X3LogUtils.e("checkStrEmpty_", "et_car_name = " + et_car_owner_family_name.getText().toString());
        X3LogUtils.e("checkStrEmpty_", "isCarNumEnable = " + isCarNumEnable);
        X3LogUtils.e("checkStrEmpty_", "isOwnerFirstNameEnable = " + isOwnerFirstNameEnable);
        X3LogUtils.e("checkStrEmpty_", "isBindOwnerPhoneEnable = " + isOwnerPhoneEnable);
        X3LogUtils.e("checkStrEmpty_", "isHybOilMilesEnable = " + isHybOilMilesEnable);
        X3LogUtils.e("checkStrEmpty_", "isShopServiceEnable = " + isShopServiceEnable);
        X3LogUtils.e("checkStrEmpty_", "isbillingTypeEnable = " + isbillingTypeEnable);

        if (b1) {
            tv_ai_voice_create.setBackgroundResource(R.drawable.x3_common_0077ff_r22_bg);
            tv_normal_create.setBackgroundResource(R.drawable.x3_alone_dialog_affirm2);
            enableDoCreateCar = true;
        } else {
            tv_ai_voice_create.setBackgroundResource(R.drawable.x3_common_d7d7db_22_bg);
            tv_normal_create.setBackgroundResource(R.drawable.x3_ok_btn_disable_bg);
            enableDoCreateCar = false;
        }
        if (showHint) {
            if (mCreateCarFormItemConfigBean != null && !isExsit && mCreateCarFormItemConfigBean.isCarTempletShow()) {
                // the car picture has no hint text to mark
            }
            if (!isCarNumEnable) {
                et_car_num.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (!isCarVinEnable) {
                et_car_vin.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
                et_car_brand.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            // Matches the isFuelTypeEnable rule above. The tip is made visible here and hidden
            // again in resetFuelType.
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
            if (!isOwnerPhoneEnable) {
                et_car_owner_phone.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (!isHybOilMilesEnable) {
                et_hyb_oil_miles.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
        }

        return b1;
    }

    private void showRequiredFields() {
    }

    private String nationDate(String text) {
        return X3DateUtils.SecondWithDay(text, "yyyy-MM-dd", "yyyy-MM-dd", "MMM dd,yyyy");
    }

    /**
     * Sends the user to the first missing step: the brand picker comes first, then the car picture
     * when none of the three picture views is visible. At most one of them opens per call.
     */
    private void switchJumpDialog() {
        String carBrand = et_car_brand.getText().toString();
        if (X3StringUtils.isEmpty(carBrand)) {
            ll_car_brand.performClick();
            return;
        }
        if (v_pic.getVisibility() == View.GONE&&lv_car.getVisibility() == View.GONE
                &&tv_car_pic.getVisibility() == View.GONE) {
            onClickCarPic(true);
            return;
        }
    }

    private void carTime(int year) {
        // The month is zero-padded and the day is always the first. For example, year 2019 with
        // selectMoth 3 gives "2019-03-01 00:00:00".
        carModelTime = year + "-" + (selectMoth < 10 ? "0" + selectMoth : selectMoth) + "-01 00:00:00";
        // moderYear is kept equal to carModelTime.
        moderYear = carModelTime;
    }

    /**
     * A value of 0 or less keeps a valid current choice. For example, with current 2 a call with 0
     * leaves 2, while with no current choice it falls back to NO_TYPE.
     */
    private void resetFuelType(int fuelType) {
        if (fuelType <= 0) {
            if (currentFuelType <= 0) {
                currentFuelType = X3Constent.FullType.NO_TYPE;
            }
        } else {
            currentFuelType = fuelType;
        }

        // Before the adapter exists, only the field is updated. The highlight, the hybrid mileage
        // handling and hiding the tip all wait for a later call.
        if (fuelTypeAdapter != null) {
            fuelTypeAdapter.setSelectFuel(currentFuelType);
            handleHybOilMiles(currentFuelType);
            tv_fuel_tips.setVisibility(View.GONE);
        }
    }
    private void onDriLicCarPic() {
        // With no car template, the loading indicator is dismissed and no picture is requested.
        if (!carTempletShow) {
            hideLoading();
            return;
        }
        initDialog();

        // carId is still 0 until the car has been created.
        getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
    }
}
