/*
 * Centred dialog that shows a QR code and title for a shared report. onCreate clears the window
 * background, blocks dismissal by tapping outside, sizes the window to 80% of the screen width and
 * then binds the views. initView picks a title from the bean's type and hands the title view,
 * image view, report link and bean to ShareHelper.setQr. Only the close button dismisses it.
 */
package com.belvivia.mechanic_base.widget.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.task.AloneShareParamsBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.share.ShareHelper;

public class X3ShowQrDialog extends Dialog{

    private Point mScreenPoint = new Point();
    private Activity mRootActivity = null;
    TextView tv_qr_title;
    ImageView iv_qr;
    TextView rtv_close;
    public AloneShareParamsBean aloneShareParamsBean;

    public X3ShowQrDialog(Activity activity, AloneShareParamsBean aloneShareParamsBean) {
        super(activity, R.style.pointDialog);
        mRootActivity = activity;
        this.aloneShareParamsBean = aloneShareParamsBean;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A BitmapDrawable with no bitmap draws nothing, so the default window background does not
        // show behind the layout.
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(R.layout.x3_dialog_show_qr);
        //点击外部不可dismiss
        this.setCanceledOnTouchOutside(false);
        initDialogWindow();
        initView();
    }


    void initView() {

        tv_qr_title = findViewById(R.id.tv_qr_title);
        iv_qr = findViewById(R.id.iv_qr);
        rtv_close = findViewById(R.id.rtv_close);

        rtv_close.setOnClickListener(v -> {
            dismiss();
        });

        // Only these three type constants fill in the title and QR; any other type, or a null
        // bean, leaves them as the layout defines them.
        if (aloneShareParamsBean != null) {
            if(ShareHelper.Report_Detection.equals(aloneShareParamsBean.type)){
                ShareHelper.setQr( tv_qr_title, X3StringUtils.getInstance().getResourcesString(R.string.x3_car_check_detection_report), iv_qr,aloneShareParamsBean==null?"":aloneShareParamsBean.reportUrl,aloneShareParamsBean);
            }else if(ShareHelper.Report_Work.equals(aloneShareParamsBean.type)){
                ShareHelper.setQr( tv_qr_title, X3StringUtils.getInstance().getResourcesString(R.string.x3_look_work_report), iv_qr,aloneShareParamsBean==null?"":aloneShareParamsBean.reportUrl,aloneShareParamsBean);
            }else if(ShareHelper.First_Check.equals(aloneShareParamsBean.type)){
                ShareHelper.setQr( tv_qr_title, X3StringUtils.getInstance().getResourcesString(R.string.x3_work_check_first_report), iv_qr,aloneShareParamsBean==null?"":aloneShareParamsBean.reportUrl,aloneShareParamsBean);
            }
        }
        // Posted so it runs after the title is attached and laid out. The cast assumes the title's
        // parent is a LinearLayout.
        tv_qr_title.post(() -> {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv_qr_title.getLayoutParams();
            lp.topMargin = X3ScreenUtils.dipToPx(4, X3MyApp.getInstance().getApp());
            tv_qr_title .setLayoutParams(lp);
        });
    }

    private void initDialogWindow() {
        // 获取对话框当前的参数值
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        //获取屏幕信息
        WindowManager windowManager = mRootActivity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        try {
            // Display.getSize can be missing on old platforms, in which case the deprecated width
            // and height getters are used.
            display.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) {
            // Older device
            mScreenPoint.x = display.getWidth();
            mScreenPoint.y = display.getHeight();
        }
        // Dialog width is 80% of the screen width
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        // For example, a 1080 px wide screen gives a 864 px wide dialog.
        params.width = (int) (mScreenPoint.x * 0.8);
        dialogWindow.setAttributes(params);
    }


}
