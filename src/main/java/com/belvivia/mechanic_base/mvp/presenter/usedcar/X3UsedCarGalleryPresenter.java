/*
 * Manages a used car's photo and video gallery: it reads the section list and the items of one
 * section, deletes items, sets the cover and uploads media. An upload runs uploadImageAws, then
 * upLoad, which checks the file and the hosting screen and compresses images. Next, uploadNewFile
 * measures the media and posts it as a multipart request. Finally, with the returned file id,
 * addPic2Gallery adds a new item or updateCropGallery replaces one. The isCorpOrAdd flag carried
 * through this chain selects that last step, and mView, inherited from the base presenter, is the
 * only shared state.
 */
package com.belvivia.mechanic_base.mvp.presenter.usedcar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;

import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryPicBean;
import com.belvivia.mechanic_base.bean.usedcar.GalleryTitleBean;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarEntity;
import com.belvivia.mechanic_base.bean.usedcar.UsedCarResourceVo;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.usedcar.UsedCarGalleryContract;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3UsedCarGalleryActivity;
import com.belvivia.mechanic_base.mvp.view.usedcar.X3UsedCarGalleryDetailActivity;
import com.belvivia.mechanic_base.utils.X3FileUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class X3UsedCarGalleryPresenter extends X3BasePresenter<UsedCarGalleryContract.View> implements UsedCarGalleryContract.Presenter {


    /**
     * Loads the gallery's sections for the car; the list goes to getGalleryTypeSuc as received.
     */
    @Override
    public void getGalleryType(long usedCarId) {
        NetWorkHttp.getApi().getGalleryType(usedCarId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<GalleryTitleBean>>("3252") {
                    @Override
                    protected void onDone(List<GalleryTitleBean> list) {
                        mView.getGalleryTypeSuc(list);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    // Empty; the same holds for delGalleryById. On failure these calls give the
                    // view no callback.
                    @Override
                    protected void showError(String message) {
                    }
                });
    }

    /**
     * Loads the items of one section, named by the parentToSysytem string, for the given car.
     */
    @Override
    public void getGalleryByType(long usedCarId, String parentToSysytem) {
        NetWorkHttp.getApi().getGalleryByType(usedCarId, parentToSysytem)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<GalleryPicBean>>("3253") {
                    @Override
                    protected void onDone(List<GalleryPicBean> list) {
                        mView.getGalleryByTypeSuc(list);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.getGalleryByTypeFail(message);
                    }
                });
    }

    /**
     * Deletes the items whose ids are listed; on success the view only learns that the call
     * finished, not which ids were removed.
     */
    @Override
    public void delGalleryById(List<Long> idList) {
        NetWorkHttp.getApi().delGalleryById(idList)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3254") {
                    @Override
                    protected void onDone(Object o) {
                        mView.delGalleryByIdSuc();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                    }
                });
    }

    /**
     * Sends the whole UsedCarEntity to setCover; success carries no data back to the view, failure
     * carries the message.
     */
    @Override
    public void setCover(UsedCarEntity usedCarEntity) {
        NetWorkHttp.getApi().setCover(usedCarEntity)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3256") {
                    @Override
                    protected void onDone(Object list) {
                        mView.setCoverSuc();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.setCoverFail(message);
                    }
                });
    }

    /**
     * Uploads a new item into a section: originPicId is -1 and isCorpOrAdd false, so the upload
     * ends in addPic2Gallery with the section and car ids.
     */
    @Override
    public void uploadImageAws(File file, long questionToSystemId, long usedCarId) {
        upLoad(file, -1, questionToSystemId, usedCarId, false);
    }

    /**
     * Uploads a replacement for an existing item: the section and car ids are -1 and isCorpOrAdd
     * is true, so the upload ends in updateCropGallery for originPicId.
     */
    @Override
    public void uploadImageAws(File file, long originPicId) {
        upLoad(file, originPicId, -1, -1, true);
    }


    /**
     * Each early return below ends the upload without any view callback: a missing file, a null
     * context, or a gallery screen that is finishing.
     */
    private void upLoad(File file, long originPicId, long questionToSystemId, long usedCarId, boolean isCorpOrAdd) {
        if (!file.exists()) {
            return;
        }
        if (mView.getContext() == null) {
            return;
        }
        Context mContext = mView.getContext();
        // Only the two gallery screens are checked for finishing; any other context passes
        // straight on to the upload.
        if (mContext instanceof X3UsedCarGalleryActivity X3UsedCarGalleryActivity) {
            if (X3UsedCarGalleryActivity.isFinishing()) {
                return;
            }
        } else if (mContext instanceof X3UsedCarGalleryDetailActivity X3UsedCarGalleryDetailActivity) {
            if (X3UsedCarGalleryDetailActivity.isFinishing()) {
                return;
            }
        }
        // Files ending in .mp4 or .mov skip compression and are uploaded directly; the test is
        // case-sensitive, so a name ending in .MP4 takes the image branch.
        if (file.getPath().endsWith(".mp4") || file.getPath().endsWith(".mov")) {
            String saveTime = X3FileUtils.getFileLastModifiedTime(file);
            uploadNewFile(file, saveTime, originPicId, file.getPath(), questionToSystemId, usedCarId, isCorpOrAdd);
        } else {
            try {
                // Images go through Luban, which writes the compressed copy into the photo storage
                // directory given by X3FileUtils; ignoreBy(100) sets the size below which Luban
                // leaves a file uncompressed. The filter predicate ignores its path argument and
                // tests the outer file, which is the only path loaded. It returns false for an
                // empty path or a name ending in .gif in any case, so GIFs are not compressed.
                Luban.with(mView.getContext())
                        .load(file.getPath())
                        .ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(mView.getContext(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path -> !TextUtils.isEmpty(file.getPath()) && !file.getPath().toLowerCase().endsWith(".gif"))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess(File compressedFile) {
                                // time and path are taken from the original file, not the compressed copy
                                String saveTime = X3FileUtils.getFileLastModifiedTime(file);
                                uploadNewFile(compressedFile, saveTime, originPicId, file.getPath(), questionToSystemId, usedCarId, isCorpOrAdd);
                            }

                            // If compression fails nothing is uploaded and the view is told
                            // through upDateCropGalleryFail.
                            @Override
                            public void onError(Throwable e) {
                                if (mView != null) {
                                    mView.upDateCropGalleryFail(e == null || e.getMessage() == null ? "" : e.getMessage());
                                }
                            }
                        }).launch();
            } catch (Exception e) {
                // An exception while setting up compression is only printed; the view is not told.
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds the upload from three pieces: imageMap, sent as extra parameters with createTime,
     * platform, width and height; the file part; and fixed description and bucket fields. The
     * branch taken depends again on the extension of the file passed in, which for images is the
     * compressed copy.
     */
    private void uploadNewFile(File file, String saveTime, long originPicId, String filePath, long questionToSystemId, long usedCarId, boolean isCorpOrAdd) {
        RequestBody requestBody;
        Map<String, Object> imageMap = new HashMap<>();
        imageMap.put("createTime", saveTime);
        // platform joins the device brand and model with a space, so a BRAND of b and a MODEL of m
        // give "b m".
        imageMap.put("platform", Build.BRAND + " " + Build.MODEL);

        if (file.getPath().endsWith(".mp4") || file.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), file);
            // Video size comes from the container metadata; extractMetadata returns null for a
            // missing key, and null + "" stores the text "null".
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(file.getPath());
                String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                imageMap.put("width", width + "");
                imageMap.put("height", height + "");
            } finally {
                // The retriever is released whether or not reading the metadata succeeded; a
                // failure in release itself is only printed.
                try {
                    retr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), file);

            // Decodes the full bitmap only to read its size and recycles it at once.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                imageMap.put("width", bitmap.getWidth() + "");
                imageMap.put("height", bitmap.getHeight() + "");
                bitmap.recycle();
            } else {
                // If the full decode returns null, a bounds-only decode is tried; when that also
                // fails BitmapFactory leaves outWidth and outHeight at -1, which are sent as "-1".
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getPath(), options);
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = false;
                    int w = options.outWidth;
                    int h = options.outHeight;
                    imageMap.put("width", w + "");
                    imageMap.put("height", h + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // The name is URL-encoded as UTF-8 before going into the form part, so "a b.jpg" is
            // sent as "a+b.jpg".
            String NewFileName = URLEncoder.encode(file.getName(), "UTF-8");
            MultipartBody.Part body = MultipartBody.Part.createFormData("multipartFile", NewFileName, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description",
                    RequestBody.create(MediaType.parse("multipart/form-data"), "检测图片"));
            map.put("ossBucketName",
                    RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, body, imageMap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        // On success a null AwsFileBean ends the chain silently; otherwise its id
                        // becomes the resourceId of the gallery step chosen by isCorpOrAdd.
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            if (awsFileBean != null) {
                                if (isCorpOrAdd) {
                                    updateCropGallery(originPicId, awsFileBean.id, awsFileBean);
                                } else {
                                    addPic2Gallery(questionToSystemId, awsFileBean.id, usedCarId);
                                }
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        // Both a missing network and an error report through
                        // upDateCropGalleryFail, in the add flow as well as the replace flow.
                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            mView.upDateCropGalleryFail("");
                        }

                        @Override
                        protected void showError(String message) {
                            mView.upDateCropGalleryFail(message);
                        }
                    });
        } catch (Exception e) {
            // An encoding or request-building exception is printed and the view gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * Links the uploaded resource to the section and car by filling a UsedCarResourceVo and saving
     * it.
     */
    private void addPic2Gallery(long questionToSystemId, long resourceId, long usedCarId) {
        UsedCarResourceVo usedCarResourceVo = new UsedCarResourceVo();
        usedCarResourceVo.questionToSystemId = questionToSystemId;
        usedCarResourceVo.resourceId = resourceId;
        usedCarResourceVo.usedCarId = usedCarId;
        NetWorkHttp.getApi().saveGallery(usedCarResourceVo)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3257") {
                    @Override
                    protected void onDone(Object list) {
                        mView.addPic2GallerySuc();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.addPic2GalleryFail(message);
                    }
                });
    }

    /**
     * Points existing item picId at the new resourceId; on success the view receives the
     * AwsFileBean from the upload, since the update response is not used.
     */
    private void updateCropGallery(long picId, long resourceId, AwsFileBean awsFileBean) {
        NetWorkHttp.getApi().updateGallery(picId, resourceId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<Object>("3255") {
                    @Override
                    protected void onDone(Object list) {
                        mView.upDateCropGallerySuc(awsFileBean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String message) {
                        mView.upDateCropGalleryFail(message);
                    }
                });
    }

}
