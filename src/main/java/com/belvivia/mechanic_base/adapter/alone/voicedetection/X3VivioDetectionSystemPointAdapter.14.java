package com.belvivia.mechanic_base.adapter.alone.voicedetection;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionCacheManager;

/**
 * Adapter for a list of check points. The comment cache is keyed by workBaseId together with each
 * point's template system id, question-to-item id and question base id.
 */
public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * This is the first part of every cache key used by showPointComment, so it must match the
     * work order whose comments are being shown.
     */
    long workBaseId;
    final VoiceDetectionCacheManager cacheManager;

    /**
     * 单条检测点的 ViewHolder
     */
    public class PointViewHolder extends RecyclerView.ViewHolder {
        EditText ed_item_comment;
        LinearLayout ll_voice_del;
        LinearLayout ll_comment_root;
        LinearLayout ll_ai_start_gen_comment;
        TextView tv_ai_cancel_gen_comment;
        TextView tv_ai_change_comment;
        RelativeLayout rrl_voice;
        LinearLayout cl_ai_gen_loading;
        // AI 评论生成状态标志，true 表示正在生成（隐藏评论相关元素，显示浮窗），false 表示未在生成
        private volatile boolean isCommentGeneratingActive = false;

        public PointViewHolder(@NonNull View itemView) {
            super(itemView);
            ed_item_comment = itemView.findViewById(R.id.ed_item_comment);
            rrl_voice = itemView.findViewById(R.id.rrl_voice);
            ll_voice_del = itemView.findViewById(R.id.ll_voice_del);
            ll_comment_root = itemView.findViewById(R.id.ll_comment_root);
            ll_ai_start_gen_comment = itemView.findViewById(R.id.ll_ai_start_gen_comment);
            tv_ai_cancel_gen_comment = itemView.findViewById(R.id.tv_ai_cancel_gen_comment);
            tv_ai_change_comment = itemView.findViewById(R.id.tv_ai_change_comment);
            cl_ai_gen_loading = itemView.findViewById(R.id.cl_ai_gen_loading);
        }

        /**
         * 显示 AI 评论生成中的状态：隐藏评论相关 UI 元素（评论输入框、语音区域、AI 按钮等），显示生成中浮窗
         */
        public void showCommentGenerating() {
            // The flag is set before the post so that a later hide or showAiGeneratingLoading call
            // can cancel the queued UI change. The animation starts right away, before the queued
            // visibility changes run.
            X3LogUtils.e("AiCommentUI", "showCommentGenerating: 开始执行，隐藏所有评论相关元素");

            // 设置状态为生成中
            isCommentGeneratingActive = true;

            // 通过 View.post() 将 UI 操作加入队列
            itemView.post(() -> {
                // 再次检查状态，防止在 post 等待期间状态被重置
                if (!isCommentGeneratingActive) {
                    // If the flag was cleared after the post was queued, the comment area stays as
                    // the later call left it. Without this check, a delayed callback could hide
                    // the comment views again after they had been restored.
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: post 回调被跳过（isCommentGeneratingActive=false）");
                    return;
                }

                X3LogUtils.e("AiCommentUI", "showCommentGenerating: post 回调开始执行");

                // 显示生成中浮窗
                if (cl_ai_gen_loading != null && cl_ai_gen_loading.getVisibility() != VISIBLE) {
                    // Each view is changed only when its visibility actually differs, so only real
                    // transitions are applied and logged. Views missing from the inflated layout
                    // are null and are skipped.
                    cl_ai_gen_loading.setVisibility(VISIBLE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: cl_ai_gen_loading 设为 VISIBLE");
                }
                // 隐藏评论编辑框
                if (ed_item_comment != null && ed_item_comment.getVisibility() != GONE) {
                    ed_item_comment.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: ed_item_comment 设为 GONE");
                }
                // 隐藏语音标记区域
                if (ll_voice_del != null && ll_voice_del.getVisibility() != GONE) {
                    ll_voice_del.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: ll_voice_del 设为 GONE");
                }
                // 隐藏评论输入框容器
                if (rrl_voice != null && rrl_voice.getVisibility() != GONE) {
                    rrl_voice.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: rrl_voice 设为 GONE");
                }
                // 隐藏 AI 按钮容器
                if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                    ll_ai_start_gen_comment.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: ll_ai_start_gen_comment 设为 GONE");
                }
                // 隐藏取消按钮
                if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != GONE) {
                    tv_ai_cancel_gen_comment.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: tv_ai_cancel_gen_comment 设为 GONE");
                }
                // 隐藏修改按钮
                if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != GONE) {
                    tv_ai_change_comment.setVisibility(GONE);
                    X3LogUtils.e("AiCommentUI", "showCommentGenerating: tv_ai_change_comment 设为 GONE");
                }
                X3LogUtils.e("AiCommentUI", "showCommentGenerating: post 回调执行完成");
            });

            // 启动动画
            startCommentGeneratingAnimation();

            X3LogUtils.e("AiCommentUI", "showCommentGenerating: 方法执行完成（UI 操作已加入队列）");
        }

        /**
         * 显示生成中状态：保留评论编辑框和语音区域，隐藏 AI 生成按钮、显示取消按钮，并显示"AI生成中"浮窗
         */
        public void showAiGeneratingLoading() {
            // Clearing the flag here also drops any showCommentGenerating callback still waiting
            // in the queue, so the comment views stay visible. These changes run at once rather
            // than through a post, and the change button is left as it was.
            X3LogUtils.e("AiCommentUI", "showAiGeneratingLoading: 开始执行，保留评论相关元素");

            // 设置状态为未生成（即评论相关元素为可见状态）
            isCommentGeneratingActive = false;

            // 显示生成中浮窗
            if (cl_ai_gen_loading != null && cl_ai_gen_loading.getVisibility() != VISIBLE) {
                cl_ai_gen_loading.setVisibility(VISIBLE);
            }

            // 保留评论编辑框
            if (ed_item_comment != null && ed_item_comment.getVisibility() != VISIBLE) {
                ed_item_comment.setVisibility(VISIBLE);
            }
            // 保留语音标记区域
            if (ll_voice_del != null && ll_voice_del.getVisibility() != VISIBLE) {
                ll_voice_del.setVisibility(VISIBLE);
            }
            // 保留评论输入框容器
            if (rrl_voice != null && rrl_voice.getVisibility() != VISIBLE) {
                rrl_voice.setVisibility(VISIBLE);
            }

            // 隐藏 AI 生成按钮，显示取消按钮
            if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                ll_ai_start_gen_comment.setVisibility(GONE);
            }
            if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != VISIBLE) {
                tv_ai_cancel_gen_comment.setVisibility(VISIBLE);
            }

            // 启动动画
            startCommentGeneratingAnimation();

            X3LogUtils.e("AiCommentUI", "showAiGeneratingLoading: 执行完成");
        }

        /**
         * 隐藏 AI 评论生成中的状态：显示评论相关元素，隐藏生成中浮窗
         */
        public void hideCommentGenerating() {
            // This is the default path: the voice area is shown, and the AI start button is shown
            // when the AI comment setting is on.
            hideCommentGenerating(false);
        }

        /**
         * 隐藏 AI 评论生成中的状态：显示评论相关元素，隐藏生成中浮窗
         *
         * @param forceShowServiceContainer 为 true 时隐藏语音标记区域和 AI 按钮容器
         */
        public void hideCommentGenerating(boolean forceShowServiceContainer) {
            // 重置状态为未生成
            isCommentGeneratingActive = false;
            // The flag is cleared first so that a queued showCommentGenerating callback cannot
            // re-hide what this method shows.
            X3LogUtils.e("AiCommentUI", "hideCommentGenerating: 重置 isCommentGeneratingActive=false");

            // 隐藏生成中浮窗
            if (cl_ai_gen_loading != null && cl_ai_gen_loading.getVisibility() != GONE) {
                cl_ai_gen_loading.setVisibility(GONE);
            }
            // The animation is stopped even if the overlay was already gone.
            stopCommentGeneratingAnimation();

            // 显示评论编辑框
            if (ed_item_comment != null && ed_item_comment.getVisibility() != VISIBLE) {
                ed_item_comment.setVisibility(VISIBLE);
            }
            // 语音标记区域
            if (forceShowServiceContainer) {
                // When true, the voice area is hidden rather than shown. The AI start button below
                // follows the same rule.
                if (ll_voice_del != null && ll_voice_del.getVisibility() != GONE) {
                    ll_voice_del.setVisibility(GONE);
                }
            } else {
                if (ll_voice_del != null && ll_voice_del.getVisibility() != VISIBLE) {
                    ll_voice_del.setVisibility(VISIBLE);
                }
            }
            // 显示评论输入框容器
            if (rrl_voice != null && rrl_voice.getVisibility() != VISIBLE) {
                rrl_voice.setVisibility(VISIBLE);
            }
            // AI 按钮容器（仅在 AI 评论开启时处理）
            if ((boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false)) {
                // When the per-user AI comment setting is off, the AI start button is left
                // untouched. The cancel and change buttons are never touched by this method.
                if (ll_ai_start_gen_comment != null) {
                    if (forceShowServiceContainer) {
                        if (ll_ai_start_gen_comment.getVisibility() != GONE) {
                            ll_ai_start_gen_comment.setVisibility(GONE);
                        }
                    } else {
                        if (ll_ai_start_gen_comment.getVisibility() != VISIBLE) {
                            ll_ai_start_gen_comment.setVisibility(VISIBLE);
                            X3LogUtils.e("ui_debug", "666666666");
                        }
                    }
                }
            }
        }

        /**
         * 根据评论内容调整相关按钮的显示以及 ed_item_comment、ll_comment_root 的布局参数
         */
        public void updateCommentLayout(String comment) {
            // The setting is stored per login under the key "<area code + mobile>AI_GEN_COMMENT"
            // and defaults to false.
            boolean aiGenCommentEnabled = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            if (X3StringUtils.isEmpty(comment)) {
                if (ll_voice_del != null && ll_voice_del.getVisibility() != GONE) {
                    ll_voice_del.setVisibility(GONE);
                }
                // 无评论内容时隐藏 AI 相关按钮
                if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                    ll_ai_start_gen_comment.setVisibility(GONE);
                }
                if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != GONE) {
                    tv_ai_cancel_gen_comment.setVisibility(GONE);
                }
                if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != GONE) {
                    tv_ai_change_comment.setVisibility(GONE);
                }
                // 宽度自适应 - 设置 ll_comment_root 为 wrap_content，并让它在父布局中垂直居中
                if (aiGenCommentEnabled || AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                    // Layout params are replaced only when AI generation or the real-time
                    // recognizer switch is on. Otherwise the layout from the XML stays. With an
                    // empty comment, the root sits at the end of the row, vertically centred.
                    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                    rootParams.addRule(RelativeLayout.ALIGN_PARENT_END);  // 在父布局的最右边
                    // A value of -1 is RelativeLayout.TRUE, so this matches the single-argument
                    // addRule form.
                    rootParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);  // 垂直居中
                    if (ll_comment_root != null) {
                        ll_comment_root.setLayoutParams(rootParams);
                    }
                    // The edit box fills the width, but its 80dp end margin keeps the text clear
                    // of the icons placed at the end.
                    RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    // 使用新的布局参数（不含 BELOW 规则），让 ed_item_comment 垂直居中
                    editParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    // 设置右侧边距，给图标留出空间
                    editParams.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                    if (ed_item_comment != null) {
                        ed_item_comment.setLayoutParams(editParams);
                    }
                }
            } else {
                if (ll_voice_del != null && ll_voice_del.getVisibility() != VISIBLE) {
                    ll_voice_del.setVisibility(VISIBLE);
                }
                // 有评论内容时显示 AI 重新生成按钮（仅在 AI 开启时）
                if (aiGenCommentEnabled || AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                    // With text present, the edit box is pinned to the top and the root row moves
                    // below it, with a 5dp gap, so the buttons sit under the text.
                    RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                    editParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);  // 在父布局的最上边
                    if (ed_item_comment != null) {
                        ed_item_comment.setLayoutParams(editParams);
                    }
                    if (ll_comment_root != null) {
                        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                        rootParams.addRule(RelativeLayout.BELOW, ed_item_comment.getId());
                        rootParams.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                        ll_comment_root.setLayoutParams(rootParams);
                    }
                    // The start button is only ever shown here. When either check fails, it keeps
                    // whatever visibility it already had.
                    if (aiGenCommentEnabled && AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                        if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != VISIBLE) {
                            ll_ai_start_gen_comment.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        }

        /**
         * 显示检测点评语，缓存无则从系统默认取
         */
        public void showPointComment(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean shouldCheckPoint) {
            // Lookup by the same four-part key used for writes.
            String comment = cacheManager.getComment(workBaseId
                    , shouldCheckPoint.questionDetectionTempletSystemId
                    , shouldCheckPoint.questionToItemId
                    , shouldCheckPoint.questionBaseId);
            // Null means no cache entry, so an empty cached comment is kept as is. On a miss, the
            // server evaluation is copied into the cache so that later binds read the same value.
            if (comment == null) {
                comment = X3StringUtils.getNoNUllStr(shouldCheckPoint.evaluation);
                cacheManager.updateComment(workBaseId
                        , shouldCheckPoint.questionDetectionTempletSystemId
                        , shouldCheckPoint.questionToItemId
                        , shouldCheckPoint.questionBaseId
                        , comment);
            }
            // The tag is true only while setText runs. TextWatchers fire synchronously inside
            // setText, so they can tell this programmatic update from user typing.
            ed_item_comment.setTag(R.id.x3_voice_is_setting_text, true);
            ed_item_comment.setText(comment);
            ed_item_comment.setTag(R.id.x3_voice_is_setting_text, false);
        }

        /**
         * 根据 aiCommentGenerateStatus 动态更新 AI 评论按钮的显示和状态
         */
        public void restoreAiCommentButtonState(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean shouldCheckPoint) {
            // 检查 AI 评论功能是否开启
            boolean aiCommentEnabled = (boolean) SpHelper.getData(
                    UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
            // When the setting is off, all AI buttons and the tag keep their current state.
            if (!aiCommentEnabled) {
                return;
            }

            // 根据 aiCommentGenerateStatus 更新按钮显示
            switch (shouldCheckPoint.aiCommentGenerateStatus) {
                // Statuses other than -1, 0, 1 and 2 match no case and change nothing. Cases -1
                // and 1 leave the start button's tag as it was.
                case -1:  // 不显示 AI 评论按钮
                    if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                        ll_ai_start_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != GONE) {
                        tv_ai_cancel_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != GONE) {
                        tv_ai_change_comment.setVisibility(GONE);
                    }
                    break;
                case 0:  // 显示 AI 生成按钮
                    if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != VISIBLE) {
                        ll_ai_start_gen_comment.setVisibility(VISIBLE);
                    }
                    if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != GONE) {
                        tv_ai_cancel_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != GONE) {
                        tv_ai_change_comment.setVisibility(GONE);
                    }
                    if (ll_ai_start_gen_comment != null) {
                        // An empty tag marks a point with no generated comment. Status 2 sets it
                        // to "has_ai_gen_comment" instead.
                        ll_ai_start_gen_comment.setTag("");
                    }
                    break;
                case 1:  // 显示 AI 取消按钮
                    if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                        ll_ai_start_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != VISIBLE) {
                        tv_ai_cancel_gen_comment.setVisibility(VISIBLE);
                    }
                    if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != GONE) {
                        tv_ai_change_comment.setVisibility(GONE);
                    }
                    break;
                case 2:  // 显示 AI 修改按钮
                    if (ll_ai_start_gen_comment != null && ll_ai_start_gen_comment.getVisibility() != GONE) {
                        ll_ai_start_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_cancel_gen_comment != null && tv_ai_cancel_gen_comment.getVisibility() != GONE) {
                        tv_ai_cancel_gen_comment.setVisibility(GONE);
                    }
                    if (tv_ai_change_comment != null && tv_ai_change_comment.getVisibility() != VISIBLE) {
                        tv_ai_change_comment.setVisibility(VISIBLE);
                    }
                    if (ll_ai_start_gen_comment != null) {
                        ll_ai_start_gen_comment.setTag("has_ai_gen_comment");
                    }
                    break;
            }
        }

        /**
         * Holds the views of one child row. All lookups are made against the given root, not
         * itemView.
         */
        public class ChildVH {
            final View root;
            final RelativeLayout rl_container;
            final ImageView iv_img;
            final LinearLayout ll_service_show_content;
            final TextView tv_add_service;
            final TextView tv_miles;
            final ImageView iv_del;
            final View v_divider;

            public ChildVH(View root) {
                this.root = root;
                rl_container = root.findViewById(R.id.rl_container);
                iv_img = root.findViewById(R.id.iv_img);
                ll_service_show_content = root.findViewById(R.id.ll_service_show_content);
                tv_add_service = root.findViewById(R.id.tv_add_service);
                tv_miles = root.findViewById(R.id.tv_miles);
                iv_del = root.findViewById(R.id.iv_del);
                v_divider = root.findViewById(R.id.v_divider);

            }
        }
    }

}
