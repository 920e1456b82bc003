/*
 * Shows a quotation's totals and its discount entries in a bottom sheet, lets the user add or
 * delete discounts, and saves the result. All edits go to a clone of the QuotationInfo made in the
 * constructor, and the passed object is only updated after the server accepts the save. Every add
 * or delete re-sums the clone's preferential field and calls calculatePrice, which sets
 * realPaymentPrice and refreshes the displayed payable amount. After a successful save the
 * discount fields are copied back, a QuotePriceBean is posted on EventBus and the sheet closes.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.QuoteDiscountItemAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.bean.quote.QuotePriceBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.SimpleListView;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 报价费用明细管理界面 
 */
public class X3QuoteFeeDetailUpWindow extends X3BaseBottomSheetDialog2 implements View.OnClickListener {
    private Activity mContext;
    private QuoteDiscountItemAdapter adapter;

    //数据对象
    private QuotationInfo mCurrentInfo;
    /**
     * Working copy changed by the add and delete actions; if cloning fails, the constructor
     * rethrows the failure as a RuntimeException.
     */
    private QuotationInfo currentInfoClone;

    /**
     * Currency prefix read from SpHelper under MoneyCode, with £ as the default.
     */
    private final String money_code;
    //View
    private RoundTextView rtv_add_discount;
    private TextView tv_all_fee, tv_parts_all_fee, tv_work_all_fee, tv_vate_all_fee, tv_discount_fee, tv_des, tv_price, tv_org_all_price;
    private SimpleListView slv_discount;
    OnInnerDiscountItemClickListener listener;
    private RoundTextView rtv_ok;


    public X3QuoteFeeDetailUpWindow(Activity mContext, QuotationInfo currentInfo) {
        super(mContext, R.style.dialog);
        this.mContext = mContext;
        mCurrentInfo = currentInfo;
        try {
            currentInfoClone = currentInfo.clone();

        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        money_code = (String) SpHelper.getData("MoneyCode", "£");
    }


    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rtv_add_discount = getView(R.id.rtv_add_discount);
        tv_all_fee = getView(R.id.tv_all_fee);
        tv_parts_all_fee = getView(R.id.tv_parts_all_fee);
        tv_work_all_fee = getView(R.id.tv_work_all_fee);
        tv_vate_all_fee = getView(R.id.tv_vate_all_fee);
        tv_discount_fee = getView(R.id.tv_discount_fee);
        tv_des = getView(R.id.tv_des);
        tv_price = getView(R.id.tv_price);
        tv_org_all_price = getView(R.id.tv_org_all_price);
        rtv_ok = getView(R.id.rtv_ok);
        rtv_add_discount.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);

        // The adapter is built on the clone's list; tv_des is visible only while that list is
        // empty or missing.
        adapter = new QuoteDiscountItemAdapter(mContext, currentInfoClone.preferentialInfoVoList);
        slv_discount = getView(R.id.slv_discount);
        slv_discount.setAdapter(adapter);
        tv_des.setVisibility(X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList) ? View.VISIBLE : View.GONE);
        // Deleting asks for confirmation first. On confirm, the entry at pos is removed only if
        // pos is still in range, then preferential is re-summed from what remains; e.g. entries 10
        // and 5 with the 10 deleted give 5.
        adapter.setListener((info, pos) -> {
            String tips = mContext.getString(R.string.x3_quote_del_discount_item);
            String title = mContext.getString(R.string.x3_qa_save_tips);
            X3QuoteDelDialog dialog = new X3QuoteDelDialog<>(mContext, title, tips);
            dialog.setConfirmItemClick(() -> {
                if (!X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList) && pos < currentInfoClone.preferentialInfoVoList.size()) {
                    currentInfoClone.preferentialInfoVoList.remove(pos);
                }
                double pp = 0.0;
                if (!X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList)) {
                    for (QuotationInfo.PreferentialBean pb : currentInfoClone.preferentialInfoVoList) {
                        pp += pb.preferential;
                    }
                }
                currentInfoClone.preferential = pp;
                tv_des.setVisibility(X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList) ? View.VISIBLE : View.GONE);
                calculatePrice(currentInfoClone);
                // The list object is the same one the adapter holds, so notifying it is enough
                // here.
                adapter.notifyDataSetChanged();
            });
            dialog.show();
        });
        // initData writes the totals once; calculatePrice then overwrites the discount text with
        // the sum of the list entries.
        initData();
        calculatePrice(currentInfoClone);
        rtv_ok.setText(mContext.getString(R.string.x3_keep));
        rtv_add_discount.setText(mContext.getString(R.string.x3_quote_add_discount_label));

    }


    /**
     * Writes the fixed totals with the currency prefix: the overall figure is priceTotal plus
     * vatPrice, while the accessories, man-hours and VAT totals and the stored preferential are
     * shown as they are.
     */
    private void initData() {

        tv_all_fee.setText(money_code + X3StringUtils.addComma2((currentInfoClone.priceTotal + currentInfoClone.vatPrice) + ""));
        tv_parts_all_fee.setText(money_code + X3StringUtils.addComma2(currentInfoClone.accessoriesPriceTotal + ""));
        tv_work_all_fee.setText(money_code + X3StringUtils.addComma2(currentInfoClone.manHoursPriceTotal + ""));
        tv_vate_all_fee.setText(money_code + X3StringUtils.addComma2(currentInfoClone.vatPrice + ""));
        tv_discount_fee.setText(money_code + X3StringUtils.addComma2(currentInfoClone.preferential + ""));
    }

    /**
     * Computes realPaymentPrice as priceTotal + vatPrice minus all listed discounts, and floors
     * only the displayed amount at vatPrice, not the stored field. E.g. priceTotal 100, vatPrice
     * 20: discounts of 30 store and show 90 with 120 struck through. Discounts of 110 store 10 but
     * show 20. No discounts give 120 and hide the struck price.
     */
    private void calculatePrice(QuotationInfo info) {
        if (info == null) {
            return;
        }
        double allDiscount = 0.0;
        // The sum and realPaymentPrice use currentInfoClone, not info; each call in this class
        // passes the clone, so both refer to the same object.
        if (!X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList)) {
            for (QuotationInfo.PreferentialBean pb : currentInfoClone.preferentialInfoVoList) {
                allDiscount += pb.preferential;
            }
        }
        tv_discount_fee.setText(money_code + X3StringUtils.addComma2(allDiscount + "") + "");

        currentInfoClone.realPaymentPrice = currentInfoClone.priceTotal + currentInfoClone.vatPrice - allDiscount;
        double realPay = info.realPaymentPrice;
        if (realPay < currentInfoClone.vatPrice) {
            realPay = currentInfoClone.vatPrice;
        }
        double allPrice = info.priceTotal + info.vatPrice;

        // The original total is shown struck through whenever the displayed payable differs from
        // it. The strike flag is OR'ed in so that the other paint flags stay set.
        if (realPay != allPrice) {
            tv_org_all_price.setVisibility(View.VISIBLE);
            tv_org_all_price.setText(X3StringUtils.addComma2(allPrice + "") + "");
            tv_org_all_price.setPaintFlags(tv_org_all_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else
            tv_org_all_price.setVisibility(View.GONE);
        X3StringUtils.setPreUnit(tv_price, X3StringUtils.addComma2(realPay + "") + "", 12, 22);

    }
    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_fee_detail_dialog;
    }


    private String nationDate(String date) {
        return X3DateUtils.SecondWithDay(date, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }


    @Override
    public void onClick(View v) {
        // The input popup works on the clone. Its callback creates the list if it is empty or
        // missing, appends the new entry, re-sums preferential and recalculates the price.
        if (v.getId() == R.id.rtv_add_discount) {
            X3QuoteInputDiscountPopUpWindow popUpWindow = new X3QuoteInputDiscountPopUpWindow(mContext, currentInfoClone);
            popUpWindow.show();
            popUpWindow.setListener(preferentialBean -> {
                if (X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList)) {
                    currentInfoClone.preferentialInfoVoList = new ArrayList<>();
                }
                currentInfoClone.preferentialInfoVoList.add(preferentialBean);
                double pp = 0.0;
                if (!X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList)) {
                    for (QuotationInfo.PreferentialBean pb : currentInfoClone.preferentialInfoVoList) {
                        pp += pb.preferential;
                    }
                }
                currentInfoClone.preferential = pp;
                tv_des.setVisibility(X3StringUtils.isListEmpty(currentInfoClone.preferentialInfoVoList) ? View.VISIBLE : View.GONE);
                // setData passes the list to the adapter again, which is needed when a new
                // ArrayList has just replaced the one the adapter was built on.
                adapter.setData(currentInfoClone.preferentialInfoVoList);
                calculatePrice(currentInfoClone);
            });
        } else if (v.getId() == R.id.rtv_ok) {
            setReceivePricePreferentialInfo(currentInfoClone);
        }
    }

    public void setReceivePricePreferentialInfo(QuotationInfo currentInfoClone) {
        // The parameter shadows the field of the same name. The loading indicator is shown on the
        // current top activity, cast to X3BaseActivity, and hidden again on success, error or no
        // network.
        X3BaseActivity act = (X3BaseActivity) X3MyApp.getInstance().getTopActivity();
        act.showLoading("");
        NetWorkHttp.getApi().setReceivePricePreferentialInfo(currentInfoClone)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/setReceivePricePreferentialInfo")) {
                    @Override
                    protected void onDone(Object bean) {
                        act.hideLoading();
                        // Only preferential and the list are copied back to the caller's object,
                        // and afterwards both objects hold the same list; realPaymentPrice is not
                        // copied.
                        mCurrentInfo.preferential = currentInfoClone.preferential;
                        mCurrentInfo.preferentialInfoVoList = currentInfoClone.preferentialInfoVoList;
                        QuotePriceBean quotePriceBean = new QuotePriceBean();
                        // An empty QuotePriceBean is posted on the default EventBus before the
                        // sheet closes.
                        EventBus.getDefault().post(quotePriceBean);
                        dismiss();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {
                        // On error the sheet stays open with the edited clone, and the caller's
                        // object is unchanged.
                        act.hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        act.hideLoading();
                    }
                });
    }

    public void setListener(OnInnerDiscountItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnInnerDiscountItemClickListener {
        void onClickDelDiscountListener(QuotationInfo.PreferentialBean preferentialBean, int position);

    }

}
