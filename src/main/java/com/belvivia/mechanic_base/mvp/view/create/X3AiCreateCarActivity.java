package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3AiCreateCarFuelTypeAdapter;
import com.belvivia.mechanic_base.adapter.create.X3AiCreateVoiceRecAdapter;
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.app.BrandMechanicBean;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.create.X3AiCreateVoiceRecdResultBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.X3KeyboardUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.utils.create.X3AiCreateCarCameraLayoutHelper;
import com.belvivia.mechanic_base.utils.work.ViewPagerBottomSheetBehavior;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3BottomHomeCarPicAndColorDialog;
import com.belvivia.mechanic_base.widget.X3HomeBrandSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeStyleSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.X3TipsDialog;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.belvivia.mechanic_base.widget.car.X3DaXingSingleChoiceDialog;
import com.google.gson.Gson;
import com.lihang.ShadowLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener
        , X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    ImageView iv_status_circle;
    ImageView iv_dialog_label;
    TextView tv_dialog_label;
    RecyclerView rlv_dialog_list;
    RelativeLayout rl_dialog_list;
    ShadowLayout sl_dialog_list;
    CoordinatorLayout cl_dialog_list;

    TextView tv_ai_voice_rec_label;
    TextView tv_voice_time;


    private TextView tv_ai_create_cancel;
    private TextView tv_ai_voice_create;
    TextView tv_rec_voice_tips;

    TextView tv_release_confirm_swipe_cancel;
    LinearLayout ll_press_rec_voice;
    AudioVoiceWaveView awv_voice_wave;

    LinearLayout ll_rec_voice_create;
    LinearLayout ll_bottom_create_op;
    LinearLayout ll_bottom_normal_create;

    TextView tv_normal_cancel;
    TextView tv_normal_create;
    LinearLayout ll_dialog_op;
    ConstraintLayout ll_rec_wave;
    LinearLayout ll_voice_rec_result;
    TextView tv_voice_rec_result;


    FrameLayout rl_status_parent;


    private FrameLayout fl_root;
    private NestedScrollView nv_view;


    private EditText et_car_vin;
    private TextView tv_manufacture_date;
    private EditText et_miles;

    private TextView tv_count;
    private EditText et_car_owner_family_name;
    private TextView et_car_vin_span;
    private TextView et_car_name_span;
    private TextView et_car_last_name_span;
    private TextView tv_op;
    private ImageView iv_op;
    private View v_divider_more_expand;
    private LinearLayout ll_to_shop;
    private TextView tv_to_shop;


    private TextView tv_insure;
    private LinearLayout ll_insure;
    private View v_insure_divider;
    private View v_insure_top_divider;
    private LinearLayout ll_bind_phone;

    private TextView tv_title;
    private LinearLayout ll_car_brand;
    private TextView et_car_brand;
    private TextView tv_brand_name_span;
    private TextView tv_fuel_tips;
    private RecyclerView rlv_sex;
    private TextView tv_car_time_span;
    private TextView tv_miles_span;
    private ImageView iv_brand_icon;
    private LinearLayout ll_car_pic;
    private TextView tv_car_pic;
    private TextView tv_car_pic_span;
    ImageView v_pic;
    private LottieAnimationView lv_car;

    private LinearLayout ll_mile;
    private LinearLayout ll_time;
    private ImageView iv_vin_take;
    private SimpleDateFormat format;
    private SimpleDateFormat endFormat;
    private SimpleDateFormat endUkFormat;
    private LinearLayout ll_view;
    private View v_click;
    private long receiveId;
    private long receiveBaseId;
    private RelativeLayout ll_use;
    private TextView tv_bind_owner_phone_start;
    private EditText et_car_owner_phone;
    private EditText et_car_owner_name;


    private RelativeLayout rl_remark_icon;
    private RelativeLayout rl_voice_content;
    private LinearLayout ll_start;
    private X3AloneSoundView as_view;
    private TextView tv_end;
    private EditText et_car_remark;

    private TextView tv_charge_ok;
    private TextView tv_charge_no;

    private TextView tv_car_wash_ok;
    private TextView tv_car_wash_no;


    private TextView tv_take_old_ok;
    private TextView tv_take_old_no;
    private TextView tv_insure_label;
    private TextView tv_to_shop_label;


    private TextView tv_insure_label_star;
    private TextView tv_insure_expiry_star;


    private TextView tv_bind_owner;
    private View rl_one;
    private LinearLayout ll_car_num;
    private View v_divider_car_num;
    private EditText et_car_num;
    private ImageView iv_car_num_take;

    private LinearLayout ll_vin;
    private View v_car_brand_click;
    private View v_car_pic_click;
    private View v_time_click;
    private RelativeLayout rl_car_pic_root;
    private ImageView iv_ai_identify_model;
    private ImageView iv_brand;
    private RelativeLayout rl_vin_root;
    private TextView tv_car_vin_red_start;
    private LinearLayout ll_fuel_type;
    private RecyclerView rlv_fuel_type;
    private LinearLayout ll_sex;
    private LinearLayout ll_name;


    private View v_divider_vin;
    private TextView tv_first_name_red_start;
    private LinearLayout ll_appointer;
    private TextView tv_appointer_label;
    private TextView tv_appointer;
    private LinearLayout ll_insure_expiry_date;
    private TextView tv_insure_expiry_label;
    private TextView tv_insure_expiry;


    private RelativeLayout rl_root_parent;

    private RelativeLayout rl_one_style;
    private ViewGroup ll_ai_press_voice_root;
    private ImageView riv_car_num_thumbnail;
    private ImageView riv_car_vin_thumbnail;
    private RelativeLayout rl_car_vin_thumbnail;
    private RelativeLayout rl_car_num_thumbnail;
    private ImageView iv_car_num_recognition_fail_result;
    private FrameLayout fl_car_num_recognition_parent;
    private FrameLayout fl_car_vin_recognition_parent;
    private ImageView iv_car_num_recognition_circle;
    private ImageView iv_car_vin_recognition_circle;
    private TextView tv_car_num_high_light;
    private TextView tv_car_vin_high_light;
    private ImageView iv_car_vin_recognition_fail_result;
    private View v_top_color;
    private LinearLayout ll_wash_car;
    private View v_wash_divider;

    // 计费方式
    View v_billingType_divider;
    LinearLayout ll_billingType;
    TextView tv_billingType_star;
    TextView tv_billingType;

    // 工单类型
    View v_repairType_divider;
    LinearLayout ll_repairType;
    TextView tv_repairType_star;
    TextView tv_repairType;
    // 已选中的工单类型字典 value 列表
    private List<String> selectedRepairTypeValues = new ArrayList<>();

    // 票据类型
    View v_ticketType_divider;
    LinearLayout ll_ticketType;
    TextView tv_ticketType_star;
    TextView tv_ticketType;

    // 保险缴费方式
    View v_insurance_payment_divider;
    LinearLayout ll_insurance_payment;
    TextView tv_insurance_payment_star;
    TextView tv_insurance_payment;

    // 洗车选项
    View v_dx_wash_car_divider;
    LinearLayout ll_dx_wash_car;
    TextView tv_dx_wash_car_star;
    TextView tv_dx_wash_car;

    // 是否等车
    View v_waiting_car_divider;
    LinearLayout ll_waiting_car_car;
    TextView tv_waiting_car_star;
    TextView tv_waiting_car;

    // 订单号
    View v_order_number_divider;
    LinearLayout ll_order_number_car;
    TextView tv_order_number_star;
    EditText et_order_number;

    private Gson gson;
    private boolean isServiceMaintenance;
    private boolean isServiceRepair;

    private Integer hybOilMiles;
    private X3HomeStyleSelectDialog styleSelectDialog;
    private X3HomeBrandSelectDialog brandSelectDialog;
    private X3HomeTimeSelectDialog2 timeSelectDialog;
    private CarSelectBean selectBean;
    private List<String> sexList;
    private List<String> milesList;
    private long carBrandId;
    private long carStyleId;
    private long carTypeId;
    long colorId = 0;
    private String carBrandName;
    private String carStyleName;
    private String carTypeName;
    private String carModelTime;
    private String carCurrentMile;
    private String lastMotDate;
    private int lastMotMiles;
    /**
     * Defaults to "MALE" until the user picks another value.
     */
    private String mCurrentGender = "MALE";
    private String perMiles;
    private String carReferBrandName;
    private String carReferStyleName;
    private String carReferTypeName;
    private String carReferProductionDate;
    /**
     * 0 means no car id has been set.
     */
    private long carId = 0;
    private X3PointDialog backDialog;
    private String recDriLicCarVin;
    private String mCarNum;
    X3BottomHomeCarPicAndColorDialog picAndColorDialog;


    private RelativeLayout rl_shop_service_root;
    private RelativeLayout rl_hyb_oil_mile_root;
    private TextView tv_to_shop_service_start;
    private TextView tv_gw_maintenance;
    private TextView tv_gw_repair;
    private TextView tv_hyb_oil_miles_start;

    private EditText et_hyb_oil_miles;
    private View v_to_shop_divider;
    private View v_hyb_oil_mile_divider;
    private Bitmap img_6;
    long carPicTempletId;
    List<CarPicAndColorBean> mList;
    private int allNum;
    private int cuteNum;
    private List<CarBrandBean> carBrandList;
    private List<CarBrandBean> brandBeanList;
    private HomeMainCarBean.CarPicTempletEntityBean picBean;
    private boolean isChange;
    private String moderYear;

    private boolean waitingForCarPicTemplet;
    private boolean isHasMonth = false;
    boolean isToast;
    private int nextMiles;
    private List<String> useNameList;
    private List<CarBrandBean> nameList;
    private String mSalutation;
    private X3AiCarSexAdapter sexAdapter;
    private String km;
    private Boolean customSet;
    private int newPerMiles;
    boolean isUsedCar;
    boolean isSecondInStore;
    int seconInStoreReqCarPicCount;
    private String usedCarVin;
    private String usedCarManufactureDate;
    private String usedCarOdometerMile;
    private String usedCarBrandDes;
    private long usedCarBrandId;
    private String usedCarStyleDes;
    private long usedCarStyleId;
    private boolean interceptRequest;
    private boolean usedCarAutoRecVin = false;
    boolean canCheckVin = true;
    boolean isAutoRecVin = true;
    private String startYear;
    private boolean carTempletShow;
    private boolean isOpInfoShow;
    /**
     * Starts as NO_TYPE, meaning no fuel type has been chosen yet.
     */
    private int currentFuelType = X3Constent.FullType.NO_TYPE;
    private boolean isEditeCarInfo;
    private String carEditeStatusType;
    private BrandMechanicBean brandMechanicConfig;
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    private X3AiCreateCarCameraLayoutHelper carCameraLayoutHelper;
    private X3AiCreateVoiceRecAdapter dialogListAdapter;
    private List<X3AiCreateVoiceRecdResultBean> dialogInfoList = new ArrayList<>();
    private ViewPagerBottomSheetBehavior<ShadowLayout> dialog_list_behavior;
    int[] pressColors;
    HomeMainCarBean receiveBaseCarInfo;
    String from_type;
    private int dxFastClickDelay;
    ObjectAnimator aiCarNumRecognition;
    private String carNumRecPath;
    ObjectAnimator aiVinRecognition;
    private String carVinRecPath;
    private int toShopTimes;
    private X3TipsDialog shareDialog;
    private String daXingSplite;
    private X3AiCreateCarFuelTypeAdapter fuelTypeAdapter;
    boolean canInsureClick;
    boolean canToShopClick;
    private String daXingVinScan;
    private boolean isVinRecShowInfo;
    private boolean enableDoCreateCar;
    boolean hasDownloadPic;
    List<X3OpItemBean> inSureList;
    List<X3OpItemBean> toShopList;
    List<X3OpItemBean> appointStaffList;
    private String toShopType;
    private String toShopTypeLabel;
    private long reserveStaffId;
    private String reserveStaffName;
    private long insuranceBrandId;
    private String insuranceDate;
    private String insuranceBrandName;
    private Boolean takeOldParts;
    private Boolean isCharge;
    private Boolean isWashCar;
    private Boolean isBindingMobile;
    private Boolean isDoBindingMobile;
    private String bindOwnerPhoneNum;
    private String bindAreaCode;
    private Handler voiceRecTxtHandler;
    private ObjectAnimator roteAnimation;
    private int receiveVoiceIndex;
    private boolean isVoiceRecordCancelled;
    private float voiceStartY;
    private float voiceStartX;
    // 录音已进行的秒数
    private int elapsedTime;
    private Handler timeHandler;
    private Runnable timeRunnable;
    private Handler voiceHandler;
    private boolean isVoiceRecognizIng;

    public X3AiCreateCarActivity() {
        // Four colors, where the last two are the same value.
        pressColors = new int[]{Color.parseColor("#10A0FF"), Color.parseColor("#AA7EF5"),
                Color.parseColor("#9D7BF4"), Color.parseColor("#9D7BF4")};
        dxFastClickDelay = 1000;
        // Starts at -1, not 0.
        toShopTimes = -1;
        daXingSplite = ",";
        canInsureClick = true;
        canToShopClick = true;
        daXingVinScan = "daXingVinScan";
        isVinRecShowInfo = false;
        appointStaffList = new ArrayList<>();
        // The no-argument Handler binds to the looper of the thread that creates it. The activity
        // is constructed on the main thread, so work posted here runs there and may touch views.
        voiceRecTxtHandler = new Handler();
        isVoiceRecordCancelled = false;
        elapsedTime = 0;
        timeHandler = new Handler();
        // 每秒刷新一次录音计时（分:秒）
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                // For example, elapsedTime 75 shows "1:15", 5 shows "0:05" and 600 shows "10:00".
                // The current count is shown before the increment, so with elapsedTime at 0 the
                // first run shows "0:00".
                int minutes = elapsedTime / 60;
                int seconds = elapsedTime % 60;
                tv_voice_time.setText(String.format("%d:%02d", minutes, seconds));
                elapsedTime++;
                // Reposts itself every 1000 ms. The timer keeps ticking until this runnable is
                // removed from timeHandler.
                timeHandler.postDelayed(this, 1000);
            }
        };
        voiceHandler = new Handler();
    }

    private void initKeyView() {
        View popView = View.inflate(this, R.layout.x3_keyboard_pop, null);
        KeyboardView keyboardView = (KeyboardView) popView.findViewById(R.id.keyboard_view);
        // The popup spans the full width and wraps its height. The inflated view has no parent, so
        // these params decide its size.
        keyPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so focus stays with et_car_num and the window below keeps receiving
        // touches and input.
        keyPop.setFocusable(false);
        keyPop.setBackgroundDrawable(null);
        keyPop.setOutsideTouchable(true);
        // 绑定自定义车牌键盘
        keyboardUtil = new X3KeyboardUtil(this, keyboardView, et_car_num);
        keyboardUtil.hideSoftInputMethod();// 隐藏系统键盘
        // On dismiss the system keyboard is hidden again along with the custom one, so neither is
        // left showing.
        keyPop.setOnDismissListener(() -> {
            if (keyboardUtil != null) {
                keyboardUtil.hideSoftInputMethod();// 隐藏系统键盘
                keyboardUtil.hideKeyboard();
            }

        });
    }

    private X3KeyboardUtil keyboardUtil;                             // 键盘工具类
    private PopupWindow keyPop;

    //处理键盘
    private void handleCarNumKeyBoard() {
        // Outside China this does nothing, and plate entry keeps the normal input.
        if (X3Constent.isChina()) {
            // Works as a toggle: a call while the popup is showing dismisses it. keyPop and
            // keyboardUtil must already be set by initKeyView, or this throws.
            if (!keyPop.isShowing()) {
                // The keyboard mode depends only on whether the plate field already holds at least
                // one character.
                if (!X3StringUtils.isEmpty(et_car_num.getText().toString()) && et_car_num.getText().toString().length() >= 1) {
                    keyboardUtil.changeKeyboard(true);
                } else {
                    keyboardUtil.changeKeyboard(false);
                }
                // Anchored to rl_root_parent at the bottom edge, so that view must be attached
                // before this is shown.
                keyPop.showAtLocation(rl_root_parent, Gravity.BOTTOM, 0, 0);
                keyboardUtil.showKeyboard();
            } else {
                keyPop.dismiss();
            }
        }
    }

    private void initParams() {
        // With no intent or no extras, every field below keeps its default: null config, false, 0
        // and null car info.
        Intent intent = getIntent();
        Bundle arguments = null;
        if (intent != null) {
            arguments = intent.getExtras();
        }
        if (arguments != null) {
            mCreateCarFormItemConfigBean = arguments.getParcelable("carCreateConfig");
            isEditeCarInfo = arguments.getBoolean("isEditeCarInfo");
            receiveBaseId = arguments.getLong("receiveBaseId");

            from_type = arguments.getString("from_type");
            // equals is called on the constant, so a null from_type is fine and falls to the OCR
            // key.
            if (CarCreateConfigHelper.EDITE_CAR_INFO.equals(from_type)) {
                // A missing key yields null. An extra of another type throws ClassCastException at
                // this cast.
                receiveBaseCarInfo = (HomeMainCarBean) (arguments.getSerializable("edite_receiveBaseCarInfo"));
            } else {
                receiveBaseCarInfo = (HomeMainCarBean) (arguments.getSerializable("ai_ocr_receiveBaseOcrInfo"));
            }

        }
    }

    /**
     * Both views always switch together. GONE is used rather than INVISIBLE so a hidden row takes
     * no space. Neither view may be null.
     */
    private void handleDaXingFielVisiable(boolean visiable, View view1, View view2) {
        if (visiable) {
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
        } else {
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
        }
    }

    /**
     * 专用下拉单选
     */
    private void showDxSingleChoice(TextView tvContent, String title, String dictType, String hint) {
        CarCreateConfigHelper helper = new CarCreateConfigHelper();
        // The options come from the dictionary for dictType. An empty or null list opens the
        // field-choice prompt, shows a toast and returns without showing the dialog.
        List<String> list = helper.getDaXingChoiceList(dictType);
        if (X3StringUtils.isListEmpty(list)) {
            helper.showReceiveFiledChoice();

            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_sub_choice));
            return;
        }

        List<X3OpItemBean> items = new ArrayList<>();

        for (String str : list) {
            X3OpItemBean itemBean = new X3OpItemBean();
            // Label and value are the same string, so the selected item's label is the stored
            // dictionary entry.
            itemBean.label = str;
            itemBean.value = str;
            items.add(itemBean);
        }

        X3DaXingSingleChoiceDialog singleChoiceDialog = X3DaXingSingleChoiceDialog.newInstance(items, dictType, title, hint);
        // The listener is set after showSafely. Selections come from the user, so they only arrive
        // after this method returns.
        singleChoiceDialog.showSafely(getSupportFragmentManager());

        singleChoiceDialog.setListener(new X3DaXingSingleChoiceDialog.OnSelectedItemListener() {
            @Override
            public void onSelectedInfoSubItemClick(X3OpItemBean item, String dictType) {
                // An empty label leaves the current text and color unchanged.
                if (!X3StringUtils.isEmpty(item.label)) {
                    tvContent.setText(item.label);
                    // Switches the text to the normal content color once a real value is chosen.
                    tvContent.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333));
                }

                // Runs on every selection, including one with an empty label, so the form's
                // completeness is re-evaluated each time.
                checkStrEmpty();
            }
        });
    }

    private int selectYear;
    private int selectMoth;
    private boolean isManualSelectedTime = false;

}
