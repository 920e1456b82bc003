package com.belvivia.mechanic_base.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.work.ViewPagerBottomSheetBehavior;

/**
 * @des 底部弹窗基类（支持ViewPager）
 * The same sheet as X3BaseBottomSheetDialog, but the sheet container is driven by a
 * ViewPagerBottomSheetBehavior (it takes over the dialog's own behavior with its state, flags and
 * callbacks), so a ViewPager or list inside the sheet scrolls its current page instead of
 * dragging the sheet, and subclasses get the behavior with
 * ViewPagerBottomSheetBehavior.from(design_bottom_sheet).
 */
public abstract class X3BaseBottomSheetDialog2 extends X3BaseBottomSheetDialog {

    public X3BaseBottomSheetDialog2(@NonNull Context context) {
        super(context);
    }

    public X3BaseBottomSheetDialog2(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout bottomSheet = findViewById(R.id.design_bottom_sheet);
        ViewPagerBottomSheetBehavior.from(bottomSheet);
    }
}
