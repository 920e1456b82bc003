/*
 * Configures Glide to fetch images through OkHttp: applyOptions sets an internal disk cache and
 * default options, and registerComponents builds an OkHttp client and swaps it in for loading
 * GlideUrl to InputStream. Each request passes through AdaptiveCallFactory, which picks a client
 * by transport type, then GlideRetryInterceptor, which repeats failed attempts, and
 * GlideFallbackDns, which answers from remembered addresses when the system lookup fails. The
 * connection pool is a static shared by every client built here; the retry paths call
 * evictAllConnections after SSL, DNS or connection errors so the next attempt opens a fresh socket
 * instead of reusing a broken one.
 */
package com.belvivia.mechanic_base.glide;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.belvivia.mechanic_base.utils.X3NetworkChangeListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Glide 图片加载自定义配置。
 * <p>
 * 优点：
 * <ul>
 *   <li>OkHttp3 替代默认 HttpURLConnection，支持连接池复用</li>
 *   <li>磁盘缓存 250MB，应用杀死后图片不需重新下载</li>
 *   <li>连接池 10 条复用，省去 TCP 三次握手和 TLS 握手</li>
 *   <li>DNS 降级缓存机制，DNS 解析失败时自动使用历史 IP</li>
 *   <li>重试拦截器：网络错误和 5xx 错误自动重试</li>
 *   <li>传输感知超时，WiFi 和移动网络使用不同超时策略</li>
 * </ul>
 */
@GlideModule
public class X3GlideModule extends AppGlideModule {

    private static final String TAG = "X3GlideModule";

    // Connection timeout settings for Glide OkHttp (seconds)
    private static final int CONNECT_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 30;
    private static final int WRITE_TIMEOUT = 30;

    // 移动网络超时（比 WiFi 宽松）
    private static final int MOBILE_CONNECT_TIMEOUT = 45;
    private static final int MOBILE_READ_TIMEOUT = 45;
    private static final int MOBILE_WRITE_TIMEOUT = 45;

    // Connection pool settings
    private static final int MAX_IDLE_CONNECTIONS = 10;
    /**
     * Counted in seconds, since the pool is built with TimeUnit.SECONDS; a connection left idle
     * longer than this is closed by the pool.
     */
    private static final int KEEP_ALIVE_DURATION = 60;

    // 重试配置
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * The delay before retry n is n times this value, so retries 1 to 3 wait 500, 1000 and 1500
     * ms, and a request that fails every time sleeps 3000 ms in total across four attempts.
     */
    private static final int RETRY_BASE_DELAY_MS = 500;

    // Disk cache size (250MB)
    private static final int DISK_CACHE_SIZE = 262144000;

    // 使用双重检查锁定模式的单例连接池
    private static volatile ConnectionPool glideConnectionPool = null;

    /**
     * The disk cache sits in the app's internal cache directory under "glide_cache", capped at
     * 262144000 bytes, which is 250 × 1024 × 1024.
     */
    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Configure disk cache with internal storage
        builder.setDiskCache(new InternalCacheDiskCacheFactory(
                context,
                "glide_cache",
                DISK_CACHE_SIZE
        ));

        // Set default request options
        builder.setDefaultRequestOptions(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));

        // Only log errors
        builder.setLogLevel(Log.ERROR);
    }

    /**
     * A new client, DNS resolver and factory are built on every call, but the pool is created only
     * on the first call and reused afterwards.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 线程安全的单例连接池
        if (glideConnectionPool == null) {
            // The second null check inside the lock keeps two threads that both saw null from
            // creating two pools; volatile makes the finished pool visible to threads that skip
            // the lock.
            synchronized (X3GlideModule.class) {
                if (glideConnectionPool == null) {
                    glideConnectionPool = new ConnectionPool(
                            MAX_IDLE_CONNECTIONS,
                            KEEP_ALIVE_DURATION,
                            TimeUnit.SECONDS
                    );
                }
            }
        }

        // DNS 降级解析器：系统 DNS + 内存缓存
        GlideFallbackDns fallbackDns = new GlideFallbackDns();

        // If OkHttp also retried connection failures, each attempt of the interceptor could hide
        // extra attempts of its own; connection specs are tried in order, modern TLS before
        // compatible TLS, and CLEARTEXT lets plain http image URLs load.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(glideConnectionPool)
                .dns(fallbackDns)
                // 优先使用现代 TLS 配置
                .connectionSpecs(Arrays.asList(
                        ConnectionSpec.MODERN_TLS,
                        ConnectionSpec.COMPATIBLE_TLS,
                        ConnectionSpec.CLEARTEXT
                ))
                // 禁用 OkHttp 自身重试（由 GlideRetryInterceptor 控制重试）
                .retryOnConnectionFailure(false)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .followRedirects(true)
                .followSslRedirects(true)
                // 重试拦截器：网络错误和 5xx 错误时重试
                .addInterceptor(new GlideRetryInterceptor(MAX_RETRY_COUNT))
                .build();

        // 自适应工厂：WiFi 用较短超时，移动网络用较长超时
        AdaptiveCallFactory callFactory = new AdaptiveCallFactory(okHttpClient);

        // Replace default HttpURLConnection-based loader with OkHttp
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(callFactory));

        android.util.Log.d(TAG, "Glide OkHttp configured - pool: " + MAX_IDLE_CONNECTIONS +
                " idle, " + KEEP_ALIVE_DURATION + "s keepalive, maxRetry: " + MAX_RETRY_COUNT +
                ", DNS fallback: enabled, TLS compat: enabled, adaptive timeout: enabled");
    }

    /**
     * With false, Glide does not look for modules declared in the manifest, so only this annotated
     * module configures it.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // Disable manifest parsing
        return false;
    }

    /**
     * 清理 Glide 连接池中的所有连接
     */
    public static void evictAllConnections() {
        // Public so other code can drop the pool as well; an exception here is logged and
        // swallowed, so a failed eviction never breaks out of the retry loop that calls it.
        try {
            if (glideConnectionPool != null) {
                // Only idle connections are closed; connections carrying a request at that moment
                // are left in use.
                glideConnectionPool.evictAll();
                android.util.Log.d(TAG, "Glide connection pool evicted");
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to evict Glide connections: " + e.getMessage());
        }
    }

    /**
     * 判断是否为连接相关错误
     */
    private static boolean isConnectionRelatedError(String errorMessage) {
        // Compares case-sensitively against fixed phrases; for example "Connection reset by peer"
        // contains "Connection reset" and returns true, while a null message returns false and
        // leaves the pool untouched.
        if (errorMessage == null) return false;
        return errorMessage.contains("ECONNREFUSED") ||
               errorMessage.contains("Connection refused") ||
               errorMessage.contains("connection closed") ||
               errorMessage.contains("ECONNABORTED") ||
               errorMessage.contains("EHOSTUNREACH") ||
               errorMessage.contains("No route to host") ||
               errorMessage.contains("ECONNRESET") ||
               errorMessage.contains("Connection reset") ||
               errorMessage.contains("unexpected end of stream") ||
               errorMessage.contains("stream was reset") ||
               errorMessage.contains("ENETUNREACH") ||
               errorMessage.contains("Broken pipe") ||
               errorMessage.contains("Software caused connection abort");
    }

    /**
     * 自适应网络层 Call.Factory —— 根据当前传输类型动态选择超时策略
     * <p>
     * WiFi 等环境：使用基础超时（30s）
     * 移动网络：使用较长超时（45s）
     */
    private static class AdaptiveCallFactory implements Call.Factory {
        /**
         * The base client from registerComponents, used for every transport type other than 0.
         */
        private final OkHttpClient wifiClient;
        /**
         * Built only when the first mobile request arrives and then reused; volatile so the
         * double-checked lock publishes it safely.
         */
        private volatile OkHttpClient mobileClient;

        AdaptiveCallFactory(@NonNull OkHttpClient baseClient) {
            this.wifiClient = baseClient;
        }

        @NonNull
        @Override
        public Call newCall(@NonNull Request request) {
            // The transport type is read on every request, so a switch between networks takes
            // effect on the next image load without rebuilding anything.
            int transportType = X3NetworkChangeListener.getTransportType();
            // 0: 移动网络
            if (transportType == 0) {
                if (mobileClient == null) {
                    synchronized (this) {
                        if (mobileClient == null) {
                            // newBuilder copies the base client's settings, so the mobile client
                            // shares the same pool, DNS resolver and retry interceptor and differs
                            // only in its 45-second timeouts.
                            mobileClient = wifiClient.newBuilder()
                                    .connectTimeout(MOBILE_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                                    .readTimeout(MOBILE_READ_TIMEOUT, TimeUnit.SECONDS)
                                    .writeTimeout(MOBILE_WRITE_TIMEOUT, TimeUnit.SECONDS)
                                    .build();
                        }
                    }
                }
                return mobileClient.newCall(request);
            }
            return wifiClient.newCall(request);
        }
    }

    /**
     * 图片加载重试拦截器 —— 应用层重试机制
     * <p>
     * 当图片加载遇到网络错误或 5xx 服务器错误时自动重试。
     * 重试策略：线性退避（500ms, 1000ms, 1500ms）。
     * 对于 4xx 客户端错误（如 404）和 SSL 握手失败不重试。
     */
    private static class GlideRetryInterceptor implements Interceptor {
        private final int maxRetry;

        GlideRetryInterceptor(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            IOException lastException = null;

            // Attempt 0 is the first try and attempts 1 to maxRetry are retries, so with maxRetry
            // 3, proceed runs at most four times.
            for (int attempt = 0; attempt <= maxRetry; attempt++) {
                if (attempt > 0) {
                    // A call that Glide cancelled is not retried: its own failure is rethrown.
                    if (chain.call().isCanceled()) {
                        throw lastException;
                    }
                    try {
                        // Linear backoff: for attempt 2 the delay is 2 × 500 = 1000 ms, and the
                        // sleep blocks the thread running this call.
                        long delayMs = (long) RETRY_BASE_DELAY_MS * attempt;
                        Thread.sleep(delayMs);
                        android.util.Log.d(TAG, "Image retry #" + attempt + "/" + maxRetry +
                                " after " + delayMs + "ms: " + request.url());
                    } catch (InterruptedException e) {
                        // Restoring the interrupt flag lets code above still see the interruption
                        // after the IOException ends the loop.
                        Thread.currentThread().interrupt();
                        throw new IOException("Image retry interrupted", e);
                    }
                }

                Response response = null;
                try {
                    response = chain.proceed(request);

                    // A 2xx response is returned at once, and only non-successful responses reach
                    // the status checks below.
                    if (response.isSuccessful()) {
                        if (attempt > 0) {
                            android.util.Log.d(TAG, "Image retry succeeded at attempt #" + attempt +
                                    ": " + request.url());
                        }
                        return response;
                    }

                    int code = response.code();
                    // A 4xx response goes back to Glide unchanged on the first attempt; a 404, for
                    // example, gets no delay and no further attempt.
                    if (code >= 400 && code < 500) {
                        android.util.Log.d(TAG, "Image client error " + code + ", no retry: " + request.url());
                        return response;
                    }
                    if (code >= 500) {
                        android.util.Log.d(TAG, "Image server error " + code + ", will retry: " + request.url());
                        // The 5xx response is closed before retrying so its connection can return
                        // to the pool, and lastException keeps the code in case this was the final
                        // attempt.
                        response.close();
                        lastException = new IOException("Server error " + code);
                        continue;
                    }

                    // Other non-successful codes below 400, such as a 3xx that was not followed,
                    // are also handed back unchanged.
                    return response;

                } catch (SSLHandshakeException e) {
                    // A handshake failure is rethrown at once; this catch must stay ahead of the
                    // one for SSLException, its superclass, or the broader handler would take it
                    // and retry.
                    android.util.Log.e(TAG, "Image SSL handshake failed, no retry: " + e.getMessage());
                    throw e;
                } catch (SSLException e) {
                    lastException = e;
                    android.util.Log.d(TAG, "Image SSL error, evict & retry: " + e.getMessage());
                    // For other SSL errors the pool is dropped, so the retry starts a new TLS
                    // session.
                    evictAllConnections();
                } catch (SocketTimeoutException e) {
                    lastException = e;
                    // A timeout keeps the pool intact, so only the delay and a new attempt follow.
                    android.util.Log.d(TAG, "Image timeout, retry: " + e.getMessage());
                } catch (UnknownHostException e) {
                    lastException = e;
                    // Dropping the pool stops reuse of sockets opened to a previously resolved
                    // address; the next lookup may then be answered from GlideFallbackDns's cache.
                    android.util.Log.d(TAG, "Image DNS failed, evict & retry: " + e.getMessage());
                    evictAllConnections();
                } catch (SocketException e) {
                    lastException = e;
                    String msg = e.getMessage();
                    android.util.Log.d(TAG, "Image socket error, retry: " + msg);
                    // Only messages that isConnectionRelatedError recognises clear the pool; other
                    // socket errors retry over the existing connections.
                    if (isConnectionRelatedError(msg)) {
                        evictAllConnections();
                    }
                } catch (IOException e) {
                    // Every remaining IOException is retried too, for example a stream that ended
                    // early; eviction again depends on the message text.
                    lastException = e;
                    String msg = e.getMessage();
                    android.util.Log.d(TAG, "Image IO error, retry: " + msg);
                    if (isConnectionRelatedError(msg)) {
                        evictAllConnections();
                    }
                }
            }

            // Reached only after the last attempt failed without returning or rethrowing; the last
            // recorded exception is rethrown so Glide sees the real cause, such as "Server error
            // 503".
            android.util.Log.e(TAG, "Image load exhausted all " + maxRetry + " retries: " + request.url());
            if (lastException != null) {
                throw lastException;
            }
            throw new IOException("Image load failed after all retries: " + request.url());
        }
    }

    /**
     * DNS 降级解析器 —— 带内存缓存的 DNS 降级策略
     * <p>
     * 解析策略：系统 DNS → 内存缓存降级
     */
    private static class GlideFallbackDns implements Dns {
        // 内存级 DNS 缓存：hostname -> 最后一次成功解析的 IP 列表
        private final Map<String, List<InetAddress>> dnsCache =
                new ConcurrentHashMap<>();

        @NonNull
        @Override
        public List<InetAddress> lookup(@NonNull String hostname) throws UnknownHostException {
            try {
                // 优先使用系统 DNS
                List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
                // An empty result is returned but not cached, so it can never replace a good entry
                // stored earlier.
                if (!addresses.isEmpty()) {
                    // 缓存成功解析的结果
                    dnsCache.put(hostname, addresses);
                }
                // The cache keeps one entry per hostname with no expiry, and each successful
                // lookup overwrites it.
                return addresses;
            } catch (UnknownHostException e) {
                // 系统 DNS 失败，尝试走内存缓存
                List<InetAddress> cached = dnsCache.get(hostname);
                // Only an UnknownHostException starts the fallback: a host that once resolved to
                // two addresses gets those two back, while a host that never resolved rethrows the
                // original error.
                if (cached != null && !cached.isEmpty()) {
                    android.util.Log.d(TAG, "DNS fallback to cache for: " + hostname +
                            " (" + cached.size() + " addresses)");
                    return cached;
                }
                // 缓存也没有，抛出原始异常
                throw e;
            }
        }
    }
}
