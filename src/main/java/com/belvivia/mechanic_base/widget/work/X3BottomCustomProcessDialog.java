/*
 * Shows a bottom popup where the user types, picks or dictates a work process step name,
 * optionally asks a server-side AI to rewrite it, and reports the chosen name to the host through
 * IOnClickOk. A name comes from the text box, a preset tag, the history list or an AI suggestion,
 * and most of these paths meet in selectedTag. When waitForAddApi or isModify is set, the popup
 * does not close by itself: it shows a spinner, hands itself to the host callback, and waits for
 * the host to call dismissOnSuccess or onApiFailed. Recent names are kept per logged-in account in
 * SpHelper under userKey, capped at ten, and preset names are never stored.
 */
package com.belvivia.mechanic_base.widget.work;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ProcessNameHistoryAdapterNew;
import com.belvivia.mechanic_base.adapter.work.X3ProcessAiRewriteResultAdapter;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.process.ProcessName;
import com.belvivia.mechanic_base.bean.work.AiProcessCustomBean;
import com.belvivia.mechanic_base.bean.work.ProcessCustomAiRewriteRequestBean;
import com.belvivia.mechanic_base.bean.work.SaveAiProcessBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.CharacterLengthFilter;
import com.belvivia.mechanic_base.utils.EnterNewlineFilter;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.VibrateHelp;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.widget.X3SwipeBackLayout;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kproduce.roundcorners.RoundLinearLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

/**
 * Also receives history-list taps through ItemClickListener.itemClick, which feeds selectedTag.
 */
public class X3BottomCustomProcessDialog extends BasePopupWindow implements View.OnClickListener, ProcessNameHistoryAdapterNew.ItemClickListener {
    private EditText et_input;
    private TextView tv_tips;
    private TextView tv_sku;
    private TextView tv_work_befor;
    private TextView tv_work_after;
    private TextView tv_work_parts;
    private X3SwipeBackLayout sl_view;
    private RelativeLayout rl_ai_album_voice_root;
    private RoundLinearLayout rll_ai_professional_rewrite;
    private FrameLayout fl_record_commit;
    private ProgressBar pb_bar_record_commit;
    private ImageView iv_record_commit;
    private ImageView iv_voice;
    private LinearLayout ll_voice_recognize;
    private AudioVoiceWaveView awv_voice_wave;
    private TextView tv_voice_time;
    private ImageView iv_voice_stop;
    private RelativeLayout rl_ai_rewrite_loading_root;
    private FrameLayout rl_status_parent;
    private ImageView iv_status_circle;
    private TextView tv_ai_rewriting;
    private TextView tv_ai_personal_edite;
    private ImageView iv_ai_rewriting_stop;
    private RecyclerView rlv_ai_result;
    private TextView tv_ai_rewrite_origin;
    private TextView rtv_ai_rewrite_cancel;
    private LinearLayout ll_ai_result_suc_cancel;
    /**
     * Login enterprise/area/mobile string plus "_process_name", so each account gets its own saved
     * name history.
     */
    String userKey;
    //修改项目时的旧名字
    String oldName;
    //是否是修改项目
    boolean isModify;
    //是否等待添加接口响应后再关闭弹窗
    boolean waitForAddApi;
    /**
     * Used only to delay showing the soft keyboard after the popup opens.
     */
    private Handler mHandler;
    //提交按钮是否可点击（输入不为空时可点击）
    private boolean enableCommitErrorsBtnClickAble;
    /**
     * Renders the AI rewrite suggestions; a tap on one is routed through the listener set in
     * onViewCreated.
     */
    private X3ProcessAiRewriteResultAdapter rewriteResultAdapter;
    //要改的项目（目的：让AI重写后，保存到服务端）
    private String serviceBaseSn;
    private String technicsTempletSn;
    private long workBaseId;
    //正在语音状态
    private boolean isVoiceRecognizing;
    public X3BottomCustomProcessDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.x3_bottom_custom_process_dialog);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        mHandler = new Handler();
        // Built here rather than in the constructor, so a change of login between popups gives a
        // separate history key.
        userKey = UserInfoHelper.getInstance().getLoginEnterpriseCodeAreaCodeMobile() + "_process_name";
        et_input = findViewById(R.id.et_input);
        sl_view = findViewById(R.id.sl_view);
        tv_tips = findViewById(R.id.tv_tips);
        tv_sku = findViewById(R.id.tv_sku);
        tv_work_befor = findViewById(R.id.tv_work_befor);
        tv_work_after = findViewById(R.id.tv_work_after);
        tv_work_parts = findViewById(R.id.tv_work_parts);

        rl_ai_album_voice_root = findViewById(R.id.rl_ai_album_voice_root);
        rll_ai_professional_rewrite = findViewById(R.id.rll_ai_professional_rewrite);
        fl_record_commit = findViewById(R.id.fl_record_commit);
        pb_bar_record_commit = findViewById(R.id.pb_bar_record_commit);
        iv_record_commit = findViewById(R.id.iv_record_commit);

        iv_voice = findViewById(R.id.iv_voice);
        ll_voice_recognize = findViewById(R.id.ll_voice_recognize);
        awv_voice_wave = findViewById(R.id.awv_voice_wave);
        tv_voice_time = findViewById(R.id.tv_voice_time);
        iv_voice_stop = findViewById(R.id.iv_voice_stop);

        rl_ai_rewrite_loading_root = findViewById(R.id.rl_ai_rewrite_loading_root);
        rl_status_parent = findViewById(R.id.rl_status_parent);
        iv_status_circle = findViewById(R.id.iv_status_circle);
        tv_ai_rewriting = findViewById(R.id.tv_ai_rewriting);
        iv_ai_rewriting_stop = findViewById(R.id.iv_ai_rewriting_stop);
        tv_ai_personal_edite = findViewById(R.id.tv_ai_personal_edite);
        rlv_ai_result = findViewById(R.id.rlv_ai_result);
        tv_ai_rewrite_origin = findViewById(R.id.tv_ai_rewrite_origin);
        ll_ai_result_suc_cancel = findViewById(R.id.ll_ai_result_suc_cancel);
        rtv_ai_rewrite_cancel = findViewById(R.id.rtv_ai_rewrite_cancel);

        //根据AI模型规则控制显示
        iv_voice.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_RealTimeRecognizer_Work_CustomStepAdd"));
        rll_ai_professional_rewrite.setVisibility(AiRateHelper.getInstance().getAiRateVisible("AI_Text_Work_AddStep_AIHelp"));

        // Must run after et_input is found, since it appends filters to the view's existing ones.
        setInputCount();

        // Posted so the gradient is built from the view's text size and text once the view is
        // attached.
        tv_ai_personal_edite.post(() -> handleTipsColorFont(tv_ai_personal_edite));

        rlv_ai_result.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; rows arrive through changeData when a rewrite succeeds.
        rewriteResultAdapter = new X3ProcessAiRewriteResultAdapter(X3MyApp.getInstance().getApp(), null);
        rlv_ai_result.setAdapter(rewriteResultAdapter);
        // A null bean is ignored. With no host listener the popup just closes; when adding with
        // waitForAddApi it shows the spinner and stays open until the host calls dismissOnSuccess
        // or onApiFailed; otherwise it reports the bean and closes. This path never writes to the
        // name history.
        rewriteResultAdapter.setOnClickProcessListener(new X3ProcessAiRewriteResultAdapter.OnClickProcessListener() {
            @Override
            public void onClickProcessListener(AiProcessCustomBean.AiProcessBean bean) {
                if (bean!=null){
                    if (iOnClickOk!=null){
                        //新增且需要等待添加接口回调后再回调调到页面
                        if (!isModify&&waitForAddApi){
                            setCommitPbVisiable(true);
                            iOnClickOk.onAiProcessConfirm(bean, X3BottomCustomProcessDialog.this);
                        }else {
                            iOnClickOk.onClickAiProcessListener(bean);
                            dismiss();
                        }
                    }else {
                        dismiss();
                    }
                }
            }
        });

        tv_sku.setOnClickListener(this);
        tv_work_befor.setOnClickListener(this);
        tv_work_after.setOnClickListener(this);
        tv_work_parts.setOnClickListener(this);
        rtv_ai_rewrite_cancel.setOnClickListener(this);

        // Runs after every edit, including text set by setOldName, removeLastPunctuation and
        // dictation.
        et_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String inputStr) {
                // The warning tip shows at 50 characters for zh-CN and 200 otherwise, while the
                // input filter cap uses X3Constent.isChina with 20 and 100, so the two checks use
                // different language tests.
                if (LanguageUtiles.isZhRCN()) {
                    if (inputStr.length() >= 50) {
                        tv_tips.setVisibility(View.VISIBLE);
                    } else {
                        tv_tips.setVisibility(View.GONE);
                    }
                } else {
                    if (inputStr.length() >= 200) {
                        tv_tips.setVisibility(View.VISIBLE);
                    } else {
                        tv_tips.setVisibility(View.GONE);
                    }
                }
                // Keeps the commit icon and the enable flag in step with whether the text is
                // empty.
                if (X3StringUtils.isEmpty(inputStr)){
                    enableCommitErrorsBtnClickAble=false;
                    iv_record_commit.setImageResource(R.mipmap.x3_ai_error_record_disable);
                }else {
                    enableCommitErrorsBtnClickAble=true;
                    iv_record_commit.setImageResource(R.mipmap.x3_ai_error_record_enable);
                }

                // Dictation stops itself once the text reaches the length cap, 20 in China and 100
                // elsewhere, by simulating a tap on the stop button.
                if (X3Constent.isChina()) {
                    if (isVoiceRecognizing&&!X3StringUtils.isEmpty(inputStr)&&inputStr.length()>=20){
                        iv_voice_stop.performClick();
                    }
                }else {
                    if (isVoiceRecognizing&&!X3StringUtils.isEmpty(inputStr)&&inputStr.length()>=100){
                        iv_voice_stop.performClick();
                    }
                }
            }
        });
        //输入有效时提交
        iv_record_commit.setOnClickListener(v -> {
            // Checks both the flag and the trimmed text, so a box holding only spaces cannot be
            // committed.
            if (enableCommitErrorsBtnClickAble&&!X3StringUtils.isEmpty(et_input.getText().toString().trim())) {
                String inputStr = et_input.getText().toString().trim();
                // In modify mode the host must end the spinner by calling dismissOnSuccess or
                // onApiFailed on the dialog passed in; adding goes through selectedTag with the
                // trimmed text.
                if (isModify) {
                    setCommitPbVisiable(true);
                    if (iOnClickOk != null) {
                        iOnClickOk.onModifyConfirm(inputStr, modifyIndex, X3BottomCustomProcessDialog.this);
                    }
                } else {
                    setCommitPbVisiable(true);
                    selectedTag(inputStr);
                }
            }
        });

        // isFastClickView drops rapid repeat taps before the AI rule check, vibration and
        // permission request.
        iv_voice.setOnClickListener(v -> {
            if (X3Utils.isFastClickView(iv_voice)) {
                return;
            }
            //检查Ai模型规则
            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_Work_CustomStepAdd")) {
                return;
            }
            VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 150);
            handleVoiceRecognize();
        });
        iv_voice_stop.setOnClickListener(v -> {
            if (X3Utils.isFastClickView(iv_voice_stop)) {
                return;
            }
            // Cleared here and again in stopVoiceRecoginze, so the text watcher stops
            // auto-stopping at once.
            isVoiceRecognizing = false;
            VibrateHelp.vSimple(X3MyApp.getInstance().getApp(), 150);
            stopVoiceRecoginze(true);
        });

        rll_ai_professional_rewrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Work_AddStep_AIHelp")) {
                    return;
                }
                // The rewrite works on the trimmed text; an empty box shows the input hint toast
                // instead.
                if (!X3StringUtils.isEmpty(et_input.getText().toString().trim())){
                    aiProfessionalRewrite(et_input.getText().toString().trim());
                }else {
                    X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_construction_process_name_input_tips));
                }

            }
        });
        // Disposes the pending rewrite request and restores the plain input layout.
        iv_ai_rewriting_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interruptAiProfessionalRewriting();
                showOriginInputUI();
            }
        });
        sl_view.setIsBackToEnd(false);
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {
                // Once the view is swiped halfway (fraction 0.5 or more), the popup closes without
                // waiting for the swipe to end.
                if (swipeBackFraction >= 0.5) {
                    onViewSwipeFinished(mView, true);
                }
            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
                if (isEnd) {
                    dismiss();
                }
            }

            @Override
            public void onViewBack() {

            }
        });
    }

    /**
     * Keeps any filters already on et_input and appends a character-length cap plus
     * EnterNewlineFilter. The cap is 20 when X3Constent.isChina is true and 100 otherwise; the
     * starting value of 20 is always overwritten.
     */
    private void setInputCount() {
        //限制输入字数
        int maxCharacters=20;
        if (X3Constent.isChina()){
            maxCharacters=20;
        }else{
            maxCharacters=100;
        }
        InputFilter[] existingFilters = et_input.getFilters();

        // 将现有过滤器转换成 ArrayList
        List<InputFilter> filterList = new ArrayList<>(Arrays.asList(existingFilters));

        // 创建并添加新的过滤器
        filterList.add(new CharacterLengthFilter(maxCharacters));
        filterList.add(new EnterNewlineFilter());

        // 将 ArrayList 转换回数组并设置到 EditText
        et_input.setFilters(filterList.toArray(new InputFilter[0]));

    }

    /**
     * Toggles between the spinner and the commit icon; the round background is shown only while
     * the spinner is visible.
     */
    private void setCommitPbVisiable(boolean isCommiting) {
        if (isCommiting) {
            pb_bar_record_commit.setVisibility(View.VISIBLE);
            iv_record_commit.setVisibility(View.GONE);
            fl_record_commit.setBackground(ContextCompat.getDrawable(X3MyApp.getInstance().getApp(),R.drawable.x3_common_0077ff_oval_bg));
        } else {
            pb_bar_record_commit.setVisibility(View.GONE);
            iv_record_commit.setVisibility(View.VISIBLE);
            fl_record_commit.setBackground(null);
        }
    }

    /**
     * Requests RECORD_AUDIO from the top activity. Dictation mode starts only when every requested
     * permission is granted; on denial the library's permission settings screen is opened.
     */
    private void handleVoiceRecognize() {
        XXPermissions.with(X3MyApp.getInstance().getTopActivity()).permission("android.permission.RECORD_AUDIO").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    handleVoiceRecognizeConfig();
                    isVoiceRecognizing = true;
                    setVoiceRecognizeVisiable(true);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                XXPermissions.startPermissionActivity(X3MyApp.getInstance().getApp(), permissions);
            }
        });
    }

    Handler voiceHandler = new Handler();
    private void handleVoiceRecognizeConfig() {
    }

    private int elapsedTime = 0;
    private Handler timeHandler = new Handler();
    /**
     * Each run prints elapsedTime as m:ss, adds one, and reschedules itself a second later. For
     * example, 75 prints "1:15". Only resetCountTime stops the loop, by clearing every callback on
     * timeHandler.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
                int minutes = elapsedTime / 60;
                int seconds = elapsedTime % 60;
                String time = String.format("%d:%02d", minutes, seconds);
                tv_voice_time.setText(time);
                elapsedTime++;

                // 每隔一秒执行一次
                timeHandler.postDelayed(this,1000 );

        }
    };
    private void startCountTime() {
        timeHandler.post(timeRunnable);
    }
    /**
     * Clears the counter and every pending tick, then shows "0:00" again.
     */
    private void resetCountTime() {
        elapsedTime = 0;
        timeHandler.removeCallbacksAndMessages(null);
        tv_voice_time.setText("0:00");
    }

    /**
     * Dictation controls and the normal AI/voice toolbar swap places; exactly one of the two is
     * visible.
     */
    private void setVoiceRecognizeVisiable(boolean isRec) {
        if (isRec) {
            ll_voice_recognize.setVisibility(View.VISIBLE);
            rl_ai_album_voice_root.setVisibility(View.GONE);
        } else {
            ll_voice_recognize.setVisibility(View.GONE);
            rl_ai_album_voice_root.setVisibility(View.VISIBLE);
        }
    }

    ObjectAnimator aiReWriteAnimation;

    /**
     * The cleanup is posted to voiceHandler, so it runs on the next pass of its looper. It strips
     * trailing punctuation, swaps the toolbar back, clears all voiceHandler callbacks, resets the
     * wave and the timer.
     */
    private void stopVoiceRecoginze(boolean fromBtnClick) {
        isVoiceRecognizing = false;
        voiceHandler.post(() -> {
            removeLastPunctuation();
            setVoiceRecognizeVisiable(false);
            voiceHandler.removeCallbacksAndMessages(null);
            awv_voice_wave.resetWave();
            resetCountTime();
        });
    }
    /**
     * Rewrites the box with the trimmed text minus its last punctuation and moves the cursor to
     * the end. The edit triggers the text watcher again, and an empty box is left untouched.
     */
    private void removeLastPunctuation() {
        if (!X3StringUtils.isEmpty(et_input.getText().toString().trim())) {
            try {
                et_input.setText(X3StringUtils.removeLastPunctuation(et_input.getText().toString().trim()));
                et_input.setSelection(et_input.getText().toString().trim().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns every AI and dictation panel to the plain typing layout and stops the spinner
     * animation; shared by cancel, failure and stop paths.
     */
    private void showOriginInputUI() {
        et_input.setVisibility(View.VISIBLE);
        rl_ai_album_voice_root.setVisibility(View.VISIBLE);
        ll_voice_recognize.setVisibility(View.GONE);
        rlv_ai_result.setVisibility(View.GONE);
        rl_ai_rewrite_loading_root.setVisibility(View.GONE);
        tv_ai_rewrite_origin.setVisibility(View.GONE);
        ll_ai_result_suc_cancel.setVisibility(View.GONE);
        cancelAiReWriteAnimation();
    }

    /**
     * Paints the text with a horizontal blue-to-purple gradient. The gradient width is estimated
     * as text size times character count, so 6 characters at 40 px gives a 240 px span, and CLAMP
     * holds the last colour beyond that.
     */
    private void handleTipsColorFont(TextView colorTv) {
        int[] colors = new int[]{Color.parseColor("#10A0FF"), Color.parseColor("#AA7EF5") , Color.parseColor("#9D7BF4") , Color.parseColor("#9D7BF4")};
        float[] cPos = new float[]{0, 0.5f, 0.8f, 1};
        Shader mLinearGradient = new LinearGradient(0, 0, colorTv.getTextSize()*colorTv.getText().length(), 0, colors, cPos, Shader.TileMode.CLAMP);
        colorTv.getPaint().setShader(mLinearGradient);
        colorTv.invalidate();
    }

    /**
     * Nulls the field after cancelling, so repeated calls do nothing.
     */
    private void cancelAiReWriteAnimation() {
        if (aiReWriteAnimation != null) {
            aiReWriteAnimation.cancel();
            aiReWriteAnimation=null;
        }
    }
    /**
     * Any earlier spinner is cancelled before a new one starts, so only one animator runs. The
     * circle turns a full 360 degrees every 500 ms, linearly, until cancelled.
     */
    private void showAiReWritingUI() {
        rl_ai_album_voice_root.setVisibility(View.GONE);
        ll_voice_recognize.setVisibility(View.GONE);
        rl_ai_rewrite_loading_root.setVisibility(View.VISIBLE);
        cancelAiReWriteAnimation();
        aiReWriteAnimation = ObjectAnimator.ofFloat(iv_status_circle, "rotation", 0f, 360f);
        aiReWriteAnimation.setDuration(500);
        aiReWriteAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        aiReWriteAnimation.setInterpolator(new LinearInterpolator());
        aiReWriteAnimation.start();
        handleTipsColorFont(tv_ai_rewriting);
    }

    private Disposable aiProfessionalRewriteDisposable;
    /**
     * The UI switches to the loading state before the request is sent. On status 1 the suggestions
     * replace the input box and the original text is shown under the origin label; a null body or
     * any other status restores the input, showing the server message when it is not empty.
     */
    private void aiProfessionalRewrite(String originStr) {
        showAiReWritingUI();
        ProcessCustomAiRewriteRequestBean bean=new ProcessCustomAiRewriteRequestBean();
        bean.processName=originStr;
        bean.serviceBaseSn=serviceBaseSn;
        bean.workBaseId=workBaseId;
        NetWorkHttp.getApi().workProcessOptimize(bean).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<AiProcessCustomBean>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/workProcessOptimize")) {
            @Override
            protected void onDone(AiProcessCustomBean bean) {
                if (bean==null){
                    showOriginInputUI();
                    return;
                }
                //请求成功 status为1
                if (bean.getStatus()==1){
                    rlv_ai_result.setVisibility(View.VISIBLE);
                    // The adapter update is posted so it runs after the list has been made
                    // visible.
                    rlv_ai_result.post(() -> rewriteResultAdapter.changeData(bean.getInfoList()));
                    tv_ai_rewrite_origin.setVisibility(View.VISIBLE);
                    // Reads the box again instead of using originStr, so the label shows the
                    // untrimmed-then-trimmed current text.
                    tv_ai_rewrite_origin.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_origin_label)+": "+et_input.getText().toString().trim());
                    et_input.setVisibility(View.GONE);
                    ll_ai_result_suc_cancel.setVisibility(View.VISIBLE);

                    rl_ai_album_voice_root.setVisibility(View.GONE);
                    ll_voice_recognize.setVisibility(View.GONE);
                    rl_ai_rewrite_loading_root.setVisibility(View.GONE);
                    cancelAiReWriteAnimation();
                    tv_tips.setVisibility(View.GONE);
                } else {
                    showOriginInputUI();
                    if (!X3StringUtils.isEmpty(bean.getMessage())){
                        X3ToastUtils.showMessage(bean.getMessage());
                    }
                }


            }

            @Override
            protected String LoadingMessage() {
                return null;
            }
            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
                showOriginInputUI();
            }
            @Override
            protected void showError(String msg) {
                showOriginInputUI();
            }
            @Override
            protected void onCancelNet(Disposable disposable) {
                super.onCancelNet(disposable);
                if (aiProfessionalRewriteDisposable!=null){
                    aiProfessionalRewriteDisposable.dispose();
                }
                aiProfessionalRewriteDisposable=disposable;
            }
        });


    }

    /**
     * Disposing leaves the field set; calling it again disposes the same object again.
     */
    private void interruptAiProfessionalRewriting() {
        if (aiProfessionalRewriteDisposable!=null){
            aiProfessionalRewriteDisposable.dispose();
        }
    }

    /**
     * Separate from aiProfessionalRewriteDisposable; the two names differ only in the first
     * letter's case.
     */
    private Disposable AiProfessionalRewriteDisposable;
    /**
     * Sends the template, service and work base identifiers with the chosen optimizeId to the save
     * endpoint; the result and errors are ignored.
     */
    private void saveProfessionalRewrite(long optimizeId) {
        SaveAiProcessBean bean=new SaveAiProcessBean();
        bean.technicsTempletSn=technicsTempletSn;
        bean.serviceBaseSn=serviceBaseSn;
        bean.workBaseId=workBaseId;
        bean.id=optimizeId;
        NetWorkHttp.getApi().saveWorkProcess(bean).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<Object>(HttpStatusHelper.getHttpUrlCode("aiWorkBase/saveWorkProcess")) {
            @Override
            protected void onDone(Object o) {

            }


            @Override
            protected String LoadingMessage() {
                return null;
            }
            @Override
            protected void NoNetCallBack() {
                super.NoNetCallBack();
            }
            @Override
            protected void showError(String msg) {
            }
            @Override
            protected void onCancelNet(Disposable disposable) {
                super.onCancelNet(disposable);
                if (AiProfessionalRewriteDisposable!=null){
                    AiProfessionalRewriteDisposable.dispose();
                }
                AiProfessionalRewriteDisposable=disposable;
            }
        });

    }
    private void interruptSaveAiProfessionalRewriting() {
        if (AiProfessionalRewriteDisposable!=null){
            AiProfessionalRewriteDisposable.dispose();
        }
    }
    /**
     * The four tag views submit their own displayed text as the name; the AI cancel button returns
     * to typing and puts the cursor at the end.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sku) {
            selectedTag(tv_sku.getText().toString());
        } else if (id == R.id.tv_work_befor) {
            selectedTag(tv_work_befor.getText().toString());
        } else if (id == R.id.tv_work_after) {
            selectedTag(tv_work_after.getText().toString());
        } else if (id == R.id.tv_work_parts) {
            selectedTag(tv_work_parts.getText().toString());
        }else if (id==R.id.rtv_ai_rewrite_cancel){
            showOriginInputUI();

            //设置光标的位置
            try {
                et_input.setFocusable(true);
                et_input.setFocusableInTouchMode(true);
                et_input.requestFocus();
                // The trimmed length is never longer than the text, so the selection stays inside
                // it.
                int length = et_input.getText().toString().trim().length();
                et_input.setSelection(length);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Empty names get a toast and nothing else. When adding with waitForAddApi and a listener, the
     * host is called and history is left to dismissOnSuccess. Otherwise a non-preset name is moved
     * to the end of the saved history, the popup closes, and the host gets the name, with
     * modifyIndex in modify mode.
     */
    private void selectedTag(String name) {
        if (X3StringUtils.isEmpty(name)) {
            X3ToastUtils.showMessage(this.getContext().getString(R.string.x3_no_input_trim));
            return;
        }
        //新增时的等待添加完成后再回调
        if (!isModify&&waitForAddApi&&iOnClickOk!=null){
            setCommitPbVisiable(true);
            iOnClickOk.onAddProcessConfirm(name,this);
            return;
        }
        if (!isPreSet(name)) {
            ProcessName bean = SpHelper.getProcessName(userKey);
            if (bean == null) {
                bean = new ProcessName();
            }
            List<String> list = bean.names;
            if (list == null) {
                list = new ArrayList<String>();
                list.add(name);
            } else {
                // Removing an existing copy first means a reused name moves to the newest end
                // rather than appearing twice.
                if (list.contains(name)) {
                    list.remove(name);
                }
                // With ten stored names, adding makes eleven and subList(1, 11) drops the oldest
                // one at index 0, leaving ten with the new name last.
                if (list.size() >= 10) {
                    list.add(name);
                    list = list.subList(1, 11);
                } else {
                    list.add(name);
                }
            }
            bean.names = list;
            SpHelper.saveData(userKey, bean);
        }

        // Closing first runs the dismiss cleanup before the host callback.
        dismiss();
        if (iOnClickOk != null) {
            if (isModify) {
                iOnClickOk.iOnClickOk(name, modifyIndex);
            } else {
                iOnClickOk.iOnClickOk(name);
            }

        }
    }

    /**
     * Case-insensitive match against the four built-in tag strings; these names are kept out of
     * the history.
     */
    private boolean isPreSet(String name) {
        boolean isPre = false;
        if (name.equalsIgnoreCase(this.getContext().getString(R.string.situation_affirm))||
                name.equalsIgnoreCase(this.getContext().getString(R.string.x3_situation_after_construction))||
                name.equalsIgnoreCase(this.getContext().getString(R.string.x3_situation_before_construction))||
                name.equalsIgnoreCase(this.getContext().getString(R.string.x3_product_confirmation))
        ) {

            isPre = true;
        }
        return isPre;
    }


    /**
     * iOnClickOk(String) reports a new name and iOnClickOk(String, int) a modified one. The three
     * methods taking the dialog are used in the waiting modes, and the host must answer them with
     * dismissOnSuccess or onApiFailed.
     */
    public interface IOnClickOk {
        void iOnClickOk(String projects);

        void iOnClickOk(String projects, int index);
        
        void onClickAiProcessListener(AiProcessCustomBean.AiProcessBean bean);

        void onModifyConfirm(String newName, int modifyIndex, X3BottomCustomProcessDialog dialog);

        void onAddProcessConfirm(String inputStr, X3BottomCustomProcessDialog dialog);

        void onAiProcessConfirm(AiProcessCustomBean.AiProcessBean bean, X3BottomCustomProcessDialog dialog);
    }

    IOnClickOk iOnClickOk;

    public void setIOnClickOk(IOnClickOk iOnClickOk) {
        this.iOnClickOk = iOnClickOk;
    }

    @Override
    public void itemClick(String s) {
        selectedTag(s);
    }

    //接口成功后保存历史并关闭弹窗
    public void dismissOnSuccess(String newName) {
        if (!isPreSet(newName)) {
            ProcessName bean = SpHelper.getProcessName(userKey);
            if (bean == null) {
                bean = new ProcessName();
            }
            List<String> list = bean.names;
            if (list == null) {
                list = new ArrayList<String>();
                list.add(newName);
            } else {
                if (list.contains(newName)) {
                    list.remove(newName);
                }
                if (list.size() >= 10) {
                    list.add(newName);
                    list = list.subList(1, 11);
                } else {
                    list.add(newName);
                }
            }
            bean.names = list;
            SpHelper.saveData(userKey, bean);
        }


        dismiss();
    }

    //接口失败，恢复提交按钮
    public void onApiFailed() {
        setCommitPbVisiable(false);
    }

    /**
     * The box is focused right away, but the keyboard is requested 300 ms later on mHandler.
     */
    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_input.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_input, 0);
            }
        }, 300);
    }


    @Override
    protected Animation onCreateShowAnimation() {
        // Zero-length fades, so the popup appears and disappears at once.
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN.duration(0)).toShow();
    }

    /**
     * Cancels both requests and the spinner and hides the keyboard before the base class closes
     * the window, so a late response does not act on a closed popup.
     */
    @Override
    public void dismiss() {
        interruptAiProfessionalRewriting();
        interruptSaveAiProfessionalRewriting();
        cancelAiReWriteAnimation();
        X3StringUtils.hideSoftInput(et_input);
        super.dismiss();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT.duration(0)).toDismiss();
    }

    public String getOldName() {
        return oldName;
    }

    /**
     * Uses et_input, so the content view must already be built. A non-empty old name fills the box
     * and hides the AI rewrite button; an empty one changes only the field.
     */
    public void setOldName(String oldName) {
        this.oldName = oldName;
        if (!TextUtils.isEmpty(oldName)) {
            et_input.setText(oldName);
            rll_ai_professional_rewrite.setVisibility(View.GONE);

        }
    }

    public boolean isModify() {
        return isModify;
    }

    /**
     * Chooses whether commits go to the modify callbacks with modifyIndex or the add callbacks.
     */
    public void setModify(boolean modify) {
        isModify = modify;
    }

    public boolean isWaitForAddApi() {
        return waitForAddApi;
    }

    /**
     * When true and not modifying, adds wait for the host to call dismissOnSuccess or onApiFailed
     * instead of closing at once.
     */
    public void setWaitForAddApi(boolean waitForAddApi) {
        this.waitForAddApi = waitForAddApi;
    }

    //修改的时候，修改第几个
    int modifyIndex;

    public int getModifyIndex() {
        return modifyIndex;
    }

    /**
     * Passed back unchanged to the host in modify mode.
     */
    public void setModifyIndex(int modifyIndex) {
        this.modifyIndex = modifyIndex;
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public String getServiceBaseSn() {
        return serviceBaseSn;
    }

    public void setServiceBaseSn(String serviceBaseSn) {
        this.serviceBaseSn = serviceBaseSn;
    }

    public String getTechnicsTempletSn() {
        return technicsTempletSn;
    }

    public void setTechnicsTempletSn(String technicsTempletSn) {
        this.technicsTempletSn = technicsTempletSn;
    }
}
