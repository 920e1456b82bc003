/*
 * Builds one card per AI-generated inspection checkpoint and appends it to a caller-supplied
 * LinearLayout. addNewAiResultView inflates the card and sets the checkpoint title. It then
 * inflates one answer row per condition into the card's answer container, choosing a status icon
 * from the condition's status string. The newest card in a list starts its marked views at
 * alphaValue, and setAlphaAnimation fades them to full opacity, as in the fault-diagnosis helper.
 * Apart from that alpha field, the lazy singleton holds no state.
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
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import java.util.List;

/**
 * 生成质检列表
 */
public class AiGenDetectionHelper {
    /**
     * Holder idiom: the single instance is created on the first getInstance call under the JVM's
     * thread-safe class initialization.
     */
    private static class SingleInstance {
        private static final AiGenDetectionHelper mInstance = new AiGenDetectionHelper();
    }

    public static AiGenDetectionHelper getInstance() {
        return SingleInstance.mInstance;
    }

    /**
     * From-value of every fade; it is shared by all cards built through this singleton.
     */
    float alphaValue = 0.3f;

    /**
     * @param bean 质检点
     * @param isListLast 是否是集合列表的最后一个元素(如果是就需要动画)
     */
    public void addNewAiResultView(LinearLayout rootView, X3AiDetectionResultBean.ContentBean bean, boolean isDone, boolean isListLast) {
        View subView = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_item_ai_gen, null, false);
        if (isListLast) {
            subView.setAlpha(alphaValue);
        }
        TextView tv_point_name = subView.findViewById(R.id.tv_point_name);
        // The title is the checkpoint label, a full-width colon and the checkpoint name passed
        // through getNoNUllStr.
        tv_point_name.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_check_point)+"："+ X3StringUtils.getNoNUllStr(bean.getCheckpointName()));
        if (isListLast) {
            tv_point_name.setAlpha(alphaValue);
        }
        ImageView iv_del = subView.findViewById(R.id.iv_del);
        if (isListLast) {
            iv_del.setAlpha(alphaValue);
        }
        LinearLayout ll_answer_content = subView.findViewById(R.id.ll_answer_content);
        if (isListLast) {
            ll_answer_content.setAlpha(alphaValue);
        }
        List<X3AiDetectionResultBean.ConditionListBean> conditionList = bean.getConditionList();
        // When isListEmpty reports the list empty, no rows are added and the answer container
        // stays as inflated.
        if(!X3StringUtils.isListEmpty(conditionList) ) {
            for (X3AiDetectionResultBean.ConditionListBean conditionListBean : conditionList) {
                // Each row is inflated without a parent, so its full width and 10dp top spacing
                // come from the LayoutParams below; the same object is set on the view and passed
                // to addView.
                View answerView = LayoutInflater.from(X3MyApp.getInstance().getApp()).inflate(R.layout.x3_item_ai_gen_answer, null, false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.topMargin = X3ScreenUtils.dipToPx(10,X3MyApp.getInstance().getApp());
                answerView.setLayoutParams(lp);
                ImageView iv_answer_status =  answerView.findViewById(R.id.iv_answer_status);
                TextView tv_answer_status =  answerView.findViewById(R.id.tv_answer_status);
                // PASS maps to the normal icon, MINOR to the minor icon, and both DANGEROUS and
                // MAJOR to the error icon. Any other status, including null, leaves the image the
                // row layout defines, and comparing from the literal side keeps a null status from
                // throwing.
                if ("PASS".equals(conditionListBean.getConditionStatus())) {
                    iv_answer_status.setImageResource(R.mipmap.x3_detection_answer_normal);
                } else if ("MINOR".equals(conditionListBean.getConditionStatus())) {
                    iv_answer_status.setImageResource(R.mipmap.x3_detection_answer_minor);
                } else if ("DANGEROUS".equals(conditionListBean.getConditionStatus()) || "MAJOR".equals(conditionListBean.getConditionStatus())) {
                    iv_answer_status.setImageResource(R.mipmap.x3_detection_answer_error);
                }
                tv_answer_status.setText(X3StringUtils.getNoNUllStr(conditionListBean.getConditionName()));
                ll_answer_content.addView(answerView, lp);
            }
        }

        // Only these four views are faded; the answer rows were never dimmed one by one and fade
        // with their container.
        if (isListLast) {
            setAlphaAnimation(tv_point_name);
            setAlphaAnimation(iv_del);
            setAlphaAnimation(ll_answer_content);
            setAlphaAnimation(subView);
        }
        // Same 16dp side margins and 24dp bottom margin as the diagnosis cards, so both kinds line
        // up in one column.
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
        // Fades from alphaValue to 1 over 800 ms; on cancel, the listener pins the view at full
        // opacity.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(alphaView, "alpha", alphaValue, 1);
        alphaAnimator.setDuration(800);
        alphaAnimator.start();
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
