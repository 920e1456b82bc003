/*
 * Shows the vehicle's initial-inspection results inside a lazily loaded pager page, together with
 * an owner-signature row, edit and report buttons, and an empty-state placeholder. The presenter
 * fetch runs on first lazy load, on a resume-refresh event and on a pull-refresh event. Each
 * result goes to getDetectionFirstInfoSuccess, which filters the items, feeds the adapter, then
 * calls showEmptyWork and showOwnerSign. Those two record isEmptyData and the signature url, and
 * the visibility methods read that shared state together with the collapse mode ("allUnfold",
 * "allFewer", "partUnfold") and the manual-expand flag. The fragment registers on EventBus in
 * getLayoutId and unregisters in onDestroy, and it posts arrow-state, add-service and edit events
 * for other screens to react to.
 */
package com.belvivia.mechanic_base.mvp.view.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoFirstAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.alone.CarTabShowHideBean;
import com.belvivia.mechanic_base.bean.alone.GlobalCarTabShowHideBean;
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.AddMoreServiceBean;
import com.belvivia.mechanic_base.bean.car.CarPullRefreshBean;
import com.belvivia.mechanic_base.bean.car.LeftArrowStatusBean;
import com.belvivia.mechanic_base.bean.car.ShowAddMoreServiceBean;
import com.belvivia.mechanic_base.bean.car.TencentASRConfig;
import com.belvivia.mechanic_base.bean.car.X3DXCustomerNoticeBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceEditeFirstBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceOnResumeRefreshFirstBean;
import com.belvivia.mechanic_base.bean.first.AiFaultLightBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.first.FirstFuelTypeBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationRequestBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.MainDaysAndMobileBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarResBean;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceSignActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3CarServiceInfoTabHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.car.CarDetailHelper;
import com.belvivia.mechanic_base.widget.X3AloneBeforeSignDialog;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 初检
 */
public class X3ServiceFirstFragment extends X3BaseViewPagerLazyFragment<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View, ServiceInfoFirstAdapter.IOnClickJumpFirst, View.OnClickListener {
    /**
     * View references are filled by initializationViews and stay null before it runs, so initView
     * and every event handler depend on that binding having happened first; fl_empty_root is bound
     * to the fl_content id, not an id of its own name.
     */
    RecyclerView rlv_alone;
    RelativeLayout rl_owner_sign;
    RoundImageView iv_owner_sign;
    LinearLayout ll_owner_tip;
    FrameLayout fl_empty_root;
    LinearLayout ll_edit_check;
    TextView rtv_edit_first_alone;
    View v_bottom_divider;
    RoundTextView rtv_check_report;
    View v_top_sign_divider;
    /**
     * Read from the arguments in initView; used as the fetch key for the presenter, passed to the
     * adapter, put into the signing intent and appended to the report page path.
     */
    private long receiveBaseId;
    /**
     * Deserialized from the arguments and may be null; every use checks for null, and its
     * payStatus flag blocks editing and hides the unsigned-signature prompt.
     */
    private ServiceInfoBean infoBean;
    private ServiceInfoFirstAdapter firstAdapter;
    private String notice;
    /**
     * Stays empty until showOwnerSign finds a signature item; an empty value is read everywhere as
     * "not yet signed", which shows the signature row and lets the signing dialog open.
     */
    private String firstAloneOwnerSignUrl = "";//初检车主签字url
    private String firstAloneOwnerSignWatermark = "";//初检车主签字水印名
    private int fuelType;//燃料类型
    /**
     * The field initializer is only a first value: initView replaces it with the argument, or with
     * the helper again if the argument is empty, and onGlobalCarTabShowHideBeanEvent overwrites it
     * on every global toggle.
     */
    private String tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
    /**
     * Set true when the user expands this tab and false when they collapse it; showEmptyWork reads
     * it in "allFewer" mode so a data refresh does not fold a tab the user opened by hand.
     */
    private boolean isManualExpand = false;
    /**
     * Written only by showEmptyWork: true when the filtered list is empty or holds a single
     * signature item, false otherwise; the show/hide methods read it to choose between content and
     * placeholder.
     */
    boolean isEmptyData;//是否无工单数据

    @Override
    protected int getLayoutId() {
        // Registration happens here rather than in a lifecycle callback, and onDestroy is the
        // matching unregister; both must stay paired or events would reach a destroyed fragment.
        EventBus.getDefault().register(this);
        return R.layout.fragment_service_first;
    }

    /**
     * Packs the four values into the argument bundle so they survive fragment recreation; infoBean
     * goes in as Serializable and initView casts it back, so ServiceInfoBean must stay
     * serializable.
     */
    public static X3ServiceFirstFragment newInstance(long receiveBaseId, ServiceInfoBean infoBean, int fuelType, String tabCollapseType) {
        X3ServiceFirstFragment x3ServiceFirstFragment = new X3ServiceFirstFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putInt("fuelType", fuelType);
        bundle.putString("tabCollapseType", tabCollapseType);
        bundle.putSerializable("infoBean", infoBean);
        x3ServiceFirstFragment.setArguments(bundle);
        X3LogUtils.e("初检========", "newInstance");
        return x3ServiceFirstFragment;
    }

    @Override
    protected void initView(View view) {
        // The pre-sign agreement text, defaulting to an empty string, is read once here and later
        // shown by the signing dialog.
        notice = (String) SpHelper.getData(CarDetailHelper.getPreSignAgreement(), "");
        receiveBaseId = getArguments().getLong("receiveBaseId");
        fuelType = getArguments().getInt("fuelType");//燃料类型
        tabCollapseType = getArguments().getString("tabCollapseType");
        // A null or empty argument falls back to the helper's current collapse type, so the page
        // never starts without a mode.
        if (X3StringUtils.isEmpty(tabCollapseType)) {
            tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
        }
        infoBean = (ServiceInfoBean) getArguments().getSerializable("infoBean");
        // The adapter is created with the same receiveBaseId, and the fragment registers itself as
        // its click callback, so taps inside list rows come back to iOnClickJumpFirst and
        // iOnClickToSign.
        rlv_alone.setLayoutManager(new LinearLayoutManager(getActivity()));
        firstAdapter = new ServiceInfoFirstAdapter(getActivity(), receiveBaseId);
        rlv_alone.setAdapter(firstAdapter);
        firstAdapter.setiOnClickJumpFirst(this);
        X3LogUtils.e("初检========", "initView");
        // On a fresh instance the signature url is still its initial empty string, so the first
        // branch runs: paid orders get INVISIBLE, which keeps the button's space in the row, and
        // unpaid orders get VISIBLE.
        if (infoBean != null) {
            if (X3StringUtils.isEmpty(firstAloneOwnerSignUrl)) {//车主已签字时默认不展示编辑报告
                rtv_edit_first_alone.setVisibility(infoBean.payStatus ? View.INVISIBLE : View.VISIBLE);
            } else {
                rtv_edit_first_alone.setVisibility(View.INVISIBLE);
            }
        }
        rtv_edit_first_alone.setText(X3StringUtils.getInstance().getResourcesString(getContext(), R.string.x3_car_edite_first_alone));
        rtv_check_report.setText(X3StringUtils.getInstance().getResourcesString(getContext(), R.string.x3_view_report));
        // Only the two global modes are applied now; with "partUnfold" or any other value the
        // layout keeps its default visibility until the first data result arrives.
        if ("allUnfold".equals(tabCollapseType)) {
            showHideContent(true);
        } else if ("allFewer".equals(tabCollapseType)) {
            showHideContent(false);
        }
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    /**
     * First load of the list; the result comes back through getDetectionFirstInfoSuccess, and the
     * two refresh events below repeat exactly this call with the same flag.
     */
    @Override
    protected void lazyInit() {
        X3LogUtils.e("初检========", "lazyInit");
        X3LogUtils.e("interface_call_tag", "fragment_lazyinit_getDetectionFirstInfoDetail_V230412");
        mPresenter.getDetectionFirstInfo(receiveBaseId, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnResumeEvent(X3ServiceOnResumeRefreshFirstBean bean) {
        X3LogUtils.e("interface_call_tag", "fragment_onOnResumeEvent_getDetectionFirstInfoDetail_V230412");
        mPresenter.getDetectionFirstInfo(receiveBaseId, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarPullRefreshBeanEvent(CarPullRefreshBean bean) {
        X3LogUtils.e("interface_call_tag", "fragment_onCarPullRefreshBeanEvent_onOnResumeEvent_getDetectionFirstInfoDetail_V230412");
        mPresenter.getDetectionFirstInfo(receiveBaseId, true);
    }

    /**
     * Only stores the new fuel type; it takes effect the next time an edit event is posted from
     * the edit button or from onAddMoreServiceEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstFuelTypeBeanEvent(FirstFuelTypeBean bean) {
        fuelType = bean.fuelType;//燃料类型
    }

    public void setShowMobile(MainDaysAndMobileBean mobileBean) {

    }

    @Override
    protected X3ServiceInfoPresenter createPresenter() {
        return new X3ServiceInfoPresenter();
    }

    @Override
    protected void everyInit() {

    }

    /**
     * Binds every view field and routes taps on the sign tip, report button and edit button to
     * onClick; the base implementation runs first.
     */
    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        rlv_alone = mRootView.findViewById(R.id.rlv_alone);
        rl_owner_sign = mRootView.findViewById(R.id.rl_owner_sign);
        iv_owner_sign = mRootView.findViewById(R.id.iv_owner_sign);
        ll_owner_tip = mRootView.findViewById(R.id.ll_owner_tip);
        fl_empty_root = mRootView.findViewById(R.id.fl_content);
        ll_edit_check = mRootView.findViewById(R.id.ll_edit_check);
        rtv_edit_first_alone = mRootView.findViewById(R.id.rtv_edit_first_alone);
        v_bottom_divider = mRootView.findViewById(R.id.v_bottom_divider);
        rtv_check_report = mRootView.findViewById(R.id.rtv_check_report);
        v_top_sign_divider = mRootView.findViewById(R.id.v_top_sign_divider);
        ll_owner_tip.setOnClickListener(this);
        rtv_check_report.setOnClickListener(this);
        rtv_edit_first_alone.setOnClickListener(this);
    }

    /**
     * Reacts only to the "initial_check" type; paid orders are ignored, otherwise the same edit
     * event as the edit button is posted, carrying the latest fuelType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMoreServiceEvent(AddMoreServiceBean addBean) {
        if ("initial_check".equals(addBean.type)) {
            if (infoBean != null && infoBean.payStatus) {
                return;
            }
            X3ServiceEditeFirstBean x3ServiceEditeFirstBean = new X3ServiceEditeFirstBean();
            x3ServiceEditeFirstBean.fuelType = fuelType;
            EventBus.getDefault().post(x3ServiceEditeFirstBean);
        }
    }

    /**
     * Dispatches the three listeners wired in initializationViews: the sign tip opens signing with
     * the stored url and watermark, the report button reuses the adapter's report callback, and
     * the edit button posts the edit event unless the order is paid.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_owner_tip) {
            clickToSign(firstAloneOwnerSignUrl, firstAloneOwnerSignWatermark);
        } else if (view.getId() == R.id.rtv_check_report) {
            iOnClickJumpFirst();
        } else if (view.getId() == R.id.rtv_edit_first_alone) {
            if (infoBean != null && infoBean.payStatus) {
                return;
            }
            X3ServiceEditeFirstBean x3ServiceEditeFirstBean = new X3ServiceEditeFirstBean();
            x3ServiceEditeFirstBean.fuelType = fuelType;
            EventBus.getDefault().post(x3ServiceEditeFirstBean);
        }
    }

    /**
     * Empty, like the other presenter callbacks in this class that this screen does not act on.
     */
    @Override
    public void getReceiveSuccess(ServiceInfoBean infoBean) {

    }

    /**
     * Per-tab toggle for "initial_check". The bottom divider is made visible first and hidden
     * again only in the expanded, non-empty case. Collapsing hides all content and clears
     * isManualExpand; expanding sets it and shows either the placeholder or the list with its
     * buttons, adding the signature row only while the url is empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFistShowHideEvent(CarTabShowHideBean bean) {
        if ("initial_check".equals(bean.type)) {
            v_bottom_divider.setVisibility(View.VISIBLE);
            if (bean.isHide) {
                rlv_alone.setVisibility(View.GONE);
                ll_edit_check.setVisibility(View.GONE);
                fl_empty_root.setVisibility(View.GONE);
                rl_owner_sign.setVisibility(View.GONE);
                v_top_sign_divider.setVisibility(View.GONE);
                isManualExpand = false;
            } else {
                isManualExpand = true;
                if (isEmptyData) {//无工单数据时显示空布局
                    rlv_alone.setVisibility(View.GONE);
                    ll_edit_check.setVisibility(View.GONE);
                    v_top_sign_divider.setVisibility(View.GONE);
                    fl_empty_root.setVisibility(View.VISIBLE);
                } else {
                    rlv_alone.setVisibility(View.VISIBLE);
                    ll_edit_check.setVisibility(View.VISIBLE);
                    rtv_check_report.setVisibility(View.VISIBLE);
                    v_top_sign_divider.setVisibility(View.VISIBLE);
                    if (X3StringUtils.isEmpty(firstAloneOwnerSignUrl)) {//初检车主签字为空时显示签字
                        rl_owner_sign.setVisibility(View.VISIBLE);
                    } else {
                        rl_owner_sign.setVisibility(View.GONE);
                    }
                    fl_empty_root.setVisibility(View.GONE);
                    v_bottom_divider.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 全局展开、收起或部分展开时更新本页面内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalCarTabShowHideBeanEvent(GlobalCarTabShowHideBean bean) {
        // Stored before branching so later data refreshes in showEmptyWork and
        // getDetectionFirstInfoSuccess follow the new mode.
        tabCollapseType = bean.type;
        if ("allUnfold".equals(bean.type)) {
            globalShowHideContent(bean.type);
            //左侧小箭头箭头
            LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
            leftArrowStatusBean.isExpand = true;
            leftArrowStatusBean.type = "initial_check";
            EventBus.getDefault().post(leftArrowStatusBean);
        } else if ("allFewer".equals(bean.type)) {
            globalShowHideContent(bean.type);
            //左侧小箭头箭头
            LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
            leftArrowStatusBean.isExpand = false;
            leftArrowStatusBean.type = "initial_check";
            EventBus.getDefault().post(leftArrowStatusBean);
        } else if ("partUnfold".equals(bean.type)) {
            // In part-unfold mode the arrow and content depend only on whether there is data, and
            // the empty placeholder is always hidden afterwards.
            checkHasContentArrow();
            fl_empty_root.setVisibility(View.GONE);
        }
    }

    /**
     * 根据有无工单隐藏或者显示箭头
     */
    private void checkHasContentArrow() {
        //部分展开的情况下，仅需要考虑有无数据就可以
        rlv_alone.setVisibility(isEmptyData ? View.GONE : View.VISIBLE);
        showHideContent(!isEmptyData);//如果有工单数据就显示
        //左侧小箭头箭头
        LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
        leftArrowStatusBean.isExpand = !isEmptyData;//如果有工单数据就显示
        leftArrowStatusBean.type = "initial_check";
        EventBus.getDefault().post(leftArrowStatusBean);
    }

    /**
     * 显示或隐藏内容
     */
    private void showHideContent(boolean isShow) {
        rlv_alone.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ll_edit_check.setVisibility(isShow ? View.VISIBLE : View.GONE);
        v_bottom_divider.setVisibility(!isShow ? View.VISIBLE : View.GONE);
        if (isEmptyData) {//(无数据的情况下不显示车主签字)
            rl_owner_sign.setVisibility(View.GONE);
        } else if (X3StringUtils.isEmpty(firstAloneOwnerSignUrl)) {//初检车主签字为空时显示签字
            rl_owner_sign.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            rl_owner_sign.setVisibility(View.GONE);
        }
    }

    /**
     * 全部展开或全部收起时更新各视图
     */
    private void globalShowHideContent(String type) {
        if ("allUnfold".equals(type)) {
            if (isEmptyData) {//(无数据的情况下不显示车主签字)
                rl_owner_sign.setVisibility(View.GONE);
                rlv_alone.setVisibility(View.GONE);
                ll_edit_check.setVisibility(View.GONE);
                v_bottom_divider.setVisibility(View.VISIBLE);
                fl_empty_root.setVisibility(View.VISIBLE);
            } else {
                if (X3StringUtils.isEmpty(firstAloneOwnerSignUrl)) {//初检车主签字为空时显示签字
                    rl_owner_sign.setVisibility(View.VISIBLE);
                } else {
                    rl_owner_sign.setVisibility(View.GONE);
                }
                rlv_alone.setVisibility(View.VISIBLE);
                v_top_sign_divider.setVisibility(View.VISIBLE);
                ll_edit_check.setVisibility(View.VISIBLE);
                v_bottom_divider.setVisibility(View.GONE);
            }
        } else if ("allFewer".equals(type)) {
            if (isEmptyData) {//(无数据的情况下不显示车主签字)
                rl_owner_sign.setVisibility(View.GONE);
                rlv_alone.setVisibility(View.GONE);
                ll_edit_check.setVisibility(View.GONE);
                v_bottom_divider.setVisibility(View.VISIBLE);
                fl_empty_root.setVisibility(View.GONE);
            } else {
                rl_owner_sign.setVisibility(View.GONE);
                rlv_alone.setVisibility(View.GONE);
                ll_edit_check.setVisibility(View.GONE);
                v_bottom_divider.setVisibility(View.VISIBLE);
                fl_empty_root.setVisibility(View.GONE);
                v_top_sign_divider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getTabsSuccess(ServiceInfoBean receiveTableVoList) {

    }

    @Override
    public void getReceiveStatusListSuccess(MapReceiveStatusBean statusBean) {

    }

    @Override
    public void getReceiveBase(HomeMainCarBean mainCarBean) {

    }

    @Override
    public void updateCarTypeSuccess() {

    }

    @Override
    public void updateCarTypeFail() {

    }

    @Override
    public void uploadCarPicSuccess(CarPicAndColorBean colorBean) {

    }

    @Override
    public void getVin(String vin) {

    }

    @Override
    public void closeReceiveBaseSuccess(PickCarResBean bean) {

    }

    /**
     * Order matters after filtering: the adapter gets the filtered list, showEmptyWork then sets
     * isEmptyData and may show the signature row, and showOwnerSign runs after it because it reads
     * isEmptyData and hides that row again for signed or paid orders.
     */
    @Override
    public void getDetectionFirstInfoSuccess(List<DetectionNewBean> mList) {
        // On an empty response this runs showEmptyWork and returns before showOwnerSign. The stored
        // signature url keeps its earlier value.
        if (X3StringUtils.isListEmpty(mList)) {
            rlv_alone.setVisibility(View.GONE);
            rl_owner_sign.setVisibility(View.GONE);
            ll_edit_check.setVisibility(View.GONE);
            showEmptyWork(mList);
            if ("partUnfold".equals(tabCollapseType)) {
                checkHasContentArrow();
            }
            return;
        }
        // Items survive only if they produced joined text or belong to one of the always-shown
        // systems checked after the loop.
        List<DetectionNewBean> afterList = new ArrayList<>();//过滤后的数据集合，这个集合中的数据为需要展示的数据
        for (int j = 0; j < mList.size(); j++) {
            List<DetectionNewBean.QuestionToItemDetectionBean> questionList = mList.get(j).questionToItemDetectionFirstVOList;
            String questionToSystemSn = mList.get(j).questionToSystemSn;
            // The text keeps growing across every question group of this item and is not reset
            // between groups; answers are joined with ", ", so selected answers "A" then "B" give
            // "A, B".
            String content = "";
            if (!X3StringUtils.isListEmpty(questionList)) {
                for (int i = 0; i < questionList.size(); i++) {
                    List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> detectionBean = questionList.get(i).questionList;
                    //含有selected条件的拼接
                    if ("sys_thing_001".equals(questionToSystemSn)) {//带走物品
                        if (!X3StringUtils.isListEmpty(detectionBean)) {
                            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionBean : detectionBean) {
                                if (questionBean.selected) {
                                    if (X3StringUtils.isEmpty(content)) {
                                        content = questionBean.answer;
                                    } else {
                                        content += (", " + questionBean.answer);
                                    }
                                }
                            }
                        }
                    } else if ("sys_tools_001".equals(questionToSystemSn)) {//车身工具
                        if (!X3StringUtils.isListEmpty(detectionBean)) {
                            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionBean : detectionBean) {
                                if (questionBean.selected) {
                                    if (X3StringUtils.isEmpty(content)) {
                                        content = questionBean.answer;
                                    } else {
                                        content += (", " + questionBean.answer);
                                    }
                                }
                            }
                        }
                    } else if ("sys_basic_function_001".equals(questionToSystemSn)) {
                        // For this system the item names of groups whose selected flag is false
                        // are joined instead of answers; the whole questionList is scanned on each
                        // pass of the enclosing loop.
                        for (DetectionNewBean.QuestionToItemDetectionBean b : questionList) {
                            if (b.selected) {//收集未选中项目的item_name拼接
                                continue;
                            }
                            if (X3StringUtils.isEmpty(content)) {
                                content = b.itemName;
                            } else {
                                content += ", " + b.itemName;
                            }
                        }
                    } else {
                        // For any other system every answer is joined whether or not it is
                        // selected, so any non-empty answer list keeps the item.
                        if (!X3StringUtils.isListEmpty(detectionBean)) {
                            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionBean : detectionBean) {
                                if (X3StringUtils.isEmpty(content)) {
                                    content = questionBean.answer;
                                } else {
                                    content += ", " + questionBean.answer;
                                }
                            }
                        }
                    }
                }
            }
            // The signature, repair-price, fault-collection and dashboard-light items are kept
            // even with no joined text, because they carry other data such as the signature url or
            // price details.
            if (!X3StringUtils.isEmpty(content)
                    || "sys_sign_001".equals(questionToSystemSn)
                    || "receive_first_detection_price".equalsIgnoreCase(questionToSystemSn)//维修报价
                    || "sys_fault-collection_001".equalsIgnoreCase(questionToSystemSn)//故障收集
                    || "sys_light_new_001".equals(questionToSystemSn)) {//仪表灯
                // A price item with no price details is skipped before it is added, even though it
                // passed the system check above.
                if ("receive_first_detection_price".equalsIgnoreCase(questionToSystemSn)
                        && X3StringUtils.isListEmpty(mList.get(j).receiveFirstDetectionPriceDetailVoList)) {//空数据给过滤掉，防止展示空
                    continue;
                }
                // An unsigned signature item on a paid order is dropped, since signing is no
                // longer offered; a signed one stays.
                if ("sys_sign_001".equals(questionToSystemSn) && X3StringUtils.isEmpty(mList.get(j).url)
                        && infoBean != null && infoBean.payStatus) {//已支付工单无初检签字，直接过滤掉
                    continue;
                }
                afterList.add(mList.get(j));
            }

        }
        // A list holding only the signature item counts as no inspection data, so both the list
        // and the signature row are hidden.
        if (afterList.size() == 1 && "sys_sign_001".equals(afterList.get(0).questionToSystemSn)) {
            rlv_alone.setVisibility(View.GONE);
            rl_owner_sign.setVisibility(View.GONE);//仅有车主签字时隐藏列表和签字
        } else {
            // The "allUnfold" branch and the final fallback give the same result: the signature
            // row is shown whenever the filtered list is non-empty, while "allFewer" always hides
            // it.
            if ("allUnfold".equals(tabCollapseType)) {//全部展开时控制是否展示空工单
                rl_owner_sign.setVisibility(X3StringUtils.isListEmpty(afterList) ? View.GONE : View.VISIBLE);
            } else if ("allFewer".equals(tabCollapseType)) {
                rl_owner_sign.setVisibility(View.GONE);
            } else {
                rl_owner_sign.setVisibility(X3StringUtils.isListEmpty(afterList) ? View.GONE : View.VISIBLE);
            }
        }

        // The adapter receives the filtered list, not the raw response.
        if (firstAdapter != null) {
            X3LogUtils.e("初检========", "开始刷新数据");
            firstAdapter.changeSerivceInfoFirst(afterList);
        }
        // Gets the filtered list, so a response that filters down to nothing, or down to a lone
        // signature item, is treated as empty here.
        showEmptyWork(afterList);
        // Gets the raw response, so a signature item removed by the filter, such as an unsigned
        // one on a paid order, is still found and its url still recorded.
        showOwnerSign(mList);
        if ("partUnfold".equals(tabCollapseType)) {
            checkHasContentArrow();
        }
    }

    /**
     * Takes the first signature item in the list. If there is none it returns early and keeps the
     * earlier url and watermark; otherwise both are copied into the fields that onClick and the
     * show/hide methods read.
     */
    private void showOwnerSign(List<DetectionNewBean> mList) {
        DetectionNewBean detectionNewBean = null;
        for (int j = 0; j < mList.size(); j++) {
            List<DetectionNewBean.QuestionToItemDetectionBean> questionList = mList.get(j).questionToItemDetectionFirstVOList;
            String questionToSystemSn = mList.get(j).questionToSystemSn;
            if ("sys_sign_001".equals(questionToSystemSn)) {//车主签字
                if (!X3StringUtils.isEmpty(mList.get(j).url)) {
                }
                detectionNewBean = mList.get(j);
                break;
            }
        }
        if (detectionNewBean == null) {
            return;
        }
        firstAloneOwnerSignUrl = detectionNewBean.url;
        firstAloneOwnerSignWatermark = detectionNewBean.watermark;
        // Unsigned with data: the image stays hidden and the tap-to-sign tip is shown; for paid
        // orders the edit button becomes INVISIBLE and both the signature row and the edit row are
        // hidden.
        if (X3StringUtils.isEmpty(detectionNewBean.url) && !isEmptyData) {//未签字但是已展示工单，显示车主签字，已签字或无工单不显示
            iv_owner_sign.setVisibility(View.GONE);
            ll_owner_tip.setVisibility(View.VISIBLE);
            if (infoBean != null) {
                rtv_edit_first_alone.setVisibility(infoBean.payStatus ? View.INVISIBLE : View.VISIBLE);
                if (infoBean != null && infoBean.payStatus) {//未签字的情况下，对于已支付的单子不再展示车主签字部分
                    rl_owner_sign.setVisibility(View.GONE);
                    ll_edit_check.setVisibility(View.GONE);
                }
            }
        } else {
            // Signed, or no data to show: the whole signature area and the edit button are hidden
            // with GONE, so the edit button no longer takes up space in the row.
            rl_owner_sign.setVisibility(View.GONE);
            iv_owner_sign.setVisibility(View.GONE);
            ll_owner_tip.setVisibility(View.GONE);
            rtv_edit_first_alone.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a list of one signature item sets isEmptyData true, hides content and shows the
     * bottom divider. Non-empty data shows the content unless the mode is "allFewer", where it is
     * shown only after a manual expand. The placeholder is visible only in "allUnfold" with no
     * data, and the result is posted as ShowAddMoreServiceBean.
     */
    private void showEmptyWork(List<DetectionNewBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            if (!X3StringUtils.isListEmpty(mList) && mList.size() == 1 && "sys_sign_001".equals(mList.get(0).questionToSystemSn)) {
                isEmptyData = true;
            } else {
                isEmptyData = false;
            }
        } else {
            isEmptyData = true;
        }
        if (isEmptyData) {
            fl_empty_root.setVisibility(View.GONE);
            rlv_alone.setVisibility(View.GONE);
            rtv_check_report.setVisibility(View.GONE);
            rl_owner_sign.setVisibility(View.GONE);
            v_bottom_divider.setVisibility(View.VISIBLE);
            ll_edit_check.setVisibility(View.GONE);
            v_top_sign_divider.setVisibility(View.GONE);
        } else {
            if (!"allFewer".equals(tabCollapseType)) {
                rlv_alone.setVisibility(View.VISIBLE);
                rl_owner_sign.setVisibility(View.VISIBLE);
                ll_edit_check.setVisibility(View.VISIBLE);
                rtv_check_report.setVisibility(View.VISIBLE);
                v_bottom_divider.setVisibility(View.GONE);
            } else {
                if (isManualExpand) {
                    rlv_alone.setVisibility(View.VISIBLE);
                    rl_owner_sign.setVisibility(View.VISIBLE);
                    ll_edit_check.setVisibility(View.VISIBLE);
                    rtv_check_report.setVisibility(View.VISIBLE);
                    v_bottom_divider.setVisibility(View.GONE);
                }
            }
            // The top divider is hidden in "allFewer" whether or not the user expanded the tab by
            // hand.
            if ("allFewer".equals(tabCollapseType)) {
                v_top_sign_divider.setVisibility(View.GONE);
            }
        }

        fl_empty_root.setVisibility(View.GONE);
        if ("allUnfold".equals(tabCollapseType)) {
            if (isEmptyData) {
                fl_empty_root.setVisibility(View.VISIBLE);
            }
        }
        // The placeholder is rebuilt on every call, and clearing it first keeps repeated refreshes
        // from stacking several empty views.
        fl_empty_root.removeAllViews();
        View emptyView = View.inflate(getActivity(), R.layout.x3_empty_layout, null);
        TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.x3_home_no_order);
        tv_empty.setText(getString(R.string.x3_service_no_first));
        // The empty-state icon is sized to 80 by 80 dp, centred horizontally, with no top margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(X3ScreenUtils.dipToPx(80, getActivity()), X3ScreenUtils.dipToPx(80, getActivity()));
        layoutParams.topMargin = X3ScreenUtils.dipToPx(0, getActivity());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iv_empty.setLayoutParams(layoutParams);
        // The placeholder fills the width, wraps its height and has a 16 dp bottom margin.
        LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyLayout.bottomMargin = X3ScreenUtils.dipToPx(16, getActivity());
        fl_empty_root.addView(emptyView, emptyLayout);

        //通知是否显示添加更多服务
        ShowAddMoreServiceBean showAddMoreServiceBean = new ShowAddMoreServiceBean();
        // showAdd mirrors isEmptyData, so the add-more-services prompt is requested only when this
        // tab has nothing to show.
        showAddMoreServiceBean.showAdd = isEmptyData;
        showAddMoreServiceBean.type = "initial_check";
        EventBus.getDefault().post(showAddMoreServiceBean);
    }

    /**
     * Opens the agreement dialog only while the url is empty, meaning not yet signed; confirming
     * starts the signing screen for ALONE_SIGN_REQUEST with receiveBaseId and the watermark passed
     * as storeName. A non-empty url shows the already-signed toast instead.
     */
    private void clickToSign(String url, String storeName) {
        if (X3StringUtils.isEmpty(url)) {//未签字才能点击签字
            X3AloneBeforeSignDialog dialog = new X3AloneBeforeSignDialog(getActivity(), notice);
            dialog.setiBtnClick(new X3AloneBeforeSignDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    Intent mIntent = new Intent(getActivity(), X3ServiceSignActivity.class);
                    mIntent.putExtra("receiveBaseId", receiveBaseId);
                    mIntent.putExtra("storeName", storeName);
                    startActivityForResult(mIntent, X3Constent.ALONE_SIGN_REQUEST);
                }
            });
            dialog.show();
        } else {
            X3ToastUtils.showMessage(getString(R.string.x3_alone_sign_repeat));
        }
    }

    @Override
    public void saveDetectionFirstInfoSuccess() {

    }

    @Override
    public void showTyreBrandSuc(List<CarOpInfoBean.OpBean> mList) {

    }

    @Override
    public void showTyreBrandFail(String error) {

    }

    @Override
    public void getAllTyreParameterSuc(List<AloneTyreBean> mList) {

    }

    @Override
    public void getAllTyreParameterFail(String error) {

    }

    @Override
    public void getAllPlanSuc(X3AllPlanBean bean) {

    }

    @Override
    public void getAllPlanFail(String error) {

    }

    @Override
    public void getSyntheticVideoInfoSuc(ProcessExportVideoResBean bean) {

    }

    @Override
    public void getSyntheticVideoInfoFail(String error) {

    }

    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmLisg) {

    }

    @Override
    public void getVideoBgmFail(String error) {

    }


    @Override
    public void getMiniProgramShareConfigSuc(MiniProgramBean miniBean) {

    }

    @Override
    public void getReceiveBaseTableInfoAloneWorkSuc(List<ServiceInfoBean.WorkBaseBean> list) {

    }

    @Override
    public void showDetectionFirstTypeSuc(X3FirstAloneKVBean bean) {

    }

    @Override
    public void showDetectionFirstTypeFail(String error) {

    }

    @Override
    public void showDetectionFirstTypeFaultSuc(List<FirstFaultTypeBean> list) {

    }

    @Override
    public void showDetectionFirstTypeFaultFail(String error) {

    }

    @Override
    public void getCarNum(String carNum) {

    }

    @Override
    public void onErrorOp() {

    }

    @Override
    public void onGetDriLicNum(CarDriLicBean driLicBean) {

    }

    @Override
    public void listCarCommonProblemsSuc(List<X3HighFrequencyBean> list) {

    }

    @Override
    public void listCarCommonProblemsFail() {

    }

    @Override
    public void getCarPlanSuc(List<PlanDeliveryBean> list) {

    }

    @Override
    public void getCarPlanFail(String error) {
    }

    @Override
    public void appearanceRecognitionAllSuc(List<DetectionNewBean.QuestionToItemDetectionBean> list, String originPath, CameraBean cameraBean) {

    }

    @Override
    public void appearanceRecognitionAllFail(String originPath, CameraBean cameraBean) {

    }

    @Override
    public void instrumentPanelRecognitionSuc(List<AiFaultLightBean> list) {

    }

    @Override
    public void instrumentPanelRecognitionFail() {

    }

    @Override
    public void getConfigByTypeSuc(TencentASRConfig configBean) {

    }

    @Override
    public void getConfigByTypeFail() {

    }

    @Override
    public void getAllTyreAgeSuc(TyreAgeParamsBean paramsBean) {

    }

    @Override
    public void getAllTyreAgeFail() {

    }

    @Override
    public void tireIdentificationSuc(TireIdentificationRequestBean inputVO, List<TireIdentificationBean> list) {

    }

    @Override
    public void tireIdentificationFail(TireIdentificationRequestBean inputVO) {

    }

    @Override
    public void instrumentUpholsteryRecognitionSuc(List<DetectionNewBean.QuestionToItemDetectionBean> resultList, String originPath, AwsFileBean awsFileBean) {

    }

    @Override
    public void instrumentUpholsteryRecognitionFail() {

    }

    @Override
    public void showUpholsteryFirstTypeSuc(List<CarInteriorServiceBean> list) {

    }

    @Override
    public void showUpholsteryFirstTypeFail() {

    }

    @Override
    public void startAudioInspectionSuc(AudioInspectionWorkBaseInfoBean bean) {

    }

    @Override
    public void startAudioInspectionFail() {

    }

    @Override
    public void audioStartSuc(X3VoiceWebSocketConnectedBean bean) {

    }

    @Override
    public void audioStartFail() {

    }

    @Override
    public void showReceiveNoticeSuc(List<X3DXCustomerNoticeBean> list) {

    }

    @Override
    public void showReceiveNoticeFail() {

    }

    @Override
    public void getQuestionListByWorkBaseIdSuc(AloneNewBean bean) {

    }

    @Override
    public void getQuestionListByWorkBaseIdFail(String error) {

    }

    @Override
    public void onDetectionWorkAudioFinishSuccess(String uploadId, VivioAssociateAudioResultBean result) {

    }

    @Override
    public void onUploadVoiceFileSuccess(long resourceId, String url, String oldUploadId, String newUploadId) {

    }

    @Override
    public void onUploadVoiceFileFail(String uploadId, String error) {

    }

    @Override
    public void onValidateWorkBaseSuccess(long workBaseId, boolean isContainMe) {

    }

    @Override
    public void onValidateWorkBaseFail(long workBaseId, String error) {

    }

    /**
     * Shared by the adapter's report tap and the report button. It opens the web route with a dark
     * title bar and a path built from receiveBaseId; for example id 1024 gives
     * "inspection/detail/index.html?id=1024".
     */
    @Override
    public void iOnClickJumpFirst() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("title", "初检报告");
        bundle.putString("path", "inspection/detail/index.html?id=" + receiveBaseId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }

    /**
     * Adapter-row version of clickToSign: the same dialog, signing screen and request code, but
     * the url and store name come from the tapped row instead of the stored signature fields.
     */
    @Override
    public void iOnClickToSign(String url, String storeName) {
        if (X3StringUtils.isEmpty(url)) {//未签字才能点击签字
            X3AloneBeforeSignDialog dialog = new X3AloneBeforeSignDialog(getActivity(), notice);
            dialog.setiBtnClick(new X3AloneBeforeSignDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    Intent mIntent = new Intent(getActivity(), X3ServiceSignActivity.class);
                    mIntent.putExtra("receiveBaseId", receiveBaseId);
                    mIntent.putExtra("storeName", storeName);
                    startActivityForResult(mIntent, X3Constent.ALONE_SIGN_REQUEST);
                }
            });
            dialog.show();
        } else {
            X3ToastUtils.showMessage(getString(R.string.x3_alone_sign_repeat));
        }
    }

    @Override
    public void showReportTypeSuc(List<VivioSelectReportTypeBean> list) {

    }

    @Override
    public void showReportTypeFail(String error) {

    }

    /**
     * Unregisters from EventBus, pairing with the registration done in getLayoutId.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
