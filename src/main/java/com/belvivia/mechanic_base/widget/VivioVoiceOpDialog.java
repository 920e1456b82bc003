/*
 * Shows a centred dialog with a title, a message and confirm and cancel buttons, all set through a
 * Builder and applied when the dialog is first created. The Builder only records settings, turning
 * resource ids into strings, colours and drawables against the activity as each setter runs. The
 * private constructor keeps that Builder, and onCreate reads it to set the cancel behaviour, the
 * window width and the views. A button click calls the optional listener first, then dismisses
 * unless autoDismissOnClick is off. The public update and enable methods change views after
 * creation and do nothing before the layout is inflated.
 */
package com.belvivia.mechanic_base.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3StringUtils;

/**
 * Can only be made through Builder or the static factories, because the constructor is private;
 * one Builder stays attached and is read both on creation and on every click.
 */
public class VivioVoiceOpDialog extends Dialog {

/**
 * 点击按钮监听器
 */
public interface OnButtonClickListener {
    /**
     * 确认按钮点击事件
     */
    void onConfirmClick();

    /**
     * 取消按钮点击事件
     */
    void onCancelClick();
}

/**
 * 简单的按钮点击监听器实现（空实现，避免强制实现所有方法）
 * 可按需重写需要的方法
 */
public abstract static class SimpleButtonClickListener implements OnButtonClickListener {
    /**
     * Both callbacks do nothing, so a subclass overrides only the button it cares about; the
     * dialog still dismisses after a click when autoDismissOnClick is on.
     */
    @Override
    public void onConfirmClick() {
        // 默认空实现
    }

    @Override
    public void onCancelClick() {
        // 默认空实现
    }
}

/**
 * 构建器类，使用建造者模式构建Dialog
 */
public static class Builder {
    /**
     * Resolves the colour and drawable resources in the setters, serves as the dialog's context,
     * and is checked for finishing or destroyed state in show.
     */
    private final Activity activity;

    // 标题配置
    private String title;

    // 内容配置
    private String content;

    // 确认按钮配置
    private String confirmText;
    /**
     * 0 means unset: configureButton skips setTextColor for 0, so the layout's own colour stays
     * unless a non-zero colour was given.
     */
    private int confirmTextColor;
    /**
     * null keeps the layout's background; a later call to either background setter replaces the
     * earlier value.
     */
    private Drawable confirmBackground;
    /**
     * When false, the button is set to GONE and its text, colour and background settings are never
     * applied.
     */
    private boolean showConfirmButton = true;

    // 取消按钮配置
    private String cancelText;
    private int cancelTextColor;
    private Drawable cancelBackground;
    private boolean showCancelButton = true;

    // Dialog行为配置
    private boolean canceledOnTouchOutside = false;
    /**
     * Passed to Dialog.setCancelable in onCreate; it has no effect on the cancel button, whose
     * click path never checks it.
     */
    private boolean cancelable = true;
    /**
     * Applies to both buttons; when false, the listener still runs but the dialog stays open and
     * the caller must dismiss it.
     */
    private boolean autoDismissOnClick = true; // 点击后是否自动关闭Dialog

    // 宽度比例（0-1之间）
    private float widthRatio = 0.75f;

    // 点击事件监听
    private OnButtonClickListener listener;

    /**
     * The same activity becomes the dialog's context and supplies the window manager used to read
     * the screen width.
     */
    public Builder(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置标题
     */
    public Builder setTitle(@Nullable String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置标题（从资源文件）
     */
    public Builder setTitle(@StringRes int titleResId) {
        // The string is looked up through X3StringUtils when this setter runs, not at display
        // time, so the stored text is fixed from this call on.
        this.title = X3StringUtils.getInstance().getResourcesString(titleResId);
        return this;
    }

    /**
     * 设置内容
     */
    public Builder setContent(@Nullable String content) {
        this.content = content;
        return this;
    }

    /**
     * 设置内容（从资源文件）
     */
    public Builder setContent(@StringRes int contentResId) {
        this.content = X3StringUtils.getInstance().getResourcesString(contentResId);
        return this;
    }

    /**
     * 设置确认按钮文字
     */
    public Builder setConfirmText(@Nullable String text) {
        this.confirmText = text;
        return this;
    }

    /**
     * 设置确认按钮文字（从资源文件）
     */
    public Builder setConfirmText(@StringRes int textResId) {
        this.confirmText = X3StringUtils.getInstance().getResourcesString(textResId);
        return this;
    }

    /**
     * 设置确认按钮文字颜色
     */
    public Builder setConfirmTextColor(@ColorInt int color) {
        this.confirmTextColor = color;
        return this;
    }

    /**
     * 设置确认按钮文字颜色（从资源文件）
     */
    public Builder setConfirmTextColorRes(@ColorRes int colorResId) {
        // Resolved to a plain colour int immediately; whichever of the two colour setters runs
        // last wins.
        this.confirmTextColor = ContextCompat.getColor(activity, colorResId);
        return this;
    }

    /**
     * 设置确认按钮背景
     */
    public Builder setConfirmBackground(@Nullable Drawable drawable) {
        this.confirmBackground = drawable;
        return this;
    }

    /**
     * 设置确认按钮背景（从资源文件）
     */
    public Builder setConfirmBackgroundRes(@DrawableRes int drawableResId) {
        // The drawable is loaded now, and a later setConfirmBackground call replaces it.
        this.confirmBackground = ContextCompat.getDrawable(activity, drawableResId);
        return this;
    }

    /**
     * 是否显示确认按钮
     */
    public Builder setShowConfirmButton(boolean show) {
        this.showConfirmButton = show;
        return this;
    }

    /**
     * 设置取消按钮文字
     */
    public Builder setCancelText(@Nullable String text) {
        this.cancelText = text;
        return this;
    }

    /**
     * 设置取消按钮文字（从资源文件）
     */
    public Builder setCancelText(@StringRes int textResId) {
        this.cancelText = X3StringUtils.getInstance().getResourcesString(textResId);
        return this;
    }

    /**
     * 设置取消按钮文字颜色
     */
    public Builder setCancelTextColor(@ColorInt int color) {
        this.cancelTextColor = color;
        return this;
    }

    /**
     * 设置取消按钮文字颜色（从资源文件）
     */
    public Builder setCancelTextColorRes(@ColorRes int colorResId) {
        this.cancelTextColor = ContextCompat.getColor(activity, colorResId);
        return this;
    }

    /**
     * 设置取消按钮背景
     */
    public Builder setCancelBackground(@Nullable Drawable drawable) {
        this.cancelBackground = drawable;
        return this;
    }

    /**
     * 设置取消按钮背景（从资源文件）
     */
    public Builder setCancelBackgroundRes(@DrawableRes int drawableResId) {
        this.cancelBackground = ContextCompat.getDrawable(activity, drawableResId);
        return this;
    }

    /**
     * 是否显示取消按钮
     */
    public Builder setShowCancelButton(boolean show) {
        this.showCancelButton = show;
        return this;
    }

    /**
     * 设置点击外部是否可取消
     */
    public Builder setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    /**
     * 设置是否可取消
     */
    public Builder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 设置点击按钮后是否自动关闭Dialog
     */
    public Builder setAutoDismissOnClick(boolean autoDismiss) {
        this.autoDismissOnClick = autoDismiss;
        return this;
    }

    /**
     * 设置Dialog宽度比例（0-1之间）
     */
    public Builder setWidthRatio(float ratio) {
        // Values outside (0, 1] are ignored and the previous ratio is kept; for example 1.5 or 0
        // leave the default 0.75. initDialogWindow later multiplies the screen width by this
        // ratio.
        if (ratio > 0 && ratio <= 1) {
            this.widthRatio = ratio;
        }
        return this;
    }

    /**
     * 设置按钮点击监听器
     */
    public Builder setOnButtonClickListener(@Nullable OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 构建Dialog实例
     */
    @NonNull
    public VivioVoiceOpDialog build() {
        // Only constructs the dialog. Window and view settings are applied in onCreate, which runs
        // on the first show, so update methods called before then are dropped.
        return new VivioVoiceOpDialog(activity, this);
    }

    /**
     * 构建并显示Dialog
     */
    @NonNull
    public VivioVoiceOpDialog show() {
        VivioVoiceOpDialog dialog = build();
        // The dialog is always returned but is shown only while the activity is neither finishing
        // nor destroyed, so callers must not assume it is visible.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            dialog.show();
        }
        return dialog;
    }
}

// ==================== Dialog Builder End ====================

private final Activity mActivity;
/**
 * Filled in initDialogWindow with the display size in pixels; only x is used, for the width.
 */
private final Point mScreenPoint = new Point();
/**
 * The same Builder object is read in onCreate and in both click handlers, so Builder changes made
 * after build still take effect: before the first show for views, and at any time for the listener
 * and autoDismissOnClick.
 */
private final Builder mBuilder;

/**
 * These four views are null until initView runs inside onCreate, which is why every public update
 * method checks for null.
 */
private TextView tvTitle;
private TextView tvContent;
private Button btnConfirm;
private Button btnCancel;

/**
 * @param activity 上下文
 * @param builder  构建器
 */
private VivioVoiceOpDialog(@NonNull Activity activity, @NonNull Builder builder) {
    // R.style.pointDialog supplies the window theme; none of the Builder settings are applied
    // until onCreate.
    super(activity, R.style.pointDialog);
    this.mActivity = activity;
    this.mBuilder = builder;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCanceledOnTouchOutside(mBuilder.canceledOnTouchOutside);
    setCancelable(mBuilder.cancelable);
    // A BitmapDrawable with no bitmap draws nothing, so it replaces the theme's window background
    // and only the layout itself is visible.
    getWindow().setBackgroundDrawable(new BitmapDrawable());
    setContentView(R.layout.vivio_voice_op_dialog);
    // The window width is set once the content view exists. initView must run before applyConfig,
    // because applyConfig writes into the views that initView finds.
    initDialogWindow();
    initView();
    applyConfig();
}

/**
 * 初始化视图
 */
private void initView() {
    tvTitle = findViewById(R.id.tv_title);
    tvContent = findViewById(R.id.tv_content);
    btnConfirm = findViewById(R.id.btn_confirm);
    btnCancel = findViewById(R.id.btn_cancel);

    // 设置确认按钮点击事件
    btnConfirm.setOnClickListener(v -> {
        // The listener runs before the optional dismiss, so it still sees the dialog open and can
        // read or change its views.
        if (mBuilder.listener != null) {
            mBuilder.listener.onConfirmClick();
        }
        if (mBuilder.autoDismissOnClick) {
            dismiss();
        }
    });

    // 设置取消按钮点击事件
    btnCancel.setOnClickListener(v -> {
        // Same order as the confirm button: onCancelClick first, then dismiss when
        // autoDismissOnClick is on.
        if (mBuilder.listener != null) {
            mBuilder.listener.onCancelClick();
        }
        if (mBuilder.autoDismissOnClick) {
            dismiss();
        }
    });
}

/**
 * 应用配置到UI
 */
private void applyConfig() {
    // 应用标题配置
    if (!TextUtils.isEmpty(mBuilder.title)) {
        // Reached only for a non-empty title; null or empty text takes the else branch, which
        // hides the view so it takes no space.
        tvTitle.setText(mBuilder.title);
        updateVisibility(tvTitle, View.VISIBLE);
    } else {
        updateVisibility(tvTitle, View.GONE);
    }

    // 应用内容配置
    if (!TextUtils.isEmpty(mBuilder.content)) {
        // Same rule as the title: empty content collapses the message view instead of showing a
        // blank line.
        tvContent.setText(mBuilder.content);
        updateVisibility(tvContent, View.VISIBLE);
    } else {
        updateVisibility(tvContent, View.GONE);
    }

    // 配置确认按钮
    configureButton(btnConfirm, mBuilder.confirmText, mBuilder.confirmTextColor,
            mBuilder.confirmBackground, mBuilder.showConfirmButton);

    // 配置取消按钮
    configureButton(btnCancel, mBuilder.cancelText, mBuilder.cancelTextColor,
            mBuilder.cancelBackground, mBuilder.showCancelButton);
}

/**
 * 配置按钮样式
 */
private void configureButton(Button button, String text, int textColor,
                             Drawable background, boolean show) {
    // 处理显示/隐藏
    if (!show) {
        // Returning early means the text, colour and background passed for a hidden button are
        // never applied.
        updateVisibility(button, View.GONE);
        return;
    }

    updateVisibility(button, View.VISIBLE);

    // 设置文字
    if (!TextUtils.isEmpty(text)) {
        // Empty or null text keeps whatever label the layout defines.
        button.setText(text);
    }

    // 设置文字颜色
    if (textColor != 0) {
        // Because 0 is the Builder's unset value, a colour of exactly 0 (fully transparent) never
        // reaches the button through this path.
        button.setTextColor(textColor);
    }

    // 设置背景
    if (background != null) {
        button.setBackground(background);
    }
}

/**
 * 优化VISIBLE/GONE的更新，避免不必要的UI刷新
 */
private void updateVisibility(View view, int visibility) {
    // setVisibility is skipped when the value already matches; for example, a title that is
    // already VISIBLE in the layout is left untouched.
    if (view.getVisibility() != visibility) {
        view.setVisibility(visibility);
    }
}

/**
 * 初始化Dialog窗口属性
 */
private void initDialogWindow() {
    Window dialogWindow = getWindow();
    // Without a window, the gravity and width keep the theme's values.
    if (dialogWindow == null) {
        return;
    }

    dialogWindow.setGravity(Gravity.CENTER);
    WindowManager windowManager = mActivity.getWindowManager();
    Display d = windowManager.getDefaultDisplay();

    // 兼容性处理：低版本使用getWidth和getHeight
    try {
        // getSize fills the point with the display size in pixels; catching NoSuchMethodError
        // falls back to the older getWidth and getHeight where getSize is missing.
        d.getSize(mScreenPoint);
    } catch (NoSuchMethodError ignore) {
        mScreenPoint.x = d.getWidth();
        mScreenPoint.y = d.getHeight();
    }

    WindowManager.LayoutParams params = dialogWindow.getAttributes();
    // The width is the screen width times the ratio, truncated: 1080 px × 0.75 = 810 px. The
    // height is left as the attributes already have it.
    params.width = (int) (mScreenPoint.x * mBuilder.widthRatio);
    dialogWindow.setAttributes(params);
}

/**
 * 更新标题
 */
public void updateTitle(String title) {
    // Before onCreate this call is dropped. After it, the text is set even when empty, and null or
    // empty text hides the title.
    if (tvTitle != null) {
        tvTitle.setText(title);
        updateVisibility(tvTitle, TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }
}

/**
 * 更新内容
 */
public void updateContent(String content) {
    // Same rules as updateTitle, applied to the message view.
    if (tvContent != null) {
        tvContent.setText(content);
        updateVisibility(tvContent, TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
    }
}

/**
 * 更新确认按钮文字
 */
public void updateConfirmText(String text) {
    // Empty text is ignored rather than clearing the label, matching how configureButton treats
    // empty text.
    if (btnConfirm != null && !TextUtils.isEmpty(text)) {
        btnConfirm.setText(text);
    }
}

/**
 * 更新取消按钮文字
 */
public void updateCancelText(String text) {
    if (btnCancel != null && !TextUtils.isEmpty(text)) {
        btnCancel.setText(text);
    }
}

/**
 * 更新确认按钮文字颜色
 */
public void updateConfirmTextColor(@ColorInt int color) {
    // Unlike the Builder path, any colour is applied here, including 0.
    if (btnConfirm != null) {
        btnConfirm.setTextColor(color);
    }
}

/**
 * 更新取消按钮文字颜色
 */
public void updateCancelTextColor(@ColorInt int color) {
    if (btnCancel != null) {
        btnCancel.setTextColor(color);
    }
}

/**
 * 更新确认按钮背景
 */
public void updateConfirmBackground(Drawable drawable) {
    // A null drawable is ignored, so this method cannot clear the background.
    if (btnConfirm != null && drawable != null) {
        btnConfirm.setBackground(drawable);
    }
}

/**
 * 更新取消按钮背景
 */
public void updateCancelBackground(Drawable drawable) {
    if (btnCancel != null && drawable != null) {
        btnCancel.setBackground(drawable);
    }
}

/**
 * 设置确认按钮可点击状态
 */
public void setConfirmEnabled(boolean enabled) {
    // Disabling blocks clicks only; visibility and the listener stay as they are.
    if (btnConfirm != null) {
        btnConfirm.setEnabled(enabled);
    }
}

/**
 * 设置取消按钮可点击状态
 */
public void setCancelEnabled(boolean enabled) {
    if (btnCancel != null) {
        btnCancel.setEnabled(enabled);
    }
}

// ==================== 静态工厂方法 ====================

/**
 * 创建一个确认删除Dialog
 *
 * @param activity 上下文
 * @param title    标题
 * @param content  内容
 * @param listener 按钮点击监听
 * @return Dialog实例
 */
public static VivioVoiceOpDialog createDeleteDialog(@NonNull Activity activity,
                                                    @Nullable String title,
                                                    @Nullable String content,
                                                    @Nullable OnButtonClickListener listener) {
    // Uses fixed delete and cancel labels, backgrounds and text colours; the title, content and
    // listener come from the caller. It returns the built dialog without showing it.
    return new Builder(activity)
            .setTitle(title)
            .setContent(content)
            .setConfirmText(X3StringUtils.getInstance().getResourcesString(R.string.x3_delete))
            .setConfirmBackgroundRes(R.drawable.x3_common_f64444_r25_bg)
            .setConfirmTextColorRes(R.color.white)
            .setCancelText(X3StringUtils.getInstance().getResourcesString(R.string.x3_cancel_info))
            .setCancelBackgroundRes(R.drawable.x3_common_767680_r25_bg)
            .setCancelTextColorRes(R.color.c333)
            .setOnButtonClickListener(listener)
            .build();
}

/**
 * 创建一个处理Dialog
 *
 * @param activity    上下文
 * @param title       标题
 * @param content     内容
 * @param confirmText 确认按钮文字
 * @param cancelText  取消按钮文字
 * @param listener    按钮点击监听
 * @return Dialog实例
 */
public static VivioVoiceOpDialog createProcessDialog(@NonNull Activity activity,
                                                     @Nullable String title,
                                                     @Nullable String content,
                                                     @Nullable String confirmText,
                                                     @Nullable String cancelText,
                                                     @Nullable OnButtonClickListener listener) {
    // The caller supplies both labels; null or empty ones leave the layout's default text, because
    // configureButton skips empty text. The dialog is not shown on return.
    return new Builder(activity)
            .setTitle(title)
            .setContent(content)
            .setConfirmText(confirmText)
            .setConfirmBackgroundRes(R.drawable.x3_common_313340_r25_bg)
            .setConfirmTextColorRes(R.color.white)
            .setCancelText(cancelText)
            .setCancelBackgroundRes(R.drawable.x3_common_767680_r25_bg)
            .setCancelTextColorRes(R.color.c_FF383C)
            .setOnButtonClickListener(listener)
            .build();
}

}
