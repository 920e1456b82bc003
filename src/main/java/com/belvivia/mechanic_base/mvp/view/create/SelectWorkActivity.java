/*
 * Lets the user pick services for a work order tied to the receiveBaseId passed in the intent. It
 * loads categories through the presenter and shows one ViewPager2 page per category, with
 * MagicIndicator tabs. Typing in the search box shows a separate search-result fragment fed by
 * searchServiceBase. Picked services collect in sList, and the bottom button either checks the
 * remaining work count and opens the staff dialog, or, in replace/add modes, returns sList to the
 * caller. initView relies on the views found in initializationViews, and EventBus events link this
 * screen to the page fragments and the home lists.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneDelSelectedBean;
import com.belvivia.mechanic_base.bean.alone.AloneLeftCountTipBean;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.SimpleModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkSearchBean;
import com.belvivia.mechanic_base.bean.create.VivioCreateWorkDetectionBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.main.DoneDetectionBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAddCustomServiceBean;
import com.belvivia.mechanic_base.bean.quote.QuoteInnerAddCustomServiceBean;
import com.belvivia.mechanic_base.bean.work.WorkCountLimmitTipBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3SelectWorkContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3SelectWorkPresenter;
import com.belvivia.mechanic_base.mvp.view.create.fragment.X3ServiceListItemFragment;
import com.belvivia.mechanic_base.mvp.view.create.fragment.X3ServicePagerAdapter;
import com.belvivia.mechanic_base.utils.DebounceTextWatcher;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.ServiceAddHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3ViewPagerBind;
import com.belvivia.mechanic_base.utils.work.WorkAddProgressHelper;
import com.belvivia.mechanic_base.widget.X3AloneFastSelectDialog;
import com.belvivia.mechanic_base.widget.X3BottomAlreadySelectDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.kproduce.roundcorners.RoundButton;
import com.kproduce.roundcorners.RoundRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * The TextWatcher methods here are empty; the search box is driven by DebounceTextWatcher in
 * initView instead. The dialog interfaces route the staff, already-selected and fast-select dialog
 * callbacks back into this activity.
 */
public class SelectWorkActivity extends X3BaseActivity<X3SelectWorkPresenter>
        implements X3SelectWorkContract.View, TextWatcher, X3BottomStaffDialog.IOnSaveWorkBase, X3BottomAlreadySelectDialog.IOnSelectWorkLisener, X3AloneFastSelectDialog.IBtnClick, View.OnClickListener {

    /**
     * View references without modifiers; all are assigned in initializationViews and used from
     * initView onward.
     */
    RelativeLayout rl_header;
    MagicIndicator tb_layout;
    ViewPager2 vp_main;
    View v_top;
    EditText edt_search;
    ImageView iv_clean;
    ImageView iv_back;
    FrameLayout fl_empty;
    RelativeLayout rl_bottom;
    TextView tv_num;
    RoundButton rb_btn;
    View v_divider;
    FrameLayout rl_search_result_root;
    LinearLayout ll_search_result_root;
    LinearLayout ll_search_empty;
    TextView tv_result_count;
    TextView tv_result_label;
    RoundRelativeLayout rrl_tip;

    /**
     * Read from the intent with a default of 0 and sent with every list, search, done-detection
     * and staff request.
     */
    private long receiveBaseId;
    /**
     * Detection mode hides the bottom bar, and tapping a service opens the staff dialog at once
     * instead of adding it to sList.
     */
    private boolean isDetection;
    /**
     * isReplace, isAddService and isAddMoreWorkProcess are edit modes: sList is preloaded from the
     * intent, and the button returns the selection as an activity result instead of creating work.
     */
    private boolean isReplace;
    private boolean isAddService;
    private boolean isAddMoreWorkProcess;
    /**
     * Categories from the last getServiceListSuccess; the tab adapter reads it lazily for count
     * and titles, and doFastSelectedWork searches it by sn.
     */
    private List<SelectWorkBean> mList = new ArrayList<>();
    private X3ServicePagerAdapter pagerAdapter;
    private X3BottomStaffDialog staffDialog;
    /**
     * Current selection. The same list object is handed to the already-selected dialog, the staff
     * dialog and getServiceVariantBeanList callers.
     */
    private List<SelectWorkBean.ServiceBaseEntityBean> sList = new ArrayList<>();
    /**
     * When true, iOnSaveWorkSuccess skips navigation and the home-list refresh events but still
     * finishes.
     */
    private boolean isSdk;
    private X3BottomAlreadySelectDialog x3BottomAlreadySelectDialog;
    private X3AloneFastSelectDialog x3AloneFastSelectDialog;
    /**
     * Set once the fast-select dialog is dismissed; getServiceListSuccess then stops asking for
     * the done-detection list.
     */
    boolean fastSelectCancle;
    /**
     * Only forwarded to the staff dialog in handleDoWork.
     */
    boolean isUsedCar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_work;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; needed for onAddCustomServiceEvent to receive
        // events.
        EventBus.getDefault().register(this);
        X3StatusBarUtil.darkMode(this);
        // Top padding equals the status bar height, so the header content starts below the status
        // bar after darkMode.
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        // The cast assumes SpHelper returns a Boolean for this key, which the false default also
        // gives.
        isSdk=(boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        isDetection = getIntent().getBooleanExtra("isDetection", false);
        isAddMoreWorkProcess = getIntent().getBooleanExtra("isAddMore", false);
        isUsedCar = getIntent().getBooleanExtra("isUsedCar", false);
        isReplace=getIntent().getBooleanExtra("isReplace",false);
        isAddService=getIntent().getBooleanExtra("isAddService",false);
        // The navigator must exist before the request returns, because getServiceListSuccess calls
        // notifyDataSetChanged on it.
        initTabLayout();
        // An empty keyword requests the full category list with the loading indicator.
        requestServiceList("");

        // On debounced non-empty text the search fragment is made sure to exist before searching,
        // because searchServiceBaseSuc writes into it. On empty text the result panel is hidden
        // and the empty hint reset.
        DebounceTextWatcher.bind(edt_search, (content) -> {
            iv_clean.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            if (!X3StringUtils.isEmpty(content)) {
                addFragment();
                searchServiceBaseList(content);
            } else {
                ll_search_result_root.setVisibility(View.GONE);
                if (ll_search_empty.getVisibility() != View.GONE) {
                    ll_search_empty.setVisibility(View.GONE);
                }
                if (rl_search_result_root.getVisibility() != View.VISIBLE) {
                    rl_search_result_root.setVisibility(View.VISIBLE);
                }
            }
        });

        // Starts with the disabled look; the real enable state is the tag set in rbBtnStatus,
        // which onClick checks.
        rb_btn.setBackgroundResource(R.drawable.x3_bg_btn_disable_status);

        // In detection mode there is no multi-select to confirm, so the bottom bar and its divider
        // are hidden.
        if (isDetection) {
            rl_bottom.setVisibility(View.GONE);
            v_divider.setVisibility(View.GONE);
        }

        // Edit modes expect an sList extra from the caller. Its sn values are copied into
        // WorkAddProgressHelper so iOnSelectWork can tell preloaded services from ones added on
        // this screen.
        if(isReplace||isAddService||isAddMoreWorkProcess){
            List<SelectWorkBean.ServiceBaseEntityBean> tmpList=(List<SelectWorkBean.ServiceBaseEntityBean>) getIntent().getSerializableExtra("sList");
            sList.clear();
            sList.addAll(tmpList);
            // Cleared first so sn values left over from an earlier screen do not count as
            // preloaded.
            WorkAddProgressHelper.getInstance().clear();
            if(!X3StringUtils.isListEmpty(tmpList)) {
                for (SelectWorkBean.ServiceBaseEntityBean eb : tmpList) {
                    WorkAddProgressHelper.getInstance().getList().add(eb.sn);
                }
            }
            // Brings the badge and button in line with the preloaded count.
            refreshSelectUI();
        }

        rb_btn.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_affirm_string));
    }

    /**
     * serviceCategoryName of the page on screen, kept current by the page callback and reset to
     * the first category on each list load.
     */
    private String currentShowCategoryName = "";

    /**
     * Clears any search, then finds the category whose name matches the event ignoring case. If
     * that page is already shown, the inner event is posted at once. Otherwise the pager moves
     * there after 5 ms and the inner event goes out after 500 ms, giving the page time to appear.
     * For example, with pages A, B, C showing A and an event for B, index 1 is selected and the
     * post is delayed. The current-page test uses exact equals, so a name that matches only
     * ignoring case takes the delayed path. No match still posts after 500 ms.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCustomServiceEvent(QuoteAddCustomServiceBean bean) {
        boolean isInShow = false;
        if (ll_search_result_root.getVisibility() == View.VISIBLE) {
            // Emptying the box makes the debounced watcher hide the search panel.
            edt_search.setText("");
        }
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                SelectWorkBean hb = mList.get(i);
                if (bean.serviceCategoryName.equalsIgnoreCase(hb.serviceCategoryName)) {
                    if (!X3StringUtils.isEmpty(currentShowCategoryName) && currentShowCategoryName.equals(bean.serviceCategoryName)) {
                        isInShow = true;
                        break;
                    }
                    int index = i;
                    mHandler.postDelayed(() -> {
                        vp_main.setCurrentItem(index);
                        tb_layout.onPageSelected(index);
                        X3LogUtils.e("index_tag ", "index = " + index);
                    }, 5);
                    break;
                }
            }
        }
        if (isInShow) {
            QuoteInnerAddCustomServiceBean handleAddCustomeServiceBean = new QuoteInnerAddCustomServiceBean();
            handleAddCustomeServiceBean.serviceCategoryName = bean.serviceCategoryName;
            handleAddCustomeServiceBean.addBean = bean.addBean;
            EventBus.getDefault().post(handleAddCustomeServiceBean);
        } else {
            mHandler.postDelayed(() -> {
                QuoteInnerAddCustomServiceBean handleAddCustomeServiceBean = new QuoteInnerAddCustomServiceBean();
                handleAddCustomeServiceBean.serviceCategoryName = bean.serviceCategoryName;
                handleAddCustomeServiceBean.addBean = bean.addBean;
                EventBus.getDefault().post(handleAddCustomeServiceBean);
            }, 500);
        }
    }


    /**
     * Created with the activity, so its Looper is the main thread's and posted runnables may touch
     * views.
     */
    private Handler mHandler = new Handler();


    /**
     * Convenience overload that always shows the loading indicator.
     */
    private void requestServiceList(String keyWord) {
        requestServiceList(keyWord, true);
    }

    /**
     * Same parameters as the list request, but with no loading indicator; results arrive in
     * searchServiceBaseSuc or searchServiceBaseFail.
     */
    private void searchServiceBaseList(String keyWord) {
        Map<String, Object> map = new HashMap<>();
        map.put("ifDetection", isDetection);
        map.put("keyWord", keyWord);
        map.put("receiveBaseId", receiveBaseId);
        if (mPresenter != null) {
            mPresenter.searchServiceBase(map);
        }
    }

    /**
     * Picks the endpoint. Only plain detection mode (isDetection true and neither add mode set)
     * uses getServiceList; every other combination uses getServiceBaseListInfoForWorkV0630.
     * Without a presenter nothing is sent and no loading is shown.
     */
    private void requestServiceList(String keyWord, boolean showLoading) {
        Map<String, Object> map = new HashMap<>();
        map.put("ifDetection", isDetection);
        map.put("keyWord", keyWord);
        map.put("receiveBaseId", receiveBaseId);
        if (mPresenter != null) {
            if (showLoading)
                showLoading("");
            if (isAddService || isAddMoreWorkProcess || !isDetection) {
                mPresenter.getServiceBaseListInfoForWorkV0630(map);
            } else {
                mPresenter.getServiceList(map);
            }
        }
    }

    @Override
    protected X3SelectWorkPresenter createPresenter() {
        return new X3SelectWorkPresenter();
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        // The header field is bound to the x3_layout_root id, not an rl_header id.
        rl_header = getFindView(R.id.x3_layout_root);
        tb_layout = getFindView(R.id.tb_layout);
        vp_main = getFindView(R.id.vp_main);
        v_top = getFindView(R.id.v_top);
        edt_search = getFindView(R.id.edt_search);
        iv_clean = getFindView(R.id.iv_clean);
        fl_empty = getFindView(R.id.fl_empty);
        rl_bottom = getFindView(R.id.rl_bottom);
        tv_num = getFindView(R.id.tv_num);
        rb_btn = getFindView(R.id.rb_btn);
        v_divider = getFindView(R.id.v_divider);
        rl_search_result_root = getFindView(R.id.rl_search_result_root);
        ll_search_result_root = getFindView(R.id.ll_search_result_root);
        ll_search_empty = getFindView(R.id.ll_search_empty);
        tv_result_count = getFindView(R.id.tv_result_count);
        tv_result_label = getFindView(R.id.tv_result_label);
        iv_back = getFindView(R.id.iv_back);
        rrl_tip = getFindView(R.id.rrl_tip);

        iv_back.setOnClickListener(this);
        iv_clean.setOnClickListener(this);
        rb_btn.setOnClickListener(this);
        rrl_tip.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_clean) {
            edt_search.setText("");
        } else if (view.getId() == R.id.rb_btn) {
            // The button stays clickable when it looks disabled, so the "enable" tag from
            // rbBtnStatus is what blocks taps on an empty selection.
            boolean enable = false;
            if (rb_btn.getTag() != null) {
                String tag = (String) rb_btn.getTag();
                if ("enable".equals(tag)) {
                    enable = true;
                }
            }
            if (!enable) {
                return;
            }
            // Plain create mode goes through the remaining-count check with type "normal", which
            // leads to the staff dialog. Edit modes put sList back into the launching intent and
            // return it with RESULT_OK.
            if(!isReplace&&!isAddService&& !isAddMoreWorkProcess) {
                checkWorkCount(null, "normal");
            }else{
                Intent intent=getIntent();
                intent.putExtra("sList",(Serializable) sList);
                setResult(RESULT_OK,intent);
                finish();
            }
        } else if (view.getId() == R.id.rrl_tip) {
            // A new dialog is built on each tap around the current sList; its removals come back
            // through iOnSelectWork.
            x3BottomAlreadySelectDialog = new X3BottomAlreadySelectDialog(this, sList, this, isAddMoreWorkProcess);
            x3BottomAlreadySelectDialog.show();
        }
    }

    /**
     * Created lazily in addFragment and kept afterwards.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager mFragmentManager;

    /**
     * Sets up category tabs whose adapter reads mList each time, so a new list shows after
     * notifyDataSetChanged.
     */
    private void initTabLayout() {
        CommonNavigator tbNavigator = new CommonNavigator(this);
        tbNavigator.setScrollPivotX(0.65f);
        tbNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // No categories gives zero tabs rather than indexing an empty list.
                return X3StringUtils.isListEmpty(mList) ? 0 : mList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                // Tabs show serviceCategoryValue, while page matching elsewhere uses
                // serviceCategoryName.
                titleView.setText(mList.get(index).serviceCategoryValue);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                titleView.setTypeface(ResourcesCompat.getFont(context, R.font.hos_medium));
                titleView.setNormalColor(Color.parseColor("#b1b3bd"));
                titleView.setSelectedColor(Color.parseColor("#333333"));
                // Tapping a title moves the pager; the binding below moves the indicator when the
                // pager is swiped.
                titleView.setOnClickListener((v) -> {
                    vp_main.setCurrentItem(index);
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 16 dp width set below instead of the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(X3ScreenUtils.dipToPx(3, context));
                indicator.setLineWidth(X3ScreenUtils.dipToPx(16, context));
                indicator.setRoundRadius(X3ScreenUtils.dipToPx(3, context));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(
                        new Integer[]{ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333)});
                return indicator;
            }
        });
        tb_layout.setNavigator(tbNavigator);
        X3ViewPagerBind.bindViewpager2(tb_layout, vp_main);
    }


    /**
     * Adds the search-result fragment under the tag "searchResultFragment" into
     * rl_search_result_root only when the manager has none. If one already exists but the field is
     * null, the field is taken from the manager, so later search callbacks have a target. In
     * isAddService mode the fragment gets the quote-add from type.
     */
    private void addFragment() {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();

        }
        if (fragmentTransaction == null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
        }
        if (mFragmentManager.findFragmentByTag("searchResultFragment") == null) {
            String fromType="";
            if(isAddService){
                fromType=ServiceAddHelper.QUOTE_ADD_SERVICE;
            }
            searchResultFragment = X3ServiceListItemFragment.newInstance(null, isDetection,fromType,-1);
            fragmentTransaction.add(R.id.rl_search_result_root, searchResultFragment, "searchResultFragment");
            mFragmentManager.beginTransaction().show(searchResultFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else if (searchResultFragment == null) {
            searchResultFragment = (X3ServiceListItemFragment) mFragmentManager.findFragmentByTag("searchResultFragment");
        }
    }

    private void searchResultVisiable(boolean showSearchResult) {
        ll_search_result_root.setVisibility(showSearchResult ? View.GONE : View.VISIBLE);
    }

    /**
     * Set by addFragment before any search is sent, and written to by searchServiceBaseSuc.
     */
    private X3ServiceListItemFragment searchResultFragment;

    @Override
    public void getServiceListSuccess(List<SelectWorkBean> list, String keyWord) {
        hideLoading();
        if (X3StringUtils.isListEmpty(list)) {
            list = new ArrayList<>();
        }
        mList = list;
        vp_main.setVisibility(View.VISIBLE);
        // The tabs and their top view are hidden for zero or one category; for example, a single
        // category shows its page with no tab row.
        tb_layout.setVisibility(list.size() == 0 || list.size() == 1 ? View.GONE : View.VISIBLE);
        v_top.setVisibility(list.size() == 0 || list.size() == 1 ? View.GONE : View.VISIBLE);
        tb_layout.getNavigator().notifyDataSetChanged();
        String fromType="";
        if(isAddService){
            fromType=ServiceAddHelper.QUOTE_ADD_SERVICE;
        }
        // The third argument is the same condition that selects the V0630 endpoint in
        // requestServiceList.
        pagerAdapter = new X3ServicePagerAdapter(getSupportFragmentManager(), getLifecycle(), isAddService||isAddMoreWorkProcess||!isDetection,fromType);
        pagerAdapter.isDetection = isDetection;
        vp_main.setAdapter(pagerAdapter);
        vp_main.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (!X3StringUtils.isListEmpty(mList)) {
                    currentShowCategoryName = mList.get(position).serviceCategoryName;
                }
            }
        });
        pagerAdapter.changeServicePager(list);
        tb_layout.onPageSelected(0);
        if (!X3StringUtils.isListEmpty(list)) {
            currentShowCategoryName = list.get(0).serviceCategoryName;
        }
        // An empty list hides the pager and tabs again and shows the empty view.
        addEmptyView(list);
        if (!fastSelectCancle&&!isReplace&& !isAddMoreWorkProcess&&!isAddService) {
            mPresenter.getDoneDetectionList(receiveBaseId);
        }

    }

    @Override
    public void getServiceListFail() {
        hideLoading();
    }

    @Override
    public void getDoneDetectionListSuccess(List<DoneDetectionBean> mList) {
        if(isAddService){
            return;
        }
        if (!isReplace && !isAddMoreWorkProcess && !isDetection && mList != null && mList.size() > 0
                && (staffDialog == null || !staffDialog.isShowing())) {
            x3AloneFastSelectDialog = new X3AloneFastSelectDialog(this, mList);
            x3AloneFastSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    fastSelectCancle=true;
                }
            });
            x3AloneFastSelectDialog.setiBtnClick(this);
            x3AloneFastSelectDialog.show();
        }
    }

    @Override
    public void getDoneDetectionListFail() {

    }

    @Override
    public void getDetectionCountToastSuc(AloneLeftCountTipBean tipBean) {

    }

    @Override
    public void searchServiceBaseSuc(SelectWorkSearchBean bean) {
        if (ll_search_result_root.getVisibility() == View.GONE) {
            ll_search_result_root.setVisibility(View.VISIBLE);
        }
        boolean hasData = bean != null && !X3StringUtils.isListEmpty(bean.serviceBaseEntityList);
        if (hasData) {
            if (rl_search_result_root.getVisibility() != View.VISIBLE) {
                rl_search_result_root.setVisibility(View.VISIBLE);
            }
            if (ll_search_empty.getVisibility() != View.GONE) {
                ll_search_empty.setVisibility(View.GONE);
            }
            if (LanguageUtiles.isZhRCN()) {
                tv_result_count.setText(bean.serviceBaseEntityList.size() + "");
            } else {
                tv_result_count.setVisibility(View.GONE);
                tv_result_label.setText(String.format(getString(R.string.x3_service_search_label_holder), bean.serviceBaseEntityList.size() + ""));
            }
            // Relies on addFragment having run in the watcher before the search was sent.
            searchResultFragment.changeSearchResultData(bean.serviceBaseEntityList);
        } else {
            if (rl_search_result_root.getVisibility() != View.GONE) {
                rl_search_result_root.setVisibility(View.GONE);
            }
            if (ll_search_empty.getVisibility() != View.VISIBLE) {
                ll_search_empty.setVisibility(View.VISIBLE);
            }

            if (LanguageUtiles.isZhRCN()) {
                tv_result_count.setText("0");
            } else {
                tv_result_count.setVisibility(View.GONE);
                tv_result_label.setText(String.format(getString(R.string.x3_service_search_label_holder), "0"));
            }
        }
    }

    @Override
    public void searchServiceBaseFail(String error) {
        if (ll_search_result_root.getVisibility() == View.GONE) {
            ll_search_result_root.setVisibility(View.VISIBLE);
        }
        if (rl_search_result_root.getVisibility() != View.GONE) {
            rl_search_result_root.setVisibility(View.GONE);
        }
        if (ll_search_empty.getVisibility() != View.VISIBLE) {
            ll_search_empty.setVisibility(View.VISIBLE);
        }
        if (LanguageUtiles.isZhRCN()) {
            tv_result_count.setText("0");
        } else {
            tv_result_count.setVisibility(View.GONE);
            tv_result_label.setText(String.format(getString(R.string.x3_service_search_label_holder), "0"));
        }
    }

    /**
     * Detection mode returns a new empty list each call. Otherwise it returns the sList object
     * itself, so a caller changing it changes the selection.
     */
    public List<SelectWorkBean.ServiceBaseEntityBean> getServiceVariantBeanList() {
        if(isDetection){
            return new ArrayList<>();
        }

        return sList;
    }

    /**
     * Non-empty input only hides the empty container. Empty input hides the pager and tabs and
     * inflates the empty layout 120 dp below the top.
     */
    private void addEmptyView(List<SelectWorkBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            fl_empty.setVisibility(View.GONE);
            return;
        }
        tb_layout.setVisibility(View.GONE);
        v_top.setVisibility(View.GONE);
        vp_main.setVisibility(View.GONE);
        fl_empty.setVisibility(View.VISIBLE);
        // Cleared first so repeated empty loads do not stack several empty views.
        fl_empty.removeAllViews();

        View emptyView = View.inflate(this, R.layout.x3_empty_layout, null);
        TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.x3_no_search_result_icon);
        tv_empty.setText(getString(R.string.x3_no_search_data));

        LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emptyLayout.topMargin = X3ScreenUtils.dipToPx(120, this);
        fl_empty.addView(emptyView, emptyLayout);
    }

    /**
     * Null input is ignored. In detection mode the single service goes straight to a staff dialog
     * whose dismissal finishes the activity. Otherwise isAdd true appends and false removes by
     * equals, then the badge and button are refreshed. This path posts no AloneDelSelectedBean,
     * unlike refreshSelectUI.
     */
    public void addWorkToStaff(SelectWorkBean.ServiceBaseEntityBean serviceBean, boolean isAdd) {
        if (serviceBean == null) {
            return;
        }
        if (isDetection) {
            staffDialog = new X3BottomStaffDialog(this);
            staffDialog.setiOnSaveWork(this);
            staffDialog.show();
            staffDialog.setOnDismissListener(dialogInterface -> {
                finish();
            });
            List<SelectWorkBean.ServiceBaseEntityBean> variantEntityBeans = new ArrayList<>();
            variantEntityBeans.add(serviceBean);
            staffDialog.startStaffWork(receiveBaseId, variantEntityBeans, isDetection);
            return;
        }

        if (isAdd) {
            sList.add(serviceBean);
        } else {
            sList.remove(serviceBean);
        }

        // The badge is hidden at zero and shows the count, for example "2" after two adds.
        tv_num.setVisibility(sList.size() <= 0 ? View.GONE : View.VISIBLE);
        tv_num.setText(sList.size() + "");
        rbBtnStatus();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void iOnSaveWorkSuccess(SaveWorkSuccessBean successBean, boolean isDetection) {
        if (successBean == null) {
            return;
        }

        if (!isSdk) {
            long workBaseId = successBean == null ? 0 : successBean.workBaseId;
            String serviceCategoryName = successBean == null ? "" : successBean.serviceCategoryName;
            // This isDetection is the callback argument, which shadows the field.
            if (isDetection) {
                Bundle bundle = new Bundle();
                bundle.putLong("workBaseId", workBaseId);
                bundle.putLong("receiveBaseId", receiveBaseId);
                bundle.putString("serviceCategoryName", serviceCategoryName);
                bundle.putInt("type", 3);
                X3RouterCenter.startNavigate("/work/finish/X3WorkFinishActivity", bundle);
            } else {

                VivioCreateWorkDetectionBean vivioCreateWorkDetectionBean = new VivioCreateWorkDetectionBean();
                vivioCreateWorkDetectionBean.successBean = successBean;
                vivioCreateWorkDetectionBean.isDetection = isDetection;
                EventBus.getDefault().post(vivioCreateWorkDetectionBean);
            }
            X3LogUtils.e("req_tag_", "+++++++++++++发送——请求工单111111");
            SimpleModelRefreshHomeListBean simpleModelRefreshHomeListBean = new SimpleModelRefreshHomeListBean();
            EventBus.getDefault().post(simpleModelRefreshHomeListBean);

            BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
            EventBus.getDefault().post(businessModelRefreshHomeListBean);
        }


        X3LogUtils.e("table_tag_", "selecwork_activity");
            if (!"no_refresh_notify_type".equals(successBean.notifyType)) {
                DeleteFriends deleteFriends = new DeleteFriends("Create_Work_Order", isDetection);
                EventBus.getDefault().post(deleteFriends);
            }
        finish();
    }


    @Override
    public void iOnRefreshData() {
    }

    @Override
    public void iOnSelectWork(SelectWorkBean.ServiceBaseEntityBean serviceBean, boolean isDel) {
        if(isDel){
            List<SelectWorkBean.ServiceBaseEntityBean> tmpAddList=new ArrayList<>();
            if(!X3StringUtils.isListEmpty(sList)){
                for(SelectWorkBean.ServiceBaseEntityBean eb:sList){
                    if(!WorkAddProgressHelper.getInstance().getList().contains(eb.sn)){
                        tmpAddList.add(eb);
                    }
                }
            }
            sList.removeAll(tmpAddList);
        }else{
            sList.remove(serviceBean);
        }
        refreshSelectUI();
    }

    /**
     * Refreshes the badge and button and posts AloneDelSelectedBean after each selection change
     * made through this method.
     */
    private void refreshSelectUI(){
        tv_num.setVisibility(sList.size() <= 0 ? View.GONE : View.VISIBLE);
        tv_num.setText(sList.size() + "");

        EventBus.getDefault().post(new AloneDelSelectedBean());
        rbBtnStatus();
    }

    /**
     * The tag is the gate onClick reads; the background only mirrors it. An empty selection clears
     * the tag.
     */
    private void rbBtnStatus() {
        if (sList.size() > 0) {
            rb_btn.setTag("enable");
            rb_btn.setBackgroundResource(R.drawable.x3_bg_btn_status);
        } else {
            rb_btn.setBackgroundResource(R.drawable.x3_bg_btn_disable_status);
            rb_btn.setTag("");
        }
    }

    @Override
    public void iBtnAffirmClick(List<DoneDetectionBean> mFastList) {
        doFastSelectedWork(mFastList);
    }

    /**
     * Asks the server for the remaining-count tip, then continues in checkShowTips. On error or no
     * network it only hides the loading indicator, so the work is not created.
     */
    private void checkWorkCount(List<DoneDetectionBean> mFastList, String type) {
        showLoading("");
        NetWorkHttp.getApi().getDetectionCountToast(2).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<AloneLeftCountTipBean>("3368") {
                    @Override
                    protected void onDone(AloneLeftCountTipBean bean) {
                        hideLoading();
                        checkShowTips(bean, mFastList, type);
                    }

                    @Override
                    protected String  LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });
    }

    /**
     * A null tip does nothing. The "work_no_count_tips" flag is kept per account under the
     * enterprise or regular mobile and defaults to true. A reply with no toast resets it to true.
     * With the flag and a toast, DATE type blocks when expired and otherwise asks with the
     * validity date. Any other type blocks at a count of 0 and otherwise asks with the count, for
     * example 5 shows the left-count text with "5". Both dialog buttons continue, and cancel also
     * turns the flag off for later checks.
     */
    private void checkShowTips(AloneLeftCountTipBean tipBean, List<DoneDetectionBean> mFastList, String type) {
        if (tipBean != null) {
            boolean isEnterLoginModel = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
            String mobile = "";
            if (isEnterLoginModel) {
                mobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
            } else {
                mobile =(String) SpHelper.getData("mobile", "");
            }
            // Copy the anonymous listeners can capture, since mobile is reassigned above.
            String tmpMobile = mobile;
            if (!tipBean.isHaveToast()) {
                SpHelper.saveData(mobile + "work_no_count_tips", true);
            }
            boolean isNoTips = (boolean) SpHelper.getData(mobile + "work_no_count_tips", true);
            if (isNoTips && tipBean.isHaveToast()) {
                if ("DATE".equalsIgnoreCase(tipBean.getToastType())) {
                    if (isExpire(tipBean)) {
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_detection_no_count));
                        WorkCountLimmitTipBean countTipBean = new WorkCountLimmitTipBean();
                        // Blocking cases post WorkCountLimmitTipBean and do not continue to
                        // handleDoWork.
                        EventBus.getDefault().post(countTipBean);
                    } else {
                        X3CommonOpDialog dialog = new X3CommonOpDialog(this);
                        dialog.setCanCanceledOnTouchOutside(true);
                        dialog.show();
                        // Converts the validity date between the given patterns for display in the
                        // dialog.
                        String date = X3DateUtils.SecondWithDay(tipBean.getValidityDate(),
                                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
                                "MMM dd,yyyy");
                        dialog.init(getString(R.string.x3_qa_save_tips), String.format(getString(R.string.x3_work_left_date), date),
                                getString(R.string.x3_left_count_date_never_tips),
                                getString(R.string.x3_work_go), false);
                        dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                            @Override
                            public void onClickOk() {
                                handleDoWork(mFastList, type);
                            }

                            @Override
                            public void onClickCancel() {
                                SpHelper.saveData(tmpMobile + "work_no_count_tips", false);
                                handleDoWork(mFastList, type);
                            }
                        });
                    }

                } else {
                    if (tipBean.getDetectionCount() == 0) {
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_work_no_count));
                        WorkCountLimmitTipBean countTipBean = new WorkCountLimmitTipBean();
                        EventBus.getDefault().post(countTipBean);
                    } else {

                        X3CommonOpDialog dialog = new X3CommonOpDialog(this);
                        dialog.setCanCanceledOnTouchOutside(true);
                        dialog.show();
                        dialog.init(getString(R.string.x3_qa_save_tips), String.format(getString(R.string.x3_work_left_count), tipBean.getDetectionCount() + ""),
                                getString(R.string.x3_left_count_date_never_tips),
                                getString(R.string.x3_work_go), false);
                        dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                            @Override
                            public void onClickOk() {
                                handleDoWork(mFastList, type);
                            }

                            @Override
                            public void onClickCancel() {
                                SpHelper.saveData(tmpMobile + "work_no_count_tips", false);
                                handleDoWork(mFastList, type);
                            }
                        });
                    }
                }
            } else {
                handleDoWork(mFastList, type);
            }
        }

    }

    /**
     * True when X3DateUtils.isPreTime reports the validity date as past. Any exception, such as a
     * date it cannot parse, counts as not expired, so the reminder dialog is shown instead of
     * blocking.
     */
    public boolean isExpire(AloneLeftCountTipBean bean) {
        boolean isFlag = false;
        try {
            if (X3DateUtils.isPreTime(bean.getValidityDate())) {
                isFlag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFlag;
    }

    /**
     * Type "fast" applies the fast selection. Any other type opens a staff dialog over the whole
     * sList, and the activity finishes once it reports a successful save.
     */
    private void handleDoWork(List<DoneDetectionBean> mFastList, String type) {
        if ("fast".equals(type)) {
            doFastSelectedWork(mFastList);
        } else {
            staffDialog = new X3BottomStaffDialog(this);
            staffDialog.setiOnSaveWork(this);
            staffDialog.isUsedCar = isUsedCar;
            staffDialog.show();
            staffDialog.setOnSaveWorkSucListener(() -> {
                finish();
            });
            staffDialog.startStaffWork(receiveBaseId, sList, isDetection);
        }
    }

    /**
     * Gathers the service entries of every fast-select item marked isSelect, then walks each
     * category, shop category and service in mList. A service is added to sList when its sn equals
     * any gathered sn and it is not already there. For example, picked sn X and Y with only X on
     * the list adds one service. Nothing is refreshed when mList is null.
     */
    private void doFastSelectedWork(List<DoneDetectionBean> mFastList) {
        List<DoneDetectionBean.ServiceInfoVoListDTO> tmpList = new ArrayList<>();
        for (DoneDetectionBean bean : mFastList) {
            if (bean.isSelect && bean.getServiceInfoVoList() != null && bean.getServiceInfoVoList().size() > 0) {
                tmpList.addAll(bean.getServiceInfoVoList());
            }
        }
        if (mList != null) {
            for (int i = 0; i < mList.size(); i++) {
                List<SelectWorkBean.ShopCategoryEntityBean> shopCategoryEntityList = mList.get(i).shopCategoryEntityList;
                for (int j = 0; j < shopCategoryEntityList.size(); j++) {
                    List<SelectWorkBean.ServiceBaseEntityBean> serviceBaseEntityList = shopCategoryEntityList.get(j).serviceBaseEntityList;
                    for (SelectWorkBean.ServiceBaseEntityBean bean : serviceBaseEntityList) {
                        for (DoneDetectionBean.ServiceInfoVoListDTO dto : tmpList) {
                            if (dto.getSn().equals(bean.sn) && !sList.contains(bean)) {
                                sList.add(bean);
                            }
                        }
                    }
                }
            }
            refreshSelectUI();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        WorkAddProgressHelper.getInstance().clear();
    }

}
