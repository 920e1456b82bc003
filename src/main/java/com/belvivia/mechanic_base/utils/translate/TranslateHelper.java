/*
 * Singleton with two jobs: it collects the translation keys seen on each page, and it shows a
 * draggable overlay button. savePageKey files each key under currentPageName in translateKeyList,
 * and savePageTranslateString later uploads one page's collection. dealFloatViews builds the
 * overlay window and calls showFloatWindow, which adds it only when hasTranslatePermissions is set
 * and then registers for app status callbacks. Those callbacks show and hide the overlay, and a
 * quick, motionless tap on it opens the translation list screen.
 */
package com.belvivia.mechanic_base.utils.translate;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.translation.SaveTranslateBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.view.translate.X3TranslateListActivity;
import com.belvivia.mechanic_base.utils.AppConfigHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TranslateHelper implements View.OnTouchListener, AppConfigHelper.AppStatusInterfaceListener {

    private TranslateHelper() {
    }


    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * guarantees the instance is created exactly once.
     */
    private static class SingleInstance {
        private static final TranslateHelper mInstance = new TranslateHelper();
    }

    public static TranslateHelper getInstance() {
        return TranslateHelper.SingleInstance.mInstance;
    }

    /**
     * savePageKey fills platform and product from X3Constent, not from these two fields.
     */
    public static String PLATFORM = "android";
    public static String PRODUCT = "mechanic";

    public String currentPageName;

    public String oldCurrentPageName;

    /**
     * Keyed by page name; each value accumulates every key recorded while that page was current.
     */
    public  Map<String, SaveTranslateBean> translateKeyList = new HashMap<>();

    /**
     * Gates showFloatWindow: if it is false when dealFloatViews runs, the view is built but never
     * added.
     */
    public boolean hasTranslatePermissions;

    public boolean isHasTranslatePermissions() {
        return hasTranslatePermissions;
    }

    public void setHasTranslatePermissions(boolean hasTranslatePermissions) {
        this.hasTranslatePermissions = hasTranslatePermissions;
    }

    public void savePageKey(String key){
        // Keys are dropped for this one fixed key name and whenever the current page is excluded,
        // including when no page name is set.
        if("config_inputEventCompatProcessorOverrideClassName".equals(key) || isExclude(currentPageName)){
          return;
        }
        SaveTranslateBean saveTranslateBean = translateKeyList.get(currentPageName);
        if(saveTranslateBean == null){
            saveTranslateBean = new SaveTranslateBean();
        }
        List<String> pageKeyList = saveTranslateBean.translateStringList;
        if(pageKeyList == null){
            pageKeyList = new ArrayList<>();
        }
        // Duplicates are not filtered, so a key saved twice appears twice in the uploaded list.
        pageKeyList.add(key);
        saveTranslateBean.translateStringList = pageKeyList;
        saveTranslateBean.pageRoute = currentPageName;
        saveTranslateBean.platform = X3Constent.TRANSLATE_PLATFORM;
        saveTranslateBean.product = X3Constent.TRANSLATE_PRODUCT;
        translateKeyList.put(currentPageName,saveTranslateBean);
    }

    public void savePageTranslateString(String pageName){
        // Returns without any request when no current page is set, pageName is excluded, nothing
        // was collected for pageName, or the user has no token.
        if(X3StringUtils.isEmpty(currentPageName) || isExclude(pageName)){
            return;
        }
        SaveTranslateBean saveTranslateBean = translateKeyList.get(pageName);
        if(saveTranslateBean == null){
            return;
        }
        if (X3StringUtils.isEmpty(UserInfoHelper.getInstance().getToken())){
            return;
        }
        // Both callbacks are empty and LoadingMessage returns null. This method does not clear the
        // stored keys, so a later call for the same page sends them again.
        NetWorkHttp.getApi().savePageTranslateString(saveTranslateBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("pageTranslate/savePageTranslateString")) {

                    @Override
                    protected void showError(String error) {

                    }

                    @Override
                    protected void onDone(Object bean) {

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }



    private View mFloatLayout;
    private WindowManager.LayoutParams mWindowParams;              //我们的窗口参数(windowManager所要进行赋值的参数,主要是宽、高、定位、布局等参数)
    private WindowManager mWindowManager;                      //我们的windowManager
    private float mInViewX;                                       //我们手指按下时在小悬浮球中的XY坐标
    private float mInViewY;
    private float mDownInScreenX;                               //我们手指按下时在屏幕中的XY坐标
    private float mDownInScreenY;
    private float mInScreenX;                                  //我们手指移动时在屏幕中的XY坐标
    private float mInScreenY;
    /**
     * Holds the ACTION_DOWN time in milliseconds, not a duration; ACTION_UP compares it with the
     * current time.
     */
    private long touchInterval;

    public void dealFloatViews() {
        // Removes any previous overlay first, because mFloatLayout is reassigned below and an old
        // attached view would otherwise be left in the window with no reference to it.
        hideFloatWindow();
        //新建窗口(活动形式)
        mFloatLayout = View.inflate(X3MyApp.getInstance().getApp(), R.layout.x3_tranlate_float_view, null);
        TextView tv_content = mFloatLayout.findViewById(R.id.tv_content);
        X3LogUtils.e("translate_tag_","label = "+X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getTopActivity(),R.string.x3_translate_label));
        tv_content.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getTopActivity(),R.string.x3_translate_label));
        //设置我们的悬浮球监听事件
        mFloatLayout.setOnTouchListener(this);

        //赋值WindowManager&LayoutParam.

        mWindowParams = new WindowManager.LayoutParams();
        //赋值给我们的WindowManager
        mWindowManager = (WindowManager) X3MyApp.getInstance().getApp().getSystemService(Context.WINDOW_SERVICE);

        // 设置LayoutParams(全局变量）相关参数
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older releases use
            // TYPE_SYSTEM_ALERT.
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mWindowParams.format = PixelFormat.RGBA_8888; // 背景透明
        // Key events pass through to the window behind, while touches on the button still reach
        // onTouch.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 此窗口不可获得焦点
        mWindowParams.gravity = Gravity.START | Gravity.TOP; // 调整悬浮窗显示的停靠位置为左侧置顶

        // 设置悬浮窗的长得宽
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT; // 窗口的宽和高
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //系统显示我们的windowManager
        showFloatWindow();
    }

    private void toTranslate(){
        X3LogUtils.e("translate_tag","toTranslate");
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return floatLayoutTouch(event);
    }

    private boolean floatLayoutTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //记录我们手指按下时,在小悬浮球的X、Y轴坐标.
                mInViewX = motionEvent.getX();
                mInViewY = motionEvent.getY();
                //记录我们手指按下时,在屏幕中的X、Y轴坐标.
                mDownInScreenX = motionEvent.getRawX();
                // Subtracting the status bar height keeps these Y values in the same space as the
                // window's y coordinate.
                mDownInScreenY = motionEvent.getRawY() - getSysBarHeight(X3MyApp.getInstance().getApp());
                //记录我们移动时,在屏幕中的X、Y轴坐标.
                mInScreenX = motionEvent.getRawX();
                mInScreenY = motionEvent.getRawY() - getSysBarHeight(X3MyApp.getInstance().getApp());
                touchInterval = System.currentTimeMillis();
                X3LogUtils.e("translate_tag","ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
                // Counts as a click only if no ACTION_MOVE has changed the stored position since
                // ACTION_DOWN and less than 250 ms have passed. A one-pixel drag is enough to
                // cancel it.
                X3LogUtils.e("translate_tag","ACTION_UP");
                //按下和抬起位置相同且间隔很短,判定为点击事件
                if (mDownInScreenX == mInScreenX && mDownInScreenY == mInScreenY&&Math.abs(touchInterval-System.currentTimeMillis())<250) {
                    X3LogUtils.e("translate_tag","ACTION_UP点击");
                    // Launched from the top activity, since the overlay itself has no activity
                    // context.
                    Intent mIntent = new Intent(X3MyApp.getInstance().getTopActivity(), X3TranslateListActivity.class);
                    X3MyApp.getInstance().getTopActivity().startActivity(mIntent);
                    X3MyApp.getInstance().getTopActivity().overridePendingTransition(R.anim.activity_enter, 0); //页面进入动画  页面退出动画
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //记录我们的移动事件在屏幕中的XY坐标

                mInScreenX = motionEvent.getRawX();
                // Only y is updated, so dragging moves the button vertically. For example, raw Y
                // 900 with a 60 px status bar, touched 20 px into the view, gives y = 820.
                mInScreenY = motionEvent.getRawY() - getSysBarHeight(X3MyApp.getInstance().getApp());
                //系统新建弹窗距离状态栏多一个状态栏，所以这里要记得去掉这个多的状态栏高度
                mWindowParams.y = (int) (mInScreenY - mInViewY);
                try {
                    X3LogUtils.e("translate_tag","ACTION_MOVE");
                    mWindowManager.updateViewLayout(mFloatLayout, mWindowParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Consumes every event so that DOWN, MOVE and UP all reach this handler.
        return true;
    }


    public void showFloatWindow() {
        // Adds the view only if it has been built, is not already attached and permission is set.
        // Every show resets the position to screen-width x and half-height y, discarding any drag.
        if (mFloatLayout != null && mFloatLayout.getParent() == null && hasTranslatePermissions) {
            // 默认固定位置
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            mWindowParams.x = dm.widthPixels;
            mWindowParams.y = dm.heightPixels /2;
            // 显示myFloatView图像
            mWindowManager.addView(mFloatLayout, mWindowParams);
            // Registers this singleton again on every show, so app status changes call
            // onAppStatusInterfaceListener.
            AppConfigHelper.getInstance().setAppStatusInterfaceListener(this);

        }
    }

    public void hideFloatWindow() {
        // removeView throws if the view is not attached, for example on a second hide, and that
        // exception is caught here. mFloatLayout is kept so that showFloatWindow can add it again.
        if (mFloatLayout != null && mWindowManager != null) {
            try {
                mWindowManager.removeView(mFloatLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAppStatusInterfaceListener(boolean isShow) {
        // Showing re-checks every condition in showFloatWindow, so an app status of true alone
        // does not bring the overlay back.
        if (isShow){
            showFloatWindow();
        } else {
            hideFloatWindow();
        }
    }


    /**
     * 获取状态栏高度
     *
     * @return height
     */

    public static int getSysBarHeight(Context contex) {
        // The contex argument is ignored; the application context is always used.
        return X3StatusBarUtil.getStatusBarHeight(X3MyApp.getInstance().getApp());
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public void setCurrentPageName(String currentPageName) {
        this.currentPageName = currentPageName;
    }

    public boolean isExclude(String name){
        // Empty or null names count as excluded, which is why savePageKey drops keys while no page
        // name is set.
        if(X3StringUtils.isEmpty(name)){
            return true;
        }
       // Uses a substring match, so any page name that contains one of these activity names is
       // excluded.
       if(name!=null && (name.contains("X3TranslateListActivity")
       || name.contains("X3TranslateEditeActivity")
       || name.contains("X3LoginContainerActivity")
                || name.contains("X3DebugActivity"))){
           return true;
       }
       return false;
    }
}
