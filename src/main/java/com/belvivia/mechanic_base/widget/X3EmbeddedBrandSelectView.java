/*
 * An embedded picker that lets the user choose a car brand, then one of that brand's styles, or
 * search styles across all brands. Brand, style and search lists are fetched from the server, all
 * tied to the lifecycle of the host passed to bindLifecycleHost; without a host, no request is
 * sent. One RecyclerView is shared by three modes. switchToBrandMode, switchToStyleMode and
 * showSearchResult each swap its adapter, divider decoration, title, back button and slide bar.
 * currentMode, currentSelectedBrand and currentSearchKey decide where back, search and slide-bar
 * touches lead. A finished choice goes to OnBrandStyleSelectListener, and then the view hides and
 * resets.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.common.X3SearchResultAdapter;
import com.belvivia.mechanic_base.adapter.common.X3SelectBrandNewAdapter;
import com.belvivia.mechanic_base.adapter.common.X3SelectStyleAdapter;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.main.CarBrandAndCommonBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.SearchCarBrandBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.LanguageConvent;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3PinyinComparator;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 嵌入式车品牌型号选择视图
 * 1. 可绑定 X3IBaseView 生命周期，销毁时取消请求
 * 2. 两级数据层级：品牌 -> 型号
 * 3. Loading 延迟显示，加载较快时不显示
 */
public class X3EmbeddedBrandSelectView extends FrameLayout implements View.OnClickListener,
        X3SelectBrandNewAdapter.IOnSelectStyle,
        X3SelectStyleAdapter.IOnSelectStyle,
        X3AdaptiveSlideBar.OnTouchLetterListener,
        LifecycleObserver {

    private static final String TAG = "EmbeddedBrandSelect";

    // ==================== 状态常量 ====================
    private static final int MODE_BRAND = 0;
    private static final int MODE_STYLE = 1;
    /**
     * Entered only when a server search returns. In this mode the back button and slide bar are
     * hidden.
     */
    private static final int MODE_SEARCH = 2;

    // ==================== UI 组件 ====================
    private RelativeLayout rlHeader;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivClose;
    private RelativeLayout rlListContainer;
    private RecyclerView rlvList;
    private X3AdaptiveSlideBar sbBar;
    private TextView tvLetterHint;
    private LinearLayout llEmpty;
    private LinearLayout llLoading;

    // ==================== Adapter ====================
    private X3SelectBrandNewAdapter brandAdapter;
    private X3SearchResultAdapter searchResultAdapter;
    private X3SelectStyleAdapter styleAdapter;

    // ==================== 数据 ====================
    private List<CarBrandBean> brandList = new ArrayList<>();
    /**
     * Common brands from the server. processBrandData puts them at the front of sortedBrandList
     * and gives each one the common-brand marker as its sort letter.
     */
    private List<CarBrandBean> commonBrandList = new ArrayList<>();
    /**
     * This is the list the brand adapter shows. It holds the common brands first, then the
     * pinyin-sorted brands. Slide-bar lookups use its positions outside style mode.
     */
    private List<CarBrandBean> sortedBrandList = new ArrayList<>();
    private List<CarBrandBean> styleList = new ArrayList<>();
    private List<CarBrandBean> sortedStyleList = new ArrayList<>();
    /**
     * Section letters in order of first appearance, with no duplicates. Whichever of
     * processBrandData or processStyleData ran last rebuilt this list. Its indexes are the
     * slide-bar indexes used by syncSlideBarWithScroll.
     */
    private List<String> headerList = new ArrayList<>();

    // ==================== 状态 ====================
    private CarBrandBean currentSelectedBrand; // 当前选中的品牌
    /**
     * Selects which list the slide bar and letter lookups index into: the style list (sorted or
     * as shown) in MODE_STYLE, sortedBrandList in every other mode.
     */
    private int currentMode = MODE_BRAND;
    /**
     * Must be reassigned every time the style adapter gets new data. onTouchLetterChange and
     * syncSlideBarWithScroll map list positions through it, so a stale list would scroll to the
     * wrong rows.
     */
    private List<CarBrandBean> shownStyleList = new ArrayList<>(); // 型号适配器当前显示的数据
    /**
     * An empty string means no search is active. performSearch compares against it to detect the
     * first character typed after an empty box.
     */
    private String currentSearchKey = "";

    private X3PinyinComparator pinyinComparator;
    /**
     * Bound to the main looper, so the delayed loading runnable always touches views on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable showLoadingRunnable;

    // ==================== Disposable 管理 ====================
    private Disposable currentBrandDisposable;
    /**
     * Each of these three fields holds the subscription of the latest request of its kind. It is
     * assigned in that request's onCancelNet and disposed before a new request of the same kind,
     * or by cancelAllRequests.
     */
    private Disposable currentStyleDisposable;
    private Disposable currentSearchDisposable;

    // ==================== 生命周期宿主 ====================
    private X3IBaseView lifecycleHost;

    // ==================== 回调 ====================
    private OnBrandStyleSelectListener selectListener;
    private OnCloseListener closeListener;
    private OnSearchClearListener searchClearListener;
    private OnCustomOptionClickListener customOptionClickListener;

    // ==================== 标记 ====================
    private boolean isInitialized = false;
    /**
     * Once true, show() reuses the cached brand lists instead of fetching again.
     */
    private boolean isBrandDataLoaded = false;
    private volatile boolean isLoading = false; // 是否正在加载，延迟显示 Loading 时检查

    public X3EmbeddedBrandSelectView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public X3EmbeddedBrandSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public X3EmbeddedBrandSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated with attachToRoot true, so its children belong to this view before
     * initViews looks them up. initAdapters and initListeners depend on those references, so this
     * order must hold.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.x3_embedded_brand_select_view, this, true);
        initViews();
        initAdapters();
        initListeners();
        pinyinComparator = new X3PinyinComparator();
        isInitialized = true;
    }

    private void initViews() {
        rlHeader = findViewById(R.id.rl_header);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        ivClose = findViewById(R.id.iv_close);
        rlListContainer = findViewById(R.id.rl_list_container);
        rlvList = findViewById(R.id.rlv_list);
        sbBar = findViewById(R.id.sb_bar);
        tvLetterHint = findViewById(R.id.tv_letter_hint);
        llEmpty = findViewById(R.id.ll_empty);
        llLoading = findViewById(R.id.ll_loading);
    }

    private void initAdapters() {
        Context context = getContext();

        // 品牌适配器
        brandAdapter = new X3SelectBrandNewAdapter(context, null);
        brandAdapter.setiOnSelectStyle(this);

        // 搜索结果适配器
        searchResultAdapter = new X3SearchResultAdapter(context);
        // Search rows come back here rather than through the IOnSelectStyle callbacks used by the
        // brand and style adapters.
        searchResultAdapter.setOnSearchResultClickListener(this::onSearchResultClick);
        searchResultAdapter.setOnCustomOptionClickListener(this::onCustomOptionClick);

        styleAdapter = new X3SelectStyleAdapter(context);
        styleAdapter.setiOnSelectStyle(this);

        // One brand divider is added up front. Every later mode switch removes all decorations
        // before adding its own, so dividers never pile up.
        rlvList.setLayoutManager(new LinearLayoutManager(context));
        rlvList.addItemDecoration(new X3EmbeddedBrandItemDecoration());

        // 禁用 RecyclerView 的嵌套滚动
        rlvList.setNestedScrollingEnabled(false);
    }

    /**
     * 处理搜索结果点击
     */
    private void onSearchResultClick(CarBrandBean bean) {
        if (bean == null) {
            return;
        }
        // 搜索结果包含品牌+型号信息，直接完成选择
        CarBrandBean brandBean = new CarBrandBean();
        brandBean.setLabel(bean.getBrandName());
        brandBean.setBrandName(bean.getBrandName());
        // After showSearchResult, a result's value holds its car brand id, so the built brand bean
        // carries the brand id. The full result is passed as the style with isSearchStyle true.
        brandBean.setValue(bean.getValue());

        // 直接回调完成选择
        notifySelection(brandBean, bean, true);
    }

    /**
     * 处理自定义选项点击
     */
    private void onCustomOptionClick(String keyword) {
        if (customOptionClickListener != null) {
            customOptionClickListener.onCustomOptionClick(keyword);
        }
    }

    private void initListeners() {
        ivBack.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        sbBar.setOnTouchLetterListener(this);
        // 滚动时同步 SlideBar
        rlvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This fires only when the scroll state changes, not for every scrolled pixel. The
                // slide-bar highlight therefore updates when a drag starts, settles or stops.
                syncSlideBarWithScroll();
            }
        });
    }

    // ==================== 事件分发处理 ====================

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, every ancestor is asked not to intercept, so an enclosing scroll
        // container can't take over drags on the list or slide bar. Permission is handed back on
        // UP or CANCEL.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // 通知父视图不要拦截事件
            requestDisallowInterceptTouchEventForAllParents(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // 释放控制权
            requestDisallowInterceptTouchEventForAllParents(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 向上遍历并请求不拦截事件
     */
    private void requestDisallowInterceptTouchEventForAllParents(boolean disallow) {
        // This climbs past the direct parent to the root, because any ancestor could intercept.
        ViewParent parent = getParent();
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
            parent = parent.getParent();
        }
    }

    // ==================== 生命周期绑定 ====================

    /**
     * 设置生命周期宿主（支持 X3IBaseView 及其子类）
     * 宿主为 LifecycleOwner 时，销毁时自动释放
     */
    public void bindLifecycleHost(X3IBaseView host) {
        // A host that isn't a LifecycleOwner still supplies bindToLife for requests, but then
        // release() must be called by hand, since onDestroy is never delivered.
        this.lifecycleHost = host;
        if (host instanceof LifecycleOwner) {
            ((LifecycleOwner) host).getLifecycle().addObserver(this);
        }
    }

    // ==================== 公开 API ====================

    public void setOnSelectListener(OnBrandStyleSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    public void setOnSearchClearListener(OnSearchClearListener listener) {
        this.searchClearListener = listener;
    }

    public void setOnCustomOptionClickListener(OnCustomOptionClickListener listener) {
        this.customOptionClickListener = listener;
    }

    /**
     * 显示选择器，自动加载品牌数据
     */
    public void show() {
        // The first call fetches brands. Later calls show the cached brand list straight away.
        setVisibility(VISIBLE);
        if (!isBrandDataLoaded) {
            loadBrandData();
        } else {
            switchToBrandMode();
        }
    }

    /**
     * 隐藏选择器
     */
    public void hide() {
        setVisibility(GONE);
        // resetState runs after the view is gone, so the next show() starts in brand mode with no
        // search key.
        resetState();
    }

    /**
     * 重置状态
     */
    public void resetState() {
        // switchToBrandMode shows the empty view when no brand data has arrived yet.
        cancelAllRequests();
        currentMode = MODE_BRAND;
        currentSelectedBrand = null;
        currentSearchKey = "";
        stopLoading();
        switchToBrandMode();
    }

    /**
     * 释放资源（可选，LifecycleObserver 会在 onDestroy 时调用）
     */
    public void release() {
        isLoading = false;
        cancelAllRequests();
        // Passing null removes every pending message, including a queued loading runnable.
        mainHandler.removeCallbacksAndMessages(null);
        if (lifecycleHost instanceof LifecycleOwner) {
            ((LifecycleOwner) lifecycleHost).getLifecycle().removeObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        release();
    }

    // ==================== 数据加载 ====================

    /**
     * 加载品牌数据
     */
    private void loadBrandData() {
        // Loading starts before the host check, so the no-host path must stop it again.
        startLoading();

        if (lifecycleHost == null) {
            X3LogUtils.e(TAG, "lifecycleHost is null, cannot load brand data");
            stopLoading();
            return;
        }

        // A brand request still in flight is disposed, so only the newest response updates the
        // lists.
        cancelRequest(currentBrandDisposable);

        // bindToLife ties the stream to the host, so responses stop once the host's life ends.
        NetWorkHttp.getApi()
                .showCarBrandAndCommonUse()
                .compose(lifecycleHost.bindToLife()) // 绑定生命周期
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<CarBrandAndCommonBean>("3076") {
                    @Override
                    protected void onDone(CarBrandAndCommonBean data) {
                        stopLoading();
                        // A null response or an empty brand list shows the empty view and leaves
                        // isBrandDataLoaded false, so the next show() fetches again.
                        if (data == null || X3StringUtils.isListEmpty(data.list)) {
                            showEmpty();
                            return;
                        }

                        brandList.clear();
                        brandList.addAll(data.list);
                        commonBrandList.clear();
                        if (!X3StringUtils.isListEmpty(data.commonList)) {
                            commonBrandList.addAll(data.commonList);
                        }
                        // Set before processing, so even a reopen right after this response uses
                        // the cached lists.
                        isBrandDataLoaded = true;
                        processBrandData();
                        switchToBrandMode();
                    }

                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        // HttpCallBack hands over its subscription here, and that is the only
                        // place the disposable field gets a value.
                        currentBrandDisposable = disposable;
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        stopLoading();
                        showEmpty();
                    }

                    @Override
                    protected void showError(String errorMessage) {
                        // A network or server failure while loading brands leaves nothing to show,
                        // so the empty view appears.
                        stopLoading();
                        showEmpty();
                    }
                });
    }

    /**
     * 加载型号数据（品牌选中后）
     */
    private void loadStyleData(CarBrandBean brandBean) {
        // A brand without a value is ignored, and no request is made. The value must parse as a
        // long for the request to be built.
        if (brandBean == null || X3StringUtils.isEmpty(brandBean.getValue())) {
            return;
        }

        startLoading();

        if (lifecycleHost == null) {
            X3LogUtils.e(TAG, "lifecycleHost is null, cannot load style data");
            stopLoading();
            return;
        }

        cancelRequest(currentStyleDisposable);

        NetWorkHttp.getApi()
                .receiveShowCarStyle(Long.parseLong(brandBean.getValue()))
                .compose(lifecycleHost.bindToLife()) // 绑定生命周期
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarBrandBean>>("3077") {
                    @Override
                    protected void onDone(List<CarBrandBean> data) {
                        stopLoading();
                        // Stored once styles arrive, so the style title and back navigation match
                        // sortedStyleList.
                        currentSelectedBrand = brandBean;
                        styleList.clear();
                        if (X3StringUtils.isListEmpty(data)) {
                            // An empty style list is replaced by a single placeholder row with
                            // value "0". iOnSelectStyleName(CarBrandBean) recognizes it by its
                            // label and ignores taps on it.
                            styleList.add(new CarBrandBean(X3StringUtils.getInstance().getResourcesString(R.string.x3_home_no_select), "0"));
                        } else {
                            styleList.addAll(data);
                        }
                        processStyleData();
                        switchToStyleMode();
                    }

                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        currentStyleDisposable = disposable;
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        stopLoading();
                        // On failure, the empty view is hidden instead of shown, so the brand list
                        // stays usable and the mode doesn't change.
                        hideEmpty();
                    }

                    @Override
                    protected void showError(String errorMessage) {
                        stopLoading();
                        hideEmpty();
                    }
                });
    }

    /**
     * 通过接口全局搜索型号
     */
    private void searchCarStyle(String key) {
        // An empty key sends no request and doesn't start loading.
        if (X3StringUtils.isEmpty(key)) {
            return;
        }

        startLoading();

        if (lifecycleHost == null) {
            X3LogUtils.e(TAG, "lifecycleHost is null, cannot search car style");
            stopLoading();
            return;
        }

        cancelRequest(currentSearchDisposable);

        NetWorkHttp.getApi()
                .showAllCarStyleV1(key)
                .compose(lifecycleHost.bindToLife()) // 绑定生命周期
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<SearchCarBrandBean>>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/showAllCarStyleV1")) {
                    @Override
                    protected void onDone(List<SearchCarBrandBean> data) {
                        stopLoading();
                        // An empty or null result still goes through showSearchResult, which may
                        // show the custom option alone.
                        showSearchResult(data);
                    }

                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        currentSearchDisposable = disposable;
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        stopLoading();
                        hideEmpty();
                    }

                    @Override
                    protected void showError(String errorMessage) {
                        stopLoading();
                        hideEmpty();
                    }
                });
    }

    // ==================== 搜索接口（供外部调用） ====================

    public void performSearch(String text) {
        // The key is trimmed, so "  " counts as empty. Any pending global search is disposed
        // before a new one starts.
        String key = text != null ? text.trim() : "";

        cancelRequest(currentSearchDisposable);

        if (X3StringUtils.isEmpty(key)) {
            stopLoading(); // 立即清理旧的加载状态
            currentSearchKey = key;
            // Clearing the key in style mode restores the full style list. In search mode it
            // returns to the style list if a brand is selected, otherwise to brands. In brand mode
            // nothing changes.
            if (currentMode == MODE_SEARCH || currentMode == MODE_STYLE) {
                // 如果当前已选中品牌，回到型号选择；否则回到品牌
                if (currentSelectedBrand != null && currentMode == MODE_STYLE) {
                    localFilterStyle(""); // 空关键词返回所有型号
                } else if (currentSelectedBrand != null) {
                    switchToStyleMode();
                } else {
                    switchToBrandMode();
                }
            }
            return;
        }

        // 之前没有关键词，现在有输入了，开始加载
        if (X3StringUtils.isEmpty(currentSearchKey)) {
            // Loading starts only on the first character after an empty key. In style mode it is
            // stopped again at once, because filtering is local.
            startLoading();
        }

        currentSearchKey = key;
        // Only style mode with a selected brand filters locally. For example, typing "a" while a
        // search result is shown sends a new global query, even if a brand was selected earlier.
        if (currentMode == MODE_STYLE && currentSelectedBrand != null) {
            // 只有已经选中品牌时，才在本地过滤型号
            stopLoading();
            localFilterStyle(key);
        } else {
            // 支持跨品牌的全局搜索
            searchCarStyle(key);
        }
    }

    /**
     * 清除搜索关键词并取消搜索请求
     */
    public void clearSearch() {
        // Only the key and the request are cleared. The mode and the visible list stay as they
        // are.
        currentSearchKey = "";
        cancelRequest(currentSearchDisposable);
    }

    /**
     * 本地过滤型号
     */
    private void localFilterStyle(String key) {
        // An empty key shows the whole sorted style list again and makes it the shown list.
        if (X3StringUtils.isEmpty(key)) {
            if (styleAdapter != null) {
                styleAdapter.changeData(sortedStyleList);
                shownStyleList = sortedStyleList;
            }
            hideEmpty();
            return;
        }

        List<CarBrandBean> filterList = new ArrayList<>();
        // Matching is a case-insensitive substring test on the label. For example, "gt" matches
        // "Golf GTI". Beans with no label never match.
        String lowerKey = key.toLowerCase();
        for (CarBrandBean bean : sortedStyleList) {
            if (bean != null && !X3StringUtils.isEmpty(bean.getLabel()) &&
                    bean.getLabel().toLowerCase().contains(lowerKey)) {
                filterList.add(bean);
            }
        }

        // When nothing matches, the empty view appears but shownStyleList keeps its previous list.
        if (!X3StringUtils.isListEmpty(filterList)) {
            hideEmpty();
            styleAdapter.changeData(filterList, true, key);
            shownStyleList = filterList;
        } else {
            showEmpty();
        }
    }

    /**
     * 显示搜索结果（嵌入原列表布局中显示）
     */
    private void showSearchResult(List<SearchCarBrandBean> searchResultList) {
        // The mode switches first, so the back button and slide bar are hidden even when the
        // result is empty.
        switchToSearchMode();

        List<CarBrandBean> resultList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(searchResultList)) {
            for (SearchCarBrandBean resultBean : searchResultList) {
                List<CarBrandBean> list = resultBean.list;
                if (!X3StringUtils.isListEmpty(list)) {
                    for (CarBrandBean brandBean : list) {
                        // Each grouped result bean is rewritten in place. The label becomes the
                        // full style name, the value becomes the car brand id, and the brand URL
                        // goes into a new KwParamBean for the row image.
                        brandBean.setLabel(brandBean.getFullStyleName());
                        brandBean.setValue(brandBean.getCarBrandId());
                        brandBean.setStyleName(brandBean.carStyleName);
                        brandBean.setBrandName(brandBean.carBrandName);
                        brandBean.setSortLetters(brandBean.carBrandName);
                        CarBrandBean.KwParamBean kwParamBean = new CarBrandBean.KwParamBean();
                        kwParamBean.setResourceUrl(brandBean.carBrandUrl);
                        brandBean.setKwParam(kwParamBean);
                        resultList.add(brandBean);
                    }
                }
            }
        }

        // 用搜索关键词构建自定义选项
        String customOptionText = "";
        if (!X3StringUtils.isEmpty(currentSearchKey)) {
            // The custom option text is built from the search key with a format string, so it
            // exists whenever a key is set.
            customOptionText = String.format(X3StringUtils.getInstance().getResourcesString(R.string.x3_custom_as_format), currentSearchKey);
        }

        // The empty view appears only when there are no results and no custom option text. For
        // example, zero results for "abc" still shows a list containing the custom option.
        if (X3StringUtils.isListEmpty(resultList) && X3StringUtils.isEmpty(customOptionText)) {
            showEmpty();
        } else {
            // Decorations are replaced with the search divider before the search adapter is
            // attached, the same way the mode switches do.
            hideEmpty();
            // 清除现有装饰器
            while (rlvList.getItemDecorationCount() > 0) {
                rlvList.removeItemDecorationAt(0);
            }
            // 使用搜索结果专用分割线
            rlvList.addItemDecoration(new X3SearchResultItemDecoration());
            rlvList.setAdapter(searchResultAdapter);
            searchResultAdapter.changeData(resultList, customOptionText);
        }
    }

    /**
     * 切换到搜索结果模式
     */
    private void switchToSearchMode() {
        // The title is left as it was. Only the back button and slide bar are hidden.
        currentMode = MODE_SEARCH;
        if (ivBack.getVisibility() != GONE) {
            ivBack.setVisibility(GONE);
        }
        if (sbBar.getVisibility() != GONE) {
            sbBar.setVisibility(GONE);
        }
    }

    // ==================== 数据处理 ====================

    private void processBrandData() {
        // LanguageConvent.filledData produces the list that is then sorted with the pinyin
        // comparator.
        sortedBrandList.clear();
        sortedBrandList = LanguageConvent.filledData(brandList);
        Collections.sort(sortedBrandList, pinyinComparator);

        headerList.clear();
        if (!X3StringUtils.isListEmpty(commonBrandList)) {
            // The common-brand marker is the first header, so it is slide-bar index 0 whenever
            // common brands exist.
            headerList.add("\uD83D\uDD25"); // 热门
            for (int i = 0; i < commonBrandList.size(); i++) {
                CarBrandBean bean = commonBrandList.get(i);
                bean.setSortLetters("\uD83D\uDD25");
            }
            // Common brands are placed ahead of the sorted brands. For example, two common brands
            // followed by brands lettered A, A, B give headers [marker, A, B], with the first A
            // brand at position 2.
            sortedBrandList.addAll(0, commonBrandList);
        }

        // Letters are collected in list order, skipping empty ones, so the header order matches
        // the scroll order.
        for (CarBrandBean bean : sortedBrandList) {
            String letter = bean.getSortLetters();
            if (!X3StringUtils.isEmpty(letter) && !headerList.contains(letter)) {
                headerList.add(letter);
            }
        }

        Set<String> set = new LinkedHashSet<>(headerList);
        headerList = new ArrayList<>(set);

        if (sbBar != null) {
            sbBar.changeNum(headerList);
        }
    }

    private void processStyleData() {
        // The same steps as for brands, but with no common-brand block. Calling this replaces
        // headerList with the style letters.
        sortedStyleList.clear();
        sortedStyleList = LanguageConvent.filledData(styleList);
        Collections.sort(sortedStyleList, pinyinComparator);

        headerList.clear();
        for (CarBrandBean bean : sortedStyleList) {
            String letter = bean.getSortLetters();
            if (!X3StringUtils.isEmpty(letter) && !headerList.contains(letter)) {
                headerList.add(letter);
            }
        }

        Set<String> set = new LinkedHashSet<>(headerList);
        headerList = new ArrayList<>(set);

        if (sbBar != null) {
            sbBar.changeNum(headerList);
        }
    }

    // ==================== 模式切换 ====================

    private void switchToBrandMode() {
        // A brand row tap goes to iOnSelectStyleName(CarBrandBean, boolean), which loads styles.
        currentMode = MODE_BRAND;
        if (ivBack.getVisibility() != GONE) {
            ivBack.setVisibility(GONE);
        }
        tvTitle.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_parts_brand));

        if (sbBar.getVisibility() != VISIBLE) {
            sbBar.setVisibility(VISIBLE);
        }

        // With no brand data, the empty view appears and the adapter and decorations are left
        // untouched.
        if (!X3StringUtils.isListEmpty(sortedBrandList)) {
            hideEmpty();
            // 移除现有分割线
            while (rlvList.getItemDecorationCount() > 0) {
                rlvList.removeItemDecorationAt(0);
            }
            rlvList.addItemDecoration(new X3EmbeddedBrandItemDecoration());
            rlvList.setAdapter(brandAdapter);
            brandAdapter.changeData(sortedBrandList, false);
            if (sbBar != null) {
                sbBar.changeNum(headerList);
            }
        } else {
            showEmpty();
        }
    }

    private void switchToStyleMode() {
        // Reached after styles load, or on return from search with a brand selected. The back
        // button is shown so the user can go back to brands.
        currentMode = MODE_STYLE;
        if (ivBack.getVisibility() != VISIBLE) {
            ivBack.setVisibility(VISIBLE);
        }
        // The title is filled from the selected brand's label through the format string, with an
        // empty name if no brand is set.
        String brandName = currentSelectedBrand != null ? currentSelectedBrand.getLabel() : "";
        String tipFormat = X3StringUtils.getInstance().getResourcesString(R.string.x3_select_car_style_tips);
        tvTitle.setText(String.format(tipFormat, brandName));

        if (sbBar.getVisibility() != VISIBLE) {
            sbBar.setVisibility(VISIBLE);
        }

        if (!X3StringUtils.isListEmpty(sortedStyleList)) {
            hideEmpty();
            // 移除现有分割线
            while (rlvList.getItemDecorationCount() > 0) {
                rlvList.removeItemDecorationAt(0);
            }
            rlvList.addItemDecoration(new X3EmbeddedStyleItemDecoration());
            rlvList.setAdapter(styleAdapter);
            styleAdapter.changeData(sortedStyleList);
            // The full sorted list becomes the shown list, so the slide-bar lookup matches the
            // adapter.
            shownStyleList = sortedStyleList;
            if (sbBar != null) {
                sbBar.changeNum(headerList);
            }
        } else {
            showEmpty();
        }
    }

    // ==================== 事件处理 ====================

    @Override
    public void onClick(View v) {
        // Only the back and close icons are registered, so other ids are ignored.
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackClick();
        } else if (id == R.id.iv_close) {
            onCloseClick();
        }
    }

    /**
     * Any request in flight is dropped first, so a late response can't switch the mode after the
     * user has gone back.
     */
    private void onBackClick() {
        cancelAllRequests();
        stopLoading();

        // Back from styles forgets the brand and clears the outside search box. In brand mode,
        // back only cancels requests and hides loading.
        if (currentMode == MODE_STYLE) {
            // 从型号列表返回品牌列表，清除选中的品牌
            currentSelectedBrand = null;
            currentSearchKey = ""; // 清除搜索词
            notifySearchClear(); // 通知外部清空输入框
            switchToBrandMode();
        } else if (currentMode == MODE_SEARCH) {
            // 从搜索结果返回
            currentSearchKey = "";
            notifySearchClear(); // 通知外部清空输入框
            // Back from a search returns to the style list if a brand was selected before the
            // search, otherwise to brands.
            if (currentSelectedBrand != null) {
                switchToStyleMode();
            } else {
                switchToBrandMode();
            }
        }
    }

    /**
     * 通知外部清除搜索框（返回操作时）
     */
    private void notifySearchClear() {
        if (searchClearListener != null) {
            searchClearListener.onSearchClear();
        }
    }

    private void onCloseClick() {
        // The close listener runs before hide(), so it sees the view while it is still visible and
        // the state not yet reset.
        cancelAllRequests();
        if (closeListener != null) {
            closeListener.onClose();
        }
        hide();
    }

    // ==================== 列表与 SlideBar 回调 ====================

    @Override
    public void iOnSelectStyleName(CarBrandBean brandBean, boolean isSearchStyle) {
        // A brand tap only starts the style request. currentSelectedBrand is set when that request
        // succeeds.
        if (brandBean == null) {
            return;
        }
        // 选中品牌后切换到型号列表
        loadStyleData(brandBean);
    }

    @Override
    public void iOnSelectStyleName(CarBrandBean styleBean) {
        if (styleBean == null) {
            return;
        }

        // Taps on the placeholder row are ignored. Any other style completes the choice with
        // currentSelectedBrand as the brand and isSearchStyle false.
        String noSelectText = X3StringUtils.getInstance().getResourcesString(R.string.x3_home_no_select);
        if (noSelectText.equals(styleBean.getLabel())) {
            return;
        }

        // 完成选择
        notifySelection(currentSelectedBrand, styleBean, false);
    }

    @Override
    public void onTouchLetterChange(String letter, boolean touch) {
        // The hint bubble shows the touched letter while the finger is down and hides on release.
        if (touch) {
            tvLetterHint.setText(letter);
            if (tvLetterHint.getVisibility() != VISIBLE) {
                tvLetterHint.setVisibility(VISIBLE);
            }
        } else {
            if (tvLetterHint.getVisibility() != GONE) {
                tvLetterHint.setVisibility(GONE);
            }
        }

        // The list scrolls to the first row whose sort letter matches, ignoring case. For example,
        // "B" with row letters [marker, marker, A, B, B] scrolls row 3 to the top. A letter that
        // matches no row does nothing.
        List<CarBrandBean> currentList = currentMode == MODE_STYLE ? shownStyleList : sortedBrandList;
        for (int i = 0; i < currentList.size(); i++) {
            if (letter.equalsIgnoreCase(currentList.get(i).getSortLetters())) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlvList.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                }
                break;
            }
        }
    }

    private void syncSlideBarWithScroll() {
        // The header of the first fully visible row is looked up in headerList, and its index is
        // highlighted on the slide bar.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rlvList.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // This is -1 when no row is fully visible, and the range check below then skips the
        // update.
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        List<CarBrandBean> currentList = currentMode == MODE_STYLE ? shownStyleList : sortedBrandList;

        if (position >= 0 && position < currentList.size()) {
            String letter = currentList.get(position).getSortLetters();
            if (X3StringUtils.isEmpty(letter)) {
                return;
            }
            // Rows whose letter isn't in headerList leave the highlight unchanged.
            for (int i = 0; i < headerList.size(); i++) {
                if (letter.equalsIgnoreCase(headerList.get(i))) {
                    if (sbBar != null) {
                        sbBar.changeSelectIndex(i);
                    }
                    break;
                }
            }
        }
    }

    // ==================== 工具方法 ====================

    private void notifySelection(CarBrandBean brandBean, CarBrandBean styleBean, boolean isSearchStyle) {
        // The listener gets the beans before hide() resets state. The beans are object references,
        // so clearing currentSelectedBrand afterwards doesn't change what was passed.
        if (selectListener != null) {
            selectListener.onBrandStyleSelected(brandBean, styleBean, isSearchStyle);
        }
        hide();
    }

    /**
     * Any earlier pending runnable is removed, so at most one delayed loading runnable is queued
     * at a time.
     */
    private void startLoading() {
        isLoading = true;
        mainHandler.removeCallbacks(showLoadingRunnable);
        // The runnable checks isLoading again when it fires, because stopLoading may have cleared
        // the flag after the runnable had already been dequeued.
        showLoadingRunnable = () -> {
            // 再次检查加载状态，防止在延迟期间加载已结束
            if (!isLoading) {
                return;
            }
            if (rlListContainer.getVisibility() != GONE) {
                rlListContainer.setVisibility(GONE);
            }
            if (llEmpty.getVisibility() != GONE) {
                llEmpty.setVisibility(GONE);
            }
            if (llLoading.getVisibility() != VISIBLE) {
                llLoading.setVisibility(VISIBLE);
            }
        };
        // The loading panel appears only if loading lasts 300 ms. For example, a response at 120
        // ms calls stopLoading first, and the list is never hidden.
        mainHandler.postDelayed(showLoadingRunnable, 300);
    }

    /**
     * Only the loading panel is hidden. The caller then chooses the list or the empty view,
     * because the delayed runnable may have hidden the list container.
     */
    private void stopLoading() {
        isLoading = false;
        mainHandler.removeCallbacks(showLoadingRunnable);

        if (llLoading.getVisibility() != GONE) {
            llLoading.setVisibility(GONE);
        }
    }

    /**
     * The empty view and the list container always change together, so only one of them is
     * visible.
     */
    private void showEmpty() {
        if (llEmpty.getVisibility() != VISIBLE) {
            llEmpty.setVisibility(VISIBLE);
        }
        if (rlListContainer.getVisibility() != GONE) {
            rlListContainer.setVisibility(GONE);
        }
    }

    private void hideEmpty() {
        if (llEmpty.getVisibility() != GONE) {
            llEmpty.setVisibility(GONE);
        }
        if (rlListContainer.getVisibility() != VISIBLE) {
            rlListContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * A null or already disposed subscription is skipped, so this can be called freely.
     */
    private void cancelRequest(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void cancelAllRequests() {
        cancelRequest(currentBrandDisposable);
        cancelRequest(currentStyleDisposable);
        cancelRequest(currentSearchDisposable);
    }

    // ==================== 回调接口 ====================

    public interface OnBrandStyleSelectListener {
        /**
         * isSearchStyle is true when the choice came from global search results, and false when it
         * came from the brand-then-style path.
         */
        void onBrandStyleSelected(CarBrandBean brandBean, CarBrandBean styleBean, boolean isSearchStyle);
    }

    public interface OnCloseListener {
        void onClose();
    }

    public interface OnSearchClearListener {
        void onSearchClear();
    }

    /**
     * Receives the current search key when the custom option row in the search results is tapped.
     */
    public interface OnCustomOptionClickListener {
        void onCustomOptionClick(String keyword);
    }
}
