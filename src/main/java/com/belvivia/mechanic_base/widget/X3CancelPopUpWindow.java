/*
 * Drop-down menu under an anchor view for a work order, with entries to cancel, view the receive
 * order, open work details, open the photo setup screen and open live video upload.
 * showPopupWindow inflates the menu, wires the entries and dims the host window; onDismiss undoes
 * the dimming and ends the analytics page started by providerReceive. Each entry closes the menu
 * and either routes through X3RouterCenter or calls IOpenCameraClick. providerReceive supplies the
 * ids the routes use, and showWorkStatus needs the views that showPopupWindow creates.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3RouterCenter;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.SpHelper;

public class X3CancelPopUpWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    private TextView tv_cancel;

    private PopupWindow popupWindow;
    private Activity mContext;
    private TextView tv_work;
    private TextView tv_camera;
    private TextView tv_video;

    /**
     * Ids set by providerReceive and used by the route calls in onClick; they stay 0 until then.
     */
    private long receiveBaseId;
    private long workBaseId;
    private int type;
    /**
     * Controls the red dot; set on every showPopupWindow call, even one that returns early because
     * the menu is already showing.
     */
    private boolean isshowred = false;
    private TextView tv_look;
    private ImageView iv_red;
    private boolean isSdk;
    private RelativeLayout rl_live;

    public X3CancelPopUpWindow(Activity mContext) {
        this.mContext = mContext;
    }

    public void showPopupWindow(View v, boolean isshowred) {
        this.isshowred = isshowred;
        // A second call while showing is ignored, so views are inflated once per showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        //加载弹出框的布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_cancel_view, new LinearLayout(mContext), false);
        //声明一个PopUpWindow并设置宽和高
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        // Focusable plus outside touch lets back or a tap outside close the menu, which runs
        // onDismiss.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v);
        popupWindow.setOnDismissListener(this);
        setOnPopupViewClick(view);
        // Dimming is applied after showing and reset to 1 in onDismiss.
        setBackgroundAlpha(0.8f);
    }

    private void setOnPopupViewClick(View view) {
        // The stored SDK flag is read on each showing; when true the live entry is hidden.
        isSdk = (boolean) SpHelper.getData(X3Constent.IS_OPEN_SDK, false);
        tv_cancel = view.findViewById(R.id.tv_cancel);
        rl_live = view.findViewById(R.id.rl_live);
        tv_work = view.findViewById(R.id.tv_work);
        tv_look = view.findViewById(R.id.tv_look);
        tv_camera = view.findViewById(R.id.tv_camera);
        tv_video = view.findViewById(R.id.tv_video);
        iv_red = view.findViewById(R.id.iv_red);
        if (isshowred)
            iv_red.setVisibility(View.VISIBLE);
        else
            iv_red.setVisibility(View.GONE);
        tv_cancel.setOnClickListener(this);
        tv_look.setOnClickListener(this);
        tv_work.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        rl_live.setVisibility(isSdk ? View.GONE : View.VISIBLE);
    }

    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = alpha;
        // FLAG_DIM_BEHIND is set for any alpha other than exactly 1 and cleared at 1.
        if (alpha != 1.0f) {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    IOpenCameraClick iOnItemCameraClick;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Cancel does nothing when no listener is set.
        if (id == R.id.tv_cancel) {
            if (iOnItemCameraClick != null) {
                // Calling onDismiss directly dismisses the window, and its listener then runs the
                // page end and alpha reset once.
                onDismiss();
                iOnItemCameraClick.iOnClick();
            }
        } else if (id == R.id.tv_look) {
            onDismiss();
            X3RouterCenter.startReceiveOrder(receiveBaseId, 0L, false, false);
        } else if (id == R.id.tv_work) {
            // Here the callback runs before the menu closes; the other entries close first.
            if (iOnItemCameraClick != null) {
                iOnItemCameraClick.iOnJumpToWorkDetail();
            }
            onDismiss();
        } else if (id == R.id.tv_camera) {
            onDismiss();
            Bundle bundle = new Bundle();
            // The photo setup screen gets type and workBaseId; the video screen below gets
            // workBaseId only.
            bundle.putInt("type", type);
            bundle.putLong("workBaseId", workBaseId);
            X3RouterCenter.startNavigate("/quick/X3ProcessTakeSetActivity", bundle);
        } else if (id == R.id.tv_video) {
            onDismiss();
            Bundle bundle = new Bundle();
            bundle.putLong("workBaseId", workBaseId);
            X3RouterCenter.startNavigate("/uploadvideo/UploadVideoLiveActivity", bundle);
        }
    }

    /**
     * 如果工单状态为进一步则不可关闭
     *
     * @param status
     */
    public void showWorkStatus(long status) {
        // Statuses 0 and 1 keep the cancel entry. tv_cancel must already exist, so this needs a
        // prior showPopupWindow, and hiding lasts until the next showing inflates fresh views.
        if (status > 1) {
            tv_cancel.setVisibility(View.GONE);
        }
    }

    public void providerReceive(long receiveBaseId, long workBaseId, int type) {
        this.receiveBaseId = receiveBaseId;
        this.workBaseId = workBaseId;
        this.type = type;
        // Starts the analytics page that onDismiss ends; type 0 picks one page name and any other
        // type the second.
        MobclickAgent.onPageStart(type == 0 ? "检测单功能提示弹窗" : "施工单功能提示弹窗");
        // Before the first showPopupWindow tv_look is null and only the ids are stored; the entry
        // is shown only for a non-zero receiveBaseId.
        if (tv_look != null)
            tv_look.setVisibility(receiveBaseId == 0 ? View.GONE : View.VISIBLE);
    }

    public void setiOnItemCameraClick(IOpenCameraClick iOnItemCameraClick) {
        this.iOnItemCameraClick = iOnItemCameraClick;
    }

    public interface IOpenCameraClick {
        void iOnClick();

        public void iOnJumpToWorkDetail();
    }

    @Override
    public void onDismiss() {
        // A direct call while showing only dismisses; the window then calls this method again as
        // its dismiss listener, and that pass, no longer showing, logs the page end and restores
        // alpha 1.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        MobclickAgent.onPageEnd(type == 0 ? "检测单功能提示弹窗" : "施工单功能提示弹窗");
        setBackgroundAlpha(1f);
        popupWindow.dismiss();
    }
}
