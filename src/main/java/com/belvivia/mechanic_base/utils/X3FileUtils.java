package com.belvivia.mechanic_base.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The app's storage folders and the file helpers around them.
 * <p>
 * The *_PATH / *_VIDEO constants are folder names, not paths: getStoragePath(context, NAME) turns
 * one into "&lt;app folder&gt;/NAME/" (with the trailing separator, so callers append a file name)
 * and creates the folder. Kept files go under the app's own files folder
 * (context.getExternalFilesDir, or getFilesDir when no external storage is mounted); temporary
 * ones (share covers, upload parts, merged videos) go under its cache folder (getExternalCacheDir,
 * or getCacheDir).
 */
public class X3FileUtils {

    /**
     * Part of every path on the device's shared storage ("/storage/emulated/0/..."), which holds
     * both the app folders above and the gallery. A path that contains it is a local file; one
     * without it is a server address.
     */
    public static final String LOCAL_STORE_SYMBOL = "/storage/";

    /** Downloaded installation packages. */
    public static final String APP_STORAGE_PATH = "app";
    /** Car animation resources, one sub-folder per car number and colour. */
    public static final String CAR_STORAGE_PATH = "car";
    /** Photos taken or compressed by the app. */
    public static final String MECHANIC_PHOTO_STORAGE_PATH = "mechanic_photo";
    /** Videos recorded by the app. */
    public static final String MECHANIC_VIDEO_STORAGE_PATH = "mechanic_video";
    /** Gallery items downloaded before they are copied to the album. */
    public static final String MECHANIC_GALLERY_STORAGE_PATH = "mechanic_gallery";
    /** Background music for exported videos. */
    public static final String MECHANIC_OUT_PUT_VIDEO_BGM = "mechanic_bgm";
    /** Plate and VIN pictures of the AI car creation. */
    public static final String AI_CREATE_CAR = "ai_create_car";
    /** Pictures for the AI functions (fault diagnosis, model identification, inspection). */
    public static final String AI_FUNCTION_PATH = "ai_function";
    /** Photos of the first detection. */
    public static final String FIRST_DETECTION_PHOTO_STORAGE_PATH = "first_detection_photo";
    /** Pictures and files of quotations. */
    public static final String QUOTE_PATH = "quote";
    /** File-name prefix of used-car photos inside MECHANIC_PHOTO_STORAGE_PATH. */
    public static final String USED_CAR_PATH = "used_car";
    /** Pictures taken during voice detection. */
    public static final String VOICE_PIC_PATH = "voice_pic";
    /** Voice recordings. */
    public static final String VOICE_RECORD_PATH = "voice_record";
    /** Share cover images (cache). */
    public static final String WX_SHARE_COVER_PATH = "wx_share_cover";
    /** Live-record videos of a work. */
    public static final String ALONE_LIVE_RECORD_VIDEO = "alone_live_record_video";
    /** Merged live-record videos (cache, deleted after the upload). */
    public static final String ALONE_LIVE_RECORD_VIDEO_MERGE = "alone_live_record_video_merge";
    /** Upload parts of live-record videos (cache, deleted after the upload). */
    public static final String ALONE_LIVE_RECORD_VIDEO_UP_LOAD = "alone_live_record_video_up_load";

    private static final Set<String> CACHE_FOLDERS = new HashSet<>(Arrays.asList(
            WX_SHARE_COVER_PATH, ALONE_LIVE_RECORD_VIDEO_MERGE, ALONE_LIVE_RECORD_VIDEO_UP_LOAD));

    /**
     * Callback of the background saves; runs on the main thread with the saved file's path.
     */
    public interface OnSaveBitmapListener {
        void onSaveSuccess(String path);
    }

    /**
     * The absolute path of the app folder named dirName, ending with the file separator; the
     * folder is created when missing.
     */
    public static String getStoragePath(Context context, String dirName) {
        File root;
        if (CACHE_FOLDERS.contains(dirName)) {
            root = context.getExternalCacheDir();
            if (root == null) {
                root = context.getCacheDir();
            }
        } else {
            root = context.getExternalFilesDir(null);
            if (root == null) {
                root = context.getFilesDir();
            }
        }
        File dir = new File(root, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The file's last-modified time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getFileLastModifiedTime(File file) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        return format.format(new Date(file.lastModified()));
    }

    /**
     * The last path segment, e.g. "a/b/c.jpg" gives "c.jpg".
     */
    public static String getFileNameWithSuffix(String path) {
        if (X3StringUtils.isEmpty(path)) {
            return "";
        }
        int index = path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    /**
     * Writes the bitmap to dirPath/fileName (PNG for a ".png" name, JPEG otherwise), creating the
     * folder. Returns the file's path, or "" when the bitmap is null or writing fails.
     */
    public static String saveBitmap(String dirPath, String fileName, Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        Bitmap.CompressFormat format = fileName.toLowerCase(Locale.ENGLISH).endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Saves the bitmap as a new PNG in the photo folder and returns its path ("" on failure).
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return saveBitmap(getStoragePath(context, MECHANIC_PHOTO_STORAGE_PATH),
                "header_" + System.currentTimeMillis() + ".png", bitmap);
    }

    /**
     * Writes the bitmap to dirPath/fileName like saveBitmap; a null bitmap writes nothing.
     */
    public static void saveFile(Bitmap bitmap, String dirPath, String fileName) {
        saveBitmap(dirPath, fileName, bitmap);
    }

    /**
     * Downloads and decodes an image; an address without protocol gets "https://". Blocks, so it
     * must run off the main thread. Returns null when the download or decoding fails.
     */
    public static Bitmap getImage(String url) {
        if (X3StringUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(X3StringUtils.getImageUrl(url)).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Writes text as UTF-8 to dirPath/fileName, creating the folder and replacing an older file.
     */
    public static void writeIntoSDcard(String dirPath, String content, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole file at filePath as UTF-8 text; "" when it does not exist or cannot be read.
     */
    public static String readBeanFromSdCard(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return readText(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The text of the app's private file fileName (Context.openFileInput); "" when it does not
     * exist.
     */
    public static String loadDataFromFile(Context context, String fileName) {
        if (context == null || X3StringUtils.isEmpty(fileName) || !context.getFileStreamPath(fileName).exists()) {
            return "";
        }
        try (InputStream in = context.openFileInput(fileName)) {
            return readText(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String readText(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int len;
        while ((len = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, len);
        }
        return sb.toString();
    }

    /**
     * Deletes the folder at path with everything in it (or the single file at path).
     */
    public static void deleteDir(String path) {
        if (X3StringUtils.isEmpty(path)) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * The bitmap rotated clockwise by degree; the input itself when it is null.
     */
    public static Bitmap rotaImageView(int degree, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A portrait bitmap is turned 90° clockwise so that it is wider than high; a landscape or
     * square one is returned as it is.
     */
    public static Bitmap ensureLandscape(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() >= bitmap.getHeight()) {
            return bitmap;
        }
        return rotaImageView(90, bitmap);
    }

    /**
     * Saves the bitmap at full JPEG quality on a background thread, to path, or to a new file in
     * the photo folder when path is empty. The listener then gets the path on the main thread. A
     * null bitmap saves nothing and the listener is not called.
     */
    public static void saveOriginBitmapCompress(Activity activity, Bitmap bitmap, String path, OnSaveBitmapListener listener) {
        saveInBackground(activity, bitmap, path, 100, listener);
    }

    /**
     * Like saveOriginBitmapCompress, but compressed (JPEG quality 80) into a new file in the photo
     * folder.
     */
    public static void saveFileBitmapCompress(Activity activity, Bitmap bitmap, OnSaveBitmapListener listener) {
        saveInBackground(activity, bitmap, "", 80, listener);
    }

    private static void saveInBackground(Activity activity, Bitmap bitmap, String path, int quality, OnSaveBitmapListener listener) {
        if (bitmap == null) {
            return;
        }
        final String target = X3StringUtils.isEmpty(path)
                ? getStoragePath(activity, MECHANIC_PHOTO_STORAGE_PATH) + "work_tain" + System.currentTimeMillis() + ".jpg"
                : path;
        new Thread(() -> {
            File file = new File(target);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            boolean saved;
            try (OutputStream out = new FileOutputStream(file)) {
                saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                saved = false;
            }
            if (saved && listener != null) {
                new Handler(Looper.getMainLooper()).post(() -> listener.onSaveSuccess(file.getAbsolutePath()));
            }
        }).start();
    }

    /**
     * Adds the bitmap to the phone's picture album as a JPEG named fileName.
     */
    public static void saveBitmapToCamera(Context context, String fileName, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return;
            }
            try (OutputStream out = resolver.openOutputStream(uri)) {
                if (out != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String path = saveBitmap(dir.getAbsolutePath(), fileName, bitmap);
            if (!X3StringUtils.isEmpty(path)) {
                scanFile(context, new File(path));
            }
        }
    }

    /**
     * Copies the video at videoPath into the phone's movie album, named fileName or, when that is
     * empty, like the source file plus the current time. Returns false when the source is missing
     * or the copy fails.
     */
    public static boolean saveVideoToAlbumIfNeed(Context context, String videoPath, String fileName) {
        if (context == null || X3StringUtils.isEmpty(videoPath)) {
            return false;
        }
        File source = new File(videoPath);
        if (!source.exists()) {
            return false;
        }
        String name = X3StringUtils.isEmpty(fileName) ? System.currentTimeMillis() + "_" + source.getName() : fileName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
            Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    return false;
                }
                copy(in, out);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                resolver.delete(uri, null, null);
                return false;
            }
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, name);
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                copy(in, out);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            scanFile(context, target);
            return true;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }

    private static void scanFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Joins the MP4 clips in videoList, in order, into one MP4 at outPath. The tracks (one video,
     * one audio) are taken from the first clip, and every later clip is shifted to start where the
     * previous one ended. The clips must share their encoding, as clips of one camera session do.
     * Blocks; on failure no usable file is left at outPath.
     */
    public static void appendMovie(String outPath, List<String> videoList) {
        if (videoList == null || videoList.isEmpty()) {
            return;
        }
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int muxVideoTrack = -1;
            int muxAudioTrack = -1;
            long clipOffsetUs = 0;
            ByteBuffer buffer = ByteBuffer.allocate(2 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (String path : videoList) {
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(path);
                    int videoTrack = -1;
                    int audioTrack = -1;
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                        if (mime == null) {
                            continue;
                        }
                        if (videoTrack < 0 && mime.startsWith("video/")) {
                            videoTrack = i;
                        } else if (audioTrack < 0 && mime.startsWith("audio/")) {
                            audioTrack = i;
                        }
                    }
                    if (!started) {
                        if (videoTrack >= 0) {
                            muxVideoTrack = muxer.addTrack(extractor.getTrackFormat(videoTrack));
                            muxer.setOrientationHint(readRotation(path));
                        }
                        if (audioTrack >= 0) {
                            muxAudioTrack = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                        }
                        muxer.start();
                        started = true;
                    }
                    long videoEnd = 0;
                    long audioEnd = 0;
                    if (videoTrack >= 0 && muxVideoTrack >= 0) {
                        videoEnd = copyTrack(extractor, videoTrack, muxer, muxVideoTrack, clipOffsetUs, buffer, info);
                    }
                    if (audioTrack >= 0 && muxAudioTrack >= 0) {
                        audioEnd = copyTrack(extractor, audioTrack, muxer, muxAudioTrack, clipOffsetUs, buffer, info);
                    }
                    clipOffsetUs += Math.max(videoEnd, audioEnd);
                } finally {
                    extractor.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(outPath).delete();
        } finally {
            if (muxer != null) {
                try {
                    if (started) {
                        muxer.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new File(outPath).delete();
                } finally {
                    muxer.release();
                }
            }
        }
    }

    /**
     * Copies one track and returns its length in µs (last sample time plus one sample gap).
     */
    private static long copyTrack(MediaExtractor extractor, int track, MediaMuxer muxer, int muxTrack,
                                  long offsetUs, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        extractor.selectTrack(track);
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        long lastTime = 0;
        long gap = 0;
        while (true) {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            long time = extractor.getSampleTime();
            if (time > lastTime) {
                gap = time - lastTime;
            }
            lastTime = Math.max(lastTime, time);
            info.offset = 0;
            info.size = size;
            info.presentationTimeUs = time + offsetUs;
            info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            muxer.writeSampleData(muxTrack, buffer, info);
            extractor.advance();
        }
        extractor.unselectTrack(track);
        return lastTime + gap;
    }

    private static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
