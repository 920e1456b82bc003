/*
 * Lets the user enter, paste or camera-scan a VIN, asks the presenter for matching used-car info,
 * and then either shows a stock-info dialog or opens the entry detail screen. getLayoutId
 * registers the activity with EventBus, and onDestroy unregisters it. initializationViews binds
 * every view field and initView then configures them, so the fields must be bound before initView
 * runs. Plate and VIN sources all funnel into et_car_num, which has a TextWatcher that strips
 * spaces and toggles btn_creat. Keyboard-height callbacks resize the v_bottom spacer, and camera
 * or photo results come back through onActivityResult by request code.
 */
package com.belvivia.mechanic_base.mvp.view.usedcar;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.live.LiveSelectCarBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.CarMemberBean;
import com.belvivia.mechanic_base.bean.main.CarPoolBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.ValidCarBean;
import com.belvivia.mechanic_base.bean.usedcar.CloseCreateUsedCarServiceBean;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarInfoBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarCreateServiceContract;
import com.belvivia.mechanic_base.mvp.presenter.usedcar.X3UsedCarCreateServicePresenter;
import com.belvivia.mechanic_base.mvp.view.car.X3CarDetailInfoActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.SpaceFilter;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3KeyboardUtil;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3CarPoolDailog;
import com.belvivia.mechanic_base.widget.X3PickUpListDialog;
import com.belvivia.mechanic_base.widget.X3SelectCarPopuWindow;
import com.belvivia.mechanic_base.widget.X3TipsDialog;
import com.belvivia.mechanic_base.widget.X3UsedCarStockInfoDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * ARouter path under which other modules can open this screen; this instance is its own click,
 * text, popup, adapter and presenter-view callback.
 */
@Route(path = "/base/X3CreateUsedCarServiceActivity")
public class X3CreateUsedCarServiceActivity extends X3BaseActivity<X3UsedCarCreateServicePresenter> implements View.OnClickListener,
        TextWatcher, X3SelectCarPopuWindow.OnAdapterItemClick, X3LicenseNumberAdapter.ItemOnclick, UsedCarCreateServiceContract.View {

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
    TextView tv_vin_label;
    private PopupWindow keyPop;
    /**
     * Set by setCarInfo: 0 when no receive order id came back, 1 when the VIN is not known but an
     * order id exists, 2 when it is known and an order id exists.
     */
    private int status = 0;
    private long carId;
    private long carOwnid;
    private X3SelectCarPopuWindow carPopuWindow;
    /**
     * Filled by setReceiveId or setCarInfo; read by the tv_check button and passed along by
     * iOnClickCar to the car detail screen.
     */
    private long receiveBaseId;
    private String km;
    private Drawable noPayDrawable;
    private String money_code;
    private X3LicenseNumberAdapter licenseNumberAdapter;
    private String mobile;
    /**
     * Replaced when a plate is picked from the pool dialog or the recent-plate grid, and reset to
     * null at the start of setCarInfo.
     */
    private CarPoolBean selectCarPoolBean;
    private List<LiveSelectCarBean> dataList;
    private X3KeyboardUtil keyboardUtil;
    private X3CarPoolDailog carPoolDailog;
    private String carNum;
    /**
     * Checked for null before every use; the lifecycle methods, request code 307 and the CarCut
     * event act on it only when it is set.
     */
    private X3BottomCreateCarDialog homeCarDialog;
    private String lastname;
    private boolean detectionFirstOrNot;
    private CarSelectBean selectBean;
    private boolean isSdk;
    /**
     * Created lazily by showTips on first use and then reused.
     */
    private X3TipsDialog shareDialog;
    /**
     * Copied from the extras of result 161 before that photo is compressed.
     */
    private boolean isDrivingLicense=false;
    private CarDriLicBean carDriLicBean;//行驶证解析信息;

    private ValidCarBean numBean;

    /**
     * Holds the VIN from the launch intent, later overwritten by the result of request code 177.
     */
    private String vinResult;

    @Override
    protected int getLayoutId() {
        // EventBus rejects a second registration of the same subscriber, so this must run only
        // once per instance; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        return R.layout.activity_used_car_create_service;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected X3UsedCarCreateServicePresenter createPresenter() {
        return new X3UsedCarCreateServicePresenter();
    }

    @Override
    protected void initView() {
        // Prefills the field with a VIN handed over by the caller, when one is present.
        vinResult = getIntent().getStringExtra("vinResult");

        if(!X3StringUtils.isEmpty(vinResult)){
            et_car_num.setText(vinResult);
        }

        // Android 8.0 throws when a translucent activity requests a fixed orientation, and
        // isTransparent returns true, so the portrait lock is skipped on exactly that API level.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        // Defaults to false when the preference has never been written.
        isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        // Recent plates are shown two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rlv_number.setLayoutManager(gridLayoutManager);
        licenseNumberAdapter = new X3LicenseNumberAdapter(this);
        rlv_number.setAdapter(licenseNumberAdapter);
        licenseNumberAdapter.setOnitemClick(this);
        // Phone number used by initData to build the key for the recent-plate record; an empty
        // string when none is stored.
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
        // SpaceFilter blocks spaces as they are typed, and onTextChanged also strips any that
        // arrive through setText or paste.
        et_car_num.setFilters(new InputFilter[]{new SpaceFilter()});
        noPayDrawable = ContextCompat.getDrawable(this, R.mipmap.x3_car_num_not_paid);
        // A drawable needs explicit bounds before it can be drawn as a compound drawable; here
        // they are its intrinsic minimum size.
        noPayDrawable.setBounds(0,0, noPayDrawable.getMinimumWidth(), noPayDrawable.getMinimumHeight());
        // Delays focusing the field by 200 ms so the window exists first; onDestroy removes this
        // callback so it cannot fire after teardown.
        mHandler.postDelayed(runnable, 200);
        keyBoardParams();
        labelColor(tv_vin_label);
        tv_cancel.setText(getString(R.string.x3_cancel_info));
    }

    Handler keyBoardHandler = new Handler();

    /**
     * Picks a keyboard detector by API level: from Android 11 it uses SoftKeyBoardListener,
     * otherwise a SoftKeyboardStateHelper on the decor view. Both paths size the v_bottom spacer
     * to the keyboard while it is shown, and reset it to 8 dp after
     * X3Constent.getKeyBoardDelayed() once it closes.
     */
    private void keyBoardParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(this);
            softKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    adjustBottomViewParams(height);
                }

                @Override
                public void keyBoardHide(int height) {
                    keyBoardHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustBottomViewParams(X3ScreenUtils.dip2px(8, X3CreateUsedCarServiceActivity.this));
                        }
                    }, X3Constent.getKeyBoardDelayed());
                }
            });
            softKeyBoardListener.android11(this);
        } else {
            SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
            softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    // The older detector reports a height that includes the status bar, so that is
                    // subtracted and 5 dp added; for example 800 px keyboard minus 72 px status
                    // bar plus 15 px at density 3 gives 743 px.
                    adjustBottomViewParams(keyboardHeightInPx - X3StatusBarUtil.getStatusBarHeight(X3CreateUsedCarServiceActivity.this) + X3ScreenUtils.dip2px(5, X3CreateUsedCarServiceActivity.this));
                }

                @Override
                public void onSoftKeyboardClosed() {
                    keyBoardHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adjustBottomViewParams(X3ScreenUtils.dip2px(8, X3CreateUsedCarServiceActivity.this));
                        }
                    }, X3Constent.getKeyBoardDelayed());
                }
            });
        }

    }

    /**
     * The cast requires v_bottom to sit inside a LinearLayout; any exception, including a failed
     * cast, is printed and the size is left unchanged. The width is fixed at 1 px, so the view
     * only takes up height.
     */
    private void adjustBottomViewParams(int pxH) {
        if (v_bottom != null) {
            try {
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
     * Colors the label's own text using the default color.
     */
    private void labelColor(TextView tv) {
        labelColor(tv, 0);
    }

    /**
     * Uses the view's text rather than its hint.
     */
    private void labelColor(TextView tv, int colorId) {
        labelColor(tv, colorId, false);
    }

    //固定最后一位为红色
    private void labelColor(TextView tv, int colorId, boolean isHint) {
        // A colorId of 0 means no color was chosen, so a fixed hex color is used instead; any
        // other value is taken as a color int, not a resource id.
        if (colorId == 0) {
            colorId = Color.parseColor("#707380");
        }
        // The label must be at least one character long, because both spans are placed using
        // length - 1.
        String label = isHint ? tv.getHint().toString().trim() : tv.getText().toString().trim();
        SpannableString contentSpan = new SpannableString(label);
        // For a label "VIN*" of length 4, characters 0 to 3 get the chosen color and the span from
        // 3 to 4 makes the final character red.
        contentSpan.setSpan(new ForegroundColorSpan(colorId), 0, label.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), label.length() - 1, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(contentSpan);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // A resource id of 0 means the system dimen was not found, and the method then returns 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Looks up the recent-plate record under the phone number plus a fixed suffix; with no record
     * or an empty list, only tv_recent is hidden, and otherwise the whole recent section is shown
     * and filled.
     */
    public void initData() {
        CarMemberBean carMemberBean = DaoSessionUtils.getInstance().searchCarMemberBean(mobile + "车牌号");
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
     * Gives the field focus. In China mode it simulates a click on the field; otherwise it opens
     * the system keyboard through X3Utils.showInput.
     */
    public void showWorkInput() {
        et_car_num.setFocusable(true);
        et_car_num.setFocusableInTouchMode(true);
        et_car_num.requestFocus();
        if (X3Constent.isChina()) {
            et_car_num.performClick();
        } else {
            X3Utils.showInput(et_car_num, this);
        }
    }

    /**
     * setText("") also triggers afterTextChanged, which applies the same empty-state reset to the
     * button and clear icon.
     */
    private void clearData() {
        et_car_num.setText("");
        rl_content.setVisibility(View.GONE);
        btn_creat.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_point_bg));
        btn_creat.setEnabled(false);
        tv_clear.setVisibility(View.GONE);
    }

    private void requestCameraList() {
        Log.e("SSSS", "请求摄像头捕获");
    }

    /**
     * Binds every view field that initView and the click handler use. setOnClickListener replaces
     * any earlier listener, so setting it again in initView is harmless; tv_search gets its
     * listener only here.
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
        tv_vin_label = getFindView(R.id.tv_vin_label);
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
        int id = view.getId();//查看支付单
        // Continues only when X3Utils.isFastClick() returns true, then opens the order detail for
        // the stored receive id and closes this screen.
        if (id == R.id.tv_check) {
            if (!X3Utils.isFastClick()) {
                return;
            }
            startToNotFinishReceive(receiveBaseId);
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        } else if (id == R.id.iv_take) {
            // Clears the field first so that the scanned VIN returned under request code 177
            // replaces any old input.
            clearData();
            iOnClikCamera();
        } else if (id == R.id.btn_creat) {
            if (!X3Utils.isFastClick()) {
                return;
            }

            if (mPresenter != null) {

                // The loading view is hidden again by getUsedCarInfoSuc or getUsedCarInfoFail,
                // whichever the presenter calls back; the raw field text, spaces already stripped,
                // is sent as the query.
                showLoading("");
                mPresenter.getUsedCarInfo(et_car_num.getText().toString());
            }
        } else if (id == R.id.tv_cancel) {
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        } else if (id == R.id.rl_header) {
            iOnClickHeader(carOwnid);
        } else if (id == R.id.rl_car) {
            iOnClickCar(carId);
        } else if (id == R.id.tv_clear) {
            clearData();
        } else if (id == R.id.iv_check) {
            // Does nothing until carPopuWindow is assigned; v_bg is the dim layer shown behind the
            // popup.
            if (carPopuWindow != null) {
                carPopuWindow.showPopu(iv_check);
                v_bg.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.et_car_num) {

        } else if (id == R.id.tv_search) {
            // A fresh pool dialog is built on each tap. Picking an entry fills the field and
            // clicks btn_creat programmatically, so the lookup takes the same path as a manual
            // submit.
            carPoolDailog = new X3CarPoolDailog(this);
            carPoolDailog.show();
            carPoolDailog.setOnItemClick(carPoolBean -> {
                carPoolDailog.dismiss();
                selectCarPoolBean = carPoolBean;
                et_car_num.setText(carPoolBean.label);
                et_car_num.setSelection(carPoolBean.label.length());
                btn_creat.performClick();
            });
            if (mPresenter != null) {
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any space splits the text and the pieces are joined back together, so "AB 12" becomes
        // "AB12". The setText call fires this watcher again, but the new text has no spaces, so
        // the loop ends there. If the text was only spaces, the joined result is empty and the
        // field is left as it is.
        if (charSequence == null) return;

        //工具限制了车牌号不包含空格
        if (charSequence.toString().contains(" ")) {
            String[] strings = charSequence.toString().split(" ");
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < strings.length; i++) {
                stringBuffer.append(strings[i]);
            }
            if (!X3StringUtils.isEmpty(stringBuffer.toString())) {
                et_car_num.setText(stringBuffer.toString());
                et_car_num.setSelection(stringBuffer.length());
            }
        }
    }

    /**
     * Matches any text containing at least one lowercase ASCII letter.
     */
    private Pattern pattern  = Pattern.compile(".*[a-z]+.*");

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable == null) {
            return;
        }

        // Spaces are removed before the check, so text made only of spaces counts as empty and
        // keeps btn_creat disabled.
        String vin = editable.toString().replaceAll(" ","");

        if (X3StringUtils.isEmpty(vin)) {
            rl_content.setVisibility(View.GONE);
            btn_creat.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_point_bg));
            btn_creat.setEnabled(false);
            tv_clear.setVisibility(View.GONE);
        } else {
            tv_clear.setVisibility(View.VISIBLE);
            // Clears any earlier notice as soon as there is input.
            tv_notice.setText("");

            btn_creat.setBackground(ContextCompat.getDrawable(this, R.drawable.x3_alone_dialog_affirm2));
            btn_creat.setEnabled(true);
        }
    }

    /**
     * Popup selection fills the field only; unlike the pool and grid paths, it does not submit.
     */
    @Override
    public void onAdapterClick(String carNum) {
        if (!X3StringUtils.isEmpty(carNum)) {
            et_car_num.setText(carNum);
            et_car_num.setSelection(carNum.length());
        }
    }

    public void setReceiveId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    /**
     * Click from the recent-plate grid: it builds a minimal CarPoolBean carrying only the plate
     * and brand image URL, then submits through btn_creat.
     */
    @Override
    public void onItemClick(String plateNum, String url) {
        selectCarPoolBean = new CarPoolBean();
        selectCarPoolBean.label = plateNum;
        selectCarPoolBean.kwParam = new CarPoolBean.KwParamBean();
        selectCarPoolBean.kwParam.carBrandImgUrl = url;
        et_car_num.setText(plateNum);
        et_car_num.setSelection(plateNum.length());
        btn_creat.performClick();
    }

    /**
     * Also shows the rl_load indicator, which setCarInfo hides again.
     */
    public void setCarNum(String carNum) {
        et_car_num.setText(carNum);
        et_car_num.setSelection(carNum.length());
        rl_load.setVisibility(View.VISIBLE);
    }

    @SuppressLint("StringFormatInvalid")
    public void setCarInfo(ValidCarBean numBean) {
        // Clears the pooled selection and hides the loading indicator before the null check, so
        // both happen even when numBean is null.
        selectCarPoolBean = null;
        rl_load.setVisibility(View.GONE);
        if (numBean == null) return;
        carId = carId;
        boolean exist = numBean.isExist();
        // Unknown VIN: with order id 57 and isFastClick() true it opens that order and returns
        // while this screen stays open; with id 0, or when isFastClick() is false, it falls
        // through to iOnClickBtn with status 0 or 1.
        if (!exist) {
            receiveBaseId = numBean.getReceiveBaseId();
            status = receiveBaseId == 0 ? 0 : 1;
            if (receiveBaseId != 0 && X3Utils.isFastClick()) {
                startToNotFinishReceive(receiveBaseId);
                return;
            }
            iOnClickBtn(status, et_car_num.getText().toString(), receiveBaseId);
        } else {
            receiveBaseId = numBean.getReceiveBaseId();
            // Known VIN with an order id: it routes to the receive-order screen and finishes. With
            // id 0, or when isFastClick() is false, it shows the pick-up list dialog for this VIN
            // instead.
            status = receiveBaseId != 0 ? 2 : 0;
            Log.e("info_", "receiveBaseId = " + receiveBaseId);
            if (receiveBaseId != 0 && X3Utils.isFastClick()) {
                X3RouterCenter.startReceiveOrder(receiveBaseId, 0, false, false);
                finish();
                overridePendingTransition(0, R.anim.activity_exit);
                return;
            }
            X3PickUpListDialog pickUpListDialog = new X3PickUpListDialog(this);
            pickUpListDialog.show();
            pickUpListDialog.changeData(numBean, et_car_num.getText().toString().trim());
            pickUpListDialog.setIonClickCreate(new X3PickUpListDialog.IonClickCreate() {
                @Override
                public void ionclickcheck(long receiveBaseId) {
                    if (!X3Utils.isFastClick()) {
                        return;
                    }
                    startToNotFinishReceive(receiveBaseId);
                    finish();
                    overridePendingTransition(0, R.anim.activity_exit);
                }

                @Override
                public void ionClickCreate(int status, String carNum, long receiveBaseId) {
                    // The dialog's carNum argument is not used; the current field text is passed
                    // instead.
                    iOnClickBtn(status, et_car_num.getText().toString(), receiveBaseId);
                }

                @Override
                public void iOnClickHeader(long carOwnId) {
                    X3CreateUsedCarServiceActivity.this.iOnClickHeader(carOwnId);
                }

                @Override
                public void iOnClickCar(long carId) {
                    X3CreateUsedCarServiceActivity.this.iOnClickCar(carId);
                }
            });
        }
    }

    /**
     * Does not finish this activity; callers that should close this screen call finish themselves.
     */
    private void startToNotFinishReceive(long receiveBaseId) {
        Intent intent = new Intent(this, X3ServiceInfoActivity.class);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putExtra("title", "订单支付详情页");
        startActivity(intent);
    }

    private Handler mHandler = new Handler();
    /**
     * Posted once from initView and removed in onDestroy.
     */
    private Runnable runnable = () -> showWorkInput();

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Dismissing the popup and dialog before the window is destroyed avoids leaked-window
        // errors.
        if (keyPop != null && keyPop.isShowing()) {
            keyPop.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }

        if (homeCarDialog != null) {
            homeCarDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name field is reset both on resume and on pause.
        if (homeCarDialog != null)
            homeCarDialog.resetEtCarName();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (homeCarDialog != null)
            homeCarDialog.resetEtCarName();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page tracking starts here and ends in onStop with the same page name.
        MobclickAgent.onPageStart("接车单车牌号弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("接车单车牌号弹窗");
    }

    private void iOnClikCamera() {
        // Asks for media-read and camera permissions in one request; the scanner opens only when
        // every permission is granted.
        XXPermissions.with(this).permission(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
        ).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    if (!X3Utils.isFastClick()) {
                        return;
                    }
                    // Builds a unique file path from the storage directory, the used-car subfolder
                    // and the current millis plus ".jpg". The scanner is started with request code
                    // 177, and its VIN comes back in onActivityResult.
                    String path = X3FileUtils.getStoragePath(X3CreateUsedCarServiceActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + X3FileUtils.USED_CAR_PATH + System.currentTimeMillis() + ".jpg";
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path);
                    bundle.putString("title", getString(R.string.x3_recognize_vin));
                    X3RouterCenter.startNavigateWithResult(X3CreateUsedCarServiceActivity.this, "/homevin/X3HomeVinActivity", bundle, 177);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // On denial, XXPermissions opens the system permission settings for the denied
                // permissions.
                XXPermissions.startPermissionActivity(X3CreateUsedCarServiceActivity.this, permissions);
            }
        });
    }


    private void iOnClickHeader(long carOwnId) {
        // An owner id of 0 means there is no customer record, so a toast is shown instead of
        // navigating.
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
        // The owner id goes into the web page's carOwnerUserId query parameter.
        bundle.putString("path", "crm/customer/customer-detail.html?carOwnerUserId=" + carOwnId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }

    private void iOnClickCar(long carId) {
        // A car id of 0 shows the same no-detail toast.
        if (carId == 0) {
            X3ToastUtils.showMessage(getString(R.string.x3_no_user_detail));
            return;
        }
        if (!X3Utils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("carId", carId);
        // The current receive id is passed along with the car id.
        bundle.putLong("receiveBaseId", receiveBaseId);
        Intent mIntent = new Intent(this, X3CarDetailInfoActivity.class);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    private void iOnClickBtn(int status, String carNum, long receiveId) {
        // Only status 2 navigates, and only when isFastClick() returns true; statuses 0 and 1 just
        // record the plate.
        this.carNum = carNum;
        switch (status) {
            case 0:
                if (mPresenter != null) {
                }
                break;
            case 2:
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
     * Parses a yyyy-MM-dd string in the default time zone and returns epoch millis as text;
     * unparseable input such as "abc" gives an empty string.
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no intent data are ignored for every request code.
        if (data == null) return;
        switch (requestCode) {
            case 177:
                // VIN returned by the scanner started in iOnClikCamera; the TextWatcher is
                // attached, so setting it enables btn_creat.
                vinResult = data.getStringExtra("vinResult");
                if(!X3StringUtils.isEmpty(vinResult)){
                    et_car_num.setText(vinResult);
                }
                break;

            case 307:
                // Handled only while homeCarDialog exists. In China mode the VIN string is handed
                // over directly; otherwise the returned photo is compressed first.
                if (homeCarDialog == null) return;
                if (X3Constent.isChina()) {
                    String vinResult = data.getStringExtra("vinResult");
                    System.out.println("识别vin码" + vinResult);
                    homeCarDialog.setVin(vinResult);
                } else {
                    String path = data.getStringExtra("path");
                    // Luban leaves files under 100 KB uncompressed, writes output to the photo
                    // storage folder, and skips GIFs and empty paths; on success the analysing tip
                    // is shown.
                    Luban.with(this)
                            .load(path)
                            .ignoreBy(100)
                            .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                            .filter(path1 -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    if (mPresenter != null) {
                                        showTips();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            }).launch();
                }
                break;
            case 161:
                String filePath = data.getStringExtra("path");
                // The driving-license flag is stored before compression, so it is already set when
                // the compressed file is passed to requestPicData. The loading view shown here is
                // hidden by the error callback.
                isDrivingLicense = data.getBooleanExtra("isDrivingLicense",false);
                showLoading("");
                Luban.with(this)
                        .load(filePath)
                        .ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path -> !(TextUtils.isEmpty(filePath) || filePath.toLowerCase().endsWith(".gif")))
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
                                hideLoading();
                            }
                        }).launch();
                break;
            default:
                break;
        }
    }

    private void requestPicData(File file) {

    }

    /**
     * Reuses one dialog instance, so repeated calls show the same window again.
     */
    private void showTips() {
        if (shareDialog == null) {
            shareDialog = new X3TipsDialog(this,getString(R.string.x3_maintain_vin_analysising));
        }
        shareDialog.show();
    }

    private void hideTip() {
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }

    /**
     * EventBus delivers this on the main thread, so finish is called on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseSelfEvent(CloseCreateUsedCarServiceBean bean){
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteFriends deleteFriends) {
        // Only events of type "CarCut" are handled, and only while homeCarDialog exists.
        // String.valueOf turns a null image path into the text "null".
        String type = deleteFriends.getType();
        if ("CarCut".equals(type)) {
            Log.e("SSSS", "首页创建梭路图");
            String img = deleteFriends.getImgPath();
            deleteFriends.getCarId();
            deleteFriends.getCarNum();
            if (homeCarDialog != null) {
                X3ToastUtils.showMessage(getString(R.string.x3_upload_car_cut_notice));
                homeCarDialog.changeLastCarCut(String.valueOf(img));
                if (mPresenter != null) {
                }
            }
        }
    }

    @Override
    public void getUsedCarInfoSuc(UsedCarInfoBean usedCarInfoBean) {
        hideLoading();
        // id is a boxed number, so it is null-checked first; a positive id opens the stock-info
        // dialog, while null or a non-positive id opens the entry screen with the bean and the
        // current field text.
        if(usedCarInfoBean.id!=null && usedCarInfoBean.id>0){
            X3UsedCarStockInfoDialog x3UsedCarStockInfoDialog = new X3UsedCarStockInfoDialog(this,usedCarInfoBean);
            x3UsedCarStockInfoDialog.show();
        }else{
            Intent mIntent = new Intent(this, X3UsedCarEntryInformationDetailActivity.class);
            mIntent.putExtra("usedCarInfoBean",usedCarInfoBean);
            mIntent.putExtra("vinResult",et_car_num.getText().toString());
            // These base-class fields are assigned right before the launch, so they hold these
            // values when startActivity runs.
            enterAnim = R.anim.activity_enter;
            startActivityDefault = false;
            startActivity(mIntent);
        }
    }

    @Override
    public void getUsedCarInfoFail(String msg) {
        // Only the loading view is hidden; the failure message is not shown.
        hideLoading();
    }
}
