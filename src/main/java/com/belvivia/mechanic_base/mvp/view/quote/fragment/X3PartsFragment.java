/*
 * Shows the parts that can be added to a quote, in a paged list you can search and a "recent add"
 * list. Search text is debounced and then passed to searchByKeyWord, which resets paging and asks
 * the presenter for page 1. The presenter answers through pagePartsInfoSuc or pagePartsInfoFail,
 * which fill allList or searchResultList and then hand the page to refreshAll. refreshAll copies
 * amount and cost onto each row from the quote held in QuoteHelper's shared tmpCurrentOpBean,
 * matching by unique id. EventBus events, registered in initView and unregistered in
 * onDestroyView, keep the counts and adapters in step when that shared quote changes elsewhere.
 * initView relies on the views that initializationViews binds.
 */
package com.belvivia.mechanic_base.mvp.view.quote.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.QuoteBrandPartsAdapter;
import com.belvivia.mechanic_base.adapter.quote.QuotePartsAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.bean.quote.DiscountVatConfigBean;
import com.belvivia.mechanic_base.bean.quote.PartSubItemBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAddPartsWorkBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAllChangeBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAllPartsBean;
import com.belvivia.mechanic_base.bean.quote.QuotePartsListBean;
import com.belvivia.mechanic_base.bean.quote.QuoteShopChangeBean;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkPageBean;
import com.belvivia.mechanic_base.mvp.contract.quote.X3WorkPartsContract;
import com.belvivia.mechanic_base.mvp.presenter.quote.X3WorkPartsPresenter;
import com.belvivia.mechanic_base.utils.DebounceTextWatcher;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.quote.PartsLabourHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.belvivia.mechanic_base.widget.quote.X3QuoteDIYPopUpWindow;
import com.belvivia.mechanic_base.widget.quote.X3QuoteEditePopUpWindow;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述: 配件
 */
public class X3PartsFragment extends X3BaseViewPagerLazyFragment<X3WorkPartsPresenter> implements X3WorkPartsContract.View, View.OnClickListener {


    RecyclerView rlv_recent_add;
    RecyclerView rlv_all;

    RecyclerView rlv_search_result;
    SmartRefreshLayout sl_view;
    TextView tv_recent_add;
    TextView tv_all_parts;
    EditText et_search;
    TextView tv_diy_parts;
    ImageView iv_del;

    FrameLayout fl_content;
    RoundRelativeLayout rrl_search;
    QuoteBrandPartsAdapter likeAdapter;

    QuotePartsAdapter recentAddAdapter;
    QuotePartsAdapter allAdapter;
    QuotePartsAdapter searchResultAdapter;
    String likeKeyWord;
    String serviceBaseSn;
    long receiveBaseId;
    String searchKeyWord;
    private boolean recentInited;
    private boolean mayLikeInited;

    /**
     * 1-based number of the next page to request. searchByKeyWord resets it to 1, and refreshAll
     * moves it forward only when a full page arrives.
     */
    private int pageIndex = 1;
    /**
     * A page with fewer rows than this tells refreshAll that no more data exists and stops
     * load-more.
     */
    private int pageSize = 20;
    private QuotationInfo.ReceivePriceDetailVoListBean infoBean;
    /**
     * Filled in getBundle with the partsNo of each part in the passed quote block whose
     * partsAmount is above zero.
     */
    private List<String> snList = new ArrayList();
    /**
     * Tells the edit popup's confirm callback which adapter to redraw: 1 is allAdapter, 2 is
     * recentAddAdapter, 3 is searchResultAdapter, and -1 is none. The click listeners set it, and
     * the callback resets it after use.
     */
    private int editeIndex = -1;
    /**
     * Holds which top tab is active. refreshLike, refreshAll and onPartsChange compare it with the
     * PartsLabourHelper tab constants.
     */
    private String currentSelectedTab = PartsLabourHelper.All_Parts_Tab;

    /**
     * Puts the arguments into a Bundle under string keys that getBundle reads back, so the two
     * sets of keys must match exactly. infoBean travels as a Serializable.
     */
    public static X3PartsFragment newInstance(String likeKeyWord, long receiveBaseId, String serviceBaseSn, QuotationInfo.ReceivePriceDetailVoListBean infoBean) {
        X3PartsFragment fragment = new X3PartsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("likeKeyWord", likeKeyWord);
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putString("serviceBaseSn", serviceBaseSn);
        bundle.putSerializable("infoBean", infoBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_fragment_parts;
    }

    @Override
    protected void initView(View view) {
        // Registers this fragment for the @Subscribe handlers below. onDestroyView unregisters it,
        // because initView registers again each time the view is created.
        EventBus.getDefault().register(this);
        // Starts with the "all parts" tab styled as selected, which matches currentSelectedTab's
        // initial value.
        topTabStatus(0);
        rlv_recent_add.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentAddAdapter = new QuotePartsAdapter(getActivity(), PartsLabourHelper.Recent_Add_Tab);
        recentAddAdapter.setListener(new QuotePartsAdapter.OnPartsClickListener() {
            @Override
            public void onClickPartsListener(QuotationInfo.PartsWorkInfo bean) {
                // Marks the recent list as the one to redraw once the edit popup is confirmed.
                editeIndex = 2;
                showPartsInfoDialog(bean);
            }

            @Override
            public void onClickPartSearchListener(QuotationInfo.PartsWorkInfo bean, PartSubItemBean subItemBean) {
                // Tapping a sub-item value puts it in the search box as a quick search, so the
                // debounced watcher runs it with quickSearch set to true.
                handleQuickSearch(true,subItemBean.getFieldValue());
            }

            @Override
            public void onPartChangeListener() {
                X3LogUtils.e("search_tag","计算已添加的配件= 11111");
                // A quantity change in a row can change how many parts the quote holds, so the
                // "recent add" label is recounted.
                handleHasAdd();
            }
        });
        rlv_recent_add.setAdapter(recentAddAdapter);

        //全部配件
        rlv_all.setLayoutManager(new LinearLayoutManager(getActivity()));
        allAdapter = new QuotePartsAdapter(getActivity(), PartsLabourHelper.All_Parts_Tab);
        allAdapter.setListener(new QuotePartsAdapter.OnPartsClickListener() {
            @Override
            public void onClickPartsListener(QuotationInfo.PartsWorkInfo bean) {
                // Marks the full list as the one to redraw once the edit popup is confirmed.
                editeIndex = 1;
                showPartsInfoDialog(bean);
            }

            @Override
            public void onClickPartSearchListener(QuotationInfo.PartsWorkInfo bean, PartSubItemBean subItemBean) {
                handleQuickSearch(true,subItemBean.getFieldValue());
            }

            @Override
            public void onPartChangeListener() {
                X3LogUtils.e("search_tag","计算已添加的配件= 22222");
                handleHasAdd();
            }
        });
        rlv_all.setAdapter(allAdapter);

        // Only the full-list adapter gets this flag. The search-result adapter is built with the
        // same tab mode but keeps the default.
        allAdapter.isAll = true;
        rlv_search_result.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Search results use the All_Parts_Tab row mode, so they look and behave like the full
        // list.
        searchResultAdapter = new QuotePartsAdapter(getActivity(), PartsLabourHelper.All_Parts_Tab);
        searchResultAdapter.setListener(new QuotePartsAdapter.OnPartsClickListener() {
            @Override
            public void onClickPartsListener(QuotationInfo.PartsWorkInfo bean) {
                // The value 3 tells the edit dialog callback to redraw searchResultAdapter once the
                // user confirms.
                editeIndex = 3;
                showPartsInfoDialog(bean);
            }

            @Override
            public void onClickPartSearchListener(QuotationInfo.PartsWorkInfo bean, PartSubItemBean subItemBean) {
                handleQuickSearch(true,subItemBean.getFieldValue());
            }

            @Override
            public void onPartChangeListener() {
                X3LogUtils.e("search_tag","计算已添加的配件= 22222");
                handleHasAdd();
            }
        });
        rlv_search_result.setAdapter(searchResultAdapter);
        // The list loads more pages from the bottom only. Pull-to-refresh is off, and new searches
        // take the place of a refresh.
        sl_view.setEnableHeaderTranslationContent(false);
        sl_view.setEnableLoadMore(true);
        sl_view.setEnableRefresh(false);
        sl_view.setOnLoadMoreListener(refreshLayout -> {
            if (mPresenter != null) {
                // Loads the next page for the current keyword. The fifth argument is true while
                // rlv_all is hidden, which setSearchRlvListVisiable does whenever search results
                // are showing, so paging continues whichever list is on screen.
                mPresenter.pagePartsInfo(searchKeyWord, pageIndex, pageSize, false, rlv_all.getVisibility() != View.VISIBLE, serviceBaseSn);
            }
        });

        DebounceTextWatcher.bind(et_search, content -> {
            // Runs after typing settles. An empty trimmed text switches back to the full list and
            // clears the old search rows from both the adapter and searchResultList.
            setSearchRlvListVisiable(!X3StringUtils.isEmpty(et_search.getText().toString().trim()));
            if (X3StringUtils.isEmpty(et_search.getText().toString().trim())) {
                searchResultAdapter.updateData(null);
            }
            if (searchResultList != null && X3StringUtils.isEmpty(et_search.getText().toString().trim())) {
                searchResultList.clear();
            }
            //这里可以通过倾听者输入开启调用网络请求
            if (isQuickSearch) {
                searchByKeyWord(content, isQuickSearch);
                isQuickSearch = false;
            } else {
                searchByKeyWord(content);
            }
        });
        // Records in the shared QuoteHelper whether the full list is moving and when its scroll
        // state last changed, so other code can read it.
        rlv_all.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("newState==","newState=="+newState);
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    QuoteHelper.getInstance().isRvScroll=false;
                }else{
                    QuoteHelper.getInstance().isRvScroll=true;
                }
                // The timestamp is updated on every state change, including the change back to
                // idle.
                QuoteHelper.getInstance().mills=System.currentTimeMillis();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        X3LogUtils.e("search_tag","计算已添加的配件= 3333");
        handleHasAdd();
    }

    /**
     * Sets the "recent add" tab label from the parts in the shared quote. For example, with 3
     * parts the label is the base string followed by "(3)". With no parts the tab is hidden. Row
     * changes, edit confirmations, DIY additions and the QuoteAddPartsWorkBean event all call it.
     */
    private void handleHasAdd() {
        String recentAddLabel = "";
        recentAddLabel = X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_quote_recent_add);
        if (!X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList)) {
            recentAddLabel = recentAddLabel + "(" + QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList.size() + ")";
            tv_recent_add.setVisibility(View.VISIBLE);
            tv_recent_add.setText(recentAddLabel);
            X3LogUtils.e("search_tag","计算已添加的配件= "+QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList.size());
        } else {
            tv_recent_add.setVisibility(View.GONE);
        }
    }

    private boolean isQuickSearch = false;
    private boolean hasRequestLike;
    private boolean hasRequestRecentData;
    private List<QuotationInfo.PartsWorkInfo> recentList;

    /**
     * The flag has to be set before setText, because setText fires the debounced watcher, and the
     * watcher reads and clears the flag.
     */
    private void handleQuickSearch(boolean isQuickSearch,String searchContent) {
        this.isQuickSearch = isQuickSearch;
        et_search.setText(searchContent);
    }

    private void searchByKeyWord(String content) {
        searchByKeyWord(content,false);
    }
    /**
     * Starts a new search from page 1 and always switches the view to the "all parts" tab. The
     * search box outline turns blue while it holds a keyword and dark when it is empty.
     */
    private void searchByKeyWord(String content,boolean quickSearch) {
        if (X3StringUtils.isEmpty(content)) {
            rrl_search.setStrokeColor(Color.parseColor("#313340"));
        } else {
            rrl_search.setStrokeColor(Color.parseColor("#0077FF"));
        }
        // An empty or null keyword is stored as "", so the paging requests never send null once a
        // search has run.
        searchKeyWord = X3StringUtils.isEmpty(content) ? "" : content;
        pageIndex = 1;
        topTabStatus(0);
        currentSelectedTab = PartsLabourHelper.All_Parts_Tab;
        sl_view.setVisibility(View.VISIBLE);
        rlv_recent_add.setVisibility(View.GONE);
        iv_del.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // Clears any earlier "no more data" state so load-more works again for the new keyword.
        sl_view.resetNoMoreData();
        if (mPresenter != null) {
            // The fifth argument is true only when there is a keyword, so clearing the box asks
            // for the unfiltered list.
            mPresenter.pagePartsInfo(searchKeyWord, pageIndex, pageSize, quickSearch, !X3StringUtils.isEmpty(content), serviceBaseSn);
        }
    }


    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        rlv_recent_add = mRootView.findViewById(R.id.rlv_recent_add);
        rlv_all = mRootView.findViewById(R.id.rlv_all);
        sl_view = mRootView.findViewById(R.id.sl_view);
        tv_recent_add = mRootView.findViewById(R.id.tv_recent_add);
        tv_all_parts = mRootView.findViewById(R.id.tv_all_parts);
        et_search = mRootView.findViewById(R.id.et_search);
        tv_diy_parts = mRootView.findViewById(R.id.tv_diy_parts);
        iv_del = mRootView.findViewById(R.id.iv_del);
        // fl_content is bound to the fl_empty view. showEmptyWork fills it with the placeholder
        // when a list has no rows.
        fl_content = mRootView.findViewById(R.id.fl_empty);
        rrl_search = mRootView.findViewById(R.id.rrl_search);
        rlv_search_result = mRootView.findViewById(R.id.rlv_search_result);
        tv_recent_add.setOnClickListener(this);
        tv_all_parts.setOnClickListener(this);
        tv_diy_parts.setOnClickListener(this);
        iv_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The recent tab needs no request. Its rows come straight from the parts in the shared
        // quote.
        if (viewId == R.id.tv_recent_add) {//最近添加
            currentSelectedTab = PartsLabourHelper.Recent_Add_Tab;
            topTabStatus(1);
            sl_view.setVisibility(View.GONE);
            rlv_recent_add.setVisibility(View.VISIBLE);
            refreshRecent(null);

        } else if (viewId == R.id.tv_all_parts) {//全部配件
            currentSelectedTab = PartsLabourHelper.All_Parts_Tab;
            topTabStatus(0);
            sl_view.setVisibility(View.VISIBLE);
            rlv_recent_add.setVisibility(View.GONE);
            // Requests only when nothing is cached, using the current keyword and pageIndex.
            // Otherwise the cached rows already in allAdapter are shown again.
            if (mPresenter != null && X3StringUtils.isListEmpty(allList)) {
                showLoading("");
                mPresenter.pagePartsInfo(searchKeyWord, pageIndex, pageSize, false, false, serviceBaseSn);
            }
        } else if (viewId == R.id.tv_diy_parts) {//diy添加
            // Ignores repeated taps in quick succession so only one DIY request and popup open.
            if (X3Utils.isFastClickView(tv_diy_parts)) {
                return;
            }
            if (mPresenter != null) {
                showLoading("");
                // Requests the "parts" field definitions. The answer arrives in
                // getPriceSelfColumnListSuc, which opens the DIY popup.
                mPresenter.getQuotationFieldByType("parts");
            }
        } else if (viewId == R.id.iv_del) {
            iv_del.setVisibility(View.GONE);
            // Setting the text to empty fires the debounced watcher, which runs an empty-keyword
            // search and shows the full list again.
            et_search.setText("");
        }
    }

    /**
     * Opens the edit popup for a row. A part with id 0 opens in DIY mode.
     */
    private void showPartsInfoDialog(QuotationInfo.PartsWorkInfo bean) {
        X3QuoteEditePopUpWindow editePopUpWindow = new X3QuoteEditePopUpWindow(getActivity(), bean);
        editePopUpWindow.setDIY(bean.id == 0);
        editePopUpWindow.show();
        editePopUpWindow.setOnOPClickListener(infoBean -> {
            if (editeIndex == 1) {
                // Redraws only the list the user tapped, as editeIndex records it.
                allAdapter.notifyDataSetChanged();
            } else if (editeIndex == 2) {
                recentAddAdapter.notifyDataSetChanged();
            } else if (editeIndex == 3) {
                searchResultAdapter.notifyDataSetChanged();
            }
            editeIndex = -1;
            QuoteAddPartsWorkBean apw = new QuoteAddPartsWorkBean();
            // Posts a change event. This fragment also receives it in onPartsChange, which updates
            // the recent count and tab.
            EventBus.getDefault().post(apw);
        });
    }

    /**
     * Index 0 highlights "all parts" and index 1 highlights "recent add". The chosen tab gets the
     * dark colour and the medium font, and the other gets grey and the default typeface.
     */
    private void topTabStatus(int index) {
        tv_all_parts.setTextColor(index == 0 ? Color.parseColor("#313340") : Color.parseColor("#707380"));
        tv_recent_add.setTextColor(index == 1 ? Color.parseColor("#313340") : Color.parseColor("#707380"));
        if (0 == index) {
            tv_all_parts.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.hos_medium));
            tv_recent_add.setTypeface(null);
        } else {
            tv_recent_add.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.hos_medium));
            tv_all_parts.setTypeface(null);
        }
    }

    @Override
    public void getBundle(Bundle bundle) {
        likeKeyWord = bundle.getString("likeKeyWord");
        serviceBaseSn = bundle.getString("serviceBaseSn");
        // Falls back to 0 when no receiveBaseId was stored.
        receiveBaseId = bundle.getLong("receiveBaseId", 0);
        infoBean = (QuotationInfo.ReceivePriceDetailVoListBean) bundle.getSerializable("infoBean");
        // snList is rebuilt from scratch on each call. For example, parts with amounts 2, 0 and 1
        // give two entries.
        snList.clear();
        if (infoBean != null) {
            snList.clear();
            List<QuotationInfo.PartsWorkInfo> partsList = infoBean.quotationPartsInfoVOList;
            if (!X3StringUtils.isListEmpty(partsList)) {
                for (QuotationInfo.PartsWorkInfo info : partsList) {
                    if (info.partsAmount > 0) {
                        snList.add(info.partsNo);
                    }
                }
            }
        }
    }

    @Override
    protected void lazyInit() {
        if (mPresenter != null) {
            // Loads the first page when the fragment first becomes visible. searchKeyWord stays
            // unset until a search runs in searchByKeyWord.
            mPresenter.pagePartsInfo(searchKeyWord, pageIndex, pageSize, false, false, serviceBaseSn);
        }
    }

    @Override
    protected X3WorkPartsPresenter createPresenter() {
        return new X3WorkPartsPresenter();
    }

    @Override
    protected void everyInit() {

    }


    private void refreshRecent(List<QuotationInfo.PartsWorkInfo> list) {
        refreshRecent(list, false);
    }

    /**
     * Takes its rows from the shared quote's part list and not from the arguments. It shows the
     * placeholder when that list is null or empty.
     */
    private void refreshRecent(List<QuotationInfo.PartsWorkInfo> list, boolean isShopCarNotify) {

        if (recentAddAdapter != null) {
            List<QuotationInfo.PartsWorkInfo> quotationPartsInfoVOList = null;
            if (QuoteHelper.getInstance().tmpCurrentOpBean != null) {
                quotationPartsInfoVOList = QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList;
            }
            recentAddAdapter.setData(quotationPartsInfoVOList);
            showEmptyWork(X3StringUtils.isListEmpty(quotationPartsInfoVOList), PartsLabourHelper.Recent_Add_TYPE);
        }
    }

    /**
     * When the quote changes, re-syncs the cached full list without a network request. isReq is
     * false, so paging and pageIndex stay as they are. isShopCarNotify is true, so the placeholder
     * changes only if the "all parts" tab is active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsWork(QuoteShopChangeBean bean) {
        if (!X3StringUtils.isListEmpty(recentList)) {
            refreshRecent(recentList, true);
        }
        if (!X3StringUtils.isListEmpty(allList)) {
            refreshAll(allList, false, true, false);
        }
    }

    /**
     * Redraws every adapter that exists so rows pick up the current amounts from the shared quote.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsWorkChange(QuoteAllChangeBean bean) {
        if (likeAdapter != null) {
            likeAdapter.notifyDataSetChanged();
        }
        if (recentAddAdapter != null) {
            recentAddAdapter.notifyDataSetChanged();
        }
        if (allAdapter != null) {
            allAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPartsChange(QuoteAddPartsWorkBean bean) {
        X3LogUtils.e("search_tag","计算已添加的配件= 44444");
        handleHasAdd();
        // On the recent tab, reloads from the shared quote. If the last part was removed, it
        // simulates a tap on "all parts" so the user doesn't stay on an empty tab.
        if (PartsLabourHelper.Recent_Add_Tab.equals(currentSelectedTab)) {
            refreshRecent(null);
            if (X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList)) {
                tv_all_parts.performClick();
            }
        }
    }


    private void refreshLike(List<QuotePartsListBean> list) {
        refreshLike(list, false);
    }

    /**
     * For shop-cart notifications, the placeholder is updated only when the "guess you like" tab
     * is active. Direct loads always update it.
     */
    private void refreshLike(List<QuotePartsListBean> list, boolean isShopCarNotify) {
        if (isShopCarNotify) {
            if (currentSelectedTab.equals(PartsLabourHelper.Guess_You_Like_Tab)) {
                showEmptyWork(X3StringUtils.isListEmpty(list), PartsLabourHelper.Guess_You_Like_TYPE);
            }
        } else {
            showEmptyWork(X3StringUtils.isListEmpty(list), PartsLabourHelper.Guess_You_Like_TYPE);
        }
        if (X3StringUtils.isListEmpty(list)) {
            return;
        }
        if (likeAdapter != null) {
            mayLikeInited = !X3StringUtils.isListEmpty(list);
            List<QuotationInfo.PartsWorkInfo> quotationPartsInfoVOList = null;
            if (QuoteHelper.getInstance().tmpCurrentOpBean != null) {
                quotationPartsInfoVOList = QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList;
            }
            // Copies the quote's amount, unit cost and original cost onto each suggested part with
            // the same unique id, and sets unmatched parts to 0. For example, with the quote
            // holding id 7 at amount 2, row 7 shows 2 and row 9 shows 0.
            for (QuotePartsListBean bean : list) {
                List<QuotationInfo.PartsWorkInfo> partsInfoList = bean.partsInfoList;
                if (!X3StringUtils.isListEmpty(partsInfoList)) {
                    for (QuotationInfo.PartsWorkInfo partsInfoListBean : partsInfoList) {
                        boolean has = false;
                        if (!X3StringUtils.isListEmpty(quotationPartsInfoVOList)) {
                            for (QuotationInfo.PartsWorkInfo info : quotationPartsInfoVOList) {
                                if (partsInfoListBean.getUniqueId() == info.getUniqueId()) {
                                    partsInfoListBean.setPartsAmount(info.partsAmount);
                                    partsInfoListBean.setUnitCost(info.unitCost);
                                    partsInfoListBean.setOriginalUnitCost(info.getOriginalUnitCost());
                                    has = true;
                                }
                            }
                            if (!has) {
                                partsInfoListBean.setPartsAmount(0);
                            }
                        } else {
                            partsInfoListBean.setPartsAmount(0);
                        }
                    }
                }
            }
            likeAdapter.setData(list);
        }
    }

    /**
     * All pages of the unfiltered list received so far. Page 1 replaces it and later pages are
     * appended, and refreshAll uses it for its empty check.
     */
    List<QuotationInfo.PartsWorkInfo> allList = new ArrayList<>();
    /**
     * Copies of the search rows received, used by refreshAll for its empty check in search mode.
     * The debounced watcher clears it when the search box is emptied.
     */
    List<QuotationInfo.PartsWorkInfo> searchResultList = new ArrayList<>();


    @Override
    public void pagePartsInfoSuc(QuoteAllPartsBean bean, boolean isKeyWordEmpty, boolean isDoSearch) {
        hideLoading();
        setSearchRlvListVisiable(isDoSearch);
        X3LogUtils.e("search_tag","pagePartsInfoSuc isDoSearch = "+isDoSearch);
        if(isDoSearch){
            // A non-empty keyword with no hits on the first page shows the placeholder, and
            // refreshAll is not called.
            if (!isKeyWordEmpty && X3StringUtils.isListEmpty(bean.list) && pageIndex == 1) {
                X3LogUtils.e("search_tag","111111搜索的keyword不为空，且没搜到结果则要显示空界面");
                showEmptyWork(X3StringUtils.isListEmpty(bean.list), PartsLabourHelper.All_Parts_TYPE);
            } else {
                if (!X3StringUtils.isListEmpty(bean.list)) {
                    for (QuotationInfo.PartsWorkInfo workInfo : bean.list) {
                        try {
                            // Stores clones, so searchResultList doesn't share objects with the
                            // rows that refreshAll then changes and gives to the adapter. A clone
                            // failure is rethrown unchecked.
                            searchResultList.add(workInfo.clone());
                        } catch (CloneNotSupportedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
                refreshAll(bean.list, true,isDoSearch);
            }
        }else{
            // A keyword with no matches empties the cache, so the placeholder shows instead of
            // rows from an earlier list.
            if (!isKeyWordEmpty && X3StringUtils.isListEmpty(bean.list)) {
                X3LogUtils.e("search_tag","2222搜索的keyword不为空，且没搜到结果则要显示空界面");
                allList.clear();
                showEmptyWork(X3StringUtils.isListEmpty(allList), PartsLabourHelper.All_Parts_TYPE);
            } else {
                if (!X3StringUtils.isListEmpty(bean.list)) {
                    // pageIndex still holds the page just requested here, because refreshAll
                    // advances it only afterwards. So page 1 replaces the cache and later pages
                    // are appended to it.
                    if (pageIndex == 1) {//为第一页
                        allList.clear();
                    }
                    allList.addAll(bean.list);
                }
                // The caches are updated before this call, because refreshAll decides on the
                // placeholder from them and not from bean.list.
                refreshAll(bean.list, true,isDoSearch);
            }
        }

    }

    /**
     * Makes exactly one of the two lists visible. The checks skip setVisibility calls that would
     * change nothing.
     */
    private void setSearchRlvListVisiable(boolean isSearch){
        if(isSearch){
            if(rlv_search_result.getVisibility()!=View.VISIBLE){
                rlv_search_result.setVisibility(View.VISIBLE);
            }
            if(rlv_all.getVisibility()!=View.GONE){
                rlv_all.setVisibility(View.GONE);
            }
            X3LogUtils.e("search_tag","是搜索 = 隐藏全部rlv");
        }else{
            if(rlv_search_result.getVisibility()!=View.GONE){
                rlv_search_result.setVisibility(View.GONE);
            }
            if(rlv_all.getVisibility()!=View.VISIBLE){
                rlv_all.setVisibility(View.VISIBLE);
            }
            X3LogUtils.e("search_tag","不是搜索 = 展示全部rlv");
        }
    }

    private void refreshAll(List<QuotationInfo.PartsWorkInfo> list, boolean isReq,boolean isDoSearch) {
        refreshAll(list, isReq, false,isDoSearch);
    }

    /**
     * isReq marks a fresh server page, which replaces or appends rows and moves paging on. Without
     * it the adapter is only redrawn. isShopCarNotify limits placeholder changes to the case where
     * the "all parts" tab is active.
     */
    private void refreshAll(List<QuotationInfo.PartsWorkInfo> list, boolean isReq, boolean isShopCarNotify, boolean isDoSearch) {
        if(isDoSearch){
            showEmptyWork(X3StringUtils.isListEmpty(searchResultList), PartsLabourHelper.All_Parts_TYPE);
        }else{
            if (isShopCarNotify) {
                if (currentSelectedTab.equals(PartsLabourHelper.All_Parts_Tab)) {
                    showEmptyWork(X3StringUtils.isListEmpty(allList), PartsLabourHelper.All_Parts_TYPE);
                }
            } else {
                showEmptyWork(X3StringUtils.isListEmpty(allList), PartsLabourHelper.All_Parts_TYPE);
            }
        }
        if (!X3StringUtils.isListEmpty(list)) {
            if(isDoSearch){
                if (searchResultAdapter != null) {
                    List<QuotationInfo.PartsWorkInfo> quotationPartsInfoVOList = null;
                    if (QuoteHelper.getInstance().tmpCurrentOpBean != null) {
                        quotationPartsInfoVOList = QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList;
                    }
                    if(!X3StringUtils.isListEmpty(list)){
                        for (QuotationInfo.PartsWorkInfo partsInfoListBean : list) {
                            if (!X3StringUtils.isListEmpty(quotationPartsInfoVOList)) {
                                boolean has = false;
                                // Copies the quote's amount and costs onto each matching row,
                                // matched by unique id. The loop doesn't stop at the first match,
                                // so with duplicate ids the last entry in the quote wins. Rows not
                                // in the quote get amount 0.
                                for (QuotationInfo.PartsWorkInfo info : quotationPartsInfoVOList) {
                                    if (partsInfoListBean.getUniqueId() == info.getUniqueId()) {
                                        partsInfoListBean.setPartsAmount(info.partsAmount);
                                        partsInfoListBean.setUnitCost(info.unitCost);
                                        partsInfoListBean.setOriginalUnitCost(info.getOriginalUnitCost());
                                        has = true;
                                    }
                                }
                                if (!has) {
                                    partsInfoListBean.setPartsAmount(0);
                                }
                            } else {
                                partsInfoListBean.setPartsAmount(0);
                            }
                        }
                    }
                    if (isReq) {
                        // Page 1 replaces the search rows and later pages append to them.
                        if (pageIndex == 1) {
                            X3LogUtils.e("search_tag","刷新搜索到的数据");
                            searchResultAdapter.updateData(list);
                        } else {
                            X3LogUtils.e("search_tag","分页刷新搜索到的数据");
                            searchResultAdapter.setMoreData(list);
                        }
                    } else {
                        searchResultAdapter.notifyDataSetChanged();
                    }
                    if (isReq) {
                        // For example, a page of 20 rows means pageIndex goes up by one and
                        // load-more stays open. A page of 7 rows means no more data, and pageIndex
                        // stays the same.
                        if (list.size() < pageSize) {
                            sl_view.finishLoadMoreWithNoMoreData();
                        } else {
                            pageIndex++;
                            sl_view.finishLoadMore();
                        }
                    }
                }
            }else{
                if (allAdapter != null) {
                    List<QuotationInfo.PartsWorkInfo> quotationPartsInfoVOList = null;
                    if (QuoteHelper.getInstance().tmpCurrentOpBean != null) {
                        quotationPartsInfoVOList = QuoteHelper.getInstance().tmpCurrentOpBean.quotationPartsInfoVOList;
                    }
                    if(!X3StringUtils.isListEmpty(list)){
                        for (QuotationInfo.PartsWorkInfo partsInfoListBean : list) {
                            if (!X3StringUtils.isListEmpty(quotationPartsInfoVOList)) {
                                boolean has = false;
                                for (QuotationInfo.PartsWorkInfo info : quotationPartsInfoVOList) {
                                    if (partsInfoListBean.getUniqueId() == info.getUniqueId()) {
                                        partsInfoListBean.setPartsAmount(info.partsAmount);
                                        partsInfoListBean.setUnitCost(info.unitCost);
                                        partsInfoListBean.setOriginalUnitCost(info.getOriginalUnitCost());
                                        has = true;
                                    }
                                }
                                if (!has) {
                                    partsInfoListBean.setPartsAmount(0);
                                }
                            } else {
                                partsInfoListBean.setPartsAmount(0);
                            }
                        }
                    }

                    // Fills the full list the same way as search results, but through setData for
                    // page 1.
                    if (isReq) {
                        if (pageIndex == 1) {
                            X3LogUtils.e("search_tag","222刷新搜索到的数据");
                            allAdapter.setData(list);
                        } else {
                            X3LogUtils.e("search_tag","222分页刷新搜索到的数据");
                            allAdapter.setMoreData(list);
                        }
                    } else {
                        allAdapter.notifyDataSetChanged();
                    }
                    if (isReq) {
                        if (list.size() < pageSize) {
                            sl_view.finishLoadMoreWithNoMoreData();
                        } else {
                            pageIndex++;
                            sl_view.finishLoadMore();
                        }
                    }
                }

            }

        } else if (isReq) {
            // An empty server page ends paging.
            sl_view.finishLoadMoreWithNoMoreData();
        }
    }


    private void checkEmtyVisiable() {
    }

    /**
     * When there are rows, shows only the list for isType and hides the placeholder. When there
     * are none, hides both lists and shows a newly inflated placeholder.
     */
    private void showEmptyWork(boolean isEmpty, int isType) {
        if (!isEmpty) {
            rlv_recent_add.setVisibility(isType == PartsLabourHelper.Recent_Add_TYPE ? View.VISIBLE : View.GONE);
            sl_view.setVisibility(isType == PartsLabourHelper.All_Parts_TYPE ? View.VISIBLE : View.GONE);
            fl_content.setVisibility(View.GONE);
            return;
        }
        rlv_recent_add.setVisibility(View.GONE);
        sl_view.setVisibility(View.GONE);
        fl_content.setVisibility(View.VISIBLE);
        // Clears the previous placeholder first, so repeated calls don't stack copies in
        // fl_content.
        fl_content.removeAllViews();
        View emptyView = View
                .inflate(getActivity(), R.layout.x3_empty_layout, null);
        TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.x3_home_no_order);
        tv_empty.setText(getString(R.string.x3_home_no_select));
        // The placeholder icon is fixed at 100dp square and centred horizontally.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(X3ScreenUtils.dipToPx(100, getActivity()), X3ScreenUtils.dipToPx(100, getActivity()));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iv_empty.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        emptyLayout.gravity = Gravity.CENTER;
        fl_content.addView(emptyView, emptyLayout);
    }

    @Override
    public void pagePartsInfoFail(String error) {
        // Only the loading indicators are cleared. pageIndex and the cached lists keep their state.
        hideLoading();
        // Passing false ends the load-more animation as a failed attempt, so the user can pull
        // again to retry the same page.
        sl_view.finishLoadMore(false);
    }

    @Override
    public void getAllWorkTypeSuc(QuoteWorkPageBean bean, String searchKeyWord) {

    }

    @Override
    public void getAllWorkTypeFail(String error) {

    }

    /**
     * Opens the DIY popup with the field definitions the presenter returned. Once a part is added
     * there, the "recent add" count is updated.
     */
    @Override
    public void getPriceSelfColumnListSuc(QuotationInfo.PartsWorkInfo bean) {
        hideLoading();
        X3QuoteDIYPopUpWindow diy = new X3QuoteDIYPopUpWindow(getActivity());
        diy.setDiyUIBean(bean);
        diy.show();
        diy.setOnAddDoneClickListener(new X3QuoteDIYPopUpWindow.OnAddDoneClickListener() {
            @Override
            public void onAddDoneClickListener() {
                X3LogUtils.e("search_tag","计算已添加的配件= 5555");
                handleHasAdd();
            }
        });
    }

    @Override
    public void getPriceSelfColumnListFail() {
        // Only the loading indicator is removed. No popup opens.
        hideLoading();
    }

    @Override
    public void getQuotationConfigNewSuc(DiscountVatConfigBean configBean) {

    }

    @Override
    public void getQuotationConfigNewFail() {

    }

    @Override
    public void showQuotationTypeSuc(List<CommonKVParamBean> list) {

    }

    @Override
    public void showQuotationTypeFail() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in initView. Without it, EventBus would keep delivering events
        // to a fragment whose views are gone.
        EventBus.getDefault().unregister(this);
    }
}
