/*
 * Runs a detection work order's settings screen: four AI switches, an AI comment switch with a
 * SHORT or LONG length, a location label, and actions that cancel work items or change the
 * assigned staff. The view fields are bound in initializationViews, and initView needs them.
 * initView reads the intent extras, starts a location fix, shows the stored switch states, and
 * fetches the order header when the stored sync flag is false. Every switch tap sends the new
 * state to the server first; the stored value and the switch change only when the call succeeds.
 * The shared fields workBaseId, receiveBaseId and workBaseStatus decide where the change-staff and
 * cancel flows go.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerUpdateTypeBean;
import com.belvivia.mechanic_base.adapter.alone.X3DetectionSetCloseBean;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentStatusBean;
import com.belvivia.mechanic_base.bean.alone.CloseWebviewAcivityBean;
import com.belvivia.mechanic_base.bean.alone.DetectionServiceCreateBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioChangeStaffNotMyself;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioDetectionSetRequestBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNearByPointLocBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessPointLocBean;
import com.belvivia.mechanic_base.bean.work.X3WorkServiceAllCancelBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3BottomCancleWorkDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomSelectedPOIDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The activity gets location results through IOnGetLocation, clicks through OnClickListener, and
 * staff-dialog results through IOnSaveWorkBase. Switch states are changed with setCheckedNoEvent,
 * so the checked-change listener is not what drives them.
 */
public class X3VivioDetectionSetActivity extends X3BaseActivity<X3BasePresenter> implements CompoundButton.OnCheckedChangeListener,
        FusedLocationUtils.IOnGetLocation,
        View.OnClickListener, X3BottomStaffDialog.IOnSaveWorkBase {

    TextView tv_title;

    RelativeLayout include_title;

    ImageView iv_left;

    /**
     * Shows the cached check location, the no-location text, or a place picked in the POI dialog.
     */
    TextView tv_location;
    ImageView iv_back;
    /**
     * Main switch for AI service recommendation. The brand-only row below it is visible only while
     * this switch is on.
     */
    SwitchButton sb_ai_recommend_service;
    SwitchButton sb_ai_recommend_from_brand;
    RelativeLayout rl_ai_recommend_from_brand;
    View divider_ai_recommend_from_brand;

    /**
     * Main switch for filling reference photos. The store-photo-only row is visible only while
     * this switch is on.
     */
    SwitchButton sb_ai_fill_reference_photo;
    SwitchButton sb_ai_only_store_photo;
    RelativeLayout rl_ai_only_store_photo;
    View divider_ai_only_store_photo;
    /**
     * Click target for the reference photo switch. The switch itself ignores touches.
     */
    LinearLayout ll_ai_fill_reference_photo;

    TextView rtv_change_loc;
    LinearLayout ll_camera_model;


    RelativeLayout rl_ai_recommend_service;

    RelativeLayout rl_ai_generated_comments;
    /**
     * Shows the stored AI comment flag. It is toggled by tapping rl_ai_generated_comments, not the
     * switch.
     */
    SwitchButton sb_ai_generated_comments;
    /**
     * Highlighted when the stored count is SHORT. tv_ai_gen_count_two is highlighted when it is
     * LONG.
     */
    TextView tv_ai_gen_count_one;
    TextView tv_ai_gen_count_two;

    TextView tv_cancel_work;
    RelativeLayout rl_change_work_staff;
    LinearLayout ll_ai_generated_comments_root;
    LinearLayout ll_ai_recommend_service;

    /**
     * Comes from the intent extras and is 0 when absent. A value of 0 or less stops both
     * change-staff and cancel with a failure toast.
     */
    private long workBaseId;
    /**
     * Starts from the intent and is replaced by each header response. It is passed to the staff
     * dialog in assignStaff.
     */
    private long receiveBaseId;
    /**
     * -1 means the status is not known yet, so a change-staff tap first fetches the header. After
     * that, 0 or 1 opens the staff dialog and any other value opens the detail page.
     */
    private long workBaseStatus = -1;
    /**
     * Nothing in this class assigns it, so the camera model screen always receives 0.
     */
    private int type = 0;
    private X3BottomStaffDialog staffDialog;


    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_vivio_detection_set;
    }

    /**
     * Created in initLocation. It is destroyed after the first location result or failure, and
     * again in onDestroy.
     */
    private FusedLocationUtils fusedLocationUtils;
    /**
     * Kept so that a location fix arriving after the dialog opened can be pushed into it.
     */
    private X3BottomSelectedPOIDialog poiDialog;

    @Override
    protected X3BasePresenter createPresenter() {
        // No presenter is used. Each request calls NetWorkHttp directly and is bound to this
        // activity's lifecycle with bindToLife.
        return null;
    }

    @Override
    protected void initView() {
        // Must run first, because checkVivioAiStatus at the end of this method requests data for
        // workBaseId.
        initParams();
        X3StatusBarUtil.darkMode(this);
        // Pads the title bar by the status bar height so the title sits below the status bar.
        include_title.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        tv_title.setText(getString(R.string.x3_service_config));
        iv_left.setImageResource(R.mipmap.x3_home_set_icon);
        initLocation();
        // When a gate is closed, the stored value is forced to false before it is read, so the
        // switch shows off even if an earlier session saved true.
        if (!AiRateHelper.getInstance().isOpen("AI_Entry_CheckSetting_ServiceAiTouch")){
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "VIVIO_DETECTION_AI_RECOMMEND_SERVICE", false);
        }
        if (!AiRateHelper.getInstance().isOpen("AI_Entry_CheckSetting_PaddingPhoto")){
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "VIVIO_DETECTION_AI_FILL_REFERENCE_PHOTO", false);
        }
        // These keys use the enterprise-code prefix, so each login keeps its own settings. Every
        // value defaults to false when nothing is stored.
        boolean aiRecommendServiceEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "VIVIO_DETECTION_AI_RECOMMEND_SERVICE", false);
        boolean aiRecommendFromBrandEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "VIVIO_DETECTION_AI_RECOMMEND_FROM_BRAND", false);
        boolean aiFillReferencePhotoEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "VIVIO_DETECTION_AI_FILL_REFERENCE_PHOTO", false);
        boolean aiOnlyStorePhotoEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "VIVIO_DETECTION_AI_ONLY_STORE_PHOTO", false);
        // This also hides each sub row whose main switch is off.
        syncAiSwitchStates(aiRecommendServiceEnable, aiRecommendFromBrandEnable, aiFillReferencePhotoEnable, aiOnlyStorePhotoEnable);
        // SwitchButton 自身不响应点击，由父容器的点击处理
        sb_ai_recommend_service.setEnabled(false);
        sb_ai_recommend_service.setClickable(false);
        sb_ai_recommend_from_brand.setEnabled(false);
        sb_ai_recommend_from_brand.setClickable(false);
        sb_ai_fill_reference_photo.setEnabled(false);
        sb_ai_fill_reference_photo.setClickable(false);
        sb_ai_only_store_photo.setEnabled(false);
        sb_ai_only_store_photo.setClickable(false);
        // The AI comment keys use the area-code-plus-mobile prefix, not the enterprise prefix that
        // the four switches use.
        if (!AiRateHelper.getInstance().isOpen("AI_Entry_CheckSetting_AIPointComment")){
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        }
        boolean aiGenCommentEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        sb_ai_generated_comments.setCheckedNoEvent(aiGenCommentEnable);
        sb_ai_generated_comments.setEnabled(false);
        sb_ai_generated_comments.setClickable(false);
        // A length is highlighted only while the feature is on. Passing an empty string leaves
        // both buttons in normal style.
        if (aiGenCommentEnable) {
            String aiGenCommentCount = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT_COUNT", "SHORT");
            setAiGenCommentCount(aiGenCommentCount);
        } else {
            setAiGenCommentCount("");
        }
        // Runs last, so the server values it receives overwrite the stored states shown above.
        checkVivioAiStatus();
    }
    /**
     * 未同步时请求接口获取 vivio AI 配置状态
     */
    private void checkVivioAiStatus() {
        // Nothing in this class sets this flag. While it reads false, the header is requested
        // every time the screen opens.
        boolean isSyn = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "VIVIO_AI_CONFIG_KEY", false);
        if (!isSyn) {
            NetWorkHttp.getApi().getWorkBaseHeader(workBaseId)
                    .compose(bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<WorkBaseHeaderBean>("3019") {
                        @Override
                        protected void onDone(WorkBaseHeaderBean headerBean) {
                            // A null header leaves the stored states and the UI as they are.
                            if (headerBean == null) {
                                return;
                            }
                            // 保存 AI 配置状态到 SP
                            boolean aiTouch = headerBean.aiTouch && AiRateHelper.getInstance().isOpen("AI_Entry_CheckSetting_ServiceAiTouch");
                            boolean similarityPhoneEnabled = headerBean.similarityPhoneEnabled && AiRateHelper.getInstance().isOpen("AI_Entry_CheckSetting_PaddingPhoto");
                            SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "VIVIO_DETECTION_AI_RECOMMEND_SERVICE", aiTouch);
                            SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "VIVIO_DETECTION_AI_RECOMMEND_FROM_BRAND", headerBean.onlyBrand);
                            SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "VIVIO_DETECTION_AI_FILL_REFERENCE_PHOTO", similarityPhoneEnabled);
                            SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "VIVIO_DETECTION_AI_ONLY_STORE_PHOTO", headerBean.aiPaddingPhotoUseBrandEnabled);
                            // 更新 UI 显示
                            syncAiSwitchStates(aiTouch, headerBean.onlyBrand, similarityPhoneEnabled, headerBean.aiPaddingPhotoUseBrandEnabled);
                            // 保存接口返回的 receiveBaseId 和 workBaseStatus 作为兜底
                            receiveBaseId = headerBean.getReceiveBaseId();
                            // A status of 0 or more lets a later change-staff tap skip its own
                            // header request.
                            workBaseStatus = headerBean.getWorkBaseStatus();
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        // On failure the stored states stay on screen and nothing is shown to the
                        // user.
                        @Override
                        protected void showError(String error) {

                        }
                    });
        }
    }

    /**
     * 设置AI 生成数量 单条 多条
     * @param aiGenCommentCount
     */
    private void setAiGenCommentCount(String aiGenCommentCount) {
        // Compares against literals, so a null or unknown value is treated like an empty one. For
        // example, "LONG" turns the second button blue (#0077FF) and leaves the first grey
        // (#707380).
        tv_ai_gen_count_one.setBackgroundResource("SHORT".equals(aiGenCommentCount) ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_car_btn_normal_bg);
        tv_ai_gen_count_one.setTextColor("SHORT".equals(aiGenCommentCount) ? Color.parseColor("#0077FF") : Color.parseColor("#707380"));
        tv_ai_gen_count_two.setBackgroundResource("LONG".equals(aiGenCommentCount) ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_car_btn_normal_bg);
        tv_ai_gen_count_two.setTextColor("LONG".equals(aiGenCommentCount) ? Color.parseColor("#0077FF") : Color.parseColor("#707380"));
    }


    /**
     * With no intent or no extras, the fields keep workBaseId 0, receiveBaseId 0 and
     * workBaseStatus -1. getLong returns 0 for a missing key unless a default is given.
     */
    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                workBaseId = bundle.getLong("workBaseId");
                receiveBaseId = bundle.getLong("receiveBaseId");
                // The explicit default keeps -1 as the "not known" marker, instead of 0, which
                // would route straight to the staff dialog.
                workBaseStatus = bundle.getLong("workBaseStatus", -1);
            }
        }
    }

    /**
     * Starts one location fix and shows the cached text in the meantime. iOnGetLocationSuccess may
     * fill in a place later if nothing is cached.
     */
    private void initLocation() {
        // 开启定位
        fusedLocationUtils = new FusedLocationUtils(this);
        fusedLocationUtils.setiOnGetLocation(this);
        fusedLocationUtils.startLocation();
        String loc = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getInstance().getResourcesString(this, R.string.x3_detection_no_loc));
        // A stored empty string would show a blank label, so it is replaced with the no-location
        // text as well.
        if (X3StringUtils.isEmpty(loc)) {
            loc = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_detection_no_loc);
        }
        tv_location.setText(X3StringUtils.getNoNUllStr(loc));
    }

    /**
     * 修改地点
     */
    private void changeLoc() {
        // locationBean is still null if no fix has arrived yet. iOnGetLocationSuccess then pushes
        // the fix into this dialog through setLocationBean.
        poiDialog = new X3BottomSelectedPOIDialog(this, locationBean);
        poiDialog.show();
        poiDialog.setListener(bean -> {
            saveLocData(bean);
        });
    }

    /**
     * 保存数据
     *
     * @param bean
     */
    private void saveLocData(ProcessNearByPointLocBean bean) {
        // If either name is empty, the label and the cache take detailName alone. For example,
        // detailName "Gate 3" with featureName "" stores "Gate 3", and a null detailName stores
        // the text from getNoNUllStr.
        if (X3StringUtils.isEmpty(bean.detailName) || X3StringUtils.isEmpty(bean.featureName)) {
            tv_location.setText(X3StringUtils.getNoNUllStr(bean.detailName));
            //  保存地址到本地缓存
            SpHelper.saveData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getNoNUllStr(bean.detailName));
            return;
        }

        // Past the early return both names are non-empty, and equal strings have equal length, so
        // only the length test decides. For example, "No.5" (4 chars) and "East Garage" (11 chars)
        // are stored as "No.5East Garage", while a longer or equal-length detailName is stored
        // alone.
        if (bean.detailName.length() < bean.featureName.length() && !(!X3StringUtils.isEmpty(bean.detailName) && bean.detailName.equals(bean.featureName))) {
            bean.detailName = bean.detailName + bean.featureName;
            tv_location.setText(X3StringUtils.getNoNUllStr(bean.detailName));
            //  保存地址
            SpHelper.saveData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getNoNUllStr(bean.detailName));
        } else {
            tv_location.setText(X3StringUtils.getNoNUllStr(bean.detailName));
            //  保存地址到本地缓存
            SpHelper.saveData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getNoNUllStr(bean.detailName));
        }
    }

    private void updateAnswerType(Map<String, Object> map) {
    }
    /**
     * 更新 AI 生成开关和数量
     */
    private void updateAiGenStatusCount(boolean isStatus, String count) {
        // Every callback below hides this loading, including the no-network path.
        showLoading("");
        NetWorkHttp.getApi().updateAICommentEnabled(isStatus, count)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("profile/updateAICommentEnabled")) {

                    @Override
                    protected void onDone(Object object) {
                        hideLoading();
                        // 保存到 SP
                        SpHelper.saveData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", isStatus);
                        // The count is stored even when the feature is turned off, so turning it
                        // on again reuses the last SHORT or LONG choice.
                        SpHelper.saveData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT_COUNT", count);
                        sb_ai_generated_comments.setCheckedNoEvent(isStatus);
                        if (isStatus){
                            setAiGenCommentCount(count);
                        }else {
                            setAiGenCommentCount("");
                        }
                        AiGenCommentStatusBean statusBean = new AiGenCommentStatusBean();
                        // The event carries no values. Any listener has to read the state from the
                        // keys saved above.
                        EventBus.getDefault().post(statusBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();

                    }
                });
    }



    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_title = getFindView(R.id.tv_title);
        include_title = getFindView(R.id.include_title);
        iv_left = getFindView(R.id.iv_left);
        tv_location = getFindView(R.id.tv_location);
        sb_ai_recommend_service = getFindView(R.id.sb_ai_recommend_service);
        sb_ai_recommend_from_brand = getFindView(R.id.sb_ai_recommend_from_brand);
        rl_ai_recommend_from_brand = getFindView(R.id.rl_ai_recommend_from_brand);
        divider_ai_recommend_from_brand = getFindView(R.id.divider_ai_recommend_from_brand);
        sb_ai_fill_reference_photo = getFindView(R.id.sb_ai_fill_reference_photo);
        sb_ai_only_store_photo = getFindView(R.id.sb_ai_only_store_photo);
        rl_ai_only_store_photo = getFindView(R.id.rl_ai_only_store_photo);
        divider_ai_only_store_photo = getFindView(R.id.divider_ai_only_store_photo);
        ll_ai_fill_reference_photo = getFindView(R.id.ll_ai_fill_reference_photo);
        iv_back = getFindView(R.id.iv_back);
        ll_camera_model = getFindView(R.id.ll_camera_model);
        rtv_change_loc = getFindView(R.id.rtv_change_loc);
        rl_ai_recommend_service = getFindView(R.id.rl_ai_recommend_service);
        sb_ai_generated_comments = getFindView(R.id.sb_ai_generated_comments);
        rl_ai_generated_comments = getFindView(R.id.rl_ai_generated_comments);
        tv_ai_gen_count_one = getFindView(R.id.tv_ai_gen_count_one);
        tv_ai_gen_count_two = getFindView(R.id.tv_ai_gen_count_two);
        tv_cancel_work = getFindView(R.id.tv_cancel_work);
        rl_change_work_staff = getFindView(R.id.rl_change_work_staff);
        ll_ai_generated_comments_root=getFindView(R.id.ll_ai_generated_comments_root);
        ll_ai_recommend_service=getFindView(R.id.ll_ai_recommend_service);
        // The comment section's visibility comes from AiRateHelper for this gate, with GONE passed
        // in as the fallback.
        ll_ai_generated_comments_root.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_CheckSetting_AIPointComment",View.GONE));


        // Each of these containers is handled by id in onClick.
        iv_back.setOnClickListener(this);
        ll_camera_model.setOnClickListener(this);
        rtv_change_loc.setOnClickListener(this);
        rl_ai_recommend_service.setOnClickListener(this);
        rl_ai_recommend_from_brand.setOnClickListener(this);
        ll_ai_fill_reference_photo.setOnClickListener(this);
        rl_ai_only_store_photo.setOnClickListener(this);
        rl_ai_generated_comments.setOnClickListener(this);
        tv_ai_gen_count_one.setOnClickListener(this);
        tv_ai_gen_count_two.setOnClickListener(this);
        tv_cancel_work.setOnClickListener(this);
        rl_change_work_staff.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_camera_model) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putLong("workBaseId", workBaseId);
            // Passes type and workBaseId to the camera model setup screen through the router.
            X3RouterCenter.startNavigate("/quick/X3ProcessTakeSetActivity", bundle);

        } else if (id == R.id.rtv_change_loc) {
            changeLoc();

        } else if (id == R.id.rl_ai_recommend_service) {
            if (X3Utils.isFastClickView(rl_ai_recommend_service)) {
                return;
            }
            // A closed gate stops the tap before any request is made.
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_CheckSetting_ServiceAiTouch")){
                return;
            }
            handleAiRecommendServiceClick();

        } else if (id == R.id.rl_ai_recommend_from_brand) {
            if (X3Utils.isFastClickView(rl_ai_recommend_from_brand)) {
                return;
            }
            handleAiRecommendFromBrandClick();

        } else if (id == R.id.ll_ai_fill_reference_photo) {
            if (X3Utils.isFastClickView(ll_ai_fill_reference_photo)) {
                return;
            }
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_CheckSetting_PaddingPhoto")){
                return;
            }
            handleAiFillReferencePhotoClick();

        } else if (id == R.id.rl_ai_only_store_photo) {
            if (X3Utils.isFastClickView(rl_ai_only_store_photo)) {
                return;
            }
            handleAiOnlyStorePhotoClick();

        } else if (id == R.id.rl_ai_generated_comments) {
            // 是否启用 ai生成点评   点评条数
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_CheckSetting_AIPointComment")){
                return;
            }
            // The new value is the inverse of the stored flag, not of the switch. The stored
            // count, which defaults to SHORT, is sent unchanged.
            boolean aiGenCommentEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            String aiGenCommentCount = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT_COUNT", "SHORT");
            updateAiGenStatusCount(!aiGenCommentEnable,aiGenCommentCount);


        }else if (id==R.id.tv_ai_gen_count_one){
            // 修改点评数量  短点评
            boolean aiGenCommentEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            // Length buttons do nothing while AI comments are off, which matches their
            // unhighlighted state.
            if (!aiGenCommentEnable){
                return ;
            }
            updateAiGenStatusCount(aiGenCommentEnable, "SHORT");

        }else if (id==R.id.tv_ai_gen_count_two){
            // 修改点评数量  长点评
            boolean aiGenCommentEnable = (Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            if (!aiGenCommentEnable){
                return ;
            }
            updateAiGenStatusCount(aiGenCommentEnable, "LONG");
        }else if (id==R.id.tv_cancel_work){
            // Uses a 1500 ms repeat window, the same as the change-staff row.
            if (X3Utils.isFastClickView(tv_cancel_work,1500)) {
                return;
            }
            showCancelWorkConfirmDialog();
        } else if (id == R.id.rl_change_work_staff) {
            if (X3Utils.isFastClickView(rl_change_work_staff,1500)) {
                return;
            }
            handleChangeWorkStaffClick();
        }
    }

    /**
     * 点击"换技师"后的流程：
     * 1) workBaseId 校验
     * 2) 若 workBaseStatus < 0，先请求 header 接口补齐 workBaseStatus 与 receiveBaseId
     * 3) workBaseStatus 为 0/1 留在当前页 -> 调 getWorkBase 拿 ServiceInfoBean.WorkBaseBean -> 弹 X3BottomStaffDialog
     * 4) 否则 跳到订单详情页面
     */
    private void handleChangeWorkStaffClick() {
        // Reuses the cancel-failure text for a missing order id.
        if (workBaseId <= 0) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_cancel_work_fail));
            return;
        }
        if (workBaseStatus < 0) {
            requestWorkHeaderAndRoute();
        } else {
            routeChangeWorkStaff();
        }
    }

    /**
     * 先请求 header 接口以补齐 workBaseStatus 与 receiveBaseId，再走路由分发
     */
    private void requestWorkHeaderAndRoute() {
        showLoading("");
        NetWorkHttp.getApi().getWorkBaseHeader(workBaseId)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<WorkBaseHeaderBean>("3019") {
                    @Override
                    protected void onDone(WorkBaseHeaderBean headerBean) {
                        hideLoading();
                        if (headerBean == null) {
                            return;
                        }
                        receiveBaseId = headerBean.getReceiveBaseId();
                        workBaseStatus = headerBean.getWorkBaseStatus();
                        routeChangeWorkStaff();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });
    }

    /**
     * 根据 workBaseStatus 决定走换技师弹窗还是订单详情页
     */
    private void routeChangeWorkStaff() {
        // For example, status 1 fetches the work base and opens the staff dialog, while 2 or -1
        // opens the web detail page.
        if (workBaseStatus == 0 || workBaseStatus == 1) {
            requestWorkBaseForChangeStaff();
        } else {
            openWorkDetailPage();
        }
    }

    /**
     * workBaseStatus 为 0/1 时，调 getWorkBase 拿 ServiceInfoBean.WorkBaseBean，再复用 X3BottomStaffDialog 弹窗换技师
     */
    private void requestWorkBaseForChangeStaff() {
        showLoading("");
        // A null body is passed on, and showChangeWorkStaffDialog ignores it.
        NetWorkHttp.getApi().getWorkBase(workBaseId)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<ServiceInfoBean.WorkBaseBean>("3238") {
                    @Override
                    protected void onDone(ServiceInfoBean.WorkBaseBean workBaseBean) {
                        hideLoading();
                        showChangeWorkStaffDialog(workBaseBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });
    }

    /**
     * 弹出 X3BottomStaffDialog，并调用 assignStaff 配置按钮状态与回调数据填充
     *
     * @param workBaseBean 后台返回的 ServiceInfoBean.WorkBaseBean
     */
    private void showChangeWorkStaffDialog(ServiceInfoBean.WorkBaseBean workBaseBean) {
        if (workBaseBean == null) {
            return;
        }
        // 注入当前 workBaseId
        workBaseBean.workBaseId = workBaseId;
        staffDialog = new X3BottomStaffDialog(this);
        // A save in the dialog calls iOnSaveWorkSuccess, which leads to the refresh events and the
        // ownership check.
        staffDialog.setiOnSaveWork(this);
        staffDialog.show();
        staffDialog.assignStaff(workBaseBean, receiveBaseId, false, false, true);
    }

    /**
     * 打开订单详情页面（GroundPushActivity）
     */
    private void openWorkDetailPage() {
        // Opens the order's web page through the router, with workBaseId added as a query
        // parameter to the relative path.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("title", X3StringUtils.getInstance().getResourcesString(this, R.string.x3_work_item_detail));
        bundle.putString("path", "receive/add-work/add-work.html?workBaseId=" + workBaseId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }

    /**
     * 显示取消工单的二次确认对话框
     */
    private void showCancelWorkConfirmDialog() {
        // Stops a dialog from being shown over an activity that is closing.
        if(isFinishing()){
            return ;
        }
        X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
        opDialog.show();
        opDialog.init(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_qa_save_tips), X3StringUtils.getInstance().getResourcesString(this, R.string.x3_cancle_order_tip));
        opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                // Only the OK button continues the flow. Cancel just closes the dialog.
                getCancelWork();
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    /**
     * 查询可取消的工单项
     */
    private void getCancelWork() {
        // Checks the id again, because this runs after the dialog and not from
        // handleChangeWorkStaffClick.
        if (workBaseId <= 0) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_cancel_work_fail));
            return;
        }
        showLoading("");
        NetWorkHttp.getApi().obtainListReceive(workBaseId)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CancelWorkBean>>("3030") {
                    @Override
                    protected void onDone(List<CancelWorkBean> cancelWorkBeans) {
                        hideLoading();
                        requestCancelWorkSuccess(cancelWorkBeans);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });
    }

    private void requestCancelWorkSuccess(List<CancelWorkBean> cancelWorkBeans) {
        // An empty or null list means nothing can be cancelled, and a tip toast is shown.
        if (X3StringUtils.isListEmpty(cancelWorkBeans)) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_cancel_work_tips));
            return;
        }
        // A single item is cancelled without asking which one, and isOne is true, so the screen
        // closes afterwards. With more items, the dialog reports what was chosen and its own
        // isOne.
        if (cancelWorkBeans.size() == 1) {
            affirmCancelWork(cancelWorkBeans, true);
        } else {
            X3BottomCancleWorkDialog cancleWorkDialog = new X3BottomCancleWorkDialog(this);
            cancleWorkDialog.setOnCancleWorkListener(new X3BottomCancleWorkDialog.OnCancleWorkListener() {
                @Override
                public void onCancleWorkaffirm(List<CancelWorkBean> mList, boolean isOne) {
                    affirmCancelWork(mList, isOne);
                }
            });
            cancleWorkDialog.show();
            cancleWorkDialog.setCancleList(cancelWorkBeans, true);
        }
    }

    /**
     * Collects the ids of the chosen items and skips null items and ids of 0 or less. For example,
     * items with ids 7, 0 and a null entry send [7]. If no id is left, a failure toast is shown
     * and no request is made.
     */
    private void affirmCancelWork(List<CancelWorkBean> mList, boolean isOne) {
        if (X3StringUtils.isListEmpty(mList)) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_please_select_cancel_work));
            return;
        }
        List<Long> idList = new ArrayList<>();
        for (CancelWorkBean cancelWorkBean : mList) {
            if (cancelWorkBean != null && cancelWorkBean.getReceiveVariantId() > 0) {
                idList.add(cancelWorkBean.getReceiveVariantId());
            }
        }
        if (X3StringUtils.isListEmpty(idList)) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_cancel_work_fail));
            return;
        }
        showLoading("");
        NetWorkHttp.getApi().obtainCancelWork(idList)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3031") {
                    @Override
                    protected void onDone(Object object) {
                        hideLoading();
                        handleCancelWorkSuccess(isOne);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        hideLoading();
                        // Unlike the other requests here, this one shows the server's error text.
                        X3ToastUtils.showMessage(X3StringUtils.getNoNUllStr(error));
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });
    }

    /**
     * Shows a success toast and posts the refresh events. When isOne is true, it also posts the
     * all-cancelled bean and closes this screen. The app-level callback is called only when one is
     * registered.
     */
    private void handleCancelWorkSuccess(boolean isOne) {
        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_cancel_success));
        EventBus.getDefault().post("UPDATE_CNACEL_ORDER");
        MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
        EventBus.getDefault().post(unWorkBean);
        if (isOne) {
            X3WorkServiceAllCancelBean allCancelBean = new X3WorkServiceAllCancelBean();
            EventBus.getDefault().post(allCancelBean);
        }
        EventBus.getDefault().post("UPDATE_CANCEL_ORDER");
        EventBus.getDefault().post(new CloseWebviewAcivityBean());
        if (X3MyApp.getInstance().iAloneEventCallback != null) {
            X3MyApp.getInstance().iAloneEventCallback.iOnCancelWork(workBaseId, "");
        }
        RelationShipRefreshBean shipRefreshBean = new RelationShipRefreshBean();
        shipRefreshBean.type = "DETECTCION_CACNLE_TYPE";
        EventBus.getDefault().post(shipRefreshBean);
        if (isOne) {
            finish();
        }
    }





    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    }

    /**
     * 处理 AI 推荐服务总开关点击
     * 逻辑：
     * - aiTouch 取反，aiTouch 关闭时 onlyBrand 置为 false
     * - 成功回调后：更新 SP、更新 switch、更新 UI
     */
    private void handleAiRecommendServiceClick() {
        // Both current values are read from the stored keys, not from the switches.
        boolean currentMainState = (Boolean) SpHelper.getData(
                UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                        + "VIVIO_DETECTION_AI_RECOMMEND_SERVICE", false);
        boolean newMainState = !currentMainState;
        boolean currentSubState = (Boolean) SpHelper.getData(
                UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                        + "VIVIO_DETECTION_AI_RECOMMEND_FROM_BRAND", false);
        // Turning the main switch off also sends the brand-only flag as false. Turning it on
        // resends the stored value. For example, stored main true and sub true sends aiTouch false
        // and onlyBrand false, and on success both are stored as false and the brand row is
        // hidden.
        boolean newSubState = newMainState ? currentSubState : false;
        X3VivioDetectionSetRequestBean requestBean = new X3VivioDetectionSetRequestBean();
        requestBean.setAiTouch(newMainState);
        requestBean.setOnlyBrand(newSubState);
        updateWorkBasePersonalityConfigMove(requestBean, () -> {
            // 成功后更新SP, 更新switch, 更新UI
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                    + "VIVIO_DETECTION_AI_RECOMMEND_SERVICE", newMainState);
            sb_ai_recommend_service.setCheckedNoEvent(newMainState);
            updateAiRecommendFromBrandVisibility(newMainState);
            if (!newMainState) {
                sb_ai_recommend_from_brand.setCheckedNoEvent(false);
                SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                        + "VIVIO_DETECTION_AI_RECOMMEND_FROM_BRAND", false);
            }
        });
    }

    /**
     * 处理 AI 推荐只来自品牌开关点击
     */
    private void handleAiRecommendFromBrandClick() {
        // Sends the unchanged main state with the new sub state, so the server receives both
        // fields of the pair.
        boolean mainState = (Boolean) SpHelper.getData(
                UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                        + "VIVIO_DETECTION_AI_RECOMMEND_SERVICE", false);
        boolean currentSubState = (Boolean) SpHelper.getData(
                UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                        + "VIVIO_DETECTION_AI_RECOMMEND_FROM_BRAND", false);
        boolean newSubState = !currentSubState;
        X3VivioDetectionSetRequestBean requestBean = new X3VivioDetectionSetRequestBean();
        requestBean.setAiTouch(mainState);
        requestBean.setOnlyBrand(newSubState);
        updateWorkBasePersonalityConfigMove(requestBean, () -> {
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                    + "VIVIO_DETECTION_AI_RECOMMEND_FROM_BRAND", newSubState);
            sb_ai_recommend_from_brand.setCheckedNoEvent(newSubState);
        });
    }

    /**
     * 处理智能补充参考图总开关点击
     * 逻辑：
     * - 总开关关 -> 关（同时联动子开关关）
     * - 总开关开 -> 开
     */
    private void handleAiFillReferencePhotoClick() {
        boolean currentMainState = (Boolean) SpHelper.getData(
                UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                        + "VIVIO_DETECTION_AI_FILL_REFERENCE_PHOTO", false);
        boolean newMainState = !currentMainState;
        boolean currentSubState = (Boolean) SpHelper.getData(
                UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                        + "VIVIO_DETECTION_AI_ONLY_STORE_PHOTO", false);
        // Works like the recommend-service switch: turning the main switch off sends the
        // store-photo-only flag as false, and turning it on resends the stored value.
        boolean newSubState = newMainState ? currentSubState : false;
        X3VivioDetectionSetRequestBean requestBean = new X3VivioDetectionSetRequestBean();
        requestBean.setSimilarityPhoneEnabled(newMainState);
        requestBean.setAiPaddingPhotoUseBrandEnabled(newSubState);
        updateWorkBasePersonalityConfigMove(requestBean, () -> {
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                    + "VIVIO_DETECTION_AI_FILL_REFERENCE_PHOTO", newMainState);
            sb_ai_fill_reference_photo.setCheckedNoEvent(newMainState);
            updateAiOnlyStorePhotoVisibility(newMainState);
            if (!newMainState) {
                sb_ai_only_store_photo.setCheckedNoEvent(false);
                SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                        + "VIVIO_DETECTION_AI_ONLY_STORE_PHOTO", false);
            }
        });
    }

    /**
     * 处理只采用门店图子开关点击
     */
    private void handleAiOnlyStorePhotoClick() {
        // Resends the current main state so the request carries both photo fields.
        boolean mainState = (Boolean) SpHelper.getData(
                UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                        + "VIVIO_DETECTION_AI_FILL_REFERENCE_PHOTO", false);
        boolean currentSubState = (Boolean) SpHelper.getData(
                UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                        + "VIVIO_DETECTION_AI_ONLY_STORE_PHOTO", false);
        boolean newSubState = !currentSubState;
        X3VivioDetectionSetRequestBean requestBean = new X3VivioDetectionSetRequestBean();
        requestBean.setSimilarityPhoneEnabled(mainState);
        requestBean.setAiPaddingPhotoUseBrandEnabled(newSubState);
        updateWorkBasePersonalityConfigMove(requestBean, () -> {
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile()
                    + "VIVIO_DETECTION_AI_ONLY_STORE_PHOTO", newSubState);
            sb_ai_only_store_photo.setCheckedNoEvent(newSubState);
        });
    }

    /**
     * 更新 AI 推荐只来自品牌开关及其分隔线的可见性
     * @param visible 是否可见
     */
    private void updateAiRecommendFromBrandVisibility(boolean visible) {
        // The row and its divider are changed together. setVisibility is called only when the
        // value actually differs.
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (rl_ai_recommend_from_brand.getVisibility() != visibility) {
            rl_ai_recommend_from_brand.setVisibility(visibility);
        }
        if (divider_ai_recommend_from_brand.getVisibility() != visibility) {
            divider_ai_recommend_from_brand.setVisibility(visibility);
        }
    }

    /**
     * 更新 AI 只采用门店图开关及其分隔线的可见性
     * 跟随"智能补充参考图"总开关（sb_ai_fill_reference_photo）状态
     * @param visible 是否可见
     */
    private void updateAiOnlyStorePhotoVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (rl_ai_only_store_photo.getVisibility() != visibility) {
            rl_ai_only_store_photo.setVisibility(visibility);
        }
        if (divider_ai_only_store_photo.getVisibility() != visibility) {
            divider_ai_only_store_photo.setVisibility(visibility);
        }
    }

    /**
     * 同步 AI 多个开关状态到 UI
     * @param aiRecommendService AI 推荐服务总开关状态
     * @param aiRecommendFromBrand AI 推荐只来自品牌开关状态
     * @param aiFillReferencePhoto AI 智能补充参考图开关状态
     * @param aiOnlyStorePhoto AI 只采用门店图开关状态
     */
    private void syncAiSwitchStates(boolean aiRecommendService, boolean aiRecommendFromBrand, boolean aiFillReferencePhoto, boolean aiOnlyStorePhoto) {
        // The sub switches get their checked state even while their rows are hidden, so they show
        // correctly when the main switch is turned on.
        sb_ai_recommend_service.setCheckedNoEvent(aiRecommendService);
        sb_ai_recommend_from_brand.setCheckedNoEvent(aiRecommendFromBrand);
        updateAiRecommendFromBrandVisibility(aiRecommendService);
        sb_ai_fill_reference_photo.setCheckedNoEvent(aiFillReferencePhoto);
        sb_ai_only_store_photo.setCheckedNoEvent(aiOnlyStorePhoto);
        updateAiOnlyStorePhotoVisibility(aiFillReferencePhoto);
    }

    private void updateAnswerUI() {
        // Reads the stored answer type, keyed by login mobile and defaulting to NormalAnswerType,
        // and posts it in an X3AloneAnswerUpdateTypeBean.
        String tmpType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
        X3AloneAnswerUpdateTypeBean updateTypeBean = new X3AloneAnswerUpdateTypeBean();
        updateTypeBean.answerType = tmpType;
        EventBus.getDefault().post(updateTypeBean);
    }


    // 最新定位结果
    private ProcessPointLocBean locationBean;

    @Override
    public void iOnGetLocationSuccess(ProcessPointLocBean bean) {
        locationBean = bean;
        if (fusedLocationUtils != null) {
            // Location stops after the first fix, so the screen receives at most one result.
            fusedLocationUtils.onDestory();
        }
        if (poiDialog != null) {
            poiDialog.setLocationBean(bean, true);
        }
        // 判断是否有缓存
        String loc = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        // Saves the first nearby place only when nothing is cached and the list has a non-null
        // first entry. An existing cached location is never replaced here.
        if (X3StringUtils.isEmpty(loc) && locationBean != null && !X3StringUtils.isListEmpty(locationBean.pList) && locationBean.pList.get(0) != null) {
            saveLocData(locationBean.pList.get(0));
        }
    }

    @Override
    public void iOnGetLocationFailed() {
        // On failure the label keeps whatever initLocation showed.
        if (fusedLocationUtils != null) {
            fusedLocationUtils.onDestory();
        }
    }


    @Override
    public void iOnSaveWorkSuccess(SaveWorkSuccessBean bean, boolean isFinish) {
        // The saved bean and the finish flag are not used. Every successful save goes through the
        // same refresh.
        iOnRefreshData();
    }

    @Override
    public void iOnRefreshData() {

        // Posts three refresh events and then asks the server whether this user still owns the
        // order.
        DeleteFriends deleteFriends = new DeleteFriends("refresh");
        EventBus.getDefault().post(deleteFriends);

        DeleteFriends createWorkOrder = new DeleteFriends("Create_Work_Order", false);
        EventBus.getDefault().post(createWorkOrder);
        DetectionServiceCreateBean detectionServiceCreateBean = new DetectionServiceCreateBean();
        detectionServiceCreateBean.type = "WORK_CREATE_ORDER_TYPE";
        EventBus.getDefault().post(detectionServiceCreateBean);

        // 更换技师后，校验当前用户是否仍为该工单的归属者
        checkWorkOwnerAfterChangeStaff();
    }

    /**
     * 更换技师之后，验证当前工单是否属于当前用户。
     * 若不属于，提示 x3_process_not_work_owner，
     * 发送 VivioChangeStaffNotMyself 事件，并关闭当前页面。
     */
    private void checkWorkOwnerAfterChangeStaff() {
        // Without a valid order id there is nothing to check, and the page stays open.
        if (workBaseId <= 0) {
            return;
        }
        NetWorkHttp.getApi().obtainWorkBaseValidate(workBaseId)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Boolean>("3020") {
                    @Override
                    protected void onDone(Boolean ownerBean) {
                        // ownerBean 为 true 表示当前用户是工单归属者，此时不做任何处理;
                        // 否则提示归属者不是当前用户并关闭页面
                        if (ownerBean != null && ownerBean) {
                            return;
                        }
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(X3VivioDetectionSetActivity.this, R.string.x3_process_not_work_owner));
                        VivioChangeStaffNotMyself notMyself = new VivioChangeStaffNotMyself();
                        EventBus.getDefault().post(notMyself);
                        // Avoids finishing twice if the activity is already closing.
                        if (!isFinishing()) {
                            finish();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // On failure the page stays open with no message.
                    @Override
                    protected void showError(String error) {
                    }
                });
    }

    // ========== AI 参数 Key 常量 ==========
    private int sellLow = 1;
    private int sellMed = 2;
    private int sellHigh = 3;

    private String recommendedServerParams = "recommendedServer";
    private String sellLeveltParams = "sellLevel";

    /**
     * 获取 AI 参数 Map
     *
     * @param tFlag             mechViewModel 参数值
     * @param recommendedServer AI 推荐服务开关状态
     * @param sellLevel         推销级别
     * @return 请求参数 Map
     */
    private Map<String, Object> getAiRecommendParams(String tFlag, boolean recommendedServer, int sellLevel) {
        Map<String, Object> map = new HashMap<>();
        map.put(mechViewModelParams, tFlag);
        map.put(recommendedServerParams, recommendedServer);
        map.put(sellLeveltParams, sellLevel);
        return map;
    }

    /**
     * Declared below its use, but instance initializers run at construction, so it is set before
     * any call.
     */
    private String mechViewModelParams = "mechViewModel";

    @Override
    protected void onDestroy() {
        // Posts X3DetectionSetCloseBean on every destroy and stops location updates if they are
        // still running.
        super.onDestroy();
        X3DetectionSetCloseBean setCloseBean = new X3DetectionSetCloseBean();
        EventBus.getDefault().post(setCloseBean);
        if (fusedLocationUtils != null) {
            fusedLocationUtils.onDestory();
            fusedLocationUtils = null;
        }
    }

    /**
     * 更新工单个性化配置
     *
     * @param requestBean 请求 Bean
     * @param onSuccess   成功回调
     */
    private void updateWorkBasePersonalityConfigMove(X3VivioDetectionSetRequestBean requestBean, Runnable onSuccess) {
        // Shared by the four AI switch handlers. On success it hides the loading and then runs
        // onSuccess, which stores the values and moves the switches. On error or no network only
        // the loading is hidden, so the screen keeps its old state.
        showLoading("");
        NetWorkHttp.getApi().updateWorkBasePersonalityConfigMove(requestBean)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("detectionOrder/updateWorkBasePersonalityConfigMove")) {

                    @Override
                    protected void onDone(Object object) {
                        hideLoading();
                        if (onSuccess != null) {
                            onSuccess.run();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });
    }
}
