package com.belvivia.mechanic_base.mvp.view.create;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3TryePicAiIndentifyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.mvp.view.camera.X3TyreCameraActivity;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.belvivia.mechanic_base.widget.create.X3FirstAloneOutDialog;
import com.belvivia.mechanic_base.widget.create.X3FirstMultipleOpDialog;
import com.belvivia.mechanic_base.widget.create.X3SelectedOpDialog;
import com.belvivia.mechanic_base.widget.first.X3TyreDesDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundButton;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundTextView;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that collects the fault details, photos and AI captures for one item. It implements the
 * listeners of its adapters and dialogs, and onClick routes every tap by view id.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich,
        X3ServiceInfoContract.View, CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm, X3FirstAloneRichCameraAdapter.IOnItemCameraClick,
        X3FirstAloneReplaceAdapter.ReplaceItemListener, X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener, X3BottomTyreOpDialog.OnSelectedItemListener,
        X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener, X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {

    /**
     * Path of the light photo. It is the only image previewed when rv_img is tapped while
     * rv_camera is visible.
     */
    private String lightPath;
    private long receiveBaseId;
    /**
     * isLight, isRich and cameraType describe which capture is in progress. They are always set
     * together just before a light capture is launched.
     */
    private boolean isLight;
    private boolean isRich;
    private int cameraType;
    private boolean isFirst;
    /**
     * Sent as "sList" through a Serializable cast. Any list assigned here must itself be
     * Serializable, or putExtra throws ClassCastException.
     */
    private List<SelectWorkBean.ServiceBaseEntityBean> selectReplaceServiceList = new ArrayList<>();

    private X3FirstAloneKVBean firstAloneKVBean;
    /**
     * faultLocList holds the chosen option beans and selectFaultLocList holds their values in the
     * same order. The value list is handed back to the dialog as the preselection.
     */
    private List<X3OpItemBean> faultLocList = new ArrayList<>();
    private List<String> selectFaultLocList = new ArrayList<>();
    private List<X3OpItemBean> faultRoadList = new ArrayList<>();
    private List<String> selectFaultRoadList = new ArrayList<>();
    /**
     * Last single choice for each field. Each stays null until picked, and a null dialog result
     * never overwrites it.
     */
    private X3OpItemBean faultTime;
    private X3OpItemBean faultStatus;
    private X3OpItemBean faultSpeed;
    /**
     * Fuel type sent when the fault option lists are loaded lazily.
     */
    private int currentFuelType = X3Constent.FullType.OIL_TYPE;

    private String damageAiVideoPath;

    private X3TryePicAiIndentifyAdapter carInteriorPicAdapter;

    /**
     * Tyre AI state. It is reset as a group each time a new tyre capture starts.
     */
    private int tyreIdentifyCount;
    private boolean enableShowTyreAiResult;
    private Map<String, String> tyreIdentifyPositionMap = new HashMap<>();
    private List<TireIdentificationBean> tireIdentificationList = new ArrayList<>();
    private List<FirstFaultTypeBean> firstFaultTypeList;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {

            checkDialog();

        } else if (v.getId() == R.id.iv_voice) {

            // Voice editing starts only when every requested permission is granted. A partial
            // grant or a denial both open the permission settings page.
            XXPermissions.with(this)
                    .permission("android.permission.RECORD_AUDIO")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                startSoundEdit();
                            } else {
                                XXPermissions.startPermissionActivity(X3FirstAloneActivity.this, permissions);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            XXPermissions.startPermissionActivity(X3FirstAloneActivity.this, permissions);
                        }
                    });

        } else if (v.getId() == R.id.iv_clear) {

            et_input.setText("");

        } else if (v.getId() == R.id.tv_end) {

            isShowSound(false);

        } else if (v.getId() == R.id.rv_img) {

            // The visibility of rv_camera decides the tap. Visible previews lightPath; hidden
            // starts a new light capture.
            if (rv_camera.getVisibility() == View.VISIBLE) {
                List<String> list = new ArrayList<>();
                list.add(lightPath);
                X3Utils.startShowImage(this, list, 0);
            } else {
                isLight = true;
                cameraType = X3FirstAloneOutHelper.Light_Type;
                isRich = false;

                // Watermark staff info is set before the camera opens. The star name falls back to
                // an empty string when none is stored.
                String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
                WaterInfoHelper.getInstance().setServiceStaff(
                        tv_light.getText().toString(),
                        staffStarName
                );
                startLightCameraView(X3Constent.CameraType.FIRST_DETECTION_FAULT_LIGHT_TYPE, X3Constent.CameraRequestCode.FIRST_DETECTION_FAULT_LIGHT_REQUEST_CODE);
            }

        } else if (v.getId() == R.id.rv_camera) {

            isLight = true;
            isRich = false;
            cameraType = X3FirstAloneOutHelper.Light_Type;

            String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
            WaterInfoHelper.getInstance().setServiceStaff(
                    tv_light.getText().toString(),
                    staffStarName
            );
            startLightCameraView(X3Constent.CameraType.FIRST_DETECTION_FAULT_LIGHT_TYPE, X3Constent.CameraRequestCode.FIRST_DETECTION_FAULT_LIGHT_REQUEST_CODE);

        } else if (v.getId() == R.id.rv_end) {

            checkDialog();

        } else if (v.getId() == R.id.tv_add || v.getId() == R.id.iv_add) {

            // The result comes back under request code 101. The current selection goes along so
            // the picker can preselect it.
            Intent intent = new Intent(this, SelectWorkActivity.class);
            intent.putExtra("receiveBaseId", receiveBaseId);
            intent.putExtra("isDetection", false);

            intent.putExtra("isReplace", true);
            intent.putExtra("sList", (Serializable) selectReplaceServiceList);
            startActivityForResult(intent, 101);

        } else if (v.getId() == R.id.rl_fault_loc_parent) {

            // Fast-click guard per view, so a double tap cannot open two dialogs.
            if (X3Utils.isFastClickView(rl_fault_loc_parent)) return;

            // Fault options are not loaded yet, so request them and return. The user taps again
            // once they have arrived.
            if (firstAloneKVBean == null) {
                if (mPresenter != null) {
                    showLoading("");
                    mPresenter.showDetectionFirstType(currentFuelType);
                }
                return;
            }

            X3FirstMultipleOpDialog faultLocDialog = new X3FirstMultipleOpDialog(this, firstAloneKVBean.detectionFirstFaultType, "First_Fault_Loc", selectFaultLocList, getString(R.string.x3_first_fault_loc));
            faultLocDialog.show();
            // An empty selection clears both lists and sends an empty answer. Otherwise labels are
            // shown and values are sent.
            faultLocDialog.setListener((list, type) -> {
                if (X3StringUtils.isListEmpty(list)) {
                    tv_fault_loc_label.setVisibility(View.GONE);
                    tv_fault_loc.setText(getString(R.string.x3_first_fault_loc));
                    tv_fault_loc.setTextColor(Color.parseColor("#B1B3BD"));
                    faultLocList.clear();
                    selectFaultLocList.clear();
                    tv_fault_loc.setText("");

                    // Each fault field reports under its own inquiry key: location 0001, time
                    // 0002, status 0003, road 0004, speed 0005.
                    dealAsk("sys_inquiry_0001", "");
                } else {
                    faultLocList.clear();
                    faultLocList.addAll(list);
                    selectFaultLocList.clear();
                    String an = "";
                    String sn = "";
                    for (X3OpItemBean item : faultLocList) {
                        an += item.label + ",";
                        sn += item.value + ",";
                        selectFaultLocList.add(item.value);
                    }
                    // Drops the trailing comma. The list is non-empty here, so at least one comma
                    // exists. Example: labels "A","B" give "A,B," and become "A,B"; values 1 and 3
                    // give "1,3".
                    an = an.substring(0, an.length() - 1);
                    sn = sn.substring(0, sn.length() - 1);
                    tv_fault_loc_label.setVisibility(View.VISIBLE);
                    tv_fault_loc.setText(getString(R.string.x3_first_fault_loc));
                    tv_fault_loc.setTextColor(Color.parseColor("#313340"));
                    tv_fault_loc.setText(an);

                    dealAsk("sys_inquiry_0001", sn);
                }
            });

        } else if (v.getId() == R.id.rl_fault_time_parent) {

            if (X3Utils.isFastClickView(rl_fault_time_parent)) return;

            if (firstAloneKVBean == null) {
                if (mPresenter != null) {
                    showLoading("");
                    mPresenter.showDetectionFirstType(currentFuelType);
                }
                return;
            }

            // The current text is passed so the dialog can mark the existing choice.
            X3SelectedOpDialog toShopDialog = new X3SelectedOpDialog(X3FirstAloneActivity.this, firstAloneKVBean.detectionFirstFaultTime, "First_Fault_Time", tv_fault_time.getText().toString().trim(), getString(R.string.x3_first_fault_time), true, "");
            toShopDialog.show();
            toShopDialog.setListener((beanItem, optionType) -> {
                // Dismissing without a choice keeps the previous answer.
                if (beanItem == null) return;
                faultTime = beanItem;
                tv_fault_time.setText(beanItem.label);
                tv_fault_time.setTextColor(Color.parseColor("#313340"));
                tv_fault_time_label.setVisibility(View.VISIBLE);

                dealAsk("sys_inquiry_0002", beanItem.value);
            });

        } else if (v.getId() == R.id.rl_fault_status_parent) {

            if (X3Utils.isFastClickView(rl_fault_status_parent)) return;

            if (firstAloneKVBean == null) {
                if (mPresenter != null) {
                    showLoading("");
                    mPresenter.showDetectionFirstType(currentFuelType);
                }
                return;
            }

            X3SelectedOpDialog toShopDialog = new X3SelectedOpDialog(X3FirstAloneActivity.this, firstAloneKVBean.detectionFirstFaultCarStatus, "First_Fault_Time", tv_fault_status.getText().toString().trim(), getString(R.string.x3_first_fault_status), true, "");
            toShopDialog.show();
            toShopDialog.setListener((beanItem, optionType) -> {
                if (beanItem == null) return;
                faultStatus = beanItem;
                tv_fault_status.setText(beanItem.label);
                tv_fault_status.setTextColor(Color.parseColor("#313340"));
                tv_fault_status_label.setVisibility(View.VISIBLE);

                dealAsk("sys_inquiry_0003", beanItem.value);
            });

        } else if (v.getId() == R.id.rl_fault_road_parent) {

            if (X3Utils.isFastClickView(rl_fault_road_parent)) return;

            if (firstAloneKVBean == null) {
                if (mPresenter != null) {
                    showLoading("");
                    mPresenter.showDetectionFirstType(currentFuelType);
                }
                return;
            }

            // Same flow as fault location, kept in faultRoadList and selectFaultRoadList.
            X3FirstMultipleOpDialog faultLocDialog = new X3FirstMultipleOpDialog(this, firstAloneKVBean.detectionFirstFaultRoadType, "First_Fault_Time", selectFaultRoadList, getString(R.string.x3_first_fault_road));
            faultLocDialog.show();
            faultLocDialog.setListener((list, type) -> {
                if (X3StringUtils.isListEmpty(list)) {
                    tv_fault_road_label.setVisibility(View.GONE);
                    tv_fault_road.setText(getString(R.string.x3_first_fault_road));
                    tv_fault_road.setTextColor(Color.parseColor("#B1B3BD"));
                    tv_fault_road.setText("");
                    selectFaultRoadList.clear();
                    faultRoadList.clear();

                    dealAsk("sys_inquiry_0004", "");
                } else {
                    faultRoadList.clear();
                    faultRoadList.addAll(list);
                    selectFaultRoadList.clear();
                    String an = "";
                    String sn = "";
                    for (X3OpItemBean item : faultRoadList) {
                        an += item.label + ",";
                        sn += item.value + ",";
                        selectFaultRoadList.add(item.value);
                    }
                    // Safe for the same reason as above: the list is non-empty, so both strings
                    // end in a comma.
                    an = an.substring(0, an.length() - 1);
                    sn = sn.substring(0, sn.length() - 1);
                    tv_fault_road_label.setVisibility(View.VISIBLE);
                    tv_fault_road.setTextColor(Color.parseColor("#313340"));
                    tv_fault_road.setText(an);

                    dealAsk("sys_inquiry_0004", sn);
                }
            });

        } else if (v.getId() == R.id.rl_fault_speed_parent) {

            if (X3Utils.isFastClickView(rl_fault_speed_parent)) return;

            // Options are not loaded yet: request them and return before building the dialog.
            if (firstAloneKVBean == null) {
                if (mPresenter != null) {
                    mPresenter.showDetectionFirstType(currentFuelType);
                }
                return;
            }

            X3SelectedOpDialog toShopDialog = new X3SelectedOpDialog(X3FirstAloneActivity.this, firstAloneKVBean.detectionFirstFaultCarSpeed, "First_Fault_Time", tv_fault_speed.getText().toString().trim(), getString(R.string.x3_first_fault_speed), true, "");
            toShopDialog.show();
            toShopDialog.setListener((beanItem, optionType) -> {
                if (beanItem == null) return;
                faultSpeed = beanItem;
                tv_fault_speed.setText(beanItem.label);
                tv_fault_speed.setTextColor(Color.parseColor("#313340"));
                tv_fault_speed_label.setVisibility(View.VISIBLE);

                dealAsk("sys_inquiry_0005", beanItem.value);
            });

        } else if (v.getId() == R.id.tv_repeat_ok) {

            // The clicked view goes first and its counterpart second. The flag is the answer this
            // button stands for, and the string names the question.
            resetOkNoOp(tv_repeat_ok, tv_repeat_no, true, "tv_repeat");

        } else if (v.getId() == R.id.tv_repeat_no) {

            resetOkNoOp(tv_repeat_no, tv_repeat_ok, false, "tv_repeat");

        } else if (v.getId() == R.id.tv_test_ok) {

            resetOkNoOp(tv_test_ok, tv_test_no, true, "tv_test");

        } else if (v.getId() == R.id.tv_test_no) {

            resetOkNoOp(tv_test_no, tv_test_ok, false, "tv_test");

        } else if (v.getId() == R.id.ll_lf) {

            // Tyre indices run clockwise: 0 left front, 1 right front, 2 right back, 3 left back.
            // This is not the order in which the layouts are declared.
            onClickEditTyre(0);

        } else if (v.getId() == R.id.ll_rf) {

            onClickEditTyre(1);

        } else if (v.getId() == R.id.ll_rb) {

            onClickEditTyre(2);

        } else if (v.getId() == R.id.ll_lb) {

            onClickEditTyre(3);

        } else if (v.getId() == R.id.iv_out_detail) {

            X3FirstAloneOutDialog outDialog = new X3FirstAloneOutDialog(this);
            outDialog.show();

        } else if (v.getId() == R.id.ll_add_more) {

            insertOneFault(firstFaultTypeList, false);

        } else if (v.getId() == R.id.ll_damage_start_camera) {

            // The AI entry is gated by its rate switch and returns silently when it is closed.
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_Pre_CarAppearance")) return;

            // At most 30 captures, counting the ones already taken.
            startCameraView(
                    30,
                    getAiDamageHasCameraCount(),
                    X3Constent.CameraType.FIRST_DETECTION_AI_DAMAGE_TYPE,
                    X3Constent.CameraRequestCode.FIRST_DETECTION_AI_DAMAGE_REQUEST_CODE
            );

        } else if (v.getId() == R.id.rl_damage_video_root) {

            if (X3StringUtils.isEmpty(damageAiVideoPath)) return;
            List<String> mList = new ArrayList<>();
            // A path without the local-store marker is treated as remote and expanded to a full
            // URL. The field is overwritten, so later taps reuse the expanded value.
            if (!damageAiVideoPath.contains(X3FileUtils.LOCAL_STORE_SYMBOL)) {
                damageAiVideoPath = X3StringUtils.getImageUrl(damageAiVideoPath);
            }
            mList.add(damageAiVideoPath);
            X3Utils.startShowImage(this, mList, 0);

        } else if (v.getId() == R.id.iv_damage_video_del) {

            X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
            opDialog.show();
            opDialog.init(
                    X3StringUtils.getInstance().getResourcesString(this, R.string.x3_qa_save_tips),
                    X3StringUtils.getInstance().getResourcesString(this, R.string.x3_damage_del_video)
            );
            opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                @Override
                public void onClickOk() {
                    // Deleting also drops urlIdList from the damage bean so it no longer carries
                    // the removed video. The bean may be null.
                    damageAiVideoPath = "";
                    setDamageAiPicVideoShowStatus(false);
                    setDamageOpUIStatus(null);
                    DetectionNewBean damageBean = getOutDamageBean();
                    if (damageBean != null) {
                        damageBean.urlIdList = null;
                    }
                }

                @Override
                public void onClickCancel() {

                }
            });

        } else if (v.getId() == R.id.ll_tyre_start_camera) {

            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Entry_Pre_Tyre")) return;

            // Clears results from any earlier tyre run so they cannot mix with the new capture.
            tyreIdentifyCount = 0;
            tyreIdentifyPositionMap.clear();
            tireIdentificationList.clear();
            enableShowTyreAiResult = false;

            // The key is per logged-in user and defaults to true. The first tap only shows the
            // description dialog and saves false; the camera opens on the next tap.
            boolean isFirst = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + X3Constent.Tyre_Fist_Show, true);
            if (isFirst) {
                SpHelper.saveData(UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + X3Constent.Tyre_Fist_Show, false);
                X3TyreDesDialog tyreDesDialog = new X3TyreDesDialog(this);
                tyreDesDialog.show();
            } else {
                // Launched with startActivity rather than for a result; the request code travels
                // as an extra. Up to 3 photos.
                Intent intent = new Intent(this, X3TyreCameraActivity.class);
                intent.putExtra("isAlbum", X3Constent.CameraType.FIRST_TYRE_PIC_ALBUM_TYPE);
                intent.putExtra("requestCode", X3Constent.CameraRequestCode.FIRST_TYRE_PIC_REQUEST_CODE);
                intent.putExtra("photoCount", 3);
                startActivity(intent);
            }

        } else if (v.getId() == R.id.tv_tyre_retry) {

            tyreAiRetry();

        } else if (v.getId() == R.id.ll_ai_start_car_interior) {

            // Argument order differs from startCameraView: current count, request code, type, then
            // the maximum of 300. carInteriorPicAdapter must already exist when this is tapped.
            startCameraUtils(
                    carInteriorPicAdapter.getmList().size(),
                    X3Constent.CameraRequestCode.FIRST_AI_CAR_INTERIOR_PIC_REQUEST_CODE,
                    X3Constent.CameraType.FIRST_AI_CAR_INTERIOR_PIC_ALBUM_TYPE,
                    300
            );

        } else if (v.getId() == R.id.rl_add_car_interior) {

            editeCarInterior("");

        } else if (v.getId() == R.id.tv_car_interior_retry) {

            carInteriorAiRetry();

        }
    }

    EditText et_input;
    ImageView iv_voice;
    ImageView iv_clear;
    RoundImageView rv_img;
    RoundTextView rv_camera;
    TextView tv_light;
    TextView tv_add;

    ImageView iv_add;

    TextView tv_fault_loc_label;
    TextView tv_fault_loc;
    TextView tv_fault_time_label;
    TextView tv_fault_time;
    TextView tv_fault_status_label;
    TextView tv_fault_status;
    TextView tv_fault_road_label;
    TextView tv_fault_road;
    TextView tv_fault_speed_label;
    TextView tv_fault_speed;
    TextView tv_repeat_ok;
    TextView tv_repeat_no;
    TextView tv_test_ok;
    TextView tv_test_no;

    View rl_fault_loc_parent;
    View rl_fault_time_parent;
    View rl_fault_status_parent;
    View rl_fault_road_parent;
    View rl_fault_speed_parent;

    RoundButton rv_end;
    ImageView iv_back;
    TextView tv_end;

    LinearLayout ll_lf;
    LinearLayout ll_lb;
    LinearLayout ll_rf;
    LinearLayout ll_rb;

    LinearLayout ll_add_more;

    ImageView iv_out_detail;

    View ll_damage_start_camera;
    RelativeLayout rl_damage_video_root;
    ImageView iv_damage_video_del;

    LinearLayout ll_tyre_start_camera;
    TextView tv_tyre_retry;

    TextView tv_car_interior_retry;
    LinearLayout ll_ai_start_car_interior;
    RelativeLayout rl_add_car_interior;

}
