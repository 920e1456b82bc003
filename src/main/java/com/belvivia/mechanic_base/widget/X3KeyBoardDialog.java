/*
 * A numeric keypad dialog pinned to the bottom of the screen. It spans the full screen width and
 * takes 35% of the screen height. It reports every key press to a single OnKeyboardListener and
 * does not keep any input itself. onCreate sets the layout, then sizes the window, then binds the
 * keys, in that order. Each digit key passes its own label text, so the listener receives exactly
 * what the layout shows. The type passed in the constructor only chooses the confirm button's
 * label. Any call to dismiss also notifies the listener through dismissDialog.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.VibrateHelp;

public class X3KeyBoardDialog extends Dialog implements View.OnClickListener {

    private TextView number_1;
    private TextView number_2;
    private TextView number_3;
    private TextView number_4;
    private TextView number_5;
    private TextView number_6;
    private TextView number_7;
    private TextView number_8;
    private TextView number_9;
    private TextView number_0;
    private RelativeLayout rl_delete;

    /**
     * An Activity rather than a plain Context is required, because initDialogWindow needs
     * getWindowManager() to measure the screen.
     */
    private Activity context;

    private Point mScreenPoint = new Point();
    /**
     * A value of 1 shows the apply-confirm label. Any other value shows the submit-again label.
     */
    private int type;
    private TextView tv_confirm;

    public X3KeyBoardDialog(@NonNull Activity context, int type) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because findViewById only searches the
        // inflated layout. Touching outside the dialog closes it.
        setContentView(R.layout.x3_number_keyboard);
        initDialogWindow();
        setCanceledOnTouchOutside(true);
        initView();
    }

    private TextView number_00;

    /**
     * Binds all fifteen controls to this same click handler. onClick then tells them apart by view
     * id.
     */
    private void initView() {
        number_1 = findViewById(R.id.number_1);
        number_2 = findViewById(R.id.number_2);
        number_3 = findViewById(R.id.number_3);
        number_4 = findViewById(R.id.number_4);
        number_5 = findViewById(R.id.number_5);
        number_6 = findViewById(R.id.number_6);
        number_7 = findViewById(R.id.number_7);
        number_8 = findViewById(R.id.number_8);
        number_9 = findViewById(R.id.number_9);
        number_0 = findViewById(R.id.number_0);
        number_00 = findViewById(R.id.number_00);
        rl_close = findViewById(R.id.rl_close);
        rl_delete = findViewById(R.id.rl_delete);
        rl_add = findViewById(R.id.rl_add);
        tv_confirm = findViewById(R.id.tv_confirm);
        number_1.setOnClickListener(this);
        number_2.setOnClickListener(this);
        number_3.setOnClickListener(this);
        number_4.setOnClickListener(this);
        number_5.setOnClickListener(this);
        number_6.setOnClickListener(this);
        number_7.setOnClickListener(this);
        number_8.setOnClickListener(this);
        number_9.setOnClickListener(this);
        number_0.setOnClickListener(this);
        number_00.setOnClickListener(this);
        rl_close.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        if (type == 1)
            tv_confirm.setText(context.getString(R.string.x3_apply_confirm));
        else
            tv_confirm.setText(context.getString(R.string.x3_alone_again_submit));
    }

    private RelativeLayout rl_close;
    private RelativeLayout rl_add;

    @Override
    public void dismiss() {
        super.dismiss();
        if (onKeyboardListener != null)
            onKeyboardListener.dismissDialog();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Measures the screen through the Activity's WindowManager, not the dialog's own size. For
     * example, a 1080 × 2340 screen gives a 1080 × 819 window at the bottom.
     */
    private void initDialogWindow() {
        Window dialogWindow = getWindow();

        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager windowManager = context.getWindowManager();

        Display display = windowManager.getDefaultDisplay();

        try {
            // Display.getSize is missing on very old API levels. The deprecated getWidth and
            // getHeight calls fill the point instead.
            display.getSize(mScreenPoint);
        } catch (NoSuchMethodError che) {
            mScreenPoint.x = display.getWidth();
            mScreenPoint.y = display.getHeight();
        }

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.height = (int) (mScreenPoint.y * 0.35);
        params.width = mScreenPoint.x;
        dialogWindow.setAttributes(params);
    }

    /**
     * Every digit key, delete and add vibrate before calling the listener. Close and confirm do
     * not vibrate. With no listener set, a key press only vibrates.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.number_1) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.inputNumberOne(number_1.getText().toString());
        } else if (id == R.id.number_2) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.inputNumberTwo(number_2.getText().toString());
        } else if (id == R.id.number_3) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.inputNumberThree(number_3.getText().toString());
        } else if (id == R.id.number_4) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.inputNumberFour(number_4.getText().toString());
        } else if (id == R.id.number_5) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.inputNumberFive(number_5.getText().toString());
        } else if (id == R.id.number_6) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.inputNumberSix(number_6.getText().toString());
        } else if (id == R.id.number_7) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.inputNumberSeven(number_7.getText().toString());
        } else if (id == R.id.number_8) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.inputNumberEight(number_8.getText().toString());
        } else if (id == R.id.number_9) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.inputNumberNine(number_9.getText().toString());
        } else if (id == R.id.number_0) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.inputNumberZero(number_0.getText().toString());
        } else if (id == R.id.number_00) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.inputNumberZeros(number_00.getText().toString());
        } else if (id == R.id.rl_close) {
            if (onKeyboardListener != null)
                onKeyboardListener.close();
        } else if (id == R.id.rl_delete) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.delete();
        } else if (id == R.id.rl_add) {
            shock();
            if (onKeyboardListener != null)
                onKeyboardListener.add();
        } else if (id == R.id.tv_confirm) {
            if (onKeyboardListener != null)
                onKeyboardListener.save();
        }

    }

    /**
     * Public, so a caller can also assign it directly. All callbacks are guarded against null.
     */
    public OnKeyboardListener onKeyboardListener;

    public void setOnKeyboardListener(OnKeyboardListener onKeyboardListener) {
        this.onKeyboardListener = onKeyboardListener;
    }

    /**
     * Any implementation must handle all sixteen callbacks. The digit methods receive the tapped
     * key's label as a string.
     */
    public interface OnKeyboardListener {
        void inputNumberOne(String keyText);

        void inputNumberTwo(String keyText);

        void inputNumberThree(String keyText);

        void inputNumberFour(String keyText);

        void inputNumberFive(String keyText);

        void inputNumberSix(String keyText);

        void inputNumberSeven(String keyText);

        void inputNumberEight(String keyText);

        void inputNumberNine(String keyText);

        void inputNumberZero(String keyText);

        void inputNumberZeros(String keyText);

        void close();

        void delete();

        void add();

        void save();

        void dismissDialog();
    }

    public void shock() {// 震动
        // Passes 60 to VibrateHelp.vSimple, with the dialog's Activity as the context.
        VibrateHelp.vSimple(context, 60);
    }

}
