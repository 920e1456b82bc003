/*
 * Shows a centered dialog, 76.5% of the screen width, that collects a phone number under a text
 * built from carNum and the share settings. The constructor flags and the public carNum must be
 * set before the first show, because onCreate builds the text from them once; setShowSyn is
 * applied on every show. After creation the input is focused and the soft keyboard is toggled, and
 * a clear icon and an error tip track the text. Affirm validates the number with checkNum and
 * passes the trimmed number and the sync flag to the listener without dismissing. Cancel
 * dismisses, and show and dismiss are logged to MobclickAgent.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.utils.MobclickAgent;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

public class X3AloneSendMsgDialog extends Dialog {
    private Point mScreenPoint = new Point();
    private TextView tv_title;
    private TextView tv_content;
    private Button btn_cancel;
    private Button btn_affirm;
    private LinearLayout ll_syn;
    private ImageView iv_syn;
    private RelativeLayout rl_input;
    private EditText edt_input;
    private ImageView iv_del;
    private LinearLayout ll_error_tip;
    public long workBaseId;
    /**
     * Formatted into the text in initView, so it must be assigned before the first show; with the
     * empty default the coloured layout is skipped.
     */
    public String carNum = "";

    private Activity mRootActivity = null;
    public X3AloneSendMsgDialog(Activity activity){
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
    }
    public X3AloneSendMsgDialog(Activity activity,boolean isApproach, boolean isQA){
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.isApproach = isApproach;
        this.isQA = isQA;
    }

    public X3AloneSendMsgDialog(Activity activity, String shareType){
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.shareType = shareType;
    }

    public X3AloneSendMsgDialog(Activity activity, String shareType, String sendChannelType){
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.shareType = shareType;
        this.sendChannelType = sendChannelType;
    }

    public X3AloneSendMsgDialog(Activity activity,boolean isApproach){
        super(activity, R.style.pointDialog);
        this.mRootActivity = activity;
        this.isApproach = isApproach;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
        setContentView(R.layout.x3_alone_share_msg_dialog);
        initDialogWindow();
        initView();
        // Touches outside do not close the dialog, so it closes only through cancel, the back key
        // or the listener.
        setCanceledOnTouchOutside(false);
    }

    public interface IBtnClick{
        /**
         * num is the trimmed input that passed checkNum, and isSyn is the current state of the
         * sync toggle.
         */
        void iBtnAffirmClick(String num, boolean isSyn);
    }
    boolean isApproach;
    boolean isQA;
    private String shareType;
    private String sendChannelType;
     void initView() {
        btn_affirm = findViewById(R.id.btn_affirm);
        btn_cancel = findViewById(R.id.btn_cancel);
         tv_title = findViewById(R.id.tv_title);
         tv_content = findViewById(R.id.tv_content);
         ll_syn = findViewById(R.id.ll_syn);
         iv_syn = findViewById(R.id.iv_syn);
         rl_input = findViewById(R.id.rl_input);
         edt_input = findViewById(R.id.edt_input);
         iv_del = findViewById(R.id.iv_del);
         ll_error_tip = findViewById(R.id.ll_error_tip);
        // The default is the top title. A known shareType picks its own string, and only when
        // shareType matches none of them do isApproach and isQA apply, with isQA winning when both
        // are true.
        String title = String.format(mRootActivity.getString(R.string.x3_alone_share_top_title),carNum);
         if("first".equals(shareType)){
             title = String.format(mRootActivity.getString(R.string.x3_alone_share_first_title),carNum);
         }else if("quote".equals(shareType)){
             title = String.format(mRootActivity.getString(R.string.x3_alone_share_quotation_title),carNum);
         }else if("usedcar".equals(shareType)){
             title = String.format(mRootActivity.getString(R.string.x3_used_car_share_sms_title),carNum);
         }else if("battery".equals(shareType)){
             title = String.format(mRootActivity.getString(R.string.x3_battery_share_sms_title),carNum);
         }else {
             if(isApproach){
                 title = String.format(mRootActivity.getString(R.string.x3_alone_share_key_top_title),carNum);
             }
             if(isQA){
                 title = String.format(mRootActivity.getString(R.string.x3_alone_qa_top_title),carNum);
             }
         }
         // A WhatsApp channel, compared ignoring case, replaces any title chosen above with a
         // fixed string.
         if ("WhatsApp".equalsIgnoreCase(sendChannelType)) {
             title = mRootActivity.getString(R.string.x3_send_whatsapp_des);
         }
         if (X3Constent.isChina() ) {
             // Colouring needs at least two characters of carNum; otherwise the plain title is
             // shown.
             if (!X3StringUtils.isEmpty(carNum) && carNum.length() > 1) {
                 SpannableString contentSpan = new SpannableString(title);
                 // The offsets assume two leading characters, then carNum, then the rest. For a
                 // 7-character carNum, 0-2 and 11-end are #707380, 2-9 is #313340, and characters
                 // 9-10 keep the view's default colour.
                 contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")),0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                 contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#313340")),2,carNum.length()+2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                 contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#707380")),carNum.length()+4,title.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                 tv_content.setText(contentSpan);
             } else {
                 tv_content.setText(title);
             }
         } else {
             tv_content.setText((title));
         }
         iv_del.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Setting empty text also fires afterTextChanged, which hides the icon and the
                 // tip as well.
                 edt_input.setText("");
                 iv_del.setVisibility(View.GONE);
                 ll_error_tip.setVisibility(View.INVISIBLE);
             }
         });
         edt_input.setFocusable(true);
         edt_input.setFocusableInTouchMode(true);
         edt_input.requestFocus();
        // Runs 200 ms later on the handler created with the dialog, after focus was requested
        // above; toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) edt_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);

         edt_input.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

             }

             @Override
             public void afterTextChanged(Editable s) {
                 // The clear icon appears only for non-empty trimmed text, so input of only spaces
                 // hides it; any edit also hides the error tip.
                 if (!X3StringUtils.isEmpty(edt_input.getText().toString().trim())) {
                     iv_del.setVisibility(View.VISIBLE);
                 } else {
                     iv_del.setVisibility(View.GONE);
                 }
                 ll_error_tip.setVisibility(View.INVISIBLE);
             }
         });
        btn_cancel.setOnClickListener((View view) -> { 
            dismiss();
        });
        // Affirm never dismisses, so the listener decides when to close; an invalid number keeps
        // the dialog open with the error tip and a toast.
        btn_affirm.setOnClickListener((View view) -> {
            if(isCancel) return;
            // checkNum returns true when the number is invalid.
            if (checkNum()) {
                ll_error_tip.setVisibility(View.VISIBLE);
                X3ToastUtils.showMessage(mRootActivity.getString(R.string.x3_input_yes_phone));
                return;
            }
            if (iBtnClick != null) {
                iBtnClick.iBtnAffirmClick(edt_input.getText().toString().trim(), isSyn);
            }
        });
        ll_syn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isSyn starts false in each new dialog and flips on every tap, and the icon is
                // swapped to match.
                if(isSyn){
                    isSyn = false;
                    iv_syn.setImageResource(R.mipmap.x3_work_set_normal_icon);
                }else{
                    isSyn = true;
                    iv_syn.setImageResource(R.mipmap.x3_work_set_selected_icon);
                }
            }
        });
    }

    private boolean isSyn;
    
    /**
     * Bound to the looper of the thread that constructs the dialog, which is where the keyboard
     * runnable runs.
     */
    Handler handler = new Handler();

    private boolean isCancel;
  
    IBtnClick iBtnClick;
    /**
     * Returns true when the trimmed input is unacceptable: when X3Constent.isChina() holds it must
     * be exactly 11 characters, otherwise at least 3. Only the ends are trimmed, so "138 0013
     * 8000" counts as 13 characters and fails the first check.
     */
    private boolean checkNum() {
        boolean flag = false;
        if (X3Constent.isChina()) {
            if (edt_input.getText().toString().trim().length() != 11)
                flag = true;
        } else {
            if (edt_input.getText().toString().trim().length() <= 2)
                flag = true;
        }
        return flag;
    }

    public void setiBtnClick(IBtnClick iBtnClick) {
        this.iBtnClick = iBtnClick;
    }

   
    private void initDialogWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);

        WindowManager m = mRootActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        try {
            // 获取屏幕宽、高用
            d.getSize(mScreenPoint);
        } catch (NoSuchMethodError ignore) { // Older device
            mScreenPoint.x = d.getWidth();
            mScreenPoint.y = d.getHeight();
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is 76.5% of the display width; for example, 1080 px gives 826 px after
        // truncation.
        p.width = (int) (mScreenPoint.x * 0.765);
        dialogWindow.setAttributes(p);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MobclickAgent.onPageStart("是否全部通过弹窗");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Uses the same page label as onStart so that the start and end calls pair up.
        MobclickAgent.onPageEnd("是否全部通过弹窗");
    }

    private boolean isShowSyn;
    @Override
    public void show() {
        super.show();
        // The first super.show runs onCreate, so ll_syn is bound before its visibility is set; a
        // later setShowSyn takes effect at the next show.
        ll_syn.setVisibility(isShowSyn ? View.VISIBLE : View.GONE);
    }

    public boolean isShowSyn() {
        return isShowSyn;
    }

    public void setShowSyn(boolean showSyn) {
        isShowSyn = showSyn;
    }
}
