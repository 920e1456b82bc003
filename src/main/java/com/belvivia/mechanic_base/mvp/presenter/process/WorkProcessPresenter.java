/*
 * Presents the work-process screen of a work order by turning each view request into one call on
 * the shared network API and reporting the outcome back through a success or failure callback on
 * the view. Each request uses the shared scheduler transformer, and many are also bound to the
 * view's lifecycle. Callbacks read mView, the view reference held by the base presenter, because
 * responses arrive after the request has been sent. The only multi-step path is the media upload:
 * uploadWavAws may first compress an image asynchronously and then hands the file to
 * upLoadZipedFiles, which adds size, time, device and location metadata and posts a multipart
 * form.
 */
package com.belvivia.mechanic_base.mvp.presenter.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassificationImgResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3ClassifyPicUpLoadStatusBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PointSortImgBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3PollingClassificationImgParamsBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioAudioRecInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VivioImgClassifyInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.bean.processsive.VivioAddWorkServiceResultBean;
import com.belvivia.mechanic_base.bean.processsive.VivioDelWorkPartsResultBean;
import com.belvivia.mechanic_base.bean.processsive.VivioDelWorkProcessResultBean;
import com.belvivia.mechanic_base.bean.processsive.VivioSaveWorkEvaluationResultBean;
import com.belvivia.mechanic_base.bean.processsive.VivioSaveWorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.VivioSaveWorkProcessResultBean;
import com.belvivia.mechanic_base.bean.processsive.VivioUpdateWorkEvaluationResultBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.bean.work.AiCommitErrorsBean;
import com.belvivia.mechanic_base.bean.work.ManageMaintenanceBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAddProcessResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkAssociateImageResultBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkDelImgBean;
import com.belvivia.mechanic_base.bean.work.VivioWorkRenameProcessResultBean;
import com.belvivia.mechanic_base.bean.work.WorkAddProgressBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.bean.work.X3WorkProcessCommentBean;
import com.belvivia.mechanic_base.bean.work.X3WorkYouTubeResult;
import com.belvivia.mechanic_base.bean.work.X3WorkYoutubeDto;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.process.WorkProcessContract;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Most methods follow the same pattern: check the view, call one endpoint, and pass the caller's
 * own arguments back with the result so that the view can find the affected row or slot. Usually
 * the server's reply is not needed for that. Each HttpCallBack is tagged either with a fixed code
 * string or with a code looked up from the endpoint path through HttpStatusHelper.
 */
public class WorkProcessPresenter extends X3BasePresenter<WorkProcessContract.View> implements WorkProcessContract.Presenter {
    public static final int CompleteWorkVision = 2;

    @Override
    public void getWorkProcedureInfoByWorkBaseId(long workBaseId) {
        // The work base id goes out with a fixed second argument of 2. The whole WorkProcessBean
        // reply goes to the view unchanged, and this presenter neither reads nor filters it.
        NetWorkHttp.getApi().getWorkProcedureInfoByWorkBaseId(workBaseId, 2L)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<WorkProcessBean>(HttpStatusHelper.getHttpUrlCode("construction/getWorkProcedureInfoByWorkBaseIdV2")) {
                    @Override
                    protected void onDone(WorkProcessBean processSnBeans) {
                        // The view can be detached while the request is in flight, so each
                        // callback checks mView again rather than relying on the check made when
                        // the request started.
                        if (mView != null) {
                            mView.getWorkProcedureInfoByWorkBaseIdSuc(processSnBeans);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        // The base class runs its own no-network handling first. After that, the
                        // view receives an empty message, because there is no server text for this
                        // case.
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getWorkProcedureInfoByWorkBaseIdFail("");
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        // Here the server's error text is passed through as is, so the view can
                        // tell a server error (with text) from a lost connection (empty string).
                        if (mView != null) {
                            mView.getWorkProcedureInfoByWorkBaseIdFail(msgBean);
                        }
                    }
                });
    }

    /**
     * Uploads one captured photo or video for a process slot. The slot's identifiers (service sn,
     * title and image indexes, names, path and template sns) travel through every step untouched
     * and come back in getAwsSoundIdSuccess, so the view can match the result to the slot that
     * started it. Images may be compressed first; videos go straight to upLoadZipedFiles.
     */
    @Override
    public void uploadWavAws(File wavFile, String serviceSn, int titleIndex, String title, int imageIndex, String imageName, long workBaseId, String path, boolean isWork, String picTechnicsTempletSn, String picSn) {

        // Only a path ending in ".mp4" or ".mov" counts as video here, in any letter case, so a
        // file named "clip.MP4" is also uploaded as video without going through Luban.
        // upLoadZipedFiles repeats the same test, so both checks must change together.
        if (!wavFile.getPath().toLowerCase().endsWith(".mp4") && !wavFile.getPath().toLowerCase().endsWith(".mov")) {
            // Building or launching the compression job can throw. The exception is only printed,
            // so in that case getAwsSoundIdSuccess is not called for this file.
            try {
                // Compression is asynchronous, and the upload starts only from onSuccess. If
                // compression fails, onError reports a failed upload to the view with a null bean.
                Luban.with(X3MyApp.getInstance().getApp())
                        .load(wavFile.getPath())
                        .ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(X3MyApp.getInstance().getApp(), X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path1 -> {
                            // The test looks at wavFile's own path rather than the lambda
                            // argument. Since only that one file is loaded, both name the same
                            // file, and an empty path or a ".gif" file is kept out of compression.
                            return !(TextUtils.isEmpty(wavFile.getPath()) || wavFile.getPath().toLowerCase().endsWith(".gif"));
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // 压缩开始前调用

                            }

                            @Override
                            public void onSuccess(File file) {
                                // Logs where Luban wrote the compressed copy. Because of
                                // setTargetDir, that copy is in the app's photo storage directory,
                                // not beside the source file.
                                Log.e("up_load_", "luban path =" + file.getPath());
                                // The compressed copy is a new file with a fresh modification
                                // time. Passing the original wavFile's last-modified time keeps
                                // createTime tied to the moment the photo was taken, not the
                                // moment it was compressed.
                                upLoadZipedFiles(file, serviceSn, titleIndex, title, imageIndex, imageName, workBaseId, path, isWork, X3FileUtils.getFileLastModifiedTime(wavFile), picTechnicsTempletSn, picSn);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 压缩过程出现问题时调用
                                if (mView != null) {
                                    // A compression failure reuses the success callback with a
                                    // null bean. The view must therefore read a null AwsFileBean
                                    // as a failed upload for the slot described by the other
                                    // arguments.
                                    mView.getAwsSoundIdSuccess(null, serviceSn, titleIndex, title, imageIndex, imageName, path, isWork, picTechnicsTempletSn, picSn);
                                }
                            }
                        }).launch();    //启动压缩

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Video files skip compression entirely, so the file sent is the caller's own file.
            // createTime is read from that same file.
            upLoadZipedFiles(wavFile, serviceSn, titleIndex, title, imageIndex, imageName, workBaseId, path, isWork, X3FileUtils.getFileLastModifiedTime(wavFile), picTechnicsTempletSn, picSn);
        }

    }


    /**
     * Saves the whole WorkProcessBean in one request. The owner bean from the server goes to the
     * view on success. Unlike most methods here, there is no early return when the view is null,
     * so mView must be attached when this is called.
     */
    @Override
    public void saveWorkProcedure(final WorkProcessBean bean) {
        NetWorkHttp.getApi().saveWorkProcedure(bean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<WorkProcessOwnerBean>("3362") {
                    @Override
                    protected void onDone(WorkProcessOwnerBean ownerBean) {

                        if (mView != null) {
                            // The server's WorkProcessOwnerBean is passed on as received, with no
                            // null check on the bean itself.
                            mView.saveWorkProcedureSuc(ownerBean);
                        }

                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            // An empty message marks the no-network case, matching the convention
                            // the other fail callbacks in this presenter use.
                            mView.saveWorkProcedureFail("");
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) mView.saveWorkProcedureFail(msgBean);
                    }
                });
    }

    /**
     * Deletes one part or oil item by its id. It returns silently, with no callback at all, when
     * the view is gone or partsBean is null, so a null bean produces no failure message either.
     */
    @Override
    public void delWorkProcedureParts(CarPartsOilCategoryBean partsBean) {
        if (mView==null) {
            return;
        }
        if(partsBean==null){
            return;
        }
        // Only partsBean.id is sent to the server. The rest of the bean stays on the client and
        // comes back in the success callback.
        NetWorkHttp.getApi().delWorkProcedurePartsVivio(partsBean.id)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<VivioDelWorkPartsResultBean>(HttpStatusHelper.getHttpUrlCode("workBase/delWorkProcedureParts")) {
                    @Override
                    protected void onDone(VivioDelWorkPartsResultBean bean) {
                        if (mView != null) {
                            // The view receives the caller's own partsBean rather than the server
                            // result, so it can remove exactly the item the user chose.
                            // VivioDelWorkPartsResultBean is not read.
                            mView.delWorkProcedurePartsSuc(partsBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.delWorkProcedurePartsFail("");
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.delWorkProcedurePartsFail(msgBean);
                        }
                    }
                });
    }

    /**
     * Deletes a process step, identified by its template sn, service sn and work base id. The
     * index, titles and infoList are not sent. They are held by the callback and handed back on
     * success so the view can update the matching list entry.
     */
    @Override
    public void delWorkProcedure(String procedureTempletSn, String serviceBaseSn, long workBaseId, int index, String title, int imageIndex, String imageTitle, List<WorkProcessBean.WorkProcedureTemplateInfoListBean> infoList) {
        if (mView == null) {
            return;
        }

        NetWorkHttp.getApi().delWorkProcedureVivio(procedureTempletSn, serviceBaseSn, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<VivioDelWorkProcessResultBean>(HttpStatusHelper.getHttpUrlCode("workBase/delWorkProcedure")) {
                    @Override
                    protected void onDone(VivioDelWorkProcessResultBean bean) {
                        if (mView != null) {
                            // Passes back the caller's index, title, image position, service sn,
                            // template sn and list as they were at call time, not values read from
                            // the server's reply.
                            mView.delWorkProcedureSuc(index,
                                    title, imageIndex, imageTitle, serviceBaseSn, procedureTempletSn, infoList);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            // Failure paths pass only a message. The view gets no indexes here, so
                            // it must keep any state needed to undo an optimistic change itself.
                            mView.delWorkProcedureFail("");
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.delWorkProcedureFail(msgBean);
                        }
                    }
                });
    }

    @Override
    public void getWorkProblem(long workBaseId) {
        // Loads the problem list for a work base. As with getWorkProcedureInfoByWorkBaseId, this
        // starts without a null check on mView, because bindToLife is called on it when the
        // request is built.
        NetWorkHttp.getApi().getWorkProblem(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<WorkErrorsBean>>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/getWorkProblem")) {
                    @Override
                    protected void onDone(List<WorkErrorsBean> itemListBeans) {
                        if (mView != null) {
                            // The list is passed through unchanged. An empty list counts as
                            // success, not as failure.
                            mView.getWorkProblemSuc(itemListBeans);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            // Both failure paths call the same argument-free callback, so the view
                            // cannot tell a server error from a missing connection here.
                            mView.getWorkProblemFail();
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.getWorkProblemFail();
                        }
                    }
                });
    }


    /**
     * Cancels the work items in idList in one request. serviceBaseSn and position are not sent;
     * they come back in the success callback to identify the affected row.
     */
    @Override
    public void obtainCancelWork(List<Long> idList, String serviceBaseSn, int position) {
        if (mView == null) {
            return;
        }

        // Here the lifecycle binding is composed before the scheduler transformer, the reverse of
        // the order used in most other methods of this class.
        NetWorkHttp.getApi().obtainCancelWork(idList)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3031") {
                    @Override
                    protected void onDone(Object obj) {
                        if (mView != null) {
                            // The reply body is typed as Object and ignored. Any successful
                            // response is enough for the view to treat the cancellation as done.
                            mView.obtainCancelWorkSuc(serviceBaseSn, position);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.obtainCancelWorkFail();
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.obtainCancelWorkFail();
                        }
                    }
                });

    }

    /**
     * Fetches the service templates for a work base. isOnlyCheckService is not sent; it is handed
     * back with the list so the view can choose how to use the same data.
     */
    @Override
    public void getWorkServer(long workBaseId, boolean isOnlyCheckService) {
        NetWorkHttp.getApi().getWorkServer(workBaseId)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<ProcessSiveTempLetBean>>("3360") {
                    @Override
                    protected void onDone(List<ProcessSiveTempLetBean> processSiveTempLetBeans) {
                        // This callback calls mView without checking it first. Its lifecycle
                        // binding is meant to keep the response from being delivered to a view
                        // that has gone.
                        mView.getWorkServerListSuc(processSiveTempLetBeans, isOnlyCheckService);
                    }

                    @Override
                    protected void showError(String msg) {

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }


                });

    }

    /**
     * Adds a construction item described by addBean. Success and failure each reach the view
     * through an argument-free callback, so the view must keep whatever it needs to refresh
     * afterwards.
     */
    @Override
    public void additionalConstructionItem(WorkAddProgressBean addBean) {


        NetWorkHttp.getApi().additionalConstructionItemVivio(addBean)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<VivioAddWorkServiceResultBean>(HttpStatusHelper.getHttpUrlCode("workBase/additionalConstructionItem")) {
                    @Override
                    protected void onDone(VivioAddWorkServiceResultBean obj) {
                        if (mView != null) {
                            // The VivioAddWorkServiceResultBean reply is not read; only the fact
                            // that the call succeeded reaches the view.
                            mView.additionalConstructionItemSuc();
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.additionalConstructionItemFail();
                        }
                    }
                });


    }

    /**
     * Submits the AI problem selections in dto. This request is not bound to the view's lifecycle,
     * so it keeps running after the view is gone. None of its callbacks call the view.
     */
    @Override
    public void saveWorkProblemServer(AiCommitErrorsBean dto) {
        NetWorkHttp.getApi().saveWorkProblemServer(dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/saveWorkProblemServer")) {
                    @Override
                    protected void onDone(Object bean) {

                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();

                    }

                    @Override
                    protected void showError(String msgBean) {


                    }
                });
    }

    /**
     * Loads the AI status comments for each process step of a work base. There is no lifecycle
     * binding here, so the null check in each callback is what keeps a detached view from being
     * called.
     */
    @Override
    public void getProcedureAIStatus(long workBaseId) {

        NetWorkHttp.getApi().getProcedureAIStatus(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3WorkProcessCommentBean>>(HttpStatusHelper.getHttpUrlCode("construction/getProcedureAIStatus")) {
                    @Override
                    protected void onDone(List<X3WorkProcessCommentBean> beans) {
                        if (mView != null) {
                            // The list goes to the view unchanged, including an empty or null
                            // body.
                            mView.getProcedureAIStatusSuc(beans);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getProcedureAIStatusFail();
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.getProcedureAIStatusFail();
                        }
                    }
                });
    }

    /**
     * Requests a related video for the work described by dto and passes the result bean to the
     * view. Failures reach the view through one argument-free callback.
     */
    @Override
    public void getWorkYoutubeVideo(X3WorkYoutubeDto dto) {
        NetWorkHttp.getApi().getWorkYoutubeVideo(dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<X3WorkYouTubeResult>(HttpStatusHelper.getHttpUrlCode("construction/getWorkYoutubeVideo")) {
                    @Override
                    protected void onDone(X3WorkYouTubeResult bean) {
                        if (mView != null) {
                            mView.getWorkYoutubeVideoSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getWorkYoutubeVideoFail();
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.getWorkYoutubeVideoFail();
                        }
                    }
                });
    }


    /**
     * Builds and sends the multipart upload for one media file. First it collects a metadata map
     * of createTime, device brand and model, an optional saved location, pixel width and height,
     * and workBaseId. Then it wraps the file as the "multipartFile" part with a fixed description
     * and bucket name. Every outcome, success or failure, ends in getAwsSoundIdSuccess, and a null
     * bean stands for failure.
     */
    private void upLoadZipedFiles(File wavFile, String serviceSn, int titleIndex, String title, int imageIndex, String imageName, long workBaseId, String path, boolean isWork, String createTime, String picTechnicsTempletSn, String picSn) {

        Map<String, Object> imageMap = new HashMap<>();
        imageMap.put("createTime", createTime);
        // Build.BRAND and Build.MODEL are joined with a single space, giving a value such as
        // "brand model" for the server to record.
        imageMap.put("platform", Build.BRAND + " " + Build.MODEL);
        // The saved car location is read from SharedPreferences under the key from
        // X3AloneUtilsHelper. With the default empty string, the "address" entry is left out of
        // the map altogether rather than sent empty.
        String loc = (String) SpHelper.getData(X3AloneUtilsHelper.getWorkCarLocationKey(), "");
        if (!X3StringUtils.isEmpty(loc)) {
            imageMap.put("address", loc);
        }
        RequestBody requestBody;
        // Applies the same lower-cased ".mp4"/".mov" test as uploadWavAws. A video that reaches
        // here uncompressed is also labelled as video here.
        if (wavFile.getPath().toLowerCase().endsWith(".mp4") || wavFile.getPath().toLowerCase().endsWith(".mov")) {

            requestBody = RequestBody.create(MediaType.parse("video/*"), wavFile);
            // MediaMetadataRetriever reads the frame size from the container without decoding
            // frames. Its values are strings and are stored as they are.
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
                retr.setDataSource(wavFile.getPath());
                String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);        // 视频高度
                String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                imageMap.put("width", width + "");
                imageMap.put("height", height + "");
            } finally {
                try {
                    retr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), wavFile);
            // A full decode gives the real pixel size. For a Luban output, that is the size after
            // compression, not the camera's original size.
            Bitmap bitmap = BitmapFactory.decodeFile(wavFile.getPath());
            Log.e("up_load_", "BitmapFactory.decodeFile(wavFile.getPath()) =" + wavFile.getPath());
            if (bitmap != null) {
                imageMap.put("width", bitmap.getWidth() + "");
                imageMap.put("height", bitmap.getHeight() + "");
                // The bitmap is used only for its size, so it is recycled at once to free its
                // pixel memory before the upload starts.
                bitmap.recycle();
            } else {
                try {
                    // only read the image bounds when a full decode failed
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills in
                    // outWidth and outHeight. If the header cannot be read either, Android sets
                    // both to -1, so the map would carry "-1" for width and height.
                    BitmapFactory.decodeFile(wavFile.getPath(), options);
                    options.inSampleSize = 1;
                    options.inJustDecodeBounds = false;
                    int outWidth = options.outWidth;
                    int outHeight = options.outHeight;
                    imageMap.put("width", outWidth + "");
                    imageMap.put("height", outHeight + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        String name;
        try {
            // The file name is URL-encoded as UTF-8 before it goes into the form part. For
            // example, "img 01.jpg" becomes "img+01.jpg", and non-ASCII letters become %XX
            // sequences.
            name = URLEncoder.encode(wavFile.getName(), "UTF-8");
            final MultipartBody.Part file = MultipartBody.Part.createFormData("multipartFile", name, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            // Both form fields are sent as multipart/form-data text parts with fixed values. Every
            // construction upload goes to the same bucket name.
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "施工报告"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            // workBaseId is added to the metadata map last, as a Long, so the map mixes String and
            // Long values and is typed Map<String, Object>.
            imageMap.put("workBaseId", workBaseId);
            // The metadata map goes to the API beside the form map and the file part. How it is
            // encoded is decided by the API interface, not here.
            NetWorkHttp.getApi().uploadFileAwsForonstruction(map, file, imageMap)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(mView.bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3104") {
                        @Override
                        protected void onDone(AwsFileBean obj) {

                            // The uploaded file's AwsFileBean goes back with every slot identifier
                            // received from uploadWavAws, so the view knows which image it belongs
                            // to.
                            mView.getAwsSoundIdSuccess(obj, serviceSn, titleIndex, title, imageIndex, imageName, path, isWork, picTechnicsTempletSn, picSn);
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            // A missing connection is reported the same way as a compression
                            // failure: a null bean with the slot identifiers.
                            mView.getAwsSoundIdSuccess(null, serviceSn, titleIndex, title, imageIndex, imageName, path, isWork, picTechnicsTempletSn, picSn);
                        }

                        @Override
                        protected void showError(String msgBean) {
                            // The server's error text is dropped here. The view only sees a null
                            // bean and cannot show the reason.
                            mView.getAwsSoundIdSuccess(null, serviceSn, titleIndex, title, imageIndex, imageName, path, isWork, picTechnicsTempletSn, picSn);
                        }
                    });
        } catch (Exception e) {
            // This catch covers the encoding step and the building of the request. If it fires,
            // the view is not called, unlike the other failure paths of this method.
            e.printStackTrace();
        }

    }

    /**
     * Tells the server that an audio recording session has started, using the caller's prepared
     * map. reqeBean is not sent; it is handed back on success so the view can go on with that
     * connection.
     */
    @Override
    public void audioStart(Map<String, Object> map, X3VoiceWebSocketConnectedBean reqeBean) {
        NetWorkHttp.getApi().audioStartMap(map)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioStart")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            // Only the caller's reqeBean reaches the view. The Object reply body
                            // is not read.
                            mView.audioStartSuc(reqeBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.audioStartFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.audioStartFail();
                        }
                    }
                });
    }

    /**
     * Same flow and view callbacks as audioStart, but through the mainEnterAudioStart endpoint.
     * The callback is even tagged with the same "oss/audioStart" code, so the view cannot tell
     * which of the two requests produced a given callback.
     */
    @Override
    public void mainEnterAudioStart(Map<String, Object> map, X3VoiceWebSocketConnectedBean reqeBean) {
        NetWorkHttp.getApi().mainEnterAudioStart(map)
                .compose(mView.bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("oss/audioStart")) {
                    @Override
                    protected void onDone(Object bean) {
                        if (mView != null) {
                            mView.audioStartSuc(reqeBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.audioStartFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.audioStartFail();
                        }
                    }
                });
    }

    /**
     * Reports that an audio upload has finished and asks for the associated result. uploadId is
     * not sent in the body here; it is held and passed back so the view can match the result to
     * its pending upload. This request is not bound to the view lifecycle.
     */
    @Override
    public void audioFinishV2Map(Map<String, Object> map, final String uploadId) {
        NetWorkHttp.getApi().audioFinishV2Map(map)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<VivioAssociateAudioResultBean>(HttpStatusHelper.getHttpUrlCode("oss/audioFinishV2")) {
                    @Override
                    protected void onDone(VivioAssociateAudioResultBean result) {
                        // A successful response with a null body calls neither the success nor the
                        // failure callback, so the view hears nothing for that uploadId.
                        if (mView != null && result != null) {
                            mView.onDetectionWorkAudioFinishSuccess(uploadId, result);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.onDetectionWorkAudioFinishFail();
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.onDetectionWorkAudioFinishFail();
                        }
                    }
                });
    }

    /**
     * Loads the stored links between detection points and classified images for a work base and
     * passes the list on unchanged.
     */
    @Override
    public void getImgClassificationRelevanceInfo(long workBaseId) {
        NetWorkHttp.getApi().getImgClassificationRelevanceInfo(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3PointSortImgBean>>(HttpStatusHelper.getHttpUrlCode("mechanic/getImgClassificationRelevanceInfo")) {
                    @Override
                    protected void onDone(List<X3PointSortImgBean> beans) {
                        if (mView != null) {
                            mView.getImgClassificationRelevanceInfoSuc(beans);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            // Server errors and missing connections both end in the same
                            // argument-free failure callback.
                            mView.getImgClassificationRelevanceInfoFail();
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getImgClassificationRelevanceInfoFail();
                        }
                    }
                });
    }

    /**
     * Saves the upload status of classified images in one batch. A null or empty list is rejected
     * before any request, with the same empty message the no-network case uses.
     */
    @Override
    public void saveImgClassificationRelevanceInfo(List<X3ClassifyPicUpLoadStatusBean> beans) {
        if (beans == null || beans.isEmpty()) {
            if (mView != null) {
                mView.saveImgClassificationRelevanceInfoFail("");
            }
            return;
        }
        // This save is not bound to the view lifecycle, so it is still sent to the server after
        // the view is closed, and the callbacks check mView before reporting.
        NetWorkHttp.getApi().saveImgClassificationRelevanceInfo(beans)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("mechanic/saveImgClassificationRelevanceInfo")) {
                    @Override
                    protected void onDone(Object result) {
                        if (mView != null) {
                            mView.saveImgClassificationRelevanceInfoSuc();
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.saveImgClassificationRelevanceInfoFail("");
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.saveImgClassificationRelevanceInfoFail(msgBean);
                        }
                    }
                });
    }

    /**
     * Lists the recorded audio items of a work base. The early return on a null view means nothing
     * is requested, and no callback is made, while the view is detached.
     */
    @Override
    public void listAudioInfoByWorkBaseId(long workBaseId) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().listAudioInfoByWorkBaseId(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3VivioAudioRecInfoBean>>(HttpStatusHelper.getHttpUrlCode("oss/listAudioInfoByWorkBaseId")) {
                    @Override
                    protected void onDone(List<X3VivioAudioRecInfoBean> result) {
                        if (mView != null) {
                            mView.listAudioInfoByWorkBaseIdSuc(result);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.listAudioInfoByWorkBaseIdFail();
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.listAudioInfoByWorkBaseIdFail();
                        }
                    }
                });
    }

    /**
     * Lists the image classification items of a work base. The shape is the same as
     * listAudioInfoByWorkBaseId: an early return on a null view and no lifecycle binding.
     */
    @Override
    public void listClassifyInfoByWorkBaseId(long workBaseId) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().listClassifyInfoByWorkBaseId(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<X3VivioImgClassifyInfoBean>>(HttpStatusHelper.getHttpUrlCode("oss/listClassifyInfoByWorkBaseId")) {
                    @Override
                    protected void onDone(List<X3VivioImgClassifyInfoBean> result) {
                        if (mView != null) {
                            mView.listClassifyInfoByWorkBaseIdSuc(result);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.listClassifyInfoByWorkBaseIdFail();
                        }
                    }

                    @Override
                    protected void showError(String msg) {
                        if (mView != null) {
                            mView.listClassifyInfoByWorkBaseIdFail();
                        }
                    }
                });
    }

    /**
     * Uploads a local voice file again for a recording whose previous upload failed. The view
     * receives oldUploadId in every reply, and a freshly made upload id on success. An empty path,
     * or a null view, returns without any callback.
     */
    @Override
    public void uploadVoiceFile(String localFilePath, String oldUploadId) {
        if (mView == null || X3StringUtils.isEmpty(localFilePath)) {
            return;
        }
        File audioFile = new File(localFilePath);
        // A missing file and a zero-byte file are both rejected before any request, so a recording
        // that wrote no data is reported as a failure right away.
        if (!audioFile.exists() || audioFile.length() == 0) {
            mView.onUploadVoiceFileFail(oldUploadId, "文件不存在");
            return;
        }
        // The new id is made before the request and captured by the callback. The view then
        // receives exactly the id that belongs to this attempt, whatever other ids are made
        // meanwhile.
        final String newUploadId = VoiceDetectionHelper.getUpLoadId();
        try {
            MediaType mediaType = MediaType.parse("audio/*");
            RequestBody requestBody = RequestBody.create(mediaType, audioFile);
            String name = URLEncoder.encode(audioFile.getName(), "UTF-8");
            MultipartBody.Part file = MultipartBody.Part.createFormData("multipartFile", name, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            // The description marks this as a voice retry upload. The bucket name is the same as
            // for construction photos.
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "voice_retry_upload"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            // The extra metadata map is sent empty, unlike upLoadZipedFiles, which fills in size,
            // time and location.
            Map<String, Object> fileMap = new HashMap<>();
            // This uses the general uploadFileAws endpoint, not the construction upload used for
            // photos and videos.
            NetWorkHttp.getApi().uploadFileAws(map, file, fileMap)
                    .compose(mView.bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<AwsFileBean>(HttpStatusHelper.getHttpUrlCode("oss/multipartUpload")) {
                        @Override
                        protected void onDone(AwsFileBean bean) {
                            if (mView != null && bean != null) {
                                // The view receives the stored file's id and download URL together
                                // with both upload ids, so it can replace the old entry with the
                                // new one. A null bean produces no callback.
                                mView.onUploadVoiceFileSuccess(bean.id, bean.downloadUrl, oldUploadId, newUploadId);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            if (mView != null) {
                                mView.onUploadVoiceFileFail(oldUploadId, "网络不可用");
                            }
                        }

                        @Override
                        protected void showError(String msgBean) {
                            if (mView != null) {
                                mView.onUploadVoiceFileFail(oldUploadId, msgBean);
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this branch is not expected to run. It still
            // reports through the same failure callback with the exception message.
            mView.onUploadVoiceFileFail(oldUploadId, e.getMessage());
        }
    }

    /**
     * Fetches the classification results of failed detection images for the work base in params.
     * Input is checked first: a null view returns silently, and a null params or a non-positive
     * workBaseId fails at once with a fixed message, without a request.
     */
    @Override
    public void getDetectionImgClassificationFailedResult(X3PollingClassificationImgParamsBean params) {
        if (mView == null) {
            return;
        }
        if (params == null) {
            mView.getDetectionImgClassificationFailedResultFail("参数为空");
            return;
        }
        // For example, a workBaseId of 0 or -1 is rejected here. Only ids of 1 or more reach the
        // server.
        if (params.workBaseId <= 0) {
            mView.getDetectionImgClassificationFailedResultFail("无效的工单ID");
            return;
        }
        NetWorkHttp.getApi().getDetectionImgClassificationFailedResult(params)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<X3ClassificationImgResultBean>(HttpStatusHelper.getHttpUrlCode("mechanic/getDetectionImgClassificationFailedResult")) {
                    @Override
                    protected void onDone(X3ClassificationImgResultBean result) {
                        if (mView != null) {
                            mView.getDetectionImgClassificationFailedResultSuc(result);
                        }
                    }
                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.getDetectionImgClassificationFailedResultFail(msgBean);
                        }
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getDetectionImgClassificationFailedResultFail("");
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }
                });
    }

    /**
     * Links an uploaded resource to a process step on the server. The API receives only
     * resourceId, workBaseId, serviceBaseSn, sn and technicsTempletSn. path, the indexes and
     * awsFileBean stay on the client and are handed back on success and on failure, so the view
     * can find the image slot either way.
     */
    @Override
    public void saveWorkProcedureResourceId(long resourceId, long workBaseId, String serviceBaseSn, String sn, String technicsTempletSn, String path, int titleIndex, int imageIndex, AwsFileBean awsFileBean) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().saveWorkProcedureResourceId(resourceId, workBaseId, serviceBaseSn, sn, technicsTempletSn)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<VivioWorkAssociateImageResultBean>(HttpStatusHelper.getHttpUrlCode("workBase/saveWorkProcedureResourceId")) {
                    @Override
                    protected void onDone(VivioWorkAssociateImageResultBean result) {
                        if (mView != null) {
                            // The server's VivioWorkAssociateImageResultBean comes first, followed
                            // by the caller's local path and uploaded file bean in the same order
                            // as the failure callback, which uses a message in place of the
                            // result.
                            mView.saveWorkProcedureResourceIdSuc(result, path, awsFileBean, titleIndex, imageIndex, technicsTempletSn, sn);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.saveWorkProcedureResourceIdFail("", path, awsFileBean, titleIndex, imageIndex, technicsTempletSn, sn);
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.saveWorkProcedureResourceIdFail(msgBean, path, awsFileBean, titleIndex, imageIndex, technicsTempletSn, sn);
                        }
                    }
                });
    }

    /**
     * Removes a resource from a process step. The server receives resourceId, workBaseId,
     * serviceBaseSn and procedureTempletSn. index, imageIndex, mPosition and technicsTempletSn are
     * echoed to the view only, and they come back in both the success and the failure callbacks.
     */
    @Override
    public void delWorkProcedureResourceId(long resourceId, long workBaseId, String serviceBaseSn, int index, int imageIndex, int mPosition, String technicsTempletSn, String procedureTempletSn) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().delWorkProcedureResourceId(resourceId, workBaseId, serviceBaseSn, procedureTempletSn)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<VivioWorkDelImgBean>(HttpStatusHelper.getHttpUrlCode("workBase/delWorkProcedureResourceId")) {
                    @Override
                    protected void onDone(VivioWorkDelImgBean result) {
                        if (mView != null) {
                            // resourceId is passed back too, so the view can remove the exact
                            // image even if its list position has changed since the call.
                            mView.delWorkProcedureResourceIdSuc(result, resourceId, index,
                                    imageIndex, mPosition, serviceBaseSn, technicsTempletSn, procedureTempletSn);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.delWorkProcedureResourceIdFail("", resourceId, index,
                                    imageIndex, mPosition, serviceBaseSn, technicsTempletSn, procedureTempletSn);
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.delWorkProcedureResourceIdFail(msgBean, resourceId, index,
                                    imageIndex, mPosition, serviceBaseSn, technicsTempletSn, procedureTempletSn);
                        }
                    }
                });
    }

    /**
     * Renames one process step on the server. The new name and the step's position come back in
     * both outcomes, so the view can apply the name on success or restore the old one on failure.
     */
    @Override
    public void updateWorkProcedureName(String workProcedureName, long workBaseId, String serviceBaseSn, int index, int imageIndex, String procedureTempletSn) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().updateWorkProcedureName(workProcedureName, workBaseId, serviceBaseSn, procedureTempletSn)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<VivioWorkRenameProcessResultBean>(HttpStatusHelper.getHttpUrlCode("workBase/updateWorkProcedureName")) {
                    @Override
                    protected void onDone(VivioWorkRenameProcessResultBean result) {
                        if (mView != null) {
                            mView.updateWorkProcedureNameSuc(result, workProcedureName, index, imageIndex, serviceBaseSn, procedureTempletSn);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.updateWorkProcedureNameFail("", workProcedureName, index, imageIndex, serviceBaseSn, procedureTempletSn);
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.updateWorkProcedureNameFail(msgBean, workProcedureName, index, imageIndex, serviceBaseSn, procedureTempletSn);
                        }
                    }
                });
    }

    /**
     * Adds process steps by sending dtoList to a saveWorkProcedure overload that takes a list.
     * That is a different endpoint and callback tag from saveWorkProcedure(WorkProcessBean) above.
     * The list, index and isAiAdd flag are echoed to the view.
     */
    @Override
    public void addWorkProcedure(List<WorkProcessBean.WorkProcedureTemplateInfoListBean> dtoList, int index, boolean isAiAdd) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().saveWorkProcedure(dtoList)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<VivioWorkAddProcessResultBean>(HttpStatusHelper.getHttpUrlCode("workBase/saveWorkProcedure")) {
                    @Override
                    protected void onDone(VivioWorkAddProcessResultBean result) {
                        if (mView != null) {
                            // The same dtoList object given by the caller comes back with the
                            // server result, so the view can insert those steps at index. isAiAdd
                            // travels only through this callback, not through the request.
                            mView.addWorkProcedureSuc(result, dtoList, index, isAiAdd);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.addWorkProcedureFail("", dtoList, index, isAiAdd);
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.addWorkProcedureFail(msgBean, dtoList, index, isAiAdd);
                        }
                    }
                });
    }

    /**
     * Saves a new order of process steps as described by dto. Only the success callback gets
     * serviceSn and index; the failure callback gets just the message.
     */
    @Override
    public void updateWorkProcedureSort(VivioSaveWorkProcessBean dto, String serviceSn, int index) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().updateWorkProcedureSort(dto)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<VivioSaveWorkProcessResultBean>(HttpStatusHelper.getHttpUrlCode("workBase/updateWorkProcedureSort")) {
                    @Override
                    protected void onDone(VivioSaveWorkProcessResultBean result) {
                        if (mView != null) {
                            mView.updateWorkProcedureSortSuc(serviceSn, index);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.updateWorkProcedureSortFail("");
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.updateWorkProcedureSortFail(msgBean);
                        }
                    }
                });
    }

    /**
     * Saves the evaluation text of one process step. On success the view receives the same text
     * together with the service and template sns that identify the step. On failure it receives
     * only a message.
     */
    @Override
    public void updateWorkProcedureEvaluation(String workProcedureEvaluation, long workBaseId, String serviceBaseSn, String procedureTempletSn) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().updateWorkProcedureEvaluation(workProcedureEvaluation, workBaseId, serviceBaseSn, procedureTempletSn)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<VivioSaveWorkEvaluationResultBean>(HttpStatusHelper.getHttpUrlCode("workBase/updateWorkProcedureEvaluation")) {
                    @Override
                    protected void onDone(VivioSaveWorkEvaluationResultBean result) {
                        if (mView != null) {
                            mView.updateWorkProcedureEvaluationSuc(workProcedureEvaluation, serviceBaseSn, procedureTempletSn);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.updateWorkProcedureEvaluationFail("");
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.updateWorkProcedureEvaluationFail(msgBean);
                        }
                    }
                });
    }

    /**
     * Saves the vehicle confirmation evaluation for a work base and passes the saved text back on
     * success. The server's reply bean is not read.
     */
    @Override
    public void saveCarConfirmEvaluation(String evaluation, long workBaseId) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().saveCarConfirmEvaluation(evaluation, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<VivioUpdateWorkEvaluationResultBean>(HttpStatusHelper.getHttpUrlCode("workBase/saveCarConfirmEvaluation")) {
                    @Override
                    protected void onDone(VivioUpdateWorkEvaluationResultBean bean) {
                        if (mView != null) {
                            mView.saveCarConfirmEvaluationSuc(evaluation);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.saveCarConfirmEvaluationFail("");
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.saveCarConfirmEvaluationFail(msgBean);
                        }
                    }
                });
    }

    /**
     * Loads the header of a work base. navigateAfterRequest is not sent; it is passed to every
     * callback so the view can decide whether to go on to the next screen after the header arrives
     * or fails.
     */
    @Override
    public void getWorkBaseHeader(long workBaseId, boolean navigateAfterRequest) {
        if (mView == null) {
            return;
        }
        NetWorkHttp.getApi().getWorkBaseHeader(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<WorkBaseHeaderBean>(HttpStatusHelper.getHttpUrlCode("workBase/getWorkBaseHeader")) {
                    @Override
                    protected void onDone(WorkBaseHeaderBean headerBean) {
                        if (mView != null) {
                            // A successful response with a null body is treated like a failure, so
                            // the success callback always gets a non-null header.
                            if (headerBean != null) {
                                mView.getWorkBaseHeaderInfoSuc(headerBean, navigateAfterRequest);
                            } else {
                                mView.getWorkBaseHeaderInfoFail(navigateAfterRequest);
                            }
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getWorkBaseHeaderInfoFail(navigateAfterRequest);
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.getWorkBaseHeaderInfoFail(navigateAfterRequest);
                        }
                    }
                });
    }

    /**
     * Asks the server to complete the work base with the given id. The version argument is sent as
     * given, and the returned ProcessCompleteWorkBean goes to the view unchanged.
     */
    @Override
    public void obtainCompleteWorkVivio(long id, int version) {
        if (mView==null){
            return;
        }
        NetWorkHttp.getApi().obtainCompleteWorkVivio(id,version)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ProcessCompleteWorkBean>(HttpStatusHelper.getHttpUrlCode("mechanic/completeWorkBase")) {
                    @Override
                    protected void onDone(ProcessCompleteWorkBean bean) {
                        if (mView != null) {
                            mView.obtainCompleteWorkVivioSuc(bean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.obtainCompleteWorkVivioFail("");
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.obtainCompleteWorkVivioFail(msgBean);
                        }
                    }
                });
    }

    /**
     * Loads the parts and oil items already recorded for a work base. These are the same
     * CarPartsOilCategoryBean items that delWorkProcedureParts later deletes by id.
     */
    @Override
    public void getWorkPartsList(long workBaseId) {
        if (mView==null){
            return;
        }
        NetWorkHttp.getApi().getWorkPartsList(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<List<CarPartsOilCategoryBean>>(HttpStatusHelper.getHttpUrlCode("workBase/getWorkPartsList")) {
                    @Override
                    protected void onDone(List<CarPartsOilCategoryBean> list) {
                        if (mView != null) {
                            mView.getWorkPartsListSuc(list);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getWorkPartsListFail("");
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.getWorkPartsListFail(msgBean);
                        }
                    }
                });
    }

    /**
     * Loads the maintenance plan list for a work base and passes the ManageMaintenanceBean to the
     * view. A server error brings its text, and a missing connection an empty message.
     */
    @Override
    public void getWorkMaintenancePlanList(long workBaseId) {
        if (mView==null){
            return;
        }
        NetWorkHttp.getApi().getWorkMaintenancePlanList(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(mView.bindToLife())
                .subscribe(new HttpCallBack<ManageMaintenanceBean>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/getWorkMaintenancePlanList")) {
                    @Override
                    protected void onDone(ManageMaintenanceBean maintenanceBean) {
                        if (mView != null) {
                            mView.getWorkMaintenancePlanListSuc(maintenanceBean);
                        }
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        if (mView != null) {
                            mView.getWorkMaintenancePlanListFail("");
                        }
                    }

                    @Override
                    protected void showError(String msgBean) {
                        if (mView != null) {
                            mView.getWorkMaintenancePlanListFail(msgBean);
                        }
                    }
                });
    }
}
