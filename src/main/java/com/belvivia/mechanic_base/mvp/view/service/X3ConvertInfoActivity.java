/*
 * Shows one vehicle's executed, pending and expired service plans and collects, per plan, a reason
 * for not fulfilling it or an operation choice for an expired one, then submits or skips. initView
 * reads intent extras and gets the plan lists either from a parcelled service-info bean or from
 * the presenter. Both routes feed initPlanDatas, which tags each plan, fills the section headers
 * and requests the reason enum. The enum reply gives every plan its own cloned reason list and
 * loads two adapters. The skip and create buttons validate through nextHandle, submit through
 * updateDeliveryCarPlan, and close after a one-second delay, posting NoCloseFillReasonBean events
 * that depend on currentType.
 */
package com.belvivia.mechanic_base.mvp.view.service;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceConvertReasonAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.create.ServiceConvertBean;
import com.belvivia.mechanic_base.bean.create.ServiceConvertReasonBean;
import com.belvivia.mechanic_base.bean.main.NoCloseFillReasonBean;
import com.belvivia.mechanic_base.bean.main.ReceiveNoCloseBean;
import com.belvivia.mechanic_base.bean.plan.BatchDeliveryDelPlanReasonBean;
import com.belvivia.mechanic_base.bean.plan.UpdateDeliveryPlanBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ConvertInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ConvertInfoPresenter;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.plan.EditePlanHelper;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view and as the click listener for the skip button, the create button
 * and the executed-plans header.
 */
public class X3ConvertInfoActivity extends X3BaseActivity<X3ConvertInfoPresenter> implements X3ConvertInfoContract.View, View.OnClickListener {

    /**
     * Bound in initializationViews; this field holds the pending (not performed) list, although
     * its layout id is R.id.rlv_perform.
     */
    RecyclerView rlv_no_perform;
    TextView tv_perform_label;
    TextView tv_perform_info;
    ImageView iv_perform_arrow;
    LinearLayout ll_perform_info;
    TextView tv_expand_perform_label;
    TextView tv_no_perform_label;
    LinearLayout ll_bottom;
    TextView tv_cancel;
    TextView tv_title;
    TextView tv_expire;
    RecyclerView rlv_expire;
    View v_no_reason;
    View v_expire;
    TextView tv_expire_tips_label;
    TextView tv_no_perform_tips_label;
    View v_holder_expire;
    View v_holder_no_reason;
    LinearLayout ll_expire_root;
    Button btn_create;
    RelativeLayout rl_perform_title;

    /**
     * Read from the intent with a default of 0. It is passed to the presenter when loading and to
     * dimissAndShowNext when skipping.
     */
    long receiveBaseId;
    /**
     * Adapter for pending plans. expireAdapter below serves the expired plans, and both are built
     * with the same hasUnCompleteReason flag.
     */
    private ServiceConvertReasonAdapter mAdapter;
    private ServiceConvertReasonAdapter expireAdapter;
    /**
     * Working lists holding the same bean objects as the incoming data after tagging.
     * initPlanDatas clears and refills them, and showUnCompleteReasonEnumSuc hands them to the
     * adapters.
     */
    private List<ServiceConvertBean.UnCompleteListBean> unCompleteList = new ArrayList<>();
    private List<ServiceConvertBean.UnCompleteListBean> expirePlanList = new ArrayList<>();

    /**
     * When true, the bottom button bar is hidden and each adapter is told so through its
     * constructor.
     */
    private boolean hasUnCompleteReason;
    /**
     * Set only when at least one executed plan exists, and checked by onClick before expanding or
     * collapsing the executed-plans panel.
     */
    private boolean hasCompleteList;
    /**
     * Selects the mode. "pre_fill_reason" uses the preloaded bean, REPLENISH_SINGLE_DELIVERY_CAR
     * uses the older query, and any other value uses the default query. onDestroy reads it too.
     */
    private String currentType;

    private String carNum;
    private String carBrand;
    private String carStyle;
    /**
     * Dereferenced without a null check in pre_fill_reason mode, so callers must put
     * "serviceInfoBean" in the intent for that mode.
     */
    private ReceiveNoCloseBean.ServiceInfoBean mServiceInfoBean;

    @Override
    protected int getLayoutId() {
        // Registration happens here and is paired with the unregister at the end of onDestroy. The
        // subscriber below receives nothing until this has run.
        EventBus.getDefault().register(this);
        return R.layout.activity_service_convert_info;
    }

    @Override
    protected void initView() {
        // Portrait is locked on every API level except Android 8.0 (O).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            //禁止自动旋转
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        X3StatusBarUtil.darkMode(this);
        hasUnCompleteReason = getIntent().getBooleanExtra("hasUnCompleteReason", false);
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        currentType = getIntent().getStringExtra("currentType");
        carNum = getIntent().getStringExtra("carNum");
        carBrand = getIntent().getStringExtra("carBrand");
        carStyle = getIntent().getStringExtra("carStyle");
        mServiceInfoBean = (ReceiveNoCloseBean.ServiceInfoBean) getIntent().getParcelableExtra("serviceInfoBean");
        // While reasons already exist, the bottom skip/create bar is hidden.
        ll_bottom.setVisibility(hasUnCompleteReason ? View.GONE : View.VISIBLE);
        // Adapters must exist before any data callback or button press, because
        // showUnCompleteReasonEnumSuc and nextHandle use them without null checks.
        configRlv();
        if ("pre_fill_reason".equalsIgnoreCase(currentType)) {
            tv_cancel.setText(getString(R.string.x3_skip_str));
            // Worked example: carNum "A1", carBrand "B" and an empty carStyle give "A1 (B )"
            // followed by the tips string. An empty carNum blanks the whole title, tips included.
            tv_title.setText(X3StringUtils.isEmpty(carNum) ? "" : carNum + " (" +
                    (X3StringUtils.isEmpty(carBrand) ? "" : carBrand) +
                    " " +
                    (X3StringUtils.isEmpty(carStyle) ? "" : carStyle) +
                    ")" +
                    getString(R.string.x3_convert_no_title_tips));
            // No plan request is made in this mode; the lists come straight from the parcelled
            // bean.
            initPlanDatas(mServiceInfoBean.getCompleteList(), mServiceInfoBean.getUnCompleteList(), mServiceInfoBean.getExpirePlanList());
        } else if (X3Constent.REPLENISH_SINGLE_DELIVERY_CAR.equalsIgnoreCase(currentType)) {
            // Either presenter success callback ends in initPlanDatas, so all three modes converge
            // there.
            mPresenter.getCompleteAndNotListOld(receiveBaseId);
        } else {
            // 根据receiveBaseId查询信息
            mPresenter.getCompleteAndNotList(receiveBaseId);
        }
    }

    /**
     * Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be attached
     * to only one RecyclerView.
     */
    private void configRlv() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rlv_no_perform.setLayoutManager(manager);
        mAdapter = new ServiceConvertReasonAdapter(this, hasUnCompleteReason);
        rlv_no_perform.setAdapter(mAdapter);
        LinearLayoutManager expireManager = new LinearLayoutManager(this);
        rlv_expire.setLayoutManager(expireManager);
        expireAdapter = new ServiceConvertReasonAdapter(this, hasUnCompleteReason);
        rlv_expire.setAdapter(expireAdapter);
    }

    // 选择删除原因返回后，调用适配器刷新方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchDeliveryDelPlanReasonBean(BatchDeliveryDelPlanReasonBean bean) {
        // Delivered on the main thread, which adapter notifications need. Only the row at bean.pos
        // in the expired list is redrawn, and the event is dropped if the adapter does not exist
        // yet.
        if (expireAdapter != null) {
            expireAdapter.setDelReason(bean);
            expireAdapter.notifyItemChanged(bean.pos);
        }
    }

    @Override
    protected X3ConvertInfoPresenter createPresenter() {
        return new X3ConvertInfoPresenter();
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_no_perform = getFindView(R.id.rlv_perform);
        tv_perform_label = getFindView(R.id.tv_perform_label);
        tv_perform_info = getFindView(R.id.tv_perform_infos);
        iv_perform_arrow = getFindView(R.id.iv_perform_arrow);
        ll_perform_info = getFindView(R.id.ll_perform_info);
        tv_expand_perform_label = getFindView(R.id.tv_expand_perform_label);
        tv_no_perform_label = getFindView(R.id.tv_no_perform_label);
        ll_bottom = getFindView(R.id.ll_bottom);
        tv_cancel = getFindView(R.id.tv_cancel);
        tv_title = getFindView(R.id.tv_title);
        tv_expire = getFindView(R.id.tv_expire);
        rlv_expire = getFindView(R.id.rlv_expire);
        v_no_reason = getFindView(R.id.v_no_reason);
        v_expire = getFindView(R.id.v_expire);
        tv_expire_tips_label = getFindView(R.id.tv_expire_tips_label);
        tv_no_perform_tips_label = getFindView(R.id.tv_no_perform_tips_label);
        v_holder_expire = getFindView(R.id.v_holder_expire);
        v_holder_no_reason = getFindView(R.id.v_holder_no_reason);
        ll_expire_root = getFindView(R.id.ll_expire_root);
        btn_create = getFindView(R.id.btn_create);
        rl_perform_title = getFindView(R.id.rl_perform_title);
        // Only these three views route to onClick; every other view id is ignored there.
        btn_create.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        rl_perform_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Skip calls nextHandle(true), which may close without submitting. Create calls
        // nextHandle(false), which insists that recommended expired plans are handled.
        if (view.getId() == R.id.tv_cancel) {
            // 点击跳过
            nextHandle(true);
        } else if (view.getId() == R.id.btn_create) {
            nextHandle(false);
        } else if (view.getId() == R.id.rl_perform_title) {
            // With no executed plans the arrow and label were made invisible in initPlanDatas, and
            // the toggle does nothing.
            if (!hasCompleteList) {
                return;
            }
            // Flips the detail panel and keeps the arrow icon and label text matching its new
            // state.
            if (ll_perform_info.getVisibility() == View.GONE) {
                ll_perform_info.setVisibility(View.VISIBLE);
                iv_perform_arrow.setImageResource(R.mipmap.x3_convert_perform_up_arrow);
                tv_expand_perform_label.setText(getString(R.string.x3_car_info_alone_check_close_more));
            } else {
                ll_perform_info.setVisibility(View.GONE);
                iv_perform_arrow.setImageResource(R.mipmap.x3_convert_perform_down_arrow);
                tv_expand_perform_label.setText(getString(R.string.x3_car_info_alone_check_more));
            }
        }
    }

    /**
     * Any of the three lists may be null or empty. Each has its own empty handling, and only a
     * non-empty pending or expired list leads to the reason-enum request.
     */
    private void initPlanDatas(List<ServiceConvertBean.UnCompleteListBean> mCompleteList, List<ServiceConvertBean.UnCompleteListBean> mUnCompleteList, List<ServiceConvertBean.UnCompleteListBean> mExpirePlanList) {
        if (!X3StringUtils.isListEmpty(mCompleteList)) {
            List<ServiceConvertBean.UnCompleteListBean> cList = mCompleteList;
            tv_perform_label.setText(getString(R.string.x3_convert_perform_label) + " · " + mCompleteList.size());
            StringBuilder sb = new StringBuilder();
            ServiceConvertBean.UnCompleteListBean cb;
            for (int i = 0; i < cList.size(); i++) {
                cb = cList.get(i);
                // i + 1 is added as integers before the string join. Names "Oil" and "Tire" give
                // "1.Oil,2.Tire," here, and the trim below turns that into "1.Oil,2.Tire".
                sb.append(i + 1 + "." + cb.getTouchServiceName()).append(",");
            }
            String res = sb.toString();
            // The list is non-empty in this branch, so res always ends with the separator comma
            // that is removed here.
            if (!X3StringUtils.isEmpty(res)) {
                res = res.substring(0, res.length() - 1);
            }
            tv_perform_info.setText(res);
            hasCompleteList = true;
        } else {
            tv_perform_label.setText(getString(R.string.x3_convert_perform_label) + " · 0");
            // 已执行服务没有的时候，底部的展开查看&箭头隐藏
            tv_expand_perform_label.setVisibility(View.INVISIBLE);
            iv_perform_arrow.setVisibility(View.INVISIBLE);
        }
        // 如果有已过期的计划进行显示
        if (X3StringUtils.isListEmpty(mExpirePlanList)) {
            ll_expire_root.setVisibility(View.GONE);
        } else {
            ll_expire_root.setVisibility(View.VISIBLE);
        }
        // With neither pending nor expired plans, the count shows 0 and no reason enum is
        // requested, so the adapters keep their current contents (empty on first load).
        if (X3StringUtils.isListEmpty(mUnCompleteList) && X3StringUtils.isListEmpty(mExpirePlanList)) {
            tv_no_perform_label.setText(getString(R.string.x3_convert_perform_no_label) + " · 0");
        } else {
            // Expired plans are tagged NO_OPERATE and pending ones NO_FULFILL_REASON. nextHandle
            // and updateDeliveryCarPlan select items by these tags, and the tagging changes the
            // incoming beans themselves.
            expirePlanList.clear();
            if (!X3StringUtils.isListEmpty(mExpirePlanList)) {
                for (ServiceConvertBean.UnCompleteListBean unCompleteListBean : mExpirePlanList) {
                    unCompleteListBean.setPlanType(EditePlanHelper.NO_OPERATE);
                    expirePlanList.add(unCompleteListBean);
                }
            }
            unCompleteList.clear();
            if (!X3StringUtils.isListEmpty(mUnCompleteList)) {
                for (ServiceConvertBean.UnCompleteListBean unCompleteListBean : mUnCompleteList) {
                    unCompleteListBean.setPlanType(EditePlanHelper.NO_FULFILL_REASON);
                    unCompleteList.add(unCompleteListBean);
                }
            }
            // 已过期展示
            tv_expire.setText(getString(R.string.x3_plan_expire_label) + " · " + (mExpirePlanList == null ? 0 : mExpirePlanList.size()));
            // With no expired plans, the tip, divider and list are hidden and the placeholder view
            // is shown in their place.
            if (X3StringUtils.isListEmpty(mExpirePlanList)) {
                tv_expire_tips_label.setVisibility(View.GONE);
                v_expire.setVisibility(View.GONE);
                rlv_expire.setVisibility(View.GONE);
                v_holder_expire.setVisibility(View.VISIBLE);
                ll_expire_root.setVisibility(View.GONE);
            } else {
                ll_expire_root.setVisibility(View.VISIBLE);
            }
            // 待执行展示
            tv_no_perform_label.setText(getString(R.string.x3_convert_perform_no_label) + " · " + (mUnCompleteList == null ? 0 : mUnCompleteList.size()));
            // Pending list with no items: the tip, divider and list are hidden and the placeholder
            // is shown.
            if (X3StringUtils.isListEmpty(mUnCompleteList)) {
                tv_no_perform_tips_label.setVisibility(View.GONE);
                v_no_reason.setVisibility(View.GONE);
                rlv_no_perform.setVisibility(View.GONE);
                v_holder_no_reason.setVisibility(View.VISIBLE);
            }
            // 请求未完成原因枚举
            mPresenter.showUnCompleteReasonEnum();
        }
    }

    /**
     * Merges both adapters' lists, expired first. Only an expired plan (NO_OPERATE) that is
     * recommended and has no current operate type blocks submission. One such plan with a null
     * getCurrentOperateType sets all to false, while non-recommended or pending plans never block.
     */
    private void nextHandle(boolean isSkip) {
        List<ServiceConvertBean.UnCompleteListBean> mNoOpList = mAdapter.getmList();
        List<ServiceConvertBean.UnCompleteListBean> mExpireList = expireAdapter.getmList();
        List<ServiceConvertBean.UnCompleteListBean> list = new ArrayList<>();
        list.clear();
        if (!X3StringUtils.isListEmpty(mExpireList)) {
            list.addAll(mExpireList);
        }
        if (!X3StringUtils.isListEmpty(mNoOpList)) {
            list.addAll(mNoOpList);
        }
        // With nothing listed in either adapter, nothing is submitted; updateReceivePlanSuc(null)
        // just runs the delayed close.
        if (!X3StringUtils.isListEmpty(list)) {
            // 是否全部维护完成
            boolean all = true;
            for (ServiceConvertBean.UnCompleteListBean ub : list) {
                if (EditePlanHelper.NO_OPERATE.equals(ub.getPlanType())) {
                    if (ub.isRecommend()) {
                        if (ub.getCurrentOperateType() == null) {
                            // 推荐的过期计划未选择维护状态
                            all = false;
                            break;
                        }
                    }
                }
            }
            // Once every recommended expired plan has a choice, skip and create both submit.
            if (all) {
                updateDeliveryCarPlan();
                return;
            }
            // The flag is a static field of X3Constent, set before the dialog opens. The
            // confirmation therefore appears on the first incomplete skip that finds it unset, and
            // later skips close without asking.
            if (isSkip) {
                if (!X3Constent.HAS_SHOW_DELIVERY_PLAN_EXPIRE) {
                    X3Constent.HAS_SHOW_DELIVERY_PLAN_EXPIRE = true;
                    tipSkip();
                    return;
                }
                // Closes without submitting and passes the real receiveBaseId, unlike the success
                // path, which passes 0.
                dimissAndShowNext(receiveBaseId);
            } else {
                // Create with an unhandled recommended expired plan only shows a toast, and the
                // screen stays open.
                X3ToastUtils.showMessage(getString(R.string.x3_plan_must_tips));
            }
        } else {
            updateReceivePlanSuc(null);
        }
    }

    /**
     * OK closes without submitting. Cancel leaves the screen open, and the flag stays set, so the
     * next skip closes directly.
     */
    private void tipSkip() {
        X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
        opDialog.show();
        opDialog.init(getString(R.string.x3_qa_save_tips), getString(R.string.x3_expire_no_tips));
        opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                dimissAndShowNext(receiveBaseId);
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    /**
     * Builds the update request from the adapters' current beans. Pending plans go into entityList
     * unchanged. Expired plans first get their chosen operation enum, delete-reason value
     * (delCause) and label (otherCause) copied in, with "" for anything unchosen, and then go into
     * carPlanVoList.
     */
    private void updateDeliveryCarPlan() {
        List<ServiceConvertBean.UnCompleteListBean> mNoOpList = mAdapter.getmList();
        List<ServiceConvertBean.UnCompleteListBean> mExpireList = expireAdapter.getmList();
        List<ServiceConvertBean.UnCompleteListBean> carPlanVoList = new ArrayList<>();
        carPlanVoList.clear();
        List<ServiceConvertBean.UnCompleteListBean> entityList = new ArrayList<>();
        entityList.clear();
        UpdateDeliveryPlanBean deliveryPlanBean = new UpdateDeliveryPlanBean();
        if (!X3StringUtils.isListEmpty(mNoOpList)) {
            for (ServiceConvertBean.UnCompleteListBean unCompleteListBean : mNoOpList) {
                if (EditePlanHelper.NO_FULFILL_REASON.equals(unCompleteListBean.getPlanType())) {
                    entityList.add(unCompleteListBean);
                }
            }
        }
        if (!X3StringUtils.isListEmpty(mExpireList)) {
            for (ServiceConvertBean.UnCompleteListBean unCompleteListBean : mExpireList) {
                if (EditePlanHelper.NO_OPERATE.equals(unCompleteListBean.getPlanType())) {
                    // Example: a plan with no current operate type and no delete reason is sent
                    // with planOperateTypeEnum, delCause and otherCause all "".
                    unCompleteListBean.setPlanOperateTypeEnum(unCompleteListBean.getCurrentOperateType() == null ? "" : unCompleteListBean.getCurrentOperateType().planOperateTypeEnum);
                    unCompleteListBean.setDelCause(unCompleteListBean.getNoOperateDelReasonBean() == null ? "" : unCompleteListBean.getNoOperateDelReasonBean().value);
                    unCompleteListBean.setOtherCause(unCompleteListBean.getNoOperateDelReasonBean() == null ? "" : unCompleteListBean.getNoOperateDelReasonBean().label);
                    carPlanVoList.add(unCompleteListBean);
                }
            }
        }
        deliveryPlanBean.setCarPlanVoList(carPlanVoList);
        deliveryPlanBean.setEntityList(entityList);
        // The loading indicator shown here is hidden in both updateReceivePlanSuc and
        // updateReceivePlanFail.
        if (mPresenter != null) {
            showLoading("");
            mPresenter.updateReceivePlan(deliveryPlanBean);
        }
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * Created with the activity and used only for the delayed close. onDestroy removes its pending
     * callbacks.
     */
    Handler mHandler = new Handler();

    @Override
    public void getCompleteAndNotListSuc(ServiceConvertBean bean) {
        // Success callbacks for both query variants are handled the same way.
        initPlanDatas(bean.getCompleteList(), bean.getUnCompleteList(), bean.getExpirePlanList());
    }

    @Override
    public void getOnlyCompleteAndNotListSuc(ServiceConvertBean bean) {
        initPlanDatas(bean.getCompleteList(), bean.getUnCompleteList(), bean.getExpirePlanList());
    }

    @Override
    public void showUnCompleteReasonEnumSuc(List<ServiceConvertReasonBean> list) {
        // In replenish mode only pending plans get reasons, and only mAdapter is reloaded. Each
        // plan gets clones so that one row's selection does not mark another. An empty enum leaves
        // existing reasonLists untouched, and a clone failure is rethrown unchecked.
        if (X3Constent.REPLENISH_SINGLE_DELIVERY_CAR.equalsIgnoreCase(currentType)) {
            if (!X3StringUtils.isListEmpty(unCompleteList)) {
                for (ServiceConvertBean.UnCompleteListBean unBean : unCompleteList) {
                    if (!X3StringUtils.isListEmpty(list)) {
                        unBean.reasonList.clear();
                        for (ServiceConvertReasonBean rb : list) {
                            try {
                                unBean.reasonList.add(rb.clone());
                            } catch (CloneNotSupportedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
            mAdapter.changeDatas(unCompleteList);
        } else {
            // Other modes fill expired plans first and then pending ones. Every item gets its own
            // cloned copy of the enum before each adapter is reloaded.
            if (!X3StringUtils.isListEmpty(expirePlanList)) {
                for (ServiceConvertBean.UnCompleteListBean unBean : expirePlanList) {
                    if (!X3StringUtils.isListEmpty(list)) {
                        unBean.reasonList.clear();
                        // 每项使用独立的原因副本
                        List<ServiceConvertReasonBean> expireReasonList = new ArrayList<>();
                        for (ServiceConvertReasonBean rb : list) {
                            try {
                                expireReasonList.add(rb.clone());
                            } catch (CloneNotSupportedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        if (!X3StringUtils.isListEmpty(expireReasonList)) {
                            unBean.reasonList.addAll(expireReasonList);
                        }
                    }
                }
            }
            expireAdapter.changeDatas(expirePlanList);
            if (!X3StringUtils.isListEmpty(unCompleteList)) {
                for (ServiceConvertBean.UnCompleteListBean unBean : unCompleteList) {
                    if (!X3StringUtils.isListEmpty(list)) {
                        unBean.reasonList.clear();
                        // 每项使用独立的原因副本
                        List<ServiceConvertReasonBean> unCompleteReasonList = new ArrayList<>();
                        for (ServiceConvertReasonBean rb : list) {
                            try {
                                unCompleteReasonList.add(rb.clone());
                            } catch (CloneNotSupportedException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        if (!X3StringUtils.isListEmpty(unCompleteReasonList)) {
                            unBean.reasonList.addAll(unCompleteReasonList);
                        }
                    }
                }
            }
            mAdapter.changeDatas(unCompleteList);
        }
    }

    @Override
    public void updateUnCompleteReasonListSuc(Object obj) {
        // Passes 0 as the id, so in pre_fill_reason mode the posted event carries receiveBaseId 0
        // after a submit.
        dimissAndShowNext(0);
    }

    /**
     * Set when the delayed close has posted its own event, so onDestroy does not post a second one
     * in pre_fill_reason mode.
     */
    private boolean isAutoFinishAct;

    /**
     * The parameter shadows the field. After 1000 ms, pre_fill_reason mode posts
     * NoCloseFillReasonBean carrying that id; then the activity finishes, with no enter animation
     * and R.anim.activity_exit as the exit.
     */
    private void dimissAndShowNext(long receiveBaseId) {
        //延迟一秒关闭页面
        mHandler.postDelayed(() -> {
            if ("pre_fill_reason".equalsIgnoreCase(currentType)) {
                isAutoFinishAct = true;
                X3LogUtils.e("delivery_car_plan", "updateUnCompleteReasonListSuc 发送eventbus通知");
                NoCloseFillReasonBean rb = new NoCloseFillReasonBean();
                rb.receiveBaseId = receiveBaseId;
                EventBus.getDefault().post(rb);
            }
            X3LogUtils.e("delivery_car_plan", "updateUnCompleteReasonListSuc finish");
            finish();
            overridePendingTransition(0, R.anim.activity_exit);
        }, 1000);
    }

    @Override
    public void updateReceivePlanSuc(Object obj) {
        // Clears the indicator from updateDeliveryCarPlan before taking the same delayed close
        // path used when there is nothing to submit.
        hideLoading();
        updateUnCompleteReasonListSuc(obj);
    }

    @Override
    public void updateReceivePlanFail() {
        // On failure only the indicator is cleared. The screen stays open so the user can retry.
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        X3LogUtils.e("delivery_car_plan", "onDestroy");
        // Drops a pending delayed close so it cannot post or finish after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // A pre_fill_reason screen closed any way other than the delayed close still posts an
        // event, with receiveBaseId left unset.
        if ("pre_fill_reason".equalsIgnoreCase(currentType) && !isAutoFinishAct) {
            NoCloseFillReasonBean rb = new NoCloseFillReasonBean();
            EventBus.getDefault().post(rb);
        }
        // Both single-delivery modes post the event on every destroy, whatever path closed the
        // screen.
        if (X3Constent.SINGLE_DELIVERY_CAR.equalsIgnoreCase(currentType)
                || X3Constent.REPLENISH_SINGLE_DELIVERY_CAR.equalsIgnoreCase(currentType)) {
            NoCloseFillReasonBean rb = new NoCloseFillReasonBean();
            EventBus.getDefault().post(rb);
        }
        // Unregistering after the posts above keeps the event subscription active for the whole
        // lifetime that began in getLayoutId.
        EventBus.getDefault().unregister(this);
    }
}
