/*
 * A centered tips dialog that shows a single title at 80% of the screen width and logs analytics
 * page start and end while visible. The title can be set before or after the dialog is created.
 * Before creation it is only stored, and initView applies it. Cancelability is read once in
 * onCreate, so setTouchCancel only has an effect when called before the first show.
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
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.MobclickAgent;

public class X3TipsDialog extends Dialog {

    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private TextView tv_title;
    private String title;
    private boolean isTouchCancel;

    public X3TipsDialog(Activity arg, String title) {
        super(arg, R.style.pointDialog);
        mRootActivity = arg;
        this.title = title;
    }

    public void setTitle(String title) {
        this.title = title;
        // Before onCreate, tv_title is still null, so only the field is updated. initView later
        // passes the stored value back through this method.
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    public <T extends View> T getView(int viewId) {
        View view = null;
        view = findViewById(viewId);
        return (T) view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_tips_dialog);
        // The same flag controls both back-key cancel and outside-touch cancel. It defaults to
        // false, so the dialog cannot be cancelled by the user unless setTouchCancel(true) was
        // called earlier.
        setCancelable(isTouchCancel);
        setCanceledOnTouchOutside(isTouchCancel);
        initDialogWindow();
        initView();
    }

    public void setTouchCancel(boolean touchCancel) {
        isTouchCancel = touchCancel;
    }

    void initView() {
        tv_title = findViewById(R.id.tv_title);
        setTitle(title);
    }

    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            // getSize fills the reusable mScreenPoint. The catch falls back to the older width and
            // height getters.
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) { // Older device
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Width is 80% of the screen width. For example, a 1080 px wide display gives a 864 px
        // wide dialog. The height is left as the layout provides.
        p.width = (int) (mScreenPoint.x * 0.8);
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("提示弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("提示弹窗");
    }
}
