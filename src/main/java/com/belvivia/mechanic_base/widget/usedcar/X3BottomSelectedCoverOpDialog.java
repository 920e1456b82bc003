/*
 * Bottom sheet offering gallery, camera and photo actions plus a cancel entry; the gallery row and
 * its divider appear only when the constructor's flag is true. Each tap first dismisses the sheet.
 * The three action rows then report a fixed key string to the listener set through setListener,
 * while cancel only dismisses.
 */
package com.belvivia.mechanic_base.widget.usedcar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;

public class X3BottomSelectedCoverOpDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {


    OnSelectedItemListener listener;

    /**
     * Read in initView to show or hide the gallery row and its divider; a later change is not
     * applied unless initView runs again.
     */
    public boolean hasGallery;

    public X3BottomSelectedCoverOpDialog(@NonNull Context context, boolean hasGallery) {
        super(context);
        this.hasGallery = hasGallery;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        TextView tv_gallery = findViewById(R.id.tv_gallery);
        TextView tv_camera = findViewById(R.id.tv_camera);
        TextView tv_photo = findViewById(R.id.tv_photo);
        TextView tv_cancle = findViewById(R.id.tv_cancle);
        View v_divider_one = findViewById(R.id.v_divider_one);
        v_divider_one.setVisibility(this.hasGallery?View.VISIBLE:View.GONE);
        tv_gallery.setVisibility(this.hasGallery?View.VISIBLE:View.GONE);

        tv_gallery.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_photo.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_selected_cover_op_dialog;
    }


    @Override
    public void show() {
        super.show();

    }

    @Override
    public void onClick(View v) {
        // Dismissal comes before the branch, so the cancel row, which matches no branch, still
        // closes the sheet.
        dismiss();
        if(v.getId() == R.id.tv_gallery){
            listener.onSelectedCoverOpItemClick("gallery");
        }else  if(v.getId() == R.id.tv_camera){
            listener.onSelectedCoverOpItemClick("camera");
        }else  if(v.getId() == R.id.tv_photo){
            listener.onSelectedCoverOpItemClick("photo");
        }
    }


    /**
     * Must be set before an action row is tapped, because onClick calls the listener without a
     * null check.
     */
    public void setListener(OnSelectedItemListener listener) {
        this.listener = listener;
    }

    public interface OnSelectedItemListener {
        void onSelectedCoverOpItemClick(String selectedResult);
    }
}
