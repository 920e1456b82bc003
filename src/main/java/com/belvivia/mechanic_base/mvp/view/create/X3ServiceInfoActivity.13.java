package com.belvivia.mechanic_base.mvp.view.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.create.SaveWorkSuccessBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;
import com.belvivia.mechanic_base.bean.create.VivioCreateWorkDetectionBean;
import com.belvivia.mechanic_base.bean.create.X3ServiceOnResumeBean;
import com.belvivia.mechanic_base.bean.main.CarSelectBean;
import com.belvivia.mechanic_base.bean.quote.X3QuoteSelectLocalFileBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.car.X3CarDetailInfoActivity;
import com.belvivia.mechanic_base.mvp.view.car.X3RiskFigureActivity;
import com.belvivia.mechanic_base.service.X3VivioUpLoadClassifiyImgService;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3CarServiceInfoTabHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 服务信息界面
 */

@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View,
        ServiceInfoAdapter.IOnClickOrder, X3BottomCreateCarDialog.IOnClickCar,
        X3BottomAddStaffDialog.IOnRefresh, X3BottomStaffDialog.IOnSaveWorkBase,
        IAloneEventCallback, ServiceInfoCarUserAdapter.IOnClickCarUser, X3BottomBGMDialog.OnSelectBGMListener,
        View.OnClickListener, X3PickCarDialog.IBtnClick {


    private static String TAG = "Serice_info";
    private long receiveBaseId;

    private X3BottomCreateCarDialog homeCarDialog;
    private String carNum;

    private ServiceInfoBean infoBean;
    private long carId;

    private boolean isSdk;
    private ServiceInfoCarUserAdapter carUserAdapter;
    private String title;
    private boolean isPlanNoShow;

    private boolean isClickPlan;
    /**
     * Read once when the activity is built and again in onResume.
     */
    private String tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
    private int carflowupLimit;
    long currentWorkBaseId;
    private boolean isDrivingLicense = false;
    private boolean isForeground = true;
    private boolean needEditeTabOrder;
    private List<ServiceTabsOrderBean> refreshTabOrderList = new ArrayList<>();
    private boolean isModifyCarInfo;
    private ActivityResultLauncher<String[]> openMultipleLauncher;

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume so a collapse type changed on another screen takes effect
        // here.
        tabCollapseType = X3CarServiceInfoTabHelper.getInstance().getCollapseType();
        X3Constent.currentPageName = "";
        isForeground = true;
        if (X3StringUtils.isEmpty(title))
            MobclickAgent.onPageStart(title);
        if (carUserAdapter != null) {
            carUserAdapter.cancleSet();
        }
        // The pending tab order is reapplied on every resume while the flag stays set; it is not
        // cleared here.
        if (needEditeTabOrder) {
            setRefreshTabOrderList(refreshTabOrderList);
        }

    }

    @Override
    public void iOnClikCameraVin() {
        X3RouterCenter.startVin(X3ServiceInfoActivity.this);
    }

    @Override
    public void iOnClickCarBtnNext(CarSelectBean bean, boolean isModifyCarInfo) {
        if (null != mPresenter) {
            if (isModifyCarInfo) {
                // In modify mode the flag is kept, the bean gets this screen's carId, and the
                // plate comes from the bean rather than the stored carNum.
                this.isModifyCarInfo = isModifyCarInfo;
                bean.carId = carId;
                mPresenter.updateReceiveCar(bean, bean.carNum, true);
            } else {
                mPresenter.updateReceiveCar(bean, carNum, false);
            }
        }
    }

    @Override
    public void iOnClickDismiss(long receiveBaseId) {
        finish();
    }

    @Override
    public void iOnCancelCurrentPage() {

    }

    @Override
    public void onClickRecCarNum() {
        clickCameraToCarNum();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result without an Intent is ignored, whatever the request or result code.
        if (null == data) {
            return;
        }
        // The picked photo is compressed first and only reaches requestPicData on success; on
        // error the loading shown below is not dismissed here.
        if (requestCode == 161) {
            String stringExtra = data.getStringExtra("path");
            isDrivingLicense = data.getBooleanExtra("isDrivingLicense", false);
            showLoading("");
            Luban.with(X3ServiceInfoActivity.this)
                    .load(stringExtra)
                    .ignoreBy(100)
                    .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                    .filter(path -> {
                        // The filter tests the picked path, so an empty path or a .gif is excluded
                        // from compression.
                        return (!(TextUtils.isEmpty(stringExtra) || stringExtra.toLowerCase().endsWith(".gif")));
                    })
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            requestPicData(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }).launch();
        } else if (requestCode == 307) {
            // This branch does nothing while the car dialog is not open.
            if (null != homeCarDialog) {
                // In China the VIN arrives as text and goes straight into the dialog; elsewhere a
                // photo path is compressed and sent to the presenter for recognition.
                if (X3Constent.isChina()) {
                    String vin4China = data.getStringExtra("vinResult");
                    System.out.println("识别vin码" + vin4China);
                    homeCarDialog.setVin(vin4China);
                } else {
                    String path = data.getStringExtra("path");
                    Luban.with(X3ServiceInfoActivity.this)
                            .load(path)
                            .ignoreBy(100)
                            .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                            .filter(filter -> {
                                return (!(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif")));
                            })
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    if (mPresenter != null) {
                                        mPresenter.requestVin(file);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            }).launch();
                }
            }
        }
    }

    @Override
    public void iOnRefreshStaff() {
        // The previous page is refreshed even when there is no presenter; the event and the reload
        // need one.
        refreshLastPage();
        if (mPresenter != null) {
            X3LogUtils.e("check_first", "iOnRefreshStaff ");
            X3ServiceOnResumeBean bean = new X3ServiceOnResumeBean();
            EventBus.getDefault().post(bean);
            mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }


    @Override
    public void iOnSaveWorkSuccess(SaveWorkSuccessBean successBean, boolean isDetection) {
        refreshLastPage();
        // refreshLastPage runs even when there is no result bean.
        if (successBean == null) {
            return;
        }
        long workBaseId = successBean.workBaseId;

        if (!isDetection) {
            X3LogUtils.e(TAG, "checkAndNavigateByUploadId: type=WORK, 跳转到施工页面, workBaseId=" + workBaseId);
            mPresenter.validateWorkBaseContainMe(workBaseId);
        } else {
            X3LogUtils.e(TAG, "checkAndNavigateByUploadId: type=!WORK, 跳转检测页面, workBaseId=" + workBaseId);
            startVivioDetectionActivity(workBaseId);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivioCreateWorkDetectionEvent(VivioCreateWorkDetectionBean event) {
        SaveWorkSuccessBean successBean = event.successBean;
        boolean isDetection = event.isDetection;
        // A null successBean gives workBaseId 0, which still goes on to validation or the
        // detection screen.
        long workBaseId = successBean == null ? 0 : successBean.workBaseId;

        if (!isDetection) {
            X3LogUtils.e(TAG, "checkAndNavigateByUploadId: type=WORK, 跳转到施工页面, workBaseId=" + workBaseId);
            mPresenter.validateWorkBaseContainMe(workBaseId);
        } else {
            X3LogUtils.e(TAG, "checkAndNavigateByUploadId: type=!WORK, 跳转检测页面, workBaseId=" + workBaseId);
            startVivioDetectionActivity(workBaseId);
        }
    }

    @Override
    public void iOnRefreshData() {
        requestInitData();
    }

    @Override
    public void iOnCancelWork(long workBaseId, String reason) {
        if (mPresenter != null) {
            mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }

    @Override
    public void iOnCompleteWork(long workBaseId, String reason) {
        if (mPresenter != null) {
            mPresenter.getReceiveForMechanic(receiveBaseId);
        }
    }

    @Override
    public void onSubViewClick(int position) {
        // Only positions 0 and 2 act; any other position is ignored.
        if (position == 0) {
            isPlanNoShow = true;
            X3LogUtils.e("check_first", "onSubViewClick=保养计划1");
            isClickPlan = true;
            mPresenter.getCarMaintenancePlanListV2(carId);
        } else if (position == 2) {
            // The flag is stored under the receiveBaseId as a string key before the risk figure
            // opens.
            SpHelper.saveData(receiveBaseId + "", true);
            Intent intent = new Intent(this, X3RiskFigureActivity.class);
            Bundle b = new Bundle();
            b.putLong("carId", carId);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    @Override
    public void iOnClickCarUser(int position) {
        if (null == infoBean) return;
        // In SDK mode taps on the car or user row do nothing.
        if (isSdk) {
            return;
        }
        // Navigation happens only when X3Utils.isFastClick() returns true.
        if (X3Utils.isFastClick()) {
            if (position == 0) {
                Bundle b = new Bundle();
                b.putLong("carId", carId);
                b.putLong("receiveBaseId", receiveBaseId);
                b.putInt("carflowupLimit", carflowupLimit);
                Intent intent = new Intent(this, X3CarDetailInfoActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            } else {
                // Without an owner mobile the car-binding page opens; otherwise the web customer
                // detail opens for carOwnerUserId.
                if (infoBean == null || X3StringUtils.isEmpty(this.infoBean.mobile)) {
                    Bundle b = new Bundle();
                    b.putLong("carId", carId);
                    X3RouterCenter.startNavigate("/carbind/CarBindCodeActivity", b);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDark", true);
                    bundle.putString("title", "客户详情页");
                    bundle.putString("path", "crm/customer/customer-detail.html?carOwnerUserId=" + this.infoBean.carOwnerUserId);
                    X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
                }
            }
        }
    }

    public void iOnClickJumpFirst() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDark", true);
        bundle.putString("title", "初检报告");
        bundle.putString("path", "inspection/detail/index.html?id=" + receiveBaseId);
        X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
    }


    @Override
    public void onSelectBGM() {
        mPresenter.getSyntheticVideoInfo(currentWorkBaseId);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuoteMarkPaySelectFileEvent(X3QuoteSelectLocalFileBean bean) {
        // openMultipleLauncher has to be registered before this event arrives, since it is used
        // without a null check.
        quoteMarkPayPickMultipleFiles();
    }

    /*选择文件*/
    public void quoteMarkPayPickMultipleFiles() {
        // The picker offers PDF files only.
        openMultipleLauncher.launch(new String[]{
                "application/pdf",
        });
    }

    @Override
    public void iBtnAffirmClick() {
        if (null != mPresenter) {
            mPresenter.closeReceiveBase(receiveBaseId);
        }
    }

    @Override
    public void iBtnCancleClick() {

    }

    /**
     * Receives upload results from X3VivioUpLoadClassifiyImgService and passes on only those
     * matching the action, type 0 and this screen's receiveBaseId.
     */
    public class VivioUploadPicBroadcastReceiver extends BroadcastReceiver {

        /**
         * Private, so only the enclosing activity can create it.
         */
        private VivioUploadPicBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (!"VIVIO_CLASSIFICATION_UPLOAD_PIC_RESULT".equals(action)) {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                X3LogUtils.e(TAG, "VivioUploadPicReceiver: bundle is null");
                return;
            }

            // Only type 0 is handled, and a missing VIVIO_BROADCAST_TYPE also reads as 0, so
            // untyped broadcasts pass this check.
            int broadcastType = bundle.getInt("VIVIO_BROADCAST_TYPE", 0);
            if (broadcastType != 0) {
                return;
            }
            handleUploadResultBroadcast(bundle);
        }


        private void handleUploadResultBroadcast(Bundle bundle) {
            String originPath = bundle.getString("VIVIO_ORIGIN_PATH");
            long receiveBaseId = bundle.getLong("KEY_RECEIVE_BASE_ID", 0);
            boolean isSuccess = bundle.getBoolean("VIVIO_UPLOAD_SUCCESS", false);
            // Results for other receive orders are dropped; a broadcast without
            // KEY_RECEIVE_BASE_ID reads as 0 and only matches when this screen's receiveBaseId is
            // also 0.
            if (receiveBaseId != X3ServiceInfoActivity.this.receiveBaseId) {
                return;
            }

            // The file bean travels as a binder in the extras; without the binder the result is
            // still forwarded, with a null AwsFileBean.
            X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder binder = (X3VivioUpLoadClassifiyImgService.VivioUploadPicBinder) bundle.getBinder("vivio_upload_binder");
            AwsFileBean awsFileBean = null;
            if (binder != null) {
                awsFileBean = binder.getAwsFileBean();
            }

            X3LogUtils.e(TAG, "VivioUploadPicReceiver: 收到上传结果, path=" + originPath + ", success=" + isSuccess + ", receiveBaseId=" + receiveBaseId);
            final AwsFileBean finalAwsFileBean = awsFileBean;
            // The result is handed to the UI thread before the screen is touched; the captured
            // values are final copies for the lambda.
            runOnUiThread(() -> handleVivioUploadResult(originPath, finalAwsFileBean, isSuccess));
        }
    }


}
