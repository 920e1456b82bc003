/*
 * Static screen helpers that read display height and width, convert between dp, sp and px using
 * DisplayMetrics density, save the window's decor view as an image, and detect the navigation bar
 * mode and height. Several methods read from X3MyApp.getInstance().getApp() instead of a passed
 * Context, so that application object must be set up before they run. The private constructor
 * throws, so the class is only used through its static methods.
 */
package com.belvivia.mechanic_base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.belvivia.mechanic_base.app.X3MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

/**
 * ScreenUtils
 */
public class X3ScreenUtils {
  private X3ScreenUtils() {
    throw new UnsupportedOperationException("cannot be instantiated");
  }

  public static int getScreenPartHight(Context context) {
    WindowManager wm = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);

    // Integer division drops the odd pixel, e.g. a height of 1921 gives 960.
    return wm.getDefaultDisplay().getHeight() / 2;
  }
  /**
   *  getScreenHeight    引入窗口
   */
  public static int getScreenHeight2(Context context) {
    WindowManager manager;
    manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // On API 30 and later the height comes from the current window's bounds; earlier versions fall
    // back to DisplayMetrics.heightPixels.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
      try {
        return manager.getCurrentWindowMetrics().getBounds().height();
      } catch (Exception e) {
        e.printStackTrace();
        // Any failure of the newer API also falls back to the DisplayMetrics height.
        return getScreenHeight(context);
      }
    } else {
      return getScreenHeight(context);
    }
  }

  /**
   * @return the height , in pixels(px)
   */
  public static int getScreenHeight(Context context) {
    return context.getResources().getDisplayMetrics().heightPixels;
  }

  /**
   *  获取百分比高
   */
  public static int getScreenHeightPortion(Context context, float proportion) {
    // The cast truncates toward zero, e.g. 2000 px × 0.45f = 900.0 gives 900.
    return (int) (getScreenHeight(context) * proportion);
  }

  public static int getScreenHeight3(@NonNull Context context) {
    // Returns 0 for a null context despite the annotation; unlike getScreenHeight2 it also falls
    // back when no WindowManager is returned, and it logs nothing.
    if (context == null) return 0;
    WindowManager manager = (WindowManager)
            context.getSystemService(Context.WINDOW_SERVICE);
    if (manager == null) return getScreenHeight(context);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
      try {
        return manager.getCurrentWindowMetrics().getBounds().height();
      } catch (Exception e) {
        return getScreenHeight(context);
      }
    } else {
      return getScreenHeight(context);
    }
  }

  /**
   * @return the width, in pixels(px)
   */
  public static  int getScreenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }

  /**
   * convert dp to its equivalent px
   */
   public  static int dipToPx(int dip, Context context) {
    // Adding the sign rounds half away from zero on both sides: -3 dp at density 2.75 gives -8.25
    // - 0.5 = -8.75, cast to -8, where a plain +0.5 would give -7.
    int sign = dip >= 0 ? 1 : -1;
    return (int) (dip * context.getResources().getDisplayMetrics().density + sign * 0.5f);
  }
  /**
   * convert dp to its equivalent px
   */
  public  static int dip2px(float dpValue, Context context) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Rounds by adding 0.5 before truncation, e.g. 40 dp at density 2.75 gives 110.5, cast to 110.
    return (int) (dpValue * scale + 0.5f);
  }

  /**
   * convert px to its equivalent dp
   */
  public static int px2dip(Context context, int pxValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Divides by density and rounds, e.g. 110 px at density 2.75 gives 40.5, cast to 40.
    return (int) (pxValue / scale + 0.5F);
  }

  /**
   * convert px to its equivalent sp
   */
  public static int sp2px(float spValue, Context context) {
    // scaledDensity includes the user's font-size setting, e.g. 14 sp at 3.0 gives 42.5, cast to
    // 42.
    float factor = context.getResources().getDisplayMetrics().scaledDensity;
    return (int)(spValue * factor + 0.5f);
  }
  /**
   * Writes the decor view's drawing cache as PNG to share.jpg in a folder under external storage,
   * then asks the media scanner to index it. Any exception returns false; otherwise the result of
   * Bitmap.compress is returned.
   */
  public static boolean shotScreen(Activity ac) {
    String allPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "dearxy";
    File sdCardDir =new File(allPath);
    // mkdir creates only the last folder level and its result is not checked, so a failure shows
    // up as an exception when the stream opens, and the method returns false.
    if(!sdCardDir.exists()){
      sdCardDir.mkdir();
    }
    File file = new File(sdCardDir,"share.jpg");
    View view = ac.getWindow().getDecorView();
    // The cache must be enabled and built before getDrawingCache returns a bitmap; the view's
    // cache stays enabled afterwards.
    view.setDrawingCacheEnabled(true);
    view.buildDrawingCache();
    Bitmap bitmap = view.getDrawingCache();
    boolean isTrue;
    try (FileOutputStream fos = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value 80 has no effect on the output.
      isTrue = bitmap.compress(Bitmap.CompressFormat.PNG, 80,fos);
      fos.flush();
      fos.close();

      Uri data = Uri.fromFile(file);
      (ac.getApplicationContext()).sendBroadcast(new Intent(
              Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));


    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    if (isTrue) {
      // 已经存入本地
      return true;
    } else {
      return false;
    }
  }

  /**
   * 获取底部虚拟按键栏的高度(全面屏判断高度不够准确)
   */
  public static int getVirtualBarHeight(Context context){
    // Stays 0 if the reflective call fails.
    int vh = 0;
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = windowManager.getDefaultDisplay();
    DisplayMetrics dm = new DisplayMetrics();
    try {
      @SuppressWarnings("rawtypes")
      Class c = Class.forName("android.view.Display");
      @SuppressWarnings("unchecked")
      Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
      // getRealMetrics fills dm with the full display size, while getHeight reports the usable
      // height, so their difference is the bar height, e.g. 2340 - 2210 = 130 px.
      method.invoke(display, dm);
      vh = dm.heightPixels - display.getHeight();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return vh;
  }
  /**
   * 将dimen转成句柄
   *
   *
   */
  public static int getDimensionPixelSize(int dimen) {

    // Resolves the dimension through the application's resources, so it needs X3MyApp to be set
    // up.
    return X3MyApp.getInstance().getApp().getResources().getDimensionPixelSize(dimen);
  }

  /**
   * The branches are tested in order and the first match wins. For example, 1080×2040 hits the
   * third branch (0.33) and 1080×2200 hits the fourth (0.37). A 720×1600 screen skips the first
   * two branches because neither accepts a height of exactly 1600, then matches the fourth (0.37).
   * Widths above 1080 or heights above 2300 keep the 0.33 default.
   */
  public static float keyboardScaleRate() {
    float scaleRate = 0.33f;
    if (getScreenHeight(X3MyApp.getInstance().getApp()) > 1600 && getScreenHeight(X3MyApp.getInstance().getApp()) <= 1920) {
      scaleRate = 0.37f;
    }else if(getScreenHeight(X3MyApp.getInstance().getApp()) < 1600 && getScreenWidth(X3MyApp.getInstance().getApp()) <= 720){
      scaleRate = 0.4f;

    }else if(getScreenWidth(X3MyApp.getInstance().getApp()) == 1080&&getScreenHeight(X3MyApp.getInstance().getApp())>= 2000&&getScreenHeight(X3MyApp.getInstance().getApp())<=2050 ){
      scaleRate = 0.33f;
    }else if (getScreenWidth(X3MyApp.getInstance().getApp()) <= 1080&&getScreenHeight(X3MyApp.getInstance().getApp())<=2300) {
      scaleRate = 0.37f;
    }
    return scaleRate;
  }
  /**
   * 判断是否为全面屏手势导航
   * @param context
   * @return
   */
  public static  boolean isGestureNavigation(Context context,Activity activity) {
    // On API 30 and later, with attached insets, the answer rests only on the bottom
    // navigation-bar inset. Otherwise three system settings are read in order, and the first match
    // returns true. Read errors are ignored, and false results when none match.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
      // Android 11及以上
      if (windowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        Insets insets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
        return insets.bottom == 0;
      }
    }
    try {
      if (Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 1) {
        return true;
      }
    } catch (Exception e) {
    }
    try {
      int result = Settings.Secure.getInt(
              context.getContentResolver(), "navigationbar_is_min", 0);
      if (result == 1) {
        return true;
      }
    } catch (Exception e) {
    }
    try {
      int navigationMode = Settings.Secure.getInt(
              context.getContentResolver(), "navigation_mode", -1);
      if (navigationMode == 2) {
        return true;
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * 获取 三键导航  底部导航栏高度
   * @return
   */
  public static int getNavigationBarHeight(Activity activity) {
    if (activity == null) return 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // 30 = Android 11
      WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
      if (rootWindowInsets != null) {
        // The inset is capped at 40 dp, e.g. 120 px at density 3.0 (120.5 truncated), so an inset
        // of 144 px returns 120.
        int bottom = rootWindowInsets.getInsets(WindowInsets.Type.navigationBars()).bottom;
        if (bottom > 0) {
          X3LogUtils.e("back_key"," 三键导航 底部导航栏高度 111 = " + bottom);
          if(bottom > dip2px(40,X3MyApp.getInstance().getApp()))
          return dip2px(40,X3MyApp.getInstance().getApp());
          else
          return bottom;
        }
      }
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // API 23  >
      WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
      if (rootWindowInsets != null) {
        // API 23 to 29 use the stable bottom inset with the same 40 dp cap.
        int stableInsetBottom = rootWindowInsets.getStableInsetBottom();
        if (stableInsetBottom > 0) {
          X3LogUtils.e("back_key"," 三键导航 底部导航栏高度 222 = " + stableInsetBottom);
          if(stableInsetBottom > dip2px(40,X3MyApp.getInstance().getApp()))
          return  dip2px(40,X3MyApp.getInstance().getApp());
          else
          return stableInsetBottom;
        }
      }
    }
    // Used when the insets are missing or report no bottom bar; the system dimension is capped at
    // 40 dp like the branches above.
    int navigationBarHeightFromRes = getNavigationBarHeightFromRes(activity);
    X3LogUtils.e("back_key"," 三键导航 底部导航栏高度 333 = " + navigationBarHeightFromRes);
    if(navigationBarHeightFromRes > dip2px(40,X3MyApp.getInstance().getApp()))
      return  dip2px(40,X3MyApp.getInstance().getApp());
    else
      return navigationBarHeightFromRes;
  }

  /**
   * 获取 三键导航 虚拟导航栏高度
   *
   * @param context
   * @return
   */
  public static int getNavigationBarHeightFromRes(Context context) {
    Resources resources = context.getResources();
    int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
    // getIdentifier returns 0 when the platform has no such dimension, which yields 0 here.
    if (resourceId > 0) {
      return  resources.getDimensionPixelSize(resourceId);
    }
    return 0;
  }
  /**
   * 判断 三键导航的虚拟导航斯高度
   *
   * @param activity
   * @return
   */
  public static int getNavBarBottomCompat(Activity activity) {
    if (activity == null) return 0;
    // Reads androidx compat insets from the content view, with no 40 dp cap. The system dimension
    // is used only when the view has no insets yet, for example before it is attached.
    WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(
            activity.getWindow().getDecorView().findViewById(android.R.id.content)
    );
    if (rootInsets != null) {
      // A bottom inset of 0 returns 0 and does not fall through to the resource lookup.
      return Math.max(
              0,
              rootInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
      );
    }
    Resources resources = activity.getResources();
    int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
    if (resId > 0) {
      return resources.getDimensionPixelSize(resId);
    }
    return 0;
  }
}
