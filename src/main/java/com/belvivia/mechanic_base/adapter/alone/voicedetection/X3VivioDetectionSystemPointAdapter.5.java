package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.LongSparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.belvivia.mechanic_base.widget.voicedetection.X3NineGridView;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Vivio检测系统点位适配器
 */
public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "AiRecommend";
    private static final String TAG_AI_GEN_HELPER = "ai_gen_helper";

    /**
     * Used as the context for the permission requests and the permission settings page.
     */
    Context mContext;
    
    /**
     * 推荐服务回调，由 Activity 实现
     */
    private OnRecommendServiceListener recommendListener;

    /**
     * 检测数据列表
     */
    public List<AloneNewBean.ItemQuestionListBean> dataList;

    /**
     * 是否显示提示行
     */
    private boolean showHintRow;

    /**
     * 提示行在 dataList 中的位置
     */
    private int hintRowPosition;

    /**
     * 持有的九宫格引用，用于重新加载可见区域的图片
     */
    private final List<WeakReference<X3NineGridView>> nineGridViews;

    /**
     * 是否正在进行语音识别录制
     */
    private boolean isVoiceRecognizIng;
    /**
     * 当前语音操作的PointViewHolder弱引用
     */
    private WeakReference<PointViewHolder> currentVoiceVH = new WeakReference<>(null);
    /**
     * 专用于处理语音识别UI操作的Handler
     */
    private Handler voiceHandler;

    /**
     * 各检测点AI生成评论是否处于加载动画中
     * key: questionBaseId
     */
    private final LongSparseArray<Boolean> aiGenSpinningMap = new LongSparseArray();

    /**
     * 各检测点的 AIGenCommentHelper 弱引用
     * key: questionBaseId
     */
    private final LongSparseArray<WeakReference<AIGenCommentHelper>> aiGenHelperMap;

    // ==================== 焦点时保存的内容 ====================
    
    /**
     * 保存焦点时的回答内容，用于判断内容是否变化
     * key: questionBaseId, value: 回答内容
     */
    private final LongSparseArray<String> focusAnswerContent;
    
    /**
     * 保存焦点时的点位状态，用于判断状态是否变化
     * key: questionBaseId, value: questionBaseStatus
     */
    private final LongSparseArray<String> focusPointStatus;

    // -------------------------------------------------------------------------

    /**
     * 所有九宫格共享的图片加载器
     */
    private static X3NineGridView.ImageLoader sOptimizedImageLoader;

    /**
     * 列表是否正在滚动，加载九宫格图片时使用
     */
    private static volatile boolean isScrolling = false;

    /**
     * 重新加载所有可见区域的九宫格图片
     */
    private void reloadVisibleImages() {
        // 在主线程执行刷新
        new Handler(Looper.getMainLooper()).post(() -> {
            // 清理已回收的引用
            nineGridViews.removeIf(ref -> ref.get() == null);

            // Collected references were just pruned, so the list only shrinks here. Only grids
            // currently shown are reloaded, and count covers just those. The whole block is posted
            // to the main looper because it touches views, so this method may be called from any
            // thread.
            int count = 0;
            for (WeakReference<X3NineGridView> ref : nineGridViews) {
                X3NineGridView gridView = ref.get();
                if (gridView != null && gridView.isShown()) {
                    gridView.reloadCurrentImages();
                    count++;
                }
            }
            X3LogUtils.e("ScrollState", "重新加载了 " + count + " 个九宫格的图片");
        });
    }

    /**
     * 获取单例的优化图片加载器，所有 X3NineGridView 共享同一个实例
     */
    private static X3NineGridView.ImageLoader getOptimizedImageLoader() {
        // Created lazily and shared by every grid. isScrolling is read on each load call, so the
        // one instance always uses the current scroll state.
        if (sOptimizedImageLoader == null) {
            sOptimizedImageLoader = new X3NineGridView.ImageLoader() {
                @Override
                public void load(ImageView imageView, String url, String appendGlideImageKey) {
                    X3GlideNewUtils.loadNineGridImage(imageView, url, appendGlideImageKey, isScrolling, R.mipmap.x3_holder_small_img);
                }

                @Override
                public void clear(ImageView imageView) {
                    X3GlideNewUtils.clearImage(imageView);
                }
            };
        }
        return sOptimizedImageLoader;
    }

    /**
     * 从 bean 的 voiceDetectionPicList 中移除指定 id 的照片
     */
    private void removePhotoFromBean(AloneNewBean.ItemQuestionListBean insid, long id) {
        // Only the first photo with a matching locResourceNineGridId is removed. If none matches,
        // the list is unchanged.
        for (int i = 0; i < insid.voiceDetectionPicList.size(); i++) {
            if (insid.voiceDetectionPicList.get(i).locResourceNineGridId == id) {
                insid.voiceDetectionPicList.remove(i);
                break;
            }
        }
    }

    /**
     * 统一应用停止语音后的progress/wave/timer UI状态
     */
    private void applyVoiceStopUI(PointViewHolder point, boolean removeHandler) {
        // Forwards this holder's progress, delete, wave, timer and comment views.
        stopVoiceRecoginze(removeHandler, point.ll_voice_recognize_progress, point.rl_voice_rec_del,
                point.awv_voice_wave, point.ttv_voice_rec_big, point.ed_item_comment);
    }

    /**
     * 快速标识停止语音引擎
     */
    private void stopVoiceEngine() {
        // Only clears the flag; views and pending voiceHandler callbacks are left as they are.
        isVoiceRecognizIng = false;
    }

    private void preStopVoiceEngine() {

    }

    private void stopVoiceRecoginze(boolean isShowCommentText, LinearLayout ll_voice_recognize_progress, RelativeLayout rl_voice_rec_del, AudioVoiceWaveView awv_voice_wave, X3TimerTextView ttv_voice_rec_big, EditText ed_item_comment) {
        // The flag is cleared at once on the calling thread, while the view changes run later on
        // voiceHandler. voiceHandler is used without a null check.
        isVoiceRecognizIng = false;
        voiceHandler.post(() -> {
            if (ll_voice_recognize_progress.getVisibility() != View.GONE) {
                ll_voice_recognize_progress.setVisibility(View.GONE);
            }

            if (rl_voice_rec_del.getVisibility() != View.VISIBLE) {
                rl_voice_rec_del.setVisibility(View.VISIBLE);
            }
            // This clears every pending callback on voiceHandler, including the 100 ms delayed
            // wave start. A stop that arrives right after a start therefore cannot restart the
            // wave.
            voiceHandler.removeCallbacksAndMessages(null);

            awv_voice_wave.resetWave();
            ttv_voice_rec_big.reset();
            ttv_voice_rec_big.stop();
            if (ed_item_comment.getVisibility() != View.VISIBLE) {
                ed_item_comment.setVisibility(View.VISIBLE);
            }
        });
    }

    private void handleVoiceRecognize(LinearLayout ll_voice_recognize_progress, RelativeLayout rl_voice_rec_del, AudioVoiceWaveView awv_voice_wave, EditText ed_item_comment, X3TimerTextView ttv_voice_rec_big, long questionBaseId) {
        // Set before the permission result is known. The denial paths below do not reset it.
        isVoiceRecognizIng = true;

        XXPermissions.with(mContext)
                // 申请单个权限
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            return;
                        }

                        voiceHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ed_item_comment.getVisibility() != View.VISIBLE) {
                                    ed_item_comment.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        //显示已有评论信息
                        voiceHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ed_item_comment.getVisibility() != View.VISIBLE) {
                                    ed_item_comment.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    /**
     * RECORD_AUDIO and the three media permissions are requested together. The voice UI starts
     * only when every one is granted. On a partial grant or a denial, the comment field is shown
     * again and the permission settings page is opened.
     */
    private void itemRequestPermission(PointViewHolder holder, LinearLayout vg, EditText ed_item_comment, View iv_voice_rec, View itemView, LinearLayout ll_voice_recognize_progress, RelativeLayout rl_voice_rec_del, AudioVoiceWaveView awv_voice_wave, X3TimerTextView ttv_voice_rec_big, long questionBaseId) {
        //先申请权限，再显示语音输入界面并启动波浪线
        String[] permissions = new String[]{"android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO"};

        XXPermissions.with(mContext)
                .permission("android.permission.RECORD_AUDIO")
                .permission(permissions)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (!all) {
                            voiceHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (ed_item_comment.getVisibility() != View.VISIBLE) {
                                        ed_item_comment.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            XXPermissions.startPermissionActivity(mContext, permissions);
                            return;
                        }

                        // With an empty comment, the field becomes INVISIBLE, which keeps its
                        // layout space, and vg is pinned to the top.
                        if (X3StringUtils.isEmpty(ed_item_comment.getText().toString())) {
                            if (ed_item_comment.getVisibility() != View.INVISIBLE) {
                                ed_item_comment.setVisibility(View.INVISIBLE);
                            }

                            RelativeLayout.LayoutParams paramsvg = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            paramsvg.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            vg.setLayoutParams(paramsvg);
                        } else {
                            // This is a per-login flag stored under the area code plus mobile plus
                            // "AI_GEN_COMMENT", defaulting to false. The comment field is
                            // repositioned only when the flag is off.
                            if (!(Boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false)) {
                                RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                ed_item_comment.setLayoutParams(relativeLayout);
                                // Posted so that vg's BELOW rule, which points at the comment
                                // field's id, is applied after the field's new top-aligned params
                                // are set.
                                ed_item_comment.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RelativeLayout.LayoutParams paramsvg = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        paramsvg.addRule(RelativeLayout.BELOW, ed_item_comment.getId());
                                        // 5 dp converted to pixels, for example 15 px at density
                                        // 3.0.
                                        paramsvg.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                                        vg.setLayoutParams(paramsvg);
                                    }
                                });
                            }
                        }

                        if (rl_voice_rec_del.getVisibility() != View.GONE) {
                            rl_voice_rec_del.setVisibility(View.GONE);
                        }

                        if (ll_voice_recognize_progress.getVisibility() != View.VISIBLE) {
                            ll_voice_recognize_progress.setVisibility(View.VISIBLE);
                        }
                        // Held weakly so the active holder can be found later without keeping a
                        // recycled view alive.
                        currentVoiceVH = new WeakReference<>(holder);

                        // The timer starts immediately, but the wave starts 100 ms later. A stop
                        // within that window removes the pending start.
                        voiceHandler.postDelayed(() -> {
                            if (awv_voice_wave != null) {
                                X3LogUtils.e("ai_voice_", "开始启动波浪线");
                                awv_voice_wave.startAutoScroll();
                            }
                        }, 100);
                        ttv_voice_rec_big.start();

                        // RECORD_AUDIO is requested again on its own after the recording UI is
                        // already visible.
                        handleVoiceRecognize(ll_voice_recognize_progress, rl_voice_rec_del, awv_voice_wave, ed_item_comment, ttv_voice_rec_big, questionBaseId);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        //显示已有评论信息
                        voiceHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (ed_item_comment.getVisibility() != View.VISIBLE) {
                                    ed_item_comment.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    /**
     * 判断当前节点是否需要请求推荐服务
     *
     * @param point 当前节点数据
     * @return 如果满足条件返回 true
     */
    private boolean shouldRequestRecommendService(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point) {
        // Returns false for a null point, an already submitted point, a point that already has
        // recommendations, or a PASS status. Any other status, including null, gives true.
        if (point == null) {
            return false;
        }

        // 已经提交的不请求
        if (point.serverStatus) {
            return false;
        }

        // 判断是否已有推荐结果
        if (point.processRecommendedServicesOnly4VivioList != null
                && !point.processRecommendedServicesOnly4VivioList.isEmpty()) {
            return false;
        }

        // 状态为 PASS 时不请求
        if ("PASS".equals(point.questionBaseStatus)) {
            return false;
        }
        return true;
    }

    /**
     * 判断指定检测点是否正在进行AI生成评论
     *
     * @param questionBaseId 检测点唯一id
     * @return true表示正在生成中
     */
    private boolean isAISpinning(long questionBaseId) {
        // A missing key or a stored false both count as not spinning.
        Boolean value = aiGenSpinningMap.get(questionBaseId);
        boolean spinning = value != null && value;
        X3LogUtils.e(TAG_AI_GEN_HELPER, questionBaseId + " 判断是否在加载中 处理评论的动画UI状态 " + spinning);
        return spinning;
    }

    /**
     * 设置指定检测点的AI生成中状态
     *
     * @param questionBaseId 检测点唯一id
     * @param spinning       true表示开始生成，false表示停止
     */
    private void setAISpinning(long questionBaseId, boolean spinning) {
        X3LogUtils.e(TAG_AI_GEN_HELPER, questionBaseId + " 设置动画状态");
        aiGenSpinningMap.put(questionBaseId, spinning);
    }

    /**
     * 开始旋转动画（基于 ObjectAnimator）
     */
    private void startSpin(ImageView icon) {
        // The animator is cached on the icon under a tag and reused across binds. If it is already
        // running, it is left alone, so repeated calls do not reset the angle.
        Object tag = icon.getTag(R.id.x3_tag_voice_comment_ai_animator);
        if (tag instanceof ObjectAnimator) {
            ObjectAnimator current = (ObjectAnimator) tag;
            if (current.isRunning()) return;
        }
        ObjectAnimator animator;
        if (tag instanceof ObjectAnimator) {
            animator = (ObjectAnimator) tag;
        } else {
            // One full turn every 800 ms at constant speed, repeating until stopSpin cancels it.
            animator = ObjectAnimator.ofFloat(icon, View.ROTATION, 0f, 360f);
            animator.setDuration(800);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            icon.setTag(R.id.x3_tag_voice_comment_ai_animator, animator);
        }
        // 重置旋转角度
        icon.setRotation(0f);
        animator.start();
        // 标记当前处于动画中
        icon.setTag(R.id.x3_tag_voice_comment_ai_animating, true);
    }

    /**
     * 停止旋转动画
     */
    private void stopSpin(ImageView icon) {
        Object tag = icon.getTag(R.id.x3_tag_voice_comment_ai_animator);
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }
        // Besides the cached animator, any ViewPropertyAnimator and view animation on the icon are
        // cancelled, so rotation ends at exactly 0.
        icon.animate().cancel();
        icon.clearAnimation();
        icon.setRotation(0f);
        // 标记动画已停止
        icon.setTag(R.id.x3_tag_voice_comment_ai_animating, false);
    }

    /**
     * 为指定问题获取或创建 AIGenCommentHelper，以 questionBaseId 为键
     */
    private AIGenCommentHelper getOrCreateCommentHelper(long questionBaseId) {
        // Helpers are held weakly. Once one is collected, a fresh helper is created and registered
        // under the same id, and the old helper's state does not carry over.
        WeakReference<AIGenCommentHelper> helperRef = aiGenHelperMap.get(questionBaseId);
        AIGenCommentHelper helper = helperRef != null ? helperRef.get() : null;
        if (helper == null) {
            helper = new AIGenCommentHelper();
            helper.setPointQuestionBaseId(questionBaseId);
            aiGenHelperMap.put(questionBaseId, new WeakReference<>(helper));
        }
        return helper;
    }

    /**
     * 获取指定问题的 AIGenCommentHelper（可能为 null）
     */
    private AIGenCommentHelper getAiCommentHelper(long questionBaseId) {
        // Null when no helper was ever created for this id or the old one was collected. Unlike
        // getOrCreateCommentHelper, this never creates one.
        WeakReference<AIGenCommentHelper> ref = aiGenHelperMap.get(questionBaseId);
        return ref != null ? ref.get() : null;
    }

    /**
     * 在 dataList 中查找指定 questionBaseId 的 POINT 类型数据项的位置
     *
     * @param questionBaseId 点位唯一ID
     * @return 在 dataList 中的位置，找不到返回 -1
     */
    private int findPointAnswerInfoAdapterPosByQuestionId(long questionBaseId) {
        // Only the first POINT row with this id is returned. Callers must handle -1.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).questionBaseId == questionBaseId && "POINT".equals(dataList.get(i).voiceDataType)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Finds the first POINT row with this id, then walks back to the nearest SYSTEM_TITLE_FOLD
     * above it. This relies on a fold title preceding its points in dataList. Returns -1 if the
     * point is absent or there is no fold before it.
     */
    private int findParentFoldDataIndex(long questionBaseId) {
        int pointDataIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).questionBaseId == questionBaseId
                    && "POINT".equals(dataList.get(i).voiceDataType)) {
                pointDataIndex = i;
                break;
            }
        }
        if (pointDataIndex == -1) {
            return -1;
        }
        // 向前搜索最近的 SYSTEM_TITLE_FOLD
        for (int i = pointDataIndex - 1; i >= 0; i--) {
            if ("SYSTEM_TITLE_FOLD".equals(dataList.get(i).voiceDataType)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns false as soon as any POINT child's latest answer is empty. It also returns false
     * when there are no POINT children with a voiceRecognitionPoint, so an empty system never
     * counts as answered.
     */
    private boolean areAllChildPointsAnswered(int syntaxLocFold) {
        AloneNewBean.ItemQuestionListBean fold = dataList.get(syntaxLocFold);
        List<AloneNewBean.ItemQuestionListBean> children;
        // A folded system with a stored child list is read from foldedChildItems. Otherwise the
        // children are the dataList slice between the bounds from getFoldChildRange, with the end
        // index exclusive.
        if (Boolean.TRUE.equals(fold.isSystemFold) && fold.foldedChildItems != null) {
            children = fold.foldedChildItems;
        } else {
            int[] range = getFoldChildRange(syntaxLocFold);
            children = dataList.subList(range[0], range[1]);
        }
        boolean hasPoint = false;
        for (AloneNewBean.ItemQuestionListBean item : children) {
            if (!"POINT".equals(item.voiceDataType)) continue;
            if (item.voiceRecognitionPoint == null) continue;
            hasPoint = true;
            String answer = getLatestAnswerForPoint(item.questionBaseId,
                    item.voiceRecognitionPoint.questionDetectionTempletSystemId,
                    item.voiceRecognitionPoint.questionToItemId);
            if (X3StringUtils.isEmpty(answer)) return false;
        }
        return hasPoint;
    }

    private void refreshParentFoldAnswerStatus(long questionBaseId) {
        int foldIdx = findParentFoldDataIndex(questionBaseId);
        if (foldIdx < 0) return;
        boolean allAnswered = areAllChildPointsAnswered(foldIdx);
        int listPos = foldIdx;
        // dataList has no entry for the hint row, so adapter positions at or after it are shifted
        // by one. Example: with hintRowPosition 2, fold index 5 is notified at position 6, and
        // fold index 1 stays at 1.
        if (showHintRow && foldIdx >= hintRowPosition) listPos++;
        // The payload carries only the fold's all-answered flag, not a full rebind of the row.
        notifyItemChanged(listPos, new Payloads.SystemAnswerStatusChanged(allAnswered));
    }

    /**
     * 回答点失去焦点时，判断是否需要触发AI推荐服务
     * 规则：内容或状态有变化且满足触发条件 → 展示 loading UI + 回调Activity请求推荐服务
     *
     * @param adapterPos        当前适配器位置
     * @param questionBaseId    检测点唯一id
     * @param questionDetectionTempletSystemId   系统id
     * @param questionDetectionTempletQuestionId    检测项id
     * @param point             当前节点数据
     * @param pointHolder       当前ViewHolder
     */
    private void handleAnswerFocusLostForAiRecommend(int adapterPos, long questionBaseId, long questionDetectionTempletSystemId,
                                                     long questionDetectionTempletQuestionId,
                                                     AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean point,
                                                     PointViewHolder pointHolder) {
        X3LogUtils.e(TAG, "handleAnswerFocusLostForAiRecommend 开始: questionBaseId=" + questionBaseId);
        if (pointHolder == null) {
            X3LogUtils.e(TAG, "pointHolder 为空，退出");
            return;
        }

        // These are the snapshots taken when the field gained focus. Both sides of each comparison
        // go through getNoNUllStr before equals.
        String focusAnswerContentStr = focusAnswerContent.get(questionBaseId);
        String focusPointStatusStr = focusPointStatus.get(questionBaseId);
        String answerText = pointHolder.edt_point_answer.getText().toString();

        // 获取最新的问题数据
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean latestPoint =
                getPointByQuestionBaseId(questionBaseId);
        if (latestPoint == null) {
            X3LogUtils.e(TAG, "找不到检测点数据，退出: questionBaseId=" + questionBaseId);
            return;
        }
        String currentPointStatus = X3StringUtils.getNoNUllStr(latestPoint.questionBaseStatus);

        X3LogUtils.e(TAG, "焦点时内容: [" + focusAnswerContentStr + "], 当前内容: [" + answerText + "]");
        X3LogUtils.e(TAG, "焦点时状态: [" + focusPointStatusStr + "], 当前状态: [" + currentPointStatus + "]");

        // 检测内容和状态是否变化
        boolean contentChanged = !X3StringUtils.getNoNUllStr(focusAnswerContentStr).equals(X3StringUtils.getNoNUllStr(answerText));
        boolean statusChanged = !X3StringUtils.getNoNUllStr(focusPointStatusStr).equals(currentPointStatus);

        // 如果内容和状态都没有变化，不触发
        if (!contentChanged && !statusChanged) {
            X3LogUtils.e(TAG, "内容和状态都没有变化，不触发 AI 推荐");
            return;
        }
        
        X3LogUtils.e(TAG, "检测到变化: contentChanged=" + contentChanged + ", statusChanged=" + statusChanged);

        // 清除焦点数据
        focusAnswerContent.remove(questionBaseId);
        focusPointStatus.remove(questionBaseId);

        X3LogUtils.e(TAG, "检测点状态: questionBaseStatus=" + latestPoint.questionBaseStatus
                + ", serverStatus=" + latestPoint.serverStatus
                + ", isLoadingRecommendService=" + latestPoint.isLoadingRecommendService
                + ", hasRecommendService=" + (latestPoint.processRecommendedServicesOnly4VivioList != null
                && !latestPoint.processRecommendedServicesOnly4VivioList.isEmpty()));

        // 判断当前节点是否满足触发条件
        if (!shouldTriggerAiRecommendOnFocusLost(latestPoint, answerText)) {
            X3LogUtils.e(TAG, "不满足触发条件，不触发 AI 推荐");
            return;
        }
        // 先显示 loading UI
        latestPoint.isLoadingRecommendService = true;
        pointHolder.showRecommendServiceLoading();
        X3LogUtils.e(TAG, "显示 loading UI 完成，准备回调 Activity");
        // 回调 Activity 发起推荐服务请求
        if (recommendListener != null) {
            X3LogUtils.e(TAG, "调用 recommendListener.onRequestAiRecommendService");
            recommendListener.onRequestAiRecommendService(questionDetectionTempletSystemId, questionDetectionTempletQuestionId,
                    questionBaseId, answerText, latestPoint.description, latestPoint.serverStatus,
                    latestPoint.evaluationStatus);
        } else {
            X3LogUtils.e(TAG, "recommendListener 为空，无法回调");
        }
        // AI comment generation runs whether or not the listener was present, but only after the
        // change and trigger checks above have passed.
        triggerAiGenCommentOnAnswerChange(questionBaseId, pointHolder);
        X3LogUtils.e(TAG, "焦点失去触发AI推荐完成: questionBaseId=" + questionBaseId
                + ", answer=" + answerText + ", status=" + latestPoint.questionBaseStatus);
    }
}
