/*
 * Hosts the screen for binding an owner's phone to a car. It wraps one `X3BindOwnerPhoneFragment`
 * in a `ViewPager2` with a MagicIndicator tab strip above it. `initView` reads `carId` and
 * `phoneNum` from the extras, adds one tab title, then builds the pager (which creates the
 * fragment with those values) before the tabs. The strip and pager are linked so that tapping a
 * title selects its page. The presenter's view-contract callbacks are implemented here with empty
 * bodies, or with null for the getters.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3BindOwnerPhoneFragmentAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.login.AreaBean;
import com.belvivia.mechanic_base.bean.login.GlobalAreaBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3BindOwnerPhoneContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3BindOwnerPhonePresenter;
import com.belvivia.mechanic_base.mvp.view.create.fragment.X3BindOwnerPhoneFragment;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ViewPagerBind;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class X3BindOwnerPhoneActivity extends X3BaseActivity<X3BindOwnerPhonePresenter> implements X3BindOwnerPhoneContract.View {
    MagicIndicator magicIndicator_bind;

    ViewPager2 vp2_bind;
    private X3BindOwnerPhoneFragmentAdapter vpAdapter;
    private List<String> mList = new ArrayList<>();
    private List<Fragment> fragmentList = new ArrayList<>();
    private long carId;
    private String phoneNum;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_bind_owner_phone;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected X3BindOwnerPhonePresenter createPresenter() {
        return new X3BindOwnerPhonePresenter();
    }

    /**
     * Assigns the indicator and pager that `initTabs` and `initVp` use later.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
        magicIndicator_bind = getFindView(R.id.magicIndicator_bind);
        vp2_bind = getFindView(R.id.vp2_bind);

    }

    @Override
    protected void initView() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        // Without extras, `carId` stays 0 and `phoneNum` null, and those values still reach the
        // fragment.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carId = bundle.getLong("carId");
            phoneNum = bundle.getString("phoneNum");
        }
        // A single title is added, so the strip shows one tab and the pager holds one page.
        mList.add(getString(R.string.x3_create_ver_code));
        // The pager is built first, because the fragment needs the extras read above and the tab
        // clicks target this pager.
        initVp(mList);
        initTabs(mList);
    }

    private void initTabs(List<String> mList) {
        CommonNavigator tbNavigator = new CommonNavigator(this);
        tbNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the titles across the strip's width instead of scrolling them.
        tbNavigator.setAdjustMode(true);
        tbNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // An empty or null title list gives zero tabs.
                return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(mList.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                titleView.setTypeface(ResourcesCompat.getFont(context, R.font.hos_medium));
                titleView.setNormalColor(Color.parseColor("#707380"));
                titleView.setSelectedColor(Color.parseColor("#313340"));
                // Each title selects the page at its own index.
                titleView.setOnClickListener(v -> vp2_bind.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(X3ScreenUtils.dipToPx(3, context));
                indicator.setLineWidth(X3ScreenUtils.dipToPx(20, context));
                indicator.setRoundRadius(X3ScreenUtils.dipToPx(3, context));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setYOffset(X3ScreenUtils.dipToPx(7, context));
                // The eight-digit color has alpha 00, so the indicator line is fully transparent
                // even though its size and offset are set.
                indicator.setColors(new Integer[]{Color.parseColor("#00313340")});
                return indicator;
            }
        });
        magicIndicator_bind.setNavigator(tbNavigator);
        // Called after the navigator is set, so the indicator is complete before it is tied to
        // `vp2_bind`.
        X3ViewPagerBind.bindViewpager2(magicIndicator_bind, vp2_bind);
    }

    private void initVp(List<String> mList) {
        // The fragment list order must match the title order, since index `i` in `mList` selects
        // page `i`.
        fragmentList.add(X3BindOwnerPhoneFragment.newInstance(carId, phoneNum));
        vpAdapter = new X3BindOwnerPhoneFragmentAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList);
        vp2_bind.setAdapter(vpAdapter);
        // The limit equals the tab count, one here. `ViewPager2` rejects a limit of 0, so `mList`
        // must not be empty at this point.
        vp2_bind.setOffscreenPageLimit(mList.size());
    }

    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void getSmsCodeSuc(String msg_id) {

    }

    @Override
    public void showError(String error) {
    }


    @Override
    public String getMobile() {
        return null;
    }

    @Override
    public String getAreaCode() {
        return null;
    }

    @Override
    public String getSmsCode() {
        return null;
    }

    @Override
    public void bindCarSuccess() {

    }

    @Override
    public void getAreaByEnterpriseCodeSuc(GlobalAreaBean areaBeans) {
    }

    @Override
    public void getAreaByEnterpriseCodeFail(String error) {
    }

    @Override
    public void getCarBarCode(String ntpId) {

    }

    @Override
    public void getCarAfter(String affterCondition) {

    }

    @Override
    public void getArea(List<AreaBean> areaBeans) {

    }
}
