/*
 * Shows a dropdown menu under an anchor view with a redo row and an export-video row, and reports
 * taps through IPopClick. isDetection, fixed at construction, sets the redo label, picks whether a
 * tap calls reAlone or reWork, and hides the export row and its divider. providerReceive stores
 * the ids and type and starts an analytics page named by type. onDismiss ends a page chosen by the
 * same rule, so the start and end names match only if type is not changed in between. Action taps
 * call the listener and close the menu only when a listener is set.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.MobclickAgent;

public class X3ReAloneWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Activity mContext;
    private PopupWindow popupWindow;
    private TextView tv_cancel;
    private TextView tv_video;
    private TextView tv_camera;
    private ImageView iv_red;
    private RelativeLayout rl_live;
    private TextView tv_look, tv_re_alone;
    private TextView tv_export_video;
    private View v_divider;
    private boolean isSdk;
    private long receiveBaseId;//送修id
    private long workBaseId;//施工id
    private int type;//0、1
    IPopClick iPopClick;

    private boolean isDetection;

    public X3ReAloneWindow(Activity mContext, boolean isDetection) {
        this.mContext = mContext;
        this.isDetection = isDetection;
    }

    private boolean isshowred = false;

    public void showPopupWindow(View v, boolean isshowred) {
        // Stored before the showing check, so a repeat call while the menu is open still updates
        // the flag.
        this.isshowred = isshowred;
        // Stops a second menu from stacking over one that is open; a popup that was dismissed
        // earlier is replaced by a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // Inflating against a throwaway LinearLayout with attachToRoot false lets the layout's
        // root parameters resolve without attaching the view anywhere.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_re_alone_pop_view, new LinearLayout(mContext), false);
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(v);
        popupWindow.setOnDismissListener(this);
        setOnPopupViewClick(view);
        setBackgroundAlpha(1f);
    }

    private void setOnPopupViewClick(View view) {
        tv_re_alone = view.findViewById(R.id.tv_re_alone);
        v_divider = view.findViewById(R.id.v_divider);
        tv_export_video = view.findViewById(R.id.tv_export_video);
        // In detection mode only the redo row shows, with the detection label; otherwise the
        // work-order label is used and the export row and divider appear.
        if (isDetection) {
            tv_re_alone.setText(mContext.getString(R.string.x3_alone_re_pop));
            v_divider.setVisibility(View.GONE);
            tv_export_video.setVisibility(View.GONE);
        } else {
            tv_re_alone.setText(mContext.getString(R.string.x3_work_re_pop));
            v_divider.setVisibility(View.VISIBLE);
            tv_export_video.setVisibility(View.VISIBLE);
        }
        tv_re_alone.setOnClickListener(this);
        tv_export_video.setOnClickListener(this);
    }

    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha != 1f) {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//设置背景模糊
        } else {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//清除背景模糊
        }
        mContext.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_re_alone) {
            if (iPopClick != null) {
                // The same flag that chose the label picks the callback, so the row's text and
                // action always agree.
                if (isDetection) {
                    iPopClick.reAlone();
                } else {
                    iPopClick.reWork();
                }
                popupWindow.dismiss();
            }
        } else if (i == R.id.tv_export_video) {
            if (iPopClick != null) {
                iPopClick.exportVideo();
                popupWindow.dismiss();
            }
        }
    }

    /**
     * A workStatus of 2 or more hides the cancel row, but only when that view has been bound.
     */
    public void showWorkStatus(long workStatus) {
        if (workStatus > 1 && tv_cancel != null) {
            tv_cancel.setVisibility(View.GONE);
        }
    }

    public void providerReceive(long receiveBaseId, long workBaseId, int type) {
        this.receiveBaseId = receiveBaseId;
        this.workBaseId = workBaseId;
        this.type = type;
        // type 0 selects the first page name; any other value selects the second.
        MobclickAgent.onPageStart(type == 0 ? "检测单功能提示弹窗" : "施工单功能提示弹窗");
        if (tv_look != null) {
            // A receiveBaseId of 0 hides the look row, and any other id shows it, when that view
            // has been bound.
            tv_look.setVisibility(receiveBaseId == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public void setiOnPopClick(IPopClick iOnItemCameraClick) {
        iPopClick = iOnItemCameraClick;
    }

    @Override
    public void onDismiss() {
        if (iPopClick != null) {
            iPopClick.onPopDismiss();
        }
        // Uses the current type, which is 0 by default if providerReceive was never called, so the
        // first page name is ended in that case.
        MobclickAgent.onPageEnd(type == 0 ? "检测单功能提示弹窗" : "施工单功能提示弹窗");
        setBackgroundAlpha(1f);
        popupWindow.dismiss();
    }

    public interface IPopClick {

        void onPopDismiss();

        void reAlone();

        void reWork();

        void exportVideo();
    }

}
