/*
 * Drives the detail screen of one work order, identified by the intent extras "id" and
 * "receiveBaseId". The screen has three parts: a header showing car, staff and timing; a list of
 * service items whose step and photo counts are reconciled with local step records; and a chained
 * submit flow. Each onResume asks the presenter for the header, ownership status, live room and
 * uploaded videos. The header callback sets status, buttons and timers, then requests the service
 * list, which saveTechnicsTempletList reconciles on a worker thread before updating the adapter
 * and the submit button. Submitting runs the empty-item and upload checks, the maintenance-plan
 * popup, the parts list, saveWorkProcedure, an optional notice and completeWorkBase. EventBus
 * registration spans getLayoutId to onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.sivetain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.intensivetain.X3SiveTainAdapter;
import com.belvivia.mechanic_base.adapter.maintain.X3TainCancelAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.BusinessModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.alone.CloseWebviewAcivityBean;
import com.belvivia.mechanic_base.bean.alone.SimpleModelRefreshHomeListBean;
import com.belvivia.mechanic_base.bean.app.BrandMechanicBean;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.CarPartsOilCategoryBean;
import com.belvivia.mechanic_base.bean.car.PublishRefreshPartsOilBean;
import com.belvivia.mechanic_base.bean.car.RelationShipRefreshBean;
import com.belvivia.mechanic_base.bean.common.UploadVideoBean;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.live.FetchLiveBean;
import com.belvivia.mechanic_base.bean.main.AddMorWorkServiceUpdateEventBean;
import com.belvivia.mechanic_base.bean.main.MainUpdateUnWorkBean;
import com.belvivia.mechanic_base.bean.maintain.AdvanceTimeBean;
import com.belvivia.mechanic_base.bean.maintain.CancelWorkBean;
import com.belvivia.mechanic_base.bean.maintain.WorkBaseHeaderBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessCompleteWorkBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessSiveTempLetBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessBean;
import com.belvivia.mechanic_base.bean.processsive.WorkProcessOwnerBean;
import com.belvivia.mechanic_base.bean.upload.X3MergeLiveVideoBean;
import com.belvivia.mechanic_base.bean.work.DeleteAllWorkServiceEventBean;
import com.belvivia.mechanic_base.bean.work.ManageMaintenanceBean;
import com.belvivia.mechanic_base.bean.work.WorkAddProgressBean;
import com.belvivia.mechanic_base.bean.work.X3WorkServiceAllCancelBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.gen.WorkNewImageBean;
import com.belvivia.mechanic_base.gen.WorkProcessInfoBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.sivetain.IntentSiveContract;
import com.belvivia.mechanic_base.mvp.presenter.sivetain.IntentSivePrestener;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.mvp.view.create.SelectWorkActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3ProcessSetActivity;
import com.belvivia.mechanic_base.mvp.view.processnew.X3WorkProcessActivity;
import com.belvivia.mechanic_base.service.UploadVideoService;
import com.belvivia.mechanic_base.utils.FusedLocationUtils;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WorkPoolHelper;
import com.belvivia.mechanic_base.utils.X3BaseDialogUtil;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3Permission;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3TimeUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.work.X3ClearWorkCacheHelper;
import com.belvivia.mechanic_base.widget.X3BottomCancleWorkDialog;
import com.belvivia.mechanic_base.widget.X3BottomChangeStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3CancelPopUpWindow;
import com.belvivia.mechanic_base.widget.X3HomeNoticePop;
import com.belvivia.mechanic_base.widget.X3MarqueeText;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.belvivia.mechanic_base.widget.X3SelectLiveTypeDialog;
import com.belvivia.mechanic_base.widget.X3WorkNoticeDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomCancelPopUpWindow;
import com.belvivia.mechanic_base.widget.car.X3PublishPartsOilPopUpWindow;
import com.belvivia.mechanic_base.widget.work.X3MaintenancePlanPopUpWindow;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.IFloatWindowImpl;

import java.io.File;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The route path lets the screen be opened by ARouter path navigation. The class also implements
 * presenter-view, adapter, button and dialog callback interfaces, so most methods below are entry
 * points called back by other objects rather than by this class itself.
 */
@Route(path = "/mechanic/alone/MainNewSiveTainActivity")
public class X3MainNewSiveTainActivity extends X3BaseActivity<IntentSivePrestener> implements IntentSiveContract.View, X3CancelPopUpWindow.IOpenCameraClick,
    X3SiveTainAdapter.IOnItemClick, X3TainCancelAdapter.IOnClick,
    X3MemberButtonView.IOnClickAffirm, X3BottomStaffDialog.IOnSaveWorkBase, X3BottomCancelPopUpWindow.IOpenCameraClick, X3BottomChangeStaffDialog.OnChangeStaffListener, View.OnClickListener {

    RecyclerView rlv_main_tain;
    ImageView iv_cancel;
    X3MemberButtonView btn_submit;
    X3MemberButtonView btn_before;
    RelativeLayout cl_header;
    ImageView iv_header_one;
    ImageView iv_header_two;
    TextView tv_header_one;
    TextView tv_header_two;
    View v_header_two;
    ImageView iv_preview;
    RelativeLayout rl_complete;
    TextView tv_change_staff;
    RelativeLayout rl_header;
    ImageView iv_back;
    ImageView top_iv_live;
    TextView tv_one;
    TextView tv_car_num;
    TextView tv_car_brand;
    ImageView iv_car_logo;
    private X3BottomCancelPopUpWindow cancelPopUpWindow;
    private X3SiveTainAdapter siveTainAdapter;
    private List<String> titleList;
    private String carNum;
    private String startTime;
    private String entryTime;
    private String completeTime;
    private long allTime;
    private CountDownTimer timer;
    private X3BaseDialogUtil dialogUtil;
    private List<WorkBaseHeaderBean.StaffBaseEntityListBean> staffList;
    /**
     * Local screen state derived from the header. It is -1 until the first header arrives, 2 for
     * server status 0, 0 for server status 1 or when overdue, and 4 for any other server status.
     * changeToobarColor rewrites it as well, and item taps are refused while it is 2.
     */
    private int status;
    private X3BaseDialogUtil dailogSubmit;
    private X3BaseDialogUtil dislogForbid;
    private String allTitle;
    private List<ProcessSiveTempLetBean> allList = new ArrayList<>();
    /**
     * The last tapped item and its index are captured before the asynchronous validStartStep call.
     * validStartStepSuccess and the failed-upload dialog use them later to open
     * X3WorkProcessActivity for that item.
     */
    private ProcessSiveTempLetBean processSiveTempLetBean;
    private int position;
    /**
     * Milliseconds past the planned completion time. showServiceTime sets it when the order is
     * already overdue, and each run of runnable then adds 1000 to it.
     */
    private long timeOutNum;
    private boolean isChina;
    //用来判断自己在不在施工单内
    private boolean isContainMe;
    /**
     * Raw server status of the order. 0 and 1 are treated as open orders with different bottom
     * buttons. Any other value sets status 4, hides rl_complete and makes item taps show the
     * incorrect-order toast.
     */
    private long workBaseStatus;
    private String carOwnerName;
    private long carOwnerUserId;
    private long liveRoomId;
    private X3HomeNoticePop noticePop;
    private long carId;
    private long receiveBaseId;
    private long numLeftAmount;
    private long reportStatus;
    private List<UploadVideoBean> uploadVideoList;
    /**
     * Set only when the upload-video option opens the camera. It lets a later CameraBean with
     * resultCode 160 be routed to the uploader instead of being ignored.
     */
    private boolean isUploadVideo = false;
    private boolean isOne;
    private List<CancelWorkBean> cancelList;
    /**
     * Read from the IS_OPEN_SDK preference. When true, the live icon and floating window are
     * hidden, uploaded videos are not listed, and completion ends through the app callback instead
     * of the finish screen.
     */
    private boolean isNotSupportLive;
    private X3WorkNoticeDialog workNoticeDialog;
    private BrandMechanicBean mechanicBean;
    private X3BottomStaffDialog staffDialog;
    private boolean isChangeStaff = false;
    /**
     * True when the header lists no staff. It makes getWorkBaseSuccess open the staff dialog in
     * no-arrange mode, and it is forwarded to X3ProcessSetActivity.
     */
    private boolean isNoArrangeSelectStaff;
    /**
     * Copied from the first staff entry's selected flag. Only when it is true can
     * onClickAddMoreListener open the service picker.
     */
    private boolean isWorkOwner = false;
    /**
     * Filled by onWorkItemResChange and handed to X3WorkProcessActivity. It is cleared and
     * refilled in place, so this final list instance stays the same.
     */
    private ArrayList<ProcessResBean> resBeanList = new ArrayList<>();
    private String shareCarNum;
    private String reportUrl;

    /**
     * EventBus registration happens here and is paired with the unregister in onDestroy. EventBus
     * throws if the same subscriber registers twice, so this method must run only once per
     * instance.
     */
    @Override
    protected int getLayoutId() {
        EventBus.getDefault().register(this);
        return R.layout.x3_activity_main_new_sive_tain;
    }

    /**
     * Prepares flags, header padding, the list and the two layout dialogs, then starts status at
     * -1 until a header arrives. The first-visit notice is shown at most once per order, because
     * it is keyed by WORK_FIRST_SHOW_NOTICE plus the work id.
     */
    @Override
    protected void initView() {
        isNotSupportLive = (Boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        cl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        X3StatusBarUtil.darkMode(this);
        status = -1;
        initRecycle();
        dailogSubmit = new X3BaseDialogUtil(this, R.layout.publish_process_temp);
        dislogForbid = new X3BaseDialogUtil(this, R.layout.publish_forbid_temp);
        isChina = LanguageUtiles.isZhRCN();

        btn_submit.setiOnClickAffirm(this);
        // The early-start button requires the user to be on the order. isContainMe only changes
        // through setContainMe, so a tap before that callback arrives sees false and shows the
        // toast.
        btn_before.setiOnClickAffirm(() -> {
            //提交的时候判断自己不在施工单内弹窗提示
            if (!isContainMe) {
                X3ToastUtils.showMessage(getString(R.string.x3_user_no_index));
                return;
            }
            if (mPresenter != null) {
                mPresenter.updateAdavancService(providerWorkBaseId());
            }
        });

        // The early return also skips the label change at the end. btn_submit therefore gets the
        // publish-report text only while the per-order flag is unset and a brand bean exists,
        // whether or not the notice is shown.
        boolean isFirst = (boolean) SpHelper.getData(X3Constent.WORK_FIRST_SHOW_NOTICE + providerWorkBaseId(), false);
        mechanicBean = X3StringUtils.getInstance().getBrandMechanicBean();
        if (isFirst || mechanicBean == null) {
            return;
        }
        if (mechanicBean.workFirstRemind) {
            showWorkNoticeDialog(true, mechanicBean.workFirstRemark);
            SpHelper.saveData(X3Constent.WORK_FIRST_SHOW_NOTICE + providerWorkBaseId(), true);
        }
        btn_submit.changeText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_publish_report));
    }

    /**
     * One dialog instance serves both notices. isBefore true is the first-visit notice and only
     * resets the button. isBefore false is the pre-completion notice, whose confirm starts
     * completeWorkBase. Dismissing in either case resets btn_submit so it can be pressed again.
     */
    private void showWorkNoticeDialog(boolean isBefore, String content) {
        if (workNoticeDialog == null) {
            workNoticeDialog = new X3WorkNoticeDialog(this);
        }
        workNoticeDialog.show();
        workNoticeDialog.showWorkNotice(isBefore, content);
        // The listener is replaced on every call, so confirm always uses the isBefore value from
        // the most recent call, not the one from when the dialog was created.
        workNoticeDialog.setiOnWorkNotice(() -> {
            btn_submit.reset();
            if (isBefore) {
                return;
            }
            if (mPresenter != null) {
                showLoading("");
                mPresenter.completeWorkBase(providerWorkBaseId());
            }
        });
        workNoticeDialog.setOnDismissListener(dialog -> btn_submit.reset());
    }

    /**
     * Returns false only when a cached image record has a key starting with the work id followed
     * by name, needs a photo, and has no images. No records at all counts as ready. Example: id 42
     * and name "Wash" match keys such as "42Wash…".
     */
    private boolean judeButtonStatus(String name) {
        List<WorkNewImageBean> workNewImageBeans = DaoSessionUtils.getInstance().searchWorkNewBeanById(providerWorkBaseId());
        if (X3StringUtils.isListEmpty(workNewImageBeans)) {
            return true;
        }
        for (WorkNewImageBean workNewImageBean : workNewImageBeans) {
            if (workNewImageBean.workKey.startsWith(providerWorkBaseId() + name)
                && workNewImageBean.needPhoto && X3StringUtils.isListEmpty(workNewImageBean.imageList)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on every return to the screen, and the refresh callbacks below also call it directly,
     * so all header, status, live and video data is requested again each time. The loading shown
     * here is hidden by getWorkBaseHeaderInfo or its failure callback.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("施工单详情页");
        // A live float window created earlier under the tag "Live" is shown again when the screen
        // comes back.
        if (FloatWindow.get("Live") != null) {
            FloatWindow.get("Live").show();

        }

        if (mPresenter != null) {
            mPresenter.startStoreLiveRoom();
        }
        if (mPresenter != null) {
            showLoading("");
            mPresenter.obtainWorkBase();
            mPresenter.getWorkBaseStatus(providerWorkBaseId());

        }

        if (mPresenter != null && !isNotSupportLive) {
            mPresenter.listLiveUploadVideo(providerWorkBaseId());
        }
    }

    /**
     * Requests the service list before reading the header, so that request runs while the header
     * is drawn. The header values copied into fields here are what later intents, bundles and
     * timers use.
     */
    @Override
    public void getWorkBaseHeaderInfo(WorkBaseHeaderBean headerBean) {
        hideLoading();
        if (mPresenter != null) {
            mPresenter.requestTainMain();
        }
        workBaseStatus = headerBean.getWorkBaseStatus();
        reportStatus = headerBean.getReportStatus();
        carNum = headerBean.getCarNum();
        shareCarNum = headerBean.starNum;
        startTime = headerBean.getStartTime();
        entryTime = headerBean.getReceiveBaseTime();
        completeTime = headerBean.getCompleteTime();
        carOwnerName = headerBean.getCarOwnerName();
        carOwnerUserId = headerBean.getCarOwnerUserId();
        liveRoomId = headerBean.getLiveRoomId();
        carId = headerBean.getCarId();
        receiveBaseId = headerBean.getReceiveBaseId();
        videoHeadUrl = headerBean.getVideoHeadUrl();
        reportUrl = headerBean.getReportUrl();

        // When the server sets this flag, the order's locally cached work data is cleared before
        // the list reply is reconciled against it.
        if (headerBean.ifClearWorkCache) {
            X3ClearWorkCacheHelper.getInstance().clearWorkCache(providerWorkBaseId());
        }

        // Blanking the URL when the order has no opening clip stops checkHeaderVideoFile from
        // downloading and mergeVideo from merging with it.
        if (!headerBean.isVideoHead()) {
            videoHeadUrl = "";
        }
        checkHeaderVideoFile(videoHeadUrl);

        // Maps server status to local state. 0 gives status 2 with the early-start button, 1 gives
        // status 0 with submit, and anything else gives status 4 with the completion area hidden.
        // changeToobarColor writes the same status values itself.
        if (workBaseStatus == 0) {
            status = 2;
            changeToobarColor(0);
        } else if (workBaseStatus == 1) {
            status = 0;
            changeToobarColor(1);
        } else {
            rl_complete.setVisibility(View.GONE);
            status = 4;
        }
        titleList = headerBean.getServiceBaseNameList();
        allTitle = "";
        if (titleList != null && titleList.size() > 0) {
            // Blank names are removed walking backwards so each removal cannot shift an index not
            // yet visited. Example: ["A", "", "B"] becomes ["A", "B"], and allTitle becomes "A,
            // B".
            for (int i = titleList.size() - 1; i >= 0; i--) {
                if (X3StringUtils.isEmpty(titleList.get(i))) {
                    titleList.remove(i);
                }
            }
            for (int i = 0; i < titleList.size(); i++) {
                if (i == 0) {
                    allTitle = titleList.get(i);
                } else {
                    allTitle = allTitle + ", " + titleList.get(i);
                }
            }
        }


        tv_car_num.setText(carNum);
        // Brand and style names are joined with no separator. When both are empty, the text falls
        // back to "--".
        String brandStyle = "";
        if (!X3StringUtils.isEmpty(headerBean.getCarBrandName())) {
            brandStyle = brandStyle + headerBean.getCarBrandName();
        }
        if (!X3StringUtils.isEmpty(headerBean.getCarStyleName())) {
            brandStyle = brandStyle + headerBean.getCarStyleName();
        }

        if (X3StringUtils.isEmpty(brandStyle)) {
            brandStyle = "--";
        }

        tv_car_brand.setText(brandStyle);
        X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(headerBean.getCarBrandImgUrl()), iv_car_logo,
            R.mipmap.x3_car_icon_no);
        staffList = headerBean.getStaffBaseEntityList();
        // The second avatar row is visible only when exactly two staff are listed. Every entry
        // after the first writes tv_header_two, so with three entries the third name is stored
        // there, but the row stays hidden.
        if (!X3StringUtils.isListEmpty(staffList)) {
            isNoArrangeSelectStaff = false;
            iv_header_two.setVisibility(staffList.size() == 2 ? View.VISIBLE : View.GONE);
            tv_header_two.setVisibility(staffList.size() == 2 ? View.VISIBLE : View.GONE);
            v_header_two.setVisibility(staffList.size() == 2 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < staffList.size(); i++) {
                if (i == 0) {

                    tv_change_staff.setTextColor(Color.parseColor("#B1B3BD"));
                    // Owner rights come only from the first entry's selected flag. Only the owner
                    // gets the change-staff click. A non-owner sees the red prompt when the first
                    // slot has no name, and empty text otherwise.
                    isWorkOwner = staffList.get(i).selected;
                    if (staffList.get(i).selected) {
                        rl_header.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The handler reads staffList when clicked, so it reflects the
                                // most recent header rather than the one that installed the
                                // listener.
                                if (staffList.get(0).selected || X3StringUtils.isEmpty(staffList.get(0).getName())) {
                                    isChangeStaff = true;
                                    if (mPresenter != null) {
                                        mPresenter.getWorkBase();
                                    }
                                }
                            }
                        });
                        tv_change_staff.setText(getString(R.string.work_click_change_staff));
                    } else {
                        if (X3StringUtils.isEmpty(staffList.get(i).getName())) {
                            tv_change_staff.setTextColor(Color.parseColor("#f64444"));
                            tv_change_staff.setText(getString(R.string.work_click_change_staff));
                        } else {
                            tv_change_staff.setText("");
                        }
                    }
                    if (X3StringUtils.isEmpty(staffList.get(i).getName())) {
                        tv_header_one.setText(getString(R.string.x3_mini_no_arrange));
                    } else {
                        tv_header_one.setText(staffList.get(i).getName());
                    }
                    X3GlideNewUtils.loadCircleImage(this,
                        X3StringUtils.getImageUrl(staffList.get(i).getPortrait()),
                        iv_header_one, R.mipmap.x3_car_owner_header);
                } else {
                    tv_header_two.setText(staffList.get(i).getName());
                    X3GlideNewUtils.loadCircleImage(this,
                        X3StringUtils.getImageUrl(staffList.get(i).getPortrait()),
                        iv_header_two, R.mipmap.x3_car_owner_header);
                }
            }
        } else {
            iv_header_two.setVisibility(View.GONE);
            tv_header_two.setVisibility(View.GONE);
            tv_header_one.setText(getString(R.string.x3_mini_no_arrange));
            tv_change_staff.setText(getString(R.string.work_click_change_staff));
            tv_change_staff.setTextColor(Color.parseColor("#f64444"));
            iv_header_one.setImageResource(R.mipmap.x3_car_owner_header);
            // With nobody assigned, any user can tap the header. The flag set here makes
            // getWorkBaseSuccess use the no-arrange variant of the staff dialog.
            isNoArrangeSelectStaff = true;
            rl_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isNoArrangeSelectStaff = true;
                    if (mPresenter != null) {
                        mPresenter.getWorkBase();
                    }
                }
            });

        }
        // 施工中才需要的操作
        if (status != 4) {
            showServiceTime(workBaseStatus);
        } else {
            // Closed orders (status 4) skip the timing logic entirely and never show the live
            // icon.
            top_iv_live.setVisibility(View.GONE);
        }

    }

    @Override
    public void getWorkBaseHeaderInfoFail() {
        hideLoading();
    }

    @Override
    public long providerReceiveBaseId() {
        // Read from the launch intent on each call, returning 0 when the extra is absent. The
        // field receiveBaseId comes from the header instead, and that field is what
        // X3WorkProcessActivity receives.
        return getIntent().getLongExtra("receiveBaseId", 0);
    }


    @Override
    public void validStartStepSuccess(boolean isCover) {
        if (!isCover) {
            X3ToastUtils.showMessage(getString(R.string.x3_state_tips_construction));
            return;
        }
        if (!FusedLocationUtils.isLocServiceEnable(this)) {
            FusedLocationUtils.goToLocation(this);
            return;
        }

        /*---------------- 记录X3WorkProcessActivity启动原因 - 位置1 开始 ----------------*/
        X3LogUtils.e("work_process_start", "X3MainNewSiveTainActivity(位置1) 启动 X3WorkProcessActivity, workBaseId=" + providerWorkBaseId() + ", receiveBaseId="+receiveBaseId
            + ", 调用栈=" + Log.getStackTraceString(new Throwable()));
        /*---------------- 记录X3WorkProcessActivity启动原因 - 位置1 结束 ----------------*/

        Intent intent = new Intent(X3MainNewSiveTainActivity.this, X3WorkProcessActivity.class);
        // position and processSiveTempLetBean were stored by iOnItemClickListener before the
        // asynchronous check, which is how this callback knows which item to open.
        intent.putExtra("index", position);
        intent.putExtra("workBean", processSiveTempLetBean);
        intent.putExtra("workBaseId", providerWorkBaseId());
        intent.putExtra("carId", carId);
        intent.putExtra("carNum", carNum);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putParcelableArrayListExtra("resBeanList", resBeanList);
        startActivity(intent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            overridePendingTransition(R.anim.activity_enter, 0);
        }
    }

    /**
     * Any WorkProcessOwnerBean posted on the bus closes this screen, whatever the bean contains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkProcessOwnerBeanEvent(WorkProcessOwnerBean bean) {
        finish();
    }

    /**
     * EventBus matches events by their runtime class, so any ArrayList posted on the bus lands
     * here regardless of its element type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkItemResChange(ArrayList<ProcessResBean> resBeanList) {
        this.resBeanList.clear();
        this.resBeanList.addAll(resBeanList);
    }

    @Override
    public void setContainMe(boolean isContainMe) {
        this.isContainMe = isContainMe;
    }

    @Override
    public void setContainMeFail() {
        hideLoading();
    }

    /**
     * size is the store's live-room count. 0 destroys the "Live" float window. Otherwise, when
     * X3Permission grants request 24, the window is built once, reused afterwards, and shown only
     * when this order has a live room.
     */
    @Override
    public void getStoreLiveRoomSuccess(int size) {
        if (isNotSupportLive) {
            top_iv_live.setVisibility(View.GONE);
            return;
        }
        if (size == 0) {
            if (FloatWindow.get("Live") != null) {
                FloatWindow.destroy("Live");
            }
            return;
        }
        if (X3Permission.requestPermission(this, 24)) {
            if (FloatWindow.get("Live") == null) {
                View liveView = View.inflate(this, R.layout.x3_live_float_view, null);
                // The window starts 105 dp in from the right edge and 80% of the way down the
                // screen. Example: a 1080 px wide screen at density 3 gives x = 1080 − 315 = 765
                // px.
                FloatWindow.with(getApplicationContext())
                    .setView(liveView)
                    .setParentHeight(X3ScreenUtils.getScreenHeight(this))
                    .setTag("Live")  //设置控件标签
                    .setMoveType(3)
                    .setX(X3ScreenUtils.getScreenWidth(this) - X3ScreenUtils.dipToPx(105, this))
                    .setY(X3ScreenUtils.getScreenHeight(this) * 8 / 10)
                    .setDesktopShow(false)  //桌面显示
                    .build();
            }

            if (FloatWindow.get("Live") != null && liveRoomId != 0) {
                FloatWindow.get("Live").show();
            }

            View live = FloatWindow.get("Live").getView();
            if (live != null) {
                X3MarqueeText tv_content = live.findViewById(R.id.tv_content);
                tv_content.setText(getString(R.string.x3_live_on));
                ImageView iv_icon = live.findViewById(R.id.iv_icon);
                Glide.with(this).asGif().load(R.drawable.x3_live_play).into(iv_icon);
            }
            IFloatWindowImpl liveWindow = (IFloatWindowImpl) FloatWindow.get("Live");
            if (liveWindow == null) {
                return;
            }
            // Tapping the float opens the live car list through the router.
            liveWindow.setiOnClickFloat(() -> X3RouterCenter.startNavigate("/livecarlist/LiveCarListActivity", null));
        }

    }

    @Override
    public void jumpComplete(ProcessCompleteWorkBean bean) {
        hideLoading();
        EventBus.getDefault().post(bean);
        if (isNotSupportLive) {
            //完工回调
            if (X3MyApp.getInstance().iAloneEventCallback != null){
                X3MyApp.getInstance().iAloneEventCallback.iOnCompleteWork(providerWorkBaseId(), "");
            }
            finish();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putLong("workBaseId", providerWorkBaseId());
        bundle.putLong("receiveBaseId", providerReceiveBaseId());
        bundle.putLong("carId", carId);
        bundle.putString("carNum", carNum);
        bundle.putString("shareCarNum", shareCarNum);
        bundle.putString("reportUrl", reportUrl);
        bundle.putString("aloneNames", "施工");
        X3RouterCenter.startNavigate("/work/finish/X3WorkFinishActivityNew", bundle);
        X3LogUtils.e("req_tag_", "++++++++++++++\u53d1\u9001\u2014\u2014\u8bf7\u6c42\u5de5\u53555555555");

        SimpleModelRefreshHomeListBean simpleModelRefreshHomeListBean = new SimpleModelRefreshHomeListBean();
        EventBus.getDefault().post(simpleModelRefreshHomeListBean);
        BusinessModelRefreshHomeListBean businessModelRefreshHomeListBean = new BusinessModelRefreshHomeListBean();
        EventBus.getDefault().post(businessModelRefreshHomeListBean);
        finish();

    }


    @Override
    public void getLiveInfoSuccess(FetchLiveBean fetchLiveBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("FetchLiveBean", fetchLiveBean);
        X3RouterCenter.startNavigate("/live/main/X3LiveActivity", bundle);
    }

    @Override
    public void getUploadVideoSuccess(List<UploadVideoBean> uploadVideoBean) {
        uploadVideoList = uploadVideoBean;
    }

    @Override
    public void getWorkBaseSuccess(ServiceInfoBean.WorkBaseBean workBaseBean) {
        if (workBaseBean == null) {
            return;
        }
        workBaseBean.workBaseId = providerWorkBaseId();
        staffDialog = new X3BottomStaffDialog(this);
        staffDialog.setiOnSaveWork(this);
        Log.e("selected_tag_", "isNoArrangeSelectStaff=    " + isNoArrangeSelectStaff);
        if (isNoArrangeSelectStaff) {
            staffDialog.ifServiceListItemAddStaff = true;
        }
        staffDialog.show();
        if (isNoArrangeSelectStaff) {
            staffDialog.assignStaffNoArrange(workBaseBean, false, true);
        } else {
            staffDialog.assignStaffWork(workBaseBean, false, true);
        }
    }

    @Override
    public void resetBtnStatus() {
        if (btn_submit != null) {
            btn_submit.reset();
        }
    }

    @Override
    public void additionalConstructionItemSuc() {
        if (mPresenter != null) {
            showLoading("");
            mPresenter.obtainWorkBase();
            X3LogUtils.e("getNotWorkList_", "444444444444 发送刷新 EventBus刷新");
            MainUpdateUnWorkBean mainUpdateUnWorkBean = new MainUpdateUnWorkBean();
            EventBus.getDefault().post(mainUpdateUnWorkBean);

            AddMorWorkServiceUpdateEventBean updateEventBean = new AddMorWorkServiceUpdateEventBean();
            EventBus.getDefault().post(updateEventBean);

        }
    }

    @Override
    public void additionalConstructionItemFail() {

    }

    @Override
    public void saveWorkProcedureSuc(WorkProcessOwnerBean bean) {
        if (!bean.myself) {
            if (!X3StringUtils.isEmpty(bean.hintInfo)) {
                X3ToastUtils.showMessage(bean.hintInfo);
            }
            finish();
        } else {
            publishReport();
        }
    }

    @Override
    public void saveWorkProcedureFail(String error) {

    }

    @Override
    public void getWorkBaseStatusSuc(WorkProcessOwnerBean bean) {
        if (!bean.myself) {
            if (!X3StringUtils.isEmpty(bean.hintInfo)) {
                X3ToastUtils.showMessage(bean.hintInfo);
            }
            finish();
        }
    }

    @Override
    public void getWorkBaseStatusFail(String error) {

    }

    @Override
    public void getWorkPartsListSuc(List<CarPartsOilCategoryBean> list) {
        if (!X3StringUtils.isListEmpty(list)) {
            X3PublishPartsOilPopUpWindow popUpWindow = new X3PublishPartsOilPopUpWindow(this, list, "work");
            popUpWindow.show();
        } else {
            doPublish();
        }
    }

    @Override
    public void getWorkPartsListFail(String error) {
        doPublish();
    }


    /**
     * All three times use the "yyyy-MM-dd HH:mm:ss" pattern. The current time is formatted and
     * parsed back so it has the same whole-second precision. Example: completion 10:00:00 and now
     * 09:30:00 give resultLong 1,800,000 and a countdown; now 10:05:00 gives timeOutNum 300,000
     * and the overdue state.
     */
    private void showServiceTime(long workBaseStatus) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String nowTime = sdf.format(curDate);
        try {
            long startLong = X3TimeUtils.stringToLong(startTime, "yyyy-MM-dd HH:mm:ss");
            long endLong = X3TimeUtils.stringToLong(completeTime, "yyyy-MM-dd HH:mm:ss");
            long nowLong = X3TimeUtils.stringToLong(nowTime, "yyyy-MM-dd HH:mm:ss");
            allTime = endLong - startLong;
            long resultLong = endLong - nowLong;
            if (workBaseStatus == 0) {
                changeToobarColor(0);
                top_iv_live.setVisibility(View.GONE);
            } else {
                // For open orders, the live icon shows only when no live room exists yet and live
                // is supported.
                top_iv_live.setVisibility(liveRoomId == 0 && !isNotSupportLive ? View.VISIBLE : View.GONE);
                if (resultLong > 0) {
                    changeToobarColor(1);
                    countTime(resultLong);
                } else {
                    //已超时
                    timeOutNum = nowLong - endLong;
                    changeToobarColor(2);
                }
            }


        } catch (ParseException e) {
            // A parse failure on a malformed time leaves the buttons, timer and counter as they
            // were.
            e.printStackTrace();
        }
    }

    /**
     * Negative input switches straight to the overdue state. Otherwise the countdown starts.
     */
    private void countTime(long resultLong) {
        if (resultLong < 0) {
            changeToobarColor(2);
        } else {
            countDownTime(resultLong);
        }
    }

    /**
     * Only the end of the countdown matters, so ticks do nothing. At most one timer exists because
     * the previous one is cancelled first. On finish, the overdue state is applied unless the
     * activity is already finishing.
     */
    private void countDownTime(long resultLong) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(resultLong, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (X3MainNewSiveTainActivity.this.isFinishing()) {
                    return;
                }
                changeToobarColor(2);
            }
        }.start();
    }


    @Override
    protected IntentSivePrestener createPresenter() {
        return new IntentSivePrestener();
    }

    private void initRecycle() {
        rlv_main_tain.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets both ids and reports item, add-more and detail taps back through the
        // IOnItemClick callbacks implemented below.
        siveTainAdapter = new X3SiveTainAdapter(this, providerWorkBaseId(), providerReceiveBaseId());
        rlv_main_tain.setAdapter(siveTainAdapter);
        siveTainAdapter.setIOnClickItem(this);
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rlv_main_tain = (RecyclerView) this.getFindView(R.id.rlv_main_tain);
        iv_cancel = (ImageView) this.getFindView(R.id.iv_cancel);
        btn_submit = (X3MemberButtonView) this.getFindView(R.id.btn_submit);
        btn_before = (X3MemberButtonView) this.getFindView(R.id.btn_before);
        cl_header = (RelativeLayout) this.getFindView(R.id.x3_layout_root);
        iv_header_one = (ImageView) this.getFindView(R.id.iv_header_one);
        iv_header_two = (ImageView) this.getFindView(R.id.iv_header_two);
        tv_header_one = (TextView) this.getFindView(R.id.tv_header_one);
        tv_header_two = (TextView) this.getFindView(R.id.tv_header_two);
        v_header_two = this.getFindView(R.id.v_header_two);
        iv_preview = (ImageView) this.getFindView(R.id.iv_preview);
        rl_complete = (RelativeLayout) this.getFindView(R.id.rl_complete);
        tv_change_staff = (TextView) this.getFindView(R.id.tv_change_staff);
        rl_header = (RelativeLayout) this.getFindView(R.id.rl_header);
        iv_back = (ImageView) this.getFindView(R.id.iv_back);
        tv_one = (TextView) this.getFindView(R.id.tv_one);
        top_iv_live = (ImageView) this.getFindView(R.id.top_iv_live);
        tv_car_num = (TextView) this.getFindView(R.id.tv_car_num);
        tv_car_brand = (TextView) this.getFindView(R.id.tv_car_brand);
        iv_car_logo = (ImageView) this.getFindView(R.id.iv_car_logo);

        iv_back.setOnClickListener(this);
        iv_cancel.setOnClickListener(this);
        top_iv_live.setOnClickListener(this);
        tv_one.setOnClickListener(this);
        iv_preview.setOnClickListener(this);
        top_iv_live.setOnClickListener(this);
    }

    /**
     * Routes the header taps. iv_cancel opens process settings with type 1 and the current state.
     * top_iv_live offers the live and video options. tv_one shows the notice popup. iv_preview
     * opens the web report preview for this work id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_cancel) {
            Intent mIntent = new Intent(this, X3ProcessSetActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putLong("workBaseId", providerWorkBaseId());
            mBundle.putLong("receiveBaseId", providerReceiveBaseId());
            mBundle.putLong("workBaseStatus", workBaseStatus);
            mBundle.putInt("type", 1);
            mBundle.putBoolean("isNoArrangeSelectStaff", isNoArrangeSelectStaff);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        } else if (id == R.id.top_iv_live) {
            X3SelectLiveTypeDialog selectLiveTypeDialog = new X3SelectLiveTypeDialog(this);

            selectLiveTypeDialog.show();
            selectLiveTypeDialog.setIonSelectOnclick(new X3SelectLiveTypeDialog.IonSelectClickListener() {
                @Override
                public void iOnselectOther() {
                    // livetype 1 is saved for the scan path, and 0 for the local path below.
                    SpHelper.saveData("livetype", 1);
                    Bundle bundle = new Bundle();
                    bundle.putLong("workBaseId", providerWorkBaseId());
                    X3RouterCenter.startNavigate("/livescan/LiveScanActivity", bundle);
                }

                @Override
                public void iOnselectLocal() {
                    SpHelper.saveData("livetype", 0);
                    X3PointDialog pointDialog = new X3PointDialog(X3MainNewSiveTainActivity.this, "",
                        getString(R.string.confirm_go_live),
                        getString(R.string.x3_cancel_info) + "",
                        getString(R.string.x3_affirm_info));
                    pointDialog.show();
                    pointDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                        @Override
                        public void iBtnAffirmClick() {
                            if (mPresenter != null) {
                                mPresenter.generateLiveInfoOnLocal(carId, true, providerWorkBaseId());
                            }
                        }

                        @Override
                        public void iBtnCancelClick() {

                        }
                    });
                }

                @Override
                public void iOnselectUploadVideo() {


                    // Upload option: a running merge blocks it. The camera opens only when no
                    // upload is running, no local video is recorded and the server lists none. In
                    // every other case the upload page opens to handle the existing video.
                    if (X3CameraConstant.LIVE_MERGE_VIDEO) {
                        X3ToastUtils.showMessage(getString(R.string.x3_work_export_merging));
                        btn_submit.reset();
                    } else if (!X3CameraConstant.LIVE_UP_LOADING_VIDEO && !hasLiveVideo() &&
                        (X3StringUtils.isListEmpty(uploadVideoList) || uploadVideoList.size() <= 0)) {
                        isUploadVideo = true;
                        Intent intent = new Intent(X3MainNewSiveTainActivity.this, X3CameraPhotoActivity.class);
                        intent.putExtra("isAlbum", 1);
                        intent.putExtra("allNum", 1);
                        intent.putExtra("showVideo", 1);
                        intent.putExtra("fromLiveRecordVideo", true);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_enter, 0);
                    } else {

                        Bundle bundle = new Bundle();
                        bundle.putLong("workBaseId", providerWorkBaseId());
                        bundle.putLong("carId", carId);
                        X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
                    }

                }


                @Override
                public void onRecordVideo() {
                    // Record option: a running upload or merge blocks it. An existing video opens
                    // the upload page with the opening-clip URL. Otherwise the camera records with
                    // requestCode 30003, which onGetPictureOrVideo passes to mergeVideo.
                    if (X3CameraConstant.LIVE_UP_LOADING_VIDEO || X3CameraConstant.LIVE_MERGE_VIDEO) {
                        X3ToastUtils.showMessage(getString(R.string.x3_work_export_merging));
                    } else {
                        if (hasLiveVideo() || (!X3StringUtils.isListEmpty(uploadVideoList) && uploadVideoList.size() > 0)) {
                            Bundle bundle = new Bundle();
                            bundle.putLong("workBaseId", providerWorkBaseId());
                            bundle.putLong("carId", carId);
                            bundle.putString("videoHeadUrl", videoHeadUrl);
                            X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
                        } else {
                            Intent intent = new Intent(X3MainNewSiveTainActivity.this, X3CameraPhotoActivity.class);
                            intent.putExtra("allNum", 1);
                            intent.putExtra("isAlbum", 8);
                            intent.putExtra("requestCode", 30003);
                            intent.putExtra("fromLiveRecordVideo", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        }
                    }
                }
            });
        } else if (id == R.id.tv_one) {
            if (noticePop == null) {
                noticePop = new X3HomeNoticePop(this, getString(R.string.x3_work_recode), getString(R.string.x3_work_recode_notice));
            }
            noticePop.fromType(1);
            noticePop.show();
        } else if (id == R.id.iv_preview) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isDark", true);
            bundle.putString("title", "施工单施工报告预览页");
            bundle.putString("path", "construction/detail/detail.html?id=" + providerWorkBaseId() + "&source=APP");
            X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
        }
    }

    /**
     * 片头视频本地不存在时下载到本地
     */
    private void checkHeaderVideoFile(String videoHeadUrl) {
        // Caches the opening clip as the MD5 of its URL plus "vh.mp4" in the live-record folder,
        // so the name is stable per URL and mergeVideo can find it. Download results are ignored,
        // so a failed download leaves no file and later recordings upload unmerged.
        if (X3StringUtils.isEmpty(videoHeadUrl)) {
            return;
        }
        String fileName = X3MD5Utils.getMD5String(videoHeadUrl);
        String itemPath = X3FileUtils.getStoragePath(this, X3FileUtils.ALONE_LIVE_RECORD_VIDEO) + fileName + "vh.mp4";
        File vhFile = new File(itemPath);
        if (vhFile.exists()) {
            return;
        }
        PRDownloader.download(X3StringUtils.getImageUrl(videoHeadUrl),
                X3FileUtils.getStoragePath(this, X3FileUtils.ALONE_LIVE_RECORD_VIDEO),
                fileName + "vh.mp4")
            .build()
            .setOnProgressListener(progress -> {
            })
            .start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                }

                @Override
                public void onError(com.downloader.Error error) {
                }
            });
    }

    /**
     * Scales the video to 1080×1080 and pads it to 1080×1920 on black at y offset 420, which is
     * (1920 − 1080) / 2, so the square is centred vertically. Output is 2000k bitrate at 25 fps.
     */
    private String outConfig = " -vf scale=1080:1080,pad=1080:1920:0:420:black -b:v 2000k -r 25 -preset:v fast ";
    private List<String> cmdList = new ArrayList<>();

    @SuppressLint("CheckResult")
    private void mergeVideo(String vPath) {
        // Rebuilds the same cache path that checkHeaderVideoFile writes. Any exception leaves
        // vhFile null, which sends the recording down the direct-upload branch.
        File vhFile = null;
        if (!X3StringUtils.isEmpty(videoHeadUrl)) {
            try {
                String fileName = X3MD5Utils.getMD5String(videoHeadUrl);
                String vhFilePath = X3FileUtils.getStoragePath(this, X3FileUtils.ALONE_LIVE_RECORD_VIDEO) + fileName + "vh.mp4";
                vhFile = new File(vhFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //有片头时交给合并流程，否则直接上传
        if (!X3StringUtils.isEmpty(videoHeadUrl) && vhFile != null && vhFile.exists()) {
            X3MergeLiveVideoBean mergeLiveVideoBean = new X3MergeLiveVideoBean();
            mergeLiveVideoBean.workBaseId = providerWorkBaseId();
            mergeLiveVideoBean.videoHeadUrl = videoHeadUrl;
            mergeLiveVideoBean.vPath = vPath;
            EventBus.getDefault().post(mergeLiveVideoBean);
        } else {
            // The global uploading flag is set before the service starts, so the live options and
            // submit button refuse further work while the upload runs.
            X3CameraConstant.LIVE_UP_LOADING_VIDEO = true;
            upLoadVideoFile(vPath);
        }
    }

    /**
     * The key holds the video path saved here, or the work id (uploaded) or 0 (failed or
     * cancelled) saved by UploadVideoService, so it is read as a number first and as a path when
     * it holds one.
     */
    private boolean hasLiveVideo() {
        try {
            // Example for id 42: a stored 42L gives true and a stored 0L gives false. A stored
            // String path makes the long cast throw, and the catch then returns true if the path
            // is non-empty.
            return (long) SpHelper.getData("workBaseId" + providerWorkBaseId(), 0L) == providerWorkBaseId();
        } catch (ClassCastException e) {
            return !X3StringUtils.isEmpty((String) SpHelper.getData("workBaseId" + providerWorkBaseId(), ""));
        }
    }

    private String mergeFileName = "";
    private String videoHeadUrl;//片头的链接

    /**
     * Stores the path under the key hasLiveVideo reads, flags live_rec_video for the order, and
     * starts UploadVideoService with isGoon true. An empty path falls back to a "v_" plus
     * mergeFileName name in the live-record folder.
     */
    private void upLoadVideoFile(String path) {
        String outPath = "";
        if (X3StringUtils.isEmpty(path)) {
            outPath = X3FileUtils.getStoragePath(this, X3FileUtils.ALONE_LIVE_RECORD_VIDEO) + "v_" + mergeFileName + ".mp4";
        } else {
            outPath = path;
        }
        SpHelper.saveData("workBaseId" + providerWorkBaseId(), outPath);
        SpHelper.saveData("live_rec_video" + providerWorkBaseId(), true);
        Intent intent = new Intent(this, UploadVideoService.class);
        intent.putExtra("path", outPath);
        intent.putExtra("carId", carId);
        intent.putExtra("workBaseId", providerWorkBaseId());
        intent.putExtra("isGoon", true);
        startService(intent);
    }

    private void upLoadVideoFile() {
        upLoadVideoFile("");
    }

    /**
     * A cancel-adapter tap fetches the cancellable items. The answer arrives in
     * requestCancelWorkSuccess.
     */
    @Override
    public void iOnClick() {
        if (mPresenter != null) {
            mPresenter.getCancelWork();
        }
    }

    @Override
    public void iOnJumpToWorkDetail() {
        switch ((int) workBaseStatus) {
            case 0:
            case 1:
                if (mPresenter != null) {
                    mPresenter.getWorkBase();
                }
                break;
            default:
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark", true);
                bundle.putString("title", "施工单详情页");
                bundle.putString("path", "receive/add-work/add-work.html?workBaseId=" + providerWorkBaseId());
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                break;
        }
    }

    @Override
    public void iOnItemClickListener(ProcessSiveTempLetBean siveTempLetBean, int positions) {
        if (!X3Utils.isFastClick()) {
            return;
        }
        if (workBaseStatus > 1) {
            X3ToastUtils.showMessage(getString(R.string.x3_work_order_incorrect));
            return;
        }

        if (!isContainMe) {
            X3ToastUtils.showMessage(getString(R.string.x3_user_no_index));
            return;
        }

        processSiveTempLetBean = siveTempLetBean;
        position = positions;
        if (status == 2) {
            X3ToastUtils.showMessage(getString(R.string.x3_update_work_to_do));
            return;
        }
        if (mPresenter != null) {
            mPresenter.validStartStep(siveTempLetBean.sn);
        }

    }

    /**
     * A snapshot of the current item sns, taken when the picker opens, so onActivityResult can
     * send only newly picked services.
     */
    private List<SelectWorkBean.ServiceBaseEntityBean> addServiceList = new ArrayList<>();
    private List<String> selectedSnList = new ArrayList<>();

    @Override
    public void onClickAddMoreListener() {
        // Only the work owner, taken from the first staff entry, may add services.
        if (!isWorkOwner) {
            X3ToastUtils.showMessage(getString(R.string.x3_process_not_work_owner));
            return;
        }

        //获取当前下所有的配置项id
        addServiceList.clear();
        selectedSnList.clear();
        // allList also holds the rows appended in doSaveTechnicsTempletList: the car-confirmation
        // row with sn "car_service_sn" and the add row, which has no sn. Blank sns are skipped
        // here, and the car row is filtered just below.
        if (!X3StringUtils.isListEmpty(allList)) {
            for (ProcessSiveTempLetBean tb : allList) {
                if (X3StringUtils.isEmpty(tb.sn)) {
                    continue;
                }
                SelectWorkBean.ServiceBaseEntityBean seb = new SelectWorkBean.ServiceBaseEntityBean();
                seb.sn = tb.sn;
                seb.name = tb.name;
                addServiceList.add(seb);

                selectedSnList.add(tb.sn);
            }
        }
        Intent intent = new Intent(this, SelectWorkActivity.class);
        intent.putExtra("receiveBaseId", providerReceiveBaseId());
        intent.putExtra("isDetection", false);
        intent.putExtra("isAddMore", true);
        //过滤车辆确认项
        List<SelectWorkBean.ServiceBaseEntityBean> tmpList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(addServiceList)) {
            for (SelectWorkBean.ServiceBaseEntityBean sb : addServiceList) {
                try {
                    //每次都过滤车辆确认项
                    if ("car_service_sn".equals(sb.sn)) {
                        continue;
                    } else {
                        // Clones are passed rather than the list's own beans, so the picker
                        // receives separate objects.
                        tmpList.add(sb.clone());
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        intent.putExtra("sList", (Serializable) tmpList);
        // Request code 11001 is the one onActivityResult handles.
        startActivityForResult(intent, 11001);

    }

    private boolean currentSubmitEnable;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        if (requestCode == 11001) {
            List<SelectWorkBean.ServiceBaseEntityBean> tmpList = (List<SelectWorkBean.ServiceBaseEntityBean>) data.getSerializableExtra("sList");
            if (X3StringUtils.isListEmpty(tmpList)) {
                return;
            }
            List<String> snList = new ArrayList<>();
            snList.clear();
            WorkAddProgressBean wpb = new WorkAddProgressBean();
            wpb.workBaseId = providerWorkBaseId();
            List<String> newSnList = new ArrayList<>();
            for (SelectWorkBean.ServiceBaseEntityBean entity : tmpList) {

                if (selectedSnList.contains(entity.sn)) {
                    continue;
                }

                newSnList.add(entity.sn);
            }
            wpb.serviceBaseSn = newSnList;
            if (X3StringUtils.isListEmpty(newSnList)) {
                return;
            }
            if (mPresenter != null) {
                mPresenter.additionalConstructionItem(wpb);
            }
        }

    }

    @Override
    public long providerWorkBaseId() {
        return getIntent().getLongExtra("id", 0);
    }

    @Override
    public void saveTechnicsTempletList(List<ProcessSiveTempLetBean> mList, boolean isCheckData) {
        hideLoading();
        allList = mList;
        if (isCheckData) {
            //如果本地和服务端不一致，以服务端为准
            boolean locDataIsSameWithServer = true;
            int locTotalAmount = 0;
            int locLeftPhotoAmount = 0;
            for (int i = 0; i < mList.size(); i++) {
                ProcessSiveTempLetBean tmpBean = mList.get(i);
                WorkProcessInfoBean processInfo = DaoSessionUtils.getInstance().
                    searchExpandWorkProcessBean(providerWorkBaseId() + tmpBean.sn);
                if (processInfo != null) {
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = processInfo.getWorkProcedureTemplateInfoList();
                    if (X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                        locTotalAmount = 0;
                        locLeftPhotoAmount = 0;
                    } else {
                        locTotalAmount = workProcedureTemplateInfoList.size();
                        int stepsWithPhotos = 0;
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : workProcedureTemplateInfoList) {
                            if (!X3StringUtils.isListEmpty(infoBean.getResourceIdList())) {
                                stepsWithPhotos++;
                            }
                        }
                        locLeftPhotoAmount = stepsWithPhotos;
                    }

                    // A local record is stale when it has fewer steps or fewer photographed steps
                    // than the server reports. Example: server totalAmount 5 against 4 local steps
                    // forces the rebuild.
                    if (locTotalAmount < tmpBean.totalAmount || locLeftPhotoAmount < tmpBean.leftPhotoAmount) {
                        //有任何一个项发现不一致都重新刷新本地计算结果
                        locDataIsSameWithServer = false;
                        // Every local record of the order is deleted, not just the stale item's,
                        // before counts are recomputed from scratch.
                        List<WorkProcessInfoBean> processList = DaoSessionUtils.getInstance().searchAllExpandWorkProcessBean(providerWorkBaseId() + "");
                        DaoSessionUtils.getInstance().delWorkProcessBean(processList);
                        doSaveTechnicsTempletList(mList, true);
                        break;
                    }


                }
            }
            if (locDataIsSameWithServer) {
                getWorkMaintenancePlanList(providerWorkBaseId(), new OnManageMaintenanceListener() {
                    @Override
                    public void OnManageMaintenanceListener() {
                        mPresenter.getWorkPartsList(providerWorkBaseId());
                    }
                });
            }
        } else {
            saveTechnicsTempletList(mList);
        }
    }

    private void saveTechnicsTempletList(final List<ProcessSiveTempLetBean> mList) {
        doSaveTechnicsTempletList(mList, false);
    }

    /**
     * Runs on a WorkPoolHelper worker. It sets each item's totalAmount and leftPhotoAmount from
     * local records (steps, and steps that have resources), deletes local records for sns the
     * server no longer lists except the four fixed system sns, and computes whether submit is
     * enabled. UI work is posted to mHandler.
     */
    private void doSaveTechnicsTempletList(final List<ProcessSiveTempLetBean> mList, boolean isCheckData) {
        WorkPoolHelper.getInstance().runWork(() -> {
            List<WorkProcessInfoBean> allInfoList = DaoSessionUtils.getInstance().searchAllExpandWorkProcessBean(providerWorkBaseId() + "");
            List<WorkProcessInfoBean> delInfoList = new ArrayList<>();
            List<String> allSnList = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(allInfoList)) {
                for (WorkProcessInfoBean ib : allInfoList) {
                    allSnList.add(ib.serviceBaseSn);
                }
            }
            int locTotalAmount;
            for (int i = 0; i < mList.size(); i++) {
                ProcessSiveTempLetBean tmpBean = mList.get(i);

                if (!X3StringUtils.isListEmpty(allSnList)) {
                    try {
                        // Removing every server sn leaves allSnList holding only sns that exist
                        // locally but not on the server.
                        allSnList.remove(tmpBean.sn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                WorkProcessInfoBean processInfo = DaoSessionUtils.getInstance().
                    searchExpandWorkProcessBean(providerWorkBaseId() + tmpBean.sn);
                if (processInfo != null) {
                    List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = processInfo.getWorkProcedureTemplateInfoList();
                    if (X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                        tmpBean.totalAmount = 0;
                        tmpBean.leftPhotoAmount = 0;
                    } else {
                        locTotalAmount = workProcedureTemplateInfoList.size();
                        int stepsWithPhotos = 0;
                        for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : workProcedureTemplateInfoList) {
                            if (!X3StringUtils.isListEmpty(infoBean.getResourceIdList())) {
                                stepsWithPhotos++;
                            }
                        }
                        tmpBean.totalAmount = locTotalAmount;
                        tmpBean.leftPhotoAmount =  stepsWithPhotos;
                    }
                }
            }

            // Example: local records a, b and car_service_sn with the server listing only a. b is
            // deleted, while car_service_sn is kept as a system item.
            if (!X3StringUtils.isListEmpty(allSnList)) {
                for (String sn : allSnList) {
                    for (WorkProcessInfoBean delBean : allInfoList) {
                        if (X3StringUtils.isEmpty(sn) || !sn.equalsIgnoreCase(delBean.serviceBaseSn)) {
                            continue;
                        }
                        if ("maintenance_service_sn".equals(delBean.serviceBaseSn) || "car_service_sn".equals(delBean.serviceBaseSn)
                            || "comment_service_sn".equals(delBean.serviceBaseSn) || "Record_Errors_Issues".equals(delBean.serviceBaseSn)) {
                            continue;
                        }
                        delInfoList.add(delBean);
                    }
                }

                if (!X3StringUtils.isListEmpty(delInfoList)) {
                    DaoSessionUtils.getInstance().delWorkProcessBean(delInfoList);
                }
            }

            // With no local records, every item's total must equal its photographed count.
            // Otherwise every local step marked as needing a photo must have a resource.
            currentSubmitEnable = X3StringUtils.isListEmpty(allInfoList) ? checkReWork(mList) : processTakeNeedPhoto();

            // Runs on the main thread. A car-confirmation row (type 2) is built from the local
            // car_service_sn record and takes carConfirmStatus from the first server item. An add
            // row (type 1) is appended unless the last row already is one.
            mHandler.post(() -> {
                if (siveTainAdapter != null) {
                    //单独添加车辆确认项
                    WorkProcessInfoBean processInfo = DaoSessionUtils.getInstance().
                        searchExpandWorkProcessBean(providerWorkBaseId() + "car_service_sn");
                    ProcessSiveTempLetBean carConfirmBean = new ProcessSiveTempLetBean();
                    carConfirmBean.type = 2;
                    if (processInfo != null) {
                        List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = processInfo.getWorkProcedureTemplateInfoList();
                        if (X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                            carConfirmBean.totalAmount = 0;
                            carConfirmBean.leftPhotoAmount = 0;
                        } else {
                            carConfirmBean.totalAmount = workProcedureTemplateInfoList.size();
                            int stepsWithPhotos = 0;
                            for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : workProcedureTemplateInfoList) {
                                if (!X3StringUtils.isListEmpty(infoBean.getResourceIdList())) {
                                    stepsWithPhotos++;
                                }
                            }
                            carConfirmBean.leftPhotoAmount = stepsWithPhotos;
                        }
                    }
                    carConfirmBean.name = getString(R.string.x3_car_take_photo);
                    carConfirmBean.carConfirmStatus = mList.get(0).carConfirmStatus;
                    carConfirmBean.sn = "car_service_sn";
                    mList.add(carConfirmBean);

                    if (!X3StringUtils.isListEmpty(mList)) {
                        ProcessSiveTempLetBean tmpBean = mList.get(mList.size() - 1);
                        if (tmpBean == null || tmpBean.type != 1) {
                            ProcessSiveTempLetBean addProcessBean = new ProcessSiveTempLetBean();
                            addProcessBean.type = 1;
                            mList.add(addProcessBean);
                        }
                    }

                    siveTainAdapter.ChangeAloneTitle(mList);
                }

                if (btn_submit != null) {
                    btn_submit.changeBtnStatus(currentSubmitEnable);
                }

                // Only the submit check continues the chain here, and only when submit is enabled
                // after the rebuild.
                if (isCheckData) {
                    if (currentSubmitEnable) {
                        getWorkMaintenancePlanList(providerWorkBaseId(), new OnManageMaintenanceListener() {
                            @Override
                            public void OnManageMaintenanceListener() {
                                mPresenter.getWorkPartsList(providerWorkBaseId());
                            }
                        });
                    }
                }
            });
        });
    }

    /**
     * 检测车况项目/保养项目
     */
    private void checkMaintenancePlan() {
        // Shows the plan popup when the server returns items, with no continuation afterwards.
        getWorkMaintenancePlanList(providerWorkBaseId(), null);
    }


    /**
     * Single callback used to resume the submit chain after the maintenance plan step.
     */
    public interface OnManageMaintenanceListener {
        void OnManageMaintenanceListener();
    }

    /**
     * Shows loading during the request. An empty plan, no network, or an error calls the
     * continuation at once, so the chain is never stuck on this request. A non-empty plan waits
     * for the popup's confirm. A null listener only shows the popup.
     */
    public void getWorkMaintenancePlanList(long workBaseId, OnManageMaintenanceListener maintenanceListener) {
        showLoading("");
        NetWorkHttp.getApi().getWorkMaintenancePlanList(workBaseId)
            .compose(RxSchedulersHelper.defaultComposeRequest())
            .subscribe(new HttpCallBack<ManageMaintenanceBean>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/getWorkMaintenancePlanList")) {
                @Override
                protected void onDone(ManageMaintenanceBean maintenanceBean) {
                    X3MainNewSiveTainActivity.this.hideLoading();
                    if (maintenanceBean == null || X3StringUtils.isListEmpty(maintenanceBean.workProcedureShortList)){
                        if (maintenanceListener != null) {
                            maintenanceListener.OnManageMaintenanceListener();
                        }
                        return;
                    }

                    //服务端返回了管理项时展示弹窗
                    X3MaintenancePlanPopUpWindow planPopUpWindow = new X3MaintenancePlanPopUpWindow(X3MainNewSiveTainActivity.this,
                            providerWorkBaseId(), maintenanceBean);
                    planPopUpWindow.show();
                    planPopUpWindow.setManageMaintenancePlanListener(new X3MaintenancePlanPopUpWindow.ManageMaintenancePlanListener() {
                        @Override
                        public void manageMaintenancePlanListener() {
                            if (maintenanceListener != null) {
                                maintenanceListener.OnManageMaintenanceListener();
                            }
                        }
                    });

                }

                @Override
                protected void NoNetCallBack() {
                    super.NoNetCallBack();
                    X3MainNewSiveTainActivity.this.hideLoading();
                    if (maintenanceListener != null) {
                        maintenanceListener.OnManageMaintenanceListener();
                    }
                }

                @Override
                protected void showError(String error) {
                    X3MainNewSiveTainActivity.this.hideLoading();
                    if (maintenanceListener != null) {
                        maintenanceListener.OnManageMaintenanceListener();
                    }
                }
            });
    }

    /**
     * 将上传状态为0的数据改为状态2
     *
     * @param imageList
     * @return
     */
    private List<AloneImageAndRecordBean> getInitImageList(List<AloneImageAndRecordBean> imageList) {
        // Changes the beans in place and returns a new list holding the same objects. Null or
        // empty input gives an empty list.
        List<AloneImageAndRecordBean> afterList = new ArrayList<>();
        if (X3StringUtils.isListEmpty(imageList)) {
            return afterList;
        }
        for (int i = 0; i < imageList.size(); i++) {
            AloneImageAndRecordBean aloneBean = imageList.get(i);
            if (0 == aloneBean.getUploadStatus()) {
                aloneBean.setUploadStatus(2);
            }
            afterList.add(aloneBean);
        }

        return afterList;
    }

    /**
     * 本地没有工序记录时，按各项的数量判断是否可提交
     *
     * @param mList
     */
    private boolean checkReWork(List<ProcessSiveTempLetBean> mList) {
        // An empty list enables submit. Example: pairs 3/3 then 2/1 stop at the second item and
        // return false.
        boolean enable = true;
        if (!X3StringUtils.isListEmpty(mList)) {
            for (ProcessSiveTempLetBean tb : mList) {
                if (tb.totalAmount != tb.leftPhotoAmount) {
                    enable = false;
                    break;
                }
            }
        }
        return enable;
    }

    /**
     * Scans local records, skipping the four system sns, and returns false at the first step
     * marked as needing a photo that has no resources. No records, or no such step, gives true. It
     * queries the database, so callers run it on a worker.
     */
    private boolean processTakeNeedPhoto() {
        boolean allTake = false;
        List<WorkProcessInfoBean> processList = DaoSessionUtils.getInstance().searchAllExpandWorkProcessBean(providerWorkBaseId() + "");
        boolean isTakeCarPic = true;
        boolean isTakeProcessPic = true;
        boolean isBrake = false;
        for (WorkProcessInfoBean prInfoBean : processList) {
            if (isBrake) {
                break;
            }
            if ("car_service_sn".equals(prInfoBean.serviceBaseSn)
                    || "maintenance_service_sn".equals(prInfoBean.serviceBaseSn)
                    || "comment_service_sn".equals(prInfoBean.serviceBaseSn)
                    || "Record_Errors_Issues".equals(prInfoBean.serviceBaseSn)) {
                continue;
            }

            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = prInfoBean.getWorkProcedureTemplateInfoList();
            if (X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                continue;
            }

            for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoListBean : workProcedureTemplateInfoList) {
                if (infoListBean.isNeedPhoto() && X3StringUtils.isListEmpty(infoListBean.getResourceIdList())) {
                    isTakeProcessPic = false;
                    isBrake = true;
                    break;
                }
            }
        }

        allTake = isTakeCarPic && isTakeProcessPic;

        return allTake;
    }

    /**
     * Maps indexes 0 to 7 to step-title string resources. Any other index returns an empty string.
     */
    private String getProcessTitle(int index) {
        String title = "";
        switch (index) {
            case 0:
                //拍摄车辆
                title = getString(R.string.x3_car_take_photo);
                break;
            case 1:
                //产品确认
                title = getString(R.string.x3_product_confirmation);
                break;
            case 2:
                //施工前情况
                title = getString(R.string.x3_situation_before_construction);
                break;
            case 3:
                //施工后情况
                title = getString(R.string.x3_situation_after_construction);
                break;
            case 4:
                //情况确认
                title = getString(R.string.situation_affirm);
                break;
            case 5:
                //用户评价
                title = getString(R.string.x3_user_comments);
                break;
            case 6:
                //施工情况
                title = getString(R.string.x3_situation_construction);
                break;
            case 7:
                //继续完善
                title = getString(R.string.situation_go_plan);
                break;
        }
        return title;
    }

    /**
     * True only when the list is non-empty and every item has at least one photographed step and
     * passes judeButtonStatus.
     */
    private boolean judeLeftAmount() {
        if (X3StringUtils.isListEmpty(allList)) {
            return false;
        }
        for (int i = 0; i < allList.size(); i++) {
            if (allList.get(i).leftPhotoAmount <= 0 || !judeButtonStatus(allList.get(i).name)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Created with the thread that constructs the activity, the main thread, so runnables posted
     * from workers run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Reposts itself every second to grow the overdue counter. changeToobarColor removes it before
     * posting again, and onDestroy stops it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            timeOutNum = timeOutNum + 1000;
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void requestCancelWorkSuccess(List<CancelWorkBean> cancelWorkBeans) {
        X3BottomCancleWorkDialog cancleWorkDialog = new X3BottomCancleWorkDialog(this);
        cancleWorkDialog.setOnCancleWorkListener(new X3BottomCancleWorkDialog.OnCancleWorkListener() {
            @Override
            public void onCancleWorkaffirm(List<CancelWorkBean> mList, boolean isOne) {
                if (mPresenter != null) {
                    mPresenter.affirmCancelWork(mList, isOne);
                }
            }
        });
        cancleWorkDialog.show();
        cancleWorkDialog.setCancleList(cancelWorkBeans, true);
    }

    @Override
    public void changeServiceName(List<String> serviceName) {
        X3ToastUtils.showMessage(getString(R.string.x3_cancel_success));
        EventBus.getDefault().post("UPDATE_CNACEL_ORDER");
        X3LogUtils.e("getNotWorkList_", "55555555 发送刷新 EventBus刷新");
        MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
        EventBus.getDefault().post(unWorkBean);
        String title = null;
        if (X3StringUtils.isListEmpty(titleList)) {
            return;
        }
        titleList.removeAll(serviceName);
        for (int i = 0; i < titleList.size(); i++) {
            if (i == 0) {
                title = titleList.get(i);
            } else {
                title = title + "-" + titleList.get(i);
            }
        }

        if (mPresenter != null) {
            mPresenter.obtainWorkBase();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkServiceAllCancelEvent(X3WorkServiceAllCancelBean bean) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAllWorkServiceEvent(DeleteAllWorkServiceEventBean bean) {
        finishCurrent();
    }

    @Override
    public void finishCurrent() {
        X3ToastUtils.showMessage(getString(R.string.x3_cancel_success));
        X3LogUtils.e("getNotWorkList_", "666666666666 发送刷新 EventBus刷新");
        MainUpdateUnWorkBean unWorkBean = new MainUpdateUnWorkBean();
        EventBus.getDefault().post(unWorkBean);
        EventBus.getDefault().post("UPDATE_CANCEL_ORDER");
        EventBus.getDefault().post(new CloseWebviewAcivityBean());
        if (X3MyApp.getInstance().iAloneEventCallback != null){
            X3MyApp.getInstance().iAloneEventCallback.iOnCancelWork(providerWorkBaseId(),"");
        }
        RelationShipRefreshBean shipRefreshBean = new RelationShipRefreshBean();
        shipRefreshBean.type = "WORK_CACNLE_TYPE";
        EventBus.getDefault().post(shipRefreshBean);
        finish();
    }

    @Override
    public void updateAfterWork(boolean isFlag, AdvanceTimeBean advanceTimeBean) {
        EventBus.getDefault().post("UPDATE_START_ORDER");
        DeleteFriends deleteFriends =new DeleteFriends("UPDATE_START_ORDER");
        EventBus.getDefault().post(deleteFriends);
        startTime = advanceTimeBean.getStartTime();
        completeTime = advanceTimeBean.getCompleteTime();
        showServiceTime(advanceTimeBean.status);
        if (mPresenter != null) {
            mPresenter.requestTainMain();
        }
    }

    @Override
    public void iCancelOnClickListener(List<CancelWorkBean> mList, boolean isOne) {
        this.isOne = isOne;
        cancelList = mList;

    }


    /**
     * 0: only btn_before shows, enabled by isContainMe at this moment. 1: submit shows. 2
     * (overdue): submit shows and the overdue counter restarts, removed first so only one copy
     * runs. For 1 and 2, enablement is computed on a worker and applied on the main thread.
     */
    private void changeToobarColor(int status) {
        switch (status) {
            case 0:
                this.status = 2;
                btn_submit.setVisibility(View.INVISIBLE);
                btn_before.setVisibility(View.VISIBLE);

                //是否可用
                btn_before.changeBtnStatus(isContainMe);
                break;
            case 1:
                this.status = 0;
                btn_submit.setVisibility(View.VISIBLE);
                btn_before.setVisibility(View.GONE);
                WorkPoolHelper.getInstance().runWork(() -> {
                    boolean allTaken = processTakeNeedPhoto();
                    mHandler.post(() -> {
                        if (btn_submit != null) {
                            btn_submit.changeBtnStatus(allTaken);
                        }
                    });
                });
                break;
            case 2:
                this.status = 0;
                if (mHandler != null) {
                    mHandler.removeCallbacks(runnable);
                }
                mHandler.post(runnable);
                btn_submit.setVisibility(View.VISIBLE);
                btn_before.setVisibility(View.GONE);
                WorkPoolHelper.getInstance().runWork(() -> {
                    boolean allTaken = processTakeNeedPhoto();
                    mHandler.post(() -> {
                        if (btn_submit != null) {
                            btn_submit.changeBtnStatus(allTaken);
                        }
                    });
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }

        if (dialogUtil != null) {
            dialogUtil.dismiss();
        }

        if (dislogForbid != null) {
            dislogForbid.dismiss();
        }

        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Used only as the key for X3Utils.isFrequentlyExecute, which throttles submit presses to one
     * per 2000 ms.
     */
    View compleView = new View(X3MyApp.getInstance().getApp());

    @Override
    public void iOnClickAffirm() {
        if (X3CameraConstant.LIVE_UP_LOADING_VIDEO || X3CameraConstant.LIVE_MERGE_VIDEO) {
            X3ToastUtils.showMessage(getString(R.string.x3_work_export_merging));
            btn_submit.reset();
        } else {
            if (checkEmptyServiceItem()) {
                return;
            }

            if (mPresenter != null && !X3Utils.isFrequentlyExecute(compleView, 2000)) {
                showLoading("");
                mPresenter.requestTainMain(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishRefreshPartsOilEvent(PublishRefreshPartsOilBean bean) {
        doPublish();
    }

    private void doPublish() {
        // With no regular items to save, publishing goes straight to publishReport. Otherwise the
        // save runs, and saveWorkProcedureSuc continues when it returns.
        if (mPresenter != null) {

            WorkProcessBean wb = getSaveData();
            if (X3StringUtils.isListEmpty(wb.getWorkProcedureTemplateList())) {
                publishReport();
            } else {
                mPresenter.saveWorkProcedure(getSaveData());
            }
        }
    }

    /**
     * Completes right away unless the brand enables completion reminders and this order has not
     * yet shown the notice. The bean is reloaded before the first-remind check, and the notice's
     * confirm then performs the completion.
     */
    public void publishReport() {
        if (mechanicBean == null) {
            if (mPresenter != null) {
                mPresenter.completeWorkBase(providerWorkBaseId());
            }
            return;
        }

        if (!mechanicBean.workCompleteRemind) {
            if (mPresenter != null) {
                mPresenter.completeWorkBase(providerWorkBaseId());
            }
            return;
        }

        boolean isFirst = (boolean) SpHelper.getData(X3Constent.WORK_FIRST_SUBMIT_NOTICE + providerWorkBaseId(), false);
        mechanicBean = X3StringUtils.getInstance().getBrandMechanicBean();
        if (isFirst || mechanicBean == null) {
            if (mPresenter != null) {
                mPresenter.completeWorkBase(providerWorkBaseId());
            }
            return;
        }
        if (mechanicBean.workFirstRemind) {
            showWorkNoticeDialog(false, mechanicBean.workCompleteRemark);
            SpHelper.saveData(X3Constent.WORK_FIRST_SUBMIT_NOTICE + providerWorkBaseId(), true);
        } else {
            if (mPresenter != null) {
                mPresenter.completeWorkBase(providerWorkBaseId());
            }
        }

    }

    /**
     * Returns true when its dialog takes over the flow. allList items with no local record are
     * added as step-less placeholders, so they count as empty. The car row and blank sns are
     * skipped. Example: items A and B with steps stored only for A name B in the dialog.
     */
    private boolean checkEmptyServiceItem() {
        boolean hasEmpty = false;
        List<WorkProcessInfoBean> processList = DaoSessionUtils.getInstance().searchAllExpandWorkProcessBean(providerWorkBaseId() + "");
        if (X3StringUtils.isListEmpty(processList)) {
            // With no local records at all, nothing is reported as empty and submit proceeds.
            return hasEmpty;
        }

        //服务项列表和已添加的服务项列表比较 去获得一个未添加的服务项
        if (!X3StringUtils.isListEmpty(allList)) {
            List<ProcessSiveTempLetBean> addNoSaveList = new ArrayList<>();
            for (ProcessSiveTempLetBean tb : allList) {
                boolean has = false;
                for (WorkProcessInfoBean pb : processList) {
                    if (X3StringUtils.isEmpty(tb.sn) || !tb.sn.equalsIgnoreCase(pb.serviceBaseSn)) {
                        continue;
                    }
                    has = true;
                    break;
                }
                if (!has) {
                    addNoSaveList.add(tb);
                }
            }

            if (!X3StringUtils.isListEmpty(addNoSaveList)) {
                for (ProcessSiveTempLetBean tb : addNoSaveList) {
                    if (X3StringUtils.isEmpty(tb.sn) || tb.sn.equalsIgnoreCase("car_service_sn")) {
                        continue;
                    }
                    WorkProcessInfoBean pb = new WorkProcessInfoBean();
                    pb.serviceBaseSn = tb.sn;
                    pb.technicTempletName = tb.name;
                    processList.add(pb);
                }
            }
        }


        String sName = "";
        for (WorkProcessInfoBean prInfoBean : processList) {
            if ("car_service_sn".equals(prInfoBean.serviceBaseSn)
                    || "maintenance_service_sn".equals(prInfoBean.serviceBaseSn)
                    || "comment_service_sn".equals(prInfoBean.serviceBaseSn)
                    || "Record_Errors_Issues".equals(prInfoBean.serviceBaseSn)) {
                continue;
            }

            List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = prInfoBean.getWorkProcedureTemplateInfoList();
            if (X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                hasEmpty = true;
                if (X3StringUtils.isEmpty(sName)) {
                    sName = prInfoBean.technicTempletName;
                } else {
                    sName = sName + "," + prInfoBean.technicTempletName;
                }
            }
        }

        if (hasEmpty) {
            X3PointDialog delDialog = new X3PointDialog(this, "", String.format(getString(R.string.x3_process_empty_service_tips), sName),
                    getString(R.string.x3_no_tips),
                    getString(R.string.x3_process_publish_now));
            delDialog.show();
            delDialog.setCancelable(false);
            delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    // Publishing now first runs the upload check. If failures exist, that dialog
                    // takes over. Otherwise the maintenance plan runs, then the save, without the
                    // parts-list step.
                    if (!checkUploadPicStatus()) {
                        if (mPresenter != null) {
                            getWorkMaintenancePlanList(providerWorkBaseId(), ()->{
                                mPresenter.saveWorkProcedure(getSaveData());
                            });

                        }
                    }
                }

                @Override
                public void iBtnCancelClick() {
                    delDialog.dismiss();
                    btn_submit.reset();
                }
            });
        }

        return hasEmpty;
    }

    /**
     * Counts media in all local records, system sns included, whose uploadStatus is not 1. If any
     * exist, a dialog shows the count and the method returns true. Confirm saves anyway. Cancel
     * reopens the last tapped item's step screen.
     */
    public boolean checkUploadPicStatus() {
        boolean hasFail = false;
        int failCount = 0;
        List<WorkProcessInfoBean> processList = DaoSessionUtils.getInstance().searchAllExpandWorkProcessBean(providerWorkBaseId() + "");
        if (X3StringUtils.isListEmpty(processList)) {
            return false;
        } else {
            for (WorkProcessInfoBean prInfoBean : processList) {
                List<WorkProcessBean.WorkProcedureTemplateInfoListBean> workProcedureTemplateInfoList = prInfoBean.getWorkProcedureTemplateInfoList();
                if (X3StringUtils.isListEmpty(workProcedureTemplateInfoList)) {
                    continue;
                }

                for (WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean : workProcedureTemplateInfoList) {
                    List<AloneImageAndRecordBean> urlList = infoBean.getUrlList();
                    if (X3StringUtils.isListEmpty(urlList)) {
                        continue;
                    }

                    for (AloneImageAndRecordBean ab : urlList) {
                        if (ab.getUploadStatus() != 1) {
                            hasFail = true;
                            failCount++;
                        }
                    }
                }
            }
        }

        if (hasFail) {
            X3PointDialog delDialog = new X3PointDialog(this, "", String.format(getString(R.string.x3_process_fail_pic_tips), failCount + ""),
                    getString(R.string.x3_process_fail_pic_do),
                    getString(R.string.x3_process_publish_now));
            delDialog.show();
            delDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    if (mPresenter != null) {
                        mPresenter.saveWorkProcedure(getSaveData());
                    }
                }

                @Override
                public void iBtnCancelClick() {
                    delDialog.dismiss();
                    /*---------------- 记录X3WorkProcessActivity启动原因 - 位置2 开始 ----------------*/
                    X3LogUtils.e("work_process_start", "X3MainNewSiveTainActivity(位置2-对话框取消) 启动 X3WorkProcessActivity, workBaseId=" + providerWorkBaseId() + ", receiveBaseId="+receiveBaseId
                        + ", 调用栈=" + Log.getStackTraceString(new Throwable()));
                    /*---------------- 记录X3WorkProcessActivity启动原因 - 位置2 结束 ----------------*/

                    Intent intent = new Intent(X3MainNewSiveTainActivity.this, X3WorkProcessActivity.class);
                    intent.putExtra("index", position);
                    intent.putExtra("workBean", processSiveTempLetBean);
                    intent.putExtra("workBaseId", providerWorkBaseId());
                    intent.putExtra("carId", carId);
                    intent.putExtra("carNum", carNum);
                    intent.putParcelableArrayListExtra("resBeanList", resBeanList);
                    startActivity(intent);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
                        overridePendingTransition(R.anim.activity_enter, 0);
                    }
                }
            });
        }

        return hasFail;
    }

    /**
     * Builds the save payload from local records. car_service_sn supplies the location and
     * resources of its first step, and comment_service_sn supplies the evaluation ("" when
     * missing). maintenance_service_sn and Record_Errors_Issues are left out. Every other record
     * becomes a template entry.
     */
    private WorkProcessBean getSaveData() {
        WorkProcessBean saveBean = new WorkProcessBean();
        List<WorkProcessInfoBean> processList = DaoSessionUtils.getInstance().searchAllExpandWorkProcessBean(providerWorkBaseId() + "");
        List<WorkProcessBean.WorkProcedureTemplateListBean> workProcedureTemplateList = new ArrayList<>();
        workProcedureTemplateList.clear();
        WorkProcessBean.WorkProcedureTemplateInfoListBean infoBean;
        WorkProcessBean.WorkProcedureTemplateListBean tmpListBean;
        for (WorkProcessInfoBean prInfoBean : processList) {
            if ("car_service_sn".equals(prInfoBean.serviceBaseSn)) {
                List<WorkProcessBean.WorkProcedureTemplateInfoListBean> tmpInfoList = prInfoBean.workProcedureTemplateInfoList;
                infoBean = tmpInfoList.get(0);
                saveBean.setCarConfirmLocation(infoBean.getDescribe());
                saveBean.setCarConfirmResourceInfoIdList(infoBean.getResourceIdList());
                continue;
            } else if ("maintenance_service_sn".equals(prInfoBean.serviceBaseSn)) {
                continue;
            } else if ("comment_service_sn".equals(prInfoBean.serviceBaseSn)) {
                if (prInfoBean.getEvaluationBean() != null) {
                    saveBean.setEvaluation(X3StringUtils.isEmpty(prInfoBean.getEvaluationBean().evaluation) ? "" : prInfoBean.getEvaluationBean().evaluation);
                } else {
                    saveBean.setEvaluation("");
                }
                continue;
            } else if ("Record_Errors_Issues".equals(prInfoBean.serviceBaseSn)) {
                continue;
            }
            tmpListBean = new WorkProcessBean.WorkProcedureTemplateListBean();
            tmpListBean.setServiceBaseSn(prInfoBean.getServiceBaseSn());
            tmpListBean.setTechnicTempletSn(prInfoBean.getTechnicTempletSn());
            tmpListBean.setTechnicTempletName(prInfoBean.getTechnicTempletName());
            tmpListBean.setWorkProcedureTemplateInfoList(prInfoBean.getWorkProcedureTemplateInfoList());
            workProcedureTemplateList.add(tmpListBean);
        }
        saveBean.setWorkBaseId(providerWorkBaseId());
        saveBean.setWorkProcedureTemplateList(workProcedureTemplateList);
        return saveBean;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("施工单详情页");
        if (mPresenter != null) {
            mPresenter.endStoreLiveRoom();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        if (cameraBean == null) {
            return;
        }

        if (cameraBean.requestCode == 30003) {
            List<String> vList = (List<String>) cameraBean.cameraData;
            if (!X3StringUtils.isListEmpty(vList)) {
                mergeVideo(vList.get(0));
            }
            return;
        }

        switch ((int) cameraBean.resultCode) {
            case 160:
                if (cameraBean.cameraData == null) {
                    return;
                }
                List<String> pList = (List<String>) cameraBean.cameraData;
                if (X3StringUtils.isListEmpty(pList)) {
                    return;
                }
                if (isUploadVideo) {
                    SpHelper.saveData("workBaseId" + providerWorkBaseId(), pList.get(0));
                    Bundle bundle = new Bundle();
                    bundle.putString("path", pList.get(0));
                    bundle.putLong("workBaseId", providerWorkBaseId());
                    bundle.putLong("carId", carId);
                    X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
                    Intent intent = new Intent(this, UploadVideoService.class);
                    intent.putExtra("path", pList.get(0));
                    intent.putExtra("carId", carId);
                    intent.putExtra("workBaseId", providerWorkBaseId());
                    intent.putExtra("isGoon", true);
                    startService(intent);
                    X3CameraConstant.LIVE_UP_LOADING_VIDEO = true;
                }
                break;
        }
    }


    private boolean isshowred = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String data) {
        switch (data) {
            case "isshowred":
                isshowred = true;
                break;
            case "iscancelshowred":
                isshowred = false;
                break;
        }
    }

    @Override
    public void iOnSaveWorkSuccess(SaveWorkSuccessBean successBean, boolean isDetection) {
        iOnRefreshData();
    }

    @Override
    public void iOnRefreshData() {
        X3LogUtils.e("req_tag_", "refresh ========= 444444444444");
        DeleteFriends deleteFriends = new DeleteFriends("refresh");
        EventBus.getDefault().post(deleteFriends);
        onResume();
    }

    @Override
    public void changeStaffRefresh() {
        X3ToastUtils.showMessage(getString(R.string.work_click_change_staff_suc));
        X3LogUtils.e("req_tag_", "refresh ========= 55555555555");
        DeleteFriends deleteFriends = new DeleteFriends("refresh");
        EventBus.getDefault().post(deleteFriends);
        onResume();
    }

}
