package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.mvp.view.car.X3CarDetailInfoActivity;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.belvivia.mechanic_base.widget.X3PickUpListDialog2;
import com.belvivia.mechanic_base.widget.X3TipsDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 描述:新建AI工单
 */
public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View,
        View.OnClickListener,
        X3AiCarSexAdapter.IOnClickSex,
        ViewTreeObserver.OnGlobalLayoutListener,
        View.OnFocusChangeListener,
        X3HomeTimeSelectDialog2.IOnClickCar,
        X3HomeChangeMileDialog.IonClickChangeMile
{
    private RelativeLayout rl_shop_service_root;
    private RelativeLayout rl_hyb_oil_mile_root;
    private TextView tv_gw_maintenance;
    private TextView tv_gw_repair;
    private EditText et_hyb_oil_miles;
    private View v_to_shop_divider;
    private SimpleDateFormat format;
    private SimpleDateFormat endFormat;
    private SimpleDateFormat endUkFormat;
    private ImageView riv_car_num_thumbnail;
    private EditText et_car_num;
    private TextView tv_car_num_high_light;
    /**
     * 车辆车牌缩略图路径
     */
    private String carNumRecPath;
    private String carVinRecPath;
    private RelativeLayout rl_car_vin_thumbnail;
    private ImageView riv_car_vin_thumbnail;
    private FrameLayout fl_car_vin_recognition_parent;
    private ImageView iv_car_vin_recognition_circle;
    private ImageView iv_car_vin_recognition_fail_result;
    private TextView tv_car_vin_high_light;
    private EditText et_car_vin;
    private TextView tv_manufacture_date;
    /**
     * 车辆生产日期
     */
    private String carModelTime;
    /**
     * 车辆车牌号
     */
    private String mCarNum;
    /**
     * Holds the single running VIN spinner. It is replaced each time recognition restarts.
     */
    ObjectAnimator aiVinRecognition;
    /**
     * 进站次数
     */
    private int toShopTimes;
    private boolean isManualSelectedTime = false;
    private X3TipsDialog shareDialog;
    private int selectYear;
    private int selectMoth;

    /**
     * 车牌号图片裁剪处理
     *
     * @param path
     * @param isVertical 为true时不裁剪,直接使用原图
     * @return
     */
    private boolean carNumRectBitMap(String path, @SuppressWarnings("SameParameterValue") boolean isVertical) {
        // The path is cleared first, so a failed decode or crop never leaves the previous photo's
        // path behind.
        carNumRecPath = "";
        Bitmap tempBitmap;
        try {
            //根据本地路径获取图片
            tempBitmap = X3Utils.getBitmapFromPath(path);
            if (tempBitmap == null) {
                return false;
            }
            int bitmapWidth = tempBitmap.getWidth();
            int bitmapHeight = tempBitmap.getHeight();
            Bitmap result = null;
            if (!isVertical) {
                try {
                    // The band starts 80dp above the vertical centre and is 180dp tall. At 3x
                    // density that is 240px and 540px, so a 2000px-tall photo gives rows 760 to
                    // 1300. If the band runs past the bitmap's edges, createBitmap throws, and
                    // this path returns false.
                    result = Bitmap.createBitmap(tempBitmap, 0, tempBitmap.getHeight() / 2 - X3ScreenUtils.dipToPx(80, this), bitmapWidth, X3ScreenUtils.dipToPx(180, this));
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                result = tempBitmap;
            }
            //设置bitmap
            riv_car_num_thumbnail.setImageBitmap(result);
            // The uncropped case writes no new file and keeps the caller's path.
            if (isVertical) {
                carNumRecPath = path;
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                // The same timestamp is used for the saved file name and for the recorded path, so
                // the two always point at the same file.
                X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR), "car_num" + currentTimeMillis + ".png", result);
                carNumRecPath = X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR) + "car_num" + currentTimeMillis + ".png";
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 取消循环动画
     *
     * @param objectAnimator 动画对象
     */
    private void cancelAiCarRecognition(ObjectAnimator objectAnimator) {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    /**
     * 展示车辆信息
     *
     * @param path        车辆路径
     * @param isAllHidden 是否全部隐藏
     * @param isYuanShi   是否使用原始图,不截图
     */
    private void showCarVinRecognitionIng(String path, boolean isAllHidden, boolean isYuanShi) {
        showCarVinRecognitionIng(path, isAllHidden, false, isYuanShi);
    }

    /**
     * 展示车辆信息
     *
     * @param path        车辆路径
     * @param isAllHidden 是否全部隐藏
     * @param isVertical  是否是竖版照片
     * @param isYuanShi   是否使用原始图,不截图
     */
    private void showCarVinRecognitionIng(String path, boolean isAllHidden, boolean isVertical, boolean isYuanShi) {
        ((View) rl_car_vin_thumbnail).setVisibility(View.VISIBLE);
        iv_car_vin_recognition_fail_result.setVisibility(View.GONE);
        // For vertical photos the crop result is ignored, and the thumbnail stays visible without
        // a spinner.
        if (isVertical) {
            carVinRectBitMap(path, isAllHidden, isVertical, isYuanShi);
            cancelAiCarRecognition(aiVinRecognition);
            ((View) rl_car_vin_thumbnail).setVisibility(View.VISIBLE);
            ((View) fl_car_vin_recognition_parent).setVisibility(View.GONE);
        } else {
            showCarVinHighLight(true);
            ((View) fl_car_vin_recognition_parent).setVisibility(View.VISIBLE);
            // The spinner starts only after the crop has succeeded. On failure the thumbnail and
            // the recognition overlay are both hidden.
            if (!carVinRectBitMap(path, isAllHidden, isVertical, isYuanShi)) {
                cancelAiCarRecognition(aiVinRecognition);
                ((View) rl_car_vin_thumbnail).setVisibility(View.GONE);
                ((View) fl_car_vin_recognition_parent).setVisibility(View.GONE);
                return;
            }
            // The previous animator is cancelled first, so two endless rotations never run on the
            // same circle view.
            cancelAiCarRecognition(aiVinRecognition);
            aiVinRecognition = ObjectAnimator.ofFloat(iv_car_vin_recognition_circle, "rotation", 0, 360);
            aiVinRecognition.setDuration(500);
            // The rotation repeats forever. It stops only through cancelAiCarRecognition.
            aiVinRecognition.setRepeatCount(ValueAnimator.INFINITE);
            aiVinRecognition.setInterpolator(new LinearInterpolator());
            aiVinRecognition.start();
        }
    }

    /**
     * vin码图片裁剪处理
     *
     * @param path       车辆路径
     * @param isAllHide  是否全部隐藏
     * @param isVertical 是否是竖版照片
     * @param isUseSence 是否需要截图,true不需要截图
     */
    private boolean carVinRectBitMap(String path, boolean isAllHide, boolean isVertical, boolean isUseSence) {
        // The path is cleared first for the same reason as the plate path: failure leaves it
        // empty.
        carVinRecPath = "";
        Bitmap tempBitmap;
        try {
            tempBitmap = X3Utils.getBitmapFromPath(path);
            if (tempBitmap == null) {
                return false;
            }
            int bitmapWidth = tempBitmap.getWidth();
            int bitmapHeight = tempBitmap.getHeight();
            // The whole image is the default. Every branch with isUseSence true keeps it
            // uncropped.
            Bitmap result = tempBitmap;
            if (isVertical) {
                if (isUseSence) {
                    result = tempBitmap;
                } else {
                    if (isAllHide) {
                        try {
                            // The band is inset 20dp from the left and ends at the right edge. It
                            // starts 20dp above centre and is 45dp tall.
                            result = Bitmap.createBitmap(tempBitmap, X3ScreenUtils.dipToPx(20, this), bitmapHeight / 2 - X3ScreenUtils.dipToPx(20, this), bitmapWidth - X3ScreenUtils.dipToPx(20, this), X3ScreenUtils.dipToPx(45, this));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    } else {
                        try {
                            result = Bitmap.createBitmap(tempBitmap, 0, bitmapHeight / 2 - X3ScreenUtils.dipToPx(80, this), bitmapWidth, X3ScreenUtils.dipToPx(50, this));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }
            } else {
                //横版照片
                if (!isUseSence) {
                    if (isAllHide) {
                        try {
                            // This is a 100dp-tall band centred vertically, covering the full
                            // width.
                            result = Bitmap.createBitmap(tempBitmap, 0, bitmapHeight / 2 - X3ScreenUtils.dipToPx(50, this), bitmapWidth, X3ScreenUtils.dipToPx(100, this));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    } else {
                        try {
                            // This is a 100dp-wide vertical strip, centred horizontally and
                            // covering the full height. ensureLandscape then turns it into the
                            // wide thumbnail the VIN view expects.
                            tempBitmap = Bitmap.createBitmap(tempBitmap, bitmapWidth / 2 - X3ScreenUtils.dipToPx(50, this), 0, X3ScreenUtils.dipToPx(100, this), bitmapHeight);
                            //截取的是竖条,需矫正方向
                            result = X3FileUtils.ensureLandscape(tempBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }
            }
            //设置bitmap
            riv_car_vin_thumbnail.setImageBitmap(result);
            // When no cropping was requested, the recorded path is the input path itself, and
            // nothing is saved.
            if (isUseSence) {
                carVinRecPath = path;
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR), "car_vin" + currentTimeMillis + ".png", result);
                carVinRecPath = X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR) + "car_vin" + currentTimeMillis + ".png";
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 显示车牌号高亮
     *
     * @param isShow 是否显示
     */
    private void showCarNumHighLight(boolean isShow) {
        ((View) et_car_num).setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        ((View) tv_car_num_high_light).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 显示vin码高亮
     *
     * @param isShow 是否显示
     */
    private void showCarVinHighLight(boolean isShow) {
        ((View) et_car_vin).setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        ((View) tv_car_vin_high_light).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 国内直接使用识别结果,其他地区上传图片识别vin码
     *
     * @param data
     */
    private void handleCarVin(Intent data, boolean isUseSence, String path) {
        if (X3Constent.isChina()) {
            String vinResult = data.getStringExtra("vinResult");
            System.out.println("识别vin码" + vinResult);
            setVin(vinResult, path);
            // The "isVertical" extra is passed in the isAllHidden position, and isVertical is
            // fixed at true. The thumbnail therefore takes the branch without the rotating
            // spinner.
            showCarVinRecognitionIng(data.getStringExtra("carVinRecPath"), data.getBooleanExtra("isVertical", false), true, isUseSence);
        } else {
            // Outside China the image is compressed and uploaded, and the presenter returns the
            // VIN.
            recognizeUkVin(data.getStringExtra("path"));
        }
    }

    //处理车牌号
    private void handleCarNum(Intent data) {
        String path = data.getStringExtra("path");
        showLoading("");
        // Files under 250 KB are left uncompressed. The filter checks the outer path, not the
        // lambda argument, so GIFs and empty paths are never compressed.
        Luban.with(this).load(path).ignoreBy(250).setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR)).filter(s -> {
            if (!TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif")) {
                //路径不为空且不是gif时才压缩
                return true;
            }
            return false;
        }).setCompressListener(new OnCompressListener() {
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

    /**
     * 请求vin码
     * @param path
     */
    private void recognizeUkVin(String path) {
        Luban.with(this).load(path).
                ignoreBy(X3CameraConstant.AI_FAULT_DIAGNOSIS_PIC_IGNORE_SIZE).
                setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR)).
                filter(s -> {
                    if (!TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif")) {
                        //路径不为空且不是gif时才压缩
                        return true;
                    }
                    return false;
                }
        ).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // The upload is skipped when the presenter is gone, for example after the view has
                // been detached.
                if (mPresenter != null) {
                    mPresenter.requestVin(file);
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        }).launch();
    }

    private void requestPicData(File file) {
        if (mPresenter != null) {
            mPresenter.requestCarNum(file);
        }
    }


    private void showExitCarInfo(HomeMainCarBean mainCarBean) {
        X3PickUpListDialog2 twoChoiceDialog = new X3PickUpListDialog2(this);
        twoChoiceDialog.show();
        twoChoiceDialog.changeData(mainCarBean, et_car_num.getText().toString().trim());
        twoChoiceDialog.setIonClickCreate(new X3PickUpListDialog2.IonClickCreate() {
            @Override
            public void ionclickcheck(long receiveBaseId) {
                // The code continues only when isFastClick returns true, so repeated taps are
                // dropped.
                if (!X3Utils.isFastClick()) {
                    return;
                }
                startToNotFinishReceive(receiveBaseId);
                // The current screen is closed after the next one is started. With enter animation
                // 0, only the exit animation plays.
                finish();
                overridePendingTransition(0, R.anim.activity_exit);
            }

            @Override
            public void ionClickCreate(int receiveStatus, String plateNum, long receiveBaseId) {
                // The plate comes from the edit box, not from the plateNum the dialog passes in.
                iOnClickBtn(receiveStatus, et_car_num.getText().toString(), receiveBaseId, mainCarBean);
            }

            @Override
            public void iOnClickHeader(long carOwnerUserId) {
                X3AiCreateCarActivity.this.iOnClickHeader(carOwnerUserId);
            }

            @Override
            public void iOnClickCar(long carId) {
                // The receiveBaseId always comes from the bean the dialog was built with.
                X3AiCreateCarActivity.this.iOnClickCar(carId, mainCarBean.getReceiveBaseId());
            }
        });

    }

    /**
     * Shows the success toast, opens the receive order for the new record, and closes this screen.
     */
    private void startToGroundPush(UpadateReceBean upadateReceBean) {
        if (!X3Utils.isFastClick()) {
            return;
        }
        hideLoading();
        X3ToastUtils.showMessage(getString(R.string.x3_create_receive_success));
        X3RouterCenter.startReceiveOrder(upadateReceBean.getReceiveBaseId(), upadateReceBean.getCarId(), upadateReceBean.isDetectionFirstOrNot(), true, false);
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    /**
     * 进站状态回调
     *
     * @param receiveStatus  状态
     * @param carExistNumber 车牌号
     * @param receiveBaseId  receiveBaseId
     * @param mainCarBean    homeMainCarBean
     */

    private void iOnClickBtn(int receiveStatus, String carExistNumber, long receiveBaseId, HomeMainCarBean mainCarBean) {
        // The plate is stored before the switch, so every status keeps it, including unknown ones.
        mCarNum = carExistNumber;
        switch (receiveStatus) {
            // 进站
            case 0:
                // When toShopTimes is -1, the bean keeps its own times value.
                if (toShopTimes != -1) {
                    mainCarBean.times = toShopTimes;
                }
                changeHomeMainData(mainCarBean);
                break;
            //绑定
            case 1:
                if (mPresenter != null) {
                    mPresenter.getReceiveBase(receiveBaseId);
                }
                break;
            //去支付
            case 2:
                // Of the three statuses, only the payment jump is debounced.
                if (!X3Utils.isFastClick()) {
                    return;
                }
                startToNotFinishReceive(receiveBaseId);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the payment details screen for an unfinished order. This screen stays open.
     */
    private void startToNotFinishReceive(long receiveBaseId) {
        Intent intent = new Intent(this, X3ServiceInfoActivity.class);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putExtra("title", "订单支付详情页");
        startActivity(intent);
    }

    /**
     * 到客户详情页
     */
    private void iOnClickHeader(long carOwnerUserId) {
        // A zero id means there is no customer. The toast comes before the debounce check, so it
        // always shows.
        if (carOwnerUserId == 0) {
            X3ToastUtils.showMessage(getString(R.string.x3_no_user_detail));
            return;
        }
        if (!X3Utils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", "客户详情页");
        bundle.putBoolean("isDark", true);
        // The customer id is passed to the web page as a query parameter.
        bundle.putString("path", "crm/customer/customer-detail.html?carOwnerUserId=" + carOwnerUserId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }


    /**
     * 点击车牌到车辆详情页
     *
     * @param carId
     */
    private void iOnClickCar(long carId, long receiveBaseId) {
        // A zero carId gets the same toast and stops, as with a missing customer.
        if (carId == 0) {
            X3ToastUtils.showMessage(getString(R.string.x3_no_user_detail));
            return;
        }
        if (!X3Utils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("carId", carId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        Intent intent = new Intent(this, X3CarDetailInfoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Each call creates a new dialog and replaces the reference held for hideTip.
     */
    private void showTips() {
        shareDialog = new X3TipsDialog(this, getString(R.string.x3_maintain_vin_analysising));
        //手动弹框
        shareDialog.show();
    }

    private void hideTip() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * Fills the service type and oil mileage from a car bean. Null fields leave their views
     * unchanged.
     */
    private void handleHybShopServiceOilMiles(HomeMainCarBean bean) {
        // When both flags are null, only the divider is hidden. The service root keeps its current
        // visibility.
        if (bean.serviceMaintenance == null && bean.serviceRepair == null) {
            v_to_shop_divider.setVisibility(View.GONE);
        } else {
            rl_shop_service_root.setVisibility(View.VISIBLE);
            v_to_shop_divider.setVisibility(View.VISIBLE);
            // performClick reuses the toggle views' own click handling rather than setting their
            // state directly. A null Boolean counts as not selected.
            if (bean.serviceMaintenance != null && bean.serviceMaintenance) {
                tv_gw_maintenance.performClick();
            }
            if (bean.serviceRepair != null && bean.serviceRepair) {
                tv_gw_repair.performClick();
            }
        }
        if (bean.oilMiles != null) {
            rl_hyb_oil_mile_root.setVisibility(View.VISIBLE);
            et_hyb_oil_miles.setText(X3StringUtils.formatDoubleSmart(bean.oilMiles.doubleValue()) + "");
        }

    }

    /**
     * Shows the scanned production date and presets the year and month for the date picker.
     */
    private void handleCarProductionDate(String data) {
        tv_manufacture_date.setVisibility(View.VISIBLE);
        try {
            String scanTime ="";
            // Chinese (China), Japanese and Korean display endFormat. All other languages display
            // endUkFormat.
            if (LanguageUtiles.isZhRCN()||LanguageUtiles.isJapanese()||LanguageUtiles.isKR()){
                scanTime = endFormat.format(format.parse(data));
            }else {
                scanTime = endUkFormat.format(format.parse(data));
            }

            // Year and month are always read from the endFormat text, whatever the display
            // language. endFormat must therefore put the year first and the month second,
            // separated by "-".
            String currScanTime = endFormat.format(format.parse(data));
            //用"-"分割成字符串
            String[] dateStrs = currScanTime.split("-");
            if(!X3StringUtils.isEmpty(dateStrs[0])){
                selectYear=Integer.parseInt(dateStrs[0]);
            }
            if(!X3StringUtils.isEmpty(dateStrs[1])){
                selectMoth=Integer.parseInt(dateStrs[1]);
                // The time counts as manually selected only when a month part was found.
                isManualSelectedTime=true;
            }
            tv_manufacture_date.setText(scanTime);
            tv_manufacture_date.setTextColor(Color.parseColor("#313340"));
            // The raw input string is kept, not the formatted display text. On a parse error
            // nothing from here on is set, but the date view stays visible.
            carModelTime = data;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
