/*
 * Hosts the quote discount screen as one view of the X3QuoteContract quote flow. It creates its
 * own X3QuotePresenter and gives the x3_activity_quote_discount layout and a transparency flag to
 * X3BaseActivity. In initView it sets a dark status bar and then reads the launching intent.
 * Results from the contract come back through paired success and failure callbacks, one pair per
 * quote operation.
 */
package com.belvivia.mechanic_base.mvp.view.quote;

import android.content.Intent;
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
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;

import java.util.List;

/**
 * 报价折扣
 */
public class X3QuoteDiscountActivity extends X3BaseActivity<X3QuotePresenter> implements X3QuoteContract.View, View.OnClickListener {


    /**
     * Layout resource that X3BaseActivity inflates for this screen; the set-discount screen uses
     * x3_activity_set_discount instead.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_quote_discount;
    }

    /**
     * Defers wholly to the base class; unlike the work-parts screen, no widgets are looked up or
     * given click listeners here.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
    }

    /**
     * Of this screen, the set-discount screen and the work-parts screen, only this one overrides
     * the transparency flag, and it returns true.
     */
    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * Each activity instance gets a new presenter; the set-discount screen builds the same
     * presenter type and implements the same contract.
     */
    @Override
    protected X3QuotePresenter createPresenter() {
        return new X3QuotePresenter();
    }

    @Override
    protected void initView() {
        // The status bar goes dark before the intent is read, the same order the work-parts screen
        // follows.
        X3StatusBarUtil.darkMode(this);
        initParams();
    }

    private Handler mHandler = new Handler();

    @Override
    public void onClick(View v) {
        v.getId();
    }


    private void initParams() {
        Intent mIntent = getIntent();
        // The null check keeps getExtras from being called on a missing intent.
        if (mIntent != null) {
            mIntent.getExtras();
        }
    }

    /**
     * Nothing is registered in this class, such as an EventBus subscription, so teardown is left
     * to the base class.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Callbacks follow X3QuoteContract.View in Suc/Fail pairs; failures carry either a message
     * string, as here, or no argument at all.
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
     * Success delivers a list of ReceivePriceDetailVoListBean plus a flag named
     * isNoChangeBatchConfirm; the failure variant delivers only a message.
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

    /**
     * Unlike most failures, this one carries a long receiveId next to the message.
     */
    @Override
    public void aiEstimateQuotationFail(long receiveId, String msg) {

    }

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

    /**
     * Discount totals arrive as a QuoteAllDiscountDesBean; its failure counterpart has no
     * argument.
     */
    @Override
    public void getQuotationPriceSuc(QuoteAllDiscountDesBean bean) {

    }

    @Override
    public void getQuotationPriceFail() {

    }

    /**
     * Success pairs the updated part or labour discount with the PartsWorkInfo entry it belongs
     * to.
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

    @Override
    public void getAiEstimateConfigSuc(QuoteEstimateRequestBean configBean) {

    }

    @Override
    public void getAiEstimateConfigFail() {

    }
}
