package com.belvivia.mechanic_base.widget.voicedetection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belvivia.mechanic_base.R;

/**
 * X3StartVoiceButtonView
 * <p>
 * 用法：
 * <com.belvivia.mechanic_base.widget.voicedetection.X3StartVoiceButtonView
 * android:layout_width="wrap_content"
 * android:layout_height="wrap_content"
 * ... />
 * <p>
 * 说明：
 * - 使用 x3_item_start_voice_des.xml 作为展示布局（只用其ProgressBar或ImageView供切换）
 * - 方法 setDescriptionText(...) 可在代码中设置文案
 * - setLoading(true) 显示 ProgressBar 并禁用点击
 * - 如果在最大超时时间（默认 10s）内未调用 setLoading(false)，自动恢复为空闲状态（超时保护）
 * - 可设置 OnActionListener 在内部处理进入 loading 后的业务回调
 * - 若需要外部保留点击事件，通过 setOnClickListener 设置，内部点击回调会先执行外部 listener 再执行 actionListener
 */
public class X3StartVoiceButtonView extends LinearLayout {

    // 视图引用
    private ProgressBar pb;
    private ImageView mic;
    private TextView tvDesc;

    // 状态
    private boolean isLoading = false;
    private OnActionListener actionListener;
    private View.OnClickListener userClickListener;

    /**
     * 可**外部覆盖**的最大 loading 超时（毫秒）
     */
    private static final long DEFAULT_MAX_LOADING_MS = 10_000L; // 默认 10s
    private long maxLoadingMs = DEFAULT_MAX_LOADING_MS;

    // 超时任务
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs on the view's UI thread through postDelayed. The isLoading check makes a
            // late run after loading ended do nothing.
            if (isLoading) {
                // 超时自动恢复
                setLoading(false);
            }
        }
    };

    public X3StartVoiceButtonView(Context context) {
        super(context);
        init(context);
    }

    public X3StartVoiceButtonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public X3StartVoiceButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        setOrientation(HORIZONTAL);

        // inflate 布局
        LayoutInflater.from(ctx).inflate(R.layout.x3_item_start_voice_des, this, true);

        pb = findViewById(R.id.pb_bar);
        mic = findViewById(R.id.iv_mic);
        tvDesc = findViewById(R.id.tv_content_des);

        if (pb != null) {
            pb.setAlpha(1f);
            pb.setIndeterminate(true);
            pb.setVisibility(GONE);
        }
        if (mic != null) {
            mic.setAlpha(1f);
            mic.setVisibility(VISIBLE);
        }

        // The internal handler must be registered through super, because this class's
        // setOnClickListener override only stores the caller's listener.
        super.setOnClickListener(v -> handleClick());

        setClickable(true);
    }


    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The caller's listener is never registered with View itself. handleClick invokes it, and
        // passing null removes only that callback while loading still starts on click.
        userClickListener = l;
    }

    /**
     * 设置行为回调。当用户点击并成功进入 loading 后，会回调 onStartAction()。
     */
    public void setOnActionListener(OnActionListener l) {
        actionListener = l;
    }

    /**
     * 在代码中设置描述文案
     */
    public void setDescriptionText(@Nullable CharSequence text) {
        if (tvDesc != null) tvDesc.setText(text);
    }

    /**
     * 在代码中设置描述文案（资源）
     */
    public void setDescriptionText(@StringRes int resId) {
        if (tvDesc != null) tvDesc.setText(resId);
    }

    /**
     * 内部点击处理：进入 loading 后再触发 actionListener（若返回 true 则保持在 loading）。
     * 若没有 actionListener 也保持 loading（直到超时）；actionListener 返回 false 则立即退出 loading。
     */
    private void handleClick() {
        // This is a guard against re-entry. setEnabled(false) below also stops click dispatch
        // while loading.
        if (isLoading) return;
        // 立即进入 loading（视觉反馈）
        setLoading(true);

        // 通知外部点击（如果有）
        if (userClickListener != null) {
            // This runs after loading has started, so isLoading() is already true inside the
            // caller's listener.
            userClickListener.onClick(this);
        }

        // 调用内部回调处理业务；如果回调不存在，视为已接管，保持 loading 直到超时
        boolean handled = actionListener == null || actionListener.onStartAction();

        // 若业务声明未处理，则立即恢复（这样不会一直卡住）
        if (!handled) {
            // Because setLoading has no same-value guard, a listener that called reset itself ends
            // up here in a repeated no-op reset.
            setLoading(false);
        }
        // 否则保持 loading，直到外部调用 reset(...) 或超时
    }

    /**
     * 外部或业务完成后调用以恢复到初始状态
     *
     * @param success 语义字段（目前不会用于改变内部恢复逻辑）
     */
    public void reset(boolean success) {
        // 恢复初始状态
        setLoading(false);
    }

    /**
     * 设置 loading 状态（true 显示 ProgressBar 并禁用点击，false 显示 MIC 并允许点击）
     */
    public void setLoading(boolean loading) {
        // There is no same-value check, so calling setLoading(true) again restarts the timeout
        // from now.
        isLoading = loading;

        // 禁用/启用点击（防止连击）
        setEnabled(!loading);

        if (pb != null) {
            pb.setVisibility(loading ? VISIBLE : GONE);
        }
        if (mic != null) {
            mic.setVisibility(loading ? GONE : VISIBLE);
        }

        // 管理超时回调：先移除旧的回调，再（若 loading）放新的
        removeCallbacks(timeoutRunnable);
        // Removing first ensures only one timeout is ever pending. Zero or a negative value means
        // loading never ends by itself.
        if (loading && maxLoadingMs > 0) {
            postDelayed(timeoutRunnable, maxLoadingMs);
        }
    }



    /**
     * 可选：允许外部查询当前 loading 状态
     */
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isLoading) {
            removeCallbacks(timeoutRunnable);
            if (maxLoadingMs > 0) {
                postDelayed(timeoutRunnable, maxLoadingMs);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // 清理回调，防泄漏
        removeCallbacks(timeoutRunnable);
        // Only the pending timeout is dropped. isLoading stays as it was, and onAttachedToWindow
        // reschedules the timeout on reattach.
        super.onDetachedFromWindow();
    }

    /**
     * 设置 loading 的最大超时（毫秒）。
     * 传 0 表示不自动超时（需要外部或业务显式调用 reset/setLoading(false)）。
     */
    public void setMaxLoadingDurationMillis(long millis) {
        // Zero or a negative value disables the timeout.
        maxLoadingMs = millis;
        // 如果当前在 loading，重新调度超时
        if (isLoading) {
            removeCallbacks(timeoutRunnable);
            if (maxLoadingMs > 0) {
                // The new timeout counts from this call, not from when loading began.
                postDelayed(timeoutRunnable, maxLoadingMs);
            }
        }
    }


    /**
     * 当用户点击并进入 loading 后回调。
     * 返回 true 表示业务已接管（View 保持 loading，直到外部调用 reset()），
     * 返回 false 表示业务未接管（View 会立即退出 loading）。
     */
    public interface OnActionListener {
        boolean onStartAction();
    }

}
