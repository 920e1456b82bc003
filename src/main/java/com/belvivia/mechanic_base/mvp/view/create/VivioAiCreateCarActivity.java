package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.VivioAiCreateCarFuelTypeAdapter;
import com.belvivia.mechanic_base.adapter.create.X3AiCreateVoiceRecAdapter;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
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
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.X3KeyboardUtil;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.utils.create.X3AiCreateCarCameraLayoutHelper;
import com.belvivia.mechanic_base.utils.work.ViewPagerBottomSheetBehavior;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3BottomHomeCarPicAndColorDialog;
import com.belvivia.mechanic_base.widget.X3EmbeddedBrandSelectView;
import com.belvivia.mechanic_base.widget.X3HomeBrandSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeStyleSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.X3TipsDialog;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.google.gson.Gson;
import com.lihang.ShadowLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Create or edit car form screen. The mode is picked from the intent extras read in initParams.
 * This activity is also the listener for clicks, focus changes, global layout, gender selection,
 * time selection and mileage-change dialogs.
 */
public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    private TextView tv_to_shop_service_start;
    TextView tv_ai_voice_rec_label;//点击语音识别文字
    TextView tv_voice_time;//点击语音识别时间
    TextView tv_rec_voice_tips;//开始朗读预设
    TextView tv_voice_rec_result;//点击语音识别的结果
    TextView tv_release_confirm_swipe_cancel;//向左滑动松手取消

    ConstraintLayout ll_rec_wave;//正在听你讲
    AudioVoiceWaveView awv_voice_wave;//正在听你讲awv_voice_wave

    LinearLayout ll_press_rec_voice;//点击语音ai创建
    LinearLayout ll_rec_voice_create;//按住说话help

    LinearLayout ll_dialog_op;//dialog布局

    RelativeLayout rl_dialog_list;
    ShadowLayout sl_dialog_list;

    CoordinatorLayout cl_dialog_list;
    FrameLayout rl_status_parent;
    ImageView iv_status_circle;
    ImageView iv_dialog_label;
    TextView tv_dialog_label;
    RecyclerView rlv_dialog_list;

    //底部按钮切换
    LinearLayout ll_bottom_create_op;
    LinearLayout ll_bottom_normal_create;
    TextView tv_normal_cancel;
    TextView tv_normal_create;
    LinearLayout ll_voice_rec_result;
    private String daXingSplite = ",";

    private RelativeLayout rl_shop_service_root,rl_hyb_oil_mile_root, rl_one_style;


    private TextView tv_gw_maintenance, tv_gw_repair;


    private TextView tv_hyb_oil_miles_start;
    private EditText et_hyb_oil_miles;
    private View v_hyb_oil_mile_divider;



    private FrameLayout fl_root;
    private NestedScrollView nv_view;
    private ViewGroup ll_ai_press_voice_root;
    private EditText et_car_vin;
    private TextView tv_manufacture_date;
    private EditText et_miles;
    private TextView tv_ai_create_cancel;
    private TextView tv_ai_voice_create;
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
    private LinearLayout ll_bind_phone;
    private TextView tv_title;
    private RelativeLayout ll_car_brand;
    private EditText et_car_brand;
    private TextView tv_brand_name_span;
    private FrameLayout fl_brand_select_container;
    private View rl_brand_title;
    private X3EmbeddedBrandSelectView embeddedBrandSelectView;
    private TextView tv_fuel_tips;
    private RecyclerView rlv_sex;
    private TextView tv_car_time_span;
    private TextView tv_miles_span;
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
    private long receiveId;
    /**
     * 上一个页面传递过来已经在服务器存在的车辆的baseId
     */
    private long receiveBaseId;
    private RelativeLayout ll_use;
    private EditText et_car_owner_name;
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
    private EditText et_car_num;
    private ImageView iv_car_num_take;
    private LinearLayout ll_vin;
    private View v_car_pic_click;
    private RelativeLayout rl_car_pic_root;
    private ImageView iv_ai_identify_model;
    private ImageView iv_brand;
    private LinearLayout rl_vin_root;
    private TextView tv_car_vin_red_start;
    private LinearLayout ll_fuel_type;
    private RecyclerView rlv_fuel_type;
    private LinearLayout ll_sex;
    private LinearLayout ll_name;
    private TextView tv_bind_owner_phone_start;
    private EditText et_car_owner_phone;
    private TextView tv_first_name_red_start;
    private LinearLayout ll_appointer;
    private TextView tv_appointer_label;
    private TextView tv_appointer;
    private LinearLayout ll_insure_expiry_date;
    private TextView tv_insure_expiry_label;
    private TextView tv_insure_expiry;
    private RelativeLayout rl_root_parent;
    private ImageView riv_car_num_thumbnail, riv_car_vin_thumbnail;
    private RelativeLayout rl_car_vin_thumbnail, rl_car_num_thumbnail;
    private ImageView iv_car_num_recognition_fail_result;
    private FrameLayout fl_car_num_recognition_parent, fl_car_vin_recognition_parent;
    private ImageView iv_car_num_recognition_circle, iv_car_vin_recognition_circle;
    private TextView tv_car_num_high_light, tv_car_vin_high_light;
    private ImageView iv_car_vin_recognition_fail_result;
    private View v_top_color;
    private View v_dim_overlay;
    private FrameLayout x3_layout_root;
    private LinearLayout ll_wash_car;

    View v_billingType_divider;
    LinearLayout ll_billingType;
    TextView tv_billingType_star;
    TextView tv_billingType;

    View v_repairType_divider;
    LinearLayout ll_repairType;
    TextView tv_repairType_star;
    TextView tv_repairType;
    private List<String > selectedRepairTypeValues = new ArrayList<>();

    View v_ticketType_divider;
    LinearLayout ll_ticketType;
    TextView tv_ticketType_star;
    TextView tv_ticketType;

    View v_insurance_payment_divider;
    LinearLayout ll_insurance_payment;
    TextView tv_insurance_payment_star;
    TextView tv_insurance_payment;

    View v_dx_wash_car_divider;
    LinearLayout ll_dx_wash_car;
    TextView tv_dx_wash_car_star;
    TextView tv_dx_wash_car;

    View v_waiting_car_divider;
    LinearLayout ll_waiting_car_car;
    TextView tv_waiting_car_star;
    TextView tv_waiting_car;


    View v_order_number_divider;
    LinearLayout ll_order_number_car;
    TextView tv_order_number_star;
    EditText et_order_number;
    private Gson gson;
    private boolean isServiceMaintenance,isServiceRepair;
    /**
     * Boxed as well, so null is possible and must be checked before unboxing.
     */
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
    long colorId = 0L;
    private String carBrandName;
    private String carStyleName;
    private String carTypeName;
    private String carModelTime;
    private String carCurrentMile;
    private String lastMotDate;
    private int lastMotMiles;
    /**
     * Default gender before any selection is made in sexAdapter.
     */
    private String mCurrentGender = "MALE";
    private String perMiles;
    private String carReferBrandName;
    private String carReferStyleName;
    private String carReferTypeName;
    private String carReferProductionDate;
    /**
     * 0 is the starting value before any car id is known.
     */
    private long carId = 0L;
    private X3PointDialog backDialog;
    private String recDriLicCarVin;
    private String mCarNum;
    X3BottomHomeCarPicAndColorDialog picAndColorDialog;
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
    boolean isToast;
    private int nextMiles;
    private List<String> useNameList;
    private List<CarBrandBean> nameList;
    private String mSalutation;
    private int selectYear;
    private int selectMoth;
    private VivioAiCarSexAdapter sexAdapter;
    private String km;
    /**
     * These are boxed Booleans, so null is a third state apart from true and false. Unboxing them
     * without a null check throws.
     */
    private Boolean customSet;
    private int newPerMiles;
    private boolean isManualSelectedTime = false;
    private boolean isHasMonth = false;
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
     * Starts with no fuel type selected.
     */
    private int currentFuelType = X3Constent.FullType.NO_TYPE;
    private boolean isEditeCarInfo;
    private String carEditeStatusType;
    private BrandMechanicBean brandMechanicConfig;
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    private PopupWindow keyPop;
    private X3KeyboardUtil keyboardUtil;
    private X3AiCreateCarCameraLayoutHelper carCameraLayoutHelper;
    private X3AiCreateVoiceRecAdapter dialogListAdapter;
    private List<X3AiCreateVoiceRecdResultBean> dialogInfoList = new ArrayList<>();
    private ViewPagerBottomSheetBehavior<ShadowLayout> dialog_list_behavior;
    int[] pressColors = new int[]{
            Color.parseColor("#10A0FF"),
            Color.parseColor("#AA7EF5"),
            Color.parseColor("#9D7BF4"),
            Color.parseColor("#9D7BF4")
    };
    HomeMainCarBean receiveBaseCarInfo;
    String from_type;
    private ArrayList<VoiceUpLoadRetryBean.AudioBean> audioBeanArrayList;
    /**
     * Tracks the last reported keyboard height, and 0 means hidden. It is kept together with the
     * focused field and the original bottom padding of ll_view so the padding can be restored.
     */
    private int currentKeyboardHeight = 0;
    private EditText currentFocusEditText = null;
    private int originalLlViewPaddingBottom = 0;
    private boolean isBrandSelectShowing = false;
    private int brandSelectDefaultHeight = 0;
    private int dxFastClickDelay = 1000;
    ObjectAnimator aiCarNumRecognition;
    private String carNumRecPath;
    ObjectAnimator aiVinRecognition;
    private String carVinRecPath;
    private int toShopTimes = -1;
    private X3TipsDialog shareDialog;
    private VivioAiCreateCarFuelTypeAdapter fuelTypeAdapter;
    boolean canInsureClick = true;
    boolean canToShopClick = true;
    private String daXingVinScan = "daXingVinScan";
    private boolean isVinRecShowInfo = false;
    private boolean enableDoCreateCar;
    boolean hasDownloadPic;
    List<X3OpItemBean> inSureList;
    List<X3OpItemBean> toShopList;
    List<X3OpItemBean> appointStaffList = new ArrayList<>();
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
    /**
     * A Handler built with no Looper binds to the thread running the constructor, which is the
     * main thread for an activity. timeRunnable updates tv_voice_time directly and relies on this.
     */
    private Handler voiceRecTxtHandler = new Handler();
    private ObjectAnimator roteAnimation;
    private int receiveVoiceIndex;
    private boolean isVoiceRecordCancelled = false;
    private float voiceStartY;
    private float voiceStartX;
    private int elapsedTime = 0;
    private Handler timeHandler = new Handler();
    // Shows the elapsed recording time as m:ss and ticks once per second
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            int minutes = elapsedTime / 60;
            int seconds = elapsedTime % 60;
            tv_voice_time.setText(String.format("%d:%02d", minutes, seconds));
            // The counter is shown before it is incremented, so the first tick reads 0:00. A value
            // of 75 is shown as 1:15.
            elapsedTime++;
            // The runnable reschedules itself every second until its callbacks are removed from
            // timeHandler. elapsedTime must be reset separately before a new recording.
            timeHandler.postDelayed(this, 1000L);
        }
    };
    private Handler voiceHandler = new Handler();
    private boolean isVoiceRecognizIng;

    /**
     * Builds the popup that holds the custom plate-number keyboard bound to et_car_num. keyPop and
     * keyboardUtil are only assigned here, so this must run before handleCarNumKeyBoard.
     */
    private void initKeyView() {
        View view = View.inflate(this, R.layout.x3_keyboard_pop, null);
        KeyboardView keyboardView = view.findViewById(R.id.keyboard_view);
        keyPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup does not take window focus, so et_car_num keeps its focus and cursor while
        // keys are pressed.
        keyPop.setFocusable(false);
        keyPop.setBackgroundDrawable(null);
        // A touch outside the popup may dismiss it, and the dismiss listener below then hides the
        // keyboard as well.
        keyPop.setOutsideTouchable(true);
        keyboardUtil = new X3KeyboardUtil(this, keyboardView, et_car_num);
        // Called once at setup and again on every dismiss, so the custom keyboard and et_car_num
        // stay paired however the popup closes.
        keyboardUtil.hideSoftInputMethod();
        keyPop.setOnDismissListener(() -> {
            if (keyboardUtil != null) {
                keyboardUtil.hideSoftInputMethod();
                keyboardUtil.hideKeyboard();
            }
        });
    }

    /**
     * Toggles the plate keyboard. The first call shows it and the next call closes it.
     */
    private void handleCarNumKeyBoard() {
        // Outside the China setting this does nothing, and et_car_num falls back to the normal
        // input.
        if (!X3Constent.isChina()) {
            return;
        }
        // If the popup is already up, the call only closes it and does not reopen it with a new
        // layout.
        if (keyPop.isShowing()) {
            keyPop.dismiss();
            return;
        }
        String carNum = et_car_num.getText().toString();
        // The layout is chosen by whether any character has been typed yet. An empty or null text
        // gets changeKeyboard(false), and one or more characters gets changeKeyboard(true).
        if (!X3StringUtils.isEmpty(carNum) && carNum.length() >= 1) {
            keyboardUtil.changeKeyboard(true);
        } else {
            keyboardUtil.changeKeyboard(false);
        }
        // The popup is anchored to the bottom of rl_root_parent with no offset. That view must
        // already be attached to the window when this is called.
        keyPop.showAtLocation(rl_root_parent, Gravity.BOTTOM, 0, 0);
        keyboardUtil.showKeyboard();
    }

    /**
     * Reads the launch extras into fields. With no intent or no extras it returns early, and every
     * field keeps its default: isEditeCarInfo false, receiveBaseId 0, from_type,
     * mCreateCarFormItemConfigBean and receiveBaseCarInfo null.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // This is null when the extra is absent, so later users of the form config must allow for
        // that.
        mCreateCarFormItemConfigBean = (CarCreateConfigBean) extras.getParcelable("carCreateConfig");
        audioBeanArrayList = extras.getParcelableArrayList("localAssociateAudioBeanList");
        // The list is only logged here. A null list is logged rather than replaced, so
        // audioBeanArrayList can stay null.
        if (audioBeanArrayList != null) {
            X3LogUtils.e("VivioAiCreateCar", "initParams: audioBeanArrayList size=" + audioBeanArrayList.size());
            for (int i = 0; i < audioBeanArrayList.size(); i++) {
                VoiceUpLoadRetryBean.AudioBean bean = audioBeanArrayList.get(i);
                X3LogUtils.e("VivioAiCreateCar", "initParams: audioBeanArrayList[" + i
                        + "] uploadId=" + bean.uploadId
                        + ", id=" + bean.id
                        + ", resourceId=" + bean.resourceId
                        + ", reductionResourceId=" + bean.reductionResourceId);
            }
        } else {
            X3LogUtils.e("VivioAiCreateCar", "initParams: audioBeanArrayList=null");
        }
        isEditeCarInfo = extras.getBoolean("isEditeCarInfo");
        // getLong returns 0 when the key is missing, so 0 means no existing server car was passed.
        receiveBaseId = extras.getLong("receiveBaseId");
        from_type = extras.getString("from_type");
        X3LogUtils.e("VivioAiCreateCar", "initParams: from_type=" + from_type);
        // The constant is on the left, so a null from_type goes to the else branch instead of
        // throwing.
        if (CarCreateConfigHelper.EDITE_CAR_INFO.equals(from_type)) {
            // Only one of the two keys is ever read. In edit mode the OCR extra is ignored, and in
            // every other mode the edit extra is ignored. A value that is not a HomeMainCarBean
            // fails the cast.
            receiveBaseCarInfo = (HomeMainCarBean) extras.getSerializable("edite_receiveBaseCarInfo");
        } else {
            receiveBaseCarInfo = (HomeMainCarBean) extras.getSerializable("ai_ocr_receiveBaseOcrInfo");
        }
    }

    /**
     * Routes soft-keyboard show and hide events to handleKeyboardShow and handleKeyboardHide. The
     * hide height is not used.
     */
    private void setupKeyboardListener() {
        // API 30 and above use an instance listener wired through android11. Older versions use
        // the static setListener path.
        if (Build.VERSION.SDK_INT >= 30) {
            SoftKeyBoardListener listener = new SoftKeyBoardListener(this);
            listener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    handleKeyboardShow(height);
                }

                @Override
                public void keyBoardHide(int height) {
                    handleKeyboardHide();
                }
            });
            listener.android11(this);
            // Returning here keeps the two paths exclusive, so each keyboard change is handled
            // only once.
            return;
        }
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                handleKeyboardShow(height);
            }

            @Override
            public void keyBoardHide(int height) {
                handleKeyboardHide();
            }
        });
    }
}
