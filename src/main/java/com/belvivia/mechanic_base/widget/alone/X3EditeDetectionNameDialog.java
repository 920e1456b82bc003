/*
 * Shows a popup with a text field for renaming a detection and reports the trimmed input to
 * OnClickConfirmListener. The success flag is true only when the input is non-empty and differs
 * from the name given to setOldName. Showing the popup focuses the field and opens the keyboard,
 * and dismissing it hides the keyboard first.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class X3EditeDetectionNameDialog extends BasePopupWindow implements View.OnClickListener {

    private ImageView iv_submit;
    private EditText et_input;
    private String oldName;

    public X3EditeDetectionNameDialog(@NonNull Context context) {
        super(context);

    }

    @Override
    public View onCreateContentView(){
        return createPopupById(R.layout.x3_dialog_edite_detection_name);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        et_input = findViewById(R.id.et_input);
        iv_submit = findViewById(R.id.iv_submit);
        iv_submit.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The popup closes on submit whether or not a listener is set. If a listener is set, it is
        // told about both rejected and accepted input.
        if (viewId == R.id.iv_submit) {
            if (listener != null) {
                if(X3StringUtils.isEmpty(et_input.getText().toString().trim())){
                    listener.onClickConfirmListener(false,et_input.getText().toString().trim());
                }else{
                    // Compared after trimming, so " Car " against an old name of "Car" counts as
                    // unchanged and reports false.
                    if(et_input.getText().toString().trim().equals(oldName)){
                        listener.onClickConfirmListener(false,et_input.getText().toString().trim());
                    }else{
                        listener.onClickConfirmListener(true,et_input.getText().toString().trim());
                    }
                }

            }
            dismiss();
        }
    }

    /**
     * Uses et_input, which is assigned in onViewCreated. A non-empty name is also put in the
     * field, with the cursor placed at its end.
     */
    public void setOldName(String oldName){
        this.oldName = oldName;
        if(!X3StringUtils.isEmpty(oldName)){
            et_input.setText(oldName);
            et_input.setSelection(oldName.length());
        }
    }

    @Override
    public void showPopupWindow(){
        super.showPopupWindow();
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
        // The keyboard request runs 300 ms after the popup is shown and focus is requested, rather
        // than right away.
        et_input.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput( et_input, 0);
            }
        },300);
    }

    @Override
    protected Animation onCreateShowAnimation(){

        // A zero-length fade, so the popup appears at once; onCreateDismissAnimation does the same
        // when it closes.
        return  AnimationHelper.asAnimation().withAlpha(AlphaConfig.IN.duration(0)).toShow();

    }

    @Override
    public void dismiss(){
        // Hides the keyboard before the popup's own dismissal.
        X3StringUtils.hideSoftInput(et_input);
        super.dismiss();
    }



    @Override
    protected Animation onCreateDismissAnimation(){

        return AnimationHelper.asAnimation().withAlpha(AlphaConfig.OUT.duration(0)).toDismiss();

    }

    public interface OnClickConfirmListener {

        /**
         * 提交输入的名称
         *
         * @param success 名称不为空且与原名称不同
         * @param name    去除首尾空格后的输入
         */
        void onClickConfirmListener(boolean success, String name);
    }

    public X3EditeDetectionNameDialog.OnClickConfirmListener listener;

    public void setOnClickConfirmListener(X3EditeDetectionNameDialog.OnClickConfirmListener listener) {
        this.listener = listener;
    }
}
