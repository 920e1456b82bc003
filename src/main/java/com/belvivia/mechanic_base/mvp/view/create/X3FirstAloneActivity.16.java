package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.core.widget.NestedScrollView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3TryePicAiIndentifyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarInteriorBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneReplaceBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.finish.X3WorkFinishActivity;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3FirstAloneOilView;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.hjq.toast.ToastUtils;
import com.kproduce.roundcorners.RoundLinearLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen for the first standalone inspection. On submit it copies each section's on-screen state
 * into the matching entry of mFirstDetectionDataList and sends the whole list in one save call.
 * Entries are matched by questionToSystemSn.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View, CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm, X3FirstAloneRichCameraAdapter.IOnItemCameraClick, X3FirstAloneReplaceAdapter.ReplaceItemListener, X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener, X3BottomTyreOpDialog.OnSelectedItemListener, X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener, X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {

    NestedScrollView nv_view;
    X3MemberButtonView rv_check;
    X3FirstAloneOilView ov_view;
    X3FirstAloneOilView ev_view;
    RoundLinearLayout rl_thing;
    EditText et_input;
    EditText ed_remark;
    private FirstAloneSelectAdapter richThingAdapter;
    private FirstAloneSelectAdapter lightAdapter;
    private FirstAloneSelectAdapter toolAdapter;
    private X3FirstAloneRichCameraAdapter richPicAdapter;

    private X3FirstAloneRichCameraAdapter toolPicAdapter;

    private long receiveBaseId;
    private CarBodyAdapter bodyAdapter;
    private CarInteriorBodyAdapter carInteriorAdapter;
    private List<DetectionNewBean> mFirstDetectionDataList;
    private boolean isFirst;
    private X3FirstAloneReplaceAdapter replaceAdapter;
    private X3FirstAloneTyreAdapter tyreAdapter;
    private List<DetectionNewBean.QuestionToItemDetectionBean> tyreDataList = new ArrayList<>();
    private X3FirstAloneBaseInfoAdapter baseInfoAdapter;
    private DetectionNewBean askBean;
    private DetectionNewBean faultDesBean;
    private String carNum;
    private X3TryePicAiIndentifyAdapter carInteriorPicAdapter;
    private Map<String, String> addRemarkContentMap = new HashMap<>();

    /**
     * 保存首次检测结果
     */
    private void doSaveFistData() {
        // Entries are always replaced at their own index, so the list keeps its size and order and
        // the index loops stay valid. The only place commitFlag becomes false is directly before a
        // return, so the check at the end always sees true.
        boolean commitFlag = true;

        // With no detection data there is nothing to send, so the button is reset and no save
        // request is made.
        if (X3StringUtils.isListEmpty(mFirstDetectionDataList)) {

            rv_check.reset();
            return;
        }
        /**
         * 机油加注量
         */
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            if ("sys_oil_001".equals(newBean.questionToSystemSn)) {
                List<DetectionNewBean.QuestionToItemDetectionBean> contentList = newBean.questionToItemDetectionFirstVOList;
                if (!X3StringUtils.isListEmpty(contentList)) {

                    for (DetectionNewBean.QuestionToItemDetectionBean contentBean : contentList) {

                        if ("sys_oil_0001".equals(contentBean.sn)) {
                            if (!X3StringUtils.isListEmpty(contentBean.questionList)) {
                                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean oilBean = contentBean.questionList.get(0);
                                // A negative progress means no level is set, and the existing
                                // answer is left unchanged.
                                int currentPrograss = ov_view.getCurrentPrograss();
                                if (currentPrograss >= 0) {
                                    // Progress maps to an answer of 12.5 per step, counted from
                                    // one. For example, 0 gives "12.5", 3 gives "50.0" and 7 gives
                                    // "100.0". Because the value is a double, the string always
                                    // has a decimal part.
                                    double oil = 1.25 * (currentPrograss + 1) * 10;
                                    oilBean.answer = oil + "";
                                    oilBean.sn = "sys_oil_0001";
                                    // This removes and re-inserts the same object at index 0, so
                                    // the first question stays first.
                                    contentBean.questionList.remove(0);
                                    contentBean.questionList.add(0, oilBean);
                                }
                            } else {
                                // With no existing question, a new one is put at the front, but
                                // only when a level is set.
                                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean oilBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                                int currentPrograss = ov_view.getCurrentPrograss();
                                if (currentPrograss >= 0) {
                                    double oil = 1.25 * (currentPrograss + 1) * 10;
                                    oilBean.answer = oil + "";
                                    oilBean.sn = "sys_oil_0001";
                                    contentBean.questionList.add(0, oilBean);
                                }
                            }
                        }
                        if ("sys_oil_0002".equals(contentBean.sn)) {
                            if (!X3StringUtils.isListEmpty(contentBean.questionList)) {
                                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean oilBean = contentBean.questionList.get(0);
                                // This uses the same mapping as the first oil item, but reads the
                                // second oil view.
                                int currentPrograss = ev_view.getCurrentPrograss();
                                if (currentPrograss >= 0) {
                                    double oil = 1.25 * (currentPrograss + 1) * 10;
                                    oilBean.answer = oil + "";
                                    oilBean.sn = "sys_oil_0002";
                                    contentBean.questionList.remove(0);
                                    contentBean.questionList.add(0, oilBean);
                                }
                            } else {
                                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean oilBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                                int currentPrograss = ev_view.getCurrentPrograss();
                                if (currentPrograss >= 0) {
                                    double oil = 1.25 * (currentPrograss + 1) * 10;
                                    oilBean.answer = oil + "";
                                    oilBean.sn = "sys_oil_0002";
                                    contentBean.questionList.add(0, oilBean);
                                }
                            }
                        }
                    }
                }
                mFirstDetectionDataList.remove(i);
                mFirstDetectionDataList.add(i, newBean);
            }
        }

        /**
         * 指示灯异常
         */
        if (lightAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> listBeans = lightAdapter.getmList();
            // An empty selection is still sent as an empty list, so the light entry never carries
            // a null question list.
            if (X3StringUtils.isListEmpty(listBeans)) {
                listBeans = new ArrayList<>();
            } else {
                for (int i = 0; i < listBeans.size(); i++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean = listBeans.get(i);
                    // Only lights with a non-empty answer are rewritten, and their answer becomes
                    // their own sn. Lights without an answer are sent as they are.
                    if (listBean != null && !X3StringUtils.isEmpty(listBean.answer)) {
                        if (!X3StringUtils.isEmpty(listBean.sn)) {
                            listBean.answer = listBean.sn;
                        }
                        listBeans.remove(i);
                        listBeans.add(i, listBean);
                    }
                }
            }
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_light_new_001".equals(newBean.questionToSystemSn)) {
                    // This replaces the whole item list with one item holding every light answer,
                    // tagged with the system sn.
                    List<DetectionNewBean.QuestionToItemDetectionBean> qList = new ArrayList<>();
                    DetectionNewBean.QuestionToItemDetectionBean qBean = new DetectionNewBean.QuestionToItemDetectionBean();
                    qBean.questionList = listBeans;
                    qBean.sn = "sys_light_new_001";
                    qList.add(qBean);
                    newBean.questionToItemDetectionFirstVOList = qList;
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }

        /**
         * 富贵锁
         */
        if (richThingAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = richThingAdapter.getmList();
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_thing_001".equals(newBean.questionToSystemSn)) {
                    List<DetectionNewBean.QuestionToItemDetectionBean> qList = new ArrayList<>();
                    DetectionNewBean.QuestionToItemDetectionBean qBean = new DetectionNewBean.QuestionToItemDetectionBean();

                    qBean.questionList = questionListBeans;
                    qList.add(qBean);
                    newBean.questionToItemDetectionFirstVOList = qList;
                    List<String> picList = new ArrayList<>();
                    List<String> picIdList = new ArrayList<>();
                    // Only images with upload status 1 are included. urlList and urlIdList are
                    // filled together, so a URL and its id share the same index.
                    if (richPicAdapter != null && !X3StringUtils.isListEmpty(richPicAdapter.getImageList())) {
                        for (AloneImageAndRecordBean bean : richPicAdapter.getImageList()) {
                            if (bean.getUploadStatus() == 1) {
                                picList.add(bean.getHttpPath());
                                picIdList.add(bean.getId() + "");
                            }
                        }
                    }
                    newBean.urlList = picList;
                    newBean.urlIdList = picIdList;
                    // If an uploaded photo has no selected item, the save is stopped with a tip.
                    // Sections above have already written into the list, and the next submit
                    // overwrites them again. A null question list skips this check.
                    if (picList != null && picList.size() > 0 && questionListBeans != null) {
                        boolean select = false;
                        select = !X3StringUtils.isListEmpty(questionListBeans);
                        if (!select) {
                            tipSelectRichThing();
                            commitFlag = false;
                            return;
                        }
                    }
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }

        /**
         * 首次内饰
         */
        if (carInteriorPicAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean> questionListBeans = carInteriorAdapter.getmList();
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_upholstery_001".equals(newBean.questionToSystemSn)) {
                    if (!X3StringUtils.isListEmpty(questionListBeans)) {
                        for (DetectionNewBean.QuestionToItemDetectionBean tmpBean : questionListBeans) {
                            // type is cleared on every interior item before it is sent.
                            tmpBean.type = null;
                        }
                    }
                    newBean.questionToItemDetectionFirstVOList = questionListBeans;
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }

        /**
         * 车体功能
         */
        if (bodyAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean> detectionBeans = bodyAdapter.getmList();
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_feature_new_001".equals(newBean.questionToSystemSn)) {

                    // The adapter's list is attached by reference, not copied.
                    newBean.questionToItemDetectionFirstVOList = detectionBeans;
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }
        /**
         * 工具
         */
        if (toolAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = toolAdapter.getmList();
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_tools_001".equals(newBean.questionToSystemSn)) {
                    List<DetectionNewBean.QuestionToItemDetectionBean> qList = new ArrayList<>();
                    DetectionNewBean.QuestionToItemDetectionBean qBean = new DetectionNewBean.QuestionToItemDetectionBean();

                    qBean.questionList = questionListBeans;
                    qList.add(qBean);
                    newBean.questionToItemDetectionFirstVOList = qList;
                    List<String> picList = new ArrayList<>();
                    List<String> picIdList = new ArrayList<>();
                    if (toolPicAdapter != null && !X3StringUtils.isListEmpty(toolPicAdapter.getImageList())) {
                        for (AloneImageAndRecordBean bean : toolPicAdapter.getImageList()) {
                            if (bean.getUploadStatus() == 1) {
                                picList.add(bean.getHttpPath());
                                picIdList.add(bean.getId() + "");
                            }
                        }
                    }
                    newBean.urlList = picList;
                    newBean.urlIdList = picIdList;
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }


        /**
         * 备注（整车维修）
         */
        String inputContent = et_input.getText().toString();

        // The field text comes first, then each stored remark, each on a new line. For example,
        // "A" with remarks "B" and "C" becomes "A\nB\nC". HashMap gives no fixed order, so the
        // remarks may appear in any order. If the field is empty, the first remark starts the text
        // with no leading newline.
        for (Map.Entry<String, String> entry : addRemarkContentMap.entrySet()) {
            if (!X3StringUtils.isEmpty(inputContent)) {
                inputContent = inputContent + "\n" + entry.getValue();
            } else {
                inputContent = entry.getValue();
            }
        }

        // This keeps the answer from being null. An empty remark is still sent as an empty string.
        if (X3StringUtils.isEmpty(inputContent)) {
            inputContent = "";
        }
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            if ("sys_remark_001".equals(newBean.questionToSystemSn)) {
                List<DetectionNewBean.QuestionToItemDetectionBean> qList = new ArrayList<>();
                DetectionNewBean.QuestionToItemDetectionBean qBean = new DetectionNewBean.QuestionToItemDetectionBean();
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> listBeans = new ArrayList<>();
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                listBean.answer = inputContent;
                listBeans.add(listBean);
                qBean.questionList = listBeans;
                qList.add(qBean);
                newBean.questionToItemDetectionFirstVOList = qList;
                mFirstDetectionDataList.remove(i);
                mFirstDetectionDataList.add(i, newBean);
            }
        }

        /**
         * 首次询价
         */
        if (replaceAdapter != null) {
            List<AloneReplaceBean> replaceBeanList = replaceAdapter.getmList();
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("receive_first_detection_price".equals(newBean.questionToSystemSn)) {
                    if (newBean.receiveFirstDetectionPriceDetailVoList != null) {
                        newBean.receiveFirstDetectionPriceDetailVoList.clear();
                        newBean.receiveFirstDetectionPriceDetailVoList.addAll(replaceBeanList);
                    } else {
                        // A new list is made so that clearing this list on a later save does not
                        // also empty the adapter's list.
                        newBean.receiveFirstDetectionPriceDetailVoList = new ArrayList<>(replaceBeanList);
                    }
                    //更新总金额
                    double timeFee = 0;
                    double fitFee = 0;
                    boolean hasPrice = false; //是否有价格录入
                    boolean hasNOSetPrice = false; //是否有工时费或配件费未录入
                    if (!X3StringUtils.isListEmpty(replaceBeanList)) {
                        // The loop stops at the first line missing either fee. Sums include only
                        // the fees set up to and including that line. For example, 100+50 followed
                        // by 30+null gives 130 for labour and 50 for parts, a total of 180, and
                        // later lines are not counted.
                        for (AloneReplaceBean bean : replaceBeanList) {
                            // hasPrice looks only at lines reached before the break.
                            if (bean.price != null || bean.hasFee) {
                                hasPrice = true;
                            }
                            if (bean.manHoursPrice != null) {
                                timeFee += bean.manHoursPrice;
                            }
                            if (bean.accessoriesPrice != null) {
                                fitFee += bean.accessoriesPrice;
                            }
                            if (bean.manHoursPrice == null || bean.accessoriesPrice == null) {
                                hasNOSetPrice = true;
                                break;
                            }
                        }
                    }
                    // If no line has a price or fee, the totals already on the entry are left
                    // unchanged.
                    if (hasPrice) {
                        newBean.totalPrice = timeFee + fitFee;
                        newBean.totalAccessoriesPrice = fitFee;
                        newBean.totalManHoursPrice = timeFee;
                    }
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }

        /**
         * 轮胎
         */
        if (tyreAdapter != null) {
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_tyre_001".equals(newBean.questionToSystemSn)) {
                    // The tyre field list is attached by reference, so later edits to tyreDataList
                    // also change this entry.
                    newBean.questionToItemDetectionFirstVOList = tyreDataList;
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }

        /**
         * 基本功能
         */
        if (baseInfoAdapter != null) {
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_basic_function_001".equals(newBean.questionToSystemSn)) {
                    List<DetectionNewBean.QuestionToItemDetectionBean> tmpList = baseInfoAdapter.getmList();
                    // An empty list leaves this entry's previous items in place.
                    if (!X3StringUtils.isListEmpty(tmpList)) {
                        for (DetectionNewBean.QuestionToItemDetectionBean bean : tmpList) {
                            // Selected items have their item URL list cleared before sending.
                            if (bean.selected && !X3StringUtils.isListEmpty(bean.itemUrlList)) {
                                bean.itemUrlList.clear();
                            }
                        }
                        newBean.questionToItemDetectionFirstVOList = tmpList;
                        mFirstDetectionDataList.remove(i);
                        mFirstDetectionDataList.add(i, newBean);
                    }
                }
            }
        }

        /**
         * 提问
         */
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            if ("sys_inquiry_001".equals(newBean.questionToSystemSn)) {
                // The entry is replaced with the askBean field, not with newBean, after dealAsk
                // runs with the trimmed remark text.
                dealAsk("sys_inquiry_0008", ed_remark.getText().toString().trim());
                mFirstDetectionDataList.remove(i);
                mFirstDetectionDataList.add(i, askBean);
            }
        }

        /**
         * 故障描述
         */
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            if ("sys_fault-collection_001".equals(newBean.questionToSystemSn)) {
                // The entry is replaced with the faultDesBean field after dealFaultDes runs.
                dealFaultDes();
                mFirstDetectionDataList.remove(i);
                mFirstDetectionDataList.add(i, faultDesBean);
            }
        }

        if (mPresenter != null && commitFlag) {
            mPresenter.saveDetectionFirstInfo(mFirstDetectionDataList, receiveBaseId);
        }
    }

    private void tipSelectRichThing() {
        // The button is reset so the user can submit again after picking an item.
        rv_check.reset();
        // The view jumps to the top first. The position is measured in a posted task, after the
        // next layout, so the screen location reflects that scroll.
        nv_view.scrollTo(0, 0);
        nv_view.post(() -> {
            int[] location = new int[2];
            rl_thing.getLocationOnScreen(location);
            // The block ends up 50dp plus the status bar height below the top of the screen.
            nv_view.smoothScrollTo(0, location[1] - X3ScreenUtils.dipToPx(50, this) - X3StatusBarUtil.getStatusBarHeight(this));
        });
        ToastUtils.show(getString(R.string.first_alone_thing_select_tips));
    }

    @Override
    public void saveDetectionFirstInfoSuccess() {
        // The button is reset before the screen leaves.
        rv_check.reset();

        // Other screens listening for this event tag are told to refresh before this one closes.
        DeleteFriends deleteFriends = new DeleteFriends("Refresh_First_Alone");
        EventBus.getDefault().post(deleteFriends);
        Intent intent = new Intent(this, X3WorkFinishActivity.class);
        // The finish screen gets type 2, together with the base id, car number and first flag.
        intent.putExtra("type", 2);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putExtra("carNum", carNum);
        intent.putExtra("isFirst", isFirst);
        startActivity(intent);
        ToastUtils.show(getString(R.string.x3_finish_first_report_notice));
        // The activity closes after starting the finish screen, so going back does not return
        // here.
        finish();
    }
}
