/*
 * Shows service orders split into status tabs, with a ViewPager2 page per status and a
 * MagicIndicator tab strip above it. At start the presenter is asked for the statuses.
 * getReceiveStatusSuccess stores them in mList, which both the navigator adapter and the pager
 * adapter read from. resetBodyFragment then refreshes both views and picks the page to show.
 * X3ViewPagerBind links the tab strip and the pager, so swipes and tab taps stay in step. A
 * DeleteFriends event of type "Create_Service_Order" requests the statuses again and keeps the
 * current page.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.ServiceListAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.main.HomeBodyItemBean;
import com.belvivia.mechanic_base.bean.main.ReceiveStatusBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceListContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceListPresenter;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ViewPagerBind;
import com.belvivia.mechanic_base.utils.car.AiCreateCarNavigationHelper;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter can open this screen by this path string, without a direct class reference.
 */
@Route(path = "/service/list/X3ServiceListActivity")
public class X3ServiceListActivity extends X3BaseActivity<X3ServiceListPresenter> implements X3ServiceListContract.View, View.OnClickListener {

    TextView tv_title;
    FrameLayout fl_header;
    MagicIndicator tb_layout;
    ViewPager2 vp_main;
    ImageView iv_back;
    ImageView iv_add;
    /**
     * Null until the first non-empty response; the tab adapter's getCount treats null as zero
     * tabs, so the strip is empty until data arrives.
     */
    private List<ReceiveStatusBean> mList;
    private ServiceListAdapter itemAdapter;

    @Override
    protected int getLayoutId() {
        // Registration happens while the base class asks for the layout, which is before any event
        // can arrive; onDestroy undoes it.
        EventBus.getDefault().register(this);
        return R.layout.activity_x3_service_list;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();

        tv_title = getFindView(R.id.tv_title);
        fl_header = getFindView(R.id.fl_header);
        tb_layout = getFindView(R.id.tb_layout);
        vp_main = getFindView(R.id.vp_main);
        iv_back = getFindView(R.id.iv_back);
        iv_add = getFindView(R.id.iv_add);

        iv_back.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        fl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        tv_title.setText(getString(R.string.nav_maintenance));
        itemAdapter = new ServiceListAdapter(getSupportFragmentManager(), getLifecycle());
        vp_main.setAdapter(itemAdapter);
        initTabLayout();
        // The first load opens the first tab; passing -1 instead would open whichever status the
        // server marks as selected.
        requestReceiveList(0);
    }

    private void initTabLayout() {
        CommonNavigator tbNavigator = new CommonNavigator(this);
        // When the selection changes, the strip scrolls so the selected title sits near 65% of its
        // width.
        tbNavigator.setScrollPivotX(0.65f);
        tbNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // A count of 0 shows the name alone; a count of 5 gives the title "statusName 5".
                String amount = mList.get(index).receiveBaseAmount == 0 ? "" : " " + mList.get(index).receiveBaseAmount;
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(mList.get(index).statusName + amount);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                Typeface typeface = ResourcesCompat.getFont(context, R.font.hos_medium);
                titleView.setTypeface(typeface);
                titleView.setNormalColor(Color.parseColor("#b1b3bd"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                // Each title captures its own index, so a tap moves the pager to that page and the
                // binding moves the indicator with it.
                titleView.setOnClickListener(v -> vp_main.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY uses the fixed 16dp line width below rather than the width of the
                // title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(X3ScreenUtils.dipToPx(3, context));
                indicator.setLineWidth(X3ScreenUtils.dipToPx(16, context));
                indicator.setRoundRadius(X3ScreenUtils.dipToPx(3, context));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(new Integer[]{Color.parseColor("#0077ff")});
                return indicator;
            }
        });
        tb_layout.setNavigator(tbNavigator);
        // Must follow setNavigator, because the binding drives the navigator that is now attached
        // to tb_layout.
        X3ViewPagerBind.bindViewpager2(tb_layout, vp_main);
    }

    public void requestReceiveList(int showIndex) {
        // The answer comes back through getReceiveStatusSuccess with the same showIndex.
        if (mPresenter != null) {
            mPresenter.requestReceiveStatus(showIndex);
        }
    }

    @Override
    protected X3ServiceListPresenter createPresenter() {
        return new X3ServiceListPresenter();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_add) {
            // The create screen needs the create-car config (its fuel types, required fields): the helper fetches it first.
            AiCreateCarNavigationHelper.navigateToAiCreateCar(this, new AiCreateCarNavigationHelper.NavigationCallback() {
                @Override
                public void showLoading() {
                    X3ServiceListActivity.this.showLoading("");
                }

                @Override
                public void hideLoading() {
                    X3ServiceListActivity.this.hideLoading();
                }
            });
        }
    }

    @Override
    public void getReceiveStatusSuccess(List<ReceiveStatusBean> mList, int showIndex) {
        // An empty answer leaves the previous mList, tabs and pages unchanged.
        if (X3StringUtils.isListEmpty(mList)) {
            return;
        }
        // Must be assigned before resetBodyFragment, because the navigator adapter reads this
        // field rather than the parameter.
        this.mList = mList;
        resetBodyFragment(mList, showIndex);
    }

    private void resetBodyFragment(List<ReceiveStatusBean> statusBeans, int showIndex) {
        // Makes the navigator ask getCount and getTitleView again, so tab titles and counts follow
        // the new mList.
        tb_layout.getNavigator().notifyDataSetChanged();
        itemAdapter.changeFragment(statusBeans);
        itemAdapter.notifyDataSetChanged();
        // -1 means no page was asked for: with selected flags false, true, false the pager opens
        // page 1, and with no flag set it opens page 0.
        if (showIndex == -1) {
            // 如果没有指定，就找到表里有被选中的显示
            int selectIndex = 0;
            for (int i = 0; i < statusBeans.size(); i++) {
                if (statusBeans.get(i).selected) {
                    selectIndex = i;
                    break;
                }
            }
            // false jumps straight to the page without a smooth scroll.
            vp_main.setCurrentItem(selectIndex, false);
        } else {
            // 否则显示指定的List
            vp_main.setCurrentItem(showIndex, false);
        }
    }

    @Override
    public void getReceiveDetailListSuccess(List<HomeBodyItemBean.ListBean> mList) {
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events reaching this screen while it is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetService(DeleteFriends content) {
        if (content == null) {
            return;
        }
        String type = content.getType();
        if (X3StringUtils.isEmpty(type)) {
            return;
        }
        // Only "Create_Service_Order" triggers work; any other type is ignored.
        switch (type) {
            case "Create_Service_Order":
                // Passing the current page index keeps the user on the same tab after the counts
                // reload.
                requestReceiveList(vp_main.getCurrentItem());
                break;
        }
    }
}
