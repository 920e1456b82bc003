/*
 * Builds and caches the Retrofit instances the app uses to reach its HTTP back ends. Each instance
 * is created on first use from a base URL read from SpHelper or X3Constent. Every client comes
 * from genericClient, which stacks a body logger, an interceptor that stamps auth, locale, device
 * and unit headers on each request, and a RetryInterceptor, all over one connection pool shared by
 * every client. Most Retrofits are kept in static fields, so a changed stored base URL only takes
 * effect after resetAllClient or resetAllClientAndConnections clears them; getLanguageRetrofit
 * rebuilds on every call instead.
 */
package com.belvivia.mechanic_base.mapi.api;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.common.LocaleBean;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetWorkHttp {
    
    private static final String TAG = "NetWorkHttp";
    /**
     * Client behind getRetrofit; it is replaced whenever that Retrofit is rebuilt.
     */
    public static OkHttpClient mOkHttpClient;
    private static Retrofit mGeneralRetrofit;
    /**
     * Written by getGeneralRetrofit, getLiveBaseInfoRetrofit, getUpdateRetrofit and
     * getGoogleLoginRetrofit. Each Retrofit keeps its own client reference, so this field holds
     * only the one built most recently.
     */
    private static OkHttpClient mGeneralOkHttpClient;
    private static Retrofit mLiveBaseRetrofit;
    private static Retrofit mUpdateRetrofit;
    private static Retrofit mLiveRetrofit;
    private static OkHttpClient mLiveOkHttpClient;
    private static Retrofit mLanguageRetrofit;
    private static OkHttpClient mLanguageOkHttpClient;

    private static Retrofit mRetrofit;
    private static Retrofit mGoogleLoginRetrofit;

    private static Retrofit mGoogleRetrofit;
    private static OkHttpClient mGoogleHttpClient;

    public static final int CONNECT_TIMEOUT = 60;
    public static final int READ_TIMEOUT = 60;
    public static final int WRITE_TIMEOUT = 60;
    
    /**
     * With 3, a request is tried at most four times: the first attempt plus three retries.
     */
    private static final int MAX_RETRY_COUNT = 3; // 最大重试次数
    /**
     * Multiplied by the retry index, giving waits of 1 s, 2 s and 3 s, or 6 s in all before the
     * last attempt.
     */
    private static final int RETRY_DELAY_MS = 1000; // 重试延迟时间（毫秒）
    private static final int MAX_IDLE_CONNECTIONS = 5; // 连接池最大空闲连接数
    /**
     * The shared pool keeps at most 5 idle sockets and closes any that stay idle longer than 30 s.
     */
    private static final int KEEP_ALIVE_DURATION = 30; // 连接保持时间（秒）
    
    /**
     * 共享连接池，用于所有OkHttpClient实例
     */
    private static volatile ConnectionPool sharedConnectionPool;

    /**
     * Returns a new OkHttpClient on each call; only the connection pool is shared. Application
     * interceptors run in the order they are added: logger, header stamping, then
     * RetryInterceptor. So retries reuse the already stamped request, and the logger sees one
     * request and the final outcome rather than each attempt.
     */
    public static OkHttpClient genericClient() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(handleMessage -> {
            // Read on every log line, so changing IS_OPEN_SDK turns logging off or on without
            // rebuilding any client.
            boolean isOpenSDK = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
            if (!isOpenSDK) {
                X3LogUtils.i(handleMessage);
            }
        });
        // Because this logger runs before the header interceptor, the requests it logs do not yet
        // carry the stamped headers.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        
        // 初始化共享连接池
        if (sharedConnectionPool == null) {
            synchronized (NetWorkHttp.class) {
                if (sharedConnectionPool == null) {
                    sharedConnectionPool = new ConnectionPool(
                        MAX_IDLE_CONNECTIONS, 
                        KEEP_ALIVE_DURATION, 
                        TimeUnit.SECONDS
                    );
                }
            }
        }
        
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .connectionPool(sharedConnectionPool) // 使用共享连接池
                .retryOnConnectionFailure(false) // 禁用自动重试，使用自定义重试
                .addInterceptor(chain -> {
                    // This runs for every request, so token, locale, units and request time are
                    // read fresh each time. A token saved after login is sent without rebuilding
                    // the client.
                    LocaleBean appLocale = LanguageUtiles.getAppLocale(LanguageUtiles.appContext);
                    String osVersion = "";
                    // Each lookup is wrapped so that a failure leaves its header value empty
                    // instead of failing the whole request.
                    try {
                        osVersion = android.os.Build.VERSION.RELEASE;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String model = "";
                    try {
                        model = android.os.Build.MANUFACTURER + "|" + android.os.Build.MODEL + "|" + android.os.Build.BRAND + "|" + android.os.Build.DEVICE;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String versionName = "";
                    try {
                        PackageInfo info = X3MyApp.getInstance().getApp().getPackageManager().
                                getPackageInfo(X3MyApp.getInstance().getApp().getPackageName(), 0);
                        versionName = info.versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String mobileID = "";
                    try {
                        mobileID = X3Utils.getDeviceId(X3MyApp.getInstance().getApp());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // addHeader appends rather than replaces, so a header the call already carries
                    // is sent a second time. Accept-Language joins language and country, for
                    // example en and GB give "en-GB". MileageUnit and CurrencyCode fall back to
                    // "km" and "GBP" when nothing is stored.
                    Request request = chain.request().newBuilder() //添加默认的
                            .addHeader("Content-Type", "application/json;charset=utf-8")
                            .addHeader("Authorization", SpHelper.getData("token", "") + "")
                            .addHeader("device-model", Build.MODEL)
                            .addHeader("Accept-Language", appLocale.locale.getLanguage() + "-" + appLocale.locale.getCountry())
                            .addHeader("os-version", Build.VERSION.RELEASE)
                            .addHeader("Autox3AppVersion", versionName)
                            .addHeader("Autox3MobileType", model)
                            .addHeader("Autox3OSVersion", osVersion)
                            .addHeader("Autox3MobileNo", mobileID)

                            .addHeader("x-request-time", System.currentTimeMillis() + "")
                            .addHeader("timezone", TimeZone.getDefault().getID())
                            .addHeader("MileageUnit", (String) SpHelper.getData("MileageUnit", "km"))
                            .addHeader("CurrencyCode", (String) SpHelper.getData("MoneyUnit", "GBP"))
                            .build();
                    return chain.proceed(request);
                })
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .addInterceptor(new RetryInterceptor(MAX_RETRY_COUNT)) // 添加重试拦截器
                .build();
        return okHttpClient;
    }

    /**
     * 重试拦截器
     */
    private static class RetryInterceptor implements Interceptor {
        private final int maxRetry;

        public RetryInterceptor(int maxRetry) {
            this.maxRetry = maxRetry;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = null;
            IOException exception = null;

            // The loop runs from 0 to maxRetry inclusive; pass 0 is the first try, not a retry.
            for (int i = 0; i <= maxRetry; i++) {
                try {
                    if (i > 0) {
                        // 重试前等待
                        try {
                            // The wait blocks the thread running the call for the whole delay.
                            Thread.sleep(RETRY_DELAY_MS * i);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and reports the interruption as an
                            // IOException, which ends the loop through the caller's normal failure
                            // path.
                            Thread.currentThread().interrupt();
                            throw new IOException("重试被中断", e);
                        }
                        
                        X3LogUtils.e(TAG, "正在进行第 " + i + " 次重试: " + request.url());
                    }
                    
                    response = chain.proceed(request);
                    // Cleared so that an exception from an earlier attempt is not thrown after a
                    // later attempt has produced a response.
                    exception = null;
                    
                    // 如果响应成功，直接返回
                    if (response.isSuccessful()) {
                        if (i > 0) {
                            X3LogUtils.e(TAG, "重试成功: " + request.url());
                        }
                        return response;
                    }
                    
                    // 如果是客户端错误（4xx），不重试
                    if (response.code() >= 400 && response.code() < 500) {
                        X3LogUtils.e(TAG, "客户端错误，不重试: " + response.code());
                        return response;
                    }
                    
                    // 关闭当前响应，最后一次的响应保留给调用方
                    if (response != null && i < maxRetry) {
                        response.close();
                    }
                    
                } catch (SocketTimeoutException e) {
                    exception = e;
                    X3LogUtils.e(TAG, "请求超时: " + e.getMessage());
                } catch (UnknownHostException e) {
                    exception = e;
                    X3LogUtils.e(TAG, "DNS解析失败: " + e.getMessage());
                } catch (IOException e) {
                    exception = e;
                    X3LogUtils.e(TAG, "网络请求失败: " + e.getMessage());
                    
                    // 如果是自定义的NoNetworkException，直接抛出，不重试
                    if (e instanceof NoNetworkException || chain.call().isCanceled()) {
                        throw e;
                    }
                }
            }
            
            // 如果所有重试都失败，抛出最后一个异常
            X3LogUtils.e(TAG, "请求失败，已达最大重试次数: " + request.url());
            // If the last attempt threw, that exception is thrown even when an earlier attempt got
            // a response, which was already closed. If instead attempt 0 returns 503, attempts 1
            // and 2 time out and attempt 3 returns 502, exception is null and the 502 is returned.
            if (exception != null) {
                throw exception;
            }
            
            return response;
        }
    }

    /**
     * Each call creates a new ApiService proxy over the cached Retrofit; the proxy itself is not
     * cached.
     */
    public static ApiService getApi() {
        return getRetrofit().create(ApiService.class);
    }

    public static ApiService getLiveApi() {
        return getLiveRetrofit().create(ApiService.class);
    }

    public static ApiService getGeneralApi() {
        return getGeneralRetrofit().create(ApiService.class);
    }

    public static ApiService getLiveBaseApi(boolean isEnter) {
        return getLiveBaseInfoRetrofit(isEnter).create(ApiService.class);
    }

    public static ApiService getUpdateApi() {
        return getUpdateRetrofit().create(ApiService.class);
    }

    public static ApiService getGoogleBaseApi() {
        return getGoogleRetrofit().create(ApiService.class);
    }

    public static ApiService getGoogleLoginBaseApi() {
        return getGoogleLoginRetrofit().create(ApiService.class);
    }

    /**
     * The base URL is read only when this Retrofit is first built, so a later change to BASE_URL
     * needs resetAllClient first. Retrofit rejects a base URL that does not end in '/'.
     */
    protected static Retrofit getRetrofit() {
        if (null == mRetrofit) {
            mOkHttpClient = genericClient();
            System.out.println("现在的地址" + SpHelper.getData("BASE_URL", X3Constent.getBaseUrlByAreaCode()));
            mRetrofit = new Retrofit.Builder()
                    .baseUrl((String) SpHelper.getData("BASE_URL", X3Constent.getBaseUrlByAreaCode()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mOkHttpClient)
                    .build();
        }
        return mRetrofit;
    }

    /**
     * 获取通用http请求
     */
    protected static Retrofit getGeneralRetrofit() {
        if (null == mGeneralRetrofit) {
            mGeneralOkHttpClient = genericClient();
            mGeneralRetrofit = new Retrofit.Builder()
                    .baseUrl(X3Constent.getBaseGeneralUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mGeneralOkHttpClient)
                    .build();
        }

        return mGeneralRetrofit;
    }

    /**
     * isEnter is used only when the Retrofit is first built. After that the cached instance is
     * returned whatever is passed, until resetAllClient clears it.
     */
    public static Retrofit getLiveBaseInfoRetrofit(boolean isEnter) {
        if (null == mLiveBaseRetrofit) {
            mGeneralOkHttpClient = genericClient();
            String BASE_LIVE_INFO_SAVE = "";
            if (isEnter) {
                BASE_LIVE_INFO_SAVE = (String) SpHelper.getData("BASE_LIVE_INFO_SAVE", X3Constent.getBaseGeneralUrl());
                Log.e("xxx_live_base", "关闭直播的url ======" + BASE_LIVE_INFO_SAVE);
            } else {
                BASE_LIVE_INFO_SAVE = X3Constent.getBaseGeneralUrl();
                Log.e("xxx_live_base22222", "关闭直播的url ======" + BASE_LIVE_INFO_SAVE);
            }

            mLiveBaseRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_LIVE_INFO_SAVE)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mGeneralOkHttpClient)
                    .build();
        }

        return mLiveBaseRetrofit;
    }

    /**
     * The host is fixed, so the stored area or router settings do not affect this client.
     */
    public static Retrofit getGoogleRetrofit() {
        if (null == mGoogleRetrofit) {
            mGoogleHttpClient = genericClient();
            String baseGoogleUrl="https://www.googleapis.com/";
            mGoogleRetrofit = new Retrofit.Builder()
                    .baseUrl(baseGoogleUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mGoogleHttpClient)
                    .build();
        }
        return mGoogleRetrofit;
    }

    protected static Retrofit getLiveRetrofit() {
        if (null == mLiveRetrofit) {
            mLiveOkHttpClient = genericClient();
            // When BASE_URL_LIVE was never stored, the area-code URL used by getRetrofit is used
            // instead.
            String BASE_URL_LIVE = (String) SpHelper.getData("BASE_URL_LIVE", X3Constent.getBaseUrlByAreaCode());
            Log.e("xxx_live_base", "fetchLiveStatus getLiveRetrofit url ======" + BASE_URL_LIVE);
            mLiveRetrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL_LIVE)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mLiveOkHttpClient)
                    .build();

        }
        return mLiveRetrofit;
    }


    public static ApiService getLanguageApi() {
        return getLanguageRetrofit().create(ApiService.class);
    }

    /**
     * Unlike the other getters, this builds a new client and Retrofit on every call, so the stored
     * TRANSLATE_ROUTER is read again each time. The two fields hold only the latest pair.
     */
    protected static Retrofit getLanguageRetrofit() {
        mLanguageOkHttpClient = genericClient();
        mLanguageRetrofit = new Retrofit.Builder()
                .baseUrl((String) SpHelper.getData(X3Constent.TRANSLATE_ROUTER, X3Constent.translateUrl()))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mLanguageOkHttpClient)
                .build();
        return mLanguageRetrofit;
    }

    /**
     * 获取更新接口http请求
     */
    public static Retrofit getUpdateRetrofit() {
        // Uses the stored UPDATE_ROUTER when there is one, and the general base URL otherwise.
        if (null == mUpdateRetrofit) {
            mGeneralOkHttpClient = genericClient();
            mUpdateRetrofit = new Retrofit.Builder()
                    .baseUrl((String) SpHelper.getData(X3Constent.UPDATE_ROUTER, X3Constent.getBaseGeneralUrl()))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mGeneralOkHttpClient)
                    .build();
        }

        return mUpdateRetrofit;
    }

    /**
     * 获取Google登录http请求
     */
    protected static Retrofit getGoogleLoginRetrofit() {
        if (null == mGoogleLoginRetrofit) {
            mGeneralOkHttpClient = genericClient();
            mGoogleLoginRetrofit = new Retrofit.Builder()
                    .baseUrl(X3Constent.getGoogleLoginRouterUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(mGeneralOkHttpClient)
                    .build();
        }
        return mGoogleLoginRetrofit;
    }

    /**
     * Nulls the cached Retrofit fields listed here so that each one is rebuilt on its getter's
     * next call, using the URLs stored at that time. The old clients are not shut down, and their
     * sockets stay in the shared pool.
     */
    public static void resetAllClient() {
        mRetrofit = null;
        mGeneralRetrofit = null;
        mLiveBaseRetrofit = null;
        mUpdateRetrofit = null;
        mLiveRetrofit = null;
        mLanguageRetrofit = null;
        mGoogleLoginRetrofit = null;
    }
    
    /**
     * 强制清理所有连接池中的连接
     */
    public static void evictAllConnections() {
        // evictAll closes only idle connections in the shared pool; connections in use by running
        // calls stay open.
        try {
            if (sharedConnectionPool != null) {
                sharedConnectionPool.evictAll();
                X3LogUtils.e(TAG, "已清理所有网络连接池");
            }
        } catch (Exception e) {
            X3LogUtils.e(TAG, "清理连接池失败: " + e.getMessage());
        }
    }
    
    /**
     * 重置所有网络客户端和连接池
     */
    public static void resetAllClientAndConnections() {
        // 清理所有连接池中的连接
        evictAllConnections();
        
        // 重置所有客户端
        resetAllClient();
        
        X3LogUtils.e(TAG, "已重置所有网络客户端和连接池");
    }
    
    /**
     * 自定义异常，表示网络不可用
     */
    public static class NoNetworkException extends IOException {
        public NoNetworkException(String message) {
            super(message);
        }
    }
    
    /**
     * 检测网络连接错误类型
     * @param errorMsg 错误信息
     * @return 是否为连接错误
     */
    public static boolean isConnectionError(String errorMsg) {
        // The checks are case-sensitive substring matches. For example, "failed to connect:
        // ECONNREFUSED (Connection refused)" gives true, while "connection refused" in lower case
        // gives false.
        if (errorMsg == null) return false;
        
        return errorMsg.contains("ECONNREFUSED") ||
               errorMsg.contains("Connection refused") ||
               errorMsg.contains("connection closed") ||
               errorMsg.contains("ECONNABORTED") ||
               errorMsg.contains("EHOSTUNREACH") ||
               errorMsg.contains("No route to host") ||
               errorMsg.contains("ECONNRESET") ||
               errorMsg.contains("Connection reset");
    }

}
