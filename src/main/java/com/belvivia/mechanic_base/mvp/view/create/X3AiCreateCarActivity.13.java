package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.belvivia.mechanic_base.widget.X3ModifyHeaderView;
import com.belvivia.mechanic_base.widget.X3PointDialog;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen for creating or editing a car record, filled from plate OCR, VIN recognition, AI brand
 * identification and server lookups. Incoming data is merged into the existing fields rather than
 * replacing them.
 */
public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View,
        View.OnClickListener, X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener
        , View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    private EditText et_car_num;
    private EditText et_car_owner_name;
    private EditText et_car_owner_family_name;
    ImageView v_pic;

    private EditText et_miles;


    private EditText et_car_vin;

    private EditText et_hyb_oil_miles;
    private View v_hyb_oil_mile_divider;
    private RelativeLayout rl_hyb_oil_mile_root;

    private TextView tv_title;
    private View rl_one;
    private RelativeLayout rl_car_pic_root;

    private FrameLayout fl_car_num_recognition_parent;
    private ImageView iv_car_num_recognition_fail_result;
    private TextView tv_car_num_high_light;

    private FrameLayout fl_car_vin_recognition_parent;
    private ImageView iv_car_vin_recognition_fail_result;

    private RecyclerView rlv_sex;
    private X3AiCarSexAdapter sexAdapter;
    private List<String> sexList;
    private String mCurrentGender = "MALE";
    private boolean isEditeCarInfo;
    ObjectAnimator aiCarNumRecognition;
    ObjectAnimator aiVinRecognition;
    private String carTypeName, startYear, carModelTime;
    private String recDriLicCarVin;
    private String mCarNum;
    /**
     * A carId of 0 means no saved car yet. It is replaced only by a positive id from a lookup or
     * save.
     */
    private long carTypeId, carBrandId, carStyleId, carId = 0;
    private String moderYear;
    private String mSalutation;
    private String carCurrentMile, perMiles;//保存当前车况里程和每年行驶的里程
    private int nextMiles;
    private String km;
    private boolean carTempletShow;//是否需要车模板
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    private Boolean customSet;
    boolean isUsedCar;
    boolean isAutoRecVin = true;
    private String bindOwnerPhoneNum;

    @Override
    public void getVin(String vin) {
        hideLoading();
        hideTip();
        // The VIN animation is stopped before the result is written, so the highlight and overlay
        // are hidden before setVin triggers the type lookup.
        cancelAiCarRecognition(aiVinRecognition);
        iv_car_vin_recognition_fail_result.setVisibility(View.GONE);
        fl_car_vin_recognition_parent.setVisibility(View.GONE);
        showCarVinHighLight(false);
        setVin(vin);
    }

    @Override
    public void getVinFail(String msg) {
        hideTip();
        cancelAiCarRecognition(aiVinRecognition);
        iv_car_vin_recognition_fail_result.setVisibility(View.VISIBLE);
        fl_car_vin_recognition_parent.setVisibility(View.GONE);
        // The text is cleared so the "recognition failed" hint becomes visible.
        et_car_vin.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_rec_fail_input));
        et_car_vin.setText("");
        showCarVinHighLight(false);
    }

    @Override
    public void getCarNumSuc(String carNumValue) {
        hideLoading();
        //停止车牌识别动画
        tv_car_num_high_light.setVisibility(View.GONE);
        showCarNumHighLight(false);
        cancelAiCarRecognition(aiCarNumRecognition);
        fl_car_num_recognition_parent.setVisibility(View.GONE);
        // An empty plate counts as a failed recognition. Only a non-empty plate triggers a server
        // search.
        if (X3StringUtils.isEmpty(carNumValue)) {
            iv_car_num_recognition_fail_result.setVisibility(View.VISIBLE);
            X3ToastUtils.showMessage(getString(R.string.x3_no_recognize_car_number));
            et_car_num.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_rec_fail_input));
            et_car_num.setText("");
        } else {
            et_car_num.setText(carNumValue);
            if (mPresenter != null) {
                mPresenter.searchByCarNum(carNumValue);
            }
        }
    }

    @Override
    public void getCarNumFail(String msg) {
        hideLoading();
    }

    @Override
    public void searchByCarNumValidCarInfoSuc(HomeMainCarBean homeMainCarBean) {
        // A positive receiveBaseId means the plate already has a record, so its visit count is
        // cached. A later bean without a record gets that cached count, unless the cache holds -1.
        if (homeMainCarBean.getReceiveBaseId() > 0) {
            toShopTimes = homeMainCarBean.times;
            showExitCarInfo(homeMainCarBean);
        } else {
            if (toShopTimes != -1) {
                homeMainCarBean.times = toShopTimes;
            }
            changeHomeMainData(homeMainCarBean);
        }
    }


    @Override
    public void getReceiveBase(HomeMainCarBean homeMainCarBean) {
        if (toShopTimes != -1) {
            homeMainCarBean.times = toShopTimes;
        }
        changeHomeMainData(homeMainCarBean);
    }

    @Override
    public void saveReceiveBaseSuc(UpadateReceBean bean) {
        carId = bean.getCarId();
        // Other screens are notified as soon as the base record is saved, before any avatar upload
        // finishes.
        EventBus.getDefault().post(new DeleteFriends("Create_Service_Order"));
        if (X3StringUtils.isEmpty(bean.getCarOwnerUserImgUrl())) {
            // no avatar yet: generate one from the owner's name and upload it
            String headerPath = X3ModifyHeaderView.setName(bean.getLastName(), bean.getFirstName(), this);
            // If no avatar image could be generated, the flow continues as if the upload had
            // succeeded.
            if (!X3StringUtils.isEmpty(headerPath)) {
                mPresenter.uploadHeaderAws(new File(headerPath), bean.getCarId(), bean);
            } else {
                uploadHeaderSuccess(bean);
            }
        } else {
            uploadHeaderSuccess(bean);
        }
    }

    @Override
    public void uploadHeaderSuccess(UpadateReceBean bean) {
        EventBus.getDefault().post("UPDATE_START_ORDER");
        startToGroundPush(bean);
    }

    @Override
    public void uploadHeaderFail() {
        hideLoading();
    }

    @Override
    public void updateReceiveCar2Suc(Object o) {
        hideLoading();
        EventBus.getDefault().post(new DeleteFriends("Create_Service_Order"));
        finish();
    }

    @Override
    public void updateReceiveCar2Fail() {
        hideLoading();
    }

    @Override
    public void saveReceiveBaseFail() {
        hideLoading();
    }

    /**
     * Cached shop visit count copied onto beans that lack a record. The value -1 is treated as
     * "nothing cached".
     */
    private int toShopTimes;//到店次数

    public void changeHomeMainData(HomeMainCarBean homeMainCarBean) {
        changeHomeMainData(homeMainCarBean, "");
    }

    public void changeHomeMainData(HomeMainCarBean homeMainCarBean, String type) {
        // Cleared on every merge and set again only when a 17-character VIN lookup is started
        // below.
        usedCarAutoRecVin = false;
        // Ids are replaced only by positive values and strings only by non-empty ones, so a
        // partial bean keeps values from earlier merges.
        carBrandId = homeMainCarBean.getCarBrandId() > 0 ? homeMainCarBean.getCarBrandId() : carBrandId;
        carStyleId = homeMainCarBean.getCarStyleId() > 0 ? homeMainCarBean.getCarStyleId() : carStyleId;
        carTypeId = homeMainCarBean.getCarTypeId() > 0 ? homeMainCarBean.getCarTypeId() : carTypeId;
        carId = homeMainCarBean.getCarId() > 0 ? homeMainCarBean.getCarId() : carId;
        recDriLicCarVin = X3StringUtils.isEmpty(homeMainCarBean.getCarVin()) ? recDriLicCarVin : homeMainCarBean.getCarVin();

        carTempletShow = mCreateCarFormItemConfigBean == null ? false : mCreateCarFormItemConfigBean.isCarTempletShow();
        startYear = X3StringUtils.isEmpty(homeMainCarBean.carProductionDateFirst) ? startYear : homeMainCarBean.carProductionDateFirst;
        // In edit or OCR mode the plate always follows the bean, even when empty. Otherwise an
        // empty plate leaves the current text alone.
        if (isEditeCarInfo || isAiOcrCreateCar()) {
            mCarNum = homeMainCarBean.getCarNum();
            et_car_num.setText(X3StringUtils.getNoNUllStr(mCarNum));
            tv_title.setText(X3StringUtils.getNoNUllStr(mCarNum));
        } else if (!X3StringUtils.isEmpty(homeMainCarBean.getCarNum())) {
            mCarNum = homeMainCarBean.getCarNum();
            et_car_num.setText(X3StringUtils.getNoNUllStr(mCarNum));
            tv_title.setText(X3StringUtils.getNoNUllStr(mCarNum));
        }

        if (mCreateCarFormItemConfigBean == null) {
            //默认展示所有项目
            handleHybShopServiceOilMiles(homeMainCarBean);
            checkStrEmpty();
        } else {
            if (mCreateCarFormItemConfigBean.isShopServiceShow()) {
                handleHybShopServiceOilMiles(homeMainCarBean);
            }
            if (mCreateCarFormItemConfigBean.isOilMileShow()) {
                if (homeMainCarBean.oilMiles != null) {
                    rl_hyb_oil_mile_root.setVisibility(View.VISIBLE);
                    et_hyb_oil_miles.setText(X3StringUtils.formatDoubleSmart(homeMainCarBean.oilMiles.doubleValue()));
                } else {
                    // Without oil mileage only the divider is hidden; the row's visibility is left
                    // unchanged.
                    v_hyb_oil_mile_divider.setVisibility(View.GONE);
                }
            } else {
                v_hyb_oil_mile_divider.setVisibility(View.GONE);
            }
            checkStrEmpty();
        }

        bindOwnerPhoneNum = X3StringUtils.isEmpty(homeMainCarBean.getMobile()) ? bindOwnerPhoneNum : homeMainCarBean.getMobile();
        initBindOwnerInfo(bindOwnerPhoneNum, "");
        initExtInfo(homeMainCarBean);

        rl_one.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);
        rl_car_pic_root.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);

        boolean isError = homeMainCarBean.isNeedUpdateCarStyle();
        if (isError) {
            X3PointDialog x3PointDialog = new X3PointDialog(this, homeMainCarBean.getCarNum() + "",
                    getString(R.string.x3_car_update_brand_and_type), "",
                    getString(R.string.x3_affirm_info));
            x3PointDialog.show();
            x3PointDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnCancelClick() {
                    switchJumpDialog();
                }

                @Override
                public void iBtnAffirmClick() {
                    switchJumpDialog();
                }
            });
        } else {
            setCarBrand(homeMainCarBean);
        }
        // A style that needs updating, or no known brand, sends the flow back to plate
        // recognition. Only a usable brand moves on to getMot().
        if (isError || carBrandId <= 0) {
            requestCarNumRecognition();
        } else {
            getMot();
        }
        // VIN precedence is the bean's carVin, then the text already typed, then the bean's vin,
        // then "".
        String vin = X3StringUtils.isEmpty(homeMainCarBean.getCarVin()) ? et_car_vin.getText().toString().trim() : homeMainCarBean.getCarVin();
        if (X3StringUtils.isEmpty(vin)) {
            vin = X3StringUtils.isEmpty(homeMainCarBean.getVin()) ? "" : homeMainCarBean.getVin();
        }
        et_car_vin.setText(vin);
        if (!X3StringUtils.isEmpty(vin)) {
            // Puts the cursor after the last character so editing continues at the end.
            et_car_vin.setSelection(vin.length());
        }
        moderYear = X3StringUtils.isEmpty(homeMainCarBean.getCarProductionDate()) ? carModelTime : homeMainCarBean.getCarProductionDate();
        if (!X3StringUtils.isEmpty(moderYear)) {
            handleCarProductionDate(moderYear);
        } else {
            carModelTime = "";
        }

        carCurrentMile = X3StringUtils.isEmpty(homeMainCarBean.getCurrentMiles()) ?
                carCurrentMile : homeMainCarBean.getCurrentMiles();
        if (X3StringUtils.isEmpty(carCurrentMile)) {
            carCurrentMile = "";
        } else {
            // Mileage is truncated, not rounded: "12345.9" becomes 12345. Double.parseDouble
            // throws on text that is not a number.
            nextMiles = (int) Double.parseDouble(carCurrentMile);
            carCurrentMile = nextMiles + "";
        }
        perMiles = X3StringUtils.isEmpty(homeMainCarBean.getPerMiles()) ?
                perMiles : homeMainCarBean.getPerMiles();
        // The miles field appears only once a yearly mileage is known, and it shows nextMiles
        // followed by the km suffix.
        if (!X3StringUtils.isEmpty(perMiles)) {
            et_miles.setVisibility(View.VISIBLE);
            et_miles.setText(nextMiles + km);
            checkStrEmpty();
        }
        customSet = homeMainCarBean.getCustomSet();
        String mLastName = X3StringUtils.isEmpty(homeMainCarBean.getLastName()) ? et_car_owner_family_name.getText().toString().trim() : homeMainCarBean.getLastName();
        // For a used car the family name is replaced by the "no" string instead of the owner's
        // name.
        if (isUsedCar) {
            et_car_owner_family_name.setText(getString(R.string.x3_no));
        } else {
            et_car_owner_family_name.setText(mLastName);
            checkStrEmpty();
        }

        String mFirstName = X3StringUtils.isEmpty(homeMainCarBean.getFirstName()) ?
                et_car_owner_name.getText().toString().trim() :
                homeMainCarBean.getFirstName();
        et_car_owner_name.setText(mFirstName);
        mSalutation = X3StringUtils.isEmpty(homeMainCarBean.getSalutation()) ? mSalutation : homeMainCarBean.getSalutation();

        if (!X3StringUtils.isEmpty(mSalutation)) {
            //性别信息
            this.mSalutation = mSalutation;
            if (sexAdapter != null) {
                sexAdapter.changeSelectSex(mSalutation);
                try {
                    int sexIndex = sexList.indexOf(mSalutation);
                    // Scrolls only when the salutation sits at index 4 or later, aiming one item
                    // past it so it is not left at the edge. With 6 items, index 4 scrolls to 5
                    // and index 5 stays at 5. The try block also covers a missing layout manager.
                    if (sexIndex >= 4 && sexIndex < sexList.size()) {
                        rlv_sex.getLayoutManager().smoothScrollToPosition(rlv_sex, null,
                                ++sexIndex <= sexList.size() - 1 ? sexIndex : sexIndex - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!X3StringUtils.isEmpty(homeMainCarBean.getGender())) {
            mCurrentGender = homeMainCarBean.getGender();
        }

        // In edit or OCR mode an estimated mileage overrides the field and recalculates the yearly
        // mileage.
        if ((isEditeCarInfo || isAiOcrCreateCar()) && !X3StringUtils.isEmpty(homeMainCarBean.getEstimateCurrentMiles())) {
            et_miles.setText(X3StringUtils.getNoNUllStr(homeMainCarBean.getEstimateCurrentMiles()) + km);
            carCurrentMile = X3StringUtils.keepOnlyDigits2(homeMainCarBean.getEstimateCurrentMiles());
            handleCalPerMiles();
            checkStrEmpty();
        }
        checkStrEmpty();
        // A lookup runs only for an exact 17-character VIN and never in edit mode. The loading
        // indicator is shown and usedCarAutoRecVin is set even when the type matches daXingVinScan
        // and the lookup call is skipped.
        if (!X3StringUtils.isEmpty(homeMainCarBean.getCarVin()) && !isEditeCarInfo && homeMainCarBean.getCarVin().length() == 17) {
            showLoading("");
            X3LogUtils.e("vin_type", "type = " + type + " 开始请求vin接口111111");
            if (!daXingVinScan.equals(type))
                vinToCarType(homeMainCarBean.getCarVin(), true, type);
            usedCarAutoRecVin = true;
        }
    }

    private String daXingVinScan;

    /**
     * 按照普通规则识别的vin
     *
     * @param vin vin
     */
    public void setVin(String vin) {
        setVin(vin, "");
    }

    public void setVin(String vin, String type) {
        if (X3StringUtils.isEmpty(vin)) {
            X3ToastUtils.showMessage("" + getString(R.string.x3_no_recognize_vin));
        } else {
            // A VIN set here is marked as auto-recognised before the type lookup starts.
            isAutoRecVin = true;
            et_car_vin.setText(vin);
            et_car_vin.setSelection(vin.length());
            checkStrEmpty();
            vinToCarType(vin, type);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAiIdentifyCarBrandStyleEvent(CarAiIdentifyBean bean) {
        CarBrandBean brand = new CarBrandBean();
        brand.setLabel(bean.brand);
        // Brand and series carry only the AI labels, with "-1" in place of a catalogue value.
        brand.setValue("-1");

        CarBrandBean series = new CarBrandBean();
        series.setLabel(bean.style);
        series.setValue("-1");

        if (bean.energy > 0) {
            resetFuelType(bean.energy);
        }
        // The type name is set to "-" before styleSelected, since the AI result names no model.
        carTypeName = "-";
        styleSelected(brand, series, true);
        if (carTempletShow) {
            showCarPicSelect(1);
            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
        }
    }

    private boolean usedCarAutoRecVin = false;
    private Boolean isDoBindingMobile;

    public void setBindOwnerInfo(CarSelectBean.BindOwnerInfo bindOwnerInfo) {
        this.isDoBindingMobile = bindOwnerInfo.isBindingMobile;
        initBindOwnerInfo(bindOwnerInfo.phoneNum, bindOwnerInfo.areaCode);
        // When a mobile number is required, validation is re-run only once a bound phone number
        // exists.
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isMobileRequired()) {
            if (X3StringUtils.isEmpty(bindOwnerPhoneNum)) {
                return;
            }
            checkStrEmpty();
        }
    }
}
