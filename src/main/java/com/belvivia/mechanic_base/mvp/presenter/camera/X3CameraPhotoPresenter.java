/*
 * Loads the device's images and videos from MediaStore through LoaderManager cursor loaders,
 * builds one flat media list plus a per-folder grouping, and publishes both to the view newest
 * first. loadMediaList picks the starting loader: id 1 for videos alone when isAlbum() and
 * isShowVideo() are both 1, otherwise id 0 for images. Each loader walks its cursor in
 * WorkPoolHelper work, skips paths whose file is gone, and posts its LoaderManager calls back
 * through the stored Handler. After the image pass, the album types listed there publish at once.
 * All other types chain into the video pass, which appends to the same lists before
 * comparatorImages sorts and publishes them.
 */
package com.belvivia.mechanic_base.mvp.presenter.camera;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.camera.Folder;
import com.belvivia.mechanic_base.bean.camera.ImageVideoBean;
import com.belvivia.mechanic_base.mvp.contract.camera.CameraPhotoContract;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class X3CameraPhotoPresenter extends X3BasePresenter<CameraPhotoContract.View> implements CameraPhotoContract.Presenter {
    /**
     * Flat result shared by both passes. The image pass clears it and the video pass appends to
     * it, so after a chained load it holds images, then qualifying videos, until comparatorImages
     * reorders it.
     */
    List<ImageVideoBean> images = new ArrayList<>();
    /**
     * Folders are matched through contains and indexOf, which use Folder's equals. This list is
     * not cleared in loadMediaList, so groups from earlier loads stay in it.
     */
    List<Folder> mResultFolder = new ArrayList<>();
    /**
     * Each flag is set after the first completed walk of its kind. Later walks still fill images
     * but no longer add to folders, which keeps repeat loads from putting the same files into a
     * folder twice.
     */
    private boolean hasImageFolder = false;
    boolean hasVideoFolder = false;
    /**
     * Stored by loadMediaList. Every LoaderManager call made from worker code is posted through
     * it, so loadMediaList must run before any load finishes.
     */
    Handler handler;
    /**
     * Value is in seconds and is compared with each video's duration after whole-second division.
     */
    private int durationLimit=180;//默认最长不能超过3分钟

    @Override
    public void loadMediaList(Handler handler) {
        // images is cleared here and again in the image pass, but not in the video pass, so a
        // video-only load starts from this empty list.
        images.clear();
        this.handler = handler;
        // With album type 1 and video enabled, the image pass is skipped entirely and the list
        // holds videos only.
        if (mView.isAlbum() == 1&&mView.isShowVideo()==1) {
            mView.getSupportManager().initLoader(1, null, videoLoader);
        } else {
            mView.getSupportManager().initLoader(0, null, imageLoader);
        }

    }

    private LoaderManager.LoaderCallbacks<Cursor> imageLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Column order matters: index 0 is read as the file path and index 1 as the added time.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID,
        };
        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            // Only id 0 is served here. Any other id gets null.
            if (id == 0) {
                return new CursorLoader(mView.getViewContext(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION, null, null,MediaStore.Images.Media.DATE_MODIFIED);
            }
            return null;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            if (data != null) {
                // The cursor is read inside WorkPoolHelper work, so this callback returns before
                // the walk ends, and publishing happens from that work.
                WorkPoolHelper.getInstance().runWork(() -> {
                    int count = data.getCount();
                    images.clear();
                    if (count > 0) {
                        try {
                            data.moveToFirst();
                            do {
                                String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                                long addTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                                File file = new File(path);
                                if (!file.exists()) {
                                    // A continue inside a do-while jumps to the while condition,
                                    // so the cursor still advances past a missing file instead of
                                    // stopping on it.
                                    continue;
                                }
                                ImageVideoBean image = new ImageVideoBean(path, addTime, 0);
                                images.add(image);
                                // Grouping runs on the first walk only. A folder's cover is the
                                // first image met in cursor order, which is DATE_MODIFIED
                                // ascending, because a folder that already exists keeps its
                                // original cover.
                                if (!hasImageFolder) {
                                    File imageFile = new File(path);
                                    File folderFile = imageFile.getParentFile();
                                    Folder folder = new Folder();
                                    folder.name = folderFile.getName();
                                    folder.path = folderFile.getAbsolutePath();
                                    folder.cover = image;
                                    if (!mResultFolder.contains(folder)) {
                                        List<ImageVideoBean> imageList = new ArrayList<>();
                                        imageList.add(image);
                                        folder.images = imageList;
                                        mResultFolder.add(folder);
                                    } else {
                                        Folder iFolder = mResultFolder.get(mResultFolder.indexOf(folder));
                                        iFolder.images.add(image);
                                    }
                                }
                            } while (data != null && !data.isClosed() && data.moveToNext());
                            // Reached only when the cursor had rows and the walk threw nothing, so
                            // an empty or failed walk leaves grouping on for the next load.
                            hasImageFolder = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // For these album types the image list is final and is sorted and
                        // published now. For any other type the video loader is started through
                        // the handler, and publishing waits for the video pass.
                        if (mView.isAlbum() == 1|| mView.isAlbum() == 3|| mView.isAlbum() == 4|| mView.isAlbum() == 6||mView.isAlbum()==X3Constent.CameraType.QUOTE_AI
                                ||mView.isAlbum()==X3Constent.CameraType.CREATE_CAR_ORDER_AI
                                ||mView.isAlbum()==X3Constent.CameraType.AI_FAULT_ONLY_ALBUM_TYPE
                                ||mView.isAlbum()==X3Constent.CameraType.WORK_RECORD_ERRORS_ISSUES
                                ||mView.isAlbum()== X3Constent.CameraType.FIRST_DETECTION_FAULT_LIGHT_TYPE
                                ||mView.isAlbum()==X3Constent.CameraType.QUOTE_REC_REASON_TYPE
                                ||mView.isAlbum()==X3Constent.CameraType.QUOTE_MARK_PAY_ALBUM_TYPE
                                ||mView.isAlbum()==X3Constent.CameraType.VIVIO_CLASSIFIY_TYRE_PIC_ALBUM_TYPE)
                        {
                            comparatorImages();
                        } else {
                            handler.post(() -> {
                                try {
                                    mView.getSupportManager().initLoader(1, null, videoLoader);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            });
                        }
                        // Loader 0 is destroyed in both branches once its rows are copied out,
                        // posted so that the LoaderManager is touched from the handler's thread.
                        handler.post(() -> {
                            try {
                                mView.getSupportManager().destroyLoader(0);
                            } catch (Exception e1) {
                                e1.printStackTrace();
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
    };

    private LoaderManager.LoaderCallbacks<Cursor> videoLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Index 3, the duration in milliseconds, is read in addition to the path and the added
        // time.
        private final String[] VIDEO_PROJECTION = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DURATION,
        };
        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            if (id == 1) {
                return new CursorLoader(mView.getViewContext(),
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        VIDEO_PROJECTION, null, null,VIDEO_PROJECTION[1]);
            }
            return null;
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            if (data != null) {
                WorkPoolHelper.getInstance().runWork(() -> {
                    // Unlike the image pass, this does not clear images, so videos are appended
                    // after any images from a chained image load.
                    int count = data.getCount();
                    if (count > 0) {
                        try {
                            data.moveToFirst();
                            do {
                                String path = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
                                long addTime = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
                                // Integer division truncates: 2500 ms becomes 2 seconds.
                                int time = data.getInt(data.getColumnIndexOrThrow(VIDEO_PROJECTION[3])) / 1000;
                                File file = new File(path);
                                if (!file.exists()) {
                                    continue;
                                }
                                // A bean is made for every existing file but is kept only if the
                                // duration check below passes.
                                ImageVideoBean image = new ImageVideoBean(path, addTime, 0);
                                // Keeps videos of 2 to durationLimit seconds: 1999 ms gives 1 and
                                // is dropped, 180999 ms gives 180 and is kept, 181000 ms is
                                // dropped. The folder lists below get the same videos.
                                if (time > 1 && time <= durationLimit) {
                                    image.setTime(time);
                                    images.add(image);
                                }
                                if (!hasVideoFolder && time > 1 && time <= durationLimit) {
                                    File imageFile = new File(path);
                                    File folderFile = imageFile.getParentFile();
                                    Folder folder = new Folder();
                                    folder.name = folderFile.getName();
                                    folder.path = folderFile.getAbsolutePath();
                                    folder.cover = image;
                                    if (!mResultFolder.contains(folder)) {
                                        List<ImageVideoBean> imageList = new ArrayList<>();
                                        imageList.add(image);
                                        folder.images = imageList;
                                        mResultFolder.add(folder);
                                    } else {
                                        Folder iFolder = mResultFolder.get(mResultFolder.indexOf(folder));
                                        iFolder.images.add(image);
                                    }
                                }
                            } while (data != null && !data.isClosed() && data.moveToNext());
                            hasVideoFolder = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // The video pass always publishes, even when no rows were kept, so the
                        // view receives whatever images the image pass left.
                        comparatorImages();
                        handler.post(() -> {
                            try {
                                mView.getSupportManager().destroyLoader(1);
                            } catch (Exception e1) {
                                e1.printStackTrace();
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
    };

    /**
     * Entries with addTime of zero or less sort first, and the rest follow newest first. For
     * example, times 100, 0 and 200 come out as 0, 200, 100. The flat list is shown before the
     * folders are sorted. Each non-empty folder list is then sorted in place, and the folder list
     * is shown last.
     */
    void comparatorImages() {
        Comparator<ImageVideoBean> imageComparatore = (s1, s2) -> {
            try {
                if (s2.addTime <= 0) {
                    if (s1.addTime <= 0) return 0;
                    else return 1;
                } else if (s1.addTime<=0) return -1;
                else {
                    return (int) (s2.addTime - s1.addTime);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return 0;
        };
        try {
            Collections.sort(images, imageComparatore);
            mView.showMediaList(images);
            for (Folder mFolder : mResultFolder) {
                List<ImageVideoBean> folderImages = mFolder.images;
                // Lists the utility reports as empty are left unsorted.
                if (X3StringUtils.isListEmpty(folderImages)) continue;
                Collections.sort(folderImages, imageComparatore);
                mFolder.images = folderImages;
            }
            mView.showFolderList(mResultFolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the current video limit in seconds.
     */
    public int getDuration() {
        return durationLimit;
    }

    /**
     * A new limit applies only to video walks that start afterwards. Folders built earlier keep
     * their contents, because hasVideoFolder stops any regrouping.
     */
    public void setDuration(int duration) {
        this.durationLimit = duration;
    }
}
