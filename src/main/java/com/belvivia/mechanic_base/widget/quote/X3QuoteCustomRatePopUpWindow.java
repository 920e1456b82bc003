/*
 * Bottom-sheet dialog that lets the user edit the parts and labor tax rates of one price order and
 * send them to the server. The constructor stores the order id and the two starting rates.
 * initView fills both fields from those rates and attaches watchers that rewrite the rate fields
 * on every edit, using -1 when the text is empty or not a number. The OK click goes ahead only
 * when checkEnable finds both rates non-negative. updateRate then posts the values and, on
 * success, notifyUpdateRateEvent broadcasts the order id before the dialog closes.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.quote.X3QuoteUpdateRateBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteUpdateRateResultBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter2;
import com.belvivia.mechanic_base.utils.quote.QuoteConfigurableDecimalTextWatcher;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.kproduce.roundcorners.RoundTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：修改议价单税点popupwindow
 */


public class X3QuoteCustomRatePopUpWindow extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    /**
     * Held as a plain Activity but cast to X3BaseActivity whenever the loading indicator is shown
     * or hidden.
     */
    private Activity mContext;
    /**
     * Optional; notifyUpdateRateEvent checks it for null, so the EventBus post still happens
     * without a listener.
     */
    private OnUpdateListener onUpdateListener;

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    public interface OnUpdateListener {
        public void onUpdateListener(X3QuoteUpdateRateResultBean updateRateResultBean);
    }

    /**
     * priceId is sent as the request id and echoed back as priceOrderId; the two rates are read
     * back by initView to fill the edit fields.
     */
    public X3QuoteCustomRatePopUpWindow(Activity context, long priceId, double defaultPartRate, double defaultLaborRate) {
        super(context, R.style.dialog);
        mContext = context;
        this.priceId = priceId;
        this.defaultPartRate = defaultPartRate;
        this.defaultLaborRate = defaultLaborRate;

    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    private TextView tv_part_rate;
    private EditText et_part_rate;
    private TextView tv_labor_rate;
    private EditText et_labor_rate;
    private RoundTextView rtv_cancle;
    private RoundTextView rtv_ok;

    private long priceId;
    /**
     * These start as the caller's values and are then overwritten by the watchers with each edited
     * value, or with -1 when the field is empty or not a number; -1 is the value checkEnable
     * rejects.
     */
    private double defaultPartRate;
    private double defaultLaborRate;

    @Override
    protected void initView() {
        tv_part_rate = getView(R.id.tv_part_rate);
        et_part_rate = getView(R.id.et_part_rate);
        tv_labor_rate = getView(R.id.tv_labor_rate);
        et_labor_rate = getView(R.id.et_labor_rate);
        rtv_cancle = getView(R.id.rtv_cancle);
        rtv_ok = getView(R.id.rtv_ok);

        tv_part_rate.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_part_rate) + "/%");
        tv_labor_rate.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_labor_rate) + "/%");

        // Both fields get identical filter settings, applied before any initial text is set.
        FlexibleNumberInputFilter2.apply(et_part_rate, 2, false, false, 1000, null);
        FlexibleNumberInputFilter2.apply(et_labor_rate, 2, false, false, 1000, null);
        QuoteHelper.addValueWatcher(et_labor_rate, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                content = X3StringUtils.compStr(content);
                // Example: clearing the field leaves empty content, so the rate becomes -1 and
                // checkEnable turns the button grey.
                if (X3StringUtils.isEmpty(content)) {
                    defaultLaborRate = -1;
                } else if (X3StringUtils.isDouble2(content)) {
                    // Stores the typed number after X3StringUtils.divideBy100, not the text as
                    // shown in the field.
                    defaultLaborRate = X3StringUtils.divideBy100(Double.valueOf(content));
                } else {
                    defaultLaborRate = -1;
                }
                checkEnable();
            }
        });
        // Mirrors the labor watcher above but writes defaultPartRate.
        QuoteHelper.addValueWatcher(et_part_rate, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                content = X3StringUtils.compStr(content);
                if (X3StringUtils.isEmpty(content)) {
                    defaultPartRate = -1;
                } else if (X3StringUtils.isDouble2(content)) {
                    defaultPartRate = X3StringUtils.divideBy100(Double.valueOf(content));
                } else {
                    defaultPartRate = -1;
                }
                checkEnable();
            }
        });

        // Set after both watchers are attached, so if the watchers react to setText, the starting
        // text goes through the same path as typing.
        et_part_rate.setText(X3StringUtils.getRealDoubleValue(X3StringUtils.getDoubleEnlarge(defaultPartRate)));
        et_labor_rate.setText(X3StringUtils.getRealDoubleValue(X3StringUtils.getDoubleEnlarge(defaultLaborRate)));

        rtv_ok.setOnClickListener(this);
        rtv_cancle.setOnClickListener(this);

        // Colours the button for the starting values even if no watcher has run.
        checkEnable();
    }

    /**
     * Only recolours the OK button: blue when both rates are 0 or more, grey when either is -1.
     * Its return value decides whether the OK click sends the rates.
     */
    private boolean checkEnable() {
        boolean isEnable = defaultPartRate>=0&&defaultLaborRate>=0;
        if (isEnable) {
            rtv_ok.setBackgroundColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_blue_common));
        } else {
            rtv_ok.setBackgroundColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_D7D7DB));
        }
        return isEnable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_quote_custom_rate_dialog;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rtv_cancle) {
            dismiss();
        } else if (view.getId() == R.id.rtv_ok) {
            // Blocks the request while either rate is negative; the button is only recoloured,
            // never disabled, so clicks still arrive here.
            if (!checkEnable()) {
                return;
            }
            X3QuoteUpdateRateBean updateRateBean = new X3QuoteUpdateRateBean();
            updateRateBean.id = priceId;
            // Sent in the same form the watchers stored them, after divideBy100, or as passed to
            // the constructor if the field was never edited.
            updateRateBean.partsVatRate = defaultPartRate;
            updateRateBean.laborVatRate = defaultLaborRate;
            updateRate(updateRateBean);
        }
    }

    private void updateRate(X3QuoteUpdateRateBean updateRateBean) {
        // Loading is shown before subscribing and hidden in every callback overridden below.
        showReqLoading();
        NetWorkHttp.getApi().setPriceVat(updateRateBean).compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/setPriceVat")) {

                    @Override
                    protected void onDone(Object bean) {
                        // Only success notifies listeners and closes the dialog.
                        hideReqLoading();
                        notifyUpdateRateEvent();
                        dismiss();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // On error the loading is hidden but the dialog stays open with the entered
                    // rates, so OK can be pressed again.
                    @Override
                    protected void showError(String message) {
                        hideReqLoading();

                    }

                    @Override
                    protected void NoNetCallBack() {
                        // Runs the base class's no-network handling before hiding the loading.
                        super.NoNetCallBack();
                        hideReqLoading();
                    }
                });
    }

    private void notifyUpdateRateEvent() {
        // The result bean is given only the order id; the new rates are not copied into it.
        X3QuoteUpdateRateResultBean rateResultBean = new X3QuoteUpdateRateResultBean();
        rateResultBean.priceOrderId = priceId;
        // Every EventBus subscriber for this bean type receives it first, then the direct
        // listener, if set, gets the same instance.
        EventBus.getDefault().post(rateResultBean);
        if (onUpdateListener != null) {
            onUpdateListener.onUpdateListener(rateResultBean);
        }
    }

    private void showReqLoading() {
        try {
            // If the activity is not an X3BaseActivity, the cast throws, the exception is printed,
            // and the request still goes on without a loading indicator.
            X3BaseActivity mAct = (X3BaseActivity) mContext;
            mAct.showLoading("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void hideReqLoading() {

        try {
            // Same cast as in showReqLoading, so with a context that is not an X3BaseActivity,
            // hiding is likewise just a logged exception.
            X3BaseActivity mAct = (X3BaseActivity) mContext;
            mAct.hideLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
