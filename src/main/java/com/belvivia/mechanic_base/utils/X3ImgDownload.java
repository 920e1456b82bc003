package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Images bundled with the app.
 */
public class X3ImgDownload {

    /**
     * The image fileName from the assets folder, or null when it is missing or cannot be decoded.
     */
    public static Bitmap getImageFromAssetsFile(String fileName, Context context) {
        try (InputStream in = context.getResources().getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
