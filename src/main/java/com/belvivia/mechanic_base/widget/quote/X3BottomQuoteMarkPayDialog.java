/*
 * A bottom sheet for marking one receivable price entry as paid. initView binds the views,
 * requests the pay-type list on the main handler, sets a default pay time and prefills the amount
 * with originalPayAmount. An input filter and watcher on the amount field, plus the pay-method
 * picker, feed checkConfirmUI, which decides whether confirm is active. On confirm, onClick builds
 * an X3QuoteMarkPayBean from the form, payTime and resIdList and passes it to requestMarkPay,
 * guarded by markPayRequesting. Attachment IDs and thumbnails are pushed in from outside through
 * updateResIdList and updateShowPics, and success is reported through onSelectResourceListener.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.quote.X3QuoteMarkPayResourceAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteMarkPayBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteResourceShowBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.inputfilter.FlexibleNumberInputFilter2;
import com.belvivia.mechanic_base.utils.quote.QuoteConfigurableDecimalTextWatcher;
import com.belvivia.mechanic_base.utils.quote.QuoteHelper;
import com.belvivia.mechanic_base.widget.X3BottomDateDialog2;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 标记收付款
 */

public class X3BottomQuoteMarkPayDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener{
    /**
     * Used as the context for pickers, colors, the adapter and for starting the photo screen.
     */
    Activity mActivity;
    //下面两个按钮
    RoundTextView rtv_bottom_ok;
    RoundTextView rtv_bottom_cancel;
    //支付方式
    LinearLayout ll_pay_method;
    TextView tv_pay_method_label,tv_pay_method;
    //支付金额
    EditText et_pay_amount;
    //支付时间
    LinearLayout ll_pay_time;
    TextView tv_pay_time_label,tv_pay_time;
    //附件
    ImageView iv_add_attach;
    RecyclerView rlv_attached;
    //备注
    EditText et_input_remark;
    TextView tv_amount_payable_value,tv_vat_status;

    TextView tv_pay_operator,tv_pay_operator_label,tv_pay_amount_label,tv_amount_payable;
    RelativeLayout rl_root_parent;

    /**
     * oriPrice is the amount shown as payable and prefilled in the amount field; recPriceId is
     * sent unchanged as receivePriceId in the request.
     */
    public X3BottomQuoteMarkPayDialog(@NonNull Activity context,double oriPrice,long recPriceId) {
        super(context, R.style.MatchBottomSheetDialog2);
        this.mActivity = context;
        originalPayAmount = oriPrice;
        receivePriceId = recPriceId;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        //下面的确定与取消按钮
        rtv_bottom_ok = (RoundTextView) getView(R.id.rtv_bottom_ok);
        rtv_bottom_cancel = (RoundTextView) getView(R.id.rtv_bottom_cancel);
        //支付方式
        ll_pay_method = (LinearLayout)getView(R.id.ll_pay_method);
        tv_pay_method_label = (TextView)getView(R.id.tv_pay_method_label);
        tv_pay_method = (TextView)getView(R.id.tv_pay_method);
        //支付金额
        et_pay_amount = (EditText)getView(R.id.et_pay_amount);
        //支付时间
        ll_pay_time = (LinearLayout)getView(R.id.ll_pay_time);
        tv_pay_time_label = (TextView)getView(R.id.tv_pay_time_label);
        tv_pay_time = (TextView)getView(R.id.tv_pay_time);
        //附件
        iv_add_attach = (ImageView)getView(R.id.iv_add_attach);
        rlv_attached = (RecyclerView)getView(R.id.rlv_attached);
        //备注
        et_input_remark = (EditText)getView(R.id.et_input_remark);
        //最下方
        tv_amount_payable_value = (TextView)getView(R.id.tv_amount_payable_value);
        tv_vat_status = (TextView)getView(R.id.tv_vat_status);

        tv_pay_operator = (TextView)getView(R.id.tv_pay_operator);
        tv_pay_operator_label = (TextView)getView(R.id.tv_pay_operator_label);
        tv_pay_amount_label = (TextView)getView(R.id.tv_pay_amount_label);
        tv_amount_payable = (TextView)getView(R.id.tv_amount_payable);

        rl_root_parent = (RelativeLayout)getView(R.id.rl_root_parent);

        rtv_bottom_cancel.setOnClickListener(this);
        rtv_bottom_ok.setOnClickListener(this);
        ll_pay_method.setOnClickListener(this);
        ll_pay_time.setOnClickListener(this);
        iv_add_attach.setOnClickListener(this);

        rtv_bottom_ok.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_confirm_payment));
        // Posted to the main looper, so the pay-type request starts after initView has returned;
        // until its response arrives payTypeList stays unset.
        mHandler.post(()->{
            //获取支付方式
            getPayType();
        });
        //支付时间
        initStartTime();
        tv_pay_operator.setText(UserInfoHelper.getInstance().getStaffName());
        tv_pay_operator_label.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tv_pay_amount_label.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        // Builds the label as the localized text, a space, a slash and the user's money unit.
        String tempTip = X3StringUtils.getInstance().getResourcesString(R.string.x3_pay_amount) +" " +"/" +
                UserInfoHelper.getInstance().getMoneyUnit();
        tv_pay_amount_label.setText(tempTip);
        String needPayTip = X3StringUtils.getInstance().getResourcesString(R.string.x3_amount_payable) +"：";
        tv_amount_payable.setText(needPayTip);
        X3StringUtils.setPreUnit(tv_amount_payable_value, QuoteHelper.getQuotePriceValue(originalPayAmount),
                14,22);

        rlv_attached.setLayoutManager(new LinearLayoutManager(mActivity));
        resourceAdapter = new X3QuoteMarkPayResourceAdapter(mActivity);
        rlv_attached.setAdapter(resourceAdapter);

        //小数点位数
        FlexibleNumberInputFilter2.apply(et_pay_amount,
                QuoteHelper.getQuoteDecCount(),
                false, false,
                Double.parseDouble("99999999"), null);
        // Each edit re-evaluates whether confirm can be enabled.
        QuoteHelper.addValueWatcher(et_pay_amount, new QuoteConfigurableDecimalTextWatcher.onTextAfterChangeListener() {
            @Override
            public void onTextAfterChangeListener(String content) {
                checkConfirmUI();
            }
        });
        // Prefills the payable amount in a form without thousands separators, so the numeric
        // filter accepts the text.
        et_pay_amount.setText(QuoteHelper.getQuotePriceValueNoThousandsSeparator(getOriginalPayAmount()+""));
    }
    /**
     * Main-thread handler, used only to defer getPayType.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_mark_pay;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    //支付凭证
    X3QuoteMarkPayResourceAdapter resourceAdapter;
    //确定按钮eable
    private boolean confirmEnable = false;
    //标记收付款请求进行中
    private boolean markPayRequesting = false;


    /**
     * Enables confirm only when a pay method has been picked and the trimmed amount is non-empty;
     * "0" counts as filled. confirmEnable is the real gate in onClick, and the background color
     * only mirrors it.
     */
    private void checkConfirmUI() {
        String transferAmount = et_pay_amount.getText().toString().trim();
        boolean hasPayPlan = false;
        if(!X3StringUtils.isEmpty(selectPayMethodValue)){
            hasPayPlan = true;
        }
        if (hasPayPlan && !X3StringUtils.isEmpty(transferAmount)) {
            confirmEnable = true;
            rtv_bottom_ok.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_blue_common));
        } else {
            confirmEnable = false;
            rtv_bottom_ok.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_disable_common));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rtv_bottom_cancel){
            dismiss();
        }else if(v.getId() == R.id.rtv_bottom_ok){
            //若未填完信息则按钮不可点击，不做任何处理
            if(!confirmEnable || markPayRequesting){
                return;
            }
            //开始请求
            X3QuoteMarkPayBean requestMarkPayBean = new X3QuoteMarkPayBean();
            requestMarkPayBean.remark = et_input_remark.getText().toString().trim();
            requestMarkPayBean.receivePriceId = receivePriceId;
            requestMarkPayBean.payType = selectPayMethodValue;
            requestMarkPayBean.operatorName = UserInfoHelper.getInstance().getStaffName();
            requestMarkPayBean.payTime = payTime;
            // payMoney comes from the trimmed text passed through compStr, not from
            // originalPayAmount, so an edited amount is what gets sent.
            requestMarkPayBean.payMoney = X3StringUtils.compStr(et_pay_amount.getText().toString().trim());
            // The list itself is handed over, so the request carries every ID added through
            // updateResIdList before confirm.
            requestMarkPayBean.resourceIdList = resIdList;
            markPayRequesting = true;
            requestMarkPay(requestMarkPayBean);
        }else if(v.getId() == R.id.ll_pay_method){
            // The current selectPayMethodValue is passed in so the picker can show the earlier
            // choice.
            X3BottomCommonKVDialog payMethodDialog = new X3BottomCommonKVDialog(mActivity
                    ,payTypeList
                    ,""
                    ,selectPayMethodValue
                    , X3StringUtils.getInstance().getResourcesString(R.string.x3_pay_method));
            payMethodDialog.setListener((bean, type) -> {
                // The value is what the request sends as payType; the label is only displayed.
                selectPayMethodValue = bean.value;
                tv_pay_method_label.setTextColor(ContextCompat.getColor(mActivity, R.color.bg_707380));
                tv_pay_method_label.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                tv_pay_method.setVisibility(View.VISIBLE);
                tv_pay_method.setText(bean.label);

                checkConfirmUI();
            });
            payMethodDialog.show();
        }else if(v.getId() == R.id.ll_pay_time){
            // Seeds the picker with the text currently shown and the remembered minute.
            X3BottomDateDialog2 dateDialog = new X3BottomDateDialog2(mContext, tv_pay_time.getText().toString(), 0, 0, X3StringUtils.getInstance().getResourcesString(R.string.x3_pay_time));
            dateDialog.setPreSelectedMin(payMin);
            dateDialog.setOnSelectedDateListener(new X3BottomDateDialog2.OnSelectedDateListener() {
                @Override
                public void onSelectedCarDate(String selectY, String selectM, String selectD, String selectH, String selectMin) {
                    // Joined as Y-M-D H:Min, the shape nationDate reads with its "yyyy-MM-dd
                    // HH:mm" pattern.
                    payTime = selectY + "-" + selectM + "-" + selectD + " " + selectH + ":" + selectMin;
                    // Remembered so the next picker opens on the same minute.
                    payMin = selectMin;
                    tv_pay_time_label.setTextColor(ContextCompat.getColor(mActivity, R.color.bg_707380));
                    tv_pay_time_label.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
                    tv_pay_time.setVisibility(View.VISIBLE);
                    tv_pay_time.setText(nationDate(payTime));
                }
            },"");
            dateDialog.show();
        }else if(v.getId() == R.id.iv_add_attach){
            X3BottomCameraAttachedDialog2 attachedDialog2 = new X3BottomCameraAttachedDialog2(mActivity);
            attachedDialog2.show();

            // "album" opens the photo screen with a limit of 30, plus a type and request code as
            // extras; any other choice is handed to the listener with an empty type.
            attachedDialog2.setOnClickOpListener(type -> {
                if ("album".equals(type)) {
                    Intent intent = new Intent(mActivity, X3CameraPhotoActivity.class);
                    intent.putExtra("allNum", 30);
                    intent.putExtra("isAlbum", X3Constent.CameraType.QUOTE_MARK_PAY_ALBUM_TYPE);
                    intent.putExtra("requestCode", X3Constent.CameraRequestCode.QUOTE_MARK_PAY_PIC_REQUEST_CODE);
                    intent.putExtra("fromMobile", true);
                    // Started with startActivity, so this dialog gets no result back; the request
                    // code only travels as an extra.
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(R.anim.activity_enter, 0);
                } else if (onSelectResourceListener != null) {
                    onSelectResourceListener.onSelectResourceListener("");
                }
            });
        }
    }

    //资源的id集合
    private List<Long> resIdList = new ArrayList<>();
    private String payTime;
    /**
     * Skips duplicates with a linear contains check, so the same ID is never sent twice.
     */
    public void updateResIdList(Long id){
        if(!resIdList.contains(id)) {
            resIdList.add(id);
        }
    }

    /**
     * Reveals the list on the first picture; the adapter only appends. The ID list is kept
     * separately, so the caller must update both.
     */
    public void updateShowPics(X3QuoteResourceShowBean resBean){
        if(rlv_attached.getVisibility() != View.VISIBLE){
            rlv_attached.setVisibility(View.VISIBLE);
        }
        resourceAdapter.addData(resBean);
    }

    private void initStartTime() {
        // Default time in the same "yyyy-MM-dd HH:mm" form used elsewhere in the dialog, then
        // shown through nationDate.
        payTime = X3DateUtils.getTestCarStartTime();
        tv_pay_time_label.setTextColor(ContextCompat.getColor(mActivity, R.color.bg_707380));
        tv_pay_time_label.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tv_pay_time.setVisibility(View.VISIBLE);
        tv_pay_time.setText(nationDate(payTime));
    }
    private String nationDate(String date) {
        // Turns a stored "yyyy-MM-dd HH:mm" string into the display pattern "HH:mm MMM dd,yyyy".
        return X3DateUtils.SecondWithDay(date, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "HH:mm MMM dd,yyyy", "yyyy-MM-dd HH:mm", true);
    }

    private String payMin = X3DateUtils.getMinuteSlot();
    /**
     * Unset until the user picks a method; it is what makes confirm enabled.
     */
    private String selectPayMethodValue;
    private List<CommonKVParamBean> payTypeList;

    public OnSelectResourceListener onSelectResourceListener;
    /**
     * onSelectResourceListener receives non-album attachment choices with an empty type;
     * onMarkPayListener fires after a successful submit.
     */
    public interface OnSelectResourceListener {
        void onSelectResourceListener(String type);
        void onMarkPayListener();
    }

    /**
     * 获取支付方式
     */
    private void getPayType() {
        // Errors are ignored, so on failure payTypeList keeps its previous value.
        NetWorkHttp.getApi().showPricePayType().compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CommonKVParamBean>>(HttpStatusHelper.getHttpUrlCode("newQuotation/showPricePayType")) {
                    @Override
                    protected void onDone(List<CommonKVParamBean> msgBean) {
                        payTypeList = msgBean;
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }
    /**
     * 标记收付款
     */
    private void requestMarkPay(X3QuoteMarkPayBean requestMarkPayBean) {
        NetWorkHttp.getApi().updateReceivePricePayStatusNew(requestMarkPayBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updateReceivePricePayStatusNew")) {
                    @Override
                    protected void onDone(Object msgBean) {
                        // Dismisses first and then notifies, so the listener runs with the sheet
                        // already closing.
                        X3BottomQuoteMarkPayDialog.this.dismiss();

                        if (onSelectResourceListener != null) {
                            onSelectResourceListener.onMarkPayListener();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    public void showErrorStatus(int status) {
                        // Clearing the flag lets the user tap confirm again after a failed
                        // request.
                        markPayRequesting = false;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        markPayRequesting = false;
                    }
                });
    }
    /**
     * initView reads this once for the label and prefill, so setting it afterwards does not
     * refresh either.
     */
    public double originalPayAmount;
    public long receivePriceId;
    public double getOriginalPayAmount() {
        return originalPayAmount;
    }

    public void setOriginalPayAmount(double originalPayAmount) {
        this.originalPayAmount = originalPayAmount;
    }

    public void setOnSelectResourceListener(OnSelectResourceListener onSelectResourceListener) {
        this.onSelectResourceListener = onSelectResourceListener;
    }

    public long getReceivePriceId() {
        return receivePriceId;
    }

    public void setReceivePriceId(long receivePriceId) {
        this.receivePriceId = receivePriceId;
    }
}
