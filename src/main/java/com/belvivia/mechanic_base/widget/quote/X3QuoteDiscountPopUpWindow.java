/*
 * Shows a bottom sheet that lists a quotation's discounts beside its price breakdown, and lets the
 * user add or delete discounts or change VAT rates. Edits go to a clone of the QuotationInfo that
 * was passed in. After each edit the clone is sent to the server, and only on success are its
 * discount total and list copied to the original, an empty QuotePriceBean posted on the EventBus
 * and the breakdown fetched again by quoteId. The breakdown comes from a QuoteAllDiscountDesBean,
 * so setQuoteAllDiscountDesBean and setQuoteId must be called before the views are set up. A rate
 * change reloads that bean and rebuilds every view.
 */
package com.belvivia.mechanic_base.widget.quote;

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
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuoteAllDiscountDesBean;
import com.belvivia.mechanic_base.bean.quote.QuotePriceBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteUpdateRateResultBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.SimpleListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class X3QuoteDiscountPopUpWindow extends X3BaseBottomSheetDialog2 implements View.OnClickListener {
    private ImageView iv_discount_add;
    private TextView tv_close;
    /**
     * The activity that hosts the delete, input and rate dialogs opened from this sheet.
     */
    private Activity mContext;
    /**
     * The original receives changes only after the server accepts them; the clone is what the list
     * and every request work on.
     */
    private QuotationInfo currentQuoteInfo, currentInfoClone;
    private SimpleListView slv_discount;
    private TextView tv_part_value,tv_labour_value,tv_part_labour_subtotal_value,
    tv_discount_value,tv_part_discount_value,tv_labour_discount_value,tv_taxable_value,tv_tax_value,tv_total_quote_price,
    tv_tv_part_discount_value_label, tv_labour_discount_value_label, tv_total_pre_label;
    private SimpleListView slv_part_labour_vat_rate;
    private RelativeLayout ll_part_discount_parent,rl_labour_discount_parent;
    private LinearLayout ll_tax_rate;
    private ImageView iv_rate_edite;
    private QuoteDiscountItemAdapter discountAdapter;
    private QuotePartLabourVatItemAdapter vatItemAdapter;
    private String discountType;


    public X3QuoteDiscountPopUpWindow(Activity context, QuotationInfo currentInfo, String discountType) {
        super(context, R.style.dialog);
        this.mContext = context;
        this.currentQuoteInfo = currentInfo;
        this.discountType = discountType;
        // If clone throws, the exception is printed and currentInfoClone stays null, and initView
        // reads the clone's list next.
        try {
            this.currentInfoClone = currentInfo.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    /**
     * Looks up the views, wires the listeners and builds fresh adapters over the clone's current
     * list. refreshQuoteRate runs it again, so every step here must be safe to repeat.
     */
    @Override
    protected void initView() {
        iv_discount_add = (ImageView) this.getView(R.id.iv_discount_add);
        tv_close = (TextView) this.getView(R.id.tv_close);
        slv_discount = (SimpleListView) this.getView(R.id.slv_discount);
        tv_part_value = (TextView) this.getView(R.id.tv_part_value);
        tv_labour_value = (TextView) this.getView(R.id.tv_labour_value);
        tv_part_labour_subtotal_value = (TextView) this.getView(R.id.tv_part_labour_subtotal_value);
        tv_discount_value = (TextView) this.getView(R.id.tv_discount_value);
        tv_part_discount_value = (TextView) this.getView(R.id.tv_part_discount_value);
        tv_labour_discount_value = (TextView) this.getView(R.id.tv_labour_discount_value);
        tv_taxable_value=(TextView) this.getView(R.id.tv_taxable_value);
        tv_tax_value=(TextView) this.getView(R.id.tv_tax_value);
        tv_total_quote_price=(TextView) this.getView(R.id.tv_total_quote_price);
        slv_part_labour_vat_rate=(SimpleListView) this.getView(R.id.slv_part_labour_vat_rate);
        tv_tv_part_discount_value_label = (TextView) this.getView(R.id.tv_tv_part_discount_value_label);
        tv_labour_discount_value_label = (TextView) this.getView(R.id.tv_labour_discount_value_label);
        tv_total_pre_label = (TextView) this.getView(R.id.tv_total_pre_label);
        ll_part_discount_parent = (RelativeLayout) this.getView(R.id.ll_part_discount_parent);
        rl_labour_discount_parent = (RelativeLayout) this.getView(R.id.rl_labour_discount_parent);
        ll_tax_rate = (LinearLayout) this.getView(R.id.ll_tax_rate);
        iv_rate_edite = (ImageView) this.getView(R.id.iv_rate_edite);
        // The tax-rate row, the add icon and the close text all go to onClick, which tells them
        // apart by view id.
        this.ll_tax_rate.setOnClickListener(this);

        // Both labels start with a middle dot followed by a localized string taken from the
        // application context.
        tv_tv_part_discount_value_label.setText("· "+ X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_part_discount));
        tv_labour_discount_value_label.setText("· "+X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_labour_discount));
        iv_discount_add.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        discountAdapter = new QuoteDiscountItemAdapter(mContext, currentInfoClone.preferentialInfoVoList);
        slv_discount=(SimpleListView)this.getView(R.id.slv_discount);
        slv_discount.setAdapter(discountAdapter);
        // Tapping delete on a row does not remove it straight away; it opens an X3QuoteDelDialog,
        // and the row goes only once the user confirms.
        discountAdapter.setListener((info, pos) -> {
            String tips = mContext.getString(R.string.x3_quote_del_discount_item);
            String title = mContext.getString(R.string.x3_qa_save_tips);
            X3QuoteDelDialog dialog = new X3QuoteDelDialog(mContext,title,tips);
            dialog.setConfirmItemClick(() -> {
                // The bounds check on pos skips the removal when the list has shrunk since the row
                // was drawn.
                if (!X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList)) {
                    if (pos < currentInfoClone.preferentialInfoVoList.size()) {
                        currentInfoClone.preferentialInfoVoList.remove(pos);
                    }
                }
                // The total is summed again over the remaining entries instead of subtracting;
                // with discounts of 10 and 5.5, removing index 0 leaves preferential at 5.5, and
                // an empty list gives 0.
                double pp = 0;
                if (!X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList)) {
                    for (QuotationInfo.PreferentialBean pb : currentInfoClone.preferentialInfoVoList) {
                        pp += pb.preferential;
                    }
                }
                currentInfoClone.preferential = pp;
                calculatePrice(currentInfoClone);
                // The list is redrawn at once, even though the server has not yet accepted the
                // change.
                discountAdapter.notifyDataSetChanged();
                // Sends the whole clone, discount list and total included; the original is updated
                // only in that request's onDone.
                setReceivePricePreferentialInfo(currentInfoClone);
            });
            dialog.show();
        });
        vatItemAdapter=new QuotePartLabourVatItemAdapter(mContext);
        slv_part_labour_vat_rate.setAdapter(vatItemAdapter);

        // Fills the breakdown from the stored bean; while that bean is null, this call changes
        // nothing and the texts keep their layout values.
        handleSubtotalValue(quoteAllDiscountDesBean);

        tv_total_pre_label.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_total_label)+": ");
        // The rate edit icon shows only when a bean is present and its vatStatus is true.
        if (quoteAllDiscountDesBean == null) {
            iv_rate_edite.setVisibility(View.GONE);
        } else {
            iv_rate_edite.setVisibility(quoteAllDiscountDesBean.vatStatus ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Writes every amount of the bean as the money unit followed by the value passed through
     * addComma3, and gives the VAT-rate list the bean's taxable amount list.
     */
    private void handleSubtotalValue(QuoteAllDiscountDesBean quoteAllDiscountDesBean){
        if (quoteAllDiscountDesBean ==null) {
            return;
        }
        vatItemAdapter.setData(quoteAllDiscountDesBean.taxableAmountList);
        // Each double becomes text through string concatenation, so 1234.5 becomes "1234.5", while
        // values of ten million or more use exponent form, such as "1.2345678E7", before addComma3
        // sees them.
        tv_part_value.setText(UserInfoHelper.getInstance().getMoneyUnit() +  X3StringUtils.addComma3(quoteAllDiscountDesBean.partsPrice + ""));//配件
        tv_labour_value.setText(UserInfoHelper.getInstance().getMoneyUnit() +  X3StringUtils.addComma3(quoteAllDiscountDesBean.labourPrice + ""));//工时费
        tv_part_labour_subtotal_value.setText(UserInfoHelper.getInstance().getMoneyUnit() +  X3StringUtils.addComma3(quoteAllDiscountDesBean.priceTotal + ""));//小计
        // Discount amounts have a minus sign placed in front of the money unit.
        tv_discount_value.setText("-"+UserInfoHelper.getInstance().getMoneyUnit() +  X3StringUtils.addComma3(quoteAllDiscountDesBean.discountPrice + ""));//折扣金额
        // An exact zero discount hides the part and labour discount rows. Any non-zero value
        // shows them.
        if (quoteAllDiscountDesBean.discountPrice == 0.0) {
            ll_part_discount_parent.setVisibility(View.GONE);
            rl_labour_discount_parent.setVisibility(View.GONE);
        } else {
            ll_part_discount_parent.setVisibility(View.VISIBLE);
            rl_labour_discount_parent.setVisibility(View.VISIBLE);
        }
        tv_part_discount_value.setText("-"+UserInfoHelper.getInstance().getMoneyUnit() +  X3StringUtils.addComma3(quoteAllDiscountDesBean.partsDiscountPrice + ""));//配件折扣
        tv_labour_discount_value.setText("-"+UserInfoHelper.getInstance().getMoneyUnit() +  X3StringUtils.addComma3(quoteAllDiscountDesBean.labourDiscountPrice + ""));//工时折扣
        tv_taxable_value.setText(UserInfoHelper.getInstance().getMoneyUnit() +  X3StringUtils.addComma3(quoteAllDiscountDesBean.taxableAmountPrice + ""));//应税金额
        tv_tax_value.setText(UserInfoHelper.getInstance().getMoneyUnit() +  X3StringUtils.addComma3(quoteAllDiscountDesBean.totalVatPrice + ""));//税项
        tv_total_quote_price.setText(UserInfoHelper.getInstance().getMoneyUnit() + X3StringUtils.addComma3(quoteAllDiscountDesBean.realPaymentPrice + ""));//合计
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_discount_dialog;
    }

    private String nationDate(String date) {
        return X3DateUtils.SecondWithDay(date, "yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm","MMM dd,yyyy HH:mm");
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_discount_add) {
            // The input popup is handed the clone, and the listener is set after show; it receives
            // the new discount entry.
            X3QuoteInputDiscountPopUpWindow popUpWindow = new X3QuoteInputDiscountPopUpWindow(mContext,currentInfoClone);
            popUpWindow.show();
            popUpWindow.setListener(preferentialBean -> {
                // The list is created if it is missing, so the add below has somewhere to go.
                if (X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList)) {
                    currentInfoClone.preferentialInfoVoList = new ArrayList<>();
                }
                currentInfoClone.preferentialInfoVoList.add(preferentialBean);
                // The total is summed again over the whole list; with 10 already there, adding 5.5
                // sets preferential to 15.5.
                double pp = 0;
                if (!X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList)) {
                    for (QuotationInfo.PreferentialBean pb : currentInfoClone.preferentialInfoVoList) {
                        pp += pb.preferential;
                    }
                }
                currentInfoClone.preferential = pp;

                // The adapter is given the list again with setData, while the delete path only
                // calls notifyDataSetChanged.
                discountAdapter.setData(currentInfoClone.preferentialInfoVoList);
                setReceivePricePreferentialInfo(currentInfoClone);
            });
        } else if (v.getId() == R.id.tv_close) {
            this.dismiss();
        }else if (v.getId() == R.id.ll_tax_rate) {
            // Reads id and both VAT rates from quoteAllDiscountDesBean, so nothing opens while
            // that bean is unset.
            if (quoteAllDiscountDesBean == null) {
                return;
            }
            // The rate popup opens with the bean's id and its parts and labour VAT rates.
            X3QuoteCustomRatePopUpWindow popUpWindow = new X3QuoteCustomRatePopUpWindow(mContext, quoteAllDiscountDesBean.id, quoteAllDiscountDesBean.partsVatRate, quoteAllDiscountDesBean.laborVatRate);
            popUpWindow.show();
            popUpWindow.setOnUpdateListener((X3QuoteUpdateRateResultBean rateResultBean) -> {
                // The id used for the reload is the priceOrderId returned by the rate popup, not
                // the stored quoteId.
                refreshQuoteRate(rateResultBean.priceOrderId);
            });
        }
    }

    OnInnerDiscountItemClickListener listener;

    public void setListener(OnInnerDiscountItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Precondition: the top activity must be an X3BaseActivity, because the cast fails for any
     * other type.
     */
    public void setReceivePricePreferentialInfo(QuotationInfo currentInfoClone) {
        X3BaseActivity act = (X3BaseActivity) X3MyApp.getInstance().getTopActivity();
        // Every callback path below hides the loading indicator again, whether the request
        // succeeds, fails or finds no network.
        act.showLoading("");
        NetWorkHttp.getApi().setReceivePricePreferentialInfo(currentInfoClone).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/setReceivePricePreferentialInfo")) {
                    @Override
                    protected void onDone(Object bean) {
                        act.hideLoading();
                        // Copying back only on success keeps the original unchanged when the
                        // request fails. After this, the original holds its own copy of the list.
                        currentQuoteInfo.preferential = currentInfoClone.preferential;
                        currentQuoteInfo.preferentialInfoVoList = currentInfoClone.preferentialInfoVoList == null ? null : new ArrayList<>(currentInfoClone.preferentialInfoVoList);
                        QuotePriceBean quotePriceBean = new QuotePriceBean();
                        // The posted QuotePriceBean is a new, empty object that tells subscribers
                        // the price has changed.
                        EventBus.getDefault().post(quotePriceBean);
                        // Reloads the breakdown by the stored quoteId, so setQuoteId must have
                        // been called first; otherwise the id is 0.
                        refreshDiscount(quoteId);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        act.hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        act.hideLoading();
                    }
                });
    }

    // 折扣时获取最新的数据
    private void refreshDiscount(long id) {
        // Errors and missing network are ignored here, so the breakdown keeps its last values if
        // the request fails.
        NetWorkHttp.getApi().getQuotationPrice(id).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<QuoteAllDiscountDesBean>(HttpStatusHelper.getHttpUrlCode("newQuotation/getQuotationPrice")) {
                    @Override
                    protected void onDone(QuoteAllDiscountDesBean bean) {
                        // 折扣时刷新该数据使用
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

    // Reloads the price data after a rate change and rebuilds the view
    private  void  refreshQuoteRate(long quoteId){
        NetWorkHttp.getApi().getQuotationPrice(quoteId).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<QuoteAllDiscountDesBean>(HttpStatusHelper.getHttpUrlCode("newQuotation/getQuotationPrice")) {
                    @Override
                    protected void onDone(QuoteAllDiscountDesBean bean) {
                        // Stores the new bean first, so that initView reads it when it re-binds
                        // the views, resets the adapters and sets the rate icon again.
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


    private void calculatePrice(QuotationInfo info) {

    }

    public interface OnInnerDiscountItemClickListener {
        void onClickDelDiscountListener(QuotationInfo.PreferentialBean info, int pos);

    }

    /**
     * Returns the bean last set by the setter or by a rate reload; it stays null until one of them
     * runs.
     */
    public QuoteAllDiscountDesBean getQuoteAllDiscountDesBean() {
        return quoteAllDiscountDesBean;
    }

    public void setQuoteAllDiscountDesBean(QuoteAllDiscountDesBean quoteAllDiscountDesBean) {
        this.quoteAllDiscountDesBean = quoteAllDiscountDesBean;
    }

    /**
     * The source of every breakdown figure and of the id and VAT rates passed to the rate popup;
     * null means the breakdown is not filled and the rate row does nothing.
     */
    private QuoteAllDiscountDesBean quoteAllDiscountDesBean;
    /**
     * The quotation id used to fetch the breakdown again after a discount change; it is 0 until
     * setQuoteId is called.
     */
    private long quoteId;
    public long getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(long quoteId) {
        this.quoteId = quoteId;
    }
}
