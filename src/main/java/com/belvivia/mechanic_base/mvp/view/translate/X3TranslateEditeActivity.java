/*
 * Edits one translated string at a time from a list passed in through the intent. It shows the
 * source text above an editable translation, with four helper tabs in a ViewPager tied to a
 * MagicIndicator. initView reads the list and start index, builds the tabs and pager, fills the
 * text fields and installs the edit-box watcher, which keeps mCurrentTranslateBean,
 * updateStringsValueI18n and enableUpdate in step with the typed text. The backward and forward
 * buttons move mIndex and post the new entry on EventBus; save and update-term send the pending
 * text to the presenter, which replies through updateI18nStringSuc. A spacer under the content is
 * resized as the keyboard opens and closes.
 */
package com.belvivia.mechanic_base.mvp.view.translate;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.translate.TranslateFragmentItemAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.translation.TranslateBean;
import com.belvivia.mechanic_base.bean.translation.TranslateInfoBean;
import com.belvivia.mechanic_base.bean.translation.TranslateListBean;
import com.belvivia.mechanic_base.bean.translation.TranslateTabBean;
import com.belvivia.mechanic_base.bean.translation.UpdateTranslateBean;
import com.belvivia.mechanic_base.bean.translation.UseTranslateBean;
import com.belvivia.mechanic_base.mvp.contract.translate.X3TranslateContract;
import com.belvivia.mechanic_base.mvp.presenter.translate.X3TranslatePresenter;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.ViewPagerScroller;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3ViewPagerBind;
import com.belvivia.mechanic_base.widget.translate.X3SimplePagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 翻译助手
 * 单个文本修改
 */
public class X3TranslateEditeActivity extends X3BaseActivity<X3TranslatePresenter> implements X3TranslateContract.View, View.OnClickListener {
    /**
     * Bound in initializationViews; initView and onClick dereference them, so they must be bound
     * before either runs.
     */
    ViewPager vp_main;
    TextView tv_source_label, tv_translate_label, tv_source;
    EditText tv_translate;
    MagicIndicator top_tab;
    LinearLayout ll_backward, ll_forward;
    TextView tv_save, tv_update_term;
    View v_bottom;
    LinearLayout ll_source, ll_translate;

    private List<TranslateTabBean> tabList = new ArrayList<>();
    private TranslateFragmentItemAdapter itemAdapter;

    private List<TranslateBean> translateList; // 上层传递过来的列表
    private int mIndex; // 当前正在展示的position
    private TranslateBean mCurrentTranslateBean; // 当前在展示的bean
    private String updateStringsValueI18n; // 当前正在更新的内容；（每次切换内容会重置为stringsValueI18n的值，若是编辑框有变化，再记录value）

    private boolean enableUpdate = true; // 是否可以保存/更新术语库
    /**
     * Alpha for a navigation arrow when no entry lies further in its direction; 1f restores full
     * opacity.
     */
    private float alpha = 0.3f;
    /**
     * Read from the intent extras and handed unchanged to the tab adapter.
     */
    private String serverAcceptLanguage;
    /**
     * Set true on focus gain or keyboard show, false on keyboard hide.
     */
    boolean isKeyBoardOpen;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_translate_edite;
    }

    /**
     * 设置沉浸式
     *
     * @return 是否沉浸
     */
    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected X3TranslatePresenter createPresenter() {
        return new X3TranslatePresenter();
    }

    @Override
    protected void initView() {
        // Pairs with the unregister in onDestroy; without it onUseTranslateEvent would receive
        // nothing.
        EventBus.getDefault().register(this);
        // Portrait is locked on every release except Android 8.0 (API 26).
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
        X3StatusBarUtil.darkMode(this);
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // The caller must supply "mList", "index" and "serverAcceptLanguage"; with no extras
            // at all translateList stays null.
            translateList = mBundle.getParcelableArrayList("mList");
            mIndex = mBundle.getInt("index");
            serverAcceptLanguage = mBundle.getString("serverAcceptLanguage");
            // An index outside the list leaves mCurrentTranslateBean null, which the null checks
            // below and in initTranslateContent tolerate.
            try {
                mCurrentTranslateBean = translateList.get(mIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both checks can hold at once: with a one-entry list both arrows start dimmed.
            if (mIndex == 0) ll_backward.setAlpha(alpha);
            if (mIndex == translateList.size() - 1) ll_forward.setAlpha(alpha);
        }

        // 设置ViewPager滚动事件
        ViewPagerScroller pagerScroller = new ViewPagerScroller(this);
        // Slows programmatic page changes to 600 ms.
        pagerScroller.setScrollDuration(600);
        vp_main.setOffscreenPageLimit(1);
        pagerScroller.initViewPagerScroll(vp_main);
        // Must run before the adapter and indicator are built, since both read tabList.
        initTabDataList();
        // 更新当前的术语值
        UpdateTranslateBean translateBean = new UpdateTranslateBean();
        if (mCurrentTranslateBean != null) {
            translateBean.id = mCurrentTranslateBean.id;
            translateBean.language = mCurrentTranslateBean.language;
            translateBean.stringsValueI18n = mCurrentTranslateBean.stringsValueI18n;
        }

        itemAdapter = new TranslateFragmentItemAdapter(getSupportFragmentManager(), tabList, translateBean, serverAcceptLanguage);
        vp_main.setAdapter(itemAdapter);
        // Overrides the limit of 1 set above; with four tabs, every page stays alive while
        // switching.
        vp_main.setOffscreenPageLimit(tabList.size());
        // 初始化indicator
        initTabLayout();
        //设置翻译内容
        initTranslateContent(mCurrentTranslateBean);

        // 编辑框变化
        tv_translate.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                // Re-read on every change, so mCurrentTranslateBean follows navigation: onClick
                // only moves mIndex and resets the text.
                mCurrentTranslateBean = translateList.get(mIndex); // 每次都更新
                // Example: clearing the box gives an empty content, so enableUpdate becomes false
                // and both buttons turn grey.
                if (!X3StringUtils.isEmpty(content)) {
                    enableUpdate = true;
                } else { // 内容为空时不允许更新、保存
                    enableUpdate = false;
                }
                updateStringsValueI18n = content;
                enableUpdateStatus(enableUpdate);
            }
        });
        // Applies the initial colours; enableUpdate may already be false if the starting entry had
        // no translation.
        enableUpdateStatus(enableUpdate);
        bottomViewParams();
    }

    /**
     * 根据当前的可更新状态，高亮显示保存和更新术语
     */
    private void enableUpdateStatus(boolean enableUpdate) {
        // Enabled: update-term gets a white background with dark text and save a blue one;
        // disabled: both grey with white text.
        if (enableUpdate) {
            tv_update_term.setBackgroundResource(R.drawable.x3_common_white_12_bg);
            tv_save.setBackgroundResource(R.drawable.x3_common_0077ff_12_bg);
            tv_update_term.setTextColor(Color.parseColor("#313340"));
        } else {
            tv_save.setBackgroundResource(R.drawable.x3_common_d7d7db_12_bg);
            tv_update_term.setBackgroundResource(R.drawable.x3_common_d7d7db_12_bg);
            tv_update_term.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 设置翻译相关内容
     */
    private void initTranslateContent(TranslateBean translateBean) {
        // A null bean leaves every field and flag unchanged.
        if (translateBean != null) {
            updateStringsValueI18n = mCurrentTranslateBean.stringsValueI18n; // 每次都更新
            // The source column always comes from the bean passed in, not from
            // mCurrentTranslateBean.
            tv_source.setText(X3StringUtils.getNoNUllStr(translateBean.stringsValue));
            if (X3StringUtils.isEmpty(mCurrentTranslateBean.stringsValueI18n)) {
                enableUpdate = false;
            }
            // Setting the text notifies the watcher added in initView, so the pending value and
            // enableUpdate end up following the text now shown.
            tv_translate.setText(X3StringUtils.getNoNUllStr(translateBean.stringsValueI18n));
            setLanguageSource(translateBean);
        }
    }

    /**
     * 设置原文和译文的label描述
     */
    private void setLanguageSource(TranslateBean mCurrentTranslateBean) {
        if (mCurrentTranslateBean == null) return;
        // Fills the label templates with the source language description and the target language
        // description respectively.
        tv_source_label.setText(X3StringUtils.getNoNUllStr(String.format(X3StringUtils.getInstance().getResourcesString(
                this, R.string.x3_translate_source), X3StringUtils.getNoNUllStr(mCurrentTranslateBean.acceptLanguageDesc))));
        tv_translate_label.setText(X3StringUtils.getNoNUllStr(String.format(X3StringUtils.getInstance().getResourcesString(
                this, R.string.x3_translate_result), X3StringUtils.getNoNUllStr(mCurrentTranslateBean.languageDesc))));
    }

    /**
     * 初始化tab数据
     */
    private void initTabDataList() {
        // Cleared first so a repeated call cannot append a second set of four tabs.
        tabList.clear();
        TranslateTabBean tab1 = new TranslateTabBean();
        tab1.title = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_translate_recommend);
        // Each index matches the pager position of its tab, 0 to 3.
        tab1.index = 0;
        tabList.add(tab1);
        TranslateTabBean tab2 = new TranslateTabBean();
        tab2.title = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_similar);
        tab2.index = 1;
        tabList.add(tab2);
        TranslateTabBean tab3 = new TranslateTabBean();
        tab3.title = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_modify_his);
        tab3.index = 2;
        tabList.add(tab3);
        TranslateTabBean tab4 = new TranslateTabBean();
        tab4.title = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_other_lan);
        tab4.index = 3;
        tabList.add(tab4);
    }

    /**
     * 设置tabLayout
     */
    private void initTabLayout() {
        CommonNavigator tbNavigator = new CommonNavigator(this);
        tbNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null or empty tabList yields no titles.
                return X3StringUtils.isListEmpty(tabList) ? 0 : tabList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final X3SimplePagerTitleView titleView = new X3SimplePagerTitleView(context);
                final TranslateTabBean tabBean = tabList.get(index);
                titleView.setText(tabBean.title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Selected titles switch to the medium font and dark colour; unselected ones use
                // the default font and grey.
                titleView.setDiffFontEnable(true);
                titleView.setSelectedFont(ResourcesCompat.getFont(context, R.font.hos_medium));
                titleView.setNormalFont(null);
                titleView.setNormalColor(Color.parseColor("#b1b3bd"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                // Tapping a title pages the ViewPager; the binding below then moves the indicator.
                titleView.setOnClickListener(v -> {
                    vp_main.setCurrentItem(index);
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a fixed 16 dp wide, 3 dp high rounded line under the selected
                // title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(X3ScreenUtils.dipToPx(3, context));
                indicator.setLineWidth(X3ScreenUtils.dipToPx(16, context));
                indicator.setRoundRadius(X3ScreenUtils.dipToPx(3, context));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#333333"));
                return indicator;
            }
        });
        top_tab.setNavigator(tbNavigator);
        // Links indicator and pager so swipes and title taps stay in sync.
        X3ViewPagerBind.bind(top_tab, vp_main);
    }

    /**
     * Runs on the main thread because it writes to the EditText.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUseTranslateEvent(final UseTranslateBean translateBean) {
        // The chosen text goes through the edit box, so the watcher makes it the pending value and
        // re-checks enableUpdate.
        tv_translate.setText(X3StringUtils.getNoNUllStr(translateBean.stringsValueI18n));
    }

    @Override
    public void pageStringI18nSuc(TranslateListBean bean) {

    }

    @Override
    public void pageStringI18nFail() {

    }

    @Override
    public void updateI18nStringSuc(String content) {
        // Called for both save and update-term replies, although only save showed the loading
        // dialog.
        hideLoading();
        // An empty content is a failed write, whose error the request has already shown.
        if ("suc".equalsIgnoreCase(content)) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_qa_update_suc));
        }
        // Reapply the button colours from the current flag after every write, saved or not.
        enableUpdateStatus(enableUpdate);
    }

    @Override
    public void getTranslateAssistantSuc(TranslateInfoBean bean) {

    }

    @Override
    public void getTranslateAssistantFail(String content) {

    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        // Each id must exist in x3_activity_translate_edite.
        vp_main = getFindView(R.id.vp_main);
        tv_source_label = getFindView(R.id.tv_source_label);
        tv_translate_label = getFindView(R.id.tv_translate_label);
        tv_source = getFindView(R.id.tv_source);
        tv_translate = getFindView(R.id.tv_translate);
        top_tab = getFindView(R.id.top_tab);
        ll_backward = getFindView(R.id.ll_backward);
        ll_forward = getFindView(R.id.ll_forward);
        tv_save = getFindView(R.id.tv_save);
        tv_update_term = getFindView(R.id.tv_update_term);
        v_bottom = getFindView(R.id.v_bottom);
        ll_source = getFindView(R.id.ll_source);
        ll_translate = getFindView(R.id.ll_translate);
        // All four clickable views share onClick, which tells them apart by id.
        ll_backward.setOnClickListener(this);
        ll_forward.setOnClickListener(this);
        tv_update_term.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_backward) {
            // Already at the first entry: only the dim state is reasserted and nothing is
            // reloaded.
            if (mIndex == 0) {
                ll_backward.setAlpha(alpha);
                return; // 已滑到最顶上
            }
            // Clear the pending edit only on a real move; initTranslateContent refills it from the
            // next entry. At the first entry the shown edit stays pending.
            updateStringsValueI18n = "";
            ll_backward.setAlpha(1f);
            // Example with three entries at index 2: mIndex becomes 1, the backward arrow stays
            // bright, and since 1 is not the last index the forward arrow is restored to 1f.
            mIndex--;
            if (mIndex == 0) { // 滑到最顶上
                ll_backward.setAlpha(alpha);
            }
            if (mIndex != translateList.size() - 1) {
                ll_forward.setAlpha(1f);
            }
            TranslateBean translateBean = translateList.get(mIndex);
            initTranslateContent(translateBean);
            // Announces the newly shown entry on the default EventBus, in the same shape as the
            // bean handed to the adapter at start-up.
            UpdateTranslateBean changeBean = new UpdateTranslateBean();
            changeBean.id = translateBean.id;
            changeBean.language = translateBean.language;
            changeBean.stringsValueI18n = translateBean.stringsValueI18n;
            EventBus.getDefault().post(changeBean);
        } else if (view.getId() == R.id.ll_forward) {
            // Mirror of the backward case at the last index.
            if (mIndex == translateList.size() - 1) {
                ll_forward.setAlpha(alpha);
                return; // 已滑到最底下
            }
            updateStringsValueI18n = "";
            ll_forward.setAlpha(1f);
            // Example with three entries at index 0: mIndex becomes 1, which is neither end, so
            // both arrows end up at full opacity.
            mIndex++;
            if (mIndex == translateList.size() - 1) { // 滑到最底下
                ll_forward.setAlpha(alpha);
            }
            if (mIndex != 0) {
                ll_backward.setAlpha(1f);
            }
            TranslateBean translateBean = translateList.get(mIndex);
            initTranslateContent(translateBean);
            UpdateTranslateBean changeBean = new UpdateTranslateBean();
            changeBean.id = translateBean.id;
            changeBean.language = translateBean.language;
            changeBean.stringsValueI18n = translateBean.stringsValueI18n;
            EventBus.getDefault().post(changeBean);
        } else if (view.getId() == R.id.tv_update_term) {
            // Sends the pending text with isSyncGlossary set, without a loading dialog.
            if (enableUpdate) {
                UpdateTranslateBean translateBean = new UpdateTranslateBean();
                translateBean.id = mCurrentTranslateBean.id;
                translateBean.language = mCurrentTranslateBean.language;
                translateBean.stringsValueI18n = updateStringsValueI18n;
                translateBean.isSyncGlossary = true;
                if (mPresenter != null) {
                    mPresenter.updateI18nString(translateBean);
                }
            }
        } else if (view.getId() == R.id.tv_save) {
            // Unlike update-term, save also requires a current entry and shows a loading dialog
            // that updateI18nStringSuc hides.
            if (enableUpdate && mCurrentTranslateBean != null) {
                UpdateTranslateBean translateBean = new UpdateTranslateBean();
                translateBean.id = mCurrentTranslateBean.id;
                translateBean.language = mCurrentTranslateBean.language;
                // updateStringsValueI18n holds the latest typed or event-supplied text, not
                // necessarily what the bean stored.
                translateBean.stringsValueI18n = updateStringsValueI18n;
                if (mPresenter != null) {
                    showLoading("");
                    mPresenter.updateI18nString(translateBean);
                }
            }
        }
    }

    /**
     * Heights in dp; the open values are recomputed whenever focus is gained or the keyboard
     * opens. rvCloseH is 10 + 48 = 58.
     */
    int bottomOpenInputH = 320;
    int rvOpenH = 380;
    int bottomCloseInputH = 10;
    int rvCloseH = bottomCloseInputH + 48;

    //适配代码
    private void bottomViewParams() {
        // Focus arrives before the keyboard appears, so the spacer is pre-sized from a fraction of
        // the screen height.
        tv_translate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) { // 拿到焦点时，此时还没有弹出键盘
                    isKeyBoardOpen = true;
                    // Screen-size buckets for that fraction; height exactly 1600 skips the first
                    // two cases and, if width is at most 1080, lands in the last one at 0.42.
                    float per = 0.33f;
                    if (X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) > 1600 && X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) <= 1920) {
                        per = 0.37f;
                    } else if (X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) < 1600 && X3ScreenUtils.getScreenWidth(X3TranslateEditeActivity.this) <= 720) {
                        per = 0.4f;
                    } else if (X3ScreenUtils.getScreenWidth(X3TranslateEditeActivity.this) == 1080 && X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) >= 2000 && X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) <= 2050) {
                        per = 0.33f;
                    } else if (X3ScreenUtils.getScreenWidth(X3TranslateEditeActivity.this) <= 1080 && X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) <= 2300) {
                        per = 0.42f;
                    }
                    // Example: a 1080 x 1920 screen takes 0.37, giving 710 px, which px2dip turns
                    // to dp before sizing the spacer.
                    int h = (int) (X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) * per);
                    bottomOpenInputH = X3ScreenUtils.px2dip(X3TranslateEditeActivity.this, h);
                    rvOpenH = bottomOpenInputH + 60;
                    setViewsH(bottomOpenInputH, rvOpenH);
                }
            }
        });
        // The listener is attached to whichever activity the app reports as top at this moment.
        SoftKeyBoardListener.setListener(X3MyApp.getInstance().getTopActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                float per = 0.33f;
                // Same buckets as the focus handler, except the last case uses 0.37 here instead
                // of 0.42.
                if (X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) > 1600 && X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) <= 1920) {
                    per = 0.37f;
                } else if (X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) < 1600 && X3ScreenUtils.getScreenWidth(X3TranslateEditeActivity.this) <= 720) {
                    per = 0.4f;
                } else if (X3ScreenUtils.getScreenWidth(X3TranslateEditeActivity.this) == 1080 && X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) >= 2000 && X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) <= 2050) {
                    per = 0.33f;
                } else if (X3ScreenUtils.getScreenWidth(X3TranslateEditeActivity.this) <= 1080 && X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) <= 2300) {
                    per = 0.37f;
                }
                // A reported height of zero falls back to the screen fraction.
                if (height == 0) {
                    int h = (int) (X3ScreenUtils.getScreenHeight(X3TranslateEditeActivity.this) * per);
                    bottomOpenInputH = X3ScreenUtils.px2dip(X3TranslateEditeActivity.this, h);
                } else {
                    // Otherwise the keyboard height is converted to dp and padded by 10; for
                    // example 900 px at density 3 gives about 300 + 10 = 310 dp.
                    bottomOpenInputH = X3ScreenUtils.px2dip(X3TranslateEditeActivity.this, height) + 10;
                }
                rvOpenH = bottomOpenInputH + 60;
                isKeyBoardOpen = true;
                setViewsH(bottomOpenInputH, rvOpenH);
            }

            @Override
            public void keyBoardHide(int height) {
                // Collapses the spacer back to bottomCloseInputH.
                isKeyBoardOpen = false;
                setViewsH(bottomCloseInputH, rvCloseH);
            }
        });
    }

    private void setViewsH(int bH, int vH) {
        // The cast requires v_bottom's parent to be a RelativeLayout, otherwise it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v_bottom.getLayoutParams();
        // Only bH affects the layout: it is converted from dp to pixels for the spacer height.
        layoutParams.height = X3ScreenUtils.dip2px(bH, X3TranslateEditeActivity.this);
        // The spacer only needs height, so its width is fixed at 1 px.
        layoutParams.width = 1;
        v_bottom.setLayoutParams(layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered after the base teardown so the event subscription ends with the activity.
        EventBus.getDefault().unregister(this);
    }
}
