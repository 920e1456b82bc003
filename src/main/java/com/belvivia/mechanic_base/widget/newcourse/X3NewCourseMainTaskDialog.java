/*
 * A bottom sheet dialog that only gives its base class a layout, a default style for the
 * one-argument constructor and false from getDialogCancel. initView is empty, so the layout is
 * shown with no views or listeners wired in this class.
 */
package com.belvivia.mechanic_base.widget.newcourse;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;

public class X3NewCourseMainTaskDialog extends X3BaseBottomSheetDialog {
    public X3NewCourseMainTaskDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    public X3NewCourseMainTaskDialog(@NonNull Context context) {
        super(context, R.style.MatchBottomNoAnimSheetDialog);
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
        return R.layout.x3_new_course_add_task;
    }
}
