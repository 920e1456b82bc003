/*
 * Acts as an application-wide singleton that a host Application delegates to. init must run first
 * because it sets the static mApp used by nearly every other method. It then sets up storage,
 * routing, crash reporting, the greenDAO database and WebView, and fetches the brand config if a
 * token is already stored. loginSync swaps a secret key for a token and base URLs, saves them, and
 * then fetches the brand config too. The class also keeps a list of activities for logout, passes
 * activity creation and destruction to an optional listener, and opens feature screens through the
 * router while keeping the caller's event callback.
 */
package com.belvivia.mechanic_base.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.danikula.videocache.HttpProxyCacheServer;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.app.BrandMechanicBean;
import com.belvivia.mechanic_base.bean.open.OpenTokenBean;
import com.belvivia.mechanic_base.gen.DaoMaster;
import com.belvivia.mechanic_base.gen.DaoSession;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.LanguageResources;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WebViewPool;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3NetworkChangeListener;
import com.belvivia.mechanic_base.utils.X3SoundPlayUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.downloader.PRDownloader;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class X3MyApp implements IComponentApplication, Application.ActivityLifecycleCallbacks {

    private String TAG = "MyApp";

    /**
     * Static and set only by init. getApp, newProxy, setDatabase and getActivityPlaceholders all
     * read it, so calling them before init fails.
     */
    protected static Application mApp;

    public static String Xpush_Suffix = "";
    private String Xpush_Server = "";

    private static X3MyApp instance;

    /**
     * Changes only through addActivity, removeActivity and clearActivities. The lifecycle
     * callbacks below do not touch it, so callers must keep it in step.
     */
    public static List<Activity> mActivities = new ArrayList<>();

    /**
     * Holds the callback from the most recent start* call; each call replaces the one before.
     */
    public IAloneEventCallback iAloneEventCallback;
    /**
     * accessKey and openUrl keep the arguments of the last two-argument loginSync so that the
     * no-argument overload can use them again.
     */
    private String accessKey;
    public IAloneCreateServiceCallback iAloneCreateServiceCallback;
    private String openUrl;

    private X3MyApp() {

    }

    /**
     * Created on the first call and returned on every later one. There is no locking.
     */
    public static X3MyApp getInstance() {
        if (null == instance) {
            instance = new X3MyApp();
        }
        return instance;
    }

    public void init(final Application app) {
        // Runs before anything else in this method; mApp is assigned only after it.
        MMKV.initialize(app);
        mApp = app;
        mApp.registerActivityLifecycleCallbacks(this);
        X3StringUtils.downAppStringFile(mApp, null);
        X3LogUtils.e("lang_down_", "x3myapp_downAppStringFile");
        X3NetworkChangeListener.getInstance().init(mApp);

        // ARouter's debug and log switches must be set before ARouter.init to take effect.
        ARouter.openDebug();
        ARouter.openLog();
        ARouter.init(mApp);
        X3SoundPlayUtils.init(mApp);
        PRDownloader.initialize(mApp);

        // For the UK package, crash reporting starts only once the privacy-policy agreement flag
        // is stored as true. All other packages start it every time.
        if (X3Utils.isUKPackage()) {
            boolean hasAgreed = (boolean) SpHelper.getData(X3Constent.AGREED_PRIVACY_POLICY_KEY, false);
            if (hasAgreed) {
                CrashReport.initCrashReport(mApp, "YOUR_BUGLY_APP_ID", false);
            }
        } else {
            CrashReport.initCrashReport(mApp, "YOUR_BUGLY_APP_ID", false);
        }

        initError();
        ToastUtils.init(mApp);
        setDatabase();
        // If WebView setup throws, the exception is swallowed so that init still goes on to
        // requestBrandConfig.
        try {
            initPieWebView();
            WebViewPool.init(mApp);
        } catch (Exception e) {
        }
        requestBrandConfig();
    }

    private void initError() {
        // Logs RxJava errors that have nowhere to be delivered, such as errors after disposal, so
        // they do not reach the thread's uncaught handler.
        RxJavaPlugins.setErrorHandler(throwable -> {
            Log.e("RxJavaPlugins", "unknown exception=" + throwable.toString());
        });
        //把捕获的异常提交到bugly
        new Handler(Looper.getMainLooper()).post(() -> {
            // The posted runnable runs on the main looper and starts a nested Looper.loop. An
            // exception thrown while the main thread handles any message unwinds out of that loop,
            // is caught and reported here, and the while loop starts a new loop so the main thread
            // keeps handling messages.
            while (true) {
                try {
                    Looper.loop();//主线程异常会从这里抛出  //所有的主线程崩溃捕获都放到循环体里
                } catch (Throwable e) {
                    //这里捕获住了，并没有直接退出，而是回到while循环的顶部，重新Looper.loop开启不会退出的事件循环
                    CrashReport.postCatchedException(e);
                    Log.e("SSSS", "主线程异常:" + e.toString());
                }
            }
        });

        //子线程异常
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Replaces any earlier default handler, so uncaught exceptions on other threads are
            // only reported.
            CrashReport.postCatchedException(e);
        });
    }

    /**
     * Runs only when a token is stored. loginSync calls it again after saving a token.
     */
    private void requestBrandConfig() {
        String token = (String) SpHelper.getData("token", "");
        // With no token the request is skipped, so nothing is saved under BRAND_MECHANIC_CONFIG.
        if (X3StringUtils.isEmpty(token)) {
            return;
        }
        NetWorkHttp.getApi().getBrandMechConfig().compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<BrandMechanicBean>("3233") {
            @Override
            protected void onDone(BrandMechanicBean mechanicBean) {
                if (null == mechanicBean) {
                    return;
                }
                // The whole bean is stored as a JSON string. An empty body is ignored and any
                // earlier saved config is kept.
                Gson gson = new Gson();
                String config = gson.toJson(mechanicBean);
                SpHelper.saveData(X3Constent.BRAND_MECHANIC_CONFIG, config);
            }

            // Request failures are ignored and leave any earlier saved config in place.
            @Override
            protected void showError(String message) {

            }
        });
    }

    /**
     * From Android 9, processes may not share a WebView data directory. A secondary process, one
     * whose name differs from the package name, gets its own suffix. The suffix must be set before
     * this process uses any WebView, which is why init calls this before WebViewPool.init.
     */
    private void initPieWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!mApp.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private IMyAppNoticeOther iMyAppNoticeOther;

    public X3MyApp setiMyAppNoticeOther(IMyAppNoticeOther iMyAppNoticeOther) {
        this.iMyAppNoticeOther = iMyAppNoticeOther;
        return this;
    }

    @Override
    public void attachContext(Context base) {
        // 安装multidex
        MultiDex.install(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Applies the locale of the activity at the end of mActivities, which is null when the
        // list is empty. It then sets the same language on both application contexts.
        LanguageUtiles.changeAppLanguage(LanguageUtiles.getAppLocale(getTopActivity()).locale, true, getTopActivity());
        LanguageUtiles.setApplicationLanguage(LanguageUtiles.appContext);
        LanguageUtiles.setApplicationLanguage(mApp);
    }

    /**
     * The listener is always told. While "CHANGE_STORE_ING" is stored as true, the method stops
     * there, so no navigation happens and the activities stay open.
     */
    public void logout() {
        if (null != iMyAppNoticeOther) {
            iMyAppNoticeOther.logout();
        }
        boolean changeStore = (boolean) SpHelper.getData("CHANGE_STORE_ING", false);
        if (!changeStore) {
            Bundle bundle = new Bundle();
            boolean isEnterCode = (boolean) SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
            bundle.putBoolean("isEnterCode", isEnterCode);
            // NEW_TASK together with CLEAR_TASK starts login as the only activity in a new task.
            // The stored enterprise-login flag goes along as "isEnterCode".
            ARouter.getInstance().build("/login/X3SelectLoginMethodActivity")
                    .withTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .with(bundle)
                    .navigation();
            // Also finishes the activities tracked in mActivities and empties the list.
            X3MyApp.getInstance().clearActivities();
        }
    }

    /**
     * Tells the listener only. There is no navigation and no clearing of activities.
     */
    public void logoutCurrentStore() {
        if (null != iMyAppNoticeOther) {
            iMyAppNoticeOther.logout();
        }
    }

    /**
     * @param secretKey 授权码
     * @param url       服务器地址
     */
    public void loginSync(String secretKey, String url) {
        this.accessKey = secretKey;
        this.openUrl = url;
        // The open-SDK flag is saved before the token request starts and stays set even if the
        // request fails.
        SpHelper.saveData(X3Constent.IS_OPEN_SDK, true);
        syncAppToken(secretKey, url);
    }

    /**
     * Uses the key and URL from the last two-argument call; both are null if that overload was
     * never called.
     */
    public void loginSync() {
        SpHelper.saveData(X3Constent.IS_OPEN_SDK, true);
        syncAppToken(accessKey, openUrl);
    }

    private void syncAppToken(String secretKey, String url) {
        // The blocking OkHttp call runs inside Observable.create, on the scheduler chosen by
        // defaultComposeRequest. The emitter never calls onComplete.
        Observable.create(emitter -> {
            OkHttpClient client = new OkHttpClient();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // Sends a POST to url + "/openapi/api-v1/rest" with the raw secret key as the
            // Authorization header.
            RequestBody body = RequestBody.create(mediaType, "{'method':'autox3.system.app.token.get'}");
            Request request = new Request.Builder()
                    .url(url + "/openapi/api-v1/rest")
                    .addHeader("Authorization", secretKey)
                    .post(body)
                    .build();
            // RxJava turns an exception from execute() or from reading the body into onError,
            // which does nothing here.
            Response response = client.newCall(request).execute();
            String json = response.body().string();
            emitter.onNext(json);
        }).map(address -> (String) address).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String locationBean) {
                Gson gson = new Gson();
                OpenTokenBean tokenBean = gson.fromJson(locationBean, OpenTokenBean.class);
                // Any status other than 0, or a missing data object, drops the response without
                // saving anything.
                if (0 != tokenBean.status) {
                    //数据有问题
                    return;
                }

                OpenTokenBean.DataBean tokenDatabean = tokenBean.data;
                if (null == tokenDatabean) {
                    return;
                }
                // Adds fixed paths to the returned hosts: a localUrl of "X" becomes
                // "X/mechanic/api-v1/" and an h5LocalUrl of "X" becomes "X/mechanic/".
                String localUrl = tokenDatabean.localUrl + "/mechanic/api-v1/";
                String h5LocalUrl = tokenDatabean.h5LocalUrl + "/mechanic/";
                X3Constent.saveBaseUrl(localUrl, h5LocalUrl);
                String localToken = tokenDatabean.localToken;
                // Saves the new token first so that the requestBrandConfig call after it passes
                // its token check.
                SpHelper.saveData("token", localToken);
                requestBrandConfig();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public Application getApp() {
        return mApp;
    }

    /**
     * Returns the activity added most recently, or null when the list is empty.
     */
    public Activity getTopActivity() {
        if (mActivities.size() > 0)
            return mActivities.get(mActivities.size() - 1);
        else
            return null;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Null entries are skipped. Every other tracked activity is finished before the list is
     * cleared.
     */
    public void clearActivities() {
        for (Activity activity : mActivities) {
            if (activity != null)
                activity.finish();
        }
        mActivities.clear();
    }

    private static HttpProxyCacheServer proxy;

    public HttpProxyCacheServer getVideoCacheProxy(Context context) {
        // Builds one proxy on first use and shares it in every later call. It is built on mApp.
        return proxy == null ? (proxy = newProxy()) : proxy;
    }

    private HttpProxyCacheServer newProxy() {
        return new HttpProxyCacheServer(mApp);
    }

    /**
     * 语种设置
     */
    @Override
    public void getResources(Resources resources) {
        // The passed resources have their configuration reset to defaults, using their own display
        // metrics.
        if (resources == null) {
            resources = new LanguageResources(resources);
        }

        Configuration configuration2 = new Configuration();
        configuration2.setToDefaults();
        resources.updateConfiguration(configuration2, resources.getDisplayMetrics());
    }

    @Override
    public void setXpush_Suffix(String xpush_Suffix, String Xpush_Server) {
        // Xpush_Suffix is a static field, so this setter changes it for every caller.
        this.Xpush_Suffix = xpush_Suffix;
        this.Xpush_Server = Xpush_Server;
    }

    public static Map<String, Object> strMap;

    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    private void setDatabase() {
        // Opens or creates the "notes-db" database through greenDAO's DevOpenHelper, then builds
        // one DaoSession on the writable handle. getDaoSession returns null until init has run
        // this.
        mHelper = new DaoMaster.DevOpenHelper(mApp, "notes-db", null);
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);

        mDaoSession = mDaoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    private SQLiteDatabase getDb() {
        return db;
    }

    @SuppressWarnings("WeakerAccess")
    /**
     * AndroidManifest.xml配置占位符(appid,appsecrete)
     */
    public String getActivityPlaceholders(Context appContext, String metaDataKey) {
        // Reads a string from the manifest's application meta-data for the given key. It returns
        // "" if the package or its meta-data is missing, and null if the key is absent or its
        // value is not a string.
        String value1 = "";
        try {
            PackageManager packageManager = mApp.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mApp.getPackageName(), PackageManager.GET_META_DATA);
            if (null == applicationInfo) {
                return value1;
            }
            Bundle metaData = applicationInfo.metaData;
            if (null == metaData) {
                return value1;
            }
            value1 = metaData.getString(metaDataKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value1;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (null != iMyAppNoticeOther) {
            // Passes the activity's local class name so the listener can register for that screen.
            // onActivityDestroyed removes it with the same name.
            iMyAppNoticeOther.addImListener(activity.getLocalClassName());
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (null != iMyAppNoticeOther) {
            iMyAppNoticeOther.removeImListener(activity.getLocalClassName());
        }
    }

    /**
     * Each start* overload saves its callback and opens its route with the order id under "id".
     * The longer overloads add carDetailUrl, then sourceType, to the bundle.
     */
    public void startAlone(long orderId, long receiveBaseId, IAloneEventCallback iAloneEventCallback) {
        this.iAloneEventCallback = iAloneEventCallback;
        Bundle bundle = new Bundle();
        bundle.putLong("id", orderId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
    }

    public void startAlone(long orderId, long receiveBaseId, String carDetailUrl, IAloneEventCallback iAloneEventCallback) {
        this.iAloneEventCallback = iAloneEventCallback;
        Bundle bundle = new Bundle();
        bundle.putLong("id", orderId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putString("carDetailUrl", carDetailUrl);
        X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
    }

    public void startAlone(long orderId, long receiveBaseId, String carDetailUrl, IAloneEventCallback iAloneEventCallback, String sourceType) {
        this.iAloneEventCallback = iAloneEventCallback;
        Bundle bundle = new Bundle();
        bundle.putLong("id", orderId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putString("carDetailUrl", carDetailUrl);
        bundle.putString("sourceType", sourceType);
        X3RouterCenter.startNavigate("/newtain/alone/MainNewTainActivity", bundle);
    }

    /**
     * Same arguments as the shortest startAlone, but opens a different route.
     */
    public void startWork(long orderId, long receiveBaseId, IAloneEventCallback iAloneEventCallback) {
        this.iAloneEventCallback = iAloneEventCallback;
        Bundle bundle = new Bundle();
        bundle.putLong("id", orderId);
        bundle.putLong("receiveBaseId", receiveBaseId);
        X3RouterCenter.startNavigate("/mechanic/alone/MainNewSiveTainActivity", bundle);
    }

    public void startServiceOrderList(IAloneEventCallback iAloneEventCallback) {
        this.iAloneEventCallback = iAloneEventCallback;
        Bundle bundle = new Bundle();
        X3RouterCenter.startNavigate("/service/list/X3ServiceListActivity", bundle);
    }

    /**
     * Passes a null bundle, unlike startServiceOrderList, which passes an empty one.
     */
    public void startCreateServiceOrder(IAloneEventCallback iAloneEventCallback) {
        this.iAloneEventCallback = iAloneEventCallback;
        X3RouterCenter.startNavigate("/create/service/X3CreateServiceActivity", null);
    }

    /**
     * Keeps no callback. The report page opens with the dark flag set and the given URL under
     * "webUrl".
     */
    public void startVehicleReport(String reportUrl) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("webUrl", reportUrl);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }
}
