package com.belvivia.mechanic_base.mvp.view.create;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.ReplacementTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsetsController;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3AiCreateVoiceRecAdapter;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.app.BrandMechanicBean;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.SpaceFilter;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ImgDownload;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.utils.create.X3AiCreateCarCameraLayoutHelper;
import com.belvivia.mechanic_base.utils.work.ViewPagerBottomSheetBehavior;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.google.gson.Gson;
import com.lihang.ShadowLayout;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View,
        View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex,
        ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener,
        X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    TextView tv_ai_voice_rec_label, tv_release_confirm_swipe_cancel;
    LinearLayout ll_dialog_op;
    ShadowLayout sl_dialog_list;
    CoordinatorLayout cl_dialog_list;
    RecyclerView rlv_dialog_list;
    LinearLayout ll_bottom_normal_create;
    TextView tv_normal_cancel, tv_normal_create;
    private RelativeLayout rl_shop_service_root;
    private TextView tv_to_shop_service_start, tv_gw_maintenance, tv_gw_repair;
    private EditText et_hyb_oil_miles;
    private View v_hyb_oil_mile_divider;
    private EditText et_car_vin, et_miles;
    private TextView tv_ai_create_cancel, tv_ai_voice_create, tv_count;
    private EditText et_car_owner_family_name;
    private LinearLayout ll_to_shop, ll_insure;
    private RelativeLayout ll_car_brand;
    private EditText et_car_brand;
    private RecyclerView rlv_sex;
    private TextView tv_car_time_span;
    private LinearLayout ll_car_pic, ll_mile, ll_time;
    private ImageView iv_vin_take;
    private SimpleDateFormat format, endFormat, endUkFormat;
    private RelativeLayout ll_use;
    private EditText et_car_owner_name;
    private TextView tv_charge_ok, tv_charge_no, tv_car_wash_ok, tv_car_wash_no, tv_take_old_ok, tv_take_old_no;
    private TextView tv_insure_label_star, tv_insure_expiry_star;
    private View rl_one;
    private EditText et_car_num;
    private ImageView iv_car_num_take;
    private View v_car_pic_click;
    private RelativeLayout rl_car_pic_root;
    private ImageView iv_ai_identify_model, iv_brand;
    private LinearLayout rl_vin_root;
    private TextView tv_car_vin_red_start;
    private LinearLayout ll_fuel_type, ll_sex;
    private TextView tv_bind_owner_phone_start;
    private EditText et_car_owner_phone;
    private TextView tv_first_name_red_start;
    private LinearLayout ll_appointer, ll_insure_expiry_date;
    private ViewGroup ll_ai_press_voice_root;
    private ImageView riv_car_num_thumbnail, riv_car_vin_thumbnail;
    private TextView tv_car_num_high_light, tv_car_vin_high_light;
    private View v_top_color, v_dim_overlay;
    private FrameLayout x3_layout_root;
    private LinearLayout ll_wash_car;
    View v_billingType_divider; // 计费方式分隔线
    LinearLayout ll_billingType; // 计费方式
    TextView tv_billingType_star;
    View v_repairType_divider; // 维修方式分隔线
    LinearLayout ll_repairType; // 维修方式
    TextView tv_repairType_star;
    View v_ticketType_divider; // 上票类型分隔线
    LinearLayout ll_ticketType; // 上票类型
    TextView tv_ticketType_star;
    View v_insurance_payment_divider; // 保险代付分隔线
    LinearLayout ll_insurance_payment; // 保险代付
    TextView tv_insurance_payment_star;
    View v_dx_wash_car_divider; // 清洗车辆分隔线
    LinearLayout ll_dx_wash_car; // 清洗车辆
    TextView tv_dx_wash_car_star;
    View v_waiting_car_divider;
    LinearLayout ll_waiting_car_car;
    TextView tv_waiting_car_star;
    View v_order_number_divider;
    LinearLayout ll_order_number_car;
    TextView tv_order_number_star;
    EditText et_order_number;

    private Gson gson;
    private Integer hybOilMiles;
    private CarSelectBean selectBean;
    private List<String> sexList, milesList;
    private String carCurrentMile, recDriLicCarVin;
    private String mCarNum;
    private Bitmap img_6;
    private List<String> useNameList;
    private List<CarBrandBean> nameList;
    private VivioAiCarSexAdapter sexAdapter;
    private String km;
    boolean isUsedCar;
    private boolean interceptRequest;
    private boolean usedCarAutoRecVin = false;
    boolean canCheckVin = true;
    boolean isAutoRecVin = true;
    private boolean carTempletShow;
    private int currentFuelType = X3Constent.FullType.NO_TYPE;
    private boolean isEditeCarInfo;
    private BrandMechanicBean brandMechanicConfig;
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    private X3AiCreateCarCameraLayoutHelper carCameraLayoutHelper;
    private X3AiCreateVoiceRecAdapter dialogListAdapter;
    private ViewPagerBottomSheetBehavior<ShadowLayout> dialog_list_behavior;
    int[] pressColors;
    HomeMainCarBean receiveBaseCarInfo;
    String from_type;
    private int currentKeyboardHeight;
    private boolean isBrandSelectShowing = false;

    @Override
    public void initView() {
        // The portrait lock is applied on every API level except 26 (Android 8.0). On that level
        // the platform throws when a translucent activity requests a fixed orientation.
        setNeedSetBottomInsets(false);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // 0x80 is 128, so "#80808080" is the same gray as Color.rgb(128,128,128) at about 50%
        // alpha. The int form is fully opaque.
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
        // On API 35 and above, the system contrast scrim is turned off so the white navigation bar
        // set above is shown as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            getWindow().setNavigationBarContrastEnforced(false);
        }
        // On the Android 15 branch, the gray is painted by the root view and the top and dim
        // overlay views instead of by the window and status bar color.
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
        // The camera opens automatically only for a fresh manual creation, not for OCR or edit
        // entry. Posting defers it until initView has finished wiring every view.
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
        // On focus loss, the mileage unit is appended only when the text ends in a digit. This
        // keeps "12000" becoming "12000km" once and never "12000kmkm".
        et_hyb_oil_miles.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus && !X3StringUtils.isEmpty(et_hyb_oil_miles.getText().toString().trim())
                    && X3StringUtils.endsWithDigit(et_hyb_oil_miles.getText().toString().trim())) {
                et_hyb_oil_miles.setText(et_hyb_oil_miles.getText().toString().trim() + km);
            }
            checkStrEmpty();
        });
        // hybOilMiles is null when no digits remain, and the parsed value when isInteger accepts
        // the digits. It is 0 when isInteger rejects them, for example digits too large for an
        // int.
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
                // State 4 collapses the sheet, shrinks the layout back and hides the list
                // container. State 3 re-shows the container when the sheet is expanded.
                if (newState == 4) { // 收起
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
        // The unit string is read once and defaults to "km". It is the suffix appended to both
        // mileage fields on focus loss.
        km = (String) SpHelper.getData("MileageUnit", "km");
        img_6 = X3ImgDownload.getImageFromAssetsFile("img_6.png", this);
        // Outside China, the template rows start visible. When a config bean is present, its
        // carTempletShow decides their visibility below.
        if (!X3Constent.isChina()) {
            rl_one.setVisibility(View.VISIBLE);
            rl_car_pic_root.setVisibility(View.VISIBLE);
        }
        //针对车型模板创建页面相关配置
        if (mCreateCarFormItemConfigBean != null) {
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
            // This first value is always overwritten below. The net rule is that the divider is
            // visible only for the hybrid fuel type with oil mileage enabled. With the default
            // NO_TYPE it stays hidden.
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
            // The old and new insurance flags show the same two rows. For the required stars, the
            // old flag is checked first and takes precedence.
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

        // Exactly one bottom bar is shown: the voice bar when the AI switch is on, otherwise the
        // plain cancel/create buttons.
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
        if (X3Constent.isJapan()) {
            et_car_num.setInputType(InputType.TYPE_CLASS_TEXT);//日本使用文本键盘
        }
        ((TextView) et_car_num).setFilters(new InputFilter[]{new SpaceFilter()});
        ((TextView) et_car_num).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // All spaces are removed at once and the cursor moves to the end. The rewritten text
            // has no spaces, so the re-entered onTextChanged does nothing more. Text made only of
            // spaces is left unchanged, because the joined result is empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //如果是有空格把空格去掉
                if (s != null && s.toString().contains(" ")) {
                    //去掉所有空格，如果有多个空格
                    String[] split = s.toString().split(" ");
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
                checkStrEmpty();
                // mCarNum is updated before the emoji and uppercase rewrites. The re-entered pass
                // then stores the rewritten value.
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
                // The pattern matches any text containing a lowercase a-z. setText(upperCase)
                // re-enters the watcher, and the second pass finds no lowercase, so it stops
                // there. Japan is skipped so its plates keep their case.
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
        // Losing focus with a non-empty plate searches by that plate. Gaining focus brings up the
        // plate keyboard instead.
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
                // Until a keyboard height has been measured (currentKeyboardHeight is 0), the
                // fallback height is used. isBrandSelectShowing stops a second open while the
                // brand picker is showing.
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
                bindOwnerPhoneNum = s;
                checkStrEmpty();
            }
        });
        ((TextView) et_car_vin).setTransformationMethod(new ReplacementTransformationMethod() {
            @Override
            public char[] getOriginal() {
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
            int beforeTextLength = 0, onTextLength = 0, konggeNumberB = 0;
            boolean isChanged = false;
            int location = 0;// 标记空格增删之后光标所处的位置
            private char[] tempChar;
            private StringBuffer buffer = new StringBuffer();
            private CharSequence beforeChar;
            char kongge = ' ';

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
                // After an automatic recognition, the lookup is always allowed. Otherwise it is
                // allowed only if the text before this edit was already exactly 20 chars, which is
                // the formatted full length.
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
                // Re-entry guard for the reformat. The setText in afterTextChanged re-runs this
                // watcher while isChanged is still true, so that nested pass flips it to false and
                // skips reformatting. Without the toggle, every setText would trigger another
                // reformat. Only edits that change the length and leave more than 3 chars are
                // reformatted.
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
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == kongge) {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    int indexB = 0;
                    // Rebuilds the VIN from a space-free buffer, inserting a space at indices 4, 9
                    // and 14 as the buffer grows. For 17 chars, "ABCDEFGHJKLMNPRST" becomes "ABCD
                    // EFGH JKLM NPRST", which is 17 + 3 = 20 chars. That is why 20 is the
                    // full-length check everywhere in this watcher.
                    for (int i = 0; i < buffer.length(); i++) {
                        if (i == 4 || i == 9 || i == 14) {
                            buffer.insert(i, kongge);
                            indexB++;
                        }
                    }
                    // The cursor moves right by the number of spaces added beyond those present
                    // before the edit. It is then clamped to 0..text length here, and to at most
                    // 20 after setText.
                    if (indexB > konggeNumberB) {
                        location += (indexB - konggeNumberB);
                    }
                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }
                    et_car_vin.setText(str);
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
                    isAutoRecVin = false;
                    // A used car needs usedCarAutoRecVin. A new car needs isVinRecShowInfo to be
                    // false. Both need interceptRequest to be false. Spaces are stripped before
                    // the lookup, so the request gets the 17 raw chars.
                    if (strVin.trim().length() == 20 && canCheckVin) {
                        if (isUsedCar) {
                            if (usedCarAutoRecVin && !interceptRequest) {
                                //二手车自动识别vin码
                                X3LogUtils.e("vin_type", " \u5f00\u59cb\u8bf7\u6c42vin\u63a5\u53e322222222");
                                vinToCarType(removeSpace(strVin.trim()));
                            }
                        } else {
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
                // Only the digits are kept, so the appended unit never reaches carCurrentMile or
                // the per-mile calculation.
                String calData = X3StringUtils.keepOnlyDigits2(s);
                carCurrentMile = calData;
                handleCalPerMiles();
                checkStrEmpty();
            }
        });
        selectBean = new CarSelectBean();
        ll_use.setOnClickListener(this);
        // These formatters use the default locale, so month names from "MMM, yyyy" follow the
        // device language.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        endFormat = new SimpleDateFormat("yyyy-MM");
        endUkFormat = new SimpleDateFormat("MMM, yyyy");
        // The mileage picker values are 0..900 in steps of 100 (10 values), 1000..99000 in steps
        // of 1000 (99 values), and 100000..1000000 in steps of 10000 (91 values). That is 200
        // entries. After reversing, index 0 is 1000000 and the last entry is 0.
        milesList = new ArrayList<>();
        milesList.clear();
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
        // A non-empty salutation list from the config replaces the country array.
        if (mCreateCarFormItemConfigBean != null && !X3StringUtils.isListEmpty(mCreateCarFormItemConfigBean.getSalutationList())) {
            sexList = mCreateCarFormItemConfigBean.getSalutationList();
        }
        sexAdapter = new VivioAiCarSexAdapter(this);
        rlv_sex.setAdapter(sexAdapter);
        sexAdapter.setiOnClickSex(this);
        sexAdapter.changeSexAdapter(sexList);
        int whichCountry = X3Constent.getWhichCountry();
        useNameList = new ArrayList<>();
        // These codes come from getWhichCountry, a different numbering from getCountrySex above.
        // Code 3 and unknown codes both load the UK name list.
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
        // The hide flag empties the prefix list and hides its row. Otherwise a non-empty cached
        // list from the server replaces the asset list.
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
        // nameList wraps each prefix as a CarBrandBean label. It stays empty when the prefix list
        // is empty.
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
        // The constants are the receivers of equalsIgnoreCase, so a null from_type just fails both
        // checks. Posting fills the form only after initView has set up all listeners.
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
        // The camera is closed first. The VIN screen is started 200 ms later through the view's
        // message queue.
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
        // The field-choice dialog is shown only for DaXing users or debug builds.
        if (UserInfoHelper.isDaXing() || BuildConfig.isDebug) {
            CarCreateConfigHelper carCreateConfigHelper = new CarCreateConfigHelper();
            carCreateConfigHelper.showReceiveFiledChoice();
        }
        // The listener is installed last. Until it reports a height, brand focus uses the fallback
        // keyboard height.
        setupKeyboardListener();
    }

}
