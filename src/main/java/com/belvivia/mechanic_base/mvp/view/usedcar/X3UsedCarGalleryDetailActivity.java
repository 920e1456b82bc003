/*
 * Shows a used car's gallery pictures and videos full-screen in a pager, with actions on the item
 * on screen: crop and re-upload, set as cover, save to the device, and delete. The list comes from
 * the launching intent, or, when opened from H5, from a presenter request whose success callback
 * runs the same setup path. Paging keeps selectIndex and showPicBean in step, and every action
 * reads them. Delete and crop results edit picList in place, push it back to the adapter and post
 * a RefreshGalleryFragmentBean. Crop results arrive as a CameraCropBean event, so the activity
 * registers with EventBus in initView and unregisters in onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.usedcar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.usedcar.UsedCarGalleryDetailAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.CameraCropBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryPicBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryTitleBean;
import com.belvivia.mechanic_base.bean.usedcar.RefreshGalleryFragmentBean;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarEntity;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarGalleryContract;
import com.belvivia.mechanic_base.mvp.presenter.usedcar.X3UsedCarGalleryPresenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3CropActivity;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.X3UsedCarDelGalleryPicDialog;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二手车图片详情页
 */
public class X3UsedCarGalleryDetailActivity extends X3BaseActivity<X3UsedCarGalleryPresenter> implements UsedCarGalleryContract.View, OnPageChangeListener, View.OnClickListener {

    RelativeLayout rl_top_title;
    Banner br_content;
    LinearLayout ll_crop;
    LinearLayout ll_cover;
    LinearLayout ll_empty;
    LinearLayout ll_bottom_op;
    View ll_save;
    View ll_del;
    View iv_back;
    /**
     * Pictures behind the pager, read from the intent or filled from the server. Delete and crop
     * results then change it in place.
     */
    private List<GalleryPicBean> picList = new ArrayList<>();
    /**
     * Index into picList of the page on screen, updated by onPageSelected and adjusted after a
     * delete. It becomes -1 once the last picture is deleted.
     */
    private int selectIndex = 0;
    private int firstIndex;
    private UsedCarGalleryDetailAdapter detailAdapter;
    /**
     * The item every action works on. It becomes null when deletion empties the list, or when an
     * H5 load returns nothing.
     */
    private GalleryPicBean showPicBean;
    private long usedCarId;
    /**
     * Set from the "fromH5" extra. When true, the list is fetched by usedCarId and system instead
     * of being read from the picList extra.
     */
    private boolean isFromH5;
    private String system;
    /**
     * Only checked in H5 mode, where "STOCK_OUT" hides the bottom action bar.
     */
    private String status;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_used_car_gallery_detail;
    }

    @Override
    protected void initView() {
        // Must be registered before any crop can finish, because onGetTag gets the crop result as
        // an event.
        EventBus.getDefault().register(this);
        X3StatusBarUtil.darkMode(this);

        //适配刘海屏
        rl_top_title.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        // In H5 mode this extra may be absent. getGalleryByTypeSuc creates a list if it is null
        // before filling it.
        picList = getIntent().getParcelableArrayListExtra("picList");
        selectIndex = getIntent().getIntExtra("selectIndex", 0);
        usedCarId = getIntent().getLongExtra("usedCarId", 0);
        isFromH5 = getIntent().getBooleanExtra("fromH5", false);
        system = getIntent().getStringExtra("system");
        status = getIntent().getStringExtra("status");

        // Local mode builds the pager at once. H5 mode shows a loader and waits to build it in
        // getGalleryByTypeSuc.
        if (!isFromH5) {
            initHandleConfig();
        } else {//h5
            showLoading("");
            requestGalleryPics(usedCarId, system);

            if ("STOCK_OUT".equals(status)) {
                ll_bottom_op.setVisibility(View.INVISIBLE);
            }


        }
    }

    /**
     * Setup shared by both launch modes. It needs a non-empty picList and selectIndex in range,
     * because it reads picList.get(selectIndex) before anything else.
     */
    private void initHandleConfig() {
        firstIndex = selectIndex;
        showPicBean = picList.get(selectIndex);
        bottomOP(showPicBean);
        detailAdapter = new UsedCarGalleryDetailAdapter(this, picList);
        // The start position is the list index plus one, so opening the third picture (index 2)
        // passes 3.
        br_content.setStartPosition(selectIndex + 1);
        br_content.setAdapter(detailAdapter);
        // Auto-loop is off, so the page changes only when the user swipes and selectIndex keeps
        // the user's choice.
        br_content.isAutoLoop(false);
        br_content.addOnPageChangeListener(this);
        // A tap on the banner area closes the screen.
        br_content.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                finish();
            }
        });

        // Tapping a video item opens the player with the resolved URL. Tapping an image closes the
        // screen, as a banner tap does.
        detailAdapter.setOnPhotoViewItemClickListener(new UsedCarGalleryDetailAdapter.OnPhotoViewItemClickListener() {
            @Override
            public void onPhotoViewItemClick(GalleryPicBean data, int pos) {
                // A mimeType containing "video" is the video test here, in bottomOP and in the
                // save action.
                if (data.mimeType.contains("video")) {
                    Intent mIntent = new Intent(X3UsedCarGalleryDetailActivity.this, ShowVideoCommonActivity.class);
                    mIntent.putExtra("videourl", X3StringUtils.getImageUrl(data.url));
                    startActivity(mIntent);
                } else {
                    finish();
                }
            }
        });

        // The list is known to be non-empty at this point, so this hides any placeholder left by
        // an earlier empty result.
        empty();
    }

    /**
     * The call is asynchronous. The presenter answers through getGalleryByTypeSuc or
     * getGalleryByTypeFail.
     */
    private void requestGalleryPics(long usedCarId, String parentToSysytem) {
        mPresenter.getGalleryByType(usedCarId, parentToSysytem);
    }

    /**
     * Shows or hides the empty placeholder from picList. It runs after setup, after an empty
     * server result and after each deletion.
     */
    private void empty() {
        if (X3StringUtils.isListEmpty(picList)) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }
    }

    @Override
    protected X3UsedCarGalleryPresenter createPresenter() {
        return new X3UsedCarGalleryPresenter();
    }

    @Override
    public void getGalleryTypeSuc(List<GalleryTitleBean> list) {

    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rl_top_title = getFindView(R.id.rl_top_title);
        br_content = getFindView(R.id.br_content);
        ll_crop = getFindView(R.id.ll_crop);
        ll_cover = getFindView(R.id.ll_cover);
        ll_empty = getFindView(R.id.ll_empty);
        ll_bottom_op = getFindView(R.id.ll_bottom_op);
        ll_save = getFindView(R.id.ll_save);
        ll_del = getFindView(R.id.ll_del);
        iv_back = getFindView(R.id.iv_back);

        // All five action views share onClick, which picks the action by view id.
        ll_crop.setOnClickListener(this);
        ll_cover.setOnClickListener(this);
        ll_save.setOnClickListener(this);
        ll_del.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every action works on the current picture. A null showPicBean makes all buttons,
        // except back, do nothing.
        if (showPicBean == null && v.getId() != R.id.iv_back) {
            return;
        }

        // Crop asks for confirmation first. preDownLoadPic then loads the bitmap and opens the
        // cropper, and the cropped file comes back through onGetTag.
        if (v.getId() == R.id.ll_crop) {
            X3UsedCarDelGalleryPicDialog dialog = new X3UsedCarDelGalleryPicDialog(X3UsedCarGalleryDetailActivity.this, null, "",
                    getString(R.string.used_car_cover_gallery_pic), "");
            dialog.setConfirmItemClick(new X3UsedCarDelGalleryPicDialog.ConfirmItemClickListener() {
                @Override
                public void onConfirmItemClick(Object bean, String type) {
                    preDownLoadPic(showPicBean.id, X3StringUtils.getImageUrl(showPicBean.url));
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.ll_cover) {
            // Only the car id and the picture's resourceId are sent. A crop upload updates that
            // resourceId, so cover then points at the cropped file.
            UsedCarEntity entity = new UsedCarEntity();
            entity.coverResourceId = showPicBean.resourceId;
            entity.id = usedCarId;
            mPresenter.setCover(entity);
        } else if (v.getId() == R.id.ll_save) {
            // Videos are downloaded to a file and copied to the album. Images are decoded by Glide
            // and written to the camera album.
            if (showPicBean.mimeType.contains("video")) {
                handleVideo(X3StringUtils.getImageUrl(showPicBean.url));
            } else {
                downLoadPic(X3StringUtils.getImageUrl(showPicBean.url));
            }

        } else if (v.getId() == R.id.ll_del) {
            // The list changes only in delGalleryByIdSuc, after the server confirms; this just
            // asks and sends a one-element id list.
            X3UsedCarDelGalleryPicDialog dialog = new X3UsedCarDelGalleryPicDialog(X3UsedCarGalleryDetailActivity.this, null, "",
                    getString(R.string.used_car_del_gallery_pic), "");
            dialog.setConfirmItemClick(new X3UsedCarDelGalleryPicDialog.ConfirmItemClickListener() {
                @Override
                public void onConfirmItemClick(Object bean, String type) {
                    List<Long> list = new ArrayList<>();
                    list.add(showPicBean.id);
                    if (mPresenter != null) {
                        mPresenter.delGalleryById(list);
                    }
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void getGalleryTypeFail(String error) {

    }

    /**
     * Copies the server result into picList. An empty result only shows the placeholder and never
     * builds the pager, so showPicBean stays null and all actions but back do nothing.
     */
    @Override
    public void getGalleryByTypeSuc(List<GalleryPicBean> picsList) {
        hideLoading();
        if (picList == null) {
            picList = new ArrayList<>();
        }
        picList.clear();
        picList.addAll(picsList);
        if (picList.isEmpty()) {
            empty();
            return;
        }
        initHandleConfig();
    }

    @Override
    public void getGalleryByTypeFail(String error) {
        hideLoading();
    }

    /**
     * Removes the current picture locally. Example: with 3 items at selectIndex 2, index 2 is
     * removed, 2 >= size 2 so selectIndex becomes 1 and the new last item is shown. With 1 item,
     * the list empties, selectIndex becomes -1 and showPicBean is null.
     */
    @Override
    public void delGalleryByIdSuc() {
        if (selectIndex >= 0) {
            // Steps back first if selectIndex points past the end, so the remove stays in range.
            if (selectIndex >= picList.size()) {
                selectIndex--;
            }
            picList.remove(selectIndex);
            detailAdapter.setDatas(picList);
            // After removal the same index holds the following picture, unless the removed one was
            // last; then step back one.
            if (selectIndex >= picList.size()) {
                selectIndex--;
            }

            if (selectIndex >= 0) {
                showPicBean = picList.get(selectIndex);
            } else {
                showPicBean = null;
            }
        } else {
            showPicBean = null;
            detailAdapter.setDatas(picList);
        }
        empty();

        // Tells other gallery screens to reload after a delete.
        RefreshGalleryFragmentBean bean = new RefreshGalleryFragmentBean();
        EventBus.getDefault().post(bean);
    }

    @Override
    public void delGalleryByIdFail(String error) {

    }

    /**
     * The uploaded cropped file replaces the URL of the picture at selectIndex. Removing and
     * re-adding the same object keeps the list order.
     */
    @Override
    public void upDateCropGallerySuc(AwsFileBean awsFileBean) {
        GalleryPicBean gpb = picList.get(selectIndex);
        gpb.url = awsFileBean.downloadUrl;
        picList.remove(selectIndex);
        picList.add(selectIndex, gpb);
        // showPicBean also gets the cover URL and the new resourceId, so a later set-cover sends
        // the cropped resource.
        showPicBean.url = awsFileBean.downloadUrl;
        showPicBean.coverResourceUrl = awsFileBean.downloadUrl;
        showPicBean.resourceId = awsFileBean.id;
        detailAdapter.setDatas(picList);
        detailAdapter.notifyItemChanged(selectIndex);
        X3ToastUtils.showMessage(getString(R.string.x3_qa_update_suc));


        // Tells other gallery screens to reload after the crop upload.
        RefreshGalleryFragmentBean bean = new RefreshGalleryFragmentBean();
        EventBus.getDefault().post(bean);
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
    public Context getContext() {
        return this;
    }

    @Override
    public void setCoverSuc() {
        X3ToastUtils.showMessage(getString(R.string.used_car_set_cover_suc));
    }

    @Override
    public void setCoverFail(String error) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The reported position is used directly as a picList index, and the bottom buttons are then
     * refreshed for that item.
     */
    @Override
    public void onPageSelected(int position) {
        showPicBean = picList.get(position);
        selectIndex = position;
        bottomOP(showPicBean);
    }

    /**
     * Crop and cover are hidden for videos. Save and delete stay visible for every item.
     */
    private void bottomOP(GalleryPicBean showPicBean) {
        if (showPicBean.mimeType.contains("video")) {
            ll_crop.setVisibility(View.GONE);
            ll_cover.setVisibility(View.GONE);
        } else {
            ll_crop.setVisibility(View.VISIBLE);
            ll_cover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Downloads the video to the gallery storage folder under the fixed name tempGalleryVideo.mp4,
     * then copies it to the album. The loader shown here is hidden on completion, on a download
     * error or on denial.
     */
    private void handleVideo(String downUrl) {
        showLoading("");
        String path = X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_GALLERY_STORAGE_PATH);
        XXPermissions.with(this)
                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"}).request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // Cancels any earlier download before writing to the same fixed file
                            // name again.
                            PRDownloader.cancelAll();
                            PRDownloader.download(downUrl, path, "tempGalleryVideo.mp4").build()
                                    .setOnProgressListener(progress -> {


                                    })
                                    .start(new OnDownloadListener() {
                                        @Override
                                        public void onDownloadComplete() {
                                            // The success toast shows only when the album copy
                                            // returns true. The loader is hidden either way.
                                            boolean saved = X3FileUtils.saveVideoToAlbumIfNeed(X3UsedCarGalleryDetailActivity.this, path + File.separator + "tempGalleryVideo.mp4", "");
                                            if (saved) {
                                                X3ToastUtils.showMessage(getString(R.string.used_car_video_save_suc));
                                            }
                                            hideLoading();
                                        }

                                        @Override
                                        public void onError(com.downloader.Error error) {
                                            hideLoading();
                                            X3ToastUtils.showMessage(error.toString());
                                        }
                                    });
                        }
                    }

                    // On denial the loader is hidden and XXPermissions opens the permission
                    // settings page.
                    public void onDenied(List<String> permissions, boolean never) {
                        //拒绝授予权限
                        hideLoading();
                        XXPermissions.startPermissionActivity(X3UsedCarGalleryDetailActivity.this, permissions);
                    }
                });
    }

    /**
     * Glide decodes the image into a bitmap. It is saved with a millisecond timestamp name, so
     * saves made at different times get different files.
     */
    private void downLoadPic(String url) {
        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        X3FileUtils.saveBitmapToCamera(X3UsedCarGalleryDetailActivity.this, System.currentTimeMillis() + ".jpg", bitmap);
                        X3ToastUtils.showMessage(getString(R.string.x3_alone_share_save));
                    }
                });
    }


    /**
     * Saves the bitmap as tmpGallery.jpg in the gallery folder, overwriting the last one, then
     * opens X3CropActivity once permission is granted. galleryType 3 is the value onGetTag
     * accepts, and picId rides along so the upload can name the picture.
     */
    private void preDownLoadPic(final long picId, String url) {

        Glide.with(this)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        String path = X3FileUtils.getStoragePath(X3UsedCarGalleryDetailActivity.this, X3FileUtils.MECHANIC_GALLERY_STORAGE_PATH);
                        String savePath = X3FileUtils.saveBitmap(path, "tmpGallery.jpg", bitmap);
                        // The height is copied into a final local so the permission callback can
                        // pass it as an extra.
                        final int imgHeight = bitmap.getHeight();
                        XXPermissions.with(X3UsedCarGalleryDetailActivity.this)
                                .permission(new String[]{"android.permission.READ_MEDIA_IMAGES",
                                        "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"}).request(new OnPermissionCallback() {

                                    @Override
                                    public void onGranted(List<String> permissions, boolean all) {
                                        if (all) {
                                            Intent intent = new Intent(X3UsedCarGalleryDetailActivity.this, X3CropActivity.class);
                                            intent.putExtra("imgHeight", imgHeight);
                                            intent.putExtra("cropPath", savePath);
                                            intent.putExtra("isGallery", true);
                                            intent.putExtra("galleryType", 3);
                                            intent.putExtra("picId", picId);
                                            ActivityCompat.startActivityForResult(X3UsedCarGalleryDetailActivity.this, intent, 30001, null);
                                        }
                                    }

                                    public void onDenied(List<String> permissions, boolean never) {
                                        //拒绝授予权限
                                        XXPermissions.startPermissionActivity(X3UsedCarGalleryDetailActivity.this, permissions);
                                    }
                                });

                    }
                });

    }

    /**
     * Delivered on the main thread. Only type 3, the galleryType this screen sends, starts an
     * upload; the result returns through upDateCropGallerySuc.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTag(CameraCropBean cropBean) {
        int type = (int) cropBean.type;
        if (type == 3) {
            File file = new File(cropBean.path);
            mPresenter.uploadImageAws(file, cropBean.picId);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the registration in initView, so this destroyed activity gets
        // no more crop events.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
