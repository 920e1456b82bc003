/*
 * Hosts the set-discount screen as another view of the X3QuoteContract flow, and uses the same
 * X3QuotePresenter type as the quote discount screen. It gives the x3_activity_set_discount layout
 * and a new presenter to X3BaseActivity. It implements every success and failure callback that the
 * contract declares.
 */
package com.belvivia.mechanic_base.mvp.view.quote;

import android.os.Handler;
import android.view.View;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.quote.QuotationAiGenerateBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuotationServiceInfoBean;
import com.belvivia.mechanic_base.bean.quote.QuoteAllDiscountDesBean;
import com.belvivia.mechanic_base.bean.quote.QuoteEstimateBean;
import com.belvivia.mechanic_base.bean.quote.QuoteEstimateRequestBean;
import com.belvivia.mechanic_base.bean.quote.UpdatePartLabourDiscountBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteWorkDetection;
import com.belvivia.mechanic_base.mvp.contract.quote.X3QuoteContract;
import com.belvivia.mechanic_base.mvp.presenter.quote.X3QuotePresenter;

import java.util.List;

/**
 * 设置折扣
 */
public class X3QuoteSetDiscountActivity extends X3BaseActivity<X3QuotePresenter> implements X3QuoteContract.View, View.OnClickListener {


    /**
     * Layout resource handed to X3BaseActivity; the quote discount screen uses
     * x3_activity_quote_discount.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_set_discount;
    }

    @Override
    protected void initView() {

    }

    private Handler mHandler = new Handler();

    /**
     * A new presenter per activity; it is the same type the quote discount screen creates, so both
     * screens receive the same set of callbacks.
     */
    @Override
    protected X3QuotePresenter createPresenter() {
        return new X3QuotePresenter();
    }

    /**
     * Defers to the base class without binding any widget, so no view in this class registers this
     * activity as its click listener.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Success hands back the whole QuotationInfo; the paired failure carries only a message
     * string.
     */
    @Override
    public void getQuotationByIdSuc(QuotationInfo bean) {

    }

    @Override
    public void getQuotationByIdFail(String msg) {

    }

    @Override
    public void saveOrUpdateReceivePriceSuc(QuotationInfo bean) {

    }

    @Override
    public void saveOrUpdateReceivePriceFail(String msg) {

    }

    @Override
    public void getReceiveWorkServerSuc(List<QuotationServiceInfoBean> bean) {

    }

    @Override
    public void getReceiveWorkServerFail(String msg) {

    }

    /**
     * Success brings a list of ReceivePriceDetailVoListBean plus the isNoChangeBatchConfirm flag.
     */
    @Override
    public void getServerNormQuotationByServerSnSuc(List<QuotationInfo.ReceivePriceDetailVoListBean> result, boolean isNoChangeBatchConfirm) {

    }

    @Override
    public void getServerNormQuotationByServerSnFail(String msg) {

    }

    @Override
    public void priceOcrSuc(QuotationAiGenerateBean bean) {

    }

    @Override
    public void priceOcrFail() {

    }

    @Override
    public void aiEstimateQuotationSuc(QuoteEstimateBean bean, int servicePosition) {

    }

    @Override
    public void aiEstimateQuotationFail(long receiveId, String msg) {

    }

    /**
     * Success identifies the item by list position, parts id and parts name; the failure variant
     * carries no argument.
     */
    @Override
    public void cancelAiEstimateQuotationSuc(int position, long partsId, String partsName) {

    }

    @Override
    public void cancelAiEstimateQuotationFail() {

    }

    @Override
    public void deleteReceivePriceDetailByIdSuc(int servicePosition, List<String> ids) {

    }

    @Override
    public void deleteReceivePriceDetailByIdFail() {

    }

    @Override
    public void saveOrUpdateReceivePriceDetailSuc(int pos) {

    }

    @Override
    public void saveOrUpdateReceivePriceDetailFail() {

    }

    /**
     * Success carries two positions, the service row and the detail row, together with the detail
     * bean and a PartsWorkInfo entry.
     */
    @Override
    public void deletePartsWorkSuc(int servicePosition, int detailPosition, QuotationInfo.ReceivePriceDetailVoListBean
            bean, QuotationInfo.PartsWorkInfo beanInfo) {

    }

    @Override
    public void deletePartsWorkFail() {

    }

    @Override
    public void manualAddPartWorkSuc() {

    }

    @Override
    public void manualAddPartWorkFail() {

    }

    /**
     * Success reports one boolean, isComplete, for the service price check.
     */
    @Override
    public void serverPriceIsCompleteSuc(boolean isComplete) {

    }

    @Override
    public void serverPriceIsCompleteFail() {

    }

    @Override
    public void editeRemarkSuc(QuotationInfo.ReceivePriceDetailVoListBean bean) {

    }

    @Override
    public void editeRemarkFail() {

    }

    @Override
    public void getQuotationPriceSuc(QuoteAllDiscountDesBean bean) {

    }

    @Override
    public void getQuotationPriceFail() {

    }

    /**
     * Success pairs an UpdatePartLabourDiscountBean with the PartsWorkInfo entry it applies to.
     */
    @Override
    public void updatePriceDetailDiscountSuc(UpdatePartLabourDiscountBean updatePartLabourDiscountBean, QuotationInfo.PartsWorkInfo partInfo) {

    }

    @Override
    public void updatePriceDetailDiscountFail() {

    }

    @Override
    public void SyncServerDataSuc(QuotationInfo bean) {

    }

    @Override
    public void SyncServerDataFail() {

    }

    @Override
    public void getServerCountSuc(X3QuoteWorkDetection bean) {

    }

    @Override
    public void getServerCountFail() {

    }

    /**
     * Success delivers the estimate configuration as a QuoteEstimateRequestBean; failure carries
     * nothing.
     */
    @Override
    public void getAiEstimateConfigSuc(QuoteEstimateRequestBean configBean) {

    }

    @Override
    public void getAiEstimateConfigFail() {

    }
}
