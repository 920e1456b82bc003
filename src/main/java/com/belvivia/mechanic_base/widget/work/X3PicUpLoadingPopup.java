/*
 * A centred popup that shows a picture-upload warning with cancel and confirm buttons. Each button
 * closes the popup and then notifies an optional IBtnClick listener. changeProgressDialog updates
 * a count label and a progress bar, and it dismisses the popup once its two arguments are equal.
 */
package com.belvivia.mechanic_base.widget.work;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.lxj.xpopup.core.CenterPopupView;

public class X3PicUpLoadingPopup extends CenterPopupView {

    private Button btn_affirm, btn_cancel;
    private TextView tv_title, tv_content, tv_progress;
    private ProgressBar progressBar;
    private View v_middle;
    int totalCount,upLoadedCount;

    /**
     * The counts are only stored here; the views stay unbound until onCreate runs, after the popup
     * is shown.
     */
    public X3PicUpLoadingPopup(@NonNull Context context,int total,int upLoaded) {
        super(context);
        this.totalCount = total;
        this.upLoadedCount = upLoaded;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_error_pic_warning_pop;

    }

    private String tips;

    @Override
    protected void onCreate() {
        super.onCreate();
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
        tv_title = findViewById(R.id.tv_title);
        tv_progress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progressBar);
        tv_content = findViewById(R.id.tv_content);
        v_middle = findViewById(R.id.v_middle);
        // The content text is replaced only when tips is non-empty; otherwise the text from the
        // layout stays.
        if (!X3StringUtils.isEmpty(tips)){
            tv_content.setText(tips);
        }

        // The popup is dismissed before the listener runs, so the callback sees it already closed.
        // A null listener just closes the popup.
        btn_cancel.setOnClickListener(v -> {
            dismiss();
            if (iBtnClick != null){
                iBtnClick.onClickPicWarningCancle();
            }
        });
        btn_affirm.setOnClickListener(v -> {
            dismiss();
            if (iBtnClick != null){
                iBtnClick.onClickPicWarningOk();
            }
        } );
    }

    IBtnClick iBtnClick;

    public void setOnBtnClick(IBtnClick onBtnClick) {
        this.iBtnClick = onBtnClick;
    }


    /**
     * This does nothing until onCreate has bound the progress views, so calls made before the
     * popup is shown are dropped.
     */
    public void changeProgressDialog(int totalSize, int schedule){
        if (tv_progress == null || progressBar == null)
            return ;
        tv_progress.setText(totalSize + "/" + schedule);
        // The percentage is totalSize over schedule, e.g. totalSize 3 and schedule 4 give 3.0 / 4
        // * 100 = 75.
        progressBar.setProgress((int) (totalSize * 1.0 / schedule * 100));
        // Equal values count as complete, so the popup closes itself.
        if (totalSize == schedule){
            dismiss();
        }
    }

    public interface IBtnClick{
        void onClickPicWarningCancle();
        void onClickPicWarningOk();
    }

}
