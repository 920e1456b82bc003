/*
 * A bottom-sheet picker for car brands and styles. changeData supplies the full list: it is
 * pinyin-sorted, recently used brands go first under a "🔥" header, and a letter side bar stays in
 * step with scrolling. Debounced input in the search box requests matching styles over the network
 * and swaps the main RecyclerView to a search-result adapter, with a horizontal strip of brand
 * icons that narrows results to one brand. show() hides the list and schedules a loading mask that
 * changeData cancels, so the caller is expected to supply data after showing. Picks from either
 * adapter come back through iOnSelectStyleName and are forwarded to IOnClickCar.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.common.X3SearchResultBrandIconAdapter;
import com.belvivia.mechanic_base.adapter.common.X3SelectBrandNewAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.bean.main.CarModelSelectBean;
import com.belvivia.mechanic_base.bean.main.SearchCarBrandBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.DebounceTextWatcher;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.LanguageConvent;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3PinyinComparator;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own listener for the search and clear icons, for style selection from both brand
 * adapters, and for letter touches on the side bar.
 */
public class X3HomeBrandSelectDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3SelectBrandNewAdapter.IOnSelectStyle, X3SlideBar.onTouchLetterListener {
    private RecyclerView rlv_brand, rlv_search_brand_icon;//所有品牌,搜索结果品牌
    private LinearLayout ll_empty_root, ll_bottom, ll_loading_mask;
    private X3SlideBar sb_bar;
    private TextView tv_num, tv_empty;
    private EditText et_input_search_key;
    private ImageView iv_clear_search, iv_search;
    private RelativeLayout rl_bottom;
    /**
     * Rows of the full list in display order (hot brands first, then sorted data); the side bar
     * and the scroll listener look up positions here.
     */
    private List<CarBrandBean> mList = new ArrayList<>();
    /**
     * Copy of the converted data taken before sorting and before hot brands are prepended.
     */
    private List<CarBrandBean> mCarList = new ArrayList<>();
    private List<CarBrandBean> mSearchResultList = new ArrayList<>();
    private X3SelectBrandNewAdapter allCarBrandStyleAdapter;
    private X3SelectBrandNewAdapter searchResAdapter;
    private X3SearchResultBrandIconAdapter topBrandIconAdapter;
    private X3PinyinComparator pinyinComparator;
    /**
     * Distinct sort letters in the order they first appear in mList; index i here is index i on
     * the side bar.
     */
    private List<String> headerList;
    /**
     * Read in initView to hide the bottom area, so it takes effect only if set before initView
     * runs.
     */
    boolean isCrmSelected;
    /**
     * Last trimmed query; empty means full-list mode, and the empty-to-non-empty change decides
     * when the mask shows at once.
     */
    String searchKey;
    private int bodyIndex = 0;

    public X3HomeBrandSelectDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }


    @Override
    protected void initView() {
        ll_bottom = getView(R.id.ll_bottom);
        rl_bottom = getView(R.id.rl_bottom);
        ll_empty_root = getView(R.id.ll_empty_root);
        rlv_brand = getView(R.id.rlv_brand);
        rlv_search_brand_icon = getView(R.id.rlv_search_brand_icon);
        sb_bar = getView(R.id.sb_bar);
        tv_num = getView(R.id.tv_num);
        et_input_search_key = getView(R.id.et_input_search_key);
        iv_clear_search = getView(R.id.iv_clear_search);
        iv_search = getView(R.id.iv_search);
        tv_empty = getView(R.id.tv_empty);
        ll_loading_mask = getView(R.id.ll_loading_mask);
        tv_empty.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_car_brand_search_no_tip));
        iv_clear_search.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        pinyinComparator = new X3PinyinComparator();
        sb_bar.setOnTouchLetterListener(this);
        // Built with no selection list, unlike allCarBrandStyleAdapter, which gets selectLists in
        // changeData.
        searchResAdapter = new X3SelectBrandNewAdapter(mContext, null);
        searchResAdapter.setiOnSelectStyle(this);
        // Debounced text changes and the search icon both end in afterInputByKeyWord, so typing
        // and tapping behave the same.
        DebounceTextWatcher.bind(et_input_search_key, new DebounceTextWatcher.OnDebounceListener() {
            @Override
            public void onDebounce(String text) {
                afterInputByKeyWord(text);
            }
        });
        // Consuming a hardware Enter stops it doing anything else; IME actions return false and
        // fall through to default handling.
        et_input_search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME action keys deliver no KeyEvent
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        rlv_brand.setLayoutManager(new LinearLayoutManager(mContext));
        rlv_brand.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag hides the keyboard so the list can use the full sheet height.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    X3Utils.hideKeyboard(et_input_search_key.getWindowToken(), mContext);
                }
                // Every state change takes the first fully visible row's letter and highlights its
                // side-bar entry. Example: row letter "B" with headerList ["🔥","A","B"] selects
                // index 2.
                LinearLayoutManager layoutManager = (LinearLayoutManager) rlv_brand.getLayoutManager();
                int nextPos = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (nextPos < 0 || nextPos >= mList.size()) {
                    return;
                }
                String nextItemLetter = mList.get(nextPos).getSortLetters();
                if (X3StringUtils.isEmpty(nextItemLetter))
                    return;
                for (int i = 0; i < headerList.size(); i++) {
                    if (nextItemLetter.equalsIgnoreCase(headerList.get(i))) {
                        if (sb_bar != null) {
                            sb_bar.changeSelectIndex(i);
                        }
                        break;
                    }
                }

            }
        });
        rlv_search_brand_icon.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        topBrandIconAdapter = new X3SearchResultBrandIconAdapter(mContext);
        rlv_search_brand_icon.setAdapter(topBrandIconAdapter);
        // Tapping one brand icon shows only that brand's styles; passing true skips refreshing the
        // icon strip, so the other brands stay tappable.
        topBrandIconAdapter.setOnBrandIconClickListener((searchCarBrandBean) -> {
            List<SearchCarBrandBean> selectList = new ArrayList<>();
            selectList.add(searchCarBrandBean);
            showResultCar(selectList, true);
            X3Utils.hideKeyboard(et_input_search_key.getWindowToken(), mContext);
        });
        if (isCrmSelected) {
            ll_bottom.setVisibility(View.GONE);
        }


    }

    /**
     * Bound to the main looper so the delayed runnable changes views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable showLoadingRunnable;
    private String evaluaFile;

    /**
     * The mask appears only if nothing cancels it within 350 ms, so fast loads show no flicker.
     */
    public void startHandleRequestLoading() {
        showLoadingRunnable = () -> {
            showSketchLoading();
        };
        handler.postDelayed(showLoadingRunnable, 350);
    }

    /**
     * Removing the pending runnable first keeps a late mask from covering data that has already
     * arrived.
     */
    private void stopRequestLoading() {
        handler.removeCallbacks(showLoadingRunnable);
        hideSketchLoading();
    }


    private void showSketchLoading() {
        ll_loading_mask.setVisibility(View.VISIBLE);
    }

    private void hideSketchLoading() {
        ll_loading_mask.setVisibility(View.GONE);
    }

    /**
     * Example: typing "b" into an empty box shows the mask at once because searchKey was empty;
     * typing "bm" next skips it because searchKey is "b".
     */
    private void afterInputByKeyWord(String key) {
        if (X3StringUtils.isEmpty(searchKey) && !X3StringUtils.isEmpty(key)) {
            showSketchLoading();
        }
        searchKey = key.trim();
        // Disposing the previous request keeps a slower, older reply from overwriting results for
        // the newer key.
        if (currentDisposable != null) {
            currentDisposable.dispose();
        }
        // An empty query restores the full-list UI and reattaches allCarBrandStyleAdapter, which
        // keeps its data between searches.
        if (X3StringUtils.isEmpty(searchKey)) {
            hideSketchLoading();
            rlv_search_brand_icon.setVisibility(View.GONE);
            sb_bar.setVisibility(View.VISIBLE);
            ll_empty_root.setVisibility(View.GONE);
            iv_clear_search.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
            carDataUI(true);
            rlv_brand.setAdapter(allCarBrandStyleAdapter);
        } else {
            iv_clear_search.setVisibility(View.VISIBLE);
            showAllCarStyle(searchKey);
        }
    }

    private void carDataUI(boolean isShowOrigin) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_brand_number_picker;
    }

    /**
     * 检索车型
     */
    private void showAllCarStyle(String key) {
        // The request is bound to the host's lifecycle through bindToLife, which needs mContext to
        // implement X3IBaseView. A non-empty key goes to showSearchResultRlv, an empty one to
        // showResultCar.
        NetWorkHttp.getApi().showAllCarStyleV1(key)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<SearchCarBrandBean>>((HttpStatusHelper.getHttpUrlCode("mechanic/receive/showAllCarStyleV1"))) {
                    @Override
                    protected void onDone(List<SearchCarBrandBean> styleBeanList) {
                        stopRequestLoading();
                        if (!X3StringUtils.isEmpty(key)) {
                            showSearchResultRlv(styleBeanList);
                        } else {
                            showResultCar(styleBeanList);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        stopRequestLoading();
                    }

                    // Keeps the subscription's Disposable, after disposing any earlier one, so the
                    // next keystroke can cancel this request.
                    @Override
                    protected void onCancelNet(Disposable d) {
                        if (currentDisposable != null) {
                            currentDisposable.dispose();
                        }
                        currentDisposable = d;
                    }

                    @Override
                    protected void showError(String s) {
                        stopRequestLoading();
                    }
                });
    }

    private void showResultCar(List<SearchCarBrandBean> searchResultList) {
        showResultCar(searchResultList, false);
    }

    /**
     * Flattens every brand's style list into rows, copying style and brand names into the label,
     * value and name fields and the brand logo into a KwParamBean. The rows then pass through
     * LanguageConvent.filledData and are sorted with the pinyin comparator. A non-empty result
     * replaces the main adapter; an empty one shows the empty tip and hides the bottom area.
     */
    private void showResultCar(List<SearchCarBrandBean> searchResultList, boolean isShowSearch) {
        List<CarBrandBean> tmpResultList = new ArrayList<>();
        List<CarBrandBean> sortResultList = new ArrayList<>();
        tmpResultList.clear();
        if (!X3StringUtils.isListEmpty(searchResultList)) {
            rlv_search_brand_icon.setVisibility(View.VISIBLE);
            // When isShowSearch is true the icon strip keeps its current brands rather than being
            // reduced to the one chosen.
            if (!isShowSearch)
                topBrandIconAdapter.changeData(searchResultList);
            for (SearchCarBrandBean resultBean : searchResultList) {
                List<CarBrandBean> list = resultBean.list;
                if (!X3StringUtils.isListEmpty(list)) {
                    for (CarBrandBean brandBean : list) {
                        brandBean.setLabel(brandBean.getFullStyleName());
                        brandBean.setValue(brandBean.getCarBrandId());
                        brandBean.setStyleName(brandBean.carStyleName);
                        brandBean.setBrandName(brandBean.carBrandName);
                        CarBrandBean.KwParamBean kwParamBean = new CarBrandBean.KwParamBean();
                        kwParamBean.setResourceUrl(brandBean.carBrandUrl);
                        brandBean.setKwParam(kwParamBean);
                        tmpResultList.add(brandBean);
                    }
                }
            }
        } else {
            rlv_search_brand_icon.setVisibility(View.GONE);
        }
        sortResultList = LanguageConvent.filledData(tmpResultList);
        Collections.sort(sortResultList, pinyinComparator);
        if (!X3StringUtils.isListEmpty(sortResultList)) {
            sb_bar.setVisibility(View.GONE);
            ll_empty_root.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
            searchResAdapter.setFilter(true);
            searchResAdapter.setSearchStyle(true);
            searchResAdapter.changeData(sortResultList, false);
            rlv_brand.setAdapter(searchResAdapter);
            carDataUI(false);
        } else {
            ll_empty_root.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same flattening as showResultCar but keeps the server's order with no filledData or
     * sort step. Each row's sort letter is set to its brand name, and the icon strip is always
     * refreshed from the full reply.
     */
    private void showSearchResultRlv(List<SearchCarBrandBean> searchResultList) {
        List<CarBrandBean> tmpResultList = new ArrayList<>();
        tmpResultList.clear();
        if (!X3StringUtils.isListEmpty(searchResultList)) {
            rlv_search_brand_icon.setVisibility(View.VISIBLE);
            topBrandIconAdapter.changeData(searchResultList);
            for (SearchCarBrandBean resultBean : searchResultList) {
                List<CarBrandBean> list = resultBean.list;
                if (!X3StringUtils.isListEmpty(list)) {
                    for (CarBrandBean brandBean : list) {
                        brandBean.setLabel(brandBean.getFullStyleName());
                        brandBean.setValue(brandBean.getCarBrandId());
                        brandBean.setStyleName(brandBean.carStyleName);
                        brandBean.setBrandName(brandBean.carBrandName);
                        brandBean.setSortLetters(brandBean.carBrandName);
                        CarBrandBean.KwParamBean kwParamBean = new CarBrandBean.KwParamBean();
                        kwParamBean.setResourceUrl(brandBean.carBrandUrl);
                        brandBean.setKwParam(kwParamBean);
                        tmpResultList.add(brandBean);

                    }
                }
            }
        } else {
            rlv_search_brand_icon.setVisibility(View.GONE);
        }
        if (!X3StringUtils.isListEmpty(tmpResultList)) {
            sb_bar.setVisibility(View.GONE);
            ll_empty_root.setVisibility(View.GONE);
            rl_bottom.setVisibility(View.VISIBLE);
            searchResAdapter.setFilter(true);
            searchResAdapter.setSearchStyle(true);
            searchResAdapter.changeData(tmpResultList, false);
            rlv_brand.setAdapter(searchResAdapter);
            carDataUI(false);
        } else {
            ll_empty_root.setVisibility(View.VISIBLE);
            rl_bottom.setVisibility(View.GONE);
        }
    }


    /**
     * Supplies the full list and cancels the loading mask scheduled by show().
     */
    public void changeData(String title, List<CarBrandBean> dataLists, List<CarBrandBean> useList, List<CarModelSelectBean> selectLists) {
        stopRequestLoading();
        ll_loading_mask.setVisibility(View.GONE);
        rlv_brand.setVisibility(View.VISIBLE);
        mList.clear();
        // mList is replaced by the converted list, so clear() above only empties the old instance;
        // mCarList is then filled before sorting and gets the unsorted order.
        mList = LanguageConvent.filledData(dataLists);
        mCarList.clear();
        mCarList.addAll(mList);
        Collections.sort(mList, pinyinComparator);
        headerList = new ArrayList<>();
        // The caller's useList beans are relabelled "🔥" in place; remove then add at the same
        // index keeps size and order. They are inserted after sorting, so they stay at the top.
        if (!X3StringUtils.isListEmpty(useList)) {
            headerList.add("🔥");
            for (int i = 0; i < useList.size(); i++) {
                CarBrandBean carBrandBean = useList.get(i);
                carBrandBean.setSortLetters("🔥");
                useList.remove(i);
                useList.add(i, carBrandBean);
            }
            mList.addAll(0, useList);
        }
        // Example: two hot brands and data letters A, A, B give ["🔥","🔥","🔥","A","A","B"], which
        // the LinkedHashSet reduces to ["🔥","A","B"] in first-seen order.
        for (CarBrandBean carBrandBean : mList) {
            headerList.add(carBrandBean.getSortLetters());
        }

        Set<String> set = new LinkedHashSet<>(headerList);
        headerList = new ArrayList<>(set);
        if (sb_bar != null) {
            sb_bar.changeNum(headerList);
        }
        rlv_brand.addItemDecoration(new X3UserItemDecoration());
        // A new adapter is made on each call, carrying selectLists so earlier selections can be
        // shown.
        allCarBrandStyleAdapter = new X3SelectBrandNewAdapter(mContext, selectLists);
        rlv_brand.setAdapter(allCarBrandStyleAdapter);
        allCarBrandStyleAdapter.changeData(mList, false);
        allCarBrandStyleAdapter.setiOnSelectStyle(this);

    }

    /**
     * The list stays hidden until changeData makes it visible; the mask appears only if that takes
     * longer than 350 ms.
     */
    @Override
    public void show() {
        super.show();
        rlv_brand.setVisibility(View.GONE);
        startHandleRequestLoading();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_search) {
            afterInputByKeyWord(et_input_search_key.getText().toString());
        } else if (view.getId() == R.id.iv_clear_search) {
            // Resetting searchKey makes the next non-empty input count as a new search, so the
            // mask shows immediately again.
            et_input_search_key.setText("");
            searchKey = "";
        }
    }

    private void stopRecord() {

    }

    private void startRecord() {
    }

    private Disposable currentDisposable;
    private Gson gson = new Gson();

    private void startSoundEdit() {
    }


    IOnClickCar iOnClick;
    IOnClickKeyWordCar iOnClickKeyWordCar;

    public void setiOnClick(IOnClickCar iOnClick) {
        this.iOnClick = iOnClick;
    }

    public void setIOnClickKeyWordCar(IOnClickKeyWordCar iOnClickKeyWordCar) {
        this.iOnClickKeyWordCar = iOnClickKeyWordCar;
    }

    /**
     * Picks made from search results dismiss the dialog before being forwarded; picks from the
     * full list are forwarded and the dialog stays open.
     */
    @Override
    public void iOnSelectStyleName(CarBrandBean brandBean, boolean isSearchStyle) {
        if (isSearchStyle) {
            dismiss();
        }
        if (iOnClick != null) {
            iOnClick.iOnClickSelect(brandBean, isSearchStyle);
        }
    }

    public interface IOnClickKeyWordCar {
        void iOnClickKeyWordSelect(CarBrandBean brandBean);
    }

    public interface IOnClickCar {
        void iOnClickSelect(CarBrandBean brandBean, boolean isSearchStyle);
    }

    @Override
    public void onTouchLetterChange(String s, boolean isSign) {

        // isSign shows the touched letter in the tv_num bubble; otherwise the bubble is hidden.
        if (isSign) {
            tv_num.setText(s);
            tv_num.setVisibility(View.VISIBLE);
        } else {
            tv_num.setVisibility(View.GONE);
        }
        // Scrolls to the first mList row whose letter matches, with offset 0 putting it at the
        // top. Example: touching "B" with letters [🔥,🔥,A,A,B] scrolls to position 4.
        for (int i = 0; i < mList.size(); i++) {
            if (s.equalsIgnoreCase(mList.get(i).getSortLetters())) {
                LinearLayoutManager manager = ((LinearLayoutManager) rlv_brand.getLayoutManager());
                manager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page tracking starts here and ends in onStop under the same page name, so each visible
        // period is recorded as a pair.
        MobclickAgent.onPageStart("车辆品牌弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("车辆品牌弹窗");

    }

    public boolean isCrmSelected() {
        return isCrmSelected;
    }

    /**
     * Set this before initView runs for it to hide the bottom area.
     */
    public void setCrmSelected(boolean crmSelected) {
        isCrmSelected = crmSelected;
    }
}
