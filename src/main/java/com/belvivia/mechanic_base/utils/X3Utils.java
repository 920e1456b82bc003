/*
 * Static helpers for an Android app: throttling of repeated clicks and calls, soft-keyboard
 * control, logout cleanup, random and stored identifiers, checks of package and enterprise
 * environment, coloring of text, bitmap file I/O and list slicing. The throttles keep the last
 * time either in static fields or in a view's tag, so each result depends on the previous call.
 * isFastClick and isFastClick2 share one static field, so a call to either one moves the other's
 * window. The enterprise checks and outLogin read and write values through SpHelper, and several
 * helpers reach the application through X3MyApp.getInstance().
 */
package com.belvivia.mechanic_base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class X3Utils {

    /**
     * Window in milliseconds for isFastClick; a click counts as accepted when at least this much
     * time has passed.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * Shared by isFastClick and isFastClick2. It starts at 0, so the first call always sees a gap
     * of the whole epoch time.
     */
    private static long lastClickTime;



    /**
     * x3项目中的重复事件本地拦截处理
     * @return
     */
    public static boolean isFastClick() {
        // Returns true when the click is allowed, that is when 500 ms or more have passed. The
        // time is stored on every call, rejected ones too. Example: calls at 1000 and 1300 give
        // true and then false.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if(curClickTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * Window for isFastClick2. It uses the same lastClickTime as isFastClick.
     */
    private static final int PIC_MIN_CLICK_DELAY_TIME = 1000;

    public static boolean isFastClick2() {
        // Unlike isFastClick, true here means too fast (1000 ms or less since the last call of
        // either method). The time is still stored on every call.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if(curClickTime - lastClickTime <= PIC_MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }


    /**
     * Time of the last accepted click for isFastClick3 only.
     */
    private static long changeModelastClickTime;

    public static boolean isFastClick3(){
        // The time is updated only when a click is accepted, so steady rapid tapping does not
        // extend the block. Example: taps at 0, 500 and 900 give accepted, blocked (500 ≤ 800) and
        // accepted (900 > 800).
        long curClickTime = System.currentTimeMillis();
        if(curClickTime - changeModelastClickTime <= 800) {
            Log.e("click_flag","点击太快了");
            return true;
        }
        Log.e("click_flag","正常点击");
        changeModelastClickTime = curClickTime;
        return false;
    }

    /**
     * Own timestamp for isFastClick4, so it throttles apart from isFastClick3.
     */
    private static long changeModelastClickTime2;

    public static boolean isFastClick4(){
        // Same rule as isFastClick3 with a separate field: true within 800 ms of the last accepted
        // click.
        long curClickTime = System.currentTimeMillis();
        if(curClickTime - changeModelastClickTime2 <= 800) {
            Log.e("click_flag","点击太快了");
            return true;
        }
        Log.e("click_flag","正常点击");
        changeModelastClickTime2 = curClickTime;
        return false;
    }


    /**
     * 某一个view需要频繁点击，以后不要用这个避免多个view同时使用的时候
     * @param view
     * @return
     */
    public static boolean isFastClickView(View view) {
        // The last accepted time is kept in the view's single tag slot, which overwrites any other
        // tag the view held.
        long curClickTime = System.currentTimeMillis();

        long tagTime = 0;

        try {
            // A null tag fails the unboxing and a non-Long tag fails the cast. Either way the
            // catch below treats the click as the first one.
            tagTime = (long) view.getTag();
            Log.e("click_flag_view","tagTime = " + tagTime);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("click_flag_view","Exception");
            // The first click (or a click on a view with a foreign tag) is always accepted and
            // starts the window.
            view.setTag(curClickTime);
            return false;
        }




        if(curClickTime - tagTime <= 800) {
            Log.e("click_flag_view","点击太快了");
            return true;
        }
        Log.e("click_flag_view","正常点击");
        view.setTag(curClickTime);
        return false;
    }

    /**
     * 某一个view需要频繁点击，以后不要用这个避免多个view同时使用的时候
     * @param view
     * @return
     */
    public static boolean isFastClickView(View view,int delay) {
        // Same as the single-argument overload, but the window is the caller's delay in
        // milliseconds. A delay of 0 blocks only clicks within the same millisecond.
        long curClickTime = System.currentTimeMillis();

        long tagTime = 0;

        try {
            tagTime = (long) view.getTag();
            Log.e("click_flag_view","tagTime = " + tagTime);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("click_flag_view","Exception");
            view.setTag(curClickTime);
            return false;
        }




        if(curClickTime - tagTime <= delay) {
            Log.e("click_flag_view","点击太快了");
            return true;
        }
        Log.e("click_flag_view","正常点击");
        view.setTag(curClickTime);
        return false;
    }

    /***
     * 去看图片
     *
     * @param mContext
     * @param index
     */
    public static void startShowImage(Context mContext,List<String>mLists,int index) {
        // The image viewer opens only when all three media permissions are granted. A partial
        // grant (all == false) does nothing.
        XXPermissions.with(mContext)
                .permission("android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Bundle bundle = new Bundle();
                            // The cast requires the list object itself to be Serializable (for
                            // example an ArrayList), or this line throws ClassCastException.
                            bundle.putSerializable("imageList", (Serializable) mLists);
                            bundle.putInt("index", index);
                            X3RouterCenter.startNavigate("/showimage/ShowImageActivity", bundle);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // On denial the permission screen is opened for the denied permissions, so
                        // the user can grant them and tap again.
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });

    }




    /**
     * 唤起键盘
     * @param et
     */
    public static void showInput(EditText et,Context mContext) {
        //显示光标
        et.setCursorVisible(true);
        //设置可获得焦点
        et.setFocusable(true);
        // The view must be focusable in touch mode before requestFocus, because requestFocus does
        // nothing on a view that cannot take focus.
        et.setFocusableInTouchMode(true);
        //请求焦点
        et.requestFocus();
        //调用系统输入法
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as an implicit request, not a forced one, so the
        // system may decline it.
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(IBinder token,Context mContext) {
        // A null token, for example from a view that is not attached, skips the call. Failures are
        // only printed.
        if (token != null) {
            try {
                InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏键盘（使用 view 的窗口）
     */
    public static void hideKeyBoard(View view) {
        // Uses the view's own window token and context. A detached view gives a null token and so
        // does nothing.
        hideKeyboard(view.getWindowToken(), view.getContext());
    }

    /**退出登录全局操作
     */
    public static void outLogin() {
        // Clears the stored login token and the two messaging credentials by writing empty
        // strings, before the app-level logout runs.
        SpHelper.saveData("token", "");
        SpHelper.saveData("timIdentifier", "");
        SpHelper.saveData("userSig", "");
        X3MyApp.getInstance().logout();
    }

    /**
     * 禁止弹出虚拟键盘
     *
     * @param mContext
     * @param mEdit
     */
    public static void hideSoftInputMethod(Context mContext, EditText mEdit) {
        ((Activity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The context must be an Activity because of the cast above. The reflective method name
        // depends on the API level, and below ICE_CREAM_SANDWICH there is none.
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        String methodName = null;
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            // Without a method to call, the fallback is to make the field accept no keyboard input
            // at all.
            mEdit.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
                try {
                    // getMethod finds only public methods. If the name is not found, the
                    // NoSuchMethodException branch falls back to TYPE_NULL.
                    Method setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                    setShowSoftInputOnFocus.setAccessible(true);
                    // Passing false stops the keyboard from showing when the field gains focus,
                    // while the field stays editable.
                    setShowSoftInputOnFocus.invoke(mEdit, false);

                } catch (NoSuchMethodException e) {
                    mEdit.setInputType(InputType.TYPE_NULL);
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    // The remaining reflection failures are only logged, so the field keeps its
                    // normal keyboard behavior.
                    e.printStackTrace();
                }catch (IllegalArgumentException e){
                    e.printStackTrace();
                }catch (InvocationTargetException e){
                    e.printStackTrace();
                }

        }
    }

    /**
     * 判断app当前activity
     *
     * @param context
     * @param className
     * @return
     */
    public static boolean isForeground(Context context, String className) {
        // A null context or an empty name returns false without querying the system.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the topmost task is asked for. The match is a substring test on the short class
            // name, so "MainActivity" matches ".ui.MainActivity". Any exception gives false.
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            for (ActivityManager.RunningTaskInfo taskInfo : list) {
                if (taskInfo.topActivity.getShortClassName().contains(className)) { // 说明它已经启动了
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /*************
     * 获取唯一UUID
     *************/
    public static String getDeviceId(Context context) {
        // Returns the stored value, or creates and stores a random UUID the first time. Later
        // calls return the same string until that storage is cleared. If an exception occurs,
        // whatever was read so far (possibly "") is returned.
        String uuid = "";
        try {
            uuid = (String) SpHelper.getData("sysCacheMap_uuid", "");
            if (X3StringUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                SpHelper.saveData("sysCacheMap_uuid", uuid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    public static String getUUID() {
        // A random UUID with its hyphens removed, giving 32 hexadecimal characters. getUUIDStr
        // keeps the 36-character form.
        String uuid = UUID.randomUUID().toString();
        //去掉“-”符号
        uuid = uuid.replaceAll("-", "");
        return uuid;
    }

    public static String getUUIDStr() {
        return UUID.randomUUID().toString();
    }

    public static long getSysUniqueId() {
        // The millisecond time is the fallback result if building the combined number throws.
        long id = System.currentTimeMillis();
        try {
            // Concatenates the current millis with the digits from
            // X3StringUtils.generateSixDigitRandomNumber and parses them as one long.
            id = Long.parseLong(System.currentTimeMillis() + "" + X3StringUtils.generateSixDigitRandomNumber() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;

    }

    public static synchronized int generateSixDigitRandomNumber() {
        // nextInt(900000) yields 0 to 899999, so the result always lies in 100000 to 999999 and
        // always has six digits.
        Random random = new Random();
        int randomNumber = 100000 + random.nextInt(900000);
        return randomNumber;
    }

    //获取版本号
    public static int getVersionCode() {
        PackageInfo packageInfo = getPackageInfo(X3MyApp.getInstance().getApp());
        // Returns -1 when the package info cannot be read.
        return packageInfo != null ? packageInfo.versionCode : -1;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for basic package info only. An unknown package name returns null
            // through the catch.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isUKPackage() {
        boolean isUk = false;
        try {
            // True only when the app's package name equals the fixed name below, ignoring case.
            // Any exception yields false.
            String packageName = X3MyApp.getInstance().getApp().getPackageName();
            if ("com.vivio.auto".equalsIgnoreCase(packageName)) {
                isUk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUk;
    }

    /**
     * 判断是否是国网环境
     *
     * @return
     */
    public static boolean isGw() {
        // Only enterprise logins can qualify, so any other login mode returns false at once.
        boolean isGw = false;
        if(!UserInfoHelper.getInstance().isEnterLoginModel()){//不是企业登录
            return isGw;
        }
        // First test: the stored router URL, or the base URL when none is stored, contains the
        // fixed host prefix.
        String gwRouter = (String) SpHelper.getData(X3Constent.UPDATE_ROUTER, X3Constent.getBaseGeneralUrl());
        if (!X3StringUtils.isEmpty(gwRouter) && gwRouter.contains("https://auto-router.example")) {
            isGw = true;
        } else {
            String enterCode = "";//601633企业
            // Otherwise the enterprise code is looked up for the stored enterprise mobile, and
            // then, if that does not match, for the general stored mobile. Either match gives
            // true.
            String gw_mobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
            enterCode = UserInfoHelper.getInstance().getLoginEnterpriseCode(gw_mobile);
            if ("601633".equals(enterCode)) {
                isGw = true;
                return isGw;
            }

            gw_mobile = (String) SpHelper.getData("mobile", "");
            enterCode = UserInfoHelper.getInstance().getLoginEnterpriseCode(gw_mobile);
            if ("601633".equals(enterCode)) {
                isGw = true;
            }
        }
        return isGw;
    }

    public static boolean isDX() {
        boolean isDX = false;
        // Same enterprise-only guard and two-step mobile lookup as isGw, but with a different code
        // and no router check.
        if(!UserInfoHelper.getInstance().isEnterLoginModel()){//不是企业登录
            return isDX;
        }
        String enterCode = "";
        String gw_mobile = (String) SpHelper.getData(X3Constent.ENTERPRISE_MOBILE, "");
        enterCode = UserInfoHelper.getInstance().getLoginEnterpriseCode(gw_mobile);
        if ("dx86".equals(enterCode)) {
            isDX = true;
            return isDX;
        }

        gw_mobile = (String) SpHelper.getData("mobile", "");
        enterCode = UserInfoHelper.getInstance().getLoginEnterpriseCode(gw_mobile);
        if ("dx86".equals(enterCode)) {
            isDX = true;
        }
        return isDX;
    }

    //根据pid获取进程名称
    public static String getProcessName(Context cxt, int pid) {
        // Scans the running processes for the given pid. Returns null when the list is null or no
        // entry matches.
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    /**
     * 某一个view需要频繁调用拦截
     * 此方法是将调用时间记录在view上，view有延时消费的（执行程有延时执行，view的延时使用可能已变化）会有问题
     * 比如：有一个输入框，用户输入的值变化时，会去执行一个任务，此时如果使用此方法就，是有问题，会出现输入最后几个字符，
     * 没有执行，因为前面执行的时候并不是用户全部输入完成的值，用户输完后并没有等该事件间隔1000ms后触发执行，所以最后输入的就没有被执行
     * @param view
     * @return
     */
    public static synchronized boolean isFrequentlyExecute(View view,int delay) {
        // synchronized locks on the class, so concurrent calls of either isFrequentlyExecute
        // overload run one at a time. The stored tag logic matches isFastClickView.
        long curClickTime = System.currentTimeMillis();

        long tagTime = 0;

        try {
            tagTime = (long) view.getTag();
            Log.e("click_flag_view","tagTime = " + tagTime);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("click_flag_view","Exception");
            // A view without a Long tag always runs the first time and starts the window.
            view.setTag(curClickTime);
            return false;
        }




        // True means skip this call (within delay ms of the last accepted one). Only accepted
        // calls move the stored time.
        if(curClickTime - tagTime <=  delay) {
            Log.e("click_flag_view","调用太频繁了");
            return true;
        }
        Log.e("click_flag_view","正常调用");
        view.setTag(curClickTime);
        return false;
    }


    /**
     * 某一个view需要频繁调用拦截
     * 此方法是将调用时间记录在view上，view有延时消费的（执行程有延时执行，view的延时使用可能已变化）会有问题
     * 比如：有一个输入框，用户输入的值变化时，会去执行一个任务，此时如果使用此方法就，是有问题，会出现输入最后几个字符，
     * 没有执行，因为前面执行的时候并不是用户全部输入完成的值，用户输完后并没有等该事件间隔1000ms后触发执行，所以最后输入的就没有被执行
     * @param view
     * @return
     */
    public static synchronized boolean isFrequentlyExecute(View view) {
        long curClickTime = System.currentTimeMillis();

        long tagTime = 0;

        // Fixed window of 1000 ms for this overload. The rest matches isFrequentlyExecute(View,
        // int).
        int delay = 1000;

        try {
            tagTime = (long) view.getTag();
            Log.e("click_flag_view","tagTime = " + tagTime);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("click_flag_view","Exception");
            view.setTag(curClickTime);
            return false;
        }




        if(curClickTime - tagTime <=  delay) {
            Log.e("click_flag_view","调用太频繁了");
            return true;
        }
        Log.e("click_flag_view","正常调用");
        view.setTag(curClickTime);
        return false;
    }















    /**
     * 文字加载特殊颜色 测试标志
     * @param colorTv
     */
    public static void handleTipsColorFont(TextView colorTv){
        // The colors array and the cPos array must be the same length (five here) for
        // LinearGradient.
        int [] colors = new int []{Color.parseColor("#10A0FF"),
                Color.parseColor("#D56EF0"),
                Color.parseColor("#FEA907"),
                Color.parseColor("#FEA907"),
                Color.parseColor("#FEA907")};
        float[] cPos = new float []{0f,0.5f,0.65f,0.8f, 1.0f};
        // The gradient width is estimated as text size times character count. Example: 40 px text
        // with 5 characters ends at x = 200, so the middle color sits near x = 100, and CLAMP
        // repeats the end colors beyond that.
        LinearGradient mLinearGradient = new LinearGradient(0f, 0f, colorTv.getTextSize() * colorTv.getText().length(), 0f, colors, cPos, Shader.TileMode.CLAMP);
        // The shader replaces the paint's plain color until another shader is set, and invalidate
        // redraws the view with it.
        colorTv.getPaint().setShader(mLinearGradient);
        colorTv.invalidate();
    }

    public static void handleTipsColor(TextView colorTv){
        // Four equal colors give a solid color through the shader. This also overwrites a gradient
        // set earlier by the other helpers.
        int [] colors = new int []{Color.parseColor("#313340"),
                Color.parseColor("#313340"),
                Color.parseColor("#313340"),
                Color.parseColor("#313340")};
        float[] cPos = new float []{0f,0.5f,0.8f, 1.0f};
        LinearGradient mLinearGradient = new LinearGradient(0f, 0f, colorTv.getTextSize() * colorTv.getText().length(), 0f, colors, cPos, Shader.TileMode.CLAMP);
        colorTv.getPaint().setShader(mLinearGradient);
        colorTv.invalidate();
    }

    public static void handleTextViewColor(TextView textView,int[] colors){
        // The caller's colors array must have exactly four entries to match these four stops.
        float[] cPos = new float []{0f,0.5f,0.8f, 1.0f};
        LinearGradient mLinearGradient = new LinearGradient(0f, 0f, textView.getTextSize() * textView.getText().length(), 0f, colors, cPos, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mLinearGradient);
        textView.invalidate();
    }

    public static void handleTipsColorFont2(TextView colorTv){
        // Uses the same colors and stops as handleTipsColorFont.
        int [] colors = new int []{Color.parseColor("#10A0FF"),
                Color.parseColor("#D56EF0"),
                Color.parseColor("#FEA907"),
                Color.parseColor("#FEA907"),
                Color.parseColor("#FEA907")};
        float[] cPos = new float []{0f,0.5f,0.65f,0.8f, 1.0f};
        LinearGradient mLinearGradient = new LinearGradient(0f, 0f, colorTv.getTextSize() * colorTv.getText().length(), 0f, colors, cPos, Shader.TileMode.CLAMP);
        colorTv.getPaint().setShader(mLinearGradient);
        colorTv.invalidate();
    }

    public static void labelColor(TextView tv) {
        // 0 selects the default dark color in the three-argument overload.
        labelColor(tv, 0);
    }

    /**
     * 文本中带*号的文本颜色变化文字
     * @param tv
     */
    public static void labelColor(TextView tv, int colorId) {
        // colorId is used directly as a color int, not as a resource id.
        labelColor(tv, colorId, false);
    }

    /**
     * 文本中带*号的文本颜色变化文字
     * @param tv
     */
    public static void labelColor(TextView tv, int colorId, boolean isHint) {
        // 0 is treated as "no color given" and replaced by the default dark gray.
        if (colorId == 0) {
            colorId = Color.parseColor("#313340");
        }
        String label;
        if (isHint) {
            // With isHint the trimmed hint is read, but the colored result is still set as the
            // view's text below.
            label = tv.getHint().toString().trim();
        } else {
            label = tv.getText().toString().trim();
        }
        SpannableString contentSpan = new SpannableString(label);
        // The label must not be empty. All characters except the last get colorId, and the last
        // one (meant to be the asterisk) gets red.
        contentSpan.setSpan(new ForegroundColorSpan(colorId), 0, label.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#F64444")), label.length() - 1, label.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(contentSpan);
    }

    /**
     * 获取bitmap
     * @param path
     * @return
     */
    public static Bitmap getBitmapFromPath(String path) {
       // Returns null when the file is missing or cannot be decoded.
       return BitmapFactory.decodeFile(path);
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream after decoding. Any failure, including a missing
        // uri target, returns null.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * bitmap保存为文件
     * @param bitmap
     * @param filePath
     * @return
     */
    public static boolean saveBitmapToJpeg(Bitmap bitmap, String filePath) {
        boolean success = false;
        FileOutputStream out = null;
        try {
            // FileOutputStream creates the file or truncates an existing one before writing.
            out = new FileOutputStream(filePath);
            // Returns whatever compress reports. An exception leaves it false, and the finally
            // block always closes the stream.
            success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); // 将Bitmap压缩到文件，质量参数为100
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * 是否是android 15版本
     * @return
     */
    public static boolean isAndroid15() {
        // True on API level 35 and on every later level, not only on 15.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }


    public static <T> List<T> firstN(List<T> list, int n) {
        // 边界条件检查
        if (list == null || list.isEmpty() || n <= 0) {
            // The empty list returned here is immutable, so callers must not add to it.
            return Collections.emptyList(); // 返回空列表而不是null，避免NPE
        }
        // 处理n超出列表长度的情况
        int end = Math.min(n, list.size());


        // 使用subList获取子列表，然后转换为新的ArrayList
        return new ArrayList<>(list.subList(0, end));
    }

}
