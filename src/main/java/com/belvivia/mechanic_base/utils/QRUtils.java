package com.belvivia.mechanic_base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code bitmaps (black on white, UTF-8 content) made with ZXing.
 */
public class QRUtils {

    /** Side of a code made without an explicit size, in dp. */
    private static final int DEFAULT_SIZE_DP = 180;

    public static Bitmap createCode(String content) throws WriterException {
        int size = X3ScreenUtils.dipToPx(DEFAULT_SIZE_DP, X3MyApp.getInstance().getApp());
        return createCode(content, size, size);
    }

    public static Bitmap createCode(String content, int width, int height) throws WriterException {
        return encode(content, width, height, ErrorCorrectionLevel.M);
    }

    /**
     * A code of the default size with logo drawn in its centre at a fifth of its width. The
     * highest error correction keeps the covered part readable. A null logo gives a plain code.
     */
    public static Bitmap createCode(String content, Bitmap logo) throws WriterException {
        int size = X3ScreenUtils.dipToPx(DEFAULT_SIZE_DP, X3MyApp.getInstance().getApp());
        Bitmap code = encode(content, size, size, ErrorCorrectionLevel.H);
        if (logo == null) {
            return code;
        }
        int logoSize = size / 5;
        int left = (size - logoSize) / 2;
        int top = (size - logoSize) / 2;
        Canvas canvas = new Canvas(code);
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        return code;
    }

    private static Bitmap encode(String content, int width, int height, ErrorCorrectionLevel level) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content == null ? "" : content, BarcodeFormat.QR_CODE, width, height, hints);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
