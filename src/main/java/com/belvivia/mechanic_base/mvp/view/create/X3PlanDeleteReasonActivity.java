/*
 * Transparent activity in which the user picks one reason for removing a car maintenance plan,
 * from a tag flow layout built over the reason list passed in the intent. The last reason acts as
 * the free-text option: tapping it opens an input dialog whose text becomes that entry's label.
 * hasSelectedIndex carries the chosen position from the select listener or the dialog to the
 * confirm button, with -100 meaning nothing is chosen. For the batch-delivery source, confirming
 * posts a BatchDeliveryDelPlanReasonBean on EventBus with no network call. Otherwise it calls the
 * delete endpoint and posts PlanRefreshBean once that succeeds.
 */
package com.belvivia.mechanic_base.mvp.view.create;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.create.ServiceConvertBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.bean.plan.BatchDeliveryDelPlanReasonBean;
import com.belvivia.mechanic_base.bean.plan.PlanRefreshBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.widget.service.X3BottomInputReasonDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * describe : 取消保养计划 弹框
 */
public class X3PlanDeleteReasonActivity extends X3BaseActivity implements View.OnClickListener {

    private TextView tv_cancel, tv_affirm;
    private X3TagFlowLayout tfl_config;
    /**
     * Reasons from the intent; the code expects the list to be non-null and non-empty, with its
     * last entry being the free-text option.
     */
    private List<ServiceConvertReasonBean> reasonlList;
    private long carMaintencenPlanId;
    private String sourceType;
    private int delPlanPos;//删除计划的POS,用于组合送修删除保养计划时本地更新数据源
    /**
     * tagPos and delPlanPos default to -1 when the extras are missing; both are only forwarded in
     * the batch-delivery event.
     */
    private int tagPos;
    private ServiceConvertBean.PlanOperateType currentOperateType;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_bottom_select_reason_dialog;
    }

    @Override
    protected void initView() {
        // initParams runs first so reasonlList is set before initReasonTag builds the adapter from
        // it.
        initParams();
        //布局兼容代码
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            // Android 8.0 throws when a translucent activity asks for a fixed orientation, and
            // isTransparent returns true here, so portrait is requested only on other versions.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        tv_cancel = getView(R.id.tv_cancel);
        tv_affirm = getView(R.id.tv_affirm);
        tfl_config = getView(R.id.tfl_config);
        tv_cancel.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        initReasonTag();
    }

    private void initParams() {
        reasonlList = getIntent().getParcelableArrayListExtra("reasonlList");
        carMaintencenPlanId = getIntent().getLongExtra("carMaintencenPlanId", 0L);
        sourceType = getIntent().getStringExtra("sourceType");
        delPlanPos = getIntent().getIntExtra("delPlanPos", -1);
        tagPos = getIntent().getIntExtra("tagPos", -1);
        currentOperateType = getIntent().getParcelableExtra("currentOperateType");
    }

    /**
     * Text shown on the last tag; it starts as the default other-reason string and then follows
     * whatever the dialog last confirmed.
     */
    private String otherReasonLabel = "";
    /**
     * -100 marks that no reason is chosen; the confirm button does nothing while it holds this
     * value.
     */
    private int hasSelectedIndex = -100;


    private void initReasonTag() {
        //其他原因
        otherReasonLabel = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_convert_other_reason);
        tagAdapter = new X3TagAdapter<ServiceConvertReasonBean>(reasonlList) {
            @Override
            public View getView(X3FlowLayout parent, int position, ServiceConvertReasonBean s) {
                TextView tv = null;
                // The last tag shows otherReasonLabel instead of the bean's label, so after the
                // dialog it shows the typed text; both branches inflate the same item layout.
                if (position == reasonlList.size() - 1) {
                    //显示最后一ItemView-其它
                    tv = (TextView) LayoutInflater.from(X3PlanDeleteReasonActivity.this).inflate(R.layout.x3_service_convert_item, tfl_config, false);
                    tv.setText(otherReasonLabel);
                } else {
                    tv = (TextView) LayoutInflater.from(X3PlanDeleteReasonActivity.this).inflate(R.layout.x3_service_convert_item, tfl_config, false);
                    tv.setText(s.label);
                }
                return tv;
            }

        };
        tfl_config.setOnTagClickListener((view, position, parent) -> {
            // Only a tap on the last tag opens the dialog; taps on other tags only reach the
            // select listener below.
            if (position == reasonlList.size() - 1) {
                showDialog();
            }
            return false;
        });
        tfl_config.setAdapter(tagAdapter);
        tfl_config.setOnSelectListener(new X3TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // An empty set means every tag was deselected, so the choice resets to -100 and
                // confirm is ignored.
                if (selectPosSet.isEmpty()) {
                    hasSelectedIndex = -100;
                    return;
                }
                //只取第一个选中项
                Iterator<Integer> iterator = selectPosSet.iterator();
                // If several positions are in the set, only the one its iterator yields first is
                // kept.
                if (iterator.hasNext()) {
                    hasSelectedIndex = iterator.next();
                }
            }
        });
    }

    /**
     * 手写原因输入框
     */
    private void showDialog() {
        // The dialog is prefilled with the last entry's current label. If that label still equals
        // the default other-reason text, compared ignoring case, the dialog opens empty instead.
        // For example, a reason typed earlier as "sold the car" reappears for editing.
        String initText = X3StringUtils.getInstance().getResourcesString(this, R.string.x3_convert_other_reason);
        if (initText.equalsIgnoreCase(reasonlList.get(reasonlList.size() - 1).label)) {
            initText = "";
        } else {
            initText = reasonlList.get(reasonlList.size() - 1).label;
        }
        X3BottomInputReasonDialog nameDialog = new X3BottomInputReasonDialog(this, initText);
        nameDialog
                .setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod((EditText) nameDialog.findViewById(R.id.ed_input), false)
                .setAdjustInputMode(R.id.ed_input, 655360)
                .showPopupWindow();
        nameDialog.setIOnClickOk(new X3BottomInputReasonDialog.IOnClickOk() {
            @Override
            public void iOnClickOk(String content, int index) {
            }

            @Override
            public void onClickReasonCancle() {
                //取消,not do anything
            }

            @Override
            public void iOnClickOk(String content) {
                // Empty input restores the default label, and non-empty input becomes the label.
                // In both cases the last bean is removed and added back, so it stays at the last
                // index. That tag is then marked selected in the adapter and recorded in
                // hasSelectedIndex, making it the chosen reason without a separate tap.
                if (X3StringUtils.isEmpty(content)) {//空类型-其它
                    otherReasonLabel = X3StringUtils.getInstance().getResourcesString(X3PlanDeleteReasonActivity.this, R.string.x3_convert_other_reason);
                    ServiceConvertReasonBean reasonBean = reasonlList.get(reasonlList.size() - 1);
                    reasonBean.label = otherReasonLabel;
                    reasonlList.remove(reasonlList.size() - 1);
                    reasonlList.add(reasonBean);
                    tagAdapter.setSelectedList(reasonlList.size() - 1);
                } else {
                    otherReasonLabel = content;
                    ServiceConvertReasonBean reasonBean = reasonlList.get(reasonlList.size() - 1);
                    reasonBean.label = content;
                    reasonlList.remove(reasonlList.size() - 1);
                    reasonlList.add(reasonBean);
                    tagAdapter.setSelectedList(reasonlList.size() - 1);
                }
                hasSelectedIndex = reasonlList.size() - 1;
            }
        });
    }

    /**
     * No presenter; the delete request is made directly in onClick.
     */
    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_affirm) {
            // Confirm is ignored until a reason has been chosen.
            if (hasSelectedIndex != -100) {
                ServiceConvertReasonBean reasonBean = reasonlList.get(hasSelectedIndex);
                // For the batch-delivery source, the chosen bean, delPlanPos, tagPos and operate
                // type go to subscribers via EventBus so they can update their own data, and the
                // screen closes at once.
                if (X3Constent.HOME_BATCH_DELIVERY.equals(sourceType)) {//组合送修,则local update,不走接口
                    BatchDeliveryDelPlanReasonBean planReasonBean = new BatchDeliveryDelPlanReasonBean();
                    planReasonBean.reasonBean = reasonBean;
                    planReasonBean.pos = delPlanPos;
                    planReasonBean.tagPos = tagPos;
                    planReasonBean.operateType = currentOperateType;
                    EventBus.getDefault().post(planReasonBean);
                    finish();
                } else {//入口删除上报
                    // Sends the plan id with the reason's value and label. On success it shows a
                    // toast, posts PlanRefreshBean and closes. showError is empty, so on failure
                    // the screen stays open with no message.
                    NetWorkHttp.getApi().deleteCarMaintenancePlan(carMaintencenPlanId, reasonBean.value, reasonBean.label)
                            .compose(RxSchedulersHelper.defaultComposeRequest())
                            .subscribe(new HttpCallBack<Object>("3204") {
                                @Override
                                protected void onDone(Object o) {
                                    X3ToastUtils.showMessage(getString(R.string.delete_success));
                                    PlanRefreshBean refreshBean = new PlanRefreshBean();
                                    EventBus.getDefault().post(refreshBean);
                                    X3PlanDeleteReasonActivity.this.finish();
                                }

                                @Override
                                protected void showError(String errorMsg) {
                                }

                                @Override
                                protected String LoadingMessage() {
                                    return null;
                                }
                            });
                }
            }
        } else if (v.getId() == R.id.tv_cancel) {
            finish();
        }
    }

    /**
     * Unchecked cast to whatever view type the caller assigns to; a mismatched type fails with
     * ClassCastException at that assignment.
     */
    public <T extends View> T getView(int viewId) {
        return (T) findViewById(viewId);
    }

    /**
     * Assigned in initReasonTag; the dialog callback uses it to mark the last tag selected, so it
     * must be set before the dialog can open, which initView ensures.
     */
    X3TagAdapter tagAdapter;
}
