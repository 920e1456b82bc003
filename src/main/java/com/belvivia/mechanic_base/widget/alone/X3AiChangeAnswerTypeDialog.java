/*
 * A bottom sheet where the signed-in user picks one of three answer modes (normal, simple, AI
 * assist) and turns the AI assist auto-comment flag on or off. Both settings are stored in
 * per-user preferences, keyed by the login mobile plus a fixed suffix. initView marks the saved
 * mode and copies the saved flag onto the switch. A tap on normal or simple first asks for
 * confirmation in an X3CommonOpDialog, while AI assist and the auto-comment row go straight to
 * updateAnswerType. Only a successful request writes the preferences; updateAnswerUI then posts an
 * X3AloneAnswerUpdateTypeBean on EventBus and closes the sheet.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.alone.X3AloneAnswerUpdateTypeBean;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class X3AiChangeAnswerTypeDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {
    private RelativeLayout rl_an_normal;
    private ImageView iv_an_answer_normal;
    private RelativeLayout rl_answer_lite;
    private ImageView iv_an_answer_lite;
    private RelativeLayout rl_ai_assist;
    private ImageView iv_ai_assist;
    private RelativeLayout rl_ai_assist_auto_comment;
    private SwitchButton sb_ai_assist_auto_comment;

    public X3AiChangeAnswerTypeDialog(@NonNull Context context) {
        // The window style depends on X3Utils.isAndroid15(): BottomSheetDialogWrapContent when it
        // is true, dialog otherwise.
        super(context, X3Utils.isAndroid15() ? R.style.BottomSheetDialogWrapContent : R.style.dialog);
        // FLAG_NOT_TOUCH_MODAL passes touches outside this window on to the windows behind it, so
        // the screen underneath stays usable while the sheet is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        // FLAG_WATCH_OUTSIDE_TOUCH still sends this window an ACTION_OUTSIDE event for those
        // outside touches.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rl_an_normal = getView(R.id.rl_an_normal);
        iv_an_answer_normal = getView(R.id.iv_an_answer_normal);
        iv_an_answer_lite = getView(R.id.iv_an_answer_lite);
        rl_ai_assist = getView(R.id.rl_ai_assist);
        iv_ai_assist = getView(R.id.iv_ai_assist);
        rl_ai_assist_auto_comment = getView(R.id.rl_ai_assist_auto_comment);
        sb_ai_assist_auto_comment = getView(R.id.sb_ai_assist_auto_comment);

        rl_answer_lite = getView(R.id.rl_answer_lite);
        rl_ai_assist = getView(R.id.rl_ai_assist);
        rl_an_normal.setOnClickListener(this);
        rl_answer_lite.setOnClickListener(this);
        rl_ai_assist.setOnClickListener(this);
        rl_ai_assist_auto_comment.setOnClickListener(this);

        // The key is the login mobile followed by "ALONE_ANSWER_TYPE", so each account keeps its
        // own mode. The default "" matches none of the three constants, so a user with nothing
        // saved sees no icon marked.
        String tmpType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", "");
        if (X3Constent.DetectionModelType.NormalAnswerType.equalsIgnoreCase(tmpType)) {
            iv_an_answer_normal.setImageResource(R.mipmap.x3_work_set_selected_icon);
        } else if (X3Constent.DetectionModelType.SimpleAnswerType.equalsIgnoreCase(tmpType)) {
            iv_an_answer_lite.setImageResource(R.mipmap.x3_work_set_selected_icon);
        } else if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)) {
            iv_ai_assist.setImageResource(R.mipmap.x3_work_set_selected_icon);
        }

        // The stored value is cast to boolean, so this key must only ever hold a Boolean; false is
        // used when nothing is saved.
        boolean aiAssistEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "AI_ASSIST_AUTO_COMMENT_SWITCH", false);
        // setCheckedNoEvent changes the state without firing the switch's change listener, so
        // filling in the saved value does not trigger a change.
        sb_ai_assist_auto_comment.setCheckedNoEvent(aiAssistEnable);
        // The switch is disabled and not clickable, so it never changes itself; every change goes
        // through the click handler of the rl_ai_assist_auto_comment row.
        sb_ai_assist_auto_comment.setEnabled(false);
        sb_ai_assist_auto_comment.setClickable(false);
    }

    /**
     * Sets all three mode icons to the unselected image; callers then mark at most one of them.
     */
    private void resetAnswerType() {
        iv_an_answer_normal.setImageResource(R.mipmap.x3_car_no_select);
        iv_an_answer_lite.setImageResource(R.mipmap.x3_car_no_select);
        iv_ai_assist.setImageResource(R.mipmap.x3_car_no_select);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_change_answer_type;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Normal and simple go through changeFromAiAssist2Other, which asks for confirmation
        // before any request is sent.
        if (id == R.id.rl_an_normal) {
            changeFromAiAssist2Other(X3Constent.DetectionModelType.NormalAnswerType);
        } else if (id == R.id.rl_answer_lite) {
            changeFromAiAssist2Other(X3Constent.DetectionModelType.SimpleAnswerType);

        } else if (id == R.id.rl_ai_assist_auto_comment) {

            // The auto-comment row only acts while the saved mode is AI assist; in any other mode
            // the tap does nothing.
            String tmpType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", "");
            if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tmpType)) {
                // Sends the opposite of the switch's current state, and the mode stays AI assist.
                // For example, a checked switch sends autoComment false, and onDone then unchecks
                // it.
                updateAnswerType(X3Constent.DetectionModelType.AiAssistAnswerType, !sb_ai_assist_auto_comment.isChecked());
            }
        } else if (id == R.id.rl_ai_assist) {
            // All marks are cleared before the request. If it fails, the saved mode is marked again.
            resetAnswerType();
            // Picking AI assist from this row always sends autoComment true.
            updateAnswerType(X3Constent.DetectionModelType.AiAssistAnswerType, true);
        }
    }


    /**
     * Sends the mode and the auto-comment flag. Preferences and icons change only in onDone. On a
     * failure (HttpCallBack shows the message) the saved mode is marked again and the sheet stays
     * open.
     */
    private void updateAnswerType(final String tFlag, boolean autoComment) {
        // The request body carries two fields: mechViewModel holds the mode string and autoComment
        // holds the flag.
        Map<String, Object> map = new HashMap<>();
        map.put("mechViewModel", tFlag);
        map.put("autoComment", autoComment);
        NetWorkHttp.getApi().updateMechViewModel(map)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<Object>("3403") {
                    @Override
                    protected String LoadingMessage() {
                        return null;
                    }

                    @Override
                    protected void onDone(Object carBrandBeans) {

                        // The mode is saved before anything else because updateAnswerUI, called at
                        // the end, reads it back from the preferences.
                        SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", tFlag);
                        if (X3Constent.DetectionModelType.NormalAnswerType.equalsIgnoreCase(tFlag)) {
                            iv_an_answer_normal.setImageResource(R.mipmap.x3_work_set_selected_icon);

                            // Moving to normal clears the auto-comment flag, both in the
                            // preferences and on the switch.
                            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "AI_ASSIST_AUTO_COMMENT_SWITCH", false);
                            sb_ai_assist_auto_comment.setCheckedNoEvent(false);
                        } else if (X3Constent.DetectionModelType.SimpleAnswerType.equalsIgnoreCase(tFlag)) {
                            iv_an_answer_lite.setImageResource(R.mipmap.x3_work_set_selected_icon);

                            // Simple clears the flag in the same way as normal.
                            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "AI_ASSIST_AUTO_COMMENT_SWITCH", false);
                            sb_ai_assist_auto_comment.setCheckedNoEvent(false);
                        } else if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(tFlag)) {
                            // AI assist stores exactly the flag that was sent, so the preference
                            // and the switch match the server.
                            SpHelper.saveData(UserInfoHelper.getInstance().getLoginMobile() + "AI_ASSIST_AUTO_COMMENT_SWITCH", autoComment);

                            sb_ai_assist_auto_comment.setCheckedNoEvent(autoComment);
                            iv_ai_assist.setImageResource(R.mipmap.x3_work_set_selected_icon);
                        }
                        // updateAnswerUI calls dismiss, so the sheet closes only after a
                        // successful request.
                        updateAnswerUI();
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        // A missing network runs the base handling first, then restores the icons
                        // the same way an error does.
                        showError(null);
                    }

                    @Override
                    protected void showError(String errorMsg) {
                        // Undoes the resetAnswerType done before the request and marks the mode
                        // still saved in the preferences. The switch is left alone because only
                        // onDone changes it.
                        resetAnswerType();
                        String savedType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", "");
                        if (X3Constent.DetectionModelType.NormalAnswerType.equalsIgnoreCase(savedType)) {
                            iv_an_answer_normal.setImageResource(R.mipmap.x3_work_set_selected_icon);
                        } else if (X3Constent.DetectionModelType.SimpleAnswerType.equalsIgnoreCase(savedType)) {
                            iv_an_answer_lite.setImageResource(R.mipmap.x3_work_set_selected_icon);
                        } else if (X3Constent.DetectionModelType.AiAssistAnswerType.equalsIgnoreCase(savedType)) {
                            iv_ai_assist.setImageResource(R.mipmap.x3_work_set_selected_icon);
                        }
                    }
                });
    }


    private void updateAnswerUI() {
        // Here the default is NormalAnswerType rather than "", but onDone has just saved a value,
        // so that value is what gets read.
        String tmpType = (String) SpHelper.getData(UserInfoHelper.getInstance().getLoginMobile() + "ALONE_ANSWER_TYPE", X3Constent.DetectionModelType.NormalAnswerType);
        X3AloneAnswerUpdateTypeBean updateTypeBean = new X3AloneAnswerUpdateTypeBean();
        updateTypeBean.answerType = tmpType;
        // The source string lets EventBus subscribers tell that this update came from this sheet.
        updateTypeBean.source = "ai_assist_change_type_dialog";
        EventBus.getDefault().post(updateTypeBean);
        dismiss();
    }

    /**
     * 从指定类型到其他类型
     */
    private void changeFromAiAssist2Other(final String type) {
        // mContext is cast to Activity, so the sheet must have been created with an Activity
        // context, or this throws ClassCastException.
        final X3CommonOpDialog relationDialog = new X3CommonOpDialog((Activity) mContext);
        relationDialog.show();
        relationDialog.init(X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_save_tips),
                X3StringUtils.getInstance().getResourcesString(R.string.x3_change_answer_model_tips));
        relationDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
            @Override
            public void onClickOk() {
                // Icons are cleared only after the user confirms; Cancel leaves the icons, the
                // preferences and the sheet unchanged. Switching to normal or simple always sends
                // autoComment false.
                resetAnswerType();
                updateAnswerType(type,false);
            }

            @Override
            public void onClickCancel() {

            }
        });
    }
}
