// Stand-in for BasePopup 2.x (razerdp.basepopup): a popup content view shown centred in a dimmed full-screen Dialog.
package razerdp.basepopup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public abstract class BasePopupWindow {
    private final Context context;
    private final FrameLayout root;
    private final View contentView;
    private final Dialog dialog;
    private boolean adjustInputMethod = true;
    private EditText autoShowInputView;
    private boolean dismissing;

    public BasePopupWindow(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        contentView = onCreateContentView();
        if (contentView != null) {
            ViewGroup.LayoutParams lp = contentView.getLayoutParams();
            FrameLayout.LayoutParams flp = lp == null
                    ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new FrameLayout.LayoutParams(lp);
            flp.gravity = Gravity.CENTER;
            root.addView(contentView, flp);
        }
        root.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && contentView != null) {
                Rect r = new Rect();
                contentView.getHitRect(r);
                if (!r.contains((int) event.getX(), (int) event.getY())) {
                    dismiss();
                }
            }
            return true;
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(d -> {
            dismissing = false;
            onDismiss();
        });
        if (contentView != null) {
            onViewCreated(contentView);
        }
    }

    public BasePopupWindow(Dialog dialog) {
        this(dialog.getContext());
    }

    public abstract View onCreateContentView();

    protected View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, root, false);
    }

    public void onViewCreated(View contentView) {
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public BasePopupWindow setAdjustInputMethod(boolean adjust) {
        adjustInputMethod = adjust;
        return this;
    }

    public BasePopupWindow setBackPressEnable(boolean enable) {
        dialog.setCancelable(enable);
        return this;
    }

    public BasePopupWindow setAutoShowInputMethod(EditText editText, boolean show) {
        autoShowInputView = show ? editText : null;
        return this;
    }

    /** Keeps the content above the keyboard; the flag's finer alignment modes are not distinguished. */
    public BasePopupWindow setAdjustInputMode(int viewId, int flag) {
        // The stub also ignores viewId. In BasePopup, viewId names the view that is kept above the
        // keyboard.
        adjustInputMethod = true;
        return this;
    }

    public void showPopupWindow() {
        if (dialog.isShowing()) {
            return;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
            int mode = adjustInputMethod ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            if (autoShowInputView != null) {
                mode |= WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
            }
            window.setSoftInputMode(mode);
        }
        dialog.show();
        Animation show = onCreateShowAnimation();
        if (show != null && contentView != null) {
            contentView.startAnimation(show);
        }
        if (autoShowInputView != null) {
            EditText et = autoShowInputView;
            et.requestFocus();
            et.post(() -> {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
    }

    public void dismiss() {
        if (!dialog.isShowing() || dismissing) {
            return;
        }
        Animation anim = onCreateDismissAnimation();
        if (anim == null || contentView == null || anim.getDuration() <= 0) {
            dialog.dismiss();
            return;
        }
        dismissing = true;
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.post(dialog::dismiss);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentView.startAnimation(anim);
    }

    /** Called when the popup has been dismissed. */
    public void onDismiss() {
    }
}
