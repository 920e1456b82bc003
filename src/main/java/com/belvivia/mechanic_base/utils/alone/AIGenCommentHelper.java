/*
 * Requests an AI-written comment text from the server and passes the result to one shared
 * listener, and offers view helpers for showing and applying that result. generateAIComment
 * subscribes through HttpCallBack. Success delivers the result bean, and an error or a missing
 * network delivers null. handleAiGenIngComment then switches the start, loading, change and cancel
 * views and fills the EditText from that bean. The in-flight request's Disposable is kept so
 * cancleAiGenComment can stop it. pointQuestionBaseId is a plain field that callers set and read
 * through the singleton.
 */
package com.belvivia.mechanic_base.utils.alone;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvivia.mechanic_base.bean.alone.AiGenCommentReqBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.mapi.api.NetWorkHttp;
import com.belvivia.mechanic_base.mapi.response.HttpCallBack;
import com.belvivia.mechanic_base.mapi.schedulers.RxSchedulersHelper;
import com.belvivia.mechanic_base.utils.HttpStatusHelper;
import com.belvivia.mechanic_base.utils.X3StringUtils;

import io.reactivex.disposables.Disposable;

/**
 * @功能:ai优化备注描述
 */
public class AIGenCommentHelper {

    /**
     * Holds the Disposable handed over by the latest request; it is replaced on each new request
     * and is not cleared after it is disposed.
     */
    private Disposable currentDisposable;
    /**
     * Only one listener is held; setting it again replaces the previous one, and callbacks are
     * dropped while it is null.
     */
    public GenerateAICommentListener aiGenCommentListener;

    /**
     * Status names exposed for callers; this class does not read the first four constants itself.
     */
    public static final String COMMENT_MANAL_EDITE = "COMMENT_MANAL_EDITE";

    public static final String COMMENT_DEFAULT_STATUS = "COMMENT_DEFAULT_STATUS";

    public static final String AI_GEN_COMMENT = "AI_GEN_COMMENT";

    public static final String AI_GEN_COMMENT_ING = "AI_GEN_COMMENT_ING";

    /**
     * Tag put on the start view when an AI comment has been filled in; the empty string is the tag
     * otherwise.
     */
    public static final String HAS_AI_GEN_COMMENT = "has_ai_gen_comment";


    /**
     * Holder class: the instance is created the first time getInstance is called, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class SingleInstance {
        private static final AIGenCommentHelper instance = new AIGenCommentHelper();
    }

    public static AIGenCommentHelper getInstance() {
        return AIGenCommentHelper.SingleInstance.instance;
    }

    /**
     * Each call starts a new request, and the result arrives later through the listener rather
     * than as a return value.
     */
    public void generateAIComment(AiGenCommentReqBean renewAICommentReqVO) {
        NetWorkHttp.getApi().generateAIComment(renewAICommentReqVO).compose(RxSchedulersHelper.defaultComposeRequest()).subscribe(new HttpCallBack<AiGenCommentResultBean>(HttpStatusHelper.getHttpUrlCode("mechanic/generateAIComment")) {
            @Override
            protected void onDone(AiGenCommentResultBean aiGenCommentResultBean) {
                if (aiGenCommentListener != null) {
                    aiGenCommentListener.onGenerateAICommentListener(aiGenCommentResultBean);
                }
            }

            @Override
            protected String LoadingMessage() {
                return null;
            }

            @Override
            protected void showError(String s) {
                // A failure is reported as a null bean, which handleAiGenIngComment treats as a
                // request to restore the start view.
                if (aiGenCommentListener != null) {
                    aiGenCommentListener.onGenerateAICommentListener(null);
                }
            }

            @Override
            protected void NoNetCallBack() {
                // The base handling runs first, then the listener gets null as it does for any
                // other failure.
                super.NoNetCallBack();
                if (aiGenCommentListener != null) {
                    aiGenCommentListener.onGenerateAICommentListener(null);
                }
            }

            @Override
            protected void onCancelNet(Disposable disposable) {
                // Disposes the earlier request before remembering the new one, so only the latest
                // request stays live.
                if (currentDisposable != null) {
                    currentDisposable.dispose();
                }
                currentDisposable = disposable;
            }
        });
    }

    public void cancleAiGenComment() {
        // After disposal RxJava delivers no more events, so the listener is not called for a
        // cancelled request.
        if (currentDisposable != null) {
            currentDisposable.dispose();
        }
    }

    public void setAiGenCommentRote(ImageView iv_Rote) {
        // One full turn takes 500 ms and repeats without end; the animator is neither returned nor
        // stored by this class.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(iv_Rote, "rotation", 0f, 360f);
        rotation.setDuration(500);
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.start();
    }

    public void setAiGenIngAnimation(TextView tv_flash) {
        // The last two stops share one color, so the gradient holds that color from 0.4 of its
        // width to its end.
        int[] colors = new int[]{Color.parseColor("#10A0FF"), Color.parseColor("#D56EF0"), Color.parseColor("#FEA907"), Color.parseColor("#FEA907")};//设置颜色
        float[] cPos = new float[]{0.0f, 0.4f, 0.6f, 1.0f};//设置位置
        // The gradient width is estimated as text size times character count: 14 px text of 10
        // characters gives 140 px, and CLAMP keeps the last color past that.
        LinearGradient mLinearGradient = new LinearGradient(0f, 0f, tv_flash.getPaint().getTextSize() * tv_flash.getText().length(), 0f, colors, cPos, Shader.TileMode.CLAMP);
        tv_flash.getPaint().setShader(mLinearGradient);
        // Forces a redraw so the new shader is used.
        tv_flash.invalidate();
    }

    public void handleAiGenIngComment(AiGenCommentResultBean aiGenCommentResultBean, LinearLayout ll_ai_start_gen_comment, LinearLayout cl_ai_gen_loading, TextView tv_ai_change_comment, EditText editText, TextView tv_ai_cancel_gen_comment) {
        // tv_ai_cancel_gen_comment is not part of this null check, yet both branches below call
        // it.
        if (ll_ai_start_gen_comment == null || cl_ai_gen_loading == null || tv_ai_change_comment == null || editText == null) {
            return;
        }

        if (aiGenCommentResultBean != null) {
            // An empty AI comment brings back the start view with an empty tag; a non-empty one
            // hides the start view, shows the change view and tags it HAS_AI_GEN_COMMENT.
            if (X3StringUtils.isEmpty(aiGenCommentResultBean.getAiComment())) {
                ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                ll_ai_start_gen_comment.setTag("");
                if (cl_ai_gen_loading.getVisibility() != View.GONE)
                    cl_ai_gen_loading.setVisibility(View.GONE);
            } else {
                ll_ai_start_gen_comment.setVisibility(View.GONE);
                tv_ai_change_comment.setVisibility(View.VISIBLE);
                ll_ai_start_gen_comment.setTag(HAS_AI_GEN_COMMENT);
            }
            tv_ai_cancel_gen_comment.setVisibility(View.GONE);
            // The EditText content is replaced in either case, including with an empty result.
            editText.setText(X3StringUtils.getNoNUllStr(aiGenCommentResultBean.getAiComment()));
            if (cl_ai_gen_loading.getVisibility() != View.GONE) {
                cl_ai_gen_loading.setVisibility(View.GONE);
            }
        } else {
            // A null bean, as sent on error or without network, restores the start view and hides
            // the loading and cancel views.
            ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
            ll_ai_start_gen_comment.setTag("");

            if (cl_ai_gen_loading.getVisibility() != View.GONE) {
                cl_ai_gen_loading.setVisibility(View.GONE);
            }
            tv_ai_cancel_gen_comment.setVisibility(View.GONE);
            if (aiGenCommentResultBean != null) {
                editText.setText(X3StringUtils.getNoNUllStr(aiGenCommentResultBean.getAiComment()));
            }
        }

    }

    public void setAiGenCommentListener(GenerateAICommentListener aiGenCommentListener) {
        this.aiGenCommentListener = aiGenCommentListener;
    }

    /**
     * 生成备注和图片关联的poinQuestionBaseId
     */
    public long pointQuestionBaseId; //AI生成备注和图片关联的poinQuestionBaseId

    /**
     * Receives the result bean on success, or null on any failure.
     */
    public interface GenerateAICommentListener {
        void onGenerateAICommentListener(AiGenCommentResultBean aiGenCommentResultBean);

    }


    public long getPointQuestionBaseId() {
        return pointQuestionBaseId;
    }

    public void setPointQuestionBaseId(long pointQuestionBaseId) {
        this.pointQuestionBaseId = pointQuestionBaseId;
    }
}
