/*
 * Lets the user enter a licence plate by typing, by picking from the recent or searched plates, or
 * from a photo of the plate or driving licence, then looks the plate up and starts a receive
 * order. Input goes through the TextWatcher callbacks, which fetch suggestions; btn_creat saves
 * the plate to the recent list and calls searchByCarNum. The answer comes back through getCarInfo
 * and setCarInfo, which either open an existing order or, via iOnClickBtn and
 * createReceiveSuccess, show X3BottomCreateCarDialog. That dialog's submit calls updateReceiveCar,
 * and updateReceiveBaseSuccess then uploads an avatar and opens the order page. receiveBaseId,
 * carNum, carDriLicBean and the isEnableNext guard are shared across these presenter callbacks.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3LicenseNumberAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.live.LiveSelectCarBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.CarMemberBean;
import com.belvivia.mechanic_base.bean.main.CarModelSelectBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarPoolBean;
import com.belvivia.mechanic_base.bean.main.CarPoolMainBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.bean.main.ValidCarBean;
import com.belvivia.mechanic_base.bean.usedcar.UseCarCloseCreateCarBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mvp.contract.create.X3CreateServiceContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3CreateServicePresenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3HomeCameraActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3CarDetailInfoActivity;
import com.belvivia.mechanic_base.utils.AppSelfException;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.SpaceFilter;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3KeyboardUtil;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3CarPoolDailog;
import com.belvivia.mechanic_base.widget.X3ModifyHeaderView;
import com.belvivia.mechanic_base.widget.X3PickUpListDialog;
import com.belvivia.mechanic_base.widget.X3SelectCarPopuWindow;
import com.belvivia.mechanic_base.widget.X3TipsDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 回厂接车  先输入车牌名  如果 是进厂状态 直接提示 如果 不是  就创建工单
 */
@Route(path = "/create/service/X3CreateServiceActivity")
public class X3CreateServiceActivity extends X3BaseActivity<X3CreateServicePresenter> implements View.OnClickListener, TextWatcher,
        X3SelectCarPopuWindow.OnAdapterItemClick, X3LicenseNumberAdapter.ItemOnclick, X3CreateServiceContract.View, X3BottomCreateCarDialog.IOnClickCar {

    EditText et_car_num;
    RelativeLayout rl_load;
    TextView tv_notice;
    Button btn_creat;
    TextView tv_cancel;
    ImageView iv_check;
    RelativeLayout rl_header;
    View v_bg;
    TextView tv_clear;
    RelativeLayout rl_content;
    TextView tv_check;
    RelativeLayout rl_car;
    RelativeLayout sl_view;
    ImageView iv_take;
    TextView tv_recent;
    TextView tv_search;
    LinearLayout ll_recent;
    RecyclerView rlv_number;
    View v_bottom;
    View sbl_root;
    TextView tv_car_num;

    /**
     * Holds the code last passed to iOnClickBtn: 0 means create a new order, 1 means reuse the
     * receive id, and 2 means open the order already in progress.
     */
    private int status = 0;
    private long carId;
    private long carOwnid;
    private X3SelectCarPopuWindow carPopuWindow;
    /**
     * A value of 0 means no receive record is known yet. btn_creat resets it to 0 before each
     * lookup so that setCarInfo takes the id from the server response.
     */
    private long receiveBaseId;
    private String km;
    private Drawable noPayDrawable;
    private String money_code;
    private X3LicenseNumberAdapter licenseNumberAdapter;
    private String mobile;
    private ValidCarBean numBean;
    /**
     * While this is non-null, afterTextChanged stops asking for suggestions. It is filled by a
     * recent-list tap or a search-dialog pick, or by saveCarToDao, and setCarInfo clears it when a
     * lookup returns.
     */
    private CarPoolBean selectCarPoolBean;
    /**
     * Holds the latest suggestion results. saveCarToDao searches them for a brand icon that
     * matches the typed plate.
     */
    private List<LiveSelectCarBean> dataList;
    /**
     * Built only when X3Constent.isChina() is true and isUsedCar is false. handleCarNum uses it
     * only under the same condition.
     */
    private PopupWindow keyPop;
    private X3KeyboardUtil keyboardUtil;
    private X3CarPoolDailog carPoolDailog;
    /**
     * Holds the plate last sent to iOnClickBtn or recognized from a photo. showCreateCarDialog and
     * updateReceiveCar both read it.
     */
    private String carNum;
    private X3BottomCreateCarDialog homeCarDialog;
    /**
     * Set in getReceiveBase. updateReceiveBaseSuccess compares it with the returned last name to
     * decide whether to upload a new avatar.
     */
    private String lastname;
    private boolean detectionFirstOrNot;
    private CarSelectBean selectBean;
    private boolean isSdk;
    private X3TipsDialog shareDialog;
    private boolean isDrivingLicense = false;
    /**
     * Set by onGetDriLicNum. Its non-empty fields overwrite the server data in getCarInfo and
     * again in getReceiveBase, and the end of getReceiveBase clears it.
     */
    private CarDriLicBean carDriLicBean;
    /**
     * Read from the intent extra "isUsedCar". In this mode the plate comes from "usedCarNum", is
     * shown read-only in tv_car_num, and is never typed.
     */
    public boolean isUsedCar;
    private String usedCarNum;
    /**
     * Holds the last lookup result. In used-car mode it supplies the VIN and mileage to the create
     * dialog.
     */
    private ValidCarBean usedCarValidCarBean;

    /**
     * Blocks repeat create requests. btn_creat sets it to false, and startToNotFinishReceive,
     * createReceiveSuccess, onErrorOp and setCarInfo's existing-car branch set it back to true.
     */
    private boolean isEnableNext = true;

    private String startY;
    /**
     * Copied from the lookup result's getTimes() (cast to int) into mainCarBean.times before the
     * dialog is filled.
     */
    private int toShopTimes;
    /**
     * The create dialog is only built once this config is non-null. It is cleared in onDestroy.
     */
    private CarCreateConfigBean mCurrentCarCreateConfigBean;

    @Override
    protected int getLayoutId() {
        // Registers for EventBus events here, which is paired with the unregister in onDestroy.
        // The @Subscribe methods below only receive events while registered.
        EventBus.getDefault().register(this);
        return R.layout.activity_create_service;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected X3CreateServicePresenter createPresenter() {
        return new X3CreateServicePresenter();
    }

    @Override
    protected void initView() {
        // Caches the create-form config as soon as it arrives, so createReceiveSuccess can usually
        // show the dialog at once. createReceiveSuccess replaces this listener if the config is
        // still missing.
        CarCreateConfigHelper.getInstance()
                .setOnCreateCarShowConfigListener(carCreateConfigBean -> mCurrentCarCreateConfigBean = carCreateConfigBean);
        CarCreateConfigHelper.getInstance().getIfShowConfig(X3StringUtils.getSysUniqueId());

        isUsedCar = getIntent().getBooleanExtra("isUsedCar", false);
        usedCarNum = getIntent().getStringExtra("usedCarNum");
        if (X3Constent.isJapan()) {
            et_car_num.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // Locks the screen to portrait on every API level except 26 (Build.VERSION_CODES.O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        X3StatusBarUtil.darkMode(this);

        isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        // Uses a two-column grid for both the recent plates and the suggestion results.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rlv_number.setLayoutManager(gridLayoutManager);
        licenseNumberAdapter = new X3LicenseNumberAdapter(this);
        rlv_number.setAdapter(licenseNumberAdapter);
        licenseNumberAdapter.setOnitemClick(this);
        mobile = (String) SpHelper.getData("mobile", "");

        tv_check.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        iv_take.setOnClickListener(this);
        btn_creat.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        rl_car.setOnClickListener(this);
        rl_header.setOnClickListener(this);

        et_car_num.addTextChangedListener(this);
        et_car_num.setOnClickListener(this);
        // SpaceFilter runs on every edit before the watcher callbacks. onTextChanged also strips
        // spaces itself.
        et_car_num.setFilters(new InputFilter[]{new SpaceFilter()});

        noPayDrawable = ContextCompat.getDrawable(this, R.mipmap.x3_car_num_not_paid);
        noPayDrawable.setBounds(0, 0, noPayDrawable.getMinimumWidth(), noPayDrawable.getMinimumHeight());

        //只有CN渠道才有键盘
        if (X3Constent.isChina() && !isUsedCar) {
            initKeyView();
        }

        // Resets the input and disables the button before the recent list is loaded.
        clearData();
        // recent plates (greenDAO): their brand icons are asked for, getStoreIconListSuccess shows them
        CarMemberBean recent = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
        List<String> recentNums = new ArrayList<>();
        if (recent != null && !X3StringUtils.isListEmpty(recent.getList())) {
            for (LiveSelectCarBean car : recent.getList()) {
                recentNums.add(car.num);
            }
            // The plates are sent in the same order as the cached list, because
            // getStoreIconListSuccess matches each returned icon to a cached entry by index.
            mPresenter.getStoreIconList(recentNums);
        }
        // Defers showWorkInput by 200 ms, so the window is attached before the keyboard popup is
        // shown at sl_view.
        mHandler.postDelayed(runnable, 200);

        // In used-car mode the plate is fixed, so the label replaces the input and the button gets
        // its enabled background.
        if (isUsedCar) {
            tv_car_num.setVisibility(View.VISIBLE);
            et_car_num.setVisibility(View.GONE);

            tv_car_num.setText(usedCarNum);
            btn_creat.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_dialog_affirm2));
        }
    }

    Handler keyBoardHandler = new Handler();

    private void keyBoardParams() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                adjustBottomViewParams(keyboardHeightInPx - X3StatusBarUtil.getStatusBarHeight(X3CreateServiceActivity.this)
                        + X3ScreenUtils.dip2px(5, X3CreateServiceActivity.this));
            }

            @Override
            public void onSoftKeyboardClosed() {

                keyBoardHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustBottomViewParams(X3ScreenUtils.dip2px(8, X3CreateServiceActivity.this));
                    }
                }, X3Constent.getKeyBoardDelayed());
            }
        });
    }

    /**
     * v_bottom acts as a spacer whose height lifts the content above the keyboard. Its width is
     * held at 1 px.
     */
    private void adjustBottomViewParams(int pxH) {
        if (v_bottom != null) {
            try {
                // The cast requires v_bottom's parent to be a LinearLayout. Any exception,
                // including a failed cast, is only logged and the spacer keeps its old size.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v_bottom.getLayoutParams();
                layoutParams.height = pxH;
                layoutParams.width = 1;
                v_bottom.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height" and returns its pixel size, or 0 when
     * the resource id is not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Shows the cached recent plates without refreshing their icons. getStoreIconListSuccess calls
     * this when the icon list comes back empty.
     */
    public void initData() {
        //从缓存中取值
        CarMemberBean carMemberBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
        // Only the "recent" label is hidden when there is nothing cached; the other list views
        // keep their current visibility.
        if (carMemberBean == null) {
            tv_recent.setVisibility(View.GONE);
        } else {
            if (X3StringUtils.isListEmpty(carMemberBean.getList())) {
                tv_recent.setVisibility(View.GONE);
            } else {
                ll_recent.setVisibility(View.VISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                tv_recent.setVisibility(View.VISIBLE);
                rlv_number.setVisibility(View.VISIBLE);

                licenseNumberAdapter.setData(carMemberBean.getList());
            }
        }
    }

    /**
     * Builds the custom plate keyboard as a non-focusable popup, so et_car_num keeps its focus
     * while keys are pressed. A touch outside the popup dismisses it.
     */
    private void initKeyView() {
        View view = View.inflate(this, R.layout.x3_keyboard_pop, null);
        KeyboardView keyView = view.findViewById(R.id.keyboard_view);
        keyPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyPop.setFocusable(false);
        keyPop.setBackgroundDrawable(null);
        keyPop.setOutsideTouchable(true);

        keyboardUtil = new X3KeyboardUtil(this, keyView, et_car_num);

        keyboardUtil.hideSoftInputMethod();
        // On dismiss the keyboard is hidden, and 250 ms later runnable2 shrinks the spacer back to
        // 8 dp.
        keyPop.setOnDismissListener(() -> {
            if (keyboardUtil != null) {
                keyboardUtil.hideSoftInputMethod();
                keyboardUtil.hideKeyboard();

                mHandler.postDelayed(runnable2, 250);
            }
        });
    }

    private void adjustBottom() {
        adjustBottomViewParams(X3ScreenUtils.dip2px(8, this));
    }

    /**
     * Gives the input focus, then opens either the custom popup keyboard or the system soft input,
     * depending on X3Constent.isChina().
     */
    public void showWorkInput() {
        et_car_num.setFocusable(true);
        et_car_num.setFocusableInTouchMode(true);
        et_car_num.requestFocus();

        if (X3Constent.isChina()) {
            handleCarNum();
        } else {
            X3Utils.showInput(et_car_num, this);
        }
    }

    /**
     * Setting empty text also runs afterTextChanged, which hides the clear button and disables
     * btn_creat. Used-car mode turns the button back on afterwards, because its plate never comes
     * from the input.
     */
    private void clearData() {
        et_car_num.setText("");
        rl_content.setVisibility(View.GONE);
        btn_creat.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_ok_btn_disable_bg));
        btn_creat.setEnabled(false);
        tv_clear.setVisibility(View.GONE);

        requestCameraList();

        if (isUsedCar) {
            btn_creat.setEnabled(true);
        }
    }

    /**
     * Only writes a log line. afterTextChanged also calls it when fewer than two characters are
     * typed.
     */
    private void requestCameraList() {
        Log.e("SSSS", "请求摄像头捕获");
    }

    /**
     * Binds every view field. tv_search gets its click listener only here, while the other
     * listeners are set again in initView, and the second setOnClickListener simply replaces the
     * first.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();

        et_car_num = getFindView(R.id.et_car_num);
        rl_load = getFindView(R.id.rl_load);
        tv_notice = getFindView(R.id.tv_notice);
        btn_creat = getFindView(R.id.btn_creat);
        tv_cancel = getFindView(R.id.tv_cancel);
        iv_check = getFindView(R.id.iv_check);
        rl_header = getFindView(R.id.rl_header);
        v_bg = getFindView(R.id.v_bg);
        tv_clear = getFindView(R.id.tv_clear);
        rl_content = getFindView(R.id.rl_content);
        tv_check = getFindView(R.id.tv_check);
        rl_car = getFindView(R.id.rl_car);
        sl_view = getFindView(R.id.sl_view);
        iv_take = getFindView(R.id.iv_take);
        tv_recent = getFindView(R.id.tv_recent);
        tv_search = getFindView(R.id.tv_search);
        ll_recent = getFindView(R.id.ll_recent);
        rlv_number = getFindView(R.id.rlv_number);
        v_bottom = getFindView(R.id.v_bottom);
        sbl_root = getFindView(R.id.sbl_root);
        tv_car_num = getFindView(R.id.tv_car_num);

        tv_check.setOnClickListener(this);
        iv_take.setOnClickListener(this);
        btn_creat.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        rl_header.setOnClickListener(this);
        rl_car.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        iv_check.setOnClickListener(this);
        et_car_num.setOnClickListener(this);
        tv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_check) {//如果存在进店中的工单  再次转到进店中
            // Continues only when X3Utils.isFastClick() returns true; otherwise the tap is
            // ignored.
            if (!X3Utils.isFastClick()) {
                return;
            }
            // Opens the order page for the receive id found by the last lookup, then closes this
            // screen.
            startToNotFinishReceive(receiveBaseId);
            finish();
            overridePendingTransition(0, R.anim.activity_exit);

        } else if (id == R.id.iv_take) {//拍照获取车牌号
            clearData();

            iOnClikCamera();

        } else if (id == R.id.btn_creat) {
            // Drops taps that come within 1000 ms of the last one, and taps made while a create
            // request is still running.
            if (X3Utils.isFastClickView(btn_creat, 1000)) {
                return;
            }
            if (!isEnableNext) {
                return;
            }
            showLoading("");
            isEnableNext = false;

            try {//本地存储车牌号
                // The plate is added to the recent list before the lookup, so it is recorded even
                // if the lookup later fails. A storage error is reported and the lookup still goes
                // ahead.
                saveCarToDao();
            } catch (Exception e) {
                CrashReport.postCatchedException(new AppSelfException(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "存储车牌号异常了_222"
                        + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage())));
                e.printStackTrace();
            }

            receiveBaseId = 0;
            if (mPresenter != null) {
                if (isUsedCar) {
                    // Used-car mode sends the fixed plate from tv_car_num together with an extra
                    // true argument.
                    mPresenter.searchByCarNum(tv_car_num.getText().toString(), true);
                } else {
                    mPresenter.searchByCarNum(et_car_num.getText().toString());
                }
            }


        } else if (id == R.id.tv_cancel) {//取消按钮
            finish();
            overridePendingTransition(0, R.anim.activity_exit);

        } else if (id == R.id.rl_header) {
            iOnClickHeader(carOwnid);

        } else if (id == R.id.rl_car) {
            iOnClickCar(carId);

        } else if (id == R.id.tv_clear) {
            clearData();//清理输入框

        } else if (id == R.id.iv_check) {//选择车辆
            if (carPopuWindow != null) {
                carPopuWindow.showPopu(iv_check);
                v_bg.setVisibility(View.VISIBLE);
            }

        } else if (id == R.id.et_car_num) {
            // Tapping the input toggles the custom keyboard popup. handleCarNum does nothing when
            // the system keyboard is in use.
            handleCarNum();

        } else if (id == R.id.tv_search) {

            // Opens the store-wide car search dialog at once; listStoreAllCarNum fills it later
            // through listStoreAllCarSuccess or listStoreAllCarFailed.
            carPoolDailog = new X3CarPoolDailog(this);
            carPoolDailog.show();
            carPoolDailog.setOnItemClick(carPoolBean -> {
                carPoolDailog.dismiss();
                // Storing the pick before setText makes afterTextChanged skip the suggestion
                // request. performClick then runs the same create path as a tap on btn_creat.
                selectCarPoolBean = carPoolBean;

                et_car_num.setText(carPoolBean.label);
                et_car_num.setSelection(carPoolBean.label.length());
                btn_creat.performClick();
            });

            if (mPresenter != null) {
                mPresenter.listStoreAllCarNum();
            }

        }
    }

    /**
     * Toggles the popup: shows it when hidden and dismisses it when showing. The keyboard mode
     * passed to changeKeyboard is true as soon as the input holds at least one character, and
     * false while it is empty.
     */
    private void handleCarNum() {
        if (X3Constent.isChina() && !isUsedCar) {
            if (!keyPop.isShowing()) {

                String typedCarNum = et_car_num.getText().toString();
                if (!X3StringUtils.isEmpty(typedCarNum) && typedCarNum.length() >= 1) {
                    keyboardUtil.changeKeyboard(true);
                } else {
                    keyboardUtil.changeKeyboard(false);
                }
                keyPop.showAtLocation(sl_view, Gravity.BOTTOM, 0, 0);

                keyboardUtil.showKeyboard();

                chinaKeyBoard();
            } else {
                keyPop.dismiss();
            }
        }
    }

    /**
     * Sizes the spacer as a share of the screen height. For 720x1280 the second rule gives 0.41,
     * so h = 524. For 1080x1920 it is 0.38, so h = 729. For 1080x2160 it is 0.42, so h = 907. For
     * 1080x2340 no rule matches, so the default 0.35 gives h = 819.
     */
    private void chinaKeyBoard() {
        float per = 0.35f;
        if (X3ScreenUtils.getScreenHeight(this) > 1600 && X3ScreenUtils.getScreenHeight(this) <= 1920) {
            per = 0.38f;
        } else if (X3ScreenUtils.getScreenHeight(this) < 1600 && X3ScreenUtils.getScreenWidth(this) <= 720) {
            per = 0.41f;
        } else if (X3ScreenUtils.getScreenWidth(this) == 1080 && X3ScreenUtils.getScreenHeight(this) >= 2000 && X3ScreenUtils.getScreenHeight(this) <= 2050) {
            per = 0.35f;
        } else if (X3ScreenUtils.getScreenWidth(this) <= 1080 && X3ScreenUtils.getScreenHeight(this) <= 2300) {
            per = 0.42f;
        }

        int h = (int) (X3ScreenUtils.getScreenHeight(this) * per);

        adjustBottomViewParams(h);
    }

    /**
     * 本地缓存最近使用的车牌号
     */
    private void saveCarToDao() {
        try {
            if (numBean == null) {
                numBean = new ValidCarBean();
            }

            // With no pick from a list, a bean is built from the typed text with an empty icon
            // URL. That bean then stays set until setCarInfo clears it.
            if (selectCarPoolBean == null) {
                selectCarPoolBean = new CarPoolBean();
                selectCarPoolBean.label = et_car_num.getText().toString();
                selectCarPoolBean.kwParam = new CarPoolBean.KwParamBean();
                selectCarPoolBean.kwParam.carBrandImgUrl = "";

                if (!X3StringUtils.isListEmpty(dataList)) {
                    for (int i = 0; i < dataList.size(); i++) {
                        // Search results carry <em> highlight tags, which are stripped before the
                        // exact comparison with the typed plate. If several results match, the
                        // last one's icon wins.
                        if (selectCarPoolBean.label.equals(dataList.get(i).num.replaceAll("<em>", "").replaceAll("</em>", ""))) {
                            selectCarPoolBean.kwParam.carBrandImgUrl = dataList.get(i).carBrandImgUrl;
                        }
                    }
                }
            }

            // The recent list is stored under the saved mobile number plus a fixed suffix, so each
            // logged-in number has its own list.
            CarMemberBean carMemberBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
            if (carMemberBean != null) {//如果存在车牌号
                List<LiveSelectCarBean> list = carMemberBean.getList();
                if (X3StringUtils.isListEmpty(list)) {
                    list = new ArrayList<LiveSelectCarBean>();
                }

                boolean isEqual = false;
                for (LiveSelectCarBean liveSelectCarBean : list) {
                    // Duplicates are found by exact string match, so a plate that differs in case
                    // or spacing counts as new.
                    if (liveSelectCarBean.num.equals(selectCarPoolBean.label)) {
                        isEqual = true;
                        break;
                    }
                }

                if (!isEqual) {//如果不存在车牌号   1  超过6个   2   没有超过6个

                    // Keeps at most six plates with the newest first. With [A,B,C,D,E,F] and new
                    // plate G: reverse gives [F,E,D,C,B,A], remove(0) drops F, adding G gives
                    // [E,D,C,B,A,G], and a second reverse gives [G,A,B,C,D,E].
                    if (list.size() >= 6) {//需要判断是否超过6个了   超过6个  去除第一个 在最后添加  维持6个不为空
                        Collections.reverse(list);
                        list.remove(0);
                        LiveSelectCarBean liveSelectCarBean = new LiveSelectCarBean();

                        liveSelectCarBean.carBrandImgUrl = selectCarPoolBean.kwParam.carBrandImgUrl;
                        liveSelectCarBean.num = selectCarPoolBean.label;

                        carMemberBean.setCarName(mobile + "车牌号");
                        list.add(liveSelectCarBean);
                        Collections.reverse(list);
                        carMemberBean.setList(list);

                        DaoSessionUtils.getInstance().updateCarMemberBean(carMemberBean);
                    } else {
                        LiveSelectCarBean liveSelectCarBean = new LiveSelectCarBean();

                        liveSelectCarBean.carBrandImgUrl = selectCarPoolBean.kwParam.carBrandImgUrl;
                        liveSelectCarBean.num = selectCarPoolBean.label;

                        carMemberBean.setCarName(mobile + "车牌号");
                        // The reverse, append, reverse sequence puts the new plate at the front.
                        // For example, [A,B] with new plate C becomes [C,A,B].
                        Collections.reverse(list);
                        list.add(liveSelectCarBean);
                        Collections.reverse(list);
                        carMemberBean.setList(list);

                        DaoSessionUtils.getInstance().insertCarMemberBean(carMemberBean);
                    }
                } else {//车牌好存在   只需要添加图片即可
                    // For a known plate, only an empty icon URL is filled in, and only when
                    // suggestion results exist. An icon already stored is never replaced.
                    if (!X3StringUtils.isListEmpty(dataList)) {
                        for (int i = 0; i < list.size(); i++) {
                            if (selectCarPoolBean.label.equals(list.get(i).num) && X3StringUtils.isEmpty(list.get(i).carBrandImgUrl)) {
                                list.get(i).carBrandImgUrl = selectCarPoolBean.kwParam.carBrandImgUrl;
                                carMemberBean.setList(list);

                                carMemberBean.setCarName(mobile + "车牌号");
                                DaoSessionUtils.getInstance().updateCarMemberBean(carMemberBean);
                            }
                        }
                    }
                }

            } else {//如果为空添加到数据库
                // First use for this mobile number: the list is created with this plate as its
                // only entry.
                carMemberBean = new CarMemberBean();
                List<LiveSelectCarBean> list = new ArrayList<>();

                LiveSelectCarBean liveSelectCarBean = new LiveSelectCarBean();
                liveSelectCarBean.carBrandImgUrl = selectCarPoolBean.kwParam.carBrandImgUrl;
                liveSelectCarBean.num = selectCarPoolBean.label;
                list.add(liveSelectCarBean);

                carMemberBean.setList(list);
                carMemberBean.setCarName(mobile + "车牌号");
                DaoSessionUtils.getInstance().insertCarMemberBean(carMemberBean);

            }

        } catch (Exception e) {
            CrashReport.postCatchedException(new AppSelfException(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "存储车牌号异常了_111"
                    + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage())));
            e.printStackTrace();
        }
    }


    /**
     * Left empty; TextWatcher requires the method.
     */
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Removes spaces by splitting on them and joining the parts. For example, "A B" becomes "AB"
     * with the cursor at 2. The setText runs the watcher again, but the second pass finds no
     * space. Text made only of spaces is left unchanged, because the joined result is empty.
     */
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (charSequence == null) {
            return;
        }
        /**
         * 前端去除空字符串  有空格就去掉
         */
        if (charSequence.toString().contains(" ")) {
            String[] parts = charSequence.toString().split(" ");
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < parts.length; j++) {
                sb.append(parts[j]);
            }
            if (!X3StringUtils.isEmpty(sb.toString())) {
                et_car_num.setText(sb.toString());
                et_car_num.setSelection(sb.length());
            }
        }
    }

    /**
     * Matches any text that contains at least one lowercase ASCII letter. afterTextChanged
     * rewrites the text only on a match, and since the uppercased text no longer matches, the
     * rewrite does not loop.
     */
    private Pattern pattern = Pattern.compile(".*[a-z]+.*");

    private boolean isSecondInStore;

    /***
     * 文字改变会回调此方法
     *
     * @param editable editable 为输入之后的结果
     */
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            return;
        }


        try {
            //是表情符号的字符串，删除对应字符串，而不是直接返回null
            int cursorPos = et_car_num.getSelectionStart() - 1;
            if (cursorPos >= 0 && X3StringUtils.isEmojiCharacter(editable.charAt(cursorPos))) {

                Editable edit = et_car_num.getText();
                if (editable.length() - 2 >= 0) {
                    edit.delete(editable.length() - 2, editable.length());
                }
                et_car_num.setText(edit.toString());
                return;

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // This local copy, with spaces removed, shadows the carNum field. Only the field is read
        // later by the create flow.
        String carNum = editable.toString().replaceAll(" ", "");

        // Empty input hides the content area and the clear button and disables btn_creat; with no
        // text there is nothing to search for.
        if (X3StringUtils.isEmpty(carNum)) {//内容为空  隐藏弹框
            rl_content.setVisibility(View.GONE);
            btn_creat.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_point_bg));
            btn_creat.setEnabled(false);
            tv_clear.setVisibility(View.GONE);

            return;
        } else {//内容不为空  显示弹框
            tv_clear.setVisibility(View.VISIBLE);
            tv_notice.setText("");

            btn_creat.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_dialog_affirm2));
            btn_creat.setEnabled(true);
        }

        // Outside the Japan build, lowercase letters are uppercased. setSelection puts the cursor
        // at the end, so typing continues after the rewritten text.
        if (!X3Constent.isJapan()) {//除日本渠道外  小写转为大写
            String newCarNum = carNum.toUpperCase();
            Matcher matcher = pattern.matcher(carNum);
            if (matcher.matches()) {
                et_car_num.setText(newCarNum);
                et_car_num.setSelection(newCarNum.length());
            }
        }

        if (selectCarPoolBean != null) {//如果选择了车牌号则 终止搜索框   不需再次搜索
            return;
        }

        // Suggestions are requested only from two characters on. One typed character triggers
        // nothing but the log call, while two characters send {"keyword": text} to
        // getStoreCarNumReceive.
        if (carNum.length() >= 2) {
            HashMap<String, Object> map = new HashMap<>();
            if (!X3StringUtils.isEmpty(carNum)) {
                map.put("keyword", carNum);
            }
            if (mPresenter != null) {
                mPresenter.getStoreCarNumReceive(map);
            }

        } else {
            requestCameraList();
        }
    }

    /**
     * Fills the input with the tapped plate, which runs the watcher as usual, including the
     * suggestion search when no pick is stored.
     */
    @Override
    public void onAdapterClick(String carNum) {
        if (!X3StringUtils.isEmpty(carNum)) {
            et_car_num.setText(carNum);
            et_car_num.setSelection(carNum.length());
        }
    }

    public void setReceiveId(long receiveId) {
        this.receiveBaseId = receiveId;
    }

    /**
     * A recent-list tap stores the plate and its icon first, so saveCarToDao keeps that icon and
     * the watcher skips the search. performClick then goes through btn_creat's debounce and
     * isEnableNext checks.
     */
    @Override
    public void onItemClick(String carNum, String imgUrl) {
        selectCarPoolBean = new CarPoolBean();
        selectCarPoolBean.label = carNum;
        selectCarPoolBean.kwParam = new CarPoolBean.KwParamBean();
        selectCarPoolBean.kwParam.carBrandImgUrl = imgUrl;

        et_car_num.setText(carNum);
        et_car_num.setSelection(carNum.length());

        //开启创建页面
        btn_creat.performClick();
    }

    /**
     * Fills the input and shows the rl_load overlay, which setCarInfo hides again.
     */
    public void setCarNum(String carNum) {
        et_car_num.setText(carNum);
        et_car_num.setSelection(carNum.length());
        rl_load.setVisibility(View.VISIBLE);
    }

    /**
     * 先判断是否存在车牌号        1  不存在  判断是否有进店中工单 没有新建
     * 2.有进店中的工单直接跳转到工单页面
     */
    @SuppressLint("StringFormatInvalid")
    public void setCarInfo(ValidCarBean numBean) {
        // Each lookup result ends the "picked plate" state, so the next typing fetches suggestions
        // again.
        selectCarPoolBean = null;
        rl_load.setVisibility(View.GONE);

        if (numBean == null) {
            return;
        }

        this.carId = carId;
        // toShopTimes is kept for getReceiveBase, and isSecondInStore is passed to the create
        // dialog.
        this.toShopTimes = (int) numBean.getTimes();//到店次数
        boolean exist = numBean.isExist();
        isSecondInStore = numBean.isExist();
        // For a car that does not exist, a server receive id of 0 gives status 0, and iOnClickBtn
        // then calls saveReceiveBase. A non-zero id opens that order when X3Utils.isFastClick()
        // returns true. Otherwise status 1 reuses the id in createReceiveSuccess.
        if (!exist) {
            if (receiveBaseId == 0) {
                receiveBaseId = numBean.getReceiveBaseId();
            }
            status = receiveBaseId == 0 ? 0 : 1;

            //存在接车中的工单
            if (receiveBaseId != 0 && X3Utils.isFastClick()) {

                startToNotFinishReceive(receiveBaseId);

                return;
            }

            if (isUsedCar) {
                iOnClickBtn(status, tv_car_num.getText().toString(), receiveBaseId);
            } else {
                iOnClickBtn(status, et_car_num.getText().toString(), receiveBaseId);
            }

        } else {
            // For a known car, the guard is released at once, because the next step is a
            // navigation or a dialog rather than a create request.
            isEnableNext = true;

            if (receiveBaseId == 0) {
                receiveBaseId = numBean.getReceiveBaseId();
            }
            // A non-zero receive id gives status 2 and, when isFastClick() allows, opens the order
            // page and closes this screen. Otherwise the pick-up list dialog shows the lookup
            // data.
            status = receiveBaseId == 0 ? 0 : 2;

            //存在进店中的工单  需要直接进入问诊页
            if (receiveBaseId != 0 && X3Utils.isFastClick()) {
                X3RouterCenter.startReceiveOrder(receiveBaseId, 0, false, false);
                finish();
                overridePendingTransition(0, R.anim.activity_exit);
                return;
            }


            X3PickUpListDialog pickUpListDialog = new X3PickUpListDialog(this);
            pickUpListDialog.show();
            pickUpListDialog.changeData(numBean, et_car_num.getText().toString().trim());
            // The dialog's callbacks route back into this activity: opening an existing order
            // closes this screen, and creating goes through iOnClickBtn with the plate from the
            // matching view rather than the carNum argument.
            pickUpListDialog.setIonClickCreate(new X3PickUpListDialog.IonClickCreate() {
                @Override
                public void ionclickcheck(long receiveBaseId) {
                    if (!X3Utils.isFastClick()) {
                        return;
                    }
                    startToNotFinishReceive(receiveBaseId);

                    X3CreateServiceActivity.this.finish();
                    overridePendingTransition(0, R.anim.activity_exit);

                }

                @Override
                public void ionClickCreate(int status, String carNum, long receiveBaseId) {
                    if (isUsedCar) {
                        iOnClickBtn(status, tv_car_num.getText().toString(), receiveBaseId);
                    } else {
                        iOnClickBtn(status, et_car_num.getText().toString(), receiveBaseId);
                    }
                }

                @Override
                public void iOnClickHeader(long carOwnid) {
                    X3CreateServiceActivity.this.iOnClickHeader(carOwnid);
                }

                @Override
                public void iOnClickCar(long carId) {
                    X3CreateServiceActivity.this.iOnClickCar(carId);
                }
            });
        }
    }

    /**
     * 有已经进店中的工单   跳转到工单执行中页面的问诊页面
     */
    private void startToNotFinishReceive(long receiveBaseId) {
        // Releases the create guard, because the user is leaving for an existing order instead of
        // waiting on a create request.
        isEnableNext = true;

        Intent intent = new Intent(this, X3ServiceInfoActivity.class);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putExtra("title", "订单支付详情页");
        startActivity(intent);
    }

    private Handler mHandler = new Handler();
    /**
     * runnable opens the input after start, and runnable2 shrinks the spacer once the keyboard
     * popup has been dismissed.
     */
    private Runnable runnable = () -> showWorkInput();
    private Runnable runnable2 = () -> adjustBottom();

    @Override
    protected void onDestroy() {
        // The unregister matches the register in getLayoutId.
        EventBus.getDefault().unregister(this);
        // A popup still showing is dismissed so its window does not outlive the activity, and the
        // pending start-up runnable is cancelled.
        if (keyPop != null && keyPop.isShowing()) {
            keyPop.dismiss();
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }

        if (homeCarDialog != null) {
            homeCarDialog.dismiss();
        }

        mCurrentCarCreateConfigBean = null;

        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // resetEtCarName runs on the create dialog on both resume and pause.
        if (homeCarDialog != null) {
            homeCarDialog.resetEtCarName();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (homeCarDialog != null) {
            homeCarDialog.resetEtCarName();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page analytics start here and end in onStop under the same page name, so each pair
        // brackets one visible period.
        MobclickAgent.onPageStart("接车单车牌号弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("接车单车牌号弹窗");
    }

    /**
     * The icon list is matched to the cached recent list by position, so dataList.get(i) requires
     * at least as many icons as cached plates. Empty entries keep the old icon. An empty icon list
     * falls back to initData.
     */
    @Override
    public void getStoreIconListSuccess(List<String> dataList) {
        if (X3StringUtils.isListEmpty(dataList)) {
            initData();
            return;
        }

        CarMemberBean carMemberBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
        if (carMemberBean == null) {
            tv_recent.setVisibility(View.GONE);
        } else {
            if (X3StringUtils.isListEmpty(carMemberBean.getList())) {
                tv_recent.setVisibility(View.GONE);
            } else {
                List<LiveSelectCarBean> carList = carMemberBean.getList();
                //从缓存数据里面遍历值  补充字段  然后再取出来显示
                for (int i = 0; i < carList.size(); i++) {
                    if (!X3StringUtils.isEmpty(dataList.get(i))) {
                        carList.get(i).carBrandImgUrl = dataList.get(i);
                    }
                }

                carMemberBean.setCarName(mobile + "车牌号");
                carMemberBean.setList(carList);
                DaoSessionUtils.getInstance().updateCarMemberBean(carMemberBean);

                // The list is read back from storage after the update, so the adapter shows the
                // stored copy.
                CarMemberBean carBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
                ll_recent.setVisibility(View.VISIBLE);
                tv_search.setVisibility(View.VISIBLE);
                tv_recent.setVisibility(View.VISIBLE);
                rlv_number.setVisibility(View.VISIBLE);

                licenseNumberAdapter.setData(carBean.getList());
            }
        }
    }

    /**
     * Suggestions replace the recent list in the same adapter, so the "recent" label is hidden
     * while the search link stays visible.
     */
    @Override
    public void getStoreCarNumReceiveSuccess(List<LiveSelectCarBean> datalist) {
        dataList = datalist;
        if (licenseNumberAdapter == null) {
            return;
        }
        ll_recent.setVisibility(View.VISIBLE);
        licenseNumberAdapter.setData(datalist);
        rlv_number.setVisibility(View.VISIBLE);
        tv_recent.setVisibility(View.GONE);

        tv_search.setVisibility(View.VISIBLE);
    }

    @Override
    public void listStoreAllCarSuccess(CarPoolMainBean carPoolMainBean) {
        // Both a null response and an empty list show a toast and fill the dialog with empty data,
        // so it does not wait on a result that never comes.
        if (carPoolMainBean == null) {
            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));

            List<CarModelSelectBean> selectLists = new ArrayList<>();
            carPoolDailog.changeData(getString(R.string.car_pool), new ArrayList<>(), selectLists);
            return;
        }
        if (X3StringUtils.isListEmpty(carPoolMainBean.list)) {
            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));

            List<CarModelSelectBean> selectLists = new ArrayList<>();
            carPoolDailog.changeData(getString(R.string.car_pool), carPoolMainBean.list, selectLists);
            return;
        } else {
            if (carPoolDailog != null) {
                List<CarModelSelectBean> selectLists = new ArrayList<>();

                carPoolDailog.changeData(getString(R.string.car_pool), carPoolMainBean.list, selectLists);
            }
        }

    }

    /**
     * On failure the search dialog, if open, is emptied.
     */
    @Override
    public void listStoreAllCarFailed() {
        if (carPoolDailog != null) {
            carPoolDailog.changeData(getString(R.string.car_pool), new ArrayList<>(), new ArrayList<>());
        }
    }

    /**
     * Entry point for a lookup result. When the plate came from a driving-licence photo, each
     * non-empty licence field overrides the server value, and empty fields keep the server value.
     * The result is then handled by setCarInfo.
     */
    @Override
    public void getCarInfo(ValidCarBean searchNumBean) {
        hideLoading();

        // Kept for used-car mode, where showCreateCarDialog reads the VIN and mileage from it.
        usedCarValidCarBean = searchNumBean;
        if (carDriLicBean != null) {
            if (!X3StringUtils.isEmpty(carDriLicBean.carVin)) {
                searchNumBean.setVin(carDriLicBean.carVin);
            }
            if (!X3StringUtils.isEmpty(carDriLicBean.carNum)) {
                searchNumBean.setCarNum(carDriLicBean.carNum);
            }
            if (!X3StringUtils.isEmpty(carDriLicBean.registrationDate)) {
                searchNumBean.setRegistrationDate(carDriLicBean.registrationDate);
            }
            if (!X3StringUtils.isEmpty(carDriLicBean.lastName)) {
                searchNumBean.setLastName(carDriLicBean.lastName);
            }
            if (!X3StringUtils.isEmpty(carDriLicBean.firstName)) {
                searchNumBean.setFirstName(carDriLicBean.firstName);
            }
        }

        setCarInfo(searchNumBean);
    }

    /**
     * 拍照
     */
    @SuppressLint("CheckResult")
    private void iOnClikCamera() {
        // Asks for the media-read and camera permissions in one request. Only a full grant opens
        // the camera; on denial the permission settings page is opened.
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO")
                .permission("android.permission.CAMERA")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {//请求成功
                        if (all) {
                            if (!X3Utils.isFastClick()) {
                                return;
                            }
                            // currentTimeMillis in the file name gives each capture its own path.
                            // The camera screen returns it under the "path" extra to
                            // onActivityResult.
                            String path = X3FileUtils.getStoragePath(X3CreateServiceActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg";

                            Intent intent = new Intent(X3CreateServiceActivity.this, X3HomeCameraActivity.class);
                            intent.putExtra("path", path);
                            intent.putExtra("title", getString(R.string.x3_recognize_car_number));
                            intent.putExtra("type", true);
                            intent.putExtra("isFromCarNum", true);
                            startActivityForResult(intent, X3Constent.CODE_CAMERA_REQUEST);

                        }
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {//失败
                        //权限被拒绝
                        XXPermissions.startPermissionActivity(X3CreateServiceActivity.this, permissions);
                    }
                });
    }

    /**
     * An owner id of 0 means the lookup found no owner, so a toast is shown instead. Otherwise the
     * customer web page opens with the id in its query string.
     */
    private void iOnClickHeader(long carOwnId) {
        if (carOwnId == 0) {
            X3ToastUtils.showMessage(getString(R.string.x3_no_user_detail));
            return;
        }

        if (!X3Utils.isFastClick()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("title", "客户详情页");
        bundle.putBoolean("isDark", true);
        bundle.putString("path", "crm/customer/customer-detail.html?carOwnerUserId=" + carOwnId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }


    /**
     * Opens the car detail screen with the car id and the current receive id; a car id of 0 shows
     * the same no-detail toast.
     */
    private void iOnClickCar(long carId) {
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
        Intent mIntent = new Intent(this, X3CarDetailInfoActivity.class);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    /**
     * status  0   创建新的订单
     * status  1   从接车单回来  弹出创建框
     * status  2   有已经进店中的工单  直接跳转到维修单中
     */
    private void iOnClickBtn(int status, String carNum, long receiveId) {
        // The plate is stored before branching, because showCreateCarDialog and iOnClickCarBtnNext
        // read it after the create request returns.
        this.carNum = carNum;
        switch (status) {
            case 0://0   创建新的订单
                if (mPresenter != null) {
                    mPresenter.saveReceiveBase(carNum);
                }
                break;
            case 1://1   已存在新建中的订单
                // Status 1 skips the server create call and treats the known receive id as if it
                // had just been created.
                createReceiveSuccess(receiveId, carNum);
                break;
            case 2:// 有已经进店中的工单  直接跳转到维修单中
                if (!X3Utils.isFastClick()) {
                    return;
                }

                startToNotFinishReceive(receiveId);
                break;
            default:
                break;
        }
    }

    /**
     * 创建工单成   弹出dialog  继续填写信息
     */
    @Override
    public void createReceiveSuccess(long receiveId, String carNum) {
        isEnableNext = true;
        setReceiveId(receiveId);

        if (mCurrentCarCreateConfigBean != null) {
            hideLoading();
            showCreateCarDialog(receiveId);
        } else {
            CarCreateConfigHelper.getInstance().setOnCreateCarShowConfigListener(carCreateConfigBean -> {
                hideLoading();
                mCurrentCarCreateConfigBean = carCreateConfigBean;

                if (carCreateConfigBean != null) {
                    showCreateCarDialog(receiveId);
                }
            });
            CarCreateConfigHelper.getInstance().getIfShowConfig(X3StringUtils.getSysUniqueId());
        }
    }

    /**
     * Each call builds a new dialog. Closing it calls onErrorOp, which hides the loading view and
     * releases the create guard. getReceiveBase is requested last, and its answer fills the
     * dialog.
     */
    private void showCreateCarDialog(long receiveId) {
        homeCarDialog = new X3BottomCreateCarDialog(this, this);
        homeCarDialog.setCreateCarFormItemConfigBean(mCurrentCarCreateConfigBean);
        homeCarDialog.setIsUsedCar(isUsedCar);
        homeCarDialog.setSecondInStore(isSecondInStore);
        homeCarDialog.show();
        homeCarDialog.setReceiveId(receiveId, carNum);
        homeCarDialog.setiOnClick(this);
        homeCarDialog.setOnDismissListener(dialog -> onErrorOp());

        if (isUsedCar && usedCarValidCarBean != null) {
            homeCarDialog.setUsedCarVin(usedCarValidCarBean.getVin());
            homeCarDialog.setUsedCarOdometerMile(usedCarValidCarBean.getCurrentMiles());
        }

        if (mPresenter != null) {
            mPresenter.getReceiveBase(receiveId);
        }
    }

    @Override
    public void getReceiveBase(HomeMainCarBean mainCarBean) {
        lastname = mainCarBean.getLastName();
        startY = mainCarBean.carProductionDateFirst;
        detectionFirstOrNot = mainCarBean.isDetectionFirstOrNot();

        if (carDriLicBean != null) {
            if (!X3StringUtils.isEmpty(carDriLicBean.carVin)) {
                mainCarBean.setCarVin(carDriLicBean.carVin);
            }
            if (!X3StringUtils.isEmpty(carDriLicBean.carNum)) {
                mainCarBean.setCarNum(carDriLicBean.carNum);
            }
            if (!X3StringUtils.isEmpty(carDriLicBean.registrationDate)) {
                mainCarBean.setCarProductionDate(carDriLicBean.registrationDate + " 00:00:00");
            }
            if (!X3StringUtils.isEmpty(carDriLicBean.lastName)) {
                mainCarBean.setLastName(carDriLicBean.lastName);
            }
            if (!X3StringUtils.isEmpty(carDriLicBean.firstName)) {
                mainCarBean.setFirstName(carDriLicBean.firstName);
            }
        }

        if (mainCarBean == null) {
            return;
        }


        if (homeCarDialog != null) {
            // The visit count from the lookup is copied in before the dialog shows the record.
            mainCarBean.times = toShopTimes;
            homeCarDialog.changeHomeMainData(mainCarBean);
        }

        // Clearing the licence data means a later plate lookup is not overwritten by an old photo.
        carDriLicBean = null;

    }

    /**
     * 把日期转换成时间戳
     */
    public String dateToStamp(String s) {
        String res = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(s);
            long ts = date.getTime();
            res = String.valueOf(ts);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return res;
    }

    @Override
    public void updateReceiveBaseSuccess(UpadateReceBean upadateReceBean) {
        // The dialog's button is reset before anything else, so a null result still leaves the
        // dialog usable.
        if (homeCarDialog != null) {
            homeCarDialog.resetButton();
        }
        if (upadateReceBean == null) {
            return;
        }
        this.carId = upadateReceBean.getCarId();

        // Announces that an order was created. This activity's own onEvent ignores the type, since
        // it only handles "CarCut".
        DeleteFriends deleteFriends = new DeleteFriends("Create_Service_Order");
        EventBus.getDefault().post(deleteFriends);

        // If the server already has an owner image and the last name is unchanged, no avatar
        // upload is needed. Otherwise an avatar file is made from the name and uploaded; if no
        // file comes back, the flow moves on straight away.
        if (!X3StringUtils.isEmpty(upadateReceBean.getCarOwnerUserImgUrl()) && upadateReceBean.getLastName().equals(lastname)) {
            uploadHeaderSuccess();
        } else {
            String coweUserImg = X3ModifyHeaderView.setName(upadateReceBean.getLastName(), upadateReceBean.getFirstName(), this);
            if (!X3StringUtils.isEmpty(coweUserImg)) {
                mPresenter.uploadHeaderAws(new File(coweUserImg), upadateReceBean.getCarId());
            } else {
                uploadHeaderSuccess();
            }
        }
    }

    /**
     * Final step of creation: posts a refresh string event, then navigates.
     */
    @Override
    public void uploadHeaderSuccess() {
        //用于刷新
        EventBus.getDefault().post("UPDATE_START_ORDER");

        startToGroundPush();
    }

    /**
     * 跳转到接车单页面
     */
    private void startToGroundPush() {
        // Dismissing the dialog also calls onErrorOp through its dismiss listener, which hides the
        // loading view and releases the create guard.
        if (homeCarDialog != null) {
            homeCarDialog.dismiss();
        }

        if (viewProxy != null) {
            viewProxy.hideLoading();
        }

        X3ToastUtils.showMessage(getString(R.string.x3_create_receive_success));

        // Opens the new order with its receive id, car id and detection flag, and passes isUsedCar
        // on.
        X3RouterCenter.startReceiveOrder(receiveBaseId, carId, detectionFirstOrNot, true, isUsedCar);
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    @Override
    public void updateReceiveBaseFailed() {
        if (homeCarDialog != null) {
            homeCarDialog.resetButton();
        }
    }

    @Override
    public void iOnClikCameraVin() {
        X3RouterCenter.startVin(this);
    }

    /**
     * Submits the dialog's car data against the stored plate. The result arrives in
     * updateReceiveBaseSuccess or updateReceiveBaseFailed.
     */
    @Override
    public void iOnClickCarBtnNext(CarSelectBean selectBean, boolean isModifyCarInfo) {
        this.selectBean = selectBean;

        if (viewProxy != null) {
            viewProxy.showLoading("");
        }

        if (mPresenter != null) {
            mPresenter.updateReceiveCar(selectBean, carNum);
        }
    }

    @Override
    public void iOnClickDismiss(long receiveId) {
        // Deletes the receive record and clears receiveBaseId, so the next lookup starts over. An
        // id of 0 means there is nothing to delete.
        if (mPresenter != null && receiveId != 0) {
            mPresenter.deleteReceiveCar(receiveId);
            receiveBaseId = 0;
        }
    }

    /**
     * Both callbacks are left empty; the dialog's interface requires them.
     */
    @Override
    public void iOnCancelCurrentPage() {

    }

    @Override
    public void onClickRecCarNum() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as on a cancelled capture, ends handling here.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case X3Constent.CODE_CAMERA_REQUEST://车牌识别
                isDrivingLicense = data.getBooleanExtra("isDrivingLicense", false);

                // Luban skips compression for files below the threshold. A 300 KB plate photo is
                // compressed, while a 300 KB licence photo stays as it is under the 500 KB limit.
                // GIFs and empty paths are never compressed.
                int maxSize = 250;// 小于该大小(KB)的文件不压缩
                if (isDrivingLicense) {//行驶证需要大一点的vin值  保证识别度
                    maxSize = 500;
                }

                String filePath = data.getStringExtra("path");

                showLoading("");

                Luban.with(this).load(filePath).ignoreBy(maxSize).setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path -> !TextUtils.isEmpty(filePath) && !filePath.toLowerCase().endsWith(".gif")).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File file) {
                                requestPicData(file);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A compression failure only hides the loading view and releases
                                // the guard; no recognition request is sent.
                                if (mPresenter != null) {
                                    onErrorOp();
                                }
                            }
                        }).launch();

                break;
            case X3Constent.CODE_CAMERA_VIN_REQUEST:

                if (homeCarDialog == null) {
                    return;
                }

                // In the China build the VIN text comes back directly. In other builds the photo
                // is compressed at a 100 KB threshold and sent for recognition, and getVin or
                // getVinFail closes the tips dialog.
                if (X3Constent.isChina()) {
                    String vinResult = data.getStringExtra("vinResult");
                    System.out.println("识别vin码" + vinResult);
                    homeCarDialog.setVin(vinResult);
                } else {
                    String vinPath = data.getStringExtra("path");
                    Luban.with(this)
                            .load(vinPath)
                            .ignoreBy(100)
                            .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                            .filter(path -> !TextUtils.isEmpty(vinPath) && !vinPath.toLowerCase().endsWith(".gif"))
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(File file) {
                                    if (mPresenter != null) {
                                        showTips();
                                        mPresenter.requestVin(file);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            }).launch();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Driving-licence photos go to licence recognition (onGetDriLicNum) and plate photos go to
     * plate recognition (getCarNum).
     */
    private void requestPicData(File file) {
        if (mPresenter != null) {
            if (isDrivingLicense) {
                mPresenter.requestDriLicNum(file);
            } else {
                mPresenter.requestCarNum(file);
            }
        }
    }

    /**
     * The tips dialog is created once and reused for each VIN analysis.
     */
    private void showTips() {
        if (shareDialog == null) {
            shareDialog = new X3TipsDialog(this, getString(R.string.x3_maintain_vin_analysising));
        }
        shareDialog.show();
    }

    private void hideTip() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * A recognized plate fills the input and goes straight to the lookup, without saveCarToDao or
     * the isEnableNext guard. An empty result only shows a toast.
     */
    @Override
    public void getCarNum(String carNum) {
        hideLoading();
        if (X3StringUtils.isEmpty(carNum)) {
            X3ToastUtils.showMessage(getString(R.string.x3_no_recognize_car_number));
            return;
        }

        this.carNum = carNum;

        et_car_num.setText(carNum);
        if (mPresenter != null) {
            mPresenter.searchByCarNum(carNum);
        }
    }

    /**
     * A licence without a plate number is rejected. Otherwise the bean is kept so its fields can
     * override the lookup data and the record data.
     */
    @Override
    public void onGetDriLicNum(CarDriLicBean bean) {
        hideLoading();
        if (bean == null) {
            return;
        }
        if (X3StringUtils.isEmpty(bean.carNum)) {
            X3ToastUtils.showMessage(getString(R.string.x3_car_dri_error_tips));
            return;
        }

        this.carNum = bean.carNum;
        this.carDriLicBean = bean;

        et_car_num.setText(carNum);
        if (mPresenter != null) {
            mPresenter.searchByCarNum(carNum);
        }
    }

    /**
     * The VIN is applied only while a create dialog exists; the loading view and tips dialog are
     * closed either way.
     */
    @Override
    public void getVin(String vin) {
        hideLoading();
        hideTip();
        if (homeCarDialog == null) {
            return;
        }
        homeCarDialog.setVin(vin);
    }

    @Override
    public void getVinFail(String error) {
        hideTip();
    }

    /**
     * A null result shows a toast and is still passed to the dialog, so it can leave its upload
     * state.
     */
    @Override
    public void uploadCarPicSuccess(CarPicAndColorBean colorBean) {
        if (colorBean == null) {
            X3ToastUtils.showMessage(getString(R.string.x3_car_cut_fail));
            if (homeCarDialog != null) {
                homeCarDialog.uploadCarCutSuccess(null);
            }
        } else {
            if (homeCarDialog != null) {
                homeCarDialog.uploadCarCutSuccess(colorBean);
            }
        }
    }

    /**
     * Shared recovery: hides the loading view and releases the create guard. Presenter failures
     * and the dialog's dismiss listener both end here.
     */
    @Override
    public void onErrorOp() {
        hideLoading();
        isEnableNext = true;
    }

    /**
     * Both subscribers run on the main thread and only pass their data on while a create dialog
     * exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarAiIdentifyBean(CarAiIdentifyBean brandStyleBean) {
        if (homeCarDialog != null) {
            homeCarDialog.setAiIdentifyCarBrandStyle(brandStyleBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindOwner(CarSelectBean.BindOwnerInfo info){
        if(homeCarDialog != null){
            homeCarDialog.setBindOwnerInfo(info);
        }
    }

    /**
     * 创建车辆后   可以上传车angle图
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteFriends deleteFriends) {
        String type = deleteFriends.getType();
        if ("CarCut".equals(type)) {
            Log.e("SSSS", "首页创建梭路图");
            String imgPath = deleteFriends.getImgPath();
            long carId = deleteFriends.getCarId();
            String carNum = deleteFriends.getCarNum();
            if (homeCarDialog != null) {
                X3ToastUtils.showMessage(getString(R.string.x3_upload_car_cut_notice));
                homeCarDialog.changeLastCarCut(imgPath + "");

                if (mPresenter != null) {
                    mPresenter.uploadCarPic(carId, imgPath, carNum);
                }
            }
        }
    }
    /**
     * Any UseCarCloseCreateCarBean event closes this screen, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(UseCarCloseCreateCarBean bean){
        finish();
    }
}
