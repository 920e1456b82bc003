/*
 * Keeps a small pool of preconfigured X3NewWebView instances, plus one separately cached preview
 * view, and writes app settings from SpHelper into the WebView cookie store. init fills
 * `available` up to maxSize. getWebView hands out the oldest pooled view or builds a new one.
 * removeWebView resets a view and puts it back if the pool has room, otherwise destroys it. Every
 * view made here goes through initWebSeting, which attaches a fresh MyBrowserViewClient and
 * MyBrowserChromeClient and applies the same settings. Pool-list access in getWebView,
 * getRichWebView, removeWebView and setMaxPoolSize is serialized on `lock`.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.alone.X3OpenFileBrowerBean;
import com.belvivia.mechanic_base.widget.X3NewWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class WebViewPool {
    /**
     * Idle views ready to hand out. getWebView takes index 0 and removeWebView appends, so views
     * are reused oldest first.
     */
    private static List<X3NewWebView> available = new ArrayList<>();

    private static final Stack<WebView> mCachedWebViewStack = new Stack<WebView>();

    /**
     * removeWebView drops a returned view from this list before deciding whether to pool or
     * destroy it.
     */
    private static List<X3NewWebView> inUse=new ArrayList<>();
    /**
     * Zero-length array used only as the monitor for pool bookkeeping.
     */
    private static final   byte[] lock=new byte[0];
    /**
     * Cap on idle views. init fills up to it, and removeWebView destroys any returned view once
     * `available` already holds this many.
     */
    private static int maxSize = 2;
    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance. The pool
     * lists are static, so all callers share them whichever instance they hold.
     */
    private static volatile WebViewPool instance = null;
    private static final String APP_CACAHE_DIRNAME = "webCache";
    public static long startTime;
    public WebViewSettingListener webViewSettingListener;

    /**
     * Double-checked locking: the unlocked check skips the monitor once the instance exists. The
     * second check inside the monitor stops two threads that both saw null from each creating one.
     */
    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }


    /**
     * Counts from the current pool size, so a repeat call only tops the pool up. For example, with
     * maxSize 2 and an empty pool it builds two pooled views plus the preview view. If the pool is
     * already full the loop never runs and the preview view is not created here. A failed
     * construction is printed and skipped, leaving that slot empty.
     */
    public static void init(Context context) {
        for (int i = available.size(); i < maxSize; i++) {
            try {
                long start = System.currentTimeMillis();
                // The MutableContextWrapper lets the view's base context be replaced later through
                // setBaseContext without rebuilding the view.
                X3NewWebView webView = new X3NewWebView(new MutableContextWrapper(context));
                initWebSeting(context, webView);
                long endtTime = System.currentTimeMillis();
                Log.e("init-X3NewWebView", (endtTime - start) + "");
                available.add(webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs on every pass, but it only builds the preview view on the first pass, while the
            // field is still null.
            initDetectionFinishPreviewWebView(context);
        }

    }


    /**
     * A single view kept outside the pool. It is built lazily and released only by
     * clearDetectionFinishPreviewWebView.
     */
    private static X3NewWebView detectionFinishPreviewWebView;


    /**
     * Returns the cached view, building and configuring it only when the field is null. No lock is
     * taken.
     */
    private static X3NewWebView initDetectionFinishPreviewWebView(Context context) {
        if (detectionFinishPreviewWebView == null) {
            long start = System.currentTimeMillis();
            X3NewWebView webView = new X3NewWebView(new MutableContextWrapper(context));
            initWebSeting(context, webView);
            long endtTime = System.currentTimeMillis();
            Log.e("init-DetectionFinishPreviewWebView", (endtTime - start) + "");
            detectionFinishPreviewWebView = webView;
        }
        return detectionFinishPreviewWebView;
    }


    /**
     * 获取一个webview
     *
     * @param context
     * @return WebView实例
     */
    public X3NewWebView getDetectionFinishPreviewWebView(Context context) {
        // The context only matters when the view has to be built. An existing preview view keeps
        // the context it was created with.
        if (detectionFinishPreviewWebView == null) {
            return initDetectionFinishPreviewWebView(context);
        }
        return detectionFinishPreviewWebView;
    }


    /**
     * The cache is cleared, the view destroyed and the reference dropped. The next getter call
     * builds a new view.
     */
    public void clearDetectionFinishPreviewWebView() {
        if (detectionFinishPreviewWebView != null) {
            detectionFinishPreviewWebView.clearCache(true);
            detectionFinishPreviewWebView.destroy();
        }
        detectionFinishPreviewWebView = null;
    }

    /**
     * 获取一个webview
     *
     * @param context
     * @return WebView实例
     */
    public X3NewWebView getWebView(Context context) {
        X3NewWebView webView = null;
        synchronized (lock) {
            // On a pool hit the context argument is not used, so the returned view keeps the
            // wrapper context it was built with.
            if (available.size() > 0) {
                Log.e("getWebView---", "available.size() > 0");
                webView = available.get(0);
                available.remove(0);
                if (null == webView) {
                    Log.e("getWebView---", "webView == null");
                } else {
                    Log.e("getWebView---", "webView != null");
                }
            } else {
                // Pool empty: build and configure a new view. It is not added to `available` here
                // and joins the pool only if later passed to removeWebView.
                webView = new X3NewWebView(new MutableContextWrapper(context));
                initWebSeting(context, webView);
                Log.e("getWebView---", "new webView");
            }
        }
        return webView;
    }

    /**
     * Always builds a new view instead of taking one from the pool, and configures it with zoom
     * support and zoom controls turned off. Passing it to removeWebView can still place it in the
     * pool.
     */
    public X3NewWebView getRichWebView(Context context) {
        X3NewWebView webView = null;
        synchronized (lock) {
            webView = new X3NewWebView(new MutableContextWrapper(context));
            initWebSeting(context, webView,false);
        }
        return webView;
    }

    /**
     * 移除并释放webview
     */
    public void removeWebView(X3NewWebView webView) {
        // The reset runs before the lock is taken. It loads an empty URL, stops loading, detaches
        // both clients through the X3NewWebView setters, clears the cache including disk files,
        // and clears history. Only the list changes below are serialized.
        webView.loadUrl("");
        webView.stopLoading();
        webView.setNewWebChromeClient(null);
        webView.setNewWebViewClient(null);
        webView.clearCache(true);
        webView.clearHistory();

        synchronized (lock) {
            inUse.remove(webView);
            //放进复用池
            if (available.size() < maxSize) {
                available.add(webView);
            } else {
                webView.destroy();
                webView = null;
            }
        }
    }

    /**
     * Removes the view from its parent first, because Android refuses to add a view that still has
     * a parent to another layout. The rest of the reset matches the other overload.
     */
    public void removeWebView(ViewGroup viewGroup, X3NewWebView webView) {
        viewGroup.removeView(webView);
        webView.loadUrl("");
        webView.stopLoading();
        webView.setNewWebChromeClient(null);
        webView.setNewWebViewClient(null);
        webView.clearCache(true);
        webView.clearHistory();

        synchronized (lock) {
            inUse.remove(webView);
            //放进复用池
            if (available.size() < maxSize) {
                available.add(webView);
            } else {
                webView.destroy();
                webView = null;
            }
        }

    }

    /**
     * The new cap affects later init and removeWebView calls only. Views already idle beyond the
     * new size are kept.
     */
    public void setMaxPoolSize(int size) {
        synchronized (lock) {
            maxSize = size;
        }

    }


    private static Context mContext;

    /**
     * Zoom-enabled variant, used for pooled views and the preview view.
     */
    private static void initWebSeting(Context context, WebView webView) {
        initWebSeting(context, webView,true);
    }

    /**
     * isZoom switches page zoom and the built-in pinch zoom. The on-screen zoom buttons stay
     * hidden in both cases. Each call creates new client objects, so listeners set on a view's
     * clients belong to that view alone.
     */
    private static void initWebSeting(Context context, WebView webView,boolean isZoom) {
        // This keeps the application context from the most recent setup call.
        mContext = context.getApplicationContext();

        // The chrome client gets the view itself because its superclass constructor takes it.
        webView.setWebChromeClient(new MyBrowserChromeClient(webView));

        webView.setWebViewClient(new MyBrowserViewClient());
        WebSettings webSettings = webView.getSettings();
        //设置支持JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        // With wide viewport and overview mode off, the page's viewport meta tag is ignored and
        // layout width follows the view width.
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        //需要开启WebView内部对GPS权限的支持
        webSettings.setGeolocationEnabled(true);
        //启用DOM存储
        webSettings.setDomStorageEnabled(true);

        webSettings.setBlockNetworkLoads(false);

        //设置支持缩放--》可做页面缩放
        webSettings.setSupportZoom(isZoom);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(isZoom);
        //影藏原来的缩放控件
        webSettings.setDisplayZoomControls(false);

        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置图片加载
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        //mix Content : 允许https页面加载http图片、音视频等资源（不加载http脚本）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        //滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);


    }


    /**
     * Page-host callbacks. Progress comes from the chrome client; page start and
     * finished-without-cookies come from the view client. Each client has its own public listener
     * field, separate from the pool's field.
     */
    public interface WebViewSettingListener {
        void onProgressChange(int newProgress);

        void onPageStarted();

        void onWebPageFinishedAndCookieNull();
    }


    //同步自己的Cookies
    public static void synchronousWebCookies(String url) {
        synchronousWebCookies(url, true);
    }

    /**
     * Writes one cookie per setting for the url, each read from SpHelper with a default, then
     * persists the store. The strings carry no Expires or Max-Age, so they are session cookies.
     */
    public static void synchronousWebCookies(String url, boolean removeAllCookie) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (X3Utils.isUKPackage()) {
        }

        StringBuilder sbCookieToken = new StringBuilder();
        // The token defaults to an empty string, so without a stored token the cookie is written
        // as "Authorization=" with no value.
        sbCookieToken.append(String.format("Authorization=%s", SpHelper.getData("token", "")));
        String cookieValueToken = sbCookieToken.toString();


        LanguageUtiles.getAppLocale(LanguageUtiles.appContext);

        // The getData results are cast to String here and to boolean below, so a stored value of
        // another type throws ClassCastException.
        String language = (String) SpHelper.getData("language", "en-GB");
        StringBuilder stringBuilderLanguage = new StringBuilder();
        stringBuilderLanguage.append(String.format("lang=%s", language));
        String cookieValueLanguage = stringBuilderLanguage.toString();

        String mileageUnit = (String) SpHelper.getData("MileageUnit", "km");
        StringBuilder stringBuilderMileageUnit = new StringBuilder();
        stringBuilderMileageUnit.append(String.format("mileageUnit=%s", mileageUnit));
        String cookieValueMileageUnit = stringBuilderMileageUnit.toString();


        String currencyCode = (String) SpHelper.getData("MoneyUnit", "GBP");
        StringBuilder stringBuilderCurrencyCode = new StringBuilder();
        stringBuilderCurrencyCode.append(String.format("currencyCode=%s", currencyCode));
        String cookieValueCurrencyCode = stringBuilderCurrencyCode.toString();


        String currencyValue = (String) SpHelper.getData("MoneyCode", "£");
        StringBuilder stringBuilderCurrencyValue = new StringBuilder();
        stringBuilderCurrencyValue.append(String.format("currencyValue=%s", currencyValue));
        String cookieValueCurrencyValue = stringBuilderCurrencyValue.toString();

        // The projectSource cookie is written only when the IS_OPEN_SDK flag is true, and it goes
        // in before the other cookies.
        boolean isOpenSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        if (isOpenSdk) {
            StringBuilder stringBuilderLanguageSdk = new StringBuilder();
            stringBuilderLanguageSdk.append(String.format("projectSource=%s", "SDK"));
            String cookieValueLanguageSdk = stringBuilderLanguageSdk.toString();
            cookieManager.setCookie(url, cookieValueLanguageSdk);
        }

        cookieManager.setCookie(url, cookieValueToken);//将token保存到cookie，此处的url需要和之后WebView加载的是同一个url
        cookieManager.setCookie(url, cookieValueLanguage);
        cookieManager.setCookie(url, cookieValueMileageUnit);
        cookieManager.setCookie(url, cookieValueCurrencyCode);
        cookieManager.setCookie(url, cookieValueCurrencyValue);
        //同步cookies
        synCookies();
    }


    /**
     * Below API 21 this syncs through CookieSyncManager. From API 21 on, flush writes the
     * in-memory cookie store to storage.
     */
    private static void synCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }


    /**
     * Reports page start to its listener. When a page finishes, it checks that cookies exist for
     * the H5 base URL and rewrites them if none are found.
     */
    public static class MyBrowserViewClient extends X3NewWebView.NewWebViewClient {
        public WebViewSettingListener webViewSettingListener;

        /**
         * Exceptions thrown by the listener are printed and swallowed so the load carries on.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                if (null != webViewSettingListener) {
                    webViewSettingListener.onPageStarted();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Turns automatic image loading back on if it was switched off for this load;
            // initWebSeting sets it on by default.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            // Checks the H5 base URL, not the finished page's url. When no cookies are found
            // there, they are rewritten for that base URL and the listener is told.
            String cookieStr = cookieManager.getCookie(X3Constent.getH5BaseUrl());
            if (X3StringUtils.isEmpty(cookieStr)) {
                synchronousWebCookies(X3Constent.getH5BaseUrl());
                if (null != webViewSettingListener) {
                    webViewSettingListener.onWebPageFinishedAndCookieNull();
                }
            } else {
                // The cookie string is logged only in debug builds.
                if (BuildConfig.isDebug) {
                    Log.e("cookieStr_tag", "cookieStr = " + cookieStr);
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }



    }


    /**
     * Forwards load progress to its listener and passes file-chooser requests on through EventBus.
     */
    public static class MyBrowserChromeClient extends X3NewWebView.BrowserChromeClient {
        public WebViewSettingListener webViewSettingListener;

        public MyBrowserChromeClient(WebView webView) {
            super(webView);
        }

        public void onReceivedTitle(WebView view, String title) {
        }

        public void onReceivedIcon(WebView view, Bitmap icon) {
        }

        /**
         * newProgress runs from 0 to 100. Listener exceptions are printed and swallowed.
         */
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                if (null != webViewSettingListener) {
                    webViewSettingListener.onProgressChange(newProgress);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, android.webkit.JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * Returning true tells WebView the app handles the chooser, so whoever receives the posted
         * bean must call onReceiveValue on the callback, with null on cancel, to finish the
         * request.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            X3OpenFileBrowerBean mX3OpenFileBrowerBean = new X3OpenFileBrowerBean();
            mX3OpenFileBrowerBean.mUploadCallbackAboveL = filePathCallback;
            EventBus.getDefault().post(mX3OpenFileBrowerBean);
            return true;
        }


    }
}
