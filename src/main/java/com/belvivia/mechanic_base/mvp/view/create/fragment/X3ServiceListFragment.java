/*
 * Shows the records for one service status as a paged list with pull-to-refresh and load-more.
 * bodyIndex holds the page being requested: everyInit and pull-to-refresh reset it to 1, and
 * load-more increments it. getReceiveDetailListSuccess replaces the adapter's data for page 1 and
 * appends data for later pages. Pull-to-refresh also asks the host X3ServiceListActivity to reload
 * the status list for this tab's position. Tapping an item opens X3ServiceInfoActivity with the
 * item's id.
 */
package com.belvivia.mechanic_base.mvp.view.create.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3ServiceListItemAdapter;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.main.HomeBodyItemBean;
import com.belvivia.mechanic_base.bean.main.ReceiveStatusBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceListContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceListPresenter;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceInfoActivity;
import com.belvivia.mechanic_base.mvp.view.create.X3ServiceListActivity;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X3ServiceListFragment extends X3BaseViewPagerLazyFragment<X3ServiceListPresenter> implements X3ServiceListContract.View, X3ServiceListItemAdapter.IOnClickHomeWork {
    SmartRefreshLayout sl_view;
    RecyclerView rlv_item;
    /**
     * The status this tab shows: its statusName is passed to the adapter and its id selects the
     * records, so it must be set before lazyInit and before every request.
     */
    private ReceiveStatusBean home_body;
    /**
     * One-based page number, sent as pageNum.
     */
    private int bodyIndex=1;
    private X3ServiceListItemAdapter serviceAdapter;
    /**
     * This tab's position from the arguments, or -1 if absent; it is passed back to the host on
     * refresh.
     */
    private int currentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_body_item;
    }

    public static X3ServiceListFragment newInstance(ReceiveStatusBean statusBean, int currentIndex) {
        X3ServiceListFragment mFragment = new X3ServiceListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("HOME_ITEM", statusBean);
        bundle.putInt("POSITION", currentIndex);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        sl_view = mRootView.findViewById(R.id.sl_view);
        rlv_item = mRootView.findViewById(R.id.rlv_item);
    }

    @Override
    protected void initView(View mRootView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setInitialPrefetchItemCount(5);
        rlv_item.setLayoutManager(linearLayoutManager);
        sl_view.setEnableHeaderTranslationContent(false);
        sl_view.setEnableLoadMore(true);
        sl_view.setOnLoadMoreListener(refreshLayout -> {
            // The footer closes after 500 ms whether or not the page has arrived.
            sl_view.finishLoadMore(500);
            // For example, from page 2 this requests pageNum 3 with pageSize 10; if that page
            // comes back empty, load-more is ended.
            bodyIndex++;
            requestHomeBody();
        });
        sl_view.setOnRefreshListener(refreshlayout -> {
            refreshTop();
        });

    }

    @Override
    public void getBundle(Bundle bundle) {
        home_body = (ReceiveStatusBean) bundle.getSerializable("HOME_ITEM");
        currentIndex = bundle.getInt("POSITION", -1);
        bodyIndex = 1;
    }

    @Override
    protected void lazyInit() {
        serviceAdapter = new X3ServiceListItemAdapter(getContext(), home_body.statusName);
        rlv_item.setAdapter(serviceAdapter);
        serviceAdapter.setiOnClickHomeWork(this);
    }

    private void refreshTop() {
        // Resetting to 1 makes the next delivered list replace the adapter's rows instead of being
        // appended.
        sl_view.finishRefresh(500);
        bodyIndex = 1;
        //刷新
        if (getActivity() != null) {
            // The cast requires the host activity to be X3ServiceListActivity.
            X3ServiceListActivity activity = (X3ServiceListActivity) getActivity();
            activity.requestReceiveList(currentIndex);
        }

    }

    private void requestHomeBody() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNum", bodyIndex);
        map.put("pageSize", 10);
        if (mPresenter != null) {
            mPresenter.requestReceiveDetailList(map, home_body.id);
        }

    }

    @Override
    protected X3ServiceListPresenter createPresenter() {
        return new X3ServiceListPresenter();
    }

    /**
     * Runs on each visible pass and reloads from page 1, replacing the list.
     */
    @Override
    protected void everyInit() {
        if (sl_view != null) {
            sl_view.finishRefresh();
        }
        bodyIndex = 1;
        requestHomeBody();


    }

    @Override
    public void getReceiveStatusSuccess(List<ReceiveStatusBean> mList, int serviceIndex) {

    }

    @Override
    public void getReceiveDetailListSuccess(List<HomeBodyItemBean.ListBean> mList) {
        // Results that arrive before lazyInit has created the adapter are dropped.
        if (serviceAdapter == null) {
            return;
        }
        if (bodyIndex == 1) {
            serviceAdapter.changeAdapter(mList);
        } else {
            serviceAdapter.changeAddAdapter(mList);
            // Only pages after the first can end load-more; an empty first page leaves load-more
            // enabled.
            if (X3StringUtils.isListEmpty(mList)) {
                sl_view.finishLoadMoreWithNoMoreData();
            }
        }
    }

    @Override
    public void iOnClickWorkGetCar(long id) {
        //跳转详情
        if (!X3Utils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(getActivity(), X3ServiceInfoActivity.class);
        intent.putExtra("receiveBaseId", id);
        startActivity(intent);

    }

}
