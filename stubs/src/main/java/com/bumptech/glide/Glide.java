// Stand-in for Glide (com.bumptech.glide): entry point; loads images via OkHttp on a background pool, caches them.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class Glide {
    private static volatile Glide glide;

    final Context appContext;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService executor = Executors.newFixedThreadPool(4);
    final LruCache<String, Bitmap> memoryCache;
    final Map<View, RequestBuilder.Job> viewJobs = new WeakHashMap<>();
    File diskCacheDir;
    long diskCacheSize;
    RequestOptions defaultOptions = new RequestOptions();
    /**
     * Loads go through OkHttp by default here; Glide without its OkHttp integration fetches with
     * HttpURLConnection.
     */
    Call.Factory callFactory = new OkHttpClient();

    private Glide(Context context, GlideBuilder builder) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Glide sizes this cache from the screen size and memory class; here it is an eighth of
        // the heap.
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        if (builder.diskCacheFactory != null) {
            diskCacheDir = builder.diskCacheFactory.getCacheDir();
            diskCacheSize = builder.diskCacheFactory.getSize();
        } else {
            diskCacheDir = new File(appContext.getCacheDir(), "image_manager_disk_cache");
            diskCacheSize = 250L * 1024 * 1024;
        }
        if (builder.defaultRequestOptions != null) {
            defaultOptions = builder.defaultRequestOptions;
        }
    }

    /** The load that a view holds (Glide keeps it in the view's tag); null when none or not yet started. */
    public static Request requestOf(View view) {
        if (glide == null) {
            return null;
        }
        // This stub keeps the load in a weak map keyed by the view and, unlike Glide, sets no view
        // tag.
        synchronized (glide.viewJobs) {
            return glide.viewJobs.get(view);
        }
    }

    public static Glide get(Context context) {
        if (glide == null) {
            synchronized (Glide.class) {
                if (glide == null) {
                    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                    AppGlideModule module = generatedModule(app);
                    GlideBuilder builder = new GlideBuilder();
                    if (module != null) {
                        module.applyOptions(app, builder);
                    }
                    Glide g = new Glide(app, builder);
                    if (module != null) {
                        module.registerComponents(app, g, new Registry(g));
                    }
                    glide = g;
                }
            }
        }
        return glide;
    }

    /**
     * As the library: the app's @GlideModule is reached through the class Glide's annotation processor generates,
     * looked up by name; without it Glide runs on its defaults.
     */
    private static AppGlideModule generatedModule(Context context) {
        try {
            return (GeneratedAppGlideModule) Class.forName("com.bumptech.glide.GeneratedAppGlideModuleImpl")
                    .getDeclaredConstructor(Context.class).newInstance(context);
        } catch (ClassNotFoundException e) {
            Log.w("Glide", "Failed to find GeneratedAppGlideModule; the app's @GlideModule is ignored");
            return null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("GeneratedAppGlideModuleImpl is implemented incorrectly", e);
        }
    }

    public static RequestManager with(Context context) {
        return new RequestManager(get(context), context);
    }

    /**
     * Requests are not tied to the activity's or fragment's lifecycle here; a finished load is
     * only dropped at delivery when the activity is finishing or destroyed.
     */
    public static RequestManager with(Activity activity) {
        return new RequestManager(get(activity), activity);
    }

    public static RequestManager with(View view) {
        return new RequestManager(get(view.getContext()), view.getContext());
    }

    public static RequestManager with(Fragment fragment) {
        return new RequestManager(get(fragment.requireContext()), fragment.requireContext());
    }
}
