/*
 * Lets a presenter load media through the View. The View supplies its LoaderManager, its Activity
 * and two int flags. It receives the media list and the folder list back.
 */
package com.belvivia.mechanic_base.mvp.contract.camera;

import android.app.Activity;
import android.os.Handler;

import androidx.loader.app.LoaderManager;

import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.camera.Folder;
import com.belvivia.mechanic_base.bean.camera.ImageVideoBean;

import java.util.List;

public interface CameraPhotoContract {

    interface View extends X3IBaseView {

        void showMediaList(List<ImageVideoBean> mediaList);

        void showFolderList(final List<Folder> folders);

        LoaderManager getSupportManager();

        Activity getViewContext();

        /**
         * Returns an int flag rather than a boolean; the values it may take are set by the
         * implementation.
         */
        int isAlbum();

        int isShowVideo();
    }

    interface Presenter {
        void loadMediaList(Handler handler);
    }
}
