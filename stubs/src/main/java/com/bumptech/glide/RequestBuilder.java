// Stand-in for Glide (com.bumptech.glide): builds one load, runs it on Glide's pool and delivers it on the main thread.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class RequestBuilder<T> {
    private final RequestManager manager;
    private final Class<T> type;
    private final RequestOptions options = new RequestOptions();
    private final List<RequestListener<T>> listeners = new ArrayList<>();
    private Object model;
    private float thumbnail;
    boolean animated;

    RequestBuilder(RequestManager manager, Class<T> type) {
        this.manager = manager;
        this.type = type;
        options.apply(manager.glide.defaultOptions);
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> apply(RequestOptions requestOptions) {
        options.apply(requestOptions);
        return this;
    }

    /** Kept for the caller's chain; the full-size image is delivered directly. */
    public RequestBuilder<T> thumbnail(float sizeMultiplier) {
        this.thumbnail = sizeMultiplier;
        return this;
    }

    public RequestBuilder<T> addListener(RequestListener<T> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public RequestBuilder<T> centerCrop() {
        options.centerCrop();
        return this;
    }

    public RequestBuilder<T> placeholder(int resourceId) {
        options.placeholder(resourceId);
        return this;
    }

    public RequestBuilder<T> override(int size) {
        options.override(size, size);
        return this;
    }

    public RequestBuilder<T> error(int resourceId) {
        options.error(resourceId);
        return this;
    }

    /**
     * Unlike Glide, this neither checks that it runs on the main thread nor picks a crop or fit
     * from the ImageView's scale type.
     */
    public Target<T> into(ImageView view) {
        ImageViewTarget<T> target = new ImageViewTarget<T>(view) {
            @Override
            protected void setResource(T resource) {
                if (resource instanceof Bitmap) {
                    view.setImageBitmap((Bitmap) resource);
                } else {
                    view.setImageDrawable((Drawable) resource);
                    if (resource instanceof android.graphics.drawable.Animatable) {
                        ((android.graphics.drawable.Animatable) resource).start();
                    }
                }
            }
        };
        start(target, view);
        return target;
    }

    public <Y extends Target<T>> Y into(Y target) {
        // A target with no view never cancels its previous load here, whereas Glide clears the
        // request the target held.
        start(target, target instanceof ImageViewTarget ? ((ImageViewTarget<?>) target).getView()
                : target instanceof CustomViewTarget ? ((CustomViewTarget<?, ?>) target).getView() : null);
        return target;
    }

    static final class Job implements com.bumptech.glide.request.Request {
        volatile boolean cancelled;
    }

    private void start(Target<T> target, View view) {
        final Glide glide = manager.glide;
        final Job job = new Job();
        if (view != null) {
            synchronized (glide.viewJobs) {
                Job old = glide.viewJobs.put(view, job);
                if (old != null) {
                    // Only the flag is set: the old load still runs on the pool and is dropped at
                    // delivery, whereas Glide clears it and calls the target's onLoadCleared.
                    old.cancelled = true;
                }
            }
        }
        final Drawable placeholder = options.placeholderDrawable != null ? options.placeholderDrawable : drawable(options.placeholderId);
        target.onLoadStarted(placeholder);
        glide.executor.execute(() -> {
            Object result = null;
            DataSource[] source = {DataSource.LOCAL};
            Exception failure = null;
            try {
                result = load(view, source);
            } catch (Exception | OutOfMemoryError e) {
                failure = e instanceof Exception ? (Exception) e : new IOException(e);
            }
            final Object resource = result;
            final Exception error = failure;
            glide.mainHandler.post(() -> deliver(job, target, view, resource, source[0], error, placeholder));
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(Job job, Target<T> target, View view, Object resource, DataSource source,
                         Exception error, Drawable placeholder) {
        if (job.cancelled) {
            return;
        }
        Context context = manager.context;
        // A load for a destroyed or finishing activity is dropped without telling the target,
        // whereas Glide's lifecycle tracking clears it through onLoadCleared.
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }
        if (error == null) {
            T res = (T) resource;
            boolean handled = false;
            for (RequestListener<T> l : listeners) {
                handled |= l.onResourceReady(res, model, target, source, true);
            }
            if (!handled) {
                target.onResourceReady(res, null);
            }
        } else {
            GlideException ge = new GlideException("Failed to load resource: " + model, error);
            boolean handled = false;
            for (RequestListener<T> l : listeners) {
                handled |= l.onLoadFailed(ge, model, target, true);
            }
            if (!handled) {
                Drawable errorDrawable = drawable(options.errorId);
                target.onLoadFailed(errorDrawable != null ? errorDrawable : placeholder);
            }
        }
    }

    private Drawable drawable(Integer resId) {
        // as Glide: only a positive id is looked up (callers pass colours such as Color.BLACK here)
        return resId == null || resId <= 0 ? null : ContextCompat.getDrawable(manager.context, resId);
    }

    // ---- background work ----

    private Object load(View view, DataSource[] source) throws Exception {
        Glide glide = manager.glide;
        if (model == null) {
            throw new IOException("Received null model");
        }
        if (model instanceof Drawable && type == Drawable.class) {
            return model;
        }
        if (animated && model instanceof Integer && android.os.Build.VERSION.SDK_INT >= 28) {
            try {
                return android.graphics.ImageDecoder.decodeDrawable(
                        android.graphics.ImageDecoder.createSource(manager.context.getResources(), (Integer) model));
            } catch (Exception e) {
                // not decodable as an animation: loaded below as a still image
            }
        }
        boolean original = options.overrideWidth == Target.SIZE_ORIGINAL;
        // The view's size is read once on the pool thread; before layout it is 0, so the image
        // decodes at full size, whereas Glide waits for the view to be measured.
        int width = options.overrideWidth > 0 ? options.overrideWidth : view != null && !original ? view.getWidth() : 0;
        int height = options.overrideHeight > 0 ? options.overrideHeight : view != null && !original ? view.getHeight() : 0;
        String key = modelKey() + '|' + options.decodeKey() + '|' + width + 'x' + height;
        boolean useMemory = !Boolean.TRUE.equals(options.skipMemoryCache);
        Bitmap bitmap = useMemory ? glide.memoryCache.get(key) : null;
        if (bitmap != null) {
            source[0] = DataSource.MEMORY_CACHE;
        } else {
            bitmap = decode(width, height, source);
            if (options.transformations != null) {
                for (Transformation<Bitmap> t : options.transformations) {
                    bitmap = t.transform(manager.context, bitmap, width, height);
                }
            }
            if (options.circleCrop) {
                bitmap = circle(bitmap);
            }
            if (useMemory) {
                glide.memoryCache.put(key, bitmap);
            }
        }
        if (type == Bitmap.class) {
            return bitmap;
        }
        return new BitmapDrawable(manager.context.getResources(), bitmap);
    }

    private String modelKey() {
        if (model instanceof GlideUrl) {
            return ((GlideUrl) model).toStringUrl();
        }
        if (model instanceof Bitmap || model instanceof byte[] || model instanceof Drawable) {
            return model.getClass().getName() + '@' + System.identityHashCode(model);
        }
        return model.toString();
    }

    private Bitmap decode(int width, int height, DataSource[] source) throws Exception {
        if (model instanceof Bitmap) {
            return (Bitmap) model;
        }
        if (model instanceof Integer || model instanceof Drawable) {
            Drawable d = model instanceof Drawable ? (Drawable) model
                    : ContextCompat.getDrawable(manager.context, (Integer) model);
            if (d == null) {
                throw new IOException("No drawable for " + model);
            }
            if (d instanceof BitmapDrawable) {
                return ((BitmapDrawable) d).getBitmap();
            }
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : Math.max(width, 1);
            int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : Math.max(height, 1);
            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(b));
            return b;
        }
        if (options.frameMicros != null) {
            return videoFrame(source);
        }
        byte[] data = fetch(source);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        if (width > 0 && height > 0 && opts.outWidth > 0) {
            // Only halves while both sides stay at or above the target, and Glide then scales
            // further towards the target: 4000x3000 for 500x400 stops at sample 4 here, giving
            // 1000x750.
            while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        if (options.format != null) {
            opts.inPreferredConfig = options.format.config;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + model);
        }
        return bitmap;
    }

    private Bitmap videoFrame(DataSource[] source) throws Exception {
        String s = model instanceof GlideUrl ? ((GlideUrl) model).toStringUrl() : model.toString();
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            if (s.startsWith("http://") || s.startsWith("https://")) {
                source[0] = DataSource.REMOTE;
                retriever.setDataSource(s, new java.util.HashMap<>());
            } else if (model instanceof Uri || s.startsWith("content:") || s.startsWith("file:")) {
                retriever.setDataSource(manager.context, Uri.parse(s));
            } else {
                retriever.setDataSource(s);
            }
            Bitmap frame = retriever.getFrameAtTime(options.frameMicros);
            if (frame == null) {
                throw new IOException("No video frame in " + s);
            }
            return frame;
        } finally {
            retriever.release();
        }
    }

    private byte[] fetch(DataSource[] source) throws Exception {
        Object m = model;
        if (m instanceof byte[]) {
            return (byte[]) m;
        }
        if (m instanceof File) {
            return read(new FileInputStream((File) m));
        }
        String s = m instanceof GlideUrl ? ((GlideUrl) m).toStringUrl() : m.toString();
        if (s.startsWith("http://") || s.startsWith("https://")) {
            return remote(s, source);
        }
        if (m instanceof Uri || s.startsWith("content:") || s.startsWith("file:") || s.startsWith("android.resource:")) {
            InputStream in = manager.context.getContentResolver().openInputStream(Uri.parse(s));
            if (in == null) {
                throw new IOException("Cannot open " + s);
            }
            return read(in);
        }
        return read(new FileInputStream(s));
    }

    private byte[] remote(String url, DataSource[] source) throws Exception {
        Glide glide = manager.glide;
        DiskCacheStrategy strategy = options.diskCacheStrategy != null ? options.diskCacheStrategy : DiskCacheStrategy.AUTOMATIC;
        File cached = new File(glide.diskCacheDir, md5(url));
        if (strategy.cacheData && cached.isFile()) {
            source[0] = DataSource.DATA_DISK_CACHE;
            cached.setLastModified(System.currentTimeMillis());
            return read(new FileInputStream(cached));
        }
        if (Boolean.TRUE.equals(options.onlyRetrieveFromCache)) {
            throw new IOException("Not in cache: " + url);
        }
        source[0] = DataSource.REMOTE;
        try (Response response = glide.callFactory.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            byte[] data = response.body().bytes();
            if (strategy.cacheData) {
                writeCache(glide, cached, data);
            }
            return data;
        }
    }

    private static synchronized void writeCache(Glide glide, File file, byte[] data) {
        File dir = file.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            file.delete();
            return;
        }
        File[] files = dir.listFiles();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (int i = 0; i < files.length && total > glide.diskCacheSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = is.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static Bitmap circle(Bitmap source) {
        // Crops the centre square at the bitmap's own size, whereas Glide also scales it to the
        // target: 300x200 gives a 200x200 circle, shifted left by 50 pixels.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }
}
