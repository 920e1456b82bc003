/*
 * Runs the screen that sends a fault question and its photos to the AI service and shows the
 * streamed answer as it arrives. After the views are bound, doAsk sends the question through the
 * presenter, and aiConsultationSuc starts polling the returned stream id every two seconds. Each
 * poll result goes to getStreamRspSuc, which appends only the messages not yet shown, vibrates
 * when new ones come in, and switches to the finished or failed state. While waiting, a shimmer
 * panel cycles loading tips. The bottom button holds a "stop" or "regenerate" tag that the click
 * handler reads to pick its action.
 */
package com.belvivia.mechanic_base.mvp.view.ai;

import android.animation.LayoutTransition;
import android.content.Context;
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
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.ai.X3AiFaultDiagnosisCameraAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AskRequestBean;
import com.belvivia.mechanic_base.bean.ai.X3AskResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3CloseAiDetectionUIBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamIdInfoBean;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIssueContract;
import com.belvivia.mechanic_base.mvp.presenter.ai.X3AiIssuePresenter;
import com.belvivia.mechanic_base.utils.X3CameraConstant;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiFaultDiagnosisHelper;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AI思考中页面
 */
public class X3AiThinkActivity extends X3BaseActivity<X3AiIssuePresenter> implements X3AiIssueContract.View, View.OnClickListener {

    RelativeLayout rl_header;
    TextView tv_title;
    NestedScrollView nsv_process;
    RelativeLayout rl_bottom_op;
    ImageView iv_back;
    RecyclerView rlv_pics;
    TextView tv_question_label;
    ImageView iv_stop;
    TextView tv_bottom_op;

    FrameLayout fl_up_down;
    ImageView iv_up_down;
    RelativeLayout rl_fail_reason;
    ImageView iv_fail;
    TextView tv_fail_retry;
    TextView tv_fail_reason;
    RelativeLayout rl_shimmer;
    TextView tv_loading_note;
    TextView tv_ai_gen_detection_list;
    LinearLayout ll_ai_gen_detection_list;
    ShimmerFrameLayout sfl_shimmer;

    /**
     * Result views are appended here by AiFaultDiagnosisHelper; its x3_ai_fault_result_index tag
     * holds the index of the last appended message as a string, with "" meaning none yet.
     */
    LinearLayout ll_ai_result_process;//存放AI结果的容器视图

    /**
     * Sent with both the consultation request and the inspection-template request.
     */
    private long receiveBaseId;
    /**
     * Stream id from aiConsultationSuc; every poll reads it, and it is sent as preStreamId when
     * generating the inspection list.
     */
    private String aiFaultStreamId;
    private long carId;//车辆id
    private String askQuestion;//提问问题

    /**
     * Read from the intent key "currentShowList"; each item's getId() is converted with
     * Long.valueOf into the resourceIdList of outgoing requests.
     */
    private List<AloneImageAndRecordBean> currentShowPicList;//当前展示的图片
    private X3AiFaultDiagnosisCameraAdapter picAdapter;
    /**
     * The most recent poll response, replaced on every getStreamRspSuc call, including with null.
     */
    private X3AiFaultResponseBean aiFaultRecognitionBean;

    private Shimmer.AlphaHighlightBuilder shimmerBuilder;
    private Vibrator vibrator;

    /**
     * Registers for EventBus and reads the intent extras before returning the layout, so
     * askQuestion and currentShowPicList are filled when handleQuestionInfo and doAsk read them;
     * the registration is undone at the end of onDestroy.
     */
    @Override
    protected int getLayoutId() {
        EventBus.getDefault().register(this);

        initParams();
        return R.layout.x3_ai_thinking_activity;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        rl_header = getFindView(R.id.rl_header);
        tv_title = getFindView(R.id.tv_title);
        nsv_process = getFindView(R.id.nsv_process);
        rl_bottom_op = getFindView(R.id.rl_bottom_op);
        iv_back = getFindView(R.id.iv_back);
        rlv_pics = getFindView(R.id.rlv_pics);
        tv_question_label = getFindView(R.id.tv_question_label);
        iv_stop = getFindView(R.id.iv_stop);
        tv_bottom_op = getFindView(R.id.tv_bottom_op);
        fl_up_down = getFindView(R.id.fl_up_down);
        iv_up_down = getFindView(R.id.iv_up_down);
        rl_fail_reason = getFindView(R.id.rl_fail_reason);
        iv_fail = getFindView(R.id.iv_fail);
        tv_fail_retry = getFindView(R.id.tv_fail_retry);
        tv_fail_reason = getFindView(R.id.tv_fail_reason);
        rl_shimmer = getFindView(R.id.rl_shimmer);
        tv_loading_note = getFindView(R.id.tv_loading_note);
        sfl_shimmer = getFindView(R.id.sfl_shimmer);
        ll_ai_result_process = getFindView(R.id.ll_ai_result_process);

        tv_ai_gen_detection_list = getFindView(R.id.tv_ai_gen_detection_list);
        ll_ai_gen_detection_list = getFindView(R.id.ll_ai_gen_detection_list);
        iv_back.setOnClickListener(this);
        rl_bottom_op.setOnClickListener(this);
        fl_up_down.setOnClickListener(this);
        tv_fail_retry.setOnClickListener(this);
        tv_ai_gen_detection_list.setOnClickListener(this);
        tv_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_top_title));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        // Called after every view lookup above, because it fills tv_question_label and rlv_pics
        // and attaches a scroll listener to nsv_process.
        handleQuestionInfo();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


        // Whenever the scroll view's layout changes, for example when result views are added,
        // handleUpVisiable re-checks whether the up/down button is needed; onDestroy removes this
        // listener.
        viewTreeObserver = nsv_process.getViewTreeObserver();
        // 添加观察者监听视图布局变化
        viewTreeObserverListener = () -> {
            X3LogUtils.e("nsv_tag", "nsv 高度发生变化");
            handleUpVisiable();
        };
        // 注册监听器
        viewTreeObserver.addOnGlobalLayoutListener(viewTreeObserverListener);
    }

    /**
     * Any posted X3CloseAiDetectionUIBean closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAiDetectionUIEvent(X3CloseAiDetectionUIBean bean) {
        finish();
    }

    ViewTreeObserver viewTreeObserver;
    ViewTreeObserver.OnGlobalLayoutListener viewTreeObserverListener;

    /**
     * Android waveform timings alternate off and on, starting with off, and repeat index 0 loops
     * the pattern until cancelled. The cancel posted 700 ms later falls inside the 900 ms cycle:
     * off 150, on 100, off 150, on 200 reaches 600 ms, then 100 ms of the next off gap, so the
     * user feels two buzzes.
     */
    private void handleVib() {
        long[] pattern = {150, 100, 150, 100, 200, 200}; // 定义震动模式

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } else {
            vibrator.vibrate(pattern, 0);
        }
        vibHandler.postDelayed(() -> stopVibration(), 700);
    }

    /**
     * Created on the thread that builds the activity and used only to schedule stopVibration.
     */
    private Handler vibHandler = new Handler();

    public void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * Shows the loading panel, gives the shimmer a highlight band 80% of the view's width over a
     * base alpha of 0.75, and starts the tip rotation.
     */
    private void handleShimmer() {
        if (rl_shimmer.getVisibility() != View.VISIBLE) {
            rl_shimmer.setVisibility(View.VISIBLE);
        }

        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder()
                .setWidthRatio(0.80f)
                .setBaseAlpha(0.75f)
                .setHighlightAlpha(1.0f)
                .build();
        sfl_shimmer.setShimmer(shimmer);
        startTipsPolling();
    }

    /**
     * The gradient runs from x = 0 to text size times character count, which approximates the text
     * width; for 14 px text with 10 characters it spans 140 px. CLAMP repeats the edge color past
     * that point, and invalidate redraws with the new shader.
     */
    private void handleTipsColorFont() {
        int[] colors = {Color.parseColor("#10A0FF"), Color.parseColor("#D56EF0"), Color.parseColor("#FEA907"), Color.parseColor("#FEA907")};
        float[] cPos = {0, 0.5f, 0.8f, 1};
        LinearGradient mLinearGradient = new LinearGradient(0, 0, tv_loading_note.getTextSize() * tv_loading_note.getText().length(), 0, colors, cPos, Shader.TileMode.CLAMP);
        tv_loading_note.getPaint().setShader(mLinearGradient);
        tv_loading_note.invalidate();
    }

    private Handler tipsHandler = new Handler();
    /**
     * Advances the tip through the tag cycle car_model, car_mile, car_db, car_fault and back, then
     * reapplies the gradient because the text length may have changed. It reschedules itself every
     * 250 ms. A tag outside the four values leaves the text unchanged but still recolors and
     * reschedules.
     */
    private Runnable tipsRunnable = new Runnable() {
        @Override
        public void run() {
            String tag = (String) tv_loading_note.getTag();
            if ("car_model".equals(tag)) {
                tv_loading_note.setTag("car_mile");
                tv_loading_note.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_fault_tips2));
            } else if ("car_mile".equals(tag)) {
                tv_loading_note.setTag("car_db");
                tv_loading_note.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_fault_tips3));
            } else if ("car_db".equals(tag)) {
                tv_loading_note.setTag("car_fault");
                tv_loading_note.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_fault_tips4));
            } else if ("car_fault".equals(tag)) {
                tv_loading_note.setTag("car_model");
                tv_loading_note.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_fault_tips1));
            }
            handleTipsColorFont();

            // Only resetShimmer and onDestroy stop this loop, by clearing every pending message on
            // tipsHandler.
            X3AiThinkActivity.this.tipsHandler.postDelayed(this, 250);
        }

    };

    private void startTipsPolling() {
        tipsHandler.post(tipsRunnable);
    }

    /**
     * Clearing all callbacks ends the tip loop. The tag is reset to car_model, so the first run
     * after the next handleShimmer advances straight to the second tip.
     */
    private void resetShimmer() {
        if (rl_shimmer.getVisibility() != View.GONE) {
            rl_shimmer.setVisibility(View.GONE);
        }
        tipsHandler.removeCallbacksAndMessages(null);
        tv_loading_note.setTag("car_model");
        tv_loading_note.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_fault_tips1));
    }


    @Override
    protected X3AiIssuePresenter createPresenter() {
        return new X3AiIssuePresenter();
    }

    /**
     * The header is padded by the status bar height so its content sits below the bar in dark
     * mode. The first question is sent here.
     */
    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        doAsk();

        // Posted so the transition is attached after the container is laid out. Only CHANGING is
        // enabled, which animates the container's size as result views are added or grow.
        ll_ai_result_process.post(() -> {
            LayoutTransition layoutTransition = new LayoutTransition();
            layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
            ll_ai_result_process.setLayoutTransition(layoutTransition);
        });
    }

    /**
     * An empty question hides its label, and an empty photo list hides the strip. Otherwise the
     * photos go into a horizontal list whose adapter is tagged with the source type "AI_THINKING".
     */
    private void handleQuestionInfo() {
        if (X3StringUtils.isEmpty(askQuestion)) {
            tv_question_label.setVisibility(View.GONE);
        } else {
            tv_question_label.setText(X3StringUtils.getNoNUllStr(askQuestion));
        }

        if (X3StringUtils.isListEmpty(currentShowPicList)) {
            rlv_pics.setVisibility(View.GONE);
        } else {
            rlv_pics.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            picAdapter = new X3AiFaultDiagnosisCameraAdapter(this, true, 0, X3CameraConstant.AI_FAULT_DIAGNOSIS_PICS_COUNT);
            picAdapter.setCurrentFunSourceType("AI_THINKING");
            rlv_pics.setAdapter(picAdapter);
            picAdapter.changeData(currentShowPicList);
        }

        // canScrollVertically(1) is false once the bottom is reached. The arrow then points up and
        // is tagged "up", which onClick reads to scroll to the top; in every other position it is
        // tagged "down".
        nsv_process.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (!v.canScrollVertically(1)) {
                //说明下面已经达到底部
                iv_up_down.setImageResource(R.mipmap.x3_ai_arrow_up);
                iv_up_down.setTag("up");
            } else {
                iv_up_down.setImageResource(R.mipmap.x3_ai_arrow_down);
                iv_up_down.setTag("down");
            }
        });
    }


    private void doAsk() {
        doAsk(false);
    }

    /**
     * regenerate is true only when called from the confirmed regenerate dialog. Requests always
     * ask for a streamed answer. Resetting rspResultCount makes the first non-empty poll vibrate
     * and makes the stop button exit until a message arrives. The shimmer starts right after the
     * request is sent, whatever its outcome.
     */
    private void doAsk(boolean regenerate) {
        if (mPresenter != null) {
            X3AskRequestBean bean = new X3AskRequestBean();
            bean.question = askQuestion;
            bean.receiveBaseId = receiveBaseId;
            bean.regenerate = regenerate;
            bean.stream = true;
            if (!X3StringUtils.isListEmpty(currentShowPicList)) {
                List<Long> resIdList = new ArrayList<>();
                for (AloneImageAndRecordBean recordBean : currentShowPicList) {
                    resIdList.add(Long.valueOf(recordBean.getId()));
                }
                bean.resourceIdList = resIdList;
            }
            rspResultCount = 0;
            mPresenter.aiConsultation(bean);
            handleShimmer();
        }
    }

    /**
     * Fields stay at their defaults (0 or null) when the intent or its extras are missing.
     */
    private void initParams() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                receiveBaseId = bundle.getLong("receiveBaseId");
                carId = bundle.getLong("carId");
                askQuestion = bundle.getString("askQuestion");
                currentShowPicList = bundle.getParcelableArrayList("currentShowList");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen without stopping the stream itself; polling stops in onDestroy.
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.rl_bottom_op) {
            if (X3Utils.isFastClickView(rl_bottom_op)) return;
            // With the "stop" tag, having at least one message means stop polling and switch to
            // the finished state; with none it just leaves. Any other tag opens the regenerate
            // confirmation.
            if ("stop".equals(tv_bottom_op.getTag())) {
                if (rspResultCount > 0) {
                    aiStopRecognize();
                } else {
                    //响应内容为空时，停止按钮变为退出页面功能
                    finish();
                }
            } else {
                regenerateTips();
            }
        } else if (view.getId() == R.id.fl_up_down) {
            if (X3Utils.isFastClickView(fl_up_down)) return;
            if ("up".equals(iv_up_down.getTag())) {
                nsv_process.smoothScrollTo(0, 0);
            } else {
                // Posted so the heights are measured after the pending layout. The target is the
                // content height minus the viewport height, for example 2400 - 1600 = 800 px,
                // which is the bottom scroll position.
                nsv_process.post(() -> {
                    int childHeight = nsv_process.getChildAt(0).getHeight();
                    int scrollViewHeight = nsv_process.getHeight();
                    nsv_process.smoothScrollTo(0, childHeight - scrollViewHeight);
                });
            }
        } else if (view.getId() == R.id.tv_fail_retry) {
            if (X3Utils.isFastClickView(tv_fail_retry)) return;
            // The affirm label is set only by the not-a-vehicle-problem or server-error branch of
            // getStreamRspSuc, where the button acts as a close; any other label retries.
            if (X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_string).equals(tv_fail_retry.getText().toString().trim())) {
                finish();
            } else {
                regenerateTips();
            }
        } else if (view.getId() == R.id.tv_ai_gen_detection_list) {
            // Asks for an inspection list based on the current answer stream, reusing the
            // question, order id and photo ids. Success opens the animation screen in
            // generateTemplateAIInspectionTemplatesSuc.
            if (mPresenter != null) {
                X3AiGenDetectionListRequestBean requestBean = new X3AiGenDetectionListRequestBean();
                requestBean.preStreamId = aiFaultStreamId;
                requestBean.question = askQuestion;
                requestBean.receiveBaseId = receiveBaseId;
                if (!X3StringUtils.isListEmpty(currentShowPicList)) {
                    List<Long> resIdList = new ArrayList<>();
                    for (AloneImageAndRecordBean recordBean : currentShowPicList) {
                        resIdList.add(Long.valueOf(recordBean.getId()));
                    }
                    requestBean.resourceIdList = resIdList;
                }
                mPresenter.generateTemplateAIInspectionTemplates(requestBean);
            }
        }
    }

    /**
     * On confirm, the old answer and failure panel are hidden and removed, the index tag is reset
     * to "" so the next stream's messages are appended from index 0, and the button returns to
     * "stop". The new request goes out 450 ms later with regenerate set.
     */
    private void regenerateTips() {
        X3CommonOpDialog opDialog = new X3CommonOpDialog(X3AiThinkActivity.this);
        opDialog.show();
        opDialog.init(getString(R.string.x3_qa_save_tips), getString(R.string.x3_ai_ask_again));
        opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                ll_ai_result_process.setVisibility(View.GONE);
                rl_fail_reason.setVisibility(View.GONE);
                ll_ai_result_process.setTag(R.id.x3_ai_fault_result_index, "");
                ll_ai_result_process.removeAllViews();
                showStopAiUI();
                ll_ai_result_process.postDelayed(() -> doAsk(true), 450);
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    /**
     * Polling starts at once, since post has no delay, and the answer area becomes visible. A null
     * bean starts no polling.
     */
    @Override
    public void aiConsultationSuc(X3AskResponseBean bean) {
        if (bean != null) {
            aiFaultStreamId = bean.getStreamId();
            startPolling();
            nsv_process.setVisibility(View.VISIBLE);
        }
    }

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 2000 ms on the main looper until stopPolling removes it.
     */
    private Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            // 执行你的轮询任务
            performPollingTask();

            // 设置下一次轮询的延迟时间
            handler.postDelayed(this, 2000); // 每隔2秒执行一次
        }
    };

    // 开始轮询
    public void startPolling() {
        handler.post(pollingRunnable);
    }

    // 停止轮询
    public void stopPolling() {
        handler.removeCallbacks(pollingRunnable);
    }


    private void performPollingTask() {
        X3LogUtils.e("Polling", "执行轮询任务：" + System.currentTimeMillis());
        if (mPresenter != null) {
            mPresenter.getStreamRsp(aiFaultStreamId);
        }
    }

    private int rspResultCount = 0;

    @Override
    public void getStreamRspSuc(X3AiFaultResponseBean responseBean) {
        if (ll_ai_result_process == null) {
            stopPolling();
            resetShimmer();
            return;
        }
        aiFaultRecognitionBean = responseBean;
        if (aiFaultRecognitionBean == null) {
            // 停止轮询任务
            stopPolling();
            return;
        }

        // A finished stream marked NOT_VEHICLE_PROBLEM, or any error message, ends the session
        // with the failure panel. The server's text is shown if present, otherwise the built-in
        // not-a-vehicle-problem text, and the retry button is relabelled so it closes the screen.
        if ((aiFaultRecognitionBean.isIsDone() && "NOT_VEHICLE_PROBLEM".equals(aiFaultRecognitionBean.getError())) || !X3StringUtils.isEmpty(aiFaultRecognitionBean.getErrorMessage())) {
            ll_ai_result_process.setVisibility(View.GONE);
            rl_bottom_op.setVisibility(View.GONE);
            rl_fail_reason.setVisibility(View.VISIBLE);

            if (!X3StringUtils.isEmpty(aiFaultRecognitionBean.getErrorMessage())) {
                tv_fail_reason.setText(aiFaultRecognitionBean.getErrorMessage());
            } else {
                tv_fail_reason.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_no_car_pro));
            }

            iv_fail.setImageResource(R.mipmap.x3_ai_warning);
            tv_fail_retry.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_affirm_string));
            stopPolling();
            resetShimmer();
            return;
        }

        List<X3AiFaultResponseBean.ConsultationListBean> tmpList = new ArrayList<>();
        if (!X3StringUtils.isListEmpty(responseBean.getMessages())) {
            for (X3AiFaultResponseBean.MessagesBean msgBean : responseBean.getMessages()) {
                if (msgBean.getContent() != null) {
                    tmpList.add(msgBean.getContent());
                }
            }
        }


        // Vibrates only when the count of messages with content grew since the last poll, for
        // example from 2 to 3; an unchanged count stays silent.
        if (tmpList.size() > rspResultCount) {
            handleVib();
        }
        rspResultCount = tmpList.size();

        //如果没有获取到结果且流结束了，则直接返回错误,反之有结果就先显示结果
        if (X3StringUtils.isListEmpty(tmpList) && aiFaultRecognitionBean.isIsDone()) {
            stopPolling();
            aiNetError();
            resetShimmer();
            return;
        }


        // When the stream is done, polling stops and the button switches to regenerate, but the
        // remaining messages below are still rendered.
        if (aiFaultRecognitionBean.isIsDone()) {
            aiStopRecognize();
        }

        // Because the empty-and-done case has already returned, an empty list here means the
        // stream is still running.
        if (!X3StringUtils.isListEmpty(tmpList)) {
            if (ll_ai_result_process.getVisibility() != View.VISIBLE) {
                ll_ai_result_process.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_ai_result_process.getVisibility() != View.GONE) {
                ll_ai_result_process.setVisibility(View.GONE);
            }
        }

        if (rl_bottom_op.getVisibility() != View.VISIBLE) {
            rl_bottom_op.setVisibility(View.VISIBLE);
        }

        // A missing or empty tag fails to parse and falls back to 0, and negative values are
        // clamped to 0.
        String hasAddAiResultIndexStr = (String) ll_ai_result_process.getTag(R.id.x3_ai_fault_result_index);
        int hasAddAiResultIndex = 0;
        try {
            hasAddAiResultIndex = Integer.parseInt(hasAddAiResultIndexStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasAddAiResultIndex < 0) {
            hasAddAiResultIndex = 0;
        }

        // The empty-tag check tells "nothing added" apart from "index 0 added", since both parse
        // to 0. With tag "2" and 5 messages, items 3 and 4 are appended and the tag becomes "4".
        // With tag "" and 3 messages, items 0 to 2 are appended.
        if (hasAddAiResultIndex < tmpList.size()) {
            int addIndex;
            if (X3StringUtils.isEmpty(hasAddAiResultIndexStr)) {
                addIndex = 0;
            } else {
                addIndex = hasAddAiResultIndex + 1;
            }

            for (; addIndex < tmpList.size(); addIndex++) {
                ll_ai_result_process.setTag(R.id.x3_ai_fault_result_index, addIndex + "");

                X3AiFaultResponseBean.ConsultationListBean aiResultBean = tmpList.get(addIndex);

                // Only the last message in this batch is flagged as last, and it gets the stream's
                // done flag; earlier ones always get false.
                AiFaultDiagnosisHelper.getInstance().addNewAiResultView(ll_ai_result_process, aiResultBean, addIndex == tmpList.size() - 1 ? aiFaultRecognitionBean.isIsDone() : false, addIndex == tmpList.size() - 1);
            }
        }
        // The 300 ms delay lets the new views lay out before the content height is compared with
        // the viewport.
        nsv_process.postDelayed(() -> {
            handleUpVisiable();
        }, 300);
    }

    /**
     * Shared by the user's stop and by stream completion. It stops polling and the tips, relabels
     * the button as regenerate, and reveals the entry for generating an inspection list.
     */
    private void aiStopRecognize() {
        stopPolling();
        tv_bottom_op.setTag("regenerate");
        iv_stop.setVisibility(View.GONE);
        tv_bottom_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_ask_retry));
        resetShimmer();

        ll_ai_gen_detection_list.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes aiStopRecognize: the stop icon shows, the tag becomes "stop", and the inspection-list
     * entry is hidden while a new answer streams.
     */
    private void showStopAiUI() {
        iv_stop.setVisibility(View.VISIBLE);
        tv_bottom_op.setTag("stop");
        tv_bottom_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_ask_stop));
        ll_ai_gen_detection_list.setVisibility(View.GONE);
    }

    /**
     * Shows the up/down button only when the scroll view's single child is taller than the
     * viewport. Nothing changes if the child does not exist yet.
     */
    private void handleUpVisiable() {
        View child = nsv_process.getChildAt(0);
        if (child != null) {
            int contentHeight = child.getHeight();
            int scrollViewHeight = nsv_process.getHeight();

            if (contentHeight > scrollViewHeight) {
                // 内容高度超过一屏
                X3LogUtils.e("NestedScrollView", "内容超出一屏");
                fl_up_down.setVisibility(View.VISIBLE);
            } else {
                // 内容高度未超过一屏
                fl_up_down.setVisibility(View.GONE);
                X3LogUtils.e("NestedScrollView", "内容未超出一屏");
            }
        }
    }

    /**
     * Shows the generic recognition-failure panel without changing the retry label, so the retry
     * button's action depends on whatever label it already has.
     */
    private void aiNetError() {
        ll_ai_result_process.setVisibility(View.GONE);
        rl_bottom_op.setVisibility(View.GONE);
        rl_fail_reason.setVisibility(View.VISIBLE);
        tv_fail_reason.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_rec_fail));
        iv_fail.setImageResource(R.mipmap.x3_ai_rec_fail);
    }

    /**
     * A failed poll ends the session: polling stops, one vibration plays and the failure panel
     * replaces the shimmer.
     */
    @Override
    public void getStreamRspFail() {
        stopPolling();
        handleVib();
        aiNetError();
        resetShimmer();
    }

    /**
     * Passes the new detection stream id along with all of this screen's original extras, so the
     * next screen gets the same order, car, question and photos.
     */
    @Override
    public void generateTemplateAIInspectionTemplatesSuc(X3AiGenDetectionListResultBean streamBean) {
        Intent mIntent = new Intent(this, X3AiGenDetectionAnimationActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("detection_streamId", streamBean.streamId);
        mBundle.putAll(getIntent().getExtras());
        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * This and the remaining empty callbacks belong to the shared issue contract; this screen acts
     * only on consultation, stream polling and template generation success.
     */
    @Override
    public void generateTemplateAIInspectionTemplatesFail() {

    }

    @Override
    public void getAiDetectionStreamRspSuc(X3AiDetectionResultBean responseBean) {

    }

    @Override
    public void getAiDetectionStreamRspFail() {

    }

    @Override
    public void removeAIQuestionBaseSuc(Boolean result, int delIndex) {

    }

    @Override
    public void removeAIQuestionBaseFail() {

    }

    @Override
    public void confirmAIInspectionTemplatesSuc(X3CreateDetectionResultBean resultBean) {

    }

    @Override
    public void confirmAIInspectionTemplatesFail() {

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

    /**
     * The error text is not shown; the generic failure panel is used instead.
     */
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

    /**
     * Stops the polling, vibration and tip handlers and the shimmer so no posted runnable touches
     * views after destruction. The layout listener is detached and EventBus is unregistered last.
     */
    @Override
    protected void onDestroy() {
        stopPolling();
        stopVibration();
        tipsHandler.removeCallbacksAndMessages(null);
        if (sfl_shimmer != null) {
            sfl_shimmer.stopShimmer();
        }
        if (nsv_process != null && viewTreeObserverListener != null) {
            nsv_process.getViewTreeObserver().removeOnGlobalLayoutListener(viewTreeObserverListener);
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
