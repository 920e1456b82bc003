/*
 * Shows one car's detail screen: it reads the car id from the launch extras, loads the car through
 * the presenter and fills the header, the info tags, the plan and question counts, insurance,
 * parts date, owner and staff sections, plus a three-tab pager of record fragments. Boolean flags
 * are set just before the user leaves for a sub-screen or dialog, so the next reload refreshes
 * only that section; initCarData reads and clears them. Editing runs through a bottom dialog whose
 * camera actions return here, are compressed and are sent for plate, licence or VIN recognition.
 * Saving an edit reloads the car and broadcasts a refresh event. The screen stays registered on
 * EventBus from initView until onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.car;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3ServiceVpContentAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.car.CarDetailInfoBean;
import com.belvivia.mechanic_base.bean.car.CarDetailInfoRecordBean;
import com.belvivia.mechanic_base.bean.car.ChangeCarBranRefreshFaultBean;
import com.belvivia.mechanic_base.bean.car.UpdateCarDetailInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3FromPlanBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.CarNumRecognitionBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarDetailInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.car.X3CarDetailInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3HomeCameraActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3AllPlanActivity;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.X3ViewPagerBind;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.utils.car.CarDetailHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomEditeCarInfoDialog;
import com.belvivia.mechanic_base.widget.X3ImageOverlapView;
import com.belvivia.mechanic_base.widget.create.X3SelectedInsureInfoDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements X3BottomAddStaffDialog.IOnRefresh so the staff dialog can call iOnRefreshStaff. It
 * also acts as the single click listener for every tappable view bound in initializationViews.
 */
public class X3CarDetailInfoActivity extends X3BaseActivity<X3CarDetailInfoPresenter> implements X3CarDetailInfoContract.View, X3BottomAddStaffDialog.IOnRefresh,
        View.OnClickListener {

    /**
     * Request code for the plate or driving-licence photo taken in carNumCamera; onActivityResult
     * tells it apart from the VIN code below.
     */
    public static final int CODE_CAMERA_REQUEST = 101011;
    /**
     * Request code shared by both VIN scan routes, the scan screen and the camera screen, so
     * either result arrives in the same onActivityResult branch.
     */
    public static final int CODE_CAMERA_VIN_REQUEST = 101012;

    /**
     * Both ids come from the launch extras in initParams and stay 0 when no extras were passed;
     * receiveBaseId is only forwarded to the tab fragments.
     */
    private long carId, receiveBaseId;//车辆id
    /**
     * Unit suffix appended to every mileage text; it is read once in initView from SpHelper, with
     * "km" as the default.
     */
    private String km;
    RelativeLayout rl_header, rl_header2;//头部布局
    TextView tv_title, tv_car_brand, tv_mile_all_avg, rtv_three_month_mile;
    ImageView iv_car;//车辆品牌图标
    X3TagFlowLayout tfl_config;//车辆信息tag
    RoundRelativeLayout rll_plan_warning;//保养预警
    View v_plan;//预警和数量线
    TextView rtv_plan_warning, tv_plan_label, tv_plan_count, tv_car_que_label, tv_car_que_count;//预警、数量
    TextView tv_insurance_name, tv_insurance_expires;//保险名称、到期时间
    TextView tv_parts_time;//配件时间
    TextView tv_parts_pre;
    RoundLinearLayout rll_add_insure;//添加保险布局
    RelativeLayout rl_insurance_content;//保险内容布局
    LinearLayout ll_owner_name;//车主信息布局
    RoundLinearLayout rll_add_owner;//添加车主布局
    RoundImageView riv_owner;//车主头像
    TextView tv_owner_name;//车主姓名
    LinearLayout ll_staff;//服务顾问
    RoundLinearLayout rll_add_staff;//添加服务顾问
    RoundImageView riv_one_staff, riv_two_staff;//头像1、2
    TextView tv_one_staff_name;//服务顾问1
    MagicIndicator mic_tabs;//tabs布局
    ViewPager2 vp_tabs_content;//tabs内容
    LinearLayout ll_content, ll_loading;//内容布局;骨架屏
    ImageView iv_skeleton;
    X3ImageOverlapView iov_more;//服务员头像
    ViewGroup rll_insure;//保险布局
    ImageView iv_back, iv_close;//返回、关闭
    RoundLinearLayout rll_plan_count, rll_car_que;//保养、问诊
    ImageView iv_car_edite;//车辆编辑
    RoundLinearLayout rll_parts_oil;//更换配件
    TextView tv_add_insure, tv_add_owner, tv_add_staff;//添加保险、车主、添加服务顾问
    TextView tv_parts_label, tv_staff_pre_label;//配件标题，服务顾问标题
    LinearLayout ll_parts_root;//配件时间父布局
    ImageView iv_staff_arrow;//服务箭头
    /**
     * Taken from the first full load and reused for the tab fragments, the parts screen, the plan
     * screen and the insurance update.
     */
    private String carNum;//车牌号
    /**
     * A value of 0 means no owner is bound: bindOwner then shows the add-owner button instead of
     * the name row, and the id is also placed in the customer-detail page query.
     */
    private long carOwnerUserId;//车主id
    /**
     * 是否刷新问诊
     */
    private boolean isCarQues;
    /**
     * 是否刷新服务顾问
     */
    private boolean isRefreshStaff;
    /**
     * 是否修改车辆
     */
    private boolean isModifyCar;
    /**
     * 保养计划
     */
    private boolean isPlan;
    /**
     * Set when the parts screen is opened; the next reload in onResume updates only the parts date
     * row.
     */
    private boolean isParts;//是否改过配件时间
    /**
     * 是否操作绑定车主
     */
    private boolean isOpBind;
    /**
     * When true, the edit icon only shows a toast and the edit dialog is never opened.
     */
    private boolean hasWorkingDetection;//是否有在施工检测单
    /**
     * The three insurance fields are seeded from each full load and overwritten by a pick in the
     * insurance dialog. They are sent with every update request, including car edits, so an edit
     * keeps the current insurance.
     */
    private long insuranceBrandId;//保险id
    private String insuranceBrandName;//保险Name
    private String insuranceDate;//时间
    /**
     * Cache of insurance brands, filled by the first successful fetch, so later taps open the
     * dialog without another request.
     */
    private List<X3OpItemBean> inSureList;//保险单
    /**
     * Recreated on every staff tap; the previous instance is simply replaced.
     */
    private X3BottomAddStaffDialog addStaffDialog;
    /**
     * Shared between showTabs, which fills it, and the indicator adapter, which reads its size and
     * titles; its order must match the fragment order.
     */
    private List<String> tabsLabelList = new ArrayList<>();
    private X3ServiceVpContentAdapter serviceVpContentAdapter;//服务内容
    /**
     * Kept so showTabs can unregister the old callback before it registers a new one; otherwise
     * callbacks would pile up on each rebuild.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback;
    /**
     * Null until the edit icon is used the first time. Recognition results (plate, licence, VIN,
     * AI brand) are written into it only while it exists.
     */
    private X3BottomEditeCarInfoDialog carDialog;
    /**
     * Copied from currentMiles on each full load and handed to the edit dialog.
     */
    private int totalMiles;//总里程
    /**
     * Raw VIN from the last carInfo call; this is what the VIN tag copies, without the
     * upper-casing used for display.
     */
    private String carVin;//vin
    /**
     * Posts the delayed reload after an owner bind; it is created on the thread that builds the
     * activity.
     */
    Handler handler = new Handler();

    /**
     * Read from the extras and passed unchanged to the staff dialog.
     */
    private int carflowupLimit;

    /**
     * A missing key leaves the field at 0, because Bundle getters default to 0. A null intent or
     * null extras leaves all three at their field defaults.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            carId = bundle.getLong("carId");
            receiveBaseId = bundle.getLong("receiveBaseId");
            carflowupLimit = bundle.getInt("carflowupLimit");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_detail_info;
    }

    /**
     * Runs after the views are bound, because it uses the header fields directly. The order
     * matters: initParams must run before the first request, or carId would still be 0.
     */
    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        km = ((String) SpHelper.getData("MileageUnit", "km"));
        initParams();
        X3StatusBarUtil.darkMode(this);
        // Pads both headers by the status bar height so their content sits below the status bar
        // after darkMode switches its icon style.
        rl_header2.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        rl_header2.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));
        rl_header.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));
        // First load, with every refresh flag false, so its result takes the full path in
        // initCarData and also builds the tabs.
        if (mPresenter != null) {
            mPresenter.getCarForMechanicV0411(carId);
        }
        // In Russian the parts and staff labels are moved above their rows instead of beside them,
        // their width is capped at 240dp, and the parts prefix text is hidden.
        if (LanguageUtiles.isRU()) {
            //配件
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP);
            layoutParams.setMargins(0, X3ScreenUtils.dipToPx(0, X3MyApp.getInstance().getApp()), X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()), 0);
            tv_parts_label.setLayoutParams(layoutParams);
            tv_parts_label.setMaxWidth(X3ScreenUtils.dipToPx(240, X3MyApp.getInstance().getApp()));
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // BELOW anchors the parts row under the label; the label needs a resolvable id for
            // this rule to work.
            layoutParams2.addRule(RelativeLayout.BELOW, tv_parts_label.getId());
            ll_parts_root.setLayoutParams(layoutParams2);
            tv_parts_pre.setVisibility(View.GONE);

            //服务顾问
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(RelativeLayout.ALIGN_TOP);
            layoutParams3.setMargins(0, X3ScreenUtils.dipToPx(0, X3MyApp.getInstance().getApp()), X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()), 0);
            tv_staff_pre_label.setLayoutParams(layoutParams3);
            tv_staff_pre_label.setMaxWidth(X3ScreenUtils.dipToPx(240, X3MyApp.getInstance().getApp()));
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Same arrangement for staff: the avatar row goes below its label and is aligned to
            // the start edge.
            layoutParams4.addRule(RelativeLayout.BELOW, tv_staff_pre_label.getId());
            ll_staff.setLayoutParams(layoutParams4);
            ll_staff.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        }
    }

    @Override
    public X3CarDetailInfoPresenter createPresenter() {
        return new X3CarDetailInfoPresenter();
    }

    /**
     * Returning from the question, plan or parts screen reloads the car immediately. A pending
     * owner bind reloads after one second instead. On an ordinary resume, including the first, all
     * flags are false and no extra request is made.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The flags are cleared only in initCarData, so a resume that happens before the reload
        // arrives sends the same request again.
        if (isCarQues || isPlan || isParts) {
            if (mPresenter != null) {
                mPresenter.getCarForMechanicV0411(carId);
            }
        } else if (isOpBind) {
            if (mPresenter != null) {
                // Waits 1000 ms before reloading after returning from the bind screen; the request
                // is not cancelled if the activity finishes in the meantime.
                handler.postDelayed(() -> mPresenter.getCarForMechanicV0411(carId), 1000);
            }
        }
    }

    /**
     * Any X3FromPlanBean event reloads the car. If no flag is set, the result rebuilds the tabs
     * and redraws every section. If isPlan is still set, only the plan section is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFromPlan(X3FromPlanBean fromPlanBean) {
        if (mPresenter != null) {
            mPresenter.getCarForMechanicV0411(carId);
        }
    }

    /**
     * Binds every view the class uses and routes all clicks to onClick; no other method calls
     * findViewById.
     */
    @Override
    public void initializationViews() {
        super.initializationViews();
        rl_header = getFindView(R.id.rl_header);
        rl_header2 = getFindView(R.id.rl_header2);
        tv_title = getFindView(R.id.tv_title);
        iv_car = getFindView(R.id.iv_car);
        tv_car_brand = getFindView(R.id.tv_car_brand);
        tv_mile_all_avg = getFindView(R.id.tv_mile_all_avg);
        /*三个月平均行驶里程*/
        rtv_three_month_mile = getFindView(R.id.rtv_three_month_mile);
        tfl_config = getFindView(R.id.tfl_config);
        rll_plan_warning = getFindView(R.id.rll_plan_warning);
        v_plan = getFindView(R.id.v_plan);
        rtv_plan_warning = getFindView(R.id.rtv_plan_warning);
        iv_close = getFindView(R.id.iv_plan_close);
        // iv_close is bound to the close icon of the plan warning, and onClick matches it by that
        // id.
        tv_plan_label = getFindView(R.id.tv_plan_label);
        tv_plan_count = getFindView(R.id.tv_plan_count);
        tv_car_que_label = getFindView(R.id.tv_car_que_label);
        tv_car_que_count = getFindView(R.id.tv_car_que_count);
        tv_insurance_name = getFindView(R.id.tv_insurance_name);
        tv_insurance_expires = getFindView(R.id.tv_insurance_expires);
        tv_parts_time = getFindView(R.id.tv_parts_time);
        tv_parts_pre = getFindView(R.id.tv_parts_pre);
        rll_add_insure = getFindView(R.id.rll_add_insure);
        rl_insurance_content = getFindView(R.id.rl_insurance_content);
        ll_owner_name = getFindView(R.id.ll_owner_name);
        rll_add_owner = getFindView(R.id.rll_add_owner);
        riv_owner = getFindView(R.id.riv_owner);
        tv_owner_name = getFindView(R.id.tv_owner_name);
        ll_staff = getFindView(R.id.ll_staff);
        rll_add_staff = getFindView(R.id.rll_add_staff);
        riv_one_staff = getFindView(R.id.riv_one_staff);
        riv_two_staff = getFindView(R.id.riv_two_staff);
        tv_one_staff_name = getFindView(R.id.tv_one_staff_name);
        mic_tabs = getFindView(R.id.mic_tabs);
        vp_tabs_content = getFindView(R.id.vp_tabs_content);
        ll_content = getFindView(R.id.ll_content);
        iv_skeleton = getFindView(R.id.iv_skeleton);
        ll_loading = getFindView(R.id.ll_loading);
        iov_more = getFindView(R.id.iov_more);
        rll_insure = getFindView(R.id.rll_insure);
        iv_back = getFindView(R.id.iv_back);
        rll_plan_count = getFindView(R.id.rll_plan_count);
        rll_car_que = getFindView(R.id.rll_car_que);
        iv_car_edite = getFindView(R.id.iv_car_edite);
        rll_parts_oil = getFindView(R.id.rll_parts_oil);
        tv_add_insure = getFindView(R.id.tv_add_insure);
        tv_add_owner = getFindView(R.id.tv_add_owner);
        tv_add_staff = getFindView(R.id.tv_add_staff);
        tv_parts_label = getFindView(R.id.tv_parts_label);
        ll_parts_root = getFindView(R.id.ll_parts_root);
        tv_staff_pre_label = getFindView(R.id.tv_staff_pre_label);
        iv_staff_arrow = getFindView(R.id.iv_staff_arrow);

        iv_back.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        rll_plan_count.setOnClickListener(this);
        rll_car_que.setOnClickListener(this);
        rll_insure.setOnClickListener(this);
        rll_add_insure.setOnClickListener(this);
        rll_add_owner.setOnClickListener(this);
        rll_add_staff.setOnClickListener(this);
        ll_staff.setOnClickListener(this);
        iv_car_edite.setOnClickListener(this);
        ll_owner_name.setOnClickListener(this);
        rll_parts_oil.setOnClickListener(this);
        // In Russian only the icons remain for the add buttons, owner name and single-staff name.
        // staffInfo later sets the single staff name to VISIBLE when exactly one advisor exists.
        if (LanguageUtiles.isRU()) {
            tv_add_insure.setVisibility(View.GONE);
            tv_owner_name.setVisibility(View.GONE);
            tv_add_owner.setVisibility(View.GONE);
            tv_one_staff_name.setVisibility(View.GONE);
            tv_add_staff.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each branch that leaves the screen first sets the flag that
        // decides what the reload after returning will redraw.
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.iv_plan_close) {
            rll_plan_warning.setVisibility(View.GONE);
            v_plan.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rll_plan_count) {
            showLoading("");
            mPresenter.getCarMaintenancePlanListV2(carId);
        } else if (v.getId() == R.id.rll_car_que) {
            // Set before leaving so onResume reloads on return and initCarData updates only the
            // question and plan counts.
            isCarQues = true;
            Intent intent = new Intent(this, X3RiskFigureActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("carId", carId);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (v.getId() == R.id.rll_insure) {
            // Only this row is debounced; the add-insurance button opens the dialog on every tap.
            if (!X3Utils.isFastClickView(rll_insure)) {
                selectedInsureInfo();
            }
        } else if (v.getId() == R.id.rll_add_insure) {
            selectedInsureInfo();
        } else if (v.getId() == R.id.rll_add_owner) {
            // Makes the next resume reload after a one-second delay and refresh only the owner
            // section.
            isOpBind = true;
            Bundle bundle = new Bundle();
            bundle.putLong("carId", carId);
            X3RouterCenter.startNavigate("/carbind/X3CarBindPhoneActivity", bundle);
        } else if (v.getId() == R.id.rll_add_staff || v.getId() == R.id.ll_staff) {
            // Both the add button and the existing staff row open the same dialog. The flag makes
            // the reload triggered by iOnRefreshStaff redraw only the staff section. show() is
            // called before showAllStaff loads the list.
            isRefreshStaff = true;
            addStaffDialog = new X3BottomAddStaffDialog(this);
            addStaffDialog.setCarflowupLimit(carflowupLimit);
            addStaffDialog.setiOnRefresh(this);
            addStaffDialog.show();
            addStaffDialog.showAllStaff(carId);
        } else if (v.getId() == R.id.iv_car_edite) {
            if (hasWorkingDetection) {
                X3ToastUtils.showMessage(getString(R.string.x3_car_detail_no_edite));
                return;
            }
            // The loading indicator is hidden in the config callback. A null config closes it
            // without opening the dialog.
            showLoading("");
            // The listener is set before getIfShowConfig is called, so the callback has a target
            // when the config arrives.
            CarCreateConfigHelper.getInstance().setOnCreateCarShowConfigListener(new CarCreateConfigHelper.OnCreateCarShowConfigListener() {
                @Override
                public void onCreateCarShowConfigListener(CarCreateConfigBean carCreateConfigBean) {
                    hideLoading();
                    if (carCreateConfigBean != null) {
                        showAffirmCarInfo(carCreateConfigBean);
                    }
                }
            });
            CarCreateConfigHelper.getInstance().getIfShowConfig(X3StringUtils.getSysUniqueId());

        } else if (v.getId() == R.id.ll_owner_name) {
            // Opens the customer page in the web container; carOwnerUserId is appended raw to the
            // page query.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "客户详情页");
            bundle.putString("path", "crm/customer/customer-detail.html?carOwnerUserId=" + carOwnerUserId);
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        } else if (v.getId() == R.id.rll_parts_oil) {
            // Set before leaving so the return reload updates only the parts date and its prefix.
            isParts = true;
            Intent intent = new Intent(this, X3PartsOilActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("carId", carId);
            bundle.putString("carNum", carNum);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Forwards an AI brand and style result to the edit dialog when one is open; otherwise the
     * event is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarAiIdentifyBean(CarAiIdentifyBean carAiIdentifyBean) {
        if (carDialog != null) {
            carDialog.setAiIdentifyCarBrandStyle(carAiIdentifyBean);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored whatever the result code, so cancelling the camera
        // changes nothing.
        if (data != null) {
            // Plate or licence photo: isDrivingLicense picks the recognition call in
            // requestPicData. The loading shown here is hidden by the presenter callbacks, or by
            // onError if compression fails.
            if (requestCode == CODE_CAMERA_REQUEST) {
                String path = data.getStringExtra("path");
                boolean isDrivingLicense = data.getBooleanExtra("isDrivingLicense", false);
                showLoading("");
                // Luban skips compression for files below its ignoreBy threshold of 100 KB. The
                // filter also skips it when the captured path is empty or ends in .gif, and either
                // way the file reaches onSuccess.
                Luban.with(X3CarDetailInfoActivity.this)
                        .load(path)
                        .ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(X3CarDetailInfoActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path1 -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                requestPicData(file, isDrivingLicense);
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideLoading();
                            }
                        }).launch();
            } else if (requestCode == CODE_CAMERA_VIN_REQUEST) {
                // VIN results are used only while the edit dialog exists, because the dialog is
                // the only consumer.
                if (carDialog != null) {
                    // In China the scan screen returns the decoded VIN text directly. Elsewhere it
                    // returns an image path, which is compressed and sent to requestVin, and
                    // getVinSuc fills the dialog later. No loading indicator is shown on this
                    // route.
                    if (X3Constent.isChina()) {
                        //中国本土
                        String result = data.getStringExtra("vinResult");
                        System.out.println("识别vin码" + result);
                        carDialog.setVin(result);
                    } else {
                        //发图片给服务器进行vin码识别
                        String path = data.getStringExtra("path");
                        Luban.with(X3CarDetailInfoActivity.this)
                                .load(path)
                                .ignoreBy(100)
                                .setTargetDir(X3FileUtils.getStoragePath(X3CarDetailInfoActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                                .filter(path1 -> !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")))
                                .setCompressListener(new OnCompressListener() {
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

                                    }
                                }).launch();
                    }


                }
            }

        }
    }

    /**
     * A null bean leaves the layout unchanged. Otherwise the content replaces the skeleton.
     */
    @Override
    public void getCarForMechanicV0411Suc(CarDetailInfoBean carDetailInfoBean) {
        if (carDetailInfoBean != null) {
            ll_content.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.GONE);
            // Tabs are rebuilt only when no refresh flag is set, meaning the first load or an
            // event-driven reload; partial refreshes keep the existing pager. carNum is set first
            // because the fragments receive it.
            if (!isOpBind && !isCarQues && !isRefreshStaff && !isModifyCar && !isPlan && !isParts) {
                this.carNum = carDetailInfoBean.carNum;
                showTabs();
            }
            // Runs after the tab decision, because initCarData clears whichever flag it handles.
            initCarData(carDetailInfoBean);
        }
    }

    @Override
    public void getCarForMechanicV0411Fail() {

    }

    @Override
    public void getAllPlanSuc(X3AllPlanBean x3AllPlanBean) {
        hideLoading();
        // Both an empty maintenance list and an empty plan list mean there is nothing to show, so
        // the screen is not opened and isPlan stays false.
        if (x3AllPlanBean != null && (!X3StringUtils.isListEmpty(x3AllPlanBean.maintenanceList) || !X3StringUtils.isListEmpty(x3AllPlanBean.planList))) {
            // Set before opening the plan screen so the return reload redraws only the plan count
            // and warning text.
            isPlan = true;
            showAllPlan(x3AllPlanBean);
        }
    }

    @Override
    public void getAllPlanFail(String msg) {
        hideLoading();
    }

    @Override
    public void findAllInsuranceBrandStatusSuc(List<X3OpItemBean> x3OpItemBeanList) {
        hideLoading();
        // Cached so selectedInsureInfo skips the request next time; showInsureCompany also
        // rewrites each item's label in place.
        inSureList = x3OpItemBeanList;
        showInsureCompany(x3OpItemBeanList);
    }

    @Override
    public void findAllInsuranceBrandStatusFail(String msg) {
        hideLoading();
    }

    @Override
    public void getCarDetailRecordSuc(List<CarDetailInfoRecordBean> carDetailInfoRecordBeans) {

    }

    @Override
    public void getCarDetailRecordFail(String msg) {

    }

    /**
     * Plate recognized from the photo goes into the open edit dialog; without a dialog only the
     * loading is hidden.
     */
    @Override
    public void getCarNumSuc(String num) {
        hideLoading();
        if (carDialog != null) {
            carDialog.setCarNum(num);
        }
    }

    @Override
    public void getCarNumFail(String msg) {
        hideLoading();
    }

    @Override
    public void onGetDriLicNumSuc(CarDriLicBean carDriLicBean) {
        hideLoading();
        // An empty plate in the licence result shows the recognition-error toast, and the dialog
        // keeps its current plate.
        if (X3StringUtils.isEmpty(carDriLicBean.carNum)) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_car_dri_error_tips));
        } else {
            if (carDialog != null) {
                carDialog.setCarNum(carDriLicBean.carNum);
            }
        }
    }

    @Override
    public void onGetDriLicNumFail(String msg) {
        hideLoading();
    }

    /**
     * Both the car edit and the insurance update land here. The dialog work runs only when an edit
     * dialog was created, so an insurance update made before any edit only hides the loading.
     */
    @Override
    public void updateCarDetailInfoSuc(Object o) {
        hideLoading();
        if (carDialog != null) {
            //成功
            isModifyCar = true;
            carDialog.dismiss();
            if (mPresenter != null) {
                mPresenter.getCarForMechanicV0411(carId);
            }
            //重新刷新车主和车列表，服务顾问
            //发送通知通知主页刷新
            ChangeCarBranRefreshFaultBean refreshFaultBean = new ChangeCarBranRefreshFaultBean();
            // Tells other screens to refresh after the car changes; this class does not handle the
            // event itself.
            EventBus.getDefault().post(refreshFaultBean);
        }
    }

    @Override
    public void updateCarDetailInfoFail(String msg) {
        hideLoading();
    }

    @Override
    public void getVinSuc(String vin) {
        if (carDialog != null) {
            carDialog.setVin(vin);
        }
    }

    @Override
    public void getVinFail(String msg) {

    }

    /**
     * Builds a new dialog on each edit and replaces the field, so recognition results always
     * target the latest dialog. The last inspection date and mileage are null and 0 until
     * requestCarNumRecognition has answered.
     */
    private void showAffirmCarInfo(CarCreateConfigBean carCreateConfigBean) {
        carDialog = new X3BottomEditeCarInfoDialog(this, this);
        carDialog.setCarCreateConfigBean(carCreateConfigBean);
        carDialog.show();
        carDialog.setLastMotDate(lastMotDate);
        carDialog.setLastMotMiles(lastMotMiles);
        carDialog.setIsCarEdite(true);
        carDialog.setCarTotalMiles(totalMiles);
        carDialog.setEditeVin(carVin);
        carDialog.setNeedUpdateMileAndDate(true);
        // Needs carDetailInfoBean from a completed load; initHomeMain maps it to the bean type the
        // dialog takes.
        carDialog.setCarDataInfo(initHomeMain(carDetailInfoBean, carCreateConfigBean.isCarTempletShow()));

        carDialog.setCustomSet(carDetailInfoBean.customSet);
        // VIN scan button: asks for camera and media permissions and continues only when all are
        // granted. China goes to the VIN scan screen; other regions go to the camera screen with
        // isUkScanVin. Both return under CODE_CAMERA_VIN_REQUEST.
        carDialog.setiOnClick(() -> {
            XXPermissions.with(X3CarDetailInfoActivity.this).permission(Manifest.permission.CAMERA)
                    .permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                // Output file is the photo storage directory plus "work_tain", the
                                // current milliseconds and ".jpg", so each capture gets a new
                                // name.
                                String path = X3FileUtils.getStoragePath(X3CarDetailInfoActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg";
                                if (X3Constent.isChina()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", getString(R.string.x3_recognize_vin));
                                    bundle.putString("path", path);
                                    X3RouterCenter.startNavigateWithResult(X3CarDetailInfoActivity.this, "/homevin/X3HomeVinActivity", bundle, CODE_CAMERA_VIN_REQUEST);
                                } else {
                                    //uk其他地区车架号识别
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", getString(R.string.x3_recognize_vin));
                                    bundle.putString("path", path);
                                    bundle.putBoolean("isUkScanVin", true);
                                    X3RouterCenter.startNavigateWithResult(X3CarDetailInfoActivity.this, "/homecamera/HomeCameraActivity", bundle, CODE_CAMERA_VIN_REQUEST);
                                }
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // On denial the app's permission settings page is opened for the
                            // denied permissions.
                            XXPermissions.startPermissionActivity(X3CarDetailInfoActivity.this, permissions);

                        }
                    });
        });
        carDialog.setOnClickTakeCarNumListener(() -> {
            carNumCamera();
        });
        // Builds the update from the dialog's values. When the dialog leaves production date or
        // current mileage empty, the values in resultJson fill in. For example, an empty estimate
        // with currentMiles "52000" in resultJson sends "52000".
        carDialog.setiOnUpdate((estimateAddCarBean, resultJson) -> {
            String productionDate = "";
            String mile = "";
            // Both lookups cast to String, so these entries must hold strings when they are
            // present.
            if (resultJson.containsKey("productDate")) {
                //生产日期
                productionDate = (String) resultJson.get("productDate");
            }
            if (resultJson.containsKey("currentMiles")) {
                //估算里程
                mile = (String) resultJson.get("currentMiles");
            }
            if (mPresenter != null) {
                UpdateCarDetailInfoBean updateCarDetailInfoBean = new UpdateCarDetailInfoBean();
                updateCarDetailInfoBean.carBrandId = estimateAddCarBean.getCarBrandId();
                updateCarDetailInfoBean.carId = carId;
                updateCarDetailInfoBean.carNum = estimateAddCarBean.getCarNum();
                updateCarDetailInfoBean.carPicTempletId = estimateAddCarBean.getCarPicTempletId();
                updateCarDetailInfoBean.carStyleId = estimateAddCarBean.getCarStyleId();
                updateCarDetailInfoBean.colorId = estimateAddCarBean.getColorId();
                updateCarDetailInfoBean.currentMiles = estimateAddCarBean.getEstimateCurrentMiles();
                if (X3StringUtils.isEmpty(estimateAddCarBean.getEstimateCurrentMiles()) && !X3StringUtils.isEmpty(mile)) {
                    updateCarDetailInfoBean.currentMiles = mile;
                }
                updateCarDetailInfoBean.customSet = estimateAddCarBean.isCustomSet();
                updateCarDetailInfoBean.fuelType = estimateAddCarBean.getFuelType();
                // Insurance comes from this activity's state, not the dialog, so an edit resends
                // whatever insurance is currently shown.
                updateCarDetailInfoBean.insuranceBrandId = insuranceBrandId;
                updateCarDetailInfoBean.insuranceBrandName = insuranceBrandName;
                updateCarDetailInfoBean.insuranceDate = insuranceDate;
                updateCarDetailInfoBean.perMiles = estimateAddCarBean.getPerMiles();
                updateCarDetailInfoBean.productionDate = estimateAddCarBean.getCarProductionDate();
                if (X3StringUtils.isEmpty(estimateAddCarBean.getCarProductionDate()) && !X3StringUtils.isEmpty(productionDate)) {
                    updateCarDetailInfoBean.productionDate = productionDate;
                }
                updateCarDetailInfoBean.vin = estimateAddCarBean.getCarVin();
                mPresenter.updateCarDetailInfo(updateCarDetailInfoBean);
            }
        });

    }

    /**
     * 车牌号拍照
     */
    private void carNumCamera() {
        // Plate photo: asks for media and camera permissions. After all are granted and the
        // X3Utils.isFastClick gate passes, it opens the camera screen in plate mode, and the
        // result returns under CODE_CAMERA_REQUEST to onActivityResult.
        XXPermissions.with(X3CarDetailInfoActivity.this)
                .permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (!X3Utils.isFastClick()) {
                                return;
                            }
                            String camerPath = X3FileUtils.getStoragePath(X3CarDetailInfoActivity.this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg";
                            Intent intent = new Intent(X3CarDetailInfoActivity.this, X3HomeCameraActivity.class);
                            intent.putExtra("path", camerPath);
                            intent.putExtra("title", getString(R.string.x3_recognize_car_number));
                            intent.putExtra("type", true);
                            intent.putExtra("isFromCarNum", true);
                            startActivityForResult(intent, CODE_CAMERA_REQUEST);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3CarDetailInfoActivity.this, permissions);
                    }
                });
    }

    /**
     * Copies the cached detail into the bean the edit dialog takes. perMiles is turned into a
     * string, so 33.0 becomes "33.0" rather than "33".
     */
    private HomeMainCarBean initHomeMain(CarDetailInfoBean carDetailInfoBean, boolean carTempletShow) {
        HomeMainCarBean homeMainCarBean = new HomeMainCarBean();
        homeMainCarBean.setCarNum(carDetailInfoBean.carNum);
        homeMainCarBean.setCarVin(carDetailInfoBean.vin);
        homeMainCarBean.setCarStyleId(carDetailInfoBean.carStyleId);
        homeMainCarBean.setCarBrandId(carDetailInfoBean.carBrandId);
        homeMainCarBean.setCarBrandName(carDetailInfoBean.carBrandName);
        homeMainCarBean.setCarBrandResourceUrl(carDetailInfoBean.carBrandUrl);
        homeMainCarBean.setCarSeriesId(carDetailInfoBean.carStyleId);
        homeMainCarBean.setCarStyleName(carDetailInfoBean.carStyleName);
        homeMainCarBean.setFuelType(carDetailInfoBean.fuelType);
        homeMainCarBean.setCarPicTempletEntity(carDetailInfoBean.carPicTempletEntity);
        homeMainCarBean.setCarPicTempletId(carDetailInfoBean.carPicTempletId);
        homeMainCarBean.setColorId(carDetailInfoBean.colorId);
        homeMainCarBean.setCarTempletShow(carTempletShow);
        homeMainCarBean.setCustomSet(carDetailInfoBean.customSet);
        homeMainCarBean.setCarProductionDate(carDetailInfoBean.productionDate);
        homeMainCarBean.setPerMiles(carDetailInfoBean.perMiles + "");
        homeMainCarBean.setNeedUpdateCarStyle(carDetailInfoBean.needUpdateCarStyle);
        /*车主名*/
        String owner = "";
        // lastName wins when present; otherwise carOwnerName fills the lastName slot, and
        // firstName and salutation are copied as they are.
        if (X3StringUtils.isEmpty(carDetailInfoBean.lastName)) {
            owner = carDetailInfoBean.carOwnerName;
        } else {
            owner = carDetailInfoBean.lastName;
        }
        homeMainCarBean.setLastName(owner);
        homeMainCarBean.setFirstName(carDetailInfoBean.firstName);
        homeMainCarBean.setSalutation(carDetailInfoBean.salutation);
        return homeMainCarBean;
    }

    /**
     * Sends a compressed photo to licence or plate recognition. The matching success or failure
     * callback hides the loading started in onActivityResult.
     */
    private void requestPicData(File file, boolean isDrivingLicense) {
        if (mPresenter != null) {
            if (isDrivingLicense) {
                mPresenter.requestDriLicNum(file);
            } else {
                mPresenter.requestCarNum(file);
            }
        }
    }

    /**
     * 选择保险公司
     */
    private void selectedInsureInfo() {
        // The first tap fetches brands and findAllInsuranceBrandStatusSuc opens the dialog. Later
        // taps reuse the cached list.
        if (X3StringUtils.isListEmpty(inSureList)) {
            //先获取所有的保险单
            getAllInsureCompany();
        } else {
            showInsureCompany(inSureList);
        }
    }

    private void getAllInsureCompany() {
        // The loading indicator is hidden in both findAllInsuranceBrandStatus callbacks.
        showLoading("");
        if (mPresenter != null) {
            mPresenter.findAllInsuranceBrandStatus();
        }
    }


    /**
     * 显示保险公司
     *
     * @param x3OpItemBeans
     */
    private void showInsureCompany(List<X3OpItemBean> x3OpItemBeans) {
        // Copies name into label on the list itself, which is also the cache, because the dialog
        // and the listener below read label.
        for (X3OpItemBean x3OpItemBean : x3OpItemBeans) {
            x3OpItemBean.label = x3OpItemBean.name;
        }
        // The dialog is given the current date and brand id so it can mark the current choice. The
        // tag string passed in is the one the listener checks.
        X3SelectedInsureInfoDialog x3SelectedInsureInfoDialog = new X3SelectedInsureInfoDialog(this, x3OpItemBeans, insuranceDate, insuranceBrandId, 3, 0, "CREATE_INSURE");
        x3SelectedInsureInfoDialog.show();
        x3SelectedInsureInfoDialog.setListener((x3OpItemBean, tag) -> {
            // A confirmed pick updates the insurance views at once, stores the choice and sends
            // updateInsurance; the server result does not reload the view on this path unless an
            // edit dialog exists.
            if ("CREATE_INSURE".equals(tag) && x3OpItemBean != null) {
                rll_add_insure.setVisibility(View.GONE);
                rl_insurance_content.setVisibility(View.VISIBLE);
                insuranceBrandId = x3OpItemBean.id;
                insuranceBrandName = x3OpItemBean.label;
                insuranceDate = x3OpItemBean.insureDate;
                if (LanguageUtiles.isRU()) {
                    // Russian puts the brand on a new line below the label; the full-load path in
                    // initCarData always uses one line.
                    tv_insurance_name.setText(getString(R.string.x3_car_insure_name) + ": \n" + x3OpItemBean.label);
                } else {
                    tv_insurance_name.setText(getString(R.string.x3_car_insure_name) + ": " + x3OpItemBean.label);
                }
                if (!X3StringUtils.isEmpty(x3OpItemBean.insureDate)) {
                    // A day count of zero or less is shown as expired, with the expired tip and
                    // its own colour. A positive count fills the days-left string, for example 12
                    // gives the expires-day text with "12".
                    if (X3DateUtils.getDayTimeAfter2(x3OpItemBean.insureDate, "yyyy-MM-dd") <= 0) {
                        tv_insurance_expires.setText(getString(R.string.x3_car_insure_expires) + ": " + X3StringUtils.formatString(nationDate(x3OpItemBean.insureDate, "yyyy-MM-dd")) + "(" + getString(R.string.x3_car_detail_insurance_exprie_tips) + ")");
                        tv_insurance_expires.setTextColor(Color.parseColor("#f64444"));
                    } else {
                        tv_insurance_expires.setTextColor(Color.parseColor("#707380"));
                        tv_insurance_expires.setText(getString(R.string.x3_car_insure_expires) + ": " + X3StringUtils.formatString(nationDate(x3OpItemBean.insureDate, "yyyy-MM-dd")) + "(" + String.format(getString(R.string.x3_car_insure_expires_day), X3StringUtils.formatInteger(X3DateUtils.getDayTimeAfter2(x3OpItemBean.insureDate, "yyyy-MM-dd")) + "") + ")");
                    }
                } else {
                    // No date hides the expiry line.
                    tv_insurance_expires.setVisibility(View.GONE);
                }
                //更新保单
                updateInsurance();
            }
        });
    }

    /**
     * 更新保单
     */
    private void updateInsurance() {
        if (mPresenter != null) {
            showLoading("");
            UpdateCarDetailInfoBean updateCarDetailInfoBean = new UpdateCarDetailInfoBean();
            updateCarDetailInfoBean.carBrandId = carDetailInfoBean.carBrandId;
            updateCarDetailInfoBean.carId = carId;
            updateCarDetailInfoBean.carNum = carNum;
            updateCarDetailInfoBean.carPicTempletId = carDetailInfoBean.carPicTempletId;
            updateCarDetailInfoBean.carStyleId = carDetailInfoBean.carStyleId;
            updateCarDetailInfoBean.colorId = carDetailInfoBean.colorId;
            // currentMiles and perMiles are sent as text made by string concatenation.
            updateCarDetailInfoBean.currentMiles = carDetailInfoBean.currentMiles + "";
            updateCarDetailInfoBean.customSet = false;
            updateCarDetailInfoBean.fuelType = carDetailInfoBean.fuelType;
            updateCarDetailInfoBean.insuranceBrandId = insuranceBrandId;
            updateCarDetailInfoBean.insuranceBrandName = insuranceBrandName;
            updateCarDetailInfoBean.insuranceDate = insuranceDate;
            updateCarDetailInfoBean.perMiles = carDetailInfoBean.perMiles + "";
            updateCarDetailInfoBean.productionDate = carDetailInfoBean.productionDate;
            updateCarDetailInfoBean.vin = carDetailInfoBean.vin;
            mPresenter.updateCarDetailInfo(updateCarDetailInfoBean);
        }
    }

    /**
     * 车辆信息
     */
    private CarDetailInfoBean carDetailInfoBean;//车辆信息实体

    /**
     * Filled when the plate lookup answers and passed to the edit dialog; a null date from the
     * response is stored as "".
     */
    private String lastMotDate;//上次检车日期
    private int lastMotMiles;//上次检车里程

    /**
     * Caches the bean first so later edits and insurance updates use the latest data. The flags
     * are then checked in this order: questions, staff, bind, plan, parts. The first one set
     * updates its section, clears itself and returns, so only one flag is cleared per reload.
     */
    private void initCarData(CarDetailInfoBean carDetailInfoBean) {
        this.carDetailInfoBean = carDetailInfoBean;
        if (isCarQues) {
            // The question return also refreshes the plan count and warning text, since those can
            // change from that screen.
            tv_car_que_count.setText(carDetailInfoBean.questionAmount + "");
            tv_plan_count.setText(carDetailInfoBean.maintenancePlanAmount + "");
            rtv_plan_warning.setText(String.format(getString(R.string.x3_car_detail_plan_exprie), X3StringUtils.formatInteger(carDetailInfoBean.thisMonthMaintenancePlanAmount) + ""));
            isCarQues = false;
            return;
        } else if (isRefreshStaff) {
            //刷新服务顾问
            isRefreshStaff = false;
            staffInfo(carDetailInfoBean);
            return;
        } else if (isOpBind) {
            // The owner id is updated before bindOwner, because bindOwner decides visibility from
            // the field, not the bean.
            carOwnerUserId = carDetailInfoBean.carOwnerUserId;
            //绑定车主
            bindOwner(carDetailInfoBean);
            isOpBind = false;
            return;
        } else if (isPlan) {
            tv_plan_count.setText(carDetailInfoBean.maintenancePlanAmount + "");
            rtv_plan_warning.setText(String.format(getString(R.string.x3_car_detail_plan_exprie), X3StringUtils.formatInteger(carDetailInfoBean.thisMonthMaintenancePlanAmount) + ""));
            isPlan = false;
            return;
        } else if (isParts) {
            tv_parts_time.setText(X3StringUtils.isEmpty(carDetailInfoBean.updatePartsDate) ? "" : carDetailInfoBean.updatePartsDate);
            if (LanguageUtiles.isRU()) {
                tv_parts_pre.setVisibility(View.GONE);
            } else {
                tv_parts_pre.setVisibility(X3StringUtils.isEmpty(carDetailInfoBean.updatePartsDate) ? View.INVISIBLE : View.VISIBLE);
            }
            isParts = false;
            return;
        }
        // Full path: every section is redrawn, and the plate lookup for the last inspection data
        // is sent again on each full load.
        this.carNum = carDetailInfoBean.carNum;
        /*车牌号识别*/
        requestCarNumRecognition(carNum);
        // Insurance state is reset from the server here, replacing any earlier pick that was not
        // saved.
        insuranceBrandId = carDetailInfoBean.insuranceBrandId;
        insuranceBrandName = carDetailInfoBean.insuranceBrandName;
        insuranceDate = carDetailInfoBean.insuranceDate;
        carOwnerUserId = carDetailInfoBean.carOwnerUserId;
        totalMiles = carDetailInfoBean.currentMiles;
        hasWorkingDetection = carDetailInfoBean.hasWorkingDetection;
        tv_title.setText(String.format(getString(R.string.x3_car_detail_title), X3StringUtils.isEmpty(carDetailInfoBean.carNum) ? "" : carDetailInfoBean.carNum));
        X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(carDetailInfoBean.carBrandUrl), iv_car, R.mipmap.x3_car_icon_no);
        // Brand and style are joined with "·". Brand "A" with an empty style shows "A·", and both
        // empty shows "-".
        if (X3StringUtils.isEmpty(carDetailInfoBean.carBrandName) && X3StringUtils.isEmpty(carDetailInfoBean.carStyleName)) {
            tv_car_brand.setText("-");
        } else {
            tv_car_brand.setText((X3StringUtils.isEmpty(carDetailInfoBean.carBrandName) ? "" : (carDetailInfoBean.carBrandName + "·")) + (X3StringUtils.isEmpty(carDetailInfoBean.carStyleName) ? "" : carDetailInfoBean.carStyleName));
        }
        // Average mileage is rounded before the unit is added. For example, perMiles 33.6 becomes
        // 34, then km is appended. Total mileage gets the unit appended before formatting.
        tv_mile_all_avg.setText(String.format(getString(R.string.x3_car_detail_mile_avg), X3StringUtils.formatString(carDetailInfoBean.currentMiles + km), X3StringUtils.formatString(String.valueOf(Math.round(carDetailInfoBean.perMiles))) + km));
        rtv_three_month_mile.setText(String.format(getString(R.string.x3_car_three_month_mile), X3StringUtils.formatInteger(carDetailInfoBean.threeMonthMiles) + km));
        carInfo(carDetailInfoBean);
        planExpireTips(carDetailInfoBean);
        tv_plan_label.setText(getString(R.string.x3_main_work_plan));
        tv_plan_count.setText(carDetailInfoBean.maintenancePlanAmount + "");
        tv_car_que_label.setText(getString(R.string.x3_car_question));
        tv_car_que_count.setText(carDetailInfoBean.questionAmount + "");
        // A brand id of 0 or less means no insurance, so only the add button is shown.
        if (insuranceBrandId <= 0) {
            rll_add_insure.setVisibility(View.VISIBLE);
            rl_insurance_content.setVisibility(View.GONE);
        } else {
            rll_add_insure.setVisibility(View.GONE);
            rl_insurance_content.setVisibility(View.VISIBLE);
            tv_insurance_name.setText(getString(R.string.x3_car_insure_name) + ": " + carDetailInfoBean.insuranceBrandName);
            if (X3StringUtils.isEmpty(carDetailInfoBean.insuranceDate)) {
                tv_insurance_expires.setVisibility(View.GONE);
            } else {
                // Same expiry rule as in showInsureCompany. The positive branch here does not pass
                // the date through formatString.
                if (X3DateUtils.getDayTimeAfter2(carDetailInfoBean.insuranceDate, "yyyy-MM-dd") <= 0) {
                    tv_insurance_expires.setText(getString(R.string.x3_car_insure_expires) + ": " + X3StringUtils.formatString(nationDate(carDetailInfoBean.insuranceDate, "yyyy-MM-dd")) + "(" + getString(R.string.x3_car_detail_insurance_exprie_tips) + ")");
                    tv_insurance_expires.setTextColor(Color.parseColor("#f64444"));
                } else {
                    tv_insurance_expires.setTextColor(Color.parseColor("#707380"));
                    tv_insurance_expires.setText(getString(R.string.x3_car_insure_expires) + ": " + nationDate(carDetailInfoBean.insuranceDate, "yyyy-MM-dd") + "(" + String.format(getString(R.string.x3_car_insure_expires_day), X3StringUtils.formatInteger(X3DateUtils.getDayTimeAfter2(carDetailInfoBean.insuranceDate, "yyyy-MM-dd")) + "") + ")");
                }
            }
        }
        tv_parts_time.setText(X3StringUtils.formatString(X3StringUtils.isEmpty(carDetailInfoBean.updatePartsDate) ? "" : carDetailInfoBean.updatePartsDate));
        if (LanguageUtiles.isRU()) {
            tv_parts_pre.setVisibility(View.GONE);
        } else {
            // An empty parts date hides the prefix with INVISIBLE, so its space is kept; in
            // Russian the prefix is always gone.
            tv_parts_pre.setVisibility(X3StringUtils.isEmpty(X3StringUtils.isEmpty(carDetailInfoBean.updatePartsDate) ? "" : carDetailInfoBean.updatePartsDate) ? View.INVISIBLE : View.VISIBLE);
        }
        //绑定车主
        bindOwner(carDetailInfoBean);
        staffInfo(carDetailInfoBean);
    }

    /**
     * Shows either the add-owner button or the name row, depending on carOwnerUserId alone. The
     * avatar and name are set in both cases.
     */
    private void bindOwner(CarDetailInfoBean carDetailInfoBean) {
        rll_add_owner.setVisibility(carOwnerUserId == 0 ? View.VISIBLE : View.GONE);
        ll_owner_name.setVisibility(carOwnerUserId != 0 ? View.VISIBLE : View.GONE);
        X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(carDetailInfoBean.imgUrl), riv_owner, R.mipmap.x3_car_icon_no);
        tv_owner_name.setText(X3StringUtils.isEmpty(carDetailInfoBean.carOwnerName) ? "" : carDetailInfoBean.carOwnerName);
    }

    /**
     * An empty staff list shows only the add button. One advisor shows one avatar and the name.
     * Two show both avatars without a name. Three or more switch to the overlap view with all
     * avatars, for example 3 URLs for 3 advisors.
     */
    private void staffInfo(CarDetailInfoBean carDetailInfoBean) {
        ll_staff.setVisibility(X3StringUtils.isListEmpty(carDetailInfoBean.staffBaseList) ? View.GONE : View.VISIBLE);
        iv_staff_arrow.setVisibility(X3StringUtils.isListEmpty(carDetailInfoBean.staffBaseList) ? View.GONE : View.VISIBLE);
        rll_add_staff.setVisibility(X3StringUtils.isListEmpty(carDetailInfoBean.staffBaseList) ? View.VISIBLE : View.GONE);
        if (!X3StringUtils.isListEmpty(carDetailInfoBean.staffBaseList)) {
            if (carDetailInfoBean.staffBaseList.size() > 2) {
                riv_two_staff.setVisibility(View.GONE);
                riv_one_staff.setVisibility(View.GONE);
                iov_more.setVisibility(View.VISIBLE);
                List<String> images = new ArrayList<>();
                for (CarDetailInfoBean.StaffBaseListBean staffBaseListBean : carDetailInfoBean.staffBaseList) {
                    images.add(X3StringUtils.getImageUrl(staffBaseListBean.imgUrl));
                }
                iov_more.setData(images);
            } else {
                iov_more.setVisibility(View.GONE);
                riv_one_staff.setVisibility(View.VISIBLE);
                riv_two_staff.setVisibility(carDetailInfoBean.staffBaseList.size() >= 2 ? View.VISIBLE : View.GONE);
                tv_one_staff_name.setVisibility(carDetailInfoBean.staffBaseList.size() == 1 ? View.VISIBLE : View.GONE);
                // The first advisor's name and avatar are set for one or two advisors; the second
                // avatar is loaded only when the size is at least 2.
                tv_one_staff_name.setText(carDetailInfoBean.staffBaseList.get(0).name);
                X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(carDetailInfoBean.staffBaseList.get(0).imgUrl), riv_one_staff, R.mipmap.x3_car_owner_header);
                if (carDetailInfoBean.staffBaseList.size() >= 2) {
                    X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(carDetailInfoBean.staffBaseList.get(1).imgUrl), riv_two_staff, R.mipmap.x3_car_owner_header);
                }
            }
        }
    }

    /**
     * 保养计划到期
     *
     * @param carDetailInfoBean
     */
    private void planExpireTips(CarDetailInfoBean carDetailInfoBean) {
        if (!isModifyCar) {
            rll_plan_warning.setVisibility(carDetailInfoBean.maintenancePlanAmount > 0 ? View.VISIBLE : View.GONE);
            v_plan.setVisibility(carDetailInfoBean.maintenancePlanAmount > 0 ? View.VISIBLE : View.GONE);
        } else {
            isModifyCar = false;
        }
        rtv_plan_warning.setText(String.format(getString(R.string.x3_car_detail_plan_exprie), X3StringUtils.formatInteger(carDetailInfoBean.thisMonthMaintenancePlanAmount) + ""));
    }

    /**
     * 车辆基本信息
     *
     * @param carDetailInfoBean
     */
    private void carInfo(CarDetailInfoBean carDetailInfoBean) {
        List<CarDetailInfoBean.CarInfoBean> msgList = new ArrayList<>();
        //进店
        CarDetailInfoBean.CarInfoBean carInfoBean1 = new CarDetailInfoBean.CarInfoBean();
        carInfoBean1.name = getString(R.string.x3_car_detail_to_shop_count) + ": " + X3StringUtils.formatInteger(carDetailInfoBean.arriveTimes);
        msgList.add(carInfoBean1);
        CarDetailInfoBean.CarInfoBean carInfoBean = new CarDetailInfoBean.CarInfoBean();
        //出厂时间
        if (X3Utils.isGw()) {
            // The date goes from "yyyy-MM-dd HH:mm:ss" to "yyyy-MM" or "MMM,yyyy" through
            // nationDate; X3Utils.isGw only picks the label text.
            carInfoBean.name = X3StringUtils.getInstance().getResourcesString(R.string.x3_car_detail_production_date) + ": " + X3StringUtils.formatString(nationDate(carDetailInfoBean.productionDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM", "MMM,yyyy"));
        } else {
            carInfoBean.name = X3StringUtils.getInstance().getResourcesString(R.string.x3_factory_release_date) + ": " + X3StringUtils.formatString(nationDate(carDetailInfoBean.productionDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM", "MMM,yyyy"));
        }
        msgList.add(carInfoBean);

        //车龄
        CarDetailInfoBean.CarInfoBean carInfoBean2 = new CarDetailInfoBean.CarInfoBean();
        //年
        String carYear = "";
        // Zero years adds nothing, above 1 uses the plural string, and otherwise the singular.
        // Months follow the same rule with a leading space. For example, 2 years and 1 month joins
        // the years text with " " and the month text.
        if (carDetailInfoBean.carAge == 0) {
            carYear = "";
        } else if (carDetailInfoBean.carAge > 1) {
            carYear = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_car_yrs), carDetailInfoBean.carAge + "");
        } else {
            carYear = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_car_yr), carDetailInfoBean.carAge + "");
        }
        //月
        String carMonth = "";
        if (carDetailInfoBean.carMonth == 0) {
            carMonth = "";
        } else if (carDetailInfoBean.carMonth > 1) {
            carMonth = " " + String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_car_mos), carDetailInfoBean.carMonth + "");
        } else {
            carMonth = " " + String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_car_mo), carDetailInfoBean.carMonth + "");
        }
        carInfoBean2.name = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_car_age_2) + ": " + X3StringUtils.formatString(carYear) + X3StringUtils.formatString(carMonth);
        msgList.add(carInfoBean2);
        //燃料
        CarDetailInfoBean.CarInfoBean carInfoBean3 = new CarDetailInfoBean.CarInfoBean();
        String type = "";
        // A fuel type matching none of the four constants leaves the tag as the label followed by
        // an empty value.
        if (X3Constent.FullType.OIL_TYPE == carDetailInfoBean.fuelType) {
            type = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_create_oil_label);
        } else if (X3Constent.FullType.EV_TYPE == carDetailInfoBean.fuelType) {
            type = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_create_ev_label);
        } else if (X3Constent.FullType.HB_TYPE == carDetailInfoBean.fuelType) {
            type = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_create_hybrid_label);
        } else if (X3Constent.FullType.DO_TYPE == carDetailInfoBean.fuelType) {
            type = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_do_fule_type);
        }
        carInfoBean3.name = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_type) + ": " + type;
        msgList.add(carInfoBean3);
        //vin
        CarDetailInfoBean.CarInfoBean carInfoBean4 = new CarDetailInfoBean.CarInfoBean();
        // Stores the raw VIN for copying, while the tag shows it upper-cased, or "-" when it is
        // empty.
        carVin = carDetailInfoBean.vin;
        carInfoBean4.name = "VIN: " + (X3StringUtils.isEmpty(carDetailInfoBean.vin) ? "-" : carDetailInfoBean.vin.toUpperCase());
        carInfoBean4.isVin = true;
        msgList.add(carInfoBean4);

        // Each tag inflates the tag layout against tfl_config without attaching it, and shows the
        // item's name.
        X3TagAdapter<CarDetailInfoBean.CarInfoBean> tagAdapter = new X3TagAdapter<CarDetailInfoBean.CarInfoBean>(msgList) {
            @Override
            public View getView(X3FlowLayout parent, int position, CarDetailInfoBean.CarInfoBean carInfoBean) {
                TextView flow = (TextView) LayoutInflater.from(X3CarDetailInfoActivity.this)
                        .inflate(R.layout.x3_car_info_tag,
                                tfl_config, false);
                flow.setText(carInfoBean.name);
                return flow;
            }
        };
        tfl_config.setAdapter(tagAdapter);
        // Only the VIN tag reacts, by copying the raw VIN. Returning false leaves the click
        // unconsumed.
        tfl_config.setOnTagClickListener((view, position, parent) -> {
            if (position == msgList.size() - 1) {
                copy2Clipboard(carVin);
            }
            return false;
        });
    }

    /**
     * Puts the text on the system clipboard as plain text and confirms with a toast.
     */
    private void copy2Clipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("content", content);
        clipboard.setPrimaryClip(clip);
        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_car_copy_vin));
    }

    /**
     * The overloads fill in defaults: source "yyyy-MM-dd HH:mm:ss", then targets "yyyy-MM-dd" and
     * "MMM dd,yyyy". The four-argument form hands both targets to X3DateUtils.SecondWithDay, which
     * chooses between them.
     */
    private String nationDate(String oldTime) {
        return nationDate(oldTime, "yyyy-MM-dd HH:mm:ss");
    }

    private String nationDate(String oldTime, String oldFormat) {
        return nationDate(oldTime, oldFormat, "yyyy-MM-dd", "MMM dd,yyyy");
    }

    private String nationDate(String oldTime, String oldFormat, String newFormat, String usFormat) {
        return X3DateUtils.SecondWithDay(oldTime, oldFormat, newFormat, usFormat);
    }

    /**
     * Passes the fetched plans as an extra, so X3AllPlanBean must be serializable or parcelable,
     * and opens the plan screen with the enter animation.
     */
    private void showAllPlan(X3AllPlanBean x3AllPlanBean) {
        Intent intent = new Intent(this, X3AllPlanActivity.class);
        intent.putExtra("carId", carId);
        intent.putExtra("planBean", x3AllPlanBean);
        intent.putExtra("carName", carNum);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * 车牌号识别，获取上次检车日期和里程
     */
    private void requestCarNumRecognition(String carNum) {
        // Called on each full load, outside the presenter, and bound to the activity lifecycle.
        // Errors are ignored, so the inspection fields keep null and 0 and the edit dialog
        // receives those.
        NetWorkHttp.getApi().getCarNumRecognition(carNum)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<CarNumRecognitionBean>("3055") {
                    @Override
                    public void onDone(CarNumRecognitionBean carNumRecognitionBean) {
                        if (carNumRecognitionBean != null) {
                            lastMotDate = carNumRecognitionBean.getLastMotDate();
                            if (lastMotDate == null) {
                                lastMotDate = "";
                            }
                            lastMotMiles = carNumRecognitionBean.getLastMotMiles();
                        }
                    }

                    @Override
                    public String LoadingMessage() {
                        return null;
                    }

                    @Override
                    public void showError(String msg) {

                    }
                });
    }

    /**
     * Called by the staff dialog after a change. isRefreshStaff was set when the dialog opened, so
     * the reload redraws only the staff section.
     */
    @Override
    public void iOnRefreshStaff() {
        if (mPresenter != null) {
            mPresenter.getCarForMechanicV0411(carId);
        }
    }

    /**
     * Builds the three record tabs from one fragment class, each with a different CarDetailHelper
     * type, carId, carNum and receiveBaseId. Labels are cleared and refilled in the same order so
     * indicator index i names fragment i.
     */
    private void showTabs() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        tabsLabelList.clear();
        fragments.add(X3ToShopRecordFragment.newInstance(CarDetailHelper.to_store, carId, carNum, receiveBaseId));
        tabsLabelList.add(getString(R.string.x3_car_detail_to_shop_label));
        //车辆检测
        fragments.add(X3ToShopRecordFragment.newInstance(CarDetailHelper.detection, carId, carNum, receiveBaseId));
        tabsLabelList.add(getString(R.string.x3_car_detail_detection_label));
        //施工记录
        fragments.add(X3ToShopRecordFragment.newInstance(CarDetailHelper.construction, carId, carNum, receiveBaseId));
        tabsLabelList.add(getString(R.string.x3_work_record));
        // A new adapter is made on every rebuild and replaces the old one on the pager.
        serviceVpContentAdapter = new X3ServiceVpContentAdapter(this.getSupportFragmentManager(), this.getLifecycle(), fragments);
        vp_tabs_content.setAdapter(serviceVpContentAdapter);
        if (pageChangeCallback != null) {
            vp_tabs_content.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator in step when the page is changed by swiping.
                mic_tabs.onPageSelected(position);
            }
        };
        vp_tabs_content.registerOnPageChangeCallback(pageChangeCallback);
        // The limit of 6 is above the 3 pages, so all tab fragments stay created while switching.
        vp_tabs_content.setOffscreenPageLimit(6);
        initTopTabMagicIndicator();
    }

    /**
     * The indicator reads tabsLabelList through the adapter, so it is built after the list is
     * filled. Tapping a title selects the matching page.
     */
    private void initTopTabMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabsLabelList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(tabsLabelList.get(index));
                simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                simplePagerTitleView.setNormalColor(Color.parseColor("#B1B3BD"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#313340"));
                simplePagerTitleView.setOnClickListener(view -> vp_tabs_content.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 20dp width instead of the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setYOffset(UIUtil.dip2px(context, 5));
                indicator.setColors(Color.parseColor("#313340"));
                return indicator;
            }
        });
        mic_tabs.setNavigator(commonNavigator);
        X3ViewPagerBind.bindViewpager2(mic_tabs, vp_tabs_content);
    }

    /**
     * Unregisters from EventBus to match the registration in initView, so no events reach a
     * destroyed activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
