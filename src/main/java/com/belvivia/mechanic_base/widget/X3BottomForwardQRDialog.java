/*
 * Shows a bottom-sheet dialog with a QR code for the service URL passed to the constructor, and
 * lets the user save that code as a PNG to the photo gallery. When the views are bound in
 * initView, the URL is encoded right away with the launcher icon as a centre logo, and the result
 * is kept in qrBitmap. The affirm button hands that bitmap to savePic2SystemAlbum, which writes
 * the file, registers it with MediaStore and the media scanner, shows a toast, and closes the
 * dialog after a short delay.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.utils.QRUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.google.zxing.WriterException;
import com.kproduce.roundcorners.RoundTextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class X3BottomForwardQRDialog extends X3BaseBottomSheetDialog implements View.OnClickListener {

    RoundTextView rv_cancel;
    RoundTextView rv_affirm;
    ImageView iv_qr;
    private String serviceUrl;
    /**
     * Stays null until QRUtils.createCode returns inside initView; the affirm button saves
     * whatever this holds at click time.
     */
    Bitmap qrBitmap = null;

    public X3BottomForwardQRDialog(@NonNull Context context, String serviceUrl) {
        super(context);
        this.serviceUrl = serviceUrl;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rv_cancel = getView(R.id.rv_cancel);
        iv_qr = getView(R.id.iv_qr);
        rv_affirm = getView(R.id.rv_affirm);
        rv_cancel.setOnClickListener(this);
        rv_affirm.setOnClickListener(this);
        // Encoding runs as soon as the views exist, so the QR image appears without any other
        // call; serviceUrl is already set because the constructor assigns it.
        outputQR(serviceUrl);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_forward_qr_dialog;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.rv_affirm) {
            // If encoding failed, qrBitmap is still null and the save ends in the catch block
            // with the failure toast.
            savePic2SystemAlbum(qrBitmap);
        }
    }


    /**
     * 生成二维码
     */
    private void outputQR(String url) {
        // The launcher icon is decoded each time this runs and passed to QRUtils as the logo.
        Bitmap bitmapLogo = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.x3_ic_launcher);
        outputQR(url, bitmapLogo);
    }

    private void outputQR(String url, Bitmap bitmapLogo) {
        try {
            qrBitmap = QRUtils.createCode(url, bitmapLogo);
            iv_qr.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存图片到相册
     */
    private void savePic2SystemAlbum(Bitmap bitmap) {
        String storePath;
        // From Android Q on, the folder sits under the app-specific external Documents directory;
        // on older releases it sits under the external storage root. In both cases the last
        // segment is the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            storePath = getContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator
                    + getContext().getPackageName();
        } else {
            storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                    + getContext().getPackageName();
        }

        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only that last segment and its result is not checked; if the folder is
            // still missing, FileOutputStream throws below and the outer catch shows the failure
            // toast.
            appDir.mkdir();
        }
        // A millisecond timestamp name keeps repeated saves from overwriting each other.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);

        try {
            boolean isSuccess;
            // Try-with-resources closes the stream before the file is given to MediaStore. PNG is
            // lossless, so Android ignores the quality value of 80.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                //通过io流的方式来压缩保存图片
                isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
                fos.flush();
            }

            //把文件插入到系统图库
            try {
                // Copies the written file into the system image store; a FileNotFoundException
                // here is only logged and does not change which toast is shown.
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // 通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // A file Uri for the scanner broadcast, so gallery apps pick up the new file.
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            getContext().sendBroadcast(intent);

            // The toast depends only on the compress result, not on the MediaStore insert.
            if (isSuccess) {
                X3ToastUtils.showMessage(getContext().getResources().getString(R.string.x3_car_detail_qr_save_suc));
            } else {
                X3ToastUtils.showMessage(getContext().getResources().getString(R.string.x3_car_detail_qr_save_fail));
            }

            // The Handler binds to the click thread's looper. The dialog closes 500 ms after
            // either toast; the catch path leaves it open.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
            X3ToastUtils.showMessage(getContext().getResources().getString(R.string.x3_car_detail_qr_save_fail));
        }
    }

}
