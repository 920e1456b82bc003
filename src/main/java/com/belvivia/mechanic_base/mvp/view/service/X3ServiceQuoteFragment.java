/*
 * Shows the quotes of one vehicle reception record as a list page, with an empty placeholder when
 * there are none. The first load runs in lazyInit, and several EventBus events (resume, pull
 * refresh, quote list closed, relationship change) trigger the same reload:
 * getReceiveBaseTableInfo(receiveBaseId, table). The presenter's result arrives in
 * getReceiveBaseTableInfoSuc, which fills the adapter, switches between list and placeholder, and
 * posts show-add and arrow-state events. The field tabCollapseType is read by initView, by the
 * global show/hide event and by the data callback. An operations popup on each quote offers
 * delete, view, share and mark-paid; the mark-paid dialog gets picked pictures through later
 * camera and resource events, which are uploaded and their ids handed back to the dialog.
 */
package com.belvivia.mechanic_base.mvp.view.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceQuoteAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.alone.CarTabShowHideBean;
import com.belvivia.mechanic_base.bean.alone.GlobalCarTabShowHideBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.AddMoreServiceBean;
import com.belvivia.mechanic_base.bean.car.CarDeliverNotifyBean;
import com.belvivia.mechanic_base.bean.car.CarPullRefreshBean;
import com.belvivia.mechanic_base.bean.car.LeftArrowStatusBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.car.ShowAddMoreServiceBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceQualityBean;
import com.belvivia.mechanic_base.bean.create.ServiceQuoteBean;
import com.belvivia.mechanic_base.bean.create.ServiceTestCarBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceOnResumeBean;
import com.belvivia.mechanic_base.bean.main.HomeSearchKeyWordBean;
import com.belvivia.mechanic_base.bean.main.ReceiveStatusBean;
import com.belvivia.mechanic_base.bean.plan.PlaneInQuoteBean;
import com.belvivia.mechanic_base.bean.quote.QuoteOrderRefreshBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteResourceShowBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteSelectLocalFileBean;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceTabsInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceTabInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.plan.X3EditePlanInQuoteActivity;
import com.belvivia.mechanic_base.mvp.view.quote.X3QuoteActivity;
import com.belvivia.mechanic_base.utils.X3CarServiceInfoTabHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.upload.UpLoadPicHelper;
import com.belvivia.mechanic_base.widget.X3BottomShareQuotationDialog;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.quote.X3BottomQuoteMarkPayDialog;
import com.belvivia.mechanic_base.widget.quote.X3QuoteServiceOpPopup;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the presenter's view callback and as the adapter's item listener. Of the contract
 * callbacks, only the quote list, pay-status update, delete and plan lookup do any work here.
 */
public class X3ServiceQuoteFragment extends X3BaseViewPagerLazyFragment<X3ServiceTabInfoPresenter> implements  X3ServiceTabsInfoContract.View, ServiceQuoteAdapter.IOnClickListener, View.OnClickListener {
    /**
     * Id of the reception record whose quotes are listed. It is read from arguments in initView
     * and sent with every presenter reload and with each X3QuoteActivity launch.
     */
    private long receiveBaseId;
    /**
     * Passed unchanged as the second argument of every getReceiveBaseTableInfo call.
     */
    private String table;
    private ServiceQuoteAdapter mAdapter;
    private List<ReceiveStatusBean> mList = new ArrayList<>();
    private ServiceInfoBean infoBean;
    /**
     * Vehicle-level pay flag. It starts from the arguments, is later replaced by
     * CarDeliverNotifyBean events, and is given to each operations popup together with the quote's
     * own pay flag.
     */
    private boolean carPayStatus;
    /**
     * The helper's current collapse type serves as the default until initView replaces it with the
     * argument. The values compared later are allUnfold, allFewer and partUnfold.
     */
    private String tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
    /**
     * These view references are bound in initializationViews; csl_quote_root comes from
     * R.id.csl_root, not from an id of the same name.
     */
    RecyclerView rlv_item;
    FrameLayout fl_content;
    View v_divider_bottom;
    View v_close_divider;
    ViewGroup csl_quote_root;

    @Override
    protected int getLayoutId() {
        // The fragment subscribes to EventBus when the layout id is requested, so every @Subscribe
        // handler below can receive events from that point on, even before data has loaded.
        EventBus.getDefault().register(this);
        return  R.layout.fragment_service_test_car;
    }

    /**
     * Puts each value into the arguments Bundle under fixed keys so that initView can read them
     * back. For that reason infoBean must be Serializable.
     */
    public static X3ServiceQuoteFragment newInstance(long receiveBaseId, String table, ServiceInfoBean infoBean, boolean carPayStatus,String tabCollapseType) {
        X3ServiceQuoteFragment fragment = new X3ServiceQuoteFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putString("table", table);
        bundle.putString("tabCollapseType", tabCollapseType);
        bundle.putSerializable("infoBean",infoBean);
        bundle.putBoolean("carPayStatus", carPayStatus);
        fragment.setArguments(bundle);
        return fragment;
    }



    @Override
    protected void initView(View view) {
        // getArguments() is used without a null check, so the fragment must be built through
        // newInstance.
        receiveBaseId = getArguments().getLong("receiveBaseId");
        carPayStatus = getArguments().getBoolean("carPayStatus");
        table = getArguments().getString("table");
        tabCollapseType = getArguments().getString("tabCollapseType");
        // An empty or missing collapse type in the arguments falls back to the helper's global
        // value.
        if(X3StringUtils.isEmpty(tabCollapseType)){
            tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
        }
        infoBean = (ServiceInfoBean) getArguments().getSerializable("infoBean");
        rlv_item.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new ServiceQuoteAdapter(getActivity(),receiveBaseId);
        rlv_item.setAdapter(mAdapter);
        mAdapter.setListener(this);
        // Only the two "all" states set visibility here. For partUnfold the root keeps its layout
        // state until data arrives and checkHasContentArrow decides.
        if("allUnfold".equals(tabCollapseType)){
            showHideContent(true);
        }else if("allFewer".equals(tabCollapseType)){
            showHideContent(false);
        }
    }
    @Override
    public void getBundle(Bundle bundle) {

    }

    @Override
    protected void lazyInit() {
        X3LogUtils.e("interface_call_tag","quotefragment lazyInit");
        // The first quote load starts here, not in initView; the result comes back through
        // getReceiveBaseTableInfoSuc.
        mPresenter.getReceiveBaseTableInfo(receiveBaseId, table);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnResumeEvent(X3ServiceOnResumeBean bean) {
        // The mPresenter null check drops a resume event that arrives before the presenter exists.
        // The pull-refresh and quote-list-closed handlers below use the same guard before running
        // the same reload.
        if (mPresenter != null ){
            X3LogUtils.e("interface_call_tag","quotefragment onOnResumeEvent");
            mPresenter.getReceiveBaseTableInfo(receiveBaseId, table);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRelationShipRefreshEvent(RelationShipRefreshBean bean) {
        // Only relationship changes of type QUOTE_DEL_OR_CREATE_TYPE reload the list; other types
        // are ignored.
        if (mPresenter != null && "QUOTE_DEL_OR_CREATE_TYPE".equals(bean.type)) {
            mPresenter.getReceiveBaseTableInfo(receiveBaseId, table);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarPullRefreshEvent(CarPullRefreshBean bean) {
        if (mPresenter != null){
            mPresenter.getReceiveBaseTableInfo(receiveBaseId, table);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderStatus(CarDeliverNotifyBean bean){
        // Only the stored flag changes and no reload happens, so the new value first reaches the
        // next operations popup that opens.
        carPayStatus = bean.payStatus;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrderStatus(HomeSearchKeyWordBean bean){
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuoteOrderListCloseEvent(QuoteOrderRefreshBean bean) {
        if (mPresenter != null ){
            mPresenter.getReceiveBaseTableInfo(receiveBaseId, table);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMoreServiceEvent(AddMoreServiceBean bean) {
        // Only events tagged quoted_price open the quote screen. It gets receiveBaseId but no
        // quoteId, unlike an item click.
        if ("quoted_price".equals(bean.type)) {
            Intent mIntent = new Intent(getActivity(), X3QuoteActivity.class);
            mIntent.putExtra("receiveBaseId", receiveBaseId);
            getActivity().startActivity(mIntent);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuoteShowHideEvent(CarTabShowHideBean bean) {
        if ("quoted_price".equals(bean.type)) {
            // Toggles the section. VISIBLE becomes GONE. GONE becomes VISIBLE and also hides
            // v_close_divider. An INVISIBLE root is left as it is.
            if(csl_quote_root.getVisibility() == View.VISIBLE){
                csl_quote_root.setVisibility(View.GONE);
            }else  if(csl_quote_root.getVisibility() == View.GONE){
                csl_quote_root.setVisibility(View.VISIBLE);
                v_close_divider.setVisibility(View.GONE);
            }
        }
    }

    private void showHideContent(boolean isShow){
        csl_quote_root.setVisibility(isShow ? View.VISIBLE:View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGlobalCarTabShowHideBeanEvent(GlobalCarTabShowHideBean bean){
        // The type is stored before it is acted on, so a later data callback sees it. A type that
        // matches none of the three values is stored but changes nothing here.
        tabCollapseType = bean.type;
        if("allUnfold".equals(bean.type)){
            showHideContent(true);
            // Posts the arrow state for quoted_price so the tab header arrow matches the content:
            // expanded for allUnfold and collapsed for allFewer below.
            LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
            leftArrowStatusBean.isExpand = true;
            leftArrowStatusBean.type = "quoted_price";
            EventBus.getDefault().post(leftArrowStatusBean);
            X3LogUtils.e("quote_arrow","hasQuoteData 333= "+leftArrowStatusBean.isExpand);

        }else if("allFewer".equals(bean.type)){
            showHideContent(false);
            LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
            leftArrowStatusBean.isExpand = false;
            leftArrowStatusBean.type = "quoted_price";
            EventBus.getDefault().post(leftArrowStatusBean);
            X3LogUtils.e("quote_arrow","hasQuoteData 2222= "+leftArrowStatusBean.isExpand);
        }else if("partUnfold".equals(bean.type)){
            // Partial mode cannot be decided from the type alone, so it is decided from whether
            // the adapter currently holds quotes.
            checkHasContentArrow();
        }
    }


    private void checkHasContentArrow(){
        // Visibility and arrow both follow the adapter's current list. For example, zero quotes
        // hides the root and posts isExpand false, while three quotes shows it and posts true.
        showHideContent(!X3StringUtils.isListEmpty(mAdapter.getmList()));
        LeftArrowStatusBean leftArrowStatusBean = new LeftArrowStatusBean();
        leftArrowStatusBean.isExpand = !X3StringUtils.isListEmpty(mAdapter.getmList());
        leftArrowStatusBean.type = "quoted_price";
        X3LogUtils.e("quote_arrow","hasQuoteData 111= "+leftArrowStatusBean.isExpand);
        EventBus.getDefault().post(leftArrowStatusBean);
    }


    @Override
    protected X3ServiceTabInfoPresenter createPresenter() {
        return new X3ServiceTabInfoPresenter();
    }

    @Override
    protected void everyInit() {

    }


    @Override
    public void getReceiveBaseTableInfoSuc(List<ServiceQuoteBean> mList) {
        // The callback is skipped when the views or the adapter have not been bound yet.
        if (v_divider_bottom == null || mAdapter == null) {
            return;
        }
        List<ServiceQuoteBean> dataList = new ArrayList<>();
        // Only elements that are ServiceQuoteBean instances are copied, into a new list that is
        // then handed to the adapter.
        if (!X3StringUtils.isListEmpty(mList)) {
            v_divider_bottom.setVisibility(View.VISIBLE);
            for (int i = 0; i < mList.size(); i++) {
                Object obj = mList.get(i);
                if (obj instanceof ServiceQuoteBean) {
                    ServiceQuoteBean bean = (ServiceQuoteBean) obj;
                    dataList.add(bean);
                }
            }
            //无数据状态
            showEmptyWork(dataList);
            // The adapter gets the new list after the placeholder decision, so the list view is
            // already visible when it fills.
            mAdapter.changeServiceList(dataList);
        } else {
            // On an empty result the adapter is cleared and the empty placeholder is shown.
            v_divider_bottom.setVisibility(View.VISIBLE);
            showEmptyWork(dataList);
            // Clears the adapter's own list before passing it the empty one, so no earlier quotes
            // remain.
            mAdapter.getmList().clear();
            mAdapter.changeServiceList(dataList);
        }
        if("partUnfold".equals(tabCollapseType)){//当前tab是部分收起的，数据返回后需要检测当前tab是否存在数据
            checkHasContentArrow();
        }
        if(infoBean != null && infoBean.payStatus){
            v_divider_bottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getReceiveBaseTableInfoQASuc(List<ServiceQualityBean> dataList) {

    }

    @Override
    public void getReceiveBaseTableInfoTestCarSuc(List<ServiceTestCarBean> dataList) {

    }


    @Override
    public void updateReceivePricePayStatusSuc(Object obj) {
        // After a pay-status update, and after a delete below, the whole list is reloaded from the
        // presenter instead of being changed in place.
        mPresenter.getReceiveBaseTableInfo(receiveBaseId, table);
    }

    @Override
    public void delReceivePrice(Object obj) {
        mPresenter.getReceiveBaseTableInfo(receiveBaseId, table);

    }

    @Override
    public void getReceiveSuccess(ServiceInfoBean infoBean) {

    }

    @Override
    public void getQuotationCarPlanSuc(PlaneInQuoteBean bean) {
        // Hides the loading that onMarkPayListener showed. The failure callback below does the
        // same.
        hideLoading();
        if (bean != null && !X3StringUtils.isListEmpty(bean.planInfoList)) {//有报价单且有方案信息
            // The plan data is passed as a Parcelable under the key planeInQuoteBean.
            Intent mIntent = new Intent(getActivity(), X3EditePlanInQuoteActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("planeInQuoteBean", bean);
            mIntent.putExtras(bundle);
            getActivity().startActivity(mIntent);
        } else {
            // A null result, or one with no plans, shows a toast and does not navigate.
            X3ToastUtils.showMessage(getString(R.string.x3_plan_no_plan_tips));
        }
    }

    @Override
    public void getQuotationCarPlanFail(String error) {
        hideLoading();
    }

    /**
     * Holds the most recent mark-pay dialog so that picture events and upload callbacks can feed
     * it. It is null until markPay first runs and is replaced on each run.
     */
    X3BottomQuoteMarkPayDialog markPayDialog ;
    @Override
    public void onClickQuoteOpListener(View view, ServiceQuoteBean bean) {
        // The popup gets both the quote's own pay flag and the vehicle-level carPayStatus.
        X3QuoteServiceOpPopup quoteOpPopup = new X3QuoteServiceOpPopup(getActivity(), bean.isPayStatus(), carPayStatus);
        quoteOpPopup.setOnPopClickListener(new X3QuoteServiceOpPopup.IPopClick() {
            @Override
            public void onPopDismiss() {

            }

            @Override
            public void deleteQuote() {
                quoteOpPopup.dismiss(); //删除报价
                // Deletion only goes ahead after the affirm button. The presenter then calls back
                // delReceivePrice, which reloads the list.
                X3PointDialog dialog = new X3PointDialog(getActivity(), "", getActivity().getString(R.string.x3_service_commit_delete) + "？", getActivity().getString(R.string.x3_no_tips), getActivity().getString(R.string.x3_yes_tips));
                dialog.show();
                dialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                    @Override
                    public void iBtnCancelClick() {
                    }

                    @Override
                    public void iBtnAffirmClick() {
                        dialog.dismiss();
                        if (mPresenter != null) {
                            mPresenter.delReceivePrice(bean.getId());
                        }
                    }
                });

            }

            @Override
            public void pushQuote() {
                quoteOpPopup.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("title", "查看报价单");
                bundle.putBoolean("isDark", true);
                // "&timestamp=" is appended directly, so the base URL must already end in a query
                // parameter that takes the id. The timestamp makes every opened URL different.
                String quoteUrl = X3Constent.getPushQuoteUrl() + bean.getId() + "&timestamp=" + System.currentTimeMillis();
                bundle.putString("webUrl", quoteUrl);
                // Opens the quote page through the router by path, with its title, dark flag and
                // URL in the bundle.
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            }

            @Override
            public void markPay() {
                quoteOpPopup.dismiss();//手动标记收款
                markPayDialog = new X3BottomQuoteMarkPayDialog(getActivity(),
                        bean.getRealPaymentPrice(),
                        bean.getId());
                markPayDialog.setOriginalPayAmount(bean.getRealPaymentPrice());//设置原支付报价
                markPayDialog.setReceivePriceId(bean.getId());//设置报价id
                markPayDialog.show();
                // Picking a resource only posts X3QuoteSelectLocalFileBean and ignores the type
                // argument. Chosen files reach this fragment through the CameraBean and
                // X3QuoteResourceShowBean handlers below.
                markPayDialog.setOnSelectResourceListener(new X3BottomQuoteMarkPayDialog.OnSelectResourceListener() {
                    @Override
                    public void onSelectResourceListener(String type) {
                        X3QuoteSelectLocalFileBean selectLocalFileBean = new X3QuoteSelectLocalFileBean();
                        EventBus.getDefault().post(selectLocalFileBean);
                    }

                    @Override
                    public void onMarkPayListener() {
                        if (mPresenter != null) {//手动标记收款
                            // The loading shown here is hidden in getQuotationCarPlanSuc or
                            // getQuotationCarPlanFail. The plan result decides whether the plan
                            // editor opens.
                            showLoading("");
                            mPresenter.getQuotationCarPlan(bean.getId());
                        }
                    }
                });
            }

            @Override
            public void shareQuote() {
                quoteOpPopup.dismiss();
                // activity stays null when the host is not an X3BaseActivity, and that value is
                // passed to the share dialog as it is.
                X3BaseActivity activity = null;
                if (getActivity() instanceof X3BaseActivity) {
                    activity = (X3BaseActivity) getActivity();
                }
                // The dialog URL and reportUrl each call currentTimeMillis separately, so their
                // timestamp values may differ.
                X3BottomShareQuotationDialog dialog = new X3BottomShareQuotationDialog(getActivity(), activity, X3Constent.getPushShareQuoteUrl() + bean.getId() + "&timestamp=" + System.currentTimeMillis());
                //分享bean
                AloneShareParamsBean aloneShareParamsBean = new AloneShareParamsBean();
                aloneShareParamsBean.id = bean.getId();
                aloneShareParamsBean.carNum = bean.getCarNum();
                aloneShareParamsBean.reportUrl = X3Constent.getPushShareQuoteUrl() + bean.getId() + "&timestamp=" + System.currentTimeMillis();
                // The store name of the quote fills the format placeholder of the share title
                // resource.
                aloneShareParamsBean.shareTitle = String.format(getActivity().getString(R.string.x3_quote_share_title), bean.storeBaseName);
                aloneShareParamsBean.shareDesc = getActivity().getString(R.string.x3_quote_share_des);
                dialog.aloneShareParamsBean = aloneShareParamsBean;
                dialog.show();
            }


        });
        // Shows the popup anchored to the tapped item view, without a shadow background, and
        // destroys it when it is dismissed.
        new XPopup.Builder(getActivity())
                .isDestroyOnDismiss(true)
                .atView(view)
                .isViewMode(true)
                .hasShadowBg(false)
                .asCustom(quoteOpPopup)
                .show();
    }

    @Override
    public void onClickQuoteItemListener(ServiceQuoteBean bean) {
        // An item tap opens the quote screen for that quote, sending both receiveBaseId and the
        // quote id.
        Intent mIntent = new Intent(getActivity(), X3QuoteActivity.class);
        mIntent.putExtra("receiveBaseId", receiveBaseId);
        mIntent.putExtra("quoteId", bean.getId());
        mIntent.putExtra("hasQuoteData", bean != null);
        getActivity().startActivity(mIntent);
    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        // initView sets a layout manager on rlv_item, so this binding must have run before
        // initView.
        rlv_item = mRootView.findViewById(R.id.rlv_item);
        fl_content = mRootView.findViewById(R.id.fl_content);
        v_divider_bottom = mRootView.findViewById(R.id.v_divider_bottom);
        csl_quote_root = mRootView.findViewById(R.id.csl_root);
        v_close_divider = mRootView.findViewById(R.id.v_close_divider);
    }

    @Override
    public void onClick(View view) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        // A null event is ignored.
        if (cameraBean == null)
            return;
        // Only results with the mark-pay picture request code are handled. cameraData is cast
        // unchecked to a list of file paths.
        if (X3Constent.CameraRequestCode.QUOTE_MARK_PAY_PIC_REQUEST_CODE == cameraBean.requestCode) {//相册标记报价
            List<String> pList = (List<String>) cameraBean.cameraData;
            if (X3StringUtils.isListEmpty(pList)) {
                return;
            }
            // Each path is uploaded. If a mark-pay dialog exists, the path is also shown in it at
            // once as a pic preview with its file name; the uploaded id reaches the dialog later
            // through the upload callback.
            for (String path : pList) {
                savePicture(path, X3Constent.CameraRequestCode.QUOTE_MARK_PAY_PIC_REQUEST_CODE);
                if (markPayDialog != null) {
                    X3QuoteResourceShowBean resourceShowBean = new X3QuoteResourceShowBean();
                    resourceShowBean.locPath = path;
                    resourceShowBean.fileName = X3FileUtils.getFileNameWithSuffix(path);
                    resourceShowBean.type = "pic";
                    markPayDialog.updateShowPics(resourceShowBean);
                }
            }
        }
    }


    /**
     * 监听c侧选择imgPath后返回c侧的文件等数据通知回调
     *
     * @param showBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuotePDFPicEvent(X3QuoteResourceShowBean showBean) {
        if (showBean == null)
            return;
        // Uploads with request code 10, which the upload listener accepts alongside the mark-pay
        // picture code.
        savePicture(showBean.locPath, 10);
        if (markPayDialog != null) {
            markPayDialog.updateShowPics(showBean);
        }
    }


    /**
     * 保存到云端
     *
     * @param originPath
     */
    private void savePicture(String originPath, final int requestCode) {
        // Uses a new helper for each picture. On success, the uploaded file's id is added to the
        // current mark-pay dialog's id list; the failure callback does nothing.
        UpLoadPicHelper picHelper = new UpLoadPicHelper();
        picHelper.setOnPicUpLoadListener(new UpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int requestCode, CameraBean cameraBean) {
                if (X3Constent.CameraRequestCode.QUOTE_MARK_PAY_PIC_REQUEST_CODE == requestCode || 10 == requestCode) {//相册标记报价

                }
                if (markPayDialog != null) {
                    markPayDialog.updateResIdList((awsFileBean.id));
                }


            }

            @Override
            public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {

            }
        });
        // Hands the activity, source path, request code and X3FileUtils.QUOTE_PATH to the helper.
        // The request code comes back in the listener's callbacks.
        picHelper.savePicture(getActivity(), originPath, requestCode, X3FileUtils.QUOTE_PATH);
    }

    //无数据召唤语
    private void showEmptyWork(List<ServiceQuoteBean> mList) {

        // When there are quotes, the list is shown, the placeholder is hidden, showAdd false is
        // posted for quoted_price, and the method returns early.
        if (!X3StringUtils.isListEmpty(mList)) {//有数据
            rlv_item.setVisibility(View.VISIBLE);
            fl_content.setVisibility(View.GONE);
            ShowAddMoreServiceBean showAddMoreServiceBean = new ShowAddMoreServiceBean();
            showAddMoreServiceBean.showAdd = false;
            showAddMoreServiceBean.type = "quoted_price";
            EventBus.getDefault().post(showAddMoreServiceBean);
            return;
        }

        // In the empty case the placeholder is rebuilt each time; removeAllViews first stops
        // repeated empty loads from stacking copies.
        rlv_item.setVisibility(View.GONE);
        fl_content.setVisibility(View.VISIBLE);
        fl_content.removeAllViews();
        //设置fraglayout的内容
        View emptyView = View.inflate(getActivity(), R.layout.x3_empty_layout, null);
        TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
        ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);
        iv_empty.setImageResource(R.mipmap.x3_home_no_order);
        tv_empty.setText(getString(R.string.x3_add_quote_no_label));
        // The icon is set to 80 by 80 dp with a 15 dp top margin and centred horizontally. These
        // RelativeLayout rules only take effect under a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                X3ScreenUtils.dipToPx(80, getActivity()),
                X3ScreenUtils.dipToPx(80, getActivity()));
        layoutParams.topMargin = X3ScreenUtils.dipToPx(15, getActivity());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        iv_empty.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        fl_content.addView(emptyView, emptyLayout);

        // Posts showAdd true for quoted_price, the opposite of the non-empty branch.
        ShowAddMoreServiceBean showAddMoreServiceBean = new ShowAddMoreServiceBean();
        showAddMoreServiceBean.showAdd = true;
        showAddMoreServiceBean.type = "quoted_price";
        EventBus.getDefault().post(showAddMoreServiceBean);
    }

}
