package com.belvivia.mechanic_base.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.belvivia.mechanic_base.utils.X3ScreenUtils;

/**
 * @des 普通弹窗基类
 * The layout is set and initView runs in onCreate, i.e. on the first show(), after the subclass
 * constructor has stored its arguments. The window is getWindowWidth() times the screen width
 * (1 = full width). mContext is the context passed in, not the dialog's themed context.
 */
public abstract class X3BaseDialog extends Dialog {

    protected Context mContext;

    public X3BaseDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public X3BaseDialog(@NonNull Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * The window width as a fraction of the screen width, e.g. 0.9f.
     */
    protected abstract float getWindowWidth();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (X3ScreenUtils.getScreenWidth(mContext) * getWindowWidth());
            window.setAttributes(lp);
        }
        initView();
    }

    public <T extends View> T getView(int viewId) {
        return (T) findViewById(viewId);
    }
}
