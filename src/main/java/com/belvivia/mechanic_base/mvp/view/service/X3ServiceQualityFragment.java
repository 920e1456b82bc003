/*
 * Shows the list returned by the presenter's getReceiveBaseTableInfoQA call for one receiveBaseId
 * and table inside a pager tab, and lets the user collapse or expand that block. Arguments from
 * newInstance are read in initView, the first load is issued from lazyInit, and results come back
 * through getReceiveBaseTableInfoQASuc, which fills the adapter or an empty placeholder. EventBus
 * events trigger reloads or change the visibility of csl_root, and collapse changes post a
 * LeftArrowStatusBean of type "quality_testing" to report the new state. The field tabCollapseType
 * holds the current collapse mode that these handlers share with the data callback.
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
import com.belvivia.mechanic_base.adapter.create.ServiceQualityAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.alone.CarTabShowHideBean;
import com.belvivia.mechanic_base.bean.alone.DetectionServiceCreateBean;
import com.belvivia.mechanic_base.bean.alone.GlobalCarTabShowHideBean;
import com.belvivia.mechanic_base.bean.car.CarPullRefreshBean;
import com.belvivia.mechanic_base.bean.car.LeftArrowStatusBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceQualityBean;
import com.belvivia.mechanic_base.bean.create.ServiceQuoteBean;
import com.belvivia.mechanic_base.bean.create.ServiceTestCarBean;
import com.belvivia.mechanic_base.bean.main.ReceiveStatusBean;
import com.belvivia.mechanic_base.bean.plan.PlaneInQuoteBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceTabsInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceTabInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.qa.X3QualityActivity;
import com.belvivia.mechanic_base.utils.X3CarServiceInfoTabHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Of the contract callbacks in this class, only getReceiveBaseTableInfoQASuc does any work; the
 * others are empty.
 */
public class X3ServiceQualityFragment extends X3BaseViewPagerLazyFragment<X3ServiceTabInfoPresenter> implements X3ServiceTabsInfoContract.View {
    RecyclerView rlv_item;
    FrameLayout fl_content;
    View v_divider_bottom;
    ViewGroup csl_root;
    View v_close_divider;
    View v_bottom_margin;

    /**
     * receiveBaseId and table are passed unchanged to every presenter request in this class.
     */
    private long receiveBaseId;

    private List<ReceiveStatusBean> mList = new ArrayList<>();
    private ServiceQualityAdapter mAdapter;
    private ServiceInfoBean serviceInfoBean;
    private String table;
    /**
     * Starts from the helper's global value, is replaced from the arguments in initView, and is
     * overwritten by each GlobalCarTabShowHideBean; in "partUnfold" mode, each data arrival
     * decides visibility again.
     */
    private String tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();


    @Override
    protected int getLayoutId() {
        // Registering here means the @Subscribe methods below start receiving events as soon as
        // the base class asks for the layout.
        EventBus.getDefault().register(this);
        return R.layout.fragment_service_test_car;
    }
    /**
     * The keys written here are the ones initView reads back; the fragment must be created through
     * this method, because initView calls getArguments() without a null check.
     */
    public static X3ServiceQualityFragment newInstance(long receiveBaseId, String table, ServiceInfoBean serviceInfoBean, String tabCollapseType) {
        X3ServiceQualityFragment fragment = new X3ServiceQualityFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putString("table", table);
        bundle.putString("tabCollapseType", tabCollapseType);
        bundle.putSerializable("serviceInfoBean", serviceInfoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        rlv_item = mRootView.findViewById(R.id.rlv_item);
        fl_content = mRootView.findViewById(R.id.fl_content);
        v_divider_bottom = mRootView.findViewById(R.id.v_divider_bottom);
        // csl_root is the block that every show/hide path in this class toggles.
        csl_root = mRootView.findViewById(R.id.csl_root);
        v_close_divider = mRootView.findViewById(R.id.v_close_divider);
        v_bottom_margin = mRootView.findViewById(R.id.v_bottom_margin);
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    protected void everyInit() {

    }

    @Override
    protected void initView(View view) {
        receiveBaseId = getArguments().getLong("receiveBaseId");
        table = getArguments().getString("table");
        tabCollapseType = getArguments().getString("tabCollapseType");
        // A missing or empty collapse type in the arguments falls back to the helper's current
        // global value.
        if (X3StringUtils.isEmpty(tabCollapseType)) {
            tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
        }
        serviceInfoBean = (ServiceInfoBean) getArguments().getSerializable("serviceInfoBean");
        rlv_item.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ServiceQualityAdapter(getActivity());
        rlv_item.setAdapter(mAdapter);

        // Items whose passStatus is true open a routed web page with receiveBaseId and a timestamp
        // in the URL; items whose passStatus is null or false open X3QualityActivity with the
        // item's workBaseId and sn.
        mAdapter.setListener(bean -> {
            if (bean.getPassStatus() != null && bean.getPassStatus()) {
                if (bean.getPassStatus()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "质检");
                    bundle.putBoolean("isDark", true);
                    // The base URL is followed directly by receiveBaseId and then "&timestamp=",
                    // so each click gives a different URL.
                    bundle.putString("webUrl", X3Constent.getQAUrl() + receiveBaseId + "&timestamp=" + System.currentTimeMillis());
                    X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                }
            } else {
                Intent mIntent = new Intent(getActivity(), X3QualityActivity.class);
                mIntent.putExtra("workBaseId", bean.getWorkBaseId());
                mIntent.putExtra("sn", bean.getServiceBase().getSn());
                startActivity(mIntent);
            }
        });

        // Only the two fixed modes set visibility here; for "partUnfold" or any other value,
        // csl_root keeps its layout default until data arrives.
        if ("allUnfold".equals(tabCollapseType)) {//显示
            showHideContent(true);
        } else if ("allFewer".equals(tabCollapseType)) {//隐藏
            showHideContent(false);
        }
    }

    @Override
    protected void lazyInit() {
        // The first load happens here rather than in initView; the presenter comes from
        // createPresenter and reports back through getReceiveBaseTableInfoQASuc.
        mPresenter.getReceiveBaseTableInfoQA(receiveBaseId, table);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionServiceCreateEvent(DetectionServiceCreateBean createBean) {
        // Reloads only for the order-creation type; other DetectionServiceCreateBean types are
        // ignored.
        if (mPresenter != null && "WORK_CREATE_ORDER_TYPE".equals(createBean.type)) {
            mPresenter.getReceiveBaseTableInfoQA(receiveBaseId, table);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationShipRefreshEvent(RelationShipRefreshBean relationShipRefreshBean) {
        if (mPresenter != null && "CAR_QUALITY_REFRESH_TYPE".equals(relationShipRefreshBean.type)) {
            mPresenter.getReceiveBaseTableInfoQA(receiveBaseId, table);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarPullRefreshEvent(CarPullRefreshBean carPullRefreshBean) {
        // Every pull-refresh event reloads, whatever its contents.
        if (mPresenter != null ) {
            mPresenter.getReceiveBaseTableInfoQA(receiveBaseId, table);
        }
    }

    //质检是否显示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQAShowHideEvent(CarTabShowHideBean carTabShowHideBean) {
        // Toggles the block between VISIBLE and GONE; showing it also hides v_close_divider, and
        // an INVISIBLE block is left unchanged.
        if ("quality_testing".equals(carTabShowHideBean.type)) {//质检
            if (csl_root.getVisibility() == View.VISIBLE) {
                csl_root.setVisibility(View.GONE);
            } else if (csl_root.getVisibility() == View.GONE) {
                csl_root.setVisibility(View.VISIBLE);
                v_close_divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Changes only csl_root; the dividers are handled by the callers.
     */
    private void showHideContent(boolean isShow) {
        csl_root.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    //展开 收起
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalCarTabShowHideBeanEvent(GlobalCarTabShowHideBean carTabShowHideBean) {
        // The type is stored first, so a later data arrival can apply "partUnfold" again.
        tabCollapseType = carTabShowHideBean.type;
        if ("allUnfold".equals(carTabShowHideBean.type)) {//显示
            showHideContent(true);
            LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
            leftArrowStatusBean.isExpand = true;
            leftArrowStatusBean.type = "quality_testing";
            // Listeners receive the new expanded state for "quality_testing" so they can match
            // their arrow to it.
            EventBus.getDefault().post(leftArrowStatusBean);
            v_close_divider.setVisibility(View.GONE);
        } else if ("allFewer".equals(carTabShowHideBean.type)) {//隐藏
            // Collapsing posts isExpand false but leaves v_close_divider as it is.
            showHideContent(false);
            LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
            leftArrowStatusBean.isExpand = false;
            leftArrowStatusBean.type = "quality_testing";
            EventBus.getDefault().post(leftArrowStatusBean);
        } else if ("partUnfold".equals(carTabShowHideBean.type)) {
            checkHasContentArrow();
        }
    }

    /**
     * Shows the block and reports it expanded exactly when the adapter holds items: zero items
     * give GONE with isExpand false, three items give VISIBLE with isExpand true.
     */
    private void checkHasContentArrow() {
        // Reads the adapter's list rather than the latest response, so it has to run after
        // changeServiceList.
        showHideContent(!X3StringUtils.isListEmpty(mAdapter.getmList()));
        LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
        leftArrowStatusBean.isExpand = !X3StringUtils.isListEmpty(mAdapter.getmList());
        leftArrowStatusBean.type = "quality_testing";
        EventBus.getDefault().post(leftArrowStatusBean);
    }


    @Override
    protected X3ServiceTabInfoPresenter createPresenter() {
        return new X3ServiceTabInfoPresenter();
    }

    @Override
    public void getReceiveBaseTableInfoSuc(List<ServiceQuoteBean> mList) {

    }

    @Override
    public void getReceiveBaseTableInfoQASuc(List<ServiceQualityBean> dataList) {
        if (serviceInfoBean != null && serviceInfoBean.payStatus) {
        }
        // Order matters: the placeholder switch runs first, then the adapter is updated, and the
        // "partUnfold" check then reads the updated adapter list.
        showEmptyWork(dataList);
        mAdapter.changeServiceList(dataList);
        if ("partUnfold".equals(tabCollapseType)) {
            checkHasContentArrow();
        }
    }

    @Override
    public void getReceiveBaseTableInfoTestCarSuc(List<ServiceTestCarBean> dataList) {

    }

    @Override
    public void updateReceivePricePayStatusSuc(Object payOrderNum) {

    }

    @Override
    public void delReceivePrice(Object object) {

    }

    @Override
    public void getReceiveSuccess(ServiceInfoBean serviceInfoBean) {

    }

    @Override
    public void getQuotationCarPlanSuc(PlaneInQuoteBean planeZeroSuccessBean) {

    }

    @Override
    public void getQuotationCarPlanFail(String msg) {

    }

    /**
     * With items, the list is shown and the placeholder frame hidden; otherwise the placeholder is
     * built again on every call.
     */
    private void showEmptyWork(List<ServiceQualityBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            fl_content.setVisibility(View.GONE);
            rlv_item.setVisibility(View.VISIBLE);
        } else {
            rlv_item.setVisibility(View.GONE);
            fl_content.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated empty loads from stacking several placeholder views.
            fl_content.removeAllViews();
            View emptyView = View.inflate(getActivity(), R.layout.x3_empty_layout, null);
            TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
            ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
            iv_empty.setImageResource(R.mipmap.x3_home_no_order);
            tv_empty.setText(getString(R.string.x3_service_no_quot_car));
            // The placeholder image is resized to 80dp square, centered horizontally, with a 15dp
            // top margin, all converted to pixels for the current screen.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(X3ScreenUtils.dipToPx(80, getActivity()), X3ScreenUtils.dipToPx(80, getActivity()));
            relativeParams.topMargin = X3ScreenUtils.dipToPx(15, getActivity());
            relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            iv_empty.setLayoutParams(relativeParams);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fl_content.addView(emptyView, layoutParams);
        }

    }
}
