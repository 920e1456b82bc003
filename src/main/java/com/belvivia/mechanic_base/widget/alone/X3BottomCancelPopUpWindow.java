/*
 * A bottom sheet of actions for one work order: cancel, open the receive order, open the work
 * detail, camera setup, video upload and points applications. The caller passes start and entry
 * times to the constructor, then calls providerReceive for the ids and order type and
 * setiOnItemCameraClick for the callbacks. initView reads stored flags to show or hide some rows
 * and formats the two times. Most taps close the sheet and open a screen through X3RouterCenter,
 * passing ids in a Bundle.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

public class X3BottomCancelPopUpWindow extends X3BaseBottomSheetDialog2 implements View.OnClickListener {

    private TextView tv_cancel, tv_work, tv_look, tv_camera, tv_video;
    private Activity mContext;
    private long receiveBaseId, workBaseId;
    private View rrl_cancle;
    private ImageView iv_red;
    private RelativeLayout rl_live;
    private RelativeLayout rl_point_apply;  // 积分申请
    private ImageView iv_red_point_apply;
    private View v_apply;
    private int type;//0 检测单 1施工单
    private boolean isshowred = false;
    private TextView tv_start_time;
    private TextView tv_entry_time;
    private String startTime;
    private String entryTime;
    private boolean isSdk;

    public X3BottomCancelPopUpWindow(Activity mContext, String startTime, String entryTime) {
        super(mContext, X3Utils.isAndroid15() ? R.style.BottomSheetDialogWrapContent : R.style.dialog);
        this.mContext = mContext;
        this.startTime = startTime;
        this.entryTime = entryTime;

    }

    /**
     * Changes the host activity's window, not this sheet's. Any alpha other than 1 also adds
     * FLAG_DIM_BEHIND, so 0.5f dims the window, and only a call with exactly 1 removes the flag
     * again.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha != 1) {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            // Without a callback, a tap on cancel does nothing and the sheet stays open.
            if (iOnItemCameraClick != null) {
                // When X3Utils.isFastClickView reports true for tv_cancel with a 1500 value, the
                // tap is dropped before the sheet closes or the callback runs.
                if (X3Utils.isFastClickView(tv_cancel, 1500)) {
                    return;
                }
                dismiss();
                iOnItemCameraClick.iOnClick();

            }

        } else if (id == R.id.tv_look) {
            dismiss();
            // receiveBaseId comes from providerReceive and is 0 if that was never called.
            X3RouterCenter.startReceiveOrder(receiveBaseId, 0, false, false);

        } else if (id == R.id.tv_work) {
            // tv_work closes the sheet even when no callback is set; when one is set, it runs
            // before dismiss.
            if (iOnItemCameraClick != null) {
                iOnItemCameraClick.iOnJumpToWorkDetail();
            }
            dismiss();
        } else if (id == R.id.tv_camera) {
            dismiss();
            Bundle bundle1 = new Bundle();
            // type and workBaseId come from providerReceive; both default to 0 if it was never
            // called.
            bundle1.putInt("type", type);
            bundle1.putLong("workBaseId", workBaseId);
            X3RouterCenter.startNavigate("/quick/X3ProcessTakeSetActivity", bundle1);
        } else if (id == R.id.tv_video) {
            dismiss();
            Bundle bundle2 = new Bundle();
            bundle2.putLong("workBaseId", workBaseId);
            X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle2);
        } else if (id == R.id.rl_point_apply) {
            dismiss();
            // The points application list opens with an empty Bundle.
            Bundle bundle2 = new Bundle();
            X3RouterCenter.startNavigate("/pointapply/X3PointApplyResultListActivity", bundle2);
        }


    }

    /**
     * 显示工单状态
     */
    public void showWorkStatus(long status) {
        // Only a status above 1 hides the cancel area; 0 or 1 leaves its visibility as it is.
        // Before initView, rrl_cancle is null, so an early call has no effect.
        if (status > 1 && rrl_cancle != null) {
            rrl_cancle.setVisibility(View.GONE);
        }
    }

    /**
     * Can be called before or after initView. Only when the views already exist does tv_look get
     * hidden for a receiveBaseId of 0; before that, tv_look keeps the visibility set in the
     * layout.
     */
    public void providerReceive(long receiveBaseId, long workBaseId, int type) {
        this.receiveBaseId = receiveBaseId;
        this.workBaseId = workBaseId;
        this.type = type;
        // Logs a page-start event whose page name depends on type: one name for 0 and the other
        // for any other value.
        MobclickAgent.onPageStart(type == 0 ? "检测单功能提示弹窗" : "施工单功能提示弹窗");
        if (tv_look != null) {
            tv_look.setVisibility(receiveBaseId == 0 ? View.GONE : View.VISIBLE);
        }
    }

    IOpenCameraClick iOnItemCameraClick;

    public void setiOnItemCameraClick(IOpenCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {

        // Read as a Boolean with default false; when true, the rl_live row is hidden.
        isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        tv_cancel = getView(R.id.tv_cancel);
        tv_start_time = getView(R.id.tv_start_time);
        tv_entry_time = getView(R.id.tv_entry_time);
        rrl_cancle = getView(R.id.rrl_cancle);
        rl_live = getView(R.id.rl_live);
        tv_work = getView(R.id.tv_work);
        tv_look = getView(R.id.tv_look);
        tv_camera = getView(R.id.tv_camera);
        tv_video = getView(R.id.tv_video);
        iv_red = getView(R.id.iv_red);
        rl_point_apply = getView(R.id.rl_point_apply);
        v_apply = getView(R.id.v_apply);
        iv_red_point_apply = getView(R.id.iv_red_point_apply);

        if (isshowred) {
            iv_red.setVisibility(View.VISIBLE);
        } else {
            iv_red.setVisibility(View.GONE);
        }
        tv_cancel.setOnClickListener(this);
        tv_look.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        rl_point_apply.setOnClickListener(this);
        rl_live.setVisibility(isSdk ? View.GONE : View.VISIBLE);

        // Both times go through nationDate and then X3StringUtils.formatString before being shown.
        tv_start_time.setText(X3StringUtils.formatString(nationDate(startTime)));
        tv_entry_time.setText(X3StringUtils.formatString(nationDate(entryTime)));
        // The key is shared, not per user. Any stored count above 0, for example 2, shows the red
        // dot; 0 or a missing value hides it.
        int applyResult = (int) SpHelper.getData("ALONE_POINT_APPLY_RESULT", 0);
        iv_red_point_apply.setVisibility(applyResult > 0 ? View.VISIBLE : View.GONE);
    }


    private String nationDate(String date) {
        // Converts the time with X3DateUtils.SecondWithDay, passing the date, then "yyyy-MM-dd
        // HH:mm" twice, then "MMM dd,yyyy HH:mm".
        return X3DateUtils.SecondWithDay(date, "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm", "MMM dd,yyyy HH:mm");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.x3_alone_work_op_dialog;
    }


    /**
     * Callbacks for the sheet's host: iOnClick runs after the cancel row closes the sheet, and
     * iOnJumpToWorkDetail runs before tv_work closes it.
     */
    public interface IOpenCameraClick {
        void iOnClick();

        void iOnJumpToWorkDetail();
    }
}
