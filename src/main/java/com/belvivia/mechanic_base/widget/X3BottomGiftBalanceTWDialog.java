/*
 * Shows a bottom sheet that confirms gifting a chosen balance amount to a car owner and submits it
 * to the server. The host calls setDate to fill the title and the gift list, and the user types a
 * reason, optionally after granting microphone access. The submit button checks the reason and
 * switches to a confirmation view, whose confirm button sends the request; on success the dialog
 * closes and routes to a success page. The host context must be an Activity that also implements
 * X3IBaseView, because the cancel and submit paths cast it to both.
 */
package com.belvivia.mechanic_base.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.groundpush.X3SelectGiftSubmitAdapter;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.main.GiftBalanceBean;
import com.belvivia.mechanic_base.bean.main.GiftBalanceSubmitBean;
import com.belvivia.mechanic_base.bean.main.GiftBalanceSuccessBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3BaseDialogUtil;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class X3BottomGiftBalanceTWDialog extends X3BaseBottomSheetDialog implements View.OnClickListener {

    /**
     * Amount set by setDate and used twice: formatted into the title and sent as the present money
     * in submitData.
     */
    private int isSelectMoney; //当前选中的余额
    private int carOwnerNameUserId; //车主的id
    private EditText et_input;
    private TextView tv_sound;//录音view
    private X3AloneSoundView as_view;
    private TextView tv_end;
    private LinearLayout ll_start;
    private Button gift_btn_sure;
    private NestedScrollView gift_nested_scroll_view;
    private TextView gift_two_title_tv;
    private Button gift_btn_sure_submit;
    /**
     * Kept from setDate only to fill the owner's name into the cancel-confirmation text.
     */
    private String carOwnerName;
    private RecyclerView gift_money_recycler_view;
    private TextView tv_cancel;
    private X3SelectGiftSubmitAdapter selectGiftSubmitAdapter;
    private RelativeLayout include_two_rl;
    private RelativeLayout include_one_rl;
    /**
     * Kept from setDate only to forward to the success page after a successful submit.
     */
    private String verificationType;


    public X3BottomGiftBalanceTWDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    /**
     * Looks up every view and attaches the click listeners, then calls initEvent, which creates
     * the list adapter that setDate needs.
     */
    @Override
    protected void initView() {
        include_two_rl = getView(R.id.include_two_rl);
        include_one_rl = getView(R.id.include_one_rl);
        gift_two_title_tv = getView(R.id.gift_two_title_tv);
        gift_nested_scroll_view = getView(R.id.gift_nested_scroll_view);
        gift_btn_sure_submit = getView(R.id.gift_btn_sure_submit);
        ll_start = getView(R.id.ll_start);
        tv_end = getView(R.id.tv_end);
        as_view = getView(R.id.as_view);
        tv_sound = getView(R.id.tv_sound);
        et_input = getView(R.id.et_input);
        tv_cancel = getView(R.id.tv_cancel);
        gift_btn_sure = getView(R.id.gift_btn_sure);
        gift_money_recycler_view = getView(R.id.gift_money_recycler_view);
        tv_cancel.setOnClickListener(this);
        gift_btn_sure.setOnClickListener(this);
        tv_sound.setOnClickListener(this);
        gift_btn_sure_submit.setOnClickListener(this);
        initEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_gift_balance_two_bottom_dialog;
    }

    /**
     * Must run after initView, since it writes to gift_two_title_tv and selectGiftSubmitAdapter,
     * which are null before then. The currency unit is read from SpHelper and falls back to "£".
     * For a selectMoney of 50, the text "50" and the unit are formatted into one resource string,
     * and that result is formatted into the tips string for the title.
     */
    public void setDate(GiftBalanceBean giftBalance, int selectMoney, int carOwnerNameUserId) {
        this.isSelectMoney = selectMoney;
        this.carOwnerNameUserId = carOwnerNameUserId;
        carOwnerName = giftBalance.getCarOwnerName();
        verificationType = giftBalance.getVerificationType();
        String moneyUnit = (String) SpHelper.getData("MoneyCode", "£");
        String money = String.format(mContext.getString(R.string.x3_gift_money_custom_right_tv), isSelectMoney + "", moneyUnit);
        gift_two_title_tv.setText(String.format(mContext.getString(R.string.x3_gift_money_tips), money));
        List<GiftBalanceBean.CreditPresentVoListBean> mList = giftBalance.getCreditPresentVoList();
        // Builds an extra entry for today, carrying the stored user name and the selected amount.
        // It is inserted at index 0, so it heads the list, and each call to setDate prepends
        // another one.
        GiftBalanceBean.CreditPresentVoListBean creditPresentVoListBean = new GiftBalanceBean.CreditPresentVoListBean();
        String userName = (String) SpHelper.getData("name", "");
        creditPresentVoListBean.setOperatorName(userName);
        creditPresentVoListBean.setPeriodDesc(mContext.getString(R.string.x3_today_ye));
        creditPresentVoListBean.setPresentMoney(selectMoney);
        mList.add(0, creditPresentVoListBean);
        // The adapter gets the list and the selected amount together.
        selectGiftSubmitAdapter.changeData(giftBalance.getCreditPresentVoList(), selectMoney);

    }

    protected void initEvent() {
        et_input.setHint(mContext.getString(R.string.x3_please_input_gift_please));
        // Multi-line input with setSingleLine(false) lets the reason wrap across several lines
        // instead of scrolling on one.
        et_input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_input.setSingleLine(false);
        et_input.addTextChangedListener(phonrWatcher);
        gift_money_recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        selectGiftSubmitAdapter = new X3SelectGiftSubmitAdapter(mContext);
        gift_money_recycler_view.setAdapter(selectGiftSubmitAdapter);
    }


    TextWatcher phonrWatcher = new TextWatcher() {

        //输入之前的内容
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        //正在输入的内容
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        //输入后的内容
        @Override
        public void afterTextChanged(Editable s) {
            // Only the button color follows the text; the button stays clickable, so onClick
            // checks for empty input again.
            if (s.toString().length() > 0) {
                changeBtnStatus(true);
            } else {
                changeBtnStatus(false);
            }
        }
    };


    /**
     * 更改提交按钮的颜色状体
     *
     * @param isClick
     */
    private void changeBtnStatus(boolean isClick) {
        // The first color marks non-empty input and the second marks empty input; only the
        // background changes, never the enabled state.
        int btnColor = isClick ? Color.parseColor("#0077ff") : Color.parseColor("#D5D5D5");//按钮样式
        gift_btn_sure_submit.setBackgroundColor(btnColor);
    }

    /**
     * 切换输入界面与提交确认界面
     *
     * @param isClick
     */
    private void changeSubmitStatus(boolean isClick) {
        // True shows the confirmation layout with gift_btn_sure and hides the input layout with
        // gift_btn_sure_submit; false does the reverse. In this class it is only called with true.
        gift_btn_sure.setVisibility(isClick ? View.VISIBLE : View.GONE);
        include_two_rl.setVisibility(isClick ? View.VISIBLE : View.GONE);
        gift_btn_sure_submit.setVisibility(isClick ? View.GONE : View.VISIBLE);
        include_one_rl.setVisibility(isClick ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_cancel) {
            //取消弹窗
            X3BaseDialogUtil baseDialogUtil = X3BaseDialogUtil.showDialog((Activity) mContext, R.layout.x3_gift_success_dialog);
            baseDialogUtil.setText(R.id.tv_noice, String.format(mContext.getString(R.string.x3_gift_money_dalog_left_tv), carOwnerName));
            // Confirming closes both this sheet and the second dialog, while btn_cancel closes
            // only the second dialog.
            baseDialogUtil.getView(R.id.btn_sure).setOnClickListener((View v1) -> {
                dismiss();
                baseDialogUtil.cancel();
            });
            baseDialogUtil.getView(R.id.btn_cancel).setOnClickListener((View v22) -> baseDialogUtil.cancel());
        } else if (viewId == R.id.gift_btn_sure_submit) {
            //输入为空时弹出键盘并提示
            if (TextUtils.isEmpty(et_input.getText().toString())) {
                // With empty input the click focuses the field, makes it focusable by touch, opens
                // the soft keyboard and shows a hint toast. It then returns without leaving the
                // input view.
                et_input.requestFocus();
                et_input.setFocusable(true);
                et_input.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_input, 0);
                X3ToastUtils.showMessage(mContext.getString(R.string.x3_please_input_gift_please));
                return;
            }
            //展示提交确认界面
            changeSubmitStatus(true);
        } else if (viewId == R.id.gift_btn_sure) {
            //进行数据提交
            submitData();
        } else if (viewId == R.id.tv_sound) {
            //申请录音权限开始录音
            XXPermissions.with(mContext)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Acts only when every requested permission was granted; a partial
                            // grant changes nothing.
                            if (all) {
                                startSoundEdit();
                                // Swaps the record prompt for the recording row and starts the
                                // sound view's animation.
                                tv_sound.setVisibility(View.GONE);
                                ll_start.setVisibility(View.VISIBLE);
                                as_view.startAnim();
                                // The scroll is posted so it runs after this visibility change,
                                // letting the now-visible recording row count toward the bottom of
                                // the scroll view.
                                Handler handler = new Handler();
                                handler.post(() -> {
                                    //滑动到底部
                                    gift_nested_scroll_view.fullScroll(NestedScrollView.FOCUS_DOWN);
                                });
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            //重新申请权限
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        }
                    });
        }
    }

    /**
     * 确认赠送余额的接口
     */
    private void submitData() {
        // The request carries the selected amount, the owner's user id and the reason text as
        // typed.
        GiftBalanceSubmitBean giftBalanceSubmitBean = new GiftBalanceSubmitBean();
        giftBalanceSubmitBean.setPresentMoney(isSelectMoney);
        giftBalanceSubmitBean.setCarOwnerUserId(carOwnerNameUserId);
        giftBalanceSubmitBean.setPresentReason(et_input.getText().toString());
        NetWorkHttp.getApi().saveCreditPresent(giftBalanceSubmitBean).compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(((X3IBaseView) mContext).bindToLife())
                .subscribe(new HttpCallBack<GiftBalanceSuccessBean>("3081") {

                    @Override
                    protected void onDone(GiftBalanceSuccessBean giftBalanceSuccessBean) {
                        //提交成功进行页面的跳转
                        dismiss();
                        String brandAndStoreBaseName = giftBalanceSuccessBean.getBrandAndStoreBaseName();
                        Bundle bundle = new Bundle();
                        bundle.putString("brandAndStoreBaseName", brandAndStoreBaseName);
                        bundle.putString("verificationType", verificationType);
                        X3RouterCenter.startNavigate("/giftdonation/GiftDonationSuccessActivity", bundle);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String s) {

                    }
                });
    }

    //开始数据录音
    private void startSoundEdit() {
    }


    @Override
    protected void onStart() {
        // Page start and end use the same label, so the analytics span covers the time the sheet
        // is visible.
        super.onStart();
        MobclickAgent.onPageStart("赠送余额确认弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("赠送余额确认弹窗");
    }
}
