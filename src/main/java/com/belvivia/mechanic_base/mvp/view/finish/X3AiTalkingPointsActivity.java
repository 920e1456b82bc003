/*
 * Screen that asks the presenter for a generated conversation script for one of two car owner
 * types, "NOVICE" or "EXPERT", and shows the streamed result in a list. initView calls
 * requestStreamId, and generateCommunicationScriptSuc stores the returned stream id for that type.
 * If the type is still the selected one, handleStartStream starts a main-thread handler that calls
 * performPollingTask every 2000 ms. Each poll reply reaches getCommunicationScriptStreamRspSuc,
 * which fills the adapter, vibrates when new entries appear, and stops polling on an error or when
 * the stream is done. Switching tabs cancels the current stream and reuses that type's cached
 * stream id, or requests a new one. Failures swap the list for a retry/cancel layout, and retry
 * calls doAsk(true).
 */
package com.belvivia.mechanic_base.mvp.view.finish;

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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.report.X3AiTalkingListAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AskResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.report.X3AiTalkingPointRequestBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamIdInfoBean;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIssueContract;
import com.belvivia.mechanic_base.mvp.presenter.ai.X3AiIssuePresenter;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under this route path so the router can open the screen; the ids it needs arrive as
 * intent extras read in initParams.
 */
@Route(path = "/work/finish/X3AiTalkingPointsActivity")
public class X3AiTalkingPointsActivity extends X3BaseActivity<X3AiIssuePresenter> implements
        X3AiIssueContract.View, View.OnClickListener,
        X3AiTalkingListAdapter.OnClickDeletePointListener {

    RelativeLayout rl_header;
    NestedScrollView nsv_process;//滚动区域 scrollview
    RelativeLayout rl_bottom_op;//底部按钮
    ImageView iv_stop;
    TextView tv_bottom_op;//底部按钮的文本
    FrameLayout fl_up_down;//滚动按钮，上下滑动的操作
    ImageView iv_up_down;
    ImageView iv_back;//返回按钮

    ImageView iv_owner_heard;//车主头像
    TextView tv_owner_type;//车主类型，标识是新手还是老把势
    TextView tv_talking_des;//话术的描述
    RelativeLayout rl_shimmer;//修饰的布局
    TextView tv_loading_note;//loading提示
    RecyclerView rlv_ai_result;//展示AI生成的话术列表
    LinearLayout ll_newbie;
    LinearLayout ll_old_hand;
    //重试、取消布局
    LinearLayout ll_cancel_retry_bottom;
    //失败提示的内容
    LinearLayout ll_fail_tip_content;
    TextView tv_fail_tips;//失败提示的文本
    //重试的按钮
    TextView tv_fail_retry;
    //取消的按钮
    TextView rtv_fail_cancel;
    ShimmerFrameLayout sfl_shimmer;

    /**
     * Filled from the intent extras in initParams; each stays 0 when its extra is absent, because
     * Bundle.getLong defaults to 0.
     */
    private long receiveBaseId, carId;
    /**
     * Stream ids are cached per owner type so that tapping back to a tab resumes polling the
     * existing stream; a failed stream clears its id to "" so the next tab switch requests a new
     * one.
     */
    private String aiNewBieStreamId;//请求新手返回的数据流ID
    private String aiOldHandStreamId;//请求老把势返回的数据流ID
    /**
     * Every branch compares against the literals "NOVICE" and "EXPERT", so any other value would
     * make polling and the tab header do nothing.
     */
    private String mCurrentCarOwnerType = "NOVICE";//默认的类型是新手
    private X3TalkingStreamBean aiRecognitionBean;//AI识别的结果返回
    private long workBaseId;//工单ID
    private boolean isDelPointDialogShowing;
    private Vibrator vibrator;

    /**
     * initParams runs from here, so the intent extras, including workBaseId, are loaded as a side
     * effect of the layout lookup.
     */
    @Override
    protected int getLayoutId() {
        initParams();
        return R.layout.x3_activity_ai_talking;
    }

    @Override
    public boolean isTransparent() {
        return true;
    }

    /**
     * Binds every view, wires all clickable views to this activity's onClick, installs the scroll
     * listener and grabs the system vibrator.
     */
    @Override
    protected void initializationViews() {
        super.initializationViews();
        rl_header = getFindView(R.id.rl_header);
        nsv_process = getFindView(R.id.nsv_process);
        rl_bottom_op = getFindView(R.id.rl_bottom_op);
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
        ll_newbie = getFindView(R.id.ll_newbie);
        ll_old_hand = getFindView(R.id.ll_old_hand);

        iv_back = getFindView(R.id.iv_back);

        iv_owner_heard = getFindView(R.id.iv_owner_heard);
        tv_owner_type = getFindView(R.id.tv_owner_type);
        tv_talking_des = getFindView(R.id.tv_talking_des);

        rl_bottom_op.setOnClickListener(this);
        fl_up_down.setOnClickListener(this);
        rtv_fail_cancel.setOnClickListener(this);
        tv_fail_retry.setOnClickListener(this);
        ll_newbie.setOnClickListener(this);
        ll_old_hand.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        // Must come after nsv_process and iv_up_down are bound, since the listener it installs
        // uses both.
        handleQuestionInfo();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void initView() {
        X3StatusBarUtil.darkMode(this);
        // Top padding equal to the status bar height keeps the header below the status bar, which
        // this screen draws under (isTransparent returns true).
        rl_header.setPaddingRelative(0, X3StatusBarUtil.getStatusBarHeight(this), 0, 0);
        // First request for the default type; its result arrives in
        // generateCommunicationScriptSuc, which starts polling.
        requestStreamId();

        //设置列表显示
        rlv_ai_result.setLayoutManager(new LinearLayoutManager(this));
        genCheckListAdapter = new X3AiTalkingListAdapter(this);
        rlv_ai_result.setAdapter(genCheckListAdapter);
        genCheckListAdapter.setOnClickDeletePointListener(this);

        handleTipsColorFont();
    }


    /**
     * Sends a first-time request (regenerate false) for the selected type; the type is also passed
     * separately so the success callback knows which cached id to fill.
     */
    private void requestStreamId() {
        if (mPresenter != null) {
            X3AiTalkingPointRequestBean requestBean = new X3AiTalkingPointRequestBean();
            requestBean.carOwnerType = mCurrentCarOwnerType;
            requestBean.regenerate = false;
            requestBean.workBaseId = workBaseId;
            mPresenter.generateCommunicationScript(requestBean, mCurrentCarOwnerType);
        }
    }

    /**
     * handler.post in startPolling runs the first poll without delay, and later polls follow every
     * 2000 ms; the scroll area and shimmer are shown at the same time.
     */
    private void handleStartStream() {
        startPolling();
        nsv_process.setVisibility(View.VISIBLE);
        handleShimmer();
    }

    private void handleVib() {
        // Waveform timings alternate off and on, starting with off: 150 wait, 100 on, 150 off, 100
        // on, 200 off, 200 on. Repeat index 0 would loop forever, so the delayed stop at 700 ms
        // ends it. 150+100+150+100+200 = 700, so the cut lands just before the final 200 ms pulse,
        // and the user feels two short buzzes.
        long[] pattern = {150, 100, 150, 100, 200, 200};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
        } else {
            vibrator.vibrate(pattern, 0);
        }
        vibHandler.postDelayed(() -> stopVibration(), 700);

    }

    /**
     * Created during activity construction, so the no-argument Handler binds to the main thread's
     * looper.
     */
    private Handler vibHandler = new Handler();

    /**
     * Called by the delayed task in handleVib and from onDestroy; the null check covers calls made
     * before initializationViews assigns the vibrator.
     */
    public void stopVibration() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    /**
     * 显示修饰
     */
    private void handleShimmer() {
        if (rl_shimmer.getVisibility() != View.VISIBLE) {
            rl_shimmer.setVisibility(View.VISIBLE);
        }

        // Set shimmer configuration
        Shimmer shimmer = new Shimmer.AlphaHighlightBuilder().setWidthRatio(0.8f).setBaseAlpha(0.75f).setHighlightAlpha(1f).build();
        sfl_shimmer.setShimmer(shimmer);

        //开始轮询提示词
        startTipsPolling();

    }

    /**
     * 渐变色字体
     */
    private void handleTipsColorFont() {
        // Four colour stops at positions 0, 0.5, 0.8 and 1; the last two colours are equal, so the
        // final fifth of the text is one flat colour.
        int[] gradientColors = new int[]{Color.parseColor("#10A0FF"), Color.parseColor("#D56EF0"), Color.parseColor("#FEA907"), Color.parseColor("#FEA907")};
        float[] cPos = new float[]{0.f, 0.5f, 0.8f, 1f};
        // Gradient length is text size times character count, a rough text width: 14 px text with
        // 10 characters gives 140 px. CLAMP keeps the last colour past that length.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, tv_loading_note.getTextSize() * tv_loading_note.getText().length(), 0, gradientColors, cPos, Shader.TileMode.CLAMP);
        tv_loading_note.getPaint().setShader(mLinearGradient);
        tv_loading_note.invalidate();
    }

    /**
     * Tips callbacks run on this handler, and resetShimmer clears them all by passing a null
     * token.
     */
    private Handler tipsHandler = new Handler();
    private Runnable tipsRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    private void startTipsPolling() {
        tipsHandler.post(tipsRunnable);
    }

    /**
     * 取消轮询提示动画
     */
    private void resetShimmer() {
        if (rl_shimmer.getVisibility() != View.GONE) {
            rl_shimmer.setVisibility(View.GONE);
        }
        tipsHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected X3AiIssuePresenter createPresenter() {
        return new X3AiIssuePresenter();
    }

    private void handleQuestionInfo() {
        // canScrollVertically(1) is false once the bottom is reached. The arrow then points up and
        // its tag becomes "up"; otherwise it becomes "down". onClick reads this tag to choose the
        // scroll direction. The cast picks NestedScrollView's own listener type for the lambda.
        nsv_process.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (!v.canScrollVertically(1)) {
                iv_up_down.setImageResource(R.mipmap.x3_ai_arrow_up);
                iv_up_down.setTag("up");
                // 已经滚动到底部
            } else {
                iv_up_down.setImageResource(R.mipmap.x3_ai_arrow_down);
                iv_up_down.setTag("down");
                // 还未滚动到底部
            }
        });
    }


    /**
     * Created in initView and fed the full message list on every successful poll.
     */
    X3AiTalkingListAdapter genCheckListAdapter;

    @Override
    public void onClickDeletePointListener(X3AiDetectionResultBean.ContentBean bean, int delIndex, boolean isLast) {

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
        // Stores the id under the type the request was made for, not the currently selected type,
        // so a late reply still lands in the right cache slot.
        if ("NOVICE".equals(carOwnerType)) {
            aiNewBieStreamId = streamResponseBean.getStreamId();
        } else if ("EXPERT".equals(carOwnerType)) {
            aiOldHandStreamId = streamResponseBean.getStreamId();
        }
        // Polling starts only if the user has not switched tabs meanwhile. Example: a NOVICE
        // request is sent, the user taps EXPERT, then the NOVICE reply arrives; its id is cached
        // but polling stays on EXPERT. stopPolling first keeps a single pollingRunnable chain on
        // the handler.
        if (mCurrentCarOwnerType.equals(carOwnerType)) {
            stopPolling();
            handleStartStream();
        }
    }

    /**
     * Shows the retry/cancel layout with the generic retry text; no stream id was stored, so the
     * next tab visit requests again.
     */
    @Override
    public void generateCommunicationScriptFail() {
        resetShimmer();
        aiGenFailVisiable();
        tv_fail_tips.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_gen_fail_retry));
    }

    @Override
    public void getCommunicationScriptStreamRspSuc(X3TalkingStreamBean responseBean, String carOwnerType) {
        // Guards against a reply arriving when the list view is not bound; polling and the shimmer
        // are stopped so no further replies are requested.
        if (rlv_ai_result == null) {
            stopPolling();
            resetShimmer();
            return;
        }
        aiRecognitionBean = responseBean;
        if (aiRecognitionBean == null) {
            stopPolling();
        }

        // Either error field being non-empty ends the stream. A server error message is shown when
        // present, otherwise the generic retry text.
        if (!X3StringUtils.isEmpty(responseBean.getError()) || !X3StringUtils.isEmpty(responseBean.getErrorMessage())) {
            //有错误信息，就不继续进展了
            //取消动画
            aiGenFailVisiable();
            if (!X3StringUtils.isEmpty(responseBean.getErrorMessage())) {
                tv_fail_tips.setText(responseBean.getErrorMessage());
            } else {
                tv_fail_tips.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_gen_fail_retry));
            }
            // Clears the cached id of the selected type, not of the carOwnerType argument, so the
            // next tap on this tab requests a new stream.
            if ("NOVICE".equals(mCurrentCarOwnerType)) {
                aiNewBieStreamId = "";
            } else if ("EXPERT".equals(mCurrentCarOwnerType)) {
                aiOldHandStreamId = "";
            }

            stopPolling();
            resetShimmer();
        } else {
            // Collects only messages that carry content; this count decides both vibration and the
            // empty or done handling below.
            List<X3TalkingStreamBean.ContentBean> tmpList = new ArrayList<>();
            if (!X3StringUtils.isListEmpty(responseBean.getMessages())) {
                for (X3TalkingStreamBean.MessagesBean msgBean : responseBean.getMessages()) {
                    if (msgBean.getContent() != null) {
                        tmpList.add(msgBean.getContent());
                    }
                }
            }
            // Vibrates only when the count grows since the last poll: 2 before and 3 now vibrates,
            // 3 and 3 does not. doAsk resets the count to 0.
            if (tmpList.size() > rspResultCount) {
                //有新的结果就震动
                handleVib();
            }
            rspResultCount = tmpList.size();
            //有正常信息，如果已经生成完成了，就停止
            if (X3StringUtils.isListEmpty(tmpList) && aiRecognitionBean.isDone()) {
                stopPolling();
                aiNetError();
                resetShimmer();
            } else {
                // A finished stream with content stops polling and turns the bottom button into
                // the retry label. Any remaining content is still shown below.
                if (aiRecognitionBean.isDone()) {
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
                // The tag is an index stored as a string. An empty or missing tag makes parseInt
                // throw, which leaves 0, and negatives are clamped to 0.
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
                // The adapter gets the response's full messages list, including entries with null
                // content, not the filtered tmpList.
                genCheckListAdapter.changeData(responseBean.getMessages());
                genCheckListAdapter.setHadGenDone(responseBean.isDone());
                nsv_process.postDelayed(() -> {
                    handleUpVisiable();
                }, 300);
            }

        }
    }

    @Override
    public void getCommunicationScriptStreamRspFail() {

    }


    /**
     * Shortcut for a first-time request; doAsk(true) is used for regeneration.
     */
    private void doAsk() {
        doAsk(false);
    }

    /**
     * Sends a new generation request for the selected type and resets the new-entry counter, so
     * the first poll of the new stream vibrates on any content. Polling itself starts later, in
     * generateCommunicationScriptSuc.
     */
    private void doAsk(boolean regenerate) {
        //发起一个新的请求
        if (mPresenter != null) {
            X3AiTalkingPointRequestBean requestBean = new X3AiTalkingPointRequestBean();
            requestBean.carOwnerType = mCurrentCarOwnerType;
            requestBean.regenerate = regenerate;
            requestBean.workBaseId = workBaseId;
            mPresenter.generateCommunicationScript(requestBean, mCurrentCarOwnerType);
            rspResultCount = 0;
            handleShimmer();
        }
    }


    /**
     * 初始化传递的参数
     */
    private void initParams() {
        // Missing intent or extras leave all three ids at their default of 0.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                receiveBaseId = bundle.getLong("receiveBaseId");
                workBaseId = bundle.getLong("workBaseId");
                carId = bundle.getLong("carId");
            }
        }
    }

    @Override
    public void onClick(View view) {
        //点击返回
        if (view.getId() == R.id.iv_back) {
            finish();
            // Zero animation resources make the screen close without a transition.
            overridePendingTransition(0, 0);
        } else if (view.getId() == R.id.rl_bottom_op) {//底部的按钮，点击事件的后续处理
            // Ignores rapid repeat taps on the same view.
            if (X3Utils.isFastClickView(rl_bottom_op)) {
                return;
            }
            // Stops polling and the shimmer before closing, whatever the button's current tag.
            aiStopRecognize();
            finish();
            overridePendingTransition(0, 0);
        } else if (view.getId() == R.id.rtv_fail_cancel) {//取消 退出
            aiStopRecognize();
            finish();
            overridePendingTransition(0, 0);
        } else if (view.getId() == R.id.fl_up_down) {//上下滑动的按钮
            if (X3Utils.isFastClickView(fl_up_down)) {
                return;
            }
            // The tag "up" means the view is at the bottom, so this scrolls to the top.
            if ("up".equals(iv_up_down.getTag())) {
                //滑动到顶部
                nsv_process.smoothScrollTo(0, 0);
            } else {
                //向下滑动到底
                nsv_process.post(() -> {
                    // Runs inside post so that heights are measured. The target offset is content
                    // height minus viewport height: content 2400 and viewport 1600 scroll to 800,
                    // the maximum offset.
                    int childHeight = nsv_process.getChildAt(0).getHeight();
                    int scrollViewHeight = nsv_process.getHeight();
                    nsv_process.smoothScrollTo(0, childHeight - scrollViewHeight);
                });
            }
        } else if (view.getId() == R.id.tv_fail_retry){//重新生成动作
            if (X3Utils.isFastClickView(tv_fail_retry)) {
                return;
            }
            // Restores the in-progress layout and hides the failure views and the arrow button
            // before regenerating.
            rlv_ai_result.setVisibility(View.GONE);
            rl_bottom_op.setVisibility(View.VISIBLE);
            nsv_process.setVisibility(View.VISIBLE);
            fl_up_down.setVisibility(View.GONE);
            ll_cancel_retry_bottom.setVisibility(View.GONE);
            ll_fail_tip_content.setVisibility(View.GONE);
            doAsk(true);
        } else if (view.getId() == R.id.tv_ai_gen_detection_list){//生成检测项
        } else if (view.getId() == R.id.ll_newbie) {//新手
            // Tab switch order: clear failure views, cancel the presenter's current stream
            // request, stop polling, change the selected type, then update the header. Polling
            // then resumes from the cached id, or a new id is requested.
            resetUIFromFail();
            if (mPresenter != null) {
                mPresenter.cancelCommunicationScriptStreamRsp();
            }
            stopPolling();
            mCurrentCarOwnerType = "NOVICE";
            topActionShowStatus(mCurrentCarOwnerType);
            if (X3StringUtils.isEmpty(aiNewBieStreamId)) {
                requestStreamId();
            } else {
                handleStartStream();
            }
        } else if (view.getId() == R.id.ll_old_hand) {//老把势
            resetUIFromFail();
            if (mPresenter != null) {
                mPresenter.cancelCommunicationScriptStreamRsp();
            }
            stopPolling();
            mCurrentCarOwnerType = "EXPERT";
            topActionShowStatus(mCurrentCarOwnerType);
            if (X3StringUtils.isEmpty(aiOldHandStreamId)) {
                requestStreamId();
            } else {
                handleStartStream();
            }
        }
    }

    /**
     * Selected tab gets full alpha and the white background, the other gets 0.5 alpha and the grey
     * background. The header avatar, title and description follow the type.
     */
    private void topActionShowStatus(String type) {
        if ("NOVICE".equals(type)) {
            ll_newbie.setAlpha(1);
            ll_newbie.setBackground(getDrawable(R.drawable.x3_common_white_25_bg2));
            ll_old_hand.setAlpha(0.5f);
            ll_old_hand.setBackground(getDrawable(R.drawable.x3_common_e6e6eb_r25_bg));
            iv_owner_heard.setImageResource(R.mipmap.x3_ai_newbie);//车主头像
            tv_owner_type.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_newbie));//车主类型，标识是新手还是老把势
            tv_talking_des.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_newbie_des));//话术的描述
        } else if ("EXPERT".equals(type)) {
            ll_newbie.setAlpha(0.5f);
            ll_newbie.setBackground(getDrawable(R.drawable.x3_common_e6e6eb_r25_bg));
            ll_old_hand.setAlpha(1);
            ll_old_hand.setBackground(getDrawable(R.drawable.x3_common_white_25_bg2));
            iv_owner_heard.setImageResource(R.mipmap.x3_ai_old_hand);//车主头像
            tv_owner_type.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_old_hand));//车主类型，标识是新手还是老把势
            tv_talking_des.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_old_hand_des));//话术的描述
        }
    }

    /**
     * 提示是否重新生成
     */
    private void regenerateTips() {
        // The dialog is shown before init sets its texts.
        X3CommonOpDialog opDialog = new X3CommonOpDialog(this);
        opDialog.show();
        opDialog.init(getString(R.string.x3_qa_save_tips), getString(R.string.x3_ai_ask_again));
        opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                // Clearing the index tag to "" makes the stream callback parse it as 0.
                rlv_ai_result.setVisibility(View.GONE);//隐藏列表界面
                rlv_ai_result.setTag(R.id.x3_ai_fault_result_index, "");//当前展示到哪一个index
                // Switches the bottom button back to its stop state, and the adapter is told
                // generation is not done.
                showStopAiUI();
                genCheckListAdapter.setHadGenDone(false);
                //可能动画还没走完  就又重新开启了
                rlv_ai_result.postDelayed(() -> doAsk(true), 450);
            }

            @Override
            public void onClickCancel() {

            }
        });
    }

    @Override
    public void aiConsultationSuc(X3AskResponseBean bean) {

    }

    /**
     * Bound to the main looper, so poll requests and the views they trigger are handled on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable reposts itself 2000 ms after each poll, until stopPolling removes it.
            performPollingTask();
            handler.postDelayed(this, 2000L);
        }
    };

    //开始轮询
    public void startPolling() {
        handler.post(pollingRunnable);
    }

    //停止轮询
    public void stopPolling() {
        // Removes only this runnable's pending posts; vibration and tips callbacks on other
        // handlers are unaffected.
        handler.removeCallbacks(pollingRunnable);
    }

    //轮询的操作执行
    private void performPollingTask() {
        // 在这里执行轮询任务
        X3LogUtils.e("Polling", "执行轮询任务：" + System.currentTimeMillis());
        // Polls the cached stream id of the selected type. Types other than the two literals send
        // nothing.
        if (mPresenter != null) {
            if ("NOVICE".equals(mCurrentCarOwnerType)) {
                mPresenter.getCommunicationScriptStreamRsp(aiNewBieStreamId, mCurrentCarOwnerType);
            } else if ("EXPERT".equals(mCurrentCarOwnerType)) {
                mPresenter.getCommunicationScriptStreamRsp(aiOldHandStreamId, mCurrentCarOwnerType);
            }
        }
    }

    /**
     * Number of non-empty message contents seen in the previous poll, used to detect new entries.
     */
    private int rspResultCount = 0;

    @Override
    public void getAiDetectionStreamRspSuc(X3AiDetectionResultBean responseBean) {

    }

    /**
     * Stops polling, gives one vibration burst, hides the list, bottom bar and shimmer, then shows
     * the retry/cancel layout.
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
     * Hides every in-progress view, including the arrow button, and shows the failure text with
     * retry and cancel buttons.
     */
    private void aiGenFailVisiable() {
        rlv_ai_result.setVisibility(View.GONE);
        rl_bottom_op.setVisibility(View.GONE);
        nsv_process.setVisibility(View.GONE);
        fl_up_down.setVisibility(View.GONE);
        ll_cancel_retry_bottom.setVisibility(View.VISIBLE);
        ll_fail_tip_content.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes only the scroll area and failure views of aiGenFailVisiable; the list and bottom
     * button are left as they are.
     */
    private void resetUIFromFail() {
        if (nsv_process.getVisibility() != View.VISIBLE) {
            nsv_process.setVisibility(View.VISIBLE);
        }
        if (ll_cancel_retry_bottom.getVisibility() != View.GONE) {
            ll_cancel_retry_bottom.setVisibility(View.GONE);
        }
        if (ll_fail_tip_content.getVisibility() != View.GONE) {
            ll_fail_tip_content.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the bottom button into its "regenerate" state, the counterpart of the "stop" tag set by
     * showStopAiUI, and stops polling and the shimmer.
     */
    private void aiStopRecognize() {
        stopPolling();
        tv_bottom_op.setTag("regenerate");
        iv_stop.setVisibility(View.GONE);
        tv_bottom_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_ask_retry));
        resetShimmer();
    }

    /**
     * 出现停止按钮
     */
    private void showStopAiUI() {
        iv_stop.setVisibility(View.VISIBLE);
        tv_bottom_op.setTag("stop");
        tv_bottom_op.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_ask_stop));
    }

    private void handleUpVisiable() {
    }

    /**
     * Hides the list and bottom bar but leaves the failure layout untouched; callers add
     * aiGenFailVisiable when they need it.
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

    }

    @Override
    public void getStreamRspSuc(X3AiFaultResponseBean streamBean) {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesFail() {
        // Same failure display as a script generation failure, but without setting the tip text.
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
        // Removing the polling runnable keeps it from reposting after the activity is gone.
        // Vibration and the shimmer animation are stopped too.
        stopPolling();
        stopVibration();
        if (sfl_shimmer != null) {
            sfl_shimmer.stopShimmer();
        }
        super.onDestroy();
    }


    /**
     * 当硬件子系统指针获取捕获时调用。
     * 此方法会在拥有硬件输入的每个视图上调用，包括选定的视图，当该视图从拥有输入捕获的另一个视图获取捕获时。
     *
     * @param hasCapture 如果此视图现在已获取捕获并且正在接收所有未处理的指针事件流，则为true；如果此视图已丢失捕获或捕获请求未成功 则为false。
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }
}
