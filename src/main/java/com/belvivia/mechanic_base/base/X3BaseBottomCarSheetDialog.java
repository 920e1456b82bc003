package com.belvivia.mechanic_base.base;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * @des 车辆信息底部弹窗基类
 * The bottom sheet for the car forms. The window is not resized or panned for the soft keyboard:
 * the form measures the keyboard itself (getWindowVisibleDisplayFrame) and moves the focused part
 * above it. Otherwise the same API as X3BaseBottomSheetDialog, including hideKeyboard(IBinder).
 */
public abstract class X3BaseBottomCarSheetDialog extends X3BaseBottomSheetDialog {

    public X3BaseBottomCarSheetDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }
}
