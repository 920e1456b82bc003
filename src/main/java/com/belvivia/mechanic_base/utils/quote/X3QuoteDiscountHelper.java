/*
 * Drives the discount and price-summary section of a quotation screen. It lists the quote's
 * discount entries and lets the user add or delete them. It also renders the part, labour,
 * discount, taxable, VAT and total amounts from a QuoteAllDiscountDesBean. Edits go to a clone of
 * the QuotationInfo: each add or delete re-sums the clone's preferential total and sends the clone
 * to the server. On success the original takes the clone's values, a QuotePriceBean event is
 * posted and the summary is fetched again by quoteId; on error or no network the clone is rolled
 * back from the original. Callers run initView, then set the summary bean and quote id, then call
 * handleInitData.
 */
package com.belvivia.mechanic_base.utils.quote;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.QuoteDiscountItemAdapter;
import com.belvivia.mechanic_base.adapter.quote.QuotePartLabourVatItemAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAllDiscountDesBean;
import com.belvivia.mechanic_base.bean.quote.QuotePriceBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.SimpleListView;
import com.belvivia.mechanic_base.widget.quote.X3QuoteCustomRatePopUpWindow;
import com.belvivia.mechanic_base.widget.quote.X3QuoteDelDialog;
import com.belvivia.mechanic_base.widget.quote.X3QuoteInputDiscountPopUpWindow;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class X3QuoteDiscountHelper implements View.OnClickListener{
    /**
     * Activity used to build the adapters, the delete dialog and both popups.
     */
    private Activity mContext;
    private QuotationInfo currentQuoteInfo;//原始对象
    private QuotationInfo currentInfoClone;//克隆对象
    /**
     * Holds the discount entries; it is bound to discountAdapter in handleInitData.
     */
    private SimpleListView slv_discount;
        private TextView tv_part_value;
        private TextView tv_labour_value;
        private TextView tv_part_labour_subtotal_value;
        private TextView tv_discount_value;
        private TextView tv_part_discount_value;
        private TextView tv_labour_discount_value;
        private TextView tv_taxable_value;
    /**
     * Holds one row per taxable amount from the summary bean's taxableAmountList.
     */
    private SimpleListView slv_part_labour_vat_rate;
        private TextView tv_tax_value;
        private TextView tv_total_quote_price;
        private TextView tv_tv_part_discount_value_label;
        private TextView tv_labour_discount_value_label;
    private TextView tv_total_pre_label;
    private RelativeLayout ll_part_discount_parent;
    private RelativeLayout rl_labour_discount_parent;
    private LinearLayout ll_tax_rate;
    /**
     * Edit icon for the tax rate; handleInitData shows it only when the summary bean exists and
     * its vatStatus is true.
     */
    private ImageView iv_rate_edite;
    private RelativeLayout rl_discount_root;
    private View slv_discount_divider;



    /**
     * Shows currentInfoClone's entries, so deletions and additions appear before the server has
     * accepted them.
     */
    private QuoteDiscountItemAdapter discountAdapter;
    private QuotePartLabourVatItemAdapter vatItemAdapter;
    private View rootView;
    private ImageView iv_discount_add;
    private String discountType;
    /**
     * Price summary from the server; it feeds handleSubtotalValue and supplies the id and VAT
     * rates for the tax-rate popup.
     */
    private QuoteAllDiscountDesBean quoteAllDiscountDesBean;
    /**
     * Quote id used to fetch the summary again after a discount change is saved.
     */
    private long quoteId;

    OnInnerDiscountItemClickListener listener;

    /**
     * Callback for a discount item, which receives the entry and its list position; it is
     * registered through setListener.
     */
    public interface OnInnerDiscountItemClickListener{
        void onClickDelDiscountListener(QuotationInfo.PreferentialBean bean, int position);
    }

    /**
     * Keeps only the activity and root view; views are looked up later in initView.
     */
    public X3QuoteDiscountHelper(Activity mContext, View rootView,String discountType) {
        this.mContext = mContext;
        this.rootView = rootView;
    }

    /**
     * Must run before handleInitData, which uses slv_part_labour_vat_rate and iv_rate_edite from
     * here. It also registers this object as the click handler for the add icon and the tax-rate
     * row.
     */
    public void initView(){
        iv_discount_add = rootView.findViewById(R.id.iv_discount_add);

        slv_discount = rootView.findViewById(R.id.slv_discount);
        tv_part_value = rootView.findViewById(R.id.tv_part_value);
        tv_labour_value = rootView.findViewById(R.id.tv_labour_value);
        tv_part_labour_subtotal_value = rootView.findViewById(R.id.tv_part_labour_subtotal_value);
        tv_discount_value = rootView.findViewById(R.id.tv_discount_value);
        tv_part_discount_value = rootView.findViewById(R.id.tv_part_discount_value);
        tv_labour_discount_value = rootView.findViewById(R.id.tv_labour_discount_value);
        tv_taxable_value = rootView.findViewById(R.id.tv_taxable_value);
        tv_tax_value = rootView.findViewById(R.id.tv_tax_value);
        tv_total_quote_price = rootView.findViewById(R.id.tv_total_quote_price);
        slv_part_labour_vat_rate = rootView.findViewById(R.id.slv_part_labour_vat_rate);
        tv_tv_part_discount_value_label = rootView.findViewById(R.id.tv_tv_part_discount_value_label);
        tv_labour_discount_value_label = rootView.findViewById(R.id.tv_labour_discount_value_label);
        tv_total_pre_label = rootView.findViewById(R.id.tv_total_pre_label);


        ll_part_discount_parent = rootView.findViewById(R.id.ll_part_discount_parent);
        rl_labour_discount_parent = rootView.findViewById(R.id.rl_labour_discount_parent);
        ll_tax_rate = rootView.findViewById(R.id.ll_tax_rate);
        iv_rate_edite = rootView.findViewById(R.id.iv_rate_edite);
        rl_discount_root = rootView.findViewById(R.id.rl_discount_root);
        slv_discount_divider = rootView.findViewById(R.id.slv_discount_divider);


        ll_tax_rate.setOnClickListener(this);
        // The part and labour discount labels are prefixed with a middle dot and a space, e.g. "·
        // " followed by the localized text.
        tv_tv_part_discount_value_label.setText("\u00b7 "+ X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_part_discount));
        tv_labour_discount_value_label.setText("\u00b7 "+ X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_labour_discount));
        iv_discount_add.setOnClickListener(this);

    }

    /**
     * Keeps the passed object as the original and edits only a clone of it, so a failed save can
     * restore the clone from the original. Entries, dialogs and totals all work on
     * currentInfoClone.
     */
    public void handleInitData(QuotationInfo currentInfo){
        this.currentQuoteInfo = currentInfo;
        this.discountType = discountType;
        try {
            this.currentInfoClone = currentInfo.clone();
        }catch (Exception e){
            e.printStackTrace();
        }

        discountAdapter = new QuoteDiscountItemAdapter(mContext,currentInfoClone.preferentialInfoVoList);
        // Looks up the list view again from rootView before the adapter is attached.
        slv_discount = rootView.findViewById(R.id.slv_discount);
        slv_discount.setAdapter(discountAdapter);
        // Deleting asks for confirmation first; nothing changes unless the dialog is confirmed.
        discountAdapter.setListener((info, pos) -> {
            String tips = mContext.getString(R.string.x3_quote_del_discount_item);
            String title = mContext.getString(R.string.x3_qa_save_tips);
            X3QuoteDelDialog<String> dialog = new X3QuoteDelDialog<>(mContext,title,tips);
            dialog.setConfirmItemClick(() -> {
                // The position is checked against the current size, so a stale position past the
                // end removes nothing but still triggers the re-sum and save.
                if (!X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList) && pos < currentInfoClone.preferentialInfoVoList.size()) {
                    currentInfoClone.preferentialInfoVoList.remove(pos);
                }
                // The clone's preferential total is rebuilt from the remaining entries rather than
                // adjusted. With entries 5.0 and 7.5, deleting position 0 gives 7.5; deleting the
                // last entry gives 0.
                double pp = 0;
                if(!X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList)){
                    for(QuotationInfo.PreferentialBean pb : currentInfoClone.preferentialInfoVoList){
                        pp = pp + pb.preferential;
                    }
                }
                currentInfoClone.preferential = pp;
                calculatePrice(currentInfoClone);
                discountAdapter.notifyDataSetChanged();
                // Sends the edited clone to the server; success copies it onto the original,
                // failure rolls it back.
                setReceivePricePreferentialInfo(currentInfoClone);
            });
            dialog.show();
        });

        vatItemAdapter = new QuotePartLabourVatItemAdapter(mContext);
        slv_part_labour_vat_rate.setAdapter(vatItemAdapter);
        // Does nothing if the summary bean has not been set before this call.
        handleSubtotalValue(quoteAllDiscountDesBean);
        // The total label gets ": " appended to the localized text.
        tv_total_pre_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(),R.string.x3_total_label)+": ");
        if (quoteAllDiscountDesBean == null){
            iv_rate_edite.setVisibility(View.GONE);
        }else {
            iv_rate_edite.setVisibility(quoteAllDiscountDesBean.vatStatus?View.VISIBLE:View.GONE);
        }
    }


    /**
     * Renders every amount in the summary bean and returns without touching any view when the bean
     * is null. Each amount is formatted by QuoteHelper.getQuotePriceValue and joined with the
     * user's money unit.
     */
    private void handleSubtotalValue(QuoteAllDiscountDesBean quoteAllDiscountDesBean){
        if(quoteAllDiscountDesBean == null){
            return;
        }
        vatItemAdapter.setData(quoteAllDiscountDesBean.taxableAmountList);

        // The unit goes before or after the number as QuoteHelper decides; with unit "$" and value
        // "12.50" the text is "$12.50" or "12.50$".
        if(QuoteHelper.isMoneyUnitFront()){//货币单位前置
            tv_part_value.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.partsPrice));
            tv_labour_value.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.labourPrice));
            tv_part_labour_subtotal_value.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.priceTotal));
        }else {
            tv_part_value.setText(QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.partsPrice) + UserInfoHelper.getInstance().getMoneyUnit());
            tv_labour_value.setText(QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.labourPrice) + UserInfoHelper.getInstance().getMoneyUnit());
            tv_part_labour_subtotal_value.setText(QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.priceTotal) +UserInfoHelper.getInstance().getMoneyUnit());
        }

        if(QuoteHelper.isMoneyUnitFront()){//货币单位前置
            // The discount amount is shown as a deduction, e.g. "-$3.00" or "-3.00$".
            tv_discount_value.setText("-" + UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.discountPrice));
        }else {
            tv_discount_value.setText("-"+ QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.discountPrice) + UserInfoHelper.getInstance().getMoneyUnit());
        }

        //没有折扣时隐藏折扣相关的行
        if(quoteAllDiscountDesBean.discountPrice == 0){
            // The part, labour and total discount rows are hidden only when discountPrice is
            // exactly 0.
            ll_part_discount_parent.setVisibility(View.GONE);
            rl_labour_discount_parent.setVisibility(View.GONE);
            rl_discount_root.setVisibility(View.GONE);//总折扣那一块
            slv_discount_divider.setVisibility(View.GONE);
        }else {
            ll_part_discount_parent.setVisibility(View.VISIBLE);
            rl_labour_discount_parent.setVisibility(View.VISIBLE);
            rl_discount_root.setVisibility(View.VISIBLE);//总折扣那一块
            // The divider under the discount list stays hidden in both branches.
            slv_discount_divider.setVisibility(View.GONE);//分割线不显示
        }
        if(QuoteHelper.isMoneyUnitFront()){//货币单位前置
            // Part and labour discounts carry a leading minus, like the total discount; taxable,
            // VAT and final payment amounts do not.
            tv_part_discount_value.setText("-" + UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.partsDiscountPrice));
            tv_labour_discount_value.setText("-" + UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.labourDiscountPrice));
            tv_taxable_value.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.taxableAmountPrice));
            tv_tax_value.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.totalVatPrice));
            tv_total_quote_price.setText(UserInfoHelper.getInstance().getMoneyUnit() + QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.realPaymentPrice));
        }else {
            tv_part_discount_value.setText("-"+ QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.partsDiscountPrice) + UserInfoHelper.getInstance().getMoneyUnit());
            tv_labour_discount_value.setText("-"+ QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.labourDiscountPrice) + UserInfoHelper.getInstance().getMoneyUnit());
            tv_taxable_value.setText(QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.taxableAmountPrice) + UserInfoHelper.getInstance().getMoneyUnit());
            tv_tax_value.setText(QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.totalVatPrice) + UserInfoHelper.getInstance().getMoneyUnit());
            tv_total_quote_price.setText(QuoteHelper.getQuotePriceValue(quoteAllDiscountDesBean.realPaymentPrice) + UserInfoHelper.getInstance().getMoneyUnit());
        }

    }




    /**
     * Passes the string to X3DateUtils.SecondWithDay with the patterns shown and returns the
     * result unchanged.
     */
    private String nationDate(String date){
        date = X3DateUtils.SecondWithDay(date,"yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm","MMM dd,yyyy HH:mm");
        return date;
    }

    @Override
    public void onClick(View v) {
        // The add icon opens an input popup over the clone; the entry it returns is appended and
        // saved in the same way a deletion is.
        if (v.getId() == R.id.iv_discount_add){
            X3QuoteInputDiscountPopUpWindow popUpWindow = new X3QuoteInputDiscountPopUpWindow(mContext,currentInfoClone);
            popUpWindow.show();
            popUpWindow.setListener(preferentialBean -> {
                // A null or empty list is replaced with a new list before the entry is added.
                if (X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList)) {
                    currentInfoClone.preferentialInfoVoList = new ArrayList<>();
                }
                currentInfoClone.preferentialInfoVoList.add(preferentialBean);
                // Re-sums every entry, including the new one; existing entries of 5.0 plus a new
                // 2.5 give a preferential total of 7.5.
                double pp = 0;
                if (!X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList)) {
                    for (QuotationInfo.PreferentialBean pb : currentInfoClone.preferentialInfoVoList) {
                        pp = pp + pb.preferential;
                    }
                }
                currentInfoClone.preferential = pp;
                // The adapter gets the clone's list; setData is used because the list may have
                // just been replaced by a new instance.
                discountAdapter.setData(currentInfoClone.preferentialInfoVoList);

                setReceivePricePreferentialInfo(currentInfoClone);

                });

        }else if (v.getId() == R.id.ll_tax_rate){
            // The tax-rate popup gets the summary's id and its part and labour VAT rates. After an
            // update, the summary is fetched again using the order id the popup returns.
            X3QuoteCustomRatePopUpWindow ratePop = new X3QuoteCustomRatePopUpWindow(mContext,quoteAllDiscountDesBean.id, quoteAllDiscountDesBean.partsVatRate,quoteAllDiscountDesBean.laborVatRate);
            ratePop.show();
            ratePop.setOnUpdateListener(rateResultBean -> {
                refreshQuoteRate(rateResultBean.priceOrderId);
            });
        }
    }

    public void setListener(OnInnerDiscountItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Saves the clone's discounts to the server while a loading view is shown on the app's top
     * activity. That activity is cast to X3BaseActivity, so it must be one. Every outcome hides
     * the loading view.
     */
    public void setReceivePricePreferentialInfo(QuotationInfo currentInfoClone){
        X3BaseActivity act = (X3BaseActivity)X3MyApp.getInstance().getTopActivity();
        act.showLoading("");

        NetWorkHttp.getApi().setReceivePricePreferentialInfo(currentInfoClone)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/setReceivePricePreferentialInfo")) {
                    @Override
                    protected void onDone(Object bean) {
                        act.hideLoading();
                        //把优惠的数值同步到原始对象上，再刷新优惠金额
                        currentQuoteInfo.preferential =  currentInfoClone.preferential;
                        currentQuoteInfo.preferentialInfoVoList = currentInfoClone.preferentialInfoVoList == null ? null : new ArrayList<>(currentInfoClone.preferentialInfoVoList);

                        QuotePriceBean quotePriceBean = new QuotePriceBean();
                        // Posts an empty QuotePriceBean on the default EventBus to signal that the
                        // price changed.
                        EventBus.getDefault().post(quotePriceBean);
                        // Fetches the summary again with the stored quoteId, so the displayed
                        // totals come from the server rather than local math.
                        refreshDiscount(quoteId);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        act.hideLoading();
                        // A server error rolls the clone back, so the list shows what was last
                        // saved.
                        revertDiscount(currentInfoClone);
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // The base no-network handling runs first, then the loading view is hidden
                        // and the clone rolled back.
                        super.NoNetCallBack();
                        act.hideLoading();
                        revertDiscount(currentInfoClone);
                    }});
    }

    /**
     * Restores the clone's total and entries from the original. A null list becomes an empty list,
     * so the adapter never gets null. The list is a new copy, so edits after a rollback do not
     * reach the original until a save succeeds. Example: original 10.0 with one entry, clone
     * edited to 15.0 with two; after rollback the clone holds 10.0 and a copy of the one entry.
     */
    private void revertDiscount(QuotationInfo info){
        info.preferential = currentQuoteInfo.preferential;
        info.preferentialInfoVoList = currentQuoteInfo.preferentialInfoVoList == null ? new ArrayList<>() : new ArrayList<>(currentQuoteInfo.preferentialInfoVoList);
        discountAdapter.setData(info.preferentialInfoVoList);
    }

    /**
     * Fetches the price summary for the given id and renders it. On error or no network the views
     * keep their previous values.
     */
    private void refreshDiscount(long id){
        NetWorkHttp.getApi().getQuotationPrice(id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<QuoteAllDiscountDesBean>(HttpStatusHelper.getHttpUrlCode("newQuotation/getQuotationPrice")) {
                    @Override
                    protected void onDone(QuoteAllDiscountDesBean bean) {
                       handleSubtotalValue(bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }

    /**
     * Used after a tax-rate change: stores the fetched summary and runs initView again, which
     * looks the views up again, rebinds the click listeners and resets the discount labels.
     */
    private void refreshQuoteRate(long quoteId){
        NetWorkHttp.getApi().getQuotationPrice(quoteId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<QuoteAllDiscountDesBean>(HttpStatusHelper.getHttpUrlCode("newQuotation/getQuotationPrice")) {
                    @Override
                    protected void onDone(QuoteAllDiscountDesBean bean) {
                        setQuoteAllDiscountDesBean(bean);
                        initView();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                    }
                });
    }


    private void calculatePrice(QuotationInfo info){
    }

    //region =====================get/set=================================================================================
    public QuoteAllDiscountDesBean getQuoteAllDiscountDesBean() {
        return quoteAllDiscountDesBean;
    }

    /**
     * Should be set before handleInitData so the summary and rate icon can be shown; the tax-rate
     * row also reads its id and VAT rates.
     */
    public void setQuoteAllDiscountDesBean(QuoteAllDiscountDesBean quoteAllDiscountDesBean) {
        this.quoteAllDiscountDesBean = quoteAllDiscountDesBean;
    }

    public long getQuoteId() {
        return quoteId;
    }

    /**
     * Needed before any discount edit, since the summary is fetched by this id after a successful
     * save.
     */
    public void setQuoteId(long quoteId) {
        this.quoteId = quoteId;
    }
    //endregion =================================================================================
}
