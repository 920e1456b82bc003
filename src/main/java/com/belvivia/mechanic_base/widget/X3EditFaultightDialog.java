/*
 * Bottom-sheet dialog that lets the user pick fault lights (type 0) or Rich entries (type 1, the
 * default) for one inspection item, then reports the picks to an IOnEditLight callback as a
 * QuestionToItemDetectionBean. The caller first calls setQuestionSystemSn, which fetches the
 * option list and hands it, with the preselected names, to the adapter. Save (iOnClickAffirm)
 * reads the adapter's picks and pairs each name with its bean. It uploads a local photo when
 * needed and finishes in saveEditLightSuccess; Cancel (onClick) may upload the photo alone.
 * dismiss reports the current path to the upload listener and, when AI-found lights were given and
 * Save was not pressed, sends an empty question list.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3EditFaultLightAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.X3FaultLightBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.kproduce.roundcorners.RoundButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class X3EditFaultightDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3MemberButtonView.IOnClickAffirm {

    private X3EditFaultLightAdapter mAdapter;
    private RecyclerView rlv_light;
    /**
     * Only assigned on Save, from the adapter's selection; setQuestionSystemSn passes its own list
     * straight to the adapter and never stores it here.
     */
    private List<String> sList;//正常灯，选中的数据
    /**
     * Rebuilt on each Save with one entry per sList name, in the same order; an entry is null when
     * no loaded bean has that name.
     */
    List<X3FaultLightBean> sDataList = new ArrayList<>();//正常灯，选中的数据的映射list
    /**
     * A local file when it contains MECHANIC_PHOTO_STORAGE_PATH or LOCAL_STORE_SYMBOL; replaced by
     * the download URL after a Cancel-time upload.
     */
    private String path;
    /**
     * Only when true does a Save with selections upload a local photo first; otherwise path is
     * passed on as is.
     */
    private boolean isCamera;
    /**
     * Also picks the adapter's camera type and which list request setQuestionSystemSn makes.
     */
    int type;//0是指示灯，1是Rich类型
    private X3MemberButtonView rv_check;
    private RoundButton tv_edit;
    private String questionToSystemSn;//问题点系统分类sn
    IOnEditLight iOnEditLight;
    /**
     * When non-empty, the type 0 preselection is rebuilt from it, and closing without Save clears
     * the item's questions.
     */
    private List<X3FaultLightBean> aiIndentifyFaultLightList;//ai查询出的故障灯数据
    /**
     * True after Save and false after Cancel; decides whether dismiss clears the AI result and
     * whether a failed upload closes the dialog.
     */
    private boolean isClickOK;//是否点击确认了
    public OnFaultLightPicUpLoadListener onFaultLightPicUpLoadListener;

    public X3EditFaultightDialog(@NonNull Context context) {

        super(context);
        // The one-argument constructor defaults to the Rich list.
        this.type = 1;
    }

    public X3EditFaultightDialog(@NonNull Context context, int type) {

        super(context);
        this.type = type;
    }

    @Override
    protected boolean getDialogCancel() {

        return false;
    }

    @Override
    protected void initView() {

        rlv_light = findViewById(R.id.recyclerview);
        rv_check = findViewById(R.id.rv_check);
        tv_edit = findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        rv_check.changeBtnStatus(true);
        rv_check.setiOnClickAffirm(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rlv_light.setLayoutManager(linearLayoutManager);
        // The adapter must exist before setQuestionSystemSn's responses arrive, since they skip
        // filling the list when mAdapter is null.
        initAdapter();
        tv_edit.setText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_cancel_info));
        rv_check.changeText(X3StringUtils.getInstance().getResourcesString(mContext, R.string.x3_keep));
    }

    private void initAdapter() {

        // Any type other than 0 or 1 leaves cameraType at 0.
        int cameraType = 0;
        if (type == 0) {
            cameraType = X3FirstAloneOutHelper.Light_Type;
        } else if (type == 1) {
            cameraType = X3FirstAloneOutHelper.Rich_Type;
        }
        mAdapter = new X3EditFaultLightAdapter(mContext, cameraType);
        rlv_light.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {

        return R.layout.x3_dialog_editfaultlight;
    }

    /**
     * Must be called after initView so the responses can fill the adapter. sList must be non-null
     * because it is logged and handed to the adapter, and mContext must implement X3IBaseView for
     * the bindToLife cast. receiveBaseId is not used here.
     */
    public void setQuestionSystemSn(String questionToSystemSn, long receiveBaseId,
                                    boolean isCamera, String path,
                                    List<String> sList, List<X3FaultLightBean> aiIndentifyFaultLightList) {
        this.isCamera = isCamera;
        this.path = path;
        this.questionToSystemSn = questionToSystemSn;
        this.aiIndentifyFaultLightList = aiIndentifyFaultLightList;
        Log.e("SSSS", "已经选中的:" + sList.toString());
        if (type == 1) {
            NetWorkHttp.getApi().getAllByType("sys_thing_001")
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<List<X3FaultLightBean>>("3343") {
                        @Override
                        protected void onDone(List<X3FaultLightBean> list) {
                            if (mAdapter != null) {
                                // A trailing add_rich row is appended to the server list. The
                                // adapter listener set below closes this dialog before forwarding
                                // the tap to OnAddClickListener, and does nothing when no listener
                                // is set.
                                X3FaultLightBean add = new X3FaultLightBean();
                                add.name = mContext.getString(R.string.x3_first_add_rich);
                                add.nameKey = "add_rich";
                                list.add(add);
                                mAdapter.setList(list, sList);

                                mAdapter.setListener(() -> {
                                    if (listener != null) {
                                        dismiss();
                                        listener.onAddClickListener();
                                    }
                                });
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        // Errors are dropped silently; the adapter keeps whatever it showed
                        // before.
                        @Override
                        protected void showError(String error) {

                        }
                    });
        } else {
            NetWorkHttp.getApi().getAllLight()
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .subscribe(new HttpCallBack<List<X3FaultLightBean>>("3342") {
                        @Override
                        protected void onDone(List<X3FaultLightBean> list) {
                            if (mAdapter != null) {
                                // With AI results, the caller's sList is cleared and refilled in
                                // AI order with the display name of each server bean whose nameKey
                                // matches; AI entries with no match are dropped. Example: AI keys
                                // [oil, abs] against a server list holding only abs named ABS
                                // leaves sList = [ABS].
                                if (!X3StringUtils.isListEmpty(aiIndentifyFaultLightList)) {
                                    sList.clear();
                                    for (X3FaultLightBean aiFlBean : aiIndentifyFaultLightList) {
                                        if (!X3StringUtils.isListEmpty(list)) {
                                            for (X3FaultLightBean allFlBean : list) {
                                                if (allFlBean.nameKey.equals(aiFlBean.nameKey)) {
                                                    sList.add(allFlBean.name);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                mAdapter.setList(list, sList);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        // Errors are dropped silently here as well.
                        @Override
                        protected void showError(String error) {

                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Cancel still uploads a local photo (onlyUploadPic) so the caller gets its URL; otherwise
        // the dialog just closes, and dismiss handles the AI clearing.
        if (id == R.id.tv_edit) {
            isClickOK = false;
            if (!X3StringUtils.isEmpty(path) && (path.contains(X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) || path.contains(X3FileUtils.LOCAL_STORE_SYMBOL))) {
                savePicture(true);
            } else {
                dismiss();
            }
        }
    }

    //点击取消的时候执行清空逻辑
    private void clearAiIdentifyLight() {
        // Runs from dismiss. The isClickOK check keeps a saved selection from being overwritten;
        // the item keeps its photo but gets an empty question list.
        if (!X3StringUtils.isListEmpty(aiIndentifyFaultLightList) && !isClickOK) {
            DetectionNewBean.QuestionToItemDetectionBean detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
            List<String> urlList = new ArrayList<>();
            urlList.add(path);
            detectionBean.itemUrlList = urlList;
            detectionBean.sn = questionToSystemSn;
            detectionBean.questionList = new ArrayList<>();
            if (iOnEditLight != null) {
                iOnEditLight.iOnEditLight(detectionBean, questionToSystemSn);
            }
        }
    }

    @Override
    public void iOnClickAffirm() {

        // Without an adapter there is nothing to read, so the Save button is reset and nothing is
        // sent.
        if (mAdapter == null) {
            rv_check.reset();
            return;
        }
        isClickOK = true;
        sList = mAdapter.getsList();
        handleSetLightData();
    }

    private void handleSetLightData() {

        // No selection: a local photo is uploaded alone and reported through iOnCancleEditLight;
        // otherwise the item is sent with an empty question list and the dialog closes.
        if (X3StringUtils.isListEmpty(sList)) {
            if (path != null && (path.contains(X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) || path.contains(X3FileUtils.LOCAL_STORE_SYMBOL))) {
                savePicture(true);
            } else {
                DetectionNewBean.QuestionToItemDetectionBean detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
                List<String> urlList = new ArrayList<>();
                urlList.add(path);
                detectionBean.itemUrlList = urlList;
                detectionBean.sn = questionToSystemSn;
                detectionBean.questionList = new ArrayList<>();
                if (iOnEditLight != null) {
                    iOnEditLight.iOnEditLight(detectionBean, questionToSystemSn);
                }
                dismiss();
            }
            return;
        } else {//取值
            sDataList.clear();
            List<X3FaultLightBean> tList = mAdapter.getMList();
            // Exactly one entry (the first matching bean, or null) is added per name, keeping the
            // index pairing used in saveEditLightSuccess.
            for (String val : sList) {
                X3FaultLightBean match = null;
                if (!X3StringUtils.isListEmpty(tList)) {
                    for (X3FaultLightBean bean: tList) {
                        if (!X3StringUtils.isEmpty(val)) {
                            if (val.equals(bean.name)) {
                                match = bean;
                                break;
                            }
                        }
                    }
                }
                sDataList.add(match);
            }
            // Type 0 with no photo saves with an empty-string URL instead of uploading.
            if (X3StringUtils.isEmpty(path) && type == 0) {
                saveEditLightSuccess("");
                return;
            }
            // For the upload branch, saveEditLightSuccess runs later from the upload callback with
            // the download URL.
            if (isCamera && (path.contains(X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH) || path.contains(X3FileUtils.LOCAL_STORE_SYMBOL))) {//需要上传文件
                savePicture();
            } else {
                saveEditLightSuccess(path);
            }
        }
    }

    private void savePicture() {
        savePicture(false);
    }

    /**
     * Uploads the file at path as multipart field multipartFile with a URL-encoded name. On
     * success the upload listener gets the old path; onlyUploadPic then sends the download URL
     * through iOnCancleEditLight, stores it in path and closes, while a full save continues in
     * saveEditLightSuccess. No network or an error resets the Save button and closes the dialog
     * only for a Cancel-time upload.
     */
    private void savePicture(boolean onlyUploadPic) {
        File imgFile = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        String filename = null;
        try {
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);

            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "初检图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, fileBody, new HashMap<>())
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .subscribe(new HttpCallBack<AwsFileBean>("3102") {
                        @Override
                        protected void onDone(AwsFileBean awsFileBean) {
                            // A null response only re-enables Save; the dialog stays open and no
                            // listener runs.
                            if (awsFileBean == null) {
                                rv_check.reset();
                                return;
                            }
                            if (onFaultLightPicUpLoadListener != null)
                                onFaultLightPicUpLoadListener.onFaultLightPicUpLoad(path);
                            if (onlyUploadPic) {
                                DetectionNewBean.QuestionToItemDetectionBean detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
                                List<String> urlList = new ArrayList<>();
                                urlList.add(awsFileBean.downloadUrl);
                                detectionBean.itemUrlList = urlList;
                                detectionBean.sn = questionToSystemSn;
                                if (iOnEditLight != null) {
                                    iOnEditLight.iOnCancleEditLight(detectionBean, questionToSystemSn);
                                }
                                // Updated before dismiss so dismiss reports the remote URL rather
                                // than the local file.
                                path = awsFileBean.downloadUrl;
                                dismiss();
                            } else {
                                saveEditLightSuccess(awsFileBean.downloadUrl);
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }

                        @Override
                        protected void NoNetCallBack() {
                            super.NoNetCallBack();
                            if (onFaultLightPicUpLoadListener != null)
                                onFaultLightPicUpLoadListener.onFaultLightPicUpLoad(path);
                            rv_check.reset();
                            // After a failed Save the dialog stays open for a retry, while a
                            // failed Cancel upload still closes it.
                            if (onlyUploadPic && !isClickOK)
                                dismiss();
                        }

                        @Override
                        protected void showError(String error) {
                            if (onFaultLightPicUpLoadListener != null)
                                onFaultLightPicUpLoadListener.onFaultLightPicUpLoad(path);
                            rv_check.reset();
                            if (onlyUploadPic && !isClickOK)
                                dismiss();
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //更新指示灯数据
    private void saveEditLightSuccess(String downloadUrl) {
        // Re-enables Save, then builds one QuestionListBean per selected name, reading sDataList
        // at the same index.
        rv_check.reset();
        DetectionNewBean.QuestionToItemDetectionBean detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
        List<String> urlList = new ArrayList<>();
        urlList.add(downloadUrl);
        detectionBean.itemUrlList = urlList;
        detectionBean.sn = questionToSystemSn;
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = new ArrayList<>();
        for (int i = 0; i < sList.size(); i++) {
            String answer = "";
            String nameKey = "";
            try {
                answer = sList.get(i);
                // A null bean or a shorter sDataList throws here; the exception is caught and
                // nameKey stays empty, so the row is still added with its answer.
                nameKey = sDataList.get(i).nameKey;
            } catch (Exception e) {
                e.printStackTrace();
            }
            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            // For type 0, answer carries the bean's nameKey and nameKey and tmpAnswer carry the
            // display name; other types only set answer to the name. Example: name ABS with key
            // abs gives answer abs and nameKey ABS for type 0.
            if (type == 0) {
                listBean.answer = nameKey;
                listBean.nameKey = answer;
                listBean.tmpAnswer = answer;
            } else {
                listBean.answer = answer;
            }
            try {
                listBean.iconUrl = sDataList.get(i).iconUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
            questionListBeans.add(listBean);
        }
        detectionBean.questionList = questionListBeans;
        if (iOnEditLight != null) {
            iOnEditLight.iOnEditLight(detectionBean, questionToSystemSn);
        }
        // isClickOK is true on this path, so dismiss does not clear what was just sent.
        dismiss();
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public X3EditFaultightDialog setiOnEditLight(IOnEditLight iOnEditLight) {

        this.iOnEditLight = iOnEditLight;
        return this;
    }

    public void setOnFaultLightPicUpLoadListener(OnFaultLightPicUpLoadListener onFaultLightPicUpLoadListener) {

        this.onFaultLightPicUpLoadListener = onFaultLightPicUpLoadListener;
    }

    /**
     * iOnEditLight carries a saved or cleared selection; iOnCancleEditLight only carries the
     * uploaded photo URL after Cancel or an empty Save.
     */
    public interface IOnEditLight {
        void iOnEditLight(DetectionNewBean.QuestionToItemDetectionBean detectionBean, String questionSystemSn);

        void iOnCancleEditLight(DetectionNewBean.QuestionToItemDetectionBean detectionBean, String questionSystemSn);
    }

    public interface OnFaultLightPicUpLoadListener {
        void onFaultLightPicUpLoad(String path);
    }

    /**
     * Called from the add_rich row after the dialog closes.
     */
    public OnAddClickListener listener;

    public interface OnAddClickListener {
        void onAddClickListener();
    }

    public void setListener(OnAddClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onStart() {

        super.onStart();
        // The same page name is used in onStop so the start and end events pair up.
        MobclickAgent.onPageStart("初检信息故障灯编辑弹窗");
    }

    @Override
    protected void onStop() {

        super.onStop();
        MobclickAgent.onPageEnd("初检信息故障灯编辑弹窗");
    }

    @Override
    public void dismiss() {
        // Every close path in this class calls dismiss, so the upload listener hears the latest
        // path, local or uploaded.
        if (onFaultLightPicUpLoadListener != null)
            onFaultLightPicUpLoadListener.onFaultLightPicUpLoad(path);
        if (!X3StringUtils.isListEmpty(aiIndentifyFaultLightList)) {
            clearAiIdentifyLight();
        }
        super.dismiss();
    }
}
