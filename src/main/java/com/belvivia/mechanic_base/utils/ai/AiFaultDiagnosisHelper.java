/*
 * Builds one expandable card per AI fault-diagnosis step and appends it to a caller-supplied
 * LinearLayout. addNewAiResultView inflates the item layout and fills the step heading and the
 * location, method and reason rows from the bean. It then wires a header click that collapses or
 * expands the detail block, and adds the card with fixed margins. When the card is flagged as the
 * newest in the list, each inner view starts at alphaValue and setAlphaAnimation fades it up to
 * full opacity. Apart from that alpha field, the lazy singleton holds no state.
 */
package com.belvivia.mechanic_base.utils.ai;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;

public class AiFaultDiagnosisHelper {

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the single instance,
     * only on the first getInstance call, and class initialization is thread-safe without explicit
     * locking.
     */
    private static class SingleInstance {
        private static final AiFaultDiagnosisHelper mInstance = new AiFaultDiagnosisHelper();
    }

    public static AiFaultDiagnosisHelper getInstance() {
        return SingleInstance.mInstance;
    }

    /**
     * Starting opacity for the newest card and the from-value of every animation in
     * setAlphaAnimation; because it is a field of the singleton, any change applies to all later
     * cards.
     */
    float alphaValue = 0.3f;

    /**
     * @param bean AI提问
     * @param isDone 是否执行完毕 (如果完毕，分割线是否需要显示)
     * @param isListLast 是否是集合列表的最后一个元素(如果是就需要动画)
     */
    public void addNewAiResultView(LinearLayout rootView, X3AiFaultResponseBean.ConsultationListBean bean, boolean isDone, boolean isListLast) {
        // Inflated with the application context and no parent, so the root layout params in the
        // XML are dropped; the LayoutParams built at the end supply width and margins instead.
        View subView = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_ai_answer_item, null, false);
        if (isListLast) {
            subView.setAlpha(alphaValue);
        }
        TextView tv_step = subView.findViewById(R.id.tv_step);

        // The heading is the step label, a space, the index, a full-width colon, the step name and
        // the probability in full-width brackets, e.g. index 3 gives label + " 3：" + name + "（" +
        // probability + "）", with name and probability passed through getNoNUllStr first.
        tv_step.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_ask_step) + " " + bean.getIndex()+"：" + X3StringUtils.getNoNUllStr(bean.getStepName()) + "（" + X3StringUtils.getNoNUllStr(bean.getProbability()) + "）");
        if (isListLast) {
            tv_step.setAlpha(alphaValue);
        }
        TextView tv_loc_label = subView.findViewById(R.id.tv_loc_label);
        tv_loc_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_ask_loc));
        if (isListLast) {
            tv_loc_label.setAlpha(alphaValue);
        }
        TextView tv_loc = subView.findViewById(R.id.tv_loc);
        tv_loc.setText(X3StringUtils.getNoNUllStr(bean.getLocation()));
        if (isListLast) {
            tv_loc.setAlpha(alphaValue);
        }
        TextView tv_method_label = subView.findViewById(R.id.tv_method_label);
        tv_method_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_ask_method));
        if (isListLast) {
            tv_method_label.setAlpha(alphaValue);
        }
        TextView tv_method = subView.findViewById(R.id.tv_method);
        tv_method.setText(X3StringUtils.getNoNUllStr(bean.getMethod()));
        if (isListLast) {
            tv_method.setAlpha(alphaValue);
        }
        TextView tv_reason_label = subView.findViewById(R.id.tv_reason_label);
        tv_reason_label.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_ai_ask_reason));
        if (isListLast) {
            tv_reason_label.setAlpha(alphaValue);
        }
        TextView tv_reason = subView.findViewById(R.id.tv_reason);
        tv_reason.setText(X3StringUtils.getNoNUllStr(bean.getReason()));
        if (isListLast) {
            tv_reason.setAlpha(alphaValue);
        }
        LinearLayout ll_sub = subView.findViewById(R.id.ll_sub);
        if (isListLast) {
            ll_sub.setAlpha(alphaValue);
        }
        ImageView iv_left_op = subView.findViewById(R.id.iv_left_op);
        if (isListLast) {
            iv_left_op.setAlpha(alphaValue);
        }
        View v_bottom_divider = subView.findViewById(R.id.v_bottom_divider);
        // The bottom divider is shown only once the answer is done; otherwise it is GONE and takes
        // no space.
        v_bottom_divider.setVisibility(isDone?View.VISIBLE:View.GONE);
        iv_left_op.setImageResource(R.mipmap.x3_ai_answer_expand);
        // Every card starts expanded, with the expand icon matching that state, so the first click
        // collapses it.
        ll_sub.setVisibility(View.VISIBLE);

        LinearLayout ll_top = subView.findViewById(R.id.ll_top);
        ll_top.setOnClickListener((v) -> {
            // Returns early when isFastClickView reports true for ll_top, leaving the block as it
            // was.
            if (X3Utils.isFastClickView(ll_top)) {
                return;
            }
            // Toggles between VISIBLE and GONE and swaps the icon to match; if ll_sub were
            // INVISIBLE, neither branch runs and the click changes nothing.
            if (ll_sub.getVisibility() == View.VISIBLE) {
                ll_sub.setVisibility(View.GONE);
                iv_left_op.setImageResource(R.mipmap.x3_ai_answer_close);
            } else if(ll_sub.getVisibility() == View.GONE) {
                ll_sub.setVisibility(View.VISIBLE);
                iv_left_op.setImageResource(R.mipmap.x3_ai_answer_expand);
            }
        });
        // Each view dimmed above is animated back to 1. Alpha compounds down the view tree, so at
        // the start a child at 0.3 inside the card at 0.3 draws at about 0.09, and all reach full
        // opacity together after 800 ms.
        if (isListLast) {
            setAlphaAnimation(tv_step);
            setAlphaAnimation(tv_loc);
            setAlphaAnimation(tv_method);
            setAlphaAnimation(tv_reason);
            setAlphaAnimation(ll_sub);
            setAlphaAnimation(iv_left_op);
            setAlphaAnimation(tv_loc_label);
            setAlphaAnimation(tv_method_label);
            setAlphaAnimation(tv_reason_label);
            setAlphaAnimation(subView);
        }
        // Full width, height wrapping content, with 16dp side margins, no top margin and 24dp
        // below, converted to pixels through the app context.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(X3ScreenUtils.dipToPx(16,X3MyApp.getInstance().getApp()),
                0,
                X3ScreenUtils.dipToPx(16,X3MyApp.getInstance().getApp()),
                X3ScreenUtils.dipToPx(24,X3MyApp.getInstance().getApp()));
        rootView.addView(subView, lp);

    }


    /**
     * 设置透明动画
     */
    private void setAlphaAnimation(View alphaView) {
        // Animates the view's alpha property from alphaValue to 1 over 800 ms, starting
        // immediately.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(alphaView, "alpha", alphaValue, 1);
        alphaAnimator.setDuration(800);
        alphaAnimator.start();
        // If the animation is cancelled, the listener pins the view at full opacity so it is not
        // left partly transparent.
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                alphaView.setAlpha(1);
                alphaAnimator.cancel();
            }
        });
    }
}
