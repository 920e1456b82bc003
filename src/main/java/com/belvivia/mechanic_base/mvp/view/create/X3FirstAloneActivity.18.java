package com.belvivia.mechanic_base.mvp.view.create;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.alone.TyreBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Alone检测项界面
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter>
        implements FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View,
        CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm, X3FirstAloneRichCameraAdapter.IOnItemCameraClick,
        X3FirstAloneReplaceAdapter.ReplaceItemListener, X3BottomInputFeeDialog.InputFeeListener,
        X3FirstAloneTyreAdapter.TyreItemListener, X3BottomTyreOpDialog.OnSelectedItemListener,
        X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener, X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {

    //四轮
    ImageView iv_lf;
    TextView tv_lf_name;
    TextView tv_lf_size;
    TextView tv_lf_age;
    ImageView iv_rf;
    TextView tv_rf_name;
    TextView tv_rf_size;
    TextView tv_rf_age;
    ImageView iv_rb;
    TextView tv_rb_name;
    TextView tv_rb_size;
    TextView tv_rb_age;
    ImageView iv_lb;
    TextView tv_lb_name;
    TextView tv_lb_size;
    TextView tv_lb_age;


    //轮胎数据
    private List<DetectionNewBean.QuestionToItemDetectionBean> tyreDataList = new ArrayList<>();
    private int tyreEditPos = 0;
    private boolean isSetAll = false;
    //轮胎品牌参数
    private List<CarOpInfoBean.OpBean> tyreBrandList = new ArrayList<>();
    private List<AloneTyreBean> tyreParamList = new ArrayList<>();
    private int tyreIdentifyCount;
    private Map<String, String> tyreIdentifyPositionMap = new HashMap<>();
    private List<TireIdentificationBean> tireIdentificationList = new ArrayList<>();
    private boolean enableShowTyreAiResult;
    private TyreAgeParamsBean tyreParamsBean;


    //修改列表中相同的图片
    private void dealShowPics(X3FirstAloneRichCameraAdapter adapter, List<AloneImageAndRecordBean> mPicsList, AwsFileBean awsFileBean, String path) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        addImageList.add(new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, 1));

        if (adapter == null) return;
        // With no existing pictures, the new upload is shown alone. This bean is built without
        // aiIdentifyStatus, unlike the in-place replacement below.
        if (mPicsList == null || mPicsList.size() == 0) {
            mList = addImageList;
        } else {
            int mCurrent = -1;
            for (int i = 0; i < mPicsList.size(); i++) {
                // Replaces the entry for a re-uploaded image in place, so it keeps its position in
                // the adapter. The caller's mPicsList is changed and passed on, not copied.
                // Nothing happens when adapter is null or when no entry matches.
                if (mPicsList.get(i).getId() > 0) {
                    // Entries with a positive id match only when both path and id match. Entries
                    // with id 0 or less match on path alone. The first match wins.
                    if (mPicsList.get(i).getPath().equals(path) && mPicsList.get(i).getId() == awsFileBean.id) {
                        Log.e("edite_pic", "修改相同的图片 = " + mPicsList.get(i).getPath());
                        mCurrent = i;
                        break;
                    }
                } else {
                    if (mPicsList.get(i).getPath().equals(path)) {
                        mCurrent = i;
                        break;
                    }
                }


            }
            // If the path is no longer in the list, the upload is dropped and the adapter is not
            // refreshed.
            if (mCurrent == -1) return;

            // Removing and then adding at the same index keeps the list order. For example, a
            // match at index 2 of 5 stays at index 2.
            mPicsList.remove(mCurrent);
            mPicsList.add(mCurrent, new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id,
                    1, awsFileBean.aiIdentifyStatus));
            mList = mPicsList;
        }
        adapter.changeData(mList);
    }

    /**
     * Each time the tyre dialog opens, the AI identification state from the previous edit is
     * cleared, so it is not shown for another tyre.
     */
    @Override
    public void onClickEditTyre(int pos) {
        tyreIdentifyCount = 0;
        tyreIdentifyPositionMap.clear();
        tireIdentificationList.clear();
        enableShowTyreAiResult = false;
        String selectedName = "";
        if (pos < tyreDataList.size()) {
            selectedName = tyreDataList.get(pos).brand;
        }
        tyreEditPos = pos;
        X3BottomTyreOpDialog dialog = new X3BottomTyreOpDialog(this, isSetAll, pos, tyreBrandList, tyreParamList, "tyre", selectedName, tyreParamsBean, tyreDataList.get(pos));
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Applies the dialog's brand, size and age to every tyre when isSetAll is set, otherwise only
     * to the tyre at bean.pos. Then the four wheel views are redrawn.
     */
    @Override
    public void onTyreOpClick(TyreBean bean, String type) {
        // Kept and passed to the next tyre dialog, so the apply-to-all choice carries over.
        isSetAll = bean.isSetAll;
        if (bean.isSetAll) {
            for (DetectionNewBean.QuestionToItemDetectionBean qtb : tyreDataList) {
                qtb.brand = bean.brand;
                qtb.model = bean.params;

                qtb.itemUrl = bean.url;
                /**
                 * x3 手动选择的图片不采用系统识别
                 */
                qtb.isAiIdentify = false;
                // A null or empty questionList is replaced by a new list attached to the tyre.
                // That list is still empty, so control goes to the else branch, which adds all
                // three answers.
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qtb.questionList;
                if (X3StringUtils.isListEmpty(questionList)) {
                    questionList = new ArrayList<>();
                    qtb.questionList = questionList;
                }
                if (!X3StringUtils.isListEmpty(questionList)) {
                    boolean hasBrand = false;
                    boolean hasSize = false;
                    boolean hasAge = false;
                    for (int i = 0; i < questionList.size(); i++) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = questionList.get(i);
                        // Answers are keyed by sn: "001" is the brand with its icon, "002" is the
                        // size from bean.params and "003" is the age. Every entry with a matching
                        // sn is overwritten, so duplicates all get the new value.
                        if ("001".equals(qlb.sn)) {
                            hasBrand = true;
                            qlb.answer = bean.brand;
                            qlb.iconKey = bean.iconKey;
                            qlb.iconUrl = bean.url;
                        } else if ("002".equals(qlb.sn)) {
                            hasSize = true;
                            qlb.answer = bean.params;
                        } else if ("003".equals(qlb.sn)) {
                            hasAge = true;
                            qlb.answer = bean.age;
                        }
                    }
                    // Any of the three sn answers that was not found is appended. Afterwards each
                    // tyre holds at least one entry per sn.
                    if (!hasBrand) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                        qlb.sn = "001";
                        qlb.answer = bean.brand;
                        qlb.iconKey = bean.iconKey;
                        qlb.iconUrl = bean.url;
                        questionList.add(qlb);
                    }
                    if (!hasSize) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                        qlb.sn = "002";
                        qlb.answer = bean.params;
                        questionList.add(qlb);
                    }
                    if (!hasAge) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                        qlb.sn = "003";
                        qlb.answer = bean.age;
                        questionList.add(qlb);
                    }
                } else {
                    //没有数据占一个位置

                    //品牌
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbBrand = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlbBrand.answer = bean.brand;
                    qlbBrand.sn = "001";
                    qlbBrand.iconKey = bean.iconKey;
                    qlbBrand.iconUrl = bean.url;
                    questionList.add(qlbBrand);
                    //大小
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbSize = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlbSize.answer = bean.params;
                    qlbSize.sn = "002";
                    questionList.add(qlbSize);
                    //年龄
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbAge = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlbAge.answer = bean.age;
                    qlbAge.sn = "003";
                    questionList.add(qlbAge);
                }
            }
        } else {
            // bean.pos must be a valid index into tyreDataList.
            DetectionNewBean.QuestionToItemDetectionBean qtb = tyreDataList.get(bean.pos);
            qtb.brand = bean.brand;
            qtb.model = bean.params;

            qtb.itemUrl = bean.url;
            /**
             * x3 手动选择的图片不采用系统识别
             */
            qtb.isAiIdentify = false;
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qtb.questionList;

            if (X3StringUtils.isListEmpty(questionList)) {
                questionList = new ArrayList<>();
                qtb.questionList = questionList;
            }
            // Same sn rules as the apply-to-all branch above. Keep the two branches in step.
            if (!X3StringUtils.isListEmpty(questionList)) {
                boolean hasBrand = false;
                boolean hasSize = false;
                boolean hasAge = false;
                for (int i = 0; i < questionList.size(); i++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = questionList.get(i);
                    if ("001".equals(qlb.sn)) {
                        hasBrand = true;
                        qlb.answer = bean.brand;
                        qlb.iconKey = bean.iconKey;
                        qlb.iconUrl = bean.url;
                    } else if ("002".equals(qlb.sn)) {
                        hasSize = true;
                        qlb.answer = bean.params;
                    } else if ("003".equals(qlb.sn)) {
                        hasAge = true;
                        qlb.answer = bean.age;
                    }
                }
                if (!hasBrand) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbBrand = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlbBrand.sn = "001";
                    qlbBrand.answer = bean.brand;
                    qlbBrand.iconKey = bean.iconKey;
                    qlbBrand.iconUrl = bean.url;
                    questionList.add(qlbBrand);
                }
                if (!hasSize) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlb.sn = "002";
                    qlb.answer = bean.params;
                    questionList.add(qlb);
                }
                if (!hasAge) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlb.sn = "003";
                    qlb.answer = bean.age;
                    questionList.add(qlb);
                }

            } else {
                //没有数据
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbBrand = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                qlbBrand.answer = bean.brand;
                qlbBrand.sn = "001";
                qlbBrand.iconKey = bean.iconKey;
                qlbBrand.iconUrl = bean.url;
                questionList.add(qlbBrand);
                //大小
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbSize = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                qlbSize.answer = bean.params;
                qlbSize.sn = "002";
                questionList.add(qlbSize);
                //年龄
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbAge = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                qlbAge.answer = bean.age;
                qlbAge.sn = "003";
                questionList.add(qlbAge);
            }
        }
        // Redraws from the whole list even when only one tyre changed.
        showTyreInfo(tyreDataList);
    }

    private void showTyreInfo(List<DetectionNewBean.QuestionToItemDetectionBean> tyreDataList) {
        // A null or empty list leaves the wheel views as they were.
        if (X3StringUtils.isListEmpty(tyreDataList)) return;
        // Each sn selects one view set: sys_tyre_0001 fills lf, 0003 fills rf, 0007 fills rb and
        // 0005 fills lb. Items with any other sn are not shown. If two items share an sn, the
        // later one wins.
        for (int i = 0; i < tyreDataList.size(); i++) {
            DetectionNewBean.QuestionToItemDetectionBean qb = tyreDataList.get(i);
            if ("sys_tyre_0001".equals(qb.sn)) {
                showTyreInfo(qb, iv_lf, tv_lf_name, tv_lf_size, tv_lf_age);
            }
            if ("sys_tyre_0003".equals(qb.sn)) {
                showTyreInfo(qb, iv_rf, tv_rf_name, tv_rf_size, tv_rf_age);
            }
            if ("sys_tyre_0007".equals(qb.sn)) {
                showTyreInfo(qb, iv_rb, tv_rb_name, tv_rb_size, tv_rb_age);
            }
            if ("sys_tyre_0005".equals(qb.sn)) {
                showTyreInfo(qb, iv_lb, tv_lb_name, tv_lb_size, tv_lb_age);
            }
        }
    }

}
