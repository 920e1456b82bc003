/*
 * A dialog 70% of the screen wide that asks the server to generate work steps for one work base id
 * and service name, then passes the result to an OnAiProcessListener. changePassDialog fills in
 * the title, content and service name. It reads views bound in onCreate, so it only works after
 * the dialog has been shown. Confirm starts the request and shows a progress bar. The hasSendAi
 * flag blocks repeat requests until success, failure or no network clears it. Cancel disposes the
 * tracked request and closes the dialog.
 */
package com.belvivia.mechanic_base.widget.work;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.processsive.ProcessAiResponseBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;

import io.reactivex.disposables.Disposable;

public class X3WorkAiAddProcessDialog extends Dialog {

    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    private TextView tv_title, tv_content;
    private ProgressBar pb_bar;
    private Button btn_affirm, btn_cancel;
    private boolean isCancel;
    private View v_middle;
    private long workBaseId;
    private String serviceName;
    /**
     * This is true while a generation request is in flight, so repeated confirm taps send nothing.
     */
    private boolean hasSendAi;

    public X3WorkAiAddProcessDialog(Activity context, long workBaseId) {
        super(context, R.style.pointDialog);
        this.mRootActivity = context;
        this.workBaseId = workBaseId;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty BitmapDrawable draws nothing, so the default window background is removed and
        // only the layout's own background shows.
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        setContentView(R.layout.x3_work_ai_add_process_dialog);
        // Window sizing runs after setContentView, and initView then binds the views used by
        // changePassDialog.
        initDialogWindow();
        initView();

    }


    void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);
        pb_bar = findViewById(R.id.pb_bar);

        // Disposing the pending request stops its callbacks from running against a dismissed
        // dialog.
        btn_cancel.setOnClickListener(view -> {
            if (currentDisposable != null) {
                currentDisposable.dispose();
            }
            dismiss();
        });
        btn_affirm.setOnClickListener(v -> {
            if (!hasSendAi) {
                hasSendAi = true;
                pb_bar.setVisibility(View.VISIBLE);
                aiProcess(serviceName, workBaseId);
            }

        });
    }

    OnAiProcessListener listener;

    public void setOnAiProcessListener(OnAiProcessListener listener) {
        this.listener = listener;
    }

    /**
     * The title is concatenated with an empty string, so a null title shows as the text "null". A
     * cancel-style dialog hides the cancel button and the divider view and relabels the confirm
     * button. The service name stored here is what the next confirm sends.
     */
    public void changePassDialog(String title, String content, String serverName, boolean isCancelDialog) {
        this.isCancel = isCancelDialog;
        this.serviceName = serverName;
        this.tv_title.setText(title + "");
        this.tv_content.setText(content);
        v_middle.setVisibility(isCancelDialog ? View.GONE : View.VISIBLE);
        btn_cancel.setVisibility(isCancelDialog ? View.GONE : View.VISIBLE);
        btn_affirm.setText(isCancelDialog ? mRootActivity.getString(R.string.x3_cancel_info) : mRootActivity.getString(R.string.x3_affirm_info));
    }

    Disposable currentDisposable;

    private void aiProcess(String serviceName, long workBaseId) {
        NetWorkHttp.getApi()
                .getWorkServer(serviceName, workBaseId)
                .compose(RxSchedulersHelper.defaultComposeRequest())
                .subscribe(new HttpCallBack<ProcessAiResponseBean>(HttpStatusHelper.getHttpUrlCode("gpt/generateWorkStepV2")) {
                    @Override
                    protected void onDone(ProcessAiResponseBean bean) {
                        // The flag is cleared before dismissing, so a reshown dialog can send a
                        // new request.
                        hasSendAi = false;
                        dismiss();
                        if (listener != null) {
                            listener.onAiProcessSuc(bean);
                        }
                    }

                    @Override
                    protected void onCancelNet(Disposable disposable) {
                        super.onCancelNet(disposable);
                        if (currentDisposable != null) {
                            currentDisposable.dispose();
                        }
                        currentDisposable = disposable;
                    }

                    @Override
                    protected void NoNetCallBack() {
                        super.NoNetCallBack();
                        // Clearing the flag and hiding the bar let the user tap confirm again to
                        // retry.
                        hasSendAi = false;
                        pb_bar.setVisibility(View.GONE);
                    }

                    @Override
                    protected void showError(String error) {
                        hasSendAi = false;
                        pb_bar.setVisibility(View.GONE);
                    }
                });
    }


    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager windowManager = mRootActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // If getSize is missing on the running platform, the older getWidth and getHeight calls
        // fill the point instead.
        try {
            display.getSize(mScreenPoint);
        } catch (NoSuchMethodError method) {
            mScreenPoint.x = display.getWidth();
            mScreenPoint.y = display.getHeight();
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // For example, a 1080 px wide screen gives a dialog width of 756 px.
        lp.width = (int) (mScreenPoint.x * 0.7);
        dialogWindow.setAttributes(lp);
    }

    public interface OnAiProcessListener {
        void onAiProcessSuc(ProcessAiResponseBean aiBean);
    }

}
