/*
 * Collects an owner's phone number, area code and SMS code so that a car can be bound to that
 * owner. Two text watchers keep the get-code and submit buttons in step with the fields. The
 * get-code button first runs a captcha dialog and then asks the presenter for an SMS code. The
 * message id that comes back is kept and sent with carId when submit calls bindMyCar. On
 * bindCarSuccess the area code and phone go out as a BindOwnerInfo event on the default EventBus
 * and the host activity finishes. A 60-second countdown locks the get-code button after each code
 * is sent.
 */
package com.belvivia.mechanic_base.mvp.view.create.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.login.AreaBean;
import com.belvivia.mechanic_base.bean.login.GlobalAreaBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.verification.ValidateCaptchaBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3BindOwnerPhoneContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3BindOwnerPhonePresenter;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.login.X3LoginAreaPopup;
import com.belvivia.mechanic_base.widget.verification.X3VerificationDialog;
import com.kproduce.roundcorners.RoundTextView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user enter the owner's phone and an SMS code. Submit has the code checked
 * (bindCarByPhoneV2); once accepted, the area code and phone are posted as a BindOwnerInfo event
 * and the host activity finishes.
 */
public class X3BindOwnerPhoneFragment extends X3BaseViewPagerLazyFragment<X3BindOwnerPhonePresenter> implements X3BindOwnerPhoneContract.View, X3LoginAreaPopup.OnOPItemClickListener, View.OnClickListener {

    /**
     * Bound in initializationViews, so every method that touches these views needs that call to
     * have run first.
     */
    TextView tv_area, btn_get_code;
    EditText et_register_phone, et_register_code;
    ImageView iv_code_empty, iv_empty;
    RoundTextView btn_submit;
    /**
     * Default enterprise code. lazyInit replaces it with the value saved for the logged-in mobile
     * and resets it to this default when that saved value is empty.
     */
    private String enterpriseCode = "AutoX3_Global";
    private String mobile;
    /**
     * Read in initView from the enterprise-login preference; lazyInit uses it to choose which
     * saved area code fills tv_area.
     */
    private boolean isEnterCode;
    /**
     * Area list cached from the latest non-null getArea result; while it is empty, tapping the
     * area field fetches the list instead of opening the popup.
     */
    private List<AreaBean> mList;
    private boolean isCode;
    /**
     * Set when the user taps the area field so that the next getArea result opens the popup;
     * cleared once the popup opens or is dismissed.
     */
    private boolean isShowArea;
    /**
     * Message id from getSmsCodeSuc, sent with carId on submit; it stays null if no code has been
     * sent.
     */
    private String msg_id;
    private long carId;
    private String phoneNum;

    /**
     * Gate for submit: showRegisterBtn sets it from isMobile on every edit of either field, and a
     * passed captcha resets it to false until the next edit.
     */
    boolean isEnableClickBind = false;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bind_verifiy_code;
    }

    public static X3BindOwnerPhoneFragment newInstance(long carId,String phoneNum) {
        X3BindOwnerPhoneFragment mFragment = new X3BindOwnerPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("carId",carId);
        bundle.putString("phoneNum",phoneNum);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    protected void initView(View mRootView) {

        isEnterCode = (Boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
        // Starts grey; the phone watcher recolours it on the first edit.
        btn_get_code.setTextColor(Color.parseColor("#999999"));
        // Attached before lazyInit fills the phone field from phoneNum, so that prefill runs this
        // watcher and enables get-code and submit when the number is non-empty.
        et_register_phone.addTextChangedListener(registPhoneWatcher);
        et_register_code.addTextChangedListener(registCodeWatcher);
        btn_submit.setText(X3StringUtils.getInstance().getResourcesString(getContext(), R.string.x3_create_bind_phone_ok));
    }

    /**
     * True whenever the phone field has any text; no format check is made, so a single digit
     * counts.
     */
    private boolean isMobile;
    TextWatcher registPhoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isMobile = !X3StringUtils.isEmpty(s.toString());
            showRegisterBtn();
            btn_get_code.setEnabled(isMobile);
            btn_get_code.setTextColor(!X3StringUtils.isEmpty(s.toString()) ? Color.parseColor("#0077ff") : Color.parseColor("#4D0077FF"));
            iv_empty.setVisibility(isMobile ? View.VISIBLE : View.GONE);
        }
    };

    TextWatcher registCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            isCode = !X3StringUtils.isEmpty(s.toString());
            // Also re-enables submit after a captcha, because showRegisterBtn copies isMobile into
            // isEnableClickBind; for example, with phone "555" filled in, typing "1" here sets it
            // back to true.
            showRegisterBtn();
            // INVISIBLE, unlike the phone field's GONE, keeps the clear icon's space in the
            // layout.
            iv_code_empty.setVisibility(isCode ? View.VISIBLE : View.INVISIBLE);
            btn_get_code.setTextColor(!X3StringUtils.isEmpty(s.toString()) ? Color.parseColor("#0077FF") : Color.parseColor("#4D0077FF"));
        }
    };

    @Override
    public void getBundle(Bundle bundle) {
        // Absent keys give carId 0 and phoneNum null.
        carId = bundle.getLong("carId");
        phoneNum = bundle.getString("phoneNum");

    }

    @Override
    protected void lazyInit() {
        // The enterprise code is looked up under the saved mobile followed by
        // X3Constent.ENTERPRISE_CODE, so each logged-in mobile keeps its own value.
        mobile = (String) SpHelper.getData("mobile", "");
        enterpriseCode = (String) SpHelper.getData(mobile + X3Constent.ENTERPRISE_CODE, "AutoX3_Global");
        if (X3StringUtils.isEmpty(enterpriseCode)) {
            enterpriseCode = "AutoX3_Global";
        }
        // Enterprise logins take ENTERPRISE_AREA_CODE and keep the layout's text when that value
        // is empty; other logins take AREA_CODE, falling back to the app's default area code.
        if (isEnterCode) {
            String area_code = (String) SpHelper.getData("ENTERPRISE_AREA_CODE", "");
            if (!X3StringUtils.isEmpty(area_code)) {
                tv_area.setText(area_code);
            }
        } else {
            String area_code = (String) SpHelper.getData("AREA_CODE", X3Constent.getDefaultLogineAreaCode());
            tv_area.setText(area_code);

        }
        if (mPresenter != null) {
            // Preloads the area list; isShowArea is still false here, so getArea only caches it.
            mPresenter.requestArea();
        }

        // Filling the phone field runs registPhoneWatcher, so a passed-in number arrives with
        // get-code and submit already enabled.
        et_register_phone.setText(X3StringUtils.getNoNUllStr(phoneNum));
    }

    @Override
    protected X3BindOwnerPhonePresenter createPresenter() {
        return new X3BindOwnerPhonePresenter();
    }

    @Override
    protected void everyInit() {


    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        // tv_area is bound to tv_area_bind and btn_submit to rtv_ok; onClick switches on these
        // ids.
        tv_area = mRootView.findViewById(R.id.tv_area_bind);
        btn_get_code = mRootView.findViewById(R.id.btn_get_code);
        et_register_phone = mRootView.findViewById(R.id.et_register_phone);
        et_register_code = mRootView.findViewById(R.id.et_register_code);
        iv_code_empty = mRootView.findViewById(R.id.iv_code_empty);
        iv_empty = mRootView.findViewById(R.id.iv_empty);
        btn_submit = mRootView.findViewById(R.id.rtv_ok);
        btn_get_code.setOnClickListener(this);
        iv_empty.setOnClickListener(this);
        tv_area.setOnClickListener(this);
        iv_code_empty.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_get_code) {
            if (mPresenter != null) {
                // An empty phone field ends here, before any captcha is shown.
                if (X3StringUtils.isEmpty(et_register_phone.getText().toString())) {
                    return;
                }
                X3VerificationDialog verificationDialog = new X3VerificationDialog(getActivity());
                verificationDialog.setListener(new X3VerificationDialog.OnVerificationListener() {
                    @Override
                    public void onVerificationListener(boolean isSuc) {

                    }

                    @Override
                    public void onVerificationListener(boolean isSuc, ValidateCaptchaBean captchaBean) {
                        if (isSuc) {
                            // Blocks submit from the code request until the next edit of either
                            // field.
                            isEnableClickBind = false;
                            mPresenter.requestMobileCode(et_register_phone.getText().toString());
                        }

                    }
                });

                verificationDialog.show();
            }

        } else if (id == R.id.iv_empty) {
            et_register_phone.setText("");
        } else if (id == R.id.tv_area_bind) {
            //选择区域码
            isShowArea = true;
            // With no cached list, this shows a loading indicator and requests the list; getArea
            // hides the indicator and, because isShowArea is now true, opens the popup.
            if (X3StringUtils.isListEmpty(mList)) {
                X3BaseActivity activity = (X3BaseActivity) getActivity();
                if (activity != null) {
                    activity.showLoading("");
                }
                if (mPresenter != null) {
                    mPresenter.requestArea();
                }
            } else {
                showAreaPop(mList, tv_area.getText().toString());
            }


        } else if (id == R.id.iv_code_empty) {
            et_register_code.setText("");
        } else if (id == R.id.rtv_ok) {
            // 提交绑定
            if (mPresenter != null) {
                // Submit does nothing unless the phone field has been edited to non-empty text
                // since the last captcha success.
                if (!isEnableClickBind) {
                    return;
                }
                // Sends the msg_id from the last getSmsCodeSuc, or null if no code was sent.
                mPresenter.bindMyCar(carId, msg_id);

            }

        }
    }

    /**
     * These three getters read the views' text at call time, so they reflect edits made after the
     * code was sent.
     */
    @Override
    public String getMobile() {
        return et_register_phone.getText().toString();
    }

    @Override
    public String getAreaCode() {
        return tv_area.getText().toString();
    }

    @Override
    public String getSmsCode() {
        return et_register_code.getText().toString();
    }

    @Override
    public void getSmsCodeSuc(String msg_id) {
        // Overwriting msg_id means only the latest code's id goes out on submit.
        this.msg_id = msg_id;
        startPhoneCaptchaTimer();
    }

    @Override
    public void showError(String msg_id) {
    }

    @Override
    public void bindCarSuccess() {
        CarSelectBean.BindOwnerInfo bindOwnerInfo = new CarSelectBean.BindOwnerInfo();
        bindOwnerInfo.areaCode=getAreaCode();
        bindOwnerInfo.isBindingMobile=true;
        bindOwnerInfo.phoneNum=getMobile();
        // Posted before the activity finishes, carrying the area code and phone as they stand in
        // the fields.
        EventBus.getDefault().post(bindOwnerInfo);
        // Stopping the countdown keeps its callbacks from updating the views after the activity
        // closes.
        if (timer != null) {
            timer.cancel();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }

    }

    @Override
    public void getAreaByEnterpriseCodeSuc(GlobalAreaBean mAreaBean) {

    }

    @Override
    public void getAreaByEnterpriseCodeFail(String error) {
    }

    @Override
    public void getCarBarCode(String carInfo) {

    }

    @Override
    public void getCarAfter(String contact) {

    }

    public void startPhoneCaptchaTimer() {
        timer.start();
        X3ToastUtils.showMessage(getString(R.string.x3_code_send));
    }

    /**
     * Counts down 60 s in 1 s steps. Each tick keeps get-code disabled and shows the whole seconds
     * left in blue between two string resources; for example, 42500 ms left renders as "42s".
     */
    private final CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // The null checks skip updates if the views were never bound.
            if (btn_get_code != null && et_register_code != null) {
                btn_get_code.setEnabled(false);
                btn_get_code.setTextColor(Color.parseColor("#999999"));
                String remain = X3StringUtils.getInstance().getResourcesString(getContext(), R.string.x3_get_code);
                String tryAgain = X3StringUtils.getInstance().getResourcesString(getContext(), R.string.x3_login_code_send);
                btn_get_code.setText(Html.fromHtml(remain + "<font color=\"#0077ff\"> " + millisUntilFinished / 1000 + "s </font>" + tryAgain));
                et_register_code.setFocusable(true);

            }
        }

        @Override
        public void onFinish() {
            // When the count ends, get-code turns blue, shows the resend label and is enabled
            // again.
            if (btn_get_code != null && et_register_code != null) {
                btn_get_code.setTextColor(Color.parseColor("#0077ff"));
                btn_get_code.setText(getString(R.string.x3_again_send));
                btn_get_code.setEnabled(true);
                et_register_code.setFocusable(true);

            }
        }
    };

    @Override
    public void getArea(List<AreaBean> areaBeans) {
        // The loading indicator is hidden on every result, including null.
        hideLoading();
        // A null list leaves the cache and isShowArea unchanged, so a pending popup opens on the
        // next non-null result.
        if (areaBeans == null) {
            return;
        }
        mList = areaBeans;
        if (isShowArea) {
            showAreaPop(mList, tv_area.getText().toString());
            isShowArea = false;
        }
    }

    /**
     * Opens the area picker anchored to tv_area, shifted 20 dp down and 20 dp left, and passes the
     * current area text as the selection; the popup is destroyed when dismissed.
     */
    private void showAreaPop(List<AreaBean> mList, String select) {
        X3LoginAreaPopup customAttach = new X3LoginAreaPopup(getContext(), mList, select);
        customAttach.setOnOPItemClickListener(this);

        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .atView(tv_area)
                .isViewMode(true)
                .offsetY(X3ScreenUtils.dip2px(20, getContext()))
                .offsetX(-X3ScreenUtils.dip2px(20, getContext()))
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void beforeDismiss(BasePopupView popupView) {
                        super.beforeDismiss(popupView);
                        // Clearing the flag stops a later getArea result from reopening a popup
                        // the user closed.
                        isShowArea = false;
                    }
                })
                .hasShadowBg(false)
                .asCustom(customAttach)
                .show();
    }

    @Override
    public void onAreaItemClick(String area, String imgUrl, String localUrl, String localH5Url, String translateUrl, String updateUrl) {
        // Only the chosen area code is kept; the URL arguments are ignored.
        tv_area.setText(area);
    }

    /**
     * Turns submit blue and enables it whenever the phone field has text; the SMS code field does
     * not affect it.
     */
    private void showRegisterBtn() {
        isEnableClickBind = isMobile;
        btn_submit.setBackgroundColor(isEnableClickBind ? Color.parseColor("#0077ff") : Color.parseColor("#D7D7DB"));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancelled so that no tick runs against detached views.
        if (timer != null) {
            timer.cancel();
        }
    }
}
