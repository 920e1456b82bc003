/*
 * Shows a car's risk summary and its list of unresolved questions, and lets the user open reports,
 * mark questions resolved, view reference resources or start a repair. The car id comes from the
 * launching intent. initView starts two presenter queries: the car-style risk query and the
 * unresolved-question query. Each success or failure callback sets one completion flag and calls
 * dealData, which renders both sections only after both flags are set and then shows an empty view
 * if neither section has data. Marking, repairing and H5 repair events all call
 * refreshMarkRepairData, which posts a refresh event and reissues both queries. The activity is
 * registered on EventBus from initView until onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.car.X3CarRiskQuestionAdapter;
import com.belvivia.mechanic_base.adapter.car.X3RiskQueInnerItemAdapter;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarRefreshPlanQuestionBean;
import com.belvivia.mechanic_base.bean.car.CarRiskBean;
import com.belvivia.mechanic_base.bean.car.CarRiskQuestionBean;
import com.belvivia.mechanic_base.bean.car.X3CarRiskMarkBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.plan.PlanMarkOpBean;
import com.belvivia.mechanic_base.bean.work.H5RepairEventBean;
import com.belvivia.mechanic_base.bean.work.WorkErrorsBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.car.X3CarRiskContract;
import com.belvivia.mechanic_base.mvp.presenter.car.X3CarRiskPresenter;
import com.belvivia.mechanic_base.mvp.view.create.X3PlanMarkActivity;
import com.belvivia.mechanic_base.mvp.view.show.X3ShowResourceActivity;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.work.WorkRepairHelper;
import com.belvivia.mechanic_base.widget.SimpleListView;
import com.belvivia.mechanic_base.widget.car.X3BottomRiskDialog;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.kproduce.roundcorners.RoundTextView;

import java.util.ArrayList;
import java.util.List;

import me.qinc.lib.edgetranslucent.EdgeTransparentView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class X3RiskFigureActivity extends X3BaseActivity<X3CarRiskPresenter> implements X3CarRiskContract.View, X3CarRiskQuestionAdapter.OnClickItemListener, View.OnClickListener {

    TextView tv_title;
    RelativeLayout rl_parent;
    RecyclerView rlv_car_question;
    SimpleListView slv_less;
    SimpleListView slv_three_more;
    EdgeTransparentView etv_layout;
    TextView tv_risk_label;
    TextView tv_risk_des;
    RoundTextView rtv_show_all;
    View v_risk;
    TextView tv_question_label;
    TextView tv_question_count_title;
    ConsecutiveScrollerLayout csl_content;
    ImageView iv_loading;
    ImageView iv_back;
    View rll_risk;
    FrameLayout fl_content;


    private X3CarRiskQuestionAdapter questionAdapter;

    private X3RiskQueInnerItemAdapter lessAdapter;

    private X3RiskQueInnerItemAdapter moreAdapter;

    /**
     * Taken from the "carId" extra; it stays 0 when the intent or its extras are missing, and that
     * 0 is still sent to the presenter.
     */
    private long carId;
    /**
     * Mileage unit suffix read from preferences and appended directly to the risk mileage text.
     */
    private String km;
    /**
     * Completion flags for the two queries; both must be true before dealData renders. They are
     * never cleared, so after a refresh each callback re-renders at once using the other query's
     * previous result.
     */
    private boolean riskDone;
    private boolean queDone;

    /**
     * Set by dealData and read by checkEmpty to decide whether to show the empty view.
     */
    private boolean hasRisk;
    private boolean hasQue;

    /**
     * Latest risk result; a failed risk query leaves the previous value in place, which is null on
     * the first load.
     */
    private CarRiskBean carRiskBean;
    private List<CarRiskQuestionBean> queList;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_risk;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_title = getFindView(R.id.tv_title);
        rl_parent = getFindView(R.id.rl_parent);
        rlv_car_question = getFindView(R.id.rlv_car_question);
        slv_less = getFindView(R.id.slv_less);
        slv_three_more = getFindView(R.id.slv_three_more);
        etv_layout = getFindView(R.id.etv_layout);
        tv_risk_label = getFindView(R.id.tv_risk_label);
        tv_risk_des = getFindView(R.id.tv_risk_des);
        rtv_show_all = getFindView(R.id.rtv_show_all);
        v_risk = getFindView(R.id.v_risk);
        tv_question_label = getFindView(R.id.tv_question_label);
        tv_question_count_title = getFindView(R.id.tv_question_count_title);
        csl_content = getFindView(R.id.csl_content);
        iv_loading = getFindView(R.id.iv_loading);
        rll_risk = getFindView(R.id.rll_risk);
        fl_content = getFindView(R.id.fl_content);
        iv_back = getFindView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        rtv_show_all.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(X3RiskFigureActivity.this);
        // Defaults to "km" when no "MileageUnit" value has been saved.
        km = (String) SpHelper.getData("MileageUnit",
                "km");
        rl_parent.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(X3RiskFigureActivity.this), 0, 0);
        X3StatusBarUtil.darkMode(X3RiskFigureActivity.this);
        tv_title.setText(getString(R.string.x3_car_question));


        // Must run before the queries below because they read carId.
        initParams();

        rlv_car_question.setLayoutManager(new LinearLayoutManager(X3RiskFigureActivity.this));
        questionAdapter = new X3CarRiskQuestionAdapter(X3RiskFigureActivity.this);
        rlv_car_question.setAdapter(questionAdapter);
        questionAdapter.setListener(X3RiskFigureActivity.this);


        // Both queries are issued together, and their results may arrive in either order; the
        // flags in dealData handle whichever comes second.
        if (null != mPresenter) {
            mPresenter.getCarStyleQuestion(carId);
            mPresenter.getNotResolveQuestions(carId);
        }

        // Both inner adapters start with null data and are filled by dealData depending on how
        // many risk entries exist.
        moreAdapter = new X3RiskQueInnerItemAdapter(X3RiskFigureActivity.this, null);
        slv_three_more.setAdapter(moreAdapter);

        lessAdapter = new X3RiskQueInnerItemAdapter(X3RiskFigureActivity.this, null);
        slv_less.setAdapter(lessAdapter);
        tv_risk_label.setText(getString(R.string.x3_car_risk_label) + ":");
    }

    /**
     * Leaves carId unchanged when there is no intent or no extras.
     */
    private void initParams() {
        Intent mIntent = getIntent();
        if (null != mIntent) {
            Bundle bundle = mIntent.getExtras();
            if (null != bundle) {
                carId = bundle.getLong("carId", 0);
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.rtv_show_all) {

            //展示全部风险
            if (X3Utils.isFastClickView(rtv_show_all))
                return;

            // The dialog receives the whole risk bean, so it can list every entry, not just the
            // three shown inline.
            X3BottomRiskDialog dialog = new X3BottomRiskDialog(X3RiskFigureActivity.this, carRiskBean);
            dialog.show();
        }
    }

    @Override
    protected X3CarRiskPresenter createPresenter() {
        return new X3CarRiskPresenter();
    }

    @Override
    public void getCarStyleQuestionSuc(CarRiskBean data) {
        // The car-style question callbacks set queDone, and the unresolved-question callbacks set
        // riskDone.
        queDone = true;
        carRiskBean = data;

        dealData();
    }

    @Override
    public void getCarStyleQuestionFail() {
        // Only marks completion; the rest of dealData still runs, hiding the risk section when no
        // bean exists.
        queDone = true;
        dealData();
    }

    @Override
    public void getNotResolveQuestionsSuc(List<CarRiskQuestionBean> data) {
        riskDone = true;
        queList = data;
        dealData();
    }

    /**
     * Does nothing until both queries have completed; after that it swaps the loading image for
     * the content and fills the risk section, then the question section, then decides on the empty
     * view.
     */
    private void dealData(){
        if (!riskDone || !queDone) {
            return;
        }

        csl_content.setVisibility(View.VISIBLE);
        iv_loading.setVisibility(View.GONE);

        // A null bean or an empty questionInfoList hides the risk block and counts as no risk
        // data.
        if (null == carRiskBean || X3StringUtils.isListEmpty(carRiskBean.questionInfoList)) {
            hasRisk = false;
            rll_risk.setVisibility(View.GONE);
        } else {

            hasRisk = true;

            rll_risk.setVisibility(View.VISIBLE);

            // The first argument joins mileage and unit; for example, mileArea 5000 with unit "km"
            // gives "5000km", and carAmount 12 is passed as the string "12".
            tv_risk_des.setText(String.format(getString(R.string.x3_car_risk_des),
                    carRiskBean.mileArea + km, carRiskBean.carAmount + ""));

            // More than two entries means at least three, so subList(0, 3) is always in range. For
            // example, 5 entries show the first 3 in the faded-edge list plus the show-all button,
            // while 1 or 2 entries use the plain list with no button.
            if (carRiskBean.questionInfoList.size() > 2) {
                etv_layout.setVisibility(View.VISIBLE);
                rtv_show_all.setVisibility(View.VISIBLE);
                slv_less.setVisibility(View.GONE);

                // subList returns a view backed by questionInfoList, not a separate copy.
                List<CarRiskBean.QuestionInfoListBean> tmpList = carRiskBean.questionInfoList.subList(0, 3);
                moreAdapter.setDatas(tmpList);

            } else {

                slv_less.setVisibility(View.VISIBLE);
                etv_layout.setVisibility(View.GONE);
                rtv_show_all.setVisibility(View.GONE);
                lessAdapter.setDatas(carRiskBean.questionInfoList);
            }
        }

        // A null or empty question list hides both the count title and the label.
        if (X3StringUtils.isListEmpty(queList)) {
            hasQue = false;
            tv_question_count_title.setVisibility(View.GONE);
            tv_question_label.setVisibility(View.GONE);

        } else {
            hasQue = true;

            // With a simplified-Chinese locale, the count goes into its own title view and the
            // label is formatted with an empty string. Otherwise the title is hidden and the count
            // is formatted into the label, for example 4 questions pass "4" as the argument.
            if (LanguageUtiles.isZhRCN()) {

                tv_question_count_title.setVisibility(View.VISIBLE);
                tv_question_count_title.setText(""
                        + queList.size() +
                        "");


                tv_question_label.setText(String.format(getString(R.string.x3_car_risk_count),
                        ""));
            } else {
                tv_question_count_title.setVisibility(View.GONE);

                tv_question_label.setText(String.format(getString(R.string.x3_car_risk_count),
                        queList.size() +
                                ""));
            }
        }
        // Called even when queList is null or empty, so the adapter is cleared along with the
        // labels.
        questionAdapter.setData(queList);


        // Runs after both hasRisk and hasQue have been set for this render.
        checkEmpty();
    }

    @Override
    public void getNotResolveQuestionsFail() {
        riskDone = true;
        dealData();
    }

    @Override
    public void markResolve_V210628Fail() {
        // Hides the loading indicator that markPlan showed before sending the request.
        hideLoading();
    }

    @Override
    public void markResolve_V210628Suc() {
        // A successful mark reloads both sections so the resolved question disappears.
        refreshMarkRepairData(true);
    }


    /**
     * 刷新标记or维修后的车辆数据
     */
    private void refreshMarkRepairData(boolean collect) {
        hideLoading();
        CarRefreshPlanQuestionBean refreshPlanQuestionBean = new CarRefreshPlanQuestionBean();
        EventBus.getDefault().post(refreshPlanQuestionBean);
        mPresenter.getCarStyleQuestion(carId);
        mPresenter.getNotResolveQuestions(carId);
    }


    @Override
    public void onClickItemListener(CarRiskQuestionBean data, int type) {
        if (type == 1) {
            //检测
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "查看检测报告页");
            // Work-problem questions open the construction detail page by workBaseId with
            // source=APP; all other questions open the report page for the same workBaseId.
            if (data.isWorkProblem) {
                bundle.putString("path", "construction/detail/detail.html?id=" + data.workBaseId
                        + "&source=APP");

            } else {
                bundle.putString("path", "report/report-index.html?workBaseId=" + data.workBaseId);
            }
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);

        } else if (type == 2) {
            //标记
            if (null != data){
                // When the question has linked service items, the reason list is fetched first and
                // the user picks items in the mark screen. Without them, the question is marked
                // directly with a null service list.
                if (!X3StringUtils.isListEmpty(data.serviceBaseList)) {
                    deletePlanReason(data);
                } else {
                    markPlan(data, null);
                }
            }
        } else if (type == 3) {
            //保养参考资源
            Intent mIntent = new Intent(X3RiskFigureActivity.this, X3ShowResourceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("resourceList", data.resourceInfoList);
            // Builds the label as the description followed by a full-width colon, and the item as
            // the option followed by the status description in full-width parentheses. Null parts
            // become strings via getNoNUllStr.
            String preLabel = X3StringUtils.getNoNUllStr(data.questionBaseDescription) + "：";
            String itemDes = X3StringUtils.getNoNUllStr(data.optionDescription) + "（" + X3StringUtils.getNoNUllStr(data.questionBaseStatusDesc) + "）";
            bundle.putString("preLabel", preLabel);
            bundle.putString("itemDes", itemDes);
            bundle.putString("itemStatus", data.questionBaseStatus);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        } else if (type == 4) {
            //去维修

            WorkRepairHelper workRepairHelper = new WorkRepairHelper();
            // Once the helper reports the repair is done, both queries are reloaded without
            // posting anything else.
            workRepairHelper.setOnRepairWorkProblemListener(new WorkRepairHelper.OnRepairWorkProblemListener() {
                @Override
                public void OnRepairWorkProblemListener() {
                    refreshMarkRepairData(false);
                }
            });
            // If parsing fails, the exception is printed and loading is hidden, so no
            // WorkErrorsBean is built.
            long id = 0;
            try {
                // If workProcedureQuestionId is null or not a number, no repair request is sent.
                id = Long.parseLong(data.workProcedureQuestionId);
            } catch (Exception e) {
                e.printStackTrace();
                hideLoading();
                return;
            }

            WorkErrorsBean workErrorsBean = new WorkErrorsBean();
            workErrorsBean.id = id;

            // The parsed id is passed both directly and inside the WorkErrorsBean.
            workRepairHelper.getWorkProblemServer(id, workErrorsBean);
        }
    }

    //接收到工单H5维修的状态更新也要刷新车辆，数据统计。状态更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5RepairEvent(H5RepairEventBean opBean) {
       // Repairs finished in the H5 work-order page reach this screen only through this event, and
       // they reload it the same way as an in-app repair.
       refreshMarkRepairData(false);
    }


    /**
     * Shows loading, fetches the reason options, and on success hides loading and opens the mark
     * screen with them. On an error or when there is no network, it only hides loading, so nothing
     * is marked.
     */
    private void deletePlanReason(CarRiskQuestionBean riskBean) {
        showLoading("");
        NetWorkHttp.getApi()
                .showUnCompleteReasonEnum()
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<ServiceConvertReasonBean>>("3311") {
                    @Override
                    protected void onDone(List<ServiceConvertReasonBean> bean) {
                        hideLoading();
                        showMarkDialog(riskBean,bean);
                    }

                    @Override
                    protected String LoadingMessage() {
                        // Returning null means the callback shows no loading text of its own; this
                        // method handles loading itself.
                        return null;
                    }

                    @Override
                    protected void showError(String msg) {
                        hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }
                });

    }

    /**
     * 删除维修项理由
     */
    private void showMarkDialog(CarRiskQuestionBean bean, List<ServiceConvertReasonBean> list) {
        // The caller only arrives here when serviceBaseList is non-empty, so the loop below does
        // not receive null.
        List<CarRiskQuestionBean.ServiceBaseListBean> serviceBaseList = bean.serviceBaseList;

        List<X3OpItemBean> mList = new ArrayList<>();

        // 到店维修
        X3OpItemBean self = new X3OpItemBean();
        self.label = getString(R.string.x3_car_repair_in_store);
        mList.add(self);

        X3OpItemBean other = new X3OpItemBean();
        other.label = getString(R.string.delete_plan_title_work);
        other.value = "other";

        mList.add(other);

        //维修项名字拼接
        String sName = "";

        // Joins non-empty service names with commas and skips null entries and empty names; for
        // example "A", "", "B" gives "A,B".
        for (CarRiskQuestionBean.ServiceBaseListBean sblb : serviceBaseList) {
            if (null != sblb) {
                if (!X3StringUtils.isEmpty(sblb.serviceBaseName)) {
                    if (X3StringUtils.isEmpty(sName)) {
                        sName += sblb.serviceBaseName;
                    } else {
                        sName += "," + sblb.serviceBaseName;
                    }
                }
            }
        }

        Intent mIntent = new Intent(X3RiskFigureActivity.this, X3PlanMarkActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("riskBean", bean);
        // Copied into a new ArrayList because putParcelableArrayList requires an ArrayList.
        mBundle.putParcelableArrayList("reasonList", new ArrayList<>(list));
        mIntent.putExtras(mBundle);

        startActivity(mIntent);
        // Uses a custom enter animation and no exit animation for this screen.
        overridePendingTransition(R.anim.activity_enter, 0);


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHandleMaintainPlanOP(PlanMarkOpBean opBean) {
        List<X3CarRiskMarkBean.ServiceBean> serviceList = opBean.sList;
        List<X3CarRiskMarkBean.ServiceBean> sList = new ArrayList<>();

        if (!X3StringUtils.isListEmpty(serviceList)) {
            for (X3CarRiskMarkBean.ServiceBean sb : serviceList) {
                if (sb.deleteStatus || sb.finishStatus) {
                    sList.add(sb);
                }
            }
        }

        markPlan(opBean.bean, sList);

    }


    //标记保养方案/工单
    private void markPlan(CarRiskQuestionBean riskBean, List<X3CarRiskMarkBean.ServiceBean> serviceList) {
        // Sends the car, the question id and the chosen services. Loading is shown only when a
        // presenter exists to send the request, and the mark callbacks hide it.
        X3CarRiskMarkBean markBean = new X3CarRiskMarkBean();

        markBean.carId = carId;
        markBean.workProcedureQuestionId = riskBean.workProcedureQuestionId;

        markBean.serviceList = serviceList;

        if (null != mPresenter) {
            showLoading("");
            mPresenter.markResolve_V210628(markBean);
        }
    }


    /**
     * Shown only when both sections are empty. removeAllViews keeps repeated renders after
     * refreshes from stacking several empty views.
     */
    private void checkEmpty() {
        if (!hasQue && !hasRisk) {
            csl_content.setVisibility(View.GONE);
            fl_content.setVisibility(View.VISIBLE);

            fl_content.removeAllViews();
            View emptyView = View.inflate(X3RiskFigureActivity.this, R.layout.x3_empty_layout, null);
            TextView tv_empty = emptyView.findViewById(R.id.tv_empty);
            ImageView iv_empty = emptyView.findViewById(R.id.iv_empty);

            iv_empty.setImageResource(R.mipmap.x3_home_no_order);
            tv_empty.setText(getString(R.string.x3_home_no_select));

            // The empty-state icon is a 100dp square, centred horizontally, 30dp below the top of
            // its RelativeLayout parent.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(X3ScreenUtils.dipToPx(
                    100,
                    X3RiskFigureActivity.this), X3ScreenUtils.dipToPx(
                    100, X3RiskFigureActivity.this));

            layoutParams.topMargin = X3ScreenUtils.dipToPx(
                    30, X3RiskFigureActivity.this);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            iv_empty.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams emptyLayout = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // Fills the frame and leaves a 20dp gap at the bottom.
            emptyLayout.bottomMargin = X3ScreenUtils.dipToPx(20, X3RiskFigureActivity.this);
            fl_content.addView(emptyView, emptyLayout);

        } else {
            // Any data at all hides the empty frame, while the content layout stays visible as
            // dealData set it.
            fl_content.setVisibility(View.GONE);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in initView so the subscriber methods stop receiving events
        // after destruction.
        EventBus.getDefault().unregister(X3RiskFigureActivity.this);
    }

}
