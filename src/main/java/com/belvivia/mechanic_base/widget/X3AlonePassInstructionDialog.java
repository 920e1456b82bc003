/*
 * Shows a centered confirm dialog that is 80% of the screen width; its title, body and button
 * layout are filled in after creation. The caller builds it with an Activity, may set a source
 * type and a confirm listener, and then shows it. The first show runs onCreate, which sizes the
 * window and binds the views; only after that can changePassDialog set the texts and switch
 * between one and two buttons. Affirm dismisses and then notifies the listener, cancel only
 * dismisses, and show and dismiss are reported to MobclickAgent as a page start and end.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.MobclickAgent;

public class X3AlonePassInstructionDialog extends Dialog {
    private Point mScreenPoint = new Point();
    private TextView tv_title;
    private TextView tv_content;
    private Button btn_cancel;
    private Button btn_affirm;
    private View v_middle;

    /**
     * Supplies the window manager that measures the screen and the strings for the button labels.
     */
    private Activity mRootActivity = null;
    public X3AlonePassInstructionDialog(Activity activity){
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable without a bitmap draws nothing, so the theme's window background is
        // replaced and only the layout's own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_pass_instruction_dialog);
        // Both steps need setContentView to have run, and initView needs it because findViewById
        // searches that layout.
        initDialogWindow();
        initView();
    }

    private boolean isCancel;
    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);
        btn_cancel.setOnClickListener(v -> dismiss());
        // The dialog is already dismissed when the listener is called.
        btn_affirm.setOnClickListener((View view) -> {
            dismiss();
            if (iBtnClick != null) iBtnClick.iBtnAffirmClick();
        });
        // sourceType is read only here, during onCreate, so setSourceType must be called before
        // the first show to have any effect.
        if("voice_detection".equals(sourceType)){
            //修改弹框高度+隐藏布局内容
            RelativeLayout rl_root = findViewById(R.id.rl_root);
            if(rl_root != null) {
                ViewGroup.LayoutParams layoutParams = rl_root.getLayoutParams();
                float density = getContext().getResources().getDisplayMetrics().density;
                // The height is 280 dp converted to pixels; for example, density 3.0 gives 840 px.
                layoutParams.height = (int) (density * 280f);
                rl_root.setLayoutParams(layoutParams);
            }

            LinearLayout ll_pass_all = findViewById(R.id.ll_pass_all);
            TextView tv_pass_all = findViewById(R.id.tv_pass_all);
            View v_line_1 = findViewById(R.id.v_line_1);
            // Both pass sections and their dividers use GONE rather than INVISIBLE, so they take
            // no space in the shortened layout.
            if(ll_pass_all.getVisibility() != View.GONE) ll_pass_all.setVisibility(View.GONE);
            if(tv_pass_all.getVisibility() != View.GONE) tv_pass_all.setVisibility(View.GONE);
            if(v_line_1.getVisibility() != View.GONE) v_line_1.setVisibility(View.GONE);

            LinearLayout ll_pass_single = findViewById(R.id.ll_pass_single);
            TextView tv_pass_single = findViewById(R.id.tv_pass_single);
            View v_line_2 = findViewById(R.id.v_line_2);
            if(ll_pass_single.getVisibility() != View.GONE) ll_pass_single.setVisibility(View.GONE);
            if(tv_pass_single.getVisibility() != View.GONE) tv_pass_single.setVisibility(View.GONE);
            if(v_line_2.getVisibility() != View.GONE) v_line_2.setVisibility(View.GONE);

            //修改距离
            LinearLayout ll_one = findViewById(R.id.ll_one);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_one.getLayoutParams();
            // Without the BELOW rule, ll_one is no longer positioned under the view it followed in
            // the layout.
            layoutParams.removeRule(RelativeLayout.BELOW);
            ll_one.setLayoutParams(layoutParams);
        }
    }

    public interface IBtnClick{
        void iBtnAffirmClick();
    }

    IBtnClick iBtnClick;
    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

    private String sourceType;

    /**
     * Call this only after the dialog has been shown once, because the text views and buttons are
     * looked up in initView. With isCancel true, the cancel button and its divider are hidden and
     * the single button reads x3_already_know. With false, both buttons show and affirm reads
     * x3_affirm_info.
     */
    public void changePassDialog(String title, String content, boolean isCancel) {
        this.isCancel = isCancel;
        tv_title.setText(title+"");
        tv_content.setText(content);

        v_middle.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        btn_affirm.setText(isCancel ? mRootActivity.getString(R.string.x3_already_know) : mRootActivity.getString(R.string.x3_affirm_info));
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
        // The width is 80% of the display width, truncated; for example, 1080 px gives 864 px.
        p.width = (int) (mScreenPoint.x * 0.80);
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("是否全部通过弹窗");
    }

    @Override
    public void dismiss() {
        // Dialog.cancel also routes through dismiss, so each way of closing logs the page end that
        // pairs with onStart.
        super.dismiss();
        MobclickAgent.onPageEnd("是否全部通过弹窗");
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }
}
