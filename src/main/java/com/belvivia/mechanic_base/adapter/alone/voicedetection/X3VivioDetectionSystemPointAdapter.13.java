package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * dataList is read at click time by the holders, so it must stay in step with what the adapter has
 * notified.
 */
public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 当前爱车里程
    private double currentMiles;
    // 里程单位
    private String km;

    public List<AloneNewBean.ItemQuestionListBean> dataList;

    private OnRecommendServiceListener recommendListener;

    public interface OnRecommendServiceListener {
        void onAddRecServicesListener(int position, long questionBaseId,
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean deductionBean,
                String description,
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> deductionList);

        void onEditRecServicesListener(int position, long questionBaseId, AloneServiceListBean serviceBean);

        void onDeleteRecServicesListener(int position, long questionBaseId, AloneServiceListBean serviceBean);

        void onRequestAiRecommendService(long firstId, long secondId, long thirdId, String firstText, String secondText,
                boolean firstFlag, boolean secondFlag);

        /**
         * Called when an answer is cleared. The listener is expected to drop every recommended
         * service for that question.
         */
        void onAnswerClearedDeleteAllRecommendServices(int position, long questionBaseId);

        /**
         * Called when a status changes to pass. itemId identifies the item whose recommended
         * services should be removed.
         */
        void onStatusChangedToPassDeleteRecommendServices(int position, long questionBaseId, long itemId);
    }

    /**
     * Holds two sections behind ViewStubs that are inflated only on demand. All fields from those
     * sections stay null until the matching ensure method succeeds.
     */
    public class PointViewHolder extends RecyclerView.ViewHolder {
        // 推荐服务区 (ViewStub 按需加载的子视图)
        LinearLayout ll_add_and_loading;
        LinearLayout ll_check_add;
        RelativeLayout rl_add;
        RelativeLayout rl_ai_rec_service_gen_loading_root;
        ImageView iv_rec_service_status_circle;
        TextView tv_rec_service_identify_ing;

        // 评论区 (按需注入的 ViewStub 子视图)
        LinearLayout ll_voice_del;
        LinearLayout ll_comment_root;
        LinearLayout ll_ai_start_gen_comment;
        TextView tv_ai_cancel_gen_comment;
        TextView tv_ai_change_comment;
        RelativeLayout rrl_voice;
        X3TimerTextView ttv_voice_rec_big;
        ImageView iv_voice_stop;
        LinearLayout ll_voice_recognize_progress;
        RelativeLayout rl_voice_rec_del;
        AudioVoiceWaveView awv_voice_wave;
        LinearLayout cl_ai_gen_loading;
        ImageView iv_status_circle;
        TextView tv_ai_gen_label;
        TextView tv_identify_ing;
        EditText ed_item_comment;

        // 按需加载的 ViewStub
        ViewStub vs_recommend_service;
        ViewStub vs_comment_section;

        // 视图按需加载控制标志
        boolean recommendInflated = false;
        boolean commentInflated = false;

        View inflatedRecommendView;
        View inflatedCommentView;

        TextView tv_check_add;
        TextView tv_default_add;

        /**
         * Children removed from ll_check_add during a bind are kept here instead of being
         * discarded.
         */
        private final ArrayDeque<View> recPool = new ArrayDeque<>();

        // 透明度渐显入场动效
        private void animateAppear(View v) {
            // Set to fully transparent first so the view never shows a frame at full opacity
            // before the 150 ms fade.
            v.setAlpha(0f);
            v.animate().alpha(1f).setDuration(150).start();
        }

        // 一个简单的 DP 转 PX 方法 (避免硬编码)
        private int dp(int value) {
            // Converts using the application context, so it works even before the holder is
            // attached.
            return X3ScreenUtils.dipToPx(value, X3MyApp.getInstance().getApp());
        }

        /**
         * Cached on each service child view as its tag, so updates can skip repeated findViewById
         * calls.
         */
        public class ChildVH {
            final View root;              // 子项根视图
            final RelativeLayout rl_container;
            final ImageView iv_img;
            final LinearLayout ll_service_show_content;
            final TextView tv_add_service;
            final TextView tv_miles;
            final ImageView iv_del;
            final View v_divider;

            public ChildVH(View root) {
                this.root = root;
                // 只以需要编程的控件为准，避免过多 findViewById
                this.rl_container = root.findViewById(R.id.rl_container);
                this.iv_img = root.findViewById(R.id.iv_img);
                this.ll_service_show_content = root.findViewById(R.id.ll_service_show_content);
                this.tv_add_service = root.findViewById(R.id.tv_add_service);
                this.tv_miles = root.findViewById(R.id.tv_miles);
                this.iv_del = root.findViewById(R.id.iv_del);
                this.v_divider = root.findViewById(R.id.v_divider);
            }
        }

        private void updateChildIfChanged(View item, AloneServiceListBean bean, boolean isLast) {

            // The item's tag must hold a ChildVH, otherwise this cast throws. Views created here
            // are bound through bindChild, and updates rely on that tag being in place.
            ChildVH vh = (ChildVH) item.getTag();

            // 分割线展示/隐藏（幂等）
            vh.v_divider.setVisibility(isLast ? View.GONE : View.VISIBLE);

            // 1) 服务名（仅在变化时写）
            final String oldT = X3StringUtils.getNoNUllStr(vh.tv_add_service.getText().toString());
            final String newT = bean.getTouchServiceBaseName();
            // Writes the name only when it differs from what is displayed.
            if (!oldT.equals(newT))
                vh.tv_add_service.setText(newT);

            // 2) 里程（仅在变化时写）
            String oldM = X3StringUtils.getNoNUllStr(vh.tv_miles.getText().toString());
            String target = "";
            final String type = bean.getReductionType();
            // With no reduction type, target stays empty and the mileage text is cleared.
            if (!X3StringUtils.isEmpty(type)) {
                if (type.equals("MILE")) {
                    // Truncates toward zero after subtracting the current mileage. For example,
                    // 12000.7 − 10000 gives 2000, shown as "2000" followed by km. Any gap under
                    // one unit, and any overdue gap, falls to zero or below and shows the "now"
                    // text.
                    long recommendMiles = (long) (bean.getRecommendSafeMiles() - currentMiles);
                    if (recommendMiles <= 0) {
                        target = X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work);
                    } else {
                        final String mainRecommendMile = X3StringUtils.getInstance().getResourcesString(R.string.km_after_notice);
                        target = String.format(mainRecommendMile, recommendMiles + km);
                    }
                } else {
                    final String warningDate = bean.getWarningDate();
                    try {
                        final int differMonth = X3DateUtils.getDifferMonth(new Date(System.currentTimeMillis()),
                                X3DateUtils.stringToDate(warningDate, "yyyy-MM-dd HH:mm:ss"));
                        // Zero months shows the "now" text and one uses the singular string. Every
                        // other value, negative ones included, goes through the plural format.
                        if (differMonth == 0) {
                            target = X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work);
                        } else if (differMonth == 1) {
                            final String mainRecommendMonth = X3StringUtils.getInstance().getResourcesString(R.string.how_many_month);
                            target = String.format(mainRecommendMonth, differMonth);
                        } else {
                            final String mainRecommendMonth = X3StringUtils.getInstance().getResourcesString(R.string.how_many_months);
                            target = String.format(mainRecommendMonth, differMonth);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Skips setText when the text is unchanged, so rebinding an unchanged item does not
            // rewrite the view.
            if (!oldM.equals(target))
                vh.tv_miles.setText(target);
        }

        public void ensureRecommendServiceInflated(){
            // The flag keeps a second inflate from being attempted on a holder that already has
            // its views.
            if (!recommendInflated && vs_recommend_service != null){
                long startTime = System.currentTimeMillis();
                // ViewStub.inflate throws once the stub has already replaced itself. The catch
                // then recovers the existing views from itemView.
                try {
                    inflatedRecommendView = vs_recommend_service.inflate();
                    recommendInflated = true;

                    tv_check_add = inflatedRecommendView.findViewById(R.id.tv_check_add);
                    tv_default_add = inflatedRecommendView.findViewById(R.id.tv_default_add);
                    ll_check_add = inflatedRecommendView.findViewById(R.id.ll_check_add);
                    rl_add = inflatedRecommendView.findViewById(R.id.rl_add);
                    ll_add_and_loading = inflatedRecommendView.findViewById(R.id.ll_add_and_loading);
                    rl_ai_rec_service_gen_loading_root = inflatedRecommendView.findViewById(R.id.rl_ai_rec_service_gen_loading_root);
                    iv_rec_service_status_circle = inflatedRecommendView.findViewById(R.id.iv_rec_service_status_circle);
                    tv_rec_service_identify_ing = inflatedRecommendView.findViewById(R.id.tv_rec_service_identify_ing);

                    setupRecommendServiceClickListeners();
                    // The inflate cost is logged each time; the fallback path logs nothing.
                    long endTime = System.currentTimeMillis();
                    X3LogUtils.e("⏱️ViewStub", "inflate推荐服务: " + (endTime - startTime) + "ms");
                } catch (Exception e) {
                    // 如果视图已经被注入过，直接从 itemView 中查找
                    if (itemView instanceof ViewGroup) {
                        // Assumes rl_rec_top_title is a direct child of the inflated root; its
                        // parent is taken as that root. If it is not found, recommendInflated
                        // stays false and every field stays null.
                        inflatedRecommendView = ((ViewGroup) itemView).findViewById(R.id.rl_rec_top_title);
                        if (inflatedRecommendView != null) {
                            inflatedRecommendView = (View) inflatedRecommendView.getParent();
                            recommendInflated = true;

                            tv_check_add = inflatedRecommendView.findViewById(R.id.tv_check_add);
                            tv_default_add = inflatedRecommendView.findViewById(R.id.tv_default_add);
                            ll_check_add = inflatedRecommendView.findViewById(R.id.ll_check_add);
                            rl_add = inflatedRecommendView.findViewById(R.id.rl_add);
                            ll_add_and_loading = inflatedRecommendView.findViewById(R.id.ll_add_and_loading);
                            rl_ai_rec_service_gen_loading_root = inflatedRecommendView.findViewById(R.id.rl_ai_rec_service_gen_loading_root);
                            iv_rec_service_status_circle = inflatedRecommendView.findViewById(R.id.iv_rec_service_status_circle);
                            tv_rec_service_identify_ing = inflatedRecommendView.findViewById(R.id.tv_rec_service_identify_ing);

                            setupRecommendServiceClickListeners();
                        }
                    }
                }
            }
        }


        public  void ensureCommentSectionInflated(){

            // Unlike the recommend section, no click listeners are wired here. Only the view
            // fields are resolved.
            if (!commentInflated && vs_comment_section != null) {
                long startTime = System.currentTimeMillis();
                try {
                    inflatedCommentView = vs_comment_section.inflate();
                    commentInflated = true;

                    tv_identify_ing = inflatedCommentView.findViewById(R.id.tv_identify_ing);
                    tv_ai_gen_label = inflatedCommentView.findViewById(R.id.tv_ai_gen_label);
                    iv_status_circle = inflatedCommentView.findViewById(R.id.iv_status_circle);
                    cl_ai_gen_loading = inflatedCommentView.findViewById(R.id.cl_ai_gen_loading);
                    awv_voice_wave = inflatedCommentView.findViewById(R.id.awv_voice_wave);
                    rl_voice_rec_del = inflatedCommentView.findViewById(R.id.rl_voice_rec_del);
                    ll_voice_recognize_progress = inflatedCommentView.findViewById(R.id.ll_voice_recognize_progress);
                    iv_voice_stop = inflatedCommentView.findViewById(R.id.iv_voice_stop);
                    ttv_voice_rec_big = inflatedCommentView.findViewById(R.id.ttv_voice_rec_big);
                    rrl_voice = inflatedCommentView.findViewById(R.id.rrl_voice);
                    tv_ai_change_comment = inflatedCommentView.findViewById(R.id.tv_ai_change_comment);
                    tv_ai_cancel_gen_comment = inflatedCommentView.findViewById(R.id.tv_ai_cancel_gen_comment);
                    ll_ai_start_gen_comment = inflatedCommentView.findViewById(R.id.ll_ai_start_gen_comment);
                    ll_voice_del = inflatedCommentView.findViewById(R.id.ll_voice_del);
                    ll_comment_root = inflatedCommentView.findViewById(R.id.ll_comment_root);
                    ed_item_comment = inflatedCommentView.findViewById(R.id.ed_item_comment);
                    long endTime = System.currentTimeMillis();
                    X3LogUtils.e("⏱️ViewStub", "inflate评论区: " + (endTime - startTime) + "ms");
                } catch (Exception e) {
                    // 如果视图已经被注入过，直接从 itemView 中查找
                    if (itemView instanceof ViewGroup) {
                        // Same recovery as for the recommend section: the parent of
                        // ll_comment_root is taken as the inflated root.
                        inflatedCommentView = ((ViewGroup) itemView).findViewById(R.id.ll_comment_root);
                        if (inflatedCommentView != null) {
                            inflatedCommentView = (View) inflatedCommentView.getParent();
                            commentInflated = true;

                            tv_identify_ing = inflatedCommentView.findViewById(R.id.tv_identify_ing);
                            tv_ai_gen_label = inflatedCommentView.findViewById(R.id.tv_ai_gen_label);
                            iv_status_circle = inflatedCommentView.findViewById(R.id.iv_status_circle);
                            cl_ai_gen_loading = inflatedCommentView.findViewById(R.id.cl_ai_gen_loading);
                            awv_voice_wave = inflatedCommentView.findViewById(R.id.awv_voice_wave);
                            rl_voice_rec_del = inflatedCommentView.findViewById(R.id.rl_voice_rec_del);
                            ll_voice_recognize_progress = inflatedCommentView.findViewById(R.id.ll_voice_recognize_progress);
                            iv_voice_stop = inflatedCommentView.findViewById(R.id.iv_voice_stop);
                            ttv_voice_rec_big = inflatedCommentView.findViewById(R.id.ttv_voice_rec_big);
                            rrl_voice = inflatedCommentView.findViewById(R.id.rrl_voice);
                            tv_ai_change_comment = inflatedCommentView.findViewById(R.id.tv_ai_change_comment);
                            tv_ai_cancel_gen_comment = inflatedCommentView.findViewById(R.id.tv_ai_cancel_gen_comment);
                            ll_ai_start_gen_comment = inflatedCommentView.findViewById(R.id.ll_ai_start_gen_comment);
                            ll_voice_del = inflatedCommentView.findViewById(R.id.ll_voice_del);
                            ll_comment_root = inflatedCommentView.findViewById(R.id.ll_comment_root);
                            ed_item_comment = inflatedCommentView.findViewById(R.id.ed_item_comment);
                        }
                    }
                }
            }
        }


        public void setupRecommendServiceClickListeners() {
            // Listeners are attached only when both views were found in the inflated layout.
            if (tv_check_add != null && rl_add != null) {
                    tv_check_add.setOnClickListener(v -> {
                        int pos = getBindingAdapterPosition();
                        // The position is read at click time and checked against dataList. This
                        // drops clicks on rows that are being removed or on a list that has shrunk
                        // since binding.
                        if (pos == RecyclerView.NO_POSITION || pos >= dataList.size()) return;
                        AloneNewBean.ItemQuestionListBean itemQuestionListBean = dataList.get(pos);
                        if (itemQuestionListBean == null)
                            return;

                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean questionListBean = dataList.get(pos).voiceRecognitionPoint;
                        if (questionListBean == null)
                            return;
                        // Assumes the deduction list has at least one entry. The first entry is
                        // passed as the chosen deduction, with the whole list passed alongside.
                        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean carMilesDeduction = questionListBean.questionCarMilesDeductionEntityList.get(0);
                        if (recommendListener != null) {
                            recommendListener.onAddRecServicesListener(
                                    pos,
                                    itemQuestionListBean.questionBaseId,
                                    carMilesDeduction,
                                        questionListBean.description,
                                    questionListBean.questionCarMilesDeductionEntityList
                            );
                        }
                    });

                // 这里让 rl_add 也能触发整体点击
                ((View) rl_add).setOnClickListener(v -> {
                    if (tv_check_add != null) tv_check_add.performClick();
                });
            }
        }


        /**
         * Precondition: ensureRecommendServiceInflated must have succeeded. The view fields are
         * used without null checks here, unlike in showRecommendServiceLoading.
         */
        public void bindRecommendService(List<AloneServiceListBean> list) {
            if ((list != null && !list.isEmpty())) {
                // 状态切换（只在必要时改动）
                if (tv_check_add.getVisibility() != View.VISIBLE) tv_check_add.setVisibility(View.VISIBLE);
                // ✅ 添加按钮自动隐藏
                if (rl_add.getVisibility() != View.GONE) rl_add.setVisibility(View.GONE);
                if (ll_add_and_loading.getVisibility() != View.GONE) ll_add_and_loading.setVisibility(View.GONE);
                if (ll_check_add.getVisibility() != View.VISIBLE) ll_check_add.setVisibility(View.VISIBLE);

                // ① 按 id 建立已有子 View 的索引
                final HashMap<Long, View> service_name_hash = new HashMap<>();
                for (int i = 0; i < ll_check_add.getChildCount(); i++) {
                    View child = ll_check_add.getChildAt(i);
                    Object tag = child.getTag(R.id.x3_rec_service_tag_item_id);
                    if (tag instanceof Long) {
                        service_name_hash.put((Long) tag, child);
                    }
                }

                // ② 先剔除，但这里把“用过的 View”放入对象池 recPool，而不是直接丢弃
                for (int i = ll_check_add.getChildCount() - 1; i >= 0; i--) {
                    View child = ll_check_add.getChildAt(i);
                    if (!containsId(list, safeTagId(child))) {
                        ll_check_add.removeViewAt(i);
                        recPool.offer(child);
                    }
                }

                // ③ 再增量：不存在的新建/复用，已存在的按需调整顺序并更新
                for (int i = 0; i < list.size(); i++) {
                    AloneServiceListBean bean = list.get(i);
                    View child = service_name_hash.get(bean.getId());

                    if (child == null) {
                        child = obtainChildView();
                        boolean isLast = (i == list.size() - 1);
                        bindChild(child, bean, isLast);
                        // 添加新的 View
                        ll_check_add.addView(child, i);
                        // 渐显入场
                        animateAppear(child);
                    } else {
                        // 如果已存在，但顺序没对上，则移动到正确位置
                        int currentIndex = ll_check_add.indexOfChild(child);
                        // An existing child can only sit at or after index i, because earlier
                        // slots are already filled. Removing it therefore leaves index i pointing
                        // where it should.
                        if (currentIndex != i) {
                            ll_check_add.removeViewAt(currentIndex);
                            ll_check_add.addView(child, i);
                        }
                        // Each kept child is refreshed on every bind, so the divider follows the
                        // child when a different item becomes last.
                        boolean isLast = (i == list.size() - 1);
                        updateChildIfChanged(child, bean, isLast);
                    }
                }
            } else {
                // 空数据，改变外层共通状态
                if (tv_check_add.getVisibility() != View.GONE) tv_check_add.setVisibility(View.GONE);
                if (rl_add.getVisibility() != View.VISIBLE) rl_add.setVisibility(View.VISIBLE);
                if (ll_add_and_loading.getVisibility() != View.VISIBLE) ll_add_and_loading.setVisibility(View.VISIBLE);
                if (ll_check_add.getVisibility() != View.GONE) {
                    ll_check_add.setVisibility(View.GONE);
                }
            }
        }

        // =========================================================================================
        // AI 推荐服务生成时的视图切换
        // =========================================================================================

        /**
         * 显示推荐 AI服务加载中面板
         */
        public void showRecommendServiceLoading() {

            // ✅ 添加按钮自动隐藏
            if (tv_check_add != null && tv_check_add.getVisibility() != View.GONE) tv_check_add.setVisibility(View.GONE);
            if (rl_add != null && rl_add.getVisibility() != View.GONE) rl_add.setVisibility(View.GONE);
            if (ll_check_add != null && ll_check_add.getVisibility() != View.GONE) ll_check_add.setVisibility(View.GONE);
            if (ll_add_and_loading != null && ll_add_and_loading.getVisibility() != View.VISIBLE) ll_add_and_loading.setVisibility(View.VISIBLE);

            if (rl_ai_rec_service_gen_loading_root != null) {
                rl_ai_rec_service_gen_loading_root.setVisibility(View.VISIBLE);

                if (iv_rec_service_status_circle != null) {
                    // 加载旋转动画并绑定
                    ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(
                            iv_rec_service_status_circle, "rotation", 0f, 360f);
                    rotateAnimator.setDuration(500);
                    rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    rotateAnimator.setInterpolator(new LinearInterpolator());
                    rotateAnimator.start();

                    // 保存动画引用，隐藏时取消
                    iv_rec_service_status_circle.setTag(R.id.x3_rec_service_animator_tag, rotateAnimator);
                }
            }
        }

        /**
         * 隐藏该推荐 AI服务加载中面板回归
         */
        public void hideRecommendServiceLoading() {
            // Only the loading panel is hidden and the spinner stopped. The add and list views
            // hidden by showRecommendServiceLoading stay hidden until bindRecommendService runs
            // again.
            if (rl_ai_rec_service_gen_loading_root != null && rl_ai_rec_service_gen_loading_root.getVisibility() != View.GONE) {
                rl_ai_rec_service_gen_loading_root.setVisibility(View.GONE);
            }

            // 停止动画并清除标签引用
            if (iv_rec_service_status_circle != null) {
                Object runnableTag = iv_rec_service_status_circle.getTag(R.id.x3_rec_service_animator_tag);
                // The tag is empty if the panel was never shown, so the type check makes a
                // repeated hide a no-op.
                if (runnableTag instanceof ObjectAnimator) {
                    ObjectAnimator animator = (ObjectAnimator) runnableTag;
                    animator.cancel();                       // 中断动画循环
                    animator.removeAllListeners();           // 移除所有监听
                    iv_rec_service_status_circle.setTag(R.id.x3_rec_service_animator_tag, null); // 清空引用
                }
            }
        }
    }
}
