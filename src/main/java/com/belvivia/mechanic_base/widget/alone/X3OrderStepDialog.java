/*
 * Shows a centered dialog at 80% of the screen width listing six numbered steps, each split by
 * labelColor into a bold, colored prefix and a body in a second color. changePassDialog switches
 * between a single-button layout and a confirm/cancel layout. Both buttons only dismiss the
 * dialog. The views exist only after onCreate, which runs on the first show(), so changePassDialog
 * must be called after that.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

public class X3OrderStepDialog extends Dialog {
    private Point mScreenPoint = new Point();
    private Activity mRootActivity;
    private TextView tv_title, tv_content;
    private Button btn_cancel, btn_affirm;
    IBtnClick iBtnClick;
    private View v_middle;
    private boolean isCancel;

    public X3OrderStepDialog(Activity activity) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获得窗体对象
        Window mWindow = getWindow();
        //设置透明
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(R.layout.x3_order_step_dialog);
        initDialogWindow();
        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);
        btn_affirm.setOnClickListener(view -> {
           dismiss();
        });
        btn_cancel.setOnClickListener(view -> dismiss());
        TextView tv1 = findViewById(R.id.tv_1);
        // The prefix is the step number, the prefix string, a colon and two spaces, so the bold
        // style also covers the separator.
        labelColor(tv1, "1."+mRootActivity.getString(R.string.x3_step_top_1_pre)+":  ", mRootActivity.getString(R.string.x3_step_top_1));
        TextView tv2 = findViewById(R.id.tv_2);
        labelColor(tv2, "2."+mRootActivity.getString(R.string.x3_step_top_2_pre)+":  ", mRootActivity.getString(R.string.x3_step_top_2));
        TextView tv3 = findViewById(R.id.tv_3);
        labelColor(tv3, "3."+mRootActivity.getString(R.string.x3_step_top_3_pre)+":  ", mRootActivity.getString(R.string.x3_step_top_3));
        TextView tv4 = findViewById(R.id.tv_4);
        labelColor(tv4, "4."+mRootActivity.getString(R.string.x3_step_top_4_pre)+":  ", mRootActivity.getString(R.string.x3_step_top_4));
        TextView tv5 = findViewById(R.id.tv_5);
        labelColor(tv5, "5."+mRootActivity.getString(R.string.x3_step_top_5_pre)+":  ", mRootActivity.getString(R.string.x3_step_top_5));
        TextView tv6 = findViewById(R.id.tv_6);
        labelColor(tv6, "6."+mRootActivity.getString(R.string.x3_step_top_6_pre)+":  ", mRootActivity.getString(R.string.x3_step_top_6));
    }

    /**
     * Joins the two strings and styles them by character range. With label1 "1.Check:  " (10
     * characters) and label2 "Body", characters 0 to 10 get bold and the first color, and
     * characters 10 to 14 get the second color.
     */
    private void labelColor(TextView tv, String label1, String label2) {
        String label = label1 + label2;
        //设置提示内容局部字体颜色
        SpannableString contentSpan = new SpannableString(label);
        contentSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, label1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313341")), 0, label1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")), label1.length(), label.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(contentSpan);
    }

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    /**
     * When isCancel is true, the cancel button and the middle divider are hidden and affirm shows
     * the x3_already_know text. When it is false, both are shown and affirm shows the
     * x3_affirm_info text. Appending "" makes a null title display as "null".
     */
    public void changePassDialog(String title, String content, boolean isCancel) {
        this.isCancel = isCancel;
        tv_title.setText(title + "");
        tv_content.setText(content);
        v_middle.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_affirm.setText(isCancel ? mRootActivity.getString(R.string.x3_already_know) : mRootActivity.getString(R.string.x3_affirm_info));
    }

    /**
     * Uses the same sizing as the other dialogs: the window is centered and its width is 80% of
     * the display width, with getWidth and getHeight used when getSize is missing.
     */
    private void initDialogWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager windowManager = mRootActivity.getWindowManager();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        try {
            defaultDisplay.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = defaultDisplay.getWidth();
            mScreenPoint.y = defaultDisplay.getHeight();
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (mScreenPoint.x * 0.8);
        window.setAttributes(lp);
    }

    public interface IBtnClick {
        void iBtnAffirmClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }
}
