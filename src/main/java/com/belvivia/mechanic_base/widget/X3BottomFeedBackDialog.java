/*
 * Bottom dialog with two choices, camera and file. Tapping either one closes the dialog and then
 * reports a type to the listener: 1 for camera, 2 for file. The window flags let touches outside
 * pass through to the windows behind and still report outside touches.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;

public class X3BottomFeedBackDialog extends X3BaseBottomSheetDialog2 {
    TextView tv_camera, tv_file;

    public X3BottomFeedBackDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        // FLAG_NOT_TOUCH_MODAL sends touches outside the dialog to the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still delivers ACTION_OUTSIDE events.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_camera = findViewById(R.id.tv_camera);
        tv_file = findViewById(R.id.tv_file);
        tv_camera.setOnClickListener(v -> {
            // Dismisses before notifying; without a listener the tap only closes the dialog.
            dismiss();
            if (listener != null) {
                listener.onClickListener(1);
            }
        });
        tv_file.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClickListener(2);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_feed_back_dialog;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * type is 1 from the camera row and 2 from the file row.
     */
    public interface OnClickListener {
        void onClickListener(int type);
    }

    OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

}
