package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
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
import java.util.ArrayList;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter>
        implements X3AiCreateCarContract.View,
        View.OnClickListener,
        VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener,
        View.OnFocusChangeListener,
        X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    private EditText et_car_num;
    private ImageView riv_car_vin_thumbnail;
    private EditText et_car_vin;
    private TextView tv_manufacture_date;
    private SimpleDateFormat format, endFormat;
    private SimpleDateFormat endUkFormat;
    private int selectYear, selectMoth;
    private boolean isManualSelectedTime = false;
    //暂时走马灯用
    private TextView tv_car_num_high_light, tv_car_vin_high_light;
    private String carModelTime;
    private RelativeLayout rl_shop_service_root, rl_hyb_oil_mile_root;
    private TextView tv_gw_maintenance, tv_gw_repair;
    private EditText et_hyb_oil_miles;
    private String mCarNum;
    private String carVinRecPath;
    /**
     * Crops the VIN region out of the photo at vinPath and shows it as the thumbnail. Returns
     * false if the bitmap can't be read or the crop fails. Bitmap.createBitmap throws when the
     * rectangle runs past the bitmap's edges, and the catch below turns that into false.
     * carVinRecPath is cleared first, so any failure leaves it empty.
     */
    private boolean carVinRectBitMap(String vinPath, boolean over, boolean islandspape, boolean hascap) {
        carVinRecPath = "";
        try {
            Bitmap map = X3Utils.getBitmapFromPath(vinPath);
            if (map == null) {
                return false;
            }
            Bitmap cropBitMap = null;
            int width = map.getWidth();
            int height = map.getHeight();

            if (islandspape) {
                // With hascap the image is already the VIN area, so it is used uncropped.
                if (hascap) {
                    cropBitMap = map;
                } else {
                    if (over) {
                        // x starts at 20dp and the width is the full width minus 20dp, so the band
                        // ends exactly at the right edge. It is 45dp tall, starting 20dp above the
                        // vertical middle.
                        cropBitMap = Bitmap.createBitmap(map, X3ScreenUtils.dipToPx(20, VivioAiCreateCarActivity.this), height / 2 - X3ScreenUtils.dipToPx(20, VivioAiCreateCarActivity.this), width - X3ScreenUtils.dipToPx(20, VivioAiCreateCarActivity.this), X3ScreenUtils.dipToPx(45, VivioAiCreateCarActivity.this));
                    } else {
                        // A full-width band 50dp tall, starting 80dp above the vertical middle, so
                        // it ends 30dp above the middle.
                        cropBitMap = Bitmap.createBitmap(map, 0, height / 2 - X3ScreenUtils.dipToPx(80, VivioAiCreateCarActivity.this), width, X3ScreenUtils.dipToPx(50, VivioAiCreateCarActivity.this));
                    }
                }
            } else {
                if (hascap) {
                    cropBitMap = map;
                } else {
                    if (over) {
                        // A full-width band 100dp tall, centred vertically (middle minus 50dp).
                        cropBitMap = Bitmap.createBitmap(map, 0, height / 2 - X3ScreenUtils.dipToPx(50, VivioAiCreateCarActivity.this), width, X3ScreenUtils.dipToPx(100, VivioAiCreateCarActivity.this));
                    } else {
                        // A 100dp-wide strip centred horizontally over the full height, then
                        // passed to ensureLandscape.
                        cropBitMap = X3FileUtils.ensureLandscape(Bitmap.createBitmap(map, width / 2 - X3ScreenUtils.dipToPx(50, VivioAiCreateCarActivity.this), 0, X3ScreenUtils.dipToPx(100, VivioAiCreateCarActivity.this), height));
                    }
                }

            }

            riv_car_vin_thumbnail.setImageBitmap(cropBitMap);
            if (hascap) {
                //防止重复存，如果直接就是vin就直接用,不存了！
                carVinRecPath = vinPath;
            } else {
                // The timestamp is taken once so the saved file name and the recorded path match.
                long currendTime = System.currentTimeMillis();
                X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR), "car_vin" + currendTime + ".png", cropBitMap);
                carVinRecPath = X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR) + "car_vin" + currendTime + ".png";
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    String from_type;
    private ArrayList<VoiceUpLoadRetryBean.AudioBean> audioBeanArrayList;//是语音创建返回的录音数据明细

    private int toShopTimes;

    private void showCarNumHighLight(boolean show) {
        // INVISIBLE rather than GONE keeps the space reserved, so swapping the field and the
        // highlight text doesn't shift the layout.
        et_car_num.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        tv_car_num_high_light.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showCarVinHighLight(boolean show) {
        et_car_vin.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        tv_car_vin_high_light.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * In China the camera result already carries the recognised VIN. Elsewhere the raw photo is
     * compressed and sent to the presenter for recognition.
     */
    private void handleCarVin(Intent data, boolean vertical, String path) {
        if (X3Constent.isChina()) {
            String vin = data.getStringExtra("vinResult");
            System.out.println("识别vin码" + vin);
            setVin(vin, path);
            showCarVinRecognitionIng(data.getStringExtra("carVinRecPath"), data.getBooleanExtra("isVertical", false), true, vertical);
        } else {
            String path1 = data.getStringExtra("path");
            recognizeUkVin(path1);
        }

    }

    private void handleCarNum(Intent data) {
        String path = data.getStringExtra("path");
        showLoading("");
        // Luban leaves files of 250 KB or less uncompressed. When the filter returns false (empty
        // path or .gif), the original file is passed on as is.
        Luban.with(this).load(path).ignoreBy(250).setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR))
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String paths) {
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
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
     * UK VIN识别
     */
    private void recognizeUkVin(String path) {
        // Same compression flow as handleCarNum, but with the fault-diagnosis size threshold. The
        // result goes to requestVin instead of requestCarNum.
        Luban.with(this).load(path).ignoreBy(X3CameraConstant.AI_FAULT_DIAGNOSIS_PIC_IGNORE_SIZE).setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR))
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String paths) {
                        if (TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")) {
                            return false;
                        }
                        return true;
                    }
                }).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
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

    private void showExitCarInfo(HomeMainCarBean searchNumBean) {
        final X3PickUpListDialog2 dialog2 = new X3PickUpListDialog2(this);
        dialog2.show();
        dialog2.changeData(searchNumBean, et_car_num.getText().toString().trim());
        dialog2.setIonClickCreate(new X3PickUpListDialog2.IonClickCreate() {
            @Override
            public void ionclickcheck(long receiveOrdId) {
                // Gated by X3Utils.isFastClick so a burst of taps doesn't open the order more than
                // once.
                if (!X3Utils.isFastClick()) {
                    return;
                }
                startToNotFinishReceive(receiveOrdId);
                // This screen closes after handing off to the existing unfinished order.
                finish();
                overridePendingTransition(0, R.anim.activity_exit);
            }

            @Override
            public void ionClickCreate(int type, String msg, long receiveOrdId) {
                iOnClickBtn(type, et_car_num.getText().toString(), receiveOrdId, searchNumBean);
            }

            @Override
            public void iOnClickHeader(long mUserId) {
                VivioAiCreateCarActivity.this.iOnClickHeader(mUserId);
            }

            @Override
            public void iOnClickCar(long mCarId) {
                VivioAiCreateCarActivity.this.iOnClickCar(mCarId, searchNumBean.getReceiveBaseId());
            }
        });
    }

    private void startToGroundPush(UpadateReceBean upadteBean) {
        if (!X3Utils.isFastClick()) {
            return;
        }
        hideLoading();
        //创建工单成功开始检查
        X3ToastUtils.showMessage(getString(R.string.x3_create_receive_success));

        // After the order is created, recorded audio details and from_type are forwarded, and this
        // screen closes.
        X3RouterCenter.startReceiveOrder(upadteBean.getReceiveBaseId(), upadteBean.getCarId(), upadteBean.isDetectionFirstOrNot(), true, false, audioBeanArrayList, from_type);
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    private void iOnClickBtn(int type, String numberplate, long receiveId, HomeMainCarBean searchNumBean) {
        // The plate is stored before branching, so every choice keeps the plate that was typed.
        mCarNum = numberplate;
        switch (type) {
            case 2://继续
                if (X3Utils.isFastClick()) {
                    startToNotFinishReceive(receiveId);
                }
                break;
            case 1://新建
                if (mPresenter != null) {
                    mPresenter.getReceiveBase(receiveId);
                }
                break;
            case 0://把车牌号对应的车传入了
                //有到店次数则传回
                if (toShopTimes != -1) {
                    searchNumBean.times = toShopTimes;
                }
                changeHomeMainData(searchNumBean);
                break;
        }
    }

    private void startToNotFinishReceive(long receiveId) {
        // No car id is passed (0). The order is reopened only by its receive id.
        X3RouterCenter.startReceiveOrder(receiveId, 0, false, false, false, audioBeanArrayList, from_type);
    }

    /**
     * 点击进入客户详情
     */
    private void iOnClickHeader(long mUserId) {
        // An id of 0 means no customer record. Show a toast instead of opening the page.
        if (mUserId == 0){
            X3ToastUtils.showMessage(getString(R.string.x3_no_user_detail));
            return;
        }
        //进详情
        if (!X3Utils.isFastClick()) return;
        Bundle bundle = new Bundle();
        bundle.putString("title", "客户详情页");
        bundle.putBoolean("isDark", true);
        bundle.putString("path", "crm/customer/customer-detail.html?carOwnerUserId=" + mUserId);
        X3RouterCenter.startNavigate(
                "/webview/ground/GroundPushActivity",
                bundle
        );


    }

    /**
     * 点击进入车辆详情
     */
    private void iOnClickCar(long mCarId, long receiveBaseId) {
        // An id of 0 means no car record, and the same "no detail" message is shown.
        if (mCarId == 0){
            X3ToastUtils.showMessage(getString(R.string.x3_no_user_detail));
            return;
        }
        //进详情
        if (!X3Utils.isFastClick()) return;
        Bundle bundle = new Bundle();
        bundle.putLong("carId", mCarId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        Intent intent = new Intent(VivioAiCreateCarActivity.this, X3CarDetailInfoActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    private X3TipsDialog shareDialog;

    private void showTips() {
        shareDialog = new X3TipsDialog(this, this.getString(R.string.x3_maintain_vin_analysising));
        shareDialog.show();
    }

    private void hideTip() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * 润滑店维修维护
     */
    private void handleHybShopServiceOilMiles(HomeMainCarBean data) {
        // The flags are nullable Booleans. The section appears if either is known, and only a true
        // value selects its option by simulating a click.
        if (data.serviceMaintenance != null || data.serviceRepair != null) {
            rl_shop_service_root.setVisibility(View.VISIBLE);
            if (data.serviceMaintenance != null && data.serviceMaintenance) {
                tv_gw_maintenance.performClick();
            }
            if (data.serviceRepair != null && data.serviceRepair) {
                tv_gw_repair.performClick();
            }
        }

        // The mileage row appears only when a value is present.
        if (data.oilMiles != null) {
            rl_hyb_oil_mile_root.setVisibility(View.VISIBLE);
            et_hyb_oil_miles.setText(X3StringUtils.formatDoubleSmart(data.oilMiles) + "");
        }
    }

    /**
     * 处理车辆生产日期
     */
    private void handleCarProductionDate(String date) {
        tv_manufacture_date.setVisibility(View.VISIBLE);
        SimpleDateFormat dateFormat;
        // Zh-CN, Japanese and Korean locales use endFormat for display. All others use
        // endUkFormat.
        if (!LanguageUtiles.isZhRCN() && !LanguageUtiles.isJapanese() && !LanguageUtiles.isKR()) {
            dateFormat = endUkFormat;
        } else {
            dateFormat = endFormat;
        }
        try {
            String modelInfo = dateFormat.format(format.parse(date));
            // Year and month are always taken from endFormat, whatever the display format. This
            // split expects the year first and the month second, joined by "-".
            String[] mod = endFormat.format(format.parse(date)).split("-");
            if (!X3StringUtils.isEmpty(mod[0])) {
                selectYear = Integer.parseInt(mod[0]);
            }
            if (!X3StringUtils.isEmpty(mod[1])) {
                selectMoth = Integer.parseInt(mod[1]);
                // A month being present is what counts as a selected date.
                isManualSelectedTime = true;
            }
            tv_manufacture_date.setText(modelInfo);
            tv_manufacture_date.setTextColor(Color.parseColor("#313340"));
            // The raw input string is kept, not the formatted text. If parsing fails, only the
            // visibility change above takes effect.
            carModelTime = date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
