/*
 * Lets the user pick parts and labour for one quotation service item on two swipeable tabs, a
 * parts page and a labour page. Each page is a fragment built from the launching intent's extras.
 * The selection lives in QuoteHelper's shared tmpCurrentOpBean. Whenever a QuoteAddPartsWorkBean
 * event arrives on the EventBus, the bottom bar recomputes the item count and total price from
 * that shared bean. The cart popup, the back button and the confirm button post EventBus events,
 * and the bus registration made in initView is released in onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.quote;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.X3WorkPartsAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.bean.quote.DiscountVatConfigBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAddPartsWorkBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAllPartsBean;
import com.belvivia.mechanic_base.bean.quote.QuotePartsBean;
import com.belvivia.mechanic_base.bean.quote.QuoteShopChangeBean;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkPageBean;
import com.belvivia.mechanic_base.mvp.contract.quote.X3WorkPartsContract;
import com.belvivia.mechanic_base.mvp.presenter.quote.X3WorkPartsPresenter;
import com.belvivia.mechanic_base.mvp.view.quote.fragment.X3PartsFragment;
import com.belvivia.mechanic_base.mvp.view.quote.fragment.X3WorkFragment;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.X3ViewPagerBind;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.belvivia.mechanic_base.widget.quote.X3QuoteShopPopUpWindow;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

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

/**
 * 选择配件和工时
 */
public class X3WorkPartsActivity extends X3BaseActivity<X3WorkPartsPresenter> implements X3WorkPartsContract.View, View.OnClickListener {

    /**
     * Widget references filled in initializationViews; the tab strip, pager, price text and count
     * badge are all used by initView and initBottomOp.
     */
    MagicIndicator tb_layout;
    ViewPager2 vp_main;
    TextView tv_price;
    RoundTextView rtv_count;
    View ll_shop_parent;
    RoundTextView rtv_ok;
    ImageView iv_back;

    /**
     * Tab titles and fragments are kept index-aligned: index 0 is the parts page and index 1 is
     * the labour page.
     */
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private X3WorkPartsAdapter adapter;

    public List<QuotePartsBean> likeList;
    public String serviceBaseName;
    public String serviceBaseSn;
    public String vin;
    /**
     * Passed to both fragments, while workBaseId goes only to the labour fragment; both default to
     * 0 when the extra is absent.
     */
    long receiveBaseId;
    private long workBaseId;

    /**
     * Detail row from the infoBean extra, handed to the parts fragment; it is null when the extra
     * is missing.
     */
    private QuotationInfo.ReceivePriceDetailVoListBean bean;
    /**
     * When true, the screen opens on the labour tab instead of the parts tab.
     */
    private boolean isEditeWork;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_work_parts;
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        EventBus.getDefault().register(this);
        // Extras must be read before initFragment, since the fragments are created from these
        // fields.
        initParamsData();
        // Titles must be in place before initTabLayout, whose title views read titleList by index.
        titleList.add(getString(R.string.x3_quote_parts_label));
        titleList.add(getString(R.string.x3_quote_work_label));
        initFragment();
        adapter = new X3WorkPartsAdapter(getSupportFragmentManager(), getLifecycle());
        adapter.changeServicePager(fragmentList);
        vp_main.setAdapter(adapter);
        initTabLayout();
        // Computes the bottom bar once at start; later updates come from onPartsWork.
        initBottomOp();
        rtv_ok.setText(getString(R.string.x3_affirm_string));
        if (isEditeWork) {
            // Index 1 is the labour fragment, matching the order used in initFragment.
            vp_main.setCurrentItem(1);
        }
    }


    private Handler mHandler = new Handler();

    private void initFragment() {
        fragmentList.add(X3PartsFragment.newInstance(serviceBaseName, receiveBaseId, serviceBaseSn, bean));
        fragmentList.add(X3WorkFragment.newInstance(vin, serviceBaseName, serviceBaseSn, workBaseId, receiveBaseId));//workId
    }

    /**
     * Missing extras give null strings, 0 for the ids and false for isEditeWork; the infoBean cast
     * yields null if that extra is absent.
     */
    private void initParamsData() {
        serviceBaseName = getIntent().getStringExtra("serviceBaseName");
        vin = getIntent().getStringExtra("vin");
        serviceBaseSn = getIntent().getStringExtra("serviceBaseSn");
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
        isEditeWork = getIntent().getBooleanExtra("isEditeWork", false);
        bean = (QuotationInfo.ReceivePriceDetailVoListBean) getIntent().getSerializableExtra("infoBean");
    }

    @Override
    protected X3WorkPartsPresenter createPresenter() {
        return new X3WorkPartsPresenter();
    }

    /**
     * Runs on the main thread because it touches views; totals are read from QuoteHelper's shared
     * bean rather than from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsWork(QuoteAddPartsWorkBean bean) {
        initBottomOp();
    }

    private void initBottomOp() {
        // Stays null when there is no current bean; the count below treats a null list as zero.
        List<QuotationInfo.PartsWorkInfo> hasAddPartBeanList = null;
        if (QuoteHelper.getInstance().tmpCurrentOpBean != null) {
            hasAddPartBeanList = QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList;
        }
        double totalPrice = 0;
        // With vatRate at 0, every (1.0 + vatRate) factor is 1, so the total shown excludes VAT.
        double vatRate = 0;

        if (!X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList)) {
            // An exception in the labour loop is printed and the sum gathered so far is kept, so
            // the total can cover only part of the labour items.
            try {
                for (QuotationInfo.PartsWorkInfo hasAddLabourBean : QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList) {
                    if (QuoteHelper.getInstance().isUpMultiple()) {
                        //向上取整到X
                        totalPrice += X3StringUtils.getInstance().roundUpToMultiple((hasAddLabourBean.unitCost * hasAddLabourBean.taskTime), QuoteHelper.getInstance().upMultiple()) * (1.0 + vatRate);
                    } else {
                        // Labour cost is unit cost times task time; for example, unitCost 30 and
                        // taskTime 1.5 give 45.
                        totalPrice += ((hasAddLabourBean.unitCost * hasAddLabourBean.taskTime) * (1.0 + vatRate));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!X3StringUtils.isListEmpty(hasAddPartBeanList)) {
            for (QuotationInfo.PartsWorkInfo hasAddPart : hasAddPartBeanList) {
                // Parts add their own totalPrice; with one labour item of 45 and one part of 20,
                // the total is 65.
                totalPrice += hasAddPart.totalPrice * (1.0 + vatRate);
            }
        }
        // The badge shows parts count plus labour count; in the example above that is 2.
        rtv_count.setText(((hasAddPartBeanList == null ? 0 : hasAddPartBeanList.size()) + (X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList) ? 0 : QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList.size())) + "");
        // Same sum as the badge; true once at least one part or labour item has been added.
        hasInfo = ((hasAddPartBeanList == null ? 0 : hasAddPartBeanList.size()) + (X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList) ? 0 : QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList.size())) > 0;
        // INVISIBLE rather than GONE keeps the badge's layout space when the count is 0.
        rtv_count.setVisibility(((hasAddPartBeanList == null ? 0 : hasAddPartBeanList.size()) + (X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList) ? 0 : QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList.size())) > 0 ? View.VISIBLE : View.INVISIBLE);
        // Only when X3Constent.isKr() holds is the confirm button widened to 100dp, converted to
        // pixels for this screen's density.
        if (X3Constent.isKr()) {
            RelativeLayout.LayoutParams okLayoutParams = (RelativeLayout.LayoutParams) rtv_ok.getLayoutParams();
            okLayoutParams.width = X3ScreenUtils.dipToPx(100, this);
            rtv_ok.setLayoutParams(okLayoutParams);
        }
        // The total is formatted through QuoteHelper.getQuotePriceValue before setPreUnit writes
        // it into tv_price.
        X3StringUtils.setPreUnit(tv_price, QuoteHelper.getQuotePriceValue(totalPrice), 10, 20);
    }

    /**
     * initView dereferences vp_main, tb_layout, rtv_ok and the other widgets, so these lookups
     * must have run before it.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
        tb_layout = getFindView(R.id.tb_layout);
        vp_main = getFindView(R.id.vp_main);
        tv_price = getFindView(R.id.tv_price);
        rtv_count = getFindView(R.id.rtv_count);
        ll_shop_parent = getFindView(R.id.ll_shop_parent);
        rtv_ok = getFindView(R.id.rtv_ok);
        iv_back = getFindView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_shop_parent.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);
    }

    boolean hasInfo;

    /**
     * Back and confirm behave alike: each posts a new empty PartsWorkInfo list on the EventBus and
     * then finishes.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            List<QuotationInfo.PartsWorkInfo> partsList = new ArrayList<>();
            EventBus.getDefault().post(partsList);
            finish();
        } else if (v.getId() == R.id.ll_shop_parent) {
            // 购物车
            if (X3Utils.isFastClickView(ll_shop_parent)) {
                return;
            }
            X3QuoteShopPopUpWindow shopPopUpWindow = new X3QuoteShopPopUpWindow(this);
            shopPopUpWindow.show();
            // The listener is attached after show; a QuoteShopChangeBean is posted on dismiss only
            // when the popup's change price differs from its original price.
            shopPopUpWindow.setOnDismissListener(dialog -> {
                if (shopPopUpWindow.getOriginPrice() != shopPopUpWindow.getChangePrice()) {
                    QuoteShopChangeBean bean = new QuoteShopChangeBean();
                    EventBus.getDefault().post(bean);
                }
            });
        } else if (v.getId() == R.id.rtv_ok) {
            List<QuotationInfo.PartsWorkInfo> partsList = new ArrayList<>();
            EventBus.getDefault().post(partsList);
            finish();
        }
    }

    private void initTabLayout() {
        // Builds a two-title indicator over the pager; X3ViewPagerBind then keeps tab selection
        // and page position in step.
        CommonNavigator tbNavigator = new CommonNavigator(this);
        tbNavigator.setScrollPivotX(0.35f);
        tbNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Fixed at 2; it has to match the sizes of titleList and fragmentList, or
                // getTitleView would read past the end of titleList.
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setPaddingRelative(X3ScreenUtils.dipToPx(25, X3WorkPartsActivity.this), 0, X3ScreenUtils.dipToPx(25, X3WorkPartsActivity.this), 0);
                simplePagerTitleView.setText(titleList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#707380"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#333333"));
                // Tapping a title jumps the pager to the same index.
                simplePagerTitleView.setOnClickListener(v -> vp_main.setCurrentItem(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The indicator is a rounded white fill wrapped around the selected title, padded
                // 22dp sideways and 7dp vertically.
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setRoundRadius(X3ScreenUtils.dipToPx(10, context));
                indicator.setHorizontalPadding(X3ScreenUtils.dipToPx(22, context));
                indicator.setVerticalPadding(X3ScreenUtils.dipToPx(7, context));
                indicator.setFillColor(Color.parseColor("#ffffff"));
                return indicator;
            }
        });
        tb_layout.setNavigator(tbNavigator);
        X3ViewPagerBind.bindViewpager2(tb_layout, vp_main);
    }

    /**
     * Contract callbacks from X3WorkPartsContract.View, in success and failure pairs.
     */
    @Override
    public void pagePartsInfoSuc(QuoteAllPartsBean allPartsBean, boolean isKeyWordEmpty, boolean isDoSearch) {

    }

    @Override
    public void pagePartsInfoFail(String msg) {

    }

    @Override
    public void getAllWorkTypeSuc(QuoteWorkPageBean bean, String lastContent) {

    }

    @Override
    public void getAllWorkTypeFail(String msg) {

    }

    @Override
    public void getPriceSelfColumnListSuc(QuotationInfo.PartsWorkInfo bean) {

    }

    @Override
    public void getPriceSelfColumnListFail() {

    }

    @Override
    public void getQuotationConfigNewSuc(DiscountVatConfigBean configBean) {

    }

    @Override
    public void getQuotationConfigNewFail() {

    }

    @Override
    public void showQuotationTypeSuc(List<CommonKVParamBean> lists) {

    }

    @Override
    public void showQuotationTypeFail() {

    }

    /**
     * Unregistering pairs with the register call in initView; without it the bus would keep a
     * reference to the finished activity and keep delivering QuoteAddPartsWorkBean events to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
