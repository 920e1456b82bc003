/*
 * Compresses and uploads the reason photos for one quotation line item, and keeps that item's
 * resource list and the photo list's adapter in step with each upload's state. handlePic must run
 * first, because it binds the list view, the album buttons, the tag id and the bean that every
 * later step writes into. onGetRecReasonRefreshPicRlv and upLoad then record each local path as a
 * status 1 entry and start Luban compression. The compressed file goes to uploadFileAws, and
 * onUploadDone rewrites the entry as status 2 on success or 3 on failure, then refreshes the
 * adapter. Since the helper is a singleton, these fields and currentShowList persist between calls
 * until handlePic rebinds them.
 */
package com.belvivia.mechanic_base.utils.quote;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.adapter.quote.X3QuoteReasonCameraAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.bean.quote.QuotationInfo;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class QuoteRecReasonPicHelper {
    /**
     * Holder idiom: the JVM creates the instance on first getInstance call, during class
     * initialisation of this nested class.
     */
    private static class SingleInstance {
        private static final QuoteRecReasonPicHelper instance = new QuoteRecReasonPicHelper();
    }

    public static QuoteRecReasonPicHelper getInstance() {
        return SingleInstance.instance;
    }


    RecyclerView rlv_pic;
    FrameLayout fl_reason_album_bottom, fl_reason_album;
    X3QuoteReasonCameraAdapter reasonCameraAdapter;
    /**
     * Compared case-insensitively with rlv_pic's tag to tell whether the bound list view still
     * shows this item; a mismatch means upload results update the bean but not the adapter.
     */
    String tagId;
    /**
     * setUrl and onUploadDone dereference this bean without a null check, so no upload may start
     * before handlePic has set it.
     */
    QuotationInfo.ReceivePriceDetailVoListBean currentBean;

    public void onGetRecReasonRefreshPicRlv(CameraBean cameraBean) {

        // The adapter is touched only when the bound list view is tagged with this item's id.
        if (!X3StringUtils.isEmpty(tagId) && rlv_pic != null && rlv_pic.getTag() != null && tagId.equalsIgnoreCase(rlv_pic.getTag() + "")) {
            if (rlv_pic.getVisibility() != View.VISIBLE) {
                rlv_pic.setVisibility(View.VISIBLE);
            }

            if (null != cameraBean && null != reasonCameraAdapter) {
                // cameraData is read as a list of local file paths.
                List<String> pList = (List<String>) cameraBean.cameraData;
                List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
                if (pList != null && pList.size() > 0) {
                    for (String url : pList) {
                        // Each path is registered as a status 1 entry before compression starts,
                        // so the later status 2 or 3 update can find it by the same path.
                        setUrl(url, url, 0L, 1);
                        savePicture(url);
                        addImageList.add(new AloneImageAndRecordBean(url, url, 0L, 1));
                    }
                }


                // On first use the row list is seeded with a copy of the adapter's current images,
                // so existing photos stay in front of the new ones; afterwards the same list is
                // reused.
                if (currentShowList == null) {
                    if (!X3StringUtils.isListEmpty(reasonCameraAdapter.getImageList())) {
                        currentShowList = new ArrayList<>(reasonCameraAdapter.getImageList());
                    }
                    if (currentShowList == null) {
                        currentShowList = new ArrayList<>();
                    }
                }
                currentShowList.addAll(addImageList);
                reasonCameraAdapter.changeData(currentShowList);

            }
        } else {
            // The list view belongs to another item or is unbound, so only the bean is updated and
            // uploads started, with no adapter change.
            List<String> pList = (List<String>) cameraBean.cameraData;
            if (pList != null && pList.size() > 0) {
                for (String url : pList) {
                    setUrl(url, url, 0L, 1);
                    savePicture(url);
                }
            }
        }


    }


    public void handlePic(Activity activity, long carId,
                          QuotationInfo.ReceivePriceDetailVoListBean currentBean,
                          RecyclerView rlv_pic,
                          FrameLayout fl_reason_album,
                          FrameLayout fl_reason_album_bottom,
                          String id

    ) {
        this.rlv_pic = rlv_pic;
        this.fl_reason_album_bottom = fl_reason_album_bottom;
        this.fl_reason_album = fl_reason_album;

        if (rlv_pic != null && null != rlv_pic) {
            this.reasonCameraAdapter = (X3QuoteReasonCameraAdapter) rlv_pic.getAdapter();
        }

        this.tagId = id;
        this.currentBean = currentBean;

    }

    /**
     * Starts one upload without adding a row to the adapter; the row appears only when
     * onUploadDone finds currentShowList empty or null.
     */
    public void upLoad(String path) {
        setUrl(path, path, 0L, 1);
        savePicture(path);

    }


    /**
     * Keeps currentShowList aligned with a row removed from the adapter; an out-of-range position
     * is ignored and resourceInfoList is not touched.
     */
    public void removePath(int position) {
        if (!X3StringUtils.isListEmpty(currentShowList)) {
            if (position < currentShowList.size()) {
                currentShowList.remove(position);
            }
        }
    }

    /**
     * Luban leaves files under 100 KB as they are, and the filter keeps GIFs from being
     * compressed. A failed compression never uploads, and the entry is marked failed (status 3)
     * as with no network.
     */
    private void savePicture(final String originPath) {
        try {
            File imgFile = new File(originPath);
            Luban.with(X3MyApp.getInstance().getApp())
                    .load(imgFile.getPath())
                    .ignoreBy(100)
                    .setTargetDir(X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                    .filter(path -> !(TextUtils.isEmpty(imgFile.getPath()) || imgFile.getPath().toLowerCase().endsWith(".gif")))
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed file is uploaded, but results are reported under the
                            // original path, because entries were keyed by that path in setUrl.
                            upLoadFiles(originPath, file.getPath());
                        }

                        @Override
                        public void onError(Throwable e) {
                            onUploadDone(new AwsFileBean(), originPath, false);
                        }
                    }).launch();
        } catch (Exception e) {
            // A failure while setting up compression is only printed, so the entry stays at status
            // 1.
            e.printStackTrace();
        }

    }

    private void upLoadFiles(final String originPath, String compressPath) {
        File imgFile = new File(compressPath);
        RequestBody requestBody;
        Map<String, RequestBody> headerParams = new HashMap<>();
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        }


        String filename = null;
        try {
            // URL-encoding the name throws a checked exception, which is why the request is built
            // inside this try.
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            //文件描述
            String description = "初检图片";
            RequestBody descriptionBody = RequestBody.create(MediaType.parse("multipart/form-data"), description);
            map.put("description", descriptionBody);

            //存储空间名称
            String ossBucketName = "SERVICE_PIC";
            RequestBody ossBucketNameBody = RequestBody.create(MediaType.parse("multipart/form-data"), ossBucketName);
            map.put("ossBucketName", ossBucketNameBody);
            NetWorkHttp.getApi().uploadFileAws(map, fileBody, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // A null body returns early and leaves the entry at status 1.
                            if (awsFileBean == null) {
                                return;
                            }
                            onUploadDone(awsFileBean, originPath);
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            // With no network, the entry is marked failed (status 3) using an
                            // empty AwsFileBean. Errors passed to showError do the same.
                            onUploadDone(new AwsFileBean(), originPath, false);

                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void showError(String msg) {
                            onUploadDone(new AwsFileBean(), originPath, false);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void onUploadDone(AwsFileBean awsFileBean, String path) {
        onUploadDone(awsFileBean, path, true);
    }

    /**
     * Writes the upload result into the bean, then swaps the matching row of currentShowList for
     * one with the new url, id and status.
     */
    private void onUploadDone(AwsFileBean awsFileBean, String path, boolean isSuc) {
        if (isSuc) {
            // A success also appends the server id to resourceIdList and sends the whole bean to
            // the server, once per uploaded photo.
            if (currentBean.resourceIdList == null) {
                currentBean.resourceIdList = new ArrayList<>();
            }
            currentBean.resourceIdList.add(awsFileBean.id + "");
            setUrl(path, awsFileBean.downloadUrl, awsFileBean.id, 2);
            updateReceivePriceDetail(currentBean);
        } else {
            // On failure the empty AwsFileBean supplies the url and id; setUrl keeps the local
            // path as url for status 3.
            setUrl(path, awsFileBean.downloadUrl, awsFileBean.id, 3);
        }


        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        addImageList.add(new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, isSuc ? 2 : 3));
        if (currentShowList != null && currentShowList.size() != 0) {
            int mCurrent = -1;

            // Rows with a server id must match both path and id, while new rows (id 0 or below)
            // match by path only; for example, a new "/a.jpg" row with id 0 matches any result for
            // "/a.jpg".
            for (int i = 0; i < currentShowList.size(); i++) {
                if (currentShowList.get(i).getId() > 0) {
                    //服务器需要修改的
                    if (currentShowList.get(i).getPath().equals(path) && currentShowList.get(i).getId() == awsFileBean.id) {
                        X3LogUtils.e("edite_pic", "修改相同的图片 = " + currentShowList.get(i).getPath());
                        mCurrent = i;
                        break;
                    }
                } else {
                    //新添加需要修改的
                    if (currentShowList.get(i).getPath().equals(path)) {
                        mCurrent = i;
                        break;
                    }
                }
            }

            // No row matched, so nothing is refreshed.
            if (mCurrent == -1) {
                return;
            }

            // Replacing at the same index keeps the photo's position in the list.
            currentShowList.remove(mCurrent);
            currentShowList.add(mCurrent, new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, isSuc ? 2 : 3));
            mList = currentShowList;

        } else {
            // With no row list yet, the adapter is given just this one entry, and currentShowList
            // is left unchanged.
            mList = addImageList;
        }

        if (!X3StringUtils.isEmpty(tagId) && rlv_pic != null && rlv_pic.getTag() != null && tagId.equalsIgnoreCase(rlv_pic.getTag() + "")) {
            if (null != reasonCameraAdapter) {
                reasonCameraAdapter.changeData(mList);
            } else {
                return;
            }
        }
    }


    /**
     * The row list mirrored into the adapter; it is null until the first refresh and is not reset
     * by handlePic.
     */
    private List<AloneImageAndRecordBean> currentShowList = null;

    /**
     * Status 2 or 3 updates the first resource entry whose url equals the local path; any other
     * status appends a new entry with that path.
     */
    private void setUrl(String path, String url, long id, int uploadStatus) {
        if (currentBean.resourceInfoList == null) {
            currentBean.resourceInfoList = new ArrayList<>();
        }

        if (2 == uploadStatus || 3 == uploadStatus) {
            if (!X3StringUtils.isListEmpty(currentBean.resourceInfoList)) {
                for (CommonResourceInfoBean resourceInfoBean : currentBean.resourceInfoList) {
                    //修改 本地文件
                    if (resourceInfoBean.getUrl().equals(path)) {
                        if (3 == uploadStatus) {
                            // After a failure the url stays the local path, so a later update can
                            // still find the entry by path.
                            resourceInfoBean.url = path;
                        } else {
                            resourceInfoBean.url = url;
                        }
                        resourceInfoBean.resourceId = id + "";
                        resourceInfoBean.uploadStatus = uploadStatus;
                        break;
                    }
                }

            }
        } else {
            //新添加新文件
            CommonResourceInfoBean infoBean = new CommonResourceInfoBean();
            infoBean.url = path;
            infoBean.resourceId = id + "";
            infoBean.uploadStatus = uploadStatus;
            currentBean.resourceInfoList.add(infoBean);
        }

        // Once the count, failed entries included, reaches QUOTE_REASON_PIC_COUNT, both album
        // buttons are hidden; nothing here shows them again.
        if (currentBean.resourceInfoList.size() >= X3CameraConstant.QUOTE_REASON_PIC_COUNT && null != fl_reason_album_bottom) {
            fl_reason_album_bottom.setVisibility(View.GONE);
            fl_reason_album.setVisibility(View.GONE);
        }

    }


    /**
     * Sends the bean to the server and ignores both the result and any error.
     */
    public void updateReceivePriceDetail(QuotationInfo.ReceivePriceDetailVoListBean bean) {
        NetWorkHttp.getApi().updateReceivePriceDetail(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("newQuotation/updateReceivePriceDetail")) {

                    @Override
                    protected void onDone(Object bean) {
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();

                    }
                });
    }

}
