package com.belvivia.mechanic_base.mvp.view.create;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarInteriorBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneReplaceBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3AloneDragLayout;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.google.android.material.imageview.ShapeableImageView;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen for the first standalone vehicle check. Each DetectionNewBean fills one section, chosen
 * by its questionToSystemSn, and the sections stay hidden until such a bean arrives.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements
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
        X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener, X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {

    //first_rich
    private FirstAloneSelectAdapter richThingAdapter;
    //first_light
    RoundRelativeLayout rl_light;//预警灯模块的总控制
    RoundImageView rv_img;//车的图片
    TextView tv_light;//预警灯名字
    private FirstAloneSelectAdapter lightAdapter;//预警灯的adapter
    TextView tv_camera_notice;
    RoundTextView rv_camera;//开启相机的小圆圈
    //first_note
    RoundRelativeLayout rl_note;//备注模块的控制
    EditText et_input;
    //first_jewelry
    RoundRelativeLayout rl_jew;
    private FirstAloneSelectAdapter toolAdapter;

    private String lightPath;

    RoundRelativeLayout rl_car;
    private CarBodyAdapter bodyAdapter;
    X3AloneDragLayout dl_out;
    RoundTextView rtv_out_name_tips;
    ShapeableImageView siv_damage_video_cover;

    //first_thing
    RoundLinearLayout rl_thing;
    private CarInteriorBodyAdapter carInteriorAdapter;
    TextView tv_body;
    TextView tv_rich;
    TextView tv_tool;

    RoundRelativeLayout rrl_expire_replace;
    TextView tv_replace_name;
    private X3FirstAloneReplaceAdapter replaceAdapter;
    private List<SelectWorkBean.ServiceBaseEntityBean> selectReplaceServiceList = new ArrayList<>();

    LinearLayout ll_total_fee_show;
    TextView tv_total_fee;
    TextView tv_time_fee;
    TextView tv_fit_fee;
    private String moneyCode;

    // 轮胎胎压
    RoundRelativeLayout rrl_tyre;
    TextView tv_tyre_title;
    private List<DetectionNewBean.QuestionToItemDetectionBean> tyreDataList = new ArrayList<>();

    // 基础功能
    RoundRelativeLayout rrl_base;
    TextView tv_base_title;
    private X3FirstAloneBaseInfoAdapter baseInfoAdapter;

    // 客户诉求
    RoundLinearLayout rll_ask;
    TextView tv_ask;
    TextView tv_fault_loc_label;
    TextView tv_fault_loc;
    TextView tv_fault_time_label;
    TextView tv_fault_time;
    TextView tv_fault_status_label;
    TextView tv_fault_status;
    TextView tv_fault_road_label;
    TextView tv_fault_road;
    TextView tv_fault_speed_label;
    TextView tv_fault_speed;
    TextView tv_repeat_ok;
    TextView tv_repeat_no;
    TextView tv_test_ok;
    TextView tv_test_no;
    EditText ed_remark;

    /**
     * Filled from the answer sns of sys_inquiry_0001 in showAsk.
     */
    private List<String> selectFaultLocList = new ArrayList<>();//故障方位
    /**
     * Filled from the answer sns of sys_inquiry_0004 in showAsk.
     */
    private List<String> selectFaultRoadList = new ArrayList<>();//故障路况

    private DetectionNewBean askBean;

    //故障描述
    RoundLinearLayout rll_fault_description_root;
    TextView tv_fault_description_ask;

    private DetectionNewBean faultDesBean;


    /**
     * Stays at the oil type until an inquiry bean brings a fuel type.
     */
    private int currentFuelType = X3Constent.FullType.OIL_TYPE;

    private boolean isOutDamageImg;//是否是事故图片
    private boolean baseFucImg;//基础功能设置的时候操作视图的字段

    private String damageAiVideoPath;

    /**
     * Fills one section from a bean. allList flattens the questions of every item, and content
     * joins their answers for the remark section.
     */
    private void showDetectionItem(DetectionNewBean detectionBean) {
        List<DetectionNewBean.QuestionToItemDetectionBean> contentList = detectionBean.questionToItemDetectionFirstVOList;
        String questionToSystemSn = detectionBean.questionToSystemSn;
        // With no system sn there is no section to pick, so nothing is shown or changed.
        if (X3StringUtils.isEmpty(questionToSystemSn)){
            return;
        }
        String content = "";
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> allList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(contentList)) {
            for (DetectionNewBean.QuestionToItemDetectionBean contentBean : contentList) {
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = contentBean.questionList;
                if (X3StringUtils.isListEmpty(questionList)) {
                    questionList = new ArrayList<>();
                }
                //预警灯的每一项按答案设置图标
                if ("sys_light_new_001".equals(questionToSystemSn)) {
                    for (int i = 0; i < questionList.size(); i++) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean = questionList.get(i);
                        listBean.iconRes = X3StringUtils.getLightSpan(listBean.answer);
                        // The bean is put back at the same index, so the list keeps its size and
                        // order and index i stays valid for the next pass. The beans are changed
                        // in place, so the icon also sticks to the beans held by detectionBean.
                        questionList.remove(i);
                        questionList.add(i, listBean);
                    }
                }
                allList.addAll(questionList);
                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionBean : questionList) {
                    if (X3StringUtils.isEmpty(content)) {
                        content = questionBean.answer;
                    } else {
                        content = content + ", " + questionBean.answer;
                    }
                }
                // For the remark section the text is rebuilt for each item, so only the last
                // item's answers survive. Items ["a","b"] then ["c"] give "a, b, c" for other
                // sections but "c" here. content is only shown for sys_remark_001.
                if ("sys_remark_001".equals(questionToSystemSn)) {
                    content = "";
                    for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionBean : questionList) {
                        if (X3StringUtils.isEmpty(content)) {
                            content = questionBean.answer;
                        } else {
                            content = content + ", " + questionBean.answer;
                        }
                    }
                }
            }
        }
        switch (questionToSystemSn) {
            case "sys_light_new_001":
                rl_light.setVisibility(View.VISIBLE);
                tv_light.setText(detectionBean.toSystem);
                String url = detectionBean.url;

                //先显示要不要开启相机
                if (X3StringUtils.isEmpty(url)) {
                    rv_img.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_F5F5F7));
                    rv_camera.setVisibility(View.GONE);
                    tv_camera_notice.setVisibility(View.VISIBLE);
                } else {
                    // lightPath changes only when a url is present. With no url it keeps any
                    // earlier value.
                    this.lightPath = url;
                    X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(url), rv_img, 0);
                    rv_camera.setVisibility(View.VISIBLE);
                    tv_camera_notice.setVisibility(View.GONE);
                }

                //显示列表内容
                if (!X3StringUtils.isListEmpty(allList)) {
                    if (lightAdapter != null) {
                        lightAdapter.changeData(allList, url);
                    }
                } else {
                    if (lightAdapter != null) {
                        lightAdapter.setUrl(url);
                    }
                }
                break;
            case "sys_oil_001":
                oilEv(contentList);
                break;
            case "sys_thing_001":
                rl_thing.setVisibility(View.VISIBLE);
                //处理选中之后的显示逻辑
                tv_rich.setText(detectionBean.toSystem);
                if (!X3StringUtils.isListEmpty(allList)) {
                    if (richThingAdapter != null) {
                        richThingAdapter.changeData(allList, "");
                    }
                }
                addDiyRich2List(allList, X3FirstAloneOutHelper.Rich_Type);
                if (!X3StringUtils.isListEmpty(detectionBean.urlList)) {
                    showRichPics(detectionBean.urlList, detectionBean.urlIdList, true, X3FirstAloneOutHelper.Rich_Type);
                }
                break;
            case "sys_upholstery_001":
                rl_thing.setVisibility(View.VISIBLE);
                if (carInteriorAdapter != null) {
                    List<DetectionNewBean.QuestionToItemDetectionBean> carInList = detectionBean.questionToItemDetectionFirstVOList;

                    for (DetectionNewBean.QuestionToItemDetectionBean tmpQb :
                            carInList) {
                        if ("sys_upholstery_001".equalsIgnoreCase(detectionBean.questionToSystemSn)) {
                            List<String> itemUrlList = new ArrayList<>();
                            List<String> urlIdList = new ArrayList<>();
                            List<CommonResourceInfoBean> itemResourceList = tmpQb.itemResourceList;
                            for (CommonResourceInfoBean info : itemResourceList) {
                                itemUrlList.add(info.url);
                                // Ids are kept only when above zero while every url is kept, so
                                // the two lists can differ in length. Resources with ids 5, 0, 7
                                // give three urls but ids ["5","7"].
                                if (info.id > 0)
                                    urlIdList.add(info.id + "");
                            }
                            // Existing url and id lists are appended to, not replaced, so passing
                            // the same bean again adds its urls a second time.
                            if (tmpQb.itemUrlList == null) {
                                tmpQb.itemUrlList = itemUrlList;
                            } else {
                                tmpQb.itemUrlList.addAll(itemUrlList);
                            }
                            if (tmpQb.urlIdList == null) {
                                tmpQb.urlIdList = urlIdList;
                            } else {
                                tmpQb.urlIdList.addAll(urlIdList);
                            }
                        }
                    }
                    carInteriorAdapter.addOrUpdate(carInList);
                    X3LogUtils.e("car_iner_", "开始刷新数据");
                }
                break;
            case "sys_basic_function_001":
                // Stored because the image mode of the basic function section is needed after this
                // call, not only by the adapter.
                baseFucImg = detectionBean.isImg;
                tv_base_title.setText(detectionBean.toSystem);
                rrl_base.setVisibility(View.VISIBLE);
                baseInfoAdapter.changePicData(detectionBean.questionToItemDetectionFirstVOList, baseFucImg);
                break;
            case "sys_remark_001":
                rl_note.setVisibility(View.VISIBLE);
                et_input.setText(content);
                break;
            case "sys_tools_001":
                rl_jew.setVisibility(View.VISIBLE);
                tv_tool.setText(detectionBean.toSystem);
                if (!X3StringUtils.isListEmpty(allList)) {
                    if (toolAdapter != null) {
                        toolAdapter.changeData(allList, "");
                    }
                }
                addDiyRich2List(allList, X3FirstAloneOutHelper.Tools_Type);
                if (!X3StringUtils.isListEmpty(detectionBean.urlList)) {
                    showRichPics(detectionBean.urlList, detectionBean.urlIdList, true, X3FirstAloneOutHelper.Tools_Type);
                }
                break;
            case "sys_feature_new_001":
                rl_car.setVisibility(View.VISIBLE);
                //展示车身结构检测
                tv_body.setText(detectionBean.toSystem);
                dl_out.setImg(detectionBean.isImg);
                dl_out.setRtv_out_name_tips(rtv_out_name_tips);
                // Stored so that later damage handling knows whether the outer body view is in
                // image mode.
                isOutDamageImg = detectionBean.isImg;
                // Only the first resource is used. The video path is kept even when the cover is
                // empty, but the cover and video view are shown only when a cover url exists.
                if (!X3StringUtils.isListEmpty(detectionBean.itemResourceList)) {
                    damageAiVideoPath = detectionBean.itemResourceList.get(0).getUrl();
                    String coverPath = detectionBean.itemResourceList.get(0).getCoverResourceUrl();
                    if (!X3StringUtils.isEmpty(coverPath)) {
                        setDamageAiPicVideoShowStatus(true);
                        X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(coverPath), siv_damage_video_cover, R.mipmap.x3_car_img_bg);
                        setDamageVideoShowStatus(coverPath, 1, null);
                    }
                }
                if (!X3StringUtils.isListEmpty(contentList)) {
                    changeImageSelect(contentList);
                    if (bodyAdapter != null) {
                        bodyAdapter.changeCarBody(contentList);
                    }
                }
                break;
            case "receive_first_detection_price":
                rrl_expire_replace.setVisibility(View.VISIBLE);
                tv_replace_name.setText(detectionBean.toSystem);

                List<AloneReplaceBean> replaceBeanList = detectionBean.receiveFirstDetectionPriceDetailVoList;
                if (!X3StringUtils.isListEmpty(replaceBeanList)) {
                    if (replaceAdapter != null) {
                        // The fee summary is shown only once a non-empty price list arrives and
                        // the adapter exists, and it is never hidden here.
                        if (ll_total_fee_show.getVisibility() == View.GONE) {
                            ll_total_fee_show.setVisibility(View.VISIBLE);
                        }
                        replaceAdapter.changeData(replaceBeanList);
                        // Rebuilt from scratch on each call, so the list always mirrors the latest
                        // price list and never keeps services from an earlier load.
                        selectReplaceServiceList.clear();
                        for (AloneReplaceBean arb : replaceBeanList) {
                            SelectWorkBean.ServiceBaseEntityBean seb = new SelectWorkBean.ServiceBaseEntityBean();
                            seb.sn = arb.serviceBaseSn;
                            seb.name = arb.serviceBaseName;
                            if (arb.accessoriesPrice != null) {
                                seb.accessoriesPrice = arb.accessoriesPrice;
                            }
                            if (arb.manHoursPrice != null) {
                                seb.manHoursPrice = arb.manHoursPrice;
                            }
                            // The combined price is set only when both parts are present. With one
                            // part missing, price keeps its default and only the part that exists
                            // is copied.
                            if (arb.accessoriesPrice != null && arb.manHoursPrice != null) {
                                seb.price = arb.accessoriesPrice + arb.manHoursPrice;
                            }
                            selectReplaceServiceList.add(seb);
                        }
                        try {
                            tv_time_fee.setText(moneyCode + "" + detectionBean.totalManHoursPrice);
                            tv_fit_fee.setText(moneyCode + "" + detectionBean.totalAccessoriesPrice);
                            tv_total_fee.setText(moneyCode + "" + detectionBean.totalPrice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case "sys_tyre_001":
                rrl_tyre.setVisibility(View.VISIBLE);
                tv_tyre_title.setText(detectionBean.toSystem);

                // The held tyre list is replaced only by a non-empty list. The tyre parameter and
                // brand loads run either way.
                if (!X3StringUtils.isListEmpty(detectionBean.questionToItemDetectionFirstVOList)) {

                    this.tyreDataList = detectionBean.questionToItemDetectionFirstVOList;
                    showTyreInfo(tyreDataList);
                }
                if (mPresenter != null) {
                    mPresenter.getAllTyreParameter();
                    mPresenter.showTyreBrand();//添加轮胎品牌
                }

                break;
            case "sys_inquiry_001":
                rll_ask.setVisibility(View.VISIBLE);
                tv_ask.setText(detectionBean.toSystem);
                // Kept so the inquiry answers can be read again after this call.
                askBean = detectionBean;
                showAsk(askBean);
                break;
            case "sys_fault-collection_001":
                rll_fault_description_root.setVisibility(View.VISIBLE);
                tv_fault_description_ask.setText(detectionBean.toSystem);
                // Kept for later use. This section shows only its title here.
                faultDesBean = detectionBean;
                break;
        }
    }

    /**
     * Fills the customer inquiry block. The fuel type is stored and sent to the presenter before
     * the empty-list return, so it applies even when there are no answers.
     */
    private void showAsk(DetectionNewBean askBean) {
        currentFuelType = askBean.fuelType;
        if (mPresenter != null) {
            mPresenter.showDetectionFirstType(currentFuelType);
        }
        List<DetectionNewBean.QuestionToItemDetectionBean> contentList = askBean.questionToItemDetectionFirstVOList;
        if (X3StringUtils.isListEmpty(contentList)) {
            return;
        }
        for (DetectionNewBean.QuestionToItemDetectionBean qb : contentList) {
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qb.questionList;
            // An item with no answers is skipped before its selection list is cleared, so an
            // earlier selection for it is kept.
            if (X3StringUtils.isListEmpty(questionList)) {
                continue;
            }
            String an = "";
            // Cleared only for the item that owns the list, so loading one item never wipes the
            // selection of another.
            if ("sys_inquiry_0001".equals(qb.sn)) {
                selectFaultLocList.clear();
            }
            if ("sys_inquiry_0004".equals(qb.sn)) {
                selectFaultRoadList.clear();
            }
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qqb : questionList) {
                an = an + qqb.answer + ",";
                if ("sys_inquiry_0001".equals(qb.sn)) {
                    // The selection lists hold answer sns, not answer text.
                    selectFaultLocList.add(qqb.sn);
                }
                if ("sys_inquiry_0004".equals(qb.sn)) {
                    selectFaultRoadList.add(qqb.sn);
                }
            }
            // Each answer is followed by ",", so the last character is dropped. Answers "front"
            // and "left" give "front,left," and then "front,left". This separator differs from the
            // ", " used in showDetectionItem.
            if (!X3StringUtils.isEmpty(an) && an.contains(",")) {
                an = an.substring(0, an.length() - 1);
            }
            if ("sys_inquiry_0001".equals(qb.sn)) {
                // Labels are only ever made visible here. An empty answer leaves the label and
                // value as they were.
                if (!X3StringUtils.isEmpty(an)) {
                    tv_fault_loc_label.setVisibility(View.VISIBLE);
                    tv_fault_loc.setTextColor(Color.parseColor("#313340"));
                    tv_fault_loc.setText(an);
                }
            } else if ("sys_inquiry_0002".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    tv_fault_time_label.setVisibility(View.VISIBLE);
                    tv_fault_time.setTextColor(Color.parseColor("#313340"));
                    tv_fault_time.setText(an);
                }
            } else if ("sys_inquiry_0003".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    tv_fault_status_label.setVisibility(View.VISIBLE);
                    tv_fault_status.setTextColor(Color.parseColor("#313340"));
                    tv_fault_status.setText(an);
                }
            } else if ("sys_inquiry_0004".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    tv_fault_road_label.setVisibility(View.VISIBLE);
                    tv_fault_road.setTextColor(Color.parseColor("#313340"));
                    tv_fault_road.setText(an);
                }
            } else if ("sys_inquiry_0005".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    tv_fault_speed_label.setVisibility(View.VISIBLE);
                    tv_fault_speed.setTextColor(Color.parseColor("#313340"));
                    tv_fault_speed.setText(an);
                }
            } else if ("sys_inquiry_0006".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    // The answers are joined before comparing, so only a single "true" or "false"
                    // answer lights a button. Anything else, such as "true,false", leaves both
                    // buttons grey.
                    tv_repeat_ok.setBackgroundResource("true".equals(an) ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
                    tv_repeat_no.setBackgroundResource("false".equals(an) ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
                    tv_repeat_ok.setTextColor("true".equals(an) ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
                    tv_repeat_no.setTextColor("false".equals(an) ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
                }
            } else if ("sys_inquiry_0007".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    tv_test_ok.setBackgroundResource("true".equals(an) ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
                    tv_test_no.setBackgroundResource("false".equals(an) ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
                    tv_test_ok.setTextColor("true".equals(an) ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
                    tv_test_no.setTextColor("false".equals(an) ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
                }
            } else if ("sys_inquiry_0008".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    ed_remark.setText(an);
                }
            }
        }
    }

}
