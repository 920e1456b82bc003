package com.belvivia.mechanic_base.mvp.view.create;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneBaseInfoAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneReplaceAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneRichCameraAdapter;
import com.belvivia.mechanic_base.adapter.alone.X3FirstAloneTyreAdapter;
import com.belvivia.mechanic_base.adapter.camera.X3TryePicAiIndentifyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.CarInteriorBodyAdapter;
import com.belvivia.mechanic_base.adapter.create.FirstAloneSelectAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneTyreBean;
import com.belvivia.mechanic_base.bean.create.SelectWorkBean;
import com.belvivia.mechanic_base.bean.create.X3FaultLightBean;
import com.belvivia.mechanic_base.bean.create.X3FirstAloneKVBean;
import com.belvivia.mechanic_base.bean.create.X3FirstRemarkBean;
import com.belvivia.mechanic_base.bean.create.X3OpItemBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorServiceBean;
import com.belvivia.mechanic_base.bean.main.DetectionNewBean;
import com.belvivia.mechanic_base.bean.usedcar.CarOpInfoBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.utils.X3AloneLayoutUtils;
import com.belvivia.mechanic_base.widget.X3AloneSoundView;
import com.belvivia.mechanic_base.widget.X3BottomAddRichDialog;
import com.belvivia.mechanic_base.widget.X3BottomInputFeeDialog;
import com.belvivia.mechanic_base.widget.X3EditFaultightDialog;
import com.belvivia.mechanic_base.widget.X3FirstAloneOilView;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.belvivia.mechanic_base.widget.alone.X3AloneDragLayout;
import com.belvivia.mechanic_base.widget.alone.X3BottomEditBaseInfoDialog;
import com.belvivia.mechanic_base.widget.alone.X3BottomTyreOpDialog;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagFlowLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.kproduce.roundcorners.RoundButton;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen that is its own listener for its adapters, bottom dialogs and member button, and the view
 * side of X3ServiceInfoContract for X3ServiceInfoPresenter. Callbacks from all of these land on
 * this one instance and share the fields below.
 */
public class X3FirstAloneActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements FirstAloneSelectAdapter.IOnClickFirstAlone, X3BottomAddRichDialog.IOnSelectRich, X3ServiceInfoContract.View, CarBodyAdapter.IOnCarBodyEdit, X3MemberButtonView.IOnClickAffirm, X3FirstAloneRichCameraAdapter.IOnItemCameraClick, X3FirstAloneReplaceAdapter.ReplaceItemListener, X3BottomInputFeeDialog.InputFeeListener, X3FirstAloneTyreAdapter.TyreItemListener, X3BottomTyreOpDialog.OnSelectedItemListener, X3FirstAloneBaseInfoAdapter.IOnBaseInfoEditListener, X3BottomEditBaseInfoDialog.IOnBaseInfoTakeCameraListener, View.OnClickListener {

    @Override
    protected int getLayoutId() {
        // Registration happens here, so it runs every time getLayoutId is called. EventBus throws
        // if the same instance is registered twice. It also holds a strong reference to this
        // activity until unregister is called, so each call here needs exactly one matching
        // unregister.
        EventBus.getDefault().register(X3FirstAloneActivity.this);
        return R.layout.activity_first_alone;
    }

    private InputMethodManager imm;
    private FirstAloneSelectAdapter richThingAdapter;
    private FirstAloneSelectAdapter lightAdapter;
    private FirstAloneSelectAdapter toolAdapter;
    private X3FirstAloneRichCameraAdapter richPicAdapter;
    private X3FirstAloneRichCameraAdapter toolPicAdapter;
    private String lightPath;
    private X3EditFaultightDialog editLightDialog;
    private X3BottomAddRichDialog richDialog;
    private long receiveBaseId;
    private boolean isLight;
    private boolean isRich;
    private int cameraType;
    private boolean isBaseInfo;
    private X3BottomEditBaseInfoDialog baseInfoDialog;
    /**
     * These start as empty strings rather than null, so calling String methods on them before a
     * value is stored does not throw.
     */
    private String take_tag = "";
    private String take_icon_type = "";
    private CarBodyAdapter bodyAdapter;
    private CarInteriorBodyAdapter carInteriorAdapter;
    /**
     * Unlike the lists created below, this starts as null. Read it only after it has been
     * assigned.
     */
    private List<DetectionNewBean> mFirstDetectionDataList;
    /**
     * Created empty up front, so adding to or iterating this list never needs a null check.
     */
    private List<String> selectCarList = new ArrayList<>();
    /**
     * These two lists also start as null, unlike the other picture-related lists.
     */
    private List<AloneImageAndRecordBean> richPicShowList;
    private List<AloneImageAndRecordBean> toolsPicShowList;
    private int richPicIndex;
    private X3FirstAloneReplaceAdapter replaceAdapter;
    private List<SelectWorkBean.ServiceBaseEntityBean> selectReplaceServiceList = new ArrayList<>();
    private String moneyCode;
    private X3FirstAloneTyreAdapter tyreAdapter;
    private List<DetectionNewBean.QuestionToItemDetectionBean> tyreDataList = new ArrayList<>();
    /**
     * Java's default would also be 0. Until an edit stores a position, reads refer to the first
     * entry.
     */
    private int tyreEditPos = 0;
    private boolean isSetAll = false;
    private List<CarOpInfoBean.OpBean> tyreBrandList = new ArrayList<>();
    private List<AloneTyreBean> tyreParamList = new ArrayList<>();
    private X3FirstAloneBaseInfoAdapter baseInfoAdapter;
    private List<X3OpItemBean> faultLocList = new ArrayList<>();
    private List<String> selectFaultLocList = new ArrayList<>();
    private List<X3OpItemBean> faultRoadList = new ArrayList<>();
    private List<String> selectFaultRoadList = new ArrayList<>();
    /**
     * The single-choice fault options stay null until a choice is stored, so check them before
     * use.
     */
    private X3OpItemBean faultTime;
    private X3OpItemBean faultStatus;
    private X3OpItemBean faultRoad;
    private X3OpItemBean faultSpeed;
    private DetectionNewBean askBean;
    private DetectionNewBean faultDesBean;
    private List<X3FirstRemarkBean> remarkLabelList = new ArrayList<>();
    private ArrayList<X3FaultLightBean> diyRichList = new ArrayList<>();
    private ArrayList<X3FaultLightBean> diyToolsList = new ArrayList<>();
    /**
     * Starts as the oil type until another fuel type is set.
     */
    private int currentFuelType = X3Constent.FullType.OIL_TYPE;
    private String carNum;
    private boolean isOutDamageImg;
    private boolean baseFucImg;
    /**
     * Starts at -1 rather than Java's default 0, so an untouched value can be told apart from a
     * stored 0.
     */
    private int originMy = -1;

    private X3AloneLayoutUtils layoutUtils;
    private X3TryePicAiIndentifyAdapter tyreAiAdapter;
    private X3TryePicAiIndentifyAdapter carInteriorPicAdapter;
    private List<CarInteriorServiceBean> carInteriorServiceList = new ArrayList<>();

    RelativeLayout rl_header;
    TextView tv_title;
    EditText et_input;
    LinearLayout ll_start;
    ImageView iv_voice;
    X3AloneSoundView as_view;
    ImageView iv_clear;
    RecyclerView rlv_rich;
    RecyclerView rlv_light;
    RoundImageView rv_img;
    TextView tv_camera_notice;
    RoundTextView rv_camera;
    LinearLayout ll_ev_oil;
    RoundRelativeLayout rl_light, rl_note, rl_jew, rl_car;
    RoundLinearLayout rl_thing;
    TextView tv_light, tv_rich,
            tv_car_interior, tv_ai_car_interior, tv_body, tv_tool, tv_text;
    X3FirstAloneOilView ov_view;
    RelativeLayout il_left, il_middle, il_right;
    RecyclerView rlv_body;
    X3MemberButtonView rv_check;
    NestedScrollView nv_view;
    View v_bottom;
    RecyclerView rlv_rich_pic;
    RecyclerView rv_replace;
    TextView tv_add;
    ImageView iv_add;
    TextView tv_time_fee,
            tv_fit_fee, tv_total_fee;
    LinearLayout ll_total_fee_show;
    TextView tv_replace_name;
    RoundRelativeLayout rrl_expire_replace, rrl_tyre;
    TextView tv_ask, tv_tyre_title;
    RoundRelativeLayout rrl_base;
    TextView tv_base_title;
    RecyclerView rlv_base;
    LinearLayout ll_oil_parent, ll_ev_parent;
    X3FirstAloneOilView ev_view;
    TextView tv_fault_loc_label, tv_fault_loc,
            tv_fault_time_label, tv_fault_time,
            tv_fault_status_label, tv_fault_status,
            tv_fault_road_label, tv_fault_road,
            tv_fault_speed_label, tv_fault_speed,
            tv_repeat_ok, tv_repeat_no,
            tv_test_ok, tv_test_no;
    ImageView iv_lf, iv_rf, iv_rb, iv_lb;
    TextView tv_lf_name, tv_lf_size, tv_lf_age,
            tv_rf_name, tv_rf_size, tv_rf_age,
            tv_rb_name, tv_rb_size, tv_rb_age,
            tv_lb_name, tv_lb_size, tv_lb_age;
    X3TagFlowLayout tfl_remark;
    LinearLayout rll_fault_description;
    RoundLinearLayout rll_fault_description_root, rll_ask;
    TextView tv_fault_description_ask;
    EditText ed_remark;
    LinearLayout ll_add_remark, ll_first_alone_content;
    TextView tv_oil_percent, tv_ev_percent;
    View v_divider_top_ev, rl_fault_loc_parent, rl_fault_time_parent, rl_fault_status_parent,
            rl_fault_road_parent, rl_fault_speed_parent;
    X3AloneDragLayout dl_out;
    RecyclerView rlv_tool_pic;
    RecyclerView rlv_tool;
    RoundTextView rtv_out_name_tips;
    FrameLayout rl_root;
    RoundButton rv_end;
    ImageView iv_back;
    TextView tv_end;
    LinearLayout ll_lf, ll_lb, ll_rf, ll_rb;
    LinearLayout ll_add_more;
    ImageView iv_out_detail;
    View ll_damage_start_camera;
    TextView tv_damage_click_camera;
    ImageView iv_damage_ai_icon, iv_damage_identifying, iv_circle_damage_identifying;
    RelativeLayout rl_damage_video_root;
    ShapeableImageView siv_damage_video_cover;
    ImageView iv_damage_play;
    TextView tv_damage_video_duration;
    ImageView iv_damage_video_del, iv_damage_upload_video_progress;
    ProgressBar pb_damage_upload_video, pb_fault_light;
    View v_middle;
    LinearLayout ll_damage_ai;
    TextView tv_tyre_click_camera;
    LinearLayout ll_tyre_start_camera;
    RecyclerView rlv_tyre_pic;
    RelativeLayout rl_tyre_ai_status;
    TextView tv_tyre_ai_result;
    TextView tv_tyre_retry;
    LinearLayout ll_tyre_ai_root;
    RecyclerView rlv_car_interior_pic;
    RecyclerView rlv_car_interior;
    RelativeLayout rl_car_interior_ai_status;
    TextView tv_car_interior_retry;
    View v_car_interior;
    LinearLayout ll_ai_start_car_interior;
    TextView tv_car_interior_result, tv_car_interior_des;
    RelativeLayout rl_add_car_interior;

    private int imageIndex;
    private int baseInfoImageIndex;
    /**
     * Fixed serial strings for the oil and EV entries. They differ only in their last digit.
     */
    private final String sys_oil_sn = "sys_oil_0001";
    private final String sys_ev_sn = "sys_oil_0002";
    private String mobile;
    private X3FirstAloneKVBean firstAloneKVBean;
    private boolean isFirst;
    /**
     * These are boxed, so they start as null rather than false, which gives three states: unset,
     * true and false. Unboxing either one before it is set throws a NullPointerException.
     */
    private Boolean isRepeat, isRoadTest;

}
