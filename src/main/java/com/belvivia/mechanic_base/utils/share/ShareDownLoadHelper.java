package com.belvivia.mechanic_base.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.io.File;

/**
 * Fetches share cover images. A cover is cached as WX_SHARE_COVER_PATH/&lt;MD5 of its address&gt;.png,
 * the same name the share dialogs look up, so the next share finds it locally.
 */
public class ShareDownLoadHelper {

    private static volatile ShareDownLoadHelper instance;

    private ShareDownLoadHelper() {
    }

    public static ShareDownLoadHelper getInstance() {
        if (instance == null) {
            synchronized (ShareDownLoadHelper.class) {
                if (instance == null) {
                    instance = new ShareDownLoadHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Gets the image at picPath on a background thread (the cached copy, a local file, or a
     * download that is then cached) and hands it to the listener on activity's UI thread; null when
     * picPath is empty or the image cannot be had. Nothing is delivered once the activity is
     * finishing.
     */
    public void downLoadImg(Activity activity, String picPath, OnStartDownloadListener listener) {
        new Thread(() -> {
            Bitmap bitmap = null;
            if (!X3StringUtils.isEmpty(picPath)) {
                try {
                    File local = new File(picPath);
                    String cachePath = X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.WX_SHARE_COVER_PATH)
                            + X3MD5Utils.getMD5String(picPath) + ".png";
                    if (new File(cachePath).exists()) {
                        bitmap = BitmapFactory.decodeFile(cachePath);
                    } else if (local.isFile()) {
                        bitmap = BitmapFactory.decodeFile(picPath);
                    } else {
                        bitmap = X3FileUtils.getImage(picPath);
                        if (bitmap != null) {
                            File cacheFile = new File(cachePath);
                            X3FileUtils.saveFile(bitmap, cacheFile.getParent(), cacheFile.getName());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            }
            final Bitmap result = bitmap;
            if (activity == null || activity.isFinishing() || listener == null) {
                return;
            }
            activity.runOnUiThread(() -> listener.onDownloadShare(result));
        }).start();
    }

    /**
     * Receives the downloaded cover, or null when there is none.
     */
    public interface OnStartDownloadListener {
        void onDownloadShare(Bitmap bitmap);
    }

    /**
     * Implemented by share screens that take a finished cover download.
     */
    public interface OnDownloadShareListener {
        void onDownloadShareResult(Bitmap bitmap);
    }
}
