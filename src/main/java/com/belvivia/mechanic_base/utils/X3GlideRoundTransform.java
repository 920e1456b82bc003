/*
 * Centre-crops a bitmap into an outWidth by outHeight ARGB_8888 bitmap and rounds its corners, as
 * a Glide bitmap transformation. The radius is turned from dp into pixels once, in the
 * constructor. transform scales and centres the source through a shader and paints it as a rounded
 * rectangle. equals, hashCode and updateDiskCacheKey all depend only on the pixel radius, so Glide
 * treats two instances with the same pixel radius as the same transformation for its caches.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that centre-crops the image to the target size and rounds its corners by
 * the given radius in dp.
 */
public class X3GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.belvivia.mechanic_base.utils.X3GlideRoundTransform";

    private final float radius;

    public X3GlideRoundTransform(Context context, int dp) {
        super();
        // Example: 8 dp at density 3 gives a 24 px radius, so the same dp value gives a different
        // cache key on screens of different density.
        this.radius = dp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform == null) {
            return null;
        }
        // A pooled bitmap of the exact size is reused when Glide has one; otherwise a new one is
        // allocated.
        Bitmap result = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        }
        // Centre crop: scale so the image covers the target, then centre the overflow.
        float scale = Math.max((float) outWidth / toTransform.getWidth(), (float) outHeight / toTransform.getHeight());
        // Example: a 100x50 source into 200x200 gives scale max(2, 4) = 4 and a scaled size of
        // 400x200, so dx = (200 - 400) / 2 = -100 and dy = 0, cutting 100 px from each side.
        float dx = (outWidth - toTransform.getWidth() * scale) / 2f;
        float dy = (outHeight - toTransform.getHeight() * scale) / 2f;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(dx, dy);
        // The local matrix maps source pixels into target coordinates, so the shader paints the
        // cropped image wherever the round rect is drawn.
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setShader(shader);
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(result);
        // Only the rounded rectangle is painted, so the corner areas outside it keep whatever the
        // result bitmap held before.
        canvas.drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof X3GlideRoundTransform && ((X3GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key carries the same pixel radius that equals compares, so cached results match
        // equal transformations.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
