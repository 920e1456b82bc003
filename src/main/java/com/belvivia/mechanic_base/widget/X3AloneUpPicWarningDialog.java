/*
 * Shows a centered dialog, 70% of the screen width, with a count and a progress bar for items
 * processed out of a total, plus cancel and confirm buttons. The counts come from the constructor
 * and are drawn once in onCreate; changeProgressDialog updates them afterwards and closes the
 * dialog when the count reaches the total. Both buttons dismiss first and then call their own
 * listener method, and show and dismiss are logged to MobclickAgent.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;

public class X3AloneUpPicWarningDialog extends Dialog {
    private Point mScreenPoint = new Point();
    private TextView tv_title;
    private TextView tv_progress;
    private TextView tv_content;
    private Button btn_cancel;
    private Button btn_affirm;
    private ProgressBar progressBar;
    private View v_middle;

    private Activity mRootActivity = null;
    int totalCount;
    int upLoadedCount;

    public X3AloneUpPicWarningDialog(Activity activity, int totalCount, int upLoadedCount) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.totalCount = totalCount;
        this.upLoadedCount = upLoadedCount;

    }
    /**
     * Optional text that replaces the layout's body only when it is not empty.
     */
    private String tips;
    public X3AloneUpPicWarningDialog(Activity activity, int totalCount, int upLoadedCount, String tips) {
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.totalCount = totalCount;
        this.upLoadedCount = upLoadedCount;
        this.tips = tips;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_pic_warning_dialog);
        // Only the buttons, the back key or the count reaching the total close this dialog.
        setCanceledOnTouchOutside(false);
        initDialogWindow();
        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_progress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progressBar);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);
        if(!X3StringUtils.isEmpty(tips)){
            tv_content.setText(tips);
        }
        // Progress is a truncated percentage; for example, 3 of 8 gives 37. With totalCount 0 the
        // division yields NaN when nothing is uploaded, which casts to 0. Otherwise it yields
        // infinity, which casts to Integer.MAX_VALUE, and the ProgressBar clamps that to its
        // maximum.
        tv_progress.setText(upLoadedCount + "/" + totalCount);
        progressBar.setProgress((int) (upLoadedCount * 1.0 / totalCount * 100));


        // The dialog is already closed and the page end logged when either listener method runs.
        btn_cancel.setOnClickListener((View view) -> {
            dismiss();
            if (iBtnClick != null) {
                iBtnClick.onClickPicWarningCancle();
            }
        });
        btn_affirm.setOnClickListener((View view) -> {
            dismiss();
            if (iBtnClick != null) {
                iBtnClick.onClickPicWarningOk();
            }
        });
    }
    @Override
    public void show() {
        super.show();
    }
    public interface IBtnClick {
        void onClickPicWarningCancle();

        void onClickPicWarningOk();
    }

    IBtnClick iBtnClick;

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    /**
     * Call this only after the dialog has been created, since the views are bound in onCreate.
     * Reaching the total dismisses without calling either listener method, so those fire only from
     * the buttons.
     */
    public void changeProgressDialog(int processCount, int totalCount) {
        tv_progress.setText(processCount + "/" + totalCount);
        progressBar.setProgress((int) (processCount * 1.0 / totalCount * 100));
        if(processCount == totalCount){
            this.dismiss();
        }
    }
    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            // 获取屏幕宽、高用
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) { // Older device
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is 70% of the display width; for example, 1080 px gives 756 px.
        p.width = (int) (mScreenPoint.x * 0.70);
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("是否全部通过弹窗");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Fires for button, back-key and automatic closes alike, pairing with the page start in
        // onStart.
        MobclickAgent.onPageEnd("是否全部通过弹窗");
    }
}
