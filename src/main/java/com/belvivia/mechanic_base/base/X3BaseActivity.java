/*
 * Shared base for the app's screens. onCreate reads subclass hooks for navigation-bar colour and
 * status-bar padding, installs a language-aware inflater factory, inflates the layout and
 * registers the activity with X3MyApp. It then creates and attaches the presenter, calls initView,
 * and installs a WindowInsets listener that pads the root view and reports the navigation mode
 * through onNavigationMode. The lifecycle overrides keep the translation page name, floating
 * windows and locale in step with the foreground screen, and also set slide animations and
 * back-key handling. updateAppVersion compares release metadata with the installed version, picks
 * an update type, and downloads the APK or shows a reused update dialog.
 */
package com.belvivia.mechanic_base.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.app.X3NavigationModeBean;
import com.belvivia.mechanic_base.bean.verison.ChangeVersion;
import com.belvivia.mechanic_base.utils.LanguageLayoutInflaterFactory;
import com.belvivia.mechanic_base.utils.LanguageResources;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.NavigationModeUtils3;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.X3VersionUtils;
import com.belvivia.mechanic_base.utils.translate.TranslateHelper;
import com.belvivia.mechanic_base.widget.X3UpdateAppDialog;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yhao.floatwindow.FloatWindow;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Base activity parameterised by its presenter type; subclasses provide the layout, the presenter
 * and view setup, and can override the protected boolean hooks to change bar styling and inset
 * padding.
 */
public abstract class X3BaseActivity<P extends X3BasePresenter> extends X3SwipeBackActivity implements X3IBaseView {

    /***********视图**************/
    protected P mPresenter;
    /**
     * Layout resource inflated in onCreate; returning 0 skips setContentView, so a subclass can
     * build its content some other way.
     */
    protected abstract int getLayoutId();
    /**
     * Called once at the end of setup in onCreate, after the presenter has been created and
     * attached, so views set up here may already use mPresenter.
     */
    protected abstract void initView();
    /**
     * Optional hook run right after the layout is inflated, before viewProxy and the presenter
     * exist, so it must not touch either.
     */
    protected void initializationViews() {
    }
    /**
     * Loading and toast helper created in onCreate and destroyed in onDestroy; showLoading,
     * hideLoading and showToast go through it and fail if called before onCreate has built it.
     */
    public BaseViewProxy viewProxy;
    /**
     * May return null; onCreate then skips attachView and onDestroy skips detachView.
     */
    protected abstract P createPresenter();
    /**
     * Holds the last InputMethodManager fetched by hideKeyboard, refreshed on each call that has a
     * non-null token.
     */
    InputMethodManager im;
    /***********Activity启动方式，默认true都为进入动画**************/
    public boolean startForResultDefault = true;// 使用startActivityForResult启动，进入动画是否生效
    /**
     * When false, startActivity uses enterAnim and exitAnim instead of the default slide pair.
     */
    public boolean startActivityDefault = true;// 使用startActivity启动，进入动画是否生效
    /**
     * Custom enter animation for the non-default path; while it stays 0,
     * overridePendingTransition(0, 0) shows no animation.
     */
    public int enterAnim;
    public int exitAnim;
    /***********Activity Inset**************/
    public boolean isNeedSetTopInsets;    // 是否获取Top高度
    /**
     * Read on every insets dispatch in applyInsets: when true, the larger of the system-bar and
     * keyboard bottom insets is added to the original bottom padding.
     */
    public boolean isNeedSetBottomInsets = true;    // 是否获取Bottom高度

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 检查并设置白色导航栏
        X3LogUtils.e("BaseActivity", "========== onCreate 开始 ==========");
        X3LogUtils.e("BaseActivity", "Activity: " + this.getClass().getSimpleName());
        
        // The hooks are read before super.onCreate and before any layout exists, so subclass
        // overrides must return constants and not depend on views.
        enableWhiteNavigationBar = isEnableWhiteNavigationBar();
        X3LogUtils.e("BaseActivity", "enableWhiteNavigationBar: " + enableWhiteNavigationBar);

        if (enableWhiteNavigationBar) {
            // The window already exists at this point, so its flags and bar colour can be set
            // before the content is inflated.
            setupWhiteNavigationBar();
        }

        // 检查并应用状态栏padding
        needStatusBarPadding = isNeedStatusBarPadding();
        statusBarPaddingViewId = getStatusBarPaddingViewId();
        X3LogUtils.e("BaseActivity", "needStatusBarPadding: " + needStatusBarPadding + ", viewId: " + statusBarPaddingViewId);

        // Classes excluded by TranslateHelper are never registered as the current page; onResume
        // and onPause apply the same exclusion.
        if (!TranslateHelper.getInstance().isExclude(this.getClass().getName())) {
            TranslateHelper.getInstance().setCurrentPageName(this.getClass().getName());
            X3LogUtils.e("lan_res", this.getClass().getName() + " 执行 onCreate = ");
        }
        // Installed before super.onCreate so that every view inflated afterwards, including the
        // layout below, passes through the language factory; LayoutInflater refuses a second
        // factory once one is set.
        getLayoutInflater().setFactory2(new LanguageLayoutInflaterFactory(this));

        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android5.0
            WebView.enableSlowWholeDocumentDraw();
        }


        // 获取布局资源ID

        X3LogUtils.e("BaseActivity", "准备调用 getLayoutId()");
        int layoutId = getLayoutId();
        X3LogUtils.e("BaseActivity", "getLayoutId() 返回: " + layoutId);
        if (layoutId != 0) {
            // Everything after this line may look up views from the layout, which is why the
            // padding and insets code comes later.
            setContentView(layoutId);
        }
        X3LogUtils.e("BaseActivity", "准备调用 isTransparent()");
        boolean transparent = isTransparent();
        X3LogUtils.e("BaseActivity", "isTransparent() 返回: " + transparent);
        if (transparent) {
            // 如果是透明样式，则设置窗口宽高为MATCH_PARENT
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            X3LogUtils.e("BaseActivity", "✅ 已设置窗口为 MATCH_PARENT (透明背景模式)");
        }
        // Registers with the app-wide activity list; the matching removeActivity is in onDestroy.
        X3MyApp.getInstance().addActivity(this);
        initializationViews();
        viewProxy = new BaseViewProxy(this);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // The view is attached before initView runs, so code in initView can start presenter
            // calls that call back into this activity.
            mPresenter.attachView(this);
        }
        initView();

        // 应用状态栏padding（如果需要）
        if (needStatusBarPadding && statusBarPaddingViewId != 0) {
            // Runs only when a subclass both asks for padding and names a view id;
            // applyStatusBarPadding itself returns early on Android 15.
            applyStatusBarPadding();
        }

        // 统一的窗口插入监听器
        if (X3Utils.isAndroid15()) {

            X3LogUtils.e("edge_tag", "开始处理edge");


            // 处理 edge-to-edge
            applyInsets();

            // 设置深色导航栏图标
            Window window = getWindow();
            // The light-appearance flag makes the navigation-bar icons dark, so they stay visible
            // on a light bar under edge-to-edge.
            setLightNavBarIcons(window, true);
        } else {
            // Android 15以下添加 WindowInsets 监听器
            X3LogUtils.e("NavMode_Legacy", "Android 15以下，设置 WindowInsets 监听器");
            View root = findViewById(android.R.id.content);
            // The listener runs on every insets dispatch, not just once, so the bar colour and
            // icon flags are reapplied each time the mode is checked.
            ViewCompat.setOnApplyWindowInsetsListener(root, (v, windowInsets) -> {
                NavigationModeUtils3.NavMode mode = NavigationModeUtils3.getNavigationMode(getContentResolver(), windowInsets);
                X3LogUtils.e("NavMode_Legacy", "========== [Android<15] 导航模式检测 ==========");
                X3LogUtils.e("NavMode_Legacy", "Activity: " + this.getClass().getSimpleName());
                X3LogUtils.e("NavMode_Legacy", "检测到导航模式: " + mode);
                X3LogUtils.e("NavMode_Legacy", "enableWhiteNavigationBar: " + enableWhiteNavigationBar);
                X3LogUtils.e("NavMode_Legacy", "isTransparent(): " + isTransparent());

                // Only THREE_BUTTON reports isThreeNav true; gestural, two-button and unknown
                // modes all report false, and every call passes a null mode bean.
                switch (mode) {
                    case THREE_BUTTON:
                        X3LogUtils.e("NavMode_Legacy", "✅ 三键导航");

                        // 如果没有启用白色导航栏，使用默认样式
                        if (!enableWhiteNavigationBar) {
                            X3LogUtils.e("NavMode_Legacy", "🎨 设置为灰色导航栏（enableWhiteNavigationBar=false）");
                            // 使用灰色导航栏
                            getWindow().setNavigationBarColor(0xFF888888);
                        } else {
                            X3LogUtils.e("NavMode_Legacy", "🎨 重新应用白色导航栏（enableWhiteNavigationBar=true）");
                            // 重新应用白色导航栏
                            getWindow().setNavigationBarColor(Color.WHITE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                int flags = getWindow().getDecorView().getSystemUiVisibility();
                                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                                getWindow().getDecorView().setSystemUiVisibility(flags);
                                X3LogUtils.e("NavMode_Legacy", "🎨 已重新应用深色导航栏图标");
                            }
                        }
                        onNavigationMode(true, null);
                        break;
                    case GESTURAL:
                        X3LogUtils.e("NavMode_Legacy", "✅ 手势导航");
                        onNavigationMode(false, null);
                        break;
                    default:
                        X3LogUtils.e("NavMode_Legacy", "✅ 二键导航/未知模式");
                        onNavigationMode(false, null);
                        break;
                }
                X3LogUtils.e("NavMode_Legacy", "========== [Android<15] 导航模式处理完成 ==========");
                // The insets are returned unconsumed, so child views still receive them.
                return windowInsets;
            });
            // Asks for a fresh insets pass so the listener runs even if insets were already
            // dispatched before it was registered.
            ViewCompat.requestApplyInsets(root);
            X3LogUtils.e("NavMode_Legacy", "已请求应用 WindowInsets");
        }
    }

    /**
     * 是否启用白色导航栏，子类可重写
     */
    protected boolean isEnableWhiteNavigationBar() {
        // Default keeps the system navigation bar; returning true makes onCreate paint it white
        // with dark icons.
        return false;
    }

    /**
     * 是否需要应用状态栏padding，子类可重写
     * <p>
     * - Android 15+ 使用 WindowInsets 机制，不需要手动添加 padding
     * - Android 15 以下需要手动添加状态栏高度的 padding
     */
    protected boolean isNeedStatusBarPadding() {
        // Only has an effect below Android 15 and only together with a non-zero
        // getStatusBarPaddingViewId.
        return false;
    }

    /**
     * 获取要应用状态栏padding的视图资源ID，子类可重写
     * <p>
     * 例如：findViewById(R.id.x3_layout_title)
     */
    protected int getStatusBarPaddingViewId() {
        // 0 means no target view, which turns status-bar padding off even when
        // isNeedStatusBarPadding returns true.
        return 0;
    }

    // 缓存相关字段
    protected boolean enableWhiteNavigationBar = false;
    protected boolean needStatusBarPadding = false;
    protected int statusBarPaddingViewId = 0;

    /**
     * 应用状态栏padding到指定视图
     * <p>
     * - Android 15+ 使用 WindowInsets 机制，不需要手动添加 padding
     * - Android 15 以下需要手动添加状态栏高度的 padding
     */
    private void applyStatusBarPadding() {
        // Android 15+ 不需要手动添加 padding（WindowInsets 机制自动处理）
        if (X3Utils.isAndroid15()) {
            X3LogUtils.e("BaseActivity", "⏭️ Android 15+ 使用 WindowInsets 机制，跳过状态栏 padding");
            return;
        }

        // Looks up the view in the inflated layout; an id that is missing from this layout is only
        // logged.
        View targetView = findViewById(statusBarPaddingViewId);
        if (targetView == null) {
            X3LogUtils.e("BaseActivity", "⚠️ 未找到 ID=" + statusBarPaddingViewId + " 的视图，无法应用状态栏 padding");
            return;
        }

        // 获取状态栏高度并添加为 padding
        int statusBarHeight = X3StatusBarUtil.getStatusBarHeight2(this);
        int originalPaddingTop = targetView.getPaddingTop();
        // The status-bar height is added to the existing top padding, so the layout's own padding
        // is kept; for example 8px of padding plus a 63px bar gives 71px. Calling this twice would
        // add the height twice.
        int newPaddingTop = originalPaddingTop + statusBarHeight;

        targetView.setPadding(
                targetView.getPaddingLeft(),
                newPaddingTop,
                targetView.getPaddingRight(),
                targetView.getPaddingBottom()
        );

        X3LogUtils.e("BaseActivity", "✅ [Android < 15] 已为视图添加状态栏 padding");
        X3LogUtils.e("BaseActivity", "   视图ID: " + statusBarPaddingViewId);
        X3LogUtils.e("BaseActivity", "   状态栏高度: " + statusBarHeight + "px");
        X3LogUtils.e("BaseActivity", "   原始 paddingTop: " + originalPaddingTop + "px");
        X3LogUtils.e("BaseActivity", "   新的 paddingTop: " + newPaddingTop + "px");
    }

    /**
     * 设置白色导航栏（统一适配 Android 15）
     */
    private void setupWhiteNavigationBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            X3LogUtils.e("WhiteNavBar", "========== 开始设置白色导航栏 ==========");
            X3LogUtils.e("WhiteNavBar", "Activity: " + this.getClass().getSimpleName());
            X3LogUtils.e("WhiteNavBar", "Android SDK: " + Build.VERSION.SDK_INT);
            X3LogUtils.e("WhiteNavBar", "isTransparent(): " + isTransparent());
            X3LogUtils.e("WhiteNavBar", "enableWhiteNavigationBar: " + enableWhiteNavigationBar);

            //清除TRANSLUCENT_NAVIGATION的原因：防止导航栏背景设置为透明/半透明，确保可以自定义设置颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            X3LogUtils.e("WhiteNavBar", "✅ 已清除 FLAG_TRANSLUCENT_NAVIGATION");

            //添加DRAWS_SYSTEM_BAR_BACKGROUNDS的原因：确保导航栏背景可以被自定义设置颜色，而不是透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            X3LogUtils.e("WhiteNavBar", "✅ 已添加 FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS");

            window.setNavigationBarColor(Color.WHITE);
            X3LogUtils.e("WhiteNavBar", "✅ 已设置导航栏颜色为白色 (Color.WHITE)");

            // Android 15+ 使用 WindowInsetsController
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM || X3Utils.isAndroid15()) {
                WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
                if (controller != null) {
                    // 设置深色图标（用于白色背景）
                    controller.setAppearanceLightNavigationBars(true);
                    X3LogUtils.e("WhiteNavBar", "✅ Android 15+ 已设置深色导航栏图标");
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Reads the current flags first so that only the light-navigation-bar bit is added
                // and the other flags set on the decor view are kept.
                int flags = window.getDecorView().getSystemUiVisibility();
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                window.getDecorView().setSystemUiVisibility(flags);
                X3LogUtils.e("WhiteNavBar", "✅ Android 8.0+ 已设置 SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR");
            }

            X3LogUtils.e("WhiteNavBar", "========== 白色导航栏设置完成 ==========");
        }
    }

    /**
     * 设置浅色状态栏图标（统一适配 Android 15）
     */
    private void setLightStatusBarIcons(Window window, boolean lightIcons) {
        // 先通过 WindowInsetsControllerCompat 处理
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller != null) {
            controller.setAppearanceLightStatusBars(lightIcons);
        }

        // 再按系统版本处理（Android 11+ 使用平台 WindowInsetsController，Android 6.0+ 使用 SystemUiVisibility）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController c = window.getInsetsController();
            if (c != null) {
                c.setSystemBarsAppearance(
                        lightIcons ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (lightIcons) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * 设置浅色导航栏图标（统一适配 Android 15）
     */
    private void setLightNavBarIcons(Window window, boolean lightIcons) {
        // 通过 WindowInsetsControllerCompat 处理
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        // The compat controller is applied first, and then on Android 11+ the platform controller
        // sets the same bit, so both paths agree.
        if (controller != null) {
            controller.setAppearanceLightNavigationBars(lightIcons);
        }

        // Android 11+ 再通过平台 WindowInsetsController 处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController c = window.getInsetsController();
            if (c != null) {
                if (lightIcons) {
                    // The second argument is the mask, so only the light-navigation-bar bit
                    // changes and other appearance bits are left as they are.
                    c.setSystemBarsAppearance(
                            WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                            WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                } else {
                    c.setSystemBarsAppearance(
                            0,
                            WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
                }
            }
        }
    }

    /**
     * 应用窗口插入（Android 15）
     */
    private void applyInsets() {
        X3LogUtils.e("ApplyInsets", "========== applyInsets (Android 15+) ==========");
        X3LogUtils.e("ApplyInsets", "Activity: " + this.getClass().getSimpleName());

        // Only layouts whose root carries the x3_layout_root id get inset padding; other layouts
        // only get navigation-mode detection on the content view.
        View rootView = findViewById(R.id.x3_layout_root);
        if (rootView == null) {
            X3LogUtils.e("ApplyInsets", "未找到 x3_layout_root，使用 android.R.id.content");
            View root = findViewById(android.R.id.content);
            ViewCompat.setOnApplyWindowInsetsListener(root, (v, windowInsets) -> {
                NavigationModeUtils3.NavMode mode = NavigationModeUtils3.getNavigationMode(getContentResolver(), windowInsets);

                X3LogUtils.e("ApplyInsets", "========== [fallback] 导航模式检测 ==========");
                X3LogUtils.e("ApplyInsets", "检测到导航模式: " + mode);
                X3LogUtils.e("ApplyInsets", "enableWhiteNavigationBar: " + enableWhiteNavigationBar);

                // This fallback repeats the logic of the pre-Android-15 listener, including the
                // grey bar when the white-bar option is off.
                switch (mode) {
                    case THREE_BUTTON:
                        X3LogUtils.e("ApplyInsets", "✅ 三键导航");

                        // 如果没有启用白色导航栏，使用默认样式
                        if (!enableWhiteNavigationBar) {
                            X3LogUtils.e("ApplyInsets", "🎨 设置为灰色导航栏（enableWhiteNavigationBar=false）");
                            // 使用灰色导航栏
                            getWindow().setNavigationBarColor(0xFF888888);
                        } else {
                            X3LogUtils.e("ApplyInsets", "🎨 保持白色导航栏（enableWhiteNavigationBar=true）");
                            // 重新应用白色导航栏
                            getWindow().setNavigationBarColor(Color.WHITE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                int flags = getWindow().getDecorView().getSystemUiVisibility();
                                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                                getWindow().getDecorView().setSystemUiVisibility(flags);
                                X3LogUtils.e("ApplyInsets", "🎨 已重新应用深色导航栏图标");
                            }
                        }
                        onNavigationMode(true, null);
                        break;
                    case GESTURAL:
                        X3LogUtils.e("ApplyInsets", "✅ 手势导航");
                        onNavigationMode(false, null);
                        break;
                    default:
                        X3LogUtils.e("ApplyInsets", "✅ 二键导航/未知模式");
                        onNavigationMode(false, null);
                        break;
                }
                X3LogUtils.e("ApplyInsets", "========== [fallback] 导航模式处理完成 ==========");
                return windowInsets;
            });
            ViewCompat.requestApplyInsets(root);
            X3LogUtils.e("ApplyInsets", "已请求应用 WindowInsets (fallback)");
            return;
        }

        X3LogUtils.e("ApplyInsets", "找到 x3_layout_root，设置 WindowInsets 监听器");

        // The original padding is captured once, before any insets arrive, so every dispatch
        // recomputes from the layout's own values instead of piling insets on top of padding that
        // was already adjusted.
        final int originalPaddingLeft = rootView.getPaddingLeft();
        final int originalPaddingTop = rootView.getPaddingTop();
        final int originalPaddingRight = rootView.getPaddingRight();
        final int originalPaddingBottom = rootView.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                final Insets sys = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                final Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());

                // Taking the maximum means the bar and the keyboard are not added together: with 0
                // original padding, a 48px navigation bar and a 900px keyboard, the bottom padding
                // becomes 900; once the keyboard closes it drops back to 48.
                int bottomInset = originalPaddingBottom + (isNeedSetBottomInsets() ? Math.max(sys.bottom, ime.bottom) : 0);
                // The top inset replaces the original padding instead of adding to it: with 16px
                // of original padding and a 72px status bar, the top padding becomes 72; with the
                // flag off it stays 16.
                int topInset = isNeedSetTopInsets() ? sys.top : originalPaddingTop;
                v.setPadding(originalPaddingLeft, topInset, originalPaddingRight, bottomInset);

                NavigationModeUtils3.NavMode mode = NavigationModeUtils3.getNavigationMode(getContentResolver(), insets);
                X3LogUtils.e("NavMode", "========== 导航模式检测 ==========");
                X3LogUtils.e("NavMode", "Activity: " + this.getClass().getSimpleName());
                X3LogUtils.e("NavMode", "检测到导航模式: " + mode);
                X3LogUtils.e("NavMode", "enableWhiteNavigationBar: " + enableWhiteNavigationBar);
                X3LogUtils.e("NavMode", "isTransparent(): " + isTransparent());

                switch (mode) {
                    case THREE_BUTTON:
                        X3LogUtils.e("NavMode", "✅ 三键导航");

                        // 保持白色导航栏（enableWhiteNavigationBar为true时）
                        if (enableWhiteNavigationBar) {
                            X3LogUtils.e("NavMode", "🎨 保持白色导航栏（enableWhiteNavigationBar=true）");
                            getWindow().setNavigationBarColor(Color.WHITE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                int flags = getWindow().getDecorView().getSystemUiVisibility();
                                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                                getWindow().getDecorView().setSystemUiVisibility(flags);
                                X3LogUtils.e("NavMode", "🎨 已重新应用深色导航栏图标");
                            }
                        } else {
                            X3LogUtils.e("NavMode", "🎨 使用默认导航栏样式（enableWhiteNavigationBar=false）");
                        }
                        onNavigationMode(true, null);
                        break;
                    case GESTURAL:
                        X3LogUtils.e("NavMode", "✅ 手势导航");
                        onNavigationMode(false, null);
                        break;
                    default:
                        X3LogUtils.e("NavMode", "✅ 二键导航/未知模式");
                        onNavigationMode(false, null);
                        break;
                }
                X3LogUtils.e("NavMode", "========== 导航模式处理完成 ==========");
                // Returned unconsumed so child views can still apply their own insets.
                return insets;
            }
        });
    }

    @Override
    public boolean isTransparent() {
        // Default is an opaque window; onCreate reads this to decide whether to stretch the window
        // to full size, and the listeners log it.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!TranslateHelper.getInstance().isExclude(this.getClass().getName())) {
            // Set again on every resume so that returning to this screen from another one makes it
            // the current translation page once more.
            TranslateHelper.getInstance().setCurrentPageName(this.getClass().getName());
            X3LogUtils.e("lan_res", this.getClass().getName() + " 执行 onResume = ");
            X3LogUtils.e("translate_tag",""+TranslateHelper.getInstance().getCurrentPageName());
        }
        // Reapplies the app-selected locale on each resume, so a language change made on another
        // screen shows here when this screen comes back to the front.
        LanguageUtiles.updateResources(this, LanguageUtiles.getAppLocale(this).locale);
        // The "Visit" floating window is hidden in onPause and shown again here only if it is not
        // already showing.
        if (FloatWindow.get("Visit") != null) {
            boolean live = FloatWindow.get("Visit").isShow();
            if (!live) {
                FloatWindow.get("Visit").show();
            }
        }
        if (FloatWindow.get("Live") != null) {
            boolean live = FloatWindow.get("Live").isShow();
            if (!live) {
                FloatWindow.get("Live").hide();
            }
        }
        //统计时长 onPause执行时统计时长
        MobclickAgent.onResume(this);

        // The translation floating window follows the same exclusion as the page name: shown for
        // tracked pages, hidden for excluded ones.
        if (!TranslateHelper.getInstance().isExclude(this.getClass().getName())) {
            TranslateHelper.getInstance().showFloatWindow();
        } else {
            TranslateHelper.getInstance().hideFloatWindow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both floating windows are hidden whenever this screen leaves the foreground.
        if (FloatWindow.get("Live") != null) {
            FloatWindow.get("Live").hide();
        }
        if (!TranslateHelper.getInstance().isExclude(this.getClass().getName())) {
            X3LogUtils.e("lan_res", this.getClass().getName() + " 执行 onPause = ");
            // Saves the strings gathered for this page when it pauses; excluded pages save
            // nothing.
            TranslateHelper.getInstance().savePageTranslateString(this.getClass().getName());
        }
        if (FloatWindow.get("Visit") != null) {
            FloatWindow.get("Visit").hide();
        }
        //统计时长 onPause执行时统计时长
        MobclickAgent.onPause(this);
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // The override config is replaced by the base context's configuration, keeping only its
        // uiMode, so for example a night-mode override survives while its other fields take the
        // base context's values.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        // A null override is passed on to the superclass unchanged.
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    //重启APP
    public void reStart() {
        //直接跳转到splash页面，让其执行一系列的初始化工作
        ARouter.getInstance().build("/splash/SplashActivity")
                .withTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .navigation();
        //干掉当前的进程
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // super.attachBaseContext must run first so that the activity has a base context before
        // the language helper, which receives this activity, reads and changes its locale.
        super.attachBaseContext(newBase);
        LanguageUtiles.changeAppLanguage(LanguageUtiles.getAppLocale(this).locale, true,this);

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The transition is overridden after the start call, which is the order
        // overridePendingTransition needs.
        if (startActivityDefault) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        if (startForResultDefault) {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            overridePendingTransition(enterAnim, exitAnim);
        }
    }

    //销毁Activity
    @Override
    public void finish() {
        super.finish();
        // The exit slide mirrors the entry slide used when the activity was started with default
        // animations.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window rectangle; the edges count as outside, so for an EditText at left 100 with width 200,
     * a touch at x 300 counts as outside.
     */
    protected boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Touch coordinates are compared with the view's window position from
            // getLocationInWindow, so both are measured in the same window space.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * A null token is ignored and nothing is hidden.
     */
    protected void hideKeyboard(IBinder token) {
        if (token != null) {
            im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_UP of the back key is handled and consumed; the down event still goes to the
        // superclass. A fragment on the back stack is popped first, and the activity finishes only
        // when the stack is empty.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Handled only on ACTION_DOWN, so tapping outside a focused EditText closes the
            // keyboard and clears focus before the touch is dispatched.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();//获取当前的view
                // isShouldHideKeyboard already returns false for a null view, so v is non-null
                // whenever hideKeyboard is reached.
                if (isShouldHideKeyboard(v, ev)) {
                    hideKeyboard(v.getWindowToken());
                    if (v != null) {
                        v.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public void showSuccess(String successMsg) {
        X3ToastUtils.showMessage(successMsg);
    }

    @Override
    public void showFaild(String errorMsg) {
        X3ToastUtils.showMessage(errorMsg);
    }

    /**
     * Hides the keyboard for whichever view currently has focus; it does nothing if no view is
     * focused or the focused view has no window token.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void showNoNet() {

    }

    @Override
    public <T> LifecycleTransformer<T> bindToLife() {
        // Rx streams composed with this transformer are disposed when the activity reaches
        // DESTROY.
        return bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs after super.onDestroy, and any exception in it is swallowed, so a failure
        // in one step skips the remaining steps, including removal from the app's activity list.
        super.onDestroy();
        try {
            hintKeyBoard();
            if (updateAppDialog != null) {
                updateAppDialog.dismiss();
            }
            if (mPresenter != null) {
                // Detaches and clears the presenter so that later callbacks see null instead of a
                // destroyed view.
                mPresenter.detachView();
                mPresenter = null;
            }
            if (viewProxy != null) {
                viewProxy.destroy();
            }
            X3MyApp.getInstance().removeActivity(this);
        } catch (Exception e) {

        }
    }

    /**
     * Delegates to viewProxy, which exists only after onCreate, so calling these helpers earlier
     * throws.
     */
    public void showLoading(String text) {
        viewProxy.showLoading(text);
    }

    public void setLoadingNoCancel() {
        viewProxy.setCancelNo();
    }

    public void hideLoading() {
        viewProxy.hideLoading();
    }

    public void showToast(String text) {
        viewProxy.showToast(text);
    }

    /**
     * Created lazily by showUpdateDialog, reused for every later prompt and dismissed in
     * onDestroy.
     */
    private X3UpdateAppDialog updateAppDialog;

    public void updateAppVersion(ChangeVersion changeVersion, String newVersion) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            // The method continues only when compareVersions returns exactly 1; any other result
            // ends it without prompting.
            int i = X3VersionUtils.compareVersions(versionName, newVersion);
            if (i != 1) {
                return;
            }

            //类型不一致
            if (!X3Constent.VERSION_SUFFIX.equals(changeVersion.versionSuffix)) {
                return;
            }

            //版本后缀不为空，才拼接版本后缀
            if (!X3StringUtils.isEmpty(X3Constent.VERSION_SUFFIX)) {
                // The local version name gets the suffix appended so it can be matched against the
                // server's version lists; for example "3.2.0" with suffix "UK" becomes "3.2.0_UK".
                versionName = versionName + "_" + X3Constent.VERSION_SUFFIX;
            }

            //兼容的版本
            List<String> compatibleVersionSet = changeVersion.compatibleVersionSet;

            if (!X3StringUtils.isListEmpty(changeVersion.compatibleVersionSet)) {
                // An installed version listed as compatible needs no update, so the method stops
                // here.
                if (compatibleVersionSet.contains(versionName)) return;
            }

            String platform = changeVersion.platform;// 新版本适用的平台
            if (!"ANDROID".equals(platform)) return;

            //弱更，强更，强制
            List<String> weakReminderVersionSet = changeVersion.weakReminderVersionSet;
            List<String> strongReminderVersionSet = changeVersion.strongReminderVersionSet;
            // Weak is checked before strong, so a version in both lists is treated as a weak
            // update; a version in neither list, or with both lists empty, falls through to
            // FORCED_UPDATE.
            if (!X3StringUtils.isListEmpty(weakReminderVersionSet) && weakReminderVersionSet.contains(versionName)) {
                updateType = "WEAK_UPDATE";
            } else if (!X3StringUtils.isListEmpty(strongReminderVersionSet) && strongReminderVersionSet.contains(versionName)) {
                updateType = "STRONG_UPDATE";
            } else {
                updateType = "FORCED_UPDATE";
            }

            // On this package the dialog is shown straight away and nothing is downloaded.
            if (X3Utils.isUKPackage()) {
                showUpdateDialog(changeVersion, updateType);
                return;
            }

            File appFile;
            if (X3StringUtils.isEmpty(changeVersion.versionSuffix)) {
                // The APK name is built from the server's appVersion and suffix, for example
                // MECHANIC_3.3.0.apk or MECHANIC_3.3.0_UK.apk, inside the app storage folder.
                appFile = new File(X3FileUtils.getStoragePath(this, X3FileUtils.APP_STORAGE_PATH) + "MECHANIC_" + changeVersion.appVersion + ".apk");
            } else {
                appFile = new File(X3FileUtils.getStoragePath(this, X3FileUtils.APP_STORAGE_PATH) + "MECHANIC_" + changeVersion.appVersion + "_" + changeVersion.versionSuffix + ".apk");
            }

            // The file must resolve to a direct child of the storage folder; a name that contains
            // a path separator or ".." resolves elsewhere, and the method then stops without
            // downloading.
            if (!isDirectChildOf(appFile, X3FileUtils.getStoragePath(this, X3FileUtils.APP_STORAGE_PATH))) {
                return;
            }

            //文件已经存在，直接提示安装
            if (appFile.exists()) {
                showUpdateDialog(changeVersion, updateType);
            } else {
                //如果是强更包，默认一进来马上要升级，直接对话框提示先不下载
                if ("FORCED_UPDATE".equals(updateType)) {
                    showUpdateDialog(changeVersion, updateType);
                } else {
                    //开始下载文件
                    PRDownloader.download(X3Constent.isChina() ? changeVersion.downloadUrlQiniu : changeVersion.downloadUrl,
                            X3FileUtils.getStoragePath(this, X3FileUtils.APP_STORAGE_PATH), appFile.getName()).build().setOnProgressListener(progress -> {
                        int percent = (int) (progress.currentBytes * 100L / progress.totalBytes);
                    }).start(new OnDownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Reads the updateType field when the download completes, so a later
                            // call to updateAppVersion in the meantime changes which type the
                            // dialog shows.
                            showUpdateDialog(changeVersion, updateType);
                        }

                        @Override
                        public void onError(com.downloader.Error error) {
                        }
                    });
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths so that symbolic links and relative segments are resolved before
     * the parent check; any IOException counts as not a child.
     */
    private static boolean isDirectChildOf(File file, String folder) {
        try {
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.equals(new File(folder).getCanonicalFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 更新类型
     */
    private String updateType;

    private void showUpdateDialog(ChangeVersion changeVersion, String updateType) {
        // Skips the dialog for an activity that is finishing, which matters for the download
        // callback that can arrive after the user leaves.
        if (isFinishing()) {
            return;
        }
        if (updateAppDialog == null) {
            updateAppDialog = new X3UpdateAppDialog(this);
        }
        updateAppDialog.showDownType(updateType, changeVersion);
        // Passes the type on to the overridable notice hook, which does nothing by default.
        showMineDownNotice(updateType);
    }

    @Override
    public void showMineDownNotice(String showType) {
    }

    private Resources resources;

    @Override
    public Resources getResources() {
        if (resources == null) {
            // The superclass resources are wrapped once in LanguageResources, and the same wrapper
            // is returned on every later call.
            resources = new LanguageResources(super.getResources());
        }
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        return resources;
    }

    public void setDrawDuringWindowsAnimating(View view) {
        // Applies only from Android 4.2 up to 6.0; on other versions the method does nothing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                handleDispatchDoneAnimating(view);
                return;
            }
            try {
                // Looks up a non-public method on the root view's parent by reflection; if it is
                // missing or the call fails, the stack trace is printed and nothing else happens.
                ViewParent rootParent = view.getRootView().getParent();
                Method localMethod = rootParent.getClass().getDeclaredMethod("setDrawDuringWindowsAnimating", new Class[]{Boolean.TYPE});
                localMethod.setAccessible(true);
                localMethod.invoke(rootParent, new Object[]{Boolean.valueOf(true)});
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Calls a non-public method on the root view's parent by reflection, printing the stack trace
     * if it cannot be found or invoked.
     */
    private void handleDispatchDoneAnimating(View view) {
        try {
            ViewParent viewParent = view.getRootView().getParent();
            Class parentClass = viewParent.getClass();
            Method method = parentClass.getDeclaredMethod("handleDispatchDoneAnimating", new Class[0]);
            method.setAccessible(true);
            method.invoke(viewParent, new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
     * where the result is assigned, not here; a missing id returns null.
     */
    public <T extends View> T getFindView(int viewId) {
        View view;
        view = findViewById(viewId);
        return (T) view;
    }

    public boolean isNeedSetTopInsets() {
        return isNeedSetTopInsets;
    }

    /**
     * Changes take effect on the next insets dispatch, because the listener reads the flag each
     * time it runs.
     */
    public void setNeedSetTopInsets(boolean needSetTopInsets) {
        isNeedSetTopInsets = needSetTopInsets;
    }

    public boolean isNeedSetBottomInsets() {
        return isNeedSetBottomInsets;
    }

    /**
     * Takes effect on the next insets dispatch; call ViewCompat.requestApplyInsets for the new
     * padding to show at once.
     */
    public void setNeedSetBottomInsets(boolean needSetBottomInsets) {
        isNeedSetBottomInsets = needSetBottomInsets;
    }

    /**
     * Hook called from every insets dispatch: isThreeNav is true only for three-button navigation,
     * and every call from this class passes a null modeBean.
     */
    public void onNavigationMode(boolean isThreeNav, X3NavigationModeBean modeBean) {

    }
}
