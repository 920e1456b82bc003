/*
 * A bottom-sheet dialog for typing a free-text remark, with a live character counter and a switch
 * between the keyboard and a voice-input panel. On confirm it closes first, then sends the text
 * with the id stored by showReceiveBaseId to saveOrUpdateRemark, and calls the refresh listener
 * only when the request succeeds. The id must be set before confirm is tapped; otherwise it stays
 * at 0. Showing the dialog clears any earlier text, so content set with setContentText only
 * survives if it is set after show().
 */
package com.belvivia.mechanic_base.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog;
import com.belvivia.mechanic_base.base.X3IBaseView;
import com.belvivia.mechanic_base.bean.main.CarBodyTextBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class X3BottomHomeCarOwnerTextDialog extends X3BaseBottomSheetDialog implements View.OnClickListener, TextWatcher {

    private EditText et_input;
    private TextView tv_clear, tv_num, tv_title, tv_affirm, tv_cancel;
    private LinearLayout ll_start;//录制语音值
    private X3AloneSoundView as_view;
    private TextView tv_sound, tv_end;//语音
    private long receiveId;

    private InputMethodManager imm;

    public X3BottomHomeCarOwnerTextDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_clear = getView(R.id.tv_clear);
        tv_cancel = getView(R.id.tv_cancel);
        tv_affirm = getView(R.id.tv_affirm);
        tv_num = getView(R.id.tv_num);
        et_input = getView(R.id.et_input);
        tv_title = getView(R.id.tv_title);
        tv_sound = getView(R.id.tv_sound);
        ll_start = getView(R.id.ll_start);
        as_view = getView(R.id.as_view);
        tv_end = getView(R.id.tv_end);

        // Held so isShowSound can hide or show the soft keyboard for et_input.
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The watcher keeps the counter and the clear button's visibility in step with every edit,
        // including text set in code.
        et_input.addTextChangedListener(this);
        et_input.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
        tv_affirm.setOnClickListener(this);
        tv_sound.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_home_car_bottom_owner_text_dialog;
    }

    public void setContentText(String contentText) {
        // Null or empty input returns early and leaves the current text unchanged.
        if (X3StringUtils.isEmpty(contentText)) {
            return;
        }
        et_input.setText(contentText);
        // Puts the caret after the last character; for "abc" the selection is 3.
        et_input.setSelection(contentText.length());
    }

    @Override
    public void show() {
        super.show();
        // Goes through onClick to set the text to "", which fires afterTextChanged so the counter
        // resets to 0/1000 and the clear button is hidden.
        tv_clear.performClick();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_affirm) {
            // The dialog closes before the request is sent, so it is gone whether the save
            // succeeds or fails.
            dismiss();
            CarBodyTextBean bodyTextBean = new CarBodyTextBean();
            bodyTextBean.remark = et_input.getText().toString();
            NetWorkHttp.getApi().saveOrUpdateRemark(receiveId, bodyTextBean)
                    .compose(RxSchedulersHelper.defaultComposeRequest())
                    .compose(((X3IBaseView) mContext).bindToLife())
                    .subscribe(new HttpCallBack<Object>("3110") {
                        @Override
                        protected void showError(String message) {

                        }

                        @Override
                        protected void onDone(Object data) {
                            // The listener is optional; without one a successful save updates
                            // nothing else.
                            if (iOnRefresh != null) {
                                iOnRefresh.iOnRefreshData();
                            }
                        }

                        @Override
                        protected String LoadingMessage() {
                            return null;
                        }
                    });
        } else if (id == R.id.tv_clear) {
            et_input.setText("");
        } else if (id == R.id.tv_end || id == R.id.et_input) {
            // Tapping the text field or the end button leaves voice mode, stops the animation and
            // brings back the keyboard.
            isShowSound(false);
        }else if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_sound) {
            // mContext must be an Activity for this cast; recording starts only when every
            // requested permission is granted.
            XXPermissions.with((Activity) mContext).permission(Manifest.permission.RECORD_AUDIO).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) {
                        startSoundEdit();
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // On denial the user is sent to the permission settings screen for the denied
                    // permissions.
                    XXPermissions.startPermissionActivity(mContext, permissions);
                }
            });
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Both the visibility and the counter use the same emptiness check; for "hello" the clear
        // button shows and the counter reads "5/1000".
        tv_clear.setVisibility(X3StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (X3StringUtils.isEmpty(text)) {
            tv_num.setText("0/1000");
        } else {
            tv_num.setText(text.length() + "/1000");
        }
    }

    public void showReceiveBaseId(long receiveBaseId, String txt) {
        // Only the id is kept; it becomes the first argument of the save request.
        this.receiveId = receiveBaseId;
    }

    /**
     * Listener of X3BottomHomeTyreDialog's IOnRefresh type, invoked after a successful save.
     */
    X3BottomHomeTyreDialog.IOnRefresh iOnRefresh;

    public void setiOnRefresh(X3BottomHomeTyreDialog.IOnRefresh iOnRefresh) {
        this.iOnRefresh = iOnRefresh;
    }

    public interface IOnRefresh {

        void iOnRefreshData();
    }

    private Handler mHandler = new Handler();
    /**
     * Makes the input focusable in touch mode and asks for focus; dismiss removes any pending post
     * of it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
        }
    };

    /**
     * 是否显示录制语音值
     *
     * @param isSoundStart
     */
    private void isShowSound(boolean isSoundStart) {
        // The recording panel and the voice button always take opposite visibility.
        ll_start.setVisibility(isSoundStart ? View.VISIBLE : View.GONE);
        tv_sound.setVisibility(isSoundStart ? View.GONE : View.VISIBLE);
        if (isSoundStart) {
            as_view.startAnim();
            imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0); //隐藏键盘
        } else {
            as_view.stopAnim();
            et_input.requestFocus();
            imm.showSoftInput(et_input, 0);
        }
    }

    private void startSoundEdit() {

    }

    @Override
    public void dismiss() {
        if (mHandler != null) {
            // Removes queued focus requests so they cannot reach the input after the dialog
            // closes.
            mHandler.removeCallbacks(runnable);
        }
        super.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop report a matching page start and page end under the same page name.
        MobclickAgent.onPageStart("初检信息输入车主备注弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("初检信息输入车主备注弹窗");
    }
}
