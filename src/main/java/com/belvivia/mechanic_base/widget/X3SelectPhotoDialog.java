/*
 * Bottom sheet for choosing an image source: from a report, from the album or camera, or from
 * construction steps, plus cancel. Each choice row notifies IonSelectOnclickListener if one is set
 * and then dismisses. The two public visibility methods decide which optional rows appear.
 * setWorkProcessVisiable reads per-user flags saved through SpHelper. Page tracking starts in
 * onStart and ends in onStop.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;

public class X3SelectPhotoDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {
    private TextView tv_selectfrom_report;
    private TextView tv_photoorcarema;
    private TextView tv_cancel;
    private TextView tv_photofromsg;
    private int index;

    IonSelectOnclickListener ionSelectOnclickListener;

    public X3SelectPhotoDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        tv_selectfrom_report = getView(R.id.tv_selectfrom_report);
        tv_photoorcarema = getView(R.id.tv_photoorcarema);
        tv_photofromsg = getView(R.id.tv_photofromsg);
        tv_cancel = getView(R.id.tv_cancel);
        tv_selectfrom_report.setOnClickListener(this);
        tv_photoorcarema.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_photofromsg.setOnClickListener(this);
    }

    public void setCurrentIndex(int index) {
        // Shows the report row only when index is 2 and hides it for any other value.
        // setWorkProcessVisiable also sets this same row, so whichever of the two runs last
        // decides its visibility. Both need the views that initView looks up.
        tv_selectfrom_report.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
    }

    // 工作报告和独立报告的组是否可见
    public void setWorkProcessVisiable() {
        // The flags are stored per user: the saved mobile, which defaults to empty, is prefixed to
        // each key. Missing keys fall back to false, which hides both optional rows.
        String mobile = (String) SpHelper.getData("mobile", "");

        // 是否是从独立报告页面进入
        boolean isInFromAloneReport = (boolean) SpHelper.getData(mobile + "TAKE_PIC_FROM_ALONE_REPORT", false);
        // 是否是从工作报告页面进入
        boolean isInFromWorkReport = (boolean) SpHelper.getData(mobile + "TAKE_PIC_FROM_WORK_REPORT", false);

        // The alone-report flag drives the report row and the work-report flag drives the
        // construction row, each independently.
        tv_selectfrom_report.setVisibility(isInFromAloneReport ? View.VISIBLE : View.GONE);
        tv_photofromsg.setVisibility(isInFromWorkReport ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_select_photo;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each choice hands off to the listener first and dismisses afterwards. The cancel branch
        // at the end only dismisses.
        if (id == R.id.tv_selectfrom_report) {
            if (ionSelectOnclickListener != null) {
                ionSelectOnclickListener.iOnselectFromReport();
            }
            this.dismiss();
        } else if (id == R.id.tv_photoorcarema) {
            if (ionSelectOnclickListener != null) {
                ionSelectOnclickListener.iOnselectFromphotoOrCamera();
            }
            this.dismiss();
        } else if (id == R.id.tv_photofromsg) {
            if (ionSelectOnclickListener != null) {
                ionSelectOnclickListener.iOnselectFromConstruction();
            }
            this.dismiss();
        } else if (id == R.id.tv_cancel) {
            this.dismiss();
        }
    }


    public interface IonSelectOnclickListener {
        void iOnselectFromReport();

        void iOnselectFromphotoOrCamera();

        //施工工艺按钮
        void iOnselectFromConstruction();
    }

    public void setIonSelectOnclick(IonSelectOnclickListener ionSelectOnclickListener) {
        this.ionSelectOnclickListener = ionSelectOnclickListener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This call and onPageEnd in onStop bracket each time the dialog is on screen, using one
        // shared label.
        MobclickAgent.onPageStart("施工工艺选择图片弹窗");
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("施工工艺选择图片弹窗");
    }
}
