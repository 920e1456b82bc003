package com.belvivia.mechanic_base.utils;

import android.app.Dialog;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 大数据缓存：数据转成 json 后写进应用缓存目录下以 key 命名的文件，不放进 MMKV
 */
public class DataCacheUtils {

    /**
     * Writes data as json to the file named key in the cache folder of the dialog's context; a
     * later call with the same key replaces the file.
     */
    public static void setCache(Dialog dialog, String key, Object data) {
        File file = new File(dialog.getContext().getCacheDir(), key);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new Gson().toJson(data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
