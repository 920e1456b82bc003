package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsetsController;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.create.X3AiCreateCarCameraLayoutHelper;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;

import java.io.File;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    private FrameLayout fl_root;
    private EditText et_car_vin;
    private TextView tv_manufacture_date;
    private EditText et_miles;
    private EditText et_car_owner_family_name;
    private TextView tv_insure;
    private EditText et_car_brand;
    private TextView tv_car_pic;
    private TextView tv_car_pic_span;
    ImageView v_pic;
    private LottieAnimationView lv_car;
    private long receiveBaseId;
    private EditText et_car_owner_name;
    private EditText et_car_remark;
    private EditText et_car_num;
    private EditText et_car_owner_phone;
    private ImageView riv_car_num_thumbnail;
    private RelativeLayout rl_car_vin_thumbnail;
    private RelativeLayout rl_car_num_thumbnail;
    private ImageView iv_car_num_recognition_fail_result;
    private FrameLayout fl_car_num_recognition_parent;
    private FrameLayout fl_car_vin_recognition_parent;
    private ImageView iv_car_num_recognition_circle;
    private ImageView iv_car_vin_recognition_circle;
    private TextView tv_car_num_high_light;
    private ImageView iv_car_vin_recognition_fail_result;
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
    ObjectAnimator aiVinRecognition;
    private String carVinRecPath;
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
     * Builds a CarSelectBean from the form and hands it to the presenter. The checks at the top
     * only turn missing fields red or visible; none of them returns, so the bean is still built
     * and sent.
     */
    private void saveCarInfo() {
        if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
            et_car_brand.setVisibility(View.VISIBLE);
            et_car_brand.setTextColor(Color.parseColor("#F64444"));
        }
        // The car picture prompt is reset to its normal style and shown in red only when no
        // picture view (text, image or animation) is showing.
        if (tv_car_pic.getVisibility() == View.GONE && v_pic.getVisibility() == View.GONE && lv_car.getVisibility() == View.GONE) {
            tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
            tv_car_pic_span.setTypeface(null);

            tv_car_pic.setVisibility(View.VISIBLE);
            tv_car_pic.setTextColor(Color.parseColor("#F64444"));
            tv_car_pic.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_please_select_car_pic));
        }
        if (X3StringUtils.isEmpty(carModelTime)) {
            tv_manufacture_date.setVisibility(View.VISIBLE);
        }


        // Spaces anywhere in the VIN are dropped and letters upper-cased, so " ab 12 cd " is sent
        // as "AB12CD".
        String carVin = X3StringUtils.removeAllWhitespace(et_car_vin.getText().toString().trim()).toUpperCase();//防止输入空格

        selectBean = new CarSelectBean();
        // Edit mode replaces this id with receiveBaseId just before the update call.
        selectBean.setId(1);
        selectBean.setCarPicTempletId(carPicTempletId);
        selectBean.setCarBrand(carBrandName);
        selectBean.setCarBrandName(carBrandName);
        selectBean.setCarStyleName(carStyleName);
        selectBean.setCarVin(carVin);
        selectBean.setCarProductionDate(carModelTime);
        String currentMilesString = et_miles.getText().toString().trim();
        currentMilesString = X3StringUtils.keepOnlyDigits2(currentMilesString);
        perMiles = handleCalPerMiles();
        selectBean.setEstimateCurrentMiles(currentMilesString);
        selectBean.setPerMiles(perMiles);
        selectBean.setLastName("" + et_car_owner_family_name.getText().toString());
        selectBean.setFirstName("" + et_car_owner_name.getText().toString());
        selectBean.setWaitingForCarPicTemplet(waitingForCarPicTemplet);
        selectBean.setGender(mCurrentGender);
        selectBean.setSalutation(mSalutation);
        selectBean.setSpecialNote(et_car_remark.getText().toString().trim());
        selectBean.setCarOwnerName(et_car_owner_name.getText().toString());
        // A null customSet is sent as false, never as null.
        selectBean.setCustomSet(null == customSet ? false : customSet);
        // An id of 0 means nothing was chosen, so the bean field is left at its default rather
        // than set to 0.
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
        // With no form config, none of the optional order fields below are read, even if their
        // views hold text.
        if (mCreateCarFormItemConfigBean != null) {
            // Each optional text view shows this prompt until a choice is made. Text equal to the
            // prompt, or empty, counts as not chosen and leaves the entity field unset.
            String string = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select);
            if (mCreateCarFormItemConfigBean.isBillingTypeShow()) {
                String billingType = tv_billingType.getText().toString().trim();
                if (!X3StringUtils.isEmpty(billingType) && !string.equals(billingType)) {
                    receiveBaseMoreEntity.billingType = billingType;
                }
            }

            if (mCreateCarFormItemConfigBean.isRepairTypeShow()) {
                String repairType = tv_repairType.getText().toString().trim();
                if (!X3StringUtils.isEmpty(repairType) && !string.equals(repairType)) {
                    receiveBaseMoreEntity.repairType = repairType;
                }
            }
            if (mCreateCarFormItemConfigBean.isTicketTypeShow()) {
                String ticketType = tv_ticketType.getText().toString().trim();
                if (!X3StringUtils.isEmpty(ticketType) && !string.equals(ticketType)) {
                    receiveBaseMoreEntity.ticketType = ticketType;
                }
            }
            if (mCreateCarFormItemConfigBean.isInsuranceCompanyShow()) {
                String insuranceCompany = tv_insure.getText().toString().trim();
                if (!X3StringUtils.isEmpty(insuranceCompany) && !string.equals(insuranceCompany)) {
                    receiveBaseMoreEntity.insuranceCompany = insuranceCompany;
                }
            }
            if (mCreateCarFormItemConfigBean.isInsurancePaymentShow()) {
                String insurancePayment = tv_insurance_payment.getText().toString().trim();
                if (!X3StringUtils.isEmpty(insurancePayment) && !string.equals(insurancePayment)) {
                    receiveBaseMoreEntity.insurancePayment = insurancePayment;
                }
            }
            if (mCreateCarFormItemConfigBean.isWashCarShow()) {
                String washCar = tv_dx_wash_car.getText().toString().trim();
                if (!X3StringUtils.isEmpty(washCar) && !string.equals(washCar)) {
                    receiveBaseMoreEntity.washCar = washCar;
                }
            }
            if (mCreateCarFormItemConfigBean.isWaitingCarShow()) {
                String washCar = tv_waiting_car.getText().toString().trim();
                if (!X3StringUtils.isEmpty(washCar) && !string.equals(washCar)) {
                    receiveBaseMoreEntity.waitingCar = washCar;
                }
            }
            // The order number is typed, not picked, so only emptiness is checked here.
            if (mCreateCarFormItemConfigBean.isOrderNumberShow()) {
                String orderNumber = et_order_number.getText().toString().trim();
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
        // Only a true flag is copied; false leaves whatever the bean holds by default.
        if (isServiceMaintenance) {
            selectBean.serviceMaintenance = isServiceMaintenance;
        }
        if (isServiceRepair) {
            selectBean.serviceRepair = isServiceRepair;
        }
        if (hybOilMiles != null) {
            selectBean.oilMiles = hybOilMiles;
        }
        // With no presenter attached the bean is built but nothing is sent.
        if (mPresenter != null) {
            if (isEditeCarInfo) {
                selectBean.setId(receiveBaseId);
                mPresenter.updateReceiveCar(selectBean);
            } else {
                mPresenter.saveReceiveBase(selectBean);
            }
        }
    }

    /**
     * The callback switches on the result code carried by the camera result, not on requestCode.
     * Only the first returned path is used.
     */
    private void startCarNumCamera(int requestCode) {
        carCameraLayoutHelper.startCamera(fl_root, requestCode, camera -> {
            if (camera != null) {
                if (X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE == camera.resultCode) {
                    // Unchecked cast: cameraData is expected to hold a list of file paths for
                    // these result codes.
                    List<String> data = (List<String>) camera.cameraData;
                    if (!X3StringUtils.isListEmpty(data)) {
                        String path = data.get(0);
                        showCarNumRecognitionIng(path);
                        // The show step resets carNumRecPath and sets it only when cropping
                        // succeeded. When it is empty, the uncropped photo is recognised instead.
                        if (X3StringUtils.isEmpty(carNumRecPath)) {
                            handleCarNumRec(path);
                        } else {
                            handleCarNumRec(carNumRecPath);
                        }
                    }
                } else if (X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE == camera.resultCode) {
                    List<String> data = (List<String>) camera.cameraData;
                    if (!X3StringUtils.isListEmpty(data)) {
                        String path = data.get(0);
                        showCarVinRecognitionIng(path, camera.isAiCreateCarVinHor, false);
                        if (X3StringUtils.isEmpty(carVinRecPath)) {
                            recognizeUkVin(path);
                        } else {
                            recognizeUkVin(carVinRecPath);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the navigation bar to black or white while the camera layout is shown, with icon
     * colours to match.
     */
    private void setNavigationBarForCamera(boolean darkMode) {
        if (getWindow() != null) {
            int color = darkMode ? Color.BLACK : Color.WHITE;
            getWindow().setNavigationBarColor(color);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = getWindow().getInsetsController();
                if (controller != null) {
                    if (darkMode) {
                        // The mask limits the change to the light-navigation flag. Clearing it
                        // gives light icons on the black bar.
                        controller.setSystemBarsAppearance(
                                0,  // 移除所有亮色标志
                                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                        );
                    } else {
                        controller.setSystemBarsAppearance(
                                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                        );
                    }
                }
            }

            // Turns off the system's contrast scrim so the bar shows the exact colour set above.
            if (Build.VERSION.SDK_INT >= 35) {
                getWindow().setNavigationBarContrastEnforced(false);
            }
        }
    }

    /**
     * Compresses the photo into the AI_CREATE_CAR storage folder before recognition. Luban passes
     * through files under 500 KB uncompressed. Only a successful result reaches requestPicData.
     */
    private void handleCarNumRec(String path) {
        Luban.with(this)
                .load(path)
                .ignoreBy(500)
                .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR))
                .filter(path1 -> !(TextUtils.isEmpty(path)
                        || (path.toLowerCase().endsWith(".gif"))))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        requestPicData(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    private void showCarNumRecognitionIng(String path) {
        showCarNumRecognitionIng(path, false);
    }

    /**
     * Shows the plate thumbnail and a spinning ring while recognition runs. If the bitmap cannot
     * be loaded or cropped, every view shown here is hidden again and no spinner starts.
     */
    private void showCarNumRecognitionIng(String path, boolean isOriginalPic) {
        iv_car_num_recognition_fail_result.setVisibility(View.GONE);
        rl_car_num_thumbnail.setVisibility(View.VISIBLE);
        tv_car_num_high_light.setVisibility(View.VISIBLE);
        showCarNumHighLight(true);
        fl_car_num_recognition_parent.setVisibility(View.VISIBLE);
        if (!carNumRectBitMap(path, isOriginalPic)) {
            cancelAiCarRecognition(aiCarNumRecognition);
            rl_car_num_thumbnail.setVisibility(View.GONE);
            fl_car_num_recognition_parent.setVisibility(View.GONE);
            tv_car_num_high_light.setVisibility(View.GONE);
            showCarNumHighLight(false);
            return;
        }
        // Any running spinner is cancelled before a new one is made, so two animators never rotate
        // the same ring.
        cancelAiCarRecognition(aiCarNumRecognition);
        aiCarNumRecognition = ObjectAnimator.ofFloat(iv_car_num_recognition_circle, "rotation", 0f, 360.0f);
        aiCarNumRecognition.setDuration(500);
        // One turn every 500 ms at constant speed, repeating until cancelled.
        aiCarNumRecognition.setRepeatCount(ValueAnimator.INFINITE);

        aiCarNumRecognition.setInterpolator(new LinearInterpolator());
        aiCarNumRecognition.start();
    }

    /**
     * Loads the photo, crops the plate band unless isOriginalPic, shows it as the thumbnail and
     * records the file to recognise in carNumRecPath. Returns false when loading or cropping
     * fails.
     */
    private boolean carNumRectBitMap(String path, boolean isOriginalPic) {
        Bitmap bitmap = null;
        // Cleared first so that any failure below leaves it empty and the caller falls back to the
        // uncropped path.
        this.carNumRecPath = "";
        try {
            bitmap = X3Utils.getBitmapFromPath(path);
            if (bitmap == null) {
                return false;
            }
            int bg_Width = bitmap.getWidth();
            int bg_Heigth = bitmap.getHeight();
            if (!isOriginalPic) {
                // Full-width band 180 dp tall, starting 80 dp above the vertical centre. At
                // density 3 on a 1920 px tall photo: 80 dp = 240 px, 180 dp = 540 px, rows 720 to
                // 1260. A photo too short for the band makes createBitmap throw, which the catch
                // turns into false.
                bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight()) / 2 - X3ScreenUtils.dipToPx(80, this), bg_Width, X3ScreenUtils.dipToPx(180, this));
            }
            riv_car_num_thumbnail.setImageBitmap(bitmap);
            if (isOriginalPic) {
                this.carNumRecPath = path;
            } else {
                // The timestamp gives each capture its own file name. The same name is used for
                // the save and for the recorded path.
                long currentTimeMillis = System.currentTimeMillis();
                X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR), "car_num" + currentTimeMillis + ".png", bitmap);
                this.carNumRecPath = X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR) + "car_num" + currentTimeMillis + ".png";
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void cancelAiCarRecognition(ObjectAnimator objectAnimator) {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    /**
     * Entry for a captured VIN photo. It never takes the demonstration-picture branch.
     */
    private void showCarVinRecognitionIng(String path, boolean isAiCreateCarVinHor, boolean isOriginalPic) {
        showCarVinRecognitionIng(path, isAiCreateCarVinHor, false, isOriginalPic);
    }
    /**
     * With isHorDemonstrationPic the picture is only displayed as a thumbnail, with no spinner,
     * and the crop result is ignored. Otherwise this matches the plate flow: highlight, spinner,
     * and everything hidden again if the crop fails.
     */
    private void showCarVinRecognitionIng(String path, boolean isAiCreateCarVinHor, boolean isHorDemonstrationPic, boolean isOriginalPic) {
        rl_car_vin_thumbnail.setVisibility(View.VISIBLE);
        iv_car_vin_recognition_fail_result.setVisibility(View.GONE);
        if (isHorDemonstrationPic) {//配图,要横板模式展示
            carVinRectBitMap(path, isAiCreateCarVinHor, isHorDemonstrationPic, isOriginalPic);
            cancelAiCarRecognition(aiVinRecognition);
            rl_car_vin_thumbnail.setVisibility(View.VISIBLE);
            fl_car_vin_recognition_parent.setVisibility(View.GONE);
        } else {
            showCarVinHighLight(true);
            fl_car_vin_recognition_parent.setVisibility(View.VISIBLE);
            if (!carVinRectBitMap(path, isAiCreateCarVinHor, isHorDemonstrationPic, isOriginalPic)) {
                cancelAiCarRecognition(aiVinRecognition);
                rl_car_vin_thumbnail.setVisibility(View.GONE);
                fl_car_vin_recognition_parent.setVisibility(View.GONE);
                return;
            }
            // The old animator is cancelled before a new one replaces it, the same as for the
            // plate ring.
            cancelAiCarRecognition(aiVinRecognition);
            aiVinRecognition = ObjectAnimator.ofFloat(iv_car_vin_recognition_circle, "rotation", 0f, 360.0f);
            aiVinRecognition.setDuration(500);
            aiVinRecognition.setRepeatCount(ValueAnimator.INFINITE);

            aiVinRecognition.setInterpolator(new LinearInterpolator());
            aiVinRecognition.start();

        }


    }


}
