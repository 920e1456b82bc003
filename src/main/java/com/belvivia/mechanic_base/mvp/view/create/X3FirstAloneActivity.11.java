package com.belvivia.mechanic_base.mvp.view.create;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarInteriorBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBeanParcelable;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3FaultLightBean;
import com.belvivia.mechanic_base.bean.create.X3FirstRemarkBean;
import com.belvivia.mechanic_base.bean.create.X3SelectRichBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorEditeResultBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarResBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.yy.mobile.rollingtextview.RollingTextView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen that lays out the first-detection sections in the order the server returns them and keeps
 * mFirstDetectionDataList in step with edits made in dialogs and adapters.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View, CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm, X3FirstAloneRichCameraAdapter.IOnItemCameraClick, X3FirstAloneReplaceAdapter.ReplaceItemListener, X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener, X3BottomTyreOpDialog.OnSelectedItemListener, X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener, X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {


    RoundRelativeLayout rl_light;

    RoundRelativeLayout rl_note;

    RoundRelativeLayout rl_jew;

    RoundRelativeLayout rl_car;

    RoundLinearLayout rl_thing;

//  车子详情选择项 开始
    RelativeLayout il_left;
    RelativeLayout il_middle;

    RelativeLayout il_right;
    //车子详情选择项 到期更换
    RoundRelativeLayout rrl_expire_replace;

    //轮胎信息
    RoundRelativeLayout rrl_tyre;

    //车辆基础信息
    RoundRelativeLayout rrl_base;

    //故障描述
    RoundLinearLayout rll_fault_description_root;

    //车问
    RoundLinearLayout rll_ask;

    LinearLayout ll_first_alone_content;

    private FirstAloneSelectAdapter richThingAdapter, toolAdapter;
    private CarInteriorBodyAdapter carInteriorAdapter;
    /**
     * Stays null until the first non-empty load; edits arriving before that return early in
     * iOnEditRich.
     */
    private List<DetectionNewBean> mFirstDetectionDataList;

    /**
     * Rebuilt on every detection load.
     */
    private List<X3FirstRemarkBean> remarkLabelList = new ArrayList<>();
    private ArrayList<X3FaultLightBean> diyRichList = new ArrayList<>();
    private ArrayList<X3FaultLightBean> diyToolsList = new ArrayList<>();

    /**
     * Starts as OIL_TYPE; showOrder also turns NO_TYPE back into OIL_TYPE before fault types are
     * requested.
     */
    private int currentFuelType = X3Constent.FullType.OIL_TYPE;

    @Override
    public void getReceiveSuccess(ServiceInfoBean infoBean) {

    }

    private List<CarInteriorServiceBean> carInteriorServiceList = new ArrayList<>();


    /**
     * Replaces the item list of the matching system ("sys_thing_001" for Rich_Type,
     * "sys_tools_001" for Tools_Type) with a one-element list holding detectionBean, then shows
     * its questions, all marked selected, in the matching adapter. The loop does not stop at a
     * match, so every entry with that sn is overwritten.
     */
    public void iOnEditRich(DetectionNewBean.QuestionToItemDetectionBean detectionBean, int type) {

        if (type == X3FirstAloneOutHelper.Rich_Type) {
            if (richThingAdapter == null) {
                return;
            }
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            if (toolAdapter == null) {
                return;
            }
        }

        if (X3StringUtils.isListEmpty(mFirstDetectionDataList)) {
            return;
        }

        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            if (type == X3FirstAloneOutHelper.Rich_Type) {
                if (!"sys_thing_001".equals(newBean.questionToSystemSn)) {
                    continue;
                }
            } else if (type == X3FirstAloneOutHelper.Tools_Type) {
                if (!"sys_tools_001".equals(newBean.questionToSystemSn)) {
                    continue;
                }
            }

            List<DetectionNewBean.QuestionToItemDetectionBean> newList = new ArrayList<>();
            newList.add(detectionBean);
            newBean.questionToItemDetectionFirstVOList = newList;

            //之前的 item 被替换掉
            mFirstDetectionDataList.remove(i);
            // Re-inserting at the same index keeps the entry's position, so the section order from
            // the server is unchanged.
            mFirstDetectionDataList.add(i, newBean);

            if (X3StringUtils.isListEmpty(newList)) {
                if (type == X3FirstAloneOutHelper.Rich_Type) {
                    if (richThingAdapter != null) {
                        richThingAdapter.changeData(new ArrayList<>(), newBean.url);
                    }
                } else if (type == X3FirstAloneOutHelper.Tools_Type) {
                    if (toolAdapter != null) {
                        toolAdapter.changeData(new ArrayList<>(), newBean.url);
                    }
                }
                return;
            }

            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = newList.get(0).questionList;
            // A null question list becomes empty, so the adapter is always handed a list.
            if (X3StringUtils.isListEmpty(questionList)) {
                questionList = new ArrayList<>();
            }

            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qb : questionList) {
                // Every question stored for the item counts as chosen, so all of them show as
                // selected.
                qb.selected = true;
            }
            if (type == X3FirstAloneOutHelper.Rich_Type) {
                if (richThingAdapter != null) {
                    richThingAdapter.changeData(questionList, newBean.url);
                }
            } else if (type == X3FirstAloneOutHelper.Tools_Type) {
                if (toolAdapter != null) {
                    toolAdapter.changeData(questionList, newBean.url);
                }
            }

        }


    }

    /**
     * Runs on the main thread via EventBus. Turns the edited interior items into detection item
     * beans, refreshes the interior adapter and stores the same result list on the upholstery
     * system entry. A null event, missing adapter or empty edit list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarInteriorEditeEvent(CarInteriorEditeResultBean editeResultBean) {

        if (editeResultBean != null) {
            List<CarInteriorServiceBean> carInteriorServiceList = editeResultBean.carInteriorServiceList;
            if (carInteriorAdapter == null || X3StringUtils.isListEmpty(carInteriorServiceList)) {
                return;
            }

            List<DetectionNewBean.QuestionToItemDetectionBean> resultList = new ArrayList<>();
            for (CarInteriorServiceBean editeBean : carInteriorServiceList) {
                DetectionNewBean.QuestionToItemDetectionBean tmpQb = new DetectionNewBean.QuestionToItemDetectionBean();

                List<AloneImageAndRecordBean> resourceInfoList = editeBean.resourceInfoList;
                List<CommonKVParamBeanParcelable> inquiryTypeList = editeBean.inquiryTypeList;

                List<String> itemUrlList = new ArrayList<>();
                List<String> urlIdList = new ArrayList<>();
                List<CommonResourceInfoBean> itemResourceList = new ArrayList<>();
                if (!X3StringUtils.isListEmpty(resourceInfoList)) {
                    for (AloneImageAndRecordBean info : resourceInfoList) {
                        itemUrlList.add(info.getHttpPath());
                        // Only positive ids go into urlIdList, while itemResourceList keeps every
                        // resource. For ids 12 and 0, urlIdList is ["12"] and the resource ids are
                        // "12" and "0".
                        if (info.getId() > 0) {
                            urlIdList.add(info.getId() + "");
                        }
                        CommonResourceInfoBean commonResourceInfoBean = new CommonResourceInfoBean();
                        commonResourceInfoBean.url = info.getHttpPath();
                        commonResourceInfoBean.resourceId = info.getId() + "";
                        itemResourceList.add(commonResourceInfoBean);
                    }
                }

                tmpQb.itemUrlList = itemUrlList;
                tmpQb.urlIdList = urlIdList;
                tmpQb.itemResourceList = itemResourceList;

                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> tmpQuestionList = new ArrayList<>();
                if (!X3StringUtils.isListEmpty(inquiryTypeList)) {
                    for (CommonKVParamBeanParcelable kv : inquiryTypeList) {
                        // Only selected inquiry options become answers: label maps to answer and
                        // value maps to sn.
                        if (kv.selected) {
                            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean editeQb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                            editeQb.answer = kv.label;
                            editeQb.sn = kv.value;
                            tmpQuestionList.add(editeQb);
                        }
                    }
                }

                tmpQb.questionList = tmpQuestionList;
                tmpQb.itemName = editeBean.name;
                tmpQb.sn = editeBean.sn;
                // Items with no photo and no selected answer are left out of the result.
                if (X3StringUtils.isListEmpty(itemUrlList) && X3StringUtils.isListEmpty(tmpQuestionList)) {
                    continue;
                }

                resultList.add(tmpQb);
            }

            carInteriorAdapter.refreshData(resultList);


            // 编辑结果写回 questionToItemDetectionFirstVOList 里
            X3LogUtils.e("car_iner_", "编辑后 开始刷新车内饰数据");
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if (!"sys_upholstery_001".equals(newBean.questionToSystemSn)) {
                    continue;
                }
                // Only the first "sys_upholstery_001" entry receives the result; the method
                // returns right after.
                newBean.questionToItemDetectionFirstVOList = resultList;

                return;

            }

        }
    }

    /**
     * Runs on the main thread. The custom entries are rebuilt from the picked questions first,
     * then the selection is written into the data list and adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectRich(X3SelectRichBean bean) {
        addDiyRich2List(bean.detectionBean.questionList, bean.type);
        iOnEditRich(bean.detectionBean, bean.type);
    }

    /**
     * Clears the list for the given type before refilling, so an empty or null selection leaves no
     * custom entries. Only questions with iconKey "valuable_item_customized" are kept; nameKey and
     * iconKey both get that key and name gets the answer. Any other type leaves both lists as they
     * are.
     */
    private void addDiyRich2List(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> allList, int type) {
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            diyRichList.clear();
            if (X3StringUtils.isListEmpty(allList)) {
                return;
            }

            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qb : allList) {
                if ("valuable_item_customized".equals(qb.iconKey)) {
                    X3FaultLightBean fb = new X3FaultLightBean();
                    fb.nameKey = qb.iconKey;
                    fb.iconKey = qb.iconKey;
                    fb.name = qb.answer;
                    diyRichList.add(fb);
                }
            }
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            diyToolsList.clear();

            if (X3StringUtils.isListEmpty(allList)) {
                return;
            }

            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qb : allList) {
                if ("valuable_item_customized".equals(qb.iconKey)) {
                    X3FaultLightBean fb = new X3FaultLightBean();
                    fb.nameKey = qb.iconKey;
                    fb.iconKey = qb.iconKey;
                    fb.name = qb.answer;
                    diyToolsList.add(fb);
                }
            }
        }

    }

    @Override
    public void iOnSelectRich(String content) {
        if (X3StringUtils.isEmpty(content)) {
            return;
        }

    }

    @Override
    public void getTabsSuccess(ServiceInfoBean infoBean) {

    }

    @Override
    public void getReceiveStatusListSuccess(MapReceiveStatusBean statusBean) {

    }

    @Override
    public void getReceiveBase(HomeMainCarBean mainCarBean) {

    }

    @Override
    public void updateCarTypeSuccess() {

    }

    @Override
    public void updateCarTypeFail() {

    }

    @Override
    public void uploadCarPicSuccess(CarPicAndColorBean colorBean) {

    }

    @Override
    public void getVin(String Vin) {

    }

    @Override
    public void closeReceiveBaseSuccess(PickCarResBean carResBean) {

    }


    /**
     * hideLoading runs before the empty check, so loading is dismissed even when nothing comes
     * back. An empty result keeps the previous data and views.
     */
    @Override
    public void getDetectionFirstInfoSuccess(List<DetectionNewBean> mList) {
        hideLoading();
        if (X3StringUtils.isListEmpty(mList)) {
            return;
        }
        mFirstDetectionDataList = mList;
        remarkLabelList.clear();
        showOrder(mList);

        for (DetectionNewBean newBean : mList) {
            if (newBean == null) {
                continue;
            }

            // Every system except the remark one becomes a remark label, de-duplicated by toSystem
            // ignoring case. An empty toSystem never matches, so for "Engine", "ENGINE", "", ""
            // the labels are "Engine", "" and "".
            if (!"sys_remark_001".equals(newBean.questionToSystemSn)) {
                X3FirstRemarkBean rb = new X3FirstRemarkBean();
                rb.name = newBean.toSystem;
                rb.questionToSystemSn = newBean.questionToSystemSn;
                if (!X3StringUtils.isListEmpty(remarkLabelList)) {
                    boolean isHasSameName = false;
                    for (X3FirstRemarkBean locRemarkBean : remarkLabelList) {
                        if (!X3StringUtils.isEmpty(newBean.toSystem) && newBean.toSystem.equalsIgnoreCase(locRemarkBean.name)) {
                            isHasSameName = true;
                            break;
                        }
                    }
                    if (!isHasSameName) {
                        remarkLabelList.add(rb);
                    }
                } else {
                    remarkLabelList.add(rb);
                }
            }
            // Each entry's section is filled after the views were ordered by showOrder.
            showDetectionItem(newBean);
        }

        carOwnerRemark(remarkLabelList);
    }

    //按接口顺序显示view
    private void showOrder(List<DetectionNewBean> mList) {
        ll_first_alone_content.removeAllViews();

        for (DetectionNewBean newBean : mList) {
            String sn = newBean.questionToSystemSn;

            if ("sys_light_new_001".equals(sn)) {
                ll_first_alone_content.addView(rl_light);
            } else if ("sys_thing_001".equals(sn)) {
                ll_first_alone_content.addView(rl_thing);
            } else if ("sys_feature_new_001".equals(sn)) {
                ll_first_alone_content.addView(rl_car);
            } else if ("sys_tools_001".equals(sn)) {
                ll_first_alone_content.addView(rl_jew);
            } else if ("sys_remark_001".equals(sn)) {
                ll_first_alone_content.addView(rl_note);
            } else if ("receive_first_detection_price".equals(sn)) {
                ll_first_alone_content.addView(rrl_expire_replace);
            } else if ("sys_tyre_001".equals(sn)) {
                ll_first_alone_content.addView(rrl_tyre);
            } else if ("sys_basic_function_001".equals(sn)) {
                ll_first_alone_content.addView(rrl_base);
            } else if ("sys_inquiry_001".equals(sn)) {
                ll_first_alone_content.addView(rll_ask);

            } else if ("sys_fault-collection_001".equals(sn)) {
                ll_first_alone_content.addView(rll_fault_description_root);

                // The fault section needs a concrete fuel type before fault types are requested,
                // so NO_TYPE falls back to OIL_TYPE.
                if (currentFuelType == X3Constent.FullType.NO_TYPE) {
                    currentFuelType = X3Constent.FullType.OIL_TYPE;
                }
                if (mPresenter != null) {
                    mPresenter.showDetectionFirstFaultType(currentFuelType);
                }
            }

        }
    }

    /**
     * Looks for an ImageView whose tag equals sn, searching the left, middle and right columns in
     * that order. Only ImageViews that are direct children of a RelativeLayout directly inside a
     * column are checked. The first match wins, and null means no match. The tags must be Strings,
     * since they are cast, and sn must not be null once a non-empty tag is reached.
     */
    public ImageView getSelectCarImageView(String sn) {
        for (int i = 0; i < il_left.getChildCount(); i++) {
            View vw = il_left.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout parentRl = (RelativeLayout) vw;
                for (int j = 0; j < parentRl.getChildCount(); j++) {
                    View sub = parentRl.getChildAt(j);
                    if (sub instanceof ImageView) {
                        ImageView iv = (ImageView) sub;
                        String tag = (String) iv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return iv;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < il_middle.getChildCount(); i++) {
            View vw = il_middle.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout parentRl = (RelativeLayout) vw;
                for (int j = 0; j < parentRl.getChildCount(); j++) {
                    View sub = parentRl.getChildAt(j);
                    if (sub instanceof ImageView) {
                        ImageView iv = (ImageView) sub;
                        String tag = (String) iv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return iv;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < il_right.getChildCount(); i++) {
            View vw = il_right.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout parentRl = (RelativeLayout) vw;
                for (int j = 0; j < parentRl.getChildCount(); j++) {
                    View sub = parentRl.getChildAt(j);
                    if (sub instanceof ImageView) {
                        ImageView iv = (ImageView) sub;
                        String tag = (String) iv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return iv;
                        }
                    }
                }
            }
        }


        return null;

    }

    /**
     * Same search as getSelectCarImageView, but for the RollingTextView count whose tag equals sn.
     * The same String-tag and non-null sn rules apply, and null is returned when no view matches.
     */
    public RollingTextView getSelectCarQueCountView(String sn) {
        for (int i = 0; i < il_left.getChildCount(); i++) {
            View vw = il_left.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout subRl = (RelativeLayout) vw;
                for (int j = 0; j < subRl.getChildCount(); j++) {
                    View subTv = subRl.getChildAt(j);
                    if (subTv instanceof RollingTextView) {
                        RollingTextView countTv = (RollingTextView) subTv;
                        String tag = (String) subTv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return countTv;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < il_middle.getChildCount(); i++) {
            View vw = il_middle.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout subRl = (RelativeLayout) vw;
                for (int j = 0; j < subRl.getChildCount(); j++) {
                    View subTv = subRl.getChildAt(j);
                    if (subTv instanceof RollingTextView) {
                        RollingTextView countTv = (RollingTextView) subTv;
                        String tag = (String) subTv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return countTv;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < il_right.getChildCount(); i++) {
            View vw = il_right.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout subRl = (RelativeLayout) vw;
                for (int j = 0; j < subRl.getChildCount(); j++) {
                    View subTv = subRl.getChildAt(j);
                    if (subTv instanceof RollingTextView) {
                        RollingTextView countTv = (RollingTextView) subTv;
                        String tag = (String) subTv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return countTv;
                        }
                    }
                }
            }
        }
        return null;
    }

}
