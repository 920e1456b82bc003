/*
 * Shows a centered confirm dialog with a title, a tip and Affirm and Cancel buttons, sized to 80%
 * of the screen width. The caller builds it with the texts, registers a ConfirmItemClickListener
 * with setConfirmItemClick and then shows it. When the dialog is created, onCreate sets the
 * layout, then sizes the window and only then binds the views. Affirm calls the listener and then
 * dismisses the dialog, while Cancel only dismisses it.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;

public class X3QuoteDelDialog<T> extends Dialog {
    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private String title;
    private String tips;
    private T usedCarBean;
    private TextView tv_tip, tv_title;
    private Button btn_affirm, btn_cancel;


    /**
     * The bean and type arguments are accepted here, but the only thing shown that reads them is
     * this assignment of the bean.
     */
    public X3QuoteDelDialog(Activity activity, T bean,String title,String tips,String type) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.usedCarBean = bean;
        this.tips = tips;
        this.title = title;
    }

    public X3QuoteDelDialog(Activity activity,String title,String tips) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.tips = tips;
        this.title = title;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the theme's window background with an empty BitmapDrawable before the content
        // view is set.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_off_shelf_dialog);
        initDialogWindow();
        initView();
    }

    void initView() {
        this.btn_affirm = findViewById(R.id.btn_affirm);
        this.btn_cancel = findViewById(R.id.btn_cancel);
        this.tv_tip = findViewById(R.id.tv_tip);
        this.tv_title = findViewById(R.id.tv_title);
        // Appending "" turns the field into a String, so a null tip or title appears as the text
        // null.
        this.tv_tip.setText(this.tips + "");
        this.tv_title.setText(this.title + "");
        // The listener is called before dismiss, so it runs while the dialog is still showing.
        this.btn_affirm.setOnClickListener(view -> {
            this.listener.onConfirmItemClick();
            this.dismiss();
        });
        this.btn_cancel.setOnClickListener(view -> this.dismiss());
    }

    X3QuoteDelDialog.ConfirmItemClickListener listener;
    public void setConfirmItemClick(X3QuoteDelDialog.ConfirmItemClickListener listener) {
        this.listener = listener;
    }


    private void initDialogWindow() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = this.mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();

        // Where Display.getSize does not exist on the running platform, the catch reads the width
        // and height through the older getWidth and getHeight calls.
        try {
            d.getSize(this.mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            this.mScreenPoint.x = d.getWidth();
            this.mScreenPoint.y = d.getHeight();
        }

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The width is 80% of the screen width, truncated toward zero; a 1080-pixel screen gives
        // 864.
        p.width = (int)((double)this.mScreenPoint.x * 0.8);
        dialogWindow.setAttributes(p);
    }

    public void dismiss() {
        super.dismiss();
    }


    public interface ConfirmItemClickListener<T> {
        void onConfirmItemClick();
    }
}
