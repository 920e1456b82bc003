package com.belvivia.mechanic_base.mvp.view.create;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoAdapter;
import com.belvivia.mechanic_base.adapter.create.ServiceInfoCarUserAdapter;
import com.belvivia.mechanic_base.app.IAloneEventCallback;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAudioAnalyzeResultRefreshBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceRecDBBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3WsAckResponseBean;
import com.belvivia.mechanic_base.mvp.contract.create.X3ServiceInfoContract;
import com.belvivia.mechanic_base.mvp.presenter.create.X3ServiceInfoPresenter;
import com.belvivia.mechanic_base.service.VivioAssociatedAudioPollingService;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.voicedetection.ServiceInfoVoiceRecordHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.utils.voicedetection.X3VivioDetectionRecordDialogHelper;
import com.belvivia.mechanic_base.widget.X3BottomAddStaffDialog;
import com.belvivia.mechanic_base.widget.X3BottomCreateCarDialog;
import com.belvivia.mechanic_base.widget.X3BottomStaffDialog;
import com.belvivia.mechanic_base.widget.X3ImageOverlapView;
import com.belvivia.mechanic_base.widget.X3PickCarDialog;
import com.belvivia.mechanic_base.widget.voicedetection.X3EllipticalProgressView;
import com.belvivia.mechanic_base.widget.voicedetection.X3MiniWaveView;
import com.belvivia.mechanic_base.widget.voicedetection.X3VivioVoiceOnlyTaskDialog;
import com.belvivia.mechanic_base.widget.work.X3BottomBGMDialog;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.kproduce.roundcorners.RoundImageView;
import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.kproduce.roundcorners.RoundTextView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/serviceinfo/service/X3ServiceInfoActivity")
public class X3ServiceInfoActivity extends X3BaseActivity<X3ServiceInfoPresenter> implements X3ServiceInfoContract.View, ServiceInfoAdapter.IOnClickOrder, X3BottomCreateCarDialog.IOnClickCar, X3BottomAddStaffDialog.IOnRefresh, X3BottomStaffDialog.IOnSaveWorkBase, IAloneEventCallback, ServiceInfoCarUserAdapter.IOnClickCarUser, X3BottomBGMDialog.OnSelectBGMListener, View.OnClickListener, X3PickCarDialog.IBtnClick {
    private static String TAG = "Serice_info";
    /**
     * Holds the last handled time per uploadId for AUDIO_COMPLATE debouncing. Entries are only
     * added or overwritten here.
     */
    private final Map<String, Long> audioCompleteLastProcessedTimeMap = new HashMap<>();
    /**
     * Collects uploadIds whose analysis has completed. Empty ids are never added.
     */
    private final Set<String> completedUploadIds = new HashSet<>();
    TextView tv_title;
    RelativeLayout rl_header;
    RelativeLayout ll_enter_key;
    LinearLayout rl_bottom;
    RelativeLayout rl_user;
    RelativeLayout rl_car;
    ViewPager2 vp_main;
    RoundImageView iv_user;
    ImageView iv_car;
    TextView tv_special_note_content;
    LinearLayout rrl_special_note;
    RoundLinearLayout rll_entry_key_share;
    TextView tv_hand_time_label;
    TextView tv_hand_time_op;
    TextView tv_hand_car;
    ImageView iv_hand_car;
    ImageView iv_right;
    ImageView iv_op_record;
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
    TextView tv_convert_car;
    RoundRelativeLayout rrl_convert_status;
    RoundLinearLayout rll_hand_car;
    RoundTextView rtv_un_count;
    LinearLayout ll_owner_req_content;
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
    TextView tv_high_frequency_fault;
    RelativeLayout rl_high_frequency_fault;
    ImageView iv_high_frequency_arrow;
    View v_high_divider;
    LinearLayout ll_high_content;
    RoundLinearLayout rll_check_all;
    ImageView iv_back;
    ImageView iv_hide_special_note;
    LinearLayout ll_certificate_date_root;
    LinearLayout ll_certificate_root;
    RelativeLayout ll_input_fault_entrance;
    TextView tv_fault_ai_end_arrow;
    ConsecutiveScrollerLayout scl_scroll;
    LinearLayout ll_audio_digital_workshop;
    X3EllipticalProgressView progress_elliptical;
    FrameLayout fl_analyzing_circle;
    FrameLayout fl_digite_work_shop;
    FrameLayout fl_voice_main_entrance;
    ImageView iv_bottom_audio_icon;
    X3MiniWaveView mini_wave_view;
    private long receiveBaseId;
    private boolean payStatus = false;
    X3VivioDetectionRecordDialogHelper voiceRecHelper;
    private X3VivioVoiceOnlyTaskDialog voiceOnlyTaskDialog;
    private boolean isForeground = true;


    @Override
    public void initializationViews() {
        // The base setup runs before any view lookups here.
        super.initializationViews();
        progress_elliptical = getFindView(R.id.progress_elliptical);
        fl_analyzing_circle = getFindView(R.id.fl_analyzing_circle);
        fl_digite_work_shop = getFindView(R.id.fl_digite_work_shop);
        fl_voice_main_entrance = getFindView(R.id.fl_voice_main_entrance);
        iv_bottom_audio_icon = getFindView(R.id.iv_bottom_audio_icon);
        mini_wave_view = getFindView(R.id.mini_wave_view);
        ll_audio_digital_workshop = getFindView(R.id.ll_audio_digital_workshop);
        tv_take_old = getFindView(R.id.tv_take_old);
        tv_title = getFindView(R.id.tv_title);
        rl_header = getFindView(R.id.rl_header);
        rl_bottom = getFindView(R.id.rl_bottom);
        rl_user = getFindView(R.id.rl_user);
        rl_car = getFindView(R.id.rl_car);
        vp_main = getFindView(R.id.vp_main);
        iv_user = getFindView(R.id.iv_user);
        iv_car = getFindView(R.id.iv_car);
        tv_special_note_content = getFindView(R.id.tv_special_note_content);
        rrl_special_note = getFindView(R.id.rrl_special_note);
        tv_hand_time_label = getFindView(R.id.tv_hand_time_label);
        tv_hand_car = getFindView(R.id.tv_hand_car);
        iv_hand_car = getFindView(R.id.iv_hand_car);
        // This field is bound to R.id.iv_ai, not to an id matching its own name.
        iv_op_record = getFindView(R.id.iv_ai);
        ll_ai_op = getFindView(R.id.ll_ai_op);
        sl_view = getFindView(R.id.sl_view);
        rll_add_staff = getFindView(R.id.rll_add_staff);
        ll_staff_info_show = getFindView(R.id.ll_staff_info_show);
        ll_one_staff = getFindView(R.id.ll_one_staff);
        riv_one_staff = getFindView(R.id.riv_one_staff);
        tv_one_staff_name = getFindView(R.id.tv_one_staff_name);
        ll_two_staff = getFindView(R.id.ll_two_staff);
        riv_two_left_staff = getFindView(R.id.riv_two_left_staff);
        riv_two_right_staff = getFindView(R.id.riv_two_right_staff);
        iov_more = getFindView(R.id.iov_more);
        tv_convert_car = getFindView(R.id.tv_convert_car);
        rrl_convert_status = getFindView(R.id.rrl_convert_status);
        rll_hand_car = getFindView(R.id.rll_hand_car);
        rtv_un_count = getFindView(R.id.rtv_un_count);
        ll_owner_req_content = getFindView(R.id.ll_owner_req_content);
        rl_take_old_parts = getFindView(R.id.rl_take_old_parts);
        rl_wash_car = getFindView(R.id.rl_wash_car);
        rl_charge = getFindView(R.id.rl_charge);
        tv_wash_car = getFindView(R.id.tv_wash_car);
        tv_charge = getFindView(R.id.tv_charge);
        tv_other_req_label = getFindView(R.id.tv_other_req_label);
        ll_other_req = getFindView(R.id.ll_other_req);
        tv_special_note_tips = getFindView(R.id.tv_special_note_tips);
        ll_owner_re = getFindView(R.id.ll_owner_re);
        tv_sub_des = getFindView(R.id.tv_sub_des);
        tv_high_frequency_fault = getFindView(R.id.tv_high_frequency_fault);
        rl_high_frequency_fault = getFindView(R.id.rl_high_frequency_fault);
        iv_high_frequency_arrow = getFindView(R.id.iv_high_frequency_arrow);
        v_high_divider = getFindView(R.id.v_high_divider);
        ll_high_content = getFindView(R.id.ll_high_content);
        rll_check_all = getFindView(R.id.rll_check_all);
        iv_back = getFindView(R.id.iv_back);
        ll_enter_key = getFindView(R.id.ll_enter_key);
        rll_entry_key_share = getFindView(R.id.rll_entry_key_share);
        iv_right = getFindView(R.id.iv_right);
        iv_hide_special_note = getFindView(R.id.iv_hide_special_note);
        ll_certificate_root = getFindView(R.id.ll_certificate_root);
        tv_hand_time_op = getFindView(R.id.tv_hand_time_op);
        ll_certificate_date_root = getFindView(R.id.ll_certificate_date_root);
        ll_input_fault_entrance = getFindView(R.id.ll_input_fault_entrance);
        tv_fault_ai_end_arrow = getFindView(R.id.tv_fault_ai_end_arrow);
        scl_scroll = getFindView(R.id.scl_scroll);
        // This reads payStatus as it stands when the views are initialised. It is false unless it
        // was set before this call.
        if (payStatus) {
            ll_input_fault_entrance.setVisibility(View.GONE);
        }
        iv_back.setOnClickListener(this);
        ll_enter_key.setOnClickListener(this);
        rrl_convert_status.setOnClickListener(this);
        rl_car.setOnClickListener(this);
        rl_user.setOnClickListener(this);
        rll_add_staff.setOnClickListener(this);
        ll_staff_info_show.setOnClickListener(this);
        iv_hide_special_note.setOnClickListener(this);
        rll_entry_key_share.setOnClickListener(this);
        rll_hand_car.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_op_record.setOnClickListener(this);
        iv_high_frequency_arrow.setOnClickListener(this);
        tv_hand_time_op.setOnClickListener(this);
        ll_input_fault_entrance.setOnClickListener(this);
        fl_digite_work_shop.setOnClickListener(this);
        fl_voice_main_entrance.setOnClickListener(this);
        fl_analyzing_circle.setOnClickListener(this);

        // On Russian locale the single-staff name label is always hidden.
        if (LanguageUtiles.isRU()) {
            tv_one_staff_name.setVisibility(View.GONE);
        }
        // Sets the analyzing circle's initial state once all views are bound.
        updateAnalyzingCircleUI();
    }

    /**
     * 录音音量变化时刷新录音弹窗的波形
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRecordDBEvent(X3VoiceRecDBBean bean) {
        // The RMS value is forwarded only while the record dialog exists and is visible. Null
        // events are ignored.
        if (bean == null || voiceRecHelper == null || !voiceRecHelper.isShowing()) {
            return;
        }
        // The event's db value is narrowed to float for the helper.
        voiceRecHelper.onRmsChanged((float) bean.db);
    }

    /**
     * 监听语音 websocket 应答事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceWebsocketAckResponseEvent(X3WsAckResponseBean event) {

        // Acks that arrive while isForeground is false are discarded, not queued. Nothing in this
        // handler replays them later.
        if (isForeground) {
            // 录音完成
            if ("AUDIO_END".equals(event.type)) {
                // Without a presenter the server is not told the recording ended. The local save
                // and UI updates below still run.
                if (mPresenter != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("receiveBaseId", receiveBaseId);
                    params.put("uploadId", event.uploadId);
                    mPresenter.detectionWorkAudioFinishV2(params, event.uploadId);
                }
                saveVoiceRecordToLocal(event);
                hideRecordingWaveUI();
                updateAnalyzingCircleUI();
            } else if ("AUDIO_COMPLATE".equals(event.type)) {
                String uploadId = null;
                uploadId = event.uploadId;
                if (!X3StringUtils.isEmpty(uploadId)) {

                    long now = System.currentTimeMillis();
                    Long lastProcessedTime = audioCompleteLastProcessedTimeMap.get(uploadId);

                    // Repeated AUDIO_COMPLATE events for the same uploadId within 2000 ms are
                    // dropped. For example, if the first is handled at t=10000, a repeat at 11500
                    // is ignored (gap 1500), and one at 12500 is handled again (gap 2500).
                    if (lastProcessedTime != null && (now - lastProcessedTime) < 2000) {
                        X3LogUtils.e(TAG, "AUDIO_COMPLATE 防抖忽略, uploadId= " + uploadId);
                        return;
                    }
                    // The timestamp is stored only when an event is actually handled, so ignored
                    // repeats never push the window forward. An empty uploadId skips this check
                    // entirely, so every such event is handled.
                    audioCompleteLastProcessedTimeMap.put(uploadId, now);
                }

                X3LogUtils.e(TAG, "解析完成，开始执行刷新,AUDIO_COMPLATE  uploadId= " + event.uploadId);

                // This is called with whatever uploadId the event carries, even an empty one, with
                // the completion flag set to true.
                ServiceInfoVoiceRecordHelper.getInstance().updateCompleteStatus(receiveBaseId, event.uploadId, true, "");

                // The task dialog is updated only while it is showing. Otherwise its state relies
                // on the helper updated above.
                if (voiceOnlyTaskDialog != null && voiceOnlyTaskDialog.isShowing()) {
                    voiceOnlyTaskDialog.updateTaskCompleteStatus(event.uploadId, "");
                }
                updateAnalyzingCircleUI();
                // An empty uploadId is not recorded as completed and does not trigger
                // auto-classification. The status update, dialog refresh and broadcast above it
                // still run.
                if (!X3StringUtils.isEmpty(event.uploadId)) {
                    completedUploadIds.add(event.uploadId);
                    checkAndTriggerAutoClassification(event.uploadId);
                }
                VivioAudioAnalyzeResultRefreshBean vivioAudioAnalyzeResultRefreshBean = new VivioAudioAnalyzeResultRefreshBean();
                // This broadcasts an empty refresh event so other subscribers reload analysis
                // results.
                EventBus.getDefault().post(vivioAudioAnalyzeResultRefreshBean);
                checkExistWorkDetectionList();

                checkAndNavigateByUploadId(event.uploadId);
            } else if ("WS_FAIL_LOCAL_FILE_RECROD_DONE".equals(event.type) && event.isLocalOnlyMode) {
                // In local-only mode the temporary id comes from VoiceDetectionHelper. The same id
                // goes to both the saved record and the upload task, so the two refer to the same
                // recording.
                String tempUploadId = VoiceDetectionHelper.getUpLoadId();
                X3LogUtils.e(TAG, "WS_FAIL_LOCAL_FILE_RECROD_DONE: 启动后台上传服务, receiveBaseId=" + receiveBaseId
                        + ", tempUploadId=" + tempUploadId + ", filePath=" + event.filePath);
                saveVoiceRecordForUpload(event, tempUploadId);
                hideRecordingWaveUI();
                updateAnalyzingCircleUI();

                // The upload is started with the application-level context rather than this
                // activity, so the task is not tied to the activity's lifetime.
                VivioAssociatedAudioPollingService.startUploadTask(X3MyApp.getInstance().getApp(), receiveBaseId, event.filePath,tempUploadId);
            }
        }
    }

}
