package com.belvivia.mechanic_base.base;

import androidx.annotation.NonNull;

/**
 * @des 底部弹窗基类（依附X3BaseActivity）
 * A bottom sheet that belongs to an X3BaseActivity: mContext is that activity, so subclasses can
 * use its loading dialog, lifecycle binding and permission requests. Otherwise the same API as
 * X3BaseBottomSheetDialog.
 */
public abstract class X3BaseBottomSheetDialog3 extends X3BaseBottomSheetDialog {

    public X3BaseBottomSheetDialog3(@NonNull X3BaseActivity activity) {
        super(activity);
    }
}
