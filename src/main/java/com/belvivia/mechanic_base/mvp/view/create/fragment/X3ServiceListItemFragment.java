/*
 * Shows one shop category's services in a RecyclerView and passes each selection on to the hosting
 * SelectWorkActivity. initView reads the arguments packed by newInstance, builds the adapter in
 * handleData and registers with EventBus; onDestroy unregisters. A selection of a detection item
 * first fetches a remaining-count tip, which can end in a toast or a dialog before doRangeWork
 * calls addWorkToStaff; any other selection goes straight to doRangeWork. A custom service is
 * added by fetching categories, showing a dialog and posting the result as an event. The marks for
 * services already added are re-synced from the activity's getServiceVariantBeanList when the list
 * is built, when search results arrive and when a delete event comes in.
 */
package com.belvivia.mechanic_base.mvp.view.create.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseFragment;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.AddCustomeServiceResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneDelSelectedBean;
import com.belvivia.mechanic_base.bean.alone.AloneLeftCountTipBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAddCustomServiceBean;
import com.belvivia.mechanic_base.bean.quote.QuoteInsertCustomServiceBean;
import com.belvivia.mechanic_base.bean.work.WorkCountLimmitTipBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.create.SelectWorkActivity;
import com.belvivia.mechanic_base.utils.ServiceAddHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3SlideBar;
import com.belvivia.mechanic_base.widget.quote.X3QuoteAddSelfServiceDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3ServiceListItemFragment extends X3BaseFragment implements X3AddServiceWorkAdapter.IOnSelectWorkList, X3SlideBar.onTouchLetterListener {

    RecyclerView rlv_item;
    X3SlideBar sb_bar;
    LinearLayout ll_sbar;
    /**
     * Category passed in through the arguments: its serviceBaseEntityList fills the adapter, and
     * the serviceCategoryName of its first entry decides which insert events this page accepts.
     */
    private SelectWorkBean.ShopCategoryEntityBean shopBean;

    private X3AddServiceWorkAdapter workAdapter;
    private List<String> headerList;
    /**
     * When true, selections go through the remaining-count check and the slide bar gets no letter
     * listener.
     */
    public boolean isDetection;
    private String fromType;
    /**
     * Page position given by X3ServicePagerListAdapter; only the page at index 0 reacts to insert
     * events.
     */
    private int fragmentIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_service_list_item_layout;
    }

    /**
     * Values go into the arguments Bundle rather than fields, so they are still there when the
     * fragment is recreated; initView reads them back under these same keys, so the keys must stay
     * in step.
     */
    public static X3ServiceListItemFragment newInstance(SelectWorkBean.ShopCategoryEntityBean workBean,
                                                        boolean isDetection,
                                                        String fromType,
                                                        int fragmentIndex) {
        X3ServiceListItemFragment detectionFragment = new X3ServiceListItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("shopBean", workBean);
        bundle.putBoolean("isDetection", isDetection);
        bundle.putString("fromType", fromType);
        bundle.putInt("fragmentIndex", fragmentIndex);
        detectionFragment.setArguments(bundle);
        return detectionFragment;
    }

    /**
     * handleData, called from initView, uses rlv_item and sb_bar, so these views must be bound
     * before initView runs.
     */
    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        rlv_item = mRootView.findViewById(R.id.rlv_item);
        sb_bar = mRootView.findViewById(R.id.sb_bar);
        ll_sbar = mRootView.findViewById(R.id.ll_sbar);
    }

    @Override
    protected void initView(View view) {
        // getArguments() is dereferenced directly, so the fragment must be created through
        // newInstance.
        shopBean = (SelectWorkBean.ShopCategoryEntityBean) getArguments().getSerializable("shopBean");
        isDetection = getArguments().getBoolean("isDetection");
        fromType = getArguments().getString("fromType");
        fragmentIndex = getArguments().getInt("fragmentIndex");
        // A null shopBean gives the adapter a null list.
        handleData(shopBean == null ? null : shopBean.serviceBaseEntityList);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(X3ServiceListItemFragment.this)) {
            EventBus.getDefault().register(X3ServiceListItemFragment.this);
        }
    }

    /**
     * Must only be called after initView has created workAdapter. It switches the adapter to
     * search mode, swaps in the results and then re-applies the already-added marks so that the
     * new rows show them.
     */
    public void changeSearchResultData(List<SelectWorkBean.ServiceBaseEntityBean> serviceBaseEntityList) {
        workAdapter.setShowSearchResult(true);
        workAdapter.changeAddService(serviceBaseEntityList);
        if (getActivity() != null) {
            SelectWorkActivity activity = (SelectWorkActivity) getActivity();
            workAdapter.changeAlreadyAddService(activity.getServiceVariantBeanList());
        }
    }

    /**
     * Creates a new adapter each time it is called, attaches this fragment as its selection
     * callback, then marks the services the activity already holds.
     */
    private void handleData(List<SelectWorkBean.ServiceBaseEntityBean> serviceBaseEntityList) {
        workAdapter = new X3AddServiceWorkAdapter(getContext(), serviceBaseEntityList, isDetection, fromType);
        rlv_item.setLayoutManager(new LinearLayoutManager(getContext()));
        rlv_item.setAdapter(workAdapter);
        workAdapter.setiOnSelectWorkList(this);
        // getActivity() is null once the fragment is detached; the cast assumes the host is always
        // SelectWorkActivity.
        if (getActivity() != null) {
            SelectWorkActivity activity = (SelectWorkActivity) getActivity();
            workAdapter.changeAlreadyAddService(activity.getServiceVariantBeanList());
        }
        if (!isDetection) {
            sb_bar.setOnTouchLetterListener(this);
            rlv_item.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }
            });
        }
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }


    /**
     * Used only to delay inserting a custom service until after the jump to the top has been
     * requested.
     */
    private Handler mHandler = new Handler();

    /**
     * Example: this page's first service has category "Engine" and the event carries "engine";
     * equalsIgnoreCase matches, so the service is inserted here. Pages with a nonzero index return
     * at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleAddCustomeServiceEvent(QuoteInsertCustomServiceBean bean) {
        if (fragmentIndex != 0) {
            return;
        }
        // If the category has no services, only an event whose category name is empty will match.
        String serviceCategoryName = "";
        if (shopBean != null && !X3StringUtils.isListEmpty(shopBean.serviceBaseEntityList)) {
            serviceCategoryName = shopBean.serviceBaseEntityList.get(0).serviceCategoryName;
        }
        if (!bean.serviceCategoryName.equalsIgnoreCase(serviceCategoryName)) {
            return;
        }
        handleAddService(bean.addBean);
    }

    /**
     * Only the first ServiceBean is used. Its name, sn and category are copied into a new list
     * entity. The list jumps to position 0 and the entity is handed to addSelfService 200 ms later
     * on the handler.
     */
    public void handleAddService(AddCustomeServiceResultBean bean) {
        if (bean != null) {
            List<AddCustomeServiceResultBean.ServiceBean> serviceBaseList = bean.serviceBaseList;
            if (!X3StringUtils.isListEmpty(serviceBaseList)) {
                AddCustomeServiceResultBean.ServiceBean sb = serviceBaseList.get(0);
                SelectWorkBean.ServiceBaseEntityBean tmpBean = new SelectWorkBean.ServiceBaseEntityBean();
                tmpBean.name = sb.serviceBaseName;
                tmpBean.sn = sb.sn;
                tmpBean.serviceCategoryName = sb.serviceCategoryName;
                ((LinearLayoutManager) rlv_item.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                mHandler.postDelayed(() -> workAdapter.addSelfService(tmpBean), 200);
            }
        }
    }

    /**
     * Shows loading, fetches the category list and, on success, opens the add-self-service dialog
     * with those categories. The dialog's result is not inserted here; it is posted on EventBus as
     * a QuoteAddCustomServiceBean.
     */
    public void addCustomeService(String sName) {
        showLoading("");
        NetWorkHttp.getApi()
                .showServiceCategory()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<List<CommonKVParamBean>>("3407") {
                    @Override
                    protected void onDone(List<CommonKVParamBean> list) {
                        hideLoading();
                        X3QuoteAddSelfServiceDialog addSelfServiceDialog = new X3QuoteAddSelfServiceDialog(getContext(),
                                getActivity(),
                                list,
                                getString(R.string.x3_add_self_service_title));
                        // The dialog is tagged "Quote" only when the list was opened from the
                        // quote flow.
                        if (ServiceAddHelper.QUOTE_ADD_SERVICE.equalsIgnoreCase(fromType)) {
                            addSelfServiceDialog.setFromType("Quote");
                        }
                        addSelfServiceDialog.show();
                        addSelfServiceDialog.setListener(bean -> {
                            // A null result or an empty serviceBaseList posts nothing.
                            if (bean != null) {
                                List<AddCustomeServiceResultBean.ServiceBean> serviceBaseList = bean.serviceBaseList;
                                if (!X3StringUtils.isListEmpty(serviceBaseList)) {
                                    AddCustomeServiceResultBean.ServiceBean sb = serviceBaseList.get(0);
                                    QuoteAddCustomServiceBean clickAddCustomeServiceBean = new QuoteAddCustomServiceBean();
                                    clickAddCustomeServiceBean.serviceCategoryName = sb.serviceCategoryName;
                                    clickAddCustomeServiceBean.addBean = bean;
                                    EventBus.getDefault().post(clickAddCustomeServiceBean);
                                }
                            }
                        });
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // Every way out of the request hides the loading indicator so it does not stay
                    // on screen.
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
     * For detection items, the count tip is requested with argument 1. On success, a non-null tip
     * goes to checkShowTips and a null tip does nothing. On a request error the selection is
     * forwarded anyway, so it is not lost.
     */
    @Override
    public void iOnSelectWork(SelectWorkBean.ServiceBaseEntityBean serviceBean, boolean isAdd, boolean isDetection, int pos) {
        if (isDetection) {
            NetWorkHttp.getApi().getDetectionCountToast(1)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(bindToLife())
                    .subscribe(new HttpCallBack<AloneLeftCountTipBean>("3368") {
                        @Override
                        protected void onDone(AloneLeftCountTipBean bean) {
                            if (bean != null)
                                checkShowTips(bean, serviceBean, isAdd, pos);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String error) {
                            doRangeWork(serviceBean, isAdd);
                        }
                    });
        } else
            doRangeWork(serviceBean, isAdd);
    }

    @Override
    public void onClickAddCustomListener() {
        addCustomeService("");
    }

    /**
     * Returns true only when X3DateUtils.isPreTime accepts the validity date. Any exception it
     * throws is swallowed and gives false, so the tip is then treated as not expired.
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
     * Hands the selection to the activity; does nothing while the fragment is detached.
     */
    private void doRangeWork(SelectWorkBean.ServiceBaseEntityBean serviceBean, boolean isAdd) {
        SelectWorkActivity workActivity = (SelectWorkActivity) getActivity();
        if (workActivity == null) {
            return;
        }
        workActivity.addWorkToStaff(serviceBean, isAdd);
    }

    /**
     * The preference key is built from the mobile number of whichever login mode is active.
     * Example: for mobile "123", choosing "never" stores "123_no_count_tips" = false, and later
     * selections skip the dialog and go straight to doRangeWork. This lasts until a response with
     * isHaveToast false sets the key back to true, which lets the dialog show again.
     */
    private void checkShowTips(AloneLeftCountTipBean tipBean, SelectWorkBean.ServiceBaseEntityBean serviceBean, boolean isAdd, int pos) {
        if (tipBean != null) {
            boolean isEnterLoginModel = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN,false);
            String mobile = "";
            if (isEnterLoginModel) {
                mobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
            }else {
                mobile = (String) SpHelper.getData("mobile", "");
            }
            final String tmpMobile = mobile;
            // Per-account flag: false once the user chose not to see the count tips again
            if (!tipBean.isHaveToast()) {
                SpHelper.saveData(mobile + "_no_count_tips", true);
            }
            boolean isNoTips = (boolean) SpHelper.getData(mobile + "_no_count_tips", true);
            if (isNoTips && tipBean.isHaveToast()) {
                // In "DATE" mode the tip is the validity date; in every other mode it is the
                // remaining detection count.
                if ("DATE".equalsIgnoreCase(tipBean.getToastType())) {
                    if (isExpire(tipBean)) {
                        // An expired tip shows a toast and refreshes the list, and the selection
                        // is not forwarded to the activity.
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(getContext(), R.string.x3_detection_no_count));
                        workAdapter.notifyDataSetChanged();
                    } else {
                        X3CommonOpDialog dialog = new X3CommonOpDialog(getActivity());
                        dialog.setCanCanceledOnTouchOutside(true);
                        dialog.show();
                        // Converts the validity date from "yyyy-MM-dd HH:mm:ss" to the display
                        // pattern "MMM dd,yyyy".
                        String date = X3DateUtils.SecondWithDay(tipBean.getValidityDate(),
                                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "MMM dd,yyyy");
                        dialog.init(getString(R.string.x3_qa_save_tips),
                                String.format(getString(R.string.x3_left_count_date_tips), date),
                                getString(R.string.x3_left_count_date_never_tips),
                                getString(R.string.x3_left_count_date_tips_do),
                                false);
                        dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                            @Override
                            public void onClickOk() {

                            }

                            @Override
                            public void onClickCancel() {
                                // The cancel button is the "never show" choice, stored for this
                                // account only.
                                SpHelper.saveData(tmpMobile + "_no_count_tips", false);
                            }
                        });
                        // The selection is forwarded only once the dialog is dismissed, so the tip
                        // is always seen first.
                        dialog.setOnDismissListener(dialog1 -> doRangeWork(serviceBean, isAdd));
                    }
                } else {
                    // A count of zero is treated like an expired date: a toast, a list refresh and
                    // no forwarding.
                    if (tipBean.getDetectionCount() == 0) {
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(getContext(), R.string.x3_detection_no_count));
                        workAdapter.notifyDataSetChanged();
                    } else {
                        X3CommonOpDialog dialog = new X3CommonOpDialog(getActivity());
                        dialog.setCanCanceledOnTouchOutside(true);
                        dialog.show();
                        dialog.init(getString(R.string.x3_qa_save_tips),
                                String.format(getString(R.string.x3_left_count_count_tips), tipBean.getDetectionCount() + ""),
                                getString(R.string.x3_left_count_date_never_tips),
                                getString(R.string.x3_left_count_date_tips_do),
                                false);
                        dialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                            @Override
                            public void onClickOk() {

                            }

                            @Override
                            public void onClickCancel() {
                                SpHelper.saveData(tmpMobile + "_no_count_tips", false);
                            }
                        });
                        dialog.setOnDismissListener(dialog1 -> doRangeWork(serviceBean, isAdd));
                    }
                }
            } else {
                // Reached when the user opted out or the server sent no tip; the selection is
                // forwarded directly.
                doRangeWork(serviceBean, isAdd);
            }
        }
    }

    @Override
    public void onTouchLetterChange(String letter, boolean touch) {
    }

    /**
     * Redraws every row so that each one can show the current count-limit state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkCountDataTipsEvent(WorkCountLimmitTipBean bean) {
        workAdapter.notifyDataSetChanged();
    }

    /**
     * After a selected service is deleted elsewhere, re-reads the activity's list so the row loses
     * its already-added mark.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelSelectedBean(AloneDelSelectedBean cameraBean) {
        if (getActivity() != null) {
            SelectWorkActivity activity = (SelectWorkActivity) getActivity();
            workAdapter.changeAlreadyAddService(activity.getServiceVariantBeanList());
        }
    }

    /**
     * Matches the registration made in initView; without it, EventBus would keep this fragment
     * alive and keep delivering events to it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
