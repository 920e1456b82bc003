/*
 * Bottom sheet with four choice rows plus a cancel row, each choice reported through
 * IonSelectClickListener. A choice row calls its listener method if one is set and then dismisses
 * the sheet, while cancel only dismisses. The type given to the second constructor decides in
 * initView which rows are shown. Page tracking is opened in onStart and closed in dismiss.
 */
package com.belvivia.mechanic_base.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.utils.MobclickAgent;

public class X3SelectLiveTypeDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    private TextView tv_other;
    private TextView tv_video;
    private View view_one;
    private View view_two;
    private TextView tv_local;
    private TextView tv_cancel;
    private TextView tv_record_video;
    /**
     * Layout mode read by initView. A value of 100 hides the other and local rows along with
     * view_one and view_two. Any other value, including 0 from the first constructor, leaves every
     * row visible.
     */
    private int type;

    /**
     * Package-private and may stay null. onClick checks it before each callback, so the sheet
     * still dismisses when no listener is set.
     */
    IonSelectClickListener ionSelectClickListener;

    public X3SelectLiveTypeDialog(@NonNull Context context) {
        super(context);
    }

    public X3SelectLiveTypeDialog(@NonNull Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        view_one = getView(R.id.view_one);
        view_two = getView(R.id.view_two);
        tv_other = getView(R.id.tv_other);
        tv_local = getView(R.id.tv_local);
        tv_video = getView(R.id.tv_video);
        tv_cancel = getView(R.id.tv_cancel);
        tv_record_video = getView(R.id.tv_record_video);
        tv_other.setOnClickListener(this);
        tv_local.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_record_video.setOnClickListener(this);
        // In this mode only the video, record and cancel rows remain. Click listeners are attached
        // to all five rows beforehand, so the hidden rows simply get no clicks.
        if(type==100){
            tv_other.setVisibility(View.GONE);
            view_one.setVisibility(View.GONE);
            view_two.setVisibility(View.GONE);
            tv_local.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_dialog_select_live_type;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_other) {
            if (ionSelectClickListener != null) {
                ionSelectClickListener.iOnselectOther();
            }
            // The listener runs before dismiss is called, so its handler runs while the sheet is
            // still open.
            this.dismiss();
        } else if (id == R.id.tv_local) {
            if (ionSelectClickListener != null) {
                ionSelectClickListener.iOnselectLocal();
            }
            this.dismiss();
        } else if (id == R.id.tv_video) {
            if (ionSelectClickListener != null) {
                ionSelectClickListener.iOnselectUploadVideo();
            }
            this.dismiss();
        } else if (id == R.id.tv_record_video) {
            if (ionSelectClickListener != null) {
                ionSelectClickListener.onRecordVideo();
            }
            this.dismiss();
        } else if (id == R.id.tv_cancel) {
            this.dismiss();
        }
    }


    public interface IonSelectClickListener {
        void iOnselectOther();

        void iOnselectLocal();

        void iOnselectUploadVideo();
        void onRecordVideo();
    }

    public void setIonSelectOnclick(IonSelectClickListener ionSelectClickListener) {
        this.ionSelectClickListener = ionSelectClickListener;
    }
    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("直播/录播弹窗");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        MobclickAgent.onPageEnd("直播/录播弹窗");
    }
}
