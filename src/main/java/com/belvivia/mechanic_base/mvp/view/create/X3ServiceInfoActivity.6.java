package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.car.CarPullRefreshBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.first.FirstFuelTypeBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessNewBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessResBean;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.WxConfigHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.utils.car.CarDetailHelper;
import com.belvivia.mechanic_base.widget.X3AutoOrderDialog;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomShareEntryKeyDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.alone.X3GWAutoOrderDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * description：服务单详情
 */
@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View,
        ServiceInfoAdapter.IOnClickOrder, X3BottomCreateCarDialog.IOnClickCar, X3BottomAddStaffDialog.IOnRefresh,
        X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback, ServiceInfoCarUserAdapter.IOnClickCarUser,
        X3BottomBGMDialog.OnSelectBGMListener,
        View.OnClickListener, X3PickCarDialog.IBtnClick {

    TextView tv_special_note_content;
    LinearLayout rrl_special_note;
    TextView tv_convert_car;
    RoundRelativeLayout rrl_convert_status;
    RoundLinearLayout rll_hand_car;

    RoundTextView rtv_un_count;

    RelativeLayout rl_take_old_parts;
    RelativeLayout rl_wash_car;
    RelativeLayout rl_charge;

    TextView tv_wash_car;
    TextView tv_charge;
    TextView tv_take_old;

    TextView tv_other_req_label;

    LinearLayout ll_other_req;

    TextView tv_special_note_tips;
    LinearLayout ll_owner_re;
    TextView tv_sub_des;
    LinearLayout ll_audio_digital_workshop;

    private long receiveBaseId;


    private ServiceInfoBean infoBean;

    private ServiceInfoCarUserAdapter carUserAdapter;


    private long carId;

    private boolean isPlanNoShow;



    private boolean isFromWorkFinish;

    private String carNum;

    private boolean hasUnCompleteReason;
    private boolean hasRecommendService;

    private long storeBaseId;

    private String shareCarNum;

    private String from_type;//车辆创建来源

    private boolean detectionFirstOrNot;
    private String entryReportUrl;
    private boolean isFirst;
    private boolean payStatus;
    private boolean isFromPlan;
    private boolean initTabs;
    private int carflowupLimit;
    private int currentFuelType;
    private ServiceInfoBean mServiceInfoBean;


    private void shareEntryKey() {
        // The share dialog's page path carries the service order id as a query value, so
        // receiveBaseId 42 gives "pickcar/approach/index.html?id=42".
        X3BottomShareEntryKeyDialog x3BottomShareDialog = new X3BottomShareEntryKeyDialog(this, this, entryReportUrl, "pickcar/approach/index.html?id=" + receiveBaseId, false);
        AloneShareParamsBean shareParamsBean = new AloneShareParamsBean();
        shareParamsBean.reportUrl = entryReportUrl;
        // the enterprise login flag is read, but the brand icon is used either way
        SpHelper.getData(X3Constent.IS_ENTERPRISE_LOGIN, false);
        shareParamsBean.shareLogo = (String) SpHelper.getData("brand_icon_url", "");
        shareParamsBean.id = receiveBaseId;
        shareParamsBean.storeBaseName = curentStoreBaseName;
        shareParamsBean.carNum = carNum;
        shareParamsBean.shareTitle = this.getString(R.string.x3_car_info_entry_key);
        // The applet title uses shareCarNum, which showCarOrderInfo copies from the latest service
        // info, while the other share fields use carNum.
        shareParamsBean.appletTitle = shareCarNum + "的" + this.getString(R.string.x3_car_info_entry_key);
        shareParamsBean.shareDesc = carNum + String.format(this.getString(R.string.x3_car_info_share_des), curentStoreBaseName);
        x3BottomShareDialog.aloneShareParamsBean = shareParamsBean;
        x3BottomShareDialog.setWorkBaseId(receiveBaseId);
        x3BottomShareDialog.show();
    }

    private void startToFirstAlone(int fuelType) {
        Intent intent = new Intent(this, X3FirstAloneActivity.class);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putExtra("isFirst", isFirst);
        intent.putExtra("fuelType", fuelType);
        intent.putExtra("carNum", carNum);
        startActivity(intent);
        // Cleared after launch so later dispatches take the plan or dialog branch instead of
        // reopening the first inspection. The extra above still carries the value from before
        // clearing.
        isFirst = false;
    }

    /**
     * 分流展示各弹窗优先级顺序
     */
    private void dispatchTips() {
        // Order of follow-ups after the service info arrives. On the car-create path from a
        // finished job, the maintenance plan is requested first and the auto-order dialogs come on
        // the next call. Otherwise it is the plan list or the dialogs, or the first inspection
        // screen when one is due. Off the car-create path, dialogs appear only when the order asks
        // for a popup and is unpaid.
        if (isCarCreate) {
            if (isFromWorkFinish) {
                // With no presenter the plan request is skipped and the auto-order dialogs are
                // shown directly.
                if (mPresenter != null) {
                    if (!isFromPlan) {
                        X3LogUtils.e("check_first", "开始==保养计划-mPresenter != null && !isFromPlan");
                        mPresenter.getCarMaintenancePlanListV2(carId);
                        // The flag makes the next dispatch on this path show the dialogs instead
                        // of asking for the plan again. The return keeps the dialogs from opening
                        // before the plan response.
                        isFromPlan = true;
                        return;
                    } else {
                        checkAutoShowVisiable(infoBean);
                    }
                } else {
                    checkAutoShowVisiable(infoBean);
                }
                return;
            }
            X3LogUtils.e("check_first", "开始弹窗");
            // The first inspection screen opens only when detection is required and this is still
            // the first visit.
            if (!detectionFirstOrNot || !isFirst) {
                if (isPlanNoShow) {
                    X3LogUtils.e("check_first", "开始==保养计划");
                    mPresenter.getCarMaintenancePlanListV2(carId);
                } else {
                    checkAutoShowVisiable(infoBean);
                }

            } else {
                X3LogUtils.e("check_first", "开始==初检");
                // With currentFuelType 0, the fuel type comes from infoBean, which is also kept in
                // mServiceInfoBean.
                if (currentFuelType == 0) {
                    mServiceInfoBean = infoBean;
                    // Cars created through the audio additional-information flow never open the
                    // first inspection screen from here.
                    if (!CarCreateConfigHelper.VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR.equals(from_type)) {
                        startToFirstAlone(infoBean.fuelType);
                    }

                } else {
                    if (!CarCreateConfigHelper.VIVIO_AUDIO_ADDITIONAL_INFORMATION_CREATE_CAR.equals(from_type)) {
                        startToFirstAlone(currentFuelType);
                    }
                }
            }
        } else {
            if (infoBean != null && infoBean.showPopUpWindow && !infoBean.payStatus) {
                checkAutoShowVisiable(infoBean);
            }
        }
    }

    private void getReceiveBaseForMechanicV221108() {
    }


    private String carStyleName;
    private String carBrandName;

    private void showCarOrderInfo(ServiceInfoBean serviceInfoBean) {
        if (carUserAdapter != null) {
            carUserAdapter.changeServiceInfo(serviceInfoBean);
        }

        // The fuel type and a pull-refresh request go out on the EventBus only once the tabs
        // exist, so subscribers are not sent events before that.
        if (initTabs) {
            FirstFuelTypeBean fuelTypeBean = new FirstFuelTypeBean();
            fuelTypeBean.fuelType = serviceInfoBean.fuelType;
            EventBus.getDefault().post(fuelTypeBean);

            CarPullRefreshBean bean = new CarPullRefreshBean();
            EventBus.getDefault().post(bean);
        }


        shareCarNum = serviceInfoBean.shareCarNum;

        storeBaseId = serviceInfoBean.storeBaseId;

        carflowupLimit = serviceInfoBean.carflowupLimit;
        carStyleName = serviceInfoBean.carStyleName;
        carBrandName = serviceInfoBean.carBrandName;

        //存储车辆授权协议url
        SpHelper.saveData(CarDetailHelper.getPreSignAgreement(), X3StringUtils.getNoNUllStr(serviceInfoBean.agreement));

        // Copied into the shared WxConfigHelper instance so shares started elsewhere use this
        // car's share number.
        WxConfigHelper.getInstance().shareCarNum = shareCarNum;

        hasUnCompleteReason = serviceInfoBean.hasUnCompleteReason;
        hasRecommendService = serviceInfoBean.hasRecommendService;
        int unCompleteReasonAmount = serviceInfoBean.unCompleteReasonAmount;

        //设置手动转单的页面显示
        rll_hand_car.setVisibility(View.VISIBLE);
        // This uses the activity's payStatus field, not the bean's payStatus checked for the
        // convert status below.
        ll_audio_digital_workshop.setVisibility(payStatus ? View.GONE : View.VISIBLE);
        updateAnalyzingCircleUI();

        // Without a recommended service the status row and badge are hidden and the label turns
        // grey.
        if (!hasRecommendService) {
            rrl_convert_status.setVisibility(View.GONE);
            rtv_un_count.setVisibility(View.GONE);
            tv_convert_car.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_convert_no));
            tv_convert_car.setTextColor(Color.parseColor("#B1B3BD"));
        } else {
            // With an amount of 0 the badge visibility is left as it was. Otherwise it shows the
            // count, for example 3 as "3", until a reason is filled in.
            if (unCompleteReasonAmount > 0) {
                rtv_un_count.setVisibility(hasUnCompleteReason ? View.GONE : View.VISIBLE);
                rtv_un_count.setText(unCompleteReasonAmount + "");
            }
            tv_convert_car.setTextColor(Color.parseColor("#313340"));
            //未填写原因并且需要填写--设置状态显示
            if (!hasUnCompleteReason && serviceInfoBean.payStatus) {
                rrl_convert_status.setVisibility(View.VISIBLE);
            } else {
                rrl_convert_status.setVisibility(View.GONE);
            }


            tv_convert_car.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_convert_add_reason));

        }
        ServiceInfoBean.ReceiveBaseMore receiveBaseMore = serviceInfoBean.receiveBaseMore;
        tv_special_note_tips.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_owner_req_label));
        if (receiveBaseMore != null) {
            rrl_special_note.setVisibility(View.VISIBLE);
            if (!receiveBaseMore.isTakeOld()) {
                rl_take_old_parts.setVisibility(View.GONE);
            } else {
                rl_take_old_parts.setVisibility(View.VISIBLE);
                tv_take_old.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_owner_take_old));
            }
            //是否需要洗车
            if (!receiveBaseMore.isCarWash()) {
                rl_wash_car.setVisibility(View.GONE);
            } else {
                rl_wash_car.setVisibility(View.VISIBLE);
                tv_wash_car.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_owner_wash_car));
            }
            //是否需要充电
            if (!receiveBaseMore.isRecharge()) {
                rl_charge.setVisibility(View.GONE);
            } else {
                rl_charge.setVisibility(View.VISIBLE);
                tv_charge.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_owner_charge));
            }
            // The owner-request row shows when any one of take-old, wash or charge is set.
            ll_owner_re.setVisibility(
                    receiveBaseMore.isRecharge() || receiveBaseMore.isCarWash() || receiveBaseMore.isTakeOld() ?
                            View.VISIBLE : View.GONE
            );
            //其他说明
            ll_other_req.setVisibility(X3StringUtils.isEmpty(receiveBaseMore.getOtherRequirements()) ? View.GONE : View.VISIBLE);
            tv_other_req_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_create_more_info_label) + ":");
            tv_special_note_content.setText(X3StringUtils.isEmpty(receiveBaseMore.getOtherRequirements()) ? "" : receiveBaseMore.getOtherRequirements());

            // The whole note block hides only when all three flags are off and the other
            // requirements are empty, overriding the VISIBLE set above.
            if (!receiveBaseMore.isRecharge() && !receiveBaseMore.isCarWash() &&
                    !receiveBaseMore.isTakeOld() && X3StringUtils.isEmpty(receiveBaseMore.getOtherRequirements())) {
                rrl_special_note.setVisibility(View.GONE);
            } else {
                rrl_special_note.setVisibility(View.VISIBLE);
            }

            if ("APPOINT".equals(receiveBaseMore.getToStoreType())) {
                if (!X3StringUtils.isEmpty(receiveBaseMore.getSubscribeName())) {
                    // An empty description leaves the text empty even when a subscriber name
                    // exists. Description "A" with name "B" gives "A(B)".
                    tv_sub_des.setText(X3StringUtils.isEmpty(receiveBaseMore.getToStoreTypeDesc()) ? "" : receiveBaseMore.getToStoreTypeDesc() + "(" + receiveBaseMore.getSubscribeName() + ")");
                } else {
                    tv_sub_des.setText(X3StringUtils.isEmpty(receiveBaseMore.getToStoreTypeDesc()) ? "" : receiveBaseMore.getToStoreTypeDesc());
                }
            } else {
                tv_sub_des.setText(X3StringUtils.isEmpty(receiveBaseMore.getToStoreTypeDesc()) ? "" : receiveBaseMore.getToStoreTypeDesc());
            }
            // A non-empty description switches the text to full width, multi-line and centred.
            // These settings are not undone when the description later becomes empty; the view is
            // hidden instead.
            if (!X3StringUtils.isEmpty(receiveBaseMore.getToStoreTypeDesc())) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                tv_sub_des.setLayoutParams(params);
                tv_sub_des.setSingleLine(false);
                // 100dp of side padding, for example 300px on a 3.0-density screen.
                int padding = X3ScreenUtils.dipToPx(100, X3MyApp.getInstance().getApp());
                tv_sub_des.setPadding(padding, 0, padding, 0);
                tv_sub_des.setGravity(Gravity.CENTER);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Autosizing between 7 and 12dp in 1dp steps needs API 26, so older devices
                    // keep the fixed text size.
                    tv_sub_des.setAutoSizeTextTypeUniformWithConfiguration(7, 12, 1, TypedValue.COMPLEX_UNIT_DIP);
                }

            }
            tv_sub_des.setVisibility(X3StringUtils.isEmpty(receiveBaseMore.getToStoreTypeDesc()) ? View.GONE : View.VISIBLE);
        } else {
            rrl_special_note.setVisibility(View.GONE);
            tv_sub_des.setVisibility(View.GONE);
        }


    }

    private void checkAutoShowVisiable(ServiceInfoBean bean) {
        // Clearing isCarCreate first sends every later dispatchTips call to the branch that needs
        // showPopUpWindow and an unpaid order.
        isCarCreate = false;
        if (bean != null) {
            // A null or empty auto-order list shows no dialog.
            if (!X3StringUtils.isListEmpty(bean.autoOrderServiceList)) {
                // showAllAutoOrderService picks the dialog that also shows the description. Both
                // dialogs ignore outside touches, refresh on confirm and do nothing on cancel.
                if (bean.showAllAutoOrderService) {
                    X3GWAutoOrderDialog dialog = new X3GWAutoOrderDialog(this, bean.autoOrderServiceList, receiveBaseId, bean.autoOrderServiceDescription);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setiBtnClick(new X3GWAutoOrderDialog.IBtnClick() {
                        @Override
                        public void iBtnCancleClick(int position) {

                        }

                        @Override
                        public void iBtnAffirmClick() {
                            iOnRefreshData();
                        }
                    });
                    dialog.show();
                } else {
                    X3AutoOrderDialog dialog = new X3AutoOrderDialog(this, bean.autoOrderServiceList, receiveBaseId);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setiBtnClick(new X3AutoOrderDialog.IBtnClick() {
                        @Override
                        public void iBtnCancleClick(int position) {

                        }

                        @Override
                        public void iBtnAffirmClick() {
                            iOnRefreshData();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    private String nationDate(String time) {
        return X3DateUtils.SecondWithDay(time, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }

    private String curentStoreBaseName;
    private boolean isCarCreate;


    private void hindLoading() {
        X3LogUtils.e("hide_loading", "uploadCarPicSuccess 6666");
        if (viewProxy != null) {
            viewProxy.hideLoading();
        }
    }

    //显示所有计划
    private void showAllPlan(X3AllPlanBean planBean) {
        // The plan page receives carNum as carName, and its sourceType marks that it was opened
        // from the car detail.
        Intent intent = new Intent(this, X3AllPlanActivity.class);
        intent.putExtra("carId", carId);
        intent.putExtra("planBean", planBean);
        intent.putExtra("carName", carNum);
        intent.putExtra("sourceType", "car_info_detail");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }


    /**
     * Adds one comment, whose text is url, to list, holding one resource per tuple. A null or
     * empty tuple list adds nothing.
     */
    private void handleResCommentList(List<ProcessResBean.ProcessUrlComment> list, List<ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple> imageTuples, String url) {
        if (!X3StringUtils.isListEmpty(imageTuples)) {
            ProcessResBean.ProcessUrlComment comment = new ProcessResBean.ProcessUrlComment();
            comment.comment = url;
            List<ProcessResBean.ResBean> resBeans = new ArrayList<>();
            for (ProcessNewBean.ProcedureTempletEntityListDTO.ImageTuple tuple : imageTuples) {
                ProcessResBean.ResBean bean = new ProcessResBean.ResBean();
                bean.url = tuple.value;
                if (tuple.mimeType.equalsIgnoreCase("image/*")) {
                    bean.type = "image";
                } else {
                    bean.type = "video";
                }
                resBeans.add(bean);
            }
            comment.resList = resBeans;
            list.add(comment);
        }

    }

}
