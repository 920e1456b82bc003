/*
 * Activity where the user types a phone number or email address and sends a report, identified by
 * bzId and sourceType, through the channel chosen by shareTargetType. initView reads the intent
 * extras and adapts the input, title and controls to the target. For the WhatApp and KAKAO targets
 * it prefetches the area-code list silently, and for SMS it also prefills the car owner's phone.
 * Tapping the area code opens a popup that uses the cached list or fetches it first. The confirm
 * button hands off to ShareHelper.send2Target, whose listener closes the screen on success or
 * resets the button on failure; for SMS with Approach_Licence and the sync toggle on, a further
 * setNotifyReportInformation request decides the outcome.
 */
package com.belvivia.mechanic_base.mvp.view.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.share.SendAreaCodeBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.share.ShareMsgContract;
import com.belvivia.mechanic_base.mvp.presenter.share.X3ShareMsgPresenter;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.share.ShareHelper;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.share.X3ShareMsgAreaPopup;
import com.belvivia.mechanic_base.widget.vciv.SoftInputUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.ArrayList;
import java.util.List;

/****
 * <p>
 * 发送检测报告
 * <p>
 ******/
@Route(path = "/share/msg/X3SendShareMsgActivity")
public class X3SendShareMsgActivity extends X3BaseActivity<X3ShareMsgPresenter> implements ShareMsgContract.View, X3MemberButtonView.IOnClickAffirm,
        X3ShareMsgAreaPopup.OnOPItemClickListener, View.OnClickListener {

    /**
     * Root layout; initView pads its top by the status bar height so the content sits below the
     * bar.
     */
    LinearLayout rl_parent;
    /**
     * Holds a phone number, or an email address when the target is EMAIL, because initView
     * switches the hint and input type for that case.
     */
    EditText et_phone;
    /**
     * Confirm button: the text watcher enables it only while the input is non-empty, and reset()
     * is called after any failed send.
     */
    X3MemberButtonView mv_view;
    TextView tv_notice;
    ImageView iv_empty;
    TextView tv_title;
    TextView tv_area;
    /**
     * Sync row, shown only for an SMS share with sourceType Approach_Licence; tapping it flips
     * isSyn and swaps iv_syn's icon.
     */
    LinearLayout ll_syn;//同步
    ImageView iv_syn;//同步按钮
    ImageView iv_down;
    ImageView iv_back;
    View v_phone_num_divider;


    /**
     * Read from the "isAlone" extra, defaulting to false, to pick one of two notice strings.
     */
    private boolean isAlone;
    /**
     * Report id taken from the extras (Bundle.getLong gives 0 when it is absent); it goes to
     * send2Target, the owner-phone lookup and setNotifyReportInformation.
     */
    private long bzId;
    /**
     * Report kind; it selects the title string, the bizType of the owner-phone lookup, and the
     * extra sync step for Approach_Licence.
     */
    private String sourceType;
    /**
     * Channel key compared against the ShareHelper.Share_Target_* constants; it decides which
     * area-code list is used, whether email mode is on, the title, and the result handling.
     */
    private String shareTargetType;//WhatApp KAKAO SMS EMAIL
    /**
     * Plate number formatted into most titles; initTitle's colouring also measures its length.
     */
    private String carNum;


    @Override
    protected int getLayoutId() {
        // The enter animation is set as the layout id is requested; every finish() in this class
        // is paired with the matching exit animation.
        overridePendingTransition(R.anim.activity_enter, 0);
        return R.layout.x3_activity_share_msg;
    }

    @Override
    protected void initView() {
        // Must run first: shareTargetType, carNum and bzId are all read below and are only filled
        // by initParams.
        initParams();
        rl_parent.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        X3StatusBarUtil.darkMode(this);
        isAlone = getIntent().getBooleanExtra("isAlone", false);
        sourceType = getIntent().getStringExtra("sourceType");

        // initTitle, called a few lines later, sets tv_notice again on every path, so the text
        // that ends up showing is the one initTitle chooses.
        tv_notice.setText(isAlone ? getString(R.string.send_reprot_notice) : getString(R.string.send_work_reprot_notice));
        // Each change enables the confirm button and shows the clear icon only when the content is
        // non-empty, so an empty field cannot be submitted.
        et_phone.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                mv_view.changeBtnStatus(!X3StringUtils.isEmpty(content));
                iv_empty.setVisibility(!X3StringUtils.isEmpty(content) ? View.VISIBLE : View.GONE);
            }
        });
        mv_view.setiOnClickAffirm(this);
        // Starts from the login area code; a popup selection replaces it through onAreaItemClick.
        tv_area.setText(UserInfoHelper.getInstance().getLoginAreaCode());

        // With initData true the fetch shows no loading dialog and opens no popup; it only fills
        // the cache so the first tap on the area code can show the list at once. EMAIL fetches no
        // list.
        if (ShareHelper.Share_Target_WhatApp.equals(shareTargetType) || ShareHelper.Share_Target_KAKAO.equals(shareTargetType)) {
            listCountryAreaCode(true);
        } else if (ShareHelper.Share_Target_SMS.equals(shareTargetType)) {
            listSMSCountryAreaCode(true);
        }
        initUI();
        // The keyboard is raised 500 ms later; onDestroy removes this pending post if the screen
        // closes first.
        mHandler.postDelayed(() -> SoftInputUtils.showSoftInput(this, et_phone), 500);
        initTitle();
        // Only this target and source pair consults isSyn when the confirm result arrives.
        if (ShareHelper.Share_Target_SMS.equals(shareTargetType) && ShareHelper.Approach_Licence.equals(sourceType)) {
            ll_syn.setVisibility(View.VISIBLE);
        }

        // Email mode hides the area code, its arrow and divider, so none of the three can open the
        // picker; tv_area still holds its text and iv_confirm still reads it as areaCode.
        if (ShareHelper.Share_Target_EMAIL.equals(shareTargetType)) {
            tv_area.setVisibility(View.GONE);
            iv_down.setVisibility(View.GONE);
            v_phone_num_divider.setVisibility(View.GONE);
            et_phone.setHint(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_share_email_hint));
            et_phone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }
        if(LanguageUtiles.isJapanese()){
            et_phone.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        }

        // For SMS the owner's phone is fetched 300 ms later and written into the input.
        if (ShareHelper.Share_Target_SMS.equals(shareTargetType)) {
            mHandler.postDelayed(()->{
                getCarOwnerMobileByType();
            },300);
        }
    }

    /**
     * Starts from the generic title with carNum, then replaces it by target: KAKAO and WhatApp use
     * fixed text without the plate, SMS picks by sourceType and keeps the generic title when
     * nothing matches, and EMAIL picks by sourceType with its own email title as fallback.
     */
    private void initTitle() {
        //车牌替换
        String tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_alone_share_top_title), carNum);
        if (ShareHelper.Share_Target_KAKAO.equals(shareTargetType)) {
           tipMsg = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_send_kakao_des);
        } else if (ShareHelper.Share_Target_WhatApp.equals(shareTargetType)) {
            tipMsg = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_send_whatsapp_des);
        } else if (ShareHelper.Share_Target_SMS.equals(shareTargetType)) {
            if (ShareHelper.First_Check.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_alone_share_first_title), carNum);
            } else if (ShareHelper.Quote_Order.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_alone_share_quotation_title), carNum);
            } else if (ShareHelper.Used_Car.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_used_car_share_sms_title), carNum);
            } else if (ShareHelper.Battery_Check.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_battery_share_sms_title), carNum);
            } else if (ShareHelper.Approach_Licence.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_alone_share_key_top_title), carNum);
            } else if (ShareHelper.Quality_Check.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_alone_qa_top_title), carNum);
            }
        }else if (ShareHelper.Share_Target_EMAIL.equals(shareTargetType)) {
            if (ShareHelper.First_Check.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_share_first_email), carNum);
            } else if (ShareHelper.Quote_Order.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_share_quotation_email), carNum);
            } else if (ShareHelper.Used_Car.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_share_usedcar_email), carNum);
            } else if (ShareHelper.Battery_Check.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_share_battery_email), carNum);
            } else if (ShareHelper.Approach_Licence.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_share_certificate_email), carNum);
            } else if (ShareHelper.Quality_Check.equals(sourceType)) {
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_share_qa_email), carNum);
            }else{
                tipMsg = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_alone_share_email_title), carNum);
            }
        }
        // When X3Constent.isChina() holds and the plate has more than one character, the title is
        // coloured in pieces, assuming the plate starts at index 2. Example: for a 7-character
        // plate the spans are [0,2), [2,9) and [11,end), and characters 9 and 10 keep the
        // TextView's own colour.
        if(X3Constent.isChina()){
            if (!X3StringUtils.isEmpty(carNum) && carNum.length() > 1) {
                SpannableString contentSpan = new SpannableString(tipMsg);
                contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")), 0, 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), 2, carNum.length() + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")), carNum.length() + 4,
                        tipMsg.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tv_notice.setText(contentSpan);
            }else{
                tv_notice.setText(tipMsg);
            }
        }else {
            tv_notice.setText(tipMsg);
        }
    }

    /**
     * Created as a field, so it posts to the thread that builds the activity; it runs the delayed
     * keyboard and phone-lookup tasks.
     */
    Handler mHandler = new Handler();
    /**
     * Sync choice toggled by ll_syn and passed as the last argument of setNotifyReportInformation.
     */
    private boolean isSyn;

    /**
     * Only the WhatApp target with Report_Detection sets a notice here, and initTitle, which runs
     * after this, sets tv_notice again.
     */
    private void initUI() {
        if (ShareHelper.Share_Target_WhatApp.equals(shareTargetType)) {
            if (ShareHelper.Report_Detection.equals(sourceType)) {
                tv_notice.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_send_whatsapp_des));
            } else if (ShareHelper.Report_Work.equals(sourceType)) {

            }
        } else if (ShareHelper.Share_Target_SMS.equals(shareTargetType)) {
        }

    }

    /**
     * A missing intent or bundle leaves the defaults (bzId 0, strings null); the equals checks
     * elsewhere call the constants, so a null type just matches no branch.
     */
    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle mBundle = mIntent.getExtras();
            if (mBundle != null) {
                bzId = mBundle.getLong("bzId");
                sourceType = mBundle.getString("sourceType");
                shareTargetType = mBundle.getString("shareTargetType");
                carNum = mBundle.getString("carNum");
            }
        }
    }

    /**
     * Binds every view and routes clicks to onClick; tv_area, iv_down and the divider all open the
     * same area picker.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
        rl_parent = getFindView(R.id.x3_layout_root);
        et_phone = getFindView(R.id.et_name);
        mv_view = getFindView(R.id.mv_view);
        tv_notice = getFindView(R.id.tv_notice);
        iv_empty = getFindView(R.id.iv_empty);
        tv_title = getFindView(R.id.tv_title);
        tv_area = getFindView(R.id.tv_area);
        ll_syn = getFindView(R.id.ll_syn);
        iv_syn = getFindView(R.id.iv_syn);
        iv_down = getFindView(R.id.iv_down);
        v_phone_num_divider =getFindView(R.id.v_phone_num_divider);

        iv_back = getFindView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_empty.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        iv_down.setOnClickListener(this);
        v_phone_num_divider.setOnClickListener(this);
        ll_syn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        } else if (id == R.id.iv_empty) {
            et_phone.setText("");
        } else if (id == R.id.tv_area || id == R.id.iv_down || id == R.id.v_phone_num_divider) {
            if (ShareHelper.Share_Target_WhatApp.equals(shareTargetType) || ShareHelper.Share_Target_KAKAO.equals(shareTargetType)) {
                if (!X3StringUtils.isListEmpty(mWhatsAppAreaCodeList)) {
                    showAreaPop(mWhatsAppAreaCodeList);
                } else {
                    listCountryAreaCode(false);
                }
            } else if (ShareHelper.Share_Target_SMS.equals(shareTargetType)) {
                if (!X3StringUtils.isListEmpty(mSMSAreaCodeList)) {
                    showAreaPop(mSMSAreaCodeList);
                } else {
                    listSMSCountryAreaCode(false);
                }
            }
        } else if (id == R.id.ll_syn) {
            // Flips isSyn and the icon together so the image always matches the flag.
            if (isSyn) {
                isSyn = false;
                iv_syn.setImageResource(R.mipmap.x3_work_set_normal_icon);
            } else {
                isSyn = true;
                iv_syn.setImageResource(R.mipmap.x3_work_set_selected_icon);

            }
        }
    }

    /**
     * @apiNote 根据业务类型获取车主手机号码
     */
    private void getCarOwnerMobileByType() {
        // Maps sourceType to the server's business type; an unmatched value leaves the empty
        // string, and the request is still sent with it.
        String bizType = "";
        if ("first".equals(sourceType)) {
            bizType = "PRE_SERVICE_INSPECTION";
        } else if ("quote".equals(sourceType)) {
            bizType = "QUOTATION";
        } else if ("usedcar".equals(sourceType)) {
            bizType = "USEDCAR_REPORT";
        } else if ("battery".equals(sourceType)) {
            bizType = "BATTERY_REPORT";
        } else if ("check".equals(sourceType)) {
            bizType = "DETECTION_REPORT";
        } else if ("work".equals(sourceType)) {
            bizType = "CONSTRUCTION_REPORT";
        } else if ("approach".equals(sourceType)) {
            bizType = "TRANSPARENT_WORKSHOP";
        } else if ("quality".equals(sourceType)) {
            bizType = "QUALITY_REPORT";
        }else if (ShareHelper.MAINTENANCE_PLAN.equals(sourceType)){
            bizType = "MAINTENANCE_PLAN";
        }else if (ShareHelper.LIVE.equals(sourceType)){
            bizType = "LIVE";
        }
        // Each callback hides the loading dialog; errors are silent and leave the input as it is,
        // and onDone writes a non-null string into it.
        showLoading("");
        NetWorkHttp.getApi().getCarOwnerMobileByType(bizType, bzId).
                compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<String>(HttpStatusHelper.getHttpUrlCode("detection/getCarOwnerMobileByType")) {
                    @Override
                    protected void onDone(String phoneNum) {
                        hideLoading();
                        et_phone.setText(X3StringUtils.getNoNUllStr(phoneNum));
                    }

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
     * Cache of area codes for the WhatApp and KAKAO targets, replaced by each successful fetch.
     */
    private List<SendAreaCodeBean> mWhatsAppAreaCodeList = new ArrayList<>();

    /**
     * initData true means a silent prefetch; false means the user tapped and expects the popup, so
     * loading is shown and the popup opens when the data arrives.
     */
    private void listCountryAreaCode(boolean initData) {
        if (!initData) {
            showLoading("");
        }
        NetWorkHttp.getApi().listCountryWhatsAppAreaCode()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<SendAreaCodeBean>>(HttpStatusHelper.getHttpUrlCode("system/listCountryAreaCode")) {
                    @Override
                    protected void onDone(List<SendAreaCodeBean> result) {
                        hideLoading();
                        mWhatsAppAreaCodeList = result;
                        if (!initData) {
                            showAreaPop(result);
                        }
                    }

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
     * Cache for the SMS target, filled from a different endpoint than the WhatApp and KAKAO list.
     */
    private List<SendAreaCodeBean> mSMSAreaCodeList = new ArrayList<>();

    /**
     * Same initData contract as listCountryAreaCode, but it reads and fills the SMS cache.
     */
    private void listSMSCountryAreaCode(boolean initData) {
        if (!initData) {
            showLoading("");
        }
        NetWorkHttp.getApi().getShowAreaCode()
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<SendAreaCodeBean>>(HttpStatusHelper.getHttpUrlCode("systemShare/getShowAreaCode")) {
                    @Override
                    protected void onDone(List<SendAreaCodeBean> result) {
                        hideLoading();
                        mSMSAreaCodeList = result;
                        if (!initData) {
                            showAreaPop(result);
                        }
                    }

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
     * Builds a fresh popup for each call; it is destroyed on dismiss, anchored to tv_area 20 dp
     * lower, and has no shadow background. A selection comes back through onAreaItemClick.
     */
    private void showAreaPop(List<SendAreaCodeBean> list) {
        X3ShareMsgAreaPopup mAreaPop = new X3ShareMsgAreaPopup(this, list);
        mAreaPop.setOnOPItemClickListener(this);
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .atView(tv_area)
                .isViewMode(true)
                .offsetY(X3ScreenUtils.dip2px(20f,this))
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void beforeDismiss(BasePopupView popupView) {
                        super.beforeDismiss(popupView);
                    }
                })
                .hasShadowBg(false) // 去掉半透明背景
                .asCustom(mAreaPop).show();
    }


    @Override
    protected X3ShareMsgPresenter createPresenter() {
        return new X3ShareMsgPresenter();
    }

    /**
     * Guards against a double submit: cleared before sending and set back by the send listener
     * whatever the result.
     */
    boolean enableNextClick = true;

    //mv_view按钮
    @Override
    public void iOnClickAffirm() {
        if (!enableNextClick) {
            return;
        }
        enableNextClick = false;
        ShareHelper helper = new ShareHelper();
        String areaCode = tv_area.getText().toString().trim();
        helper.send2Target(areaCode, et_phone.getText().toString().trim(), sourceType, bzId, shareTargetType);
        helper.setListener(isSuccess -> {
                enableNextClick = true;
                // Every success shows a toast and closes the screen, and every failure resets the
                // button. The one exception is SMS with Approach_Licence when isSyn is on, where
                // success starts approachReportInformation and that request decides the outcome.
                if (ShareHelper.Approach_Licence.equals(sourceType)) {
                    if (ShareHelper.Share_Target_WhatApp.equals(shareTargetType)) {
                        if (isSuccess) {
                            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(X3SendShareMsgActivity.this, R.string.x3_send_whatsapp_suc_des));
                            finish();
                            overridePendingTransition(0, R.anim.activity_exit);
                        } else {
                            mv_view.reset();
                        }
                    } else if (ShareHelper.Share_Target_SMS.equals(shareTargetType)) {
                        if (isSuccess) {
                            if (isSyn) {
                                // enableNextClick is already true here, while the follow-up
                                // request is still running.
                                approachReportInformation(areaCode, et_phone.getText().toString().trim(), bzId, isSyn);
                            } else {
                                X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(X3SendShareMsgActivity.this, R.string.x3_send_whatsapp_suc_des));
                                finish();
                                overridePendingTransition(0, R.anim.activity_exit);
                            }
                        } else {
                            mv_view.reset();
                        }
                    } else {
                        if (isSuccess) {
                            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(X3SendShareMsgActivity.this, R.string.x3_send_whatsapp_suc_des));
                            finish();
                            overridePendingTransition(0, R.anim.activity_exit);
                        } else {
                            mv_view.reset();
                        }
                    }
                } else {
                    if (isSuccess) {
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(X3SendShareMsgActivity.this, R.string.x3_send_whatsapp_suc_des));
                        finish();
                        overridePendingTransition(0, R.anim.activity_exit);
                    } else {
                        mv_view.reset();
                    }
                }

        });

    }


    //设置报告通知信息
    private void approachReportInformation(String areaCode, String inputPhone, long bzId, boolean isSyn) {
        // Sends the number, area code, report id and sync choice; the result either closes the
        // screen with the success toast or resets the button.
        NetWorkHttp.getApi().setNotifyReportInformation(areaCode, inputPhone, bzId, isSyn)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("mechanic/receive/setNotifyReportInformation")) {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object result) {
                        X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(X3SendShareMsgActivity.this, R.string.x3_send_whatsapp_suc_des));
                        finish();
                        overridePendingTransition(0, R.anim.activity_exit);
                    }

                    @Override
                    protected void showError(String error) {
                        // A failed or offline request resets the button so the user can try again;
                        // no message is shown here.
                        mv_view.reset();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        mv_view.reset();
                    }
                });
    }

    /**
     * Presenter callback; shows the send-success text and closes the screen with the exit
     * animation.
     */
    @Override
    public void sendSuccess() {
        X3ToastUtils.showMessage(getString(R.string.x3_send_live_success));
        finish();
        overridePendingTransition(0, R.anim.activity_exit);
    }

    @Override
    public void getCarOwnerMobileSuccess(String carOwnerContactPhone) {
        if (X3StringUtils.isEmpty(carOwnerContactPhone)) {
            return;
        }
        et_phone.setText(carOwnerContactPhone);
        et_phone.setSelection(carOwnerContactPhone.length());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("发送检测报告输入手机号页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发送检测报告输入手机号页");
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed posts so they cannot touch views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onAreaItemClick(SendAreaCodeBean mBean) {
        tv_area.setText(mBean.areaCode);
    }
}
