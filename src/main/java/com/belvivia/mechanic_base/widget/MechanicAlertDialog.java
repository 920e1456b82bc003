package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

/**
 * Centred alert with a message and two buttons, on the layout of X3CommonDialog without its
 * title. The views exist from construction on, so the message and buttons can be set before
 * show(). A button whose listener is null just closes the dialog.
 */
public class MechanicAlertDialog extends Dialog {
    private TextView tv_content;
    private Button btn_cancel, btn_affirm;

    public MechanicAlertDialog(Activity activity) {
        super(activity, R.style.pointDialog);
        Window window = getWindow();
        window.setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_pass_dialog);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        // Same width as X3CommonDialog: 70% of the screen width.
        p.width = (int) (X3ScreenUtils.getScreenWidth(activity) * 0.7);
        window.setAttributes(p);

        findViewById(R.id.tv_title).setVisibility(View.GONE);
        tv_content = findViewById(R.id.tv_content);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_affirm = findViewById(R.id.btn_affirm);
    }

    public TextView getMessageTv() {
        return tv_content;
    }

    public void setCancel(String text, View.OnClickListener listener) {
        btn_cancel.setText(text);
        btn_cancel.setOnClickListener(listener != null ? listener : v -> dismiss());
    }

    public void setConfirm(String text, View.OnClickListener listener) {
        btn_affirm.setText(text);
        btn_affirm.setOnClickListener(listener != null ? listener : v -> dismiss());
    }
}
