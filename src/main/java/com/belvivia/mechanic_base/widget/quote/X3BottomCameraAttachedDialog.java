/*
 * A PopupWindow with three actions, take photo, pick from album and cancel, built entirely in the
 * constructor from an inflated layout. Photo and album taps go to two separately set optional
 * listeners, and only cancel dismisses the window, so callers must close it themselves after the
 * other actions. The window is the screen width minus 22 dp wide and wraps its content in height.
 * It can be touched outside and uses a ColorDrawable of 0xffffff, whose alpha byte is zero, so its
 * background is fully transparent.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3BottomCameraAttachedDialog extends PopupWindow implements View.OnClickListener {

    private Context context;
    View view;
    IOnClikPhotoListener iOnClikPhotoListener;
    ClickAlbumListener iOnClickAlbumListener;

    public X3BottomCameraAttachedDialog(Context mContext) {
        super(mContext);
        context = mContext;
        // Inflated without a parent, because setContentView places the view into the popup's own
        // container.
        view = View.inflate(mContext, R.layout.x3_popu_camera_attached, null);

        TextView tv_photo = view.findViewById(R.id.tv_photo);
        TextView tv_album = view.findViewById(R.id.tv_album);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_photo.setOnClickListener(this);
        tv_album.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        //设置弹出窗体的View
        this.setContentView(view);
        //设置弹出窗体的宽
        this.setWidth(X3ScreenUtils.getScreenWidth(context) - X3ScreenUtils.dipToPx(22, context));
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体外部可点击
        this.setOutsideTouchable(true);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0xffffff);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.MyDialog);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_photo) {
            // Each listener is optional; when none is set the tap does nothing and the window
            // stays open.
            if (iOnClikPhotoListener != null) {
                iOnClikPhotoListener.clickPhoto();
            }
        } else if (view.getId() == R.id.tv_album) {
            if (iOnClickAlbumListener != null) {
                iOnClickAlbumListener.clickAlbum();
            }
        } else if (view.getId() == R.id.tv_cancel) {
            // Cancel is the only item that dismisses the window.
            dismiss();
        }
    }

    public IOnClikPhotoListener getiOnClikPhotoListener() {
        return iOnClikPhotoListener;
    }


    public void setiOnClikPhotoListener(IOnClikPhotoListener iOnClikPhotoListener) {
        this.iOnClikPhotoListener = iOnClikPhotoListener;
    }

    public ClickAlbumListener getiOnClickAlbumListener() {
        return iOnClickAlbumListener;
    }

    public void setiOnClickAlbumListener(ClickAlbumListener iOnClickAlbumListener) {
        this.iOnClickAlbumListener = iOnClickAlbumListener;
    }

    public interface IOnClikPhotoListener {
        void clickPhoto();
    }

    public interface ClickAlbumListener {
        void clickAlbum();
    }

}
