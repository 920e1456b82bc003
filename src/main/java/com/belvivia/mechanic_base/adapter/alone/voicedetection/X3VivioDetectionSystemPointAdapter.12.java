package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.VibratorHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.widget.slideswip.X3DoubleSwipeMenuLayout;
import com.belvivia.mechanic_base.widget.voicedetection.X3UnderlineInput;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceAnswerStatusPop;
import com.lxj.xpopup.XPopup;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.List;

public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    public List<AloneNewBean.ItemQuestionListBean> dataList;
    long workBaseId;
    private double currentMiles;
    private OnRecommendServiceListener recommendListener;
    /**
     * The cache is keyed by questionBaseId and is consulted first when a swipe delete reports a
     * point name.
     */
    private final LongSparseArray<String> pointNameCache;


    public interface OnSwipeDeleteListener {
        void onSwipeDeleteTriggered(int position, long questionBaseId, String pointName);
    }

    private OnSwipeDeleteListener onSwipeDeleteListener;

    private String km;


    public class PointViewHolder extends RecyclerView.ViewHolder {
        EditText edt_point_answer;
        TextView tv_point_label_title, tv_point_status;
        ImageView iv_del_user_add_point, iv_status_circle;
        LinearLayout ll_answer_status, ll_op_default_point;
        RelativeLayout rl_point_answer;
        X3UnderlineInput uli_point_name;
        X3DoubleSwipeMenuLayout sml_point;
        ViewStub vs_recommend_service;
        ViewStub vs_comment_section;
        LinearLayout ll_check_add;

        // --- 推荐服务视图 ---
        private final ArrayDeque<View> recPool = new ArrayDeque<>();
        private final LayoutInflater inflater;
        public class ChildVH {
            final View root;
            final TextView tv_add_service, tv_miles;
            final View v_divider;
            final ImageView iv_img, iv_del;
            final RelativeLayout rl_container;
            final LinearLayout ll_service_show_content;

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

        public PointViewHolder(@NonNull View itemView) {
            super(itemView);
            ll_op_default_point = itemView.findViewById(R.id.ll_op_default_point);
            iv_del_user_add_point = itemView.findViewById(R.id.iv_del_user_add_point);
            ll_answer_status = itemView.findViewById(R.id.ll_answer_status);
            tv_point_status = itemView.findViewById(R.id.tv_point_status);
            edt_point_answer = itemView.findViewById(R.id.edt_point_answer);
            uli_point_name = itemView.findViewById(R.id.uli_point_name);
            tv_point_label_title = itemView.findViewById(R.id.tv_point_label_title);
            rl_point_answer = itemView.findViewById(R.id.rl_point_answer);
            sml_point = itemView.findViewById(R.id.sml_point);
            vs_recommend_service = itemView.findViewById(R.id.vs_recommend_service);
            vs_comment_section = itemView.findViewById(R.id.vs_comment_section);
            this.inflater = LayoutInflater.from(itemView.getContext());


            // 设置左右菜单视图ID
            sml_point.setLeftMenuViewId(R.id.ll_menu_left_container);
            sml_point.setRightMenuViewId(R.id.ll_menu_right_container);
            // 启用双侧滑动
            sml_point.setBothSidesEnabled(true);

            // 设置越过回弹阈值监听
            sml_point.setOnAutoExpandThresholdListener(new X3DoubleSwipeMenuLayout.OnAutoExpandThresholdListener() {
                @Override
                public void onThresholdEnter(X3DoubleSwipeMenuLayout layout, int threshold, int direction) {
                    // 震动反馈
                    VibratorHelper.vibrateOneShot(X3MyApp.getInstance().getApp(), 80);
                }

                @Override
                public void onThresholdExit(X3DoubleSwipeMenuLayout layout, int threshold, int direction) {
                }
            });

            // 设置完全展开监听
            sml_point.setOnFullyExpandedListener(new X3DoubleSwipeMenuLayout.OnFullyExpandedListener() {
                @Override
                public void onLeftFullyExpanded(X3DoubleSwipeMenuLayout layout) {
                    // 左侧滑完全展开，执行Pass状态设置
                    handleSwipePassStatus(layout);
                }

                @Override
                public void onRightFullyExpanded(X3DoubleSwipeMenuLayout layout) {
                    // 右侧滑完全展开，执行删除操作
                    handleSwipeDelete(layout);
                }
            });
            ll_answer_status.setOnClickListener(v -> {
                X3VoiceAnswerStatusPop x3AnswerStatusDialog = new X3VoiceAnswerStatusPop(mContext);
                x3AnswerStatusDialog.setOnOPItemClickListener(option -> {
                    // The old status is read before it is overwritten, so the comparison below
                    // sees the value as it was before this pick.
                    String oldStatus = null;
                    AloneNewBean.ItemQuestionListBean item = null;
                    try {
                        // If the row is no longer bound, the position is NO_POSITION and get
                        // throws. The catch then leaves item null. The status views and counts
                        // below still update, but the change-handling block is skipped.
                        item = dataList.get(getBindingAdapterPosition());
                        oldStatus = item.voiceRecognitionPoint.questionBaseStatus;
                        // The status is saved locally before the in-memory bean changes. If the
                        // save throws, the bean keeps its old status.
                        VoiceDetectionHelper.saveVoiceLocalAnswerStatus(workBaseId, item.questionDetectionTempletSystemId, item.questionToItemId, item.questionBaseId, option);
                        item.voiceRecognitionPoint.questionBaseStatus = option;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tv_point_status.setText(X3AloneUtilsHelper.getStatusDesContent(option));
                    // MAJOR and DANGEROUS share the red style. Any other option changes only the
                    // text and keeps the background and colors already on the row.
                    if ("PASS".equals(option)) {
                        rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_normal_bg_r10);
                        edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));
                        tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));
                    } else if ("MINOR".equals(option)) {
                        rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_minor_bg_r10);
                        edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_yellow_common));
                        tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_yellow_common));
                    } else if ("MAJOR".equals(option) || "DANGEROUS".equals(option)) {
                        rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg_r10);
                        edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_red_common));
                        tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_red_common));
                    }

                    // ✨ 更新计数
                    updateSystemAnswerCount();
                    markSystemModified();

                    // ✨ 检测状态变化并触发相关操作
                    if (item != null) {
                        // A null or empty old status counts as never answered, so a first answer
                        // of PASS does not go through the to-PASS handling. Any non-PASS pick
                        // triggers the AI recommendation whatever the old status was.
                        boolean wasNotPass = !X3StringUtils.isEmpty(oldStatus) && !"PASS".equals(oldStatus);
                        boolean isNowPass = "PASS".equals(option);

                        if (wasNotPass && isNowPass) {
                            // 从非Pass改为Pass
                            handleStatusChangedToPass(getBindingAdapterPosition(), item, PointViewHolder.this);
                        } else if (!isNowPass) {
                            // 改为非Pass状态：触发AI推荐
                            triggerAiRecommendOnStatusChange(getBindingAdapterPosition(), item, edt_point_answer.getText().toString(), PointViewHolder.this);
                        }

                        // ✨ 使用最新数据更新点位信息
                        updatePointInfoWithLatestData(item.questionBaseId);
                    }
                });
                new XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true)
                        .atView(ll_answer_status)
                        .isViewMode(true)
                        .hasShadowBg(false)
                        .asCustom(x3AnswerStatusDialog)
                        .show();
            });
        }

        /**
         * 处理左侧滑完全展开 - 执行Pass状态设置
         */
        private void handleSwipePassStatus(X3DoubleSwipeMenuLayout menuLayout) {
            // A row that is being removed or rebound has no position. In that case the menu just
            // closes without changing any data.
            final int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                menuLayout.smoothClose();
                return;
            }

            // This guards against a list that shrank after the row was laid out.
            if (dataList == null || position >= dataList.size()) {
                menuLayout.smoothClose();
                return;
            }

            try {
                AloneNewBean.ItemQuestionListBean item = dataList.get(position);
                if (item == null || item.voiceRecognitionPoint == null) {
                    menuLayout.smoothClose();
                    return;
                }

                // The previous status is captured before it is set to PASS, so the to-PASS
                // handling below runs only for a real change.
                String oldStatus = item.voiceRecognitionPoint.questionBaseStatus;

                // 执行Pass状态设置
                VoiceDetectionHelper.saveVoiceLocalAnswerStatus(workBaseId,
                        item.questionDetectionTempletSystemId, item.questionToItemId,
                        item.questionBaseId, "PASS");
                item.voiceRecognitionPoint.questionBaseStatus = "PASS";

                // 更新UI显示
                tv_point_status.setText(X3AloneUtilsHelper.getStatusDesContent("PASS"));
                rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_normal_bg_r10);
                edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));
                tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));

                // 触发计数更新
                updateSystemAnswerCount();
                markSystemModified();

                // 震动反馈
                VibratorHelper.vibrateOneShot(X3MyApp.getInstance().getApp(), 50);

                // 原状态非Pass时，处理状态变为Pass
                if (!X3StringUtils.isEmpty(oldStatus) && !"PASS".equals(oldStatus)) {
                    handleStatusChangedToPass(position, item, PointViewHolder.this);
                }

                // ✨ 使用最新数据更新点位信息
                updatePointInfoWithLatestData(item.questionBaseId);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 延迟关闭滑动菜单
                menuLayout.postDelayed(() -> {
                    try {
                        menuLayout.smoothClose();
                    } catch (Exception ignored) {
                    }
                }, 150);
            }
        }

        /**
         * 处理右侧滑完全展开 - 执行删除操作
         */
        private void handleSwipeDelete(X3DoubleSwipeMenuLayout menuLayout) {
            final int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                menuLayout.smoothClose();
                return;
            }

            if (dataList == null || position >= dataList.size()) {
                menuLayout.smoothClose();
                return;
            }

            try {
                AloneNewBean.ItemQuestionListBean item = dataList.get(position);
                if (item == null || item.voiceRecognitionPoint == null) {
                    menuLayout.smoothClose();
                    return;
                }

                long questionBaseId = item.questionBaseId;

                // 获取点位名称（优先使用缓存）
                String pointName = pointNameCache.get(questionBaseId);
                if (pointName == null) {
                    pointName = X3StringUtils.getNoNUllStr(item.voiceRecognitionPoint.description);
                }

                // 震动反馈
                VibratorHelper.vibrateOneShot(X3MyApp.getInstance().getApp(), 80);

                // 触发删除监听器
                if (onSwipeDeleteListener != null) {
                    // The listener only gets the position, id and name. This handler does not
                    // remove the item from dataList or notify the adapter.
                    onSwipeDeleteListener.onSwipeDeleteTriggered(position, questionBaseId, pointName);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // 延迟关闭滑动菜单
                menuLayout.postDelayed(() -> {
                    try {
                        menuLayout.smoothClose();
                    } catch (Exception ignored) {
                    }
                }, 150);
            }
        }

        /**
         * ✨ 启动评论生成动画（开始旋转）
         * - 从0度到360度旋转一整圈
         * - 重复播放，表示正在加载
         */
        private void startCommentGeneratingAnimation() {
            if (iv_status_circle == null) {
                return;
            }
            // The running animator is kept in a view tag. If one is already there, the method
            // returns, so repeated starts never stack a second rotation.
            Object tag = iv_status_circle.getTag(R.id.x3_rec_service_animator_tag);
            if (tag instanceof ObjectAnimator) {
                return;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv_status_circle, "rotation", 0f, 360f);
            // One full 0-to-360 turn takes 500, repeats forever and uses a linear interpolator, so
            // the spin speed stays even across the wrap.
            animator.setDuration(500);  // 完整转一圈
            animator.setRepeatCount(ObjectAnimator.INFINITE);  // 无限重复
            animator.setInterpolator(new LinearInterpolator());  // 线性插值器，转速均匀
            animator.start();
            iv_status_circle.setTag(R.id.x3_rec_service_animator_tag, animator);
        }

        /**
         * ✨ 停止评论生成动画（停止旋转）
         * - 立即停止旋转
         */
        private void stopCommentGeneratingAnimation() {
            if (iv_status_circle == null) {
                return;
            }
            Object tag = iv_status_circle.getTag(R.id.x3_rec_service_animator_tag);
            if (tag instanceof ObjectAnimator) {
                ObjectAnimator animator = (ObjectAnimator) tag;
                // Cancel first and then clear the tag, so a later start sees no animator and can
                // create a fresh one.
                animator.cancel();
                animator.removeAllListeners();
                iv_status_circle.setTag(R.id.x3_rec_service_animator_tag, null);
            }
        }

        /**
         * 检查列表中是否包含指定ID的服务
         */
        private boolean containsId(List<AloneServiceListBean> list, long id) {
            for (AloneServiceListBean bean : list) {
                // The null check on getId comes before the == against a primitive long, which
                // would otherwise unbox a null and throw. The list itself must not be null.
                if (bean != null && bean.getId() != null && bean.getId() == id) {
                    return true;
                }
            }
            return false;
        }

        // 安全获取 View 上的 item id
        private long safeTagId(View v) {
            Object o = v.getTag(R.id.x3_rec_service_tag_item_id);
            // Returns -1 when no id tag is set or the tag is not a Long.
            return (o instanceof Long) ? (long) o : -1L;
        }

        /**
         * Views taken from recPool are reused as they are. Only a new view is inflated, against
         * ll_check_add for layout params without attaching, and given its ChildVH.
         */
        private View obtainChildView() {
            View v = recPool.poll();
            if (v != null) return v;
            v = inflater.inflate(R.layout.x3_item_voice_rec_service, ll_check_add, false);
            v.setTag(new ChildVH(v));
            return v;
        }

        private void bindChild(View v, AloneServiceListBean bean, boolean isLast) {
            // The item id is stored under its own key, apart from the ChildVH tag, and read back
            // by safeTagId.
            v.setTag(R.id.x3_rec_service_tag_item_id, bean.getId());
            // The plain tag must hold a ChildVH, so only views from obtainChildView can be bound
            // here.
            ChildVH h = (ChildVH) v.getTag();
            // The last child hides its divider, so no line is drawn below the final service.
            h.v_divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            h.tv_add_service.setText(bean.getTouchServiceBaseName());

            // 剩余里程或剩余月份提示
            String reductionType = bean.getReductionType();
            if (!X3StringUtils.isEmpty(reductionType)) {
                if (reductionType.equals("MILE")) {
                    // The cast drops the fraction. For example, a safe mileage of 15000.0 with
                    // current miles of 12345.6 gives 2654. A remainder under 1, such as 0.7,
                    // becomes 0 and shows the "now" text.
                    long resetMiles = (long) (bean.getRecommendSafeMiles() - currentMiles);
                    if (resetMiles <= 0) {
                        h.tv_miles.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work));
                        h.tv_miles.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_F64444));
                    } else {
                        // The whole-number remainder has the km suffix appended before formatting.
                        // For example, 2654 becomes 2654 plus km.
                        h.tv_miles.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.km_after_notice), resetMiles + km));
                    }
                } else {
                    final String warningDate = bean.getWarningDate();
                    try {
                        Date currentDate = new Date(System.currentTimeMillis());
                        // 将传入日期转为 Date
                        Date warningDateTemp = X3DateUtils.stringToDate(warningDate, "yyyy-MM-dd HH:mm:ss");
                        // 计算月份差
                        int monthDiff = X3DateUtils.getDifferMonth(currentDate, warningDateTemp);
                        // A month difference of 0 shows the red "now" text and 1 uses the singular
                        // string. Every other value uses the plural string.
                        if (monthDiff == 0) {
                            h.tv_miles.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work));
                            h.tv_miles.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_F64444));
                        } else if (monthDiff == 1) {
                            h.tv_miles.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.how_many_month), monthDiff));
                        } else {
                            h.tv_miles.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.how_many_months), monthDiff));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


            // 交互
            v.setOnClickListener(_v -> {
                // Clicks that come in while the row is unbound are ignored.
                int pos = getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (recommendListener != null) {
                    AloneNewBean.ItemQuestionListBean o = dataList.get(pos);
                    if (o != null)
                        recommendListener.onEditRecServicesListener(pos, o.questionBaseId, bean);
                }
            });
            h.iv_del.setOnClickListener(_v -> {
                int pos = getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (recommendListener != null) {
                    AloneNewBean.ItemQuestionListBean o = dataList.get(pos);
                    if (o != null)
                        recommendListener.onDeleteRecServicesListener(pos, o.questionBaseId, bean);
                }
            });
        }

    }

}
