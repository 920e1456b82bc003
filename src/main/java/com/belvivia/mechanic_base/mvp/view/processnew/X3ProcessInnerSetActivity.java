/*
 * Runs a settings screen for the inspection workflow. initView reads each option from SpHelper and
 * shows it on switches and selection icons; most keys are prefixed with the login mobile, and the
 * AI-generated-comment keys use the area-code mobile. Taps and switch changes reach onClick or
 * onCheckedChanged, which call a request method. That method writes the new value to SpHelper and
 * redraws the affected widgets only in its onDone callback, and several of them also post an
 * EventBus event for other screens. FusedLocationUtils fetches a location that is either saved
 * automatically or picked from a POI dialog, and the two share the locationBean field.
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
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentStatusBean;
import com.belvivia.mechanic_base.bean.alone.DetectionRepairCostEnable;
import com.belvivia.mechanic_base.bean.processsive.ProcessNearByPointLocBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessPointLocBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomSelectedPOIDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements the switch, location and click listener interfaces so the activity itself receives
 * every switch change, location result and row tap registered in initView and initializationViews.
 */
public class X3ProcessInnerSetActivity extends X3BaseActivity implements CompoundButton.OnCheckedChangeListener ,
FusedLocationUtils.IOnGetLocation, View.OnClickListener{
    TextView tv_title;
    RelativeLayout include_title;
    ImageView iv_left;
    ImageView iv_camera_first;
    ImageView iv_info_first;
    SwitchButton sb_recent_data;
    ImageView iv_an_answer_lite;
    ImageView iv_an_answer_normal;
    TextView tv_location;
    SwitchButton sb_ai;
    ImageView iv_ai_assist;
    ImageView iv_back;
    SwitchButton sb_ai_assist_auto_comment;
    SwitchButton sb_ai_recommend_service;
    TextView tv_sell_low;
    TextView tv_sell_medium;
    TextView tv_sell_high;
    TextView rtv_change_loc;
    RelativeLayout rl_camera_fist;
    RelativeLayout rl_info_fist;
    RelativeLayout rl_an_normal;
    RelativeLayout rl_answer_lite;
    RelativeLayout rl_ai_assist_auto_comment;
    LinearLayout ll_camera_model;
    RelativeLayout rl_ai_assist;
    RelativeLayout rl_ai_recommend_service;
    RelativeLayout rl_ai_generated_comments;
    SwitchButton sb_ai_generated_comments;
    TextView tv_ai_gen_count_one;
    TextView tv_ai_gen_count_two;
    LinearLayout ll_ai_generated_comments_root;
    LinearLayout ll_ai_recommend_service;
    LinearLayout ll_root_repair_cost;
    SwitchButton sb_repair_cost;
    /**
     * Prefix for most SpHelper keys. It is filled in initView, so click handlers and callbacks
     * that build keys from it depend on initView having run.
     */
    private String mobile;
    private boolean photoFirst;
    /**
     * Read from the launch extras; Bundle.getLong yields 0 when the key is absent. It is forwarded
     * unchanged to the photo settings route.
     */
    private long workBaseId;
    /**
     * Sent as the "type" extra to the photo settings route; nothing in this class changes it from
     * 0.
     */
    private int type = 0;
    /**
     * Created in initLocation, stopped with onDestory after the first success or failure, and
     * stopped again and cleared in onDestroy.
     */
    private FusedLocationUtils fusedLocationUtils;
    /**
     * Kept after changeLoc so that a location fix arriving while the dialog is open can be pushed
     * into it.
     */
    private X3BottomSelectedPOIDialog poiDialog;
    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_process_inner_set;
    }

    @Override
    protected void initView() {
        // Runs first so workBaseId is set before any click can forward it.
        initParams();
        X3StatusBarUtil.darkMode(this);
        include_title.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        tv_title.setText(getString(R.string.x3_service_config));
        iv_left.setImageResource(R.mipmap.x3_home_set_icon);
        // Must be set before the SpHelper reads below, because their keys are built by prefixing
        // this value.
        mobile = UserInfoHelper.getInstance().getLoginMobile();
        // Asks the server for the camera order; the matching icon is selected only when the
        // response arrives.
        getCheckQuestionSet();
        boolean syn = (boolean) SpHelper.getData(mobile + "ALONE_RECENT_DATA", false);
        // setChecked runs before the listener is attached, so restoring the saved value does not
        // trigger onCheckedChanged and save it again.
        sb_recent_data.setChecked(syn);
        sb_recent_data.setOnCheckedChangeListener(this);
        // With nothing stored the default is an empty string, which matches none of the three
        // types, so no answer-type icon is selected.
        String tmpType = (String) SpHelper.getData(mobile + "ALONE_ANSWER_TYPE", "");
        if (X3Constent.DetectionModelType.NormalAnswerType.equalsIgnoreCase(tmpType)){
            iv_an_answer_normal.setImageResource(R.mipmap.x3_work_set_selected_icon);
        }else if (X3Constent.DetectionModelType.SimpleAnswerType.equalsIgnoreCase(tmpType)){
            iv_an_answer_lite.setImageResource(R.mipmap.x3_work_set_selected_icon);
        } else if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)) {
            iv_ai_assist.setImageResource(R.mipmap.x3_work_set_selected_icon);
        }
        initLocation();
        boolean aiEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()+"DETECTION_AI_FAULT_IDENTIFICATION",false);
        // setCheckedNoEvent plus attaching the listener afterwards means only a user toggle sends
        // updateDefectIdentificationStatus.
        sb_ai.setCheckedNoEvent(aiEnable);
        sb_ai.setOnCheckedChangeListener(this);
        // The stored auto-comment flag is shown only while AI assist is the current type;
        // otherwise the switch shows off and the stored value is left as it is.
        if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)) {
            boolean aiAssistEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()+"AI_ASSIST_AUTO_COMMENT_SWITCH",false);
            sb_ai_assist_auto_comment.setCheckedNoEvent(aiAssistEnable);
        }else {
            sb_ai_assist_auto_comment.setCheckedNoEvent(false);
        }
        // The switch cannot be toggled directly. It changes only through a tap on
        // rl_ai_assist_auto_comment, after the server accepts the update in updateAnswerType.
        sb_ai_assist_auto_comment.setEnabled(false);
        sb_ai_assist_auto_comment.setClickable(false);
        // When the recommend-service feature is not open, the stored flag is forced to false
        // before it is read, so the switch and sell buttons come up off.
        if(!AiRateHelper.getInstance().isOpen("AI_Entry_CheckAetting_Serviceitem")){
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile()+"DETECTION_AI_RECOMMEND_SERVICE",false);
        }
        boolean aiRecommendEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()+"DETECTION_AI_RECOMMEND_SERVICE",false);
        sb_ai_recommend_service.setCheckedNoEvent(aiRecommendEnable);
        // sellHigh is used as the default even though it is declared further down; instance field
        // initializers run at construction, before initView, so it is already 3. When the feature
        // is off, -1 is passed so that none of the three sell buttons is highlighted.
        setSellLevelStatus(aiRecommendEnable ? (int) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()+"AI_RECOMMEND_SERVICE_SELL_LEVEL", sellHigh) : -1);
        // Same gating as above for AI-generated comments, but this key uses the area-code mobile
        // prefix.
        if(!AiRateHelper.getInstance().isOpen("AI_Entry_CheckSetting_AIPointComment")){
            SpHelper.saveData(UserInfoHelper.getInstance().getLoginAreaCodeMobile()+"AI_GEN_COMMENT",false);
        }
        boolean aiGenCommentEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile()+"AI_GEN_COMMENT",false);
        sb_ai_generated_comments.setCheckedNoEvent(aiGenCommentEnable);
        // As with auto comment, this switch only mirrors state; taps on rl_ai_generated_comments
        // drive the change through updateAiGenStatusCount.
        sb_ai_generated_comments.setEnabled(false);
        sb_ai_generated_comments.setClickable(false);
        if (aiGenCommentEnable) {
            // SHORT is the default length when enabled but no length has been stored yet.
            String aiGenCommentCount = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT_COUNT", "SHORT");
            setAiGenCommentCount(aiGenCommentCount);
        }else {
            setAiGenCommentCount("");
        }
        // Refreshes only the stored defect-identification flag. sb_ai keeps the value read a few
        // lines above; the refreshed flag is what the next initView reads.
        getDefectIdentificationStatus();
        // The repair-cost switch is restored without an event, and its listener is attached only
        // afterwards, for the same reason as sb_ai.
        boolean aiCostEnable = X3AloneUtilsHelper.isRepairCostEnable();
        sb_repair_cost.setCheckedNoEvent(aiCostEnable);
        sb_repair_cost.setOnCheckedChangeListener(this);
    }
    /**
     * Highlights the one button whose constant equals tmpLevel. For example, 2 highlights only
     * medium, while -1 or any value other than 1, 2 or 3 leaves all three in the normal style.
     */
    private void setSellLevelStatus(int tmpLevel) {
        tv_sell_low.setBackgroundResource(tmpLevel==sellLow? R.drawable.x3_create_car_btn_selected_bg:R.drawable.x3_create_car_btn_normal_bg);
        tv_sell_low.setTextColor(tmpLevel==sellLow?Color.parseColor("#0077FF"):Color.parseColor("#707380"));
        tv_sell_medium.setBackgroundResource(tmpLevel==sellMed? R.drawable.x3_create_car_btn_selected_bg:R.drawable.x3_create_car_btn_normal_bg);
        tv_sell_medium.setTextColor(tmpLevel==sellMed?Color.parseColor("#0077FF"):Color.parseColor("#707380"));
        tv_sell_high.setBackgroundResource(tmpLevel==sellHigh? R.drawable.x3_create_car_btn_selected_bg:R.drawable.x3_create_car_btn_normal_bg);
        tv_sell_high.setTextColor(tmpLevel==sellHigh?Color.parseColor("#0077FF"):Color.parseColor("#707380"));
    }
    /**
     * Highlights the short button for "SHORT" and the long button for "LONG". The comparison is
     * case-sensitive, and any other string, such as the empty string used when the feature is off,
     * clears both.
     */
    private void setAiGenCommentCount(String count){
        tv_ai_gen_count_one.setBackgroundResource("SHORT".equals(count)? R.drawable.x3_create_car_btn_selected_bg:R.drawable.x3_create_car_btn_normal_bg);
        tv_ai_gen_count_one.setTextColor("SHORT".equals(count)?Color.parseColor("#0077FF"):Color.parseColor("#707380"));
        tv_ai_gen_count_two.setBackgroundResource("LONG".equals(count)? R.drawable.x3_create_car_btn_selected_bg:R.drawable.x3_create_car_btn_normal_bg);
        tv_ai_gen_count_two.setTextColor("LONG".equals(count)?Color.parseColor("#0077FF"):Color.parseColor("#707380"));
    }
    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                workBaseId =  bundle.getLong("workBaseId");
            }
        }
    }

    /**
     * Starts a location request and meanwhile shows the saved check location. The "no location"
     * text is used both when the key is missing and when the saved value is empty.
     */
    private void initLocation() {
        fusedLocationUtils = new FusedLocationUtils(X3ProcessInnerSetActivity.this);
        fusedLocationUtils.setiOnGetLocation(this);
        fusedLocationUtils.startLocation();
        String loc = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getInstance().getResourcesString(this,R.string.x3_detection_no_loc));
        if (X3StringUtils.isEmpty(loc)){
            loc =  X3StringUtils.getInstance().getResourcesString(this,R.string.x3_detection_no_loc);
        }
        tv_location.setText(X3StringUtils.getNoNUllStr(loc));
    }
    /**
     * Stays null until the first successful fix, and changeLoc passes it to the dialog as it is.
     */
    private ProcessPointLocBean locationBean;
    private void changeLoc() {
        // A new dialog is built on every tap, and the poiDialog field then points at the newest
        // one.
        poiDialog = new X3BottomSelectedPOIDialog(this,locationBean);
        poiDialog.show();
        // The POI the user picks goes to saveLocData, which both shows it and persists it under
        // the check location key.
        poiDialog.setListener(bean -> saveLocData(bean));
    }
    /**
     * Decides which text to show and store. Every branch writes the same string to tv_location and
     * to SpHelper, so the screen and the stored value stay in step.
     */
    private void saveLocData(ProcessNearByPointLocBean bean){
        // If either name is empty, detailName alone is used; getNoNUllStr guards the null case.
        if (X3StringUtils.isEmpty(bean.detailName) || X3StringUtils.isEmpty(bean.featureName)) {
            tv_location.setText(X3StringUtils.getNoNUllStr(bean.detailName));
            SpHelper.saveData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getNoNUllStr(bean.detailName));
        } else {
            // Both names are non-empty here, so the isEmpty part is always false and only the
            // length and equality tests decide. For example, a detailName of length 4 and a
            // featureName of length 9 store a 13-character string, detailName followed by
            // featureName. bean.detailName itself is modified in place.
            if (bean.detailName.length() < bean.featureName.length() && (X3StringUtils.isEmpty(bean.detailName) || !bean.detailName.equals(bean.featureName))) {
                bean.detailName += bean.featureName;
                tv_location.setText(X3StringUtils.getNoNUllStr(bean.detailName));
                SpHelper.saveData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getNoNUllStr(bean.detailName));
            } else {
                tv_location.setText(X3StringUtils.getNoNUllStr(bean.detailName));
                SpHelper.saveData(X3AloneUtilsHelper.getCheckCarLocationKey(), X3StringUtils.getNoNUllStr(bean.detailName));
            }
        }
    }
    /**
     * Loads the camera order from the server. The untyped result is cast to boolean and cached
     * under ALONE_CAMERA_ORDER; true selects the camera-first icon and false selects the
     * info-first icon.
     */
    private void getCheckQuestionSet(){
        NetWorkHttp.getApi().getCheckQuestionSet()
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3245") {
                    @Override
                    protected void onDone(Object carBrandBeans) {
                        boolean cameraModel = (boolean) carBrandBeans;
                        SpHelper.saveData(mobile + X3Constent.ALONE_CAMERA_ORDER,cameraModel);
                        photoFirst = cameraModel;
                        if (cameraModel){
                            iv_camera_first.setImageResource(R.mipmap.x3_work_set_selected_icon);
                        }else {
                            iv_info_first.setImageResource(R.mipmap.x3_work_set_selected_icon);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // Failures are ignored, so on error neither icon is changed by this request.
                    @Override
                    protected void showError(String error) {
                    }
                });
    }
    /**
     * Shared by answer-type, auto-comment, recommend-service and sell-level updates. Which keys
     * the map holds decides which parts of onDone run, and the loading indicator is hidden on both
     * success and error.
     */
    private void updateAnswerType(Map<String, Object> map){
        showLoading("");
        NetWorkHttp.getApi().updateMechViewModel(map)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3403") {
                    @Override
                    protected void onDone(Object carBrandBeans) {
                        hideLoading();
                        // The mode is stored as a string through +"", and the same text drives the
                        // branches below.
                        SpHelper.saveData(mobile + "ALONE_ANSWER_TYPE",map.get(mechViewModelParams)+"");
                        if (X3Constent.DetectionModelType.NormalAnswerType.equalsIgnoreCase((map.get(mechViewModelParams)+""))) {
                            iv_an_answer_normal.setImageResource(R.mipmap.x3_work_set_selected_icon);
                            // Switching to normal or lite mode also turns auto comment off, in
                            // storage and on the switch.
                            disableAiSub();
                        } else if (X3Constent.DetectionModelType.SimpleAnswerType.equalsIgnoreCase((map.get(mechViewModelParams)+""))) {
                            iv_an_answer_lite.setImageResource(R.mipmap.x3_work_set_selected_icon);
                            disableAiSub();
                        } else if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase((map.get(mechViewModelParams)+""))) {
                            // Only maps from getUpdateAnswerTypeParams carry autoComment.
                            // Recommend and sell-level updates, which also send the AI assist
                            // mode, therefore leave auto comment untouched.
                            if (map.containsKey(autoCommentParams)) {
                                SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile()+"AI_ASSIST_AUTO_COMMENT_SWITCH",(boolean)map.get(autoCommentParams));
                                sb_ai_assist_auto_comment.setCheckedNoEvent((boolean) map.get(autoCommentParams));
                            }
                            iv_ai_assist.setImageResource(R.mipmap.x3_work_set_selected_icon);
                        }
                        // Only maps from getAiRecommendParams carry this key, so plain answer-type
                        // changes skip the whole recommend block.
                        if (map.containsKey(recommendedServerParams)) {
                            sb_ai_recommend_service.setCheckedNoEvent((boolean) map.get(recommendedServerParams));
                            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile()+"DETECTION_AI_RECOMMEND_SERVICE",(boolean)map.get(recommendedServerParams));
                            // Turning recommend off clears the sell buttons but keeps the stored
                            // sell level. For example, a stored level of 1 is read and sent again
                            // by the next tap that turns recommend back on.
                            if (!(boolean) map.get(recommendedServerParams)){
                                setSellLevelStatus(-1);
                            }else {
                                if (map.containsKey(sellLeveltParams)) {
                                    int tmpLevel = (int) map.get(sellLeveltParams);
                                    setSellLevelStatus(tmpLevel);
                                    SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile()+"AI_RECOMMEND_SERVICE_SELL_LEVEL", tmpLevel);
                                }
                            }
                        }
                        // Every successful update posts the current answer type so that other
                        // screens can refresh.
                        updateAnswerUI();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // Only hides the loading indicator. Icons cleared by resetAnswerType before
                    // the request therefore stay unselected after a failure.
                    @Override
                    protected void showError(String error) {
                        hideLoading();
                    }
                });
    }
    /**
     * Sends the enabled flag and comment length together. Only after the server accepts them are
     * both stored, the switch and length buttons redrawn, and an AiGenCommentStatusBean posted.
     */
    private void updateAiGenStatusCount(boolean isStatus,String count){
        showLoading("");
        NetWorkHttp.getApi().updateAICommentEnabled(isStatus,count)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("profile/updateAICommentEnabled")) {
                    @Override
                    protected void onDone(Object carBrandBeans) {
                        hideLoading();
                        SpHelper.saveData(UserInfoHelper.getInstance().getLoginAreaCodeMobile()+"AI_GEN_COMMENT", isStatus);
                        // The length is stored even when the feature is being turned off. For
                        // example, with LONG stored, turning the feature off and back on sends
                        // LONG again, because the row tap resends the stored length.
                        SpHelper.saveData(UserInfoHelper.getInstance().getLoginAreaCodeMobile()+"AI_GEN_COMMENT_COUNT", count);
                        sb_ai_generated_comments.setCheckedNoEvent(isStatus);
                        if (isStatus) {
                            setAiGenCommentCount(count);
                        }else {
                            setAiGenCommentCount("");
                        }
                        AiGenCommentStatusBean statusBean = new AiGenCommentStatusBean();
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
    /**
     * Turns auto comment off in storage and on the switch without firing a listener; used when
     * leaving AI assist for the normal or lite mode.
     */
    private void disableAiSub() {
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile()+"AI_ASSIST_AUTO_COMMENT_SWITCH",false);
        sb_ai_assist_auto_comment.setCheckedNoEvent(false);
    }

    /**
     * The icons and photoFirst are already updated by onClick before this request goes out; onDone
     * only caches the value and posts the answer type.
     */
    private void updateCheckQuestionSet(boolean first){
        showLoading("");
        NetWorkHttp.getApi().updateCheckQuestionSet(first)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3246") {
                    @Override
                    protected void onDone(Object carBrandBeans) {
                        hideLoading();
                        // Stores first, the value this request actually updated.
                        SpHelper.saveData(mobile + X3Constent.ALONE_CAMERA_ORDER,first);
                        updateAnswerUI();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        // On failure the optimistic icon chosen in onClick remains as it is, and
                        // nothing is cached.
                        hideLoading();
                    }
                });
    }
    /**
     * Clears both camera-order icons so that the caller can then select exactly one.
     */
    private void resetCameraOrder(){
        iv_camera_first.setImageResource(R.mipmap.x3_car_no_select);
        iv_info_first.setImageResource(R.mipmap.x3_car_no_select);
    }
    /**
     * Clears all three answer-type icons. updateAnswerType re-selects one only on success.
     */
    private void resetAnswerType(){
        iv_an_answer_normal.setImageResource(R.mipmap.x3_car_no_select);
        iv_an_answer_lite.setImageResource(R.mipmap.x3_car_no_select);
        iv_ai_assist.setImageResource(R.mipmap.x3_car_no_select);
    }
    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_title = (TextView) getFindView(R.id.tv_title);
        include_title = (RelativeLayout) getFindView(R.id.include_title);
        iv_left = (ImageView) getFindView(R.id.iv_left);
        iv_camera_first = (ImageView) getFindView(R.id.iv_camera_first);
        iv_info_first = (ImageView) getFindView(R.id.iv_info_first);
        sb_recent_data = (SwitchButton) getFindView(R.id.sb_recent_data);
        iv_an_answer_lite = (ImageView) getFindView(R.id.iv_an_answer_lite);
        iv_an_answer_normal = (ImageView) getFindView(R.id.iv_an_answer_normal);
        tv_location = (TextView) getFindView(R.id.tv_location);
        sb_ai = (SwitchButton) getFindView(R.id.sb_ai);
        iv_ai_assist = (ImageView) getFindView(R.id.iv_ai_assist);
        sb_ai_assist_auto_comment = (SwitchButton) getFindView(R.id.sb_ai_assist_auto_comment);
        sb_ai_recommend_service = (SwitchButton) getFindView(R.id.sb_ai_recommend_service);
        tv_sell_low = (TextView) getFindView(R.id.tv_sell_low);
        tv_sell_medium = (TextView) getFindView(R.id.tv_sell_medium);
        tv_sell_high = (TextView) getFindView(R.id.tv_sell_high);
        iv_back = (ImageView) getFindView(R.id.iv_back);
        rl_camera_fist = (RelativeLayout) getFindView(R.id.rl_camera_fist);
        rl_info_fist = (RelativeLayout) getFindView(R.id.rl_info_fist);
        rl_an_normal = (RelativeLayout) getFindView(R.id.rl_an_normal);
        rl_answer_lite = (RelativeLayout) getFindView(R.id.rl_answer_lite);
        ll_camera_model = (LinearLayout) getFindView(R.id.ll_camera_model);
        rtv_change_loc = (TextView) getFindView(R.id.rtv_change_loc);
        rl_ai_assist_auto_comment = (RelativeLayout) getFindView(R.id.rl_ai_assist_auto_comment);
        rl_ai_assist = (RelativeLayout) getFindView(R.id.rl_ai_assist);
        rl_ai_recommend_service = (RelativeLayout) getFindView(R.id.rl_ai_recommend_service);
        sb_ai_generated_comments = (SwitchButton) getFindView(R.id.sb_ai_generated_comments);
        rl_ai_generated_comments = (RelativeLayout) getFindView(R.id.rl_ai_generated_comments);
        tv_ai_gen_count_one = (TextView) getFindView(R.id.tv_ai_gen_count_one);
        tv_ai_gen_count_two = (TextView) getFindView(R.id.tv_ai_gen_count_two);
        ll_ai_generated_comments_root = (LinearLayout) getFindView(R.id.ll_ai_generated_comments_root);
        ll_ai_recommend_service = (LinearLayout) getFindView(R.id.ll_ai_recommend_service);
        ll_root_repair_cost = (LinearLayout) getFindView(R.id.ll_root_repair_cost);
        sb_repair_cost = (SwitchButton) getFindView(R.id.sb_repair_cost);
        // The AI comment and repair-cost sections are hidden or shown by AiRateHelper, with
        // View.GONE passed as the fallback value.
        ll_ai_generated_comments_root.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_CheckSetting_AIPointComment",View.GONE));
        ll_root_repair_cost.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_CheckAetting_Estimate",View.GONE));
        iv_back.setOnClickListener(this);
        rl_camera_fist.setOnClickListener(this);
        rl_info_fist.setOnClickListener(this);
        rl_an_normal.setOnClickListener(this);
        rl_answer_lite.setOnClickListener(this);
        ll_camera_model.setOnClickListener(this);
        rtv_change_loc.setOnClickListener(this);
        rl_ai_assist_auto_comment.setOnClickListener(this);
        rl_ai_assist.setOnClickListener(this);
        rl_ai_recommend_service.setOnClickListener(this);
        tv_sell_low.setOnClickListener(this);
        tv_sell_medium.setOnClickListener(this);
        tv_sell_high.setOnClickListener(this);
        rl_ai_generated_comments.setOnClickListener(this);
        tv_ai_gen_count_one.setOnClickListener(this);
        tv_ai_gen_count_two.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_camera_fist) {
            // The camera-order choice is redrawn and recorded in photoFirst at once, before the
            // server replies.
            resetCameraOrder();
            iv_camera_first.setImageResource(R.mipmap.x3_work_set_selected_icon);
            photoFirst = true;
            updateCheckQuestionSet(true);
        } else if (id == R.id.rl_info_fist) {
            resetCameraOrder();
            iv_info_first.setImageResource(R.mipmap.x3_work_set_selected_icon);
            photoFirst = false;
            updateCheckQuestionSet(false);
        } else if (id == R.id.rl_an_normal) {
            String tmpType = (String) SpHelper.getData(mobile + "ALONE_ANSWER_TYPE", "");
            // Leaving AI assist needs confirmation through changeFromAiAssist2Other, which then
            // sends the same request as the else branch.
            if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)){
                changeFromAiAssist2Other(X3Constent.DetectionModelType.NormalAnswerType);
            }else {
                resetAnswerType();
                updateAnswerType(getUpdateAnswerTypeParams(X3Constent.DetectionModelType.NormalAnswerType,false));
            }
        } else if (id == R.id.rl_answer_lite) {
            String tmpType = (String) SpHelper.getData(mobile + "ALONE_ANSWER_TYPE", "");
            if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)){
                changeFromAiAssist2Other(X3Constent.DetectionModelType.SimpleAnswerType);
            }else {
                resetAnswerType();
                updateAnswerType(getUpdateAnswerTypeParams(X3Constent.DetectionModelType.SimpleAnswerType,false));
            }
        } else if (id == R.id.ll_camera_model) {
            Bundle bundle = new Bundle();
            bundle.putInt("type",type);
            bundle.putLong("workBaseId", workBaseId);
            // Opens the photo settings screen through the router, passing type and workBaseId.
            X3RouterCenter.startNavigate("/quick/X3ProcessTakeSetActivity", bundle);
        } else if (id == R.id.rtv_change_loc) {
            changeLoc();
        } else if (id == R.id.rl_ai_assist_auto_comment) {
            String tmpType = (String) SpHelper.getData(mobile + "ALONE_ANSWER_TYPE", "");
            // Auto comment can only be toggled while AI assist is the current mode, and taps in
            // other modes do nothing. The value sent is the inverse of the stored flag; for
            // example, stored false sends autoComment true.
            if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)){
                boolean aiAssistEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()+"AI_ASSIST_AUTO_COMMENT_SWITCH",false);
                updateAnswerType(getUpdateAnswerTypeParams(X3Constent.DetectionModelType.AiAssistAnswerType,!aiAssistEnable));
            }
        } else if (id == R.id.rl_ai_assist) {
            resetAnswerType();
            // Choosing AI assist always sends autoComment true, so auto comment is switched on
            // together with the mode.
            updateAnswerType(getUpdateAnswerTypeParams(X3Constent.DetectionModelType.AiAssistAnswerType,true));
        } else if (id == R.id.rl_ai_recommend_service) {
            // Returns early when the recommend-service feature is not open for this user.
            if(!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_CheckAetting_Serviceitem")){
                return;
            }
            String tmpType = (String) SpHelper.getData(mobile + "ALONE_ANSWER_TYPE", "");
            boolean aiRecommendEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()+"DETECTION_AI_RECOMMEND_SERVICE",false);
            int sellLevel = (int) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()+"AI_RECOMMEND_SERVICE_SELL_LEVEL", sellHigh);
            // Toggles recommend while keeping the current mode and resending the last stored sell
            // level, or sellHigh if none is stored.
            updateAnswerType(getAiRecommendParams(tmpType,!aiRecommendEnable, sellLevel));
        } else if (id == R.id.tv_sell_low) {
            String tmpType = (String) SpHelper.getData(mobile + "ALONE_ANSWER_TYPE", "");
            // The default here is true, unlike the toggle above, so with no stored flag a
            // sell-level tap still sends recommendedServer true.
            boolean aiRecommendEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()+"DETECTION_AI_RECOMMEND_SERVICE",true);
            if (aiRecommendEnable) {
                updateAnswerType(getAiRecommendParams(tmpType, aiRecommendEnable, sellLow));
            }
        } else if (id == R.id.tv_sell_medium) {
            String tmpType = (String) SpHelper.getData(mobile + "ALONE_ANSWER_TYPE", "");
            boolean aiRecommendEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()+"DETECTION_AI_RECOMMEND_SERVICE",true);
            if (aiRecommendEnable) {
                updateAnswerType(getAiRecommendParams(tmpType, aiRecommendEnable, sellMed));
            }
        } else if (id == R.id.tv_sell_high) {
            String tmpType = (String) SpHelper.getData(mobile + "ALONE_ANSWER_TYPE", "");
            boolean aiRecommendEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()+"DETECTION_AI_RECOMMEND_SERVICE",true);
            if (aiRecommendEnable) {
                updateAnswerType(getAiRecommendParams(tmpType, aiRecommendEnable, sellHigh));
            }
        } else if (id == R.id.rl_ai_generated_comments) {
            // Returns early when AI-generated comments are not open for this user.
            if(!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_CheckSetting_AIPointComment")){
                return;
            }
            //点击开关
            boolean aiGenCommentEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile()+"AI_GEN_COMMENT",false);
            String aiGenCommentCount = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile()+"AI_GEN_COMMENT_COUNT", "SHORT");
            // Toggles the feature and resends the stored length, or SHORT if none is stored.
            updateAiGenStatusCount(!aiGenCommentEnable,aiGenCommentCount);
        } else if (id == R.id.tv_ai_gen_count_one) {
            boolean aiGenCommentEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile()+"AI_GEN_COMMENT",false);
            // Length taps are ignored while the feature is off.
            if (!aiGenCommentEnable){
                return;
            }
            //点击"简短"
            updateAiGenStatusCount(aiGenCommentEnable,"SHORT");
        } else if (id == R.id.tv_ai_gen_count_two) {
            boolean aiGenCommentEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile()+"AI_GEN_COMMENT",false);
            if (!aiGenCommentEnable){
                return;
            }
            //点击"详细"
            updateAiGenStatusCount(aiGenCommentEnable,"LONG");
        }
    }
    /**
     * The three sell levels sent to the server and compared in setSellLevelStatus; -1 is used as
     * "none selected".
     */
    private int sellLow = 1;
    private int sellMed = 2;
    private int sellHigh = 3;
    /**
     * Request map keys. updateAnswerType also uses them to tell which kind of update succeeded.
     */
    private String recommendedServerParams = "recommendedServer";
    private String sellLeveltParams = "sellLevel";
    /**
     * Builds a recommend-service update. It has no autoComment key, so onDone in updateAnswerType
     * leaves auto comment alone.
     */
    private Map<String, Object> getAiRecommendParams(String tFlag,boolean recommendedServer,int sellLevel) {
        Map<String, Object> map = new HashMap<>();
        map.put(mechViewModelParams,tFlag);
        map.put(recommendedServerParams,recommendedServer);
        map.put(sellLeveltParams,sellLevel);
        return map;
    }
    private String mechViewModelParams = "mechViewModel";
    private String autoCommentParams = "autoComment";
    /**
     * Builds an answer-type update. It has no recommendedServer key, so onDone skips the recommend
     * and sell-level block.
     */
    private Map<String, Object> getUpdateAnswerTypeParams(String tFlag,boolean autoComment) {
        Map<String, Object> map = new HashMap<>();
        map.put(mechViewModelParams,tFlag);
        map.put(autoCommentParams,autoComment);
        return map;
    }

    /**
     * Shows a confirmation dialog before leaving AI assist for the given mode. The icons are
     * cleared and the request sent only on OK; cancel changes nothing.
     */
    private void changeFromAiAssist2Other(String type) {
        final X3CommonOpDialog relationDialog = new X3CommonOpDialog(this);
        relationDialog.show();
        relationDialog.init(X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_save_tips),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_change_answer_model_tips));
        relationDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                resetAnswerType();
                updateAnswerType(getUpdateAnswerTypeParams(type,false));
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        int id = compoundButton.getId();
        if(id == R.id.sb_recent_data){
            SpHelper.saveData(mobile + "ALONE_RECENT_DATA",b);
            updateAnswerUI();
        } else if (id == R.id.sb_ai) {
            updateDefectIdentificationStatus(b);
        } else if (id == R.id.sb_repair_cost) {
            updateRepairCostStatus(b);
        }
    }

    /**
     * Sends the repair-cost flag. On success it is stored through X3AloneUtilsHelper and broadcast
     * as a DetectionRepairCostEnable whose isShow equals the new status.
     */
    private void updateRepairCostStatus(boolean status) {
        showLoading("");
        NetWorkHttp.getApi().updateAIGeneratedProjectQuotesEnabled(status)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("profile/updateAIGeneratedProjectQuotesEnabled")) {
                    @Override
                    protected void onDone(Object carBrandBeans) {
                        hideLoading();
                        X3AloneUtilsHelper.setRepairCostEnable(status);
                        DetectionRepairCostEnable costEnable = new DetectionRepairCostEnable();
                        costEnable.isShow = status;
                        EventBus.getDefault().post(costEnable);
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
     * Sends the defect-identification flag and stores it only on success; on error only the
     * loading indicator is hidden.
     */
    private void updateDefectIdentificationStatus(boolean status){
        showLoading("");
        NetWorkHttp.getApi().updateDefectIdentificationStatus(status)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("profile/updateDefectIdentificationStatus")) {
                    @Override
                    protected void onDone(Object carBrandBeans) {
                        hideLoading();
                        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile()+"DETECTION_AI_FAULT_IDENTIFICATION",status);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        hideLoading();
                    }
                });
    }
    /**
     * Fetches the defect-identification flag and caches it, treating a null response as false.
     */
    private void getDefectIdentificationStatus(){
        showLoading("");
        NetWorkHttp.getApi().getDefectIdentificationStatus()
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Boolean>(HttpStatusHelper.getHttpUrlCode("profile/getDefectIdentificationStatus")) {
                    @Override
                    protected void onDone(Boolean status) {
                        hideLoading();
                        if (status != null) {
                            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile()+"DETECTION_AI_FAULT_IDENTIFICATION",status);
                        } else {
                            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile()+"DETECTION_AI_FAULT_IDENTIFICATION",false);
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
                });
    }
    private void updateAnswerUI() {
        // Falls back to the normal type when nothing is stored, so the posted event always carries
        // a type string.
        String tmpType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile()+"ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);//默认标准
        X3AloneAnswerUpdateTypeBean updateTypeBean = new X3AloneAnswerUpdateTypeBean();
        updateTypeBean.answerType = tmpType;
        EventBus.getDefault().post(updateTypeBean);
    }

    @Override
    public void iOnGetLocationSuccess(ProcessPointLocBean locationBean) {
        this.locationBean = locationBean;
        if (fusedLocationUtils != null) {
            fusedLocationUtils.onDestory();
        }
        if (poiDialog != null) {
            poiDialog.setLocationBean(locationBean,true);
        }
        String loc = (String) SpHelper.getData(X3AloneUtilsHelper.getCheckCarLocationKey(), "");
        // A nearby POI is chosen automatically only when no check location has been saved yet and
        // the list's first entry is present. A location chosen earlier is never overwritten here.
        if (X3StringUtils.isEmpty(loc) && locationBean != null && !X3StringUtils.isListEmpty(locationBean.pList) && locationBean.pList.get(0) != null) {
            saveLocData(locationBean.pList.get(0));
        }
    }

    @Override
    public void iOnGetLocationFailed() {
        if (fusedLocationUtils != null) {
            fusedLocationUtils.onDestory();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        X3DetectionSetCloseBean setCloseBean = new X3DetectionSetCloseBean();
        EventBus.getDefault().post(setCloseBean);
        if (fusedLocationUtils != null) {
            fusedLocationUtils.onDestory();
            fusedLocationUtils = null;
        }

    }

}
