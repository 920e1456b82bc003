package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.utils.create.X3AiCreateCarCameraLayoutHelper;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.belvivia.mechanic_base.widget.car.X3DaXingMultipleChoiceDialog;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    LinearLayout ll_bottom_create_op;
    private FrameLayout fl_root;
    private NestedScrollView nv_view;
    private EditText et_car_vin;
    private TextView tv_manufacture_date;
    private EditText et_miles;
    private EditText et_car_owner_family_name;
    private TextView tv_insure;
    private TextView et_car_brand;
    private TextView tv_car_pic;
    private TextView tv_car_pic_span;
    ImageView v_pic;
    private LottieAnimationView lv_car;
    private long receiveBaseId;
    private EditText et_car_owner_name;
    private EditText et_car_remark;
    private EditText et_car_num;
    private EditText et_car_owner_phone;
    private RelativeLayout rl_one_style;
    private RelativeLayout rl_car_num_thumbnail;
    private ImageView iv_car_num_recognition_fail_result;
    private FrameLayout fl_car_num_recognition_parent;
    private ImageView iv_car_num_recognition_circle;
    private TextView tv_car_num_high_light;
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
    private CarSelectBean selectBean;
    private long carBrandId;
    private long carStyleId;
    private long carTypeId;
    long colorId = 0L;
    private String carBrandName;
    private String carStyleName;
    private String carModelTime;
    private String lastMotDate;
    private int lastMotMiles;
    private String mCurrentGender = "MALE";
    private String perMiles;
    long carPicTempletId;
    private boolean waitingForCarPicTemplet;
    private String mSalutation;
    private Boolean customSet;
    private int currentFuelType = X3Constent.FullType.NO_TYPE;
    private boolean isEditeCarInfo;
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    private X3AiCreateCarCameraLayoutHelper carCameraLayoutHelper;
    ObjectAnimator aiCarNumRecognition;
    private String carNumRecPath;
    private String carVinRecPath;
    private String daXingSplite;
    private String toShopType;
    private long reserveStaffId;
    private String reserveStaffName;
    private long insuranceBrandId;
    private String insuranceDate;
    private Boolean takeOldParts;
    private Boolean isCharge;
    private Boolean isWashCar;
    private Boolean isBindingMobile;
    private Boolean isDoBindingMobile;

    /**
     * 展示大型多选弹窗
     *
     * @param tv
     * @param list      值
     * @param type      配置类型
     * @param dialogTin
     */
    private void showDxMultipleChoice(TextView tv, List<String> list, String type, String dialogTin) {
        // If the configuration has no options for this type, the dialog is not opened. The
        // field-choice prompt and a toast are shown instead.
        CarCreateConfigHelper createConfigHelper = new CarCreateConfigHelper();
        List<String> choiceList = createConfigHelper.getDaXingChoiceList(type);
        if (X3StringUtils.isListEmpty(choiceList)) {
            createConfigHelper.showReceiveFiledChoice();
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_sub_choice));
            return;
        }

        List<X3OpItemBean> itemBeanList = new ArrayList<>();
        for (String info :
                choiceList) {
            X3OpItemBean bean = new X3OpItemBean();
            bean.label = info;
            bean.value = info;
            itemBeanList.add(bean);
        }

        X3DaXingMultipleChoiceDialog domainRefuseDialog = X3DaXingMultipleChoiceDialog.newInstance(itemBeanList, type, list, dialogTin);
        domainRefuseDialog.showSafely(getSupportFragmentManager());
        domainRefuseDialog.setListener((result, typetag) -> {
            // The caller's list is cleared and refilled in place, so it must be mutable. Values go
            // into the list, labels into the text view.
            list.clear();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < result.size(); i++) {
                X3OpItemBean itemBean = result.get(i);
                list.add(itemBean.value);
                // Labels are joined with daXingSplite, so picks A and B show as A, then
                // daXingSplite, then B.
                if (i > 0) {
                    stringBuilder.append(daXingSplite);
                }
                stringBuilder.append(itemBean.label);
            }

            if (stringBuilder.length() > 0) {
                tv.setText(stringBuilder.toString());
                tv.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333));
            } else {
                tv.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select));
                tv.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c999));
            }

            // Re-checks the form after every selection change.
            checkStrEmpty();
        });
    }

    /**
     * Entry point for saving. Edit mode saves at once because the record already exists. Otherwise
     * the plate is first checked with the server for an existing receive record.
     */
    private void checkExitCar() {
        if (isEditeCarInfo) {
            saveCarInfo();
        } else {
            String carNumStr = et_car_num.getText().toString().trim();
            // Only a receive id above zero counts as an existing record. A null bean, an id of
            // zero, a server error or no network all fall through to saving. A cancelled request
            // saves nothing.
            HttpCallBack<HomeMainCarBean> httpCallBack = new HttpCallBack<HomeMainCarBean>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/validCarReceive")) {
                @Override
                public void onDone(HomeMainCarBean bean) {
                    if (null != bean) {
                        if (bean.getReceiveBaseId() > 0) {
                            //已经存在该车辆信息
                            hideLoading();
                            showExitCarInfo(bean);
                        } else {
                            //车辆信息
                            saveCarInfo();
                        }
                    } else {
                        saveCarInfo();
                    }
                }

                @Override
                public String LoadingMessage() {
                    return null;
                }

                @Override
                public void showError(String errMessage) {
                    saveCarInfo();
                }

                @Override
                public void onCancelNet(Disposable disposable) {
                    super.onCancelNet(disposable);
                }

                @Override
                public void NoNetCallBack() {
                    super.NoNetCallBack();
                    saveCarInfo();
                }
            };
            NetWorkHttp.getApi().aiCreateCarValidCarInfo(carNumStr, null)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(bindToLife())
                    .subscribe(httpCallBack);
        }
    }


    /**
     * The scroll view always sits below the header. It is bounded above the bottom action bar only
     * when the time choice is hidden.
     */
    private void setNsvLayoutParams(boolean showTimeChoice) {
        RelativeLayout.LayoutParams nsvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nsvLayoutParams.addRule(RelativeLayout.BELOW, rl_one_style.getId());
        if (!showTimeChoice) {
            nsvLayoutParams.addRule(RelativeLayout.ABOVE, ll_bottom_create_op.getId());
        }

        nv_view.setLayoutParams(nsvLayoutParams);
    }

    private String handleCalPerMiles() {

        try {
            // average daily mileage since the last visit (or production date), kept within 1..1000
            if (!X3StringUtils.isEmpty(carModelTime)) {
                // Counts days since the last visit, or since production when there is no last
                // visit. For example, 12,000 entered, lastMotMiles 10,000 and 100 days give
                // ceil(2000 / 100) = 20 per day.
                int redDay = X3DateUtils.getDayTimeAfter(X3StringUtils.isEmpty(lastMotDate) ? carModelTime : lastMotDate);
                // A blank or non-numeric mileage makes parseInt throw. The catch then leaves
                // perMiles at its previous value, which is null before the first successful run.
                int lastTotas = Integer.parseInt(X3StringUtils.keepOnlyDigits2(et_miles.getText().toString().trim())) - lastMotMiles;
                // A reading below the last recorded mileage counts as zero distance, not a
                // negative rate.
                lastTotas = lastTotas < 0 ? 0 : lastTotas;
                // The division is done in double, so zero days cannot throw. A positive distance
                // gives Infinity, which casts to Integer.MAX_VALUE and is clamped to 1000. Zero
                // distance gives NaN, which casts to 0 and is raised to 1. A negative day count
                // gives a negative rate, which is also raised to 1.
                int miles = (int) Math.ceil(lastTotas * 1.0 / redDay);
                if (miles > 1000) {
                    miles = 1000;
                }
                if (miles < 1) {
                    miles = 1;
                }
                perMiles = miles + "";
            } else {
                perMiles = "1";
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return perMiles;
    }

    /**
     * Marks missing model, picture and production date fields in red but does not return, so the
     * bean is still built and submitted.
     */
    private void saveCarInfo() {
        if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
            //车型
            et_car_brand.setVisibility(View.VISIBLE);
            et_car_brand.setTextColor(Color.parseColor("#F64444"));
        }

        // The picture prompt is shown only when neither the placeholder text, the image nor the
        // animation is visible.
        if (tv_car_pic.getVisibility() == View.GONE && v_pic.getVisibility() == View.GONE && lv_car.getVisibility() == View.GONE) {
            tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
            tv_car_pic_span.setTypeface(null);
            //图片
            tv_car_pic.setVisibility(View.VISIBLE);
            tv_car_pic.setTextColor(Color.parseColor("#F64444"));
            tv_car_pic.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_please_select_car_pic));

        }

        if (X3StringUtils.isEmpty(carModelTime)) {
            //出厂日期
            tv_manufacture_date.setVisibility(View.VISIBLE);
        }


        // The VIN is sent with all whitespace removed and upper-cased, so " wba 123 " becomes
        // "WBA123".
        String carVin = X3StringUtils.removeAllWhitespace(et_car_vin.getText().toString().trim()).toUpperCase();

        selectBean = new CarSelectBean();
        // Placeholder id. In edit mode it is replaced by receiveBaseId just before the update
        // call.
        selectBean.setId(1L);
        selectBean.setCarPicTempletId(carPicTempletId);
        selectBean.setCarBrand(carBrandName);
        selectBean.setCarBrandName(carBrandName);
        selectBean.setCarStyleName(carStyleName);
        selectBean.setCarVin(carVin);

        selectBean.setCarProductionDate(carModelTime);
        // perMiles is recomputed from the current mileage field on every save.
        perMiles = handleCalPerMiles();
        selectBean.setEstimateCurrentMiles(X3StringUtils.keepOnlyDigits2(et_miles.getText().toString().trim()));
        selectBean.setPerMiles(perMiles);
        selectBean.setLastName(et_car_owner_family_name.getText().toString() + "");
        selectBean.setFirstName(et_car_owner_name.getText().toString() + "");
        selectBean.setWaitingForCarPicTemplet(waitingForCarPicTemplet);
        selectBean.setGender(mCurrentGender);
        selectBean.setSalutation(mSalutation);
        selectBean.setSpecialNote(et_car_remark.getText().toString().trim());
        selectBean.setCarOwnerName(et_car_owner_name.getText().toString());
        // A null customSet is sent as false.
        selectBean.setCustomSet(customSet == null ? false : customSet);
        // Zero means nothing was chosen. The setter is skipped so the bean keeps its own default.
        if (colorId != 0) {
            selectBean.setColorId(colorId);
        }
        if (carTypeId != 0) {
            selectBean.setCarTypeId(carTypeId);
        }
        if (carBrandId != 0) {
            selectBean.setCarBrandId(carBrandId);
        }
        if (carStyleId != 0) {
            selectBean.setCarStyleId(carStyleId);
        }

        CarSelectBean.ReceiveBaseMoreEntity receiveBaseMoreEntity = new CarSelectBean.ReceiveBaseMoreEntity();
        receiveBaseMoreEntity.toStoreType = toShopType;
        receiveBaseMoreEntity.subscribeId = reserveStaffId;
        receiveBaseMoreEntity.subscribeName = reserveStaffName;
        receiveBaseMoreEntity.insuranceBrandId = insuranceBrandId;
        receiveBaseMoreEntity.insuranceDate = insuranceDate;
        receiveBaseMoreEntity.takeOld = takeOldParts;
        receiveBaseMoreEntity.recharge = isCharge;
        receiveBaseMoreEntity.carWash = isWashCar;
        receiveBaseMoreEntity.bindingMobile = isBindingMobile;
        receiveBaseMoreEntity.phone = et_car_owner_phone.getText().toString().trim();
        receiveBaseMoreEntity.otherRequirements = et_car_remark.getText().toString().trim();
        receiveBaseMoreEntity.specialNoteText = et_car_remark.getText().toString().trim();
        if (mCreateCarFormItemConfigBean != null) {
            // Option fields that still show this placeholder text were never chosen and are left
            // unset.
            String choiceTip = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select);
            //当前设置总开关打开时,校验单个选项值是否有效

            if (mCreateCarFormItemConfigBean.isBillingTypeShow()) {
                //结算方式是否显示
                String billingType = tv_billingType.getText().toString().trim();
                // A value is sent only when the config shows the field and the text is neither
                // empty nor the placeholder.
                if (!X3StringUtils.isEmpty(billingType) && !choiceTip.equals(billingType)) {
                    receiveBaseMoreEntity.billingType = billingType;
                }
            }

            if (mCreateCarFormItemConfigBean.isRepairTypeShow()) {
                //维修方式
                String repairType = tv_repairType.getText().toString().trim();
                if (!X3StringUtils.isEmpty(repairType) && !choiceTip.equals(repairType)) {
                    receiveBaseMoreEntity.repairType = repairType;
                }
            }

            if (mCreateCarFormItemConfigBean.isTicketTypeShow()) {
                //开票类型
                String invoiceType = tv_ticketType.getText().toString().trim();
                if (!X3StringUtils.isEmpty(invoiceType) && !choiceTip.equals(invoiceType)) {
                    receiveBaseMoreEntity.ticketType = invoiceType;
                }
            }

            if (mCreateCarFormItemConfigBean.isInsuranceCompanyShow()) {
                //保险公司
                String insuranceCompany = tv_insure.getText().toString().trim();
                if (!X3StringUtils.isEmpty(insuranceCompany) && !choiceTip.equals(insuranceCompany)) {
                    receiveBaseMoreEntity.insuranceCompany = insuranceCompany;
                }
            }

            if (mCreateCarFormItemConfigBean.isInsurancePaymentShow()) {
                //保险缴费
                String insurancePayment = tv_insurance_payment.getText().toString().trim();
                if (!X3StringUtils.isEmpty(insurancePayment) && !choiceTip.equals(insurancePayment)) {
                    receiveBaseMoreEntity.insurancePayment = insurancePayment;
                }
            }

            if (mCreateCarFormItemConfigBean.isWashCarShow()) {
                //洗车
                String washCar = tv_dx_wash_car.getText().toString().trim();
                if (!X3StringUtils.isEmpty(washCar) && !choiceTip.equals(washCar)) {
                    receiveBaseMoreEntity.washCar = washCar;
                }
            }

            if (mCreateCarFormItemConfigBean.isWaitingCarShow()) {
                //等待车辆
                String waitingCar = tv_waiting_car.getText().toString().trim();
                if (!X3StringUtils.isEmpty(waitingCar) && !choiceTip.equals(waitingCar)) {
                    receiveBaseMoreEntity.waitingCar = waitingCar;
                }
            }

            if (mCreateCarFormItemConfigBean.isOrderNumberShow()) {
                //客户订单号
                String orderNumber = et_order_number.getText().toString().trim();
                // The order number is typed rather than picked, so only emptiness is checked.
                if (!X3StringUtils.isEmpty(orderNumber)) {
                    receiveBaseMoreEntity.orderNumber = orderNumber;
                }
            }

        }
        selectBean.setReceiveBaseMoreEntity(receiveBaseMoreEntity);
        selectBean.setFuelType(currentFuelType);
        selectBean.isBindingMobile = isDoBindingMobile;
        selectBean.phoneNum = et_car_owner_phone.getText().toString().trim();
        selectBean.areaCode = UserInfoHelper.getInstance().getLoginAreaCode();
        selectBean.carNum = et_car_num.getText().toString().trim();

        // The service flags and oil miles are written only when set, otherwise the bean defaults
        // stay.
        if (isServiceMaintenance) {
            selectBean.serviceMaintenance = isServiceMaintenance;
        }

        if (isServiceRepair) {
            selectBean.serviceRepair = isServiceRepair;
        }

        if (hybOilMiles != null) {
            selectBean.oilMiles = hybOilMiles;
        }
        // Without a presenter nothing is submitted.
        if (mPresenter != null) {
            if (isEditeCarInfo) {
                selectBean.setId(receiveBaseId);
                mPresenter.updateReceiveCar(selectBean);
            } else {
                mPresenter.saveReceiveBase(selectBean);
            }
        }
    }

    private void startCarNumCamera(int type) {
        // Dispatches by request code: plate photos go to plate recognition, VIN photos to VIN
        // recognition. Other codes and a null result are ignored.
        carCameraLayoutHelper.startCamera(fl_root, type, bean -> {
            if (bean != null) {
                long resultCode = bean.resultCode;
                if (X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE == resultCode) {
                    //车牌
                    List<String> cameraList = (List<String>) bean.cameraData;
                    if (!X3StringUtils.isListEmpty(cameraList)) {
                        String recPath = cameraList.get(0);
                        showCarNumRecognitionIng(recPath);
                        // The first captured path is used for the thumbnail. When carNumRecPath is
                        // set, recognition runs on that path instead.
                        if (X3StringUtils.isEmpty(carNumRecPath)) {
                            handleCarNumRec(recPath);
                        } else {
                            handleCarNumRec(carNumRecPath);
                        }
                    }
                } else if (X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE == resultCode) {
                    //识别vin
                    List<String> vinList = (List<String>) bean.cameraData;
                    if (!X3StringUtils.isListEmpty(vinList)) {
                        String recPath = vinList.get(0);
                        showCarVinRecognitionIng(recPath, bean.isAiCreateCarVinHor, false);
                        // Same rule as for plates: carVinRecPath, when set, takes the place of the
                        // captured photo for recognition.
                        if (X3StringUtils.isEmpty(carVinRecPath)) {
                            recognizeUkVin(recPath);
                        } else {
                            recognizeUkVin(carVinRecPath);
                        }
                    }
                }
            }
        });
    }

    private void handleCarNumRec(String recPath) {
        // Luban leaves images under 500 KB uncompressed and writes its output to the AI create-car
        // storage directory. Only onSuccess continues to the recognition request; on error no
        // request is made.
        Luban.with(X3AiCreateCarActivity.this).load(recPath).ignoreBy(500).setTargetDir(X3FileUtils.getStoragePath(X3AiCreateCarActivity.this, X3FileUtils.AI_CREATE_CAR)).filter(path -> !TextUtils.isEmpty(recPath) && !recPath.toLowerCase().endsWith(".gif")).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                // 压缩开始前调用，可以在方法内启动 loading UI
            }

            @Override
            public void onSuccess(File file) {
                // 压缩成功后调用，返回压缩后的图片文件
                requestPicData(file);
            }

            @Override
            public void onError(Throwable e) {
                // 当压缩过程出现问题时调用
            }
        }).launch();    //启动压缩
    }

    /**
     * 识别中
     *
     * @param recPath
     */
    private void showCarNumRecognitionIng(String recPath) {
        showCarNumRecognitionIng(recPath, false);
    }

    /**
     * fail is passed on to carNumRectBitMap. When that returns false, the whole recognition area
     * is hidden again.
     */
    private void showCarNumRecognitionIng(String recPath, boolean fail) {
        iv_car_num_recognition_fail_result.setVisibility(View.GONE);
        rl_car_num_thumbnail.setVisibility(View.VISIBLE);
        tv_car_num_high_light.setVisibility(View.VISIBLE);
        showCarNumHighLight(true);
        fl_car_num_recognition_parent.setVisibility(View.VISIBLE);
        if (carNumRectBitMap(recPath, fail)) {
            // The previous animator is cancelled first so only one spinner runs at a time.
            cancelAiCarRecognition(aiCarNumRecognition);
            //这里起动画
            aiCarNumRecognition = ObjectAnimator.ofFloat(iv_car_num_recognition_circle, "rotation", 0.0f, 360.0f);
            // One full turn every 500 ms, repeating until cancelled.
            aiCarNumRecognition.setDuration(500);
            aiCarNumRecognition.setRepeatCount(ObjectAnimator.INFINITE);
            aiCarNumRecognition.setInterpolator(new LinearInterpolator());
            aiCarNumRecognition.start();
        } else {
            cancelAiCarRecognition(aiCarNumRecognition);
            rl_car_num_thumbnail.setVisibility(View.GONE);
            fl_car_num_recognition_parent.setVisibility(View.GONE);
            tv_car_num_high_light.setVisibility(View.GONE);
            showCarNumHighLight(false);
        }
    }

}
