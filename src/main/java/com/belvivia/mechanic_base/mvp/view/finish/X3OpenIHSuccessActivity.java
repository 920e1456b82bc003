/*
 * Screen that follows a successful open-on-hub and lets the user start screen recording on the hub
 * for the workBaseId it receives. Start calls recordingScreenOnHub, and
 * recordingScreenOnHubSuccess then queries the recording status. Any status other than 2 schedules
 * another query after 3 s while isLoad holds, and a 15 s CountDownTimer clears isLoad and reports
 * failure. Back returns to the main screen with the task cleared, and onDestroy stops the timer
 * and any pending poll.
 */
package com.belvivia.mechanic_base.mvp.view.finish;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.bean.quote.QuotationStatusBean;
import com.belvivia.mechanic_base.bean.report.X3ReportTheme;
import com.belvivia.mechanic_base.mvp.contract.finish.AloneFinishContract;
import com.belvivia.mechanic_base.mvp.presenter.finish.X3AloneFinishPresenter;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3StatusBarUtil;
import com.hjq.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class X3OpenIHSuccessActivity extends X3BaseActivity<X3AloneFinishPresenter> implements AloneFinishContract.View, View
        .OnClickListener {

    TextView tv_start, tv_status, tv_back;
    ImageView iv_show;
    private long workBaseId;
    private boolean isLoad;
    /**
     * Cold 3 s delay built once; each subscription starts its own wait.
     */
    private Observable<Long> delay;
    /**
     * Handle of the latest pending poll, kept so onDestroy can cancel it.
     */
    private Disposable pollDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_x3_open_i_h_success;
    }

    @Override
    protected void initView() {
        //设置状态栏黑色字体
        X3StatusBarUtil.darkMode(this);
        // workBaseId falls back to 0 when the extra is missing.
        workBaseId = getIntent().getLongExtra("workBaseId", 0);
    }

    @Override
    protected X3AloneFinishPresenter createPresenter() {
        return new X3AloneFinishPresenter();
    }

    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_start = getFindView(R.id.tv_start);
        tv_status = getFindView(R.id.tv_status);
        iv_show = getFindView(R.id.iv_show);
        tv_back = getFindView(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            // Posts a plain string event before leaving, then picks the main screen from the
            // stored work model, with "SIMPLE" as the default.
            EventBus.getDefault().post("UPDATE_CNACEL_ORDER");
            String model = (String) SpHelper.getData(X3Constent.WORK_MODEL, "SIMPLE");
            if ("SIMPLE".equals(model)) {
                // NEW_TASK together with CLEAR_TASK drops the whole back stack, including this
                // screen, before the main screen starts.
                ARouter.getInstance().build("/mainmini/MainMiniActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TASK).navigation();
            } else {
                ARouter.getInstance().build("/main/MainActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                        .FLAG_ACTIVITY_CLEAR_TASK).navigation();
            }

        } else if (view.getId() == R.id.tv_start) {
            isLoad = true;
            viewProxy.showLoading("");
            // The timeout restarts at 15 s on each tap.
            if (timer != null) {
                timer.cancel();
                timer.start();
            }
            if (mPresenter != null) {
                mPresenter.recordingScreenOnHub(workBaseId);
            }
        }
    }

    @Override
    public void getWorkBaseReportStatus(boolean isSuccess) {

    }

    @Override
    public void openReportOnHubSuccess() {

    }

    @Override
    public void getOpenReportStatusSuccess(int status) {

    }

    @Override
    public void recordingScreenOnHubSuccess() {
        // The start request was accepted, so the first status query goes out now.
        if (mPresenter != null) {
            mPresenter.getRecordingScreenStatus(workBaseId);
        }
    }

    @Override
    public void getRecordingScreenStatusSuccess(int status) {
        // Status 2 means recording has started: loading is hidden, polling and the timer stop, and
        // the start button is replaced by the in-progress text.
        if (status == 2) {
            if (viewProxy != null) {
                viewProxy.hideLoading();
            }
            isLoad = false;
            if (timer != null) {
                timer.cancel();
            }
            iv_show.setImageResource(R.mipmap.start_record_icon_success);
            tv_start.setVisibility(View.GONE);
            tv_status.setText(getString(R.string.x3_start_ih_screening));
        } else {
            // Not ready yet: poll again after 3 seconds
            if (isLoad) {
                if (delay == null) {
                    delay = Observable.just(workBaseId).delay(3, TimeUnit.SECONDS);
                }
                delay.subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Only the most recent subscription is kept; each poll replaces the one
                        // before it.
                        pollDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long integer) {
                        if (mPresenter != null) {
                            mPresenter.getRecordingScreenStatus(workBaseId);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }

        }

    }

    @Override
    public void getVideoBgmSuc(List<ProcessVideoBgmBean> bgmLisg) {

    }

    @Override
    public void getVideoBgmFail(String error) {

    }

    @Override
    public void hiddenWorkBaseSuc(Object obj) {

    }

    @Override
    public void hiddenWorkBaseFail(Object error) {

    }

    @Override
    public void getQuotationStatusSuc(QuotationStatusBean statusBean) {

    }

    @Override
    public void getQuotationStatusFail(String obj) {

    }

    @Override
    public void getAllDetectionThemeStyleSuc(List<X3ReportTheme> list) {

    }

    @Override
    public void getAllDetectionThemeStyleFail(String obj) {

    }

    /**
     * Same 15 s timeout as on the detection screen; clearing isLoad means the next status that is
     * not 2 schedules no further poll.
     */
    private final CountDownTimer timer = new CountDownTimer(15000, 1000) {

        public void onTick(long millisUntilFinished) {
        }

        public void onFinish() {
            if (isFinishing()) {
                return;
            }
            isLoad = false;
            if (viewProxy != null) {
                viewProxy.hideLoading();
            }
            ToastUtils.show(getString(R.string.x3_open_ih_failed));
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps onFinish from firing after teardown, and clearing isLoad together with
        // disposing the pending delay stops any further status query.
        if (timer != null) {
            timer.cancel();
        }
        isLoad = false;
        if (pollDisposable != null) {
            pollDisposable.dispose();
        }
    }
}
