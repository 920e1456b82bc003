/*
 * A bottom sheet that loads the inspection items for a receive id from the server, shows one
 * choice card for each CHOICE question, and sends the edited answers back. setQuestionSystemSn
 * must be called first. It stores receiveBaseId and, when the response is not empty, fills mList
 * and the three maps through showTyreView; onClick and saveDetection later read them. answerMap is
 * shared by three steps: loading seeds it with server answers, the adapter callback overwrites it
 * on selection, and save reads it for each question sn. After a successful save the dialog closes,
 * notifies the optional IOnRefresh listener and posts an EventBus string.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.main.X3CarChoiceAdapter;
import com.belvivia.mechanic_base.adapter.main.X3EditAppearanceResultAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.alone.AloneCarBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.main.CarTyreAloneBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：车辆初检 回显 手动检测结果
 */
public class X3EditAppearanceamageDialog extends X3BaseBottomSheetDialog implements X3CarChoiceAdapter.IOnClickChoice, View.OnClickListener {


    /**
     * Question cards are appended here and never removed, so each load adds its cards after any
     * already shown.
     */
    private LinearLayout ll_content;

    /**
     * One choice adapter for each CHOICE question, keyed by question sn.
     */
    private HashMap<String, X3EditAppearanceResultAdapter> choiceMap;
    /**
     * Keyed by item sn; on save, an entry's camera list supplies the non-zero image ids that
     * become that item's resourceIdList.
     */
    private HashMap<String, AloneCarBean> cameraAllMap;
    /**
     * Question sn mapped to its current answer text; a later put for the same sn replaces the
     * earlier one.
     */
    private HashMap<String, String> answerMap;
    private Button btn_save;
    private TextView tv_cancle;

    /**
     * The loaded items, edited in place and resent on save; save does nothing while this is null
     * or empty.
     */
    private List<CarTyreAloneBean> mList;
    /**
     * Sent with both the load request and the save request.
     */
    private long receiveBaseId;
    IOnRefresh iOnRefresh;

    public X3EditAppearanceamageDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    /**
     * Binds the content container and both buttons, routing both clicks to onClick.
     */
    @Override
    protected void initView() {
        ll_content = ((LinearLayout) findViewById(R.id.ll_content));
        btn_save = findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        tv_cancle = ((TextView) findViewById(R.id.tv_cancel));
        tv_cancle.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_editappearancedamge;
    }

    /**
     * The id is stored before the request, so a later save uses it. mContext must implement
     * X3IBaseView, or the cast throws ClassCastException.
     */
    public void setQuestionSystemSn(String questionToSystemSn, long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
        NetWorkHttp
                .getApi()
                .getQuestionSystemSn(questionToSystemSn, receiveBaseId)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<List<CarTyreAloneBean>>("3107") {
                    @Override
                    protected void onDone(List<CarTyreAloneBean> carTyreAloneBeans) {
                        // An empty or null result leaves the dialog with no cards and mList unset.
                        if (X3StringUtils.isListEmpty(carTyreAloneBeans)) {
                            return;
                        }
                        showTyreView(carTyreAloneBeans);
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    /**
     * Resets all three maps, then walks the items. Items without questions get no card but stay in
     * mList, so they are still sent on save.
     */
    private void showTyreView(List<CarTyreAloneBean> mList) {
        this.mList = mList;
        choiceMap = new HashMap<>();
        cameraAllMap = new HashMap<>();
        answerMap = new HashMap<>();
        for (int i = 0; i < mList.size(); i++) {
            CarTyreAloneBean tyreAloneBean = mList.get(i);
            List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList = tyreAloneBean.questionBaseEntityList;
            if (!X3StringUtils.isListEmpty(questionList)) {
                showQuestionItem(questionList, tyreAloneBean.toItem);
            }
        }

    }


    private void showQuestionItem(List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList, String title) {

        for (int i = 0; i < questionList.size(); i++) {
            CarTyreAloneBean.QuestionBaseEntityListBean questionBean = questionList.get(i);
            // A null entry ends the whole loop, not just this step. For example, with [q1, null,
            // q3] only q1 is seeded and shown, and q3 is skipped.
            if (questionBean == null) return;
            String type = questionBean.type;
            String sn = questionBean.sn;
            String answer = questionBean.answer;
            // Every question type is seeded, not only CHOICE, so an untouched question keeps its
            // server answer on save.
            answerMap.put(sn, answer);
            View itemView = null;
            if ("CHOICE".equals(type)) {
                itemView = View.inflate(mContext, R.layout.x3_detection_choice_item, null);
                LinearLayout.LayoutParams choiceLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The card gets 16dp margins at start and end and 28dp at the bottom.
                choiceLayout.setMarginStart(X3ScreenUtils.dipToPx(16, mContext));
                choiceLayout.setMarginEnd(X3ScreenUtils.dipToPx(16, mContext));
                choiceLayout.bottomMargin = X3ScreenUtils.dipToPx(28, mContext);
                itemView.setLayoutParams(choiceLayout);
                TextView tv_title = itemView.findViewById(R.id.tv_title);
                RecyclerView rlv_choice = itemView.findViewById(R.id.rlv_choice);
                // Concatenation shows a null description as the text "null" rather than failing.
                tv_title.setText(questionBean.description + "");
                rlv_choice.setLayoutManager(new LinearLayoutManager(mContext));
                List<String> optionsList = questionBean.optionsList;
                X3EditAppearanceResultAdapter choiceAdapter = new X3EditAppearanceResultAdapter(optionsList, mContext, sn);
                rlv_choice.setAdapter(choiceAdapter);
                choiceAdapter.setiOnClickChoice(X3EditAppearanceamageDialog.this);
                // Preselects the server answer so the card opens with the stored choice.
                choiceAdapter.changeSelectChoice(answer);
                choiceMap.put(sn, choiceAdapter);
                ll_content.addView(itemView);
            }
        }
    }

    @Override
    public void iOnClickChoiceContent(String content, String sn) {
        answerMap.put(sn, content);
        System.out.println("当前的状态" + content + "  sn " + sn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.btn_save) {//保存

            // Save goes ahead only when X3Utils.isFastClick returns true.
            if (!X3Utils.isFastClick()) {
                return;
            }
            if (X3StringUtils.isListEmpty(mList)) {
                return;
            }
            for (int i = 0; i < mList.size(); i++) {
                CarTyreAloneBean tyreAloneBean = mList.get(i);
                List<CarTyreAloneBean.QuestionBaseEntityListBean> questionList = tyreAloneBean.questionBaseEntityList;
                List<CarTyreAloneBean.QuestionBaseEntityListBean> newQuestionList = new ArrayList<>();
                String tyreSn = tyreAloneBean.sn;
                // Image ids are gathered only for items whose sn has an entry in cameraAllMap.
                AloneCarBean carBean = cameraAllMap.get(tyreSn);
                List<Long> idList = new ArrayList<>();
                if (carBean != null) {
                    List<AloneImageAndRecordBean> cameraList = carBean.getDetectionNewAdapter().getCameraList();
                    if (!X3StringUtils.isListEmpty(cameraList)) {
                        for (AloneImageAndRecordBean imageBean : cameraList) {
                            // Images with id 0 are left out of the list that is sent.
                            if (imageBean.getId() == 0) {
                                continue;
                            }
                            idList.add(imageBean.getId());
                        }
                    }
                }
                // resourceIdList is replaced only when this item's sn has an entry in
                // cameraAllMap. Otherwise the stored list is kept.
                if (carBean != null) {
                    tyreAloneBean.resourceIdList = idList;
                }
                // Removing index i and then adding the same object at i keeps the list size and
                // order, so the loop index stays valid.
                if (X3StringUtils.isListEmpty(questionList)) {
                    mList.remove(i);
                    mList.add(i, tyreAloneBean);
                } else {
                    for (int j = 0; j < questionList.size(); j++) {
                        CarTyreAloneBean.QuestionBaseEntityListBean questionBean = questionList.get(j);
                        String sn = questionBean.sn;
                        String content = answerMap.get(sn);
                        // A missing sn gives null here, which is saved as an empty answer.
                        if (X3StringUtils.isEmpty(content)) {
                            questionBean.answer = "";
                        } else {
                            // replace removes every occurrence of these prefixes, not just a
                            // leading one. For example, "B. Scratch" becomes "Scratch", and "C.
                            // dent A. deep" becomes "dent deep".
                            String afterAnswer = content.replace("A. ", "").replace("B. ", "").replace("C. ", "").replace("D. ", "").replace("E. ", "");
                            questionBean.answer = afterAnswer;
                        }
                        newQuestionList.add(questionBean);
                    }
                    // The new list holds the same question objects in the same order, each with
                    // its answer rewritten.
                    tyreAloneBean.questionBaseEntityList = newQuestionList;
                    mList.remove(i);
                    mList.add(i, tyreAloneBean);
                }
            }
            saveDetection(mList);
        }
    }


    /**
     * Posts the full item list with receiveBaseId. On success it dismisses first, then calls the
     * listener, then posts the update event; on error the dialog stays open.
     */
    private void saveDetection(List<CarTyreAloneBean> mList) {
        NetWorkHttp
                .getApi()
                .saveDetectionFirstInfoNew(mList, receiveBaseId)
                .compose(((X3IBaseView) mContext).bindToLife())
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3147") {
                    @Override
                    protected void onDone(Object o) {
                        dismiss();
                        if (iOnRefresh != null) {
                            iOnRefresh.iOnRefreshData();
                        }
                        EventBus.getDefault().post("UPDATE_PRELIMINARY_INSPECTION_INFORMATION");
                    }

                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void showError(String error) {

                    }
                });
    }

    /**
     * The listener is optional; saveDetection checks it for null before calling it.
     */
    public void setiOnRefresh(IOnRefresh iOnRefresh) {
        this.iOnRefresh = iOnRefresh;
    }

    /**
     * Implemented by the caller to reload its data once a save has succeeded.
     */
    public interface IOnRefresh {
        void iOnRefreshData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("初检信息外观损伤编辑弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("初检信息外观损伤编辑弹窗");
    }
}
