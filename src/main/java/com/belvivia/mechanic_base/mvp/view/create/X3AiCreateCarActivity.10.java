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
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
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
 * Screen for creating a car record. It implements its view contract plus listeners for clicks, the
 * sex list, global layout, focus changes, the time dialog and the mileage dialog, so the activity
 * itself can be registered as each of those callbacks.
 */
public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter>
        implements X3AiCreateCarContract.View, View.OnClickListener, X3AiCarSexAdapter.IOnClickSex,
        ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener,
        X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    /**
     * These fields have no access modifier, so unlike the private ones further down they have
     * package access. Code in this package can reach them, so making them private would break any
     * such use.
     */
    TextView
            tv_ai_voice_rec_label, tv_voice_time, tv_rec_voice_tips, tv_voice_rec_result, tv_release_confirm_swipe_cancel;
    ConstraintLayout
            ll_rec_wave;
    AudioVoiceWaveView
            awv_voice_wave;
    LinearLayout
            ll_press_rec_voice, ll_rec_voice_create, ll_dialog_op;
    RelativeLayout
            rl_dialog_list;
    ShadowLayout
            sl_dialog_list;
    CoordinatorLayout
            cl_dialog_list;
    /**
     * Field prefixes do not reliably give the widget class. rl_status_parent is a FrameLayout, and
     * elsewhere ll_use is a RelativeLayout and v_pic an ImageView. Go by the declared type when
     * changing the layout.
     */
    FrameLayout
            rl_status_parent;
    ImageView
            iv_status_circle, iv_dialog_label;
    TextView
            tv_dialog_label;
    RecyclerView
            rlv_dialog_list;
    LinearLayout
            ll_bottom_create_op, ll_bottom_normal_create;
    TextView
            tv_normal_cancel, tv_normal_create;
    LinearLayout
            ll_voice_rec_result;
    private RelativeLayout
            rl_shop_service_root, rl_hyb_oil_mile_root;
    private TextView
            tv_to_shop_service_start, tv_gw_maintenance, tv_gw_repair,
            tv_hyb_oil_miles_start;
    private EditText
            et_hyb_oil_miles;
    private View
            v_to_shop_divider, v_hyb_oil_mile_divider;
    private FrameLayout
            fl_root;
    private NestedScrollView
            nv_view;
    private EditText
            et_car_vin;
    private TextView
            tv_manufacture_date;
    private EditText
            et_miles;
    private TextView
            tv_ai_create_cancel, tv_ai_voice_create, tv_count;
    private EditText
            et_car_owner_family_name;
    private TextView
            et_car_vin_span, et_car_name_span, et_car_last_name_span, tv_op;
    private ImageView
            iv_op;
    private View
            v_divider_more_expand;
    private LinearLayout
            ll_to_shop;
    private TextView
            tv_to_shop, tv_insure;
    private LinearLayout
            ll_insure;
    private View
            v_insure_divider, v_insure_top_divider;
    private LinearLayout
            ll_bind_phone;
    private TextView
            tv_title;
    private LinearLayout
            ll_car_brand;
    private TextView
            et_car_brand, tv_brand_name_span, tv_fuel_tips;
    private RecyclerView
            rlv_sex;
    private TextView
            tv_car_time_span, tv_miles_span;
    private ImageView
            iv_brand_icon;
    private LinearLayout
            ll_car_pic;
    private TextView
            tv_car_pic, tv_car_pic_span;
    /**
     * v_pic is an ImageView with package access, despite the prefix its name shares with the plain
     * View dividers.
     */
    ImageView
            v_pic;
    private LottieAnimationView
            lv_car;
    private LinearLayout
            ll_mile, ll_time;
    private ImageView
            iv_vin_take;
    private LinearLayout
            ll_view;
    private View
            v_click;
    /**
     * Declared as a RelativeLayout even though the name begins with ll_. The layout widget for
     * R.id.ll_use has to stay compatible with this type.
     */
    private RelativeLayout
            ll_use;
    private EditText
            et_car_owner_name;
    private RelativeLayout
            rl_remark_icon, rl_voice_content;
    private LinearLayout
            ll_start;
    private X3AloneSoundView
            as_view;
    private TextView
            tv_end;
    private EditText
            et_car_remark;
    private TextView
            tv_charge_ok, tv_charge_no, tv_car_wash_ok, tv_car_wash_no, tv_take_old_ok, tv_take_old_no,
            tv_insure_label, tv_to_shop_label, tv_insure_label_star, tv_insure_expiry_star, tv_bind_owner;
    /**
     * Declared only as View, so any widget class under R.id.rl_one can be bound here. Code can use
     * only the View API on it without a cast.
     */
    private View
            rl_one;
    private LinearLayout
            ll_car_num;
    private View
            v_divider_car_num;
    private EditText
            et_car_num;
    private ImageView
            iv_car_num_take;
    private LinearLayout
            ll_vin;
    private View
            v_car_brand_click, v_car_pic_click, v_time_click;
    private RelativeLayout
            rl_car_pic_root;
    private ImageView
            iv_ai_identify_model, iv_brand;
    private RelativeLayout
            rl_vin_root;
    private TextView
            tv_car_vin_red_start;
    private LinearLayout
            ll_fuel_type;
    private RecyclerView
            rlv_fuel_type;
    private LinearLayout
            ll_sex, ll_name;
    private TextView
            tv_bind_owner_phone_start;
    private EditText
            et_car_owner_phone;
    private View
            v_divider_vin;
    private TextView
            tv_first_name_red_start;
    private LinearLayout
            ll_appointer;
    private TextView
            tv_appointer_label, tv_appointer;
    private LinearLayout
            ll_insure_expiry_date;
    private TextView
            tv_insure_expiry_label, tv_insure_expiry;
    private RelativeLayout
            rl_root_parent, rl_one_style;
    /**
     * Declared as a generic ViewGroup, so the layout may use any container class for
     * R.id.ll_ai_press_voice_root without a change here.
     */
    private ViewGroup
            ll_ai_press_voice_root;
    private ImageView
            riv_car_num_thumbnail, riv_car_vin_thumbnail;

    /**
     * Binds every view field from the inflated layout after the base class setup and initParams()
     * have run. Each lookup result goes into a field of a fixed declared type. The layout widget
     * for that id must be that class or a subclass, and the compiler cannot check the pairing
     * against the XML. A new view added to the layout needs both a field above and a lookup here.
     */
    @Override
    public void initializationViews() {
        super.initializationViews();
        initParams();
        // The helper receives this activity before any view field below has been assigned by this
        // method. Any of those fields it reads during construction is therefore still unset. Keep
        // view access in the helper for after initializationViews() returns, or move this line
        // below the lookups.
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
        tv_car_pic = getFindView(R.id.tv_car_pic);
        tv_car_pic_span = getFindView(R.id.tv_car_pic_span);
        v_pic = getFindView(R.id.v_pic);
        lv_car = getFindView(R.id.lv_car);
        // The field name and the layout id differ. et_car_owner_family_name is bound to
        // R.id.et_car_name, so search the layout by the id, not the field name.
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
        // The field name and the layout id differ here too. et_car_owner_name is bound to
        // R.id.et_car_last_name. Swapping the ids on this line and the family-name line would swap
        // which input each field reads.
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

        // Bound on its own, apart from the insurance label and its container bound earlier. Both
        // ids must exist in the same inflated layout for the field to be set.
        tv_insure_label_star = getFindView(R.id.tv_insure_label_star);

        tv_insure_expiry_star = getFindView(R.id.tv_insure_expiry_star);

        // Each block of four below follows one pattern per form row: a divider, the row container,
        // its required-field star and its value view. Adding a row means binding all four so the
        // divider and star can be toggled along with the row.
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
        // et_order_number is the only input in the final group. The other value views in these
        // rows are TextViews, so the order number is entered by typing and not picked from a list.
        et_order_number = getFindView(R.id.et_order_number);
    }
}
