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
import android.widget.EditText;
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
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.app.BrandMechanicBean;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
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

/**
 * Screen for creating or editing a car record. It listens to its own clicks, focus changes,
 * gender, date and mileage dialogs, and layout changes, and form config decides which rows are
 * shown and which are required.
 */
public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter>
        implements X3AiCreateCarContract.View, View.OnClickListener, X3AiCarSexAdapter.IOnClickSex,  ViewTreeObserver.OnGlobalLayoutListener
        ,View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    TextView tv_ai_voice_rec_label;
    TextView tv_release_confirm_swipe_cancel;
    LinearLayout ll_dialog_op;
    ShadowLayout sl_dialog_list;
    CoordinatorLayout cl_dialog_list;
    RecyclerView rlv_dialog_list;

    LinearLayout ll_bottom_normal_create;
    TextView tv_normal_cancel;
    TextView tv_normal_create;


    private  RelativeLayout rl_shop_service_root;
    private  TextView tv_to_shop_service_start;

    private  TextView tv_gw_maintenance;
    private  TextView tv_gw_repair;

    private EditText et_hyb_oil_miles;

    private View  v_to_shop_divider;
    private View  v_hyb_oil_mile_divider;


    private EditText et_car_vin;

    private EditText et_miles;
    private TextView tv_ai_create_cancel;
    private TextView tv_ai_voice_create;
    private TextView tv_count;
    private EditText et_car_owner_family_name;

    private LinearLayout ll_to_shop;
    private LinearLayout ll_insure;
    private View v_insure_divider;
    private View v_insure_top_divider;
    private LinearLayout ll_car_brand;

    private RecyclerView rlv_sex;
    private TextView tv_car_time_span;
    //联动图片模板
    private LinearLayout ll_car_pic;
    private LinearLayout ll_mile;
    private LinearLayout ll_time;
    private ImageView iv_vin_take;

    private SimpleDateFormat format;
    private SimpleDateFormat endUkFormat;
    private SimpleDateFormat endFormat;

    private RelativeLayout ll_use;
    private EditText et_car_owner_name;
    private RelativeLayout rl_remark_icon;
    private TextView tv_charge_ok;
    private TextView tv_charge_no;
    private TextView tv_car_wash_ok;
    private TextView tv_car_wash_no;
    private TextView tv_take_old_ok;
    private TextView tv_take_old_no;
    private TextView tv_insure_label_star;
    private TextView tv_insure_expiry_star;
    //一列的局
    private   View rl_one;
    //牌照号码
    private EditText et_car_num;
    private ImageView iv_car_num_take;
    //点击区域
    private View v_car_brand_click;
    private View v_car_pic_click;
    private View v_time_click;

    private RelativeLayout rl_car_pic_root;
    private ImageView iv_ai_identify_model;
    private ImageView iv_brand;

    private RelativeLayout rl_vin_root;

    private TextView tv_car_vin_red_start;

    private LinearLayout ll_fuel_type;
    private LinearLayout ll_sex;

    private TextView tv_bind_owner_phone_start;
    private EditText et_car_owner_phone;

    private View v_divider_vin;
    private TextView tv_first_name_red_start;
    private LinearLayout ll_appointer;
    private LinearLayout ll_insure_expiry_date;
    private ViewGroup ll_ai_press_voice_root;

    private ImageView riv_car_num_thumbnail;
    private ImageView riv_car_vin_thumbnail;

    private TextView tv_car_num_high_light;
    private TextView tv_car_vin_high_light;


    private View v_top_color;

    private LinearLayout ll_wash_car;
    private View v_wash_divider;

    //计费类型
    View v_billingType_divider;
    LinearLayout ll_billingType;
    TextView tv_billingType_star;
    //到店维修类型

    View v_repairType_divider;
    LinearLayout ll_repairType;
    TextView tv_repairType_star;

    //票据类型
    View v_ticketType_divider;
    LinearLayout ll_ticketType;
    TextView tv_ticketType_star;

    //保险厂家
    View v_insurance_payment_divider;
    LinearLayout ll_insurance_payment;
    TextView tv_insurance_payment_star;

    //电子洗车券
    View v_dx_wash_car_divider;
    LinearLayout ll_dx_wash_car;
    TextView tv_dx_wash_car_star;

    //等待服务
    View v_waiting_car_divider;
    LinearLayout ll_waiting_car_car;
    TextView tv_waiting_car_star;

    //来源工单号
    View v_order_number_divider;
    LinearLayout ll_order_number_car;
    TextView tv_order_number_star;
    EditText et_order_number;

    private Gson gson;

    private Integer hybOilMiles;

    private CarSelectBean selectBean;
    private List<String> sexList;
    private List<String> milesList;
    private String carCurrentMile;
    private String recDriLicCarVin;
    private String mCarNum;
    private Bitmap img_6;
    private List<String> useNameList;
    private List<CarBrandBean> nameList;
    private X3AiCarSexAdapter sexAdapter;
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

    @Override
    public void initView() {
        // API 26 is the only level left unlocked. Every other level is fixed to portrait.
        if(Build.VERSION.SDK_INT !=Build.VERSION_CODES.O){
            //只要不是8.0 就设置屏幕竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        X3StatusBarUtil.darkMode(this);
        // On Android 15 the status-bar colour comes from the v_top_color view. On other versions
        // the status and navigation bars are coloured directly.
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

        // The plate camera opens by itself only for plain creation, not for OCR-created or edited
        // cars. Posting makes it run after initView has finished.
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
            // The unit is appended only when the text ends in a digit. With the default unit
            // "1200" becomes "1200km", and a value that already ends in the unit is left alone, so
            // repeated focus changes never stack suffixes.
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
                // An empty result clears hybOilMiles to null. Text that isInteger rejects is
                // stored as 0 instead of reaching parseInt.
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
        // With no config bean, none of the rows below are touched and the layout defaults stay.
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
            // INVISIBLE rather than GONE keeps the star's space, so the first-name label does not
            // shift when the field is optional.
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
            // Whatever this line sets is always overwritten just below. The hybrid oil-mile
            // divider ends up visible only when the current fuel type is HB_TYPE and the config
            // shows oil mileage.
            v_hyb_oil_mile_divider.setVisibility(mCreateCarFormItemConfigBean.isOilMileShow() ? View.VISIBLE : View.GONE);
            if (X3Constent.FullType.HB_TYPE == currentFuelType) {
                if(mCreateCarFormItemConfigBean!=null && mCreateCarFormItemConfigBean.isOilMileShow()){
                    v_hyb_oil_mile_divider.setVisibility(View.VISIBLE);
                }else {
                    v_hyb_oil_mile_divider.setVisibility(View.GONE);
                }
            }else {
                v_hyb_oil_mile_divider.setVisibility(View.GONE);
            }
            tv_count.setVisibility(mCreateCarFormItemConfigBean.isVinHideNumberRestrictions()? View.GONE:View.VISIBLE);
            //旧保险公司显示
            if(mCreateCarFormItemConfigBean.isOldInsuranceCompanyShow()){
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
            ll_ai_press_voice_root.setVisibility(View.VISIBLE);
            ll_bottom_normal_create.setVisibility(View.GONE);
        } else {
            ll_ai_press_voice_root.setVisibility(View.GONE);
            ll_bottom_normal_create.setVisibility(View.VISIBLE);
        }
        tv_normal_cancel.setOnClickListener(this);
        tv_normal_create.setOnClickListener(this);

        // isGw switches the date label between delivery time and factory release date.
        if(X3Utils.isGw()){
            tv_car_time_span.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_delivery_time));
        }else{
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
            et_car_num.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        et_car_num.setFilters(new InputFilter[]{new SpaceFilter()});
        //牌照相关
        et_car_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // SpaceFilter blocks typed spaces, but pasted or set text can still contain them.
                // They are removed here, e.g. "AB 12" becomes "AB12". A result made only of spaces
                // is left unchanged, because the rewrite happens only when something remains.
                if (charSequence != null && charSequence.toString().contains(" ")) {
                    String[] str = charSequence.toString().split(" ");
                    StringBuffer sb = new StringBuffer();
                    for (int loop = 0; loop < str.length; loop++) {
                        sb.append(str[loop]);
                    }

                    if (!X3StringUtils.isEmpty(sb.toString())) {
                        et_car_num.setText(sb.toString());
                        et_car_num.setSelection(sb.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkStrEmpty();
                if (editable == null) {
                    // 当editable为空时的处理
                    mCarNum = "";
                    return;
                } else {
                    // 当editable不为空时，可以安全地调用其方法
                    mCarNum = editable.toString().trim();

                    // An emoji outside the Basic Multilingual Plane takes two UTF-16 chars. When
                    // the char before the cursor is one, the last two chars are removed and the
                    // text is set again. The return skips uppercasing for this pass, because
                    // setText runs the watcher once more.
                    int editEnd = 0;
                    // 判断是否是emoji表情
                    try {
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
                // Outside Japan, any lowercase letter makes the whole plate uppercase with the
                // cursor at the end, e.g. "ab12" becomes "AB12". Japan keeps the typed case, which
                // is why it also gets TYPE_CLASS_TEXT above.
                String strC = editable.toString().replaceAll(" ", "");
                if (X3StringUtils.isEmpty(strC)){
                    return;
                }
                Pattern p = Pattern.compile(".*[a-z]+.*");
                if (!X3Constent.isJapan()) {
                    String cc = strC.toUpperCase();
                    //判断带小写的字符串
                    boolean flag = p.matcher(strC).matches();
                    if (flag) {
                        et_car_num.setText(cc);
                        et_car_num.setSelection(cc.length());
                    }
                }
                checkStrEmpty();
            }
        });
        // Losing focus with a non-empty plate starts searchByCarNum. Gaining focus shows the plate
        // keyboard instead.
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
                for (String name1 : useNameList) {
                    //前台模糊查询
                    if (name1.toLowerCase().contains(inputKey.toLowerCase())) {
                        searchList.add(name1);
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
                bindOwnerPhoneNum = PhoneNum;
                checkStrEmpty();
            }
        });
        // Lowercase VIN letters are only displayed in uppercase. The stored text keeps the typed
        // case. The two arrays are matched by index, so they must stay the same length and in the
        // same order.
        et_car_vin.setTransformationMethod(new ReplacementTransformationMethod() {
            @Override
            public char[] getOriginal() {
                char[] chars = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k',
                        'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
                return chars;
            }

            @Override
            public char[] getReplacement() {
                char[] chars1 = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K',
                        'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
                return chars1;
            }
        });
        // Keeps a 17-character VIN grouped 4-4-4-5 with spaces. For example "ABCDEFGHJKLMNPRST"
        // becomes "ABCD EFGH JKLM NPRST", which is 20 characters. That is why the checks below
        // compare the trimmed length with 20 and not 17.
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
                // This state is captured before the edit is applied. Automatic recognition always
                // permits a lookup. Manual typing permits one only if the field already held a
                // complete 20-character grouped VIN before this change.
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

                // isChanged also guards against re-entry. setText in afterTextChanged calls this
                // watcher again while isChanged is still true, so the nested pass takes the else
                // branch and does not format again. Edits that leave the length unchanged, and
                // text of three characters or fewer, are never reformatted.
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
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == space) {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }
                    // Spaces go in at buffer indexes 4, 9 and 14. The buffer grows by one at each
                    // insert, so every later index already counts the earlier spaces. Text shorter
                    // than 5 characters gets no space.
                    int konggeNumberInserted = 0;  // 插入的空格数量
                    for (int j = 0; j < buffer.length(); j++) {
                        if (j == 4 || j == 9 || j == 14) {
                            buffer.insert(j, space);
                            konggeNumberInserted++;
                        }
                    }
                    // 计算光标应该向后移动的格数
                    if (konggeNumberInserted > konggeNumberB) {
                        location = location + (konggeNumberInserted - konggeNumberB);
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
                    Editable etable = et_car_vin.getText();
                    // The cursor is clamped to 20, the length of a fully grouped VIN, and earlier
                    // to the range 0..text length.
                    if (location > 20) {
                        location = 20;
                    }
                    Selection.setSelection(etable, location);  // 将光标设置在新的位置
                    isChanged = false;
                }
                String strC = s.toString();
                checkStrEmpty();
                // The VIN-to-car-type lookup runs only in China, and only when no VIN came from
                // the driving-licence scan (recDriLicCarVin is empty). Any text in that case
                // counts as manual entry, so isAutoRecVin drops to false. The lookup needs the
                // full 20-character form, and the spaces are removed before the request.
                if (X3Constent.isChina()) {
                    if (!X3StringUtils.isEmpty(strC)) {
                        if (X3StringUtils.isEmpty(recDriLicCarVin)) {
                            isAutoRecVin = false;
                            if (strC.trim().length() == 20) {
                                //输入完成了 才开始请求
                                if (canCheckVin) {
                                    // Used cars need usedCarAutoRecVin as well. interceptRequest
                                    // blocks the request on both branches.
                                    if (isUsedCar) {
                                        if (usedCarAutoRecVin) {
                                            if (!interceptRequest) {
                                                X3LogUtils.e("vin_type", " \u5f00\u59cb\u8bf7\u6c42vin\u63a5\u53e322222222");
                                                vinToCarType(removeSpace(strC.trim()));
                                            }
                                        }
                                    } else {
                                        if (!interceptRequest && !isVinRecShowInfo) {
                                            //扫描行驶证自动识别了车架号 不在请求该接口
                                            if (!isVinRecShowInfo) {
                                                X3LogUtils.e("vin_type", " \u5f00\u59cb\u8bf7\u6c42vin\u63a5\u53e3333333333");
                                                vinToCarType(removeSpace(strC.trim()));
                                            } else {
                                                isVinRecShowInfo = false;
                                                X3LogUtils.e("vin_type", " \u5f00\u59cb\u8bf7\u6c42vin\u63a5\u53e344444444444");
                                            }

                                        }
                                    }
                                }
                            }
                            setVinCountLabel(strC);
                            //说明车辆基本信息行驶证有返回车辆信息
                        } else {
                            setVinCountLabel(strC);
                        }

                    } else {
                        setVinCountLabel(strC);
                    }
                } else {
                    setVinCountLabel(strC);
                }
            }
        });

        //里程数相关
        et_miles.setOnFocusChangeListener((view, hasFocus) -> {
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
                // Mileage is reduced with keepOnlyDigits2 before handleCalPerMiles uses it, so a
                // unit suffix added on focus loss goes through the same step first.
                carCurrentMile = X3StringUtils.keepOnlyDigits2(PhoneNum);
                handleCalPerMiles();
                checkStrEmpty();
            }
        });
        selectBean = new CarSelectBean();
        ll_use.setOnClickListener(this);

        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        endFormat = new SimpleDateFormat("yyyy-MM");
        endUkFormat = new SimpleDateFormat("MMM, yyyy");

        // Builds 200 picker entries: 0..900 in steps of 100 (10), 1000..99000 in steps of 1000
        // (99), and 100000..1000000 in steps of 10000 (91). The reverse puts 1000000 first and 0
        // last.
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
        // This switch uses the getCountrySex numbering, and the surname switch below uses
        // getWhichCountry. The two key sets are different, so the same number maps to different
        // countries.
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

        // A non-empty salutation list from the form config replaces the country default above.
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

        // The hide flag empties the surname list and hides its row. Otherwise, a non-empty cached
        // list replaces the asset list. nameList is built from useNameList afterwards, so it
        // always reflects these overrides.
        if(CarCreateConfigHelper.isHideLastNameFlag()){
            useNameList.clear();
            ll_use.setVisibility(View.GONE);
        }else{
            if (!X3StringUtils.isListEmpty(CarCreateConfigHelper.getCacheLastName())) {
                useNameList.clear();
                useNameList.addAll(CarCreateConfigHelper.getCacheLastName());
            }
        }


        nameList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(useNameList)) {
            for (String name : useNameList) {
                CarBrandBean letterBean = new CarBrandBean();
                letterBean.setLabel(name);
                nameList.add(letterBean);
            }
        }

        et_car_owner_family_name.setOnFocusChangeListener(this);
        et_car_vin.setOnFocusChangeListener(this);
        et_car_owner_name.setOnFocusChangeListener(this);

        tv_ai_create_cancel.setText(X3StringUtils.getInstance().getResourcesString(this,R.string.x3_cancel_info));
        // Posted so that it runs after initView. Received car data fills the form only for the
        // OCR-create and edit-car source types, and only when receiveBaseCarInfo is non-null.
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
        // The camera is closed first, and the VIN scan starts 200 ms later on the plate button's
        // queue.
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
            // When editing an existing car, the submit button shows the confirm text instead of
            // the create text.
            tv_ai_voice_create.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_string));
        }

        // The received-field choice is offered only to isDaXing users or in debug builds.
        if(UserInfoHelper.isDaXing() || BuildConfig.isDebug){
            CarCreateConfigHelper carCreateConfigHelper = new CarCreateConfigHelper();
            carCreateConfigHelper.showReceiveFiledChoice();
        }
    }



}
