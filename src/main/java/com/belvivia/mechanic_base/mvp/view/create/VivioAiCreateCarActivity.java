/*
 * Runs one vehicle-intake form that either creates a new record or, when the launch extras mark an
 * edit, updates an existing one. Values reach the form from intent extras, from plate and VIN
 * photos that are cropped, compressed with Luban and sent through X3AiCreateCarPresenter, from a
 * VIN lookup call, from voice-recognition events delivered over EventBus, and from many picker
 * dialogs. Each path writes shared fields such as carBrandName, carStyleId, carModelTime and
 * mCarNum and then calls checkStrEmpty, which recomputes whether the create buttons are enabled.
 * Submitting runs checkStrEmpty(true), then checkExitCar, which may show an open record for the
 * same plate instead of saving, and saveCarInfo hands a CarSelectBean to the presenter. initView
 * reads the configuration and view fields that initializationViews fills, so it must run after it.
 */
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
import android.graphics.Rect;
import androidx.core.content.ContextCompat;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.car.X3DaXingMultipleChoiceDialog;
import com.belvivia.mechanic_base.widget.car.X3DaXingSingleChoiceDialog;
import io.reactivex.disposables.Disposable;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.WindowInsetsController;
import android.view.animation.LinearInterpolator;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import java.io.File;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.mvp.view.car.X3CarDetailInfoActivity;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.widget.X3PickUpListDialog2;
import java.text.ParseException;
import top.zibin.luban.CompressionPredicate;
import com.belvivia.mechanic_base.bean.create.X3AiCreateInfoRecognitionBean;
import java.util.Arrays;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.belvivia.mechanic_base.bean.main.CarBrandAndCommonBean;
import com.belvivia.mechanic_base.bean.main.CarNewTypeBean;
import com.belvivia.mechanic_base.utils.DebounceTextWatcher;
import com.belvivia.mechanic_base.widget.X3CustomBrandStyleDialog;
import com.belvivia.mechanic_base.widget.create.X3SelectedInsureInfoDialog;
import com.belvivia.mechanic_base.widget.create.X3SelectedReservePeopleDialog;
import java.util.Calendar;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.mapi.response.X3BaseSubscriber;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import android.view.MotionEvent;
import com.airbnb.lottie.LottieComposition;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.widget.create.X3SelectedOpDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import org.greenrobot.eventbus.EventBus;
import android.content.pm.ActivityInfo;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import androidx.annotation.NonNull;
import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.SpaceFilter;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ImgDownload;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import java.util.Collections;
import java.util.regex.Pattern;
import androidx.annotation.Nullable;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.mvp.view.ai.X3AiIdentifyVehicleModelActivity;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.widget.X3HomeNameSelectDialog;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioHomeUpdateThreeDayArriveCarBean;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.widget.X3ModifyHeaderView;
import androidx.core.content.res.ResourcesCompat;
import com.belvivia.mechanic_base.bean.create.X3HandStaffBean;
import com.belvivia.mechanic_base.utils.ThreadPoolManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.jetbrains.annotations.NotNull;

/**
 * Registers itself as the callback for the salutation adapter, the production-date dialog, the
 * mileage dialog, focus changes on three text fields and global layout. Those components report
 * back through iOnClickSelectSex, iOnClickSelect, onSaveChangeMiles, onFocusChange and
 * onGlobalLayout below, and every click listener set in initView lands in onClick.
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
    /**
     * Separator shared by two places: the multi-choice picker joins the selected labels with it
     * for display, and initExtInfo splits a stored repair type on it to rebuild
     * selectedRepairTypeValues. Both sides must use the same value for the round trip to work,
     * e.g. the text "A,B" splits back into [A, B].
     */
    private String daXingSplite = ",";

    private RelativeLayout rl_shop_service_root;
    private RelativeLayout rl_hyb_oil_mile_root;
    private RelativeLayout rl_one_style;


    private TextView tv_gw_maintenance;
    private TextView tv_gw_repair;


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
    private ImageView riv_car_num_thumbnail;
    private ImageView riv_car_vin_thumbnail;
    private RelativeLayout rl_car_vin_thumbnail;
    private RelativeLayout rl_car_num_thumbnail;
    private ImageView iv_car_num_recognition_fail_result;
    private FrameLayout fl_car_num_recognition_parent;
    private FrameLayout fl_car_vin_recognition_parent;
    private ImageView iv_car_num_recognition_circle;
    private ImageView iv_car_vin_recognition_circle;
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
    /**
     * Selected repair-type values. showDxMultipleChoice receives this same list object, clears it
     * and refills it with the new picks, and initExtInfo rebuilds it from saved data, so the
     * dialog always opens with the last selection.
     */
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
    /**
     * Toggled by the two service buttons through their view tags. saveCarInfo copies each flag
     * only when it is true, and when the shop-service field is configured as required, either one
     * being true is enough for checkStrEmpty.
     */
    private boolean isServiceMaintenance = false, isServiceRepair = false;
    /**
     * Parsed hybrid oil mileage from et_hyb_oil_miles; null means the field holds no digits, which
     * fails the required check only while the hybrid fuel type is selected. A digit string that
     * X3StringUtils.isInteger rejects is stored as 0.
     */
    private Integer hybOilMiles;
    private X3HomeStyleSelectDialog styleSelectDialog;
    private X3HomeBrandSelectDialog brandSelectDialog;
    private X3HomeTimeSelectDialog2 timeSelectDialog;
    private CarSelectBean selectBean;
    private List<String> sexList;
    private List<String> milesList;
    /**
     * Catalogue ids for brand, style and type; 0 means unknown, and saveCarInfo leaves every zero
     * id out of the request bean. A custom brand entry resets brand and style to 0, while the AI
     * identify event sets them from the value "-1".
     */
    private long carBrandId;
    private long carStyleId;
    private long carTypeId;
    /**
     * Chosen picture colour; showCarPicSelect(0) resets it to 0 and saveCarInfo sends it only when
     * non-zero.
     */
    long colorId = 0L;
    private String carBrandName;
    private String carStyleName;
    private String carTypeName;
    /**
     * Production date in the "yyyy-MM-dd HH:mm:ss" form that `format` parses; carTime builds it
     * from the year, a two-digit month and day 01. While it is empty the create button stays
     * disabled.
     */
    private String carModelTime;
    /**
     * Current mileage as digits only, taken from et_miles or from loaded car data; iOnClickSelect
     * parses it as a double before passing it to getNowPerMiles.
     */
    private String carCurrentMile;
    /**
     * Baseline for the daily-mileage estimate: when lastMotDate is empty the production date is
     * used as the start day instead, and lastMotMiles is subtracted from the current reading.
     */
    private String lastMotDate;
    private int lastMotMiles;
    /**
     * Gender sent with the owner; starts as "MALE" and is replaced when a salutation is picked or
     * loaded data carries a gender.
     */
    private String mCurrentGender = "MALE";
    /**
     * Estimated kilometres per day as a string, written by handleCalPerMiles, getNowPerMiles,
     * onSaveChangeMiles and loaded car data, and sent with the save bean.
     */
    private String perMiles;
    private String carReferBrandName;
    private String carReferStyleName;
    private String carReferTypeName;
    private String carReferProductionDate;
    /**
     * Server id of the car; set from loaded data or the save response and added to the picture
     * lookup only when positive.
     */
    private long carId = 0L;
    private X3PointDialog backDialog;
    /**
     * VIN that came with loaded car data; while it is non-empty the VIN text watcher does not
     * start automatic lookups, because the form already holds that car's data.
     */
    private String recDriLicCarVin;
    /**
     * Plate number mirrored from et_car_num by its text watcher. The picture lookup returns early
     * without it, and it forms part of every local folder name used for downloaded car pictures,
     * so changing the plate changes where pictures are looked for.
     */
    private String mCarNum;
    X3BottomHomeCarPicAndColorDialog picAndColorDialog;
    /**
     * Asset image written as img_6.png into each downloaded picture folder, next to the downloaded
     * images, where the Lottie image delegate reads files by name.
     */
    private Bitmap img_6;
    long carPicTempletId;
    List<CarPicAndColorBean> mList;
    /**
     * Download bookkeeping: allNum counts picture sets whose five files were requested and cuteNum
     * counts finished downloads. showHomeCarAdapter refreshes the picker only once cuteNum reaches
     * allNum * 5, e.g. two complete sets need ten callbacks.
     */
    private int allNum;
    private int cuteNum;
    private List<CarBrandBean> carBrandList;
    private List<CarBrandBean> brandBeanList;
    /**
     * Last picture template applied by setCarColor; setOneLottie reads its colour code to find the
     * animation files, so it must be set before any single-template download completes.
     */
    private HomeMainCarBean.CarPicTempletEntityBean picBean;
    /**
     * When true, a successful plate recognition lookup resets carTypeName to "-" before copying
     * new data.
     */
    private boolean isChange;
    private String moderYear;
    /**
     * Set when a chosen picture's resource path starts with "/"; passed unchanged to the save
     * bean.
     */
    private boolean waitingForCarPicTemplet;
    boolean isToast;
    private int nextMiles;
    /**
     * Name-prefix candidates loaded per country from assets, or replaced by the cached server
     * list; nameList wraps them as beans for the picker dialog opened from ll_use.
     */
    private List<String> useNameList;
    private List<CarBrandBean> nameList;
    private String mSalutation;
    /**
     * Year and month preselected in the date dialog. handleCarProductionDate and the VIN lookup
     * set them, and the dialog falls back to month 6 when no month is known.
     */
    private int selectYear;
    private int selectMoth;
    private VivioAiCarSexAdapter sexAdapter;
    /**
     * Mileage unit suffix read from preferences, default "km"; appended to mileage fields when
     * they lose focus and removed again wherever keepOnlyDigits2 reads them.
     */
    private String km;
    /**
     * True when the daily mileage was set by hand in the mileage dialog; while true, picking a
     * production date does not recompute it. Null counts as false both here and in saveCarInfo.
     */
    private Boolean customSet;
    private int newPerMiles;
    /**
     * isManualSelectedTime records that a month came from the user or a parsed date; isHasMonth
     * records that the VIN lookup supplied a month. With neither, the date dialog opens on month
     * 6.
     */
    private boolean isManualSelectedTime = false;
    private boolean isHasMonth = false;
    /**
     * When set, loaded data fills the family name with a fixed string and the VIN watcher's
     * automatic lookup additionally needs usedCarAutoRecVin.
     */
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
    /**
     * Set just before a VIN lookup starts and cleared when it finishes or fails, so the VIN text
     * watcher does not fire a second lookup while one is running.
     */
    private boolean interceptRequest;
    /**
     * Set after changeHomeMainData starts a VIN lookup for a 17-character VIN; cleared at the
     * start of every changeHomeMainData call.
     */
    private boolean usedCarAutoRecVin = false;
    /**
     * canCheckVin gates the automatic lookup in the VIN watcher. setVin sets isAutoRecVin so the
     * next text change is always allowed to check; once the user edits, the watcher clears
     * isAutoRecVin and canCheckVin is then true only when the text before the edit was already 20
     * characters long.
     */
    boolean canCheckVin = true;
    boolean isAutoRecVin = true;
    private String startYear;
    /**
     * Whether the car-picture row is in use; every picture request returns early when it is false.
     * changeHomeMainData recomputes it from the config, treating a missing config as false.
     */
    private boolean carTempletShow = false;
    private boolean isOpInfoShow;
    /**
     * Selected fuel type; NO_TYPE means none chosen, which keeps the create button disabled.
     * Values of 0 or below from loaded data never overwrite a real selection.
     */
    private int currentFuelType = X3Constent.FullType.NO_TYPE;
    /**
     * Edit mode from the launch extras: saving calls updateReceiveCar with receiveBaseId, the
     * duplicate-plate check is skipped, and the plate camera is not opened automatically.
     */
    private boolean isEditeCarInfo = false;
    private String carEditeStatusType;
    private BrandMechanicBean brandMechanicConfig;
    /**
     * Per-shop form configuration from the launch extras; null means the default layout. Each
     * show/required flag in it drives both visibility in initView and validation in checkStrEmpty,
     * so the two must stay in step.
     */
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    /**
     * Popup hosting the custom plate keyboard; created only in China by initKeyView.
     */
    private PopupWindow keyPop;
    private X3KeyboardUtil keyboardUtil;
    /**
     * Shows the in-page camera and reports captures through a callback keyed by result code; its
     * open/close listener switches the navigation bar colours.
     */
    private X3AiCreateCarCameraLayoutHelper carCameraLayoutHelper;
    private X3AiCreateVoiceRecAdapter dialogListAdapter;
    /**
     * Voice transcripts shown in the bottom sheet; each entry carries an index so recognition
     * results can find and update its status.
     */
    private List<X3AiCreateVoiceRecdResultBean> dialogInfoList = new ArrayList<>();
    /**
     * Bottom-sheet behaviour for sl_dialog_list; its state callback hides cl_dialog_list when
     * collapsed and shows it when expanded.
     */
    private ViewPagerBottomSheetBehavior<ShadowLayout> dialog_list_behavior;
    /**
     * Gradient stops applied to the voice labels through X3Utils.handleTextViewColor.
     */
    int[] pressColors = new int[]{
            Color.parseColor("#10A0FF"),
            Color.parseColor("#AA7EF5"),
            Color.parseColor("#9D7BF4"),
            Color.parseColor("#9D7BF4")
    };
    /**
     * Car data passed in by the caller, read from the edit key or the OCR key depending on
     * from_type; changeHomeMainData fills the form from it once initView has set up the views.
     */
    HomeMainCarBean receiveBaseCarInfo;
    /**
     * Caller type string; compared against CarCreateConfigHelper constants to detect edit and OCR
     * modes and passed on when opening the order screen.
     */
    String from_type;
    /**
     * Audio records handed in by the caller and forwarded unchanged to
     * X3RouterCenter.startReceiveOrder.
     */
    private ArrayList<VoiceUpLoadRetryBean.AudioBean> audioBeanArrayList;
    /**
     * Last reported keyboard height, 0 while hidden; the scroll helpers do nothing when it is 0.
     */
    private int currentKeyboardHeight = 0;
    private EditText currentFocusEditText = null;
    /**
     * ll_view's own bottom padding, captured the first time keyboard padding is added, so adding
     * and removing always work from the same base instead of stacking keyboard heights.
     */
    private int originalLlViewPaddingBottom = 0;
    private boolean isBrandSelectShowing = false;
    private int brandSelectDefaultHeight = 0;
    /**
     * Minimum gap in milliseconds between two opens of the same configured picker row.
     */
    private int dxFastClickDelay = 1000;
    ObjectAnimator aiCarNumRecognition;
    /**
     * Path of the image shown in the plate thumbnail and, when set, sent for recognition instead
     * of the raw capture; empty when cropping failed.
     */
    private String carNumRecPath;
    ObjectAnimator aiVinRecognition;
    private String carVinRecPath;
    /**
     * Visit count taken from a found record; -1 means unknown, otherwise it is copied into later
     * car data before the form is filled.
     */
    private int toShopTimes = -1;
    private X3TipsDialog shareDialog;
    private VivioAiCreateCarFuelTypeAdapter fuelTypeAdapter;
    /**
     * Cleared while the insurer or arrival-type list is being fetched and restored on success,
     * error or no network, so taps during the request are ignored.
     */
    boolean canInsureClick = true;
    boolean canToShopClick = true;
    /**
     * Marker passed as the VIN source type when a VIN lookup feeds changeHomeMainData. Seeing it
     * there stops changeHomeMainData from starting another lookup, and seeing it in the lookup
     * callback ends that callback at once.
     */
    private String daXingVinScan = "daXingVinScan";
    /**
     * Set when a VIN lookup fills the form; the VIN watcher then skips its own lookup.
     */
    private boolean isVinRecShowInfo = false;
    /**
     * Result of the last checkStrEmpty run.
     */
    private boolean enableDoCreateCar;
    /**
     * Set when a picture lookup returned data for a manual or notify request; cleared when the
     * picker dialog closes or the row is opened by hand again.
     */
    boolean hasDownloadPic;
    /**
     * Cached option lists, so each picker fetches its list from the server only once per screen.
     */
    List<X3OpItemBean> inSureList;
    List<X3OpItemBean> toShopList;
    List<X3OpItemBean> appointStaffList = new ArrayList<>();
    /**
     * Arrival type code and label; the code "APPOINT" routes to the staff picker and shows the
     * reserve text.
     */
    private String toShopType;
    private String toShopTypeLabel;
    private long reserveStaffId;
    private String reserveStaffName;
    private long insuranceBrandId;
    private String insuranceDate;
    private String insuranceBrandName;
    /**
     * Tri-state answers for old parts, charging and washing: null means not chosen yet, and the
     * status painters leave the buttons untouched for null.
     */
    private Boolean takeOldParts;
    private Boolean isCharge;
    private Boolean isWashCar;
    /**
     * isBindingMobile comes from loaded data and controls whether the stored phone is shown on
     * load; isDoBindingMobile comes from setBindOwnerInfo and is sent with the save.
     */
    private Boolean isBindingMobile;
    private Boolean isDoBindingMobile;
    private String bindOwnerPhoneNum;
    private String bindAreaCode;
    private Handler voiceRecTxtHandler = new Handler();
    private ObjectAnimator roteAnimation;
    /**
     * Running counter for voice transcripts; each new event gets the next value and the presenter
     * echoes it back with the recognition result, which is matched by this index.
     */
    private int receiveVoiceIndex;
    /**
     * Set while the finger has slid far enough to cancel; a transcript event arriving in that
     * state is dropped.
     */
    private boolean isVoiceRecordCancelled = false;
    /**
     * Touch-down point from which the cancel gesture's distance and angle are measured.
     */
    private float voiceStartY;
    private float voiceStartX;
    /**
     * Seconds since recording started; reset to 0 by resetCountTime.
     */
    private int elapsedTime = 0;
    private Handler timeHandler = new Handler();
    // Shows the elapsed recording time as m:ss and ticks once per second
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: elapsedTime 75 gives minutes 1, seconds 15 and the label "1:15". The value
            // is shown before it is incremented, so the first tick shows 0:00.
            int minutes = elapsedTime / 60;
            int seconds = elapsedTime % 60;
            tv_voice_time.setText(String.format("%d:%02d", minutes, seconds));
            elapsedTime++;
            // Reposts itself every second until resetCountTime removes all callbacks from
            // timeHandler.
            timeHandler.postDelayed(this, 1000L);
        }
    };
    private Handler voiceHandler = new Handler();
    /**
     * True between press and release of the voice button.
     */
    private boolean isVoiceRecognizIng;

    /**
     * Builds the popup that hosts the custom plate keyboard bound to et_car_num. It is called only
     * in China, so keyPop and keyboardUtil stay null elsewhere and handleCarNumKeyBoard returns
     * before touching them.
     */
    private void initKeyView() {
        View view = View.inflate(this, R.layout.x3_keyboard_pop, null);
        KeyboardView keyboardView = view.findViewById(R.id.keyboard_view);
        keyPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-focusable popup leaves window focus with the plate field, and a touch outside it
        // dismisses it.
        keyPop.setFocusable(false);
        keyPop.setBackgroundDrawable(null);
        keyPop.setOutsideTouchable(true);
        keyboardUtil = new X3KeyboardUtil(this, keyboardView, et_car_num);
        keyboardUtil.hideSoftInputMethod();
        // Whatever dismisses the popup also hides the keyboard view and the system input method.
        keyPop.setOnDismissListener(() -> {
            if (keyboardUtil != null) {
                keyboardUtil.hideSoftInputMethod();
                keyboardUtil.hideKeyboard();
            }
        });
    }

    /**
     * Runs when the plate field gains focus; a second call while the popup is open closes it
     * instead of reopening it.
     */
    private void handleCarNumKeyBoard() {
        if (!X3Constent.isChina()) {
            return;
        }
        if (keyPop.isShowing()) {
            keyPop.dismiss();
            return;
        }
        String carNum = et_car_num.getText().toString();
        // changeKeyboard(true) is used for a field that already has text and changeKeyboard(false)
        // for an empty one, so the layout depends on whether the first character has been entered.
        if (!X3StringUtils.isEmpty(carNum) && carNum.length() >= 1) {
            keyboardUtil.changeKeyboard(true);
        } else {
            keyboardUtil.changeKeyboard(false);
        }
        // Anchored at the bottom of the root layout.
        keyPop.showAtLocation(rl_root_parent, Gravity.BOTTOM, 0, 0);
        keyboardUtil.showKeyboard();
    }

    /**
     * Reads launch extras into fields; with no intent or no extras every field keeps its default,
     * which means create mode with no configuration.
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
        // Null when the caller sent no configuration, which switches checkStrEmpty and initView to
        // their default rules.
        mCreateCarFormItemConfigBean = (CarCreateConfigBean) extras.getParcelable("carCreateConfig");
        audioBeanArrayList = extras.getParcelableArrayList("localAssociateAudioBeanList");
        // Logs each audio record's ids so the hand-off from the caller can be traced.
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
        receiveBaseId = extras.getLong("receiveBaseId");
        from_type = extras.getString("from_type");
        X3LogUtils.e("VivioAiCreateCar", "initParams: from_type=" + from_type);
        // The car object is read from a different key for edit launches than for OCR launches.
        if (CarCreateConfigHelper.EDITE_CAR_INFO.equals(from_type)) {
            receiveBaseCarInfo = (HomeMainCarBean) extras.getSerializable("edite_receiveBaseCarInfo");
        } else {
            receiveBaseCarInfo = (HomeMainCarBean) extras.getSerializable("ai_ocr_receiveBaseOcrInfo");
        }
    }

    /**
     * Subscribes to keyboard show/hide. On API 30 and above an instance listener is attached with
     * android11, below it the static setListener is used; both paths end in handleKeyboardShow and
     * handleKeyboardHide.
     */
    private void setupKeyboardListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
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

    /**
     * Only positive heights with an EditText in focus are handled. The brand field opens the
     * embedded brand panel; any other field hides that panel and gets bottom padding plus a scroll
     * so it stays above the keyboard.
     */
    private void handleKeyboardShow(int keyboardHeight) {
        if (keyboardHeight > 0) {
            currentKeyboardHeight = keyboardHeight;
            // 获取当前获得焦点的View
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                EditText editText = (EditText) currentFocus;
                currentFocusEditText = editText; // 保存当前焦点EditText
                // 检查是否是品牌输入框
                if (editText == et_car_brand) {
                    // 品牌输入框获得焦点，显示品牌选择容器
                    handleBrandInputFocused(keyboardHeight);
                } else {
                    // 其他输入框获得焦点，隐藏品牌选择容器
                    hideBrandSelectContainer();
                    // 添加bottom padding，让输入框能够显示在键盘上方
                    addBottomPaddingForKeyboard(keyboardHeight);
                    // 延迟滚动，等待布局调整完成
                    scrollToShowInputIfNeeded(keyboardHeight);
                }
            }
        }
    }

    /**
     * 处理键盘隐藏
     */
    private void handleKeyboardHide() {
        // Clears the keyboard state and padding; if the brand panel is open it is resized to fill
        // the freed space rather than closed.
        currentKeyboardHeight = 0;
        currentFocusEditText = null;
        // 移除bottom padding
        removeBottomPaddingForKeyboard();
        if (!isBrandSelectShowing) {
            return;
        }
        // 品牌选择模式下，键盘隐藏时调整容器高度
        expandBrandSelectContainerHeight();
    }

    /**
     * 处理品牌输入框获得焦点
     * 键盘弹起后，滚动ScrollView使品牌标题栏显示在屏幕顶部
     * 
     * @param keyboardHeight 键盘高度
     */
    private void handleBrandInputFocused(int keyboardHeight) {
        // 显示品牌选择容器
        showBrandSelectContainer();
        // 调整容器高度
        adjustBrandSelectContainerHeight(keyboardHeight);
        // 滚动，使品牌标题显示在屏幕可见区域的顶部
        scrollBrandTitleToTop();
        // 显示内嵌面板
        if (embeddedBrandSelectView != null) {
            // The panel is shown after the container is made visible and its height change has
            // been posted.
            embeddedBrandSelectView.show();
        }
    }

    /**
     * 显示品牌选择容器
     */
    private void showBrandSelectContainer() {
        // The flag is set even when the container is already visible, so keyboard hide knows to
        // resize it.
        if (fl_brand_select_container == null) return;

        if (fl_brand_select_container.getVisibility() != View.VISIBLE) {
            fl_brand_select_container.setVisibility(View.VISIBLE);
        }
        isBrandSelectShowing = true;
    }

    /**
     * 隐藏品牌选择容器
     */
    private void hideBrandSelectContainer() {
        // The flag is cleared only when the container exists; with a null container nothing
        // changes.
        if (fl_brand_select_container != null) {
            if (fl_brand_select_container.getVisibility() != View.GONE) {
                fl_brand_select_container.setVisibility(View.GONE);
            }
            isBrandSelectShowing = false;

            // 隐藏内嵌面板
            if (embeddedBrandSelectView != null) {
                embeddedBrandSelectView.hide();
            }
        }
    }

    /**
     * 调整品牌选择容器高度（键盘可见时）
     * 同时减去品牌标题栏和车品牌输入框的高度
     * 
     * @param keyboardHeight 键盘高度
     */
    private void adjustBrandSelectContainerHeight(int keyboardHeight) {
        // Needs both views; the measurement runs in a post so the title and brand row have their
        // laid-out heights.
        if (fl_brand_select_container == null || nv_view == null) {
            return;
        }

        nv_view.post(() -> {
            try {
                // 计算键盘上方可用高度
                // 公式: 键盘上方可用高度 = 屏幕高度 - 键盘高度 - ScrollView顶部位置
                int screenHeight = X3ScreenUtils.getScreenHeight3(this);
                int[] scrollViewLocation = new int[2];
                nv_view.getLocationOnScreen(scrollViewLocation);
                int scrollViewTop = scrollViewLocation[1];
                // Space between the scroll view's top and the keyboard, e.g. screen 2400, keyboard
                // 900 and top 200 give 1300 px.
                int availableHeight = screenHeight - keyboardHeight - scrollViewTop;

                // 获取品牌标题栏的实际高度
                int brandTitleHeight = rl_brand_title != null ? rl_brand_title.getHeight() : 0;

                // 获取车品牌输入框的实际高度
                int carBrandInputHeight = ll_car_brand != null ? ll_car_brand.getHeight() : 0;

                // 内容区域高度 = 可用高度 - 品牌标题栏 - 车品牌输入框 - 上下边距(8dp + 16dp)
                int spaceDp = 8;
                int paddingDp = 16;
                int topPadding = X3ScreenUtils.dip2px(spaceDp, this);
                int bottomPadding = X3ScreenUtils.dip2px(paddingDp, this);
                // Continuing the example with title 120, brand row 150 and 8dp + 16dp at density 3
                // (24 + 48 px) leaves 1300 - 120 - 150 - 72 = 958 px, above the 150dp floor of 450
                // px.
                int contentHeight = availableHeight - brandTitleHeight - carBrandInputHeight - topPadding - bottomPadding;

                // 确保内容区域高度至少为 150dp
                contentHeight = Math.max(contentHeight, X3ScreenUtils.dip2px(150, this));

                X3LogUtils.e("BrandSelect", "键盘高度=" + keyboardHeight + 
                        ", 屏幕高度=" + screenHeight + 
                        ", ScrollView顶部=" + scrollViewTop +
                        ", 可见高度=" + availableHeight + 
                        ", 容器高度=" + contentHeight);

                ViewGroup.LayoutParams params = fl_brand_select_container.getLayoutParams();
                params.height = contentHeight;
                fl_brand_select_container.setLayoutParams(params);
            } catch (Exception e) {
                // Any failure only logs and leaves the previous height in place.
                X3LogUtils.e("BrandSelect", "调整容器高度异常: " + e.getMessage());
            }
        });
    }

    /**
     * 扩展品牌选择容器高度（键盘隐藏时）
     * 同时减去品牌标题栏和车品牌输入框的高度
     */
    private void expandBrandSelectContainerHeight() {
        // Keyboard-hidden variant: the scroll view's own height replaces screen height minus
        // keyboard.
        if (fl_brand_select_container == null || nv_view == null) {
            return;
        }

        nv_view.post(() -> {
            try {
                int viewHeight = nv_view.getHeight();

                // 获取品牌标题栏的实际高度
                int brandTitleHeight = rl_brand_title != null ? rl_brand_title.getHeight() : 0;

                // 获取车品牌输入框的实际高度
                int carBrandInputHeight = ll_car_brand != null ? ll_car_brand.getHeight() : 0;

                // 内容区域高度 = 总高度 - 品牌标题栏 - 车品牌输入框 - 上下边距(8dp + 16dp)
                int spaceDp = 8;
                int paddingDp = 16;
                int topPadding = X3ScreenUtils.dip2px(spaceDp, this);
                int bottomPadding = X3ScreenUtils.dip2px(paddingDp, this);
                // Same subtraction as the keyboard case, e.g. a 2000 px view minus 120, 150 and 72
                // gives 1658 px; the floor here is 300dp instead of 150dp.
                int contentHeight = viewHeight - brandTitleHeight - carBrandInputHeight - topPadding - bottomPadding;

                // 确保内容区域高度至少为 300dp
                contentHeight = Math.max(contentHeight, X3ScreenUtils.dip2px(300, this));

                ViewGroup.LayoutParams params = fl_brand_select_container.getLayoutParams();
                params.height = contentHeight;
                fl_brand_select_container.setLayoutParams(params);
            } catch (Exception e) {
                X3LogUtils.e("BrandSelect", "扩大容器高度异常: " + e.getMessage());
            }
        });
    }

    /**
     * 滚动品牌标题栏到屏幕顶部
     * 直接滚动，使品牌标题显示在屏幕可见区域的顶部
     */
    private void scrollBrandTitleToTop() {
        // Needs both views; positions are read after layout in a post.
        if (nv_view == null || rl_brand_title == null) {
            return;
        }

        nv_view.post(() -> {
            try {
                // 计算品牌标题栏在窗口中的位置
                int[] titleLocation = new int[2];
                rl_brand_title.getLocationInWindow(titleLocation);
                int titleAbsoluteTop = titleLocation[1];

                // 计算ScrollView在窗口中的位置
                int[] scrollViewLocation = new int[2];
                nv_view.getLocationInWindow(scrollViewLocation);
                // Both positions are in window coordinates, so their difference is the title's
                // offset inside the visible scroll area. E.g. title at 900, scroll view at 200 and
                // scrollY 300 give a target scrollY of 1000, which puts the title at the scroll
                // view's top.
                int scrollViewTop = scrollViewLocation[1];

                // 计算目标滚动位置：品牌标题应该显示在屏幕可见区域的顶部
                // 相对位置 = 标题绝对位置 - ScrollView绝对位置
                int relativeTop = titleAbsoluteTop - scrollViewTop;
                // 当前滚动位置
                int currentScrollY = nv_view.getScrollY();
                // 目标滚动位置 = 当前滚动位置 + 相对位置（使标题显示在屏幕顶部）
                int targetScrollY = currentScrollY + relativeTop;
                // 平滑滚动
                nv_view.smoothScrollTo(0, targetScrollY);
            } catch (Exception e) {
                X3LogUtils.e("BrandSelect", "滚动到顶部异常: " + e.getMessage());
            }
        });
    }

    /**
     * 在 ll_view 底部添加 padding，让输入框能够显示在键盘上方
     * 
     * @param keyboardHeight 键盘高度
     */
    private void addBottomPaddingForKeyboard(int keyboardHeight) {
        // The padding grows by the keyboard height so content near the bottom can scroll above the
        // keyboard.
        if (ll_view == null) return;

        // 保存原始 padding
        if (originalLlViewPaddingBottom == 0) {
            // A saved value of 0 doubles as "not captured yet", so a layout whose own padding is 0
            // is simply read again each time.
            originalLlViewPaddingBottom = ll_view.getPaddingBottom();
        }
        // 添加键盘高度作为底部 padding
        ll_view.setPadding(
                ll_view.getPaddingLeft(),
                ll_view.getPaddingTop(),
                ll_view.getPaddingRight(),
                originalLlViewPaddingBottom + keyboardHeight
        );
    }

    /**
     * 移除 ll_view 底部的键盘高度 padding
     */
    private void removeBottomPaddingForKeyboard() {
        // Restores the base captured by addBottomPaddingForKeyboard.
        if (ll_view == null) return;

        // 恢复原始 padding
        ll_view.setPadding(
                ll_view.getPaddingLeft(),
                ll_view.getPaddingTop(),
                ll_view.getPaddingRight(),
                originalLlViewPaddingBottom
        );
    }


    /**
     * 判断是否需要延迟修复（针对小米10 + Android 13）
     */
    private boolean needDelayedScrollFix() {
        // Matches the lower-cased device model string against two spellings and requires API level
        // 33; only that combination uses the delayed scroll path.
        String manufacturer = Build.MODEL.toLowerCase();
        int sdkInt = Build.VERSION.SDK_INT;

        // 小米10 + Android 13 (API 33)
        boolean isXiaomi10 = manufacturer.contains("mi 10") || manufacturer.contains("mi10");
        boolean isAndroid13 = sdkInt == 33;

        return isXiaomi10 && isAndroid13;
    }

    /**
     * 如果需要，滚动使当前输入框显示在键盘上方
     * 
     * @param keyboardHeight 键盘高度
     */
    private void scrollToShowInputIfNeeded(int keyboardHeight) {
        // Skips when no field is tracked, the tracked field has lost focus, or there is no scroll
        // view.
        if (currentFocusEditText == null || !currentFocusEditText.hasFocus()) {
            return;
        }

        if (nv_view == null) {
            return;
        }
        // Captured so the delayed runnables act on the field focused now, even if
        // currentFocusEditText changes before they run.
        EditText targetEditText = currentFocusEditText;
        // 针对特定机型使用延迟修复
        if (needDelayedScrollFix()) {
            // 延迟多次执行，确保在系统滚动后执行
            nv_view.postDelayed(() -> {
                // Two passes at 300 and 500 ms run after the system's own scroll; each re-checks
                // focus and keyboard height before acting.
                requestEditTextVisible(targetEditText);
            }, 300);

            nv_view.postDelayed(() -> {
                // 第二次修复
                requestEditTextVisible(targetEditText);
            }, 500);
        } else {
            // 其他机型：使用默认方式
            if (nv_view != null) {
                // Other devices need one pass after the current layout.
                nv_view.post(() -> {
                    scrollToShowEditTextDefault(targetEditText, keyboardHeight);
                });
            }
        }
    }

    /**
     * 默认滚动方式（用于其他机型）
     */
    private void scrollToShowEditTextDefault(EditText editText, int keyboardHeight) {
        // Does nothing once the field has lost focus or the keyboard is reported hidden.
        if (editText == null || !editText.hasFocus() || currentKeyboardHeight <= 0) {
            return;
        }
        try {
            int[] editTextLocation = new int[2];
            editText.getLocationOnScreen(editTextLocation);
            int editTextBottom = editTextLocation[1] + editText.getHeight();
            int screenHeight = X3ScreenUtils.getScreenHeight3(this);
            int keyboardTop = screenHeight - keyboardHeight;
            // 输入框底部位置 = 键盘顶部 - 20dp
            int spaceTop = 20;
            int targetPosition = keyboardTop - X3ScreenUtils.dip2px(spaceTop, this);
            // Example: screen 2400 and keyboard 900 put the keyboard top at 1500; the 20dp gap at
            // density 3 makes the target 1440, so a field bottom at 1600 scrolls by 160 px. A
            // field already above the target gives a non-positive distance and no scroll.
            int scrollDistance = editTextBottom - targetPosition;
            if (scrollDistance > 0) {
                nv_view.smoothScrollBy(0, scrollDistance);
            }
        } catch (Exception e) {
            X3LogUtils.e("KeyboardScroll", "滚动计算异常: " + e.getMessage());
        }
    }


    /**
     * 使用requestRectangleOnScreen滚动到指定EditText
     */
    private void requestEditTextVisible(EditText editText) {
        // Same guards as the default path.
        if (editText == null || !editText.hasFocus() || currentKeyboardHeight <= 0) {
            return;
        }
        try {
            Rect rect = new Rect();
            editText.getDrawingRect(rect);
            // 添加额外的偏移量，确保输入框完全显示在键盘上方
            int extraMarginDp = 50;
            int extraOffset = X3ScreenUtils.dip2px(extraMarginDp, this);
            // Extending the rectangle 50dp below the field asks the parents to scroll far enough
            // that some space also shows under it.
            rect.bottom += extraOffset;
            editText.requestRectangleOnScreen(rect, false);
        } catch (Exception e) {
            X3LogUtils.e("KeyboardScroll", "requestRectangleOnScreen 异常: " + e.getMessage());
        }
    }

    /**
     * Shows or hides a field row together with its second view.
     */
    private void handleDaXingFielVisiable(boolean isVisibale, View contractView, View carmodeSelectView){
        contractView.setVisibility(isVisibale ? View.VISIBLE : View.GONE);
        carmodeSelectView.setVisibility(isVisibale ? View.VISIBLE : View.GONE);

    }


    /**
     * 作用: 显示大行的单项选择dialog
     */
    private void showDxSingleChoice(TextView tvShow, String title, String titleKey, String contentid) {
        // Builds a single-choice dialog from the configured choices for titleKey; with no choices
        // it asks the helper to load them and shows a toast instead of an empty dialog.
        CarCreateConfigHelper helper = new CarCreateConfigHelper();
        List<String> daXingChoiceList = helper.getDaXingChoiceList(titleKey);
        if (X3StringUtils.isListEmpty(daXingChoiceList)) {
            helper.showReceiveFiledChoice();
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_sub_choice));
            return;
        }
        // Each choice becomes an item whose label and value are the same string.
        final List<X3OpItemBean> list = new ArrayList<>();
        for (String choice : daXingChoiceList) {
            X3OpItemBean itemBean = new X3OpItemBean();
            itemBean.label = choice;
            itemBean.value = choice;
            list.add(itemBean);
        }
        // title carries the row's current text and contentid the display title, in the order the
        // dialog's factory takes them.
        X3DaXingSingleChoiceDialog dialog = X3DaXingSingleChoiceDialog.newInstance(list, titleKey, title,contentid);
        dialog.showSafely(getSupportFragmentManager());
        dialog.setListener(new X3DaXingSingleChoiceDialog.OnSelectedItemListener() {
            @Override
            public void onSelectedInfoSubItemClick(X3OpItemBean item,String contentId) {
                // An empty label leaves the row text unchanged; the button state is recomputed
                // either way.
                if (!X3StringUtils.isEmpty(item.label)) {
                    tvShow.setText(item.label);
                    tvShow.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333));
                }
                VivioAiCreateCarActivity.this.checkStrEmpty();

            }
        });
    }



    /**
     * 作用: 显示大行的多项选择dialog
     */
    private void showDxMultipleChoice(final TextView tvShow, final List<String> packageListSub, String titleKey, String contentid) {
        // Multi-choice variant; packageListSub is the caller's own list, which the callback
        // overwrites with the new selection.
        CarCreateConfigHelper helper = new CarCreateConfigHelper();
        List<String> daXingChoiceList = helper.getDaXingChoiceList(titleKey);
        if (X3StringUtils.isListEmpty(daXingChoiceList)) {
            helper.showReceiveFiledChoice();
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_sub_choice));
            return;
        }
        final List<X3OpItemBean> list = new ArrayList<>();
        for (String choice : daXingChoiceList) {
            X3OpItemBean itemBean = new X3OpItemBean();
            itemBean.label = choice;
            itemBean.value = choice;
            list.add(itemBean);
        }
        X3DaXingMultipleChoiceDialog dialog = X3DaXingMultipleChoiceDialog.newInstance(list, titleKey,packageListSub, contentid);
        dialog.showSafely(getSupportFragmentManager());
        dialog.setListener((items,contentId) -> {
            // 用选中的项重新填充传入的列表，并拼接显示文本
            packageListSub.clear();
            StringBuilder text = new StringBuilder();
            // Example: picks A and B give values [A, B] and the text "A,B"; no picks restore the
            // select prompt in grey, which save and validation treat as no value.
            for (int i = 0; i < items.size(); i++) {
                X3OpItemBean info = items.get(i);
                packageListSub.add(info.value);
                if (i > 0) {
                    text.append(daXingSplite);
                }
                text.append(info.label);
            }
            if (text.length() > 0) {
                tvShow.setText(text.toString());
                tvShow.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333));
            } else {
                tvShow.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select));
                tvShow.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c999));
            }

            checkStrEmpty();
        });
    }

    /**
     * Edit mode saves directly. Otherwise the plate is checked against open records first, and a
     * found record opens the existing-record dialog instead of saving.
     */
    private void checkExitCar() {
        if (isEditeCarInfo) {
            saveCarInfo();
        } else {
            //判断输入的车牌号是否在维修接待单中存在
            NetWorkHttp.getApi().aiCreateCarValidCarInfo(et_car_num.getText().toString().trim(), null).compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(bindToLife()).subscribe(new HttpCallBack<HomeMainCarBean>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/validCarReceive")) {

                @Override
                public void onDone(HomeMainCarBean data) {
                    if (data != null) {
                        // A positive receiveBaseId means an open record exists; loading is hidden
                        // here because no save follows.
                        if (data.getReceiveBaseId() > 0) {
                            VivioAiCreateCarActivity.this.hideLoading();
                            showExitCarInfo(data);
                        } else {
                            //不存在可以去接单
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

                // Errors and missing network both fall through to saving, so this check never
                // blocks creation.
                @Override
                public void showError(String message) {
                    // 请求失败时直接去接单
                    saveCarInfo();
                }

                @Override
                public void onCancelNet(Disposable d) {
                    super.onCancelNet(d);
                }

                @Override
                public void NoNetCallBack() {
                    super.NoNetCallBack();
                    // 无网络时仍可以去接单
                    saveCarInfo();
                }
            });
        }
    }

    /**
     * Rebuilds the scroll view's layout below the style row. With isHasSpace false it also stops
     * above the bottom button bar; with true it is not bounded by that bar while the transcript
     * sheet is open.
     */
    private void setNsvLayoutParams(boolean isHasSpace) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        params.addRule(RelativeLayout.BELOW, rl_one_style.getId());
        if (!isHasSpace) {
            params.addRule(RelativeLayout.ABOVE, ll_bottom_create_op.getId());
        }
        nv_view.setLayoutParams(params);
    }

    /**
     * 作用: 根据上次保养时间与保养里程，计算每天跑多少公里
     */
    private String handleCalPerMiles() {
        // Computes kilometres per day from the start day (last inspection date, or production date
        // when there is none) and the mileage since the last inspection, clamped to 1..1000 and
        // stored as a string.
        try {
            if (!X3StringUtils.isEmpty(carModelTime)) {
                int chaTime = X3DateUtils.getDayTimeAfter(X3StringUtils.isEmpty(lastMotDate) ? carModelTime : lastMotDate);
                // Example: et_miles "12500km" gives 12500, minus lastMotMiles 10000 is 2500; over
                // 100 days ceil(2500 / 100) = 25.
                int miles = Integer.parseInt(X3StringUtils.keepOnlyDigits2(et_miles.getText().toString().trim())) - lastMotMiles;
                // A reading below the last inspection mileage counts as 0, which the clamp below
                // turns into 1.
                if (miles < 0) {
                    miles = 0;
                }
                // Double division: 0 days with positive mileage gives infinity, cast to
                // Integer.MAX_VALUE and clamped to 1000; 0 days with 0 mileage gives NaN, cast to
                // 0 and raised to 1.
                int perMiles = (int) Math.ceil(miles * 1.0 / chaTime);
                if (perMiles > 1000) {
                    perMiles = 1000;
                }
                if (perMiles < 1) {
                    perMiles = 1;
                }
                this.perMiles = "" + perMiles;
            } else {
                // Without a production date the estimate falls back to 1.
                this.perMiles = "1";
            }
        } catch (Exception e) {
            // A parse failure, such as a mileage field with no digits, keeps the previous
            // perMiles.
            e.printStackTrace();
        }

        return perMiles;
    }

    /**
     * Builds the save bean from the current fields and sends it to the presenter. The red markings
     * at the top are only visual, since the callers have already passed checkStrEmpty(true).
     */
    private void saveCarInfo() {
        if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
            et_car_brand.setVisibility(View.VISIBLE);
            et_car_brand.setTextColor(Color.parseColor("#F64444"));
        }
        // The picture row counts as empty only when none of its three views shows; the prompt is
        // then painted red.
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


        // Whitespace, including the group spaces the VIN watcher inserts, is removed and the VIN
        // upper-cased.
        String carVin = X3StringUtils.removeAllWhitespace(et_car_vin.getText().toString().trim()).toUpperCase();//防止输入空格

        selectBean = new CarSelectBean();
        // Placeholder id 1; edit mode replaces it with receiveBaseId before sending.
        selectBean.setId(1);
        selectBean.setCarPicTempletId(carPicTempletId);
        selectBean.setCarBrand(carBrandName);
        selectBean.setCarBrandName(carBrandName);
        selectBean.setCarStyleName(carStyleName);
        selectBean.setCarVin(carVin);
        selectBean.setCarProductionDate(carModelTime);
        String currentMilesString = et_miles.getText().toString().trim();
        currentMilesString = X3StringUtils.keepOnlyDigits2(currentMilesString);
        // Recomputed here so the saved estimate matches the mileage in the field right now.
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
        selectBean.setCustomSet(null == customSet ? false : customSet);
        // Zero ids are left unset on the bean.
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
        // The extra record holds arrival, staff, insurance, yes/no answers, phone and remarks; the
        // remark text is written to both note fields.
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
        // Configured optional fields are copied only when shown and when their text is neither
        // empty nor the select prompt.
        if (mCreateCarFormItemConfigBean != null) {
            String selectPrompt = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select);
            if (mCreateCarFormItemConfigBean.isBillingTypeShow()) {
                String billingType = tv_billingType.getText().toString().trim();
                if (!X3StringUtils.isEmpty(billingType) && !selectPrompt.equals(billingType)) {
                    receiveBaseMoreEntity.billingType = billingType;
                }
            }

            if (mCreateCarFormItemConfigBean.isRepairTypeShow()) {
                String repairType = tv_repairType.getText().toString().trim();
                if (!X3StringUtils.isEmpty(repairType) && !selectPrompt.equals(repairType)) {
                    receiveBaseMoreEntity.repairType = repairType;
                }
            }
            if (mCreateCarFormItemConfigBean.isTicketTypeShow()) {
                String ticketType = tv_ticketType.getText().toString().trim();
                if (!X3StringUtils.isEmpty(ticketType) && !selectPrompt.equals(ticketType)) {
                    receiveBaseMoreEntity.ticketType = ticketType;
                }
            }
            if (mCreateCarFormItemConfigBean.isInsuranceCompanyShow()) {
                String insuranceCompany = tv_insure.getText().toString().trim();
                if (!X3StringUtils.isEmpty(insuranceCompany) && !selectPrompt.equals(insuranceCompany)) {
                    receiveBaseMoreEntity.insuranceCompany = insuranceCompany;
                }
            }
            if (mCreateCarFormItemConfigBean.isInsurancePaymentShow()) {
                String insurancePayment = tv_insurance_payment.getText().toString().trim();
                if (!X3StringUtils.isEmpty(insurancePayment) && !selectPrompt.equals(insurancePayment)) {
                    receiveBaseMoreEntity.insurancePayment = insurancePayment;
                }
            }
            if (mCreateCarFormItemConfigBean.isWashCarShow()) {
                String washCar = tv_dx_wash_car.getText().toString().trim();
                if (!X3StringUtils.isEmpty(washCar) && !selectPrompt.equals(washCar)) {
                    receiveBaseMoreEntity.washCar = washCar;
                }
            }
            if (mCreateCarFormItemConfigBean.isWaitingCarShow()) {
                String washCar = tv_waiting_car.getText().toString().trim();
                if (!X3StringUtils.isEmpty(washCar) && !selectPrompt.equals(washCar)) {
                    receiveBaseMoreEntity.waitingCar = washCar;
                }
            }
            // The order number is free text, so only emptiness is checked.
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
        // The area code always comes from the logged-in user, not from the bind call.
        selectBean.areaCode = UserInfoHelper.getInstance().getLoginAreaCode();
        selectBean.carNum = et_car_num.getText().toString().trim();
        // Service flags and hybrid oil miles are set only when true or present, leaving the bean's
        // defaults otherwise.
        if (isServiceMaintenance) {
            selectBean.serviceMaintenance = isServiceMaintenance;
        }
        if (isServiceRepair) {
            selectBean.serviceRepair = isServiceRepair;
        }
        if (hybOilMiles != null) {
            selectBean.oilMiles = hybOilMiles;
        }
        // Edit mode updates the existing record, otherwise a new one is saved; results arrive in
        // saveReceiveBaseSuc/Fail or updateReceiveCar2Suc/Fail, which hide the loading dialog.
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
     * Opens the in-page camera; the callback's result code selects plate or VIN handling, and
     * recognition prefers the cropped file saved while showing the thumbnail, falling back to the
     * original when none was saved.
     */
    private void startCarNumCamera(int requestCode) {
        carCameraLayoutHelper.startCamera(fl_root, requestCode, camera -> {
            if (camera != null) {
                if (X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE == camera.resultCode) {
                    List<String> data = (List<String>) camera.cameraData;
                    if (!X3StringUtils.isListEmpty(data)) {
                        String path = data.get(0);
                        showCarNumRecognitionIng(path);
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
     * Switches the navigation bar to black with light icons while the camera is open and back to
     * white with dark icons afterwards; the inset controller is used from API 30 and contrast
     * enforcement is turned off from API 35.
     */
    private void setNavigationBarForCamera(boolean darkMode) {
        if (getWindow() != null) {
            int color = darkMode ? Color.BLACK : Color.WHITE;
            getWindow().setNavigationBarColor(color);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController controller = getWindow().getInsetsController();
                if (controller != null) {
                    if (darkMode) {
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

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                getWindow().setNavigationBarContrastEnforced(false);
            }
        }
    }

    /**
     * Compresses the plate image, leaving files under 500 KB as they are, into the app's AI
     * folder, then sends it for recognition. A compression error is reported as an empty result so
     * the UI shows the failure state.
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
                        if (mPresenter != null) {
                            getCarNumSuc("");
                        }
                    }
                }).launch();
    }

    /**
     * Cropping variant used for camera captures.
     */
    private void showCarNumRecognitionIng(String path) {
        showCarNumRecognitionIng(path, false);
    }

    /**
     * Shows the thumbnail and a spinning indicator while recognition runs; if the image cannot be
     * loaded or cropped, the indicator and thumbnail are hidden again and the plate field returns.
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
        // Any earlier spinner is cancelled so only one animator drives the circle.
        cancelAiCarRecognition(aiCarNumRecognition);
        // One full turn every 500 ms, repeated until cancelAiCarRecognition.
        aiCarNumRecognition = ObjectAnimator.ofFloat(iv_car_num_recognition_circle, "rotation", 0f, 360.0f);
        aiCarNumRecognition.setDuration(500);
        aiCarNumRecognition.setRepeatCount(ValueAnimator.INFINITE);

        aiCarNumRecognition.setInterpolator(new LinearInterpolator());
        aiCarNumRecognition.start();
    }

    /**
     * Loads the image, crops a band around the middle unless it is an original picture, shows it
     * and records the path to recognise. Returns false and leaves carNumRecPath empty on any
     * failure.
     */
    private boolean carNumRectBitMap(String path, boolean isOriginalPic) {
        Bitmap bitmap = null;
        this.carNumRecPath = "";
        try {
            bitmap = X3Utils.getBitmapFromPath(path);
            if (bitmap == null) {
                return false;
            }
            int bg_Width = bitmap.getWidth();
            int bg_Heigth = bitmap.getHeight();
            if (!isOriginalPic) {
                // The band starts 80dp above the vertical centre and is 180dp tall, e.g. a 2000 px
                // image at density 3 gives rows 760 to 1300. An image too short for the band makes
                // createBitmap throw, which is reported as false.
                bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight()) / 2 - X3ScreenUtils.dipToPx(80, this), bg_Width, X3ScreenUtils.dipToPx(180, this));
            }
            riv_car_num_thumbnail.setImageBitmap(bitmap);
            if (isOriginalPic) {
                this.carNumRecPath = path;
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                // The crop is saved under a timestamped name so repeated captures do not overwrite
                // each other.
                X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR), "car_num" + currentTimeMillis + ".png", bitmap);
                this.carNumRecPath = X3FileUtils.getStoragePath(this, X3FileUtils.AI_CREATE_CAR) + "car_num" + currentTimeMillis + ".png";
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Null-safe cancel.
     */
    private void cancelAiCarRecognition(ObjectAnimator objectAnimator) {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }
    }

    /**
     * The three-argument form always passes false for the demonstration flag.
     */
    private void showCarVinRecognitionIng(String path, boolean isAiCreateCarVinHor, boolean isOriginalPic) {
        showCarVinRecognitionIng(path, isAiCreateCarVinHor, false, isOriginalPic);
    }
    /**
     * A demonstration picture is shown as a plain thumbnail with no spinner. Otherwise the VIN
     * field is swapped for its highlight text and a spinner runs until a result arrives, or
     * everything is hidden when the image cannot be prepared.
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
            cancelAiCarRecognition(aiVinRecognition);
            aiVinRecognition = ObjectAnimator.ofFloat(iv_car_vin_recognition_circle, "rotation", 0f, 360.0f);
            aiVinRecognition.setDuration(500);
            aiVinRecognition.setRepeatCount(ValueAnimator.INFINITE);

            aiVinRecognition.setInterpolator(new LinearInterpolator());
            aiVinRecognition.start();

        }


    }
    /**
     * Crops the VIN image: with hascap the picture is used whole and its own path kept; otherwise
     * the band depends on islandspape and over, and the crop is saved under a timestamped name.
     * Returns false and leaves carVinRecPath empty on failure.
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
                if (hascap) {
                    cropBitMap = map;
                } else {
                    if (over) {
                        // Starts 20dp from the left and 20dp above centre, 45dp tall; the width is
                        // the image width minus 20dp.
                        cropBitMap = Bitmap.createBitmap(map, X3ScreenUtils.dipToPx(20, VivioAiCreateCarActivity.this), height / 2 - X3ScreenUtils.dipToPx(20, VivioAiCreateCarActivity.this), width - X3ScreenUtils.dipToPx(20, VivioAiCreateCarActivity.this), X3ScreenUtils.dipToPx(45, VivioAiCreateCarActivity.this));
                    } else {
                        // Full-width band from 80dp above centre, 50dp tall.
                        cropBitMap = Bitmap.createBitmap(map, 0, height / 2 - X3ScreenUtils.dipToPx(80, VivioAiCreateCarActivity.this), width, X3ScreenUtils.dipToPx(50, VivioAiCreateCarActivity.this));
                    }
                }
            } else {
                if (hascap) {
                    cropBitMap = map;
                } else {
                    if (over) {
                        // Full-width band centred vertically, 100dp tall.
                        cropBitMap = Bitmap.createBitmap(map, 0, height / 2 - X3ScreenUtils.dipToPx(50, VivioAiCreateCarActivity.this), width, X3ScreenUtils.dipToPx(100, VivioAiCreateCarActivity.this));
                    } else {
                        // A 100dp vertical strip through the horizontal centre, passed through
                        // X3FileUtils.ensureLandscape before display and saving.
                        cropBitMap = X3FileUtils.ensureLandscape(Bitmap.createBitmap(map, width / 2 - X3ScreenUtils.dipToPx(50, VivioAiCreateCarActivity.this), 0, X3ScreenUtils.dipToPx(100, VivioAiCreateCarActivity.this), height));
                    }
                }

            }

            riv_car_vin_thumbnail.setImageBitmap(cropBitMap);
            if (hascap) {
                //防止重复存，如果直接就是vin就直接用,不存了！
                carVinRecPath = vinPath;
            } else {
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

    /**
     * INVISIBLE rather than GONE keeps the row height while the field and its highlight text swap.
     */
    private void showCarNumHighLight(boolean show) {
        et_car_num.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        tv_car_num_high_light.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void showCarVinHighLight(boolean show) {
        et_car_vin.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        tv_car_vin_high_light.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * In China the VIN scanner has already returned the text, so it is applied directly and its
     * image shown as a demonstration thumbnail; elsewhere the photo is uploaded for recognition.
     */
    private void handleCarVin(Intent data, boolean vertical, String path) {
        if (X3Constent.isChina()) {
            String vin = data.getStringExtra("vinResult");
            System.out.println("识别vin码" + vin);
            setVin(vin, path);
            // The vertical argument is used here as the original-picture flag and isVertical from
            // the result as the orientation flag.
            showCarVinRecognitionIng(data.getStringExtra("carVinRecPath"), data.getBooleanExtra("isVertical", false), true, vertical);
        } else {
            String photoPath = data.getStringExtra("path");
            recognizeUkVin(photoPath);
        }

    }

    /**
     * Compresses a picked plate photo (threshold 250 KB) with a loading dialog and sends it for
     * recognition; results come back through getCarNumSuc or getCarNumFail, both of which hide the
     * loading, and a compression error calls getCarNumSuc with an empty plate.
     */
    private void handleCarNum(Intent data) {
        String path = data.getStringExtra("path");
        showLoading("");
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
                        if (mPresenter != null) {
                            getCarNumSuc("");
                        }
                    }
                }).launch();


    }

    /**
     * UK VIN识别
     */
    private void recognizeUkVin(String path) {
        // Compresses the VIN photo with the shared size threshold and uploads it; results arrive
        // in getVin or getVinFail, and a compression error goes straight to getVinFail.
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
                        if (mPresenter != null) {
                            getVinFail("");
                        }
                    }
                }).launch();
    }


    /**
     * Without a presenter the request is skipped.
     */
    private void requestPicData(File file) {
        if (mPresenter != null) {
            mPresenter.requestCarNum(file);
        }
    }

    /**
     * Shows the open-record dialog for a plate that already has one; its callbacks continue that
     * record, start a new flow, fill the form from it, or open the owner or car details.
     */
    private void showExitCarInfo(HomeMainCarBean searchNumBean) {
        final X3PickUpListDialog2 dialog2 = new X3PickUpListDialog2(this);
        dialog2.show();
        dialog2.changeData(searchNumBean, et_car_num.getText().toString().trim());
        dialog2.setIonClickCreate(new X3PickUpListDialog2.IonClickCreate() {
            @Override
            public void ionclickcheck(long receiveOrdId) {
                if (!X3Utils.isFastClick()) {
                    return;
                }
                // Opening the existing record replaces this screen.
                startToNotFinishReceive(receiveOrdId);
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

    /**
     * Runs after a successful save: toasts success, opens the new record's order screen with the
     * caller's audio list and closes this screen. All of this runs only when X3Utils.isFastClick()
     * returns true.
     */
    private void startToGroundPush(UpadateReceBean upadteBean) {
        if (!X3Utils.isFastClick()) {
            return;
        }
        hideLoading();
        //创建工单成功开始检查
        X3ToastUtils.showMessage(getString(R.string.x3_create_receive_success));

        X3RouterCenter.startReceiveOrder(upadteBean.getReceiveBaseId(), upadteBean.getCarId(), upadteBean.isDetectionFirstOrNot(), true, false, audioBeanArrayList, from_type);
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    /**
     * Type 2 continues the open record, type 1 loads its base data through the presenter (arriving
     * in getReceiveBase), and type 0 fills the form from the found car, keeping a known visit
     * count.
     */
    private void iOnClickBtn(int type, String numberplate, long receiveId, HomeMainCarBean searchNumBean) {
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

    /**
     * Opens the record with car id 0 and the caller's audio list; this screen stays open unless
     * the caller finishes it.
     */
    private void startToNotFinishReceive(long receiveId) {
        X3RouterCenter.startReceiveOrder(receiveId, 0, false, false, false, audioBeanArrayList, from_type);
    }

    /**
     * 点击进入客户详情
     */
    private void iOnClickHeader(long mUserId) {
        // An id of 0 means no owner record; a toast is shown instead of navigating.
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
        // Same guard for cars; the car detail screen receives the car id and the open record id.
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

    /**
     * Shows the VIN analysis dialog; hideTip closes it when a VIN result or failure arrives.
     */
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
        // Shows the service row when either flag is present. performClick toggles a button through
        // its tag, so a true flag selects a button only if it is currently unselected.
        if (data.serviceMaintenance != null || data.serviceRepair != null) {
            rl_shop_service_root.setVisibility(View.VISIBLE);
            if (data.serviceMaintenance != null && data.serviceMaintenance) {
                tv_gw_maintenance.performClick();
            }
            if (data.serviceRepair != null && data.serviceRepair) {
                tv_gw_repair.performClick();
            }
        }

        // Oil mileage present in the data shows the hybrid row with the value formatted by
        // formatDoubleSmart.
        if (data.oilMiles != null) {
            rl_hyb_oil_mile_root.setVisibility(View.VISIBLE);
            et_hyb_oil_miles.setText(X3StringUtils.formatDoubleSmart(data.oilMiles) + "");
        }
    }

    /**
     * 处理车辆生产日期
     */
    private void handleCarProductionDate(String date) {
        // Shows a stored date in the locale's style and presets the date dialog, e.g. "2019-03-01
        // 00:00:00" becomes "2019-03" for Chinese, Japanese or Korean and, in an English locale,
        // "Mar, 2019" otherwise, with selectYear 2019 and selectMoth 3.
        tv_manufacture_date.setVisibility(View.VISIBLE);
        SimpleDateFormat dateFormat;
        if (!LanguageUtiles.isZhRCN() && !LanguageUtiles.isJapanese() && !LanguageUtiles.isKR()) {
            dateFormat = endUkFormat;
        } else {
            dateFormat = endFormat;
        }
        try {
            String modelInfo = dateFormat.format(format.parse(date));
            // Year and month always come from the numeric yyyy-MM form, whatever the display
            // format.
            String[] mod = endFormat.format(format.parse(date)).split("-");
            if (!X3StringUtils.isEmpty(mod[0])) {
                selectYear = Integer.parseInt(mod[0]);
            }
            if (!X3StringUtils.isEmpty(mod[1])) {
                selectMoth = Integer.parseInt(mod[1]);
                isManualSelectedTime = true;
            }
            tv_manufacture_date.setText(modelInfo);
            tv_manufacture_date.setTextColor(Color.parseColor("#313340"));
            carModelTime = date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty arguments keep the stored phone and area code; the phone field always shows the stored
     * number through getNoNUllStr.
     */
    private void initBindOwnerInfo(String bindOwnerPhoneNum, String bindAreaCode) {
        this.bindOwnerPhoneNum = X3StringUtils.isEmpty(bindOwnerPhoneNum) ? this.bindOwnerPhoneNum : bindOwnerPhoneNum;
        this.bindAreaCode = X3StringUtils.isEmpty(bindAreaCode) ? this.bindAreaCode : bindAreaCode;
        et_car_owner_phone.setText(X3StringUtils.getNoNUllStr(this.bindOwnerPhoneNum));
        checkStrEmpty();
    }

    /**
     * Merges the extra record data into the form: each value from carBean replaces the current one
     * only when present (non-empty, positive or non-null), then the matching rows are repainted.
     */
    private void initExtInfo(HomeMainCarBean carBean) {
        currentFuelType = carBean.getFuelType() <= 0 ? currentFuelType : carBean.getFuelType();
        // A resulting 0 is normalised to NO_TYPE so the fuel check treats it as unselected.
        if (currentFuelType == 0) {
            currentFuelType = X3Constent.FullType.NO_TYPE;
        }
        CarSelectBean.ReceiveBaseMoreEntity moreEntity = carBean.getReceiveBaseMoreEntity();
        if (moreEntity != null) {
            toShopType = X3StringUtils.isEmpty(moreEntity.toStoreType) ? toShopType : moreEntity.toStoreType;
            reserveStaffId = moreEntity.subscribeId <= 0 ? reserveStaffId : moreEntity.subscribeId;
            reserveStaffName = X3StringUtils.isEmpty(moreEntity.subscribeName) ?
                    reserveStaffName : moreEntity.subscribeName;
            insuranceBrandId = moreEntity.insuranceBrandId <= 0 ? insuranceBrandId : moreEntity.insuranceBrandId;
            insuranceBrandName = X3StringUtils.isEmpty(moreEntity.insuranceBrandName) ?
                    insuranceBrandName : moreEntity.insuranceBrandName;
            String expiration_date = X3StringUtils.isEmpty(moreEntity.insuranceDate) ?
                    insuranceDate : moreEntity.insuranceDate;
            // The insurance date is kept as an empty string rather than null.
            insuranceDate = X3StringUtils.isEmpty(expiration_date) ? "" : expiration_date;
            takeOldParts = moreEntity.takeOld == null ? takeOldParts : moreEntity.takeOld;
            isCharge = moreEntity.recharge == null ? isCharge : moreEntity.recharge;
            isWashCar = moreEntity.carWash == null ? isWashCar : moreEntity.carWash;
            // Reapplies the fuel type to the adapter and the hybrid row; a value of 0 or below
            // keeps the current selection.
            resetFuelType(carBean.getFuelType());
            if (isBindingMobile != null && isBindingMobile) {
                et_car_owner_phone.setText(X3StringUtils.getNoNUllStr(bindOwnerPhoneNum));
                if (mCreateCarFormItemConfigBean != null) {
                    tv_bind_owner_phone_start.setVisibility(mCreateCarFormItemConfigBean.isMobileRequired() ? View.VISIBLE : View.GONE);
                } else {
                    tv_bind_owner_phone_start.setVisibility(View.GONE);
                }
            }
            if (!X3StringUtils.isEmpty(toShopType)) {
                // Appointments show the reserve text and, when known, the staff name; other types
                // show the walk-in text.
                if ("APPOINT".equals(toShopType)) {
                    if (X3StringUtils.isEmpty(reserveStaffName)) {
                        tv_to_shop.setText(this.getString(R.string.x3_create_reserve_shop));
                    } else {
                        tv_to_shop.setText(this.getString(R.string.x3_create_reserve_shop));
                        tv_appointer.setText(reserveStaffName);
                        tv_appointer.setTextColor(Color.parseColor("#313340"));
                    }
                } else {
                    tv_to_shop.setText(this.getString(R.string.x3_create_nature_shop));
                }
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);
            }
            // The insurer is shown only when a positive id is known.
            if (this.insuranceBrandId > 0) {
                tv_insure.setText(this.insuranceBrandName);
                tv_insure.setTextColor(Color.parseColor("#313340"));
                tv_insure_label.setVisibility(View.VISIBLE);
                this.tv_insure_expiry.setText(X3StringUtils.isEmpty(insuranceDate) ? "" : X3DateUtils.longTimeFormat2(insuranceDate));
                this.tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
            }
            this.takeOldPartsStatus(this.takeOldParts);
            this.chargeStatus(isCharge);
            this.washCarStatus(this.isWashCar);
            if (!X3StringUtils.isEmpty(moreEntity.otherRequirements)) {
                et_car_remark.setText(X3StringUtils.getNoNUllStr(moreEntity.otherRequirements));
            }
            if (!X3StringUtils.isEmpty(moreEntity.billingType)) {
                tv_billingType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_billingType.setText(moreEntity.billingType);
            }
            // The stored comma-joined repair types are split back into the selection list that the
            // multi-choice dialog edits.
            if (!X3StringUtils.isEmpty(moreEntity.repairType)) {
                selectedRepairTypeValues.clear();
                selectedRepairTypeValues.addAll(Arrays.asList(moreEntity.repairType.split(daXingSplite)));
                tv_repairType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_repairType.setText(moreEntity.repairType);
            }
            if (!X3StringUtils.isEmpty(moreEntity.ticketType)) {
                tv_ticketType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_ticketType.setText(moreEntity.ticketType);
            }
            if (!X3StringUtils.isEmpty(moreEntity.insurancePayment)) {
                tv_insurance_payment.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_insurance_payment.setText(moreEntity.insurancePayment);
            }
            if (!X3StringUtils.isEmpty(moreEntity.washCar)) {
                tv_dx_wash_car.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_dx_wash_car.setText(moreEntity.washCar);
            }
            if (!X3StringUtils.isEmpty(moreEntity.waitingCar)) {
                tv_waiting_car.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_waiting_car.setText(moreEntity.waitingCar);
            }
            if (!X3StringUtils.isEmpty(moreEntity.orderNumber)) {
                et_order_number.setTextColor(ContextCompat.getColor(this, R.color.c333));
                et_order_number.setText(moreEntity.orderNumber);
            }
        }
    }

    /**
     * Applies one voice-recognition result: each field entry is matched by its fieldSn, ignoring
     * case, and written to the form, with checkStrEmpty run after each entry and once more at the
     * end. Null entries are skipped.
     */
    private void setVoiceInfo2UI(X3AiCreateInfoRecognitionBean data) {
        List receiveFieldInfoList;
        if (!X3StringUtils.isListEmpty((receiveFieldInfoList = data.getReceiveFieldInfoList()))) {
            for (X3AiCreateInfoRecognitionBean.ReceiveFieldInfoListBean receiveFieldInfoListBean : (List<X3AiCreateInfoRecognitionBean.ReceiveFieldInfoListBean>) receiveFieldInfoList) {
                if (receiveFieldInfoListBean == null) {
                    continue;
                }
                if ("field_car_num".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    // The Chinese locale keeps the plate as given; other locales strip
                    // punctuation.
                    if (LanguageUtiles.isZhRCN()) {
                        et_car_num.setText(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue()));
                    } else {
                        et_car_num.setText(X3StringUtils.getRemovePunctuation(receiveFieldInfoListBean.getFieldValue()));
                    }
                } else if ("field_car_vin".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    et_car_vin.setText(X3StringUtils.getRemovePunctuation(receiveFieldInfoListBean.getFieldValue()));
                } else if ("field_car_brand_name".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    // Brand or style from voice resets the type to "-", switches the picture to
                    // the placeholder and asks for pictures again; a value that is not a long
                    // keeps the previous id.
                    carTypeName = "-";
                    carBrandName = receiveFieldInfoListBean.getFieldValueName();
                    if (X3StringUtils.isLong(receiveFieldInfoListBean.getFieldValue())) {
                        carBrandId = Long.parseLong(receiveFieldInfoListBean.getFieldValue());
                    }

                    setBrandName(new CarBrandBean());
                    showCarPicSelect(1);
                    v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                    getCarPicAndColor(carId, carStyleId, false, mCarNum, true, false);
                } else if ("field_car_style".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    carTypeName = "-";
                    carStyleName = receiveFieldInfoListBean.getFieldValueName();
                    if (X3StringUtils.isLong(receiveFieldInfoListBean.getFieldValue())) {
                        carStyleId = Long.parseLong(receiveFieldInfoListBean.getFieldValue());
                    }

                    setBrandName(new CarBrandBean());
                    showCarPicSelect(1);
                    v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                    getCarPicAndColor(carId, carStyleId, false, mCarNum, true, false);
                } else if ("field_energy".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (X3StringUtils.isInteger(receiveFieldInfoListBean.getFieldValue())) {
                        // The fuel type must be an integer string; the adapter and hybrid row
                        // update only once the adapter exists.
                        currentFuelType = Integer.parseInt(receiveFieldInfoListBean.getFieldValue());
                        if (fuelTypeAdapter != null) {
                            fuelTypeAdapter.setSelectFuel(currentFuelType);
                            handleHybOilMiles(currentFuelType);
                            tv_fuel_tips.setVisibility(View.GONE);
                        }
                    }
                } else if ("field_release_date".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        // The value is converted with getFulFormatDateString before being parsed
                        // as a full date.
                        handleCarProductionDate(X3DateUtils.getFulFormatDateString(receiveFieldInfoListBean.getFieldValue()));
                    }
                } else if ("field_road_haul".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        // Mileage from voice goes through the same path as the mileage dialog,
                        // with customSet false and the current perMiles, then the estimate is
                        // recomputed.
                        this.onSaveChangeMiles(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue()), perMiles, false);
                        handleCalPerMiles();
                    }
                } else if ("field_car_owner_name".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        et_car_owner_name.setText(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue()));
                    }
                } else if ("field_car_owner_last_name".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        et_car_owner_family_name.setText(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue()));
                    }
                    checkStrEmpty();
                } else if ("field_car_owner_mobile".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        // A spoken mobile number is treated as a bind request with the login area
                        // code.
                        CarSelectBean.BindOwnerInfo bindOwnerInfo = new CarSelectBean.BindOwnerInfo();
                        bindOwnerInfo.areaCode = UserInfoHelper.getInstance().getLoginAreaCode();
                        bindOwnerInfo.isBindingMobile = true;
                        bindOwnerInfo.phoneNum = X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue());
                        setBindOwnerInfo(bindOwnerInfo);
                    }
                } else if ("field_arrival_method".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        // Both branches show the label sent with the value; the code itself is
                        // stored for saving.
                        toShopType = receiveFieldInfoListBean.getFieldValue();
                        toShopTypeLabel = receiveFieldInfoListBean.getFieldValueName();
                        if ("APPOINT".equalsIgnoreCase(toShopType)) {
                            tv_to_shop.setText(X3StringUtils.getNoNUllStr(toShopTypeLabel));
                        } else {
                            tv_to_shop.setText(X3StringUtils.getNoNUllStr(toShopTypeLabel));
                        }

                        tv_to_shop.setTextColor(Color.parseColor("#313340"));
                        tv_to_shop_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_arrival_person".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        if (X3StringUtils.isLong(receiveFieldInfoListBean.getFieldValue())) {
                            reserveStaffId = Long.parseLong(receiveFieldInfoListBean.getFieldValue());
                        }

                        reserveStaffName = X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValueName());
                        tv_appointer.setText(reserveStaffName);
                        tv_appointer.setTextColor(Color.parseColor("#313340"));
                        tv_appointer_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_insurance".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        if (X3StringUtils.isLong(receiveFieldInfoListBean.getFieldValue())) {
                            insuranceBrandId = Long.parseLong(receiveFieldInfoListBean.getFieldValue());
                        }

                        insuranceBrandName = X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValueName());
                        tv_insure.setText(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValueName()));
                        tv_insure.setTextColor(Color.parseColor("#313340"));
                        tv_insure_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_insurance_date".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                        insuranceDate = X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue());
                        tv_insure_expiry.setText(nationDate(insuranceDate));
                        tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                        tv_insure_expiry_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_old_parts".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    // Accepts values for which isBoolean holds or the literal "false"; the stored
                    // flag is whatever isBoolean returns for that value.
                    if (X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue()) || "false".equalsIgnoreCase(receiveFieldInfoListBean.getFieldValue())) {
                        takeOldParts = X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue());
                        takeOldPartsStatus(takeOldParts);
                    }
                } else if ("field_car_washing".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue()) || "false".equalsIgnoreCase(receiveFieldInfoListBean.getFieldValue())) {
                        isWashCar = X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue());
                        washCarStatus(isWashCar);
                    }
                } else if ("field_charging".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())) {
                    if (X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue()) || "false".equalsIgnoreCase(receiveFieldInfoListBean.getFieldValue())) {
                        isCharge = X3StringUtils.isBoolean(receiveFieldInfoListBean.getFieldValue());
                        chargeStatus(isCharge);
                    }
                } else if ("field_demand".equalsIgnoreCase(receiveFieldInfoListBean.getFieldSn())
                        && !X3StringUtils.isEmpty(receiveFieldInfoListBean.getFieldValue())) {
                    et_car_remark.setText(X3StringUtils.getNoNUllStr(receiveFieldInfoListBean.getFieldValue()));
                }

                this.checkStrEmpty();
            }
        }
        this.checkStrEmpty();
    }

    /**
     * Paints the old-parts pair: green for yes, red for no, grey for the other; null leaves both
     * buttons unchanged.
     */
    private void takeOldPartsStatus(Boolean takeOldPartsStatus) {
        if (takeOldPartsStatus != null) {
            tv_take_old_ok.setBackgroundResource(takeOldPartsStatus ? R.drawable.x3_create_car_ok_op_selected_bg :
                    R.drawable.x3_create_grey_bg);
            tv_take_old_no.setBackgroundResource(!takeOldPartsStatus ? R.drawable.x3_create_car_no_op_selected_bg :
                    R.drawable.x3_create_grey_bg);
            tv_take_old_ok.setTextColor(takeOldPartsStatus ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
            tv_take_old_no.setTextColor(!takeOldPartsStatus ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
        }
    }
  

    /**
     * Same painting for the charging pair.
     */
    private void chargeStatus(Boolean currSelect){
        if (currSelect == null) {
            return;
        }
        tv_charge_ok.setBackgroundResource(currSelect ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
        tv_charge_no.setBackgroundResource(!currSelect ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
        tv_charge_ok.setTextColor(currSelect ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
        tv_charge_no.setTextColor(!currSelect ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
    }

    /**
     * Same painting for the washing pair.
     */
    private void washCarStatus(Boolean currSelect) {
        if (currSelect == null) {
            return;
        }
        tv_car_wash_ok.setBackgroundResource(currSelect ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
        tv_car_wash_no.setBackgroundResource(!currSelect ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
        tv_car_wash_ok.setTextColor(currSelect ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
        tv_car_wash_no.setTextColor(!currSelect ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
    }
    
    /**
     * 初始化内嵌车型选择View
     */
    private void initEmbeddedBrandSelectView() {
        // Builds the brand panel inside its container and wires its callbacks; needs
        // fl_brand_select_container and et_car_brand found first, so initializationViews calls it
        // after both lookups.
        if (fl_brand_select_container == null) {
            return;
        }
        
        // 创建内嵌车型选择View
        embeddedBrandSelectView = new X3EmbeddedBrandSelectView(this);
        ((ViewGroup) fl_brand_select_container).removeAllViews();
        ((ViewGroup) fl_brand_select_container).addView(embeddedBrandSelectView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        embeddedBrandSelectView.bindLifecycleHost(this);
        
        // 设置车型选择回调
        embeddedBrandSelectView.setOnSelectListener((brand, style, fromSearch) -> {
            // A pick needs both brand and style; it then fills the form and closes the panel.
            if (brand == null || style == null) return;

            styleSelected(brand, style);
            hideBrandSelectContainer();
        });
        
        // 设置关闭回调
        embeddedBrandSelectView.setOnCloseListener(() -> {
            // Closing also removes focus from the brand field.
            hideBrandSelectContainer();
            if (et_car_brand != null) {
                et_car_brand.clearFocus();
            }
        });
        
        // 设置搜索清空回调
        embeddedBrandSelectView.setOnSearchClearListener(() -> {
            if (et_car_brand != null) {
                // 清空后避免重新触发搜索
                et_car_brand.setTag(R.id.et_car_brand, Boolean.TRUE);
                et_car_brand.setText("");
                et_car_brand.setTag(R.id.et_car_brand, null);
            }
        });
        
        // 设置自定义选项点击回调
        embeddedBrandSelectView.setOnCustomOptionClickListener(keyword -> {
            // A non-empty typed keyword opens the custom brand/style dialog.
            if (!X3StringUtils.isEmpty(keyword)) {
                showCustomBrandStyleDialog(keyword);
            }
        });
        
        // 监听输入框变化（实时搜索，带防抖）
        if (et_car_brand != null) {
            // 使用防抖TextWatcher
            DebounceTextWatcher.bind(et_car_brand, keyword -> {
                // 如果输入框被标记为程序设置，跳过搜索（避免清空后重新触发搜索）
                Object skipTag = et_car_brand.getTag(R.id.et_car_brand);
                // 检查内嵌View是否显示，如果显示则同步关键字
                if ((skipTag == null || !((Boolean) skipTag)) && fl_brand_select_container != null
                        && fl_brand_select_container.getVisibility() == View.VISIBLE
                        && embeddedBrandSelectView != null) {
                    // 传递关键字给内嵌View进行搜索
                    embeddedBrandSelectView.performSearch(keyword);
                }
            });
        }
        
        // The panel starts hidden; showBrandSelectContainer and show() reveal it.
        embeddedBrandSelectView.setVisibility(View.GONE);
    }
    
    /**
     * 显示自定义车型弹窗
     */
    private void showCustomBrandStyleDialog(String keyword) {
        // Closes the panel and keyboard before the dialog opens.
        hideBrandSelectContainer();
        if (et_car_brand != null) {
            et_car_brand.clearFocus();
            X3Utils.hideKeyboard(et_car_brand.getWindowToken(), this);
        }
        
        X3CustomBrandStyleDialog dialog = new X3CustomBrandStyleDialog(this);
        dialog.setKeyword(keyword)
                .setLifecycleHost(this)
                .setOnConfirmListener((brand, style) -> {
                    // Custom entries have no catalogue ids, so both ids are reset to 0 and left
                    // out of the save bean.
                    carBrandName = brand;
                    carStyleName = style;
                    carBrandId = 0L;
                    carStyleId = 0L;
                    if (et_car_brand != null) {
                        et_car_brand.setTextColor(ContextCompat.getColor(VivioAiCreateCarActivity.this, R.color.c333));
                        et_car_brand.setTag(R.id.et_car_brand, Boolean.TRUE);
                        et_car_brand.setText(brand + " " + style);
                        et_car_brand.setTag(R.id.et_car_brand, null);
                    }
                    checkStrEmpty();
                });
        dialog.show();
    }


    /**
     * Opens the embedded panel when it exists, otherwise the older dialog flow.
     */
    private void getCarBrandData() {
        if (embeddedBrandSelectView != null) {
            showBrandSelectContainer();
            embeddedBrandSelectView.show();
            scrollBrandTitleToTop();
        } else {
            // 备用：使用旧版弹窗
            getCarBrandDataByDialog();
        }
    }
    
    /**
     * 使用旧版弹窗获取车型数据
     */
    private void getCarBrandDataByDialog() {
        // Dialog flow: the brand dialog returns either an item that already holds brand and style
        // (isOpen) or a brand for which the style dialog is opened; the brand and common lists are
        // fetched after the dialog is shown.
        brandSelectDialog = new X3HomeBrandSelectDialog(this);
        brandSelectDialog.show();
        brandSelectDialog.setiOnClick(new X3HomeBrandSelectDialog.IOnClickCar() {
            @Override
            public void iOnClickSelect(CarBrandBean item, boolean isOpen) {
                if (isOpen) {
                    // Builds label/value beans from the item so styleSelected reads them the same
                    // way as panel results.
                    CarBrandBean label = new CarBrandBean();
                    label.setLabel(item.getBrandName());
                    label.setValue(item.getCarBrandId());

                    CarBrandBean style = new CarBrandBean();
                    style.setLabel(item.getStyleName());
                    style.setValue(item.getCarStyleId());
                    styleSelected(label, style);
                    if (brandSelectDialog != null) {
                        brandSelectDialog.dismiss();
                    }
                } else {
                    getCarYearData(item);
                }
            }
        });

        // 获取车型品牌与常用品牌数据
        NetWorkHttp.getApi().showCarBrandAndCommonUse()
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<CarBrandAndCommonBean>("3076") {
                    @Override
                    public void onDone(CarBrandAndCommonBean bean) {

                        // A null body or empty list shows a toast and leaves the dialog without
                        // data.
                        if (bean == null) {
                            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));
                            return;
                        }

                        brandBeanList = bean.list;

                        if (X3StringUtils.isListEmpty(brandBeanList)) {
                            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));
                            return;
                        }

                        if (brandSelectDialog != null) {
                            ArrayList mGridCommonList = new ArrayList<>();
                            brandSelectDialog.changeData(getString(R.string.x3_brand), brandBeanList, bean.commonList, mGridCommonList);
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String error) {

                    }
                });
    }
  

    /**
     * Opens the style dialog for a brand and fills it from the server; an empty list gets one
     * placeholder entry with value "0", and picking that placeholder is ignored by comparing
     * labels.
     */
    private void getCarYearData(CarBrandBean brandBean) {
        styleSelectDialog = new X3HomeStyleSelectDialog(this);
        styleSelectDialog.show();

        styleSelectDialog.setiOnClick(styleBean -> {
            if (styleBean == null) return;

            if (!getString(R.string.x3_home_no_select).equals(styleBean.getLabel())) {
                styleSelected(brandBean, styleBean);
                if (brandSelectDialog != null)
                    brandSelectDialog.dismiss();
                if (styleSelectDialog != null)
                    styleSelectDialog.dismiss();
            }
        });
        // 获取车型年款数据
        NetWorkHttp.getApi().receiveShowCarStyle(Long.parseLong(brandBean.getValue()))
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarBrandBean>>("3077") {
                    @Override
                    public void onDone(List<CarBrandBean> data) {
                        carBrandList = data;

                        if (X3StringUtils.isListEmpty(carBrandList)) {
                            if (carBrandList == null) {
                                carBrandList = new ArrayList<>();
                            }
                            carBrandList.add(new CarBrandBean(getString(R.string.x3_home_no_select), "0"));
                        }

                        if (styleSelectDialog != null) {
                            styleSelectDialog.changeData(getString(R.string.x3_models) + "", carBrandList, carStyleName, brandBean.getLabel());
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String error) {

                    }
                });
    }

    /**
     * Dialog picks take the style id from getCarStyleId.
     */
    private void styleSelected(CarBrandBean brandBean, CarBrandBean styleBean) {
        styleSelected(brandBean, styleBean, false);
    }
    
    /**
     * Applies a brand/style pick: names fall back to labels and lose highlight tags, ids are
     * parsed from the beans, and if the field already shows the same pair nothing else happens;
     * otherwise picture and type are reset, the type is fetched, and pictures are requested when
     * enabled and a plate is known.
     */
    private void styleSelected(CarBrandBean brandBean, CarBrandBean styleBean, boolean fromSearch) {
        carBrandName = brandBean.getBrandName();
        if (X3StringUtils.isEmpty(carBrandName)) {
            carBrandName = brandBean.getLabel();
        }
        carBrandName = removeEmTags(carBrandName);

        // Long.parseLong throws for a non-numeric value, so brand beans must carry a numeric
        // value; the AI identify event uses "-1".
        carBrandId = Long.parseLong(brandBean.getValue());

        carStyleName = styleBean.getStyleName();
        if (X3StringUtils.isEmpty(carStyleName)) {
            carStyleName = styleBean.getLabel();
        }
        carStyleName = removeEmTags(carStyleName);

        // Search and AI results carry the style id in value, dialog results in carStyleId; an
        // empty id keeps the previous one.
        if (fromSearch) {
            if (!X3StringUtils.isEmpty(styleBean.getValue())) {
                carStyleId = Long.parseLong(styleBean.getValue());
            }
        } else {
            if (!X3StringUtils.isEmpty(styleBean.getCarStyleId())) {
                carStyleId = Long.parseLong(styleBean.getCarStyleId());
            }
        }

        final String brandStyleNameText = carBrandName + " " + carStyleName;
        // An unchanged display text means the same pair was picked again, so no new requests are
        // made.
        if (et_car_brand.getText().toString().equals(brandStyleNameText)) {
            return;
        }

        // Forces initDialog to build a fresh picture dialog for the new style.
        picAndColorDialog = null;
        carTypeId = 0;
        showCarPicSelect(0);
        setBrandName(brandBean);
        getShowCarTypeData(carStyleId);
        if (carTempletShow && !fromSearch && !X3StringUtils.isEmpty(mCarNum)) {
            initDialog();
            //有车牌号就直接调取获取车辆图片颜色接口
            getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
        }
    }

    /**
     * Writes "brand style" into the field only when both names are known, with the cursor at the
     * end; a null bean does nothing.
     */
    private void setBrandName(CarBrandBean brandBean) {
        if (brandBean == null) return;
        brandBean.getKwParam();

        et_car_brand.setVisibility(View.VISIBLE);
        if (!X3StringUtils.isEmpty(carBrandName) && !X3StringUtils.isEmpty(carStyleName)) {
            et_car_brand.setTextColor(ContextCompat.getColor(this, R.color.c333));

            String showText = X3StringUtils.getNoNUllStr(carBrandName) + " " + X3StringUtils.getNoNUllStr(carStyleName);
            et_car_brand.setText(showText);
            et_car_brand.setSelection(et_car_brand.getText().length());
        }

        checkStrEmpty();
    }
    
    /**
     * 移除字符串中的em标签
     */
    private String removeEmTags(String text) {
        // Removes highlight markup from search results, e.g. "<em>Au</em>di" becomes "Audi".
        if (X3StringUtils.isEmpty(text)) {
            return text;
        }
        return text.replaceAll("<em>", "").replaceAll("</em>", "");
    }

    /**
     * Fetches types for the style and takes the first one; an empty list keeps the current type,
     * and an error sets the name to "-".
     */
    private void getShowCarTypeData(long carStyleId) {
        NetWorkHttp.getApi().receiveShowCarType(carStyleId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<CarNewTypeBean>>("3078") {
                    @Override
                    public void onDone(List<CarNewTypeBean> bean) {
                        checkStrEmpty();

                        if (X3StringUtils.isListEmpty(bean)) {
                            return;
                        }
                        carTypeName = bean.get(0).type;
                        if (X3StringUtils.isEmpty(carTypeName)) {
                            carTypeName = "-";
                        }
                        carTypeId = bean.get(0).id;
                        checkStrEmpty();
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String error) {
                        carTypeName = "-";
                        checkStrEmpty();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        checkStrEmpty();
                    }
                });
    }

   
    /**
     * Marks one of a yes/no pair as chosen: the mark string picks which flag becomes isOk, the
     * chosen view gets the green or red style and a TRUE tag, and the other view is greyed with
     * its tag cleared.
     */
    private void resetOkNoOp(TextView visibleTV, TextView invisibleTV, boolean isOk, String mark) {
        visibleTV.setTag(Boolean.TRUE);
        if ("tv_take_old_no".equals(mark) || "tv_take_old_ok".equals(mark)) {
            takeOldParts = isOk;
        } else if ("tv_charge_ok".equals(mark) || "tv_charge_no".equals(mark)) {
            isCharge = isOk;
        } else if ("tv_car_wash_ok".equals(mark) || "tv_car_wash_no".equals(mark)) {
            isWashCar = isOk;
        }

        visibleTV.setBackgroundResource(isOk ? R.drawable.x3_vivio_ok_op_selected_bg : R.drawable.x3_vivio_no_op_selected_bg);
        visibleTV.setTextColor(isOk ? Color.parseColor("#13BE85") : Color.parseColor("#f64444"));
        invisibleTV.setTextColor(Color.parseColor("#B1B3BD"));
        invisibleTV.setTag(null);
        invisibleTV.setBackgroundResource(R.drawable.x3_common_e6e6eb_stroke_r25_bg);
    }

    /**
     * 初始化燃料类型RecyclerView
     */
    private void initFuelTypeRlv(List<CarCreateConfigBean.FuelTypeListBean> fuelTypeList) {
        // Without fuel options nothing is set up and fuelTypeAdapter stays null, so later
        // resetFuelType calls only update currentFuelType.
        if (X3StringUtils.isListEmpty(fuelTypeList)) {
            return;
        }
        
        fuelTypeAdapter = new VivioAiCreateCarFuelTypeAdapter(this, fuelTypeList);
        rlv_fuel_type.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rlv_fuel_type.setAdapter(fuelTypeAdapter);
        
        // A tap updates the type and the hybrid row; handleHybOilMiles reruns checkStrEmpty.
        fuelTypeAdapter.setOnFuelTypeSelectedListener(fuelTypeBean -> {
            // 隐藏提示文字
            tv_fuel_tips.setVisibility(View.GONE);
            // 更新选中的燃料类型
            currentFuelType = fuelTypeBean.getValue();
            handleHybOilMiles(currentFuelType);
        });
    }

    /**
     * Shows the hybrid oil-mileage row only for the hybrid type and only when configured to be
     * shown, with its star following the required flag; every other case hides row and divider.
     */
    private void handleHybOilMiles(int fuelType) {
        if (X3Constent.FullType.HB_TYPE == fuelType) {
            if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isOilMileShow()) {
                rl_hyb_oil_mile_root.setVisibility(View.VISIBLE);
                tv_hyb_oil_miles_start.setVisibility(mCreateCarFormItemConfigBean.isOilMileRequired() ? View.VISIBLE : View.GONE);
                v_hyb_oil_mile_divider.setVisibility(View.VISIBLE);
            } else {
                if (rl_hyb_oil_mile_root.getVisibility() != View.GONE) {
                    rl_hyb_oil_mile_root.setVisibility(View.GONE);
                }
                v_hyb_oil_mile_divider.setVisibility(View.GONE);
            }
        } else {
            if (rl_hyb_oil_mile_root.getVisibility() != View.GONE) {
                rl_hyb_oil_mile_root.setVisibility(View.GONE);
            }
            v_hyb_oil_mile_divider.setVisibility(View.GONE);
        }
        checkStrEmpty();
    }

    /**
     * Uses the cached insurer list; the first tap fetches it and blocks further taps until the
     * request ends.
     */
    private void selectedInsureInfo(String opType) {
        if (X3StringUtils.isListEmpty(inSureList)) {
            canInsureClick = false;
            getAllInsureCompany(opType);
        } else {
            showInsureCompany(inSureList, opType);
        }
    }

    private void getAllInsureCompany(String opType) {
        showLoading("");
        NetWorkHttp.getApi().findAllInsuranceBrandStatus()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<X3OpItemBean>>("3336") {

                    @Override
                    public void onDone(List<X3OpItemBean> data) {
                        hideLoading();
                        inSureList = data;
                        showInsureCompany(data, opType);
                        canInsureClick = true;
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                        canInsureClick = true;
                    }

                    @Override
                    public void showError(String msg) {
                        hideLoading();
                        canInsureClick = true;
                    }
                });
    }

    /**
     * @param data 保险信息
     */
    private void showInsureCompany(List<X3OpItemBean> data, String opType) {
        // Copies each item's name into its label for the dialog, changing the cached list in
        // place.
        for (X3OpItemBean x3OpItemBean : data) {
            x3OpItemBean.label = x3OpItemBean.name;
        }
        X3SelectedInsureInfoDialog x3SelectedInsureInfoDialog = new X3SelectedInsureInfoDialog(this, data, insuranceDate, insuranceBrandId, 3, 0, "CREATE_INSURE");
        x3SelectedInsureInfoDialog.setOpType(opType);
        x3SelectedInsureInfoDialog.show();
        // Only results tagged CREATE_INSURE are used; choosing a company also sets the expiry date
        // from the same pick, while the date action changes only the date.
        x3SelectedInsureInfoDialog.setListener((bean, type) -> {
            if (!"CREATE_INSURE".equals(type)) {
                return;
            }

            if (bean != null) {
                if ("SelectInsureCompany".equalsIgnoreCase(opType)) {
                    insuranceBrandId = bean.id;
                    tv_insure.setText(X3StringUtils.getNoNUllStr(bean.label));
                    tv_insure.setTextColor(Color.parseColor("#313340"));
                    tv_insure_label.setVisibility(View.VISIBLE);

                    insuranceDate = bean.insureDate;
                    tv_insure_expiry.setText(nationDate(bean.insureDate));
                    tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                    tv_insure_expiry_label.setVisibility(View.VISIBLE);

                    checkStrEmpty();
                } else if ("SelectInsureDate".equalsIgnoreCase(opType)) {
                    insuranceDate = bean.insureDate;
                    tv_insure_expiry.setText(nationDate(bean.insureDate));
                    tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                    tv_insure_expiry_label.setVisibility(View.VISIBLE);

                    checkStrEmpty();
                }
            }
        });
    }

    // 获取到店类型
    private void toShopType() {
        // Cached list, or a first fetch that blocks further taps until it ends.
        if (X3StringUtils.isListEmpty(toShopList)) {
            canToShopClick = false;
            showDetectionFirstToStoreType();
        } else {
            showToShopTypes(toShopList);
        }
    }

    /**
     * The staff list is fetched once and cached in appointStaffList.
     */
    private void selectReservePeople() {
        if (X3StringUtils.isListEmpty(appointStaffList)) {
            getAllStaffList();
        } else {
            showReservePeople(appointStaffList);
        }
    }

    private void showReservePeople(List<X3OpItemBean> data) {
        X3SelectedReservePeopleDialog x3SelectedReservePeopleDialog = new X3SelectedReservePeopleDialog(this, data, "RESERVE_PEOPLE", reserveStaffId, getString(R.string.x3_create_reserve_people));
        x3SelectedReservePeopleDialog.show();
        // Choosing a staff member also sets the arrival row to the reserve text.
        x3SelectedReservePeopleDialog.setListener((bean, type) -> {
            if (!"RESERVE_PEOPLE".equals(type)) {
                return;
            }

            if (bean != null) {
                reserveStaffId = bean.deliverToStaffId;
                reserveStaffName = bean.label;
                tv_to_shop.setText(getString(R.string.x3_create_reserve_shop));
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);

                tv_appointer.setText(X3StringUtils.getNoNUllStr(bean.label));
                tv_appointer.setTextColor(Color.parseColor("#313340"));
                tv_appointer_label.setVisibility(View.VISIBLE);
            }
        });
    }

    // The counter leaves out the spaces that separate the VIN groups
    private void setVinCountLabel(String text) {
        // Example: a grouped 20-character VIN with three spaces shows 17/17, and "ABCD EFGH IJ"
        // (12 characters, two spaces) shows 10/17; spaced text of 4 characters or fewer leaves the
        // label as it was.
        if (X3StringUtils.isEmpty(text)) {
            tv_count.setText("0/17");
            return;
        }
        if (text.contains(" ")) {
            if (text.length() > 14) {
                tv_count.setText((text.length() - 3) + "/17");
            } else if (text.length() > 9) {
                tv_count.setText((text.length() - 2) + "/17");
            } else if (text.length() > 4) {
                tv_count.setText((text.length() - 1) + "/17");
            }
        } else {
            tv_count.setText((text.length()) + "/17");
        }
    }

    /**
     * Joins the parts between spaces, e.g. "ABCD EFGH" becomes "ABCDEFGH"; empty input is returned
     * unchanged.
     */
    private String removeSpace(String vincode) {
        if (!X3StringUtils.isEmpty(vincode)) {
            if (vincode.length() > 20)
                vincode.substring(0, 20);
            String[] strs = vincode.split(" ");
            if (strs != null && strs.length > 0) {
                String joined = "";
                for (int i = 0; i < strs.length; i++) {
                    joined += strs[i];
                }
                return joined;
            }
        }
        return vincode;
    }

    /**
     * Both short forms mark a lookup as running before calling the full form with isDriLic false.
     */
    private void vinToCarType(String vincode, String s) {
        interceptRequest = true;
        vinToCarType(vincode, false, s);
    }

    private void vinToCarType(String vincode) {
        interceptRequest = true;
        vinToCarType(vincode, false, "");
    }

    /**
     * Looks up car data for a VIN (China only) and fills the form; calls within 200 ms of the last
     * are dropped, and outside China the running flag is cleared and loading hidden without a
     * request.
     */
    private void vinToCarType(String vincode, boolean isDriLic, String s) {
        if (X3Utils.isFrequentlyExecute(tv_title, 200)) return;

        if (!X3Constent.isChina()) {
            interceptRequest = false;
            hideLoading();
            return;
        }
        NetWorkHttp.getApi().vinToCarType2(vincode)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<HomeMainCarBean>("3186") {
                    @Override
                    public void onDone(HomeMainCarBean data) {
                        // The marker from changeHomeMainData ends the callback here so a VIN
                        // lookup cannot retrigger itself.
                        if (daXingVinScan.equals(s)) {
                            X3LogUtils.e("vin_type", "循环调用vinToCarType");
                            return;
                        }

                        // A VIN that already has an open record shows that record; otherwise the
                        // data fills the form, tagged with the marker.
                        if (data.getReceiveBaseId() > 0) {
                            toShopTimes = data.times;
                            showExitCarInfo(data);
                        } else {
                            if (toShopTimes != -1) {
                                data.times = toShopTimes;
                            }

                            X3LogUtils.e("vin_type", "type 555 = " + s);
                            isVinRecShowInfo = true;
                            changeHomeMainData(data,daXingVinScan);
                        }
                        interceptRequest = false;

                        // In China a result without a brand id opens the brand picker (or picture
                        // picker) and skips copying the remaining fields.
                        if (X3Constent.isChina() && data.carBrandId == 0) {
                            switchJumpDialog();
                            return;
                        }

                        et_car_brand.setVisibility(View.VISIBLE);
                        if (!X3StringUtils.isEmpty(data.carBrandName) && !X3StringUtils.isEmpty(data.carStyleName)) {
                            et_car_brand.setTextColor(ContextCompat.getColor(VivioAiCreateCarActivity.this, R.color.c333));
                            et_car_brand.setText(X3StringUtils.getNoNUllStr(data.carBrandName) + " " + X3StringUtils.getNoNUllStr(data.carStyleName));
                        }

                        if (!X3Constent.isChina()) {
                            if (!X3StringUtils.isEmpty(data.carBrandName) || !X3StringUtils.isEmpty(data.carStyleName)) {
                                et_car_brand.setVisibility(View.VISIBLE);
                            } else {
                                isAiOcrCreateCar();
                            }
                        } else {
                            et_car_brand.setVisibility(View.VISIBLE);
                        }

                        // A zero brand id keeps the current one, while names, type and style are
                        // always taken from the result.
                        if (data.carBrandId != 0) {
                            carBrandId = data.carBrandId;
                        }
                        v_pic.setVisibility(View.GONE);
                        carBrandName = data.carBrandName;
                        carStyleName = data.carStyleName;
                        carTypeName = data.carTypeName;
                        carTypeId = data.carTypeId;
                        if (X3StringUtils.isEmpty(carTypeName)) {
                            carTypeName = "-";
                        }
                        carStyleId = data.carStyleId;
                        tv_manufacture_date.setVisibility(View.VISIBLE);

                        // 设置当前燃料类型
                        currentFuelType = data.fuelType;
                        resetFuelType(currentFuelType);

                        if (!X3StringUtils.isEmpty(data.lastName)) {
                            et_car_owner_family_name.setText(data.lastName);
                            checkStrEmpty();
                        }

                        if (!X3StringUtils.isEmpty(data.firstName)) {
                            et_car_owner_name.setText(data.firstName);
                        }

                        // Month handling: a given month is zero-padded, e.g. "3" gives "-03";
                        // without one, month 6 is used unless the year is the current year and it
                        // is before June, in which case month 1 is used. The field shows e.g.
                        // "2024-06" and carTime turns it into "2024-06-01 00:00:00".
                        if (!X3StringUtils.isEmpty(data.producedYear)) {
                            String monthSuffix = "-06";
                            if (!X3StringUtils.isEmpty(data.month)) {
                                try {
                                    selectMoth = Integer.parseInt(data.month);
                                    if (selectMoth < 10) {
                                        monthSuffix = "-0" + selectMoth;
                                    } else {
                                        monthSuffix = "-" + selectMoth;
                                    }
                                    isHasMonth = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    isHasMonth = false;
                                }
                            } else {
                                isHasMonth = false;
                                selectMoth = 6;
                                Calendar calendar = Calendar.getInstance();
                                int yearNow = calendar.get(Calendar.YEAR);
                                int monthNow = calendar.get(Calendar.MONTH) + 1;

                                try {
                                    if (yearNow == Integer.parseInt(data.producedYear) && monthNow < 6) {
                                        monthSuffix = "-01";
                                        selectMoth = 1;
                                    } else {
                                        selectMoth = 6;
                                    }
                                } catch (Exception e) {

                                }
                            }
                            tv_manufacture_date.setText(data.producedYear + monthSuffix);
                            tv_manufacture_date.setTextColor(Color.parseColor("#313340"));
                            carTime(Integer.parseInt(data.producedYear));
                        }

                        // Driver-licence lookups request pictures without notifying; others go
                        // through onClickCarPic with notify set.
                        if (isDriLic) {
                            onDriLicCarPic();
                        } else {
                            onClickCarPic(true);
                        }
                        checkStrEmpty();
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        interceptRequest = false;
                    }

                    @Override
                    public void showError(String msg) {
                        interceptRequest = false;
                        hideLoading();
                    }
                });
    }

    /**
     * Recomputes the create-button state without marking missing fields.
     */
    final boolean checkStrEmpty() {
        return checkStrEmpty(false);
    }

    /**
     * Decides whether all required values are present, sets both create buttons' backgrounds and
     * enableDoCreateCar, and with showTip colours the hints of missing fields red; returns the
     * decision.
     */
    private boolean checkStrEmpty(boolean showTip) {
        boolean isPictureDone = false;

        // The picture counts as done when the template row is off, or when a static picture, an
        // animation, or the no-match notice is visible; with a config its own flag decides,
        // without one carTempletShow does.
        if (mCreateCarFormItemConfigBean != null) {
            if (mCreateCarFormItemConfigBean.isCarTempletShow()) {
                if (v_pic.getVisibility() == View.VISIBLE ||
                        lv_car.getVisibility() == View.VISIBLE ||
                        (tv_car_pic.getVisibility() == View.VISIBLE && getString(R.string.x3_car_cut_span_notice).equals(tv_car_pic.getText().toString()))) {
                    isPictureDone = true;
                }
            } else {
                isPictureDone = true;
            }
        } else {
            if (!carTempletShow) {
                isPictureDone = true;
            } else {
                if (v_pic.getVisibility() == View.VISIBLE ||
                        lv_car.getVisibility() == View.VISIBLE ||
                        (tv_car_pic.getVisibility() == View.VISIBLE && getString(R.string.x3_car_cut_span_notice).equals(tv_car_pic.getText().toString()))) {
                    isPictureDone = true;
                }
            }
        }

        boolean isCarNumEnable = !X3StringUtils.isEmpty(et_car_num.getText().toString().trim());
        boolean isOwnerFirstNameEnable = true;
        boolean isBindOwnerPhoneEnable = true;
        boolean isVinEnable = true;
        // Fuel type must be above NO_TYPE; the optional fields start as satisfied and are tested
        // only when the config marks them required.
        boolean isFuelTypeEnable = currentFuelType > X3Constent.FullType.NO_TYPE;
        boolean isShopServiceEnable = true;
        boolean isHybOilMilesEnable = true;
        boolean isbillingTypeEnable = true;
        boolean isticketTypeEnable = true;
        boolean isinswurWhaceEnable = true;
        boolean isinswurPayMentEnable = true;
        boolean iswashcarEnable = true;
        boolean iswaitingcarEnable = true;
        boolean isordercarEnable = true;

        if (mCreateCarFormItemConfigBean != null) {
            if (mCreateCarFormItemConfigBean.isFirstNameRequired()) {
                isOwnerFirstNameEnable = !X3StringUtils.isEmpty(et_car_owner_family_name.getText().toString());
            }
            if (mCreateCarFormItemConfigBean.isMobileRequired()) {
                isBindOwnerPhoneEnable = !X3StringUtils.isEmpty(et_car_owner_phone.getText().toString().trim());
            }
            if (mCreateCarFormItemConfigBean.isVinRequired()) {
                isVinEnable = !X3StringUtils.isEmpty(et_car_vin.getText().toString());
            }
            if (mCreateCarFormItemConfigBean.isShopServiceRequired()) {
                if (isServiceMaintenance || isServiceRepair) {
                    isShopServiceEnable = true;
                } else {
                    isShopServiceEnable = false;
                }
            }
            // Oil mileage is required only while the hybrid type is selected.
            if (mCreateCarFormItemConfigBean.isOilMileRequired()) {
                if (X3Constent.FullType.HB_TYPE == currentFuelType) {
                    if (hybOilMiles == null) {
                        isHybOilMilesEnable = false;
                    } else {
                        isHybOilMilesEnable = true;
                    }
                }
            }
            // Picker rows count as empty when they still show the select prompt.
            if (mCreateCarFormItemConfigBean.isBillingTypeRequired()) {
                String billingType = tv_billingType.getText().toString().trim();
                if (X3StringUtils.isEmpty(billingType) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(billingType)) {
                    isbillingTypeEnable = false;
                } else {
                    isbillingTypeEnable = true;
                }
            }
            // the repair type is read but does not take part in the enable check
            if (mCreateCarFormItemConfigBean.isRepairTypeRequired()) {
                String repairType = tv_repairType.getText().toString().trim();
                if (!X3StringUtils.isEmpty(repairType)) {
                    X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(repairType);
                }
            }
            if (mCreateCarFormItemConfigBean.isTicketTypeRequired()) {
                String tickettype = tv_ticketType.getText().toString().trim();
                if (X3StringUtils.isEmpty(tickettype) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(tickettype)) {
                    isticketTypeEnable = false;
                } else {
                    isticketTypeEnable = true;
                }
            }
            //旧保险公司
            if (mCreateCarFormItemConfigBean.isInsuranceCompanyRequired() || mCreateCarFormItemConfigBean.isOldInsuranceCompanyRequired()) {
                String tv_insuretg = tv_insure.getText().toString().trim();
                String tv_insure_expirytg = tv_insure_expiry.getText().toString().trim();
                if (X3StringUtils.isEmpty(tv_insuretg) || X3StringUtils.isEmpty(tv_insure_expirytg) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(tv_insuretg) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(tv_insure_expirytg)) {
                    isinswurWhaceEnable = false;
                } else {
                    isinswurWhaceEnable = true;
                }
            }
            if (mCreateCarFormItemConfigBean.isInsurancePaymentRequired()) {
                String tv_insurance_paymenttg = tv_insurance_payment.getText().toString().trim();
                if (X3StringUtils.isEmpty(tv_insurance_paymenttg) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(tv_insurance_paymenttg)) {
                    isinswurPayMentEnable = false;
                } else {
                    isinswurPayMentEnable = true;
                }
            }
            //洗车
            if (mCreateCarFormItemConfigBean.isWashCarRequired()) {
                String tv_dx_wash_cartg = tv_dx_wash_car.getText().toString().trim();
                if (X3StringUtils.isEmpty(tv_dx_wash_cartg) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(tv_dx_wash_cartg)) {
                    iswashcarEnable = false;
                } else {
                    iswashcarEnable = true;
                }
            }
            //等待
            if (mCreateCarFormItemConfigBean.isWaitingCarRequired()) {
                String waitingcarStr = tv_waiting_car.getText().toString().trim();
                if (X3StringUtils.isEmpty(waitingcarStr) || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(waitingcarStr)) {
                    iswaitingcarEnable = false;
                } else {
                    iswaitingcarEnable = true;
                }
            }
            if (mCreateCarFormItemConfigBean.isOrderNumberRequired()) {
                if (X3StringUtils.isEmpty(et_order_number.getText().toString().trim())) {
                    isordercarEnable = false;
                } else {
                    isordercarEnable = true;
                }
            }
        }
        // Brand, style, picture, fuel, production date, digits in the mileage field and the plate
        // are always required; the rest follow the config.
        boolean isEnable = !X3StringUtils.isEmpty(carBrandName)
                && !X3StringUtils.isEmpty(carStyleName)
                && isPictureDone //图片
                && isFuelTypeEnable
                && !X3StringUtils.isEmpty(carModelTime)
                && !X3StringUtils.isEmpty(X3StringUtils.keepOnlyDigits2(et_miles.getText().toString().trim()))
                && isOwnerFirstNameEnable
                && isBindOwnerPhoneEnable
                && isVinEnable
                && isCarNumEnable
                && isShopServiceEnable
                && isHybOilMilesEnable
                && isbillingTypeEnable
                && isticketTypeEnable
                && isinswurWhaceEnable
                && isinswurPayMentEnable
                && iswashcarEnable
                && iswaitingcarEnable
                && isordercarEnable;

        X3LogUtils.e("checkStrEmpty_", "b1 = " + isPictureDone);
        X3LogUtils.e("checkStrEmpty_", "carBrandName = " + carBrandName);
        X3LogUtils.e("checkStrEmpty_", "carStyleName = " + carStyleName);
        X3LogUtils.e("checkStrEmpty_", "carModelTime = " + carModelTime);
        X3LogUtils.e("checkStrEmpty_", "carCurrentMile = " + carCurrentMile);
        X3LogUtils.e("checkStrEmpty_", "et_car_name = " + et_car_owner_family_name.getText().toString());

        X3LogUtils.e("checkStrEmpty_", "isCarNumEnable = " + isCarNumEnable);
        X3LogUtils.e("checkStrEmpty_", "isOwnerFirstNameEnable = " + isOwnerFirstNameEnable);
        X3LogUtils.e("checkStrEmpty_", "isBindOwnerPhoneEnable = " + isBindOwnerPhoneEnable);
        X3LogUtils.e("checkStrEmpty_", "isHybOilMilesEnable = " + isHybOilMilesEnable);
        X3LogUtils.e("checkStrEmpty_", "isShopServiceEnable = " + isShopServiceEnable);
        X3LogUtils.e("checkStrEmpty_", "isbillingTypeEnable = " + isbillingTypeEnable);
        tv_ai_voice_create.setBackgroundResource(isEnable ? R.drawable.x3_common_0077ff_r22_bg : R.drawable.x3_common_d7d7db_22_bg);
        tv_normal_create.setBackgroundResource(isEnable ? R.drawable.x3_alone_dialog_affirm2 : R.drawable.x3_ok_btn_disable_bg);
        enableDoCreateCar = isEnable;
        // Missing values only get red hints here; the enabled state is already stored.
        if (showTip) {
            if (mCreateCarFormItemConfigBean != null) {
                if (!isPictureDone) {
                    mCreateCarFormItemConfigBean.isCarTempletShow();
                }
            }
            if (!isCarNumEnable) {
                et_car_num.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));// 车牌号为必填
            }
            if (!isVinEnable) {
                et_car_vin.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));// vin 必填
            }
            if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
                et_car_brand.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (currentFuelType == X3Constent.FullType.NO_TYPE) {
                tv_fuel_tips.setVisibility(View.VISIBLE);
                tv_fuel_tips.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (X3StringUtils.isEmpty(carModelTime)) {
                tv_manufacture_date.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (X3StringUtils.isEmpty(X3StringUtils.keepOnlyDigits2(et_miles.getText().toString().trim()))) {
                et_miles.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (!isOwnerFirstNameEnable) {
                et_car_owner_family_name.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (!isBindOwnerPhoneEnable) {
                et_car_owner_phone.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (!isHybOilMilesEnable) {
                et_hyb_oil_miles.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
        }
        return isEnable;
    }

    private void showRequiredFields() {
    }

    /**
     * Converts an insurance date string for display through X3DateUtils.SecondWithDay with the
     * given patterns.
     */
    private String nationDate(String milTime) {
        return X3DateUtils.SecondWithDay(milTime, "yyyy-MM-dd", "yyyy-MM-dd", "MMM dd,yyyy");
    }


    /**
     * Sends the user to the next missing step: the brand picker when no brand text is shown,
     * otherwise the picture picker when no picture state is visible.
     */
    private void switchJumpDialog() {
        if (X3StringUtils.isEmpty(et_car_brand.getText().toString())) {
            ll_car_brand.performClick();
        } else if (v_pic.getVisibility() == View.GONE && lv_car.getVisibility() == View.GONE && tv_car_pic.getVisibility() == View.GONE) {
            onClickCarPic(true);
        }
    }

    /**
     * Example: year 2021 with selectMoth 7 gives "2021-07-01 00:00:00"; moderYear gets the same
     * value.
     */
    private void carTime(int year) {
        carModelTime = year + "-" + (selectMoth < 10 ? "0" + selectMoth : selectMoth) + "-01 00:00:00";
        moderYear = carModelTime;
    }

    /**
     * Positive types replace the selection; otherwise only a non-positive current value is
     * normalised to NO_TYPE. The adapter and hybrid row update only when the fuel list exists.
     */
    private void resetFuelType(int type) {
        if (type > 0) {
            currentFuelType = type;
        } else {
            if (currentFuelType <= 0) currentFuelType = X3Constent.FullType.NO_TYPE;
        }
        if (fuelTypeAdapter != null) {
            fuelTypeAdapter.setSelectFuel(currentFuelType);
            handleHybOilMiles(currentFuelType);
            tv_fuel_tips.setVisibility(View.GONE);
        }
    }

    /**
     * Picture request after a driver-licence VIN lookup; without the picture row it only hides the
     * loading dialog.
     */
    private void onDriLicCarPic() {
        if (!carTempletShow) {
            hideLoading();
            return;
        }
        initDialog();
        getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
    }

    /**
     * Creates the picture/colour dialog and its callbacks; requires brand and style, otherwise it
     * toasts, opens the brand picker and leaves picAndColorDialog unchanged.
     */
    private void initDialog() {
        if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_home_car_select_style_ck));
            ll_car_brand.performClick();
            return;
        }
        picAndColorDialog = new X3BottomHomeCarPicAndColorDialog(this);

        picAndColorDialog.setNextCarPic(new X3BottomHomeCarPicAndColorDialog.IOnNextCarPic() {

            @Override
            public void iOnNextGetCarPic(CarPicAndColorBean pic, String jsonStr, int addNum) {
                if (pic == null) {
                    return;
                }
                // A pick records colour and template; "T_JSON" types play an animation from
                // downloaded files, others show a static image.
                colorId = pic.getColorId();
                carPicTempletId = pic.getCarPicTempletId();

                if ("T_JSON".equals(pic.getType())) {
                    // No animation JSON means the files are missing, so the placeholder image is
                    // shown.
                    if (X3StringUtils.isEmpty(jsonStr)) {
                        showCarPicSelect(1);
                        v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                        return;
                    }
                    showCarPicSelect(2);
                    lv_car.setRepeatCount(LottieDrawable.INFINITE);
                    lv_car.setImageAssetDelegate(asset -> {
                        String imgName = asset.getFileName();
                        FileInputStream inputStream = null;
                        Bitmap bitmap = null;
                        try {
                            // Images are read from the folder named by plate and colour code,
                            // where the downloads saved them; a missing file returns null.
                            inputStream = new FileInputStream(X3FileUtils.getStoragePath(VivioAiCreateCarActivity.this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + pic.getColourRgb() + "/images/" + imgName);
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        } catch (Exception e) {
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return bitmap;
                    });
                    // The cache key includes both colour codes and addNum so different picks do
                    // not reuse an old composition.
                    LottieCompositionFactory.fromJsonString(jsonStr, "move" + pic.getColourRgbBak() + pic.getColourRgb() + addNum).addListener(result -> {
                        lv_car.setComposition(result);
                        lv_car.setProgress(0f);
                        lv_car.playAnimation();
                    });
                } else {
                    setColorCarPic(pic);
                }
            }

            @Override
            public void iOnNextSelectPic(CarPicAndColorBean bean) {
                setColorCarPic(bean);
            }

        });

    }

    /**
     * Requests pictures with notifyJson used for both flags.
     */
    private void onClickCarPic(boolean notifyJson) {
        if (!carTempletShow) {
            return;
        }
        initDialog();
        getCarPicAndColor(carId, carStyleId, notifyJson, mCarNum, notifyJson);
    }

    /**
     * Manual open from the picture row; clears hasDownloadPic and always sends the style id.
     */
    private void onManualClickCarPic(boolean notifyJson) {
        if (!carTempletShow) {
            return;
        }
        hasDownloadPic = false;
        initDialog();
        getCarPicAndColor(carId, carStyleId, notifyJson, mCarNum, notifyJson, true);
    }

    private void getCarPicAndColor(long carId, long carStyleId, boolean notifyJson, String carNum, boolean manualReq){
        getCarPicAndColor(carId, carStyleId, notifyJson, carNum, manualReq, false);
    }

    /**
     * Fetches picture templates for the car; needs the picture row and a plate. Results with
     * entries are downloaded; an empty result switches to the placeholder state, with the
     * placeholder image set only for a known car.
     */
    private void getCarPicAndColor(long carId, long carStyleId, boolean notifyJson, String carNum, boolean manualReq, boolean manually) {
        if (!carTempletShow) {
            return;
        }
        if (X3StringUtils.isEmpty(carNum)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        if (carId > 0) {
            map.put("carId", carId);
        }
        map.put("carNum", carNum);
        map.put("carStyleId", carStyleId);
        // Without a manual request, a missing style leaves the picture selection empty
        if (manually){
            map.put("carStyleId", carStyleId);
        }else if (carStyleId > 0) {
            map.put("carStyleId", carStyleId);
        }else{
            showCarPicSelect(0);
            return;
        }

        NetWorkHttp.getApi().showCarPicAndColor(map).compose(bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new X3BaseSubscriber<List<CarPicAndColorBean>>("3095") {

                    @Override
                    protected void onSuccess(List<CarPicAndColorBean> pics) {
                        if (pics == null || pics.size() < 1) {
                            showCarPicSelect(1);
                            if (carId > 0) {
                                v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                            }
                            return;
                        }
                        // Any explicit request marks the pictures as downloaded for this dialog
                        // session.
                        if (manually || manualReq || notifyJson) {
                            hasDownloadPic = true;
                        }
                        downCarPicAndColor(pics, carNum);
                    }
                });
    }

    /**
     * Applies brand, style, type and picture from loaded data, keeping current values for missing
     * ones; brand fields change only when a style name is known. With a colour or template id the
     * stored template is shown, otherwise pictures are requested.
     */
    private void setCarBrand(HomeMainCarBean car) {
        String brandName = X3StringUtils.isEmpty(car.getCarBrandName()) ? carBrandName : car.getCarBrandName();
        String styleName = X3StringUtils.isEmpty(car.getCarStyleName()) ? carStyleName : car.getCarStyleName();
        if (!X3StringUtils.isEmpty(styleName)) {
            if (!X3StringUtils.isEmpty(brandName) && !X3StringUtils.isEmpty(styleName)) {
                et_car_brand.setTextColor(ContextCompat.getColor(this, R.color.c333));
                et_car_brand.setText(X3StringUtils.getNoNUllStr(brandName) + " " + X3StringUtils.getNoNUllStr(styleName));
            }
            et_car_brand.setVisibility(View.VISIBLE);
            carBrandName = brandName;
            carStyleName = styleName;
            String typeName = X3StringUtils.isEmpty(car.getCarTypeName()) ? "-" : car.getCarTypeName();
            carTypeName = typeName;
            carTypeName = X3StringUtils.isEmpty(typeName) ? "-" : typeName;
        }
        colorId = car.getColorId() > 0 ? car.getColorId() : colorId;
        carPicTempletId = car.getCarPicTempletId() > 0 ? car.getCarPicTempletId() : carPicTempletId;
        if (car.getColorId()!=0 || car.getCarPicTempletId() != 0) {
            HomeMainCarBean.CarPicTempletEntityBean picTempletEntity = car.getCarPicTempletEntityBean();
            if (picTempletEntity == null) {
                showCarPicSelect(1);
                v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            } else {
                setCarColor(picTempletEntity, mCarNum);
            }
        }else{
            if (carTempletShow) {
                getCarPicAndColor(carId, carStyleId,false, mCarNum, true);
            }
        }
        checkStrEmpty();
    }

    /**
     * Shows a template: animation types save the asset image and start five downloads whose
     * completion calls setOneLottie; other types load the colour image with Glide into v_pic.
     */
    final void setCarColor(HomeMainCarBean.CarPicTempletEntityBean picBean, String carNum) {
        String colorRgbCode = picBean.getColorRgbCode();
        this.picBean = picBean;

        if ("T_JSON".equals(picBean.getType())) {
            showCarPicSelect(2);
            X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode + "/images", "img_6.png", img_6);
            String jsonPath = picBean.getMoveJsonResourceUrl();
            String tyreUrl = X3StringUtils.getImageUrl(picBean.getTyreResourceUrl());
            String brakeUrl = X3StringUtils.getImageUrl(picBean.getBrakeResourceUrl());
            String colorUrl = X3StringUtils.getImageUrl(picBean.getColorResourceUrl());
            allNum = 0;
            cuteNum = 0;
            // All four URLs are needed; otherwise the animation view shows the placeholder.
            if (!X3StringUtils.isEmpty(jsonPath) && !X3StringUtils.isEmpty(picBean.getTyreResourceUrl()) && !X3StringUtils.isEmpty(picBean.getBrakeResourceUrl()) && !X3StringUtils.isEmpty(picBean.getColorResourceUrl())) {
                allNum++;
                downloadDropFile(jsonPath, X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode, true);
                downCarJsonImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode + "/images", tyreUrl, "img_2.png", true);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode + "/images", colorUrl, "img_4.png", true);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode + "/images", brakeUrl, "img_3.png", true);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colorRgbCode + "/images", colorUrl, "img_5.png", true);
            } else {
                lv_car.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            }
        } else {
            showCarPicSelect(1);
            Glide.with(this).load(X3StringUtils.getImageUrl(picBean.getColorResourceUrl())).apply(new RequestOptions().placeholder(R.mipmap.x3_car_no_color_and_pic_icon).skipMemoryCache(false).dontAnimate()).into(v_pic);
        }
    }

    /**
     * Starts downloads for every animation template that has all four URLs, counting sets in
     * allNum, then gives the list to the picture dialog if one exists.
     */
    final void downCarPicAndColor(List<CarPicAndColorBean> pics, String carNum) {
        allNum = 0;
        cuteNum = 0;
        for (int i = 0; i < pics.size(); i++) {
            String type = pics.get(i).getType();
            String colourRgb = pics.get(i).getColourRgb();
            if ("T_JSON".equals(type)) {
                X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", "img_6.png", img_6);
                String jsonPath = pics.get(i).getMoveJsonResourceUrl();
                String tyreUrl = X3StringUtils.getImageUrl(pics.get(i).getTyreResourceUrl());
                String brakeUrl = X3StringUtils.getImageUrl(pics.get(i).getBrakeResourceUrl());
                String colorUrl = X3StringUtils.getImageUrl(pics.get(i).getPicUrl());
                if (X3StringUtils.isEmpty(jsonPath) || X3StringUtils.isEmpty(pics.get(i).getTyreResourceUrl()) || X3StringUtils.isEmpty(pics.get(i).getBrakeResourceUrl()) || X3StringUtils.isEmpty(pics.get(i).getPicUrl())) {
                    continue;
                }
                allNum++;
                downloadDropFile(jsonPath, X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb, false);
                downCarJsonImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", tyreUrl, "img_2.png", false);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", colorUrl, "img_4.png", false);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", brakeUrl, "img_3.png", false);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carNum + colourRgb + "/images", colorUrl, "img_5.png", false);
            }
        }
        if (picAndColorDialog != null) {
            picAndColorDialog.hidePrograssBar();
            // A single result tied to a plate gets an empty entry inserted before it.
            if (pics.size() == 1 && !X3StringUtils.isEmpty(pics.get(0).getCarNum())) {
                pics.add(0, new CarPicAndColorBean());
            }
            picAndColorDialog.changeCarAndPic(pics, carNum, colorId, carPicTempletId);

            // Closing the dialog clears hasDownloadPic.
            picAndColorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hasDownloadPic = false;
                }
            });
        }
    }

    /**
     * Shows a chosen static picture; an empty URL shows the placeholder, and a path starting with
     * "/" marks the template as pending and shows the no-match notice, which checkStrEmpty accepts
     * as done.
     */
    private void setColorCarPic(CarPicAndColorBean bean) {
        showCarPicSelect(1);
        String url = bean.getResourceUrl();
        if(X3StringUtils.isEmpty(url)){
            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            checkStrEmpty();
            return;
        }
        if(url.startsWith("/")){
            waitingForCarPicTemplet = true;
            showCarPicSelect(3);
        }else{
            Glide.with(this).load(X3StringUtils.getImageUrl(bean.getResourceUrl())).apply(new RequestOptions().placeholder(R.mipmap.x3_car_no_color_and_pic_icon).skipMemoryCache(false).dontAnimate()).into(v_pic);
        }
        checkStrEmpty();
    }

    /**
     * Plays the animation for the stored template from carMove.json and the images in its folder;
     * it runs after each single-template download finishes, so it may run several times as files
     * arrive.
     */
    private void setOneLottie() {
        showCarPicSelect(2);
        lv_car.setRepeatCount(LottieDrawable.INFINITE);
        lv_car.setImageAssetDelegate(asset -> {
            String imgName = asset.getFileName();
            FileInputStream inputStream = null;
            Bitmap bitmap = null;
            try {
                inputStream = new FileInputStream(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + picBean.getColorRgbCode() + "/images/" + imgName);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        });
        LottieCompositionFactory.fromJsonString(X3FileUtils.readBeanFromSdCard(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + picBean.getColorRgbCode() + "/carMove.json"), "move" + picBean.getColorRgbCode()).addListener(result -> {
            lv_car.setComposition(result);
            lv_car.setProgress(0f);
            lv_car.playAnimation();
        });
    }


    /**
     * Refreshes the picker list only when every expected download has reported, e.g. 3 sets need
     * cuteNum 15.
     */
    private void showHomeCarAdapter() {
        if (cuteNum >= allNum * 5 && picAndColorDialog != null) {
            picAndColorDialog.hidePrograssBar();
            RecyclerView.Adapter bottomAdapter = picAndColorDialog.getBottomHomeCarAndColorAdapter();
            if (bottomAdapter != null) {
                bottomAdapter.notifyDataSetChanged();
            }
        }
    }


    // --------------------- AI 车牌识别
    private void requestCarNumRecognition() {
        // Looks up car data by plate: stores the inspection date and mileage, the VIN if given,
        // and, when a brand id is known, brand, style, type, pictures and production date.
        NetWorkHttp.getApi().getCarNumRecognition(mCarNum)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {

                    @Override
                    public void onDone(CarNumRecognitionBean carNumRecognitionBean) {
                        if (carNumRecognitionBean == null) {
                            return;
                        }
                        if (isChange) {
                            carTypeName = "-";
                        }
                        // Keeps the previous value when the response has none, and never leaves
                        // null.
                        lastMotDate = X3StringUtils.isEmpty(carNumRecognitionBean.getLastMotDate()) ? lastMotDate : carNumRecognitionBean.getLastMotDate();
                        if (lastMotDate == null) {
                            lastMotDate = "";
                        }
                        lastMotMiles = (carNumRecognitionBean.getLastMotMiles() > 0 ? carNumRecognitionBean.getLastMotMiles() : lastMotMiles);
                        String carVinTemp = carNumRecognitionBean.getVin();
                        if (!X3StringUtils.isEmpty(carVinTemp)) {
                            et_car_vin.setText(carVinTemp);
                        }
                        carBrandId = carNumRecognitionBean.getCarBrandId() > 0 ? carNumRecognitionBean.getCarBrandId() : carBrandId;
                        if (carBrandId > 0) {
                            String carBrandNameTemp = X3StringUtils.isEmpty(carNumRecognitionBean.getCarBrandName()) ? carBrandName : carNumRecognitionBean.getCarBrandName();
                            String carStyleNameTemp = X3StringUtils.isEmpty(carNumRecognitionBean.getCarStyleName()) ? carStyleName : carNumRecognitionBean.getCarStyleName();
                            // Names change only when a style name is available.
                            if (!X3StringUtils.isEmpty(carStyleNameTemp)) {
                                carBrandName = carBrandNameTemp;
                                carStyleName = carStyleNameTemp;
                                carTypeName = X3StringUtils.isEmpty(carNumRecognitionBean.getCarTypeName()) ? carTypeName : carNumRecognitionBean.getCarTypeName();
                                carBrandId = carNumRecognitionBean.getCarBrandId() > 0 ? carNumRecognitionBean.getCarBrandId() : carBrandId;
                                carStyleId = carNumRecognitionBean.getCarStyleId() > 0 ? carNumRecognitionBean.getCarStyleId() : carStyleId;
                                carTypeId = carNumRecognitionBean.getCarTypeId() > 0 ? carNumRecognitionBean.getCarTypeId() : carTypeId;
                                if (!X3StringUtils.isEmpty(carBrandNameTemp) && !X3StringUtils.isEmpty(carStyleName)) {
                                    et_car_brand.setTextColor(ContextCompat.getColor(VivioAiCreateCarActivity.this, R.color.c333));
                                    et_car_brand.setText(X3StringUtils.getNoNUllStr(carBrandNameTemp) + " " + X3StringUtils.getNoNUllStr(carStyleName));
                                }
                                et_car_brand.setVisibility(View.VISIBLE);
                                if (brandSelectDialog != null) {
                                    brandSelectDialog.dismiss();
                                }
                                if (carTempletShow) {
                                    initDialog();
                                    getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
                                }
                            }
                            // The production date shows as yyyy-MM in Chinese and "MMM, yyyy"
                            // otherwise; an empty date clears carModelTime.
                            String carModelTimeTemp = X3StringUtils.isEmpty(carNumRecognitionBean.getProductionDate()) ? carModelTime : carNumRecognitionBean.getProductionDate();
                            if (!X3StringUtils.isEmpty(carModelTimeTemp)) {
                                tv_manufacture_date.setVisibility(View.VISIBLE);
                                String formatStr = "";
                                try {
                                    if (LanguageUtiles.isZhRCN()) {
                                        formatStr = endFormat.format(format.parse(carModelTimeTemp));
                                    } else {
                                        formatStr = endUkFormat.format(format.parse(carModelTimeTemp));
                                    }
                                    tv_manufacture_date.setText(formatStr);
                                    tv_manufacture_date.setTextColor(ContextCompat.getColor(VivioAiCreateCarActivity.this, R.color.c333));
                                    carModelTime = carModelTimeTemp;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                carModelTime = "";
                            }
                            checkStrEmpty();
                        }
                    }
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMessage) {
                    }
                });
    }

    /**
     * Same plate lookup, used only for the inspection date and mileage baseline.
     */
    private void getMot() {
        NetWorkHttp.getApi().getCarNumRecognition(mCarNum)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {

                    @Override
                    public void onDone(CarNumRecognitionBean carNumRecognitionBean) {
                        if (carNumRecognitionBean == null) {
                            return;
                        }
                        lastMotDate = X3StringUtils.isEmpty(carNumRecognitionBean.getLastMotDate()) ? lastMotDate : carNumRecognitionBean.getLastMotDate();
                        if (lastMotDate == null) {
                            lastMotDate = "";
                        }
                        lastMotMiles = (carNumRecognitionBean.getLastMotMiles() > 0 ? carNumRecognitionBean.getLastMotMiles() : lastMotMiles);

                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String errorMessage) {
                    }
                });

    }

    /**
     * Fetches arrival types with a loading dialog, caches them and opens the picker.
     */
    private void showDetectionFirstToStoreType() {
        showLoading("");
        NetWorkHttp.getApi().showDetectionFirstToStoreType()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<X3OpItemBean>>("3335") {

                    @Override
                    public void onDone(List<X3OpItemBean> list) {
                        hideLoading();
                        canToShopClick = true;
                        toShopList = list;
                        showToShopTypes(list);
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                        canToShopClick = true;
                    }

                    @Override
                    public void showError(String errorMessage) {
                        hideLoading();
                        canToShopClick = true;
                    }
                });
    }

    private void showToShopTypes(List<X3OpItemBean> beans) {
        X3SelectedOpDialog opDialog = new X3SelectedOpDialog(this, beans, "CREATE_TO_SHOP",
                toShopType, getString(R.string.x3_create_to_shop));
        opDialog.show();
        // "APPOINT" continues to the staff picker, which sets the row text; other results set the
        // row text when tagged CREATE_TO_SHOP.
        opDialog.setListener((bean, dictCode) -> {
            toShopType = bean.value;
            toShopTypeLabel = bean.label;
            if ("APPOINT".equals(toShopType)) {
                selectReservePeople();
            } else if ("CREATE_TO_SHOP".equals(dictCode)) {
                tv_to_shop.setText(bean.label);
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Switches the sheet header between the recognising state (gradient text and spinning circle)
     * and the idle state (plain text and icon).
     */
    private void handleRecStatus(boolean isRect) {
        if (isRect) {
            tv_dialog_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_recing_label));
            X3Utils.handleTextViewColor(tv_dialog_label, pressColors);
            rl_status_parent.setVisibility(View.VISIBLE);
            iv_dialog_label.setVisibility(View.GONE);
            roteAnimation(iv_status_circle);
        } else {
            tv_dialog_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_dialog_label));
            // The gradient shader is removed before the plain colour applies.
            tv_dialog_label.getPaint().setShader(null);
            tv_dialog_label.invalidate();
            tv_dialog_label.setTextColor(Color.parseColor("#313340"));
            cancelAiReWriteAnimation();
            rl_status_parent.setVisibility(View.GONE);
            iv_dialog_label.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Restarts the spinner: one turn per 500 ms, linear, until cancelled.
     */
    private void roteAnimation(View view) {
        cancelAiReWriteAnimation();
        roteAnimation = ObjectAnimator.ofFloat(view, "rotation", 0, 360);
        roteAnimation.setDuration(500);
        roteAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        roteAnimation.setInterpolator(new LinearInterpolator());
        roteAnimation.start();
    }


    private void cancelAiReWriteAnimation() {
        if (roteAnimation != null) {
            roteAnimation.cancel();
            roteAnimation = null;
        }
    }

    /**
     * Hold-to-talk: down starts recording when the AI feature is on and audio permission is
     * granted, move marks cancel, and up or cancel stops recording.
     */
    private void handlePressVoice() {
        ll_press_rec_voice.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_CreateBaseOcr")) {
                        return false;
                    }
                    isVoiceRecordCancelled = false;
                    voiceStartY = event.getY();
                    voiceStartX = event.getX();
                    if (XXPermissions.isGranted(VivioAiCreateCarActivity.this, "android.permission.RECORD_AUDIO")) {
                        ll_rec_wave.setVisibility(View.VISIBLE);
                        handleVoiceRecognize();
                    } else {
                        // Without permission only the request is made; recording does not start
                        // for this press.
                        startVoicePermission();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getX() - voiceStartX;
                    float dy = event.getY() - voiceStartY;
                    // Cancelled when the finger moved more than 35dp and within 75 degrees of
                    // vertical; e.g. 50dp up and 10dp sideways is about 11 degrees and cancels,
                    // 50dp straight sideways is 90 degrees and does not.
                    double distance = Math.hypot(dx, dy);
                    double angle = Math.toDegrees(Math.atan2(Math.abs(dx), Math.abs(dy)));
                    if (distance > X3ScreenUtils.dipToPx(35, X3MyApp.getInstance().getApp()) && angle < 75) {
                        isVoiceRecordCancelled = true;
                        recordCancelStatus(false);
                    } else {
                        isVoiceRecordCancelled = false;
                        recordCancelStatus(true);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recordCancelStatus(true);
                    // Release always stops and hides the overlay; whether a transcript is kept
                    // depends on isVoiceRecordCancelled when its event arrives.
                    stopVoiceRec();
                    isVoiceRecognizIng = false;
                    ll_rec_wave.setVisibility(View.GONE);
                    return true;
            }
            return false;
        });
    }

    /**
     * Only repaints while the overlay is visible; isVoice true shows the recording style, false
     * the cancel style.
     */
    private void recordCancelStatus(boolean isVoice) {
        if (ll_rec_wave.getVisibility() == View.VISIBLE) {
            ll_rec_wave.setBackgroundResource(isVoice ? R.mipmap.x3_ai_create_recroding : R.mipmap.x3_ai_create_cancel);
            tv_release_confirm_swipe_cancel.setText(isVoice ? X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_ai_rec_op_tips) : X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_release_cancel));
            tv_release_confirm_swipe_cancel.setBackgroundResource(isVoice ? R.drawable.x3_common_of13be85_r25_bg : R.drawable.x3_common_f64444_r25_bg);
            tv_release_confirm_swipe_cancel.setTextColor(isVoice ? Color.parseColor("#13BE85") : Color.parseColor("#FFFFFF"));
        }
    }

    private void stopVoiceRec() {
        isVoiceRecognizIng = false;
        stopVoiceRecoginze(true);
    }

    private void startCountTime() {
        timeHandler.post(timeRunnable);
    }

    /**
     * Removes every pending tick before writing 0:00.
     */
    private void resetCountTime() {
        elapsedTime = 0;
        timeHandler.removeCallbacksAndMessages(null);
        tv_voice_time.setText("0:00");
    }

    /**
     * Denial opens the system permission screen; a grant needs a new press to record.
     */
    private void startVoicePermission() {
        XXPermissions.with(VivioAiCreateCarActivity.this).permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {

            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    //申请成功
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                XXPermissions.startPermissionActivity(VivioAiCreateCarActivity.this, permissions);
            }
        });
    }

    /**
     * The wave starts 100 ms after the press, the timer at once.
     */
    private void handleVoiceRecognize() {
        isVoiceRecognizIng = true;
        voiceHandler.postDelayed(() -> {
            if (awv_voice_wave != null) {
                awv_voice_wave.startAutoScroll();
            }
        }, 100);
        startCountTime();
    }

    private void stopVoiceRecoginze(boolean isStop) {
        isVoiceRecognizIng = false;
        // Runs on the handler so the pending wave start is removed and the wave and timer reset
        // together.
        voiceHandler.post(() -> {
            voiceHandler.removeCallbacksAndMessages(null);
            awv_voice_wave.resetWave();
            resetCountTime();
            recordCancelStatus(true);
        });
    }


    /**
     * Hit test in screen coordinates, edges included.
     */
    private boolean isPointInView(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        float x = event.getRawX();
        float y = event.getRawY();

        return x >= location[0]
                && x <= location[0] + view.getWidth()
                && y >= location[1]
                && y <= location[1] + view.getHeight();
    }


    private void applyLottieComposition(LottieComposition composition) {
        lv_car.setComposition(composition);
        lv_car.setProgress(0f);
        lv_car.playAnimation();
    }

    @Override
    public int getLayoutId() {
        // Registers for EventBus here, before the layout is used; onDestroy unregisters.
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_vivio_create_car;
    }


    @Override
    public X3AiCreateCarPresenter createPresenter() {
        return new X3AiCreateCarPresenter();
    }

    /**
     * Reads launch data, creates the camera helper and looks up every view; initView relies on
     * these fields.
     */
    @Override
    public void initializationViews() {
        super.initializationViews();
        initParams();

        // 初始化拍照布局工具类
        carCameraLayoutHelper = new X3AiCreateCarCameraLayoutHelper(this);
        
        // 设置相机状态监听器，处理导航栏更新
        carCameraLayoutHelper.setOnCameraStateListener(new X3AiCreateCarCameraLayoutHelper.OnCameraStateListener() {
            @Override
            public void onCameraOpen() {
                setNavigationBarForCamera(true);
            }
            
            @Override
            public void onCameraClose() {
                setNavigationBarForCamera(false);
            }
        });
        tv_ai_voice_rec_label = getFindView(R.id.tv_ai_voice_rec_label);
        ll_rec_wave = getFindView(R.id.ll_rec_wave);
        awv_voice_wave = getFindView(R.id.awv_voice_wave);
        tv_voice_time = getFindView(R.id.tv_voice_time);
        tv_rec_voice_tips = getFindView(R.id.tv_rec_voice_tips);
        tv_release_confirm_swipe_cancel = getFindView(R.id.tv_release_confirm_swipe_cancel);
        ll_press_rec_voice = getFindView(R.id.ll_press_rec_voice);
        ll_rec_voice_create = getFindView(R.id.ll_rec_voice_create);
        tv_voice_rec_result = getFindView(R.id.tv_voice_rec_result);
        rl_dialog_list = getFindView(R.id.rl_dialog_list);
        sl_dialog_list = getFindView(R.id.sl_dialog_list);
        ll_dialog_op = getFindView(R.id.ll_dialog_op);
        cl_dialog_list = getFindView(R.id.cl_dialog_list);
        rl_status_parent = getFindView(R.id.rl_status_parent);
        iv_status_circle = getFindView(R.id.iv_status_circle);
        iv_dialog_label = getFindView(R.id.iv_dialog_label);
        tv_dialog_label = getFindView(R.id.tv_dialog_label);
        rlv_dialog_list = getFindView(R.id.rlv_dialog_list);
        ll_bottom_create_op = getFindView(R.id.ll_bottom_create_op);
        ll_bottom_normal_create = getFindView(R.id.ll_bottom_normal_create);
        tv_normal_cancel = getFindView(R.id.tv_normal_cancel);
        tv_normal_create = getFindView(R.id.tv_normal_create);
        ll_voice_rec_result = getFindView(R.id.ll_voice_rec_result);
        rl_shop_service_root = getFindView(R.id.rl_shop_service_root);
        rl_hyb_oil_mile_root = getFindView(R.id.rl_hyb_oil_mile_root);
        tv_to_shop_service_start = getFindView(R.id.tv_to_shop_service_start);
        tv_gw_maintenance = getFindView(R.id.tv_gw_maintenance);
        tv_gw_repair = getFindView(R.id.tv_gw_repair);
        tv_hyb_oil_miles_start = getFindView(R.id.tv_hyb_oil_miles_start);
        et_hyb_oil_miles = getFindView(R.id.et_hyb_oil_miles);
        v_hyb_oil_mile_divider = getFindView(R.id.v_hyb_oil_mile_divider);
        v_top_color = getFindView(R.id.v_top_color);
        v_dim_overlay = getFindView(R.id.v_dim_overlay);
        x3_layout_root = getFindView(R.id.x3_layout_root);
        ll_ai_press_voice_root = getFindView(R.id.ll_ai_press_voice_root);
        rl_one_style = getFindView(R.id.rl_one_style);
        rl_root_parent = getFindView(R.id.rl_root_parent);
        ll_insure_expiry_date = getFindView(R.id.ll_insure_expiry_date);
        tv_insure_expiry_label = getFindView(R.id.tv_insure_expiry_label);
        tv_insure_expiry = getFindView(R.id.tv_insure_expiry);
        ll_appointer = getFindView(R.id.ll_appointer);
        tv_appointer_label = getFindView(R.id.tv_appointer_label);
        tv_appointer = getFindView(R.id.tv_appointer);
        fl_root = getFindView(R.id.fl_root);
        iv_vin_take = getFindView(R.id.iv_vin_take);
        nv_view = getFindView(R.id.nv_view);
        tv_count = getFindView(R.id.tv_count);
        et_car_vin = getFindView(R.id.et_car_vin);
        tv_title = getFindView(R.id.tv_title);
        tv_miles_span = getFindView(R.id.tv_miles_span);
        tv_car_time_span = getFindView(R.id.tv_car_time_span);
        et_miles = getFindView(R.id.et_miles);
        et_car_owner_phone = getFindView(R.id.et_car_owner_phone);
        tv_manufacture_date = getFindView(R.id.tv_manufacture_date);
        ll_car_brand = getFindView(R.id.ll_car_brand);
        ll_car_pic = getFindView(R.id.ll_car_pic);
        tv_car_pic = getFindView(R.id.tv_car_pic);
        tv_car_pic_span = getFindView(R.id.tv_car_pic_span);
        v_pic = getFindView(R.id.v_pic);
        lv_car = getFindView(R.id.lv_car);
        // The family-name field uses R.id.et_car_name and the first-name field
        // R.id.et_car_last_name; onFocusChange compares these ids.
        et_car_owner_family_name = getFindView(R.id.et_car_name);
        tv_ai_voice_create = getFindView(R.id.tv_ai_voice_create);
        tv_ai_create_cancel = getFindView(R.id.tv_ai_create_cancel);
        ll_view = getFindView(R.id.ll_view);
        et_car_vin_span = getFindView(R.id.et_car_vin_span);
        et_car_name_span = getFindView(R.id.et_car_name_span);
        et_car_last_name_span = getFindView(R.id.et_car_last_name_span);
        rl_car_pic_root = getFindView(R.id.rl_car_pic_root);
        ll_wash_car = getFindView(R.id.ll_wash_car);
        et_car_brand = getFindView(R.id.et_car_brand);
        fl_brand_select_container = getFindView(R.id.fl_brand_select_container);
        rl_brand_title = getFindView(R.id.rl_brand_title);

        // Needs fl_brand_select_container and et_car_brand from the lookups above.
        initEmbeddedBrandSelectView();

        ll_mile = getFindView(R.id.ll_mile);
        ll_time = getFindView(R.id.ll_time);
        tv_brand_name_span = getFindView(R.id.tv_brand_name_span);
        et_car_owner_name = getFindView(R.id.et_car_last_name);
        ll_use = getFindView(R.id.ll_use);
        rlv_sex = getFindView(R.id.rlv_sex);
        ll_start = getFindView(R.id.ll_start);
        as_view = getFindView(R.id.as_view);
        tv_end = getFindView(R.id.tv_end);
        et_car_remark = getFindView(R.id.et_car_remark);
        rl_voice_content = getFindView(R.id.rl_voice_content);
        tv_op = getFindView(R.id.tv_op);
        iv_op = getFindView(R.id.iv_op);
        v_divider_more_expand = getFindView(R.id.v_divider_more_expand);
        ll_to_shop = getFindView(R.id.ll_to_shop);
        tv_to_shop = getFindView(R.id.tv_to_shop);
        ll_insure = getFindView(R.id.ll_insure);
        tv_insure = getFindView(R.id.tv_insure);
        ll_bind_phone = getFindView(R.id.ll_bind_phone);
        tv_charge_ok = getFindView(R.id.tv_charge_ok);
        tv_charge_no = getFindView(R.id.tv_charge_no);
        tv_car_wash_ok = getFindView(R.id.tv_car_wash_ok);
        tv_car_wash_no = getFindView(R.id.tv_car_wash_no);
        tv_take_old_ok = getFindView(R.id.tv_take_old_ok);
        tv_take_old_no = getFindView(R.id.tv_take_old_no);
        tv_insure_label = getFindView(R.id.tv_insure_label);
        tv_to_shop_label = getFindView(R.id.tv_to_shop_label);
        tv_bind_owner = getFindView(R.id.tv_bind_owner);
        rl_one = getFindView(R.id.rl_one);
        ll_car_num = getFindView(R.id.ll_car_num);
        et_car_num = getFindView(R.id.et_car_num);
        iv_car_num_take = getFindView(R.id.iv_car_num_take);
        ll_vin = getFindView(R.id.ll_vin);
        v_car_pic_click = getFindView(R.id.v_car_pic_click);
        iv_ai_identify_model = getFindView(R.id.iv_ai_identify_model);
        iv_brand = getFindView(R.id.iv_brand);
        rl_vin_root = getFindView(R.id.rl_vin_root);
        tv_car_vin_red_start = getFindView(R.id.tv_car_vin_red_start);
        ll_fuel_type = getFindView(R.id.ll_fuel_type);
        rlv_fuel_type = getFindView(R.id.rlv_fuel_type);
        ll_sex = getFindView(R.id.ll_sex);
        ll_name = getFindView(R.id.ll_name);
        tv_bind_owner_phone_start = getFindView(R.id.tv_bind_owner_phone_start);
        tv_first_name_red_start = getFindView(R.id.tv_first_name_red_start);
        tv_fuel_tips = getFindView(R.id.tv_fuel_tips);
        riv_car_num_thumbnail = getFindView(R.id.riv_car_num_thumbnail);
        riv_car_vin_thumbnail = getFindView(R.id.riv_car_vin_thumbnail);
        rl_car_vin_thumbnail = getFindView(R.id.rl_car_vin_thumbnail);
        rl_car_num_thumbnail = getFindView(R.id.rl_car_num_thumbnail);
        iv_car_num_recognition_fail_result = getFindView(R.id.iv_car_num_recognition_fail_result);
        fl_car_num_recognition_parent = getFindView(R.id.fl_car_num_recognition_parent);
        iv_car_num_recognition_circle = getFindView(R.id.iv_car_num_recognition_circle);
        fl_car_vin_recognition_parent = getFindView(R.id.fl_car_vin_recognition_parent);
        iv_car_vin_recognition_circle = getFindView(R.id.iv_car_vin_recognition_circle);
        tv_car_num_high_light = getFindView(R.id.tv_car_num_high_light);
        tv_car_vin_high_light = getFindView(R.id.tv_car_vin_high_light);
        iv_car_vin_recognition_fail_result = getFindView(R.id.iv_car_vin_recognition_fail_result);
        tv_insure_label_star = getFindView(R.id.tv_insure_label_star);
        tv_insure_expiry_star = getFindView(R.id.tv_insure_expiry_star);
        v_billingType_divider = getFindView(R.id.v_billingType_divider);
        ll_billingType = getFindView(R.id.ll_billingType);
        tv_billingType_star = getFindView(R.id.tv_billingType_star);
        tv_billingType = getFindView(R.id.tv_billingType);
        v_repairType_divider = getFindView(R.id.v_repairType_divider);
        ll_repairType = getFindView(R.id.ll_repairType);
        tv_repairType_star = getFindView(R.id.tv_repairType_star);
        tv_repairType = getFindView(R.id.tv_repairType);
        v_ticketType_divider = getFindView(R.id.v_ticketType_divider);
        ll_ticketType = getFindView(R.id.ll_ticketType);
        tv_ticketType_star = getFindView(R.id.tv_ticketType_star);
        tv_ticketType = getFindView(R.id.tv_ticketType);
        v_insurance_payment_divider = getFindView(R.id.v_insurance_payment_divider);
        ll_insurance_payment = getFindView(R.id.ll_insurance_payment);
        tv_insurance_payment_star = getFindView(R.id.tv_insurance_payment_star);
        tv_insurance_payment = getFindView(R.id.tv_insurance_payment);
        v_dx_wash_car_divider = getFindView(R.id.v_dx_wash_car_divider);
        ll_dx_wash_car = getFindView(R.id.ll_dx_wash_car);
        tv_dx_wash_car_star = getFindView(R.id.tv_dx_wash_car_star);
        tv_dx_wash_car = getFindView(R.id.tv_dx_wash_car);
        v_waiting_car_divider = getFindView(R.id.v_waiting_car_divider);
        ll_waiting_car_car = getFindView(R.id.ll_waiting_car_car);
        tv_waiting_car_star = getFindView(R.id.tv_waiting_car_star);
        tv_waiting_car = getFindView(R.id.tv_waiting_car);
        v_order_number_divider = getFindView(R.id.v_order_number_divider);
        ll_order_number_car = getFindView(R.id.ll_order_number_car);
        tv_order_number_star = getFindView(R.id.tv_order_number_star);
        et_order_number = getFindView(R.id.et_order_number);
    }

    /**
     * Sets up window bars, config-driven visibility, listeners and locale data, then loads
     * passed-in car data on the next loop pass.
     */
    @Override
    public void initView() {
        setNeedSetBottomInsets(false);
        // Portrait is requested on every level except API 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        String statusBarColorString = "#80808080";
        //适配方案老写法
        int statusBarColorInt = Color.rgb(128,128,128);
        getWindow().setNavigationBarColor(Color.WHITE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = getWindow().getInsetsController();
            if (controller != null) {
                controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                );
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setNavigationBarContrastEnforced(false);
        }
        // When X3Utils.isAndroid15() is true the status bar goes dark and tint views are shown;
        // otherwise the window and status bar are tinted directly.
        if (X3Utils.isAndroid15()) {
            X3StatusBarUtil.darkMode(this);
            x3_layout_root.setBackgroundColor(Color.parseColor(statusBarColorString));
            v_top_color.setVisibility(View.VISIBLE);
            v_dim_overlay.setVisibility(View.VISIBLE);
            v_top_color.setBackgroundColor(Color.parseColor(statusBarColorString));
        }else {
            //老方法
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().getDecorView().setBackgroundColor(statusBarColorInt);
            X3StatusBarUtil.setStatusBar(this, statusBarColorInt);
            //加遮罩层
            x3_layout_root.setBackgroundColor(Color.parseColor(statusBarColorString));
        }
        if (X3Constent.isChina()) {
            initKeyView();
        }
        // New records without OCR data open the plate camera on the next loop pass.
        if (!isAiOcrCreateCar() && !isEditeCarInfo) {
            voiceHandler.post(() -> {
                startCarNumCamera(X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE);
            });
        }
        X3Utils.handleTextViewColor(tv_ai_voice_rec_label, pressColors);//渐变色
        handlePressVoice();
        rlv_dialog_list.setLayoutManager(new LinearLayoutManager(this));
        dialogListAdapter = new X3AiCreateVoiceRecAdapter(this);
        rlv_dialog_list.setAdapter(dialogListAdapter);
        tv_release_confirm_swipe_cancel.setOnClickListener(this);
        ll_dialog_op.setOnClickListener(this);
        // On focus loss a value ending in a digit gets the unit appended, e.g. "1200" becomes
        // "1200km".
        et_hyb_oil_miles.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && !X3StringUtils.isEmpty(et_hyb_oil_miles.getText().toString().trim())
                    && X3StringUtils.endsWithDigit(et_hyb_oil_miles.getText().toString().trim())) {
                et_hyb_oil_miles.setText(et_hyb_oil_miles.getText().toString().trim() + km);
            }
            checkStrEmpty();
        });
        et_hyb_oil_miles.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String s) {
                // 过滤掉非数字字符
                String filteredNumber = X3StringUtils.keepOnlyDigits2(s);
                if (X3StringUtils.isEmpty(filteredNumber)) {
                    hybOilMiles = null;
                } else {
                    if (X3StringUtils.isInteger(filteredNumber)) {
                        hybOilMiles = Integer.parseInt(filteredNumber);
                    } else {
                        hybOilMiles = 0;
                    }
                }
                checkStrEmpty();
            }
        });
        dialog_list_behavior = ViewPagerBottomSheetBehavior.from(sl_dialog_list);
        dialog_list_behavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == 4) { // 收起
                    // Collapsing restores the scroll view above the button bar.
                    setNsvLayoutParams(false);
                    if(cl_dialog_list.getVisibility() !=View.GONE){
                        cl_dialog_list.setVisibility(View.GONE);
                    }
                } else if (newState == 3) { // 展开
                    if (cl_dialog_list.getVisibility() != View.VISIBLE) {
                        cl_dialog_list.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        brandMechanicConfig = X3StringUtils.getInstance().getBrandMechanicBean();
        gson = new Gson();
        km = (String) SpHelper.getData("MileageUnit", "km");
        img_6 = X3ImgDownload.getImageFromAssetsFile("img_6.png", this);
        // Outside China the picture rows are shown before the config may hide them again.
        if (!X3Constent.isChina()) {
            rl_one.setVisibility(View.VISIBLE);
            rl_car_pic_root.setVisibility(View.VISIBLE);
        }
        //针对车型模板创建页面相关配置
        if (mCreateCarFormItemConfigBean != null) {
            // The config drives visibility of every optional row and its required star; these
            // flags match the checks in checkStrEmpty.
            rl_vin_root.setVisibility(mCreateCarFormItemConfigBean.isVinShow() ? View.VISIBLE : View.GONE);
            carCameraLayoutHelper.setVinEnable(mCreateCarFormItemConfigBean.isVinShow());
            tv_car_vin_red_start.setVisibility(mCreateCarFormItemConfigBean.isVinRequired() ? View.VISIBLE : View.GONE);
            ll_fuel_type.setVisibility(mCreateCarFormItemConfigBean.isFuelTypeShow() ? View.VISIBLE : View.GONE);
            if (mCreateCarFormItemConfigBean.isFuelTypeShow()) {
                initFuelTypeRlv(mCreateCarFormItemConfigBean.getFuelTypeList());
            }
            ll_sex.setVisibility(mCreateCarFormItemConfigBean.isSalutationShow() ? View.VISIBLE : View.GONE);
            tv_first_name_red_start.setVisibility(mCreateCarFormItemConfigBean.isFirstNameRequired() ? View.VISIBLE : View.INVISIBLE);
            tv_bind_owner_phone_start.setVisibility(mCreateCarFormItemConfigBean.isMobileRequired() ? View.VISIBLE : View.GONE);
            carTempletShow = mCreateCarFormItemConfigBean.isCarTempletShow();
            rl_car_pic_root.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);
            rl_one.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);
            rl_shop_service_root.setVisibility(mCreateCarFormItemConfigBean.isShopServiceShow() ? View.VISIBLE : View.GONE);
            if (mCreateCarFormItemConfigBean.isShopServiceShow()) {
                tv_to_shop_service_start.setVisibility(mCreateCarFormItemConfigBean.isShopServiceRequired() ? View.VISIBLE : View.GONE);
            }
            // The divider starts from the show flag, then is hidden unless the current type is
            // hybrid.
            v_hyb_oil_mile_divider.setVisibility(mCreateCarFormItemConfigBean.isOilMileShow() ? View.VISIBLE : View.GONE);
            if (X3Constent.FullType.HB_TYPE == currentFuelType) {
                if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isOilMileShow()) {//快修站车辆创建页面支持配置是否显示
                    v_hyb_oil_mile_divider.setVisibility(View.VISIBLE); // 显示混动油耗
                } else {
                    v_hyb_oil_mile_divider.setVisibility(View.GONE);
                }
            } else {
                v_hyb_oil_mile_divider.setVisibility(View.GONE);//非混动类型隐藏掉混动油耗
            }
            tv_count.setVisibility(mCreateCarFormItemConfigBean.isVinHideNumberRestrictions() ? View.GONE : View.VISIBLE);
            // Either insurer flag shows the company and date rows.
            if (mCreateCarFormItemConfigBean.isOldInsuranceCompanyShow()) {
                ll_insure.setVisibility(View.VISIBLE);
                ll_insure_expiry_date.setVisibility(View.VISIBLE);
            } else if (mCreateCarFormItemConfigBean.isInsuranceCompanyShow()) {
                ll_insure.setVisibility(View.VISIBLE);
                ll_insure_expiry_date.setVisibility(View.VISIBLE);
            } else {
                ll_insure.setVisibility(View.GONE);
                ll_insure_expiry_date.setVisibility(View.GONE);
            }
            if (mCreateCarFormItemConfigBean.isOldInsuranceCompanyRequired()) {
                tv_insure_label_star.setVisibility(mCreateCarFormItemConfigBean.isOldInsuranceCompanyRequired() ? View.VISIBLE : View.GONE);
                tv_insure_expiry_star.setVisibility(mCreateCarFormItemConfigBean.isOldInsuranceCompanyRequired() ? View.VISIBLE : View.GONE);
            } else if (mCreateCarFormItemConfigBean.isInsuranceCompanyRequired()) {
                tv_insure_label_star.setVisibility(mCreateCarFormItemConfigBean.isInsuranceCompanyRequired() ? View.VISIBLE : View.GONE);
                tv_insure_expiry_star.setVisibility(mCreateCarFormItemConfigBean.isInsuranceCompanyRequired() ? View.VISIBLE : View.GONE);
            } else {
                tv_insure_label_star.setVisibility(View.GONE);
                tv_insure_expiry_star.setVisibility(View.GONE);
            }
            if (mCreateCarFormItemConfigBean.isOldWashCarShow()) {
                ll_wash_car.setVisibility(View.VISIBLE);
            } else {
                ll_wash_car.setVisibility(View.GONE);
            }
            v_billingType_divider.setVisibility(mCreateCarFormItemConfigBean.isBillingTypeShow()?View.VISIBLE:View.GONE);
            ll_billingType.setVisibility(mCreateCarFormItemConfigBean.isBillingTypeShow()?View.VISIBLE:View.GONE);
            tv_billingType_star.setVisibility(mCreateCarFormItemConfigBean.isBillingTypeRequired()?View.VISIBLE:View.GONE);

            v_repairType_divider.setVisibility(mCreateCarFormItemConfigBean.isRepairTypeShow()?View.VISIBLE:View.GONE);
            ll_repairType.setVisibility(mCreateCarFormItemConfigBean.isRepairTypeShow()?View.VISIBLE:View.GONE);
            tv_repairType_star.setVisibility(mCreateCarFormItemConfigBean.isRepairTypeRequired()?View.VISIBLE:View.GONE);

            v_ticketType_divider.setVisibility(mCreateCarFormItemConfigBean.isTicketTypeShow()?View.VISIBLE:View.GONE);
            ll_ticketType.setVisibility(mCreateCarFormItemConfigBean.isTicketTypeShow()?View.VISIBLE:View.GONE);
            tv_ticketType_star.setVisibility(mCreateCarFormItemConfigBean.isTicketTypeRequired()?View.VISIBLE:View.GONE);

            v_insurance_payment_divider.setVisibility(mCreateCarFormItemConfigBean.isInsurancePaymentShow()?View.VISIBLE:View.GONE);
            ll_insurance_payment.setVisibility(mCreateCarFormItemConfigBean.isInsurancePaymentShow()?View.VISIBLE:View.GONE);
            tv_insurance_payment_star.setVisibility(mCreateCarFormItemConfigBean.isInsurancePaymentRequired()?View.VISIBLE:View.GONE);

            v_dx_wash_car_divider.setVisibility(mCreateCarFormItemConfigBean.isWashCarShow()?View.VISIBLE:View.GONE);
            ll_dx_wash_car.setVisibility(mCreateCarFormItemConfigBean.isWashCarShow()?View.VISIBLE:View.GONE);
            tv_dx_wash_car_star.setVisibility(mCreateCarFormItemConfigBean.isWashCarRequired()?View.VISIBLE:View.GONE);

            v_waiting_car_divider.setVisibility(mCreateCarFormItemConfigBean.isWaitingCarShow()?View.VISIBLE:View.GONE);
            ll_waiting_car_car.setVisibility(mCreateCarFormItemConfigBean.isWaitingCarShow()?View.VISIBLE:View.GONE);
            tv_waiting_car_star.setVisibility(mCreateCarFormItemConfigBean.isWaitingCarRequired()?View.VISIBLE:View.GONE);

            v_order_number_divider.setVisibility(mCreateCarFormItemConfigBean.isOrderNumberShow()?View.VISIBLE:View.GONE);
            ll_order_number_car.setVisibility(mCreateCarFormItemConfigBean.isOrderNumberShow()?View.VISIBLE:View.GONE);
            tv_order_number_star.setVisibility(mCreateCarFormItemConfigBean.isOrderNumberRequired()?View.VISIBLE:View.GONE);
        }

        // The AI voice bar replaces the normal buttons when the feature is enabled.
        if (AiRateHelper.getInstance().isShow("AI_Text_CreateBaseOcr")) {
            ll_ai_press_voice_root.setVisibility(View.VISIBLE);
            ll_bottom_normal_create.setVisibility(View.GONE);
        } else {
            ll_ai_press_voice_root.setVisibility(View.GONE);
            ll_bottom_normal_create.setVisibility(View.VISIBLE);
        }
        tv_normal_cancel.setOnClickListener(this);
        tv_normal_create.setOnClickListener(this);
        if (X3Utils.isGw()) {
            tv_car_time_span.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_delivery_time));
        } else {
            tv_car_time_span.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_factory_release_date));
        }
        iv_ai_identify_model.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Image_CarBrand"));
        ll_time.setOnClickListener(this);
        iv_vin_take.setOnClickListener(this);
        tv_ai_voice_create.setOnClickListener(this);
        tv_ai_create_cancel.setOnClickListener(this);
        ll_car_brand.setOnClickListener(this);
        ll_mile.setOnClickListener(this);
        ll_car_pic.setOnClickListener(this);
        ll_to_shop.setOnClickListener(this);
        ll_insure.setOnClickListener(this);
        tv_charge_ok.setOnClickListener(this);
        tv_charge_no.setOnClickListener(this);
        tv_car_wash_ok.setOnClickListener(this);
        tv_car_wash_no.setOnClickListener(this);
        tv_take_old_ok.setOnClickListener(this);
        tv_take_old_no.setOnClickListener(this);
        iv_car_num_take.setOnClickListener(this);
        v_car_pic_click.setOnClickListener(this);
        iv_ai_identify_model.setOnClickListener(this);
        iv_brand.setOnClickListener(this);
        ll_appointer.setOnClickListener(this);
        ll_insure_expiry_date.setOnClickListener(this);
        tv_gw_maintenance.setOnClickListener(this);
        tv_gw_repair.setOnClickListener(this);
        riv_car_num_thumbnail.setOnClickListener(this);
        riv_car_vin_thumbnail.setOnClickListener(this);
        ll_billingType.setOnClickListener(this);
        ll_repairType.setOnClickListener(this);
        ll_ticketType.setOnClickListener(this);
        ll_insurance_payment.setOnClickListener(this);
        ll_dx_wash_car.setOnClickListener(this);
        ll_waiting_car_car.setOnClickListener(this);

        et_order_number.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String s) {
                checkStrEmpty();
            }
        });
        // Japan uses a plain text keyboard and keeps lower-case plates.
        if (X3Constent.isJapan()) {
            et_car_num.setInputType(InputType.TYPE_CLASS_TEXT);//日本使用文本键盘
        }
        ((TextView) et_car_num).setFilters(new InputFilter[]{new SpaceFilter()});
        ((TextView) et_car_num).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果是有空格把空格去掉
                if (s != null && s.toString().contains(" ")) {
                    //去掉所有空格，如果有多个空格
                    String[] split = s.toString().split(" ");
                    // Spaces are removed by rewriting the text, which calls the watcher again with
                    // clean text.
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < split.length; i++) {
                        sb.append(split[i]);
                    }
                    if (!X3StringUtils.isEmpty(sb.toString())) {
                        ((TextView) et_car_num).setText(sb.toString());
                        //修改后，光标也移动到末尾显示
                        et_car_num.setSelection(sb.length());
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged keeps mCarNum in sync before anything else.
                checkStrEmpty();
                if (editable == null) {
                    mCarNum = "";
                    return;
                } else {
                    mCarNum = editable.toString().trim();
                }
                //过滤掉emoji表情
                try {
                    //光标前一位是emoji时删除最后两位字符
                    int index = ((TextView) et_car_num).getSelectionStart() - 1;
                    // An emoji before the cursor removes the last two characters, the size of a
                    // UTF-16 surrogate pair.
                    if (index >= 0) {
                        char c = editable.charAt(index);
                        if (X3StringUtils.isEmojiCharacter(c)) {//在这里处理emoji表情
                            Editable wordEdit = et_car_num.getText();//会重新走输入框的afterTextChanged方法
                            if (editable.length() - 2 >= 0) {
                                wordEdit.delete(editable.length() - 2, editable.length());
                            }
                            ((TextView) et_car_num).setText(wordEdit.toString());
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String trim = editable.toString().replaceAll(" ", "");
                if (X3StringUtils.isEmpty(trim)) {
                    return;
                }
                // Outside Japan any lower-case letter causes the whole plate to be rewritten in
                // upper case.
                Pattern p = Pattern.compile(".*[a-z]+.*");// 正则表达式
                if (!X3Constent.isJapan()) {
                    String upperCase = trim.toUpperCase();//输入变成大写字母
                    if (p.matcher(trim).matches()) {//有小写字母就变大写
                        ((TextView) et_car_num).setText(upperCase);
                        et_car_num.setSelection(upperCase.length());
                    }
                }
                checkStrEmpty();
            }
        });
        // Leaving the field searches the entered plate; entering it opens the custom keyboard.
        et_car_num.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                if (!X3StringUtils.isEmpty(et_car_num.getText().toString().trim())) {
                    mPresenter.searchByCarNum(et_car_num.getText().toString().trim());
                }
                checkStrEmpty();
            } else {
                handleCarNumKeyBoard();
            }
        });
        et_car_brand.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !isBrandSelectShowing) {
                // The brand field opens the panel even before the keyboard reports a height, using
                // a fallback height.
                int keyboardHeight = currentKeyboardHeight > 0 ? currentKeyboardHeight : SoftKeyBoardListener.getKeyboardHeightFallback();
                handleBrandInputFocused(keyboardHeight);
            }
        });
        ((TextView) et_car_owner_family_name).addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String s) {
                checkStrEmpty();
                String words = et_car_owner_family_name.getText().toString();
                if (X3StringUtils.isListEmpty(useNameList) || X3StringUtils.isEmpty(words)) {
                    return;
                }
                List<String> newList = new ArrayList<>();
                for (String item : useNameList) {
                    if (!item.toLowerCase().contains(words.toLowerCase())) {
                        continue;
                    }
                    newList.add(item);
                }
                if (X3StringUtils.isListEmpty(newList)) {
                    //展示客户输入数据
                    newList.add(s);
                }
                checkStrEmpty();
            }
        });
        ((TextView) et_car_owner_phone).addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String s) {
                // The phone text is mirrored into bindOwnerPhoneNum.
                bindOwnerPhoneNum = s;
                checkStrEmpty();
            }
        });
        ((TextView) et_car_vin).setTransformationMethod(new ReplacementTransformationMethod() {
            @Override
            public char[] getOriginal() {
                // Displays lower-case VIN letters as upper case without changing the stored text;
                // saveCarInfo upper-cases on save.
                char[] lower = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
                return lower;
            }

            @Override
            public char[] getReplacement() {

                char[] upper = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
                return upper;
            }
        });
        ((TextView) et_car_vin).addTextChangedListener(new TextWatcher() {
            // State kept across the three callbacks of one edit.
            int beforeTextLength = 0, onTextLength = 0, konggeNumberB = 0;
            boolean isChanged = false;
            int location = 0;// 标记空格增删之后光标所处的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            private CharSequence beforeChar;
            char kongge = ' ';

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Counts spaces before the edit so the cursor can be adjusted after regrouping.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ') {
                        konggeNumberB++;
                    }
                }
                // A programmatic VIN always allows the check; otherwise only a 20-character text
                // does.
                if (isAutoRecVin) {
                    canCheckVin = true;
                } else if (et_car_vin.getText().toString().trim().length() != 20) {
                    canCheckVin = false;
                } else {
                    canCheckVin = true;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Regrouping runs on edits that change length once more than 3 characters exist;
                // the flag alternates so the watcher's own setText does not regroup again.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;
                } else {
                    isChanged = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkStrEmpty();
                if (isChanged) {
                    location = et_car_vin.getSelectionEnd();
                    int index = 0;
                    // Remove all spaces, then insert one at indices 4, 9 and 14, e.g.
                    // "ABCDEFGHIJKLMNOPQ" becomes "ABCD EFGH IJKL MNOPQ", 20 characters.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == kongge) {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    int indexB = 0;
                    for (int i = 0; i < buffer.length(); i++) {
                        if (i == 4 || i == 9 || i == 14) {
                            buffer.insert(i, kongge);
                            indexB++;
                        }
                    }
                    // When more spaces exist than before, the cursor moves right by the
                    // difference; it is then clamped to 0..text length and to 20.
                    if (indexB > konggeNumberB) {
                        location += (indexB - konggeNumberB);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String groupedVin = buffer.toString();
                    if (location > groupedVin.length()) {
                        location = groupedVin.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    et_car_vin.setText(groupedVin);
                    Editable etextB = et_car_vin.getText();
                    if (location > 20) {
                        location = 20;
                    }
                    Selection.setSelection(etextB, location);
                    isChanged = false;
                }
                String strVin = s.toString();
                checkStrEmpty();
                //中国的摄像头拍照模式识别vin
                if (X3Constent.isChina() && !X3StringUtils.isEmpty(strVin)
                        && X3StringUtils.isEmpty(recDriLicCarVin)) {
                    // Once the user edits in China without a licence VIN, only a full 20-character
                    // grouped VIN triggers a lookup.
                    isAutoRecVin = false;
                    if (strVin.trim().length() == 20 && canCheckVin) {
                        if (isUsedCar) {
                            if (usedCarAutoRecVin && !interceptRequest) {
                                //二手车自动识别vin码
                                X3LogUtils.e("vin_type", " \u5f00\u59cb\u8bf7\u6c42vin\u63a5\u53e322222222");
                                vinToCarType(removeSpace(strVin.trim()));
                            }
                        } else {
                            // Ordinary records look up only when no lookup is running and the last
                            // lookup did not just fill the form.
                            if (!interceptRequest && !isVinRecShowInfo) {
                                if (!isVinRecShowInfo) {
                                    X3LogUtils.e("vin_type", " \u5f00\u59cb\u8bf7\u6c42vin\u63a5\u53e3333333333");
                                    vinToCarType(removeSpace(strVin.trim()));
                                } else {
                                    isVinRecShowInfo = false;
                                    X3LogUtils.e("vin_type", " \u5f00\u59cb\u8bf7\u6c42vin\u63a5\u53e344444444444");
                                }
                            }
                        }
                    }
                    setVinCountLabel(strVin);
                } else {
                    setVinCountLabel(strVin);
                }
            }
        });
        // Same unit append as the oil-mileage field.
        et_miles.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && !X3StringUtils.isEmpty(et_miles.getText().toString().trim())
                    && X3StringUtils.endsWithDigit(et_miles.getText().toString().trim())) {
                et_miles.setText(et_miles.getText().toString().trim() + km);
            }
            checkStrEmpty();
        });
        ((TextView) et_miles).addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String s) {
                // Every edit stores the digits and recomputes the estimate.
                String calData = X3StringUtils.keepOnlyDigits2(s);
                carCurrentMile = calData;
                handleCalPerMiles();
                checkStrEmpty();
            }
        });
        selectBean = new CarSelectBean();
        ll_use.setOnClickListener(this);
        // format parses stored dates; endFormat and endUkFormat are display formats.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        endFormat = new SimpleDateFormat("yyyy-MM");
        endUkFormat = new SimpleDateFormat("MMM, yyyy");
        milesList = new ArrayList<>();
        milesList.clear();
        // Mileage options: 0 to 900 by 100, 1000 to 99000 by 1000, 100000 to 1000000 by 10000,
        // reversed so the largest comes first.
        for (int i = 0; i < 10; i++) {
            milesList.add((i * 100) + "");
        }
        for (int i = 1; i < 100; i++) {
            milesList.add((i * 1000) + "");
        }
        for (int i = 10; i <= 100; i++) {
            milesList.add((i * 10000) + "");
        }
        Collections.reverse(milesList);//颠倒数据
        sexList = new ArrayList<>();
        rlv_sex.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        //根据不同国家使用不同的称谓 用数组表示
        switch (X3Constent.getCountrySex()) {
            case 0:
                sexList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.cn_tw_gender)));
                break;
            case 2:
                sexList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.de_gender)));
                break;
            case 3:
                sexList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.jp_gender)));
                break;
            case 4:
                sexList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.norway_gender)));
                break;
            case 5:
                sexList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.th_gender)));
                break;
            case 6:
                sexList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.ru_gender)));
                break;
            case 7:
                sexList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.ar_gender)));
                break;
            default:
                //默认称谓 数组表示
                sexList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.my_uk_us_gender)));
                break;
        }
        if (mCreateCarFormItemConfigBean != null && !X3StringUtils.isListEmpty(mCreateCarFormItemConfigBean.getSalutationList())) {
            sexList = mCreateCarFormItemConfigBean.getSalutationList();
        }
        sexAdapter = new VivioAiCarSexAdapter(this);
        rlv_sex.setAdapter(sexAdapter);
        sexAdapter.setiOnClickSex(this);
        sexAdapter.changeSexAdapter(sexList);
        int whichCountry = X3Constent.getWhichCountry();
        useNameList = new ArrayList<>();
        // The country code picks the name-prefix asset; unknown codes use the same file as code 3.
        switch (whichCountry) {
            case 0:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/cn_firstName.json");
                break;
            case 1:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/tw_firstName.json");
                break;
            case 2:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/my_firstName.json");
                break;
            case 3:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/uk_firstName.json");
                break;
            case 4:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/de_firstName.json");
                break;
            case 5:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/us_firstName.json");
                break;
            case 6:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/ie_firstName.json");
                break;
            case 7:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/jp_firstName.json");
                break;
            case 8:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/nor_firstName.json");
                break;
            case 9:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/th_firstName.json");
                break;
            case 10:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/ru_firstName.json");
                break;
            case 11:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/ar_firstName.json");
                break;
            case 12:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/kr_firstName.json");
                break;
            default:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/uk_firstName.json");
                break;
        }
        // The hide flag empties the list and hides the picker row; otherwise a cached server list
        // replaces the asset list.
        if (CarCreateConfigHelper.isHideLastNameFlag()) {
            useNameList.clear();
            ll_use.setVisibility(View.GONE);//配置控制隐藏名称前缀 针对强配置生效
        } else {
            //有后台强制脚本设置前缀选项的时候使用后台的数据，否则使用静态数据
            if (!X3StringUtils.isListEmpty(CarCreateConfigHelper.getCacheLastName())) {
                useNameList.clear();
                useNameList.addAll(CarCreateConfigHelper.getCacheLastName());
            }
        }
        nameList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(useNameList)) {
            for (String item : useNameList) {
                CarBrandBean bean = new CarBrandBean();
                bean.setLabel(item);
                nameList.add(bean);
            }
        }
        et_car_owner_family_name.setOnFocusChangeListener(this);
        et_car_vin.setOnFocusChangeListener(this);
        et_car_owner_name.setOnFocusChangeListener(this);
        tv_ai_create_cancel.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_cancel_info));
        // Passed-in car data is applied on the next loop pass, after the rest of initView has set
        // up the views and watchers it writes through.
        voiceHandler.post(() -> {
            if (CarCreateConfigHelper.AI_OCR_CREATE_CAR_TYPE.equalsIgnoreCase(from_type)
                    || CarCreateConfigHelper.EDITE_CAR_INFO.equalsIgnoreCase(from_type)) {
                if (receiveBaseCarInfo != null) {
                    changeHomeMainData(receiveBaseCarInfo);
                }
            }
        });
        //处理提示符字体颜色
        X3Utils.handleTipsColorFont(tv_car_num_high_light);
        X3Utils.handleTipsColorFont(tv_car_vin_high_light);
        // The VIN button in the camera closes the camera and opens the VIN scanner 200 ms later.
        carCameraLayoutHelper.setOnCarVinTakenClickListener(() -> {
            carCameraLayoutHelper.closeCamera(true);
            iv_car_num_take.postDelayed(new Runnable() {
                @Override
                public void run() {
                    X3RouterCenter.startVin(VivioAiCreateCarActivity.this);
                }
            }, 200L);
        });
        if (isEditeCarInfo) {
            tv_ai_voice_create.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_string));
        }
        // Choice lists for configured pickers are loaded when UserInfoHelper.isDaXing() is true
        // and in debug builds.
        if (UserInfoHelper.isDaXing() || BuildConfig.isDebug) {
            CarCreateConfigHelper carCreateConfigHelper = new CarCreateConfigHelper();
            carCreateConfigHelper.showReceiveFiledChoice();
        }
        // Keyboard listeners are attached last.
        setupKeyboardListener();
    }



    @Override
    public void onClick(View view) {
        // Single click handler for all registered views, branching on id.
        int id = view.getId();
        // Both branches configure the camera for VIN recognition in the same way.
        if (id == R.id.iv_vin_take) {//扫描车辆证件
         if (X3Constent.isChina() ) {
                carCameraLayoutHelper.setRecognitionType("CAR_VIN");
                startCarNumCamera(X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE);
            } else {
                carCameraLayoutHelper.setRecognitionType("CAR_VIN");
                startCarNumCamera(X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE);
            }
        } else if (id == R.id.ll_use) {
            X3HomeNameSelectDialog dialog = new X3HomeNameSelectDialog(this);
            dialog.show();
            dialog.changeData(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_owner_name), nameList);
            // The chosen prefix replaces the family-name text with the cursor at the end.
            dialog.setiOnClick(nameBean -> {
                et_car_owner_family_name.setText(nameBean.getLabel() + "");
                et_car_owner_family_name.setSelection(nameBean.getLabel().length());
                checkStrEmpty();
            });
        } else if (id == R.id.tv_cancel) {
            // The back dialog is created once; its text depends on edit mode.
            if (backDialog == null) {
                if (isEditeCarInfo) {
                    backDialog = new X3PointDialog(VivioAiCreateCarActivity.this, "", X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_car_edite_cance), getString(R.string.x3_no_tips), getString(R.string.x3_yes_tips));
                } else {
                    backDialog = new X3PointDialog(VivioAiCreateCarActivity.this, "", getString(R.string.x3_cancel_create_order), getString(R.string.x3_no_tips), getString(R.string.x3_yes_tips));
                }
            }
            backDialog.show();
            backDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    finish();
                }

                @Override
                public void iBtnCancelClick() {


                }
            });
        } else if (id == R.id.ll_time) {
            // The date dialog is created once; each open reselects the stored year and month,
            // defaulting the month to 6 when none is known.
            if (timeSelectDialog == null) {
                timeSelectDialog = new X3HomeTimeSelectDialog2(VivioAiCreateCarActivity.this, X3DateUtils.getPickYear(startYear));
            }
            timeSelectDialog.show();
            if (!isHasMonth) {
                selectMoth=isManualSelectedTime?selectMoth:6;
            }
            if (X3Utils.isGw()) {
                timeSelectDialog.setSelect(selectYear, selectMoth, X3StringUtils.getInstance().getResourcesString(R.string.x3_delivery_time));
            } else {
                timeSelectDialog.setSelect(selectYear, selectMoth, X3StringUtils.getInstance().getResourcesString(R.string.x3_factory_release_date));
            }

            timeSelectDialog.showReferNotice(carReferProductionDate);
            timeSelectDialog.setiOnClick(this);
        } else if (id == R.id.ll_mile) {

        } else if (id == R.id.ll_car_brand) {
            getCarBrandData();

        } else if (id == R.id.ll_car_pic) {
            onManualClickCarPic(false);

        } else if (id == R.id.ll_to_shop) {
            // Ignores fast repeat taps and taps during a running fetch.
            if (X3Utils.isFastClickView(ll_to_shop) || !canToShopClick) {
                return;
            }
            toShopType();

        } else if (id == R.id.ll_insure) {
            if (X3Utils.isFastClickView(ll_insure)) {
                return;
            }
            // Configured insurer mode builds the list from configured choices once, giving each a
            // fresh id, instead of fetching from the server.
            if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isInsuranceCompanyShow()) {
                if (X3StringUtils.isListEmpty(inSureList)) {
                    if (inSureList == null) {
                        inSureList = new ArrayList<>();
                    }
                    List<String> reasonList = CarCreateConfigHelper.getInstance().getDaXingChoiceList("insuranceCompany");
                    if (!X3StringUtils.isListEmpty(reasonList)) {
                        for (String label : reasonList) {
                            X3OpItemBean mX3DefaultOpenAccountBean = new X3OpItemBean();
                            mX3DefaultOpenAccountBean.label = label;
                            mX3DefaultOpenAccountBean.value = label;
                            mX3DefaultOpenAccountBean.name = label;
                            mX3DefaultOpenAccountBean.id = UniqueIdHelper.getINSTANCE().nextId();
                            inSureList.add(mX3DefaultOpenAccountBean);
                        }
                    }
                }
                showInsureCompany(inSureList, "SelectInsureCompany");
            } else {
                if (canInsureClick) {
                    selectedInsureInfo("SelectInsureCompany");
                }
            }
        } else if (id == R.id.ll_insure_expiry_date) {
            if (X3Utils.isFastClickView(ll_insure_expiry_date)) {
                return;
            }
            selectedInsureInfo("SelectInsureDate");
        } else if (id == R.id.ll_bind_phone) {

        }  else if (id == R.id.tv_take_old_no) {
            resetOkNoOp(tv_take_old_no, tv_take_old_ok, false, "tv_take_old_no");
        } else if (id == R.id.tv_take_old_ok) {
            resetOkNoOp(tv_take_old_ok, tv_take_old_no, true, "tv_take_old_ok");
        } else if (id == R.id.tv_charge_ok) {
            resetOkNoOp(tv_charge_ok, tv_charge_no, true, "tv_charge_ok");
        } else if (id == R.id.tv_charge_no) {
            resetOkNoOp(tv_charge_no, tv_charge_ok, false, "tv_charge_no");
        } else if (id == R.id.tv_car_wash_ok) {
            resetOkNoOp(tv_car_wash_ok, tv_car_wash_no, true, "tv_car_wash_ok");
        } else if (id == R.id.tv_car_wash_no) {
            resetOkNoOp(tv_car_wash_no, tv_car_wash_ok, false, "tv_car_wash_no");
        } else if (id == R.id.iv_car_num_take) {
            startCarNumCamera(X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE);
        } else if (id == R.id.iv_ai_identify_model || id == R.id.iv_brand) {
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Image_CarBrand")) {
                return;
            }
            startActivity(new Intent(this, X3AiIdentifyVehicleModelActivity.class));
        } else if (id == R.id.tv_release_confirm_swipe_cancel) {
//            滑动取消,
            stopVoiceRec();
            ll_rec_wave.setVisibility(View.GONE);
        } else if (id == R.id.ll_rec_voice_create) {

        } else if (id == R.id.ll_dialog_op) {
            if (cl_dialog_list.getVisibility() != View.VISIBLE) {
                setNsvLayoutParams(true);
                cl_dialog_list.setVisibility(View.VISIBLE);
            } else {
                cl_dialog_list.setVisibility(View.GONE);
                setNsvLayoutParams(false);
            }
            // bottom sheet states: 4 collapsed, 3 expanded
            if (dialog_list_behavior.getState() != 4) {
                // Tapping the header flips the sheet; expanding scrolls the list to its last
                // transcript after layout.
                dialog_list_behavior.setState(4);
            } else {
                dialog_list_behavior.setState(3);
                if (rlv_dialog_list != null) {
                    rlv_dialog_list.post(() -> {
                        if (dialogListAdapter != null && dialogListAdapter.getItemCount() > 0) {
                            rlv_dialog_list.scrollToPosition(dialogListAdapter.getItemCount() - 1);
                        }
                    });
                }
            }
        } else if (id == R.id.tv_ai_create_cancel) {
            finish();
        } else if (id == R.id.tv_ai_voice_create) {
            // Create runs only when every required value is present; otherwise the missing hints
            // turn red.
            if (checkStrEmpty(true)) {
            showLoading("");

            checkExitCar();
            }
        } else if (id == R.id.ll_appointer) {
            selectReservePeople();
        } else if (id == R.id.tv_normal_cancel) {
            finish();
        } else if (id == R.id.tv_normal_create) {
            if (checkStrEmpty(true)) {
            showLoading("");
            checkExitCar();
            }
        } else if (id == R.id.tv_gw_maintenance) {
            // The tag holds the last state; a missing tag counts as unselected because the failed
            // cast is caught.
            boolean lastSelected = false;
            try {
                lastSelected = (boolean) tv_gw_maintenance.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isServiceMaintenance = !lastSelected;
            tv_gw_maintenance.setTag(isServiceMaintenance);
            tv_gw_maintenance.setBackgroundResource(isServiceMaintenance ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_grey_bg);
            checkStrEmpty();
        } else if (id == R.id.tv_gw_repair) {
            boolean lastSelected = false;
            try {
                lastSelected = (boolean) tv_gw_repair.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isServiceRepair = !lastSelected;
            tv_gw_repair.setTag(isServiceRepair);
            tv_gw_repair.setBackgroundResource(isServiceRepair ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_grey_bg);
            checkStrEmpty();

        } else if (id == R.id.riv_car_num_thumbnail) {
            // Opens the full-size viewer for the recognised image when one is stored.
            List<String> picture = new ArrayList<>();
            if (!X3StringUtils.isEmpty(carNumRecPath)) {
                picture.add(carNumRecPath);
            }
            if (!X3StringUtils.isListEmpty(picture)) {
                X3Utils.startShowImage(VivioAiCreateCarActivity.this, picture, 0);
            }
        } else if (id == R.id.riv_car_vin_thumbnail) {
            List<String> picture = new ArrayList<>();
            if (!X3StringUtils.isEmpty(carVinRecPath)) {
                picture.add(carVinRecPath);
            }
            if (!X3StringUtils.isListEmpty(picture)) {
                X3Utils.startShowImage(VivioAiCreateCarActivity.this, picture, 0);
            }
        } else if (id==R.id.ll_billingType) {
        // Repeat taps within dxFastClickDelay are ignored.
        if (!X3Utils.isFastClickView(ll_billingType, dxFastClickDelay)) {
            String message = tv_billingType.getText().toString().trim();

            showDxSingleChoice(tv_billingType,message, "billingType", X3StringUtils.getInstance().getResourcesString(R.string.x3_billing_type));
        }
        }
        else if (id==R.id.ll_repairType) {
        if (!X3Utils.isFastClickView(ll_repairType, dxFastClickDelay)) {
            showDxMultipleChoice(tv_repairType, selectedRepairTypeValues, "repairType", X3StringUtils.getInstance().getResourcesString(R.string.x3_repair_type));
        }
        }
        else if (id==R.id.ll_ticketType) {
        if (!X3Utils.isFastClickView(ll_ticketType, dxFastClickDelay)) {
            String message = tv_ticketType.getText().toString().trim();

            showDxSingleChoice(tv_ticketType,message, "ticketType", X3StringUtils.getInstance().getResourcesString(R.string.x3_ticket_type));
        }
        }
        else if (id==R.id.ll_insurance_payment) {
        if (!X3Utils.isFastClickView(ll_insurance_payment, dxFastClickDelay)) {
            String message = tv_insurance_payment.getText().toString().trim();
            showDxSingleChoice(tv_insurance_payment,message, "insurancePay", X3StringUtils.getInstance().getResourcesString(R.string.x3_insurance_payment));
        }
        }
        else if (id==R.id.ll_dx_wash_car) {
        if (!X3Utils.isFastClickView(ll_dx_wash_car, dxFastClickDelay)) {
            String message = tv_dx_wash_car.getText().toString().trim();

            showDxSingleChoice(tv_dx_wash_car,message, "washCar", X3StringUtils.getInstance().getResourcesString(R.string.x3_create_wash_car));
        }
        }
        else if (id==R.id.ll_waiting_car_car) {
        if (!X3Utils.isFastClickView(ll_waiting_car_car, dxFastClickDelay)) {
            String message = tv_waiting_car.getText().toString().trim();
            showDxSingleChoice(tv_waiting_car,message, "waitingCar", X3StringUtils.getInstance().getResourcesString(R.string.x3_create_wash_car));
        }
        }
    }



    /**
     * Handles photos from the camera or album delivered over EventBus; only resultCode 160 with a
     * non-empty path list is used, and such original pictures skip cropping.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraData) {
        //此处接收 相机或者相册拍摄的 图片或者视频
        if (cameraData == null) {
            return;
        }
        if ((int) cameraData.resultCode != 160 || cameraData.cameraData == null) {
            return;
        }
        List<String> paths = (List<String>) cameraData.cameraData;
        if (X3StringUtils.isListEmpty(paths)) {
            return;
        }
        int requestCode = cameraData.requestCode;
        if (X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE == requestCode) {
            String path = paths.get(0);
            showCarNumRecognitionIng(path, true);
            handleCarNumRec(path);
        } else if (X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE == requestCode) {
            String imgPath = paths.get(0);
            showCarVinRecognitionIng(imgPath, cameraData.isAiCreateCarVinHor, true);
            recognizeUkVin(paths.get(0));
        }
    }


    /**
     * Handles results from the custom plate editor, the plate picker (request 161) and the VIN
     * scanner.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (X3Constent.CreateCar.CN_CAR_NUM_AND_VIN == requestCode) {
            if (resultCode == X3Constent.CreateCar.CN_CAR_NUM_REC_RESULT_CODE) {//自定义编辑车牌号
                String numberPath = data.getStringExtra("car_num_path");
                showCarNumRecognitionIng(numberPath);
                handleCarNumRec(numberPath);
            }
        }  else if (requestCode == 161) {
            handleCarNum(data);
        }  else if (requestCode == X3Constent.CODE_CAMERA_VIN_REQUEST) {
            boolean isFromAlbum = data.getBooleanExtra("isFromAlbum", false);
            handleCarVin(data, isFromAlbum, "" );
        }

    }

    /**
     * Stops the VIN spinner and applies the recognised VIN, which starts a lookup.
     */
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
        if (toShopTimes != -1) {
            bean.times = toShopTimes;
        }
        changeHomeMainData(bean);
    }

    @Override
    public void saveReceiveBaseSuc(UpadateReceBean upadateReceBean) {
        carId = upadateReceBean.getCarId();

        DeleteFriends carsAddSuc = new DeleteFriends("Create_Service_Order");
        EventBus.getDefault().post(carsAddSuc);

        // 头像上传
        if (X3StringUtils.isEmpty(upadateReceBean.getCarOwnerUserImgUrl())) {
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
        // Both the upload success path and the no-upload path end here, which notifies and
        // navigates.
        EventBus.getDefault().post("UPDATE_START_ORDER");
        startToGroundPush(upadateReceBean);

    }

    @Override
    public void uploadHeaderFail() {
        hideLoading();

    }

    /**
     * Edit save finishes the screen after notifying listeners.
     */
    @Override
    public void updateReceiveCar2Suc(Object bean) {
        hideLoading();

        DeleteFriends carsAddSuc = new DeleteFriends("Create_Service_Order");
        EventBus.getDefault().post(carsAddSuc);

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


    public void changeHomeMainData(HomeMainCarBean bean) {
        changeHomeMainData(bean, "");
    }

    /**
     * Fills the form from car data: ids and names keep current values when the data lacks them,
     * owner, extras, brand, picture, VIN, date, mileage and names are applied, and a 17-character
     * VIN not from a lookup starts one.
     */
    public void changeHomeMainData(HomeMainCarBean bean, String vinSourceType) {
        usedCarAutoRecVin = false;
        carBrandId = bean.getCarBrandId() > 0 ? bean.getCarBrandId() : carBrandId;
        carStyleId = bean.getCarStyleId() > 0 ? bean.getCarStyleId() : carStyleId;
        carTypeId = bean.getCarTypeId() > 0 ? bean.getCarTypeId() : carTypeId;
        carId = bean.getCarId() > 0 ? bean.getCarId() : carId;
        recDriLicCarVin = X3StringUtils.isEmpty(bean.getCarVin()) ? recDriLicCarVin : bean.getCarVin();
        // The picture row follows the config, not the data.
        carTempletShow = mCreateCarFormItemConfigBean == null ? false : mCreateCarFormItemConfigBean.isCarTempletShow();
        startYear = X3StringUtils.isEmpty(bean.carProductionDateFirst) ? startYear : bean.carProductionDateFirst;

        // Edit and OCR data always set the plate, even to empty; other sources only when
        // non-empty.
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

        // Data flagged for a style update asks the user, then opens the next missing step
        // whichever button is pressed.
        boolean isNeedUpdateCar = bean.isNeedUpdateCarStyle();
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
        // A full plate lookup runs when the brand is unknown or needs updating; otherwise only the
        // inspection baseline is fetched.
        if (isNeedUpdateCar || carBrandId <= 0) {
            requestCarNumRecognition();
        } else {
            getMot();
        }

        // VIN preference: carVin, then the current field text, then vin.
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
            // Mileage may be fractional and is truncated, e.g. "12345.7" becomes 12345.
            nextMiles = (int) Double.parseDouble(miles);
            carCurrentMile = nextMiles + "";
        }

        perMiles = X3StringUtils.isEmpty(bean.getPerMiles()) ? perMiles : bean.getPerMiles();
        // The mileage field is filled only when a daily estimate exists.
        if (!X3StringUtils.isEmpty(perMiles)) {
            et_miles.setVisibility(View.VISIBLE);
            et_miles.setText(nextMiles + km);
            checkStrEmpty();
        }
        customSet = bean.getCustomSet();
        String lastName = X3StringUtils.isEmpty(bean.getLastName()) ? et_car_owner_family_name.getText().toString().trim() : bean.getLastName();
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

                try {
                    int indexOf = sexList.indexOf(mSalutation);
                    // Salutations at index 4 or later scroll into view, one step further when a
                    // next item exists.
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

       // Edit and OCR data also override the mileage with the estimated current miles.
       if ((isEditeCarInfo || isAiOcrCreateCar()) && (!X3StringUtils.isEmpty(bean.getEstimateCurrentMiles()))) {
            et_miles.setText(X3StringUtils.getNoNUllStr(bean.getEstimateCurrentMiles()) + km);
            carCurrentMile = X3StringUtils.keepOnlyDigits2(bean.getEstimateCurrentMiles());
           handleCalPerMiles();
           checkStrEmpty();
        }

        checkStrEmpty();

        if (!X3StringUtils.isEmpty(bean.getCarVin()) && !isEditeCarInfo) {

            // Only a 17-character VIN starts a lookup; other lengths return here.
            if (bean.getCarVin().length() != 17) {
                return;
            }

            showLoading("");
            X3LogUtils.e("vin_type", "type = " + vinSourceType + " 开始请求vin接口111111");
            // The lookup's own result is tagged with the marker and does not start another lookup.
            if (!daXingVinScan.equals(vinSourceType)) {
                vinToCarType(bean.getCarVin(), true, vinSourceType);
            }
            usedCarAutoRecVin = true;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAiIdentifyCarBrandStyleEvent(CarAiIdentifyBean carAiIdentifyBean) {
        CarBrandBean carBrandBean = new CarBrandBean();
        carBrandBean.setLabel(carAiIdentifyBean.brand);
        carBrandBean.setValue("-1");
        CarBrandBean carStyleBean = new CarBrandBean();
        carStyleBean.setLabel(carAiIdentifyBean.style);
        carStyleBean.setValue("-1");
        if(carAiIdentifyBean.energy > 0){
            resetFuelType(carAiIdentifyBean.energy);
        }
        carTypeName="-";
        // fromSearch true takes the style id from value.
        styleSelected(carBrandBean,carStyleBean, true);

        if (carTempletShow) {
            showCarPicSelect(1);
            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
        }
    }

    /**
     * Records whether to bind and shows the number; with mobile required and a number present the
     * button state is rechecked.
     */
    public void setBindOwnerInfo(CarSelectBean.BindOwnerInfo bindOwnerInfo) {
        isDoBindingMobile = bindOwnerInfo.isBindingMobile;
        initBindOwnerInfo(bindOwnerInfo.phoneNum, bindOwnerInfo.areaCode);
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isMobileRequired()) {
            if (!X3StringUtils.isEmpty(bindOwnerPhoneNum)) {
                checkStrEmpty();
            }
        }
    }

    public void setVin(String vin) {
        setVin(vin, "");
    }

    /**
     * An empty VIN only shows a toast; otherwise it is written, marked as programmatic so the
     * watcher may check, and looked up.
     */
    public void setVin(String vin, String vinSourceType) {
        if (X3StringUtils.isEmpty(vin)) {
            X3ToastUtils.showMessage("" + getString(R.string.x3_no_recognize_vin));
        } else {
            isAutoRecVin = true;
            et_car_vin.setText(vin);
            et_car_vin.setSelection(vin.length());
            checkStrEmpty();
            vinToCarType(vin, vinSourceType);
        }
    }

    /**
     * 获取所有员工列表
     */
    public void getAllStaffList() {
        // Fetches staff with a loading dialog, converts them to picker items and opens the picker;
        // an empty list opens nothing.
        showLoading("");
        NetWorkHttp.getApi().getAllStaffListV2().compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3HandStaffBean>>("3344") {
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }

                    @Override
                    public void onDone(List<X3HandStaffBean> info) {
                        hideLoading();
                        if (!X3StringUtils.isListEmpty(info)) {
                            appointStaffList.clear();
                            for (X3HandStaffBean entity : info) {
                                X3OpItemBean item = new X3OpItemBean();
                                item.name = entity.getName();
                                item.label = item.name;
                                item.postBaseName = entity.getPostBaseName();
                                item.deliverToStaffId = entity.getDeliverToStaffId();
                                item.imgUrl = entity.imgUrl;
                                item.colorIndex = entity.colorIndex;
                                appointStaffList.add(item);
                            }
                            showReservePeople(appointStaffList);
                        }
                    }

                    @Override
                    public void showError(String error) {
                        hideLoading();
                    }
                });

    }


    @Override
    public void iOnClickSelectSex(String sex) {
        // The gender is derived from the salutation by X3StringUtils.getCreateUserSex.
        mSalutation = sex;
        mCurrentGender = X3StringUtils.getCreateUserSex(sex);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // For the VIN and first-name fields, gaining focus resets ll_view's translation and losing
        // focus returns without rechecking.
        if (id != R.id.et_car_name && (id == R.id.et_car_vin || id == R.id.et_car_last_name)) {
            if (!hasFocus) {
                return;
            }
            ll_view.setTranslationY(0f);
        }
        checkStrEmpty();
    }

    @Override
    public void onGlobalLayout() {
        // 判断键盘是否弹出
        if (et_car_owner_family_name.hasFocus()) {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        } else {
            // When the family-name field lacks focus, any translation left on ll_view is cleared.
            if (ll_view.getTranslationY() != 0f) {
                ll_view.setTranslationY(0f);
            }
        }
    }

    /**
     * 车辆没有详情，有图片时展示的布局
     */
    public void showCarPicSelect(int type) {
        // Switches the picture row: 0 clears the selection and shows only the label, 1 the static
        // image, 2 the animation, 3 the no-match notice; other values only recheck.
        switch (type) {
            case 0: // 默认
                colorId = 0;
                carPicTempletId = 0;
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv_car_pic_span.setTextColor(Color.parseColor("#B1B3BD"));
                tv_car_pic_span.setTypeface(ResourcesCompat.getFont(this, R.font.hos_medium));
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.GONE);
                break;
            case 1: // 选择后的控件
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
                tv_car_pic_span.setTypeface(null);
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.VISIBLE);
                lv_car.setVisibility(View.GONE);
                break;
            case 2: // 选择后的控件
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
                tv_car_pic_span.setTypeface(null);
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.VISIBLE);
                break;
            case 3: // 展示车辆未匹配提示
                tv_car_pic.setVisibility(View.VISIBLE);
                tv_car_pic.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_car_cut_span_notice));
                tv_car_pic.setTextColor(Color.parseColor("#0077ff"));
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
                tv_car_pic_span.setTypeface(null);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        checkStrEmpty();
    }

    /**
     * Downloads the animation JSON on OkHttp's background thread and saves it as carMove.json;
     * success, HTTP error and failure each count as one finished download, and an empty URL counts
     * at once.
     */
    public void downloadDropFile(String url, String fileDir, boolean type) {
        if (X3StringUtils.isEmpty(url)) {
            downSuccess(type);
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(X3StringUtils.getImageUrl(url))
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                downSuccess(type);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (!response.isSuccessful()) {
                    downSuccess(type);
                    return;
                }
                // 将下载的文件保存到本地
                String fileContent = response.body().string();
                X3FileUtils.writeIntoSDcard(fileDir, fileContent, "carMove.json");
                downSuccess(type);
            }
        });
    }

    /**
     * Counts a finished download and, on the main thread, refreshes either the single animation or
     * the picker list.
     */
    public void downSuccess(boolean type) {
        cuteNum++;
        runOnUiThread(() -> {
            if (type) { // 一张图时处理
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    /**
     * @param fileName 下载的文件名
     * @param picUrl   下载的图片地址，这时没有json
     * @param type     是否只下载一张图
     */
    public void downCarJsonImageUrl(String fileName, String picUrl, String filePartName, boolean type) {
        // Downloads one image on the thread pool and saves it; success or failure counts as
        // finished.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                // 开始下载文件
                Bitmap bitmap = X3FileUtils.getImage(picUrl);
                X3FileUtils.saveFile(bitmap, filePartName, fileName);
                downImageSuccess(type);
            } catch (Exception e) {
                e.printStackTrace();
                downImageSuccess(type);
            }
        });
    }

    /**
     * 下载车辆首页轻型图片数据
     *
     * @param fileName 下载的文件名
     * @param picUrl   下载的图片地址，这时没有json
     * @param type     是否只下载一张图
     */
    public void downCarImageUrl(String fileName, String picUrl, String filePartName, boolean type) {
        // Same as the JSON-image download, reported through downImageLightSuccess.
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                // 开始下载文件
                Bitmap bitmap = X3FileUtils.getImage(picUrl);
                X3FileUtils.saveFile(bitmap, filePartName, fileName);
                downImageLightSuccess(type);
            } catch (Exception e) {
                e.printStackTrace();
                downImageLightSuccess(type);
            }
        });
    }

    public void downImageLightSuccess(boolean type) {
        cuteNum++;
        runOnUiThread(() -> {
            if (type) { // 一张图时处理
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    public void downImageSuccess(boolean type) {
        cuteNum++;
        runOnUiThread(() -> {
            if (type) { // 一张图时处理
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    @Override
    public void iOnClickSelect(String year, String moth, String moth_num) {
        // Applies a picked date: shows it by locale, stores year, month and carModelTime,
        // recomputes mileage unless the daily value was set by hand, then the estimate.
        this.isManualSelectedTime = true; // 标记为用户手动选择

        if (LanguageUtiles.isZhRCN() || LanguageUtiles.isJapanese() || LanguageUtiles.isKR()) {
            tv_manufacture_date.setText(year + "-" + moth);
        } else {
            tv_manufacture_date.setText(moth + ", " + year);
        }

        selectYear = Integer.parseInt(year);
        selectMoth = Integer.parseInt(moth_num);
        carTime(selectYear);
        tv_manufacture_date.setVisibility(View.VISIBLE);
        tv_manufacture_date.setTextColor(ContextCompat.getColor(this, R.color.c333));

        // 自动计算里程
        if (!X3StringUtils.isEmpty(carCurrentMile) && (customSet == null || !customSet)) {
            // Uses moderYear, which equals carModelTime after carTime.
            getNowPerMiles((int) Double.parseDouble(carCurrentMile), moderYear, lastMotDate, lastMotMiles);
        }
        handleCalPerMiles();
        checkStrEmpty();
        X3StringUtils.isEmpty(carCurrentMile);
    }

    /**
     * 根据当前里程计算日均里程（上限1000）
     * @param nextMiles 当前里程
     * @param moderYear 车辆年份
     * @param lastMotDate 上次年检日期
     * @param lastMotMiles 上次年检里程
     */
    public void getNowPerMiles(int nextMiles, String moderYear, String lastMotDate, int lastMotMiles) {
        // Estimates daily mileage from the start day (production date, or last inspection when
        // known), capped at 1000, then rewrites the mileage field and clears customSet.
        if (!X3StringUtils.isEmpty(moderYear)) {
            int time = 0;
            if (X3StringUtils.isEmpty(lastMotDate)) {
                // 情况1：没有上次年检记录，计算车辆购买日期到现在的天数
                time = X3DateUtils.getDayTimeAfter(moderYear);
            } else {
                // 情况2：有上次年检记录，计算上次年检到现在的天数
                time = X3DateUtils.getDayTimeAfter(lastMotDate);
            }
            // Example: 30000 now, 20000 at inspection and 200 days give ceil(10000 / 200) = 50.
            newPerMiles = (int) Math.ceil((double) (nextMiles - lastMotMiles) / time);
            if (newPerMiles > 1000) {
                newPerMiles = 1000;
            }
            this.nextMiles = nextMiles;
            carCurrentMile = this.nextMiles + "";
            et_miles.setVisibility(View.VISIBLE);
            et_miles.setText(this.nextMiles + km);
            perMiles = newPerMiles + "";
            customSet = false;
        } else {
            // Without a production date the mileage is cleared.
            carCurrentMile = "";
            et_miles.setText("");
            carCurrentMile = "";
        }
        checkStrEmpty();
    }

    @Override
    public void onSaveChangeMiles(String miles, String perDayMileage, boolean customSet) {
        // Mileage dialog result: the raw miles are stored in preferences under a key ending in
        // receiveId, shown with the unit, and the daily value and manual flag are taken as given.
        et_miles.setVisibility(View.VISIBLE);
        SpHelper.saveData("entry_all_miles" + receiveId, miles);
        et_miles.setText(miles + km);
        carCurrentMile = miles;
        perMiles = perDayMileage;
        this.customSet = customSet;
        System.out.println("是否手动修改" + customSet);
        checkStrEmpty();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiCreateCarVoiceRecEvent(X3AiCreateVoiceRecdResultBean event) {
        // Each transcript event is shown briefly, added to the sheet with the next index and
        // status RECING, and sent for field recognition; events during the cancel gesture are
        // dropped.
        X3LogUtils.e("ai_voice_tag", "isVoiceRecordCancelled  " + isVoiceRecordCancelled);
        if (isVoiceRecordCancelled) {
            return;
        }
        if (ll_dialog_op != null && ll_dialog_op.getVisibility() != View.VISIBLE) {
            ll_dialog_op.setVisibility(View.VISIBLE);
        }
        if (cl_dialog_list.getVisibility() != View.VISIBLE) {
            tv_voice_rec_result.setVisibility(View.VISIBLE);
            ll_voice_rec_result.setVisibility(View.VISIBLE);
        }
        tv_voice_rec_result.setText(X3StringUtils.getNoNUllStr(event.info));
        // The transcript banner hides after 2 seconds.
        voiceRecTxtHandler.postDelayed(() -> {
            tv_voice_rec_result.setVisibility(View.GONE);
            ll_voice_rec_result.setVisibility(View.GONE);
        }, 2000);
        receiveVoiceIndex++;
        event.index = receiveVoiceIndex;
        event.status = "RECING";
        dialogInfoList.add(event);
        // 解析语音
        mPresenter.receiveInfoRecognition(receiveVoiceIndex, event.info);
        dialogListAdapter.changeDate(dialogInfoList);
        rlv_dialog_list.post(() -> rlv_dialog_list.scrollToPosition(dialogListAdapter.getItemCount() - 1));
        handleRecStatus(true);
    }


    @Override
    public void onDestroy() {
        // Closes the camera and unregisters before the base teardown, then dismisses the keyboard
        // popup, releases the brand panel and stops the timer.
        if (carCameraLayoutHelper != null) {
            carCameraLayoutHelper.closeCamera();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (keyPop != null && keyPop.isShowing()) {
            keyPop.dismiss();
        }
        if (embeddedBrandSelectView != null) {
            embeddedBrandSelectView.release();
            embeddedBrandSelectView = null;
        }
        resetCountTime();
    }

    @Override
    public void receiveInfoRecognitionSuc(X3AiCreateInfoRecognitionBean infoBean) {
        // Marks the matching transcript SUC for status 1 and FAIL otherwise, then applies the
        // recognised fields.
        if (!X3StringUtils.isListEmpty(dialogInfoList)) {
            for (int i = 0; i < dialogInfoList.size(); i++) {
                X3AiCreateVoiceRecdResultBean bean = dialogInfoList.get(i);
                if (bean.index == infoBean.getReceiveIndex()) {
                    if (infoBean.getStatus() == 1) {
                        bean.status = "SUC";
                    } else {
                        bean.status = "FAIL";
                    }
                    dialogInfoList.remove(i);
                    dialogInfoList.add(i, bean);
                    dialogListAdapter.changeDate(dialogInfoList);
                    break;
                }
            }
        }
        handleRecStatus(false);
        setVoiceInfo2UI(infoBean);
    }

    @Override
    public void receiveInfoRecognitionFail(int index) {
        // Marks the matching transcript FAIL; no fields change.
        if (!X3StringUtils.isListEmpty(dialogInfoList)) {
            for (int i = 0; i < dialogInfoList.size(); i++) {
                X3AiCreateVoiceRecdResultBean bean = dialogInfoList.get(i);
                if (bean.index == index) {
                    bean.status = "FAIL";
                    dialogInfoList.remove(i);
                    dialogInfoList.add(i, bean);
                    dialogListAdapter.changeDate(dialogInfoList);
                    break;
                }
            }
        }
        handleRecStatus(false);
    }

    public boolean isAiOcrCreateCar() {
        // True when launched with the OCR caller type, ignoring case.
        return CarCreateConfigHelper.AI_OCR_CREATE_CAR_TYPE.equalsIgnoreCase(from_type);
    }

    @Override
    public boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Taps inside the visible brand panel keep the keyboard open.
        if (fl_brand_select_container != null && fl_brand_select_container.getVisibility() == View.VISIBLE && isPointInView(fl_brand_select_container, event)) {
            return false;
        }
        return super.isShouldHideKeyboard(v, event);
    }
}
