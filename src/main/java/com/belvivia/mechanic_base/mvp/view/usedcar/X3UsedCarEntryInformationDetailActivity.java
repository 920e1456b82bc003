/*
 * Drives the form for entering or editing a used car's details, starting from a UsedCarInfoBean
 * passed in the launching Intent. initView fills the views from that bean. After every edit,
 * checkInfoStatus re-checks twelve required fields and recolours the confirm button. Option lists,
 * date pickers, brand and style dialogs and the configuration-tag screen write their choices into
 * fields of this activity. On confirm, checkInfoStatus(true) and noRequiredInfo copy those fields
 * back into the same bean, which the presenter then saves. A successful save posts EventBus events
 * and either opens a web page for the saved car or just finishes.
 */
package com.belvivia.mechanic_base.mvp.view.usedcar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.main.CarBrandAndCommonBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarModelSelectBean;
import com.belvivia.mechanic_base.bean.main.CarNewTypeBean;
import com.belvivia.mechanic_base.bean.usedcar.CarConfigBean;
import com.belvivia.mechanic_base.bean.usedcar.CarConfigItemBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.bean.usedcar.CarRefreshH5Bean;
import com.belvivia.mechanic_base.bean.usedcar.CloseCreateUsedCarServiceBean;
import com.belvivia.mechanic_base.bean.usedcar.RefreshCarListBean;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarEnterInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.usedcar.X3UsedCarEnterInfoPresenter;
import com.belvivia.mechanic_base.utils.SoftKeyboardStateHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.usedcar.InputFilterMinMaxHelper;
import com.belvivia.mechanic_base.widget.X3HomeBrandSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeStyleSelectDialog;
import com.belvivia.mechanic_base.widget.flowlayout.FlowLayout;
import com.belvivia.mechanic_base.widget.flowlayout.FlowLayoutAdapter;
import com.belvivia.mechanic_base.widget.usedcar.X3BottomCarCodeDialog;
import com.belvivia.mechanic_base.widget.usedcar.X3BottomRegisterDateDialog;
import com.belvivia.mechanic_base.widget.usedcar.X3BottomSelectedOpDialog;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own listener for the option and date bottom dialogs, for clicks on every row and the
 * buttons, and for mileage text changes, so each of those callbacks lands in a method of this
 * class and ends by re-running checkInfoStatus.
 */
public class X3UsedCarEntryInformationDetailActivity extends X3BaseActivity<X3UsedCarEnterInfoPresenter> implements UsedCarEnterInfoContract.View, X3BottomSelectedOpDialog.OnSelectedItemListener, X3BottomRegisterDateDialog.OnSelectedDateListener, TextWatcher, View.OnClickListener {

    FlowLayout flt_car_config;
    RelativeLayout rl_show_price;
    LinearLayout ll_advance_configure_show;
    LinearLayout ll_advance_info;

    EditText et_input_inner_code;
    EditText tv_odometer_mile;
    TextView tv_brand_style;
    TextView tv_first_register;
    TextView tv_energy_type;
    TextView tv_emission_standards;
    TextView tv_key_count;
    TextView tv_manufacture_date;
    TextView tv_transfer_count;
    TextView tv_car_color;
    TextView tv_loss_percent;
    TextView tv_seat_count;
    TextView tv_use_nature;
    TextView tv_inspection_expires;
    TextView tv_insurance_expires;
    TextView tv_bug_car_date;
    TextView tv_register_date;
    TextView tv_car_level;
    EditText edt_engine_code;
    EditText tv_pre_price;
    EditText tv_refit_fee;
    EditText tv_recommend_price;

    TextView tv_first_register_label;
    TextView tv_energy_type_label;
    TextView tv_emission_standards_label;
    TextView tv_key_count_label;
    TextView tv_manufacture_date_label;
    TextView tv_transfer_count_label;
    TextView tv_car_colo_label;
    TextView tv_loss_percent_label;
    TextView tv_seat_count_label;
    TextView tv_use_nature_label;
    TextView tv_inspection_expires_label;
    TextView tv_insurance_expires_label;
    TextView tv_bug_car_date_label;
    TextView tv_register_date_label;
    TextView tv_car_level_label;
    TextView tv_input_inner_code_label;
    TextView tv_brand_style_label;
    TextView tv_odometer_mile_label;

    TextView tv_car_config;
    RoundTextView btn_create;

    TextView tv_input_show;
    TextView tv_new_price;
    TextView tv_repair_price;

    View v_bottom;
    TextView tv_cancel;

    View rl_brand_style;
    View iv_inner_code_des;
    View rl_first_register;
    View rl_energy_type;
    View rl_emission_standards;
    View rl_key_count;
    View rl_manufacture_date;
    View rl_transfer_count;
    View rl_car_color;
    View rl_loss_percent;
    View rl_seat_count;
    View rl_use_nature;
    View rl_inspection_expires;
    View rl_insurance_expires;
    View rl_bug_car_date;
    View rl_register_date;
    View rl_car_level;

    /**
     * Holds the configuration items currently shown as tags. After initTags runs on it, it also
     * ends with the "add" placeholder item.
     */
    ArrayList<CarConfigItemBean> selectedConfigList = new ArrayList<>();

    private FlowLayoutAdapter<CarConfigItemBean> flowLayoutAdapter;

    /**
     * The car being edited, taken from the Intent in initView. Every save step writes into this
     * same object before it is handed to the presenter.
     */
    private UsedCarInfoBean usedCarInfoBean;

    /**
     * Option lists loaded by the presenter through checkOp. While it is null, the option rows open
     * no dialog.
     */
    private CarOpInfoBean carOpInfoBean;

    /**
     * Identifier taken from the Intent. It is sent both to the configuration request and to the
     * configuration selection screen.
     */
    private String vinResult;

    /**
     * Passed with 0 to X3BottomRegisterDateDialog for the four optional date rows. The two
     * required month pickers use the shorter constructor without it.
     */
    int offYear = 10;

    /**
     * True when the screen was opened with the "fromH5" extra. It forces the transfer count to be
     * shown even when it is 0, and it picks the post-save path.
     */
    boolean fromH5;
    /**
     * When true, the save marks the bean with toStatus "STOCK_IN" before sending it.
     */
    boolean isAgain;

    /**
     * Each OpBean field holds the option last chosen, or the one rebuilt from the loaded bean. Its
     * value string is what gets written into the bean on save. Seat count and transfer count
     * instead reach the bean by parsing the displayed text.
     */
    CarOpInfoBean.OpBean energyOpBeanType;
    CarOpInfoBean.OpBean emissionOpBeanType;
    CarOpInfoBean.OpBean keyNumOpBeanType;
    CarOpInfoBean.OpBean transferCountOpBeanType;
    CarOpInfoBean.OpBean carColorOpBeanType;
    CarOpInfoBean.OpBean lossPercentOpBeanType;
    CarOpInfoBean.OpBean seatCountOpBeanType;
    CarOpInfoBean.OpBean useNatureOpBeanType;
    CarOpInfoBean.OpBean carLevelOpBeanType;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_used_car_entry_information;
    }

    @Override
    protected void initView() {
        // Starts with the advanced block collapsed; tapping ll_advance_configure_show swaps the
        // two in onClick.
        ll_advance_configure_show.setVisibility(View.VISIBLE);
        ll_advance_info.setVisibility(View.GONE);

        // Mileage unit read from SpHelper, defaulting to "km". It is appended to the label text
        // with a trailing "*", for example "Mileage" becomes "Mileage/km*", so labelColor later
        // paints that last "*" red.
        final String km = (String) SpHelper.getData("MileageUnit", "km");
        tv_odometer_mile_label.setText(tv_odometer_mile_label.getText().toString() + "/" + km + "*");

        tv_first_register.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_first_register));
        tv_brand_style.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_select_brand_style));
        tv_energy_type.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_energy_type));
        tv_emission_standards.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_emission_standards));
        tv_key_count.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_key_count));
        tv_manufacture_date.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_manufacture_date));
        tv_transfer_count.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_transfer_count));
        tv_car_color.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_car_color));
        tv_loss_percent.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_loss_percent));
        tv_seat_count.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_seat_count));
        tv_inspection_expires.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_inspection_expires));
        tv_use_nature.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_nature));
        tv_insurance_expires.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_insurance_expires));
        tv_bug_car_date.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_bug_car_date));
        tv_register_date.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_register_date));
        tv_car_level.setHint(X3StringUtils.getInstance().getResourcesString(R.string.used_car_level));

        // Must run after the mileage label gains its "*" suffix, because labelColor colours the
        // last character red whatever it is.
        initDefaultRedStar();

        // The views used here must already be bound by initializationViews. The bean and flags are
        // read before initCarInfo, which depends on both usedCarInfoBean and fromH5.
        usedCarInfoBean = getIntent().getParcelableExtra("usedCarInfoBean");

        vinResult = getIntent().getStringExtra("vinResult");

        fromH5 = getIntent().getBooleanExtra("fromH5", false);
        isAgain = getIntent().getBooleanExtra("isAgain", false);

        // Runs before the inner-code TextWatcher is added, so setting the serial number here does
        // not trigger the uppercase rewrite. Its setRedStar calls do run checkInfoStatus, though.
        initCarInfo(usedCarInfoBean);

        // Android 8.0 (API 26) rejects a fixed orientation request from a translucent activity,
        // and isTransparent returns true here. The portrait lock is therefore skipped on exactly
        // that API level.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);

        // Builds the configuration tags from the bean's configurationList, or from the still-empty
        // list when the bean has none.
        initPreSelectedTags(usedCarInfoBean);

        // Loads the configuration categories into carConfigList asynchronously; they are only
        // needed once the "add" tag is tapped.
        if (mPresenter != null) {
            mPresenter.getConfigurationInfo(vinResult);
        }
        // Every change re-runs validation, and each edit is rewritten in upper case, for example
        // "ab1" becomes "AB1".
        et_input_inner_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkInfoStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    Log.d("et_input_inner_code", "afterTextChanged" + s.toString());
                    // Removing the watcher before setText keeps the rewrite from firing this
                    // watcher again and looping forever. Moving the selection to the end keeps the
                    // cursor after the last typed character, and the watcher is re-attached
                    // afterwards.
                    et_input_inner_code.removeTextChangedListener(this);
                    et_input_inner_code.setText(s.toString().toUpperCase());
                    et_input_inner_code.setSelection(s.toString().length());
                    et_input_inner_code.addTextChangedListener(this);
                } catch (Exception e) {
                }
            }
        });

        // Mileage edits reach this activity's own onTextChanged, which re-validates the form.
        tv_odometer_mile.addTextChangedListener(this);

        // Currency symbol read from SpHelper, defaulting to "£", and formatted into the three
        // price labels.
        String unit = (String) SpHelper.getData("MoneyCode", "£");
        tv_input_show.setText(String.format(getString(R.string.used_car_show_price_label), unit));
        tv_new_price.setText(String.format(getString(R.string.used_car_recommend_price), unit));
        tv_repair_price.setText(String.format(getString(R.string.used_car_refit_fee), unit));

        // Each price field gets an InputFilterMinMaxHelper built with the range 0 to 99999999.
        // Mileage gets 0 to 999999.
        tv_pre_price.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0, 99999999d)});
        tv_refit_fee.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0, 99999999d)});
        tv_recommend_price.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0, 99999999d)});

        tv_odometer_mile.setFilters(new InputFilter[]{new InputFilterMinMaxHelper(0, 999999d)});

        // Resizes the bottom spacer as the soft keyboard opens and closes, so the bottom buttons
        // stay clear of it.
        keyBoardParams();

        tv_cancel.setText(getString(R.string.x3_cancel_info));
        btn_create.setText(getString(R.string.x3_affirm_info));
    }

    /**
     * Paints the three always-required labels grey with a red last character. For nine value
     * views, it copies the hint into the text in #B1B3BD with a red last character, so an
     * untouched field shows its hint as real text. The "*" checks in checkInfoStatus tell such
     * copied hints apart from chosen values.
     */
    private void initDefaultRedStar() {
        labelColor(tv_input_inner_code_label);
        labelColor(tv_brand_style_label);
        labelColor(tv_odometer_mile_label);

        labelColor(tv_first_register, Color.parseColor("#B1B3BD"), true);
        labelColor(tv_energy_type, Color.parseColor("#B1B3BD"), true);
        labelColor(tv_emission_standards, Color.parseColor("#B1B3BD"), true);
        labelColor(tv_key_count, Color.parseColor("#B1B3BD"), true);
        labelColor(tv_manufacture_date, Color.parseColor("#B1B3BD"), true);
        labelColor(tv_transfer_count, Color.parseColor("#B1B3BD"), true);
        labelColor(tv_car_color, Color.parseColor("#B1B3BD"), true);
        labelColor(tv_loss_percent, Color.parseColor("#B1B3BD"), true);
        labelColor(tv_seat_count, Color.parseColor("#B1B3BD"), true);
    }

    /**
     * Copies the incoming bean into the views. A null bean leaves every view at its defaults. Each
     * filled value also shows or recolours its label, and date and option fields record their raw
     * value in the matching activity field so a later save writes them back.
     */
    private void initCarInfo(UsedCarInfoBean usedCarInfoBean) {
        if (usedCarInfoBean == null) {
            return;
        }
        if (!X3StringUtils.isEmpty(usedCarInfoBean.sn)) {
            try {
                et_input_inner_code.setText(usedCarInfoBean.sn.toUpperCase());
            } catch (Exception e) {
            }
        }

        // Joins brand and style with "/" and drops a trailing slash. For example, "BrandA" and
        // "StyleB" give "BrandA/StyleB", and "BrandA" alone gives "BrandA". carBrandName and
        // carStyleName stay null, so a save leaves the bean's brand fields unchanged unless the
        // user picks again.
        String bst = "";
        if (!X3StringUtils.isEmpty(usedCarInfoBean.carBrandName)) {
            bst = bst + usedCarInfoBean.carBrandName + "/";
        }
        if (!X3StringUtils.isEmpty(usedCarInfoBean.carStyleName)) {
            bst = bst + usedCarInfoBean.carStyleName + "/";
        }
        if (bst.endsWith("/")) {
            bst = bst.substring(0, bst.length() - 1);
        }
        tv_brand_style.setText(bst);

        // A mileage of 0 or less leaves the field empty, so the odometer counts as not filled.
        if (usedCarInfoBean.dashboardMileage > 0) {
            tv_odometer_mile.setText(usedCarInfoBean.dashboardMileage + "");
        }

        // Keeps the raw "yyyy-MM" string for saving and shows the formatted form. The field, not
        // the view text, decides whether first registration counts as filled.
        if (!X3StringUtils.isEmpty(usedCarInfoBean.firstRegistrationTime)) {
            firstRegisterDate = usedCarInfoBean.firstRegistrationTime;
            tv_first_register.setText(nationDate(firstRegisterDate, "yyyy-MM", "MMM , yyyy"));
            setRedStar(tv_first_register_label);
        }

        if (!X3StringUtils.isEmpty(usedCarInfoBean.energyTypeDesc)) {
            tv_energy_type.setText(usedCarInfoBean.energyTypeDesc);
            energyOpBeanType = new CarOpInfoBean.OpBean();
            energyOpBeanType.value = usedCarInfoBean.energyType;
            setRedStar(tv_energy_type_label);
        }

        if (!X3StringUtils.isEmpty(usedCarInfoBean.emissionStandardDesc)) {
            tv_emission_standards.setText(usedCarInfoBean.emissionStandardDesc);
            emissionOpBeanType = new CarOpInfoBean.OpBean();
            emissionOpBeanType.value = usedCarInfoBean.emissionStandard;
            setRedStar(tv_emission_standards_label);
        }

        // The key count becomes an OpBean whose value is the number as text. For example, keyNum 2
        // shows "2" and stores value "2".
        if (usedCarInfoBean.keyNum > 0) {
            tv_key_count.setText(usedCarInfoBean.keyNum + "");
            keyNumOpBeanType = new CarOpInfoBean.OpBean();
            keyNumOpBeanType.value = usedCarInfoBean.keyNum + "";
            setRedStar(tv_key_count_label);
        }

        if (!X3StringUtils.isEmpty(usedCarInfoBean.productionDate)) {
            manufactureDate = usedCarInfoBean.productionDate;
            tv_manufacture_date.setText(nationDate(manufactureDate, "yyyy-MM", "MMM , yyyy"));
            setRedStar(tv_manufacture_date_label);
        }

        // From the web entry, the transfer count is shown even when it is 0, so "0" parses and
        // counts as filled. Otherwise, 0 leaves the field on its hint copy.
        if (fromH5) {
            tv_transfer_count.setText(usedCarInfoBean.assignedTime + "");
            setRedStar(tv_transfer_count_label);
        } else {
            if (usedCarInfoBean.assignedTime > 0) {
                tv_transfer_count.setText(usedCarInfoBean.assignedTime + "");
                setRedStar(tv_transfer_count_label);
            }
        }

        if (!X3StringUtils.isEmpty(usedCarInfoBean.bodyColorDesc)) {
            tv_car_color.setText(usedCarInfoBean.bodyColorDesc);
            carColorOpBeanType = new CarOpInfoBean.OpBean();
            carColorOpBeanType.value = usedCarInfoBean.bodyColor;

            setRedStar(tv_car_colo_label);
        }
        if (!X3StringUtils.isEmpty(usedCarInfoBean.finenessDesc)) {
            tv_loss_percent.setText(usedCarInfoBean.finenessDesc);
            lossPercentOpBeanType = new CarOpInfoBean.OpBean();
            lossPercentOpBeanType.value = usedCarInfoBean.fineness;
            setRedStar(tv_loss_percent_label);
        }

        // The seat count is shown as a number only. The bean later takes it back by parsing this
        // text, so no OpBean is built.
        if (usedCarInfoBean.seatNum > 0) {
            tv_seat_count.setText(usedCarInfoBean.seatNum + "");
            setRedStar(tv_seat_count_label);
        }

        // The optional fields below only reveal their label, without recolouring it or re-running
        // validation.
        if (!X3StringUtils.isEmpty(usedCarInfoBean.useNatureDesc)) {
            tv_use_nature.setText(usedCarInfoBean.useNatureDesc);
            tv_use_nature_label.setVisibility(View.VISIBLE);
            useNatureOpBeanType = new CarOpInfoBean.OpBean();
            useNatureOpBeanType.value = usedCarInfoBean.useNature;
        }

        if (!X3StringUtils.isEmpty(usedCarInfoBean.insuranceExpirationDate)) {
            inspectionExpiresDate = usedCarInfoBean.insuranceExpirationDate;
            tv_inspection_expires.setText(nationDate(inspectionExpiresDate));
            tv_inspection_expires_label.setVisibility(View.VISIBLE);
        }
        if (!X3StringUtils.isEmpty(usedCarInfoBean.inspectionExpirationDate)) {
            insuranceExpiresDate = usedCarInfoBean.inspectionExpirationDate;
            tv_insurance_expires.setText(nationDate(insuranceExpiresDate));
            tv_insurance_expires_label.setVisibility(View.VISIBLE);
        }
        if (!X3StringUtils.isEmpty(usedCarInfoBean.buyCarDate)) {
            bugCarDate = usedCarInfoBean.buyCarDate;
            tv_bug_car_date.setText(nationDate(bugCarDate));
            tv_bug_car_date_label.setVisibility(View.VISIBLE);
        }
        if (!X3StringUtils.isEmpty(usedCarInfoBean.registrationDate)) {
            registerDate = usedCarInfoBean.registrationDate;
            tv_register_date.setText(nationDate(registerDate));
            tv_register_date_label.setVisibility(View.VISIBLE);
        }

        if (!X3StringUtils.isEmpty(usedCarInfoBean.levelDesc)) {
            tv_car_level.setText(usedCarInfoBean.levelDesc);
            tv_car_level_label.setVisibility(View.VISIBLE);
            carLevelOpBeanType = new CarOpInfoBean.OpBean();
            carLevelOpBeanType.value = usedCarInfoBean.level;
        }

        // Prices are nullable, so each is shown only when it is non-null and greater than 0. An
        // empty field later leaves the bean's value untouched.
        if (usedCarInfoBean.tagPrice != null) {
            if (usedCarInfoBean.tagPrice > 0) {
                tv_pre_price.setText(usedCarInfoBean.tagPrice + "");
            }
        }

        if (!X3StringUtils.isEmpty(usedCarInfoBean.engineType)) {
            edt_engine_code.setText(usedCarInfoBean.engineType);
        }

        if (usedCarInfoBean.newCarPrice != null) {
            if (usedCarInfoBean.newCarPrice > 0) {
                tv_recommend_price.setText(usedCarInfoBean.newCarPrice + "");
            }
        }

        if (usedCarInfoBean.modificationCost != null) {
            if (usedCarInfoBean.modificationCost > 0) {
                tv_refit_fee.setText(usedCarInfoBean.modificationCost + "");
            }
        }

    }

    /**
     * Binds every view field and registers this activity as the click listener. initView and
     * initCarInfo dereference these fields, so they need this to have run first.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
        flt_car_config = getFindView(R.id.flt_car_config);
        rl_show_price = getFindView(R.id.rl_show_price);
        ll_advance_configure_show = getFindView(R.id.ll_advance_configure_show);
        ll_advance_info = getFindView(R.id.ll_advance_info);

        et_input_inner_code = getFindView(R.id.et_input_inner_code);
        tv_odometer_mile = getFindView(R.id.tv_odometer_mile);
        tv_brand_style = getFindView(R.id.tv_brand_style);
        tv_first_register = getFindView(R.id.tv_first_register);
        tv_energy_type = getFindView(R.id.tv_energy_type);
        tv_emission_standards = getFindView(R.id.tv_emission_standards);
        tv_key_count = getFindView(R.id.tv_key_count);
        tv_manufacture_date = getFindView(R.id.tv_manufacture_date);
        tv_transfer_count = getFindView(R.id.tv_transfer_count);
        tv_car_color = getFindView(R.id.tv_car_color);
        tv_loss_percent = getFindView(R.id.tv_loss_percent);
        tv_seat_count = getFindView(R.id.tv_seat_count);
        tv_use_nature = getFindView(R.id.tv_use_nature);
        tv_inspection_expires = getFindView(R.id.tv_inspection_expires);
        tv_insurance_expires = getFindView(R.id.tv_insurance_expires);
        tv_bug_car_date = getFindView(R.id.tv_bug_car_date);
        tv_register_date = getFindView(R.id.tv_register_date);
        tv_car_level = getFindView(R.id.tv_car_level);
        edt_engine_code = getFindView(R.id.edt_engine_code);
        tv_pre_price = getFindView(R.id.tv_pre_price);
        tv_refit_fee = getFindView(R.id.tv_refit_fee);
        tv_recommend_price = getFindView(R.id.tv_recommend_price);

        tv_first_register_label = getFindView(R.id.tv_first_register_label);
        tv_energy_type_label = getFindView(R.id.tv_energy_type_label);
        tv_emission_standards_label = getFindView(R.id.tv_emission_standards_label);
        tv_key_count_label = getFindView(R.id.tv_key_count_label);
        tv_manufacture_date_label = getFindView(R.id.tv_manufacture_date_label);
        tv_transfer_count_label = getFindView(R.id.tv_transfer_count_label);
        tv_car_colo_label = getFindView(R.id.tv_car_colo_label);

        tv_loss_percent_label = getFindView(R.id.tv_loss_percent_label);
        tv_seat_count_label = getFindView(R.id.tv_seat_count_label);
        tv_use_nature_label = getFindView(R.id.tv_use_nature_label);
        tv_inspection_expires_label = getFindView(R.id.tv_inspection_expires_label);
        tv_insurance_expires_label = getFindView(R.id.tv_insurance_expires_label);
        tv_bug_car_date_label = getFindView(R.id.tv_bug_car_date_label);
        tv_register_date_label = getFindView(R.id.tv_register_date_label);
        tv_car_level_label = getFindView(R.id.tv_car_level_label);
        tv_input_inner_code_label = getFindView(R.id.tv_input_inner_code_label);
        tv_brand_style_label = getFindView(R.id.tv_brand_style_label);
        tv_odometer_mile_label = getFindView(R.id.tv_odometer_mile_label);

        tv_car_config = getFindView(R.id.tv_car_config);
        btn_create = getFindView(R.id.btn_create);

        tv_input_show = getFindView(R.id.tv_input_show);

        tv_new_price = getFindView(R.id.tv_new_price);
        tv_repair_price = getFindView(R.id.tv_repair_price);

        v_bottom = getFindView(R.id.v_bottom);
        tv_cancel = getFindView(R.id.tv_cancel);

        rl_brand_style = getFindView(R.id.rl_brand_style);


        iv_inner_code_des = getFindView(R.id.iv_inner_code_des);

        rl_first_register = getFindView(R.id.rl_first_register);
        rl_energy_type = getFindView(R.id.rl_energy_type);
        rl_emission_standards = getFindView(R.id.rl_emission_standards);
        rl_key_count = getFindView(R.id.rl_key_count);

        rl_manufacture_date = getFindView(R.id.rl_manufacture_date);
        rl_transfer_count = getFindView(R.id.rl_transfer_count);
        rl_car_color = getFindView(R.id.rl_car_color);
        rl_loss_percent = getFindView(R.id.rl_loss_percent);

        rl_seat_count = getFindView(R.id.rl_seat_count);
        rl_use_nature = getFindView(R.id.rl_use_nature);
        rl_inspection_expires = getFindView(R.id.rl_inspection_expires);
        rl_insurance_expires = getFindView(R.id.rl_insurance_expires);

        rl_bug_car_date = getFindView(R.id.rl_bug_car_date);
        rl_register_date = getFindView(R.id.rl_register_date);
        rl_car_level = getFindView(R.id.rl_car_level);

        rl_brand_style.setOnClickListener(this);
        ll_advance_configure_show.setOnClickListener(this);

        iv_inner_code_des.setOnClickListener(this);
        rl_first_register.setOnClickListener(this);
        rl_energy_type.setOnClickListener(this);
        rl_emission_standards.setOnClickListener(this);
        rl_key_count.setOnClickListener(this);

        rl_manufacture_date.setOnClickListener(this);
        rl_transfer_count.setOnClickListener(this);
        rl_car_color.setOnClickListener(this);
        rl_loss_percent.setOnClickListener(this);

        rl_seat_count.setOnClickListener(this);
        rl_use_nature.setOnClickListener(this);
        rl_inspection_expires.setOnClickListener(this);
        rl_insurance_expires.setOnClickListener(this);

        rl_bug_car_date.setOnClickListener(this);
        rl_register_date.setOnClickListener(this);
        rl_car_level.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        btn_create.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each option row calls checkOp, and if the option lists have not arrived yet it returns
        // without a dialog, so the user must tap again. Each dialog gets a type key that
        // onSelectedInfoSubItemClick and onSelectedCarDate match against.
        if (view.getId() == R.id.ll_advance_configure_show) {
            ll_advance_configure_show.setVisibility(View.GONE);
            ll_advance_info.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.iv_inner_code_des) {
            X3BottomCarCodeDialog x3BottomCarCodeDialog = new X3BottomCarCodeDialog(this);
            x3BottomCarCodeDialog.show();
        } else if (view.getId() == R.id.rl_first_register) {
            // The two required month pickers drop the last character of their resource text for
            // the title. The optional date pickers use the full text.
            String title = getString(R.string.used_car_first_register);
            title = title.substring(0, title.length() - 1);
            X3BottomRegisterDateDialog dateDialog = new X3BottomRegisterDateDialog(this, firstRegisterDate, title);
            dateDialog.setOnSelectedDateListener(this, "firstRegister");
            dateDialog.show();
        } else if (view.getId() == R.id.rl_energy_type) {
            checkOp();
            if (carOpInfoBean == null) return;
            X3BottomSelectedOpDialog dialogEnergy = new X3BottomSelectedOpDialog(this, carOpInfoBean.EnergyTypeEnum, "EnergyTypeEnum", tv_energy_type.getText().toString());
            dialogEnergy.setListener(this);
            dialogEnergy.show();
        } else if (view.getId() == R.id.rl_emission_standards) {
            checkOp();
            if (carOpInfoBean == null) return;
            X3BottomSelectedOpDialog dialog = new X3BottomSelectedOpDialog(this, carOpInfoBean.EmissionStandardTypeEnum, "EmissionStandardTypeEnum", tv_emission_standards.getText().toString());
            dialog.setListener(this);
            dialog.show();
        } else if (view.getId() == R.id.rl_key_count) {
            checkOp();
            if (carOpInfoBean == null) return;
            X3BottomSelectedOpDialog dialog = new X3BottomSelectedOpDialog(this, carOpInfoBean.KeyNumEnum, "KeyNumEnum", tv_key_count.getText().toString());
            dialog.setListener(this);
            dialog.show();
        } else if (view.getId() == R.id.rl_manufacture_date) {
            checkOp();
            String title = getString(R.string.used_car_manufacture_date);
            title = title.substring(0, title.length() - 1);
            X3BottomRegisterDateDialog dateDialog = new X3BottomRegisterDateDialog(this, manufactureDate, title);
            dateDialog.setOnSelectedDateListener(this, "manufacture_date");
            dateDialog.show();
        } else if (view.getId() == R.id.rl_transfer_count) {
            checkOp();
            if (carOpInfoBean == null) return;
            X3BottomSelectedOpDialog dialog = new X3BottomSelectedOpDialog(this, carOpInfoBean.TransferCountEnum, "transfer_count", tv_transfer_count.getText().toString());
            dialog.setListener(this);
            dialog.show();
        } else if (view.getId() == R.id.rl_car_color) {
            checkOp();
            if (carOpInfoBean == null) return;
            X3BottomSelectedOpDialog dialog = new X3BottomSelectedOpDialog(this, carOpInfoBean.BodyColorEnum, "car_color", tv_car_color.getText().toString());
            dialog.setListener(this);
            dialog.show();
        } else if (view.getId() == R.id.rl_loss_percent) {
            checkOp();
            if (carOpInfoBean == null) return;
            X3BottomSelectedOpDialog dialog = new X3BottomSelectedOpDialog(this, carOpInfoBean.FinenessEnum, "loss_percent", tv_loss_percent.getText().toString());
            dialog.setListener(this);
            dialog.show();
        } else if (view.getId() == R.id.rl_seat_count) {
            checkOp();
            if (carOpInfoBean == null) return;
            X3BottomSelectedOpDialog dialog = new X3BottomSelectedOpDialog(this, carOpInfoBean.SeatCountEnum, "seat_count", tv_seat_count.getText().toString());
            dialog.setListener(this);
            dialog.show();
        } else if (view.getId() == R.id.rl_use_nature) {
            checkOp();
            if (carOpInfoBean == null) return;
            X3BottomSelectedOpDialog dialog = new X3BottomSelectedOpDialog(this, carOpInfoBean.UseNatureEnum, "use_nature", tv_use_nature.getText().toString());
            dialog.setListener(this);
            dialog.show();
        } else if (view.getId() == R.id.rl_inspection_expires) {
            checkOp();
            String title = getString(R.string.used_car_inspection_expires);
            X3BottomRegisterDateDialog dateDialog = new X3BottomRegisterDateDialog(this, inspectionExpiresDate, offYear, 0, title);
            dateDialog.setOnSelectedDateListener(this, "inspection_expires");
            dateDialog.show();
        } else if (view.getId() == R.id.rl_insurance_expires) {
            checkOp();
            String title = getString(R.string.used_car_insurance_expires);
            X3BottomRegisterDateDialog dateDialog = new X3BottomRegisterDateDialog(this, insuranceExpiresDate, offYear, 0, title);
            dateDialog.setOnSelectedDateListener(this, "insurance_expires");
            dateDialog.show();
        } else if (view.getId() == R.id.rl_bug_car_date) {
            checkOp();
            String title = getString(R.string.used_car_bug_car_date);
            X3BottomRegisterDateDialog dateDialog = new X3BottomRegisterDateDialog(this, bugCarDate, offYear, 0, title);
            dateDialog.setOnSelectedDateListener(this, "bug_car_date");
            dateDialog.show();
        } else if (view.getId() == R.id.rl_register_date) {
            checkOp();
            String title = getString(R.string.used_car_register_date);
            X3BottomRegisterDateDialog dateDialog = new X3BottomRegisterDateDialog(this, registerDate, offYear, 0, title);
            dateDialog.setOnSelectedDateListener(this, "register_date");
            dateDialog.show();
        } else if (view.getId() == R.id.rl_car_level) {
            checkOp();
            if (carOpInfoBean == null) return;
            X3BottomSelectedOpDialog dialog = new X3BottomSelectedOpDialog(this, carOpInfoBean.UsedCarLevelEnum, "car_level", tv_car_level.getText().toString());
            dialog.setListener(this);
            dialog.show();
        } else if (view.getId() == R.id.rl_brand_style) {
            // Opens the brand dialog and loads brands from the network. The chosen brand and style
            // come back through styleSelected.
            getCarBrandData();
        } else if (view.getId() == R.id.btn_create) {
            // The button stays clickable even when it is grey; updateUsedInfo re-checks and does
            // nothing unless all required fields are filled.
            updateUsedInfo();
        } else if (view.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    /**
     * checkInfoStatus(true) both gates the save and copies the required fields into
     * usedCarInfoBean. Only then are the price and optional fields copied and the bean sent to the
     * presenter.
     */
    private void updateUsedInfo() {
        if (checkInfoStatus(true)) {
            // -1 marks "no value". It starts from the bean's existing price, and a parsable field
            // overrides it. For example, "12500" gives 12500.0, while an empty field with a null
            // tagPrice keeps -1 and leaves tagPrice null.
            double tp = -1;
            if (usedCarInfoBean.tagPrice != null) {
                tp = usedCarInfoBean.tagPrice;
            }
            try {
                tp = Double.parseDouble(tv_pre_price.getText().toString());
            } catch (Exception e) {
            }
            if (tp != -1) {
                usedCarInfoBean.tagPrice = tp;
            }
            noRequiredInfo();

            if (isAgain) {
                usedCarInfoBean.toStatus = "STOCK_IN";
            }
            // The type name is always sent empty, whatever getShowCarTypeData stored in
            // carTypeName.
            usedCarInfoBean.carTypeName = "";
            mPresenter.saveOrUpdateUsedCar(usedCarInfoBean);
        }
    }


    /**
     * Copies the optional fields into the bean only when they have content, so clearing a field on
     * screen never clears the saved value. Option fields are written only when both the text and
     * the chosen OpBean are present.
     */
    private void noRequiredInfo() {
        String nature = tv_use_nature.getText().toString();
        if (!X3StringUtils.isEmpty(nature)) {
            if (useNatureOpBeanType != null) {
                usedCarInfoBean.useNature = useNatureOpBeanType.value;
            }
        }
        if (!X3StringUtils.isEmpty(inspectionExpiresDate)) {
            usedCarInfoBean.insuranceExpirationDate = inspectionExpiresDate;
        }
        if (!X3StringUtils.isEmpty(insuranceExpiresDate)) {
            usedCarInfoBean.inspectionExpirationDate = insuranceExpiresDate;
        }
        if (!X3StringUtils.isEmpty(bugCarDate)) {
            usedCarInfoBean.buyCarDate = bugCarDate;
        }
        if (!X3StringUtils.isEmpty(registerDate)) {
            usedCarInfoBean.registrationDate = registerDate;
        }
        String levelDes = tv_car_level.getText().toString();
        if (!X3StringUtils.isEmpty(levelDes)) {
            if (carLevelOpBeanType != null) {
                usedCarInfoBean.level = carLevelOpBeanType.value;
            }
        }

        String engineCode = edt_engine_code.getText().toString();
        if (!X3StringUtils.isEmpty(engineCode)) {
            usedCarInfoBean.engineType = engineCode;
        }

        // Same -1 rule as the tag price. The bean keeps its previous cost when the text does not
        // parse.
        String modificationCost = tv_refit_fee.getText().toString();
        if (!X3StringUtils.isEmpty(modificationCost)) {
            double mc = -1;
            if (usedCarInfoBean.modificationCost != null) {
                mc = usedCarInfoBean.modificationCost;
            }
            try {
                mc = Double.parseDouble(modificationCost);
            } catch (Exception e) {
            }
            if (mc != -1) {
                usedCarInfoBean.modificationCost = mc;
            }

        }

        // Unlike the refit fee, this parses even empty text. The exception from the empty string
        // keeps the previous value or -1, so the outcome matches.
        String newCarPrice = tv_recommend_price.getText().toString();
        double pri = -1;
        if (usedCarInfoBean.newCarPrice != null) {
            pri = usedCarInfoBean.newCarPrice;
        }
        try {
            pri = Double.parseDouble(newCarPrice);
        } catch (Exception e) {
        }
        if (pri != -1) {
            usedCarInfoBean.newCarPrice = pri;
        }

    }

    private boolean checkInfoStatus() {
        return checkInfoStatus(false);
    }

    /**
     * Checks each of the twelve required fields and, when isNeedSetData is true, writes its value
     * into usedCarInfoBean. The text watchers, date callbacks and setRedStar call it with false
     * only to recolour btn_create. The save path calls it with true.
     */
    private boolean checkInfoStatus(boolean isNeedSetData) {
        boolean innerCode = false;
        if (!X3StringUtils.isEmpty(et_input_inner_code.getText().toString())) {
            innerCode = true;
        }

        // The serial number is written exactly as typed in the view.
        if (isNeedSetData) {
            usedCarInfoBean.sn = et_input_inner_code.getText().toString();
        }

        boolean carBrandType = false;
        if (!X3StringUtils.isEmpty(tv_brand_style.getText().toString())) {
            carBrandType = true;
        }
        // The brand and style names and ids are copied only after a selection through
        // styleSelected. A brand shown from the loaded bean satisfies carBrandType through the
        // view text alone.
        if (!X3StringUtils.isEmpty(carBrandName)) {
            if (isNeedSetData) {
                usedCarInfoBean.carBrandName = carBrandName;
                usedCarInfoBean.carBrandId = carBrandId;
            }
        }
        if (!X3StringUtils.isEmpty(carStyleName)) {
            if (isNeedSetData) {
                usedCarInfoBean.carStyleName = carStyleName;
                usedCarInfoBean.carStyleId = carStyleId;
            }
        }


        // Non-empty text counts as filled even if it fails to parse, in which case the bean's
        // previous mileage is kept. For example, "15000" writes 15000.
        boolean odometer = false;
        if (!X3StringUtils.isEmpty(tv_odometer_mile.getText().toString())) {
            odometer = true;
            int mile = usedCarInfoBean.dashboardMileage;
            try {
                mile = Integer.parseInt(tv_odometer_mile.getText().toString());
            } catch (Exception e) {
            }
            if (isNeedSetData) {
                usedCarInfoBean.dashboardMileage = mile;
            }
        }

        // Validity comes from the stored "yyyy-MM" string, not from the displayed text.
        boolean firstRegister = false;
        if (!X3StringUtils.isEmpty(firstRegisterDate)) {
            firstRegister = true;
            if (isNeedSetData) {
                usedCarInfoBean.firstRegistrationTime = firstRegisterDate;
            }
        }

        // Text that still ends in "*" is the hint copied by initDefaultRedStar, so it does not
        // count. The bean only gets a value when an OpBean exists.
        boolean energyType = false;
        if (!X3StringUtils.isEmpty(tv_energy_type.getText().toString()) && !tv_energy_type.getText().toString().endsWith("*")) {
            energyType = true;
            if (energyOpBeanType != null) {
                if (isNeedSetData) {
                    usedCarInfoBean.energyType = energyOpBeanType.value;
                }
            }
        }

        boolean emissionStandards = false;
        if (!X3StringUtils.isEmpty(tv_emission_standards.getText().toString()) && !tv_emission_standards.getText().toString().endsWith("*")) {
            emissionStandards = true;
            if (emissionOpBeanType != null) {
                if (isNeedSetData) {
                    usedCarInfoBean.emissionStandard = emissionOpBeanType.value;
                }
            }
        }

        // The key count counts as filled on any non-empty text not ending in "*". On a parse
        // failure the bean's previous value is kept.
        boolean keyCount = false;
        if (!X3StringUtils.isEmpty(tv_key_count.getText().toString()) && !tv_key_count.getText().toString().endsWith("*")) {
            keyCount = true;
            int keyNum = usedCarInfoBean.keyNum;
            try {
                keyNum = Integer.parseInt(tv_key_count.getText().toString());
            } catch (Exception e) {
            }
            if (isNeedSetData) {
                usedCarInfoBean.keyNum = keyNum;
            }
        }

        boolean manufactureDateFlag = false;
        if (!X3StringUtils.isEmpty(manufactureDate)) {
            manufactureDateFlag = true;
            if (isNeedSetData) {
                usedCarInfoBean.productionDate = manufactureDate;
            }
        }

        // This field counts as filled only when its text parses as an integer, so the hint copy
        // never passes. For example, "0" from the web entry passes with 0.
        boolean transferCount = false;
        if (!X3StringUtils.isEmpty(tv_transfer_count.getText().toString())) {
            int asTime = usedCarInfoBean.assignedTime;
            try {
                asTime = Integer.parseInt(tv_transfer_count.getText().toString());
                transferCount = true;
            } catch (Exception e) {
            }
            if (isNeedSetData) {
                usedCarInfoBean.assignedTime = asTime;
            }
        }

        // The colour and the fineness below use the same hint rule as the energy type.
        boolean carColor = false;
        if (!X3StringUtils.isEmpty(tv_car_color.getText().toString()) && !tv_car_color.getText().toString().endsWith("*")) {
            carColor = true;
            if (carColorOpBeanType != null) {
                if (isNeedSetData) {
                    usedCarInfoBean.bodyColor = carColorOpBeanType.value;
                }
            }
        }

        boolean lossPercent = false;
        if (!X3StringUtils.isEmpty(tv_loss_percent.getText().toString()) && !tv_loss_percent.getText().toString().endsWith("*")) {
            lossPercent = true;

            if (isNeedSetData) {
                if (lossPercentOpBeanType != null) {
                    usedCarInfoBean.fineness = lossPercentOpBeanType.value;
                }
            }
        }

        // The seat count, like the transfer count, must parse to count, and the parsed number goes
        // into the bean.
        boolean seatCount = false;
        if (!X3StringUtils.isEmpty(tv_seat_count.getText().toString())) {
            int sc = usedCarInfoBean.seatNum;
            try {
                sc = Integer.parseInt(tv_seat_count.getText().toString());
                seatCount = true;
            } catch (Exception e) {
            }
            if (isNeedSetData) {
                usedCarInfoBean.seatNum = sc;
            }
        }
        Log.d("enable_flag", "innerCode = " + innerCode + " carBrandType = " + carBrandType + " odometer = " + odometer + " firstRegister = " + firstRegister
                + " energyType = " + energyType + " emissionStandards = " + emissionStandards + " manufactureDate = " + manufactureDate + " transferCount = " + transferCount
                + " carColor = " + carColor + " lossPercent = " + lossPercent + " seatCount = " + seatCount);
        // All twelve flags must hold; the engine code, prices and the other optional fields play
        // no part in this check.
        boolean isEnable = innerCode && carBrandType && odometer && firstRegister && energyType && emissionStandards && keyCount && manufactureDateFlag
                && transferCount && carColor && lossPercent && seatCount;
        // Only recolours the button, blue when complete and grey otherwise, without disabling it.
        btn_create.setBackgroundColor(isEnable ? Color.parseColor("#0076FF") : Color.parseColor("#DCDCE0"));

        return isEnable;
    }

    /**
     * The type key passed when the dialog was opened picks the branch. Each branch shows the
     * label, marks the matching entry in the shared option list as selected, and remembers the
     * chosen OpBean.
     */
    @Override
    public void onSelectedInfoSubItemClick(CarOpInfoBean.OpBean bean, String type) {
        if ("car_level".equals(type)) {
            tv_car_level.setText(bean.label);

            // Entries that have a value are matched by value, and entries without one by label,
            // after every flag is reset. The same list objects go to the next dialog for this row,
            // so they carry the current selection.
            for (CarOpInfoBean.OpBean op : carOpInfoBean.UsedCarLevelEnum) {
                op.selected = false;
                if (!X3StringUtils.isEmpty(op.value)) {
                    if (op.value.equals(bean.value)) {
                        op.selected = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(op.label)) {
                        if (op.label.equals(bean.label)) {
                            op.selected = true;
                        }
                    }
                }
            }
            carLevelOpBeanType = bean;
            tv_car_level_label.setVisibility(View.VISIBLE);
        }

        // Like the level, the use nature is optional, so it only reveals its label. The branches
        // below call setRedStar, which also re-runs validation.
        if ("use_nature".equals(type)) {
            tv_use_nature.setText(bean.label);

            for (CarOpInfoBean.OpBean op : carOpInfoBean.UseNatureEnum) {
                op.selected = false;
                if (!X3StringUtils.isEmpty(op.value)) {
                    if (op.value.equals(bean.value)) {
                        op.selected = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(op.label)) {
                        if (op.label.equals(bean.label)) {
                            op.selected = true;
                        }
                    }
                }
            }
            useNatureOpBeanType = bean;
            tv_use_nature_label.setVisibility(View.VISIBLE);
        }
        if ("seat_count".equals(type)) {
            tv_seat_count.setText(bean.label);

            for (CarOpInfoBean.OpBean op : carOpInfoBean.SeatCountEnum) {
                op.selected = false;
                if (!X3StringUtils.isEmpty(op.value)) {
                    if (op.value.equals(bean.value)) {
                        op.selected = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(op.label)) {
                        if (op.label.equals(bean.label)) {
                            op.selected = true;
                        }
                    }
                }
            }

            seatCountOpBeanType = bean;
            setRedStar(tv_seat_count_label);
        }
        if ("loss_percent".equals(type)) {
            tv_loss_percent.setText(bean.label);

            for (CarOpInfoBean.OpBean op : carOpInfoBean.FinenessEnum) {
                op.selected = false;
                if (!X3StringUtils.isEmpty(op.value)) {
                    if (op.value.equals(bean.value)) {
                        op.selected = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(op.label)) {
                        if (op.label.equals(bean.label)) {
                            op.selected = true;
                        }
                    }
                }
            }

            lossPercentOpBeanType = bean;
            setRedStar(tv_loss_percent_label);
        }
        if ("car_color".equals(type)) {
            tv_car_color.setText(bean.label);

            for (CarOpInfoBean.OpBean op : carOpInfoBean.BodyColorEnum) {
                op.selected = false;
                if (!X3StringUtils.isEmpty(op.value)) {
                    if (op.value.equals(bean.value)) {
                        op.selected = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(op.label)) {
                        if (op.label.equals(bean.label)) {
                            op.selected = true;
                        }
                    }
                }
            }
            carColorOpBeanType = bean;
            setRedStar(tv_car_colo_label);
        }
        if ("transfer_count".equals(type)) {
            tv_transfer_count.setText(bean.label);

            for (CarOpInfoBean.OpBean op : carOpInfoBean.TransferCountEnum) {
                op.selected = false;
                if (!X3StringUtils.isEmpty(op.value)) {
                    if (op.value.equals(bean.value)) {
                        op.selected = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(op.label)) {
                        if (op.label.equals(bean.label)) {
                            op.selected = true;
                        }
                    }
                }
            }
            transferCountOpBeanType = bean;
            setRedStar(tv_transfer_count_label);
        }
        if ("EmissionStandardTypeEnum".equals(type)) {
            tv_emission_standards.setText(bean.label);

            for (CarOpInfoBean.OpBean op : carOpInfoBean.EmissionStandardTypeEnum) {
                op.selected = false;
                if (!X3StringUtils.isEmpty(op.value)) {
                    if (op.value.equals(bean.value)) {
                        op.selected = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(op.label)) {
                        if (op.label.equals(bean.label)) {
                            op.selected = true;
                        }
                    }
                }
            }
            emissionOpBeanType = bean;
            setRedStar(tv_emission_standards_label);
        }
        if ("KeyNumEnum".equals(type)) {
            tv_key_count.setText(bean.label);

            for (CarOpInfoBean.OpBean op : carOpInfoBean.KeyNumEnum) {
                op.selected = false;
                if (!X3StringUtils.isEmpty(op.value)) {
                    if (op.value.equals(bean.value)) {
                        op.selected = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(op.label)) {
                        if (op.label.equals(bean.label)) {
                            op.selected = true;
                        }
                    }
                }
            }

            keyNumOpBeanType = bean;
            setRedStar(tv_key_count_label);
        }
        if ("EnergyTypeEnum".equals(type)) {
            tv_energy_type.setText(bean.label);

            for (CarOpInfoBean.OpBean op : carOpInfoBean.EnergyTypeEnum) {
                op.selected = false;
                if (!X3StringUtils.isEmpty(op.value)) {
                    if (op.value.equals(bean.value)) {
                        op.selected = true;
                    }
                } else {
                    if (!X3StringUtils.isEmpty(op.label)) {
                        if (op.label.equals(bean.label)) {
                            op.selected = true;
                        }
                    }
                }
            }
            energyOpBeanType = bean;
            setRedStar(tv_energy_type_label);
        }
    }

    /**
     * Builds the date string from the dialog's parts as given, then refreshes the display and
     * validation. The two required fields keep year and month only, for example "2021" and "03"
     * giving "2021-03". The optional ones add the day, for example "2021-03-15".
     */
    @Override
    public void onSelectedCarDate(String year, String month, String day, String type) {
        if ("firstRegister".equals(type)) {
            firstRegisterDate = year + "-" + month;
            tv_first_register.setText(nationDate(firstRegisterDate, "yyyy-MM", "MMM , yyyy"));
            setRedStar(tv_first_register_label);

            checkInfoStatus();
        }
        if ("manufacture_date".equals(type)) {
            manufactureDate = year + "-" + month;
            tv_manufacture_date.setText(nationDate(manufactureDate, "yyyy-MM", "MMM , yyyy"));
            setRedStar(tv_manufacture_date_label);

            checkInfoStatus();
        }
        // The optional dates use the day-level nationDate and show their label without the
        // red-star recolour.
        if ("inspection_expires".equals(type)) {
            inspectionExpiresDate = year + "-" + month + "-" + day;
            tv_inspection_expires.setText(nationDate(inspectionExpiresDate));
            tv_inspection_expires_label.setVisibility(View.VISIBLE);
            checkInfoStatus();
        }
        if ("insurance_expires".equals(type)) {
            insuranceExpiresDate = year + "-" + month + "-" + day;
            tv_insurance_expires.setText(nationDate(insuranceExpiresDate));
            tv_insurance_expires_label.setVisibility(View.VISIBLE);
            checkInfoStatus();
        }

        if ("bug_car_date".equals(type)) {
            bugCarDate = year + "-" + month + "-" + day;
            tv_bug_car_date.setText(nationDate(bugCarDate));
            tv_bug_car_date_label.setVisibility(View.VISIBLE);
            checkInfoStatus();
        }
        if ("register_date".equals(type)) {
            registerDate = year + "-" + month + "-" + day;
            tv_register_date.setText(nationDate(registerDate));
            tv_register_date_label.setVisibility(View.VISIBLE);
            checkInfoStatus();
        }

    }

    /**
     * Raw date strings behind the date rows. They are filled from the bean or the date dialog, and
     * the save path reads these rather than the formatted view text.
     */
    private String firstRegisterDate;
    private String manufactureDate;
    private String inspectionExpiresDate;
    private String insuranceExpiresDate;
    private String bugCarDate;
    private String registerDate;


    /**
     * Passes X3DateUtils.SecondWithDay the day-level patterns "yyyy-MM-dd", "yyyy-MM-dd" and "MMM
     * dd,yyyy" for the optional dates.
     */
    private String nationDate(String date) {
        return X3DateUtils.SecondWithDay(date, "yyyy-MM-dd", "yyyy-MM-dd", "MMM dd,yyyy");
    }

    /**
     * Month-level form used by the two required dates. The input is read as "yyyy-MM", and the two
     * given patterns are passed on, which callers set to "yyyy-MM" and "MMM , yyyy".
     */
    private String nationDate(String date, String cnFormat, String ukFormat) {
        return X3DateUtils.SecondWithDay(date, "yyyy-MM", cnFormat, ukFormat);
    }


    /**
     * Replaces the tag list with the bean's configurations only when there are some. An empty or
     * missing list leaves selectedConfigList as it is.
     */
    private void initPreSelectedTags(UsedCarInfoBean usedCarInfoBean) {
        if (!X3StringUtils.isListEmpty(usedCarInfoBean.configurationList)) {
            selectedConfigList.clear();
            selectedConfigList.addAll(usedCarInfoBean.configurationList);
        }
        initTags(selectedConfigList);
    }

    /**
     * Configuration categories from getConfigurationInfoSuc. It stays empty until that reply
     * arrives and is then passed whole to the selection screen.
     */
    ArrayList<CarConfigBean> carConfigList = new ArrayList<>();

    private ArrayList<CarConfigItemBean> currentShowConfigList = new ArrayList<>();

    /**
     * The selectedConfigList parameter shadows the field. The adapter and its click handler both
     * work on whichever list is passed in. From initPreSelectedTags that is the field itself, and
     * from onActivityResult it is the returned list.
     */
    private void initTags(ArrayList<CarConfigItemBean> selectedConfigList) {
        // Copies the real items before the placeholder is appended, so currentShowConfigList never
        // holds it.
        currentShowConfigList.clear();
        currentShowConfigList.addAll(selectedConfigList);

        checkInfoStatus();

        //添加最后一个
        CarConfigItemBean beanend = new CarConfigItemBean();
        // The placeholder is appended to the passed list, so the adapter always shows it last. Its
        // code "onlyjustholder" is what the pre-selection loop compares against category codes.
        beanend.name = getString(R.string.used_car_add_config);
        beanend.isAdd = true;
        beanend.code = "onlyjustholder";
        selectedConfigList.add(beanend);

        flowLayoutAdapter = new FlowLayoutAdapter<CarConfigItemBean>(selectedConfigList) {
            @Override
            public void bindDataToView(ViewHolder holder, int position, CarConfigItemBean bean) {
                // One item layout serves both kinds; the isAdd flag chooses which of the two inner
                // containers is visible.
                if (bean.isAdd) {
                    holder.getView(R.id.rll_car_config_normal).setVisibility(View.GONE);
                    holder.getView(R.id.rll_car_config_add).setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_config_add, bean.name);
                } else {
                    holder.getView(R.id.rll_car_config_normal).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rll_car_config_add).setVisibility(View.GONE);
                    holder.setText(R.id.tv_config, bean.name);
                }
            }

            @Override
            public void onItemClick(int position, CarConfigItemBean bean) {
                if (bean.isAdd) {
                    // Returns early when X3Utils.isFastClickView reports a repeated tap on
                    // tv_car_config.
                    if (X3Utils.isFastClickView(tv_car_config)) {
                        return;
                    }
                    Intent mIntent = new Intent(X3UsedCarEntryInformationDetailActivity.this, X3UsedCarSelectedCarConfigActivity.class);

                    mIntent.putExtra("vinResult", vinResult);

                    // Maps each category index to the indexes of its items whose code matches a
                    // selected tag, and marks those items selected. For example, with category 0
                    // holding codes A, B and C and tags B plus the placeholder, the map is {0:
                    // {1}}. HashMap and HashSet are Serializable, which lets the map travel as an
                    // Intent extra.
                    HashMap<Integer, Set<Integer>> preSelectedMap = new HashMap<>();
                    for (int j = 0; j < carConfigList.size(); j++) {
                        CarConfigBean ccb = carConfigList.get(j);
                        List<CarConfigItemBean> typeData = ccb.typeData;
                        Set<Integer> set = new HashSet<>();
                        set.clear();
                        for (int k = 0; k < typeData.size(); k++) {
                            for (int i = 0; i < selectedConfigList.size(); i++) {
                                CarConfigItemBean sb = selectedConfigList.get(i);
                                CarConfigItemBean ssb = typeData.get(k);
                                if (sb.code.equals(ssb.code)) {
                                    ssb.selected = true;
                                    set.add(k);
                                }
                            }
                        }
                        preSelectedMap.put(j, set);
                    }


                    // The selected list sent here still ends with the placeholder item.
                    mIntent.putParcelableArrayListExtra("carConfigList", carConfigList);
                    mIntent.putParcelableArrayListExtra("selectedConfigList", selectedConfigList);

                    mIntent.putExtra("preSelectedMap", preSelectedMap);

                    // Sets the enter animation and clears startForResultDefault on the base class
                    // before the launch. The request code 1000 must match onActivityResult.
                    enterAnim = R.anim.activity_enter;

                    startForResultDefault = false;
                    startActivityForResult(mIntent, 1000);
                } else {
                    // Tapping a normal tag removes it from the adapter and the same object from
                    // the bean's configurationList. remove(Object) uses equals, so the removal
                    // works because both lists hold the same instances loaded from the bean.
                    remove(position);
                    usedCarInfoBean.configurationList.remove(bean);
                }
            }

            @Override
            public int getItemLayoutID(int position, CarConfigItemBean bean) {
                return R.layout.x3_item_car_config_normal;
            }
        };
        flt_car_config.setAdapter(flowLayoutAdapter);
    }

    /**
     * Only request 1000 with a non-null result Intent is handled, and the result code is not
     * checked. The returned "selectedList" replaces the bean's configurations and the tag list,
     * then the tags are rebuilt from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (data != null) {

                ArrayList<CarConfigItemBean> list = data.getParcelableArrayListExtra("selectedList");

                // The bean may arrive without a configuration list, so one is created before it is
                // cleared and filled.
                if (usedCarInfoBean.configurationList == null) {
                    usedCarInfoBean.configurationList = new ArrayList<>();
                }
                usedCarInfoBean.configurationList.clear();
                usedCarInfoBean.configurationList.addAll(list);

                selectedConfigList.clear();
                selectedConfigList.addAll(list);
                initTags(list);
            }
        }

    }

    /**
     * Requests the option lists each time the screen resumes until a copy has been received.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkOp();
    }

    /**
     * Loads the option lists only while none are held. The reply arrives later through
     * getMapUsedCarEnumsSuc, so a caller cannot rely on carOpInfoBean being set right after this
     * returns.
     */
    private void checkOp() {
        if (carOpInfoBean == null) {
            mPresenter.mapUsedCarEnums();
        }
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected X3UsedCarEnterInfoPresenter createPresenter() {
        return new X3UsedCarEnterInfoPresenter();
    }

    /**
     * Stores the option lists; from then on checkOp issues no further requests.
     */
    @Override
    public void getMapUsedCarEnumsSuc(CarOpInfoBean bean) {
        this.carOpInfoBean = bean;
    }

    /**
     * Leaves carOpInfoBean null, so the next checkOp call asks again.
     */
    @Override
    public void getMapUsedCarEnumsFail(String error) {

    }

    /**
     * An empty or null reply keeps any categories already held.
     */
    @Override
    public void getConfigurationInfoSuc(List<CarConfigBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            carConfigList.clear();
            carConfigList.addAll(mList);
        }
    }

    @Override
    public void getConfigurationInfoFail(String error) {

    }

    /**
     * Main-thread handler for the delayed close event after a save. Nothing removes its callback,
     * so it still runs after finish.
     */
    Handler mHandler = new Handler();

    /**
     * Posts CloseCreateUsedCarServiceBean 150 ms later. A save started from a list refreshes that
     * list and opens the car's web page built from the new id. A save started from the web posts
     * CarRefreshH5Bean instead. Both paths end this screen.
     */
    @Override
    public void saveOrUpdateUsedCarSuc(long id) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new CloseCreateUsedCarServiceBean());
            }
        }, 150);
        if (!fromH5) {
            RefreshCarListBean refreshCarListBean = new RefreshCarListBean();
            // showIndex 0 is sent with the refresh event for the list screens that receive it.
            refreshCarListBean.showIndex = 0;
            EventBus.getDefault().post(refreshCarListBean);
            Bundle bundle = new Bundle();
            bundle.putString("title", "客户详情页");
            bundle.putBoolean("isDark", true);
            // The route's path embeds the id returned by the save, for example
            // "usedcar/vehicle/index.html?id=42".
            bundle.putString("path", "usedcar/vehicle/index.html?id=" + id);
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else {
            EventBus.getDefault().post(new CarRefreshH5Bean());
        }
        finish();
    }

    /**
     * A failed save leaves the screen open with the values already copied into the bean, so a
     * retry sends them again.
     */
    @Override
    public void saveOrUpdateUsedCarFail(String error) {

    }

    /**
     * Brand and style choices made through the dialogs. checkInfoStatus(true) copies the names and
     * ids into the bean once a name is set.
     */
    X3HomeBrandSelectDialog brandSelectDialog;
    private String carBrandName;
    private String carStyleName;
    private String carTypeName;
    private String carModelTime;
    private String carCurrentMile;
    private List<CarBrandBean> carBrandList;
    private List<CarBrandBean> brandBeanList;
    private long carBrandId;
    private long carStyleId;
    private long carTypeId;

    private long colorId = 0L;

    /**
     * Shows the brand dialog first, then fills it when the request returns. A null reply or an
     * empty brand list shows a toast and leaves the dialog without data.
     */
    private void getCarBrandData() {
        brandSelectDialog = new X3HomeBrandSelectDialog(this);
        brandSelectDialog.show();
        brandSelectDialog.setiOnClick(new X3HomeBrandSelectDialog.IOnClickCar() {
            @Override
            public void iOnClickSelect(CarBrandBean brandBean, boolean isSearchStyle) {
                // A search result already names both brand and style, so it is converted into two
                // CarBrandBean entries and selected directly. A plain brand opens the style
                // dialog.
                if (isSearchStyle) {
                    CarBrandBean brandBean1 = new CarBrandBean();
                    brandBean1.setLabel(brandBean.getBrandName());
                    brandBean1.setValue(brandBean.getCarBrandId());

                    CarBrandBean brandBean2 = new CarBrandBean();
                    brandBean2.setLabel(brandBean.getStyleName());
                    brandBean2.setValue(brandBean.getCarStyleId());

                    styleSelected(brandBean1, brandBean2);
                    if (brandSelectDialog != null) {
                        brandSelectDialog.dismiss();
                    }
                } else {
                    getCarYearData(brandBean);
                }
            }
        });
        // bindToLife ties the request to this activity's lifecycle, and the brand list plus the
        // common list are handed to the dialog.
        NetWorkHttp.getApi().showCarBrandAndCommonUse().compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<CarBrandAndCommonBean>("3076") {
                    @Override
                    protected void onDone(CarBrandAndCommonBean carBrandBeans) {
                        if (carBrandBeans == null) {
                            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));
                            return;
                        }
                        X3UsedCarEntryInformationDetailActivity.this.brandBeanList = carBrandBeans.list;
                        if (X3StringUtils.isListEmpty(X3UsedCarEntryInformationDetailActivity.this.brandBeanList)) {
                            X3ToastUtils.showMessage(getString(R.string.x3_home_no_select));
                            return;
                        }
                        if (brandSelectDialog != null) {
                            List<CarModelSelectBean> selectLists = new ArrayList<>();
                            brandSelectDialog.changeData(getString(R.string.x3_brand), brandBeanList, carBrandBeans.commonList, selectLists);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }


    X3HomeStyleSelectDialog styleSelectDialog;

    /**
     * Opens the style dialog for the chosen brand and loads its styles by the brand's numeric
     * value, which Long.parseLong requires. Picking a style closes both dialogs.
     */
    private void getCarYearData(final CarBrandBean brandBean) {
        styleSelectDialog = new X3HomeStyleSelectDialog(this);
        styleSelectDialog.show();
        styleSelectDialog.setiOnClick(brandBean1 -> {
            // A null pick or the "no select" placeholder entry is ignored, so the dialog stays
            // open.
            if (brandBean1 == null) {
                return;
            }
            if (getString(R.string.x3_home_no_select).equals(brandBean1.getLabel())) {
                return;
            }
            styleSelected(brandBean, brandBean1);
            if (styleSelectDialog != null) {
                styleSelectDialog.dismiss();
            }
            if (brandSelectDialog != null) {
                brandSelectDialog.dismiss();
            }
        });
        NetWorkHttp.getApi().receiveShowCarStyle(Long.parseLong(brandBean.getValue())).compose(bindToLife()).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarBrandBean>>("3077") {

                    @Override
                    protected void onDone(List<CarBrandBean> carBrandBeans) {
                        // A null or empty reply becomes a single placeholder entry with value "0",
                        // labelled with the same string the pick handler ignores.
                        X3UsedCarEntryInformationDetailActivity.this.carBrandList = carBrandBeans == null ? new ArrayList<CarBrandBean>() : carBrandBeans;
                        if (X3StringUtils.isListEmpty(X3UsedCarEntryInformationDetailActivity.this.carBrandList)) {
                            X3UsedCarEntryInformationDetailActivity.this.carBrandList.add(new CarBrandBean(getString(R.string.x3_home_no_select), "0"));
                        }
                        if (styleSelectDialog != null) {
                            styleSelectDialog.changeData(getString(R.string.x3_models) + "", carBrandList, carStyleName, brandBean.getLabel());
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    /**
     * Records the brand and style names and ids, shows "brand/style", and fetches the car types
     * for the style. An empty style value keeps the previous carStyleId, which the type request
     * then uses.
     */
    private void styleSelected(CarBrandBean brandBean, CarBrandBean brandBean1) {
        carBrandName = brandBean.getLabel();
        carBrandId = Long.parseLong(brandBean.getValue());
        carStyleName = brandBean1.getLabel();
        if (!X3StringUtils.isEmpty(brandBean1.getValue())) {
            carStyleId = Long.parseLong(brandBean1.getValue());
        }
        // Clears the type id so that a type from the previous style is not carried over.
        carTypeId = 0;
        setBrandName(brandBean);
        getShowCarTypeData(carStyleId);

    }

    private void setBrandName(CarBrandBean brandBean) {
        if (brandBean == null) {
            return;
        }
        tv_brand_style.setText(carBrandName + "/" + carStyleName);
    }

    /**
     * Keeps only the first returned type's name in carTypeName; an empty reply leaves the old
     * name.
     */
    private void getShowCarTypeData(long carStyleId) {
        NetWorkHttp.getApi().receiveShowCarType(carStyleId).compose(RxSchedulersHelper.defaultComposeRequest()).compose(bindToLife()).subscribe(new HttpCallBack<List<CarNewTypeBean>>("3078") {
            @Override
            protected void onDone(List<CarNewTypeBean> carBrandBeans) {
                if (!X3StringUtils.isListEmpty(carBrandBeans)) {
                    X3UsedCarEntryInformationDetailActivity.this.carTypeName = carBrandBeans.get(0).type;
                }
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String error) {

            }
        });
    }

    /**
     * Shows the label, recolours it so its last character is red, and re-runs validation. Calling
     * it again on the same label gives the same result, because labelColor rebuilds the spans from
     * the plain text.
     */
    private void setRedStar(TextView tv) {
        tv.setVisibility(View.VISIBLE);
        labelColor(tv);
        checkInfoStatus();
    }

    private void labelColor(TextView tv) {
        labelColor(tv, 0);
    }

    private void labelColor(TextView tv, int colorId) {
        labelColor(tv, colorId, false);
    }

    /**
     * A colour of 0 means the default #707380. With isHint true, the hint is copied into the text.
     * Every character except the last gets the given colour and the last gets #F64444. For
     * example, "Mileage/km*" has indexes 0 to 9 in grey and index 10, the "*", in red.
     */
    private void labelColor(TextView tv, int colorId, boolean isHint) {
        if (colorId == 0) {
            colorId = Color.parseColor("#707380");
        }
        String label;
        if (isHint) {
            label = tv.getHint().toString().trim();
        } else {
            label = tv.getText().toString().trim();
        }
        SpannableString contentSpan = new SpannableString(label);
        contentSpan.setSpan(new ForegroundColorSpan(colorId), 0, label.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), label.length() - 1, label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(contentSpan);
    }

    //监听字符串方法
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shared with the mileage field, so every mileage edit re-checks the required fields.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkInfoStatus();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Delays the reset after the keyboard closes.
     */
    Handler keyBoardHandler = new Handler();

    private void keyBoardParams() {
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // The spacer takes the keyboard height minus the status bar plus 5 dp. For
                // example, a 900 px keyboard, a 72 px status bar and 15 px for 5 dp give 843 px.
                int pxh = keyboardHeightInPx - X3StatusBarUtil.getStatusBarHeight(X3UsedCarEntryInformationDetailActivity.this) + X3ScreenUtils.dip2px(5, X3UsedCarEntryInformationDetailActivity.this);
                adjustBottomViewParams(pxh);
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Waits 150 ms, then shrinks the spacer back to 8 dp.
                keyBoardHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adjustBottomViewParams(X3ScreenUtils.dip2px(8, X3UsedCarEntryInformationDetailActivity.this));
                    }
                }, 150);
            }
        });
    }

    /**
     * Sets the spacer's height and a width of 1 px. If v_bottom's parent does not give it
     * LinearLayout.LayoutParams, the cast fails, the exception is printed, and nothing changes.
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

}
