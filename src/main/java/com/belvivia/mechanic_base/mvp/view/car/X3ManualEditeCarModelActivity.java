/*
 * Lets the user type a car brand and style by hand, prefilled from the "carBrandName" and
 * "carStyleName" extras, and sends them to the presenter for checking when save is pressed. The
 * presenter answers through validCarTypeInfoSuc, which either accepts the input at once, offers
 * the server's corrected brand and model, or shows an error dialog. Each accepting path ends in
 * notifyValidateResult, which posts a close event and then the chosen brand and style on the
 * default EventBus before finishing. The save button is enabled only while both text fields are
 * non-empty.
 */
package com.belvivia.mechanic_base.mvp.view.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyCloseBean;
import com.belvivia.mechanic_base.bean.car.CarValidateIdentifyBean;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIdentifyCarModelContract;
import com.belvivia.mechanic_base.mvp.presenter.ai.X3AiIdentifyCarModelPresenter;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;

import org.greenrobot.eventbus.EventBus;

public class X3ManualEditeCarModelActivity extends X3BaseActivity<X3AiIdentifyCarModelPresenter> implements X3AiIdentifyCarModelContract.View, View.OnClickListener, X3MemberButtonView.IOnClickAffirm {

    TextView tv_title;
    RelativeLayout rl_parent;
    X3MemberButtonView btn_ok;
    EditText et_brand;
    EditText et_style;
    ImageView iv_back;
    private String carBrandName, carStyleName;


    @Override
    public boolean isTransparent() {
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_manual_edite_model;
    }

    @Override
    protected X3AiIdentifyCarModelPresenter createPresenter() {
        return new X3AiIdentifyCarModelPresenter();
    }

    @Override
    protected void initView() {
        // initParams runs first so the fields below can be prefilled from the extras.
        initParams();
        // A top padding of one status bar height keeps the layout below the status bar.
        rl_parent.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        X3StatusBarUtil.darkMode(this);
        et_brand.setText(X3StringUtils.getNoNUllStr(carBrandName));
        et_style.setText(X3StringUtils.getNoNUllStr(carStyleName));

        // Both watchers rerun the same check, so either field becoming empty disables save.
        et_brand.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                checkEnable();
            }
        });

        et_style.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                checkEnable();
            }
        });

        // Runs once after prefilling, so the button already matches the extras; e.g. brand text
        // with an empty style field starts disabled.
        checkEnable();
    }

    private void checkEnable() {

        // Enabled only when neither field is empty; brand "X" with style "" gives false, brand "X"
        // with style "Y" gives true.
        if (X3StringUtils.isEmpty(et_brand.getText().toString()) || X3StringUtils.isEmpty(et_style.getText().toString())) {
            btn_ok.changeBtnStatus(false);
        } else {
            btn_ok.changeBtnStatus(true);
        }
    }


    @Override
    protected void initializationViews() {
        super.initializationViews();
        iv_back = getFindView(R.id.iv_back);
        tv_title = getFindView(R.id.tv_title);
        rl_parent = getFindView(R.id.rl_parent);
        btn_ok = getFindView(R.id.btn_ok);
        et_brand = getFindView(R.id.et_brand);
        et_style = getFindView(R.id.et_style);

        // The cast requires the back icon's parent to be a RelativeLayout; setLayoutParams applies
        // the zero start margin.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv_back.getLayoutParams();
        lp.setMarginStart(0);
        iv_back.setLayoutParams(lp);
        tv_title.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_manual_edite_brand));
        iv_back.setOnClickListener(this);
        btn_ok.setiOnClickAffirm(this);
    }

    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                // Missing extras leave the names null; initView passes them through getNoNUllStr
                // before showing them.
                carBrandName = bundle.getString("carBrandName");
                carStyleName = bundle.getString("carStyleName");
            }
        }
    }


    @Override
    public void carBrandRecognitionSuc(CarAiIdentifyBean data) {

    }

    @Override
    public void carBrandRecognitionFail() {

    }

    @Override
    public void validCarTypeInfoSuc(CarValidateIdentifyBean data) {
        // A response without data does nothing: no dialog, no event, and the screen stays open.
        if (data.data == null) {
            return;
        }
        // trueOrFalse marks the input as accepted; needCorrect then decides between posting at
        // once and offering the server's brand and model.
        if (data.data.trueOrFalse) {
            if (data.data.needCorrect) {
                X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
                opDialog.show();
                // The message inserts the server's brand and model joined with no separator, each
                // passed through getNoNUllStr first.
                String tipsStr = String.format(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_valid_brand_confusion),
                        X3StringUtils.getNoNUllStr(data.data.carBrand) + X3StringUtils.getNoNUllStr(data.data.carModel));
                opDialog.init(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_qa_save_tips), tipsStr,
                        X3StringUtils.getInstance().getResourcesString(this, R.string.x3_still_use), X3StringUtils.getInstance().getResourcesString(this, R.string.x3_change));
                opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                    @Override
                    public void onClickOk() {
                        // This dialog button posts the server's brand and model.
                        notifyValidateResult(X3StringUtils.getNoNUllStr(data.data.carBrand), X3StringUtils.getNoNUllStr(data.data.carModel));
                    }

                    @Override
                    public void onClickCancel() {
                        // This dialog button keeps the typed brand and style.
                        notifyValidateResult();
                    }
                });
            } else {
                // Accepted with no correction, so the typed values are posted straight away.
                notifyValidateResult();
            }
            return;
        }

        // Rejected input reaches this dialog, which only has a path to post the typed values.
        X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
        opDialog.show();
        opDialog.init(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_qa_save_tips), X3StringUtils.getInstance().getResourcesString(this, R.string.x3_valid_brand_error),
                X3StringUtils.getInstance().getResourcesString(this, R.string.x3_still_use), X3StringUtils.getInstance().getResourcesString(this, R.string.x3_re_input));
        opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            // onClickOk posts nothing and does not finish the activity; only onClickCancel posts
            // the typed values.
            @Override
            public void onClickOk() {

            }

            @Override
            public void onClickCancel() {
                notifyValidateResult();
            }
        });

    }

    /**
     * Failure is silent: no message, and the screen stays open.
     */
    @Override
    public void validCarTypeInfoFail() {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void iOnClickAffirm() {
        // Sends the raw text of both fields; the answer arrives later in validCarTypeInfoSuc or
        // validCarTypeInfoFail.
        if (mPresenter != null) {
            mPresenter.validCarTypeInfo(et_brand.getText().toString(), et_style.getText().toString());
        }
    }


    /**
     * Empty arguments make the two-argument form fall back to the text fields, so this posts the
     * typed values.
     */
    private void notifyValidateResult() {
        notifyValidateResult("", "");
    }

    private void notifyValidateResult(String brand, String carModel) {
        // The close event is posted before the result bean.
        CarAiIdentifyCloseBean carAiIdentifyCloseBean = new CarAiIdentifyCloseBean();
        EventBus.getDefault().post(carAiIdentifyCloseBean);
        CarAiIdentifyBean carAiIdentifyBean = new CarAiIdentifyBean();
        // Each empty argument falls back to the typed text; e.g. brand "" and model "M3" post the
        // typed brand with style "M3".
        carAiIdentifyBean.style = X3StringUtils.isEmpty(carModel) ? et_style.getText().toString() : carModel;
        carAiIdentifyBean.brand = X3StringUtils.isEmpty(brand) ? et_brand.getText().toString() : brand;
        EventBus.getDefault().post(carAiIdentifyBean);
        finish();
    }
}
