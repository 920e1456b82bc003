package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3TryePicAiIndentifyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBeanParcelable;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationPic;
import com.belvivia.mechanic_base.bean.first.TireIdentificationRequestBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.first.TyreCameraCompletedBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstCarInteriorHelper;
import com.belvivia.mechanic_base.utils.upload.UpLoadTyrePicHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter>
        implements
        FirstAloneSelectAdapter.IOnClickFirstAlone,
        X3BottomAddRichDialog.IOnSelectRich,
        X3ServiceInfoContract.View,
        CarBodyAdapter.IOnCarBodyEdit,
        X3MemberButtonView.IOnClickAffirm,
        X3FirstAloneRichCameraAdapter.IOnItemCameraClick,
        X3FirstAloneReplaceAdapter.ReplaceItemListener,
        X3BottomInputFeeDialog.InputFeeListener,
        X3FirstAloneTyreAdapter.TyreItemListener,
        X3BottomTyreOpDialog.OnSelectedItemListener,
        X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener,
        X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener,
        View.OnClickListener
{
    RecyclerView rlv_tyre_pic;
    RelativeLayout rl_tyre_ai_status;
    TextView tv_tyre_ai_result;
    TextView tv_tyre_retry;
    private long receiveBaseId;
    private List<DetectionNewBean> mFirstDetectionDataList;
    private X3TryePicAiIndentifyAdapter tyreAiAdapter;
    private List<CarInteriorServiceBean> carInteriorServiceList = new ArrayList<>();
    /**
     * 将初始数据转换成编辑时所需要用到格式，正常选择编辑
     *
     * @param sn
     */
    private void editeCarInterior(String sn) {
        Intent mIntent = new Intent(this, X3FirstCarInteriorEditeAddActivity.class);
        Bundle mBundle = new Bundle();
        // A non-empty list is reused as is, so each call updates the same beans. The constant pool
        // and the presenter are consulted only when it is empty.
        if (!X3StringUtils.isListEmpty(carInteriorServiceList)) {
        } else {
            // 获取常量池中所有的CarInteriorServiceBean
            carInteriorServiceList = X3FirstCarInteriorHelper.getCarInteriorServiceList();
            if (X3StringUtils.isListEmpty(carInteriorServiceList)) {
                // The matching and bundle below use whatever carInteriorServiceList holds right
                // after this call.
                if (mPresenter != null) mPresenter.showUpholsteryFirstType();
            }
        }

        // mFirstDetectionDataList must be set before this method runs; it is dereferenced without
        // a null check.
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            // 内饰服务
            if ("sys_upholstery_001".equals(newBean.questionToSystemSn)) {
                for (CarInteriorServiceBean serviceBean : carInteriorServiceList) {
                    List<DetectionNewBean.QuestionToItemDetectionBean> carInVOList = newBean.questionToItemDetectionFirstVOList;
                    if (!X3StringUtils.isListEmpty(carInVOList)) {
                        for (DetectionNewBean.QuestionToItemDetectionBean qb : carInVOList) {
                            //   匹配通用列表的item
                            if (!X3StringUtils.isEmpty(serviceBean.sn) && (serviceBean.sn.equalsIgnoreCase(qb.sn))) {
                                // 内饰服务中已经勾选的项，需要重新编辑，需要将服务端的对象转换成本地可识别的格式 resourceInfoList
                                List<AloneImageAndRecordBean> resourceInfoList = new ArrayList<>();
                                List<CommonResourceInfoBean> itemResourceList = qb.itemResourceList;
                                if (!X3StringUtils.isListEmpty(itemResourceList)) {
                                    for (CommonResourceInfoBean infoBean : itemResourceList) {
                                        // A missing or non-numeric resourceId becomes 0, so
                                        // Long.parseLong never sees bad input. The URL is passed
                                        // for both path arguments.
                                        AloneImageAndRecordBean rb = new AloneImageAndRecordBean(infoBean.getUrl(), infoBean.getUrl(), !X3StringUtils.isLong(infoBean.resourceId) ? 0 : Long.parseLong(infoBean.resourceId), 1);
                                        resourceInfoList.add(rb);
                                    }
                                }
                                // Replaced on every match, so pictures from the server overwrite
                                // any earlier local list for this service.
                                serviceBean.resourceInfoList = resourceInfoList;
                                // 选择
                                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> serverQuestionList = qb.questionList;
                                List<CommonKVParamBeanParcelable> inquiryTypeList = serviceBean.inquiryTypeList;
                                if (!X3StringUtils.isListEmpty(inquiryTypeList)) {
                                    for (CommonKVParamBeanParcelable kv : inquiryTypeList) {
                                        if (!X3StringUtils.isListEmpty(serverQuestionList)) {
                                            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean choiceBean : serverQuestionList) {
                                                if (!X3StringUtils.isEmpty(kv.value) && kv.value.equalsIgnoreCase(choiceBean.sn)) {
                                                    // Flags are only ever set to true here. A choice
                                                    // selected in an earlier call stays selected.
                                                    kv.selected = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Only the first server item whose sn matches this service is
                                // applied. Later duplicates are ignored.
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Copied into an ArrayList because putParcelableArrayList requires that type, and the
        // field may hold any List from the helper.
        mBundle.putParcelableArrayList("carInteriorServiceList",new ArrayList<>( carInteriorServiceList));

        mBundle.putString("sn", sn);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    private Map<String, String> tyreIdentifyPositionMap = new HashMap<>();
    Set<String> onlyLR_Front_Keys = new HashSet<>(Arrays.asList("LEFT_FRONT", "RIGHT_FRONT"));
    Set<String> onlyLR_Rear_Keys = new HashSet<>(Arrays.asList("LEFT_REAR", "RIGHT_REAR"));
    Set<String> all_Tyre_Keys = new HashSet<>(Arrays.asList("LEFT_REAR", "LEFT_FRONT", "RIGHT_FRONT", "RIGHT_REAR"));

    /**
     * 轮胎AI识别结果集合
     */
    private List<TireIdentificationBean> tireIdentificationList = new ArrayList<>();
    /**
     * 全部轮胎拍照完成后才显示轮胎AI识别结果
     */
    private boolean enableShowTyreAiResult;

    private UpLoadTyrePicHelper uploadTyrePicHelper;
    private TyreAgeParamsBean tyreParamsBean;
    private String damageAiVideoPath;
    ObjectAnimator aiDamageRotationAnimator;
    /**
     * Delivered on the main thread, because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTireIdentificationPicEvent(final TireIdentificationPic picBean) {
        // Counts each tyre position once, so retaking a photo of the same position does not raise
        // tyreIdentifyCount; the map is used only as a set of seen positions.
        if (!tyreIdentifyPositionMap.containsKey(picBean.position)) {
            tyreIdentifyCount++;
            tyreIdentifyPositionMap.put(picBean.position, picBean.position + "");
        }
        saveTyrePicture(picBean, X3Constent.CameraRequestCode.FIRST_TYRE_PIC_REQUEST_CODE);

    }

    /**
     * Number of distinct tyre positions photographed, passed to tyreAiResult with every result.
     */
    private int tyreIdentifyCount;//轮胎拍照数量


    /**
     * 压缩保存图片
     *
     * @param picBean
     * @param requestCode
     */
    private void saveTyrePicture(TireIdentificationPic picBean, int requestCode) {
        if (rlv_tyre_pic.getVisibility() != View.VISIBLE) {
            rlv_tyre_pic.setVisibility(View.VISIBLE);
        }
        if (rl_tyre_ai_status.getVisibility() != View.VISIBLE) {
            rl_tyre_ai_status.setVisibility(View.VISIBLE);
        }
        // The retry button stays hidden while this picture is in progress. A failure shows it
        // again.
        tv_tyre_retry.setVisibility(View.GONE);
        //前端默认显示识别中,其他对应显示
        picBean.identificationStatus = 1;
        tyreAiAdapter.addPicBean(picBean);
        tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_ing));
        damageTxtShader(tv_tyre_ai_result);
        String originPath = picBean.path;
        String tyrePosition = picBean.position;
        // Each picture gets a new helper and listener. The field keeps only the latest one, while
        // earlier uploads still report to their own listener with their own picBean and position.
        uploadTyrePicHelper = new UpLoadTyrePicHelper();
        uploadTyrePicHelper.setOnPicUpLoadListener(new UpLoadTyrePicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int reqCode, CameraBean cameraBean) {
                // Uploads reported under any other request code are ignored. The fail callback
                // below has no such check.
                if (reqCode == requestCode) {
                    //轮胎AI识别
                    if (mPresenter != null) {
                        TireIdentificationRequestBean requestBean = new TireIdentificationRequestBean();
                        requestBean.receiveBaseId = receiveBaseId;
                        // This is the callback's originPath parameter, which shadows the local of
                        // the same name. tireIdentificationSuc and tireIdentificationFail find the
                        // adapter entry by comparing it, ignoring case, with each picture's path.
                        requestBean.locPath = originPath;
                        TireIdentificationRequestBean.ResourceListBean resourceListBean = new TireIdentificationRequestBean.ResourceListBean();
                        resourceListBean.resourceId = awsFileBean.id;
                        resourceListBean.position = tyrePosition;
                        List<TireIdentificationRequestBean.ResourceListBean> list = new ArrayList<>();
                        list.add(resourceListBean);
                        requestBean.resourceList = list;
                        mPresenter.tireIdentification(requestBean);
                    }
                }
            }

            @Override
            public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {
                //轮胎AI识别
                picBean.identificationStatus = 3;
                tyreAiAdapter.replacePic(picBean);
                tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " :  " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                tv_tyre_retry.setVisibility(View.VISIBLE);
            }
        });
        uploadTyrePicHelper.savePicture(X3FirstAloneActivity.this, originPath, requestCode, X3FileUtils.AI_FUNCTION_PATH, X3Constent.FIRST_DETECTION_AI_PIC_IGNORE_SIZE);
    }


    private void tyreAiRetry() {
        List<TireIdentificationPic> mList = tyreAiAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                // Only pictures in state 3 (upload or recognition failed) are sent again. They go
                // straight to saveTyrePicture, so tyreIdentifyCount is unchanged.
                if (pic.identificationStatus == 3) {
                    saveTyrePicture(pic, X3Constent.CameraRequestCode.FIRST_TYRE_PIC_REQUEST_CODE);
                }
            }
        }
    }
    @Override
    public void tireIdentificationSuc(TireIdentificationRequestBean inputVO, List<TireIdentificationBean> list) {
        List<TireIdentificationPic> mList = tyreAiAdapter.getmList();
        try {
            // Only the first result is used. An empty list makes get(0) throw; the exception is
            // swallowed here, and the empty list is handled below by marking the picture failed.
            TireIdentificationBean rb = list.get(0);
            // Until the completion event arrives, results are buffered. onTyrePicCompleteEvent
            // replays them through tyreAiResult with the final count.
            if (enableShowTyreAiResult) {//全部轮胎拍照完成之后，开始显示轮胎识别结果页面
                tyreAiResult(rb, tyreIdentifyCount);
            } else {
                // A clone is stored, not the instance from the response list.
                tireIdentificationList.add(rb.clone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        X3LogUtils.e("tyreIdentifyCount", " tireIdentificationList 1111 = " + tireIdentificationList.size());
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                if (pic.path.equalsIgnoreCase(inputVO.locPath)) {
                    if (!X3StringUtils.isListEmpty(list)) {
                        TireIdentificationBean resultBean = list.get(0);
                        // A result with brand icon, age, brand code, brand name and size all empty
                        // counts as a failed recognition, the same as an empty list.
                        if (X3StringUtils.isEmpty(resultBean.tireBrandIconUrl) && X3StringUtils.isEmpty(resultBean.tireAge) && X3StringUtils.isEmpty(resultBean.tireBrandCode) && X3StringUtils.isEmpty(resultBean.tireBrandName) && X3StringUtils.isEmpty(resultBean.tireSize)) {
                            pic.identificationStatus = 3;
                            tyreAiAdapter.replacePic(pic);
                            tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                            tv_tyre_retry.setVisibility(View.VISIBLE);
                        } else {
                            pic.identificationStatus = 2;
                            tyreAiAdapter.replacePic(pic);
                            tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) +
                                    " : "
                                    + getTyreLabel(resultBean.position)
                                    + " ："
                                    + (X3StringUtils.isEmpty(resultBean.tireBrandName) ? "" : resultBean.tireBrandName)
                                    + (X3StringUtils.isEmpty(resultBean.tireSize) ? "" : resultBean.tireSize)
                                    + (X3StringUtils.isEmpty(resultBean.tireAge) ? "" : resultBean.tireAge));
                            // Keeps the recognized text on screen for 500 ms before the picture is
                            // removed by its path. checkTyreAiStatus then decides whether the
                            // retry row or the whole tyre area stays.
                            tv_tyre_ai_result.postDelayed(() -> {
                                tyreAiAdapter.removePic(inputVO.locPath);
                                checkTyreAiStatus();
                            }, 500);
                        }
                    } else {
                        pic.identificationStatus = 3;
                        tyreAiAdapter.replacePic(pic);
                        tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                        tv_tyre_retry.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void tireIdentificationFail(TireIdentificationRequestBean inputVO) {
        List<TireIdentificationPic> mList = tyreAiAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                if (pic.path.equalsIgnoreCase(inputVO.locPath)) {
                    pic.identificationStatus = 3;
                    tyreAiAdapter.replacePic(pic);
                    tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                    break;
                }
            }
        }
    }

    /**
     * Pictures are only ever removed after a successful recognition. An empty list therefore means
     * every photo was recognized, and the whole tyre area is hidden.
     */
    private void checkTyreAiStatus() {
        List<TireIdentificationPic> mList = tyreAiAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            boolean hasFailed = false;
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                if (pic.identificationStatus == 3) {
                    hasFailed = true;
                }
            }
            // The status text changes only when some picture failed. If the remaining pictures are
            // all in progress, the current text stays.
            if (hasFailed) {
                tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                if (rlv_tyre_pic.getVisibility() != View.VISIBLE) {
                    rlv_tyre_pic.setVisibility(View.VISIBLE);
                }
                if (rl_tyre_ai_status.getVisibility() != View.VISIBLE) {
                    rl_tyre_ai_status.setVisibility(View.VISIBLE);
                }
                tv_tyre_retry.setVisibility(View.VISIBLE);
            }
        } else {
            if (rlv_tyre_pic.getVisibility() != View.GONE) {
                rlv_tyre_pic.setVisibility(View.GONE);
            }
            if (rl_tyre_ai_status.getVisibility() != View.GONE) {
                rl_tyre_ai_status.setVisibility(View.GONE);
            }
            tv_tyre_retry.setVisibility(View.GONE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTyrePicCompleteEvent(TyreCameraCompletedBean picBean) {
        // The flag is set before the replay, so results that arrive after this event skip the
        // buffer and are shown at once.
        enableShowTyreAiResult = true;
        X3LogUtils.e("tyreIdentifyCount", " tyreIdentifyCount = " + tyreIdentifyCount);
        X3LogUtils.e("tyreIdentifyCount", " tireIdentificationList = " + tireIdentificationList.size());
        for (String key : tyreIdentifyPositionMap.keySet()) {
            X3LogUtils.e("tyreIdentifyCount", " key  = " + key);
        }
        // The buffer is not cleared after the replay.
        for (TireIdentificationBean value : tireIdentificationList) {
            X3LogUtils.e("tyreIdentifyCount", " value = " + value.position);
            tyreAiResult(value, tyreIdentifyCount);
        }


    }

}
