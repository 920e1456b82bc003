/*
 * Centered confirmation dialog, 70% of the screen wide, used to delete a work process or, in
 * cancel mode, to show a one-button notice. Views are bound in onCreate, which Dialog runs on the
 * first show(), so changePassDialog must be called after show() or its view fields are still null.
 * The affirm button always dismisses, then calls iBtnClick only when the dialog is not in cancel
 * mode.
 */
package com.belvivia.mechanic_base.widget.work;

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

public class X3WorkProcessDelDialog extends Dialog {
    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;

    private TextView tv_title;
    private TextView tv_content;

    private Button btn_cancel;
    private Button btn_affirm;
    private View v_middle;
    private boolean isCancel;
    IBtnClick iBtnClick;

    public X3WorkProcessDelDialog(Activity activity) {
        super(activity, R.style.pointDialog);
        mRootActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable with no bitmap draws nothing, so only the layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        setContentView(R.layout.x3_work_process_del_dialog);

        // The window is sized after setContentView; initDialogWindow reads the display size
        // through mRootActivity.
        initDialogWindow();
        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle=findViewById(R.id.v_middle);
        btn_cancel.setOnClickListener(view -> dismiss());

        btn_affirm.setOnClickListener(view -> {
            dismiss();
            if(isCancel)return;
            if (iBtnClick != null) {
                iBtnClick.iBtnAffirmClick();
            }
        });
    }

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    /**
     * With isCancel true, the cancel button and the divider are hidden and the affirm button shows
     * the cancel-info text and only closes the dialog. Otherwise both buttons show and affirm
     * reads delete. A null title displays as "null" because of the string concatenation.
     */
    public void changePassDialog(String title,String content,boolean isCancel) {
        this.isCancel=isCancel;
        tv_title.setText(title + "");
        tv_content.setText(content);
        v_middle.setVisibility(isCancel ?View.GONE :View.VISIBLE);
        btn_cancel.setVisibility(isCancel ?View.GONE :View.VISIBLE);
        btn_affirm.setText(isCancel?mRootActivity.getString(R.string.x3_cancel_info):mRootActivity.getString(R.string.x3_delete));
    }

    private void initDialogWindow() {
        Window dialogWindow = getWindow();

        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            //  for SDK >= 13
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            //  for SDK < 13
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes();

        //  width is 70% of screen width
        p.width = (int) (mScreenPoint.x * 0.7);
        dialogWindow.setAttributes(p);
    }

    public interface IBtnClick {
        void iBtnAffirmClick();
    }
}
