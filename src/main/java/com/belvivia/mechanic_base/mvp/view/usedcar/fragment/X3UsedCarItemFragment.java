/*
 * Shows the pictures and videos of one gallery category in a three-column grid, loading them
 * lazily through the presenter by the category code. EventBus events reload the list or switch
 * edit mode. In edit mode, tapping an item adds it to or removes it from opList, and the bottom
 * bar downloads or deletes every item in opList. Long-pressing a picture opens a popup for crop,
 * set cover, download and delete. Downloads share the selectCount counter, which hides the loading
 * view and shows a done message when it reaches zero. A successful delete or crop upload reloads
 * the list.
 */
package com.belvivia.mechanic_base.mvp.view.usedcar.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.usedcar.UsedCarReportGalleryGridAdapter;
import com.belvivia.mechanic_base.base.X3BaseViewPagerLazyFragment;
import com.belvivia.mechanic_base.bean.alone.CameraCropBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.usedcar.CarEditedBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryPicBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryTitleBean;
import com.belvivia.mechanic_base.bean.usedcar.RefreshGalleryFragmentBean;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarEntity;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarGalleryContract;
import com.belvivia.mechanic_base.mvp.presenter.usedcar.X3UsedCarGalleryPresenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3CropActivity;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3UsedCarGalleryActivity;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3UsedCarGalleryDetailActivity;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3UsedCarOpPopup;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3UsedCarDelGalleryPicDialog;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图库分类下的图片列表Fragment
 */
public class X3UsedCarItemFragment extends X3BaseViewPagerLazyFragment<X3UsedCarGalleryPresenter> implements UsedCarGalleryContract.View, UsedCarReportGalleryGridAdapter.OnGalleryGridItemClickListener, X3UsedCarOpPopup.OnOPItemClickLisenter, View.OnClickListener {
    /**
     * These views are bound in initializationViews; initView dereferences rlv_photo and
     * ll_bottom_op is used by the event handlers, so binding must come first.
     */
    RecyclerView rlv_photo;
    LinearLayout ll_bottom_op;
    LinearLayout ll_empty;
    ViewGroup ll_save;
    ViewGroup ll_del;
    private GalleryTitleBean titleBean;
    private long usedCarId;
    private GridLayoutManager gridLayoutManager;
    private UsedCarReportGalleryGridAdapter galleryAdapter;
    /**
     * mList holds the last loaded category list; opList holds the items picked in edit mode and is
     * cleared whenever edit mode is toggled.
     */
    private List<GalleryPicBean> mList = new ArrayList<>();
    private List<GalleryPicBean> opList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_used_car_gallery;
    }

    /**
     * Arguments set here are read back in getBundle; titleBean must not be null, since every
     * reload dereferences titleBean.code.
     */
    public static X3UsedCarItemFragment newInstance( GalleryTitleBean titleBean, long usedCarId) {
        X3UsedCarItemFragment fragment = new X3UsedCarItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("titleBean", titleBean);
        bundle.putLong("usedCarId", usedCarId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // The check stops a second registration if the view is rebuilt; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rlv_photo.setLayoutManager(gridLayoutManager);
        galleryAdapter = new UsedCarReportGalleryGridAdapter(getActivity());
        rlv_photo.setAdapter(galleryAdapter);
        galleryAdapter.setOnGalleryGridItemClickListener(this);
    }

    @Override
    protected void initializationViews(View mRootView) {
        super.initializationViews(mRootView);
        rlv_photo = mRootView.findViewById(R.id.rlv_photo);
        ll_bottom_op= mRootView.findViewById(R.id.ll_bottom_op);
        ll_empty = mRootView.findViewById(R.id.ll_empty);
        ll_save = mRootView.findViewById(R.id.ll_save);
        ll_del = mRootView.findViewById(R.id.ll_del);
        ll_save.setOnClickListener(this);
        ll_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both bottom-bar actions need at least one picked item, otherwise a hint toast shows and
        // nothing else runs.
        if (X3StringUtils.isListEmpty(opList)) {
            X3ToastUtils.showMessage(getString(R.string.used_car_op_tips));
            return;
        }
        if (view.getId() == R.id.ll_save) { // 下载
            // The counter is set to the batch size before any download starts. Each download, done
            // or failed, calls checkDownload, which counts down and shows the done message at zero.
            selectCount = opList.size();
            for (GalleryPicBean bean : opList) {
                // A mimeType containing "video" is fetched as a file through handleVideo; anything
                // else is loaded as a bitmap and saved to the album.
                if (bean.mimeType.contains("video")){
                    handleVideo(X3StringUtils.getImageUrl(bean.url));
                } else {
                    downLoadPic(X3StringUtils.getImageUrl(bean.url));
                }
            }
        } else if (view.getId() == R.id.ll_del) { // 删除
            // Only the ids are sent; on success delGalleryByIdSuc reloads the list, which also
            // drops the deleted items from view.
            List<Long> list = new ArrayList<>();
            for (GalleryPicBean bean : opList) {
                list.add(bean.id);
            }
            if (mPresenter != null) {
                mPresenter.delGalleryById(list);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopOpClick(CarEditedBean bean) {
        // Reuses mList with the new mode instead of reloading, and clears opList so picks from the
        // last edit session are not acted on.
        if (galleryAdapter != null) {
            opList.clear();
            galleryAdapter.setGallyerList(mList, bean.isEdited);
            ll_bottom_op.setVisibility(bean.isEdited ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGallery(RefreshGalleryFragmentBean bean) {
        // A refresh that is not an add reloads every open category. An add reloads only the
        // category whose questionToSystemId equals bean.id; for example, isAdd true with id 5
        // reloads only the tab whose questionToSystemId is 5.
        if (!bean.isAdd) {
            requestGalleryPics(usedCarId, titleBean.code);
        } if (bean.isAdd && bean.id == titleBean.questionToSystemId) {
            requestGalleryPics(usedCarId, titleBean.code);
        }
    }

    @Override
    public void getBundle(Bundle bundle) {
        titleBean = (GalleryTitleBean) bundle.getSerializable("titleBean");
        usedCarId = bundle.getLong("usedCarId", 0L);
    }

    @Override
    protected void lazyInit() {
        // Needs titleBean from getBundle; the result comes back through getGalleryByTypeSuc or
        // getGalleryByTypeFail.
        requestGalleryPics(usedCarId, titleBean.code);
    }

    private void requestGalleryPics(long usedCarId, String parentToSysytem) {
        mPresenter.getGalleryByType(usedCarId, parentToSysytem);
    }

    @Override
    protected X3UsedCarGalleryPresenter createPresenter() {
        return new X3UsedCarGalleryPresenter();
    }

    @Override
    protected void everyInit() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getGalleryTypeSuc(List<GalleryTitleBean> titleBeanList) {
    }

    @Override
    public void getGalleryTypeFail(String error) {
    }

    @Override
    public void getGalleryByTypeSuc(List<GalleryPicBean> picsList) {
        // mList is kept as its own copy so the edit toggle can redraw without another request.
        mList.clear();
        mList.addAll(picsList);
        // The cast is unconditional, so the host must be X3UsedCarGalleryActivity; its isEdited
        // flag sets both the grid mode and the bottom bar.
        X3UsedCarGalleryActivity activity = (X3UsedCarGalleryActivity) getActivity();
        galleryAdapter.setGallyerList(picsList, activity.isEdited);
        ll_bottom_op.setVisibility(activity.isEdited ? View.VISIBLE : View.GONE);
        if (X3StringUtils.isListEmpty(mList)) {
            ll_empty.setVisibility(View.VISIBLE);
            Activity act = getActivity();
            if (act instanceof X3UsedCarGalleryActivity) {
                X3UsedCarGalleryActivity parentActivity = (X3UsedCarGalleryActivity) act;
                // An empty category is marked as not editable in the host's map under its id as a
                // string; for example, questionToSystemId 12 gives the key "12".
                parentActivity.canEditedMap.put(titleBean.questionToSystemId + "", false);
            }
        } else {
            ll_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void getGalleryByTypeFail(String error) {
    }

    @Override
    public void delGalleryByIdSuc() {
        requestGalleryPics(usedCarId, titleBean.code);
    }

    @Override
    public void delGalleryByIdFail(String error) {
    }

    @Override
    public void upDateCropGallerySuc(AwsFileBean awsFileBean) {
        requestGalleryPics(usedCarId, titleBean.code);
    }

    @Override
    public void upDateCropGalleryFail(String error) {
    }

    @Override
    public void addPic2GallerySuc() {
    }

    @Override
    public void addPic2GalleryFail(String error) {
    }

    @Override
    public void setCoverSuc() {
        X3ToastUtils.showMessage(getString(R.string.used_car_set_cover_suc));
    }

    @Override
    public void setCoverFail(String error) {
    }

    @Override
    public void onGridItemClick(GalleryPicBean item, ArrayList<GalleryPicBean> pictureList, int pos) {
        // The detail screen gets the tapped position, the car id and the adapter's full picture
        // list, so it can open at the tapped item.
        Intent intent = new Intent(getActivity(), X3UsedCarGalleryDetailActivity.class);
        intent.putExtra("selectIndex", pos);
        intent.putExtra("usedCarId", usedCarId);
        intent.putParcelableArrayListExtra("picList", pictureList);
        startActivity(intent);
    }

    @Override
    public void onEditedGridItemClick(GalleryPicBean item, ArrayList<GalleryPicBean> pictureList, int pos, boolean isSelected) {
        // Mirrors the adapter's toggle; remove matches by equals, so a deselect only removes the
        // item if the bean equals the one stored when it was selected.
        if (isSelected) {
            opList.add(item);
        } else {
            opList.remove(item);
        }
    }

    @Override
    public void onGridItemOnLongClick(XPopup.Builder builder, View view, GalleryPicBean item, ArrayList<GalleryPicBean> pictureList, int pos) {
        // Videos get no long-press popup.
        if (item.mimeType.contains("video")) {
            return;
        }
        X3UsedCarOpPopup customAttach2 = new X3UsedCarOpPopup(getContext(), item);
        customAttach2.setOnOPItemClickLisenter(this);
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .atView(view)
                .isViewMode(true)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onDismiss(BasePopupView popupView) {
                        super.onDismiss(popupView);
                    }

                    @Override
                    public void beforeDismiss(BasePopupView popupView) {
                        super.beforeDismiss(popupView);
                        // Puts the same item back at pos with isLongPres cleared, then redraws
                        // only that cell before the popup closes.
                        pictureList.remove(pos);
                        item.isLongPres = false;
                        pictureList.add(pos, item);
                        galleryAdapter.notifyItemChanged(pos);
                    }
                })
                .hasShadowBg(false)
                .asCustom(customAttach2)
                .show();
    }

    @Override
    public void onGalleryItemOpClick(int index, GalleryPicBean picBean) {
        if (index == 0) { // 裁剪图片
            // Confirming this dialog leads to preDownLoadPic, which saves the bitmap and opens the
            // crop screen.
            X3UsedCarDelGalleryPicDialog dialog = new X3UsedCarDelGalleryPicDialog<>(getActivity(), null, "", getString(R.string.used_car_cover_gallery_pic), "");
            dialog.setConfirmItemClick(new X3UsedCarDelGalleryPicDialog.ConfirmItemClickListener() {
                @Override
                public void onConfirmItemClick(Object bean, String type) {
                    preDownLoadPic(picBean.id, X3StringUtils.getImageUrl(picBean.url));
                }
            });
            dialog.show();
        } else if (index == 1) { // 设置封面

            // The entity carries only the car id and the new cover's resourceId; setCoverSuc shows
            // the success toast.
            UsedCarEntity entity = new UsedCarEntity();
            entity.coverResourceId = picBean.resourceId;
            entity.id = usedCarId;
            mPresenter.setCover(entity);
        } else if (index == 2) { // 下载对应的文件
            // selectCount is not reset for this single download, so checkDownload counts down from
            // its current value; from 0 it goes to -1, which still hides loading and shows the
            // done toast.
            downLoadPic(X3StringUtils.getImageUrl(picBean.url));
        } else if (index == 3) { // 删除对应的文件
            X3UsedCarDelGalleryPicDialog dialog = new X3UsedCarDelGalleryPicDialog<>(getActivity(), null, "", getString(R.string.used_car_del_gallery_pic), "");
            dialog.setConfirmItemClick(new X3UsedCarDelGalleryPicDialog.ConfirmItemClickListener() {
                @Override
                public void onConfirmItemClick(Object bean, String type) {
                    // One-item list for the same delete path the bottom bar uses.
                    List<Long> list = new ArrayList<>();
                    list.add(picBean.id);
                    if (mPresenter != null) {
                        mPresenter.delGalleryById(list);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Loads the picture as a bitmap and saves it under the fixed name tmpGallery.jpg, so each crop
     * overwrites the last temp file. It then asks for media permissions and opens the crop screen
     * with the saved path, the bitmap height and picId, using request code 30001 and galleryType
     * 4.
     */
    private void preDownLoadPic(long picId, String url) {
        Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                String path = X3FileUtils.getStoragePath(getActivity(), X3FileUtils.MECHANIC_GALLERY_STORAGE_PATH);
                String savePath = X3FileUtils.saveBitmap(path, "tmpGallery.jpg", bitmap);
                int imgHeight = bitmap.getHeight();
                XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // If only some permissions are granted, nothing happens and the crop
                        // screen does not open.
                        if (all) {
                            Intent intent = new Intent(getActivity(), X3CropActivity.class);
                            intent.putExtra("imgHeight", imgHeight);
                            intent.putExtra("cropPath", savePath);
                            intent.putExtra("isGallery", true);
                            intent.putExtra("galleryType", 4);
                            intent.putExtra("picId", picId);
                            ActivityCompat.startActivityForResult(getActivity(), intent, 30001, null);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // On denial the user is sent to the permission settings screen.
                        XXPermissions.startPermissionActivity(getActivity(), permissions);
                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTag(CameraCropBean cropBean) {
        // Only type 4, the value used for galleryType in preDownLoadPic, is handled. The cropped
        // file is uploaded with its picId, and success reloads the list through
        // upDateCropGallerySuc.
        int type = (int) cropBean.type;
        if (type == 4) { // 更新图库图片
            File file = new File(cropBean.path);
            mPresenter.uploadImageAws(file, cropBean.picId);
        }
    }

    // 下载图库图片到本地
    private void downLoadPic(String url) {
        // checkDownload runs when the bitmap loads or fails to load. Each image is saved under a
        // millisecond timestamp name.
        Glide.with(getActivity()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // 把对应的bitmap保存到本地相册
                X3FileUtils.saveBitmapToCamera(getActivity(), System.currentTimeMillis() + ".jpg", bitmap);
                Log.e("download_pic", "pic= " + url);
                checkDownload();
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                checkDownload();
            }
        });
    }

    /**
     * Holds how many downloads in the current batch are still pending; it is set in onClick and
     * decremented once for each finished or failed download.
     */
    private int selectCount = 0;

    // 下载视频到本地
    private void handleVideo(String downUrl) {
        // A loading view is shown for each video; checkDownload hides it when the count reaches
        // zero or when permission is refused.
        showLoading("");
        String path = X3FileUtils.getStoragePath(getActivity(), X3FileUtils.MECHANIC_GALLERY_STORAGE_PATH);
        XXPermissions.with(getActivity()).permission(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    // Every video uses its own file name, so downloads in a batch run side by side.
                    String fileName = "tempGalleryVideo_" + System.nanoTime() + ".mp4";
                    PRDownloader.download(downUrl, path, fileName)
                            .build()
                            .setOnProgressListener(new OnProgressListener() {
                                @Override
                                public void onProgress(Progress progress) {

                                }
                            })
                            .start(new OnDownloadListener() {
                                @Override
                                public void onDownloadComplete() {
                                    // The file is first written under the gallery storage path and
                                    // then handed to saveVideoToAlbumIfNeed with its full path.
                                    X3FileUtils.saveVideoToAlbumIfNeed(getActivity(), path + File.separator + fileName, "");
                                    Log.e("download_pic", "video= " + downUrl);
                                    checkDownload();
                                }

                                @Override
                                public void onError(com.downloader.Error error) {
                                    // A failure counts down selectCount like a success.
                                    checkDownload();
                                }
                            });
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // Refusal hides loading without counting down, so selectCount keeps this video as
                // pending.
                checkDownload(true);
                XXPermissions.startPermissionActivity(getActivity(), permissions);
            }
        });
    }

    public int getDataCount() {
        // Counts the last loaded list, not the picks in opList.
        return mList.size();
    }

    /**
     * For a batch of 3 the count goes 3 to 2, 1, then 0, and only the third call hides loading and
     * shows the done toast; forceStop just hides loading and leaves the count alone.
     */
    private void checkDownload(boolean forceStop) {
        if (forceStop) {
            hideLoading();
            return;
        }
        selectCount--;
        if (selectCount <= 0) {
            hideLoading();
            X3ToastUtils.showMessage(getActivity().getString(R.string.used_car_download_done));
        }
        Log.e("download_pic", "--selectCount= " + selectCount);
    }

    private void checkDownload() {
        // Normal completion path, used by both bitmap and video downloads, successful or not.
        checkDownload(false);
    }
}
