/*
 * Lets the user pick an inspection template for a work order, in either a browse mode or a search
 * mode chosen by the "isSearch" intent extra. Browse mode sends two template-list requests through
 * the presenter and merges them once both have answered. Search mode sends a new search on every
 * edit of the search box. Picking a template may first fetch a remaining-count tip, then opens a
 * bottom staff dialog whose save result navigates onward and closes this screen. A free-text AI
 * prompt panel, with a voice-input mode and a keyboard-following spacer, sends the prompt to the
 * presenter and opens an animation screen. EventBus is registered in initView and unregistered in
 * onDestroy, and three event types close the screen.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3CloseAiDetectionUIBean;
import com.belvivia.mechanic_base.bean.alone.AloneLeftCountTipBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAiGenDetectionReusltBean;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.create.InspectionPointDesBean;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkSearchBean;
import com.belvivia.mechanic_base.bean.create.X3CreateInspectionSucBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3SelectInspectionContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3SelectInspectionPresenter;
import com.belvivia.mechanic_base.mvp.view.ai.X3AiGenDetectionAnimationActivity;
import com.belvivia.mechanic_base.mvp.view.create.fragment.X3AddInspectionAdapter;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.widget.X3BottomShowPointCountDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** AI创建点检，选择点检模板界面
 *
 */

public class X3SelectInspectionItemsActivity extends X3BaseActivity<X3SelectInspectionPresenter> implements X3SelectInspectionContract.View,
        View.OnClickListener, X3AddInspectionAdapter.IOnSelectWorkList,X3BottomStaffDialog.IOnSaveWorkBase, TextWatcher {

    //===============首页模板搜索对应的控件==================
    LinearLayout x3_layout_root;
    ImageView iv_back;
    ImageView iv_search_back;
    ImageView iv_clean;
    FrameLayout fl_empty;
    TextView tv_title;
    RecyclerView rlv_service_list;
    LinearLayout ll_search_click;
    RelativeLayout rl_top_do_search;
    EditText edt_search;

    //===============AI模板生成对应的控件==================
    EditText et_ai_input;
    RelativeLayout rl_bottom_op;

    ImageView iv_start_ai;
    ImageView iv_voice;

    LinearLayout ll_voice_recognize;
    AudioVoiceWaveView awv_voice_wave;
    TextView tv_voice_time;
    ImageView iv_voice_stop;

    LinearLayout ll_ai_gen;
    RelativeLayout rl_input_count_del;
    TextView tv_input_all_count;
    ImageView iv_del_content;

    RelativeLayout rl_detection_list_and_ai;

    /**
     * Spacer whose height, in dp, is animated between 0 and bottomOpenInputH as the soft keyboard
     * shows and hides.
     */
    View v_holder_bottom;
    /**
     * Filler shown under the content when three-button navigation is reported; see
     * onNavigationMode.
     */
    View v_3_nav;

    /**
     * Read from the intent with default 0; sent in every list and search request, passed to the
     * staff dialog and put into the navigation bundles.
     */
    private long receiveBaseId;
    /**
     * Intent flag sent as "ifDetection" in requests and passed to the staff dialog; the
     * iOnSelectWork parameter of the same name shadows it there.
     */
    private boolean isDetection;
    private X3BottomStaffDialog staffDialog;
    /**
     * Spacer height in dp, 320 until a keyboard height is known; handleKBHide animates down from
     * whatever value it holds.
     */
    private int bottomOpenInputH = 320;
    /**
     * Set on the first keyboard show; once true, the AI input's focus listener stops recomputing
     * bottomOpenInputH.
     */
    private boolean isKeyBoardHasShow;
    private static final int ANIMATE_DURATION = 150;//毫秒
    /**
     * Chooses between the two navigation branches in iOnSaveWorkSuccess.
     */
    private boolean isSdk;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_inspection_item;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        x3_layout_root = getFindView(R.id.x3_layout_root);
        rl_detection_list_and_ai =  getFindView(R.id.rl_detection_list_and_ai);

        fl_empty = getFindView(R.id.fl_empty);
        iv_back = getFindView(R.id.iv_back);

        tv_title = getFindView(R.id.tv_title);

        rlv_service_list = getFindView(R.id.rlv_service_list);


        ll_search_click = getFindView(R.id.ll_search_click);
        rl_top_do_search = getFindView(R.id.rl_top_do_search);

        iv_search_back = getFindView(R.id.iv_search_back);
        edt_search = getFindView(R.id.edt_search);
        iv_clean = getFindView(R.id.iv_clean);

        et_ai_input = getFindView(R.id.et_ai_input);//AI输入框
        rl_bottom_op = getFindView(R.id.rl_bottom_op);

        iv_start_ai = getFindView(R.id.iv_start_ai);//AI模板发起
        iv_voice = getFindView(R.id.iv_voice);

        ll_voice_recognize = getFindView(R.id.ll_voice_recognize);//实时语音背景
        awv_voice_wave = getFindView(R.id.awv_voice_wave);
        tv_voice_time = getFindView(R.id.tv_voice_time);//实时语音计时
        iv_voice_stop = getFindView(R.id.iv_voice_stop);//停止实时语音

        ll_ai_gen = getFindView(R.id.ll_ai_gen);//AI生成界面布局
        rl_input_count_del = getFindView(R.id.rl_input_count_del);//计数、删除的布局
        tv_input_all_count = getFindView(R.id.tv_input_all_count);
        iv_del_content = getFindView(R.id.iv_del_content);


        v_holder_bottom = getFindView(R.id.v_holder_bottom);
        v_3_nav = getFindView(R.id.v_3_nav);

        iv_back.setOnClickListener(this);
        ll_search_click.setOnClickListener(this);

        iv_search_back.setOnClickListener(this);
        iv_clean.setOnClickListener(this);

        iv_voice.setOnClickListener(this);
        iv_voice_stop.setOnClickListener(this);
        iv_start_ai.setOnClickListener(this);
        iv_del_content.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        // Must stay paired with the unregister in onDestroy; the subscriber methods below close
        // this screen on their events.
        EventBus.getDefault().register(this);//EventBus注册
        X3StatusBarUtil.darkMode(this);
        // Top padding equal to the status bar height keeps the root content out from under the
        // status bar.
        x3_layout_root.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);

        tv_title.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_ai_create_detection));

        isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        isDetection = getIntent().getBooleanExtra("isDetection", false);
        isSearch = getIntent().getBooleanExtra("isSearch", false);

        // A view can have only one parent, so the list is removed from its layout parent before
        // being appended to the root; addView would throw otherwise.
        if (isSearch){
            ViewParent viewParent = rlv_service_list.getParent();
            ViewGroup viewGroup = (ViewGroup) viewParent;
            if (viewGroup != null){
                viewGroup.removeView(rlv_service_list);
            }
            x3_layout_root.addView(rlv_service_list);
        }

        inspectionAdapter = new X3AddInspectionAdapter(this);
        rlv_service_list.setLayoutManager(new LinearLayoutManager(X3SelectInspectionItemsActivity.this));
        rlv_service_list.setAdapter(inspectionAdapter);
        inspectionAdapter.setOnSelectWorkList(this);
        // Browse mode loads the full list once, with an empty keyword; posting it to the handler
        // runs the request after initView has returned.
        if (!isSearch) {
            mHandler.post(() -> {
                requestServiceList("");
            });
        }
        // The AI panel is shown only when the remote flag check passes and the screen is not in
        // search mode.
        if (AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_CreateCheckList", false)) {//AI创建界面
            ll_ai_gen.setVisibility(!isSearch ?View.VISIBLE : View.GONE);
        }else {
            ll_ai_gen.setVisibility(View.GONE);
        }
        rl_detection_list_and_ai.setVisibility(!isSearch ?View.VISIBLE : View.GONE);

        ll_search_click.setVisibility(!isSearch ?View.VISIBLE : View.GONE);
        rl_top_do_search.setVisibility(isSearch ?View.VISIBLE : View.GONE);
        // Search mode listens to the search box through this activity's TextWatcher methods and,
        // after an 800 ms delay, focuses the box and asks for the keyboard.
        if (isSearch) {
            edt_search.addTextChangedListener(this);
            edt_search.postDelayed(() -> {
                X3SelectInspectionItemsActivity.this.edt_search.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) X3SelectInspectionItemsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null){
                    inputMethodManager.showSoftInput(X3SelectInspectionItemsActivity.this.edt_search, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 800);
        }
        et_ai_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                // Reaching 250 characters clicks the stop button to end voice input; below that
                // the counter reads, for example, "120/250".
                if (!X3StringUtils.isEmpty(content) && content.length() >= 250/*输入框变化内部做判断下*/) {
                    iv_voice_stop.performClick();
                }
                iv_start_ai.setImageResource(X3StringUtils.isEmpty(content) ? R.mipmap.x3_start_ai_disable : R.mipmap.x3_start_ai_enable);
                if (X3StringUtils.isEmpty(content)) {
                    rl_input_count_del.setVisibility(View.GONE);
                } else {
                    if (rl_input_count_del.getVisibility() != View.VISIBLE) {
                        rl_input_count_del.setVisibility(View.VISIBLE);
                    }
                    tv_input_all_count.setText(content.length() + "/" + 250);
                }
            }
        });

        // Keyboard tracking is installed only when the AI panel is actually visible.
        if (!isSearch&&ll_ai_gen.getVisibility()==View.VISIBLE) {
            initBottomKeyBoard();
        }
    }

    @Override
    public void getServiceBaseListInfoForWorkV4Suc(List<SelectWorkBean> serviceBaseList) {
        hideLoading();
        if (!X3StringUtils.isListEmpty(serviceBaseList)){
            if (!X3StringUtils.isListEmpty(serviceBaseList .get(0).shopCategoryEntityList)) {
                inspectionAdapter.setData(serviceBaseList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAiDetectionUIEvent(X3CloseAiDetectionUIBean detectionUIBean) {//收到关闭AI点检界面事件时关闭当前界面
        finish();
    }

    @Override
    public void getServiceBaseListInfoForWorkV4Fail() {
        hideLoading();
    }
    /**
     * Cached responses and arrival flags for the two parallel requests sent by requestServiceList;
     * handleBranAndRouterList waits on both flags.
     */
    private List<SelectWorkBean> serviceBaseListForBrandList;
    private boolean hasRequestBrandList;
    private List<SelectWorkBean> serviceBaseListForRouterList;
    private boolean hasRequestRouterList;
    @Override
    public void getServiceBaseListForBrandSuc(List<SelectWorkBean> serviceBaseList) {
        this.serviceBaseListForBrandList = serviceBaseList;
        hasRequestBrandList = true;
        handleBranAndRouterList();
    }

    @Override
    public void getServiceBaseListForBrandFail() {
        // A failure still marks the request as answered so the join can complete; the cached list
        // keeps whatever it held before.
        hasRequestBrandList = true;
        handleBranAndRouterList();//两个接口有其中一个提示的失败，也需要走stop
    }

    @Override
    public void getServiceBaseListForRouterSuc(List<SelectWorkBean> serviceBaseList) {
        this.serviceBaseListForRouterList = serviceBaseList;
        hasRequestRouterList = true;
        handleBranAndRouterList();
    }

    @Override
    public void getServiceBaseListForRouterFail() {
        hasRequestRouterList = true;
        handleBranAndRouterList();
    }

    /**
     * Merges the two responses once both have answered. "Has items" means the outer list, its
     * first category list and that category's template list are all non-empty. Only brand has
     * items: brand list shown. Only router has items: router list shown. Both: brand items, then a
     * header row, then router items. Neither: adapter untouched. Example: 3 brand and 2 router
     * templates give 6 rows: 3, header, 2.
     */
    private void handleBranAndRouterList() {
        if (hasRequestBrandList && hasRequestRouterList) {
            // The loading indicator is hidden only here, after both answers, not in the individual
            // callbacks.
            hideLoading();
            if (!X3StringUtils.isListEmpty(serviceBaseListForBrandList)
                    && !X3StringUtils.isListEmpty(serviceBaseListForBrandList.get(0).shopCategoryEntityList)
                    && !X3StringUtils.isListEmpty(serviceBaseListForBrandList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList)
                    && (X3StringUtils.isListEmpty(serviceBaseListForRouterList) ||
                    X3StringUtils.isListEmpty(serviceBaseListForRouterList.get(0).shopCategoryEntityList) ||
                    X3StringUtils.isListEmpty(serviceBaseListForRouterList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList))
            ) {
                inspectionAdapter.setData(serviceBaseListForBrandList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList);
            } else if ((X3StringUtils.isListEmpty(serviceBaseListForBrandList)
                    || X3StringUtils.isListEmpty(serviceBaseListForBrandList.get(0).shopCategoryEntityList)
                    || X3StringUtils.isListEmpty(serviceBaseListForBrandList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList))
                    && !X3StringUtils.isListEmpty(serviceBaseListForRouterList)
                    && !X3StringUtils.isListEmpty(serviceBaseListForRouterList.get(0).shopCategoryEntityList)
                    && !X3StringUtils.isListEmpty(serviceBaseListForRouterList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList)) {
                List<SelectWorkBean.ServiceBaseEntityBean> tmpList = serviceBaseListForRouterList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList;
                if (tmpList == null) {
                    tmpList = new ArrayList<>();
                }
                inspectionAdapter.setData(tmpList);
            }else if (!X3StringUtils.isListEmpty(serviceBaseListForBrandList)
                    && !X3StringUtils.isListEmpty(serviceBaseListForBrandList.get(0).shopCategoryEntityList)
                    && !X3StringUtils.isListEmpty(serviceBaseListForBrandList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList)
                    && !X3StringUtils.isListEmpty(serviceBaseListForRouterList)
                    && !X3StringUtils.isListEmpty(serviceBaseListForRouterList.get(0).shopCategoryEntityList)
                    && !X3StringUtils.isListEmpty(serviceBaseListForRouterList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList)) {
                List<SelectWorkBean.ServiceBaseEntityBean> tmpList = new ArrayList<>();
                if (!X3StringUtils.isListEmpty(serviceBaseListForBrandList)
                        && !X3StringUtils.isListEmpty(serviceBaseListForBrandList.get(0).shopCategoryEntityList)
                        && !X3StringUtils.isListEmpty(serviceBaseListForBrandList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList)) {
                    tmpList.addAll(serviceBaseListForBrandList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList);
                }
                // Synthetic header row named with the official-template string; its
                // isExpandCollapse flag marks it as the fold line between the two groups.
                SelectWorkBean.ServiceBaseEntityBean entityBean = new SelectWorkBean.ServiceBaseEntityBean();
                entityBean.name = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_official_template);
                entityBean.isExpandCollapse = true;//头部折叠线数据
                tmpList.add(entityBean);

                if (!X3StringUtils.isListEmpty(serviceBaseListForRouterList)
                        && !X3StringUtils.isListEmpty(serviceBaseListForRouterList.get(0).shopCategoryEntityList)
                        && !X3StringUtils.isListEmpty(serviceBaseListForRouterList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList)) {
                    List<SelectWorkBean.ServiceBaseEntityBean> tmpRouterList = serviceBaseListForRouterList.get(0).shopCategoryEntityList.get(0).serviceBaseEntityList;
                    if (!X3StringUtils.isListEmpty(tmpRouterList)) {
                        for (SelectWorkBean.ServiceBaseEntityBean sbBean : tmpRouterList) {
                            // The flag is set on the response objects themselves before they are
                            // added to the merged list.
                            sbBean.routerReferenceHide = true;
                        }
                        tmpList.addAll(tmpRouterList);
                    }
                }
                inspectionAdapter.setData(tmpList);
            }
        }
    }

    /**
     * Set from the intent in initView and fixed for the life of the screen.
     */
    private boolean isSearch;//是否为搜索模式
    private X3AddInspectionAdapter inspectionAdapter;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        iv_clean.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        searchServiceBaseList(content);
    }

    @Override
    public void getQuestionDetectionTempletInfoSuc(InspectionPointDesBean inspectionPointDesBean, SelectWorkBean.ServiceBaseEntityBean serviceBean) {
        hideLoading();
        inspectionPointDesBean.setName(serviceBean.name);
        X3BottomShowPointCountDialog pointCountDialog = new X3BottomShowPointCountDialog(this, inspectionPointDesBean);
        pointCountDialog.show();
        pointCountDialog.setOnCreateInspectionListener(() -> {
            iOnSelectWork(serviceBean, true, true, 0);
        });
    }

    @Override
    public void getQuestionDetectionTempletInfoFail() {
        hideLoading();
    }

    @Override
    public void searchServiceBaseV2Suc(SelectWorkSearchBean searchWorkBean) {
        inspectionAdapter.setShowSearchResult(true);
        inspectionAdapter.setData(searchWorkBean.serviceBaseEntityList);
        addEmptyView(searchWorkBean.serviceBaseEntityList);
    }

    @Override
    public void searchServiceBaseV2Fail() {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesSuc(X3AiGenDetectionListResultBean streamBean) {
        Intent mIntent = new Intent(this, X3AiGenDetectionAnimationActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("detection_streamId", streamBean.streamId);
        mBundle.putAll(getIntent().getExtras());//保存值
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    @Override
    public void generateTemplateAIInspectionTemplatesFail() {

    }

    @Override
    public void iOnSelectWork(SelectWorkBean.ServiceBaseEntityBean serviceBean, boolean isAdd, boolean isDetection, int pos) {
        if (isDetection) {
            NetWorkHttp.getApi().getDetectionCountToast(1).compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(X3SelectInspectionItemsActivity.this.bindToLife()).subscribe(new HttpCallBack<AloneLeftCountTipBean>("3368") {
                @Override
                protected void onDone(AloneLeftCountTipBean bean) {
                    if (bean != null) {
                        checkShowTips(bean, serviceBean, isAdd, pos);
                    }
                }

                @Override
                protected String LoadingMessage() {
                    return null;
                }

                @Override
                protected void showError(String error) {
                    doRangeWork(serviceBean, serviceBean.routerReference);
                }
            });
        } else {
            doRangeWork(serviceBean, serviceBean.routerReference);
        }
    }



    @Override
    public void onClickPointCountListener(SelectWorkBean.ServiceBaseEntityBean serviceBean) {
        if (mPresenter != null) {
            showLoading("");
            mPresenter.getQuestionDetectionTempletInfo(serviceBean.questionDetectionTempletId, serviceBean);
        }
    }

    /**
     * 展开/折叠后将该位置滑动到顶部
     * @param position
     */
    @Override
    public void onClickExpandCollapse(int position) {
        // Scrolls after a 100 ms delay, giving the adapter's expand or collapse change time to be
        // applied first.
        rlv_service_list.postDelayed(()->smoothScrollToTop(rlv_service_list,position),100);
    }

    /**
     * Managers that are not LinearLayoutManager fall back to the default smooth scroll. Otherwise
     * the target item is snapped to the top at 65 / densityDpi ms per pixel, 2.6 times the library
     * default of 25 per inch: at 480 dpi about 0.135 ms per pixel, so 1000 px take about 135 ms.
     */
    public void smoothScrollToTop(RecyclerView recyclerView, int targetPosition) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (!(layoutManager instanceof LinearLayoutManager)) {
            recyclerView.smoothScrollToPosition(targetPosition);
            return;
        }

        // 创建平滑滚动器并设置速度
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START; // 滚动到项顶部
            }

            // 控制滚动速度
            @Override
            protected float calculateSpeedPerPixel(@NonNull DisplayMetrics displayMetrics) {
                // 将滚动速度乘以一个系数，可设置系数参数调整速度
                return 65f / displayMetrics.densityDpi; // 以dpi为基准的系数
            }
        };

        smoothScroller.setTargetPosition(targetPosition);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    /**
     * Decides whether a remaining-count tip is shown before the staff dialog. A flag stored under
     * the user's phone plus "_no_count_tips" (default true) gates the tip; a server answer without
     * a tip resets it to true. For "DATE" tips an expired date, or for other tips a count of 0,
     * shows a toast and stops. Otherwise a dialog shows the date or count; its cancel button
     * stores false so later selections skip the tip.
     */
    private void checkShowTips(AloneLeftCountTipBean tipBean, SelectWorkBean.ServiceBaseEntityBean serviceBean, boolean isAdd, int pos) {
        if (tipBean != null) {
            // Enterprise logins store their phone under a separate key, so the flag key depends on
            // the login mode.
            boolean isEnterLoginModel = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
            String mobile = "";
            if (isEnterLoginModel) {
                mobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
            } else {
                mobile = (String) SpHelper.getData("mobile", "");

            }

            // Copy of mobile for the anonymous listeners below; mobile itself is reassigned and so
            // cannot be captured.
            String tmpMobile = mobile;
            if (!tipBean.isHaveToast()) {
                SpHelper.saveData(mobile + "_no_count_tips", true);
            }
            boolean isNoTips = (boolean) SpHelper.getData(mobile + "_no_count_tips", true);
            if (isNoTips && tipBean.isHaveToast()) {
                if ("DATE".equalsIgnoreCase(tipBean.getToastType())) {
                    if (isExpire(tipBean)) {
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_detection_no_count));
                    } else {
                        X3CommonOpDialog dialog = new X3CommonOpDialog(this);
                        dialog.setCanCanceledOnTouchOutside(true);
                        dialog.show();
                        String date = X3DateUtils.SecondWithDay(tipBean.getValidityDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MMM dd,yyyy");
                        dialog.init(getString(R.string.x3_qa_save_tips), String.format(getString(R.string.x3_left_count_date_tips), date), getString(R.string.x3_left_count_date_never_tips), getString(R.string.x3_left_count_date_tips_do), false);
                        dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                            @Override
                            public void onClickOk() {

                            }

                            @Override
                            public void onClickCancel() {
                                SpHelper.saveData(tmpMobile + "_no_count_tips", false);
                            }
                        });
                        // The staff dialog opens after the tip dialog closes by any path,
                        // including a touch outside it.
                        dialog.setOnDismissListener(dialog1 -> doRangeWork(serviceBean, serviceBean.routerReference));
                    }
                } else {
                    if (tipBean.getDetectionCount() == 0) {
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_detection_no_count));
                    } else {
                        X3CommonOpDialog dialog = new X3CommonOpDialog(this);
                        dialog.setCanCanceledOnTouchOutside(true);
                        dialog.show();
                        // The count is converted to a string before formatting, so the format
                        // string receives a String argument.
                        dialog.init(getString(R.string.x3_qa_save_tips), String.format(getString(R.string.x3_left_count_count_tips), (tipBean.getDetectionCount() + "")), getString(R.string.x3_left_count_date_never_tips), getString(R.string.x3_left_count_date_tips_do), false);
                        dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                            @Override
                            public void onClickOk() {

                            }

                            @Override
                            public void onClickCancel() {
                                SpHelper.saveData(tmpMobile + "_no_count_tips", false);
                            }
                        });
                        dialog.setOnDismissListener(dialog1 -> doRangeWork(serviceBean, serviceBean.routerReference));
                    }
                }
            } else {
                doRangeWork(serviceBean, serviceBean.routerReference);
            }
        }
    }

    /**
     * Creates a new staff dialog for a single template and keeps it in staffDialog. This activity
     * receives its save callbacks, and a successful save also finishes this screen through the
     * listener set here. isReference comes from the template's routerReference; the detection flag
     * passed on is the field, not the iOnSelectWork parameter.
     */
    private void doRangeWork(SelectWorkBean.ServiceBaseEntityBean serviceBean, boolean isReference) {
        staffDialog = new X3BottomStaffDialog(X3SelectInspectionItemsActivity.this);
        staffDialog.setiOnSaveWork(X3SelectInspectionItemsActivity.this);
        staffDialog.show();
        List<SelectWorkBean.ServiceBaseEntityBean> variantEntityBeans = new ArrayList<>();
        variantEntityBeans.add(serviceBean);
        staffDialog.startStaffWork(receiveBaseId, variantEntityBeans, isDetection, isReference);
        //保存成功后关闭自己
        staffDialog.setOnSaveWorkSucListener(() -> X3SelectInspectionItemsActivity.this.finish());
    }

    @Override
    public void iOnSaveWorkSuccess(SaveWorkSuccessBean successBean, boolean isDetection) {
        if (successBean == null) {
            return;
        }

        if (!isSdk) {
            long workBaseId = successBean == null ? 0 : successBean.workBaseId;
            String serviceCategoryName = successBean == null ? "" : successBean.serviceCategoryName;
            Bundle bundle = new Bundle();
            bundle.putLong("workBaseId", workBaseId);
            bundle.putLong("receiveBaseId", receiveBaseId);
            bundle.putString("serviceCategoryName", serviceCategoryName);
            bundle.putInt("type", 3);
            X3RouterCenter.startNavigate("/work/finish/X3WorkFinishActivity", bundle);
            //通知点检创建成功
            X3CreateInspectionSucBean inspectionSucBean = new X3CreateInspectionSucBean();
            EventBus.getDefault().post(inspectionSucBean);
        } else {
            X3LogUtils.e("table_tag_", "selecwork_activity");
            if (!"no_refresh_notify_type".equals(successBean.notifyType)) {
                DeleteFriends deleteFriends = new DeleteFriends("Create_Work_Order", isDetection);
                EventBus.getDefault().post(deleteFriends);
            }

            long workBaseId = successBean == null ? 0 : successBean.workBaseId;
            Bundle bundle = new Bundle();
            bundle.putLong("id", workBaseId);
            bundle.putLong("receiveBaseId", receiveBaseId);
            X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
            finish();
        }
    }

    @Override
    public void iOnRefreshData() {
    }

    /**
     * Created on the thread that builds the activity; used for the first list request and the
     * delayed keyboard hides.
     */
    private Handler mHandler = new Handler();

    private void requestServiceList(String keyWord) {
        requestServiceList(keyWord, true);
    }

    /**
     * Same request keys as the list request but without a loading indicator; results arrive in
     * searchServiceBaseV2Suc, and nothing is sent while the presenter is null.
     */
    private void searchServiceBaseList(String keyWord) {
        Map<String, Object> map = new HashMap<>();
        map.put("ifDetection", isDetection);
        map.put("keyWord", keyWord);
        map.put("receiveBaseId", receiveBaseId);
        if (mPresenter != null ) {
            mPresenter.searchServiceBaseV2(map);
        }
    }

    /**
     * Fires both list requests together; their four callbacks all end in handleBranAndRouterList,
     * which hides the loading shown here.
     */
    private void requestServiceList(String keyWord, boolean showLoading) {
        Map<String, Object> map = new HashMap<>();
        map.put("ifDetection", isDetection);
        map.put("keyWord", keyWord);
        map.put("receiveBaseId", receiveBaseId);
        if (mPresenter != null) {
            if (showLoading) {
                showLoading("");
            }
            mPresenter.getServiceBaseListForBrand(map);
            mPresenter.getServiceBaseListForRouter(map);
        }
    }

    @Override
    protected X3SelectInspectionPresenter createPresenter() {
        return new X3SelectInspectionPresenter();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back || view.getId() == R.id.iv_search_back) {
            finish();
        } else if (view.getId() == R.id.ll_search_click) {
            // Search opens a new instance of this activity in search mode with the same id and
            // detection flag, leaving the browse screen below it.
            Intent intent = new Intent(this, X3SelectInspectionItemsActivity.class);
            intent.putExtra("receiveBaseId", receiveBaseId);
            intent.putExtra("isDetection", isDetection);
            intent.putExtra("isSearch", true);
            startActivity(intent);
        } else if (view.getId() == R.id.iv_clean) {
            edt_search.setText("");
        } else if (view.getId() == R.id.iv_voice) {//AI语音输入
            // Fast repeat taps are ignored, then the remote feature flag must allow real-time
            // recognition.
            if (X3Utils.isFastClickView(iv_voice)) {
                return;
            }
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_AICheckList")) {
                return;
            }
            VibrateHelp.vSimple(this, ANIMATE_DURATION);
            handleVoiceRecognize();
        } else if (view.getId() == R.id.iv_voice_stop) {//实时语音按钮
            if (X3Utils.isFastClickView(iv_voice_stop)) {
                return;
            }
            // Clears the flag at once so keyboard events are handled again before the posted UI
            // reset runs.
            isVoiceRecognizIng = false;
            VibrateHelp.vSimple(this, ANIMATE_DURATION);
            stopVoiceRecoginze(true);
        } else if (view.getId() == R.id.iv_start_ai) {
            if (X3Utils.isFastClickView(iv_start_ai)) {
                return;
            }
            // Sends the AI prompt only when the AI entry flag is open.
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_CreateCheckList")) {
                return;
            }
            aiGenTemplate();
        } else if (view.getId() == R.id.iv_del_content) {//删除AI输入框中的内容文字
            // Confirming hides the counter row and clears the input; the input watcher then
            // disables the start icon.
            X3CommonOpDialog dialog = new X3CommonOpDialog(this);
            dialog.show();
            dialog.init(getString(R.string.x3_qa_save_tips),
                    getString(R.string.x3_clear_tips)
            );
            dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {
                    rl_input_count_del.setVisibility(View.GONE);
                    et_ai_input.setText("");
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
    }
    /**
     * Sends the trimmed prompt with receiveBaseId; on success
     * generateTemplateAIInspectionTemplatesSuc opens the animation screen.
     */
    private void aiGenTemplate() {
        if (mPresenter != null) {
            X3AiGenDetectionListRequestBean requestBean = new X3AiGenDetectionListRequestBean();
            requestBean.question = et_ai_input.getText().toString().trim();
            requestBean.receiveBaseId = receiveBaseId;
            mPresenter.generateTemplateAIInspectionTemplates(requestBean);
        }
    }

    /**
     * The reset runs on voiceHandler; removing its callbacks also drops a wave start still pending
     * from handleVoiceRecognize, and resetCountTime stops the timer.
     */
    private void stopVoiceRecoginze(boolean manuStop) {
        isVoiceRecognizIng = false;
        voiceHandler.post(() -> {
            ll_voice_recognize.setVisibility(View.GONE);
            rl_bottom_op.setVisibility(View.VISIBLE);
            voiceHandler.removeCallbacksAndMessages(null);
            awv_voice_wave.resetWave();
            resetCountTime();
        });
    }
    /**
     * The focus listener sets bottomOpenInputH before the keyboard appears, from the stored height
     * or a screen-based estimate, converted to dp plus 10. API 30 and above use an instance
     * listener attached with android11; older versions use the static setListener.
     */
    private void initBottomKeyBoard() {
        et_ai_input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && !isVoiceRecognizIng && !isKeyBoardHasShow) {
                int height = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);
                if (height == 0) {
                    height = (int) (X3ScreenUtils.getScreenHeight(this) * X3ScreenUtils.keyboardScaleRate());
                }
                bottomOpenInputH = X3ScreenUtils.px2dip(this, height) + 10;
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            //android 11及以上监听键盘弹起
            SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(this);
            softKeyBoardListener.setOnSoftKeyBoardChangeListener(new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    handleKBShow(height);

                }

                @Override
                public void keyBoardHide(int height) {
                    handleKBHide();

                }
            });
            softKeyBoardListener.android11(this);

        } else {
            SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    handleKBShow(height);
                }

                @Override
                public void keyBoardHide(int height) {
                    handleKBHide();
                }
            });
        }
    }

    /**
     * Ignored during voice input. The height falls back from the reported value to the stored one,
     * then to a screen estimate, which is neither stored nor given the extra 10 dp. Example: a
     * reported 900 px at density 3 gives 300 + 10 = 310 dp and stores 900.
     */
    private void handleKBShow(int height) {
        if (isVoiceRecognizIng) {
            return;
        }
        if (height == 0) {//未获取到高度时使用存储的软键盘高度
            height = (int) SpHelper.getData("KEY_BOARD_HEIGHT", 0);
        }
        if (height == 0) {
            height = (int) (X3ScreenUtils.getScreenHeight(this) * X3ScreenUtils.keyboardScaleRate());
            bottomOpenInputH = X3ScreenUtils.px2dip(this, height);
        } else {
            bottomOpenInputH = X3ScreenUtils.px2dip(this, height) + 10;
            SpHelper.saveData("KEY_BOARD_HEIGHT", height);
        }
        isKeyBoardHasShow = true;
        // Grows the spacer from 0 to the computed height over 150 ms.
        animateViewsHeight(v_holder_bottom, 0, bottomOpenInputH, ANIMATE_DURATION);
    }

    private void handleKBHide() {
        // Shrinks from the last computed height back to 0.
        animateViewsHeight(v_holder_bottom, bottomOpenInputH, 0, ANIMATE_DURATION);
    }

    /**
     * Heights are in dp and converted to pixels each frame; the width is forced to 1 px. The cast
     * requires the view's layout params to be RelativeLayout.LayoutParams. When isAndroid15 is
     * true no animation runs and the height is left unchanged.
     */
    private void animateViewsHeight(View view, int height1, int height2, long dur) {
        if (!X3Utils.isAndroid15()){//安卓15以上不做底部高度动画
            ValueAnimator va = ValueAnimator.ofInt(height1, height2);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int h = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.height = X3ScreenUtils.dip2px(h, X3SelectInspectionItemsActivity.this);
                    layoutParams.width = 1;
                    view.setLayoutParams(layoutParams);
                }

            });
            va.setDuration(dur);
            va.start();
        }
    }

    @Override
    public void onNavigationMode(boolean isThreeNav, X3NavigationModeBean modeBean) {
        super.onNavigationMode(isThreeNav, modeBean);
        if (isThreeNav&&!X3Utils.isAndroid15()&&v_3_nav.getVisibility() != View.VISIBLE) {//显示3键底部高度填补
            v_3_nav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Seconds shown by the voice timer; reset to 0 by resetCountTime.
     */
    private int elapsedTime = 0;//已计时秒数
    private Handler timeHandler = new Handler();
    /**
     * Shows the current value and then increments it, so the first tick shows 0:00; 75 seconds
     * reads "1:15". It reposts itself every second until resetCountTime removes it.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            int minutes = elapsedTime / 60;
            int seconds = elapsedTime % 60;
            String time = String.format("%d:%02d", minutes, seconds);
            tv_voice_time.setText(time);
            elapsedTime++;
            timeHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Posts the first tick at once; later ticks come from the runnable itself.
     */
    private void startCountTime() {
        timeHandler.post(timeRunnable);
    }

    /**
     * Removing all timeHandler callbacks is what stops the self-reposting tick.
     */
    private void resetCountTime() {
        elapsedTime = 0;
        timeHandler.removeCallbacksAndMessages(null);
        tv_voice_time.setText("0:00");
    }

    //------------------------------------语音识别类-----------------------------------
    private Handler voiceHandler = new Handler();
    /**
     * While true, keyboard show events and the focus-based height update are ignored.
     */
    private boolean isVoiceRecognizIng;

    /**
     * Starts the wave after 100 ms, starts the timer and swaps the bottom panel for the voice
     * panel, then requests audio recording permission; a denial opens the permission settings
     * page.
     */
    private void handleVoiceRecognize() {
        isVoiceRecognizIng = true;
        //启动语音波形动画
        voiceHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (awv_voice_wave != null) {
                    awv_voice_wave.startAutoScroll();
                }
            }
        }, 100);
        startCountTime();
        ll_voice_recognize.setVisibility(View.VISIBLE);
        rl_bottom_op.setVisibility(View.GONE);
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            return;
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3SelectInspectionItemsActivity.this, permissions);
                    }
                });
    }

    /**
     * 数据为空的时候的布局
     *
     * @param mList
     */
    public void addEmptyView(List mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            fl_empty.setVisibility(View.GONE);

        } else {
            fl_empty.setVisibility(View.VISIBLE);
            fl_empty.removeAllViews();
            View emptyView = View.inflate(this, R.layout.x3_empty_layout, null);
            TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
            ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
            iv_empty.setImageResource(R.mipmap.x3_home_no_order);
            tv_empty.setText(getString(R.string.x3_no_search_data));
            LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            emptyLayout.topMargin = X3ScreenUtils.dipToPx(200, this);
            fl_empty.addView(emptyView, emptyLayout);
        }

    }

    /**
     * Returns the result of X3DateUtils.isPreTime for the validity date; any exception yields
     * false, which checkShowTips treats as not expired and shows the date dialog.
     */
    public boolean isExpire(AloneLeftCountTipBean bean) {
        boolean isFlag = false;
        try {
            if (X3DateUtils.isPreTime(bean.getValidityDate())) {
                isFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFlag;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivioAiGenDetectionReusltBeanEvent(VivioAiGenDetectionReusltBean bean) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (et_ai_input != null) {
            //延迟隐藏软键盘
            mHandler.postDelayed(() -> {
                X3StringUtils.hideSoftInput(et_ai_input);
            }, 5);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (et_ai_input != null) {
            mHandler.postDelayed(() -> {
                X3StringUtils.hideSoftInput(et_ai_input);
            }, 5);
        }
        isKeyBoardHasShow = false;
        timeHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCustomServiceEvent(X3CreateInspectionSucBean bean) {
        finish();
    }
}
