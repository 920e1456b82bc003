package com.belvivia.mechanic_base.mvp.view.create;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.bean.car.CarAiIdentifyBean;
import com.belvivia.mechanic_base.bean.car.LeftArrowStatusBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.ai.X3AiIssueActivity;
import com.belvivia.mechanic_base.mvp.view.service.X3ConvertInfoActivity;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomHandDateDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter>
        implements X3ServiceInfoContract.View, ServiceInfoAdapter.IOnClickOrder, X3BottomCreateCarDialog.IOnClickCar, X3BottomAddStaffDialog.IOnRefresh,
        X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback, ServiceInfoCarUserAdapter.IOnClickCarUser, X3BottomBGMDialog.OnSelectBGMListener
        , View.OnClickListener, X3PickCarDialog.IBtnClick {
    private static String TAG = "Serice_info";
    ViewPager2 vp_main;
    RelativeLayout rl_user,rl_car,ll_enter_key;
    RoundLinearLayout rll_entry_key_share;
    TextView tv_hand_time_label,tv_hand_time_op;
    ImageView iv_right,iv_op_record;
    RoundLinearLayout rll_add_staff,rll_hand_car;
    LinearLayout ll_staff_info_show,ll_owner_req_content;
    RoundRelativeLayout rrl_convert_status;
    ImageView iv_high_frequency_arrow,iv_back,iv_hide_special_note;
    RelativeLayout ll_input_fault_entrance;
    FrameLayout fl_analyzing_circle,fl_digite_work_shop,fl_voice_main_entrance;

    private long receiveBaseId;
    private String deliveTime;
    private ServiceInfoBean infoBean;
    private X3BottomCreateCarDialog homeCarDialog;
    private X3BottomAddStaffDialog addStaffDialog;
    private Map<String, ImageView> arrowImgMap = new HashMap<>();

    private boolean isShowServiceStatus;
    private boolean hasUnCompleteReason;
    private boolean hasRecommendService;
    private boolean isCarOwnerNoteExpand = true;
    private boolean isHighFrequencyExpand = true;
    private long carId;
    private String carBrandName;
    private String carStyleName;
    private boolean payStatus;
    private boolean isForeground = true;
    private int carflowupLimit;

    /**
     * Runs on the main thread because it changes ImageViews. Each section type has its own arrow
     * in arrowImgMap. The tag records the state ("allUnfold" when expanded, "allFewer" when
     * folded) and the icon is set to match. An unknown type, or a type with no registered arrow,
     * changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLeftArrowStatusEvent(LeftArrowStatusBean bean) {
        if ("initial_check".equals(bean.type)) {
            if (arrowImgMap.get("initial_check") != null) {
                arrowImgMap.get("initial_check").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("initial_check").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
            }
        }else if ("detection".equals(bean.type)) {
            if (arrowImgMap.get("detection") != null) {
                arrowImgMap.get("detection").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("detection").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
            }
        }else if ("construction".equals(bean.type)) {
            if (arrowImgMap.get("construction") != null) {
                arrowImgMap.get("construction").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("construction").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
            }
        }else if ("quoted_price".equals(bean.type)) {
            if (arrowImgMap.get("quoted_price") != null) {
                arrowImgMap.get("quoted_price").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("quoted_price").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
                X3LogUtils.e("quote_arrow","hasQuoteData 0000= "+bean.isExpand);

            }
        }else if ("trial_run".equals(bean.type)) {
            if (arrowImgMap.get("trial_run") != null) {
                arrowImgMap.get("trial_run").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("trial_run").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
            }
        }else if ("quality_testing".equals(bean.type)) {
            if (arrowImgMap.get("quality_testing") != null) {
                arrowImgMap.get("quality_testing").setTag(bean.isExpand ? "allUnfold" : "allFewer");
                arrowImgMap.get("quality_testing").setImageResource(bean.isExpand ? R.mipmap.x3_tab_arrow_down : R.mipmap.x3_tab_left_arrow);
            }
        }
    }

    /**
     * Passes an AI car identification result to the car dialog. Nothing happens if that dialog has
     * not been created yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceStatusEvent(CarAiIdentifyBean carAiIdentifyBean) {
        if (homeCarDialog != null) {
            homeCarDialog.setAiIdentifyCarBrandStyle(carAiIdentifyBean);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarAiIdentifyBean(CarAiIdentifyBean carAiIdentifyBean) {
        if (homeCarDialog != null) {
            homeCarDialog.setAiIdentifyCarBrandStyle(carAiIdentifyBean);
        }
    }

    private List<VivioSelectReportTypeBean> existWorkDetectionList = new ArrayList<>();


    @Override
    public X3ServiceInfoPresenter createPresenter() {
        return new X3ServiceInfoPresenter();
    }

    /**
     * Dispatches on the clicked view's id. The lookup stops at the first match, so an id needs
     * only one branch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
           isForeground = false;
           finish();
            return;
        }else if (v.getId() == R.id.rl_user){
            // Page 1 of vp_main is the user page and page 0 is the car page. Only the tab for the
            // current page keeps the selected background.
            vp_main.setCurrentItem(1);
            rl_user.setBackground(ContextCompat.getDrawable(this,R.mipmap.x3_car_or_user_select));
            rl_car.setBackground(null);

        }else if ( v.getId() == R.id.rl_car){
            vp_main.setCurrentItem(0);
            rl_car.setBackground(ContextCompat.getDrawable(this,R.mipmap.x3_car_or_user_select));
            rl_user.setBackground(null);

        }else if (v.getId() == R.id.rll_add_staff || v.getId() ==R.id.ll_staff_info_show){
            // Staff can be edited only while the order is unpaid or not loaded yet. A tap on a
            // paid order does nothing.
            if (infoBean==null||infoBean.payStatus==false){
                // The dialog is built once and reused. The follow-up limit is set again before
                // every show so the dialog gets the current carflowupLimit.
                if (addStaffDialog == null) {
                    addStaffDialog = new X3BottomAddStaffDialog(this);
                    addStaffDialog.setiOnRefresh(this);
                }
                addStaffDialog.setCarflowupLimit(carflowupLimit);
                addStaffDialog.show();
                addStaffDialog.showAllStaff(carId);
            }


        }else if (v.getId() == R.id.iv_hide_special_note){
            isCarOwnerNoteExpand = !isCarOwnerNoteExpand;
            if (isCarOwnerNoteExpand) {
                ll_owner_req_content.setVisibility(View.VISIBLE);
            } else {
                ll_owner_req_content.setVisibility(View.GONE);
            }
            iv_hide_special_note.setImageResource(isCarOwnerNoteExpand ? R.mipmap.x3_car_info_up_arrow : R.mipmap.x3_car_info_down_arrow);
        }else if (v.getId() ==R.id.tv_hand_time_op){
            if (infoBean==null||infoBean.payStatus==false) {
                // The picked delivery time is stored as year-month-day, a space, then the time.
                // The same string is sent to the presenter, so the label and the server get the
                // same value.
                X3BottomHandDateDialog handDateDialog = new X3BottomHandDateDialog(X3ServiceInfoActivity.this, deliveTime, 10, 0, getString(R.string.x3_car_info_hand_time));
                handDateDialog.setOnSelectedDateListener(new X3BottomHandDateDialog.OnSelectedDateListener() {
                    @Override
                    public void onSelectedCarDate(String year, String month, String day, String time) {
                        deliveTime = year + "-" + month + "-" + day + " " + time;
                        tv_hand_time_label.setVisibility(View.VISIBLE);
                        tv_hand_time_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_modify_label));
                        tv_hand_time_label.setText(nationDate(deliveTime));
                        adaptationRuUI();
                        if (mPresenter != null) {
                            mPresenter.updatePredictCollectionTime(receiveBaseId, year + "-" + month + "-" + day + " " + time);
                        }
                    }
                }, "");
                handDateDialog.show();
            }
        }else if (v.getId() ==R.id.ll_enter_key){

            digiteWorkShop();

        }else  if (v.getId() ==R.id.rll_entry_key_share){
            shareEntryKey();
        }else  if (v.getId() ==R.id.rll_hand_car){
            // A paid order opens the hand-over record web page for this receiveBaseId. An unpaid
            // one loads the car plan instead.
            if (payStatus){
                Bundle bundle = new Bundle();
                bundle.putBoolean("isDark",true);
                bundle.putString("title", getString(R.string.x3_car_info_hand_car_record));
                bundle.putString("path", "pickcar/pick/index.html?id=" + receiveBaseId);
                X3RouterCenter.startNavigate("/webview/ground/GroundPushActivity", bundle);
            }else {
                getCarPlan();
            }
        }else  if (v.getId() ==R.id.iv_right){
            // Repeated fast taps are ignored so the config dialog does not open twice.
            if (!X3Utils.isFastClickView(iv_right)) {
                showCarConfigDialog();
            }
        }else  if (v.getId() ==R.id.iv_ai){
            if (!X3Utils.isFastClickView(iv_op_record)){
                // This flag marks that the status list was requested from this tap. The loading
                // indicator is shown before the request starts.
                isShowServiceStatus = true;
                showLoading("");
                mPresenter.getReceiveStatusList(receiveBaseId);
            }
        }else if (v.getId() ==R.id.rrl_convert_status){
            if (!X3Utils.isFastClickView(rrl_convert_status)){
               // The convert screen opens only when recommended services exist. The
               // incomplete-reason flag is passed through unchanged.
               if (hasRecommendService){
                   Intent intent = new Intent(this, X3ConvertInfoActivity.class);
                   intent.putExtra("receiveBaseId", receiveBaseId);
                   intent.putExtra("hasUnCompleteReason",hasUnCompleteReason);
                   intent.putExtra("currentType", X3Constent.REPLENISH_SINGLE_DELIVERY_CAR);
                   startActivity(intent);
               }
            }
        }else if (v.getId() ==R.id.iv_high_frequency_arrow){
            isHighFrequencyExpand = !isHighFrequencyExpand;
            iv_high_frequency_arrow.setImageResource(isHighFrequencyExpand ? R.mipmap.x3_car_info_up_arrow : R.mipmap.x3_car_info_down_arrow);
            highFrequencyVisiable(isHighFrequencyExpand);
        } else if (v.getId() ==R.id.ll_input_fault_entrance) {
            // AI diagnosis opens only when the "AI_Entry_AIDiagnosis" rate switch is on. It
            // carries the order id, car id, brand and style.
            if (AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_AIDiagnosis")) {
                Intent intent = new Intent(this, X3AiIssueActivity.class);
                Bundle bundle = new Bundle();
                bundle.putLong("receiveBaseId", receiveBaseId);
                bundle.putLong("carId", carId);
                bundle.putString("carBrandName", carBrandName);
                bundle.putString("carStyleName", carStyleName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }else {
            if (v.getId() ==R.id.fl_digite_work_shop){
                digiteWorkShop();
            }else if (v.getId() ==R.id.fl_voice_main_entrance){
                // The report car type is requested on every tap, even when a recording is already
                // running or the tap comes too fast.
                if (mPresenter != null) {
                    mPresenter.showReportType(receiveBaseId);//请求接口，获取报告车型
                }
                // A recording in progress only brings its dialog back and skips the permission
                // check.
                if (X3VivioDetectionRecordDialogHelper.isRecordingInProgress()) {
                    X3LogUtils.e(TAG,"fl_voice_main_entrance: 录音正在进行中，直接恢复显示弹窗");
                    resumeVoiceDetectionDialog();
                    return;
                }
                // Taps that come within 1500 ms of the previous one are dropped before permissions
                // are checked.
                if (!X3Utils.isFastClickView(fl_voice_main_entrance, 1500)) {
                    checkAndRequestPermissions();
                }
            }else if (v.getId() ==R.id.fl_analyzing_circle){
                showVoiceOnlyTaskDialog();
            }
        }
    }

    @Override
    public void showReportTypeSuc(List<VivioSelectReportTypeBean> vivioSelectReportTypeBean) {
        // The received list replaces the old one by reference. Later changes to that list show up
        // here too.
        existWorkDetectionList = vivioSelectReportTypeBean;

    }

    /**
     * On failure the previously loaded report types stay in place.
     */
    @Override
    public void showReportTypeFail(String msg) {

    }


}
