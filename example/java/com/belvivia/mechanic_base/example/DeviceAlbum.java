package com.belvivia.mechanic_base.example;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's photo album (MediaStore), which Robolectric leaves out: the pictures put here are JPEG files in the
 * app's external pictures folder, listed by MediaStore.Images queries as a device lists its camera roll; video
 * queries find none. {@link #install()} registers it under the MediaStore authority.
 */
public class DeviceAlbum extends ContentProvider {
    private static final List<File> PICTURES = new ArrayList<>();

    /** Registers the album as the device's MediaStore provider and empties it. */
    public static void install() {
        PICTURES.clear();
        Device.onMain(() -> Robolectric.setupContentProvider(DeviceAlbum.class, MediaStore.AUTHORITY));
    }

    /** Puts a width x height JPEG, the left half of it in one colour and the right half in another, into the album. */
    public static File addPicture(Context context, String name, int width, int height, Color left, Color right) throws IOException {
        File dir = new File(context.getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), DeviceCamera.frame(width, height, left, right));
        PICTURES.add(file);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!uri.toString().contains("/images/")) {
            return cursor;
        }
        for (int i = 0; i < PICTURES.size(); i++) {
            File f = PICTURES.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                switch (columns[c]) {
                    case MediaStore.MediaColumns._ID:
                        row[c] = i + 1;
                        break;
                    case MediaStore.MediaColumns.DATA:
                        row[c] = f.getAbsolutePath();
                        break;
                    case MediaStore.MediaColumns.DATE_ADDED:
                    case MediaStore.MediaColumns.DATE_MODIFIED:
                        row[c] = f.lastModified() / 1000;
                        break;
                    case MediaStore.MediaColumns.SIZE:
                        row[c] = f.length();
                        break;
                    case MediaStore.MediaColumns.MIME_TYPE:
                        row[c] = "image/jpeg";
                        break;
                    case MediaStore.MediaColumns.DISPLAY_NAME:
                        row[c] = f.getName();
                        break;
                    default:
                        row[c] = null;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uri.toString().contains("/images/") ? "image/jpeg" : null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
