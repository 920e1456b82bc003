/*
 * A bottom sheet with three rows: file, album and cancel. Tapping file or album passes the
 * matching string to the registered OnClickOpListener and then closes the sheet. Cancel only
 * closes it. If no listener is set, every row just closes the sheet.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;

public class X3BottomCameraAttachedDialog2 extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    Context mContext;

    public X3BottomCameraAttachedDialog2(@NonNull Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        TextView tv_file = getView(R.id.tv_file);
        TextView tv_album = getView(R.id.tv_album);
        TextView tv_cancel = getView(R.id.tv_cancel);

        tv_file.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_popu_camera_attached;
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Each branch calls the listener before dismiss, so the caller gets the choice while the
        // sheet is still on screen.
        if (v.getId() == R.id.tv_file) {
            if (onClickOpListener != null) onClickOpListener.onClickOpListener("file");
            dismiss();
        } else if (v.getId() == R.id.tv_album) {
            if (onClickOpListener != null) onClickOpListener.onClickOpListener("album");
            dismiss();
        } else if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }


    /**
     * This is a public field, so it can be assigned directly or through the setter. When it is
     * null, the onClick branches skip the report.
     */
    public OnClickOpListener onClickOpListener;

    public interface OnClickOpListener {

        /**
         * These constants hold the same strings that onClick passes, so a caller can compare op
         * against them.
         */
        public static String file = "file";
        public static String album = "album";

        void onClickOpListener(String op);

    }

    public void setOnClickOpListener(OnClickOpListener onClickOpListener) {
        this.onClickOpListener = onClickOpListener;
    }

}
