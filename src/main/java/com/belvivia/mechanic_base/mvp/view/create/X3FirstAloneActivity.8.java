package com.belvivia.mechanic_base.mvp.view.create;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3TryePicAiIndentifyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarInteriorBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.X3DXCustomerNoticeBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationPic;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstCarInteriorHelper;
import com.belvivia.mechanic_base.utils.upload.UpLoadCarInteriorPicHelper;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class X3FirstAloneActivity
        extends X3BaseActivity<X3ServiceInfoPresenter>
        implements FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich,
        X3ServiceInfoContract.View, CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm,
        X3FirstAloneRichCameraAdapter.IOnItemCameraClick, X3FirstAloneReplaceAdapter.ReplaceItemListener,
        X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener,
        X3BottomTyreOpDialog.OnSelectedItemListener, X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener,
        X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {

    EditText et_input;

    LinearLayout ll_start;

    ImageView iv_voice;

    X3AloneSoundView as_view;

    NestedScrollView nv_view;

    RecyclerView rlv_car_interior_pic;

    RelativeLayout rl_car_interior_ai_status;

    TextView tv_car_interior_retry;

    View v_car_interior;

    TextView tv_car_interior_result;

    private InputMethodManager imm;

    private FirstAloneSelectAdapter richThingAdapter;

    private X3FirstAloneRichCameraAdapter richPicAdapter;

    private CarInteriorBodyAdapter carInteriorAdapter;

    private List<DetectionNewBean> mFirstDetectionDataList;
    private List<AloneImageAndRecordBean> richPicShowList;

    private Boolean isRepeat;
    private Boolean isRoadTest;


    private DetectionNewBean askBean;
    private DetectionNewBean faultDesBean;
    private X3TryePicAiIndentifyAdapter carInteriorPicAdapter;
    private List<CarInteriorServiceBean> carInteriorServiceList = new ArrayList<>();

    /**
     * Shows a placeholder thumbnail with status 1 (recognizing) before the upload starts, so the
     * user sees progress right away. Status 2 is used for success and 3 for failure further down.
     */
    private void saveCarInteriorPicture(String locPicPath, int requestCode) {
        //开始识别，立即展示AI进度状态
        if (rlv_car_interior_pic.getVisibility() != View.VISIBLE) {
            rlv_car_interior_pic.setVisibility(View.VISIBLE);
        }
        if (rl_car_interior_ai_status.getVisibility() != View.VISIBLE) {
            rl_car_interior_ai_status.setVisibility(View.VISIBLE);
        }
        tv_car_interior_retry.setVisibility(View.GONE);

        TireIdentificationPic carPicBean = new TireIdentificationPic();
        carPicBean.identificationStatus = 1;
        carPicBean.path = locPicPath;
        carInteriorPicAdapter.addPicBean(carPicBean);
        tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_ing));
        damageTxtShader(tv_car_interior_result);

        UpLoadCarInteriorPicHelper upLoadCarInteriorPicHelper = new UpLoadCarInteriorPicHelper();
        upLoadCarInteriorPicHelper.setOnPicUpLoadListener(new UpLoadCarInteriorPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int reqCode, CameraBean cameraBean) {
                // The listener keeps the requestCode it was created with. A callback carrying a
                // different code is ignored, and nothing is recognized without a presenter.
                if (reqCode == requestCode && mPresenter != null) {
                    mPresenter.instrumentUpholsteryRecognition(awsFileBean.downloadUrl, originPath, awsFileBean);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {
                TireIdentificationPic carPicBean = new TireIdentificationPic();
                carPicBean.identificationStatus = 3;
                carInteriorPicAdapter.replacePic(carPicBean);
                tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " :  " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                tv_car_interior_retry.setVisibility(View.VISIBLE);
            }
        });
        upLoadCarInteriorPicHelper.savePicture(this, locPicPath, requestCode, X3FileUtils.AI_FUNCTION_PATH, X3Constent.FIRST_DETECTION_AI_PIC_IGNORE_SIZE);
    }

    /**
     * The thumbnail status is updated first, so it always changes, even when the result list is
     * empty. Only after that do the early returns skip merging the results into the lists.
     */
    @Override
    public void instrumentUpholsteryRecognitionSuc(List<DetectionNewBean.QuestionToItemDetectionBean> resultList, String locPath,
                                                   AwsFileBean awsFileBean) {
        List<TireIdentificationPic> mList = carInteriorPicAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                // Thumbnails are matched by local path, ignoring case. The break below means only
                // the first matching thumbnail is updated.
                if (pic.path.equalsIgnoreCase(locPath)) {
                    //接口返回成功，但是却没有内容
                    if (X3StringUtils.isListEmpty(resultList)) {
                        pic.identificationStatus = 3;
                        carInteriorPicAdapter.replacePic(pic);
                        tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                        tv_car_interior_retry.setVisibility(View.VISIBLE);
                    } else {
                        // Only the first result's type decides whether the thumbnail counts as
                        // recognized. The merge loop below still handles every result.
                        DetectionNewBean.QuestionToItemDetectionBean resultBean = resultList.get(0);
                        if (X3StringUtils.isEmpty(resultBean.type)) {
                            pic.identificationStatus = 3;
                            carInteriorPicAdapter.replacePic(pic);
                            tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                            tv_car_interior_retry.setVisibility(View.VISIBLE);
                        } else {
                            //成功
                            pic.identificationStatus = 2;
                            carInteriorPicAdapter.replacePic(pic);
                            // After 500 ms the recognized thumbnail is removed and the section is
                            // checked again. When no thumbnails remain, checkCarInteriorAiStatus
                            // hides the whole section.
                            tv_car_interior_result.postDelayed(() -> {
                                X3LogUtils.e("car_inner", "上传后，删除图片地址 " + pic.path);
                                carInteriorPicAdapter.removePic(pic.path);
                                checkCarInteriorAiStatus();
                            }, 500);
                        }
                    }
                    break;
                }
            }
        }

        if (X3StringUtils.isListEmpty(resultList)) {
            return;
        }
        if (X3StringUtils.isEmpty(locPath)) {
            return;
        }

        List<DetectionNewBean.QuestionToItemDetectionBean> tmpCarInteriorList = new ArrayList<>();
        for (DetectionNewBean.QuestionToItemDetectionBean detectionBean : resultList) {
            // Upholstery results get this photo's local path and file id appended. itemUrlList and
            // urlIdList grow together, so entry i in one matches entry i in the other.
            if ("sys_upholstery_001".equalsIgnoreCase(detectionBean.type)) {
                //处理内饰
                List<String> itemUrlList = new ArrayList<>();
                List<String> urlIdList = new ArrayList<>();
                itemUrlList.add(locPath);
                urlIdList.add(awsFileBean.id + "");
                if (detectionBean.itemUrlList == null) {
                    detectionBean.itemUrlList = itemUrlList;
                } else {
                    detectionBean.itemUrlList.addAll(itemUrlList);
                }

                if (detectionBean.urlIdList == null) {
                    detectionBean.urlIdList = urlIdList;
                } else {
                    detectionBean.urlIdList.addAll(urlIdList);
                }

                tmpCarInteriorList.add(detectionBean);
            } else if ("sys_thing_001".equalsIgnoreCase(detectionBean.type)) {
                //处理增换品及显示
                if (richThingAdapter != null) {
                    //添加数据
                    if (!X3StringUtils.isListEmpty(detectionBean.questionList)) {
                        richThingAdapter.addFirstAloneData(detectionBean.questionList);
                    }
                }
                AloneImageAndRecordBean imgPic = new AloneImageAndRecordBean(locPath, awsFileBean.downloadUrl, awsFileBean.id, 1);
                if (richPicShowList == null) {
                    richPicShowList = new ArrayList<>();
                }
                richPicShowList.add(imgPic);
                richPicAdapter.addPic(imgPic);
            }

        }
        if (!X3StringUtils.isListEmpty(tmpCarInteriorList)) {
            carInteriorAdapter.addOrUpdate(tmpCarInteriorList, true);
        }
        // Runs even when there are no upholstery results, so the detection data always holds the
        // adapter's current list.
        synCarInAiResult();
    }

    /**
     * AI识别车内结果，同步更新服务结果
     */
    private void synCarInAiResult() {
        List<DetectionNewBean.QuestionToItemDetectionBean> questionListBeans = carInteriorAdapter.getmList();
        DetectionNewBean newBean;
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            newBean = mFirstDetectionDataList.get(i);
            if ("sys_upholstery_001".equals(newBean.questionToSystemSn)) {
                newBean.questionToItemDetectionFirstVOList = questionListBeans;
                mFirstDetectionDataList.remove(i);
                mFirstDetectionDataList.add(i, newBean);
            }
        }
    }

    @Override
    public void instrumentUpholsteryRecognitionFail() {
    }

    @Override
    public void showUpholsteryFirstTypeSuc(List<CarInteriorServiceBean> list) {
        // An empty or null list is ignored, and the previously cached services are kept. Otherwise
        // the cache is replaced in full and then saved.
        if (!X3StringUtils.isListEmpty(list)) {
            if (carInteriorServiceList == null) {
                carInteriorServiceList = new ArrayList<>();
            }
            carInteriorServiceList.clear();
            carInteriorServiceList.addAll(new ArrayList<>(list));
            X3FirstCarInteriorHelper.saveCarInterior(carInteriorServiceList);
        }
    }

    @Override
    public void showUpholsteryFirstTypeFail() {

    }

    @Override
    public void startAudioInspectionSuc(AudioInspectionWorkBaseInfoBean bean) {
    }

    @Override
    public void startAudioInspectionFail() {
    }

    @Override
    public void audioStartSuc(X3VoiceWebSocketConnectedBean bean) {
    }

    @Override
    public void audioStartFail() {
    }

    @Override
    public void showReceiveNoticeSuc(List<X3DXCustomerNoticeBean> list) {
    }

    @Override
    public void showReceiveNoticeFail() {
    }

    @Override
    public void getQuestionListByWorkBaseIdSuc(AloneNewBean bean) {
    }

    @Override
    public void getQuestionListByWorkBaseIdFail(String error) {
    }

    @Override
    public void onDetectionWorkAudioFinishSuccess(String uploadId, VivioAssociateAudioResultBean result) {
    }

    @Override
    public void onUploadVoiceFileSuccess(long resourceId, String url, String oldUploadId, String newUploadId) {
    }

    @Override
    public void onUploadVoiceFileFail(String uploadId, String error) {
    }

    @Override
    public void onValidateWorkBaseSuccess(long workBaseId, boolean isContainMe) {
    }

    @Override
    public void onValidateWorkBaseFail(long workBaseId, String error) {
    }

    /**
     * If any thumbnail has status 3, the failure text and retry button are shown. If none failed,
     * the views are left as they are. An empty list hides the picture row, the status bar, the
     * retry button and v_car_interior.
     */
    private void checkCarInteriorAiStatus() {
        //判断是否有识别失败的图片，显示识别失败状态
        List<TireIdentificationPic> mList = carInteriorPicAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            boolean hasFailed = false;
            TireIdentificationPic pic;
            for (int i = 0; i < mList.size(); i++) {
                pic = mList.get(i);
                if (pic.identificationStatus == 3) {
                    hasFailed = true;
                }
            }

            if (hasFailed) {
                tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                if (rlv_car_interior_pic.getVisibility() != View.VISIBLE) {
                    rlv_car_interior_pic.setVisibility(View.VISIBLE);
                }
                if (rl_car_interior_ai_status.getVisibility() != View.VISIBLE) {
                    rl_car_interior_ai_status.setVisibility(View.VISIBLE);
                }
                tv_car_interior_retry.setVisibility(View.VISIBLE);
            }
        } else {
            X3LogUtils.e("car_inner", "上传后，图片adapter为空");
            if (rlv_car_interior_pic.getVisibility() != View.GONE) {
                rlv_car_interior_pic.setVisibility(View.GONE);
            }
            if (rl_car_interior_ai_status.getVisibility() != View.GONE) {
                rl_car_interior_ai_status.setVisibility(View.GONE);
            }
            tv_car_interior_retry.setVisibility(View.GONE);
            v_car_interior.setVisibility(View.GONE);
        }
    }


    private int getAiDamageHasCameraCount() {
        return 0;
    }

    /**
     * 处理故障描述
     */
    private void dealFaultDes() {
        // The iterator's remove is used so entries can be dropped while iterating, which avoids a
        // ConcurrentModificationException. Issues with an empty name are discarded.
        List<DetectionNewBean.InspectionIssuesVoList> inspectionIssuesVoList = faultDesBean.inspectionIssuesVoList;
        Iterator<DetectionNewBean.InspectionIssuesVoList> it = inspectionIssuesVoList.iterator();
        DetectionNewBean.InspectionIssuesVoList issues;
        while (it.hasNext()) {
            issues = it.next();
            if (X3StringUtils.isEmpty(issues.issuesName)) {
                it.remove();
            }

        }
    }

    /**
     * 处理询问
     */
    private void dealAsk(String sn, String answer) {
        if (askBean == null) {
            return;
        }
        List<DetectionNewBean.QuestionToItemDetectionBean> contentList = askBean.questionToItemDetectionFirstVOList;
        if (X3StringUtils.isListEmpty(contentList)) {
            return;
        }
        String[] arr;
        //处理多选
        if (!X3StringUtils.isEmpty(answer) && answer.contains(",")) {
            for (DetectionNewBean.QuestionToItemDetectionBean qb : contentList) {
                if (sn.equals(qb.sn)) {
                    if (qb.questionList == null) {
                        qb.questionList = new ArrayList<>();
                    }
                    qb.questionList.clear();
                    arr = answer.split(",");
                    // For an answer of just "," the split yields an empty array, so the method
                    // returns after clearing the first matching question.
                    if (arr == null || arr.length == 0) {
                        return;
                    }
                    for (int i = 0; i < arr.length; i++) {
                        if (!X3StringUtils.isEmpty(arr[i])) {
                            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                            tb.sn = arr[i];
                            qb.questionList.add(tb);
                        }
                    }
                }
            }
        } else {
            //处理单选，输入框等
            for (DetectionNewBean.QuestionToItemDetectionBean qb : contentList) {
                if (sn.equals(qb.sn)) {
                    if (qb.questionList == null) {
                        qb.questionList = new ArrayList<>();
                    }
                    qb.questionList.clear();
                    if (!X3StringUtils.isEmpty(answer)) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                        tb.answer = answer;
                        tb.sn = answer;
                        qb.questionList.add(tb);
                    }
                }
            }
        }

    }

    /**
     * askBean must be non-null here, because it is read without a check. A null op still adds one
     * entry with an empty answer, while true and false are stored as "true" and "false".
     */
    private void dealAskSingle(String sn, Boolean op) {
        List<DetectionNewBean.QuestionToItemDetectionBean> contentList = askBean.questionToItemDetectionFirstVOList;
        if (X3StringUtils.isListEmpty(contentList)) {
            return;
        }
        for (DetectionNewBean.QuestionToItemDetectionBean qb : contentList) {
            if (sn.equals(qb.sn)) {
                if (X3StringUtils.isListEmpty(qb.questionList)) {
                    qb.questionList = new ArrayList<>();
                }
                qb.questionList.clear();
                String an = "";
                if (op != null) {
                    an = op ? "true" : "false";
                }
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                tb.answer = an;
                qb.questionList.add(tb);
            }
        }

    }

    /**
     * The tag marks the chosen button (true) and clears the other one (null). Only "tv_repeat" and
     * "tv_test" update the inquiry answers, sys_inquiry_0006 and sys_inquiry_0007. Any other flag
     * only changes the styling.
     */
    private void resetOkNoOp(TextView tvOp, TextView tvOther, boolean isOk, String flag) {
        tvOp.setTag(true);
        if ("tv_repeat".equals(flag)) {
            isRepeat = isOk;
            dealAskSingle("sys_inquiry_0006", isRepeat);
        } else if ("tv_test".equals(flag)) {
            isRoadTest = isOk;
            dealAskSingle("sys_inquiry_0007", isRoadTest);
        }
        tvOp.setBackgroundResource(isOk ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_car_no_op_selected_bg);
        tvOp.setTextColor(isOk ? Color.parseColor("#13BE85") : Color.parseColor("#f64444"));

        tvOther.setTextColor(Color.parseColor("#313340"));
        tvOther.setTag(null);
        tvOther.setBackgroundResource(R.drawable.x3_create_grey_bg);

        Log.e("flag_", "isRepeat = " + isRepeat + " isRoadTest = " + isRoadTest);
    }


    private void startSoundEdit() {
    }


    /**
     * 是否点击后是语音listening状态
     */
    private void isShowSound(boolean showSound) {
        ll_start.setVisibility(showSound ? View.VISIBLE : View.GONE);
        iv_voice.setVisibility(showSound ? View.GONE : View.VISIBLE);
        if (showSound) {
            as_view.startAnim();
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

            // The scroll is posted so it runs after the visibility change has been laid out. That
            // way it reaches the real bottom of the scroll view.
            nv_view.post(() -> nv_view.fullScroll(View.FOCUS_DOWN));
        } else {
            as_view.stopAnim();
            et_input.requestFocus();
            imm.showSoftInput(et_input, 0);
        }

    }

}
