/*
 * Builds an attached pop-up menu with four quote actions: delete, push, mark as paid and forward.
 * onCreate looks up the four rows and their divider views, sends every tap to onClick, and sets
 * row visibility from the paid flag given to the constructor. onClick passes each tap to the
 * matching IPopClick method and then closes the menu. Callers must set IPopClick through
 * setOnPopClickListener before showing the menu. providerReceive stores two ids and does not keep
 * its version argument.
 */
package com.belvivia.mechanic_base.widget.quote;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.lxj.xpopup.core.AttachPopupView;

public class X3QuoteServiceOpPopup extends AttachPopupView implements View.OnClickListener  {

    private TextView tv_delete, tv_push_quote, tv_remark_pay, tv_forward;
    private View v_remark_pay, v_del;
    private boolean isSdk;

    private long receiveBaseId, workBaseId;
    private Activity mContext;
    private PopupWindow popupWindow;
    private boolean isPay;
    private boolean carPayStatus;

    /**
     * isPay decides in onCreate which rows are shown. payStatus is stored as carPayStatus.
     */
    public X3QuoteServiceOpPopup(@NonNull Context context, boolean isPay, boolean payStatus) {
        super(context);
        this.isPay = isPay;
        this.carPayStatus = payStatus;
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.x3_service_quote_pop_view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_delete = findViewById(R.id.tv_delete);
        tv_push_quote = findViewById(R.id.tv_push_quote);
        tv_remark_pay = findViewById(R.id.tv_remark_pay);
        tv_forward = findViewById(R.id.tv_forward);

        v_remark_pay = findViewById(R.id.v_remark_pay);
        v_del = findViewById(R.id.v_del);

        tv_delete.setOnClickListener(this);
        tv_push_quote.setOnClickListener(this);
        tv_remark_pay.setOnClickListener(this);
        tv_forward.setOnClickListener(this);

        // When isPay is true, the delete and mark-paid rows are hidden along with their divider
        // views. When it is false, both are made visible. The push and forward rows keep the
        // visibility their layout gives them.
        tv_delete.setVisibility(isPay ? GONE : VISIBLE);
        v_del.setVisibility(isPay ? GONE : VISIBLE);

        v_remark_pay.setVisibility(isPay ? GONE : VISIBLE);
        tv_remark_pay.setVisibility(isPay ? GONE : VISIBLE);

    }


    OnOPItemClickListener listener;

    public void setOnOPItemClickListener(OnOPItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // Each row reacts only when an IPopClick is set. It calls the matching method first and
        // then closes the menu. With no IPopClick set, a tap does nothing.
        if (v.getId() == R.id.tv_delete) {
            if (iPopClick != null) {
                iPopClick.deleteQuote();
                dismiss();
            }

        } else if (v.getId() == R.id.tv_push_quote) {
            if (iPopClick != null) {
                iPopClick.pushQuote();
                dismiss();
            }
        } else if (v.getId() == R.id.tv_remark_pay) {
            if (iPopClick != null) {
                iPopClick.markPay();
                dismiss();
            }
        } else if (v.getId() == R.id.tv_forward) {
            if (iPopClick != null) {
                iPopClick.shareQuote();
                dismiss();
            }
        }
    }

    /**
     * Stores the receive and work ids on this popup. The version argument is accepted but not
     * stored.
     */
    public void providerReceive(long receiveBaseId, long workBaseId, int version) {
        this.receiveBaseId = receiveBaseId;
        this.workBaseId = workBaseId;


    }


    /**
     * Set through setOnOPItemClickListener. onClick in this class sends taps to IPopClick, not to
     * this listener.
     */
    public interface OnOPItemClickListener {
        void onPopItemClick(int index);

    }

    IPopClick iPopClick;

    public void setOnPopClickListener(IPopClick iOnItemCameraClick) {
        this.iPopClick = iOnItemCameraClick;
    }


    /**
     * Set through setOnPopClickListener. onClick calls deleteQuote, pushQuote, markPay or
     * shareQuote for the tapped row, each before dismiss. Nothing in this class calls
     * onPopDismiss.
     */
    public interface IPopClick {
        void onPopDismiss();

        void deleteQuote();

        void pushQuote();

        void markPay();

        void shareQuote();

    }
}
