/*
 * Screen where the user types a question or taps one of their earlier questions, then hands it to
 * X3AiThinkActivity. initView reads the intent extras, loads the stored question history for this
 * user and car, splits it into two horizontal rows, and listens to the soft keyboard to resize a
 * bottom spacer view. Sending, by the ask button or a history tag, appends the question to the
 * stored history, closes a thinking screen below when opened from one, starts the thinking screen
 * and finishes this one after a short delay. Pending mHandler tasks are dropped on back and in
 * onDestroy.
 */
package com.belvivia.mechanic_base.mvp.view.ai;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.ai.AiAskHistoryAdapter;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AskResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.bean.process.ProcessName;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamIdInfoBean;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIssueContract;
import com.belvivia.mechanic_base.mvp.presenter.ai.X3AiIssuePresenter;
import com.belvivia.mechanic_base.utils.SoftKeyBoardListener;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class X3AiInputQuestionActivity extends X3BaseActivity<X3AiIssuePresenter> implements X3AiIssueContract.View, AiAskHistoryAdapter.ItemClickListener, View.OnClickListener {

    /**
     * Spacer whose height setViewsH changes to follow the keyboard; its width is forced to 1 px
     * there.
     */
    View v_bottom;
    EditText ed_input;
    LinearLayout rl_his;
    RecyclerView rlv_his_one;
    RecyclerView rlv_his_two;

    ImageView iv_back;
    ImageView iv_ask;
    private AiAskHistoryAdapter hisAdapterOne;
    private AiAskHistoryAdapter hisAdapterTwo;

    /**
     * Filled from the intent extras in initParams; carId also scopes the history key, and both are
     * forwarded to the thinking screen.
     */
    private long receiveBaseId;
    private long carId;
    private String askQuestion;

    /**
     * Set true when the keyboard shows and false 100 ms after it hides.
     */
    boolean isKeyBoardOpen;

    /**
     * Heights in dp; the open values are recomputed on every keyboard show, and setViewsH applies
     * only its first argument.
     */
    int bottomOpenInputH = 320;
    int rvOpenH = 380;

    int bottomCloseInputH = 10;
    int rvCloseH = 58;

    /**
     * Storage key for the history list, built as the stored mobile value, then "_ai_ask_his", then
     * carId, so carId 42 gives a key ending in "_ai_ask_his42".
     */
    private String hisKey;
    /**
     * Stored history reversed to newest first; mTagOne takes the first five entries and mTagTwo
     * the rest.
     */
    private List<String> mTags;
    private List<String> mTagOne=new ArrayList<>();
    private List<String> mTagTwo=new ArrayList<>();

    /**
     * When this equals "aiThinking", sending closes the thinking screen below this one.
     */
    private String from;

    @Override
    protected int getLayoutId() {
        return R.layout.x3_ai_input_question_activity;
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        v_bottom=getFindView(R.id.v_bottom);
        ed_input=getFindView(R.id.ed_input);
        rl_his=getFindView(R.id.rl_his);
        rlv_his_one=getFindView(R.id.rlv_result_one);
        rlv_his_two =getFindView(R.id.rlv_result_two);

        iv_back=getFindView(R.id.iv_back);
        iv_ask=getFindView(R.id.iv_ask);

        iv_back.setOnClickListener(this);
        iv_ask.setOnClickListener(this);
    }



    @Override
    protected X3AiIssuePresenter createPresenter() {
        return new X3AiIssuePresenter();
    }

    @Override
    protected void initView() {
        initParams();

        if (Build.VERSION.SDK_INT!=Build.VERSION_CODES.O){
        }
        X3StatusBarUtil.darkMode(this);

        // Must come after initParams, because carId is read there, and before initTags, which
        // loads the list under this key.
        hisKey= SpHelper.getData("mobile","")+"_ai_ask_his"+carId;
        //历史问题展示
        initTags();
        historyVisiable();

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Fraction of screen height used as the keyboard height when the listener reports
                // 0; branches are tried in order. A 720x1280 screen gets 0.40, 1080x1800 gets
                // 0.37, and 1080x2340 matches none and keeps 0.33; a height of exactly 1600 fails
                // both of the first two tests.
                float per=0.33f;
                if (X3ScreenUtils.getScreenHeight(X3AiInputQuestionActivity.this)>1600&&X3ScreenUtils.getScreenHeight(X3AiInputQuestionActivity.this)<=1920){
                    per=0.37f;
                }else if (X3ScreenUtils.getScreenHeight(X3AiInputQuestionActivity.this)<1600&&X3ScreenUtils.getScreenWidth(X3AiInputQuestionActivity.this)<=720) {
                    per=0.40f;
                }else if (X3ScreenUtils.getScreenWidth(X3AiInputQuestionActivity.this)==1080&&X3ScreenUtils.getScreenHeight(X3AiInputQuestionActivity.this)>=2000&&X3ScreenUtils.getScreenHeight(X3AiInputQuestionActivity.this)<=2050){
                    per=0.33f;
                }else if (X3ScreenUtils.getScreenWidth(X3AiInputQuestionActivity.this)<=1080&&X3ScreenUtils.getScreenHeight(X3AiInputQuestionActivity.this)<=2300) {
                    per=0.37f;
                }

                if (height==0){
                    // Fallback: for a 1800 px tall screen, 1800 * 0.37 = 666 px, converted to dp.
                    int h= (int) (X3ScreenUtils.getScreenHeight(X3AiInputQuestionActivity.this)*per);
                    bottomOpenInputH = X3ScreenUtils.px2dip(X3AiInputQuestionActivity.this, h);
                }else {
                    // A reported keyboard height is converted to dp with 10 dp added.
                    bottomOpenInputH = X3ScreenUtils.px2dip(X3AiInputQuestionActivity.this, height)+10;
                }

                rvOpenH=bottomOpenInputH+60;

                isKeyBoardOpen=true;
                setViewsH(bottomOpenInputH,rvOpenH);
            }

            @Override
            public void keyBoardHide(int height) {
                // The collapse runs 100 ms later through mHandler, so clearing that handler on
                // back or destroy drops it.
                mHandler.postDelayed(() -> {
                    isKeyBoardOpen=false;
                    setViewsH(bottomCloseInputH,rvCloseH);
                },100);


            }
        });

        // Both rows share this activity as click listener, so a tag from either row goes through
        // itemClick.
        rlv_his_one.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        hisAdapterOne=new AiAskHistoryAdapter(this);
        hisAdapterOne.setItemClickListener(this);
        rlv_his_one.setAdapter(hisAdapterOne);
        hisAdapterOne.changeSearch(mTagOne);

        rlv_his_two.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        hisAdapterTwo=new AiAskHistoryAdapter(this);
        hisAdapterTwo.setItemClickListener(this);
        rlv_his_two.setAdapter(hisAdapterTwo);
        hisAdapterTwo.changeSearch(mTagTwo);

        // A question passed in the intent prefills the input and hides the history rows.
        if (!X3StringUtils.isEmpty(askQuestion)){
            rl_his.setVisibility(View.INVISIBLE);
            ed_input.setText(askQuestion);
        }

        // After 500 ms the keyboard is shown and the cursor moved to the end of any prefilled
        // text.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                X3StringUtils.showSoftInput(ed_input);
                if (!X3StringUtils.isEmpty(ed_input.getText().toString())){
                    ed_input.setSelection(ed_input.getText().toString().length());
                }
            }
        },500);

        // The history area is hidden while the input holds text and made visible again when it is
        // emptied.
        ed_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                if (!X3StringUtils.isEmpty(content)){
                    rl_his.setVisibility(View.INVISIBLE);
                }else {
                    rl_his.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    Handler mHandler=new Handler();

    //初始化tag，用作分两行显示
    private void initTags() {
        // The list is stored oldest first because selectedTag appends, so reversing puts the
        // newest first. With seven stored entries a..g, row one gets g, f, e, d, c and row two
        // gets b, a.
        ProcessName processName= SpHelper.getProcessName(hisKey);
        if (null!=processName){
            mTags=processName.names;
            if (null!=mTags){
                Collections.reverse(mTags);
            }

            if (!X3StringUtils.isListEmpty(mTags)){
                mTagOne.clear();
                mTagTwo.clear();

                if (mTags.size()<=5){
                    for (String tag: mTags) {
                        mTagOne.add(tag);
                    }
                }else {
                    for (int i=0;i<5;i++){
                        String tag=mTags.get(i);
                        mTagOne.add(tag);
                    }

                    for (int i=5;i<mTags.size();i++){
                        String tag=mTags.get(i);
                        mTagTwo.add(tag);
                    }
                }
            }

        }
    }

    //历史tag是否可见
    private void historyVisiable() {
        // The second row is shown only when there are more than five entries; with none, the whole
        // history area is gone.
        if (null!=mTags&&mTags.size()>0){
            rl_his.setVisibility(View.VISIBLE);
            rlv_his_two.setVisibility(mTags.size()<=5?View.GONE:View.VISIBLE);
        }else {
            rl_his.setVisibility(View.GONE);
        }
    }

    //搜索历史缓存
    private void selectedTag(String tag){
        // Moves the tag to the end of the stored list and keeps at most ten entries.
        ProcessName processName= SpHelper.getProcessName(hisKey);
        if (null==processName){
            processName=new ProcessName();
        }
        List<String> names=processName.names;
        if (null==names){
            names=new ArrayList<>();
            names.add(tag);
        }else {
            // Removing an existing copy first keeps a repeated question from appearing twice;
            // remove drops only the first match.
            if (names.contains(tag))
                names.remove(tag);

            // With ten entries q1..q10, adding q11 gives eleven and subList(1,11) keeps q2..q11,
            // dropping the oldest. If the tag was already present, removal leaves nine and it is
            // simply appended.
            if (names.size()>=10){
                names.add(tag);
                names=names.subList(1,11);
            }else {
                names.add(tag);
            }
        }
        processName.names=names;
        SpHelper.saveData(hisKey,processName);
    }
    private void setViewsH(int bH,int vH) {
        // Guards calls that arrive before initializationViews has bound the views.
        if (null==v_bottom){
            return;
        }
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) v_bottom.getLayoutParams();
        // bH is in dp and converted to px here.
        layoutParams.height = X3ScreenUtils.dip2px(bH, this);
        layoutParams.width =1;
        v_bottom.setLayoutParams(layoutParams);
    }
    private void initParams() {
        // Without extras, both ids stay 0 and askQuestion and from stay null; Bundle.getLong also
        // returns 0 for an absent key.
        Intent intent = getIntent();
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                receiveBaseId = bundle.getLong("receiveBaseId");
                carId = bundle.getLong("carId");
                askQuestion = bundle.getString("askQuestion");
                from = bundle.getString("from");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.iv_back){
            //关闭
            Log.e("click_","关闭");
            // Drops the pending keyboard show and delayed collapse so they do not run against a
            // finishing screen.
            if (null!=mHandler){
                mHandler.removeCallbacksAndMessages(null);
            }
            closeKeyBoard();
            finish();
        }else if (v.getId()==R.id.iv_ask){
            //发送
            Log.e("click_","开始提问");
            String ask=ed_input.getText().toString();
            // Blank input does nothing; the history is updated before the thinking screen is
            // started.
            if (!X3StringUtils.isEmpty(ask)){

                //关闭上一层思考界面
                closeThinkingBelow();

                selectedTag(ask);
                toAsk(ask);
            }
        }
    }

    private void closeKeyBoard(){
        // Any failure while hiding the keyboard is logged and ignored so navigation continues.
        try {
            X3StringUtils.hideSoftInput(ed_input);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toAsk(String ask) {
        closeKeyBoard();

        // Only receiveBaseId, carId and the question are forwarded; from is not.
        Intent mIntent = new Intent(this, X3AiThinkActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putLong("receiveBaseId", receiveBaseId);
        mBundle.putLong("carId", carId);
        mBundle.putString("askQuestion", ask);

        mIntent.putExtras(mBundle);
        startActivity(mIntent);
        // This screen finishes 200 ms after the thinking screen is started.
        mHandler.postDelayed(this::finish, 200);
    }

    /**
     * The presenter's view callbacks from here down to the last one carry no handling on this
     * screen.
     */
    @Override
    public void aiConsultationSuc(X3AskResponseBean bean) {

    }

    @Override
    public void aiConsultationFail(String msg) {

    }

    @Override
    public void getAiIssueSuc(X3IssueRecordBean bean) {
        // A null result returns early; a non-null one is not used either.
        if (null==bean){
            return;
        }
    }

    @Override
    public void getAiIssueFail(String msg) {

    }

    @Override
    public void getStreamRspSuc(X3AiFaultResponseBean responseBean) {

    }

    @Override
    public void getStreamRspFail() {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesSuc(X3AiGenDetectionListResultBean streamBean) {

    }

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
    public void removeAIQuestionBaseSuc(Boolean result, int index) {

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
    public void generateCommunicationScriptSuc(X3TalkingStreamIdInfoBean streamResponseBean, String status) {

    }

    @Override
    public void generateCommunicationScriptFail() {

    }

    @Override
    public void getCommunicationScriptStreamRspSuc(X3TalkingStreamBean responseBean,String status) {

    }

    @Override
    public void getCommunicationScriptStreamRspFail() {

    }

    /**
     * Opened from a thinking screen, the entry just below this activity in the tracked stack (the
     * size()-2 element) is closed if it is an X3AiThinkActivity, because the next step opens a new
     * one. The catch also absorbs an out-of-range index when fewer than two activities are tracked.
     */
    private void closeThinkingBelow() {
        if ("aiThinking".equals(from)){
            try {
                if (!X3StringUtils.isListEmpty(X3MyApp.mActivities)){
                    Activity activity=X3MyApp.mActivities.get(X3MyApp.mActivities.size()-2);
                    if (activity instanceof X3AiThinkActivity){
                        X3MyApp.mActivities.remove(activity);
                        activity.finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same path as the ask button, but without the blank check, since tags come from the stored
     * history.
     */
    @Override
    public void itemClick(String tag) {
        //关闭上一层思考界面
        closeThinkingBelow();
        selectedTag(tag);
        toAsk(tag);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes pending tasks, including the delayed finish posted by toAsk, before the activity
        // is torn down.
        if (null!=mHandler){
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }



}
