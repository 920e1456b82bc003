/*
 * Backs a RecyclerView for a voice inspection screen whose dataList mixes point rows, title rows
 * with a nine-grid of photos, and an optional in-progress hint row; toDataIndex and toAdapterPos
 * shift positions around that hint row. Point rows bind an answer field, a status popup, a comment
 * field saved to the local DAO and preferences, recommended-service children diffed in place,
 * voice-recording controls and AI comment generation tracked per questionBaseId. Photo upload and
 * delete calls update the row's picture list and then send typed Payloads, which partial binds
 * route to the matching holder. workBaseId must be set before binding, because comment keys and
 * per-question preference keys start with it.
 */
package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.belvivia.mechanic_base.app.X3Constent;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentReqBean;
import com.belvivia.mechanic_base.bean.alone.AiGenCommentResultBean;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneItemCommentBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.alone.voicedetection.X3VoiceLocalAnswerBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.gen.DaoSessionUtils;
import com.belvivia.mechanic_base.utils.SpHelper;
import com.belvivia.mechanic_base.utils.UserInfoHelper;
import com.belvivia.mechanic_base.utils.VibratorHelper;
import com.belvivia.mechanic_base.utils.X3DateUtils;
import com.belvivia.mechanic_base.utils.X3EdittextWatcher;
import com.belvivia.mechanic_base.utils.X3GlideNewUtils;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3ScreenUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3Utils;
import com.belvivia.mechanic_base.utils.ai.AiRateHelper;
import com.belvivia.mechanic_base.utils.alone.AIGenCommentHelper;
import com.belvivia.mechanic_base.utils.alone.X3AloneUtilsHelper;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.widget.X3CommonOpDialog;
import com.belvivia.mechanic_base.widget.ai.AudioVoiceWaveView;
import com.belvivia.mechanic_base.widget.slideswip.X3DoubleSwipeMenuLayout;
import com.belvivia.mechanic_base.widget.voicedetection.FlashTextView;
import com.belvivia.mechanic_base.widget.voicedetection.MarqueeBorderLayout;
import com.belvivia.mechanic_base.widget.voicedetection.X3NineGridView;
import com.belvivia.mechanic_base.widget.voicedetection.X3TimerTextView;
import com.belvivia.mechanic_base.widget.voicedetection.X3UnderlineInput;
import com.belvivia.mechanic_base.widget.voicedetection.X3VoiceAnswerStatusPop;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class X3DetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holder whose voice-recording UI was last started after a full permission grant.
     * interruptVoiceRecogniz resets that UI directly while the holder is still reachable. The
     * interrupt payload clears this reference only when it points at the same holder instance.
     */
    private WeakReference<PointViewHolder> currentVoiceVH = new WeakReference<>(null);
    /**
     * AI spinner flag per questionBaseId. It lives outside the holders, so a rebind or a recycled
     * view restores the spin from this map rather than from view state. Missing keys read as not
     * spinning.
     */
    private final LongSparseArray<Boolean> aiGenSpinningMap = new LongSparseArray<>();
    //正在识别中的holder
    private WeakReference<VoiceIdentifyHolder> activeHintHolder = new WeakReference<>(null);
    /**
     * View types returned by getItemViewType. The hint row and any row whose voiceDataType is
     * neither of the two known values use VOICE_IDENTIFYING and get the hint layout.
     */
    public static final int POINT_DATA = 0;
    public static final int SYSTEM_DATA = 1;
    final int VOICE_IDENTIFYING = 2;
    /**
     * One loader shared by every grid in every adapter instance, created lazily by
     * getOptimizedImageLoader.
     */
    private static X3NineGridView.ImageLoader sOptimizedImageLoader = null;

    // 维护所有九宫格的弱引用，用于统一控制
    private final List<WeakReference<X3NineGridView>> nineGridViews = new ArrayList<>();

    // 添加静态滚动状态，所有九宫格共享
    private static volatile boolean isScrolling = false;

    /**
     * AI comment helpers per questionBaseId, held weakly. A lookup may return null once nothing
     * else keeps the helper alive. The generation callback removes its own entry when it finishes.
     */
    private final LongSparseArray<WeakReference<AIGenCommentHelper>> aiGenHelperMap = new LongSparseArray<>();
    // 类成员：是否显示识别中行
    private boolean showHintRow = false;
    // 识别中行的插入位置
    private int hintRowPosition = 0;
    /**
     * Row data. When showHintRow is set, every adapter position after the hint row is one higher
     * than its index here. The list is public and getDataList returns it live, so outside edits
     * need a matching notify call.
     */
    public List<AloneNewBean.ItemQuestionListBean> dataList = new ArrayList<>();
    /**
     * Kept apart from dataList: item count, view types and ids all come from dataList, and only
     * the RowModel methods near the end of the class touch this list.
     */
    private final List<RowModel> rows = new ArrayList<>();
    /**
     * Unsaved comment text per questionBaseId. bindPoint's watcher writes it on every text change,
     * and the AI callback writes it too. When a row is bound, a draft (even an empty one) takes
     * precedence over the stored comment.
     */
    private final LongSparseArray<String> commentDrafts = new LongSparseArray<>();
    /**
     * Question id and adapter position of the comment field that last gained focus; both stay -1
     * until the first focus.
     */
    private long focusedQuestionId = -1L;
    private int focusedAdapterPos = -1;
    /**
     * True only while bindPoint calls setText on the comment field. The watcher then skips the
     * database upsert and the manual-edit mark for text the user did not type.
     */
    private boolean isBindingComment;
    /**
     * Leading part of the comment keys and of the per-question preference keys, and the first
     * argument of every local answer save. Set it through setWorkBaseId before rows are bound.
     */
    private long workBaseId;
    /**
     * Current vehicle mileage. It is subtracted from each service's recommended safe miles to
     * build the remaining-distance text.
     */
    private double currentMiles;
    /**
     * Mileage unit, read once at construction and appended to the remaining-distance number.
     */
    private String km;
    /**
     * Adapter position of the row whose voice button was pressed last. The start value -1 equals
     * RecyclerView.NO_POSITION, which interruptVoiceRecogniz treats as no row.
     */
    private int txVoiceTTsAdapterPos = -1;
    /**
     * Used for the status popup, the permission request and dialogs. The clear-comment dialog
     * casts it to Activity, so it must be one.
     */
    private Context mContext;
    /**
     * true: 识别中
     * false:停止识别
     */
    private boolean isVoiceRecognizIng;
    public OnNineGridViewClickListener onNineGridViewClickListener;
    /**
     * Receives add, edit and delete requests for recommended services. Each click handler checks
     * it for null before calling.
     */
    private OnRecommendServiceListener recommendListener;

    /**
     * Stable ids are enabled. getItemId must therefore give each data row a distinct id, and no
     * data row may reuse the hint row's Long.MIN_VALUE.
     */
    public X3DetectionSystemPointAdapter(Context mContext) {
        this.mContext = mContext;
        this.km = UserInfoHelper.getInstance().getMileageUnit();
        setHasStableIds(true);
    }

    /**
     * Empties the live list and copies the new items into the same list object. A null or empty
     * argument leaves the list empty. Drafts, spin flags and hint-row state are not reset here.
     */
    public void changeDataList(List<AloneNewBean.ItemQuestionListBean> dList) {
        if (dataList != null) {
            dataList.clear();
        } else {
            dataList = new ArrayList<>();
        }
        if (!X3StringUtils.isListEmpty(dList)) {
            dataList.addAll(dList);
        }
        notifyDataSetChanged();
    }

    public List<AloneNewBean.ItemQuestionListBean> getDataList() {
        return dataList;
    }

    /**
     * The hint row gets Long.MIN_VALUE and a data row its voiceRowStableId. A position that falls
     * outside dataList after mapping gets NO_ID.
     */
    @Override
    public long getItemId(int position) {
        // 如果是识别中行
        if (showHintRow && position == hintRowPosition) {
            return Long.MIN_VALUE;
        }
        int realPos = toDataIndex(position);
        if (realPos >= 0 && realPos < dataList.size()) {
            AloneNewBean.ItemQuestionListBean bean = dataList.get(realPos);
            return bean.voiceRowStableId;
        }
        return RecyclerView.NO_ID;
    }

    /**
     * Inflates by view type and logs how long creation took; creations over 20 ms are logged as
     * slow. Any type other than POINT_DATA and SYSTEM_DATA gets the hint layout.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        long startTime = System.currentTimeMillis();
        RecyclerView.ViewHolder holder;
        if (viewType == POINT_DATA) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_item_voice_point, parent, false);
            holder = new PointViewHolder(v);
        } else if (viewType == SYSTEM_DATA) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_item_voice_system_pic, parent, false);
            holder = new DetectionTitleViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.x3_item_voice_identfying, parent, false);
            holder = new VoiceIdentifyHolder(v);
        }

        long createTime = System.currentTimeMillis() - startTime;
        String typeName = viewType == POINT_DATA ? "POINT" : viewType == SYSTEM_DATA ? "SYSTEM" : "HINT";

        if (createTime > 20) {
            X3LogUtils.e("⏱️Perf_Create", "🚨 慢创建! " + typeName + " 耗时=" + createTime + "ms");
        } else {
            X3LogUtils.e("⏱️Perf_Create", typeName + " 创建: " + createTime + "ms");
        }

        return holder;
    }

    /**
     * The hint row is checked before the data lookup, because its position has no dataList entry.
     * Other rows map by voiceDataType, and an unknown or null type falls to VOICE_IDENTIFYING.
     * Example: with the hint at 3, position 5 reads dataList[4].
     */
    @Override
    public int getItemViewType(int position) {
        if (showHintRow && position == hintRowPosition) {
            return VOICE_IDENTIFYING;
        }
        int realPos = toDataIndex(position);
        AloneNewBean.ItemQuestionListBean detectionBean = dataList.get(realPos);
        if ("POINT".equals(detectionBean.voiceDataType)) {
            return POINT_DATA;    //检测点的itemView
        } else if ("SYSTEM_TITLE_PIC".equals(detectionBean.voiceDataType)) {
            return SYSTEM_DATA;   //检测点上的检测项
        } else {
            return VOICE_IDENTIFYING;
        }
    }

    /**
     * Full bind. The hint holder only restarts its animations. Title and point rows map the
     * position through toDataIndex first. A title bind over 10 ms and a total bind over 50 ms are
     * logged as slow.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // 当 Payload 为空时，执行全量绑定
        long bindStartTime = System.currentTimeMillis();
        X3LogUtils.e("ngd_notify", "没有payload");
        if (viewHolder instanceof VoiceIdentifyHolder) {
            handleVoiceIdentifying((VoiceIdentifyHolder) viewHolder, position);
            X3LogUtils.e("adapter_point_onbind", "识别中item，直接返回");
            return;
        }
        // Mapped once here so both branches index dataList with the same data index. The title
        // grid also receives this data index as its parent position.
        int realPos = toDataIndex(position);
        if (viewHolder instanceof DetectionTitleViewHolder) {
            long startTime = System.currentTimeMillis();
            // 处理检测项名称文字和图片布局
            AloneNewBean.ItemQuestionListBean detectionBean = dataList.get(realPos);
            DetectionTitleViewHolder systemHolder = (DetectionTitleViewHolder) viewHolder;
            X3LogUtils.e("adapter_point_onbind", "检测项名称和图片布局 realPos = " + realPos);
            systemHolder.bind(detectionBean);
            systemHolder.setParentPosition(realPos);
            systemHolder.setNineGridIds(detectionBean.questionDetectionTempletSystemId, detectionBean.questionToItemId, detectionBean.questionDetectionTempletId);

            long bindTime = System.currentTimeMillis() - startTime;
            int imageCount = detectionBean.voiceDetectionPicList != null ? detectionBean.voiceDetectionPicList.size() : 0;
            if (bindTime > 10) {
                X3LogUtils.e("⏱️Perf_Bind", "🚨 慢绑定! SYSTEM Pos=" + realPos + " 耗时=" + bindTime + "ms, 图片数=" + imageCount);
            } else {
                X3LogUtils.e("⏱️Perf_Bind", "🖼️ SYSTEM Pos=" + realPos + " bind=" + bindTime + "ms, 图=" + imageCount);
            }
        } else if (viewHolder instanceof PointViewHolder) {
            long startTime = System.currentTimeMillis();
            // 处理检测点
            PointViewHolder pointHolder = (PointViewHolder) viewHolder;
            X3LogUtils.e("adapter_point_onbind", "检测点 realPos = " + realPos);
            bindPoint(pointHolder, realPos);
            long bindTime = System.currentTimeMillis() - startTime;
            X3LogUtils.e("⏱️Perf_Bind", "📋 POINT_DATA Pos=" + realPos + " bind耗时: " + bindTime + "ms");
        }

        long totalBindTime = System.currentTimeMillis() - bindStartTime;
        if (totalBindTime > 50) {
            X3LogUtils.e("⏱️Perf_Bind", "⚠️ 总bind耗时超过50ms: " + totalBindTime + "ms, Pos=" + position);
        }
    }

    /**
     * Bound to the looper of the thread that builds the adapter. stopVoiceRecoginze clears every
     * pending message on it, which also drops a wave start that has not run yet.
     */
    private Handler voiceHandler = new Handler();
    /**
     * Milliseconds for one full 360-degree turn of the AI spinner.
     */
    private static final long AI_ROTATION_DURATION = 800;

    /**
     * Binds the point row at dataList[position], where position is already a data index. It sets
     * the name and status, attaches fresh watchers and click listeners that close over this row's
     * voiceRecognitionPoint, fills the comment from the draft or storage, rebuilds the service
     * children and restores the AI spinner from aiGenSpinningMap. Listeners read workBaseId when
     * they fire, not when the row is bound.
     */
    private void bindPoint(PointViewHolder pointHolder, int position) {
        AloneNewBean.ItemQuestionListBean detectionBean = dataList.get(position);
        pointHolder.tv_point_label_title.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_check_point) + "：");
        AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean voiceRecognitionPoint = detectionBean.voiceRecognitionPoint;
        // Key for this row's spin flag and AI helper, taken from the point bean. The payload spin
        // path instead reads the row bean's questionBaseId.
        long pointQuestionBaseId = voiceRecognitionPoint.questionBaseId;
        X3LogUtils.e("adapter_point_onbind", "检测点 名称 = " + voiceRecognitionPoint.description);
        pointHolder.uli_point_name.setText(X3StringUtils.getNoNUllStr(voiceRecognitionPoint.description));
        //设置字体大小（sp）
        pointHolder.uli_point_name.setTextSizeSp(15);
        //设置下划线高度（dp）
        pointHolder.uli_point_name.setUnderlineHeightDp(2);
        //设置下划线颜色
        pointHolder.uli_point_name.setUnderlineColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.c333));
        //下划线跟随文本宽度
        pointHolder.uli_point_name.setLineFollowsTextWidth(true);
        //设置字体
        pointHolder.uli_point_name.setFontResource(R.font.roboto_medium);
        //下划线两侧不额外延伸
        pointHolder.uli_point_name.setUnderlineHorizontalPaddingDp(0);
        //最小宽度设20dp,即使文字为空也看得见线
        pointHolder.uli_point_name.setMinUnderlineWidthDp(20);
        //最大长度
        pointHolder.uli_point_name.setMaxLength(300);
        pointHolder.uli_point_name.setMaxLinesByEnter(10);
        // Only PASS, MINOR, MAJOR and DANGEROUS restyle the answer box. Any other status keeps the
        // background and colors the holder had from its previous row.
        pointHolder.tv_point_status.setText(X3AloneUtilsHelper.getStatusDesContent(voiceRecognitionPoint.questionBaseStatus));
        if ("PASS".equals(voiceRecognitionPoint.questionBaseStatus)) {
            pointHolder.rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_normal_bg_r10);
            pointHolder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));
            pointHolder.tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));
        } else if ("MINOR".equals(voiceRecognitionPoint.questionBaseStatus)) {
            pointHolder.rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_minor_bg_r10);
            pointHolder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_yellow_common));
            pointHolder.tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_yellow_common));
        } else if ("MAJOR".equals(voiceRecognitionPoint.questionBaseStatus) || "DANGEROUS".equals(voiceRecognitionPoint.questionBaseStatus)) {
            pointHolder.rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg_r10);
            pointHolder.edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_red_common));
            pointHolder.tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_red_common));
        }
        // 清除之前的 TextWatcher
        if (pointHolder.edt_point_answer.getTag() instanceof TextWatcher) {
            pointHolder.edt_point_answer.removeTextChangedListener((TextWatcher) pointHolder.edt_point_answer.getTag());
        }
        // Saves only non-empty text, so clearing the answer does not overwrite the stored local
        // answer.
        TextWatcher answerTextWatcher = new X3EdittextWatcher() {
            @Override
            protected void textInputAfter(String content) {
                if (!X3StringUtils.isEmpty(content)) {
                    VoiceDetectionHelper.saveVoiceLocalAnswerContent(workBaseId, voiceRecognitionPoint.questionDetectionTempletSystemId,
                            voiceRecognitionPoint.questionToItemId, voiceRecognitionPoint.questionBaseId, content);
                }
            }
        };
        // 添加新的 TextWatcher
        pointHolder.edt_point_answer.addTextChangedListener(answerTextWatcher);
        // Stored under two tags: the next bind reads the plain tag, and onViewRecycled reads the
        // keyed one.
        pointHolder.edt_point_answer.setTag(R.id.x3_voice_answer_text_watcher, answerTextWatcher);
        pointHolder.edt_point_answer.setTag(answerTextWatcher);
        // When focus leaves the field, saves the trimmed answer; empty text is again skipped.
        pointHolder.edt_point_answer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // 聚焦到别的输入框了，要保存下数据
                    if (!X3StringUtils.isEmpty(pointHolder.edt_point_answer.getText().toString().trim())) {
                        VoiceDetectionHelper.saveVoiceLocalAnswerContent(workBaseId, voiceRecognitionPoint.questionDetectionTempletSystemId,
                                voiceRecognitionPoint.questionToItemId, voiceRecognitionPoint.questionBaseId, pointHolder.edt_point_answer.getText().toString().trim());
                    }
                }
            }
        });
        // Set after the new watcher is attached, so the bound text also passes through that
        // watcher.
        pointHolder.edt_point_answer.setText(X3StringUtils.getNoNUllStr(voiceRecognitionPoint.answer));
        pointHolder.bindRecommendService(voiceRecognitionPoint.processRecommendedServicesOnly4VivioList);
        EditText etItemComment = pointHolder.ed_item_comment;
        // 1️⃣ 先确定“应该显示的内容”：草稿 > 已保存的评论
        String draft = commentDrafts.get(voiceRecognitionPoint.questionBaseId);
        // A draft wins even when it is empty. A row whose comment was cleared therefore shows
        // empty text rather than the stored comment or the evaluation.
        String displayText = draft != null
                ? draft
                : X3StringUtils.getNoNUllStr(getPointComment(voiceRecognitionPoint));
        // The watcher has two jobs. onTextChanged keeps commentDrafts current on every change,
        // including the setText during binding. afterTextChanged persists the text, updates the
        // preference marks and rearranges the comment layout. It captures displayText from this
        // bind, so its change check compares against the text shown when the row was bound.
        TextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 实时缓存草稿
                commentDrafts.put(voiceRecognitionPoint.questionBaseId, s == null ? "" : s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String curContent = s.toString();
                String changeContent = curContent;
                X3LogUtils.e("ai_gen_comment", "输入框编辑完成");
                // 更新本地数据库数据（无论原来有没有数据，都执行保存）
                AloneItemCommentBean daoBean = new AloneItemCommentBean();
                // Same key layout as getPointComment. Example: workBaseId 7, system 12, item 3 and
                // question 45 give 7_12_3_45.
                String key = workBaseId + "_" + voiceRecognitionPoint.questionDetectionTempletSystemId + "_" + voiceRecognitionPoint.questionToItemId + "_" + voiceRecognitionPoint.questionBaseId;
                daoBean.setCommentId(key);
                daoBean.setComment(changeContent);
                if (!isBindingComment) {
                    DaoSessionUtils.getInstance().upsertAloneItemCommentBean(daoBean);
                }
                // Case-insensitive comparison with the bound text. An empty bound text never sets
                // the system-level modified flag.
                if (!X3StringUtils.isEmpty(displayText) && !displayText.equalsIgnoreCase(changeContent)) {
                    //用户修改了已有评论，标记该系统项已修改
                    SpHelper.saveData(workBaseId + "" + voiceRecognitionPoint.questionDetectionTempletSystemId + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true); //系统项
                }
                // Per-login AI switch, read from preferences on each change. It decides which
                // layout and buttons the branches below use.
                boolean aiGenCommentEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
                // Empty text hides the clear button and resets this question's AI mark to empty.
                // If either AI feature is on, it also moves the action area to the end, beside an
                // input with an 80 dp end margin, and hides all AI buttons.
                if (X3StringUtils.isEmpty(changeContent)) {
                    //是否展示清空选项，不展示的话要恢复未做选项前的UI调整
                    if (pointHolder.ll_voice_del.getVisibility() != View.GONE) {
                        pointHolder.ll_voice_del.setVisibility(View.GONE);
                    }
                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + voiceRecognitionPoint.questionBaseId + "", "");
                    if (aiGenCommentEnable ||
                            AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                        RelativeLayout.LayoutParams opLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        opLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                        opLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                        pointHolder.ll_comment_root.setLayoutParams(opLp);

                        RelativeLayout.LayoutParams inputLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        inputLp.addRule(RelativeLayout.CENTER_VERTICAL);
                        inputLp.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                        etItemComment.setLayoutParams(inputLp);
                        pointHolder.ll_ai_start_gen_comment.setVisibility(View.GONE);//默认情况下一定不展示自动生成
                        pointHolder.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                        pointHolder.tv_ai_change_comment.setVisibility(View.GONE);
                    }
                } else {
                    // Non-empty text shows the clear button. The layout and marks then depend on
                    // which AI feature is enabled.
                    if (pointHolder.ll_voice_del.getVisibility() != View.VISIBLE) {
                        pointHolder.ll_voice_del.setVisibility(View.VISIBLE);
                    }
                    // With the AI switch on, the input is pinned to the top and the action area is
                    // placed 5 dp below it. That second step is posted, so it runs on a later turn
                    // of the message loop.
                    if (aiGenCommentEnable) {
                        RelativeLayout.LayoutParams inputLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        inputLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        etItemComment.setLayoutParams(inputLp);
                        etItemComment.post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams delLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                delLp.addRule(RelativeLayout.BELOW, etItemComment.getId());
                                delLp.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                                pointHolder.ll_comment_root.setLayoutParams(delLp);
                            }
                        });
                        // The has_ai_gen_comment plain tag is consumed once: the next text change
                        // clears it and hides the start button, instead of marking the text as
                        // manual. This adapter only reads and clears that tag.
                        if ("has_ai_gen_comment".equals(pointHolder.ll_ai_start_gen_comment.getTag())) {
                            //已经点击过生成按钮
                            pointHolder.ll_ai_start_gen_comment.setTag("");
                            pointHolder.ll_ai_start_gen_comment.setVisibility(View.GONE);
                        } else {
                            // Any text change outside that one-shot case, other than the text
                            // set while binding, marks the comment as manually edited under
                            // "AI_COMMENT_KEY" + workBaseId + questionBaseId.
                            if (!isBindingComment) {
                                SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + voiceRecognitionPoint.questionBaseId + "", "COMMENT_MANAL_EDITE");
                            }
                            if (pointHolder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                pointHolder.tv_ai_change_comment.setVisibility(View.GONE);
                            }
                            if (AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                                //如果不存在文字识别按钮，则直接隐藏，不显示入口
                                pointHolder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                        // With only real-time voice input on, the same top-and-below layout is
                        // used, but no AI button changes and no manual mark is written.
                        RelativeLayout.LayoutParams inputLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        inputLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        etItemComment.setLayoutParams(inputLp);
                        etItemComment.post(new Runnable() {
                            @Override
                            public void run() {
                                RelativeLayout.LayoutParams delLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                delLp.addRule(RelativeLayout.BELOW, etItemComment.getId());
                                delLp.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                                pointHolder.ll_comment_root.setLayoutParams(delLp);
                            }
                        });
                    } else if (!isBindingComment) {
                        //不管之前有没有数据，只要输入了先当做手动输入了。这里只保存手动的
                        SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + voiceRecognitionPoint.questionBaseId + "", "COMMENT_MANAL_EDITE");
                    }
                }
            }
        };
        // This watcher is added at every full bind. The previous one is removed only by
        // onViewRecycled and by the AiGenContentChanged payload, and both look it up under this
        // tag.
        etItemComment.addTextChangedListener(watcher);
        etItemComment.setTag(R.id.x3_voice_tag_text_watcher, watcher);
        // 2️⃣ 只有当前显示值 ≠ 目标值才去 setText，避免循环
        if (!X3StringUtils.getNoNUllStr(etItemComment.getText().toString().trim()).equals(displayText)) {
            X3LogUtils.e("ai_gen_helper", pointQuestionBaseId + " 内容不一样，开始设置内容，displayText = " + displayText);
            // The flag brackets setText so the watcher skips its database write and manual mark.
            // The draft is still recorded, and the layout still updates.
            isBindingComment = true;
            etItemComment.setText(displayText);
            isBindingComment = false;
        } else {
            X3LogUtils.e("ai_gen_helper", pointQuestionBaseId + " 内容一样 ，displayText = " + displayText);
        }
        // Positions that are no longer bound are ignored. Gaining focus records this row. Losing
        // focus reads the latest draft, or the field text, into a local value and logs it, without
        // saving anything.
        etItemComment.setOnFocusChangeListener((v, hasFocus) -> {
            int curPos = pointHolder.getBindingAdapterPosition();
            if (curPos == RecyclerView.NO_POSITION) return;
            if (hasFocus) {
                // 记住最新焦点
                focusedAdapterPos = curPos;
                focusedQuestionId = voiceRecognitionPoint.questionBaseId;
            } else {
                // 失去焦点时读取最新草稿
                String val = commentDrafts.get(voiceRecognitionPoint.questionBaseId);
                if (val == null) val = ((EditText) v).getText().toString();
                X3LogUtils.e("voice_comment_seesion", "失去焦点");
            }
        });
        // If the field still has focus at bind time, it is cleared, which runs the listener above
        // with hasFocus false.
        if (etItemComment.hasFocus()) {
            etItemComment.clearFocus();
        }
        // Clear button: with empty text it only makes the field visible and returns. Otherwise a
        // confirm dialog opens, and OK empties the field, which runs the watcher and stores the
        // empty comment. It then resets the stored evaluationSoundId to 0 and hides the button.
        pointHolder.ll_voice_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etItemComment.getVisibility() != View.VISIBLE) {
                    etItemComment.setVisibility(View.VISIBLE);
                }
                if (X3StringUtils.isEmpty(etItemComment.getText().toString().trim())) {
                    return;
                }
                // The context is cast to Activity here, so an adapter built with a non-Activity
                // context fails on this click.
                X3CommonOpDialog opDialog = new X3CommonOpDialog((Activity) mContext);
                opDialog.show();
                opDialog.init(X3StringUtils.getInstance().getResourcesString(R.string.x3_qa_save_tips), X3StringUtils.getInstance().getResourcesString(R.string.x3_del_all_comment));
                opDialog.setOnOpClickListener(new X3CommonOpDialog.OnOpClickListener() {
                    @Override
                    public void onClickOk() {
                        etItemComment.setText("");
                        String key = workBaseId + "_" + voiceRecognitionPoint.questionDetectionTempletSystemId + "_" + voiceRecognitionPoint.questionToItemId + "_" + voiceRecognitionPoint.questionBaseId;
                        AloneItemCommentBean daoBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
                        if (daoBean != null) {
                            daoBean.setEvaluationSoundId(0L);
                            DaoSessionUtils.getInstance().updateAloneItemCommentBean(daoBean);
                        }
                        pointHolder.ll_voice_del.setVisibility(View.GONE);
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
            }
        });
        // Voice button: remembers this row's adapter position for interruptVoiceRecogniz. It waits
        // 400 ms if recognition is flagged as running, or 0 ms otherwise, before the rate check
        // and the permission request that starts the recording UI.
        pointHolder.rrl_voice.setOnClickListener(
                v -> {
                    int curPos = pointHolder.getBindingAdapterPosition();
                    txVoiceTTsAdapterPos = curPos;
                    preStopVoiceEngine();
                    long delay = isVoiceRecognizIng ? 400 : 0;
                    pointHolder.rrl_voice.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!AiRateHelper.getInstance().checkAiRateOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                                return;
                            }
                            if (etItemComment.getVisibility() != View.VISIBLE) {
                                etItemComment.setVisibility(View.VISIBLE);
                            }
                            X3LogUtils.e("ai_voice_", "开始语音识别111");
                            itemRequestPermission(pointHolder, pointHolder.ll_comment_root, etItemComment, pointHolder.rrl_voice, pointHolder.iv_voice_stop, pointHolder.ll_voice_recognize_progress, pointHolder.rl_voice_rec_del, pointHolder.awv_voice_wave, pointHolder.ttv_voice_rec_big);
                        }
                    }, delay);
                }
        );

        // Stop button: resets the recording UI and stores the trimmed field text directly. The
        // comment watcher, by contrast, stores the text untrimmed.
        pointHolder.iv_voice_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etItemComment.getVisibility() != View.VISIBLE) {
                    etItemComment.setVisibility(View.VISIBLE);
                }
                stopVoiceRecoginze(true, pointHolder.ll_voice_recognize_progress, pointHolder.rl_voice_rec_del, pointHolder.awv_voice_wave, pointHolder.ttv_voice_rec_big, etItemComment);
                // 保存语音输入的内容
                AloneItemCommentBean daoBean = new AloneItemCommentBean();
                String key = workBaseId + "_" + voiceRecognitionPoint.questionDetectionTempletSystemId + "_" + voiceRecognitionPoint.questionToItemId + "_" + voiceRecognitionPoint.questionBaseId;
                daoBean.setCommentId(key);
                daoBean.setComment(etItemComment.getText().toString().trim());
                DaoSessionUtils.getInstance().upsertAloneItemCommentBean(daoBean);
            }
        });
        // 添加自动生成评论点击事件
        pointHolder.ll_ai_start_gen_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start and the change buttons both run genComment. A fast repeat click on
                // either button is dropped.
                if (X3Utils.isFastClickView(pointHolder.ll_ai_start_gen_comment)) {
                    return;
                }
                genComment(pointHolder, pointQuestionBaseId, voiceRecognitionPoint, etItemComment);
            }
        });
        pointHolder.tv_ai_change_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (X3Utils.isFastClickView(pointHolder.tv_ai_change_comment)) {
                    return;
                }
                genComment(pointHolder, pointQuestionBaseId, voiceRecognitionPoint, etItemComment);
            }
        });
        // Cancel restores the clear and voice buttons, cancels the helper if it is still
        // referenced, and clears the spin flag and the loading view. It then sends
        // AiSpinStateChanged so the holder bound at that position also stops.
        pointHolder.tv_ai_cancel_gen_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etItemComment.getVisibility() != View.VISIBLE) {
                    etItemComment.setVisibility(View.VISIBLE);
                }
                //取消生成后，恢复清空按钮和语音按钮可用
                pointHolder.ll_voice_del.setAlpha(1.0f);
                pointHolder.ll_voice_del.setClickable(true);
                pointHolder.ll_voice_del.setEnabled(true);

                pointHolder.rrl_voice.setAlpha(1.0f);
                pointHolder.rrl_voice.setClickable(true);
                pointHolder.rrl_voice.setEnabled(true);

                pointHolder.tv_ai_cancel_gen_comment.setVisibility(View.GONE);

                long qid = pointQuestionBaseId;
                AIGenCommentHelper helper = getAiCommentHelper(qid);
                if (helper != null) helper.cancleAiGenComment();
                setAISpinning(qid, false);
                if (pointHolder.cl_ai_gen_loading.getVisibility() != View.GONE) {
                    pointHolder.cl_ai_gen_loading.setVisibility(View.GONE);
                }
                stopSpin(pointHolder.iv_status_circle);
                // findAdapterPosByQuestionId returns a dataList index. toAdapterPos shifts it past
                // the hint row before the notify, and NO_POSITION passes through unchanged.
                int pos = toAdapterPos(findAdapterPosByQuestionId(qid));
                if (pos != RecyclerView.NO_POSITION) notifyItemChanged(pos, new Payloads.AiSpinStateChanged(qid));
            }
        });
        // The shared helper instance animates these labels, while the per-question helpers in
        // aiGenHelperMap carry the requests.
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(pointHolder.tv_ai_gen_label);
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(pointHolder.tv_identify_ing);
        AIGenCommentHelper.getInstance().setAiGenIngAnimation(pointHolder.tv_ai_change_comment);

        // Restores the spinner from the per-question flag. A row scrolled back into view during
        // generation keeps spinning, and a reused holder that spun for another row stops.
        if (isAISpinning(pointQuestionBaseId)) startSpin(pointHolder.iv_status_circle);
        else stopSpin(pointHolder.iv_status_circle);
    }

    /**
     * The position is not read. The hint holder restarts its animations and registers itself as
     * activeHintHolder.
     */
    private void handleVoiceIdentifying(VoiceIdentifyHolder voiceIdentifyHolder, int position) {
        voiceIdentifyHolder.startAllAnims();
    }

    /**
     * Linear search over dataList by the row's questionBaseId. The result is a data index or
     * NO_POSITION, and it must pass through toAdapterPos before any notify.
     */
    private int findAdapterPosByQuestionId(long qid) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).questionBaseId == qid) return i;
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Converts an adapter position to a data index: positions after the hint row shift back by
     * one. The hint position itself is not excluded, so callers check it first. Example: with the
     * hint at 3, position 4 maps to 3, and positions 0 to 3 are unchanged.
     */
    private int toDataIndex(int adapterPos) {
        return showHintRow && adapterPos > hintRowPosition ? adapterPos - 1 : adapterPos;
    }

    /**
     * Inverse of toDataIndex for data rows: indexes at or past the hint position shift forward by
     * one. Example: with the hint at 3, index 3 maps to 4 and index 2 stays 2.
     */
    private int toAdapterPos(int dataIndex) {
        if (dataIndex == RecyclerView.NO_POSITION) return dataIndex;
        return showHintRow && dataIndex >= hintRowPosition ? dataIndex + 1 : dataIndex;
    }

    private boolean isAISpinning(long questionBaseId) {
        Boolean v = aiGenSpinningMap.get(questionBaseId);
        return v != null && v;
    }

    private void setAISpinning(long questionBaseId, boolean spinning) {
        aiGenSpinningMap.put(questionBaseId, spinning);
    }

    /**
     * Reuses the animator kept in the view's tag, and returns early if it is already running, so
     * repeated calls from bind and payloads do not restart the turn. A new animator turns the view
     * linearly from 0 to 360 degrees every AI_ROTATION_DURATION ms, repeating without end.
     */
    private void startSpin(ImageView iv) {
        Object tag = iv.getTag(R.id.x3_tag_voice_comment_ai_animator);
        if (tag instanceof ObjectAnimator existingAnim && existingAnim.isRunning()) {
            return;
        }
        ObjectAnimator animator;
        if (tag instanceof ObjectAnimator) {
            animator = (ObjectAnimator) tag;
        } else {
            animator = ObjectAnimator.ofFloat(iv, View.ROTATION, 0f, 360f);
            animator.setDuration(AI_ROTATION_DURATION);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            iv.setTag(R.id.x3_tag_voice_comment_ai_animator, animator);
        }
        iv.setRotation(0f);
        animator.start();
        iv.setTag(R.id.x3_tag_voice_comment_ai_animating, Boolean.TRUE);
    }

    /**
     * Cancels the tagged animator and any view animation, then resets rotation to 0 so a reused
     * holder starts level. The animator stays in the tag for the next startSpin.
     */
    private void stopSpin(ImageView iv) {
        Object tag = iv.getTag(R.id.x3_tag_voice_comment_ai_animator);
        if (tag instanceof ObjectAnimator) {
            ((ObjectAnimator) tag).cancel();
        }
        iv.animate().cancel();
        iv.clearAnimation();
        iv.setRotation(0f);
        iv.setTag(R.id.x3_tag_voice_comment_ai_animating, Boolean.FALSE);
    }

    /**
     * Returns the live helper for the question, or makes a new one and stores it weakly. A helper
     * that has been collected is replaced without notice.
     */
    private AIGenCommentHelper getOrCreateCommentHelper(long questionBaseId) {
        WeakReference<AIGenCommentHelper> ref = aiGenHelperMap.get(questionBaseId);
        AIGenCommentHelper helper = ref != null ? ref.get() : null;
        if (helper == null) {
            helper = new AIGenCommentHelper();
            helper.setPointQuestionBaseId(questionBaseId);
            aiGenHelperMap.put(questionBaseId, new WeakReference<>(helper));
        }
        return helper;
    }

    /**
     * Lookup only. Returns null when no helper was made or when it has been collected.
     */
    private AIGenCommentHelper getAiCommentHelper(long questionBaseId) {
        WeakReference<AIGenCommentHelper> ref = aiGenHelperMap.get(questionBaseId);
        return ref != null ? ref.get() : null;
    }

    /**
     * Order matters: the spin and flag start first, any voice recognition is stopped, and only
     * then are the rate gate and the AI switch checked. A failed check clears the flag and stops
     * the spinner before returning.
     */
    private void genComment(PointViewHolder pointHolder, long pointQuestionBaseId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean voiceRecognitionPoint, EditText etItemComment) {
        setAISpinning(pointQuestionBaseId, true);
        startSpin(pointHolder.iv_status_circle);
        if (etItemComment.getVisibility() != View.VISIBLE) {
            etItemComment.setVisibility(View.VISIBLE);
        }
        stopVoiceRecoginze(true, pointHolder.ll_voice_recognize_progress, pointHolder.rl_voice_rec_del, pointHolder.awv_voice_wave, pointHolder.ttv_voice_rec_big, etItemComment);
        if (!AiRateHelper.getInstance().checkAiRateOpen("AI_Text_Check_PointComment")) {
            setAISpinning(pointQuestionBaseId, false);
            stopSpin(pointHolder.iv_status_circle);
            return;
        }
        // The choice tag on the start button decides the request. Unless it is AI_AUTO_COMMENT,
        // the current trimmed comment is sent to be rewritten. The tag is then cleared, so the
        // next click sends the text again.
        String commentType = (String) pointHolder.ll_ai_start_gen_comment.getTag(R.id.x3_choice_answer);
        boolean aiGenCommentEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
        if (!aiGenCommentEnable) {
            setAISpinning(pointQuestionBaseId, false);
            stopSpin(pointHolder.iv_status_circle);
            return;
        }

        //生成评论
        AiGenCommentReqBean reqBean = new AiGenCommentReqBean();
        reqBean.setQuestionBaseName(voiceRecognitionPoint.description);
        reqBean.setQuestionBaseStatus(X3AloneUtilsHelper.getStatusDesContent(voiceRecognitionPoint.questionBaseStatus));
        //非自动生成评论，要设置已有评论内容
        if (!"AI_AUTO_COMMENT".equals(commentType)) {
            reqBean.setComment(etItemComment.getText().toString().trim());
        }
        //之前点击过自动生成评论，这里点击会重新生成，直接清空标识即可
        pointHolder.ll_ai_start_gen_comment.setTag(R.id.x3_choice_answer, "");
        // The locally saved answer is sent as the options text, or empty text when none is saved.
        X3VoiceLocalAnswerBean localAnswerBean = VoiceDetectionHelper.getVoiceLocalAnswer(workBaseId, voiceRecognitionPoint.questionDetectionTempletSystemId, voiceRecognitionPoint.questionToItemId, voiceRecognitionPoint.questionBaseId);
        reqBean.setOptions(localAnswerBean == null ? "" : localAnswerBean.answer);
        // The clear and voice buttons are dimmed to 0.4 and disabled until cancel or the
        // AiGenContentChanged payload restores them.
        if (aiGenCommentEnable) {
            pointHolder.ll_voice_del.setAlpha(0.4f);
            pointHolder.ll_voice_del.setClickable(false);
            pointHolder.ll_voice_del.setEnabled(false);

            pointHolder.rrl_voice.setAlpha(0.4f);
            pointHolder.rrl_voice.setClickable(false);
            pointHolder.rrl_voice.setEnabled(false);
        }
        long qid = pointQuestionBaseId;
        AIGenCommentHelper aiGenCommentHelper = getOrCreateCommentHelper(qid);
        aiGenCommentHelper.setPointQuestionBaseId(qid);
        // The result becomes this question's draft (a null result becomes an empty draft) and is
        // stored under the comment key before any UI work, so the text survives even when the row
        // has left the list. The callback then clears the spin flag, sends the spin and content
        // payloads to the row's current adapter position, marks the preference as AI_GEN_COMMENT
        // and drops the helper from the map.
        aiGenCommentHelper.setAiGenCommentListener(new AIGenCommentHelper.GenerateAICommentListener() {
            @Override
            public void onGenerateAICommentListener(AiGenCommentResultBean aiGenCommentResultBean) {
                commentDrafts.put(voiceRecognitionPoint.questionBaseId, aiGenCommentResultBean.getAiComment() == null ? "" : aiGenCommentResultBean.getAiComment());
                AloneItemCommentBean daoBean = new AloneItemCommentBean();
                String key = workBaseId + "_" + voiceRecognitionPoint.questionDetectionTempletSystemId + "_" + voiceRecognitionPoint.questionToItemId + "_" + voiceRecognitionPoint.questionBaseId;
                daoBean.setCommentId(key);
                daoBean.setComment(aiGenCommentResultBean.getAiComment());
                DaoSessionUtils.getInstance().upsertAloneItemCommentBean(daoBean);

                // The position is looked up again at callback time, because rows may have moved,
                // or the hint row may have appeared, since the request was sent.
                long qid = aiGenCommentHelper.getPointQuestionBaseId();
                int pos = toAdapterPos(findAdapterPosByQuestionId(qid));
                if (pos == RecyclerView.NO_POSITION) {
                    // 不在列表中：只清除 spinner，评论已存入数据库
                    setAISpinning(qid, false);
                    X3LogUtils.e("ai_gen_helper", pointQuestionBaseId + "在屏幕外");
                    return;
                }
                X3LogUtils.e("ai_gen_helper", pointQuestionBaseId + " 生成的内容 = " + aiGenCommentResultBean.getAiComment());
                setAISpinning(qid, false);

                notifyItemChanged(pos, new Payloads.AiSpinStateChanged(qid));
                if (pos != RecyclerView.NO_POSITION) {
                    notifyItemChanged(pos, new Payloads.AiGenContentChanged(qid));
                }
                if (aiGenCommentEnable) {
                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + voiceRecognitionPoint.questionBaseId + "", "AI_GEN_COMMENT");
                }
                aiGenHelperMap.remove(qid);
            }
        });
        aiGenCommentHelper.generateAIComment(reqBean);
        setAISpinning(qid, true);
        if (aiGenCommentEnable) {
            // A stored value of AI_GEN_COMMENT_ING selects one cancel label and makes the start
            // button invisible while keeping its space. Any other value selects the other cancel
            // label and shows the start button.
            String aiGenComment = (String) SpHelper.getData("AI_COMMENT_KEY" + workBaseId + "" + voiceRecognitionPoint.questionBaseId + "", "");
            if ("AI_GEN_COMMENT_ING".equals(aiGenComment)) {
                pointHolder.tv_ai_cancel_gen_comment.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_cancel_info));
                //生成中让按钮看不见，防止误触发
                pointHolder.ll_ai_start_gen_comment.setVisibility(View.INVISIBLE);
            } else {
                pointHolder.tv_ai_cancel_gen_comment.setText(X3StringUtils.getInstance().getResourcesString(X3MyApp.getInstance().getApp(), R.string.x3_ai_gen_cancle_comment_label));
                pointHolder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
            }
            pointHolder.tv_ai_cancel_gen_comment.setVisibility(View.VISIBLE);
        }
        if (pointHolder.cl_ai_gen_loading.getVisibility() != View.VISIBLE) {
            pointHolder.cl_ai_gen_loading.setVisibility(View.VISIBLE);
        }
        if (pointHolder.tv_ai_change_comment.getVisibility() != View.GONE) {
            pointHolder.tv_ai_change_comment.setVisibility(View.GONE);
        }
        startSpin(pointHolder.iv_status_circle);
        // Final spin payload, so whichever holder is bound at that position matches the flag, even
        // when it is not this holder.
        int curPos = toAdapterPos(findAdapterPosByQuestionId(qid));
        if (curPos != RecyclerView.NO_POSITION) {
            notifyItemChanged(curPos, new Payloads.AiSpinStateChanged(qid));
        }
    }

    /**
     * No-op base class, so each watcher overrides only the callbacks it needs.
     */
    abstract class SimpleTextWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Partial bind. With no payloads it runs a full bind. Otherwise each group below scans all
     * payloads, so a notify carrying several kinds is applied in this order: title payloads,
     * recommended services, voice interrupt, spin state, AI content.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(vh, position);
            return;
        }
        int realPos = toDataIndex(position);
        if (vh instanceof DetectionTitleViewHolder) {
            for (Object p : payloads) {
                X3LogUtils.e("ngd_notify", "有payload");
                ((DetectionTitleViewHolder) vh).applyPayload(p);
            }
        }
        //这里主要处理当添加保养周期之后的更新推荐服务列表
        if (vh instanceof PointViewHolder) {
            for (Object p : payloads) {
                if (p instanceof Payloads.RecommendChanged) {
                    PointViewHolder serviceHolder = (PointViewHolder) vh;
                    // The payload path maps position past the hint row before indexing dataList.
                    AloneNewBean.ItemQuestionListBean bean = dataList.get(realPos);
                    serviceHolder.bindRecommendService(bean.voiceRecognitionPoint.processRecommendedServicesOnly4VivioList);
                }
            }
        }
        // Clears currentVoiceVH only when it points at this same holder, so an interrupt for one
        // row cannot drop the reference for another.
        if (vh instanceof PointViewHolder) {
            for (Object p : payloads) {
                if (p instanceof Payloads.VoiceRecognizeInterrupted) {
                    Payloads.VoiceRecognizeInterrupted vp = (Payloads.VoiceRecognizeInterrupted) p;
                    PointViewHolder viewHolder = (PointViewHolder) vh;
                    applyVoiceStopUI(viewHolder, vp.manualStop);
                    if (currentVoiceVH != null) {
                        PointViewHolder cur = currentVoiceVH.get();
                        if (cur == vh) {
                            currentVoiceVH = new WeakReference<>(null);
                        }
                    }
                }
            }
        }
        // Each AiSpinStateChanged payload re-applies the stored flag for this row bean's
        // questionBaseId; the payload's own id is not used in the lookup.
        if (vh instanceof PointViewHolder) {
            PointViewHolder aiSpinHolder = (PointViewHolder) vh;
            AloneNewBean.ItemQuestionListBean bean = dataList.get(realPos);
            long qid = bean.questionBaseId;
            for (Object p : payloads) {
                if (p instanceof Payloads.AiSpinStateChanged) {
                    if (isAISpinning(qid)) startSpin(aiSpinHolder.iv_status_circle);
                    else stopSpin(aiSpinHolder.iv_status_circle);
                }
            }
        }
        if (vh instanceof PointViewHolder) {
            PointViewHolder commentHolder = (PointViewHolder) vh;
            AloneNewBean.ItemQuestionListBean bean = dataList.get(realPos);
            long qid = bean.questionBaseId;
            AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean voiceRecognitionPoint = bean.voiceRecognitionPoint;
            for (Object p : payloads) {
                // AI content has arrived. The text is recomputed from the draft or storage, the
                // buttons are restored and the shared helper updates the AI views. The watchers
                // are then swapped around setText so that no watcher sees this change.
                if (p instanceof Payloads.AiGenContentChanged) {

                    String draft = commentDrafts.get(voiceRecognitionPoint.questionBaseId);
                    String displayText = draft != null
                            ? draft
                            : X3StringUtils.getNoNUllStr(getPointComment(voiceRecognitionPoint));
                    commentHolder.ll_voice_del.setAlpha(1.0f);
                    commentHolder.ll_voice_del.setClickable(true);
                    commentHolder.ll_voice_del.setEnabled(true);
                    commentHolder.rrl_voice.setAlpha(1.0f);
                    commentHolder.rrl_voice.setClickable(true);
                    commentHolder.rrl_voice.setEnabled(true);
                    AiGenCommentResultBean aiGenCommentResultBean = new AiGenCommentResultBean();
                    aiGenCommentResultBean.setAiComment(displayText);
                    AIGenCommentHelper.getInstance().handleAiGenIngComment(aiGenCommentResultBean,
                            commentHolder.ll_ai_start_gen_comment,
                            commentHolder.cl_ai_gen_loading, commentHolder.tv_ai_change_comment, commentHolder.ed_item_comment,
                            commentHolder.tv_ai_cancel_gen_comment);
                    EditText et = commentHolder.ed_item_comment;
                    // 移除旧的 Watcher
                    TextWatcher oldWatcher = (TextWatcher) et.getTag(R.id.x3_voice_tag_text_watcher);
                    if (oldWatcher != null) {
                        et.removeTextChangedListener(oldWatcher);
                        et.setTag(R.id.x3_voice_tag_text_watcher, null);
                    }
                    // 判断内容是否变化
                    if (!X3StringUtils.getNoNUllStr(et.getText().toString().trim()).equals(displayText)) {
                        et.setText(displayText);
                        //光标移到末尾
                        et.setSelection(et.length());
                    }
                    // Replacement watcher. Unlike bindPoint's watcher, it records no drafts and
                    // does not check isBindingComment, so every later edit is stored. Edits are
                    // marked COMMENT_MANAL_EDITE, except when only real-time voice is on or the
                    // one-shot tag is present.
                    TextWatcher watcher = new SimpleTextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            super.afterTextChanged(s);
                            String curContent = s.toString();
                            String changeContent = curContent;
                            X3LogUtils.e("ai_gen_comment", "输入框编辑完成");
                            // 更新本地数据库数据（无论原来有没有数据，都执行保存）
                            AloneItemCommentBean daoBean = new AloneItemCommentBean();
                            String key = workBaseId + "_" + voiceRecognitionPoint.questionDetectionTempletSystemId + "_" + voiceRecognitionPoint.questionToItemId + "_" + voiceRecognitionPoint.questionBaseId;
                            daoBean.setCommentId(key);
                            daoBean.setComment(changeContent);
                            DaoSessionUtils.getInstance().upsertAloneItemCommentBean(daoBean);
                            if (!X3StringUtils.isEmpty(displayText) && !displayText.equalsIgnoreCase(changeContent)) {
                                //用户修改了已有评论，标记该系统项已修改
                                SpHelper.saveData(workBaseId + "" + voiceRecognitionPoint.questionDetectionTempletSystemId + X3Constent.DETECTION_ANSWER_DETAIL_MODIFY, true); //系统项
                            }
                            boolean aiGenCommentEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);

                            if (X3StringUtils.isEmpty(changeContent)) {
                                //是否展示清空选项，不展示的话要恢复未做选项前的UI调整
                                if (commentHolder.ll_voice_del.getVisibility() != View.GONE) {
                                    commentHolder.ll_voice_del.setVisibility(View.GONE);
                                }
                                SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + voiceRecognitionPoint.questionBaseId + "", "");
                                if (aiGenCommentEnable ||
                                        AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                                    RelativeLayout.LayoutParams opLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    opLp.addRule(RelativeLayout.ALIGN_PARENT_END);
                                    opLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                                    commentHolder.ll_comment_root.setLayoutParams(opLp);

                                    RelativeLayout.LayoutParams inputLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    inputLp.addRule(RelativeLayout.CENTER_VERTICAL);
                                    inputLp.setMarginEnd(X3ScreenUtils.dipToPx(80, X3MyApp.getInstance().getApp()));
                                    commentHolder.ed_item_comment.setLayoutParams(inputLp);
                                    commentHolder.ll_ai_start_gen_comment.setVisibility(View.GONE);//默认情况下一定不展示自动生成
                                    commentHolder.tv_ai_cancel_gen_comment.setVisibility(View.GONE);
                                    commentHolder.tv_ai_change_comment.setVisibility(View.GONE);
                                }
                            } else {
                                if (commentHolder.ll_voice_del.getVisibility() != View.VISIBLE) {
                                    commentHolder.ll_voice_del.setVisibility(View.VISIBLE);
                                }
                                if (aiGenCommentEnable) {
                                    RelativeLayout.LayoutParams inputLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    inputLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    commentHolder.ed_item_comment.setLayoutParams(inputLp);
                                    commentHolder.ed_item_comment.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RelativeLayout.LayoutParams delLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            delLp.addRule(RelativeLayout.BELOW, commentHolder.ed_item_comment.getId());
                                            delLp.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                                            commentHolder.ll_comment_root.setLayoutParams(delLp);
                                        }
                                    });
                                    if ("has_ai_gen_comment".equals(commentHolder.ll_ai_start_gen_comment.getTag())) {
                                        //已经点击过生成按钮
                                        commentHolder.ll_ai_start_gen_comment.setTag("");
                                        commentHolder.ll_ai_start_gen_comment.setVisibility(View.GONE);
                                    } else {
                                        SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + voiceRecognitionPoint.questionBaseId + "", "COMMENT_MANAL_EDITE");
                                        if (commentHolder.tv_ai_change_comment.getVisibility() != View.GONE) {
                                            commentHolder.tv_ai_change_comment.setVisibility(View.GONE);
                                        }
                                        if (AiRateHelper.getInstance().isShow("AI_Text_Check_PointComment")) {
                                            //如果不存在文字识别按钮，则直接隐藏，不显示入口
                                            commentHolder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else if (AiRateHelper.getInstance().isOpen("AI_RealTimeRecognizer_Check_PointComment")) {
                                    RelativeLayout.LayoutParams inputLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    inputLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    commentHolder.ed_item_comment.setLayoutParams(inputLp);
                                    commentHolder.ed_item_comment.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RelativeLayout.LayoutParams delLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            delLp.addRule(RelativeLayout.BELOW, commentHolder.ed_item_comment.getId());
                                            delLp.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                                            commentHolder.ll_comment_root.setLayoutParams(delLp);
                                        }
                                    });
                                } else {
                                    //不管之前有没有数据，只要输入了先当做手动输入了。这里只保存手动的
                                    SpHelper.saveData("AI_COMMENT_KEY" + workBaseId + "" + voiceRecognitionPoint.questionBaseId + "", "COMMENT_MANAL_EDITE");
                                }
                            }
                        }
                    };
                    et.addTextChangedListener(watcher);
                    et.setTag(R.id.x3_voice_tag_text_watcher, watcher);
                    // Ends the loading state: loading hidden, start and change buttons shown,
                    // spinner stopped.
                    commentHolder.cl_ai_gen_loading.setVisibility(View.GONE);
                    commentHolder.ll_ai_start_gen_comment.setVisibility(View.VISIBLE);
                    commentHolder.tv_ai_change_comment.setVisibility(View.VISIBLE);
                    stopSpin(commentHolder.iv_status_circle);
                }
            }

        }
    }

    /**
     * Detaches both watchers through their keyed tags, and the focus listener, so a reused holder
     * carries nothing from its old row. It also stops the spinner and halts hint animations.
     * Clearing lastImageList forces the next title bind to call setImages.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // 清理检测点holder中的TextWatcher，防止重用错位
        if (holder instanceof PointViewHolder) {
            EditText et = ((PointViewHolder) holder).ed_item_comment;
            TextWatcher watcher = (TextWatcher) et.getTag(R.id.x3_voice_tag_text_watcher);
            if (watcher != null) {
                et.removeTextChangedListener(watcher);
                et.setTag(R.id.x3_voice_tag_text_watcher, null);
            }
            et.setOnFocusChangeListener(null);
            EditText et_answer = ((PointViewHolder) holder).edt_point_answer;
            TextWatcher answerWatcher = (TextWatcher) et_answer.getTag(R.id.x3_voice_answer_text_watcher);
            if (answerWatcher != null) {
                et_answer.removeTextChangedListener(answerWatcher);
                et_answer.setTag(R.id.x3_voice_answer_text_watcher, null);
            }
            stopSpin(((PointViewHolder) holder).iv_status_circle);
        }
        if (holder instanceof VoiceIdentifyHolder) {
            ((VoiceIdentifyHolder) holder).stopAllAnims();
        }
        if (holder instanceof DetectionTitleViewHolder) {
            ((DetectionTitleViewHolder) holder).lastImageList = null;
        }
        super.onViewRecycled(holder);
    }

    /**
     * Number of data rows, plus one when the hint row is shown.
     */
    @Override
    public int getItemCount() {
        int base = dataList == null ? 0 : dataList.size();
        return showHintRow ? base + 1 : base;
    }

    // ==========================
    // ViewHolder：检测点
    // ==========================
    class PointViewHolder extends RecyclerView.ViewHolder {
        TextView tv_point_label_title;
        TextView tv_point_status;
        X3UnderlineInput uli_point_name;
        RelativeLayout rl_point_answer;
        EditText edt_point_answer;
        EditText ed_item_comment;
        LinearLayout ll_answer_status;
        LinearLayout ll_add_and_loading;
        X3DoubleSwipeMenuLayout sml_point;
        TextView tv_check_add;
        TextView tv_default_add;
        LinearLayout ll_check_add;
        RelativeLayout rl_add;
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

        /**
         * Service child views removed by bindRecommendService, kept for reuse within this holder
         * only. Views are offered at the tail and polled from the head.
         */
        private final ArrayDeque<View> recPool = new ArrayDeque<>();
        private final LayoutInflater inflater;

        /**
         * Finds the views once and installs listeners that read the current binding position at
         * click time, so the listeners stay valid across rebinding. The swipe layout opens on both
         * sides and vibrates for 80 ms when a drag crosses its auto-expand threshold.
         */
        PointViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_identify_ing = itemView.findViewById(R.id.tv_identify_ing);
            this.tv_ai_gen_label = itemView.findViewById(R.id.tv_ai_gen_label);
            this.iv_status_circle = itemView.findViewById(R.id.iv_status_circle);
            this.cl_ai_gen_loading = itemView.findViewById(R.id.cl_ai_gen_loading);
            this.awv_voice_wave = itemView.findViewById(R.id.awv_voice_wave);
            this.rl_voice_rec_del = itemView.findViewById(R.id.rl_voice_rec_del);
            this.ll_voice_recognize_progress = itemView.findViewById(R.id.ll_voice_recognize_progress);
            this.iv_voice_stop = itemView.findViewById(R.id.iv_voice_stop);
            this.ttv_voice_rec_big = itemView.findViewById(R.id.ttv_voice_rec_big);
            this.rrl_voice = itemView.findViewById(R.id.rrl_voice);
            this.tv_ai_change_comment = itemView.findViewById(R.id.tv_ai_change_comment);
            this.tv_ai_cancel_gen_comment = itemView.findViewById(R.id.tv_ai_cancel_gen_comment);
            this.ll_ai_start_gen_comment = itemView.findViewById(R.id.ll_ai_start_gen_comment);
            this.ll_voice_del = itemView.findViewById(R.id.ll_voice_del);
            this.ll_comment_root = itemView.findViewById(R.id.ll_comment_root);
            this.ed_item_comment = itemView.findViewById(R.id.ed_item_comment);
            this.ll_add_and_loading = itemView.findViewById(R.id.ll_add_and_loading);
            this.ll_answer_status = itemView.findViewById(R.id.ll_answer_status);
            this.tv_point_status = itemView.findViewById(R.id.tv_point_status);
            this.edt_point_answer = itemView.findViewById(R.id.edt_point_answer);
            this.uli_point_name = itemView.findViewById(R.id.uli_point_name);
            this.tv_point_label_title = itemView.findViewById(R.id.tv_point_label_title);
            this.rl_point_answer = itemView.findViewById(R.id.rl_point_answer);
            this.sml_point = itemView.findViewById(R.id.sml_point);
            this.tv_check_add = itemView.findViewById(R.id.tv_check_add);
            this.tv_default_add = itemView.findViewById(R.id.tv_default_add);
            this.ll_check_add = itemView.findViewById(R.id.ll_check_add);
            this.rl_add = itemView.findViewById(R.id.rl_add);
            this.inflater = LayoutInflater.from(itemView.getContext());
            sml_point.setLeftMenuViewId(R.id.ll_menu_left_container);
            sml_point.setRightMenuViewId(R.id.ll_menu_right_container);
            sml_point.setBothSidesEnabled(true);
            sml_point.setOnAutoExpandThresholdListener(new X3DoubleSwipeMenuLayout.OnAutoExpandThresholdListener() {
                @Override
                public void onThresholdEnter(X3DoubleSwipeMenuLayout view, int limitPx, int currentScrollX) {
                    VibratorHelper.vibrateOneShot(X3MyApp.getInstance().getApp(), 80);
                }

                @Override
                public void onThresholdExit(X3DoubleSwipeMenuLayout view, int limitPx, int currentScrollX) {
                }
            });

            // Status popup: the chosen status is saved locally and written to the row bean. The
            // label and colors then follow the same rules as bindPoint.
            ll_answer_status.setOnClickListener(v -> {
                // TODO 选项状态
                X3VoiceAnswerStatusPop customAttach = new X3VoiceAnswerStatusPop(mContext);
                customAttach.setOnOPItemClickListener((status) -> {
                    // 保存状态数据
                    try {
                        // The binding position is mapped past the hint row to a dataList index. A
                        // failed lookup or save is caught, and the label and colors still change.
                        AloneNewBean.ItemQuestionListBean detectionBean = dataList.get(toDataIndex(getBindingAdapterPosition()));
                        VoiceDetectionHelper.saveVoiceLocalAnswerStatus(workBaseId, detectionBean.questionDetectionTempletSystemId, detectionBean.questionToItemId, detectionBean.questionBaseId, status);
                        detectionBean.voiceRecognitionPoint.questionBaseStatus = status;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_point_status.setText(X3AloneUtilsHelper.getStatusDesContent(status));
                    if ("PASS".equals(status)) {
                        rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_normal_bg_r10);
                        edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));
                        tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_greed_common));
                    } else if ("MINOR".equals(status)) {
                        rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_minor_bg_r10);
                        edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_yellow_common));
                        tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_yellow_common));
                    } else if ("MAJOR".equals(status) || "DANGEROUS".equals(status)) {
                        rl_point_answer.setBackgroundResource(R.drawable.x3_alone_choice_dangerous_bg_r10);
                        edt_point_answer.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_red_common));
                        tv_point_status.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_red_common));
                    }
                });
                new XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true)
                        .atView(ll_answer_status)
                        .isViewMode(true)
                        .hasShadowBg(false)
                        .asCustom(customAttach)
                        .show();
            });
            // Add service: the first mileage choice is used as the default, so the point's choice
            // list must be non-null and non-empty. The listener receives the adapter position, not
            // the data index.
            tv_check_add.setOnClickListener(v -> {
                int pos = getBindingAdapterPosition();
                AloneNewBean.ItemQuestionListBean rowBean = dataList.get(toDataIndex(pos));
                if (rowBean == null) {
                    return;
                }
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean voiceRecognitionPoint
                        = rowBean.voiceRecognitionPoint;
                if (voiceRecognitionPoint == null) {
                    return;
                }
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> choiceList = voiceRecognitionPoint.questionCarMilesDeductionEntityList;
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean choiceBean = choiceList.get(0);
                if (pos != RecyclerView.NO_POSITION && recommendListener != null) {
                    recommendListener.onAddRecServicesListener(pos, rowBean.questionBaseId, choiceBean, voiceRecognitionPoint.description, choiceList);
                }
            });

            // A click anywhere in the add area forwards to the add text's click handler.
            rl_add.setOnClickListener(v -> tv_check_add.performClick());
        }

        /**
         * A null or empty list shows only the add area. Otherwise children are diffed by their id
         * tag: views whose id has left the list go to the pool, then the list is walked in order,
         * moving kept views and inserting new ones. Example: children A, B, C and list C, D. B and
         * then A are pooled, C stays at 0 and is updated, and D is bound onto B's old view, added
         * at 1 and faded in.
         */
        void bindRecommendService(List<AloneServiceListBean> serviceList) {
            if (serviceList == null || serviceList.isEmpty()) {
                tv_check_add.setVisibility(View.GONE);
                rl_add.setVisibility(View.VISIBLE);
                ll_add_and_loading.setVisibility(View.VISIBLE);
                ll_check_add.setVisibility(View.GONE);
                return;
            }
            // 只有当有数据时才实际处理列表和子视图
            tv_check_add.setVisibility(View.VISIBLE);
            rl_add.setVisibility(View.GONE);
            ll_add_and_loading.setVisibility(View.GONE);
            ll_check_add.setVisibility(View.VISIBLE);

            // 1. 建立旧 id -> view 视图的映射
            HashMap<Long, View> oldMap = new HashMap<>();
            for (int i = 0; i < ll_check_add.getChildCount(); i++) {
                View child = ll_check_add.getChildAt(i);
                Object tagId = child.getTag(R.id.x3_rec_service_tag_item_id);
                if (tagId instanceof Long) {
                    oldMap.put((Long) tagId, child);
                }
            }

            // 2. 移除不需要的旧视图（ID不存在于新列表）
            // 从后向前遍历，以便在移除时不影响未遍历部分的索引
            for (int i = ll_check_add.getChildCount() - 1; i >= 0; i--) {
                View child = ll_check_add.getChildAt(i);
                long id = safeTagId(child);
                // An untagged child reads as id -1, so it is removed unless the list holds that
                // id.
                if (!containsId(serviceList, id)) {
                    ll_check_add.removeViewAt(i);
                    recPool.offer(child); // 移除的视图放入池
                }
            }

            // 3. 重新排序或添加视图，以匹配 serviceList 的顺序
            for (int i = 0; i < serviceList.size(); i++) {
                AloneServiceListBean it = serviceList.get(i);
                View child = oldMap.get(it.getId());

                if (child == null) {
                    // 情况A：新item，需要添加视图并赋给对应位置
                    child = obtainChildView();
                    bindChild(child, it, i == serviceList.size() - 1);
                    ll_check_add.addView(child, i); // 在正确的索引处添加
                    animateAppear(child);
                } else {
                    // 情况B：旧item，可能需要移动位置或更新
                    int oldIndex = ll_check_add.indexOfChild(child);
                    // A kept view at the wrong index is moved. Earlier indexes already match the
                    // list, so positions fill from the front.
                    if (oldIndex != i) {
                        // 位置不对：先移除，再添加到新位置
                        ll_check_add.removeViewAt(oldIndex);
                        ll_check_add.addView(child, i);
                    }
                    // 更新数据（无论位置是否变化，数据内容都可能变）
                    updateChildIfChanged(child, it, i == serviceList.size() - 1);
                }
            }
        }

        /**
         * Null items and null ids never match. The item's id is unboxed to compare with the tag
         * value.
         */
        private boolean containsId(List<AloneServiceListBean> list, long id) {
            for (AloneServiceListBean it : list) {
                if (it != null && it.getId() != null && it.getId() == id) {
                    return true;
                }
            }
            return false;
        }

        private long safeTagId(View v) {
            Object tag = v.getTag(R.id.x3_rec_service_tag_item_id);
            return tag instanceof Long ? (Long) tag : -1L;
        }

        /**
         * Pooled views keep the ChildVH set when they were inflated, so a ChildVH is created only
         * for new inflations.
         */
        private View obtainChildView() {
            View v = recPool.poll();
            if (v != null) return v;
            v = inflater.inflate(R.layout.x3_item_voice_rec_service, ll_check_add, false);
            ChildVH holder = new ChildVH(v);
            v.setTag(holder);
            return v;
        }

        // —— 绑定/更新 ——

        private void bindChild(View v, AloneServiceListBean drawBean, boolean isLast) {
            // Full child bind: the id tag used by the diff, a divider on every child except the
            // last, the name, the due text and the click handlers. The handlers keep this
            // drawBean, and updateChildIfChanged does not replace them.
            v.setTag(R.id.x3_rec_service_tag_item_id, drawBean.getId());
            ChildVH h = (ChildVH) v.getTag();
            h.v_divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            h.tv_add_service.setText(drawBean.getTouchServiceBaseName());

            String reductionType = drawBean.getReductionType();
            if (!X3StringUtils.isEmpty(reductionType)) {
                if (reductionType.equals("MILE")) {
                    // The remaining distance is truncated toward zero. Example: safe miles 15000
                    // and currentMiles 12345.6 give 2654 followed by km, while currentMiles 15200
                    // gives -200, so the due-now text is shown in red.
                    long safeMiles = (long) (drawBean.getRecommendSafeMiles() - currentMiles);
                    if (safeMiles <= 0) {
                        h.tv_miles.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work));
                        h.tv_miles.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_F64444));
                    } else {
                        h.tv_miles.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.km_after_notice), safeMiles + km));
                    }
                } else {
                    // Other reduction types use the month difference between now and the warning
                    // date, parsed as yyyy-MM-dd HH:mm:ss. 0 shows due-now in red, 1 uses the
                    // singular string and any other value the plural. A parse or date failure
                    // leaves the text as it was.
                    String warningDate = drawBean.getWarningDate();
                    try {
                        int differMonth = X3DateUtils.getDifferMonth(new Date(System.currentTimeMillis()), X3DateUtils.stringToDate(warningDate, "yyyy-MM-dd HH:mm:ss"));
                        if (differMonth == 0) {
                            h.tv_miles.setText(X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work));
                            h.tv_miles.setTextColor(ContextCompat.getColor(X3MyApp.getInstance().getApp(), R.color.bg_F64444));
                        } else if (differMonth == 1) {
                            h.tv_miles.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.how_many_month), differMonth));
                        } else {
                            h.tv_miles.setText(String.format(X3StringUtils.getInstance().getResourcesString(R.string.how_many_months), differMonth));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            v.setOnClickListener(_v -> {
                int pos = getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && recommendListener != null) {
                    AloneNewBean.ItemQuestionListBean rowBean = dataList.get(toDataIndex(pos));
                    if (rowBean == null) {
                        return;
                    }
                    recommendListener.onEditRecServicesListener(pos, rowBean.questionBaseId, drawBean);
                }
            });
            h.iv_del.setOnClickListener(_v -> {
                int pos = getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && recommendListener != null) {
                    AloneNewBean.ItemQuestionListBean rowBean = dataList.get(toDataIndex(pos));
                    if (rowBean == null) {
                        return;
                    }
                    recommendListener.onDeleteRecServicesListener(pos, rowBean.questionBaseId, drawBean);
                }
            });
        }

        /**
         * Update path for a kept child: the divider, the name and the due text are rewritten only
         * when they differ. This path sets no text color, and a failed date parse here gives an
         * empty due text.
         */
        private void updateChildIfChanged(View v, AloneServiceListBean drawBean, boolean isLast) {
            ChildVH h = (ChildVH) v.getTag();
            h.v_divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            if (!X3StringUtils.getNoNUllStr(h.tv_add_service.getText().toString()).equals(drawBean.getTouchServiceBaseName())) {
                h.tv_add_service.setText(drawBean.getTouchServiceBaseName());
            }

            String subDes = "";
            String reductionType = drawBean.getReductionType();
            if (!X3StringUtils.isEmpty(reductionType)) {
                if (reductionType.equals("MILE")) {
                    long safeMiles = (long) (drawBean.getRecommendSafeMiles() - currentMiles);
                    if (safeMiles <= 0) {
                        subDes = X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work);
                    } else {
                        subDes = String.format(X3StringUtils.getInstance().getResourcesString(R.string.km_after_notice), safeMiles + km);
                    }
                } else {
                    String warningDate = drawBean.getWarningDate();
                    try {
                        int differMonth = X3DateUtils.getDifferMonth(new Date(System.currentTimeMillis()), X3DateUtils.stringToDate(warningDate, "yyyy-MM-dd HH:mm:ss"));
                        if (differMonth == 0) {
                            subDes = X3StringUtils.getInstance().getResourcesString(R.string.x3_now_to_work);
                        } else if (differMonth == 1) {
                            subDes = String.format(X3StringUtils.getInstance().getResourcesString(R.string.how_many_month), differMonth);
                        } else {
                            subDes = String.format(X3StringUtils.getInstance().getResourcesString(R.string.how_many_months), differMonth);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!X3StringUtils.getNoNUllStr(h.tv_miles.getText().toString()).equals(subDes)) {
                h.tv_miles.setText(subDes);
            }
        }

        /**
         * Fades a newly inserted child in over 150 ms.
         */
        private void animateAppear(View v) {
            v.setAlpha(0f);
            v.animate().alpha(1f).setDuration(150).start();
        }

        private int dp(int dp) {
            return X3ScreenUtils.dipToPx(dp, X3MyApp.getInstance().getApp());
        }

        /**
         * ViewHolder 持有每个子视图的控件引用
         */
        private class ChildVH {
            final View root;
            final RelativeLayout rl_container;
            final ImageView iv_img;
            final LinearLayout ll_service_show_content;
            final TextView tv_add_service, tv_miles;
            final ImageView iv_del;
            final View v_divider;

            ChildVH(View root) {
                this.root = root;
                this.rl_container = root.findViewById(R.id.rl_container);
                this.iv_img = root.findViewById(R.id.iv_img);
                this.ll_service_show_content = root.findViewById(R.id.ll_service_show_content);
                this.tv_add_service = root.findViewById(R.id.tv_add_service);
                this.tv_miles = root.findViewById(R.id.tv_miles);
                this.iv_del = root.findViewById(R.id.iv_del);
                this.v_divider = root.findViewById(R.id.v_divider);
            }
        }

        /**
         * Fills the comment from the stored row, or else from evaluation. When neither exists, the
         * field keeps its current text. getPointComment applies the same order but always returns
         * a value.
         */
        void showPointComment(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean voiceRecognitionPoint) {
            String key = workBaseId + "_" + voiceRecognitionPoint.questionDetectionTempletSystemId + "_" + voiceRecognitionPoint.questionToItemId + "_" + voiceRecognitionPoint.questionBaseId;
            AloneItemCommentBean daoBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
            if (daoBean != null) {
                ed_item_comment.setText(X3StringUtils.getNoNUllStr(daoBean.getComment()));
            } else {
                //有历史数据展示历史，没有的话展示评论数据
                if (!X3StringUtils.isEmpty(voiceRecognitionPoint.evaluation)) {
                    ed_item_comment.setText(X3StringUtils.getNoNUllStr(voiceRecognitionPoint.evaluation));
                }
            }
        }
    }

    // ==========================
    // ViewHolder：检测项
    // ==========================
    class DetectionTitleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detection_item;
        X3NineGridView ngv_pic;
        /**
         * Picture list last handed to the grid, compared at bind time to skip setImages.
         * onViewRecycled resets it.
         */
        private List<AloneImageAndRecordBean> lastImageList = null;


        /**
         * Configures the grid once per holder, with no minimum image count and the shared loader.
         * The grid is registered weakly in nineGridViews, which gains one entry per created title
         * holder until dead references are pruned.
         */
        DetectionTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_detection_item = itemView.findViewById(R.id.tv_detection_item);
            this.ngv_pic = itemView.findViewById(R.id.ngv_pic);
            ngv_pic.setSpacingPx(X3ScreenUtils.dipToPx(8, X3MyApp.getInstance().getApp()));
            ngv_pic.setFailIconDrawableRes(R.mipmap.x3_icon_delete);
            ngv_pic.setAddButtonDrawableRes(R.mipmap.x3_camera);
            ngv_pic.setRequiredPlaceholderDrawableRes(R.mipmap.x3_pic_limit_holder);
            ngv_pic.setDeleteButtonDrawableRes(R.mipmap.x3_icon_delete);
            ngv_pic.setFailIconDrawableRes(R.mipmap.x3_uplod_failed);
            ngv_pic.setUploadingDrawableRes(R.mipmap.x3_uploading_icon);
            ngv_pic.setAlphaTransitionEnabled(false);
            ngv_pic.setIncludeOuterSpacing(false);
            // 最少必须选中的图片数量
            ngv_pic.setRequiredMin(0);
            ngv_pic.setMultiPlaceholder(true);
            ngv_pic.setAlwaysShowAddButtonWhenNotFull(true);
            // 设置共享的图片加载器
            ngv_pic.setImageLoader(getOptimizedImageLoader());
            // 注册到管理列表
            nineGridViews.add(new WeakReference<>(ngv_pic));
        }

        /**
         * Called from the full bind with the data index of the row.
         */
        void setParentPosition(int position) {
            ngv_pic.setParentPosition(position);
        }

        void setNineGridIds(long checkSystemId, long checkItemId, long questionDetectionTempletItemId) {
            ngv_pic.setDetectionIds(checkSystemId, checkItemId, questionDetectionTempletItemId);
        }

        /**
         * Sets the title, and passes the pictures to the grid only when isImageListSame reports a
         * difference. The list reference is kept, so while the same list object is changed in
         * place the comparison is against itself and returns true. Photo changes then reach the
         * grid through applyPayload instead.
         */
        void bind(AloneNewBean.ItemQuestionListBean bean) {
            tv_detection_item.setText(X3StringUtils.getNoNUllStr(bean.toItemDesc));
            X3LogUtils.e("adapter_point_onbind", "检测项名称 " + " realPos = " + tv_detection_item.getText().toString().trim());

            // 内容差异检查：避免无谓的 setImages 调用
            if (!isImageListSame(lastImageList, bean.voiceDetectionPicList)) {
                lastImageList = bean.voiceDetectionPicList;
                ngv_pic.setImages(bean.voiceDetectionPicList);
            }
        }

        /**
         * 检查两个图片列表是否实质相同（避免引用不同但内容相同时重复加载）
         */
        private boolean isImageListSame(List<AloneImageAndRecordBean> oldList,
                                        List<AloneImageAndRecordBean> newList) {
            // The same reference, or both lists null, counts as the same. Otherwise the sizes must
            // match, and at each index the local grid id, the id and the upload status must match.
            // Order matters: the same items in swapped positions count as different.
            if (oldList == newList) return true;
            if (oldList == null || newList == null) return false;
            if (oldList.size() != newList.size()) return false;

            // 比较每个 item 的关键字段
            for (int i = 0; i < oldList.size(); i++) {
                AloneImageAndRecordBean oldBean = oldList.get(i);
                AloneImageAndRecordBean newBean = newList.get(i);
                if (oldBean.getLocResourceNineGridId() != newBean.getLocResourceNineGridId()) return false;
                if (oldBean.getId() != newBean.getId()) return false;
                if (oldBean.uploadStatus != newBean.uploadStatus) return false;
            }
            return true;
        }

        /**
         * Routes one photo payload to the grid. Upload statuses written to beans in this class: 0
         * while uploading or deleting, 1 after an upload success or a failed delete, 2 after a
         * failed upload.
         */
        void applyPayload(Object payload) {
            if (payload instanceof Payloads.Uploading) {
                Payloads.Uploading p = (Payloads.Uploading) payload;
                // Uploading is the only payload that edits data here. It indexes dataList with
                // positionInParent directly and sets the matching picture to 0, re-inserting it at
                // the same index so the order is kept. Ids of 0 or below never match.
                List<AloneImageAndRecordBean> voiceDetectionPicList = dataList.get(p.positionInParent).voiceDetectionPicList;
                if (!X3StringUtils.isListEmpty(voiceDetectionPicList)) {
                    int doneIndex = -1;
                    for (int i = 0; i < voiceDetectionPicList.size(); i++) {
                        AloneImageAndRecordBean rb = voiceDetectionPicList.get(i);
                        if (p.id > 0 && p.id == rb.locResourceNineGridId) {
                            doneIndex = i;
                            break;
                        }
                    }
                    if (doneIndex > -1) {
                        AloneImageAndRecordBean rb = voiceDetectionPicList.get(doneIndex);
                        rb.setUploadStatus(0);
                        voiceDetectionPicList.remove(doneIndex);
                        voiceDetectionPicList.add(doneIndex, rb);
                    }
                }
                ngv_pic.updateItemState(p.id, 0, null);
            } else if (payload instanceof Payloads.UploadDone) {
                Payloads.UploadDone p = (Payloads.UploadDone) payload;
                X3LogUtils.e("ngv_up", "ui locResId = " + p.localResId);
                ngv_pic.updateItemUpLoadDoneState(p.localResId, p.resId, 1, p.remoteUrl);
            } else if (payload instanceof Payloads.UploadFailed) {
                Payloads.UploadFailed p = (Payloads.UploadFailed) payload;
                ngv_pic.updateItemState(p.id, 2, null);
            } else if (payload instanceof Payloads.Deleting) {
                Payloads.Deleting p = (Payloads.Deleting) payload;
                //正在删除
                ngv_pic.updateItemState(p.localResId, p.resId, 0);
            } else if (payload instanceof Payloads.DeleteDone) {
                Payloads.DeleteDone p = (Payloads.DeleteDone) payload;
                //删除完成
                ngv_pic.delPic(p.localResId, p.resId);
            } else if (payload instanceof Payloads.DeleteFail) {
                Payloads.DeleteFail p = (Payloads.DeleteFail) payload;
                //删除失败状态
                ngv_pic.updateItemState(p.localResId, p.resId, 1);
            } else if (payload instanceof Payloads.NewPhoto) {
                Payloads.NewPhoto newPhoto = (Payloads.NewPhoto) payload;
                AloneImageAndRecordBean recordBean = new AloneImageAndRecordBean(newPhoto.localPath, newPhoto.id);
                ngv_pic.addLocalImage(recordBean);
            }
        }
    }

    /**
     * A stored comment row wins even when its text is empty. Evaluation applies only when no row
     * exists, and with neither the result is empty.
     */
    private String getPointComment(AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean voiceRecognitionPoint) {
        String comment;
        String key = workBaseId + "_" + voiceRecognitionPoint.questionDetectionTempletSystemId + "_" + voiceRecognitionPoint.questionToItemId + "_" + voiceRecognitionPoint.questionBaseId;
        AloneItemCommentBean daoBean = DaoSessionUtils.getInstance().getAloneItemCommentBean(key);
        if (daoBean != null) {
            comment = daoBean.getComment();
            return X3StringUtils.getNoNUllStr(comment);
        } else {
            if (!X3StringUtils.isEmpty(voiceRecognitionPoint.evaluation)) {
                return X3StringUtils.getNoNUllStr(voiceRecognitionPoint.evaluation);
            } else {
                return "";
            }
        }
    }

    // 新增照片
    public void addNewLocalPhoto(int adapterPos, String localPath, long locResId) {
        // adapterPos is used both as the dataList index and as the notified position, with no
        // hint-row shift. The picture list must already exist. The new record starts at status 0,
        // and the NewPhoto payload adds it to the grid.
        AloneNewBean.ItemQuestionListBean bean = dataList.get(adapterPos);
        AloneImageAndRecordBean rec = new AloneImageAndRecordBean();
        rec.setPath(localPath);
        rec.uploadStatus = 0;
        rec.locResourceNineGridId = locResId;
        bean.voiceDetectionPicList.add(rec);
        X3LogUtils.e("ngv_up", "add locResId = " + rec.locResourceNineGridId);
        notifyItemChanged(adapterPos, new Payloads.NewPhoto(locResId, localPath, adapterPos));
    }

    // 上传/失败
    public void resUpLoadIngStatus(int adapterPos, long locResId) {
        // Only notifies; the Uploading payload handler sets the bean's status to 0.
        notifyItemChanged(adapterPos, new Payloads.Uploading(locResId, 0, adapterPos));
    }

    public void resUpLoadSucStatus(int adapterPos, long locResId, String remoteUrl, long resId) {
        //先修改数据状态
        X3LogUtils.e("ngv_up", "upsuc locResId = " + locResId);
        // Matches by local grid id only, and only when that id is above 0. The matching bean gets
        // status 1 and the server id, and is re-inserted at its index.
        List<AloneImageAndRecordBean> voiceDetectionPicList = dataList.get(adapterPos).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(voiceDetectionPicList)) {
            int doneIndex = -1;
            for (int i = 0; i < voiceDetectionPicList.size(); i++) {
                AloneImageAndRecordBean rb = voiceDetectionPicList.get(i);
                if (locResId > 0 && locResId == rb.locResourceNineGridId) {
                    doneIndex = i;
                    break;
                }
            }
            if (doneIndex > -1) {
                AloneImageAndRecordBean rb = voiceDetectionPicList.get(doneIndex);
                rb.setUploadStatus(1);
                rb.locResourceNineGridId = locResId;
                rb.setId(resId);
                voiceDetectionPicList.remove(doneIndex);
                voiceDetectionPicList.add(doneIndex, rb);
            }
        }
        notifyItemChanged(adapterPos, new Payloads.UploadDone(locResId, remoteUrl, resId, adapterPos));
    }

    /**
     * Same lookup as the success path. The bean gets status 2, and the grid is told through
     * UploadFailed.
     */
    public void resUpLoadFailStatus(int adapterPos, long locResId) {
        List<AloneImageAndRecordBean> voiceDetectionPicList = dataList.get(adapterPos).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(voiceDetectionPicList)) {
            int doneIndex = -1;
            for (int i = 0; i < voiceDetectionPicList.size(); i++) {
                AloneImageAndRecordBean rb = voiceDetectionPicList.get(i);
                if (locResId > 0 && locResId == rb.locResourceNineGridId) {
                    doneIndex = i;
                    break;
                }
            }
            if (doneIndex > -1) {
                AloneImageAndRecordBean rb = voiceDetectionPicList.get(doneIndex);
                rb.setUploadStatus(2);
                voiceDetectionPicList.remove(doneIndex);
                voiceDetectionPicList.add(doneIndex, rb);
            }
        }
        notifyItemChanged(adapterPos, new Payloads.UploadFailed(locResId, adapterPos));
    }

    /**
     * Delete lookups match either the local grid id or the server id, each only when it is above
     * 0. The first match wins.
     */
    public void resDeletingStatus(int adapterPos, long locResId, long resId) {
        List<AloneImageAndRecordBean> voiceDetectionPicList = dataList.get(adapterPos).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(voiceDetectionPicList)) {
            int doneIndex = -1;
            for (int i = 0; i < voiceDetectionPicList.size(); i++) {
                AloneImageAndRecordBean rb = voiceDetectionPicList.get(i);
                if ((locResId > 0 && locResId == rb.locResourceNineGridId) || (resId > 0 && resId == rb.getId())) {
                    doneIndex = i;
                    break;
                }
            }
            if (doneIndex > -1) {
                AloneImageAndRecordBean rb = voiceDetectionPicList.get(doneIndex);
                rb.setUploadStatus(0);
                voiceDetectionPicList.remove(doneIndex);
                voiceDetectionPicList.add(doneIndex, rb);
            }
        }
        notifyItemChanged(adapterPos, new Payloads.Deleting(locResId, resId, adapterPos));
    }

    /**
     * Removes the matched picture from the list before DeleteDone removes it from the grid, so the
     * list and the grid agree.
     */
    public void resDeleteDoneStatus(int adapterPos, long locResId, long resId) {
        List<AloneImageAndRecordBean> voiceDetectionPicList = dataList.get(adapterPos).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(voiceDetectionPicList)) {
            int doneIndex = -1;
            for (int i = 0; i < voiceDetectionPicList.size(); i++) {
                AloneImageAndRecordBean rb = voiceDetectionPicList.get(i);
                if ((locResId > 0 && locResId == rb.locResourceNineGridId) || (resId > 0 && resId == rb.getId())) {
                    doneIndex = i;
                    break;
                }
            }
            if (doneIndex > -1) {
                voiceDetectionPicList.remove(doneIndex);
            }
        }
        notifyItemChanged(adapterPos, new Payloads.DeleteDone(locResId, resId, adapterPos));
    }

    /**
     * A failed delete sets status 1 again on the matched bean.
     */
    public void resDeleteFailStatus(int adapterPos, long locResId, long resId) {
        List<AloneImageAndRecordBean> voiceDetectionPicList = dataList.get(adapterPos).voiceDetectionPicList;
        if (!X3StringUtils.isListEmpty(voiceDetectionPicList)) {
            int doneIndex = -1;
            for (int i = 0; i < voiceDetectionPicList.size(); i++) {
                AloneImageAndRecordBean rb = voiceDetectionPicList.get(i);
                if ((locResId > 0 && locResId == rb.locResourceNineGridId) || (resId > 0 && resId == rb.getId())) {
                    doneIndex = i;
                    break;
                }
            }
            if (doneIndex > -1) {
                AloneImageAndRecordBean rb = voiceDetectionPicList.get(doneIndex);
                rb.setUploadStatus(1);
                voiceDetectionPicList.remove(doneIndex);
                voiceDetectionPicList.add(doneIndex, rb);
            }
        }
        notifyItemChanged(adapterPos, new Payloads.DeleteFail(locResId, resId, adapterPos));
    }

    /**
     * Removes the first picture whose local grid id equals id, then stops.
     */
    private void removePhotoFromBean(AloneNewBean.ItemQuestionListBean bean, long id) {
        for (int i = 0; i < bean.voiceDetectionPicList.size(); i++) {
            AloneImageAndRecordBean it = bean.voiceDetectionPicList.get(i);
            if (it.locResourceNineGridId == id) {
                bean.voiceDetectionPicList.remove(i);
                return;
            }
        }
    }

    /**
     * Appends to the RowModel without notifying. deletePhoto, by contrast, notifies a full bind of
     * rowPos.
     */
    public void newPhoto(int rowPos, String localPath, AloneImageAndRecordBean item) {
        RowModel row = rows.get(rowPos);
        row.images.add(item);
    }

    public void deletePhoto(int rowPos, AloneImageAndRecordBean item) {
        RowModel row = rows.get(rowPos);
        row.images.remove(item);
        notifyItemChanged(rowPos);
    }

    /**
     * Replaces rows and notifies a full data change. The item count still comes from dataList.
     */
    public void setRows(List<RowModel> newRows) {
        rows.clear();
        rows.addAll(newRows);
        notifyDataSetChanged();
    }

    /**
     * Typed payloads for notifyItemChanged. The partial bind checks each one with instanceof, so a
     * new type needs a matching branch there. positionInParent carries the position the calling
     * method was given.
     */
    public static final class Payloads {
        static final class NewPhoto {
            final long id;
            final String localPath;
            final int positionInParent;

            NewPhoto(long id, String localPath, int positionInParent) {
                this.id = id;
                this.localPath = localPath;
                this.positionInParent = positionInParent;
            }
        }

        static final class Uploading {
            final long id;
            final int progress;
            final int positionInParent;

            Uploading(long id, int p, int positionInParent) {
                this.id = id;
                this.progress = p;
                this.positionInParent = positionInParent;
            }
        }

        static final class UploadDone {
            final long localResId;
            final long resId;
            final String remoteUrl;
            final int positionInParent;

            UploadDone(long localResId, String url, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.remoteUrl = url;
                this.positionInParent = positionInParent;
            }
        }

        static final class Deleting {
            final long localResId;
            final long resId;
            final int positionInParent;

            Deleting(long localResId, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.positionInParent = positionInParent;
            }
        }

        static final class DeleteDone {
            final long localResId;
            final long resId;
            final int positionInParent;

            DeleteDone(long localResId, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.positionInParent = positionInParent;
            }
        }

        static final class DeleteFail {
            final long localResId;
            final long resId;
            final int positionInParent;

            DeleteFail(long localResId, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.positionInParent = positionInParent;
            }
        }


        static final class UploadFailed {
            final long id;
            final int positionInParent;

            UploadFailed(long id, int positionInParent) {
                this.id = id;
                this.positionInParent = positionInParent;
            }
        }

        static final class RecommendChanged {
            final long questionBaseId;
            final int positionInParent;

            RecommendChanged(long questionBaseId, int positionInParent) {
                this.questionBaseId = questionBaseId;
                this.positionInParent = positionInParent;
            }
        }

        /**
         * manualStop is passed on to stopVoiceRecoginze through applyVoiceStopUI.
         */
        static final class VoiceRecognizeInterrupted {
            final boolean manualStop;

            VoiceRecognizeInterrupted(boolean manualStop) {
                this.manualStop = manualStop;
            }
        }

        static final class AiSpinStateChanged {
            final long questionBaseId;

            AiSpinStateChanged(long qid) {
                this.questionBaseId = qid;
            }
        }

        static final class AiGenContentChanged {
            final long questionBaseId;

            AiGenContentChanged(long qid) {
                this.questionBaseId = qid;
            }
        }
    }

    /**
     * Row with a fixed id and its own picture list, used only by the rows methods.
     */
    static final class RowModel {
        final long stableId;
        final List<AloneImageAndRecordBean> images = new ArrayList<>();

        RowModel(long id) {
            this.stableId = id;
        }
    }

    public interface OnNineGridViewClickListener {
        void onAddCameraClickListener(int adapterPos, int picRequiredMin, long questionDetectionTempletId, long itemId, long baseId);

        void onRetryDetectionPicClickListener(int adapterPos, long questionBaseId, long voiceInspectId, long voiceInspectSystemId, long voiceInspectPdfId, String voiceInspectPdfPath);

        void onDelDetectionPicClickListener(int adapterPos, long questionDetectionTempletId, long itemId, long baseId, long voiceInspectId, long voiceInspectPdfId);
    }

    public interface OnRecommendServiceListener {
        /**
         * 添加推荐服务的监听
         *
         * @param adapterPos     position
         * @param questionBaseId questionBaseId
         * @param addChoice      默认选项（可选列表的第一项）
         * @param serviceName    检测点描述
         * @param choiceList     可选里程或时间
         */
        void onAddRecServicesListener(int adapterPos, long questionBaseId, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean addChoice,
                                      String serviceName,
                                      List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> choiceList);

        /**
         * Called from a child click with the adapter position, the row's questionBaseId and the
         * drawBean captured when the child was bound.
         */
        void onEditRecServicesListener(int adapterPos, long questionBaseId, AloneServiceListBean drawBean);

        /**
         * Called from a child's delete icon with the same arguments as the edit callback.
         */
        void onDeleteRecServicesListener(int adapterPos, long questionBaseId, AloneServiceListBean drawBean);
    }

    //优化的图片加载器，全静态实例，所有 Adapter 共享同一个
    private static X3NineGridView.ImageLoader getOptimizedImageLoader() {
        // Creates the static loader lazily. load reads isScrolling on each call, so images
        // requested during a scroll use the scrolling mode, and reloadVisibleImages reloads them
        // when scrolling stops.
        if (sOptimizedImageLoader == null) {
            sOptimizedImageLoader = new X3NineGridView.ImageLoader() {
                @Override
                public void load(ImageView target, String local, String remote) {
                    X3GlideNewUtils.loadNineGridImage(
                            target, local, remote,
                            isScrolling,  // 使用静态变量，所有 Adapter 共享
                            android.R.color.transparent
                    );
                }

                @Override
                public void clear(ImageView target) {
                    X3GlideNewUtils.clearImage(target);
                }
            };
        }
        return sOptimizedImageLoader;
    }

    /**
     * Reloads only when the state changes from scrolling to stopped: true then false reloads,
     * while false then false, or any change to true, does not. The flag is static, so one
     * adapter's call affects the grids of every instance.
     */
    public void setGlobalScrollingState(boolean scrolling) {
        boolean wasScrolling = isScrolling;
        isScrolling = scrolling;
        X3LogUtils.e("ScrollState", "全局滚动状态: " + (scrolling ? "滚动中（只加载缓存）" : "已停止（完整加载）"));

        // 滚动停止时，重新加载所有可见的九宫格
        if (wasScrolling && !scrolling) {
            reloadVisibleImages();
        }
    }

    /**
     * Posted to the main looper. It prunes dead grid references, then reloads the grids that are
     * currently shown and counts them for the log.
     */
    private void reloadVisibleImages() {
        // 投递到主线程执行
        new Handler(Looper.getMainLooper()).post(() -> {
            // 清理失效的弱引用
            nineGridViews.removeIf(ref -> ref.get() == null);

            int reloadCount = 0;
            for (WeakReference<X3NineGridView> ref : nineGridViews) {
                X3NineGridView gridView = ref.get();
                if (gridView != null && gridView.isShown()) {
                    gridView.reloadCurrentImages();
                    reloadCount++;
                }
            }

            X3LogUtils.e("ScrollState", "重新加载了 " + reloadCount + " 个九宫格的图片");
        });
    }

    /**
     * Sets a per-grid scrolling flag, separate from the static isScrolling that the loader reads.
     * Dead references are pruned first.
     */
    public void setScrollingState(boolean scrolling) {
        nineGridViews.removeIf(ref -> ref.get() == null);
        for (WeakReference<X3NineGridView> ref : nineGridViews) {
            X3NineGridView ngv = ref.get();
            if (ngv != null) {
                ngv.setScrolling(scrolling);
            }
        }
    }

    public void setOnNineGridViewClickListener(OnNineGridViewClickListener onNineGridViewClickListener) {
        this.onNineGridViewClickListener = onNineGridViewClickListener;
    }

    public void setOnRecommendServiceListener(OnRecommendServiceListener l) {
        this.recommendListener = l;
    }

    /**
     * Checks both the dataList size and the item count, then sends RecommendChanged. The payload
     * path maps adapterPos through toDataIndex before reading the services.
     */
    public void recommendAddLocal(int adapterPos, long questionBaseId) {
        if (adapterPos >= 0 && adapterPos < dataList.size()) {
            if (adapterPos >= 0 && adapterPos < getItemCount()) {
                // 发出一次针对“推荐服务”区域的轻量更新
                notifyItemChanged(adapterPos, new Payloads.RecommendChanged(questionBaseId, adapterPos));
            }
        }
    }

    /**
     * Triggers a full rebind of the position when it lies within dataList.
     */
    public void recommendEditLocal(int adapterPos, AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean.TouchCycleBaseServiceEntityListBean item) {
        if (adapterPos >= 0 && adapterPos < dataList.size()) {
            notifyItemChanged(adapterPos);
        }
    }

    /**
     * Bounded only by the item count, so the hint row's position passes the check. The payload
     * branch applies only to point holders.
     */
    public void recommendDeleteLocal(int adapterPos, long questionBaseId) {
        if (adapterPos >= 0 && adapterPos < getItemCount()) {
            // 发出一次针对“推荐服务”区域的轻量更新
            notifyItemChanged(adapterPos, new Payloads.RecommendChanged(questionBaseId, adapterPos));
        }
    }

    /**
     * Shared stop used by the VoiceRecognizeInterrupted payload, aimed at the holder now bound at
     * that position.
     */
    private void applyVoiceStopUI(PointViewHolder vh, boolean manualStop) {
        // 统一调用收尾逻辑（隐藏进度、停止计时等）
        stopVoiceRecoginze(manualStop,
                vh.ll_voice_recognize_progress,
                vh.rl_voice_rec_del,
                vh.awv_voice_wave,
                vh.ttv_voice_rec_big,
                vh.ed_item_comment);
    }

    /**
     * Does nothing unless recognition is flagged as running. If the recording holder is still
     * referenced, its UI is reset on voiceHandler and the reference is cleared afterwards.
     * Otherwise the remembered position receives a VoiceRecognizeInterrupted payload. The running
     * flag is cleared in both cases.
     */
    public void interruptVoiceRecogniz() {
        X3LogUtils.e("interruptVoiceRecogniz_tag","开始调用打断-");
        if (isVoiceRecognizIng) {
            // 1) 先停止识别引擎
            X3LogUtils.e("interruptVoiceRecogniz_tag","打断-");
            stopVoiceEngine();

            PointViewHolder vh = (currentVoiceVH != null) ? currentVoiceVH.get() : null;
            if (vh != null) {
                // 还绑着，立即把 UI 收尾
                voiceHandler.post(() -> {
                    stopVoiceRecoginze(true,
                            vh.ll_voice_recognize_progress,
                            vh.rl_voice_rec_del,
                            vh.awv_voice_wave,
                            vh.ttv_voice_rec_big,
                            vh.ed_item_comment);
                    currentVoiceVH = new WeakReference<>(null);   // ✅ 避免后续对已解绑实例再操作
                });
            } else if (txVoiceTTsAdapterPos != RecyclerView.NO_POSITION) {
                // 2) 拿不到 VH（可能已被回收/重建）：走 payload，只通知“清理UI”，避免对已解绑视图操作
                notifyItemChanged(txVoiceTTsAdapterPos, new Payloads.VoiceRecognizeInterrupted(true));
            }
            // 3) 全局状态直接复位，避免后续事件继续分发
            isVoiceRecognizIng = false;
        }
    }

    private void stopVoiceEngine() {
        //TODO 具体调用语音识别的暂停
        isVoiceRecognizIng = false;
    }

    private void preStopVoiceEngine() {

    }

    /**
     * Clears the running flag at once. Then, on voiceHandler, it hides the progress, shows the
     * clear area, resets the wave and timer and shows the field. removeCallbacksAndMessages(null)
     * inside drops every pending message on voiceHandler, including a wave start posted less than
     * 100 ms earlier and any other queued stop.
     */
    private void stopVoiceRecoginze(boolean manuStop, LinearLayout ll_voice_recognize_progress, RelativeLayout rl_voice_rec_del,
                                    AudioVoiceWaveView awv_voice_wave, X3TimerTextView ttv_voice_rec_big, EditText et_comment) {
        isVoiceRecognizIng = false;
        voiceHandler.post(() -> {
            ll_voice_recognize_progress.setVisibility(View.GONE);
            rl_voice_rec_del.setVisibility(View.VISIBLE);
            voiceHandler.removeCallbacksAndMessages(null);
            awv_voice_wave.resetWave();
            ttv_voice_rec_big.reset();
            ttv_voice_rec_big.stop();
            if (et_comment.getVisibility() != View.VISIBLE) {
                et_comment.setVisibility(View.VISIBLE);
            }
        });
    }


    private void handleVoiceRecognize(LinearLayout ll_voice_recognize_progress, RelativeLayout rl_voice_rec_del,
                                      AudioVoiceWaveView awv_voice_wave, EditText et_comment, X3TimerTextView tv_voice_time) {

    }

    /**
     * Requests the audio recording and media read permissions together. Only a full grant starts
     * the recording UI. A partial grant just keeps the field visible, and a denial also opens the
     * permission settings screen for the denied permissions.
     */
    private void itemRequestPermission(PointViewHolder pointHolder, LinearLayout ll_comment_root, EditText et_comment, View iv_voice_start, View iv_voice_end, LinearLayout ll_voice_recognize_progress,
                                       RelativeLayout rl_voice_rec_del, AudioVoiceWaveView awv_voice_wave, X3TimerTextView ttv_voice_rec_big) {
        XXPermissions.with(mContext)
                // 申请多个权限
                .permission("android.permission.RECORD_AUDIO")
                .permission("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // An empty comment hides the field while keeping its space, and puts the
                        // action area at the top. A non-empty comment with the AI switch off uses
                        // the top-and-below layout; with the switch on, the layout is left as it
                        // is.
                        if (all) {
                            if (X3StringUtils.isEmpty(et_comment.getText().toString())) {
                                et_comment.setVisibility(View.INVISIBLE);
                                RelativeLayout.LayoutParams inputLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                inputLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                ll_comment_root.setLayoutParams(inputLp);
                            } else {
                                boolean aiGenCommentEnable = (boolean) SpHelper.getData(UserInfoHelper.getInstance().getLoginAreaCodeMobile() + "AI_GEN_COMMENT", false);
                                if (!aiGenCommentEnable) {
                                    RelativeLayout.LayoutParams inputLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    inputLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                    et_comment.setLayoutParams(inputLp);
                                    et_comment.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            RelativeLayout.LayoutParams delLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                            delLp.addRule(RelativeLayout.BELOW, et_comment.getId());
                                            delLp.setMargins(0, X3ScreenUtils.dipToPx(5, X3MyApp.getInstance().getApp()), 0, 0);
                                            ll_comment_root.setLayoutParams(delLp);
                                        }
                                    });
                                }
                            }
                            rl_voice_rec_del.setVisibility(View.GONE);
                            ll_voice_recognize_progress.setVisibility(View.VISIBLE);
                            // Recorded here so interruptVoiceRecogniz can reach this holder. The
                            // wave starts 100 ms later unless a stop clears voiceHandler first,
                            // and the timer starts at once.
                            currentVoiceVH = new WeakReference<>(pointHolder);
                            voiceHandler.postDelayed(() -> {
                                if (awv_voice_wave != null) {
                                    X3LogUtils.e("ai_voice_", "开始启动波浪线");
                                    awv_voice_wave.startAutoScroll();
                                }
                            }, 100);
                            ttv_voice_rec_big.start();
                        } else {
                            voiceHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (et_comment.getVisibility() != View.VISIBLE) {
                                        et_comment.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        voiceHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (et_comment.getVisibility() != View.VISIBLE) {
                                    et_comment.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        XXPermissions.startPermissionActivity(mContext, permissions);
                    }
                });
    }

    public long getWorkBaseId() {
        return workBaseId;
    }

    public void setWorkBaseId(long workBaseId) {
        this.workBaseId = workBaseId;
    }

    public double getCurrentMiles() {
        return currentMiles;
    }

    public void setCurrentMiles(double currentMiles) {
        this.currentMiles = currentMiles;
    }

    class VoiceIdentifyHolder extends RecyclerView.ViewHolder {
        ImageView iv_voice_rec_blue_circle;
        ImageView iv_voice_blurry_mask;
        FlashTextView tv_voice_rec_blue;
        MarqueeBorderLayout mbl_circle;
        private ValueAnimator alphaAnimator;

        /**
         * Configures the border marquee once per holder: 1500 ms per lap, a segment of 20 percent
         * of the path, glow alpha 90.
         */
        VoiceIdentifyHolder(@NonNull View itemView) {
            super(itemView);
            this.iv_voice_rec_blue_circle = itemView.findViewById(R.id.iv_voice_rec_blue_circle);
            this.tv_voice_rec_blue = itemView.findViewById(R.id.tv_voice_rec_blue);
            this.iv_voice_blurry_mask = itemView.findViewById(R.id.iv_voice_blurry_mask);
            this.mbl_circle = itemView.findViewById(R.id.mbl_circle);
            mbl_circle.setLineColor(Color.parseColor("#2F7BFF"));
            mbl_circle.setDurationMs(1500);                 // 时长
            mbl_circle.setSegmentLengthRatio(0.2f);         // 段长 20%
            mbl_circle.setGlowAlpha(90);                    // 轻微发光
            mbl_circle.setInterpolatorType(0);
        }

        /**
         * Starts the circle animation through the shared VoiceDetectionHelper instance, and a
         * breathing alpha on the mask between 0.1 and 0.99 over 1200 ms. The holder then becomes
         * activeHintHolder, so hideRecognitionLoadingRow can stop it.
         */
        void startAllAnims() {
            if (mbl_circle != null) {
            }
            VoiceDetectionHelper.getInstance().startAnim(iv_voice_rec_blue_circle);
            alphaAnimator = VoiceDetectionHelper.startAlphaBreathing(iv_voice_blurry_mask, 0.1f, 0.99f, 1200);
            activeHintHolder = new WeakReference<>(this);
        }

        /**
         * Stops the shared helper's animation, cancels the breathing animator and the view
         * animations, and restores the mask to full opacity so a reused holder starts clean.
         */
        void stopAllAnims() {
            if (mbl_circle != null) {
            }
            VoiceDetectionHelper.getInstance().stopAnim();
            iv_voice_rec_blue_circle.animate().cancel();
            iv_voice_rec_blue_circle.clearAnimation();

            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
            iv_voice_blurry_mask.animate().cancel();
            iv_voice_blurry_mask.clearAnimation();
            iv_voice_blurry_mask.setAlpha(1f);
        }
    }


    /**
     * 显示识别中占位行（追加到列表末尾）
     */
    public void showRecognitionLoadingAtEnd() {
        // If the hint is already shown, nothing changes. Otherwise the position is the item count
        // before the flag is set, which equals the dataList size. Example: 5 rows put the hint at
        // 5, the count becomes 6, and no row is shifted.
        if (showHintRow) return;

        // 1. 先计算插入位置
        hintRowPosition = getItemCount();
        showHintRow = true;
        notifyItemInserted(hintRowPosition);
    }

    /**
     * Stops the last started hint holder's animations before removal, stopping the border directly
     * as well. It then clears the flag and notifies removal at the old position.
     */
    public void hideRecognitionLoadingRow() {
        if (!showHintRow) return;

        // 先停动画
        final VoiceIdentifyHolder holder = activeHintHolder.get();
        if (holder != null) {
            holder.stopAllAnims();
            if (holder.mbl_circle != null) holder.mbl_circle.stop(); // 双保险
        }
        activeHintHolder = new WeakReference<>(null);

        final int removePos = hintRowPosition;
        showHintRow = false;
        notifyItemRemoved(removePos);
    }

    /**
     * Places the hint directly after the row with this questionBaseId, whether or not a hint row
     * is already shown. Example: a question at index 2 puts the hint at 3, and data index 3 then
     * shows at position 4. An unknown id does nothing.
     */
    public void showHintAfterQuestion(long questionBaseId) {
        int index = findAdapterPosByQuestionId(questionBaseId);
        if (index == RecyclerView.NO_POSITION) return;

        showHintRow = true;
        hintRowPosition = index + 1;
        notifyItemInserted(hintRowPosition);
    }

}
