/*
 * Copies the content behind a picked Uri into a given directory and returns what it found. The
 * display name and size come from the content resolver, and the MIME type comes from the resolver
 * or the name's extension. The target name is the display name, or a timestamp name, with listed
 * characters replaced. It gets a " (n)" suffix when a file with that name already exists. A failed
 * copy still returns the record, with localFile null.
 */
package com.belvivia.mechanic_base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 将文件 picked 的 Uri 转成应用私有目录下的 File，并拿到基础信息（名称/大小/MIME/本地路径）。
 */
public class X3FilePickUtils {

    /** 已复制到本地的文件信息 */
    public static class PickedFile {
        public Uri uri;
        public String displayName;     // 文件显示名（通常带扩展名）
        public String mimeType;        // MIME
        public long size;              // 文件大小（可能为 -1）
        /**
         * Stays 0 when the query returns no row or no size column. It is set to -1 only when
         * reading fails.
         */
        public File localFile;         // 复制后的 File（可能为 null 表示失败）

        public boolean isImage() {
            return mimeType != null && mimeType.startsWith("image/");
        }
    }

    /** 复制到应用私有目录：如 context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) */
    public static PickedFile copyToAppCache(Context context, Uri uri, String saveDirectory) {
        // A null Uri gives null instead of a record, so callers must check both the return value
        // and localFile.
        if (uri == null) return null;

        PickedFile pf = new PickedFile();
        pf.uri = uri;

        // 1) 读取显示名/大小
        queryDisplayNameAndSize(context, uri, pf);

        // 2) 识别 MIME
        pf.mimeType = resolveMimeType(context, uri, pf.displayName);

        // 3) 目标文件名（尽量保留原扩展名）
        String targetName = !TextUtils.isEmpty(pf.displayName)
                ? pf.displayName
                : ("picked_" + System.currentTimeMillis());

        // 4) 目标路径
        File outFile = new File(saveDirectory, sanitizeFileName(targetName));
        // If saveDirectory does not exist, opening the output stream fails and localFile ends up
        // null.
        outFile = uniqueFile(outFile);

        // 5) 流拷贝到本地
        boolean ok = copyUriToFile(context, uri, outFile);
        pf.localFile = ok ? outFile : null;

        return pf;
    }

    private static void queryDisplayNameAndSize(Context context, Uri uri, PickedFile pf) {
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(uri, null, null, null, null);
            // Only the first row is read. A column missing from the result leaves its field
            // unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                int nameIdx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIdx = cursor.getColumnIndex(OpenableColumns.SIZE);

                if (nameIdx >= 0) {
                    pf.displayName = cursor.getString(nameIdx);
                }
                if (sizeIdx >= 0) {
                    try {
                        pf.size = cursor.getLong(sizeIdx);
                    } catch (Exception ignore) {
                        pf.size = -1;
                    }
                }
            }
        } catch (Exception ignore) {
            // A failure anywhere in the query marks the size unknown but keeps a display name
            // already read.
            pf.size = -1;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private static String resolveMimeType(Context context, Uri uri, String displayName) {
        ContentResolver cr = context.getContentResolver();
        String mime = null;
        try {
            mime = cr.getType(uri);
        } catch (Exception ignore) {
        }

        // 有些来源（部分文件选择器/相机）不给 type，就用扩展名兜底
        if (TextUtils.isEmpty(mime) && !TextUtils.isEmpty(displayName)) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(displayName);
            if (!TextUtils.isEmpty(ext)) {
                // Lower-casing makes a name like PHOTO.JPG map the same way as photo.jpg.
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            }
        }
        return mime;
    }

    private static boolean copyUriToFile(Context context, Uri uri, File outFile) {
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(outFile)) {
            // The output stream is already open at this point, so an empty file exists and is
            // deleted when the provider returns no stream.
            if (is == null) { outFile.delete(); return false; }
            byte[] buf = new byte[8192];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // 保险起见，拷贝失败时删除已创建的不完整文件
            if (outFile.exists()) outFile.delete();
            return false;
        }
    }

    private static String sanitizeFileName(String name) {
        // 去掉非法字符，避免路径穿越/奇怪字符
        return name.replaceAll("[\\\\/:*?\"<>|\\n\\r\\t]", "_");
    }

    private static File uniqueFile(File file) {
        if (!file.exists()) return file;
        String nameNoExt = file.getName();
        String dir = file.getParent();
        int dot = nameNoExt.lastIndexOf('.');
        // With dot > 0, a name with a leading dot such as ".env" is kept whole, so the suffix goes
        // at its end. Example: if "report.pdf" exists, the result is "report (1).pdf", or "report
        // (2).pdf" if that exists too.
        String base = dot > 0 ? nameNoExt.substring(0, dot) : nameNoExt;
        String ext = dot > 0 ? nameNoExt.substring(dot) : "";
        int i = 1;
        File f;
        do {
            f = new File(dir, base + " (" + i + ")" + ext);
            i++;
        } while (f.exists());
        return f;
    }
}
