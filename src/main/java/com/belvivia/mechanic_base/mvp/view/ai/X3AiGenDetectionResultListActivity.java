/*
 * Shows the AI-generated list of fault checkpoints for one question and keeps it updated by
 * polling a result stream until the server marks it done. Launch extras supply the stream id,
 * question, reception id, car id and attached images. A main-thread runnable asks the presenter
 * for the stream every two seconds, and each success callback rebuilds the adapter, vibrates when
 * new items arrive, and switches between the progress, result and failure layouts. While waiting,
 * a shimmer bar cycles loading tips. The user can delete checkpoints, retry on a new stream,
 * confirm the list to start a health check, or leave through a confirmation dialog.
 */
package com.belvivia.mechanic_base.mvp.view.ai;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.ai.X3AiGenCheckListAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AskResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3CloseAiDetectionUIBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.bean.ai.X3RemoveDetectionPointBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.VivioAiGenDetectionReusltBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamIdInfoBean;
import com.belvivia.mechanic_base.init.AutoX3SDK;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIssueContract;
import com.belvivia.mechanic_base.mvp.presenter.ai.X3AiIssuePresenter;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.X3SwipeBackLayout;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 故障要点 AI-Gen的结果列表Activity
 */
public class X3AiGenDetectionResultListActivity extends X3BaseActivity<X3AiIssuePresenter> implements X3AiIssueContract.View, View.OnClickListener, X3AiGenCheckListAdapter.OnClickDeletePointListener {

    /**
     * Stream being polled; it comes from the extras and is replaced by the new stream id after a
     * retry. Polling, checkpoint removal and confirmation all read it.
     */
    private String aiStreamId;
    private long carId;
    private long receiveBaseId;
    RelativeLayout rl_header;
    TextView tv_top_title;
    NestedScrollView nsv_process;

    X3SwipeBackLayout sbl_root;

    RelativeLayout rl_bottom_op;
    ImageView iv_stop;
    TextView tv_bottom_op;
    FrameLayout fl_up_down;
    ImageView iv_up_down;
    RelativeLayout rl_shimmer;
    TextView tv_loading_note;
    TextView tv_ai_gen_detection_list;
    RecyclerView rlv_ai_result;

    LinearLayout ll_cancel_retry_bottom;
    LinearLayout ll_fail_tip_content;
    TextView tv_fail_tips;
    TextView tv_fail_retry;
    TextView rtv_fail_cancel;
    ShimmerFrameLayout sfl_shimmer;

    X3AiGenCheckListAdapter genCheckListAdapter;
    /**
     * Question text, shown as the title and sent again when a retry builds a new request.
     */
    private String askQuestion;

    private Vibrator vibrator;
    /**
     * Images passed in by the launcher; their ids go into the retry request as resource ids.
     */
    private List<AloneImageAndRecordBean> currentShowPicList;
    /**
     * Latest polled response, kept so the done flag can be read after the null check.
     */
    private X3AiDetectionResultBean aiFaultRecognitionBean;
    @Override
    protected int getLayoutId() {
        // Registers for EventBus and loads the extras as a side effect of supplying the layout id.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initParams();
        return R.layout.x3_activity_ai_detection_list;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        sbl_root = getFindView(R.id.x3_layout_root);
        rl_header = getFindView(R.id.rl_header);
        nsv_process = getFindView(R.id.nsv_process);
        rl_bottom_op = getFindView(R.id.rl_bottom_op);
        tv_top_title = getFindView(R.id.tv_top_title);
        ll_cancel_retry_bottom = getFindView(R.id.ll_cancel_retry_bottom);
        ll_fail_tip_content = getFindView(R.id.ll_fail_tip_content);
        iv_stop = getFindView(R.id.iv_stop);
        tv_bottom_op = getFindView(R.id.tv_bottom_op);
        fl_up_down = getFindView(R.id.fl_up_down);
        iv_up_down = getFindView(R.id.iv_up_down);
        tv_fail_tips = getFindView(R.id.tv_fail_tips);
        tv_fail_retry = getFindView(R.id.tv_fail_retry);
        rtv_fail_cancel = getFindView(R.id.rtv_fail_cancel);
        rl_shimmer = getFindView(R.id.rl_shimmer);
        tv_loading_note = getFindView(R.id.tv_loading_note);
        sfl_shimmer = getFindView(R.id.sfl_shimmer);
        rlv_ai_result = getFindView(R.id.rlv_ai_result);
        tv_ai_gen_detection_list = getFindView(R.id.tv_ai_gen_detection_list);
        // Only these five views get this activity as their click listener, so onClick only sees
        // clicks from them.
        rl_bottom_op.setOnClickListener(this);
        fl_up_down.setOnClickListener(this);
        rtv_fail_cancel.setOnClickListener(this);
        tv_fail_retry.setOnClickListener(this);
        tv_ai_gen_detection_list.setOnClickListener(this);
        handleQuestionInfo();
        // The vibrator is fetched after the views are bound, and handleVib relies on it being set.
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(X3AiGenDetectionResultListActivity.this);
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(X3AiGenDetectionResultListActivity.this), 0, 0);
        // Starts polling straight away with the stream id from the extras and shows the progress
        // area with its shimmer.
        handleStartStream();
        tv_top_title.setText(X3StringUtils.getNoNUllStr(askQuestion));
        rlv_ai_result.setLayoutManager(new LinearLayoutManager(this));

        genCheckListAdapter = new X3AiGenCheckListAdapter(this);
        rlv_ai_result.setAdapter(genCheckListAdapter);
        genCheckListAdapter.setOnClickDeletePointListener(this);

        sbl_root.setIsBackToEnd(false);
        // A finished swipe-back does not close the screen directly. It asks for confirmation
        // first.
        sbl_root.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                X3LogUtils.e("v_change_", "onViewPositionChanged");
            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
                X3LogUtils.e("v_change_", "onViewSwipeFinished");
                // Repeated swipe-finish events while the dialog is up are ignored, so dialogs do
                // not stack.
                if (isDelPointDialogShowing) {
                    return;
                }
                isDelPointDialogShowing = true;
                X3CommonOpDialog opDialog = new X3CommonOpDialog(X3AiGenDetectionResultListActivity.this);
                opDialog.show();
                opDialog.init(getString(R.string.x3_qa_save_tips), getString(R.string.x3_now_exit));
                opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                    @Override
                    public void onClickOk() {
                        isDelPointDialogShowing = false;
                        // Confirming stops polling and the tip animation before closing without a
                        // transition animation.
                        aiStopRecognize();
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onClickCancel() {
                        isDelPointDialogShowing = false;
                    }
                });
                // A dismiss without either button, such as a back press, also clears the flag so a
                // later swipe can show the dialog again.
                opDialog.setOnDismissListener(dialog -> isDelPointDialogShowing = false);

            }

            @Override
            public void onViewBack() {
                X3LogUtils.e("v_change_", "onViewBack");
            }

        });

    }


    /**
     * Closes this screen whenever another part of the app posts the close event; the delivery is
     * made on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAiDetectionUIEvent(X3CloseAiDetectionUIBean bean) {
        finish();
    }

    // 开启/展示 查询 ai 结果轮询UI
    private void handleStartStream() {
        // startPolling posts the runnable without removing an earlier post, while startTipsPolling
        // inside handleShimmer does remove its earlier post.
        startPolling();
        nsv_process.setVisibility(View.VISIBLE);
        handleShimmer();
    }

    // 获取到结果后的振动反馈
    private void handleVib() {
        // Off/on durations in milliseconds: 150 off, 100 on, 150 off, 100 on, 200 off, 200 on.
        // Repeat index 0 loops the pattern, so the delayed stopVibration below is what ends it.
        long[] pattern = {150, 100, 150, 100, 200, 200}; // 停止 开启 停止 开启
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } else {
            vibrator.vibrate(pattern, 0);
        }
        // Cancels the looping waveform after 700 ms, which covers the first 150+100+150+100+200 =
        // 700 ms of one cycle.
        vibHandler.postDelayed(() -> {
            stopVibration();
        }, 700L);

    }

    /**
     * Created during field initialisation on the activity's thread, so it posts to that thread's
     * looper.
     */
    private Handler vibHandler = new Handler();
    public void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel(); // 停止震动
        }
    }

    // 等待页 工具栏 微光+tips 方法
    private void handleShimmer() {
        // Visibility is only set when it differs, which avoids redundant updates on every retry.
        if (rl_shimmer.getVisibility() != View.VISIBLE) {
            rl_shimmer.setVisibility(View.VISIBLE);
        }
        // Alpha shimmer whose highlight band spans 80% of the width and fades content from 75% to
        // full opacity.
        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()
                .setWidthRatio(0.8f)
                .setBaseAlpha(0.75f)
                .setHighlightAlpha(1.0f).build();
        sfl_shimmer.setShimmer(shimmer);
        startTipsPolling();
    }
    // tips文字颜色实现
    private void handleTipsColorFont() {
        // Four gradient stops. The last two colours are the same, so the final 20% of the text
        // width is one flat colour.
        int[] colors = new int[]{Color.parseColor("#10A0FF"), Color.parseColor("#D56EF0"), Color.parseColor("#FEA907"), Color.parseColor("#FEA907")};
        float[] cPos = new float[]{0.0f, 0.5f, 0.8f, 1.0f};
        // The gradient width is estimated as text size times character count; for example, 14 px ×
        // 10 chars = 140 px. Past that width, CLAMP repeats the end colour.
        LinearGradient mLinearGradient = new LinearGradient(0.0f, 0.0f, tv_loading_note.getTextSize() * tv_loading_note.getText().length(), 0.0f, colors, cPos, Shader.TileMode.CLAMP);
        tv_loading_note.getPaint().setShader(mLinearGradient);
        tv_loading_note.invalidate();
    }

    // 等待页 微光tips 轮询
    private Handler tipsHandler = new Handler();
    /**
     * Rotates the loading tip through four tags, model → mileage → database → fault → model, and
     * re-applies the gradient because the text length changes. If the tag matches none of the
     * four, the text stays as it is and the runnable still reschedules.
     */
    private Runnable tipsRunnable = new Runnable() {
        @Override
        public void run() {
            String tag = (String) tv_loading_note.getTag();
            if ("car_model".equals(tag)){
                tv_loading_note.setTag("car_mile");
                tv_loading_note.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_fault_tips2));
            } else if ("car_mile".equals(tag)){
                tv_loading_note.setTag("car_db");
                tv_loading_note.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_fault_tips3));
            } else if ("car_db".equals(tag)){
                tv_loading_note.setTag("car_fault");
                tv_loading_note.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_fault_tips4));
            } else if ("car_fault".equals(tag)){
                tv_loading_note.setTag("car_model");
                tv_loading_note.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_fault_tips1));
            }

            handleTipsColorFont();
            // Reposts itself every 250 ms until resetShimmer or onDestroy clears the handler's
            // queue.
            tipsHandler.postDelayed(this, 250);
        }
    };
    private void startTipsPolling() {
        // Removing any pending run first keeps a single rotation going when handleShimmer is
        // called again.
        tipsHandler.removeCallbacks(tipsRunnable);
        tipsHandler.post(tipsRunnable);
    }


    // 重置 微光+tips界面
    private void resetShimmer() {
        if (rl_shimmer.getVisibility() != View.GONE) {
            rl_shimmer.setVisibility(View.GONE);
        }
        // Clearing all queued messages stops the tip rotation, and resetting the tag to the first
        // tip restarts the cycle on the next handleShimmer.
        tipsHandler.removeCallbacksAndMessages(null);
        tv_loading_note.setTag("car_model");
        tv_loading_note.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_fault_tips1));
    }

    @Override
    protected X3AiIssuePresenter createPresenter() {
        return new X3AiIssuePresenter();
    }

    //绑定AI查询问题信息
    private void handleQuestionInfo() {
        // 监听NestedScrollView的滚动位置改变事件
        nsv_process.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 检查是否已经滚动到底部
                if (!v.canScrollVertically(1)) {
                    iv_up_down.setImageResource(R.mipmap.x3_ai_arrow_up);
                    iv_up_down.setTag("up");
                } else {
                    iv_up_down.setImageResource(R.mipmap.x3_ai_arrow_down);
                    iv_up_down.setTag("down");
                }
            }
        });
    }

    private boolean isDelPointDialogShowing;
    @Override
    public void onClickDeletePointListener(X3AiDetectionResultBean.ContentBean bean, int delIndex, boolean isLast) {
        X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
        opDialog.show();
        opDialog.init(getString(R.string.x3_qa_save_tips), getString(R.string.x3_del_point_tips_des));
        opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                if (mPresenter != null) {
                    X3RemoveDetectionPointBean removeDetectionPointBean = new X3RemoveDetectionPointBean();
                    removeDetectionPointBean.streamId = aiStreamId;
                    // The server identifies the checkpoint by stream id plus checkpoint name.
                    // delIndex is only passed through so the success callback can remove the
                    // matching row.
                    removeDetectionPointBean.questionBaseName = bean.getCheckpointName();
                    mPresenter.removeAIQuestionBase(removeDetectionPointBean, delIndex);
                    if (isLast) {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                }
            }

            @Override
            public void onClickCancel() {
                isDelPointDialogShowing = false;
            }
        });
    }

    @Override
    public void removeAIQuestionBaseSuc(Boolean result, int delIndex) {
        // A null or false result, or no adapter, shows a generic failure toast and leaves the list
        // unchanged.
        if (result == null || !result || genCheckListAdapter == null) {
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_op_fail));
        } else {
            genCheckListAdapter.delPoint(delIndex);
        }
    }

    @Override
    public void removeAIQuestionBaseFail() {

    }

    @Override
    public void confirmAIInspectionTemplatesSuc(X3CreateDetectionResultBean resultBean) {
        hideLoading();
        long workBaseId = 0;
        // A workBaseId that does not parse as a long falls back to 0 instead of throwing.
        if (X3StringUtils.isLong(resultBean.workBaseId)) {
            workBaseId = Long.parseLong(resultBean.workBaseId);
        }
        // Hands off to the health-check flow with a detail path built from the car id; for
        // example, carId 42 gives "crm/vehicle/vehicle-detail.html?carId=42".
        AutoX3SDK.startHealthCheck(
                workBaseId,
                receiveBaseId,
                "crm/vehicle/vehicle-detail.html?carId=" + carId,
                X3MyApp.getInstance().iAloneEventCallback,
                "AI_Gen_Detection"
        );
        VivioAiGenDetectionReusltBean genDetectionReusltBean = new VivioAiGenDetectionReusltBean();
        // Broadcasts that the generated list was confirmed, then closes this screen.
        EventBus.getDefault().post(genDetectionReusltBean);
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void confirmAIInspectionTemplatesFail() {
        hideLoading();
    }

    @Override
    public void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> picList) {

    }

    @Override
    public void listAICheckpointSampleImagesFail() {

    }

    @Override
    public void generateCommunicationScriptSuc(X3TalkingStreamIdInfoBean streamResponseBean, String carOwnerType) {

    }

    @Override
    public void generateCommunicationScriptFail() {

    }

    @Override
    public void getCommunicationScriptStreamRspSuc(X3TalkingStreamBean responseBean, String carOwnerType) {

    }

    @Override
    public void getCommunicationScriptStreamRspFail() {

    }

    // 执行ai 问答
    private void doAsk() {
        doAsk(false);
    }
    /**
     * The new request links to the previous stream through preStreamId and repeats the same
     * question and reception id.
     */
    private void doAsk(boolean regenerate) {
        if (mPresenter != null) {
            X3AiGenDetectionListRequestBean requestBean = new X3AiGenDetectionListRequestBean();
            requestBean.preStreamId = aiStreamId;
            requestBean.question = askQuestion;
            requestBean.receiveBaseId = receiveBaseId;
            if (!X3StringUtils.isListEmpty(currentShowPicList)) {
                List<Long> resIdList = new ArrayList<>();
                for (AloneImageAndRecordBean recordBean : currentShowPicList) {
                    // Each attached image contributes its id. The field stays unset when no images
                    // were passed in.
                    resIdList.add(Long.valueOf(recordBean.getId()));
                }
                requestBean.resourceIdList = resIdList;
            }
            // Resetting the count means the first checkpoints of the new stream trigger vibration
            // again.
            rspResultCount = 0;
            mPresenter.generateTemplateAIInspectionTemplates(requestBean);
            // Shows the waiting shimmer now. Polling only resumes once
            // generateTemplateAIInspectionTemplatesSuc supplies the new stream id.
            handleShimmer();
        }
    }


    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // Missing extras leave the ids at 0 and the strings and list null.
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                aiStreamId = bundle.getString("detection_streamId");
                receiveBaseId = bundle.getLong("receiveBaseId");
                carId = bundle.getLong("carId");
                askQuestion = bundle.getString("askQuestion");
                currentShowPicList = bundle.getParcelableArrayList("currentShowList");
            }
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
            overridePendingTransition(0, 0);
        } else if (view.getId() == R.id.rl_bottom_op) {
            // The stop/regenerate bar always stops recognition and leaves, whatever its tag says.
            if (X3Utils.isFastClickView(rl_bottom_op)) {
                return;
            }
            aiStopRecognize();
            finish();
            overridePendingTransition(0, 0);
        } else if (view.getId() == R.id.rtv_fail_cancel) {
            aiStopRecognize();
            finish();
            overridePendingTransition(0, 0);
        } else if (view.getId() == R.id.fl_up_down) {
            if (X3Utils.isFastClickView(fl_up_down)) {
                return;
            }
            // The tag is set by the scroll listener. Before any scroll it is unset, which falls to
            // the scroll-to-bottom branch.
            Object upDownTag = iv_up_down.getTag();
            if ("up".equals(upDownTag)){
                nsv_process.smoothScrollTo(0,0);
            } else {
                // Posted so the heights are read after layout. The bottom offset is content minus
                // viewport height; for example, 2400 − 1600 = 800.
                nsv_process.post(() -> {
                    int childHeight = nsv_process.getChildAt(0).getHeight();
                    int scrollViewHeight = nsv_process.getHeight();
                    nsv_process.smoothScrollTo(0,childHeight-scrollViewHeight);
                });
            }
        } else if (view.getId() == R.id.tv_fail_retry) {
            if (X3Utils.isFastClickView(tv_fail_retry)) {
                return;
            }
            // Restores the progress layout and hides the failure panel before asking again.
            rlv_ai_result.setVisibility(View.GONE);
            rl_bottom_op.setVisibility(View.VISIBLE);
            nsv_process.setVisibility(View.VISIBLE);

            fl_up_down.setVisibility(View.GONE);
            tv_ai_gen_detection_list.setVisibility(View.GONE);
            ll_cancel_retry_bottom.setVisibility(View.GONE);
            ll_fail_tip_content.setVisibility(View.GONE);
            doAsk(true);
        } else if (view.getId() == R.id.tv_ai_gen_detection_list) {
            // 查看完整排查清单
            if (mPresenter != null) {
                // Confirms the current stream's checkpoints as an inspection template. A loading
                // dialog stays up until either confirm callback hides it.
                X3CreateDetectionBean createDetectionBean = new X3CreateDetectionBean();
                createDetectionBean.receiveBaseId = receiveBaseId;
                createDetectionBean.streamId = aiStreamId;
                showLoading("");
                mPresenter.confirmAIInspectionTemplates(createDetectionBean);
            }
        }
    }

   private void regenerateTips() {
        X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
        opDialog.show();
        opDialog.init(getString(R.string.x3_qa_save_tips), getString(R.string.x3_ai_ask_again));
        opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                // Clears the stored result index tag and the adapter's done state before asking
                // again. The 450 ms delay lets the hide and the button changes show first.
                rlv_ai_result.setVisibility(View.GONE);
                rlv_ai_result.setTag(R.id.x3_ai_fault_result_index, "");
                showStopAiUI();
                genCheckListAdapter.setHadGenDone(false);
                rlv_ai_result.postDelayed(() -> doAsk(true),450);
            }

            @Override
            public void onClickCancel() {
            }
        });
    }

    @Override
    public void aiConsultationSuc(X3AskResponseBean bean) {

    }

    // ai问答RsP轮询机制的实现
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Polls, then reschedules itself 2 s later, so the first query runs at once and the rest at 2
     * s intervals until stopPolling removes it.
     */
    private Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            // 在这里执行接口轮询查询任务
            performPollingTask();
            // 每隔2秒再次执行轮询
            handler.postDelayed(this, 2000);
        }
    };
    // 开始接口轮询
    public void startPolling() {
        handler.post(pollingRunnable);
    }
    // 停止接口轮询
    public void stopPolling() {
        handler.removeCallbacks(pollingRunnable);
    }

    // 在这里执行接口轮询查询任务的逻辑
    private void performPollingTask() {
        X3LogUtils.e("Polling", "执行轮询任务：" + System.currentTimeMillis());
        if (mPresenter != null) {
            // The response arrives in getAiDetectionStreamRspSuc or getAiDetectionStreamRspFail.
            mPresenter.getAiDetectionStreamRsp(aiStreamId);
        }
    }

    private int rspResultCount = 0;
    @Override
    public void getAiDetectionStreamRspSuc(X3AiDetectionResultBean responseBean) {
        // Once the views are gone, polling and the tip loop are stopped and the response is
        // ignored.
        if (rlv_ai_result == null) {
            stopPolling();
            resetShimmer();
            return;
        }

        aiFaultRecognitionBean = responseBean;
        if (aiFaultRecognitionBean == null) {
            stopPolling();
            return;
        }
        // A response counts as a success only when both the error code and the error message are
        // empty; otherwise the else branch shows the failure panel.
        if (X3StringUtils.isEmpty(responseBean.getError()) && X3StringUtils.isEmpty(responseBean.getErrorMessage())) {
            List<X3AiDetectionResultBean.ContentBean> tmpList = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(responseBean.getMessages())) {
                for (X3AiDetectionResultBean.MessagesBean msgBean : responseBean.getMessages()) {
                    // Only messages with content are counted, so empty messages do not trigger
                    // vibration.
                    if (msgBean.getContent() != null) {
                        tmpList.add(msgBean.getContent());
                    }
                }
            }
            // Vibrates only when the count of contentful messages grows; for example, 2 on the
            // last poll and 3 now vibrates and stores 3. A shrinking count stores the smaller
            // value silently.
            if (tmpList.size() > rspResultCount) {
                handleVib();
            }
            rspResultCount = tmpList.size();

            // Done with nothing produced is treated as a failure: the result views are hidden and
            // the retry panel is shown.
            if (X3StringUtils.isListEmpty(tmpList) && aiFaultRecognitionBean.isDone()) {
                // 没内容，且结束了
                stopPolling();
                aiNetError();
                resetShimmer();
                aiGenFailVisiable();
                return;
            }

            if (aiFaultRecognitionBean.isDone()) {
                // Done with content stops polling and turns the bottom bar into the regenerate
                // state. Rendering continues below so the final list is shown.
                aiStopRecognize();
            }
            if (!X3StringUtils.isListEmpty(tmpList)) {
                if (rlv_ai_result.getVisibility() != View.VISIBLE) {
                    rlv_ai_result.setVisibility(View.VISIBLE);
                }
            } else {
                if (rlv_ai_result.getVisibility() != View.GONE) {
                    rlv_ai_result.setVisibility(View.GONE);
                }
            }
            if (rl_bottom_op.getVisibility() != View.VISIBLE) {
                rl_bottom_op.setVisibility(View.VISIBLE);
            }
            // The index is read from a view tag. A null or non-numeric tag makes parseInt throw,
            // and the catch leaves it at 0. Negative values are clamped to 0.
            String hasAddAiResultIndexStr = (String) rlv_ai_result.getTag(R.id.x3_ai_fault_result_index);
            int hasAddAiResultIndex = 0;
            try {
                hasAddAiResultIndex = Integer.parseInt(hasAddAiResultIndexStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hasAddAiResultIndex < 0) {
                hasAddAiResultIndex = 0;
            }
            // 聊天视图Adapter更新
            genCheckListAdapter.changeData(responseBean.getMessages());
            genCheckListAdapter.setHadGenDone(responseBean.isDone());
            // Delayed 300 ms so the scroll view has been laid out with the new rows before its
            // heights are measured.
            nsv_process.postDelayed(() -> {
                // 处理展示上、下箭头逻辑
                handleUpVisiable();
            }, 300);

        } else {
            aiGenFailVisiable();
            // A server message takes priority, and the generic retry text is used only when it is
            // empty.
            if(!X3StringUtils.isEmpty(responseBean.getErrorMessage())){
                tv_fail_tips.setText(responseBean.getErrorMessage());
            } else {
                tv_fail_tips.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_gen_retry_fail));
            }
            stopPolling();
            resetShimmer();
        }

    }

    /**
     * A failed request ends polling for good. It vibrates and shows the retry panel; recovery is
     * only through the retry button.
     */
    @Override
    public void getAiDetectionStreamRspFail() {
        stopPolling();
        handleVib();
        aiNetError();
        resetShimmer();
        aiGenFailVisiable();
    }

    /**
     * Failure layout: the result, progress, arrow and confirm views are hidden, and only the
     * failure tip and the cancel/retry bar are shown.
     */
    private void aiGenFailVisiable() {
        rlv_ai_result.setVisibility(View.GONE);
        rl_bottom_op.setVisibility(View.GONE);
        nsv_process.setVisibility(View.GONE);

        fl_up_down.setVisibility(View.GONE);
        tv_ai_gen_detection_list.setVisibility(View.GONE);

        ll_cancel_retry_bottom.setVisibility(View.VISIBLE);
        ll_fail_tip_content.setVisibility(View.VISIBLE);
    }

    /**
     * Stopped state: polling ends, the bottom bar becomes "regenerate" with no stop icon, and the
     * entry to confirm the full list appears.
     */
    private void aiStopRecognize() {
        stopPolling();
        tv_bottom_op.setTag("regenerate");
        iv_stop.setVisibility(View.GONE);
        tv_bottom_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_ask_retry));
        resetShimmer();
        tv_ai_gen_detection_list.setVisibility(View.VISIBLE);
    }

    /**
     * Running state, the opposite of aiStopRecognize. The confirm entry stays hidden while results
     * can still change.
     */
    private void showStopAiUI() {
        iv_stop.setVisibility(View.VISIBLE);
        tv_bottom_op.setTag("stop");
        tv_bottom_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_ask_stop));
        tv_ai_gen_detection_list.setVisibility(View.GONE);
    }

    // 处理上下箭头展示与逻辑
    private void handleUpVisiable() {
        View child = nsv_process.getChildAt(0); // 获取NestedScrollView的唯一子view
        if (child != null) {
            int contentHeight = child.getHeight(); // 内容的高度
            int scrollViewHeight = nsv_process.getHeight(); // NestedScrollView的高度

            // The arrow button only appears when the content is taller than the viewport, since
            // otherwise there is nothing to scroll.
            if (contentHeight > scrollViewHeight) {
                X3LogUtils.e("NestedScrollView", "内容超出一屏");
                fl_up_down.setVisibility(View.VISIBLE);
            } else {
                fl_up_down.setVisibility(View.GONE);
                X3LogUtils.e("NestedScrollView", "内容未超出一屏");
            }
        }
    }

    /**
     * Hides only the list and the bottom bar. Callers that also need the retry panel call
     * aiGenFailVisiable separately.
     */
    private void aiNetError() {
        rlv_ai_result.setVisibility(View.GONE);
        rl_bottom_op.setVisibility(View.GONE);
    }

    @Override
    public void getStreamRspFail() {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesSuc(X3AiGenDetectionListResultBean streamBean) {
        // Switches to the new stream and restarts polling and the shimmer, so later polls and
        // removals use the new id.
        aiStreamId = streamBean.streamId;
        handleStartStream();
    }

    @Override
    public void getStreamRspSuc(X3AiFaultResponseBean streamBean) {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesFail() {
        // The new stream could not be created, so the waiting UI is replaced by the retry panel.
        resetShimmer();
        aiGenFailVisiable();
    }

    @Override
    public void aiConsultationFail(String error) {
        aiNetError();
        resetShimmer();
    }

    @Override
    public void getAiIssueSuc(X3IssueRecordBean bean) {

    }

    @Override
    public void getAiIssueFail(String error) {

    }

    @Override
    protected void onDestroy() {
        // Stops all three looping sources (the polling runnable, the vibration and the tip
        // rotation) and the shimmer, then unregisters from EventBus after the base cleanup.
        stopPolling();
        stopVibration();
        tipsHandler.removeCallbacksAndMessages(null);
        if (sfl_shimmer != null ){
            sfl_shimmer.stopShimmer();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
