// Stand-in for AndroidVideoCache (com.danikula.videocache): plays from a cached file once a video has been fetched in the background.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpProxyCacheServer {
    /**
     * Nothing here is ever evicted, while the real library trims its cache, to 512 MB by default.
     */
    private final File cacheDir;
    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Set<String> pending = ConcurrentHashMap.newKeySet();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "video-cache");
    }

    /** The cached file's URI when the video is cached; otherwise the original URL, while caching starts. */
    public String getProxyUrl(String url) {
        File file = new File(cacheDir, name(url));
        if (file.isFile()) {
            return Uri.fromFile(file).toString();
        }
        // No local proxy runs here. Until the file is fully cached, the original URL is returned,
        // where the real library returns a localhost URL that streams while caching.
        if ((url.startsWith("http://") || url.startsWith("https://")) && pending.add(url)) {
            executor.execute(() -> fetch(url, file));
        }
        return url;
    }

    private void fetch(String url, File file) {
        File temp = new File(file.getPath() + ".download");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null || (!cacheDir.isDirectory() && !cacheDir.mkdirs())) {
                return;
            }
            try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[16384];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        } catch (Exception e) {
            temp.delete();
        } finally {
            pending.remove(url);
        }
    }

    private static String name(String url) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            String path = Uri.parse(url).getLastPathSegment();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            return dot >= 0 && path.length() - dot <= 5 ? sb + path.substring(dot) : sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
