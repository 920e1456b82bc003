/*
 * A popup of nearly full screen width offering take-photo, pick-from-album and cancel; the first
 * two only call their optional listeners and leave the popup open, while cancel dismisses it.
 * Layout, width, transparent background and animation are all set once in the constructor.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3BottomCameraDialog extends PopupWindow implements View.OnClickListener {

    private Context context;
    /**
     * Optional; a photo click with no listener set does nothing.
     */
    X3BottomCameraDialog.IOnClikPhotoListener iOnClikPhotoListener;
    /**
     * Optional; an album click with no listener set does nothing.
     */
    X3BottomCameraDialog.ClickAlbumListener iOnClickAlbumListener;
    View view;

    public X3BottomCameraDialog(Context context) {
        super(context);
        this.context = context;
        view = View.inflate(context, R.layout.x3_popu_camera, null);
        TextView tv_photo = view.findViewById(R.id.tv_photo);
        TextView tv_album = view.findViewById(R.id.tv_album);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_photo.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        this.setContentView(view);
        int w = X3ScreenUtils.getScreenWidth(context);
        // Width is the screen width less 22dp; for example, on a 1080px-wide screen where 22dp
        // converts to 66px, the popup is 1014px wide.
        this.setWidth(w - X3ScreenUtils.dipToPx(22, context));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        // Alpha 0x00 makes the background fully transparent, so only the inflated layout is
        // visible.
        ColorDrawable dw = new ColorDrawable(0x00FFFFFF);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.MyDialog);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_photo) {
            if (iOnClikPhotoListener != null) {
                // The popup is not dismissed here; the listener must close it if needed.
                iOnClikPhotoListener.clickPhoto();
            }
        } else if (id == R.id.tv_album) {
            if (iOnClickAlbumListener != null) {
                iOnClickAlbumListener.clickAlbum();
            }
        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    public interface IOnClikPhotoListener {
        void clickPhoto();
    }

    public X3BottomCameraDialog.IOnClikPhotoListener getiOnClikPhotoListener() {
        return iOnClikPhotoListener;
    }

    public void setiOnClikPhotoListener(X3BottomCameraDialog.IOnClikPhotoListener iOnClikPhotoListener) {
        this.iOnClikPhotoListener = iOnClikPhotoListener;
    }

    public interface ClickAlbumListener {
        void clickAlbum();
    }

    public X3BottomCameraDialog.ClickAlbumListener getiOnClickAlbumListener() {
        return iOnClickAlbumListener;
    }

    public void setiOnClickAlbumListener(X3BottomCameraDialog.ClickAlbumListener iOnClickAlbumListener) {
        this.iOnClickAlbumListener = iOnClickAlbumListener;
    }
}
