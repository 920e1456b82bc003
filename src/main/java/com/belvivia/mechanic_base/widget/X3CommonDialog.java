/*
 * Shows a centered dialog 70% of the screen wide with a title, a message and one or two buttons,
 * built from the x3_alone_pass_dialog layout. The constructor keeps the activity, whose window
 * manager sizes the dialog in onCreate. onCreate then binds the views, so changePassDialog only
 * works once the dialog has been shown. Cancel only dismisses; affirm dismisses and then calls the
 * registered IBtnClick unless the dialog is in single-button mode.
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

public class X3CommonDialog extends Dialog {
    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private TextView tv_title, tv_content;
    private Button btn_cancel, btn_affirm;
    private View v_middle;
    /**
     * True after changePassDialog switched to single-button mode; the affirm button then skips the
     * callback.
     */
    private boolean isCancel;

    public X3CommonDialog(Activity activity) {
        super(activity, R.style.pointDialog);
        mRootActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty BitmapDrawable draws nothing, so the theme's window background gives way to
        // whatever the layout paints.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_pass_dialog);

        initDialogWindow();

        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);

        btn_cancel.setOnClickListener(view -> dismiss());
        btn_affirm.setOnClickListener(view -> {
            // Dismisses before the callback runs, so the callback sees a dialog that is already
            // closing.
            dismiss();
            if (isCancel) {
                return;
            }

            if (iBtnClick != null) {
                iBtnClick.iBtnAffirmClick();
            }
        });
    }

    IBtnClick iBtnClick;

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    /**
     * Views are bound in onCreate, so call this after show(); before that the view fields are
     * null. With isCancel true the cancel button and the divider view are hidden, and cancleDes is
     * set but not seen.
     */
    public void changePassDialog(boolean isCancel, String title, String des, String okDes, String cancleDes) {
        this.isCancel = isCancel;
        tv_title.setText(title);
        tv_content.setText(des);
        v_middle.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_cancel.setText(cancleDes);
        btn_affirm.setText(okDes);
    }

    private void initDialogWindow() {
        final Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            // Platforms without getSize throw NoSuchMethodError here, and the deprecated width and
            // height getters are used instead.
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();

        }

        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        // Width is 70% of the display width, truncated: 1080 px gives 756; height is left as the
        // layout asks.
        p.width = ((int) (mScreenPoint.x * 0.7));

        dialogWindow.setAttributes(p);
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
