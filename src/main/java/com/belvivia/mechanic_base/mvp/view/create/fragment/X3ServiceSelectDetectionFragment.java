/*
 * Shows a SelectWorkBean's service categories as pages of a ViewPager2, with an optional tab strip
 * above them. It also reacts to add-custom-service events by turning to the matching page and
 * passing the item on. newInstance packs the arguments into a Bundle, and getBundle reads them
 * back. lazyInit then uses them to build the adapter and the tabs. The fragment is registered on
 * EventBus from initView until onDestroy. During that time, serviceCategoryName follows the
 * category of the page on screen, and each incoming event is compared against it.
 */
package com.belvivia.mechanic_base.mvp.view.create.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.quote.QuoteInnerAddCustomServiceBean;
import com.belvivia.mechanic_base.bean.quote.QuoteInsertCustomServiceBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ViewPagerBind;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3ServiceSelectDetectionFragment extends X3BaseViewPagerLazyFragment {

    private SelectWorkBean workBean;

    private X3ServicePagerListAdapter listAdapter;

    MagicIndicator tb_layout;
    ViewPager2 vp_main;

    /**
     * Copied onto the pager adapter in lazyInit before the category list is handed to the adapter.
     */
    public boolean isDetection;

    /**
     * When true, the tab strip for two or more categories is shown only if
     * workBean.serviceCategoryName is non-empty.
     */
    private boolean isShowCommonUsed;

    private String fromType;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_service_select_detection_fragment;
    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        tb_layout = mRootView.findViewById(R.id.tb_layout);
        vp_main = mRootView.findViewById(R.id.vp_main);
    }

    @Override
    protected void initView(View view) {
        // Registration here is paired with the unregister in onDestroy, so events are delivered
        // for the whole span between them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void getBundle(Bundle bundle) {
        // Keys must match those written in newInstance, otherwise the fields fall back to null or
        // false.
        workBean = (SelectWorkBean) bundle.getSerializable("workBean");
        isDetection = bundle.getBoolean("isDetection");
        isShowCommonUsed = bundle.getBoolean("isShowCommonUsed");
        fromType = bundle.getString("fromType");
    }

    @Override
    protected void lazyInit() {

        listAdapter = new X3ServicePagerListAdapter(getChildFragmentManager(),getLifecycle(), fromType);
        vp_main.setAdapter(listAdapter);
        listAdapter.isDetection = isDetection;
        // isDetection is set before the pages are loaded, so the adapter already has the flag when
        // it builds its pages.
        listAdapter.changeServicePager(workBean.shopCategoryEntityList);
        //监听
        if (!X3StringUtils.isListEmpty(workBean.shopCategoryEntityList)) {
            // Seeds the current category with the first page so the event handler has a value
            // before any page-change callback fires; with an empty list it stays "".
            serviceCategoryName = workBean.shopCategoryEntityList.get(0).serviceCategoryName;
        }
        vp_main.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (!X3StringUtils.isListEmpty(workBean.shopCategoryEntityList)) {
                    // The position indexes straight into the same list the adapter was given, so
                    // page order and list order must agree.
                    serviceCategoryName = workBean.shopCategoryEntityList.get(position).serviceCategoryName;
                }
            }
        });
        // Tabs are hidden for zero or one category. For example, three categories with
        // isShowCommonUsed true and an empty workBean.serviceCategoryName also hide them; every
        // other case builds them.
        if (X3StringUtils.isListEmpty(workBean.shopCategoryEntityList) || workBean.shopCategoryEntityList.size() == 1) {
            tb_layout.setVisibility(View.GONE);
        } else {
            if (isShowCommonUsed) {
                if (X3StringUtils.isEmpty(workBean.serviceCategoryName)) {
                    tb_layout.setVisibility(View.GONE);
                } else {
                    initTabLayout();
                }
            } else {
                initTabLayout();
            }
        }
    }

    public static X3ServiceSelectDetectionFragment newInstance(SelectWorkBean workBean, boolean isDetection,boolean isShowCommonUsed, String fromType) {
        X3ServiceSelectDetectionFragment detectionFragment = new X3ServiceSelectDetectionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("workBean", workBean);
        bundle.putBoolean("isDetection", isDetection);
        bundle.putBoolean("isShowCommonUsed", isShowCommonUsed);
        bundle.putString("fromType", fromType);
        detectionFragment.setArguments(bundle);
        return detectionFragment;
    }

    @Override
    protected void everyInit() {

    }

    @Override
    protected X3BasePresenter createPresenter() {
        // No presenter is created for this fragment.
        return null;
    }

    //顶部tab 初始化
    private void initTabLayout() {
        CommonNavigator tbNavigator = new CommonNavigator(getContext());
        // The pivot of 0.35 keeps the selected title at about 35% of the strip's width when the
        // strip scrolls.
        tbNavigator.setScrollPivotX(0.35f);
        tbNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Only the bean is null-checked, so shopCategoryEntityList is assumed non-null
                // once workBean exists.
                if (workBean == null) {
                    return 0;
                }
                return workBean.shopCategoryEntityList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {

                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(workBean.shopCategoryEntityList.get(index).name);
                simplePagerTitleView.setNormalColor(Color.parseColor("#707380"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                // The captured index ties each title to its page, so tapping a title moves the
                // pager.
                simplePagerTitleView.setOnClickListener(v -> vp_main.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                // Sizes are given in dp and converted to pixels for the given context.
                indicator.setRoundRadius(X3ScreenUtils.dipToPx(6, context));
                indicator.setHorizontalPadding(X3ScreenUtils.dipToPx(12, context));
                indicator.setVerticalPadding(X3ScreenUtils.dipToPx(8, context));
                indicator.setFillColor(Color.parseColor("#f2f2f5"));
                return indicator;
            }
        });
        tb_layout.setNavigator(tbNavigator);
        X3ViewPagerBind.bindViewpager2(tb_layout, vp_main);
    }

    /**
     * Name of the category on the currently selected page; it stays "" until lazyInit sets it.
     */
    private String serviceCategoryName = "";

    /**
     * Created without a looper, so it uses the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleAddCustomServiceEvent(QuoteInnerAddCustomServiceBean bean) {
        // The first category whose name matches case-insensitively wins. For categories [A, B, C],
        // current "A" and event "b", i=1 matches, and because "A" differs from "b" the pager moves
        // to page 1.
        if (X3StringUtils.isListEmpty(workBean.shopCategoryEntityList)) {
            return;
        }

        for (int i = 0; i < workBean.shopCategoryEntityList.size(); i++) {
            SelectWorkBean.ShopCategoryEntityBean shopCategory = workBean.shopCategoryEntityList.get(i);
            if (bean.serviceCategoryName.equalsIgnoreCase(shopCategory.serviceCategoryName)) {

                if (X3StringUtils.isEmpty(serviceCategoryName)) {
                    return;
                }
                boolean isPage = true;
                // This comparison is case-sensitive, unlike the match above. With current "B" and
                // event "b", isPage stays true and the page switch is still posted, even though
                // the pager is already on that page.
                if (serviceCategoryName.equals(bean.serviceCategoryName)) {
                    isPage = false;
                }
                int index = i;
                if (isPage) {
                    // Both tasks use the same 5 ms delay and are posted in this order, so the page
                    // switch runs before the insert event is posted.
                    mHandler.postDelayed(() -> {
                        vp_main.setCurrentItem(index);
                        // Updates the indicator directly as well as the pager.
                        tb_layout.onPageSelected(index);
                        X3LogUtils.e("index_tag ", "index = " + index);
                    }, 5);
                }

                mHandler.postDelayed(() -> {
                    QuoteInsertCustomServiceBean insertCustomServiceBean = new QuoteInsertCustomServiceBean();
                    insertCustomServiceBean.serviceCategoryName = bean.serviceCategoryName;
                    insertCustomServiceBean.addBean = bean.addBean;
                    // Re-posts the event's category and addBean as a QuoteInsertCustomServiceBean
                    // for other EventBus subscribers.
                    EventBus.getDefault().post(insertCustomServiceBean);
                }, 5);
                // Stops after the first match, so duplicate category names only ever reach the
                // earliest page.
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from delivering events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
