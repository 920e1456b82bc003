/*
 * Shows a small dropdown menu under an anchor view with delete, push, mark-paid and forward
 * actions for a quote, and reports taps through the IPopClick listener. Each call to
 * showPopupWindow builds a new PopupWindow unless one is already showing, binds the rows, and
 * hides the delete and mark-paid rows when isPay is true. A tap runs the matching listener method
 * and then closes the menu; every close then reaches onDismiss, which notifies the listener and
 * resets the activity window's alpha. Register a listener with setiOnPopClick first: with none
 * set, taps leave the menu open and do nothing.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.LanguageUtiles;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;

public class X3QuoteWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Activity mContext;
    private PopupWindow popupWindow;
    private TextView tv_delete, tv_push_quote,tv_remark_pay;
    private TextView tv_forward;
    private View v_remark_pay,v_del;
    private boolean isSdk;
    private boolean isPay,carPayStatus;
    private long receiveBaseId;//送修id
    private long workBaseId;//施工id
    IPopClick iPopClick;

    public X3QuoteWindow(Activity mContext, boolean isPay, boolean carPayStatus) {
        this.mContext = mContext;
        this.isPay = isPay;
        this.carPayStatus = carPayStatus;
    }

    public void showPopupWindow(View v) {
        // Stops a second menu from stacking over one that is open; a popup that was dismissed
        // earlier is replaced by a new one.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // Inflating against a throwaway LinearLayout with attachToRoot false lets the layout's
        // root parameters resolve without attaching the view anywhere.
        View view = LayoutInflater.from(mContext).inflate(R.layout.x3_service_quote_pop_view, new LinearLayout(mContext), false);

        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // In right-to-left layouts the menu is shifted 30dp toward negative x from the anchor;
        // otherwise it drops directly below it.
        if (LanguageUtiles.isRtl()) {
            popupWindow.showAsDropDown(v, -X3ScreenUtils.dipToPx(30, X3MyApp.getInstance().getApp()), 0);
        } else {
            popupWindow.showAsDropDown(v);
        }
        // Set after showing, so any later close, whether from a tap handler, the back key or an
        // outside touch, runs onDismiss.
        popupWindow.setOnDismissListener(this);
        setOnPopupViewClick(view);
        // An alpha of exactly 1 means no dimming; onDismiss restores the same value.
        setBackgroundAlpha(1f);
    }

    private void setOnPopupViewClick(View view) {
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_push_quote = view.findViewById(R.id.tv_push_quote);
        tv_remark_pay=view.findViewById(R.id.tv_remark_pay);
        tv_forward = view.findViewById(R.id.tv_forward);
        v_remark_pay=view.findViewById(R.id.v_remark_pay);
        v_del=view.findViewById(R.id.v_del);
        tv_delete.setOnClickListener(this);
        tv_push_quote.setOnClickListener(this);
        tv_remark_pay.setOnClickListener(this);
        tv_forward.setOnClickListener(this);
        // When isPay is true, the delete and mark-paid rows and their divider views are hidden
        // together, leaving only push and forward.
        tv_delete.setVisibility(isPay? View.GONE:View.VISIBLE);
        v_del.setVisibility(isPay? View.GONE:View.VISIBLE);
        v_remark_pay.setVisibility(isPay? View.GONE:View.VISIBLE);
        tv_remark_pay.setVisibility(isPay? View.GONE:View.VISIBLE);
    }

    /**
     * Any value other than exactly 1f fades the activity window and adds FLAG_DIM_BEHIND, so 0.5f
     * gives a half-transparent window; 1f clears the flag and restores full opacity.
     */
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
        // Each branch dismisses only inside its listener check, so with no listener a tap leaves
        // the menu open.
        int i = view.getId();
        if (i == R.id.tv_delete) {
            if (iPopClick != null){
                iPopClick.deleteQuote();
                popupWindow.dismiss();
            }
        } else if (i == R.id.tv_push_quote) {
            if (iPopClick != null){
                iPopClick.pushQuote();
                popupWindow.dismiss();
            }
        }else if (i == R.id.tv_remark_pay) {
            if (iPopClick != null){
                iPopClick.markPay();
                popupWindow.dismiss();
            }
        } else if (i == R.id.tv_forward) {
            if (iPopClick != null){
                iPopClick.shareQuote();
                popupWindow.dismiss();
            }
        }
    }

    public void providerReceive(long receiveBaseId,long workBaseId, int type) {
        this.receiveBaseId = receiveBaseId;
        this.workBaseId = workBaseId;
    }

    public void setiOnPopClick(IPopClick iOnItemCameraClick) {
        iPopClick = iOnItemCameraClick;
    }

    /**
     * Runs as the PopupWindow dismiss callback, including when a tap handler closes the menu.
     */
    @Override
    public void onDismiss() {
        if (iPopClick != null){
            iPopClick.onPopDismiss();
        }
        setBackgroundAlpha(1f);
        popupWindow.dismiss();
    }

    /**
     * Callbacks for the menu; onPopDismiss also fires after each action callback, because every
     * action closes the popup.
     */
    public interface IPopClick{

        void onPopDismiss();

        void deleteQuote();

        void pushQuote();

        void markPay();

        void shareQuote();
    }

}
