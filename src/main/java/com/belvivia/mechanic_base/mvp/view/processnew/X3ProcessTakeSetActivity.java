/*
 * Shows and edits per-account photo-taking settings: one of three camera modes, whether a
 * watermark is used and which of four styles, whether pictures are synced to the album, and an
 * image quality of 100, 75, 50 or 25. initializationViews binds the views and registers click
 * listeners. initView reads each stored value through SpHelper and marks the matching option, and
 * onClick and onCheckedChanged write each new choice back immediately. Most keys are prefixed with
 * the login mobile held in mobile, so they differ per account; the quality key has no prefix and
 * is shared. Each selection clears its whole group before marking one item.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kyleduo.switchbutton.SwitchButton;

@Route(path = "/quick/X3ProcessTakeSetActivity")
public class X3ProcessTakeSetActivity extends X3BaseActivity<X3BasePresenter> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    RelativeLayout include_title;
    /**
     * Camera-mode markers: mode 0 maps to iv_icon_one, mode 1 to iv_icon_us and mode 2 to
     * iv_icon_two, in both initView and onClick.
     */
    ImageView iv_icon_one, iv_icon_two, iv_icon_us;
    TextView tv_title, tv_label;
    RoundLinearLayout rll_type_1, rll_type_2, rll_type_3, rll_type_4;
    SwitchButton sb_water_mark;
    LinearLayout ll_water_mark;
    TextView tv_select_water_style;
    /**
     * Quality markers: one is 100, us is 75, two is 50 and three is 25, in both initView and
     * onClick.
     */
    ImageView iv_clarity_icon_one, iv_clarity_icon_us, iv_clarity_icon_two, iv_clarity_icon_three;
    TextView tv_clarity;
    SwitchButton sb_pic_syn;
    RelativeLayout rl_high_most, rl_high, rl_middle, rl_clarity_high_most, rl_clarity_high, rl_clarity_middle, rl_clarity_low;
    ImageView iv_back;
    /**
     * Read in initView and prefixed to the camera-mode, watermark and album-sync keys, so it must
     * be set before any of those keys is read or saved.
     */
    private String mobile;
    private boolean photoFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_process_take_set;
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        // Pads the title bar by the status-bar height so its content starts below the status bar.
        include_title.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        tv_title.setText(getString(R.string.switch_camera_mode));
        mobile = UserInfoHelper.getInstance().getLoginMobile();

        // The asterisk must be appended first, because labelColor always paints the final
        // character red and the rest grey.
        tv_select_water_style.setText(tv_select_water_style.getText() + "*");
        labelColor(tv_select_water_style, 0, false);

        // Defaults to 0 when nothing is stored; the icons are reset first so only the stored mode
        // shows as selected, and any value other than 0, 1 or 2 leaves all three unselected.
        int cameraMode = (int) SpHelper.getData(mobile + X3Constent.QUICK_CAMERA_MODE, 0);
        resetImage();
        resetCameraOrder();
        switch (cameraMode) {
            case 0:
                iv_icon_one.setImageResource(R.mipmap.x3_work_set_selected_icon);
                break;
            case 1:
                iv_icon_us.setImageResource(R.mipmap.x3_work_set_selected_icon);
                break;
            case 2:
                iv_icon_two.setImageResource(R.mipmap.x3_work_set_selected_icon);
                break;
        }

        getCheckQuestionSet();

        boolean waterEnable = (boolean) SpHelper.getData(mobile + X3Constent.WATER_MARK_ENABLE, true);
        Log.e("waterEnable", "waterEnable = " + waterEnable);
        // The switch is set before its listener is attached, so restoring the stored state does
        // not run onCheckedChanged, which would otherwise reselect style 1.
        sb_water_mark.setChecked(waterEnable);
        sb_water_mark.setOnCheckedChangeListener(this);
        if (waterEnable) {
            // Defaults to style 1; resetWaterMark also saves the type it is given, so on a first
            // visit 1 is stored even though the user picked nothing.
            int wType = (int) SpHelper.getData(mobile + X3Constent.WATER_MARK_TYPE, 1);
            resetWaterMark(wType);
            ll_water_mark.setVisibility(View.VISIBLE);
        } else {
            ll_water_mark.setVisibility(View.GONE);
        }

        // Album sync defaults to off; as with the watermark switch, the listener is attached only
        // after the switch is restored.
        boolean picSyn = (boolean) SpHelper.getData(mobile + X3Constent.PICS_SYN_TO_ALBUM, false);
        sb_pic_syn.setChecked(picSyn);
        sb_pic_syn.setOnCheckedChangeListener(this);

        // Has no mobile prefix, so one value is shared by every account on the device; it defaults
        // to 50. Only 100, 75, 50 and 25 match a case, and any other value leaves all four markers
        // unselected.
        int cameraQuality = (int) SpHelper.getData("CAMERA_QUALITY", 50);
        resetClarityImage();
        switch (cameraQuality) {
            case 100:
                iv_clarity_icon_one.setImageResource(R.mipmap.x3_work_set_selected_icon);
                break;
            case 75:
                iv_clarity_icon_us.setImageResource(R.mipmap.x3_work_set_selected_icon);
                break;
            case 50:
                iv_clarity_icon_two.setImageResource(R.mipmap.x3_work_set_selected_icon);
                break;
            case 25:
                iv_clarity_icon_three.setImageResource(R.mipmap.x3_work_set_selected_icon);
                break;
        }
    }

    /**
     * Puts every quality marker back to the unselected image; each caller then marks exactly one.
     */
    private void resetClarityImage() {
        iv_clarity_icon_one.setImageResource(R.mipmap.x3_car_no_select);
        iv_clarity_icon_us.setImageResource(R.mipmap.x3_car_no_select);
        iv_clarity_icon_two.setImageResource(R.mipmap.x3_car_no_select);
        iv_clarity_icon_three.setImageResource(R.mipmap.x3_car_no_select);
    }

    private void resetCameraOrder() {
    }

    /**
     * Clears all four style tiles to fully transparent, highlights the tile for wType and persists
     * wType. A value outside 1 to 4 leaves no tile highlighted but is still saved; for example, 5
     * would be stored and reread on the next visit.
     */
    private void resetWaterMark(int wType) {
        rll_type_1.setBackgroundColor(Color.parseColor("#00000000"));
        rll_type_2.setBackgroundColor(Color.parseColor("#00000000"));
        rll_type_3.setBackgroundColor(Color.parseColor("#00000000"));
        rll_type_4.setBackgroundColor(Color.parseColor("#00000000"));
        switch (wType) {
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

        SpHelper.saveData(mobile + X3Constent.WATER_MARK_TYPE, wType);
    }

    /**
     * Puts the three camera-mode markers back to the normal icon before one is marked.
     */
    private void resetImage() {
        iv_icon_one.setImageResource(R.mipmap.x3_work_set_normal_icon);
        iv_icon_two.setImageResource(R.mipmap.x3_work_set_normal_icon);
        iv_icon_us.setImageResource(R.mipmap.x3_work_set_normal_icon);
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }


    @Override
    protected void initializationViews() {
        // Binds every view that initView and the handlers use, so this must run before them. Click
        // listeners are set only here; the two switches get theirs in initView.
        super.initializationViews();
        include_title = getFindView(R.id.include_title);
        iv_icon_one = getFindView(R.id.iv_icon_one);
        iv_icon_two = getFindView(R.id.iv_icon_two);
        iv_icon_us = getFindView(R.id.iv_icon_us);
        tv_title = getFindView(R.id.tv_title);
        tv_label = getFindView(R.id.tv_label);

        rll_type_1 = getFindView(R.id.rll_type_1);
        rll_type_2 = getFindView(R.id.rll_type_2);
        rll_type_3 = getFindView(R.id.rll_type_3);
        rll_type_4 = getFindView(R.id.rll_type_4);

        sb_water_mark = getFindView(R.id.sb_water_mark);
        ll_water_mark = getFindView(R.id.ll_water_mark);
        tv_select_water_style = getFindView(R.id.tv_select_water_style);

        iv_clarity_icon_one = getFindView(R.id.iv_clarity_icon_one);
        iv_clarity_icon_us = getFindView(R.id.iv_clarity_icon_us);
        iv_clarity_icon_two = getFindView(R.id.iv_clarity_icon_two);
        iv_clarity_icon_three = getFindView(R.id.iv_clarity_icon_three);

        tv_clarity = getFindView(R.id.tv_clarity);

        sb_pic_syn = getFindView(R.id.sb_pic_syn);

        rl_high_most = getFindView(R.id.rl_high_most);
        rl_high = getFindView(R.id.rl_high);
        rl_middle = getFindView(R.id.rl_middle);

        iv_back = getFindView(R.id.iv_back);

        rl_clarity_high_most = getFindView(R.id.rl_clarity_high_most);
        rl_clarity_high = getFindView(R.id.rl_clarity_high);
        rl_clarity_middle = getFindView(R.id.rl_clarity_middle);
        rl_clarity_low = getFindView(R.id.rl_clarity_low);


        rl_high_most.setOnClickListener(this);
        rl_high.setOnClickListener(this);
        rl_middle.setOnClickListener(this);

        iv_back.setOnClickListener(this);

        rll_type_1.setOnClickListener(this);
        rll_type_2.setOnClickListener(this);
        rll_type_3.setOnClickListener(this);
        rll_type_4.setOnClickListener(this);

        rl_clarity_high_most.setOnClickListener(this);
        rl_clarity_high.setOnClickListener(this);
        rl_clarity_middle.setOnClickListener(this);
        rl_clarity_low.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each selection branch clears its group, marks the picked item and saves at once, with no
        // confirm step. Camera rows save 0, 1 or 2, and quality rows save 100, 75, 50 or 25. Style
        // tiles go through resetWaterMark, which both highlights and saves.
        int id = view.getId();
        if (id == R.id.rl_high_most) {
            resetImage();
            iv_icon_one.setImageResource(R.mipmap.x3_work_set_selected_icon);
            SpHelper.saveData(mobile + X3Constent.QUICK_CAMERA_MODE, 0);
        } else if (id == R.id.rl_high) {
            resetImage();
            iv_icon_us.setImageResource(R.mipmap.x3_work_set_selected_icon);
            SpHelper.saveData(mobile + X3Constent.QUICK_CAMERA_MODE, 1);
        } else if (id == R.id.rl_middle) {
            resetImage();
            iv_icon_two.setImageResource(R.mipmap.x3_work_set_selected_icon);
            SpHelper.saveData(mobile + X3Constent.QUICK_CAMERA_MODE, 2);
        } else if (id == R.id.iv_back) {
            // Nothing is pending on exit, since every choice was already saved when it was made.
            finish();
        } else if (id == R.id.rll_type_1) {
            resetWaterMark(1);
        } else if (id == R.id.rll_type_2) {
            resetWaterMark(2);
        } else if (id == R.id.rll_type_3) {
            resetWaterMark(3);
        } else if (id == R.id.rll_type_4) {
            resetWaterMark(4);
        } else if (id == R.id.rl_clarity_high_most) {
            resetClarityImage();
            iv_clarity_icon_one.setImageResource(R.mipmap.x3_work_set_selected_icon);
            SpHelper.saveData("CAMERA_QUALITY", 100);
        } else if (id == R.id.rl_clarity_high) {
            resetClarityImage();
            iv_clarity_icon_us.setImageResource(R.mipmap.x3_work_set_selected_icon);
            SpHelper.saveData("CAMERA_QUALITY", 75);
        } else if (id == R.id.rl_clarity_middle) {
            resetClarityImage();
            iv_clarity_icon_two.setImageResource(R.mipmap.x3_work_set_selected_icon);
            SpHelper.saveData("CAMERA_QUALITY", 50);
        } else if (id == R.id.rl_clarity_low) {
            resetClarityImage();
            iv_clarity_icon_three.setImageResource(R.mipmap.x3_work_set_selected_icon);
            SpHelper.saveData("CAMERA_QUALITY", 25);
        }

    }

    private void getCheckQuestionSet() {

    }

    private void updateCheckQuestionSet(boolean isOpen) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Turning the watermark on always reselects and saves style 1, replacing any style chosen
        // before it was turned off. Turning it off only hides the style row and keeps the stored
        // type.
        if (compoundButton.getId() == R.id.sb_water_mark) {
            Log.e("waterEnable", "b = " + b);
            SpHelper.saveData(mobile + X3Constent.WATER_MARK_ENABLE, b);
            if (b) {
                ll_water_mark.setVisibility(View.VISIBLE);
                resetWaterMark(1);
            } else {
                ll_water_mark.setVisibility(View.GONE);
            }
        } else if (compoundButton.getId() == R.id.sb_pic_syn) {
            // Album sync only persists the flag; nothing on screen changes.
            SpHelper.saveData(mobile + X3Constent.PICS_SYN_TO_ALBUM, b);

        }
    }

    /**
     * Colours all but the last character with color_id, or grey when color_id is 0, and the last
     * character red. color_id is used directly as a colour value. The text, or the hint when
     * isHint is set, is trimmed first, so a trailing space never takes the red. It needs at least
     * one character after trimming; for example, "Style*" (length 6) gets the colour on 0..5 and
     * red on 5..6.
     */
    private void labelColor(TextView tv, int color_id, boolean isHint) {
        int color = color_id == 0 ? Color.parseColor("#707380") : color_id;
        String strFirstName;
        if (isHint) {
            strFirstName = tv.getHint().toString().trim();
        } else {
            strFirstName = tv.getText().toString().trim();
        }
        SpannableString mSpannableString = new SpannableString(strFirstName);
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(color);
        mSpannableString.setSpan(mForegroundColorSpan, 0, strFirstName.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F64444"));
        mSpannableString.setSpan(mForegroundColorSpan, strFirstName.length() - 1, strFirstName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(mSpannableString);
    }
}
