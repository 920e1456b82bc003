package com.belvivia.mechanic_base.mvp.view.create;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.belvivia.mechanic_base.bean.create.X3FirstRemarkBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.FirstSearchHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3MaxHeightRecyclerView;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;
import com.lihang.ShadowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In the part shown, this builds the fault-description cards, whose answers are written straight
 * into faultDesBean, and the owner remark tags.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View, CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm, X3FirstAloneRichCameraAdapter.IOnItemCameraClick, X3FirstAloneReplaceAdapter.ReplaceItemListener, X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener, X3BottomTyreOpDialog.OnSelectedItemListener, X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener, X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {

    X3TagFlowLayout tfl_remark;
    LinearLayout rll_fault_description;
    EditText ed_remark;
    LinearLayout ll_add_remark;

    private long receiveBaseId;

    private DetectionNewBean faultDesBean;

    /**
     * One entry per fault card, in the order the cards were added. Both lists are kept in step
     * with the cards in rll_fault_description.
     */
    private List<TextView> faultIndex = new ArrayList<>();
    private List<ImageView> faultDelImg = new ArrayList<>();

    /**
     * Toggles the yes/no answer held in the first element of qb.questionList and sets the icon to
     * match. The first click on an empty or null list adds an answer "true" carrying qb's sn. A
     * null first element leaves both the answer and the icon unchanged.
     */
    private void initRoadRepeat(DetectionNewBean.QuestionToItemDetectionBean qb, ImageView iv) {
        if (!X3StringUtils.isListEmpty(qb.questionList)) {
            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = qb.questionList.get(0);
            if (rt == null) {
                return;
            }
            // Any value other than "true", null included, flips to "true".
            rt.answer = "true".equals(rt.answer) ? "false" : "true";
            if ("true".equals(rt.answer)) {
                iv.setImageResource(R.mipmap.x3_quote_product_selected_icon);
            } else {
                iv.setImageResource(R.mipmap.x3_quote_product_normal_icon);
            }
        } else {
            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            rt.answer = "true";
            rt.sn = qb.sn;
            iv.setImageResource(R.mipmap.x3_quote_product_selected_icon);
            if (qb.questionList == null) {
                qb.questionList = new ArrayList<>();
            }
            qb.questionList.add(rt);
        }
    }

    /**
     * Appends a new issue bean to faultDesBean and a matching card to rll_fault_description;
     * faultDesBean must be non-null. With isInit the card gets no delete icon and an empty index.
     * list supplies the question rows to show, and a null or empty list shows none of them.
     */
    private void insertOneFault(List<FirstFaultTypeBean> list, boolean isInit) {
        List<DetectionNewBean.InspectionIssuesVoList> issuesList = faultDesBean.inspectionIssuesVoList;
        if (issuesList == null) {
            issuesList = new ArrayList<>();
            faultDesBean.inspectionIssuesVoList = issuesList;
        }
        DetectionNewBean.InspectionIssuesVoList issuesBean = new DetectionNewBean.InspectionIssuesVoList();
        //顾客陈述
        List<DetectionNewBean.QuestionToItemDetectionBean> questionToItemDetectionFirstVOList = new ArrayList<>();
        issuesBean.questionToItemDetectionFirstVOList = questionToItemDetectionFirstVOList;
        // The bean is added before the card is built, so the delete listener below can remove this
        // same instance by reference.
        issuesList.add(issuesBean);
        View view = View.inflate(this, R.layout.x3_item_first_fault, null);
        X3TagFlowLayout faultPartsTagLayout = view.findViewById(R.id.tag_fault_op);//故障部位
        X3TagFlowLayout appearTimeTagLayout = view.findViewById(R.id.tag_appear_op);//出现时间
        X3TagFlowLayout carStatusTagLayout = view.findViewById(R.id.tag_car_status);//车辆状态
        X3TagFlowLayout roadStatusTagLayout = view.findViewById(R.id.tag_road_status);//路面状态
        X3TagFlowLayout appearRateTagLayout = view.findViewById(R.id.tag_appear_rate);//故障频率
        X3TagFlowLayout carSpeedTagLayout = view.findViewById(R.id.tag_car_speed);//车速
        ImageView iv_repeat = view.findViewById(R.id.iv_repeat);//故障是否可重复展现
        ImageView iv_road_test = view.findViewById(R.id.iv_road_test);//故障是否做过路试
        LinearLayout ll_repeat = view.findViewById(R.id.ll_repeat);
        LinearLayout ll_road_test = view.findViewById(R.id.ll_road_test);
        LinearLayout ll_top_mark_op = view.findViewById(R.id.ll_top_mark_op);
        View v_divider = view.findViewById(R.id.v_divider);
        //俄语适配
        LinearLayout ll_fault_des_input = view.findViewById(R.id.ll_fault_des_input);
        LinearLayout ll_fault_loc = view.findViewById(R.id.ll_fault_loc);//故障部位
        LinearLayout ll_fault_time = view.findViewById(R.id.ll_fault_time);//出现时间
        LinearLayout ll_car_status = view.findViewById(R.id.ll_car_status);//车辆状态
        LinearLayout ll_road_status = view.findViewById(R.id.ll_road_status);//路面状态
        LinearLayout ll_fault_rate = view.findViewById(R.id.ll_fault_rate);//出现频率
        LinearLayout ll_car_speed = view.findViewById(R.id.ll_car_speed);//车速
        EditText et_remark = view.findViewById(R.id.ed_remark);
        LinearLayout ll_tag_op = view.findViewById(R.id.ll_tag_op);
        TextView tv_index = view.findViewById(R.id.tv_index);
        View v_top_holder = view.findViewById(R.id.v_top_holder);
        if (LanguageUtiles.isRU()) {
            ll_fault_des_input.setOrientation(LinearLayout.VERTICAL);
        }
        // Outside zh-CN the top options stack vertically, so the divider is hidden and the
        // road-test row gets a 14dp top margin instead.
        if (!LanguageUtiles.isZhRCN()) {
            ll_top_mark_op.setOrientation(LinearLayout.VERTICAL);
            v_divider.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_road_test.getLayoutParams();
            lp.topMargin = X3ScreenUtils.dipToPx(14, this);
            ll_road_test.setLayoutParams(lp);
        }
        ImageView iv_issues_del = (ImageView) view.findViewById(R.id.iv_issues_del);
        faultDelImg.add(iv_issues_del);
        iv_issues_del.setVisibility(isInit ? View.GONE : View.VISIBLE);
        iv_issues_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the bean, card, index view and delete icon together. This keeps
                // faultIndex and faultDelImg in step with the remaining cards before dealIndex and
                // dealDelImg run.
                faultDesBean.inspectionIssuesVoList.remove(issuesBean);
                rll_fault_description.removeView(view);
                faultIndex.remove(tv_index);
                faultDelImg.remove(iv_issues_del);
                dealIndex();
                dealDelImg();
            }
        });
        faultIndex.add(tv_index);
        if (isInit) {
            tv_index.setText("");
        } else {
            dealIndex();
        }
        // In Russian the index view is hidden while its text is empty, as it is for an isInit card
        // at this point.
        if (LanguageUtiles.isRU()) {
            tv_index.setVisibility(X3StringUtils.isEmpty(tv_index.getText().toString().trim()) ? View.GONE : View.VISIBLE);
        }
        if (LanguageUtiles.isRU()) {
            et_remark.setPadding(X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()), 0, 0, 0);
        }
        et_remark.setHint(getString(R.string.x3_first_fault_add_tips));
        ShadowLayout sl_fault = view.findViewById(R.id.sl_fault);
        X3MaxHeightRecyclerView rlv_fault = view.findViewById(R.id.rlv_fault);
        rlv_fault.setLayoutManager(new LinearLayoutManager(this));
        FistSearchAdapter searchAdapter = new FistSearchAdapter(this);
        rlv_fault.setAdapter(searchAdapter);
        searchAdapter.setOnSearchItemClickListener(partsBean -> {
            issuesBean.issuesName = partsBean.getIssuesName();
            issuesBean.modelKey = partsBean.getModelKey();
            issuesBean.modelName = partsBean.getModelName();
            // The tag makes the text watcher skip the change that setText triggers next. The
            // picked name then stays in issuesBean and no new search starts for it.
            et_remark.setTag("click");
            et_remark.setText(partsBean.getIssuesName());
            sl_fault.setVisibility(View.GONE);
        });
        LinearLayout ll_dismiss = view.findViewById(R.id.ll_dismiss);
        ll_dismiss.setOnClickListener(v -> {
            sl_fault.setVisibility(View.GONE);
        });
        FirstSearchHelper searchHelper = new FirstSearchHelper();
        et_remark.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                // This tag is set only by a search pick. It is cleared here so the next typed
                // change is handled again.
                if ("click".equals(et_remark.getTag())) {
                    et_remark.setTag("");
                    return;
                }
                issuesBean.issuesName = content;
                sl_fault.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                ll_tag_op.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                v_top_holder.setVisibility(X3StringUtils.isEmpty(content) ? View.VISIBLE : View.GONE);
                // Every non-empty change replaces the result listener and starts a search keyed by
                // receiveBaseId and the typed text. The result panel is shown only when results
                // come back.
                if (!X3StringUtils.isEmpty(content)) {
                    if (searchHelper != null) {
                        searchHelper.setOnSearchListener(list1 -> {
                            searchAdapter.setData(list1);
                            sl_fault.setVisibility(X3StringUtils.isListEmpty(list1) ? View.GONE : View.VISIBLE);
                        });
                        searchHelper.doSearchResult(receiveBaseId + "", content);
                    }
                }
            }
        });
        et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollTop(view);
                }
            }
        });
        // A new bean has no issuesName yet, so the tag rows start hidden and the top spacer shown
        // until text is entered.
        ll_tag_op.setVisibility(X3StringUtils.isEmpty(issuesBean.issuesName) ? View.GONE : View.VISIBLE);
        v_top_holder.setVisibility(X3StringUtils.isEmpty(issuesBean.issuesName) ? View.VISIBLE : View.GONE);
        ll_repeat.setOnClickListener(v -> {
            // Finds the entry with sn sys_inquiry_0006 or adds one, so repeated clicks toggle the
            // same entry instead of adding new ones.
            DetectionNewBean.QuestionToItemDetectionBean qb = null;
            if (X3StringUtils.isListEmpty(questionToItemDetectionFirstVOList)) {
                qb = new DetectionNewBean.QuestionToItemDetectionBean();
                qb.sn = "sys_inquiry_0006";
                questionToItemDetectionFirstVOList.add(qb);
            } else {
                for (DetectionNewBean.QuestionToItemDetectionBean qdBean : questionToItemDetectionFirstVOList) {
                    if ("sys_inquiry_0006".equals(qdBean.sn)) {
                        qb = qdBean;
                        break;
                    }
                }
                if (qb == null) {
                    qb = new DetectionNewBean.QuestionToItemDetectionBean();
                    qb.sn = "sys_inquiry_0006";
                    questionToItemDetectionFirstVOList.add(qb);
                }
            }
            initRoadRepeat(qb, iv_repeat);
        });
        // Same lookup as the repeat row, for sn sys_inquiry_0007.
        ll_road_test.setOnClickListener(v -> {
            DetectionNewBean.QuestionToItemDetectionBean qb = null;
            if (X3StringUtils.isListEmpty(questionToItemDetectionFirstVOList)) {
                qb = new DetectionNewBean.QuestionToItemDetectionBean();
                qb.sn = "sys_inquiry_0007";
                questionToItemDetectionFirstVOList.add(qb);
            } else {
                for (DetectionNewBean.QuestionToItemDetectionBean qdBean : questionToItemDetectionFirstVOList) {
                    if ("sys_inquiry_0007".equals(qdBean.sn)) {
                        qb = qdBean;
                        break;
                    }
                }
                if (qb == null) {
                    qb = new DetectionNewBean.QuestionToItemDetectionBean();
                    qb.sn = "sys_inquiry_0007";
                    questionToItemDetectionFirstVOList.add(qb);
                }
            }
            initRoadRepeat(qb, iv_road_test);
        });
        if (!X3StringUtils.isListEmpty(list)) {
            for (FirstFaultTypeBean faultTypeBean : list) {
                // One entry is added per type in list, even when its sn matches none of the rows
                // below. Its sn stays empty until a tag in that row is selected.
                DetectionNewBean.QuestionToItemDetectionBean qb = new DetectionNewBean.QuestionToItemDetectionBean();
                questionToItemDetectionFirstVOList.add(qb);
                if ("sys_inquiry_0001".equals(faultTypeBean.sn)) {//故障部位
                    ll_fault_loc.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, faultPartsTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
                if ("sys_inquiry_0002".equals(faultTypeBean.sn)) {//出现时间
                    ll_fault_time.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, appearTimeTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
                if ("sys_inquiry_0003".equals(faultTypeBean.sn)) {//车辆状态
                    ll_car_status.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, carStatusTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
                if ("sys_inquiry_0004".equals(faultTypeBean.sn)) {//路面状态
                    ll_road_status.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, roadStatusTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
                if ("sys_inquiry_0005".equals(faultTypeBean.sn)) {//车速
                    ll_car_speed.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, carSpeedTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
                if ("sys_inquiry_0009".equals(faultTypeBean.sn)) {//故障频率
                    ll_fault_rate.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, appearRateTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
            }
        }
        rll_fault_description.addView(view);
        dealDelImg();
    }

    private void initFaultTagLayout(DetectionNewBean.QuestionToItemDetectionBean qb, String sn, X3TagFlowLayout tagFlowLayout, List<FirstFaultTypeBean.InquiryTypeListBean> tagDataList, Set<Integer> selectedSet) {
        X3TagAdapter adapter = new X3TagAdapter<FirstFaultTypeBean.InquiryTypeListBean>(tagDataList) {
            @Override
            public View getView(X3FlowLayout parent, int position, FirstFaultTypeBean.InquiryTypeListBean bean) {
                TextView tv = (TextView) LayoutInflater.from(X3FirstAloneActivity.this)
                        .inflate(R.layout.x3_used_car_only_selected_item, tagFlowLayout, false);
                tv.setText(bean.getLabel());
                return tv;
            }
        };
        // Both a null set and a set containing -1 count as no preselection.
        if (selectedSet != null && !selectedSet.contains(-1)) {
            adapter.setSelectedList(selectedSet);
        }
        tagFlowLayout.setAdapter(adapter);
        tagFlowLayout.setOnSelectListener(new X3TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // qb.sn is filled only on a selection, and only when qb has none yet and a
                // non-empty sn was passed. The four-argument overload passes "", so its entries
                // never get an sn here.
                if (X3StringUtils.isEmpty(qb.sn) && !X3StringUtils.isEmpty(sn)) {
                    qb.sn = sn;
                }
                // The answer list is cleared and reused rather than appended to, so each selection
                // replaces the previous answer. An empty set leaves the list empty.
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qb.questionList;
                if (questionList == null) {
                    questionList = new ArrayList<>();
                } else {
                    questionList.clear();
                }
                qb.questionList = questionList;
                if (!selectPosSet.isEmpty()) {
                    int sIndex = 0;
                    // Only the first position in the set is used, so each question keeps at most
                    // one answer. For example, picking position 2 stores the label of
                    // tagDataList[2] as answer and its value as sn.
                    for (int s : selectPosSet) {
                        sIndex = s;
                        break;
                    }
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qAnswer = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    FirstFaultTypeBean.InquiryTypeListBean tb = tagDataList.get(sIndex);
                    qAnswer.answer = tb.getLabel();
                    qAnswer.sn = tb.getValue();
                    questionList.add(qAnswer);
                }
            }
        });
    }

    private void initFaultTagLayout(DetectionNewBean.QuestionToItemDetectionBean qb, X3TagFlowLayout tagFlowLayout, List<FirstFaultTypeBean.InquiryTypeListBean> tagDataList, Set<Integer> selectedSet) {
        initFaultTagLayout(qb, "", tagFlowLayout, tagDataList, selectedSet);
    }

    private void carOwnerRemark(List<X3FirstRemarkBean> list) {
        X3TagAdapter adapter = new X3TagAdapter<X3FirstRemarkBean>(list) {
            @Override
            public View getView(X3FlowLayout parent, int position, X3FirstRemarkBean bean) {
                TextView tv = (TextView) LayoutInflater.from(X3FirstAloneActivity.this)
                        .inflate(R.layout.x3_first_detection_selected_item, tfl_remark, false);
                // Remark tags are shown with a leading "#". Their initial selection comes from
                // each bean's selected flag.
                tv.setText("#" + bean.name);
                return tv;
            }

            @Override
            public boolean setSelected(int position, X3FirstRemarkBean bean) {
                return bean.selected;
            }
        };
        tfl_remark.setAdapter(adapter);
        // Selection changes go to dealRemark together with the lists of remarks already added.
        tfl_remark.setOnSelectListener(set -> {
            dealRemark(ll_add_remark, set, list, hasAddRemarkPreLabelList, hasAddRemarkPreSnLabelList);
        });
    }

    private List<String> hasAddRemarkPreLabelList = new ArrayList<>();
    private List<String> hasAddRemarkPreSnLabelList = new ArrayList<>();
    private Map<String, View> addRemarkViewMap = new HashMap<>();
    private Map<String, String> addRemarkContentMap = new HashMap<>();
}
