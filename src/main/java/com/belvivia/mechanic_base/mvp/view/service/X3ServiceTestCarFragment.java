/*
 * Shows a receive record's test-drive ("trial_run") entries as a list inside a lazily loaded
 * ViewPager tab, or an inflated empty placeholder when there are none. newInstance packs the
 * arguments, initView reads them and applies the starting collapse state, and lazyInit asks the
 * presenter for data. The data comes back through getReceiveBaseTableInfoTestCarSuc, which fills
 * the adapter. EventBus links the tab to the rest of the screen. Incoming events collapse or
 * expand the content area, reload the list or open X3TestCarActivity. The tab posts
 * ShowAddMoreServiceBean and LeftArrowStatusBean events tagged "trial_run" back to the screen.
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
import com.belvivia.mechanic_base.adapter.create.ServiceTestCarAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.alone.CarTabShowHideBean;
import com.belvivia.mechanic_base.bean.alone.GlobalCarTabShowHideBean;
import com.belvivia.mechanic_base.bean.car.AddMoreServiceBean;
import com.belvivia.mechanic_base.bean.car.CarPullRefreshBean;
import com.belvivia.mechanic_base.bean.car.LeftArrowStatusBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.car.ShowAddMoreServiceBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceQualityBean;
import com.belvivia.mechanic_base.bean.create.ServiceQuoteBean;
import com.belvivia.mechanic_base.bean.create.ServiceTestCarBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceOnResumeBean;
import com.belvivia.mechanic_base.bean.main.ReceiveStatusBean;
import com.belvivia.mechanic_base.bean.plan.PlaneInQuoteBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceTabsInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceTabInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.alone.X3TestCarActivity;
import com.belvivia.mechanic_base.utils.X3CarServiceInfoTabHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Of the presenter's view-contract callbacks, only the test-car one does any work; the quote,
 * quality, pay-status, delete and plan callbacks are empty here.
 */
public class X3ServiceTestCarFragment extends X3BaseViewPagerLazyFragment<X3ServiceTabInfoPresenter> implements X3ServiceTabsInfoContract.View, View.OnClickListener {
    private List<ReceiveStatusBean> mList = new ArrayList<>();
    /**
     * receiveBaseId and table are read from the arguments in initView and passed unchanged to
     * every reload request, so each reload fetches the same record.
     */
    private long receiveBaseId;
    private String table;
    private ServiceTestCarAdapter mAdapter;

    /**
     * These view fields are bound in initializationViews and must be set before initView or any
     * event handler touches them.
     */
    RecyclerView rlv_item;
    FrameLayout fl_content;
    View v_divider_bottom;
    /**
     * The collapsible content container; every expand or collapse path in this class ends up
     * changing its visibility.
     */
    ViewGroup csl_root;
    View v_bottom_margin;
    View v_close_divider;
    private ServiceInfoBean infoBean;

    @Override
    protected int getLayoutId() {
        // Registration happens here, so the @Subscribe handlers below receive events from the
        // moment the layout is requested.
        EventBus.getDefault().register(this);
        return R.layout.fragment_service_test_car;
    }

    /**
     * tabCollapseType may be null or empty; initView then falls back to the helper's shared
     * collapse type. infoBean travels as a Serializable in the bundle.
     */
    public static X3ServiceTestCarFragment newInstance(long receiveBaseId, String table, ServiceInfoBean infoBean, String tabCollapseType) {
        X3ServiceTestCarFragment fragment = new X3ServiceTestCarFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putString("table", table);
        bundle.putString("tabCollapseType", tabCollapseType);
        bundle.putSerializable("infoBean", infoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // getArguments() is dereferenced directly, so the fragment must be built through
        // newInstance.
        receiveBaseId = getArguments().getLong("receiveBaseId");
        table = getArguments().getString("table");
        tabCollapseType = getArguments().getString("tabCollapseType");
        if (X3StringUtils.isEmpty(tabCollapseType)) {
            tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
        }
        infoBean = (ServiceInfoBean) getArguments().getSerializable("infoBean");
        rlv_item.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ServiceTestCarAdapter(getActivity());
        rlv_item.setAdapter(mAdapter);
        // infoBean is read, but this block does nothing with it.
        if (infoBean != null) {
        }
        v_bottom_margin.setVisibility(View.GONE);
        X3LogUtils.e("divider_tag", "test_car tabCollapseType = " + tabCollapseType);
        // Only "allUnfold" and "allFewer" are settled here. "partUnfold" depends on whether
        // entries exist, so it is resolved after data arrives in
        // getReceiveBaseTableInfoTestCarSuc.
        if ("allUnfold".equals(tabCollapseType)) {
            showHideContent(true);
        } else if ("allFewer".equals(tabCollapseType)) {
            showHideContent(false);
        }
    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        rlv_item = mRootView.findViewById(R.id.rlv_item);
        fl_content = mRootView.findViewById(R.id.fl_content);
        v_divider_bottom = mRootView.findViewById(R.id.v_divider_bottom);
        csl_root = mRootView.findViewById(R.id.csl_root);
        v_bottom_margin = mRootView.findViewById(R.id.v_bottom_margin);
        v_close_divider = mRootView.findViewById(R.id.v_close_divider);
    }

    @Override
    protected void lazyInit() {
        // First data request. The result returns through getReceiveBaseTableInfoTestCarSuc.
        mPresenter.getReceiveBaseTableInfoTestCar(receiveBaseId, table);
    }

    /**
     * The initializer runs at construction, before initView, so the field always starts with the
     * shared collapse type. initView or a global event may later replace it.
     */
    private String tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();

    @Override
    protected X3ServiceTabInfoPresenter createPresenter() {
        return new X3ServiceTabInfoPresenter();
    }

    @Override
    public void getReceiveBaseTableInfoSuc(List<ServiceQuoteBean> mList) {

    }

    @Override
    public void getReceiveBaseTableInfoQASuc(List<ServiceQualityBean> dataList) {

    }

    @Override
    public void getReceiveBaseTableInfoTestCarSuc(List<ServiceTestCarBean> dataList) {
        // The adapter must receive the list before checkHasContentArrow runs, because that method
        // reads the adapter's list, not dataList.
        showEmptyWork(dataList);
        mAdapter.changeServiceList(dataList);
        if (infoBean != null && infoBean.payStatus) {
        }
        // Under "partUnfold", content opens only if entries exist. For example, 2 entries make it
        // visible with the arrow expanded, and 0 entries hide it with the arrow collapsed.
        if ("partUnfold".equals(tabCollapseType)) {
            checkHasContentArrow();
        }
    }

    @Override
    public void updateReceivePricePayStatusSuc(Object obj) {

    }

    @Override
    public void delReceivePrice(Object obj) {

    }

    @Override
    public void getReceiveSuccess(ServiceInfoBean infoBean) {

    }

    @Override
    public void getQuotationCarPlanSuc(PlaneInQuoteBean bean) {

    }

    @Override
    public void getQuotationCarPlanFail(String error) {

    }

    /**
     * Both branches post showAdd = true for "trial_run", so the add-more entry is enabled whether
     * or not the list has entries.
     */
    private void showEmptyWork(List<ServiceTestCarBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            fl_content.setVisibility(View.GONE);
            rlv_item.setVisibility(View.VISIBLE);
            ShowAddMoreServiceBean showAddMoreServiceBean = new ShowAddMoreServiceBean();
            showAddMoreServiceBean.showAdd = true;
            showAddMoreServiceBean.type = "trial_run";
            EventBus.getDefault().post(showAddMoreServiceBean);
        } else {
            rlv_item.setVisibility(View.GONE);
            fl_content.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated empty results from stacking several placeholders in
            // the frame.
            fl_content.removeAllViews();
            View emptyView = View.inflate(getActivity(), R.layout.x3_empty_layout, null);
            TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
            ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
            iv_empty.setImageResource(R.mipmap.x3_home_no_order);
            tv_empty.setText(getString(R.string.x3_service_no_test_car));
            // The icon is set to 80dp square with a 15dp top margin and centred horizontally.
            // RelativeLayout params are used, so the icon's parent in x3_empty_layout is expected
            // to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(X3ScreenUtils.dipToPx(80, getActivity()), X3ScreenUtils.dipToPx(80, getActivity()));
            layoutParams.topMargin = X3ScreenUtils.dipToPx(15, getActivity());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            iv_empty.setLayoutParams(layoutParams);
            // The placeholder fills the width, wraps its height and keeps a 15dp bottom margin.
            LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            emptyLayout.bottomMargin = X3ScreenUtils.dipToPx(15, getActivity());
            fl_content.addView(emptyView, emptyLayout);
            //通知add more可用
            ShowAddMoreServiceBean showAddMoreServiceBean = new ShowAddMoreServiceBean();
            showAddMoreServiceBean.showAdd = true;
            showAddMoreServiceBean.type = "trial_run";
            EventBus.getDefault().post(showAddMoreServiceBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMoreServiceEvent(AddMoreServiceBean bean) {
        // Each tab listens for the same event type, so the "trial_run" check limits this handler
        // to test-drive requests.
        if ("trial_run".equals(bean.type)) {
            Intent mIntent = new Intent(getActivity(), X3TestCarActivity.class);
            mIntent.putExtra("receiveBaseId", receiveBaseId);

            // startActivityDefault is set only around this single startActivity call and then
            // reset, so the enter animation applies to this launch alone. If the host is not an
            // X3BaseActivity, nothing is started.
            if (getActivity() instanceof X3BaseActivity) {
                X3BaseActivity activity = (X3BaseActivity) getActivity();
                activity.enterAnim = R.anim.activity_enter;
                activity.startActivityDefault = true;
                startActivity(mIntent);
                activity.startActivityDefault = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTestCarShowHideEvent(CarTabShowHideBean bean) {
        if ("trial_run".equals(bean.type)) {
            // This toggles the content area. Revealing it also hides v_close_divider, while hiding
            // it leaves the divider unchanged.
            if (csl_root.getVisibility() == View.VISIBLE) {
                csl_root.setVisibility(View.GONE);
                X3LogUtils.e("divider_tag", "test_car = Visiable");
            } else {
                csl_root.setVisibility(View.VISIBLE);
                v_close_divider.setVisibility(View.GONE);
                X3LogUtils.e("divider_tag", "test_car = GONE");
            }
        }
    }

    @Override
    protected void everyInit() {

    }

    /**
     * Changes only csl_root's visibility. Arrow and divider updates are left to the callers.
     */
    private void showHideContent(boolean isShow) {
        if (isShow) {
            csl_root.setVisibility(View.VISIBLE);
        } else {
            csl_root.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalCarTabShowHideBeanEvent(GlobalCarTabShowHideBean bean) {
        // The type is stored before branching so that later data loads under "partUnfold" apply
        // the same rule. Types other than the three listed are stored but change no views.
        tabCollapseType = bean.type;
        // Each branch posts the arrow state that matches the visibility it sets. Only "allUnfold"
        // also hides v_close_divider.
        if ("allUnfold".equals(bean.type)) {
            showHideContent(true);
            LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
            leftArrowStatusBean.isExpand = true;
            leftArrowStatusBean.type = "trial_run";
            EventBus.getDefault().post(leftArrowStatusBean);
            v_close_divider.setVisibility(View.GONE);
            X3LogUtils.e("divider_tag", "test_car 22= GONE");
        } else if ("allFewer".equals(bean.type)) {
            showHideContent(false);
            LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
            leftArrowStatusBean.isExpand = false;
            leftArrowStatusBean.type = "trial_run";
            EventBus.getDefault().post(leftArrowStatusBean);
            X3LogUtils.e("divider_tag", "test_car 22= VISIBLE");
        } else if ("partUnfold".equals(bean.type)) {
            checkHasContentArrow();
        }
    }

    private void checkHasContentArrow() {
        // Visibility and isExpand come from the same adapter-list check, so content shown always
        // pairs with an expanded arrow, and an empty list with a collapsed one.
        showHideContent(!X3StringUtils.isListEmpty(mAdapter.getmList()));
        LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
        leftArrowStatusBean.isExpand = !X3StringUtils.isListEmpty(mAdapter.getmList());
        leftArrowStatusBean.type = "trial_run";
        EventBus.getDefault().post(leftArrowStatusBean);
    }

    @Override
    public void onClick(View view) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnResumeEvent(X3ServiceOnResumeBean bean) {
        // The presenter check guards against events that arrive before it exists. This handler,
        // the relationship handler and the pull-refresh handler all trigger the same reload.
        if (mPresenter != null) {
            mPresenter.getReceiveBaseTableInfoTestCar(receiveBaseId, table);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationShipRefreshEvent(RelationShipRefreshBean bean) {
        // Only "TEST_CAR_CREATE_TYPE" refreshes this tab. Other relationship types are ignored.
        if (mPresenter != null && "TEST_CAR_CREATE_TYPE".equals(bean.type)) {
            //刷新列表
            mPresenter.getReceiveBaseTableInfoTestCar(receiveBaseId, table);
        }
    }

    @Override
    public void getBundle(Bundle bundle) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarPullRefreshEvent(CarPullRefreshBean bean) {
        // A pull-refresh reloads regardless of the event's contents, and the result again passes
        // through getReceiveBaseTableInfoTestCarSuc.
        if (mPresenter != null) {
            mPresenter.getReceiveBaseTableInfoTestCar(receiveBaseId, table);
        }
    }
}
