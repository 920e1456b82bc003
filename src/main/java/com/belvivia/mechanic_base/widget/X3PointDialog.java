/*
 * A centered modal prompt that shows a title, a message, an optional preview line and up to two
 * buttons, or an icon in place of the buttons. The constructors only store text and flags.
 * onCreate inflates the layout, sizes the window and calls initView, which binds the stored values
 * to views. initView also sets each button to dismiss the dialog and then notify the IBtnClick
 * callback if one is set. The setters update the stored text, and update the views too once they
 * exist. onStart and onStop report page start and end to analytics under a fixed page name.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;

/**
 * 自定义提示框
 */
public class X3PointDialog extends Dialog {

    private Context                    mRootActivity;
    private TextView                   mTitleView;
    private TextView                   mDescriptionView;
    private Button                     mRightBtnView, mLeftBtnView;
    /**
     * Reused buffer that initDialogWindow fills with the screen size; only its x is read, to set
     * the dialog width.
     */
    private Point                      mScreenPoint       = new Point();
    ;
    /**
     * Optional receiver for button clicks; while it is null a click only dismisses the dialog.
     */
    IBtnClick iBtnClick;
    private View      v_line, v_cancel;
    private String       mTitle, mDescription, mCancelText, mOkText;
    /**
     * When true, initView hides both buttons and the divider and shows the icon instead; only the
     * first constructor can set it true.
     */
    private boolean      isFlag;
    private ImageView    iv_icon;
    private String                     previewStr;
    private TextView                   tv_preview;
    /**
     * When true, the key listener consumes every key event, so the Back key does not close the
     * dialog.
     */
    private boolean                    isForce            = false;

    /**
     * Icon-style prompt when isFlag is true: it has a message but no title, preview or button
     * labels.
     */
    public X3PointDialog(Context context, String content, boolean isFlag) {
        super(context, R.style.pointDialog);
        mRootActivity = context;
        this.mDescription = content;
        this.isFlag = isFlag;
    }

    /**
     * Two-button prompt without a title; an empty cancel text removes the left button in initView.
     */
    public X3PointDialog(Context context, String content, String mCancelText, String mOkText) {
        super(context, R.style.pointDialog);
        this.isFlag = false;
        mRootActivity = context;
        this.mCancelText = mCancelText;
        this.mOkText = mOkText;
        this.mDescription = content;
    }

    /**
     * With no cancel text, the left button is hidden and the right button keeps the label from the
     * layout.
     */
    public X3PointDialog(Context context, String title, String description) {
        super(context, R.style.pointDialog);

        mRootActivity = context;
        mTitle = title;
        mDescription = description;

    }

    /**
     * Same as the title-and-message form, but isForce can make the dialog ignore the Back key.
     */
    public X3PointDialog(Context context, String title, String description, boolean isForce) {
        super(context, R.style.pointDialog);
        this.isFlag = false;

        mRootActivity = context;
        mTitle = title;
        mDescription = description;
        this.isForce = isForce;
    }

    public X3PointDialog(Context context, String title, String description, String mCancelText, String mOkText) {
        super(context, R.style.pointDialog);
        this.isFlag = false;

        mRootActivity = context;
        mTitle = title;

        this.mCancelText = mCancelText;
        this.mOkText = mOkText;
        mDescription = description;
    }

    /**
     * Adds a preview line, which is shown only when preview is not empty.
     */
    public X3PointDialog(Context context, String title, String description, String preview, String mCancelText, String mOkText) {
        super(context, R.style.pointDialog);
        this.isFlag = false;

        mRootActivity = context;
        this.previewStr = preview;
        this.mTitle = title;

        this.mCancelText = mCancelText;
        this.mOkText = mOkText;
        mDescription = description;
    }

    /**
     * 初始化窗口大小
     */
    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高

        // Display.getSize may be missing on old platform levels, so the catch falls back to the
        // older width and height getters.
        try {
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError e) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }

        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // For example, a screen 1080 pixels wide gives a dialog 756 pixels wide; the height is not
        // changed here.
        lp.width = (int) (mScreenPoint.x * 0.7); // 宽度为屏幕宽度的70%

        dialogWindow.setAttributes(lp);
    }


    /**
     * Each setter stores the value for initView and also updates the view if it already exists, so
     * it works before or after the dialog is shown.
     */
    public void setTitle(String title) {
        mTitle = title;
        if (null != mTitleView) {
            mTitleView.setText(title);
        }
    }

    public void setDescription(String description) {
        mDescription = description;
        if (null != mDescriptionView) {
            mDescriptionView.setText(description);
        }
    }

    public void setLeftBtnText(String text) {
        mCancelText = text;
        if (null != mLeftBtnView) {
            mLeftBtnView.setText(text);
        }
    }

    public void setRightBtnText(String text) {
        mOkText = text;
        if (null != mRightBtnView) {
            mRightBtnView.setText(text);
        }
    }

    /**
     * Has effect only after onCreate has found the button. Once set, it replaces the listener from
     * initView, so the dialog no longer dismisses itself or calls IBtnClick on this button.
     */
    public void setLeftClick(View.OnClickListener onClickListener) {
        if (mLeftBtnView != null) {
            mLeftBtnView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Same rule as setLeftClick: ignored before onCreate, and it replaces the default
     * dismiss-and-callback listener.
     */
    public void setRightClick(View.OnClickListener onClickListener) {
        if (mRightBtnView != null) {
            mRightBtnView.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable with no bitmap draws nothing, so only the layout's own background is
        // visible.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_point_dialog);
        initDialogWindow();
        // Must follow setContentView, because findViewById searches the inflated layout.
        initView();
        // Returning true marks the key event as handled, so with isForce the Back key cannot
        // cancel the dialog; returning false keeps the default handling.
        setOnKeyListener((dialog, keyCode, event) -> {
            if (isForce) {
                return true;
            } else {
                return false;
            }

        });
    }

    public void initView() {
        mRightBtnView = findViewById(R.id.btn_affirm);
        mLeftBtnView = findViewById(R.id.btn_cancel);
        mTitleView = findViewById(R.id.tv_title);
        mDescriptionView = findViewById(R.id.tv_content);
        iv_icon = findViewById(R.id.iv_icon);
        v_line = findViewById(R.id.v_line);
        v_cancel = findViewById(R.id.v_cancel);
        tv_preview = findViewById(R.id.tv_preview);
        if (isFlag) {
            v_line.setVisibility(View.GONE);
            mLeftBtnView.setVisibility(View.GONE);
            mRightBtnView.setVisibility(View.GONE);
            iv_icon.setVisibility(View.VISIBLE);
        } else {
            mLeftBtnView.setVisibility(View.VISIBLE);
            mRightBtnView.setVisibility(View.VISIBLE);
            iv_icon.setVisibility(View.GONE);
            v_line.setVisibility(View.VISIBLE);
        }
        // The preview text is set even when the line is hidden; the next line alone decides
        // whether it shows.
        tv_preview.setText(previewStr + "");
        tv_preview.setVisibility(X3StringUtils.isEmpty(previewStr) ? View.GONE : View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
        // A null or empty title hides the title row.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        } else {
            mTitleView.setVisibility(View.GONE);
        }
        mDescriptionView.setText(mDescription);
        // With no OK text, the right button keeps the label from the layout.
        if (!TextUtils.isEmpty(mOkText)) {
            mRightBtnView.setText(mOkText);
        }

        // The left button and its separator appear only when there is cancel text. Clicking it
        // dismisses the dialog first and then calls iBtnCancelClick.
        if (!TextUtils.isEmpty(mCancelText)) {
            mLeftBtnView.setText(mCancelText);
            mLeftBtnView.setOnClickListener((v -> {
                dismiss();
                if (null != this.iBtnClick) {
                    this.iBtnClick.iBtnCancelClick();
                }

            }));
        } else {
            mLeftBtnView.setVisibility(View.GONE);
            v_cancel.setVisibility(View.GONE);
        }

        // The right button always dismisses the dialog first, then calls iBtnAffirmClick if a
        // callback is set.
        mRightBtnView.setOnClickListener((v -> {
            dismiss();
            if (null != this.iBtnClick) {
                this.iBtnClick.iBtnAffirmClick();
            }

        }));
    }



    /**
     * Can be called before or after show, because the click listeners read the field only when a
     * click happens.
     */
    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onPageEnd in onStop, so analytics records the dialog as a page for the time
        // it is shown.
        MobclickAgent.onPageStart("提示信息弹窗");
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("提示信息弹窗");
    }


    /**
     * 提示框中的按钮点击回调
     */
    public interface IBtnClick {


        /**
         * Called after the left button has dismissed the dialog.
         */
        void iBtnCancelClick();

        /**
         * Called after the right button has dismissed the dialog.
         */
        void iBtnAffirmClick();

    }

}
