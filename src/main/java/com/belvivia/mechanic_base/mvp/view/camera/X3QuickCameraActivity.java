/*
 * Settings screen for camera options: the camera mode (QUICK_CAMERA_MODE), shooting order,
 * watermark on/off and style, album sync and image quality. Most choices are stored locally
 * through SpHelper under per-user keys built from the mobile number; quality uses one global key.
 * Tapping one of these options saves it and closes the screen. The shooting order instead is read
 * from and written to the server, cached locally under ALONE_CAMERA_ORDER, and the screen closes
 * only after the server accepts it. initView restores the stored values with the same
 * clear-then-mark pattern the click handlers use.
 */
package com.belvivia.mechanic_base.mvp.view.camera;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Acts as its own click listener for every option row and as the change listener for the watermark
 * switch.
 */
public class X3QuickCameraActivity extends X3BaseActivity<X3BasePresenter> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    RelativeLayout include_title;
    ImageView iv_icon_one;
    ImageView iv_icon_two;
    ImageView iv_icon_us;
    ImageView iv_icon_one2;
    ImageView iv_icon_us2;
    TextView tv_title;
    TextView tv_set;
    RoundLinearLayout rll_type_1;
    RoundLinearLayout rll_type_2;
    RoundLinearLayout rll_type_3;
    RoundLinearLayout rll_type_4;
    SwitchButton sb_water_mark;
    LinearLayout ll_water_mark;
    RelativeLayout rl_syn;
    RelativeLayout rl_no_syn;
    ImageView iv_no_syn;
    ImageView iv_syn;
    TextView tv_model_label;
    TextView tv_syn_title;
    TextView tv_select_water_style;
    TextView tv_cameraOrder;
    ImageView iv_clarity_icon_one;
    ImageView iv_clarity_icon_us;
    ImageView iv_clarity_icon_two;
    ImageView iv_clarity_icon_three;
    TextView tv_clarity;
    RelativeLayout rl_high_most;
    RelativeLayout rl_high;
    RelativeLayout rl_middle;
    RelativeLayout rl_high_most2;
    RelativeLayout rl_high2;
    RelativeLayout rl_clarity_high_most;
    RelativeLayout rl_clarity_high;
    RelativeLayout rl_clarity_middle;
    RelativeLayout rl_clarity_low;
    ImageView iv_back;

    /**
     * Phone number read in initView; it prefixes the per-user preference keys, so it must be
     * loaded before any key is built or saved, including the saves inside resetSyn and
     * resetWaterMark.
     */
    private String mobile;

    /**
     * Work base id, where 0 means no base: the mode key gets no suffix and tv_set is hidden. A
     * nonzero value is appended to the mode key, e.g. 12 gives mobile + QUICK_CAMERA_MODE + "12".
     */
    private long workBaseId = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_quick_camera;
    }

    @Override
    protected X3BasePresenter createPresenter() {
        // No presenter; requests go straight through NetWorkHttp.
        return null;
    }

    @Override
    protected void initView() {
//初始化状态栏
        X3StatusBarUtil.darkMode(this);
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        include_title.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        tv_title.setText(getString(R.string.switch_camera_mode));
        // The type extra, default 0, only selects which tv_set caption is shown.
        int type = getIntent().getIntExtra("type", 0);
        tv_set.setVisibility(workBaseId==0?View.GONE:View.VISIBLE);
        tv_set.setText(type == 0 ? getString(R.string.switch_camera_mode_alone_base) : getString(R.string.switch_camera_mode_work_base));

        mobile = (String) SpHelper.getData("mobile", "");
        int quickCameraOrder;
        // The per-base mode wins, and -1 marks it as never saved, so the per-user value (default
        // 0) is used instead. Example: with base 12, nothing stored under the ...12 key and a
        // saved per-user 2, the third mode row is marked.
        if (workBaseId == 0){
            quickCameraOrder = (int) SpHelper.getData(mobile + X3Constent.QUICK_CAMERA_MODE, 0);
        }else{
            quickCameraOrder = (int) SpHelper.getData(mobile + X3Constent.QUICK_CAMERA_MODE + workBaseId, -1);
            if (quickCameraOrder==-1){
                quickCameraOrder= (int) SpHelper.getData(mobile + X3Constent.QUICK_CAMERA_MODE, 0);
            }
        }

        // Clears both radio groups so each shows at most one mark; the order group is marked later
        // by the server callback, not by the switch below.
        resetImage();
        resetCameraOrder();
        // 0, 1 and 2 map to the three mode rows; any other stored value leaves all three unmarked.
        switch (quickCameraOrder) {
            case 0:
                iv_icon_one.setImageResource(R.mipmap.x3_car_select);
                break;
            case 1:
                iv_icon_us.setImageResource(R.mipmap.x3_car_select);
                break;
            case 2:
                iv_icon_two.setImageResource(R.mipmap.x3_car_select);
                break;

        }

        // Asynchronous, so the order marks appear only when the response arrives. On error the
        // callback does nothing and both order rows stay unmarked.
        getCheckQuestionSet();

        // The watermark counts as on when nothing is stored.
        boolean water_mark_enable = (boolean) SpHelper.getData(mobile + X3Constent.WATER_MARK_ENABLE, true);

        sb_water_mark.setChecked(water_mark_enable);

        // Attached after setChecked so that restoring the saved state does not fire
        // onCheckedChanged, which would reset the style to 1.
        sb_water_mark.setOnCheckedChangeListener(this);
        if (water_mark_enable) {
            // Re-applies the stored style (default 1); resetWaterMark also writes it back.
            int water_mark_type = (int) SpHelper.getData(mobile + X3Constent.WATER_MARK_TYPE, 1);
            resetWaterMark(water_mark_type);
            ll_water_mark.setVisibility(View.VISIBLE);
        }

        boolean pics_syn_to_album = (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false);
        // resetSyn writes the value back, so the default false is persisted on first open.
        resetSyn(pics_syn_to_album);

        // Each label gets a trailing asterisk before labelColor, which paints the last character
        // red and relies on it being there.
        tv_model_label.setText(tv_model_label.getText() + "*");
        labelColor(tv_model_label, 0, false);
        tv_syn_title.setText(tv_syn_title.getText() + "*");
        labelColor(tv_syn_title, Color.parseColor("#313340"), false);
        tv_select_water_style.setText(tv_select_water_style.getText() + "*");
        labelColor(tv_select_water_style, 0, false);
        tv_cameraOrder.setText(tv_cameraOrder.getText() + "*");
        labelColor(tv_cameraOrder, 0, false);
        tv_clarity.setText(tv_clarity.getText() + "*");
        labelColor(tv_clarity, 0, false);
        // Default 50 marks the third quality row.
        int cameraClarity = (int) SpHelper.getData("CAMERA_QUALITY", 50);
        resetClarityImage();
        // Only 100, 75, 50 and 25 map to a row; other values leave all four unmarked.
        switch (cameraClarity){
            case 100:
                iv_clarity_icon_one.setImageResource(R.mipmap.x3_car_select);
                break;
            case 75:
                iv_clarity_icon_us.setImageResource(R.mipmap.x3_car_select);
                break;
            case 50:
                iv_clarity_icon_two.setImageResource(R.mipmap.x3_car_select);
                break;
            case 25:
                iv_clarity_icon_three.setImageResource(R.mipmap.x3_car_select);
                break;
        }
    }

    private void resetImage() {
        iv_icon_one.setImageResource(R.mipmap.x3_car_no_select);
        iv_icon_two.setImageResource(R.mipmap.x3_car_no_select);
        iv_icon_us.setImageResource(R.mipmap.x3_car_no_select);
    }

    private void resetCameraOrder() {
        iv_icon_one2.setImageResource(R.mipmap.x3_car_no_select);
        iv_icon_us2.setImageResource(R.mipmap.x3_car_no_select);
    }

    /**
     * Marks exactly one of the two sync rows and persists the choice. Used both to restore the
     * setting on open and to change it on tap.
     */
    private void resetSyn(boolean syn) {
        iv_syn.setImageResource(R.mipmap.x3_car_no_select);
        iv_no_syn.setImageResource(R.mipmap.x3_car_no_select);
        if (syn) {
            iv_syn.setImageResource(R.mipmap.x3_car_select);
        } else {
            iv_no_syn.setImageResource(R.mipmap.x3_car_select);
        }
        SpHelper.saveData(mobile + X3Constent.PICS_SYN_TO_ALBUM, syn);
    }

    private void resetClarityImage(){
        iv_clarity_icon_one.setImageResource(R.mipmap.x3_car_no_select);
        iv_clarity_icon_us.setImageResource(R.mipmap.x3_car_no_select);
        iv_clarity_icon_two.setImageResource(R.mipmap.x3_car_no_select);
        iv_clarity_icon_three.setImageResource(R.mipmap.x3_car_no_select);
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        include_title = getFindView(R.id.include_title);
        iv_icon_one = getFindView(R.id.iv_icon_one);
        iv_icon_two = getFindView(R.id.iv_icon_two);
        iv_icon_us = getFindView(R.id.iv_icon_us);
        iv_icon_one2 = getFindView(R.id.iv_icon_one2);
        iv_icon_us2 = getFindView(R.id.iv_icon_us2);
        tv_title = getFindView(R.id.tv_title);
        tv_set = getFindView(R.id.tv_set);
        rll_type_1 = getFindView(R.id.rll_type_1);
        rll_type_2 = getFindView(R.id.rll_type_2);
        rll_type_3 = getFindView(R.id.rll_type_3);
        rll_type_4 = getFindView(R.id.rll_type_4);
        sb_water_mark = getFindView(R.id.sb_water_mark);
        ll_water_mark = getFindView(R.id.ll_water_mark);
        rl_syn = getFindView(R.id.rl_syn);
        rl_no_syn = getFindView(R.id.rl_no_syn);
        iv_no_syn = getFindView(R.id.iv_no_syn);
        iv_syn = getFindView(R.id.iv_syn);
        tv_model_label = getFindView(R.id.tv_model_label);
        tv_syn_title = getFindView(R.id.tv_syn_title);
        tv_select_water_style = getFindView(R.id.tv_select_water_style);
        tv_cameraOrder = getFindView(R.id.tv_cameraOrder);
        iv_clarity_icon_one = getFindView(R.id.iv_clarity_icon_one);
        iv_clarity_icon_us = getFindView(R.id.iv_clarity_icon_us);
        iv_clarity_icon_two = getFindView(R.id.iv_clarity_icon_two);
        iv_clarity_icon_three = getFindView(R.id.iv_clarity_icon_three);
        tv_clarity = getFindView(R.id.tv_clarity);
        rl_high_most = getFindView(R.id.rl_high_most);
        rl_high = getFindView(R.id.rl_high);
        rl_middle = getFindView(R.id.rl_middle);
        iv_back = getFindView(R.id.iv_back);
        rl_high_most2 = getFindView(R.id.rl_high_most2);
        rl_high2 = getFindView(R.id.rl_high2);
        rl_clarity_high_most = getFindView(R.id.rl_clarity_high_most);
        rl_clarity_high = getFindView(R.id.rl_clarity_high);
        rl_clarity_middle = getFindView(R.id.rl_clarity_middle);
        rl_clarity_low = getFindView(R.id.rl_clarity_low);

        rl_high_most.setOnClickListener(this);
        rl_high.setOnClickListener(this);
        rl_middle.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        rl_high_most2.setOnClickListener(this);
        rl_high2.setOnClickListener(this);
        rll_type_1.setOnClickListener(this);
        rll_type_2.setOnClickListener(this);
        rll_type_3.setOnClickListener(this);
        rll_type_4.setOnClickListener(this);
        rl_no_syn.setOnClickListener(this);
        rl_syn.setOnClickListener(this);
        rl_clarity_high_most.setOnClickListener(this);
        rl_clarity_high.setOnClickListener(this);
        rl_clarity_middle.setOnClickListener(this);
        rl_clarity_low.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows for mode, watermark style, album sync and quality save locally and close at once.
        // The two shooting-order rows wait for the server instead.
        int i = v.getId();
        if (i == R.id.rl_high_most) {
            resetImage();
            iv_icon_one.setImageResource(R.mipmap.x3_car_select);
            // The suffix is empty when workBaseId is 0, so this writes the same key initView reads
            // first.
            SpHelper.saveData(mobile + X3Constent.QUICK_CAMERA_MODE + (workBaseId==0?"":workBaseId), 0);
            finish();
        } else if (i == R.id.rl_high) {
            resetImage();
            iv_icon_us.setImageResource(R.mipmap.x3_car_select);
            SpHelper.saveData(mobile + X3Constent.QUICK_CAMERA_MODE + (workBaseId==0?"":workBaseId), 1);
            finish();
        } else if (i == R.id.rl_middle) {
            resetImage();
            iv_icon_two.setImageResource(R.mipmap.x3_car_select);
            SpHelper.saveData(mobile + X3Constent.QUICK_CAMERA_MODE + (workBaseId==0?"":workBaseId), 2);
            finish();
        } else if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.rl_high_most2) {
            resetCameraOrder();
            iv_icon_one2.setImageResource(R.mipmap.x3_car_select);
            // The success callback saves the value sent with this request. On
            // failure the screen stays open with the new mark shown but the preference unchanged.
            photoFirst = true;
            updateCheckQuestionSet(true);
        } else if (i == R.id.rl_high2) {
            resetCameraOrder();
            iv_icon_us2.setImageResource(R.mipmap.x3_car_select);
            photoFirst = false;
            updateCheckQuestionSet(false);
        } else if (i == R.id.rll_type_1) {
            resetWaterMark(1);
            finish();
        } else if (i == R.id.rll_type_2) {
            resetWaterMark(2);
            finish();
        } else if (i == R.id.rll_type_3) {
            resetWaterMark(3);
            finish();
        } else if (i == R.id.rll_type_4) {
            resetWaterMark(4);
            finish();
        } else if (i == R.id.rl_syn) {
            resetSyn(true);
            finish();
        } else if (i == R.id.rl_no_syn) {
            resetSyn(false);
            finish();
        } else if (i == R.id.rl_clarity_high_most) {
            resetClarityImage();
            iv_clarity_icon_one.setImageResource(R.mipmap.x3_car_select);
            SpHelper.saveData("CAMERA_QUALITY", 100);
            finish();
        } else if (i == R.id.rl_clarity_high) {
            resetClarityImage();
            iv_clarity_icon_us.setImageResource(R.mipmap.x3_car_select);
            SpHelper.saveData("CAMERA_QUALITY", 75);
            finish();
        } else if (i == R.id.rl_clarity_middle) {
            resetClarityImage();
            iv_clarity_icon_two.setImageResource(R.mipmap.x3_car_select);
            SpHelper.saveData("CAMERA_QUALITY", 50);
            finish();
        } else if (i == R.id.rl_clarity_low) {
            resetClarityImage();
            iv_clarity_icon_three.setImageResource(R.mipmap.x3_car_select);
            SpHelper.saveData("CAMERA_QUALITY", 25);
            finish();
        }
    }

    /**
     * Clears all four backgrounds to transparent, highlights the chosen one and saves the type. A
     * type outside 1 to 4 leaves none highlighted but is still saved.
     */
    private void resetWaterMark(int type) {
        rll_type_1.setBackgroundColor(Color.parseColor("#00000000"));
        rll_type_2.setBackgroundColor(Color.parseColor("#00000000"));
        rll_type_3.setBackgroundColor(Color.parseColor("#00000000"));
        rll_type_4.setBackgroundColor(Color.parseColor("#00000000"));
        switch (type) {
            case 1:
                rll_type_1.setBackgroundColor(Color.parseColor("#0077FF"));
                break;
            case 2:
                rll_type_2.setBackgroundColor(Color.parseColor("#0077FF"));
                break;
            case 3:
                rll_type_3.setBackgroundColor(Color.parseColor("#0077FF"));
                break;
            case 4:
                rll_type_4.setBackgroundColor(Color.parseColor("#0077FF"));
                break;
        }
        SpHelper.saveData(mobile + X3Constent.WATER_MARK_TYPE, type);
    }

    //获取拍摄方式
    private void getCheckQuestionSet() {
        NetWorkHttp.getApi().getCheckQuestionSet()
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3245") {
                    @Override
                    protected void onDone(Object carBrandBeans) {
                        // The body is cast to boolean, so it must be a Boolean: true marks the
                        // first order row, false the second. The value is cached locally and
                        // copied to photoFirst.
                        boolean cameraModel = (boolean) carBrandBeans;
                        SpHelper.saveData(mobile + X3Constent.ALONE_CAMERA_ORDER, cameraModel);
                        photoFirst = cameraModel;
                        if (cameraModel) {
                            iv_icon_one2.setImageResource(R.mipmap.x3_car_select);
                        } else {
                            iv_icon_us2.setImageResource(R.mipmap.x3_car_select);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMessage) {

                    }
                });
    }

    /**
     * Shooting order last received from the server or tapped on screen; starts true until a
     * response arrives.
     */
    private boolean photoFirst = true;

    //更改拍摄方式
    private void updateCheckQuestionSet(final boolean isPhotoFirst) {
        // The loading indicator is hidden in both the success and error callbacks, so it cannot
        // stay up after the request ends.
        showLoading("");
        NetWorkHttp.getApi().updateCheckQuestionSet(isPhotoFirst)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3246") {
                    @Override
                    protected void onDone(Object carBrandBeans) {
                        hideLoading();
                        // Saves isPhotoFirst, the value this request actually updated.
                        SpHelper.saveData(mobile + X3Constent.ALONE_CAMERA_ORDER, isPhotoFirst);
                        // The screen closes only after the server accepts the change.
                        finish();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMessage) {
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause using the same page label.
        MobclickAgent.onPageStart("设置拍摄模式列表页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置拍摄模式列表页");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on resets the style to 1 and saves it, replacing any earlier choice.
        // Turning it off only hides the style list and keeps the stored type.
        if (isChecked) {
            ll_water_mark.setVisibility(View.VISIBLE);
            SpHelper.saveData(mobile + X3Constent.WATER_MARK_ENABLE, true);
            resetWaterMark(1);
        } else {
            SpHelper.saveData(mobile + X3Constent.WATER_MARK_ENABLE, false);
            ll_water_mark.setVisibility(View.GONE);
        }
    }
    /**
     * isHind picks the hint over the text; textColor 0 means the default grey. Every character
     * except the last gets textColor and the last one is red, e.g. "Quality*" (length 8) gets 0..7
     * grey and 7..8 red. The trimmed text needs at least one character.
     */
    private void labelColor(TextView tv, int textColor, boolean isHind) {
        if (textColor==0) textColor = Color.parseColor("#707380");
        String text = isHind?tv.getHint().toString().trim():tv.getText().toString().trim();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(textColor), 0, text.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), text.length() - 1, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }
}
