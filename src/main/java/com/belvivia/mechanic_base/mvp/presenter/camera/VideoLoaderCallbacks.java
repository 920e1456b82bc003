/*
 * Queries device videos through MediaStore and turns them into ImageVideoBean entries on the
 * shared X3CameraPhotoPresenter. onCreateLoader builds a CursorLoader for loader id 1.
 * onLoadFinished walks the cursor on a WorkPoolHelper worker and keeps videos of valid duration in
 * the presenter's images list. On the first pass it also groups them into mResultFolder by parent
 * directory. It then sorts through comparatorImages and posts destruction of loader 1.
 */
package com.belvivia.mechanic_base.mvp.presenter.camera;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.belvivia.mechanic_base.bean.camera.Folder;
import com.belvivia.mechanic_base.bean.camera.ImageVideoBean;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor>{
    /**
     * This callback reads and changes the presenter's images, mResultFolder and hasVideoFolder
     * from a worker thread.
     */
    public final X3CameraPhotoPresenter mPresenter;

    public VideoLoaderCallbacks(X3CameraPhotoPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * Read by index in onLoadFinished: 0 is the path, 1 the add time and sort key, 3 the duration;
     * index 2 is not read.
     */
    public final String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.ImageColumns._ID, MediaStore.Video.Media.DURATION};

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Only id 1 gets a loader, and its rows come back ordered by DATE_ADDED because
        // projection[1] is the sort order.
        if (id == 1) {
            return new CursorLoader(mPresenter.mView.getViewContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, projection[1]);
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (data != null) {
            WorkPoolHelper.getInstance().runWork(() -> {
                int count = data.getCount();
                if (count > 0) {
                    try {
                        data.moveToFirst();
                        do {
                            String path = data.getString(data
                                    .getColumnIndexOrThrow(projection[0]));
                            long time = data.getLong(data
                                    .getColumnIndexOrThrow(projection[1]));
                            // MediaStore durations are milliseconds and integer division
                            // truncates, so 1999 ms gives 1 and fails the duration > 1 test below,
                            // while 2000 ms gives 2.
                            int duration = data.getInt(data
                                    .getColumnIndexOrThrow(projection[3])) / 1000;
                            File file = new File(path);
                            if (file.exists()) {
                                ImageVideoBean imageVideoBean = new ImageVideoBean(path, time, 0);

                                //增加判断有效视频时长控制 add
                                if(duration>1 && duration <=mPresenter.getDuration()){
                                    imageVideoBean.setTime(duration);
                                    mPresenter.images.add(imageVideoBean);
                                }
                                // Folders receive only the videos the duration check kept in
                                // images.
                                if (!mPresenter.hasVideoFolder && duration > 1 && duration <= mPresenter.getDuration()) {
                                    File folderFile = new File(path).getParentFile();

                                    Folder folder = new Folder();
                                    folder.name = folderFile.getName();
                                    folder.path = folderFile.getAbsolutePath();
                                    folder.cover = imageVideoBean;

                                    if (!mPresenter.mResultFolder.contains(folder)) {
                                        List<ImageVideoBean> imageList = new ArrayList<>();
                                        imageList.add(imageVideoBean);
                                        folder.images = imageList;
                                        mPresenter.mResultFolder.add(folder);
                                    } else {
                                        // 更新
                                        Folder f = mPresenter.mResultFolder.get(mPresenter.mResultFolder.indexOf(folder));
                                        f.images.add(imageVideoBean);
                                    }
                                }
                            }
                            // Stops the walk if the cursor was closed while this worker was still
                            // reading it.
                            if (data.isClosed()) {

                                break;
                            }
                        } while (data.moveToNext());

                        // Reached only when the walk ends without an exception, so a failed pass
                        // leaves folder building on for the next load.
                        mPresenter.hasVideoFolder = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Runs even for an empty cursor; destroyLoader is posted through the handler
                    // rather than called on this worker.
                    mPresenter.comparatorImages();
                    mPresenter.handler.post(() -> {
                        try {
                            mPresenter.mView.getSupportManager().destroyLoader(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            });

        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }
}
