package com.belvivia.mechanic_base.mvp.view.create;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.EditeDamageNotifyBean;
import com.belvivia.mechanic_base.bean.camera.AiCameraPicBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.create.X3FaultLightBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3EditFaultightDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第一检单独的页面UI界面
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter>
        implements FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View,
        CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm, X3FirstAloneRichCameraAdapter.IOnItemCameraClick,
        X3FirstAloneReplaceAdapter.ReplaceItemListener,
        X3BottomInputFeeDialog.InputFeeListener,
        X3FirstAloneTyreAdapter.TyreItemListener,
        X3BottomTyreOpDialog.OnSelectedItemListener,
        X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener ,
        X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener,
        View.OnClickListener {

    View ll_damage_start_camera;
    TextView tv_damage_click_camera;
    ImageView iv_damage_ai_icon;
    ImageView iv_damage_identifying;
    ImageView iv_circle_damage_identifying;

    //第一检 基础信息编辑
    private X3BottomEditBaseInfoDialog baseInfoDialog;

    private String take_tag = "";
    private long receiveBaseId;

    private CarBodyAdapter bodyAdapter;      //车体变化适配器
    private FirstAloneSelectAdapter lightAdapter;         //故障灯适配器
    private FirstAloneSelectAdapter richThingAdapter;//随车物品
    private FirstAloneSelectAdapter toolAdapter;          //随车工具

    private List<String> selectCarList = new ArrayList<>();   //编辑车体时的数据
    private X3EditFaultightDialog editLightDialog;

    private int richPicIndex;              //随车物品
    private ArrayList<X3FaultLightBean> diyRichList = new ArrayList<>();
    //diy 随车工具
    private ArrayList<X3FaultLightBean> diyToolsList = new ArrayList<>();

    private List<DetectionNewBean> mFirstDetectionDataList;    //获取到第一检数据
    private boolean isOutDamageImg;  //外观拍照

    private boolean opStatus;  //true为拍照操作、false为本地编辑操作
    int etAllY;

    private int baseInfoImageIndex;

    private Map<String, String> uploadingMap = new HashMap();
    /**
     * Any pending upload means "identifying": the rotating circle is shown and the label is
     * switched. Once the map is empty the animator is cancelled and cleared, and the normal camera
     * entry comes back. It does nothing until the views are bound.
     */
    private void setDamageOpUIStatus(Map<String, String> uploadingMap) {
        if (ll_damage_start_camera == null) {
            return;
        }
        boolean isAiIdentifying = false;
        if(uploadingMap != null && uploadingMap.size() > 0) {
            isAiIdentifying = true;
        }
        if(isAiIdentifying) {
            damageAiIdentifyRotationAnim();
            ll_damage_start_camera.setBackgroundResource(R.drawable.x3_alone_add_more_item);
            iv_circle_damage_identifying.setVisibility(View.VISIBLE);
            iv_damage_identifying.setVisibility(View.VISIBLE);
            iv_damage_ai_icon.setVisibility(View.GONE);
            tv_damage_click_camera.setText(X3StringUtils.getInstance().getResourcesString(this,R.string.x3_identify_ing));
        }else{
            if(aiDamageRotationAnimator != null) {
                aiDamageRotationAnimator.cancel();
                aiDamageRotationAnimator = null;
            }
            ll_damage_start_camera.setBackgroundResource(R.mipmap.x3_out_damage_ai_bg);
            iv_circle_damage_identifying.setVisibility(View.GONE);
            iv_damage_identifying.setVisibility(View.GONE);
            iv_damage_ai_icon.setVisibility(View.VISIBLE);
            tv_damage_click_camera.setText(X3StringUtils.getInstance().getResourcesString(this,R.string.x3_damage_ai_camera));
        }
        // The shader width depends on the label's length, so it is rebuilt after every setText.
        damageTxtShader(tv_damage_click_camera);
    }
    ObjectAnimator aiDamageRotationAnimator;
    private void damageAiIdentifyRotationAnim() {
        // Each turn takes 500 ms and repeats until cancelled in setDamageOpUIStatus.
        aiDamageRotationAnimator = ObjectAnimator.ofFloat(iv_circle_damage_identifying, "rotation", 0f, 360f);
        aiDamageRotationAnimator.setDuration( 500);
        aiDamageRotationAnimator.setRepeatCount(ObjectAnimator.INFINITE); // 设置动画循环播放
        aiDamageRotationAnimator.start();
    }
    private void damageTxtShader(TextView tv_ai) {
        int[] colors = {Color.parseColor("#10A0FF"),Color.parseColor("#D56EF0"),Color.parseColor("#FEA907")
                , Color.parseColor("#FEA907")};
        float[] cPos={0f,0.5f,0.75f,1f}; //渐变色的分部值
        // The gradient spans text size × character count. For example, at 40px and 5 characters it
        // is 200px wide. Because the last two colours are the same, the final quarter is solid.
        // CLAMP repeats the edge colour past the span.
        Shader mShader = new LinearGradient(0, 0, (float) tv_ai.getPaint().getTextSize()*tv_ai.getText().length(), 0, colors, cPos,
                Shader.TileMode.CLAMP);
        tv_ai.getPaint().setShader(mShader);
        tv_ai.invalidate();
    }
    private Map<String, String> damageUploadingMap = new HashMap<>();

    /**
     * The map is used as a set of local paths still waiting for AI recognition, with each path
     * stored as both key and value. Null or empty paths are skipped. Access is synchronized so
     * adds and removes from different callers do not interleave.
     */
    private synchronized void insertDamageUploadingPic(List<String> pList) {
        if (!X3StringUtils.isListEmpty(pList)) {
            for (String locPath : pList) {
                if (!X3StringUtils.isEmpty(locPath)) {
                    damageUploadingMap.put(locPath, locPath);
                }
            }
        }
    }

    private synchronized void delDamageUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath) && damageUploadingMap.containsKey(locPath)) {
            damageUploadingMap.remove(locPath);
        }
    }

    @Override
    public void appearanceRecognitionAllSuc(List<DetectionNewBean.QuestionToItemDetectionBean> list, String originPath, CameraBean cameraBean) {
        if(cameraBean.isFirstDetectionDamageAiNotify()) {
            AiCameraPicBean aiCameraPicBean = new AiCameraPicBean(originPath, true, 2);
            EventBus.getDefault().post(aiCameraPicBean);
        }
        delDamageUploadingPic(originPath);
        setDamageOpUIStatus(damageUploadingMap);
        if(!X3StringUtils.isListEmpty(list)) {
            for(DetectionNewBean.QuestionToItemDetectionBean detectionBean:list) {
                detectionBean.isAiIdentify = true;
                dealEditCarSuccess(detectionBean, detectionBean.sn,true);
            }
        }
    }
    @Override
    public void appearanceRecognitionAllFail(String originPath, CameraBean cameraBean) {
        delDamageUploadingPic(originPath);
        setDamageOpUIStatus(damageUploadingMap);
        if(cameraBean.isFirstDetectionDamageAiNotify()) {
            AiCameraPicBean aiCameraPicBean = new AiCameraPicBean(originPath, true, 3);
            EventBus.getDefault().post(aiCameraPicBean);
        }
    }
    private DetectionNewBean getOutDamageBean() {
        DetectionNewBean newBean = null;
        for(int i = 0; i < mFirstDetectionDataList.size(); i++) {
            // Returns the first entry whose system sn matches, or null when none does; the list
            // must already be non-null.
            if("sys_feature_new_001".equals(mFirstDetectionDataList.get(i).questionToSystemSn)) {
                newBean = mFirstDetectionDataList.get(i);
                break;
            }
        }
        return newBean;
    }
    private void refreshRichPicList(CameraBean cameraBean) {
        onRichGetPicRefreshPicRlv(cameraBean, richPicIndex);
    }

    private void refreshToolsPicList(CameraBean cameraBean) {
        onToolsGetPicRefreshPicRlv(cameraBean);
    }

    private void refreshEditBaseInfoPicList(CameraBean cameraBean) {
        if(baseInfoDialog != null) {
            baseInfoDialog.onGetPicRefreshPicRlv(cameraBean, baseInfoImageIndex);
        }
    }

    /**
     * @param paths        选中的图片
     */

    public void startEditCar(List<String> paths, boolean isCamera, List<String> selectCarList) {
        startEditCar( paths,  isCamera, selectCarList, false);
    }

    /**
     * opStatus records whether the editor was opened from the camera before it starts. Lists are
     * copied into ArrayList because the Bundle needs that type. Null or empty lists are left out,
     * so the editor receives no key for them.
     */
    public void startEditCar(List<String> paths, boolean isCamera, List<String> selectCarList, boolean isNoMustPicClick) {
        opStatus = isCamera;
        Intent mIntent = new Intent(X3FirstAloneActivity.this, X3FirstEditeCarActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("take_tag", take_tag);
        if (!X3StringUtils.isListEmpty(paths)) {
            mBundle.putStringArrayList("paths", new ArrayList<>(paths));
        }
        mBundle.putLong("receiveBaseId", receiveBaseId);
        if (!X3StringUtils.isListEmpty(selectCarList)) {
            mBundle.putStringArrayList("selectCarList", new ArrayList<>(selectCarList));
        }
        mBundle.putBoolean("isCamera", isCamera);
        mBundle.putBoolean("isOutDamageImg", isOutDamageImg);
        mBundle.putBoolean("isNoMustPicClick", isNoMustPicClick);
        mIntent.putExtras(mBundle);

        startActivity(mIntent);
        //动画
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarEditeDamage(EditeDamageNotifyBean bean) {
        dealEditCarSuccess(bean.detectionBea, bean.systemSn);
    }

    private void dealEditCarSuccess(DetectionNewBean.QuestionToItemDetectionBean detectionBean, String sn) {
        dealEditCarSuccess(detectionBean, sn, false);
    }
    /**
     * Puts one edited part into the car-body list, keyed by sn. Entries with another sn are left
     * untouched, and a new sn is appended at the end. When isAiIdentifyAnswer is true, the part's
     * existing answers are merged with the AI answers instead of being replaced.
     */
    private void dealEditCarSuccess(DetectionNewBean.QuestionToItemDetectionBean editeDetectionBean,
                                    String sn, boolean isAiIdentifyAnswer) {
        if(bodyAdapter == null) {
            return;
        }
        List<DetectionNewBean.QuestionToItemDetectionBean> detectionBeans = bodyAdapter.getmList();
        if (X3StringUtils.isListEmpty(detectionBeans)) {
            // The adapter had no list, so a fresh one is built. It only reaches the adapter
            // through changeCarBody below.
            detectionBeans = new ArrayList<>();
            detectionBeans.add(editeDetectionBean);
        } else {
            boolean isHave = false;
            // The loop does not stop at the first match, so every entry with this sn is replaced.
            // Each existing entry needs a non-null sn, or the equals call throws.
            for (int i = 0; i < detectionBeans.size(); i++) {
                String sn1 = detectionBeans.get(i).sn;  //tag
                if (sn1.equals(sn)) {
                    isHave = true;
                    if(isAiIdentifyAnswer) {
                        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> allQuestionList = new ArrayList<>();
                        //相同部位，合并AI返回答案与本地编辑答案
                        if(X3StringUtils.isListEmpty(editeDetectionBean.questionList)) {
                            // With no AI answers the part keeps its current answers, so an empty
                            // AI result never clears a local edit.
                            allQuestionList = detectionBeans.get(i).questionList;
                        }else{
                            if(X3StringUtils.isListEmpty(detectionBeans.get(i).questionList)) {
                                allQuestionList = editeDetectionBean.questionList;
                            }else{
                                // The AI answers always come first. A local answer is appended
                                // only if no AI answer equals it, ignoring case. A local answer
                                // starting with "S" is always dropped here, because this branch
                                // runs only when the AI list is non-empty. Example: AI {A2} and
                                // local {a2, B1, S3} give {A2, B1}.
                                allQuestionList.addAll(editeDetectionBean.questionList);
                                for(DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tmpLocQb:detectionBeans.get(i).questionList) {
                                    boolean isInAiIdentifyAnswer = false;
                                    for(DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tmpAiQb:editeDetectionBean.questionList) {
                                        if(tmpLocQb.answer.startsWith("S") || tmpLocQb.answer.equalsIgnoreCase(tmpAiQb.answer)) {
                                            isInAiIdentifyAnswer = true;
                                            break;
                                        }
                                    }
                                    if(!isInAiIdentifyAnswer) {
                                        allQuestionList.add(tmpLocQb);
                                    }
                                }
                            }
                        }
                        editeDetectionBean.questionList = allQuestionList;
                    }
                    // Removing and re-adding at the same index keeps the part's position on
                    // screen.
                    detectionBeans.remove(i);
                    detectionBeans.add(i, editeDetectionBean);
                }
            }
            if (!isHave) {
                detectionBeans.add(editeDetectionBean);
            }
        }
        if(bodyAdapter != null) {
            bodyAdapter.changeCarBody(detectionBeans);
        }
        changeImageSelect(detectionBeans);
    }

    /**
     * 判断是否编辑过数据
     */
    private boolean checkIsEdite() {
        // Returns true only when take_tag is set and matches a part already in the list. In that
        // case the editor is reopened with that part's pictures and answers.
        if (bodyAdapter != null && !X3StringUtils.isEmpty(take_tag)) {
            List<DetectionNewBean.QuestionToItemDetectionBean> detectionBeans = bodyAdapter.getmList();
            if (X3StringUtils.isListEmpty(detectionBeans)) {
                return false;
            }
            DetectionNewBean.QuestionToItemDetectionBean qtb = null;
            for (DetectionNewBean.QuestionToItemDetectionBean qb : detectionBeans) {
                if (!X3StringUtils.isEmpty(qb.sn) && qb.sn.equals(take_tag)) {
                    qtb = qb;
                    break;
                }
            }
            if (qtb == null) {
                return false;
            }
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qtb.questionList;
            List<String> sList = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(questionList) && !X3StringUtils.isListEmpty(questionList)) {
                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean : questionList) {
                    sList.add(questionListBean.answer);
                }
            }
            iOnCarBodyEdit(take_tag, qtb.itemUrlList, sList);
            return true;
        }
        return false;
    }

    @Override
    public void iOnClickSelectThing(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> mList) {
        //不做处理
    }


    @Override
    public void iOnClickAddThing(int type, String path) {

        // 0 is the fault light, 1 onboard items and 2 onboard tools. Any other type is ignored.
        // These are always local edits, never camera ones.
        switch (type) {
            case 0: //故障灯
                //弹出编辑的dialog
                showEditLight(false, path, type);
                break;
            case 1:
                //随车物品
                showEditRich(false, path, X3FirstAloneOutHelper.Rich_Type);
                break;
            case 2:
                showEditRich(false, path, X3FirstAloneOutHelper.Tools_Type);
                break;
            default:
                break;
        }
    }

    private void showEditLight(boolean isCamera, String path, int type) {
        showEditLight(isCamera, path, type, null);
    }

    /**
     * An answer still being edited (tmpAnswer) wins over the saved one, so the dialog shows the
     * latest choice.
     */
    private void showEditLight(boolean isCamera, String path, int type, List<X3FaultLightBean> aiIndentifyFaultLightList) {
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = lightAdapter.getmList();
        List<String> sList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(questionListBeans)) {
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean : questionListBeans) {
                if (X3StringUtils.isEmpty(listBean.tmpAnswer)) {
                    sList.add(listBean.answer);
                } else {
                    sList.add(listBean.tmpAnswer);
                }
            }
        }
        editLightDialog = new X3EditFaultightDialog(X3FirstAloneActivity.this, type);
        editLightDialog.show();
        editLightDialog.setQuestionSystemSn("sys_light_new_001", receiveBaseId, isCamera, path, sList
                , aiIndentifyFaultLightList);
        editLightDialog.setiOnEditLight(new X3EditFaultightDialog.IOnEditLight() {
            @Override
            public void iOnEditLight(DetectionNewBean.QuestionToItemDetectionBean detectionBean, String questionSystemSn) {
                if (lightAdapter == null) {
                    return;
                }
                //完成
                if (X3StringUtils.isListEmpty(mFirstDetectionDataList)) {
                    return;
                }
                for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                    DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                    if ("sys_light_new_001".equals(newBean.questionToSystemSn)) {
                        // The light editor must return at least one picture; its first picture
                        // becomes the section's cover url. The section is rebuilt with this single
                        // part and stored back at the same index.
                        newBean.url = detectionBean.itemUrlList.get(0);
                        List<DetectionNewBean.QuestionToItemDetectionBean> newList = new ArrayList<>();
                        newList.add(detectionBean);
                        newBean.questionToItemDetectionFirstVOList = newList;

                        mFirstDetectionDataList.remove(i);
                        mFirstDetectionDataList.add(i, newBean);
                        //刷新数据

                        if (X3StringUtils.isListEmpty(newList)) {
                            if (lightAdapter != null) {
                                lightAdapter.changeData(new ArrayList<>(), newBean.url);
                            }
                            return;
                        }

                        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = newList.get(0).questionList;
                        if (X3StringUtils.isListEmpty(questionList)) {
                            questionList = new ArrayList<>();
                        }
                        if (lightAdapter != null) {
                            lightAdapter.changeData(questionList, newBean.url);
                        }
                    }
                }
            }

            @Override
            public void iOnCancleEditLight(DetectionNewBean.QuestionToItemDetectionBean detectionBean, String questionSystemSn) {
                //取消编辑故障灯
                if (X3StringUtils.isListEmpty(mFirstDetectionDataList)) {
                    return;
                }
                for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                    DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                    if ("sys_light_new_001".equals(newBean.questionToSystemSn)) {
                        // Cancelling still writes the dialog's part back into the data list, but
                        // the adapter is not refreshed.
                        newBean.url = detectionBean.itemUrlList.get(0);
                        List<DetectionNewBean.QuestionToItemDetectionBean> newList = new ArrayList<>();
                        newList.add(detectionBean);
                        newBean.questionToItemDetectionFirstVOList = newList;

                        mFirstDetectionDataList.remove(i);
                        mFirstDetectionDataList.add(i, newBean);
                    }
                }
            }
        });
    }

    private void showEditRich(boolean isCamera, String path, int type) {
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = null;
        // Both adapters must already be set. For a type that is neither items nor tools, sList
        // stays empty and no DIY list is sent.
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            questionListBeans = richThingAdapter.getmList();
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            questionListBeans = toolAdapter.getmList();
        }
        List<String> sList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(questionListBeans)) {
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean : questionListBeans) {
                sList.add(listBean.answer);
            }
        }

        //随车物品
        Intent mIntent = new Intent(X3FirstAloneActivity.this, X3EditeRichActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("sList", new ArrayList<>(sList));
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            // Items and tools are sent under the same key, so the receiver tells them apart only
            // by cameraType.
            bundle.putParcelableArrayList("diyRichList", diyRichList);
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            bundle.putParcelableArrayList("diyRichList", diyToolsList);
        }
        bundle.putString("sys_sn", "sys_thing_001");
        bundle.putString("path", path);
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putInt("cameraType", type);
        bundle.putBoolean("isCamera", isCamera);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
        //动画
        overridePendingTransition(R.anim.activity_enter, 0);
    }


}
