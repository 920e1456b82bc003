/*
 * Shows a centred dialog with a title, a message and Cancel/Confirm buttons, and reports which
 * button was pressed to an IBtnClick listener. Calling show() runs onCreate, which inflates the
 * layout, sizes the window to 70% of the screen width and finds the views. changePassDialog must
 * come after that to fill the text. Passing isCancel true turns the dialog into a one-button
 * acknowledgement whose confirm press only closes it.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

public class X3PickCarDialog extends Dialog {

    private TextView tv_title;//标题
    private TextView tv_content;
    private Button btn_cancel;//取消
    private Button btn_affirm;//确定
    private View v_middle;
    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    /**
     * Set by changePassDialog; while true the confirm click only dismisses and skips the listener.
     */
    private boolean isCancel;

    IBtnClick iBtnClick;

    public X3PickCarDialog(Activity context) {
        super(context, R.style.pointDialog);
        this.mRootActivity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty BitmapDrawable replaces the theme's window background, so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_pick_car);
        initDialogWindow();
        initView();
    }

    /**
     * 初始化化view
     */
    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);
        //取消按钮
        btn_cancel.setOnClickListener(v -> {
            if (iBtnClick != null) {
                iBtnClick.iBtnCancleClick();
            }
            // The cancel callback runs before dismiss, so the listener still sees the dialog open.
            dismiss();
        });
        //确认按钮
        btn_affirm.setOnClickListener(v -> {
            dismiss();
            // Dismiss comes first, so in acknowledgement mode the dialog still closes even though
            // no callback runs.
            if (isCancel) return;
            if (iBtnClick != null) {
                iBtnClick.iBtnAffirmClick();
            }
        });
    }

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    /**
     * The views are only found in onCreate, so call this after show(). num is joined with "", so a
     * null num shows as the text "null".
     */
    public void changePassDialog(String num, String content, boolean isCancel) {
        this.isCancel = isCancel;
        tv_title.setText(num + "");
        tv_content.setText(content);
        v_middle.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_affirm.setText(isCancel ? mRootActivity.getString(R.string.x3_already_know) : mRootActivity.getString(R.string.x3_affirm_info));

    }

    private void initDialogWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = (mRootActivity).getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            // Display.getSize may be missing on older platforms; the fallback reads the older
            // width/height getters instead.
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Only the width is set; for example, a 1080 px wide screen gives a 756 px dialog, and the
        // height stays as the layout decides.
        p.width = (int) (mScreenPoint.x * 0.7);
        dialogWindow.setAttributes(p);
    }

    public interface IBtnClick {
        void iBtnCancleClick();

        void iBtnAffirmClick();
    }


}
