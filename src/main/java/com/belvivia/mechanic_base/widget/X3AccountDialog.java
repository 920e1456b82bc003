/*
 * Centered prompt dialog, 85% of the screen wide, showing a title, description, preview line and
 * two buttons. Texts come from whichever constructor is used or from the setters, and are kept in
 * fields until onCreate inflates the layout. initView then looks up the views, hides any part
 * whose text is empty, and wires both buttons to dismiss the dialog and then call the IBtnClick
 * callback. Setters called after creation update the views directly. isFlag swaps the buttons for
 * an icon, and isForce makes the dialog swallow key events.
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
 * 双按钮新款自定义弹窗
 */
public class X3AccountDialog extends Dialog {
    /**
     * Texts are held here so that values given before onCreate still reach the views when initView
     * runs.
     */
    private String mTitle, mOkText, mCancelText, mDescription;
    private boolean isForce = false;
    /**
     * Selects the icon mode in initView: both buttons and the divider are hidden and iv_icon is
     * shown.
     */
    private boolean isFlag = false;
    private String previewStr;
    private TextView mTitleView, mDescriptionView;
    private Button mRightBtnView, mLeftBtnView;
    private View v_cancel;
    private TextView tv_preview;
    private ImageView iv_icon;
    private View v_line;
    private Context mRootActivity;

    /**
     * Reused to receive the display size in initDialogWindow.
     */
    private Point mScreenPoint = new Point();

    public X3AccountDialog(Context context, String title, String previewStr) {
        super(context, R.style.pointDialog);
        this.mRootActivity = context;
        this.mTitle = title;
        this.previewStr = previewStr;
    }

    public X3AccountDialog(Context context, String description, boolean isFlag) {
        super(context, R.style.pointDialog);
        this.mRootActivity = context;
        this.mDescription = description;
        this.isFlag = isFlag;
    }

    public X3AccountDialog(Context context, String title, String description, boolean isForce) {
        super(context, R.style.pointDialog);
        this.mRootActivity = context;
        this.mTitle = title;
        this.mDescription = description;
        this.isForce = isForce;
    }

    public X3AccountDialog(Context context, String title, String description, String cancelText, String okText) {
        super(context, R.style.pointDialog);
        this.mRootActivity = context;
        this.mTitle = title;
        this.mCancelText = cancelText;
        this.mOkText = okText;
        this.mDescription = description;
    }

    public X3AccountDialog(Context context, String description, String cancelText, String okText) {
        super(context, R.style.pointDialog);
        this.mRootActivity = context;
        this.mCancelText = cancelText;
        this.mOkText = okText;
        this.mDescription = description;
    }

    public X3AccountDialog(Context context, String mTitleMessage, String description, String previewStr, String cancelText, String okText) {
        super(context, R.style.pointDialog);
        this.mRootActivity = context;
        this.previewStr = previewStr;
        this.mTitle = mTitleMessage;
        this.mCancelText = cancelText;
        this.mOkText = okText;
        this.mDescription = description;
    }

    private void initDialogWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        Display d = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        // Display.getSize is missing on older platforms and raises NoSuchMethodError there, so the
        // catch falls back to getWidth and getHeight.
        try {
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError e) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Only the width is set, e.g. a 1080 px screen gives (int)(1080 * 0.85) = 918 px; the
        // height is left unchanged.
        p.width = (int) (mScreenPoint.x * 0.85);     //宽度为屏幕85%

        dialogWindow.setAttributes(p);
    }
    /**
     * Null until onCreate has run, because the view is looked up in initView.
     */
    public TextView getTv_preview() {
        return tv_preview;
    }
    /**
     * @param title 弹窗标题
     */
    public void setTitle(String title) {
        this.mTitle = title;
        // The view is null before onCreate; in that case only the field is stored, and initView
        // applies it later.
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * @param description 弹窗内容
     */
    public void setDescription(String description) {
        this.mDescription = description;
        if (mDescriptionView != null) {
            mDescriptionView.setVisibility(X3StringUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            mDescriptionView.setText(description);
        }
    }

    /**
     * @param cancelText   左按钮文字
     */
    public void setLeftBtnText(String cancelText) {
        this.mCancelText = cancelText;
        if (mLeftBtnView != null) {
            mLeftBtnView.setText(cancelText);
        }
    }


    /**
     * @param okText  右按钮文字
     */
    public void setRightBtnText(String okText) {
        this.mOkText = okText;
        if (mRightBtnView != null) {
            mRightBtnView.setText(okText);
        }
    }

    /**
     * 左按钮点击事件
     *
     * @param leftClick
     */
    public void setLeftClick(View.OnClickListener leftClick) {
        // Has no effect before onCreate, because the button is still null and the listener is not
        // stored. Afterwards it replaces the dismiss-and-callback listener that initView attached.
        if (mLeftBtnView != null) {
            mLeftBtnView.setOnClickListener(leftClick);
        }
    }

    /**
     * 右按钮点击事件
     *
     * @param rightClick
     */
    public void setRightClick(View.OnClickListener rightClick) {
        // Same rule as setLeftClick: call only after show, and the default right-button listener
        // is replaced.
        if (mRightBtnView != null) {
            mRightBtnView.setOnClickListener(rightClick);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty BitmapDrawable draws nothing, so the window adds no background of its own
        // around the layout.
        this.getWindow().setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(R.layout.x3_point_dialog);
        // setContentView must come before these two calls, since initView finds its views in this
        // layout.
        initDialogWindow();
        initView();
        // 强制弹窗时消费所有按键，无法通过返回键取消
        this.setOnKeyListener((dialog, keyCode, event) -> isForce);
    }

    public void initView() {
        mRightBtnView = this.findViewById(R.id.btn_affirm);
        mLeftBtnView = this.findViewById(R.id.btn_cancel);
        mTitleView = this.findViewById(R.id.tv_title);
        mDescriptionView = this.findViewById(R.id.tv_content);
        iv_icon = this.findViewById(R.id.iv_icon);
        v_line = this.findViewById(R.id.v_line);
        v_cancel = this.findViewById(R.id.v_cancel);
        tv_preview = this.findViewById(R.id.tv_preview);
       // In flag mode no later step makes either button visible again, although their texts and
       // listeners are still set.
       if(isFlag){
           v_line.setVisibility(View.GONE);
           mLeftBtnView.setVisibility(View.GONE);
           mRightBtnView.setVisibility(View.GONE);
           iv_icon.setVisibility(View.VISIBLE);
       }else{
           mLeftBtnView.setVisibility(View.VISIBLE);
           mRightBtnView.setVisibility(View.VISIBLE);
           iv_icon.setVisibility(View.GONE);
           v_line.setVisibility(View.VISIBLE);
       }
        // Concatenation turns a null previewStr into the text "null"; visibility is decided on the
        // next line from the original value.
        tv_preview.setText(previewStr+"");
        tv_preview.setVisibility(X3StringUtils.isEmpty(previewStr) ? View.GONE : View.VISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        } else {
            mTitleView.setVisibility(View.GONE);
        }

        mDescriptionView.setVisibility(X3StringUtils.isEmpty(mDescription) ? View.GONE : View.VISIBLE);
        mDescriptionView.setText(mDescription);

        // Without an OK text, the right button keeps the label from the layout.
        if (!TextUtils.isEmpty(mOkText)) {
            mRightBtnView.setText(mOkText);
        }

        // A cancel text is what enables the left button; without one, the button and v_cancel are
        // hidden.
        if (!TextUtils.isEmpty(mCancelText)) {
            mLeftBtnView.setText(mCancelText);
            // Dismisses first, then notifies. iBtnClick is read at click time, so it may be set
            // after show.
            mLeftBtnView.setOnClickListener(v -> {
                dismiss();
                if (iBtnClick != null) {
                    iBtnClick.iBtnCancelClick();
                }
            });
        } else {
            mLeftBtnView.setVisibility(View.GONE);
            v_cancel.setVisibility(View.GONE);

        }

        // Whatever texts were given, the right button closes the dialog and then calls
        // iBtnAffirmClick.
        mRightBtnView.setOnClickListener(v -> {
            dismiss();
            if (iBtnClick != null) {
                iBtnClick.iBtnAffirmClick();
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with onPageEnd in onStop under the same page name, so the two strings must stay
        // identical.
        MobclickAgent.onPageStart("提示信息弹窗");
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("提示信息弹窗");

    }

    public interface IBtnClick {
        void iBtnAffirmClick();

        void iBtnCancelClick();
    }

    /**
     * Null until setiBtnClick is called; clicks still dismiss the dialog while it is unset.
     */
    IBtnClick iBtnClick;

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }
}
