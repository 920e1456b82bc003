/*
 * Static media helpers: one finds the path of the most recently modified image in MediaStore, one
 * takes a frame from a video file, and one encodes a bitmap as JPEG bytes. getStorgeData returns a
 * new empty list.
 */
package com.belvivia.mechanic_base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class X3PictureVideoUtils {

    /**
     * 获取存储内的图片（当前返回空列表）
     */
    public static List<X3PictureAndVideoBean> getStorgeData(Context mContext) {
        // No entries are added, so callers always get an empty, modifiable list.
        List<X3PictureAndVideoBean> mList = new ArrayList<>();


        return mList;
    }


    /**
     * 获取最新本地的图片
     */
    @SuppressLint("Range")
    public static String getFirstPicture(Context mContext) {
        //选择条件变量
        String selection = null;
        //查询参数变量
        String[] selectionArgs = null;
        //图片索引建值对 根据日期降序 即图片时间最新的在前面
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + "  desc";

        Cursor cursor = null;
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE
        };
        // Null selection and arguments match every external image row, sorted newest modified
        // first.
        cursor = mContext.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, selection, selectionArgs, sortOrder);
        // A null cursor gives null, while an empty result gives an empty string; callers see two
        // different "nothing" values.
        if (cursor == null) return null;
        // Moves to the first row; with zero rows the count check below prevents reading from it.
        cursor.moveToNext();
        String firstImagePath = "";
        int count = cursor.getCount();
        if (count >= 1) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // Reads the DATA column, the file path, of the newest row.
            firstImagePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return firstImagePath;
    }


    /**
     * 获取视频的缩略图
     * 通过 MediaMetadataRetriever 取视频中的一帧。
     *
     * @param filePath 视频的路径
     * @return 视频帧缩略图，失败时为 null
     */
    public static Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(filePath);
            // With no time argument, the retriever chooses which frame to return.
            bitmap = media.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Released in finally so the retriever's resources are freed on both success and
                // failure.
                media.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }


    public static byte[] bitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting; a null bitmap throws NullPointerException here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }


}
