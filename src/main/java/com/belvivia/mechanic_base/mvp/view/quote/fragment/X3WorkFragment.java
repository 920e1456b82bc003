/*
 * Shows the labour items a user can add to a quote in two tabs: a paged, searchable list of all
 * labour fetched through the presenter, and a list of the items already in the quote, read from
 * QuoteHelper's shared quote bean. Paging state (pageIndex, totalSize, searchKeyWord, allList) is
 * advanced by getAllWorkTypeSuc and refreshList, and a search resets it and returns to the first
 * page of the All tab. Items added or edited through X3QuoteCustomWorkDialog are written into the
 * shared quote by QuoteHelper.opPartsWorkList, and then a QuoteAddPartsWorkBean is posted on
 * EventBus. This fragment also receives that event in onLabourChange and uses it to resync its own
 * lists. The EventBus registration made in initView is undone in onDestroyView.
 */
package com.belvivia.mechanic_base.mvp.view.quote.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.QuoteWorkTypeAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.bean.quote.DiscountVatConfigBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAddPartsWorkBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAllPartsBean;
import com.belvivia.mechanic_base.bean.quote.QuoteShopChangeBean;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkPageBean;
import com.belvivia.mechanic_base.bean.quote.QuoteWorkTypeBean;
import com.belvivia.mechanic_base.mvp.contract.quote.X3WorkPartsContract;
import com.belvivia.mechanic_base.mvp.presenter.quote.X3WorkPartsPresenter;
import com.belvivia.mechanic_base.utils.DebounceTextWatcher;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.quote.PartsLabourHelper;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.belvivia.mechanic_base.widget.quote.X3QuoteCustomWorkDialog;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view and as the listener for both adapters' item clicks, their
 * plus/minus callbacks and the dialog results, so every quote change made from either list comes
 * back through this class.
 */
public class X3WorkFragment extends X3BaseViewPagerLazyFragment<X3WorkPartsPresenter> implements X3WorkPartsContract.View, QuoteWorkTypeAdapter.OnServiceItemClickListener, X3QuoteCustomWorkDialog.OnOPClickListener, View.OnClickListener, QuoteWorkTypeAdapter.OnLabourOpListener {

    /**
     * Paged list of all labour; it lives inside sl_view, so hiding sl_view hides it as well.
     */
    RecyclerView rlv_all;
    /**
     * Shown in place of sl_view only while the Recent tab is selected.
     */
    RecyclerView rlv_recent_add;
    FrameLayout fl_content;
    TextView tv_diy_labour;
    TextView tv_recent_add;
    TextView tv_all_labour;
    EditText et_search;
    SmartRefreshLayout sl_view;
    RoundRelativeLayout rrl_search;
    ImageView iv_del;
    /**
     * Both adapters are built with the same workBaseId and serviceBaseSn and use this fragment for
     * both callback interfaces.
     */
    QuoteWorkTypeAdapter allAdapter;
    QuoteWorkTypeAdapter recentAddAdapter;

    /**
     * The keys written here are read back in initView, which calls getArguments() with no null
     * check, so the fragment needs to be created through this method.
     */
    public static X3WorkFragment newInstance(String vin, String serviceBaseName, String serviceBaseSn, long workBaseId, long receiveBaseId) {
        X3WorkFragment fragment = new X3WorkFragment();
        Bundle bundle = new Bundle();
        bundle.putString("vin", vin);
        bundle.putString("serviceBaseName", serviceBaseName);
        bundle.putString("serviceBaseSn", serviceBaseSn);
        bundle.putLong("workBaseId", workBaseId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        rlv_all = mRootView.findViewById(R.id.rlv_work);
        rlv_recent_add = mRootView.findViewById(R.id.rlv_recent_add);
        // Container that showEmptyWork fills with the empty-state layout.
        fl_content = mRootView.findViewById(R.id.fl_empty);
        tv_diy_labour = mRootView.findViewById(R.id.tv_diy_labour);
        tv_recent_add = mRootView.findViewById(R.id.tv_recent_add);
        tv_all_labour = mRootView.findViewById(R.id.tv_all_labour);
        sl_view = mRootView.findViewById(R.id.sl_view);
        iv_del = mRootView.findViewById(R.id.iv_del);
        et_search = mRootView.findViewById(R.id.et_search);
        rrl_search = mRootView.findViewById(R.id.rrl_search);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_fragment_work;
    }

    private String serviceBaseName;
    private String serviceBaseSn;
    private long workBaseId;
    private long receiveBaseId;

    @Override
    protected void initView(View view) {
        // This registration must stay paired with the unregister in onDestroyView, or the bus
        // would keep delivering events to a fragment whose views are gone.
        EventBus.getDefault().register(this);
        vin = getArguments().getString("vin");
        serviceBaseName = getArguments().getString("serviceBaseName");
        serviceBaseSn = getArguments().getString("serviceBaseSn");
        workBaseId = getArguments().getLong("workBaseId");
        receiveBaseId = getArguments().getLong("receiveBaseId");
        rlv_all.setLayoutManager(new LinearLayoutManager(getActivity()));
        allAdapter = new QuoteWorkTypeAdapter(getActivity(), workBaseId, serviceBaseSn);
        rlv_all.setAdapter(allAdapter);
        allAdapter.setListener(this);
        allAdapter.setOnLabourOpListener(this);
        tv_diy_labour.setOnClickListener(this);
        rlv_recent_add.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentAddAdapter = new QuoteWorkTypeAdapter(getActivity(), workBaseId, serviceBaseSn);
        rlv_recent_add.setAdapter(recentAddAdapter);
        recentAddAdapter.setListener(this);
        recentAddAdapter.setOnLabourOpListener(this);
        // The custom-labour button does nothing until getPriceSelfColumnListSuc has stored
        // customLabourConfigBean.
        if (mPresenter != null) {
            mPresenter.getQuotationFieldByType("work");
        }
        // Pull-to-refresh is off, so pages arrive only through load-more, which requests the
        // current pageIndex; refreshList moves pageIndex forward after each successful page.
        sl_view.setEnableHeaderTranslationContent(false);
        sl_view.setEnableLoadMore(true);
        sl_view.setEnableRefresh(false);
        sl_view.setOnLoadMoreListener(refreshLayout -> {
            if (mPresenter != null) {
                mPresenter.pageWorkList(searchKeyWord, pageIndex, pageSize, serviceBaseName, vin);
            }
        });
        // Every debounced text change restarts the search at page 1 on the All tab.
        DebounceTextWatcher.bind(et_search, content -> {
            searchByKeyWord(content);
        });
        tv_recent_add.setOnClickListener(this);
        tv_all_labour.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        // The fragment starts on the All tab, and the Recent tab label is sized from the quote as
        // it stands now.
        topTabStatus(PartsLabourHelper.Labour_All_TYPE);
        handleHasAdd();
    }

    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    protected void lazyInit() {
        if (mPresenter != null) {
            mPresenter.pageWorkList(searchKeyWord, pageIndex, pageSize, serviceBaseName, vin);
        }
    }

    @Override
    protected X3WorkPartsPresenter createPresenter() {
        return new X3WorkPartsPresenter();
    }

    @Override
    protected void everyInit() {
    }

    /**
     * pageIndex is 1-based and names the next page to request. totalSize starts at
     * Integer.MAX_VALUE so the no-more-data check cannot fire before the first response sets the
     * real total.
     */
    int pageIndex = 1;
    int pageSize = 20;
    int totalSize = Integer.MAX_VALUE;

    /**
     * Gives the selected tab the dark colour and the medium font, and gives the other tab the grey
     * colour and the default typeface (null).
     */
    private void topTabStatus(int index) {
        tv_recent_add.setTextColor(index == PartsLabourHelper.Labour_Recent_Add_TYPE ? Color.parseColor("#313340") : Color.parseColor("#707380"));
        tv_all_labour.setTextColor(index == PartsLabourHelper.Labour_All_TYPE ? Color.parseColor("#313340") : Color.parseColor("#707380"));
        if (index == PartsLabourHelper.Labour_Recent_Add_TYPE) {
            tv_recent_add.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.hos_medium));
            tv_all_labour.setTypeface(null);
        } else {
            tv_all_labour.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.hos_medium));
            tv_recent_add.setTypeface(null);
        }
    }

    String searchKeyWord;
    String vin;

    private void searchByKeyWord(String content) {
        searchByKeyWord(content, false);
    }

    /**
     * Resets paging to page 1, forces the All tab and its views visible, and sends a new query.
     * The search box border turns blue while there is text and dark when it is empty.
     */
    private void searchByKeyWord(String content, boolean quickSearch) {
        if (X3StringUtils.isEmpty(content)) {
            rrl_search.setStrokeColor(Color.parseColor("#313340"));
        } else {
            rrl_search.setStrokeColor(Color.parseColor("#0077FF"));
        }
        // A null or empty keyword becomes "", so requests made later send an empty keyword instead
        // of null.
        searchKeyWord = X3StringUtils.isEmpty(content) ? "" : content;
        pageIndex = 1;
        topTabStatus(PartsLabourHelper.Labour_All_TYPE);
        currentSelectedTab = PartsLabourHelper.Labour_All_Tab;
        sl_view.setVisibility(View.VISIBLE);
        rlv_recent_add.setVisibility(View.GONE);
        iv_del.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // Turns load-more back on in case the previous query had already reached its last page.
        sl_view.resetNoMoreData();
        if (mPresenter != null) {
            mPresenter.pageWorkList(searchKeyWord, pageIndex, pageSize, serviceBaseName, vin);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_diy_labour) {
            // Ignores repeated fast taps so that only one dialog opens.
            if (X3Utils.isFastClickView(tv_diy_labour)) {
                return;
            }
            onClickAddCustomWork();
        } else if (v.getId() == R.id.tv_recent_add) {
            currentSelectedTab = PartsLabourHelper.Labour_Recent_Add_Tab;
            topTabStatus(PartsLabourHelper.Labour_Recent_Add_TYPE);
            sl_view.setVisibility(View.GONE);
            rlv_recent_add.setVisibility(View.VISIBLE);
            refreshRecent();
        } else if (v.getId() == R.id.tv_all_labour) {
            currentSelectedTab = PartsLabourHelper.Labour_All_Tab;
            topTabStatus(PartsLabourHelper.Labour_All_TYPE);
            sl_view.setVisibility(View.VISIBLE);
            rlv_all.setVisibility(View.VISIBLE);
            rlv_recent_add.setVisibility(View.GONE);
            if (mPresenter != null) {
                // Fetches only when nothing has been loaded yet; otherwise the existing allList is
                // shown again. The loading indicator shown here is hidden in getAllWorkTypeSuc.
                if (X3StringUtils.isListEmpty(allList)) {
                    showLoading("");
                    mPresenter.pageWorkList(searchKeyWord, pageIndex, pageSize, serviceBaseName, vin);
                }
            }
        } else if (v.getId() == R.id.iv_del) {
            // The click only clears the text; the search reset comes from the text watcher bound
            // in initView.
            iv_del.setVisibility(View.GONE);
            et_search.setText("");
        }
    }

    /**
     * Labels the Recent tab with the number of labour items in the quote, for example three items
     * give the resource label followed by "(3)". The tab is hidden when the quote has no labour.
     */
    private void handleHasAdd() {
        String recentAddLabel = "";
        recentAddLabel = X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_quote_recent_add);
        if (!X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList)) {
            recentAddLabel += "(" + QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList.size() + ")";
            tv_recent_add.setVisibility(View.VISIBLE);
            tv_recent_add.setText(recentAddLabel);
        } else {
            tv_recent_add.setVisibility(View.GONE);
        }
    }


    /**
     * Converts every labour item in the quote into a QuoteWorkTypeBean via
     * QuoteHelper.getPartWorkFromWorkType. A missing quote or an empty quote gives the adapter an
     * empty list.
     */
    private void refreshRecent() {
        if (recentAddAdapter != null) {
            List<QuotationInfo.PartsWorkInfo> labourList = null;
            if (QuoteHelper.getInstance().tmpCurrentOpBean != null) {
                labourList = QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList;
            }
            List<QuoteWorkTypeBean> tmpList = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(labourList)) {
                for (QuotationInfo.PartsWorkInfo partsWorkInfo : labourList) {
                    tmpList.add(QuoteHelper.getPartWorkFromWorkType(partsWorkInfo));
                }
            }
            recentAddAdapter.setData(tmpList);
        }
    }

    /**
     * Returns a new, empty list on each call.
     */
    private List<QuoteWorkTypeBean> getHasCustomList() {
        return new ArrayList<>();
    }

    @Override
    public void pagePartsInfoSuc(QuoteAllPartsBean bean, boolean isKeyWordEmpty, boolean isDoSearch) {

    }

    @Override
    public void pagePartsInfoFail(String error) {
    }

    /**
     * Does nothing while customLabourConfigBean is null, so the add-custom dialog opens only after
     * the labour config has arrived.
     */
    public void onClickAddCustomWork() {
        if (customLabourConfigBean != null) {
            X3QuoteCustomWorkDialog customWorkDialog = new X3QuoteCustomWorkDialog(getActivity(), serviceBaseName, serviceBaseSn, customLabourConfigBean);
            customWorkDialog.setLabourType("add_custom");
            customWorkDialog.show();
            // The dialog's results come back through onClickAddCustomWorkListener or
            // onEditeStanderWorkListener.
            customWorkDialog.setOnOPClickListener(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabourChange(QuoteAddPartsWorkBean bean) {
        // On the Recent tab, the label and the list are refreshed. If the last item was removed,
        // performClick switches to the All tab, which fetches only when allList is empty.
        if (PartsLabourHelper.Labour_Recent_Add_Tab.equals(currentSelectedTab)) {
            handleHasAdd();
            refreshRecent();
            if (X3StringUtils.isListEmpty(QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList))
                tv_all_labour.performClick();
        } else if (PartsLabourHelper.Labour_All_Tab.equals(currentSelectedTab)) {
            List<QuoteWorkTypeBean> tmpList = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(allAdapter.getmList())) {
                for (QuoteWorkTypeBean tb : allAdapter.getmList()) {
                    QuoteWorkTypeBean tmpBean = null;
                    try {
                        tmpBean = tb.clone();
                        tmpList.add(tmpBean);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Passing true updates the taskTime of the items in allList in place and only notifies
            // the adapter, so the paging state and pageIndex stay unchanged.
            refreshList(allList, true);
            handleHasAdd();
        }
    }

    @Override
    public void onClickEditeCustomWork(QuoteWorkTypeBean bean) {
        // Unlike the standard-work dialog, this one is given the custom labour config bean.
        X3QuoteCustomWorkDialog customWorkDialog = new X3QuoteCustomWorkDialog(getActivity(), bean, serviceBaseName, serviceBaseSn, customLabourConfigBean);
        customWorkDialog.setLabourType("edite_custom");
        customWorkDialog.show();
        customWorkDialog.setOnOPClickListener(this);
    }

    @Override
    public void onClickEditeStanderWork(QuoteWorkTypeBean bean) {
        // The "stander" type opens the dialog without any custom config bean.
        X3QuoteCustomWorkDialog customWorkDialog = new X3QuoteCustomWorkDialog(getActivity(), bean, serviceBaseName, serviceBaseSn);
        customWorkDialog.setLabourType("stander");
        customWorkDialog.show();
        customWorkDialog.setOnOPClickListener(this);
    }


    @Override
    public void onClickAddCustomWorkListener(QuoteWorkTypeBean customBean) {
        // The quote is updated first, then the event is posted. This fragment's own onLabourChange
        // receives the event too and resyncs the visible list.
        QuoteHelper.opPartsWorkList(customBean);
        QuoteAddPartsWorkBean apw = new QuoteAddPartsWorkBean();
        EventBus.getDefault().post(apw);
        handleHasAdd();
    }

    @Override
    public void onEditeStanderWorkListener(QuoteWorkTypeBean standerBean) {
        // Works on a copy of the adapter's list. The edited bean replaces the item with the same
        // id at the same position; for example, with ids [5, 8, 9], editing id 8 replaces index 1.
        List<QuoteWorkTypeBean> list = new ArrayList<>(allAdapter.getmList());
        if (!X3StringUtils.isListEmpty(list)) {
            int hasIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                QuoteWorkTypeBean typeBean = list.get(i);
                if (typeBean.id == standerBean.id) {
                    hasIndex = i;
                    break;
                }
            }
            if (hasIndex != -1) {
                list.remove(hasIndex);
                list.add(hasIndex, standerBean);
                QuoteHelper.opPartsWorkList(standerBean);
                QuoteAddPartsWorkBean apw = new QuoteAddPartsWorkBean();
                EventBus.getDefault().post(apw);
                handleHasAdd();
            }
        }
        // The adapter gets the copied list even when no id matched; in that case the quote is
        // neither updated nor announced.
        allAdapter.setCustomData(list);
    }

    @Override
    public void onLabourPlusReduceListener() {
        handleHasAdd();
    }

    /**
     * Reapplies the quote state after a shop change to the adapter's current items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkRefresh(QuoteShopChangeBean bean) {
        // Passing true keeps paging unchanged, refreshes the shown items' taskTime from the quote,
        // and clears the saved custom work when the quote has no labour.
        refreshList(allAdapter.getmList(), true);
    }

    /**
     * Holds all pages loaded so far for the current query; it is cleared when page 1 arrives with
     * items, or when a response yields nothing to show.
     */
    private List<QuoteWorkTypeBean> allList = new ArrayList<>();
    /**
     * Labour config for the custom-labour dialogs, set by getPriceSelfColumnListSuc.
     */
    private QuotationInfo.PartsWorkInfo customLabourConfigBean;

    @Override
    public void getAllWorkTypeSuc(QuoteWorkPageBean quoteWorkPageBean, String searchKeyWord) {
        if (quoteWorkPageBean != null) {
            // totalSize is updated only when a page bean arrives; it is later compared with the
            // size of the accumulated list.
            totalSize = quoteWorkPageBean.total;
        }
        hideLoading();
        // A keyword search that returns no rows falls through to the empty state, as does a null
        // page. With an empty keyword, an empty page still goes to refreshList with the items
        // already held.
        if (quoteWorkPageBean != null && (X3StringUtils.isEmpty(searchKeyWord) || !X3StringUtils.isListEmpty(quoteWorkPageBean.list))) {
            if (!X3StringUtils.isListEmpty(quoteWorkPageBean.list)) {
                // The list is reset only when page 1 actually has rows, so later pages append to
                // it.
                if (pageIndex == 1) {
                    allList.clear();
                }
                List<QuotationInfo.PartsWorkInfo> quotationWorkInfoVOList = null;
                if (QuoteHelper.getInstance().tmpCurrentOpBean != null) {
                    quotationWorkInfoVOList = QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList;
                }
                // An item that is already in the quote keeps the quote's unitCost. For example, if
                // the quote holds id 12 at cost 80, the fetched item 12 is shown with 80.
                for (QuoteWorkTypeBean typeBean : quoteWorkPageBean.list) {
                    // take over the unit cost of work items already added to the quote
                    if (!X3StringUtils.isListEmpty(quotationWorkInfoVOList))
                        for (QuotationInfo.PartsWorkInfo work : quotationWorkInfoVOList) {
                            if (work.id == typeBean.id) {
                                typeBean.unitCost = work.unitCost;
                                break;
                            }
                        }
                    allList.add(typeBean);
                }
            }
            // Passing false lets refreshList hand the list to the adapter and advance or close
            // paging.
            refreshList(allList, false);
        } else {
            // Clearing allList first means showEmptyWork always receives true here and shows the
            // empty layout.
            allList.clear();
            showEmptyWork(X3StringUtils.isListEmpty(allList));
        }
    }

    /**
     * Brings the given items in line with the quote before showing them, then either replaces the
     * adapter data and advances paging (isShopCarRefresh false) or only notifies the adapter
     * (true).
     */
    private void refreshList(List<QuoteWorkTypeBean> list, boolean isShopCarRefresh) {
        if (rlv_all.getVisibility() != View.VISIBLE) {
            rlv_all.setVisibility(View.VISIBLE);
        }
        fl_content.setVisibility(View.GONE);
        if (allAdapter != null) {
            List<QuotationInfo.PartsWorkInfo> quotationWorkInfoVOList = null;
            if (QuoteHelper.getInstance().tmpCurrentOpBean != null) {
                quotationWorkInfoVOList = QuoteHelper.getInstance().tmpCurrentOpBean.quotationWorkInfoVOList;
            }
            if (!X3StringUtils.isListEmpty(list) && !X3StringUtils.isListEmpty(quotationWorkInfoVOList)) {
                for (QuoteWorkTypeBean type : list) {
                    for (QuotationInfo.PartsWorkInfo hasAddLabourBean : quotationWorkInfoVOList) {
                        // Quote items with id 0 are skipped, so they never match a listed item.
                        if (hasAddLabourBean.id != 0 && type.id == hasAddLabourBean.getId()) {
                            type.taskTime = hasAddLabourBean.taskTime;
                            break;
                        }
                    }
                }
            }
            // When the quote has no labour, every listed item is reset: custom items are
            // unselected, and the taskTime of all other items is set to 0.
            if (X3StringUtils.isListEmpty(quotationWorkInfoVOList) && !X3StringUtils.isListEmpty(list)) {
                for (QuoteWorkTypeBean type : list) {
                    if (QuoteHelper.Custom_Work_Type.equals(type.workCatogray)) {
                        type.isCustomSelected = false;
                    } else {
                        type.taskTime = 0;
                    }
                }
            }
            if (isShopCarRefresh) {
                if (X3StringUtils.isListEmpty(quotationWorkInfoVOList)) {
                    // The store key is the login mobile, workBaseId, serviceBaseSn and
                    // Add_Work_Key joined as a string; an empty value is saved under it once the
                    // quote holds no labour.
                    QuoteHelper.getInstance().saveCustomWork(UserInfoHelper.getInstance().getLoginMobile() + workBaseId + serviceBaseSn + QuoteHelper.Add_Work_Key, "");
                }
            }
            if (!isShopCarRefresh && pageIndex == 1 && !X3StringUtils.isListEmpty(getHasCustomList())) {
                allList.addAll(0, getHasCustomList());
            }
            // Only a paging load replaces the adapter data; a quote or shop refresh redraws the
            // items it already holds.
            if (!isShopCarRefresh) {
                allAdapter.setData(list);
            } else {
                allAdapter.notifyDataSetChanged();
            }
            if (!isShopCarRefresh) {
                // For example, with a total of 45 and a page size of 20, allList holds 20 and then
                // 40 items, so pageIndex goes to 2 and then 3; at 45 items, load-more is closed.
                if (list.size() >= totalSize) {
                    sl_view.finishLoadMoreWithNoMoreData();
                } else {
                    pageIndex++;
                    sl_view.finishLoadMore();
                }
            }
        }
    }

    @Override
    public void getAllWorkTypeFail(String error) {
        // pageIndex is not advanced on failure, so the next load-more asks for the same page
        // again.
        sl_view.finishLoadMore(false);
    }


    @Override
    public void getPriceSelfColumnListSuc(QuotationInfo.PartsWorkInfo bean) {
        // Enables onClickAddCustomWork and is also passed to the edit-custom dialog.
        customLabourConfigBean = bean;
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
    public void showQuotationTypeSuc(List<CommonKVParamBean> list) {

    }

    @Override
    public void showQuotationTypeFail() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tracks the visible tab as a Tab string. topTabStatus takes the separate int TYPE constants
     * instead, so both have to be changed together.
     */
    private String currentSelectedTab = PartsLabourHelper.Labour_All_Tab;

    /**
     * Either shows the list, or replaces the empty container's content with a fresh empty-state
     * layout whose icon is 100dp square and centred horizontally.
     */
    private void showEmptyWork(boolean isEmpty) {
        if (!isEmpty) {
            rlv_all.setVisibility(View.VISIBLE);
            fl_content.setVisibility(View.GONE);
        } else {
            rlv_all.setVisibility(View.GONE);
            fl_content.setVisibility(View.VISIBLE);
            // Removing the old views first keeps repeated empty results from stacking several
            // empty layouts in the container.
            fl_content.removeAllViews();
            View emptyView = View.inflate(getActivity(), R.layout.x3_empty_layout, null);
            TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
            ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
            iv_empty.setImageResource(R.mipmap.x3_home_no_order);
            tv_empty.setText(getString(R.string.x3_home_no_select));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(X3ScreenUtils.dipToPx(100, getActivity()), X3ScreenUtils.dipToPx(100, getActivity()));
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            iv_empty.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            emptyLayout.gravity = Gravity.CENTER;
            fl_content.addView(emptyView, emptyLayout);
        }
    }


}
