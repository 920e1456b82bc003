/*
 * A bottom sheet that shows the x3_alone_work_op_dialog layout and does no view setup of its own.
 * Both constructors store the host activity and set window flags, so touches outside the sheet
 * reach the windows behind it and the sheet is told about them; the first constructor uses the
 * dialog2 style, the second the dialog style.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.alone.AloneShareBean;

import java.util.List;

public class X3BottomAloneWorkOpDialog extends X3BaseBottomSheetDialog2 {

    /**
     * The host activity passed in by the caller, kept next to the context given to the base
     * dialog.
     */
    X3BaseActivity mActivity;
    String picPath;
    public boolean isCancleOutSide = true;
    public boolean isEventPenetrate = true;
    List<AloneShareBean> dataList;

    public X3BottomAloneWorkOpDialog(@NonNull Context context, X3BaseActivity mActivity) {
        super(context, R.style.dialog2);
        this.mActivity = mActivity;
        this.picPath = picPath;
        // 设置为背景穿透
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

    }

    public X3BottomAloneWorkOpDialog(@NonNull Context context, X3BaseActivity mActivity, boolean isApproach, String approachUrl) {
        super(context, R.style.dialog);
        this.mActivity = mActivity;
        // Field initializers run right after super() returns, so isEventPenetrate is true at this
        // check; changing the public field later does not touch flags that were already set.
        if (isEventPenetrate) {
            // 设置为背景穿透
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }


    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {


    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_alone_work_op_dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
