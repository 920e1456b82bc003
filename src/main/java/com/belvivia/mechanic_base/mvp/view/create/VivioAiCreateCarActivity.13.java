package com.belvivia.mechanic_base.mvp.view.create;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.X3AiCreateVoiceRecAdapter;
import com.belvivia.mechanic_base.adapter.main.VivioAiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.car.CarCreateConfigBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.main.CarBrandBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3AiCreateCarContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3AiCreateCarPresenter;
import com.belvivia.mechanic_base.mvp.view.ai.X3AiIdentifyVehicleModelActivity;
import com.belvivia.mechanic_base.utils.UniqueIdHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.car.CarCreateConfigHelper;
import com.belvivia.mechanic_base.utils.create.X3AiCreateCarCameraLayoutHelper;
import com.belvivia.mechanic_base.utils.work.ViewPagerBottomSheetBehavior;
import com.belvivia.mechanic_base.widget.X3HomeChangeMileDialog;
import com.belvivia.mechanic_base.widget.X3HomeNameSelectDialog;
import com.belvivia.mechanic_base.widget.X3HomeTimeSelectDialog2;
import com.belvivia.mechanic_base.widget.X3PointDialog;
import com.lihang.ShadowLayout;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This screen creates or edits a car record. Input arrives from view clicks, from camera results
 * posted on EventBus, and from activity results for edited plate, plate and VIN images.
 */
public class VivioAiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, VivioAiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {
    private ImageView iv_vin_take;

    private RelativeLayout ll_use;

    private LinearLayout ll_time;

    private LinearLayout ll_mile;

    private RelativeLayout ll_car_brand;
    TextView tv_release_confirm_swipe_cancel;
    ConstraintLayout ll_rec_wave;
    LinearLayout ll_rec_voice_create;
    LinearLayout ll_dialog_op;
    CoordinatorLayout cl_dialog_list;
    RecyclerView rlv_dialog_list;
    TextView tv_normal_cancel;
    TextView tv_normal_create;
    private TextView tv_take_old_no;
    private TextView tv_take_old_ok;
    private TextView tv_charge_no;
    private TextView tv_charge_ok;
    private TextView tv_car_wash_no;
    private TextView tv_car_wash_ok;
    private ImageView iv_brand;
    private LinearLayout ll_car_pic;
    private LinearLayout ll_bind_phone;
    private LinearLayout ll_appointer;
    private ImageView iv_car_num_take;
    private ImageView iv_ai_identify_model;
    private TextView tv_gw_maintenance;
    private TextView tv_gw_repair;
    private EditText et_car_owner_family_name;
    private TextView tv_ai_create_cancel;
    private TextView tv_ai_voice_create;
    private LinearLayout ll_to_shop;
    private LinearLayout ll_insure;
    private LinearLayout ll_insure_expiry_date;
    private ImageView riv_car_num_thumbnail;
    private ImageView riv_car_vin_thumbnail;

    LinearLayout ll_billingType;

    TextView tv_billingType;
LinearLayout ll_repairType;

TextView tv_repairType;

/**
 * The list starts empty and is never null, so it can be handed to the multi-choice dialog straight
 * away.
 */
private List<String> selectedRepairTypeValues = new ArrayList<>();
    LinearLayout ll_ticketType;

    TextView tv_ticketType;
    LinearLayout ll_insurance_payment;

    TextView tv_insurance_payment;

    LinearLayout ll_dx_wash_car;

    TextView tv_dx_wash_car;
    LinearLayout ll_waiting_car_car;

    TextView tv_waiting_car;
    private boolean isServiceMaintenance = false, isServiceRepair = false;
    private X3HomeTimeSelectDialog2 timeSelectDialog;
    private String carReferProductionDate;
    private X3PointDialog backDialog;//确定退出dialog
    private boolean isChange;
    //车主名称模拟数据
    private List<CarBrandBean> nameList;

    private int selectYear, selectMoth;
    /**
     * This stays false until the user confirms a time, and while false the default month of 6
     * applies.
     */
    private boolean isManualSelectedTime = false;//人为选择时间
    private boolean isHasMonth = false;//是否有月份
    private String startYear;//起始年份
    private boolean isEditeCarInfo;//是否编辑车辆信息
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    private X3AiCreateCarCameraLayoutHelper carCameraLayoutHelper;//语音机创建>车辆录入-扫描车辆证件

    private X3AiCreateVoiceRecAdapter dialogListAdapter;
    private ViewPagerBottomSheetBehavior<ShadowLayout> dialog_list_behavior;
    private int dxFastClickDelay;
    private String carNumRecPath, carVinRecPath;
    boolean canInsureClick;
    boolean canToShopClick;
    List<X3OpItemBean> inSureList;
    private String toShopType;



    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_vin_take) {//扫描车辆证件
         if (X3Constent.isChina() ) {
                // The recognition type is set before the camera opens, so the scanned image is
                // treated as a VIN.
                carCameraLayoutHelper.setRecognitionType("CAR_VIN");
                startCarNumCamera(X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE);
            } else {
                carCameraLayoutHelper.setRecognitionType("CAR_VIN");
                startCarNumCamera(X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE);
            }
        } else if (id == R.id.ll_use) {
            X3HomeNameSelectDialog dialog = new X3HomeNameSelectDialog(this);
            dialog.show();
            dialog.changeData(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_owner_name), nameList);
            dialog.setiOnClick(nameBean -> {
                // The cursor is placed at the end of the chosen label, and the form is
                // re-validated after the pick.
                et_car_owner_family_name.setText(nameBean.getLabel() + "");
                et_car_owner_family_name.setSelection(nameBean.getLabel().length());
                checkStrEmpty();
            });
        } else if (id == R.id.tv_cancel) {
            // The dialog is built once, so its message follows isEditeCarInfo at the first cancel.
            // The listener is set again on every show, and only the affirm button closes the
            // screen.
            if (backDialog == null) {
                if (isEditeCarInfo) {
                    backDialog = new X3PointDialog(VivioAiCreateCarActivity.this, "", X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_car_edite_cance), getString(R.string.x3_no_tips), getString(R.string.x3_yes_tips));
                } else {
                    backDialog = new X3PointDialog(VivioAiCreateCarActivity.this, "", getString(R.string.x3_cancel_create_order), getString(R.string.x3_no_tips), getString(R.string.x3_yes_tips));
                }
            }
            backDialog.show();
            backDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnAffirmClick() {
                    finish();
                }

                @Override
                public void iBtnCancelClick() {


                }
            });
        } else if (id == R.id.ll_time) {
            // The dialog is created once and reused, so its year range comes from startYear at the
            // first click. Later changes to startYear do not rebuild it.
            if (timeSelectDialog == null) {
                timeSelectDialog = new X3HomeTimeSelectDialog2(VivioAiCreateCarActivity.this, X3DateUtils.getPickYear(startYear));
            }
            timeSelectDialog.show();
            if (!isHasMonth) {
                // If no month is known, the picker opens at month 6 until the user picks a time by
                // hand. After a manual pick, selectMoth keeps the user's choice.
                selectMoth=isManualSelectedTime?selectMoth:6;
            }
            if (X3Utils.isGw()) {
                timeSelectDialog.setSelect(selectYear, selectMoth, X3StringUtils.getInstance().getResourcesString(R.string.x3_delivery_time));
            } else {
                timeSelectDialog.setSelect(selectYear, selectMoth, X3StringUtils.getInstance().getResourcesString(R.string.x3_factory_release_date));
            }

            timeSelectDialog.showReferNotice(carReferProductionDate);
            timeSelectDialog.setiOnClick(this);
        } else if (id == R.id.ll_mile) {

        } else if (id == R.id.ll_car_brand) {
            getCarBrandData();

        } else if (id == R.id.ll_car_pic) {
            onManualClickCarPic(false);

        } else if (id == R.id.ll_to_shop) {
            // This is debounced, and it does nothing until canToShopClick allows it.
            if (X3Utils.isFastClickView(ll_to_shop) || !canToShopClick) {
                return;
            }
            toShopType();

        } else if (id == R.id.ll_insure) {
            if (X3Utils.isFastClickView(ll_insure)) {
                return;
            }
            // Insurance companies come from the "insuranceCompany" choice list, and the list is
            // built only while it is empty. Each label is used as label, value and name, with a
            // fresh unique id. If the config list is empty, the dialog is still shown, with no
            // items.
            if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isInsuranceCompanyShow()) {
                if (X3StringUtils.isListEmpty(inSureList)) {
                    if (inSureList == null) {
                        inSureList = new ArrayList<>();
                    }
                    List<String> reasonList = CarCreateConfigHelper.getInstance().getDaXingChoiceList("insuranceCompany");
                    if (!X3StringUtils.isListEmpty(reasonList)) {
                        for (String label : reasonList) {
                            X3OpItemBean mX3DefaultOpenAccountBean = new X3OpItemBean();
                            mX3DefaultOpenAccountBean.label = label;
                            mX3DefaultOpenAccountBean.value = label;
                            mX3DefaultOpenAccountBean.name = label;
                            mX3DefaultOpenAccountBean.id = UniqueIdHelper.getINSTANCE().nextId();
                            inSureList.add(mX3DefaultOpenAccountBean);
                        }
                    }
                }
                showInsureCompany(inSureList, "SelectInsureCompany");
            } else {
                if (canInsureClick) {
                    selectedInsureInfo("SelectInsureCompany");
                }
            }
        } else if (id == R.id.ll_insure_expiry_date) {
            if (X3Utils.isFastClickView(ll_insure_expiry_date)) {
                return;
            }
            selectedInsureInfo("SelectInsureDate");
        } else if (id == R.id.ll_bind_phone) {

        }  else if (id == R.id.tv_take_old_no) {
            resetOkNoOp(tv_take_old_no, tv_take_old_ok, false, "tv_take_old_no");
        } else if (id == R.id.tv_take_old_ok) {
            resetOkNoOp(tv_take_old_ok, tv_take_old_no, true, "tv_take_old_ok");
        } else if (id == R.id.tv_charge_ok) {
            resetOkNoOp(tv_charge_ok, tv_charge_no, true, "tv_charge_ok");
        } else if (id == R.id.tv_charge_no) {
            resetOkNoOp(tv_charge_no, tv_charge_ok, false, "tv_charge_no");
        } else if (id == R.id.tv_car_wash_ok) {
            resetOkNoOp(tv_car_wash_ok, tv_car_wash_no, true, "tv_car_wash_ok");
        } else if (id == R.id.tv_car_wash_no) {
            resetOkNoOp(tv_car_wash_no, tv_car_wash_ok, false, "tv_car_wash_no");
        } else if (id == R.id.iv_car_num_take) {
            startCarNumCamera(X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE);
        } else if (id == R.id.iv_ai_identify_model || id == R.id.iv_brand) {
            // The model identification screen opens only when the "AI_Image_CarBrand" rate check
            // passes.
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Image_CarBrand")) {
                return;
            }
            startActivity(new Intent(this, X3AiIdentifyVehicleModelActivity.class));
        } else if (id == R.id.tv_release_confirm_swipe_cancel) {
//            滑动取消,
            stopVoiceRec();
            ll_rec_wave.setVisibility(View.GONE);
        } else if (id == R.id.ll_rec_voice_create) {

        } else if (id == R.id.ll_dialog_op) {
            if (cl_dialog_list.getVisibility() != View.VISIBLE) {
                setNsvLayoutParams(true);
                cl_dialog_list.setVisibility(View.VISIBLE);
            } else {
                cl_dialog_list.setVisibility(View.GONE);
                setNsvLayoutParams(false);
            }
            // bottom sheet states: 4 collapsed, 3 expanded
            if (dialog_list_behavior.getState() != 4) {
                dialog_list_behavior.setState(4);
            } else {
                dialog_list_behavior.setState(3);
                if (rlv_dialog_list != null) {
                    // The scroll is posted so it runs after the expand request has been handled.
                    // The item count is checked again at that point, so an empty adapter causes no
                    // scroll.
                    rlv_dialog_list.post(() -> {
                        if (dialogListAdapter != null && dialogListAdapter.getItemCount() > 0) {
                            rlv_dialog_list.scrollToPosition(dialogListAdapter.getItemCount() - 1);
                        }
                    });
                }
            }
        } else if (id == R.id.tv_ai_create_cancel) {
            finish();
        } else if (id == R.id.tv_ai_voice_create) {
            // Loading is shown only after validation passes, so a failed check never leaves a
            // spinner up.
            if (checkStrEmpty(true)) {
            showLoading("");

            checkExitCar();
            }
        } else if (id == R.id.ll_appointer) {
            selectReservePeople();
        } else if (id == R.id.tv_normal_cancel) {
            finish();
        } else if (id == R.id.tv_normal_create) {
            // This is the same flow as the voice create button: validate, show loading, then check
            // the car.
            if (checkStrEmpty(true)) {
            showLoading("");
            checkExitCar();
            }
        } else if (id == R.id.tv_gw_maintenance) {
            // The tag stores the last selected state. On the first click the tag is null, so
            // unboxing throws, the catch leaves lastSelected false, and the first tap selects the
            // button.
            boolean lastSelected = false;
            try {
                lastSelected = (boolean) tv_gw_maintenance.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isServiceMaintenance = !lastSelected;
            tv_gw_maintenance.setTag(isServiceMaintenance);
            tv_gw_maintenance.setBackgroundResource(isServiceMaintenance ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_grey_bg);
            checkStrEmpty();
        } else if (id == R.id.tv_gw_repair) {
            // Same toggle as maintenance. The first tap falls through the exception and selects,
            // and each later tap flips the stored tag.
            boolean lastSelected = false;
            try {
                lastSelected = (boolean) tv_gw_repair.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isServiceRepair = !lastSelected;
            tv_gw_repair.setTag(isServiceRepair);
            tv_gw_repair.setBackgroundResource(isServiceRepair ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_grey_bg);
            checkStrEmpty();

        } else if (id == R.id.riv_car_num_thumbnail) {
            // The preview opens only when a plate image path has been recorded, and it starts at
            // index 0 of a one-item list.
            List<String> picture = new ArrayList<>();
            if (!X3StringUtils.isEmpty(carNumRecPath)) {
                picture.add(carNumRecPath);
            }
            if (!X3StringUtils.isListEmpty(picture)) {
                X3Utils.startShowImage(VivioAiCreateCarActivity.this, picture, 0);
            }
        } else if (id == R.id.riv_car_vin_thumbnail) {
            // The same rule applies to the VIN image: no recorded path means no preview.
            List<String> picture = new ArrayList<>();
            if (!X3StringUtils.isEmpty(carVinRecPath)) {
                picture.add(carVinRecPath);
            }
            if (!X3StringUtils.isListEmpty(picture)) {
                X3Utils.startShowImage(VivioAiCreateCarActivity.this, picture, 0);
            }
        } else if (id==R.id.ll_billingType) {
        // These choice rows are debounced with dxFastClickDelay instead of the default interval.
        // The current text is passed so the dialog can mark the existing choice.
        if (!X3Utils.isFastClickView(ll_billingType, dxFastClickDelay)) {
            String message = tv_billingType.getText().toString().trim();

            showDxSingleChoice(tv_billingType,message, "billingType", X3StringUtils.getInstance().getResourcesString(R.string.x3_billing_type));
        }
        }
        else if (id==R.id.ll_repairType) {
        if (!X3Utils.isFastClickView(ll_repairType, dxFastClickDelay)) {
            // Repair type is multi-select, so the shared selectedRepairTypeValues list is passed
            // instead of the displayed text.
            showDxMultipleChoice(tv_repairType, selectedRepairTypeValues, "repairType", X3StringUtils.getInstance().getResourcesString(R.string.x3_repair_type));
        }
        }
        else if (id==R.id.ll_ticketType) {
        if (!X3Utils.isFastClickView(ll_ticketType, dxFastClickDelay)) {
            String message = tv_ticketType.getText().toString().trim();

            showDxSingleChoice(tv_ticketType,message, "ticketType", X3StringUtils.getInstance().getResourcesString(R.string.x3_ticket_type));
        }
        }
        else if (id==R.id.ll_insurance_payment) {
        if (!X3Utils.isFastClickView(ll_insurance_payment, dxFastClickDelay)) {
            String message = tv_insurance_payment.getText().toString().trim();
            showDxSingleChoice(tv_insurance_payment,message, "insurancePay", X3StringUtils.getInstance().getResourcesString(R.string.x3_insurance_payment));
        }
        }
        else if (id==R.id.ll_dx_wash_car) {
        if (!X3Utils.isFastClickView(ll_dx_wash_car, dxFastClickDelay)) {
            String message = tv_dx_wash_car.getText().toString().trim();

            showDxSingleChoice(tv_dx_wash_car,message, "washCar", X3StringUtils.getInstance().getResourcesString(R.string.x3_create_wash_car));
        }
        }
        else if (id==R.id.ll_waiting_car_car) {
        if (!X3Utils.isFastClickView(ll_waiting_car_car, dxFastClickDelay)) {
            String message = tv_waiting_car.getText().toString().trim();
            showDxSingleChoice(tv_waiting_car,message, "waitingCar", X3StringUtils.getInstance().getResourcesString(R.string.x3_create_wash_car));
        }
        }
    }



    /**
     * This is delivered on the main thread, so the recognition views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraData) {
        //此处接收 相机或者相册拍摄的 图片或者视频
        if (cameraData == null) {
            return;
        }
        // Any event whose resultCode is not 160, or that carries no data, is ignored. The cast
        // below assumes cameraData holds a List of String paths; any other type would throw
        // ClassCastException.
        if ((int) cameraData.resultCode != 160 || cameraData.cameraData == null) {
            return;
        }
        List<String> paths = (List<String>) cameraData.cameraData;
        if (X3StringUtils.isListEmpty(paths)) {
            return;
        }
        int requestCode = cameraData.requestCode;
        if (X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE == requestCode) {
            // Only the first captured path is used. Any extra images in the list are dropped.
            String path = paths.get(0);
            showCarNumRecognitionIng(path, true);
            handleCarNumRec(path);
        } else if (X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE == requestCode) {
            // The orientation flag travels with the event, so the VIN preview follows how the
            // image was captured.
            String imgPath = paths.get(0);
            showCarVinRecognitionIng(imgPath, cameraData.isAiCreateCarVinHor, true);
            recognizeUkVin(paths.get(0));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Only result code 53002 under request 53001 is handled here; any other result code for
        // that request is dropped. Because of the null-data check above, a result without an
        // Intent never reaches any branch.
        if (53001 == requestCode) {
            if (resultCode == 53002) {//自定义编辑车牌号
                String numberPath = data.getStringExtra("car_num_path");
                showCarNumRecognitionIng(numberPath);
                handleCarNumRec(numberPath);
            }
        }  else if (requestCode == 161) {
            handleCarNum(data);
        }  else if (requestCode == 307) {
            boolean isFromAlbum = data.getBooleanExtra("isFromAlbum", false);
            handleCarVin(data, isFromAlbum, "" );
        }

    }


}
