/*
 * Runs background jobs on one lazily created fixed-size thread pool owned by a singleton. The jobs
 * save a bitmap, or the file at a path, to the device gallery through X3FileUtils. runWork and
 * both insert overloads go through getThreadExecutor, which rebuilds the pool if it has been shut
 * down. The pool has CPU count + 1 threads; on a 4-core device that is 5.
 */
package com.belvivia.mechanic_base.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.belvivia.mechanic_base.app.X3MyApp;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkPoolHelper {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    private CommonThreadPool mUploadThreadPool;

    /**
     * Core and maximum size are equal with zero keep-alive, so it stays at `size` threads. The
     * queue is unbounded, so tasks wait instead of being rejected. The discard policy only comes
     * into play after shutdown, when it drops the task.
     */
    public static class CommonThreadPool extends ThreadPoolExecutor {
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public CommonThreadPool(int size) {
            super(
                    size,
                    size,
                    0L,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<Runnable>(),
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.DiscardOldestPolicy()
            );
        }
    }

    /**
     * Synchronized so two concurrent first callers cannot create two pools. A pool found shut down
     * is replaced by a fresh one.
     */
    public synchronized ThreadPoolExecutor getThreadExecutor() {
        if (mUploadThreadPool == null || mUploadThreadPool.isShutdown()) {
            mUploadThreadPool = new CommonThreadPool(CORE_POOL_SIZE);
        }
        return mUploadThreadPool;
    }

    public void runWork(Runnable runnable) {
        ThreadPoolExecutor executor = getThreadExecutor();
        executor.execute(runnable);
    }

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialization is thread-safe.
     */
    private static class SingleInstance {
        private static final WorkPoolHelper mInstance = new WorkPoolHelper();
    }

    private WorkPoolHelper() {

    }

    public static WorkPoolHelper getInstance() {
        return SingleInstance.mInstance;
    }


    /**
     * The bitmap is saved later on a worker thread, so the caller must not recycle it before the
     * task runs.
     */
    public void insert(Bitmap bitmap) {
        ThreadPoolExecutor executor = getThreadExecutor();
        executor.execute(new SaveBitMapHelper(bitmap));
    }

    public void insert(String fileSavePath) {
        ThreadPoolExecutor executor = getThreadExecutor();
        executor.execute(new MethodHelper(fileSavePath));
    }

    public static class MethodHelper implements Runnable {

        private String path;

        public MethodHelper(String path) {
            this.path = path;
        }


        @Override
        public void run() {
            // Empty paths are skipped without a message. Exceptions during the save are printed
            // and the task ends.
            if (!X3StringUtils.isEmpty(path)) {
                try {
                    // The suffix check ignores case. Every path not ending in ".mp4" is
                    // decoded as an image, and decodeFile returns null for unreadable files.
                    if (path.toLowerCase(Locale.ROOT).endsWith(".mp4")) {
                        // The top activity is used as the context for the video save.
                        X3FileUtils.saveVideoToAlbumIfNeed(X3MyApp.getInstance().getTopActivity(), path, "");
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        // The saved image is named from System.currentTimeMillis() with a .jpg
                        // suffix.
                        X3FileUtils.saveBitmapToCamera(X3MyApp.getInstance().getTopActivity(), System.currentTimeMillis() + ".jpg", bitmap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static class SaveBitMapHelper implements Runnable {

        private Bitmap bitmap;

        public SaveBitMapHelper(Bitmap bitmap) {
            this.bitmap = bitmap;
        }


        @Override
        public void run() {
            // Uses the application as the context. There is no catch here, so an exception ends
            // only this task, and ThreadPoolExecutor replaces the worker thread that died.
            X3FileUtils.saveBitmapToCamera(X3MyApp.getInstance().getApp(), System.currentTimeMillis() + ".jpg", bitmap);
        }
    }


}
