/*
 * Confirmation dialog that shows a caller-supplied title and tip, and on confirm hands the
 * caller's item and type string back through a listener before closing. The constructor only
 * stores values; onCreate inflates the layout, sizes the window and binds the views, in that
 * order. The confirm click calls the listener directly, so setConfirmItemClick must be called
 * before the user can tap confirm. Cancel only closes the dialog.
 */
package com.belvivia.mechanic_base.widget;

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

public class X3UsedCarOffShelfDialog<T> extends Dialog {

    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private TextView tv_tip;
    private TextView tv_title;
    private Button btn_affirm;
    private Button btn_cancel;
    /**
     * Opaque item of the caller's type; the dialog never reads it and passes it back unchanged on
     * confirm.
     */
    private T usedCarBean;
    private String tips;
    private String title;
    private String type;
    ConfirmItemClickListener listener;

    public X3UsedCarOffShelfDialog(Activity activity, T usedCarBean, String title,String tips,String type) {
        super(activity, R.style.pointDialog);
        mRootActivity = activity;
        this.usedCarBean = usedCarBean;
        this.tips = tips;
        this.title = title;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将样式应用到对话框
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_off_shelf_dialog);
        // The layout must be inflated before initView can find its views, and the window is sized
        // only after the content is set.
        initDialogWindow();
        initView();
    }

    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_tip = findViewById(R.id.tv_tip);
        tv_title = findViewById(R.id.tv_title);
        // String concatenation turns a null tips or title into the literal text null instead of
        // passing null to setText.
        tv_tip.setText(tips+"");
        tv_title.setText(title+"");
        btn_affirm.setOnClickListener(view -> {
            // The listener runs before dismiss, so it sees the same item and type that were given
            // to the constructor.
            listener.onConfirmItemClick(usedCarBean,type);
            dismiss();
        });
        btn_cancel.setOnClickListener(view -> dismiss());

    }

    public void setConfirmItemClick(ConfirmItemClickListener listener) {
        this.listener = listener;
    }

    public interface ConfirmItemClickListener<T> {
        void onConfirmItemClick(T usedCarBean,String type);
    }

    /**
     * 设置dialog位置及大小
     */
    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        // The NoSuchMethodError fallback covers platforms where Display has no getSize, reading
        // width and height separately instead.
        try {
            d.getSize(mScreenPoint); // 获取屏幕宽、高
        } catch (NoSuchMethodError ignore) { // 没有getSize方法时改用getWidth/getHeight
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The cast truncates, so an 1080 px wide screen gives 864 and a 1081 px screen gives 864
        // as well (864.8 cut down); only the width is changed, and height keeps the layout's
        // value.
        p.width = (int) (mScreenPoint.x * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
