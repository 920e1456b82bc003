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
import com.belvivia.mechanic_base.adapter.main.X3AiCarSexAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.app.X3RouterCenter;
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
 * This screen is used both to create a car and to edit one. It handles clicks on the form, the
 * time and mileage dialogs, and camera or recognition results, which arrive either through
 * EventBus or through onActivityResult.
 */
public class X3AiCreateCarActivity extends X3BaseActivity<X3AiCreateCarPresenter> implements X3AiCreateCarContract.View, View.OnClickListener, X3AiCarSexAdapter.IOnClickSex, ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener, X3HomeTimeSelectDialog2.IOnClickCar, X3HomeChangeMileDialog.IonClickChangeMile {

    TextView tv_release_confirm_swipe_cancel;
    ConstraintLayout ll_rec_wave;
    LinearLayout ll_rec_voice_create;
    LinearLayout ll_dialog_op;
    CoordinatorLayout cl_dialog_list;
    RecyclerView rlv_dialog_list;
    TextView tv_normal_cancel;
    TextView tv_normal_create;
    private TextView tv_gw_maintenance;
    private TextView tv_gw_repair;
    private TextView tv_ai_create_cancel;
    private TextView tv_ai_voice_create;
    private EditText et_car_owner_family_name;
    private LinearLayout ll_to_shop;
    private LinearLayout ll_insure;
    private LinearLayout ll_bind_phone;
    private LinearLayout ll_car_brand;
    private LinearLayout ll_car_pic;
    private LinearLayout ll_mile;
    private LinearLayout ll_time;
    private ImageView iv_vin_take;
    private RelativeLayout ll_use;
    private TextView tv_charge_ok;
    private TextView tv_charge_no;
    private TextView tv_car_wash_ok;
    private TextView tv_car_wash_no;
    private TextView tv_take_old_ok;
    private TextView tv_take_old_no;
    private ImageView iv_car_num_take;
    private ImageView iv_ai_identify_model;
    private ImageView iv_brand;
    private LinearLayout ll_appointer;
    private LinearLayout ll_insure_expiry_date;
    private ImageView riv_car_num_thumbnail;
    private ImageView riv_car_vin_thumbnail;
    LinearLayout ll_billingType;
    TextView tv_billingType;
    LinearLayout ll_repairType;
    TextView tv_repairType;
    private List<String> selectedRepairTypeValues = new ArrayList<>();
    LinearLayout ll_ticketType;
    TextView tv_ticketType;
    LinearLayout ll_insurance_payment;
    TextView tv_insurance_payment;
    LinearLayout ll_dx_wash_car;
    TextView tv_dx_wash_car;
    LinearLayout ll_waiting_car_car;
    TextView tv_waiting_car;
    private boolean isServiceMaintenance;
    private boolean isServiceRepair;
    private X3HomeTimeSelectDialog2 timeSelectDialog;
    private String carReferProductionDate;
    private X3PointDialog backDialog;
    private boolean isChange;
    private List<CarBrandBean> nameList;
    private int selectYear;
    private int selectMoth;
    private boolean isManualSelectedTime = false;
    private boolean isHasMonth = false;
    private String startYear;
    private boolean isEditeCarInfo;
    private CarCreateConfigBean mCreateCarFormItemConfigBean;
    private X3AiCreateCarCameraLayoutHelper carCameraLayoutHelper;
    private X3AiCreateVoiceRecAdapter dialogListAdapter;
    private ViewPagerBottomSheetBehavior<ShadowLayout> dialog_list_behavior;
    private int dxFastClickDelay;
    private String carNumRecPath;
    private String carVinRecPath;
    boolean canInsureClick;
    boolean canToShopClick;
    List<X3OpItemBean> inSureList;
    private String toShopType;

    @Override
    public void onClick(View v) {
        // In China the VIN is read through the router flow. Elsewhere the camera helper is
        // switched to CAR_VIN, and the result comes back through onGetPictureOrVideo under the UK
        // VIN request code.
        if (v.getId() == R.id.iv_vin_take) {
            if (X3Constent.isChina()) {
                X3RouterCenter.startVin(this);
            } else {
                carCameraLayoutHelper.setRecognitionType("CAR_VIN");
                startCarNumCamera(X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE);
            }
        } else if (v.getId() == R.id.ll_use) {
            X3HomeNameSelectDialog x3HomeNameSelectDialog = new X3HomeNameSelectDialog(this);
            // The dialog is shown before its data is set. A picked name fills the field, puts the
            // cursor at its end, and re-runs the form check.
            x3HomeNameSelectDialog.show();
            x3HomeNameSelectDialog.changeData(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_owner_name), nameList);
            x3HomeNameSelectDialog.setiOnClick(bean -> {
                et_car_owner_family_name.setText(bean.getLabel() + "");

                et_car_owner_family_name.setSelection(bean.getLabel().length());

                checkStrEmpty();
            });
        } else if (v.getId() == R.id.tv_cancel) {
            // The dialog is cached, so its message is fixed by isEditeCarInfo at first creation.
            // The button listener is set again on every show.
            if (backDialog == null) {
                if (isEditeCarInfo) {
                    backDialog = new X3PointDialog(this, "", X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_car_edite_cance), getString(R.string.x3_no_tips), getString(R.string.x3_yes_tips));
                } else {
                    backDialog = new X3PointDialog(this, "", getString(R.string.x3_cancel_create_order), getString(R.string.x3_no_tips), getString(R.string.x3_yes_tips));
                }

            }
            backDialog.show();
            backDialog.setiBtnClick(new X3PointDialog.IBtnClick() {
                @Override
                public void iBtnCancelClick() {
                }

                @Override
                public void iBtnAffirmClick() {
                    boolean change = isChange;
                    finish();
                }
            });
        } else if (v.getId() == R.id.ll_time) {
            // The dialog is built once, so its year range comes from startYear at first open.
            // Later changes to startYear do not reach it.
            if (timeSelectDialog == null) {
                timeSelectDialog = new X3HomeTimeSelectDialog2(this, X3DateUtils.getPickYear(startYear));
            }
            timeSelectDialog.show();
            // If no month is known yet, the picker opens on month 6 unless the user already picked
            // a time by hand. Example: on the first open, with no month and no manual pick, it
            // shows selectYear/6.
            if (!isHasMonth) {
                selectMoth = isManualSelectedTime ? selectMoth : 6;
            }
            if (X3Utils.isGw()) {
                timeSelectDialog.setSelect(selectYear, selectMoth, X3StringUtils.getInstance().getResourcesString(R.string.x3_delivery_time));
            } else {
                timeSelectDialog.setSelect(selectYear, selectMoth, X3StringUtils.getInstance().getResourcesString(R.string.x3_factory_release_date));
            }
            timeSelectDialog.showReferNotice(carReferProductionDate);
            timeSelectDialog.setiOnClick(this);
        } else if (v.getId() == R.id.ll_car_brand) {
            getCarBrandData();
        } else if (v.getId() == R.id.ll_car_pic) {
            onManualClickCarPic(false);
        }
        else if (v.getId() == R.id.tv_take_old_no) {
            resetOkNoOp(tv_take_old_no, tv_take_old_ok, false, "tv_take_old_no");
        } else if (v.getId() == R.id.tv_take_old_ok) {
            resetOkNoOp(tv_take_old_ok, tv_take_old_no, true, "tv_take_old_ok");
        } else if (v.getId() == R.id.tv_charge_ok) {
            resetOkNoOp(tv_charge_ok, tv_charge_no, true, "tv_charge_ok");
        } else if (v.getId() == R.id.tv_charge_no) {
            resetOkNoOp(tv_charge_no, tv_charge_ok, false, "tv_charge_no");
        } else if (v.getId() == R.id.tv_car_wash_ok) {
            resetOkNoOp(tv_car_wash_ok, tv_car_wash_no, true, "tv_car_wash_ok");
        } else if (v.getId() == R.id.tv_car_wash_no) {
            resetOkNoOp(tv_car_wash_no, tv_car_wash_ok, false, "tv_car_wash_no");
        } else if (v.getId() == R.id.ll_to_shop) {
            // The fast-click guard runs before the canToShopClick check, so a blocked tap still
            // counts toward the click interval.
            if (X3Utils.isFastClickView(ll_to_shop)) {
                return;
            }
            if (!canToShopClick){
                return;
            }
            toShopType();
        } else if (v.getId() == R.id.ll_insure) {
            if (X3Utils.isFastClickView(ll_insure)) {
                return;
            }
            if (mCreateCarFormItemConfigBean != null && mCreateCarFormItemConfigBean.isInsuranceCompanyShow()) {
                // The insurer list is built once from the "insuranceCompany" choices and reused
                // after that. If those choices are empty, the list stays empty and is rebuilt on
                // the next click.
                if (X3StringUtils.isListEmpty(inSureList)) {
                    if (inSureList == null) {
                        inSureList = new ArrayList<>();
                    }
                    List clips = CarCreateConfigHelper.getInstance().getDaXingChoiceList("insuranceCompany");
                    if (!X3StringUtils.isListEmpty(clips)) {
                        for (String s : (List<String>) clips) {
                            // Label, value and name all carry the same string. Each item gets a
                            // fresh unique id.
                            X3OpItemBean x3OpItemBean = new X3OpItemBean();
                            x3OpItemBean.label = s;
                            x3OpItemBean.value = s;
                            x3OpItemBean.name = s;
                            x3OpItemBean.id = UniqueIdHelper.getINSTANCE().nextId();
                            inSureList.add(x3OpItemBean);
                        }
                    }
                }
                showInsureCompany(inSureList, "SelectInsureCompany");
            } else {
                // Without a configured insurer list, the click only does something while
                // canInsureClick is set.
                if (canInsureClick) {
                    selectedInsureInfo("SelectInsureCompany");
                }
            }
        } else if (v.getId() == R.id.ll_insure_expiry_date) {
            if (X3Utils.isFastClickView(ll_insure_expiry_date)) {
                return;
            }

            selectedInsureInfo("SelectInsureDate");
        } else if (v.getId() == R.id.iv_car_num_take) {
            startCarNumCamera(X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE);
        } else if (v.getId() == R.id.iv_ai_identify_model || v.getId() == R.id.iv_brand) {
            // The model recognition screen opens only when the "AI_Image_CarBrand" rate check
            // allows it. Otherwise the tap does nothing.
            if (AiRateHelper.getInstance().checkAiRateOpen("AI_Image_CarBrand")) {
                startActivity(new Intent(this, X3AiIdentifyVehicleModelActivity.class));
            }
        } else if (v.getId() == R.id.tv_release_confirm_swipe_cancel) {
            stopVoiceRec();
            ll_rec_wave.setVisibility(View.GONE);
        } else if (v.getId() == R.id.ll_dialog_op) {
            // The order matters. When showing, the layout is pushed up before the list becomes
            // visible. When hiding, the list is hidden first and then the layout is restored.
            if (cl_dialog_list.getVisibility() != View.VISIBLE) {
                // 将布局向上顶起
                setNsvLayoutParams(true);
                cl_dialog_list.setVisibility(View.VISIBLE);
            } else {
                cl_dialog_list.setVisibility(View.GONE);
                setNsvLayoutParams(false);
            }

            // bottom sheet states: 4 = collapsed, 3 = expanded
            if (dialog_list_behavior.getState() != 4) {
                dialog_list_behavior.setState(4);
            } else {
                dialog_list_behavior.setState(3);
                if (rlv_dialog_list != null) {
                    // The scroll is posted so it runs after the expanded sheet is laid out. The
                    // count check keeps position -1 from being requested when the list is empty.
                    rlv_dialog_list.post(() -> {
                        if(dialogListAdapter != null && dialogListAdapter.getItemCount() > 0){
                            rlv_dialog_list.scrollToPosition(dialogListAdapter.getItemCount() -1);
                        }
                    });
                }
            }
        } else if (v.getId() == R.id.tv_ai_create_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_ai_voice_create) {
            // Loading is shown only after the form passes validation. checkExitCar is then
            // responsible for what follows.
            if (checkStrEmpty(true)) {
                showLoading("");
                checkExitCar();
            }
        } else if (v.getId() == R.id.ll_appointer) {
            selectReservePeople();
            return;
        } else if (v.getId() == R.id.tv_normal_cancel) {
            finish();
        } else if (v.getId() == R.id.tv_normal_create) {
            if (checkStrEmpty(true)) {
                showLoading("");
                checkExitCar();
            }
        }else if (v.getId() == R.id.tv_gw_maintenance) {
            // The view's tag holds the toggle state. Before the first click the tag is null, so
            // unboxing it throws, the exception is caught, and the state counts as false. The
            // first click therefore selects the option.
            boolean isSelected = false;
            try {
                isSelected = (boolean) tv_gw_maintenance.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSelected = !isSelected;
            // The field and the tag are kept equal so later reads of isServiceMaintenance match
            // what is shown.
            isServiceMaintenance = isSelected;
            tv_gw_maintenance.setTag(isSelected);
            tv_gw_maintenance.setBackgroundResource(isServiceMaintenance ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_grey_bg);
            checkStrEmpty();
        }else if (v.getId() == R.id.tv_gw_repair) {
            boolean isSelected = false;
            try {
                isSelected = (boolean) tv_gw_repair.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            isSelected = !isSelected;
            isServiceRepair = isSelected;
            tv_gw_repair.setTag(isSelected);
            tv_gw_repair.setBackgroundResource(isServiceRepair ? R.drawable.x3_create_car_btn_selected_bg : R.drawable.x3_create_grey_bg);
            checkStrEmpty();
        } else if (v.getId() == R.id.riv_car_num_thumbnail) {
            // The viewer opens at index 0 only if a recognition image path exists. With no path,
            // the tap does nothing.
            List<String> imgPathList = new ArrayList<>();
            if (!X3StringUtils.isEmpty(carNumRecPath)) {
                imgPathList.add(carNumRecPath);
            }
            if (!X3StringUtils.isListEmpty(imgPathList)) {
                X3Utils.startShowImage(this, imgPathList, 0);
            }
        } else if (v.getId() == R.id.riv_car_vin_thumbnail) {
            List<String> imgPathList = new ArrayList<>();
            if (!X3StringUtils.isEmpty(carVinRecPath)) {
                imgPathList.add(carVinRecPath);
            }
            if (!X3StringUtils.isListEmpty(imgPathList)) {
                X3Utils.startShowImage(this, imgPathList, 0);
            }
        }

        else if (v.getId() == R.id.ll_billingType) {
            // These choice rows use the configurable dxFastClickDelay instead of the default
            // fast-click interval.
            if (X3Utils.isFastClickView(ll_billingType, dxFastClickDelay)) {
                return;
            }
            // For single-choice rows, the row's current trimmed text is passed as the current
            // selection.
            showDxSingleChoice(tv_billingType, tv_billingType.getText().toString().trim(), "billingType", X3StringUtils.getInstance().getResourcesString(R.string.x3_billing_type));
        } else if (v.getId() == R.id.ll_repairType) {
            if (X3Utils.isFastClickView(ll_repairType, dxFastClickDelay)) {
                return;
            }
            // Repair type is the only multiple-choice row. Its selection lives in
            // selectedRepairTypeValues, not in the row text.
            showDxMultipleChoice(tv_repairType, selectedRepairTypeValues, "repairType", X3StringUtils.getInstance().getResourcesString(R.string.x3_repair_type));
        }  else if (v.getId() == R.id.ll_ticketType) {
            if (X3Utils.isFastClickView(ll_ticketType, dxFastClickDelay)) {
                return;
            }
            showDxSingleChoice(tv_ticketType, tv_ticketType.getText().toString().trim(), "ticketType", X3StringUtils.getInstance().getResourcesString(R.string.x3_ticket_type));
        } else if (v.getId() == R.id.ll_insurance_payment) {
            if (X3Utils.isFastClickView(ll_insurance_payment, dxFastClickDelay)) {
                return;
            }
            showDxSingleChoice(tv_insurance_payment, tv_insurance_payment.getText().toString().trim(), "insurancePay", X3StringUtils.getInstance().getResourcesString(R.string.x3_insurance_payment));
        } else if (v.getId() == R.id.ll_dx_wash_car) {
            if (X3Utils.isFastClickView(ll_dx_wash_car, dxFastClickDelay)) {
                return;
            }
            showDxSingleChoice(tv_dx_wash_car, tv_dx_wash_car.getText().toString().trim(), "washCar", X3StringUtils.getInstance().getResourcesString(R.string.x3_create_wash_car));
        } else if (v.getId() == R.id.ll_waiting_car_car) {
            if (X3Utils.isFastClickView(ll_waiting_car_car, dxFastClickDelay)) {
                return;
            }
            showDxSingleChoice(tv_waiting_car, tv_waiting_car.getText().toString().trim(), "waitingCar", X3StringUtils.getInstance().getResourcesString(R.string.x3_create_wash_car));
        }
    }

    /**
     * EventBus delivers this on the main thread, so the recognition views can be updated directly
     * from here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean event) {
        // Only camera events with result code 160 and a non-empty path list are handled; anything
        // else is dropped. Only the first path in the list is used.
        if (event != null && event.resultCode == 160 && event.cameraData != null && !X3StringUtils.isListEmpty((List) event.cameraData)) {
            // The request code tells which camera flow sent the event: the car number capture
            // started from iv_car_num_take, or the VIN capture started from iv_vin_take outside
            // China.
            if (X3Constent.CameraRequestCode.AI_CREATE_CAR_NUM_REQUEST_CODE == event.requestCode) {
                String carNumUrl = ((List<String>) event.cameraData).get(0);
                showCarNumRecognitionIng(carNumUrl, true);
                handleCarNumRec(carNumUrl);
            } else if (X3Constent.CameraRequestCode.UK_AI_CREATE_VIN_REQUEST_CODE == event.requestCode) {
                String vinUrl = ((List<String>) event.cameraData).get(0);
                showCarVinRecognitionIng(vinUrl, event.isAiCreateCarVinHor, true);
                recognizeUkVin(vinUrl);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // super runs before the null check, so the base class still sees every result, including
        // those that carry no data.
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored, so none of the handlers below ever gets null data.
        if (data == null) {
            return;
        }
        // Both codes must match. A 53001 request that comes back with any other result code does
        // nothing.
        if (53001 == requestCode) {
            if (53002 == resultCode) {
                String carNumUrl = data.getStringExtra("car_num_path");

                showCarNumRecognitionIng(carNumUrl);

                handleCarNumRec(carNumUrl);
            }
        } else if (161 == requestCode) {
            handleCarNum(data);
        } else if (307 == requestCode) {
            // If the extra is absent, the VIN is treated as not coming from the album.
            handleCarVin(data, data.getBooleanExtra("isFromAlbum", false), "");
        }
    }

}
