package com.belvivia.mechanic_base.mvp.view.create;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.utils.create.X3AiCreateCarCameraLayoutHelper;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.lihang.ShadowLayout;

/**
 * Car-creation screen. Binds the layout's widgets to fields, including the
 * camera layout helper and the vehicle-identification and service-option views.
 */
public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    TextView tv_ai_voice_rec_label;
    TextView tv_voice_time;
    TextView tv_rec_voice_tips;
    TextView tv_voice_rec_result;
    TextView tv_release_confirm_swipe_cancel;
    ConstraintLayout ll_rec_wave;
    AudioVoiceWaveView awv_voice_wave;
    LinearLayout ll_press_rec_voice;
    LinearLayout ll_rec_voice_create;
    LinearLayout ll_dialog_op;
    RelativeLayout rl_dialog_list;
    ShadowLayout sl_dialog_list;
    CoordinatorLayout cl_dialog_list;
    FrameLayout rl_status_parent;
    ImageView iv_status_circle;
    ImageView iv_dialog_label;
    TextView tv_dialog_label;
    RecyclerView rlv_dialog_list;
    LinearLayout ll_bottom_create_op;
    LinearLayout ll_bottom_normal_create;
    TextView tv_normal_cancel;
    TextView tv_normal_create;
    LinearLayout ll_voice_rec_result;
    private RelativeLayout rl_shop_service_root;
    private RelativeLayout rl_hyb_oil_mile_root;
    private TextView tv_to_shop_service_start;
    private TextView tv_gw_maintenance;
    private TextView tv_gw_repair;
    private TextView tv_hyb_oil_miles_start;
    private EditText et_hyb_oil_miles;
    private View v_hyb_oil_mile_divider;
    private FrameLayout fl_root;
    private NestedScrollView nv_view;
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
    private LinearLayout ll_view;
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
    private RelativeLayout rl_one_style;
    private ViewGroup ll_ai_press_voice_root;
    private ImageView riv_car_num_thumbnail;
    private ImageView riv_car_vin_thumbnail;
    private RelativeLayout rl_car_vin_thumbnail;
    private RelativeLayout rl_car_num_thumbnail;
    private ImageView iv_car_num_recognition_fail_result;
    private FrameLayout fl_car_num_recognition_parent;
    private View v_top_color;

    /**
     * Binds every view field of this screen. Until this method has run, the fields bound here are
     * null, so listeners and presenter callbacks that touch them must not fire earlier. Each cast
     * must match the widget type declared for that id in the layout, or startup fails with a
     * ClassCastException.
     */
    @Override
    public void initializationViews() {
        // The base setup runs first. initParams then runs before any lookup below, so while
        // initParams executes, none of the fields assigned in this method have been set yet.
        super.initializationViews();
        initParams();

        // 初始化拍照布局工具类
        carCameraLayoutHelper = new X3AiCreateCarCameraLayoutHelper(this);
        
        // 设置相机状态监听器，处理导航栏更新
        carCameraLayoutHelper.setOnCameraStateListener(new X3AiCreateCarCameraLayoutHelper.OnCameraStateListener() {
            // Forwards the helper's open and close events to the navigation bar. True is passed
            // while the camera is showing and false once it closes, so the two calls must stay
            // paired.
            @Override
            public void onCameraOpen() {
                setNavigationBarForCamera(true);
            }
            
            @Override
            public void onCameraClose() {
                setNavigationBarForCamera(false);
            }
        });
        // Unlike most fields, the voice and dialog fields bound in this first group have package
        // access, so other classes in this package can reach them once this method has run.
        tv_ai_voice_rec_label = (TextView) getFindView(R.id.tv_ai_voice_rec_label);
        ll_rec_wave = (ConstraintLayout) getFindView(R.id.ll_rec_wave);
        awv_voice_wave = (AudioVoiceWaveView) getFindView(R.id.awv_voice_wave);
        tv_voice_time = (TextView) getFindView(R.id.tv_voice_time);
        tv_rec_voice_tips = (TextView) getFindView(R.id.tv_rec_voice_tips);
        tv_release_confirm_swipe_cancel = (TextView) getFindView(R.id.tv_release_confirm_swipe_cancel);
        ll_press_rec_voice = (LinearLayout) getFindView(R.id.ll_press_rec_voice);
        ll_rec_voice_create = (LinearLayout) getFindView(R.id.ll_rec_voice_create);
        tv_voice_rec_result = (TextView) getFindView(R.id.tv_voice_rec_result);
        rl_dialog_list = (RelativeLayout) getFindView(R.id.rl_dialog_list);
        sl_dialog_list = (ShadowLayout) getFindView(R.id.sl_dialog_list);
        ll_dialog_op = (LinearLayout) getFindView(R.id.ll_dialog_op);
        cl_dialog_list = (CoordinatorLayout) getFindView(R.id.cl_dialog_list);
        rl_status_parent = (FrameLayout) getFindView(R.id.rl_status_parent);
        iv_status_circle = (ImageView) getFindView(R.id.iv_status_circle);
        iv_dialog_label = (ImageView) getFindView(R.id.iv_dialog_label);
        tv_dialog_label = (TextView) getFindView(R.id.tv_dialog_label);
        rlv_dialog_list = (RecyclerView) getFindView(R.id.rlv_dialog_list);
        ll_bottom_create_op = (LinearLayout) getFindView(R.id.ll_bottom_create_op);
        ll_bottom_normal_create = (LinearLayout) getFindView(R.id.ll_bottom_normal_create);
        tv_normal_cancel = (TextView) getFindView(R.id.tv_normal_cancel);
        tv_normal_create = (TextView) getFindView(R.id.tv_normal_create);
        ll_voice_rec_result = (LinearLayout) getFindView(R.id.ll_voice_rec_result);
        rl_shop_service_root = (RelativeLayout) getFindView(R.id.rl_shop_service_root);
        rl_hyb_oil_mile_root = (RelativeLayout) getFindView(R.id.rl_hyb_oil_mile_root);
        tv_to_shop_service_start = (TextView) getFindView(R.id.tv_to_shop_service_start);
        tv_gw_maintenance = (TextView) getFindView(R.id.tv_gw_maintenance);
        tv_gw_repair = (TextView) getFindView(R.id.tv_gw_repair);
        tv_hyb_oil_miles_start = (TextView) getFindView(R.id.tv_hyb_oil_miles_start);
        et_hyb_oil_miles = (EditText) getFindView(R.id.et_hyb_oil_miles);
        v_hyb_oil_mile_divider = (View) getFindView(R.id.v_hyb_oil_mile_divider);
        v_top_color = (View) getFindView(R.id.v_top_color);
        // Both of these fields are assigned here but are not declared among the fields listed
        // above.
        v_dim_overlay = (View) getFindView(R.id.v_dim_overlay);
        x3_layout_root = (FrameLayout) getFindView(R.id.x3_layout_root);
        ll_ai_press_voice_root = (ViewGroup) getFindView(R.id.ll_ai_press_voice_root);
        rl_one_style = (RelativeLayout) getFindView(R.id.rl_one_style);
        rl_root_parent = (RelativeLayout) getFindView(R.id.rl_root_parent);
        ll_insure_expiry_date = (LinearLayout) getFindView(R.id.ll_insure_expiry_date);
        tv_insure_expiry_label = (TextView) getFindView(R.id.tv_insure_expiry_label);
        tv_insure_expiry = (TextView) getFindView(R.id.tv_insure_expiry);
        ll_appointer = (LinearLayout) getFindView(R.id.ll_appointer);
        tv_appointer_label = (TextView) getFindView(R.id.tv_appointer_label);
        tv_appointer = (TextView) getFindView(R.id.tv_appointer);
        fl_root = (FrameLayout) getFindView(R.id.fl_root);
        iv_vin_take = (ImageView) getFindView(R.id.iv_vin_take);
        nv_view = (NestedScrollView) getFindView(R.id.nv_view);
        tv_count = (TextView) getFindView(R.id.tv_count);
        et_car_vin = (EditText) getFindView(R.id.et_car_vin);
        tv_title = (TextView) getFindView(R.id.tv_title);
        tv_miles_span = (TextView) getFindView(R.id.tv_miles_span);
        tv_car_time_span = (TextView) getFindView(R.id.tv_car_time_span);
        et_miles = (EditText) getFindView(R.id.et_miles);
        et_car_owner_phone = (EditText) getFindView(R.id.et_car_owner_phone);
        tv_manufacture_date = (TextView) getFindView(R.id.tv_manufacture_date);
        ll_car_brand = (RelativeLayout) getFindView(R.id.ll_car_brand);
        ll_car_pic = (LinearLayout) getFindView(R.id.ll_car_pic);
        tv_car_pic = (TextView) getFindView(R.id.tv_car_pic);
        tv_car_pic_span = (TextView) getFindView(R.id.tv_car_pic_span);
        v_pic = (ImageView) getFindView(R.id.v_pic);
        lv_car = (LottieAnimationView) getFindView(R.id.lv_car);
        // The family-name field is bound to the view with id et_car_name, not to an id that
        // matches its own name. Renaming either the field or the id must keep this pairing.
        et_car_owner_family_name = (EditText) getFindView(R.id.et_car_name);
        tv_ai_voice_create = (TextView) getFindView(R.id.tv_ai_voice_create);
        tv_ai_create_cancel = (TextView) getFindView(R.id.tv_ai_create_cancel);
        ll_view = (LinearLayout) getFindView(R.id.ll_view);
        et_car_vin_span = (TextView) getFindView(R.id.et_car_vin_span);
        et_car_name_span = (TextView) getFindView(R.id.et_car_name_span);
        et_car_last_name_span = (TextView) getFindView(R.id.et_car_last_name_span);
        rl_car_pic_root = (RelativeLayout) getFindView(R.id.rl_car_pic_root);
        ll_wash_car = (LinearLayout) getFindView(R.id.ll_wash_car);
        et_car_brand = (EditText) getFindView(R.id.et_car_brand);
        fl_brand_select_container = (FrameLayout) getFindView(R.id.fl_brand_select_container);
        // Stored as a plain View with no cast, so the layout can change this element's type
        // without breaking the lookup.
        rl_brand_title = getFindView(R.id.rl_brand_title);

        // Runs after the brand input, the brand select container and the brand title are bound,
        // and before the rest of the lookups. Moving it higher would run it while those three
        // fields are still unset in this method. Any field bound after this line is also still
        // unset when it runs.
        initEmbeddedBrandSelectView();

        ll_mile = (LinearLayout) getFindView(R.id.ll_mile);
        ll_time = (LinearLayout) getFindView(R.id.ll_time);
        tv_brand_name_span = (TextView) getFindView(R.id.tv_brand_name_span);
        // The owner-name field is bound to the view with id et_car_last_name. This is the
        // counterpart of the family-name pairing above.
        et_car_owner_name = (EditText) getFindView(R.id.et_car_last_name);
        ll_use = (RelativeLayout) getFindView(R.id.ll_use);
        rlv_sex = (RecyclerView) getFindView(R.id.rlv_sex);
        ll_start = (LinearLayout) getFindView(R.id.ll_start);
        as_view = (X3AloneSoundView) getFindView(R.id.as_view);
        tv_end = (TextView) getFindView(R.id.tv_end);
        et_car_remark = (EditText) getFindView(R.id.et_car_remark);
        rl_voice_content = (RelativeLayout) getFindView(R.id.rl_voice_content);
        tv_op = (TextView) getFindView(R.id.tv_op);
        iv_op = (ImageView) getFindView(R.id.iv_op);
        v_divider_more_expand = (View) getFindView(R.id.v_divider_more_expand);
        ll_to_shop = (LinearLayout) getFindView(R.id.ll_to_shop);
        tv_to_shop = (TextView) getFindView(R.id.tv_to_shop);
        ll_insure = (LinearLayout) getFindView(R.id.ll_insure);
        tv_insure = (TextView) getFindView(R.id.tv_insure);
        ll_bind_phone = (LinearLayout) getFindView(R.id.ll_bind_phone);
        tv_charge_ok = (TextView) getFindView(R.id.tv_charge_ok);
        tv_charge_no = (TextView) getFindView(R.id.tv_charge_no);
        tv_car_wash_ok = (TextView) getFindView(R.id.tv_car_wash_ok);
        tv_car_wash_no = (TextView) getFindView(R.id.tv_car_wash_no);
        tv_take_old_ok = (TextView) getFindView(R.id.tv_take_old_ok);
        tv_take_old_no = (TextView) getFindView(R.id.tv_take_old_no);
        tv_insure_label = (TextView) getFindView(R.id.tv_insure_label);
        tv_to_shop_label = (TextView) getFindView(R.id.tv_to_shop_label);
        tv_bind_owner = (TextView) getFindView(R.id.tv_bind_owner);
        // These are stored without a cast, as plain View references, so only View methods are
        // available on them.
        rl_one = getFindView(R.id.rl_one);
        ll_car_num = (LinearLayout) getFindView(R.id.ll_car_num);
        et_car_num = (EditText) getFindView(R.id.et_car_num);
        iv_car_num_take = (ImageView) getFindView(R.id.iv_car_num_take);
        ll_vin = (LinearLayout) getFindView(R.id.ll_vin);
        v_car_pic_click = getFindView(R.id.v_car_pic_click);
        iv_ai_identify_model = (ImageView) getFindView(R.id.iv_ai_identify_model);
        iv_brand = (ImageView) getFindView(R.id.iv_brand);
        rl_vin_root = (LinearLayout) getFindView(R.id.rl_vin_root);
        tv_car_vin_red_start = (TextView) getFindView(R.id.tv_car_vin_red_start);
        ll_fuel_type = (LinearLayout) getFindView(R.id.ll_fuel_type);
        rlv_fuel_type = (RecyclerView) getFindView(R.id.rlv_fuel_type);
        ll_sex = (LinearLayout) getFindView(R.id.ll_sex);
        ll_name = (LinearLayout) getFindView(R.id.ll_name);
        tv_bind_owner_phone_start = (TextView) getFindView(R.id.tv_bind_owner_phone_start);
        tv_first_name_red_start = (TextView) getFindView(R.id.tv_first_name_red_start);
        tv_fuel_tips = (TextView) getFindView(R.id.tv_fuel_tips);
        // Thumbnail, recognition-circle, failure-result and highlight views come in matching
        // pairs, one for the plate number and one for the VIN. When one side of a pair is added or
        // removed, the other side should be kept in step.
        riv_car_num_thumbnail = (ImageView) getFindView(R.id.riv_car_num_thumbnail);
        riv_car_vin_thumbnail = (ImageView) getFindView(R.id.riv_car_vin_thumbnail);
        rl_car_vin_thumbnail = (RelativeLayout) getFindView(R.id.rl_car_vin_thumbnail);
        rl_car_num_thumbnail = (RelativeLayout) getFindView(R.id.rl_car_num_thumbnail);
        iv_car_num_recognition_fail_result = (ImageView) getFindView(R.id.iv_car_num_recognition_fail_result);
        fl_car_num_recognition_parent = (FrameLayout) getFindView(R.id.fl_car_num_recognition_parent);
        // These recognition and highlight fields are assigned here but are not declared among the
        // fields listed above.
        iv_car_num_recognition_circle = (ImageView) getFindView(R.id.iv_car_num_recognition_circle);
        fl_car_vin_recognition_parent = (FrameLayout) getFindView(R.id.fl_car_vin_recognition_parent);
        iv_car_vin_recognition_circle = (ImageView) getFindView(R.id.iv_car_vin_recognition_circle);
        tv_car_num_high_light = (TextView) getFindView(R.id.tv_car_num_high_light);
        tv_car_vin_high_light = (TextView) getFindView(R.id.tv_car_vin_high_light);
        iv_car_vin_recognition_fail_result = (ImageView) getFindView(R.id.iv_car_vin_recognition_fail_result);
        tv_insure_label_star = (TextView) getFindView(R.id.tv_insure_label_star);
        tv_insure_expiry_star = (TextView) getFindView(R.id.tv_insure_expiry_star);
        // Each optional service row is bound as four views in the same order: a divider, the row
        // container, its required-mark star, and its value view. Keeping that order makes a
        // missing lookup easy to spot when a new row is added.
        v_billingType_divider = getFindView(R.id.v_billingType_divider);
        ll_billingType = (LinearLayout) getFindView(R.id.ll_billingType);
        tv_billingType_star = (TextView) getFindView(R.id.tv_billingType_star);
        tv_billingType = (TextView) getFindView(R.id.tv_billingType);
        v_repairType_divider = getFindView(R.id.v_repairType_divider);
        ll_repairType = (LinearLayout) getFindView(R.id.ll_repairType);
        tv_repairType_star = (TextView) getFindView(R.id.tv_repairType_star);
        tv_repairType = (TextView) getFindView(R.id.tv_repairType);
        v_ticketType_divider = getFindView(R.id.v_ticketType_divider);
        ll_ticketType = (LinearLayout) getFindView(R.id.ll_ticketType);
        tv_ticketType_star = (TextView) getFindView(R.id.tv_ticketType_star);
        tv_ticketType = (TextView) getFindView(R.id.tv_ticketType);
        v_insurance_payment_divider = getFindView(R.id.v_insurance_payment_divider);
        ll_insurance_payment = (LinearLayout) getFindView(R.id.ll_insurance_payment);
        tv_insurance_payment_star = (TextView) getFindView(R.id.tv_insurance_payment_star);
        tv_insurance_payment = (TextView) getFindView(R.id.tv_insurance_payment);
        v_dx_wash_car_divider = getFindView(R.id.v_dx_wash_car_divider);
        ll_dx_wash_car = (LinearLayout) getFindView(R.id.ll_dx_wash_car);
        tv_dx_wash_car_star = (TextView) getFindView(R.id.tv_dx_wash_car_star);
        tv_dx_wash_car = (TextView) getFindView(R.id.tv_dx_wash_car);
        v_waiting_car_divider = getFindView(R.id.v_waiting_car_divider);
        ll_waiting_car_car = (LinearLayout) getFindView(R.id.ll_waiting_car_car);
        tv_waiting_car_star = (TextView) getFindView(R.id.tv_waiting_car_star);
        tv_waiting_car = (TextView) getFindView(R.id.tv_waiting_car);
        // Unlike the rows before it, the order-number row ends in an editable field rather than a
        // text label, so its value is typed in directly.
        v_order_number_divider = getFindView(R.id.v_order_number_divider);
        ll_order_number_car = (LinearLayout) getFindView(R.id.ll_order_number_car);
        tv_order_number_star = (TextView) getFindView(R.id.tv_order_number_star);
        et_order_number = (EditText) getFindView(R.id.et_order_number);
    }

}
