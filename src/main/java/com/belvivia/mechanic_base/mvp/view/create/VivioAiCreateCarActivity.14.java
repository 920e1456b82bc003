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
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioHomeUpdateThreeDayArriveCarBean;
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

public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    private RelativeLayout rl_hyb_oil_mile_root;
    private EditText et_hyb_oil_miles;
    private View v_hyb_oil_mile_divider;
    private EditText et_car_vin;
    private EditText et_miles;
    private EditText et_car_owner_family_name;
    private TextView tv_title;
    private RecyclerView rlv_sex;
    ImageView v_pic;
    private EditText et_car_owner_name;
    private View rl_one;
    private EditText et_car_num;
    private RelativeLayout rl_car_pic_root;
    private ImageView iv_car_num_recognition_fail_result;
    private FrameLayout fl_car_num_recognition_parent;
    private FrameLayout fl_car_vin_recognition_parent;
    private TextView tv_car_num_high_light;
    private ImageView iv_car_vin_recognition_fail_result;
    private long carBrandId;
    private long carStyleId;
    private long carTypeId;
    private String carTypeName;
    private String carModelTime;
    private String carCurrentMile;
    private String mCurrentGender = "MALE";
    private String perMiles;
    private long carId = 0;
    private String recDriLicCarVin;
    private String mCarNum;
    private String moderYear;
    private int nextMiles;
    private String mSalutation;
    private VivioAiCarSexAdapter sexAdapter;
    private List<String> sexList;
    private String km;
    private Boolean customSet;
    boolean isUsedCar;
    private  boolean usedCarAutoRecVin = false;
    boolean isAutoRecVin = true;
    private String startYear;
    private boolean carTempletShow;
    private boolean isEditeCarInfo;
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    ObjectAnimator aiCarNumRecognition;
    ObjectAnimator aiVinRecognition;
    private int toShopTimes;
    private String daXingVinScan;
    private Boolean isDoBindingMobile;
    private String bindOwnerPhoneNum;

    @Override
    public void getVin(String vin) {
        hideLoading();
        hideTip();
        cancelAiCarRecognition(aiVinRecognition);
        iv_car_vin_recognition_fail_result.setVisibility(View.GONE);
        fl_car_vin_recognition_parent.setVisibility(View.GONE);
        showCarVinHighLight(false);
        setVin(vin);
    }

    @Override
    public void getVinFail(String message) {
        // The field is cleared so the failure hint becomes visible in place of a stale VIN.
        hideTip();
        cancelAiCarRecognition(aiVinRecognition);
        iv_car_vin_recognition_fail_result.setVisibility(View.VISIBLE);
        fl_car_vin_recognition_parent.setVisibility(View.GONE);
        et_car_vin.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_rec_fail_input));
        et_car_vin.setText("");
        showCarVinHighLight(false);
     }

    @Override
    public void getCarNumSuc(String carNum) {
        hideLoading();
        tv_car_num_high_light.setVisibility(View.GONE);
        showCarNumHighLight(false);
        cancelAiCarRecognition(aiCarNumRecognition);
        fl_car_num_recognition_parent.setVisibility(View.GONE);
        // An empty result counts as a failure: the fail icon shows, the field is cleared and no
        // search by car number is made.
        if(X3StringUtils.isEmpty(carNum)){
            iv_car_num_recognition_fail_result.setVisibility(View.VISIBLE);
            X3ToastUtils.showMessage(getString(R.string.x3_no_recognize_car_number));

            et_car_num.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_rec_fail_input));
            et_car_num.setText("");
        }else{
            et_car_num.setText(carNum);
            if (mPresenter != null) {
                mPresenter.searchByCarNum(carNum);
            }
        }
    }

    @Override
    public void getCarNumFail(String message) {
        hideLoading();
    }

    @Override
    public void searchByCarNumValidCarInfoSuc(HomeMainCarBean bean) {
        // A positive receiveBaseId marks an existing record, so its visit count is remembered and
        // its info shown. For a new record, a count remembered earlier replaces the bean's, unless
        // it is -1.
        if (bean.getReceiveBaseId() > 0) {
            toShopTimes = bean.times;
            showExitCarInfo(bean);
        } else {
            if (toShopTimes != -1) {
                bean.times = toShopTimes;
            }
            changeHomeMainData(bean);
        }
    }

    @Override
    public void getReceiveBase(HomeMainCarBean bean) {
        // A count of -1 means none is remembered, and the bean's own times is kept.
        if (toShopTimes != -1) {
            bean.times = toShopTimes;
        }
        changeHomeMainData(bean);
    }

    @Override
    public void saveReceiveBaseSuc(UpadateReceBean upadateReceBean) {
        // carId is stored before the event is posted and the avatar step starts, so later steps
        // see the saved car.
        carId = upadateReceBean.getCarId();

        DeleteFriends carsAddSuc = new DeleteFriends("Create_Service_Order");
        EventBus.getDefault().post(carsAddSuc);

        // 头像上传
        if (X3StringUtils.isEmpty(upadateReceBean.getCarOwnerUserImgUrl())) {
            // With no owner image URL, an avatar file is built from the owner's names. It is
            // uploaded only when a file path comes back. Otherwise the flow continues as if the
            // upload had succeeded.
            String customPhoto = X3ModifyHeaderView.setName(upadateReceBean.getLastName(), upadateReceBean.getFirstName(), this);
            if (!X3StringUtils.isEmpty(customPhoto)) {
                mPresenter.uploadHeaderAws(new File(customPhoto), upadateReceBean.getCarId(), upadateReceBean);
            } else {
                uploadHeaderSuccess(upadateReceBean);
            }
        } else {
            uploadHeaderSuccess(upadateReceBean);
        }
        VivioHomeUpdateThreeDayArriveCarBean homeUpdateCustomerRemark = new VivioHomeUpdateThreeDayArriveCarBean();
        EventBus.getDefault().post(homeUpdateCustomerRemark);

    }

    @Override
    public void uploadHeaderSuccess(UpadateReceBean upadateReceBean) {
        // Posted before startToGroundPush, whether the avatar was uploaded or skipped.
        EventBus.getDefault().post("UPDATE_START_ORDER");
        startToGroundPush(upadateReceBean);

    }

    @Override
    public void uploadHeaderFail() {
        hideLoading();

    }

    @Override
    public void updateReceiveCar2Suc(Object bean) {
        hideLoading();

        DeleteFriends carsAddSuc = new DeleteFriends("Create_Service_Order");
        EventBus.getDefault().post(carsAddSuc);

        // The screen closes only after listeners have been told about the update.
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
     * An empty source type never matches daXingVinScan unless that field is itself empty.
     */
    public void changeHomeMainData(HomeMainCarBean bean) {
        changeHomeMainData(bean, "");
    }

    public void changeHomeMainData(HomeMainCarBean bean, String vinSourceType) {
        // Cleared on every merge and set again only at the end, when a 17-character VIN from the
        // bean reaches the lookup path.
        usedCarAutoRecVin = false;
        // Merge rule: positive ids and non-empty strings from the bean replace the stored values,
        // while zero, negative or empty ones keep the previous value.
        carBrandId = bean.getCarBrandId() > 0 ? bean.getCarBrandId() : carBrandId;
        carStyleId = bean.getCarStyleId() > 0 ? bean.getCarStyleId() : carStyleId;
        carTypeId = bean.getCarTypeId() > 0 ? bean.getCarTypeId() : carTypeId;
        carId = bean.getCarId() > 0 ? bean.getCarId() : carId;
        recDriLicCarVin = X3StringUtils.isEmpty(bean.getCarVin()) ? recDriLicCarVin : bean.getCarVin();
        carTempletShow = mCreateCarFormItemConfigBean == null ? false : mCreateCarFormItemConfigBean.isCarTempletShow();
        startYear = X3StringUtils.isEmpty(bean.carProductionDateFirst) ? startYear : bean.carProductionDateFirst;

        // In edit or AI OCR mode the bean's car number always replaces the field, even when empty.
        // Otherwise an empty number from the bean leaves the field as it is.
        if (isEditeCarInfo || isAiOcrCreateCar()) {
            mCarNum = bean.getCarNum();
            et_car_num.setText(X3StringUtils.getNoNUllStr(mCarNum));
            tv_title.setText(X3StringUtils.getNoNUllStr(mCarNum));
        } else {
            if (!X3StringUtils.isEmpty(bean.getCarNum())) {
                mCarNum = bean.getCarNum();
                et_car_num.setText(X3StringUtils.getNoNUllStr(mCarNum));
                tv_title.setText(X3StringUtils.getNoNUllStr(mCarNum));
            }
        }

        if (mCreateCarFormItemConfigBean == null) {
            handleHybShopServiceOilMiles(bean);
            checkStrEmpty();
        } else {
            if (mCreateCarFormItemConfigBean.isShopServiceShow()) {
                handleHybShopServiceOilMiles(bean);
            }
            if (mCreateCarFormItemConfigBean.isOilMileShow()) {
                if (bean.oilMiles != null) {
                    rl_hyb_oil_mile_root.setVisibility(View.VISIBLE);
                    et_hyb_oil_miles.setText(X3StringUtils.formatDoubleSmart(bean.oilMiles.doubleValue()));
                } else {
                    v_hyb_oil_mile_divider.setVisibility(View.GONE);
                }
            } else {
                v_hyb_oil_mile_divider.setVisibility(View.GONE);
            }
            checkStrEmpty();
        }

        bindOwnerPhoneNum = X3StringUtils.isEmpty(bean.getMobile()) ? bindOwnerPhoneNum : bean.getMobile();
        initBindOwnerInfo(bindOwnerPhoneNum, "");
        initExtInfo(bean);

        rl_one.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);
        rl_car_pic_root.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);

        boolean isNeedUpdateCar = bean.isNeedUpdateCarStyle();
        // Both buttons lead to switchJumpDialog. In this branch the brand is not taken from the
        // bean.
        if (isNeedUpdateCar) {
            X3PointDialog pointDialog = new X3PointDialog(this, bean.getCarNum() + "", getString(R.string.x3_car_update_brand_and_type), "", getString(R.string.x3_affirm_info));
            pointDialog.show();
            pointDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    switchJumpDialog();
                }
                @Override
                public void iBtnCancelClick() {
                    switchJumpDialog();
                }
            });
        } else {
            setCarBrand(bean);
        }

        String vin;
        // Car number recognition runs when the style must be updated or no brand id is known yet.
        // Otherwise the flow goes straight to getMot.
        if (isNeedUpdateCar || carBrandId <= 0) {
            requestCarNumRecognition();
        } else {
            getMot();
        }

        // VIN priority is the bean's carVin, then the text already in the field, then the bean's
        // vin, and "" when all are empty.
        vin = X3StringUtils.isEmpty(bean.getCarVin()) ? et_car_vin.getText().toString().trim() : bean.getCarVin();
        if(X3StringUtils.isEmpty(vin)){
            vin = X3StringUtils.isEmpty(bean.getVin()) ? "" : bean.getVin();
        }
        et_car_vin.setText(vin);
        if(!X3StringUtils.isEmpty(vin)){
            et_car_vin.setSelection(vin.length());
        }
        moderYear = X3StringUtils.isEmpty(bean.getCarProductionDate()) ? carModelTime : bean.getCarProductionDate();
        if (!X3StringUtils.isEmpty(moderYear)){
            handleCarProductionDate(moderYear);
        } else {
            carModelTime = "";
        }

        String miles = X3StringUtils.isEmpty(bean.getCurrentMiles()) ? carCurrentMile : bean.getCurrentMiles();
        if (X3StringUtils.isEmpty(miles)) {
            carCurrentMile = "";
        } else {
            // The cast truncates fractional miles, so "12345.8" becomes 12345. A non-numeric
            // string throws NumberFormatException here.
            nextMiles = (int) Double.parseDouble(miles);
            carCurrentMile = nextMiles + "";
        }

        perMiles = X3StringUtils.isEmpty(bean.getPerMiles()) ? perMiles : bean.getPerMiles();
        if (!X3StringUtils.isEmpty(perMiles)) {
            et_miles.setVisibility(View.VISIBLE);
            // If the bean had no current miles, nextMiles still holds the value from an earlier
            // call (0 initially).
            et_miles.setText(nextMiles + km);
            checkStrEmpty();
        }
        customSet = bean.getCustomSet();
        String lastName = X3StringUtils.isEmpty(bean.getLastName()) ? et_car_owner_family_name.getText().toString().trim() : bean.getLastName();
        // For a used car the family name field always shows the "no" string, whatever the bean
        // holds.
        if (isUsedCar) {
            et_car_owner_family_name.setText(getString(R.string.x3_no));
        } else {
            et_car_owner_family_name.setText(lastName);
            checkStrEmpty();
        }

        String firstName = X3StringUtils.isEmpty(bean.getFirstName()) ? et_car_owner_name.getText().toString().trim() : bean.getFirstName();
        et_car_owner_name.setText(firstName);
        String salutation = X3StringUtils.isEmpty(bean.getSalutation()) ? mSalutation : bean.getSalutation();
        if (!X3StringUtils.isEmpty(salutation)) {
            mSalutation = salutation;
            if (sexAdapter != null) {
                sexAdapter.changeSelectSex(salutation);

                // The catch covers a missing layout manager or list, so a scroll failure cannot
                // break the merge.
                try {
                    int indexOf = sexList.indexOf(mSalutation);
                    // Scrolling happens only from index 4 on, to one item past the selection so it
                    // is not at the edge. With 6 items, index 4 scrolls to 5 and index 5 stays at
                    // 5.
                    if (indexOf >= 4 && indexOf < sexList.size()) {
                        rlv_sex.getLayoutManager().smoothScrollToPosition(rlv_sex, null, indexOf + 1 > sexList.size() - 1 ? indexOf : indexOf + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        if (!X3StringUtils.isEmpty(bean.getGender())) {
            mCurrentGender = bean.getGender();
        }

       // In edit or OCR mode the estimated miles override the field. carCurrentMile keeps only its
       // digits, and the per-mile value is recalculated from it.
       if ((isEditeCarInfo || isAiOcrCreateCar()) && (!X3StringUtils.isEmpty(bean.getEstimateCurrentMiles()))) {
            et_miles.setText(X3StringUtils.getNoNUllStr(bean.getEstimateCurrentMiles()) + km);
            carCurrentMile = X3StringUtils.keepOnlyDigits2(bean.getEstimateCurrentMiles());
           handleCalPerMiles();
           checkStrEmpty();
        }

        checkStrEmpty();

        if (!X3StringUtils.isEmpty(bean.getCarVin()) && !isEditeCarInfo) {

            // Only a full 17-character VIN starts the lookup. Any other length returns here, so
            // usedCarAutoRecVin stays false from the reset at the top.
            if (bean.getCarVin().length() != 17) {
                return;
            }

            showLoading("");
            X3LogUtils.e("vin_type", "type = " + vinSourceType + " 开始请求vin接口111111");
            // When the source type matches daXingVinScan, the VIN lookup is skipped, but
            // usedCarAutoRecVin below is still set.
            if (!daXingVinScan.equals(vinSourceType)) {
                vinToCarType(bean.getCarVin(), true, vinSourceType);
            }
            usedCarAutoRecVin = true;
        }
    }


    /**
     * Delivered on the main thread. Brand and style carry only the AI labels, with "-1" as their
     * value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAiIdentifyCarBrandStyleEvent(CarAiIdentifyBean carAiIdentifyBean) {
        CarBrandBean carBrandBean = new CarBrandBean();
        carBrandBean.setLabel(carAiIdentifyBean.brand);
        carBrandBean.setValue("-1");
        CarBrandBean carStyleBean = new CarBrandBean();
        carStyleBean.setLabel(carAiIdentifyBean.style);
        carStyleBean.setValue("-1");
        // Fuel type is reset only for a positive energy value.
        if(carAiIdentifyBean.energy > 0){
            resetFuelType(carAiIdentifyBean.energy);
        }
        carTypeName="-";
        styleSelected(carBrandBean,carStyleBean, true);

        if (carTempletShow) {
            showCarPicSelect(1);
            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
        }
    }

    public void setBindOwnerInfo(CarSelectBean.BindOwnerInfo bindOwnerInfo) {
        isDoBindingMobile = bindOwnerInfo.isBindingMobile;
        initBindOwnerInfo(bindOwnerInfo.phoneNum, bindOwnerInfo.areaCode);
        // The form check reruns only when the mobile field is required and a phone number is
        // already bound.
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isMobileRequired()) {
            if (!X3StringUtils.isEmpty(bindOwnerPhoneNum)) {
                checkStrEmpty();
            }
        }
    }

    public void setVin(String vin) {
        setVin(vin, "");
    }

    public void setVin(String vin, String vinSourceType) {
        // An empty VIN only shows a toast. The field and the car type stay unchanged.
        if (X3StringUtils.isEmpty(vin)) {
            X3ToastUtils.showMessage("" + getString(R.string.x3_no_recognize_vin));
        } else {
            // Set before the field text changes, so the VIN is treated as recognized before the
            // lookup runs.
            isAutoRecVin = true;
            et_car_vin.setText(vin);
            et_car_vin.setSelection(vin.length());
            checkStrEmpty();
            vinToCarType(vin, vinSourceType);
        }
    }
}
