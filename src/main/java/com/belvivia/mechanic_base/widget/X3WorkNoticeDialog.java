/*
 * Centered notice dialog, 70% of the screen width, whose confirm button stays locked during a
 * four-second countdown. showWorkNotice must come after the first show(), since onCreate runs
 * initView, which finds the views it writes to; it locks the button, starts the timer and fills in
 * the title and content. Each tick writes the remaining seconds into the label, and onFinish
 * unlocks the button and allows cancelling. A click notifies the listener and dismisses, and
 * dismiss always stops the timer.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.kproduce.roundcorners.RoundTextView;

/**
 * WorkNoticeDialog
 */
public class X3WorkNoticeDialog extends Dialog {

    /**
     * Unchecked cast to whatever type the caller assigns; a wrong type fails with
     * ClassCastException at that assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView (int viewId)
    {
        View view = null;
        view = findViewById(viewId);
        return (T) view;
    }


    private TextView tv_title;
    private TextView tv_content;
    private RoundTextView rv_btn;

    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;

    public X3WorkNoticeDialog(Activity activity) {
        super(activity, R.style.pointDialog);
        mRootActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty BitmapDrawable replaces the theme's window background, so only the layout is
        // drawn.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_work_notice_dialog);
        initDialogWindow();
        initView();
    }

    void initView() {
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        rv_btn = findViewById(R.id.rv_btn);

        // The listener fires only from this button; cancelling with back or an outside touch
        // reaches dismiss without calling it.
        rv_btn.setOnClickListener(v -> {
            if (iOnWorkNotice != null) {
                iOnWorkNotice.iOnWorkNoticeDismiss();
            }

            dismiss();
        });
    }

    public void showWorkNotice(boolean before, String content) {
        if (timer != null) {
            timer.start();
        }

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Locked look and no clicks until the timer's onFinish restores both.
        rv_btn.setBackgroundColor(ContextCompat.getColor(mRootActivity, R.color.bg_F0F0F5));
        rv_btn.setClickable(false);

        if (before) {
            tv_title.setText(mRootActivity.getString(R.string.x3_work_before_title));
        } else {
            tv_title.setText(mRootActivity.getString(R.string.x3_work_after_title));
        }

        tv_content.setText(content);
    }

    IOnWorkNotice iOnWorkNotice;

    public X3WorkNoticeDialog setiOnWorkNotice(IOnWorkNotice iOnWorkNotice) {
        this.iOnWorkNotice = iOnWorkNotice;
        return this;
    }

    public interface IOnWorkNotice {
        void iOnWorkNoticeDismiss();
    }

    /**
     * Runs 4 s in total with a tick every 1 s; it touches rv_btn, so it must run only after
     * initView.
     */
    private final CountDownTimer timer = new CountDownTimer(4000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2500 ms left shows 2s.
            int time = (int) (millisUntilFinished / 1000);
            rv_btn.setText(mRootActivity.getString(R.string.x3_already_know) + "(" + time + "s)");
        }

        @Override
        public void onFinish() {
            // If the dialog is no longer showing, the button stays locked.
            if (!isShowing())
                return;

            rv_btn.setText(mRootActivity.getString(R.string.x3_already_know));
            rv_btn.setClickable(true);
            rv_btn.setBackgroundColor(ContextCompat.getColor(mRootActivity, R.color.bg_0077FF));

            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    };

    @Override
    public void dismiss() {
        if (timer != null) {
            timer.cancel();
        }

        super.dismiss();
    }

    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // getSize fills mScreenPoint; the deprecated getWidth and getHeight are the fallback where
        // that method is missing.
        try {
            d.getSize(mScreenPoint);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        // Only the width is set, so a 1080 px wide screen gives 756 px and the height stays as the
        // layout decides.
        p.width = (int) (mScreenPoint.x * 0.7);   // 宽度
        dialogWindow.setAttributes(p);
    }
}
