/*
 * Runs one screen that creates a car intake record, or edits an existing one, from plate, VIN,
 * brand and style, picture template, production date, mileage, owner details and extra fields that
 * the form config can switch on. Several sources fill the same fields and widgets: cropped camera
 * images sent to the presenter for plate or VIN recognition, VIN and plate lookups, picker
 * dialogs, a car bean passed in at launch, and spoken sentences parsed into field/value pairs.
 * After almost every change checkStrEmpty recomputes whether the create buttons are enabled.
 * Submitting runs checkStrEmpty(true), then an existing-record check, then saveCarInfo, which
 * builds a CarSelectBean for the presenter.
 */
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
import com.belvivia.mechanic_base.bean.main.CarModelSelectBean;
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
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.widget.car.X3DaXingMultipleChoiceDialog;
import io.reactivex.disposables.Disposable;
import java.io.File;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import android.animation.ValueAnimator;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.bean.main.UpadateReceBean;
import com.belvivia.mechanic_base.mvp.view.car.X3CarDetailInfoActivity;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3PickUpListDialog2;
import java.text.ParseException;
import com.belvivia.mechanic_base.bean.create.X3AiCreateInfoRecognitionBean;
import java.util.Arrays;
import android.app.Dialog;
import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.main.CarBrandAndCommonBean;
import com.belvivia.mechanic_base.bean.main.CarNewTypeBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.widget.create.X3SelectedInsureInfoDialog;
import com.belvivia.mechanic_base.widget.create.X3SelectedReservePeopleDialog;
import java.util.Calendar;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.belvivia.mechanic_base.app.X3Constance;
import com.belvivia.mechanic_base.mapi.response.NetWorkObserable;
import com.belvivia.mechanic_base.mapi.response.NetworkErrorManager;
import com.belvivia.mechanic_base.mapi.response.ResponseError;
import com.belvivia.mechanic_base.utils.DataCacheUtils;
import com.belvivia.mechanic_base.widget.MechanicAlertDialog;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import android.view.MotionEvent;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.widget.create.X3SelectedOpDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import org.greenrobot.eventbus.EventBus;
import android.content.pm.ActivityInfo;
import android.os.Build;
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
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.widget.X3ModifyHeaderView;
import android.graphics.Rect;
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
 * Implements the contract's View callbacks and the listener interfaces for clicks, salutation
 * chips, focus changes, global layout, the production-date picker and the mileage dialog. Because
 * of this the activity itself is passed as the listener to those widgets, and onClick and
 * onFocusChange dispatch on the view id. Most state lives in plain fields that many callbacks
 * write, so the order in which callbacks run decides which value wins.
 */
public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener
        , X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    /**
     * Views of the voice dialog panel. iv_status_circle spins while a sentence is being parsed.
     * cl_dialog_list wraps rlv_dialog_list, which shows the history of recognised sentences inside
     * the bottom sheet sl_dialog_list. Its visibility is switched both by tapping ll_dialog_op and
     * by the sheet's state callback.
     */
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

    /**
     * Hint above the press-to-talk button. While a finger moves, recordCancelStatus switches its
     * text, background and text colour between the keep-recording look and the release-to-cancel
     * look.
     */
    TextView tv_release_confirm_swipe_cancel;
    LinearLayout ll_press_rec_voice;
    /**
     * Scrolling wave shown while the button is held. handleVoiceRecognize starts it 100 ms after
     * the press and stopVoiceRecoginze resets it.
     */
    AudioVoiceWaveView awv_voice_wave;

    /**
     * ll_bottom_create_op is the view the scroll view is kept above in setNsvLayoutParams.
     * ll_bottom_normal_create is the plain cancel/create bar, shown instead of the voice bar when
     * the AI text ability is hidden.
     */
    LinearLayout ll_rec_voice_create;
    LinearLayout ll_bottom_create_op;
    LinearLayout ll_bottom_normal_create;

    TextView tv_normal_cancel;
    TextView tv_normal_create;
    LinearLayout ll_dialog_op;
    /**
     * Recording overlay. It is visible only between an ACTION_DOWN with microphone permission and
     * the matching ACTION_UP or ACTION_CANCEL, and recordCancelStatus does nothing while it is
     * hidden.
     */
    ConstraintLayout ll_rec_wave;
    LinearLayout ll_voice_rec_result;
    TextView tv_voice_rec_result;


    FrameLayout rl_status_parent;


    /**
     * Container into which the camera helper draws its capture layout for plate and VIN photos.
     */
    private FrameLayout fl_root;
    private NestedScrollView nv_view;


    private EditText et_car_vin;
    private TextView tv_manufacture_date;
    private EditText et_miles;

    private TextView tv_count;
    /**
     * Bound to R.id.et_car_name, while et_car_owner_name is bound to R.id.et_car_last_name. This
     * family-name field is the one checkStrEmpty requires when isFirstNameRequired is set, and the
     * one the surname picker fills.
     */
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
    private LinearLayout ll_car_pic_error;
    /**
     * The picture slot has three views that showCarPicSelect shows one at a time: the notice text
     * tv_car_pic (state 3), the static image v_pic (state 1) and the Lottie view lv_car (state 2).
     * saveCarInfo and switchJumpDialog read their visibility to tell whether a picture exists.
     */
    private TextView tv_car_pic;
    private TextView tv_car_pic_span;
    ImageView v_pic;
    private LottieAnimationView lv_car;

    private LinearLayout ll_mile;
    private LinearLayout ll_time;
    private ImageView iv_vin_take;
    /**
     * Created in initView. format parses stored dates such as "yyyy-MM-dd HH:mm:ss", endFormat
     * renders "yyyy-MM", and endUkFormat renders "MMM, yyyy", whose month names follow the default
     * locale.
     */
    private SimpleDateFormat format;
    private SimpleDateFormat endFormat;
    private SimpleDateFormat endUkFormat;
    private LinearLayout ll_view;
    /**
     * Both are reset by onFocusChange and onGlobalLayout: v_click is hidden and ll_view goes back
     * to translation 0.
     */
    private View v_click;
    /**
     * Read only as the suffix of the "entry_all_miles" key that onSaveChangeMiles writes to
     * SpHelper.
     */
    private long receiveId;
    /**
     * Id of the record being edited, taken from the launch extras. In edit mode saveCarInfo sends
     * it as the bean id to updateReceiveCar.
     */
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

    /**
     * Yes/no button pairs for charging, car wash and taking old parts. resetOkNoOp styles a pair
     * when one button is tapped, and takeOldPartsStatus, chargeStatus and washCarStatus restore a
     * pair from a stored Boolean.
     */
    private TextView tv_charge_ok;
    private TextView tv_charge_no;

    private TextView tv_car_wash_ok;
    private TextView tv_car_wash_no;


    private TextView tv_take_old_ok;
    private TextView tv_take_old_no;
    private TextView tv_insure_label;
    private TextView tv_to_shop_label;


    /**
     * Views named *_star and *_red_start are required-field markers. initView sets their
     * visibility from the config's *Required flags, and they carry no state of their own.
     */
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
    /**
     * Each configurable extra field has a divider, a row, a required marker and a value view.
     * initView shows the row from the config's *Show flag, onClick opens a DaXing choice dialog
     * for it, and checkStrEmpty and saveCarInfo treat the placeholder text x3_car_parts_select as
     * no value.
     */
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
    /**
     * Free-text order number. Its watcher re-runs checkStrEmpty on each edit, and saveCarInfo
     * sends the trimmed text only when the row is shown and the text is not empty.
     */
    EditText et_order_number;

    private Gson gson;
    /**
     * Set by the two service chips through their view tags. When the config marks shop service as
     * required, at least one of the two must be true for the form to pass.
     */
    private boolean isServiceMaintenance;
    private boolean isServiceRepair;

    /**
     * Parsed oil mileage. It is null when the field holds no digits and 0 when
     * X3StringUtils.isInteger rejects the digits. It is only required for the HB_TYPE fuel type,
     * where null fails the check.
     */
    private Integer hybOilMiles;
    private X3HomeStyleSelectDialog styleSelectDialog;
    private X3HomeBrandSelectDialog brandSelectDialog;
    private X3HomeTimeSelectDialog2 timeSelectDialog;
    private CarSelectBean selectBean;
    private List<String> sexList;
    private List<String> milesList;
    /**
     * Catalogue ids for brand, style and type. A value of 0 means unknown, and saveCarInfo leaves
     * zero ids off the bean. setAiIdentifyCarBrandStyleEvent stores -1 for brand and style, which
     * is non-zero and so is sent.
     */
    private long carBrandId;
    private long carStyleId;
    private long carTypeId;
    /**
     * Colour and template ids of the chosen picture. showCarPicSelect(0) resets both to 0, and
     * setCarBrand only replaces them with positive values from a loaded bean.
     */
    long colorId = 0;
    private String carBrandName;
    private String carStyleName;
    private String carTypeName;
    /**
     * Production date as text in the "yyyy-MM-dd HH:mm:ss" form, for example built by carTime with
     * day 01. An empty value means not chosen and keeps the create button disabled.
     */
    private String carModelTime;
    private String carCurrentMile;
    /**
     * Date and odometer reading of the last recorded visit, filled by the plate lookups. The
     * per-day mileage counts days and miles from this point, and uses the production date instead
     * when the date is empty.
     */
    private String lastMotDate;
    private int lastMotMiles;
    /**
     * Gender sent with the bean. It stays "MALE" until a salutation chip or a loaded bean sets
     * another value.
     */
    private String mCurrentGender = "MALE";
    /**
     * Average daily mileage as text. handleCalPerMiles recomputes it, and saveCarInfo recomputes
     * it once more right before sending.
     */
    private String perMiles;
    private String carReferBrandName;
    private String carReferStyleName;
    private String carReferTypeName;
    private String carReferProductionDate;
    /**
     * Car id, 0 until a lookup or a save supplies one. Picture requests include it only when it is
     * positive.
     */
    private long carId = 0;
    private X3PointDialog backDialog;
    /**
     * VIN that came with a loaded car bean. While it is not empty, the VIN watcher only updates
     * the character counter and never starts a lookup.
     */
    private String recDriLicCarVin;
    /**
     * Current plate text. Picture requests are skipped while it is empty, and downloaded picture
     * files are stored in a folder whose name starts with it.
     */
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
    /**
     * Asset image loaded in initView. It is copied as img_6.png into every template's images
     * folder before that template's other files are downloaded.
     */
    private Bitmap img_6;
    /**
     * Template id of the chosen picture. It is set from picker callbacks and from loaded beans,
     * and sent with the bean.
     */
    long carPicTempletId;
    List<CarPicAndColorBean> mList;
    /**
     * Download bookkeeping. allNum counts templates whose four URLs are all present, and cuteNum
     * counts finished downloads of any outcome. Each template needs five downloads, so the dialog
     * refreshes once cuteNum reaches allNum * 5.
     */
    private int allNum;
    private int cuteNum;
    private List<CarBrandBean> carBrandList;
    private List<CarBrandBean> brandBeanList;
    private HomeMainCarBean.CarPicTempletEntityBean picBean;
    /**
     * Read in requestCarNumRecognition, where true resets carTypeName to "-", and copied in the
     * cancel dialog.
     */
    private boolean isChange;
    private String moderYear;

    /**
     * Set by setColorCarPic when the picked picture has a relative URL, and sent with the bean so
     * the server knows the picture is pending.
     */
    private boolean waitingForCarPicTemplet;
    /**
     * True only when a VIN lookup supplied a month that parsed. Otherwise the date picker opens on
     * the month picked earlier, or on 6.
     */
    private boolean isHasMonth = false;
    boolean isToast;
    private int nextMiles;
    private List<String> useNameList;
    private List<CarBrandBean> nameList;
    private String mSalutation;
    private X3AiCarSexAdapter sexAdapter;
    private String km;
    /**
     * Whether the mileage was set by hand in the mileage dialog. While it is true, picking a
     * production date does not recompute the mileage through getNowPerMiles. saveCarInfo sends
     * false for null.
     */
    private Boolean customSet;
    private int newPerMiles;
    /**
     * When true, a loaded bean writes x3_no into the family-name field, and VIN edits start
     * lookups only after changeHomeMainData has set usedCarAutoRecVin.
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
     * True while a VIN-to-car-type request is in flight. The VIN watcher does not start another
     * lookup while it is set.
     */
    private boolean interceptRequest;
    private boolean usedCarAutoRecVin = false;
    /**
     * Gates for the VIN watcher. isAutoRecVin is set when code, not the user, fills the VIN.
     * canCheckVin is recomputed before each edit and decides whether a complete 20-character VIN
     * may be looked up.
     */
    boolean canCheckVin = true;
    boolean isAutoRecVin = true;
    private String startYear;
    /**
     * Mirrors the config's car-template flag. When it is false, every picture request and picker
     * call returns early, and checkStrEmpty treats the picture as present.
     */
    private boolean carTempletShow;
    private boolean isOpInfoShow;
    /**
     * Selected fuel type. It starts as NO_TYPE, and only a value above NO_TYPE lets the form pass.
     * Chips, loaded beans, voice input and lookups all write it.
     */
    private int currentFuelType = X3Constent.FullType.NO_TYPE;
    /**
     * Edit mode, read from the launch extras. It skips the automatic camera and the
     * existing-record check, changes the create button text, and sends through updateReceiveCar.
     */
    private boolean isEditeCarInfo;
    private String carEditeStatusType;
    private BrandMechanicBean brandMechanicConfig;
    /**
     * Form configuration from the launch extras. A null config keeps the layout's default
     * visibility, makes all optional fields not required, and lets the loaded car decide the
     * shop-service and oil-mileage sections.
     */
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    private X3AiCreateCarCameraLayoutHelper carCameraLayoutHelper;
    private X3AiCreateVoiceRecAdapter dialogListAdapter;
    private List<X3AiCreateVoiceRecdResultBean> dialogInfoList = new ArrayList<>();
    /**
     * Bottom sheet around the sentence history. Its state callback and the ll_dialog_op tap keep
     * cl_dialog_list and the scroll view's layout in step.
     */
    private ViewPagerBottomSheetBehavior<ShadowLayout> dialog_list_behavior;
    /**
     * Colours handed to X3Utils.handleTextViewColor for the voice label and the recognising
     * header.
     */
    int[] pressColors;
    HomeMainCarBean receiveBaseCarInfo;
    String from_type;
    /**
     * Debounce in milliseconds for the DaXing choice rows, passed to isFastClickView.
     */
    private int dxFastClickDelay;
    /**
     * Spinners for the plate and VIN thumbnails, and the paths of the cropped images. Each path is
     * cleared at the start of a crop and set only when the crop succeeds. Tapping a thumbnail
     * opens its path.
     */
    ObjectAnimator aiCarNumRecognition;
    private String carNumRecPath;
    ObjectAnimator aiVinRecognition;
    private String carVinRecPath;
    /**
     * Visit count from the last lookup that found an existing record. -1 means none has been seen;
     * any other value is copied onto later beans before they are loaded.
     */
    private int toShopTimes;
    private X3TipsDialog shareDialog;
    /**
     * Separator "," used to join multi-choice labels and to split a stored repair type back into
     * its values.
     */
    private String daXingSplite;
    private X3AiCreateCarFuelTypeAdapter fuelTypeAdapter;
    boolean canInsureClick;
    boolean canToShopClick;
    /**
     * Source tag. Data loaded with this tag does not start another VIN lookup, and a lookup
     * carrying it returns before touching the form.
     */
    private String daXingVinScan;
    /**
     * Set when a VIN lookup has filled the form, and it then stops the VIN watcher from starting
     * its own lookup.
     */
    private boolean isVinRecShowInfo;
    /**
     * Last result of checkStrEmpty, kept next to the button styling.
     */
    private boolean enableDoCreateCar;
    boolean hasDownloadPic;
    /**
     * Option lists cached after their first load: insurance companies, arrival types and staff for
     * appointments.
     */
    List<X3OpItemBean> inSureList;
    List<X3OpItemBean> toShopList;
    List<X3OpItemBean> appointStaffList;
    /**
     * Arrival method value. "APPOINT" also leads to the staff picker and to the appointment label.
     * It is sent as toStoreType.
     */
    private String toShopType;
    private String toShopTypeLabel;
    private long reserveStaffId;
    private String reserveStaffName;
    private long insuranceBrandId;
    private String insuranceDate;
    private String insuranceBrandName;
    private Boolean takeOldParts;
    /**
     * Boxed so that null means not answered. saveCarInfo sends them as they are, and the *Status
     * renderers leave the buttons untouched for null.
     */
    private Boolean isCharge;
    private Boolean isWashCar;
    /**
     * isBindingMobile is read by initExtInfo and sent inside the more-entity. isDoBindingMobile
     * comes from setBindOwnerInfo and is sent on the bean itself.
     */
    private Boolean isBindingMobile;
    private Boolean isDoBindingMobile;
    private String bindOwnerPhoneNum;
    private String bindAreaCode;
    /**
     * Hides the recognised-text bubble two seconds after each sentence arrives.
     */
    private Handler voiceRecTxtHandler;
    private ObjectAnimator roteAnimation;
    /**
     * Sequence number given to each sentence. The parse reply carries it back, so
     * receiveInfoRecognitionSuc and receiveInfoRecognitionFail can find and mark the matching list
     * entry.
     */
    private int receiveVoiceIndex;
    /**
     * Set by the cancel gesture while moving and reset on the next press. While it is true,
     * incoming voice results are dropped.
     */
    private boolean isVoiceRecordCancelled;
    /**
     * Press position used to measure how far and in which direction the finger has moved.
     */
    private float voiceStartY;
    private float voiceStartX;
    // 录音已进行的秒数
    private int elapsedTime;
    /**
     * timeHandler runs timeRunnable once a second while recording, and resetCountTime removes all
     * its messages.
     */
    private Handler timeHandler;
    private Runnable timeRunnable;
    /**
     * Main-thread handler for deferred UI starts: the first camera, the preloaded car and the
     * wave. stopVoiceRecoginze clears every pending message on it.
     */
    private Handler voiceHandler;
    /**
     * True between the start of recording and its stop. The shown code only sets and clears it.
     */
    private boolean isVoiceRecognizIng;

    /**
     * Sets up fields that need no views. Each new Handler() is bound to the Looper of the thread
     * building the activity, so posted work later runs on that thread.
     */
    public X3AiCreateCarActivity() {
        pressColors = new int[]{Color.parseColor("#10A0FF"), Color.parseColor("#AA7EF5"),
                Color.parseColor("#9D7BF4"), Color.parseColor("#9D7BF4")};
        dxFastClickDelay = 1000;
        toShopTimes = -1;
        daXingSplite = ",";
        canInsureClick = true;
        canToShopClick = true;
        daXingVinScan = "daXingVinScan";
        isVinRecShowInfo = false;
        appointStaffList = new ArrayList<>();
        voiceRecTxtHandler = new Handler();
        isVoiceRecordCancelled = false;
        elapsedTime = 0;
        timeHandler = new Handler();
        // 每秒刷新一次录音计时（分:秒）
        timeRunnable = new Runnable() {
            @Override
            public void run() {
                // Shows the elapsed seconds as m:ss, for example 75 becomes 1:15, then adds one
                // second and re-posts itself one second later. Only resetCountTime stops this
                // chain.
                int minutes = elapsedTime / 60;
                int seconds = elapsedTime % 60;
                tv_voice_time.setText(String.format("%d:%02d", minutes, seconds));
                elapsedTime++;
                timeHandler.postDelayed(this, 1000);
            }
        };
        voiceHandler = new Handler();
    }

    /**
     * Builds the plate keyboard popup, used in China only. The popup is not focusable, so
     * et_car_num keeps focus and keeps receiving input, and touches outside dismiss it.
     */
    private void initKeyView() {
        View popView = View.inflate(this, R.layout.x3_keyboard_pop, null);
        KeyboardView keyboardView = popView.findViewById(R.id.keyboard_view);
        keyPop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyPop.setFocusable(false);
        keyPop.setBackgroundDrawable(null);
        keyPop.setOutsideTouchable(true);
        // 绑定自定义车牌键盘
        keyboardUtil = new X3KeyboardUtil(this, keyboardView, et_car_num);
        keyboardUtil.hideSoftInputMethod();// 隐藏系统键盘
        // Any dismissal, including a tap outside, hides both the system keyboard and the custom
        // keyboard, so neither stays on screen after the popup closes.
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
        // Toggled each time the plate field gains focus. Outside China nothing happens. A popup
        // that is showing is dismissed. A hidden popup is shown at the bottom of rl_root_parent,
        // using changeKeyboard(true) once the field holds at least one character and
        // changeKeyboard(false) while it is empty.
        if (X3Constent.isChina()) {
            if (!keyPop.isShowing()) {
                if (!X3StringUtils.isEmpty(et_car_num.getText().toString()) && et_car_num.getText().toString().length() >= 1) {
                    keyboardUtil.changeKeyboard(true);
                } else {
                    keyboardUtil.changeKeyboard(false);
                }
                keyPop.showAtLocation(rl_root_parent, Gravity.BOTTOM, 0, 0);
                keyboardUtil.showKeyboard();
            } else {
                keyPop.dismiss();
            }
        }
    }

    /**
     * Reads the launch extras. It must run before initView, because the config bean, the edit flag
     * and the preloaded bean decide what initView shows. The preloaded car comes from
     * "edite_receiveBaseCarInfo" in edit mode and from "ai_ocr_receiveBaseOcrInfo" otherwise, and
     * stays null when the extra is missing.
     */
    private void initParams() {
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
            if (CarCreateConfigHelper.EDITE_CAR_INFO.equals(from_type)) {
                receiveBaseCarInfo = (HomeMainCarBean) (arguments.getSerializable("edite_receiveBaseCarInfo"));
            } else {
                receiveBaseCarInfo = (HomeMainCarBean) (arguments.getSerializable("ai_ocr_receiveBaseOcrInfo"));
            }

        }
    }

    /**
     * Shows or hides both views together, so a row and its divider never get out of step.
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
        // Single-choice picker for one dictionary type. Options are the helper's plain strings,
        // used as both label and value. The title argument receives whatever the field shows now.
        // With no options it calls showReceiveFiledChoice on the helper and toasts
        // x3_no_sub_choice instead of opening. A pick with an empty label leaves the text as it
        // was but still re-checks the form.
        CarCreateConfigHelper helper = new CarCreateConfigHelper();
        List<String> list = helper.getDaXingChoiceList(dictType);
        if (X3StringUtils.isListEmpty(list)) {
            helper.showReceiveFiledChoice();

            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_sub_choice));
            return;
        }

        List<X3OpItemBean> items = new ArrayList<>();

        for (String choice : list) {
            X3OpItemBean itemBean = new X3OpItemBean();
            itemBean.label = choice;
            itemBean.value = choice;
            items.add(itemBean);
        }

        // The listener is attached right after the show call on the same instance, before any user
        // tap can reach it. A pick writes the label into tvContent in dark text.
        X3DaXingSingleChoiceDialog singleChoiceDialog = X3DaXingSingleChoiceDialog.newInstance(items, dictType, title, hint);
        singleChoiceDialog.showSafely(getSupportFragmentManager());

        singleChoiceDialog.setListener(new X3DaXingSingleChoiceDialog.OnSelectedItemListener() {
            @Override
            public void onSelectedInfoSubItemClick(X3OpItemBean item, String dictType) {
                if (!X3StringUtils.isEmpty(item.label)) {
                    tvContent.setText(item.label);
                    tvContent.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333));
                }

                checkStrEmpty();
            }
        });
    }

    private int selectYear;
    private int selectMoth;
    private boolean isManualSelectedTime = false;


    /**
     * 展示大型多选弹窗
     *
     * @param tv
     * @param list      值
     * @param type      配置类型
     * @param dialogTin
     */
    private void showDxMultipleChoice(TextView tv, List<String> list, String type, String dialogTin) {
        // Multi-choice picker whose list argument is both input and output. It is handed to the
        // dialog as the current selection, and on confirm it is cleared and refilled with the
        // chosen values. The caller's list, selectedRepairTypeValues, therefore keeps the
        // selection between openings.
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
        // Labels are joined with daXingSplite in the order the dialog returns them, for example A
        // then B give "A,B". An empty result restores the grey placeholder, which checkStrEmpty
        // and saveCarInfo both treat as no value.
        domainRefuseDialog.setListener((result, typetag) -> {
            list.clear();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < result.size(); i++) {
                X3OpItemBean itemBean = result.get(i);
                list.add(itemBean.value);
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

            checkStrEmpty();
        });
    }

    /**
     * Last step before saving. Edit mode saves directly. Otherwise the plate goes to the
     * valid-car-receive endpoint. A positive receiveBaseId means an open record exists, so loading
     * is hidden and showExitCarInfo offers that record instead of saving. A null bean, a zero id,
     * an error or no network all go on to saveCarInfo.
     */
    private void checkExitCar() {
        if (isEditeCarInfo) {
            saveCarInfo();
        } else {
            String carNumStr = et_car_num.getText().toString().trim();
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
            // Only the trimmed plate is sent, and the second argument is null. bindToLife ties the
            // request to this activity's lifecycle.
            NetWorkHttp.getApi().aiCreateCarValidCarInfo(carNumStr, null)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(bindToLife())
                    .subscribe(httpCallBack);
        }
    }


    /**
     * Rebuilds the scroll view's layout params. The view always sits below the header
     * rl_one_style, and sits above the bottom bar only when showTimeChoice is false. Passing true
     * lets the form reach down under the expanded sentence list.
     */
    private void setNsvLayoutParams(boolean showTimeChoice) {
        RelativeLayout.LayoutParams nsvLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nsvLayoutParams.addRule(RelativeLayout.BELOW, rl_one_style.getId());
        if (!showTimeChoice) {
            nsvLayoutParams.addRule(RelativeLayout.ABOVE, ll_bottom_create_op.getId());
        }

        nv_view.setLayoutParams(nsvLayoutParams);
    }

    /**
     * Example: field 12000, lastMotMiles 2000, 100 days since the last visit gives ceil(10000 /
     * 100) = 100. A reading below lastMotMiles counts as 0 miles and is then raised to the floor
     * of 1. Without a production date the result is "1". If parsing the field throws, perMiles
     * keeps its old value. The result is stored and also returned.
     */
    private String handleCalPerMiles() {

        try {
            // average daily mileage since the last visit (or production date), kept within 1..1000
            if (!X3StringUtils.isEmpty(carModelTime)) {
                int redDay = X3DateUtils.getDayTimeAfter(X3StringUtils.isEmpty(lastMotDate) ? carModelTime : lastMotDate);
                int lastTotas = Integer.parseInt(X3StringUtils.keepOnlyDigits2(et_miles.getText().toString().trim())) - lastMotMiles;
                lastTotas = lastTotas < 0 ? 0 : lastTotas;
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
     * Builds the CarSelectBean and sends it. It first marks a missing brand, picture or date in
     * red on screen, but it still submits. Text fields are reduced to digits, the VIN loses
     * whitespace and is upper-cased, and zero ids are left off. Edit mode sends through
     * updateReceiveCar with receiveBaseId as the id; otherwise saveReceiveBase is used. Nothing is
     * sent when mPresenter is null.
     */
    private void saveCarInfo() {
        if (X3StringUtils.isEmpty(carBrandName) || X3StringUtils.isEmpty(carStyleName)) {
            //车型
            et_car_brand.setVisibility(View.VISIBLE);
            et_car_brand.setTextColor(Color.parseColor("#F64444"));
        }

        // All three picture views hidden is the showCarPicSelect(0) state, meaning no picture. The
        // label goes back to its normal style and the notice turns red and asks for a picture.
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


        // Example: " abcd efgh " becomes "ABCDEFGH". The on-screen transformation only changes how
        // letters look, so the upper-casing happens here.
        String carVin = X3StringUtils.removeAllWhitespace(et_car_vin.getText().toString().trim()).toUpperCase();

        selectBean = new CarSelectBean();
        selectBean.setId(1L);
        selectBean.setCarPicTempletId(carPicTempletId);
        selectBean.setCarBrand(carBrandName);
        selectBean.setCarBrandName(carBrandName);
        selectBean.setCarStyleName(carStyleName);
        selectBean.setCarVin(carVin);

        selectBean.setCarProductionDate(carModelTime);
        // Recomputed right before sending, so the per-day value matches the mileage and dates on
        // screen at submit time.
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
        // A null customSet, meaning the mileage dialog was never used and no loaded bean set it,
        // is sent as false.
        selectBean.setCustomSet(customSet == null ? false : customSet);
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
        // Each extra field is copied only when its row is shown and its text is neither empty nor
        // the x3_car_parts_select placeholder. The order number has no placeholder and only needs
        // to be non-empty. With a null config none of these extra fields are sent.
        if (mCreateCarFormItemConfigBean != null) {
            String choiceTip = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select);
            //当前设置总开关打开时,校验单个选项值是否有效

            if (mCreateCarFormItemConfigBean.isBillingTypeShow()) {
                //结算方式是否显示
                String billingType = tv_billingType.getText().toString().trim();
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

        // The service flags and the oil mileage are set only when true or present, so an
        // unselected service or an empty oil field is not written onto the bean.
        if (isServiceMaintenance) {
            selectBean.serviceMaintenance = isServiceMaintenance;
        }

        if (isServiceRepair) {
            selectBean.serviceRepair = isServiceRepair;
        }

        if (hybOilMiles != null) {
            selectBean.oilMiles = hybOilMiles;
        }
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
     * Opens the in-page camera inside fl_root. For a plate photo, showCarNumRecognitionIng crops
     * the first image; it must run before the path check because it sets carNumRecPath. The crop
     * is recognised when it exists, otherwise the raw photo is used. VIN photos follow the same
     * pattern with carVinRecPath, passing bean.isAiCreateCarVinHor as the isAllHidden crop flag.
     * Other result codes and empty lists are ignored.
     */
    private void startCarNumCamera(int type) {
        carCameraLayoutHelper.startCamera(fl_root, type, bean -> {
            if (bean != null) {
                long resultCode = bean.resultCode;
                if (X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE == resultCode) {
                    //车牌
                    List<String> cameraList = (List<String>) bean.cameraData;
                    if (!X3StringUtils.isListEmpty(cameraList)) {
                        String recPath = cameraList.get(0);
                        showCarNumRecognitionIng(recPath);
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

    /**
     * Compresses the plate image with Luban into the AI_CREATE_CAR folder. Files under the 500 KB
     * ignoreBy threshold are kept as they are, and the filter declines empty or .gif paths.
     * Success uploads the file through requestPicData. A compression error is reported as an empty
     * plate, which getCarNumSuc shows as a recognition failure.
     */
    private void handleCarNumRec(String recPath) {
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
                if (mPresenter != null) {
                    getCarNumSuc("");
                }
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
     * Switches the plate row into its recognising look: the input is swapped for the highlight
     * text and a spinner turns over the thumbnail. fail is passed to carNumRectBitMap as
     * isVertical, so true keeps the original image uncropped. If the crop fails, the row goes back
     * to the normal input with no thumbnail or spinner.
     */
    private void showCarNumRecognitionIng(String recPath, boolean fail) {
        iv_car_num_recognition_fail_result.setVisibility(View.GONE);
        rl_car_num_thumbnail.setVisibility(View.VISIBLE);
        tv_car_num_high_light.setVisibility(View.VISIBLE);
        showCarNumHighLight(true);
        fl_car_num_recognition_parent.setVisibility(View.VISIBLE);
        if (carNumRectBitMap(recPath, fail)) {
            cancelAiCarRecognition(aiCarNumRecognition);
            //这里起动画
            aiCarNumRecognition = ObjectAnimator.ofFloat(iv_car_num_recognition_circle, "rotation", 0.0f, 360.0f);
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

    /**
     * 车牌号图片裁剪处理
     *
     * @param path
     * @param isVertical 为true时不裁剪,直接使用原图
     * @return
     */
    private boolean carNumRectBitMap(String path, @SuppressWarnings("SameParameterValue") boolean isVertical) {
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
            if (isVertical) {
                carNumRecPath = path;
            } else {
                long currentTimeMillis = System.currentTimeMillis();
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
        // Cancels the animator if there is one. The object is kept and is replaced the next time a
        // spinner starts.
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
        // Always the landscape path: isVertical is fixed to false, and the second and third
        // arguments go through unchanged.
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
        // For vertical input the thumbnail is set without spinner or highlight, and the crop's
        // outcome is not checked. For landscape input the VIN highlight and the spinner show while
        // recognising. A failed crop hides the thumbnail and spinner and returns before any
        // animator starts.
        iv_car_vin_recognition_fail_result.setVisibility(View.GONE);
        if (isVertical) {
            carVinRectBitMap(path, isAllHidden, isVertical, isYuanShi);
            cancelAiCarRecognition(aiVinRecognition);
            ((View) rl_car_vin_thumbnail).setVisibility(View.VISIBLE);
            ((View) fl_car_vin_recognition_parent).setVisibility(View.GONE);
        } else {
            showCarVinHighLight(true);
            ((View) fl_car_vin_recognition_parent).setVisibility(View.VISIBLE);
            if (!carVinRectBitMap(path, isAllHidden, isVertical, isYuanShi)) {
                cancelAiCarRecognition(aiVinRecognition);
                ((View) rl_car_vin_thumbnail).setVisibility(View.GONE);
                ((View) fl_car_vin_recognition_parent).setVisibility(View.GONE);
                return;
            }
            cancelAiCarRecognition(aiVinRecognition);
            aiVinRecognition = ObjectAnimator.ofFloat(iv_car_vin_recognition_circle, "rotation", 0, 360);
            aiVinRecognition.setDuration(500);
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
        carVinRecPath = "";
        Bitmap tempBitmap;
        try {
            tempBitmap = X3Utils.getBitmapFromPath(path);
            if (tempBitmap == null) {
                return false;
            }
            int bitmapWidth = tempBitmap.getWidth();
            int bitmapHeight = tempBitmap.getHeight();
            Bitmap result = tempBitmap;
            if (isVertical) {
                if (isUseSence) {
                    result = tempBitmap;
                } else {
                    if (isAllHide) {
                        try {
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
                            result = Bitmap.createBitmap(tempBitmap, 0, bitmapHeight / 2 - X3ScreenUtils.dipToPx(50, this), bitmapWidth, X3ScreenUtils.dipToPx(100, this));
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    } else {
                        try {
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
            // Cropped images are saved as car_vin<millis>.png so that the thumbnail tap and the
            // upload use the cropped file, not the original.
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
        // Handles the VIN scanner result. In China the scanner has already returned text in
        // "vinResult". The path parameter goes on as setVin's type and so becomes vinToCarType's
        // source tag, and the thumbnail is drawn from "carVinRecPath" as a vertical image. Outside
        // China the image at "path" is uploaded for recognition.
        if (X3Constent.isChina()) {
            String vinResult = data.getStringExtra("vinResult");
            System.out.println("识别vin码" + vinResult);
            setVin(vinResult, path);
            showCarVinRecognitionIng(data.getStringExtra("carVinRecPath"), data.getBooleanExtra("isVertical", false), true, isUseSence);
        } else {
            recognizeUkVin(data.getStringExtra("path"));
        }
    }

    //处理车牌号
    private void handleCarNum(Intent data) {
        // Same compress-then-upload flow as handleCarNumRec, but with a 250 KB threshold and a
        // loading dialog shown first. getCarNumSuc hides that dialog, and the compression-error
        // path calls it too.
        String path = data.getStringExtra("path");
        showLoading("");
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
                if (mPresenter != null) {
                    getCarNumSuc("");
                }
            }
        }).launch();
    }

    /**
     * 请求vin码
     * @param path
     */
    private void recognizeUkVin(String path) {
        // Compresses the VIN photo with the AI_FAULT_DIAGNOSIS_PIC_IGNORE_SIZE threshold and
        // passes the file to mPresenter.requestVin. A compression error goes to getVinFail, which
        // shows the failure badge and clears the VIN field. Both callbacks do nothing when
        // mPresenter is null.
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
     * Sends the compressed plate image to the presenter. Nothing happens when mPresenter is null,
     * and then the loading dialog of handleCarNum stays up.
     */
    private void requestPicData(File file) {
        if (mPresenter != null) {
            mPresenter.requestCarNum(file);
        }
    }


    /**
     * Shows the existing-record dialog for the plate now in the field. Its four callbacks do the
     * following: open the unfinished record and close this screen, act on a chosen status through
     * iOnClickBtn, open the owner's detail page, or open the car's detail page together with this
     * record's id.
     */
    private void showExitCarInfo(HomeMainCarBean mainCarBean) {
        X3PickUpListDialog2 twoChoiceDialog = new X3PickUpListDialog2(this);
        twoChoiceDialog.show();
        twoChoiceDialog.changeData(mainCarBean, et_car_num.getText().toString().trim());
        twoChoiceDialog.setIonClickCreate(new X3PickUpListDialog2.IonClickCreate() {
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
            public void ionClickCreate(int receiveStatus, String plateNum, long receiveBaseId) {
                iOnClickBtn(receiveStatus, et_car_num.getText().toString(), receiveBaseId, mainCarBean);
            }

            @Override
            public void iOnClickHeader(long carOwnerUserId) {
                X3AiCreateCarActivity.this.iOnClickHeader(carOwnerUserId);
            }

            @Override
            public void iOnClickCar(long carId) {
                X3AiCreateCarActivity.this.iOnClickCar(carId, mainCarBean.getReceiveBaseId());
            }
        });

    }

    /**
     * Exit after a successful create. It hides loading, shows a toast, routes to the receive order
     * for the new record with its first-detection flag, then finishes with the exit animation.
     */
    private void startToGroundPush(UpadateReceBean upadateReceBean) {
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
        // mCarNum takes the plate first, so later picture requests use it. Status 0 reloads the
        // form from the existing bean and keeps a visit count seen earlier. Status 1 asks the
        // presenter for the record, and the getReceiveBase callback applies a returned bean in the
        // same way. Status 2 opens the payment details, debounced by isFastClick. Other values do
        // nothing.
        mCarNum = carExistNumber;
        switch (receiveStatus) {
            // 进站
            case 0:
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
     * Opens X3ServiceInfoActivity for the given record, with a fixed title extra.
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
        // An owner id of 0 only shows the x3_no_user_detail toast. Otherwise, debounced, the web
        // customer-detail page opens with the id in its query string.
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
        bundle.putString("path", "crm/customer/customer-detail.html?carOwnerUserId=" + carOwnerUserId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }


    /**
     * 点击车牌到车辆详情页
     *
     * @param carId
     */
    private void iOnClickCar(long carId, long receiveBaseId) {
        // A car id of 0 shows the same toast as an unknown owner. Otherwise, debounced,
        // X3CarDetailInfoActivity opens with both the car id and the record id.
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
     * A new tips dialog is created on each call, and hideTip dismisses only the most recent one.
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
     * Restores the shop-service chips and the oil mileage from a bean. performClick toggles a chip
     * through its tag, so on a fresh form, where the tag is null, the click selects it. When both
     * service flags are null only the divider is hidden. The oil mileage text is formatted by
     * formatDoubleSmart, and the field's watcher then parses it into hybOilMiles.
     */
    private void handleHybShopServiceOilMiles(HomeMainCarBean bean) {
        if (bean.serviceMaintenance == null && bean.serviceRepair == null) {
            v_to_shop_divider.setVisibility(View.GONE);
        } else {
            rl_shop_service_root.setVisibility(View.VISIBLE);
            v_to_shop_divider.setVisibility(View.VISIBLE);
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
     * Takes a date in the "yyyy-MM-dd HH:mm:ss" form. It shows "yyyy-MM" for Chinese, Japanese and
     * Korean and "MMM, yyyy" otherwise. Year and month are read from the yyyy-MM form, so "Y-05"
     * gives selectMoth 5, and the month is marked as chosen so the picker opens there.
     * carModelTime is stored only when parsing succeeds; a ParseException leaves the old value.
     */
    private void handleCarProductionDate(String data) {
        tv_manufacture_date.setVisibility(View.VISIBLE);
        try {
            String scanTime ="";
            if (LanguageUtiles.isZhRCN()||LanguageUtiles.isJapanese()||LanguageUtiles.isKR()){
                scanTime = endFormat.format(format.parse(data));
            }else {
                scanTime = endUkFormat.format(format.parse(data));
            }

            String currScanTime = endFormat.format(format.parse(data));
            //用"-"分割成字符串
            String[] dateStrs = currScanTime.split("-");
            if(!X3StringUtils.isEmpty(dateStrs[0])){
                selectYear=Integer.parseInt(dateStrs[0]);
            }
            if(!X3StringUtils.isEmpty(dateStrs[1])){
                selectMoth=Integer.parseInt(dateStrs[1]);
                isManualSelectedTime=true;
            }
            tv_manufacture_date.setText(scanTime);
            tv_manufacture_date.setTextColor(Color.parseColor("#313340"));
            carModelTime = data;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the server's parse of a spoken sentence. Each entry's field serial, compared without
     * case, selects a form field, and the value is written there; for id fields the display name
     * is written too. Null entries are skipped. checkStrEmpty runs after every entry and once more
     * at the end, so the button state follows partial fills.
     */
    private void setVoiceInfo2UI(X3AiCreateInfoRecognitionBean data) {
        if (!X3StringUtils.isListEmpty(data.getReceiveFieldInfoList())) {
            for (X3AiCreateInfoRecognitionBean.ReceiveFieldInfoListBean infoBean : data.getReceiveFieldInfoList()) {
                if (infoBean == null) {
                    continue;
                }
                // field_car_num 车牌
                if ("field_car_num".equalsIgnoreCase(infoBean.getFieldSn())) {
                    // Simplified Chinese keeps the plate as spoken; other languages have
                    // punctuation stripped from it.
                    if (LanguageUtiles.isZhRCN()) {
                        et_car_num.setText(X3StringUtils.getNoNUllStr(infoBean.getFieldValue()));
                    } else {
                        et_car_num.setText(X3StringUtils.getRemovePunctuation(infoBean.getFieldValue()));
                    }
                }
                //field_car_vin 车架号
                //field_car_brand_name 品牌id
                //field_car_style 车型id
                //field_energy 能源类型
                //field_release_date 购车日期
                //field_road_haul 行驶里程
                //field_car_owner_name 车主
                //field_car_owner_last_name 车主姓
                //field_car_owner_mobile 车主电话
                //field_arrival_method 到店方式
                //field_arrival_person 预约人id
                //field_insurance 保险
                //field_insurance_date 保险日期
                //field_demand 需求
                //field_old_parts 是否送回旧件
                //field_car_washing 是否洗车
                //field_charging 是否充电
                if ("field_car_vin".equalsIgnoreCase(infoBean.getFieldSn())) {
                    et_car_vin.setText(X3StringUtils.getRemovePunctuation(infoBean.getFieldValue()));
                } else if ("field_car_brand_name".equalsIgnoreCase(infoBean.getFieldSn())) {
                    // A brand or style from voice resets the type to "-" and the picture to the
                    // placeholder, then requests pictures again. Ids are replaced only when the
                    // value parses as a long. setBrandName gets an empty bean, so there is no icon
                    // to load and it only redraws the brand text from the fields.
                    carTypeName = "-";
                    carBrandName = infoBean.getFieldValueName();
                    if (X3StringUtils.isLong(infoBean.getFieldValue())) {
                        carBrandId = Long.parseLong(infoBean.getFieldValue());
                    }
                    setBrandName(new CarBrandBean());
                    showCarPicSelect(1);
                    //清除图片和颜色
                    v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                    getCarPicAndColor(carId, carStyleId, false, mCarNum, true, false);
                } else if ("field_car_style".equalsIgnoreCase(infoBean.getFieldSn())) {
                    carTypeName = "-";
                    carStyleName = infoBean.getFieldValueName();
                    if (X3StringUtils.isLong(infoBean.getFieldValue())) {
                        carStyleId = Long.parseLong(infoBean.getFieldValue());
                    }
                    setBrandName(new CarBrandBean());
                    showCarPicSelect(1);
                    //清除图片和颜色
                    v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                    getCarPicAndColor(carId, carStyleId, false, mCarNum, true, false);
                } else if ("field_energy".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (X3StringUtils.isInteger(infoBean.getFieldValue())) {
                        currentFuelType = Integer.parseInt(infoBean.getFieldValue());
                        if (fuelTypeAdapter != null) {
                            fuelTypeAdapter.setSelectFuel(currentFuelType);
                            handleHybOilMiles(currentFuelType);
                            tv_fuel_tips.setVisibility(View.GONE);
                        }
                    }
                } else if ("field_release_date".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        handleCarProductionDate(X3DateUtils.getFulFormatDateString(infoBean.getFieldValue()));
                    }
                } else if ("field_road_haul".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        // Goes through onSaveChangeMiles with flag false, so the mileage counts as
                        // not set by hand. The per-day value passed in is the current one and is
                        // then recomputed.
                        onSaveChangeMiles(X3StringUtils.getNoNUllStr(infoBean.getFieldValue()), perMiles, false);
                        handleCalPerMiles();
                    }
                } else if ("field_car_owner_name".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        et_car_owner_name.setText(X3StringUtils.getNoNUllStr(infoBean.getFieldValue()));
                    }
                } else if ("field_car_owner_last_name".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        et_car_owner_family_name.setText(X3StringUtils.getNoNUllStr(infoBean.getFieldValue()));
                    }
                    checkStrEmpty();
                } else if ("field_car_owner_mobile".equalsIgnoreCase(infoBean.getFieldSn())) {
                    // A spoken phone number is bound with the login area code and isBindingMobile
                    // true, as if it had been entered in the binding dialog.
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        CarSelectBean.BindOwnerInfo bindOwnerInfo = new CarSelectBean.BindOwnerInfo();
                        bindOwnerInfo.areaCode = UserInfoHelper.getInstance().getLoginAreaCode();
                        bindOwnerInfo.isBindingMobile = true;
                        bindOwnerInfo.phoneNum = X3StringUtils.getNoNUllStr(infoBean.getFieldValue());
                        setBindOwnerInfo(bindOwnerInfo);
                    }
                } else if ("field_arrival_method".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        toShopType = infoBean.getFieldValue();
                        toShopTypeLabel = infoBean.getFieldValueName();
                        if (!"APPOINT".equalsIgnoreCase(toShopType)) {
                            tv_to_shop.setText(X3StringUtils.getNoNUllStr(toShopTypeLabel));
                        } else {
                            tv_to_shop.setText(X3StringUtils.getNoNUllStr(toShopTypeLabel));
                        }
                        tv_to_shop.setTextColor(Color.parseColor("#313340"));
                        tv_to_shop_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_arrival_person".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        if (X3StringUtils.isLong(infoBean.getFieldValue())) {
                            reserveStaffId = Long.parseLong(infoBean.getFieldValue());
                        }
                        reserveStaffName = X3StringUtils.getNoNUllStr(infoBean.getFieldValueName());
                        tv_appointer.setText(reserveStaffName);
                        tv_appointer.setTextColor(Color.parseColor("#313340"));
                        tv_appointer_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_insurance".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        if (X3StringUtils.isLong(infoBean.getFieldValue())) {
                            insuranceBrandId = Long.parseLong(infoBean.getFieldValue());
                        }
                        insuranceBrandName = X3StringUtils.getNoNUllStr(infoBean.getFieldValueName());
                        tv_insure.setText(X3StringUtils.getNoNUllStr(infoBean.getFieldValueName()));
                        tv_insure.setTextColor(Color.parseColor("#313340"));
                        tv_insure_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_insurance_date".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        insuranceDate = X3StringUtils.getNoNUllStr(infoBean.getFieldValue());
                        tv_insure_expiry.setText(nationDate(insuranceDate));
                        tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                        tv_insure_expiry_label.setVisibility(View.VISIBLE);
                    }
                } else if ("field_old_parts".equalsIgnoreCase(infoBean.getFieldSn())) {
                    // Only values that X3StringUtils.isBoolean accepts, or the text "false", are
                    // applied. The stored flag is isBoolean's own result for that value, and the
                    // yes/no pair is restyled from it. The same rule applies to car washing and
                    // charging below.
                    if (X3StringUtils.isBoolean(infoBean.getFieldValue()) || "false".equalsIgnoreCase(infoBean.getFieldValue())) {
                        takeOldParts = X3StringUtils.isBoolean(infoBean.getFieldValue());
                        takeOldPartsStatus(takeOldParts);
                    }
                } else if ("field_car_washing".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (X3StringUtils.isBoolean(infoBean.getFieldValue()) || "false".equalsIgnoreCase(infoBean.getFieldValue())) {
                        isWashCar = X3StringUtils.isBoolean(infoBean.getFieldValue());
                        washCarStatus(isWashCar);
                    }
                } else if ("field_charging".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (X3StringUtils.isBoolean(infoBean.getFieldValue()) || "false".equalsIgnoreCase(infoBean.getFieldValue())) {
                        isCharge = X3StringUtils.isBoolean(infoBean.getFieldValue());
                        chargeStatus(isCharge);
                    }
                } else if ("field_demand".equalsIgnoreCase(infoBean.getFieldSn())) {
                    if (!X3StringUtils.isEmpty(infoBean.getFieldValue())) {
                        et_car_remark.setText(X3StringUtils.getNoNUllStr(infoBean.getFieldValue()));
                    }
                }
                checkStrEmpty();
            }
        }
        checkStrEmpty();
    }

    //初始化绑定车主信息
    private void initBindOwnerInfo(String bindOwnerPhoneNum, String bindAreaCode) {
        // Empty arguments keep the current phone and area code, so a call without data does not
        // clear them. The field is always rewritten from the stored phone.
        this.bindOwnerPhoneNum = X3StringUtils.isEmpty(bindOwnerPhoneNum) ? this.bindOwnerPhoneNum : bindOwnerPhoneNum;
        this.bindAreaCode = X3StringUtils.isEmpty(bindAreaCode) ? this.bindAreaCode : bindAreaCode;
        et_car_owner_phone.setText(X3StringUtils.getNoNUllStr(this.bindOwnerPhoneNum));
        checkStrEmpty();
    }

    //初始化其他手动填写信息
    private void initExtInfo(HomeMainCarBean currentCar) {
        // Merges a loaded bean into the form without erasing anything: each value is taken only
        // when present (non-empty text, positive id, non-null flag), otherwise the current one
        // stays. A fuel type of 0 becomes NO_TYPE. Everything after the fuel type is skipped when
        // the bean has no ReceiveBaseMoreEntity.
        currentFuelType = currentCar.getFuelType() <= 0 ? currentFuelType : currentCar.getFuelType();
        if (currentFuelType == 0) {
            currentFuelType = X3Constent.FullType.NO_TYPE;
        }

        CarSelectBean.ReceiveBaseMoreEntity receiveBaseMoreEntity = currentCar.getReceiveBaseMoreEntity();
        if (null != receiveBaseMoreEntity) {
            toShopType = X3StringUtils.isEmpty(receiveBaseMoreEntity.toStoreType) ? toShopType : receiveBaseMoreEntity.toStoreType;
            reserveStaffId = receiveBaseMoreEntity.subscribeId <= 0 ? reserveStaffId : receiveBaseMoreEntity.subscribeId;
            reserveStaffName = X3StringUtils.isEmpty(receiveBaseMoreEntity.subscribeName) ? reserveStaffName :
                    receiveBaseMoreEntity.subscribeName;
            insuranceBrandId = receiveBaseMoreEntity.insuranceBrandId <= 0 ? insuranceBrandId : receiveBaseMoreEntity.insuranceBrandId;
            insuranceBrandName = X3StringUtils.isEmpty(receiveBaseMoreEntity.insuranceBrandName) ? insuranceBrandName :
                    receiveBaseMoreEntity.insuranceBrandName;
            String lastInsuranceDate = X3StringUtils.isEmpty(receiveBaseMoreEntity.insuranceDate) ? insuranceDate :
                    receiveBaseMoreEntity.insuranceDate;
            insuranceDate = X3StringUtils.isEmpty(lastInsuranceDate) ? "" : lastInsuranceDate;
            takeOldParts = receiveBaseMoreEntity.takeOld == null ? takeOldParts : receiveBaseMoreEntity.takeOld;
            isCharge = receiveBaseMoreEntity.recharge == null ? isCharge : receiveBaseMoreEntity.recharge;
            isWashCar = receiveBaseMoreEntity.carWash == null ? isWashCar : receiveBaseMoreEntity.carWash;
            resetFuelType(currentCar.getFuelType());
            //绑定车主手机号
            if (isBindingMobile != null && isBindingMobile) {
                et_car_owner_phone.setText(X3StringUtils.getNoNUllStr(bindOwnerPhoneNum));
                if (mCreateCarFormItemConfigBean != null) {
                    tv_bind_owner_phone_start.setVisibility(mCreateCarFormItemConfigBean.isMobileRequired() ? View.VISIBLE : View.GONE);
                } else {
                    tv_bind_owner_phone_start.setVisibility(View.GONE);
                }
            }
            if (!X3StringUtils.isEmpty(toShopType)) {
                // Appointment arrival always shows the x3_create_reserve_shop text. The staff name
                // goes into the appointer row only when it is known.
                if ("APPOINT".equals(toShopType)) {
                    if (X3StringUtils.isEmpty(reserveStaffName)) {
                        tv_to_shop.setText(getString(R.string.x3_create_reserve_shop));
                    } else {
                        tv_to_shop.setText(getString(R.string.x3_create_reserve_shop));
                        tv_appointer.setText(reserveStaffName);
                        tv_appointer.setTextColor(Color.parseColor("#313340"));
                    }
                } else {
                    tv_to_shop.setText(getString(R.string.x3_create_nature_shop));
                }
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);
            }
            // Insurance is shown only for a positive brand id. The expiry date is formatted by
            // longTimeFormat2 and left blank when the date is empty.
            if (insuranceBrandId > 0) {
                tv_insure.setText(insuranceBrandName);
                tv_insure.setTextColor(Color.parseColor("#313340"));
                tv_insure_label.setVisibility(View.VISIBLE);
                tv_insure_expiry.setText(X3StringUtils.isEmpty(insuranceDate) ? "" : X3DateUtils.longTimeFormat2(insuranceDate));
                tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
            }
            takeOldPartsStatus(takeOldParts);
            chargeStatus(isCharge);
            washCarStatus(isWashCar);
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.otherRequirements)) {
                et_car_remark.setText(X3StringUtils.getNoNUllStr(receiveBaseMoreEntity.otherRequirements));
            }
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.billingType)){
                tv_billingType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_billingType.setText(receiveBaseMoreEntity.billingType);
            }
            // The stored repair type is the comma-joined label text. Splitting it refills
            // selectedRepairTypeValues, so the multi-choice dialog reopens with that selection
            // passed in.
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.repairType)){
                selectedRepairTypeValues.clear();
                String[] split = receiveBaseMoreEntity.repairType.split(daXingSplite);
                selectedRepairTypeValues.addAll(Arrays.asList(split));
                tv_repairType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_repairType.setText(receiveBaseMoreEntity.repairType);
            }

            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.ticketType)){
                tv_ticketType.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_ticketType.setText(receiveBaseMoreEntity.ticketType);
            }
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.insurancePayment)){
                tv_insurance_payment.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_insurance_payment.setText(receiveBaseMoreEntity.insurancePayment);
            }
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.washCar)){
                tv_dx_wash_car.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_dx_wash_car.setText(receiveBaseMoreEntity.washCar);
            }
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.waitingCar)){
                tv_waiting_car.setTextColor(ContextCompat.getColor(this, R.color.c333));
                tv_waiting_car.setText(receiveBaseMoreEntity.waitingCar);
            }
            if (!X3StringUtils.isEmpty(receiveBaseMoreEntity.orderNumber)){
                et_order_number.setTextColor(ContextCompat.getColor(this, R.color.c333));
                et_order_number.setText(receiveBaseMoreEntity.orderNumber);
            }
        }
    }


    /**
     * Renders a stored answer: true gives the green yes look, false gives the red no look, and the
     * other button turns grey. null leaves both buttons as they are.
     */
    private void takeOldPartsStatus(Boolean b) {
        if (b != null) {
            tv_take_old_ok.setBackgroundResource(b ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_take_old_no.setBackgroundResource(!b ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_take_old_ok.setTextColor(b ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
            tv_take_old_no.setTextColor(!b ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
        }
    }

    /**
     * Same rendering as takeOldPartsStatus, applied to the charging pair.
     */
    private void chargeStatus(Boolean b) {
        if (b != null) {
            tv_charge_ok.setBackgroundResource(b ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_charge_no.setBackgroundResource(!b ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_charge_ok.setTextColor(b ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
            tv_charge_no.setTextColor(!b ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
        }
    }

    /**
     * Same rendering as takeOldPartsStatus, applied to the car-wash pair.
     */
    private void washCarStatus(Boolean b) {
        if (b != null) {
            tv_car_wash_ok.setBackgroundResource(b ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_car_wash_no.setBackgroundResource(!b ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
            tv_car_wash_ok.setTextColor(b ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
            tv_car_wash_no.setTextColor(!b ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
        }
    }

    /**
     * 获取品牌
     */
    private void getCarBrandData() {
        // The dialog opens empty and is filled when the brand list arrives. In the listener, b
        // true means the tapped entry already carries both brand and style, so both are applied
        // and the dialog closes; b false opens the style picker for that brand. A null or empty
        // list shows x3_home_no_select and leaves the dialog empty.
        brandSelectDialog = new X3HomeBrandSelectDialog(this);
        brandSelectDialog.show();
        brandSelectDialog.setiOnClick(new X3HomeBrandSelectDialog.IOnClickCar() {
            @Override
            public void iOnClickSelect(CarBrandBean carBrandBean, boolean b) {
                if (b) {
                    CarBrandBean brandBean = new CarBrandBean();
                    brandBean.setLabel(carBrandBean.getBrandName());
                    brandBean.setValue(carBrandBean.getCarBrandId());

                    CarBrandBean styleBean = new CarBrandBean();
                    styleBean.setLabel(carBrandBean.getStyleName());
                    styleBean.setValue(carBrandBean.getCarStyleId());

                    styleSelected(brandBean, styleBean);
                    if (null != brandSelectDialog) {
                        brandSelectDialog.dismiss();
                    }
                } else {
                    getCarYearData(carBrandBean);
                }
            }
        });
        NetWorkHttp.getApi().showCarBrandAndCommonUse().compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<CarBrandAndCommonBean>("3076") {

                    @Override
                    public void onDone(CarBrandAndCommonBean data) {
                        if (data == null) {
                            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));
                            return;
                        }
                        brandBeanList = data.list;
                        if (X3StringUtils.isListEmpty(brandBeanList)) {
                            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));
                            return;
                        }
                        if (null != brandSelectDialog) {
                            List<CarModelSelectBean> getIndexHeaderData = new ArrayList<>();
                            brandSelectDialog.changeData(getString(R.string.x3_brand), brandBeanList, data.commonList, getIndexHeaderData);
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
     * 获取年份（车型）
     */
    private void getCarYearData(CarBrandBean brandBean) {
        // Style picker for one brand; the brand value must parse as a long for the request. A real
        // pick applies brand and style and closes both the brand and the style dialogs.
        styleSelectDialog = new X3HomeStyleSelectDialog(X3AiCreateCarActivity.this);
        styleSelectDialog.show();
        styleSelectDialog.setiOnClick(carBrandBean -> {
            if (carBrandBean != null && !getString(R.string.x3_home_no_select).equals(carBrandBean.getLabel())) {
                styleSelected(brandBean, carBrandBean);
                if (null != brandSelectDialog) {
                    brandSelectDialog.dismiss();
                }
                if (null != styleSelectDialog) {
                    styleSelectDialog.dismiss();
                }
            }
        });

        NetWorkHttp.getApi().receiveShowCarStyle(Long.parseLong(brandBean.getValue()))
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarBrandBean>>("3077") {

                    @Override
                    public void onDone(List<CarBrandBean> data) {
                        carBrandList = data;
                        if (X3StringUtils.isListEmpty(carBrandList)) {
                            // A null or empty result gets a single "no select" row with value "0" so the
                            // dialog has something to show. Picking that row is ignored by the
                            // label check in the listener above.
                            if (carBrandList == null) {
                                carBrandList = new ArrayList<>();
                            }
                            carBrandList.add(new CarBrandBean(getString(R.string.x3_home_no_select), "0"));
                        }
                        if (null != styleSelectDialog) {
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

    private void styleSelected(CarBrandBean brandBean, CarBrandBean styleBean) {
        styleSelected(brandBean, styleBean, false);
    }

    /**
     * 车型选择后
     */
    private void styleSelected(CarBrandBean brandBean, CarBrandBean styleBean, boolean transGetCar) {
        // Stores the pick; the brand value must parse as a long, and an empty style value keeps
        // the old style id. If et_car_brand already shows the same "brand style" text, nothing
        // else happens. Otherwise the picture state and type id are reset, the type list is
        // fetched, and pictures are requested when templates are shown, the plate is known and
        // transGetCar is false.
        carBrandName = brandBean.getLabel();
        carBrandId = Long.parseLong(brandBean.getValue());
        carStyleName = styleBean.getLabel();

        if (!X3StringUtils.isEmpty(styleBean.getValue())) {
            carStyleId = Long.parseLong(styleBean.getValue());
        }
        if (!(et_car_brand.getText().toString().equals(carBrandName + " " + carStyleName))) {
            picAndColorDialog = null;
            carTypeId = 0L;
            showCarPicSelect(0);
            setBrandName(brandBean);
            getShowCarTypeData(carStyleId);
            if (carTempletShow && !transGetCar && !X3StringUtils.isEmpty(mCarNum)) {
                initDialog();
                getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
            }
        }
    }

    /**
     * 显示图标跟品牌
     */
    private void setBrandName(CarBrandBean carStyleBean) {
        // Loads the brand icon when the bean has kwParam, but then hides the icon view anyway. The
        // "brand style" text is shown once both names exist. The bean only supplies the icon; the
        // names come from the fields.
        if (carStyleBean == null) {
            return;
        }
        CarBrandBean.KwParamBean kwParam = carStyleBean.getKwParam();
        if (null != kwParam) {
            Glide.with(X3AiCreateCarActivity.this).load(X3StringUtils.getImageUrl(kwParam.getResourceUrl()))
                    .apply(new RequestOptions().placeholder(R.mipmap.x3_car_icon_no).skipMemoryCache(false).dontAnimate())
                    .into(iv_brand_icon);
        }
        iv_brand_icon.setVisibility(View.INVISIBLE);
        et_car_brand.setVisibility(View.VISIBLE);
        if (!X3StringUtils.isEmpty(carBrandName) && !X3StringUtils.isEmpty(carStyleName)) {
            et_car_brand.setTextColor(ContextCompat.getColor(X3AiCreateCarActivity.this, R.color.c333));
            et_car_brand.setText(X3StringUtils.getNoNUllStr(carBrandName) + " " + X3StringUtils.getNoNUllStr(carStyleName));
        }
        checkStrEmpty();
    }

    /**
     * 获取车型
     */
    private void getShowCarTypeData(long styleId) {
        // Only the first returned type is used, and an empty type name becomes "-". An error sets
        // "-" without changing the id. An empty list leaves the type as it was.
        NetWorkHttp.getApi().receiveShowCarType(styleId).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<CarNewTypeBean>>("3078") {
                    @Override
                    public void onDone(List<CarNewTypeBean> data) {
                        checkStrEmpty();
                        if (X3StringUtils.isListEmpty(data)) {
                            return;
                        }
                        carTypeName = data.get(0).type;
                        if (X3StringUtils.isEmpty(carTypeName)) {
                            carTypeName = "-";
                        }
                        carTypeId = data.get(0).id;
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


    // 充电 取旧件 洗车
    private void resetOkNoOp(TextView tvOk, TextView tvNo, boolean isOkOp, String tagOply) {
        // tvOk is the tapped button and tvNo its partner, whatever their labels. isOkOp gives the
        // tapped one green (true) or red (false), and the partner turns grey. Example: tapping the
        // charge no button passes (tv_charge_no, tv_charge_ok, false), so isCharge becomes false
        // and the no button turns red. The tag string selects which Boolean is stored.
        tvOk.setTag(true);
        if (("tv_take_old_no").equals(tagOply) || ("tv_take_old_ok").equals(tagOply)) {
            takeOldParts = isOkOp;
        } else if ("tv_charge_ok".equals(tagOply) || ("tv_charge_no").equals(tagOply)) {
            isCharge = isOkOp;
        } else if ("tv_car_wash_ok".equals(tagOply) || ("tv_car_wash_no").equals(tagOply)) {
            isWashCar = isOkOp;
        }

        tvOk.setBackgroundResource(isOkOp ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_car_no_op_selected_bg);
        tvOk.setTextColor(isOkOp ? Color.parseColor("#13BE85") : Color.parseColor("#f64444"));
        tvNo.setTextColor(Color.parseColor("#313340"));
        tvNo.setTag(null);
        tvNo.setBackgroundResource(R.drawable.x3_create_grey_bg);

    }

    /**
     * Builds horizontal fuel-type chips from the config. A pick stores its value, hides the
     * missing-type hint and updates the oil-mileage row. An empty list builds nothing and leaves
     * fuelTypeAdapter null, so resetFuelType then skips its UI update.
     */
    private void initFuelTypeRlv(List<CarCreateConfigBean.FuelTypeListBean> list) {
        if (X3StringUtils.isListEmpty(list)) {
            return;
        }
        fuelTypeAdapter = new X3AiCreateCarFuelTypeAdapter(this, list);
        rlv_fuel_type.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rlv_fuel_type.setAdapter(fuelTypeAdapter);
        fuelTypeAdapter.setOnFuelTypeSelectedListener(fuelTypeListBean -> {
            ((View) tv_fuel_tips).setVisibility(View.GONE);
            currentFuelType = fuelTypeListBean.getValue();
            handleHybOilMiles(currentFuelType);
        });
    }

    // 处理混动油耗显示逻辑
    private void handleHybOilMiles(int fuelType) {
        // 如果是混动
        if (X3Constent.FullType.HB_TYPE == fuelType) {
            // 并且配置显示
            if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isOilMileShow()) {
                // The oil-mileage row appears only for HB_TYPE and only when the config shows it,
                // with its marker following the required flag. Every other case hides the row and
                // its divider. hybOilMiles keeps its value while hidden, but checkStrEmpty
                // requires it only for HB_TYPE.
                rl_hyb_oil_mile_root.setVisibility(View.VISIBLE);
                tv_hyb_oil_miles_start.setVisibility(mCreateCarFormItemConfigBean.isOilMileRequired() ? View.VISIBLE : View.GONE);
                v_hyb_oil_mile_divider.setVisibility(View.VISIBLE);
            } else {
                if (rl_hyb_oil_mile_root.getVisibility() != View.GONE) {
                    rl_hyb_oil_mile_root.setVisibility(View.GONE);
                }
                v_hyb_oil_mile_divider.setVisibility(View.GONE);
            }
        } else {// 不是混动 隐藏
            if (rl_hyb_oil_mile_root.getVisibility() != View.GONE) {
                rl_hyb_oil_mile_root.setVisibility(View.GONE);
            }
            v_hyb_oil_mile_divider.setVisibility(View.GONE);
        }
        checkStrEmpty();

    }


    /**
     * Uses the cached company list when it has items. Otherwise it blocks further taps through
     * canInsureClick and loads the list; the flag is restored on success, error and no network.
     */
    private void selectedInsureInfo(String const_op_type) {
        if (X3StringUtils.isListEmpty(inSureList)) {
            canInsureClick = false;
            getAllInsureCompany(const_op_type);
        } else {
            showInsureCompany(inSureList, const_op_type);
        }
    }
    /**
     * 获取所有保险公司
     */
    private void getAllInsureCompany(String const_op_type) {
        // The loading dialog is hidden on every outcome, and on success the list is cached in
        // inSureList before the dialog opens.
        showLoading("");
        NetWorkHttp.getApi().findAllInsuranceBrandStatus().compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<X3OpItemBean>>("3336") {
                    @Override
                    public void onDone(List<X3OpItemBean> data) {
                        hideLoading();
                        inSureList = data;
                        showInsureCompany(data, const_op_type);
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
                    public void showError(String error) {
                        hideLoading();
                        canInsureClick = true;
                    }
                });
    }

    /**
     * Copies each item's name into its label before the dialog shows them. Replies tagged other
     * than "CREATE_INSURE", and null values, are ignored. In company mode a pick sets the brand
     * id, the shown name and the date it carries; in date mode only the date changes. Dates are
     * displayed through nationDate.
     */
    private void showInsureCompany(List<X3OpItemBean> list, String type) {
        for (X3OpItemBean x3OpItemBean : list) {
            x3OpItemBean.label = x3OpItemBean.name;
        }

        X3SelectedInsureInfoDialog insureInfoDialog= new X3SelectedInsureInfoDialog(X3AiCreateCarActivity.this, list, insuranceDate, insuranceBrandId, 3
                , 0, "CREATE_INSURE");//准备数据
        insureInfoDialog.setOpType(type);
        insureInfoDialog.show();
        insureInfoDialog.setListener((value, tag) -> {
            if(!"CREATE_INSURE".equals(tag)){
                return;
            }
            if (value == null) {
                return;
            }
            //点击选中
            if ("SelectInsureCompany".equalsIgnoreCase(type)) {
                insuranceBrandId = value.id;
                tv_insure.setText(X3StringUtils.getNoNUllStr(value.label));
                tv_insure.setTextColor(Color.parseColor("#313340"));
                tv_insure_label.setVisibility(View.VISIBLE);
                insuranceDate = value.insureDate;
                tv_insure_expiry.setText(nationDate(insuranceDate));
                tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                tv_insure_expiry_label.setVisibility(View.VISIBLE);
                checkStrEmpty();
            } else if ("SelectInsureDate".equalsIgnoreCase(type)) {
                insuranceDate = value.insureDate;
                tv_insure_expiry.setText(nationDate(insuranceDate));
                tv_insure_expiry.setTextColor(Color.parseColor("#313340"));
                tv_insure_expiry_label.setVisibility(View.VISIBLE);
                checkStrEmpty();
            }
        });
    }

    /**
     * 预约到店
     */
    private void toShopType() {
        // Loads the arrival options once. canToShopClick blocks repeated taps until
        // showDetectionFirstToStoreType finishes, whatever the outcome.
        if (X3StringUtils.isListEmpty(toShopList)) {
            canToShopClick = false;
            showDetectionFirstToStoreType();
        } else {
            showToShopTypes(toShopList);
        }

    }

    /**
     * 选择预约人
     */
    private void selectReservePeople() {
        // Uses the cached staff list, or loads it through getAllStaffList, which opens the picker
        // itself once data arrives.
        if (X3StringUtils.isListEmpty(appointStaffList)) {
            // 如果没有列表数据调用接口获取列表
            getAllStaffList();
        } else {
            showReservePeople(appointStaffList);
        }
    }

    /**
     * 显示预约人弹窗
     */
    private void showReservePeople(List<X3OpItemBean> dataList) {

        // A pick stores the staff id and name, and also sets the arrival text to the appointment
        // label, so choosing an appointer shows appointment arrival.
        X3SelectedReservePeopleDialog reservePeopleDialog = new X3SelectedReservePeopleDialog(X3AiCreateCarActivity.this,
                dataList, "RESERVE_PEOPLE", reserveStaffId, getString(R.string.x3_create_reserve_people));//准备数据
        reservePeopleDialog.show();
        reservePeopleDialog.setListener((value, tag) -> {
            if(!"RESERVE_PEOPLE".equals(tag)){
                return;
            }
            if (value == null) {
                return;
            }
            //点击选中
            reserveStaffId = value.deliverToStaffId;
            reserveStaffName = value.label;
            tv_to_shop.setText(getString(R.string.x3_create_reserve_shop));
            tv_to_shop.setTextColor(Color.parseColor("#313340"));
            tv_to_shop_label.setVisibility(View.VISIBLE);
            tv_appointer.setText(X3StringUtils.getNoNUllStr(value.label));
            tv_appointer.setTextColor(Color.parseColor("#313340"));
            tv_appointer_label.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 显示vin码已输入字数（不计空格）
     */
    private void setVinCountLabel(String vin) {
        // Counts characters without the grouping spaces, which sit after 4, 8 and 12 characters,
        // hence the subtractions by length. Example: "ABCD EFGH JKLM NPRST" (20 characters) shows
        // 17/17, and "ABCD EF" (7) shows 6/17. A spaced text of 4 characters or fewer matches no
        // branch and keeps the previous label.
        if (X3StringUtils.isEmpty(vin)) {
            tv_count.setText("0/17");
            return;
        }
        if (vin.contains(" ")) {

            if (vin.length() > 14) {
                tv_count.setText((vin.length() - 3) + "/17");
            } else if (vin.length() > 9) {
                tv_count.setText((vin.length() - 2) + "/17");
            } else if (vin.length() > 4) {
                tv_count.setText((vin.length() - 1) + "/17");
            }
        } else {
            tv_count.setText(vin.length() + "/17");
        }

    }

    /**
     * 去除字符串中的空格
     */
    private String removeSpace(String str) {
        // Joins the parts of a split on single spaces, so "ABCD EFGH" becomes "ABCDEFGH". Empty or
        // null input is returned unchanged.
        String newStr = "";
        if (!X3StringUtils.isEmpty(str)) {
            if (str.length() > 20) {
                str.substring(0, 20);
            }
            String[] parts = str.split(" ");
            if (parts != null && parts.length > 0) {
                for (int i = 0; i < parts.length; i++) {
                    newStr = newStr + parts[i];
                }
                return newStr;
            }
        }
        return str;
    }

    /** 依据vin码获取车型数据 */
    private void vinToCarType(String vin, String souce) {
        // Both shorthand versions set interceptRequest before calling the shared one, and the VIN
        // watcher starts no lookup while it is set. The flag is cleared on error, on no network,
        // by the region check, and on the normal done path.
        interceptRequest = true;
        vinToCarType(vin, false, souce);
    }

    /** 依据vin码获取车型数据 */
    private void vinToCarType(String vin) {
        interceptRequest = true;
        vinToCarType(vin, false, "");
    }

    /** 依据vin码获取车型数据 */
    private void vinToCarType(String vin, boolean isDrilic, String souce) {
        // Calls within 200 ms of the previous one, tracked on tv_title, are dropped, which absorbs
        // a watcher call and an explicit call firing together. Outside China it returns after
        // clearing the flag and the loading dialog.
        if (X3Utils.isFrequentlyExecute(tv_title, 200)) {
            return;
        }
        // 仅国内版支持vin识车
        if (!X3Constent.isChina()) {
            interceptRequest = false;
            hideLoading();
            return;
        }
        NetWorkHttp.getApi().vinToCarType2(vin)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<HomeMainCarBean>("3186") {
                    @Override
                    public void showError(String error) {
                        interceptRequest = false;
                        hideLoading();
                    }

                    @Override
                    public void onDone(HomeMainCarBean searchNumBean) {
                        // A request tagged with daXingVinScan stops here without touching the
                        // form.
                        if (daXingVinScan.equals(souce)) {
                            X3LogUtils.e("vin_type","循环调用vinToCarType");
                            return;
                        } else {
                            // An existing record for this VIN is offered through showExitCarInfo,
                            // and its visit count is kept. Otherwise the looked-up car is loaded
                            // with the daXingVinScan tag, so loading it does not start another VIN
                            // lookup. In both cases execution continues below.
                            if (searchNumBean.getReceiveBaseId() > 0) {
                                // 已存在车辆，回显信息
                                toShopTimes = searchNumBean.times;
                                showExitCarInfo(searchNumBean);
                            } else {
                                // 沿用已有的到店次数
                                if (toShopTimes != -1) {
                                    searchNumBean.times = toShopTimes;
                                }
                                X3LogUtils.e("vin_type","type 555 = "+souce);
                                isVinRecShowInfo = true;
                                //这里显示车辆信息
                                changeHomeMainData(searchNumBean, daXingVinScan);
                            }
                        }
                        interceptRequest = false;
                        // 国内版 未识别到品牌时切换弹窗
                        if (X3Constent.isChina() && searchNumBean.carBrandId == 0) {
                            switchJumpDialog();
                            return;
                        } else {
                            et_car_brand.setVisibility(View.VISIBLE);
                            // 品牌 车系
                            if (!X3StringUtils.isEmpty(searchNumBean.carBrandName)
                                    && !X3StringUtils.isEmpty(searchNumBean.carStyleName)) {
                                et_car_brand.setTextColor(ContextCompat.getColor(X3AiCreateCarActivity.this, R.color.c333));
                                et_car_brand.setText(X3StringUtils.getNoNUllStr(searchNumBean.carBrandName) + " "
                                        + X3StringUtils.getNoNUllStr(searchNumBean.carStyleName));
                            }
                        }

                        if (X3Constent.isChina()) {
                            et_car_brand.setVisibility(View.VISIBLE);
                        } else {
                            if (X3StringUtils.isEmpty(searchNumBean.carBrandName)
                                    && X3StringUtils.isEmpty(searchNumBean.carStyleName)) {
                                isAiOcrCreateCar();
                            } else {
                                et_car_brand.setVisibility(View.VISIBLE);
                            }
                        }
                        if (searchNumBean.carBrandId != 0) X3AiCreateCarActivity.this.carBrandId = searchNumBean.carBrandId;

                        // 隐藏车辆照片
                        v_pic.setVisibility(View.GONE);

                        // 车型信息来自识车接口
                        carBrandName = searchNumBean.carBrandName;
                        // Brand, style and type names and ids are overwritten from the lookup
                        // result even when empty, unlike changeHomeMainData, which keeps the old
                        // values. An empty type name becomes "-".
                        carStyleName = searchNumBean.carStyleName;
                        carTypeName = searchNumBean.carTypeName;
                        carTypeId = searchNumBean.carTypeId;
                        if (X3StringUtils.isEmpty(searchNumBean.carTypeName)) carTypeName = "-";

                        carStyleId = searchNumBean.carStyleId;

                        // 出厂日期
                        tv_manufacture_date.setVisibility(View.VISIBLE);
                        // 燃油类型切换
                        currentFuelType = searchNumBean.fuelType;
                        // currentFuelType was overwritten with the lookup value just above, so a
                        // non-positive value there ends up as NO_TYPE here.
                        resetFuelType(currentFuelType);

                        // 车主 拆分用户名称
                        if (!X3StringUtils.isEmpty(searchNumBean.lastName)) {
                            et_car_owner_family_name.setText(searchNumBean.lastName);
                            checkStrEmpty();
                        }
                        if (!X3StringUtils.isEmpty(searchNumBean.firstName)) {
                            et_car_owner_name.setText(searchNumBean.firstName);
                        }
                        // 年月
                        if (!X3StringUtils.isEmpty(searchNumBean.producedYear)) {
                            // Month suffix for the displayed "year-month". A recognised month is
                            // zero-padded, so 3 gives "-03" and 11 gives "-11".
                            String month = "-06";
                            if (!X3StringUtils.isEmpty(searchNumBean.month)) {// 识别月份
                                try {
                                    selectMoth = Integer.parseInt(searchNumBean.month);
                                    month = selectMoth < 10 ? "-0" + selectMoth : "-" + selectMoth;
                                    isHasMonth = true;
                                } catch (Exception e) {
                                    isHasMonth = false;
                                    e.printStackTrace();
                                }
                            } else {
                                // 未识别到月份：默认6月，当年出厂且当前月份小于6时取1月
                                isHasMonth = false;
                                selectMoth = 6;
                                Calendar calendar = Calendar.getInstance();
                                int currentYear = calendar.get(Calendar.YEAR);
                                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                                try {
                                    if (currentYear == Integer.parseInt(searchNumBean.producedYear)) {
                                        if (currentMonth < 6) {
                                            month = "-01";
                                            selectMoth = 1;
                                        } else selectMoth = 6;
                                    } else {
                                        selectMoth = 6;
                                    }
                                } catch (Exception e) {
                                }
                            }
                            tv_manufacture_date.setText(searchNumBean.producedYear + month);
                            tv_manufacture_date.setTextColor(Color.parseColor("#313340"));
                            carTime(Integer.parseInt(searchNumBean.producedYear));
                        }
                        // With isDrilic set, pictures are fetched directly through onDriLicCarPic,
                        // which also hides the loading dialog when templates are off. Otherwise
                        // onClickCarPic(true) prepares the picker and fetches.
                        if (isDrilic) {
                            onDriLicCarPic();
                        } else {
                            onClickCarPic(true);
                        }
                        checkStrEmpty();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        interceptRequest = false;
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * Recomputes the button state without colouring any hints. It is called after nearly every
     * field change, including from text watchers and network callbacks.
     */
    final boolean checkStrEmpty() {
        return checkStrEmpty(false);
    }



    /**
     * Decides whether the form can be submitted, stores the result in enableDoCreateCar, and
     * styles both create buttons. Always required: brand, style, production date, mileage digits,
     * plate, a picture when templates are shown, and a fuel type above NO_TYPE. Every other field
     * is required only when its config flag says so, and with a null config none of them are.
     * showHint also turns the hints of empty fields red. The same flag is returned.
     */
    private boolean checkStrEmpty(boolean showHint) {
        boolean isOwnerFirstNameEnable = true;
        boolean isOwnerPhoneEnable = true;
        boolean isCarVinEnable = true;
        boolean isFuelTypeEnable = currentFuelType > X3Constent.FullType.NO_TYPE;
        boolean isShopServiceEnable = true;
        boolean isHybOilMilesEnable = true;
        boolean isOldInsuranceCompanyEnable = true;
        boolean isbillingTypeEnable = true;
        boolean isRepairTypeEnable = true;
        boolean isTicketTypeEnable = true;
        boolean isInsuracePaymen = true;
        boolean isNewCarWashCar = true;
        boolean isNewCarWashWaitingCar = true;
        boolean cstmOrderNumber = true;

        // whether the car picture is present, or not needed at all
        boolean isExsit;
        if (mCreateCarFormItemConfigBean != null) {
            // The picture counts as present when templates are off, when a static or animated
            // picture is visible, or when the notice shows x3_car_cut_span_notice, which
            // setColorCarPic shows for a picture with a relative URL.
            isExsit = !mCreateCarFormItemConfigBean.isCarTempletShow() || v_pic.getVisibility() == View.VISIBLE ||
                    lv_car.getVisibility() == View.VISIBLE
                    ||((tv_car_pic.getVisibility() == View.VISIBLE && getString(R.string.x3_car_cut_span_notice).equals(tv_car_pic.getText().toString())));
        }else{
            isExsit = !carTempletShow || v_pic.getVisibility() == View.VISIBLE ||
                    lv_car.getVisibility() == View.VISIBLE || (tv_car_pic.getVisibility() == View.VISIBLE && getString(R.string.x3_car_cut_span_notice).equals(tv_car_pic.getText().toString()));
        }

        // The plate is always required, whatever the config says.
        boolean isCarNumEnable = !X3StringUtils.isEmpty(et_car_num.getText().toString().trim());
        //车主姓名
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isFirstNameRequired()) {
            isOwnerFirstNameEnable = !X3StringUtils.isEmpty(et_car_owner_family_name.getText().toString());
        }
        //车主手机号
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isMobileRequired()) {
            isOwnerPhoneEnable = !X3StringUtils.isEmpty(et_car_owner_phone.getText().toString().trim());
        }
        //车架号
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isVinRequired()) {
            isCarVinEnable = !X3StringUtils.isEmpty(et_car_vin.getText().toString());
        }

        //店内配置
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isShopServiceRequired()) {
            isShopServiceEnable = isServiceMaintenance
                    || isServiceRepair;
        }
        //混合动力
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isOilMileRequired()
                && X3Constent.FullType.HB_TYPE == currentFuelType) {
            isHybOilMilesEnable = hybOilMiles != null;
        }

        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isBillingTypeRequired()) {
            String billingType = tv_billingType.getText().toString().trim();
            if (X3StringUtils.isEmpty(billingType)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(billingType)) {
                isbillingTypeEnable = false;
            } else {
                isbillingTypeEnable = true;
            }
        }
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isRepairTypeRequired()) {
            String repairType = tv_repairType.getText().toString().trim();
            if (X3StringUtils.isEmpty(repairType)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(repairType)) {
                isRepairTypeEnable = false;
            } else {
                isRepairTypeEnable = true;
            }
        }
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isTicketTypeRequired()) {
            String ticketType = tv_ticketType.getText().toString().trim();
            if (X3StringUtils.isEmpty(ticketType)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(ticketType)) {
                isTicketTypeEnable = false;
            } else {
                isTicketTypeEnable = true;
            }
        }
        //原保险公司
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isInsuranceCompanyRequired()
                || mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isOldInsuranceCompanyRequired()) {
            // Insurance is checked when either the company or the old-company required flag is
            // set, because && binds tighter than || in the condition above. Both the company text
            // and the expiry text must be filled and must not be the placeholder.
            String oldInsuranceCompanyType = tv_insure.getText().toString().trim();
            String oldInsuranceCompanyDate = tv_insure_expiry.getText().toString().trim();
            if (X3StringUtils.isEmpty(oldInsuranceCompanyType) || X3StringUtils.isEmpty(oldInsuranceCompanyDate)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(oldInsuranceCompanyType)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(oldInsuranceCompanyDate)) {
                isOldInsuranceCompanyEnable = false;
            } else {
                isOldInsuranceCompanyEnable = true;
            }
        }

        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isInsurancePaymentRequired()) {
            String insuancre = tv_insurance_payment.getText().toString().trim();
            if (X3StringUtils.isEmpty(insuancre)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(insuancre)) {
                isInsuracePaymen = false;
            } else {
                isInsuracePaymen = true;
            }
        }


        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isWashCarRequired()) {
            String washcar = tv_dx_wash_car.getText().toString().trim();
            if (X3StringUtils.isEmpty(washcar)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(washcar)) {
                isNewCarWashCar = false;
            } else {
                isNewCarWashCar = true;
            }
        }
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isWaitingCarRequired()) {
            String waiting = tv_waiting_car.getText().toString().trim();
            if (X3StringUtils.isEmpty(waiting)
                    || X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_select).equals(waiting)) {
                isNewCarWashWaitingCar = false;
            } else {
                isNewCarWashWaitingCar = true;
            }
        }
        if (mCreateCarFormItemConfigBean != null
                && mCreateCarFormItemConfigBean.isOrderNumberRequired()) {
            String order = et_order_number.getText().toString().trim();
            if (X3StringUtils.isEmpty(order)) {
                cstmOrderNumber = false;
            } else {
                cstmOrderNumber = true;
            }
        }


        // Every part must hold. The mileage must keep at least one digit after
        // X3StringUtils.keepOnlyDigits2, so a field holding only the unit text fails.
        boolean isEnable = !X3StringUtils.isEmpty(carBrandName) && !X3StringUtils.isEmpty(carStyleName) && isExsit && isFuelTypeEnable
                && !X3StringUtils.isEmpty(carModelTime)
                && !X3StringUtils.isEmpty(X3StringUtils.keepOnlyDigits2(et_miles.getText().toString().trim()))
                && isOwnerFirstNameEnable && isOwnerPhoneEnable && isCarVinEnable && isCarNumEnable && isShopServiceEnable
                && isHybOilMilesEnable && isbillingTypeEnable && isRepairTypeEnable && isTicketTypeEnable && isOldInsuranceCompanyEnable && isInsuracePaymen&&isNewCarWashCar&&isNewCarWashWaitingCar&&cstmOrderNumber;

        X3LogUtils.e("checkStrEmpty_", "b1 = " + isExsit);
        X3LogUtils.e("checkStrEmpty_", "carBrandName = " + carBrandName);
        X3LogUtils.e("checkStrEmpty_", "carStyleName = " + carStyleName);
        X3LogUtils.e("checkStrEmpty_", "carModelTime = " + carModelTime);
        X3LogUtils.e("checkStrEmpty_", "carCurrentMile = " + carCurrentMile);
        X3LogUtils.e("checkStrEmpty_", "et_car_name = " + et_car_owner_family_name.getText().toString());
        X3LogUtils.e("checkStrEmpty_", "isCarNumEnable = " + isCarNumEnable);
        X3LogUtils.e("checkStrEmpty_", "isOwnerFirstNameEnable = " + isOwnerFirstNameEnable);
        X3LogUtils.e("checkStrEmpty_", "isBindOwnerPhoneEnable = " + isOwnerPhoneEnable);
        X3LogUtils.e("checkStrEmpty_", "isHybOilMilesEnable = " + isHybOilMilesEnable);
        X3LogUtils.e("checkStrEmpty_", "isShopServiceEnable = " + isShopServiceEnable);
        X3LogUtils.e("checkStrEmpty_", "isbillingTypeEnable = " + isbillingTypeEnable);

        // Both bars are styled together, so the voice bar and the plain bar always show the same
        // enabled state.
        if (isEnable) {
            tv_ai_voice_create.setBackgroundResource(R.drawable.x3_common_0077ff_r22_bg);
            tv_normal_create.setBackgroundResource(R.drawable.x3_alone_dialog_affirm2);
            enableDoCreateCar = true;
        } else {
            tv_ai_voice_create.setBackgroundResource(R.drawable.x3_common_d7d7db_22_bg);
            tv_normal_create.setBackgroundResource(R.drawable.x3_ok_btn_disable_bg);
            enableDoCreateCar = false;
        }
        // Hints are coloured only for the fields listed below. The extra DaXing rows and the
        // insurance rows have no hint colouring here.
        if (showHint) {
            if (mCreateCarFormItemConfigBean != null && !isExsit && mCreateCarFormItemConfigBean.isCarTempletShow()) {
                // the car picture has no hint text to mark
            }
            if (!isCarNumEnable) {
                et_car_num.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
            }
            if (!isCarVinEnable) {
                et_car_vin.setHintTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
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
            if (!isOwnerPhoneEnable) {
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

    private String nationDate(String text) {
        return X3DateUtils.SecondWithDay(text, "yyyy-MM-dd", "yyyy-MM-dd", "MMM dd,yyyy");
    }

    /**
     * Sends the user to the step still missing. An empty brand text opens the brand picker.
     * Otherwise, when none of the three picture views shows, the picture picker opens. If both are
     * present, nothing happens.
     */
    private void switchJumpDialog() {
        String carBrand = et_car_brand.getText().toString();
        if (X3StringUtils.isEmpty(carBrand)) {
            ll_car_brand.performClick();
            return;
        }
        if (v_pic.getVisibility() == View.GONE&&lv_car.getVisibility() == View.GONE
                &&tv_car_pic.getVisibility() == View.GONE) {
            onClickCarPic(true);
            return;
        }
    }

    /**
     * Example: year Y with selectMoth 3 gives "Y-03-01 00:00:00", and the day is always 01.
     * moderYear gets the same text, and getNowPerMiles counts days from it.
     */
    private void carTime(int year) {
        carModelTime = year + "-" + (selectMoth < 10 ? "0" + selectMoth : selectMoth) + "-01 00:00:00";
        moderYear = carModelTime;
    }

    /**
     * A positive type replaces the current one. Zero or negative keeps a positive current type and
     * otherwise sets NO_TYPE. The chips, the oil-mileage row and the hint are updated only when
     * the fuel adapter exists.
     */
    private void resetFuelType(int fuelType) {
        if (fuelType <= 0) {
            if (currentFuelType <= 0) {
                currentFuelType = X3Constent.FullType.NO_TYPE;
            }
        } else {
            currentFuelType = fuelType;
        }

        if (fuelTypeAdapter != null) {
            fuelTypeAdapter.setSelectFuel(currentFuelType);
            handleHybOilMiles(currentFuelType);
            tv_fuel_tips.setVisibility(View.GONE);
        }
    }
    /**
     * Ends a VIN lookup that changeHomeMainData started with a loading dialog. When templates are
     * off it hides that dialog and returns; otherwise it builds the picker and fetches pictures
     * with hasUpdate set.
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
     * Creates a new picture dialog, replacing any earlier one, but does not show it. Without both
     * brand and style it shows a toast, opens the brand picker and returns, leaving
     * picAndColorDialog as it was. In its callback, a T_JSON pick with JSON text plays in lv_car,
     * empty JSON falls back to the placeholder, and any other type loads as a static picture.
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
            public void iOnNextGetCarPic(CarPicAndColorBean carPic, String data, int index) {
                if (carPic == null) {
                    return;
                }
                colorId = carPic.getColorId();
                carPicTempletId = carPic.getCarPicTempletId();
                if ("T_JSON".equals(carPic.getType())) {
                    if (X3StringUtils.isEmpty(data)) {
                        showCarPicSelect(1);
                        v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                        return;
                    }
                    showCarPicSelect(2);
                    lv_car.setRepeatCount(-1);
                    lv_car.setImageAssetDelegate(asset -> {
                        Bitmap bag = null;
                        FileInputStream fis = null;
                        try {
                            // Lottie asks for each image by file name. The file is read from the
                            // folder for this plate and colour that downloadDropFile and the image
                            // downloads fill. A missing file gives a null bitmap.
                            fis = new FileInputStream(X3FileUtils.getStoragePath(X3AiCreateCarActivity.this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + carPic.getColourRgb() + "/images/" + asset.getFileName());
                            bag = BitmapFactory.decodeStream(fis);
                        } catch (Exception e) {

                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return bag;
                    });
                    // The cache key combines both colour codes and the list index, so different
                    // colours of the same plate do not share one parsed composition.
                    LottieCompositionFactory.fromJsonString(data, "move" + carPic.getColourRgbBak() + carPic.getColourRgb() + index).addListener(carLottieComposition -> {
                        lv_car.setComposition(carLottieComposition);
                        lv_car.setProgress(0f);
                        lv_car.playAnimation();
                    });
                    return;
                }
                setColorCarPic(carPic);
            }

            @Override
            public void iOnNextSelectPic(CarPicAndColorBean carPic) {
                setColorCarPic(carPic);
            }
        });
    }
    /**
     * Prepares a new dialog and fetches pictures. isCameraFace is passed as both hasPicTemplet and
     * hasUpdate.
     */
    private void onClickCarPic(boolean isCameraFace) {
        if (!carTempletShow) {
            return;
        }
        initDialog();
        getCarPicAndColor(carId, carStyleId, isCameraFace, mCarNum, isCameraFace);
    }

    /**
     * 手动选车色
     */
    private void onManualClickCarPic(boolean isCameraFace) {
        if (!carTempletShow) {
            return;
        }
        // Manual entry: the dialog is created and shown before the data arrives. The request uses
        // isModifyCar, so it is sent even when the style id is 0.
        hasDownloadPic = false;
        initDialog();
        // The picker is opened here; the answer below fills it.
        if (picAndColorDialog != null) {
            picAndColorDialog.show();
        }
        getCarPicAndColor(carId, carStyleId, isCameraFace, mCarNum, isCameraFace, true);
    }

    private void getCarPicAndColor(long carId, long carStyleId, boolean hasPicTemplet, String carCode, boolean hasUpdate) {
        getCarPicAndColor(carId, carStyleId, hasPicTemplet, carCode, hasUpdate, false);
    }

    /**
     * Requests the colour and picture options for the plate. It skips when templates are off or
     * the plate is empty. carId is sent only when positive, while carStyleId is always sent.
     * Outside modify mode, a style id of 0 or less resets the picture to state 0 and sends
     * nothing. On success the list is cached on the dialog, downloaded when its first URL is
     * relative, and handed to the dialog.
     */
    private void getCarPicAndColor(long carId, long carStyleId, boolean hasPicTemplet, String carCode, boolean hasUpdate, boolean isModifyCar) {
        if (!carTempletShow) {
            return;
        }
        if (X3StringUtils.isEmpty(carCode)) {
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        if (carId > 0) {
            param.put("carId", carId);
        }
        param.put("carNum", carCode);
        param.put("carStyleId", carStyleId);
        if (isModifyCar) {
            param.put("carStyleId", carStyleId);
        } else {
            if (carStyleId > 0) {
                param.put("carStyleId", carStyleId);
            } else {
                showCarPicSelect(0);
                return;
            }
        }
        NetWorkHttp.getApi().showCarPicAndColor(param)
                .compose(this.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new NetWorkObserable<List<CarPicAndColorBean>>("3095", hasUpdate) {
                    @Override
                    protected void onSuccess(List<CarPicAndColorBean> data) {
                        if (data == null || data.size() == 0) {
                            showCarPicSelect(0);
                            return;
                        }
                        if (picAndColorDialog != null) {
                            DataCacheUtils.setCache(picAndColorDialog, X3Constance.CAR_PIC_AND_COLOR_BIG_DATA + carId, data);
                        }
                        if (!X3StringUtils.isEmpty(data.get(0).getResourceUrl()) && data.get(0).getResourceUrl().startsWith("/")) {
                            downCarPicAndColor(data, carCode);
                        }
                        if (picAndColorDialog != null) {
                            picAndColorDialog.changeCarAndPic(data, carCode, colorId, carPicTempletId);
                        }
                    }

                    // Errors go to NetworkErrorManager first. An error without a message resets
                    // the picture to the placeholder. ERROR_FOR_IN_USE shows the message in an
                    // alert and shows the permission icon as the picture. Any other error changes
                    // nothing more.
                    @Override
                    protected void onResultError(ResponseError<List<CarPicAndColorBean>> error) {
                        NetworkErrorManager.resultError(error, true, false);
                        if (X3StringUtils.isEmpty(error.getMsg())) {
                            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                            return;
                        }
                        if (error.getCode() == NetworkErrorManager.ERROR_FOR_IN_USE) {
                            MechanicAlertDialog dialog = new MechanicAlertDialog(X3AiCreateCarActivity.this);
                            dialog.getMessageTv().setText(error.getMsg());
                            dialog.setCancel(getString(R.string.x3_cancel), null);
                            dialog.setConfirm(getString(R.string.x3_i_know), v -> {
                                dialog.dismiss();
                            });
                            dialog.show();
                            showCarPicSelect(1);
                            v_pic.setImageResource(R.mipmap.x3_bth_permission_icon);
                            return;
                        }
                    }

                    // A transport failure shows ll_car_pic_error and shows no toast.
                    @Override
                    public void onError(Throwable e) {
                        checkNetError(e, ll_car_pic_error, true, false);
                    }
                });

    }

    /**
     * A failed request shows errorView when showErrorView is set, and toasts the failure when showToast is set.
     */
    private void checkNetError(Throwable e, View errorView, boolean showErrorView, boolean showToast) {
        errorView.setVisibility(showErrorView ? View.VISIBLE : View.GONE);
        if (showToast) {
            X3ToastUtils.showMessage(getString(R.string.http_tips_net_error) + "\n" + X3StringUtils.getNoNUllStr(e.getMessage()));
        }
    }


    /**
     * For each T_JSON entry with all four URLs, starts five background downloads into
     * CAR_STORAGE_PATH/<plate><rgb>: carMove.json plus img_2 to img_5, where img_4 and img_5 both
     * come from the picture URL. img_6 is written even for entries skipped afterwards. The
     * counters restart at 0. A single entry that has a plate gets an empty entry inserted in front
     * before the dialog is updated.
     */
    final void downCarPicAndColor(List<CarPicAndColorBean> data, String carCode) {
        allNum = 0;
        cuteNum = 0;
        int size = data.size();
        for (int i = 0; i < size; i++) {
            CarPicAndColorBean bean = data.get(i);
            String carType = bean.getType();
            String rgb = bean.getColourRgb();
            if ("T_JSON".equals(carType)) {
                X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", "img_6.png", img_6);
                String carJsonUrl = bean.getMoveJsonResourceUrl();
                String img1Url = X3StringUtils.getImageUrl(bean.getTyreResourceUrl());
                String img2Url = X3StringUtils.getImageUrl(bean.getBrakeResourceUrl());
                String img3Url = X3StringUtils.getImageUrl(bean.getPicUrl());
                if (X3StringUtils.isEmpty(carJsonUrl) || X3StringUtils.isEmpty(bean.getTyreResourceUrl()) || X3StringUtils.isEmpty(bean.getBrakeResourceUrl()) || X3StringUtils.isEmpty(bean.getPicUrl())) {
                    continue;
                }
                allNum++;
                downloadDropFile(carJsonUrl, X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb, false);
                downCarJsonImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img1Url, "img_2.png", false);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img3Url, "img_4.png", false);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img2Url, "img_3.png", false);
                downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img3Url, "img_5.png", false);
            }
        }
        if (picAndColorDialog != null) {
            picAndColorDialog.hidePrograssBar();
            if (data.size() == 1 && !X3StringUtils.isEmpty(data.get(0).getCarNum())) {
                data.add(0, new CarPicAndColorBean());
            }
            if (data.size() > 1) {
                size = 1;
            }
            picAndColorDialog.changeCarAndPic(data, carCode, colorId, carPicTempletId);
            picAndColorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hasDownloadPic = false;
                }
            });
        }
    }

    /**
     * Shows a saved template. T_JSON starts the same five downloads as downCarPicAndColor but with
     * isOne true, so each finished file calls setOneLottie and the animation is rebuilt from what
     * has arrived. Missing URLs show the placeholder in lv_car. Other types load the colour image
     * into v_pic. picBean is kept so setOneLottie can find the folder.
     */
    final void setCarColor(HomeMainCarBean.CarPicTempletEntityBean picTempletEntity, String carCode) {

        String rgb = picTempletEntity.getColorRgbCode();
        picBean = picTempletEntity;
        if ("T_JSON".equals(picTempletEntity.getType())) {
            showCarPicSelect(2);
            X3FileUtils.saveBitmap(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", "img_6.png", img_6);
            String carJsonUrl = picTempletEntity.getMoveJsonResourceUrl();
            String img1Url = X3StringUtils.getImageUrl(picTempletEntity.getTyreResourceUrl());
            String img2Url = X3StringUtils.getImageUrl(picTempletEntity.getBrakeResourceUrl());
            String img3Url = X3StringUtils.getImageUrl(picTempletEntity.getColorResourceUrl());
            allNum = 0;
            cuteNum = 0;
            if (X3StringUtils.isEmpty(carJsonUrl) || X3StringUtils.isEmpty(picTempletEntity.getTyreResourceUrl()) || X3StringUtils.isEmpty(picTempletEntity.getBrakeResourceUrl()) || X3StringUtils.isEmpty(picTempletEntity.getColorResourceUrl())) {
                lv_car.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
                return;
            }
            allNum++;
            downloadDropFile(carJsonUrl, X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb, true);
            downCarJsonImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img1Url, "img_2.png", true);
            downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img3Url, "img_4.png", true);
            downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img2Url, "img_3.png", true);
            downCarImageUrl(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + carCode + rgb + "/images", img3Url, "img_5.png", true);

        } else {
            showCarPicSelect(1);
            Glide.with(this).load(X3StringUtils.getImageUrl(picTempletEntity.getColorResourceUrl()))
                    .apply(new RequestOptions()
                            .placeholder(R.mipmap.x3_car_no_color_and_pic_icon)
                            .skipMemoryCache(false)
                            .dontAnimate())
                    .into(v_pic);
        }
    }

    /**
     * A relative URL (starting with "/") is not loaded here. Instead it sets
     * waitingForCarPicTemplet and shows the state-3 notice, which checkStrEmpty accepts as a
     * picture. Absolute URLs load into v_pic, and an empty URL shows the placeholder there.
     */
    private void setColorCarPic(CarPicAndColorBean carPic) {
        showCarPicSelect(1);
        if (X3StringUtils.isEmpty(carPic.getResourceUrl())) {
            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            checkStrEmpty();
            return;
        }

        String url = carPic.getResourceUrl();
        if (url.startsWith("/")) {
            waitingForCarPicTemplet = true;
            showCarPicSelect(3);
        } else {
            Glide.with(this).load(X3StringUtils.getImageUrl(carPic.getResourceUrl())).apply(new RequestOptions().placeholder(R.mipmap.x3_car_no_color_and_pic_icon).skipMemoryCache(false).dontAnimate()).into(v_pic);
        }
        checkStrEmpty();
    }

    /**
     * Plays the template named by picBean from the files in its plate-and-colour folder. It runs
     * after each download of a single template, so it may first load an incomplete set and then
     * reload. Lottie caches compositions under the "move" plus colour key.
     */
    private void setOneLottie() {
        showCarPicSelect(2);
        lv_car.setRepeatCount(-1);
        lv_car.setImageAssetDelegate(asset -> {
            Bitmap bag = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + picBean.getColorRgbCode() + "/images/" + asset.getFileName());
                bag = BitmapFactory.decodeStream(fis);
            } catch (Exception e) {

            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bag;
        });

        LottieCompositionFactory.fromJsonString(
                X3FileUtils.readBeanFromSdCard(X3FileUtils.getStoragePath(this, X3FileUtils.CAR_STORAGE_PATH) + mCarNum + picBean.getColorRgbCode() + "/carMove.json"),
                "move" + picBean.getColorRgbCode()
        )
                .addListener(this::onOneLottieLoaded);
    }

    private void onOneLottieLoaded(LottieComposition result) {
        lv_car.setComposition(result);
        lv_car.setProgress(0f);
        lv_car.playAnimation();
    }

    /**
     * Applies a loaded car's brand and style and falls back to the current names when the bean's
     * are empty. Names are stored only when a style name exists. Colour and template ids are kept
     * when the bean's are not positive. If the bean has neither id, pictures are fetched when
     * templates are on; otherwise its template entity is shown, or the placeholder when there is
     * none.
     */
    private void setCarBrand(HomeMainCarBean mainCar) {
        String brandName = X3StringUtils.isEmpty(mainCar.getCarBrandName()) ? carBrandName : mainCar.getCarBrandName();
        String styleName = X3StringUtils.isEmpty(mainCar.getCarStyleName()) ? this.carStyleName : mainCar.getCarStyleName();
        iv_brand_icon.setVisibility(View.INVISIBLE);
        if (!X3StringUtils.isEmpty(styleName)) {
            if (!X3StringUtils.isEmpty(brandName) && !X3StringUtils.isEmpty(styleName)) {
                et_car_brand.setTextColor(ContextCompat.getColor(this, R.color.c333));
                et_car_brand.setText(X3StringUtils.getNoNUllStr(brandName) + " " + X3StringUtils.getNoNUllStr(styleName));
            }
            et_car_brand.setVisibility(View.VISIBLE);
            carBrandName = brandName;
            carStyleName = styleName;
            carTypeName = X3StringUtils.isEmpty(mainCar.getCarTypeName()) ? "-" : mainCar.getCarTypeName();
            carTypeName = X3StringUtils.isEmpty(carTypeName) ? "-" : carTypeName;
            if (!X3StringUtils.isEmpty(mainCar.getCarBrandResourceUrl()))
                Glide.with(this).load(X3StringUtils.getImageUrl(mainCar.getCarBrandResourceUrl())).apply(new RequestOptions()
                        .placeholder(R.mipmap.x3_car_icon_no)
                        .skipMemoryCache(false)
                        .dontAnimate()
                ).into(iv_brand_icon);
        }

        colorId = mainCar.getColorId() > 0 ? mainCar.getColorId() : colorId;
        carPicTempletId = mainCar.getCarPicTempletId() > 0 ? mainCar.getCarPicTempletId() : carPicTempletId;
        if (mainCar.getColorId() == 0 && mainCar.getCarPicTempletId() == 0) {
            if (carTempletShow)
                getCarPicAndColor(carId, carStyleId, false, mCarNum, true);
        } else {
            HomeMainCarBean.CarPicTempletEntityBean picTempletEntity = mainCar.getCarPicTempletEntityBean();
            if (picTempletEntity == null) {
                showCarPicSelect(1);
                v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
            } else {
                setCarColor(picTempletEntity, mCarNum);
            }
        }

        checkStrEmpty();
    }

    /**
     * Runs on each finished download but acts only once cuteNum reaches allNum * 5; for example 2
     * templates need 10 completions. It then hides the progress bar and redraws the dialog's list
     * from the files now on disk.
     */
    private void showHomeCarAdapter() {
        if (cuteNum < allNum * 5) {
            return;
        }
        if (picAndColorDialog == null) {
            return;
        }
        picAndColorDialog.hidePrograssBar();
        RecyclerView.Adapter adapter = picAndColorDialog.getBottomHomeCarAndColorAdapter();
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }
    @Override
    public X3AiCreateCarPresenter createPresenter() {
        return new X3AiCreateCarPresenter();
    }

    /**
     * Registers with EventBus as a side effect of providing the layout id, and onDestroy
     * unregisters. The subscriber methods receive camera results, AI brand identification and
     * recognised voice sentences.
     */
    @Override
    public int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_ai_create_car;
    }

    /**
     * 车牌识别接口
     */
    private void requestCarNumRecognition() {
        // Plate lookup used when the loaded car has no brand or needs its style updated. It always
        // refreshes the last-visit date and mileage, and writes the VIN when one is returned.
        // Brand data is applied only when some brand id is known and a style name exists: names
        // and positive ids are replaced, the brand dialog closes and pictures are fetched.
        NetWorkHttp.getApi().getCarNumRecognition(mCarNum).compose(RxSchedulersHelper.defaultComposeRequest()).compose(bindToLife()).subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {
            @Override
            public void onDone(CarNumRecognitionBean carNumRecognitionBean) {
                if (carNumRecognitionBean == null) {
                    return;
                }

                if (isChange) {
                    carTypeName = "-";
                }
                lastMotDate = X3StringUtils.isEmpty(carNumRecognitionBean.getLastMotDate()) ? lastMotDate : carNumRecognitionBean.getLastMotDate();
                if (lastMotDate == null) {
                    lastMotDate = "";
                }
                lastMotMiles = carNumRecognitionBean.getLastMotMiles() > 0 ? carNumRecognitionBean.getLastMotMiles() : lastMotMiles;

                String vin = carNumRecognitionBean.getVin();
                if (!X3StringUtils.isEmpty(vin)) {
                    et_car_vin.setText(vin);
                }

                carBrandId = carNumRecognitionBean.getCarBrandId() > 0 ? carNumRecognitionBean.getCarBrandId() : carBrandId;
                if (carBrandId > 0) {
                    String carBrandName = X3StringUtils.isEmpty(carNumRecognitionBean.getCarBrandName()) ? X3AiCreateCarActivity.this.carBrandName : carNumRecognitionBean.getCarBrandName();
                    String carStyleName = X3StringUtils.isEmpty(carNumRecognitionBean.getCarStyleName()) ? X3AiCreateCarActivity.this.carStyleName : carNumRecognitionBean.getCarStyleName();
                    if (!X3StringUtils.isEmpty(carStyleName)) {//首先判断是否有车型名称
                        X3AiCreateCarActivity.this.carBrandName = carBrandName;
                        X3AiCreateCarActivity.this.carStyleName = carStyleName;

                        X3AiCreateCarActivity.this.carTypeName = X3StringUtils.isEmpty(carNumRecognitionBean.getCarTypeName()) ? X3AiCreateCarActivity.this.carTypeName : carNumRecognitionBean.getCarTypeName();

                        X3AiCreateCarActivity.this.carBrandId = carNumRecognitionBean.getCarBrandId() > 0 ? carNumRecognitionBean.getCarBrandId() : X3AiCreateCarActivity.this.carBrandId;
                        X3AiCreateCarActivity.this.carStyleId = carNumRecognitionBean.getCarStyleId() > 0 ? carNumRecognitionBean.getCarStyleId() : X3AiCreateCarActivity.this.carStyleId;
                        X3AiCreateCarActivity.this.carTypeId = carNumRecognitionBean.getCarTypeId() > 0 ? carNumRecognitionBean.getCarTypeId() : X3AiCreateCarActivity.this.carTypeId;
                        if (!X3StringUtils.isEmpty(carBrandName) && !X3StringUtils.isEmpty(carStyleName)) {
                            et_car_brand.setTextColor(ContextCompat.getColor(X3AiCreateCarActivity.this, R.color.c333));
                            et_car_brand.setText(X3StringUtils.getNoNUllStr(carBrandName) + " " + X3StringUtils.getNoNUllStr(carStyleName));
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

                    // This local carModelTime hides the field of the same name. Only a date that
                    // parses is written back to the field, and when none is known the field
                    // becomes empty.
                    String carModelTime;
                    if (X3StringUtils.isEmpty(carNumRecognitionBean.getProductionDate())) {
                        carModelTime = X3AiCreateCarActivity.this.carModelTime;
                    } else {
                        carModelTime = carNumRecognitionBean.getProductionDate();
                    }
                    if (!X3StringUtils.isEmpty(carModelTime)) {
                        tv_manufacture_date.setVisibility(View.VISIBLE);
                        try {
                            String date = "";
                            // Only Simplified Chinese uses the short yyyy-MM form here, while
                            // handleCarProductionDate also uses it for Japanese and Korean.
                            if (LanguageUtiles.isZhRCN()) {
                                date = endFormat.format(format.parse(carModelTime));
                            } else {
                                date = endUkFormat.format(format.parse(carModelTime));
                            }
                            tv_manufacture_date.setText(date);
                            tv_manufacture_date.setTextColor(ContextCompat.getColor(X3AiCreateCarActivity.this, R.color.c333));
                            X3AiCreateCarActivity.this.carModelTime = carModelTime;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        X3AiCreateCarActivity.this.carModelTime = "";
                    }

                    checkStrEmpty();
                }
            }

            @Override
            public void showError(String errMsg) {

            }

            @Override
            public String LoadingMessage() {
                return null;
            }
        });
    }

    /**
     * Same endpoint as requestCarNumRecognition, used when the brand is already known. It only
     * updates the last-visit date, which is never left null, and the last-visit mileage when
     * positive.
     */
    private void getMot() {
        NetWorkHttp.getApi().getCarNumRecognition(mCarNum).compose(RxSchedulersHelper.defaultComposeRequest()).compose(bindToLife()).subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {
            @Override
            public void onDone(CarNumRecognitionBean carNumRecognitionBean) {
                if (carNumRecognitionBean == null) {
                    return;
                }

                lastMotDate = X3StringUtils.isEmpty(carNumRecognitionBean.getLastMotDate()) ? lastMotDate : carNumRecognitionBean.getLastMotDate();
                if (lastMotDate == null) {
                    lastMotDate = "";
                }
                lastMotMiles = carNumRecognitionBean.getLastMotMiles() > 0 ? carNumRecognitionBean.getLastMotMiles() : lastMotMiles;
            }

            @Override
            public void showError(String errMsg) {

            }

            @Override
            public String LoadingMessage() {
                return null;
            }
        });
    }

    /**
     * Loads the arrival options, caches them in toShopList and opens the picker. Loading is hidden
     * and canToShopClick restored on success, error and no network.
     */
    private void showDetectionFirstToStoreType() {
        showLoading("");
        NetWorkHttp.getApi().showDetectionFirstToStoreType()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<X3OpItemBean>>("3335") {
                    @Override
                    public void onDone(List<X3OpItemBean> x3OpItemBeans) {
                        hideLoading();
                        canToShopClick = true;
                        toShopList = x3OpItemBeans;
                        showToShopTypes(x3OpItemBeans);
                    }

                    @Override
                    public void showError(String errMsg) {
                        hideLoading();
                        canToShopClick = true;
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
                });
    }
    /**
     * The dialog reports the chosen item together with its tag. "APPOINT" stores the type and
     * continues to the staff picker, whose pick sets the arrival text. Other values show their
     * label at once when the tag is "CREATE_TO_SHOP".
     */
    private void showToShopTypes(List<X3OpItemBean> x3OpItemBeanList) {
        X3SelectedOpDialog x3SelectedOpDialog = new X3SelectedOpDialog(this, x3OpItemBeanList, "CREATE_TO_SHOP", toShopType, getString(R.string.x3_create_to_shop));
        x3SelectedOpDialog.show();
        x3SelectedOpDialog.setListener((x3OpItemBean, label) -> {
            toShopType = x3OpItemBean.value;
            toShopTypeLabel = x3OpItemBean.label;
            if ("APPOINT".equals(toShopType)) {
                selectReservePeople();
            } else if ("CREATE_TO_SHOP".equals(label)) {
                tv_to_shop.setText(x3OpItemBean.label);
                tv_to_shop.setTextColor(Color.parseColor("#313340"));
                tv_to_shop_label.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * true is passed when a sentence is sent for parsing: the header shows the recognising text
     * with the colour gradient and a spinning circle. false, passed after the reply, restores the
     * plain label, removes the gradient shader and stops the spinner.
     */
    private void handleRecStatus(boolean isStop) {
        if (isStop) {
            tv_dialog_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_recing_label));
            X3Utils.handleTextViewColor(tv_dialog_label, pressColors);
            rl_status_parent.setVisibility(View.VISIBLE);
            iv_dialog_label.setVisibility(View.GONE);
            roteAnimation(iv_status_circle);
        } else {
            tv_dialog_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_dialog_label));
            tv_dialog_label.getPaint().setShader(null);
            tv_dialog_label.invalidate(); // 重绘
            tv_dialog_label.setTextColor(Color.parseColor("#313340"));
            cancelAiReWriteAnimation();
            rl_status_parent.setVisibility(View.GONE);
            iv_dialog_label.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Cancels any earlier rotation first, so only one animator spins the status circle; 500 ms per
     * turn, repeating until cancelAiReWriteAnimation.
     */
    private void roteAnimation(View view) {
        cancelAiReWriteAnimation();
        roteAnimation = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        roteAnimation.setDuration(500);
        roteAnimation.setRepeatCount(ObjectAnimator.INFINITE); // 无限循环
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
     * Press-and-hold recording on ll_press_rec_voice. A press is ignored (returns false) when the
     * AI text ability is closed. Otherwise it records the start point, then shows the overlay and
     * starts the wave and timer, or asks for the microphone permission. Returning true from
     * ACTION_DOWN keeps the later move and up events coming to this listener.
     */
    private void handlePressVoice() {
        ll_press_rec_voice.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_CreateBaseOcr")) {
                        return false;
                    }
                    isVoiceRecordCancelled = false;
                    voiceStartY = event.getY(); // 记录按下时的 Y 坐标
                    voiceStartX = event.getX(); // 记录按下时的 X 坐标
                    if (XXPermissions.isGranted(this, "android.permission.RECORD_AUDIO")) {
                        ll_rec_wave.setVisibility(View.VISIBLE);
                        handleVoiceRecognize();
                    } else {
                        startVoicePermission();
                    }
                    return true;
                case MotionEvent.ACTION_MOVE://移动
                    float deltaX = event.getX() - voiceStartX; // X 轴滑动距离
                    float deltaY = event.getY() - voiceStartY; // Y 轴滑动距离（向上为负）
                    double distance = Math.hypot(deltaX, deltaY); // 计算直线距离
                    // Example: dx 30 px and dy -200 px give about 202 px at 8.5 degrees, which
                    // cancels when 35 dp is under 202 px. Both deltas are taken as absolute
                    // values, so a downward drag cancels too, and moving back within the limits
                    // removes the cancel.
                    double angle = Math.toDegrees(Math.atan2(Math.abs(deltaX), Math.abs(deltaY))); // 计算滑动角度

                    // 判断是否取消（滑动超过 35dp 且偏离竖直方向小于 75 度）
                    if (distance > X3ScreenUtils.dipToPx(35, X3MyApp.getInstance().getApp()) && angle < 75) {
                        isVoiceRecordCancelled = true;
                        recordCancelStatus(false);
                    } else {
                        isVoiceRecordCancelled = false;
                        recordCancelStatus(true);
                    }
                    return true;
                case MotionEvent.ACTION_UP://抬起
                case MotionEvent.ACTION_CANCEL:
                    // isVoiceRecordCancelled keeps the value the last move set, so sentences that
                    // arrive after a cancelled release are dropped by onAiCreateCarVoiceRecEvent
                    // until the next press.
                    recordCancelStatus(true);
                    stopVoiceRec();
                    isVoiceRecognizIng = false;
                    ll_rec_wave.setVisibility(View.GONE);
                    return true;
            }
            return false;
        });
    }

    /**
     * mark true shows the keep-recording look (tips text, green text) and false shows the
     * release-to-cancel look (red background, white text). Nothing changes while the overlay is
     * hidden.
     */
    private void recordCancelStatus(boolean mark) {
        if (ll_rec_wave.getVisibility() == View.VISIBLE) {
            ll_rec_wave.setBackgroundResource(mark ? R.mipmap.x3_ai_create_recroding : R.mipmap.x3_ai_create_cancel);
            tv_release_confirm_swipe_cancel.setText(mark ? X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_ai_rec_op_tips) : X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_release_cancel));
            tv_release_confirm_swipe_cancel.setBackgroundResource(mark ? R.drawable.x3_common_of13be85_r25_bg : R.drawable.x3_common_f64444_r25_bg);
            tv_release_confirm_swipe_cancel.setTextColor(mark ? Color.parseColor("#13BE85") : Color.parseColor("#FFFFFF"));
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
     * Removes every pending message of timeHandler, which stops timeRunnable, resets the counter
     * and shows 0:00.
     */
    private void resetCountTime() {
        elapsedTime = 0;
        timeHandler.removeCallbacksAndMessages(null);
        tv_voice_time.setText("0:00");
    }

    private void startVoicePermission() {
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // When everything is granted nothing more happens here, so recording does
                        // not start. The user has to press again. A partial grant leaves the
                        // missing permissions to onDenied, which opens the settings page for them.
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3AiCreateCarActivity.this, permissions);
                    }
                });
    }

    /**
     * Starts only the visual feedback: the wave begins 100 ms later and the timer begins now.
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

    /**
     * The reset runs as a posted message, and it first clears every other pending voiceHandler
     * message, so a wave start still waiting out its 100 ms is dropped.
     */
    private void stopVoiceRecoginze(boolean userCancel) {
        isVoiceRecognizIng = false;
        voiceHandler.post(() -> {
            voiceHandler.removeCallbacksAndMessages(null);
            awv_voice_wave.resetWave();
            resetCountTime();
            recordCancelStatus(true);
        });
    }

    /**
     * Runs before initView. It reads the launch extras, creates the camera helper and binds every
     * view by id, so initView and all handlers can rely on these fields being set.
     */
    @Override
    public void initializationViews() {
        super.initializationViews();
        initParams();
        carCameraLayoutHelper = new X3AiCreateCarCameraLayoutHelper(this);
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
        v_to_shop_divider = getFindView(R.id.v_to_shop_divider);
        v_hyb_oil_mile_divider = getFindView(R.id.v_hyb_oil_mile_divider);
        v_top_color = getFindView(R.id.v_top_color);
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
        ll_car_pic_error = getFindView(R.id.ll_car_pic_error);
        tv_car_pic = getFindView(R.id.tv_car_pic);
        tv_car_pic_span = getFindView(R.id.tv_car_pic_span);
        v_pic = getFindView(R.id.v_pic);
        lv_car = getFindView(R.id.lv_car);
        // The ids are crossed: the family-name field uses R.id.et_car_name and the given-name
        // field uses R.id.et_car_last_name.
        et_car_owner_family_name = getFindView(R.id.et_car_name);
        tv_ai_voice_create = getFindView(R.id.tv_ai_voice_create);
        tv_ai_create_cancel = getFindView(R.id.tv_ai_create_cancel);
        ll_view = getFindView(R.id.ll_view);
        v_click = getFindView(R.id.v_click);
        et_car_vin_span = getFindView(R.id.et_car_vin_span);
        et_car_name_span = getFindView(R.id.et_car_name_span);
        et_car_last_name_span = getFindView(R.id.et_car_last_name_span);
        rl_car_pic_root = getFindView(R.id.rl_car_pic_root);
        v_insure_divider = getFindView(R.id.v_insure_divider);
        v_insure_top_divider = getFindView(R.id.v_insure_top_divider);
        ll_wash_car = getFindView(R.id.ll_wash_car);
        v_wash_divider = getFindView(R.id.v_wash_divider);
        et_car_brand = getFindView(R.id.et_car_brand);
        ll_mile = getFindView(R.id.ll_mile);
        ll_time = getFindView(R.id.ll_time);
        tv_brand_name_span = getFindView(R.id.tv_brand_name_span);
        iv_brand_icon = getFindView(R.id.iv_brand_icon);
        et_car_owner_name = getFindView(R.id.et_car_last_name);
        ll_use = getFindView(R.id.ll_use);
        rlv_sex = getFindView(R.id.rlv_sex);
        rl_remark_icon = getFindView(R.id.rl_remark_icon);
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
        v_car_brand_click = getFindView(R.id.v_car_brand_click);
        v_car_pic_click = getFindView(R.id.v_car_pic_click);
        v_time_click = getFindView(R.id.v_time_click);
        iv_ai_identify_model = getFindView(R.id.iv_ai_identify_model);
        iv_brand = getFindView(R.id.iv_brand);
        rl_vin_root = getFindView(R.id.rl_vin_root);
        tv_car_vin_red_start = getFindView(R.id.tv_car_vin_red_start);
        ll_fuel_type = getFindView(R.id.ll_fuel_type);
        rlv_fuel_type = getFindView(R.id.rlv_fuel_type);
        ll_sex = getFindView(R.id.ll_sex);
        ll_name = getFindView(R.id.ll_name);
        tv_bind_owner_phone_start = getFindView(R.id.tv_bind_owner_phone_start);
        v_divider_vin = getFindView(R.id.v_divider_vin);
        v_divider_car_num = getFindView(R.id.v_divider_car_num);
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
     * Sets up the screen once the views are bound: window styling, the plate keyboard in China,
     * the first camera start, the voice bar and history list, the field watchers, visibility from
     * the form config, date formats, salutation and surname lists, and the deferred load of a
     * passed-in car.
     */
    @Override
    public void initView() {
        // Portrait is locked on every API level except 26 (Build.VERSION_CODES.O).
        if(Build.VERSION.SDK_INT !=Build.VERSION_CODES.O){
            //只要不是8.0 就设置屏幕竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        X3StatusBarUtil.darkMode(this);
        // On the devices X3Utils.isAndroid15 reports, a grey top view stands in for the status bar
        // colour; otherwise the status bar and a white navigation bar are set directly.
        if (X3Utils.isAndroid15()){
            v_top_color.setVisibility(View.VISIBLE);
            v_top_color.setBackgroundColor(Color.parseColor("#808080"));
        }else {
            X3StatusBarUtil.setStatusBar(this, Color.parseColor("#B3000000"));
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        if (X3Constent.isChina()) {
            initKeyView();
        }

        // A fresh create, outside AI-OCR and edit launches, opens the plate camera straight away.
        // Posting defers the start until the current message, including the rest of initView, has
        // finished.
        if (!isAiOcrCreateCar() && !isEditeCarInfo) {
            voiceHandler.post(() -> {
                startCarNumCamera(X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE);
            });
        }

        X3Utils.handleTextViewColor(tv_ai_voice_rec_label, pressColors);
        handlePressVoice();

        //初始化列表相关
        rlv_dialog_list.setLayoutManager(new LinearLayoutManager(this));
        dialogListAdapter = new X3AiCreateVoiceRecAdapter(this);
        rlv_dialog_list.setAdapter(dialogListAdapter);
        //关闭取消事件
        tv_release_confirm_swipe_cancel.setOnClickListener(this);
        //拖动开放对话框列表
        ll_dialog_op.setOnClickListener(this);

        /******************************************维修基本信息类**************************************************/
        //混动油耗里程基本改变
        et_hyb_oil_miles.setOnFocusChangeListener((view, hasFocus) -> {
            // When focus leaves, the unit read from settings (km by default) is appended if the
            // text ends with a digit, so "120" becomes "120km". The watcher below strips the unit
            // again when parsing.
            if(!hasFocus){
                //加上里程单位
                if(!X3StringUtils.isEmpty(et_hyb_oil_miles.getText().toString().trim())){
                    if(X3StringUtils.endsWithDigit(et_hyb_oil_miles.getText().toString().trim())){
                        et_hyb_oil_miles.setText(et_hyb_oil_miles.getText().toString().trim() +km);
                    }
                }
            }
            checkStrEmpty();
        });
        et_hyb_oil_miles.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String PhoneNum) {
                // Only the digits are parsed, so "120km" gives 120.
                PhoneNum = X3StringUtils.keepOnlyDigits2(PhoneNum);
                if (X3StringUtils.isEmpty(PhoneNum)) {
                    hybOilMiles = null;
                }else{
                    if (X3StringUtils.isInteger(PhoneNum)){
                        hybOilMiles = Integer.parseInt(PhoneNum);
                    }else{
                        hybOilMiles = 0;
                    }
                }
                checkStrEmpty();
            }
        });

        //dialog监听当前的状态
        dialog_list_behavior = ViewPagerBottomSheetBehavior.from(sl_dialog_list);
        dialog_list_behavior.setBottomSheetCallback(new ViewPagerBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // 4: collapsed, 3: expanded
                if (newState == 4) {
                    setNsvLayoutParams(false);
                    if (cl_dialog_list.getVisibility() != View.GONE) {
                        cl_dialog_list.setVisibility(View.GONE);
                    }
                } else if (newState == 3) {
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
        //初始化公里/英里单位
        km = (String) SpHelper.getData("MileageUnit", "km");
        img_6 = X3ImgDownload.getImageFromAssetsFile("img_6.png", this);
        //需要通过xml，判断界面显示隐藏
        if (!X3Constent.isChina()) {
            rl_one.setVisibility(View.VISIBLE);
            rl_car_pic_root.setVisibility(View.VISIBLE);
        }
        // Each config flag toggles its row. With a null config the layout's own visibility stays,
        // except rl_one and the picture root, which are shown outside China just above.
        if (mCreateCarFormItemConfigBean != null) {
            rl_vin_root.setVisibility(mCreateCarFormItemConfigBean.isVinShow() ? View.VISIBLE : View.GONE);
            v_divider_vin.setVisibility(mCreateCarFormItemConfigBean.isVinShow() ? View.VISIBLE : View.GONE);
            carCameraLayoutHelper.setVinEnable(mCreateCarFormItemConfigBean.isVinShow());
            tv_car_vin_red_start.setVisibility(mCreateCarFormItemConfigBean.isVinRequired() ? View.VISIBLE : View.GONE);
            ll_fuel_type.setVisibility(mCreateCarFormItemConfigBean.isFuelTypeShow() ? View.VISIBLE : View.GONE);
            if(mCreateCarFormItemConfigBean.isFuelTypeShow()){
                initFuelTypeRlv(mCreateCarFormItemConfigBean.getFuelTypeList());
            }
            ll_sex.setVisibility(mCreateCarFormItemConfigBean.isSalutationShow() ? View.VISIBLE : View.GONE);
            tv_first_name_red_start.setVisibility(mCreateCarFormItemConfigBean.isFirstNameRequired() ? View.VISIBLE : View.INVISIBLE);
            tv_bind_owner_phone_start.setVisibility(mCreateCarFormItemConfigBean.isMobileRequired() ? View.VISIBLE : View.GONE);
            carTempletShow = mCreateCarFormItemConfigBean.isCarTempletShow();
            rl_car_pic_root.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);
            rl_one.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);
            rl_shop_service_root.setVisibility(mCreateCarFormItemConfigBean.isShopServiceShow() ? View.VISIBLE : View.GONE);
            if(mCreateCarFormItemConfigBean.isShopServiceShow()){
                tv_to_shop_service_start.setVisibility(mCreateCarFormItemConfigBean.isShopServiceRequired() ? View.VISIBLE : View.GONE);
                v_to_shop_divider.setVisibility(View.VISIBLE);
            }
            v_hyb_oil_mile_divider.setVisibility(mCreateCarFormItemConfigBean.isOilMileShow() ? View.VISIBLE : View.GONE);
            // currentFuelType still has its starting value here, so this only sets the oil divider
            // for the first render; handleHybOilMiles keeps it updated afterwards.
            if (X3Constent.FullType.HB_TYPE == currentFuelType) {
                if(mCreateCarFormItemConfigBean!=null && mCreateCarFormItemConfigBean.isOilMileShow()){
                    v_hyb_oil_mile_divider.setVisibility(View.VISIBLE);
                }else {
                    v_hyb_oil_mile_divider.setVisibility(View.GONE);
                }
            }else {
                v_hyb_oil_mile_divider.setVisibility(View.GONE);
            }
            // The VIN counter is hidden when the config lifts the VIN length display.
            tv_count.setVisibility(mCreateCarFormItemConfigBean.isVinHideNumberRestrictions()? View.GONE:View.VISIBLE);
            //旧保险公司显示
            if(mCreateCarFormItemConfigBean.isOldInsuranceCompanyShow()){
                // The old-company and company flags both show the same company and expiry rows,
                // and the required markers follow whichever required flag is set, checking the old
                // one first.
                ll_insure.setVisibility(View.VISIBLE);
                v_insure_divider.setVisibility(View.VISIBLE);
                v_insure_top_divider.setVisibility(View.VISIBLE);
                ll_insure_expiry_date.setVisibility(View.VISIBLE);
            }else if(mCreateCarFormItemConfigBean.isInsuranceCompanyShow()){
                ll_insure.setVisibility(View.VISIBLE);
                v_insure_divider.setVisibility(View.VISIBLE);
                v_insure_top_divider.setVisibility(View.VISIBLE);
                ll_insure_expiry_date.setVisibility(View.VISIBLE);
            }else{
                ll_insure.setVisibility(View.GONE);
                v_insure_divider.setVisibility(View.GONE);
                v_insure_top_divider.setVisibility(View.GONE);
                ll_insure_expiry_date.setVisibility(View.GONE);
            }
            if(mCreateCarFormItemConfigBean.isOldInsuranceCompanyRequired()){
                tv_insure_label_star.setVisibility(mCreateCarFormItemConfigBean.isOldInsuranceCompanyRequired() ? View.VISIBLE : View.GONE);
                tv_insure_expiry_star.setVisibility(mCreateCarFormItemConfigBean.isOldInsuranceCompanyRequired() ? View.VISIBLE : View.GONE);
            }else if(mCreateCarFormItemConfigBean.isInsuranceCompanyRequired()){
                tv_insure_label_star.setVisibility(mCreateCarFormItemConfigBean.isInsuranceCompanyRequired() ? View.VISIBLE : View.GONE);
                tv_insure_expiry_star.setVisibility(mCreateCarFormItemConfigBean.isInsuranceCompanyRequired() ? View.VISIBLE : View.GONE);
            }else{
                tv_insure_label_star.setVisibility(View.GONE);
                tv_insure_expiry_star.setVisibility( View.GONE);
            }

            //旧车洗车券
            if(mCreateCarFormItemConfigBean.isOldWashCarShow()){
                ll_wash_car.setVisibility(View.VISIBLE);
                v_wash_divider.setVisibility(View.VISIBLE);
            }else{
                ll_wash_car.setVisibility(View.GONE);
                v_wash_divider.setVisibility(View.GONE);
            }

            //计费类型
            v_billingType_divider.setVisibility(mCreateCarFormItemConfigBean.isBillingTypeShow()?View.VISIBLE:View.GONE);
            ll_billingType.setVisibility(mCreateCarFormItemConfigBean.isBillingTypeShow()?View.VISIBLE:View.GONE);
            tv_billingType_star.setVisibility(mCreateCarFormItemConfigBean.isBillingTypeRequired()?View.VISIBLE:View.GONE);


            //到店维修类型
            v_repairType_divider.setVisibility(mCreateCarFormItemConfigBean.isRepairTypeShow()?View.VISIBLE:View.GONE);
            ll_repairType.setVisibility(mCreateCarFormItemConfigBean.isRepairTypeShow()?View.VISIBLE:View.GONE);
            tv_repairType_star.setVisibility(mCreateCarFormItemConfigBean.isRepairTypeRequired()?View.VISIBLE:View.GONE);


            //票据类型
            v_ticketType_divider.setVisibility(mCreateCarFormItemConfigBean.isTicketTypeShow()?View.VISIBLE:View.GONE);
            ll_ticketType.setVisibility(mCreateCarFormItemConfigBean.isTicketTypeShow()?View.VISIBLE:View.GONE);
            tv_ticketType_star.setVisibility(mCreateCarFormItemConfigBean.isTicketTypeRequired()?View.VISIBLE:View.GONE);

            //保险厂家
            v_insurance_payment_divider.setVisibility(mCreateCarFormItemConfigBean.isInsurancePaymentShow()?View.VISIBLE:View.GONE);
            ll_insurance_payment.setVisibility(mCreateCarFormItemConfigBean.isInsurancePaymentShow()?View.VISIBLE:View.GONE);
            tv_insurance_payment_star.setVisibility(mCreateCarFormItemConfigBean.isInsurancePaymentRequired()?View.VISIBLE:View.GONE);

            //电车洗车券
            v_dx_wash_car_divider.setVisibility(mCreateCarFormItemConfigBean.isWashCarShow()?View.VISIBLE:View.GONE);
            ll_dx_wash_car.setVisibility(mCreateCarFormItemConfigBean.isWashCarShow()?View.VISIBLE:View.GONE);
            tv_dx_wash_car_star.setVisibility(mCreateCarFormItemConfigBean.isWashCarRequired()?View.VISIBLE:View.GONE);
            //等待服务
            v_waiting_car_divider.setVisibility(mCreateCarFormItemConfigBean.isWaitingCarShow()?View.VISIBLE:View.GONE);
            ll_waiting_car_car.setVisibility(mCreateCarFormItemConfigBean.isWaitingCarShow()?View.VISIBLE:View.GONE);
            tv_waiting_car_star.setVisibility(mCreateCarFormItemConfigBean.isWaitingCarRequired()?View.VISIBLE:View.GONE);

            //来源工单号
            v_order_number_divider.setVisibility(mCreateCarFormItemConfigBean.isOrderNumberShow()?View.VISIBLE:View.GONE);
            ll_order_number_car.setVisibility(mCreateCarFormItemConfigBean.isOrderNumberShow()?View.VISIBLE:View.GONE);
            tv_order_number_star.setVisibility(mCreateCarFormItemConfigBean.isOrderNumberRequired()?View.VISIBLE:View.GONE);
        }

        //能力限制
        if (AiRateHelper.getInstance().isShow("AI_Text_CreateBaseOcr")) {
            // With the AI text ability shown, the voice bar replaces the plain cancel/create bar.
            // The buttons of both bars share onClick and do the same thing.
            ll_ai_press_voice_root.setVisibility(View.VISIBLE);
            ll_bottom_normal_create.setVisibility(View.GONE);
        } else {
            ll_ai_press_voice_root.setVisibility(View.GONE);
            ll_bottom_normal_create.setVisibility(View.VISIBLE);
        }
        tv_normal_cancel.setOnClickListener(this);
        tv_normal_create.setOnClickListener(this);

        // X3Utils.isGw picks the x3_delivery_time label for the date row; otherwise it is
        // x3_factory_release_date. The same choice is made for the picker title in onClick.
        if(X3Utils.isGw()){
            tv_car_time_span.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_delivery_time));
        }else{
            tv_car_time_span.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_factory_release_date));
        }

        // The brand-identification icon's visibility comes from AiRateHelper for the
        // "AI_Image_CarBrand" ability.
        iv_ai_identify_model.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Image_CarBrand"));

        ll_time.setOnClickListener(this);
        iv_vin_take.setOnClickListener(this);

        tv_ai_voice_create.setOnClickListener(this);
        tv_ai_create_cancel.setOnClickListener(this);

        ll_car_brand.setOnClickListener(this);

        ll_mile.setOnClickListener(this);
        ll_car_pic.setOnClickListener(this);
        rl_remark_icon.setOnClickListener(this);
        ll_to_shop.setOnClickListener(this);

        ll_insure.setOnClickListener(this);
        tv_charge_ok.setOnClickListener(this);
        tv_charge_no.setOnClickListener(this);
        tv_car_wash_ok.setOnClickListener(this);
        tv_car_wash_no.setOnClickListener(this);
        tv_take_old_ok.setOnClickListener(this);
        tv_take_old_no.setOnClickListener(this);
        iv_car_num_take.setOnClickListener(this);

        v_car_brand_click.setOnClickListener(this);
        v_car_pic_click.setOnClickListener(this);
        v_time_click.setOnClickListener(this);
        iv_ai_identify_model.setOnClickListener(this);
        iv_brand.setOnClickListener(this);

        ll_appointer.setOnClickListener(this);
        ll_insure_expiry_date.setOnClickListener(this);

        tv_gw_maintenance.setOnClickListener(this);
        tv_gw_repair.setOnClickListener(this);

        /*******照片模板************/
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
            public void textInputAfter(String PhoneNum) {
                checkStrEmpty();
            }
        });
        /**********************************************************************************获得车辆基本信息****************************************************/
        //确保输入大小写都可以
        if (X3Constent.isJapan()) {
            // Japan gets a plain text input type so letters can be typed in either case, matching
            // the upper-casing skip further down.
            et_car_num.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // SpaceFilter is applied to typed input, and the watcher below also removes spaces that
        // arrive another way.
        et_car_num.setFilters(new InputFilter[]{new SpaceFilter()});
        //牌照相关
        et_car_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Spaces are removed by rewriting the text, which re-enters this watcher with the
                // clean value. If nothing is left after removing spaces, the text stays as it is.
                if (charSequence != null && charSequence.toString().contains(" ")) {
                    String[] parts = charSequence.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int loop = 0; loop < parts.length; loop++) {
                        sb.append(parts[loop]);
                    }

                    if (!X3StringUtils.isEmpty(sb.toString())) {
                        et_car_num.setText(sb.toString());
                        et_car_num.setSelection(sb.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // mCarNum follows the trimmed plate on every edit, so picture requests use the
                // current plate.
                checkStrEmpty();
                if (editable == null) {
                    // 当editable为空时的处理
                    mCarNum = "";
                    return;
                } else {
                    // 当editable不为空时，可以安全地调用其方法
                    mCarNum = editable.toString().trim();

                    int editEnd = 0;
                    // 判断是否是emoji表情
                    try {
                        // An emoji just before the cursor removes the last two characters of the
                        // text, the width of a surrogate pair, and rewrites the field. The rewrite
                        // runs this watcher again.
                        editEnd = et_car_num.getSelectionStart() - 1;
                        if (editEnd >= 0 && X3StringUtils.isEmojiCharacter(editable.charAt(editEnd))) {
                            Editable text = et_car_num.getText();
                            if (editable.length() - 2 >= 0) {
                                text.delete(editable.length() - 2, editable.length());
                            }
                            et_car_num.setText(text.toString());
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String carNumText = editable.toString().replaceAll(" ", "");
                if (X3StringUtils.isEmpty(carNumText)){
                    return;
                }
                // Outside Japan, lowercase letters are upper-cased in place, so "ab12" becomes
                // "AB12", with the cursor moved to the end.
                Pattern p = Pattern.compile(".*[a-z]+.*");
                if (!X3Constent.isJapan()) {
                    String upperCase = carNumText.toUpperCase();
                    //判断带小写的字符串
                    if (p.matcher(carNumText).matches()) {
                        et_car_num.setText(upperCase);
                        et_car_num.setSelection(upperCase.length());
                    }
                }
                checkStrEmpty();
            }
        });
        // Leaving the plate field looks up a non-empty plate through the presenter. Entering it
        // toggles the custom keyboard.
        et_car_num.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                //车牌相关
                if (!X3StringUtils.isEmpty(et_car_num.getText().toString().trim())) {
                    mPresenter.searchByCarNum(et_car_num.getText().toString().trim());
                }
                checkStrEmpty();
            }  else {
                handleCarNumKeyBoard();
            }
        });
        et_car_owner_family_name.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String name) {
                checkStrEmpty();
                String inputKey = et_car_owner_family_name.getText().toString();
                if(X3StringUtils.isListEmpty(useNameList) || X3StringUtils.isEmpty(inputKey)){
                    return;
                }
                List<String> searchList = new ArrayList<>();
                //模糊查询、
                for (String usedName : useNameList) {
                    //前台模糊查询
                    if (usedName.toLowerCase().contains(inputKey.toLowerCase())) {
                        searchList.add(usedName);
                    }
                }
                if (X3StringUtils.isListEmpty(searchList)) {
                    searchList.add(name);
                }
                checkStrEmpty();
            }
        });
        et_car_owner_phone.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String PhoneNum) {
                // The typed phone becomes the binding number that initBindOwnerInfo and
                // initExtInfo write back into the field.
                bindOwnerPhoneNum = PhoneNum;
                checkStrEmpty();
            }
        });
        // Lowercase letters are only displayed as uppercase; the stored text keeps its case, and
        // saveCarInfo upper-cases the VIN when sending.
        et_car_vin.setTransformationMethod(new ReplacementTransformationMethod() {
            @Override
            public char[] getOriginal() {
                char[] lower = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
                        'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
                return lower;
            }

            @Override
            public char[] getReplacement() {
                char[] upper = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                        'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
                return upper;
            }
        });
        // Groups the VIN as 4-4-4-5 with spaces at indices 4, 9 and 14, and starts the car lookup
        // once it is complete: 17 characters plus 3 spaces gives 20. buffer is rebuilt from the
        // new text on each change. isChanged marks a change that needs formatting and also stops
        // the formatting's own setText from formatting again.
        et_car_vin.addTextChangedListener(new TextWatcher() {
            char space = ' ';
            int beforeTextLength = 0;
            private CharSequence beforeChar;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0; // 记录光标的位置，注意这是在新字符串上的光标位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the old length and counts its spaces, so afterTextChanged can tell how
                // many spaces the formatting added.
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
                // canCheckVin is decided from the text before this edit. Typing the 17th character
                // goes from 19 to 20 characters, so this pass refuses. The formatting's setText
                // then re-enters with a 20-character text already present, and that nested pass
                // allows the lookup.
                if (isAutoRecVin) {
                    canCheckVin = true;
                } else {
                    //手动输入却 vin却等于20  说明  vin已经录入成功 可以翻译
                    if (et_car_vin.getText().toString().trim().length() == 20) {
                        canCheckVin = true;
                    } else {
                        canCheckVin = false;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());

                // isChanged turns true only for a length change past 3 characters that is not
                // already being formatted. During the formatting's own setText it is still true,
                // so the nested pass sets it to false and does not format again.
                if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                    isChanged = true;  // 标记文本被改变了，需要进行格式化
                } else {
                    isChanged = false;
                }
                // 主要是检查文本是否有变化，并决定是否需要进行格式化。
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkStrEmpty();
                if (isChanged) {
                    location = et_car_vin.getSelectionEnd();
                    int index = 0;
                    // Every space is removed before the spaces are inserted again at their fixed
                    // positions, so edits in the middle of the text are regrouped correctly.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == space) {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    int konggeNumberInserted = 0;  // 插入的空格数量
                    for (int j = 0; j < buffer.length(); j++) {
                        if (j == 4 || j == 9 || j == 14) {
                            buffer.insert(j, space);
                            konggeNumberInserted++;
                        }
                    }
                    // 计算光标应该向后移动的格数
                    if (konggeNumberInserted > konggeNumberB) {
                        // Each space added beyond those present before moves the cursor one place
                        // right. Example: typing the fifth character adds one space, and the
                        // cursor moves from 5 to 6. The result is limited to the text length and
                        // to 20.
                        location = location + (konggeNumberInserted - konggeNumberB);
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
                    Editable etable = et_car_vin.getText();
                    if (location > 20) {
                        location = 20;
                    }
                    Selection.setSelection(etable, location);  // 将光标设置在新的位置
                    isChanged = false;
                }
                String vinText = s.toString();
                checkStrEmpty();
                // Lookups run in China only, and never while recDriLicCarVin is set. Every path
                // ends by updating the counter.
                if (X3Constent.isChina()) {
                    if (!X3StringUtils.isEmpty(vinText)) {
                        if (X3StringUtils.isEmpty(recDriLicCarVin)) {
                            isAutoRecVin = false;
                            if (vinText.trim().length() == 20) {
                                //输入完成了 才开始请求
                                if (canCheckVin) {
                                    // Used cars are looked up only after changeHomeMainData has
                                    // set usedCarAutoRecVin, and never while another request is in
                                    // flight.
                                    if (isUsedCar) {
                                        if (usedCarAutoRecVin) {
                                            if (!interceptRequest) {
                                                X3LogUtils.e("vin_type", " \u5f00\u59cb\u8bf7\u6c42vin\u63a5\u53e322222222");
                                                vinToCarType(removeSpace(vinText.trim()));
                                            }
                                        }
                                    } else {
                                        // Normal cars look up a complete VIN unless a request is
                                        // in flight or an earlier VIN lookup has already filled
                                        // the form.
                                        if (!interceptRequest && !isVinRecShowInfo) {
                                            //扫描行驶证自动识别了车架号 不在请求该接口
                                            if (!isVinRecShowInfo) {
                                                X3LogUtils.e("vin_type", " \u5f00\u59cb\u8bf7\u6c42vin\u63a5\u53e3333333333");
                                                vinToCarType(removeSpace(vinText.trim()));
                                            } else {
                                                isVinRecShowInfo = false;
                                                X3LogUtils.e("vin_type", " \u5f00\u59cb\u8bf7\u6c42vin\u63a5\u53e344444444444");
                                            }

                                        }
                                    }
                                }
                            }
                            setVinCountLabel(vinText);
                            //说明车辆基本信息行驶证有返回车辆信息
                        } else {
                            setVinCountLabel(vinText);
                        }

                    } else {
                        setVinCountLabel(vinText);
                    }
                } else {
                    setVinCountLabel(vinText);
                }
            }
        });

        //里程数相关
        et_miles.setOnFocusChangeListener((view, hasFocus) -> {
            // Same unit handling as the oil-mileage field: the unit is appended on focus loss when
            // the text ends with a digit.
            if(!hasFocus){
                //加上里程单位
                if(!X3StringUtils.isEmpty(et_miles.getText().toString().trim())){
                    if(X3StringUtils.endsWithDigit(et_miles.getText().toString().trim())){
                        et_miles.setText(et_miles.getText().toString().trim() +km);
                    }
                }
            }
            checkStrEmpty();
        });
        et_miles.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            public void textInputAfter(String PhoneNum) {
                // Each edit stores the digits, recomputes the per-day value and re-checks the
                // form.
                carCurrentMile = X3StringUtils.keepOnlyDigits2(PhoneNum);
                handleCalPerMiles();
                checkStrEmpty();
            }
        });
        // Placeholder bean; saveCarInfo replaces it with a fresh one on each submit.
        selectBean = new CarSelectBean();
        ll_use.setOnClickListener(this);

        // Date formats used by handleCarProductionDate and requestCarNumRecognition.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        endFormat = new SimpleDateFormat("yyyy-MM");
        endUkFormat = new SimpleDateFormat("MMM, yyyy");

        // 200 entries: 0 to 900 in hundreds, 1000 to 99000 in thousands and 100000 to 1000000 in
        // ten-thousands, then reversed so the largest comes first.
        milesList = new ArrayList<>();
        milesList.clear();
        //0-1K
        for (int i = 0; i < 10; i++) {
            milesList.add(i * 100 + "");
        }
        for (int i = 1; i < 100; i++) {
            milesList.add(i * 1000 + "");
        }
        for (int i = 10; i <= 100; i++) {
            milesList.add(i * 10000 + "");
        }
        Collections.reverse(milesList);


        sexList = new ArrayList<>();
        rlv_sex.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Salutation options for each getCountrySex key; key 1 and unknown keys use the default
        // array. A non-empty salutation list in the config replaces them.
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
                sexList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.my_uk_us_gender)));
                break;
        }

        if (mCreateCarFormItemConfigBean!=null && !X3StringUtils.isListEmpty(mCreateCarFormItemConfigBean.getSalutationList())) {
            sexList = mCreateCarFormItemConfigBean.getSalutationList();
        }

        //刷新分类数据
        sexAdapter = new X3AiCarSexAdapter(this);
        rlv_sex.setAdapter(sexAdapter);
        sexAdapter.setiOnClickSex(this);
        sexAdapter.changeSexAdapter(sexList);

        int countKey = X3Constent.getWhichCountry();
        //姓氏
        useNameList = new ArrayList<>();
        // Surname suggestions for each getWhichCountry key. Each key loads its own asset JSON, and
        // unknown keys use the same file as key 3.
        switch (countKey) {
            //国内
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
            //日本
            case 7:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/jp_firstName.json");
                break;
            case 8:
                useNameList = X3StringUtils.getAssetsForUseName(this, "first_name/nor_firstName.json");
                break;
            //泰国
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

        // The hide flag empties the list and hides the picker. Otherwise a non-empty cached list
        // replaces the one from the assets.
        if(CarCreateConfigHelper.isHideLastNameFlag()){
            useNameList.clear();
            ll_use.setVisibility(View.GONE);
        }else{
            if (!X3StringUtils.isListEmpty(CarCreateConfigHelper.getCacheLastName())) {
                useNameList.clear();
                useNameList.addAll(CarCreateConfigHelper.getCacheLastName());
            }
        }


        // Wraps each surname in a CarBrandBean label, the item type the name picker dialog takes.
        nameList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(useNameList)) {
            for (String name : useNameList) {
                CarBrandBean letterBean = new CarBrandBean();
                letterBean.setLabel(name);
                nameList.add(letterBean);
            }
        }

        // These three fields report focus through onFocusChange, which resets the layout offset.
        et_car_owner_family_name.setOnFocusChangeListener(this);
        et_car_vin.setOnFocusChangeListener(this);
        et_car_owner_name.setOnFocusChangeListener(this);

        tv_ai_create_cancel.setText(X3StringUtils.getInstance().getResourcesString(this,R.string.x3_cancel_info));
        // Posted so the preloaded car from an AI-OCR or edit launch is applied after initView has
        // attached every watcher and adapter. The watchers then react to the filled text just as
        // they would to typing.
        voiceHandler.post(() -> {
            if (CarCreateConfigHelper.AI_OCR_CREATE_CAR_TYPE.equalsIgnoreCase(from_type) || CarCreateConfigHelper.EDITE_CAR_INFO.equalsIgnoreCase(from_type)) {
                if (receiveBaseCarInfo != null) {
                    changeHomeMainData(receiveBaseCarInfo);
                    return;
                }
            }
        });

        //实时给  红色字体的高亮度字体
        X3Utils.handleTipsColorFont(tv_car_num_high_light);
        X3Utils.handleTipsColorFont(tv_car_vin_high_light);
        // VIN button inside the camera layout: the camera closes first and the scanner opens 200
        // ms later.
        carCameraLayoutHelper.setOnCarVinTakenClickListener(() -> {
            carCameraLayoutHelper.closeCamera(true);
            //跳转扫描
            iv_car_num_take.postDelayed(new Runnable() {
                @Override
                public void run() {
                    X3RouterCenter.startVin(X3AiCreateCarActivity.this);
                }
            }, 200);

        });
        //如果是编辑车辆
        if(isEditeCarInfo){
            tv_ai_voice_create.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_string));
        }

        // DaXing accounts and debug builds call showReceiveFiledChoice on a new helper at
        // start-up, which the pickers otherwise do only when their lists are empty.
        if(UserInfoHelper.isDaXing() || BuildConfig.isDebug){
            CarCreateConfigHelper carCreateConfigHelper = new CarCreateConfigHelper();
            carCreateConfigHelper.showReceiveFiledChoice();
        }
    }

    /**
     * One click handler for every registered view, dispatching on the view id. Several branches
     * are debounced with isFastClickView, and the DaXing rows use dxFastClickDelay (1000 ms).
     */
    @Override
    public void onClick(View v) {
        // In China the VIN button opens the VIN scanner activity. Elsewhere it reopens the in-page
        // camera in CAR_VIN mode, and the result goes through startCarNumCamera's callback.
        if (v.getId() == R.id.iv_vin_take) {
            if (X3Constent.isChina()) {
                X3RouterCenter.startVin(this);
            } else {
                carCameraLayoutHelper.setRecognitionType("CAR_VIN");
                startCarNumCamera(X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE);
            }
        } else if (v.getId() == R.id.ll_use) {
            // Opens the surname picker with nameList. A pick fills the family-name field and moves
            // the cursor to its end.
            X3HomeNameSelectDialog x3HomeNameSelectDialog = new X3HomeNameSelectDialog(this);
            x3HomeNameSelectDialog.show();
            x3HomeNameSelectDialog.changeData(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_owner_name), nameList);
            x3HomeNameSelectDialog.setiOnClick(bean -> {
                et_car_owner_family_name.setText(bean.getLabel() + "");

                et_car_owner_family_name.setSelection(bean.getLabel().length());

                checkStrEmpty();
            });
        } else if (v.getId() == R.id.tv_cancel) {
            // backDialog is created once, and its message is chosen by the edit mode at that
            // moment. Confirming finishes the activity.
            if (backDialog == null) {
                if (isEditeCarInfo) {
                    backDialog = new X3PointDialog(this, "", X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_car_edite_cance), getString(R.string.x3_no_tips), getString(R.string.x3_yes_tips));
                } else {
                    backDialog = new X3PointDialog(this, "", getString(R.string.x3_cancel_create_order), getString(R.string.x3_no_tips), getString(R.string.x3_yes_tips));
                }

            }
            backDialog.show();
            backDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnCancelClick() {
                }

                @Override
                public void iBtnAffirmClick() {
                    boolean change = isChange;
                    finish();
                }
            });
        } else if (v.getId() == R.id.ll_time) {
            // The picker is created once, with its start year from startYear. Without a recognised
            // month it opens on the month picked earlier, or on 6.
            if (timeSelectDialog == null) {
                timeSelectDialog = new X3HomeTimeSelectDialog2(this, X3DateUtils.getPickYear(startYear));
            }
            timeSelectDialog.show();
            if (!isHasMonth) {
                selectMoth = isManualSelectedTime ? selectMoth : 6;
            }
            if (X3Utils.isGw()) {
                timeSelectDialog.setSelect(selectYear, selectMoth, X3StringUtils.getInstance().getResourcesString(R.string.x3_delivery_time));
            } else {
                timeSelectDialog.setSelect(selectYear, selectMoth, X3StringUtils.getInstance().getResourcesString(R.string.x3_factory_release_date));
            }
            timeSelectDialog.showReferNotice(carReferProductionDate);
            timeSelectDialog.setiOnClick(this);
        } else if (v.getId() == R.id.ll_car_brand) {
            getCarBrandData();
        } else if (v.getId() == R.id.ll_car_pic) {
            onManualClickCarPic(false);
        }
        else if (v.getId() == R.id.tv_take_old_no) {
            resetOkNoOp(tv_take_old_no, tv_take_old_ok, false, "tv_take_old_no");
        } else if (v.getId() == R.id.tv_take_old_ok) {
            resetOkNoOp(tv_take_old_ok, tv_take_old_no, true, "tv_take_old_ok");
        } else if (v.getId() == R.id.tv_charge_ok) {
            resetOkNoOp(tv_charge_ok, tv_charge_no, true, "tv_charge_ok");
        } else if (v.getId() == R.id.tv_charge_no) {
            resetOkNoOp(tv_charge_no, tv_charge_ok, false, "tv_charge_no");
        } else if (v.getId() == R.id.tv_car_wash_ok) {
            resetOkNoOp(tv_car_wash_ok, tv_car_wash_no, true, "tv_car_wash_ok");
        } else if (v.getId() == R.id.tv_car_wash_no) {
            resetOkNoOp(tv_car_wash_no, tv_car_wash_ok, false, "tv_car_wash_no");
        } else if (v.getId() == R.id.ll_to_shop) {
            // Debounced, and also blocked while the arrival options are still loading.
            if (X3Utils.isFastClickView(ll_to_shop)) {
                return;
            }
            if (!canToShopClick){
                return;
            }
            toShopType();
        } else if (v.getId() == R.id.ll_insure) {
            if (X3Utils.isFastClickView(ll_insure)) {
                return;
            }
            // With the company row configured, the options come from the DaXing "insuranceCompany"
            // list, each given a generated unique id, and the list is built only while the cache
            // is empty. Otherwise the network list loads once, guarded by canInsureClick.
            if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isInsuranceCompanyShow()) {
                if (X3StringUtils.isListEmpty(inSureList)) {
                    if (inSureList == null) {
                        inSureList = new ArrayList<>();
                    }
                    List clips = CarCreateConfigHelper.getInstance().getDaXingChoiceList("insuranceCompany");
                    if (!X3StringUtils.isListEmpty(clips)) {
                        for (String s : (List<String>) clips) {
                            X3OpItemBean x3OpItemBean = new X3OpItemBean();
                            x3OpItemBean.label = s;
                            x3OpItemBean.value = s;
                            x3OpItemBean.name = s;
                            x3OpItemBean.id = UniqueIdHelper.getINSTANCE().nextId();
                            inSureList.add(x3OpItemBean);
                        }
                    }
                }
                showInsureCompany(inSureList, "SelectInsureCompany");
            } else {
                if (canInsureClick) {
                    selectedInsureInfo("SelectInsureCompany");
                }
            }
        } else if (v.getId() == R.id.ll_insure_expiry_date) {
            if (X3Utils.isFastClickView(ll_insure_expiry_date)) {
                return;
            }

            selectedInsureInfo("SelectInsureDate");
        } else if (v.getId() == R.id.iv_car_num_take) {
            startCarNumCamera(X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE);
        } else if (v.getId() == R.id.iv_ai_identify_model || v.getId() == R.id.iv_brand) {
            if (AiRateHelper.getInstance().checkAiRateOpen("AI_Image_CarBrand")) {
                startActivity(new Intent(this, X3AiIdentifyVehicleModelActivity.class));
            }
        } else if (v.getId() == R.id.tv_release_confirm_swipe_cancel) {
            // The close button ends recording and hides the overlay, the same as a release.
            stopVoiceRec();
            ll_rec_wave.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ll_dialog_op) {
            // Toggles the history list. The scroll view is stretched before the list shows and
            // restored after it hides, and the bottom sheet moves to the other state. On
            // expanding, the list scrolls to its last entry after layout.
            if (cl_dialog_list.getVisibility() != View.VISIBLE) {
                // 将布局向上顶起
                setNsvLayoutParams(true);
                cl_dialog_list.setVisibility(View.VISIBLE);
            } else {
                cl_dialog_list.setVisibility(View.GONE);
                setNsvLayoutParams(false);
            }

            // bottom sheet states: 4 = collapsed, 3 = expanded
            if (dialog_list_behavior.getState() != 4) {
                dialog_list_behavior.setState(4);
            } else {
                dialog_list_behavior.setState(3);
                if (rlv_dialog_list != null) {
                    rlv_dialog_list.post(() -> {
                        if(dialogListAdapter != null && dialogListAdapter.getItemCount() > 0){
                            rlv_dialog_list.scrollToPosition(dialogListAdapter.getItemCount() -1);
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.tv_ai_create_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_ai_voice_create) {
            // Both create buttons run the full check with hints. Only a passing form shows loading
            // and goes on to the existing-record check, which ends in a save.
            if (checkStrEmpty(true)) {
                showLoading("");
                checkExitCar();
            }
        } else if (v.getId() == R.id.ll_appointer) {
            selectReservePeople();
            return;
        } else if (v.getId() == R.id.tv_normal_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_normal_create) {
            if (checkStrEmpty(true)) {
                showLoading("");
                checkExitCar();
            }
        }else if (v.getId() == R.id.tv_gw_maintenance) {
            // The chip's selection lives in its view tag. A tag that was never set makes the cast
            // throw, which is caught and read as unselected, so the first tap selects. The repair
            // chip below works the same way.
            boolean isSelected = false;
            try {
                isSelected = (boolean) tv_gw_maintenance.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSelected = !isSelected;
            isServiceMaintenance = isSelected;
            tv_gw_maintenance.setTag(isSelected);
            tv_gw_maintenance.setBackgroundResource(isServiceMaintenance ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_grey_bg);
            checkStrEmpty();
        }else if (v.getId() == R.id.tv_gw_repair) {
            boolean isSelected = false;
            try {
                isSelected = (boolean) tv_gw_repair.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSelected = !isSelected;
            isServiceRepair = isSelected;
            tv_gw_repair.setTag(isSelected);
            tv_gw_repair.setBackgroundResource(isServiceRepair ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_grey_bg);
            checkStrEmpty();
        } else if (v.getId() == R.id.riv_car_num_thumbnail) {
            // Tapping a thumbnail opens the cropped image, and does nothing when no crop has been
            // saved.
            List<String> imgPathList = new ArrayList<>();
            if (!X3StringUtils.isEmpty(carNumRecPath)) {
                imgPathList.add(carNumRecPath);
            }
            if (!X3StringUtils.isListEmpty(imgPathList)) {
                X3Utils.startShowImage(this, imgPathList, 0);
            }
        } else if (v.getId() == R.id.riv_car_vin_thumbnail) {
            List<String> imgPathList = new ArrayList<>();
            if (!X3StringUtils.isEmpty(carVinRecPath)) {
                imgPathList.add(carVinRecPath);
            }
            if (!X3StringUtils.isListEmpty(imgPathList)) {
                X3Utils.startShowImage(this, imgPathList, 0);
            }
        }

        else if (v.getId() == R.id.ll_billingType) {
            // Each DaXing row opens its dictionary. Billing, ticket, insurance payment, wash and
            // waiting are single choice with the current text passed as title; repair type is
            // multi-choice backed by selectedRepairTypeValues.
            if (X3Utils.isFastClickView(ll_billingType, dxFastClickDelay)) {
                return;
            }
            showDxSingleChoice(tv_billingType, tv_billingType.getText().toString().trim(), "billingType", X3StringUtils.getInstance().getResourcesString(R.string.x3_billing_type));
        } else if (v.getId() == R.id.ll_repairType) {
            if (X3Utils.isFastClickView(ll_repairType, dxFastClickDelay)) {
                return;
            }
            showDxMultipleChoice(tv_repairType, selectedRepairTypeValues, "repairType", X3StringUtils.getInstance().getResourcesString(R.string.x3_repair_type));
        }  else if (v.getId() == R.id.ll_ticketType) {
            if (X3Utils.isFastClickView(ll_ticketType, dxFastClickDelay)) {
                return;
            }
            showDxSingleChoice(tv_ticketType, tv_ticketType.getText().toString().trim(), "ticketType", X3StringUtils.getInstance().getResourcesString(R.string.x3_ticket_type));
        } else if (v.getId() == R.id.ll_insurance_payment) {
            if (X3Utils.isFastClickView(ll_insurance_payment, dxFastClickDelay)) {
                return;
            }
            showDxSingleChoice(tv_insurance_payment, tv_insurance_payment.getText().toString().trim(), "insurancePay", X3StringUtils.getInstance().getResourcesString(R.string.x3_insurance_payment));
        } else if (v.getId() == R.id.ll_dx_wash_car) {
            if (X3Utils.isFastClickView(ll_dx_wash_car, dxFastClickDelay)) {
                return;
            }
            showDxSingleChoice(tv_dx_wash_car, tv_dx_wash_car.getText().toString().trim(), "washCar", X3StringUtils.getInstance().getResourcesString(R.string.x3_create_wash_car));
        } else if (v.getId() == R.id.ll_waiting_car_car) {
            if (X3Utils.isFastClickView(ll_waiting_car_car, dxFastClickDelay)) {
                return;
            }
            showDxSingleChoice(tv_waiting_car, tv_waiting_car.getText().toString().trim(), "waitingCar", X3StringUtils.getInstance().getResourcesString(R.string.x3_create_wash_car));
        }
    }

    /**
     * Camera result delivered through EventBus on the main thread. Only resultCode 160 with a
     * non-empty list is handled. Plate images are shown uncropped (fail true) and recognised from
     * the original path, and VIN images likewise keep the original (isYuanShi true).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean event) {
        if (event != null && event.resultCode == 160 && event.cameraData != null && !X3StringUtils.isListEmpty((List) event.cameraData)) {
            if (X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE == event.requestCode) {
                String carNumUrl = ((List<String>) event.cameraData).get(0);
                showCarNumRecognitionIng(carNumUrl, true);
                handleCarNumRec(carNumUrl);
            } else if (X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE == event.requestCode) {
                String vinUrl = ((List<String>) event.cameraData).get(0);
                showCarVinRecognitionIng(vinUrl, event.isAiCreateCarVinHor, true);
                recognizeUkVin(vinUrl);
            }
        }
    }

    /**
     * Null data is ignored. The CN plate-and-VIN request returns a plate image path for cropping
     * and recognition. Request code 161 hands its image to handleCarNum. The VIN scanner's result
     * goes to handleCarVin, with "isFromAlbum" deciding whether the image is used uncropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (X3Constent.CreateCar.CN_CAR_NUM_AND_VIN == requestCode) {
            if (X3Constent.CreateCar.CN_CAR_NUM_REC_RESULT_CODE == resultCode) {
                String carNumUrl = data.getStringExtra("car_num_path");

                showCarNumRecognitionIng(carNumUrl);

                handleCarNumRec(carNumUrl);
            }
        } else if (161 == requestCode) {
            handleCarNum(data);
        } else if (X3Constent.CODE_CAMERA_VIN_REQUEST == requestCode) {
            handleCarVin(data, data.getBooleanExtra("isFromAlbum", false), "");
        }
    }

    /**
     * A recognised VIN stops the spinner, brings back the input and fills it through setVin, which
     * also starts the car lookup.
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

    /**
     * Shows the failure badge, hides the spinner, puts a retry hint in the VIN field and clears
     * its text.
     */
    @Override
    public void getVinFail(String msg) {
        hideTip();
        cancelAiCarRecognition(aiVinRecognition);
        iv_car_vin_recognition_fail_result.setVisibility(View.VISIBLE);
        fl_car_vin_recognition_parent.setVisibility(View.GONE);
        et_car_vin.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_rec_fail_input));
        et_car_vin.setText("");
        showCarVinHighLight(false);
    }

    /**
     * Ends plate recognition either way. Empty text shows the failure badge, a toast and the retry
     * hint. Otherwise the plate is filled in and looked up. Compression errors also arrive here
     * with an empty value.
     */
    @Override
    public void getCarNumSuc(String carNumValue) {
        hideLoading();
        //停止车牌识别动画
        tv_car_num_high_light.setVisibility(View.GONE);
        showCarNumHighLight(false);
        cancelAiCarRecognition(aiCarNumRecognition);
        fl_car_num_recognition_parent.setVisibility(View.GONE);
        if (X3StringUtils.isEmpty(carNumValue)) {
            iv_car_num_recognition_fail_result.setVisibility(View.VISIBLE);
            X3ToastUtils.showMessage(getString(R.string.x3_no_recognize_car_number));
            et_car_num.setHint(X3StringUtils.getInstance().getResourcesString(R.string.x3_rec_fail_input));
            et_car_num.setText("");
        } else {
            et_car_num.setText(carNumValue);
            if (mPresenter != null) {
                mPresenter.searchByCarNum(carNumValue);
            }
        }
    }

    @Override
    public void getCarNumFail(String msg) {
        hideLoading();
    }

    /**
     * Existing record: remember its visit count and offer it. Otherwise load the returned data
     * into the form, carrying over a count seen earlier.
     */
    @Override
    public void searchByCarNumValidCarInfoSuc(HomeMainCarBean homeMainCarBean) {
        if (homeMainCarBean.getReceiveBaseId() > 0) {
            toShopTimes = homeMainCarBean.times;
            showExitCarInfo(homeMainCarBean);
        } else {
            if (toShopTimes != -1) {
                homeMainCarBean.times = toShopTimes;
            }
            changeHomeMainData(homeMainCarBean);
        }
    }


    /**
     * Record requested from the existing-record dialog (status 1); it is loaded like a lookup
     * result, with a known visit count carried over.
     */
    @Override
    public void getReceiveBase(HomeMainCarBean homeMainCarBean) {
        if (toShopTimes != -1) {
            homeMainCarBean.times = toShopTimes;
        }
        changeHomeMainData(homeMainCarBean);
    }

    /**
     * Stores the new car id and posts the list-refresh event. An owner without an avatar gets one
     * built from their names and uploaded before leaving. If no image could be built, or an avatar
     * already exists, it goes straight to uploadHeaderSuccess.
     */
    @Override
    public void saveReceiveBaseSuc(UpadateReceBean bean) {
        carId = bean.getCarId();
        EventBus.getDefault().post(new DeleteFriends("Create_Service_Order"));
        if (X3StringUtils.isEmpty(bean.getCarOwnerUserImgUrl())) {
            // no avatar yet: generate one from the owner's name and upload it
            String headerPath = X3ModifyHeaderView.setName(bean.getLastName(), bean.getFirstName(), this);
            if (!X3StringUtils.isEmpty(headerPath)) {
                mPresenter.uploadHeaderAws(new File(headerPath), bean.getCarId(), bean);
            } else {
                uploadHeaderSuccess(bean);
            }
        } else {
            uploadHeaderSuccess(bean);
        }
    }

    /**
     * Posts "UPDATE_START_ORDER" and leaves for the new order. The avatar upload path also ends
     * here once its upload succeeds.
     */
    @Override
    public void uploadHeaderSuccess(UpadateReceBean bean) {
        EventBus.getDefault().post("UPDATE_START_ORDER");
        startToGroundPush(bean);
    }

    @Override
    public void uploadHeaderFail() {
        hideLoading();
    }

    @Override
    public void updateReceiveCar2Suc(Object o) {
        hideLoading();
        EventBus.getDefault().post(new DeleteFriends("Create_Service_Order"));
        // The order hub that opened this edit reloads on "Refresh_Service" (it has no case for the list's event above).
        EventBus.getDefault().post(new DeleteFriends("Refresh_Service"));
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
     * Shorthand with an empty source tag, so a VIN in the bean can start a lookup.
     */
    public void changeHomeMainData(HomeMainCarBean homeMainCarBean) {
        changeHomeMainData(homeMainCarBean, "");
    }

    /**
     * Loads a car bean into the whole form. Ids and names replace the current ones only when
     * present, and the plate is always taken in edit and AI-OCR mode. Then come brand, pictures,
     * VIN, date, mileage, owner and salutation. A 17-character VIN on a fresh create also starts a
     * VIN lookup tagged with type.
     */
    public void changeHomeMainData(HomeMainCarBean homeMainCarBean, String type) {
        usedCarAutoRecVin = false;
        carBrandId = homeMainCarBean.getCarBrandId() > 0 ? homeMainCarBean.getCarBrandId() : carBrandId;
        carStyleId = homeMainCarBean.getCarStyleId() > 0 ? homeMainCarBean.getCarStyleId() : carStyleId;
        carTypeId = homeMainCarBean.getCarTypeId() > 0 ? homeMainCarBean.getCarTypeId() : carTypeId;
        carId = homeMainCarBean.getCarId() > 0 ? homeMainCarBean.getCarId() : carId;
        recDriLicCarVin = X3StringUtils.isEmpty(homeMainCarBean.getCarVin()) ? recDriLicCarVin : homeMainCarBean.getCarVin();

        // carTempletShow is read again from the config, so with a null config templates are off
        // from here on.
        carTempletShow = mCreateCarFormItemConfigBean == null ? false : mCreateCarFormItemConfigBean.isCarTempletShow();
        startYear = X3StringUtils.isEmpty(homeMainCarBean.carProductionDateFirst) ? startYear : homeMainCarBean.carProductionDateFirst;
        if (isEditeCarInfo || isAiOcrCreateCar()) {
            mCarNum = homeMainCarBean.getCarNum();
            et_car_num.setText(X3StringUtils.getNoNUllStr(mCarNum));
            tv_title.setText(X3StringUtils.getNoNUllStr(mCarNum));
        } else if (!X3StringUtils.isEmpty(homeMainCarBean.getCarNum())) {
            mCarNum = homeMainCarBean.getCarNum();
            et_car_num.setText(X3StringUtils.getNoNUllStr(mCarNum));
            tv_title.setText(X3StringUtils.getNoNUllStr(mCarNum));
        }

        // With a null config the bean decides whether shop service and oil mileage show. With a
        // config, each section is also gated by its show flag.
        if (mCreateCarFormItemConfigBean == null) {
            //默认展示所有项目
            handleHybShopServiceOilMiles(homeMainCarBean);
            checkStrEmpty();
        } else {
            if (mCreateCarFormItemConfigBean.isShopServiceShow()) {
                handleHybShopServiceOilMiles(homeMainCarBean);
            }
            if (mCreateCarFormItemConfigBean.isOilMileShow()) {
                if (homeMainCarBean.oilMiles != null) {
                    rl_hyb_oil_mile_root.setVisibility(View.VISIBLE);
                    et_hyb_oil_miles.setText(X3StringUtils.formatDoubleSmart(homeMainCarBean.oilMiles.doubleValue()));
                } else {
                    v_hyb_oil_mile_divider.setVisibility(View.GONE);
                }
            } else {
                v_hyb_oil_mile_divider.setVisibility(View.GONE);
            }
            checkStrEmpty();
        }

        // The phone is taken from the bean when present, then written into the field by
        // initBindOwnerInfo.
        bindOwnerPhoneNum = X3StringUtils.isEmpty(homeMainCarBean.getMobile()) ? bindOwnerPhoneNum : homeMainCarBean.getMobile();
        initBindOwnerInfo(bindOwnerPhoneNum, "");
        initExtInfo(homeMainCarBean);

        rl_one.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);
        rl_car_pic_root.setVisibility(carTempletShow ? View.VISIBLE : View.GONE);

        // A car that needs its style updated shows a dialog whose two buttons both go to the
        // missing step. Otherwise setCarBrand applies brand and pictures.
        boolean isError = homeMainCarBean.isNeedUpdateCarStyle();
        if (isError) {
            X3PointDialog x3PointDialog = new X3PointDialog(this, homeMainCarBean.getCarNum() + "",
                    getString(R.string.x3_car_update_brand_and_type), "",
                    getString(R.string.x3_affirm_info));
            x3PointDialog.show();
            x3PointDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnCancelClick() {
                    switchJumpDialog();
                }

                @Override
                public void iBtnAffirmClick() {
                    switchJumpDialog();
                }
            });
        } else {
            setCarBrand(homeMainCarBean);
        }
        // A missing brand, or a style that needs updating, triggers the full plate lookup, which
        // can fill brand and date. Otherwise only the last-visit data is fetched.
        if (isError || carBrandId <= 0) {
            requestCarNumRecognition();
        } else {
            getMot();
        }
        // VIN order: the bean's carVin, then the current field text, then the bean's vin, and
        // finally empty.
        String vin = X3StringUtils.isEmpty(homeMainCarBean.getCarVin()) ? et_car_vin.getText().toString().trim() : homeMainCarBean.getCarVin();
        if (X3StringUtils.isEmpty(vin)) {
            vin = X3StringUtils.isEmpty(homeMainCarBean.getVin()) ? "" : homeMainCarBean.getVin();
        }
        et_car_vin.setText(vin);
        if (!X3StringUtils.isEmpty(vin)) {
            et_car_vin.setSelection(vin.length());
        }
        // The production date comes from the bean, else the current date; with neither,
        // carModelTime becomes empty.
        moderYear = X3StringUtils.isEmpty(homeMainCarBean.getCarProductionDate()) ? carModelTime : homeMainCarBean.getCarProductionDate();
        if (!X3StringUtils.isEmpty(moderYear)) {
            handleCarProductionDate(moderYear);
        } else {
            carModelTime = "";
        }

        // The mileage is cut to an integer, so "12345.6" gives 12345. It is shown with the unit
        // only when a per-day value is known.
        carCurrentMile = X3StringUtils.isEmpty(homeMainCarBean.getCurrentMiles()) ?
                carCurrentMile : homeMainCarBean.getCurrentMiles();
        if (X3StringUtils.isEmpty(carCurrentMile)) {
            carCurrentMile = "";
        } else {
            nextMiles = (int) Double.parseDouble(carCurrentMile);
            carCurrentMile = nextMiles + "";
        }
        perMiles = X3StringUtils.isEmpty(homeMainCarBean.getPerMiles()) ?
                perMiles : homeMainCarBean.getPerMiles();
        if (!X3StringUtils.isEmpty(perMiles)) {
            et_miles.setVisibility(View.VISIBLE);
            et_miles.setText(nextMiles + km);
            checkStrEmpty();
        }
        customSet = homeMainCarBean.getCustomSet();
        String mLastName = X3StringUtils.isEmpty(homeMainCarBean.getLastName()) ? et_car_owner_family_name.getText().toString().trim() : homeMainCarBean.getLastName();
        // Used cars get x3_no in the family-name field instead of the bean's name.
        if (isUsedCar) {
            et_car_owner_family_name.setText(getString(R.string.x3_no));
        } else {
            et_car_owner_family_name.setText(mLastName);
            checkStrEmpty();
        }

        String mFirstName = X3StringUtils.isEmpty(homeMainCarBean.getFirstName()) ?
                et_car_owner_name.getText().toString().trim() :
                homeMainCarBean.getFirstName();
        et_car_owner_name.setText(mFirstName);
        mSalutation = X3StringUtils.isEmpty(homeMainCarBean.getSalutation()) ? mSalutation : homeMainCarBean.getSalutation();

        if (!X3StringUtils.isEmpty(mSalutation)) {
            //性别信息
            this.mSalutation = mSalutation;
            if (sexAdapter != null) {
                sexAdapter.changeSelectSex(mSalutation);
                try {
                    int sexIndex = sexList.indexOf(mSalutation);
                    // Chips from index 4 on are scrolled to one past the selection, limited to the
                    // last chip. Example: with 6 chips, index 4 scrolls to 5 and index 5 stays at
                    // 5.
                    if (sexIndex >= 4 && sexIndex < sexList.size()) {
                        rlv_sex.getLayoutManager().smoothScrollToPosition(rlv_sex, null,
                                ++sexIndex <= sexList.size() - 1 ? sexIndex : sexIndex - 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!X3StringUtils.isEmpty(homeMainCarBean.getGender())) {
            mCurrentGender = homeMainCarBean.getGender();
        }

        // Edit and AI-OCR launches take the estimated mileage when present, show it with the unit
        // and recompute the per-day value.
        if ((isEditeCarInfo || isAiOcrCreateCar()) && !X3StringUtils.isEmpty(homeMainCarBean.getEstimateCurrentMiles())) {
            et_miles.setText(X3StringUtils.getNoNUllStr(homeMainCarBean.getEstimateCurrentMiles()) + km);
            carCurrentMile = X3StringUtils.keepOnlyDigits2(homeMainCarBean.getEstimateCurrentMiles());
            handleCalPerMiles();
            checkStrEmpty();
        }
        checkStrEmpty();
        // Runs only on a fresh create with a 17-character VIN. The lookup is skipped for the
        // daXingVinScan tag. Setting usedCarAutoRecVin lets later used-car VIN edits start
        // lookups.
        if (!X3StringUtils.isEmpty(homeMainCarBean.getCarVin()) && !isEditeCarInfo && homeMainCarBean.getCarVin().length() == 17) {
            showLoading("");
            X3LogUtils.e("vin_type", "type = " + type + " 开始请求vin接口111111");
            if (!daXingVinScan.equals(type))
                vinToCarType(homeMainCarBean.getCarVin(), true, type);
            usedCarAutoRecVin = true;
        }
    }

    /**
     * 按照普通规则识别的vin
     *
     * @param vin vin
     */
    public void setVin(String vin) {
        setVin(vin, "");
    }

    /**
     * Empty input shows the x3_no_recognize_vin toast. Otherwise isAutoRecVin is set before the
     * text, so the watcher treats it as filled by code, and the lookup starts with the type as its
     * source tag.
     */
    public void setVin(String vin, String type) {
        if (X3StringUtils.isEmpty(vin)) {
            X3ToastUtils.showMessage("" + getString(R.string.x3_no_recognize_vin));
        } else {
            isAutoRecVin = true;
            et_car_vin.setText(vin);
            et_car_vin.setSelection(vin.length());
            checkStrEmpty();
            vinToCarType(vin, type);
        }
    }

    /**
     * Brand identified from a photo: the names come from the event and both ids are set to -1. A
     * positive energy value sets the fuel type. transGetCar true skips the picture fetch in
     * styleSelected, and the picture slot shows the placeholder instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAiIdentifyCarBrandStyleEvent(CarAiIdentifyBean bean) {
        CarBrandBean brand = new CarBrandBean();
        brand.setLabel(bean.brand);
        brand.setValue("-1");

        CarBrandBean series = new CarBrandBean();
        series.setLabel(bean.style);
        series.setValue("-1");

        if (bean.energy > 0) {
            resetFuelType(bean.energy);
        }
        carTypeName = "-";
        styleSelected(brand, series, true);
        if (carTempletShow) {
            showCarPicSelect(1);
            v_pic.setImageResource(R.mipmap.x3_car_no_color_and_pic_icon);
        }
    }

    /**
     * Stores whether binding was requested and fills the phone through initBindOwnerInfo, which
     * has already re-checked the form once. The required-phone branch re-checks again only when a
     * phone exists.
     */
    public void setBindOwnerInfo(CarSelectBean.BindOwnerInfo bindOwnerInfo) {
        this.isDoBindingMobile = bindOwnerInfo.isBindingMobile;
        initBindOwnerInfo(bindOwnerInfo.phoneNum, bindOwnerInfo.areaCode);
        if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isMobileRequired()) {
            if (X3StringUtils.isEmpty(bindOwnerPhoneNum)) {
                return;
            }
            checkStrEmpty();
        }
    }

    /**
     * Loads staff, turns them into picker items with the name as label plus the staff id, and
     * opens the appointer picker. An empty reply opens nothing and leaves the cached list as it
     * was.
     */
    public void getAllStaffList() {
        showLoading("");
        NetWorkHttp.getApi().getAllStaffListV2()
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3HandStaffBean>>("3344") {
                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void onDone(List<X3HandStaffBean> result) {
                        hideLoading();
                        if (!X3StringUtils.isListEmpty(result)) {

                            appointStaffList.clear();
                            for (X3HandStaffBean staffInfoBean : result) {
                                X3OpItemBean op_staff = new X3OpItemBean();
                                op_staff.name = staffInfoBean.getName();
                                op_staff.label = staffInfoBean.getName();
                                op_staff.postBaseName = staffInfoBean.getPostBaseName();
                                op_staff.deliverToStaffId = staffInfoBean.getDeliverToStaffId();
                                op_staff.imgUrl = staffInfoBean.imgUrl;
                                op_staff.colorIndex = staffInfoBean.colorIndex;
                                appointStaffList.add(op_staff);
                            }
                            showReservePeople(appointStaffList);
                        }
                    }

                    @Override
                    public void showError(String errorMsg) {
                        hideLoading();
                    }

                    @Override
                    public void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });
    }

    /**
     * The chip text is the salutation. The gender sent with the bean is derived from it by
     * X3StringUtils.getCreateUserSex.
     */
    @Override
    public void iOnClickSelectSex(String sex) {
        mSalutation = sex;
        mCurrentGender = X3StringUtils.getCreateUserSex(sex);
    }

    /**
     * Only gaining focus on the VIN field or the given-name field (R.id.et_car_last_name) resets
     * v_click and ll_view. Losing focus there returns before the re-check; other fields only
     * re-check.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        int id = view.getId();
        if (id != R.id.et_car_name && (id == R.id.et_car_vin || id == R.id.et_car_last_name)) {
            if (!b) {
                return;
            }
            v_click.setVisibility(View.GONE);
            ll_view.setTranslationY(0);
        }
        checkStrEmpty();
    }

    /**
     * While the family-name field is not focused, the offset view and click overlay are reset.
     * With focus, the visible frame and screen height are read.
     */
    @Override
    public void onGlobalLayout() {
        if (!et_car_owner_family_name.hasFocus()) {
            if (ll_view.getTranslationY() != 0) {
                ll_view.setTranslationY(0);
            }
            v_click.setVisibility(View.GONE);
            return;
        }
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = this.getWindow().getDecorView().getRootView().getHeight();//屏幕高度
    }

    /**
     * Picture slot states. 0 means no picture: it also clears colorId and carPicTempletId and
     * gives the label a larger grey medium font. 1 is the static image v_pic, 2 the Lottie lv_car,
     * and 3 the notice text. States 1 to 3 use the normal label style, and any other value only
     * re-checks the form.
     */
    public void showCarPicSelect(int type) {

        switch (type) {
            case 0:
                colorId = 0;
                carPicTempletId = 0;
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                tv_car_pic_span.setTextColor(Color.parseColor("#B1B3BD"));
                tv_car_pic_span.setTypeface(ResourcesCompat.getFont(this, R.font.hos_medium));

                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.GONE);

                break;
            case 1:
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
                tv_car_pic_span.setTypeface(null);
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.VISIBLE);
                lv_car.setVisibility(View.GONE);

                break;
            case 2:
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                tv_car_pic_span.setTextColor(ContextCompat.getColor(this, R.color.c707380));
                tv_car_pic_span.setTypeface(null);
                tv_car_pic.setVisibility(View.GONE);
                v_pic.setVisibility(View.GONE);
                lv_car.setVisibility(View.VISIBLE);

                break;
            case 3:
                tv_car_pic.setVisibility(View.VISIBLE);
                tv_car_pic.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_car_cut_span_notice));
                tv_car_pic.setTextColor(Color.parseColor("#0077ff"));
                tv_car_pic_span.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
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
     * Fetches the template JSON with OkHttp on its own thread and writes it as carMove.json under
     * the given folder. Failure, a non-success status and an empty URL still report through
     * downSuccess, so every call adds exactly one completion.
     */
    public void downloadDropFile(String car_json, String DropboxId, boolean isOne) {
        if (!X3StringUtils.isEmpty(car_json)) {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            String xunlei = car_json;
            Request request = new Request.Builder()
                    .url(X3StringUtils.getImageUrl(xunlei))
                    .build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {

                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    downSuccess(isOne);
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        X3FileUtils.writeIntoSDcard(DropboxId, json, "carMove.json");

                        downSuccess(isOne);
                    } else {
                        response.close();
                        downSuccess(isOne);
                    }
                }
            });
        } else {
            downSuccess(isOne);
        }

    }

    /**
     * Called from network threads. The counter is increased under the activity's lock, and the
     * view work is posted to the UI thread.
     */
    public void downSuccess(boolean isOne) {
        synchronized (this) {
            cuteNum++;
        }
        runOnUiThread(() -> {
            if (isOne) {
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    /**
     * Downloads one image on the shared thread pool. Callers pass the folder as the first argument
     * and the file name as the third, and X3FileUtils.saveFile receives them as (image, file name,
     * folder). Success and failure each count as one completion.
     */
    public void downCarJsonImageUrl(String imageName, String url, String dropBoxId, boolean isOne) {
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                X3FileUtils.saveFile(X3FileUtils.getImage(url), dropBoxId, imageName);
                downImageSuccess(isOne);
            } catch (Exception e) {
                e.printStackTrace();
                downImageSuccess(isOne);
            }
        });
    }

    /**
     * Same download as downCarJsonImageUrl; it reports through downImageLightSuccess instead.
     */
    public void downCarImageUrl(String imageName, String url, String dropBoxId, boolean isOne) {
        ThreadPoolManager.getInstance().execute(() -> {
            try {
                X3FileUtils.saveFile(X3FileUtils.getImage(url), dropBoxId, imageName);
                downImageLightSuccess(isOne);
            } catch (Exception e) {
                e.printStackTrace();
                downImageLightSuccess(isOne);
            }
        });
    }

    /**
     * Same counting and UI step as downSuccess, for the image downloads.
     */
    public void downImageLightSuccess(boolean isOne) {
        synchronized (this) {
            cuteNum++;
        }
        runOnUiThread(() -> {
            if (isOne) {
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    /**
     * Same counting and UI step as downSuccess, for the JSON-adjacent image download.
     */
    public void downImageSuccess(boolean isOne) {
        synchronized (this) {
            cuteNum++;
        }
        runOnUiThread(() -> {
            if (isOne) {
                setOneLottie();
            } else {
                showHomeCarAdapter();
            }
        });
    }

    /**
     * Date picker result. The label shows "year-month" for Chinese, Japanese and Korean and
     * "month, year" otherwise. carTime stores the date with the numeric month. Unless the mileage
     * was set by hand, getNowPerMiles then rewrites the mileage and per-day value, and
     * handleCalPerMiles recomputes perMiles from the field afterwards.
     */
    @Override
    public void iOnClickSelect(String year, String month, String monthInt) {
        isManualSelectedTime = true;

        if (LanguageUtiles.isZhRCN() || LanguageUtiles.isJapanese() || LanguageUtiles.isKR()) {
            tv_manufacture_date.setText(year + "-" + month);
        } else {
            tv_manufacture_date.setText(month + ", " + year);
        }
        selectYear = Integer.parseInt(year);
        selectMoth = Integer.parseInt(monthInt);
        carTime(selectYear);
        tv_manufacture_date.setVisibility(View.VISIBLE);
        tv_manufacture_date.setTextColor(ContextCompat.getColor(this, R.color.c333));

        //更新日均公里数
        if (!X3StringUtils.isEmpty(carCurrentMile)) {
            if (null == customSet || !customSet) {
                getNowPerMiles((int) Double.parseDouble(carCurrentMile), moderYear, lastMotDate, lastMotMiles);
            }
        }

        handleCalPerMiles();
        checkStrEmpty();
        boolean emptyStr = X3StringUtils.isEmpty(carCurrentMile);

    }

    /**
     * 获取现在Miles
     *
     * @param moderYear
     */
    public void getNowPerMiles(int nextMiles, String moderYear, String lastMotDate, int lastMotMiles) {
        // Example: 15000 now, 3000 at the last visit and 200 days since give ceil(12000 / 200) =
        // 60. Values over 1000 are capped, with no lower limit here. Without a production date the
        // mileage is cleared instead. customSet becomes false.
        if (!X3StringUtils.isEmpty(moderYear)) {
            int diffValue = 0;
            if (X3StringUtils.isEmpty(lastMotDate)) {
                diffValue = X3DateUtils.getDayTimeAfter(moderYear);
            } else {
                diffValue = X3DateUtils.getDayTimeAfter(lastMotDate);
            }
            newPerMiles = (int) (Math.ceil((nextMiles - (double) lastMotMiles) / (double) diffValue));
            if (newPerMiles > 1000) {
                newPerMiles = 1000;
            }
            this.nextMiles = nextMiles;
            carCurrentMile = nextMiles + "";
            et_miles.setVisibility(View.VISIBLE);
            et_miles.setText(nextMiles + this.km);
            perMiles = newPerMiles + "";
            customSet = false;
        } else {
            carCurrentMile = "";
            et_miles.setText("");
            carCurrentMile = "";
        }
        checkStrEmpty();
    }

    /**
     * 改变里程数回调
     *
     * @param mile
     */
    @Override
    public void onSaveChangeMiles(String mile, String mPerMiles, boolean flag) {
        // Mileage dialog result, also used for voice input. It shows the mileage with the unit,
        // saves it under "entry_all_miles" plus receiveId, and stores the per-day value and
        // whether it was set by hand.
        et_miles.setVisibility(View.VISIBLE);
        SpHelper.saveData("entry_all_miles" + receiveId, mile);
        et_miles.setText(mile + this.km);
        this.carCurrentMile = mile;
        this.perMiles = mPerMiles;
        this.customSet = flag;
        System.out.println("是否手动修改" + flag);
        checkStrEmpty();
    }

    /**
     * Handles each recognised sentence. It is ignored after a cancel gesture. Otherwise it shows
     * in a bubble for two seconds unless the history list is open, is appended as RECING with the
     * next index, is sent for field parsing and scrolled into view, and the header starts its
     * recognising state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAiCreateCarVoiceRecEvent(X3AiCreateVoiceRecdResultBean recdResultBean) {
        X3LogUtils.e("ai_voice_tag", "isVoiceRecordCancelled  " + isVoiceRecordCancelled);
        if (isVoiceRecordCancelled) {
            return;
        }
        if (null != ll_dialog_op) {
            if (ll_dialog_op.getVisibility() != View.VISIBLE) {
                ll_dialog_op.setVisibility(View.VISIBLE);

            }
        }
        if (cl_dialog_list.getVisibility() != View.VISIBLE) {
            tv_voice_rec_result.setVisibility(View.VISIBLE);
            ll_voice_rec_result.setVisibility(View.VISIBLE);
        }

        tv_voice_rec_result.setText(X3StringUtils.getNoNUllStr(recdResultBean.info));

        voiceRecTxtHandler.postDelayed(() -> {
            tv_voice_rec_result.setVisibility(View.GONE);
            ll_voice_rec_result.setVisibility(View.GONE);
        }, 2000);

        receiveVoiceIndex++;
        recdResultBean.index = receiveVoiceIndex;
        recdResultBean.status = "RECING";
        dialogInfoList.add(recdResultBean);
        mPresenter.receiveInfoRecognition(receiveVoiceIndex, recdResultBean.info);
        dialogListAdapter.changeDate(dialogInfoList);
        rlv_dialog_list.post(() -> rlv_dialog_list.scrollToPosition(dialogListAdapter.getItemCount() - 1));
        handleRecStatus(true);
    }

    /**
     * Stops the camera, EventBus and all three spinners before the superclass teardown, then
     * closes the keyboard popup and stops the recording timer.
     */
    @Override
    public void onDestroy() {
        if (null != carCameraLayoutHelper) {
            carCameraLayoutHelper.closeCamera();
        }
        EventBus.getDefault().unregister(this);
        cancelAiCarRecognition(aiCarNumRecognition);
        cancelAiCarRecognition(aiVinRecognition);
        cancelAiReWriteAnimation();

        super.onDestroy();
        if (null != keyPop) {
            if (keyPop.isShowing())
                keyPop.dismiss();
        }
        resetCountTime();
    }

    /**
     * Finds the sentence by its index, marks it SUC when status is 1 and FAIL otherwise, and
     * redraws the list. The header leaves its recognising state, and the parsed fields are applied
     * to the form even when the status is not 1.
     */
    @Override
    public void receiveInfoRecognitionSuc(X3AiCreateInfoRecognitionBean bean) {
        if (!X3StringUtils.isListEmpty(dialogInfoList)) {
            for (int i = 0; i < dialogInfoList.size(); i++) {
                X3AiCreateVoiceRecdResultBean tempBean = dialogInfoList.get(i);
                if (tempBean.index == bean.getReceiveIndex()) {
                    if (bean.getStatus() == 1) {
                        tempBean.status = "SUC";
                    } else {
                        tempBean.status = "FAIL";
                    }
                    dialogInfoList.remove(i);
                    dialogInfoList.add(i, tempBean);
                    dialogListAdapter.changeDate(dialogInfoList);
                    break;
                }
            }
        }
        handleRecStatus(false);
        setVoiceInfo2UI(bean);
    }

    /**
     * Marks the sentence with this index as FAIL and leaves the recognising state. No field is
     * changed.
     */
    @Override
    public void receiveInfoRecognitionFail(int receiveIndex) {
        if (!X3StringUtils.isListEmpty(dialogInfoList)) {
            for (int i = 0; i < dialogInfoList.size(); i++) {
                X3AiCreateVoiceRecdResultBean tempBean = dialogInfoList.get(i);
                if (tempBean.index == receiveIndex) {
                    tempBean.status = "FAIL";
                    dialogInfoList.remove(i);
                    dialogInfoList.add(i, tempBean);
                    dialogListAdapter.changeDate(dialogInfoList);
                    break;
                }
            }
        }
        handleRecStatus(false);
    }

    /**
     * True only when the launch's from_type matches AI_OCR_CREATE_CAR_TYPE, ignoring case. A null
     * from_type gives false.
     */
    public boolean isAiOcrCreateCar() {
        if (CarCreateConfigHelper.AI_OCR_CREATE_CAR_TYPE.equalsIgnoreCase(from_type)) {
            return true;
        }
        return false;
    }
}
