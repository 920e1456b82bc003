/*
 * Shows the detection or construction work items of one receive base, chosen by the "table"
 * argument, and routes taps on them to the matching screens. The list is loaded through the
 * presenter's getReceiveBaseTableInfoAloneWork, first from lazyInit and then again after any of
 * many EventBus refresh events; the result arrives in getReceiveBaseTableInfoAloneWorkSuc, which
 * fills the adapter, the empty-state view and the expand state. A tap on an item is first checked
 * by validateWorkBaseContainMe, and only a matching positive answer opens the health-check or
 * work-process flow. Video export runs as a chain: popup, then getVideoBgm, then the BGM dialog,
 * then onSelectBGM, then getSyntheticVideoInfo, whose result is posted as events plus a local
 * broadcast.
 */
package com.belvivia.mechanic_base.mvp.view.service;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.CarTabShowHideBean;
import com.belvivia.mechanic_base.bean.alone.DetectionServiceCreateBean;
import com.belvivia.mechanic_base.bean.alone.GlobalCarTabShowHideBean;
import com.belvivia.mechanic_base.bean.alone.SimpleModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAiGenDetectionReusltBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAudioAnalyzeResultRefreshBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3CreateVoiceOrderRefreshDetectionFragmentBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3DetectionOrderListEnterVivioActivityBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecrodServiceLivingBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.AddMoreServiceBean;
import com.belvivia.mechanic_base.bean.car.CarPullRefreshBean;
import com.belvivia.mechanic_base.bean.car.LeftArrowStatusBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.car.ShowAddMoreServiceBean;
import com.belvivia.mechanic_base.bean.car.TencentASRConfig;
import com.belvivia.mechanic_base.bean.car.X3DXCustomerNoticeBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
import com.belvivia.mechanic_base.bean.first.AiFaultLightBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationRequestBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.main.AddMorWorkServiceUpdateEventBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.main.HomeSearchKeyWordBean;
import com.belvivia.mechanic_base.bean.main.MainDaysAndMobileBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarResBean;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.bean.work.DeleteAllWorkServiceEventBean;
import com.belvivia.mechanic_base.init.AutoX3SDK;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.create.SelectWorkActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3SelectInspectionItemsActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3WorkProcessActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3CarServiceInfoTabHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AloneCarDetailHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.quote.X3QuoteAloneWorkPopUpWindow;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as presenter view, adapter click target, staff-dialog and BGM-dialog listener and SDK event
 * callback, so most results reach it as interface calls rather than return values. The shared
 * fields below tie those callbacks together.
 */
public class X3ServiceAloneFragment extends X3BaseViewPagerLazyFragment<X3ServiceInfoPresenter>
        implements X3ServiceInfoContract.View, ServiceInfoAdapter.IOnClickOrder,
        X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback, X3BottomBGMDialog.OnSelectBGMListener, View.OnClickListener {

    /**
     * View references are bound in initializationViews and stay null before that, which is why
     * showEmptyWork checks fl_work before touching it.
     */
    FrameLayout fl_work;
    RecyclerView rlv_item;
    View v_divider;
    View v_clos_divider;

    View v_has_date_bottom_margin;
    LinearLayout csl_content_root;

    /**
     * Created in initView; the adapter reports row actions back to this fragment through
     * setiOnClickOrder.
     */
    private ServiceInfoAdapter infoAdapter;
    /**
     * Comes from the arguments; the value 0 is treated as "no receive base", and every
     * event-driven reload below returns early on it.
     */
    private long receiveBaseId;

    private long carId;

    /**
     * Replaced by the list reference each load delivers, not copied; checkHasContentArrow reads it
     * to decide whether the section starts expanded.
     */
    private List<ServiceInfoBean.WorkBaseBean> aloneList = new ArrayList<>();
    private List<ServiceInfoBean.WorkBaseBean> workList = new ArrayList<>();

    /**
     * Copied from infoBean on each successful load and passed to the adapter together with the
     * list.
     */
    private boolean payStatus;

    /**
     * Read from the arguments; when it is null, loads are ignored and addNewService is not
     * blocked, and the detection and work-process paths read carId from it.
     */
    private ServiceInfoBean infoBean;
    private String carNum;

    /**
     * Lazily created and reused by iOnSaveWork, but replaced by a new dialog in iOnAssignStaff and
     * in the popup's reset action.
     */
    private X3BottomStaffDialog staffDialog;
    /**
     * Set when the popup's export action runs and read later by onSelectBGM, so the BGM selection
     * applies to the item whose popup started the export.
     */
    private long currentWorkBaseId;
    /**
     * Loaded from SpHelper in initView; iOnSaveWorkSuccess uses it to choose between the in-app
     * finish page and the SDK flows.
     */
    private boolean isSdk;

    /**
     * Replaced in getLayoutId from the table argument, before any event arrives.
     */
    private boolean isDetection = true;
    /**
     * Filled by getSyntheticVideoInfoSuc, posted on the EventBus and also handed to
     * X3WorkProcessActivity as a parcelable extra; it is the same instance each time and is
     * cleared at the start of each export.
     */
    private ArrayList<ProcessResBean> resBeanList = new ArrayList<>();
    /**
     * Compared against "detection" and "construction"; any other value, null included, behaves as
     * construction for isDetection.
     */
    private String table;
    /**
     * Valid values checked in this class are "allUnfold", "allFewer" and "partUnfold"; the
     * argument read in getLayoutId and GlobalCarTabShowHideBean events overwrite this initial
     * value.
     */
    private String tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();


    /**
     * Reads every argument and registers on the EventBus before returning the layout, so
     * getArguments must be non-null, which newInstance guarantees; EventBus rejects a second
     * register of the same subscriber, so this must run once per instance.
     */
    @Override
    protected int getLayoutId() {
        receiveBaseId = getArguments().getLong("receiveBaseId");
        infoBean = (ServiceInfoBean) getArguments().getSerializable("infoBean");
        table = getArguments().getString("table");
        // Only the exact string "detection" gives true; null or any other table gives false.
        isDetection = "detection".equals(table);
        tabCollapseType = getArguments().getString("tabCollapseType");
        // A null or empty argument falls back to the helper's current collapse type, so a page
        // created without one follows the global setting.
        if (X3StringUtils.isEmpty(tabCollapseType)) {
            tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
        }
        EventBus.getDefault().register(this);
        return R.layout.fragment_service_alone;
    }


    /**
     * Packs the four values under the keys getLayoutId reads back; infoBean travels as a
     * Serializable in the Bundle.
     */
    public static X3ServiceAloneFragment newInstance(long receiveBaseId, String table, ServiceInfoBean infoBean, String tabCollapseType) {

        X3ServiceAloneFragment fragment = new X3ServiceAloneFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putString("table", table);
        bundle.putString("tabCollapseType", tabCollapseType);
        bundle.putSerializable("infoBean", infoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds the views the rest of the class uses after the base class has set up the root view.
     */
    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        fl_work = mRootView.findViewById(R.id.fl_work);
        rlv_item = mRootView.findViewById(R.id.rlv_item);
        v_divider = mRootView.findViewById(R.id.v_divider);
        csl_content_root = mRootView.findViewById(R.id.csl_content_root);
        v_clos_divider = mRootView.findViewById(R.id.v_clos_divider);
        v_has_date_bottom_margin = mRootView.findViewById(R.id.v_has_date_bottom_margin);
    }

    @Override
    protected void initView(View view) {
        // SpHelper returns an Object with false as the default, cast here to boolean.
        isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        rlv_item.setLayoutManager(new LinearLayoutManager(getActivity()));
        infoAdapter = new ServiceInfoAdapter(getActivity());
        rlv_item.setAdapter(infoAdapter);
        infoAdapter.setiOnClickOrder(this);
        // Only the two global states set visibility now; for "partUnfold" the layout default stays
        // until a load result runs checkHasContentArrow.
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
     * Recomputes isDetection from table with the same rule as getLayoutId, then starts the first
     * load of the list.
     */
    @Override
    protected void lazyInit() {
        if ("detection".equals(table)) {
            isDetection = true;
        } else {
            isDetection = false;
        }
        Log.e("receiveBaseId--", "检测 lazyinitreceiveBaseId = " + receiveBaseId);

        X3LogUtils.e("table_tag_", "alone_lazyInit");
        // The result arrives asynchronously in getReceiveBaseTableInfoAloneWorkSuc.
        mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);

    }

    @Override
    protected void everyInit() {

    }

    /**
     * Contract callbacks this fragment has no use for are left empty, so the presenter's results
     * for them change nothing here.
     */
    @Override
    public void getReceiveSuccess(ServiceInfoBean infoBean) {

    }

    @Override
    public void getTabsSuccess(ServiceInfoBean receiveTableVoList) {

    }

    /**
     * A non-empty list hides fl_work, while an empty or null one shows a placeholder in it; both
     * paths post ShowAddMoreServiceBean with showAdd true and the page's type. Example: a
     * detection page with no items shows the not_have_alone_order text and posts type "detection".
     */
    private void showEmptyWork(boolean isDetection, List<ServiceInfoBean.WorkBaseBean> mList) {
        if (fl_work == null) {
            return;
        }
        if (!X3StringUtils.isListEmpty(mList)) {
            fl_work.setVisibility(View.GONE);
            ShowAddMoreServiceBean showAddMoreServiceBean = new ShowAddMoreServiceBean();
            showAddMoreServiceBean.showAdd = true;
            showAddMoreServiceBean.type = isDetection ? "detection" : "construction";
            EventBus.getDefault().post(showAddMoreServiceBean);
            return;
        }
        fl_work.setVisibility(View.VISIBLE);
        // Clears any earlier placeholder so repeated empty loads do not stack copies in the frame.
        fl_work.removeAllViews();
        View emptyView = View.inflate(getActivity(), R.layout.x3_empty_layout, null);
        TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.x3_home_no_order);
        tv_empty.setText(isDetection ? X3StringUtils.getInstance().getResourcesString(getActivity(), R.string.not_have_alone_order) :
                X3StringUtils.getInstance().getResourcesString(getActivity(), R.string.not_have_work_order));

        // Sizes the icon to 80dp square with a 15dp top margin; the CENTER_HORIZONTAL rule only
        // takes effect if the icon's parent in x3_empty_layout is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(X3ScreenUtils.dipToPx(80, getActivity()), X3ScreenUtils.dipToPx(80, getActivity()));
        layoutParams.topMargin = X3ScreenUtils.dipToPx(15, getActivity());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iv_empty.setLayoutParams(layoutParams);
        // Full width and wrap height with a 16dp bottom margin below the placeholder.
        LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyLayout.bottomMargin = X3ScreenUtils.dipToPx(16, getActivity());
        fl_work.addView(emptyView, emptyLayout);
        ShowAddMoreServiceBean showAddMoreServiceBean = new ShowAddMoreServiceBean();
        showAddMoreServiceBean.showAdd = true;
        showAddMoreServiceBean.type = isDetection ? "detection" : "construction";
        EventBus.getDefault().post(showAddMoreServiceBean);
    }

    /**
     * Both voice events only dismiss the loading dialog, which may have been opened by a tap in
     * iOnClickOrder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebSocketConnectedCloseDialogEvent(X3VoiceRecrodServiceLivingBean bean) {
        hideLoading();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebSocketConnectedSucEvent(X3VoiceWebSocketConnectedBean bean) {
        hideLoading();
    }

    /**
     * Every refresh subscriber from here on follows one pattern: skip when receiveBaseId is 0,
     * skip when the presenter is gone, otherwise reload this page's table. Because every instance
     * receives each event, both the detection and the construction page reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAllWorkServiceEventBeanEvent(DeleteAllWorkServiceEventBean bean) {
        Log.e("receiveBaseId--", "施工单删除了全部服务项目 onCarPullRefreshBeanEvent = " + receiveBaseId);
        if (receiveBaseId == 0) {
            return;
        }
        if (mPresenter != null) {
            X3LogUtils.e("table_tag_", "施工单删除了全部服务项目 CarPullRefreshBeanEvent");

            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }

    /**
     * Reloads after an AI-generated detection result event, with the same receiveBaseId and
     * presenter guards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivioAiGenDetectionReusltBeanEvent(VivioAiGenDetectionReusltBean bean) {
        if (receiveBaseId == 0) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }

    /**
     * Reloads after a completed-work event; getSyntheticVideoInfoSuc in this class posts the same
     * event type, so an export also triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivioAudioProcessCompleteWorkEvent(ProcessCompleteWorkBean bean) {
        Log.e("receiveBaseId--", "报告发布完了刷新施工列表 onCarPullRefreshBeanEvent = " + receiveBaseId);
        if (receiveBaseId == 0) {
            return;
        }
        if (mPresenter != null) {
            X3LogUtils.e("table_tag_", "报告发布完了刷新施工列表 CarPullRefreshBeanEvent");

            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }

    /**
     * Reloads once an audio-analysis result event arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivioAudioAnalyzeResultRefresEvent(VivioAudioAnalyzeResultRefreshBean bean) {
        Log.e("receiveBaseId--", "语音解析完成 onCarPullRefreshBeanEvent = " + receiveBaseId);
        if (receiveBaseId == 0) {
            return;
        }
        if (mPresenter != null) {
            X3LogUtils.e("table_tag_", "语音解析完成CarPullRefreshBeanEvent");

            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }

    /**
     * Reloads after services are added to a work order elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMorWorkServiceUpdateEvent(AddMorWorkServiceUpdateEventBean bean) {
        Log.e("receiveBaseId--", "检测 onCarPullRefreshBeanEvent = " + receiveBaseId);
        if (receiveBaseId == 0) {
            return;
        }
        if (mPresenter != null) {
            X3LogUtils.e("table_tag_", "alone_onCarPullRefreshBeanEvent");

            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }

    /**
     * Reloads when a detection service is created elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnResumeEvent(DetectionServiceCreateBean bean) {
        Log.e("receiveBaseId--", "检测 onOnResumeEvent = " + receiveBaseId);
        if (receiveBaseId == 0) {
            return;
        }
        if (mPresenter != null) {
            X3LogUtils.e("table_tag_", "alone_onOnResumeEvent");
            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }

    /**
     * Reloads after a voice order is created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateVoiceOrderRefreshDetectionFragmentEvent(X3CreateVoiceOrderRefreshDetectionFragmentBean bean) {
        Log.e("receiveBaseId--", "检测 onOnResumeEvent = " + receiveBaseId);
        if (receiveBaseId == 0) {
            return;
        }
        if (mPresenter != null) {
            X3LogUtils.e("table_tag_", "alone_onOnResumeEvent");
            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }

    /**
     * Reloads on pull-to-refresh of the car page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarPullRefreshBeanEvent(CarPullRefreshBean bean) {
        Log.e("receiveBaseId--", "检测 onCarPullRefreshBeanEvent = " + receiveBaseId);
        if (receiveBaseId == 0) {
            return;
        }
        if (mPresenter != null) {
            X3LogUtils.e("table_tag_", "alone_onCarPullRefreshBeanEvent");
            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }

    /**
     * Only cancellations for this page's own table pass: a detection page needs
     * "DETECTCION_CACNLE_TYPE" and a construction page needs "WORK_CACNLE_TYPE". Example: a
     * construction page that gets the detection type returns without reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationShipRefreshEvent(RelationShipRefreshBean bean) {
        if (!(("detection".equals(table) && "DETECTCION_CACNLE_TYPE".equals(bean.type)) ||
                ("construction".equals(table) && "WORK_CACNLE_TYPE".equals(bean.type)))) {
            return;
        }
        Log.e("receiveBaseId--", "检测 onRelationShipRefreshEvent = " + receiveBaseId);
        if (receiveBaseId == 0) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }


    /**
     * Only the page whose isDetection matches the event's type opens the add flow; any other type
     * string is ignored by both pages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMoreServiceEvent(AddMoreServiceBean bean) {
        if (("detection".equals(bean.type) && isDetection) ||
                ("construction".equals(bean.type) && !isDetection)) {
            addNewService();
        }
    }

    /**
     * Flips the content between shown and hidden rather than setting a fixed state, so two
     * matching events return it to where it began.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionShowHideEvent(CarTabShowHideBean bean) {
        boolean isCurrent = false;
        if ("detection".equals(bean.type) && isDetection) {
            isCurrent = true;
        } else if ("construction".equals(bean.type) && !isDetection) {
            isCurrent = true;
        }
        if (isCurrent) {
            if (csl_content_root.getVisibility() == View.VISIBLE) {
                csl_content_root.setVisibility(View.GONE);
            } else {
                csl_content_root.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the new collapse type so later loads know whether to rerun checkHasContentArrow, then
     * posts LeftArrowStatusBean so the header arrow matches the content.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalCarTabShowHideBeanEvent(GlobalCarTabShowHideBean bean) {
        this.tabCollapseType = bean.type;
        if ("allUnfold".equals(bean.type)) {
            showHideContent(true);
            LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
            leftArrowStatusBean.isExpand = true;
            leftArrowStatusBean.type = isDetection ? "detection" : "construction";
            EventBus.getDefault().post(leftArrowStatusBean);
        } else if ("allFewer".equals(bean.type)) {
            showHideContent(false);
            LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
            leftArrowStatusBean.isExpand = false;
            leftArrowStatusBean.type = isDetection ? "detection" : "construction";
            EventBus.getDefault().post(leftArrowStatusBean);
        } else if ("partUnfold".equals(bean.type)) {
            checkHasContentArrow();
        }
    }

    /**
     * Expands the content only when the last loaded list has items and tells the arrow the same.
     * Example: an empty aloneList hides the content and posts isExpand false.
     */
    private void checkHasContentArrow() {
        showHideContent(!X3StringUtils.isListEmpty(aloneList));
        LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
        leftArrowStatusBean.isExpand = !X3StringUtils.isListEmpty(aloneList);
        leftArrowStatusBean.type = isDetection ? "detection" : "construction";
        EventBus.getDefault().post(leftArrowStatusBean);
    }

    private void showHideContent(boolean isShow) {
        csl_content_root.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the rl_alone_add view is handled; clicks on any other id are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rl_alone_add) {
            addNewService();
        }
    }

    /**
     * Nothing opens once the order is paid; with a null infoBean the check passes. Detection pages
     * open the inspection-item picker and construction pages open SelectWorkActivity, each given
     * receiveBaseId and the detection flag.
     */
    private void addNewService() {
        if (infoBean != null && infoBean.payStatus) {
            return;
        }
        if (isDetection) {
            Intent intent = new Intent(getActivity(), X3SelectInspectionItemsActivity.class);
            intent.putExtra("receiveBaseId", receiveBaseId);
            intent.putExtra("isDetection", isDetection);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), SelectWorkActivity.class);
            intent.putExtra("receiveBaseId", receiveBaseId);
            intent.putExtra("isDetection", false);
            startActivity(intent);
        }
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

    @Override
    public void getDetectionFirstInfoSuccess(List<DetectionNewBean> mList) {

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

    /**
     * Turns the export data into one ProcessResBean per service, then notifies subscribers. For
     * each service the car-confirm media come first with an empty comment, then each procedure
     * template's media with its evaluation. Example: two confirm images and two templates with one
     * video each give three ProcessUrlComment entries.
     */
    @Override
    public void getSyntheticVideoInfoSuc(ProcessExportVideoResBean bean) {
        if (bean == null) {
            return;
        }
        // Clearing reuses the same list instance, so a list posted by an earlier export is emptied
        // too.
        resBeanList.clear();
        List<String> serviceBaseNameList = new ArrayList<>();
        List<ProcessNewBean> dataList = bean.dataList;
        if (!X3StringUtils.isListEmpty(dataList)) {
            for (ProcessNewBean pnb : dataList) {
                ProcessResBean currentProcessResBean = new ProcessResBean();
                List<ProcessResBean.ProcessUrlComment> resCommentList = new ArrayList<>();
                resCommentList.clear();
                ProcessNewBean.ServiceBaseShortBean sbs = pnb.serviceBaseShort;
                // serviceBaseShort is read outside the try below, so every entry must carry it.
                serviceBaseNameList.add(sbs.serviceBaseName);
                // A null workProcedureResourceEntity throws here and is caught, so that service
                // just has no confirm-media entry and its templates are still processed.
                try {
                    List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> carConfirmMimeTupleList = pnb.workProcedureResourceEntity.carConfirmMimeTupleList;
                    handleResCommentList(resCommentList, carConfirmMimeTupleList, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                List<ProcessNewBean.ProcedureTempletEntityListDTO> procedureTempletEntityList = pnb.procedureTempletEntityList;
                if (!X3StringUtils.isListEmpty(procedureTempletEntityList)) {
                    for (ProcessNewBean.ProcedureTempletEntityListDTO ptel : procedureTempletEntityList) {
                        List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> mimeTupleList = ptel.mimeTupleList;
                        handleResCommentList(resCommentList, mimeTupleList, ptel.evaluation);
                    }
                }

                currentProcessResBean.itemName = sbs.serviceBaseName;
                currentProcessResBean.resCommentList = resCommentList;
                resBeanList.add(currentProcessResBean);
            }
        }

        // The summary is posted first and marked isOld; it carries the service names in data-list
        // order.
        ProcessCompleteWorkBean pcwb = new ProcessCompleteWorkBean();
        pcwb.brandUrl = bean.brandUrl;
        pcwb.carBrandName = bean.carBrandName;
        pcwb.carStyleName = bean.carStyleName;
        pcwb.storeBaseName = bean.storeBaseName;
        pcwb.reportUrl = bean.reportUrl;
        pcwb.storeBaseMobile = bean.storeBaseMobile;
        pcwb.storeBaseAddress = bean.storeBaseAddress;
        pcwb.completeTime = bean.completeTime;
        pcwb.serviceBaseNameList = serviceBaseNameList;
        pcwb.isOld = true;
        EventBus.getDefault().post(pcwb);
        // The delays set the order subscribers see: the summary at once, resBeanList after 20 ms,
        // then the export broadcast after 50 ms.
        handler.postDelayed(() -> EventBus.getDefault().post(resBeanList), 20);
        handler.postDelayed(() -> {
            Intent intent = new Intent();
            intent.setAction(X3Constent.EXPORT_BROADCAST_URI);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }, 50);
    }

    /**
     * A no-argument Handler uses the looper of the thread that built the fragment, so the delayed
     * posts run on that thread.
     */
    private Handler handler = new Handler();

    private void handleResCommentList(List<ProcessResBean.ProcessUrlComment> resCommentList,
                                      List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> resDataList, String comment) {
        if (!X3StringUtils.isListEmpty(resDataList)) {
            ProcessResBean.ProcessUrlComment puc = new ProcessResBean.ProcessUrlComment();
            puc.comment = comment;
            List<ProcessResBean.ResBean> resList = new ArrayList<>();
            for (ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple itp : resDataList) {
                ProcessResBean.ResBean pb = new ProcessResBean.ResBean();
                pb.url = itp.value;
                if (itp.mimeType.equalsIgnoreCase("image/*")) {
                    pb.type = "image";
                } else {
                    pb.type = "video";
                }
                resList.add(pb);
            }
            puc.resList = resList;
            resCommentList.add(puc);
        }
    }

    @Override
    public void getSyntheticVideoInfoFail(String error) {

    }

    /**
     * Opens the BGM dialog with the returned list; a selection calls back onSelectBGM, which
     * requests the export data for currentWorkBaseId.
     */
    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmList) {
        X3BottomBGMDialog bgmDialog = new X3BottomBGMDialog(getActivity());
        bgmDialog.show();
        bgmDialog.showBgmList(bgmList);
        bgmDialog.setOnChangeStaffListener(this);
    }

    @Override
    public void getVideoBgmFail(String error) {

    }

    @Override
    public void getMiniProgramShareConfigSuc(MiniProgramBean miniBean) {

    }

    /**
     * Applies a loaded list: payStatus and carNum come from infoBean, the empty state and the list
     * visibility follow the list, and the adapter is refreshed. A null infoBean drops the whole
     * result.
     */
    @Override
    public void getReceiveBaseTableInfoAloneWorkSuc(List<ServiceInfoBean.WorkBaseBean> list) {
        if (infoBean == null) {
            return;
        }
        payStatus = infoBean.payStatus;
        aloneList = list;
        // Records the car-detail page path for the current car so later flows can open it.
        AloneCarDetailHelper.getInstance().setCarDetailUrl("crm/vehicle/vehicle-detail.html?carId=" + infoBean.carId);
        carNum = infoBean.carNum;
        if (rlv_item != null) {
            // An empty list hides both the RecyclerView and the bottom spacer; showEmptyWork then
            // shows the placeholder instead.
            rlv_item.setVisibility(X3StringUtils.isListEmpty(aloneList) ? View.GONE : View.VISIBLE);
        }
        v_has_date_bottom_margin.setVisibility(X3StringUtils.isListEmpty(aloneList) ? View.GONE : View.VISIBLE);
        showEmptyWork(isDetection, aloneList);
        if (infoAdapter != null) {
            infoAdapter.changeServiceList(aloneList, isDetection, payStatus);
        }
        // In partial mode the expand state depends on the list, so it is recomputed after every
        // load.
        if ("partUnfold".equals(tabCollapseType)) {
            checkHasContentArrow();
        }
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
    public void getReceiveStatusListSuccess(MapReceiveStatusBean statusBean) {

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
    public void showReportTypeSuc(List<VivioSelectReportTypeBean> list) {

    }

    @Override
    public void showReportTypeFail(String error) {

    }

    /**
     * These fields guard one validation at a time: a second tap is ignored while isValidating is
     * true, and the pending fields remember which item and flow to continue with.
     */
    private boolean isValidating = false;
    private long pendingValidateWorkBaseId;
    private boolean pendingValidateIsDetection;

    /**
     * Shows loading and asks the presenter whether the current user belongs to this work item; the
     * answer arrives in onValidateWorkBaseSuccess or onValidateWorkBaseFail.
     */
    @Override
    public void iOnClickOrder(long workBaseId, boolean isDetection) {
        if (isValidating) {
            return;
        }
        pendingValidateWorkBaseId = workBaseId;
        pendingValidateIsDetection = isDetection;
        isValidating = true;
        showLoading("");
        if (mPresenter != null) {
            mPresenter.validateWorkBaseContainMe(workBaseId);
        } else {
            isValidating = false;
            hideLoading();
        }
    }

    /**
     * Clears the guard first, then continues only if the answer is for the pending item. Example:
     * a tap on id 5 followed by an answer for id 7 just hides loading.
     */
    @Override
    public void onValidateWorkBaseSuccess(long workBaseId, boolean isContainMe) {
        isValidating = false;
        if (workBaseId != pendingValidateWorkBaseId) {
            hideLoading();
            return;
        }
        // A user who is not on the work item gets a toast and goes no further.
        if (!isContainMe) {
            hideLoading();
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_user_no_index));
            return;
        }
        if (pendingValidateIsDetection) {
            proceedWithDetectionCheck(pendingValidateWorkBaseId);
        } else {
            proceedWithWorkProcess(pendingValidateWorkBaseId);
        }
    }

    /**
     * Releases the guard and hides loading; a toast shows only when the error text is non-empty.
     */
    @Override
    public void onValidateWorkBaseFail(long workBaseId, String error) {
        isValidating = false;
        hideLoading();
        if (!X3StringUtils.isEmpty(error)) {
            X3ToastUtils.showMessage(error);
        }
    }

    /**
     * When the AI rate flag for the health-check audio entry is off, the SDK health check starts
     * at once. When it is on, the helper reports the template state first: a free template with
     * points left goes to the point screen, a free template with no points asks for permissions,
     * and a non-free template also starts the SDK health check.
     */
    private void proceedWithDetectionCheck(long workBaseId) {
        if (AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_HealthCheck_AudioCheck")) {
            // Kept in a field so the nested callback can call getReceiveBaseInfo on the same
            // helper.
            checkHasPoint = new VoiceDetectionHelper();
            checkHasPoint.checkHasPoint(workBaseId, new VoiceDetectionHelper.OnCheckHasPointListener() {
                @Override
                public void onCheckHasPointListener(boolean freeTemplate, int freePointCount, long receiveBaseId,
                                                    long carId, WorkBaseHeaderBean headerBean) {
                    hideLoading();
                    // This receiveBaseId is the helper's value, which shadows the field; 0 stops
                    // here with loading already hidden.
                    if (receiveBaseId == 0) {
                        return;
                    }
                    
                    if (freeTemplate) {
                        if (freePointCount > 0) {
                            checkHasPoint.getReceiveBaseInfo(receiveBaseId, new VoiceDetectionHelper.OnReceiveBaseInfoListener() {
                                @Override
                                public void onReceiveBaseInfoListener(HomeMainCarBean mainCarBean) {
                                    // Blank names are removed in place, with i stepped back so the
                                    // shifted element is checked, and the rest are joined with ",
                                    // ". Example: ["Brakes", "", "Tyres"] gives "Brakes, Tyres".
                                    List<String> titleList = headerBean.getServiceBaseNameList();
                                    String aloneNames = "";
                                    if (titleList != null && titleList.size() > 0) {
                                        for (int i = 0; i < titleList.size(); i++) {
                                            if (X3StringUtils.isEmpty(titleList.get(i))) {
                                                titleList.remove(i);
                                                i--;
                                            }
                                        }
                                        for (int i = 0; i < titleList.size(); i++) {
                                            if (i == 0) {
                                                aloneNames = titleList.get(i);
                                            } else {
                                                aloneNames = aloneNames + ", " + titleList.get(i);
                                            }
                                        }
                                    }

                                    // Starts the point screen with ids from the helper and flags
                                    // from the header and car data.
                                    X3RouterCenter.startVivioDetectionPoint(workBaseId, receiveBaseId, carId,
                                            headerBean.getCarNum(), "SOURCE_DETECTION_SYSTEM",
                                            mainCarBean.isNeedUpdateMileAndDate(), mainCarBean,
                                            headerBean.isAIGenerated, headerBean.routerReference, headerBean.starNum,
                                            aloneNames, headerBean.getReportUrl(), headerBean.getReportStatus());
                                }
                            });

                        } else {
                            // A free template with no points left goes through the permission
                            // request before entering the audio screen.
                            checkAndRequestPermissions(receiveBaseId, workBaseId);
                        }
                    } else {
                        // The car-detail path uses infoBean's carId, not the carId the helper
                        // passed in.
                        AutoX3SDK.startHealthCheck(workBaseId, receiveBaseId,
                                "crm/vehicle/vehicle-detail.html?carId=" + infoBean.carId, 
                                X3MyApp.getInstance().iAloneEventCallback);
                    }
                }
            });
        } else {
            hideLoading();
            AutoX3SDK.startHealthCheck(workBaseId, receiveBaseId,
                    "crm/vehicle/vehicle-detail.html?carId=" + infoBean.carId,
                    X3MyApp.getInstance().iAloneEventCallback);
        }
    }

    private void startPlatDetectionList(long workBaseId) {
        if (workBaseId > 0) {
            if (mPresenter != null) {
                mPresenter.getQuestionListByWorkBaseId(workBaseId);
            }
        }
    }

    /**
     * Holds the helper between its two asynchronous calls in proceedWithDetectionCheck.
     */
    private VoiceDetectionHelper checkHasPoint;

    /**
     * Opens the work-process screen at index 0 with the ids, the car number from the last load and
     * resBeanList from the last export, which may be empty. The log records the call stack so each
     * launch can be traced.
     */
    private void proceedWithWorkProcess(long workBaseId) {
        hideLoading();
        X3LogUtils.e("work_process_start", "X3ServiceAloneFragment 启动 X3WorkProcessActivity, workBaseId=" + workBaseId
                + ", receiveBaseId=" + receiveBaseId
                + ", 调用栈=" + android.util.Log.getStackTraceString(new Throwable()));
        Intent intent = new Intent(getActivity(), X3WorkProcessActivity.class);
        intent.putExtra("index", 0);
        intent.putExtra("workBaseId", workBaseId);
        intent.putExtra("carId", infoBean.carId);
        intent.putExtra("carNum", carNum);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putParcelableArrayListExtra("resBeanList", resBeanList);
        startActivity(intent);
        // Applies the enter animation for the new screen with no exit animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            getActivity().overridePendingTransition(R.anim.activity_enter, 0);
        }
    }

    /**
     * Requests audio recording together with the media-read and Bluetooth-connect permissions.
     * Only a full grant posts the event that opens the audio flow; denied permissions are passed
     * to the library's settings screen.
     */
    private void checkAndRequestPermissions(long receiveBaseId, long workBaseId) {
        XXPermissions.with(getActivity())
                .permission("android.permission.RECORD_AUDIO")
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO", "android.permission.BLUETOOTH_CONNECT"})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            X3DetectionOrderListEnterVivioActivityBean enterVivioActivityBean = new X3DetectionOrderListEnterVivioActivityBean();
                            enterVivioActivityBean.workBaseId = workBaseId;
                            enterVivioActivityBean.receiveBaseId = receiveBaseId;
                            EventBus.getDefault().post(enterVivioActivityBean);
                        } else {
                            // Some permissions are still missing. onDenied receives them and opens
                            // the settings screen for them.
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(getActivity(), permissions);

                    }
                });
    }

    /**
     * Builds the staff dialog once and reuses it, giving it the current receive base and item on
     * each call.
     */
    @Override
    public void iOnSaveWork(ServiceInfoBean.WorkBaseBean workBaseBean) {
        if (staffDialog == null) {
            staffDialog = new X3BottomStaffDialog(getActivity());
            staffDialog.ifServiceListItemAddStaff = true;
            staffDialog.setiOnSaveWork(this);
        }
        staffDialog.show();
        staffDialog.giveServiceVariantBean(receiveBaseId, workBaseBean, isDetection);
    }

    /**
     * Always builds a fresh dialog and stores it, replacing any dialog kept for iOnSaveWork.
     */
    @Override
    public void iOnAssignStaff(ServiceInfoBean.WorkBaseBean workBaseBean) {
        staffDialog = new X3BottomStaffDialog(getActivity());
        staffDialog.ifServiceListItemAddStaff = true;
        staffDialog.setiOnSaveWork(this);
        staffDialog.show();
        staffDialog.assignStaffFromServiceDetail(workBaseBean, isDetection, true, true);
    }

    /**
     * Opens the report in the web view route. Detection reports use the report path with
     * workBaseId and the car number from the last load; construction reports use the detail path
     * with only the id.
     */
    @Override
    public void iOnJumpToReport(ServiceInfoBean.WorkBaseBean workBaseBean, boolean isDetection) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("title", isDetection ? "查看检测报告页" : "查看施工报告页");
        bundle.putString("path", isDetection ? "report/report-index.html?workBaseId=" + workBaseBean.workBaseId + "&carNum=" + carNum : "construction/detail/detail.html?id=" + workBaseBean.workBaseId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }

    /**
     * The popup gets null as its activity when the host is not an X3BaseActivity. When it is
     * dismissed, the row at position is redrawn so any change made in the popup shows.
     */
    @Override
    public void iOnClickReAlone(View v, long workBaseId, int position, boolean isDetection, ServiceInfoBean.WorkBaseBean workBaseBean) {
        X3BaseActivity activity = null;
        if (getActivity() instanceof X3BaseActivity) {
            activity = (X3BaseActivity) getActivity();
        }

        X3QuoteAloneWorkPopUpWindow popUpWindow = new X3QuoteAloneWorkPopUpWindow(activity, isDetection, workBaseBean,
                receiveBaseId);
        popUpWindow.show();
        popUpWindow.setOnDismissListener(dialog -> {
            if (infoAdapter != null) {
                infoAdapter.notifyItemChanged(position);
            }
        });

        popUpWindow.setOnOPClickListener(new X3QuoteAloneWorkPopUpWindow.OnOPClickListener() {
            @Override
            public void onExportVideo() {
                // Stores the item before requesting BGM, because onSelectBGM runs later and has no
                // other way to know the item.
                if (mPresenter != null) {
                    currentWorkBaseId = workBaseId;
                    mPresenter.getVideoBgm();
                }
            }

            @Override
            public void onReset(boolean isDetection) {
                // Reset opens a fresh staff dialog and passes true as the extra flag that the
                // plain save path does not pass.
                staffDialog = new X3BottomStaffDialog(getActivity());
                staffDialog.ifServiceListItemAddStaff = true;
                staffDialog.setiOnSaveWork(X3ServiceAloneFragment.this);
                staffDialog.show();
                // The work item is the one that opened the popup, not a row position.
                staffDialog.giveServiceVariantBean(receiveBaseId, workBaseBean, isDetection, true);
            }
        });
    }

    /**
     * Without the SDK it opens the finish page with type 3 and work_type 4, then posts both
     * home-list refresh events. With the SDK it starts the health check or the work order for the
     * saved item, using this fragment as callback.
     */
    @Override
    public void iOnSaveWorkSuccess(SaveWorkSuccessBean successBean, boolean isDetection) {
        if (successBean == null) {
            return;
        }
        if (!isSdk) {
            //跳转完成施工页面
            long workBaseId = (successBean == null) ? 0 : successBean.workBaseId;
            String serviceCategoryName = (successBean == null) ? "" : successBean.serviceCategoryName;
            Bundle bundle = new Bundle();
            bundle.putLong("workBaseId", workBaseId);
            bundle.putLong("receiveBaseId", receiveBaseId);
            bundle.putString("serviceCategoryName", serviceCategoryName);
            bundle.putString("carNum", carNum);
            bundle.putInt("type", 3);
            bundle.putInt("work_type", 4);
            X3RouterCenter.startNavigate("/work/finish/X3WorkFinishActivity", bundle);
            X3LogUtils.e("req_tag_", "++++++++++++++发送——请求工单3333333");
            SimpleModelRefreshHomeListBean simpleModelRefreshHomeListBean = new SimpleModelRefreshHomeListBean();
            EventBus.getDefault().post(simpleModelRefreshHomeListBean);
            BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
            EventBus.getDefault().post(businessModelRefreshHomeListBean);
        } else {
            if (isDetection) {
                AutoX3SDK.startHealthCheck(successBean.workBaseId, receiveBaseId, this);
            } else {
                AutoX3SDK.startWorkOrder(successBean.workBaseId, receiveBaseId, this);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderStatus(HomeSearchKeyWordBean bean) {
    }


    /**
     * Reloads the list whenever the adapter asks for it; unlike the event handlers there is no
     * receiveBaseId 0 check.
     */
    @Override
    public void iOnRefreshData() {
        if (mPresenter != null) {
            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }

    /**
     * The ids passed in are not used; any cancel reloads the whole table.
     */
    @Override
    public void iOnCancelWork(long workOrderId, String externalInspectionOrderId) {
        if (mPresenter != null) {
            X3LogUtils.e("table_tag_", "iOnCancelWork");
            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }

    /**
     * As with cancel, the ids are not used and any completion reloads the table.
     */
    @Override
    public void iOnCompleteWork(long workOrderId, String externalInspectionOrderId) {
        if (mPresenter != null) {
            X3LogUtils.e("table_tag_", "iOnCompleteWork");
            mPresenter.getReceiveBaseTableInfoAloneWork(receiveBaseId, table);
        }
    }

    public void setShowMobile(MainDaysAndMobileBean mobileBean) {
    }

    /**
     * Provides the presenter the base class stores in mPresenter, which every load and validation
     * call above goes through.
     */
    @Override
    protected X3ServiceInfoPresenter createPresenter() {
        return new X3ServiceInfoPresenter();
    }

    /**
     * Asks for the export data of the item stored by the popup's export action; the result comes
     * back in getSyntheticVideoInfoSuc.
     */
    @Override
    public void onSelectBGM() {
        mPresenter.getSyntheticVideoInfo(currentWorkBaseId);
    }

}
