/*
 * Settings and actions screen for one work order. Three switches restore and save per-user flags
 * in SpHelper, each key prefixed with the saved mobile. Clicks on the rows open other screens,
 * start a cancel flow, or start a reassignment flow. The cancel flow loads the order's receive
 * items, lets the user pick in a bottom dialog, sends the picked ids, and then either stays open
 * (partial cancel) or broadcasts whole-order cancel events and finishes. The reassignment flow
 * either loads the work base into a staff dialog or opens a web page, depending on status. The
 * staff dialog calls back here to post a refresh event.
 */
package com.belvivia.mechanic_base.mvp.view.processnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.base.X3BasePresenter;
import com.belvivia.mechanic_base.bean.alone.CloseWebviewAcivityBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessShowMustBean;
import com.belvivia.mechanic_base.bean.work.X3WorkServiceAllCancelBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3BottomCancleWorkDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3ProcessSetActivity extends X3BaseActivity<X3BasePresenter> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, X3BottomStaffDialog.IOnSaveWorkBase {
    RelativeLayout include_title;
    TextView tv_title;
    SwitchButton sb_set_work;
    SwitchButton sb_set_alone;
    SwitchButton sb_set_must;
    ImageView iv_back;
    RelativeLayout rl_take_model;
    RelativeLayout rl_loc_video_manager;
    RelativeLayout rl_work_detail, rl_cancel_work, rl_change_work_arrange;
    /**
     * Prefix for every preference key used by the switches, read in initView, so the stored flags
     * are kept separately for each saved mobile.
     */
    private String mobile;
    /**
     * Order ids and status come from the launching intent's extras; when there are no extras they
     * stay at 0 and false.
     */
    private long workBaseId;
    private long receiveBaseId;
    /**
     * Held as a long but cast to int in changeWorkDetail to choose a branch.
     */
    private long workBaseStatus;
    private int type;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_activity_process_set;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        // Bundle.getLong and getInt return 0, and getBoolean returns false, for keys the launcher
        // did not put.
        if (mBundle != null) {
            workBaseId = mBundle.getLong("workBaseId");
            receiveBaseId = mBundle.getLong("receiveBaseId");
            workBaseStatus = mBundle.getLong("workBaseStatus");
            type = mBundle.getInt("type");
            isNoArrangeSelectStaff = mBundle.getBoolean("isNoArrangeSelectStaff");
        }

        // Views are looked up here and used later in initView, so initView depends on this lookup
        // having run first.
        include_title = getFindView(R.id.include_title);
        tv_title = getFindView(R.id.tv_title);
        sb_set_work = getFindView(R.id.sb_set_work);
        sb_set_alone = getFindView(R.id.sb_set_alone);
        sb_set_must = getFindView(R.id.sb_set_must);
        iv_back = getFindView(R.id.iv_back);
        rl_take_model = getFindView(R.id.rl_take_model);
        rl_loc_video_manager = getFindView(R.id.rl_loc_video_manager);
        rl_work_detail = getFindView(R.id.rl_work_detail);
        rl_cancel_work = getFindView(R.id.rl_cancel_work);
        rl_change_work_arrange = getFindView(R.id.rl_change_work_arrange);
        iv_back.setOnClickListener(this);
        rl_take_model.setOnClickListener(this);
        rl_loc_video_manager.setOnClickListener(this);
        rl_work_detail.setOnClickListener(this);
        rl_cancel_work.setOnClickListener(this);
        rl_change_work_arrange.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        include_title.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        tv_title.setText(getString(R.string.x3_work_set_title));
        mobile = (String) SpHelper.getData("mobile", "");

        // Each switch is set from its stored value before its listener is attached, so restoring
        // the state does not write the value back or post ProcessShowMustBean.
        boolean onlyShowMust = (boolean) SpHelper.getData(mobile + X3Constent.DETECTION_SETTING_SHOW_MUST, false);
        sb_set_must.setChecked(onlyShowMust);
        sb_set_must.setOnCheckedChangeListener(this);

        boolean aloneFlag = (boolean) SpHelper.getData(mobile + "TAKE_PIC_FROM_ALONE_REPORT", false);
        sb_set_alone.setChecked(aloneFlag);
        sb_set_alone.setOnCheckedChangeListener(this);

        boolean workFlag = (boolean) SpHelper.getData(mobile + "TAKE_PIC_FROM_WORK_REPORT", false);
        sb_set_work.setChecked(workFlag);
        sb_set_work.setOnCheckedChangeListener(this);
    }

    @Override
    protected X3BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_take_model) {
            // Each row checks isFastClickView with a 1500 window on its own view, so a quick
            // repeat tap returns early instead of opening the target twice.
            if (X3Utils.isFastClickView(rl_take_model, 1500))
                return;
            Intent mIntent = new Intent(this, X3ProcessTakeSetActivity.class);
            startActivity(mIntent);
        } else if (id == R.id.rl_loc_video_manager) {
            if (X3Utils.isFastClickView(rl_loc_video_manager, 1500))
                return;
            Bundle bundle = new Bundle();
            bundle.putLong("workBaseId", workBaseId);
            // The video manager route gets only workBaseId; receiveBaseId is used only by the
            // detail row.
            X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
        } else if (id == R.id.rl_work_detail) {
            if (X3Utils.isFastClickView(rl_work_detail, 1500))
                return;
            // Opens the receive order for receiveBaseId with 0 and both flags false.
            X3RouterCenter.startReceiveOrder(receiveBaseId, 0, false, false);
        } else if (id == R.id.rl_change_work_arrange) {
            if (X3Utils.isFastClickView(rl_change_work_arrange, 1500))
                return;
            changeWorkDetail();
        } else if (id == R.id.rl_cancel_work) {
            if (X3Utils.isFastClickView(rl_cancel_work, 1500))
                return;
            getCancelWork();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Listeners are told apart by view id, since all three switches share this activity as
        // their listener.
        if (compoundButton.getId() == R.id.sb_set_must) {
            SpHelper.saveData(mobile + X3Constent.DETECTION_SETTING_SHOW_MUST, isChecked);
            // The tip flag is only ever set to true here; turning the switch off leaves it as it
            // was.
            if (isChecked)
                SpHelper.saveData(mobile + X3Constent.HAS_TIP_DETECTION_SETTING_SHOW_MUST, true);
            ProcessShowMustBean bean = new ProcessShowMustBean();
            bean.isShow = isChecked;
            // Other screens get the new show-only-required state through this event without
            // reading preferences again.
            EventBus.getDefault().post(bean);
        } else if (compoundButton.getId() == R.id.sb_set_alone) {
            SpHelper.saveData(mobile + "TAKE_PIC_FROM_ALONE_REPORT", isChecked);
        } else if (compoundButton.getId() == R.id.sb_set_work) {
            SpHelper.saveData(mobile + "TAKE_PIC_FROM_WORK_REPORT", isChecked);
        }
    }

    /*取消*/
    public void getCancelWork() {
        // Each exit of the callback (done, error, no network) calls hideLoading, so the spinner is
        // cleared on every outcome.
        showLoading("");
        NetWorkHttp.getApi()
                .obtainListReceive(workBaseId)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CancelWorkBean>>("3030") {
                    @Override
                    protected void onDone(List<CancelWorkBean> mlist) {
                        /*请求部分取消和全部取消*/
                        requestCancelWorkSuccess(mlist);
                        hideLoading();
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String errorMsg) {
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
     * The listener is attached before show, and the list is set after show with true as the second
     * argument; a confirm in the dialog passes the chosen items and the isOne flag to
     * affirmCancelWork.
     */
    public void requestCancelWorkSuccess(List<CancelWorkBean> mlist) {
        X3BottomCancleWorkDialog cancleWorkDialog = new X3BottomCancleWorkDialog(this);
        cancleWorkDialog.setOnCancleWorkListener(new X3BottomCancleWorkDialog.OnCancleWorkListener() {
            @Override
            public void onCancleWorkaffirm(List<CancelWorkBean> mList, boolean isOne) {
                affirmCancelWork(mList, isOne);
            }
        });
        cancleWorkDialog.show();
        cancleWorkDialog.setCancleList(mlist, true);
    }

    /*请求取消部分工单和全部工单*/
    public void affirmCancelWork(List<CancelWorkBean> mList, boolean isOne) {
        // Collects the receiveVariantId of each chosen item in list order; an empty selection
        // still sends an empty list.
        List<Long> idList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            idList.add(mList.get(i).getReceiveVariantId());
        }
        NetWorkHttp.getApi()
                .obtainCancelWork(idList)
                .compose(bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3031") {
                               @Override
                               protected void onDone(Object user) {
                                   /*请求类型 是部分取消并有可有的子接单*/
                                   if (!isOne) {
                                       List<String> serviceList = new ArrayList<>();
                                       for (CancelWorkBean workBean : mList) {
                                           serviceList.add(workBean.getServiceBaseName());
                                       }
                                       changeServiceName(serviceList);
                                   } else {
                                       finishCurrent();
                                   }
                               }

                               @Override
                               protected String LoadingMessage() {
                                   return null;
                               }

                               @Override
                               protected void showError(String errorMsg) {
                                   // Only a toast on failure; no loading was shown for this
                                   // request, so there is none to hide.
                                   X3ToastUtils.showMessage(errorMsg + "");
                               }

                           }
                );
    }

    /*部分修改成功*/
    public void changeServiceName(List<String> serviceNameList) {
        // After a partial cancel, a string event and a MainUpdateUnWorkBean are posted so that
        // other screens reload; this activity is not finished.
        X3ToastUtils.showMessage(getString(R.string.x3_cancel_success));
        EventBus.getDefault().post("UPDATE_CNACEL_ORDER");

        X3LogUtils.e("getNotWorkList_", "55555555 发送刷新 EventBus刷新");
        MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
        EventBus.getDefault().post(unWorkBean);
    }

    /*整单取消*/
    public void finishCurrent() {
        // After a whole-order cancel, several events are posted in turn: an all-cancel bean, an
        // unwork refresh, a string event, a webview close, and a relationship refresh.
        X3ToastUtils.showMessage(getString(R.string.x3_cancel_success));
        X3WorkServiceAllCancelBean allCancelBean = new X3WorkServiceAllCancelBean();
        EventBus.getDefault().post(allCancelBean);

        X3LogUtils.e("getNotWorkList_", "666666666666 发送刷新 EventBus刷新");
        MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
        EventBus.getDefault().post(unWorkBean);

        EventBus.getDefault().post("UPDATE_CANCEL_ORDER");
        EventBus.getDefault().post(new CloseWebviewAcivityBean());
        // The app-level callback is optional, so it is notified with workBaseId only when one is
        // registered.
        if (X3MyApp.getInstance().iAloneEventCallback != null) {
            X3MyApp.getInstance().iAloneEventCallback.iOnCancelWork(workBaseId, "");
        }

        /*联系工单消息刷新*/
        RelationShipRefreshBean shipRefreshBean = new RelationShipRefreshBean();
        shipRefreshBean.type = "WORK_CACNLE_TYPE";
        EventBus.getDefault().post(shipRefreshBean);
        // finish comes after all posts, so subscribers get the events while this screen is still
        // alive.
        finish();
    }

    /**
     * Read from the extras; it selects the assign method and sets ifServiceListItemAddStaff on the
     * staff dialog.
     */
    private boolean isNoArrangeSelectStaff;

    /**
     * A new dialog is created on each successful load, replacing any earlier one.
     */
    private X3BottomStaffDialog staffDialog;

    /*修改工单*/
    public void changeWorkDetail() {
        // Status 0 or 1 loads the work base for the native staff dialog; any other value opens a
        // web page, for example workBaseId 42 gives the path
        // receive/add-work/add-work.html?workBaseId=42.
        switch ((int) workBaseStatus) {
            case 0:
            case 1:
                getWorkBase();
                break;
            default:  /*进入新的施工单详情页*/
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark", true);
                bundle.putString("title", "施工单详情页");
                bundle.putString("path", "receive/add-work/add-work.html?workBaseId=" + workBaseId);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                break;
        }
    }

    /*获取work的信息*/
    public void getWorkBase() {
        // Same loading pattern as getCancelWork: hideLoading runs on done, error and no network.
        showLoading("");
        NetWorkHttp.getApi()
                .getWorkBase(workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .compose(bindToLife())
                .subscribe(new HttpCallBack<ServiceInfoBean.WorkBaseBean>("3238") {
                    @Override
                    protected void onDone(ServiceInfoBean.WorkBaseBean serviceInfoBean) {
                        getWorkBaseSuccess(serviceInfoBean);
                        hideLoading();
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        hideLoading();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        hideLoading();
                    }

                });
    }

    /*获取工单数据成功*/
    public void getWorkBaseSuccess(ServiceInfoBean.WorkBaseBean baseBean) {
        // A null body shows no dialog; the caller still runs hideLoading after this returns.
        if (baseBean == null) {
            return;
        }
        // The bean is stamped with this screen's workBaseId before it is handed to the dialog.
        baseBean.workBaseId = workBaseId;
        staffDialog = new X3BottomStaffDialog(this);
        staffDialog.setiOnSaveWork(this);
        X3LogUtils.e("selected_tag_", "isNoArrangeSelectStaff=    " + isNoArrangeSelectStaff);
        // The add-staff flag is set before show, and the assign call comes after show; both follow
        // the same isNoArrangeSelectStaff choice.
        if (isNoArrangeSelectStaff) {
            staffDialog.ifServiceListItemAddStaff = true;
        }
        staffDialog.show();
        if (isNoArrangeSelectStaff) {
            staffDialog.assignStaffNoArrange(baseBean, false, true);
        } else {
            staffDialog.assignStaffWork(baseBean, false, true);
        }
    }

    @Override
    public void iOnSaveWorkSuccess(SaveWorkSuccessBean bean, boolean isAutoChange) {
        iOnRefreshData();
    }

    /*刷新订单*/
    @Override
    public void iOnRefreshData() {
        X3LogUtils.e("req_tag_", "refresh ========= 444444444444");
        // Refresh is signalled through a DeleteFriends event built with "refresh" for subscribers
        // that listen for it.
        DeleteFriends deleteFriends = new DeleteFriends("refresh");
        EventBus.getDefault().post(deleteFriends);
    }
}
