/*
 * Lets the user edit a used car's recommendation text and save it. initView reads the car id, a
 * type tag and the current text from the launching intent, then fills the input box, whose counter
 * follows every edit. It dereferences views bound in initializationViews, so that binding must
 * happen first. The microphone button asks for audio permission before voice input; the OK button
 * hides the voice panel and hands the car id and text to the presenter. On success the presenter
 * calls back upDateRecommendationsSuc, which returns the text and type to the caller as the
 * result.
 */
package com.belvivia.mechanic_base.mvp.view.usedcar;

import android.Manifest;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.usedcar.UsedCarGalleryItemFragmentAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.usedcar.EnterRecommendationBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryTitleBean;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarRecommendationContract;
import com.belvivia.mechanic_base.mvp.presenter.usedcar.X3UsedCarRecommenddationsPresenter;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class X3UsedCarRecommendationsActivity extends X3BaseActivity<X3UsedCarRecommenddationsPresenter> implements UsedCarRecommendationContract.View, View.OnClickListener {


    EditText et_input;
    ImageView iv_voice;
    ImageView iv_clear;
    TextView tv_count;
    LinearLayout ll_start;
    X3AloneSoundView as_view;
    TextView tv_end;
    RoundTextView rtv_cancle;
    RoundTextView rtv_ok;

    RelativeLayout rl_top_title;
    View iv_back;


    private long questionToSystemId;
    private int selectedIndex = 0;
    public boolean isEdited;
    private List<GalleryTitleBean> titleBeanList = new ArrayList<>();
    private UsedCarGalleryItemFragmentAdapter itemAdapter;
    public Map<String, Boolean> canEditedMap = new HashMap<>();
    private InputMethodManager imm;
    private long carId;
    private String type;
    private String recommendations;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_used_car_recommendations;
    }

    @Override
    protected void initView() {
        // With no "carId" extra this is 0, and that 0 is what the OK button later sends as the
        // bean id.
        carId = getIntent().getLongExtra("carId", 0);
        type = getIntent().getStringExtra("type");
        recommendations = getIntent().getStringExtra("recommendations");
        X3StatusBarUtil.darkMode(this);
        // Top padding equal to the status bar height keeps the title bar from sitting under the
        // status bar.
        rl_top_title.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        /**
         * 输入框文字变化监听，更新字数
         */
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any change updates the counter to the full text length in Java chars, so typing
                // "abc" shows 3. This includes the prefill below and the clear button.
                tv_count.setText(et_input.getText().toString().length() + "");
            }
        });
        // Done after the watcher is attached so the counter already matches the prefilled text
        // when the screen opens.
        et_input.setText(recommendations);

    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        et_input = getFindView(R.id.et_input);
        iv_voice = getFindView(R.id.iv_voice);
        iv_clear = getFindView(R.id.iv_clear);
        tv_count = getFindView(R.id.tv_count);
        ll_start = getFindView(R.id.ll_start);
        as_view = getFindView(R.id.as_view);
        tv_end = getFindView(R.id.tv_end);
        rtv_cancle = getFindView(R.id.rtv_cancle);
        rtv_ok = getFindView(R.id.rtv_ok);

        rl_top_title = getFindView(R.id.rl_top_title);
        iv_back = getFindView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        rtv_cancle.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_voice) {    //开始语音
            // Voice input starts only when every requested permission is granted. On denial the
            // user is sent to the permission settings screen.
            XXPermissions.with(this)
                    .permission(Manifest.permission.RECORD_AUDIO)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                startSoundEdit();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            XXPermissions.startPermissionActivity(X3UsedCarRecommendationsActivity.this, permissions);
                        }
                    });
        } else if (view.getId() == R.id.iv_clear) {
            et_input.setText("");
        } else if (view.getId() == R.id.tv_end) {
            // Ends voice input by hiding the panel, which also brings the keyboard back.
            stopSound();
        } else if (view.getId() == R.id.rtv_cancle) {
            finish();
        } else if (view.getId() == R.id.rtv_ok) {
            // The voice panel is closed before saving, so the keyboard and focus return to the
            // input box.
            stopSound();
            EnterRecommendationBean bean = new EnterRecommendationBean();
            bean.id = carId;
            bean.recommendations = et_input.getText().toString();
            // The save result arrives later through upDateRecommendationsSuc. The screen stays
            // open until then.
            mPresenter.upDateRecommendations(bean);
        }
    }

    /**
     * Central place to leave voice mode, shared by the end button and the OK button.
     */
    private void stopSound() {
        isShowSound(false);

    }

    @Override
    public void upDateRecommendationsSuc(Object data) {
        // Reuses the launching intent, so its original extras go back to the caller along with the
        // saved "content" and the unchanged "type".
        Intent mIntent = getIntent();
        mIntent.putExtra("content", et_input.getText().toString());
        mIntent.putExtra("type", type);
        // RESULT_OK is set only here, after the presenter reports success. Leaving through back or
        // cancel gives the caller no result data.
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void upDateRecommendationsFail(String errMsg) {

    }

    @Override
    protected X3UsedCarRecommenddationsPresenter createPresenter() {
        return new X3UsedCarRecommenddationsPresenter();
    }

    private void startSoundEdit() {
    }

    /**
     * 语音控件的显示与隐藏
     */
    private void isShowSound(boolean isShow) {
        // The voice panel and the microphone icon swap places: when one is visible the other is
        // gone.
        ll_start.setVisibility(isShow ? View.VISIBLE : View.GONE);
        iv_voice.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (isShow) {
            as_view.startAnim();
            // The keyboard is hidden while the panel animates so it does not cover the voice
            // controls.
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

        } else {
            as_view.stopAnim();
            // Focus is requested before showSoftInput because the soft keyboard attaches to the
            // focused view.
            et_input.requestFocus();
            imm.showSoftInput(et_input, 0);
        }

    }


}
