package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.BuildConfig;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VoiceUpLoadRetryBean;
import com.belvivia.mechanic_base.bean.car.ChangeCarBranRefreshListBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.ServiceTabsOrderBean;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.bean.quote.X3QuoteResourceShowBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.service.VivioAssociatedAudioPollingService;
import com.belvivia.mechanic_base.service.X3AudioStreamFgService;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3FilePickUtils;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.utils.upload.AiAssistUpLoadPicHelper;
import com.belvivia.mechanic_base.widget.X3AloneBeforeSignDialog;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3ImageOverlapView;
import com.belvivia.mechanic_base.widget.X3ModifyHeaderView;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.car.X3DxCustomerNoticeDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单详情单车订单页面
 */

@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View, ServiceInfoAdapter.IOnClickOrder,
        X3BottomCreateCarDialog.IOnClickCar, X3BottomAddStaffDialog.IOnRefresh, X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback,
        ServiceInfoCarUserAdapter.IOnClickCarUser, X3BottomBGMDialog.OnSelectBGMListener, View.OnClickListener, X3PickCarDialog.IBtnClick {

    TextView tv_title;

    RelativeLayout rl_header;

    RelativeLayout rl_user;

    RelativeLayout rl_car;

    ViewPager2 vp_main;

    RoundImageView iv_user;

    ImageView iv_car;

    ImageView iv_right;

    LinearLayout ll_ai_op;

    SmartRefreshLayout sl_view;

    RoundLinearLayout rll_add_staff;

    LinearLayout ll_staff_info_show;

    LinearLayout ll_one_staff;

    RoundImageView riv_one_staff;

    TextView tv_one_staff_name;

    LinearLayout ll_two_staff;

    RoundImageView riv_two_left_staff;

    RoundImageView riv_two_right_staff;

    X3ImageOverlapView iov_more;

    TextView tv_fault_ai_end_arrow;

    private long receiveBaseId;
    private ServiceInfoBean infoBean;
    private String title;
    private long carId;
    private boolean detectionFirstOrNot;
    private boolean isSdk;
    private boolean isUsedCar;
    private ServiceInfoCarUserAdapter carUserAdapter;
    private boolean isFirst;
    private boolean isPlanNoShow;
    private boolean isCarCreate;//是否为新车
    private String notice;
    private boolean isFromPlan;
    private String mobile;

    private ArrayList<VoiceUpLoadRetryBean.AudioBean> audioBeanArrayList;
    private String from_type;
    private boolean isFromeCreateCarShowLoading;
    private boolean isDrivingLicense = false;
    private ServiceInfoBean mServiceInfoBean;
    private Handler handler = new Handler();

    /**
     * 刷新tab顺序的标记
     */
    private boolean needEditeTabOrder;
    /**
     * 刷新tab顺序的集合
     */
    private List<ServiceTabsOrderBean> refreshTabOrderList = new ArrayList<>();

    private ActivityResultLauncher<String[]> openMultipleLauncher;

    /**
     * 注册文件选择回调
     */
    private void initQuoteMarkPayPickFile() {
        openMultipleLauncher = registerForActivityResult(new ActivityResultContracts.OpenMultipleDocuments(), result -> {
            // A cancelled picker returns an empty or null list, and nothing is posted.
            if (result == null || result.isEmpty()) {
                return;
            }
            for (Uri uri : result) {
                // A provider that offers no persistable grant throws SecurityException here; it is
                // ignored, and the file is still copied below using the grant the picker gave for
                // this result.
                try {
                    //尝试持久化读写权限
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (SecurityException ignore) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //拷贝到沙盒中
                X3FilePickUtils.PickedFile pickedFile = X3FilePickUtils.copyToAppCache(this, uri, X3FileUtils.getStoragePath(this, X3FileUtils.QUOTE_PATH));
                // A failed copy gives null, and that file is skipped with no event posted. Other
                // picked files are still processed.
                if (pickedFile != null) {
                    X3LogUtils.e("PickFile", "name=" + pickedFile.displayName + ", size=" + pickedFile.size + ", mime=" + pickedFile.mimeType + ", cachePath=" + (pickedFile.localFile != null ? pickedFile.localFile.getAbsolutePath() : "null"));
                    //发布事件
                    X3QuoteResourceShowBean quoteResourceShowBean = new X3QuoteResourceShowBean();
                    quoteResourceShowBean.type = "pdf";
                    quoteResourceShowBean.fileName = pickedFile.displayName;
                    quoteResourceShowBean.locPath = pickedFile.localFile.getAbsolutePath();
                    EventBus.getDefault().post(quoteResourceShowBean);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        // EventBus throws if this instance is registered twice, so this must run only once per
        // activity.
        EventBus.getDefault().register(this);
        return R.layout.activity_service_info;
    }

    @Override
    public void initView() {
        //注册轮询状态广播
        registerPollingReceiver();
        //注册图片上传成功后的消息广播
        registerUploadPicReceiver();
        // The helper is a shared singleton, so these maps are cleared to stop entries from an
        // earlier page counting for this order.
        AiAssistUpLoadPicHelper.getInstance().upLoadingIdentifingMap.clear();
        AiAssistUpLoadPicHelper.getInstance().aiAssistPointIdentifingMap.clear();
        //请求查询ai费率
        AiRateHelper.getInstance().getAiRate();
        X3StatusBarUtil.darkMode(this);
        // Fixed 25dp top inset, which is 75px at density 3.
        rl_header.setPaddingRelative(0, X3ScreenUtils.dip2px(25, this), 0, 0);
        rl_header.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));
        // A missing extra gives 0 for either id, and requests still go out with that 0.
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        carId = getIntent().getLongExtra("carId", 0);
        detectionFirstOrNot = getIntent().getBooleanExtra("detectionFirstOrNot", false);
        isCarCreate = getIntent().getBooleanExtra("isCreate", false);
        isUsedCar = getIntent().getBooleanExtra("isUsedCar", false);

        // With no extras, audioBeanArrayList and from_type stay null, and the audio polling below
        // is skipped.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            audioBeanArrayList = bundle.getParcelableArrayList("localAssociateAudioBeanList");
            if (audioBeanArrayList != null) {
                X3LogUtils.e("VivioAiCreateCar_2", "initParams: audioBeanArrayList size=" + audioBeanArrayList.size());
                for (int i = 0; i < audioBeanArrayList.size(); i++) {
                    VoiceUpLoadRetryBean.AudioBean audio = audioBeanArrayList.get(i);
                    X3LogUtils.e("VivioAiCreateCar_2", "initParams: audioBeanArrayList[" + i + "] uploadId=" + audio.uploadId
                            + ", id=" + audio.id + ", resourceId=" + audio.resourceId + ", reductionResourceId=" + audio.reductionResourceId);
                }
            } else {
                X3LogUtils.e("VivioAiCreateCar_2", "initParams: audioBeanArrayList=null");
            }
            from_type = bundle.getString("from_type");
            X3LogUtils.e("VivioAiCreateCar_2", "initParams: from_type=" + from_type);
        } else {
            X3LogUtils.e("VivioAiCreateCar_2", "bundle 为空===");
        }

        // The stored value must be a Boolean, or this cast throws.
        isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        tv_title.setText(getString(R.string.used_car_order_detail));
        ll_ai_op.setVisibility(View.VISIBLE);
        iv_right.setImageResource(R.mipmap.x3_service_edite);
        title = getIntent().getStringExtra("title");
        vp_main.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        carUserAdapter = new ServiceInfoCarUserAdapter(this, receiveBaseId);
        vp_main.setAdapter(carUserAdapter);
        carUserAdapter.setiOnClickCarUser(this);

        vp_main.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights the car tab and any other page highlights the user tab, so the
                // highlights are the reverse of the page index.
                rl_user.setBackground(position == 0 ? null : ContextCompat.getDrawable(X3ServiceInfoActivity.this, R.mipmap.x3_car_or_user_select));
                rl_car.setBackground(position == 0 ? ContextCompat.getDrawable(X3ServiceInfoActivity.this, R.mipmap.x3_car_or_user_select) : null);
            }
        });

        // Both flags start true so the first load can be told apart from later refreshes.
        isFirst = true;
        isPlanNoShow = true;
        sl_view.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh is never treated as coming from a plan.
            isFromPlan = false;
            requestInitData();
        });
        mobile = (String) SpHelper.getData("mobile", "");
        // The key is prefixed with the stored mobile, so the first-camera flag is reset per user
        // each time this page opens.
        SpHelper.saveData(mobile + X3Constent.FIRST_ALONE_CAMERA, false);
        mPresenter.listCarCommonProblems(receiveBaseId);
        // Posted instead of called directly, so the loading indicator is shown after the current
        // main-thread task, which is initView, has returned.
        handler.post(() -> showLoading(""));
        requestInitData();
        handleHighTxtColor(tv_fault_ai_end_arrow);
        initQuoteMarkPayPickFile();

        if (UserInfoHelper.isDaXing()||BuildConfig.isDebug) {
            // The key joins the login identity with receiveBaseId, so the notice is requested at
            // most once per account and order, and only for DaXing or debug builds.
            if (!(boolean) SpHelper.getData(X3DxCustomerNoticeDialog.SHOW_KEY + UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + receiveBaseId, false)) {
                mPresenter.showReceiveNotice(receiveBaseId);
            }
        }
        // The polling task starts only when arriving from that create-car flow with at least one
        // audio. A null from_type fails this equals check without throwing.
        if (CarCreateConfigHelper.VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR.equals(from_type) && !X3StringUtils.isListEmpty(audioBeanArrayList)) {

            VoiceUpLoadRetryBean data = new VoiceUpLoadRetryBean();
            data.ifFinish = true;
            data.receiveBaseId = receiveBaseId;
            data.audioList = audioBeanArrayList;
            VivioAssociatedAudioPollingService.startGenerateTask(X3MyApp.getInstance().getApp(), data);
            // Marks that the loading state was started by the create-car audio flow.
            isFromeCreateCarShowLoading = true;
        }
    }

    /**
     * Requires infoBean to be non-null. Staff display by count: 0 shows the add button, 1 shows
     * portrait and name, 2 shows two portraits, and 3 or more shows every portrait in the overlap
     * view.
     */
    private void changeStaffList() {
        X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(infoBean.carBrandUrl), iv_car, R.mipmap.x3_car_icon_no);
        if (X3StringUtils.isEmpty(infoBean.imgUrl)) {
            // With no owner image, an avatar is built from the owner's name.
            X3GlideNewUtils.loadNormalImage(this, X3ModifyHeaderView.setName(infoBean.carOwnerName, "", this), iv_user, R.mipmap.x3_car_owner_header);
        } else {
            X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(infoBean.imgUrl), iv_user, R.mipmap.x3_car_owner_header);
        }
        if (X3StringUtils.isListEmpty(infoBean.staffBaseVOList)) {
            ll_staff_info_show.setVisibility(View.GONE);
            rll_add_staff.setVisibility(View.VISIBLE);
        } else {
            ll_staff_info_show.setVisibility(View.VISIBLE);
            rll_add_staff.setVisibility(View.GONE);
            if (infoBean.staffBaseVOList.size() == 1) {
                ll_one_staff.setVisibility(View.VISIBLE);
                ll_two_staff.setVisibility(View.GONE);
                iov_more.setVisibility(View.GONE);
                X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(infoBean.staffBaseVOList.get(0).portrait), riv_one_staff, R.mipmap.x3_car_owner_header);
                // A null staff name is shown as an empty string.
                tv_one_staff_name.setText(X3StringUtils.isEmpty(infoBean.staffBaseVOList.get(0).staffBaseName) ? "" : infoBean.staffBaseVOList.get(0).staffBaseName);
            }
            if (infoBean.staffBaseVOList.size() == 2) {
                ll_two_staff.setVisibility(View.VISIBLE);
                ll_one_staff.setVisibility(View.GONE);
                iov_more.setVisibility(View.GONE);
                X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(infoBean.staffBaseVOList.get(0).portrait), riv_two_left_staff, R.mipmap.x3_car_owner_header);
                X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(infoBean.staffBaseVOList.get(1).portrait), riv_two_right_staff, R.mipmap.x3_car_owner_header);
            }
            if (infoBean.staffBaseVOList.size() > 2) {
                iov_more.setVisibility(View.VISIBLE);
                ll_two_staff.setVisibility(View.GONE);
                ll_one_staff.setVisibility(View.GONE);
                List<String> list = new ArrayList<>();
                for (ServiceInfoBean.StaffBaseListBean staffBaseListBean : infoBean.staffBaseVOList) {
                    list.add(X3StringUtils.getImageUrl(staffBaseListBean.portrait));
                }
                iov_more.setData(list);
            }
        }
    }

    /**
     * 通知首页列表刷新
     */
    private void notifyRefreshHomeList() {
        // An empty bean is posted purely as a signal; subscribers react to its type alone.
        ChangeCarBranRefreshListBean bean = new ChangeCarBranRefreshListBean();
        EventBus.getDefault().post(bean);
    }

    /**
     * 按新的顺序重建tab
     */
    private void setRefreshTabOrderList(List<ServiceTabsOrderBean> list) {
        // The flag is reset and the pending list cleared whatever the outcome. A caller passing
        // refreshTabOrderList itself will see that same list emptied after showTabs.
        needEditeTabOrder = false;
        removeAllTabs();
        if (!X3StringUtils.isListEmpty(list)) {
            // Sorts the caller's list in place, so ServiceTabsOrderBean must be Comparable.
            Collections.sort(list);
            // After onSaveInstanceState, fragment transactions would throw IllegalStateException.
            // In that state the old tabs are still removed but none are rebuilt, so the page is
            // left with no tabs.
            if (!getSupportFragmentManager().isStateSaved()) {
                showTabs(list, mServiceInfoBean);
            }
        }
        refreshTabOrderList.clear();
    }

    private void refreshCarOrderInfo(long receiveId) {

        // bindToLife ties the request to this activity's lifecycle. The "3304" tag is passed to
        // HttpCallBack, and errors leave the screen unchanged.
        NetWorkHttp.getApi().getReceiveBaseForMechanicV221108(receiveId).compose(RxSchedulersHelper
                .defaultComposeRequest()).compose(this.bindToLife()).subscribe(new HttpCallBack<ServiceInfoBean>("3304") {
            @Override
            public void onDone(ServiceInfoBean bean) {
                showCarOrderInfo(bean);
            }

            @Override
            public void NoNetCallBack() {
                // No-network handling is left entirely to HttpCallBack.
                super.NoNetCallBack();
            }

            @Override
            public void showError(String errorMsg) {
            }
        });

    }

    private void showEmptyWork(boolean ifEmpty,List<ServiceInfoBean.WorkBaseBean> itemList) {

    }

    private void stopAudioService() {
        X3MyApp.getInstance().getApp().stopService(new Intent( X3MyApp.getInstance().getApp(), X3AudioStreamFgService.class));
    }

    /**
     * Detail and status list are requested together, and their results arrive independently
     * through the view callbacks. The same pair is reused by pull-to-refresh.
     */
    private void requestInitData() {
        mPresenter.getReceiveForMechanic(receiveBaseId);
        mPresenter.getReceiveStatusList(receiveBaseId);

        X3LogUtils.e("interface_call_tag", "serviceinfo_getDetectionFirstInfo_V230412");
    }

    /**
     * isDrivingLicense chooses driver's-licence recognition over plate recognition for the same
     * file. Nothing is sent once the presenter is gone.
     */
    private void requestPicData(File file) {
        if (null != mPresenter) {
            if (isDrivingLicense) {
                mPresenter.requestDriLicNum(file);
            } else {
                mPresenter.requestCarNum(file);
            }
        }
    }

    private void refreshLastPage() {
        X3LogUtils.e("req_tag_", "refresh ========= 333333");
        // The "refresh" string is how subscribers of DeleteFriends tell a refresh apart.
        DeleteFriends refresh = new DeleteFriends("refresh");
        EventBus.getDefault().post(refresh);
    }

    /**
     * 未签字时弹出签字确认框，已签字则提示重复签字
     */
    private void clickToSign(String signature, String storeName) {
        // An empty or null signature opens the confirmation dialog; an existing signature only
        // shows a repeat-sign toast.
        if (X3StringUtils.isEmpty(signature)) {
            X3AloneBeforeSignDialog dialog = new X3AloneBeforeSignDialog(this, notice);
            dialog.setiBtnClick(new X3AloneBeforeSignDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    Intent intent = new Intent(X3ServiceInfoActivity.this, X3ServiceSignActivity.class);
                    intent.putExtra("receiveBaseId", receiveBaseId);
                    intent.putExtra("storeName", storeName);
                    // Request code 308 identifies the signing result when it returns.
                    startActivityForResult(intent, 308);
                }
            });
            dialog.show();
        } else {
            X3ToastUtils.showMessage(getString(R.string.x3_alone_sign_repeat));
        }
    }

}
