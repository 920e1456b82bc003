// Stand-in for PRDownloader (com.downloader): downloads a URL to dir/fileName via OkHttp on a thread, with progress.
package com.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class PRDownloader {
    private static OkHttpClient client;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Set<DownloadRequest> RUNNING = ConcurrentHashMap.newKeySet();

    private PRDownloader() {
    }

    public static void initialize(Context context) {
        client = new OkHttpClient();
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancelAll() {
        for (DownloadRequest r : RUNNING) {
            r.cancel();
        }
    }

    public static final class DownloadRequestBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadRequestBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }

    public static final class DownloadRequest {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private OnProgressListener progressListener;
        private volatile boolean cancelled;
        private volatile Call call;

        DownloadRequest(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest setOnProgressListener(OnProgressListener listener) {
            progressListener = listener;
            return this;
        }

        /**
         * A cancelled request gives no callback at all, since every pending post is dropped; there
         * is no cancel listener, unlike the library's request, which has setOnCancelListener and
         * also pause and resume.
         */
        void cancel() {
            cancelled = true;
            Call c = call;
            if (c != null) {
                c.cancel();
            }
        }

        public int start(OnDownloadListener listener) {
            if (client == null) {
                throw new IllegalStateException("PRDownloader.initialize(Context) has not been called");
            }
            // Ids come from a running counter, so starting the same url, dirPath and fileName
            // twice gives two ids; the library derives the id from those three values, so both
            // starts would share one.
            int id = IDS.incrementAndGet();
            RUNNING.add(this);
            EXECUTOR.execute(() -> run(listener));
            return id;
        }

        private void run(OnDownloadListener listener) {
            File dir = new File(dirPath);
            File target = new File(dir, fileName);
            File temp = new File(dir, fileName + ".temp");
            try {
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Cannot create " + dirPath);
                }
                call = client.newCall(new Request.Builder().url(url).build());
                try (Response response = call.execute()) {
                    if (!response.isSuccessful() || response.body() == null) {
                        post(() -> listener.onError(new Error(true, false, "HTTP " + response.code())));
                        return;
                    }
                    long total = response.body().contentLength();
                    long done = 0;
                    long lastPosted = 0;
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(temp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            if (cancelled) {
                                throw new IOException("Cancelled");
                            }
                            out.write(buf, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            if (progressListener != null && now - lastPosted >= 100) {
                                lastPosted = now;
                                Progress p = new Progress(done, total);
                                post(() -> progressListener.onProgress(p));
                            }
                        }
                    }
                    if (progressListener != null) {
                        Progress p = new Progress(done, total);
                        post(() -> progressListener.onProgress(p));
                    }
                }
                if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                    throw new IOException("Cannot move download to " + target);
                }
                post(listener::onDownloadComplete);
            } catch (IOException e) {
                temp.delete();
                if (!cancelled) {
                    post(() -> listener.onError(new Error(false, true, e.toString())));
                }
            } finally {
                RUNNING.remove(this);
            }
        }

        private void post(Runnable r) {
            HANDLER.post(() -> {
                if (!cancelled) {
                    r.run();
                }
            });
        }
    }
}
