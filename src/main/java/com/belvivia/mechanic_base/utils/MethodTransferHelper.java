/*
 * Records method calls as database rows and later drains them, running every operation as a task
 * on a lazily created fixed-size thread pool. For an insert, a MethodHelper task builds a
 * MethodTransferBean holding the stored mobile number, the time, device and package info, and
 * inserts it. upLoad reloads all rows for that number into the static mList and then deletes
 * exactly those rows; deleteAllMethodTransfer deletes whatever mList last held. Each do-method
 * locks MethodTransferHelper.class so tasks never overlap, but with several pool threads queued
 * tasks may run in any order.
 */
package com.belvivia.mechanic_base.utils;

import android.annotation.TargetApi;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.MethodTransferBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MethodTransferHelper {

    /**
     * Assigned by doUpLoad and read by doDeleteAllUploadedMethodTransfer. It stays null until the
     * first upload, so a delete before that removes nothing.
     */
    public static List<MethodTransferBean> mList;

    private MethodTransferHelper() {

    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialisation makes that happen only once across threads.
     */
    private static class SingleInstance {
        private static final MethodTransferHelper mInstance = new MethodTransferHelper();
    }

    public static MethodTransferHelper getInstance() {
        return SingleInstance.mInstance;
    }

    public void insertMethodTransfer(Class clz, String methodName, Object... args) {
        String tmpArgs = getArgs(args);
        ThreadPoolExecutor executor = getThreadExecutor();
        executor.execute(new MethodHelper(Status.INSERT, clz, methodName, tmpArgs));
    }

    private String getArgs(Object... args) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Object obj : args) {
                // Each argument is prefixed with " | ", so ("a", 3) gives " | a | 3". A single
                // null argument throws, is caught, and makes the whole result "".
                sb.append(" | ").append(obj.toString());
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void doInsertMethodTransfer(Class clz, String methodName, String args) {
        synchronized (MethodTransferHelper.class) {
            String clsName = clz.getName();
            MethodTransferBean bean = new MethodTransferBean();
            // Rows are tagged with the phone number saved under "mobile", defaulting to "", which
            // is the same key searchAllMethodBean filters on.
            String tel = (String) SpHelper.getData("mobile", "");
            bean.tel = tel;//tel
            bean.clsName = clsName;//clsname
            bean.methodName = methodName;//methodname
            bean.timeMillis = System.currentTimeMillis() + "";//开始时间
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            // timeMillis is kept as a string and parsed back here so the formatted time matches it
            // exactly; the format uses the device's default time zone.
            Date date = new Date(Long.valueOf(bean.timeMillis));
            bean.time = format.format(date);//时间
            bean.device = android.os.Build.MANUFACTURER + "|" + android.os.Build.MODEL + "|" + android.os.Build.BRAND + "|" + android.os.Build.DEVICE;//设备信息
            PackageManager packageManager = X3MyApp.getInstance().getApp().getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(X3MyApp.getInstance().getApp().getPackageName(), 0);
                bean.pkgName = packageInfo.packageName;//app信息
                bean.pkgVersionCode = X3MyApp.getInstance().getApp().getPackageManager().getPackageInfo(X3MyApp.getInstance().getApp().getPackageName(), 0).versionCode + "";//app信息
                bean.pkgVersionName = X3MyApp.getInstance().getApp().getPackageManager().getPackageInfo(X3MyApp.getInstance().getApp().getPackageName(), 0).versionName;//app信息
            } catch (Exception e) {
                e.printStackTrace();
            }
            bean.args = args;
            try {
                DaoSessionUtils.getInstance().insertMethodBean(bean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteAllMethodTransfer() {
        ThreadPoolExecutor executor = getThreadExecutor();
        executor.execute(new MethodHelper(Status.DEL));
    }

    public static void doDeleteAllUploadedMethodTransfer() {
        synchronized (MethodTransferHelper.class) {
            if (!X3StringUtils.isListEmpty(mList)) {
                for (MethodTransferBean bean : mList) {
                    DaoSessionUtils.getInstance().deleteMethodBean(bean);
                }
            }
        }
    }

    public static List<MethodTransferBean> searchAllMethodBean() {
        synchronized (MethodTransferHelper.class) {
            // This local shadows the static mList, so searching alone never changes what a later
            // delete removes; null is returned when the query throws.
            List<MethodTransferBean> mList;
            try {
                String tel = (String) SpHelper.getData("mobile", "");
                mList = DaoSessionUtils.getInstance().searchAllMethodBean(tel);
            } catch (Exception e) {
                e.printStackTrace();
                mList = null;
            }
            return mList;
        }
    }


    public void upLoad() {
        ThreadPoolExecutor executor = getThreadExecutor();
        executor.execute(new MethodHelper(Status.UPLOAD));
    }

    private static void doUpLoad() {
        synchronized (MethodTransferHelper.class) {
            try {
                // mList is set before the delete call, which reads it. The class lock is
                // re-entrant, so the nested synchronized calls do not block.
                mList = searchAllMethodBean();
                if (!X3StringUtils.isListEmpty(mList)) {
                    for (MethodTransferBean bean : mList) {
                    }
                }
                doDeleteAllUploadedMethodTransfer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private enum Status {
        UPLOAD, INSERT, DEL
    }

    /**
     * 线程池数量和cpu数量挂钩
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU核数+1
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private CommonThreadPool mUploadThreadPool;

    /**
     * Synchronized so concurrent callers share one pool; a pool that has been shut down is
     * replaced with a new one.
     */
    public synchronized ThreadPoolExecutor getThreadExecutor() {
        if (mUploadThreadPool == null || mUploadThreadPool.isShutdown())
            mUploadThreadPool = new CommonThreadPool(CORE_POOL_SIZE);
        return mUploadThreadPool;
    }

    public static class CommonThreadPool extends ThreadPoolExecutor {
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public CommonThreadPool(int poolSize) {
            // Core and maximum size are both CPU count plus one. The deque is unbounded, so while
            // the pool runs tasks queue instead of being rejected, and the discard policy applies
            // only after shutdown.
            super(poolSize, poolSize, 0, TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<Runnable>(), Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
    }

    public static class MethodHelper implements Runnable {
        private Class clz;
        private String methodName;
        private String args;

        private Status code;

        /**
         * Used for UPLOAD and DEL, which need no class, method name or arguments, so those fields
         * stay null.
         */
        public MethodHelper(Status code) {
            this.code = code;
        }

        public MethodHelper(Status code, Class clz, String methodName, String args) {
            this.code = code;
            this.clz = clz;
            this.methodName = methodName;
            this.args = args;
        }

        @Override
        public void run() {
            if (code == Status.DEL) {
                doDeleteAllUploadedMethodTransfer();
            } else if (code == Status.UPLOAD) {
                doUpLoad();
            } else if (code == Status.INSERT) {
                doInsertMethodTransfer(clz, methodName, args);
            }
        }
    }

}
