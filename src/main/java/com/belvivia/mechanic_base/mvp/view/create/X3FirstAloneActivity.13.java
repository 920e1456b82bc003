package com.belvivia.mechanic_base.mvp.view.create;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.adapter.first.FistSearchAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.FirstSearchHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MaxHeightRecyclerView;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.lihang.ShadowLayout;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Screen that rebuilds the fault-description rows from a detection bean and wires each row's
 * search box, tag groups and the repeat and road-test toggles.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View, CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm, X3FirstAloneRichCameraAdapter.IOnItemCameraClick, X3FirstAloneReplaceAdapter.ReplaceItemListener, X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener, X3BottomTyreOpDialog.OnSelectedItemListener, X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener, X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {
    private DetectionNewBean faultDesBean;

    NestedScrollView nv_view;

    LinearLayout rll_fault_description;

    RoundLinearLayout rll_fault_description_root;

    EditText ed_remark;

    private long receiveBaseId;

    /********************************************** 故障描述添加多个 *************************************************************/

    int etAllY;

    /**
     * Nothing is rendered when the fault type list is empty or the bean is null. Rows are appended
     * to rll_fault_description in list order, and faultIndex and faultDelImg receive one entry per
     * row in that same order.
     */
    private void showFaultDes(DetectionNewBean faultBean, List<FirstFaultTypeBean> faultTypeList) {
        if (X3StringUtils.isListEmpty(faultTypeList) || faultBean == null) {
            return;
        }

        List<DetectionNewBean.InspectionIssuesVoList> inspectionIssuesVoList = faultBean.inspectionIssuesVoList;
        // With no saved issues, insertOneFault takes over and no rows are rendered here.
        if (X3StringUtils.isListEmpty(inspectionIssuesVoList)) {
            insertOneFault(faultTypeList, true);
            return;
        }

        for (int index = 0; index < inspectionIssuesVoList.size(); index++) {

            DetectionNewBean.InspectionIssuesVoList answerBean = inspectionIssuesVoList.get(index);

            //故障描述
            View view = View.inflate(this, R.layout.x3_item_first_fault, null);
            X3TagFlowLayout faultPartsTagLayout = view.findViewById(R.id.tag_fault_op);
            X3TagFlowLayout appearTimeTagLayout = view.findViewById(R.id.tag_appear_op);
            X3TagFlowLayout carStatusTagLayout = view.findViewById(R.id.tag_car_status);
            X3TagFlowLayout roadStatusTagLayout = view.findViewById(R.id.tag_road_status);
            X3TagFlowLayout appearRateTagLayout = view.findViewById(R.id.tag_appear_rate);
            X3TagFlowLayout carSpeedTagLayout = view.findViewById(R.id.tag_car_speed);

            LinearLayout ll_fault_des_input = view.findViewById(R.id.ll_fault_des_input);
            LinearLayout ll_fault_loc = view.findViewById(R.id.ll_fault_loc);
            LinearLayout ll_fault_time = view.findViewById(R.id.ll_fault_time);
            LinearLayout ll_car_status = view.findViewById(R.id.ll_car_status);
            LinearLayout ll_road_status = view.findViewById(R.id.ll_road_status);
            LinearLayout ll_fault_rate = view.findViewById(R.id.ll_fault_rate);
            LinearLayout ll_car_speed = view.findViewById(R.id.ll_car_speed);

            ImageView iv_repeat = view.findViewById(R.id.iv_repeat);
            ImageView iv_road_test = view.findViewById(R.id.iv_road_test);
            LinearLayout ll_repeat = view.findViewById(R.id.ll_repeat);
            LinearLayout ll_road_test = view.findViewById(R.id.ll_road_test);
            LinearLayout ll_top_mark_op = view.findViewById(R.id.ll_top_mark_op);
            View v_divider = view.findViewById(R.id.v_divider);
            LinearLayout ll_tag_op = view.findViewById(R.id.ll_tag_op);

            EditText et_remark = view.findViewById(R.id.ed_remark);
            View v_top_holder = view.findViewById(R.id.v_top_holder);

            if (LanguageUtiles.isRU()) {
                ll_fault_des_input.setOrientation(LinearLayout.VERTICAL);
            }

            TextView tv_index = view.findViewById(R.id.tv_index);
            // Row i's label sits at position i, and dealIndex relies on that match after
            // deletions.
            faultIndex.add(tv_index);
            // A lone issue gets no number, and its delete icon is hidden below.
            if (inspectionIssuesVoList.size() == 1) {
                tv_index.setText("");
            } else {
                tv_index.setText(String.format(getString(R.string.x3_first_fault_index_label), (index + 1)) + "：");
            }

            if (!LanguageUtiles.isZhRCN()) {
                ll_top_mark_op.setOrientation(LinearLayout.VERTICAL);
                v_divider.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) ll_road_test.getLayoutParams();
                layoutParam.topMargin = X3ScreenUtils.dipToPx(14, this);
                ll_road_test.setLayoutParams(layoutParam);
            }

            ImageView iv_issues_del = view.findViewById(R.id.iv_issues_del);
            faultDelImg.add(iv_issues_del);

            if (inspectionIssuesVoList.size() == 1) {
                iv_issues_del.setVisibility(View.GONE);
            } else {
                iv_issues_del.setVisibility(View.VISIBLE);
            }

            // The bean entry is removed by identity, along with the row view and its label and
            // icon. The labels and icons are then renumbered from the list that remains.
            iv_issues_del.setOnClickListener(v -> {
                faultBean.inspectionIssuesVoList.remove(answerBean);
                rll_fault_description.removeView(view);
                faultIndex.remove(tv_index);
                faultDelImg.remove(iv_issues_del);
                dealIndex();
                dealDelImg();
            });

            // This runs after the label text is set, so Russian layouts hide a label that is blank
            // because there is only one issue.
            if (LanguageUtiles.isRU()) {
                tv_index.setVisibility(X3StringUtils.isEmpty(tv_index.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            }

            if (LanguageUtiles.isRU()) {
                et_remark.setPadding(X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()), 0, 0, 0);
            }

            ShadowLayout sl_fault = view.findViewById(R.id.sl_fault);
            X3MaxHeightRecyclerView rlv_fault = view.findViewById(R.id.rlv_fault);
            rlv_fault.setLayoutManager(new LinearLayoutManager(this));
            FistSearchAdapter searchAdapter = new FistSearchAdapter(this);
            rlv_fault.setAdapter(searchAdapter);

            // The tag is set before setText so the watcher skips this change. Without it, picking
            // a result would start a new search and reopen the result panel. The model fields are
            // already copied into the bean here.
            searchAdapter.setOnSearchItemClickListener(partsBean -> {
                answerBean.issuesName = partsBean.getIssuesName();
                answerBean.modelKey = partsBean.getModelKey();
                answerBean.modelName = partsBean.getModelName();
                et_remark.setTag("click");
                et_remark.setText(partsBean.getIssuesName());
                sl_fault.setVisibility(View.GONE);
            });

            LinearLayout ll_dismiss = view.findViewById(R.id.ll_dismiss);
            ll_dismiss.setOnClickListener(v -> sl_fault.setVisibility(View.GONE));

            if (X3StringUtils.isEmpty(answerBean.issuesName)) {
                et_remark.setHint(getString(R.string.x3_first_fault_add_tips));
            }
            et_remark.setText(X3StringUtils.isEmpty(answerBean.issuesName) ? "" : answerBean.issuesName);

            FirstSearchHelper searchHelper = new FirstSearchHelper();
            et_remark.addTextChangedListener(new X3EdittextWatcher() {
                @Override
                protected void textInputAfter(String content) {
                    // A programmatic change from a search pick is consumed once. The tag is then
                    // cleared so the next keystroke searches again.
                    if ("click".equals(et_remark.getTag())) {
                        et_remark.setTag("");
                        return;
                    }
                    answerBean.issuesName = content;
                    // The tag row and the top placeholder are opposites: tags show only when there
                    // is text, and the placeholder only when there is none.
                    sl_fault.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                    ll_tag_op.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                    v_top_holder.setVisibility(!X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                    if (!X3StringUtils.isEmpty(content)) {
                        if (searchHelper != null) {
                            // The listener is replaced on every keystroke, so results update the
                            // adapter that belongs to this row. The search key is receiveBaseId as
                            // a decimal string.
                            searchHelper.setOnSearchListener(list -> {
                                searchAdapter.setData(list);
                                sl_fault.setVisibility(X3StringUtils.isListEmpty(list) ? View.GONE : View.VISIBLE);
                            });
                            searchHelper.doSearchResult(receiveBaseId + "", content);
                        }
                    } else {
                        et_remark.setHint(getString(R.string.x3_first_fault_add_tips));
                    }
                }
            });

            et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The row being edited is scrolled into view when the field gains focus.
                        scrollTop(view);
                    }
                }
            });

            ll_tag_op.setVisibility(X3StringUtils.isEmpty(answerBean.issuesName) ? View.GONE : View.VISIBLE);
            v_top_holder.setVisibility(!X3StringUtils.isEmpty(answerBean.issuesName) ? View.GONE : View.VISIBLE);

            // Only the question with sn sys_inquiry_0006 is toggled for the repeat icon, and
            // sys_inquiry_0007 for road test. Rows without questions ignore the tap.
            ll_repeat.setOnClickListener(v -> {
                if (!X3StringUtils.isListEmpty(answerBean.questionToItemDetectionFirstVOList)) {
                    for (DetectionNewBean.QuestionToItemDetectionBean qb : answerBean.questionToItemDetectionFirstVOList) {
                        if ("sys_inquiry_0006".equals(qb.sn)) {
                            initRoadRepeat(qb, iv_repeat);
                        }
                    }
                }
            });

            ll_road_test.setOnClickListener(v -> {
                if (!X3StringUtils.isListEmpty(answerBean.questionToItemDetectionFirstVOList)) {
                    for (DetectionNewBean.QuestionToItemDetectionBean qb : answerBean.questionToItemDetectionFirstVOList) {
                        if ("sys_inquiry_0007".equals(qb.sn)) {
                            initRoadRepeat(qb, iv_road_test);
                        }
                    }
                }
            });

            // The toggle icons show the saved state even when no fault type matches. Only the
            // first question's answer counts, and only the string "true" gives the selected icon.
            if (!X3StringUtils.isListEmpty(answerBean.questionToItemDetectionFirstVOList)) {
                for (DetectionNewBean.QuestionToItemDetectionBean qb : answerBean.questionToItemDetectionFirstVOList) {
                    if ("sys_inquiry_0007".equals(qb.sn) && !X3StringUtils.isListEmpty(qb.questionList)) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = qb.questionList.get(0);
                        if (rt != null && "true".equals(rt.answer)) {
                            iv_road_test.setImageResource(R.mipmap.x3_quote_product_selected_icon);
                        } else {
                            iv_road_test.setImageResource(R.mipmap.x3_quote_product_normal_icon);
                        }
                    }
                    if ("sys_inquiry_0006".equals(qb.sn) && !X3StringUtils.isListEmpty(qb.questionList)) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = qb.questionList.get(0);
                        if (rt != null && "true".equals(rt.answer)) {
                            iv_repeat.setImageResource(R.mipmap.x3_quote_product_selected_icon);
                        } else {
                            iv_repeat.setImageResource(R.mipmap.x3_quote_product_normal_icon);
                        }
                    }
                }
            }

            if (!X3StringUtils.isListEmpty(faultTypeList)) {
                //故障原因
                for (FirstFaultTypeBean faultTypeBean : faultTypeList) {
                    if (!X3StringUtils.isListEmpty(answerBean.questionToItemDetectionFirstVOList)) {
                        for (DetectionNewBean.QuestionToItemDetectionBean qb : answerBean.questionToItemDetectionFirstVOList) {
                            // Each fault type is matched to this issue's question by sn. Every
                            // match shows the matching section and fills its tag layout.
                            if (!X3StringUtils.isEmpty(faultTypeBean.getSn()) && faultTypeBean.getSn().equals(qb.sn)) {
                                Set<Integer> set = new HashSet<>();
                                // This stays -1 when no option value matches the first answer's
                                // sn, so the tag layout gets a set holding only -1.
                                int sIndex = -1;
                                List<FirstFaultTypeBean.InquiryTypeListBean> initTypeList = faultTypeBean.getInquiryTypeList();
                                if (!X3StringUtils.isListEmpty(initTypeList)) {
                                    for (int i = 0; i < initTypeList.size(); i++) {
                                        FirstFaultTypeBean.InquiryTypeListBean tb = initTypeList.get(i);
                                        // An empty or missing questionList makes get(0) throw. The
                                        // catch keeps the loop going, and sIndex stays -1.
                                        try {
                                            if (!X3StringUtils.isEmpty(tb.getValue()) && tb.getValue().equals(qb.questionList.get(0).sn)) {
                                                sIndex = i;
                                                // Only the first matching option is preselected.
                                                break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                set.add(sIndex);

                                if ("sys_inquiry_0001".equals(qb.sn)) {
                                    ll_fault_loc.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, faultPartsTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0002".equals(qb.sn)) {
                                    ll_fault_time.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, appearTimeTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0003".equals(qb.sn)) {
                                    ll_car_status.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, carStatusTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0004".equals(qb.sn)) {
                                    ll_road_status.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, roadStatusTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0005".equals(qb.sn)) {
                                    ll_car_speed.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, carSpeedTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0009".equals(qb.sn)) {
                                    ll_fault_rate.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, appearRateTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0007".equals(qb.sn) && !X3StringUtils.isListEmpty(qb.questionList)) {
                                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = qb.questionList.get(0);
                                    if (rt != null && "true".equals(rt.answer)) {
                                        iv_road_test.setImageResource(R.mipmap.x3_quote_product_selected_icon);
                                    } else {
                                        iv_road_test.setImageResource(R.mipmap.x3_quote_product_normal_icon);
                                    }
                                }
                                if ("sys_inquiry_0006".equals(qb.sn) && !X3StringUtils.isListEmpty(qb.questionList)) {
                                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = qb.questionList.get(0);
                                    if (rt != null && "true".equals(rt.answer)) {
                                        iv_repeat.setImageResource(R.mipmap.x3_quote_product_selected_icon);
                                    } else {
                                        iv_repeat.setImageResource(R.mipmap.x3_quote_product_normal_icon);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The row is attached only after all wiring is done, keeping view order equal to list
            // order.
            rll_fault_description.addView(view);
        }
    }

    /**
     * Posted so the row's position is read after layout. mY, the row's screen Y, is captured once
     * before the animation starts.
     */
    private void scrollTop(View view) {
        nv_view.post(() -> {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int mY = location[1];
            // dY is the row's offset inside the scroll content: the container's Y plus the row's Y
            // within it.
            int dY = (int) (rll_fault_description_root.getY() + view.getY());
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(animation -> {
                float value = animation.getAnimatedFraction(); //0 ~ 1
                // The correction starts at 50dp plus the status bar height minus mY and shrinks
                // linearly to 0 over 300 ms, so the scroll ends at dY. For example, at 3x density
                // 50dp is 150px; with a 72px status bar and mY = 900 it starts at -678, is -339
                // halfway through, and is 0 at the end.
                etAllY = X3ScreenUtils.dipToPx(50, this) + X3StatusBarUtil.getStatusBarHeight(this) - mY;
                etAllY = (int) ((1 - value) * etAllY);
                nv_view.post(() -> nv_view.smoothScrollTo(0, dY + etAllY));
            });
            valueAnimator.start();
        });
    }

    private List<TextView> faultIndex = new ArrayList<>();

    /**
     * Labels are renumbered by list position. A single remaining issue loses its number. The catch
     * covers a list longer than the stored labels.
     */
    private void dealIndex() {
        List<DetectionNewBean.InspectionIssuesVoList> issuesList = faultDesBean.inspectionIssuesVoList;
        if (!X3StringUtils.isListEmpty(issuesList)) {
            if (issuesList.size() == 1) {
                faultIndex.get(0).setText("");
            } else {
                for (int i = 0; i < issuesList.size(); i++) {
                    try {
                        faultIndex.get(i).setText(String.format(getString(R.string.x3_first_fault_index_label), (i + 1)) + "：");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private List<ImageView> faultDelImg = new ArrayList<>();

    /**
     * When one issue is left, its delete icon is hidden. With more than one, only the first icon
     * is made visible; the others keep the state they were given when inflated.
     */
    private void dealDelImg() {
        List<DetectionNewBean.InspectionIssuesVoList> issuesList = faultDesBean.inspectionIssuesVoList;
        if (!X3StringUtils.isListEmpty(issuesList)) {
            if (issuesList.size() == 1) {
                faultDelImg.get(0).setVisibility(View.GONE);
            } else if (issuesList.size() >= 1) {
                faultDelImg.get(0).setVisibility(View.VISIBLE);
            }
        }
    }
}
