/*
 * Bottom popup with a title, a text field and cancel/confirm buttons, built on BasePopupWindow.
 * The constructors store the title, hint, prefilled reason or initial text and call initDes, which
 * skips any view not yet bound. onViewCreated binds the views and calls initDes again, so the
 * values are applied whichever runs first. Confirm stays grey and ignored while the field is
 * empty; a tap on it dismisses the popup and passes the trimmed text to IOnClickOk. Swiping the
 * content at least halfway also dismisses it, and showPopupWindow focuses the field and opens the
 * keyboard after a delay.
 */
package com.belvivia.mechanic_base.widget.service;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.processnew.ProcessNameHistoryAdapter;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3SwipeBackLayout;
import com.kproduce.roundcorners.RoundTextView;
import com.kproduce.roundcorners.RoundView;

import java.util.List;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class X3BottomInputReasonDialog extends BasePopupWindow implements View.OnClickListener, ProcessNameHistoryAdapter.ItemClickListener{
    private RoundTextView rv_cancel,rv_affirm;
    private EditText et_input;
    private TextView tv_title;
    private X3SwipeBackLayout sl_view;
    private LinearLayout ll_top;
    private RoundView v_top;
    List<String> mTags = null;
    String userKey;
    private Handler mHandler;
    private String title;
    private String hint;
    private String reason;
    /**
     * Tracks whether the input is non-empty; onClick reads it to ignore confirm taps while the
     * field is blank.
     */
    boolean enableNext;// 新增保存按钮可点击
    private String initText;
    /**
     * Within this class, only the single-argument iOnClickOk is called, from the confirm button.
     */
    public interface IOnClickOk {
        void iOnClickOk(String vin);

        void iOnClickOk(String vin, int type);

        void onClickReasonCancle();
    }

    IOnClickOk  iOnClickOk;


    String oldName;
    int modifyIndex;// 修改的下标

    /**
     * Sets no text, so the popup opens with the layout's own title and hint.
     */
    public X3BottomInputReasonDialog(@NonNull Context context) {
        super(context);
    }

    public X3BottomInputReasonDialog(@NonNull Context context, String initText) {
        super(context);
        this.initText = initText;
        initDes();
    }

    public X3BottomInputReasonDialog(@NonNull Context context, String title,String hint,String reason) {
        super(context);
        this.title = title;
        this.hint = hint;
        this.reason = reason;
        initDes();
    }

    @Override
    public View onCreateContentView() {
        return  createPopupById(R.layout.x3_bottom_convert_dialog);
    }


    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        // Created here, so showPopupWindow depends on the content view having been created first.
        mHandler = new Handler();
        userKey = SpHelper.getData("mobile", "") + "_process_name";
        ll_top = findViewById(R.id.ll_top);
        v_top = findViewById(R.id.v_top);
        et_input = findViewById(R.id.et_input);
        tv_title = findViewById(R.id.tv_title);
        sl_view = findViewById(R.id.sl_view);
        rv_affirm = findViewById(R.id.rv_affirm);
        rv_cancel=findViewById(R.id.rv_cancel);
        rv_affirm.setOnClickListener(this);
        rv_cancel.setOnClickListener(this);
        // Confirm starts grey until the watcher sees non-empty text.
        rv_affirm.setBackgroundColor(Color.parseColor("#D7D7DB"));
        et_input.addTextChangedListener(new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {

                if (X3StringUtils.isEmpty(content)){
                    enableNext=false;
                    rv_affirm.setBackgroundColor(Color.parseColor("#D7D7DB"));
                }else {
                    enableNext=true;
                    rv_affirm.setBackgroundResource(R.drawable.x3_bg_btn_status);
                }

            }
        });

        // Disables the layout's automatic return-to-end behaviour.
        sl_view.setIsBackToEnd(false);
        sl_view.setSwipeBackListener(new X3SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onViewPositionChanged(View mView, float swipeBackFraction, float swipeBackFactor) {

                // Dismisses as soon as the drag passes half the distance, without waiting for the
                // finger to lift.
                if (swipeBackFraction >= 0.5) {
                    onViewSwipeFinished(mView, true);
                }
            }

            @Override
            public void onViewSwipeFinished(View mView, boolean isEnd) {
                if (isEnd) {
                    dismiss();
                }
            }

            @Override
            public void onViewBack() {
            }
        });
        // Runs after the watcher is attached, so text set here goes through the TextWatcher just
        // like typed text.
        initDes();

    }

    /**
     * Each value is applied only when it is non-empty and its view exists. initText is written
     * after reason, so it wins if both are set.
     */
    private void initDes(){
        if(!X3StringUtils.isEmpty(title)&&tv_title!=null){
            tv_title.setText(title);
        }
        if(!X3StringUtils.isEmpty(hint)&&et_input!=null){
            et_input.setHint(hint);
        }
        if(!X3StringUtils.isEmpty(reason)&&et_input!=null){
            et_input.setText(reason);
        }
        if(!X3StringUtils.isEmpty(initText)&&et_input!=null){
            et_input.setText(initText);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rv_cancel) {
            dismiss();
        } else if (id == R.id.rv_affirm) {
            if (!enableNext){
                return;
            }
            // The popup is dismissed before the callback, so the callback runs while the popup is
            // already closing.
            String tag = et_input.getText().toString().trim();
            dismiss();
            if(iOnClickOk!=null){
                iOnClickOk.iOnClickOk(tag);
            }
        }
    }
    public void setIOnClickOk(IOnClickOk iOnClickOk){
        this.iOnClickOk = iOnClickOk;
    }

    @Override
    public void itemClick(String text) {
    }


    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        // The field is made focusable and focused before the keyboard request; the 300 ms delay
        // gives the popup window time to appear.
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
        mHandler.postDelayed(new Runnable(){
            public void run() {
                InputMethodManager inputManager =(InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_input, 0);
            }
        }, 300);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // An alpha animation with zero duration, so the popup appears with no visible fade.
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.IN.duration(0))
                .toShow();
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the window goes away, so it does not stay open over the screen
        // underneath.
        X3StringUtils.hideSoftInput(et_input);
        super.dismiss();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withAlpha( AlphaConfig.OUT.duration(0))
                .toDismiss();
    }

    public String getOldName() {
        return oldName;
    }

    /**
     * Writes straight into et_input, so this needs the views to be bound. A null or empty name
     * leaves the current text unchanged.
     */
    public void setOldName(String oldName) {
        this.oldName = oldName;
        if (!TextUtils.isEmpty(oldName)) {
            et_input.setText(oldName);
        }
    }



}
