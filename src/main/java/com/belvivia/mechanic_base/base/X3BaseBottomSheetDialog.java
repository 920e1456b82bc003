package com.belvivia.mechanic_base.base;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * @des 底部弹窗基类
 * The layout is set and initView runs in onCreate, that is on the first show(), after the
 * subclass constructor has stored its arguments; views are therefore only there once show() has
 * been called. getDialogCancel decides whether back and an outside touch close the sheet.
 * mContext is the context passed in (usually the Activity), not the dialog's themed context.
 */
public abstract class X3BaseBottomSheetDialog extends BottomSheetDialog {

    protected Context mContext;
    private IOnHideKey iOnHideKey;

    public X3BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public X3BaseBottomSheetDialog(@NonNull Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    /**
     * Whether back and a touch outside the sheet cancel it.
     */
    protected abstract boolean getDialogCancel();

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * true: the base lays the window out full width at the bottom of the screen. A subclass that
     * sizes and places the window itself returns false.
     */
    public boolean initWm() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (initWm()) {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
            }
        }
        setCancelable(getDialogCancel());
        setCanceledOnTouchOutside(getDialogCancel());
        initView();
    }

    public <T extends View> T getView(int viewId) {
        return (T) findViewById(viewId);
    }

    /**
     * The listener is told each time hideKeyboard runs, e.g. after a touch outside the focused
     * input, so typed values can be applied.
     */
    public void setiOnHideKey(IOnHideKey iOnHideKey) {
        this.iOnHideKey = iOnHideKey;
    }

    /**
     * A touch outside the focused EditText hides the soft keyboard and clears the focus.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    protected void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        if (iOnHideKey != null) {
            iOnHideKey.iOnHideKeyBoard();
        }
    }

    public interface IOnHideKey {
        void iOnHideKeyBoard();
    }
}
