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
import android.view.ViewGroup;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import android.content.Intent;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.belvivia.mechanic_base.bean.alone.AloneReplaceBean;
import com.belvivia.mechanic_base.utils.AverageGapItemDecoration;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import java.util.HashMap;
import java.util.Map;
import android.Manifest;
import android.animation.ValueAnimator;
import com.belvivia.mechanic_base.bean.alone.FirstOutDragBean;
import com.belvivia.mechanic_base.bean.alone.FirstOutDragIngBean;
import com.belvivia.mechanic_base.bean.alone.FirstOutDragResetBean;
import com.belvivia.mechanic_base.mvp.view.camera.X3CameraPhotoActivity;
import com.belvivia.mechanic_base.utils.alone.X3FirstAloneOutHelper;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.yy.mobile.rollingtextview.RollingTextView;
import java.util.Iterator;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import android.graphics.Color;
import com.belvivia.mechanic_base.bean.first.FirstFaultTypeBean;
import com.belvivia.mechanic_base.bean.first.TireIdentificationBean;
import com.belvivia.mechanic_base.mvp.view.camera.X3TyreCameraActivity;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.water.WaterInfoHelper;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.create.X3FirstAloneOutDialog;
import com.belvivia.mechanic_base.widget.create.X3FirstMultipleOpDialog;
import com.belvivia.mechanic_base.widget.create.X3SelectedOpDialog;
import com.belvivia.mechanic_base.widget.first.X3TyreDesDialog;
import java.io.Serializable;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import com.belvivia.mechanic_base.bean.camera.CameraBean;
import com.belvivia.mechanic_base.bean.common.AwsFileBean;
import com.belvivia.mechanic_base.bean.common.CommonKVParamBeanParcelable;
import com.belvivia.mechanic_base.bean.first.TireIdentificationPic;
import com.belvivia.mechanic_base.bean.first.TireIdentificationRequestBean;
import com.belvivia.mechanic_base.bean.first.TyreAgeParamsBean;
import com.belvivia.mechanic_base.bean.first.TyreCameraCompletedBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoBean;
import com.belvivia.mechanic_base.utils.alone.X3FirstCarInteriorHelper;
import com.belvivia.mechanic_base.utils.upload.UpLoadTyrePicHelper;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import com.belvivia.mechanic_base.utils.upload.UpLoadCarInteriorPicHelper;
import android.util.Log;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.AudioInspectionWorkBaseInfoBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAssociateAudioResultBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceWebSocketConnectedBean;
import com.belvivia.mechanic_base.bean.car.X3DXCustomerNoticeBean;
import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.bean.car.TencentASRConfig;
import com.belvivia.mechanic_base.bean.first.AiDamagePicIdentifyBean;
import com.belvivia.mechanic_base.bean.first.AiFaultLightBean;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.upload.UpLoadPicHelper;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import com.belvivia.mechanic_base.bean.alone.EditeDamageNotifyBean;
import com.belvivia.mechanic_base.bean.camera.AiCameraPicBean;
import com.belvivia.mechanic_base.bean.create.MapReceiveStatusBean;
import com.belvivia.mechanic_base.bean.create.ServiceInfoBean;
import com.belvivia.mechanic_base.bean.create.X3SelectRichBean;
import com.belvivia.mechanic_base.bean.first.CarInteriorEditeResultBean;
import com.belvivia.mechanic_base.bean.main.CarPicAndColorBean;
import com.belvivia.mechanic_base.bean.main.HomeMainCarBean;
import com.belvivia.mechanic_base.bean.pickcar.PickCarResBean;
import androidx.core.content.ContextCompat;
import com.belvivia.mechanic_base.adapter.first.FistSearchAdapter;
import com.belvivia.mechanic_base.utils.alone.FirstSearchHelper;
import com.belvivia.mechanic_base.widget.X3MaxHeightRecyclerView;
import com.lihang.ShadowLayout;
import android.view.LayoutInflater;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3FlowLayout;
import com.belvivia.mechanic_base.widget.x3flowlayout.X3TagAdapter;
import android.animation.AnimatorSet;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import com.belvivia.mechanic_base.bean.create.X3FirstPreBean;
import com.belvivia.mechanic_base.widget.X3AloneUpPicWarningDialog;
import com.belvivia.mechanic_base.bean.even.DeleteFriends;
import com.belvivia.mechanic_base.mvp.view.finish.X3WorkFinishActivity;
import com.hjq.toast.ToastUtils;
import android.text.TextUtils;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.X3HighFrequencyBean;
import com.belvivia.mechanic_base.bean.create.X3AllPlanBean;
import com.belvivia.mechanic_base.bean.main.CarDriLicBean;
import com.belvivia.mechanic_base.bean.plan.PlanDeliveryBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessExportVideoResBean;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.share.MiniProgramBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.WxConfigHelper;
import com.belvivia.mechanic_base.utils.alone.AiIndetifyHelper;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import com.belvivia.mechanic_base.bean.alone.TyreBean;
import com.belvivia.mechanic_base.bean.alone.EditeBaseInfoNotifyBean;
import com.belvivia.mechanic_base.bean.alone.VivioSelectReportTypeBean;
import com.belvivia.mechanic_base.widget.X3QASaveDialog;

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
    RoundRelativeLayout rl_light;
    RoundRelativeLayout rl_note;
    RoundRelativeLayout rl_jew;
    RoundRelativeLayout rl_car;
    RoundLinearLayout rl_thing;
    TextView tv_light;
    TextView tv_rich;
    TextView tv_car_interior;
    TextView tv_ai_car_interior;
    TextView tv_body;
    TextView tv_tool;
    TextView tv_text;
    X3FirstAloneOilView ov_view;
    RelativeLayout il_left;
    RelativeLayout il_middle;
    RelativeLayout il_right;
    RecyclerView rlv_body;
    X3MemberButtonView rv_check;
    NestedScrollView nv_view;
    View v_bottom;
    RecyclerView rlv_rich_pic;
    RecyclerView rv_replace;
    TextView tv_add;
    ImageView iv_add;
    TextView tv_time_fee;
    TextView tv_fit_fee;
    TextView tv_total_fee;
    LinearLayout ll_total_fee_show;
    TextView tv_replace_name;
    RoundRelativeLayout rrl_expire_replace;
    RoundRelativeLayout rrl_tyre;
    TextView tv_ask;
    TextView tv_tyre_title;
    RoundRelativeLayout rrl_base;
    TextView tv_base_title;
    RecyclerView rlv_base;
    LinearLayout ll_oil_parent;
    LinearLayout ll_ev_parent;
    X3FirstAloneOilView ev_view;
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
    ImageView iv_lf;
    ImageView iv_rf;
    ImageView iv_rb;
    ImageView iv_lb;
    TextView tv_lf_name;
    TextView tv_lf_size;
    TextView tv_lf_age;
    TextView tv_rf_name;
    TextView tv_rf_size;
    TextView tv_rf_age;
    TextView tv_rb_name;
    TextView tv_rb_size;
    TextView tv_rb_age;
    TextView tv_lb_name;
    TextView tv_lb_size;
    TextView tv_lb_age;
    X3TagFlowLayout tfl_remark;
    LinearLayout rll_fault_description;
    RoundLinearLayout rll_fault_description_root;
    RoundLinearLayout rll_ask;
    TextView tv_fault_description_ask;
    EditText ed_remark;
    LinearLayout ll_add_remark;
    LinearLayout ll_first_alone_content;
    TextView tv_oil_percent;
    TextView tv_ev_percent;
    View v_divider_top_ev;
    View rl_fault_loc_parent;
    View rl_fault_time_parent;
    View rl_fault_status_parent;
    View rl_fault_road_parent;
    View rl_fault_speed_parent;
    X3AloneDragLayout dl_out;
    RecyclerView rlv_tool_pic;
    RecyclerView rlv_tool;
    RoundTextView rtv_out_name_tips;
    FrameLayout rl_root;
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
    TextView tv_damage_click_camera;
    ImageView iv_damage_ai_icon;
    ImageView iv_damage_identifying;
    ImageView iv_circle_damage_identifying;
    RelativeLayout rl_damage_video_root;
    ShapeableImageView siv_damage_video_cover;
    ImageView iv_damage_play;
    TextView tv_damage_video_duration;
    ImageView iv_damage_video_del;
    ImageView iv_damage_upload_video_progress;
    ProgressBar pb_damage_upload_video;
    ProgressBar pb_fault_light;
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
    TextView tv_car_interior_result;
    TextView tv_car_interior_des;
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
    private Boolean isRepeat;
    private Boolean isRoadTest;

    private Map<String, View> addRemarkViewMap = new HashMap<>();

    Handler keyBoardHandler=new Handler();
    boolean hasDrag;
    int topAllY;
    private int tyreIdentifyCount;

    private String damageAiVideoPath;
    private boolean enableShowTyreAiResult;
    private Map<String, String> tyreIdentifyPositionMap = new HashMap<>();
    private List<TireIdentificationBean> tireIdentificationList = new ArrayList<>();
    private List<FirstFaultTypeBean> firstFaultTypeList;
    Set<String> onlyLR_Front_Keys = new HashSet<>(Arrays.asList("LEFT_FRONT", "RIGHT_FRONT"));
    Set<String> onlyLR_Rear_Keys = new HashSet<>(Arrays.asList("LEFT_REAR", "RIGHT_REAR"));
    Set<String> all_Tyre_Keys = new HashSet<>(Arrays.asList("LEFT_REAR", "LEFT_FRONT", "RIGHT_FRONT", "RIGHT_REAR"));

    private UpLoadTyrePicHelper uploadTyrePicHelper;
    private TyreAgeParamsBean tyreParamsBean;
    ObjectAnimator aiDamageRotationAnimator;

    /**
     * Paths whose upload has not finished. The damage operation UI is refreshed from this map.
     */
    private Map<String, String> damageUploadingMap = new HashMap<>();

    private boolean opStatus;
    int etAllY;

    private Map<String, String> uploadingMap = new HashMap();

    private List<TextView> faultIndex = new ArrayList<>();

    private List<ImageView> faultDelImg = new ArrayList<>();

    private List<String> hasAddRemarkPreLabelList = new ArrayList<>();
    private List<String> hasAddRemarkPreSnLabelList = new ArrayList<>();
    private Map<String, String> addRemarkContentMap = new HashMap<>();

    private int allUpLoadingPicCount = 0;
    private X3AloneUpPicWarningDialog upPicWarningDialog;

    /**
     * Pending uploads are keyed by local path, so a repeated path counts once. The count is the
     * snapshot taken when the dialog opened.
     */
    private int exteriorDamageAiUpLoadingPicCount = 0;
    private X3AloneUpPicWarningDialog exteriorDamageAiUpPicWarningDialog;
    private Map<String, String> exteriorDamageAiULoadingMap = new HashMap<>();


    /**
     * Looks up every view field and wires the click listeners. The fields stay null until this
     * runs, so no other code may touch them earlier.
     */
    @Override
    protected void initializationViews() {
        // The base setup runs first. The lookups below rely on the content view that the base
        // class provides.
        super.initializationViews();
        rl_header = getFindView(R.id.rl_header);
        tv_title = getFindView(R.id.tv_title);
        et_input = getFindView(R.id.et_input_new);
        ll_start = getFindView(R.id.ll_start);
        iv_voice = getFindView(R.id.iv_voice);
        as_view = getFindView(R.id.as_view);
        iv_clear = getFindView(R.id.iv_clear);
        rlv_rich = getFindView(R.id.rlv_rich);
        rlv_light = getFindView(R.id.rlv_light);
        rv_img = getFindView(R.id.rv_img);
        tv_camera_notice = getFindView(R.id.tv_camera_notice);
        rv_camera = getFindView(R.id.rv_camera);
        ll_ev_oil = getFindView(R.id.ll_ev_oil);
        rl_light = getFindView(R.id.rl_light);
        rl_note = getFindView(R.id.rl_note);
        rl_jew = getFindView(R.id.rl_jew);
        rl_car = getFindView(R.id.rl_car);
        rl_thing = getFindView(R.id.rl_thing);
        tv_light = getFindView(R.id.tv_light);
        tv_rich = getFindView(R.id.tv_rich);
        tv_car_interior = getFindView(R.id.tv_car_interior);
        tv_ai_car_interior = getFindView(R.id.tv_ai_car_interior);
        tv_body = getFindView(R.id.tv_body);
        tv_tool = getFindView(R.id.tv_tool);
        tv_text = getFindView(R.id.tv_text);
        ov_view = getFindView(R.id.ov_view);
        il_left = getFindView(R.id.il_left);
        il_middle = getFindView(R.id.il_middle);
        il_right = getFindView(R.id.il_right);
        rlv_body = getFindView(R.id.rlv_body);
        rv_check = getFindView(R.id.rv_check);
        nv_view = getFindView(R.id.nv_view);
        v_bottom = getFindView(R.id.v_bottom);
        rlv_rich_pic = getFindView(R.id.rlv_rich_pic);
        rv_replace = getFindView(R.id.rv_replace);
        tv_add = getFindView(R.id.tv_add);
        iv_add = getFindView(R.id.iv_add);
        tv_time_fee = getFindView(R.id.tv_time_fee);
        tv_fit_fee = getFindView(R.id.tv_fit_fee);
        tv_total_fee = getFindView(R.id.tv_total_fee);
        ll_total_fee_show = getFindView(R.id.ll_total_fee_show);
        tv_replace_name = getFindView(R.id.tv_replace_name);
        rrl_expire_replace = getFindView(R.id.rrl_expire_replace);
        tv_tyre_title = getFindView(R.id.tv_tyre_title);
        rrl_tyre = getFindView(R.id.rrl_tyre);
        tv_ask = getFindView(R.id.tv_ask);
        rrl_base = getFindView(R.id.rrl_base);
        tv_base_title = getFindView(R.id.tv_base_title);
        rlv_base = getFindView(R.id.rlv_base);
        ll_oil_parent = getFindView(R.id.ll_oil_parent);
        ll_ev_parent = getFindView(R.id.ll_ev_parent);
        ev_view = getFindView(R.id.ev_view);
        tv_fault_loc_label = getFindView(R.id.tv_fault_loc_label);
        tv_fault_loc = getFindView(R.id.tv_fault_loc);
        tv_fault_time_label = getFindView(R.id.tv_fault_time_label);
        tv_fault_time = getFindView(R.id.tv_fault_time);
        tv_fault_status_label = getFindView(R.id.tv_fault_status_label);
        tv_fault_status = getFindView(R.id.tv_fault_status);
        tv_fault_road_label = getFindView(R.id.tv_fault_road_label);
        tv_fault_road = getFindView(R.id.tv_fault_road);
        tv_fault_speed_label = getFindView(R.id.tv_fault_speed_label);
        tv_fault_speed = getFindView(R.id.tv_fault_speed);
        tv_repeat_ok = getFindView(R.id.tv_repeat_ok);
        tv_repeat_no = getFindView(R.id.tv_repeat_no);
        tv_test_ok = getFindView(R.id.tv_test_ok);
        tv_test_no = getFindView(R.id.tv_test_no);
        iv_lf = getFindView(R.id.iv_lf);
        tv_lf_name = getFindView(R.id.tv_lf_name);
        tv_lf_size = getFindView(R.id.tv_lf_size);
        tv_lf_age = getFindView(R.id.tv_lf_age);
        iv_rf = getFindView(R.id.iv_rf);
        tv_rf_name = getFindView(R.id.tv_rf_name);
        tv_rf_size = getFindView(R.id.tv_rf_size);
        tv_rf_age = getFindView(R.id.tv_rf_age);
        iv_rb = getFindView(R.id.iv_rb);
        tv_rb_name = getFindView(R.id.tv_rb_name);
        tv_rb_size = getFindView(R.id.tv_rb_size);
        tv_rb_age = getFindView(R.id.tv_rb_age);
        iv_lb = getFindView(R.id.iv_lb);
        tv_lb_name = getFindView(R.id.tv_lb_name);
        tv_lb_size = getFindView(R.id.tv_lb_size);
        tv_lb_age = getFindView(R.id.tv_lb_age);
        tfl_remark = getFindView(R.id.tfl_remark);
        rll_fault_description = getFindView(R.id.rll_fault_description);
        rll_fault_description_root = getFindView(R.id.rll_fault_description_root);
        tv_fault_description_ask = getFindView(R.id.tv_fault_description_ask);
        ed_remark = getFindView(R.id.ed_remark);
        rll_ask = getFindView(R.id.rll_ask);
        ll_add_remark = getFindView(R.id.ll_add_remark);
        ll_first_alone_content = getFindView(R.id.ll_first_alone_content);
        tv_oil_percent = getFindView(R.id.tv_oil_percent);
        tv_ev_percent = getFindView(R.id.tv_ev_percent);
        v_divider_top_ev = getFindView(R.id.v_divider_top_ev);
        rl_fault_loc_parent = getFindView(R.id.rl_fault_loc_parent);
        rl_fault_time_parent = getFindView(R.id.rl_fault_time_parent);
        rl_fault_status_parent = getFindView(R.id.rl_fault_status_parent);
        rl_fault_road_parent = getFindView(R.id.rl_fault_road_parent);
        rl_fault_speed_parent = getFindView(R.id.rl_fault_speed_parent);
        dl_out = getFindView(R.id.dl_out);
        rlv_tool_pic = getFindView(R.id.rlv_tool_pic);
        rlv_tool = getFindView(R.id.rlv_tool);
        rtv_out_name_tips = getFindView(R.id.rtv_out_name_tips);
        rl_root = getFindView(R.id.rl_root);
        rv_end = getFindView(R.id.rv_end);
        iv_back = getFindView(R.id.iv_back);
        tv_end = getFindView(R.id.tv_end);
        ll_lf = getFindView(R.id.ll_lf);
        ll_lb = getFindView(R.id.ll_lb);
        ll_rf = getFindView(R.id.ll_rf);
        ll_rb = getFindView(R.id.ll_rb);
        iv_out_detail = getFindView(R.id.iv_out_detail);
        ll_add_more = getFindView(R.id.ll_add_more);
        ll_damage_start_camera = getFindView(R.id.ll_damage_start_camera);
        tv_damage_click_camera = getFindView(R.id.tv_damage_click_camera);
        iv_damage_ai_icon = getFindView(R.id.iv_damage_ai_icon);
        iv_damage_identifying = getFindView(R.id.iv_damage_identifying);
        iv_circle_damage_identifying = getFindView(R.id.iv_circle_damage_identifying);
        siv_damage_video_cover = getFindView(R.id.siv_damage_video_cover);
        iv_damage_play = getFindView(R.id.iv_damage_play);
        tv_damage_video_duration = getFindView(R.id.tv_damage_video_duration);
        iv_damage_video_del = getFindView(R.id.iv_damage_video_del);
        iv_damage_upload_video_progress = getFindView(R.id.iv_damage_upload_video_progress);
        rl_damage_video_root = getFindView(R.id.rl_damage_video_root);
        iv_damage_video_del = getFindView(R.id.iv_damage_video_del);
        pb_damage_upload_video = getFindView(R.id.pb_damage_upload_video);
        pb_fault_light = getFindView(R.id.pb_fault_light);
        v_middle = getFindView(R.id.v_middle);
        ll_damage_ai = getFindView(R.id.ll_damage_ai);

        ll_tyre_start_camera = getFindView(R.id.ll_tyre_start_camera);
        tv_tyre_click_camera = getFindView(R.id.tv_tyre_click_camera);
        rlv_tyre_pic = getFindView(R.id.rlv_tyre_pic);
        rl_tyre_ai_status = getFindView(R.id.rl_tyre_ai_status);
        tv_tyre_ai_result = getFindView(R.id.tv_tyre_ai_result);
        tv_tyre_retry = getFindView(R.id.tv_tyre_retry);
        ll_tyre_ai_root = getFindView(R.id.ll_tyre_ai_root);

        rlv_car_interior_pic = getFindView(R.id.rlv_car_interior_pic);
        rlv_car_interior = getFindView(R.id.rlv_car_interior);
        rl_car_interior_ai_status = getFindView(R.id.rl_car_interior_ai_status);
        tv_car_interior_retry = getFindView(R.id.tv_car_interior_retry);
        v_car_interior = getFindView(R.id.v_car_interior);
        ll_ai_start_car_interior = getFindView(R.id.ll_ai_start_car_interior);
        tv_car_interior_result = getFindView(R.id.tv_car_interior_result);
        rl_add_car_interior = getFindView(R.id.rl_add_car_interior);
        tv_car_interior_des = getFindView(R.id.tv_car_interior_des);

        // The visibility comes from the AI rate helper under this key, with View.GONE passed as
        // the fallback argument. The result goes straight into setVisibility, so it must be one of
        // VISIBLE, INVISIBLE or GONE.
        int car_interior_visible = AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Pre_CarAppearance", View.GONE);

        // Visibility is decided once here during setup. Nothing in this method changes it again.
        ll_damage_ai.setVisibility(car_interior_visible);

        // Listeners are attached only after every lookup above, because each of these calls
        // dereferences its field. Moving one above its lookup would throw a NullPointerException.
        iv_damage_video_del.setOnClickListener(this);
        rl_damage_video_root.setOnClickListener(this);
        ll_damage_start_camera.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        rv_img.setOnClickListener(this);
        rv_end.setOnClickListener(this);
        rv_camera.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        ll_lf.setOnClickListener(this);
        ll_lb.setOnClickListener(this);
        ll_rf.setOnClickListener(this);
        ll_rb.setOnClickListener(this);
        iv_out_detail.setOnClickListener(this);
        ll_add_more.setOnClickListener(this);
        rl_fault_loc_parent.setOnClickListener(this);
        rl_fault_time_parent.setOnClickListener(this);
        rl_fault_status_parent.setOnClickListener(this);
        rl_fault_road_parent.setOnClickListener(this);
        rl_fault_speed_parent.setOnClickListener(this);
        tv_repeat_ok.setOnClickListener(this);
        tv_repeat_no.setOnClickListener(this);
        tv_test_ok.setOnClickListener(this);
        tv_test_no.setOnClickListener(this);

        ll_tyre_start_camera.setOnClickListener(this);

        ll_ai_start_car_interior.setOnClickListener(this);
        rl_add_car_interior.setOnClickListener(this);

        // For Russian, the damage-type items are rearranged into two columns that meet at
        // v_middle. The left column is normal, sunken, crack and dirty, stacked with a 6 dp start
        // margin. The right column is scratch, hole and wrinkle, each placed END_OF v_middle.
        // Other locales keep the XML layout unchanged.
        if (LanguageUtiles.isRU()) {
            // This is only used as an anchor for the BELOW rules, so a local lookup is enough.
            View ll_normal= findViewById(R.id.ll_normal);
            View ll_scratch_bak = findViewById(R.id.ll_scratch_bak);
            // The cast requires ll_scratch_bak to be a direct child of a RelativeLayout. Otherwise
            // this throws a ClassCastException. The existing params are kept, so rules and margins
            // from the XML survive and END_OF is only added to them.
            RelativeLayout.LayoutParams scratchBakLp = (RelativeLayout.LayoutParams) ll_scratch_bak.getLayoutParams();
            // END_OF only takes effect if v_middle is a sibling in the same RelativeLayout and has
            // an id.
            scratchBakLp.addRule(RelativeLayout.END_OF, v_middle.getId());
            ll_scratch_bak.setLayoutParams(scratchBakLp);

            // Each "_bak" view gets the same rules as its counterpart, so the two stay stacked in
            // the same spot. Change both of a pair together.
            View ll_scratch = findViewById(R.id.ll_scratch);
            RelativeLayout.LayoutParams scratchLp = (RelativeLayout.LayoutParams) ll_scratch.getLayoutParams();
            scratchLp.addRule(RelativeLayout.END_OF, v_middle.getId());
            ll_scratch.setLayoutParams(scratchLp);

            View ll_sunken_bak = findViewById(R.id.ll_sunken_bak);
            // Unlike scratch, fresh params are built here. Any rules or margins from the XML for
            // this view are dropped, and only WRAP_CONTENT, BELOW and the start margin remain.
            RelativeLayout.LayoutParams ll_sunken_bakLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_sunken_bakLP.addRule(RelativeLayout.BELOW,ll_normal.getId());
            // The margin is 6 dp converted with the application context. The sunken, crack and
            // dirty pairs all use this same margin, so they line up in the left column.
            ll_sunken_bakLP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_sunken_bak.setLayoutParams(ll_sunken_bakLP);

            View ll_sunken = findViewById(R.id.ll_sunken);
            RelativeLayout.LayoutParams ll_sunken_LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_sunken_LP.addRule(RelativeLayout.BELOW,ll_normal.getId());
            ll_sunken_LP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_sunken.setLayoutParams(ll_sunken_LP);

            // Hole has no start margin, unlike the left-column items. It is positioned only by
            // END_OF v_middle and BELOW ll_normal, which puts it in the right column level with
            // sunken.
            View ll_hole = findViewById(R.id.ll_hole);
            RelativeLayout.LayoutParams ll_holeLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_holeLP.addRule(RelativeLayout.BELOW,ll_normal.getId());
            ll_holeLP.addRule(RelativeLayout.END_OF, v_middle.getId());
            ll_hole.setLayoutParams(ll_holeLP);

            View ll_hole_bak = findViewById(R.id.ll_hole_bak);
            RelativeLayout.LayoutParams ll_hole_bakLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_hole_bakLP.addRule(RelativeLayout.BELOW,ll_normal.getId());
            ll_hole_bakLP.addRule(RelativeLayout.END_OF, v_middle.getId());
            ll_hole_bak.setLayoutParams(ll_hole_bakLP);

            View ll_crack_bak = findViewById(R.id.ll_crack_bak);
            RelativeLayout.LayoutParams ll_crack_bakLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // RelativeLayout resolves these id rules at layout time. The order of these blocks
            // does not matter, but ll_sunken must keep its id and stay a sibling.
            ll_crack_bakLP.addRule(RelativeLayout.BELOW,ll_sunken.getId());
            ll_crack_bakLP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_crack_bak.setLayoutParams(ll_crack_bakLP);

            View ll_crack = findViewById(R.id.ll_crack);
            RelativeLayout.LayoutParams ll_crackLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_crackLP.addRule(RelativeLayout.BELOW,ll_sunken.getId());
            ll_crackLP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_crack.setLayoutParams(ll_crackLP);

            View ll_wrinkle_bak = findViewById(R.id.ll_wrinkle_bak);
            RelativeLayout.LayoutParams ll_wrinkle_bakLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The right column's third row sits next to crack, because both are placed BELOW
            // ll_sunken.
            ll_wrinkle_bakLP.addRule(RelativeLayout.END_OF,v_middle.getId());
            ll_wrinkle_bakLP.addRule(RelativeLayout.BELOW,ll_sunken.getId());
            ll_wrinkle_bak.setLayoutParams(ll_wrinkle_bakLP);

            View ll_wrinkle = findViewById(R.id.ll_wrinkle);
            RelativeLayout.LayoutParams ll_wrinkleLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_wrinkleLP.addRule(RelativeLayout.END_OF,v_middle.getId());
            ll_wrinkleLP.addRule(RelativeLayout.BELOW,ll_sunken.getId());
            ll_wrinkle.setLayoutParams(ll_wrinkleLP);

            // Dirty is the last left-column row and is anchored below crack. Removing crack from
            // the layout would break this rule.
            View ll_dirty_bak = findViewById(R.id.ll_dirty_bak);
            RelativeLayout.LayoutParams ll_dirty_bakLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_dirty_bakLP.addRule(RelativeLayout.BELOW,ll_crack.getId());
            ll_dirty_bakLP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_dirty_bak.setLayoutParams(ll_dirty_bakLP);

            View ll_dirty = findViewById(R.id.ll_dirty);
            RelativeLayout.LayoutParams ll_dirtyLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ll_dirtyLP.addRule(RelativeLayout.BELOW,ll_crack.getId());
            ll_dirtyLP.setMarginStart(X3ScreenUtils.dip2px(6,X3MyApp.getInstance().getApp()));
            ll_dirty.setLayoutParams(ll_dirtyLP);

            // Only in this branch, v_out's existing params get a 160 dp top margin, replacing the
            // XML value. This uses dipToPx, not the dip2px helper used above.
            View v_out = findViewById(R.id.v_out);
            RelativeLayout.LayoutParams v_outLP = (RelativeLayout.LayoutParams) v_out.getLayoutParams();
            v_outLP.topMargin=X3ScreenUtils.dipToPx(160,X3MyApp.getInstance().getApp());
            v_out.setLayoutParams(v_outLP);
        }

    }

    @Override
    protected void initView() {
        // This flag is keyed by the login mobile from UserInfoHelper, while the camera flag below
        // is keyed by the "mobile" value read from SpHelper.
        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "FIRST_DETECTION_AI_RICH", false);
        // "£" is used when no currency code has been saved.
        moneyCode = (String) SpHelper.getData("MoneyCode", "£");
        mobile = (String) SpHelper.getData("mobile", "");
        SpHelper.saveData(mobile + X3Constent.FIRST_ALONE_CAMERA, true);

        X3StatusBarUtil.darkMode(this);
        rl_header.setBackgroundColor(getResources().getColor(R.color.bg_F5F5F7));
        layoutUtils = new X3AloneLayoutUtils(this);
        // Without the extra, receiveBaseId falls back to 0, and that 0 is what gets sent to
        // getEditeDetectionFirstInfo.
        receiveBaseId = getIntent().getLongExtra("receiveBaseId", 0);
        isFirst = getIntent().getBooleanExtra("isFirst", false);
        currentFuelType = getIntent().getIntExtra("fuelType", X3Constent.FullType.OIL_TYPE);
        carNum = getIntent().getStringExtra("carNum");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        tv_title.setText(getString(R.string.x3_car_alone_title));
        if (mPresenter != null) {
            // The loading indicator is shown before the request, so the response path is expected
            // to dismiss it.
            showLoading("");
            mPresenter.getEditeDetectionFirstInfo(receiveBaseId, false);
        }

        et_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                // After any change the clear icon is hidden. The input itself is hidden only when
                // it is empty and at least one remark view is in addRemarkViewMap.
                iv_clear.setVisibility(View.GONE);
                if (X3StringUtils.isEmpty(content) && !addRemarkViewMap.isEmpty()) {
                    et_input.setVisibility(View.GONE);
                }
            }
        });

        //车身划痕
        rlv_body.setLayoutManager(new LinearLayoutManager(this));
        bodyAdapter = new CarBodyAdapter(this);
        rlv_body.setAdapter(bodyAdapter);
        bodyAdapter.setiOnCarBodyEdit(this);
        // The drag layout gets the same adapter instance the list shows, so both see the same
        // rows.
        dl_out.setBodyAdapter(bodyAdapter);


        //富余项目
        rlv_rich.setLayoutManager(new LinearLayoutManager(this));
        richThingAdapter = new FirstAloneSelectAdapter(this, 1, true);
        rlv_rich.setAdapter(richThingAdapter);
        richThingAdapter.setiOnClickFirstAlone(this);

        // Three columns with 10-unit gaps between cells.
        rlv_rich_pic.setLayoutManager(new GridLayoutManager(this, 3));
        rlv_rich_pic.addItemDecoration(new AverageGapItemDecoration(10.0F, 10.0F, 0.0F));
        richPicAdapter = new X3FirstAloneRichCameraAdapter(this, true, 0, 9, 2);
        rlv_rich_pic.setAdapter(richPicAdapter);
        richPicAdapter.setiOnItemCameraClick(this);

        //电子件照明
        rlv_light.setLayoutManager(new LinearLayoutManager(this));
        lightAdapter = new FirstAloneSelectAdapter(this, 0, true);
        rlv_light.setAdapter(lightAdapter);
        lightAdapter.setiOnClickFirstAlone(this);

        initFeatureData(il_left);
        initFeatureData(il_middle);
        initFeatureData(il_right);

        //确定
        rv_check.changeBtnStatus(true);
        rv_check.setiOnClickAffirm(this);

        initConfigReplaceRv();
        //轮胎
        initConfigTyre();
        //基础信息
        initConfigBaseRlv();
        //工具
        initToolsRlv();

        // These three loads are sent only after every adapter above exists.
        if (mPresenter != null) {
            mPresenter.getAllLight();
            mPresenter.getAllTyreAge();
            mPresenter.showUpholsteryFirstType();
        }
        rv_end.setText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_skip_str));
        rv_check.changeText(X3StringUtils.getInstance().getResourcesString(this, R.string.x3_affirm_string));
        damageTxtShader(tv_damage_click_camera);
        damageTxtShader(tv_tyre_click_camera);
        damageTxtShader(tv_ai_car_interior);

        rlv_tyre_pic.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tyreAiAdapter = new X3TryePicAiIndentifyAdapter(this);
        rlv_tyre_pic.setAdapter(tyreAiAdapter);

        // When the last tyre picture is removed, the strip and its AI status row are hidden
        // together.
        tyreAiAdapter.setOnTyrePicRemoveListener(size -> {
            if (size == 0) {
                rlv_tyre_pic.setVisibility(View.GONE);
                rl_tyre_ai_status.setVisibility(View.GONE);
            }
        });

        tv_tyre_retry.setOnClickListener(this);

        // View.GONE is passed as the second argument of every AI visibility lookup here.
        ll_tyre_ai_root.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Pre_Tyre",View.GONE));

        tv_car_interior_des.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Pre_InteriorValuables",View.GONE));
        ll_ai_start_car_interior.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Entry_Pre_InteriorValuables",View.GONE));
        rlv_car_interior_pic.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        carInteriorPicAdapter = new X3TryePicAiIndentifyAdapter(this);
        rlv_car_interior_pic.setAdapter(carInteriorPicAdapter);

        // The interior picture strip follows the same rule as the tyre one: it is hidden along
        // with its status row once empty.
        carInteriorPicAdapter.setOnTyrePicRemoveListener(size -> {
            if (size == 0) {
                X3LogUtils.e("car_inner", "手动删除内饰图片数量为空");
                rlv_car_interior_pic.setVisibility(View.GONE);
                rl_car_interior_ai_status.setVisibility(View.GONE);
            }
        });
        tv_car_interior_retry.setOnClickListener(this);


        rlv_car_interior.setLayoutManager(new LinearLayoutManager(this));
        carInteriorAdapter = new CarInteriorBodyAdapter(this);
        // The source type is set before the adapter is attached to the list.
        carInteriorAdapter.setSourceType("sys_upholstery_001");
        rlv_car_interior.setAdapter(carInteriorAdapter);
        carInteriorAdapter.setiOnCarBodyEdit(new CarInteriorBodyAdapter.IOnCarBodyEdit() {
                                                 @Override
                                                 public void iOnCarBodyEdit(String sn, List<String> path, List<String> selectCarList) {
                                                     editeCarInterior(sn);
                                                 }

                                                 @Override
                                                 public void iOnCarBodyDelete(List<DetectionNewBean.QuestionToItemDetectionBean> mList) {
                                                 }

                                                 @Override
                                                 public void onCarBodyCamera(String sn, List<String> selectCarList) {

                                                 }

                                                 @Override
                                                 public void iOnReviewImage(List<String> imageUrl, int index) {
                                                     X3Utils.startShowImage(X3FirstAloneActivity.this,imageUrl,index);
                                                 }
                                             });
    }

    private void initConfigTyre() {

    }

    private void initConfigReplaceRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_replace.setLayoutManager(linearLayoutManager);
        replaceAdapter = new X3FirstAloneReplaceAdapter(this);
        // Adapter changes do not resize the RecyclerView itself.
        rv_replace.setHasFixedSize(true);

        rv_replace.setAdapter(replaceAdapter);
        replaceAdapter.setListener(this);

        // A double concatenates as "0.0", so with the default code these read "£0.0" until
        // addTimeFitFee replaces them.
        tv_time_fee.setText(moneyCode + "" + (0.00));
        tv_fit_fee.setText(moneyCode + "" + (0.00));
        tv_total_fee.setText(moneyCode + "" + (0.00));
    }

    private void initConfigBaseRlv() {
        rlv_base.setLayoutManager(new LinearLayoutManager(this));
        baseInfoAdapter = new X3FirstAloneBaseInfoAdapter(this);
        rlv_base.setAdapter(baseInfoAdapter);
        baseInfoAdapter.setIOnBaseInfoEditListener(this);
    }

    private void initToolsRlv() {
        rlv_tool.setLayoutManager(new LinearLayoutManager(this));
        toolAdapter = new FirstAloneSelectAdapter(this, 2, true);
        rlv_tool.setAdapter(toolAdapter);
        toolAdapter.setiOnClickFirstAlone(this);

        rlv_tool_pic.setLayoutManager(new GridLayoutManager(this, 3));
        rlv_tool_pic.addItemDecoration(new AverageGapItemDecoration(10.0F, 10.0F, 0.0F));
        toolPicAdapter = new X3FirstAloneRichCameraAdapter(this, true, 0, 9, 3);
        rlv_tool_pic.setAdapter(toolPicAdapter);
        toolPicAdapter.setiOnItemCameraClick(this);
    }

    @Override
    public void onDeleteReplace(int pos) {
        addTimeFitFee();
        // pos must be a valid index here, since List.remove(int) throws otherwise. The totals
        // above are summed from the adapter's list, not from this one, so this removal does not
        // change them.
        selectReplaceServiceList.remove(pos);
    }

    @Override
    public void onInputReplaceFee(int pos, double timeFee, double fitFee) {
        X3BottomInputFeeDialog feeDialog =
                new X3BottomInputFeeDialog(this, pos, timeFee, fitFee);
        feeDialog.setListener(this);
        feeDialog
                .setAdjustInputMethod(true)
                .setBackPressEnable(true)
                .setAutoShowInputMethod((EditText) feeDialog.findViewById(R.id.ed_input), true)
                .setAdjustInputMode(R.id.ed_input, 655360)
                .showPopupWindow();
    }

    @Override
    public void onInputTimeFitFee(double timeFee, double fitFee, int pos) {
        if (replaceAdapter == null) {
            return;
        }
        List<AloneReplaceBean> mList = replaceAdapter.getmList();

        // Bounds check: an empty list gives size() - 1 == -1, so nothing is updated. Removing and
        // re-adding the same bean at pos keeps the list order unchanged.
        if (pos <= selectReplaceServiceList.size() - 1) {
            SelectWorkBean.ServiceBaseEntityBean entityBean = selectReplaceServiceList.get(pos);
            selectReplaceServiceList.remove(pos);
            entityBean.accessoriesPrice = fitFee;
            entityBean.manHoursPrice = timeFee;
            // The row price is parts plus labour, e.g. fitFee 30.5 and timeFee 20.0 give 50.5.
            entityBean.price = (fitFee + timeFee);
            entityBean.hasFee = true;

            selectReplaceServiceList.add(pos, entityBean);
        }

        // If pos is outside the adapter's list, the method returns here, so totals and the refresh
        // below are skipped even when selectReplaceServiceList was updated.
        if (pos <= mList.size() - 1) {
            AloneReplaceBean bean = mList.get(pos);
            mList.remove(pos);

            bean.accessoriesPrice = fitFee;
            bean.manHoursPrice = timeFee;
            bean.price = (fitFee + timeFee);
            bean.hasFee = true;

            mList.add(pos, bean);
        } else {
            return;
        }


        addTimeFitFee();
        // Totals are written at once; the list refresh runs 400 ms later on the handler's looper.
        // That looper is the main one, because the field is created on the activity's thread.
        keyBoardHandler.postDelayed(() -> replaceAdapter.notifyDataSetChanged(),400L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }

        //选择更换项目回调
        if (requestCode == 101) {
            // The "sList" extra must be present: a null list would make addAll throw.
            List<SelectWorkBean.ServiceBaseEntityBean> tmpList = (List<SelectWorkBean.ServiceBaseEntityBean>) data.getSerializableExtra("sList");
            selectReplaceServiceList.clear();
            selectReplaceServiceList.addAll(tmpList);

            List<AloneReplaceBean> tmpReplaceList = new ArrayList<>();

            if (!X3StringUtils.isListEmpty(selectReplaceServiceList)) {
                if (ll_total_fee_show.getVisibility() == View.GONE){
                    ll_total_fee_show.setVisibility(View.VISIBLE);
                }
                tmpReplaceList.clear();
                for (SelectWorkBean.ServiceBaseEntityBean bean : selectReplaceServiceList) {
                    AloneReplaceBean arb = new AloneReplaceBean();
                    arb.serviceBaseName = bean.name;
                    arb.serviceBaseSn = bean.sn;
                    arb.sortLetters = bean.sortLetters;
                    //已存在 的
                    if (bean.accessoriesPrice != null && bean.accessoriesPrice >= 0.00 &&
                            bean.manHoursPrice != null && bean.manHoursPrice >= 0.00 &&
                            bean.price != null && bean.price >= 0.00) {
                        arb.accessoriesPrice = bean.accessoriesPrice;
                        arb.manHoursPrice = bean.manHoursPrice;
                        arb.price = bean.price;
                        arb.hasFee = true;
                    }

                    tmpReplaceList.add(arb);

                }
                if (replaceAdapter != null) {
                    replaceAdapter.changeData(tmpReplaceList);
                }
                addTimeFitFee();
            }

        }
    }

    private void addTimeFitFee() {

        if (ll_total_fee_show.getVisibility() == View.GONE){
            ll_total_fee_show.setVisibility(View.VISIBLE);
        }
        // replaceAdapter is used without a null check, so initConfigReplaceRv must have run first.
        List<AloneReplaceBean> mList = replaceAdapter.getmList();
        double timeFee = 0.00;
        double fitFee = 0.00;
        // Null prices count as zero. For example, rows with labour 20 and 35 and parts 10 and null
        // give time 55.0, parts 10.0 and total 65.0. The double is turned into text such as "55.0"
        // before addComma.
        if (!X3StringUtils.isListEmpty(mList)) {
            for (AloneReplaceBean bean : mList) {
                if (bean.manHoursPrice != null) {
                    timeFee = timeFee + bean.manHoursPrice;
                }

                if (bean.accessoriesPrice != null) {
                    fitFee = fitFee + bean.accessoriesPrice;
                }
            }
        }else {
            // An empty list hides the panel again, right after it was shown above, but the three
            // fee texts are still rewritten with zero totals.
            ll_total_fee_show.setVisibility(View.GONE);
        }

        tv_time_fee.setText(moneyCode + "" + X3StringUtils.addComma(timeFee+""));
        tv_fit_fee.setText(moneyCode + "" + X3StringUtils.addComma(fitFee+""));
        tv_total_fee.setText(moneyCode + "" + X3StringUtils.addComma((timeFee + fitFee)+""));
    }

    /**
     * Camera and media permissions must all be granted; a partial grant or a denial opens the
     * permission settings page instead of the camera.
     */
    private void startCameraView(int allCount, int hasCameraCount, int cameraType, int requestCode) {
        XXPermissions.with(this).permission(Manifest.permission.CAMERA)
                .permission(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO}).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Intent intent = new Intent(X3FirstAloneActivity.this, X3CameraPhotoActivity.class);
                            // Passes only the remaining capacity; for example, allCount 9 with 4
                            // already taken allows 5 more.
                            intent.putExtra("allNum", allCount - hasCameraCount);
                            intent.putExtra("isAlbum", cameraType);
                            intent.putExtra("requestCode", requestCode);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_enter, 0);
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3FirstAloneActivity.this, permissions);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDragReleaseToCamera(FirstOutDragBean dragBean) {
        dealOnDragReleaseToCamera(dragBean, true);
    }


    @Override
    protected X3ServiceInfoPresenter createPresenter() {
        return new X3ServiceInfoPresenter();
    }
    /**
     * Runs at most once per drag: hasDrag stays true until a reset event with isRelease arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onOutDragScroll(FirstOutDragIngBean bean) {
        if (hasDrag) return;
        hasDrag = true;
        // Posted so that rl_car's screen position is read after the pending layout pass.
        nv_view.post(() -> {
            int[] location = new int[2];
            rl_car.getLocationOnScreen(location);
            int mY = location[1];
            // originMy is captured only at the first drag after a reset, so later drags animate
            // from the same start.
            if (originMy == -1) {
                originMy = mY;
            }

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(animation -> {
                float animatedValue = animation.getAnimatedFraction();
                // Offset from rl_car's first screen Y to a point 50dp below the status bar. If
                // dipToPx(50) is 150, the status bar is 75 and originMy is 600, then the offset is
                // -375.
                topAllY = X3ScreenUtils.dipToPx(50, X3FirstAloneActivity.this)
                        + X3StatusBarUtil.getStatusBarHeight(X3FirstAloneActivity.this)
                        - originMy;
                // Shrinks the offset to zero over 300 ms. At fraction 0.5, -375 becomes -187, and
                // the last frame scrolls to rl_car's own Y.
                topAllY=(int)((1 - animatedValue) * topAllY);
                nv_view.post(() -> nv_view.smoothScrollTo(0,
                        (int) rl_car.getY()+ topAllY
                ));
            });
            valueAnimator.start();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public synchronized void onOutDragReleaseReset(FirstOutDragResetBean bean) {
        // A reset without isRelease leaves the guard and the captured origin in place.
        if (bean.isRelease) {
            hasDrag = false;
            originMy = -1;
        }
    }

    public void dealOnDragReleaseToCamera(FirstOutDragBean dragBean, boolean isDrag) {

        // Clears the light and rich flags and the camera type so that state from an earlier tap or
        // drag does not carry over.
        take_tag = dragBean.outTag;
        take_icon_type = dragBean.iconType;
        isLight = false;
        isRich = false;
        cameraType = 0;

        DetectionNewBean.QuestionToItemDetectionBean editeDetectionBean = null;
        if (bodyAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean> detectionbeans = bodyAdapter.getmList();
            if (!X3StringUtils.isListEmpty(detectionbeans)) {
                // Matches on the part name derived from outTag; the first match is taken.
                for (DetectionNewBean.QuestionToItemDetectionBean item : detectionbeans) {
                    if (X3FirstAloneOutHelper.getOutPartName(this, dragBean.outTag).equals(item.itemName)) {
                        editeDetectionBean = item;
                        break;
                    }
                }
            }
        }

        //问题类型，而且没有建模项关联的图片
        if (dragBean.isImg && editeDetectionBean == null) {
            List<String> names = new ArrayList<>();
            names.add(X3FirstAloneOutHelper.getOutDamageDes(this, take_icon_type));
            startEditCar(null, true, names);
        } else {
            List<DetectionNewBean.QuestionToItemDetectionBean> detectionbeans = bodyAdapter.getmList();
            DetectionNewBean.QuestionToItemDetectionBean detectionBean = null;
            if (!X3StringUtils.isListEmpty(detectionbeans)) {
                for (DetectionNewBean.QuestionToItemDetectionBean item : detectionbeans) {
                    // No break here, so with duplicate names the last matching item is used.
                    if (X3FirstAloneOutHelper.getOutPartName(this, take_tag).equals(item.itemName)) {
                        detectionBean = item;
                    }
                }
            } else {
                // An empty list gets a fresh item with no images.
                detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
                detectionBean.itemUrlList = null;
            }

            if (detectionBean == null) {
                detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
                detectionBean.itemUrlList = null;
            }

            // Name and sn are always rewritten from take_tag, even on a matched item.
            detectionBean.itemName = X3FirstAloneOutHelper.getOutPartName(this, take_tag);
            detectionBean.sn = take_tag;

            //数据灌入，外盘的建模项，一个tag对应一个问题
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = new ArrayList<>();
            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean =
                    new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            listBean.answer = X3FirstAloneOutHelper.getOutDamageDes(this, take_icon_type);
            questionListBeans.add(listBean);

            boolean has = false;

            //判断一下是否已经存在相同的
            if (!X3StringUtils.isListEmpty(detectionBean.questionList)) {
                // The answer comparison ignores case; an empty answer never counts as a match.
                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qb : detectionBean.questionList) {
                    if (!X3StringUtils.isEmpty(qb.answer) && qb.answer.equalsIgnoreCase(listBean.answer)) {
                        has = true;
                        break;
                    }
                }
            }

            // An "S" icon replaces all existing answers with this single one.
            if ("S".equals(dragBean.iconType)) {
                detectionBean.questionList = questionListBeans;
            } else if (!has) {
                //移除以"S"开头的记录
                if (!X3StringUtils.isListEmpty(detectionBean.questionList)) {
                    // Removal goes through the iterator so that it does not break the loop over
                    // the same list.
                    Iterator<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> mIterator = detectionBean.questionList.listIterator();
                    while (mIterator.hasNext()) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tmpQb = mIterator.next();
                        // Entries whose answer starts with "S" are dropped before a non-"S" answer
                        // is appended, so the two never coexist.
                        if (!X3StringUtils.isEmpty(tmpQb.answer) && tmpQb.answer.startsWith("S")) {
                            mIterator.remove();
                        }
                    }
                    detectionBean.questionList.addAll(questionListBeans);
                } else {
                    detectionBean.questionList = questionListBeans;
                }
            }
            detectionBean.iconType = take_icon_type;

            dealEditCarSuccess(detectionBean, dragBean.outTag);
        }
    }

    //初始化各个位置的点击
    private void initFeatureData(RelativeLayout rl) {
        // Walks only two levels: direct RelativeLayout children and their own children.
        for (int i = 0; i < rl.getChildCount(); i ++) {
            View view = rl.getChildAt(i);
            if (view instanceof RelativeLayout) {
                RelativeLayout rlSub = (RelativeLayout) view;
                for (int j = 0; j < rlSub.getChildCount(); j ++) {
                    View subView = rlSub.getChildAt(j);
                    if (subView instanceof RollingTextView) {
                        RollingTextView tv = (RollingTextView) subView;
                        // Rolling labels start hidden but stay clickable once they are shown.
                        tv.setVisibility(View.INVISIBLE);
                        tv.setOnClickListener(v -> {
                            // The tag is read when the view is clicked, so a tag changed later is
                            // picked up.
                            take_tag = (String) tv.getTag();
                            isLight = false;
                            isRich = false;
                            cameraType = 0;
                            // The editor opens only when checkIsEdite returns false.
                            if (!checkIsEdite()) {
                                startEditCar(null, true, new ArrayList<>());
                            }
                        });
                    } else if (subView instanceof ImageView) {
                        ImageView img = (ImageView) subView;
                        img.setVisibility(View.VISIBLE);
                        String tag = (String) img.getTag();
                        // Every ImageView is shown, but only those tagged "sys_feature…" get the
                        // empty-status image and a click handler.
                        if (!X3StringUtils.isEmpty(tag) && tag.startsWith("sys_feature")){
                            img.setImageResource(R.mipmap.x3_first_alone_car_no_status);
                            img.setOnClickListener(v -> {
                                take_tag = (String) img.getTag();
                                isLight = false;
                                isRich = false;
                                cameraType = 0;
                                if (!checkIsEdite()) {
                                    startEditCar(null, true, new ArrayList<>());
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    private void startLightCameraView(int type, int requestCode) {
        // The fault-light AI flag is turned off before every light capture.
        X3FirstAloneOutHelper.setFirstFaultLightAiEnable(false);

        Intent intent = new Intent(X3FirstAloneActivity.this, X3CameraPhotoActivity.class);
        // Light captures always take exactly one photo and skip the permission request.
        intent.putExtra("allNum", 1);
        intent.putExtra("isAlbum", type);
        intent.putExtra("requestCode", requestCode);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    private void startCameraUtils(int allNum, int requestCode, boolean isBaseInfo) {
        // The boolean argument does not affect the call; it lands on the no-light overload.
        startCameraUtils(allNum, requestCode, 0);
    }

    private void startCameraUtils(int allNum, int requestCode, int lightType) {
        // The default capacity is 9 pictures.
        startCameraUtils(allNum, requestCode, lightType, 9);
    }

    private void startCameraUtils(int allNum, int requestCode, int lightType, int maxPicNum) {
        XXPermissions.with(this).permission(Manifest.permission.CAMERA)
                .permission(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO})
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {

                            // Zero or negative light types all map to camera type 0.
                            if (lightType > 0) {
                                layoutUtils.setCameraType(lightType);
                            } else {
                                layoutUtils.setCameraType(0);
                            }

                            layoutUtils.startCamera(X3FirstAloneActivity.this, rl_root
                            , 0, 0
                                    , maxPicNum - allNum, "", false, cameraBean -> {
                                        onGetPictureOrVideo(cameraBean);
                                    }, requestCode);
                        }

                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        XXPermissions.startPermissionActivity(X3FirstAloneActivity.this, permissions);
                    }
                });
    }

    private void startCameraView(int type, int allNum) {
        // A requestCode of -1 marks a launch with no specific request.
        startCameraView(type, allNum, -1);
    }

    private void startBaseCameraView(int type, int allNum, int requestCode) {
        Intent intent = new Intent(X3FirstAloneActivity.this, X3CameraPhotoActivity.class);
        // Same 9-picture cap as the other launches, plus the fromLiveRecordVideo flag.
        intent.putExtra("allNum", 9 - allNum);
        intent.putExtra("isAlbum", type);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("fromLiveRecordVideo", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    /**
     * Unlike the four-argument overload, this launches directly without a permission request.
     */
    private void startCameraView(int type, int allNum, int requestCode) {
        Intent intent = new Intent(X3FirstAloneActivity.this, X3CameraPhotoActivity.class);
        intent.putExtra("allNum", 9 - allNum);
        intent.putExtra("isAlbum", type);
        intent.putExtra("requestCode", requestCode);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }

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
    /**
     * 将初始数据转换成编辑时所需要用到格式，正常选择编辑
     *
     * @param sn
     */
    private void editeCarInterior(String sn) {
        Intent mIntent = new Intent(this, X3FirstCarInteriorEditeAddActivity.class);
        Bundle mBundle = new Bundle();
        // A non-empty list is reused as is, so each call updates the same beans. The constant pool
        // and the presenter are consulted only when it is empty.
        if (!X3StringUtils.isListEmpty(carInteriorServiceList)) {
        } else {
            // 获取常量池中所有的CarInteriorServiceBean
            carInteriorServiceList = X3FirstCarInteriorHelper.getCarInteriorServiceList();
            if (X3StringUtils.isListEmpty(carInteriorServiceList)) {
                // The matching and bundle below use whatever carInteriorServiceList holds right
                // after this call.
                if (mPresenter != null) mPresenter.showUpholsteryFirstType();
            }
        }

        // mFirstDetectionDataList must be set before this method runs; it is dereferenced without
        // a null check.
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            // 内饰服务
            if ("sys_upholstery_001".equals(newBean.questionToSystemSn)) {
                for (CarInteriorServiceBean serviceBean : carInteriorServiceList) {
                    List<DetectionNewBean.QuestionToItemDetectionBean> carInVOList = newBean.questionToItemDetectionFirstVOList;
                    if (!X3StringUtils.isListEmpty(carInVOList)) {
                        for (DetectionNewBean.QuestionToItemDetectionBean qb : carInVOList) {
                            //   匹配通用列表的item
                            if (!X3StringUtils.isEmpty(serviceBean.sn) && (serviceBean.sn.equalsIgnoreCase(qb.sn))) {
                                // 内饰服务中已经勾选的项，需要重新编辑，需要将服务端的对象转换成本地可识别的格式 resourceInfoList
                                List<AloneImageAndRecordBean> resourceInfoList = new ArrayList<>();
                                List<CommonResourceInfoBean> itemResourceList = qb.itemResourceList;
                                if (!X3StringUtils.isListEmpty(itemResourceList)) {
                                    for (CommonResourceInfoBean infoBean : itemResourceList) {
                                        // A missing or non-numeric resourceId becomes 0, so
                                        // Long.parseLong never sees bad input. The URL is passed
                                        // for both path arguments.
                                        AloneImageAndRecordBean rb = new AloneImageAndRecordBean(infoBean.getUrl(), infoBean.getUrl(), !X3StringUtils.isLong(infoBean.resourceId) ? 0 : Long.parseLong(infoBean.resourceId), 1);
                                        resourceInfoList.add(rb);
                                    }
                                }
                                // Replaced on every match, so pictures from the server overwrite
                                // any earlier local list for this service.
                                serviceBean.resourceInfoList = resourceInfoList;
                                // 选择
                                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> serverQuestionList = qb.questionList;
                                List<CommonKVParamBeanParcelable> inquiryTypeList = serviceBean.inquiryTypeList;
                                if (!X3StringUtils.isListEmpty(inquiryTypeList)) {
                                    for (CommonKVParamBeanParcelable kv : inquiryTypeList) {
                                        if (!X3StringUtils.isListEmpty(serverQuestionList)) {
                                            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean choiceBean : serverQuestionList) {
                                                if (!X3StringUtils.isEmpty(kv.value) && kv.value.equalsIgnoreCase(choiceBean.sn)) {
                                                    // Flags are only ever set to true here. A choice
                                                    // selected in an earlier call stays selected.
                                                    kv.selected = true;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Only the first server item whose sn matches this service is
                                // applied. Later duplicates are ignored.
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Copied into an ArrayList because putParcelableArrayList requires that type, and the
        // field may hold any List from the helper.
        mBundle.putParcelableArrayList("carInteriorServiceList",new ArrayList<>( carInteriorServiceList));

        mBundle.putString("sn", sn);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        overridePendingTransition(R.anim.activity_enter, 0);
    }
    /**
     * Delivered on the main thread, because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTireIdentificationPicEvent(final TireIdentificationPic picBean) {
        // Counts each tyre position once, so retaking a photo of the same position does not raise
        // tyreIdentifyCount; the map is used only as a set of seen positions.
        if (!tyreIdentifyPositionMap.containsKey(picBean.position)) {
            tyreIdentifyCount++;
            tyreIdentifyPositionMap.put(picBean.position, picBean.position + "");
        }
        saveTyrePicture(picBean, X3Constent.CameraRequestCode.FIRST_TYRE_PIC_REQUEST_CODE);

    }


    /**
     * 压缩保存图片
     *
     * @param picBean
     * @param requestCode
     */
    private void saveTyrePicture(TireIdentificationPic picBean, int requestCode) {
        if (rlv_tyre_pic.getVisibility() != View.VISIBLE) {
            rlv_tyre_pic.setVisibility(View.VISIBLE);
        }
        if (rl_tyre_ai_status.getVisibility() != View.VISIBLE) {
            rl_tyre_ai_status.setVisibility(View.VISIBLE);
        }
        // The retry button stays hidden while this picture is in progress. A failure shows it
        // again.
        tv_tyre_retry.setVisibility(View.GONE);
        //前端默认显示识别中,其他对应显示
        picBean.identificationStatus = 1;
        tyreAiAdapter.addPicBean(picBean);
        tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_ing));
        damageTxtShader(tv_tyre_ai_result);
        String originPath = picBean.path;
        String tyrePosition = picBean.position;
        // Each picture gets a new helper and listener. The field keeps only the latest one, while
        // earlier uploads still report to their own listener with their own picBean and position.
        uploadTyrePicHelper = new UpLoadTyrePicHelper();
        uploadTyrePicHelper.setOnPicUpLoadListener(new UpLoadTyrePicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int reqCode, CameraBean cameraBean) {
                // Uploads reported under any other request code are ignored. The fail callback
                // below has no such check.
                if (reqCode == requestCode) {
                    //轮胎AI识别
                    if (mPresenter != null) {
                        TireIdentificationRequestBean requestBean = new TireIdentificationRequestBean();
                        requestBean.receiveBaseId = receiveBaseId;
                        // This is the callback's originPath parameter, which shadows the local of
                        // the same name. tireIdentificationSuc and tireIdentificationFail find the
                        // adapter entry by comparing it, ignoring case, with each picture's path.
                        requestBean.locPath = originPath;
                        TireIdentificationRequestBean.ResourceListBean resourceListBean = new TireIdentificationRequestBean.ResourceListBean();
                        resourceListBean.resourceId = awsFileBean.id;
                        resourceListBean.position = tyrePosition;
                        List<TireIdentificationRequestBean.ResourceListBean> list = new ArrayList<>();
                        list.add(resourceListBean);
                        requestBean.resourceList = list;
                        mPresenter.tireIdentification(requestBean);
                    }
                }
            }

            @Override
            public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {
                //轮胎AI识别
                picBean.identificationStatus = 3;
                tyreAiAdapter.replacePic(picBean);
                tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " :  " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                tv_tyre_retry.setVisibility(View.VISIBLE);
            }
        });
        uploadTyrePicHelper.savePicture(X3FirstAloneActivity.this, originPath, requestCode, X3FileUtils.AI_FUNCTION_PATH, X3Constent.FIRST_DETECTION_AI_PIC_IGNORE_SIZE);
    }


    private void tyreAiRetry() {
        List<TireIdentificationPic> mList = tyreAiAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                // Only pictures in state 3 (upload or recognition failed) are sent again. They go
                // straight to saveTyrePicture, so tyreIdentifyCount is unchanged.
                if (pic.identificationStatus == 3) {
                    saveTyrePicture(pic, X3Constent.CameraRequestCode.FIRST_TYRE_PIC_REQUEST_CODE);
                }
            }
        }
    }
    @Override
    public void tireIdentificationSuc(TireIdentificationRequestBean inputVO, List<TireIdentificationBean> list) {
        List<TireIdentificationPic> mList = tyreAiAdapter.getmList();
        try {
            // Only the first result is used. An empty list makes get(0) throw; the exception is
            // swallowed here, and the empty list is handled below by marking the picture failed.
            TireIdentificationBean rb = list.get(0);
            // Until the completion event arrives, results are buffered. onTyrePicCompleteEvent
            // replays them through tyreAiResult with the final count.
            if (enableShowTyreAiResult) {//全部轮胎拍照完成之后，开始显示轮胎识别结果页面
                tyreAiResult(rb, tyreIdentifyCount);
            } else {
                // A clone is stored, not the instance from the response list.
                tireIdentificationList.add(rb.clone());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        X3LogUtils.e("tyreIdentifyCount", " tireIdentificationList 1111 = " + tireIdentificationList.size());
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                if (pic.path.equalsIgnoreCase(inputVO.locPath)) {
                    if (!X3StringUtils.isListEmpty(list)) {
                        TireIdentificationBean resultBean = list.get(0);
                        // A result with brand icon, age, brand code, brand name and size all empty
                        // counts as a failed recognition, the same as an empty list.
                        if (X3StringUtils.isEmpty(resultBean.tireBrandIconUrl) && X3StringUtils.isEmpty(resultBean.tireAge) && X3StringUtils.isEmpty(resultBean.tireBrandCode) && X3StringUtils.isEmpty(resultBean.tireBrandName) && X3StringUtils.isEmpty(resultBean.tireSize)) {
                            pic.identificationStatus = 3;
                            tyreAiAdapter.replacePic(pic);
                            tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                            tv_tyre_retry.setVisibility(View.VISIBLE);
                        } else {
                            pic.identificationStatus = 2;
                            tyreAiAdapter.replacePic(pic);
                            tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) +
                                    " : "
                                    + getTyreLabel(resultBean.position)
                                    + " ："
                                    + (X3StringUtils.isEmpty(resultBean.tireBrandName) ? "" : resultBean.tireBrandName)
                                    + (X3StringUtils.isEmpty(resultBean.tireSize) ? "" : resultBean.tireSize)
                                    + (X3StringUtils.isEmpty(resultBean.tireAge) ? "" : resultBean.tireAge));
                            // Keeps the recognized text on screen for 500 ms before the picture is
                            // removed by its path. checkTyreAiStatus then decides whether the
                            // retry row or the whole tyre area stays.
                            tv_tyre_ai_result.postDelayed(() -> {
                                tyreAiAdapter.removePic(inputVO.locPath);
                                checkTyreAiStatus();
                            }, 500);
                        }
                    } else {
                        pic.identificationStatus = 3;
                        tyreAiAdapter.replacePic(pic);
                        tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                        tv_tyre_retry.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void tireIdentificationFail(TireIdentificationRequestBean inputVO) {
        List<TireIdentificationPic> mList = tyreAiAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                if (pic.path.equalsIgnoreCase(inputVO.locPath)) {
                    pic.identificationStatus = 3;
                    tyreAiAdapter.replacePic(pic);
                    tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                    tv_tyre_retry.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * Pictures are only ever removed after a successful recognition. An empty list therefore means
     * every photo was recognized, and the whole tyre area is hidden.
     */
    private void checkTyreAiStatus() {
        List<TireIdentificationPic> mList = tyreAiAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            boolean hasFailed = false;
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                if (pic.identificationStatus == 3) {
                    hasFailed = true;
                }
            }
            // The status text changes only when some picture failed. If the remaining pictures are
            // all in progress, the current text stays.
            if (hasFailed) {
                tv_tyre_ai_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                if (rlv_tyre_pic.getVisibility() != View.VISIBLE) {
                    rlv_tyre_pic.setVisibility(View.VISIBLE);
                }
                if (rl_tyre_ai_status.getVisibility() != View.VISIBLE) {
                    rl_tyre_ai_status.setVisibility(View.VISIBLE);
                }
                tv_tyre_retry.setVisibility(View.VISIBLE);
            }
        } else {
            if (rlv_tyre_pic.getVisibility() != View.GONE) {
                rlv_tyre_pic.setVisibility(View.GONE);
            }
            if (rl_tyre_ai_status.getVisibility() != View.GONE) {
                rl_tyre_ai_status.setVisibility(View.GONE);
            }
            tv_tyre_retry.setVisibility(View.GONE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTyrePicCompleteEvent(TyreCameraCompletedBean picBean) {
        // The flag is set before the replay, so results that arrive after this event skip the
        // buffer and are shown at once.
        enableShowTyreAiResult = true;
        X3LogUtils.e("tyreIdentifyCount", " tyreIdentifyCount = " + tyreIdentifyCount);
        X3LogUtils.e("tyreIdentifyCount", " tireIdentificationList = " + tireIdentificationList.size());
        for (String key : tyreIdentifyPositionMap.keySet()) {
            X3LogUtils.e("tyreIdentifyCount", " key  = " + key);
        }
        // The buffer is not cleared after the replay.
        for (TireIdentificationBean value : tireIdentificationList) {
            X3LogUtils.e("tyreIdentifyCount", " value = " + value.position);
            tyreAiResult(value, tyreIdentifyCount);
        }


    }

    /**
     * With 0 or 1 identified tyre the single result is written to every tyre item, whatever its
     * position. With 4 or more, each result goes only to the item of its own position. Positions
     * match case-insensitively, while sn values must match exactly. The sn pairs used are
     * sys_tyre_0001 LEFT_FRONT, sys_tyre_0003 RIGHT_FRONT, sys_tyre_0005 LEFT_REAR and
     * sys_tyre_0007 RIGHT_REAR.
     */
    private void tyreAiResult(TireIdentificationBean resultBean, int tyreIdentifyCount) {
        // Maps one AI result onto the tyre items; with 2 or 3 identified tyres the result
        // is also reused for the missing tyre on the same axle.
        for (int i = 0; i < tyreDataList.size(); i++) {
            DetectionNewBean.QuestionToItemDetectionBean qtb = tyreDataList.get(i);


            if (tyreIdentifyCount <= 1) {
                handleSingleTyreAiResult(qtb, resultBean);
            } else if (tyreIdentifyCount == 2) {
                Set<String> keys = tyreIdentifyPositionMap.keySet();
                // Size plus containsAll makes this an exact set match, so a map holding any other
                // two keys fails both checks and falls to the shared-axle branch.
                boolean onlyLR_Front = (keys.size() == onlyLR_Front_Keys.size()) && onlyLR_Front_Keys.containsAll(keys);
                boolean onlyLR_Rear = (keys.size() == onlyLR_Rear_Keys.size()) && onlyLR_Rear_Keys.containsAll(keys);


                if (onlyLR_Front) {
                    X3LogUtils.e("tyreIdentifyCount", " 只有左前后右前 = ");

                    if ("LEFT_FRONT".equalsIgnoreCase(resultBean.position) && "sys_tyre_0001".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                    if ("RIGHT_FRONT".equalsIgnoreCase(resultBean.position) && "sys_tyre_0003".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }


                } else if (onlyLR_Rear) {
                    X3LogUtils.e("tyreIdentifyCount", " 只有左后和右后 = ");

                    if ("LEFT_REAR".equalsIgnoreCase(resultBean.position) && "sys_tyre_0005".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                    if ("RIGHT_REAR".equalsIgnoreCase(resultBean.position) && "sys_tyre_0007".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }


                } else {
                    X3LogUtils.e("tyreIdentifyCount", " 这是只有左前和右后，左后和右前。此时复用到同轴的 = ");

                    if ("LEFT_FRONT".equalsIgnoreCase(resultBean.position) || "RIGHT_FRONT".equalsIgnoreCase(resultBean.position)) {
                        X3LogUtils.e("tyreIdentifyCount", " 这是只有前。此时复用到同轴的 resultBean.position = " + resultBean.position);

                        if ("sys_tyre_0001".equals(qtb.sn)) {
                            handleSingleTyreAiResult(qtb, resultBean);
                        }
                        if ("sys_tyre_0003".equals(qtb.sn)) {
                            handleSingleTyreAiResult(qtb, resultBean);
                        }

                    } else if ("RIGHT_REAR".equalsIgnoreCase(resultBean.position) || "LEFT_REAR".equalsIgnoreCase(resultBean.position)) {

                        X3LogUtils.e("tyreIdentifyCount", " 这是只有后。此时复用到同轴的 resultBean.position = " + resultBean.position);


                        if ("sys_tyre_0007".equals(qtb.sn)) {
                            handleSingleTyreAiResult(qtb, resultBean);
                        }

                        if ("sys_tyre_0005".equals(qtb.sn)) {
                            handleSingleTyreAiResult(qtb, resultBean);
                        }

                    }
                }


            } else if (tyreIdentifyCount == 3) {
                Set<String> mapKeys = tyreIdentifyPositionMap.keySet();

                // With three of four positions known, exactly one key is left here. If the map
                // already holds all four, mis stays empty and no result is reused.
                Set<String> missingKeys = new HashSet<>(all_Tyre_Keys);
                missingKeys.removeAll(mapKeys);

                String mis = "";
                if (!missingKeys.isEmpty()) {
                    for (String missing : missingKeys) {
                        mis = missing;
                        break;
                    }
                }

                // A result fills its own tyre and also the other tyre on the same axle, but only
                // when that one is the missing position. For example, a map of LEFT_FRONT,
                // RIGHT_FRONT and LEFT_REAR gives mis RIGHT_REAR, so a LEFT_REAR result fills
                // sys_tyre_0005 and sys_tyre_0007.
                if ("LEFT_FRONT".equalsIgnoreCase(resultBean.position)) {

                    if ("sys_tyre_0001".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                    if ("RIGHT_FRONT".equalsIgnoreCase(mis) && "sys_tyre_0003".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                } else if ("LEFT_REAR".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0005".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                    if ("RIGHT_REAR".equalsIgnoreCase(mis) && "sys_tyre_0007".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                } else if ("RIGHT_REAR".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0007".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }


                    if ("LEFT_REAR".equalsIgnoreCase(mis) && "sys_tyre_0005".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                } else if ("RIGHT_FRONT".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0003".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                    if ("LEFT_FRONT".equalsIgnoreCase(mis) &&"sys_tyre_0001".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }

                }
            } else {
                if ("LEFT_FRONT".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0001".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }
                } else if ("LEFT_REAR".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0005".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }
                } else if ("RIGHT_REAR".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0007".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }
                } else if ("RIGHT_FRONT".equalsIgnoreCase(resultBean.position)) {
                    if ("sys_tyre_0003".equals(qtb.sn)) {
                        handleSingleTyreAiResult(qtb, resultBean);
                    }
                }
            }

        }


        // Runs once after all items are visited, even when no item matched the result.
        showTyreInfo(tyreDataList);

    }


    /**
     * Writes brand, size and age into the question entries keyed by sn 001, 002 and 003. Only
     * non-empty result fields overwrite, so a blank field keeps the value already entered.
     * isAiIdentify is set only when at least one field is written.
     */
    private void handleSingleTyreAiResult(DetectionNewBean.QuestionToItemDetectionBean qtb, TireIdentificationBean resultBean) {
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qtb.questionList;
        // A null or empty list is replaced by a new empty list owned by the item. The check below
        // then sends it to the append-only branch.
        if (X3StringUtils.isListEmpty(questionList)) {
            questionList = new ArrayList<>();
            qtb.questionList = questionList;
        }

        if (!X3StringUtils.isListEmpty(questionList)) {
            if (!X3StringUtils.isEmpty(resultBean.tireBrandName) || !X3StringUtils.isEmpty(resultBean.tireBrandCode) || !X3StringUtils.isEmpty(resultBean.tireBrandIconUrl)) {
                boolean hasBrand = false;
                // Every entry with sn 001 is updated, not just the first, and sn is compared
                // case-insensitively.
                for (int i = 0; i < questionList.size(); i++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = questionList.get(i);
                    if ("001".equalsIgnoreCase(qlb.sn)) {
                        if (!X3StringUtils.isEmpty(resultBean.tireBrandName)) {
                            qlb.answer = resultBean.tireBrandName;
                        }
                        if (!X3StringUtils.isEmpty(resultBean.tireBrandCode)) {
                            qlb.iconKey = resultBean.tireBrandCode;
                        }
                        if (!X3StringUtils.isEmpty(resultBean.tireBrandIconUrl)) {
                            qlb.iconUrl = resultBean.tireBrandIconUrl;
                        }
                        qtb.isAiIdentify = true;
                        hasBrand = true;
                    }
                }

                // When no brand entry exists one is appended, so repeated results update that
                // entry instead of adding copies.
                if (!hasBrand) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean brandBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    if (!X3StringUtils.isEmpty(resultBean.tireBrandName)) {
                        brandBean.answer = resultBean.tireBrandName;
                    }
                    if (!X3StringUtils.isEmpty(resultBean.tireBrandCode)) {
                        brandBean.iconKey = resultBean.tireBrandCode;
                    }
                    if (!X3StringUtils.isEmpty(resultBean.tireBrandIconUrl)) {
                        brandBean.iconUrl = resultBean.tireBrandIconUrl;
                    }

                    brandBean.sn = "001";
                    qtb.isAiIdentify = true;
                    questionList.add(brandBean);
                }

            }


            if (!X3StringUtils.isEmpty(resultBean.tireSize)) {
                boolean hasSize = false;
                // Same update-or-append rule as the brand entry, keyed by sn 002.
                for (int i = 0; i < questionList.size(); i++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = questionList.get(i);
                    if ("002".equalsIgnoreCase(qlb.sn)) {

                        if (!X3StringUtils.isEmpty(resultBean.tireSize)) {
                            qlb.answer = resultBean.tireSize;
                            qtb.isAiIdentify = true;
                        }
                        hasSize = true;
                    }
                }
                if (!hasSize) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean sizeBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    if (!X3StringUtils.isEmpty(resultBean.tireSize)) {
                        sizeBean.sn = "002";
                        sizeBean.answer = resultBean.tireSize;
                        qtb.isAiIdentify = true;
                        questionList.add(sizeBean);
                    }
                }


            }


            if (!X3StringUtils.isEmpty(resultBean.tireAge)) {
                boolean hasAge = false;
                // Same update-or-append rule, keyed by sn 003.
                for (int i = 0; i < questionList.size(); i++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = questionList.get(i);
                    if ("003".equalsIgnoreCase(qlb.sn)) {
                        if (!X3StringUtils.isEmpty(resultBean.tireAge)) {
                            qlb.answer = resultBean.tireAge;
                            qtb.isAiIdentify = true;
                        }
                        hasAge = true;
                    }
                }
                if (!hasAge) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean ageBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    if (!X3StringUtils.isEmpty(resultBean.tireAge)) {
                        ageBean.sn = "003";
                        ageBean.answer = resultBean.tireAge;
                        qtb.isAiIdentify = true;
                        questionList.add(ageBean);
                    }

                }

            }


        } else {
            // The list had no entries, so entries are only appended, in brand, size, age order. An
            // entry is added only when its field is present, so an all-empty result leaves the
            // list empty.
            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean brandBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            if (!X3StringUtils.isEmpty(resultBean.tireBrandName)) {
                brandBean.answer = resultBean.tireBrandName;
            }
            if (!X3StringUtils.isEmpty(resultBean.tireBrandCode)) {
                brandBean.iconKey = resultBean.tireBrandCode;
            }
            if (!X3StringUtils.isEmpty(resultBean.tireBrandIconUrl)) {
                brandBean.iconUrl = resultBean.tireBrandIconUrl;
            }
            if (!X3StringUtils.isEmpty(resultBean.tireBrandName) || !X3StringUtils.isEmpty(resultBean.tireBrandCode) || !X3StringUtils.isEmpty(resultBean.tireBrandIconUrl)) {
                brandBean.sn = "001";
                qtb.isAiIdentify = true;
                questionList.add(brandBean);
            }

            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean sizeBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            if (!X3StringUtils.isEmpty(resultBean.tireSize)) {
                sizeBean.answer = resultBean.tireSize;
                sizeBean.sn = "002";
                qtb.isAiIdentify = true;
                questionList.add(sizeBean);
            }

            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean ageBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            if (!X3StringUtils.isEmpty(resultBean.tireAge)) {
                ageBean.answer = resultBean.tireAge;
                ageBean.sn = "003";
                qtb.isAiIdentify = true;
                questionList.add(ageBean);
            }

        }
    }

    /**
     * Positions match case-insensitively, and any unknown key yields an empty label.
     */
    private String getTyreLabel(String key) {
        if ("LEFT_FRONT".equalsIgnoreCase(key)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_left_front);
        } else if ("RIGHT_FRONT".equalsIgnoreCase(key)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_right_front);
        } else if ("LEFT_REAR".equalsIgnoreCase(key)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_left_rear);
        } else if ("RIGHT_REAR".equalsIgnoreCase(key)) {
            return X3StringUtils.getInstance().getResourcesString(R.string.x3_right_rear);
        }
        return "";
    }

    /**
     * The in-progress text and the hidden retry button are set before any upload starts. With an
     * empty list they stay that way and nothing is uploaded.
     */
    private void carInteriorAiRetry() {
        tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_ing));
        tv_car_interior_retry.setVisibility(View.GONE);

        List<TireIdentificationPic> mList = carInteriorPicAdapter.getmList();

        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                // re-upload only the pictures whose recognition failed (status 3)
                if (pic.identificationStatus == 3) {
                    // Moving the picture off status 3 keeps a second retry from picking it up
                    // again while this upload is still running.
                    pic.identificationStatus = 1;
                    carInteriorPicAdapter.replacePic(pic);

                    // Each failed picture gets its own helper and listener, so one picture's
                    // callbacks never act on another.
                    UpLoadCarInteriorPicHelper upLoadCarInteriorPicHelper = new UpLoadCarInteriorPicHelper();
                    upLoadCarInteriorPicHelper.setOnPicUpLoadListener(new UpLoadCarInteriorPicHelper.OnPicUpLoadListener() {
                        @Override
                        public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int reqCode, CameraBean cameraBean) {
                            // When the presenter is null the uploaded file is not sent for
                            // recognition, and the picture keeps status 1.
                            if (mPresenter != null) {
                                mPresenter.instrumentUpholsteryRecognition(awsFileBean.downloadUrl, originPath, awsFileBean);
                            }
                        }

                        @Override
                        public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {
                            // The failure is recorded as status 3, and the retry button is shown
                            // again so the user can start another attempt.
                            TireIdentificationPic carPicBean = new TireIdentificationPic();
                            carPicBean.path = pic.path;
                            carPicBean.identificationStatus = 3;

                            carInteriorPicAdapter.replacePic(carPicBean);
                            tv_car_interior_result.setText(
                                    X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result)

                                            + " :  "
                                            + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no)

                            );
                            tv_car_interior_retry.setVisibility(View.VISIBLE);

                        }
                    });
                    upLoadCarInteriorPicHelper.savePicture(X3FirstAloneActivity.this,
                            pic.path,
                            X3Constent.CameraRequestCode.FIRST_AI_CAR_INTERIOR_PIC_REQUEST_CODE,
                            X3FileUtils.AI_FUNCTION_PATH,
                            X3Constent.FIRST_DETECTION_AI_PIC_IGNORE_SIZE);
                }


            }
        }

    }

    /**
     * Shows a placeholder thumbnail with status 1 (recognizing) before the upload starts, so the
     * user sees progress right away. Status 2 is used for success and 3 for failure further down.
     */
    private void saveCarInteriorPicture(String locPicPath, int requestCode) {
        //开始识别，立即展示AI进度状态
        if (rlv_car_interior_pic.getVisibility() != View.VISIBLE) {
            rlv_car_interior_pic.setVisibility(View.VISIBLE);
        }
        if (rl_car_interior_ai_status.getVisibility() != View.VISIBLE) {
            rl_car_interior_ai_status.setVisibility(View.VISIBLE);
        }
        tv_car_interior_retry.setVisibility(View.GONE);

        TireIdentificationPic carPicBean = new TireIdentificationPic();
        carPicBean.identificationStatus = 1;
        carPicBean.path = locPicPath;
        carInteriorPicAdapter.addPicBean(carPicBean);
        tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_ing));
        damageTxtShader(tv_car_interior_result);

        UpLoadCarInteriorPicHelper upLoadCarInteriorPicHelper = new UpLoadCarInteriorPicHelper();
        upLoadCarInteriorPicHelper.setOnPicUpLoadListener(new UpLoadCarInteriorPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int reqCode, CameraBean cameraBean) {
                // The listener keeps the requestCode it was created with. A callback carrying a
                // different code is ignored, and nothing is recognized without a presenter.
                if (reqCode == requestCode && mPresenter != null) {
                    mPresenter.instrumentUpholsteryRecognition(awsFileBean.downloadUrl, originPath, awsFileBean);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {
                TireIdentificationPic carPicBean = new TireIdentificationPic();
                carPicBean.path = locPicPath;
                carPicBean.identificationStatus = 3;
                carInteriorPicAdapter.replacePic(carPicBean);
                tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " :  " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                tv_car_interior_retry.setVisibility(View.VISIBLE);
            }
        });
        upLoadCarInteriorPicHelper.savePicture(this, locPicPath, requestCode, X3FileUtils.AI_FUNCTION_PATH, X3Constent.FIRST_DETECTION_AI_PIC_IGNORE_SIZE);
    }

    /**
     * The thumbnail status is updated first, so it always changes, even when the result list is
     * empty. Only after that do the early returns skip merging the results into the lists.
     */
    @Override
    public void instrumentUpholsteryRecognitionSuc(List<DetectionNewBean.QuestionToItemDetectionBean> resultList, String locPath,
                                                   AwsFileBean awsFileBean) {
        List<TireIdentificationPic> mList = carInteriorPicAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            for (int i = 0; i < mList.size(); i++) {
                TireIdentificationPic pic = mList.get(i);
                // Thumbnails are matched by local path, ignoring case. The break below means only
                // the first matching thumbnail is updated.
                if (pic.path.equalsIgnoreCase(locPath)) {
                    //接口返回成功，但是却没有内容
                    if (X3StringUtils.isListEmpty(resultList)) {
                        pic.identificationStatus = 3;
                        carInteriorPicAdapter.replacePic(pic);
                        tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                        tv_car_interior_retry.setVisibility(View.VISIBLE);
                    } else {
                        // Only the first result's type decides whether the thumbnail counts as
                        // recognized. The merge loop below still handles every result.
                        DetectionNewBean.QuestionToItemDetectionBean resultBean = resultList.get(0);
                        if (X3StringUtils.isEmpty(resultBean.type)) {
                            pic.identificationStatus = 3;
                            carInteriorPicAdapter.replacePic(pic);
                            tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                            tv_car_interior_retry.setVisibility(View.VISIBLE);
                        } else {
                            //成功
                            pic.identificationStatus = 2;
                            carInteriorPicAdapter.replacePic(pic);
                            // After 500 ms the recognized thumbnail is removed and the section is
                            // checked again. When no thumbnails remain, checkCarInteriorAiStatus
                            // hides the whole section.
                            tv_car_interior_result.postDelayed(() -> {
                                X3LogUtils.e("car_inner", "上传后，删除图片地址 " + pic.path);
                                carInteriorPicAdapter.removePic(pic.path);
                                checkCarInteriorAiStatus();
                            }, 500);
                        }
                    }
                    break;
                }
            }
        }

        if (X3StringUtils.isListEmpty(resultList)) {
            return;
        }
        if (X3StringUtils.isEmpty(locPath)) {
            return;
        }

        List<DetectionNewBean.QuestionToItemDetectionBean> tmpCarInteriorList = new ArrayList<>();
        for (DetectionNewBean.QuestionToItemDetectionBean detectionBean : resultList) {
            // Upholstery results get this photo's local path and file id appended. itemUrlList and
            // urlIdList grow together, so entry i in one matches entry i in the other.
            if ("sys_upholstery_001".equalsIgnoreCase(detectionBean.type)) {
                //处理内饰
                List<String> itemUrlList = new ArrayList<>();
                List<String> urlIdList = new ArrayList<>();
                itemUrlList.add(locPath);
                urlIdList.add(awsFileBean.id + "");
                if (detectionBean.itemUrlList == null) {
                    detectionBean.itemUrlList = itemUrlList;
                } else {
                    detectionBean.itemUrlList.addAll(itemUrlList);
                }

                if (detectionBean.urlIdList == null) {
                    detectionBean.urlIdList = urlIdList;
                } else {
                    detectionBean.urlIdList.addAll(urlIdList);
                }

                tmpCarInteriorList.add(detectionBean);
            } else if ("sys_thing_001".equalsIgnoreCase(detectionBean.type)) {
                //处理增换品及显示
                if (richThingAdapter != null) {
                    //添加数据
                    if (!X3StringUtils.isListEmpty(detectionBean.questionList)) {
                        richThingAdapter.addFirstAloneData(detectionBean.questionList);
                    }
                }
                AloneImageAndRecordBean imgPic = new AloneImageAndRecordBean(locPath, awsFileBean.downloadUrl, awsFileBean.id, 1);
                if (richPicShowList == null) {
                    richPicShowList = new ArrayList<>();
                }
                richPicShowList.add(imgPic);
                richPicAdapter.addPic(imgPic);
            }

        }
        if (!X3StringUtils.isListEmpty(tmpCarInteriorList)) {
            carInteriorAdapter.addOrUpdate(tmpCarInteriorList, true);
        }
        // Runs even when there are no upholstery results, so the detection data always holds the
        // adapter's current list.
        synCarInAiResult();
    }

    /**
     * AI识别车内结果，同步更新服务结果
     */
    private void synCarInAiResult() {
        List<DetectionNewBean.QuestionToItemDetectionBean> questionListBeans = carInteriorAdapter.getmList();
        DetectionNewBean newBean;
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            newBean = mFirstDetectionDataList.get(i);
            if ("sys_upholstery_001".equals(newBean.questionToSystemSn)) {
                newBean.questionToItemDetectionFirstVOList = questionListBeans;
                mFirstDetectionDataList.remove(i);
                mFirstDetectionDataList.add(i, newBean);
            }
        }
    }

    @Override
    public void instrumentUpholsteryRecognitionFail() {
    }

    @Override
    public void showUpholsteryFirstTypeSuc(List<CarInteriorServiceBean> list) {
        // An empty or null list is ignored, and the previously cached services are kept. Otherwise
        // the cache is replaced in full and then saved.
        if (!X3StringUtils.isListEmpty(list)) {
            if (carInteriorServiceList == null) {
                carInteriorServiceList = new ArrayList<>();
            }
            carInteriorServiceList.clear();
            carInteriorServiceList.addAll(new ArrayList<>(list));
            X3FirstCarInteriorHelper.saveCarInterior(carInteriorServiceList);
        }
    }

    @Override
    public void showUpholsteryFirstTypeFail() {

    }

    @Override
    public void startAudioInspectionSuc(AudioInspectionWorkBaseInfoBean bean) {
    }

    @Override
    public void startAudioInspectionFail() {
    }

    @Override
    public void audioStartSuc(X3VoiceWebSocketConnectedBean bean) {
    }

    @Override
    public void audioStartFail() {
    }

    @Override
    public void showReceiveNoticeSuc(List<X3DXCustomerNoticeBean> list) {
    }

    @Override
    public void showReceiveNoticeFail() {
    }

    @Override
    public void getQuestionListByWorkBaseIdSuc(AloneNewBean bean) {
    }

    @Override
    public void getQuestionListByWorkBaseIdFail(String error) {
    }

    @Override
    public void onDetectionWorkAudioFinishSuccess(String uploadId, VivioAssociateAudioResultBean result) {
    }

    @Override
    public void onUploadVoiceFileSuccess(long resourceId, String url, String oldUploadId, String newUploadId) {
    }

    @Override
    public void onUploadVoiceFileFail(String uploadId, String error) {
    }

    @Override
    public void onValidateWorkBaseSuccess(long workBaseId, boolean isContainMe) {
    }

    @Override
    public void onValidateWorkBaseFail(long workBaseId, String error) {
    }

    /**
     * If any thumbnail has status 3, the failure text and retry button are shown. If none failed,
     * the views are left as they are. An empty list hides the picture row, the status bar, the
     * retry button and v_car_interior.
     */
    private void checkCarInteriorAiStatus() {
        //判断是否有识别失败的图片，显示识别失败状态
        List<TireIdentificationPic> mList = carInteriorPicAdapter.getmList();
        if (!X3StringUtils.isListEmpty(mList)) {
            boolean hasFailed = false;
            TireIdentificationPic pic;
            for (int i = 0; i < mList.size(); i++) {
                pic = mList.get(i);
                if (pic.identificationStatus == 3) {
                    hasFailed = true;
                }
            }

            if (hasFailed) {
                tv_car_interior_result.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_manual_carema_result) + " : " + X3StringUtils.getInstance().getResourcesString(R.string.x3_tyre_no));
                if (rlv_car_interior_pic.getVisibility() != View.VISIBLE) {
                    rlv_car_interior_pic.setVisibility(View.VISIBLE);
                }
                if (rl_car_interior_ai_status.getVisibility() != View.VISIBLE) {
                    rl_car_interior_ai_status.setVisibility(View.VISIBLE);
                }
                tv_car_interior_retry.setVisibility(View.VISIBLE);
            }
        } else {
            X3LogUtils.e("car_inner", "上传后，图片adapter为空");
            if (rlv_car_interior_pic.getVisibility() != View.GONE) {
                rlv_car_interior_pic.setVisibility(View.GONE);
            }
            if (rl_car_interior_ai_status.getVisibility() != View.GONE) {
                rl_car_interior_ai_status.setVisibility(View.GONE);
            }
            tv_car_interior_retry.setVisibility(View.GONE);
            v_car_interior.setVisibility(View.GONE);
        }
    }


    private int getAiDamageHasCameraCount() {
        return 0;
    }

    /**
     * 处理故障描述
     */
    private void dealFaultDes() {
        // The iterator's remove is used so entries can be dropped while iterating, which avoids a
        // ConcurrentModificationException. Issues with an empty name are discarded.
        List<DetectionNewBean.InspectionIssuesVoList> inspectionIssuesVoList = faultDesBean.inspectionIssuesVoList;
        Iterator<DetectionNewBean.InspectionIssuesVoList> it = inspectionIssuesVoList.iterator();
        DetectionNewBean.InspectionIssuesVoList issues;
        while (it.hasNext()) {
            issues = it.next();
            if (X3StringUtils.isEmpty(issues.issuesName)) {
                it.remove();
            }

        }
    }

    /**
     * 处理询问
     */
    private void dealAsk(String sn, String answer) {
        if (askBean == null) {
            return;
        }
        List<DetectionNewBean.QuestionToItemDetectionBean> contentList = askBean.questionToItemDetectionFirstVOList;
        if (X3StringUtils.isListEmpty(contentList)) {
            return;
        }
        String[] arr;
        //处理多选
        if (!X3StringUtils.isEmpty(answer) && answer.contains(",")) {
            for (DetectionNewBean.QuestionToItemDetectionBean qb : contentList) {
                if (sn.equals(qb.sn)) {
                    if (qb.questionList == null) {
                        qb.questionList = new ArrayList<>();
                    }
                    qb.questionList.clear();
                    arr = answer.split(",");
                    // For an answer of just "," the split yields an empty array, so the method
                    // returns after clearing the first matching question.
                    if (arr == null || arr.length == 0) {
                        return;
                    }
                    for (int i = 0; i < arr.length; i++) {
                        if (!X3StringUtils.isEmpty(arr[i])) {
                            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                            tb.sn = arr[i];
                            qb.questionList.add(tb);
                        }
                    }
                }
            }
        } else {
            //处理单选，输入框等
            for (DetectionNewBean.QuestionToItemDetectionBean qb : contentList) {
                if (sn.equals(qb.sn)) {
                    if (qb.questionList == null) {
                        qb.questionList = new ArrayList<>();
                    }
                    qb.questionList.clear();
                    if (!X3StringUtils.isEmpty(answer)) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                        tb.answer = answer;
                        tb.sn = answer;
                        qb.questionList.add(tb);
                    }
                }
            }
        }

    }

    /**
     * askBean must be non-null here, because it is read without a check. A null op still adds one
     * entry with an empty answer, while true and false are stored as "true" and "false".
     */
    private void dealAskSingle(String sn, Boolean op) {
        List<DetectionNewBean.QuestionToItemDetectionBean> contentList = askBean.questionToItemDetectionFirstVOList;
        if (X3StringUtils.isListEmpty(contentList)) {
            return;
        }
        for (DetectionNewBean.QuestionToItemDetectionBean qb : contentList) {
            if (sn.equals(qb.sn)) {
                if (X3StringUtils.isListEmpty(qb.questionList)) {
                    qb.questionList = new ArrayList<>();
                }
                qb.questionList.clear();
                String an = "";
                if (op != null) {
                    an = op ? "true" : "false";
                }
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                tb.answer = an;
                qb.questionList.add(tb);
            }
        }

    }

    /**
     * The tag marks the chosen button (true) and clears the other one (null). Only "tv_repeat" and
     * "tv_test" update the inquiry answers, sys_inquiry_0006 and sys_inquiry_0007. Any other flag
     * only changes the styling.
     */
    private void resetOkNoOp(TextView tvOp, TextView tvOther, boolean isOk, String flag) {
        tvOp.setTag(true);
        if ("tv_repeat".equals(flag)) {
            isRepeat = isOk;
            dealAskSingle("sys_inquiry_0006", isRepeat);
        } else if ("tv_test".equals(flag)) {
            isRoadTest = isOk;
            dealAskSingle("sys_inquiry_0007", isRoadTest);
        }
        tvOp.setBackgroundResource(isOk ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_car_no_op_selected_bg);
        tvOp.setTextColor(isOk ? Color.parseColor("#13BE85") : Color.parseColor("#f64444"));

        tvOther.setTextColor(Color.parseColor("#313340"));
        tvOther.setTag(null);
        tvOther.setBackgroundResource(R.drawable.x3_create_grey_bg);

        Log.e("flag_", "isRepeat = " + isRepeat + " isRoadTest = " + isRoadTest);
    }


    private void startSoundEdit() {
    }


    /**
     * 是否点击后是语音listening状态
     */
    private void isShowSound(boolean showSound) {
        ll_start.setVisibility(showSound ? View.VISIBLE : View.GONE);
        iv_voice.setVisibility(showSound ? View.GONE : View.VISIBLE);
        if (showSound) {
            as_view.startAnim();
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);

            // The scroll is posted so it runs after the visibility change has been laid out. That
            // way it reaches the real bottom of the scroll view.
            nv_view.post(() -> nv_view.fullScroll(View.FOCUS_DOWN));
        } else {
            as_view.stopAnim();
            et_input.requestFocus();
            imm.showSoftInput(et_input, 0);
        }

    }

    @Override
    protected void onDestroy() {

        if (null != layoutUtils) {

            layoutUtils.onDestory();
        }

        // The per-mobile camera flag is reset on exit. If mobile is null, the key begins with
        // "null" by string concatenation.
        SpHelper.saveData(mobile + X3Constent.FIRST_ALONE_CAMERA, false);
        // Unregistering before super.onDestroy stops camera events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        VibrateHelp.stop();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetPictureOrVideo(CameraBean cameraBean) {
        // The operation flag is cleared on every camera event, including a null one.
        opStatus = false;
        if (null == cameraBean) return;
        // resultCode is narrowed to int. Only 160 (camera shot) and 161 are handled, and any other
        // code is ignored.
        switch ((int) cameraBean.resultCode) {
            case 160:
            case 161:
                if (cameraBean.cameraData == null) return;

                //摄像头or相册回来的数据处理
                List<String> pList = null;
                // Rich-text results carry cameraData that is not cast to a path list, so pList
                // stays null for that request code. Every other request code must bring a
                // non-empty list or the event is dropped here.
                if ((X3Constent.CameraRequestCode.FIRST_ALONE_Rich_Type != cameraBean.requestCode)) {
                    pList = (List<String>) cameraBean.cameraData;
                    if (X3StringUtils.isListEmpty(pList)) return;
                }

                if (X3Constent.CameraRequestCode.FIRST_ALONE_Car_Damage_Type == cameraBean.requestCode) { //车身损伤
                    cameraType = 0;
                } else if (X3Constent.CameraRequestCode.FIRST_ALONE_Rich_Type == cameraBean.requestCode) { //富文本图片返回
                    //当前的相机是富文本的相机
                    if (160L == cameraBean.resultCode) { //相机拍照
                        // AI identification on rich-text pictures is enabled only for camera shots
                        // (160), not for result 161.
                        cameraBean.setRichAiIdentifyEnable(true);
                    }

                    refreshRichPicList(cameraBean);
                    isRich = false;
                    cameraType = 0;
                } else if (X3Constent.CameraRequestCode.FIRST_ALONE_Tools_Type == cameraBean.requestCode) { //综合工具照相
                    refreshToolsPicList(cameraBean);
                    cameraType = 0;
                } else if (X3Constent.CameraRequestCode.FIRST_DETECTION_AI_DAMAGE_REQUEST_CODE == cameraBean.requestCode) { //AI智影检测损伤部位
                    cameraType = 0;
                    if (X3StringUtils.isListEmpty(pList)) {
                        return;
                    }
                    insertDamageUploadingPic(pList);
                    //显示UI设置 显示拍摄的图片或视屏第一针做为预览
                    for (String locPath : pList) {
                        if (X3StringUtils.isEmpty(locPath)) continue;
                        //如果非快照 显示拍摄第一针
                        if (!cameraBean.isVideoTakePicSnap()) {
                            setDamageAiPicVideoShowStatus(X3StringUtils.isVideo(locPath));
                        }

                        if (X3StringUtils.isVideo(locPath)) {
                            damageAiVideoPath = locPath;
                            setDamageVideoShowStatus(locPath, 0, cameraBean);
                        } else {
                            if (!cameraBean.isVideoTakePicSnap()) { //非快照视屏操作
                                setDamageOpUIStatus(damageUploadingMap);
                            }
                        }
                        // Each non-empty path gets its own upload, and each one registers a fresh
                        // listener on the upload helper first.
                        upLoadAiDamagePic(locPath, cameraBean);
                    }
                } else if (X3Constent.CameraRequestCode.FIRST_DETECTION_FAULT_LIGHT_REQUEST_CODE == cameraBean.requestCode) { //故障灯
                    if (cameraBean.isFaultLightAiEnable()) { //故障灯需要上传AI
                        pb_fault_light.setVisibility(View.VISIBLE);
                        // Only the first picture is used for the fault light. pList is non-null
                        // here because this request code is not the rich-text one.
                        showFaultLightList(pList.get(0), true);
                        UpLoadPicHelper.getInstance().setOnPicUpLoadListener(new UpLoadPicHelper.OnPicUpLoadListener() {
                            @Override
                            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int requestCode, CameraBean cameraBean) {
                                if (requestCode == X3Constent.CameraRequestCode.FIRST_DETECTION_FAULT_LIGHT_REQUEST_CODE) {

                                    if (mPresenter != null) {
                                        // The recognised lights arrive later in
                                        // instrumentPanelRecognitionSuc or
                                        // instrumentPanelRecognitionFail.
                                        mPresenter.instrumentPanelRecognition(awsFileBean.downloadUrl, true);
                                    }

                                    //仪表检测urlIdList
                                    if (X3StringUtils.isListEmpty(mFirstDetectionDataList)) {
                                        // The recognition request has already been sent at this
                                        // point. An empty detection list only skips storing the
                                        // URL.
                                        return;
                                    }

                                    for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                                        DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                                        // Every entry with this system sn gets the uploaded URL.
                                        // The same object is removed and re-inserted at index i,
                                        // so the size and order stay the same and the loop index
                                        // remains valid.
                                        if ("sys_light_new_001".equals(newBean.questionToSystemSn)) { //仪表盘
                                            //上传的url
                                            newBean.url = awsFileBean.downloadUrl;
                                            mFirstDetectionDataList.remove(i);
                                            mFirstDetectionDataList.add(i, newBean);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {
                                // A failed upload only hides the progress bar. The picture shown
                                // and lightPath stay as they are.
                                pb_fault_light.setVisibility(View.GONE);
                            }
                        });
                        UpLoadPicHelper.getInstance().savePicture(this, pList.get(0),
                                X3Constent.CameraRequestCode.FIRST_DETECTION_FAULT_LIGHT_REQUEST_CODE,
                                X3FileUtils.AI_FUNCTION_PATH,
                                X3Constent.FIRST_DETECTION_AI_PIC_IGNORE_SIZE);
                    } else {
                        showFaultLightList(pList.get(0), false);
                    }
                } else if (X3Constent.CameraRequestCode.FIRST_AI_CAR_INTERIOR_PIC_REQUEST_CODE == cameraBean.requestCode) { //车内照
                    List<String> carPicList = (List<String>) cameraBean.cameraData;
                    X3LogUtils.e("cai_iner", "path = " + (carPicList == null ? "" : carPicList.get(0)));
                    // The interior-photo area is made visible before the emptiness check, so it
                    // shows even when no path came back.
                    v_car_interior.setVisibility(View.VISIBLE);
                    if (X3StringUtils.isListEmpty(carPicList)) {
                        return;
                    }
                    for (String locPath : carPicList) {
                        saveCarInteriorPicture(locPath, X3Constent.CameraRequestCode.FIRST_AI_CAR_INTERIOR_PIC_REQUEST_CODE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 处理故障灯数据
     */
    private void showFaultLightList(String path, boolean isAiIdentifyResult) {
        lightPath = path;
        X3GlideNewUtils.loadNormalImage(this, lightPath, rv_img, 0);
        rv_camera.setVisibility(View.VISIBLE);
        tv_camera_notice.setVisibility(View.GONE);

        // Without AI identification the light editor opens straight away. With AI, it waits for
        // the recognition result.
        if (!isAiIdentifyResult) { //没有启用AI识别的相机
            showEditLight(true, lightPath, 0);
        }
    }

    /**
     * 仪表检测结果
     */
    @Override
    public void instrumentPanelRecognitionSuc(List<AiFaultLightBean> aiResultList) {
        pb_fault_light.setVisibility(View.GONE);

        if (!X3StringUtils.isListEmpty(aiResultList)) {

            List<X3FaultLightBean> aiIndentifyFaultLightList = new ArrayList<>();
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> allSelectedLightList = new ArrayList<>();
            List<DetectionNewBean.QuestionToItemDetectionBean> oilEvList = new ArrayList<>();

            for (AiFaultLightBean lightBean : aiResultList) {
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean = new
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                questionListBean.answer = lightBean.getQuestionName();
                questionListBean.iconUrl = lightBean.getAnswer();
                questionListBean.sn = lightBean.getNameKey();

                // These two keys are levels rather than warning lights. They never reach the light
                // list, and their answer is replaced by the recognised value instead of the
                // question name.
                if ("sys_oil_0002".equalsIgnoreCase(lightBean.getNameKey()) || "sys_oil_0001".equalsIgnoreCase(lightBean.getNameKey())) { //这两个字段单独处理
                    questionListBean.answer = lightBean.getAnswer();

                    DetectionNewBean.QuestionToItemDetectionBean detectionBean = new DetectionNewBean.QuestionToItemDetectionBean();
                    detectionBean.sn = lightBean.getNameKey();
                    List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> oilEvQueList = new ArrayList<>();
                    oilEvQueList.add(questionListBean);
                    detectionBean.questionList = oilEvQueList;
                    if ("sys_oil_0001".equalsIgnoreCase(lightBean.getNameKey())) {
                        detectionBean.itemName = X3StringUtils.getInstance().getResourcesString(X3FirstAloneActivity.this, R.string.x3_first_oil_percent);
                    }

                    if ("sys_oil_0002".equalsIgnoreCase(lightBean.getNameKey())) {
                        detectionBean.itemName = X3StringUtils.getInstance().getResourcesString(X3FirstAloneActivity.this, R.string.x3_first_ev_percent);
                    }

                    // Which oil/EV reading is kept depends on the fuel type. OIL keeps only
                    // sys_oil_0001, EV keeps only sys_oil_0002, and HB keeps both. Any other fuel
                    // type keeps neither.
                    if (currentFuelType == X3Constent.FullType.OIL_TYPE) {
                        if ("sys_oil_0001".equalsIgnoreCase(lightBean.getNameKey())) {
                            oilEvList.add(detectionBean);
                        }
                    } else if (currentFuelType == X3Constent.FullType.EV_TYPE) {
                        if ("sys_oil_0002".equalsIgnoreCase(lightBean.getNameKey())) {
                            oilEvList.add(detectionBean);
                        }
                    } else if (currentFuelType == X3Constent.FullType.HB_TYPE) {
                        oilEvList.add(detectionBean);
                    }
                } else {
                    allSelectedLightList.add(questionListBean);

                    X3FaultLightBean flBean = new X3FaultLightBean();
                    flBean.name = lightBean.getQuestionName();
                    flBean.nameKey = lightBean.getNameKey();
                    aiIndentifyFaultLightList.add(flBean);
                }
            }
            if (lightAdapter != null) {
                // The adapter receives only real warning lights, paired with the panel picture
                // path.
                lightAdapter.changeData(allSelectedLightList, lightPath);
            }

            if (!X3StringUtils.isListEmpty(oilEvList)) {
                oilEv(oilEvList);
            }
        } else {
            // An empty recognition result falls back to manual light editing for the same picture.
            showEditLight(true, lightPath, 0, null);
        }
    }

    /**
     * 仪表检测失败
     */
    @Override
    public void instrumentPanelRecognitionFail() {
        pb_fault_light.setVisibility(View.GONE);
    }

    @Override
    public void getConfigByTypeSuc(TencentASRConfig configBean) {
    }

    @Override
    public void getConfigByTypeFail() {
    }

    @Override
    public void getAllTyreAgeSuc(TyreAgeParamsBean paramsBean) {
        tyreParamsBean = paramsBean;
    }

    @Override
    public void getAllTyreAgeFail() {

    }

    private void upLoadAiDamagePic(String locPath, CameraBean cameraBean) {

        UpLoadPicHelper.getInstance().setOnPicUpLoadListener(new UpLoadPicHelper.OnPicUpLoadListener() {
            @Override
            public void onPicUpLoadSucListener(AwsFileBean awsFileBean, String originPath, int requestCode,
                                               CameraBean cameraBean) {

                delExteriorDamageAiUploadingPic(originPath);

                if (X3StringUtils.isVideo(originPath)) {

                    delDamageUploadingPic(originPath);
                    // The status update uses the path this upload was started with, not originPath
                    // from the callback.
                    setDamageVideoShowStatus(locPath, 1, cameraBean);

                    //上传的urlIdList
                    DetectionNewBean outDamageBean = getOutDamageBean();
                    if (outDamageBean != null) {
                        List<String> urlIdList = new ArrayList<>();
                        urlIdList.add(awsFileBean.id + "");
                        // urlIdList is replaced, not appended to. It holds only the id of the most
                        // recent successful video upload.
                        outDamageBean.urlIdList = urlIdList;
                    }
                } else {
                    aiIdentifyDamagePic(awsFileBean, originPath, cameraBean);
                }
            }

            @Override
            public void onPicUpLoadFailListener(String originPath, int requestCode, CameraBean cameraBean) {
                //设置UI显示
                delDamageUploadingPic(originPath);
                delExteriorDamageAiUploadingPic(originPath);

                if (X3StringUtils.isVideo(originPath)) {
                    setDamageVideoShowStatus(locPath, 2, cameraBean);
                } else {
                    if (cameraBean == null || !cameraBean.isVideoTakePicSnap()) { //非快照视屏操作
                        setDamageOpUIStatus(damageUploadingMap);
                    }
                }

            }
        });

        // The path is marked as uploading before the upload starts, and both success and failure
        // clear the mark.
        inSertExteriorDamageAiUploadingPic(locPath);
        UpLoadPicHelper.getInstance().savePicture(this, locPath,
                X3Constent.CameraRequestCode.FIRST_DETECTION_AI_DAMAGE_REQUEST_CODE,
                X3FileUtils.FIRST_DETECTION_PHOTO_STORAGE_PATH,
                X3Constent.FIRST_DETECTION_AI_PIC_IGNORE_SIZE, cameraBean);
    }

    /**
     * The recognition request is sent only when a presenter exists, and the list always holds
     * exactly one resource.
     */
    private void aiIdentifyDamagePic(AwsFileBean awsFileBean, String originPath, CameraBean cameraBean) {
        if (mPresenter != null) {
            List<AiDamagePicIdentifyBean> recognitionDtoList = new ArrayList<>();
            AiDamagePicIdentifyBean identifyBean = new AiDamagePicIdentifyBean();
            identifyBean.setResourceId(awsFileBean.id);
            identifyBean.setResourceUrl(awsFileBean.downloadUrl);
            recognitionDtoList.add(identifyBean);

            mPresenter.appearanceRecognitionAll(recognitionDtoList, originPath, cameraBean);
        }
    }

    /**
     * upLoadStatus 0 means uploading, 1 means success and 2 means failure with retry. Any other
     * value changes nothing.
     */
    private void setDamageVideoShowStatus(String videoPath, int upLoadStatus, CameraBean cameraBean) {
        if (upLoadStatus == 0) { //显示进度条
            String tmpVideoPath = videoPath;
            // Paths without the local-store marker are turned into a loadable URL before the cover
            // is drawn.
            if (!videoPath.contains(X3FileUtils.LOCAL_STORE_SYMBOL)) {
                tmpVideoPath = X3StringUtils.getImageUrl(videoPath);
            }
            //视屏封面显示出来
            X3GlideNewUtils.loadNormalImage(X3FirstAloneActivity.this, tmpVideoPath, siv_damage_video_cover, R.mipmap.x3_car_img_bg);
            iv_damage_upload_video_progress.setVisibility(View.GONE);
            pb_damage_upload_video.setVisibility(View.VISIBLE);
            iv_damage_upload_video_progress.setOnClickListener(null);
        } else if (upLoadStatus == 1) { //上传成功
            iv_damage_upload_video_progress.setVisibility(View.GONE);
            pb_damage_upload_video.setVisibility(View.GONE);
            iv_damage_upload_video_progress.setOnClickListener(null);
        } else if (upLoadStatus == 2) { //上传失败,显示重新上传
            iv_damage_upload_video_progress.setVisibility(View.VISIBLE);
            pb_damage_upload_video.setVisibility(View.GONE);
            iv_damage_upload_video_progress.setImageResource(R.mipmap.x3_uplod_failed);
            // The retry handler removes itself before uploading again, so repeated taps during a
            // retry cannot start a second upload of the same video.
            iv_damage_upload_video_progress.setOnClickListener(v -> {
                //重新上传
                Glide.with(X3FirstAloneActivity.this).asGif().load(R.drawable.x3_loading)
                        .into(iv_damage_upload_video_progress);
                iv_damage_upload_video_progress.setOnClickListener(null);
                upLoadAiDamagePic(videoPath, cameraBean);
            });
        }
    }

    /**
     * AI智影 按钮展示还是视频展示
     *
     * @param isShowVideo true：视频展示 false：显示按钮
     */
    private void setDamageAiPicVideoShowStatus(boolean isShowVideo) {
        // Visibility is written only when it differs from the current state.
        if (isShowVideo) {
            if (ll_damage_start_camera.getVisibility() != View.GONE) {
                ll_damage_start_camera.setVisibility(View.GONE);
            }

            if (rl_damage_video_root.getVisibility() != View.VISIBLE) {
                rl_damage_video_root.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_damage_start_camera.getVisibility() != View.VISIBLE) {
                ll_damage_start_camera.setVisibility(View.VISIBLE);
            }

            if (rl_damage_video_root.getVisibility() != View.GONE) {
                rl_damage_video_root.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Any pending upload means "identifying": the rotating circle is shown and the label is
     * switched. Once the map is empty the animator is cancelled and cleared, and the normal camera
     * entry comes back. It does nothing until the views are bound.
     */
    private void setDamageOpUIStatus(Map<String, String> uploadingMap) {
        if (ll_damage_start_camera == null) {
            return;
        }
        boolean isAiIdentifying = false;
        if(uploadingMap != null && uploadingMap.size() > 0) {
            isAiIdentifying = true;
        }
        if(isAiIdentifying) {
            damageAiIdentifyRotationAnim();
            ll_damage_start_camera.setBackgroundResource(R.drawable.x3_alone_add_more_item);
            iv_circle_damage_identifying.setVisibility(View.VISIBLE);
            iv_damage_identifying.setVisibility(View.VISIBLE);
            iv_damage_ai_icon.setVisibility(View.GONE);
            tv_damage_click_camera.setText(X3StringUtils.getInstance().getResourcesString(this,R.string.x3_identify_ing));
        }else{
            if(aiDamageRotationAnimator != null) {
                aiDamageRotationAnimator.cancel();
                aiDamageRotationAnimator = null;
            }
            ll_damage_start_camera.setBackgroundResource(R.mipmap.x3_out_damage_ai_bg);
            iv_circle_damage_identifying.setVisibility(View.GONE);
            iv_damage_identifying.setVisibility(View.GONE);
            iv_damage_ai_icon.setVisibility(View.VISIBLE);
            tv_damage_click_camera.setText(X3StringUtils.getInstance().getResourcesString(this,R.string.x3_damage_ai_camera));
        }
        // The shader width depends on the label's length, so it is rebuilt after every setText.
        damageTxtShader(tv_damage_click_camera);
    }
    private void damageAiIdentifyRotationAnim() {
        // Each turn takes 500 ms and repeats until cancelled in setDamageOpUIStatus.
        if (aiDamageRotationAnimator != null) {
            aiDamageRotationAnimator.cancel();
        }
        aiDamageRotationAnimator = ObjectAnimator.ofFloat(iv_circle_damage_identifying, "rotation", 0f, 360f);
        aiDamageRotationAnimator.setDuration( 500);
        aiDamageRotationAnimator.setRepeatCount(ObjectAnimator.INFINITE); // 设置动画循环播放
        aiDamageRotationAnimator.start();
    }
    private void damageTxtShader(TextView tv_ai) {
        int[] colors = {Color.parseColor("#10A0FF"),Color.parseColor("#D56EF0"),Color.parseColor("#FEA907")
                , Color.parseColor("#FEA907")};
        float[] cPos={0f,0.5f,0.75f,1f}; //渐变色的分部值
        // The gradient spans text size × character count. For example, at 40px and 5 characters it
        // is 200px wide. Because the last two colours are the same, the final quarter is solid.
        // CLAMP repeats the edge colour past the span.
        Shader mShader = new LinearGradient(0, 0, tv_ai.getPaint().getTextSize()*tv_ai.getText().length(), 0, colors, cPos,
                Shader.TileMode.CLAMP);
        tv_ai.getPaint().setShader(mShader);
        tv_ai.invalidate();
    }

    /**
     * The map is used as a set of local paths still waiting for AI recognition, with each path
     * stored as both key and value. Null or empty paths are skipped. Access is synchronized so
     * adds and removes from different callers do not interleave.
     */
    private synchronized void insertDamageUploadingPic(List<String> pList) {
        if (!X3StringUtils.isListEmpty(pList)) {
            for (String locPath : pList) {
                if (!X3StringUtils.isEmpty(locPath)) {
                    damageUploadingMap.put(locPath, locPath);
                }
            }
        }
    }

    private synchronized void delDamageUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath) && damageUploadingMap.containsKey(locPath)) {
            damageUploadingMap.remove(locPath);
        }
    }

    @Override
    public void appearanceRecognitionAllSuc(List<DetectionNewBean.QuestionToItemDetectionBean> list, String originPath, CameraBean cameraBean) {
        if(cameraBean.isFirstDetectionDamageAiNotify()) {
            AiCameraPicBean aiCameraPicBean = new AiCameraPicBean(originPath, true, 2);
            EventBus.getDefault().post(aiCameraPicBean);
        }
        delDamageUploadingPic(originPath);
        setDamageOpUIStatus(damageUploadingMap);
        if(!X3StringUtils.isListEmpty(list)) {
            for(DetectionNewBean.QuestionToItemDetectionBean detectionBean:list) {
                detectionBean.isAiIdentify = true;
                dealEditCarSuccess(detectionBean, detectionBean.sn,true);
            }
        }
    }
    @Override
    public void appearanceRecognitionAllFail(String originPath, CameraBean cameraBean) {
        delDamageUploadingPic(originPath);
        setDamageOpUIStatus(damageUploadingMap);
        if(cameraBean.isFirstDetectionDamageAiNotify()) {
            AiCameraPicBean aiCameraPicBean = new AiCameraPicBean(originPath, true, 3);
            EventBus.getDefault().post(aiCameraPicBean);
        }
    }
    private DetectionNewBean getOutDamageBean() {
        DetectionNewBean newBean = null;
        for(int i = 0; i < mFirstDetectionDataList.size(); i++) {
            // Returns the first entry whose system sn matches, or null when none does; the list
            // must already be non-null.
            if("sys_feature_new_001".equals(mFirstDetectionDataList.get(i).questionToSystemSn)) {
                newBean = mFirstDetectionDataList.get(i);
                break;
            }
        }
        return newBean;
    }
    private void refreshRichPicList(CameraBean cameraBean) {
        onRichGetPicRefreshPicRlv(cameraBean, richPicIndex);
    }

    private void refreshToolsPicList(CameraBean cameraBean) {
        onToolsGetPicRefreshPicRlv(cameraBean);
    }

    private void refreshEditBaseInfoPicList(CameraBean cameraBean) {
        if(baseInfoDialog != null) {
            baseInfoDialog.onGetPicRefreshPicRlv(cameraBean, baseInfoImageIndex);
        }
    }

    /**
     * @param paths        选中的图片
     */

    public void startEditCar(List<String> paths, boolean isCamera, List<String> selectCarList) {
        startEditCar( paths,  isCamera, selectCarList, false);
    }

    /**
     * opStatus records whether the editor was opened from the camera before it starts. Lists are
     * copied into ArrayList because the Bundle needs that type. Null or empty lists are left out,
     * so the editor receives no key for them.
     */
    public void startEditCar(List<String> paths, boolean isCamera, List<String> selectCarList, boolean isNoMustPicClick) {
        opStatus = isCamera;
        Intent mIntent = new Intent(X3FirstAloneActivity.this, X3FirstEditeCarActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("take_tag", take_tag);
        if (!X3StringUtils.isListEmpty(paths)) {
            mBundle.putStringArrayList("paths", new ArrayList<>(paths));
        }
        mBundle.putLong("receiveBaseId", receiveBaseId);
        if (!X3StringUtils.isListEmpty(selectCarList)) {
            mBundle.putStringArrayList("selectCarList", new ArrayList<>(selectCarList));
        }
        mBundle.putBoolean("isCamera", isCamera);
        mBundle.putBoolean("isOutDamageImg", isOutDamageImg);
        mBundle.putBoolean("isNoMustPicClick", isNoMustPicClick);
        mIntent.putExtras(mBundle);

        startActivity(mIntent);
        //动画
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarEditeDamage(EditeDamageNotifyBean bean) {
        dealEditCarSuccess(bean.detectionBea, bean.systemSn);
    }

    private void dealEditCarSuccess(DetectionNewBean.QuestionToItemDetectionBean detectionBean, String sn) {
        dealEditCarSuccess(detectionBean, sn, false);
    }
    /**
     * Puts one edited part into the car-body list, keyed by sn. Entries with another sn are left
     * untouched, and a new sn is appended at the end. When isAiIdentifyAnswer is true, the part's
     * existing answers are merged with the AI answers instead of being replaced.
     */
    private void dealEditCarSuccess(DetectionNewBean.QuestionToItemDetectionBean editeDetectionBean,
                                    String sn, boolean isAiIdentifyAnswer) {
        if(bodyAdapter == null) {
            return;
        }
        List<DetectionNewBean.QuestionToItemDetectionBean> detectionBeans = bodyAdapter.getmList();
        if (X3StringUtils.isListEmpty(detectionBeans)) {
            // The adapter had no list, so a fresh one is built. It only reaches the adapter
            // through changeCarBody below.
            detectionBeans = new ArrayList<>();
            detectionBeans.add(editeDetectionBean);
        } else {
            boolean isHave = false;
            // The loop does not stop at the first match, so every entry with this sn is replaced.
            // Each existing entry needs a non-null sn, or the equals call throws.
            for (int i = 0; i < detectionBeans.size(); i++) {
                String itemSn = detectionBeans.get(i).sn;  //tag
                if (itemSn.equals(sn)) {
                    isHave = true;
                    if(isAiIdentifyAnswer) {
                        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> allQuestionList = new ArrayList<>();
                        //相同部位，合并AI返回答案与本地编辑答案
                        if(X3StringUtils.isListEmpty(editeDetectionBean.questionList)) {
                            // With no AI answers the part keeps its current answers, so an empty
                            // AI result never clears a local edit.
                            allQuestionList = detectionBeans.get(i).questionList;
                        }else{
                            if(X3StringUtils.isListEmpty(detectionBeans.get(i).questionList)) {
                                allQuestionList = editeDetectionBean.questionList;
                            }else{
                                // The AI answers always come first. A local answer is appended
                                // only if no AI answer equals it, ignoring case. A local answer
                                // starting with "S" is always dropped here, because this branch
                                // runs only when the AI list is non-empty. Example: AI {A2} and
                                // local {a2, B1, S3} give {A2, B1}.
                                allQuestionList.addAll(editeDetectionBean.questionList);
                                for(DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tmpLocQb:detectionBeans.get(i).questionList) {
                                    boolean isInAiIdentifyAnswer = false;
                                    for(DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tmpAiQb:editeDetectionBean.questionList) {
                                        if(tmpLocQb.answer.startsWith("S") || tmpLocQb.answer.equalsIgnoreCase(tmpAiQb.answer)) {
                                            isInAiIdentifyAnswer = true;
                                            break;
                                        }
                                    }
                                    if(!isInAiIdentifyAnswer) {
                                        allQuestionList.add(tmpLocQb);
                                    }
                                }
                            }
                        }
                        editeDetectionBean.questionList = allQuestionList;
                    }
                    // Removing and re-adding at the same index keeps the part's position on
                    // screen.
                    detectionBeans.remove(i);
                    detectionBeans.add(i, editeDetectionBean);
                }
            }
            if (!isHave) {
                detectionBeans.add(editeDetectionBean);
            }
        }
        if(bodyAdapter != null) {
            bodyAdapter.changeCarBody(detectionBeans);
        }
        changeImageSelect(detectionBeans);
    }

    /**
     * 判断是否编辑过数据
     */
    private boolean checkIsEdite() {
        // Returns true only when take_tag is set and matches a part already in the list. In that
        // case the editor is reopened with that part's pictures and answers.
        if (bodyAdapter != null && !X3StringUtils.isEmpty(take_tag)) {
            List<DetectionNewBean.QuestionToItemDetectionBean> detectionBeans = bodyAdapter.getmList();
            if (X3StringUtils.isListEmpty(detectionBeans)) {
                return false;
            }
            DetectionNewBean.QuestionToItemDetectionBean qtb = null;
            for (DetectionNewBean.QuestionToItemDetectionBean qb : detectionBeans) {
                if (!X3StringUtils.isEmpty(qb.sn) && qb.sn.equals(take_tag)) {
                    qtb = qb;
                    break;
                }
            }
            if (qtb == null) {
                return false;
            }
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qtb.questionList;
            List<String> sList = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(questionList) && !X3StringUtils.isListEmpty(questionList)) {
                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionListBean : questionList) {
                    sList.add(questionListBean.answer);
                }
            }
            iOnCarBodyEdit(take_tag, qtb.itemUrlList, sList);
            return true;
        }
        return false;
    }

    @Override
    public void iOnClickSelectThing(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> mList) {
        //不做处理
    }


    @Override
    public void iOnClickAddThing(int type, String path) {

        // 0 is the fault light, 1 onboard items and 2 onboard tools. Any other type is ignored.
        // These are always local edits, never camera ones.
        switch (type) {
            case 0: //故障灯
                //弹出编辑的dialog
                showEditLight(false, path, type);
                break;
            case 1:
                //随车物品
                showEditRich(false, path, X3FirstAloneOutHelper.Rich_Type);
                break;
            case 2:
                showEditRich(false, path, X3FirstAloneOutHelper.Tools_Type);
                break;
            default:
                break;
        }
    }

    private void showEditLight(boolean isCamera, String path, int type) {
        showEditLight(isCamera, path, type, null);
    }

    /**
     * An answer still being edited (tmpAnswer) wins over the saved one, so the dialog shows the
     * latest choice.
     */
    private void showEditLight(boolean isCamera, String path, int type, List<X3FaultLightBean> aiIndentifyFaultLightList) {
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = lightAdapter.getmList();
        List<String> sList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(questionListBeans)) {
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean : questionListBeans) {
                if (X3StringUtils.isEmpty(listBean.tmpAnswer)) {
                    sList.add(listBean.answer);
                } else {
                    sList.add(listBean.tmpAnswer);
                }
            }
        }
        editLightDialog = new X3EditFaultightDialog(X3FirstAloneActivity.this, type);
        editLightDialog.show();
        editLightDialog.setQuestionSystemSn("sys_light_new_001", receiveBaseId, isCamera, path, sList
                , aiIndentifyFaultLightList);
        editLightDialog.setiOnEditLight(new X3EditFaultightDialog.IOnEditLight() {
            @Override
            public void iOnEditLight(DetectionNewBean.QuestionToItemDetectionBean detectionBean, String questionSystemSn) {
                if (lightAdapter == null) {
                    return;
                }
                //完成
                if (X3StringUtils.isListEmpty(mFirstDetectionDataList)) {
                    return;
                }
                for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                    DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                    if ("sys_light_new_001".equals(newBean.questionToSystemSn)) {
                        // The light editor must return at least one picture; its first picture
                        // becomes the section's cover url. The section is rebuilt with this single
                        // part and stored back at the same index.
                        newBean.url = detectionBean.itemUrlList.get(0);
                        List<DetectionNewBean.QuestionToItemDetectionBean> newList = new ArrayList<>();
                        newList.add(detectionBean);
                        newBean.questionToItemDetectionFirstVOList = newList;

                        mFirstDetectionDataList.remove(i);
                        mFirstDetectionDataList.add(i, newBean);
                        //刷新数据

                        if (X3StringUtils.isListEmpty(newList)) {
                            if (lightAdapter != null) {
                                lightAdapter.changeData(new ArrayList<>(), newBean.url);
                            }
                            return;
                        }

                        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = newList.get(0).questionList;
                        if (X3StringUtils.isListEmpty(questionList)) {
                            questionList = new ArrayList<>();
                        }
                        if (lightAdapter != null) {
                            lightAdapter.changeData(questionList, newBean.url);
                        }
                    }
                }
            }

            @Override
            public void iOnCancleEditLight(DetectionNewBean.QuestionToItemDetectionBean detectionBean, String questionSystemSn) {
                //取消编辑故障灯
                if (X3StringUtils.isListEmpty(mFirstDetectionDataList)) {
                    return;
                }
                for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                    DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                    if ("sys_light_new_001".equals(newBean.questionToSystemSn)) {
                        // Cancelling still writes the dialog's part back into the data list, but
                        // the adapter is not refreshed.
                        newBean.url = detectionBean.itemUrlList.get(0);
                        List<DetectionNewBean.QuestionToItemDetectionBean> newList = new ArrayList<>();
                        newList.add(detectionBean);
                        newBean.questionToItemDetectionFirstVOList = newList;

                        mFirstDetectionDataList.remove(i);
                        mFirstDetectionDataList.add(i, newBean);
                    }
                }
            }
        });
    }

    private void showEditRich(boolean isCamera, String path, int type) {
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = null;
        // Both adapters must already be set. For a type that is neither items nor tools, sList
        // stays empty and no DIY list is sent.
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            questionListBeans = richThingAdapter.getmList();
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            questionListBeans = toolAdapter.getmList();
        }
        List<String> sList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(questionListBeans)) {
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean : questionListBeans) {
                sList.add(listBean.answer);
            }
        }

        //随车物品
        Intent mIntent = new Intent(X3FirstAloneActivity.this, X3EditeRichActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("sList", new ArrayList<>(sList));
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            // Items and tools are sent under the same key, so the receiver tells them apart only
            // by cameraType.
            bundle.putParcelableArrayList("diyRichList", diyRichList);
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            bundle.putParcelableArrayList("diyRichList", diyToolsList);
        }
        bundle.putString("sys_sn", "sys_thing_001");
        bundle.putString("path", path);
        bundle.putLong("receiveBaseId", receiveBaseId);
        bundle.putInt("cameraType", type);
        bundle.putBoolean("isCamera", isCamera);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
        //动画
        overridePendingTransition(R.anim.activity_enter, 0);
    }

    @Override
    public void getReceiveSuccess(ServiceInfoBean infoBean) {

    }


    /**
     * Replaces the item list of the matching system ("sys_thing_001" for Rich_Type,
     * "sys_tools_001" for Tools_Type) with a one-element list holding detectionBean, then shows
     * its questions, all marked selected, in the matching adapter. The loop does not stop at a
     * match, so every entry with that sn is overwritten.
     */
    public void iOnEditRich(DetectionNewBean.QuestionToItemDetectionBean detectionBean, int type) {

        if (type == X3FirstAloneOutHelper.Rich_Type) {
            if (richThingAdapter == null) {
                return;
            }
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            if (toolAdapter == null) {
                return;
            }
        }

        if (X3StringUtils.isListEmpty(mFirstDetectionDataList)) {
            return;
        }

        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            if (type == X3FirstAloneOutHelper.Rich_Type) {
                if (!"sys_thing_001".equals(newBean.questionToSystemSn)) {
                    continue;
                }
            } else if (type == X3FirstAloneOutHelper.Tools_Type) {
                if (!"sys_tools_001".equals(newBean.questionToSystemSn)) {
                    continue;
                }
            }

            List<DetectionNewBean.QuestionToItemDetectionBean> newList = new ArrayList<>();
            newList.add(detectionBean);
            newBean.questionToItemDetectionFirstVOList = newList;

            //之前的 item 被替换掉
            mFirstDetectionDataList.remove(i);
            // Re-inserting at the same index keeps the entry's position, so the section order from
            // the server is unchanged.
            mFirstDetectionDataList.add(i, newBean);

            if (X3StringUtils.isListEmpty(newList)) {
                if (type == X3FirstAloneOutHelper.Rich_Type) {
                    if (richThingAdapter != null) {
                        richThingAdapter.changeData(new ArrayList<>(), newBean.url);
                    }
                } else if (type == X3FirstAloneOutHelper.Tools_Type) {
                    if (toolAdapter != null) {
                        toolAdapter.changeData(new ArrayList<>(), newBean.url);
                    }
                }
                return;
            }

            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = newList.get(0).questionList;
            // A null question list becomes empty, so the adapter is always handed a list.
            if (X3StringUtils.isListEmpty(questionList)) {
                questionList = new ArrayList<>();
            }

            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qb : questionList) {
                // Every question stored for the item counts as chosen, so all of them show as
                // selected.
                qb.selected = true;
            }
            if (type == X3FirstAloneOutHelper.Rich_Type) {
                if (richThingAdapter != null) {
                    richThingAdapter.changeData(questionList, newBean.url);
                }
            } else if (type == X3FirstAloneOutHelper.Tools_Type) {
                if (toolAdapter != null) {
                    toolAdapter.changeData(questionList, newBean.url);
                }
            }

        }


    }

    /**
     * Runs on the main thread via EventBus. Turns the edited interior items into detection item
     * beans, refreshes the interior adapter and stores the same result list on the upholstery
     * system entry. A null event, missing adapter or empty edit list changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarInteriorEditeEvent(CarInteriorEditeResultBean editeResultBean) {

        if (editeResultBean != null) {
            List<CarInteriorServiceBean> carInteriorServiceList = editeResultBean.carInteriorServiceList;
            if (carInteriorAdapter == null || X3StringUtils.isListEmpty(carInteriorServiceList)) {
                return;
            }

            List<DetectionNewBean.QuestionToItemDetectionBean> resultList = new ArrayList<>();
            for (CarInteriorServiceBean editeBean : carInteriorServiceList) {
                DetectionNewBean.QuestionToItemDetectionBean tmpQb = new DetectionNewBean.QuestionToItemDetectionBean();

                List<AloneImageAndRecordBean> resourceInfoList = editeBean.resourceInfoList;
                List<CommonKVParamBeanParcelable> inquiryTypeList = editeBean.inquiryTypeList;

                List<String> itemUrlList = new ArrayList<>();
                List<String> urlIdList = new ArrayList<>();
                List<CommonResourceInfoBean> itemResourceList = new ArrayList<>();
                if (!X3StringUtils.isListEmpty(resourceInfoList)) {
                    for (AloneImageAndRecordBean info : resourceInfoList) {
                        itemUrlList.add(info.getHttpPath());
                        // Only positive ids go into urlIdList, while itemResourceList keeps every
                        // resource. For ids 12 and 0, urlIdList is ["12"] and the resource ids are
                        // "12" and "0".
                        if (info.getId() > 0) {
                            urlIdList.add(info.getId() + "");
                        }
                        CommonResourceInfoBean commonResourceInfoBean = new CommonResourceInfoBean();
                        commonResourceInfoBean.url = info.getHttpPath();
                        commonResourceInfoBean.resourceId = info.getId() + "";
                        itemResourceList.add(commonResourceInfoBean);
                    }
                }

                tmpQb.itemUrlList = itemUrlList;
                tmpQb.urlIdList = urlIdList;
                tmpQb.itemResourceList = itemResourceList;

                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> tmpQuestionList = new ArrayList<>();
                if (!X3StringUtils.isListEmpty(inquiryTypeList)) {
                    for (CommonKVParamBeanParcelable kv : inquiryTypeList) {
                        // Only selected inquiry options become answers: label maps to answer and
                        // value maps to sn.
                        if (kv.selected) {
                            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean editeQb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                            editeQb.answer = kv.label;
                            editeQb.sn = kv.value;
                            tmpQuestionList.add(editeQb);
                        }
                    }
                }

                tmpQb.questionList = tmpQuestionList;
                tmpQb.itemName = editeBean.name;
                tmpQb.sn = editeBean.sn;
                // Items with no photo and no selected answer are left out of the result.
                if (X3StringUtils.isListEmpty(itemUrlList) && X3StringUtils.isListEmpty(tmpQuestionList)) {
                    continue;
                }

                resultList.add(tmpQb);
            }

            carInteriorAdapter.refreshData(resultList);


            // 编辑结果写回 questionToItemDetectionFirstVOList 里
            X3LogUtils.e("car_iner_", "编辑后 开始刷新车内饰数据");
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if (!"sys_upholstery_001".equals(newBean.questionToSystemSn)) {
                    continue;
                }
                // Only the first "sys_upholstery_001" entry receives the result; the method
                // returns right after.
                newBean.questionToItemDetectionFirstVOList = resultList;

                return;

            }

        }
    }

    /**
     * Runs on the main thread. The custom entries are rebuilt from the picked questions first,
     * then the selection is written into the data list and adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectRich(X3SelectRichBean bean) {
        addDiyRich2List(bean.detectionBean.questionList, bean.type);
        iOnEditRich(bean.detectionBean, bean.type);
    }

    /**
     * Clears the list for the given type before refilling, so an empty or null selection leaves no
     * custom entries. Only questions with iconKey "valuable_item_customized" are kept; nameKey and
     * iconKey both get that key and name gets the answer. Any other type leaves both lists as they
     * are.
     */
    private void addDiyRich2List(List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> allList, int type) {
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            diyRichList.clear();
            if (X3StringUtils.isListEmpty(allList)) {
                return;
            }

            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qb : allList) {
                if ("valuable_item_customized".equals(qb.iconKey)) {
                    X3FaultLightBean fb = new X3FaultLightBean();
                    fb.nameKey = qb.iconKey;
                    fb.iconKey = qb.iconKey;
                    fb.name = qb.answer;
                    diyRichList.add(fb);
                }
            }
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            diyToolsList.clear();

            if (X3StringUtils.isListEmpty(allList)) {
                return;
            }

            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qb : allList) {
                if ("valuable_item_customized".equals(qb.iconKey)) {
                    X3FaultLightBean fb = new X3FaultLightBean();
                    fb.nameKey = qb.iconKey;
                    fb.iconKey = qb.iconKey;
                    fb.name = qb.answer;
                    diyToolsList.add(fb);
                }
            }
        }

    }

    @Override
    public void iOnSelectRich(String content) {
        if (X3StringUtils.isEmpty(content)) {
            return;
        }

    }

    @Override
    public void getTabsSuccess(ServiceInfoBean infoBean) {

    }

    @Override
    public void getReceiveStatusListSuccess(MapReceiveStatusBean statusBean) {

    }

    @Override
    public void getReceiveBase(HomeMainCarBean mainCarBean) {

    }

    @Override
    public void updateCarTypeSuccess() {

    }

    @Override
    public void updateCarTypeFail() {

    }

    @Override
    public void uploadCarPicSuccess(CarPicAndColorBean colorBean) {

    }

    @Override
    public void getVin(String Vin) {

    }

    @Override
    public void closeReceiveBaseSuccess(PickCarResBean carResBean) {

    }


    /**
     * hideLoading runs before the empty check, so loading is dismissed even when nothing comes
     * back. An empty result keeps the previous data and views.
     */
    @Override
    public void getDetectionFirstInfoSuccess(List<DetectionNewBean> mList) {
        hideLoading();
        if (X3StringUtils.isListEmpty(mList)) {
            return;
        }
        mFirstDetectionDataList = mList;
        remarkLabelList.clear();
        showOrder(mList);

        for (DetectionNewBean newBean : mList) {
            if (newBean == null) {
                continue;
            }

            // Every system except the remark one becomes a remark label, de-duplicated by toSystem
            // ignoring case. An empty toSystem never matches, so for "Engine", "ENGINE", "", ""
            // the labels are "Engine", "" and "".
            if (!"sys_remark_001".equals(newBean.questionToSystemSn)) {
                X3FirstRemarkBean rb = new X3FirstRemarkBean();
                rb.name = newBean.toSystem;
                rb.questionToSystemSn = newBean.questionToSystemSn;
                if (!X3StringUtils.isListEmpty(remarkLabelList)) {
                    boolean isHasSameName = false;
                    for (X3FirstRemarkBean locRemarkBean : remarkLabelList) {
                        if (!X3StringUtils.isEmpty(newBean.toSystem) && newBean.toSystem.equalsIgnoreCase(locRemarkBean.name)) {
                            isHasSameName = true;
                            break;
                        }
                    }
                    if (!isHasSameName) {
                        remarkLabelList.add(rb);
                    }
                } else {
                    remarkLabelList.add(rb);
                }
            }
            // Each entry's section is filled after the views were ordered by showOrder.
            showDetectionItem(newBean);
        }

        carOwnerRemark(remarkLabelList);
    }

    //按接口顺序显示view
    private void showOrder(List<DetectionNewBean> mList) {
        ll_first_alone_content.removeAllViews();

        for (DetectionNewBean newBean : mList) {
            String sn = newBean.questionToSystemSn;

            if ("sys_light_new_001".equals(sn)) {
                ll_first_alone_content.addView(rl_light);
            } else if ("sys_thing_001".equals(sn)) {
                ll_first_alone_content.addView(rl_thing);
            } else if ("sys_feature_new_001".equals(sn)) {
                ll_first_alone_content.addView(rl_car);
            } else if ("sys_tools_001".equals(sn)) {
                ll_first_alone_content.addView(rl_jew);
            } else if ("sys_remark_001".equals(sn)) {
                ll_first_alone_content.addView(rl_note);
            } else if ("receive_first_detection_price".equals(sn)) {
                ll_first_alone_content.addView(rrl_expire_replace);
            } else if ("sys_tyre_001".equals(sn)) {
                ll_first_alone_content.addView(rrl_tyre);
            } else if ("sys_basic_function_001".equals(sn)) {
                ll_first_alone_content.addView(rrl_base);
            } else if ("sys_inquiry_001".equals(sn)) {
                ll_first_alone_content.addView(rll_ask);

            } else if ("sys_fault-collection_001".equals(sn)) {
                ll_first_alone_content.addView(rll_fault_description_root);

                // The fault section needs a concrete fuel type before fault types are requested,
                // so NO_TYPE falls back to OIL_TYPE.
                if (currentFuelType == X3Constent.FullType.NO_TYPE) {
                    currentFuelType = X3Constent.FullType.OIL_TYPE;
                }
                if (mPresenter != null) {
                    mPresenter.showDetectionFirstFaultType(currentFuelType);
                }
            }

        }
    }

    /**
     * Looks for an ImageView whose tag equals sn, searching the left, middle and right columns in
     * that order. Only ImageViews that are direct children of a RelativeLayout directly inside a
     * column are checked. The first match wins, and null means no match. The tags must be Strings,
     * since they are cast, and sn must not be null once a non-empty tag is reached.
     */
    public ImageView getSelectCarImageView(String sn) {
        for (int i = 0; i < il_left.getChildCount(); i++) {
            View vw = il_left.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout parentRl = (RelativeLayout) vw;
                for (int j = 0; j < parentRl.getChildCount(); j++) {
                    View sub = parentRl.getChildAt(j);
                    if (sub instanceof ImageView) {
                        ImageView iv = (ImageView) sub;
                        String tag = (String) iv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return iv;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < il_middle.getChildCount(); i++) {
            View vw = il_middle.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout parentRl = (RelativeLayout) vw;
                for (int j = 0; j < parentRl.getChildCount(); j++) {
                    View sub = parentRl.getChildAt(j);
                    if (sub instanceof ImageView) {
                        ImageView iv = (ImageView) sub;
                        String tag = (String) iv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return iv;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < il_right.getChildCount(); i++) {
            View vw = il_right.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout parentRl = (RelativeLayout) vw;
                for (int j = 0; j < parentRl.getChildCount(); j++) {
                    View sub = parentRl.getChildAt(j);
                    if (sub instanceof ImageView) {
                        ImageView iv = (ImageView) sub;
                        String tag = (String) iv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return iv;
                        }
                    }
                }
            }
        }


        return null;

    }

    /**
     * Same search as getSelectCarImageView, but for the RollingTextView count whose tag equals sn.
     * The same String-tag and non-null sn rules apply, and null is returned when no view matches.
     */
    public RollingTextView getSelectCarQueCountView(String sn) {
        for (int i = 0; i < il_left.getChildCount(); i++) {
            View vw = il_left.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout subRl = (RelativeLayout) vw;
                for (int j = 0; j < subRl.getChildCount(); j++) {
                    View subTv = subRl.getChildAt(j);
                    if (subTv instanceof RollingTextView) {
                        RollingTextView countTv = (RollingTextView) subTv;
                        String tag = (String) subTv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return countTv;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < il_middle.getChildCount(); i++) {
            View vw = il_middle.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout subRl = (RelativeLayout) vw;
                for (int j = 0; j < subRl.getChildCount(); j++) {
                    View subTv = subRl.getChildAt(j);
                    if (subTv instanceof RollingTextView) {
                        RollingTextView countTv = (RollingTextView) subTv;
                        String tag = (String) subTv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return countTv;
                        }
                    }
                }
            }
        }

        for (int i = 0; i < il_right.getChildCount(); i++) {
            View vw = il_right.getChildAt(i);
            if (vw instanceof RelativeLayout) {
                RelativeLayout subRl = (RelativeLayout) vw;
                for (int j = 0; j < subRl.getChildCount(); j++) {
                    View subTv = subRl.getChildAt(j);
                    if (subTv instanceof RollingTextView) {
                        RollingTextView countTv = (RollingTextView) subTv;
                        String tag = (String) subTv.getTag();
                        if (X3StringUtils.isEmpty(tag)) {
                            continue;
                        }

                        if (sn.equals(tag)) {
                            return countTv;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Fills one section from a bean. allList flattens the questions of every item, and content
     * joins their answers for the remark section.
     */
    private void showDetectionItem(DetectionNewBean detectionBean) {
        List<DetectionNewBean.QuestionToItemDetectionBean> contentList = detectionBean.questionToItemDetectionFirstVOList;
        String questionToSystemSn = detectionBean.questionToSystemSn;
        // With no system sn there is no section to pick, so nothing is shown or changed.
        if (X3StringUtils.isEmpty(questionToSystemSn)){
            return;
        }
        String content = "";
        List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> allList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(contentList)) {
            for (DetectionNewBean.QuestionToItemDetectionBean contentBean : contentList) {
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = contentBean.questionList;
                if (X3StringUtils.isListEmpty(questionList)) {
                    questionList = new ArrayList<>();
                }
                //预警灯的每一项按答案设置图标
                if ("sys_light_new_001".equals(questionToSystemSn)) {
                    for (int i = 0; i < questionList.size(); i++) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean = questionList.get(i);
                        listBean.iconRes = X3StringUtils.getLightSpan(listBean.answer);
                        // The bean is put back at the same index, so the list keeps its size and
                        // order and index i stays valid for the next pass. The beans are changed
                        // in place, so the icon also sticks to the beans held by detectionBean.
                        questionList.remove(i);
                        questionList.add(i, listBean);
                    }
                }
                allList.addAll(questionList);
                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionBean : questionList) {
                    if (X3StringUtils.isEmpty(content)) {
                        content = questionBean.answer;
                    } else {
                        content = content + ", " + questionBean.answer;
                    }
                }
                // For the remark section the text is rebuilt for each item, so only the last
                // item's answers survive. Items ["a","b"] then ["c"] give "a, b, c" for other
                // sections but "c" here. content is only shown for sys_remark_001.
                if ("sys_remark_001".equals(questionToSystemSn)) {
                    content = "";
                    for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean questionBean : questionList) {
                        if (X3StringUtils.isEmpty(content)) {
                            content = questionBean.answer;
                        } else {
                            content = content + ", " + questionBean.answer;
                        }
                    }
                }
            }
        }
        switch (questionToSystemSn) {
            case "sys_light_new_001":
                rl_light.setVisibility(View.VISIBLE);
                tv_light.setText(detectionBean.toSystem);
                String url = detectionBean.url;

                //先显示要不要开启相机
                if (X3StringUtils.isEmpty(url)) {
                    rv_img.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_F5F5F7));
                    rv_camera.setVisibility(View.GONE);
                    tv_camera_notice.setVisibility(View.VISIBLE);
                } else {
                    // lightPath changes only when a url is present. With no url it keeps any
                    // earlier value.
                    this.lightPath = url;
                    X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(url), rv_img, 0);
                    rv_camera.setVisibility(View.VISIBLE);
                    tv_camera_notice.setVisibility(View.GONE);
                }

                //显示列表内容
                if (!X3StringUtils.isListEmpty(allList)) {
                    if (lightAdapter != null) {
                        lightAdapter.changeData(allList, url);
                    }
                } else {
                    if (lightAdapter != null) {
                        lightAdapter.setUrl(url);
                    }
                }
                break;
            case "sys_oil_001":
                oilEv(contentList);
                break;
            case "sys_thing_001":
                rl_thing.setVisibility(View.VISIBLE);
                //处理选中之后的显示逻辑
                tv_rich.setText(detectionBean.toSystem);
                if (!X3StringUtils.isListEmpty(allList)) {
                    if (richThingAdapter != null) {
                        richThingAdapter.changeData(allList, "");
                    }
                }
                addDiyRich2List(allList, X3FirstAloneOutHelper.Rich_Type);
                if (!X3StringUtils.isListEmpty(detectionBean.urlList)) {
                    showRichPics(detectionBean.urlList, detectionBean.urlIdList, true, X3FirstAloneOutHelper.Rich_Type);
                }
                break;
            case "sys_upholstery_001":
                rl_thing.setVisibility(View.VISIBLE);
                if (carInteriorAdapter != null) {
                    List<DetectionNewBean.QuestionToItemDetectionBean> carInList = detectionBean.questionToItemDetectionFirstVOList;

                    for (DetectionNewBean.QuestionToItemDetectionBean tmpQb :
                            carInList) {
                        if ("sys_upholstery_001".equalsIgnoreCase(detectionBean.questionToSystemSn)) {
                            List<String> itemUrlList = new ArrayList<>();
                            List<String> urlIdList = new ArrayList<>();
                            List<CommonResourceInfoBean> itemResourceList = tmpQb.itemResourceList == null ? new ArrayList<>() : tmpQb.itemResourceList;
                            for (CommonResourceInfoBean info : itemResourceList) {
                                itemUrlList.add(info.url);
                                // Ids are kept only when above zero while every url is kept, so
                                // the two lists can differ in length. Resources with ids 5, 0, 7
                                // give three urls but ids ["5","7"].
                                if (info.id > 0)
                                    urlIdList.add(info.id + "");
                            }
                            // Existing url and id lists are appended to, not replaced, so passing
                            // the same bean again adds its urls a second time.
                            if (tmpQb.itemUrlList == null) {
                                tmpQb.itemUrlList = itemUrlList;
                            } else {
                                tmpQb.itemUrlList.addAll(itemUrlList);
                            }
                            if (tmpQb.urlIdList == null) {
                                tmpQb.urlIdList = urlIdList;
                            } else {
                                tmpQb.urlIdList.addAll(urlIdList);
                            }
                        }
                    }
                    carInteriorAdapter.addOrUpdate(carInList);
                    X3LogUtils.e("car_iner_", "开始刷新数据");
                }
                break;
            case "sys_basic_function_001":
                // Stored because the image mode of the basic function section is needed after this
                // call, not only by the adapter.
                baseFucImg = detectionBean.isImg;
                tv_base_title.setText(detectionBean.toSystem);
                rrl_base.setVisibility(View.VISIBLE);
                baseInfoAdapter.changePicData(detectionBean.questionToItemDetectionFirstVOList, baseFucImg);
                break;
            case "sys_remark_001":
                rl_note.setVisibility(View.VISIBLE);
                et_input.setText(content);
                break;
            case "sys_tools_001":
                rl_jew.setVisibility(View.VISIBLE);
                tv_tool.setText(detectionBean.toSystem);
                if (!X3StringUtils.isListEmpty(allList)) {
                    if (toolAdapter != null) {
                        toolAdapter.changeData(allList, "");
                    }
                }
                addDiyRich2List(allList, X3FirstAloneOutHelper.Tools_Type);
                if (!X3StringUtils.isListEmpty(detectionBean.urlList)) {
                    showRichPics(detectionBean.urlList, detectionBean.urlIdList, true, X3FirstAloneOutHelper.Tools_Type);
                }
                break;
            case "sys_feature_new_001":
                rl_car.setVisibility(View.VISIBLE);
                //展示车身结构检测
                tv_body.setText(detectionBean.toSystem);
                dl_out.setImg(detectionBean.isImg);
                dl_out.setRtv_out_name_tips(rtv_out_name_tips);
                // Stored so that later damage handling knows whether the outer body view is in
                // image mode.
                isOutDamageImg = detectionBean.isImg;
                // Only the first resource is used. The video path is kept even when the cover is
                // empty, but the cover and video view are shown only when a cover url exists.
                if (!X3StringUtils.isListEmpty(detectionBean.itemResourceList)) {
                    damageAiVideoPath = detectionBean.itemResourceList.get(0).getUrl();
                    String coverPath = detectionBean.itemResourceList.get(0).getCoverResourceUrl();
                    if (!X3StringUtils.isEmpty(coverPath)) {
                        setDamageAiPicVideoShowStatus(true);
                        X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(coverPath), siv_damage_video_cover, R.mipmap.x3_car_img_bg);
                        setDamageVideoShowStatus(coverPath, 1, null);
                    }
                }
                if (!X3StringUtils.isListEmpty(contentList)) {
                    changeImageSelect(contentList);
                    if (bodyAdapter != null) {
                        bodyAdapter.changeCarBody(contentList);
                    }
                }
                break;
            case "receive_first_detection_price":
                rrl_expire_replace.setVisibility(View.VISIBLE);
                tv_replace_name.setText(detectionBean.toSystem);

                List<AloneReplaceBean> replaceBeanList = detectionBean.receiveFirstDetectionPriceDetailVoList;
                if (!X3StringUtils.isListEmpty(replaceBeanList)) {
                    if (replaceAdapter != null) {
                        // The fee summary is shown only once a non-empty price list arrives and
                        // the adapter exists, and it is never hidden here.
                        if (ll_total_fee_show.getVisibility() == View.GONE) {
                            ll_total_fee_show.setVisibility(View.VISIBLE);
                        }
                        replaceAdapter.changeData(replaceBeanList);
                        // Rebuilt from scratch on each call, so the list always mirrors the latest
                        // price list and never keeps services from an earlier load.
                        selectReplaceServiceList.clear();
                        for (AloneReplaceBean arb : replaceBeanList) {
                            SelectWorkBean.ServiceBaseEntityBean seb = new SelectWorkBean.ServiceBaseEntityBean();
                            seb.sn = arb.serviceBaseSn;
                            seb.name = arb.serviceBaseName;
                            if (arb.accessoriesPrice != null) {
                                seb.accessoriesPrice = arb.accessoriesPrice;
                            }
                            if (arb.manHoursPrice != null) {
                                seb.manHoursPrice = arb.manHoursPrice;
                            }
                            // The combined price is set only when both parts are present. With one
                            // part missing, price keeps its default and only the part that exists
                            // is copied.
                            if (arb.accessoriesPrice != null && arb.manHoursPrice != null) {
                                seb.price = arb.accessoriesPrice + arb.manHoursPrice;
                            }
                            selectReplaceServiceList.add(seb);
                        }
                        try {
                            tv_time_fee.setText(moneyCode + "" + detectionBean.totalManHoursPrice);
                            tv_fit_fee.setText(moneyCode + "" + detectionBean.totalAccessoriesPrice);
                            tv_total_fee.setText(moneyCode + "" + detectionBean.totalPrice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case "sys_tyre_001":
                rrl_tyre.setVisibility(View.VISIBLE);
                tv_tyre_title.setText(detectionBean.toSystem);

                // The held tyre list is replaced only by a non-empty list. The tyre parameter and
                // brand loads run either way.
                if (!X3StringUtils.isListEmpty(detectionBean.questionToItemDetectionFirstVOList)) {

                    this.tyreDataList = detectionBean.questionToItemDetectionFirstVOList;
                    showTyreInfo(tyreDataList);
                }
                if (mPresenter != null) {
                    mPresenter.getAllTyreParameter();
                    mPresenter.showTyreBrand();//添加轮胎品牌
                }

                break;
            case "sys_inquiry_001":
                rll_ask.setVisibility(View.VISIBLE);
                tv_ask.setText(detectionBean.toSystem);
                // Kept so the inquiry answers can be read again after this call.
                askBean = detectionBean;
                showAsk(askBean);
                break;
            case "sys_fault-collection_001":
                rll_fault_description_root.setVisibility(View.VISIBLE);
                tv_fault_description_ask.setText(detectionBean.toSystem);
                // Kept for later use. This section shows only its title here.
                faultDesBean = detectionBean;
                break;
        }
    }

    /**
     * Fills the customer inquiry block. The fuel type is stored and sent to the presenter before
     * the empty-list return, so it applies even when there are no answers.
     */
    private void showAsk(DetectionNewBean askBean) {
        currentFuelType = askBean.fuelType;
        if (mPresenter != null) {
            mPresenter.showDetectionFirstType(currentFuelType);
        }
        List<DetectionNewBean.QuestionToItemDetectionBean> contentList = askBean.questionToItemDetectionFirstVOList;
        if (X3StringUtils.isListEmpty(contentList)) {
            return;
        }
        for (DetectionNewBean.QuestionToItemDetectionBean qb : contentList) {
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qb.questionList;
            // An item with no answers is skipped before its selection list is cleared, so an
            // earlier selection for it is kept.
            if (X3StringUtils.isListEmpty(questionList)) {
                continue;
            }
            String an = "";
            // Cleared only for the item that owns the list, so loading one item never wipes the
            // selection of another.
            if ("sys_inquiry_0001".equals(qb.sn)) {
                selectFaultLocList.clear();
            }
            if ("sys_inquiry_0004".equals(qb.sn)) {
                selectFaultRoadList.clear();
            }
            for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qqb : questionList) {
                an = an + qqb.answer + ",";
                if ("sys_inquiry_0001".equals(qb.sn)) {
                    // The selection lists hold answer sns, not answer text.
                    selectFaultLocList.add(qqb.sn);
                }
                if ("sys_inquiry_0004".equals(qb.sn)) {
                    selectFaultRoadList.add(qqb.sn);
                }
            }
            // Each answer is followed by ",", so the last character is dropped. Answers "front"
            // and "left" give "front,left," and then "front,left". This separator differs from the
            // ", " used in showDetectionItem.
            if (!X3StringUtils.isEmpty(an) && an.contains(",")) {
                an = an.substring(0, an.length() - 1);
            }
            if ("sys_inquiry_0001".equals(qb.sn)) {
                // Labels are only ever made visible here. An empty answer leaves the label and
                // value as they were.
                if (!X3StringUtils.isEmpty(an)) {
                    tv_fault_loc_label.setVisibility(View.VISIBLE);
                    tv_fault_loc.setTextColor(Color.parseColor("#313340"));
                    tv_fault_loc.setText(an);
                }
            } else if ("sys_inquiry_0002".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    tv_fault_time_label.setVisibility(View.VISIBLE);
                    tv_fault_time.setTextColor(Color.parseColor("#313340"));
                    tv_fault_time.setText(an);
                }
            } else if ("sys_inquiry_0003".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    tv_fault_status_label.setVisibility(View.VISIBLE);
                    tv_fault_status.setTextColor(Color.parseColor("#313340"));
                    tv_fault_status.setText(an);
                }
            } else if ("sys_inquiry_0004".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    tv_fault_road_label.setVisibility(View.VISIBLE);
                    tv_fault_road.setTextColor(Color.parseColor("#313340"));
                    tv_fault_road.setText(an);
                }
            } else if ("sys_inquiry_0005".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    tv_fault_speed_label.setVisibility(View.VISIBLE);
                    tv_fault_speed.setTextColor(Color.parseColor("#313340"));
                    tv_fault_speed.setText(an);
                }
            } else if ("sys_inquiry_0006".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    // The answers are joined before comparing, so only a single "true" or "false"
                    // answer lights a button. Anything else, such as "true,false", leaves both
                    // buttons grey.
                    tv_repeat_ok.setBackgroundResource("true".equals(an) ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
                    tv_repeat_no.setBackgroundResource("false".equals(an) ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
                    tv_repeat_ok.setTextColor("true".equals(an) ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
                    tv_repeat_no.setTextColor("false".equals(an) ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
                }
            } else if ("sys_inquiry_0007".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    tv_test_ok.setBackgroundResource("true".equals(an) ? R.drawable.x3_create_car_ok_op_selected_bg : R.drawable.x3_create_grey_bg);
                    tv_test_no.setBackgroundResource("false".equals(an) ? R.drawable.x3_create_car_no_op_selected_bg : R.drawable.x3_create_grey_bg);
                    tv_test_ok.setTextColor("true".equals(an) ? Color.parseColor("#13BE85") : Color.parseColor("#313340"));
                    tv_test_no.setTextColor("false".equals(an) ? Color.parseColor("#f64444") : Color.parseColor("#313340"));
                }
            } else if ("sys_inquiry_0008".equals(qb.sn)) {
                if (!X3StringUtils.isEmpty(an)) {
                    ed_remark.setText(an);
                }
            }
        }
    }

    /**
     * Nothing is rendered when the fault type list is empty or the bean is null. Rows are appended
     * to rll_fault_description in list order, and faultIndex and faultDelImg receive one entry per
     * row in that same order.
     */
    private void showFaultDes(DetectionNewBean faultBean, List<FirstFaultTypeBean> faultTypeList) {
        if (X3StringUtils.isListEmpty(faultTypeList) || faultBean == null) {
            return;
        }

        List<DetectionNewBean.InspectionIssuesVoList> inspectionIssuesVoList = faultBean.inspectionIssuesVoList;
        // With no saved issues, insertOneFault takes over and no rows are rendered here.
        if (X3StringUtils.isListEmpty(inspectionIssuesVoList)) {
            insertOneFault(faultTypeList, true);
            return;
        }

        for (int index = 0; index < inspectionIssuesVoList.size(); index++) {

            DetectionNewBean.InspectionIssuesVoList answerBean = inspectionIssuesVoList.get(index);

            //故障描述
            View view = View.inflate(this, R.layout.x3_item_first_fault, null);
            X3TagFlowLayout faultPartsTagLayout = view.findViewById(R.id.tag_fault_op);
            X3TagFlowLayout appearTimeTagLayout = view.findViewById(R.id.tag_appear_op);
            X3TagFlowLayout carStatusTagLayout = view.findViewById(R.id.tag_car_status);
            X3TagFlowLayout roadStatusTagLayout = view.findViewById(R.id.tag_road_status);
            X3TagFlowLayout appearRateTagLayout = view.findViewById(R.id.tag_appear_rate);
            X3TagFlowLayout carSpeedTagLayout = view.findViewById(R.id.tag_car_speed);

            LinearLayout ll_fault_des_input = view.findViewById(R.id.ll_fault_des_input);
            LinearLayout ll_fault_loc = view.findViewById(R.id.ll_fault_loc);
            LinearLayout ll_fault_time = view.findViewById(R.id.ll_fault_time);
            LinearLayout ll_car_status = view.findViewById(R.id.ll_car_status);
            LinearLayout ll_road_status = view.findViewById(R.id.ll_road_status);
            LinearLayout ll_fault_rate = view.findViewById(R.id.ll_fault_rate);
            LinearLayout ll_car_speed = view.findViewById(R.id.ll_car_speed);

            ImageView iv_repeat = view.findViewById(R.id.iv_repeat);
            ImageView iv_road_test = view.findViewById(R.id.iv_road_test);
            LinearLayout ll_repeat = view.findViewById(R.id.ll_repeat);
            LinearLayout ll_road_test = view.findViewById(R.id.ll_road_test);
            LinearLayout ll_top_mark_op = view.findViewById(R.id.ll_top_mark_op);
            View v_divider = view.findViewById(R.id.v_divider);
            LinearLayout ll_tag_op = view.findViewById(R.id.ll_tag_op);

            EditText et_remark = view.findViewById(R.id.ed_remark);
            View v_top_holder = view.findViewById(R.id.v_top_holder);

            if (LanguageUtiles.isRU()) {
                ll_fault_des_input.setOrientation(LinearLayout.VERTICAL);
            }

            TextView tv_index = view.findViewById(R.id.tv_index);
            // Row i's label sits at position i, and dealIndex relies on that match after
            // deletions.
            faultIndex.add(tv_index);
            // A lone issue gets no number, and its delete icon is hidden below.
            if (inspectionIssuesVoList.size() == 1) {
                tv_index.setText("");
            } else {
                tv_index.setText(String.format(getString(R.string.x3_first_fault_index_label), (index + 1)) + "：");
            }

            if (!LanguageUtiles.isZhRCN()) {
                ll_top_mark_op.setOrientation(LinearLayout.VERTICAL);
                v_divider.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) ll_road_test.getLayoutParams();
                layoutParam.topMargin = X3ScreenUtils.dipToPx(14, this);
                ll_road_test.setLayoutParams(layoutParam);
            }

            ImageView iv_issues_del = view.findViewById(R.id.iv_issues_del);
            faultDelImg.add(iv_issues_del);

            if (inspectionIssuesVoList.size() == 1) {
                iv_issues_del.setVisibility(View.GONE);
            } else {
                iv_issues_del.setVisibility(View.VISIBLE);
            }

            // The bean entry is removed by identity, along with the row view and its label and
            // icon. The labels and icons are then renumbered from the list that remains.
            iv_issues_del.setOnClickListener(v -> {
                faultBean.inspectionIssuesVoList.remove(answerBean);
                rll_fault_description.removeView(view);
                faultIndex.remove(tv_index);
                faultDelImg.remove(iv_issues_del);
                dealIndex();
                dealDelImg();
            });

            // This runs after the label text is set, so Russian layouts hide a label that is blank
            // because there is only one issue.
            if (LanguageUtiles.isRU()) {
                tv_index.setVisibility(X3StringUtils.isEmpty(tv_index.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            }

            if (LanguageUtiles.isRU()) {
                et_remark.setPadding(X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()), 0, 0, 0);
            }

            ShadowLayout sl_fault = view.findViewById(R.id.sl_fault);
            X3MaxHeightRecyclerView rlv_fault = view.findViewById(R.id.rlv_fault);
            rlv_fault.setLayoutManager(new LinearLayoutManager(this));
            FistSearchAdapter searchAdapter = new FistSearchAdapter(this);
            rlv_fault.setAdapter(searchAdapter);

            // The tag is set before setText so the watcher skips this change. Without it, picking
            // a result would start a new search and reopen the result panel. The model fields are
            // already copied into the bean here.
            searchAdapter.setOnSearchItemClickListener(partsBean -> {
                answerBean.issuesName = partsBean.getIssuesName();
                answerBean.modelKey = partsBean.getModelKey();
                answerBean.modelName = partsBean.getModelName();
                et_remark.setTag("click");
                et_remark.setText(partsBean.getIssuesName());
                sl_fault.setVisibility(View.GONE);
            });

            LinearLayout ll_dismiss = view.findViewById(R.id.ll_dismiss);
            ll_dismiss.setOnClickListener(v -> sl_fault.setVisibility(View.GONE));

            if (X3StringUtils.isEmpty(answerBean.issuesName)) {
                et_remark.setHint(getString(R.string.x3_first_fault_add_tips));
            }
            et_remark.setText(X3StringUtils.isEmpty(answerBean.issuesName) ? "" : answerBean.issuesName);

            FirstSearchHelper searchHelper = new FirstSearchHelper();
            et_remark.addTextChangedListener(new X3EdittextWatcher() {
                @Override
                protected void textInputAfter(String content) {
                    // A programmatic change from a search pick is consumed once. The tag is then
                    // cleared so the next keystroke searches again.
                    if ("click".equals(et_remark.getTag())) {
                        et_remark.setTag("");
                        return;
                    }
                    answerBean.issuesName = content;
                    // The tag row and the top placeholder are opposites: tags show only when there
                    // is text, and the placeholder only when there is none.
                    sl_fault.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                    ll_tag_op.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                    v_top_holder.setVisibility(!X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                    if (!X3StringUtils.isEmpty(content)) {
                        if (searchHelper != null) {
                            // The listener is replaced on every keystroke, so results update the
                            // adapter that belongs to this row. The search key is receiveBaseId as
                            // a decimal string.
                            searchHelper.setOnSearchListener(list -> {
                                searchAdapter.setData(list);
                                sl_fault.setVisibility(X3StringUtils.isListEmpty(list) ? View.GONE : View.VISIBLE);
                            });
                            searchHelper.doSearchResult(receiveBaseId + "", content);
                        }
                    } else {
                        et_remark.setHint(getString(R.string.x3_first_fault_add_tips));
                    }
                }
            });

            et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The row being edited is scrolled into view when the field gains focus.
                        scrollTop(view);
                    }
                }
            });

            ll_tag_op.setVisibility(X3StringUtils.isEmpty(answerBean.issuesName) ? View.GONE : View.VISIBLE);
            v_top_holder.setVisibility(!X3StringUtils.isEmpty(answerBean.issuesName) ? View.GONE : View.VISIBLE);

            // Only the question with sn sys_inquiry_0006 is toggled for the repeat icon, and
            // sys_inquiry_0007 for road test. Rows without questions ignore the tap.
            ll_repeat.setOnClickListener(v -> {
                if (!X3StringUtils.isListEmpty(answerBean.questionToItemDetectionFirstVOList)) {
                    for (DetectionNewBean.QuestionToItemDetectionBean qb : answerBean.questionToItemDetectionFirstVOList) {
                        if ("sys_inquiry_0006".equals(qb.sn)) {
                            initRoadRepeat(qb, iv_repeat);
                        }
                    }
                }
            });

            ll_road_test.setOnClickListener(v -> {
                if (!X3StringUtils.isListEmpty(answerBean.questionToItemDetectionFirstVOList)) {
                    for (DetectionNewBean.QuestionToItemDetectionBean qb : answerBean.questionToItemDetectionFirstVOList) {
                        if ("sys_inquiry_0007".equals(qb.sn)) {
                            initRoadRepeat(qb, iv_road_test);
                        }
                    }
                }
            });

            // The toggle icons show the saved state even when no fault type matches. Only the
            // first question's answer counts, and only the string "true" gives the selected icon.
            if (!X3StringUtils.isListEmpty(answerBean.questionToItemDetectionFirstVOList)) {
                for (DetectionNewBean.QuestionToItemDetectionBean qb : answerBean.questionToItemDetectionFirstVOList) {
                    if ("sys_inquiry_0007".equals(qb.sn) && !X3StringUtils.isListEmpty(qb.questionList)) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = qb.questionList.get(0);
                        if (rt != null && "true".equals(rt.answer)) {
                            iv_road_test.setImageResource(R.mipmap.x3_quote_product_selected_icon);
                        } else {
                            iv_road_test.setImageResource(R.mipmap.x3_quote_product_normal_icon);
                        }
                    }
                    if ("sys_inquiry_0006".equals(qb.sn) && !X3StringUtils.isListEmpty(qb.questionList)) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = qb.questionList.get(0);
                        if (rt != null && "true".equals(rt.answer)) {
                            iv_repeat.setImageResource(R.mipmap.x3_quote_product_selected_icon);
                        } else {
                            iv_repeat.setImageResource(R.mipmap.x3_quote_product_normal_icon);
                        }
                    }
                }
            }

            if (!X3StringUtils.isListEmpty(faultTypeList)) {
                //故障原因
                for (FirstFaultTypeBean faultTypeBean : faultTypeList) {
                    if (!X3StringUtils.isListEmpty(answerBean.questionToItemDetectionFirstVOList)) {
                        for (DetectionNewBean.QuestionToItemDetectionBean qb : answerBean.questionToItemDetectionFirstVOList) {
                            // Each fault type is matched to this issue's question by sn. Every
                            // match shows the matching section and fills its tag layout.
                            if (!X3StringUtils.isEmpty(faultTypeBean.getSn()) && faultTypeBean.getSn().equals(qb.sn)) {
                                Set<Integer> set = new HashSet<>();
                                // This stays -1 when no option value matches the first answer's
                                // sn, so the tag layout gets a set holding only -1.
                                int sIndex = -1;
                                List<FirstFaultTypeBean.InquiryTypeListBean> initTypeList = faultTypeBean.getInquiryTypeList();
                                if (!X3StringUtils.isListEmpty(initTypeList)) {
                                    for (int i = 0; i < initTypeList.size(); i++) {
                                        FirstFaultTypeBean.InquiryTypeListBean tb = initTypeList.get(i);
                                        // An empty or missing questionList makes get(0) throw. The
                                        // catch keeps the loop going, and sIndex stays -1.
                                        try {
                                            if (!X3StringUtils.isEmpty(tb.getValue()) && tb.getValue().equals(qb.questionList.get(0).sn)) {
                                                sIndex = i;
                                                // Only the first matching option is preselected.
                                                break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                set.add(sIndex);

                                if ("sys_inquiry_0001".equals(qb.sn)) {
                                    ll_fault_loc.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, faultPartsTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0002".equals(qb.sn)) {
                                    ll_fault_time.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, appearTimeTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0003".equals(qb.sn)) {
                                    ll_car_status.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, carStatusTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0004".equals(qb.sn)) {
                                    ll_road_status.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, roadStatusTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0005".equals(qb.sn)) {
                                    ll_car_speed.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, carSpeedTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0009".equals(qb.sn)) {
                                    ll_fault_rate.setVisibility(View.VISIBLE);
                                    initFaultTagLayout(qb, appearRateTagLayout, faultTypeBean.getInquiryTypeList(), set);
                                }

                                if ("sys_inquiry_0007".equals(qb.sn) && !X3StringUtils.isListEmpty(qb.questionList)) {
                                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = qb.questionList.get(0);
                                    if (rt != null && "true".equals(rt.answer)) {
                                        iv_road_test.setImageResource(R.mipmap.x3_quote_product_selected_icon);
                                    } else {
                                        iv_road_test.setImageResource(R.mipmap.x3_quote_product_normal_icon);
                                    }
                                }
                                if ("sys_inquiry_0006".equals(qb.sn) && !X3StringUtils.isListEmpty(qb.questionList)) {
                                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = qb.questionList.get(0);
                                    if (rt != null && "true".equals(rt.answer)) {
                                        iv_repeat.setImageResource(R.mipmap.x3_quote_product_selected_icon);
                                    } else {
                                        iv_repeat.setImageResource(R.mipmap.x3_quote_product_normal_icon);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The row is attached only after all wiring is done, keeping view order equal to list
            // order.
            rll_fault_description.addView(view);
        }
    }

    /**
     * Posted so the row's position is read after layout. mY, the row's screen Y, is captured once
     * before the animation starts.
     */
    private void scrollTop(View view) {
        nv_view.post(() -> {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int mY = location[1];
            // dY is the row's offset inside the scroll content: the container's Y plus the row's Y
            // within it.
            int dY = (int) (rll_fault_description_root.getY() + view.getY());
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(animation -> {
                float value = animation.getAnimatedFraction(); //0 ~ 1
                // The correction starts at 50dp plus the status bar height minus mY and shrinks
                // linearly to 0 over 300 ms, so the scroll ends at dY. For example, at 3x density
                // 50dp is 150px; with a 72px status bar and mY = 900 it starts at -678, is -339
                // halfway through, and is 0 at the end.
                etAllY = X3ScreenUtils.dipToPx(50, this) + X3StatusBarUtil.getStatusBarHeight(this) - mY;
                etAllY = (int) ((1 - value) * etAllY);
                nv_view.post(() -> nv_view.smoothScrollTo(0, dY + etAllY));
            });
            valueAnimator.start();
        });
    }

    /**
     * Labels are renumbered by list position. A single remaining issue loses its number. The catch
     * covers a list longer than the stored labels.
     */
    private void dealIndex() {
        List<DetectionNewBean.InspectionIssuesVoList> issuesList = faultDesBean.inspectionIssuesVoList;
        if (!X3StringUtils.isListEmpty(issuesList)) {
            if (issuesList.size() == 1) {
                faultIndex.get(0).setText("");
            } else {
                for (int i = 0; i < issuesList.size(); i++) {
                    try {
                        faultIndex.get(i).setText(String.format(getString(R.string.x3_first_fault_index_label), (i + 1)) + "：");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * When one issue is left, its delete icon is hidden. With more than one, only the first icon
     * is made visible; the others keep the state they were given when inflated.
     */
    private void dealDelImg() {
        List<DetectionNewBean.InspectionIssuesVoList> issuesList = faultDesBean.inspectionIssuesVoList;
        if (!X3StringUtils.isListEmpty(issuesList)) {
            if (issuesList.size() == 1) {
                faultDelImg.get(0).setVisibility(View.GONE);
            } else if (issuesList.size() >= 1) {
                faultDelImg.get(0).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggles the yes/no answer held in the first element of qb.questionList and sets the icon to
     * match. The first click on an empty or null list adds an answer "true" carrying qb's sn. A
     * null first element leaves both the answer and the icon unchanged.
     */
    private void initRoadRepeat(DetectionNewBean.QuestionToItemDetectionBean qb, ImageView iv) {
        if (!X3StringUtils.isListEmpty(qb.questionList)) {
            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = qb.questionList.get(0);
            if (rt == null) {
                return;
            }
            // Any value other than "true", null included, flips to "true".
            rt.answer = "true".equals(rt.answer) ? "false" : "true";
            if ("true".equals(rt.answer)) {
                iv.setImageResource(R.mipmap.x3_quote_product_selected_icon);
            } else {
                iv.setImageResource(R.mipmap.x3_quote_product_normal_icon);
            }
        } else {
            DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean rt = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
            rt.answer = "true";
            rt.sn = qb.sn;
            iv.setImageResource(R.mipmap.x3_quote_product_selected_icon);
            if (qb.questionList == null) {
                qb.questionList = new ArrayList<>();
            }
            qb.questionList.add(rt);
        }
    }

    /**
     * Appends a new issue bean to faultDesBean and a matching card to rll_fault_description;
     * faultDesBean must be non-null. With isInit the card gets no delete icon and an empty index.
     * list supplies the question rows to show, and a null or empty list shows none of them.
     */
    private void insertOneFault(List<FirstFaultTypeBean> list, boolean isInit) {
        List<DetectionNewBean.InspectionIssuesVoList> issuesList = faultDesBean.inspectionIssuesVoList;
        if (issuesList == null) {
            issuesList = new ArrayList<>();
            faultDesBean.inspectionIssuesVoList = issuesList;
        }
        DetectionNewBean.InspectionIssuesVoList issuesBean = new DetectionNewBean.InspectionIssuesVoList();
        //顾客陈述
        List<DetectionNewBean.QuestionToItemDetectionBean> questionToItemDetectionFirstVOList = new ArrayList<>();
        issuesBean.questionToItemDetectionFirstVOList = questionToItemDetectionFirstVOList;
        // The bean is added before the card is built, so the delete listener below can remove this
        // same instance by reference.
        issuesList.add(issuesBean);
        View view = View.inflate(this, R.layout.x3_item_first_fault, null);
        X3TagFlowLayout faultPartsTagLayout = view.findViewById(R.id.tag_fault_op);//故障部位
        X3TagFlowLayout appearTimeTagLayout = view.findViewById(R.id.tag_appear_op);//出现时间
        X3TagFlowLayout carStatusTagLayout = view.findViewById(R.id.tag_car_status);//车辆状态
        X3TagFlowLayout roadStatusTagLayout = view.findViewById(R.id.tag_road_status);//路面状态
        X3TagFlowLayout appearRateTagLayout = view.findViewById(R.id.tag_appear_rate);//故障频率
        X3TagFlowLayout carSpeedTagLayout = view.findViewById(R.id.tag_car_speed);//车速
        ImageView iv_repeat = view.findViewById(R.id.iv_repeat);//故障是否可重复展现
        ImageView iv_road_test = view.findViewById(R.id.iv_road_test);//故障是否做过路试
        LinearLayout ll_repeat = view.findViewById(R.id.ll_repeat);
        LinearLayout ll_road_test = view.findViewById(R.id.ll_road_test);
        LinearLayout ll_top_mark_op = view.findViewById(R.id.ll_top_mark_op);
        View v_divider = view.findViewById(R.id.v_divider);
        //俄语适配
        LinearLayout ll_fault_des_input = view.findViewById(R.id.ll_fault_des_input);
        LinearLayout ll_fault_loc = view.findViewById(R.id.ll_fault_loc);//故障部位
        LinearLayout ll_fault_time = view.findViewById(R.id.ll_fault_time);//出现时间
        LinearLayout ll_car_status = view.findViewById(R.id.ll_car_status);//车辆状态
        LinearLayout ll_road_status = view.findViewById(R.id.ll_road_status);//路面状态
        LinearLayout ll_fault_rate = view.findViewById(R.id.ll_fault_rate);//出现频率
        LinearLayout ll_car_speed = view.findViewById(R.id.ll_car_speed);//车速
        EditText et_remark = view.findViewById(R.id.ed_remark);
        LinearLayout ll_tag_op = view.findViewById(R.id.ll_tag_op);
        TextView tv_index = view.findViewById(R.id.tv_index);
        View v_top_holder = view.findViewById(R.id.v_top_holder);
        if (LanguageUtiles.isRU()) {
            ll_fault_des_input.setOrientation(LinearLayout.VERTICAL);
        }
        // Outside zh-CN the top options stack vertically, so the divider is hidden and the
        // road-test row gets a 14dp top margin instead.
        if (!LanguageUtiles.isZhRCN()) {
            ll_top_mark_op.setOrientation(LinearLayout.VERTICAL);
            v_divider.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_road_test.getLayoutParams();
            lp.topMargin = X3ScreenUtils.dipToPx(14, this);
            ll_road_test.setLayoutParams(lp);
        }
        ImageView iv_issues_del = view.findViewById(R.id.iv_issues_del);
        faultDelImg.add(iv_issues_del);
        iv_issues_del.setVisibility(isInit ? View.GONE : View.VISIBLE);
        iv_issues_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the bean, card, index view and delete icon together. This keeps
                // faultIndex and faultDelImg in step with the remaining cards before dealIndex and
                // dealDelImg run.
                faultDesBean.inspectionIssuesVoList.remove(issuesBean);
                rll_fault_description.removeView(view);
                faultIndex.remove(tv_index);
                faultDelImg.remove(iv_issues_del);
                dealIndex();
                dealDelImg();
            }
        });
        faultIndex.add(tv_index);
        if (isInit) {
            tv_index.setText("");
        } else {
            dealIndex();
        }
        // In Russian the index view is hidden while its text is empty, as it is for an isInit card
        // at this point.
        if (LanguageUtiles.isRU()) {
            tv_index.setVisibility(X3StringUtils.isEmpty(tv_index.getText().toString().trim()) ? View.GONE : View.VISIBLE);
        }
        if (LanguageUtiles.isRU()) {
            et_remark.setPadding(X3ScreenUtils.dipToPx(16, X3MyApp.getInstance().getApp()), 0, 0, 0);
        }
        et_remark.setHint(getString(R.string.x3_first_fault_add_tips));
        ShadowLayout sl_fault = view.findViewById(R.id.sl_fault);
        X3MaxHeightRecyclerView rlv_fault = view.findViewById(R.id.rlv_fault);
        rlv_fault.setLayoutManager(new LinearLayoutManager(this));
        FistSearchAdapter searchAdapter = new FistSearchAdapter(this);
        rlv_fault.setAdapter(searchAdapter);
        searchAdapter.setOnSearchItemClickListener(partsBean -> {
            issuesBean.issuesName = partsBean.getIssuesName();
            issuesBean.modelKey = partsBean.getModelKey();
            issuesBean.modelName = partsBean.getModelName();
            // The tag makes the text watcher skip the change that setText triggers next. The
            // picked name then stays in issuesBean and no new search starts for it.
            et_remark.setTag("click");
            et_remark.setText(partsBean.getIssuesName());
            sl_fault.setVisibility(View.GONE);
        });
        LinearLayout ll_dismiss = view.findViewById(R.id.ll_dismiss);
        ll_dismiss.setOnClickListener(v -> {
            sl_fault.setVisibility(View.GONE);
        });
        FirstSearchHelper searchHelper = new FirstSearchHelper();
        et_remark.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                // This tag is set only by a search pick. It is cleared here so the next typed
                // change is handled again.
                if ("click".equals(et_remark.getTag())) {
                    et_remark.setTag("");
                    return;
                }
                issuesBean.issuesName = content;
                sl_fault.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                ll_tag_op.setVisibility(X3StringUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
                v_top_holder.setVisibility(X3StringUtils.isEmpty(content) ? View.VISIBLE : View.GONE);
                // Every non-empty change replaces the result listener and starts a search keyed by
                // receiveBaseId and the typed text. The result panel is shown only when results
                // come back.
                if (!X3StringUtils.isEmpty(content)) {
                    if (searchHelper != null) {
                        searchHelper.setOnSearchListener(list1 -> {
                            searchAdapter.setData(list1);
                            sl_fault.setVisibility(X3StringUtils.isListEmpty(list1) ? View.GONE : View.VISIBLE);
                        });
                        searchHelper.doSearchResult(receiveBaseId + "", content);
                    }
                }
            }
        });
        et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollTop(view);
                }
            }
        });
        // A new bean has no issuesName yet, so the tag rows start hidden and the top spacer shown
        // until text is entered.
        ll_tag_op.setVisibility(X3StringUtils.isEmpty(issuesBean.issuesName) ? View.GONE : View.VISIBLE);
        v_top_holder.setVisibility(X3StringUtils.isEmpty(issuesBean.issuesName) ? View.VISIBLE : View.GONE);
        ll_repeat.setOnClickListener(v -> {
            // Finds the entry with sn sys_inquiry_0006 or adds one, so repeated clicks toggle the
            // same entry instead of adding new ones.
            DetectionNewBean.QuestionToItemDetectionBean qb = null;
            if (X3StringUtils.isListEmpty(questionToItemDetectionFirstVOList)) {
                qb = new DetectionNewBean.QuestionToItemDetectionBean();
                qb.sn = "sys_inquiry_0006";
                questionToItemDetectionFirstVOList.add(qb);
            } else {
                for (DetectionNewBean.QuestionToItemDetectionBean qdBean : questionToItemDetectionFirstVOList) {
                    if ("sys_inquiry_0006".equals(qdBean.sn)) {
                        qb = qdBean;
                        break;
                    }
                }
                if (qb == null) {
                    qb = new DetectionNewBean.QuestionToItemDetectionBean();
                    qb.sn = "sys_inquiry_0006";
                    questionToItemDetectionFirstVOList.add(qb);
                }
            }
            initRoadRepeat(qb, iv_repeat);
        });
        // Same lookup as the repeat row, for sn sys_inquiry_0007.
        ll_road_test.setOnClickListener(v -> {
            DetectionNewBean.QuestionToItemDetectionBean qb = null;
            if (X3StringUtils.isListEmpty(questionToItemDetectionFirstVOList)) {
                qb = new DetectionNewBean.QuestionToItemDetectionBean();
                qb.sn = "sys_inquiry_0007";
                questionToItemDetectionFirstVOList.add(qb);
            } else {
                for (DetectionNewBean.QuestionToItemDetectionBean qdBean : questionToItemDetectionFirstVOList) {
                    if ("sys_inquiry_0007".equals(qdBean.sn)) {
                        qb = qdBean;
                        break;
                    }
                }
                if (qb == null) {
                    qb = new DetectionNewBean.QuestionToItemDetectionBean();
                    qb.sn = "sys_inquiry_0007";
                    questionToItemDetectionFirstVOList.add(qb);
                }
            }
            initRoadRepeat(qb, iv_road_test);
        });
        if (!X3StringUtils.isListEmpty(list)) {
            for (FirstFaultTypeBean faultTypeBean : list) {
                // One entry is added per type in list, even when its sn matches none of the rows
                // below. Its sn stays empty until a tag in that row is selected.
                DetectionNewBean.QuestionToItemDetectionBean qb = new DetectionNewBean.QuestionToItemDetectionBean();
                questionToItemDetectionFirstVOList.add(qb);
                if ("sys_inquiry_0001".equals(faultTypeBean.sn)) {//故障部位
                    ll_fault_loc.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, faultPartsTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
                if ("sys_inquiry_0002".equals(faultTypeBean.sn)) {//出现时间
                    ll_fault_time.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, appearTimeTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
                if ("sys_inquiry_0003".equals(faultTypeBean.sn)) {//车辆状态
                    ll_car_status.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, carStatusTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
                if ("sys_inquiry_0004".equals(faultTypeBean.sn)) {//路面状态
                    ll_road_status.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, roadStatusTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
                if ("sys_inquiry_0005".equals(faultTypeBean.sn)) {//车速
                    ll_car_speed.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, carSpeedTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
                if ("sys_inquiry_0009".equals(faultTypeBean.sn)) {//故障频率
                    ll_fault_rate.setVisibility(View.VISIBLE);
                    initFaultTagLayout(qb, faultTypeBean.sn, appearRateTagLayout, faultTypeBean.getInquiryTypeList(), null);
                }
            }
        }
        rll_fault_description.addView(view);
        dealDelImg();
    }

    private void initFaultTagLayout(DetectionNewBean.QuestionToItemDetectionBean qb, String sn, X3TagFlowLayout tagFlowLayout, List<FirstFaultTypeBean.InquiryTypeListBean> tagDataList, Set<Integer> selectedSet) {
        X3TagAdapter adapter = new X3TagAdapter<FirstFaultTypeBean.InquiryTypeListBean>(tagDataList) {
            @Override
            public View getView(X3FlowLayout parent, int position, FirstFaultTypeBean.InquiryTypeListBean bean) {
                TextView tv = (TextView) LayoutInflater.from(X3FirstAloneActivity.this)
                        .inflate(R.layout.x3_used_car_only_selected_item, tagFlowLayout, false);
                tv.setText(bean.getLabel());
                return tv;
            }
        };
        // Both a null set and a set containing -1 count as no preselection.
        if (selectedSet != null && !selectedSet.contains(-1)) {
            adapter.setSelectedList(selectedSet);
        }
        tagFlowLayout.setAdapter(adapter);
        tagFlowLayout.setOnSelectListener(new X3TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // qb.sn is filled only on a selection, and only when qb has none yet and a
                // non-empty sn was passed. The four-argument overload passes "", so its entries
                // never get an sn here.
                if (X3StringUtils.isEmpty(qb.sn) && !X3StringUtils.isEmpty(sn)) {
                    qb.sn = sn;
                }
                // The answer list is cleared and reused rather than appended to, so each selection
                // replaces the previous answer. An empty set leaves the list empty.
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qb.questionList;
                if (questionList == null) {
                    questionList = new ArrayList<>();
                } else {
                    questionList.clear();
                }
                qb.questionList = questionList;
                if (!selectPosSet.isEmpty()) {
                    int sIndex = 0;
                    // Only the first position in the set is used, so each question keeps at most
                    // one answer. For example, picking position 2 stores the label of
                    // tagDataList[2] as answer and its value as sn.
                    for (int s : selectPosSet) {
                        sIndex = s;
                        break;
                    }
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qAnswer = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    FirstFaultTypeBean.InquiryTypeListBean tb = tagDataList.get(sIndex);
                    qAnswer.answer = tb.getLabel();
                    qAnswer.sn = tb.getValue();
                    questionList.add(qAnswer);
                }
            }
        });
    }

    private void initFaultTagLayout(DetectionNewBean.QuestionToItemDetectionBean qb, X3TagFlowLayout tagFlowLayout, List<FirstFaultTypeBean.InquiryTypeListBean> tagDataList, Set<Integer> selectedSet) {
        initFaultTagLayout(qb, "", tagFlowLayout, tagDataList, selectedSet);
    }

    private void carOwnerRemark(List<X3FirstRemarkBean> list) {
        X3TagAdapter adapter = new X3TagAdapter<X3FirstRemarkBean>(list) {
            @Override
            public View getView(X3FlowLayout parent, int position, X3FirstRemarkBean bean) {
                TextView tv = (TextView) LayoutInflater.from(X3FirstAloneActivity.this)
                        .inflate(R.layout.x3_first_detection_selected_item, tfl_remark, false);
                // Remark tags are shown with a leading "#". Their initial selection comes from
                // each bean's selected flag.
                tv.setText("#" + bean.name);
                return tv;
            }

            @Override
            public boolean setSelected(int position, X3FirstRemarkBean bean) {
                return bean.selected;
            }
        };
        tfl_remark.setAdapter(adapter);
        // Selection changes go to dealRemark together with the lists of remarks already added.
        tfl_remark.setOnSelectListener(set -> {
            dealRemark(ll_add_remark, set, list, hasAddRemarkPreLabelList, hasAddRemarkPreSnLabelList);
        });
    }

    private void addRemark(String pre, LinearLayout parent, int index) {
        String preLabel = pre + "：";
        // Each remark row is keyed by the string form of its index, and the same key is used for
        // its view and its text in the two maps.
        View view = LayoutInflater.from(this).inflate(R.layout.x3_first_add_remark_item, null);
        TextView tv = view.findViewById(R.id.tv_show_label);
        EditText et = view.findViewById(R.id.et_input_add);
        et.setText(preLabel);
        SpannableString numSpan = new SpannableString(preLabel);
        numSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#B1B3BD")), 0, preLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(numSpan);
        // The row keeps two rules as the user types: it may not grow past the EditText's max
        // lines, and it must keep starting with the "name：" prefix.
        et.addTextChangedListener(new X3EdittextWatcher() {
            String currentText = "";

            @Override
            protected void textInputAfter(String content) {
                int lines = et.getLineCount();
                // Too many lines puts back the last accepted text and moves the cursor to its end,
                // so the extra input is dropped.
                if (lines > et.getMaxLines()) {
                    et.setText(currentText);
                    et.setSelection(currentText.length());
                } else if (lines <= et.getMaxLines()) {
                    currentText = content == null ? "" : content;
                }
                // If the prefix was deleted or edited, the text is reset to the bare prefix. The
                // prefix is shown grey and any typed text after it is shown dark.
                if (!content.startsWith(preLabel)) {
                    et.setText(preLabel);
                    et.setSelection(preLabel.length());
                    SpannableString numSpan = new SpannableString(preLabel);
                    numSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#B1B3BD")), 0, preLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv.setText(numSpan);
                } else {
                    SpannableString numSpan = new SpannableString(content);
                    numSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#B1B3BD")), 0, preLabel.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    numSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")), preLabel.length(), content.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv.setText(numSpan);
                }
                // Stores currentText, so an over-long edit is saved as the last text that fitted.
                addRemarkContentMap.put("" + index, currentText);
            }
        });
        view.setTag("" + index);
        addRemarkViewMap.put("" + index, view);
        // Once any remark row exists, the free-text input is hidden, but only while it is empty.
        if (X3StringUtils.isEmpty(et_input.getText().toString().trim())
                && et_input.getVisibility() != View.GONE) {
            et_input.setVisibility(View.GONE);
        }
        if (parent.getVisibility() != View.VISIBLE) {
            parent.setVisibility(View.VISIBLE);
        }
        parent.addView(view);
    }

    /**
     * Removes at most one row per call: the first row whose index is no longer in the selected
     * set. Returns true only when a row was removed and some rows remain. Returns false when
     * nothing was removed or the last row went, and in that case the add check may run.
     */
    private boolean checkDelRemark(LinearLayout parent, Set<Integer> set, List<X3FirstRemarkBean> list) {
        if (addRemarkViewMap.isEmpty()) {
            hasAddRemarkPreLabelList.clear();
            hasAddRemarkPreSnLabelList.clear();
            return false;
        }
        boolean isDel = false;
        for (Map.Entry<String, View> entry : addRemarkViewMap.entrySet()) {
            if (isDel) {
                break;
            }
            String index = entry.getValue().getTag() + "";
            boolean has = false;
            for (Integer i : set) {
                if (index.equals(i + "")) {
                    has = true;
                    break;
                }
            }
            if (has) {
                continue;
            }
            isDel = true;
            parent.removeView(entry.getValue());
            // The loop breaks at the end of this pass, so removing from the map while iterating it
            // is not continued.
            addRemarkViewMap.remove(entry.getKey());
            if (addRemarkViewMap.isEmpty()) {
                et_input.setVisibility(View.VISIBLE);
                hasAddRemarkPreLabelList.clear();
                hasAddRemarkPreSnLabelList.clear();
            }
            // The label and sn lists are rebuilt from the current selection, whether or not the
            // map became empty. Indexes outside the list are skipped through the catch.
            hasAddRemarkPreLabelList.clear();
            hasAddRemarkPreSnLabelList.clear();
            for (Integer i : set) {
                try {
                    hasAddRemarkPreLabelList.add(list.get(i).name);
                    hasAddRemarkPreSnLabelList.add(list.get(i).questionToSystemSn);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
        // With no rows left, the whole remark area is hidden.
        if (addRemarkViewMap.isEmpty()) {
            ll_add_remark.setVisibility(View.GONE);
            X3LogUtils.e("remark_tag", "隐藏备注新增布局");
            return false;
        }
        return isDel;
    }

    /**
     * True if any selected index has no row yet.
     */
    private boolean checkAddRemark(Set<Integer> set) {
        boolean isAdd = false;
        for (Integer i : set) {
            if (!addRemarkViewMap.containsKey(i + "")) {
                isAdd = true;
                break;
            }
        }
        return isAdd;
    }

    /**
     * Deleting takes priority: a call either removes one row or adds one row, never both.
     */
    private void dealRemark(LinearLayout parent, Set<Integer> set, List<X3FirstRemarkBean> list,
                            List<String> hasAddRemarkPreLabelList, List<String> questionToSystemSnList) {
        if (!checkDelRemark(parent, set, list) && checkAddRemark(set)) {
            X3FirstPreBean bean = remarkPre(set, list, hasAddRemarkPreLabelList, questionToSystemSnList);
            addRemark(bean.pre, parent, bean.index);
        }
    }

    /**
     * Picks the first selected index whose questionToSystemSn is not already in the sn list. After
     * that, the label list is cleared and refilled from the selection, while the sn list is only
     * appended to.
     */
    private X3FirstPreBean remarkPre(Set<Integer> set, List<X3FirstRemarkBean> list,
                                     List<String> hasAddRemarkPreLabelList, List<String> questionToSystemSnList) {
        X3FirstPreBean bean = new X3FirstPreBean();
        for (Integer i : set) {
            try {
                if (!questionToSystemSnList.contains(list.get(i).questionToSystemSn)) {
                    bean.pre = list.get(i).name;
                    bean.index = i;
                } else {
                    continue;
                }
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hasAddRemarkPreLabelList.clear();
        for (Integer i : set) {
            try {
                hasAddRemarkPreLabelList.add(list.get(i).name);
                questionToSystemSnList.add(list.get(i).questionToSystemSn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bean;
    }

    /**
     * Shows the oil and EV gauges from the "sys_oil_0001" and "sys_oil_0002" items, using the
     * first answer of each as a percentage.
     */
    private void oilEv(List<DetectionNewBean.QuestionToItemDetectionBean> contentList) {
        boolean hasOil = false;
        String oilAnswer;
        String evAnswer;
        if (!X3StringUtils.isListEmpty(contentList)) {
            for (DetectionNewBean.QuestionToItemDetectionBean contentBean : contentList) {
                if ("sys_oil_0001".equals(contentBean.sn)) {
                    hasOil = true;
                    ll_oil_parent.setVisibility(View.VISIBLE);
                    tv_oil_percent.setText(contentBean.itemName);
                    List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> oilList = contentBean.questionList;
                    oilAnswer = "";
                    if (!X3StringUtils.isListEmpty(oilList)) {
                        oilAnswer = oilList.get(0).answer;
                        if (X3StringUtils.isDouble(oilAnswer)) {
                            double v = Double.parseDouble(oilAnswer);
                            // The percentage is scaled to eight segments and then made zero-based.
                            // For example, "50" gives 50*8/100 = 4, so changePrograss(3). "100"
                            // gives 7, and anything under 12.5 gives -1.
                            int prograss = (int) (v * 8 / 100);
                            ov_view.changePrograss(prograss - 1, R.color.bg_FF9A2E);
                        }
                    }
                }
                if ("sys_oil_0002".equals(contentBean.sn)) {
                    ll_ev_parent.setVisibility(View.VISIBLE);
                    tv_ev_percent.setText(contentBean.itemName);
                    List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> evList = contentBean.questionList;
                    evAnswer = "";
                    if (!X3StringUtils.isListEmpty(evList)) {
                        evAnswer = evList.get(0).answer;
                        if (X3StringUtils.isDouble(evAnswer)) {
                            double v = Double.parseDouble(evAnswer);
                            int prograss = (int) (v * 8 / 100);
                            ev_view.changePrograss(prograss - 1, R.color.bg_13BE85);
                        }
                    }
                }
            }
        }
        // The divider above the EV row shows only when there is no oil row.
        v_divider_top_ev.setVisibility(hasOil ? View.GONE : View.VISIBLE);
    }


    /**
     * All three views are reset first, so marks from an earlier list do not stay on screen,
     * including when the list is empty.
     */
    private void changeImageSelect(List<DetectionNewBean.QuestionToItemDetectionBean> contentList) {
        initFeatureData(il_left);
        initFeatureData(il_middle);
        initFeatureData(il_right);
        if (X3StringUtils.isListEmpty(contentList)) {
            return;
        }
        for (DetectionNewBean.QuestionToItemDetectionBean contentBean : contentList) {

            String sn = contentBean.sn;
            // A part with zero or one question shows an icon picked by iconType and hides the
            // count. A part with more questions hides the icon and shows "+n" instead.
            if (X3StringUtils.isListEmpty(contentBean.questionList) || contentBean.questionList.size() == 1) {
                ImageView selectView = getSelectCarImageView(sn);
                RollingTextView tv = getSelectCarQueCountView(sn);
                if (tv != null) {
                    tv.setVisibility(View.INVISIBLE);
                    // The hidden counter is preset to "+1", so a later change to two or more
                    // questions counts as a change and animates.
                    tv.setText("+1");
                }

                // 根据字段 iconType 显示哪一个标识
                if (selectView != null) {
                    String tmpType = "";
                    tmpType = contentBean.iconType;
                    //下面注释  刮擦(A)  凹陷(B)  开裂(C) 褶皱(D) 穿孔(E) 脏污(F) 正常(S)
                    if ("A".equalsIgnoreCase(tmpType)) {
                        //选中划痕标记
                        selectView.setImageResource(R.mipmap.x3_fisrt_out_scratch);
                    } else if ("B".equalsIgnoreCase(tmpType)) {
                        //选中凹陷标记
                        selectView.setImageResource(R.mipmap.x3_fisrt_out_sunken);
                    } else if ("C".equalsIgnoreCase(tmpType)) {
                        //选中开裂标记
                        selectView.setImageResource(R.mipmap.x3_fisrt_out_crack);
                    } else if ("D".equalsIgnoreCase(tmpType)) {
                        //选中褶皱标记
                        selectView.setImageResource(R.mipmap.x3_fisrt_out_wrinkle);
                    } else if ("E".equalsIgnoreCase(tmpType)) {
                        //选中穿孔
                        selectView.setImageResource(R.mipmap.x3_fisrt_out_hole);
                    } else if ("F".equalsIgnoreCase(tmpType)) {
                        //选中脏污标记
                        selectView.setImageResource(R.mipmap.x3_first_out_dirty);
                    } else if ("S".equalsIgnoreCase(tmpType)) {
                        //选中正常标记
                        selectView.setImageResource(R.mipmap.x3_first_alone_car_normal);
                    }
                }
            } else {

                ImageView iv = getSelectCarImageView(sn);
                if (iv != null) {
                    iv.setVisibility(View.INVISIBLE);
                }
                RollingTextView selectView = getSelectCarQueCountView(sn);
                if (selectView == null) {
                    continue;
                }
                // The pulse plays only when the shown count actually changes.
                if (!selectView.getText().toString().trim().equals("+" + contentBean.questionList.size())) {
                    animationsCount(selectView);
                }
                selectView.setText("+" + contentBean.questionList.size());
                selectView.setVisibility(View.VISIBLE);
            }
        }
        take_icon_type = "";
    }

    /**
     * One 500 ms pulse: the view grows to 1.3x and fades to 0.3 alpha, then returns to normal.
     */
    public void animationsCount(View view) {
        final AnimatorSet set = new AnimatorSet();

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 1.3F, 1.0F);
        anim1.setRepeatCount(0);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 1.3F, 1.0F);
        anim2.setRepeatCount(0);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.3F, 1.0F);
        anim3.setRepeatCount(0);

        if (set != null) {
            set.play(anim1).with(anim2).with(anim3);
            set.setDuration(500);
            set.start();
        }
    }

    @Override
    public void iOnCarBodyEdit(String sn, List<String> path, List<String> selectCarList) {
        take_tag = sn;
        startEditCar(path, false, selectCarList);
    }

    @Override
    public void onCarBodyCamera(String sn, List<String> selectCarList) {
        this.take_tag = sn;
        X3FirstAloneActivity.this.startEditCar(null, false, selectCarList, true);
    }

    @Override
    public void iOnCarBodyDelete(List<DetectionNewBean.QuestionToItemDetectionBean> mList) {

        changeImageSelect(mList);
    }

    @Override
    public void iOnReviewImage(List<String> imageUrls, int index) {
        X3Utils.startShowImage(this, imageUrls, index);
    }

    @Override
    public void iOnClickAffirm() {
        // Saving goes ahead only when no picture uploads of either kind are still pending.
        // Otherwise a warning is shown and the save waits.
        if (!checkPicUpLoading() && !checkExteriorDamageAiPicUpLoading()){
            doSaveFistData();
        }
    }

    /**
     * Takes the pending count as the total for the progress dialog. Returns true, blocking the
     * save, while any upload is pending.
     */
    private synchronized boolean checkPicUpLoading() {
        allUpLoadingPicCount = uploadingMap.size();
        if (!uploadingMap.isEmpty()) {
            int upCount = 0;

            upPicWarningDialog = new X3AloneUpPicWarningDialog(this, allUpLoadingPicCount, upCount,
                    getString(R.string.x3_pre_uploading_pic_tips));
            upPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                // Cancel saves right away, without waiting for the pending uploads.
                @Override
                public void onClickPicWarningCancle() {
                    rv_check.setClick(false);
                    doSaveFistData();
                }

                @Override
                public void onClickPicWarningOk() {
                    rv_check.setClick(true);
                    rv_check.reset();

                }
            });
            upPicWarningDialog.show();
            upPicWarningDialog.changeProgressDialog(upCount, allUpLoadingPicCount);
            rv_check.reset();
            return true;
        }
        return false;
    }

    private synchronized void inSertUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath)) {
            uploadingMap.put(locPath, locPath);
        }
    }

    /**
     * The progress update runs even for an empty or unknown path.
     */
    private synchronized void delUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath)) {
            if (uploadingMap.containsKey(locPath)) {
                uploadingMap.remove(locPath);
            }
        }
        changeUploadPicProgress();
    }

    private void changeUploadPicProgress() {
        if (upPicWarningDialog != null && upPicWarningDialog.isShowing()) {
            // Done count is total minus remaining. With 3 pending at the start and 1 left, it
            // shows 2/3.
            upPicWarningDialog.changeProgressDialog(allUpLoadingPicCount - uploadingMap.size(), allUpLoadingPicCount);
            // This is true exactly when nothing remains, and then the save starts automatically.
            // It does so only while the warning dialog is open.
            if (allUpLoadingPicCount - uploadingMap.size() == allUpLoadingPicCount) {
                rv_check.setClick(false);
                doSaveFistData();
            }
        }
    }

    /**
     * 保存首次检测结果
     */
    private void doSaveFistData() {
        // Entries are always replaced at their own index, so the list keeps its size and order and
        // the index loops stay valid. The only place commitFlag becomes false is directly before a
        // return, so the check at the end always sees true.
        boolean commitFlag = true;

        // With no detection data there is nothing to send, so the button is reset and no save
        // request is made.
        if (X3StringUtils.isListEmpty(mFirstDetectionDataList)) {

            rv_check.reset();
            return;
        }
        /**
         * 机油加注量
         */
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            if ("sys_oil_001".equals(newBean.questionToSystemSn)) {
                List<DetectionNewBean.QuestionToItemDetectionBean> contentList = newBean.questionToItemDetectionFirstVOList;
                if (!X3StringUtils.isListEmpty(contentList)) {

                    for (DetectionNewBean.QuestionToItemDetectionBean contentBean : contentList) {

                        if ("sys_oil_0001".equals(contentBean.sn)) {
                            if (!X3StringUtils.isListEmpty(contentBean.questionList)) {
                                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean oilBean = contentBean.questionList.get(0);
                                // A negative progress means no level is set, and the existing
                                // answer is left unchanged.
                                int currentPrograss = ov_view.getCurrentPrograss();
                                if (currentPrograss >= 0) {
                                    // Progress maps to an answer of 12.5 per step, counted from
                                    // one. For example, 0 gives "12.5", 3 gives "50.0" and 7 gives
                                    // "100.0". Because the value is a double, the string always
                                    // has a decimal part.
                                    double oil = 1.25 * (currentPrograss + 1) * 10;
                                    oilBean.answer = oil + "";
                                    oilBean.sn = "sys_oil_0001";
                                    // This removes and re-inserts the same object at index 0, so
                                    // the first question stays first.
                                    contentBean.questionList.remove(0);
                                    contentBean.questionList.add(0, oilBean);
                                }
                            } else {
                                // With no existing question, a new one is put at the front, but
                                // only when a level is set.
                                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean oilBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                                int currentPrograss = ov_view.getCurrentPrograss();
                                if (currentPrograss >= 0) {
                                    double oil = 1.25 * (currentPrograss + 1) * 10;
                                    oilBean.answer = oil + "";
                                    oilBean.sn = "sys_oil_0001";
                                    contentBean.questionList.add(0, oilBean);
                                }
                            }
                        }
                        if ("sys_oil_0002".equals(contentBean.sn)) {
                            if (!X3StringUtils.isListEmpty(contentBean.questionList)) {
                                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean oilBean = contentBean.questionList.get(0);
                                // This uses the same mapping as the first oil item, but reads the
                                // second oil view.
                                int currentPrograss = ev_view.getCurrentPrograss();
                                if (currentPrograss >= 0) {
                                    double oil = 1.25 * (currentPrograss + 1) * 10;
                                    oilBean.answer = oil + "";
                                    oilBean.sn = "sys_oil_0002";
                                    contentBean.questionList.remove(0);
                                    contentBean.questionList.add(0, oilBean);
                                }
                            } else {
                                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean oilBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                                int currentPrograss = ev_view.getCurrentPrograss();
                                if (currentPrograss >= 0) {
                                    double oil = 1.25 * (currentPrograss + 1) * 10;
                                    oilBean.answer = oil + "";
                                    oilBean.sn = "sys_oil_0002";
                                    contentBean.questionList.add(0, oilBean);
                                }
                            }
                        }
                    }
                }
                mFirstDetectionDataList.remove(i);
                mFirstDetectionDataList.add(i, newBean);
            }
        }

        /**
         * 指示灯异常
         */
        if (lightAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> listBeans = lightAdapter.getmList();
            // An empty selection is still sent as an empty list, so the light entry never carries
            // a null question list.
            if (X3StringUtils.isListEmpty(listBeans)) {
                listBeans = new ArrayList<>();
            } else {
                for (int i = 0; i < listBeans.size(); i++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean = listBeans.get(i);
                    // Only lights with a non-empty answer are rewritten, and their answer becomes
                    // their own sn. Lights without an answer are sent as they are.
                    if (listBean != null && !X3StringUtils.isEmpty(listBean.answer)) {
                        if (!X3StringUtils.isEmpty(listBean.sn)) {
                            listBean.answer = listBean.sn;
                        }
                        listBeans.remove(i);
                        listBeans.add(i, listBean);
                    }
                }
            }
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_light_new_001".equals(newBean.questionToSystemSn)) {
                    // This replaces the whole item list with one item holding every light answer,
                    // tagged with the system sn.
                    List<DetectionNewBean.QuestionToItemDetectionBean> qList = new ArrayList<>();
                    DetectionNewBean.QuestionToItemDetectionBean qBean = new DetectionNewBean.QuestionToItemDetectionBean();
                    qBean.questionList = listBeans;
                    qBean.sn = "sys_light_new_001";
                    qList.add(qBean);
                    newBean.questionToItemDetectionFirstVOList = qList;
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }

        /**
         * 富贵锁
         */
        if (richThingAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = richThingAdapter.getmList();
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_thing_001".equals(newBean.questionToSystemSn)) {
                    List<DetectionNewBean.QuestionToItemDetectionBean> qList = new ArrayList<>();
                    DetectionNewBean.QuestionToItemDetectionBean qBean = new DetectionNewBean.QuestionToItemDetectionBean();

                    qBean.questionList = questionListBeans;
                    qList.add(qBean);
                    newBean.questionToItemDetectionFirstVOList = qList;
                    List<String> picList = new ArrayList<>();
                    List<String> picIdList = new ArrayList<>();
                    // Only images with upload status 1 are included. urlList and urlIdList are
                    // filled together, so a URL and its id share the same index.
                    if (richPicAdapter != null && !X3StringUtils.isListEmpty(richPicAdapter.getImageList())) {
                        for (AloneImageAndRecordBean bean : richPicAdapter.getImageList()) {
                            if (bean.getUploadStatus() == 1) {
                                picList.add(bean.getHttpPath());
                                picIdList.add(bean.getId() + "");
                            }
                        }
                    }
                    newBean.urlList = picList;
                    newBean.urlIdList = picIdList;
                    // If an uploaded photo has no selected item, the save is stopped with a tip.
                    // Sections above have already written into the list, and the next submit
                    // overwrites them again. A null question list skips this check.
                    if (picList != null && picList.size() > 0 && questionListBeans != null) {
                        boolean select = false;
                        select = !X3StringUtils.isListEmpty(questionListBeans);
                        if (!select) {
                            tipSelectRichThing();
                            commitFlag = false;
                            return;
                        }
                    }
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }

        /**
         * 首次内饰
         */
        if (carInteriorPicAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean> questionListBeans = carInteriorAdapter.getmList();
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_upholstery_001".equals(newBean.questionToSystemSn)) {
                    if (!X3StringUtils.isListEmpty(questionListBeans)) {
                        for (DetectionNewBean.QuestionToItemDetectionBean tmpBean : questionListBeans) {
                            // type is cleared on every interior item before it is sent.
                            tmpBean.type = null;
                        }
                    }
                    newBean.questionToItemDetectionFirstVOList = questionListBeans;
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }

        /**
         * 车体功能
         */
        if (bodyAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean> detectionBeans = bodyAdapter.getmList();
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_feature_new_001".equals(newBean.questionToSystemSn)) {

                    // The adapter's list is attached by reference, not copied.
                    newBean.questionToItemDetectionFirstVOList = detectionBeans;
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }
        /**
         * 工具
         */
        if (toolAdapter != null) {
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionListBeans = toolAdapter.getmList();
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_tools_001".equals(newBean.questionToSystemSn)) {
                    List<DetectionNewBean.QuestionToItemDetectionBean> qList = new ArrayList<>();
                    DetectionNewBean.QuestionToItemDetectionBean qBean = new DetectionNewBean.QuestionToItemDetectionBean();

                    qBean.questionList = questionListBeans;
                    qList.add(qBean);
                    newBean.questionToItemDetectionFirstVOList = qList;
                    List<String> picList = new ArrayList<>();
                    List<String> picIdList = new ArrayList<>();
                    if (toolPicAdapter != null && !X3StringUtils.isListEmpty(toolPicAdapter.getImageList())) {
                        for (AloneImageAndRecordBean bean : toolPicAdapter.getImageList()) {
                            if (bean.getUploadStatus() == 1) {
                                picList.add(bean.getHttpPath());
                                picIdList.add(bean.getId() + "");
                            }
                        }
                    }
                    newBean.urlList = picList;
                    newBean.urlIdList = picIdList;
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }


        /**
         * 备注（整车维修）
         */
        String inputContent = et_input.getText().toString();

        // The field text comes first, then each stored remark, each on a new line. For example,
        // "A" with remarks "B" and "C" becomes "A\nB\nC". HashMap gives no fixed order, so the
        // remarks may appear in any order. If the field is empty, the first remark starts the text
        // with no leading newline.
        for (Map.Entry<String, String> entry : addRemarkContentMap.entrySet()) {
            if (!X3StringUtils.isEmpty(inputContent)) {
                inputContent = inputContent + "\n" + entry.getValue();
            } else {
                inputContent = entry.getValue();
            }
        }

        // This keeps the answer from being null. An empty remark is still sent as an empty string.
        if (X3StringUtils.isEmpty(inputContent)) {
            inputContent = "";
        }
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            if ("sys_remark_001".equals(newBean.questionToSystemSn)) {
                List<DetectionNewBean.QuestionToItemDetectionBean> qList = new ArrayList<>();
                DetectionNewBean.QuestionToItemDetectionBean qBean = new DetectionNewBean.QuestionToItemDetectionBean();
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> listBeans = new ArrayList<>();
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean listBean = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                listBean.answer = inputContent;
                listBeans.add(listBean);
                qBean.questionList = listBeans;
                qList.add(qBean);
                newBean.questionToItemDetectionFirstVOList = qList;
                mFirstDetectionDataList.remove(i);
                mFirstDetectionDataList.add(i, newBean);
            }
        }

        /**
         * 首次询价
         */
        if (replaceAdapter != null) {
            List<AloneReplaceBean> replaceBeanList = replaceAdapter.getmList();
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("receive_first_detection_price".equals(newBean.questionToSystemSn)) {
                    if (newBean.receiveFirstDetectionPriceDetailVoList != null) {
                        newBean.receiveFirstDetectionPriceDetailVoList.clear();
                        newBean.receiveFirstDetectionPriceDetailVoList.addAll(replaceBeanList);
                    } else {
                        // A new list is made so that clearing this list on a later save does not
                        // also empty the adapter's list.
                        newBean.receiveFirstDetectionPriceDetailVoList = new ArrayList<>(replaceBeanList);
                    }
                    //更新总金额
                    double timeFee = 0;
                    double fitFee = 0;
                    boolean hasPrice = false; //是否有价格录入
                    boolean hasNOSetPrice = false; //是否有工时费或配件费未录入
                    if (!X3StringUtils.isListEmpty(replaceBeanList)) {
                        // The loop stops at the first line missing either fee. Sums include only
                        // the fees set up to and including that line. For example, 100+50 followed
                        // by 30+null gives 130 for labour and 50 for parts, a total of 180, and
                        // later lines are not counted.
                        for (AloneReplaceBean bean : replaceBeanList) {
                            // hasPrice looks only at lines reached before the break.
                            if (bean.price != null || bean.hasFee) {
                                hasPrice = true;
                            }
                            if (bean.manHoursPrice != null) {
                                timeFee += bean.manHoursPrice;
                            }
                            if (bean.accessoriesPrice != null) {
                                fitFee += bean.accessoriesPrice;
                            }
                            if (bean.manHoursPrice == null || bean.accessoriesPrice == null) {
                                hasNOSetPrice = true;
                                break;
                            }
                        }
                    }
                    // If no line has a price or fee, the totals already on the entry are left
                    // unchanged.
                    if (hasPrice) {
                        newBean.totalPrice = timeFee + fitFee;
                        newBean.totalAccessoriesPrice = fitFee;
                        newBean.totalManHoursPrice = timeFee;
                    }
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }

        /**
         * 轮胎
         */
        if (tyreAdapter != null) {
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_tyre_001".equals(newBean.questionToSystemSn)) {
                    // The tyre field list is attached by reference, so later edits to tyreDataList
                    // also change this entry.
                    newBean.questionToItemDetectionFirstVOList = tyreDataList;
                    mFirstDetectionDataList.remove(i);
                    mFirstDetectionDataList.add(i, newBean);
                }
            }
        }

        /**
         * 基本功能
         */
        if (baseInfoAdapter != null) {
            for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
                DetectionNewBean newBean = mFirstDetectionDataList.get(i);
                if ("sys_basic_function_001".equals(newBean.questionToSystemSn)) {
                    List<DetectionNewBean.QuestionToItemDetectionBean> tmpList = baseInfoAdapter.getmList();
                    // An empty list leaves this entry's previous items in place.
                    if (!X3StringUtils.isListEmpty(tmpList)) {
                        for (DetectionNewBean.QuestionToItemDetectionBean bean : tmpList) {
                            // Selected items have their item URL list cleared before sending.
                            if (bean.selected && !X3StringUtils.isListEmpty(bean.itemUrlList)) {
                                bean.itemUrlList.clear();
                            }
                        }
                        newBean.questionToItemDetectionFirstVOList = tmpList;
                        mFirstDetectionDataList.remove(i);
                        mFirstDetectionDataList.add(i, newBean);
                    }
                }
            }
        }

        /**
         * 提问
         */
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            if ("sys_inquiry_001".equals(newBean.questionToSystemSn)) {
                // The entry is replaced with the askBean field, not with newBean, after dealAsk
                // runs with the trimmed remark text.
                dealAsk("sys_inquiry_0008", ed_remark.getText().toString().trim());
                mFirstDetectionDataList.remove(i);
                mFirstDetectionDataList.add(i, askBean);
            }
        }

        /**
         * 故障描述
         */
        for (int i = 0; i < mFirstDetectionDataList.size(); i++) {
            DetectionNewBean newBean = mFirstDetectionDataList.get(i);
            if ("sys_fault-collection_001".equals(newBean.questionToSystemSn)) {
                // The entry is replaced with the faultDesBean field after dealFaultDes runs.
                dealFaultDes();
                mFirstDetectionDataList.remove(i);
                mFirstDetectionDataList.add(i, faultDesBean);
            }
        }

        if (mPresenter != null && commitFlag) {
            mPresenter.saveDetectionFirstInfo(mFirstDetectionDataList, receiveBaseId);
        }
    }

    private void tipSelectRichThing() {
        // The button is reset so the user can submit again after picking an item.
        rv_check.reset();
        // The view jumps to the top first. The position is measured in a posted task, after the
        // next layout, so the screen location reflects that scroll.
        nv_view.scrollTo(0, 0);
        nv_view.post(() -> {
            int[] location = new int[2];
            rl_thing.getLocationOnScreen(location);
            // The block ends up 50dp plus the status bar height below the top of the screen.
            nv_view.smoothScrollTo(0, location[1] - X3ScreenUtils.dipToPx(50, this) - X3StatusBarUtil.getStatusBarHeight(this));
        });
        ToastUtils.show(getString(R.string.first_alone_thing_select_tips));
    }

    @Override
    public void saveDetectionFirstInfoSuccess() {
        // The button is reset before the screen leaves.
        rv_check.reset();

        // Other screens listening for this event tag are told to refresh before this one closes.
        DeleteFriends deleteFriends = new DeleteFriends("Refresh_First_Alone");
        EventBus.getDefault().post(deleteFriends);
        Intent intent = new Intent(this, X3WorkFinishActivity.class);
        // The finish screen gets type 2, together with the base id, car number and first flag.
        intent.putExtra("type", 2);
        intent.putExtra("receiveBaseId", receiveBaseId);
        intent.putExtra("carNum", carNum);
        intent.putExtra("isFirst", isFirst);
        startActivity(intent);
        ToastUtils.show(getString(R.string.x3_finish_first_report_notice));
        // The activity closes after starting the finish screen, so going back does not return
        // here.
        finish();
    }

    /**
     * An empty or null result keeps the previously loaded brands.
     */
    @Override
    public void showTyreBrandSuc(List<CarOpInfoBean.OpBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            tyreBrandList.clear();
            tyreBrandList.addAll(mList);
        }
    }

    @Override
    public void showTyreBrandFail(String error) {

    }

    /**
     * An empty or null result keeps the previously loaded parameters.
     */
    @Override
    public void getAllTyreParameterSuc(List<AloneTyreBean> mList) {
        if (!X3StringUtils.isListEmpty(mList)) {
            tyreParamList.clear();
            tyreParamList.addAll(mList);
        }
    }

    @Override
    public void getAllTyreParameterFail(String error) {

    }

    @Override
    public void getAllPlanSuc(X3AllPlanBean bean) {

    }

    @Override
    public void getAllPlanFail(String error) {

    }

    @Override
    public void getSyntheticVideoInfoSuc(ProcessExportVideoResBean bean) {

    }

    @Override
    public void getSyntheticVideoInfoFail(String error) {

    }

    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmLisg) {

    }

    @Override
    public void getVideoBgmFail(String error) {

    }

    @Override
    public void getMiniProgramShareConfigSuc(MiniProgramBean miniBean) {
        WxConfigHelper.getInstance().setWxConfig(miniBean);
    }

    @Override
    public void getReceiveBaseTableInfoAloneWorkSuc(List<ServiceInfoBean.WorkBaseBean> list) {

    }

    @Override
    public void showDetectionFirstTypeSuc(X3FirstAloneKVBean bean) {
        firstAloneKVBean = bean;
    }

    @Override
    public void showDetectionFirstTypeFail(String error) {

    }

    /**
     * Stores the fault types and renders them against the fault description held in faultDesBean.
     */
    @Override
    public void showDetectionFirstTypeFaultSuc(List<FirstFaultTypeBean> list) {
        hideLoading();
        firstFaultTypeList = list;
        showFaultDes(faultDesBean, list);
    }

    @Override
    public void showDetectionFirstTypeFaultFail(String error) {
        hideLoading();
    }

    @Override
    public void getCarNum(String carNum) {

    }

    @Override
    public void onErrorOp() {

    }

    @Override
    public void onGetDriLicNum(CarDriLicBean driLicBean) {

    }

    @Override
    public void listCarCommonProblemsSuc(List<X3HighFrequencyBean> list) {

    }

    @Override
    public void listCarCommonProblemsFail() {

    }

    @Override
    public void getCarPlanSuc(List<PlanDeliveryBean> list) {

    }

    @Override
    public void getCarPlanFail(String error) {

    }

    /**
     * Type 2 is the rich section and type 3 is the tools section; other values do nothing. The
     * label text and the stored staff name go to WaterInfoHelper before the camera opens.
     */
    @Override
    public void iOnItemCameraClick(int imageIndex, int type) {
        // Which section and which image slot are recorded here, before the camera starts.
        if (type == 2) {
            isRich = true;
            isLight = false;
            cameraType = X3FirstAloneOutHelper.Rich_Type;
            richPicIndex = imageIndex;
            String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
            WaterInfoHelper.getInstance().setServiceStaff(tv_rich.getText().toString(), staffStarName);
            startCameraUtils(imageIndex, X3Constent.CameraRequestCode.FIRST_ALONE_Rich_Type, X3Constent.CameraType.FIRST_DETECTION_AI_RICH_TYPE);
        } else if (type == 3) {
            cameraType = X3FirstAloneOutHelper.Tools_Type;
            String staffStarName = (String) SpHelper.getData("ONLINE_STAFF_STAR_NAME", "");
            WaterInfoHelper.getInstance().setServiceStaff(tv_tool.getText().toString(), staffStarName);
            startCameraUtils(imageIndex, X3Constent.CameraRequestCode.FIRST_ALONE_Tools_Type, false);
        }
    }

    @Override
    public void iOnDeleteClick(long resId, int position, int titleIndex, String path) {

    }

    /**
     * A retried upload goes through the two-argument overload, so AI recognition is off for it.
     */
    @Override
    public void iOnAgainUploadImage(String path, int titleIndex, int imageIndex, int type) {
        saveRichPicture(path, type);
    }

    /**
     * Replaces the contents in place, keeping the same list object that showRichPics appends to.
     */
    @Override
    public void iOnDeleteImage(int titleIndex, List<AloneImageAndRecordBean> mList, int type) {
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            richPicShowList.clear();
            richPicShowList.addAll(mList);
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            toolsPicShowList.clear();
            toolsPicShowList.addAll(mList);
        }
    }

    /**
     * Tools photos always go in with AI recognition off.
     */
    private void onToolsGetPicRefreshPicRlv(CameraBean cameraBean) {
        List<String> pList = (List<String>) cameraBean.cameraData;
        showRichPics(pList, null, false, X3FirstAloneOutHelper.Tools_Type);
    }

    /**
     * cameraData is either a plain path list or a ResMappingBean carrying per-path AI flags. Any
     * other type adds no photos.
     */
    private void onRichGetPicRefreshPicRlv(CameraBean cameraBean, int imageIndex) {
        List<String> pList = null;
        if (cameraBean.cameraData instanceof List) {
            pList = (List<String>) cameraBean.cameraData;
            showRichPics(pList, null, false, X3FirstAloneOutHelper.Rich_Type, cameraBean.isRichAiIdentifyEnable());
        } else if (cameraBean.cameraData instanceof CameraBean.ResMappingBean) {
            CameraBean.ResMappingBean resMappingBean = (CameraBean.ResMappingBean) cameraBean.cameraData;
            pList = resMappingBean.cameraList;
            Map<String, Boolean> aiEnableMap = resMappingBean.aiEnableMap;
            showRichPics(pList, null, false, X3FirstAloneOutHelper.Rich_Type, cameraBean.isRichAiIdentifyEnable(), aiEnableMap);
        }
    }

    private void showRichPics(List<String> pList, List<String> pIdList, boolean isPicUpLoaded, int type) {
        showRichPics(pList, pIdList, isPicUpLoaded, type, false);
    }

    private void showRichPics(List<String> pList, List<String> pIdList, boolean isPicUpLoaded, int type, boolean isAiEnable) {
        showRichPics(pList, pIdList, isPicUpLoaded, type, isAiEnable, null);
    }

    /**
     * Builds one row per path and adds them to the rich or tools list. Paths not yet uploaded get
     * status 0, are marked as uploading and sent for compression and upload. Uploaded ones get
     * status 1 and are only shown.
     */
    private void showRichPics(List<String> pList, List<String> pIdList, boolean isPicUpLoaded, int type, boolean isAiEnable, Map<String, Boolean> aiEnableMap) {
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        if (pList != null && pList.size() > 0) {
            boolean isEq = false;
            int offSetIndex = 0;
            // When pIdList is empty or null, isEq stays false and offSetIndex stays 0. Any id that
            // cannot be read or parsed is caught and leaves that row's id at 0.
            if (!X3StringUtils.isListEmpty(pIdList)) {
                // With equal sizes, path i pairs with id i.
                if (pIdList.size() == pList.size()) isEq = true;
                else
                    offSetIndex = pList.size() - pIdList.size();
            }
            for (int i = 0; i < pList.size(); i++) {
                String path = pList.get(i);
                long id = 0;
                if (isEq) {
                    try {
                        id = Long.parseLong(pIdList.get(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (i >= offSetIndex) {
                        try {
                            id = Long.parseLong(pIdList.get(i - offSetIndex));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (isPicUpLoaded) {
                    if (type == X3FirstAloneOutHelper.Rich_Type) {
                        // A per-path AI flag overrides isAiEnable for rich photos. A path missing
                        // from the map counts as false.
                        if (aiEnableMap != null) {
                            addImageList.add(new AloneImageAndRecordBean(path, path, id, 1, aiEnableMap.containsKey(path) ? aiEnableMap.get(path) : false));
                        } else {
                            addImageList.add(new AloneImageAndRecordBean(path, path, id, 1, isAiEnable));
                        }
                    } else {
                        addImageList.add(new AloneImageAndRecordBean(path, path, id, 1, isAiEnable));
                    }
                } else {
                    if (type == X3FirstAloneOutHelper.Rich_Type) {
                        if (aiEnableMap != null) {
                            addImageList.add(new AloneImageAndRecordBean(path, path, id, 0, aiEnableMap.containsKey(path) ? aiEnableMap.get(path) : false));
                        } else {
                            addImageList.add(new AloneImageAndRecordBean(path, path, id, 0, isAiEnable));
                        }
                    } else {
                        addImageList.add(new AloneImageAndRecordBean(path, path, id, 0, isAiEnable));
                    }
                    inSertUploadingPic(path);
                    if (type == X3FirstAloneOutHelper.Rich_Type) {
                        if (aiEnableMap != null) {
                            saveRichPicture(path, type, aiEnableMap.containsKey(path) ? aiEnableMap.get(path) : false);
                        } else {
                            saveRichPicture(path, type, isAiEnable);
                        }
                    } else {
                        saveRichPicture(path, type, isAiEnable);
                    }
                }
            }
        }
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            // On first use the list adopts addImageList itself; later calls append, so earlier
            // photos stay in front.
            if (richPicShowList == null) {
                richPicShowList = addImageList;
            } else {
                richPicShowList.addAll(addImageList);
            }
            richPicAdapter.changeData(richPicShowList);
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            if (toolsPicShowList == null) {
                toolsPicShowList = addImageList;
            } else {
                toolsPicShowList.addAll(addImageList);
            }
            toolPicAdapter.changeData(toolsPicShowList);
        }
    }

    private void saveRichPicture(final String originPath, int type) {
        saveRichPicture(originPath, type, false);
    }

    /**
     * 压缩，保存成缓存文件
     *
     * @param originPath
     */
    private void saveRichPicture(final String originPath, int type, boolean isAiIndentifyEnable) {
        try {
            final File imgFile = new File(originPath);
            if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
                upLoadRichFiles(originPath, imgFile.getPath(), type);
            } else {
                // Luban leaves files under 100 KB uncompressed. The filter also keeps GIFs out of
                // compression.
                Luban.with(this)
                        .load(imgFile.getPath())
                        .ignoreBy(100)
                        .setTargetDir(X3FileUtils.getStoragePath(this, X3FileUtils.MECHANIC_PHOTO_STORAGE_PATH))
                        .filter(path -> !(TextUtils.isEmpty(imgFile.getPath()) || imgFile.getPath().toLowerCase().endsWith(".gif")))
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                upLoadRichFiles(originPath, file.getPath(), type, isAiIndentifyEnable);
                            }

                            @Override
                            public void onError(Throwable e) {
                                delUploadingPic(originPath);
                                rv_check.reset();
                            }
                        }).launch();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void upLoadRichFiles(final String originPath, String compressPath, final int type) {
        upLoadRichFiles(originPath, compressPath, type, false);
    }

    private void upLoadRichFiles(final String originPath, String compressPath, final int type, final boolean isAiIndentifyEnable) {
        File imgFile = new File(compressPath);
        RequestBody requestBody;
        Map<String, Object> imageMap = new HashMap<>();
        if (imgFile.getPath().endsWith(".mp4") || imgFile.getPath().endsWith(".mov")) {
            requestBody = RequestBody.create(MediaType.parse("video/*"), imgFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        }
        String filename = null;
        try {
            // The file name is URL-encoded so non-ASCII names fit in the multipart header. UTF-8
            // is a charset every Java runtime must support.
            filename = URLEncoder.encode(imgFile.getName(), "UTF-8");
            MultipartBody.Part fileBody = MultipartBody.Part.createFormData("multipartFile", filename, requestBody);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("description", RequestBody.create(MediaType.parse("multipart/form-data"), "初检图片"));
            map.put("ossBucketName", RequestBody.create(MediaType.parse("multipart/form-data"), "SERVICE_PIC"));
            NetWorkHttp.getApi().uploadFileAws(map, fileBody, imageMap).compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) this).bindToLife()).subscribe(new HttpCallBack<AwsFileBean>("3102") {
                @Override
                protected String LoadingMessage() {
                    return null;
                }

                @Override
                protected void onDone(AwsFileBean awsFileBean) {
                    if (awsFileBean == null) return;
                    // Carries the AI flag on the result so onUploadDone can choose the recognition
                    // path without extra state.
                    awsFileBean.isAiIndentifyEnable = isAiIndentifyEnable;
                    onUploadDone(awsFileBean, originPath, type);
                    delUploadingPic(originPath);
                }

                // On failure the uploading mark for this path is cleared and rv_check is reset, so
                // the confirm button can be pressed again.
                @Override
                protected void showError(String error) {
                    delUploadingPic(originPath);
                    rv_check.reset();
                }

                // Same cleanup as showError for the no-network case, after the base handling runs.
                @Override
                protected void NoNetCallBack() {
                    super.NoNetCallBack();
                    delUploadingPic(originPath);
                    rv_check.reset();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Routes an upload result back to its list. With AI recognition on, the rich photo is
     * refreshed only once the recognition callback fires, and it is then marked with status 2 in
     * both the list and the preview.
     */
    private void onUploadDone(AwsFileBean awsFileBean, String path, int type) {
        if (type == X3FirstAloneOutHelper.Rich_Type) {
            if (awsFileBean.isAiIndentifyEnable) {//AI识别
                AiIndetifyHelper aiIndetifyHelper = new AiIndetifyHelper();
                aiIndetifyHelper.savePicture(awsFileBean);
                aiIndetifyHelper.setOnAiRichIndetifyListener(new AiIndetifyHelper.OnAiRichIndetifyListener() {
                    @Override
                    public void onAiRichIndetifyListener(AwsFileBean awsFileBean, List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> list) {
                        awsFileBean.aiIdentifyStatus = 2;
                        dealShowPics(richPicAdapter, richPicShowList, awsFileBean, path);
                        if (layoutUtils != null) {
                            layoutUtils.updatePreviewAdapterAiStatus(path, 2);
                        }
                        if (richThingAdapter != null) {
                            // Merges recognized items into the current list by iconKey. Existing
                            // items keep their place and object, and only unseen keys are
                            // appended. Example: current [A, B] plus result [B, C] gives [A, B,
                            // C], with the old B kept.
                            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> getRichThingList = richThingAdapter.getmList();
                            if (X3StringUtils.isListEmpty(getRichThingList)) {
                                richThingAdapter.changeData(list, "");
                            } else {
                                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> tmpRichThingList = new ArrayList<>();
                                LinkedHashMap<String, DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> richThingMap = new LinkedHashMap<>();
                                for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean showThingBean : getRichThingList) {
                                    // If two current items share an iconKey, the later one
                                    // replaces the value but keeps the first one's position.
                                    richThingMap.put(showThingBean.iconKey, showThingBean);
                                }
                                if (!X3StringUtils.isListEmpty(list)) {
                                    for (DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean newThingBean : list) {
                                        if (!richThingMap.containsKey(newThingBean.iconKey)) {
                                            richThingMap.put(newThingBean.iconKey, newThingBean);
                                        }
                                    }
                                }
                                tmpRichThingList = new ArrayList<>(richThingMap.values());
                                if (richThingAdapter != null) {
                                    richThingAdapter.changeData(tmpRichThingList, "");
                                }
                            }
                        }
                    }
                });
            } else {
                dealShowPics(richPicAdapter, richPicShowList, awsFileBean, path);
            }
        } else if (type == X3FirstAloneOutHelper.Tools_Type) {
            dealShowPics(toolPicAdapter, toolsPicShowList, awsFileBean, path);
        }
    }


    //修改列表中相同的图片
    private void dealShowPics(X3FirstAloneRichCameraAdapter adapter, List<AloneImageAndRecordBean> mPicsList, AwsFileBean awsFileBean, String path) {
        List<AloneImageAndRecordBean> mList = new ArrayList<>();
        List<AloneImageAndRecordBean> addImageList = new ArrayList<>();
        addImageList.add(new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id, 1));

        if (adapter == null) return;
        // With no existing pictures, the new upload is shown alone. This bean is built without
        // aiIdentifyStatus, unlike the in-place replacement below.
        if (mPicsList == null || mPicsList.size() == 0) {
            mList = addImageList;
        } else {
            int mCurrent = -1;
            for (int i = 0; i < mPicsList.size(); i++) {
                // Replaces the entry for a re-uploaded image in place, so it keeps its position in
                // the adapter. The caller's mPicsList is changed and passed on, not copied.
                // Nothing happens when adapter is null or when no entry matches.
                if (mPicsList.get(i).getId() > 0) {
                    // Entries with a positive id match only when both path and id match. Entries
                    // with id 0 or less match on path alone. The first match wins.
                    if (mPicsList.get(i).getPath().equals(path) && mPicsList.get(i).getId() == awsFileBean.id) {
                        Log.e("edite_pic", "修改相同的图片 = " + mPicsList.get(i).getPath());
                        mCurrent = i;
                        break;
                    }
                } else {
                    if (mPicsList.get(i).getPath().equals(path)) {
                        mCurrent = i;
                        break;
                    }
                }


            }
            // If the path is no longer in the list, the upload is dropped and the adapter is not
            // refreshed.
            if (mCurrent == -1) return;

            // Removing and then adding at the same index keeps the list order. For example, a
            // match at index 2 of 5 stays at index 2.
            mPicsList.remove(mCurrent);
            mPicsList.add(mCurrent, new AloneImageAndRecordBean(path, awsFileBean.downloadUrl, awsFileBean.id,
                    1, awsFileBean.aiIdentifyStatus));
            mList = mPicsList;
        }
        adapter.changeData(mList);
    }

    /**
     * Each time the tyre dialog opens, the AI identification state from the previous edit is
     * cleared, so it is not shown for another tyre.
     */
    @Override
    public void onClickEditTyre(int pos) {
        tyreIdentifyCount = 0;
        tyreIdentifyPositionMap.clear();
        tireIdentificationList.clear();
        enableShowTyreAiResult = false;
        String selectedName = "";
        if (pos < tyreDataList.size()) {
            selectedName = tyreDataList.get(pos).brand;
        } else {
            return;
        }
        tyreEditPos = pos;
        X3BottomTyreOpDialog dialog = new X3BottomTyreOpDialog(this, isSetAll, pos, tyreBrandList, tyreParamList, "tyre", selectedName, tyreParamsBean, tyreDataList.get(pos));
        dialog.setListener(this);
        dialog.show();
    }

    /**
     * Applies the dialog's brand, size and age to every tyre when isSetAll is set, otherwise only
     * to the tyre at bean.pos. Then the four wheel views are redrawn.
     */
    @Override
    public void onTyreOpClick(TyreBean bean, String type) {
        // Kept and passed to the next tyre dialog, so the apply-to-all choice carries over.
        isSetAll = bean.isSetAll;
        if (bean.isSetAll) {
            for (DetectionNewBean.QuestionToItemDetectionBean qtb : tyreDataList) {
                qtb.brand = bean.brand;
                qtb.model = bean.params;

                qtb.itemUrl = bean.url;
                /**
                 * x3 手动选择的图片不采用系统识别
                 */
                qtb.isAiIdentify = false;
                // A null or empty questionList is replaced by a new list attached to the tyre.
                // That list is still empty, so control goes to the else branch, which adds all
                // three answers.
                List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qtb.questionList;
                if (X3StringUtils.isListEmpty(questionList)) {
                    questionList = new ArrayList<>();
                    qtb.questionList = questionList;
                }
                if (!X3StringUtils.isListEmpty(questionList)) {
                    boolean hasBrand = false;
                    boolean hasSize = false;
                    boolean hasAge = false;
                    for (int i = 0; i < questionList.size(); i++) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = questionList.get(i);
                        // Answers are keyed by sn: "001" is the brand with its icon, "002" is the
                        // size from bean.params and "003" is the age. Every entry with a matching
                        // sn is overwritten, so duplicates all get the new value.
                        if ("001".equals(qlb.sn)) {
                            hasBrand = true;
                            qlb.answer = bean.brand;
                            qlb.iconKey = bean.iconKey;
                            qlb.iconUrl = bean.url;
                        } else if ("002".equals(qlb.sn)) {
                            hasSize = true;
                            qlb.answer = bean.params;
                        } else if ("003".equals(qlb.sn)) {
                            hasAge = true;
                            qlb.answer = bean.age;
                        }
                    }
                    // Any of the three sn answers that was not found is appended. Afterwards each
                    // tyre holds at least one entry per sn.
                    if (!hasBrand) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                        qlb.sn = "001";
                        qlb.answer = bean.brand;
                        qlb.iconKey = bean.iconKey;
                        qlb.iconUrl = bean.url;
                        questionList.add(qlb);
                    }
                    if (!hasSize) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                        qlb.sn = "002";
                        qlb.answer = bean.params;
                        questionList.add(qlb);
                    }
                    if (!hasAge) {
                        DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                        qlb.sn = "003";
                        qlb.answer = bean.age;
                        questionList.add(qlb);
                    }
                } else {
                    //没有数据占一个位置

                    //品牌
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbBrand = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlbBrand.answer = bean.brand;
                    qlbBrand.sn = "001";
                    qlbBrand.iconKey = bean.iconKey;
                    qlbBrand.iconUrl = bean.url;
                    questionList.add(qlbBrand);
                    //大小
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbSize = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlbSize.answer = bean.params;
                    qlbSize.sn = "002";
                    questionList.add(qlbSize);
                    //年龄
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbAge = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlbAge.answer = bean.age;
                    qlbAge.sn = "003";
                    questionList.add(qlbAge);
                }
            }
        } else {
            // bean.pos must be a valid index into tyreDataList.
            DetectionNewBean.QuestionToItemDetectionBean qtb = tyreDataList.get(bean.pos);
            qtb.brand = bean.brand;
            qtb.model = bean.params;

            qtb.itemUrl = bean.url;
            /**
             * x3 手动选择的图片不采用系统识别
             */
            qtb.isAiIdentify = false;
            List<DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean> questionList = qtb.questionList;

            if (X3StringUtils.isListEmpty(questionList)) {
                questionList = new ArrayList<>();
                qtb.questionList = questionList;
            }
            // Same sn rules as the apply-to-all branch above. Keep the two branches in step.
            if (!X3StringUtils.isListEmpty(questionList)) {
                boolean hasBrand = false;
                boolean hasSize = false;
                boolean hasAge = false;
                for (int i = 0; i < questionList.size(); i++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = questionList.get(i);
                    if ("001".equals(qlb.sn)) {
                        hasBrand = true;
                        qlb.answer = bean.brand;
                        qlb.iconKey = bean.iconKey;
                        qlb.iconUrl = bean.url;
                    } else if ("002".equals(qlb.sn)) {
                        hasSize = true;
                        qlb.answer = bean.params;
                    } else if ("003".equals(qlb.sn)) {
                        hasAge = true;
                        qlb.answer = bean.age;
                    }
                }
                if (!hasBrand) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbBrand = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlbBrand.sn = "001";
                    qlbBrand.answer = bean.brand;
                    qlbBrand.iconKey = bean.iconKey;
                    qlbBrand.iconUrl = bean.url;
                    questionList.add(qlbBrand);
                }
                if (!hasSize) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlb.sn = "002";
                    qlb.answer = bean.params;
                    questionList.add(qlb);
                }
                if (!hasAge) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlb = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                    qlb.sn = "003";
                    qlb.answer = bean.age;
                    questionList.add(qlb);
                }

            } else {
                //没有数据
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbBrand = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                qlbBrand.answer = bean.brand;
                qlbBrand.sn = "001";
                qlbBrand.iconKey = bean.iconKey;
                qlbBrand.iconUrl = bean.url;
                questionList.add(qlbBrand);
                //大小
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbSize = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                qlbSize.answer = bean.params;
                qlbSize.sn = "002";
                questionList.add(qlbSize);
                //年龄
                DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean qlbAge = new DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean();
                qlbAge.answer = bean.age;
                qlbAge.sn = "003";
                questionList.add(qlbAge);
            }
        }
        // Redraws from the whole list even when only one tyre changed.
        showTyreInfo(tyreDataList);
    }

    private void showTyreInfo(List<DetectionNewBean.QuestionToItemDetectionBean> tyreDataList) {
        // A null or empty list leaves the wheel views as they were.
        if (X3StringUtils.isListEmpty(tyreDataList)) return;
        // Each sn selects one view set: sys_tyre_0001 fills lf, 0003 fills rf, 0007 fills rb and
        // 0005 fills lb. Items with any other sn are not shown. If two items share an sn, the
        // later one wins.
        for (int i = 0; i < tyreDataList.size(); i++) {
            DetectionNewBean.QuestionToItemDetectionBean qb = tyreDataList.get(i);
            if ("sys_tyre_0001".equals(qb.sn)) {
                showTyreInfo(qb, iv_lf, tv_lf_name, tv_lf_size, tv_lf_age);
            }
            if ("sys_tyre_0003".equals(qb.sn)) {
                showTyreInfo(qb, iv_rf, tv_rf_name, tv_rf_size, tv_rf_age);
            }
            if ("sys_tyre_0007".equals(qb.sn)) {
                showTyreInfo(qb, iv_rb, tv_rb_name, tv_rb_size, tv_rb_age);
            }
            if ("sys_tyre_0005".equals(qb.sn)) {
                showTyreInfo(qb, iv_lb, tv_lb_name, tv_lb_size, tv_lb_age);
            }
        }
    }

    /**
     * With no question data, the tyre row becomes an "add" prompt. Otherwise the questions are
     * matched by sn: "001" is brand, "002" is size and "003" is age. Any of the three that is
     * missing or has an empty answer shows red "no ..." text.
     */
    private void showTyreInfo(DetectionNewBean.QuestionToItemDetectionBean qb,
                              ImageView iv_brand, TextView tv_brand_name, TextView tv_brand_size, TextView tv_age) {
        if (qb == null || X3StringUtils.isListEmpty(qb.questionList)) {
            iv_brand.setVisibility(View.VISIBLE);
            iv_brand.setImageResource(R.mipmap.x3_fist_alone_add_trye);
            tv_brand_name.setText(getString(R.string.x3_add));
            tv_brand_size.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_first_no_trye));
            tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.c0077ff));


        } else {
            // The AI-identified branch and the other branch apply the same rules, so an edit to
            // one should be made to both.
            if (qb.isAiIdentify) {
                boolean hasBrand = false, hasSize = false, hasAge = false;
                for (int j = 0; j < qb.questionList.size(); j++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tQb = qb.questionList.get(j);
                    if ("001".equals(tQb.sn)) {
                        hasBrand = true;
                        if (!X3StringUtils.isEmpty(tQb.iconUrl)) {
                            iv_brand.setVisibility(View.VISIBLE);
                            X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(tQb.iconUrl), iv_brand, R.mipmap.x3_car_img_bg);
                        } else {
                            iv_brand.setVisibility(View.INVISIBLE);
                        }
                        if (X3StringUtils.isEmpty(tQb.answer)) {
                            tv_brand_name.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_brand));
                            tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                        } else {
                            tv_brand_name.setText(tQb.answer);
                            tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.c333));
                        }
                    } else if ("002".equals(tQb.sn)) {
                        hasSize = true;
                        if (X3StringUtils.isEmpty(tQb.answer)) {
                            tv_brand_size.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_size));
                            tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                        } else {
                            tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_707380));
                            tv_brand_size.setText(tQb.answer);
                        }
                    } else if ("003".equals(tQb.sn)) {
                        hasAge = true;
                        if (!X3StringUtils.isEmpty(tQb.answer)) {
                            tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_707380));
                            tv_age.setText(tQb.answer);
                        } else {
                            tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                            tv_age.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_age));
                        }
                    }
                }

                // These fallbacks only cover an sn that never appeared. An sn with an empty answer
                // was already handled inside the loop.
                if (!hasBrand) {
                    iv_brand.setVisibility(View.INVISIBLE);
                    tv_brand_name.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_brand));
                    tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                }

                if (!hasSize) {
                    tv_brand_size.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_size));
                    tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                }

                if (!hasAge) {
                    tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                    tv_age.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_age));
                }
            } else {
                boolean hasBrand = false, hasSize = false, hasAge = false;
                for (int j = 0; j < qb.questionList.size(); j++) {
                    DetectionNewBean.QuestionToItemDetectionBean.QuestionListBean tQb = qb.questionList.get(j);
                    if ("001".equals(tQb.sn)) {
                        hasBrand = true;
                        if (!X3StringUtils.isEmpty(tQb.iconUrl)) {
                            iv_brand.setVisibility(View.VISIBLE);
                            X3GlideNewUtils.loadNormalImage(this, X3StringUtils.getImageUrl(tQb.iconUrl), iv_brand, R.mipmap.x3_car_img_bg);
                        } else {
                            iv_brand.setVisibility(View.INVISIBLE);
                        }
                        if (!X3StringUtils.isEmpty(tQb.answer)) {
                            tv_brand_name.setText(tQb.answer);
                            tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.c333));
                        } else {
                            tv_brand_name.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_brand));
                            tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                        }
                    } else if ("002".equals(tQb.sn)) {
                        hasSize = true;
                        if (!X3StringUtils.isEmpty(tQb.answer)) {
                            tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_707380));
                            tv_brand_size.setText(tQb.answer);
                        } else {
                            tv_brand_size.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_size));
                            tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                        }
                    } else if ("003".equals(tQb.sn)) {
                        hasAge = true;
                        if (!X3StringUtils.isEmpty(tQb.answer)) {
                            tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_707380));
                            tv_age.setText(tQb.answer);
                        } else {
                            tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                            tv_age.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_age));
                        }
                    }
                }

                if (!hasBrand) {
                    iv_brand.setVisibility(View.INVISIBLE);
                    tv_brand_name.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_brand));
                    tv_brand_name.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                }

                if (!hasSize) {
                    tv_brand_size.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_size));
                    tv_brand_size.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                }

                if (!hasAge) {
                    tv_age.setTextColor(ContextCompat.getColor(this, R.color.bg_red_common));
                    tv_age.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_age));
                }
            }
        }
    }

    /**
     * 基本信息编辑
     */
    @Override
    public void iOnBaseInfoEdit(String sn, String itemName, List<String> path, String remark) {
        // The edit screen gets its own copy of the current values. Changes come back through
        // onCarBaseInfoEvent, not through a result.
        Intent mIntent = new Intent(this, X3FirstBaseInfoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean("baseFucImg", baseFucImg);
        mBundle.putString("systemSn", sn);
        mBundle.putString("itemName", itemName);
        mBundle.putLong("receiveBaseId", receiveBaseId);
        // "path" is put only for a non-empty list, so the receiver sees no key for null or empty.
        // The list is copied because a Bundle needs an ArrayList.
        if (!X3StringUtils.isListEmpty(path)) {
            mBundle.putStringArrayList("path", new ArrayList<>(path));
        }
        mBundle.putString("remark", remark);
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        overridePendingTransition(R.anim.activity_enter, 0); //跳转动画设置
    }

    /**
     * 车身信息编辑回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCarBaseInfoEvent(EditeBaseInfoNotifyBean bean) {
        dealCarBaseInfo(bean.detectionBea, bean.systemSn);
    }

    /**
     * Merges one edited item into the base-info list. An item with the same sn is replaced at the
     * same position, so order is kept. With no match, the item is appended. An empty list becomes
     * a one-item list.
     */
    private void dealCarBaseInfo(DetectionNewBean.QuestionToItemDetectionBean detectionBean, String sn) {
        if (bodyAdapter == null) return;
        List<DetectionNewBean.QuestionToItemDetectionBean> detectionBeans = baseInfoAdapter.getmList();
        // The merged item always goes back unselected.
        detectionBean.selected = false;
        if (X3StringUtils.isListEmpty(detectionBeans)) {
            detectionBeans = new ArrayList<>();
            detectionBeans.add(detectionBean);
        } else {
            boolean isHave = false;
            //替换sn相同的项
            for (int i = 0; i < detectionBeans.size(); i++) {
                String itemSn = detectionBeans.get(i).sn;
                // Every listed item's sn is dereferenced here, so none may be null. A null sn
                // argument matches nothing and leads to an append.
                if (itemSn.equals(sn)) {
                    isHave = true;
                    detectionBeans.remove(i);
                    detectionBeans.add(i, detectionBean);
                }
            }
            if (!isHave) {
                detectionBeans.add(detectionBean);
            }
        }
        if (baseInfoAdapter != null) {
            baseInfoAdapter.changePicData(detectionBeans, baseFucImg);
        }
    }

    @Override
    public void iOnBaseInfoDelete(List<DetectionNewBean.QuestionToItemDetectionBean> mList) {

    }

    @Override
    public void iOnBaseInfoReviewImage(List<String> imageUrl, int index) {
        X3Utils.startShowImage(this, imageUrl, index);
    }

    /**
     * 基本信息照片
     */
    @Override
    public void iOnBaseInfoClickTakeCamera(int imageIndex) {
        baseInfoImageIndex = imageIndex;
        // The index goes along with the request, so the photo can be tied to its slot.
        startBaseCameraView(4, imageIndex, X3Constent.CameraRequestCode.FIRST_ALONE_BASE_INFO);
    }

    /**
     * 提示是否保存
     */
    private void checkDialog() {
        X3QASaveDialog dialog = new X3QASaveDialog(this);
        // Affirm takes the same path as the confirm button. Cancel leaves without saving.
        dialog.setiBtnClick(new X3QASaveDialog.IBtnClick() {
            @Override
            public void iBtnAffirmClick() {
                iOnClickAffirm();
            }

            @Override
            public void iBtnCancelClick() {
                finish();
            }
        });
        dialog.show();
    }

    /**
     * 返回时提示是否保存
     */
    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; the save prompt decides.
        checkDialog();
    }

    /**
     * Returns true while uploads are pending, so the caller must not save yet. The total is
     * captured once, and progress starts at 0 of that total.
     */
    private synchronized boolean checkExteriorDamageAiPicUpLoading() {
        exteriorDamageAiUpLoadingPicCount = exteriorDamageAiULoadingMap.size();
        if (!exteriorDamageAiULoadingMap.isEmpty()) {
            int upCount = 0;
            exteriorDamageAiUpPicWarningDialog = new X3AloneUpPicWarningDialog(this, exteriorDamageAiUpLoadingPicCount, upCount, getString(R.string.x3_pre_uploading_pic_tips));
            exteriorDamageAiUpPicWarningDialog.setiBtnClick(new X3AloneUpPicWarningDialog.IBtnClick() {
                @Override
                public void onClickPicWarningCancle() {
                    // The user chose to save now, without waiting for the remaining uploads.
                    rv_check.setClick(false);
                    doSaveFistData();
                }

                @Override
                public void onClickPicWarningOk() {
                    // The user chose to keep waiting; the button is made usable again.
                    rv_check.setClick(true);
                    rv_check.reset();
                }
            });
            exteriorDamageAiUpPicWarningDialog.show();
            exteriorDamageAiUpPicWarningDialog.changeProgressDialog(upCount, exteriorDamageAiUpLoadingPicCount);
            // The button is reset while the dialog waits.
            rv_check.reset();
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty path is ignored, so it never blocks saving.
     */
    private synchronized void inSertExteriorDamageAiUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath)) {
            exteriorDamageAiULoadingMap.put(locPath, locPath);
        }
    }

    /**
     * Progress is refreshed even when the path was empty or unknown. Called from this synchronized
     * method, the refresh also runs under the activity lock.
     */
    private synchronized void delExteriorDamageAiUploadingPic(String locPath) {
        if (!X3StringUtils.isEmpty(locPath)) {
            if (exteriorDamageAiULoadingMap.containsKey(locPath)) {
                exteriorDamageAiULoadingMap.remove(locPath);
            }
        }
        changeExteriorDamageAiUploadPicProgress();
    }

    /**
     * Done = snapshot total minus what is left in the map. Example: total 3 with 1 left gives 2/3.
     * When 0 are left, done == total (3/3) and the save starts on its own. This only happens while
     * the warning dialog is showing.
     */
    private void changeExteriorDamageAiUploadPicProgress() {
        if (exteriorDamageAiUpPicWarningDialog != null && exteriorDamageAiUpPicWarningDialog.isShowing()) {
            exteriorDamageAiUpPicWarningDialog.changeProgressDialog(exteriorDamageAiUpLoadingPicCount - exteriorDamageAiULoadingMap.size(), exteriorDamageAiUpLoadingPicCount);
            if (exteriorDamageAiUpLoadingPicCount - exteriorDamageAiULoadingMap.size() == exteriorDamageAiUpLoadingPicCount) {
                rv_check.setClick(false);
                doSaveFistData();
            }
        }
    }

    @Override
    public void showReportTypeSuc(List<VivioSelectReportTypeBean> list) {

    }

    @Override
    public void showReportTypeFail(String error) {

    }
}
