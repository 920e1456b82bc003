/*
 * A bottom sheet whose OK button opens X3TyreCameraActivity to take tyre photos, passing an album
 * type, a request code and a limit of three photos, and then closes itself.
 */
package com.belvivia.mechanic_base.widget.first;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.mvp.view.camera.X3TyreCameraActivity;
import com.belvivia.mechanic_base.utils.X3DateUtils;

public class X3TyreDesDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {
    TextView rtv_ok;
    View v_android15_bottom_margin;

    public X3TyreDesDialog(Activity activity) {
        super(activity, R.style.dialog);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rtv_ok = getView(R.id.rtv_ok);
        v_android15_bottom_margin = getView(R.id.v_android15_bottom_margin);
        rtv_ok.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, X3TyreCameraActivity.class);
            intent.putExtra("isAlbum", X3Constent.CameraType.FIRST_TYRE_PIC_ALBUM_TYPE);
            intent.putExtra("requestCode", X3Constent.CameraRequestCode.FIRST_TYRE_PIC_REQUEST_CODE);

            intent.putExtra("photoCount", 3);
            // startActivity is used, not startActivityForResult, so the request code reaches the
            // camera screen only as an extra.
            mContext.startActivity(intent);
            dismiss();
        });
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_tyre_des;
    }

    private String nationDate(String time) {
        // Reformats a time string through X3DateUtils, passing the input pattern and two output
        // patterns.
        return X3DateUtils.SecondWithDay(time, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }
}
