/*
 * Shows a popup with a text field, a character counter and cancel and create buttons, fading in
 * and out over 200 ms. onViewCreated binds the views and listeners; each edit updates the counter
 * as length/50. Create passes non-empty text to the registered IOnGetTaskShort and dismisses, and
 * every dismiss clears the field so the next showing starts blank.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AlphaConfig;
import razerdp.util.animation.AnimationHelper;

public class X3TaskInputShortWindow extends BasePopupWindow implements TextWatcher, View.OnClickListener {

    private Context mContext;
    private EditText et_input;
    private TextView tv_num;
    private Button btn_cancel;
    private Button btn_create;

    public X3TaskInputShortWindow(Context mContext) {
        super(mContext);
        this.mContext = mContext;
    }

    /**
     * Builds the popup from a dialog, with the context kept separately for later use.
     */
    public X3TaskInputShortWindow(Dialog dialog, Context mContext) {
        super(dialog);
        this.mContext = mContext;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.x3_create_task_short_item);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        et_input = view.findViewById(R.id.et_input);
        tv_num = view.findViewById(R.id.tv_num);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        btn_create = view.findViewById(R.id.btn_create);

        et_input.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_create.setOnClickListener(this);

        et_input.addTextChangedListener(this);
    }

    @Override
    public void onDismiss() {
        // Clears the field on dismiss so old text does not reappear; the check covers a dismiss
        // before the views were bound.
        if (et_input != null) {
            et_input.setText("");
        }
        super.onDismiss();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.IN.duration(200))
                .toShow();
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return AnimationHelper.asAnimation()
                .withAlpha(AlphaConfig.OUT.duration(200))
                .toDismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        // The counter shows the current length against 50; it does not limit the input itself.
        if (X3StringUtils.isEmpty(content)) tv_num.setText("0/50");
        else tv_num.setText(content.length() + "/50");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            dismiss();
        } else if (id == R.id.btn_create) {
            // Goes on only when X3Utils.isFastClick() returns true.
            if (!X3Utils.isFastClick()) return;
            String content = et_input.getText().toString();
            // Empty text leaves the popup open and calls nothing.
            if (X3StringUtils.isEmpty(content)) return;
            // The callback is optional; without one, create just closes the popup.
            if (iOnGetTaskShort != null) iOnGetTaskShort.iOnGetTaskShort(content);
            dismiss();
        }
    }

    IOnGetTaskShort iOnGetTaskShort;
    public void setiOnGetTaskShort(IOnGetTaskShort iOnGetTaskShort) {
        this.iOnGetTaskShort = iOnGetTaskShort;
    }

    public interface IOnGetTaskShort {
        void iOnGetTaskShort(String content);
    }
}
