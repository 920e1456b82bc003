package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Helpers for WeChat sharing.
 */
public class WxUtils {

    /**
     * The bitmap as PNG bytes, e.g. for a message thumbnail; recycles the bitmap when needRecycle.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Whether the WeChat app is installed, as the SDK api reports it.
     */
    public static boolean isWeChatAppInstalled(Context context, IWXAPI api) {
        return api != null && api.isWXAppInstalled();
    }
}
