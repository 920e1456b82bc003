/*
 * Uploads pictures for AI-assisted detection and reports each outcome inside the process.
 * onStartCommand reads the picture paths and ids from the intent extras and hands each path to
 * savePicture, which starts one AiAssistUpLoadPicHelper upload with its own listener. On success
 * or failure the listener decrements the shared count kept in the AiAssistUpLoadPicHelper
 * singleton's maps and clears per-question flags. It then calls sendUploadResult, which sends a
 * local broadcast carrying the result and an UploadPicBinder. onBind returns null, so callers only
 * start the service with extras.
 */
package com.belvivia.mechanic_base.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.bean.ai.X3AiAssistResultBean;
import com.belvivia.mechanic_base.bean.alone.AiIdentificationResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.upload.AiAssistUpLoadPicHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UploadDetectionPicService extends Service {

    public UploadDetectionPicService() {
    }

    private volatile List<AloneImageAndRecordBean> uploadFileList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The field initializer already creates the list, so on creation this normally clears a
        // list that is still empty.
        if (uploadFileList == null) {
            uploadFileList = new ArrayList<>();
        } else {
            uploadFileList.clear();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle mBundle = intent.getExtras();
            if (mBundle != null) {
                // Missing extras read as null for the path and 0 for the ids and the request code,
                // since those are the Bundle getters' defaults.
                String compressFileSavePath = mBundle.getString("compressFileSavePath");
                long workBaseId = mBundle.getLong("workBaseId");
                long questionDetectionTempletQuestionId = mBundle.getLong("questionDetectionTempletQuestionId");
                long questionDetectionTempletSystemId = mBundle.getLong("questionDetectionTempletSystemId");
                int requestCode = mBundle.getInt("SERVICE_UP_LOAD_PIC_REQUEST_CODE");
                ArrayList<String> pathList = mBundle.getStringArrayList("SERVICE_UP_LOAD_PIC_PATH_LIST");

                // An absent or empty path list starts no upload, and blank entries inside the list
                // are skipped one by one.
                if (!X3StringUtils.isListEmpty(pathList)) {
                    for (String path : pathList) {
                        // The ids are passed by position, so questionDetectionTempletQuestionId
                        // arrives as templetSystemId and questionDetectionTempletSystemId arrives
                        // as picQuestionDetectionTempletItemId, the id that keys the upload count
                        // and the point flags.
                        if (!X3StringUtils.isEmpty(path))
                            savePicture(path, requestCode, compressFileSavePath, workBaseId, questionDetectionTempletQuestionId, questionDetectionTempletSystemId);
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private long mWorkBaseId;
    private long questionDetectionTempletSystemId;

    /**
     * Each call creates its own helper and listener, so the ids captured by the listener decide
     * which count and flags that upload's result updates. synchronized on the service serializes
     * the setup and start of each upload.
     */
    private synchronized void savePicture(String originPath, int requestCode, String compressFileSavePath, final long workBaseId,
                                          long templetSystemId, final long picQuestionDetectionTempletItemId) {

        AiAssistUpLoadPicHelper picHelper = new AiAssistUpLoadPicHelper();
        picHelper.setOnPicUpLoadListener(new AiAssistUpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(X3AiAssistResultBean aiAssistResultBean, String originPath, int requestCode) {
                // A null result on the success path does nothing at all: the count is not changed
                // and no broadcast is sent.
                if (aiAssistResultBean != null) {
                    X3LogUtils.e("ai_assist_uploading", "pic_upload suc");
                    // The count is decremented on both success and failure, so the item's flags
                    // are cleared once the count reaches zero, whatever the outcome.
                    handleUpLoadStatus(workBaseId, picQuestionDetectionTempletItemId);
                    AiIdentificationResultBean aiResultVO = aiAssistResultBean.aiResultVO;
                    if (aiResultVO != null) {
                        List<AiIdentificationResultBean.AnalysisResult> analysisResult = aiResultVO.analysisResult;
                        if (!X3StringUtils.isListEmpty(analysisResult)) {
                            // Only questions listed in analysisResult lose their point flag here;
                            // the others stay until the item's count reaches zero.
                            for (AiIdentificationResultBean.AnalysisResult result : analysisResult) {
                                removePointIdentifingStatus(workBaseId, picQuestionDetectionTempletItemId, result.questionId);
                            }
                        }
                    }
                    sendUploadResult(aiAssistResultBean, originPath, 1, requestCode);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String originPath, int requestCode) {
                X3LogUtils.e("ai_assist_uploading", "pic_upload fail");

                handleUpLoadStatus(workBaseId, picQuestionDetectionTempletItemId);

                // The failure result is built here: downloadUrl holds the local path and id is not
                // set, and status 2 marks failure where the success path uses 1.
                X3AiAssistResultBean aiAssistResultBean = new X3AiAssistResultBean();
                aiAssistResultBean.downloadUrl = originPath;
                sendUploadResult(aiAssistResultBean, originPath, 2, requestCode);
            }
        });

        picHelper.savePicture(this, originPath, requestCode, compressFileSavePath, workBaseId, templetSystemId, picQuestionDetectionTempletItemId);
    }

    private synchronized void sendUploadResult(X3AiAssistResultBean aiAssistResultBean, String originLocPath, int status, int requestCode) {
        Intent intent = new Intent();
        // 指定广播的Action
        intent.setAction(X3Constent.AI_ASSIST_UPLOAD_PIC_RESULT);

        // locPath is written into the same bean that is also sent as a Parcelable, so receivers
        // see the local path both on the bean and on the record.
        aiAssistResultBean.locPath = originLocPath;

        long tmpPicId = 0;

        // A null or non-numeric id makes parseLong throw, which leaves tmpPicId at 0, so such a
        // result is reported with picture id 0.
        try {
            tmpPicId = Long.parseLong(aiAssistResultBean.id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AloneImageAndRecordBean aloneImageAndRecordBean = new AloneImageAndRecordBean(originLocPath, aiAssistResultBean.downloadUrl, tmpPicId, status);
        // The binder wraps a new one-item list for this picture only, not the service's
        // uploadFileList.
        UploadPicBinder picBinder = new UploadPicBinder();
        List<AloneImageAndRecordBean> tmpUploadFileList = new ArrayList<>();
        tmpUploadFileList.add(aloneImageAndRecordBean);
        picBinder.setUploadFileList(tmpUploadFileList);

        Bundle mBundle = new Bundle();
        // A Binder can travel in the extras because LocalBroadcastManager hands the Intent to
        // receivers in the same process without parceling it.
        mBundle.putBinder("upload_service_pic_binder", picBinder);
        mBundle.putParcelable("ai_assist_result", aiAssistResultBean);
        mBundle.putInt("SERVICE_UP_LOAD_PIC_REQUEST_CODE", requestCode);

        intent.putExtras(mBundle);
        // 发送广播
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        X3LogUtils.e("pct__", "发送广播");
    }

    /**
     * Carries a list of upload records to broadcast receivers, which get it back with getBinder
     * under the key upload_service_pic_binder and cast it. It is never returned from onBind.
     */
    public static class UploadPicBinder extends Binder {
        private volatile List<AloneImageAndRecordBean> uploadFileList = new ArrayList<>();

        public List<AloneImageAndRecordBean> getUploadFileList() {
            return uploadFileList;
        }

        public void setUploadFileList(List<AloneImageAndRecordBean> uploadFileList) {
            this.uploadFileList = uploadFileList;
        }
    }

    /**
     * The count key joins the ids without a separator: workBaseId 12 and item 34 give "1234"
     * followed by IN_AI_ASSIST_ING. When the count reaches 0, that key is removed and so is every
     * point flag whose key starts with "12_34_".
     */
    private void handleUpLoadStatus(long mWorkBaseId, long picQuestionDetectionTempletItemId) {
        X3LogUtils.e("ai_assist_uploading", "remove pre key = " + mWorkBaseId + "" + picQuestionDetectionTempletItemId + X3Constent.IN_AI_ASSIST_ING);

        // Nothing happens if no count exists for this key, so a repeated call after the count
        // reached zero and was removed has no effect.
        if (AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.containsKey(mWorkBaseId + "" + picQuestionDetectionTempletItemId + X3Constent.IN_AI_ASSIST_ING)) {
            int tmpUpCount = AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.get(mWorkBaseId + "" + picQuestionDetectionTempletItemId + X3Constent.IN_AI_ASSIST_ING);
            // The decremented value is written back with put, because the map holds boxed values
            // and changing the local copy alone would not update it.
            --tmpUpCount;
            AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.put(mWorkBaseId + "" + picQuestionDetectionTempletItemId + X3Constent.IN_AI_ASSIST_ING, tmpUpCount);

            X3LogUtils.e("ai_assist_uploading", "remove key = " + mWorkBaseId + "" + picQuestionDetectionTempletItemId + X3Constent.IN_AI_ASSIST_ING + "  count = " + tmpUpCount);
            X3LogUtils.e("ai_point_uploading_", "remove 22 key = " + mWorkBaseId + "" + picQuestionDetectionTempletItemId + X3Constent.IN_AI_ASSIST_ING + "  count = " + tmpUpCount);

            if (tmpUpCount == 0) {
                AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.remove(mWorkBaseId + "" + picQuestionDetectionTempletItemId + X3Constent.IN_AI_ASSIST_ING);

                // Removing through the iterator keeps the traversal valid while entries are
                // deleted.
                Iterator<Map.Entry<String, Boolean>> iterator = AiAssistUpLoadPicHelper.getInstance().aiAssistPointIdentifingMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Boolean> entry = iterator.next();
                    // The trailing underscore keeps the prefix exact: for ids 12 and 34, key
                    // 12_34_56 matches but 12_345_6 does not.
                    if (entry.getKey().startsWith(mWorkBaseId + "_" + picQuestionDetectionTempletItemId + "_")) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Clears the flag for a single question: ids 12, 34 and 56 remove key 12_34_56, and an absent
     * key leaves the map unchanged.
     */
    public void removePointIdentifingStatus(long mWorkBaseId, long itemId, long questionBaseId) {
        X3LogUtils.e("ai_point_uploading_", "remove key = " + mWorkBaseId + "_" + itemId + "_" + questionBaseId + "");
        AiAssistUpLoadPicHelper.getInstance().aiAssistPointIdentifingMap.remove(mWorkBaseId + "_" + itemId + "_" + questionBaseId + "");
    }
}
