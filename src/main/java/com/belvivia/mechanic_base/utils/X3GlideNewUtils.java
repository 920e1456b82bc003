/*
 * Loads images into ImageViews with Glide and adds app-level retries on top of Glide's own
 * loading. Each public load method builds a RequestOptions preset (placeholder, error drawable,
 * crop or corner transforms) and most pass it with the model to executeLoad. executeLoad makes
 * remote models cache-only when X3NetworkChangeListener reports no network, adds an optional
 * thumbnail and attaches a GlideRetryListener. On failure the listener reposts the same load after
 * a growing delay, up to GLIDE_APP_RETRY_COUNT times, while the Context is usable, the view is
 * attached and no newer request has replaced the failed one. loadNormalImage4 does the same with a
 * CustomViewTarget, and GlideCircleWithBorder draws a circular crop with a stroked ring.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseActivity;

import java.security.MessageDigest;

/**
 * Glide图片加载工具类（支持错误重试）
 * 功能：
 * 1. 图片加载失败时延迟重试
 * 2. 无网络时远程图片仅从缓存加载
 * 3. 限制重试次数防止无限循环
 */
public class X3GlideNewUtils {
    private static final String TAG = "X3GlideNewUtils";
    // 最大重试次数
    private static final int GLIDE_APP_RETRY_COUNT = 2;
    // 重试间隔基础值（毫秒），实际间隔 = 基础值 * (重试次数 + 1)
    private static final long GLIDE_APP_RETRY_DELAY_MS = 1000L;

    /**
     * 判断Context是否有效（Activity未销毁）
     */
    private static boolean isContextValid(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        // Only X3BaseActivity is checked for destruction; an application context or any other
        // Activity type is treated as valid.
        if (context instanceof X3BaseActivity) {
            return !((X3BaseActivity) context).isDestroyed();
        }
        return true;
    }

    /**
     * 判断加载的路径是否为远程URL（http/https）
     */
    private static boolean isRemotePath(Object path) {
        if (path instanceof String) {
            String str = (String) path;
            return str.startsWith("http://") || str.startsWith("https://");
        }
        if (path instanceof Uri) {
            String scheme = ((Uri) path).getScheme();
            return "http".equals(scheme) || "https".equals(scheme);
        }
        // A GlideUrl counts as remote whatever address it holds.
        if (path instanceof GlideUrl) {
            return true;
        }
        // 本地资源（R.drawable/R.mipmap）返回false
        return false;
    }

    /**
     * 执行图片加载（含Glide App层重试和网络状态感知）
     * @param context 上下文
     * @param path 图片路径（URL/本地资源/Uri）
     * @param imageView 目标ImageView
     * @param options RequestOptions配置
     * @param resizeMultiplier 缩略图缩放比例（0~1，0表示不使用缩略图）
     */
    private static void executeLoad(@NonNull Context context, Object path,
                                    ImageView imageView, RequestOptions options,
                                    float resizeMultiplier) {
        // 网络状态感知：无网络时远程URL仅从缓存加载
        RequestOptions loadOptions = options;
        // A fresh RequestOptions is built so the caller's options object is not mutated; the
        // listener keeps the unmodified options and re-checks the network on each retry.
        if (isRemotePath(path) && !X3NetworkChangeListener.isNetworkAvailable()) {
            loadOptions = new RequestOptions()
                    .apply(options)
                    .onlyRetrieveFromCache(true);
        }

        RequestBuilder<Drawable> builder = Glide.with(context)
                .load(path);

        // A multiplier of 0.1f starts a parallel load of the same model at a tenth of the target
        // size, shown until the full image is ready; 0 skips it.
        if (resizeMultiplier > 0) {
            builder = builder.thumbnail(resizeMultiplier);
        }

        // The listener receives the original options, not loadOptions, so a retry made after the
        // network returns can go to the network again.
        builder.apply(loadOptions)
                .addListener(new GlideRetryListener(context, path, imageView, options, resizeMultiplier))
                .into(imageView);
    }

    /**
     * 可重试的Glide加载监听器
     */
    private static class GlideRetryListener implements RequestListener<Drawable> {
        private final Context context;
        private final Object path;
        private final ImageView imageView;
        private final RequestOptions originalOptions;
        private final float thumbnail;
        /**
         * One listener instance is re-added to every retry request, so this counter persists
         * across attempts and runs from 0 up to GLIDE_APP_RETRY_COUNT.
         */
        private int currentRetry = 0;

        GlideRetryListener(@NonNull Context context, Object path,
                           ImageView imageView, RequestOptions originalOptions,
                           float thumbnail) {
            this.context = context;
            this.path = path;
            this.imageView = imageView;
            this.originalOptions = originalOptions;
            this.thumbnail = thumbnail;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                    @NonNull Target<Drawable> target, boolean isFirstResource) {
            String errorInfo = e != null ? e.getMessage() : "unknown";
            Log.d(TAG, "Image load failed [retry=" + currentRetry + "/" + GLIDE_APP_RETRY_COUNT + "]: " + path + ", error: " + errorInfo);

            // All three conditions must hold to retry; a destroyed X3BaseActivity or a detached
            // view ends the chain with the final failure path.
            if (currentRetry < GLIDE_APP_RETRY_COUNT && isContextValid(context) && imageView.isAttachedToWindow()) {
                currentRetry++;
                // The delay grows with each attempt: the first retry waits 1000 ms and the second
                // waits 2000 ms.
                long delay = GLIDE_APP_RETRY_DELAY_MS * currentRetry;
                Log.d(TAG, "Glide app retry #" + currentRetry + " after " + delay + "ms: " + path);
                // The failed request is captured now so the delayed task can tell whether the view
                // has since been given another load.
                final Request failedRequest = target.getRequest();

                imageView.postDelayed(() -> {
                    // If the ImageView was rebound to a different request during the delay (for
                    // example a recycled list row), target.getRequest() no longer matches and this
                    // retry is dropped so it cannot overwrite the newer image.
                    if (isContextValid(context) && imageView.isAttachedToWindow() && target.getRequest() == failedRequest) {
                        // 重新加载，无网络时远程图片仅从缓存加载
                        RequestOptions retryOptions = originalOptions;
                        if (isRemotePath(path) && !X3NetworkChangeListener.isNetworkAvailable()) {
                            retryOptions = new RequestOptions()
                                    .apply(originalOptions)
                                    .onlyRetrieveFromCache(true);
                        }
                        RequestBuilder<Drawable> builder = Glide.with(context).load(path);
                        if (thumbnail > 0) {
                            builder = builder.thumbnail(thumbnail);
                        }
                        // Passing this keeps currentRetry counting across attempts instead of
                        // starting a new budget of retries.
                        builder.apply(retryOptions)
                                .addListener(this)
                                .into(imageView);
                    }
                }, delay);
                return true; // 阻止Glide默认错误处理
            }
            // Reached on the third failure (currentRetry is already 2) or when the view or Context
            // is gone; returning false lets Glide apply the error drawable to the target.
            Log.e(TAG, "Image load FINAL FAIL after " + currentRetry + " app retries: " + path);
            return false;
        }

        @Override
        public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model,
                                       @NonNull Target<Drawable> target, @NonNull DataSource dataSource,
                                       boolean isFirstResource) {
            // Logs only loads that recovered after at least one app-level retry.
            if (currentRetry > 0) {
                Log.d(TAG, "Image load SUCCESS after " + currentRetry + " app retries, source: " + dataSource + ", path: " + path);
            }
            // Returning false lets Glide deliver the drawable to the target as usual.
            return false;
        }
    }

    /**
     * 加载普通图片
     */
    public static void loadNormalImage(Context mContext, Object path, ImageView imageView, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        // rId serves as both placeholder and error drawable; every loadNormalImage overload
        // centre-crops and requests a 0.1 thumbnail.
        RequestOptions options = new RequestOptions()
                .placeholder(rId)
                .error(rId)
                .centerCrop();
        executeLoad(mContext, path, imageView, options, 0.1f);
    }

    public static void loadNormalImage(Context mContext, Object path, ImageView imageView) {
        if (!isContextValid(mContext)) {
            return;
        }
        // Same as the overload above but with the module's small holder image as placeholder and
        // error drawable.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.x3_holder_small_img)
                .error(R.mipmap.x3_holder_small_img)
                .centerCrop();
        executeLoad(mContext, path, imageView, options, 0.1f);
    }

    public static void loadNormalImage(Context mContext, int id, ImageView imageView, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        // Integer resource ids never match isRemotePath, so these loads are never made cache-only.
        RequestOptions options = new RequestOptions()
                .placeholder(rId)
                .error(rId)
                .centerCrop();
        executeLoad(mContext, id, imageView, options, 0.1f);
    }

    public static void loadNormalImage(Context mContext, int id, ImageView imageView) {
        if (!isContextValid(mContext)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.x3_holder_small_img)
                .error(R.mipmap.x3_holder_small_img)
                .centerCrop();
        executeLoad(mContext, id, imageView, options, 0.1f);
    }

    /**
     * 加载普通图片（保留原有ScaleType）
     */
    public static void loadNormalImageDefaultScaleType(Context mContext, @Nullable Object path, ImageView imageView, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        // No crop or transform is set, so the ImageView's own scaleType decides how the image is
        // fitted.
        RequestOptions options = new RequestOptions()
                .placeholder(rId)
                .error(rId);
        executeLoad(mContext, path, imageView, options, 0.1f);
    }

    /**
     * 加载普通图片（无裁剪）
     */
    public static void loadNormalImage2(Context mContext, @Nullable Object path, ImageView imageView, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(rId)
                .error(rId);
        executeLoad(mContext, path, imageView, options, 0.1f);
    }

    /**
     * 加载普通图片（使用CustomViewTarget，带重试）
     */
    public static void loadNormalImage4(Context mContext, @Nullable Object path, final ImageView imageView, int rId) {
        // Starts the retry chain at count 0; each attempt carries its count as a parameter instead
        // of in shared state.
        loadNormalImage4Internal(mContext, path, imageView, rId, 0);
    }

    private static void loadNormalImage4Internal(Context mContext, @Nullable Object path,
                                                  final ImageView imageView, int rId,
                                                  final int retryCount) {
        if (!isContextValid(mContext)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(rId)
                .error(rId);
        // options is created fresh on every call, so changing it in place affects only this
        // attempt.
        if (isRemotePath(path) && !X3NetworkChangeListener.isNetworkAvailable()) {
            options = options.onlyRetrieveFromCache(true);
        }
        // The target is tied to the view, and the override loads at the original size, not at
        // the ImageView's size.
        Glide.with(mContext)
                .load(path)
                .thumbnail(0.1f)
                .apply(options)
                .override(Target.SIZE_ORIGINAL)
                .into(new CustomViewTarget<ImageView, Drawable>(imageView) {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // The drawable is set directly on the view; with this target type nothing
                        // else places the result.
                        imageView.setImageDrawable(resource);
                    }

                    @Override
                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                        // Called when Glide clears the request, for example on a later load into
                        // the same view, so the view drops the old drawable.
                        imageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // retryCount comes from the enclosing call, so the first failure sees 0
                        // and the third failure sees 2 and stops.
                        if (retryCount < GLIDE_APP_RETRY_COUNT && isContextValid(mContext) && imageView.isAttachedToWindow()) {
                            // The delay is 1000 ms before the first retry and 2000 ms before the
                            // second.
                            long delay = GLIDE_APP_RETRY_DELAY_MS * (retryCount + 1);
                            Log.d(TAG, "CustomTarget retry #" + (retryCount + 1) + " after " + delay + "ms");
                            final Request failedRequest = getRequest();
                            imageView.postDelayed(() -> {
                                // getRequest() reads the request currently bound to this view; if
                                // another load has taken the view since the failure, the values
                                // differ and the retry is skipped.
                                if (isContextValid(mContext) && imageView.isAttachedToWindow() && getRequest() == failedRequest) {
                                    // Each retry is a new request with a new CustomViewTarget and
                                    // retryCount + 1.
                                    loadNormalImage4Internal(mContext, path, imageView, rId, retryCount + 1);
                                }
                            }, delay);
                        } else {
                            // The error drawable is applied only after retries are exhausted;
                            // earlier failures leave the placeholder showing.
                            if (errorDrawable != null) {
                                imageView.setImageDrawable(errorDrawable);
                            }
                            Log.d(TAG, "CustomTarget load failed after retries: " + path);
                        }
                    }
                });
    }

    /**
     * 加载图片（FIT_XY）
     */
    public static void loadNormalFitXyImage(Context mContext, @Nullable Object path, ImageView imageView, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        // Options hold only placeholder and error drawable, with no transform.
        RequestOptions options = new RequestOptions()
                .placeholder(rId)
                .error(rId);
        executeLoad(mContext, path, imageView, options, 0.1f);
    }

    /**
     * 加载不裁剪的普通图片
     */
    public static void loadNormalNoCropImage(Context mContext, @Nullable Object path, ImageView imageView, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(rId)
                .error(rId);
        executeLoad(mContext, path, imageView, options, 0.1f);
    }

    /**
     * 加载圆形图片（String路径）
     */
    public static void loadCircleImage(Context mContext, String path, ImageView imageView, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        // No error drawable is set, so a final failure leaves the placeholder; a thumbnail
        // multiplier of 0 disables the thumbnail.
        RequestOptions options = new RequestOptions()
                .placeholder(rId)
                .circleCrop();
        // The path goes through X3StringUtils.getImageUrl before loading, unlike
        // loadFixCircleImage, which loads the string as given.
        executeLoad(mContext, X3StringUtils.getImageUrl(path), imageView, options, 0f);
    }

    public static void loadCircleImage(Context mContext, int id, ImageView imageView, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(rId)
                .circleCrop();
        executeLoad(mContext, id, imageView, options, 0f);
    }

    /**
     * 加载圆形图片（带错误占位图）
     */
    public static void loadFixCircleImage(Context mContext, @Nullable String path, ImageView imageView, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(rId)
                .error(rId)
                .circleCrop();
        executeLoad(mContext, path, imageView, options, 0f);
    }

    /**
     * 加载圆角图片
     */
    public static void loadRoundCornerImage(Context mContext, String path, ImageView imageView, int corner, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        // Centre-crop runs before the corner rounding, so the corners are cut on the cropped
        // bounds.
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(corner))
                .placeholder(rId)
                .error(rId);
        executeLoad(mContext, path, imageView, options, 0.1f);
    }

    public static void loadRoundCornerImage(Context mContext, int id, ImageView imageView, int corner, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(corner))
                .placeholder(rId)
                .error(rId);
        executeLoad(mContext, id, imageView, options, 0.1f);
    }

    /**
     * 加载圆角图片（保留原比例）
     */
    public static void loadRoundOriginCornerImage(Context mContext, String path, ImageView imageView, int corner, int rId) {
        if (!isContextValid(mContext)) {
            return;
        }
        // Only rounded corners are applied, so the image keeps its proportions.
        RequestOptions options = new RequestOptions()
                .transform(new RoundedCorners(corner))
                .placeholder(rId)
                .error(rId);
        executeLoad(mContext, path, imageView, options, 0.1f);
    }

    /**
     * 加载圆形带边框图片
     */
    public static void loadCircleBorderImage(Context mContext, String path, ImageView imageView,
                                             int borderColor, int borderWidth) {
        if (!isContextValid(mContext)) {
            return;
        }
        // Both memory and disk caching are disabled, so every call decodes and transforms the
        // image again.
        RequestOptions options = new RequestOptions()
                .placeholder(new ColorDrawable(-16777216))
                .transform(new GlideCircleWithBorder(mContext, borderWidth, borderColor))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        executeLoad(mContext, path, imageView, options, 0f);
    }

    /**
     * 九宫格类专用加载
     */
    public static void loadNineGridImage(@NonNull ImageView target, @Nullable String localPath,
                                         @Nullable String remotePath, boolean isScrolling, int rId) {
        // The null check guards callers that ignore the @NonNull annotation; the Context is taken
        // from the view itself.
        if (target == null) {
            return;
        }
        Context context = target.getContext();
        if (!isContextValid(context)) {
            return;
        }

        // A non-empty local path takes priority over the remote one; either is passed through
        // getImageUrl.
        String url = X3StringUtils.isEmpty(localPath) ? X3StringUtils.getImageUrl(remotePath) : X3StringUtils.getImageUrl(localPath);

        RequestOptions options;
        float thumbnail = 0f;

        if (isScrolling) {
            // 滚动中：自动磁盘缓存策略，不跳过内存缓存，不使用缩略图
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .skipMemoryCache(false)
                    .placeholder(rId)
                    .error(rId)
                    .override(600, 600)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .centerCrop()
                    .dontAnimate();
        } else {
            // 静止时：完整加载，包含原图缓存
            options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .placeholder(rId)
                    .error(rId)
                    .override(600, 600)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .centerCrop()
                    .dontAnimate();
            thumbnail = 0.05f;
        }

        // Both branches fix the decode size at 600×600 in RGB_565; the still state adds a
        // thumbnail at 0.05 of that size.
        executeLoad(context, url, target, options, thumbnail);
    }

    /**
     * 清除ImageView对应的Glide请求
     */
    public static void clearImage(@Nullable ImageView target) {
        if (target == null) {
            return;
        }
        // Clearing cancels any in-flight load for the view and releases its resource; any
        // exception from Glide.with is logged and swallowed.
        try {
            Glide.with(target).clear(target);
        } catch (Exception e) {
            Log.d(TAG, "clearImage exception: " + e.getMessage());
        }
    }

    /**
     * 圆形带边框变换
     */
    static class GlideCircleWithBorder extends BitmapTransformation {

        /**
         * Stays null when the single-argument constructor is used, in which case no border is
         * drawn and mBorderWidth is 0.
         */
        private Paint mBorderPaint;
        private float mBorderWidth;

        public GlideCircleWithBorder(Context context) {
            super();
        }

        public GlideCircleWithBorder(Context context, int borderWidth, int borderColor) {
            super();
            mBorderWidth = borderWidth;
            mBorderPaint = new Paint();
            mBorderPaint.setDither(true);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(borderColor);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored; the output size depends only on the source
            // bitmap and the border width.
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }

            // Example: a 200×100 source with a border of 4 gives size (int)(100 - 2) = 98, x = 51
            // and y = 1, so the centred 98×98 square is cut out.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
            // A pooled bitmap is reused when the pool has one of this size; otherwise a new
            // ARGB_8888 bitmap is created.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);

            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            // The clamped shader fills a circle of radius size/2 with the squared image, leaving
            // the corners transparent.
            canvas.drawCircle(r, r, r, paint);

            if (mBorderPaint != null) {
                // The ring's radius is inset by half the stroke width, so a 4-pixel stroke on r =
                // 49 centres at 47 and reaches the edge exactly.
                float borderRadius = r - mBorderWidth / 2;
                canvas.drawCircle(r, r, borderRadius, mBorderPaint);
            }
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
        }
    }
}
