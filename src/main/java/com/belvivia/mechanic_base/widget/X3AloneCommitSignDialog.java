/*
 * Shows a centered commit-confirmation dialog, half the screen width, whose tip text is colored in
 * three spans when the app locale is simplified or traditional Chinese. onCreate inflates the
 * layout, sizes the window and then binds views and builds the tip in initView. Cancel only
 * dismisses. Affirm dismisses and notifies a registered IBtnClick, unless changePassDialog has
 * switched the dialog to single-button acknowledge mode. changePassDialog replaces the tip with
 * plain text.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.LanguageUtiles;

import java.util.Locale;

public class X3AloneCommitSignDialog extends Dialog {

    //屏幕尺寸
    private Point mScreenPoint = new Point();
    //根Activity
    private Activity mRootActivity = null;

    private Button btn_affirm,btn_cancel;
    private TextView tv_title,tv_content;
    private View v_middle;

    public X3AloneCommitSignDialog(@NonNull Activity activity) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_commit_sign_dialog);
        initDialogWindow();
        initView();
    }

    void initView(){
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);

        btn_cancel.setOnClickListener(v -> dismiss());
        btn_affirm.setOnClickListener(v -> {
            dismiss();
            // In acknowledge mode affirm is a plain close and the listener is never called.
            if (isCancel)return;
            if (iBtnClick != null)iBtnClick.iBtnAffirmClick();
        });

        String content = getContext().getString(R.string.x3_alone_commit_tips);
        // The locale comes from the app setting read by LanguageUtiles, not straight from the
        // system default.
        Locale language = LanguageUtiles.getAppLocale(getContext()).locale;
        SpannableString contentSpan = new SpannableString(content);
        // && binds tighter than ||, so this matches a locale whose language and country both equal
        // the simplified Chinese locale, or both equal the traditional Chinese locale. Any other
        // locale shows the tip with no spans.
        if (language.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage()) &&
                language.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())||
                language.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage()) &&
                        language.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())){
            // Characters 0 to 8 take the first color, 9 to 13 the second and 14 to the end the
            // first again. In these locales the tip must have at least 14 characters, or setSpan
            // throws IndexOutOfBoundsException.
            contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")),
                    0, 9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")),
                    9,
                    14, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")),
                    14,
                    content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Set in every locale, so the tip from resources always replaces the layout's text, with
        // or without spans.
        tv_content.setText(contentSpan);
    }
    IBtnClick iBtnClick;
    public interface IBtnClick{
        void iBtnAffirmClick();
    }
    public void setiBtnClick(IBtnClick iBtnClick){
        this.iBtnClick = iBtnClick;
    }

    /**
     * Set by changePassDialog; when true, affirm only closes the dialog.
     */
    private boolean isCancel;
    /**
     * Call only after show() has created the views. Setting a plain String drops the colored spans
     * built in initView. With isCancel true the divider and cancel button hide and affirm shows
     * the acknowledge string.
     */
    public void changePassDialog(String title,String content,boolean isCancel){
        this.isCancel = isCancel;
        tv_title.setText(title+"");
        tv_content.setText(content);
        v_middle.setVisibility(isCancel?View.GONE:View.VISIBLE);
        btn_cancel.setVisibility(isCancel?View.GONE:View.VISIBLE);
        btn_affirm.setText(isCancel?mRootActivity.getString(R.string.x3_already_know):mRootActivity.getString(R.string.x3_affirm_info));
    }


    //获取对话框的大小
    private void initDialogWindow() {
        //获得window窗口的属性
        Window dialogWindow = getWindow();
        //设置重力
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            // Display.getSize is missing on very old platform versions; the fallback reads the
            // deprecated width and height getters instead.
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // Half the screen width, truncated: a 1080-pixel-wide screen gives 540.
        p.width = (int) (mScreenPoint.x * 0.5); //改变对话框的大小（或者在styles里（dialog的style里加<item name="android:windowMinWidthMajor">90%</item>））
        dialogWindow.setAttributes(p);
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
